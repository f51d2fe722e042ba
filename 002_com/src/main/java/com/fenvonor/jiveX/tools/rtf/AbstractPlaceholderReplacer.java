/*
 * Rebuilds a string by swapping each text span between a start marker and the next end marker for
 * a value a subclass supplies per key. replace scans left to right, copies the text before each
 * marker pair, then the replacement, or the original placeholder if the subclass returns null. A
 * start marker with no end marker after it stops the scan.
 */
package com.fenvonor.jiveX.tools.rtf;

/**
 * Abstract helper class for replacing placeholders in a string with a concrete value.
 * 
 */
public abstract class AbstractPlaceholderReplacer {

    private String placeholderStart;

    private String placeholderEnd;

    public AbstractPlaceholderReplacer(String placeholderStart, String placeholderEnd) {
        this.placeholderStart = placeholderStart;
        this.placeholderEnd = placeholderEnd;
    }

    public String replace(String input) {
        StringBuilder result = new StringBuilder();
        int scanStart = 0;
        int end = 0;
        int start = 0;
        boolean ready = false;
        do {
            start = input
                    .indexOf(placeholderStart, scanStart);

            if (start >= 0) {
                // Searching past the start marker means, for "a${x}b" with "${" and "}", start is
                // 1, end is 4 and the key is "x".
                end = input.indexOf(placeholderEnd, start + placeholderStart.length());

                if (end >= 0) {
                    // both found
                    String stringBefore = input.substring(scanStart, start);
                    String key = input.substring(start + placeholderStart.length(), end);
                    result.append(stringBefore);
                    String replacement = getReplacement(key);
                    if (replacement == null) {
                        replacement = placeholderStart + key + placeholderEnd;
                    }
                    result.append(replacement);
                    // Resuming after the end marker keeps replacement text from being scanned
                    // again.
                    scanStart = end + placeholderEnd.length();
                } else {
                    // only start found
                    ready = true;
                }
            } else {
                // none found
                ready = true;
            }
        } while (!ready);
        // Copies the tail after the last placeholder, or the whole input when none matched.
        result.append(input.substring(scanStart));
        return result.toString();
    }

    /**
     * Returning null leaves the placeholder in the output unchanged.
     */
    protected abstract String getReplacement(String key);

}
