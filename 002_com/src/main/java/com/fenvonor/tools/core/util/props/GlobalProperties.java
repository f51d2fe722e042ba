package com.fenvonor.tools.core.util.props;

/**
 * Stores the global properties for JiveX.
 */
public final class GlobalProperties {

    // --- product descriptors ---

    /**
     *Product,  for example, JiveX Classic Workstation  
     **/
    public static final String PRODUCT_NAME = "PROP_PRODUCT_NAME";
    /**
     * Product version.
     **/
    public static final String PRODUCT_VERSION = "PROP_PRODUCT_VERSION";

    /**
     * Product consume license
     **/
    public static final String PRODUCT_CONSUME_LICENSE = "PROP_PRODUCT_CONSUME_LICENSE";

    /** 
     *  Product ID.
     */
    public static final String PRODUCT_ID = "PROP_PRODUCT_ID";

    /**
     * RC number of the product. 
     */
    public static final String PRODUCT_RC = "PROP_PRODUCT_RC";

    /**
     * Release date of the product.
     */
    public static final String RELEASE_DATE = "PROP_RELEASE_DATE";

    /**
     * One JiveXProperties shared by the whole application, created when the class loads. Every
     * caller of getInstance gets this same object.
     */
    private static final JiveXProperties props = new JiveXProperties();

    private GlobalProperties() {
        // not supposed to be instanciated, thus private.
    }

    public static JiveXProperties getInstance() {
        return props;
    }

}
