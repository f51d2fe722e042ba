package com.fenvonor.jiveX.tools.events.messages;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

import java.util.List;

/**
 * <p>
 * Rich value event for updating the state of a selection.
 * </p>
 * <p>
 * Holds the key of the selection and the items selected for it.
 * </p>
 *
 */
public class SelectionEvent extends RVEvent<SelectionEvent.SelectionEventType> {

	private String selectionKey;
	private List<String> selectedItems;

	public enum SelectionEventType implements RVEventType {
		UPDATE, CLEAR_SELECTION
	}

	/**
	 * Key and list are kept as passed, without copying or null checks; the event is marked for
	 * immediate dispatch.
	 */
	public SelectionEvent(final SelectionEventType type, final String selectionKey,
			final List<String> selectedItems) {
		super(RVEventGroup.General, type);
		this.selectionKey = selectionKey;
		this.selectedItems = selectedItems;
		this.sendImmediately();
	}

	public String getSelectionKey() {
		return selectionKey;
	}

	/**
	 * Returns the stored list itself, so a listener's changes reach the list the sender passed in.
	 */
	public List<String> getSelectedItems() {
		return selectedItems;
	}
}
