package com.fenvonor.jiveX.viewer.components.function.generalpaneltab.apply;

import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.jiveX.viewer.components.function.FunctionHandler;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;

import java.util.Vector;

/**
 * copies the display area of the current image to every collected image.
 */
public class LutApplier extends ToolBase {

	public LutApplier(FunctionHandler lookup, ImageViewportModel state) {
		super(lookup, state);
	}

	/** run the actions */
	public void applyToAll() {
		// collectAll drops the current image from the targets, so its display area is the source
		// copied onto the others.
		Vector<ImageState> list = collectAll();
		for (ImageState state : list) {
			DisplayAreaState obj = state.getDisplayArea();
			obj.copyFrom(getLut());
		}
		// Views are redrawn once, after all copies are done.
		redrawAll();
	}

	// returns the display area to copy
	protected DisplayAreaState getLut() {
		return getViewState().getImageState().getDisplayArea();
	}
}
