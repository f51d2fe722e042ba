/*
 * Declares what rendering needs from a drawing target: a pixel buffer and BufferedImage, region
 * rendering, presentation LUT application, and per-frame filtered pixel data. In
 * VisibleImageState, isBusy reports the failures counted in lockCount.
 */
package com.fenvonor.dicomTk.imaging.render;

import com.fenvonor.dicomTk.imaging.calibration.ChromaParameters;
import com.fenvonor.dicomTk.imaging.calibration.Calibration;
import com.fenvonor.dicomTk.imaging.calibration.PixelSpacing;
import com.fenvonor.dicomTk.imaging.lut.ImageFrame;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.imageio.processing.InterpolationMode;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * Buffer into which an image state is rendered, together with the computation
 * of filtered pixel data.
 */
public interface RenderTarget {

    Object getPixelBuffer();

    /**
     * The region and frame are passed through to the resampling step of the implementation.
     */
    void renderRegion(ImageState image, Rectangle region, int frame) throws Exception ;

    void updatePixelData(ImageState image, PixelSpacing params, int frame) throws Exception ;

    void updatePixelDataTransformed(ImageState image, ChromaParameters params, int frame) throws Exception ;

    BufferedImage createBuffer(int width, int height);

    boolean canRender(ImageFrame image);

    BufferedImage getImage();

    boolean isEmpty();

    Color getFillColor();

    Color getDefaultColor();

    /**
     * VisibleImageState's version resizes the buffer to the screen size and fills around the view
     * rectangle with the given colour or a black or white default. It then dispatches a
     * RenderRequest and keeps interpolation and lut for later render calls.
     */
    void renderWith(ImageState image,
                    int frame,
                    Color color,
                    InterpolationMode interpolation,
                    Calibration lut)
            throws Exception;

    /**
     * Returns whether this render target is busy.
     */
    boolean isBusy();

}
