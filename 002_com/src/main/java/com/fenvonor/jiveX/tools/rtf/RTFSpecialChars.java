package com.fenvonor.jiveX.tools.rtf;

/**
 * a list of specal characters used in RTF and their format in RTF.
 * 
 */
public enum RTFSpecialChars {

    /**
     * Tab character "\t".
     */
    TAB("\t", "\\tab\n"),

    /**
     * Opening brace character "{". Used somewhere in RTF file as special command.
     */
    OPENBRACE("{", "\\{"),

    /**
     * Closing brace character "}". Used somewhere in RTF file as special command.
     */
    CLOSEDBRACE("}", "\\}"),

    /**
     * Backslash character "\". Used to open or close special command.
     */
    BACKSLASH("\\", "\\\\"),

    /**
     * Linebreak character "\n".
     */
    RETURN("\n", "\\par\n"),

    /**
     * Umlaut "Ae".
     */
    UMLAUT_Ae("\u00c3\u201e", "\\'C4"),

    /**
     * Umlaut "ae".
     */
    UMLAUT_ae("\u00c3\u00a4", "\\'E4"),

    /**
     * Umlaut "Oe".
     */
    UMLAUT_Oe("\u00c3\u2013", "\\'D6"),

    /**
     * Umlaut "oe".
     */
    UMLAUT_oe("\u00c3\u00b6", "\\'F6"),

    /**
     * Umlaut "Ue".
     */
    UMLAUT_Ue("\u00c3\u0153", "\\'DC"),

    /**
     * Umlaut "ue".
     */
    UMLAUT_ue("\u00c3\u00bc", "\\'FC"),

    /**
     * Sharp s "ss".
     */
    UMLAUT_ss("\u00c3\u0178", "\\'DF");

    /**
     * Input text to look for. RTFTools.escapeSpecialChars compares it to each single character by
     * exact string equality.
     */
    private String raw;

    /**
     * RTF written in place of raw. Braces and backslash are escaped because RTF uses them for
     * groups and control words.
     */
    private String output;

    RTFSpecialChars(String raw, String output) {
        this.raw = raw;
        this.output = output;
    }

    public String getRaw() {
        return raw;
    }

    public String getOutput() {
        return output;
    }

}
