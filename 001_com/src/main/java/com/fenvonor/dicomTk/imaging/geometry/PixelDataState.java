/*
 * Holds the pixel buffers of one image or a series of frames, together with the geometry needed to
 * show them: size, spacing, zoom, and an orientation made of a flip and a rotation. Each frame's
 * buffer is flipped and rotated in place only when needed: per-frame arrays record how each buffer
 * is oriented right now, and accessors such as getPixelData and getPixelValue call refreshFrames
 * to bring the buffers, and any cached copy, up to the current orientation through ImageGeometry.
 * The load state (0 to 3) decides how frames are addressed. It also decides how frames are
 * tracked: in state 2, isFrameLoaded answers from lastFrame alone, and loading a frame resets the
 * other frames' transforms. Coordinate helpers map points, vectors and rectangles between image
 * and screen space for the current orientation. A static, lazily created fixed thread pool sized
 * from system properties is shared by all instances.
 */
package com.fenvonor.dicomTk.imaging.geometry;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepOB;
import com.fenvonor.dicomTk.data.ValueRepOW;
import com.fenvonor.dicomTk.memory.MemoryManager;
import com.fenvonor.dicomTk.model.imagestate.Orientation;
import com.fenvonor.rendering.ViewerConstants;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.RejectedTaskHandler;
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

public class PixelDataState {
   private static final Logger logger = LoggerFactory.getInstance("jx.client.pixeldatastate");
   /**
    * State codes. The methods below compare state against the literal values 0 to 3 rather than
    * these names.
    */
   public static final int STATE_EMPTY = 0;
   public static final int STATE_COPIED = 1;
   public static final int STATE_LOADED = 2;
   public static final int STATE_PARTIAL = 3;
   private static final String PROP_DECODING_THREADS = "jx.vb.numberOfDecodingThreads";
   private static final String PROP_QUEUE_LENGTH = "jx.vb.queueLengthPerDecodingThread";
   /**
    * Volatile, so that the unlocked first check in getDecodingExecutor sees a fully built executor
    * published by another thread.
    */
   private static volatile ThreadPoolExecutor decodingExecutor;
   private static final Object executorLock = new Object();
   /**
    * Both pool sizes are read once, in the static initializer at the end of the class, when the
    * class loads.
    */
   private static final int decodingThreadCount;
   private static final int queueLengthPerThread;
   private int width;
   private int height;
   private int samplesPerPixel = 1;
   private PixelData pixelData;
   private PixelData cachedPixelData;
   private SoftReference cacheReference;
   private Object cacheKey = null;
   /**
    * Rotation in degrees that each frame's buffer currently has. refreshFrames compares it with
    * orientation and turns the buffer until the two match.
    */
   private int[] rotationPerFrame;
   /**
    * Whether each frame's buffer is currently mirrored. It is kept in step with orientation the
    * same way as rotationPerFrame.
    */
   private boolean[] flipPerFrame;
   private double spacingX;
   private double spacingY;
   /**
    * The value -1 marks "no zoom set". hasZoom, getZoomScale and the scaleBy methods test for it.
    */
   private double zoomX;
   private double zoomY;
   private int frameCount;
   private int currentFrame;
   private Orientation orientation;
   /**
    * Per-frame loaded flags. In state 2 they are cleared right after each load, and isFrameLoaded
    * uses lastFrame instead.
    */
   private boolean[] frameLoaded;
   private boolean[] frameSelected;
   private int state;
   private String name;
   /**
    * Index of the frame whose loaded flag last changed, or -1 after resetLoadedFrames.
    */
   private int lastFrame;
   private boolean fresh;

   /**
    * A null name falls back to the identity hash code as text. setFrameCount(1) then builds the
    * one-frame arrays and marks frame 0 loaded.
    */
   public PixelDataState(String name) {
      this.rotationPerFrame = new int[]{0};
      this.flipPerFrame = new boolean[]{false};
      this.spacingX = 1.0D;
      this.spacingY = 1.0D;
      this.zoomX = -1.0D;
      this.zoomY = -1.0D;
      this.frameCount = 1;
      this.currentFrame = 0;
      this.orientation = Orientation.getDefault();
      this.name = null;
      this.lastFrame = -1;
      this.fresh = false;
      if (name == null) {
         name = Integer.toString(this.hashCode());
      }

      this.name = name;
      this.setFrameCount(1);
   }

   public PixelDataState() {
      this((String)null);
   }

   /**
    * Shallow copy. The per-frame arrays, orientation and pixel data are shared with other, so
    * changing them through either object affects both. lastFrame stays -1 and the soft cache
    * reference is not taken over.
    */
   public PixelDataState(PixelDataState other) {
      this.rotationPerFrame = new int[]{0};
      this.flipPerFrame = new boolean[]{false};
      this.spacingX = 1.0D;
      this.spacingY = 1.0D;
      this.zoomX = -1.0D;
      this.zoomY = -1.0D;
      this.frameCount = 1;
      this.currentFrame = 0;
      this.orientation = Orientation.getDefault();
      this.name = null;
      this.lastFrame = -1;
      this.fresh = false;
      this.width = other.width;
      this.height = other.height;
      this.pixelData = other.pixelData;
      this.cachedPixelData = other.cachedPixelData;
      this.cacheKey = other.cacheKey;
      this.rotationPerFrame = other.rotationPerFrame;
      this.flipPerFrame = other.flipPerFrame;
      this.spacingX = other.spacingX;
      this.spacingY = other.spacingY;
      this.zoomX = other.zoomX;
      this.zoomY = other.zoomY;
      this.frameCount = other.frameCount;
      this.currentFrame = other.currentFrame;
      this.orientation = other.orientation;
      this.frameLoaded = other.frameLoaded;
      this.frameSelected = other.frameSelected;
      this.state = other.state;
      this.name = other.name;
      this.fresh = other.fresh;
      this.samplesPerPixel = other.samplesPerPixel;
   }

   /**
    * Starts from the shallow copy and then gives the copy its own per-frame arrays and a new
    * Orientation built from this one. It drops all pixel data and cache, so the copy has geometry
    * only and is marked not fresh.
    */
   public PixelDataState duplicate() {
      PixelDataState copy = new PixelDataState(this);
      copy.pixelData = null;
      copy.cachedPixelData = null;
      copy.cacheKey = null;
      copy.rotationPerFrame = Arrays.copyOf(this.rotationPerFrame, this.rotationPerFrame.length);
      copy.flipPerFrame = Arrays.copyOf(this.flipPerFrame, this.flipPerFrame.length);
      copy.orientation = new Orientation(this.orientation);
      copy.frameLoaded = Arrays.copyOf(this.frameLoaded, this.frameLoaded.length);
      copy.frameSelected = Arrays.copyOf(this.frameSelected, this.frameSelected.length);
      copy.fresh = false;
      return copy;
   }

   /**
    * Double-checked creation under executorLock. A pool that was shut down is replaced by a new
    * one on the next call. Core and maximum sizes are equal, so the pool runs a fixed number of
    * threads. The queue is bounded to threads times queue length, for example 8 × 2 = 16 tasks,
    * and tasks beyond that go to the RejectedTaskHandler.
    */
   public static ThreadPoolExecutor getDecodingExecutor() {
      if (decodingExecutor == null || decodingExecutor.isShutdown()) {
         synchronized(executorLock) {
            if (decodingExecutor == null || decodingExecutor.isShutdown()) {
               logger.info("Create new executing queue");
               int poolSize = decodingThreadCount;
               LinkedBlockingQueue queue = new LinkedBlockingQueue(poolSize * queueLengthPerThread);
               ThreadPoolExecutor executor = new ThreadPoolExecutor(poolSize, poolSize, 0L, TimeUnit.MILLISECONDS, queue);
               NamedThreadFactory threadFactory = new NamedThreadFactory("decoding pool", "decoding thread");
               executor.setThreadFactory(threadFactory);
               executor.setRejectedExecutionHandler(new RejectedTaskHandler());
               decodingExecutor = executor;
            }
         }
      }

      return decodingExecutor;
   }

   public static Logger getLogger() {
      return logger;
   }

   public int getWidth() {
      return this.width;
   }

   public void setWidth(int width) {
      this.width = width;
   }

   public int getHeight() {
      return this.height;
   }

   public void setHeight(int height) {
      this.height = height;
   }

   /**
    * Only the current frame is reoriented here, and only when the data is loaded or has content.
    * Other frames may still carry an older orientation.
    */
   public synchronized PixelData getPixelData() {
      if (this.pixelData != null && (this.pixelData.isLoaded() || this.pixelData.hasData())) {
         this.refreshFrames(false);
      }

      return this.pixelData;
   }

   /**
    * Sets the requested orientation first, then reorients every frame so that the returned array
    * is consistent across frames. Returns null when there is nothing loaded.
    */
   public synchronized Object getPixelArray(Orientation o) {
      this.setOrientation(o);
      if (this.pixelData != null && (this.pixelData.isLoaded() || this.pixelData.hasData())) {
         this.refreshFrames(true);
         return this.pixelData.getData3();
      } else {
         return null;
      }
   }

   /**
    * With a cache key set, this returns the cached copy, which can be null once the softly held
    * cache has been collected.
    */
   public synchronized PixelData getRawPixelData() {
      this.refreshFrames(false);
      return this.cacheKey != null ? this.getCachedPixelDataRef() : this.pixelData;
   }

   /**
    * Reorients all frames. raw selects the keyed cache instead of the main buffer, when a key
    * exists.
    */
   public synchronized PixelData getFramePixelData(boolean raw) {
      if (this.pixelData != null && (this.pixelData.isLoaded() || this.pixelData.hasData())) {
         this.refreshFrames(true);
      }

      if (raw && this.cacheKey != null) {
         return this.getCachedPixelDataRef();
      }

      return this.pixelData;
   }

   // Returns the pixel data without bringing the frames into the current orientation.
   public synchronized PixelData peekPixelData() {
      return this.pixelData;
   }

   public synchronized boolean isPixelDataLoaded() {
      return this.pixelData == null ? false : this.pixelData.isLoaded();
   }

   public Point2D.Double imageToScreen(Point2D.Double pt) {
      return this.imageToScreen(pt.x, pt.y);
   }

   /**
    * Flip is applied before rotation. screenToImage undoes the two in reverse order. Example:
    * rotation 90, no flip, image (10, 20) maps to screen (20, W − 10), where W is getViewWidth at
    * the time of the call.
    */
   public synchronized Point2D.Double imageToScreen(double x, double y) {
      double screenX = x;
      double screenY = y;
      if (this.orientation.isFlipped()) {
         screenX = (double)this.getViewWidth() - x;
      }

      if (this.orientation.getRotation() != 0) {
         if (this.orientation.getRotation() == 270) {
            screenY = screenX;
            screenX = (double)this.getViewHeight() - y;
         } else if (this.orientation.getRotation() == 180) {
            screenX = (double)this.getViewWidth() - screenX;
            screenY = (double)this.getViewHeight() - screenY;
         } else if (this.orientation.getRotation() == 90) {
            screenY = (double)this.getViewWidth() - screenX;
            screenX = y;
         }
      }

      return new Point2D.Double(screenX, screenY);
   }

   /**
    * The same mapping as imageToScreen without the translation by view size, for directions rather
    * than positions. Example at rotation 90: (1, 0) becomes (0, −1), the same as the difference
    * imageToScreen(1,0) − imageToScreen(0,0).
    */
   public double[] orientVector(double x, double y) {
      double screenX = x;
      double screenY = y;
      if (this.orientation.isFlipped()) {
         screenX = -x;
      }

      if (this.orientation.getRotation() != 0) {
         if (this.orientation.getRotation() == 270) {
            screenY = screenX;
            screenX = -y;
         } else if (this.orientation.getRotation() == 180) {
            screenX = -screenX;
            screenY = -y;
         } else if (this.orientation.getRotation() == 90) {
            screenY = -screenX;
            screenX = y;
         }
      }

      return new double[]{screenX, screenY};
   }

   public Rectangle imageToScreenBounds(Rectangle r) {
      return this.imageToScreenRectangle((new Rectangle2D.Double((double)r.x, (double)r.y, (double)r.width, (double)r.height))).getBounds();
   }

   /**
    * Only two corners are mapped. Rotation or flip can swap which corner is smallest, so min and
    * abs rebuild a rectangle with positive size.
    */
   public Rectangle2D.Double imageToScreenRectangle(Rectangle2D.Double r) {
      Point2D.Double topLeft = this.imageToScreen(r.x, r.y);
      Point2D.Double bottomRight = this.imageToScreen(r.x + r.width, r.y + r.height);
      return new Rectangle2D.Double(Math.min(topLeft.x, bottomRight.x), Math.min(topLeft.y, bottomRight.y), Math.abs(bottomRight.x - topLeft.x), Math.abs(bottomRight.y - topLeft.y));
   }

   /**
    * The mapping is affine, so the images of the origin and of the two unit vectors give the exact
    * matrix. x0 − p0 is the first column, y0 − p0 the second, and p0 the translation.
    */
   public AffineTransform imageToScreenTransform() {
      Point2D.Double p0 = this.imageToScreen(0.0D, 0.0D);
      Point2D.Double x0 = this.imageToScreen(1.0D, 0.0D);
      Point2D.Double y0 = this.imageToScreen(0.0D, 1.0D);
      return new AffineTransform(x0.x - p0.x, x0.y - p0.y, y0.x - p0.x, y0.y - p0.y, p0.x, p0.y);
   }

   public AffineTransform screenToImageTransform() {
      Point2D.Double p0 = this.screenToImage(0.0D, 0.0D);
      Point2D.Double x0 = this.screenToImage(1.0D, 0.0D);
      Point2D.Double y0 = this.screenToImage(0.0D, 1.0D);
      return new AffineTransform(x0.x - p0.x, x0.y - p0.y, y0.x - p0.x, y0.y - p0.y, p0.x, p0.y);
   }

   public Point2D.Double screenToImage(Point2D.Double pt) {
      return this.screenToImage(pt.x, pt.y);
   }

   /**
    * Inverse of imageToScreen: rotation is undone first, then flip. Example at rotation 90: screen
    * (20, W − 10) gives image (W − (W − 10), 20) = (10, 20).
    */
   public synchronized Point2D.Double screenToImage(double x, double y) {
      double imageX = x;
      double imageY = y;
      if (this.orientation.getRotation() != 0) {
         if (this.orientation.getRotation() == 90) {
            imageX = (double)this.getViewWidth() - y;
            imageY = x;
         } else if (this.orientation.getRotation() == 180) {
            imageX = (double)this.getViewWidth() - x;
            imageY = (double)this.getViewHeight() - imageY;
         } else if (this.orientation.getRotation() == 270) {
            imageX = y;
            imageY = (double)this.getViewHeight() - x;
         }
      }

      if (this.orientation.isFlipped()) {
         imageX = (double)this.getViewWidth() - imageX;
      }

      return new Point2D.Double(imageX, imageY);
   }

   public Rectangle2D.Double screenToImageRectangle(Rectangle2D.Double r) {
      Point2D.Double topLeft = this.screenToImage(r.x, r.y);
      Point2D.Double bottomRight = this.screenToImage(r.x + r.width, r.y + r.height);
      return new Rectangle2D.Double(Math.min(topLeft.x, bottomRight.x), Math.min(topLeft.y, bottomRight.y), Math.abs(bottomRight.x - topLeft.x), Math.abs(bottomRight.y - topLeft.y));
   }

   /**
    * all = false touches only currentFrame. Callers that hand out the whole buffer pass true.
    */
   protected synchronized void refreshFrames(boolean all) {
      int i;
      if (all) {
         for(i = 0; i < this.frameCount; ++i) {
            this.updateFrameTransform(i);
         }
      } else {
         this.updateFrameTransform(this.currentFrame);
      }

   }

   /**
    * Brings one frame's buffer, and the cached copy, from its recorded flip and rotation to the
    * current orientation. The flip is settled first. When the rotation also differs, a mode-0 flip
    * is used and a half turn is added to the frame's recorded rotation, so that the rotation step
    * below finishes the job. The view dimensions are swapped unless the frame rotation is exactly
    * opposite the target.
    */
   private synchronized void updateFrameTransform(int index) {
      PixelData cachedData = this.getCachedPixelDataRef();
      int viewWidth;
      int viewHeight;
      if (this.orientation.isFlipped() != this.flipPerFrame[index]) {
         viewWidth = this.getViewWidth();
         viewHeight = this.getViewHeight();
         if (this.orientation.getRotation() != this.rotationPerFrame[index]) {
            int o = this.orientation.getRotation();
            int oppositeRotation = this.normalizeAngle(o + 180);
            if (this.rotationPerFrame[index] != oppositeRotation) {
               viewWidth = this.getViewHeight();
               viewHeight = this.getViewWidth();
            }

            this.applyFlip(cachedData, viewWidth, viewHeight, 0, index, false);
            // Adds the half turn, wrapped by normalizeAngle. For example, 270 + 180 = 450 becomes
            // 90.
            this.rotationPerFrame[index] = this.normalizeAngle(this.rotationPerFrame[index] + 180);
         } else {
            this.applyFlip(cachedData, viewWidth, viewHeight, 1, index, false);
         }

         this.flipPerFrame[index] = !this.flipPerFrame[index];
      }

      // A target one quarter turn away takes a single transpose, either counter-clockwise (mode 0)
      // or clockwise (mode 1), as ImageGeometry turns them and imageToScreen maps them. Anything
      // else takes two mode-1 transposes, and the second gets the swapped shape that the first one produced.
      if (this.orientation.getRotation() != this.rotationPerFrame[index]) {
         viewWidth = this.getViewWidth();
         viewHeight = this.getViewHeight();
         Orientation frameOrientation = Orientation.of(this.flipPerFrame[index], this.rotationPerFrame[index]);
         if (this.orientation.equals(frameOrientation.rotateCounterClockwise())) {
            this.applyRotation(cachedData, viewWidth, viewHeight, 0, index, false);
         } else if (this.orientation.equals(frameOrientation.rotateClockwise())) {
            this.applyRotation(cachedData, viewWidth, viewHeight, 1, index, false);
         } else {
            this.applyRotation(cachedData, viewWidth, viewHeight, 1, index, false);
            // The second transpose gets height and width swapped, because the first transpose
            // changed the shape of the frame.
            this.applyRotation(cachedData, viewHeight, viewWidth, 1, index, false);
         }

         // Records the new rotation so that later calls skip frames that already match.
         this.rotationPerFrame[index] = this.orientation.getRotation();
      }

   }

   /**
    * setState true rotates every loaded frame via the frameLoaded flags. false transposes only
    * frame index. The cached copy always holds a single frame, so it is transposed at index 0.
    */
   protected void applyRotation(PixelData cachedData, int viewWidth, int viewHeight, int mode, int index, boolean setState) {
      if (setState) {
         ImageGeometry.rotateImage(this.pixelData, viewWidth, viewHeight, this.frameLoaded, mode);
      } else {
         ImageGeometry.transposeImage(this.pixelData, viewWidth, viewHeight, index, mode);
      }

      if (cachedData != null) {
         ImageGeometry.transposeImage(cachedData, viewWidth, viewHeight, 0, mode);
      }

   }

   /**
    * Same split as applyRotation: all loaded frames or one frame, plus frame 0 of the cached copy
    * when there is one.
    */
   protected void applyFlip(PixelData cachedData, int viewWidth, int viewHeight, int mode, int index, boolean setState) {
      if (setState) {
         ImageGeometry.flipImage(this.pixelData, viewWidth, viewHeight, this.frameLoaded, mode);
      } else {
         ImageGeometry.flipFrame(this.pixelData, viewWidth, viewHeight, index, mode);
      }

      if (cachedData != null) {
         ImageGeometry.flipFrame(cachedData, viewWidth, viewHeight, 0, mode);
      }

   }

   /**
    * Subtracts 360 once only, so inputs from 0 to 719 come back in range. The callers here pass at
    * most 270 + 180.
    */
   protected int normalizeAngle(int angle) {
      return angle >= 360 ? angle - 360 : angle;
   }

   /**
    * Resets state to 0, so a buffer passed in this way counts as empty-state data.
    */
   public synchronized void setPixelData(PixelData data) {
      this.setPixelDataState(data, 0);
   }

   public synchronized void setPixelDataState(PixelData data, int state) {
      this.pixelData = data;
      this.state = state;
   }

   /**
    * Clears the buffers and then drops every reference. cacheKey is kept.
    */
   public synchronized void release() {
      if (this.pixelData != null) {
         this.pixelData.clear();
      }

      this.pixelData = null;
      if (this.cachedPixelData != null) {
         this.cachedPixelData.clear();
      }

      this.cachedPixelData = null;
      this.cacheReference = null;
   }

   public int getOrientationAngle() {
      return this.orientation.getRotation();
   }

   public boolean isFlipped() {
      return this.orientation.isFlipped();
   }

   public double getSpacingX() {
      return this.spacingX;
   }

   public void setSpacingX(double spacingX) {
      this.spacingX = spacingX;
   }

   public double getSpacingY() {
      return this.spacingY;
   }

   public void setSpacingY(double spacingY) {
      this.spacingY = spacingY;
   }

   public double getZoomX() {
      return this.zoomX;
   }

   public void setZoomX(double zoomX) {
      this.zoomX = zoomX;
   }

   public double getZoomY() {
      return this.zoomY;
   }

   public void setZoomY(double zoomY) {
      this.zoomY = zoomY;
   }

   /**
    * Both zero becomes the −1 "no zoom" marker. A single zero becomes 1. Double.compareTo treats
    * −0.0 as below 0.0, so a negative zero is not replaced. The two values are then passed on as
    * the pixel aspect.
    */
   public void setZoom(double zoomX, double zoomY) {
      Double zx = zoomX;
      Double zy = zoomY;
      if (zx.compareTo(0.0D) == 0 && zy.compareTo(0.0D) == 0) {
         zx = -1.0D;
         zy = -1.0D;
      }

      if (zx.compareTo(0.0D) == 0) {
         zx = 1.0D;
      }

      if (zy.compareTo(0.0D) == 0) {
         zy = 1.0D;
      }

      this.zoomY = zy;
      this.zoomX = zx;
      this.setPixelAspect(zx, zy);
   }

   // Normalizes the aspect so that the smaller of both spacings becomes 1.
   public void setPixelAspect(double pixelWidth, double pixelHeight) {
      Double spacingX = pixelWidth;
      Double spacingY = pixelHeight;
      if (spacingX.compareTo(0.0D) == 0) {
         spacingX = 1.0D;
      }

      if (spacingY.compareTo(0.0D) == 0) {
         spacingY = 1.0D;
      }

      if (spacingX.compareTo(spacingY) == 0) {
         return;
      }

      Double newSpacingY;
      Double newSpacingX;
      boolean squarePixels = true;
      if (squarePixels) {
         if (spacingY > spacingX) {
            newSpacingY = spacingY / spacingX;
            newSpacingX = 1.0D;
         } else {
            newSpacingX = spacingX / spacingY;
            newSpacingY = 1.0D;
         }
      } else if (spacingX > spacingY) {
         newSpacingY = spacingY / spacingX;
         newSpacingX = 1.0D;
      } else {
         newSpacingX = spacingX / spacingY;
         newSpacingY = 1.0D;
      }

      this.setSpacingX(newSpacingX);
      this.setSpacingY(newSpacingY);
   }

   /**
    * NaN when the screen pixel size is unknown or when no zoom is set.
    */
   public double getZoomScale() {
      return !Double.isNaN(ViewerConstants.SCREEN_PIXEL_SIZE_MM) && Double.compare(this.zoomX, -1.0D) != 0 ? this.zoomX / this.spacingX / ViewerConstants.SCREEN_PIXEL_SIZE_MM : Double.NaN;
   }

   /**
    * States 1, 2 and 3 address from the buffer start. Otherwise the offset skips whole frames: for
    * 512 × 512 and frame 2 it is 524288.
    */
   public int getFrameOffset(int forDisplay) {
      return this.state != 3 && this.state != 2 && this.state != 1 ? this.width * this.height * forDisplay : 0;
   }

   public int getFrameCount() {
      return this.frameCount;
   }

   public int countSelectedFrames() {
      int count = 0;

      for(int i = 0; i < this.frameSelected.length; ++i) {
         if (this.frameSelected[i]) {
            ++count;
         }
      }

      return count;
   }

   /**
    * frameCount must be at least 1, because index 0 is written. All flags start cleared except
    * frame 0, which is marked loaded. Only frame 0's rotation and flip survive.
    */
   public void setFrameCount(int frameCount) {
      this.frameCount = frameCount;
      this.lastFrame = 0;
      this.frameLoaded = new boolean[frameCount];
      this.frameLoaded[0] = true;
      this.frameSelected = new boolean[frameCount];
      int r0 = this.rotationPerFrame[0];
      this.rotationPerFrame = new int[frameCount];
      this.rotationPerFrame[0] = r0;
      boolean f0 = this.flipPerFrame[0];
      this.flipPerFrame = new boolean[frameCount];
      this.flipPerFrame[0] = f0;
   }

   public synchronized void resetLoadedFrames() {
      this.lastFrame = -1;
      this.frameLoaded = new boolean[this.frameCount];
   }

   /**
    * Outside state 0 the flags are cleared first, so that every frame passes through
    * setFrameLoaded's reorientation. In state 0, frames already flagged are left as they are.
    */
   public synchronized void loadAllFrames() {
      if (this.getState() != 0) {
         this.resetLoadedFrames();
      }

      for(int i = 0; i < this.frameCount; ++i) {
         this.setFrameLoaded(i, true);
      }

   }

   public synchronized void selectAllFrames() {
      for(int i = 0; i < this.frameCount; ++i) {
         this.setFrameFlag(i, true);
      }

   }

   public boolean hasZoom() {
      return Double.compare(this.zoomX, -1.0D) != 0;
   }

   /**
    * When the orientation reports a quarter turn, the X and Y values trade places. The other view
    * getters below do the same.
    */
   public synchronized double getViewZoomX() {
      return this.orientation.isQuarterTurn() ? this.zoomY : this.zoomX;
   }

   public synchronized double getViewSpacingX() {
      return this.orientation.isQuarterTurn() ? this.spacingY : this.spacingX;
   }

   public synchronized double getViewSpacingY() {
      return this.orientation.isQuarterTurn() ? this.spacingX : this.spacingY;
   }

   /**
    * Divides by zoom per spacing and truncates toward zero. For example, 10 with zoom 0.5 and
    * spacing 1 gives 20.
    */
   public int toPixelsX(double dimeter) {
      return (int)(dimeter / (this.getViewZoomX() / this.getViewSpacingX()));
   }

   public int toPixelsY(double dimeter) {
      return (int)(dimeter / (this.getViewZoomY() / this.getViewSpacingY()));
   }

   /**
    * Screen bounds (e.g. of a text) in image pixels of the view.
    */
   public Rectangle toPixelBounds(Rectangle screenBounds) {
      return new Rectangle(this.toPixelsX(screenBounds.x), this.toPixelsY(screenBounds.y), this.toPixelsX(screenBounds.width), this.toPixelsY(screenBounds.height));
   }

   public synchronized double getPhysicalWidth() {
      return this.orientation.isQuarterTurn() ? this.spacingY * (double)this.width : this.spacingX * (double)this.height;
   }

   public synchronized double getPhysicalHeight() {
      return this.orientation.isQuarterTurn() ? this.spacingX * (double)this.height : this.spacingY * (double)this.width;
   }

   public synchronized int getViewWidth() {
      return this.orientation.isQuarterTurn() ? this.width : this.height;
   }

   public synchronized int getViewHeight() {
      return this.orientation.isQuarterTurn() ? this.height : this.width;
   }

   public synchronized double getViewZoomY() {
      return this.orientation.isQuarterTurn() ? this.zoomX : this.zoomY;
   }

   public boolean hasCompleteFrames() {
      return this.frameCount > 1;
   }

   /**
    * Multi-frame here means more than one frame, with a buffer that holds exactly one frame's
    * worth of values.
    */
   public synchronized boolean isMultiFrame() {
      if (this.frameCount <= 1) {
         return false;
      } else {
         int frameSize = this.width * this.height;
         return this.pixelData.getCount() == frameSize;
      }
   }

   public int getCurrentFrame() {
      return this.currentFrame;
   }

   /**
    * The DICOM frame number (counted from 1) of the current frame.
    */
   public int getFrameNumber() {
      return this.currentFrame + 1;
   }

   /**
    * The cache holds a single frame, so both the strong and the soft reference are dropped. An
    * index that is too large is only logged and is still stored.
    */
   public void setCurrentFrame(int i) {
      this.cachedPixelData = null;
      this.cacheReference = null;
      if (i >= this.frameCount) {
         logger.error("setCurrentFrame(" + i + ") value >=" + this.frameCount);
      }

      this.currentFrame = i;
   }

   public synchronized Orientation getOrientation() {
      return this.orientation;
   }

   public synchronized void setOrientation(Orientation orientation) {
      this.orientation = orientation;
   }

   /**
    * Makes the current orientation the stored geometry. The view values are read before
    * orientation is reset, because the view getters depend on it. After the reset, every frame's
    * recorded transform goes back to identity to match.
    */
   public synchronized void transpose() {
      int viewWidth = this.getViewWidth();
      int viewHeight = this.getViewHeight();
      this.height = viewWidth;
      this.width = viewHeight;
      double viewSpacingX = this.getViewSpacingX();
      double viewSpacingY = this.getViewSpacingY();
      this.spacingX = viewSpacingX;
      this.spacingY = viewSpacingY;
      double viewZoomX = this.getViewZoomX();
      double viewZoomY = this.getViewZoomY();
      this.zoomX = viewZoomX;
      this.zoomY = viewZoomY;
      this.orientation = Orientation.getDefault();

      for(int i = 0; i < this.rotationPerFrame.length; ++i) {
         this.rotationPerFrame[i] = 0;
         this.flipPerFrame[i] = false;
      }

   }

   /**
    * Resets frame 0 only. Other frames keep their recorded transform.
    */
   public void resetFrameTransform() {
      this.rotationPerFrame[0] = 0;
      this.flipPerFrame[0] = false;
   }

   /**
    * An index past the end is logged, and the array read below then throws. In state 2 only
    * lastFrame counts as loaded.
    */
   public synchronized boolean isFrameLoaded(int i) {
      if (i >= this.frameLoaded.length) {
         logger.error("illegal frame index:" + i + " max=" + (this.frameLoaded.length - 1));
      }

      return this.state == 2 ? this.lastFrame == i : this.frameLoaded[i];
   }

   /**
    * Always false in state 2, where the flags do not describe the frames.
    */
   public synchronized boolean areAllFramesLoaded() {
      if (this.state == 2) {
         return false;
      } else {
         for(int i = this.frameLoaded.length - 1; i >= 0; --i) {
            if (!this.frameLoaded[i]) {
               return false;
            }
         }

         return true;
      }
   }

   /**
    * Acts only when the flag really changes. A newly loaded frame is flipped and rotated to the
    * current orientation, with the target built from rotation 0. In state 2 the flag is then
    * cleared again, and every other frame's transform is reset.
    */
   public synchronized void setFrameLoaded(int frameIndex, boolean loaded) {
      if (this.frameLoaded[frameIndex] != loaded) {
         this.frameLoaded[frameIndex] = loaded;
         this.lastFrame = frameIndex;
         if (loaded) {
            Orientation target = Orientation.of(false, 0);
            if (this.flipPerFrame[frameIndex] != this.orientation.isFlipped()) {
               ImageGeometry.flipFrame(this.pixelData, this.height, this.width, frameIndex, 1);
               target = Orientation.of(true, 0);
               this.flipPerFrame[frameIndex] = !this.flipPerFrame[frameIndex];
            }

            if (this.rotationPerFrame[frameIndex] != this.orientation.getRotation()) {
               int w;
               int h;
               // For 0 and 180 the frame keeps its stored shape. For a quarter turn the width and
               // height arguments trade places.
               if (this.orientation.getRotation() != 90 && this.orientation.getRotation() != 270) {
                  w = this.height;
                  h = this.width;
               } else {
                  w = this.width;
                  h = this.height;
               }

               this.rotationPerFrame[frameIndex] = this.orientation.getRotation();
               this.applyFrameOrientation(frameIndex, target, w, h);
            }
         }
      }

      this.clearFrameLoaded(frameIndex);
      this.resetOtherFrames(frameIndex);
   }

   /**
    * Same choice as in updateFrameTransform: a single counter-clockwise or clockwise transpose
    * when the orientation is one step from target, otherwise two clockwise transposes with the
    * shape swapped between them.
    */
   private void applyFrameOrientation(int frameIndex, Orientation target, int width, int height) {
      Orientation temp = Orientation.of(this.orientation.isFlipped(), this.orientation.getRotation());
      if (temp.equals(target.rotateCounterClockwise())) {
         ImageGeometry.transposeImage(this.pixelData, width, height, frameIndex, 0);
      } else if (temp.equals(target.rotateClockwise())) {
         ImageGeometry.transposeImage(this.pixelData, width, height, frameIndex, 1);
      } else {
         ImageGeometry.transposeImage(this.pixelData, width, height, frameIndex, 1);
         ImageGeometry.transposeImage(this.pixelData, height, width, frameIndex, 1);
      }

   }

   private void clearFrameLoaded(int frameIndex) {
      if (this.state == 2) {
         this.frameLoaded[frameIndex] = false;
      }

   }

   private void resetOtherFrames(int frameIndex) {
      if (this.state == 2) {
         this.frameLoaded[frameIndex] = false;

         for(int iFrame = 0; iFrame < this.frameCount; ++iFrame) {
            if (iFrame != frameIndex) {
               this.rotationPerFrame[iFrame] = 0;
               this.flipPerFrame[iFrame] = false;
            }
         }
      }

   }

   public synchronized void setFrameFlag(int i, boolean flag) {
      this.frameSelected[i] = flag;
   }

   public synchronized int getState() {
      return this.state;
   }

   public synchronized void setStateQuick(int state) {
      this.state = state;
   }

   /**
    * The same write as setStateQuick without taking the monitor.
    */
   public void setStateUnsynchronized(int state) {
      this.state = state;
   }

   public Object getFrameArray() {
      if (this.pixelData instanceof IntMultiFramePixelData) {
         return ((IntMultiFramePixelData)this.pixelData).getFrame(this.currentFrame);
      } else if (this.pixelData instanceof ByteMultiFramePixelData) {
         return ((ByteMultiFramePixelData)this.pixelData).getFrame(this.currentFrame);
      } else {
         return this.pixelData instanceof ShortMultiFramePixelData ? ((ShortMultiFramePixelData)this.pixelData).getFrame(this.currentFrame) : null;
      }
   }

   public String getName() {
      return this.name;
   }

   /**
    * A negative zoom, the −1 marker, leaves the value unscaled. The scaleBy methods below follow
    * the same rule.
    */
   public double scaleByViewZoomX(double v) {
      double zx = this.getViewZoomX();
      return zx < 0.0D ? v : v * zx;
   }

   public double scaleByViewZoomY(double v) {
      double zy = this.getViewZoomY();
      return zy < 0.0D ? v : v * zy;
   }

   public double scaleByZoomX(double v) {
      return this.zoomX < 0.0D ? v : v * this.zoomX;
   }

   public double scaleByZoomY(double v) {
      return this.zoomY < 0.0D ? v : v * this.zoomY;
   }

   /**
    * Inverse of toPixelsX apart from its truncation: pixels divided by zoom, times spacing.
    */
   public double toSpacingX(double px) {
      return px / this.getViewZoomX() * this.getViewSpacingX();
   }

   public double toSpacingY(double px) {
      return px / this.getViewZoomY() * this.getViewSpacingY();
   }

   /**
    * Half-open range: valid from 0 up to, but not including, the view width or height.
    */
   public boolean isInsideView(int x, int y) {
      return x >= 0 && x < this.getViewWidth() && y >= 0 && y < this.getViewHeight();
   }

   public boolean isInsideImage(int x, int y) {
      return x >= 0 && x < this.getHeight() && y >= 0 && y < this.getWidth();
   }

   /**
    * In states 0 and 1 the position skips whole frames. Example: 256 × 256, frame 3, x = 10, y = 2
    * gives 196608 + 10 + 512 = 197130. Without noLUT, byte data is masked to 0 to 255 and upsample
    * masks to 16 bits, so a stored −1 becomes 255 or 65535. A negative position skips the read and
    * leaves −1, which the masks also change. Loaded data is released after the read.
    */
   public synchronized int getPixelValue(int x, int y, boolean noLUT, boolean upsample) {
      int pos;
      if (this.state != 1 && this.state != 0) {
         pos = 0;
      } else {
         pos = this.currentFrame * this.height * this.width;
      }

      this.refreshFrames(false);
      int i = -1;
      pos += x + y * this.getViewWidth();
      if (pos >= 0) {
         i = this.pixelData.getValue(pos);
      }

      if (!noLUT) {
         if (this.pixelData instanceof ByteSingleFramePixelData || this.pixelData instanceof ByteMultiFramePixelData) {
            i &= 255;
         }

         if (upsample) {
            i &= '\uffff';
         }
      }

      if (this.pixelData.isLoaded()) {
         this.pixelData.release();
      }

      return i;
   }

   /**
    * The strong reference wins. Otherwise the soft reference is tried, and null means either no
    * cache or a cache already collected.
    */
   public PixelData getCachedPixelDataRef() {
      if (this.cachedPixelData != null) {
         return this.cachedPixelData;
      } else {
         if (this.cacheReference != null) {
            Object data = this.cacheReference.get();
            if (data != null) {
               return (PixelData)data;
            }
         }

         return null;
      }
   }

   /**
    * With a key, a soft reference is kept as well, so clearCache drops only the strong hold and
    * the data stays reachable until the collector reclaims it.
    */
   public void setCache(PixelData cache, Object cacheKey) {
      this.cachedPixelData = cache;
      this.cacheKey = cacheKey;
      this.cacheReference = null;
      if (cacheKey != null) {
         this.cacheReference = new SoftReference(cache);
      }

   }

   public void clearCache() {
      this.cachedPixelData = null;
   }

   public Object getCacheKey() {
      return this.cacheKey;
   }

   public boolean isFresh() {
      return this.fresh;
   }

   public void setFresh(boolean fresh) {
      this.fresh = fresh;
   }

   /**
    * Memory is requested in whole megabytes at 2 bytes per value, truncated: 1024 × 1024 × 3
    * samples gives 6. If the request is refused, the method returns false and changes nothing.
    * Single-frame buffers are reused and zeroed when the length fits. Multi-frame types are
    * replaced by a new single-frame buffer. The method ends in state 2 with all flags cleared.
    */
   public synchronized boolean loadPixelData(PixelData data, DicomObject mo) {
      DicomElement el = mo.getDicomElement(DicomTagNames.TAG_pixelData);
      double count = (double)(this.width * this.height * this.samplesPerPixel);
      long requestSize = (long)(count * 2.0D / 1024.0D / 1024.0D);
      if (!MemoryManager.requestMemory(requestSize)) {
         return false;
      } else {
         if (data instanceof ByteSingleFramePixelData) {
            this.fillByteBuffer((ByteSingleFramePixelData)data, (int)count, (ValueRepOB)el);
         } else if (data instanceof ShortSingleFramePixelData) {
            this.fillShortBuffer((ShortSingleFramePixelData)data, (int)count, (ValueRepOW)el);
         } else if (data instanceof IntSingleFramePixelData) {
            this.fillIntBuffer((IntSingleFramePixelData)data);
         } else if (data instanceof ByteMultiFramePixelData) {
            this.allocateByteBuffer((int)count, (ValueRepOB)el);
         } else if (data instanceof ShortMultiFramePixelData) {
            this.allocateShortBuffer((int)count, (ValueRepOW)el);
         } else if (data instanceof IntMultiFramePixelData) {
            this.allocateIntBuffer();
         }

         this.resetLoadedFrames();
         this.state = 2;
         return true;
      }
   }

   /**
    * A buffer of the wrong length is replaced. Either way the same array is installed in the pixel
    * data and in the DICOM element.
    */
   private synchronized void fillByteBuffer(ByteSingleFramePixelData bdata, int bufferLength, ValueRepOB el) {
      byte[] data = bdata.getBytes();
      if (data == null || data.length != bufferLength) {
         data = new byte[bufferLength];
      } else {
         Arrays.fill(data, (byte)0);
      }

      bdata.setData((Object)data);
      el.setValue(data);
   }

   private synchronized void fillShortBuffer(ShortSingleFramePixelData sdata, int bufferLength, ValueRepOW el) {
      short[] data = sdata.getShortData();
      if (data == null || data.length != bufferLength) {
         data = new short[bufferLength];
      } else {
         Arrays.fill(data, (short)0);
      }

      sdata.setData((Object)data);
      el.setValue(data);
   }

   /**
    * Sized by width times height without samplesPerPixel, and not attached to any element.
    */
   private synchronized void fillIntBuffer(IntSingleFramePixelData idata) {
      int bufferLength = this.width * this.height;
      int[] data = idata.getIntData();
      if (data == null || data.length != bufferLength) {
         data = new int[bufferLength];
      } else {
         Arrays.fill(data, 0);
      }

      idata.setData((Object)data);
   }

   /**
    * Replaces this state's pixel data, which also sets state to 0 until loadPixelData sets 2.
    */
   private synchronized void allocateByteBuffer(int bufferLength, ValueRepOB el) {
      byte[] buffer = new byte[bufferLength];
      ByteSingleFramePixelData data = new ByteSingleFramePixelData(buffer);
      el.setValue(buffer);
      this.setPixelData(data);
   }

   private synchronized void allocateShortBuffer(int bufferLength, ValueRepOW el) {
      short[] buffer = new short[bufferLength];
      ShortSingleFramePixelData data = new ShortSingleFramePixelData(buffer);
      el.setValue(buffer);
      this.setPixelData(data);
   }

   private synchronized void allocateIntBuffer() {
      int[] buffer = new int[this.width * this.height];
      IntSingleFramePixelData data = new IntSingleFramePixelData(buffer);
      this.setPixelData(data);
   }

   /**
    * Memory is requested for all frames at 2 bytes per value, for example 512 × 512 × 10 frames
    * gives 5 MB. A multi-frame buffer of the same element type as the other state's data is built,
    * then handed back to it through setPixelData, which sets that state to 0. This state ends in
    * state 1.
    */
   public synchronized boolean allocateFrames(PixelDataState state) {
      double pixelCount = (double)(this.width * this.height * this.samplesPerPixel);
      double frameCount = (double)this.frameCount;
      long requestSize = (long)(pixelCount * frameCount * 2.0D / 1024.0D / 1024.0D);
      if (!MemoryManager.requestMemory(requestSize)) {
         return false;
      } else {
         int pixelsPerFrame = (int)pixelCount;
         int frames = (int)frameCount;
         this.pixelData = state.peekPixelData();
         if (this.pixelData instanceof ByteSingleFramePixelData) {
            byte[][] buffers = new byte[frames][pixelsPerFrame];
            this.pixelData = new ByteMultiFramePixelData(buffers, pixelsPerFrame, frames);
         } else if (this.pixelData instanceof ShortSingleFramePixelData) {
            short[][] buffers = new short[frames][pixelsPerFrame];
            this.pixelData = new ShortMultiFramePixelData(buffers, pixelsPerFrame, frames);
         } else if (this.pixelData instanceof IntSingleFramePixelData) {
            int bufferSize = this.width * this.height;
            int[][] buffers = new int[frames][bufferSize];
            this.pixelData = new IntMultiFramePixelData(buffers, bufferSize, frames);
         }

         state.setPixelData(this.pixelData);
         this.resetLoadedFrames();
         this.state = 1;
         return true;
      }
   }

   /**
    * Not synchronized. Pixel data and all per-frame arrays are shared with the source, replacing
    * the arrays that setFrameCount just made. Only orientation is rebuilt as a new object.
    */
   public void copyStateFrom(PixelDataState state) {
      this.pixelData = state.pixelData;
      this.state = state.state;
      this.setFrameCount(state.frameCount);
      this.height = state.height;
      this.width = state.width;
      this.frameLoaded = state.frameLoaded;
      this.frameSelected = state.frameSelected;
      this.lastFrame = state.lastFrame;
      this.currentFrame = state.currentFrame;
      this.orientation = new Orientation(state.getOrientation());
      this.rotationPerFrame = state.rotationPerFrame;
      this.flipPerFrame = state.flipPerFrame;
   }

   @Override
   public String toString() {
      return "PixelDataState [data=" + this.pixelData + "]";
   }

   public int getSamplesPerPixel() {
      return this.samplesPerPixel;
   }

   public void setSamplesPerPixel(int samplesPerPixel) {
      this.samplesPerPixel = samplesPerPixel;
   }

   static {
      // At least one decoding thread, defaulting to the processor count. The queue length per
      // thread defaults to 2.
      decodingThreadCount = Math.max(1, Integer.getInteger("jx.vb.numberOfDecodingThreads", Runtime.getRuntime().availableProcessors()));
      queueLengthPerThread = Integer.getInteger("jx.vb.queueLengthPerDecodingThread", 2);
   }

   /**
    * The image point (in image pixels) the cursor was last over, set by the viewport's mouse
    * handling.
    */
   private Point2D.Double imagePoint = null;

   /**
    * Stores a new point object each time rather than changing the previous one.
    */
   public void setImagePoint(double x, double y) {
      this.imagePoint = new Point2D.Double(x, y);
   }
}
