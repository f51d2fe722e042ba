package com.fenvonor.jiveX.tools.swing.custom.jidemultifunctionbutton;

import com.jidesoft.swing.JideSplitButton;
import com.jidesoft.swing.SplitButtonModel;
import com.fenvonor.tools.swing.models.VisusAction;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.accessibility.Accessible;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.DefaultButtonModel;
import javax.swing.Icon;

/**
 * As in JideSplitToggle, but maintains the selected property of an action passed into the JToggleSplitButton.
 */
public class JideSplitToggleButtonFixed extends JideSplitButton implements Accessible, ItemListener {

	/**
	 * Instantiates a JideSplitToggleButtonFixed.
	 */
	public JideSplitToggleButtonFixed() {
		this(null, null, false);
	}

	/**
	 * Instantiates a JideSplitToggleButtonFixed.
	 *
	 * @param icon
	 *            the icon
	 */
	public JideSplitToggleButtonFixed(Icon icon) {
		this(null, icon, false);
	}

	/**
	 * Instantiates a JideSplitToggleButtonFixed.
	 *
	 * @param icon
	 *            the icon
	 * @param selected
	 *            the selected
	 */
	public JideSplitToggleButtonFixed(Icon icon, boolean selected) {
		this(null, icon, selected);
	}

	/**
	 * Instantiates a JideSplitToggleButtonFixed.
	 *
	 * @param text
	 *            the text
	 */
	public JideSplitToggleButtonFixed(String text) {
		this(text, null, false);
	}

	/**
	 * Instantiates a JideSplitToggleButtonFixed.
	 *
	 * @param text
	 *            the text
	 * @param selected
	 *            the selected
	 */
	public JideSplitToggleButtonFixed(String text, boolean selected) {
		this(text, null, selected);
	}

	/**
	 * Instantiates a JideSplitToggleButtonFixed.
	 *
	 * @param a
	 *            the action
	 */
	public JideSplitToggleButtonFixed(Action a) {
		this();
		// setAction runs only after this() has installed the toggle model.
		setAction(a);
	}

	/**
	 * Instantiates a JideSplitToggleButtonFixed.
	 *
	 * @param text
	 *            the text
	 * @param icon
	 *            the icon
	 */
	public JideSplitToggleButtonFixed(String text, Icon icon) {
		this(text, icon, false);
	}

	/**
	 * Instantiates a JideSplitToggleButtonFixed.
	 *
	 * @param text
	 *            the text
	 * @param icon
	 *            the icon
	 * @param selected
	 *            the selected
	 */
	public JideSplitToggleButtonFixed(String text, Icon icon, boolean selected) {
		// The toggle model is set before init(), so the initial selected state is kept in this
		// model.
		setModel(new ToggleMultiFunctionButtonModel());
		((SplitButtonModel) model).setButtonSelected(selected);
		init(text, icon);
		addItemListener(this);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.jidesoft.swing.JideSplitButton#configurePropertiesFromAction(javax.swing.Action)
	 */
	@Override
	protected void configurePropertiesFromAction(Action action) {
		super.configurePropertiesFromAction(action);
		boolean selected = false;
		if (action != null) {
			// A missing or non-TRUE SELECTED_KEY counts as not selected.
			selected = Boolean.TRUE.equals(action.getValue(Action.SELECTED_KEY));
		}
		if (selected != isButtonSelected()) { // because there are cases like clear selection for radio button in ButtonGroup
			setButtonSelected(selected);
			// If deselection did not take, because the group keeps its member selected, the whole
			// group is cleared. The action then says false and no group member stays selected.
			if (!selected && isButtonSelected() && getModel() instanceof DefaultButtonModel) {
				ButtonGroup group = ((DefaultButtonModel) getModel()).getGroup();
				if (group != null) {
					group.clearSelection();
				}
			}
		}
	}

	@Override
	protected void actionPropertyChanged(Action action, String propertyName) {
		// Property changes from any action other than the current one are ignored.
		if (getAction().equals(action)) {
			super.actionPropertyChanged(action, propertyName);
		} else {
			return;
		}

		// After the normal update, the action's SELECTED_KEY is pushed into the model as the
		// button selection.
		if (Action.SELECTED_KEY.equals(propertyName)) {
			((ToggleMultiFunctionButtonModel) getModel()).setButtonSelected((Boolean) action.getValue(propertyName));
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
	 */
	@Override
	public void itemStateChanged(ItemEvent e) {
		updateSelectedKey();
	}

	/**
	 * Informs the action that the selected became different.
	 */
	private void updateSelectedKey() {
		Action action = getAction();
		// An action that has no SELECTED_KEY value never gets one from here.
		if (action != null && action.getValue(Action.SELECTED_KEY) != null) {
			boolean selected = isButtonSelected();
			boolean isActionSelected = Boolean.TRUE.equals(action
					.getValue(Action.SELECTED_KEY));
			// Written only on a real difference. Otherwise actionPropertyChanged would push the
			// same value back into the model again.
			if (isActionSelected != selected) {
				action.putValue(Action.SELECTED_KEY, selected);
			}
		}
	}
}
