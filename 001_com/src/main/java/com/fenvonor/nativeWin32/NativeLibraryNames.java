/*
 * Base names of native libraries, kept as interface fields, which are implicitly public, static
 * and final.
 */
package com.fenvonor.nativeWin32;

public interface NativeLibraryNames {
    public final String visusClientName = "VisusClient";
    public final String visusServerName = "VisusServer";
    public final String starBurnName = "StarBurn";
    public final String jStarBurnName = "JStarBurn";
    /**
     * Unlike the other names, this value ends with an underscore.
     */
    public final String jStarBurnPrefix = "JStarBurn_";
    public final String sptdIntfName = "sptdintf";
    public final String wnaspi32Name = "WnASPI32";
    public final String winpthreadLibName = "libwinpthread-1";
    public final String gccLibName = "libgcc_s_dw2-1";
    public final String openjp2LibName = "libopenjp2";
    public final String lanroliaJniLibName = "libopenjpegjni";

}
