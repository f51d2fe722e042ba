package com.fenvonor.dicomTk.util;

import java.util.regex.Pattern;

/**
 * Holds the root OIDs and the group numbers that become one arc of generated OIDs.
 */
public class OIDParameter 
{	
	public final static String VISUS_ROOT_OID = "1.2.276.0.76.3.1.260";
	public final static String JIVEX_ROOT_OID = VISUS_ROOT_OID  + ".1";
	
	
	/**
	 * These constants define ID values for 
	 * the different OID groups, which become
	 * part of the generated OIDs.
	 * It is very important not to change
	 * these values because the group IDs preserve
	 * the uniqueness of generated OIDs.
	 * 
	 */
	protected final static int JIVE_GENERAL_OID_GROUP = 0;

	/**
	 * The OID group for XDS DocumentSource UIDs
	 */
	public final static int JIVE_DOCUMENT_SOURCE_GROUP = 52;
	
	/**
	 * The OID group for XDS repository UIDs
	 */
	public final static int JIVE_DOCUMENT_REPOSITORY_GROUP = 53;
	
	/**
	 * The OID group for XDS DocumentEntry UIDs
	 */
	public final static int JIVE_DOCUMENT_OID_GROUP = 54;
	
	
	/**
	 * The OID group for JIVE ValueSet
	 */
	public final static int JIVE_VALUSET_GROUP = 55;
	
	/**
	 * The OID group for JIVE SubmissionSet
	 */
	public final static int JIVE_SUBMISSION_SET_GROUP = 56;
	
	/**
	 * The OID group for JIVE relations
	 */
	public final static int JIVE_RELATION_GROUP = 57;
		
	/**
	 * The first arc must be 0 to 2. A multi-digit arc must not start with 0: "1.2.840.10008"
	 * matches, "1.2.0840" does not.
	 */
	public final static Pattern OID_PATTERN = Pattern.compile("^([0-2]\\.)((\\d|[1-9]\\d+)(\\.|$))*$");
	
	private OIDParameter() {}
}
