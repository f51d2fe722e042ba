package com.fenvonor.jiveX.general.message;

import com.fenvonor.tools.lang.StringTool;

/**
 * Kann vom IL nach dem Abschluss eines Requests verschickt werden.
 * 
 * 
 */
public final class ImageRequestCompletedMessage implements JiveMessage {
	private static final long serialVersionUID = -3582758510867442671L;
	
	private final String requestID;
	
	/**
	 * The ID passes through StringTool on the way in and again in getRequestID, whose contract
	 * says it never returns null.
	 */
	public ImageRequestCompletedMessage(String requestID) {
		this.requestID = StringTool.emptyToNull(requestID);
	}
	
	/**
	 * Liefert die RequestID zurueck. 
	 * @return Es wird niemals {@code null} geliefert.
	 */
	public final String getRequestID() {
		return StringTool.nullToEmpty(requestID);
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public final String toString() {
		// Prints the stored field, not getRequestID, so the output can differ from what the getter
		// returns.
		String NL = System.getProperty("line.separator");
		
		return getClass().getSimpleName() + ":" + NL +
				"Request ID " + requestID;
	}
	
}
