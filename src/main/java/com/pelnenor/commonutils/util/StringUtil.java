/*
 * Converts between Base64, UTF-8 text and JSON objects, and builds small strings: comma-joined
 * lists, random alphanumeric text and names with whitespace replaced.
 */
package com.pelnenor.commonutils.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtil {

    public static final String LOG_TAG = StringUtil.class.getSimpleName();

    /**
     * Decodes the Base64, reads the bytes as UTF-8 and parses a JSON object from them; a parse
     * failure is logged and the method returns null rather than throwing.
     */
    public static JSONObject base64ToJson(String base64) {
        byte[] bytes = Base64.decode(base64,Base64.DEFAULT);
        JSONObject convertedObject;
        try {
            convertedObject = new JSONObject(new String( bytes, "UTF-8" ));
        } catch (UnsupportedEncodingException | JSONException e) {
            convertedObject = null;
            LoggerUtil.log( LOG_TAG, "base64ToJson", e );
        }
        return convertedObject;
    }

    public static String bytesToBase64(byte[] bytes) {
        return Base64.encodeToString( bytes, Base64.DEFAULT );
    }

    /**
     * Appends each item followed by a comma and then drops the last comma, so ["a","b"] gives
     * "a,b" and an empty list gives "".
     */
    public static String combineWithComma(List<String> list) {
        StringBuilder sb = new StringBuilder();
        for ( String str : list ) {
            sb.append( str ).append( "," );
        }
        String value = sb.toString();
        if ( value.length() > 0 ) {
            value = value.substring( 0, value.length() - 1 );
        }
        return value.toString();
    }

    /**
     * Builds the result one character per loop pass. nextInt(61) gives a value from 0 to 60, and
     * the substring takes the single character at index intvalue + 1, so 0 picks 'B'.
     */
    public static String randomString(int lenght){
        String returnString ="";
        for(int i = 0; i<lenght;i++) {
            int intvalue =new Random().nextInt(61);
            returnString += "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".substring(intvalue + 1, intvalue + 2);
        }
        return returnString;
    }

    public static String replaceSpaces(String strWithSpaces) {
        // Each run of whitespace becomes one underscore, so "a  b\tc" gives "a_b_c".
        return strWithSpaces.replaceAll("\\s+", "_");
    }
}
