package com.fenvonor.jiveX.tools.resources.actions;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Application wide record of the key strokes configured for actions: key stroke text (as given by
 * KeyStroke.toString) to the code of the action it starts.
 */
public final class KeyStrokeRegistry
{
	private static final KeyStrokeRegistry INSTANCE = new KeyStrokeRegistry();

	private final Map<String, String> actionCodes = new ConcurrentHashMap<String, String>();

	private KeyStrokeRegistry()
	{
	}

	/**
	 * @return the registry
	 */
	public static KeyStrokeRegistry getInstance()
	{
		return INSTANCE;
	}

	/**
	 * Records that the key stroke starts the action; a later registration of the same key stroke
	 * replaces the earlier one.
	 *
	 * @param keyStroke the key stroke text
	 * @param actionCode the code of the action
	 */
	public void register(String keyStroke, String actionCode)
	{
		actionCodes.put(keyStroke, actionCode);
	}
}
