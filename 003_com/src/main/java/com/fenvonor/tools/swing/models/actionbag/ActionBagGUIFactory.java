/*
 * Builds Swing buttons, toggle and popup buttons, check boxes, radio buttons, menu items, menus
 * and combo viewers, each bound to a VisusAction. The name-based methods look the action up
 * through an accessor over the ActionBag given to the constructor, then hand it to the component's
 * constructor; the static overloads take the action directly. Most builders can zero the
 * component's margin, and every builder registers its result with the tooltip manager. Buttons and
 * check boxes also bind Enter to their action while they have focus.
 */
package com.fenvonor.tools.swing.models.actionbag;

import com.fenvonor.tools.swing.SwingTool;
import com.fenvonor.tools.swing.combo.StringLabelProvider;
import com.fenvonor.tools.swing.combo.VisusComboLabelProvider;
import com.fenvonor.tools.swing.combo.VisusComboViewer;
import com.fenvonor.tools.swing.models.VisusAction;
import com.fenvonor.tools.swing.views.VisusButton;
import com.fenvonor.tools.swing.views.VisusCheckBox;
import com.fenvonor.tools.swing.views.VisusCheckBoxMenuItem;
import com.fenvonor.tools.swing.views.VisusJPopupButton;
import com.fenvonor.tools.swing.views.VisusMenu;
import com.fenvonor.jiveX.tools.resources.components.VisusMenuItem;
import com.fenvonor.tools.swing.views.VisusRadioButton;
import com.fenvonor.tools.swing.views.VisusRadioButtonMenuItem;
import com.fenvonor.tools.swing.views.VisusToggleButton;

import java.awt.Insets;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * convenience class to creates GUI elements depending on the basic properties
 * of the given actions.
 */

public class ActionBagGUIFactory {

	/**
	 * One static Insets instance is passed to setMargin by every builder asked for a zero inset,
	 * so all such components share it.
	 */
	private static final Insets zeroInset = new Insets(0, 0, 0, 0);
	// Constante fors the getKeyStroke Method...
	private static final KeyStroke returnKey = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);

	/**
	 * Every name-based method resolves its action here, so a failed lookup reaches the caller as
	 * the ActionBagException these methods declare.
	 */
	private final ActionBagAttributeAccessor actions;

	//
	//
	// ACTION BAG
	// Remember in order to use this GUI Factory all Actions need to be
	// registered in the given ActionBag.
	public ActionBagGUIFactory(ActionBag action_bag) {
		// Fails at construction rather than at the first lookup.
		if (action_bag == null) {
			throw new IllegalArgumentException("action_bag is null");
		}
		actions = new ActionBagAttributeAccessor(action_bag);
	}

	/**
	 * Defaults to the normal margin with the text shown.
	 */
	public VisusButton createButton(String actionName) throws ActionBagException {
		return createButton(actionName, false, true);
	}

	/**
	 * Updates an existing button. <br>
	 * WARNING: Use this method only if the ActionState of the given Action is
	 * equal. In all other cases please use createButton(...).
	 * 
	 * @param button
	 * @param actionName
	 * @throws ActionBagException
	 */
	public void updateButton(VisusButton button, String actionName) throws ActionBagException {
		// setAction swaps the action, then adjustButton binds Enter to the new action; margin and
		// text use the same defaults as createButton(String).
		VisusAction action = actions.getAction(actionName);
		button.setAction(action);
		adjustButton(button, action, false, true);
		SwingTool.registerWithVisusTooltipManager(button);
	}

	// Factory methods:

	public VisusButton createButton(String actionName, boolean hasZeroInset, boolean textVisible)
			throws ActionBagException {
		// Resolves the name and delegates to the static overload, so both paths configure the
		// button the same way.
		return createButton(actions.getAction(actionName), hasZeroInset, textVisible);
	}

	public VisusJPopupButton createPopupButton(String actionName, AbstractAction popupAction, boolean hasZeroInset, boolean textVisible)
			throws ActionBagException {
		// Only the name of the main action is looked up; popupAction is passed through as given.
		return createPopupButton(actions.getAction(actionName), popupAction, hasZeroInset, textVisible);
	}

	/**
	 * Static, so callers holding an action that is not in this factory's bag can still build a
	 * configured button.
	 */
	public static VisusButton createButton(VisusAction action, boolean hasZeroInset, boolean textVisible)
			throws ActionBagException {
		VisusButton returnButton = new VisusButton(action);
		adjustButton(returnButton, action, hasZeroInset, textVisible);
		SwingTool.registerWithVisusTooltipManager(returnButton);
		return returnButton;
	}

	public VisusJPopupButton createPopupButton(VisusAction action, AbstractAction popupAction, boolean hasZeroInset,
			boolean textVisible) throws ActionBagException {
		// adjustButton binds Enter only to the main action, not to popupAction.
		VisusJPopupButton returnButton = new VisusJPopupButton(action, popupAction);
		adjustButton(returnButton, action, hasZeroInset, textVisible);
		SwingTool.registerWithVisusTooltipManager(returnButton);
		return returnButton;
	}

	public VisusToggleButton createToggleButton(String actionName) throws ActionBagException {
		return createToggleButton(actionName, false, true);
	}

	public VisusToggleButton createToggleButton(String actionName, boolean focusable) throws ActionBagException {
		// This overload always builds a compact, icon-only button, since it passes true for zero
		// inset and false for text. For example, createToggleButton("x", false) gives a
		// zero-margin, textless button that cannot take focus.
		VisusToggleButton createToggleButton = createToggleButton(actionName, true, false);
		createToggleButton.setFocusable(focusable);
		return createToggleButton;
	}

	public VisusToggleButton createToggleButton(String actionName, boolean hasZeroInset, boolean textVisible)
			throws ActionBagException {
		VisusAction action = actions.getAction(actionName);
		VisusToggleButton returnButton = new VisusToggleButton(action);
		adjustButton(returnButton, action, hasZeroInset, textVisible);
		SwingTool.registerWithVisusTooltipManager(returnButton);
		return returnButton;
	}

	/**
	 * Shared by the button builders and updateButton, so every button gets the same margin, text
	 * and Enter handling.
	 */
	private static void adjustButton(AbstractButton button, Action action, boolean hasZeroInset, boolean textVisible) {
		if (hasZeroInset) {
			button.setMargin(zeroInset);
		}
		if (!textVisible) {
			// The constructor has already copied the action's name into the text, so it must be
			// cleared afterwards; the "notext" client property keeps a record of that choice on
			// the button.
			button.setText(null);
			button.putClientProperty("notext", Boolean.TRUE);
		}
		// make Enter on Button work
		button.registerKeyboardAction(action, "returnkey", returnKey, JComponent.WHEN_FOCUSED);
	}

	public VisusMenuItem createMenuItem(String action_id) throws ActionBagException {
		return createMenuItem(action_id, false);
	}

	/**
	 * Menu items get no Enter binding and no option to hide their text.
	 */
	public VisusMenuItem createMenuItem(String action_id, boolean hasZeroInset) throws ActionBagException {
		VisusAction action = actions.getAction(action_id);
		VisusMenuItem returnMenu = new VisusMenuItem(action);
		if (hasZeroInset) {
			returnMenu.setMargin(zeroInset);
		}
		SwingTool.registerWithVisusTooltipManager(returnMenu);
		return returnMenu;
	}

	public VisusCheckBoxMenuItem createCheckBoxMenuItem(String action_id) throws ActionBagException {
		return createCheckBoxMenuItem(action_id, false);
	}

	public VisusCheckBoxMenuItem createCheckBoxMenuItem(String action_id, boolean hasZeroInset)
			throws ActionBagException {
		VisusAction action = actions.getAction(action_id);
		// Resolves the name, then shares the static builder so both paths set up the item the same
		// way.
		return createCheckBoxMenuItem(action, hasZeroInset);
	}

	/**
	 * Static counterpart for an action already at hand.
	 */
	public static VisusCheckBoxMenuItem createCheckBoxMenuItem(VisusAction action, boolean hasZeroInset)
			throws ActionBagException {
		VisusCheckBoxMenuItem returnMenu = new VisusCheckBoxMenuItem(action);
		if (hasZeroInset) {
			returnMenu.setMargin(zeroInset);
		}
		SwingTool.registerWithVisusTooltipManager(returnMenu);
		return returnMenu;
	}

	public VisusMenu createMenu(String actionName) throws ActionBagException {
		return createMenu(actionName, false);
	}

	public VisusMenu createMenu(String action_id, boolean hasZeroInset) throws ActionBagException {
		VisusAction action = actions.getAction(action_id);
		// The menu takes its text and icon from the action, like the other components.
		VisusMenu returnMenu = new VisusMenu(action);
		if (hasZeroInset) {
			returnMenu.setMargin(zeroInset);
		}
		SwingTool.registerWithVisusTooltipManager(returnMenu);
		return returnMenu;
	}

	public VisusCheckBox createCheckBox(String actionName) throws ActionBagException {
		return createCheckBox(actionName, false, true);
	}

	public VisusCheckBox createCheckBox(String actionName, boolean hasZeroInset, boolean textVisible)
			throws ActionBagException {
		VisusAction action = actions.getAction(actionName);
		VisusCheckBox returnCheckBox = new VisusCheckBox(action);
		// Does the same as adjustButton except that no "notext" client property is set when the
		// text is hidden.
		if (hasZeroInset) {
			returnCheckBox.setMargin(zeroInset);
		}
		if (!textVisible) {
			returnCheckBox.setText(null);
		}
		// make Enter on CheckBox work
		returnCheckBox.registerKeyboardAction(action, "returnkey", returnKey, JComponent.WHEN_FOCUSED);
		SwingTool.registerWithVisusTooltipManager(returnCheckBox);
		return returnCheckBox;
	}

	public VisusRadioButtonMenuItem createRadioButtonMenuItem(String action_id) throws ActionBagException {
		return createRadioButtonMenuItem(action_id, false);
	}

	public VisusRadioButtonMenuItem createRadioButtonMenuItem(String action_id, boolean hasZeroInset)
			throws ActionBagException {
		VisusAction action = actions.getAction(action_id);
		// Built from the action in the same way as the other menu items: only the margin and the
		// tooltip registration are added here.
		VisusRadioButtonMenuItem returnMenu = new VisusRadioButtonMenuItem(action);
		if (hasZeroInset) {
			returnMenu.setMargin(zeroInset);
		}
		SwingTool.registerWithVisusTooltipManager(returnMenu);
		return returnMenu;
	}

	public VisusRadioButton createRadioButton(String action_id) throws ActionBagException {
		return createRadioButton(action_id, false);
	}

	public VisusRadioButton createRadioButton(String action_id, boolean hasZeroInset) throws ActionBagException {
		VisusAction action = actions.getAction(action_id);
		// Unlike createCheckBox, radio buttons get no Enter binding and always show their text.
		VisusRadioButton returnMenu = new VisusRadioButton(action);
		if (hasZeroInset) {
			returnMenu.setMargin(zeroInset);
		}
		SwingTool.registerWithVisusTooltipManager(returnMenu);
		return returnMenu;
	}

	public VisusComboViewer createComboViewer(String action_id, VisusComboLabelProvider labelProvider)
			throws ActionBagException {
		// Sorting is switched on by default.
		return createComboViewer(action_id, labelProvider, true);
	}

	public VisusComboViewer createComboViewer(String action_id, VisusComboLabelProvider labelProvider,
			boolean sort) throws ActionBagException {
		VisusAction action = actions.getAction(action_id);
		if (labelProvider == null) {
			// A null provider falls back to StringLabelProvider, so the viewer always has a
			// provider to render its entries.
			labelProvider = new StringLabelProvider();
		}
		VisusComboViewer returnViewer = new VisusComboViewer(labelProvider, sort, action);

		// ToolTip dranpappen
		//
		String propertyName = Action.SHORT_DESCRIPTION;
		// The tooltip text is the toString of the action's SHORT_DESCRIPTION. When that value is
		// null, no tooltip text is set here.
		Object o = action.getValue(propertyName);
		if (o != null) {
			StringBuffer sb = new StringBuffer(64);
			sb.append(o.toString());
			returnViewer.setToolTipText(sb.toString());
		}
		// Registration happens after the tooltip text is set, matching the order used by the other
		// builders.
		SwingTool.registerWithVisusTooltipManager(returnViewer);
		return returnViewer;
	}
}
