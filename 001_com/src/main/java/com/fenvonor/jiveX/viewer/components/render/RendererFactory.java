/*
 * Maps a chart element to a new renderer for its type, or to an empty Optional when no type
 * matches. A null element also gets an empty Optional, because instanceof is false for null.
 */
package com.fenvonor.jiveX.viewer.components.render;

import com.fenvonor.jiveX.viewer.components.chart.graph.ChartElement;
import com.fenvonor.jiveX.viewer.components.chart.graph.CurveSeries;
import com.fenvonor.jiveX.viewer.components.chart.graph.DraggableLine;
import com.fenvonor.jiveX.viewer.components.chart.graph.GradientFill;
import com.fenvonor.jiveX.viewer.components.chart.graph.Legend;
import com.fenvonor.jiveX.viewer.components.chart.graph.LineElement;
import com.fenvonor.jiveX.viewer.components.chart.graph.RasterElement;

import java.util.Optional;

/**
 * Creates the renderer matching a chart element.
 */
public class RendererFactory {

    /**
     * Protect default constructor.
     */
    private RendererFactory() {
    }


    /**
     * Returns the renderer for a chart item.
     *
     * @param item the chart item
     * @return the optional renderer
     */
    public static Optional<Renderer> rendererFor(ChartElement item) {
        Renderer renderer;
        // Checks run in order and the first match wins. If a DraggableLine is also a LineElement,
        // it gets a CursorRenderer, since that test comes first.
        if (item instanceof CurveSeries) {
            renderer = new CurveRenderer();
        } else if (item instanceof Legend) {
            renderer = new LegendRenderer();
        } else if (item instanceof RasterElement) {
            renderer = new RasterRenderer();
        } else if (item instanceof DraggableLine) {
            renderer = new CursorRenderer();
        } else if (item instanceof LineElement) {
            renderer = new LineRenderer();
        } else if (item instanceof GradientFill) {
            renderer = new BackgroundRenderer();
        } else {
            return Optional.empty();
        }

        // Each call returns a fresh instance; no renderer is cached or shared between calls.
        return Optional.of(renderer);
    }

}
