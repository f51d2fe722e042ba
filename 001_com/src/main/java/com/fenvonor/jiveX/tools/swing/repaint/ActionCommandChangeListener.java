/*
 * Turns each Swing change event into an ActionEvent that carries the event source and the stored
 * command. It passes that event to the action registered under the command.
 */
package com.fenvonor.jiveX.tools.swing.repaint;

import java.awt.event.ActionEvent;
import java.util.Optional;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;

public class ActionCommandChangeListener implements ChangeListener {

	private final ResourceActionRegistry resources;
	private final String actionCommand;

	public ActionCommandChangeListener(ResourceActionRegistry resources, String actionCommand) {
		super();
		this.resources = resources;
		this.actionCommand = actionCommand;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		final ActionEvent actionEvent = new ActionEvent(e.getSource(), 0, actionCommand);
		// If the registry has no action for the command, the event is silently dropped.
		Optional.ofNullable(resources.getAction(actionCommand)).ifPresent(action -> action.actionPerformed(actionEvent));
	}

}
