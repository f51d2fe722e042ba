/*
 * Holds two string codes for a document availability status.
 */
package com.fenvonor.jiveX.general.data.pojo;

public class DocumentAvailabilityStatus {
	public static final String STATUS_AV = "AV";
	public static final String STATUS_OB = "OB";
}
