package com.fenvonor.dicomTk.imaging.pixel;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.data.ByteElementWriter;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.DicomShortElement;
import com.fenvonor.dicomTk.memory.MemoryManager;
import com.fenvonor.dicomTk.model.imagestate.Orientation;
import com.fenvonor.rendering.ViewerSettings;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.RetryRejectionHandler;
import com.fenvonor.tools.lang.thread.NamedThreadFactory;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Holds the data loaded from a DICOM object and performs operations on it, like setting orientation.
 */
public class PixelDataState
{
  private static final Logger logger  = LoggerFactory.getInstance("jx.client.pixeldatastate");

  /**
   * Storage modes. MODE_NONE (0) is the default and is also set by setPixelData(data); frames lie
   * consecutively in one buffer. MODE_SINGLE is set by copyFromDecoded, and MODE_CACHED by
   * decodeInto.
   */
  public static final int MODE_NONE       = 0;
  public static final int MODE_SINGLE     = 1;
  public static final int MODE_CACHED     = 2;
  public static final int MODE_EXTERNAL   = 3;

  private static final String decodingThreadsProperty = "jx.vb.numberOfDecodingThreads";
  private static final String queueLengthProperty     = "jx.vb.queueLengthPerDecodingThread";

  private static volatile ThreadPoolExecutor decodingExecutor;

  private static final Object executorLock            = new Object();

  /**
   * Taken from jx.vb.numberOfDecodingThreads, defaulting to the processor count. Values of zero or
   * below are raised to one.
   */
  private static final int decodingThreadCount  =
    Math.max(1, Integer.getInteger(decodingThreadsProperty, Runtime.getRuntime().availableProcessors()));

  /**
   * Must be positive, because a LinkedBlockingQueue with capacity 0 throws
   * IllegalArgumentException.
   */
  private static final int queueLengthPerThread = Integer.getInteger(queueLengthProperty, 2);

  private int width;
  private int height;

  private int bytesPerPixel = 1;
  private PixelData        pixelData;
  private PixelData        cachedPixelData;

  private SoftReference<PixelData> softCache;
  private Object                  cacheKey = null;
  private int rotation;
  private boolean flipped;
  private double pixelSpacingX = 1;  // pixel width
  private double pixelSpacingY = 1;  // pixel height Y
  private double windowScaleX = -1;   // in physical units
  private double windowScaleY = -1;   // in physical units
  private int frameCount    = 1;
  private int currentFrame = 0;
  private Orientation orientation   = Orientation.getDefault();
  private boolean   [] frameLoaded;
  private int storageMode; //preferred internal storage type
  private String name = null;

  //tracks the last loaded frame (used by MODE_CACHED)
  private int lastLoadedFrame = -1;
  private boolean locked = false;

  public PixelDataState(String uniqueName)
  {
    // Without a name the identity hash string is used, so name is never null here.
    // setFrameCount(1) marks frame 0 loaded.
    if(uniqueName == null)
      uniqueName = Integer.toString(hashCode());

    this.name = uniqueName;
    setFrameCount(1);
  }

  public PixelDataState()
  {
    this((String) null);
  }

  /**
   * Shares pixelData, cachedPixelData and the frameLoaded array with the source, so changes to the
   * buffers or flags show in both. softCache is not copied and lastLoadedFrame stays -1.
   */
  public PixelDataState(PixelDataState pds)
  {
    this.width                        = pds.width;
    this.height                       = pds.height;
    this.pixelData                    = pds.pixelData;
    this.cachedPixelData              = pds.cachedPixelData;
    this.cacheKey                     = pds.cacheKey;
    this.rotation                     = pds.rotation;
    this.flipped                      = pds.flipped;
    this.pixelSpacingX                = pds.pixelSpacingX;
    this.pixelSpacingY                = pds.pixelSpacingY;
    this.windowScaleX                = pds.windowScaleX;
    this.windowScaleY                = pds.windowScaleY;
    this.frameCount                   = pds.frameCount;
    this.currentFrame                 = pds.currentFrame;
    this.orientation                  = pds.orientation;
    this.frameLoaded                  = pds.frameLoaded;
    this.storageMode                  = pds.storageMode;
    this.name                         = pds.name;
    this.locked                       = pds.locked;
    this.bytesPerPixel                = pds.bytesPerPixel;
  }

  public static ThreadPoolExecutor getDecodingExecutor()
  {
    // The executor is created lazily and created again after a shutdown. The check is repeated
    // under the lock so that only one pool is built.
    if(decodingExecutor == null || decodingExecutor.isShutdown())
    {
      synchronized(executorLock)
      {
        if(decodingExecutor == null || decodingExecutor.isShutdown())
        {
          logger.info("Create new executing queue");

          int     thCt      = decodingThreadCount;

          // Bounded capacity, for example 8 threads x 2 = 16 queued tasks. Tasks beyond that go to
          // the RetryRejectionHandler.
          LinkedBlockingQueue<Runnable> taskBlockingQueue = new LinkedBlockingQueue<Runnable>(thCt * queueLengthPerThread);
          // Core size equals max size, so this is a fixed pool, and the keep-alive of 0 has no
          // effect on core threads.
          ThreadPoolExecutor newExecutor = new ThreadPoolExecutor(thCt, thCt, 0, TimeUnit.MILLISECONDS, taskBlockingQueue);

          NamedThreadFactory threadFactory = new NamedThreadFactory("decoding pool", "decoding thread");

          newExecutor.setThreadFactory(threadFactory);
          newExecutor.setRejectedExecutionHandler( new RetryRejectionHandler() );
          decodingExecutor = newExecutor;
        }
      }
    }

    return decodingExecutor;
  }

  public int getWidth()
  {
      return width;
  }

  public void setWidth(int width)
  {
    this.width = width;
  }

  public int getHeight()
  {
      return height;
  }

  public void setHeight(int height)
  {
    this.height = height;
  }

  /**
   * Returns the pixel data with all pending orientation changes applied.
   * If the pixel pixelData is not alive, this method will return null.
   * @return Pixel data if available, else null
   *  @throws OutOfMemoryError  if the pixel pixelData cannot be loaded into memory
   *                            (too large)
   */

  public synchronized PixelData getPixelData() throws OutOfMemoryError
  {
    try
    {
      if (pixelData == null)
      {
        return  null;
      }

      // Data that is neither compressed nor has a raw buffer is returned without transforming it.
      if (this.pixelData.isCompressed() || (this.pixelData.getRaw() != null))
      {
        applyPendingTransforms();
      }

      return pixelData;
    }

    catch(OutOfMemoryError e)
    {
      throw e;
    }
  }

  /**
   * Sets the given orientation and returns the pixel data with the orientation applied.
   * If the pixel data is not alive, this method will return null.
   * @param orientation  The Orientation to display the PixleData in
   * @return Pixel data if available, else null
   *  @throws OutOfMemoryError  if the pixel pixelData cannot be loaded into memory
   *                            (too large)
   */
  public synchronized PixelData loadPixelData(Orientation orientation) throws OutOfMemoryError
  {
    try
    {
      // The orientation is stored even without pixel data, so it is applied once data arrives.
      setOrientation(orientation);

      if (pixelData == null)
      {
        return  null;
      }


      if (this.pixelData.isCompressed() || (this.pixelData.getRaw() != null))
      {
        applyPendingTransforms();
      }

      return pixelData;
    }

    catch(OutOfMemoryError e)
    {
      throw e;
    }

  }

  public synchronized Object getPixelValue(Orientation orientation) throws OutOfMemoryError
  {
    // Requires pixel data to be present, since the result of loadPixelData is dereferenced.
    PixelData data = loadPixelData(orientation);

    return data.getRaw();
  }

  public synchronized PixelData getPixelDataForDisplay()
  {
    applyPendingTransforms();

    // The cached copy is returned only when a cache key is set; with a null key pixelData is
    // returned even if cachedPixelData exists. Transforms run first, so either result is oriented.
    if(cacheKey != null)
      return getActivePixelData();
    else
      return pixelData;
  }

  /**
   * Get the PixelData without applying any transformations.
   * use this method only, if it is guaranteed that the orientation has not changed
   * @return Pixel data if available, else null
   */

   public synchronized PixelData peekPixelData()
   {
     return pixelData;
   }

  /**
   * tells you if compressed pixel data are held in memory
   * @return true, if compressed data are available in memory, else false
   */
  public synchronized boolean hasPixelData()
  {
    if (pixelData == null)
    {
      return false;
    }

    return pixelData.isCompressed();
  }

  /**
   * Converts a point coordinate from 'original' space to 'display' space. The
   * original space is the coordinate system that the image originally occurs in. The
   * display space corrects the orientation of the image such that the point
   * location is on top of the image.
   * @param point the point to transform
   * @return the transformed point
   */
  public Point2D.Double toDisplayPoint(Point2D.Double point)
  {
    return toDisplayPoint(point.x, point.y);
  }

  public synchronized Point2D.Double toDisplayPoint(double x, double y)
  {
    double ox = x;
    double oy = y;

    // The flip mirrors x across the display width before the rotation. With width 100 and height
    // 50, (10,5) at 180 becomes (90,45), or (10,45) when also flipped.
    if (flipped)
    {
      ox = getDisplayWidth() - ox;
    }

    if (orientation.getRotation() != 0)
     {
      x = ox;
      y = oy;

      if (orientation.getRotation() == 270)
      {
        ox = getDisplayHeight() - y;
        oy = x;
      }
      else if (orientation.getRotation() == 180)
      {
        ox = getDisplayWidth() - x;
        oy = getDisplayHeight() - y;
      }
     else if (orientation.getRotation() == 90)
     {
        ox = y;
        oy = getDisplayWidth() - x;
     }
  }

   return new Point2D.Double(ox, oy);
}


  /**
   * Converts a vector from 'original' space to 'display' space. The
   * original space is the coordinate system that the image originally occurs in. The
   * display space corrects the orientation of the image such that the point
   * location is on top of the image.
   * @param x the vector's x coordinate
   * @param y the vector's y coordinate
   * @return the new vector
   */
  public double [] toDisplayVector(double x, double y)
  {
    double ox = x;
    double oy = y;

    // Vectors get no translation, only sign changes and axis swaps. At 90, (1,0) becomes (0,-1).
    if (flipped)
    {
      ox = -ox;
    }

    if (orientation.getRotation() != 0)
     {
      x = ox;
      y = oy;

      if (orientation.getRotation() == 270)
      {
        ox = -y;
        oy = x;
      }
      else if (orientation.getRotation() == 180)
      {
        ox = -x;
        oy = -y;
      }
      else if (orientation.getRotation() == 90)
      {
        ox = y;
        oy = -x;
      }
    }
    return new double [] { ox, oy };
  }


  /**
   * Converts a rectangle from 'original' space to 'display' space.
   * @param rect integer rectangle that is in original space
   * @return rectangle that is now in display space
   * @see #toDisplayPoint(double, double)
   */
  public Rectangle toDisplayRectangle(Rectangle rect)
  {
    // getBounds rounds outward to the smallest enclosing integer rectangle.
    return toDisplayRectangle(new Rectangle2D.Double(rect.x,rect.y,rect.width,rect.height)).getBounds();
  }

  /**
   * Converts a rectangle from 'original' space to 'display' space.
   * @param rect double rectangle that is in original space
   * @return rectangle that is now in display space
   * @see #toImageRectangle(Rectangle2D.Double)
   */
  public Rectangle2D.Double toDisplayRectangle(Rectangle2D.Double rect)
  {
    // Rotation can swap which corner is top-left, so min and abs normalize the result. At 180 with
    // width 100 and height 50, (10,5,20,10) becomes (70,35,20,10).
    Point2D.Double p1 = toDisplayPoint(rect.x,rect.y);
    Point2D.Double p2 = toDisplayPoint(rect.x+rect.width,rect.y+rect.height);

    return new Rectangle2D.Double(Math.min(p1.x,p2.x),
                                  Math.min(p1.y,p2.y),
                                  Math.abs(p2.x-p1.x),
                                  Math.abs(p2.y-p1.y));
  }

  /**
   * Calculates a transformation and returns that transformation that maps the
   * image space to the display space given the orientation of the image.
   * @return new transformation that maps the image space to the display space
   * @see #toDisplayPoint(double, double)
   */
  public AffineTransform getDisplayTransform()
  {
    // The images of the two unit vectors, relative to the image of the origin, form the matrix
    // columns, and the image of the origin gives the translation.
    Point2D.Double origin = toDisplayPoint(0,0);
    Point2D.Double xPoint = toDisplayPoint(1,0);
    Point2D.Double yPoint = toDisplayPoint(0,1);

    return new AffineTransform(xPoint.x-origin.x,xPoint.y-origin.y,
                               yPoint.x-origin.x,yPoint.y-origin.y,
                               origin.x,origin.y);
  }

  /**
   * Calculates a transformation and returns that transformation that maps the
   * display space to the image space given the orientation of the image.
   * @return new transformation that maps the display space to the image space
   * @see #toImagePoint(double, double)
   */
  public AffineTransform getImageTransform()
  {
    Point2D.Double origin = toImagePoint(0,0);
    Point2D.Double xPoint = toImagePoint(1,0);
    Point2D.Double yPoint = toImagePoint(0,1);

    return new AffineTransform(xPoint.x-origin.x,xPoint.y-origin.y,
                               yPoint.x-origin.x,yPoint.y-origin.y,
                               origin.x,origin.y);
  }


  /**
   * Converts a point coordinate from 'display' space to 'image' space. The
   * image space is the coordinate system that the image originally occurs in. The
   * display space corrects the orientation of the image such that the point
   * location is on top of the image. This method performs the reverse of toDisplayPoint().
   * @param point the point to transform
   * @return the transformed point
   */
  public Point2D.Double toImagePoint(Point2D.Double point)
  {
    return toImagePoint(point.x, point.y);
  }

  public synchronized Point2D.Double toImagePoint(double x, double y)
  {
    double ox = x;
    double oy = y;

    // Works in the reverse order of toDisplayPoint: the rotation is undone first, then the flip.
    if (orientation.getRotation() != 0)
    {
      ox = x;
      oy = y;

      if (orientation.getRotation() == 90)
      {
        ox = getDisplayWidth() - oy;
        oy = x;
      }
      else if (orientation.getRotation() == 180)
      {
        ox = getDisplayWidth() - x;
        oy = getDisplayHeight() - y;
      }
      else if (orientation.getRotation() == 270)
      {
        ox = y;
        oy = getDisplayHeight() - x;
      }
    }
    if (flipped)
    {
      ox = getDisplayWidth() - ox;
    }
    return new Point2D.Double(ox, oy);
   }

  /**
   * Convert the given rectangle (in display space) to a rectangle in image space.
   * @param rect the rectangle to convert
   * @return the converted rectangle
   * @see #toImagePoint(double, double) toImagePoint(double, double)
   */
  public Rectangle2D.Double toImageRectangle(Rectangle2D.Double rect)
  {
    Point2D.Double p1 = toImagePoint(rect.x,rect.y);
    Point2D.Double p2 = toImagePoint(rect.x+rect.width,rect.y+rect.height);
    return new Rectangle2D.Double(Math.min(p1.x,p2.x),
                                  Math.min(p1.y,p2.y),
                                  Math.abs(p2.x-p1.x),
                                  Math.abs(p2.y-p1.y));
  }

   /**
    * Transforms the raw image data into newly
    * computed data based on the internal orientation state
    */

  private synchronized void applyPendingTransforms() throws OutOfMemoryError
  {
    // The fields rotation and flipped record what has already been applied to the buffers, while
    // orientation is the target. The buffer is changed in place, and so is the active cached copy.
    // The flip step runs first, and the rotation step then starts from the state the flip left.
    PixelData activeData = getActivePixelData();

    /*
     * check if the data need to be flipped or mirrored
     */
    if (orientation.isFlipped() != flipped)
    {
      int matWidth = getDisplayWidth();
      int matHeight = getDisplayHeight();

      /*
       * It is either rotated and flipped, or flipped only
       */
      if (orientation.getRotation() != rotation)
      {
        // A flip combined with a different rotation is done as one transform plus a half turn. The
        // target is shifted by 180 modulo 360, so a target of 270 is compared as 90. If that still
        // differs from the current rotation, the matrix dimensions are swapped.
        int oRotation = orientation.getRotation() + 180;

        if (oRotation >= 360) oRotation -= 360;

        int rRotation = rotation;

        if (rRotation != oRotation)
        {
          matHeight = getDisplayWidth();
          matWidth  = getDisplayHeight();
        }

        // A multi-frame buffer holding a single frame is transformed as frame 0. Otherwise only
        // frames marked loaded are transformed, and frames loaded later are brought into the
        // current state by setFrameLoaded.
        if (isFrameFull())
        {
          ImageTransforms.transformFrame(pixelData,matWidth,matHeight,0,0);
        }
        else
        {
          ImageTransforms.transformLoadedFrames(pixelData,matWidth,matHeight,frameLoaded,0);
        }

         if (activeData != null)
        {
          ImageTransforms.transformFrame(activeData, matWidth, matHeight, 0, 0);
        }

        // After the combined transform the stored rotation has advanced by a half turn, so 90
        // becomes 270 and 270 wraps to 90.
        rotation = rotation + 180;

        if (rotation >= 360) rotation -= 360;
      }

      else
      {
      if (isFrameFull())
      {
        ImageTransforms.transformFrame(pixelData,matWidth,matHeight,0,1);
      }
      else
      {
        ImageTransforms.transformLoadedFrames(pixelData,matWidth,matHeight,frameLoaded,1);
      }

         if (activeData != null)
         {
         ImageTransforms.transformFrame(activeData, matWidth, matHeight, 0, 1);
         }
      }

       // Toggled only after every buffer has been transformed, so the field always matches the
       // buffer content.
       flipped = !flipped;
    }
    /*
     * check if the data only need to be rotated
     */
    if (orientation.getRotation() != rotation)
    {
        int matWidth = getDisplayWidth();
        int matHeight = getDisplayHeight();

        // The rotation step is measured from the state after the flip. A target that is the
        // mirrored or rotated neighbour of that state needs one transform; any other target needs
        // two.
        Orientation baseOrient = Orientation.of(flipped, rotation);

        if (orientation.equals(baseOrient.getMirroredOrientation()))
        {
        if (isFrameFull())
        {
        ImageTransforms.transformFrameMirrored(pixelData,matWidth,matHeight,0,1);
        }
        else
        {
        ImageTransforms.transformLoadedFramesMirrored(pixelData,matWidth,matHeight,frameLoaded,1);
        }

         if (activeData != null)
         { ImageTransforms.transformFrameMirrored(activeData, matWidth, matHeight, 0, 1); }
        }
        else if (orientation.equals(baseOrient.getRotatedOrientation()))
        {
        if (isFrameFull())
        {
        ImageTransforms.transformFrameMirrored(pixelData,matWidth,matHeight,0,0);
        }
        else
        {
        ImageTransforms.transformLoadedFramesMirrored(pixelData,matWidth,matHeight,frameLoaded,0);
        }

         if (activeData != null)
         { ImageTransforms.transformFrameMirrored(activeData, matWidth, matHeight, 0, 0); }
        }
        else
        {
        if (isFrameFull())
        {
        ImageTransforms.transformFrameMirrored(pixelData,matWidth,matHeight,0,1);
        // The second call swaps width and height, because the first transform changes the shape of
        // the matrix.
        ImageTransforms.transformFrameMirrored(pixelData,matHeight,matWidth,0,1);
        }
        else
        {
        ImageTransforms.transformLoadedFramesMirrored(pixelData,matWidth,matHeight,frameLoaded,1);
        ImageTransforms.transformLoadedFramesMirrored(pixelData,matHeight,matWidth,frameLoaded,1);
        }

         if (activeData != null)
         {
         ImageTransforms.transformFrameMirrored(activeData, matWidth, matHeight, 0, 1);
         ImageTransforms.transformFrameMirrored(activeData, matHeight, matWidth, 0, 1);
         }
        }

        // Once stored, further calls do nothing until the orientation changes again.
        rotation = orientation.getRotation();
      }
  }

  /**
   * Set the pixel data.
   * @param data the new pixel data
   */
  public synchronized void setPixelData(PixelData data)
  {
    setPixelData(data, 0);
  }

  public synchronized void setPixelData(PixelData data, int oldStorageMode)
  {
    // The given mode replaces the stored one. The one-argument overload passes 0, which is
    // MODE_NONE.
    pixelData = data;
    storageMode = oldStorageMode;
  }

  /**
   * Release pixel data in memory.
   * CAUTION: Don't use this method without any good reason!
   */
  public synchronized void releasePixelData()
  {
    // The buffers are cleared before their references are dropped. cacheKey is kept.
    if(pixelData != null)
      pixelData.clear();

    pixelData = null;

    if(cachedPixelData != null)
      cachedPixelData.clear();

    cachedPixelData = null;
    softCache = null;
  }

  /**
   * gets the current relative rotation of the data in degrees
   * @return 0,90,180 or 270 (degrees)
   */

  public int getRotation()
  {
    return rotation;
  }

  /**
   * returns true if pixel data are flipped.
   * @return true if data are flipped
   */
  public boolean isFlipped()
  {
    return flipped;
  }


  public double getPixelSpacingX()
  {
    return pixelSpacingX;
  }

  public void setPixelSpacingX(double pixelSpacingX)
  {
    this.pixelSpacingX = pixelSpacingX;
  }

  public double getPixelSpacingY()
  {
    return pixelSpacingY;
  }

  public void setPixelSpacingY(double pixelSpacingY)
  {
    this.pixelSpacingY = pixelSpacingY;
  }

  /**
   * Multiply the expected pixel width by this value to obtain the area of the window in
   * the display
   * @return the x scaling value of the pixel data
   */
  public double getWindowScaleX()
  {
    return windowScaleX;
  }

  public void setWindowScaleX(double windowScaleX)
  {
    this.windowScaleX = windowScaleX;
  }

  /**
   * Multiply the expected pixel height by this value to obtain the area of the window in
   * the display
   * @return the y scaling value of the pixel data
   */
  public double getWindowScaleY()
  {
    return windowScaleY;
  }

  public void setWindowScaleY(double windowScaleY)
  {
    this.windowScaleY = windowScaleY;
  }

  public void setWindowScale(double x, double y)
  {
    Double windowXD = x;
    Double windowYD = y;

    //Treat the special case of zero value for both x and y
    if( (windowXD.compareTo(0.0) == 0) && (windowYD.compareTo(0.0) == 0))
    {
      windowXD = -1.0d;
      windowYD = -1.0d;
    }

    if(windowXD.compareTo(0.0) == 0) windowXD = 1.0d;
    if(windowYD.compareTo(0.0) == 0) windowYD = 1.0d;

    windowScaleY = windowYD;
    windowScaleX = windowXD;

    updateScaleRatio(windowXD, windowYD);
  }

  public void updateScaleRatio(double windowX, double windowY)
  {
    Double windowXD = windowX;
    Double windowYD = windowY;

    // Zero inputs count as 1, and equal values leave the pixel spacing unchanged.
    if(windowXD.compareTo(0.0) == 0) windowXD = 1.0d;
    if(windowYD.compareTo(0.0) == 0) windowYD = 1.0d;

    //No differences x and y
    if(windowXD.compareTo(windowYD) == 0) return;

    Double scaleXD;
    Double scaleYD;

    boolean preferSquare = true;
    if(preferSquare)
    {
      // The larger axis gets the ratio. For X=2 and Y=3, scaleXD is 1.5, which ends up in
      // pixelSpacingY, and pixelSpacingX becomes 1.
      if(windowYD > windowXD)
      {
        scaleYD = 1.0d;
        scaleXD = windowYD / windowXD;
      }
      else
      {
        scaleXD = 1.0d;
        scaleYD = windowXD / windowYD;
      }
    }
    else
    {
      if(windowXD > windowYD)
      {
        scaleYD = 1.0d;
        scaleXD = windowYD / windowXD;
      }
      else
      {
        scaleXD = 1.0d;
        scaleYD = windowXD / windowYD;
      }
    }

    setPixelSpacingX(scaleYD.doubleValue());
    setPixelSpacingY(scaleXD.doubleValue());
  }

  /**
   * scale the window scale to the pixel pixelData size of the screen
   * @return the scaled pixel size, or NaN if it is not available
   */
  public double getPixelSpacingInMm()
  {
    // NaN when the screen pixel size is unknown or the window scale is unset. For example 0.5 / 1
    // / 0.25 gives 2.0.
    if(Double.isNaN(ViewerSettings.screenPixelSizeMM) ||
       Double.compare(windowScaleX, -1.0) == 0)
      return Double.NaN;
    else
      return (windowScaleX / pixelSpacingX) / ViewerSettings.screenPixelSizeMM;
  }

  /**
   * Get an index offset into a raw data array, for a particular frame number
   * (unless this is a multiframe imge, frameNumber is 0.
   * @param frameNumber frame number to offset by
   * @return offset in pixels to begin the frame given the frame number
   */
   public int getStorageIndex(int frameNumber)
   {
     // Only MODE_NONE and other values offset by frame; 512 x 512 at frame 3 gives 786432. The
     // other modes keep each frame at offset 0.
     if(storageMode == MODE_EXTERNAL || storageMode == MODE_CACHED || storageMode == MODE_SINGLE)
       return 0;
     else
       return width * height * frameNumber;
   }

  /**
   * get the number of frames in the study
   * @return the number of frames in the image
   */
  public int getFrameCount()
  {
    return frameCount;
  }

  public void setFrameCount(int frameCount)
  {
    // The previous flags are discarded. A count of 0 throws ArrayIndexOutOfBoundsException at
    // index 0, and a negative count throws NegativeArraySizeException.
    this.frameCount = frameCount;

    //by default, the first frame is loaded
    this.lastLoadedFrame = 0;

    this.frameLoaded = new boolean[frameCount];
    this.frameLoaded[0] = true;
  }

  public void resetFrameFlags()
  {
    // With lastLoadedFrame at -1, no index counts as loaded in MODE_CACHED.
    this.lastLoadedFrame = -1;
    this.frameLoaded = new boolean[frameCount];
  }


  /**
   * Re-instantiates the frame-load state (which is sometimes problematic, because one would like to keep the already formatted data...
   */
  public void markAllFramesLoaded()
  {
    // Outside MODE_NONE the flags are cleared first, so setFrameLoaded sees every frame as newly
    // loaded and applies the current flip and rotation to it. In MODE_NONE, frames already marked
    // loaded are skipped without a transform.
    if(getStorageMode() != MODE_NONE)
      resetFrameFlags();

    for(int i=0; i<frameCount; i++)
      setFrameLoaded(i, true);
  }

  /**
   * returns true if Window scale is set.
   */
  public boolean hasWindowScale()
  {
      // -1 is the "unset" marker and is compared exactly.
      return Double.compare(windowScaleX, -1.0) != 0;
  }

  /**
   * get the width in display space
   * @return the width in display space, or -1 if window scale is uninitialized
   * @see #getWindowScaleX()
   */
  public synchronized double getScaledWidth()
  {
    return orientation.isQuarterTurn() ? windowScaleY : windowScaleX;
  }

  /**
   * gets the x pixel pixelData in image coordinates
   */
  public synchronized double getScaledPixelX()
  {
    return orientation.isQuarterTurn() ? pixelSpacingY : pixelSpacingX;

  }

  /**
   * get the Y pixel pixelData
   */
  public synchronized double getScaledPixelY()
  {
    return orientation.isQuarterTurn() ? pixelSpacingX : pixelSpacingY;
  }

  /**
   * converts width position in window coordinates to the x width of the real pixel data
   * @param X position which should be converted from window coordinates to the real pixel pixelData coordinates.
   * @return the x width in real pixel pixelData in image coordinates
   */
  public int toFrameIndex(double Xwindow)
  {
    // With a scaled width of 2 and a pixel spacing of 1, position 10 maps to index 5. The int cast
    // truncates toward zero.
    double AnisoX = getScaledWidth()/getScaledPixelX();  //(number of screenshot-Pixels)/(number of rendered Pixels)
     return  (int) (Xwindow / AnisoX);
    }

  /**
   * converts screen Y  position in window coordinates to the Y width of real pixel data
   * @param Y position which should be converted from window coordinates to the real pixel pixelData coordinates.
   * @return the y width in real pixel pixelData in image coordinates
   */
  public int toFrameIndexY(double Ywindow)
  {
         double AnisoY = getDisplayScale()/getScaledPixelY();
         return (int)  (Ywindow / AnisoY);
  }

  /**
   * get the height of the image in display space
   * @return the height of the image in display space
   */
  public synchronized double getScaledHeight()
  {
    return orientation.isQuarterTurn() ? pixelSpacingY*width : pixelSpacingX*height;
  }

  /**
   * get real pixel heights
   * @return  imageheight in pixel
   */
   public synchronized double getScaledPixelHeight()
   {
     return orientation.isQuarterTurn() ? pixelSpacingX*height : pixelSpacingY*width;
   }
  /**
   * gets the physical width of the display portion
   * of this entity. If the Orientation is a quarter turn, this is the
   * height instead.
   * @return the physical width of this object
   * @see #getOrientation()
   */
  public synchronized int getDisplayWidth()
  {
    return orientation.isQuarterTurn() ? width : height;
  }

  public synchronized int getDisplayHeight()
  {
    return orientation.isQuarterTurn() ? height : width;
  }

  /**
   * get the scale of the display
   * @return the y scale, or the x scale if this is a quarter turn
   */
  public synchronized double getDisplayScale()
  {
    return orientation.isQuarterTurn() ? windowScaleX : windowScaleY;
  }

  /**
   *Are there more than 1 frames
   * @return true if the data belongs to a multi-frame image, else false;
   */
  public boolean hasMultipleFrames()
  {
    return frameCount > 1;
  }

  /**
   * checks whether a multi-frame image holds exactly one frame's worth of data
   */
  public synchronized boolean isFrameFull()
  {
    // Single-frame states always return false. With more than one frame, pixelData must not be
    // null.
    if (frameCount > 1)
    {
      int lenPerFrame = width * height;
      //true, if the data size equals the size of a single frame
      if (pixelData.size() == lenPerFrame)
      {
        return true;
      }
    }
    return false;
  }

  public int getCurrentFrame()
  {
    return currentFrame;
  }

  public void setCurrentFrame(int currentFrame)
  {
    // Cached copies belong to the previous frame and are dropped. An index out of range is only
    // logged and is still stored.
    this.cachedPixelData = null;
    this.softCache = null;

    if(currentFrame >= frameCount)
    {
      logger.error("setCurrentFrame(" + currentFrame + ") value >=" + frameCount);
    }

    this.currentFrame = currentFrame;
  }

  /**
   * Returns this current orientation of the pixel pixelData
   * @return the current orientation
   */
  public synchronized Orientation getOrientation()
  {
    return orientation;

  }

  public synchronized void setOrientation(Orientation orientation)
  {
    this.orientation = orientation;
  }

  /**
   * Resets all values to default: original scaling in both original directions.
   * Further, data will be unrotated and not flipped in both directions.
   */
  public synchronized void resetToDefaults()
  {
    // The quarter-turn dependent getters are read before the orientation is reset at the end. This
    // way the values seen under the current orientation become the unrotated ones; moving the
    // reset earlier would store the unswapped values.
    int tmp = getDisplayWidth();
    width = getDisplayHeight();
    height = tmp;
    double scaledPixelX = getScaledPixelX();
    double scaledPixelY = getScaledPixelY();
    pixelSpacingX = scaledPixelX;
    pixelSpacingY = scaledPixelY;
    double scaledWidth = getScaledWidth();
    double displayScale = getDisplayScale();
    windowScaleX = scaledWidth;
    windowScaleY = displayScale;
    orientation = Orientation.getDefault();

    this.rotation = 0;
    this.flipped = false;
  }


  /**
   * get the array which describes which frame has been loaded -- in streaming mode
   * only the last loaded frame is reported as loaded.
   * @param idx the frame index
   * @see #allFramesLoaded()
   */
  public boolean isFrameLoaded(int idx)
  {
     // An index out of range is only logged. Outside MODE_CACHED the array access then throws.
     if(idx >= frameLoaded.length)
          logger.error("illegal frame index:" + idx + " max=" + (frameLoaded.length-1));

     if(storageMode == MODE_CACHED)
     {
       return lastLoadedFrame == idx;
     }
     else
     {
       return frameLoaded[idx];
     }
  }

  /**
   * checks if all frames are loaded
   */
  public boolean allFramesLoaded()
  {
    // MODE_CACHED never reports every frame as loaded.
    if(storageMode == MODE_CACHED)
      return false;

    for(int i=frameLoaded.length-1; i >= 0; i--)
      if(!frameLoaded[i])
        return false;

    return true;
  }


  /**
   * set if the data of the framenr is already loaded in 'pixelData'
   * A newly loaded frame is flipped and rotated to the current state.
   * @param idx The index of the frame to set to loaded state
   * @param loaded if true, the frame with index 'idx' is marker as "loaded"
   */

  public synchronized void setFrameLoaded(int idx, boolean loaded)
  {
    // Acts only on a real change of state. Marking an already loaded frame again must not
    // transform it twice. lastLoadedFrame is updated on unload as well.
    if (!(frameLoaded[idx] == loaded))
    {
      frameLoaded[idx] = loaded;

      this.lastLoadedFrame = idx;

      //if the frame is newly loaded, rotate / mirror, if needed
      if(loaded)
      {
        Orientation base = null;

        if(flipped)
        {
          // A newly arrived frame is in the original orientation. It is flipped first and then
          // rotated relative to the flipped base, using the same three cases as
          // applyPendingTransforms.
          ImageTransforms.transformFrame(pixelData,height,width,idx,1);
          base = Orientation.of(true, 0);
        }
        else
        {
          base = Orientation.of(false, 0);
        }

        if(rotation != 0)
        {
          int mH = 0;
          int mW = 0;

           //quarter turns swap the dimensions
          if(rotation == 90 || rotation == 270)
          {
            mH = this.width;
            mW = this.height;
          }
          else
          {
            mH = this.height;
            mW = this.width;
          }

          Orientation rOrientation = Orientation.of(flipped, rotation);

          if(rOrientation.equals(base.getMirroredOrientation()))
            ImageTransforms.transformFrameMirrored(pixelData, mH,mW, idx, 1);
          else if(rOrientation.equals(base.getRotatedOrientation()))
            ImageTransforms.transformFrameMirrored(pixelData, mH,mW, idx, 0);
        else
        {
            ImageTransforms.transformFrameMirrored(pixelData, mH,mW, idx, 1);
            ImageTransforms.transformFrameMirrored(pixelData, mW,mH, idx, 1);
          }
        }
      }
    }

    //in MODE_CACHED, frames are not kept in the loaded state
    if(storageMode == MODE_CACHED)
      frameLoaded[idx] = false;
  }

  public synchronized int getStorageMode()
  {
    return storageMode;
  }

  public synchronized void setStorageMode(int storageMode)
  {
    this.storageMode = storageMode;
  }

  public void setStorageModeQuietly(int storageMode)
  {
    this.storageMode = storageMode;
  }

  /**
   * Returns the raw data of the current frame, if the pixel data holds multiple frames.
   * @return raw data or null if not available
   */
  public Object getRawFrameData()
  {
    // Only multi-frame types return a per-frame array; single-frame types give null.
    if(pixelData instanceof IntMultiFrame)
      return ((IntMultiFrame) pixelData).getFrame(currentFrame);
    else if(pixelData instanceof ByteMultiFrame)
      return ((ByteMultiFrame) pixelData).getFrame(currentFrame);
    else if(pixelData instanceof ShortMultiFrame)
      return ((ShortMultiFrame) pixelData).getFrame(currentFrame);
    else
      return null;
  }

  /**
   * get name of pixeldatahandler.
   * @return name of pixel source
   */
  public String getName()
  {
    return name;
  }

  /**
   * scales the 'val' according to the active scale in width direction
   */
  public double scaleWidth(double val)
  {
    double scale = getScaledWidth();

    // The unset marker -1 leaves the value unscaled.
    if (scale < 0)
      return val;

    return val * scale;
  }

  /**
   * scales the 'val' according to the active scale in height direction
   */
  public double scaleHeight(double val)
  {
    double scale = getDisplayScale();

    if (scale < 0)
      return val;

    return val * scale;
  }

  /**
   * Scales the 'val' according to the active windows scale factor
   * in width direction
   *
   */
  public double scaleWindowX(double val)
  {
    double scale = windowScaleX;

    if(scale < 0)
    return val;

    return val * scale;
  }

     /**
   * Scales the 'val' according to the active windows scale factor
   * in height direction
   */
  public double scaleWindowY(double val)
  {
    double scale = windowScaleY;

    if(scale < 0)
    return val;

    return val * scale;
  }


  /**
   * unscale the 'val' according to the active scale
   */
  public double unscaleWidth(double val)
  {
    // There is no guard here: an unset scale of -1 flips the sign, and a zero scale gives
    // infinity.
    return val / getScaledWidth() * getScaledPixelX();
   }


  public double unscaleHeight(double val)
  {
    return val / getDisplayScale() * getScaledPixelY();
  }
  public boolean isInsideDisplay(int x, int y)
  {
    return (x >= 0 && x < getDisplayWidth()) && (y >= 0 && y < getDisplayHeight());
  }

  public boolean isInsideImage(int i, int j)
  {
    // i is checked against the height and j against the width.
    return (i >= 0 && i < getHeight()) &&
           (j >= 0 && j < getWidth());
  }

  public synchronized int getPixelValueAt(int x, int y, boolean unrotated, boolean signed16)
  {
    // Frame offset for consecutive storage, for example 512 x 512 at frame 2 gives 524288.
    int offs = (storageMode == MODE_SINGLE || storageMode == MODE_NONE) ? (currentFrame * height * width) : 0;

    // Transforms run before indexing, so x and y are display coordinates with a row stride of
    // getDisplayWidth().
    applyPendingTransforms();

    int val = -1;

    int index = offs + x + y * getDisplayWidth();

    // A negative index leaves the result at -1.
    if(index >= 0)
      val = pixelData.valueAt(index);

    int retVal;

    if(unrotated)
    {
      retVal = val;
    }
    else
    {
      //mask the signed bytes
      if(pixelData instanceof BytePixelData || pixelData instanceof ByteMultiFrame)
      { val &= 0xFF; }

      if(signed16)
      { val &= 0xFFFF; }

      retVal = val;
    }

    // Compressed data is released after every single read.
    if(pixelData.isCompressed()) pixelData.release();

    return retVal;
 }

  public PixelData getActivePixelData()
  {
    // The strong reference wins over the soft one. Without either, null is returned.
    if(cachedPixelData != null)
       return cachedPixelData;
    else if(softCache != null && softCache.get() != null)
       return softCache.get();
    else
       return null;
  }

  public void setCachedPixelData(PixelData data, Object cacheKey)
  {
      // cachedPixelData is a strong reference. With a non-null key, a soft reference to the same
      // data is kept as well, so after clearCachedPixelData the data stays reachable until the
      // collector clears it.
      this.cachedPixelData = data;       // prevent the data from being garbage collected
      this.cacheKey = cacheKey;
      this.softCache = null;

      if(this.cacheKey != null)
        this.softCache = new SoftReference<PixelData>(data);  // held in memory with softreference
  }

  public void clearCachedPixelData()
  {
      cachedPixelData = null;
  }

  public Object getCacheKey()
  {
    return cacheKey;
  }

  public boolean isLocked()
  {
    return locked;
  }

  public void setLocked(boolean flag)
  {
    locked = flag;
  }

  /**
   * Decode the (potentially compressed) pixel data from a DICOM object into
   * a raw buffer of the given data object, or into newly installed pixel data
   * for the multi-frame types.
   *
   * @param uncompressedData the data object to write the decoded frame into
   * @param dicomObject the DICOM object containing the pixel data
   * @return {@code true} if successful; {@code false} otherwise
   * @throws OutOfMemoryError if memory is insufficient for decoding
   */
  public synchronized boolean decodeInto(PixelData uncompressedData, DicomObject dicomObject) throws OutOfMemoryError
  {
    DicomElement dicomElement = dicomObject.getDicomElement(DicomTagNames.TAG_pixelData);

    // Computed in int arithmetic, so products above Integer.MAX_VALUE wrap. The estimate is
    // doubled and given in MiB: 512 x 512 x 2 = 524288, which gives 1.0. The long cast truncates,
    // so anything under 1 MiB requests 0.
    int numberOfVoxel        = width * height * bytesPerPixel;
    double allocationBytes = numberOfVoxel * 2.0 / 1024 / 1024;

    try
    {
      // When memory is refused, false is returned and neither the flags nor the storage mode
      // change.
      if(MemoryManager.requestMemory((long)allocationBytes))
      {
        if(uncompressedData instanceof BytePixelData)
        {
          // Each cast throws ClassCastException if the pixel data element is not of the type the
          // target buffer needs.
          fillByteData((BytePixelData) uncompressedData, numberOfVoxel, (ByteElementWriter)dicomElement);
        }

        else if(uncompressedData instanceof ShortPixelData)
        {
          fillShortData((ShortPixelData) uncompressedData, numberOfVoxel, (DicomShortElement)dicomElement);
        }

        else if(uncompressedData instanceof IntPixelData)
        {
          fillIntData((IntPixelData) uncompressedData);
        }

        else if(uncompressedData instanceof ByteMultiFrame)
        {
          createByteData(numberOfVoxel, (ByteElementWriter)dicomElement);
        }

        else if(uncompressedData instanceof ShortMultiFrame)
        {
          createShortData(numberOfVoxel, (DicomShortElement)dicomElement);
        }

        else if(uncompressedData instanceof IntMultiFrame)
        {
          createIntData();
        }

        resetFrameFlags();
        // Set after the fill. createByteData and the other create methods go through
        // setPixelData(data), which resets storageMode to MODE_NONE.
        storageMode = MODE_CACHED;
        return true;
      }
    }

    catch (OutOfMemoryError e)
    {
      throw e;
    }

    return false;
  }


  /**
   * Byte version: write decoded data from DICOM element to byte array.
   */
  private synchronized void fillByteData(BytePixelData pixelData, int numberOfVoxels, ByteElementWriter dicomElement)
  {
      byte[] rawData = pixelData.getData();

      // An existing array is reused only when its length matches exactly. It is zeroed first so it
      // starts out like a freshly allocated one.
      if(rawData == null || rawData.length != numberOfVoxels)
          rawData = new byte[numberOfVoxels];
      else
          Arrays.fill(rawData, (byte) 0);

      pixelData.setRaw((Object) rawData);
      dicomElement.write(rawData);
  }

  /**
   * Short version: write decoded data from DICOM element to short array.
   */
  private synchronized void fillShortData(ShortPixelData pixelData, int numberOfVoxels, DicomShortElement dicomElement)
  {
      short[] rawData = pixelData.getShortData();

      if(rawData == null || rawData.length != numberOfVoxels)
          rawData = new short[numberOfVoxels];
      else
          Arrays.fill(rawData, (short)0);

      pixelData.setRaw((Object) rawData);
      dicomElement.write(rawData);
  }

  /**
   * Int version: allocate zeroed int array of size width*height.
   */
  private synchronized void fillIntData(IntPixelData pixelData)
  {
      // Sized width * height without bytesPerPixel. No element data is written, so the buffer
      // holds zeros only.
      int size = width * height;
      int[] rawData = pixelData.getData();

      if(rawData == null || rawData.length != size)
          rawData = new int[size];
      else
          Arrays.fill(rawData, 0);

      pixelData.setRaw((Object) rawData);
  }

  /**
   * Create new byte[] of given length, write decoded data, and install
   * new BytePixelData in pixelData.
   */
  private synchronized void createByteData(int length, ByteElementWriter dicomElement)
  {
      byte[] rawData = new byte[length];
      PixelData pdw = new BytePixelData(rawData);
      dicomElement.write(rawData);
      setPixelData(pdw);
  }

  /**
   * Create new short[] of given length, write decoded data, and install
   * new ShortPixelData in pixelData.
   */
  private synchronized void createShortData(int length, DicomShortElement dicomElement)
  {
      short[] rawData = new short[length];
      PixelData pdw = new ShortPixelData(rawData);
      dicomElement.write(rawData);
      setPixelData(pdw);
  }

  /**
   * Int version: allocate int array of size width*height and install
   * new IntPixelData in pixelData.
   */
  private synchronized void createIntData()
  {
      int[] rawData = new int[width * height];

      PixelData pdw = new IntPixelData(rawData);

      setPixelData(pdw);
  }

  /**
   * Allocate pixelData of this PixelDataState in the count of Number of frames as multi-frame buffers
   * and install them in the given state as well.
   *
   * @param decodedPixelDataState
   *            A PixelDataState containing already decoded data, whose data type selects
   *            the multi-frame buffer type
   * @return If creation was successful. May be false if not enough memory has
   *         been available.
   */
  public synchronized boolean copyFromDecoded(PixelDataState decodedPixelDataState) throws OutOfMemoryError
  {
    // Same per-frame size as decodeInto, times frameCount. For short buffers bs is an element
    // count that includes bytesPerPixel, while int frames use width * height.
    int numberOfVoxel        = width * height * bytesPerPixel;

    double allocationBytes         = numberOfVoxel * (double)frameCount * 2.0/1024/1024;

    try
    {
      if(MemoryManager.requestMemory((long) allocationBytes))
      {
        int single_bs = numberOfVoxel;
        int bs = single_bs;

        // getPixelData applies any pending transforms on the decoded state before its type is
        // inspected.
        pixelData = decodedPixelDataState.getPixelData();

        if (pixelData instanceof BytePixelData)
        {
          byte[][] rawData = new byte[frameCount][bs];

          pixelData = null;
          pixelData = new ByteMultiFrame(rawData, bs, frameCount);
        }

        else if (pixelData instanceof ShortPixelData)
        {
          short[][] rawData = new short[frameCount][bs];

          pixelData = null;
          pixelData = new ShortMultiFrame(rawData, bs, frameCount);
        }

        else if (pixelData instanceof IntPixelData)
        {
          pixelData = null;
          int width = this.width * this.height;
          int[][] rawData = new int[frameCount][width];

          pixelData = new IntMultiFrame(rawData, width, frameCount);
        }

        // Both states now share one multi-frame buffer. If the decoded type is none of the three,
        // the decoded object itself is set back unchanged.
        decodedPixelDataState.setPixelData(pixelData);

        resetFrameFlags();
        storageMode = MODE_SINGLE;

        return true;
      }
    }

    catch (OutOfMemoryError e)
    {
      throw e;
    }

    return false;
  }

  public void copyStateFrom(PixelDataState state)
  {
    this.pixelData = state.pixelData;
    this.storageMode = state.storageMode;
    // setFrameCount runs first, and its fresh flag array and lastLoadedFrame are then overwritten
    // from the source. The flag array ends up shared with the source state.
    setFrameCount( state.frameCount );

    this.height = state.height;
    this.width = state.width;

    this.frameLoaded = state.frameLoaded;
    this.lastLoadedFrame = state.lastLoadedFrame;
    this.currentFrame = state.currentFrame;
    this.orientation = new Orientation(state.getOrientation());
    this.rotation = state.rotation;
    this.flipped = state.flipped;
  }

  @Override
  public String toString()
  {
    return "PixelDataState [data=" + pixelData + "]";
  }

  public int getBytesPerPixel()
  {
    return this.bytesPerPixel;
  }

  public void setBytesPerPixel(int bytesPerPixel)
  {
    this.bytesPerPixel = bytesPerPixel;
  }
}
