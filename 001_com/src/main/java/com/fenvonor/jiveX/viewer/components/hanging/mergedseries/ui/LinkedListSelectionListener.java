package com.fenvonor.jiveX.viewer.components.hanging.mergedseries.ui;

import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocolSlot;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Guarantees that the selections in 2 linked {@link JList}s always contain selections at the same
 * index.
 * 
 *
 */
final class LinkedListSelectionListener implements ListSelectionListener
{
	private final JList<HangingProtocolSlot> primaryList;
	private final JList<HangingProtocolSlot> secondaryList;
	private final MergedSeriesPanel owner;
	/**
	 * Create a listener that synchronizes the two lists as if {@code firstList} were 1st.
	 */
	LinkedListSelectionListener (MergedSeriesPanel owner, JList<HangingProtocolSlot> firstList, JList<HangingProtocolSlot> secondList)
	{
		this.owner = owner;
		this.primaryList = firstList;
		this.secondaryList = secondList;
	}
	
	@Override
	public void valueChanged (ListSelectionEvent e)
	{
		if (e.getSource() instanceof JList<?>)
		{
			@SuppressWarnings("unchecked")
			JList<HangingProtocolSlot> list = (JList<HangingProtocolSlot>)e.getSource();
			// The other list is only set when its index differs, so the event that change fires
			// finds both lists equal and stops there instead of bouncing back.
			copySelection(list, getOtherList(list));
			// A cleared selection (-1) is still copied to the other list, but leaves the
			// controller's slot selection untouched.
			if (list.getSelectedIndex() != -1)
			{
				// The controller's slot selection is reset before the newly selected slot is
				// selected.
				owner.owner.getController().resetSlotSelection();
				
				HangingProtocolSlot slot = list.getSelectedValue();
				owner.owner.getController().getProtocolSelector().applySeriesSelection(slot);
			}
		}
	}
	
	/**
	 * Return the {@link JList} which is linked to {@code list}.
	 * @param list Argument must be one of the two lists synchronized by this listener.
	 * @return Either {@link #primaryList} or {@link #secondaryList}.
	 */
	private JList<HangingProtocolSlot> getOtherList (JList<HangingProtocolSlot> list)
	{
		// Any list other than primaryList is treated as secondaryList.
		if (list == primaryList)
			return secondaryList;
		else
			return primaryList;
	}
	
	/**
	 * Select the same index in {@code to} as selected in {@code from}.
	 */
	private void copySelection (JList<HangingProtocolSlot> from, JList<HangingProtocolSlot> to)
	{
		final int index = from.getSelectedIndex();
		if (to.getSelectedIndex() != index)
			to.setSelectedIndex(index);
	}
}
