package com.fenvonor.jiveX.viewer.model.layouts;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Layout history for previous/next layout operations.
 */
public class LayoutHistory {

	static final String PACKAGE_NAME = "com.fenvonor.jiveX.viewer.model.layouts";
	static final String RESET_MESSAGE = "Error calculating next layout, resetting layoutList";
	
	/**
	 * Once the limit is reached, the oldest entry is dropped on each add.
	 */
	private static final int MAX_SIZE = 1000;
	
	private static final Logger LOG = LoggerFactory.getInstance(PACKAGE_NAME);
	
	/**
	 * Entries from oldest to newest; position is the index of the current entry.
	 */
	private LinkedList<Layout> layouts = new LinkedList<>();
	private int position = 0;
	private ViewingSectionLayoutManager provider;
	
	LayoutHistory(ViewingSectionLayoutManager provider) {
		this.provider = provider;
	}
	
	/**
	 * Attempts to add a layout to the history. Custom and preset layouts will not be added.
	 * @param layout The layout to add
	 * @return true: added successfully, false: not added or null or explicitly ignored
	 */
	boolean addLayout(Layout layout) {
		return addLayout(layout, false);
	}
	
	/**
	 * Attempts to add a layout to the history. Custom and preset layouts will not be added unless explicitly forced to do so.
	 * @param layout The layout to add
	 * @param ignoreAllowed If set, layout will be added even if it is custom or preset
	 * @return true: added successfully, false: not added or null or explicitly ignored
	 */
	boolean addLayout(Layout layout, boolean ignoreAllowed) {
		if (layout == null || !isAllowed(layout, ignoreAllowed)) {
			return false;
		}
		
		// reduce layoutList
		if (layouts.size() >= MAX_SIZE) {
			layouts.removeFirst();
			position--;
		}
		
		truncateForward();	
		
		// append to layoutList
		layouts.addLast(layout);
		position = layouts.size() - 1;
		
		return true;
	}

	/**
	 * Removes all layouts and resets the layoutList position to 0.
	 */
	void clear() {
		layouts.clear();
		position = 0;
	}
	
	/**
	 * Returns the previous layout of the current layout, according to the layoutList position.
	 * @return The previous layout or the first one if there is no previous one
	 */
	Layout previous() {
		
		// An empty history or an out-of-range position clears everything and returns the
		// provider's current layout.
		if (resetIfInvalid()) {			
			return provider.getCurrentLayout();
		}
		
		// Walks from the newest entry down to the current position; the element after it in this
		// order is the one before the current entry.
		Iterator<Layout> layoutIt = layouts.descendingIterator();
		
		for (int i = layouts.size() - 1; i >= 0; i--) {
			if (!layoutIt.hasNext()) {
				break;
			}
			Layout mostRecent = layoutIt.next();
			if (i == position && layoutIt.hasNext()) {
				Layout previous = layoutIt.next();
				position--;
				return previous;
			}
		}
		
		return layouts.getFirst();
	}
	
	/**
	 * Returns the next layout of the current layout, according to the layoutList position.
	 * @return The next layout or the last one if there is no next one
	 */
	Layout next() {
		
		if (resetIfInvalid()) {			
			return provider.getCurrentLayout();
		}
		
		Iterator<Layout> layoutIt = layouts.iterator();
		
		for (int i = 0; i < layouts.size(); i++) {
			if (!layoutIt.hasNext()) {
				break;
			}
			Layout mostRecent = layoutIt.next();
			if (i == position && layoutIt.hasNext()) {
				Layout next = layoutIt.next();
				position++;
				return next;
			}
		}
		
		return layouts.getLast();
	}

	private boolean resetIfInvalid() {
		if (layouts.isEmpty() || position < 0 || position >= layouts.size()) {
			LOG.debug(RESET_MESSAGE);
			clear();
			return true;
		}
		return false;
	}
	
	/**
	 * Custom and preset layouts are not allowed to be saved
	 * @param layout Layout in question
	 * @param ignoreAllowed If set, layout will be allowed even if it is custom or preset
	 * @return true Layout should be saved
	 */
	private boolean isAllowed(Layout layout, boolean ignoreAllowed) {
		if (ignoreAllowed) {
			return true;
		}
		if (layout instanceof CustomLayout || layout instanceof PresetLayout) {
			return false;
		}
		return true;
	}
	/**
	 * Removes all layouts after the current position
	 */
	private void truncateForward() {
		// Nothing is removed while position is at or past the last index.
		for (int i = layouts.size() - 1; i > position; i--) {
			layouts.removeLast();
		}
	}
}
