package com.fenvonor.tools.security.crt.data;

import java.io.Serializable;
import java.util.Date;

/**
 * An abstract superclass for all certificate types.
 * 
 */
public abstract class CertificateData implements Serializable {

	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 7943619056653441095L;

	/** Marks a certificate in PGP format (old coding). */
	public static final int FROMAT_PGP_OLD = 0;
	/** Marks a certificate in X509 format. */
	public static final int FROMAT_X509 = 1;
	/** Marks a certificate in PGP format. */
	public static final int FROMAT_PGP = 2;
	
	/**
	 * Together with format, id alone decides equals and hashCode.
	 */
	private String id;
	private String description;
	private String algorithm;
	private String bitStrength;
	private Date creationDate;
	private Date expireDate;
	
	/**
	 * Stays false until a caller sets it.
	 */
	private boolean privateKeyAvailable;
	
	/** Contains the certificate format this certificate is based on (x509 or pgp). */
	private int format;
	
	/**
	 * Creates a new certificate entry on base of the
	 * given certificate format (x509 or pgp).
	 *
	 * @param format The certificate format to be used.
	 */
	public CertificateData(int format) {
		// The value is not checked. Any value other than 0, 1 or 2 makes both isPgpFormat and
		// isX509Format return false.
		this.format = format;
		this.privateKeyAvailable = false;
	}
	
	/**
	 * Returns the certificates algorithm.
	 *
	 * @return The certificates algorithm.
	 */
	public final String getAlgorithm() {
		return algorithm;
	}

	/**
	 * Sets the certificates algorithm.
	 *
	 * @param algorithm The algorithm to be set.
	 */
	public final void setAlgorithm(final String algorithm) {
		this.algorithm = algorithm;
	}

	/**
	 * Returns the certificates bit-strength in string form.
	 * 
	 * @return The certificates bit-strength in string form.
	 */
	public final String getBitStrength() {
		return bitStrength;
	}

	/**
	 * Sets the certificates bit-strength on base of the given number (string).
	 * 
	 * @param bitStrength The bit-strength to be set.
	 */
	public final void setBitStrength(final String bitStrength) {
		this.bitStrength = bitStrength;
	}

	/**
	 * Returns an arbitrary string description of the certificate.
	 * 
	 * @return The certificates description.
	 */
	public final String getDescription() {
		return description;
	}

	/**
	 * Sets an arbitrary string description for the certificate.
	 * 
	 * @param description The description to be set.
	 */
	public final void setDescription(final String description) {
		this.description = description;
	}

	/**
	 * Returns the certificates id.
	 * 
	 * @return The certificates id.
	 */
	public final String getId() {
		return id;
	}

	/**
	 * Sets the certificates id.
	 * 
	 * @param id The id to be set.
	 */
	public final void setId(final String id) {
		this.id = id;
	}

	public final Date getCreationDate() {
		return creationDate;
	}

	public final void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public final Date getExpireDate() {
		return expireDate;
	}

	public final void setExpireDate(Date expireDate) {
		this.expireDate = expireDate;
	}

	public final int getFormat() {
		return format;
	}

	/**
	 * Format and id feed hashCode. Changing either while the object is in a hashed collection
	 * makes it impossible to find there.
	 */
	public final void setFormat(final int format) {
		this.format = format;
	}

	public final boolean isPrivateKeyAvailable() {
		return privateKeyAvailable;
	}

	public final void setPrivateKeyAvailable(boolean privateKeyAvailable) {
		this.privateKeyAvailable = privateKeyAvailable;
	}

	/**
	 * Returns <code>true</code> if the certificate can be described as a
	 * 'PGP format' certificate. There are two PGP certificate types: Old and new.
	 * Both old and new PGP certificates return <code>true</code>.
	 * @return <code>true</code> if the certificate is in 'PGP format'.
	 */
	public final boolean isPgpFormat() {
		// Values 0 and 2 both count as PGP.
		return format == FROMAT_PGP || format == FROMAT_PGP_OLD; 
	}

	/**
	 * Returns <code>true</code> if the certificate is in 'X509 format'.
	 * @return <code>true</code> if the certificate is in 'X509 format'.
	 */
	public final boolean isX509Format() {
		return format == FROMAT_X509; 
	}
	
	@Override
	public int hashCode() {
		// Hashes only format and id, in step with equals. Objects that are equal must give the
		// same hash.
		final int prime = 31;
		int result = 1;
		result = prime * result + format;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Any subclass passes this check. At this level, only format and id are compared.
		if (! (obj instanceof CertificateData)) {
			return false;
		}
		CertificateData other = (CertificateData) obj;
		
		if (format != other.format)
			return false;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "CertificateData [id=" + id + ", description=" + description	+ 
				", format=" + format + ", algorithm=" + algorithm + ", bitStrength=" + bitStrength + 
				", creationDate=" + creationDate + ", expireDate=" + expireDate + 
				", privateKeyAvailable=" + privateKeyAvailable + "]";
	}
	
}
