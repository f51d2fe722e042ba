/*
 * Holds the participant object type codes 1 to 4 as boxed Short constants; compare them with
 * equals rather than ==.
 */
package com.fenvonor.jiveX.general.data.atna.codes;

public class ParticipantObjectTypeCode {
	
	public static final Short PERSON 		 	= Short.valueOf("1");
	public static final Short SYSTEM_OBJECT     = Short.valueOf("2");
	public static final Short ORGANIZATION      = Short.valueOf("3");
	public static final Short OTHER 			= Short.valueOf("4");
	
	private ParticipantObjectTypeCode() {};
	
}
