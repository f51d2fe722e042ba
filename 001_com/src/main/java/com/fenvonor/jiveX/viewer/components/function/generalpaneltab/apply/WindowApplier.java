package com.fenvonor.jiveX.viewer.components.function.generalpaneltab.apply;

import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.jiveX.viewer.components.function.generalpaneltab.WindowingPanel2;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;

import java.util.Vector;

/**
 * applies a window to the collected images.
 */
public class WindowApplier extends ToolBase {
	private WindowingPanel2 adjuster;

	public WindowApplier(WindowingPanel2 that, ImageViewportModel state) {
		super(that.getFunctionPanel(), state);
		adjuster = that;
	}

	/** applies the window directly or relative, depending on the window method */
	public void applyWindow(DicomWindow window, boolean isSibling) {
		Vector<ImageState> list = collect2(isSibling);
		// A null window or an empty target list changes and redraws nothing.
		if (window == null || (list == null) || (list.isEmpty())) {
			return;
		}

		// offset windows are applied relative when a window method is set
		if ((adjuster.getWindowMethod() != 0)
				&& window.isOffsetWindow()) {
			applyOffset(window, list);
		} else {
			// default
			applyDirect(window, list);
		}
	}

	// sets the window on every image
	private void applyDirect(DicomWindow window, Vector<ImageState> list) {
		for (ImageState state : list) {
			state.getDicomImage().setWindow(window);
		}
		redrawAll();
	}

	// applies the window relative to each image, once per image
	private void applyOffset(DicomWindow window, Vector<ImageState> list) {
		// The collected list can hold the same image state more than once, so this tracks which
		// images are done and adjusts each one only once.
		Vector<ImageState> stateList = new Vector<ImageState>();

		for (ImageState obj : list) {
			if (!stateList.contains(obj)) {
				adjuster.applyRelativeWindow(window, obj.getDicomImage());
				stateList.add(obj);
			}
		}
		redrawAll();
	}
}
