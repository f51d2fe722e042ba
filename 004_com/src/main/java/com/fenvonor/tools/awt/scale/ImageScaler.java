package com.fenvonor.tools.awt.scale;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

public class ImageScaler {

    /**
     * Scales the provided image 2 times.
     * <p>
     * <b>Scale by reference two times (Scale2x)</b> preview: <br>
     * kernel:
     * <pre>
     * . A . |                .     . | . . . .
     * C P B |  --(two times)-->     . | . 1 2 .
     * . D . |                . C P B | . 3 4 .
     *           -------------+-------+--------
     *                        . D     | . . . .
     * </pre>
     *
     * @param image Should not be null.
     * @return an ARGB image twice as wide and twice as high as the input.
     */
    public static BufferedImage scale2x(Image image) {
        final int w = image.getWidth(null);
        final int h = image.getHeight(null);

        BufferedImage bufferedImage = null;
        if (image instanceof BufferedImage) {
            bufferedImage = (BufferedImage) image;
        }
        else {
            // Any other Image is first drawn into an ARGB BufferedImage so that getRGB can read
            // its pixels.
            bufferedImage = toBufferedImage(image);
        }
        // There is one packed ARGB int per pixel, with rows laid out at stride w, which is the
        // layout Scale2xProcessor expects.
        int[] pixels = new int[w * h];

        bufferedImage.getRGB(0, 0, w, h, pixels, 0, w);

        Scale2xProcessor processor = new Scale2xProcessor(pixels, w, h);
        // The output is exactly 2w by 2h. The processor's array uses stride w * 2, which must
        // match the scansize passed to setRGB below.
        BufferedImage output = new BufferedImage(w * 2, h * 2, BufferedImage.TYPE_INT_ARGB);
        int[] scaledAry = processor.scale();
        output.setRGB(0, 0, w * 2, h * 2, scaledAry, 0, w * 2);
        bufferedImage = null;
        return output;
    }

    /**
     * Draws the image onto a new ARGB BufferedImage of the same size.
     *
     * @param image the image to be converted from Image to BufferedImage.
     * @return the new BufferedImage holding the drawn image.
     */
    private static BufferedImage toBufferedImage(Image image) {
        BufferedImage bi = new BufferedImage(image.getWidth(null),
                image.getHeight(null),
                BufferedImage.TYPE_INT_ARGB);

        Graphics g = bi.createGraphics();
        g.drawImage(image,0,0,null);
        g.dispose();
        g = null;
        image = null;
        return bi;
    }

}
