/*
 * Builds a synthetic image of random 8-bit values exactly as large as the focused viewport, shows
 * it there, and renders it at several zoom settings to check that pixels come out unchanged only
 * at a zoom of one. runZoomTest creates the image through createSyntheticImage and
 * createRandomPixels, installs it in the image list and viewport model, then passes a
 * RenderContext to verifyZoomLevels. verifyZoomLevels changes the display area of the ImageState
 * that the context holds before each render, and hasExpectedSize and hasExpectedPixels compare
 * each result with the source pixels. Outcomes are only logged. dumpPixelValue2 is separate: it
 * maps a screen position into the image and logs the raw value, the LUT values and the world
 * coordinates.
 */
package com.fenvonor.jiveX.viewer.imageutil;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.imageplane.ImagePlane;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.geometry.ShortSingleFramePixelData;
import com.fenvonor.dicomTk.imaging.lut.ImageFrame;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.dicomTk.util.PixelRange;
import com.fenvonor.imageio.processing.InterpolationMode;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.ComponentAccessor;
import com.fenvonor.jiveX.viewer.components.function.generalpaneltab.ZoomCommands;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageBuffer;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.rendering.ImageRenderer;
import com.fenvonor.rendering.RenderContext;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.Random;

/**
 * Utilities for verification of viewport zoom limitations.
 */
public class ZoomTest {

    /**
     * runZoomTest sets this logger's level to 1 and resets it to 0 when it finishes.
     */
    private static Logger log = LoggerFactory.getInstance("jx.imageUtilities");


    private ZoomTest() {
        // utility class, not instantiable
    }


    private static DicomImage createSyntheticImage(Dimension size)
            throws InvalidDataException {

        // Image dimensions
        int width = size.width;
        int height = size.height;

        // Create image pixels (randomized byte values)
        short[] pixels = ZoomTest.createRandomPixels(width, height);

        // Initialize pixel data state
        PixelDataState pds  = new PixelDataState();
        pds.setWidth(width);
        pds.setHeight(height);
        // A spacing of 1.0 in both directions gives square pixels, so no aspect correction should
        // stretch the image.
        pds.setPixelSpacing(1.0d, 1.0d);
        ShortSingleFramePixelData spfpd = new ShortSingleFramePixelData(pixels);
        pds.setPixelData(spfpd);

        // Specify pixel range and window settings
        ImageFrame imageFrame = new ImageFrame();
        // The range matches the 0..255 values from createRandomPixels.
        PixelRange pixelRange = new PixelRange(0, 255);  // 8-bit
        imageFrame.setPixelRange(pixelRange);
        DicomWindow dicomWindow = new DicomWindow(128.0d, 255.0d);
        imageFrame.setDicomWindow(dicomWindow);

        // Put everything into image state structure
        ImageState imageState = new ImageState(imageFrame, pds);
        // Pixel replication copies source samples instead of blending neighbours, so
        // hasExpectedPixels can require exact equality at a zoom of one.
        imageState.getFilterState().setInterpolation(InterpolationMode.PIXEL_REPLICATION);
        imageState.getFilterState().setFilterSize(0);

        // Put into simplified DicomImage structure
        DicomImage dicomImage = new DicomImage();
        dicomImage.setImageState(imageState);
        dicomImage.modality = "CT";
        // The image and its state refer to each other, and both links are set here.
        imageState.setDicomImage(dicomImage);
        dicomImage.studyUid = "1.2";
        dicomImage.seriesInstanceUid = "1.2.3";
        dicomImage.sopInstanceUid = "1.2.3.4.5";
        dicomImage.patientName = "Hagbard Celine";
        dicomImage.description = "Test image for the 1:1 zoom verification.";
        dicomImage.label = "Test image for the 1:1 zoom verification.";
        DicomObject dobj = new DicomObject();
        dobj.getPatientModule().setPatientID("4711");
        dobj.getPatientModule().setPatientName("Hagbard Celine");
        dobj.getSeriesModule().setSeriesDescription("Test image for the 1:1 zoom verification.");
        dicomImage.dicomObject = dobj;
        Study study = new Study("1.2");
        Series series = new Series(study, "1.2.3");
        series.setModality("CT");
        dicomImage.series = series;

        // Set display area
        DisplayAreaState displayArea = imageState.getDisplayArea();
        displayArea.setEdgeMargin(0.0d);
        // The zero edge margin and a screen as large as the image are set before resetToDefault,
        // so the default area is computed from these values.
        displayArea.setScreenSize(new Dimension(width, height));
        displayArea.resetToDefault();

        // Define and set lookup table
        byte[] lut = new byte[256];
        for (int i = 0; i < 256; i++) {
            lut[i] = (byte) i;
        }
        imageFrame.setLookupTable(lut);

        return dicomImage;
    }


    private static short[] createRandomPixels(int width, int height) {
        // The seed is the current time, so each run draws different pixels and a failure may not
        // recur with the same data.
        Random rnd = new Random(System.currentTimeMillis());
        short[] pixels = new short[width * height];
        for (int i = 0; i < pixels.length; i++) {
            // nextInt(256) returns 0..255, which fits in a short and in the 8-bit range set on the
            // frame.
            int ival = rnd.nextInt(256);
            pixels[i] = (short) ival;
        }
        return pixels;
    }


    /**
     * Shows a test image in the focused viewport and verifies its zoom factor.
     */
    public static void runZoomTest(
            ComponentAccessor componentAccessor) {

        // Request debug output
        ZoomTest.log.setLevel(1);

        // Get model of focused viewport
        MainAccessor accessor = componentAccessor.getMainAccessor();
        ImageViewport vp = accessor.getCurrentImageSlice();
        // Without a focused viewport nothing is created, and only an error is logged.
        if (vp != null) {

            // Replace image in view port
            int section = vp.getModel().getViewingSection().getViewingSectionIndex();
            int vpIndex = vp.getModel().getIndex();
            ZoomTest.log.debug("Creating synthetic test image in " + section + "/" + vpIndex + "...");
            // The image is as large as the viewport, so at a zoom of one each image pixel should
            // fall on exactly one screen pixel.
            Dimension size = vp.getSize();
            try {
                DicomImage image = ZoomTest.createSyntheticImage(size);
                ImageCollection icol = new ImageCollection();
                icol.append(image);
                // The collection, displayed image, overlay removal and new ImageBuffer panel are
                // all set on the viewport before the image state is read back below.
                accessor.getImageList().setCollection(icol);
                vp.getModel().setDisplayedImage(image, image.instanceNumber);
                vp.removeOverlay();
                ImageBuffer ib = new ImageBuffer(vp, accessor);
                vp.getModel().setViewportPanel(ib);
                ZoomTest.log.debug("Set synthetic 1x1 zoom test image in viewport " + section + "/" + vpIndex);

                // Get and verify pixels and render zoom levels
                ImageState imageState = vp.getModel().getImageState();
                // The cast works when the model holds the image set above. Other pixel data would
                // throw ClassCastException, which only InvalidDataException handling does not
                // catch.
                short[] spixels = ((ShortSingleFramePixelData) imageState
                        .getPixelDataState()
                        .getRawPixelData()
                        ).getShortData();
                ImageRenderer renderer = vp.getModel().getRendering();
                // With no renderer the test stops here, and nothing is logged.
                if (renderer != null) {
                    ImageViewerModel ivModel = vp.getModel().getViewingSection().getViewerModel();
                    Color background = vp.getBackground();
                    RenderContext context = new RenderContext(
                            imageState, ivModel, size, false, background, vp);
                    ZoomTest.verifyZoomLevels(size, renderer, context, componentAccessor, spixels);

                }
            } catch (InvalidDataException ide) {
                ZoomTest.log.error("Could not create test image!");
                ZoomTest.log.error(ide, ide);
            }

        } else {
            ZoomTest.log.error("No focused image viewport found!");
        }

        // Reset logging level
        ZoomTest.log.setLevel(0);
    }


    /**
     * Verifies that the image in the given view port is rendered as expected with the following zoom factors:
     * <ul>
     * <li>current - OK</li>
     * <li>1.0 - OK</li>
     * <li>zoom action 1:1 - OK</li>
     * <li>directly set to 1:1 - OK</li>
     * <li>0.99 - Faulty</li>
     * <li>1.01 - Faulty</li>
     * <li>again 1.0 - OK</li>
     * </ul>
     * Every failed step is logged; the remaining steps are still executed.
     */
    private static void verifyZoomLevels(
            Dimension size, ImageRenderer renderer, RenderContext context,
            ComponentAccessor componentAccessor,
            short[] pixels) {

        BufferedImage out = null;
        try {
            // This is the same ImageState object that renderPreview reads from context, so each
            // display area change below affects the next render.
            ImageState imageState = context.imageState;

            // Verify with current zoom level
            ZoomTest.log.debug("#1 Verifying with current zoom factor...");
            out = renderer.renderPreview(context);
            // The repaint only updates the screen. The checks use the returned image out.
            componentAccessor.getMainAccessor().getCurrentSubItem().repaint();
            // Because || short-circuits, pixels are compared only after the size matches, which
            // keeps getSamples within the image.
            if (!hasExpectedSize(out, size) || !hasExpectedPixels(out, size, pixels)) {
                ZoomTest.log.error("ZOOM TEST FAILED (ZOOM TO SIZE)!");
            }

            // Set zoom to 1.0
            ZoomTest.log.debug("#2 Verifying with zoom factor 1.0...");
            // Steps 2, 5, 6 and 7 each install a fresh display area, so settings from earlier
            // steps do not carry over.
            DisplayAreaState displayArea = new DisplayAreaState(
                    size.width, size.height, 1.0d, 1.0d);
            displayArea.zoomTo(1.0d);
            imageState.setDisplayArea(displayArea);
            out = renderer.renderPreview(context);
            componentAccessor.getMainAccessor().getCurrentSubItem().repaint();
            if (!hasExpectedSize(out, size) || !hasExpectedPixels(out, size, pixels)) {
                ZoomTest.log.error("ZOOM TEST FAILED (ZOOM 1.0)!");
            }

            // Zoom to 1x1 using the zoom action
            ZoomTest.log.debug("#3 Verifying with action-set zoom factor...");
            ZoomCommands zoomCmds = new ZoomCommands(componentAccessor);
            // The command works through the component accessor instead of imageState. The check
            // relies on it changing the same image state that context holds.
            zoomCmds.applyZoom(5);
            out = renderer.renderPreview(context);
            componentAccessor.getMainAccessor().getCurrentSubItem().repaint();
            if (!hasExpectedSize(out, size) || !hasExpectedPixels(out, size, pixels)) {
                ZoomTest.log.error("ZOOM TEST FAILED (ACTION 1:1)!");
            }

            // Zoom to 1x1 using the DisplayAreaState
            ZoomTest.log.debug("#4 Verifying with directly set zoom factor...");
            // The desired zoom and bounds are reset on the display area left by step 3 before
            // zoomToOne is called on it.
            imageState.getDisplayArea().setDesiredZoom(-1.0d);
            imageState.getDisplayArea().setDesiredBounds(null, null);
            imageState.getDisplayArea().zoomToOne();
            out = renderer.renderPreview(context);
            componentAccessor.getMainAccessor().getCurrentSubItem().repaint();
            if (!hasExpectedSize(out, size) || !hasExpectedPixels(out, size, pixels)) {
                ZoomTest.log.error("ZOOM TEST FAILED (DIRECTLY SET TO 1:1)!");
            }

            // Set zoom to 0.99 (pixels must differ)
            ZoomTest.log.debug("#5 Verifying with too small zoom factor...");
            displayArea = new DisplayAreaState(
                    size.width, size.height, 1.0d, 1.0d);
            displayArea.zoomTo(0.99);
            imageState.setDisplayArea(displayArea);
            out = renderer.renderPreview(context);
            componentAccessor.getMainAccessor().getCurrentSubItem().repaint();
            // The pixel test is inverted here: matching pixels count as a failure, while the size
            // must still match.
            if (!hasExpectedSize(out, size) || hasExpectedPixels(out, size, pixels)) {
                ZoomTest.log.error("ZOOM TEST FAILED (INCORRECT ZOOM 0.99)!");
            }

            // Set zoom to 1.01 (pixels must differ)
            ZoomTest.log.debug("#6 Verifying with too large zoom factor...");
            displayArea = new DisplayAreaState(
                    size.width, size.height, 1.0d, 1.0d);
            displayArea.zoomTo(1.01);
            imageState.setDisplayArea(displayArea);
            out = renderer.renderPreview(context);
            componentAccessor.getMainAccessor().getCurrentSubItem().repaint();
            if (!hasExpectedSize(out, size) || hasExpectedPixels(out, size, pixels)) {
                ZoomTest.log.error("ZOOM TEST FAILED (INCORRECT ZOOM 1.01)!");
            }

            // Set zoom to 1.0 again
            ZoomTest.log.debug("#7 Setting final zoom factor 1.0...");
            displayArea = new DisplayAreaState(
                    size.width, size.height, 1.0d, 1.0d);
            displayArea.zoomTo(1.0d);
            imageState.setDisplayArea(displayArea);
            out = renderer.renderPreview(context);
            componentAccessor.getMainAccessor().getCurrentSubItem().repaint();
            if (!hasExpectedSize(out, size) || !hasExpectedPixels(out, size, pixels)) {
                ZoomTest.log.error("ZOOM TEST FAILED (FINAL ZOOM 1.0)!");
            }
            // This is logged even when earlier steps failed, because failures only log and do not
            // stop the sequence.
            ZoomTest.log.debug("ZOOM TEST SUCCESSFUL!");
        } catch (Exception e) {
            ZoomTest.log.error("Could not render viewport image.");
            ZoomTest.log.error(e, e);
        }
    }


    private static boolean hasExpectedSize(BufferedImage out, Dimension size) {
        if (out.getWidth() == size.width && out.getHeight() == size.height) {
            return true;
        } else {
            Dimension out2 = new Dimension(out.getWidth(), out.getHeight());
            ZoomTest.log.error("Invalid sizes of rendered and original images: expected = " + size + ", actual = " + out2);
            return false;
        }
    }


    private static boolean hasExpectedPixels(BufferedImage out, Dimension size, short[] pixels) {
        // The buffer is sized from the expected dimensions, not from out, so callers check the
        // size first.
        int[] iout = new int[size.width * size.height];
        // Only band 0 is read, so for a multi-band output just the first channel is compared.
        out.getData().getSamples(0, 0, size.width, size.height, 0, iout);
        for (int i = 0; i < iout.length; i++) {
            // Only the low 8 bits are compared. Source values are already 0..255, and an output
            // sample of 0x1C8 would match a source value of 200 (0xC8).
            if ((pixels[i] & 0xFF) != (iout[i] & 0xFF)) {
                // The first mismatch returns false, so in steps 5 and 6 a single differing pixel
                // is enough to pass.
                return false;
            }
        }
        return true;
    }


    /**
     * Logs the pixel value of the given image at the given screen position.
     */
    public static void dumpPixelValue2(ImageViewportModel ivpModel, int x, int y, Logger log) {
        // With no image state, nothing is logged.
        if (ivpModel.hasImageState() == true) {
            ImageState imageState = ivpModel.getImageState();
            boolean isDisorientedSliceNumber = ivpModel.getDicomInformation().isDisorientedSliceNumber;
            // When the disoriented flag is set, flipping is forced off, and the frame's own flip
            // setting is ignored.
            boolean flipped = (isDisorientedSliceNumber == true) ? false : imageState.getPixelView().getImageFrame().isFlipped();
            // The screen point is shifted by half a pixel before mapping. For example, (10, 20)
            // becomes (9.5, 19.5).
            Point2D.Double c = new Point2D.Double(x - 0.5d, y - 0.5d);
            Point2D.Double tp = imageState.getPixelDataState().screenToImage(c);
            // Math.floor maps -0.3 to -1, whereas a plain int cast would give 0, so points just
            // outside the image do not map onto index 0.
            int w = (int) (Math.floor(tp.x));
            int h = (int) (Math.floor(tp.y));
            log.debug("dumpPixelValue(): coords = " + c + ", tp = " + tp + ", floored = " + w + "/" + h);
            int pv = imageState.getPixelDataState().getPixelValue(w, h, isDisorientedSliceNumber, flipped);
            String s = "Pixel value @" + x + "/" + y + " = " + pv + ", lutValue = " + imageState.getPixelView().getImageFrame().getLutValue(pv);
            // The modality LUT value is appended only when the frame has such a table.
            if (imageState.getPixelView().getImageFrame().modalityLut != null) {
                s += ", modalityLutValue = " + imageState.getPixelView().getImageFrame().getModalityLutValue(pv);
            }
            ImagePlane ip = ivpModel.getDicomInformation().getImagePlane();
            if (ip != null) {
                // World coordinates use the unshifted x and y, unlike the pixel lookup above.
                double[] coords = ip.getWorldCoordinatesFromSubpixel(new Point2D.Double(x, y));
                s += " (world coords = " + coords[0] + "/" + coords[1] + "/" + coords[2] + ")";
            }
            // The result goes out at warn level, while the coordinate trace goes out at debug.
            log.warn(s + "");
        }
    }

}
