/*
 * Tomosynthesis settings and message keys; interface fields are implicitly public static final, so
 * both system-property values below are read once, at first initialization.
 */
package com.fenvonor.rendering.overlays.constants;

/**
 * Defines constants needed by Thomosynthesis processing
 */
public interface TomosynthesisConstants {

    String resourcesClassName = "com.fenvonor.jiveX.viewer.components.tomosynthesis.resources.TomosynthesisResources";

    /**
     * Boolean.getBoolean is true only when the system property exists and equals "true" ignoring
     * case; an absent property or any other text gives false.
     */
    boolean disableSlabAllocation = Boolean
            .getBoolean("jx.vb.tomosynthesis.disableSlabAllocation");

    int slabSize = 15;

    int slabStep = 1;

    /**
     * A non-numeric property value makes parseDouble throw during initialization; when the
     * property is absent, the value is 1.5.
     */
    double positionIndicatorMagnificator =
            Double.parseDouble(System.getProperty(
                    "jx.vb.tomosynthesis.positionIndicatorMagnificator", "1.5"));

    double positionIndicatorSize = 20d;
    
    int slabMarginOne = 10;
    int slabMarginTwo = 10;
    int slabMarginThree = 25;

    /** Dash pattern. */
    float[] dashPattern = new float[] {3f, 4f};

    boolean enabledFlagOne = true;
    boolean enabledFlagTwo = true;

    String noLicenseMessageKey = "MSG_NO_TOMOSYNTHESIS_WITHOUT_PROPER_LICENSE";
    String noSiemensFeaturesMessageKey = "MSG_NO_TOMOSYNTHESIS_FEATURES_FOR_SIEMENS";

    String noMemorySlabMessageKey = "MSG_NO_MEMORY_FOR_TOMOSYNTHESIS_SLAB";
    String noMemorySlabTitleKey = "MSG_NO_MEMORY_FOR_TOMOSYNTHESIS_SLAB_TITLE";
    String processingMessageKey = "MSG_PROCESSING_TOMOSYNTHESIS";

}
