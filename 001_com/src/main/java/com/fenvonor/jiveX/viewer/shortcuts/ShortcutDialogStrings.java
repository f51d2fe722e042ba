/*
 * Holds the resource keys for the shortcut dialog's texts and commands, plus a few literal labels
 * and HTML fragments, in a constant holder that cannot be instantiated.
 */
package com.fenvonor.jiveX.viewer.shortcuts;

public class ShortcutDialogStrings
{
  public static final String TITLE = "SCDLG_TITLE";
  public static final String CLOSE_COMMAND = "CMD_SCDLG_CLOSE";
  public static final String RESET_COMMAND = "CMD_SCDLG_RESET";
  public static final String RESET_SINGLE_COMMAND = "CMD_SCDLG_RESETSINGLE";
  public static final String CONFIRMATION = "SCDLG_CONFIRMATION";
  public static final String ALREADY_USED = "SCDLG_SHORTCUT_ALREADY_USED";
  public static final String ALREADY_USED_LOCKED = "SCDLG_SHORTCUT_ALREADY_USED_LOCKED";
  public static final String WARNING = "warning";
  public static final String TABLE_HEADER_ICON = "SCDLG_TABLE_HEADER_ICON";
  public static final String TABLE_HEADER_DESCRIPTION = "SCDLG_TABLE_HEADER_DESCRIPTION";
  public static final String TABLE_HEADER_SHORTCUT = "SCDLG_TABLE_HEADER_SHORTCUT";
  public static final String TABLE_LOCKED = "SCDLG_TABLE_LOCKED";
  public static final String TABLE_LOCKED_TOOLTIP = "SCDLG_TABLE_LOCKED_TOOLTIP";
  public static final String TABLE_WARNING = "SCDLG_TABLE_WARNING";
  public static final String DIALOG_HINT = "SDLG_DIALOG_HINT";
  /**
   * TABLE_HELP_DESCR, TABLE_HANGINGPROT and TABLE_KEYGRABBER are also spelled as literals in
   * ShortcutListBuilder and ShortcutManager, so renaming one here must be repeated there.
   */
  public static final String TABLE_HELP_DESCR = "SCDLG_TABLE_HELP_DESCR";
  public static final String TABLE_GENERAL = "SCDLG_TABLE_GENERAL";
  public static final String TABLE_HANGINGPROT = "SCDLG_TABLE_HANGINGPROT";
  public static final String TABLE_KEYGRABBER = "SCDLG_TABLE_KEYGRABBER";
  public static final String SHORTCUTS_LABEL = "Shortcuts";
  public static final String SHORTCUT_LABEL = "Shortcut";
  public static final String IDENTIFIER = "identifier";
  public static final String KEYSTROKE = "keystroke";
  /**
   * Wraps a table text in orange; pair it with HTML_FONT_CLOSE, which also closes the html
   * element.
   */
  public static final String HTML_ORANGE_OPEN = "<html><font color=\"#FFA500\">";
  public static final String HTML_FONT_CLOSE = "</font></html>";
  /**
   * HTML_HR, HTML_OPEN and HTML_CLOSE match the literals ShortcutManager strips from action
   * labels, where the rule becomes a comma separator.
   */
  public static final String HTML_HR = "<hr noshade size=\"1\">";
  public static final String HTML_OPEN = "<html>";
  public static final String HTML_CLOSE = "</html>";

  private ShortcutDialogStrings()
  {
  }
}
