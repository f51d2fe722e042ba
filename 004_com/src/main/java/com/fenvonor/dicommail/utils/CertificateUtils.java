/*
 * Finds certificates and marks them as master keys. A lookup walks the collection and returns the
 * first entry with the requested format whose ID matches, either exactly or by a suffix rule.
 * Marking attaches PGP information when none is present, then flags the certificate as an enabled,
 * undeleted master key.
 */
package com.fenvonor.dicommail.utils;

import com.fenvonor.dicommail.data.DicomMailCertificate;
import com.fenvonor.jiveX.general.data.pojo.DicomMailPGPCertificateInformation;

import java.util.Collection;

public class CertificateUtils {

    /**
     * A null collection, or no entry that passes matchesCertificate, yields null.
     */
    public static DicomMailCertificate findCertificate(Collection<DicomMailCertificate> certificates,
                                                       int format, String certificateID) {

        if (certificates != null) {
            for (DicomMailCertificate certificatesIt : certificates) {
                if (matchesCertificate(format, certificateID, certificatesIt)) {
                    return certificatesIt;
                }
            }
        }

        return null;
    }

    /**
     * A different format never matches, whatever the IDs are; the suffix checks below run only
     * after an exact comparison fails.
     */
    public static boolean matchesCertificate(int format, String certificateID, DicomMailCertificate jiveCrt) {

        if (format == jiveCrt.getFormat()) {
            String KeyID = jiveCrt.getID();
            if (certificateID.equals(KeyID)) {
                return true;
            }
            // An 8-character requested ID matches a stored ID that ends with it, e.g. requesting
            // 89ABCDEF matches stored 0123456789ABCDEF.
            if (certificateID.length() == 8) {
                return KeyID.endsWith(certificateID);
            }
            // For any other length the roles flip: the requested ID must end with the stored ID,
            // e.g. requested 0123456789ABCDEF matches stored 89ABCDEF.
            return certificateID.endsWith(KeyID);
        }

        return false;
    }

    /**
     * An existing information object is reused, so its other fields are kept; a new one gets the
     * certificate's own ID.
     */
    public static void markAsMasterKey(DicomMailCertificate certificate) {

        DicomMailPGPCertificateInformation pgpCertificateInformation = certificate.getInformation();
        if (pgpCertificateInformation == null) {
            pgpCertificateInformation = new DicomMailPGPCertificateInformation();
            pgpCertificateInformation.setCertificateID(certificate.getID());
            certificate.setInformation(pgpCertificateInformation);
        }
        pgpCertificateInformation.setMasterKey(true);
        pgpCertificateInformation.setDeleted(false);
        pgpCertificateInformation.setEnabled(true);
    }
}
