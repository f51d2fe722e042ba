package com.fenvonor.jiveX.tools.swing.views.widgets;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import com.fenvonor.jiveX.tools.swing.actions.ActionKeys;

/**
 * Copies the properties of an action into the button or menu item it is set on: text, icons
 * (also the selected and pressed ones), tool tip, mnemonic, accelerator, action command,
 * selection, enabled state and visibility. Used by the action components in place of Swing's own
 * configuration, so that the keys of the product's actions are followed as well.
 */
public final class ActionConfigurator
{
	private ActionConfigurator()
	{
	}

	/**
	 * Configures the component from the action; a null action clears text, icon and tool tip and
	 * enables the component.
	 *
	 * @param component the button or menu item
	 * @param action the action, may be null
	 */
	public static void configure(AbstractButton component, Action action)
	{
		if (action == null)
		{
			component.setText(null);
			component.setIcon(null);
			component.setToolTipText(null);
			component.setEnabled(true);
			return;
		}
		component.setText((String) action.getValue(Action.NAME));
		component.setIcon(icon(component, action));
		Object selectedIcon = action.getValue(ActionKeys.SELECTED_ICON_KEY);
		if (selectedIcon instanceof Icon)
		{
			component.setSelectedIcon((Icon) selectedIcon);
		}
		Object pressedIcon = action.getValue(ActionKeys.PRESSED_ICON_KEY);
		if (pressedIcon instanceof Icon)
		{
			component.setPressedIcon((Icon) pressedIcon);
		}
		configureTooltip(component, action);
		Object mnemonic = action.getValue(Action.MNEMONIC_KEY);
		if (mnemonic instanceof Integer)
		{
			component.setMnemonic(((Integer) mnemonic).intValue());
		}
		if (component instanceof JMenuItem && !(component instanceof JMenu))
		{
			Object accelerator = action.getValue(Action.ACCELERATOR_KEY);
			((JMenuItem) component).setAccelerator(accelerator instanceof KeyStroke ? (KeyStroke) accelerator : null);
		}
		component.setActionCommand((String) action.getValue(Action.ACTION_COMMAND_KEY));
		Object selected = action.getValue(ActionKeys.SWING_SELECTED_KEY);
		if (selected instanceof Boolean)
		{
			component.setSelected(((Boolean) selected).booleanValue());
		}
		component.setEnabled(action.isEnabled());
		Object visible = action.getValue(ActionKeys.VISIBLE_KEY);
		if (visible instanceof Boolean)
		{
			component.setVisible(((Boolean) visible).booleanValue());
		}
	}

	/**
	 * Sets the action's short description as the component's tool tip.
	 *
	 * @param component the button or menu item
	 * @param action the action
	 */
	public static void configureTooltip(AbstractButton component, Action action)
	{
		component.setToolTipText((String) action.getValue(Action.SHORT_DESCRIPTION));
	}

	/**
	 * Menu items show the small icon; buttons the large one, else the small one.
	 */
	private static Icon icon(AbstractButton component, Action action)
	{
		Object small = action.getValue(Action.SMALL_ICON);
		if (component instanceof JMenuItem)
		{
			return small instanceof Icon ? (Icon) small : null;
		}
		Object large = action.getValue(Action.LARGE_ICON_KEY);
		if (large instanceof Icon)
		{
			return (Icon) large;
		}
		return small instanceof Icon ? (Icon) small : null;
	}
}
