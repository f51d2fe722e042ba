/*
 * Collects the names of system properties that point at configuration locations, together with the
 * default file names read there. The constants sit in an interface, so every field is implicitly
 * public, static and final. Most entries pair a PROP_ property name with the file name listed
 * under it.
 */
package com.fenvonor.jiveX.server.main.logging;

/** Contains the names of the system property for the path of the configuration 
 * files and the default configuration file names.
 *
 */
public interface ConfigPaths
{
    public static final String CFG_PATH = "PROP_CFG_PATH";
    public static final String SERVER_CFG= "server.cfg";
    public static final String SERVER_XML = "server.xml";
    
    public static final String DICOM_CFG_PATH= "PROP_DICOM_CFG_PATH";
    public static final String DICOM_XML = "dicom.xml";
    
    public static final String DICOM_MAIL_SETTINGS_CFG_PATH = "PROP_DICOM_MAIL_SETTINGS_CFG_PATH";
    public static final String DICOM_MAIL_XML = "dicomMail.xml";
    
    public static final String DICOM_MAIL_NODES_CFG_PATH = "PROP_DICOM_MAIL_NODES_CFG_PATH";
    public static final String DICOM_MAIL_NODES_XML = "dicomMailNodes.xml";
    
    public static final String PROCESSOR_CFG_PATH = "PROP_PROCESSOR_CFG_PATH";
    public static final String PROCESSOR_XML = "processor.xml";
    
    public static final String CFG_WORKLIST = "PROP_CFG_WORKLIST";
    /**
     * Unlike the bare file names here, this is a path with directories, and it is relative rather
     * than absolute.
     */
    public static final String DICOM_WORKLIST_PATH = "../quellen/projekte/jiveXServer/cfg/dicomWorklist.xml";
        
    /**
     * Bare file name of the same worklist file, without the directories above it.
     */
    public static final String DICOM_WORKLIST_XML = "dicomWorklist.xml";
    
    public static final String HL7_WORKLIST_TABLES_XML = "hl7WorklistTables.xml";
    
    public static final String MPPS_TABLES_XML = "mppsTables.xml";
    
    /**
     * Deprecated, so the compiler warns wherever this constant is referenced.
     */
    @Deprecated
	public static final String WEBCONFIG_XML = "webconfig.xml";
    
    @Deprecated
    public static final String WEBCONFIG20_XML = "webconfig20.xml";
    
    public static final String MOBILE_CONFIG_XML = "mobileconfig.xml";
    
    public static final String ROUTING_SCHEDULER_XML = "routingscheduler.xml";
	
	/**
	 * A property name with no default file name beside it.
	 */
	public static final String WEBCONFIG_PATH = "PROP_WEBCONFIG_PATH";
	
	public static final String LOG_CFG_PATH = "PROP_LOG_CFG_PATH";
	public static final String LOG_CFG_XML = "log_cfg.xml";

    public static final String SYSTEM_ID_CFG_FILE = "PROP_SYSTEM_ID_CFG_FILE";
    public static final String SYSTEM_ID_CONF = "systemID.conf";
}
