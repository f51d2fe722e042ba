/*
 * Eight processing stages; declaration order fixes their ordinal and compareTo order.
 */
package com.fenvonor.jiveX.general.data.job;

public enum ProcessingStatus {
	PREPARE_SERIES,
	PREPARE_IMAGES,
	COPY,
	VERIFY,
	UPDATE_IMAGES,
	DELETE,
	FINISH_IMAGES,
	FINISH_SERIES
}
