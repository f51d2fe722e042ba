package com.fenvonor.rendering.overlays.annotation;

import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.model.imageanalysis.FontSizer;
import com.fenvonor.rendering.ViewerConstants;
import com.fenvonor.rendering.overlays.OverlayLayout2;
import com.fenvonor.rendering.overlays.components.cornercomponents.RulerComponent;
import com.fenvonor.rendering.overlays.properties.OverlayProperties;

import java.awt.Font;

/**
 * Scale bar overlay
 *
 */
public class ScaleBarOverlay extends OverlayBase {

    /**
     * Creates the scale bar overlay.
     *
     * @param overlayModel the overlay model
     */
    public ScaleBarOverlay(OverlayProperties overlayModel) {

        super(overlayModel);
    }

    /**
     * @return if the scale bar is visible
     */
    public boolean isScaleBarVisible() {
        // Shown only when globally visible and the pixel state has zoom.
        return getOverlayModel().getPaintProperties("GLOBAL_PAINT_PROPERTIES").isVisible() &&
                hasPixelZoom();
    }

    /**
     * Return if the image has zoom
     *
     * @return Boolean
     */
    private boolean hasPixelZoom() {
        PixelDataState pixelState = getDicomImage().getViewport();
        return pixelState.hasZoom();
    }

    /**
     * Return the length of the scale bar
     *
     * @return the length of the scale bar
     */
    public int getScaleBarLength() {
        // Length is scale value times step, truncated: 2.5 × 50 gives 125. In micrometer mode the
        // value is divided by 1000 inside getScaleValue.
        double spaceY = getScaleValue();
        return (int) (spaceY * getScaleStep());
    }

    /**
     * returns if micrometer should be used
     *
     * @return if micrometer should be used
     */
    public boolean isMicrometerScale() {
        boolean micrometer = false;
        PixelDataState pixelState = getDicomImage().getViewport();
        if (pixelState.hasZoom()) {
            // Micrometer mode applies when either axis's zoom is below the threshold.
            if (pixelState.getZoomX() < ViewerConstants.ANNOTATION_PIXEL_SPACING_THRESHOLD ||
                    pixelState.getZoomY() < ViewerConstants.ANNOTATION_PIXEL_SPACING_THRESHOLD) {
                micrometer = true;
            }
        }
        return micrometer;
    }

    /**
     * Return the scale bar height
     *
     * @return the scale bar height
     */
    public int getBarHeight() {
        // 60% of the viewport height, truncated: 500 gives 300.
        return (int) (getViewportSize().height * .60);
    }

    /**
     * Return the step value used to present the scale
     *
     * @return the step value used to present the scale
     */
    public double getScaleStep() {
        // Picks the first SCALE_VALUES entry whose scaled length fits under the bar height. If
        // none fits, the last entry is returned; 10 is returned only for an empty array.
        double step = 10;
        for (int i = 0; i < RulerComponent.SCALE_VALUES.length; i++) {
            step = RulerComponent.SCALE_VALUES[i];
            if (getScaleValue() * step < getBarHeight()) {
                break;
            }
        }
        return step;
    }

    /**
     * Return the scale true value
     *
     * @return The scale measure
     */
    public double getScaleValue() {
        double spaceY = getDicomImage().getViewport().toSpacingY(getDicomImage().getLayout().getZoom());
        if (isMicrometerScale()) {
            spaceY /= 1000;
        }
        return spaceY;
    }

    /**
     * Return the scale tick count
     *
     * @return the scale tick count
     */
    public double getTickCount() {
        double step = getScaleStep();
        int tickCount;
        // Ticks: a step above 100 gives 10, a step of 10 or less gives 1, anything between gives
        // 5.
        boolean large = step > 100 ? true : false;
        boolean small = step <= 10 ? true : false;

        tickCount = large ? 10 : 5;
        tickCount = small ? 1 : tickCount;
        return tickCount;
    }

    /**
     * Return the scale label
     *
     * @return The scale label
     */
    public String getScaleLabel() {
        // mm based
        double step = getScaleStep();
        String label = step + "";

        if (isMicrometerScale()) {
            label = ((int) step) + " \u00B5m";
        } else if (step >= 10 && !isMicrometerScale()) {
            // Integer division drops the remainder: a step of 25 shows "2 cm", 15 shows "1 cm".
            label = ((int) step) / 10 + " cm";
        } else {
            label = ((int) step) + " mm";
        }

        return label;
    }

    /**
     * Return the label font
     *
     * @return The label font
     */
    public Font getLabelFont() {
        return FontSizer.getFont(getLabelFontSize());
    }

    /**
     * Return the label font size
     *
     * @return The label font size
     */
    public int getLabelFontSize() {
        // Font size follows the viewport size and the global paint properties.
        int fontSize = OverlayLayout2
                .computeFontSize(getViewportSize().width, getViewportSize().height, getGlobalPaintProperties());
        return fontSize;
    }
}
