package com.fenvonor.jiveX.tools.resources.core;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.views.SelectionState;

import java.awt.event.ActionEvent;

/**
 * An action whose selection is a {@link SelectionState} (selected, unselected or undefined) and
 * which can be marked to use the third state. Both are action values ("SelectionState",
 * "UseTristate"), so bound components such as TristateCheckBox hear of every change.
 */
public class TristateAction extends BaseAction
{
	private static final long serialVersionUID = 1L;

	private static final String SELECTION_STATE = "SelectionState";

	private static final String USE_TRISTATE = "UseTristate";

	public TristateAction(String actionCommandKey)
	{
		super(actionCommandKey);
		putValue(USE_TRISTATE, Boolean.TRUE);
	}

	/**
	 * Applies the current state again; an undefined state becomes unselected.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		setSelected(isSelected());
	}

	/**
	 * A missing value is stored as UNSELECTED on first read.
	 */
	public SelectionState getSelectionState()
	{
		SelectionState state = (SelectionState) getValue(SELECTION_STATE);
		if (state == null)
		{
			state = SelectionState.UNSELECTED;
			putValue(SELECTION_STATE, state);
		}
		return state;
	}

	public void setSelectionState(SelectionState state)
	{
		putValue(SELECTION_STATE, state);
	}

	/**
	 * Sets the selected value of the action and the matching selection state.
	 */
	@Override
	public void setSelected(boolean selected)
	{
		super.setSelected(selected);
		setSelectionState(selected ? SelectionState.SELECTED : SelectionState.UNSELECTED);
	}

	/**
	 * Only SELECTED counts as selected.
	 */
	@Override
	public boolean isSelected()
	{
		return getSelectionState() == SelectionState.SELECTED;
	}

	public boolean isUseTristate()
	{
		Object useTristate = getValue(USE_TRISTATE);
		return (useTristate instanceof Boolean) && ((Boolean) useTristate).booleanValue();
	}

	public void setUseTristate(boolean useTristate)
	{
		putValue(USE_TRISTATE, Boolean.valueOf(useTristate));
	}
}
