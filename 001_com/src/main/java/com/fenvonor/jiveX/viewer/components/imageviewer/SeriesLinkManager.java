package com.fenvonor.jiveX.viewer.components.imageviewer;

import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;

/**
 * The series link of one image viewer: the section whose series is linked, the scroll position
 * it was linked at and the source of the linked stack.
 */
public class SeriesLinkManager {

	private ViewingSectionModel section;

	private int position = -1;

	private Object source;

	/**
	 * Links the series shown in the given section at the given scroll position.
	 */
	public void link(ViewingSectionModel section, int position) {
		this.section = section;
		this.position = position;
	}

	/**
	 * Drops the link; the source of the last stack is kept.
	 */
	public void unlink() {
		this.section = null;
		this.position = -1;
	}

	/**
	 * Sets the source of the linked stack.
	 */
	public void setSource(Object source) {
		this.source = source;
	}

	/**
	 * Drops the link and the source.
	 */
	public void clear() {
		unlink();
		this.source = null;
	}

	public boolean isLinked() {
		return section != null;
	}

	public ViewingSectionModel getSection() {
		return section;
	}
}
