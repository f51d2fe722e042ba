/*
 * Builds and keeps a separate 8-bit, single-frame image model for the overlay bitmaps of one DICOM
 * image. The model is copied from the source model, has its shutters switched off, gets fixed
 * grey-level settings and a zero-filled byte buffer of width times height. setFrame fills that
 * buffer with the overlay data of the requested frame from the DICOM object. A rendered overlay
 * image is cached with a dirty flag, which is set on frame, colour or zoom changes and cleared
 * only through setOverlayImageDirty.
 */
package com.fenvonor.dicomTk.model.imagestate;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataByte;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.dicomTk.util.PixelRange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Objects;

public class ImageOverlayState {
    private ImageStateModel overlayImageStateModel;
    private DicomObject dicomObj;
    /**
     * Starts at -1 so that the first setFrame call, for frame 0 as well, always extracts data.
     */
    private int currentFrame = -1;
    private BufferedImage overlayImage;
    private Color overlayColor = Color.white;
    private int[] overlayColorLUT = new int[256];
    /**
     * Starts true so that the first draw builds the overlay image.
     */
    private boolean overlayImageDirty = true;

    /**
     * dicomObj must be set before setFrame(0), because setFrame reads it to extract the overlays.
     */
    public ImageOverlayState(DicomInformation dinfo, ImageStateModel sourceISM) {
        createImageOverlayImageStateModel(sourceISM);
        this.dicomObj = dinfo.dicomObj;

        // One byte per pixel, for example 512 by 512 gives a buffer of 262144 bytes, with the
        // frame count forced to 1.
        PixelDataState pds = new PixelDataState(sourceISM.getPixelDataState());
        pds.setNumberOfFrames(1);
        pds.setCurrentFrame(0);
        byte[] bitmapPixelData = new byte[pds.getImageWidth() * pds.getImageHeight()];
        pds.setData(new PixelDataByte(bitmapPixelData));
        overlayImageStateModel.setPixelDataState(pds);

        setFrame(0);
    }


    /**
     * The copied bitmap gets its own byte array, so drawing into one overlay does not change the
     * other. currentFrame stays -1, so the next setFrame call re-extracts and overwrites the
     * copied data.
     */
    public ImageOverlayState(ImageOverlayState ios, ImageStateModel sourceISM) {
        createImageOverlayImageStateModel(sourceISM);
        PixelDataState pds = new PixelDataState(ios.getOverlayImageStateModel().getPixelDataState());
        byte[] bitmapPixelData = ((PixelDataByte) pds.getData()).getData().clone();
        pds.setData(new PixelDataByte(bitmapPixelData));
        overlayImageStateModel.setPixelDataState(pds);
        // Taken from the source model's information, not from the overlay being copied.
        dicomObj = sourceISM.getDicomInformation().dicomObj;
    }


    // --------------------------------------------------------------------------------------------
    private void createImageOverlayImageStateModel(ImageStateModel sourceISM) {

        this.overlayImageStateModel = new ImageStateModel(sourceISM);
        removeShutter(overlayImageStateModel);
        // Builds the colour table during construction; the colour is already white here, so the
        // dirty flag is not touched.
        setOverlayColor(Color.WHITE);

        overlayImageStateModel.setZoomValues(sourceISM.getZoomValues());
        overlayImageStateModel.getZoomValues().resetDefaultDisplay();

        // Replaces the source's grey-level settings (window, range, LUTs, monochrome and
        // inversion) with fixed values meant for 8-bit overlay bytes.
        overlayImageStateModel.getDicomImagePixelStatus().setDicomWindow(new DicomWindow(128d, 255d));
        overlayImageStateModel.getDicomImagePixelStatus().setPixelRange(new PixelRange(0, 255));
        overlayImageStateModel.getDicomImagePixelStatus().setModalityLUT(null);
        overlayImageStateModel.getDicomImagePixelStatus().setGrayMonochrome1(false);
        overlayImageStateModel.getDicomImagePixelStatus().setInverted(false);
        overlayImageStateModel.getDicomImagePixelStatus().setVOILUTIntegrated(null);

        DicomInformation odinfo = new DicomInformation();
        sourceISM.getDicomInformation().createCopy(odinfo);
        odinfo.isRGB = false;  // overlay planes don't have colors!

        overlayImageStateModel.setDicomInformation(odinfo);
        // Only zoom changes on the overlay model mark the cached image dirty.
        overlayImageStateModel.getZoomValues().addPropertyChangeListener(evt -> overlayImageDirty = true);
    }

    // --------------------------------------------------------------------------------------------
    private void removeShutter(ImageStateModel imageStateModel) {
        if (imageStateModel.getShutterModule() != null) {
            imageStateModel.getShutterModule().setShutterCircularExists(false);
            imageStateModel.getShutterModule().setShutterPolygonalExists(false);
            imageStateModel.getShutterModule().setShutterRectangularExists(false);
        }
    }

    // --------------------------------------------------------------------------------------------
    public void setFrame(int frame) {

        PixelDataByte pdb = (PixelDataByte) overlayImageStateModel.getPixelDataState().getData();
        try {
            // Asking again for the current frame keeps the buffer and the cached image as they
            // are.
            if (currentFrame != frame) {
                setOverlayImageDirty(true);
                // Cleared first so that pixels the extraction does not write stay 0.
                Arrays.fill(pdb.getData(), (byte) 0);
                dicomObj.getImageModule().extract6000OverlaysToOwnBlob(pdb.getData(), frame);
                overlayImageStateModel.getPixelDataState().resetOrientationForOverlayImageState();
                currentFrame = frame;
            }
        } catch (Exception ex) {
            // On any failure the buffer is left empty and currentFrame is not updated, so a later
            // call for the same frame tries again.
            Arrays.fill(pdb.getData(), (byte) 0);
        }
    }

    // ----------------------------------------------------------------------
    public ImageStateModel getOverlayImageStateModel() {
        return overlayImageStateModel;
    }

    // ----------------------------------------------------------------------
    public BufferedImage getOverlayImage() {
        return overlayImage;
    }

    public void setOverlayImage(BufferedImage overlayImage) {
        this.overlayImage = overlayImage;
    }

    // ----------------------------------------------------------------------
    public Color getOverlayColor() {
        return overlayColor;
    }

    public void setOverlayColor(Color overlayColor) {
        if (!Objects.equals(this.overlayColor, overlayColor)) {
            setOverlayImageDirty(true);
        }
        // The table is rebuilt on every call, but the dirty flag is set only when the colour
        // actually changes.
        this.overlayColor = overlayColor;
        // Example: red 0xFFFF0000 masked gives 0xFF0000, so entry 128 becomes 0x80FF0000, the
        // index becoming the alpha value.
        int color = overlayColor.getRGB() & 0xffffff;
        for (int i = 0; i < 256; i++)
            overlayColorLUT[i] = (i << 24) | color;
    }

    // ----------------------------------------------------------------------
    public int[] getOverlayColorLUT() {
        // Returns the internal array, so callers see later rebuilds by setOverlayColor.
        return overlayColorLUT;
    }

    // ----------------------------------------------------------------------
    public boolean isOverlayImageDirty() {
        return overlayImageDirty;
    }

    public void setOverlayImageDirty(boolean overlayImageDirty) {
        this.overlayImageDirty = overlayImageDirty;
    }

}
