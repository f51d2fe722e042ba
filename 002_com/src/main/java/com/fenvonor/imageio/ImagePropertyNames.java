package com.fenvonor.imageio;

/**
 * Keys for image property tables; ImageLoader.readRenderedImage stores the decoder name under
 * PROP_CODECNAME.
 */
public interface ImagePropertyNames {
    
    // String ImagePropertyNames.PROP_CODECNAME = the name of the image codec that decoded the source image
    static final String
        PROP_CODECNAME = "PROP_CODECNAME";
    
    
    // String ImagePropertyNames.PROP_IMAGE_SRC = the source image of the current image
    static final String
        PROP_IMAGE_SRC = "PROP_IMAGE_SRC";
    
    
    // PROP_ENCODE_PARAM = encoding parameters
    static final String                                                           
        PROP_ENCODE_PARAM = "PROP_ENCODE_PARAM";
    
    
} // interface ImagePropertyNames
