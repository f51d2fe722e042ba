package com.fenvonor.jiveX.viewer.components.overlays;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeSeries;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeSeriesManager;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;

import java.awt.Container;

import javax.swing.SwingUtilities;

/**
 * The {@link OverlayIndexNavigator} class takes information from the {@link TimeSeriesIndexOverlay}
 * and uses it to switch the context to the corresponding series location and index
 * (i.e. based on the current slider value).
 */
final class OverlayIndexNavigator implements OverlayIndexListener
{

    /**
     * The overlay this navigator belongs to. Its enclosing ImageViewport is looked up on each
     * index change.
     */
    private final TimeSeriesIndexOverlay owner;

    /**
     * Associates this navigator with the given overlay.
     * @param owner The owning instance of {@link TimeSeriesIndexOverlay}.
     */
    OverlayIndexNavigator(TimeSeriesIndexOverlay owner)
    {
        this.owner = owner;
    }

    /**
     * Sets up the ImageViewport so that it's using the index currently set with the Slider.
     * @param newIndex New index
     */
    @Override
    public void onIndexChanged(int newIndex)
    {
        navigateTo(newIndex);
    }

    /**
     * Navigates to the given index.
     * @param index Index to navigate to.
     */
    private void navigateTo(int index)
    {
        // Index changes are ignored while the overlay is not inside an ImageViewport.
        ImageViewport viewer = findViewer();

        if (viewer != null)
        {
            ImageViewportModel viewport = viewer.getModel();
            DicomImage dicomInfo = viewport.getDicomInformation();

            TimeSeriesManager manager = TimeSeriesManager.getInstance();
            TimeSeries timeSeries = manager.findTimeSeries(dicomInfo);
            ImageCollection currentCollection = timeSeries.get(manager.getTimePointIndex(dicomInfo));
            // The new index selects a time point of the current image's time series.
            int dicomIndex = index;

            // An index outside 0..timeSeries.size()-1 is ignored.
            if (dicomIndex >= 0 && dicomIndex < timeSeries.size())
            {
                ImageCollection projectedCollection = timeSeries.get(dicomIndex);
                // The slice position is kept across time points. For example, slice 5 of time
                // point 0 becomes slice 5 of time point 2.
                int previousImageIndex = currentCollection.getIndexOf(dicomInfo.getImageStateModel().getDicomInformation());


                // When the target time point has fewer slices than this position, or the image is
                // not found, nothing changes.
                if (previousImageIndex >= 0 && previousImageIndex < projectedCollection.size())
                {
                    DicomImage dicomSlice = projectedCollection.getImage(previousImageIndex);

                    // Update whatever info we need to update.
                    viewport.getViewingSection().setImageCollection(projectedCollection);
                    // The collection is set before the change is announced, so the notification
                    // already sees the new time point.
                    viewport.setDicomInformation(dicomSlice, dicomSlice.getImageState());
                }
            }
        }
    }

    private ImageViewport findViewer()
    {
        // Walks up the Swing parent chain from the owning overlay.
        Container container = SwingUtilities.getAncestorOfClass(ImageViewport.class, owner);

        if (container != null && container instanceof ImageViewport)
        {
            return (ImageViewport)container;
        }

        return null;
    }
}
