/*
 * Holds string constants for the native Win32 layer: several four-part version strings and the
 * names of system properties for the starter, setup and service paths and for an
 * administrator-privilege setting.
 */
package com.fenvonor.nativeWin32;

public class NativeConstants {

    public static final String VERSION_5_1_2_0 = "5.1.2.0";
    public static final String VERSION_4_6_0_0 = "4.6.0.0";
    public static final String VERSION_5_5_0_0 = "5.5.0.0";
    public static final String VERSION_5_3_0_0 = "5.3.0.0";
    public static final String VERSION_4_5_0_0 = "4.5.0.0";
    public static final String VERSION_4_6_0_0_ALT = "4.6.0.0";
    public static final String VERSION_4_3_0_4 = "4.3.0.4";

    // Properties

    public static final String STARTER_PATH_PROPERTY = "com.fenvonor.native.starter.path";
    public static final String SETUP_PATH_PROPERTY = "com.fenvonor.native.setup.path";
    public static final String SERVICE_PATH_PROPERTY = "com.fenvonor.native.service.path";

    public static final String ADMIN_PRIVILEGE_PROPERTY = "com.fenvonor.system.administratorprivilegs";

    /**
     * Private, so the class is used only through its static fields.
     */
    private NativeConstants() {
    }
}
