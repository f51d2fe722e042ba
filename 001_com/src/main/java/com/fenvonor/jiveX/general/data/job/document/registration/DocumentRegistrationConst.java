/*
 * Collects string constants for a document registration service: its type identifier and display
 * name, a job table name, server category and configuration names, and keys for per-job values
 * such as root document, source, document counts, last entry UUID and target. Its only constructor
 * is private, so the class is never instantiated.
 */
package com.fenvonor.jiveX.general.data.job.document.registration;

public class DocumentRegistrationConst
{
    public static final String SERVICE_TYPE                   = "DocumentRegistrationService";
    public static final String SERVICE_TYPE_NAME              = "Document Registration Service";

    public static final String JOB_TABLE_NAME                 = "JiveDocumentRegistrationJobData";
    /**
     * SERVERCATNAME repeats the SERVICE_TYPE text, but the two are separate constants, so changing
     * one leaves the other as it is.
     */
    public static final String SERVERCATNAME                  = "DocumentRegistrationService";
    public static final String SERVERCFGNAME                  = "DocumentRegistrationServices";

    public static final String DB_ROOT_DOCUMENT_ID            = "rootDocumentID";
    public static final String DB_JIVE_DOCUMENT_SOURCE_ID     = "jiveDocumentSourceID";
    public static final String DB_NUMBER_OF_DOCUMENTS         = "numberOfDocuments";
    public static final String DB_DOCUMENTS_SENT              = "documentsSent";
    public static final String DB_LAST_DOCUMENT_ENTRYUUID     = "lastDocumentEntryUUID";

    public static final String DB_TARGET                      = "target";

    // ----------------------------------------------------------------------------
    // constructor

    private DocumentRegistrationConst()
    {
    
    }
}
