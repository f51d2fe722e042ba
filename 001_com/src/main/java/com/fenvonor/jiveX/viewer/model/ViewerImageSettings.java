/*
 * Per-viewer table of image states that adds a viewer index, a screen size and a panel to
 * ImageStateTable. Each put runs onPut, which applies the screen size and lets the capture set's
 * selected view adjust the new state.
 */
package com.fenvonor.jiveX.viewer.model;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.imagestate.ImageStateTable;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.model.capture.CaptureSet;

import java.awt.Dimension;
import java.util.Enumeration;

public class ViewerImageSettings extends ImageStateTable {

	private int index = -1;
	private Dimension size = null;
	private ModelAccessor panel;

	@Override
	public ImageStateTable copy() {
		// The copy gets the panel and index but not the size, and each state is wrapped in a new
		// ImageState.
		ViewerImageSettings copy = new ViewerImageSettings();
		// Must come before the puts below, because onPut reads the panel.
		copy.setPanel(panel);
		copy.setIndex(index);
		Enumeration<DicomImage> enumeration = states.keys();
		while (enumeration.hasMoreElements()) {
			DicomImage img = enumeration.nextElement();
			copy.put(img, new ImageState(getState(img)));
		}
		return copy;
	}

	@Override
	protected void onPut(DicomImage key, ImageState value) {
		// A null size leaves the state's display area unchanged.
		if (size != null) {
			value.getDisplayArea().setScreenSize(size);
		}
		// setPanel must have been called before any put, since this line dereferences the panel.
		CaptureSet captureSet = panel.getInputHandler().getCaptureList();

		if (captureSet.hasSelectedView()) {
			captureSet.getSelectedView().applyState(key, value, index);
		}

	}

	public void setPanel(ModelAccessor panel) {
		this.panel = panel;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setSize(Dimension size) {
		this.size = size;
	}

}
