/*
 * Holds the command string that shows the study tag dialog; the class cannot be instantiated.
 */
package com.fenvonor.jiveX.viewer.features.ah.aa.tagselection;

public class StudyTagCommands {

   public static final String SHOW_DIALOG_COMMAND = "CMD_STUDYTAG_SHOWDIALOG";

   private StudyTagCommands() {
   }

}
