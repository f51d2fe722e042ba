package com.fenvonor.tools.util.productname;

import com.fenvonor.tools.io.CustomFileAccess;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.ResourcePath;

/**
 * Shared resolver whose instance can be swapped. Subclasses may override the two protected hooks
 * to change where the key and bundle come from.
 */
public class ProductNameResolver
{

    private static ProductNameResolver instance;

    public static synchronized ProductNameResolver getInstance() {
        // Created on first use, unless setInstance has supplied one already.
        if( instance == null ) instance = new ProductNameResolver();
        return instance;
    }

    /**
     * Basic principle: We replace "JiveX" phrases by customer specific ones. <br/>
     *
     * The customer specific product name key is looked up in the app info resource bundle.<br/>
     * If there's a resource string for the key, then JiveX in the original will be replaced and otherwise the original is returned.
     *
     * @param string the text to process
     *
     * @return string with possible replacement of "JiveX".
     */
    public String applyProductName( final String string ) {
        // A null string is returned unchanged unless a replacement actually happens, in which case
        // replace throws NullPointerException.
        String val = string;
        final String productNameKey = getProductNameKey();
        if( productNameKey != null ) {
            final IconResourceManager bundle = getAppInfoBundle();
            final boolean productKeyAvailable = bundle != null && bundle.hasKey( productNameKey );
            if( productKeyAvailable ) {
                // Replaces every case-sensitive occurrence. With the value Foo, "JiveX Client for
                // JiveX" becomes "Foo Client for Foo", while "jivex" is left as is.
                val = val.replace( "JiveX", bundle.lookup( productNameKey ) );
            }
        }
        return val;
    }

    protected IconResourceManager getAppInfoBundle() {
        return ResourceCache.getBundle( ResourcePath.APPLICATION_INFO );
    }

    protected String getProductNameKey() {
        return CustomFileAccess.getCustomerProductNameKey();
    }

    /**
     * Replaces the shared instance, for example with a subclass. Passing null makes the next
     * getInstance create a default one.
     */
    public static synchronized void setInstance( final ProductNameResolver instance )
    {
        ProductNameResolver.instance = instance;
    }
}
