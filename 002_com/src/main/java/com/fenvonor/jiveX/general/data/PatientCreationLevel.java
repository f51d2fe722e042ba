/*
 * Int codes 0 to 2 for patient creation; the private constructor blocks instantiation.
 */
package com.fenvonor.jiveX.general.data;

public class PatientCreationLevel {

    public static final int MERGE = 0;
    public static final int CREATE_NEW = 1;
    public static final int KEEP_OLD = 2;

    private PatientCreationLevel() {

    }

}
