package com.fenvonor.jiveX.viewer.components.imageviewport2;

import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.internalpstate.Annotation;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationSet;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeSeriesNavigation;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Actions on the viewports of a viewer. Each call acts on the viewport that is active in the
 * viewer's workspace at that moment.
 */
public class ViewingSectionActions {

	private final ModelAccessor viewer;

	public ViewingSectionActions(ModelAccessor viewer) {
		this.viewer = viewer;
	}

	/**
	 * Loads the time point with the given index into the active viewport.
	 * 
	 * @param index
	 *            index of the time point in the time series of the viewport's image
	 */
	public void setFunctionMode(int index) {
		TimeSeriesNavigation.loadTimePointIndex(index, viewer.getWorkspaceModel().getActiveElement());
	}

	/**
	 * Copies the text of the annotation selected in the active viewport to the system clipboard.
	 */
	public void copyAnnotationText() {
		Annotation annotation = findSelectedAnnotation();
		if (annotation == null || !annotation.hasLabel()) {
			return;
		}
		StringSelection text = new StringSelection(annotation.getLabel());
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(text, text);
	}

	/**
	 * Removes the annotation selected in the active viewport (the 001 annotation panel's remove
	 * command calls this name).
	 */
	public void displaySelectedSeries() {
		removeSelectedAnnotation();
	}

	/**
	 * Removes the annotation selected in the active viewport (the 004 annotation panel's remove
	 * command calls this name).
	 */
	public void showAllAnnotations() {
		removeSelectedAnnotation();
	}

	/**
	 * Puts the given series into the sections of the active image viewer, one series per section
	 * in order, each from its first image. Linked series are selected together, so they scroll in
	 * sync: ordered ones from their first slices, others at their present distance.
	 */
	public void layoutSeries(Vector seriesList, boolean linked, boolean linkOrdered) {
		ImageViewerModel imageViewer = viewer.getWorkspaceModel().getActiveImageViewer();
		if (imageViewer == null || seriesList == null) {
			return;
		}
		int count = Math.min(seriesList.size(), imageViewer.getSectionCount());
		for (int i = 0; i < count; i++) {
			ViewingSectionModel section = imageViewer.getSection(i);
			ImageCollection collection = new ImageCollection((Series) seriesList.get(i));
			collection.setLastViewedPosition(0);
			section.setImageCollection(collection);
			if (linked) {
				section.setSelected(true);
			}
		}
		if (linked) {
			if (linkOrdered) {
				imageViewer.getEventHandler().resetOffsets();
			} else {
				imageViewer.getEventHandler().recomputeOffsets();
			}
		}
	}

	private Annotation findSelectedAnnotation() {
		ImageViewportModel viewport = viewer.getWorkspaceModel().getActiveElement();
		if (viewport == null || !viewport.hasImageState()) {
			return null;
		}
		AnnotationSet set = viewport.getImageState().getInternalState().findSelectedAnnotation();
		if (set == null) {
			return null;
		}
		for (Annotation annotation : set.getAll()) {
			if (annotation.isSelected()) {
				return annotation;
			}
		}
		return null;
	}

	private void removeSelectedAnnotation() {
		ImageViewportModel viewport = viewer.getWorkspaceModel().getActiveElement();
		if (viewport == null || !viewport.hasImageState()) {
			return;
		}
		PresentationState state = viewport.getImageState().getInternalState();
		AnnotationSet set = state.findSelectedAnnotation();
		if (set == null) {
			return;
		}
		for (Annotation annotation : new ArrayList<Annotation>(set.getAll())) {
			if (annotation.isSelected()) {
				set.removeAnnotation(annotation);
			}
		}
		if (set.isEmpty()) {
			state.removeAnnotation(set);
		}
		viewport.getViewingSection().refreshViewports();
		viewport.updateOverlay();
	}
}
