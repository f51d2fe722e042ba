/*
 * Reads and changes attributes of actions in one ActionBag, picked by command key. Each call looks
 * the action up in the bag, then calls the matching VisusAction accessor. The checked methods go
 * through ActionBag.getAction, which rejects a null or blank key with IllegalArgumentException.
 * The NoCheck methods use getActionNoCheck, which skips that check.
 */
package com.fenvonor.tools.swing.models.actionbag;

import com.fenvonor.tools.swing.models.VisusAction;

import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * Each action in an ActionBag is identified by a action ID.
 * It can be accessed by this action ID.
 *
 * This accessor reads and changes the attributes of the actions of one ActionBag.
 */
public class ActionBagAttributeAccessor{

	/**
	 * The bag is never null after construction; the constructor rejects null.
	 */
	private ActionBag action_bag=null;

	public ActionBagAttributeAccessor(ActionBag action_bag) {
		super();
		if (action_bag==null){
			throw new IllegalArgumentException("action_bag is null");
		}
		this.action_bag=action_bag;
    }

	public ActionBag getActionBag(){
		return action_bag;
	}

	/**
	 * @see ActionBag#getAction(String)
	 */
	public VisusAction getAction(String action_id) throws ActionBagException{
		return action_bag.getAction(action_id);
	}
	/**
	 * @see ActionBag#getActionNoCheck(String)
	 */
	public VisusAction getActionNoCheck(String action_id) throws ActionBagException{
		return action_bag.getActionNoCheck(action_id);
	}

	public boolean isEnabled(String action_id) throws ActionBagException{
		return getAction(action_id).isEnabled();
	}

	/**
	 * @see ActionBag#getActionNoCheck(String)
	 */
	public boolean isEnabledNoCheck(String action_id) throws ActionBagException{
		// A null key is not rejected here; it fails inside the bag's TreeMap lookup instead.
		return getActionNoCheck(action_id).isEnabled();
	}

	/**
	 * If the status is not changed, the call is ignored. */
	public void setEnabled(String action_id,boolean newValue) throws ActionBagException{
		// The action is looked up twice, once to compare and once to set. The change may still be
		// ignored: VisusAction.setEnabled does nothing while the action is locked, so a locked
		// action stays disabled.
		if (isEnabled(action_id)!=newValue){
			getAction(action_id).setEnabled(newValue);
		}
	}

	/**
	 * @see #setEnabled(String, boolean)
	 * @see ActionBag#getActionNoCheck(String)
	 */
	public void setEnabledNoCheck(String action_id,boolean newValue) throws ActionBagException{
		if (isEnabledNoCheck(action_id)!=newValue){
			getActionNoCheck(action_id).setEnabled(newValue);
		}
	}

	/**@see VisusAction#setName(String)*/
	public void setName(String action_id,String action_name) throws ActionBagException{
		getAction(action_id).setName(action_name);
	}
	/**@see VisusAction#getName()*/
	public String getName(String action_id) throws ActionBagException{
		return getAction(action_id).getName();
	}

	/** @see VisusAction#setVisible(boolean)*/
	public void setVisible(String action_id,boolean b) throws ActionBagException{
		// An action whose visibility was never set counts as visible. So setVisible(id, true) on
		// such an action stores nothing, and the property stays unset.
		if (isVisible(action_id)!=b)
			getAction(action_id).setVisible(b);
	}
	/**@see VisusAction#isVisible()*/
	public boolean isVisible(String action_id) throws ActionBagException{
		return getAction(action_id).isVisible();
	}

	/**
	 * Returns 0 when no mnemonic has been stored.
	 */
	public int getMnemonic(String action_id) throws ActionBagException {
		return getAction(action_id).getMnemonic();
	}
	public void setMnemonic(String action_id,int mnemonic) throws ActionBagException{
		getAction(action_id).setMnemonic(mnemonic);
	}

	public boolean isSelected(String action_id) throws ActionBagException{
		return getAction(action_id).isSelected();
	}

	public void setSelected(String action_id,boolean newValue) throws ActionBagException{
		// An unset selection reads as false, so passing false for a fresh action stores nothing.
		if (isSelected(action_id)!=newValue){
			getAction(action_id).setSelected(newValue);
		}
	}

	/**@see VisusAction#isSelected()*/
	public boolean isSelectedNoCheck(String action_id) throws ActionBagException{
		return getActionNoCheck(action_id).isSelected();
	}

	/**@see VisusAction#setSelected(boolean)*/
	public void setSelectedNoCheck(String action_id,boolean newValue) throws ActionBagException{
		if (isSelectedNoCheck(action_id)!=newValue)
			getActionNoCheck(action_id).setSelected(newValue);
	}

	/**@see VisusAction#getShortDescription()*/
	public String getShortDescription(String action_id) throws ActionBagException{
		// An unset description comes back as an empty string, not null; the same holds for the
		// long description.
		return getAction(action_id).getShortDescription();
	}
	/**@see VisusAction#setShortDescription(String)*/
	public void setShortDescription(String action_id,String short_description) throws ActionBagException{
		getAction(action_id).setShortDescription(short_description);
	}

	/**@see VisusAction#getLongDescription()*/
	public String getLongDescription(String action_id) throws ActionBagException{
		return getAction(action_id).getLongDescription();
	}

	/**@see VisusAction#setLongDescription(String)*/
	public void setLongDescription(String action_id,String long_description) throws ActionBagException{
		getAction(action_id).setLongDescription(long_description);
	}

	/**@see VisusAction#getAccelerator*/
	public KeyStroke getAccelerator(String action_id) throws ActionBagException{
		// May return null when no accelerator is set.
		return getAction(action_id).getAccelerator();
	}

	/**@see VisusAction#setAccelerator(KeyStroke)*/
	public void setAccelerator(String action_id,KeyStroke accelerator) throws ActionBagException{
		getAction(action_id).setAccelerator(accelerator);
	}

	/**@see VisusAction#getIcon()*/
	public Icon getIcon(String action_id) throws ActionBagException{
		return getAction(action_id).getIcon();
	}
	/**@see VisusAction#setIcon(Icon)*/
	public void setIcon(String action_id,Icon icon) throws ActionBagException{
		getAction(action_id).setIcon(icon);
	}
}
