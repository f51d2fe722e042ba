/*
 * Builds a request to read or change assigning authorities. The request is tagged with one of six
 * action types, which the constructor checks, and with a random token fixed at creation. Before
 * sending, callers fill the lazily created data list and can add a master authority and the
 * sender's IP and login.
 */
package com.fenvonor.jiveX.general.message;

import com.fenvonor.jiveX.general.data.pojo.JiveAssigningAuthority;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AssigningAuthorityRequestMessage
        extends AbstractRedirectableMessage {

	private static final long serialVersionUID = -4657894321L;

	public static final String ID = "AssigningAuthoritiesRequestMessage";

	public static final String TYPE_GET = "GET";
	public static final String TYPE_CREATE = "CREATE";
	public static final String TYPE_UPDATE = "UPDATE";
	public static final String TYPE_DELETE = "DELETE";
	public static final String TYPE_MPI_GET = "MPI_GET";
	public static final String TYPE_MPI_SET = "MPI_SET";

	private String type;

	private final String messageToken;

	private List<JiveAssigningAuthority> data;

	private JiveAssigningAuthority masterAuthority;

	private String serverIP;

	private String login;

	/**
	 * Rejects an unknown type before any field is set, so a constructed message always holds one
	 * of the six types. A null type makes the string switch throw NullPointerException.
	 */
	public AssigningAuthorityRequestMessage(String type) {
		checkForValidType(type);

		this.type = type;
		// A fresh random UUID per instance; AssigningAuthorityResponseMessage takes a request
		// token in its constructor and echoes it.
		messageToken = UUID.randomUUID().toString();
	}

	private void checkForValidType(String type) {
		switch (type) {
		case TYPE_GET:
		case TYPE_CREATE:
		case TYPE_UPDATE:
		case TYPE_DELETE:
		case TYPE_MPI_GET:
		case TYPE_MPI_SET:
			return;
		default:
			throw new IllegalArgumentException(
			        "Unknown action type '" + type + "'");
		}
	}

	/**
	 * Creates the list on the first call, so it never returns null and callers can add entries
	 * straight into the message.
	 */
	public List<JiveAssigningAuthority> getData() {
		if (data == null) {
			data = new ArrayList<>();
		}
		return data;
	}

	public String getMessageToken() {
		return messageToken;
	}

	public String getType() {
		return type;
	}

	/**
	 * Returns true for both the plain and the MPI read types and false for the other four types.
	 */
	public boolean isGet() {
		return TYPE_GET.equals(type) || TYPE_MPI_GET.equals(type);
	}

	public void setMasterAuthority(JiveAssigningAuthority masterAuthority) {
		this.masterAuthority = masterAuthority;
	}

	public JiveAssigningAuthority getMasterAuthority() {
		return masterAuthority;
	}

	/**
	 * The value is stored in serverIP, so getServerIP returns it under a different name.
	 */
	public void setWorkstationIP(String serverIP) {
		this.serverIP = serverIP;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getLogin() {
		return login;
	}

	public String getServerIP() {
		return serverIP;
	}

}
