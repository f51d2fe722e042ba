/*
 * Holds the service name string for DICOM move jobs.
 */
package com.fenvonor.jiveX.general.data.job.dicommove;

public interface DicomMoveJobConst
{
    public static final String SERVICENAME    = "DicomMoveJobManager";
}
