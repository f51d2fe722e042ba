package com.fenvonor.dicomTk.sequence.reference;

/**
 * Ways a path step selects sequence items, chosen by the parser.
 */
public enum ItemModifier {
	NONE,
	ALL,
	NEW,
	FIRST,
	LAST,
	LESS,
	GREATER,
	CONDITION,
}
