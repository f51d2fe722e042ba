/*
 * Collects in one interface the string constants that name product, operating system, Java
 * runtime, screen, processor and memory information, so each key has a single spelling. Interface
 * fields are implicitly static and final, and these compile-time constant strings are inlined into
 * the classes that use them, so changing a value means recompiling those classes.
 */
package com.fenvonor.tools.control.appinfo;

/**
 * Keys for application and system information. The os.* and java.* entries are standard Java
 * system property names. The com.fenvonor.* and screen.* keys are defined by the application
 * itself.
 */
public interface InfosService {

    public static final String PROP_PRODUCT_NAME =
            "com.fenvonor.tools.control.appinfo.productname";
    public static final String PROP_PRODUCT_VERSION =
            "com.fenvonor.tools.control.appinfo.productversion";
    public static final String PROP_RELEASE_DATE =
            "com.fenvonor.tools.control.appinfo.releasedate";
    public static final String PROP_REGISTER_NAME =
            "com.fenvonor.tools.control.appinfo.registername";
    public static final String PROP_ISO_CERTIFIED_NUMBER =
        "com.fenvonor.tools.control.appinfo.isono";
    public static final String PROP_OS_ARCHITECTURE = "os.arch";
    public static final String PROP_OS_NAME = "os.name";
    public static final String PROP_OS_VERSION = "os.version";
    /**
     * Its value starts with sun. rather than os., so it falls under neither prefix named in the
     * type's comment.
     */
    public static final String PROP_OS_SERVPACK = "sun.os.patch.level";
    public static final String PROP_JAVA_VERSION = "java.version";
    public static final String PROP_JAVA_VM_VENDOR = "java.vm.vendor";
    public static final String PROP_JAVA_VM_NAME = "java.vm.name";
    public static final String PROP_JAVA_VM_VERSION = "java.vm.version";
    public static final String PROP_CURRENT_SCREEN_BOUNDS = "screen.bounds";
    public static final String PROP_CURRENT_SCREEN_COLORS = "screen.colors";
    /**
     * The processor and memory keys use the com.fenvonor.system prefix, not the
     * com.fenvonor.tools.control.appinfo prefix of the product keys.
     */
    public static final String PROP_PROCESSOR_SPEED =
            "com.fenvonor.system.processor.speed";
    public static final String PROP_PROCESSOR_COUNT =
            "com.fenvonor.system.processor.count";
    public static final String PROP_SYSTEM_MEM =
            "com.fenvonor.system.memory";
    /**
     * These two strings have no dotted prefix, unlike every key declared above them.
     */
    public static final String UNKNOWN_VALUE_STR = "???";
    public static final String NOT_AVAILABLE = "not_available";
    public static final String PROP_JAVA_VM_XMX = "java.vm.xmx";
    
}
