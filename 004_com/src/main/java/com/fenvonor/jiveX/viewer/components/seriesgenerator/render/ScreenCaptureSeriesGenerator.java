/*
 * Fills DICOM series data for screen-capture series built from an image viewport. fillSeriesModule
 * adds the inherited series elements, marks screenshot sources with a SCREEN_CAPTURE image type,
 * and then adds the referenced series using the viewport's description. addOrientation takes the
 * overlay orientation labels, adjusts them for the current image state's rotation and flip, and
 * writes the resulting patient orientation.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.render;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.CodeStringValue;
import com.fenvonor.dicomTk.imageplane.PatientOrientationUtilities;
import com.fenvonor.dicomTk.model.imagestate.Orientation;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewportOverlays;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesParameters;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot.ScreenshotOptions;

import java.awt.image.BufferedImage;

public class ScreenCaptureSeriesGenerator extends SnapshotSeriesGenerator {

	public ScreenCaptureSeriesGenerator(final ImageViewportModel viewport,
			SeriesParameters parameters) {
		super(viewport, parameters);
	}
	
	@Override
	public void fillSeriesModule(DicomObject dicomObject) {
		// The image type is inserted after the inherited elements; sources other than
		// ScreenshotOptions keep whatever the superclass wrote.
		super.fillSeriesModule(dicomObject);

		try {
			// add image type derived secondary
			if (this.generatorSource instanceof ScreenshotOptions)
				dicomObject.getSeriesModule().insertDicomElement(new CodeStringValue(BaseDicomTagNames.TAG_imageType, "DERIVED", "SECONDARY", "SCREEN_CAPTURE"));
		} catch (InvalidDataException e) {
			LOGGER.error(e, e);
		}

		
		// add referenced series sequence
		addReferencedSeries(dicomObject, this.viewport.getDicomInformation().getDescription());
	}
	
	@Override
	public void addOrientation(final DicomObject dicomObject, final BufferedImage thumbnail, final int slices) {

		super.addOrientation(dicomObject, thumbnail, slices);
		
		try {
			// Both the image state and its orientation must be non-null; otherwise no patient
			// orientation is written.
			if (this.viewport.getImageState() != null && this.viewport.getImageState().getOrientation() != null) {
				Orientation orientation = this.viewport.getImageState().getOrientation();
				String[] referenceLabels = ImageViewportOverlays.getOrientationLabels(this.viewportState, null);
				// The reference labels come from the overlays with a null second argument, and
				// computeLabels applies the rotation and flip to them; a null first label skips
				// the tag.
				String labels[] = PatientOrientationUtilities.computeLabels(referenceLabels, orientation.getRotation(), orientation.isFlipped());
				if (labels[0] != null)
					dicomObject.insertDicomElement(new CodeStringValue(BaseDicomTagNames.TAG_patientOrientation, labels[1], labels[2]));
			}
		} catch (InvalidDataException e) {
			LOGGER.error(e, e);
		}

	}
}
