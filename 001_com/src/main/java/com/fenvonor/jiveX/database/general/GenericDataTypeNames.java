/*
 * Constant names for the generic data types; their texts are the same eleven values that
 * GenericDataTypeNamesEnum carries as display texts.
 */
package com.fenvonor.jiveX.database.general;

public interface GenericDataTypeNames {

	String TYPE_PATIENT = "Patient";
	String TYPE_SERIES = "Series";
	String TYPE_STUDY = "Study";
	String TYPE_INSTANCE = "Instance";
	String TYPE_RESULT = "Result";
	String TYPE_PS = "PS";
	String TYPE_SR = "SR";
	String TYPE_KEY_OBJECT = "KeyObject";

	String TYPE_DEMO = "Demo";
	String TYPE_VISIT = "Visit";
	String TYPE_MOVEMENT = "Movement";

}
