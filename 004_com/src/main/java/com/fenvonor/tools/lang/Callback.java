package com.fenvonor.tools.lang;

/**
 * A single method interface that is used by other classes to call a method within the implementation.
 * 
 */

public interface Callback {

    /**
     * Takes no arguments and returns nothing; any needed state must live in the implementing
     * object.
     */
    void execute();

}
