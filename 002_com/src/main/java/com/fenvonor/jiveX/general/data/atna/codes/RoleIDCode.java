/*
 * Declares role ID codes as interface constants, which are implicitly public, static and final, so
 * any class implementing RoleIDCode can use the names unqualified.
 */
package com.fenvonor.jiveX.general.data.atna.codes;

import com.fenvonor.jiveX.features.atna.pojo.CodedValueType;

public interface RoleIDCode {
	// DICOM codes for roleID
	public static final CodedValueType APPLICATION 			= CodeBuilder.getDCMCode("110150", "Application");
	public static final CodedValueType APPLICATION_LAUNCHER	= CodeBuilder.getDCMCode("110151", "Application Launcher");
	public static final CodedValueType DESTINATION 			= CodeBuilder.getDCMCode("110152", "Destination");
	public static final CodedValueType SOURCE 				= CodeBuilder.getDCMCode("110153", "Source");
	public static final CodedValueType DESTINATION_MEDIA 	= CodeBuilder.getDCMCode("110154", "Destination Media");
	public static final CodedValueType SOURCE_MEDIA 		= CodeBuilder.getDCMCode("110155", "Source Media");

	// IHE role IDs, same code values with IHE display names
	public static final CodedValueType IHE_DESTINATION 		= CodeBuilder.getDCMCode("110152", "Destination Role ID");	
	/**
	 * Like the pair above it, IHE_SOURCE shares its code value with SOURCE, so any check on the
	 * code value alone cannot tell the two apart.
	 */
	public static final CodedValueType IHE_SOURCE 			= CodeBuilder.getDCMCode("110153", "Source Role ID");	
}
