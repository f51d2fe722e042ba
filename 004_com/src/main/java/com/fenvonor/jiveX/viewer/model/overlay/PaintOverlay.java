/*
 * Exposes the time-series paint state for the current DICOM image, read from the shared
 * TimeSeriesManager instance, along with a paint factor derived from the viewport size.
 */
package com.fenvonor.jiveX.viewer.model.overlay;

import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeSeriesManager;
import com.fenvonor.rendering.overlays.OverlayLayout2;
import com.fenvonor.rendering.overlays.annotations.OverlayBase;
import com.fenvonor.rendering.overlays.properties.PropertyStore;

public class PaintOverlay extends OverlayBase
{
    private TimeSeriesManager paintFunction = TimeSeriesManager.getInstance();

    public PaintOverlay(PropertyStore overlayModel)
    {
        super(overlayModel);
    }

    public boolean isGlobalPaintEnabled()
    {
        // Needs both the global paint properties to be enabled and the image's time series to be
        // loaded.
        return getOverlayModel().getPaintProperties("GLOBAL_PAINT_PROPERTIES").isEnabled()
                && TimeSeriesManager.getInstance().isLoaded(getDicomImage());
    }

    public int getPaintIndex()
    {
        return paintFunction.getTimePointCount(getDicomImage());
    }

    /**
     * One past the current time point index; for example, index 3 gives 4.
     */
    public int getNextPaintIndex()
    {
        return paintFunction.getTimePointIndex(getDicomImage()) + 1;
    }

    public int computePaintFactor()
    {
        // Reuses the overlay layout's font sizing, based on the viewport width and height.
        return OverlayLayout2.getFontSize(getViewportSize().width, getViewportSize().height,
                getGlobalPaintProperties());
    }
}
