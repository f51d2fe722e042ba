package com.fenvonor.jiveX.viewer.features.perfusion;

/**
 * Utility class with constants and helper methods for perfusion measurement.
 */

public class PerfusionConstants {

   public static final String LOGGER_NAME = "jx.viewer.features.perfusion";

   public static final String DEBUG_PROPERTY = LOGGER_NAME + ".debug";

   public static final String ENABLE_ALL_CHARACTERISTICS_PROPERTY = "jx.viewer.features.perfusion.enableAllCharacteristics";

   public static final String TEST_PROPERTY = LOGGER_NAME + ".test";

   /**
    * Returned as the time point index for an image outside a loaded time series.
    */
   public static final int INVALID_INDEX = -1;

   private PerfusionConstants() {
      // no instance
   }

   /**
    * @return true if the perfusion test system property is set.
    */
   public static boolean isTestMode() {
      // True only when the system property is set to "true", ignoring case.
      return Boolean.getBoolean(TEST_PROPERTY);
   }
}
