/*
 * Joins the certificates held by a CertificateManager with the PGP information kept by the
 * configuration manager, matching them by certificate ID, and on deletion hands the certificate
 * data and the PGP information to those two stores. With no CertificateManager, listing gives an
 * empty list and deleting does nothing.
 */
package com.fenvonor.dicommail.configuration;

import com.fenvonor.dicommail.data.DicomMailCertificate;
import com.fenvonor.jiveX.general.data.pojo.DicomMailPGPCertificateInformation;
import com.fenvonor.tools.security.crt.CertificateManager;
import com.fenvonor.tools.security.crt.CertificateManagerException;
import com.fenvonor.tools.security.crt.data.CertificateData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DicomMailCertificateConfiguration implements DicomMailCertificateConfigurationInterface {
	private final CertificateManager certificateStore;
	private final DicomMailConfigurationManager pgpInformationStore;

	public DicomMailCertificateConfiguration(final CertificateManager certificateStore, final DicomMailConfigurationManager pgpInformationStore)  {
		this.certificateStore = certificateStore;
		this.pgpInformationStore = pgpInformationStore;
	}
	
	@Override
	public List<DicomMailCertificate> getAllDicomMailCertificates() throws DicomMailConfigurationException, CertificateManagerException {
		if (this.certificateStore != null) {
			return toDicomMailCertificates(this.certificateStore.listCertificates(), this.pgpInformationStore.getAllPGPCertificateInformation());
		} else {
			return Collections.emptyList();
		}
	}

	private static List<DicomMailCertificate> toDicomMailCertificates(final List<CertificateData> certificateData,
			final List<DicomMailPGPCertificateInformation> pgpInformations) {
		
		final ArrayList<DicomMailCertificate> result = new ArrayList<>(certificateData.size());
		
		for (final CertificateData cert : certificateData) {
			result.add(toDicomMailCertificate(cert, pgpInformations));
		}
		
		return result;
	}
	
	private static DicomMailCertificate toDicomMailCertificate(final CertificateData certificateData,
			final List<DicomMailPGPCertificateInformation> pgpInformations) {
		
		// Linear search per certificate, so listing costs certificates times PGP entries; the
		// first entry whose certificate ID equals the certificate's ID is used, and with no match
		// the certificate is wrapped without information.
		for (final DicomMailPGPCertificateInformation info : pgpInformations) {
			if (info.getCertificateID().equals(certificateData.getId())) {
				return new DicomMailCertificate(certificateData, info);
			}
		}
		
		return new DicomMailCertificate(certificateData);
	}
	
	@Override
	public void deleteDicomMailCertificates(final List<DicomMailCertificate> certificates, final boolean remove) throws Exception {
		if (this.certificateStore != null) {
			final List<CertificateData> certificateData = new ArrayList<>(certificates.size());
			final List<DicomMailPGPCertificateInformation> informations = new ArrayList<>(certificates.size());
			
			// Certificates without PGP information contribute only their certificate data; only
			// non-null information objects are passed to deleteCertificateInformations.
			for (final DicomMailCertificate cert : certificates) {
				certificateData.add(cert.getCertificate());
				
				if (cert.getInformation() != null) {
					informations.add(cert.getInformation());
				}
			}
			
			if (remove) {
				this.certificateStore.removeCertificates(certificateData);	
			}

			this.certificateStore.addCertificates(certificateData);
			
			this.pgpInformationStore.deleteCertificateInformations(informations);
		}
	}
}
