/*
 * Serializable handle whose identity is a code taken from a process-wide counter. It also carries
 * a call stack, the times it was obtained and released, and a client host. Equality and hash code
 * rest only on the code.
 */
package com.fenvonor.jiveX.general.rmi.html;

import java.io.Serializable;

/**
 * Handle identified by a running counter value; records when it was obtained
 * and released and by which client host.
 */
public class HTMLDBHandle implements Serializable {

	private static final long serialVersionUID = -8053757954866695670L;
	/**
	 * Static, so it is not serialized. Each new JVM numbers handles again from 1.
	 */
	private static int counter = 0;
	private final int code;

	/**
	 * The transient fields are dropped on serialization and come back as null or 0; code and
	 * clientHostname survive.
	 */
	private transient String callStack;
	private transient long getTimestamp;

	private transient long releaseTimestamp;

	private String clientHostname;

	public HTMLDBHandle() {
		synchronized (HTMLDBHandle.class) {
			// Incrementing under the class lock gives the first handle code 1, the next 2, and so
			// on, with no duplicates within one JVM.
			counter++;
			this.code = counter;
		}
	}

	@Override
	public int hashCode() {
		return code;
	}

	// Handles are equal when their counter codes match
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof HTMLDBHandle) {
			if (((HTMLDBHandle) obj).hashCode() == hashCode()) {
				return true;
			}
		}
		return false;
	}

	public void release() {
		// Only stamps the release time; the code and equality are unaffected.
		this.releaseTimestamp = System.currentTimeMillis();
	}

	public String getCallStack() {
		return callStack;
	}

	public void setCallStack(final String aCallStack) {
		this.callStack = aCallStack;
	}

	/**
	 * Callers record the obtain time, because the class never sets it itself.
	 */
	public void setGetTimeStamp(final long aTimestamp) {
		this.getTimestamp = aTimestamp;
	}

	public long getGetTimestamp() {
		return getTimestamp;
	}

	public long getReleaseTimestamp() {
		return releaseTimestamp;
	}

	public void setClientHost(final String hostname) {
		this.clientHostname = hostname;
	}

	public String getClientHost() {
		return clientHostname;
	}
}
