/*
 * Bundles a series query message and an image request message into one redirectable message. Both
 * are fixed at construction and are not checked, so either may be null.
 */
package com.fenvonor.jiveX.general.message;

public class ClientIntegrationRequestMessage extends AbstractRedirectableMessage{

	private static final long serialVersionUID = -5646846287624L;

	public static final String id = "ClientIntegrationRequestMessage";

	private final RequestSeriesResultRowSetMessage queryMessage;
	private final ImageRequestMessage imageMessage;

	public ClientIntegrationRequestMessage(RequestSeriesResultRowSetMessage queryMessage,
			ImageRequestMessage imageMessage) {
		this.queryMessage = queryMessage;
		this.imageMessage = imageMessage;
	}

	public RequestSeriesResultRowSetMessage getQueryMessage() {
		return queryMessage;
	}

	public ImageRequestMessage getImageMessage() {
		return imageMessage;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("ClientIntegrationRequestMessage=[");
		// The separator comes first, so the output begins "ClientIntegrationRequestMessage=[,
		// queryMessage=". Each part uses its own toString, or prints "null".
		sb.append(", queryMessage=" + queryMessage);
		sb.append(", imageMessage=" + imageMessage);
		sb.append("]");

		return sb.toString();
	}

}
