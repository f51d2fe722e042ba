package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.viewer.FullscreenState;
import com.fenvonor.jiveX.viewer.FullscreenStateModel;

/**
 * Changes the viewingSection to listed states<br>
 * First of all scrollValue will be changed (every step, or reverse). Then all
 * viewports will be seted to the value which they had positioned in previous
 * collection.
 */
public class StepSectionModel extends ViewingSectionStep {

	private int step;
	private FullscreenStateModel viewportState;

	public StepSectionModel(ViewingSectionModel viewingSection, int step, FullscreenStateModel viewportState) {
		super(viewingSection);
		this.step = step;
		this.viewportState = viewportState;
	}

	/**
	 * Entering or active fullscreen moves the scroll value forward by step, and exiting moves it
	 * back by step. Other states leave it alone. super.scrollByStep always runs afterwards.
	 */
	@Override
	public void scrollByStep() {		
		int scrollValue = getViewingSection().getScrollModel().getValue();

		if (viewportState.isFullscreenActive() || viewportState.isEnteringFullscreen()) {
			getViewingSection().getScrollModel().setValue(scrollValue + step);
		} else if(viewportState.getState() == FullscreenState.EXITING_FULLSCREEN) {
			getViewingSection().getScrollModel().setValue(scrollValue - step);
		}
		super.scrollByStep();
	}

	@Override
	public boolean accepts(DicomImage image) {
		// Every image is accepted.
		return true;
	}

	@Override
	public void onViewportChanged(ViewingSectionNavigator nav, int moved) {
		viewingSection.stopCine();

		// A moved index outside the previous collection only scrolls. Otherwise the image is read
		// from the previous collection before scrolling, and the section then moves to it.
		if (moved < 0 || moved >= viewingSection.getPreviousCollection().size()) {
			scrollByStep();
		} else {
			DicomImage image = viewingSection.getPreviousCollection().getImage(moved);
			scrollByStep();
			moveTo(image);
		}
	}

}
