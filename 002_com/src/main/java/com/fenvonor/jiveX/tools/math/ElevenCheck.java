/*
 * Checks a 9-digit string with a weighted eleven test, padding 8 digits with a leading zero.
 * Digits are weighted 9 down to 2 and the last by -1, and the string passes only when the sum is a
 * nonzero multiple of 11.
 */
package com.fenvonor.jiveX.tools.math;

public class ElevenCheck {

    private ElevenCheck() {

    }

    public static boolean check(String value) {
        if (value == null) {
            return false;
        }
        String digits = value;
        int length = digits.length();
        if (length == 8) {
            digits = "0" + digits;
            length++;
        }

        if (length == 9) {
            long sum = 0;
            try {
                sum += parseInt(digits, 0) * 9;
                sum += parseInt(digits, 1) * 8;
                sum += parseInt(digits, 2) * 7;
                sum += parseInt(digits, 3) * 6;
                sum += parseInt(digits, 4) * 5;
                sum += parseInt(digits, 5) * 4;
                sum += parseInt(digits, 6) * 3;
                sum += parseInt(digits, 7) * 2;
                sum += parseInt(digits, 8) * (-1);

                // For example, 123456782 gives 9+16+21+24+25+24+21+16-2 = 154 = 14·11, so it
                // passes. An all-zero string sums to 0 and fails.
                if (sum != 0 && sum % 11 == 0) {
                    return true;
                }
            }
            catch (Exception ex) {
                return false;
            }
        }
        return false;
    }

    private static int parseInt(String value, int index) {
        String digit = value.substring(index, index + 1);
        return Integer.parseInt(digit);
    }
}
