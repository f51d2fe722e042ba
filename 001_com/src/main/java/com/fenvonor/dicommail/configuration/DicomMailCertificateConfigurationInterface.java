package com.fenvonor.dicommail.configuration;

import com.fenvonor.dicommail.data.DicomMailCertificate;

import java.util.List;

/**
 * Both methods work on DicomMailCertificate lists, so entries returned by
 * getAllDicomMailCertificates can be passed straight to deleteDicomMailCertificates. Both declare
 * a bare Exception, so callers cannot narrow the failure type.
 */
public interface DicomMailCertificateConfigurationInterface {

	/**
	 * This method returns all {@link DicomMailNetworkCertificateAssignment} with public keys.
	 * If {@link DicomMailNetworkCertificateAssignment} is unused, also a {@link DicomMailAccountCertificateAssignment} for each {@link DicomMailAccount}
	 * is returned to check, which certificates are used on account level, in case no network certificate is enabled. 
	 * 
	 * If there are no records, empty list will be returned.
	 * 
	 */
	public List<DicomMailCertificate> getAllDicomMailCertificates() throws Exception;
	
	/**
	 * This method removes {@link DicomMailNetworkCertificateAssignment} and removes all public keys of {@link DicomMailAccountCertificateAssignment}
	 * for every {@link DicomMailAccount}. If a certificate is still on account level mapped and force is set to <code>true</code> this certificate will
	 * be also deleted.
	 */
	public void deleteDicomMailCertificates(List<DicomMailCertificate> deleteList, boolean force) throws Exception;	
}
