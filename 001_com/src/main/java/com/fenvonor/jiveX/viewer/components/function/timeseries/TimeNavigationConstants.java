package com.fenvonor.jiveX.viewer.components.function.timeseries;

/**
 * The class contains constants for the package <code>com.fenvonor.jiveX.viewer.components.function.timeseries</code>.
 */
public class TimeNavigationConstants {

   // Logger name
   public static final String LOGGER_NAME = "jx.vb.timenavigation";

   // Default configured paths of DefinitionListConfigurations for time series
   public static final String DEFAULT_SORT_DEFINITION_PATH = "com/fenvonor/resources/jiveX/viewer/defaults/defaultSortDefinitionConfiguration.xml";
   /**
    * Both paths use forward slashes and no leading slash, in the form of a resource name under the
    * classpath root.
    */
   public static final String DEFAULT_FILTER_DEFINITION_PATH = "com/fenvonor/resources/jiveX/viewer/defaults/defaultFilterDefinitionConfiguration.xml";

   /**
    * Flag for rather criteria for the time series creation are restricted to the predefined series.
    *
    * <p>Setting this flag to true allows to create time series, where the criteria of the selected image is applicable
    * to images of other series.
    */
   public static final Boolean ALLOW_DIFFERENT_FILTER_CRITERIA = Boolean
            .getBoolean("jx.vb.timeNavigation.allowDifferentFilterCriteria");

   /**
    * The constructor is hidden since this class only provides constants.
    */
   private TimeNavigationConstants() {
      // hide constructor
   }
}
