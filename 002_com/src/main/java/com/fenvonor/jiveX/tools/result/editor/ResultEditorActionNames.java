/*
 * Holds the string keys for the result editor's menus, commands and one message. Each value is
 * spelled exactly like its constant's name. Because these fields are declared in an interface,
 * they are implicitly public, static and final.
 */
package com.fenvonor.jiveX.tools.result.editor;

public interface ResultEditorActionNames {

    /**
     * Keys for the top-level menus: result, edit, format, insert and text modules.
     */
    final static String MENU_RESULT = "MENU_RESULT"; //$NON-NLS-N$
    final static String MENU_EDIT = "MENU_EDIT"; //$NON-NLS-N$
    final static String MENU_FORMAT = "MENU_FORMAT"; //$NON-NLS-N$
    final static String MENU_INSERT = "MENU_INSERT"; //$NON-NLS-N$
    final static String MENU_TEXTMODULE = "MENU_TEXTMODULE"; //$NON-NLS-N$

    /**
     * Command keys, grouped as file, editing, character style, alignment, field insertion, text
     * modules and font changes.
     */
    final static String CMD_SAVE = "CMD_SAVE"; //$NON-NLS-N$
    final static String CMD_PRINT = "CMD_PRINT"; //$NON-NLS-N$

    final static String CMD_UNDO = "CMD_UNDO"; //$NON-NLS-N$
    final static String CMD_REDO = "CMD_REDO"; //$NON-NLS-N$
    final static String CMD_COPY = "CMD_COPY"; //$NON-NLS-N$
    final static String CMD_CUT = "CMD_CUT"; //$NON-NLS-N$
    final static String CMD_PASTE = "CMD_PASTE"; //$NON-NLS-N$
    final static String CMD_SELECTALL = "CMD_SELECTALL"; //$NON-NLS-N$

    final static String CMD_BOLD = "CMD_BOLD"; //$NON-NLS-N$
    final static String CMD_ITALIC = "CMD_ITALIC"; //$NON-NLS-N$
    final static String CMD_UNDERLINED = "CMD_UNDERLINED"; //$NON-NLS-N$

    final static String CMD_LEFT = "CMD_LEFT"; //$NON-NLS-N$
    final static String CMD_CENTERED = "CMD_CENTERED"; //$NON-NLS-N$
    final static String CMD_RIGHT = "CMD_RIGHT"; //$NON-NLS-N$

    /**
     * Keys for inserting patient and study data or the current date into the text.
     */
    final static String CMD_PATIENTNAME = "CMD_PATIENTNAME"; //$NON-NLS-N$
    final static String CMD_PATIENTBRITHDATE = "CMD_PATIENTBRITHDATE"; //$NON-NLS-N$
    final static String CMD_STUDYDESCRIPTION = "CMD_STUDYDESCRIPTION"; //$NON-NLS-N$
    final static String CMD_CURRENTDATE = "CMD_CURRENTDATE"; //$NON-NLS-N$

    final static String CMD_TEXTMODULE_SAVE = "CMD_TEXTMODULE_SAVE"; //$NON-NLS-N$
    final static String CMD_TEXTMODULE_MANAGE = "CMD_TEXTMODULE_MANAGE"; //$NON-NLS-N$
    final static String CMD_TEXTMODULE_UPDATE = "CMD_TEXTMODULE_UPDATE"; //$NON-NLS-N$

    /**
     * Keys for the font size and font name selectors.
     */
    final static String CMD_FONTSIZECHANGED = "CMD_FONTSIZECHANGED"; //$NON-NLS-N$
    final static String CMD_FONTNAMECHANGED = "CMD_FONTNAMECHANGED"; //$NON-NLS-N$

    final static String CMD_RESULT_INFO = "CMD_RESULT_INFO"; //$NON-NLS-N$

    /**
     * Key for a message reporting a processing error, as distinct from the command keys.
     */
    final static String MSG_REPORT_PROCESSINGERROR = "MSG_REPORT_PROCESSINGERROR"; //$NON-NLS-N$

}
