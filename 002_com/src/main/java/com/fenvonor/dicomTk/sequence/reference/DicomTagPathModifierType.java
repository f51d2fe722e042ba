package com.fenvonor.dicomTk.sequence.reference;

/**
 * Enumation to represent the modifiers for the classes {@link DicomTagPathPart}
 * and {@link DicomTagPathCondition}.
 * <p>
 * In case of sequences, the modifier selects which elements have to be
 * considered.
 */
public enum DicomTagPathModifierType {

	/** no modifier found */
	NONE,
	/** select all elements within this sequence */
	ALL,
	/** insert a new element into this sequence */
	NEW,
	/** select only the first element within this sequence */
	FIRST,
	/** select only the last element within this sequence */
	LAST,
	/** select less items within this sequence */
	LESS,
	/** select greater items within this sequence */
	GREATER,
	/** select by condition within this sequence*/
	CONDITION;
}
