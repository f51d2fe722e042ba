package com.fenvonor.jiveX.tools.swing.datechooser;

/**
 * Resource keys for the commands of the date chooser.
 */
public final class DateChooserResourceKeys {

    // Button and link text
    public static final String TODAY      = "CMD_TODAY";
    /**
     * Keys for the button and link texts. Each value is a resource lookup key, not the text shown.
     */
    public static final String NOW      = "CMD_NOW";
    public static final String OK         = "CMD_OK";
    public static final String NONE       = "CMD_NONE";

    public static final String CMD_NEXT_YEAR = "CMD_NEXT_YEAR";
    public static final String CMD_PREV_YEAR = "CMD_PREV_YEAR";
    public static final String CMD_NEXT_MONTH = "CMD_NEXT_MONTH";
    public static final String CMD_PREV_MONTH = "CMD_PREV_MONTH";

    // Suppressed constructor
    private DateChooserResourceKeys() {
    }
}
