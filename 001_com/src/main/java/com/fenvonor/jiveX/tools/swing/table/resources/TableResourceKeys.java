/*
 * Names a resource bundle and the keys used to look up its entries for table popup menus,
 * row-number toggling, an edit icon, page navigation commands and a count label.
 */
package com.fenvonor.jiveX.tools.swing.table.resources;

public interface TableResourceKeys {

	/**
	 * Base name of the bundle; interface fields are implicitly static, so every key here is a
	 * constant.
	 */
	public final String BUNDLE_NAME = "lang/VisusTableViewerResources";

	public final String POPUP_MENU_SHOW_KEY = "POPUP_MENU_SHOW";
	public final String POPUP_ITEM_HIDE_KEY = "POPUP_ITEM_HIDE";
	public final String POPUP_ITEM_WIDTH_KEY = "POPUP_ITEM_WIDTH";
	public final String POPUP_ITEM_RESET_SORT_KEY = "POPUP_ITEM_RESET_SORT";
	public final String POPUP_ITEM_DISPLAY_ROW_NUMBERS_KEY = "POPUP_ITEM_DISPLAY_ROW_NUMBERS";
	public final String POPUP_ITEM_HIDE_ROW_NUMBERS_KEY = "POPUP_ITEM_HIDE_ROW_NUMBERS";
	public final String IMG_ICON_EDIT_KEY = "IMG_ICON_EDIT";
	public final String	CMD_FIRST_PAGE_KEY = "CMD_FIRST_PAGE";
	public final String	CMD_LAST_PAGE_KEY = "CMD_LAST_PAGE";
	public final String	CMD_NEXT_PAGE_KEY = "CMD_NEXT_PAGE";
	public final String	CMD_PREV_PAGE_KEY = "CMD_PREV_PAGE";
	public final String LBL_STUDY_COUNT_KEY = "LBL_STUDY_COUNT";
}
