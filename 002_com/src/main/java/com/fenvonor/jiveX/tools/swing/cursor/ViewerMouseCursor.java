package com.fenvonor.jiveX.tools.swing.cursor;

import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.imaging.ImageCreator;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;
import com.fenvonor.tools.util.resource.Resources;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * 'ViewerMouseCursor' is a class that can create and supply some different mouse cursors.
 */
public class ViewerMouseCursor
{

    private static final Logger logger = LoggerFactory.getInstance( "jx.vb.imageviewer.cursor" );

    // static members
    private static Cursor windowCursor = null;
    private static Cursor arrowCursor = null;
    private static Cursor annotationCursor = null;
    private static Cursor crosshairCursor = null;
    private static Cursor magniGlassCursor = null;
    private static Cursor navigateCursor = null;
    private static Cursor zoomCursor = null;
    private static Cursor mprRotateCursor = null;
    private static Cursor forbiddenCursor = null;
    private static Cursor cameraCursor = null;
    private static Cursor editPointCursor = null;
    private static Cursor emptyCursor = null;
    private static Cursor vrZRotateTopCursor = null;
    private static Cursor vrZRotateBottomCursor = null;
    private static Cursor vrZRotateLeftCursor = null;
    private static Cursor vrZRotateRightCursor = null;
    private static Cursor moveCursor = null;
    /**
     * Set eagerly, unlike the other cursors, since it needs no resource image.
     */
    private static Cursor defaultCursor = Cursor.getDefaultCursor();
    private static Cursor waitCursor = null;
    private static Cursor panCursor = null;
    private static Cursor northSouthCursor = null;
    private static Cursor eastWestCursor = null;
    private static Cursor southWestNorthEastCursor = null;
    private static Cursor northWestSouthEastCursor = null;
    private static Cursor knifeCursor = null;
    private static Cursor targetCursor = null;
    private static Cursor resizeCursor = null;
    private static Cursor tomosynthesisSlabCursor = null;
    private static Cursor timenavigationCursor = null;
    private static RenderingHints renderingHints = null;

    /**
     * Guards every cached cursor as well as the lazily built resourceCache and renderingHints,
     * which are only reached from code already holding this lock.
     */
    private static Object createSyncObject = new Object();

    private static Resources resourceCache = null;

    /**
     * Hotspot pairs per cursor name. The chosen point must lie inside the final cursor image,
     * otherwise Toolkit.createCustomCursor throws and the default cursor is returned instead.
     */
    private enum HotspotValues
    {

        MY_DEFAULT_CURSOR( "MY_DEFAULT_CURSOR", new Point( 5, 3 ), new Point( 4, 0 ) ),

        MY_WINDOW_CURSOR( "MY_WINDOW_CURSOR", new Point( 12, 11 ), new Point( 16, 16 ) ),

        MY_ARROW_CURSOR( "MY_ARROW_CURSOR", new Point( 5, 3 ), new Point( 4, 0 ) ),

        MY_ANNOTATION_CURSOR( "MY_ANNOTATION_CURSOR", new Point( 6, 4 ), new Point( 7, 2 ) ),

        MY_CROSSHAIR_CURSOR( "MY_CROSSHAIR_CURSOR", new Point( 11, 11 ), new Point( 15, 15 ) ),

        MY_NAVI_CURSOR( "MY_NAVI_CURSOR", new Point( 11, 12 ), new Point( 15, 15 ) ),

        MY_ZOOM_CURSOR( "MY_ZOOM_CURSOR", new Point( 9, 10 ), new Point( 11, 12 ) ),

        MY_MPRROTATE_CURSOR( "MY_MPRROTATE_CURSOR", new Point( 10, 13 ), new Point( 14, 17 ) ),

        MY_FORBIDDEN_CURSOR( "MY_FORBIDDEN_CURSOR", new Point( 12, 12 ), new Point( 16, 16 ) ),

        MY_CAMERA_CURSOR( "MY_CAMERA_CURSOR", new Point( 12, 12 ), new Point( 16, 16 ) ),

        MY_EDIT_POINT_CURSOR( "MY_EDIT_POINT_CURSOR", new Point( 11, 11 ), new Point( 15, 15 ) ),

        MY_VRZROTATETOP_CURSOR( "MY_VRZROTATETOP_CURSOR", new Point( 12, 4 ), new Point( 15, 7 ) ),

        MY_VRZROTATEBOTTOM_CURSOR( "MY_VRZROTATEBOTTOM_CURSOR", new Point( 11, 17 ),
            new Point( 16, 25 ) ),

        MY_VRZROTATELEFT_CURSOR( "MY_VRZROTATELEFT_CURSOR", new Point( 5, 11 ), new Point( 6, 15 ) ),

        MY_VRZROTATERIGHT_CURSOR( "MY_VRZROTATERIGHT_CURSOR", new Point( 18, 11 ),
            new Point( 25, 15 ) ),

        MY_MOVE_CURSOR( "MY_MOVE_CURSOR", new Point( 11, 12 ), new Point( 16, 16 ) ),

        MY_WAIT_CURSOR( "MY_WAIT_CURSOR", new Point( 11, 11 ), new Point( 16, 16 ) ),

        MY_PAN_CURSOR( "MY_PAN_CURSOR", new Point( 12, 12 ), new Point( 16, 16 ) ),

        MY_NORTH_SOUTH_CURSOR( "MY_NORTH_SOUTH_CURSOR", new Point( 12, 12 ), new Point( 16, 15 ) ),

        MY_EAST_WEST_CURSOR( "MY_EAST_WEST_CURSOR", new Point( 12, 12 ), new Point( 15, 15 ) ),

        MY_SOUTH_WEST_NORTH_EAST_CURSOR( "MY_SOUTH_WEST_NORTH_EAST_CURSOR", new Point( 12, 12 ),
            new Point( 16, 15 ) ),

        MY_NORTH_WEST_SOUTH_EAST_CURSOR( "MY_NORTH_WEST_SOUTH_EAST_CURSOR", new Point( 12, 12 ),
            new Point( 15, 15 ) ),

        MY_KNIFE_CURSOR( "MY_KNIFE_CURSOR", new Point( 3, 20 ), new Point( 0, 31 ) ),

        MY_TARGET_CURSOR( "MY_TARGET_CURSOR", new Point( 11, 11 ), new Point( 15, 15 ) ),

        MY_RESIZE_CURSOR( "MY_RESIZE_CURSOR", new Point( 11, 11 ), new Point( 15, 16 ) ),

        MY_TOMOSLAB_CURSOR( "MY_TOMOSLAB_CURSOR", new Point( 11, 11 ), new Point( 15, 15 ) ),

        DEFAULT( "DEFAULT_SIZE", new Point( 11, 11 ), new Point( 15, 15 ) );

        /**
         * This string is what fromName matches. It equals the constant's own name for every entry
         * except DEFAULT, whose string is "DEFAULT_SIZE".
         */
        private String name;

        private Point hotSpotSmall;

        private Point hotSpotLarge;

        HotspotValues(
                final String name,
                final Point hotSpotSmall,
                final Point hotSpotLarge )
        {
            this.name = name;
            this.hotSpotSmall = hotSpotSmall;
            this.hotSpotLarge = hotSpotLarge;
        }

        public String getName()
        {
            return name;
        }

        public Point getHotSpotSmall()
        {
            return hotSpotSmall;
        }

        public Point getHotSpotLarge()
        {
            return hotSpotLarge;
        }

        /**
         * Linear scan on the string names; an unknown or null name yields DEFAULT, so a typo in a
         * caller's cursor name silently gets the DEFAULT hotspots.
         */
        public static HotspotValues fromName( final String name )
        {
            for (final HotspotValues s : values())
            {
                if (s.getName().equals( name ))
                {
                    return s;
                }
            }

            return DEFAULT;
        }
    }


    /**
     * Only static access; no instances are made.
     */
    private ViewerMouseCursor()
    {
    }


    private static Resources getResourceCache()
    {
        // Lazy load without its own lock; it is reached only through getOriginalCursorImage, which
        // runs while createSyncObject is held.
        if (resourceCache == null)
        {
            resourceCache = ResourceManager.getResources( ModelViewAccessGroups.VB_CURSORS );
        }

        return resourceCache;
    }


    /**
     * Access Method for pre-created standard mouse cursor
     * 
     * @return 'Cursor' - the windows cursor
     */
    public static Cursor getWindowCursor()
    {
        // The lock covers both check and create, so each cursor is built once. A fallback default
        // cursor is cached the same way and is not retried on later calls.
        synchronized (createSyncObject)
        {
            if (windowCursor == null)
            {
                windowCursor = createCustomCursor( "WINDOWS", "MY_WINDOW_CURSOR" );
            }
            return windowCursor;
        }
    }


    /**
     * Access Method for pre-created standard mouse cursor
     * 
     * @return 'Cursor' - a zoom cursor
     */
    public static Cursor getZoomCursor()
    {
        synchronized (createSyncObject)
        {
            if (zoomCursor == null)
            {
                zoomCursor = createCustomCursor( "ZOOM", "MY_ZOOM_CURSOR" );
            }

            return zoomCursor;
        }
    }


    /**
     * Access Method for pre-created standard mouse cursor
     * 
     * @return 'Cursor' - a target cursor
     */
    public static Cursor getTargetCursor()
    {
        synchronized (createSyncObject)
        {
            if (targetCursor == null)
            {
                targetCursor = createCustomCursor( "TARGET", "MY_TARGET_CURSOR" );
            }

            return targetCursor;
        }
    }


    /**
     * Access Method for pre-created standard mouse cursor
     * 
     * @return 'Cursor' - a knife cursor
     */
    public static Cursor getKnifeCursor()
    {
        synchronized (createSyncObject)
        {
            if (knifeCursor == null)
            {
                knifeCursor = createCustomCursor( "KNIFE", "MY_KNIFE_CURSOR" );
            }

            return knifeCursor;
        }
    }


    /**
     * Access Method for pre-created standard mouse cursor
     * 
     * @return 'Cursor' - a mpr rotate cursor
     */
    public static Cursor getMPRRotateCursor()
    {
        synchronized (createSyncObject)
        {
            if (mprRotateCursor == null)
            {
                mprRotateCursor = createCustomCursor( "MPR_ROTATE", "MY_MPRROTATE_CURSOR" );
            }
            return mprRotateCursor;
        }
    }


    /**
     * Access Method for pre-created standard mouse cursor
     * 
     * @return 'Cursor' - VrZRotateTop cursor
     */
    public static Cursor getVrZRotateTopCursor()
    {
        synchronized (createSyncObject)
        {
            if (vrZRotateTopCursor == null)
            {
                vrZRotateTopCursor = createCustomCursor( "VR_Z_ROTATE_TOP", "MY_VRZROTATETOP_CURSOR" );
            }
            return vrZRotateTopCursor;
        }
    }


    /**
     * Access Method for pre-created standard mouse cursor
     * 
     * @return 'Cursor' - VrZRotateBottom cursor
     */
    public static Cursor getVrZRotateBottomCursor()
    {
        synchronized (createSyncObject)
        {
            if (vrZRotateBottomCursor == null)
            {
                vrZRotateBottomCursor = createCustomCursor( "VR_Z_ROTATE_BOTTOM", "MY_VRZROTATEBOTTOM_CURSOR" );
            }
            return vrZRotateBottomCursor;
        }
    }


    /**
     * Access Method for pre-created standard mouse cursor
     * 
     * @return 'Cursor' - VrZRotateLeft cursor
     */
    public static Cursor getVrZRotateLeftCursor()
    {
        synchronized (createSyncObject)
        {
            if (vrZRotateLeftCursor == null)
            {
                vrZRotateLeftCursor = createCustomCursor( "VR_Z_ROTATE_LEFT", "MY_VRZROTATELEFT_CURSOR" );
            }
            return vrZRotateLeftCursor;
        }
    }


    /**
     * Access Method for pre-created standard mouse cursor
     * 
     * @return 'Cursor' - VrZRotateRight cursor
     */
    public static Cursor getVrZRotateRightCursor()
    {
        synchronized (createSyncObject)
        {
            if (vrZRotateRightCursor == null)
            {
                vrZRotateRightCursor = createCustomCursor( "VR_Z_ROTATE_RIGHT", "MY_VRZROTATERIGHT_CURSOR" );
            }
            return vrZRotateRightCursor;
        }
    }


    /**
     * Access Method for pre-created standard disabled mouse cursor
     * 
     * @return the 'forbidden cursor'
     */
    public static Cursor getForbiddenCursor()
    {
        synchronized (createSyncObject)
        {
            if (forbiddenCursor == null)
            {
                forbiddenCursor = createCustomCursor( "FORBIDDEN", "MY_FORBIDDEN_CURSOR" );
            }
            return forbiddenCursor;
        }
    }


    /**
     * Access Method for pre-created standard mouse cursor
     * 
     * @return Cursor - a camera cursor
     */
    public static Cursor getCameraCursor()
    {
        synchronized (createSyncObject)
        {
            if (cameraCursor == null)
            {
                cameraCursor = createCustomCursor( "CAMERA", "MY_CAMERA_CURSOR" );
            }
            return cameraCursor;
        }
    }


    /**
     * Access Method for pre-created standard mouse cursor.
     * 
     * @return Cursor - an edit point cursor
     */
    public static Cursor getEditPointCursor()
    {
        synchronized (createSyncObject)
        {
            if (editPointCursor == null)
            {
                editPointCursor = createCustomCursor( "EDIT_POINT", "MY_EDIT_POINT_CURSOR" );
            }
            return editPointCursor;
        }
    }


    /**
     * Access Method for pre-created standard mouse cursor - an arrow cursor
     * 
     * @return 'Cursor' - the arrow cursor
     * 
     */
    public static Cursor getArrowCursor()
    {
        synchronized (createSyncObject)
        {
            if (arrowCursor == null)
            {
                arrowCursor = createCustomCursor( "ARROW", "MY_ARROW_CURSOR" );
            }
            return arrowCursor;
        }
    }


    /**
     * Access Method for pre-created standard mouse cursor
     * 
     * @return 'Cursor' - an annotation cursor
     */
    public static Cursor getAnnotationCursor()
    {

        synchronized (createSyncObject)
        {
            if (annotationCursor == null)
            {
                annotationCursor = createCustomCursor( "ANNOTATION", "MY_ANNOTATION_CURSOR" );
            }

            return annotationCursor;
        }
    }


    /**
     * Access Method for pre-created standard mouse cursor
     * 
     * @return 'Cursor' - a crosshair cursor
     */
    public static Cursor getCrosshairCursor()
    {
        synchronized (createSyncObject)
        {
            if (crosshairCursor == null)
            {
                crosshairCursor = createCustomCursor( "CROSSHAIR", "MY_CROSSHAIR_CURSOR" );
            }

            return crosshairCursor;
        }
    }


    /**
     * Access Method for pre-created standard mouse cursor
     * 
     * @return 'Cursor' - a navigation cursor
     */
    public static Cursor getNavigateCursor()
    {
        synchronized (createSyncObject)
        {
            if (navigateCursor == null)
            {
                navigateCursor = createCustomCursor( "NAVIGATION", "MY_NAVI_CURSOR" );
            }
            return navigateCursor;
        }
    }


    public static Cursor getMagniGlassCursor()
    {
        synchronized (createSyncObject)
        {
            if (magniGlassCursor == null)
            {
                // No HotspotValues entry carries this name, so both hotspot sets fall back to
                // DEFAULT.
                magniGlassCursor = createCustomCursor( "ZOOMLUPE", "MY_LUPEN_CURSOR" );
            }
            return magniGlassCursor;
        }
    }


    /**
     * Access Method for pre-created standard mouse cursor
     * 
     * @return Cursor a pan cursor
     */
    public static Cursor getPanCursor()
    {
        synchronized (createSyncObject)
        {
            if (panCursor == null)
            {
                panCursor = createCustomCursor( "PAN", "MY_PAN_CURSOR" );
            }
            return panCursor;
        }
    }


    /**
     * Access Method for pre-created standard mouse cursor - the resize cursor
     * 
     * @return 'Cursor' - the cursor which was created
     */
    public static Cursor getResizeCursor()
    {
        synchronized (createSyncObject)
        {
            if (resizeCursor == null)
            {
                resizeCursor = createCustomCursor( "RESIZE", "MY_RESIZE_CURSOR" );
            }
            return resizeCursor;
        }
    }


    public static Cursor getNorthSouthCursor()
    {
        synchronized (createSyncObject)
        {
            if (northSouthCursor == null)
            {
                northSouthCursor = createCustomCursor( "NORTH_SOUTH", "MY_NORTH_SOUTH_CURSOR" );
            }
            return northSouthCursor;
        }
    }


    public static Cursor getEastWestCursor()
    {
        synchronized (createSyncObject)
        {
            if (eastWestCursor == null)
            {
                eastWestCursor = createCustomCursor( "EAST_WEST", "MY_EAST_WEST_CURSOR" );
            }
            return eastWestCursor;
        }
    }


    public static Cursor getSouthWestNorthEastCursor()
    {
        synchronized (createSyncObject)
        {
            if (southWestNorthEastCursor == null)
            {
                southWestNorthEastCursor = createCustomCursor( "SOUTH_WEST_NORTH_EAST",
                    "MY_SOUTH_WEST_NORTH_EAST_CURSOR" );
            }
            return southWestNorthEastCursor;
        }
    }


    public static Cursor getNorthWestSouthEastCursor()
    {
        synchronized (createSyncObject)
        {
            if (northWestSouthEastCursor == null)
            {
                northWestSouthEastCursor = createCustomCursor( "NORTH_WEST_SOUTH_EAST",
                    "MY_NORTH_WEST_SOUTH_EAST_CURSOR" );
            }
            return northWestSouthEastCursor;
        }
    }


    public static Cursor getTomosynthesisSlabCursor()
    {
        synchronized (createSyncObject)
        {
            if (tomosynthesisSlabCursor == null)
            {
                tomosynthesisSlabCursor = createCustomCursor( "TOMOSYNTHESES_SLAB", "MY_TOMOSLAB_CURSOR" );
            }
            return tomosynthesisSlabCursor;
        }
    }


    /**
     * Access Method for pre-created standard mouse cursor
     * 
     * @return 'Cursor' - the time navigation cursor
     */
    public static Cursor getTimeNavigationCursor()
    {
        synchronized (createSyncObject)
        {
            if (timenavigationCursor == null)
            {
                // No HotspotValues entry carries this name, so both hotspot sets fall back to
                // DEFAULT.
                timenavigationCursor = createCustomCursor( "TIMENAVIGATION", "MY_TIMENAVIGATION_CURSOR" );
            }
            return timenavigationCursor;
        }
    }


    /**
     * AccessMethod for pre-created standard mouse cursor
     * 
     * @return the system default Cursor
     */
    public static Cursor getDefaultCursor()
    {
        synchronized (createSyncObject)
        {
            if (defaultCursor == null)
            {
                defaultCursor = Cursor.getDefaultCursor();
            }
            return defaultCursor;
        }
    }


    /**
     * Access Method for pre-created standard mouse cursor
     * 
     * @return 'Cursor' - an empty, fully transparent cursor
     */
    public static Cursor getEmptyCursor()
    {
        synchronized (createSyncObject)
        {
            if (emptyCursor == null)
            {
                // Asks for the smallest size the platform supports. A new TYPE_INT_ARGB buffer
                // starts with every pixel zero, which is fully transparent, and the hotspot (1,1)
                // lies inside as long as the best size is at least 2x2.
                final Dimension bestCursorDim = Toolkit.getDefaultToolkit().getBestCursorSize( 2, 2 );
                final BufferedImage transparentImage = new BufferedImage(
                    bestCursorDim.width,
                    bestCursorDim.height,
                    BufferedImage.TYPE_INT_ARGB );
                emptyCursor = Toolkit.getDefaultToolkit().createCustomCursor(
                    transparentImage,
                    new Point( 1, 1 ),
                    " EmptyCursor" );
            }

            return emptyCursor;
        }
    }


    /**
     * Access Method for pre-created standard mouse cursor
     * 
     * @return 'Cursor' - a cursor which indicates that the underlying object can be moved
     */
    public static Cursor getMoveCursor()
    {
        synchronized (createSyncObject)
        {
            if (moveCursor == null)
            {
                moveCursor = createCustomCursor( "MOVE", "MY_MOVE_CURSOR" );
            }
            return moveCursor;
        }
    }


    /**
     * Access Method for pre-created standard mouse cursor
     * 
     * @return 'Cursor' - a cursor which indicates, that the application will have to wait
     *         before a user action can be performed
     */
    public static Cursor getWaitCursor()
    {
        synchronized (createSyncObject)
        {
            if (waitCursor == null)
            {
                waitCursor = createCustomCursor( "WAIT", "MY_WAIT_CURSOR" );
            }
            return waitCursor;
        }
    }


    /**
     * Construct a cursor image by drawing the PAN cursor image over the content of the given data
     * image
     * 
     * @param dataImage
     *            the image used as a background during the drag operation
     * @return the synthesized cursor
     */
    public static Cursor getImageDragCursor(
            final Image dataImage )
    {
        Image renderImage;
        BufferedImage buffImage;

        synchronized (createSyncObject)
        {
            // create the image for use as overlay cursor
            panCursor = createCustomCursor( "PAN", "MY_PAN_CURSOR" );
            renderImage = getOriginalCursorImage( "PAN" );
            // Without a PAN resource the drag cursor falls back to the system default and the data
            // image is not used.
            if (renderImage == null)
            {
                return Cursor.getDefaultCursor();
            }

            renderImage = createCompatibleCursorImage( renderImage, renderImage.getWidth( null ), renderImage
                    .getHeight( null ), "MY_PAN_CURSOR" );
            if (renderImage == null)
            {
                return Cursor.getDefaultCursor();
            }

            // Brings the image to the toolkit's best cursor size, which also fixes the size of the
            // bitmap built below.
            renderImage = updateCursorImageSize( renderImage );

            // create the bitmap compatible with the display
            buffImage = ImageCreator.createImage(renderImage.getWidth( null ),
                renderImage.getHeight( null ) );
            final Graphics2D buffGraphics = buffImage.createGraphics();
            // The background image is stretched to fill the whole cursor bitmap before the overlay
            // is drawn over it.
            buffGraphics.drawImage( dataImage, 0, 0, buffImage.getWidth(), buffImage.getHeight(), null );
            // The pan image covers only the top-left three quarters. A 32x32 image is drawn at
            // 32*3/4 = 24 pixels; the multiply comes first and integer division truncates, e.g.
            // 30*3/4 = 22.
            buffGraphics.drawImage(
                renderImage,
                0,
                0,
                renderImage.getWidth( null ) * 3 / 4,
                renderImage.getHeight( null ) * 3 / 4,
                null );
            buffGraphics.dispose();

            // Each drag cursor is new and never cached; the millisecond suffix gives it a distinct
            // name, and the hotspot sits at the top-left corner.
            return Toolkit.getDefaultToolkit().createCustomCursor( buffImage, new Point( 0, 0 ),
                "CURSOR" + System.currentTimeMillis() );
        }
    }


    /**
     * Builds one cursor from a resource name and a hotspot name. Every failed step, from a missing
     * resource to a missing graphics device, ends in the system default cursor instead of null.
     */
    private static Cursor createCustomCursor(
            final String imageResourceName,
            final String cursorName )
    {
        Image cursorImage;

        // first get the original cursor image
        cursorImage = getOriginalCursorImage( imageResourceName );
        if (cursorImage == null)
        {
            return Cursor.getDefaultCursor();
        }

        // then adapt it to the current screen compatibility
        cursorImage = createCompatibleCursorImage( cursorImage, cursorImage.getWidth( null ), cursorImage.getHeight( null ),
            cursorName );
        if (cursorImage == null)
        {
            // This re-enters the monitor on createSyncObject that the caller already holds; Java
            // monitors are reentrant, so it does not block.
            return getDefaultCursor();
        }

        // finally update size for proper rendering
        final Image smallHotspotCursorImage = updateCursorImageSize( cursorImage );

        // Identity here means the loaded image already had the toolkit's best cursor size, so it
        // is used as is with the large hotspot. Any other result is the padded copy, where the
        // image sits unscaled at the top-left and takes the small hotspot.
        if (smallHotspotCursorImage == cursorImage)
        {
            return createCursorLargeHotspot( cursorImage, cursorName );
        }
        else
        {
            return createCursorSmallHotspot( smallHotspotCursorImage, cursorName );
        }
    }


    /**
     * Loads the cursor image, 32x32 on monitors of 3 megapixels or more, 24x24 otherwise.
     */
    private static Image getOriginalCursorImage(
            final String imageResourceName )
    {
        URL url;
        Image icon = null;

        // The size choice depends on the biggest attached monitor, so every cursor uses one size
        // on every screen. A missing resource leaves the result null, which callers turn into the
        // default cursor.
        if (ScreenProperties.getBiggestMonitor().is3MegaPixelOrHigher())
        {
            url = getResourceCache().getIconURL( imageResourceName + ".CURSOR", 32, 32 );
            if (url != null)
            {
                icon = new ImageIcon( url ).getImage();
            }
        }
        else
        {
            url = getResourceCache().getIconURL( imageResourceName + ".CURSOR", 24, 24 );
            if (url != null)
            {
                icon = new ImageIcon( url ).getImage();
            }
        }

        return icon;
    }


    /**
     * @param image
     * @param w
     * @param h
     * @param cursorName
     * @return the compatible image, or null if no graphics configuration is available
     */
    private static Image createCompatibleCursorImage(
            final Image image,
            final int w,
            final int h,
            final String cursorName )
    {
        final Monitor m = ScreenProperties.getMostCompatibleMonitor( false );

        // Without a device or default configuration no compatible image can be made; callers treat
        // null as a request for the default cursor.
        if (m.getGraphicsDevice() == null)
        {
            return null;
        }

        if (m.getGraphicsDevice().getDefaultConfiguration() == null)
        {
            return null;
        }

        logger.debug( "Creating compatible cursor image for cursor \"" + cursorName + "\",\nusing ColorModel " + //$NON-NLS-1$  //$NON-NLS-2$ 
                m.getGraphicsDevice().getDefaultConfiguration().getColorModel( Transparency.BITMASK ).toString() + "\n from monitor " + //$NON-NLS-1$
                m.toString() );

        // BITMASK transparency keeps each pixel either fully opaque or fully transparent, so
        // partially transparent edges in the source image do not survive.
        final BufferedImage compatibleImage = m.getGraphicsDevice().getDefaultConfiguration().createCompatibleImage(
            w,
            h,
            Transparency.BITMASK );
        final Graphics g = compatibleImage.createGraphics();
        // Drawn unscaled at 0,0; w and h come from the same image, so the copy has the same size.
        // A null observer is enough because ImageIcon has already waited for the image to load.
        g.drawImage( image, 0, 0, null ); // directly paint the cursor image into the compatible image
        g.dispose();

        return compatibleImage;
    }


    /**
     * Returns the given image if it already has the best cursor size, otherwise a new image of the
     * best cursor size with the given image drawn at the top left if it fits.
     */
    private static Image updateCursorImageSize(
            final Image compatibleCursorImage )
    {
        final int imWidth = compatibleCursorImage.getWidth( null );
        final int imHeight = compatibleCursorImage.getHeight( null );
        final Dimension bestSize = Toolkit.getDefaultToolkit().getBestCursorSize( imWidth, imHeight );
        if ((bestSize.width == imWidth) && (bestSize.height == imHeight)) // size is really OK
        {
            // Callers compare the result by identity to choose the hotspot set, so an unchanged
            // image must come back as the same instance, not a copy.
            return compatibleCursorImage;
        }

        // create the global rendering hints if necessary
        if (renderingHints == null)
        {
            // Built once and reused for every resize; it is only created on paths that hold
            // createSyncObject.
            renderingHints = new RenderingHints( RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON );
            renderingHints.put( RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY );
            renderingHints.put( RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY );
            renderingHints.put( RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR );
        }
        final BufferedImage updatedCursorImage = new BufferedImage(
            bestSize.width,
            bestSize.height,
            BufferedImage.TYPE_INT_ARGB );

        Graphics2D g2 = updatedCursorImage.createGraphics();
        try
        {
            g2.setRenderingHints( renderingHints );
            // The image is drawn unscaled at the top-left when it fits into the best size in both
            // directions; otherwise it is scaled down to fit. For example a 24x24 image with a best
            // size of 32x32 fills the top-left 24x24 and leaves the rest clear.
            if ((imWidth <= bestSize.width) && (imHeight <= bestSize.height))
            {
                g2.drawImage( compatibleCursorImage, 0, 0, imWidth, imHeight, null );
            }
            else
            {
                g2.drawImage( compatibleCursorImage, 0, 0, Math.min( imWidth, bestSize.width ),
                    Math.min( imHeight, bestSize.height ), null );
            }
        }
        finally
        {
            // Disposing in finally releases the graphics context even if setting the hints or
            // drawing throws.
            g2.dispose();
            g2 = null;
        }

        return updatedCursorImage;
    }


    private static Cursor createCursorLargeHotspot(
            final Image cursorImage,
            final String cursorName )
    {
        Cursor cursor;

        // Any failure, including a large hotspot outside the image, yields the system default
        // cursor rather than an exception.
        try
        {
            final HotspotValues values = HotspotValues.fromName( cursorName );
            cursor = Toolkit.getDefaultToolkit().createCustomCursor(
                cursorImage,
                values.getHotSpotLarge(),
                cursorName );
        }
        catch (final Exception ex)
        {
            return Cursor.getDefaultCursor();
        }

        return cursor;
    }


    private static Cursor createCursorSmallHotspot(
            final Image cursorImage,
            final String cursorName )
    {
        Cursor cursor;

        // Any failure, including a small hotspot outside the padded image, yields the system
        // default cursor rather than an exception.
        try
        {
            final HotspotValues values = HotspotValues.fromName( cursorName );
            cursor = Toolkit.getDefaultToolkit().createCustomCursor(
                cursorImage,
                values.getHotSpotSmall(),
                cursorName );
        }
        catch (final Exception ex)
        {
            return Cursor.getDefaultCursor();
        }

        return cursor;
    }
}
