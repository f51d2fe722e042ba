package com.fenvonor.jiveX.viewer.features.perfusion;

/**
 * Options of the perfusion diagram that are given as system properties, as the other perfusion
 * switches ({@link PerfusionConstants}) are.
 */
public final class PerfusionOptions {

   /**
    * When "true", every curve of the diagram shows its values, not only when the settings ask for
    * the value labels.
    */
   public static final String SHOW_ALL_VALUES_PROPERTY = PerfusionConstants.LOGGER_NAME + ".showAllValues";

   private PerfusionOptions() {
      // no instance
   }

   /**
    * @return true if the show-all-values system property is set to "true" (any case).
    */
   public static boolean isShowAllValues() {
      return Boolean.getBoolean(SHOW_ALL_VALUES_PROPERTY);
   }
}
