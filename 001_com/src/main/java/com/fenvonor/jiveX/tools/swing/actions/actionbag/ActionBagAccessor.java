package com.fenvonor.jiveX.tools.swing.actions.actionbag;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * A Simplified access to an ActionBag
 */
public class ActionBagAccessor {
	/**
	 * Set only in the constructor and never null.
	 */
	private ActionBag actionBag;

	/**
	 * Creates a ActionBagAccessor to the given actionbag
	 * 
	 * @param actionBag
	 *            the actionbag to give access to
	 */
	public ActionBagAccessor(ActionBag actionBag) {
		if (actionBag == null)
			throw new IllegalArgumentException("action_bag is null");
		this.actionBag = actionBag;
	}

	/**
	 * Returns the current bag used
	 * 
	 * @return the current actionBag
	 */
	public ActionBag getActionBag() {
		return this.actionBag;
	}

	/**
	 * A null or blank key gives IllegalArgumentException, and an unknown key gives
	 * ActionNotFoundException.
	 */
	public BaseAction getAction(String key) throws ActionBagException {
		return actionBag.getAction(key);
	}

	/**
	 * findAction skips the name check, so a blank key is reported as not found.
	 */
	public BaseAction findAction(String key) throws ActionBagException {
		return actionBag.findAction(key);
	}

	public boolean isActionEnabled(String key) throws ActionBagException {
		return getAction(key).isEnabled();
	}

	public boolean isFoundActionEnabled(String key) throws ActionBagException {
		return findAction(key).isEnabled();
	}

	/**
	 * The action is looked up twice. setEnabled is called only when the state differs, so
	 * repeating the current value does nothing.
	 */
	public void setActionEnabled(String key, boolean b)
			throws ActionBagException {

		if (isActionEnabled(key) != b) {
			getAction(key).setEnabled(b);
		}
	}

	/**
	 * Same as setActionEnabled, but a blank key gives ActionNotFoundException instead of
	 * IllegalArgumentException.
	 */
	public void setFoundActionEnabled(String key, boolean b)
			throws ActionBagException {

		if (isFoundActionEnabled(key) != b) {
			findAction(key).setEnabled(b);
		}
	}

	/**
	 * sets the visible name of the associated action.
	 * 
	 * @param actionKey
	 * @param aName
	 * @throws ActionBagException
	 */
	public void setActionName(String actionKey, String aName)
			throws ActionBagException {

		// Writes the name without comparing it with the current one, unlike the enable setters.
		getAction(actionKey).setName(aName);
	}

	/**
	 * returns the visible name of the associated action.
	 * 
	 * @param actionKey
	 * @return the name
	 * @throws ActionBagException
	 */
	public String getActionName(String actionKey) throws ActionBagException {
		return getAction(actionKey).getName();
	}

	/**
	 * Toggle the visible state of the action for components supporting this
	 * state. The actionKey is mutual check for actual state, which needs to be
	 * differed.
	 * 
	 * @param actionKey
	 * @param b
	 * @throws ActionBagException
	 */
	public void setActionSelected(String actionKey, boolean b)
			throws ActionBagException {
		// The value is written only when it differs from the one read back.
		if (isActionSelected(actionKey) != b) {
			getAction(actionKey).setSelected3(b);
		}
	}

	public boolean isActionSelected(String actionKey)
			throws ActionBagException {
		return getAction(actionKey).isSelected3();
	}

	/**
	 * Gets the acting MNemonic bound to the action.
	 * 
	 * @param actionKey
	 * @return the vmnemonic int.
	 * @throws ActionBagException
	 */
	public int getActionMnemonic(String actionKey) throws ActionBagException {
		return getAction(actionKey).getMnemonic();
	}

	/**
	 * Sets the mnemonic bound to the action.
	 * 
	 * @param actionKey
	 * @param mnemonic
	 * @throws ActionBagException
	 */
	public void setActionMnemonic(String actionKey, int mnemonic)
			throws ActionBagException {
		getAction(actionKey).setMnemonic(mnemonic);
	}

	/**
	 * Returns the visible state of the action for components supporting this
	 * state.
	 * 
	 * @param actionKey
	 * @throws ActionBagException
	 */
	public boolean isActionVisible(String actionKey) throws ActionBagException {
		return getAction(actionKey).isVisible();
	}

	/**
	 * Toggle the visible state of the action for components supporting this
	 * state. The actionKey is mutual check for actual state, which needs to be
	 * differed.
	 * 
	 * @param actionKey
	 * @param b
	 * @throws ActionBagException
	 */
	public void setActionVisible(String actionKey, boolean b)
			throws ActionBagException {
		// The same read-compare-write pattern as the other state setters; unknown keys throw
		// before anything is written.
		if (isActionVisible(actionKey) != b) {
			getAction(actionKey).setVisible2(b);
		}
	}

	/**
	 * Returns the visible state of the found action for components supporting
	 * this state.
	 * 
	 * @param actionKey
	 * @throws ActionBagException
	 */
	public boolean isFoundActionVisible(String actionKey)
			throws ActionBagException {
		return findAction(actionKey).isVisible();
	}

	/**
	 * Toggle the visible state of the action for components supporting this
	 * state. The actionKey is mutual check for actual state, which needs to be
	 * differed.
	 * 
	 * @param actionKey
	 * @param b
	 * @throws ActionBagException
	 */
	public void setFoundActionVisible(String actionKey, boolean b)
			throws ActionBagException {
		if (isFoundActionVisible(actionKey) != b) {
			findAction(actionKey).setVisible2(b);
		}
	}

	/**
	 * Gets the acting short description bound to the action.
	 * 
	 * @param actionKey
	 * @return the shortdescription
	 * @throws ActionBagException
	 */
	public String getActionDescription(String actionKey)
			throws ActionBagException {
		return getAction(actionKey).getShortDescription();
	}

	/**
	 * Sets the short description of the action.
	 * 
	 * @param actionKey
	 * @param text
	 *            the shortdescription
	 * @throws ActionBagException
	 */
	public void setActionDescription(String actionKey, String text)
			throws ActionBagException {
		// The short description is separate from the long one used by getActionText and
		// setActionText.
		getAction(actionKey).setShortDescription(text);
	}

	/**
	 * Gets the long text description bound to the action.
	 * 
	 * @param actionKey
	 * @return the description text
	 * @throws ActionBagException
	 */
	public String getActionText(String actionKey) throws ActionBagException {
		// Maps onto the long description, not the short one.
		return getAction(actionKey).getLongDescription();
	}

	/**
	 * Sets the long text description of the action.
	 * 
	 * @param actionKey
	 * @param text
	 *            the long text description
	 * @throws ActionBagException
	 */
	public void setActionText(String actionKey, String text)
			throws ActionBagException {
		getAction(actionKey).setLongDescription(text);
	}

	/**
	 * Gets the acting KeyStroke bound to this action as accelerator key
	 * 
	 * @param actionKey
	 * @return the accelerator KeyStroke
	 * @throws ActionBagException
	 */
	public KeyStroke getActionKeyStroke(String actionKey)
			throws ActionBagException {
		return getAction(actionKey).getAcceleratorKey();
	}

	/**
	 * Sets the KeyStroke of the actionKey as accelerator.
	 * 
	 * @param actionKey
	 * @param stroke
	 *            the accelerator KeyStroke
	 * @throws ActionBagException
	 */
	public void setActionKeyStroke(String actionKey, KeyStroke stroke)
			throws ActionBagException {
		// The stroke is stored on the action as given.
		getAction(actionKey).setAcceleratorKey(stroke);
	}

	/**
	 * Gets the associated Icon.
	 * 
	 * @param actionKey
	 * @return the Icon
	 * @throws ActionBagException
	 */
	public Icon getActionIcon(String actionKey) throws ActionBagException {
		// Only the large icon is read or written here.
		return getAction(actionKey).getSwingLargeIcon();
	}

	/**
	 * Sets the installed Icon for the known actionKey to icon.
	 * 
	 * @param actionKey
	 * @param icon
	 * @throws ActionBagException
	 */
	public void setActionIcon(String actionKey, Icon icon)
			throws ActionBagException {
		getAction(actionKey).setSwingLargeIcon(icon);
	}

}
