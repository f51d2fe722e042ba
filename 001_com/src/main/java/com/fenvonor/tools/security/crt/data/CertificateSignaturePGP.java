/*
 * Holds the details of one PGP signature as plain mutable fields, which callers fill through
 * setters and read back through getters; CertificateDataPGP keeps a list of these objects. No
 * value is validated, derived or copied: each setter stores its argument as given, null included.
 * The signature type is a free String, so nothing ties it to the type constants declared here.
 * Being Serializable, instances can travel inside a serialized CertificateDataPGP.
 */
package com.fenvonor.tools.security.crt.data;

import java.io.Serializable;
import java.util.Date;

/**
 * This class represents a signature packet.
 * 
 */
public class CertificateSignaturePGP implements Serializable {

	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 4247739809445514987L;

	/** Signature of a key. */
	public static final String DIRECT_KEY = "DIRECT_KEY";
	/** Revokes a key. */
	public static final String KEY_REVOCATION = "KEY_REVOCATION";
	/** Revokes a certification. */
	public static final String CERTIFICATION_REVOCATION = "CERTIFICATION_REVOCATION";
	/** Subkey revocation signature. */
	public static final String SUBKEY_REVOCATION = "SUBKEY_REVOCATION";
	/** Signature from a user (not certified). */
	public static final String DEFAULT_CERTIFICATION = "DEFAULT_CERTIFICATION";
	
	/** Signature from a user (known by the signer, but never verified). */
	public static final String CASUAL_CERTIFICATION = "CASUAL_CERTIFICATION";
	/** The user really has been identified correctly. */
	public static final String POSITIVE_CERTIFICATION = "POSITIVE_CERTIFICATION";

	private String target;
	private String issuerKeyID;
	private String issuerUserID;
	
	private Date creationTime;
	private Date expirationTime;
	
	/**
	 * Meant to hold a name such as POSITIVE_CERTIFICATION, but setSignatureType accepts any
	 * string.
	 */
	private String signatureType;
	
	/**
	 * Stays null until setValidationResult is called, so a new instance does not start out as
	 * UNCHECKED.
	 */
	private SignatureValidationResult validationResult;
	
	public final String getTarget() {
		return target;
	}

	public final void setTarget(final String target) {
		this.target = target;
	}

	public final String getIssuerKeyId() {
		return issuerKeyID;
	}

	public final void setIssuerKeyId(final String issuerKeyID) {
		this.issuerKeyID = issuerKeyID;
	}

	public final String getIssuerUserId() {
		return issuerUserID;
	}

	public final void setIssuerUserId(String issuerUserID) {
		this.issuerUserID = issuerUserID;
	}

	public final Date getCreationTime() {
		return creationTime;
	}

	public final void setCreationTime(final Date creationTime) {
		this.creationTime = creationTime;
	}

	public final Date getExpirationTime() {
		return expirationTime;
	}

	public final void setExpirationTime(final Date expirationTime) {
		this.expirationTime = expirationTime;
	}
	public final String getSignatureType() {
		return signatureType;
	}

	public final void setSignatureType(final String signatureType) {
		this.signatureType = signatureType;
	}

	public final SignatureValidationResult getValidationResult() {
		return validationResult;
	}

	public final void setValidationResult(final SignatureValidationResult validationResult) {
		this.validationResult = validationResult;
	}
	
}
