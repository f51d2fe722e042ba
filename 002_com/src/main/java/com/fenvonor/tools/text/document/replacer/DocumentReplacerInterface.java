package com.fenvonor.tools.text.document.replacer;

public interface DocumentReplacerInterface {
    /**
     * get the replacement value for <code>stringReplacerKey</code>.
     * The implementation has to decide if replacement value has to be
     * calculated depending on the argument given, or if the implementation
     * only has a few replacement values for which is manages its map of replacement
     * values.
     * @param stringReplacerKey thekey or name of the replacement value requested
     * by DocumentReplacer.
     * @return the replacement value. This Object will be converted to a
     * String using <code>toString()</code>
     */
    public Object getDocumentReplacerValue( String stringReplacerKey );
}
