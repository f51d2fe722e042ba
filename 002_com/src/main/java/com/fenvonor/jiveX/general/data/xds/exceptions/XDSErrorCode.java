package com.fenvonor.jiveX.general.data.xds.exceptions;

import java.io.Serializable;
import java.util.Objects;

/**
 * <p>
 * Describes an XDS error code with all its details
 * <ul>
 * <li>error code</li>
 * <li>default text of the error code</li>
 * </ul>
 * </p>
 * 
 */
public class XDSErrorCode implements Serializable {

	private static final long serialVersionUID = 1L;
	private String errorCode;
	private String discussion;

	/**
	 * Default constructor
	 */
	public XDSErrorCode() {

	}

	/**
	 * Constructor to initialize a new XDSErrorCode and to set contained the
	 * <ul>
	 * <li>error code.</li>
	 * <li>discussion.</li>
	 * </ul>
	 * @param errorCode
	 * @param discussion
	 */
	public XDSErrorCode(String errorCode, String discussion) {
		// Either value may be null; equals, hashCode and toString all accept that.
		this.errorCode = errorCode;
		this.discussion = discussion;
	}

	/**
	 * Method to get the error code of this errorCode.
	 * @return error code of this error code object.
	 */
	public String getErrorCode() {
		return this.errorCode;
	}

	/**
	 * Method to get the discussion of this errorCode.
	 * @return discussion of this errorCode
	 */
	public String getDiscussion() {
		return this.discussion;
	}

	/**
	 * Hash code method for the attributes
	 * <ul>
	 * <li>discussion</li>
	 * <li>error code</li>
	 * </ul>
	 */
	@Override
	public int hashCode() {
		// Uses the same two fields as equals; change both together or equal objects stop hashing
		// alike.
		return Objects.hash(discussion, errorCode);
	}

	/**
	 * Equals method for the attributes
	 * <ul>
	 * <li>discussion</li>
	 * <li>error code</li>
	 * </ul>
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match, so an instance of a subclass is never equal to a plain XDSErrorCode.
		if (getClass() != obj.getClass())
			return false;
		XDSErrorCode other = (XDSErrorCode) obj;
		return Objects.equals(discussion, other.discussion)
				&& Objects.equals(errorCode, other.errorCode);
	}
	
	
	/**
	 * Method to get this Object as a String.
	 */
	@Override
	public String toString() {
		// Unset fields print as the text "null".
		return "XDSErrorCode [Code: " + errorCode + "; Discussion: " + discussion + "]";

	}

}
