package com.fenvonor.jiveX.tools.rtf;

/**
 * collect RTF specific instruction.
 * 
 */
public interface RTFConst {

    // opens a new subgroup
    public static final String START_TAG = "{";

    // closes the last opned subgroup
    public static final String END_TAG = "}";

    // jump to the next line (but keep rtf instructions)
    public static final String PARAGRAPH = "\\par\n";

    // ends the current section
    public static final String SECTION = "\\sect\n";

    // premble of a new document
    public static final String RTF_VERSION = "\\rtf1\\ansi\\deff0";

    // set the deafult font at the beginning
    public static final String TEXT_FONT = "\n" + START_TAG + "\\fonttbl" + START_TAG + "\\f0 Times New Roman;" + END_TAG + END_TAG;

    // add the table of colors and define it's end
    public static final String TEXT_COLOR = "\n" + START_TAG + "\\colortbl" + ";" + END_TAG;

}
