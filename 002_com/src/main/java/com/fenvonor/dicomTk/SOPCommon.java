package com.fenvonor.dicomTk;

/**
 * <pre>
 * Class grouping information about a sop:
 * 
 * This class simply provides a pair &lt;SOPInstanceUID : SOPClassUID&gt;
 * </pre>
 */
public class SOPCommon {

	/* Instance properties. */
	private String sOPInstanceUID;
	/**
	 * Both UIDs stay null until set, either through the two-argument constructor or through the
	 * setters.
	 */
	private String sOPClassUID;

	// ------------------------------------------------------------------------------

	/* Constructors. */

	/**
	 * Constructor.
	 */
	public SOPCommon() {
		super();
	}

	/**
	 * Constructor.
	 * 
	 * @param sopInstanceUID the SOP instance uid
	 * @param sopClassUID    the SOP class uid
	 */
	public SOPCommon(String sopInstanceUID, String sopClassUID) {
		super();
		this.sOPClassUID = sopClassUID;
		this.sOPInstanceUID = sopInstanceUID;
	}

	// ------------------------------------------------------------------------------

	/* Accessors. */

	/**
	 * Returns the sOPInstanceUID field.
	 * 
	 * @return sOPInstanceUID.
	 */
	public String getSOPInstanceUID() {
		return this.sOPInstanceUID;
	}

	/**
	 * Sets the sOPInstanceUID field.
	 * 
	 * @param sOPInstanceUID
	 */
	public void setSOPInstanceUID(String sOPInstanceUID) {
		this.sOPInstanceUID = sOPInstanceUID;
	}

	/**
	 * Returns the sOPClassUID field.
	 * 
	 * @return sOPClassUID.
	 */
	public String getSOPClassUID() {
		return this.sOPClassUID;
	}

	/**
	 * Sets the sOPClassUID field.
	 * 
	 * @param sOPClassUID
	 */
	public void setSOPClassUID(String sOPClassUID) {
		this.sOPClassUID = sOPClassUID;
	}

	// --------------------------------------------------------------------------------

	/* Other methods */

	/**
	 * Compares two objects for equality. Returns a boolean that indicates whether
	 * this object is equivalent to the specified object.
	 * 
	 * @param o The Object to be compared.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (o instanceof SOPCommon) {

			// Each UID matches when both sides are null or both are equal strings. A null never
			// equals a non-null value, not even the text "null".
			SOPCommon other = (SOPCommon) o;
			/* Two instances are equal if both their class uids and instance uids are equal. */
			if (((this.sOPClassUID == null && other.sOPClassUID == null)
					|| (this.sOPClassUID != null && other.sOPClassUID != null && this.sOPClassUID.equals(other.sOPClassUID)))
					&& ((this.sOPInstanceUID == null && other.sOPInstanceUID == null)
							|| (this.sOPInstanceUID != null && other.sOPInstanceUID != null
									&& this.sOPInstanceUID.equals(other.sOPInstanceUID)))) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Compute a hashCode for this object
	 * 
	 * @return the hashcode computed for this object.
	 */
	@Override
	public int hashCode() {
		// Equal pairs always render the same string, so this stays consistent with equals. A null
		// field renders as "null", so (null, x) and ("null", x) share a hash without being equal.
		// The setters change the hash, so a pair must not be changed while a hash-based collection
		// holds it.
		return toString().hashCode();
	}

	/**
	 * Returns a debug string that can be used for logging messages
	 * 
	 * @return String the debug string.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// This format feeds hashCode, so changing it changes every hash.
		sb.append(sOPInstanceUID).append(", ").append(sOPClassUID);
		return sb.toString();
	}
}
