package com.fenvonor.jiveX.viewer.components.imageviewer;

import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;

/**
 * Event that indicates that the selection state of a viewing sectionModel changed.
 */
public class SectionSelectionEvent {
	/**
	 * A viewing sectionModel was selected. 
	 */
	public static final int SECTION_SELECTED = 0;
	/**
	 * A viewing sectionModel was deselected.
	 */
	public static final int SECTION_DESELECTED = 1;
	
	/**
	 * Meant to be SECTION_SELECTED or SECTION_DESELECTED, but the constructor accepts any int and
	 * getType returns it unchanged.
	 */
	private int type;
	/**
	 * Stored as given, with no null check.
	 */
	private ViewingSectionModel section;
	
	/**
	 * Creates the event
	 * @param type	The type of the event. SECTION_SELECTED or SECTION_DESELECTED
	 * @param section	The viewing section model for which the state changed.
	 */
	public SectionSelectionEvent(int type, ViewingSectionModel section) {
		this.type = type;
		this.section = section;
	}
	
	/**
	 * Returns the type of the event. This can be SECTION_SELECTED or SECTION_DESELECTED.
	 * @return	The type of the event.
	 */
	public int getType() {
		return type;
	}
	
	/**
	 * Gets the sectionModel for which the state changed.
	 * @return	The viewing sectionModel.
	 */
	public ViewingSectionModel getSection() {
		return section;
	}
}
