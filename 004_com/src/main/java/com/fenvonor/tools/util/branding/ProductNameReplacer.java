/*
 * Swaps every occurrence of the literal text JiveX in a string for a customer product name read
 * from the APPLICATION_INFO bundle under a key from CustomFileAccess; a subclass installed through
 * setInstance can change either lookup.
 */
package com.fenvonor.tools.util.branding;

import com.fenvonor.tools.io.CustomFileAccess;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.ResourceRegistry;
import com.fenvonor.tools.util.resource.IconResourceManager;

/**
 * To replace JiveX with a customer specific product name, this class can be used.
 */
public class ProductNameReplacer {
    private static ProductNameReplacer instance;

    public static ProductNameReplacer getInstance() {
        if (instance == null) {
            instance = new ProductNameReplacer();
        }
        return instance;
    }

    public String replaceProductName(String to) {
        String key = getProductNameKey();
        // With no key or no matching entry the input is returned unchanged; a null input is only
        // dereferenced when a replacement happens.
        if (key != null) {
            IconResourceManager apRes = getAppInfo();
            if (apRes != null && apRes.hasKey(key)) {
                to = to.replaceAll("JiveX", apRes.lookup(key));
            }
        }
        return to;
    }

    protected IconResourceManager getAppInfo() {
        return ResourceRegistry.getBundle(ResourceKey.APPLICATION_INFO);
    }

    protected String getProductNameKey() {
        return CustomFileAccess.getCustomerProductNameKey();
    }

    protected static void setInstance(ProductNameReplacer instance) {
        ProductNameReplacer.instance = instance;
    }
}
