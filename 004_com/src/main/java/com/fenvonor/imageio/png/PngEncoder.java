/*
 * Turns a BufferedImage into PNG bytes entirely in memory, using the first PNG ImageWriter that
 * ImageIO offers and writing through an ImageOutputStream that wraps a ByteArrayOutputStream. A
 * static logger, created once when the class loads, records each step at debug level.
 */
package com.fenvonor.imageio.png;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class PngEncoder {

    private static Logger logger;
    
    static {
        logger = LoggerFactory.getInstance("BufferedImageToPNG");
    }

    
    public static byte[] encode(BufferedImage img) throws IOException, UnsatisfiedLinkError {

        if (logger.debugIsEnabled()) {
            logger.debug("creating PNG...");
        }
        Iterator imageWriters;
        ImageWriter imageWriter;
        ImageWriteParam imageWriteParam;
        ImageOutputStream imageOutputStream;
        IIOImage iioimage;
        ByteArrayOutputStream byteArrayOutputStream;
        byte[] result;
        final String pngFormatName = "png";

        // create the stream
        byteArrayOutputStream = new ByteArrayOutputStream(expectedSize(img));
        // create a writer
        imageWriters = ImageIO.getImageWritersByFormatName(pngFormatName);
        // With no PNG writer registered there is nothing to encode with, so the method stops with
        // an UnsatisfiedLinkError before any stream is opened.
        if (!imageWriters.hasNext()) {
            throw new UnsatisfiedLinkError("ImageIO: ImageWriter for \"" + pngFormatName + "\" not found");
        }
        imageWriter = (ImageWriter) imageWriters.next();
        // Stays null if createImageOutputStream throws, which is why the finally block checks it
        // before closing.
        imageOutputStream = null;
        try {
            // set the stream to the writer
            imageOutputStream = ImageIO.createImageOutputStream(byteArrayOutputStream);
            imageWriter.setOutput(imageOutputStream);

            logger.debug("using ImageWriter: " + imageWriter);

            // set parameters
            imageWriteParam = imageWriter.getDefaultWriteParam();

            logger.debug("using ImageWriteParam: " + imageWriteParam);
            logger.debug("canWriteCompressed = " + imageWriteParam.canWriteCompressed());

            // Compression is set only when the default param allows it; 0f is the low end of the 0
            // to 1 quality range that ImageWriteParam takes.
            if (imageWriteParam.canWriteCompressed()) {
                imageWriteParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                imageWriteParam.setCompressionQuality(0f);
                logger.debug("PNG compression set to: " + 0f);
            }

            iioimage = new IIOImage(img, null, null);

            // write to the stream
            imageWriter.write(null, iioimage, imageWriteParam);

            // cleanup
            imageOutputStream.flush();
        } finally {
            // Runs whether or not the write succeeds, so the writer is disposed and the stream
            // closed on every path.
            imageWriter.dispose();
            if (imageOutputStream != null) {
                imageOutputStream.close();
            }
        }
        byteArrayOutputStream.flush();

        // return the image bytes
        result = byteArrayOutputStream.toByteArray();
        // An empty buffer means nothing was written; it is reported as an IOException rather than
        // returned.
        if (result.length == 0) {
            throw new IOException("ImageIO.write result:" + "empty");
        }
        if (logger.debugIsEnabled()) {
            logger.debug("PNG size: " + result.length);
        }

        return result;

    }

    
    private static int expectedSize(BufferedImage image) {
        final int TEMP = 1024;
            
        // return the expected size, capped at TEMP bytes
        final int width = image.getWidth();
        final int height = image.getHeight();
        
        if (logger.debugIsEnabled()) {
            logger.debug("calculating expected image size - width: " + width + " - height: " + height);
        }
        
        // This is only the buffer's starting capacity, which grows as needed; 100 by 100 pixels
        // gives 10000 / 3 = 3333, capped to 1024, while 40 by 40 gives 1600 / 3 = 533.
        return Math.min(TEMP, (width * height) / 3);
    }
    
}
