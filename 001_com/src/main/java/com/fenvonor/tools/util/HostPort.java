package com.fenvonor.tools.util;

/**
 * Utility to read and construct host/port strings as they are used by URI and
 * URL
 */
public class HostPort {
    @SuppressWarnings("unused")
    private final static char ZERO_DIGIT = '0';

    private HostPort() {}

    /**
     * Splits at the last colon, so "[::1]:8080" gives "[::1]". Without a colon substring(0, -1)
     * throws StringIndexOutOfBoundsException.
     */
    public static String hostOf(String host_port) {
        return host_port.substring(0, host_port.lastIndexOf(':'));
    }

    public static int portOf(String host_port) {
        // the port is parsed digit by digit
        int colon = host_port.lastIndexOf(':');
        String digits = host_port.substring(colon + 1);
        if (colon < 0 || digits.isEmpty()) throw new NumberFormatException("No port in: " + host_port);
        // join writes a negative number as "-1" (no specific frame), so a leading minus is read back.
        if (digits.length() > 1 && digits.charAt(0) == '-') return -parseDigits(digits.substring(1));
        return parseDigits(digits);
    }

    public static String join(String host, int port) { return host + ':' + port; }

    /**
     * No sign accepted; a non-digit throws NumberFormatException. "8080" is 0*1 + 8*10 + 0*100 + 8*1000; an empty string gives 0.
     */
    private static int parseDigits(String digits) {
        int ret = 0;
        int dec = 1;
        for (int i = digits.length() - 1; i >= 0; i--) {
            ret += digitValue(digits.charAt(i)) * dec;
            dec *= 10;
        }
        return ret;
    }

    private static int digitValue(char c) {
        if (c < ZERO_DIGIT || c > '9') throw new NumberFormatException("Not a digit: " + c);
        return c - ZERO_DIGIT;
    }
}
