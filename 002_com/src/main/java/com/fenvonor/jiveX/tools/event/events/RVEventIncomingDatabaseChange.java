/*
 * Database event with its type fixed to INCOMING_CONNECTION_CHANGE. It adds a cancel flag in a
 * plain field, which starts false and is changed through setConnectionChangeCanceled.
 */
package com.fenvonor.jiveX.tools.event.events;

public class RVEventIncomingDatabaseChange extends RVEventDatabase {

	private boolean connectionChangeCanceled = false;

	public RVEventIncomingDatabaseChange() {
		super(RVEventDatabase.RVEventDatabaseType.INCOMING_CONNECTION_CHANGE);
		sendImmediately();
	}

	public boolean isConnectionChangeCanceled() {
		return connectionChangeCanceled;
	}

	public void setConnectionChangeCanceled(boolean canceled) {
		this.connectionChangeCanceled = canceled;
	}

}
