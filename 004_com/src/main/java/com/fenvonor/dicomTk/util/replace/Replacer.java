package com.fenvonor.dicomTk.util.replace;

/**
 * Interface that replaces values in the given text.
 */
public interface Replacer {
    /**
     * Fills placeholders in text from object. showFrontierUnknowns selects how unresolved values
     * appear.
     */
    public String replaceValue(String text, Object object, boolean showFrontierUnknowns);
}
