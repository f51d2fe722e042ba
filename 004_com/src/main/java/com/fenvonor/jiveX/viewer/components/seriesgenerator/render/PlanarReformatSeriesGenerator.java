/*
 * Builds the image and the DICOM series attributes for a series taken from a planar reformat
 * viewport. renderImage uses the viewport's plane renderer when there is one. Otherwise it builds
 * a RenderRequest from the image state and paints it with a buffered screenshot renderer.
 * fillSeriesModule adds the base elements first. It then picks the image type from the kind of
 * generator source, adds a derivation content item whose concept name follows the projection mode,
 * and adds the referenced series. The protected methods near the end are overridable hooks for
 * renderer creation, content items, series description and base elements.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.render;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.content.ContentItem;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.data.CodeStringValue;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepIS;
import com.fenvonor.dicomTk.imageplane.PatientOrientationUtilities;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesParameters;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.multiplanar.MprParameters;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.rotation.RotationSeriesParameters;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot.ScreenshotOptions;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot.ScreenshotSeriesRenderer;
import com.fenvonor.jiveX.viewer.components.viewer3d.MprView;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.curvedmpr.series.CurvedMprImage;
import com.fenvonor.rendering.ImageStatePainter;
import com.fenvonor.rendering.RenderRequest;
import com.fenvonor.rendering.settings.DefaultViewSettings;
import com.fenvonor.rendering.settings.RendererSettings;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;

import javax.vecmath.Vector3d;

/**
 * Series generator for multi-planar reformats
 *
 */
public class PlanarReformatSeriesGenerator extends SnapshotSeriesGenerator {

	public PlanarReformatSeriesGenerator(final ImageViewportModel viewport, SeriesParameters parameters) {
		super(viewport, parameters);
	}

	/**
	 * Returns null when any Exception is thrown, because the error is only logged; an
	 * OutOfMemoryError is an Error, so it is not caught here and reaches the caller.
	 */
	@Override
	public BufferedImage renderImage(Dimension size) throws OutOfMemoryError {

		BufferedImage image = null;
		try {
			// An image from the plane renderer is returned as it is, without the painting done in
			// the other branch.
			if (this.viewport.getPlaneRenderer() != null) {
				image = this.viewport.getPlaneRenderer().renderImage(size);
			} else {
				final ImageState state = this.viewport.getImageState();
				final RenderRequest request = new RenderRequest(state, new DefaultViewSettings(), size, false, Color.BLACK, this.viewport);
				
				RendererSettings settings = this.viewport.getViewingSection().getRenderingSettings();
				// Mirroring is switched off on the shared settings while rendering and restored
				// to its previous value afterwards, also when painting throws.
				final boolean wasMirrored = settings.isMirrored();
				settings.setMirrored(false);
				try {
				final ImageStatePainter renderer = createRenderer();				
				int currentIndex = this.viewport.getIndex();
				int count = this.viewport.getViewingSection().getSliceCount();
				// The component spans slices 0 to the slice count, positioned at the current
				// index; for example, 120 slices viewed at index 37 give createComponent(0, 120,
				// 37).
				request.component = this.viewport.getViewingSection().getComponentProvider().createComponent(0, count, currentIndex);
				// renderThumbnail creates the target image, and paint then draws into that image's
				// graphics using the settings with mirroring off.
				image = renderer.renderThumbnail(request);
				renderer.paint(image.createGraphics(), this.generatorSource.isIncluded(), settings, request);
				} finally {
					settings.setMirrored(wasMirrored);
				}
				
			}
		} catch (Exception e) {
			LOGGER.error(e, e);
		}

		return image;
	}

	/**
	 * The instanceof checks are ordered: ScreenshotOptions wins over RotationSeriesParameters,
	 * which wins over MprParameters, and any other source copies the image type element from the
	 * source object's series module.
	 */
	@Override
	public void fillSeriesModule(DicomObject dicomObject) {

		addBaseElements(dicomObject);

		// An InvalidDataException from any step is logged and ends the method, so later steps such
		// as the derivation item and the referenced series are skipped.
		try {
			// Set only for screenshot and rotation sources, and later decides whether a projection
			// concept name is attached.
			boolean screencapture = false;
			if (this.generatorSource instanceof ScreenshotOptions) {
				dicomObject.getSeriesModule().insertDicomElement(new CodeStringValue(BaseDicomTagNames.TAG_imageType, "DERIVED", "SECONDARY", "SCREEN_CAPTURE", "VISUSCMPRSERIES"));
				screencapture = true;
			} else {
				if (this.generatorSource instanceof RotationSeriesParameters) {
					dicomObject.getSeriesModule().insertDicomElement(new CodeStringValue(BaseDicomTagNames.TAG_imageType, "DERIVED", "SECONDARY", "VISUSMPRROTATION", "VISUSCMPRSERIES"));
					
					// The cine rate goes into the object itself rather than the series module, and
					// takes its value from the rotation's frames per second.
					ValueRepIS elem = new ValueRepIS(BaseDicomTagNames.TAG_cineRate, ((RotationSeriesParameters)this.generatorSource).getFramesPerSecond());
	                dicomObject.insertDicomElement(elem);
					screencapture = true;
				} else {
					if (this.generatorSource instanceof MprParameters) {
						dicomObject.getSeriesModule().insertDicomElement(new CodeStringValue(BaseDicomTagNames.TAG_imageType, "DERIVED", "SECONDARY", "VISUSMPRSERIES", "VISUSCMPRSERIES"));
					} else {
						// otherwise keep the original image type
						DicomElement imageType = this.sourceObject.getSeriesModule().getDicomElement(BaseDicomTagNames.TAG_imageType);
						dicomObject.getSeriesModule().insertDicomElement(imageType);
					}
				}
			}

			// A null result leaves the content item without a concept name.
			MprView mprView = MPRUtilities.getVolumeRenderState(this.viewport.getDicomInformation());

			ContentItem ci = createContentItem();
			ci.setTextValue("planar reformatted image");
			ci.finish();

			// Maximum intensity is tested before minimum intensity, which is tested before
			// multiplanar; if none holds, no concept name is set here.
			if (screencapture && mprView != null) {
				if (mprView.isMaximumIntensity()) {
					ci.setConceptName(new DicomCode("113078", "Maximum intensity projection", "DCM"));
				} else if (mprView.isMinimumIntensity()) {
					ci.setConceptName(new DicomCode("113079", "Minimum intensity projection", "DCM"));
				} else if (mprView.isMultiplanar()) {
					ci.setConceptName(new DicomCode("113072", "Multiplanar reformatting", "DCM"));
				}
			}

			dicomObject.getSeriesModule().getDerivationImageSequence().addItem(ci);

			// add referenced series sequence
			addReferencedSeries(dicomObject, getSeriesDescription());
		} catch (InvalidDataException e) {
			LOGGER.error(e, e);
		}
	}

	/**
	 * Only screenshot sources get a patient orientation derived from the image plane; every other
	 * source uses the inherited behaviour alone.
	 */
	@Override
	public void addOrientation(DicomObject dicomObject, BufferedImage thumbnail, int slices) {
		if (this.generatorSource instanceof ScreenshotOptions)
			addOrientationForScreenshot(dicomObject, thumbnail, slices);
		else
			super.addOrientation(dicomObject, thumbnail, slices);
	}

	/**
	 * Runs the inherited orientation handling first, then inserts a patient orientation from
	 * elements 1 and 2 of the labels computed from the image plane's row and column direction
	 * vectors.
	 */
	private void addOrientationForScreenshot(final DicomObject dicomObject, final BufferedImage thumbnail, final int slices) {

		super.addOrientation(dicomObject, thumbnail, slices);

		try {
			double[] orient = new double[6];
			orient[0] = viewportState.getImagePlane().getRowOrient()[0];
			orient[1] = viewportState.getImagePlane().getRowOrient()[1];
			orient[2] = viewportState.getImagePlane().getRowOrient()[2];
			orient[3] = viewportState.getImagePlane().getColOrient()[0];
			orient[4] = viewportState.getImagePlane().getColOrient()[1];
			orient[5] = viewportState.getImagePlane().getColOrient()[2];
			Vector3d row = new Vector3d(viewportState.getImagePlane().getRowOrient());
			Vector3d col = new Vector3d(viewportState.getImagePlane().getColOrient());
			String[] labels = PatientOrientationUtilities.computeLabels(row, col);

			dicomObject.insertDicomElement(new CodeStringValue(BaseDicomTagNames.TAG_patientOrientation, labels[1], labels[2]));
		} catch (InvalidDataException e) {
			LOGGER.error(e, e);
		}
	}

	/**
	 * Overridable factory for the painter used in the non-plane-renderer path of renderImage.
	 */
	protected ScreenshotSeriesRenderer createRenderer() {
		return new ScreenshotSeriesRenderer(ImageStatePainter.BufferType.BUFFER);
	}

	protected ContentItem createContentItem() {
		return new ContentItem();
	}

	/**
	 * A CurvedMprImage state returns its own description unless the source is a screenshot; for
	 * example, a curved state under MprParameters yields the state's description, while the same
	 * state under ScreenshotOptions yields the viewport's.
	 */
	protected String getSeriesDescription() {
		if (this.generatorSource instanceof ScreenshotOptions || !(this.viewportState instanceof CurvedMprImage)) {
			return this.viewport.getDicomInformation().seriesDescription;
		}
		return this.viewportState.seriesDescription;
	}

	/**
	 * Calls the superclass fillSeriesModule directly, not this class's override, so subclasses can
	 * change the base elements without recursion.
	 */
	protected void addBaseElements(DicomObject dicomObject) {
		super.fillSeriesModule(dicomObject);
	}
}
