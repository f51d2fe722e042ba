/*
 * Holds thirteen fixed pairs of strings, each a two-entry array; in the last two pairs the first
 * entry is empty. The interface declares no methods, so these arrays are its only members, shared
 * by every class that reads them.
 */
package com.fenvonor.dicomTk.waveform;

public interface ImplementationVersions {

    String[] releaseVersion1 = { "2:15872", "5.13.5-7" };
    String[] releaseVersion2 = { "2:16016", "5.10.2.5-1" };
    String[] releaseVersion3 = { "2:16020", "5.10.2.5-3" };
    String[] releaseVersion4 = { "2:16128", "5.10.3-11" };
    String[] releaseVersion5 = { "2:16132", "5.10.3-13" };
    String[] releaseVersion6 = { "2:16136", "5.10.3-15" };
    String[] releaseVersion7 = { "2:16156", "5.13.5-9" };
    String[] releaseVersion8 = { "2:16160", "5.13.5-11" };
    String[] releaseVersion9 = { "2:16164", "5.10.2.5-5" };
    String[] releaseVersion10 = { "2:16168", "5.10.2.1-3" };
    String[] releaseVersion11 = { "2:16184", "5.13.5-5" };
    String[] releaseVersion12 = { "", "5.10.1.2" };
    String[] releaseVersion13 = { "", "5.7.1-3" };

}
