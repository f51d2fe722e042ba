package com.fenvonor.jiveX.tools.swing.cursor;

import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.imaging.ImageCreator;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Factory to create special cursors out of images.
 */
@SuppressWarnings("restriction")
public class CursorFactory {
    private static final Logger logger = LoggerFactory.getInstance("jx.vb.imageviewer.cursor");

    private static Cursor windowCursor = null;
    private static Cursor arrowCursor = null;
    private static Cursor annotationCursor = null;
    private static Cursor crosshairCursor = null;
    private static Cursor zoomLupeCursor = null;
    private static Cursor navigationCursor = null;

    private static Cursor zoomCursor = null;

    private static Cursor mprRotateCursor = null;

    /**
     * The cursor indicating that a modification can not be made.
     */
    private static Cursor forbiddenCursor = null;

    /**
     * Cursor indicating, that the camera position can be modified.
     */
    private static Cursor cameraCursor = null;

    /**
     * The cursor that appears, if a point can be modified.
     */
    private static Cursor editPointCursor = null;

    /**
     * The empty cursor is used, to hide the standard cursor.
     */
    private static Cursor emptyCursor = null;

    /**
     * The cursor that indicates a rotation about the z axis. <br>
     * But rotation only for cursor above X-|Axis
     */
    private static Cursor vrZRotateTopCursor = null;

    /**
     * The cursor that indicates a rotation about the z axis. <br>
     * But rotation only for cursor below X-|Axis
     */
    private static Cursor vrZRotateBottomCursor = null;

    /**
     * The cursor that indicates a rotation about the z axis. <br>
     * But rotation only for cursor left of Y-|Axis
     */
    private static Cursor vrZRotateLeftCursor = null;

    /**
     * The cursor that indicates a rotation about the z axis. <br>
     * But rotation only for cursor right of Y-|Axis
     */
    private static Cursor vrZRotateRightCursor = null;

    /**
     * The cursor that indicates a move event.
     */
    private static Cursor moveCursor = null;

    /**
     * The standard cursor that is used by the swing components.
     *
     * @see Cursor#getDefaultCursor()
     */
    private static Cursor defaultCursor = Cursor.getDefaultCursor();

    /**
     * The cursor that indicates a wait event.
     */
    private static Cursor waitCursor = null;

    /**
     * The cursor that indicates a move around event.
     */
    private static Cursor panCursor = null;

    private static Cursor northSouthCursor = null;
    private static Cursor eastWestCursor = null;
    private static Cursor southWestNorthEastCursor = null;
    private static Cursor northWestSouthEastCursor = null;
    private static Cursor knifeCursor = null;
    private static Cursor targetCursor = null;

    private static Cursor resizeCursor = null;
    private static Cursor tomosynthesisSlabCursor = null;
    private static Cursor timeNavigationCursor = null;
    private static Cursor selectionCursor = null;
    private static Cursor hoverCursor = null;

    // -------------------------------------------------------------------------------------------------

    /**
     * Used for rendering quality.
     */
    private static RenderingHints renderingHints = null;

    /**
     * The object on which the synchronization will be made.
     */
    private static Object lock = new Object();

    /**
     * The resources.
     */
    private static IconResourceManager cursorResources = null;

    /**
     * Only static access is intended; instances are never created.
     */
    private CursorFactory() {
    }

    // -------------------------------------------------------------------------------------------------

    /**
     * Get my manager for cursor resources.
     *
     * @return the cursor resources.
     */
    private static IconResourceManager getCursorResources() {
        // This lazy initialisation is not synchronized itself. It is reached only through
        // loadImage, and every caller of that holds lock.
        if (cursorResources == null) {
            cursorResources = ResourceCache.getBundle(ResourcePath.VB_CURSORS);
        }
        return cursorResources;
    }

    // -------------------------------------------------------------------------------------------------

    /***
     * Get the window cursor.
     *
     * @return the window cursor.
     */
    public static Cursor getWindowCursor() {
        // Every getter follows this pattern: load lazily under the shared lock, then cache in the
        // static field. A failed load stores a default cursor, which is non-null, so the load is
        // never retried for the lifetime of the class.
        synchronized (lock) {
            if (windowCursor == null) {
                windowCursor = loadCursor("WINDOWS", "MY_WINDOW_CURSOR");
            }
            return windowCursor;
        }
    }

    // -------------------------------------------------------------------------------------------------

    /**
     * Get the zoom cursor.
     *
     * @return the zoom cursor.
     */
    public static Cursor getZoomCursor() {
        synchronized (lock) {
            if (zoomCursor == null) {
                zoomCursor = loadCursor("ZOOM", "MY_ZOOM_CURSOR");
            }
            return zoomCursor;
        }
    }

    // -------------------------------------------------------------------------------------------------

    /**
     * Get the selection cursor (the cursor over a view in which a point is picked).
     *
     * @return the selection cursor.
     */
    public static Cursor getSelectionCursor() {
        synchronized (lock) {
            if (selectionCursor == null) {
                selectionCursor = loadCursor("SELECTION", "MY_SELECTION_CURSOR");
            }
            return selectionCursor;
        }
    }

    // -------------------------------------------------------------------------------------------------

    /**
     * Get the hover cursor (the cursor over a view that is steered by dragging).
     *
     * @return the hover cursor.
     */
    public static Cursor getHoverCursor() {
        synchronized (lock) {
            if (hoverCursor == null) {
                hoverCursor = loadCursor("HOVER", "MY_HOVER_CURSOR");
            }
            return hoverCursor;
        }
    }

    // -------------------------------------------------------------------------------------------------

    /**
     * Get the target cursor.
     *
     * @return the target cursor.
     */
    public static Cursor getTargetCursor() {
        synchronized (lock) {
            if (targetCursor == null) {
                targetCursor = loadCursor("TARGET", "MY_TARGET_CURSOR");
            }
            return targetCursor;
        }
    }

    // -------------------------------------------------------------------------------------------------

    /***
     * Get the knife cursor.
     *
     * @return the knife cursor.
     */
    public static Cursor getKnifeCursor() {
        synchronized (lock) {
            if (knifeCursor == null) {
                knifeCursor = loadCursor("KNIFE", "MY_KNIFE_CURSOR");
            }
            return knifeCursor;
        }
    }

    // -------------------------------------------------------------------------------------------------

    /**
     * Get the MPR rotate cursor.
     *
     * @return the MPR rotate cursor.
     */

    public static Cursor getMprRotateCursor() {
        synchronized (lock) {
            if (mprRotateCursor == null) {
                mprRotateCursor = loadCursor("MPR_ROTATE", "MY_MPRROTATE_CURSOR");
            }
            return mprRotateCursor;
        }
    }

    // -------------------------------------------------------------------------------------------------

    /**
     * Get the rotate around z cursor.
     *
     * @return The rotate around z cursor.
     */

    public static Cursor getVrZRotateTopCursor() {
        synchronized (lock) {
            if (vrZRotateTopCursor == null) {
                vrZRotateTopCursor = loadCursor("VR_Z_ROTATE_TOP", "MY_VRZROTATETOP_CURSOR");
            }
            return vrZRotateTopCursor;
        }
    }

    // -------------------------------------------------------------------------------------------------

    /**
     * Get the rotate around z cursor.
     *
     * @return The rotate around z cursor.
     */

    public static Cursor getVrZRotateBottomCursor() {
        synchronized (lock) {
            if (vrZRotateBottomCursor == null) {
                vrZRotateBottomCursor = loadCursor("VR_Z_ROTATE_BOTTOM", "MY_VRZROTATEBOTTOM_CURSOR");
            }
            return vrZRotateBottomCursor;
        }
    }

    // -------------------------------------------------------------------------------------------------

    /**
     * Get the rotate around z cursor.
     *
     * @return The rotate around z cursor.
     */

    public static Cursor getVrZRotateLeftCursor() {
        synchronized (lock) {
            if (vrZRotateLeftCursor == null) {
                vrZRotateLeftCursor = loadCursor("VR_Z_ROTATE_LEFT", "MY_VRZROTATELEFT_CURSOR");
            }
            return vrZRotateLeftCursor;
        }
    }

    // -------------------------------------------------------------------------------------------------

    /**
     * Get the rotate around z cursor.
     *
     * @return The rotate around z cursor.
     */

    public static Cursor getVrZRotateRightCursor() {
        synchronized (lock) {
            if (vrZRotateRightCursor == null) {
                vrZRotateRightCursor = loadCursor("VR_Z_ROTATE_RIGHT", "MY_VRZROTATERIGHT_CURSOR");
            }
            return vrZRotateRightCursor;
        }
    }

    // -------------------------------------------------------------------------------------------------

    /***
     * Get the forbidden cursor.
     *
     * @return the forbidden cursor.
     */
    public static Cursor getForbiddenCursor() {
        synchronized (lock) {
            if (forbiddenCursor == null) {
                forbiddenCursor = loadCursor("FORBIDDEN", "MY_FORBIDDEN_CURSOR");
            }
            return forbiddenCursor;
        }
    }

    // -------------------------------------------------------------------------------------------------

    /**
     * Get the camera cursor.
     *
     * @return the camera cursor.
     */
    public static Cursor getCameraCursor() {
        synchronized (lock) {
            if (cameraCursor == null) {
                cameraCursor = loadCursor("CAMERA", "MY_CAMERA_CURSOR");
            }
            return cameraCursor;
        }
    }

    // -------------------------------------------------------------------------------------------------

    /**
     * Get the edit cursor.
     *
     * @return the edit cursor.
     */
    public static Cursor getEditPointCursor() {
        synchronized (lock) {
            if (editPointCursor == null) {
                editPointCursor = loadCursor("EDIT_POINT", "MY_EDIT_POINT_CURSOR");
            }
            return editPointCursor;
        }
    }

    // -------------------------------------------------------------------------------------------------

    /***
     * Get the arrow cursor.
     *
     * @return the arrow cursor.
     */
    public static Cursor getArrowCursor() {
        synchronized (lock) {
            if (arrowCursor == null) {
                arrowCursor = loadCursor("ARROW", "MY_ARROW_CURSOR");
            }
            return arrowCursor;
        }
    }

    // -------------------------------------------------------------------------------------------------

    /***
     * Get the annotation cursor.
     *
     * @return the annotation cursor.
     */
    public static Cursor getAnnotationCursor() {
        synchronized (lock) {
            if (annotationCursor == null) {
                annotationCursor = loadCursor("ANNOTATION", "MY_ANNOTATION_CURSOR");
            }
            return annotationCursor;
        }
    }

    // -------------------------------------------------------------------------------------------------

    /***
     * Get the crosshair cursor.
     *
     * @return the crosshair cursor.
     */
    public static Cursor getCrosshairCursor() {
        synchronized (lock) {
            if (crosshairCursor == null) {
                crosshairCursor = loadCursor("CROSSHAIR", "MY_CROSSHAIR_CURSOR");
            }
            return crosshairCursor;
        }
    }

    // -------------------------------------------------------------------------------------------------

    /***
     * Get the navigation cursor.
     *
     * @return the navigation cursor.
     */
    public static Cursor getNavigationCursor() {
        synchronized (lock) {
            if (navigationCursor == null) {
                navigationCursor = loadCursor("NAVIGATION", "MY_NAVI_CURSOR");
            }
            return navigationCursor;
        }
    }

    // -------------------------------------------------------------------------------------------------

    /***
     * Get the zoom lupe cursor.
     *
     * @return the zoom lupe cursor.
     */
    public static Cursor getZoomLupeCursor() {
        synchronized (lock) {
            if (zoomLupeCursor == null) {
                zoomLupeCursor = loadCursor("ZOOMLUPE", "MY_LUPEN_CURSOR");
            }
            return zoomLupeCursor;
        }
    }

    // -------------------------------------------------------------------------------------------------

    /***
     * Get the pan cursor.
     *
     * @return the pan cursor.
     */
    public static Cursor getPanCursor() {
        synchronized (lock) {
            if (panCursor == null) {
                panCursor = loadCursor("PAN", "MY_PAN_CURSOR");
            }
            return panCursor;
        }
    }

    // -------------------------------------------------------------------------------------------------
    public static Cursor getResizeCursor() {
        synchronized (lock) {
            if (resizeCursor == null) {
                resizeCursor = loadCursor("RESIZE", "MY_RESIZE_CURSOR");
            }
            return resizeCursor;
        }
    }

    // -------------------------------------------------------------------------------------------------

    /***
     * Get the north south cursor.
     *
     * @return the north south cursor.
     */
    public static Cursor getNorthSouthCursor() {
        synchronized (lock) {
            if (northSouthCursor == null) {
                northSouthCursor = loadCursor("NORTH_SOUTH", "MY_NORTH_SOUTH_CURSOR");
            }
            return northSouthCursor;
        }
    }

    // -------------------------------------------------------------------------------------------------

    /***
     * Get the east west cursor.
     *
     * @return the east west cursor.
     */
    public static Cursor getEastWestCursor() {
        synchronized (lock) {
            if (eastWestCursor == null) {
                eastWestCursor = loadCursor("EAST_WEST", "MY_EAST_WEST_CURSOR");
            }
            return eastWestCursor;
        }
    }

    // -------------------------------------------------------------------------------------------------

    /***
     * Get the south west north east cursor.
     *
     * @return the south west north east cursor.
     */
    public static Cursor getSouthWestNorthEastCursor() {
        synchronized (lock) {
            if (southWestNorthEastCursor == null) {
                southWestNorthEastCursor = loadCursor("SOUTH_WEST_NORTH_EAST", "MY_SOUTH_WEST_NORTH_EAST_CURSOR");
            }
            return southWestNorthEastCursor;
        }
    }

    // -------------------------------------------------------------------------------------------------

    /***
     * Get the north west south east cursor.
     *
     * @return the north west south east cursor.
     */
    public static Cursor getNorthWestSouthEastCursor() {
        synchronized (lock) {
            if (northWestSouthEastCursor == null) {
                northWestSouthEastCursor = loadCursor("NORTH_WEST_SOUTH_EAST", "MY_NORTH_WEST_SOUTH_EAST_CURSOR");
            }
            return northWestSouthEastCursor;
        }
    }

    // -------------------------------------------------------------------------------------------------

    /**
     * Get the tomosynthesis slab cursor.
     *
     * @return the tomosynthesis slab cursor.
     */
    public static Cursor getTomosynthesisSlabCursor() {
        synchronized (lock) {
            if (tomosynthesisSlabCursor == null) {
                // The resource name is used as spelled; "TOMOSYNTHESES_SLAB" becomes the key
                // "TOMOSYNTHESES_SLAB.CURSOR".
                tomosynthesisSlabCursor = loadCursor("TOMOSYNTHESES_SLAB", "MY_TOMOSLAB_CURSOR");
            }
            return tomosynthesisSlabCursor;
        }
    }

    // -------------------------------------------------------------------------------------------------

    /***
     * Get the time navigation cursor.
     *
     * @return the time navigation cursor.
     */
    public static Cursor getTimeNavigationCursor() {
        synchronized (lock) {
            if (timeNavigationCursor == null) {
                // "MY_TIMENAVIGATION_CURSOR" has no CursorType entry, so its hotspots come from
                // DEFAULT.
                timeNavigationCursor = loadCursor("TIMENAVIGATION", "MY_TIMENAVIGATION_CURSOR");
            }
            return timeNavigationCursor;
        }
    }

    // -------------------------------------------------------------------------------------------------

    /***
     * Get the default cursor.
     *
     * @return the default cursor.
     */
    public static Cursor getDefaultCursor() {
        // defaultCursor is assigned at class initialisation, so this branch only matters if the
        // field is null at that point.
        synchronized (lock) {
            if (defaultCursor == null) {
                defaultCursor = Cursor.getDefaultCursor();
            }
            return defaultCursor;
        }
    }

    // -------------------------------------------------------------------------------------------------

    /**
     * Get an empty cursor. That can be used to hide the standard cursor.
     *
     * @return the empty cursor.
     */
    public static Cursor getEmptyCursor() {
        synchronized (lock) {
            if (emptyCursor == null) {
                // The toolkit returns the nearest size the platform supports for cursors, not
                // necessarily 2x2.
                Dimension dimension = Toolkit.getDefaultToolkit().getBestCursorSize(2, 2);
                // Type 2 is TYPE_INT_ARGB; all pixels of a new buffer have zero alpha, which makes
                // the cursor invisible.
                BufferedImage bimage = new BufferedImage(dimension.width, dimension.height, 2);
                // Transparent image of the best cursor size
                emptyCursor = Toolkit.getDefaultToolkit().createCustomCursor(bimage, new Point(1, 1), " EmptyCursor");
            }
            return emptyCursor;
        }
    }

    // -------------------------------------------------------------------------------------------------

    /**
     * Get the move cursor.
     *
     * @return the move cursor.
     */
    public static Cursor getMoveCursor() {
        synchronized (lock) {
            if (moveCursor == null) {
                moveCursor = loadCursor("MOVE", "MY_MOVE_CURSOR");
            }
            return moveCursor;
        }
    }

    // -------------------------------------------------------------------------------------------------

    /**
     * Get the wait cursor.
     *
     * @return the wait cursor.
     */
    public static Cursor getWaitCursor() {
        synchronized (lock) {
            if (waitCursor == null) {
                waitCursor = loadCursor("WAIT", "MY_WAIT_CURSOR");
            }
            return waitCursor;
        }
    }

    // -------------------------------------------------------------------------------------------------

    public static Cursor createPanCursor(Image source) {
        // Unlike getPanCursor, this builds a new cursor on every call and does not cache the
        // result. As a side effect it reloads and overwrites the cached panCursor field.
        synchronized (lock) {
            panCursor = loadCursor("PAN", "MY_PAN_CURSOR");
            Image cursorImage = loadImage("PAN");

            // No image for "PAN" means the default cursor is returned and the source image is not
            // used at all.
            if (cursorImage == null) {
                return Cursor.getDefaultCursor();
            } else {
                cursorImage = createCompatibleImage2(cursorImage, cursorImage.getWidth(null),
                        cursorImage.getHeight(null), "MY_PAN_CURSOR");

                if (cursorImage == null) {
                    return Cursor.getDefaultCursor();
                } else {
                    Image scaledCursorImage = scaleToBestCursorSize(cursorImage);

                    BufferedImage bufImage = ImageCreator.createImage(scaledCursorImage.getWidth(null),
                            scaledCursorImage.getHeight(null));

                    Graphics2D g2D = bufImage.createGraphics();

                    // The source is stretched over the whole buffer first, so the pan icon drawn
                    // next lies on top of it.
                    g2D.drawImage(source, 0, 0, bufImage.getWidth(), bufImage.getHeight(), null);

                    // The pan icon is drawn at three quarters of its scaled size in the top-left
                    // corner. With a 32x32 best size it covers 24x24 pixels.
                    g2D.drawImage(scaledCursorImage, 0, 0, 3 * scaledCursorImage.getWidth(null) / 4,
                            3 * scaledCursorImage.getHeight(null) / 4, null);
                    g2D.dispose();

                    // The timestamp makes each cursor name distinct. The hotspot is always the
                    // top-left corner here; the CursorType table is not consulted.
                    return Toolkit.getDefaultToolkit().createCustomCursor(bufImage, new Point(0, 0),
                            "CURSOR" + System.currentTimeMillis());
                }
            }
        }
    }

    /**
     * Loads a cursor from the cursor resources.
     *
     * @return the cursor.
     */
    private static Cursor loadCursor(String resource, String resourceName) {
        // Produces a cursor in three stages: load the image, copy it into a device-compatible
        // image, then fit it to the platform cursor size. Each stage that fails yields a default
        // cursor instead of null.
        Image image = loadImage(resource);
        if (image == null) {
            return Cursor.getDefaultCursor();
        } else {
            Image compatibleImage = createCompatibleImage2(image, image.getWidth(null), image.getHeight(null),
                    resourceName);
            if (compatibleImage == null) {
                // Goes through the cached default cursor. Re-entering lock here is allowed because
                // Java monitors are reentrant and callers already hold it.
                return getDefaultCursor();
            }

            Image scaledCursorImage = scaleToBestCursorSize(compatibleImage);
            // Identity, not equality, is intended here. scaleToBestCursorSize returns the very
            // same instance only when the platform's best size already matches the image. In that
            // case the image keeps its own size and the normal hotspot (CursorType's third
            // argument) applies. Any other result is a new canvas and takes the large hotspot (the
            // second argument).
            if (scaledCursorImage == compatibleImage) {
                return createCursor(compatibleImage, resourceName);
            }

            return createLargeCursor(scaledCursorImage, resourceName);
        }
    }

    /**
     * Loads the cursor image in the size that fits the biggest monitor.
     *
     * @param resource
     *            the resource name of the cursor.
     * @return the image, or null if the resource was not found.
     */
    private static Image loadImage(String resource) {
        // Picks the 32x32 variant when the biggest monitor reports is3MegaPixelOrHigher and the
        // 24x24 variant otherwise. Returns null when the resource manager has no URL for the key,
        // and callers then fall back to a default cursor.
        Image image = null;
        // For example, "PAN" is looked up as "PAN.CURSOR".
        String resourceKey = resource + ".CURSOR";
        URL url;
        if (ScreenProperties.getBiggestMonitor().is3MegaPixelOrHigher()) {
            url = getCursorResources().getScaledIconURL(resourceKey, 32, 32);
            if (url != null) {
                // ImageIcon waits for the image to finish loading, so getWidth and getHeight on
                // the result report the real size rather than -1 for a completed load.
                image = new ImageIcon(url).getImage();
            }
        } else {
            url = getCursorResources().getScaledIconURL(resourceKey, 24, 24);
            if (url != null) {
                image = new ImageIcon(url).getImage();
            }
        }
        return image;
    }

    /**
     * Creates a compatible image for the most compatible monitor.
     *
     * @param image
     *            the original image to be transferred into a device compatible
     *            image.
     * @return the device compatible image, or null if the monitor has no
     *         graphics configuration.
     */
    private static Image createCompatibleImage2(Image image, int cursorWidth, int cursorHeight, String resourceName) {
        BufferedImage compatibleImage = null;
        Monitor mostCompatibleMonitor = ScreenProperties.getMostCompatibleMonitor(false);
        // Without a graphics device or a default configuration, null is returned, and both callers
        // turn that into a default cursor.
        if (mostCompatibleMonitor.getGraphicsDevice() == null
                || mostCompatibleMonitor.getGraphicsDevice().getDefaultConfiguration() == null) {
            return compatibleImage;
        } else {
            logger.debug("Creating compatible cursor image for cursor \"" + resourceName + "\",\nusing ColorModel "
                    + mostCompatibleMonitor.getGraphicsDevice().getDefaultConfiguration().
                    getColorModel(2).toString() + "\n from monitor " + mostCompatibleMonitor.toString());
            // The third argument is a Transparency value; 2 is Transparency.BITMASK. The image is
            // first created at the given size and then the source is drawn unscaled at the origin.
            compatibleImage = mostCompatibleMonitor.getGraphicsDevice().getDefaultConfiguration().createCompatibleImage(
                    cursorWidth, cursorHeight, 2);
            Graphics g = compatibleImage.createGraphics();
            g.drawImage(image, 0, 0, null);
            g.dispose();
        }
        return compatibleImage;
    }

    /**
     * Returns the source object itself when the toolkit's best cursor size equals the image size,
     * and loadCursor relies on that identity. Otherwise it returns a new ARGB canvas of the best
     * size. For example, a 24x24 icon with a best size of 32x32 ends up in the top-left 24x24 of a
     * 32x32 transparent image.
     */
    private static Image scaleToBestCursorSize(Image sourceImage) {
        int imageWidth = sourceImage.getWidth(null);
        int imageHeight = sourceImage.getHeight(null);
        Dimension bestSize = Toolkit.getDefaultToolkit().getBestCursorSize(imageWidth, imageHeight);
        if (bestSize.width == imageWidth && bestSize.height == imageHeight) {
            return sourceImage;
        } else {
            // The hints are built once and reused. They are only touched while lock is held,
            // because both callers of this method run inside synchronized (lock).
            if (renderingHints == null) {
                renderingHints = new RenderingHints(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                renderingHints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
                renderingHints.put(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
                renderingHints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            }
            // Type 2 is BufferedImage.TYPE_INT_ARGB, and a new buffer starts fully transparent.
            BufferedImage resultImage = new BufferedImage(bestSize.width, bestSize.height, 2);
            Graphics2D g2D = resultImage.createGraphics();
            try {
                g2D.setRenderingHints(renderingHints);
                // Draw the image unscaled only if it fits into the best cursor size.
                if (imageWidth <= bestSize.width && imageHeight <= bestSize.height) {
                    g2D.drawImage(sourceImage, 0, 0, imageWidth, imageHeight, null);
                } else {
                    g2D.drawImage(sourceImage, 0, 0, Math.min(imageWidth, bestSize.width),
                            Math.min(imageHeight, bestSize.height), null);
                }
            } finally {
                g2D.dispose();
                g2D = null;
            }

            return resultImage;
        }
    }

    /**
     * Creates a cursor out of an image.
     *
     * @param image
     *            the image to be made into a cursor.
     * @param enumKey
     *            the key for an enum entry corresponding to the image
     * @return the cursor.
     */
    private static Cursor createCursor(Image image, String enumKey) {
        // Any exception while creating the cursor, for example a hotspot outside the image bounds
        // or a headless toolkit, is turned into the default cursor.
        try {
            return Toolkit.getDefaultToolkit().createCustomCursor(image, CursorType.fromKey(enumKey).getHotspot(),
                    enumKey);
        } catch (Exception ex) {
            return Cursor.getDefaultCursor();
        }
    }

    /**
     * Creates a cursor out of an image.
     *
     * @param image
     *            the image to be made into a cursor.
     * @param enumKey
     *            the key for an enum entry corresponding to the image
     * @return the cursor.
     */
    private static Cursor createLargeCursor(Image image, String enumKey) {
        // Same as createCursor, but uses the hotspot meant for the rescaled image. Exceptions
        // again fall back to the default cursor.
        try {
            return Toolkit.getDefaultToolkit().createCustomCursor(image,
                    CursorType.fromKey(enumKey).getLargeHotspot(), enumKey);
        } catch (Exception ex) {
            return Cursor.getDefaultCursor();
        }
    }

    /**
     * Cursor keys with their hotspots.
     */
    private enum CursorType {
        //@formatter:off
        MY_DEFAULT_CURSOR("MY_DEFAULT_CURSOR", new Point(5, 3), new Point(4, 0)),
        /**
         * Hotspots are pixel positions inside the cursor image. The second point applies to a
         * rescaled image and the third to an image used at its own size.
         */
        MY_WINDOW_CURSOR("MY_WINDOW_CURSOR", new Point(12, 11), new Point(16, 16)),
        MY_ARROW_CURSOR("MY_ARROW_CURSOR", new Point(5, 3), new Point(4, 0)),
        MY_ANNOTATION_CURSOR("MY_ANNOTATION_CURSOR", new Point(6, 4), new Point(7, 2)),
        MY_CROSSHAIR_CURSOR("MY_CROSSHAIR_CURSOR", new Point(11, 11), new Point(15, 15)),
        MY_NAVI_CURSOR("MY_NAVI_CURSOR", new Point(11, 12), new Point(15, 15)),
        MY_ZOOM_CURSOR("MY_ZOOM_CURSOR", new Point(9, 10), new Point(11, 12)),
        MY_MPRROTATE_CURSOR("MY_MPRROTATE_CURSOR", new Point(10, 13), new Point(14, 17)),
        MY_FORBIDDEN_CURSOR("MY_FORBIDDEN_CURSOR", new Point(12, 12), new Point(16, 16)),
        MY_CAMERA_CURSOR("MY_CAMERA_CURSOR", new Point(12, 12), new Point(16, 16)),
        MY_EDIT_POINT_CURSOR("MY_EDIT_POINT_CURSOR", new Point(11, 11), new Point(15, 15)),
        MY_VRZROTATETOP_CURSOR("MY_VRZROTATETOP_CURSOR", new Point(12, 4), new Point(15, 7)),
        MY_VRZROTATEBOTTOM_CURSOR("MY_VRZROTATEBOTTOM_CURSOR", new Point(11, 17), new Point(16, 25)),
        MY_VRZROTATELEFT_CURSOR("MY_VRZROTATELEFT_CURSOR", new Point(5, 11), new Point(6, 15)),
        MY_VRZROTATERIGHT_CURSOR("MY_VRZROTATERIGHT_CURSOR", new Point(18, 11), new Point(25, 15)),
        MY_MOVE_CURSOR("MY_MOVE_CURSOR", new Point(11, 12), new Point(16, 16)),
        MY_WAIT_CURSOR("MY_WAIT_CURSOR", new Point(11, 11), new Point(16, 16)),
        MY_PAN_CURSOR("MY_PAN_CURSOR", new Point(12, 12), new Point(16, 16)),
        MY_NORTH_SOUTH_CURSOR("MY_NORTH_SOUTH_CURSOR", new Point(12, 12), new Point(16, 15)),
        MY_EAST_WEST_CURSOR("MY_EAST_WEST_CURSOR", new Point(12, 12), new Point(15, 15)),
        MY_SOUTH_WEST_NORTH_EAST_CURSOR("MY_SOUTH_WEST_NORTH_EAST_CURSOR", new Point(12, 12), new Point(16, 15)),
        MY_NORTH_WEST_SOUTH_EAST_CURSOR("MY_NORTH_WEST_SOUTH_EAST_CURSOR", new Point(12, 12), new Point(15, 15)),
        MY_KNIFE_CURSOR("MY_KNIFE_CURSOR", new Point(3, 20), new Point(0, 31)),
        MY_TARGET_CURSOR("MY_TARGET_CURSOR", new Point(11, 11), new Point(15, 15)),
        MY_RESIZE_CURSOR("MY_RESIZE_CURSOR", new Point(11, 11), new Point(15, 16)),
        MY_TOMOSLAB_CURSOR("MY_TOMOSLAB_CURSOR", new Point(11, 11), new Point(15, 15)),
        DEFAULT("DEFAULT_SIZE", new Point(11, 11), new Point(15, 15));
        //@formatter:on

        /**
         * The key used to look up the cursor type.
         */
        private String key;
        
        private Point largeHotspot;
        private Point hotspot;

        /**
         * Argument order is key, then largeHotspot, then hotspot. In the table above, the second
         * column is therefore used for rescaled images (createLargeCursor) and the third for
         * images kept at their own size (createCursor).
         */
        CursorType(String key, Point largeHotspot, Point hotspot) {
            this.key = key;
            this.largeHotspot = largeHotspot;
            this.hotspot = hotspot;
        }

        public String getKey() {
            return key;
        }

        public Point getLargeHotspot() {
            return largeHotspot;
        }

        public Point getHotspot() {
            return hotspot;
        }
        
        /**
         * Linear scan over all constants. Any key without an entry, including null and keys such
         * as "MY_TIMENAVIGATION_CURSOR", falls back to DEFAULT. DEFAULT's own key is
         * "DEFAULT_SIZE", so a lookup by its constant name also lands on DEFAULT only through this
         * fallback.
         */
        public static CursorType fromKey(String key) {
            for (CursorType cursorType : CursorType.values()) {
                if (cursorType.getKey().equals(key)) {
                    return cursorType;
                }
            }
            return DEFAULT;
        }
    }
}
