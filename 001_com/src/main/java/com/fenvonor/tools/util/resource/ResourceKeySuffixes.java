/*
 * String constants that name resource key suffixes, grouped into icon variants, display texts,
 * keyboard keys and license kinds.
 */
package com.fenvonor.tools.util.resource;

public interface ResourceKeySuffixes {

    /**
     * Each value begins with a dot, so joining it to a base key such as "OPEN" gives "OPEN.ICON".
     */
    public static final String ICON_SUFFIX = ".ICON";
    public static final String SELECTED_ICON_SUFFIX = ".SELECTED_ICON";

    public static final String PRESSED_ICON_SUFFIX = ".PRESSED_ICON";
    public static final String LARGEICON_SUFFIX = ".LARGEICON";
    public static final String SMALLICON_SUFFIX = ".SMALLICON";

    public static final String NAME_SUFFIX = ".NAME";
    public static final String TOOLTIP_SUFFIX = ".TOOLTIP";
    public static final String LONGTEXT_SUFFIX = ".LONGTEXT";

    public static final String ACCELERATOR_SUFFIX = ".ACCELERATOR";
    public static final String MNEMONIC_SUFFIX = ".MNEMONIC";

    public static final String CLIENTLICENSE_SUFFIX = ".CLIENTLICENSE";
    public static final String ADDONLICENSE_SUFFIX = ".ADDONLICENSE";
    public static final String OPERATORLICENSE_SUFFIX = ".OPERATORLICENSE";

}
