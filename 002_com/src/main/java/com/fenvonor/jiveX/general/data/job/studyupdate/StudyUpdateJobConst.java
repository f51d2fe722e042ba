package com.fenvonor.jiveX.general.data.job.studyupdate;

/**
 * Konstanten fuer die Studien-Updates Jobs
 */
public interface StudyUpdateJobConst
{

    // Service name fuer Service Akquise
    public static final String SERVICENAME = "StudyUpdateJobManager";

    /**
     * Action value for a study update request.
     */
    public static final String ACTION_UPDATE = "UPDATE"; 
}
