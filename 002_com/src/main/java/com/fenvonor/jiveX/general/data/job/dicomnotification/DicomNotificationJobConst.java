/*
 * Holds the service name string for DICOM notification jobs.
 */
package com.fenvonor.jiveX.general.data.job.dicomnotification;

public interface DicomNotificationJobConst
{
    public static final String SERVICENAME    = "DicomNotificationJobManager";
}
