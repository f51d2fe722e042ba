/*
 * Tracks one conference participant, identified by user name and IP, together with its command and
 * response lists, the last response, an in-progress flag, the last activity time and an optional
 * socket command sender. Equality and hashing use only user and IP, so two instances with
 * different lists or timestamps still match in sets and maps. The copy constructor duplicates both
 * lists but leaves the sender unset, which is also the state after deserialization because that
 * field is transient.
 */
package com.fenvonor.jiveX.general.data.conference;

import com.fenvonor.net.socketCommand.SocketCommandSender;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConferenceParticipantData implements Serializable {
	public static final long serialVersionUID = -137426942687264354L;
	/**
	 * Transient, so it is not serialized and is null after deserialization until it is set again,
	 * and getPort reports 0 in that state.
	 */
	private transient SocketCommandSender socketCommandSender;
	/**
	 * Final, and handed out directly by the getters, so changes made through a getter affect this
	 * object.
	 */
	private final List<String> commandList;
	private final List<String> responseList;
	private boolean communicationInProgress;
	private String lastResponse;
	private String user;
	private String ip;
	private Long  lastActivity;

	
	public ConferenceParticipantData(String user, String ip) {
		this.user = user;
		this.ip = ip;
		this.commandList = new ArrayList<String>();
		this.responseList = new ArrayList<String>();
		// Creation counts as the first activity, so getLastActivity starts at the current time in
		// milliseconds.
		setLastActivity(System.currentTimeMillis());
	}
	
	public ConferenceParticipantData(ConferenceParticipantData conferenceParticipantData) {
		this.commandList = new ArrayList<String>(conferenceParticipantData.getCommandList());
		this.responseList = new ArrayList<String>(conferenceParticipantData.getResponseList());
		this.communicationInProgress = conferenceParticipantData.isCommunicationInProgress();
		this.lastResponse = conferenceParticipantData.getLastResponse();
		this.user = conferenceParticipantData.getUser();
		this.ip = conferenceParticipantData.getIp();
		this.lastActivity = conferenceParticipantData.getLastActivity();
	}
	
	/**
	 * @return the user
	 */
	public String getUser() {
		return user;
	}
	/**
	 * @return the ip
	 */
	public String getIp() {
		return ip;
	}
	
	/**
	 * Builds a new map on each call that has only the participant keys; the leader keys and
	 * message UID stay absent, so getString returns null for them.
	 */
	public ClientConferenceSessionInfo getInfo() {
		ClientConferenceSessionInfo info = new ClientConferenceSessionInfo();
		info.put(ClientConferenceSessionInfo.PARTICIPANT_HOST, getIp());
		info.put(ClientConferenceSessionInfo.PARTICIPANT_NAME, getUser());
		return info;
	}

	/**
	 * @param socketCommandSender the socketCommandSender to set
	 */
	public void setSocketCommandSender(SocketCommandSender socketCommandSender) {
		this.socketCommandSender = socketCommandSender;
	}

	/**
	 * @return the socketCommandSender
	 */
	public SocketCommandSender getSocketCommandSender() {
		return socketCommandSender;
	}

	/**
	 * @param lastResponse the lastResponse to set
	 */
	public void setLastResponse(String lastResponse) {
		this.lastResponse = lastResponse;
	}

	/**
	 * @return the lastResponse
	 */
	public String getLastResponse() {
		return lastResponse;
	}

	/**
	 * Returns 0 when no sender is set, for example on a copy or a deserialized instance.
	 */
	public int getPort() {
		if(socketCommandSender != null) {
			return socketCommandSender.getPort();
		}
		else {
			return 0;
		}
	}

	/**
	 * @param communicationInProgress the communicationInProgress to set
	 */
	public void setCommunicationInProgress(boolean communicationInProgress) {
		this.communicationInProgress = communicationInProgress;
	}

	/**
	 * @return the communicationInProgress
	 */
	public boolean isCommunicationInProgress() {
		return communicationInProgress;
	}

	/**
	 * @param lastActivity the lastActivity to set
	 */
	public void setLastActivity(Long lastActivity) {
		this.lastActivity = lastActivity;
	}

	/**
	 * @return the lastActivity
	 */
	public Long getLastActivity() {
		// A null activity, reachable only through setLastActivity(null), reads as Long.MIN_VALUE,
		// which sorts before any real time.
		return lastActivity == null ? Long.MIN_VALUE : lastActivity;
	}

	/**
	 * @return the commandList
	 */
	public List<String> getCommandList() {
		return commandList;
	}

	/**
	 * @return the responseList
	 */
	public List<String> getResponseList() {
		return responseList;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses the same fields as equals, ip first and then user, with 0 for null, so equal
		// objects always get equal hashes.
		result = prime * result + ((ip == null) ? 0 : ip.hashCode());
		result = prime * result + ((user == null) ? 0 : user.hashCode());
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ConferenceParticipantData other = (ConferenceParticipantData) obj;
		if (ip == null) {
			if (other.ip != null)
				return false;
		} else if (!ip.equals(other.ip))
			return false;
		if (user == null) {
			if (other.user != null)
				return false;
		} else if (!user.equals(other.user))
			return false;
		return true;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "ConferenceParticipantData [user=" + user + ", ip=" + ip + "]";
	}


	
}
