/*
 * Joins certificates listed by a CertificateManager with PGP certificate information held by
 * DicomMailConfigurationImpl into DicomMailCertificate objects, and deletes such certificates from
 * both sources. Without a certificate manager, listing returns an empty list and deletion does
 * nothing.
 */
package com.fenvonor.dicommail.configuration;

import com.fenvonor.dicommail.data.DicomMailCertificate;
import com.fenvonor.jiveX.general.data.pojo.DicomMailPGPCertificateInformation;
import com.fenvonor.tools.security.crt.CertificateManagerException;
import com.fenvonor.tools.security.crt.CertificateManager;
import com.fenvonor.tools.security.crt.data.CertificateData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DicomMailCertificateConfiguration implements
    DicomMailCertificateConfigurationInterface {
  private final CertificateManager certificateStore;
  private final DicomMailConfigurationImpl pgpInformationStore;

  public DicomMailCertificateConfiguration(
      final CertificateManager certificateStore,
      final DicomMailConfigurationImpl pgpInformationStore) {
    this.certificateStore = certificateStore;
    this.pgpInformationStore = pgpInformationStore;
  }


  @Override
  public List<DicomMailCertificate> getAllDicomMailCertificates()
      throws DicomMailConfigurationException, CertificateManagerException {
    if (certificateStore != null) {
      List<CertificateData> certificateData = certificateStore.listCertificates();
      return toDicomMailCertificates(certificateData,
          pgpInformationStore.getPgpCertificateInformation());
    } else {
      // Collections.emptyList is immutable, so callers cannot add to this result.
      return Collections.emptyList();
    }
  }

  private static List<DicomMailCertificate> toDicomMailCertificates(
      final List<CertificateData> certificateData,
      final List<DicomMailPGPCertificateInformation> pgpInformationMappings) {
    List<DicomMailCertificate> certificates =
        new ArrayList<DicomMailCertificate>(certificateData.size());
    for (CertificateData data : certificateData) {
      certificates.add(toDicomMailCertificate(data, pgpInformationMappings));
    }
    return certificates;
  }

  /**
   * The first information whose certificate ID equals the data id wins; with no match the
   * certificate is built without information. Every certificate scans the whole list, so cost
   * grows with certificates times entries.
   */
  private static DicomMailCertificate toDicomMailCertificate(
      final CertificateData data,
      final List<DicomMailPGPCertificateInformation> pgpInformationMappings) {
    for (DicomMailPGPCertificateInformation information : pgpInformationMappings) {
      if (information.getCertificateID().equals(data.getId())) {
        return new DicomMailCertificate(data, information);
      }
    }
    return new DicomMailCertificate(data);
  }

  /**
   * All certificate data and attached information are gathered first; then the certificates are
   * optionally deleted from the store, removed from the manager, and the collected PGP information
   * is passed on for update. An exception in one step leaves the later ones undone.
   */
  @Override
  public void deleteDicomMailCertificates(
      final List<DicomMailCertificate> certificates, final boolean deleteFromStore)
      throws Exception {
    if (certificateStore != null) {
      List<CertificateData> certificateData =
          new ArrayList<CertificateData>(certificates.size());
      List<DicomMailPGPCertificateInformation> pgpCertificateInformationData =
          new ArrayList<DicomMailPGPCertificateInformation>(certificates.size());
      for (DicomMailCertificate dicomMailCertificate : certificates) {
        try {
          certificateData.add(dicomMailCertificate.getCertificate());
          if (dicomMailCertificate.getInformation() != null) {
            pgpCertificateInformationData.add(dicomMailCertificate
                .getInformation());
          }
        } catch (Exception e) {
          // asException returns the same exception, so it is rethrown unchanged.
          throw asException(e);
        }
      }
      try {
        if (deleteFromStore) {
          certificateStore.deleteFromStore(certificateData);
        }
      } catch (Exception e) {
        throw asException(e);
      }
      // Runs whether or not deleteFromStore was set.
      certificateStore.removeCertificates(certificateData);
      pgpInformationStore.updatePgpCertificateInformation(pgpCertificateInformationData);
    }
  }

  private static Exception asException(final Exception e) {
    return e;
  }

}
