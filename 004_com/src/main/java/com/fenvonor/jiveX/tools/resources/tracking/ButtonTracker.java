package com.fenvonor.jiveX.tools.resources.tracking;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;

/**
 * Keeps the buttons of one kind (e.g. all measurement keys built by one factory) together, so each
 * of them can reach the others.
 */
public class ButtonTracker {

	private final List<AbstractButton> buttons = new ArrayList<AbstractButton>();

	/**
	 * A button already tracked is not added a second time.
	 */
	public synchronized void addButton(AbstractButton button) {
		if (!buttons.contains(button)) {
			buttons.add(button);
		}
	}

	/**
	 * A button not tracked is ignored.
	 */
	public synchronized void removeButton(AbstractButton button) {
		buttons.remove(button);
	}

	/**
	 * @return the tracked buttons in the order they were added, as a copy
	 */
	public synchronized List<AbstractButton> getButtons() {
		return new ArrayList<AbstractButton>(buttons);
	}

}
