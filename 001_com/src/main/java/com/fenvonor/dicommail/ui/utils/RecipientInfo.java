package com.fenvonor.dicommail.ui.utils;

import com.fenvonor.dicommail.data.DicomMailCertificate;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAddress;
import com.fenvonor.jiveX.general.data.pojo.DicomMailContact;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;

import java.util.List;

/**
 * Container class to hold information of a recipient address.
 * 
 */
public class RecipientInfo {

	/**
	 * The data holding object with the mail address.
	 */
	private DicomMailAddress address;

	/**
	 * The certificate if available.
	 */
	private DicomMailCertificate certificate;

	/**
	 * The network if available.
	 */
	private DicomMailNetwork network;

	/**
	 * The associated contacts (if available).
	 */
	private List<DicomMailContact> contacts;

	/**
	 * Create a new recipient information object.
	 * 
	 * @param address
	 *            The mail address for the recipient.
	 * @param certificate
	 *            The mail address' certificate (optional).
	 * @param network
	 *            The network of the address (optional).
	 * @param contacts
	 *            The contacts of the mail address (optional).
	 */
	public RecipientInfo(DicomMailAddress address, DicomMailCertificate certificate, DicomMailNetwork network, List<DicomMailContact> contacts) {
		super();
		this.address = address;
		this.certificate = certificate;
		this.network = network;
		this.contacts = contacts;
	}

	public final DicomMailAddress getAddress() {
		return this.address;
	}

	public final DicomMailCertificate getCertificate() {
		return this.certificate;
	}

	public final DicomMailNetwork getNetwork() {
		return this.network;
	}

	/**
	 * Returns the list passed in, possibly null; changes made through it affect this object.
	 */
	public final List<DicomMailContact> getContacts() {
		return contacts;
	}

	/**
	 * Unlike the other accessors, there is no null check; a null address throws
	 * NullPointerException.
	 */
	public final String getMailAddress() {
		return this.address.getMailAddress();
	}

	/**
	 * Null when no certificate was given.
	 */
	public final String getCertificateValue() {
		if (this.certificate != null) {

			return this.certificate.getCertificate().getDescription();
		}

		return null;
	}

	/**
	 * Null when no network was given.
	 */
	public final String getNetworkName() {
		if (this.network != null) {
			return this.network.getDisplayName();
		}
		return null;
	}
}
