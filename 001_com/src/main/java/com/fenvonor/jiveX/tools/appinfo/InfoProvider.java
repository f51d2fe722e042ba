package com.fenvonor.jiveX.tools.appinfo;

/**
 * Supplies some information about the system/application/etc. to the info tabs of the
 * {@link InfoDialog}.
 */
public interface InfoProvider {

    /**
     * Returns the text shown in an info tab; the format is up to the implementation.
     */
    String getInfo();
}
