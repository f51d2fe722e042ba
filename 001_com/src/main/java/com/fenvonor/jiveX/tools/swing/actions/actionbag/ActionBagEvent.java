package com.fenvonor.jiveX.tools.swing.actions.actionbag;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

import java.util.EventObject;

/**
 * Event defined to signal changes to an <code>ActionBag</code>
 *
 */
public class ActionBagEvent extends EventObject {

	/** The actionBag's action */
	BaseAction action;

	/** The Action ID in the actionBag */
	String actionId;

	/**
	 * Constructs an Event with a source ActionBag, an actionId, and the action.
	 *
	 * @param actionBag - the ActionBag (never null)
	 * @param actionId - the action identifier (never null)
	 * @param action - the action (never null)
	 * @throws IllegalArgumentException - if any input is null
	 */
	public ActionBagEvent(final ActionBag actionBag,
			final String actionId,
			final BaseAction action) {
		// Must come first. EventObject itself rejects a null source.
		super(actionBag);
		if (actionBag == null) {
			throw new IllegalArgumentException("source=null");
		}
		// Checked in the order bag, action, id; the first null found is the one reported.
		try {
			if (action == null) {
				throw new IllegalArgumentException("action=null");
			}
		} catch (IllegalArgumentException err) {
			throw rethrow(err);
		}
		try {
			if (actionId == null) {
				throw new IllegalArgumentException("action_id=null");
			}
		} catch (IllegalArgumentException err) {
			throw rethrow(err);
		}
		this.action = action;
		this.actionId = actionId;
	}

	/**
	 * returns the action in the ActionBag
	 *
	 * @return the action
	 */
	public BaseAction getAction() {
		return action;
	}

	/**
	 * returns the ActionBag
	 *
	 * @return the <code>ActionBag</code>
	 */
	public ActionBag getActionBag() {
		// The source is always the bag given to the constructor.
		return (ActionBag) getSource();
	}

	/**
	 * returns the actionId in the ActionBag
	 *
	 * @return the identifier
	 */
	public String getActionId() {
		return actionId;
	}

	/**
	 * Returns the given exception unchanged so that callers can throw it.
	 *
	 * @param ex an IllegalArgumentException
	 * @return the same exception
	 */
	private static IllegalArgumentException rethrow(final IllegalArgumentException ex) {
		// Lets callers write "throw rethrow(err)" and keep the original exception.
		return ex;
	}
}
