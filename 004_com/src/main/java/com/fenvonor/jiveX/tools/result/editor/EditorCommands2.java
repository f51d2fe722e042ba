/*
 * Collects the string identifiers of the result editor's menus and commands in one interface; each
 * constant's value equals its own name.
 */
package com.fenvonor.jiveX.tools.result.editor;

/**
 * Menu and command identifiers of the result editor.
 * 
 */
public interface EditorCommands2{

	/**
	 * Menu identifiers; the CMD_ constants below identify single commands.
	 */
	String MENU_RESULT = "MENU_RESULT";
	String MENU_EDIT = "MENU_EDIT";
	String MENU_FORMAT = "MENU_FORMAT";
	String MENU_INSERT = "MENU_INSERT";
	String MENU_TEXTMODULE = "MENU_TEXTMODULE";
	
	String CMD_SAVE = "CMD_SAVE";
	String CMD_PRINT = "CMD_PRINT";
	
	String CMD_UNDO = "CMD_UNDO";
	String CMD_REDO = "CMD_REDO";
	
	String CMD_COPY = "CMD_COPY";
	String CMD_CUT = "CMD_CUT";
	String CMD_PASTE = "CMD_PASTE";
	String CMD_SELECTALL = "CMD_SELECTALL";
	
	String CMD_BOLD = "CMD_BOLD";
	String CMD_ITALIC = "CMD_ITALIC";
	String CMD_UNDERLINED = "CMD_UNDERLINED";
	
	String CMD_LEFT = "CMD_LEFT";
	String CMD_CENTERED = "CMD_CENTERED";
	String CMD_RIGHT = "CMD_RIGHT";
	
	/**
	 * Changing any value here changes the exact string that every comparison against it must use.
	 */
	String CMD_PATIENTNAME = "CMD_PATIENTNAME";
	String CMD_PATIENTBRITHDATE = "CMD_PATIENTBRITHDATE";
	String CMD_STUDYDESCRIPTION = "CMD_STUDYDESCRIPTION";
	String CMD_CURRENTDATE = "CMD_CURRENTDATE";
	
	String CMD_TEXTMODULE_SAVE = "CMD_TEXTMODULE_SAVE";
	String CMD_TEXTMODULE_MANAGE = "CMD_TEXTMODULE_MANAGE";
	String CMD_TEXTMODULE_UPDATE = "CMD_TEXTMODULE_UPDATE";
		
	String CMD_FONTSIZECHANGED = "CMD_FONTSIZECHANGED";
	String CMD_FONTNAMECHANGED = "CMD_FONTNAMECHANGED";
	
	String CMD_RESULT_INFO = "CMD_RESULT_INFO";
 
	

}
