/*
 * Holds shared string constants for DICOM send jobs: a service name, a compression label, Y/N flag
 * values for instant autorouting, anonymizing and adding a capture, and a separator holding one
 * backslash character.
 */
package com.fenvonor.jiveX.general.data.job.dicomsend;

public interface DicomSendJobConst
{

    public static final String SERVICENAME = "JobManager";
    
    public static final String VISUS_COMPRESSION      = "VISUS";
    public static final String INSTANT_AUTOROUTING_Y  = "Y";
    public static final String INSTANT_AUTOROUTING_N  = "N";
    public static final String ANONYMIZE_Y            = "Y";
    public static final String ANONYMIZE_N            = "N";
    public static final String ADD_CAPTURE_Y          = "Y";
    public static final String ADD_CAPTURE_N          = "N";
    
    public static final String SEPARATOR = "\\";

}
