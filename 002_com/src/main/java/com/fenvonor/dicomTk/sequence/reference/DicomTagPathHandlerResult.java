package com.fenvonor.dicomTk.sequence.reference;

/**
 * Returned by handler callbacks to steer the walk along a path.
 */
public enum DicomTagPathHandlerResult {
	/** Process DICOM tag and all children of the next/found {@link DicomTagPathPart}. */
	CONTINUE,
	/** Terminate the current processing. */
	TERMINATE,
	/** Process the next/found {@link DicomTagPathPart} but skip all children. */
	SKIP_SUBTREE;
}
