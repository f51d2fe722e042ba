package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.features.sr.list.SrViewerList;

/**
 * The CAD display of a viewer: the CAD markers of the CAD SR documents loaded with the images, shown
 * for all documents (the hanging protocol's "show CAD markers") or for the documents of one SR series
 * (the thumbnail tree's CAD SR switch).
 */
public class CadMarkerController {

	private final ModelAccessor viewer;

	public CadMarkerController(ModelAccessor viewer) {
		this.viewer = viewer;
	}

	/**
	 * Shows (true) or hides (false) the CAD markers of every CAD SR document; null leaves them as they
	 * are. The markers are drawn from the SR documents' own coordinates, so a resolution asked for
	 * (highResolution) changes nothing in them.
	 */
	public void setCadMarkers(Boolean shown, Boolean highResolution) {
		if (shown == null) {
			return;
		}
		SrViewerList documents = viewer.getMainAccessor().getImageList().getSrViewerList();
		if (shown.booleanValue()) {
			documents.reset();
		} else {
			documents.refresh();
		}
	}

	/**
	 * Shows (true) or hides (false) the CAD markers of the SR documents of one series (the documents are
	 * kept under their SOP instance UIDs).
	 */
	public void setEnabled(Series series, boolean enabled) {
		if (series == null) {
			return;
		}
		SrViewerList documents = viewer.getMainAccessor().getImageList().getSrViewerList();
		for (int i = 0; i < series.getNumberOfDicomImages(); i++) {
			String uid = series.getImage(i).getSopInstanceUid();
			// the SR list shows a document with removeItem and hides it with addItem
			if (enabled) {
				documents.removeItem(uid);
			} else {
				documents.addItem(uid);
			}
		}
	}
}
