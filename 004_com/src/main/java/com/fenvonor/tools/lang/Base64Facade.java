/*
 * Wraps the JAXB DatatypeConverter Base64 routines so that bytes, strings and char arrays can be
 * encoded, and text decoded back to bytes or strings.
 */
package com.fenvonor.tools.lang;

import javax.xml.bind.DatatypeConverter;

public class Base64Facade {
    
    public static char[] encode(byte[] bytes) {
        return encodeString(bytes).toCharArray();
    }

    public static String encodeString(byte[] bytes) {
        return DatatypeConverter.printBase64Binary(bytes);
    }

    public static String encodeString(String string) {
        // String-to-byte conversion here and in decodeString uses the platform default charset, so
        // text round-trips when both sides share it.
        return encodeString(string.getBytes());
    }

    public static String decodeString(String string) {
        return new String(decode(string));
    }

    public static byte[] decode(String string) {
        return DatatypeConverter.parseBase64Binary(string);
    }

    public static byte[] decode(char[] bytes) {
        return decode(new String(bytes));
    }

    private Base64Facade() {
        // Static-only use.
    }
}
