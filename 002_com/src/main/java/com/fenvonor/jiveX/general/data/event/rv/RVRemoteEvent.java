package com.fenvonor.jiveX.general.data.event.rv;

/**
 * An extended event object for events that may be initiated by remote jiveX
 * processes.
 */
public abstract class RVRemoteEvent<T extends RVEventType> extends RVEvent<T> {

	/**
	 * Property key determining if the event was initiated by a remote process
	 * or locally.
	 */
	private static final String IS_REMOTE_EVENT = "IS_REMOTE_EVENT";

	/**
	 * Property key giving the remote ip address of the event initiator.
	 */
	private static final String SOURCE_IP = "SOURCE_IP";

	/**
	 * Instantiates an event and sets the event type and group. A property for
	 * the event creation time is added and the event is marked as local.
	 * 
	 * @param group
	 *            The group this event belongs to.
	 * @param type
	 *            The type of this event.
	 */
	public RVRemoteEvent(final RVEventGroup group, final T type) {
		super(group, type);
		// Stored explicitly so the key exists from construction on. As a property it also affects
		// equals and hashCode.
		putProperty(IS_REMOTE_EVENT, false);
	}

	/**
	 * Determines if the event was initiated by a remote jiveX process.
	 * 
	 * @return <code>true</code> if the event was sent from a remote jiveX
	 *         process, <code>false<code> if the event was initiated locally.
	 */
	public boolean isRemoteEvent() {
		// Falls back to false if the entry was overwritten with null.
		return getValue(IS_REMOTE_EVENT, Boolean.class, Boolean.FALSE);
	}

	/**
	 * Marks this event as a remote event.
	 */
	public void setRemoteEvent() {
		putProperty(IS_REMOTE_EVENT, true);
	}

	/**
	 * Sets the source ip of this remote event.
	 * 
	 * @param ip
	 *            The source ip of this remote event.
	 */
	public void setSourceIP(final String ip) {
		putProperty(SOURCE_IP, ip);
	}

	/**
	 * Returns the source ip of this remote event.
	 * 
	 * @return The source ip of this remote event.
	 */
	public String getSourceIP() {
		// Null until setSourceIP is called; setRemoteEvent does not fill it.
		return getValue(SOURCE_IP, String.class);
	}
}
