/*
 * Carries the server's answer to a token request: a message status, a ServerTokenResponseType and,
 * with the three-argument constructor, a ServerTokenClientEntry. It also gives the client two
 * heartbeat intervals. These start at their defaults and can be changed with the setters before
 * the message is sent.
 */
package com.fenvonor.jiveX.general.message;

import com.fenvonor.jiveX.general.data.ServerTokenClientEntry;

public class ServerTokenResponseMessage implements JiveMessage
{

	private static final long serialVersionUID = 8395197298752388973L;
	
	public static String id = "TokenResponseMessage";
	
	/**
	 * The offline default is one fifth of the online default, 1000 ms against 5000 ms.
	 */
	public static final long DEFAULT_ONLINE_HEARTBEAT_INTERVAL_IN_MS = 5000l;//5 seconds
	public static final long DEFAULT_OFFLINE_HEARTBEAT_INTERVAL_IN_MS = 1000l;//1 second
	
	/**Heartbeat interval while online.*/
	private long onlineHeartbeatIntervalInMs = DEFAULT_ONLINE_HEARTBEAT_INTERVAL_IN_MS;

	/**Heartbeat interval while offline.*/
	private long offlineHeartbeatIntervalInMs = DEFAULT_OFFLINE_HEARTBEAT_INTERVAL_IN_MS;
	
	/**
	 * Package-private, unlike the other fields, so classes in this package can read it directly
	 * without the getter.
	 */
	MessageStatusType messageStatus;
	
	private ServerTokenResponseType response;
	
	private ServerTokenClientEntry clientEntry;
	
	/**
	 * Leaves clientEntry null. Use the other constructor when a client entry must travel with the
	 * response.
	 */
	public ServerTokenResponseMessage(MessageStatusType messageStatusType, ServerTokenResponseType responseType) 
	{
		super();
		
		this.messageStatus = messageStatusType;
		this.response = responseType;
	}
	
	public ServerTokenResponseMessage(MessageStatusType messageStatusType, ServerTokenResponseType responseType, ServerTokenClientEntry clientEntry) 
	{
		super();
		
		this.messageStatus = messageStatusType;
		this.response = responseType;
		this.clientEntry = clientEntry;
	}
	
	public MessageStatusType getMessageStatus()
	{
		return messageStatus;
	}
	
	public ServerTokenResponseType getResponse()
	{
		return response;
	}
	
	public ServerTokenClientEntry getClientEntry()
	{
		return clientEntry;
	}
	
	public void setOnlineIntervalInMs(long onlineHeartbeatIntervalInMs)
	{
	    this.onlineHeartbeatIntervalInMs = onlineHeartbeatIntervalInMs;
	}
	
	public void setOfflineIntervalInMs(long offlineHeartbeatIntervalInMs)
	{
	    this.offlineHeartbeatIntervalInMs = offlineHeartbeatIntervalInMs;
	}
	
	public long getOnlineIntervalInMs()
	{
	    return onlineHeartbeatIntervalInMs;
	}
	
	public long getOfflineIntervalInMs()
	{
	    return offlineHeartbeatIntervalInMs;
	}

	public String toString()
	{
		return id;
	}
}
