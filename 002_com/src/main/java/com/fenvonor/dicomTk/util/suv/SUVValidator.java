/*
 * Checks the values held in an SUVCalculationState and records which of the SUVbw, SUVbsa and
 * SUVlbm calculations they allow. validate runs one general check and one check per variant, and
 * stores each variant's flag as the general result AND that variant's result. Each check is built
 * from small helpers that log an error for each failure and return false instead of throwing.
 * Results are combined with &= rather than &&, so every check runs and every problem is logged,
 * even after one has already failed.
 */
package com.fenvonor.dicomTk.util.suv;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.core.lang.ArrayUtils;

class SUVValidator {

   /**
    * Private constructor; the class is used only through its static methods.
    */
   private SUVValidator() {
      // Do not instantiate this class. It shall be a Utility class only.
   }

   private static boolean checkForNullity(final Logger loggerToLog, final Object objectToCheck, final String elementName) {

      boolean isValid = true;
      if (objectToCheck == null) {
         loggerToLog.error("The DICOM Element '{}' is missing or empty: {}", elementName, objectToCheck);
         isValid = false;
      }

      return isValid;
   }

   /**
    * Every expected value must appear in the array, and one error is logged for each missing
    * value. For example, CorrectedImage {"ATTN"} logs one error for "DECY" and returns false.
    */
   private static boolean checkForValues(final Logger loggerToLog, final String[] objectToCheck, final String[] expectedValues, final String elementName) {

      boolean isValid = true;
      for (final String expectedValue : expectedValues) {
         if (!ArrayUtils.contains(objectToCheck, expectedValue)) {
            isValid = false;
            loggerToLog.error("The DICOM Element '{}' is missing or does not contain '{}'.", elementName, expectedValue);
         }
      }

      return isValid;
   }

   /**
    * Passes only if the single value equals one of the allowed values.
    */
   private static boolean checkForValues(final Logger loggerToLog, final String objectToCheck, final String[] allowedValues, final String elementName) {

      boolean isValid = true;
      if (!ArrayUtils.contains(allowedValues, objectToCheck)) {
         isValid = false;
         loggerToLog.error("The DICOM Element '{}' is missing or contains an invalid value: {}.", elementName, objectToCheck);
      }

      return isValid;
   }

   private static boolean checkForValue(final Logger loggerToLog, final String objectToCheck, final String expectedValue, final String elementName) {

      boolean isValid = true;
      // equals is called on the expected constant, so a null value yields false and is logged
      // instead of throwing.
      if (!expectedValue.equals(objectToCheck)) {
         isValid = false;
         loggerToLog.error("The DICOM Element '{}' is missing or does not contain '{}': {}", elementName, expectedValue, objectToCheck);
      }

      return isValid;
   }

   private static boolean checkForBounds(final Logger loggerToLog, final double objectToCheck, final double lower, final double upper, final String elementName) {

      boolean isValid = true;
      // The accepted range is exclusive at lower and inclusive at upper. With bounds 1 and 200, a
      // weight of 1 fails and 200 passes.
      if (objectToCheck <= lower || objectToCheck > upper) {
         isValid = false;
         loggerToLog.error("The DICOM Element '{}' is missing or contains an invalid value: {}.", elementName, objectToCheck);
      }

      return isValid;
   }

   private static boolean checkForBounds(final Logger loggerToLog, final String objectToCheck, final double lower, final double upper, final String elementName) {

      boolean isValid = true;
      try {
         // A null string makes parseDouble throw NullPointerException, and unparsable text throws
         // NumberFormatException, which is an IllegalArgumentException. An out-of-range value is
         // thrown as IllegalArgumentException too, so one catch logs all three cases with the same
         // message.
         final double value = Double.parseDouble(objectToCheck);
         if (value <= lower || value > upper) {
            throw new IllegalArgumentException();
         }

      } catch (NullPointerException | IllegalArgumentException ex) {
         isValid = false;
         loggerToLog.error("The DICOM Element '{}' is missing or contains an invalid value: {}", elementName, objectToCheck);
      }

      return isValid;
   }

   private static boolean validateSUVGeneralPart(final Logger logger, final SUVCalculationState suvState) {

      boolean isValid = true;

      // all

      isValid &= checkForNullity(logger, suvState.getSeriesDate(), "SeriesDate");
      isValid &= checkForNullity(logger, suvState.getSeriesTime(), "SeriesTime");

      // AcquisitionDate and AcquisitionTime are required only when the combined
      // AcquisitionDateTime is absent.
      if (suvState.getAcquisitionDateTime() == null) {
         logger.info("The DICOM Element 'AcquisitionDateTime' is missing - falling back to 'AcquisitionDate' and 'AcquisitionTime'.");
         isValid &= checkForNullity(logger, suvState.getAcquisitionDate(), "AcquisitionDate");
         isValid &= checkForNullity(logger, suvState.getAcquisitionTime(), "AcquisitionTime");
      }

      // Without the start date-time, only the start time is required; no separate start date is
      // checked.
      if (suvState.getRadioStartDateTime() == null) {
         logger.info("The DICOM Element 'RadiopharmaceuticalStartDateTime' is missing - falling back to 'RadiopharmaceuticalStartTime'.");
         isValid &= checkForNullity(logger, suvState.getRadioStartTime(), "RadiopharmaceuticalStartTime");
      }

      isValid &= checkForValues(logger, suvState.getCorrectedImage(), new String[] { "ATTN", "DECY" }, "CorrectedImage");
      isValid &= checkForValue(logger, suvState.getDecayCorrection(), "START", "DecayCorrection");
      isValid &= checkForValue(logger, suvState.getUnits(), "BQML", "Units");
      // Total dose and half-life must be strictly greater than zero. Double.MAX_VALUE places no
      // practical upper limit.
      isValid &= checkForBounds(logger, suvState.getTotalDose(), 0, Double.MAX_VALUE, "RadionuclideTotalDose");
      isValid &= checkForBounds(logger, suvState.getHalfLife(), 0, Double.MAX_VALUE, "RadionuclideHalfLife");

      return isValid;
   }

   private static boolean validateSUVbw(final Logger logger, final SUVCalculationState suvState) {
      boolean isValid = true;

      // SUVbw
      isValid &= checkForBounds(logger, suvState.getPatientWeight(), 1, 200, "PatientsWeight");

      return isValid;
   }

   private static boolean validateSUVbsa(final Logger logger, final SUVCalculationState suvState) {
      boolean isValid = true;

      // SUVbsa only
      isValid &= checkForBounds(logger, suvState.getPatientWeight(), 1, 200, "PatientsWeight");
      // Size must be above 0.3 and at most 3.0.
      isValid &= checkForBounds(logger, suvState.getPatientSize(), 0.3, 3.0, "PatientsSize");

      return isValid;
   }

   private static boolean validateSUVlbm(final Logger logger, final SUVCalculationState suvState) {
      boolean isValid = true;

      // SUVlbm only
      isValid &= checkForBounds(logger, suvState.getPatientWeight(), 1, 200, "PatientsWeight");
      isValid &= checkForBounds(logger, suvState.getPatientSize(), 0.3, 3.0, "PatientsSize");
      // Sex must be exactly "F" or "M"; any other value, including null, fails.
      isValid &= checkForValues(logger, suvState.getPatientSex(), new String[] { "F", "M" }, "PatientsSex");

      return isValid;
   }

   static void validate(final Logger logger, final SUVCalculationState suvState) {

      // Each variant check repeats the weight check, so one bad weight is logged three times.
      final boolean generalValid = validateSUVGeneralPart(logger, suvState);

      final boolean validForSUVbw = validateSUVbw(logger, suvState);
      final boolean validForSUVbsa = validateSUVbsa(logger, suvState);
      final boolean validForSUVlbm = validateSUVlbm(logger, suvState);

      // The state is marked validated whatever the outcome; the three flags carry the actual
      // result.
      suvState.setValidated(true);
      suvState.setValidForSUVbw(generalValid && validForSUVbw);
      suvState.setValidForSUVbsa(generalValid && validForSUVbsa);
      suvState.setValidForSUVlbm(generalValid && validForSUVlbm);
   }

}
