package com.fenvonor.jiveX.viewer;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.DicomDataModel;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocolList;

/**
 * The hanging protocol selection of one viewer: whether the viewer chooses hanging protocols for the
 * images that arrive, and whether the thumbnail tree nodes of an image are skipped under the chosen
 * protocol.
 */
public class HangingProtocolChooser {

	private final MainAccessor viewer;

	/** the viewer chooses hanging protocols (the viewer bean's hanging protocol selection switch) */
	private boolean enabled = true;

	public HangingProtocolChooser(MainAccessor viewer) {
		this.viewer = viewer;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * The nodes of an image are skipped while the selection is on and the image belongs to another
	 * study than the first study of the data model (the study the protocol hangs), by the hanging
	 * protocol list's study comparison.
	 */
	public boolean skipNodeFor(DicomImage image, DicomDataModel data) {
		HangingProtocolList protocols = viewer.getHangingProtocol();
		if (!enabled || protocols == null || data == null || data.getNumberOfStudies() == 0) {
			return false;
		}
		return protocols.isDifferentStudy(image, data.getStudy(0));
	}
}
