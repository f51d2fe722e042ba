/*
 * Builds the single image of a curved MPR sister series from the first image of a source series.
 * The constructor hands the ViewData's DICOM object and settings to DicomImageBuilder and keeps
 * the source collection, the label as series UID and the curve mode. build then runs four steps in
 * order on the shared model. It copies base attributes from the source, sets Rows and Columns as
 * mandatory tags, attaches an image state with curved MPR rendering and the source geometry, and
 * copies pixel format tags into the model's DICOM object.
 */
package com.fenvonor.jiveX.viewer.curvedmpr.series;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.LessMemoryException;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.presentation.DicomImageBuilder;
import com.fenvonor.dicomTk.util.UidGenerator;
import com.fenvonor.jiveX.viewer.mpr.view.MprView.CurveMode;
import com.fenvonor.jiveX.viewer.mpr.view.ViewData;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * <code>CurvedMprSeriesCreator</code> creates a curved MPR
 * image series as part of one source image series.
 *
 */
public class CurvedMprSeriesCreator extends DicomImageBuilder  {
    private ImageCollection sourceSeries;
    private String seriesUid;
    private CurveMode mode;

    public CurvedMprSeriesCreator(ViewData viewData) throws LessMemoryException, InvalidDataException {
        super(viewData.getDicomObject(), new CodecInformation(), viewData.getSettings());

        setSourceSeries(viewData.getCollection());
        this.seriesUid = viewData.getLabel();
        // mode is assigned only after super returns, so a model made by createCurvedModel before
        // this line carries a null mode; the next statement needs model to be a CurvedMprImage by
        // then and sets the mode on it.
        this.mode = viewData.getMode();
        ((CurvedMprImage) model).setMode(mode);
    }

    /**
     * Creates the CurvedMprImage on the first call and returns the same instance afterwards.
     */
    @Override
    protected DicomImage getModel() {
        if (model == null) {
            model = createCurvedModel();
        }
        return model;
    }

    /**
     * Both arguments are ignored; this only makes sure the model exists.
     */
    @Override
    protected void prepareModel(DicomObject dicomObject, String imageIds) {
        getModel();
    }

    @Override
    public DicomImage build() {
        copyBaseAttributes();
        setRequiredTags();
        DicomImage source = getSourceSeries().getImage(0);
        setupMprView(source);
        // Must follow copyBaseAttributes, which replaces model.dicomObject; tags written before
        // that step would be lost with the old object.
        copyPixelInfo(source);
        return model;
    }

    protected void copyPixelInfo(DicomImage source) {
        try {
            model.dicomObject.getImageModule().setPhotometricInterpretation(source.dicomObject.getImageModule().getPhotometricInterpretation());
            Integer pixelRepresentation = source.dicomObject.getImageModule().getPixelRepresentation();
            // A failure from the inner setter is rethrown unchanged into the outer catch, so
            // either setter failing ends in one warning. If setting the photometric interpretation
            // fails, pixel representation is not copied, and a null pixel representation leaves
            // the model's value as it was.
            try {
                if (pixelRepresentation != null) {
                    model.dicomObject.getImageModule().setPixelRepresentation(pixelRepresentation);
                }
            } catch (InvalidDataException e) {throw passThrough(e);}
        } catch (InvalidDataException e) {
            logger.warn(e);
        }
    }

    protected void copyBaseAttributes() {
        DicomImage source = getSourceSeries().getImage(0);
        model.setImageAttributes(source.getImageAttributes());
        model.patientInfo = source.patientInfo;
        model.seriesUid = getSeriesUid();
        model.setReferencedSeriesUid(source.seriesInstanceUid);
        // Each build call generates a new SOP instance UID instead of reusing the source's.
        model.setSopInstanceUid(UidGenerator.generateUid());
        model.studyInfo = source.studyInfo;
        // From here the model holds a clone of the source image's object in place of the one
        // passed to the constructor, and the flag removal below is applied through that clone.
        model.dicomObject = (DicomObject) source.dicomObject.clone();
        model.frameOfReferenceUid = source.frameOfReferenceUid;
        model.setWindowLevel((source.getWindowLevel()));
        model.dicomObject.getImageModule().removeVisusNoPixelFlag();
        model.setLookupTable(source.getLookupTable());
        model.modality =(source.modality);
        model.setOverlayData(source.getOverlayData());
    }

    protected String getSeriesUid() {
        return seriesUid;
    }

    protected void setRequiredTags() {
        List<DicomTag> list = new ArrayList<>();
        list.add(BaseDicomTagNames.TAG_rows);
        list.add(BaseDicomTagNames.TAG_columns);
        model.setMandatoryTags(new Vector<DicomTag>(list));
    }

    protected void setupMprView(DicomImage source) {
        ImageState imageState = createImageModel(source);
        imageState.getInternalState().reset();
        imageState.setRenderMode(ImageState.RenderMode.CURVED_MPR);
        imageState.setImage(model);
        applyGeometry(source, imageState);
        model.setImageState(imageState);
    }

    protected void applyGeometry(DicomImage source, ImageState imageState) {
        // Spacing drives both zoom and pixel aspect: with column spacing 0.5 and row spacing 0.8,
        // setZoom and setPixelAspect both get (0.5, 0.8), and a 512 by 512 source gives a 512 by
        // 512 display area.
        double sourceSpacingX = source.getGeometry().getSpacing().getColumnSpacing();
        double sourceSpacingY = source.getGeometry().getSpacing().getRowSpacing();
        PixelDataState pixelSpacing = createPixelSpacing(source);
        pixelSpacing.setZoom(sourceSpacingX, sourceSpacingY);
        double imageWidth = source.getGeometry().getDimension().getWidth();
        double imageHeight = source.getGeometry().getDimension().getHeight();
        pixelSpacing.setPixelAspect(sourceSpacingX, sourceSpacingY);
        imageState.getDisplayArea().setSize(imageWidth, imageHeight);
        imageState.setPixelDataState(pixelSpacing);
    }

    protected ImageState createImageModel(DicomImage source) {
        return new ImageState(source.getGeometry());
    }

    protected PixelDataState createPixelSpacing(DicomImage source) {
        return new PixelDataState(source.getGeometry().getSpacing());
    }

    protected CurvedMprImage createCurvedModel() {
        return new CurvedMprImage(mode);
    }

    protected ImageCollection getSourceSeries() {
        return sourceSeries;
    }

    protected void setSourceSeries(ImageCollection sourceSeries) {
        this.sourceSeries = sourceSeries;
    }

    private static InvalidDataException passThrough(InvalidDataException e) {
        return e;
    }
}
