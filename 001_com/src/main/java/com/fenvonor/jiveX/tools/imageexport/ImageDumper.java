package com.fenvonor.jiveX.tools.imageexport;

import com.fenvonor.dicomTk.imaging.geometry.ShortSingleFramePixelData;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.imageio.ImageConverter;
import com.fenvonor.imageio.png.BufferedImageToPng;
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
 * Dumps image-related debugging output.
 */
public final class ImageDumper {
    private static final Logger logger = LoggerFactory.getInstance("jx.util.imageWriter");

    private ImageDumper() {
    }

    /**
     * Dump the pixel data of an image series to an ASCII textfile. 
     * 
     * @param imageCollection the image collection
     * @param fileName the file name to dump to
     * @param frameNo the index of the frame that should be dumped, -1 to dump all frames
     */
    public static void dumpPixelsToText(ImageCollection imageCollection, String fileName, int frameNo)
            throws OutOfMemoryError {
        // declare at method level so that it can be closed in finally
        java.io.PrintWriter writer = null;
        // Any Exception inside is logged and swallowed, so callers get no failure signal. An
        // OutOfMemoryError is not an Exception and passes through, and the writer is still closed
        // by finally.
        try {
            File outFile = new File(fileName + ".txt");
            writer = new java.io.PrintWriter(outFile, "UTF-8");

            int imageCount = imageCollection.size();
            // Width and height come from the first image only but index every frame's pixel array,
            // so all frames are expected to share these dimensions.
            int imageWidth = imageCollection.getImage(0).getDicomObject().getImageModule().getImageWidth();
            int imageHeight = imageCollection.getImage(0).getDicomObject().getImageModule().getImageHeight();

            // calculate value min and max
            int[] minMax = MinMaxCalculator.calculateMinMax2(imageCollection, imageCount);

            // calculate gray value coding
            double pixelValueRange = (double) minMax[1] - minMax[0] + 1.0;
            int nrOfBuckets = 10;
            // Each pixel maps to bucket floor((v - min) * 10 / (max - min + 1)), which is 0..9 for
            // v in [min, max]. The +1 keeps max below 10. For example, min 0 and max 99 give range
            // 100 and scale 0.1, so value 99 gives 9.9, which is bucket 9.
            double scaleFactor = (double) nrOfBuckets / pixelValueRange;
            double offset = minMax[0];

            // gray value coding:
            String[] grayStringArray = {"", "1", "2", "3", "4", "5", "6", "7", "8", "9"};

            // print header to text file:
            writer.println(outFile.getName());
            if (imageCollection instanceof Series) {
                writer.println("Series UID: " + ((Series) imageCollection).getSeriesUid());
            }
            writer.println("Hash: " + imageCollection.hashCode());
            writer.println("Image size: " + imageWidth + "/" + imageHeight + "/" + imageCount);
            writer.println("Sort order: " + imageCollection.getSortOrder());

            // Any negative frameNo dumps every frame, not only -1.
            for (int currentImageIndex = 0; currentImageIndex < imageCount; currentImageIndex++) {
                // if frameNo >= 0, write only that frame:
                if (frameNo >= 0 && frameNo != currentImageIndex) {
                    continue;
                }
                // TODO handle different kinds of pixel data
                DicomImage dicomImage = imageCollection.getImage(currentImageIndex);
                // TODO use Interface PixelBuffer
                short[] shortArray = ((ShortSingleFramePixelData) dicomImage.getPixelData().getFrameSource()
                        .getFrameSource()).getShortData();
                writer.println("Frame " + currentImageIndex + ":");
                writer.println("ImagePlane:");
                writer.println(dicomImage.getImagePlane().toString());
                String line;
                // Pixels are read row-major at heightIndex * imageWidth + widthIndex.
                for (int heightIndex = 0; heightIndex < imageHeight; heightIndex++) {
                    line = "[" + heightIndex + "]: ";
                    for (int widthIndex = 0; widthIndex < imageWidth; widthIndex++) {
                        line += grayStringArray[
                                (int) Math.floor((shortArray[heightIndex * imageWidth + widthIndex]
                                        - offset) * scaleFactor)] + " ";
                    }
                    writer.println(line);
                }
                writer.println();
            }
        } catch (Exception e) {
            logger.error("Error dumping image pixels to text file:" + e.toString());
            e.printStackTrace();
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }

    /**
     * Dump the pixel data of an image series to an ASCII textfile, when debugging is turned on. 
     * 
     * @param imageCollection the image collection
     * @param fileName the file name to dump to
     * @param debugOn flag enabling debugging
     * @throws IOException if writing PNG images fails for IO-related reasons
     */
    public static void dumpPixelsToTextIfEnabled(ImageCollection imageCollection, String fileName, boolean debugOn)
            throws IOException {
        dumpDebugOutput(imageCollection, fileName, debugOn, false, -1);
    }

    /**
     * Dump the pixel data of an image series to an ASCII textfile, when debugging is turned on. 
     * 
     * @param imageCollection the image collection
     * @param fileName the file name to dump to
     * @param debugOn flag enabling debugging
     * @param frameNo the index of the frame that should be dumped, -1 to dump all frames
     * @param writePngFiles flag to turn on writing of PNG images of the whole collection
     * @throws IOException if writing PNG images fails for IO-related reasons
     */
    public static void dumpDebugOutput(ImageCollection imageCollection, String fileName, boolean debugOn,
            boolean writePngFiles, int frameNo)
            throws IOException {
        // With debugging off, nothing is written and no file is created.
        if (!debugOn) {
            return;
        }
        // PNG output replaces the text dump, so one call never writes both.
        if (writePngFiles) {
            dumpImagesToPng(imageCollection, fileName, frameNo);
            return;
        }
        dumpPixelsToText(imageCollection, fileName, frameNo);
    }

    /**
     * Dump the pixel data of an image series to a PNG image file, one for each frame.
     *
     * @param imageCollection the image collection
     * @param fileName the file name to dump to
     * @param frameNo the index of the frame that should be dumped, -1 to dump all frames
     * @return the paths of the written files
     * @throws IOException if writing PNG images fails for IO-related reasons
     */
    public static List<Path> dumpImagesToPng(ImageCollection imageCollection, String fileName, int frameNo)
            throws IOException {
        List<Path> pngFileNames = new ArrayList<>();
        for (int frameIndex = 0; frameIndex < imageCollection.size(); frameIndex++) {
            // Only -1 means all frames here. Any other negative value matches no index and writes
            // nothing, whereas dumpPixelsToText treats every negative value as all frames.
            if (frameNo != -1 && frameNo != frameIndex) {
                // write only the requested frame:
                continue;
            }
            DicomImage dicomImage = imageCollection.getImage(frameIndex);
            // Conversion is outside the try, so a failure here propagates and aborts the remaining
            // frames.
            BufferedImage bufferedImage = ImageConverter.toBufferedImage(dicomImage);

            FileOutputStream dumpFileStream = null;
            try {
                byte[] pngImageBytes = BufferedImageToPng.encode(bufferedImage);
                // Frame numbers are zero-padded to three digits, so fileName "scan" and frame 7
                // give "scan_007.png". Indices from 1000 on widen to four digits.
                String completeFileName = fileName + "_" + String.format("%03d", frameIndex) + ".png";
                File file = new File(completeFileName);
                // An existing file is removed first. The debug line is logged only when that
                // deletion succeeded.
                if (file.exists() && file.delete()) {
                    logger.debug("ImageConverter.dumpShortDataSeriesToFileAsImage(): deleted " + file.getName());
                }
                dumpFileStream = new FileOutputStream(completeFileName);
                dumpFileStream.write(pngImageBytes);
                // A path is added only after its bytes were written, so the returned list holds
                // just the files written. Frames that failed are logged and skipped.
                pngFileNames.add(file.toPath());
            } catch (Exception e) {
                logger.warn("Could not write " + dicomImage + " to file " + fileName + ":");
                logger.warn(e.toString());
            } finally {
                if (dumpFileStream != null) {
                    // A failure while closing is not caught and surfaces as the declared
                    // IOException.
                    dumpFileStream.close();
                }
            }
        }
        return pngFileNames;
    }

}
