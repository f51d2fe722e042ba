package com.fenvonor.jiveX.tools.resources.actions;

import com.fenvonor.jiveX.tools.swing.actions.VisusAction;

import java.awt.event.ActionEvent;

/**
 * To add a concatenated Action into a <code>VisusAction</code>.
 * The <code>VisusConcatAction</code> will be added into the main action and
 * thy will be executed in conjunction.
 * 
 *
 */
public class VisusConcatAction extends VisusAction {

	private static final long serialVersionUID = 1L;

	/**
	 * A VisusAction that can have an action to concatenate.
	 * 
	 * @param  actionCommandKey  The String that determines the command key of the VisusAction.
	 */
	public VisusConcatAction(String actionCommandKey) {
		super(actionCommandKey);
	}

	/**
	 * Optional. While it is null, actionPerformed does nothing.
	 */
	private VisusAction concatAction = null;

	/**
	 * Sets a action that is concatenated to this action.
	 * So if an event is fired, this VisusConcatAction and the concatenated
	 * action gets processed.
	 * 
	 * @param action 
	 */
	final public void setConcatAction(VisusAction action) {
		this.concatAction = action;
	}

	/**
	 * @return the saved concat action
	 */
	final public VisusAction getConcatAction() {
		return concatAction;
	}

	/**
	 * Executes the previously set concat action, if any.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Handle the concat action if it is set.
		if (concatAction != null) {
			// This class adds no work of its own. The same event object is handed on, and with no
			// concat action set the event is dropped.
			concatAction.actionPerformed(e);
		}

	}
}
