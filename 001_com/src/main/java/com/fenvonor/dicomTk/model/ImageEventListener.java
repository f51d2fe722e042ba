/*
 * Defines a single callback that receives an integer mode and a payload object, along with three
 * named mode values.
 */
package com.fenvonor.dicomTk.model;

public interface ImageEventListener {

    public static final int MODE_ZERO = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_FOUR = 4;

    void onEvent(int mode, Object o);

}
