package com.fenvonor.jiveX.tools.swing.actions.actionbag;

import com.fenvonor.jiveX.tools.swing.actions.VisusAction;

import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * Reads and writes action attributes by command key on one bag. Each call looks the action up
 * again, and lookup failures pass straight to the caller.
 */
public class ActionBagAttributeAccessor {

    private ActionBag action_bag;

    public ActionBagAttributeAccessor(ActionBag action_bag) {
        // A bag is required; null is rejected at construction.
        if (action_bag == null) {
            throw new IllegalArgumentException("action_bag is null");
        }
        this.action_bag = action_bag;
    }

    public ActionBag getActionBag() {
        return action_bag;
    }

    public VisusAction getAction(String action_id) throws ActionBagException {
        return action_bag.getAction(action_id);
    }

    /**
     * The NoCheck variants skip key validation, so a blank key reports not-found instead of
     * IllegalArgumentException.
     */
    public VisusAction getActionNoCheck(String action_id) throws ActionBagException {
        return action_bag.getActionNoCheck(action_id);
    }

    public boolean isEnabled(String action_id) throws ActionBagException {
        return getAction(action_id).isEnabled();
    }

    public boolean isEnabledNoCheck(String action_id) throws ActionBagException {
        return getActionNoCheck(action_id).isEnabled();
    }

    public void setEnabled(String action_id, boolean b) throws ActionBagException {
        // The value is written only when it differs from what the action reports, and the action
        // is looked up twice.
        if (isEnabled(action_id) != b) {
            getAction(action_id).setEnabled(b);
        }
    }

    public void setEnabledNoCheck(String action_id, boolean b) throws ActionBagException {
        // The same compare-before-write as setEnabled, without key validation.
        if (isEnabledNoCheck(action_id) != b) {
            getActionNoCheck(action_id).setEnabled(b);
        }
    }

    public void setName(String action_id, String name) throws ActionBagException {
        // Unlike enabled, visible and selected, this is written without comparing the current
        // value.
        getAction(action_id).setName(name);
    }

    public String getName(String action_id) throws ActionBagException {
        return getAction(action_id).getName();
    }

    public void setVisible(String action_id, boolean b) throws ActionBagException {
        // The value is written only when isVisible reports a different value.
        if (isVisible(action_id) != b) {
            getAction(action_id).setVisible(b);
        }
    }

    public boolean isVisible(String action_id) throws ActionBagException {
        return getAction(action_id).isVisible();
    }

    public int getMnemonic(String action_id) throws ActionBagException {
        return getAction(action_id).getMnemonic();
    }

    public void setMnemonic(String action_id, int mnemonic) throws ActionBagException {
        // Written without comparing the current value.
        getAction(action_id).setMnemonic(mnemonic);
    }

    public boolean isSelected(String action_id) throws ActionBagException {
        return getAction(action_id).isSelected();
    }

    public void setSelected(String action_id, boolean b) throws ActionBagException {
        // The value is written only when the selection state differs.
        if (isSelected(action_id) != b) {
            getAction(action_id).setSelected(b);
        }
    }

    public boolean isSelectedNoCheck(String action_id) throws ActionBagException {
        return getActionNoCheck(action_id).isSelected();
    }

    public void setSelectedNoCheck(String action_id, boolean b) throws ActionBagException {
        // The same compare-before-write, without key validation.
        if (isSelectedNoCheck(action_id) != b) {
            getActionNoCheck(action_id).setSelected(b);
        }
    }

    public String getShortDescription(String action_id) throws ActionBagException {
        return getAction(action_id).getShortDescription();
    }

    /**
     * Sets the ShortDescription on an VisusAction.
     * 
     * @param action_id - the actionID of a stored action
     * @param short_description - the short description
     */
    public void setShortDescription(String action_id, String short_description) throws ActionBagException {
        getAction(action_id).setShortDescription(short_description);
    }

    /**
     * Returns the LongDescription an VisusAction.
     * 
     * @param action_id - the actionID of a stored action
     * @return the long description, if non LongDescription is set NULL will be returned
     */
    public String getLongDescription(String action_id) throws ActionBagException {
        return getAction(action_id).getLongDescription();
    }

    /**
     * Sets the LongDescription on an VisusAction.
     * 
     * @param action_id - the actionID of a stored action
     * @param long_description - the long description
     */
    public void setLongDescription(String action_id, String long_description) throws ActionBagException {
        getAction(action_id).setLongDescription(long_description);
    }

    /**
     * Returns the Accelerator Key of an VisusAction. If no accelerator key is set NULL will be returned.
     * 
     * @param action_id - the actionID of a stored action
     * @return the accelerator Key
     */
    public KeyStroke getAccelerator(String action_id) throws ActionBagException {
        return getAction(action_id).getAccelerator();
    }

    /**
     * Sets an Accelerator Key to an VisusAction
     * 
     * @param action_id - the actionID of a stored action
     * @param keyStroke the Keystroke as accelerator key
     */
    public void setAccelerator(String action_id, KeyStroke keyStroke) throws ActionBagException {
        // A null keyStroke is passed on unchanged to the action.
        getAction(action_id).setAccelerator(keyStroke);
    }

    /**
     * Sets the icon displayed on buttons(-s, menu items etc.) associated with the action.
     * 
     * @param action_id - the actionID of a stored action
     * @param icon the Icon to display
     */
    public void setIcon(String action_id, Icon icon) throws ActionBagException {
        getAction(action_id).setIcon(icon);
    }

    /**
     * Returns the icon displayed on buttons(-s, menu items etc.) associated with the action.
     * 
     * @param action_id - the actionID of a stored action
     * @return the Icon displayed on the buttons
     */
    public Icon getIcon(String action_id) throws ActionBagException {
        return getAction(action_id).getIcon();
    }

}
