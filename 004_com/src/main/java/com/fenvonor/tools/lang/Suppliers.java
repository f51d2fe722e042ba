/*
 * Evaluates suppliers on demand and tolerates null: getAll calls getValue on each supplier in
 * order and collects the results into an array.
 */
package com.fenvonor.tools.lang;

import java.util.function.Supplier;

/**
 * Various utility methods for dealing with suppliers of values.
 * 
 * @see java.util.function.Supplier
 * 
 */

public class Suppliers {

    /**
     * Static-only use.
     */
    private Suppliers() {

    }

    public static Object[] getAll(Supplier<?>... suppliers) {
        // A null varargs array yields an empty array, while a null element inside it yields a null
        // slot rather than an exception.
        if (suppliers == null)
            return new Object[0];

        Object[] values = new Object[suppliers.length];

        for (int number = 0; number < values.length; number++)
            values[number] = getValue(suppliers[number]);

        return values;
    }

    public static Object getValue(Supplier<?> supplier) {
        if (supplier == null)
            return null;

        return supplier.get();
    }

}
