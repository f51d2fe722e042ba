/*
 * Shared keys for reading application information. It declares product keys under one prefix,
 * standard Java system property names for the OS and JVM, keys for screen, processor and memory
 * figures, and marker values for entries that are unknown or not available.
 */
package com.fenvonor.jiveX.tools.appinfo;

public interface InfosService {

    String PROP_PRODUCT_NAME = "com.fenvonor.tools.control.appinfo.productname";
    
    String PROP_PRODUCT_VERSION = "com.fenvonor.tools.control.appinfo.productversion";

    String PROP_RELEASE_DATE = "com.fenvonor.tools.control.appinfo.releasedate";

    String PROP_REGISTER_NAME = "com.fenvonor.tools.control.appinfo.registername";

    String PROP_ISO_CERTIFIED_NUMBER = "com.fenvonor.tools.control.appinfo.isono";

    String PROP_OS_ARCHITECTURE = "os.arch"; 
    
    String PROP_OS_NAME = "os.name"; 
    
    String PROP_OS_VERSION = "os.version"; 
    
    /**
     * This key is non-standard and is set only by some JVMs, so its value may be absent.
     */
    String PROP_OS_SERVPACK = "sun.os.patch.level"; 
    
    String PROP_JAVA_VERSION = "java.version"; 
    
    String PROP_JAVA_VM_VENDOR = "java.vm.vendor"; 
    
    String PROP_JAVA_VM_NAME = "java.vm.name"; 
    
    String PROP_JAVA_VM_VERSION = "java.vm.version"; 

    // Screen infos

    String PROP_CURRENT_SCREEN_BOUNDS = "screen.bounds";

    String PROP_CURRENT_SCREEN_COLORS = "screen.colors";

    // Memory and processor infos

    String PROP_PROCESSOR_SPEED = "com.fenvonor.system.processor.speed";

    String PROP_PROCESSOR_COUNT = "com.fenvonor.system.processor.count";

    String PROP_SYSTEM_MEM = "com.fenvonor.system.memory";

    // Others
    
    String UNKNOWN_VALUE_STR = "???";

	/**
	 * UNKNOWN_VALUE_STR equals the "???" text that InfosReader drops lines for and that the logo
	 * link handler skips.
	 */
	String NOT_AVAILABLE = "not_available";
	
	String PROP_JAVA_VM_XMX = "java.vm.xmx";

}
