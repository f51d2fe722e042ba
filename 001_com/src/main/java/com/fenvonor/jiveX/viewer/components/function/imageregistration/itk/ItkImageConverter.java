package com.fenvonor.jiveX.viewer.components.function.imageregistration.itk;

import com.fenvonor.dicomTk.imageplane.ImagePlane;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.geometry.ShortSingleFramePixelData;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;

import java.awt.image.BufferedImage;

import org.itk.simple.Image;
import org.itk.simple.VectorDouble;
import org.itk.simple.VectorUInt32;

/**
 * Converts a series of the viewer into the ITK image the automatic image registration works on
 * (its slices' 16-bit pixels with the series' size, pixel spacing and position), and the middle
 * slice of an ITK image back into a grey picture for the registration's debug output.
 */
public class ItkImageConverter {

    /**
     * The slices are taken in series order, the first one's plane gives the position of the
     * volume's first pixel.
     *
     * @throws IllegalArgumentException if the series has no images, no image plane or slices
     *             that are not 16-bit single-frame pixel data of the first slice's size
     */
    public Image toItkImage(Series series) {
        if (series == null || !series.hasImages()) {
            throw new IllegalArgumentException("series without images");
        }
        DicomImage first = series.getImage(0);
        ImagePlane plane = first.getImagePlane();
        if (plane == null) {
            throw new IllegalArgumentException("series without image plane");
        }
        PixelDataState firstPixels = first.getImageState().getPixelDataState();
        int width = firstPixels.getWidth();
        int height = firstPixels.getHeight();
        int depth = series.size();

        Image image = new Image(new VectorUInt32(new long[] { width, height, depth }),
                new VectorDouble(MPRUtilities.getPixelSpacing(series)),
                new VectorDouble(plane.getWorldCoordinatesFromPixel(0, 0)));

        for (int z = 0; z < depth; z++) {
            short[] slice = sliceData(series.getImage(z), width, height);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    image.setPixelAsInt16(new VectorUInt32(new long[] { x, y, z }), slice[y * width + x]);
                }
            }
        }
        return image;
    }

    private static short[] sliceData(DicomImage slice, int width, int height) {
        PixelDataState pixels = slice.getImageState().getPixelDataState();
        if (!(pixels.getPixelData() instanceof ShortSingleFramePixelData)) {
            throw new IllegalArgumentException("pixel data is not PixelDataShort");
        }
        if (pixels.getWidth() != width || pixels.getHeight() != height) {
            throw new IllegalArgumentException("slices of different size");
        }
        return ((ShortSingleFramePixelData) pixels.getPixelData()).getShortData();
    }

    /**
     * The middle slice, its value range spread over the grey levels of a 16-bit grey picture.
     */
    public BufferedImage toBufferedImage(Image image) {
        int width = (int) image.getSize().get(0);
        int height = (int) image.getSize().get(1);
        long z = image.getSize().get(2) / 2;

        short[] values = new short[width * height];
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                short v = image.getPixelAsInt16(new VectorUInt32(new long[] { x, y, z }));
                values[y * width + x] = v;
                min = Math.min(min, v);
                max = Math.max(max, v);
            }
        }

        BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_USHORT_GRAY);
        short[] grey = new short[values.length];
        int range = Math.max(max - min, 1);
        for (int i = 0; i < values.length; i++) {
            grey[i] = (short) ((long) (values[i] - min) * 65535 / range);
        }
        result.getRaster().setDataElements(0, 0, width, height, grey);
        return result;
    }
}
