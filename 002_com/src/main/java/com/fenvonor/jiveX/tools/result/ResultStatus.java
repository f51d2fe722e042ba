/*
 * Recognises result status codes: five one-letter codes form the valid set, static checks group
 * them into draft (I, T, C), preliminary (P) and final (F), and a lazily created single instance
 * tests for legacy statuses listed in a system property.
 */
package com.fenvonor.jiveX.tools.result;

import com.fenvonor.tools.lang.StringTool;

import java.util.HashSet;
import java.util.Set;

public class ResultStatus
{
   public static final String JX_CS_OLD_RESULT_STATUS ="jx.cs.oldResultStatus";
   public static final String RESULT_INTERPRETATION = "I";
   public static final String RESULT_TRANSCRIPTION = "T";
   public static final String RESULT_CORRECTED = "C";
   public static final String RESULT_PRELIMINARY = "P";
   public static final String RESULT_FINAL = "F";

   public static final Set<String> resultStatus;

   static {
      resultStatus = new HashSet<>();
      resultStatus.add("I");
      resultStatus.add("T");
      resultStatus.add("C");
      resultStatus.add("P");
      resultStatus.add("F");
   }

   private static ResultStatus instance = null;

public static ResultStatus getInstance() 
{
  if (instance == null) 
    instance = new ResultStatus();

  return instance;
}

private ResultStatus() 
{
}

public boolean isOldStatus(final String status) 
{
  String oldStatus = System.getProperty(JX_CS_OLD_RESULT_STATUS);

  // A status counts as old when StringTool.isDefined accepts it and it is either RESULT_EXISTS in
  // any case or a substring of the property value; with the property set to "IT", each of "I", "T"
  // and "IT" counts as old.
  return StringTool.isDefined(status) && ("RESULT_EXISTS".equalsIgnoreCase(status) || (StringTool.isDefined(oldStatus) && oldStatus.indexOf(status) > -1));
}

public boolean checkStatus(final String status) 
{
  return resultStatus.contains(status);
}

public static boolean isDraftStatus(String status) {
  return RESULT_INTERPRETATION.equals(status) || RESULT_TRANSCRIPTION.equals(status) || RESULT_CORRECTED.equals(status);
}

public static boolean isPreliminaryStatus(String status) {
  return RESULT_PRELIMINARY.equals(status);
}

public static boolean isFinalStatus(String status) {
  return RESULT_FINAL.equals(status);
}
}
