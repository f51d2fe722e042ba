package com.fenvonor.jiveX.viewer.components.imageviewport2;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Drags the image of an image viewport, or all images of its series, as text: the study, series
 * and SOP instance UIDs on three lines; the third line is empty when the whole series is dragged.
 */
public class ImageDragHandler extends TransferHandler {

	private static final long serialVersionUID = 1L;

	private final boolean allImages;

	public ImageDragHandler(boolean allImages) {
		this.allImages = allImages;
	}

	@Override
	public int getSourceActions(JComponent c) {
		return COPY;
	}

	@Override
	protected Transferable createTransferable(JComponent c) {
		if (!(c instanceof ImageViewport) || !((ImageViewport) c).hasImage()) {
			return null;
		}
		DicomObject dicomObject = ((ImageViewport) c).getImage().dicomObject;
		String studyUID = dicomObject.getStudyModule().getStudyInstanceUID();
		String seriesUID = dicomObject.getSeriesModule().getSeriesInstanceUID();
		String imageUID = allImages ? "" : dicomObject.getImageModule().getSOPInstanceUID();
		return new StringSelection(studyUID + "\n" + seriesUID + "\n" + imageUID);
	}
}
