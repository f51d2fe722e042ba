package com.fenvonor.jiveX.viewer.components.function.timeseries;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

/**
 * The class represents the configuration of the decimal places as a precision factor
 */
public class PrecisionConfiguration {

   private static final Logger LOGGER = LoggerFactory.getInstance(TimeNavigationConstants.LOGGER_NAME);

   // Configurable property for precision in ImageOrientationPatient
   static final String PRECISION_PROPERTY = "jx.rv.timenavigation.imageOrientationPatientPrecision";
   /**
    * Not final. It holds 0.0001 until a parsable property value replaces it.
    */
   static double        precision              = 0.0001;

   static {
      // Runs once when the class loads. Later changes to the system property apply only if
      // initialize() is called again.
      initialize();
   }

   private PrecisionConfiguration() {
      // this is a helper class
   }

   static void initialize() {
      loadPrecisionSettings();
   }

   private static void loadPrecisionSettings() {
      readPrecisionProperty();
   }

   /**
    * reads the precision property.
    */
   private static void readPrecisionProperty() {
      String pString = System.getProperty(PRECISION_PROPERTY);
      if (pString != null) {
         try {
            // There is no range check, so "0", "-1" or "NaN" are stored as parsed. An unparsable
            // value logs an error and keeps the previous precision.
            precision = Double.parseDouble(pString);
            LOGGER.debug("TimeSeriesCriteriaSelectorConfiguration: Image Orientation Patient Precision was set"
                  + " via property. New value: {}", precision);
         } catch (Exception ex) {
            LOGGER.error("failed to initialize Image Orientation Patient precision with rv property value: {}", ex,
                  pString);
         }
      }
   }

}
