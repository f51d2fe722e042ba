package com.fenvonor.jiveX.general.data.job.offlineimport;

/**
 * Provides constants used in offline import job implementation and manager.
 * 
 *
 */
public interface OfflineImportJobConst {

    /**
     * service name 
     */
    public static final String SERVICENAME = "RestoreJobManager";
    
}
