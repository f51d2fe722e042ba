/*
 * Holds string constants: a resource bundle base name and the keys for a table viewer's popup menu
 * items, edit icon, paging commands and count label. As interface fields, each is implicitly
 * public, static and final, so the explicit modifiers change nothing.
 */
package com.fenvonor.jiveX.tools.swing.table.resources;

public interface TableViewerResourceKeys
  {
  final static public String bundleName = "lang/VisusTableViewerResources";

  final static public String popupMenuShow = "POPUP_MENU_SHOW";

  final static public String popupItemHide = "POPUP_ITEM_HIDE";

  final static public String popupItemWidth = "POPUP_ITEM_WIDTH";

  final static public String popupItemResetSort = "POPUP_ITEM_RESET_SORT";

  final static public String popupItemDisplayRowNumbers = "POPUP_ITEM_DISPLAY_ROW_NUMBERS";

  final static public String popupItemHideRowNumbers = "POPUP_ITEM_HIDE_ROW_NUMBERS";

  final static public String imgIconEdit = "IMG_ICON_EDIT";

  final static public String cmdFirstPage = "CMD_FIRST_PAGE";

  final static public String cmdLastPage = "CMD_LAST_PAGE";

  final static public String cmdNextPage = "CMD_NEXT_PAGE";

  final static public String cmdPrevPage = "CMD_PREV_PAGE";

  final static public String lblStudyCount = "LBL_STUDY_COUNT";

  }
