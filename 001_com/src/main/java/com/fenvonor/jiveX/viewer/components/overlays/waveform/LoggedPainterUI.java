/*
 * Paints a curve waveform onto an XAECGCurveOverlay, taken from the DICOM dataset behind its
 * SliceNumberOverlay. paint stops early when the global curve flag is off. Otherwise it wraps the
 * dataset in a CurveWaveformObject and, only when curve data is present, loads channel 0 into a
 * WaveformLayoutModel, offsets it by the slice number and sizes it to the component. It then picks
 * trace and background colours from the image inversion flag and draws from a baseline 45% down
 * the component. Failures in the drawing block are logged rather than thrown, while a failure in
 * the enabled check leaves paint.
 */
package com.fenvonor.jiveX.viewer.components.overlays.waveform;

import com.fenvonor.dicomTk.waveform.CurveWaveformObject;
import com.fenvonor.jiveX.viewer.components.overlays.XAECGCurveOverlay;
import com.fenvonor.rendering.overlays.annotation.SliceNumberOverlay;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

import lombok.SneakyThrows;

/**
 * Implementation of the overlay.
 */
public class LoggedPainterUI extends ComponentUI {

    /**
     * Fixed logger category; it is used only to record exceptions caught around the drawing block.
     */
    private static final Logger LOG = LoggerFactory.getInstance("com.fenvonor.rendering.overlays.ad");

    @Override
    @SneakyThrows
    public void paint(Graphics g, JComponent c) {
        XAECGCurveOverlay NEW_PAINTER_2 = (XAECGCurveOverlay) c;
        SliceNumberOverlay sliceNumberOverlay = NEW_PAINTER_2.getCurve();
        try {
            // This check sits outside the logging try below, so an exception from it is rethrown
            // to the caller instead of being logged.
            if (!isEnabled(sliceNumberOverlay)) return;
        } catch (Exception e2) {
            throw e2;
        }

        try {

            // Is curve data present
            final CurveWaveformObject curve = new CurveWaveformObject(sliceNumberOverlay.getDicomInformation().dataset);
            if (curve.hasCurveData()) {
                final WaveformLayoutModel layoutModel = new WaveformLayoutModel();
                int channelIndex = 0;
                try {
                    // Only channel 0 is loaded, and that same channel's offset is set to the slice
                    // number.
                    layoutModel.loadWaveform(curve, channelIndex);
                    layoutModel.setChannelOffset(channelIndex, sliceNumberOverlay.getSliceNumber());

                    // Set size of overlay
                    layoutModel.setSize(NEW_PAINTER_2.getWidth(), NEW_PAINTER_2.getHeight());
                } catch (Exception e2) {
                    // This rethrow and the two colour rethrows below land in the outer catch, so
                    // any failure there is logged and nothing is drawn.
                    throw e2;
                }

                // Set color
                final Color trace;
                try {
                    // Trace and background are always opposite colours: inverted gives white on
                    // black, otherwise black on white.
                    trace = sliceNumberOverlay.getDicomImage().getConfig().isInverted() ? Color.white: Color.black;
                } catch (Exception e1) {
                    throw e1;
                }
                Color background;
                try {
                    background = !sliceNumberOverlay.getDicomImage().getConfig().isInverted() ?
                            Color.white : Color.black;
                } catch (Exception e) {
                    throw e;
                }

                // Baseline is height minus 55% of height, which is 45% from the top; for example,
                // height 200 gives 200 - 110 = 90.
                final int baseLineY = (int) (NEW_PAINTER_2.getHeight() - NEW_PAINTER_2.getHeight() * 0.55);

                // Draw the waveform
                layoutModel.getRenderer().drawWaveforms(0, baseLineY, g, false, true, background, trace);

            }
        } catch (Exception e) {
            LOG.error(e, e);
        }
    }

    /**
     * Reads the curve-enabled flag from the global paint properties; it is protected so a subclass
     * can replace the test.
     */
    protected boolean isEnabled(SliceNumberOverlay sliceNumberOverlay) {
        return sliceNumberOverlay.getGlobalPaintProperties().isCurveEnabled();
    }
}
