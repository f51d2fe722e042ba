/*
 * Produces images and DICOM series data for volume rendered series. renderImage takes the
 * curvilinear renderer's image and paints the request for the current image state onto it.
 * fillSeriesModule sets the image type by source kind; rotation sources also get a preset module
 * and a cine rate, and every run adds a volume rendering derivation item and the referenced
 * series. addOrientation reads labels and a rotation matrix from the curvilinear renderer, which
 * the cast requires to also be an OrientedRotatable.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.render;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.content.ContentItem;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.data.CodeStringValue;
import com.fenvonor.dicomTk.data.DecimalElement;
import com.fenvonor.dicomTk.data.LongString;
import com.fenvonor.dicomTk.data.ValueRepIS;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.jiveX.viewer.components.imageviewport.ViewportSource;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesParameters;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.rotation.RotationSeriesParameters;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot.ScreenshotOptions;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot.ScreenshotSeriesRenderer;
import com.fenvonor.jiveX.viewer.components.viewer3d.OrientedRotatable;
import com.fenvonor.rendering.ImageStatePainter;
import com.fenvonor.rendering.RenderRequest;
import com.fenvonor.rendering.settings.DefaultViewSettings;
import com.fenvonor.tools.core.lang.ArrayUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.vecmath.Matrix3d;

/**
 * Series generator for volume render geometries.
 *
 */
public class VolumeRenderSeriesGenerator extends SnapshotSeriesGenerator {

	public VolumeRenderSeriesGenerator(final ImageViewportModel viewport, SeriesParameters parameters) {
		super(viewport, parameters);
	}

	/**
	 * The image is assigned before painting, so if painting throws, the caught exception is logged
	 * and the image is returned without the painting; null is returned only when the curvilinear
	 * renderer itself fails.
	 */
	@Override
	public BufferedImage renderImage(Dimension size) {

		BufferedImage image = null;
		try {

			image = this.viewport.getCurvilinearRenderer().renderImage(size);

			// The graphics context is disposed in the finally block even when painting throws.
			final Graphics2D g = image.createGraphics();
			try {

			ImageState state = this.viewport.getImageState();
			
			RenderRequest request = new RenderRequest(state, new DefaultViewSettings(), size, false, Color.BLACK, this.viewport);
			
			ImageStatePainter renderer = new ScreenshotSeriesRenderer(ImageStatePainter.BufferType.BUFFER);
			int currentIndex = this.viewport.getIndex();
			int count = this.viewport.getViewingSection().getSliceCount();
			request.component = this.viewport.getViewingSection().getComponentProvider().createComponent(0, count, currentIndex);
			// Unlike the planar reformat path, the viewport's rendering settings are passed as
			// they are, mirroring included.
			renderer.paint(g, this.generatorSource.isIncluded(), this.viewport.getViewingSection().getRenderingSettings(), request);
			} finally {
				g.dispose();
			}

		} catch (Exception e) {
			LOGGER.error(e, e);
		}

		return image;
	}

	@Override
	public void fillSeriesModule(DicomObject dicomObject) {

		super.fillSeriesModule(dicomObject);

		try {
			// Rotation is tested before screenshot; other source types keep the image type written
			// by the superclass.
			if (this.generatorSource instanceof RotationSeriesParameters) {
				dicomObject.getSeriesModule().insertDicomElement(new CodeStringValue(BaseDicomTagNames.TAG_imageType, "DERIVED", "SECONDARY", "VISUS3DROTATION"));

				// The preset values are attached as a nested module under the movie preset
				// sequence tag of the series module.
				DicomModule presetModule = buildPresetModule(this.viewport);
				dicomObject.getSeriesModule().addDicomModule(DicomTagNames.TAG_visus3DMoviePresetValuesSequence, presetModule);

                ValueRepIS elem = new ValueRepIS(BaseDicomTagNames.TAG_cineRate, ((RotationSeriesParameters)this.generatorSource).getFramesPerSecond());
                dicomObject.insertDicomElement(elem);
			} else
				if (this.generatorSource instanceof ScreenshotOptions) {
					dicomObject.getSeriesModule().insertDicomElement(new CodeStringValue(BaseDicomTagNames.TAG_imageType, "DERIVED", "SECONDARY", "SCREEN_CAPTURE"));
				}

			// add content item sequence
			ContentItem ci = new ContentItem();
			ci.setTextValue("Volume Rendering Image");
			ci.finish();
			// The volume rendering concept name is set for every source type, unlike the planar
			// generator, where it depends on the projection mode.
			ci.setConceptName(new DicomCode("113074", "Volume rendering", "DCM"));
			dicomObject.getSeriesModule().getDerivationImageSequence().addItem(ci);

			// add referenced series sequence
			addReferencedSeries(dicomObject, this.viewport.getDicomInformation().seriesDescription);
		} catch (InvalidDataException e) {
			LOGGER.error(e, e);
		}
	}

	@Override
	public void addOrientation(final DicomObject dicomObject, final BufferedImage thumbnail, final int slices) {

		super.addOrientation(dicomObject, thumbnail, slices);
		
		ViewportSource source = this.viewport.getCurvilinearRenderer();		
		String[] labels = source.getLabels();
		Matrix3d inverseRotation = ((OrientedRotatable) source).getRotationMatrix();
		// The row direction is the first matrix row and the column direction is the negated second
		// row; an identity matrix gives (1, 0, 0, 0, -1, 0) up to the sign of zero.
		double[] orient = {inverseRotation.m00, inverseRotation.m01, inverseRotation.m02, -inverseRotation.m10, -inverseRotation.m11, -inverseRotation.m12}; 

		try {			
			// Patient orientation is written only when no label is null, while the plane
			// orientation is always set, unless the insert before it throws.
			if (!ArrayUtils.contains(labels, null)) {
				dicomObject.insertDicomElement(new CodeStringValue(BaseDicomTagNames.TAG_patientOrientation, labels[1], labels[2]));
			}
			dicomObject.getImagePlaneModule().setOrientation(orient);
		} catch (InvalidDataException e) {
			LOGGER.error(e, e);
		}
	}

	/**
	 * Returns a DICOM module with Visus_3D dicom tags containing preset information
	 */
	private DicomModule buildPresetModule(ImageViewportModel viewport) {

		// The preset, window width and window center are read before the try, so a failure while
		// reading them is not handled inside this method.
		ViewportSource source = viewport.getCurvilinearRenderer();

		// visus3DMovieGeneratingApp
		String generatingApp = "CalgaryScientific";
		
		// Visus3DMovieCalgaryPreset
		int visus3DMovieCalgaryPreset = source.getDicomRegion().getPreset();
		
		// Visus3DMovieWindowWidth
		double windowWidth = source.getDicomMetadata().getWindowWidth();

		// Visus3DMovieWindowCenter
		double windowCenter = source.getDicomMetadata().getWindowCenter();

		DicomModule module = new DicomModule();

		// All four elements are constructed before any is inserted, so a constructor failure
		// returns an empty module, while a failed insert returns a partial one.
		try {
			LongString moviGen = new LongString(DicomTagNames.TAG_visus3DMovieGeneratingApp, generatingApp); 
			ValueRepIS calgaryPreset = new ValueRepIS(DicomTagNames.TAG_visus3DMovieCalgaryPreset, visus3DMovieCalgaryPreset);
			DecimalElement width = new DecimalElement(DicomTagNames.TAG_visus3DMovieWindowWidth, windowWidth); 
			DecimalElement center = new DecimalElement(DicomTagNames.TAG_visus3DMovieWindowCenter, windowCenter);

			module.insertDicomElement(moviGen);
			module.insertDicomElement(calgaryPreset);
			module.insertDicomElement(width);
			module.insertDicomElement(center);
		} catch (InvalidDataException e) {
			LOGGER.error(e, e);
		}	
		return module;
	}
}
