/*
 * Holds the logger name shared by the study tag storage; the class cannot be instantiated.
 */
package com.fenvonor.jiveX.viewer.features.studytag.storage;

public class StudyTagConstants {
   public static final String LOGGER_NAME = "StudyTagLogger";

   private StudyTagConstants() {
   }
}
