/*
 * Maps storage commitment failure reason codes to short text for messages. The int constants are
 * boxed into a static Hashtable when the class loads. get looks a code up, and toString formats
 * the code with its hex form and text.
 */
package com.fenvonor.dicomTk.storagecommitment;

import com.fenvonor.dicomTk.util.DicomUtils;

import java.util.Hashtable;

public class CommitmentFailureReason {

	public CommitmentFailureReason() {
	}

	public final static int PROCESSING_FAILURE = 0x0110;
	public final static String PROCESSING_FAILURE_String = "Processing failure";
	public final static int NO_SUCH_OBJECT_INSTANCE = 0x0112;
	public final static String NO_SUCH_OBJECT_INSTANCE_String = "No such object instance";
	public final static int RESOURCE_LIMITATION = 0x0213;
	public final static String RESOURCE_LIMITATION_String = "Resource limitation";
	public final static int REFERENCED_SOP_CLASS_NOT_SUPPORTED = 0x0122;
	public final static String REFERENCED_SOP_CLASS_NOT_SUPPORTED_String = "Referenced SOP Class not supported";
	public final static int CLASS_INSTANCE_CONFLICT = 0x0119;
	public final static String CLASS_INSTANCE_CONFLICT_String = "Class / Instance conflict";
	public final static int DUPLICATE_TRANSACTION_UID = 0x0131;
	public final static String DUPLICATE_TRANSACTION_UID_String = "Duplicate transaction UID";

	/**
	 * Keys are Integer objects autoboxed from the int constants, so a lookup with an Integer of
	 * equal value finds them.
	 */
	static Hashtable map = new Hashtable();
	
	static {
	    map.put(PROCESSING_FAILURE, PROCESSING_FAILURE_String);
	    map.put(NO_SUCH_OBJECT_INSTANCE, NO_SUCH_OBJECT_INSTANCE_String);
	    map.put(RESOURCE_LIMITATION, RESOURCE_LIMITATION_String);
	    map.put(REFERENCED_SOP_CLASS_NOT_SUPPORTED, REFERENCED_SOP_CLASS_NOT_SUPPORTED_String);
	    map.put(CLASS_INSTANCE_CONFLICT, CLASS_INSTANCE_CONFLICT_String);
	    map.put(DUPLICATE_TRANSACTION_UID, DUPLICATE_TRANSACTION_UID_String);
	  }
	  /**
	   * Returns "unknown" for any code not in the table, for example 0x0999.
	   */
	  public final static String get(Integer status) {
	    Object value = map.get(status);
	    if (value == null)
	      return "unknown";
	    return (String) value;
	  }

	  /**
	   * A null code gives an empty string; otherwise the result holds the four-digit hex code and
	   * the text from get as two bracketed parts separated by two spaces.
	   */
	  public static String toString(Integer e) {
	    if (e == null)
	      return "";
	    return new String("[0x" + DicomUtils.toFourDigitHexString(e.intValue()) + "]  ["
	        + get(e) + "]");
	  }

}
