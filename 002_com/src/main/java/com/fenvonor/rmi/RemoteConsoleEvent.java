package com.fenvonor.rmi;

import java.io.Serializable;

/**
 * An event sent from the server to registered remote consoles; its type is one of
 * {@link RemoteConsoleEventTypes}.
 */
public class RemoteConsoleEvent implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String type;

	public RemoteConsoleEvent(String type)
	{
		this.type = type;
	}

	public String getType()
	{
		return type;
	}

	@Override
	public String toString()
	{
		return "RemoteConsoleEvent[" + type + "]";
	}
}
