/*
 * Lists the stages of a participant object's data life cycle as primitive short constants,
 * numbered 1 to 15 in the order shown.
 */
package com.fenvonor.jiveX.general.data.atna.codes;

/**
 * Defines the data life cycle values for participant objects.
 */
public class ParticipantObjectDataLifeCycle {
	// prevent instantiation
	private ParticipantObjectDataLifeCycle() {
	}

	// available values
	public static final short ORIGINATION_OR_CREATION = 1;
	/**
	 * Values rise by one per stage with no gaps or duplicates, so the next unused number is 16.
	 */
	public static final short IMPORT_OR_COPY_FROM_ORIGINAL = 2;
	public static final short AMENDMENT = 3;
	public static final short VERIFICATION = 4;
	public static final short TRANSLATION = 5;
	public static final short ACCESS_OR_USE = 6;
	public static final short DEIDENTIFICITION = 7;
	public static final short AGGREGATION_SUMMARIZATION_DERIVATION = 8;
	public static final short REPORT = 9;
	public static final short EXPORT_OR_COPY_TO_TARGET = 10;
	public static final short DISCLOSURE = 11;
	public static final short RECEIPT_OF_DISCLOSURE = 12;
	public static final short ARCHIVING = 13;
	public static final short LOGICAL_DELETION = 14;
	public static final short PERMANENT_ERASURE_PHYSICAL_DESTRUCTION = 15;
}
