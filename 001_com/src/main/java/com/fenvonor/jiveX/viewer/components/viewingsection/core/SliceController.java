package com.fenvonor.jiveX.viewer.components.viewingsection.core;

import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;

import javax.swing.BoundedRangeModel;

/**
 * Moves the slice shown in a viewing section by steps of its scroll model.
 */
public class SliceController {

	private final ViewingSectionModel section;

	public SliceController(ViewingSectionModel section) {
		this.section = section;
	}

	/**
	 * Scrolls the section by the given number of images (negative: backwards); the scroll model
	 * keeps the value inside its range.
	 */
	public void scrollBy(int steps) {
		BoundedRangeModel model = section.getScrollModel();
		model.setValue(model.getValue() + steps);
	}
}
