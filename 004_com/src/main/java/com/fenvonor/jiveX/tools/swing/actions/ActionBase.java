package com.fenvonor.jiveX.tools.swing.actions;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;
import javax.swing.event.SwingPropertyChangeSupport;

/**
 * Base class of the GUI actions. An action is identified by its action command key, which is
 * also the default resource key its texts, icons and accelerator are read under (see
 * ResourceActionRegistry). All visual state (name, description, icons, accelerator, visibility,
 * selection) is kept as action values, so bound buttons and menu items follow every change.
 * <p>
 * An action can be owned: the owner (a registry, a panel, or the action itself) took charge of
 * its settings, and other registries then only bind it without filling it from their resources.
 */
public class ActionBase extends AbstractAction
{
	private static final long serialVersionUID = 1L;

	/** Property of the visibility flag, followed by the bound components. */
	public static final String VISIBLE = "visible";

	/** Property of the flag that keeps the buttons of an invisible action shown. */
	public static final String ALWAYS_SHOWN = "alwaysShown";

	/** Property of the general icon (besides the small and the large one). */
	public static final String ICON = "Icon";

	/** Property of the icon shown while the action is selected. */
	public static final String SELECTED_ICON = "SelectedIcon";

	/** Property of the icon shown while a bound button is pressed. */
	public static final String PRESSED_ICON = "PressedIcon";

	/** Property of the resource key, when it differs from the action command key. */
	public static final String RESOURCE_KEY = "ResourceKey";

	/** Property of the owner that took charge of the action's settings. */
	public static final String OWNER = "Owner";

	/** Property of the name of the icon resource. */
	public static final String ICON_NAME = "IconName";

	/**
	 * Creates an action without a command key; subclasses set it later (setCommandKey).
	 */
	public ActionBase()
	{
		super();
	}

	/**
	 * Creates an action under the given action command key.
	 *
	 * @param actionCommandKey key identifying the action and its resources
	 */
	public ActionBase(String actionCommandKey)
	{
		super();
		putValue(Action.ACTION_COMMAND_KEY, actionCommandKey);
	}

	/**
	 * Creates an action under the given key with a given icon.
	 *
	 * @param actionCommandKey key identifying the action and its resources
	 * @param icon icon of the action, may be null
	 */
	public ActionBase(String actionCommandKey, Icon icon)
	{
		this(actionCommandKey);
		if (icon != null)
		{
			setIcon(icon);
		}
	}

	/**
	 * Does nothing; subclasses perform the action.
	 */
	@Override
	public void actionPerformed(ActionEvent event)
	{
		// subclasses do the work
	}

	// ---------------------------------------------------------------- identification

	/**
	 * @return the action command key
	 */
	public String getCommand()
	{
		return (String) getValue(Action.ACTION_COMMAND_KEY);
	}

	/**
	 * Sets the action command key.
	 *
	 * @param command the new key
	 */
	public void setCommand(String command)
	{
		putValue(Action.ACTION_COMMAND_KEY, command);
	}

	/** Same as setCommand. */
	public void setCommandKey(String command)
	{
		setCommand(command);
	}

	/** Same as getCommand. */
	public String getCommandKey()
	{
		return getCommand();
	}

	/** Same as getCommand. */
	public String getCommandName()
	{
		return getCommand();
	}

	/** Same as getCommand. */
	public String getActionKey()
	{
		return getCommand();
	}

	/** Same as getCommand. */
	public String getActionName()
	{
		return getCommand();
	}

	/** Same as getCommand. */
	public String getActionId()
	{
		return getCommand();
	}

	/** Same as getCommand. */
	public String getId()
	{
		return getCommand();
	}

	/**
	 * @return the key the resources of this action are read under; the action command key unless
	 * another one was set
	 */
	public String getResourceKey()
	{
		Object key = getValue(RESOURCE_KEY);
		if (key instanceof String)
		{
			return (String) key;
		}
		return getCommand();
	}

	/**
	 * Sets the key the resources of this action are read under.
	 *
	 * @param resourceKey the key, null for the action command key
	 */
	public void setResourceKey(String resourceKey)
	{
		putValue(RESOURCE_KEY, resourceKey);
	}

	// ---------------------------------------------------------------- owner

	/**
	 * @return the object that took charge of the action's settings, or null
	 */
	public Object getOwner()
	{
		return getValue(OWNER);
	}

	/**
	 * Sets the object that takes charge of the action's settings; null frees the action.
	 *
	 * @param owner the owner
	 */
	public void setOwner(Object owner)
	{
		putValue(OWNER, owner);
	}

	/**
	 * @return true if an owner took charge of the action
	 */
	public boolean isOwned()
	{
		return getOwner() != null;
	}

	/** Same as setOwner. */
	public void setTarget(Object owner)
	{
		setOwner(owner);
	}

	/** Same as setOwner. */
	public void setUserObject(Object owner)
	{
		setOwner(owner);
	}

	/** Same as setOwner. */
	public void setClientData(Object owner)
	{
		setOwner(owner);
	}

	/** Same as setOwner. */
	public void setIdentifier(Object owner)
	{
		setOwner(owner);
	}

	/** Same as setOwner. */
	public void setIndexProvider(Object owner)
	{
		setOwner(owner);
	}

	/** Same as setOwner. */
	public void register(Object owner)
	{
		setOwner(owner);
	}

	// ---------------------------------------------------------------- texts

	/**
	 * @return the name (the text shown by bound components)
	 */
	public String getName()
	{
		return (String) getValue(Action.NAME);
	}

	/**
	 * Sets the name (the text shown by bound components).
	 *
	 * @param name the name
	 */
	public void setName(String name)
	{
		putValue(Action.NAME, name);
	}

	/** Same as setName. */
	public void setText(String name)
	{
		setName(name);
	}

	/** Same as setName. */
	public void setTitle(String name)
	{
		setName(name);
	}

	/** Same as setName. */
	public void setActionName(String name)
	{
		setName(name);
	}

	/** Same as setName. */
	public void setLabel(String name)
	{
		setName(name);
	}

	/** Same as getName. */
	public String getLabel()
	{
		return getName();
	}

	/** Same as setName. */
	public void setDisplayName(String name)
	{
		setName(name);
	}

	/** Same as getName. */
	public String getDisplayName()
	{
		return getName();
	}

	/**
	 * @return the description, shown as tool tip
	 */
	public String getDescription()
	{
		return (String) getValue(Action.SHORT_DESCRIPTION);
	}

	/**
	 * Sets the description, shown as tool tip.
	 *
	 * @param description the description
	 */
	public void setDescription(String description)
	{
		putValue(Action.SHORT_DESCRIPTION, description);
	}

	/** Same as setDescription. */
	public void setShortDescription(String description)
	{
		setDescription(description);
	}

	/** Same as setDescription. */
	public void setToolTipText(String description)
	{
		setDescription(description);
	}

	/** Same as getDescription. */
	public String getToolTipText()
	{
		return getDescription();
	}

	/** Same as setDescription. */
	public void setToolTip(String description)
	{
		setDescription(description);
	}

	/** Same as getDescription. */
	public String getToolTip()
	{
		return getDescription();
	}

	/**
	 * Sets the long description.
	 *
	 * @param description the long description
	 */
	public void setLongDescription(String description)
	{
		putValue(Action.LONG_DESCRIPTION, description);
	}

	// ---------------------------------------------------------------- icons

	/**
	 * @return the icon of the action
	 */
	public Icon getIcon()
	{
		return (Icon) getValue(ICON);
	}

	/**
	 * Sets the icon of the action.
	 *
	 * @param icon the icon
	 */
	public void setIcon(Icon icon)
	{
		putValue(ICON, icon);
	}

	/**
	 * @return the small icon (used by menu items)
	 */
	public Icon getSmallIcon()
	{
		return (Icon) getValue(Action.SMALL_ICON);
	}

	/**
	 * Sets the small icon (used by menu items).
	 *
	 * @param icon the icon
	 */
	public void setSmallIcon(Icon icon)
	{
		putValue(Action.SMALL_ICON, icon);
	}

	/**
	 * Sets the large icon (used by buttons).
	 *
	 * @param icon the icon
	 */
	public void setLargeIcon(Icon icon)
	{
		putValue(Action.LARGE_ICON_KEY, icon);
	}

	/**
	 * @return the icon shown while the action is selected
	 */
	public Icon getSelectedIcon()
	{
		return (Icon) getValue(SELECTED_ICON);
	}

	/**
	 * Sets the icon shown while the action is selected.
	 *
	 * @param icon the icon
	 */
	public void setSelectedIcon(Icon icon)
	{
		putValue(SELECTED_ICON, icon);
	}

	/**
	 * @return true if a selected icon is set
	 */
	public boolean hasSelectedIcon()
	{
		return getSelectedIcon() != null;
	}

	/**
	 * @return the icon shown while a bound button is pressed
	 */
	public Icon getPressedIcon()
	{
		return (Icon) getValue(PRESSED_ICON);
	}

	/**
	 * @param icon the icon shown while a bound button is pressed
	 */
	public void setPressedIcon(Icon icon)
	{
		putValue(PRESSED_ICON, icon);
	}

	/**
	 * @return true if a pressed icon is set
	 */
	public boolean hasPressedIcon()
	{
		return getPressedIcon() != null;
	}

	/**
	 * Sets the name of the icon resource of the action.
	 *
	 * @param iconName the resource name
	 */
	public void setIconName(String iconName)
	{
		putValue(ICON_NAME, iconName);
	}

	// ---------------------------------------------------------------- keys

	/**
	 * @return the accelerator, or null
	 */
	public KeyStroke getAccelerator()
	{
		return (KeyStroke) getValue(Action.ACCELERATOR_KEY);
	}

	/**
	 * Sets the accelerator.
	 *
	 * @param accelerator the key stroke, null for none
	 */
	public void setAccelerator(KeyStroke accelerator)
	{
		putValue(Action.ACCELERATOR_KEY, accelerator);
	}

	/** Same as getAccelerator. */
	public KeyStroke getKeyStroke()
	{
		return getAccelerator();
	}

	/** Same as setAccelerator. */
	public void setKeyStroke(KeyStroke accelerator)
	{
		setAccelerator(accelerator);
	}

	/**
	 * @return true if the action can be started by its accelerator
	 */
	public boolean isShortcutEnabled()
	{
		return getAccelerator() != null && isEnabled();
	}

	/**
	 * Sets the mnemonic; 0 removes it.
	 *
	 * @param mnemonic the key code
	 */
	public void setMnemonic(int mnemonic)
	{
		putValue(Action.MNEMONIC_KEY, Integer.valueOf(mnemonic));
	}

	// ---------------------------------------------------------------- state

	/**
	 * @return true unless the visibility property was set to false
	 */
	public boolean isVisible()
	{
		Object visible = getValue(VISIBLE);
		if (visible instanceof Boolean)
		{
			return ((Boolean) visible).booleanValue();
		}
		return true;
	}

	/**
	 * Sets the visibility property; bound components show or hide themselves.
	 *
	 * @param visible the new visibility
	 */
	public void setVisible(boolean visible)
	{
		putValue(VISIBLE, Boolean.valueOf(visible));
	}

	/**
	 * @return true if the buttons of the action stay shown even while the action is invisible
	 *         (the property {@link #ALWAYS_SHOWN} is set to true)
	 */
	public boolean isAlwaysShown()
	{
		return Boolean.TRUE.equals(getValue(ALWAYS_SHOWN));
	}

	/**
	 * @return true if the action is selected
	 */
	public boolean isSelected()
	{
		return Boolean.TRUE.equals(getValue(Action.SELECTED_KEY));
	}

	/**
	 * Sets the selection; bound toggle buttons follow it.
	 *
	 * @param selected the new selection
	 */
	public void setSelected(boolean selected)
	{
		putValue(Action.SELECTED_KEY, Boolean.valueOf(selected));
	}

	/** Same as isSelected. */
	public boolean isToggled()
	{
		return isSelected();
	}

	/** Same as setSelected. */
	public void setActive(boolean active)
	{
		setSelected(active);
	}

	/**
	 * @return true if the action holds a selection state (a toggle action)
	 */
	public boolean isToggle()
	{
		return getValue(Action.SELECTED_KEY) != null;
	}

	/** Same as isEnabled. */
	public boolean isActionEnabled()
	{
		return isEnabled();
	}

	/** Same as setEnabled. */
	public void setActionEnabled(boolean enabled)
	{
		setEnabled(enabled);
	}

	/**
	 * Tells whether the action can be offered in the current context; subclasses restrict it.
	 *
	 * @return true
	 */
	public boolean isAvailable()
	{
		return true;
	}

	/**
	 * Adds a listener for one property.
	 *
	 * @param propertyName the property
	 * @param listener the listener
	 */
	public void addPropertyListener(String propertyName, PropertyChangeListener listener)
	{
		if (changeSupport == null)
		{
			changeSupport = new SwingPropertyChangeSupport(this);
		}
		changeSupport.addPropertyChangeListener(propertyName, listener);
	}

	public boolean isChecked()
	{
		return isSelected();
	}
}
