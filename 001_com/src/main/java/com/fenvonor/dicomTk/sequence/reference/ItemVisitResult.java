package com.fenvonor.dicomTk.sequence.reference;

/**
 * Tells the walk to go on, stop, or skip an item's subtree.
 */
public enum ItemVisitResult {
	CONTINUE,
	TERMINATE,
	SKIP_SUBTREE
}
