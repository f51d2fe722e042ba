/*
 * Signals that the image request with a given ID has finished, and carries a free-text reason.
 * When stored, the ID passes through StringTool.emptyToNull; when read, it passes through
 * StringTool.nullToEmpty.
 */
package com.fenvonor.jiveX.general.message;

import com.fenvonor.tools.lang.StringTool;

/**
 * Message signalling the completion of a specific image request.
 * 
 */
public final class ImageRequestCompletedMessage implements JiveMessage {

	private static final long serialVersionUID = -3582758510867442671L;

	/** The reason for completion of the request */
	private final String			requestReason;

	private final String			requestID;

	public ImageRequestCompletedMessage(final String newRequestID, final String newRequestReason) {
		requestID = StringTool.emptyToNull(newRequestID);
		requestReason = newRequestReason;
	}

	public final String getRequestID() {
		return StringTool.nullToEmpty(requestID);
	}

	public String getRequestReason() {
		return requestReason;
	}

	@Override
	public final String toString() {
		final String newLine = System.getProperty("line.separator");
		// Prints the stored requestID field directly rather than getRequestID, so its text can
		// differ from what the getter returns.
		return getClass().getSimpleName() + ":" + newLine + "Request ID " + requestID + "; requestReason:" + requestReason;
	}
}
