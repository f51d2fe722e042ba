/*
 * Defines the participant object role codes as boxed Short constants numbered 1 through 26, one
 * per role, with no gaps or repeated values, so each number maps back to exactly one field. Each
 * value comes from Short.valueOf on a decimal string, which would throw NumberFormatException
 * during class initialization if a string were not a valid short. Compare the fields with equals,
 * and note that unboxing a null Short throws NullPointerException.
 */
package com.fenvonor.jiveX.general.data.atna.codes;

public class ParticipantObjectTypeCodeRole {
	
	public static final Short PATIENT 		 				= Short.valueOf("1");
	public static final Short LOCATION                      = Short.valueOf("2");
	public static final Short REPORT                        = Short.valueOf("3");
	public static final Short RESOURCE 						= Short.valueOf("4");
	public static final Short MASTER_FILE 					= Short.valueOf("5");
	public static final Short USER 							= Short.valueOf("6");
	public static final Short LIST 		 					= Short.valueOf("7");
	public static final Short DOCTOR                        = Short.valueOf("8");
	public static final Short SUBSCRIBER 					= Short.valueOf("9");
	public static final Short GUARANTOR 					= Short.valueOf("10");
	public static final Short SECURITY_USER_ENTITY 			= Short.valueOf("11");
	public static final Short SECURITY_USER_GROUP 			= Short.valueOf("12");
	public static final Short SECURITY_RESOURCE		 		= Short.valueOf("13");
	public static final Short SECURITY_GRANUALARITY_DEFINITION 	= Short.valueOf("14");
	public static final Short PROVIDER 		 				= Short.valueOf("15");
	public static final Short REPORT_DESTINATION             = Short.valueOf("16");
	public static final Short REPORT_LIBRARY 				= Short.valueOf("17");
	public static final Short SCHEDULE 						= Short.valueOf("18");
	public static final Short CUSTOMER 		 				= Short.valueOf("19");
	public static final Short JOB 							= Short.valueOf("20");
	public static final Short JOB_STREAM                    = Short.valueOf("21");
	public static final Short TABLE                         = Short.valueOf("22");
	public static final Short ROUTING_CRITERIA		 		= Short.valueOf("23");
	public static final Short QUERY 		 				= Short.valueOf("24");
	public static final Short EXPORT 		 				= Short.valueOf("25");
	/**
	 * IMPORT holds 26, the highest value, so a new role should take 27 to keep the numbers unique.
	 */
	public static final Short IMPORT 		 				= Short.valueOf("26");
	
	
	private ParticipantObjectTypeCodeRole() {};
	
}
