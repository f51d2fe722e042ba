package com.fenvonor.jiveX.general.data.event.rv;

import com.fenvonor.jiveX.general.message.JiveMessage;

/**
 * Class representing a event having to do with JiveX messages and their sending.
 */
public class RVEventJiveMessaging extends RVEvent<RVEventJiveMessaging.RVEventJiveMessagingType> {

	private static final long serialVersionUID = -4440868593063123444L;

	/**
	 * Types of JiveMessaging events.
	 * 
	 */
	public static enum RVEventJiveMessagingType implements RVEventType {
		/**
		 * Message is sent
		 */
		SEND,
		/**
		 * Message has been received
		 */
		RECEIVE;
	}

	/**
	 * The content of the message.
	 */
	private static final String JIVE_MESSAGE = "JIVE_MESSAGE";

	/**
	 * Constructor.
	 * 
	 * @param group The event group.
	 * @param type The type of the event.
	 */
	public RVEventJiveMessaging(final RVEventGroup group, final RVEventJiveMessagingType type) {
		super(group, type);
	}

	/**
	 * The message content.
	 * 
	 * @return A JiveMessage object containing the message content or null, if no message has ever been set with
	 *         the {@link #setMessage(JiveMessage)} method.
	 */
	public JiveMessage getMessage() {
		// Null if nothing was set or null was set. Throws ClassCastException if the key was filled
		// with another type through putProperty.
		return getValue(JIVE_MESSAGE, JiveMessage.class);
	}

	/**
	 * Sets the message content.
	 * 
	 * @param message The message content.
	 */
	public void setMessage(final JiveMessage message) {
		// Kept as a property, so the message takes part in equals and hashCode.
		putProperty(JIVE_MESSAGE, message);
	}
}
