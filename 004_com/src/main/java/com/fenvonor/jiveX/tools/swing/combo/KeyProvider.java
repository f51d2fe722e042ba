package com.fenvonor.jiveX.tools.swing.combo;

/**
 * <p>An interface for classes, which are able to provide a key for a given object.</p>
 */
public interface KeyProvider {

    /**
     * <p>Should return a key for a given object.</p>
     * 
     * @param object The object.
     * 
     * @return A key, associated to the given object.
     */
    public String keyOf(Object object);
}
