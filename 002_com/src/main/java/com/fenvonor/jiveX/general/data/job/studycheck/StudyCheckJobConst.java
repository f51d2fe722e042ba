/*
 * Holds the study check manager's service name and display name, plus two flag strings, one for
 * awaiting a check and one for OK.
 */
package com.fenvonor.jiveX.general.data.job.studycheck;

public interface StudyCheckJobConst {

    public static final String SERVICENAME = "StudyCheckJobManager";
    public static final String NAME = "Study Check Manager"; 
    public static final String FLAG_AWAITING_CHECK  = "AWAITING CHECK...";
	public static final String FLAG_OK = "OK";
}
