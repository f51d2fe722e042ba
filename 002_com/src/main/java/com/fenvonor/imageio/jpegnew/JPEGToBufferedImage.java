package com.fenvonor.imageio.jpegnew;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Decodes JPEG data (e.g. a stored preview icon) to a BufferedImage with ImageIO; the counterpart
 * of {@link BufferedImageToJPEG}.
 */
public class JPEGToBufferedImage {
    private static Logger logger = LoggerFactory
            .getInstance("jx.gui.codec.jpegdecoder");

    /**
     * @param jpeg the JPEG data
     * @return the decoded image, or null if the data cannot be decoded
     */
    public static BufferedImage createBufferedImage(byte[] jpeg) {
        try {
            return ImageIO.read(new ByteArrayInputStream(jpeg));
        } catch (IOException e) {
            logger.error("Cannot decode JPEG data", e);
            return null;
        }
    }
}
