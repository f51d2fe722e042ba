/*
 * Holds the service name of the DICOM storage commitment SCP job manager.
 */
package com.fenvonor.jiveX.general.data.job.storagecommitment;

public interface DicomCommitmentSCPJobConst {
   public static final String SERVICENAME = "DicomStorageCommitmentSCPJobManager";

}
