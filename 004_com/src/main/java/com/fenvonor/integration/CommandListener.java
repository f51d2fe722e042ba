package com.fenvonor.integration;

/**
 * A {@link CommandListener} receives notifications of commands sent from a viewer pane. It can be registered
 * using {@link ViewerPane#addCommandListener(CommandListener)}
 */
public interface CommandListener {
	/**
	 * The event handler invoked to notify of a viewer command execution.
	 * @param cmdName The command name
	 * @param args Command parameters
	 */
    void onCommand(String cmdName, String[] args);
}
