/*
 * Builds the DICOM objects for a series captured from an MPR viewport. fillSeriesModule tags the
 * series with an image type that depends on the kind of parameters. It then records derivation
 * items for the projection mode, interpolation and edge enhancement, and references the series the
 * volume was built from. fillImageModule takes one of two paths. For MprParameters it writes image
 * attributes, optional volume geometry and a cropped copy of the volume pixel data; for any other
 * parameters it keeps the inherited image module and adds a patient orientation. Each method logs
 * an InvalidDataException and stops its remaining steps instead of throwing.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.render;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.PersonName;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepTM;
import com.fenvonor.dicomTk.data.PersonNameValue;
import com.fenvonor.dicomTk.data.CodeStringValue;
import com.fenvonor.dicomTk.data.DoubleElement;
import com.fenvonor.dicomTk.data.ValueRepIS;
import com.fenvonor.dicomTk.data.ValueRepDA;
import com.fenvonor.dicomTk.derivation.DerivationImageItem;
import com.fenvonor.dicomTk.imageplane.PatientOrientationUtilities;
import com.fenvonor.dicomTk.imageplane.ImagePlane;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.jiveX.viewer.components.function.FunctionHost2;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesParameters;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.multiplanar.MprParameters;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.rotation.RotationSeriesParameters;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot.ScreenshotOptions;
import com.fenvonor.jiveX.viewer.components.viewer3d.MprView;
import com.fenvonor.jiveX.viewer.components.viewer3d.VolumePixelData;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;

import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.Calendar;
import java.util.Date;

import javax.vecmath.Vector3d;

/**
 * Series generator for MPR views.
 */
public class MprSeriesGenerator extends SnapshotSeriesGenerator
{

    /**
     * Creates the generator.
     * 
     * @param model Model of the dataset that should be used for the generator.
     * @param params Parameters of this SeriesGeneration.
     */
    public MprSeriesGenerator(ImageViewportModel model, SeriesParameters params)
    {
        super(model, params);
    }

    @Override
    public void fillSeriesModule(final DicomObject dicomObject)
    {
	// The inherited series attributes are written first, and everything below adds to that module.
	super.fillSeriesModule(dicomObject);
	try
	{
	    final DicomImage originalImage = viewportModel.getDicomInformation();
	    final MprView volumeRenderState = MPRUtilities.getVolumeRenderState(originalImage);
	    // The order of these checks decides the image type: rotation parameters are tested before
	    // screenshot options and MprParameters, and any other kind copies the source object's
	    // image type element unchanged.
	    if (parameters instanceof RotationSeriesParameters)
	    {
		dicomObject.getSeriesModule().insertDicomElement(
			new CodeStringValue(BaseDicomTagNames.TAG_imageType, new String[] { "DERIVED", "SECONDARY",
			        "VISUSMPRROTATION" }));

		// Rotation series also carry the parameters' frames per second as cine rate, written on
		// the object itself rather than on the series module.
		dicomObject.insertDicomElement(new ValueRepIS(BaseDicomTagNames.TAG_cineRate,
			((RotationSeriesParameters)parameters).getFramesPerSecond()));
	    }
	    else if (parameters instanceof ScreenshotOptions)
	    {
		// The volume's preset name becomes the fourth image type value, after DERIVED, SECONDARY
		// and SCREEN_CAPTURE.
		final String atlasName = volumeRenderState.getPresetName();
		dicomObject.getSeriesModule().insertDicomElement(
			new CodeStringValue(BaseDicomTagNames.TAG_imageType, new String[] { "DERIVED", "SECONDARY",
			        "SCREEN_CAPTURE", atlasName }));
	    }
	    else if (parameters instanceof MprParameters)
	    {
		dicomObject.getSeriesModule().insertDicomElement(
			new CodeStringValue(BaseDicomTagNames.TAG_imageType, new String[] { "DERIVED", "SECONDARY",
			        "VISUSMPRSERIES" }));
	    }
	    else
	    {
		final DicomElement imageType = sourceObject.getSeriesModule().getDicomElement(
			BaseDicomTagNames.TAG_imageType);
		dicomObject.getSeriesModule().insertDicomElement(imageType);
	    }

	    // Derivation Image Sequence
	    final DerivationImageItem derivationImageItem = new DerivationImageItem();

	    derivationImageItem.setDescription("planar reformatted image");
	    derivationImageItem.setPurposeCode();
	    // At most one code is added, from the first mode that holds, in the order MIP, MinIP, MPR;
	    // if none holds, the item is still added without a code.
	    if (volumeRenderState.isMip())
	    {
		derivationImageItem.addCode(new DicomCode("113078", "Maximum intensity projection", "DCM"));
	    }
	    else if (volumeRenderState.isMinIp())
	    {
		derivationImageItem.addCode(new DicomCode("113079", "Minimum intensity projection", "DCM"));
	    }
	    else if (volumeRenderState.isMprMode())
	    {
		derivationImageItem.addCode(new DicomCode("113072", "Multiplanar reformatting", "DCM"));
	    }
	    dicomObject.getSeriesModule().getDerivationImageSequence().add(derivationImageItem);

	    final FunctionHost2 fc = viewportModel.getViewingSectionModel().getDataset().getSeries()
		    .getFunctionController();
	    final int interpol = fc.getInterpolation();
	    // Any interpolation value other than 2 adds a separate smoothing item after the projection
	    // item; with 2, no such item is written.
	    if (interpol != 2)
	    {
		final DerivationImageItem item = new DerivationImageItem();
		item.setPurposeCode();
		item.setDescription("Bilinear Pixel Interpolation");
		item.addCode(new DicomCode("113087", "Smoothing", "DCM"));
		dicomObject.getSeriesModule().getDerivationImageSequence().add(item);
	    }

	    final int enhancement = fc.getEdgeEnhancement().getLevel();
	    // A nonzero edge enhancement level, for example 3, adds an edge enhancement item; level 0
	    // adds none.
	    if (enhancement != 0)
	    {
		final DerivationImageItem item = new DerivationImageItem();
		item.setPurposeCode();
		item.setDescription("Image Edge enhancement");
		item.addCode(new DicomCode("113086", "Edge enhancement", "DCM"));
		dicomObject.getSeriesModule().getDerivationImageSequence().add(item);
	    }

	    // The reference points at the series the MPR volume was built from, looked up through the
	    // original image, not at the viewport's own series.
	    addReferencedSeries(dicomObject, MPRUtilities.getOriginalSeries(originalImage).getSeriesInstanceUID());
	}
	catch (final InvalidDataException e)
	{
	    logger.error(e, e);
	}
    }

    @Override
    public void fillImageModule(final DicomObject dicomObject, final BufferedImage image, final int frameNumber)
    {
	// Only MprParameters export the reformatted pixel data. This path does not call the inherited
	// fillImageModule, so every image attribute it needs is set by the helpers below, in this
	// order.
	if (parameters instanceof MprParameters)
	{
	    setImageModuleAttributes(dicomObject, frameNumber);
	    // Volume geometry (orientation, spacing, thickness and plane) is written only when the
	    // viewport's data did not come from the file system.
	    if (!((MprParameters)parameters).getViewportModel().isFromFileSystem())
	    {
		addVolumeGeometry(dicomObject);
	    }
	    addPixelData(dicomObject);
	}
	else
	{
	    addPatientOrientation(dicomObject, image, frameNumber);
	}
    }

    private void addPatientOrientation(final DicomObject dicomObject, final BufferedImage image, final int frameNumber)
    {
	// On this path the inherited image module is kept as it is, and only the patient orientation
	// is added on top.
	super.fillImageModule(dicomObject, image, frameNumber);
	try
	{
	    final double[] wc = new double[6];
	    wc[0] = viewportState.getImagePlane().getRowOrient()[0];
	    wc[1] = viewportState.getImagePlane().getRowOrient()[1];
	    wc[2] = viewportState.getImagePlane().getRowOrient()[2];
	    wc[3] = viewportState.getImagePlane().getColOrient()[0];
	    wc[4] = viewportState.getImagePlane().getColOrient()[1];
	    wc[5] = viewportState.getImagePlane().getColOrient()[2];
	    // The row and column direction cosines of the captured image plane are turned into
	    // orientation strings; only elements 1 and 2 of the returned array become the two patient
	    // orientation values.
	    final String[] orientation = PatientOrientationUtilities.getPatientOrientationStringFromImageOrientation(new Vector3d(viewportState.getImagePlane()
		    .getRowOrient()), new Vector3d(viewportState.getImagePlane().getColOrient()));
	    
	    dicomObject.insertDicomElement(new CodeStringValue(BaseDicomTagNames.TAG_patientOrientation, new String[] {
		    orientation[1], orientation[2] }));
	    
	}
	catch (final InvalidDataException e)
	{
	    logger.error(e, e);
	}
    }

    private void setImageModuleAttributes(final DicomObject dicomObject, final int frameNumber)
    {
	try
	{
	    // The pixel format is one sample per pixel, with bit depth, pixel representation and value
	    // range copied from the source image so the copied short values are read as in the source;
	    // photometric interpretation is fixed to MONOCHROME2.
	    dicomObject.getImageModule().setSamplesPerPixel(1);
	    dicomObject.getImageModule().setBitsAllocated(sourceObject.getImageModule().getBitsAllocated());
	    dicomObject.getImageModule().setBitsStored(sourceObject.getImageModule().getBitsStored());
	    dicomObject.getImageModule().setHighBit(sourceObject.getImageModule().getHighBit());
	    dicomObject.getImageModule().setPixelRepresentation(
		    sourceObject.getImageModule().getPixelRepresentation().intValue());
	    dicomObject.getImageModule().setSmallestPixelValue(sourceObject.getImageModule().getSmallestPixelValue());
	    dicomObject.getImageModule().setLargestPixelValue(sourceObject.getImageModule().getLargestPixelValue());
	    dicomObject.getImageModule().setPhotometricInterpretation("MONOCHROME2");

	    // Rescale slope and intercept come from the source's corrected getters and are written as
	    // double elements.
	    final double rescaleSlope = sourceObject.getImageModule().getRescaleSlopeCorrect();
	    dicomObject.getImageModule().insertDicomElement(
		    new DoubleElement(BaseDicomTagNames.TAG_rescaleSlope, rescaleSlope));
	    final double rescaleIntercept = sourceObject.getImageModule().getRescaleInterceptCorrect();
	    dicomObject.getImageModule().insertDicomElement(
		    new DoubleElement(BaseDicomTagNames.TAG_rescaleIntercept, rescaleIntercept));
	    // The frame number passed in becomes the image number.
	    dicomObject.getImageModule().setImageNumber(frameNumber);

    	// Content time and content date are both taken from the current clock at the moment the
    	// image module is filled.
    	dicomObject.getImageModule().insertDicomElement(
    		new ValueRepTM(BaseDicomTagNames.TAG_contentTime, Calendar.getInstance().getTime()));
    	dicomObject.getImageModule().insertDicomElement(
    		new ValueRepDA(BaseDicomTagNames.TAG_contentDate, new Date()));
    	final PersonName pn = new PersonName(viewportModel.getViewingSectionModel().getDataset()
    		.getPatient().getName());
    	dicomObject.getImageModule().insertDicomElement(
    		new PersonNameValue(BaseDicomTagNames.TAG_contentCreatorName, pn.getDICOMString()));
    	
    	final double[] wc = new double[6];
    	wc[0] = viewportState.getImagePlane().getRowOrient()[0];
    	wc[1] = viewportState.getImagePlane().getRowOrient()[1];
    	wc[2] = viewportState.getImagePlane().getRowOrient()[2];
    	wc[3] = viewportState.getImagePlane().getColOrient()[0];
    	wc[4] = viewportState.getImagePlane().getColOrient()[1];
    	wc[5] = viewportState.getImagePlane().getColOrient()[2];
    	// The same orientation as in addPatientOrientation is written here, because this path
    	// never calls that method.
    	final String[] orientation = PatientOrientationUtilities.getPatientOrientationStringFromImageOrientation(new Vector3d(viewportState.getImagePlane()
    		.getRowOrient()), new Vector3d(viewportState.getImagePlane().getColOrient()));
    	dicomObject.insertDicomElement(new CodeStringValue(BaseDicomTagNames.TAG_patientOrientation, new String[] {
    		orientation[1], orientation[2]}));
 
    
	    final DicomWindow wlSource = viewportModel.getImageStateModel().getDicomImage().getWindow();
	    final DicomWindow wlTarget = viewportState.getImageState().getDicomImage().getWindow();
	    
	    // The window of the viewport's image is compared with that of the captured state by exact
	    // double equality. If they are equal, only the captured window is stored. Otherwise the
	    // captured window is stored first and the source window second, with the two explanations
	    // in that order; for example, center 40/width 400 against 50/350 gives two presets.
	    if (wlSource.getCenter() == wlTarget.getCenter()
	    		&& wlSource.getWidth() == wlTarget.getWidth()) 
	    {
		dicomObject.getImageModule().setWindowLevelPresets(wlTarget);
	    } 
	    else 
	    {
		dicomObject.getImageModule().setWindowLevelPresets(wlTarget);
		dicomObject.getImageModule().addWindowLevelPresets(wlSource);
		dicomObject.getImageModule().setWindowExplanationPreset(
			new String[] {"MPR_STACK_CREATION", "ORIGINAL"});
	    }
 
	    // completeImageModule is called only after every attribute above has been set.
	    completeImageModule(dicomObject);
	}
	catch (final InvalidDataException e)
	{
	    logger.error(e, e);
	}
    }

    private void addVolumeGeometry(final DicomObject dicomObject)
    {
	// Spacing and thickness come from the MPR view state of the viewport's image, not from the
	// source object.
	final MprView mprState = MPRUtilities.getVolumeRenderState(viewportModel.getDicomInformation());
	final float spacingY = mprState.getSpacingY();
	final float spacingX = mprState.getSpacingX();

	try
	{
	    // Value checking is switched off on each element before its values are set, and the
	    // orientation array is written as the view state returns it.
	    DoubleElement element = new DoubleElement(DicomTagNames.TAG_imageOrientationPatient);
	    element.setCheckValuesEnabled(false);
	    element.setValues(mprState.getImageOrientation());
	    dicomObject.insertDicomElement(element);

	    element = new DoubleElement(BaseDicomTagNames.TAG_pixelSpacing);
	    element.setCheckValuesEnabled(false);
	    // Pixel spacing is written with X first, then Y.
	    element.setValues(new double[] { spacingX, spacingY });
	    dicomObject.insertDicomElement(element);

	    element = new DoubleElement(BaseDicomTagNames.TAG_sliceThickness);
	    element.setCheckValuesEnabled(false);
	    element.setValues(new double[] { mprState.getSliceThickness() });
	    dicomObject.insertDicomElement(element);

	    // The image plane itself is copied from the source object.
	    dicomObject.getImagePlaneModule().setPlane(sourceObject.getImagePlaneModule().getPlane());
	}
	catch (final InvalidDataException e)
	{
	    logger.error(e, e);
	}
	catch (final IllegalArgumentException e)
	{
	    logger.error(e, e);
	}
    }

    private void addPixelData(final DicomObject dicomObject)
    {
	// The region to export is the viewport's display area; the pixels are cropped from the pixel
	// data of the captured viewport state.
	final com.fenvonor.dicomTk.model.imagestate.ImageState is = viewportModel.getImageStateModel();
	final ImagePlane imagePlane = viewportModel.getDicomInformation().getImagePlane();
	final DisplayAreaState clipping = is.getDisplayArea();
	final PixelDataState data = viewportState.getImageStateModel().getPixelData();

	final int sourceImageWidth = data.getWidth();
	final int sourceImageHeight = data.getHeight();

	final Point2D.Double startPoint = clipping.getTopLeft();
	final int leftClippingBorder = (int)Math.floor(startPoint.x);
	final int upperClippingBorder = (int)Math.floor(startPoint.y);

	final Point2D.Double endPoint = clipping.getBottomRight();
	final int rightClippingBorder = (int)Math.floor(endPoint.x);
	final int lowerClippingBorder = (int)Math.floor(endPoint.y);

	// The floored clipping corners are mapped to world coordinates and projected back onto the
	// same plane, giving corner positions in that plane's pixel grid.
	final double[] topLeft = imagePlane.getWorldCoordinatesFromPixel(leftClippingBorder, upperClippingBorder);
	final double[] bottomRight = imagePlane.getWorldCoordinatesFromPixel(rightClippingBorder, lowerClippingBorder);
	final Point2D.Double topLeftCorner = imagePlane.getProjection(topLeft);
	final Point2D.Double bottomRightCorner = imagePlane.getProjection(bottomRight);

	// The corners are floored and clamped to the image. With width 512, a top left projecting to
	// (10, 20) and a bottom right projecting to (530.2, 300.9), the range is x 10..511 and y
	// 20..300.
	final int x0 = Math.max(0, (int)Math.floor(topLeftCorner.x));
	final int y0 = Math.max(0, (int)Math.floor(topLeftCorner.y));
	final int x1 = Math.min(sourceImageWidth - 1, (int)Math.floor(bottomRightCorner.x));
	final int y1 = Math.min(sourceImageHeight - 1, (int)Math.floor(bottomRightCorner.y));

	// Both bounds are inclusive, hence the +1; in the example above this gives 502 by 281 pixels.
	final int pixeldataWidth = x1 - x0 + 1;
	final int pixeldataHeight = y1 - y0 + 1;

	// The array starts zeroed and stays all zeros unless the pixel data is VolumePixelData.
	final short[] pixelData = new short[pixeldataWidth * pixeldataHeight];
	int pixelPos = 0;
	short[] volumeDataImage = null;
	if (data.getPixelData() instanceof VolumePixelData)
	{
	    volumeDataImage = MPRUtilities.getDynamicImageState(viewportModel.getDicomInformation()).getData3().clone();
	    // copy the visible region row by row
	    for (int y = y0; y <= y1; y++)
	    {
		// Each row starts at y times the full source width plus x0 and copies pixeldataWidth
		// values, so row 20 with width 512 and x0 10 starts at index 10250.
		System.arraycopy(volumeDataImage, y * data.getWidth() + x0, pixelData, pixelPos, pixeldataWidth);
		pixelPos += pixeldataWidth;
	    }
	}

	try
	{
	    // Rows and columns follow the cropped size, not the full source size.
	    dicomObject.getImageModule().setRows(pixeldataHeight);
	    dicomObject.getImageModule().setColumns(pixeldataWidth);
	    dicomObject.getImageModule().setPixelData(pixelData);

	    // The position is the world coordinate of the crop's top-left pixel (x0, y0), so the
	    // cropped image keeps its place in patient space.
	    final double[] wc = imagePlane.getWorldCoordinatesFromPixel(x0, y0);
	    dicomObject.getImagePlaneModule().setPosition(wc);
	}
	catch (final InvalidDataException e)
	{
	    logger.error(e, e);
	}
    }
}
