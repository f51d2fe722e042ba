/*
 * Names for the table viewer's language resources: one path, plus keys whose values equal their
 * own names. The keys cover popup menu entries, an edit icon, paging commands and a count label.
 * Fields in an interface are implicitly public static final.
 */
package com.fenvonor.jiveX.tools.swing.table.resources;

public interface VisusTableViewerResources
{
    /**
     * Unlike the constants below, this value is a path, not a key.
     */
    public String LANG_PATH = "lang/VisusTableViewerResources";
    
    public String POPUP_MENU_SHOW            = "POPUP_MENU_SHOW";
    
    public String POPUP_ITEM_HIDE            = "POPUP_ITEM_HIDE";
    public String POPUP_ITEM_WIDTH           = "POPUP_ITEM_WIDTH";
    public String POPUP_ITEM_RESET_SORT      = "POPUP_ITEM_RESET_SORT";
    public String POPUP_ITEM_DISPLAY_ROW_NUMBERS      = "POPUP_ITEM_DISPLAY_ROW_NUMBERS";
    public String POPUP_ITEM_HIDE_ROW_NUMBERS      = "POPUP_ITEM_HIDE_ROW_NUMBERS";
    public String IMG_ICON_EDIT              = "IMG_ICON_EDIT";
    
    /**
     * Keys for the four paging commands.
     */
    public String CMD_FIRST_PAGE             = "CMD_FIRST_PAGE";
    public String CMD_LAST_PAGE              = "CMD_LAST_PAGE";
    public String CMD_NEXT_PAGE              = "CMD_NEXT_PAGE";
    public String CMD_PREV_PAGE              = "CMD_PREV_PAGE";
    
    public String LBL_STUDY_COUNT            = "LBL_STUDY_COUNT";
}
