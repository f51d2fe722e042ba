package com.fenvonor.rendering.overlays.constants;

/**
 * Constants for tomosynthesis.
 */
public interface TomosynthesisConstants {
    /**
     * Name of the tomosynthesis resource bundle.
     */
    String resourceBundleName = "com.fenvonor.jiveX.viewer.components.tomosynthesis.resources.TomosynthesisResources";
    
    /**
     * Flag, which tells if slab allocation is disabled.
     */
    boolean slabAllocationDisabled = Boolean.getBoolean("jx.vb.tomosynthesis.disableSlabAllocation");
    
    /**
     * Default slab count.
     */
    int defaultSlabCount = 15;
    
    /**
     * Default slab step.
     */
    int defaultStep = 1;
    
    /**
     * Default slab scale.
     */
    double defaultSlabScale = 1.5;
    
    /**
     * Slab size limit.
     */
    double slabSizeLimit = 20;
    
    /**
     * Minimum slab size for an image.
     */
    int minSlabSize = 10;
    
    /**
     * Padding between adjacent slabs.
     */
    int slabPadding = 10;
    
    /**
     * Margin between slab area and image.
     */
    int slabMargin = 25;
    
    /**
     * Dash pattern for slab outlines.
     */
    float[] dashPattern = new float[] {3, 4};
    
    /**
     * Whether slab outlines should be enabled or not.
     */
    boolean showSlabOutline = true;
    
    /**
     * Whether slab labels should be enabled or not.
     */
    boolean showSlabLabels = true;
    
    /**
     * Key for no license tomosynthesis error message.
     */
    String noLicenseMessage = "MSG_NO_TOMOSYNTHESIS_WITHOUT_PROPER_LICENSE";
    
    /**
     * Key for unsupported vendor tomosynthesis error message.
     */
    String siemensUnsupportedMessage =  "MSG_NO_TOMOSYNTHESIS_FEATURES_FOR_SIEMENS";
    
    /**
     * Key for no memory slab calculation error message.
     */
    String noMemoryMessage = "MSG_NO_MEMORY_FOR_TOMOSYNTHESIS_SLAB";
    
    /**
     * Key for no memory slab calculation error message title.
     */
    String noMemoryTitle = "MSG_NO_MEMORY_FOR_TOMOSYNTHESIS_SLAB_TITLE";
    
    /**
     * Key for processing tomosynthesis message.
     */
    String processingMessage = "MSG_PROCESSING_TOMOSYNTHESIS";
}
