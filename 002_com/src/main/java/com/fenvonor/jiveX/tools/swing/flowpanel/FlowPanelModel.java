package com.fenvonor.jiveX.tools.swing.flowpanel;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * The model for the {@link FlowPanel}. Contains the content.
 * 
 * 
 * @param <T>
 *            The type of content to be managed by the panels.
 */
public class FlowPanelModel<T extends FlowPanelEntry> extends Observable {

	/**
	 * Data changed event.
	 */
	public static final Integer DATA_CHANGED = Integer.valueOf(1);

	/**
	 * Update event.
	 */
	public static final Integer UPDATE_VISIBILITY = Integer.valueOf(8);

	/**
	 * The content.
	 */
	private final List<T> content = new ArrayList<T>();

	/**
	 * Uses equals and returns -1 when the entry is absent.
	 */
	int getIndexOfElement(final FlowPanelEntry<?> flowPaneEntry) {
		return content.indexOf(flowPaneEntry);
	}

	/**
	 * Duplicates are accepted, and every add notifies observers with DATA_CHANGED.
	 */
	T addElement(final T addElement) {
		content.add(addElement);
		setChanged();
		notifyObservers(DATA_CHANGED);
		return addElement;
	}

	/**
	 * @param index
	 *            The index of the element.
	 * @return The element, or null if the index is out of range.
	 */
	T getElement(final int index) {
		// Any index outside the list, such as -1 from a failed lookup, gives null instead of an
		// exception.
		return (index > -1 && index < content.size()) ? content.get(index)
				: null;
	}

	/**
	 * @return A copy of the content.
	 */
	List<T> getAllElements() {
		// A copy, so a caller can sort it without changing the stored order.
		return new ArrayList<T>(content);
	}

	void removeElement(final T element) {
		// Removes only the first equal element, and notifies only if something was removed.
		if (content.remove(element)) {
			setChanged();
			notifyObservers(DATA_CHANGED);
		}
	}

	/**
	 * Notifies without changing the content, so observers only lay out again.
	 */
	void selectionChanged() {
		setChanged();
		notifyObservers(UPDATE_VISIBILITY);
	}
}
