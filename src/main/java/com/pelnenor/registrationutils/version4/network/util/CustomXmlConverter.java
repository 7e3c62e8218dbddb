/*
 * Converts request objects to XML and XML responses back to objects. On write, a body is
 * serialized with a shared Simple XML Persister, parsed into a DOM, and its root and child
 * elements are renamed to the configured method name, namespace and parameter names before being
 * streamed into the message. On read, the response is parsed into a DOM and passed to
 * XmlFormatterUtil for the response format, and the resulting code is recorded. Only when that
 * code is Ok is the document handed to the superclass to build a value of returnValueType. Both
 * directions report their outcome through one NCheckServiceObject that each converter instance
 * reuses.
 */
package com.pelnenor.registrationutils.version4.network.util;

import com.pelnenor.registrationutils.version4.bo.util.NCheckServiceObject;
import com.pelnenor.registrationutils.version4.bo.util.ReturnCode;
import com.pelnenor.registrationutils.version4.network.util.dotNetType.ArrayObject;
import com.pelnenor.registrationutils.version4.network.util.dotNetType.DotNetStringTypeWrapper;
import com.pelnenor.registrationutils.version4.network.util.dotNetType.NullObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import n8.f_2;
import n8.i_2;

import org.simpleframework.xml.core.Persister;
import org.springframework.http.converter.g_2;
import org.springframework.http.converter.xml.a_2;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class CustomXmlConverter extends a_2 {

    private static final String LOG_TAG = null;

    /**
     * Static, so every converter instance shares one persister; only the first constructed
     * converter creates it.
     */
    private static Persister persistor;
    /**
     * Used by both extractDocument and readInternal; it stays null if the factory cannot build a
     * parser.
     */
    private DocumentBuilder db;
    private Transformer transformer;
    private XmlFormat requestFormat;
    private XmlFormat responseFormat;
    /**
     * Names applied in order to the root's element children; the list needs at least as many
     * entries as there are element children, or get throws IndexOutOfBoundsException.
     */
    private List<String> parameterNames;
    /**
     * Created once per converter and overwritten by every readInternal call, so callers always
     * receive this same instance back.
     */
    private NCheckServiceObject<Object> returnValue;
    private Class<?> returnValueType;
    private String methodName;
    private String namespace;

    /**
     * The public constructors chain here so that the parser and transformer exist before any
     * configuration fields are set.
     */
    private CustomXmlConverter() {
        super();
        if (persistor == null) {
            persistor = new Persister();
        }
        if (db == null) {
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // responses come from the network, so external entities must not be resolved
                try {
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (ParserConfigurationException e) {
                    // not supported by every parser
                }
                db = factory.newDocumentBuilder();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            }
        }
        if (transformer == null) {
            try {
                transformer = TransformerFactory.newInstance().newTransformer();
            } catch (TransformerConfigurationException e) {
                e.printStackTrace();
            } catch (TransformerFactoryConfigurationError e) {
                e.printStackTrace();
            }
        }
    }

    public CustomXmlConverter(Class<?> cla) {
        // Both directions use BARE, and the method name, parameter names and namespace stay null.
        this(cla, XmlFormat.BARE, XmlFormat.BARE, null, null, null);
    }

    public CustomXmlConverter(Class<?> cla, XmlFormat requestFormat,
                              XmlFormat responseFormat, String methodName,
                              List<String> parameterNames, String namespace) {
        this();
        this.setReturnValueType(cla);
        this.methodName = methodName;
        this.parameterNames = parameterNames;
        this.requestFormat = requestFormat;
        this.responseFormat = responseFormat;
        this.namespace = namespace;
        this.returnValue = new NCheckServiceObject<>();
    }

    /**
     * Round-trips the object through the persister as text so the result can be edited as a DOM;
     * any failure is printed and null is returned.
     */
    private Document extractDocument(Object t) {
        Document document = null;
        ByteArrayOutputStream xmlBodyStream = null;
        try {
            xmlBodyStream = new ByteArrayOutputStream();
            persistor.write(t, xmlBodyStream);
            // Decodes the persister's bytes with the platform default charset.
            String xml = new String(xmlBodyStream.toByteArray());
            InputSource inputSource = new InputSource(new StringReader(xml));
            document = db.parse(inputSource);
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (xmlBodyStream != null) {
                try {
                    xmlBodyStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return document;
    }

    /**
     * Only element nodes consume a name, so whitespace text between elements is skipped; for
     * example, children [text, a, text, b] with names [x, y] become x and y.
     */
    private void formatNodes(NodeList list, List<String> replacementNames, Document document) {
        int replacementIndex = 0;
        for (int j = 0; j < list.getLength(); j++) {
            Node node = list.item(j);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                String name = replacementNames.get(replacementIndex++);
                // A null namespace places the renamed element in no namespace.
                document.renameNode(node, null, name);
            }
        }
    }

    /**
     * Writes an indented copy to standard output for inspection; transformer errors are printed
     * rather than thrown.
     */
    public static final void prettyPrint(Document xml) {
        try {
            Transformer tf = TransformerFactory.newInstance().newTransformer();
            tf.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            tf.setOutputProperty(OutputKeys.INDENT, "yes");
            Writer out = new StringWriter();
            tf.transform(new DOMSource(xml), new StreamResult(out));
            System.out.println(out.toString());
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerFactoryConfigurationError e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }
    }

    /**
     * The shared transformer writes the real body without any indentation setting; the document is
     * then printed a second time through prettyPrint purely for the console.
     */
    private void writeResultToMessage(Document document, i_2 body) {
        try {
            Source source = new DOMSource(document);
            Result target = new StreamResult(body.getBody());
            transformer.transform(source, target);
            CustomXmlConverter.prettyPrint(document);
        } catch (TransformerException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void writeInternal(Object body, i_2 message) {
        switch (requestFormat) {
            case BARE:
                if (body instanceof DotNetStringTypeWrapper) {
                    Document document = extractDocument(body);
                    Node starterNode = document.getFirstChild();
                    // The root element becomes "string" in the serialization namespace, whatever
                    // name the persister gave it.
                    document.renameNode(starterNode, "http://schemas.microsoft.com/2003/10/Serialization/", "string");
                    //remove duplicate tag
                    NodeList list = starterNode.getChildNodes();
                    // The value is read from the text of the second child node and the first child
                    // is removed. setTextContent then replaces all remaining children with that
                    // text, leaving just root text.
                    String xmlValue = list.item(1).getFirstChild().getNodeValue();
                    starterNode.removeChild(list.item(0));
                    starterNode.setTextContent(xmlValue);
                    writeResultToMessage(document, message);
                } else if (body instanceof ArrayObject) {
                    Document document = extractDocument(body);
                    Node starterNode = document.getFirstChild();
                    // The root takes the method name and namespace, and its element children take
                    // the parameter names in order.
                    document.renameNode(starterNode, this.namespace, this.methodName);
                    formatNodes(starterNode.getChildNodes(), parameterNames, document);
                    this.writeResultToMessage(document, message);
                } else {
                    // Any other body type is written by the superclass with no renaming.
                    super.writeInternal(body, message);
                }
                break;
            // WRAPPED renames the elements for every body type, not just ArrayObject.
            case WRAPPED:
                Document document = extractDocument(body);
                Node starterNode = document.getFirstChild();
                document.renameNode(starterNode, this.namespace, this.methodName);
                formatNodes(starterNode.getChildNodes(), parameterNames, document);
                this.writeResultToMessage(document, message);
                break;
        }
    }

    @Override
    protected Object readInternal(Class<?> clazz, f_2 body) throws IOException {
        try {
            Document doc = db.parse(body.getBody());
            CustomXmlConverter.prettyPrint(doc);
            // The code is stored before any value is decoded, so it is set even when no value is
            // read.
            ReturnCode retVal = XmlFormatterUtil.formatXml(doc, this.responseFormat);
            returnValue.setCode(retVal);
            // When the code is not Ok or the type is NullObject, the value left by an earlier call
            // on this converter stays in place.
            if (returnValue.getCode() == ReturnCode.Ok && !returnValueType.equals(NullObject.class)) {
                // The original body stream was already consumed by parse, so a new input message
                // is built from the same headers and the DOM.
                f_2 body1 = HttpMessageUtil.crateHttpInputMessage(body.getHeaders(), doc);
                Object obj = super.readInternal(returnValueType, body1);
                returnValue.setValue(obj);
            }
        } catch (g_2 | SAXException | TransformerException | TransformerFactoryConfigurationError
                | NullPointerException e) {
            e.printStackTrace();
            returnValue.setCode(ReturnCode.Error);
            returnValue.setValue(null);
        }
        return returnValue;
    }

    /**
     * A new type takes effect on the next readInternal call.
     */
    public void setReturnValueType(Class<?> returnValueType) {
        this.returnValueType = returnValueType;
    }
}
