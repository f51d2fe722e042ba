package com.fenvonor.tools.security.crt.data;

import java.io.Serializable;
import java.util.Date;

/**
 * Base class of certificate.
 *
 */
public abstract class CertificateData implements Serializable {
	private static final long serialVersionUID = 7943619056653441095L;

	/** Old PGP format. */
	public static final int FROMAT_PGP_OLD = 0;
	/** X.509 format. */
	public static final int FROMAT_X509 = 1;
	/** PGP format. */
	public static final int FROMAT_PGP = 2;

	/**
	 * Only format and id take part in equals and hashCode. The other fields are descriptive and
	 * can change without affecting identity.
	 */
	private String id;
	private String description;
	private int format;
	private String algorithm;
	private String bitStrength;
	private Date creationDate;
	private Date expireDate;
	private boolean privateKeyAvailable;

	/** Create. */
	public CertificateData(int format) {
		// privateKeyAvailable stays false until setPrivateKeyAvailable is called.
		this.format = format;
		this.privateKeyAvailable = false;
	}

	/** @return Returns the algorithm name. */
	public final String getAlgorithm() {
		return algorithm;
	}

	/** Set the algorithm. */
	public final void setAlgorithm(String algorithm) {
		this.algorithm = algorithm;
	}

	/** Returns the bit strength of the key. */
	public final String getBitStrength() {
		return bitStrength;
	}

	/** Sets the bit strength. */
	public final void setBitStrength(String bitStrength) {
		this.bitStrength = bitStrength;
	}

	/** Returns a description. */
	public final String getDescription() {
		return description;
	}

	/** Sets a description. */
	public final void setDescription(String description) {
		this.description = description;
	}

	/** Returns the id. */
	public final String getId() {
		return id;
	}

	/** Sets the id. */
	public final void setId(String id) {
		this.id = id;
	}

	/** Returns the creation date. */
	public final Date getCreationDate() {
		return creationDate;
	}

	/** Sets the creation date. */
	public final void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	/** Returns the expiry date. */
	public final Date getExpireDate() {
		return expireDate;
	}

	/** Sets the expiry date. */
	public final void setExpireDate(Date expireDate) {
		this.expireDate = expireDate;
	}

	/**
	 * Returns the format.
	 *
	 * @see {@link CertificateData#FROMAT_PGP_OLD}
	 * @see {@link CertificateData#FROMAT_X509}
	 * @see {@link CertificateData#FROMAT_PGP}
	 */
	public final int getFormat() {
		return format;
	}

	/**
	 * Sets the format.
	 *
	 * @see {@link CertificateData#FROMAT_PGP_OLD}
	 * @see {@link CertificateData#FROMAT_X509}
	 * @see {@link CertificateData#FROMAT_PGP}
	 */
	public final void setFormat(int format) {
		this.format = format;
	}

	/** Returns if the certificate contains a private key. */
	public final boolean isPrivateKeyAvailable() {
		return privateKeyAvailable;
	}

	/** Sets if a private key is available. */
	public final void setPrivateKeyAvailable(boolean privateKeyAvailable) {
		this.privateKeyAvailable = privateKeyAvailable;
	}

	/** Returns if the format is PGP.<br>
	 * This includes both the old and the current PGP format. */
	public final boolean isPgp() {
		// FROMAT_PGP_OLD (0) and FROMAT_PGP (2) both count as PGP. Any value outside 0..2 is
		// neither PGP nor X.509.
		return format == FROMAT_PGP || format == FROMAT_PGP_OLD;
	}

	/** Returns if the format is X.509. */
	public final boolean isX509() {
		return format == FROMAT_X509;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses the same fields as equals, so equal objects hash alike. A null id contributes 0.
		result = prime * result + format;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// instanceof lets different subclasses compare equal here when format and id match.
		// Subclasses add their own checks on top.
		if (!(obj instanceof CertificateData)) {
			return false;
		}
		CertificateData other = (CertificateData) obj;
		if (format != other.format) {
			return false;
		}
		// Two null ids count as equal.
		if (id == null) {
			if (other.id != null) {
				return false;
			}
		} else if (!id.equals(other.id)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "CertificateData [id=" + id + ", description=" + description + ", format=" + format
			+ ", algorithm=" + algorithm + ", bitStrength=" + bitStrength + ", creationDate="
				+ creationDate + ", expireDate=" + expireDate + ", privateKeyAvailable="
					+ privateKeyAvailable + "]";
	}
}
