package com.fenvonor.jiveX.general.data;

import com.fenvonor.jiveX.general.data.user.User;

import java.io.Serializable;
import java.net.InetAddress;

/**
 * This class stores a single (correct) token for a client.
 *
 */
public class ServerTokenClientEntry implements Serializable {
	private static final long serialVersionUID = -20140910L;

	private InetAddress client;
	private User user;
	private long timestamp;

	public ServerTokenClientEntry(InetAddress client, User user) {
		// Stamps the entry with the current time in milliseconds.
		this(client, user, System.currentTimeMillis());
	}

	public ServerTokenClientEntry(InetAddress client, User user, long timestamp) {
		this.client = client;
		this.user = user;
		this.timestamp = timestamp;
	}

	/**
	 * @return the client address
	 */
	public InetAddress getClient() {
		return this.client;
	}

	/**
	 * @return the user
	 */
	public User getUser() {
		return this.user;
	}

	/**
	 * @return the creation time of the entry
	 */
	public long getTimestamp() {
		return this.timestamp;
	}

	/**
	 * True only when client, user and timestamp are all unset, e.g. an entry built with (null,
	 * null, 0).
	 */
	public boolean isEmpty() {
		return this.client == null && this.user == null && this.timestamp == 0;
	}
}
