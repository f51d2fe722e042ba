package com.fenvonor.tools.lang;

import java.util.function.Supplier;

public class Suppliers {

    private Suppliers() {}
    
    /**
     * Returns the instances of the {@link Object}s returned by the {@link Supplier}s.
     * @param vs {@link Supplier}s to calculate values
     * @return The {@link Object}s returned by the {@link Supplier}s.
     */
    public static Object[] getAll(@SuppressWarnings("unchecked") Supplier<?>... vs) {
        // A null array gives an empty array, never null.
        if (vs == null) {
            return new Object[0];
        }
        Object[] result = new Object[vs.length];
        for (int i = 0; i < result.length; i++) {
            // The suppliers run in index order, once each. An exception from one aborts the rest,
            // and a null supplier leaves a null slot.
            result[i] = get(vs[i]);
        }
        return result;
    }    
    /**
     * Returns the instance of the {@link Object} returned by the {@link Supplier}.
     * @param v {@link Supplier} to calculate value
     * @return The {@link Object} returned by the {@link Supplier}.
     */
    public static Object get(Supplier<?> v) {
        if (v == null) {
            return null;
        }
        // Nothing is cached, so each call invokes the supplier again.
        return v.get();
    }
}
