package com.fenvonor.dicomTk.model;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.SequenceElement;
import com.fenvonor.dicomTk.data.SopClassUids;
import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.lut.ImageFrame;
import com.fenvonor.dicomTk.imaging.render.ClipAndApplyLut;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.dicomTk.util.PixelRange;
import com.fenvonor.imageio.ImageScaler;
import com.fenvonor.imageio.jpeg2.ImageDecoder;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.imaging.ImageCreator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import com.fenvonor.dicomTk.imaging.DicomImage;

/**
 * This {@link PreviewFactory} class is responsible for generating
 * {@link Thumbnail} instances.
 */
public class PreviewFactory {
    /**
     * Logger instance
     */
    private static Logger LOGGER = LoggerFactory.getInstance("jx.vb");

    /**
     * Special case to disable the copy of the Preview images.
     */
    public static boolean previewCopyEnabled = !Boolean.getBoolean("jivex.previewcopy.disabled");

    /**
     * Creates {@link Thumbnail} from a {@link DicomImage}.
     *
     * @param image preview creation base or {@code null}
     * @param size  the preview size
     * @return the preview instance when success otherwise {@code null}.
     */
    public final static Thumbnail createPreview(DicomImage image, int size) {
        if (image == null) {
            return null;
        }
        ImageFrame lut = new ImageFrame(image.getImageSource().getPixelInfo());
        // The first window preset of the image module takes precedence over the pixel info's
        // default window.
        if (image.elements.getImageModule().getNumberOfWindowPresets() > 0) {
            final double level = image.elements.getImageModule().getWindowLevelPreset(0);
            final double width = image.elements.getImageModule().getWindowWidthPreset(0);
            lut.setWindow(new DicomWindow(level, width));
        } else {
            lut.setWindow(image.getImageSource().getPixelInfo().getDefaultWindow());
        }

        return renderPreview(image, size, lut, false);
    }

    /**
     * Creates {@link Thumbnail} from a {@link DicomImage} in best possible
     * quality.
     *
     * @param image the image with or without pixel data
     * @param size  the preview size
     * @return the preview instance when success otherwise {@code null}.
     */
    public final static Thumbnail createBestPreview(DicomImage image, int size) {
        if (image == null) {
            // nothing to decode
            return null;
        }

        // While loading, with no current frame and nothing partially loaded, there are no pixels
        // to render yet.
        if (image.isLoading() && !image.hasCurrentFrame() && !image.isPartiallyLoaded()) {
            return null;
        }

        // The stored preview is reused here. If there is none, control falls through to the header
        // icon, and line 523 later returns null when the pixel data is released.
        if (image.previewOnly || image.isPixelDataReleased()) {
            Thumbnail preview = image.getPreview();
            if (preview != null) {
                // so we reuse it
                SequenceElement icon = image.elements.getSequence(DicomTagNames.TAG_iconImageSequence);
                if ((null != icon) && (icon.countItems() > 0)) {
                    try {
                        DicomElementList element = null;
                        // The loop does not break, so with several ARGB items the last one is
                        // used.
                        for (int i = 0; i < icon.countItems(); ++i) {
                            ImageModule imageModule = icon.getItemElements(i).getImageModule();
                            if (imageModule != null) {
                                String photoInter = imageModule.getPhotometricInterpretation();
                                if ((null != photoInter) && photoInter.equals("ARGB")) {
                                    element = icon.getItemElements(i);
                                }
                            }
                        }

                        if (element != null) {
                            byte[] icBytes = new ImageModule(element).getPixelDataAsByteArray();
                            BufferedImage iconImage = ImageDecoder.decode(icBytes);
                            preview.image = ImageScaler.scale(size,
                                    iconImage);
                            // The Thumbnail returned by getPreview() is changed in place, so other
                            // holders of it see the new image and size.
                            preview.size = size;
                            return preview;
                        }
                        // If an icon sequence exists but has no ARGB item, the old preview is
                        // returned.
                        return preview;

                    } catch (NoValidValueIndexException e) {
                        LOGGER.warn("PreviewFactory detected an issue, strange things happened while using the ImageIconSequence: " + e, e);
                        // we cannot do more
                        return preview;
                    }
                } else {
                    // The old image is drawn into a square of preview.size per side with no alpha
                    // channel. Anything beyond that square is cut off before scaling to size.
                    BufferedImage copy = new BufferedImage(preview.size, preview.size, BufferedImage.TYPE_INT_RGB);
                    Graphics copyGraphics = copy.getGraphics();
                    copyGraphics.drawImage(preview.image, 0, 0, null);
                    copyGraphics.dispose();
                    preview.image = ImageScaler.scale(size, copy);
                    preview.size = size;
                    return preview;

                }
            }
        } else if (image.isWaveform) {
            new Thumbnail().size = size;
            ImageFrame lut = new ImageFrame();
            // A fixed 0..255 range, with the window computed from it, suits the 8-bit generated
            // image below.
            lut.setPixelRange(new PixelRange(0, 255));
            lut.setWindow(lut.computeWindow());
            // Waveforms are rendered from a 256x256 image built from the icon resource and the SOP
            // class name, not from their own data.
            return renderPreview(ModelText.createImage("", "/com/fenvonor/resources/icons/ecg/signalPanelNormal-96x96.png", 256, 256,
                    image.elements.getSOPCommonModule().getSopClassName(), Color.BLACK), size, lut, false);
        }

        // preview icon stored in the header
        byte[] compressed = readIconBytes(image);
        // readIconBytes returns an empty array both when the element is missing and when reading
        // fails, so this one check covers both cases.
        if (compressed != null && compressed.length > 0) {
            Thumbnail preview = new Thumbnail();
            preview.image = ImageDecoder.decode(compressed);
            // Running with the system property jivex.previewcopy.disabled=true skips this
            // conversion; Boolean.getBoolean reads it once, at class load.
            if (previewCopyEnabled) {
                preview.image = ImageCreator.toCompatibleImage(preview.image, null);
            }
            // The size is the longer side of the decoded icon, not the requested size; a 64x48
            // icon gives 64.
            preview.size = Math.max(preview.image.getHeight(null), preview.image.getWidth(null));
            return preview;
        }

        ImageFrame lut = new ImageFrame(image.getImageSource().getPixelInfo());
        DicomWindow win;
        if (image.isColor) {
            // Level 128 and width 256 span the full 8-bit range, 0..256, for color images.
            win = new DicomWindow(128d, 256d);
        } else if (image.getWindowPresets().length > 0) {
            win = image.getWindowPresets()[0];
        } else {
            win = image.getImageSource().getPixelInfo().getDefaultWindow();
        }
        lut.setInitialWindow(win);
        // This covers released pixel data with no stored preview to reuse.
        if (image.isPixelDataReleased()) {
            // something went wrong
            return null;
        }
        return renderPreview(image, size, lut, false);
    }

    /**
     * Renders a preview using the given {@code display} settings. This method
     * may return {@code null} if rendering not possible. This kind of rendering
     * does not necessary load all available frames into memory.
     *
     * @param preview the rendering source
     * @param size    the preview size
     * @param frame   the rendering parameters
     * @param isGray  {@code true} to add a clip and LUT stage
     * @return the preview or {@code null}.
     */
    public final static Thumbnail renderPreview(DicomImage preview, int size, ImageFrame frame, boolean isGray) {
        // A null image or one with rendering disabled produces no preview.
        if ((preview == null) || preview.renderingDisabled) {
            return null;
        }

        ImageState disp = new ImageState(preview.getImageSource());
        disp.setImageFrame(frame);
        DisplayAreaState geo = disp.getDisplayArea();
        // With no rotation, fitted and centered, the whole image lies inside a size-by-size
        // square.
        geo.setRotation(0);
        geo.setViewportSize(new Dimension(size, size));
        geo.fitToViewport();
        geo.center();
        // A new PresentationState is set, so no state attached elsewhere to this image affects the
        // preview.
        disp.setPresentationState(new PresentationState());
        PixelDataState buf = disp.getPixelDataState();
        if (preview.hasPixelData) {
            // Encapsulated PDF objects skip frame decoding entirely.
            if (!SopClassUids.isEncapsulatedPdf(preview.sopClassUid)) {
                /* no frame decoding for PDF documents */
                decodeMiddleFrame(preview, disp, buf);
            }
        }
        if (preview.isMultiFrame()) {
            if (preview.isPartiallyLoaded()) {
                // decodeMiddleFrame may have just set the current index, so this decodes that same
                // position.
                decodeCurrentFrame(preview, disp, buf);
            }
        }

        VisibleImageState vis = disp.getVisibleImageState();
        if (isGray) {
            vis.setLutStage(new ClipAndApplyLut());
        }
        vis.getOutputStage().setCacheEnabled(false);
        vis.render();

        Thumbnail retval = new Thumbnail();
        retval.image = vis.getOutputStage().getImage();
        // The overlay is drawn before the compatible copy is made, so the copy includes it.
        drawOverlay(disp, retval);

        if (previewCopyEnabled) {
            retval.image = ImageCreator.toCompatibleImage(retval.image, null);
        }
        retval.size = size;
        return retval;
    }

    /**
     * Draws the overlay of the given image state, if there is one, onto the
     * image of the given thumbnail.
     */
    private static void drawOverlay(ImageState state, Thumbnail thumb) {
        if (state.getOverlay() == null) {
            return;
        }

        ImageState overlayState = state.getOverlay().getImageState();
        // The overlay's render context is invalidated first, so this render does not reuse stale
        // output.
        overlayState.getRenderContext().invalidate();
        VisibleImageState vis = overlayState.getVisibleImageState();
        vis.getOutputStage().setCacheEnabled(false);
        vis.render();
        BufferedImage overImage = ImageCreator.applyPalette(
                vis.getOutputStage().getImage(), null,
                state.getOverlay().getPalette());
        // The paletted overlay is drawn at 0,0 onto the already rendered thumbnail image.
        Graphics thumbGraphics = thumb.image.getGraphics();
        thumbGraphics.drawImage(overImage, 0, 0, null);
        thumbGraphics.dispose();
    }

    /**
     * Decodes a slice inside the 2D frames list at the index 0.5*countFrames.
     *
     * @param image the image to render
     * @param disp  the display state
     * @param buf   the buffer state
     */
    private static void decodeMiddleFrame(DicomImage image, ImageState disp,
                                          PixelDataState buf) {
        // The steps apply in order: the middle frame, then 0 if below zero or useFirstFrame, then
        // the current frame if one exists, then a clamp to the loaded frames. For example, 10
        // frames gives 4; 1 or 0 frames gives -1, so 0; with only 4 loaded, 4 is clamped to 3.
        int index = buf.getFrameCount() / 2 - 1;
        if (index < 0 || image.useFirstFrame()) {
            index = 0;
        }
        if (image.hasCurrentFrame()) {
            index = buf.getCurrentFrameIndex();
        }
        // stay within the frames loaded so far
        if (image.isPartiallyLoaded() && index >= buf.getLoadedFrameCount()) {
            index = Math.max(0, buf.getLoadedFrameCount() - 1);
        }
        try {
            image.decodeFrame(index, disp.getRenderContext(), buf);
            // The current index moves only after a successful decode. On failure the buffer keeps
            // its previous frame and rendering still proceeds.
            buf.setCurrentFrameIndex(index);
        } catch (Exception e) {
            // not fatal
            LOGGER.warn("Cannot decode frame: " + e, e);
        }
    }

    private static void decodeCurrentFrame(DicomImage image, ImageState disp,
                                           PixelDataState buf) {
        try {
            // This decodes at the buffer's current index; a failure is only logged, so rendering
            // continues.
            image.decodeFrame(buf.getCurrentFrameIndex(), disp.getRenderContext(), buf);
        } catch (Exception e) {
            // not fatal
            LOGGER.warn("Cannot decode frame: " + e, e);
        }
    }

    /**
     * Read the image icon attached to an image
     *
     * @param image the image
     * @return bytes of the icon or an empty array of any exception occurred
     */
    private static byte[] readIconBytes(DicomImage image) {
        try {
            // Any failure, including a missing element, yields an empty array, which callers treat
            // as having no icon.
            return image.elements.getDicomElement(DicomTagNames.TAG_visusDICOMheader_previewIcon).getValueAsByteArray();
        } catch (Exception e) {
            return new byte[0];
        }
    }

}
