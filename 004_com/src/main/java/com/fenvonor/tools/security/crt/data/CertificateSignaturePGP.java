package com.fenvonor.tools.security.crt.data;

import java.io.Serializable;
import java.util.Date;

/**
 * The class <code>CertificateSignaturePGP</code> holds the data of a signature on a PGP certificate
 * 
 */
public class CertificateSignaturePGP implements Serializable {

	// Unique serialization ID
	private static final long				serialVersionUID		= 4247739809445514987L;
	
	/**
	 * Signature type: direct key
	 */
	public static final String				DIRECT_KEY				= "DIRECT_KEY";
	
	/**
	 * Signature type: key revocation
	 */
	public static final String				KEY_REVOCATION			= "KEY_REVOCATION";

	/**
	 * Signature type: certification revocation
	 */
	public static final String				CERTIFICATION_REVOCATION = "CERTIFICATION_REVOCATION";

	/**
	 * Signature type: subkey revocation
	 */
	public static final String				SUBKEY_REVOCATION = "SUBKEY_REVOCATION";

	/**
	 * Signature type: default certification
	 */
	public static final String				DEFAULT_CERTIFICATION	= "DEFAULT_CERTIFICATION";
	
	/**
	 * Signature type: casual certification
	 */
	public static final String				CASUAL_CERTIFICATION	= "CASUAL_CERTIFICATION";
	
	/**
	 * Signature type: positive certification
	 */
	public static final String				POSITIVE_CERTIFICATION	= "POSITIVE_CERTIFICATION";
	
	// ===========================================================================================
	// Instance Fields
	// ===========================================================================================
	
	private String						target;
	/**
	 * There is only the default constructor, so every field starts as null until its setter is
	 * called.
	 */
	private String						issuerKeyID;
	private String						issuerUserID;
	/**
	 * The Date objects are stored as passed and returned as stored, so later changes to them on
	 * either side show through.
	 */
	private Date							creationTime;
	private Date							expirationTime;
	/**
	 * The setter accepts any string. The type constants above are the expected values, but nothing
	 * here enforces them.
	 */
	private String						signatureType;
	/**
	 * Null until setValidationResult is called.
	 */
	private SignatureValidationResult	validationResult;
	
	// ===========================================================================================
	// Accessors
	// ===========================================================================================
	
	/**
	 * @return the target
	 */
	public final String getTarget() {
		return this.target;
	}
	/**
	 * @param target the target to set
	 */
	public final void setTarget(final String target) {
		this.target = target;
	}
	
	/**
	 * @return the issuerKeyID
	 */
	public final String getIssuerKeyID() {
		return this.issuerKeyID;
	}
	/**
	 * @param issuerKeyID the issuerKeyID to set
	 */
	public final void setIssuerKeyID(final String issuerKeyID) {
		this.issuerKeyID = issuerKeyID;
	}
	
	/**
	 * @return the issuerUserID
	 */
	public final String getIssuerUserID() {
		return this.issuerUserID;
	}
	/**
	 * @param issuerUserID the issuerUserID to set
	 */
	public final void setIssuerUserID(final String issuerUserID) {
		this.issuerUserID = issuerUserID;
	}
	
	/**
	 * @return the creationTime
	 */
	public final Date getCreationTime() {
		return this.creationTime;
	}
	/**
	 * @param creationTime the creationTime to set
	 */
	public final void setCreationTime(final Date creationTime) {
		this.creationTime = creationTime;
	}
	
	/**
	 * @return the expirationTime
	 */
	public final Date getExpirationTime() {
		return this.expirationTime;
	}
	/**
	 * @param expirationTime the expirationTime to set
	 */
	public final void setExpirationTime(final Date expirationTime) {
		this.expirationTime = expirationTime;
	}
	
	/**
	 * @return the signatureType
	 */
	public final String getSignatureType() {
		return this.signatureType;
	}
	/**
	 * @param signatureType the signatureType to set
	 */
	public final void setSignatureType(final String signatureType) {
		this.signatureType = signatureType;
	}
	
	/**
	 * @return the validationResult
	 */
	public final SignatureValidationResult getValidationResult() {
		return this.validationResult;
	}
	/**
	 * @param validationResult the validationResult to set
	 */
	public final void setValidationResult(final SignatureValidationResult validationResult) {
		this.validationResult = validationResult;
	}
}
