package com.fenvonor.jiveX.tools.swing.actions.actionbag;

import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.combo.AutoSizeComboBox;
import com.fenvonor.jiveX.tools.swing.combo.DefaultComboBoxItems;
import com.fenvonor.jiveX.tools.swing.combo.ItemLabelProvider;
import com.fenvonor.jiveX.tools.swing.views.ActionButton;
import com.fenvonor.jiveX.tools.swing.views.ActionCheckBox;
import com.fenvonor.jiveX.tools.swing.views.ActionCheckBoxMenuItem;
import com.fenvonor.jiveX.tools.swing.views.ActionMenuItem;
import com.fenvonor.jiveX.tools.swing.views.ActionRadioButton;
import com.fenvonor.jiveX.tools.swing.views.ActionRadioButtonMenuItem;
import com.fenvonor.jiveX.tools.swing.views.ActionToggleButton;
import com.fenvonor.jiveX.tools.swing.views.PopupButton;
import com.fenvonor.jiveX.tools.swing.views.ScreenAwareMenu;

import java.awt.Insets;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * This class helps with the creation of buttons that are tied to actions.<br>
 *
 */
public class ActionBagBuilder {

	/** margin for buttons */
	private static final Insets NO_MARGIN = new Insets(0, 0, 0, 0);
	/** enter key stroke */
	private static final KeyStroke ENTER_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
	/** resolves action ids for us */
	private final ActionBagAccessor resolver;

	/**
	 * The constructor builds one of these external components builders. One must explicitly identify the action_bag
	 * from which these various buttons are going to launch their actions.
	 *
	 * @param action_bag - the component's supporting ActionBag
	 * @throws IllegalArgumentException - if the ActionBag is null
	 */
	public ActionBagBuilder(final ActionBag action_bag) {
		// Fail at construction so that a builder never exists without a bag to resolve ids
		// against.
		if (action_bag == null)
			throw new IllegalArgumentException("action_bag is null");
		// Every id-based factory below resolves its action through this accessor, so an unknown id
		// fails before any component is created.
		resolver = new ActionBagAccessor(action_bag);
	}

	/**
	 * Creates a button for the given action. The margin is left unchanged and the text is displayed.
	 * <p>
	 * The property "notext" is set to true when the text is set to null and left unchanged otherwise.
	 *
	 * @param action_id - for ActionBag to associate the button icons and actions.
	 * @return the button
	 * @throws ActionBagException - if action_id has no associated action in actionBag
	 */
	public ActionButton createComponent(final String action_id) throws ActionBagException {
		// Defaults: the look-and-feel margin is kept, the text is shown, and "notext" is not set.
		return createComponent(action_id, false, true);
	}

	/**
	 * Rebinds an existing button instead of creating one. The action is installed before
	 * configureButton so the Enter binding uses the new action, and the margin and text are left
	 * as they are.
	 */
	public void bindAction(final ActionButton button, final String action_id)
			throws ActionBagException {
		BaseAction action = resolver.getAction(action_id);
		button.setAction(action);
		configureButton(button, action, false, true);
		SwingTool.reregisterToolTip(button);
	}

	/**
	 * Variant of the previous convenience utility.
	 *
	 * @see #createComponent(String)
	 * @param action_id - for ActionBag to associate the button icons and actions.
	 * @param noMargin - control the margin
	 * @param show_text - whether the text is displayed
	 * @return the button
	 * @throws ActionBagException - if action_id has no associated action in actionBag
	 */
	public ActionButton createComponent(
			final String action_id,
			final boolean noMargin,
			final boolean show_text) throws ActionBagException {
		// Resolves the id, then delegates to the static overload, which needs no bag.
		return createComponent(resolver.getAction(action_id), noMargin, show_text);
	}

	/**
	 * Same as the plain button variant, but the popup action is passed through unresolved.
	 */
	public PopupButton createComponent(final String action_id, final AbstractAction popup, final boolean noMargin, final boolean show_text) throws ActionBagException {
		return createComponent(resolver.getAction(action_id), popup, noMargin, show_text);
	}

	/**
	 * Creates a button based on an action. Variant of the previous convenience utilities.
	 *
	 * @param action - an action to connect the button to
	 * @param noMargin - control the margin
	 * @param show_text - whether the text is displayed
	 * @return the button
	 */
	public static ActionButton createComponent(
			final BaseAction action,
			final boolean noMargin,
			final boolean show_text) throws ActionBagException {
		// Static so callers holding a BaseAction can build a button without a bag.
		ActionButton jrb = new ActionButton(action);
		configureButton(jrb, action, noMargin, show_text);
		// As in every factory here, this is done after the margin, text and key binding are
		// configured.
		SwingTool.reregisterToolTip(jrb);
		return jrb;
	}

	/**
	 * Creates a PopupButton.
	 *
	 * @param action     - an action to connect the button to
	 * @param menuAction - an action to open the menu
	 * @param noMargin   - control the margin
	 * @param show_text  - whether the text is displayed
	 * @return the button
	 */
	public PopupButton createComponent(final BaseAction action, final AbstractAction menuAction, final boolean noMargin, final boolean show_text) throws ActionBagException {
		// Only the main action goes to configureButton, so Enter triggers the main action, not the
		// menu action.
		PopupButton jrb = new PopupButton(action, menuAction);
		configureButton(jrb, action, noMargin, show_text);
		SwingTool.reregisterToolTip(jrb);
		return jrb;
	}

	/**
	 * Creates a toolbar button. The margin is left unchanged and the text is displayed.
	 *
	 * @param action_id - for ActionBag to associate the button icons and actions.
	 * @return the button
	 * @throws ActionBagException - if action_id has no associated action in actionBag
	 */
	public ActionToggleButton createToolBarButton(final String action_id) throws ActionBagException {
		// Margin kept and text shown; focusability is left at the component default.
		return createToolBarButton(action_id, false, true);
	}

	/**
	 * Creates a toolbar button with a narrow margin. The text is not displayed.
	 *
	 * @param action_id - for ActionBag to associate the button icons and actions.
	 * @param focus - should this button acquire the focus?
	 * @return the button
	 * @throws ActionBagException - if action_id has no associated action in actionBag
	 * @see #createToolBarButton(String)
	 */
	public ActionToggleButton createToolBarButton(final String action_id, final boolean focus) throws ActionBagException {
		// Narrow margin and no text. The flag only sets focusability afterwards.
		ActionToggleButton jtb = createToolBarButton(action_id, true, false);
		jtb.setFocusable(focus);
		return jtb;
	}

	/**
	 * Creates a toolbar button. Variant of createToolBarButton.
	 *
	 * @param action_id - for ActionBag to associate the button icons and actions.
	 * @param useMargin - use narrow margin
	 * @param focus - whether the button's text is displayed
	 * @return the button
	 * @throws ActionBagException - if action_id has no associated action in actionBag
	 */
	public ActionToggleButton createToolBarButton(
			final String action_id,
			final boolean useMargin,
			final boolean focus) throws ActionBagException {
		// The parameter names do not match their use: useMargin true removes the margin, and focus
		// is passed as show_text, so it only decides whether the text is shown.
		BaseAction action = resolver.getAction(action_id);
		ActionToggleButton jtb = new ActionToggleButton(action);
		configureButton(jtb, action, useMargin, focus);
		SwingTool.reregisterToolTip(jtb);
		return jtb;
	}

	/**
	 * Generic button configuration.
	 */
	private static void configureButton(
			final AbstractButton button,
			final Action action,
			final boolean noMargin,
			final boolean show_text) {
		// The margin is replaced only when noMargin is true; false leaves the look-and-feel margin
		// untouched.
		try {
			if (noMargin)
				button.setMargin(NO_MARGIN);
		} catch (IllegalArgumentException err) {
			// rethrow returns the same exception, so the original exception and stack trace reach
			// the caller.
			throw rethrow(err);
		}
		try {
			// The text is cleared after the constructor has taken the action's name, so the name
			// does not stay on the button.
			if (!show_text) {
				button.setText(null);
				// The "notext" client property marks the button as deliberately textless. It is
				// set only here, never reset.
				button.putClientProperty("notext", Boolean.TRUE);
			}
		} catch (IllegalArgumentException err) {
			throw rethrow(err);
		}
		// Make enter key launch the action
		button.registerKeyboardAction(action, "returnkey", ENTER_KEY, JComponent.WHEN_FOCUSED);
	}

	/**
	 * Creates a menu push button. This action launches the button's associated action.
	 *
	 * @param action_id - for XActionBag to associate the button icons and actions.
	 * @return the button
	 * @throws ActionBagException
	 */
	public ActionMenuItem createMenuButton(final String action_id) throws ActionBagException {
		return createMenuButton(action_id, false);
	}

	/**
	 * Creates a menu push button. This action launches the button's associated action. Variant of previous convenience
	 * utility.
	 *
	 * @param action_id - for XActionBag to associate the button icons and actions.
	 * @param noMargin - should this button have no margin?
	 * @return the button
	 * @throws ActionBagException
	 */
	public ActionMenuItem createMenuButton(
			final String action_id,
			final boolean noMargin) throws ActionBagException {
		// Menu push items get no Enter binding and no text option, unlike configureButton.
		BaseAction action = resolver.getAction(action_id);
		ActionMenuItem mi = new ActionMenuItem(action);
		try {
			if (noMargin)
				mi.setMargin(NO_MARGIN);
		} catch (ActionBagException err) {
			throw rethrow(err);
		}
		SwingTool.reregisterToolTip(mi);
		return mi;
	}

	/**
	 * Creates a menu item. Select on the menu invokes the action.
	 *
	 * @see #createMenuItem(String, boolean)
	 * @param action_id - for ActionBag to associate the button icons and actions.
	 * @return the button
	 * @throws ActionBagException - if action_id has no associated action in actionBag
	 */
	public ActionCheckBoxMenuItem createMenuItem(final String action_id) throws ActionBagException {
		return createMenuItem(action_id, false);
	}

	/**
	 * Creates a menu item. Select on the menu invokes the action.
	 *
	 * @param action_id - for ActionBag to associate the button icons and actions.
	 * @param useMargin - use margin or not
	 * @return the button
	 * @throws ActionBagException - if action_id has no associated action in actionBag
	 * @see #createMenuItem(String)
	 */
	public ActionCheckBoxMenuItem createMenuItem(
			final String action_id,
			final boolean useMargin)
			throws ActionBagException {
		// Resolves the id and delegates to the static helper.
		return createMenuItem(resolver.getAction(action_id), useMargin);
	}

	/**
	 * Helper to build menu action items.
	 *
	 * @param action - the action to connect the item to
	 * @param useMargin - sets margin to zero if true.
	 * @see #createMenuButton(String, boolean)
	 */
	public static ActionCheckBoxMenuItem createMenuItem(
			final BaseAction action,
			final boolean useMargin)
			throws ActionBagException {
		// Here useMargin true means zero margin, not a margin.
		ActionCheckBoxMenuItem mi = new ActionCheckBoxMenuItem(action);
		try {
			if (useMargin)
				mi.setMargin(NO_MARGIN);
		} catch (ActionBagException err) {
			throw rethrow(err);
		}
		SwingTool.reregisterToolTip(mi);
		return mi;
	}

	/**
	 * Creates a menu button that behaves like a toggle button. Useful within menus to couple actions. This action
	 * launches the XActionButton's associated action.
	 *
	 * @param action_id - for XActionBag to associate the button icons and actions.
	 * @return the button
	 * @throws ActionBagException - if action_id has no associated action in actionBag
	 * @see #createToggleButton(String, boolean)
	 */
	public ScreenAwareMenu createToggleButton(final String action_id) throws ActionBagException {
		// Despite its name, this method returns a ScreenAwareMenu built on the action.
		return createToggleButton(action_id, false);
	}

	/**
	 * Creates a menu button that behaves like a toggle button. Useful within menus to couple actions. This action
	 * launches the XActionButton's associated action.
	 *
	 * @param action_id - for XActionBag to associate the button icons and actions.
	 * @param useMargin - should this button have no margin?
	 * @return the button
	 * @throws ActionBagException - if action_id has no associated action in actionBag
	 * @see #createToggleButton(String)
	 */
	public ScreenAwareMenu createToggleButton(
			final String action_id,
			final boolean useMargin)
			throws ActionBagException {
		// useMargin true removes the margin.
		BaseAction action = resolver.getAction(action_id);
		ScreenAwareMenu jb = new ScreenAwareMenu(action);
		try {
			if (useMargin)
				jb.setMargin(NO_MARGIN);
		} catch (ActionBagException err) {
			throw rethrow(err);
		}
		SwingTool.reregisterToolTip(jb);
		return jb;
	}

	/**
	 * Creates a button that behaves like a toggle button. The toggle button's behavior is that you click once to set
	 * it, and once more to clear it.
	 *
	 * @param action_id - for ActionBag to associate the button icons and actions.
	 * @return the button
	 * @throws ActionBagException - if action_id has no associated action in actionBag
	 * @see #createButton(String, boolean, boolean)
	 */
	public ActionCheckBox createButton(final String action_id) throws ActionBagException {
		// Default: margin kept and text shown.
		return createButton(action_id, false, true);
	}

	/**
	 * Creates a button that behaves like a toggle button. The toggle button's behavior is that you click once to set
	 * it, and once more to clear it.
	 *
	 * @param action_id - for ActionBag to associate the button icons and actions.
	 * @param useMargin - use the narrowest margin
	 * @param show_text - whether the text is displayed
	 * @return the button
	 * @throws ActionBagException - if action_id has no associated action in actionBag
	 * @see #createButton(String)
	 */
	public ActionCheckBox createButton(
			final String action_id,
			final boolean useMargin,
			final boolean show_text)
			throws ActionBagException {
		// This mirrors configureButton, but it never sets the "notext" property.
		BaseAction action = resolver.getAction(action_id);
		ActionCheckBox jtb = new ActionCheckBox(action);

		try {
			if (useMargin)
				jtb.setMargin(NO_MARGIN);
		} catch (ActionBagException err) {
			throw rethrow(err);
		}
		try {
			// The text is cleared after construction so the action's name is removed. No client
			// property is set here.
			if (!show_text)
				jtb.setText(null);
		} catch (ActionBagException err) {
			throw rethrow(err);
		}

		// Make enter key launch the action
		jtb.registerKeyboardAction(action, "returnkey", ENTER_KEY, JComponent.WHEN_FOCUSED);
		SwingTool.reregisterToolTip(jtb);
		return jtb;
	}

	/**
	 * createCheckBox is a state driven menu toggleable button
	 *
	 * @param action_id name to connect
	 * @return ActionRadioButtonMenuItem
	 * @throws ActionBagException
	 */
	public ActionRadioButtonMenuItem createCheckBox(final String action_id) throws ActionBagException {
		// Despite its name, this method builds a radio-button menu item. The margin is kept by
		// default.
		return createCheckBox(action_id, false);
	}

	public ActionRadioButtonMenuItem createCheckBox(
			final String action_id,
			final boolean useMargin)
			throws ActionBagException {
		// useMargin true removes the margin. There is no Enter binding or text option.
		BaseAction action = resolver.getAction(action_id);
		ActionRadioButtonMenuItem jb = new ActionRadioButtonMenuItem(action);
		try {
			if (useMargin)
				jb.setMargin(NO_MARGIN);
		} catch (ActionBagException err) {
			throw rethrow(err);
		}
		SwingTool.reregisterToolTip(jb);
		return jb;
	}

	/**
	 * Default: margin kept.
	 */
	public ActionRadioButton createRadioButton(final String action_id) throws ActionBagException {
		return createRadioButton(action_id, false);
	}

	public ActionRadioButton createRadioButton(
			final String action_id,
			final boolean useMargin)
			throws ActionBagException {
		// useMargin true removes the margin. Unlike createButton, no Enter binding is registered.
		BaseAction action = resolver.getAction(action_id);
		ActionRadioButton jtb = new ActionRadioButton(action);
		try {
			if (useMargin)
				jtb.setMargin(NO_MARGIN);
		} catch (ActionBagException err) {
			throw rethrow(err);
		}
		SwingTool.reregisterToolTip(jtb);
		return jtb;
	}

	/**
	 * Creates a combo-box with contents provided by returned item_labels.
	 *
	 * @param action_id - for ActionBag to associate the button icons and actions.
	 * @param items - item names and the truncated selected item
	 * @return the combo-box
	 */
	public AutoSizeComboBox createComboBox(
			final String action_id,
			ItemLabelProvider items) throws ActionBagException {
		// Combos built through this overload are editable.
		return createComboBox(action_id, items, true);
	}

	/**
	 * All other ActionBag comboBox utilities call this utility.
	 *
	 * @param action_id -identifier of the action_bag.
	 * @param items - labels for the combo; default items are used if null.
	 * @param editable - is this combo editable.
	 * @return the combo-box
	 * @throws ActionBagException - will be thrown if the action_bag does not match action_id.
	 */
	public AutoSizeComboBox createComboBox(
			final String action_id,
			ItemLabelProvider items,
			final boolean editable) throws ActionBagException {
		// Resolved first so an unknown id throws before the item source or the combo is built.
		BaseAction action = resolver.getAction(action_id);
		// A null provider is replaced by the default item set, so the combo always has a provider.
		if (items == null) {
			items = new DefaultComboBoxItems();
		}
		AutoSizeComboBox acb = new AutoSizeComboBox(items, editable, action);
		// The tooltip is copied from the action's short description once, at creation. A null
		// description leaves the tooltip unset.
		Object shortDescription = action.getValue(Action.SHORT_DESCRIPTION);
		if (shortDescription != null) {
			StringBuffer tt = new StringBuffer(64);
			tt.append(shortDescription.toString());
			acb.setToolTipText(tt.toString());
		}
		SwingTool.reregisterToolTip(acb);
		return acb;
	}

	/**
	 * Returns the given exception unchanged so that callers can throw it.
	 *
	 * @param ex the exception
	 * @return the same exception
	 */
	private static RuntimeException rethrow(final RuntimeException ex) {
		// Lets callers write "throw rethrow(err)" and keep the original exception.
		return ex;
	}
}
