/*
 * Holds two type-name string constants, each set to its own name.
 */
package com.fenvonor.jiveX.general.rmi.services.statusreports;

public interface DatabaseInformationCollectorConstants {

    public final static String TYPE_STUDIES = "TYPE_STUDIES";
    public final static String TYPE_SERIES = "TYPE_SERIES";

}
