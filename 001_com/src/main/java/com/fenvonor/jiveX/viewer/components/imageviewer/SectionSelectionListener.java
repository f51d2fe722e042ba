package com.fenvonor.jiveX.viewer.components.imageviewer;

import java.util.EventListener;

/**
 * Base interface for listeners that listen to selection changes of viewing sections.
 */
public interface SectionSelectionListener extends EventListener {
	/**
	 * Called when a section was selected or deselected.
	 * @param e	The selection event.
	 */
	public void onSectionEvent(SectionSelectionEvent e);
}
