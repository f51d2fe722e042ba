package com.fenvonor.dicomTk.imaging.render;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Holds a buffered image together with a lazily created graphics context
 * drawing on it.
 */
public class ImageHolder {

    private Graphics2D graphics = null;
    private BufferedImage image;

    public ImageHolder(BufferedImage image) {
        super();
        this.image = image;
    }


    /**
     * Disposes the graphics context and frees the held image.
     */
    public void release() {
        // The finally block flushes and drops the image even if disposing the graphics throws.
        try {
            if (graphics != null) {
                graphics.dispose();
                graphics = null;
            }
        } finally {
            if (image != null) {
                image.flush();
                image = null;
            }
        }
    }

    /**
     * A graphics context that was already created is kept and still draws on the previous image.
     */
    public void setImage(BufferedImage image) {
        this.image = image;
    }

    /**
     * @return the held image.
     */
    public BufferedImage getImage() {
        return image;
    }

    public Graphics2D getGraphics() {
        // Created once on first request and then reused; stays null while no image is held.
        if ((graphics == null) && (image != null)) {
            this.graphics = (Graphics2D)image.getGraphics();
        }
        return graphics;
    }
}
