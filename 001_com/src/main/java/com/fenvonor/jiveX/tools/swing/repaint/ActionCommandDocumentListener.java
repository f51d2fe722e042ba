/*
 * Forwards every document edit to the action registered under one command name. Inserts, removals
 * and attribute changes all take the same path.
 */
package com.fenvonor.jiveX.tools.swing.repaint;

import java.awt.event.ActionEvent;
import java.util.Optional;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;

public class ActionCommandDocumentListener implements DocumentListener {

	private final ResourceActionRegistry resources;
	private final String actionCommand;

	public ActionCommandDocumentListener(ResourceActionRegistry resources, String actionCommand) {
		super();
		this.resources = resources;
		this.actionCommand = actionCommand;
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		fireAction(e);
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		fireAction(e);
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		fireAction(e);
	}

	private void fireAction(DocumentEvent e) {
		// The edited document is the source. The event id comes from the edit type's hash code,
		// not from a fixed constant.
		final ActionEvent actionEvent = new ActionEvent(e.getDocument(), e.getType().hashCode(), actionCommand);
		// A missing action is skipped without error, so the edit proceeds even if nothing is
		// registered yet.
		Optional.ofNullable(resources.getAction(actionCommand)).ifPresent(action -> action.actionPerformed(actionEvent));
	}

}
