package com.fenvonor.jiveX.tools.swing.actions;

import com.fenvonor.tools.lang.ObjectUtils;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;
import javax.swing.event.SwingPropertyChangeSupport;

/**
 * <code>VisusAction</code> object having additional methods for accessing the
 * action properties. Added is property change support for named properties.
 * The action supports the property keys defined in javax.swing.Action:
 * <ul>
 * <li>Action.NAME = "Name" (an action needs always a name !) <li>
 * Action.SHORT_DESCRIPTION = "ShortDescription" (tool tip text) <li>
 * Action.LONG_DESCRIPTION = "LongDescription" <li>
 * Action.ACCELERATOR_KEY = "AcceleratorKey" <li>
 * Action.SMALL_ICON = "SmallIcon" <li>
 * Action.MNEMONIC_KEY = "MnemonicKey"; </ul> Advanced usages of property keys
 * for this action are following:
 * <ul>
 * <li>"SwingLargeIconKey" a large icon
 * <li>"SelectedIcon" an icon if hasSelectedIcon()
 * is true <li>"PressedIcon" an icon if
 * hasPressedIcon() returns true. </ul>
 *
 * To hide the action text, the connected VisusMenuItem, VisusButton, or
 * VisusToggleButton can be created as follows:<br>
 * <i>JButton b = new MyButton();<br>b.setAction(new MyAction());<br>b.putClientProperty("hideActionText",
 * Boolean.TRUE);</i><br><br>
 *
 * <b>Resources Configuration Files</b><br> For any new action an ID an defined,
 * it is fit to add it to the resource mapping file. For VisusAction objects the
 * resources mapping is a global resource: <i>ACTION_ID.NAME = Rename</i><br>
 * <i>ACTION_ID.TOOLTIP = Ein Tooltip</i>
 *
 * @see ActionFactoryInterface
 *
 */
public class VisusAction extends BaseAction
{
	private static final long serialVersionUID = 1L;

	/**
	 * indicates if enabled if locked was called
	 */
	protected boolean preLockEnabledStatus;

	/**
	 * <code>true</code> if action is locked
	 */
	protected boolean locked;

	/**
	 * Property key for localization info; any non-null value under it makes isLocalized true.
	 */
	public static final String LOCALIZED_BY = "LOCALIZED_BY";

	/**
	 * This class only stores and returns it; nothing here invokes it.
	 */
	protected VisusAction concatAction;

	/**
	 * Constructs the action under a given resource key
	 *
	 * @param actionKey Resource key.
	 */
	public VisusAction(String actionKey)
	{
		super(actionKey);
		// The key is stored as ACTION_COMMAND_KEY, which equals() compares and the factory uses as
		// GUI test ID.
		ObjectUtils.requireNonNull(actionKey, "Missing action command key!");
		// Until setLocked(true) captures the real state, an unlock restores enabled.
		preLockEnabledStatus = true;
		locked = false;
		putValue(Action.ACTION_COMMAND_KEY, actionKey);
	}

	/**
	 * Construction of an VisusAction with a defined icon.
	 *
	 * @param actionKey Resource key.
	 * @param icon icon to be set as large icon
	 */
	public VisusAction(String actionKey, Icon icon)
	{
		this(actionKey);
		// A null icon leaves LARGE_ICON_KEY unset, so getIcon stays null and the factory's
		// createButton shows the name as text.
		if (icon != null)
		{
			setIcon(icon);
		}
	}

	/**
	 * Sub classes must override this method. The performing of the action
	 * depends on the application and buttons. Thus, no operation should be done
	 * here.
	 *
	 * @param e Action event.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Sub classes must override this method
	}

	/**
	 * Indicates if this action is a state action which can be toggled in all
	 * viewers. Note that VisusAction does not store any state information so
	 * that subclasses need to override this method and store state values. The
	 * method isSelected() shall be called to get the state and can also be
	 * overridden if the state is not stored in the action. If this returns true
	 * the using GUI object can handle this as VisusCheckBox or VisusToggleButton
	 * differently depending on the context.
	 *
	 * @return <code>true</code> if action is a state action or <code>false</code>
	 * if not
	 */
	public boolean isStateAction()
	{
		// Base actions have no state; stateful subclasses override this together with isSelected.
		return false;
	}

	/**
	 * Sets the name of the action.
	 *
	 * @param action_name Name of the action.
	 */
	public void setName(String action_name)
	{
		putValue(Action.NAME, action_name);
	}

	/**
	 * Returns the name of the action.
	 *
	 * @return The name of the action.
	 */
	public String getName()
	{
		return (String) getValue(Action.NAME);
	}

	/**
	 * Sets the visibility property.
	 *
	 * @param newValue What to set.
	 */
	public void setVisible(boolean newValue)
	{
		// Stored as a Boolean; isVisible treats an absent or non-Boolean value as visible.
		putValue("visible", newValue);
	}
	
	/**
	 * Sets the visible in viewer property.
	 *
	 * @param newValue What to set.
	 */
	public void setVisibleInViewer(boolean newValue)
	{
		putValue("visibleInViewer", newValue);
	}	
	
	/**
	 * Retrieves the visibility property. By default, this property is true.
	 *
	 * @return true if visible property is set.
	 */
	public boolean isVisible()
	{
		Object visible = getValue("visible");
		if (visible instanceof Boolean)
		{
			// Visible means the stored flag and isConfigured() together, so an overriding
			// isConfigured can hide an action flagged visible.
			return ((Boolean) visible).booleanValue() && isConfigured();
		}
		else
		{
			return isConfigured();
		}
	}
	
	/**
	 * Retrieves the visible in viewer property. By default, this property is false.
	 *
	 * @return true if visible property is set.
	 */
	public boolean isVisibleInViewer()
	{
		// Unlike "visible", an absent value here means false.
		Object visible = getValue("visibleInViewer");
		if (visible instanceof Boolean)
		{
			return ((Boolean) visible).booleanValue();
		}
		else
		{
			return false;
		}
	}	

	/**
	 * Returns the short description of the action, used as tool tip text.
	 *
	 * @return Short description.
	 */
	public String getShortDescription()
	{
		// Null maps to "", so initAction's empty-string test treats an unset tooltip as empty.
		Object o = getValue(Action.SHORT_DESCRIPTION);
		if (o == null)
		{
			return "";
		}
		return (String) o;
	}

	/**
	 * Sets the name to a tooltip.
	 *
	 * @param tooltip The short description.
	 */
	public void setShortDescription(String tooltip)
	{
		putValue(Action.SHORT_DESCRIPTION, tooltip);
	}

	/**
	 * Returns the long description.
	 *
	 * @return The long description.
	 */
	public String getLongDescription()
	{
		Object o = getValue(Action.LONG_DESCRIPTION);
		if (o == null)
		{
			return "";
		}
		return (String) o;
	}

	/**
	 * Sets the name that can be returned by getLongDescription.
	 *
	 * @param long_description The long description.
	 */
	public void setLongDescription(String long_description)
	{
		putValue(Action.LONG_DESCRIPTION, long_description);
	}

	/**
	 * Returns the Keystroke for the action accelerator.
	 *
	 * @return The accelerator.
	 */
	public KeyStroke getAccelerator()
	{
		return (KeyStroke) getValue(Action.ACCELERATOR_KEY);
	}

	/**
	 * Sets the keystroke that equals the accelerator.
	 *
	 * @param accelerator The accelerator.
	 */
	public void setAccelerator(KeyStroke accelerator)
	{
		putValue(Action.ACCELERATOR_KEY, accelerator);
	}

	/**
	 * Retrieves the Icon for a large Icon object.
	 *
	 * @return The large icon.
	 */
	public Icon getIcon()
	{
		// Reads LARGE_ICON_KEY only; icons loaded by the factory's initAction go under SMALL_ICON
		// and are not seen here.
		return (Icon) getValue(Action.LARGE_ICON_KEY);
	}

	/**
	 * Sets a large icon.
	 *
	 * @param icon The icon.
	 */
	public void setIcon(Icon icon)
	{
		putValue(Action.LARGE_ICON_KEY, icon);
	}

	/**
	 * Retrieves the Icon for a small Icon object.
	 *
	 * @return The small icon.
	 */
	public Icon getSmallIcon()
	{
		return (Icon) getValue(Action.SMALL_ICON);
	}

	/**
	 * Sets a small icon.
	 *
	 * @param icon The icon.
	 */
	public void setSmallIcon(Icon icon)
	{
		putValue(Action.SMALL_ICON, icon);
	}

	/**
	 * Returns the Icon for a selected Icon object.
	 *
	 * @return The selection icon.
	 */
	public Icon getSelectedIcon()
	{
		return (Icon) getValue("SelectedIcon");
	}

	/**
	 * Sets a selection icon.
	 *
	 * @param icon a graphical presentation if the action is selected
	 */
	public void setSelectedIcon(Icon icon)
	{
		putValue("SelectedIcon", icon);
	}

	/**
	 * Does this action have a selected icon?
	 *
	 * @return true if this action has a selected icon.
	 */
	public boolean hasSelectedIcon()
	{
		return (getSelectedIcon() != null);
	}

	/**
	 * Returns the Icon for a pressed Icon object.
	 *
	 * @return The pressed icon.
	 */
	public Icon getPressedIcon()
	{
		return (Icon) getValue("PressedIcon");
	}

	/**
	 * Sets a pressed icon.
	 *
	 * @param icon a graphical presentation if the action is pressed
	 */
	public void setPressedIcon(Icon icon)
	{
		putValue("PressedIcon", icon);
	}

	/**
	 * Does this action have a pressed icon?
	 *
	 * @return true if this action has a pressed icon.
	 */
	public boolean hasPressedIcon()
	{
		return (getPressedIcon() != null);
	}

	/**
	 * Returns the resource Key of this action.
	 *
	 * @return The resource key.
	 */
	public String getResourceKey()
	{
		// The resource key and the action command key are one and the same value.
		return getActionCommandKey();
	}

	/**
	 * Returns the constant for this action.
	 *
	 * @return the constant for this action.
	 */
	public String getActionCommandKey()
	{
		return (String) getValue(Action.ACTION_COMMAND_KEY);
	}


	/**
	 * Sets the resource Key.
	 *
	 * @param actionCommandKey the resource Key.
	 */
	public void setActionCommandKey(String actionCommandKey)
	{
		putValue(Action.ACTION_COMMAND_KEY, actionCommandKey);
	}

	/**
	 * Sets the selection property.
	 *
	 * @param newValue new value of selection
	 */
	public void setSelected(boolean newValue)
	{
		putValue(Action.SELECTED_KEY, newValue);
	}

	/**
	 * Retrieves the selection property.
	 *
	 * @return is it selected
	 */
	public boolean isSelected()
	{
		Object visible = getValue(Action.SELECTED_KEY);
		if (visible instanceof Boolean) //all internal values are storred as objects ...
		{
			return ((Boolean) visible).booleanValue();
		}
		else
		{
			// Absent or non-Boolean values are replaced by FALSE, so a mere read can fire a
			// SELECTED_KEY change to listeners.
			putValue(Action.SELECTED_KEY, Boolean.FALSE);
			return false;
		}
	}

	/**
	 * Adds a specific PropertyChangeListener to ChangeSupport.
	 *
	 * @param propertyName Property.
	 * @param listener Listener to be added.
	 */
	public void addPropertyChangeListener(String propertyName,
		PropertyChangeListener listener)
	{
		// changeSupport is the inherited AbstractAction field, created on first add; removing
		// before any add does nothing.
		if (changeSupport == null)
		{
			changeSupport = new SwingPropertyChangeSupport(this);
		}
		changeSupport.addPropertyChangeListener(propertyName, listener);
	}

	/**
	 * Removes a listener from ChangeSupport.
	 *
	 * @param propertyName Property.
	 * @param listener Listener to be removed.
	 */
	public void removePropertyChangeListener(String propertyName,
		PropertyChangeListener listener)
	{
		if (changeSupport != null)
		{
			changeSupport.removePropertyChangeListener(propertyName, listener);
		}
	}

	/**
	 * Locking saves isEnabled() and disables; unlocking restores the saved value. Calls that do
	 * not change the lock state are ignored, so a second lock cannot overwrite the saved state
	 * with false. super.setEnabled is used because the override drops calls while locked.
	 */
	public void setLocked(boolean newValue)
	{
		if (isLocked() != newValue)
		{
			locked = newValue;
			if (newValue)
			{
				preLockEnabledStatus = isEnabled();
				super.setEnabled(false);
			}
			else
			{
				super.setEnabled(preLockEnabledStatus);
			}
		}
	}

	/**
	 * Checks whether the buttons being controlled by the action are locked.
	 *
	 * @return locked status
	 */
	public boolean isLocked()
	{
		return locked;
	}

	/**
	 * Changes the enabled status. A locked action has to stay disabled.
	 *
	 * @param newValue The new value to set.
	 */
	@Override
	public void setEnabled(boolean newValue)
	{
		// Calls while locked are dropped, not deferred: enabled, lock, setEnabled(false), unlock
		// leaves the action enabled.
		if (locked)
		{
			return;
		}
		super.setEnabled(newValue);
	}

	/**
	 * Flips "repaint" on each call (first call stores true) so the value always differs and
	 * listeners always get a change event.
	 */
	public void setShouldRepaint()
	{
		Object o = getValue("repaint");
		boolean isRepaint = true;
		if (o instanceof Boolean)
		{
			isRepaint = ((Boolean) o).booleanValue();
			isRepaint = !isRepaint;
		}
		putValue("repaint", isRepaint);
	}

	/**
	 * Gets mnemonic.
	 *
	 * @return the mnemonic key
	 */
	public int getMnemonic()
	{
		// Returns 0 when no mnemonic is set; a stored value must be an Integer, as setMnemonic
		// stores it.
		int mnemonic = 0;
		Object o = getValue("MnemonicKey");
		if (o != null)
		{
			mnemonic = ((Integer) o).intValue();
		}
		return mnemonic;
	}

	/**
	 * Sets mnemonic.
	 *
	 * @param mnemonic key to be set
	 */
	public void setMnemonic(int mnemonic)
	{
		putValue(Action.MNEMONIC_KEY, Integer.valueOf(mnemonic));
	}

	public VisusAction getConcatAction()
	{
		return concatAction;
	}

	/**
	 * Sets a concatenated action for this action.
	 *
	 * @param concatAction the concatenated action.
	 */
	public void setConcatAction(VisusAction concatAction)
	{
		this.concatAction = concatAction;
	}

	/**
	 * Checks if this action is configured for a certain context. This method can
	 * be overwritten by the application to implement the context check
	 *
	 * @return configured status
	 */
	public boolean isConfigured()
	{
		// Default is configured; overriding this also affects isVisible.
		return true;
	}

	/**
	 * Calls isSelected, which may store FALSE and fire a property change.
	 */
	@Override
	public String toString()
	{
		String s = "VisusAction:";
		s += "\ncommand    = " + getActionCommandKey();
		 s += "\nisState    = " + isStateAction();
		 s += "\nvisible    = " + isVisible();
		 s += "\nselected   = " + isSelected();
		 s += "\nlocked     = " + isLocked();
		 s += "\nenabled    = " + isEnabled();
		 s += "\nconfigured = " + isConfigured();
		 s += "\nlocalized  = " + isLocalized();
		 return s;
	}

	/**
	 * Equality rests on the action command key alone; other properties are ignored.
	 */
	@Override
	public boolean equals(Object action)
	{
		if (action != null)
		{
			if (action instanceof VisusAction)
			{
				VisusAction visusAction = (VisusAction) action;
				if (visusAction.getActionCommandKey() == null && this.getActionCommandKey() == null)
				{
					return true;
				}
				else
				{
					if (this.getActionCommandKey() != null
							&& this.getActionCommandKey().equals(visusAction.getActionCommandKey()))
					{
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Returns the localization information.
	 * @return localization informations
	 */
	public Object getLocalizedBy()
	{
		return getValue(LOCALIZED_BY);
	}
	
	/**
	 * Allows to set the localized by status
	 * @param o localized by information
	 */
	public void setLocalizedBy(Object o)
	{
		putValue(LOCALIZED_BY, o);
	}

	/**
	 * Simply checks of the LOCALIZED_BY property is set
	 * @return localizedBy status
	 */
	public boolean isLocalized()
	{
		// Only presence counts; the stored value is not inspected.
		return getValue(LOCALIZED_BY) != null;
	}

	public void setSelected3(boolean newValue)
	{
		setSelected(newValue);
	}
}
