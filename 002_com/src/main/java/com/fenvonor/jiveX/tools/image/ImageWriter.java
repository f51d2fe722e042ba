package com.fenvonor.jiveX.tools.image;

import com.fenvonor.dicomTk.imaging.pixel.PixelDataShort;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.imageio.BufferedImageHelper;
import com.fenvonor.imageio.png.BufferedImageToPNG;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * This class provides functionality to write imageCollection object to a disk as text file or as PNG image file
 *
 */
public final class ImageWriter
{
    /** Logger */
    private static final Logger LOGGER = LoggerFactory.getInstance("jx.util.imageWriter");

    /**
     * Should not be used to instantiate an object.
     */
    private ImageWriter()
    {
        // NOP
    }

    /**
     * Dumps the content of an imageCollection object into a text file.
     * <p>
     *
     * @param series
     *            The image data.
     * @param pathAndFileName
     *            Name of the file. ".txt" is added to this name.
     * @param specificFrame
     *            a negative value means all frames, every other number will only write the nth frame.
     */
    @SuppressWarnings("resource")
    public static void dumpShortDataSeriesToFileAsText(final ImageCollection series, final String pathAndFileName, final int specificFrame)
            throws OutOfMemoryError
    {

        // Closed in the finally block, so the file is released even when writing fails.
        PrintWriter writer = null;
        try
        {
            final File file = new File(pathAndFileName + ".txt");
            // Creates or truncates the file before any frame is checked. A later failure leaves it
            // partly written.
            writer = new PrintWriter(file, "UTF-8");
            final int frames = series.getNumberOfImages();
            // Size is read from the first image only. Every frame is indexed with this width and
            // height.
            final int cols = series.getElement(0).getDicomObject().getImageModule().getImageWidth();
            final int rows = series.getElement(0).getDicomObject().getImageModule().getImageHeight();

            // The range comes from the smallest and largest pixel values in the image modules of
            // all frames, not from the pixel data itself.
            final int[] minMax = MinMax.calculateImageCollectionPixelMinMax(series, frames);

            // 10 different leveLabels, from black to white.
            final String[] leveLabels =
            { "", "1", "2", "3", "4", "5", "6", "7", "8", "9" };

            // For pixels inside the range this maps onto the ten labels. Example: min 0, max 99
            // gives spread 100 and factor 0.1, so 99 maps to 9.9 and then to label 9.
            final double spread = (double) minMax[1] - minMax[0] + 1;
            final double offset = minMax[0];
            final double steps = 10.0;
            final double factor = steps / spread;

            writer.println(file.getName());
            if (series instanceof Series)
            {
                writer.println("Series UID: " + ((Series) series).getSeriesInstanceUID());
            }
            writer.println("Hash: " + series.hashCode());
            writer.println("Image size: " + cols + "/" + rows + "/" + frames);
            writer.println("Sort order: " + series.getSortOrder());
            for (int z = 0; z < frames; z++)
            {
                // Any negative value writes every frame. The image variant treats only -1 that
                // way.
                if (specificFrame < 0 || specificFrame == z)
                {
                    final DicomInformation dinfo = series.getElement(z);
                    // If the pixel data is not short data, the cast throws and the catch below
                    // logs it.
                    final PixelDataShort data = (PixelDataShort) dinfo.getCurrentImageStateModel().getPixelDataState().getData();
                    final short[] shorts = data.getData();

                    writer.println("Frame " + z + ":");
                    writer.println("ImagePlane:");
                    writer.println(dinfo.getImagePlane().toString());
                    String rowString;

                    String spacer = " ";
                    for (int r = 0; r < rows; r++)
                    {
                        rowString = "[" + r + "]: ";
                        for (int c = 0; c < cols; c++)
                        {
                            // Pixels are stored row by row: index = row * width + column.
                            final int index = r * cols + c;
                            final short shortValue = shorts[index];
                            final double doubleValue = shortValue;
                            final double mappedValue = (doubleValue - offset) * factor;
                            int stepValue = (int) Math.floor(mappedValue);
                            rowString += leveLabels[stepValue] + spacer;
                        } // for cols
                        writer.println(rowString);
                    } // for rows
                    writer.println();
                } // if
            } // for frames
        }
        catch (final Exception e)
        {
            // Every Exception is logged and not rethrown. Errors such as OutOfMemoryError still
            // propagate.
            LOGGER.error("Error dumping image pixels to text file:" + e.toString());
            e.printStackTrace();
        }
        finally
        {
            if (writer != null)
            {
                writer.close();
            }
        } // try-catch-finally
    } // dumpShortDataSeriesToFileAsText

    /**
     * Dump the imageCollection to a file.
     * <p>
     *
     * @param series
     *            the imageCollection
     * @param imageFileName
     *            the filename to use
     * @param dumpShortToFile
     *            the dump switch (true means dumping)
     * @throws IOException
     */
    public static void dumpShortDataSeriesToFile(final ImageCollection series, final String imageFileName, final boolean dumpShortToFile)
            throws IOException
    {
        // Dumps all frames as text.
        dumpShortDataSeriesToFile(series, imageFileName, dumpShortToFile, false, -1);
    }

    /**
     * Dump the imageCollection to a file.
     * <p>
     *
     * @param series
     *            the imageCollection
     * @param imageFileName
     *            the filename to use
     * @param dumpShortToFile
     *            the dump switch (true means dumping)
     * @param writeImageFile
     *            the write image to file switch (true means write PNG image)
     * @param specificFrame
     *            -1 means all, every other number will only write the nth frame.
     * @throws IOException
     */
    public static void dumpShortDataSeriesToFile(final ImageCollection series, final String imageFileName, final boolean dumpShortToFile,
            final boolean writeImageFile, final int specificFrame) throws IOException
    {
        // When the switch is off, nothing is written.
        if (dumpShortToFile == false)
        {
            return;
        }
        if (writeImageFile)
        {
            dumpShortDataSeriesToFileAsImage(series, imageFileName, specificFrame);
        }
        else
        {
            dumpShortDataSeriesToFileAsText(series, imageFileName, specificFrame);
        }
    } // dumpShortDataSeriesToFile

    /**
     * Dumps each image of image collection into image file of format PNG
     * 
     * @param series
     *            the imageCollection
     * @param imageFileName
     * @param specificFrame
     * @throws IOException
     */
    public static List<Path> dumpShortDataSeriesToFileAsImage(final ImageCollection series, final String imageFileName, final int specificFrame)
            throws IOException
    {
        final List<Path> paths = new ArrayList<>();
        // if specificFrame is not given write all
        for (int i = 0; i < series.getNumberOfImages(); i++)
        {
            if (specificFrame == -1 || specificFrame == i)
            {
                final DicomInformation dicomInformation = series.getElement(i);
                final BufferedImage buffer = BufferedImageHelper.getBufferedImageFromShortData(dicomInformation);
                FileOutputStream fos = null;

                try
                {
                    final byte[] pngData = BufferedImageToPNG.createPNG(buffer);

                    // The frame number is padded to three digits, e.g. frame 7 gives "_007.png".
                    // Numbers of 1000 and above take four digits.
                    final String index = String.format("%03d", i);
                    final String fileNamePng = imageFileName + "_" + index + ".png";

                    final File file = new File(fileNamePng);

                    // An existing file is removed first. FileOutputStream would truncate it anyway
                    // if deletion fails.
                    if (file.exists())
                    {
                        if (file.delete())
                        {
                            LOGGER.debug("ImageConverter.dumpShortDataSeriesToFileAsImage(): deleted " + file.getName());
                        }
                    }
                    fos = new FileOutputStream(fileNamePng);
                    fos.write(pngData);
                    // A path is added only after the data has been written.
                    paths.add(file.toPath());
                }
                catch (final Exception e)
                {
                    // A failing frame is logged and skipped, and the remaining frames are still
                    // written.
                    LOGGER.warn("Could not write " + dicomInformation + " to file " + imageFileName + ":");
                    LOGGER.warn(e.toString());
                }
                finally
                {
                    if (fos != null)
                    {
                        // close may throw, and that IOException leaves the method.
                        fos.close();
                    }
                }
            }
        }
        return paths;
    }

}
