package com.fenvonor.jiveX.tools.swing;

/**
 * Constants for frequently used (swing) resources.
 */
@SuppressWarnings("nls")
public class SwingResourceKeys {

  /**
   * Values are resource lookup keys rather than displayed text, hence the suppressed
   * externalization warning. Most values equal their constant names.
   */
  public static final String ICON_ARROW_CLOSED = "ICON_ARROW_CLOSED";
  public static final String ICON_ARROW_OPEN = "ICON_ARROW_OPEN";

  /**
   * Unlike the other keys, this value uses dots as separators.
   */
  public static final String LABEL_THROBBER_ICON = "LABEL.THROBBER.ICON";

  /**
   * Title of the search panel.
   */
  public static final String TITLE_SEARCH = "TITLE_SEARCH";

  /**
   * Icon for clearing search input.
   */
  public static final String ICON_CLEAR = "ICON_CLEAR";

  public static final String ICON_SEARCH = "ICON_SEARCH";

  public static final String ICON_DATEPICKER = "ICON_DATEPICKER";
  public static final String ICON_ITEM_AVAILABLE = "ICON_ITEM_AVAILABLE";
  public static final String ICON_ITEM_NOT_AVAILABLE = "ICON_ITEM_NOT_AVAILABLE";

  /**
   * Icon for the up key on the OpenPanel.
   */
  public static final String OPENPANEL_UP = "OPENPANEL_UP";

  /**
   * Icon for the down key on the OpenPanel.
   */
  public static final String OPENPANEL_DOWN = "OPENPANEL_DOWN";

  /**
   * Icon for the left key on the OpenPanel.
   */
  public static final String OPENPANEL_LEFT = "OPENPANEL_LEFT";

  /**
   * Icon for the right key on the OpenPanel.
   */
  public static final String OPENPANEL_RIGHT = "OPENPANEL_RIGHT";

  /**
   * Identification of the inputfield seperator.
   */
  public static final String INPUTFIELD_SEPERATOR = "INPUTFIELD_SEPERATOR";

  public static final String TREETABLE_ARROW_OPEN = "TREETABLE_ARROW_OPEN";
  public static final String TREETABLE_ARROW_CLOSED = "TREETABLE_ARROW_CLOSED";

  /**
   * Resource key for the remove button in the double list view.
   */
  public static final String CMD_DOUBLELIST_REMOVE_ELEMENT = "CMD_DOUBLELIST_REMOVE_ELEMENT";

  /**
   * Resource key for the add button in the double list view.
   */
  public static final String CMD_DOUBLELIST_ADD_ELEMENT = "CMD_DOUBLELIST_ADD_ELEMENT";
}
