package com.fenvonor.jiveX.tools;

/**
 * Listener interface for the propagation of a {@code boolean} value.
 * This is similar to the Consumer&lt;Boolean&gt; functional interface, 
 * but uses a primitive boolean.
 */

public interface BooleanListener {
    
    /**
     * Receives the new value; being primitive, it can never be null.
     */
    void changed(boolean value);
}
