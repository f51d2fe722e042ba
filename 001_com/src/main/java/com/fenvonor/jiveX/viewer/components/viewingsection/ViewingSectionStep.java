package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.dicomTk.imaging.DicomImage;

import javax.swing.BoundedRangeModel;

/**
 * Brings a viewing section back to the image it showed before its matrix changed: the scroll
 * value goes to the page holding that image, and the viewport showing it gets the focus.
 */
public class ViewingSectionStep {

	protected ViewingSectionModel viewingSection;

	public ViewingSectionStep(ViewingSectionModel viewingSection) {
		this.viewingSection = viewingSection;
	}

	public ViewingSectionModel getViewingSection() {
		return viewingSection;
	}

	/**
	 * Lays the viewports out again from the current scroll value.
	 */
	public void scrollByStep() {
		viewingSection.updateViewports();
	}

	/**
	 * @return whether the image is in the section's image collection
	 */
	public boolean accepts(DicomImage image) {
		return indexOf(image) >= 0;
	}

	/**
	 * Scrolls to the page holding the image (its index rounded down to a multiple of the extent)
	 * and focuses the first viewport showing it.
	 */
	public void moveTo(DicomImage image) {
		int index = indexOf(image);
		if (!accepts(image) || index < 0) {
			return;
		}
		BoundedRangeModel scrollModel = viewingSection.getScrollModel();
		int extent = scrollModel.getExtent();
		scrollModel.setValue(extent > 0 ? index / extent * extent : 0);
		for (int i = 0; i < viewingSection.getViewportCount(); i++) {
			if (viewingSection.getViewportModel(i).getDicomInformation() == image) {
				viewingSection.getViewportModel(i).gainFocus();
				return;
			}
		}
	}

	/**
	 * Called after the section's matrix changed; moved is the previous collection's index of the
	 * image that was focused, or -1.
	 */
	public void onViewportChanged(ViewingSectionNavigator nav, int moved) {
		if (moved >= 0 && moved < viewingSection.getPreviousCollection().size()) {
			nav.updateRangeModel(ViewingSectionNavigator.UNSET_VALUE);
			moveTo(viewingSection.getPreviousCollection().getImage(moved));
		} else {
			nav.updateRangeModel(0);
			scrollByStep();
		}
	}

	private int indexOf(DicomImage image) {
		if (image == null || image.getImageStateModel() == null || viewingSection.getImageCollection() == null) {
			return -1;
		}
		return viewingSection.getImageCollection().getIndexOf(image.getImageStateModel().getDicomInformation());
	}
}
