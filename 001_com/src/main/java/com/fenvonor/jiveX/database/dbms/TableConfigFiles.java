package com.fenvonor.jiveX.database.dbms;

/**
 * This interface contains names for xml table configuration files.
 * 
 * 
 */
public interface TableConfigFiles
{
    /**
     * Default jiveX table definitions
     */
    String JIVEX_TABLES = "com/fenvonor/resources/jiveX/server/cfg/Tables_jivex.xml";
 

    /**
     * HL7 WM table definitions
     */
    String HL7_WORKLIST_TABLES = "hl7WorklistTables.xml";

    /**
     * MPPS SCP table definitions
     */
    String MPPS_TABLES = "mppsTables.xml";

    /**
     * Dicommail user table definitions
     */
    String DICOMMAIL_TABLES = "com/fenvonor/dicommail/aa/Tables_jivex_dicommail.xml";

    /**
     * jiveX simple storage services tables definitions
     */
    String SIMPLE_STORAGE_SERVICE_TABLES = "com/fenvonor/resources/jiveX/server/cfg/Tables_jivex_web_simplestorageservice.xml";

}// end interface
