/*
 * Defines boxed Short access point type constants, each parsed once from a digit string with
 * Short.valueOf.
 */
package com.fenvonor.jiveX.general.data.atna.codes;

public class NetworkAccessPointTypeCode {
	public static final Short MACHINE_NAME_INCLUDING_DNS_NAME = Short.valueOf("1");
	public static final Short IP_ADDRESS= Short.valueOf("2");
	public static final Short TELEPHONE_NUMBER = Short.valueOf("3");
	public static final Short URI = Short.valueOf("5");
	
	private NetworkAccessPointTypeCode() {
		
	}
}
