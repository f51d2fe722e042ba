/*
 * Holds one participant's mail address, certificate, network and contacts as one row of data. Its
 * getters return the stored objects, including the contacts list exactly as it was passed in.
 */
package com.fenvonor.dicommail.ui.utils;

import com.fenvonor.dicommail.data.DicomMailCertificate;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAddress;
import com.fenvonor.jiveX.general.data.pojo.DicomMailContact;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;

import java.util.List;

public class ParticipantData {
    private DicomMailAddress address;

    private DicomMailCertificate certificate;

    private DicomMailNetwork network;

    private List<DicomMailContact> contacts;

    public ParticipantData(DicomMailAddress address,
            DicomMailCertificate certificate,
            DicomMailNetwork network,
            List<DicomMailContact> contacts) {
        this.address = address;
        this.certificate = certificate;
        this.network = network;
        this.contacts = contacts;
    }

    public final DicomMailAddress getAddress() {
        return address;
    }

    public final DicomMailCertificate getCertificate() {
        return certificate;
    }

    public final DicomMailNetwork getNetwork() {
        return network;
    }

    public final List<DicomMailContact> getContacts() {
        return contacts;
    }

    /**
     * Needs a non-null address; unlike the two getters below, it has no null check.
     */
    public final String getMailAddress() {
        return address.getMailAddress();
    }

    /**
     * Returns null when there is no certificate. When a certificate is present, its inner
     * certificate object must be non-null.
     */
    public final String getCertificateText() {
        return certificate != null ? certificate.getCertificate().getText() : null;
    }

    public final String getNetworkName() {
        return network != null ? network.getDisplayName() : null;
    }
}
