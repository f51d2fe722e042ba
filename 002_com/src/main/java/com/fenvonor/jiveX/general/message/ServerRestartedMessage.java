package com.fenvonor.jiveX.general.message;

/**Message telling a client that the server has been restarted.
 */
public class ServerRestartedMessage implements JiveMessage
{
	public static final String id = "ServerRestartedMessage";
	
	public ServerRestartedMessage()
	{
		super();
	}
	
	
	public String toString()
	{
		return id;
	}

	/**
	 * Serialization finds this field even with package access. Keep the value so both sides can
	 * still read the message.
	 */
	static final long serialVersionUID = -567031011171815131L;

}
