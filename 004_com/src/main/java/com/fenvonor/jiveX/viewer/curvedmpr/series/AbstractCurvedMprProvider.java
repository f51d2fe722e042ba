/*
 * Builds a one-image sister series for a source series, in the curve mode that each subclass
 * returns from getViewMode. produce calls buildSeries, which clones the first source image's DICOM
 * object, gives the clone the new series UID, and wraps it with the source and the mode in
 * ViewData. A CurvedMprSeriesCreator then builds the image, which goes into a new ImageCollection
 * that is announced as SERIES_ADDED before it is returned. The protected factory methods are the
 * points where subclasses can swap parts of this chain.
 */
package com.fenvonor.jiveX.viewer.curvedmpr.series;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.LessMemoryException;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.jiveX.viewer.events.EventDispatcher;
import com.fenvonor.jiveX.viewer.events.SeriesAddedEvent;
import com.fenvonor.jiveX.viewer.model.imagelist.CollectionProducer;
import com.fenvonor.jiveX.viewer.mpr.view.MprView.CurveMode;
import com.fenvonor.jiveX.viewer.mpr.view.ViewData;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

/**
 * <code>AbstractCurvedMprProvider</code> be produces sister series for a selected
 * source series that is prepared to be shown as curved MPRs
 *
 */
public abstract class AbstractCurvedMprProvider implements CollectionProducer {
    private static final Logger LOGGER = LoggerFactory.getInstance("jx.vb.curvedMPR");

    protected abstract CurveMode getViewMode();

    /**
     * Any exception from building or from the event dispatch is logged and turned into a null
     * result, so callers must handle null.
     */
    @Override
    public ImageCollection produce(String seriesUid, ImageCollection source) {
        ImageCollection collection = null;
        try {
            collection = buildSeries(seriesUid, source);
        } catch (Exception e) {
            LOGGER.error(e, e);
        }
        return collection;
    }

    protected ImageCollection buildSeries(String seriesUid, ImageCollection sourceSeries) throws Exception {
        // Needs at least one image in the source; only image 0 is used for metadata.
        DicomImage firstImage = sourceSeries.getImage(0);
        // The series UID is set on the clone returned by cloneDicom, not on the first image's
        // dicomObject field.
        DicomObject dicom = cloneDicom(firstImage);
        dicom.getSeriesModule().setSeriesInstanceUID(seriesUid);
        DicomImage model = createSeriesCreator(createParams(seriesUid, sourceSeries, dicom)).build();
        model.setReferencedSeriesUid((firstImage.getSeriesInstanceUid()));
        ImageCollection newSeries = createSeriesContainer();
        newSeries.insertSorted(model);
        notifySeriesAdded(newSeries);
        return newSeries;
    }

    protected void notifySeriesAdded(ImageCollection newSeries) {
        EventDispatcher.fire(SeriesAddedEvent.Type.SERIES_ADDED, newSeries);
    }

    protected ImageCollection createSeriesContainer() {
        return new ImageCollection();
    }

    protected CurvedMprSeriesCreator createSeriesCreator(ViewData viewData)
            throws LessMemoryException, InvalidDataException {
        return new CurvedMprSeriesCreator(viewData);
    }

    protected ViewData createParams(String seriesUid, ImageCollection sourceSeries, DicomObject dicom) {
        return new ViewData(dicom, sourceSeries, seriesUid, getViewMode());
    }

    protected DicomObject cloneDicom(DicomImage firstImage) {
        return (DicomObject) firstImage.dicomObject.clone();
    }
}
