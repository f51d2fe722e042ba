/*
 * Three integer kind codes, 0 to 2, shared as named constants.
 */
package com.fenvonor.jiveX.viewer.model.radiotherapy;

public interface RtTypes {

    public static final int KIND_0 = 0;

    public static final int KIND_1 = 1;

    public static final int KIND_2 = 2;
}
