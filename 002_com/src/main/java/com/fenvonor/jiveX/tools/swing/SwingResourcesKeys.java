package com.fenvonor.jiveX.tools.swing;

/**
 * Provides keys to the basic common ressource bundle for swing (not UI e.g. language depenend)
 * 
 */
public class SwingResourcesKeys {

	/** UI Panel arrow closed Icon */
	public static final String ICON_ARROW_CLOSED = "ICON_ARROW_CLOSED";
	
	/** UI Panel arrow open Icon */
	public static final String ICON_ARROW_OPEN = "ICON_ARROW_OPEN";

	/** UI Throbber icon, meaning the process for this panel is a background process that is running */
	public static final String LABEL_THROBBER = "LABEL.THROBBER.ICON";

	/** UI Search panel title icon and string ("TextField-Icon", "Search"). */
	public static final String TITLE_SEARCH = "TITLE_SEARCH";
	
	/** UI Search panel TextField "clear" icon. */
	public static final String ICON_CLEAR = "ICON_CLEAR";
	
    /** UI Search panel TextField "search" icon. */
    public static final String ICON_SEARCH = "ICON_SEARCH";
	
	/** UI Search panel TextField Date "date picker" icon. */
	public static final String ICON_DATEPICKER = "ICON_DATEPICKER";

    /** An open panel's "checkmark" icon to indicate that the item is available */
    public static final String ICON_ITEM_AVAILABLE = "ICON_ITEM_AVAILABLE";
    
	/** An open panel's "error" icon to indicate that there is a problem */
	public static final String ICON_ITEM_NOT_AVAILABLE = "ICON_ITEM_NOT_AVAILABLE";
	
	/** An open panel's "open panel up" icon to collapse or open a section  */
	public static final String OPENPANEL_UP = "OPENPANEL_UP";
	
	/** An open panel's "open panel down" icon to collapse or open a section  */
	public static final String OPENPANEL_DOWN = "OPENPANEL_DOWN";
	
	/** An open panel's "open panel left" icon to collapse or open a section  */
	public static final String OPENPANEL_LEFT = "OPENPANEL_LEFT";
	
	/** An open panel's "open panel right" icon to collapse or open a section  */
	public static final String OPENPANEL_RIGHT = "OPENPANEL_RIGHT";
	
	/** Pattern for a separator in an input field. For example the column separator in csv import */
	public static final String INPUTFIELD_SEPERATOR = "INPUTFIELD_SEPERATOR";

	/** The treetable open arrow */
	public static final String TREETABLE_ARROW_OPEN = "TREETABLE_ARROW_OPEN";
	
	/** The treetable closed arrow */
	public static final String TREETABLE_ARROW_CLOSED = "TREETABLE_ARROW_CLOSED";
	
	/** Command key to remove an element in the double list */
	public static final String CMD_DOUBLELIST_REMOVE_ELEMENT = "CMD_DOUBLELIST_REMOVE_ELEMENT";

	/** Command key to add an element in the double list */
	public static final String CMD_DOUBLELIST_ADD_ELEMENT = "CMD_DOUBLELIST_ADD_ELEMENT";

	/**
	 * Logo for dialog title.
	 */
	public static final String TITLE_LOGO = "TITLE_LOGO";
}
