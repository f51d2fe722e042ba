/*
 * Thin static wrappers over java.util.Base64's basic encoder and decoder that convert between byte
 * arrays, char arrays and strings; the String conversions use the platform default charset.
 */
package com.fenvonor.tools.lang;

import java.util.Base64;

public class Base64Facade {

    private Base64Facade() {
        super();
    }

    public static char[] encode(byte[] data) {
        return encodeString(data).toCharArray();

    }

    public static String encodeString(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static String encodeString(String value) {
        return encodeString(value.getBytes());
    }

    public static String decodeString(String data) {
        return new String(decode(data));
    }

    public static byte[] decode(String data) {
        // Throws IllegalArgumentException for input that is not valid Base64.
        return Base64.getDecoder().decode(data);
    }

    public static byte[] decode(char[] data) {
        return decode(new String(data));
    }

}
