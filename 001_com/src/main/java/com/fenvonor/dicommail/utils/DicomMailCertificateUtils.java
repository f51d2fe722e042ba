package com.fenvonor.dicommail.utils;

import com.fenvonor.dicommail.data.DicomMailCertificate;
import com.fenvonor.jiveX.general.data.pojo.DicomMailPGPCertificateInformation;

import java.util.Collection;
import java.util.Iterator;

public class DicomMailCertificateUtils
{
    /**
     * find mail certificate with more robust key id matching
     *
     * @param certificates certificate set to search
     * @param format certificate format
     * @param id certificate id must match
     * @return The first found certificate info instance.
     */
    public static DicomMailCertificate findCertificate( Collection<DicomMailCertificate> certificates,
                                                        int format,
                                                        String id )
    {
        DicomMailCertificate certificate = null;

        // A null collection gives null. Among several matches, the first one in iteration order
        // wins.
        if ( certificates != null )
        {
            final Iterator<DicomMailCertificate> iter = certificates.iterator();

            while ( iter.hasNext() )
            {
                certificate = iter.next();
                if ( matchesCertificate( format, id, certificate ) )
                {
                    return certificate;
                }
            }
        }

        return null;
    }

    public static boolean matchesCertificate( int format,
                                              String keyId,
                                              DicomMailCertificate certificate )
    {
        boolean matches = false;

        // The format must match exactly before any ID comparison is made. When it does, keyId and
        // the certificate ID must be non-null.
        if ( format == certificate.getFormat() )
        {
            final String certID = certificate.getID();
            if ( keyId.equals( certID ) )
            {
                matches = true;
            }
            else if ( keyId.length() == 8 )
            {
                matches = certID.endsWith( keyId );
            }
            else
            {
                matches = keyId.endsWith( certID );
            }
        }

        return matches;
    }

    /**
     * mark the given certificate as master key. if not done yet, create information object for the certificate.
     *
     * @param masterKey certificate to make master key
     */
    public static void markAsMasterKey( DicomMailCertificate masterKey )
    {
        // Existing information is reused. New information is linked to the certificate's ID.
        DicomMailPGPCertificateInformation info = masterKey.getInformation();
        if ( info == null )
        {
            info = new DicomMailPGPCertificateInformation();
            info.setCertificateID( masterKey.getID() );
            masterKey.setInformation( info );
        }

        // Marking a key as master also undeletes and enables it.
        info.setMasterKey( true );
        info.setDeleted( false );
        info.setEnabled( true );
    }
}
