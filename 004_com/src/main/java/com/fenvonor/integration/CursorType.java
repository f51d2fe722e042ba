/*
 * Enumerates custom cursor kinds, each holding a resource name and the ResourceLoader keys for its
 * hotspot X, its hotspot Y and its image. getCursor builds an AWT custom cursor the first time a
 * resource name is requested and stores it in a static map shared by all constants. If the image
 * is larger than the toolkit's best cursor size, the hotspot is scaled down first. When the image
 * cannot be found, the platform default cursor is cached instead, so later calls return it without
 * looking the image up again. getCursor calls isValidCursorImage only for the warnings it logs.
 */
package com.fenvonor.integration;

import com.fenvonor.integration.converter.ResourceLoader;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum CursorType {
    Default("Default", "Default.X", "Default.Y", "Default.image"),
    Rotate("Rotate", "Rotate.X", "Rotate.Y", "Rotate.image"),
    Translate("Translate", "Translate.X", "Translate.Y", "Translate.image"),
    WindowLevel("WindowLevel", "WindowLevel.X", "WindowLevel.Y", "WindowLevel.image"),
    Busy("Busy", "Busy.X", "Busy.Y", "Busy.image"),
    OpenHand("OpenHand", "OpenHand.X", "OpenHand.Y", "OpenHand.image"),
    PointedHand("PointedHand", "PointedHand.X", "PointedHand.Y", "PointedHand.image"),
    ClosedHand("ClosedHand", "ClosedHand.X", "ClosedHand.Y", "ClosedHand.image"),
    CrossHair("CrossHair", "CrossHair.X", "CrossHair.Y", "CrossHair.image"),
    TextCursor("TextCursor", "TextCursor.X", "TextCursor.Y", "TextCursor.image"),
    FreeHand("FreeHand", "FreeHand.X", "FreeHand.Y", "FreeHand.image"),
    CrossHairAdd("CrossHairAdd", "CrossHairAdd.X", "CrossHairAdd.Y", "CrossHairAdd.image"),
    CrossHairRemove("CrossHairRemove", "CrossHairRemove.X", "CrossHairRemove.Y", "CrossHairRemove.image"),
    Scalpel("Scalpel", "Scalpel.X", "Scalpel.Y", "Scalpel.image"),
    CrossHairOpenMiddle("CrossHairOpenMiddle", "CrossHairOpenMiddle.X", "CrossHairOpenMiddle.Y", "CrossHairOpenMiddle.image"),
    /**
     * The constant name differs from its resource prefix, so every lookup for Dot uses the
     * PointCursor keys.
     */
    Dot("PointCursor", "PointCursor.X", "PointCursor.Y", "PointCursor.image");

    private static Logger logger = LoggerFactory.getLogger(CursorType.class);
    /**
     * Shared by every constant and keyed by resource name; an entry, once stored, is never
     * replaced.
     */
    private static Map<String, Cursor> cursorCache = new HashMap();
    private String resourceName;
    private String xKey;
    private String yKey;
    private String imageKey;

    private CursorType(String name, String xKey, String yKey, String imageKey) {
        this.resourceName = name;
        this.xKey = xKey;
        this.yKey = yKey;
        this.imageKey = imageKey;
    }

    /**
     * Returns the cached cursor for this resource name and builds it on the first call. Building
     * needs the image and, when the image loads, integer X and Y values and a name string under
     * resourceName + ".name" from ResourceLoader.
     */
    public Cursor getCursor() {
        if (!cursorCache.containsKey(this.resourceName)) {
            Cursor cursor = null;
            Image image = null;
            Point position = null;

            try {
                // A missing image is logged only at debug level; image stays null, so the default
                // cursor is cached below.
                image = ResourceLoader.load(this.getClass(), this.imageKey);
            } catch (MissingResourceException e) {
                logger.debug("failed to find resource cursor resource " + this.resourceName, e);
            }

            if (image != null) {
                int width = image.getWidth(null);
                int height = image.getHeight(null);
                Toolkit toolkit = Toolkit.getDefaultToolkit();
                Dimension bestSize = toolkit.getBestCursorSize(image.getWidth(null), image.getHeight(null));
                // Scale the hotspot down with the image when the image is larger than the preferred
                // cursor size, since the toolkit shrinks the image but not the hotspot
                double ratio = Math.max((double)width / bestSize.width, (double)height / bestSize.height);
                // Example: a 64x64 image with a best size of 32x32 gives a ratio of 2.0, so a
                // configured X of 10 becomes 5; an image that fits gives a ratio of at most 1, and
                // the configured values are used unchanged.
                int x;
                if (ratio > (double)1.0F) {
                    x = (int)((double)ResourceLoader.getInt(this.xKey) / ratio);
                } else {
                    x = ResourceLoader.getInt(this.xKey);
                }

                int y;
                if (ratio > (double)1.0F) {
                    y = (int)((double)ResourceLoader.getInt(this.yKey) / ratio);
                } else {
                    y = ResourceLoader.getInt(this.yKey);
                }

                // The display name handed to the toolkit comes from its own key, resourceName +
                // ".name".
                String name = ResourceLoader.getString(this.resourceName + ".name");
                position = new Point(x, y);
                // Its boolean result is not used, so a failed check never stops the cursor from
                // being created.
                this.isValidCursorImage(this.resourceName, image, x, y);
                cursor = toolkit.createCustomCursor(image, position, name);
            }

            // Caching the default cursor on a null result means a missing image is not looked up
            // again on later calls.
            if (cursor == null) {
                cursorCache.put(this.resourceName, Cursor.getDefaultCursor());
            } else {
                cursorCache.put(this.resourceName, cursor);
            }
        }

        return cursorCache.get(this.resourceName);
    }

    /**
     * Returns false and logs a warning when the hotspot lies outside 0 to the best width or
     * height, or when the image is larger than the best cursor size. Both checks always run, so
     * both warnings can appear for one image.
     */
    private boolean isValidCursorImage(String name, Image image, int x, int y) {
        boolean isValid = true;
        int width = image.getWidth(null);
        int height = image.getHeight(null);
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension bestSize = toolkit.getBestCursorSize(image.getWidth(null), image.getHeight(null));
        if (x < 0 || x > bestSize.width || y < 0 || y > bestSize.height) {
            logger.warn("Cursor image: " + name + " hotpoint " + x + ":" + y + " does not fall with the image boundaries.");
            isValid = false;
        }

        if (width > bestSize.width || height > bestSize.height) {
            logger.warn("Cursor image: " + name + " exceeds ideal cursor dimensions for the system.");
            isValid = false;
        }

        return isValid;
    }
}
