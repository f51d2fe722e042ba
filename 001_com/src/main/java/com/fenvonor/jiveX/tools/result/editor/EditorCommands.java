/*
 * Shared string keys for the result editor's menus, commands and a processing-error message.
 * EditorController imports them statically and uses each key as the name of the BaseAction it
 * registers, so changing a value changes the name under which that action is registered. Each
 * key's value equals its constant name.
 */
package com.fenvonor.jiveX.tools.result.editor;

public interface EditorCommands {

      /** Messages / Events */
      public static final String MENU_RESULT = "MENU_RESULT";
      /**
       * Menu keys are registered as actions with no behaviour of their own.
       */
      public static final String MENU_EDIT = "MENU_EDIT";
      public static final String MENU_FORMAT = "MENU_FORMAT";
      public static final String MENU_INSERT = "MENU_INSERT";
      public static final String MENU_TEXTMODULE = "MENU_TEXTMODULE";

      /** Messages / Events */
      public static final String CMD_SAVE = "CMD_SAVE";
      public static final String CMD_PRINT = "CMD_PRINT";
      public static final String CMD_UNDO = "CMD_UNDO";
      public static final String CMD_REDO = "CMD_REDO";
      public static final String CMD_COPY = "CMD_COPY";
      public static final String CMD_CUT = "CMD_CUT";
      public static final String CMD_PASTE = "CMD_PASTE";
      public static final String CMD_SELECTALL = "CMD_SELECTALL";
      public static final String CMD_BOLD = "CMD_BOLD";
      public static final String CMD_ITALIC = "CMD_ITALIC";
      public static final String CMD_UNDERLINED = "CMD_UNDERLINED";
      public static final String CMD_LEFT = "CMD_LEFT";
      public static final String CMD_CENTERED = "CMD_CENTERED";
      public static final String CMD_RIGHT = "CMD_RIGHT";

      /**
       * The insert commands call handler methods that take no ActionEvent.
       */
      public static final String CMD_PATIENTNAME = "CMD_PATIENTNAME";
      public static final String CMD_PATIENTBRITHDATE = "CMD_PATIENTBRITHDATE";
      public static final String CMD_STUDYDESCRIPTION = "CMD_STUDYDESCRIPTION";
      public static final String CMD_CURRENTDATE = "CMD_CURRENTDATE";

      public static final String CMD_TEXTMODULE_SAVE = "CMD_TEXTMODULE_SAVE";
      public static final String CMD_TEXTMODULE_MANAGE = "CMD_TEXTMODULE_MANAGE";
      public static final String CMD_TEXTMODULE_UPDATE = "CMD_TEXTMODULE_UPDATE";
      /**
       * Both font commands expect the event source to be a JComboBox whose selected item is a
       * String.
       */
      public static final String CMD_FONTSIZECHANGED = "CMD_FONTSIZECHANGED";
      public static final String CMD_FONTNAMECHANGED = "CMD_FONTNAMECHANGED";

      public static final String CMD_RESULT_INFO = "CMD_RESULT_INFO";

      public static final String MSG_REPORT_PROCESSINGERROR = "MSG_REPORT_PROCESSINGERROR";
}
