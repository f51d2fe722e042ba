package com.fenvonor.net.socketCommand;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * SocketCommand that keeps its parameters in the order they were added. The message is the
 * parameters on one line, "name=value" pairs joined by '&' (both URL encoded), as the
 * line based SocketCommandSender sends it.
 */
public class DefaultSocketCommand implements SocketCommand
{
	private final Map<String, String> parameters = new LinkedHashMap<String, String>();

	public DefaultSocketCommand()
	{
	}

	public void addParameter(String name, String parameter)
	{
		parameters.put(name, parameter);
	}

	public boolean existsParameter(String name)
	{
		return parameters.containsKey(name);
	}

	public String getParameter(String name)
	{
		return parameters.get(name);
	}

	public boolean removeParameter(String name)
	{
		if(!parameters.containsKey(name)) return false;
		parameters.remove(name);
		return true;
	}

	public String getMessage()
	{
		StringBuilder sb = new StringBuilder();
		for(Map.Entry<String, String> e : parameters.entrySet())
		{
			if(sb.length() > 0) sb.append('&');
			sb.append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=');
			if(e.getValue() != null) sb.append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
		}
		return sb.toString();
	}
}
