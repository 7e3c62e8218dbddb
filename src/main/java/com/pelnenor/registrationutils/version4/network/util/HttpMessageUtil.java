/*
 * Serializes a DOM document to XML bytes with a default JAXP transformer, then wraps those bytes
 * and the caller's headers in an anonymous f_2 whose getHeaders and getBody return them.
 */
package com.pelnenor.registrationutils.version4.network.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import n8.e_2;
import n8.f_2;

import org.w3c.dom.Document;

public class HttpMessageUtil {
    public static f_2 crateHttpInputMessage(final e_2 headers, Document document) throws TransformerException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        Source source = new DOMSource(document);
        Result result = new StreamResult(outputStream);
        // A transformer created without a stylesheet copies the tree unchanged, writing the XML
        // text into the in-memory buffer.
        TransformerFactory.newInstance().newTransformer().transform(source, result);
        final InputStream in = new ByteArrayInputStream(outputStream.toByteArray());
        // getBody hands back the same stream object on every call, so once a reader consumes it,
        // later calls find nothing left unless the stream is reset.
        return new f_2() {
            @Override
            public e_2 getHeaders() {
                return headers;
            }

            @Override
            public InputStream getBody() {
                return in;
            }
        };
    }
}
