package com.fenvonor.tools.security.crt.data;

import java.io.Serializable;
import java.util.Date;

/**
 * The class <code>CertificateData</code> provides a storage independent representation of certificate data. Can be used for domain
 * objects.
 * 
 */
public abstract class CertificateData implements Serializable {

	// ===========================================================================================
	// Static
	// ===========================================================================================

	// Unique serialization ID
	private static final long	serialVersionUID	= 7943619056653441095L;

	/**
	 * Old PGP format certificate
	 */
	public static final int	FROMAT_PGP_OLD	= 0;

	/**
	 * X.509 format certificate
	 */
	public static final int	FROMAT_X509		= 1;

	/**
	 * PGP format certificate
	 */
	public static final int	FROMAT_PGP		= 2;

	// ===========================================================================================
	// Instance Fields
	// ===========================================================================================

	private String							id;
	private String							description;
	/**
	 * Holds one of the FROMAT_ constants. isPgp treats both 0 and 2 as PGP, and isX509 accepts
	 * only 1.
	 */
	private int							format;
	private String							algorithm;
	private String							bitStrength;
	/**
	 * The Date objects are stored as passed to the setters, so later changes to those objects show
	 * through here.
	 */
	private Date							creationDate;
	private Date							expireDate;
	private boolean						privateKeyAvailable;

	// ===========================================================================================
	// Ctor
	// ===========================================================================================

	/**
	 * @param format
	 */
	public CertificateData(final int format) {
		super();

		// The subclass fixes the format at construction, though setFormat can still change it.
		// Both hashCode and equals depend on the format.
		this.format = format;
		// No private key is assumed until setPrivateKeyAvailable says otherwise.
		this.privateKeyAvailable = false;
	}

	// ===========================================================================================
	// Accessors
	// ===========================================================================================

	/**
	 * @return the algorithm
	 */
	public final String getAlgorithm() {
		return this.algorithm;
	}

	/**
	 * @param algorithm the algorithm to set
	 */
	public final void setAlgorithm(final String algorithm) {
		this.algorithm = algorithm;
	}

	/**
	 * @return the bitStrength
	 */
	public final String getBitStrength() {
		return this.bitStrength;
	}

	/**
	 * @param bitStrength the bitStrength to set
	 */
	public final void setBitStrength(final String bitStrength) {
		this.bitStrength = bitStrength;
	}

	/**
	 * @return the description
	 */
	public final String getDescription() {
		return this.description;
	}

	/**
	 * @param description the description to set
	 */
	public final void setDescription(final String description) {
		this.description = description;
	}

	/**
	 * @return the id
	 */
	public final String getId() {
		return this.id;
	}

	/**
	 * @param id the id to set
	 */
	public final void setId(final String id) {
		this.id = id;
	}

	/**
	 * @return the creationDate
	 */
	public final Date getCreationDate() {
		return this.creationDate;
	}

	/**
	 * @param creationDate the creationDate to set
	 */
	public final void setCreationDate(final Date creationDate) {
		this.creationDate = creationDate;
	}

	/**
	 * @return the expireDate
	 */
	public final Date getExpireDate() {
		return this.expireDate;
	}

	/**
	 * @param expireDate the expireDate to set
	 */
	public final void setExpireDate(final Date expireDate) {
		this.expireDate = expireDate;
	}

	/**
	 * @return the privateKeyAvailable
	 */
	public final boolean isPrivateKeyAvailable() {
		return this.privateKeyAvailable;
	}

	/**
	 * @param privateKeyAvailable the privateKeyAvailable to set
	 */
	public final void setPrivateKeyAvailable(final boolean privateKeyAvailable) {
		this.privateKeyAvailable = privateKeyAvailable;
	}

	/**
	 * @return the format
	 */
	public final int getFormat() {
		return this.format;
	}

	/**
	 * @param format the format to set
	 */
	public final void setFormat(final int format) {
		this.format = format;
	}

	// ===========================================================================================
	// Utility
	// ===========================================================================================

	/**
	 * @return <code>true</code> if PGP certificate
	 */
	public final boolean isPgp() {
		return format == FROMAT_PGP || format == FROMAT_PGP_OLD;
	}

	/**
	 * @return <code>true</code> if X509 certificate
	 */
	public final boolean isX509() {
		return format == FROMAT_X509;
	}

	// ===========================================================================================
	// Object
	// ===========================================================================================

	// @see java.lang.Object#hashCode()
	/**
	 * @return the hash code
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only format and id feed the hash, matching equals. For example, format 1 with a null id
		// gives 31 * (31 * 1 + 1) + 0 = 992. Changing id or format alters the hash, so an instance
		// must not be changed while it is held in a hash-based collection.
		result = prime * result + this.format;
		result = prime * result + ((this.id == null) ? 0 : this.id.hashCode());
		return result;
	}

	// @see java.lang.Object#equals(java.lang.Object)
	/**
	 * @param obj
	 * @return <code>true</code> if equal
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Because the check is instanceof, subclass instances pass it too. At this level equality
		// rests on format and id alone, and two null ids count as equal.
		if (!(obj instanceof CertificateData))
			return false;
		final CertificateData other = (CertificateData) obj;
		if (this.format != other.format)
			return false;
		if (this.id == null) {
			if (other.id != null)
				return false;
		}
		else if (!this.id.equals(other.id))
			return false;
		return true;
	}

	// @see java.lang.Object#toString()
	/**
	 * @return string representation
	 */
	@Override
	public String toString() {
		// Lists every field; fields that are null print as "null".
		final StringBuilder builder = new StringBuilder();
		builder.append("CertificateData [id="); //$NON-NLS-1$
		builder.append(this.id);
		builder.append(", description="); //$NON-NLS-1$
		builder.append(this.description);
		builder.append(", format="); //$NON-NLS-1$
		builder.append(this.format);
		builder.append(", algorithm="); //$NON-NLS-1$
		builder.append(this.algorithm);
		builder.append(", bitStrength="); //$NON-NLS-1$
		builder.append(this.bitStrength);
		builder.append(", creationDate="); //$NON-NLS-1$
		builder.append(this.creationDate);
		builder.append(", expireDate="); //$NON-NLS-1$
		builder.append(this.expireDate);
		builder.append(", privateKeyAvailable="); //$NON-NLS-1$
		builder.append(this.privateKeyAvailable);
		builder.append("]"); //$NON-NLS-1$
		return builder.toString();
	}
}
