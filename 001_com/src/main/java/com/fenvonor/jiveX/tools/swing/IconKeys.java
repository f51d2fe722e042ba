/*
 * String keys for icons and titles, grouped by the widget they serve. Lookups match on the string
 * values, not on the constant names, and the two often differ; for example, ARROW_CLOSED_ICON
 * holds ICON_ARROW_CLOSED, so search by value when renaming.
 */
package com.fenvonor.jiveX.tools.swing;

public class IconKeys
{
    public static final String ARROW_CLOSED_ICON = "ICON_ARROW_CLOSED";
    public static final String ARROW_OPEN_ICON = "ICON_ARROW_OPEN";
    
    /**
     * This key uses a dotted form rather than the underscore style of the other keys.
     */
    public static final String THROBBER_ICON = "LABEL.THROBBER.ICON";
    
    public static final String SEARCH_TITLE = "TITLE_SEARCH";
    public static final String CLEAR_ICON = "ICON_CLEAR";
    public static final String SEARCH_ICON = "ICON_SEARCH";
    public static final String DATEPICKER_ICON = "ICON_DATEPICKER";
    
    public static final String ITEM_AVAILABLE_ICON="ICON_ITEM_AVAILABLE";
    public static final String ITEM_NOT_AVAILABLE_ICON="ICON_ITEM_NOT_AVAILABLE";
    
    public static final String OPENPANEL_UP = "OPENPANEL_UP";
    public static final String OPENPANEL_DOWN = "OPENPANEL_DOWN";
    public static final String OPENPANEL_LEFT = "OPENPANEL_LEFT";
    public static final String OPENPANEL_RIGHT = "OPENPANEL_RIGHT";
    
    public static final String INPUTFIELD_SEPARATOR = "INPUTFIELD_SEPERATOR";
    
    public static final String TREETABLE_OPEN_ICON = "TREETABLE_ARROW_OPEN";
    public static final String TREETABLE_CLOSED_ICON = "TREETABLE_ARROW_CLOSED";
    /**
     * The DOUBLELIST keys carry a CMD_ prefix rather than ICON_.
     */
    public static final String DOUBLELIST_REMOVE_ICON = "CMD_DOUBLELIST_REMOVE_ELEMENT";
    public static final String DOUBLELIST_ADD_ICON = "CMD_DOUBLELIST_ADD_ELEMENT";
    
    
    public static final String LOGO_TITLE = "TITLE_LOGO";
}
