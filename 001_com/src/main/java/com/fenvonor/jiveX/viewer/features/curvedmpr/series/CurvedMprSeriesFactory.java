/*
 * Builds a one-image curved MPR series from the first image of a given series. resolveImage wraps
 * buildSeries, which clones the reference's DICOM object with the label as series UID, hands it
 * with the source series and the subclass's view mode to a CurvedMprSeriesBuilder, puts the built
 * image into a new collection and announces it with a SERIES_ADDED event. Subclasses fix the mode
 * through getViewType.
 */
package com.fenvonor.jiveX.viewer.features.curvedmpr.series;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.LessMemoryException;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.jiveX.viewer.events.EventDispatcher;
import com.fenvonor.jiveX.viewer.events.SeriesAddedEvent;
import com.fenvonor.jiveX.viewer.features.view.state.ViewData;
import com.fenvonor.jiveX.viewer.features.view.state.ViewModel;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageResolver;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

/**
 * Implementation of ImageResolver to create a CurvedMpr Series out of a source series
 *
 */
public abstract class CurvedMprSeriesFactory implements ImageResolver {

    /** The Logger */
    private static final Logger logger = LoggerFactory.getInstance("jx.vb.curvedMPR");

    //----------------------------------------------------------------------
    // Abstract Methods
    //----------------------------------------------------------------------


    protected abstract ViewModel.Mode getViewType();

    //----------------------------------------------------------------------
    // Abstract Interface Implementation : ImageResolver
    //----------------------------------------------------------------------

    @Override
    public ImageCollection resolveImage(String label, ImageCollection result) {
        // Any exception from building is logged and null is returned, so callers have to handle a
        // null series.
        ImageCollection resolved = null;

        try {
            resolved = buildSeries(label, result);
        } catch (Exception e) {
            logger.error(e, e);
        }

        return resolved;
    }

    //----------------------------------------------------------------------
    // Protected Methods
    //----------------------------------------------------------------------

    protected ImageCollection buildSeries(String label, ImageCollection result) throws Exception {
        DicomImage referenceImage = result.getImage(0);

        // Copy meta data
        DicomObject referenceMetaData = copyDicom(referenceImage);
        // The label is written as series instance UID on the cloned object that goes into the
        // request.
        referenceMetaData.getSeriesModule().setSeriesInstanceUID(label);

        // Create new curved MPR image
        CurvedMprSeriesBuilder crossSectionSeriesBuilder =
                createCurvedMprBuilder(createRequest(label, result, referenceMetaData));
        DicomImage crossSectionImage = crossSectionSeriesBuilder.build();
        // Replaces the label copyAttributes took from the reference's series UID with the
        // reference's own image label.
        crossSectionImage.setImageLabel(referenceImage.getImageLabel());
        ImageCollection crossSectionSeries = createEmptySeries();
        // The new series holds just this one image.
        crossSectionSeries.insertSorted(crossSectionImage);
        // Listeners are told before the series is returned; if building threw, this line is not
        // reached and no event is fired.
        notifySeriesAdded(crossSectionSeries);

        return crossSectionSeries;
    }

    protected void notifySeriesAdded(ImageCollection crossSectionSeries) {
        EventDispatcher.fire(SeriesAddedEvent.SeriesAddedEventType.SERIES_ADDED, crossSectionSeries);
    }

    protected ImageCollection createEmptySeries() {
        return new ImageCollection();
    }

    protected CurvedMprSeriesBuilder createCurvedMprBuilder(ViewData request) throws LessMemoryException, InvalidDataException {
        return new CurvedMprSeriesBuilder(request);
    }

    protected ViewData createRequest(String label, final ImageCollection result,
            DicomObject metaData) {
        // The mode comes from the subclass, so it decides which view the builder's model reports.
        return new ViewData(metaData, result, label, getViewType());
    }

    protected DicomObject copyDicom(DicomImage referenceImage) {
        return (DicomObject)referenceImage.dicomObject.clone();
    }

}
