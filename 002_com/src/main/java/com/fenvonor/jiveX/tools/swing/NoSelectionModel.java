/*
 * Implements ListSelectionModel so that a list never holds a selection. Every query reports an
 * empty state, and every mutator returns without changing anything. Listeners are not stored, so
 * no selection event is ever sent.
 */
package com.fenvonor.jiveX.tools.swing;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

/**
 * A selection model that never selects anything; all modifications are ignored.
 */
public final class NoSelectionModel implements ListSelectionModel
{
	public final boolean isSelectionEmpty()
	{
		return true;
	}

	public final boolean isSelectedIndex(int index)
	{
		return false;
	}

	public final int getMinSelectionIndex()
	{
		// -1 is the ListSelectionModel value for an empty selection.
		return -1;
	}

	public final int getMaxSelectionIndex()
	{
		return -1;
	}

	public final void setSelectionInterval(int anchor, int lead)
	{
		return;
	}

	public final void addSelectionInterval(int anchor, int lead)
	{
		return;
	}

	public final void removeSelectionInterval(int start, int end)
	{
		return;
	}

	public final int getLeadSelectionIndex()
	{
		return -1;
	}

	public final int getAnchorSelectionIndex()
	{
		return -1;
	}

	public final void setLeadSelectionIndex(int index)
	{
		return;
	}

	public final void setAnchorSelectionIndex(int index)
	{
		return;
	}

	/**
	 * No stored indices exist, so inserting rows has nothing to shift.
	 */
	public final void insertIndexInterval(int start, int end, boolean kindaDoesntMatter)
	{
		return;
	}

	public final void removeIndexInterval(int start, int end)
	{
		return;
	}

	public final void clearSelection()
	{
		return;
	}

	public final void setSelectionMode(int mode)
	{
		return;
	}

	/**
	 * Reports SINGLE_SELECTION even though setSelectionMode ignores the requested mode.
	 */
	public final int getSelectionMode()
	{
		return SINGLE_SELECTION;
	}

	/**
	 * The listener is dropped, so callers get no notification of any kind.
	 */
	public final void addListSelectionListener(ListSelectionListener x)
	{
		return;
	}

	public final void	removeListSelectionListener(ListSelectionListener x)
	{
		return;
	}

	public final void	setValueIsAdjusting(boolean valueIsAdjusting)
	{
		return;
	}

	public final boolean getValueIsAdjusting()
	{
		return false;
	}
}
