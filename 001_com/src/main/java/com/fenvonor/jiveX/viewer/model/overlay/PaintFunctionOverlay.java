/*
 * Supplies the values used to paint a time-series paint function indicator for the current image,
 * reading the shared TimeSeriesManager and the overlay model's paint properties.
 */
package com.fenvonor.jiveX.viewer.model.overlay;

import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeSeriesManager;
import com.fenvonor.rendering.overlays.OverlayLayout2;
import com.fenvonor.rendering.overlays.properties.OverlayProperties;
import com.fenvonor.rendering.overlays.annotation.OverlayBase;

/**
 * Overlay to show paint function indicator
 */
public class PaintFunctionOverlay extends OverlayBase
{

    /**
     * The same singleton that isGlobalPaintEnabled fetches again directly.
     */
    private TimeSeriesManager paintFunction = TimeSeriesManager.getInstance();

    public PaintFunctionOverlay(OverlayProperties properties)
    {
        super(properties);
    }

    /**
     * @return true, if GPF is enabled
     */
    public boolean isGlobalPaintEnabled()
    {
        // True only when the global paint properties are enabled and the image's time series is
        // loaded.
        return getOverlayModel().getPaintProperties("GLOBAL_PAINT_PROPERTIES").isEnabled()
                && TimeSeriesManager.getInstance().isLoaded(getDicomInformation());
    }

    public int getStartIndex()
    {
        return paintFunction.getTimePointCount(getDicomInformation());
    }

    public int getUpperIndex()
    {
        // One past the current time point index; index 4 gives 5.
        return paintFunction.getTimePointIndex(getDicomInformation()) + 1;
    }

    public int getPixelCount()
    {
        return OverlayLayout2.computeFontSize(getViewportSize().width, getViewportSize().height,
                getGlobalPaintProperties());
    }
}
