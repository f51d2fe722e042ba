package com.fenvonor.dicomTk.imaging.pixel;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepOB;
import com.fenvonor.dicomTk.data.ValueRepOW;
import com.fenvonor.dicomTk.memory.MemoryInformation;
import com.fenvonor.dicomTk.model.imagestate.Orientation;
import com.fenvonor.rendering.ViewerConstants;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.BlockPolicy;
import com.fenvonor.tools.lang.thread.NamedNumberedThreadFactory;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * This class has a state and is the management class for PixelData.
 */
public class PixelDataState {
    /**
     * logger for the pixel data state handling
     */
    private static final Logger LOGGER = LoggerFactory.getInstance("jx.client.pixeldatastate");

    /**
     * This single image is only a snapshot image (single frame)
     */
    public final static int SINGLE_IMAGE = 0;

    /**
     * This multiframe image is fully decoded into a memory
     */
    public final static int MULTIFRAME = 1;

    /**
     * This multiframe is not in decompression scenario - only the current
     * decompressed frame is in this data.
     */
    public final static int MULTIFRAME_EMBEDDED = 2;

    /**
     * This image is multiframe and not fully decoded after decoding.
     */
    public final static int DICOMPRE_MULTIFRAME = 3;
    

    /**
     * Name of the property of how many decoding threads are to be instantiated
     */
    private static final String CONST_NUMBER_OF_DECODING_THREADS = "jx.vb.numberOfDecodingThreads"; /*$NON-NLS-1$*/
    
    /**
     * Name of the property of how much jobs for decoding per thread
     */
    private static final String CONST_QUEUE_LENGTH_PER_DECODING_THREAD = "jx.vb.queueLengthPerDecodingThread"; /*$NON-NLS-1$*/
    
    /**
     * Thread pool for decoding
     */
    private static volatile ThreadPoolExecutor executor;

    /**
     * Monitor for threads
     */
    private static final Object SYNC_EXECUTOR = new Object();
    
    /**
     * Number of parallel threads for decoding instances
     */
    private final static int NUMBER_OF_THREADS = Math.max(1, Integer.getInteger(CONST_NUMBER_OF_DECODING_THREADS,
        Runtime.getRuntime().availableProcessors()).intValue());

    /**
     * Number of decompression tasks per thread (decompress thread pool)
     */
    private final static int QUEUE_LENGTH_PER_DECODING_THREAD = Integer.getInteger(CONST_QUEUE_LENGTH_PER_DECODING_THREAD, 2);


    /**
     * Original, unrotated height; getCurrentImageHeight gives the oriented one.
     */
    private int imageHeight;

    private int imageWidth;

    /**
     * In DICOM every pixel might have 1 or 3 values, called samples.
     */
    private int samplesPerPixel = 1;

    private PixelData data;

    /**
     * Do not store processed data together with unprocessed data
     */
    private PixelData processedData;
    
    /**
     * Soft reference to the processed data, kept while processing
     * parameters are present.
     */
    private SoftReference<PixelData> processedDataRef;
    
    /**
     * Storage for the processing parameters that have been used for the
     * processed data
     */
    private Object processingParameters = null;

    /**
     * The rotation in degrees. Always normalized to be positive between
     * 0 and 359. 0 means no rotation. Other values must be a multiple of 90
     * (-90 and 270 are the same rotation).
     */
    private int[] rotation = new int[1];

    /**
     * Flag for horizontal flipping.
     */
    private boolean[] flipped = new boolean[1];

    /**
     * Normalized by setPixelRatio so the smaller component is 1.
     */
    private double pixelRatioX = 1d;
    private double pixelRatioY = 1d;

    /**
     * -1 means no pixel spacing; distance methods then fall back to pixel units.
     */
    private double pixelSpacingX = -1d;
    private double pixelSpacingY = -1d;

    private int numberOfFrames = 1;
    private int currentFrame = 0;

    private Orientation orientation = Orientation.getDefault();

    /**
     * One entry per frame, sized by setNumberOfFrames.
     */
    private boolean[] frameDecoded;
    private boolean[] frameReceived;

    /**
     * One of SINGLE_IMAGE, MULTIFRAME, MULTIFRAME_EMBEDDED or DICOMPRE_MULTIFRAME.
     */
    private int memoryState;

    private String uid = null;

    /**
     * The last frame whose decoded flag changed, or -1 after resetFrameDecoded. For
     * MULTIFRAME_EMBEDDED it alone tells which frame is decoded.
     */
    private int currentDecodedFrame = -1;

    private boolean isCurrentlyUsedByCine = false;

    /**
     * the identifier (UID) of this pixeldatastate.
     * <b>MUST</b> be unique or null. <code>null</code> is replaced by an
     * identifier derived from the hash code of this instance.
     */
    public PixelDataState(String uid) {
        // The fallback uid is the identity hash code, since hashCode is not overridden here; the
        // platform does not guarantee it to be distinct.
        if (uid == null) {
            uid = Integer.toString(hashCode());
        }
        this.uid = uid;
        // Creates the per-frame arrays for one frame, with frame 0 marked decoded.
        setNumberOfFrames(1);
    }

    public PixelDataState() {
        this((String) null);
    }

    /**
     * Shares, not copies, data, processed data, orientation and all per-frame arrays with the
     * source, so orientation changes on either state affect both; deepCopy replaces these.
     * processedDataRef and currentDecodedFrame are not taken over and keep their initial null and
     * -1.
     */
    public PixelDataState(final PixelDataState pixelDataState) {
        imageHeight = pixelDataState.imageHeight;
        imageWidth = pixelDataState.imageWidth;
        data = pixelDataState.data;
        processedData = pixelDataState.processedData;
        processingParameters = pixelDataState.processingParameters;
        rotation = pixelDataState.rotation;
        flipped = pixelDataState.flipped;
        pixelRatioX = pixelDataState.pixelRatioX;
        pixelRatioY = pixelDataState.pixelRatioY;
        pixelSpacingX = pixelDataState.pixelSpacingX;
        pixelSpacingY = pixelDataState.pixelSpacingY;
        numberOfFrames = pixelDataState.numberOfFrames;
        currentFrame = pixelDataState.currentFrame;
        orientation = pixelDataState.orientation;
        frameDecoded = pixelDataState.frameDecoded;
        frameReceived = pixelDataState.frameReceived;
        memoryState = pixelDataState.memoryState;
        uid = pixelDataState.uid;
        isCurrentlyUsedByCine = pixelDataState.isCurrentlyUsedByCine;
        samplesPerPixel = pixelDataState.samplesPerPixel;
    }

    /**
     * The copy gets its own orientation and per-frame arrays but no pixel data or processing
     * result. getData on the copy returns null until setData is called.
     */
    public PixelDataState deepCopy() {
        final PixelDataState newPixelDataState = new PixelDataState(this);
        /*
         * Do not copy the following objects
         */
        newPixelDataState.data = null;
        newPixelDataState.processedData = null;
        newPixelDataState.processingParameters = null;
        /*
         * copy the following objects
         */
        newPixelDataState.rotation = Arrays.copyOf(rotation, rotation.length);
        newPixelDataState.flipped = Arrays.copyOf(flipped, flipped.length);
        newPixelDataState.orientation = new Orientation(orientation);
        newPixelDataState.frameDecoded = Arrays.copyOf(frameDecoded, frameDecoded.length);
        newPixelDataState.frameReceived = Arrays.copyOf(frameReceived, frameReceived.length);
        /*
         * the copy is never used by cine
         */
        newPixelDataState.isCurrentlyUsedByCine = false;
        return newPixelDataState;
    }

    /**
     * Executing queue for decompression of compressed images
     */
    public static ThreadPoolExecutor getThreadPoolExecutor() {
        // Double-checked creation. A pool that was shut down is replaced by a new one on the next
        // call.
        if ((executor == null) || executor.isShutdown()) {
            synchronized (SYNC_EXECUTOR) {
                if ((executor == null) || executor.isShutdown()) {
                    LOGGER.info("Create new executing queue"); //$NON-NLS-1$
                    final int threadCount = NUMBER_OF_THREADS;
                    // Queue capacity is threads times jobs per thread. For example, 8 threads and
                    // the default 2 give 16 waiting tasks. LinkedBlockingQueue rejects a capacity
                    // below 1 with IllegalArgumentException, so the jobs-per-thread property must
                    // be positive.
                    final LinkedBlockingQueue<Runnable> workQueue =
                                                                  new LinkedBlockingQueue<Runnable>(
                                                                      threadCount
                                                                          * QUEUE_LENGTH_PER_DECODING_THREAD);
                    // Core and maximum size are equal, so the pool has a fixed size and the
                    // keep-alive of 0 does not affect its threads.
                    final ThreadPoolExecutor newExecutor =
                               new ThreadPoolExecutor(threadCount, threadCount, 0L,
                                   TimeUnit.MILLISECONDS, workQueue);
                    final ThreadFactory threadFactory =
                                                        new NamedNumberedThreadFactory(
                                                            "decoding pool", "decoding thread"); //$NON-NLS-1$ //$NON-NLS-2$
                    newExecutor.setThreadFactory(threadFactory);
                    // BlockPolicy takes submissions that arrive while all threads are busy and the
                    // queue is full.
                    newExecutor.setRejectedExecutionHandler(new BlockPolicy());
                    executor = newExecutor;
                }
            }
        }
        return executor;
    }

    /**
     * logger for the pixel data state handling
     */
    public static Logger getLogger() {
        return LOGGER;
    }

    /**
     * return original image height
     */
    public int getImageHeight() {
        return imageHeight;
    }

    /**
     * set the original Image Height
     */
    public void setImageHeight(final int imageHeight) {
        this.imageHeight = imageHeight;
    }

    /**
     * return original image width
     */
    public int getImageWidth() {
        return imageWidth;
    }

    /**
     * set the original Image Width
     */
    public void setImageWidth(final int imageWidth) {
        this.imageWidth = imageWidth;
    }

    /**
     * @throws OutOfMemoryError in case the dynamic data cannot be received.
     */
    public synchronized PixelData getData() throws OutOfMemoryError {
        // Only the current frame is reoriented. Dynamic content counts as usable even when isValid
        // is false.
        if (data != null && (data.isDynamicContent() || data.isValid())) {
            updateOrientation(false);
        }
        return data;
    }

    /**
     * @return the pixel data content with all frames aligned to the given
     * orientation, or null if there is no usable data.
     * @throws OutOfMemoryError in case the dynamic data cannot be received.
     */
    public synchronized Object getPixelData(final Orientation orientation) throws OutOfMemoryError {
        // The given orientation replaces the current one before all frames are reoriented, so it
        // also applies to every later call.
        setOrientation(orientation);
        if (data != null && (data.isDynamicContent() || data.isValid())) {
            updateOrientation(true);
            return data.getPixelData();
        }
        return null;
    }

    /**
     * This method is used to return a pixel which is altered. if there is a
     * processed pixel return it, otherwise return the original pixel. flipped
     * or rotated are fixed to the current state
     */
    public synchronized PixelData getCurrentData() {
        // Without processing parameters the original data is returned, even if a processed result
        // exists. With parameters but a cleared soft reference, null is returned rather than the
        // original.
        updateOrientation(false);
        if (processingParameters != null) {
            return getProcessedData();
        }
        return data;
    }

    /**
     * @return full frame pixel data always!
     * @throws OutOfMemoryError in case data cannot be fatched or decompressed
     */
    public synchronized PixelData getFullAlignedPixelData(final boolean preferProcessedData)
            throws OutOfMemoryError {
        if (data != null && (data.isDynamicContent() || data.isValid())) {
            updateOrientation(true);
        }
        if (preferProcessedData && (processingParameters != null)) {
            return getProcessedData();
        }
        return data;
    }

    /**
     * This method is used by processing. It returns the pixel data without
     * updating the orientation.
     */
    public synchronized PixelData getPurePixelData() {
        return data;
    }

    /**
     * Determines whether the current Data is dynamic content or not.
     */
    public synchronized boolean isDynamicContent() {
        if (data == null) {
            return false;
        }
        return data.isDynamicContent();
    }

    /**
     * transforms a normal Point into a point regarding to the transformations
     * (flipping and rotating) in the image state. This method has the same
     * behavior as "retransformPoint(double gX, double gY)"
     */
    public Point2D.Double retransformPoint(final Point2D.Double p) {
        return retransformPoint(p.x, p.y);
    }

    /**
     * transforms a normal Point into a point regarding to the transformations
     * (flipping and rotating) in the image state. This is the reverse of
     * "transformPoint(double gX, double gY)"
     */
    public synchronized Point2D.Double retransformPoint(final double gX, final double gY) {
        double oldx;
        double oldy;
        double gXnew = gX;
        double gYnew = gY;

        // Undoes transformPoint in reverse order: the flip, applied last there, is undone first,
        // then the rotation. Width and height are the current, oriented ones. Example at 90 with
        // current width 50: transformPoint maps (10, 20) to (30, 10), and this maps (30, 10) back
        // to (10, 20).
        if (orientation.isFlipped()) {
            gXnew = getCurrentImageWidth() - gXnew;
        }
        if (orientation.getRotation() != 0) {
            oldx = gXnew;
            oldy = gYnew;
            if (orientation.getRotation() == 270) {
                gXnew = getCurrentImageHeight() - oldy;
                gYnew = oldx;
            } else if (orientation.getRotation() == 180) {
                gXnew = getCurrentImageWidth() - oldx;
                gYnew = getCurrentImageHeight() - oldy;
            } else if (orientation.getRotation() == 90) {
                gXnew = oldy;
                gYnew = getCurrentImageWidth() - oldx;
            }
        }
        return new Point2D.Double(gXnew, gYnew);
    }

    /**
     * transforms a normal Vector into a vector regarding to the transformations
     * (flipping and rotating) in the image state.
     */
    public double[] retransformVector(final double gX, final double gY) {
        double oldx;
        double oldy;
        double gXnew = gX;
        double gYnew = gY;

        // Vectors have no position, so the width and height offsets drop out and only signs and
        // axes change. Unlike retransformPoint, this method is not synchronized.
        if (orientation.isFlipped()) {
            gXnew = -gXnew;
        }
        if (orientation.getRotation() != 0) {
            oldx = gXnew;
            oldy = gYnew;
            if (orientation.getRotation() == 270) {
                gXnew = -oldy;
                gYnew = oldx;
            } else if (orientation.getRotation() == 180) {
                gXnew = -oldx;
                gYnew = -oldy;
            } else if (orientation.getRotation() == 90) {
                gXnew = oldy;
                gYnew = -oldx;
            }
        }
        return new double[] { gXnew, gYnew };
    }

    /**
     * transforms a normal Rectangle into a rectangle regarding to the
     * transformations (flipping and rotating) in the image state.
     */
    public Rectangle retransformRect(final Rectangle rect) {
        // getBounds returns the smallest integer rectangle enclosing the double result, so
        // fractional edges widen it.
        return retransformRect(new Rectangle2D.Double(rect.x,rect.y, rect.width, rect.height)).getBounds();
    }

    /**
     * transforms a normal Rectangle into a rectangle regarding to the
     * transformations (flipping and rotating) in the image state. This is the
     * reverse of "transformRect(Rectangle2D.Double rect)"
     */
    public Rectangle2D.Double retransformRect(final Rectangle2D.Double rect) {
        final Point2D.Double tlhc = retransformPoint(rect.x, rect.y);
        final Point2D.Double brhc =
                                    retransformPoint(rect.x + rect.width, rect.y + rect.height);
        // Flipping and rotating can change which corner is top-left, hence min for the origin and
        // abs for the size.
        return new Rectangle2D.Double(Math.min(tlhc.x, brhc.x), Math.min(
            tlhc.y, brhc.y), Math.abs(brhc.x - tlhc.x), Math.abs(brhc.y
                - tlhc.y));
    }

    /**
     * Returns the reverse AffineTransform to a coordinate system taking
     * flipping and rotating of the Image into account.
     */
    public AffineTransform getReverseTransform() {
        // The map is affine, so the images of the origin and the two unit points fix it. The
        // differences give the matrix columns and p00 gives the translation, in the
        // AffineTransform(m00, m10, m01, m11, m02, m12) order.
        final Point2D.Double p00 = retransformPoint(0d, 0d);
        final Point2D.Double p10 = retransformPoint(1d, 0d);
        final Point2D.Double p01 = retransformPoint(0d, 1d);
        return new AffineTransform(p10.x - p00.x, p10.y - p00.y, p01.x - p00.x,
            p01.y - p00.y, p00.x, p00.y);
    }

    /**
     * Returns the AffineTransform from a coordinate system taking flipping and
     * rotating of the Image into account.
     */
    public AffineTransform getTransform() {
        final Point2D.Double p00 = transformPoint(0d, 0d);
        final Point2D.Double p10 = transformPoint(1d, 0d);
        final Point2D.Double p01 = transformPoint(0d, 1d);
        return new AffineTransform(p10.x - p00.x, p10.y - p00.y, p01.x - p00.x,
            p01.y - p00.y, p00.x, p00.y);
    }

    /**
     * transforms a point into a new point regarding to the transformations
     * (flipping and rotating) in the image state. This method has the same
     * behavior as "transformPoint(double gX, double gY)"
     */
    public Point2D.Double transformPoint(final Point2D.Double p) {
        return transformPoint(p.x, p.y);
    }

    /**
     * transforms a point into a new point regarding to the transformations
     * (flipping and rotating) in the image state.
     */
    public synchronized Point2D.Double transformPoint(final double gX, final double gY) {
        double oldx;
        double oldy;
        double gXnew = gX;
        double gYnew = gY;
        // Rotates first and flips last; retransformPoint relies on this order to invert it.
        if (orientation.getRotation() != 0) {
            oldx = gXnew;
            oldy = gYnew;
            if (orientation.getRotation() == 90) {
                gXnew = getCurrentImageWidth() - oldy;
                gYnew = oldx;
            } else if (orientation.getRotation() == 180) {
                gXnew = getCurrentImageWidth() - oldx;
                gYnew = getCurrentImageHeight() - oldy;
            } else if (orientation.getRotation() == 270) {
                gXnew = oldy;
                gYnew = getCurrentImageHeight() - oldx;
            }
        }
        if (orientation.isFlipped()) {
            gXnew = getCurrentImageWidth() - gXnew;
        }
        return new Point2D.Double(gXnew, gYnew);
    }

    /**
     * transforms a rectangle into a new rectangle regarding to the
     * transformations (flipping and rotating) in the image state.
     */
    public Rectangle2D.Double transformRect(final Rectangle2D.Double rect) {
        final Point2D.Double tlhc = transformPoint(rect.x, rect.y);
        final Point2D.Double brhc = transformPoint(rect.x + rect.width, rect.y + rect.height);
        return new Rectangle2D.Double(Math.min(tlhc.x, brhc.x), Math.min(
            tlhc.y, brhc.y), Math.abs(brhc.x - tlhc.x), Math.abs(brhc.y
                - tlhc.y));
    }

    /**
     * Updates the data based on the current orientation state and the memory
     * orientaton state.
     */
    protected synchronized void updateOrientation(final boolean updateAllFrames)
            throws OutOfMemoryError {
        if (updateAllFrames) {
            for (int f = 0; f < numberOfFrames; f++) {
                updateOrientationForFrame(f);
            }
        }
        else {
            updateOrientationForFrame(currentFrame);
        }
    }

    private synchronized void updateOrientationForFrame(final int frameNumber)
            throws OutOfMemoryError {
        final PixelData currentProcessedData = getProcessedData();
        int currWidth, currHeight;
        // The per-frame flipped and rotation entries record the orientation the frame's buffer is
        // actually in. The flip is brought in line first, then the rotation, because the rotation
        // step below builds its starting orientation from the already updated flipped entry.
        if (orientation.isFlipped() != flipped[frameNumber]) {
            currWidth = getCurrentImageWidth();
            currHeight = getCurrentImageHeight();
            // When the rotation also differs, the buffer is flipped with variant 0 and the stored
            // rotation is advanced by 180, so one pass handles both. Variant 1 below flips without
            // touching the stored rotation.
            if (orientation.getRotation() != rotation[frameNumber]) {
                int soll = orientation.getRotation();
                final int ist = rotation[frameNumber];
                soll = normalizeAngle(soll + 180); // changes
                // If the target plus 180 still differs from the stored rotation, the buffer sits
                // 90 degrees away from the target, so the current width and height are passed
                // exchanged.
                if (ist != soll) {
                    currHeight = getCurrentImageWidth(); // switch sizes
                    currWidth = getCurrentImageHeight(); // because if x90 or x270
                }
                updateOrientationFlipPixelData(currentProcessedData, currWidth, currHeight,
                    0, frameNumber, false);
                rotation[frameNumber] = normalizeAngle(rotation[frameNumber] + 180);
            } else {
                updateOrientationFlipPixelData(currentProcessedData, currWidth, currHeight,
                    1, frameNumber, false);
            }
            flipped[frameNumber] = !flipped[frameNumber];
        }

        if (orientation.getRotation() != rotation[frameNumber]) {
            currWidth = getCurrentImageWidth();
            currHeight = getCurrentImageHeight();
            final Orientation current = Orientation.of(
                flipped[frameNumber], rotation[frameNumber]);

            // One step right or left needs one rotation. Anything else is a 180 turn, done as two
            // right rotations. The second one receives the exchanged dimensions because the first
            // one transposed the buffer.
            if (orientation.equals(current.rotateCounterClockwise())) {
                updateOrientationRotatePixelData(currentProcessedData, currWidth, currHeight,
                    1, frameNumber, false);
            } else if (orientation.equals(current.rotateClockwise())) {
                updateOrientationRotatePixelData(currentProcessedData, currWidth, currHeight,
                    0, frameNumber, false);
            } else {
                updateOrientationRotatePixelData(currentProcessedData, currWidth, currHeight,
                    1, frameNumber, false);
                updateOrientationRotatePixelData(currentProcessedData, currHeight, currWidth,
                    1, frameNumber, false);
            }
            // The target is recorded only after the buffer was rotated, so the stored state always
            // matches the buffer contents.
            rotation[frameNumber] = orientation.getRotation();
        }
    }

    protected void updateOrientationRotatePixelData(final PixelData currentProcessedData,
        final int currWidth, final int currHeight, final int orientation,
        final int frameNumber, final boolean updateAllFrames) {
        if (updateAllFrames) {
            DicomImageGeometry.rotateImage(data, currWidth, currHeight, frameDecoded, orientation);
        } else {
            DicomImageGeometry.rotateFrame(data, currWidth, currHeight, frameNumber, orientation);
        }
        // Processed data is always transformed at frame index 0, alongside the original frame.
        if (currentProcessedData != null) {
            DicomImageGeometry.rotateFrame(currentProcessedData, currWidth, currHeight, 0,
                orientation);
        }
    }

    protected void updateOrientationFlipPixelData(final PixelData currentProcessedData,
        final int currWidth, final int currHeight, final int orientation,
        final int frameNumber, final boolean updateAllFrames) {
        if (updateAllFrames) {
            DicomImageGeometry.flipImage(data, currWidth, currHeight, frameDecoded, orientation);
        } else {
            DicomImageGeometry.flipFrame(data, currWidth, currHeight, frameNumber, orientation);
        }
        if (currentProcessedData != null) {
            DicomImageGeometry.flipFrame(currentProcessedData, currWidth, currHeight, 0,
                orientation);
        }
    }

    /**
     * Only one 360 is subtracted, so results are correct for inputs 0..719. Callers add at most
     * 180 to a value below 360. Negative angles are returned unchanged.
     */
    protected int normalizeAngle(int angle) {
        if (angle >= 360) {
            angle -= 360;
        }
        return angle;
    }

    /**
     * Also resets the memory state to SINGLE_IMAGE.
     */
    public synchronized void setData(final PixelData data) {
        setData(data, SINGLE_IMAGE);
    }

    /**
     * Only replaces the reference. The previous data is not destroyed and the frame flags are left
     * untouched.
     */
    public synchronized void setData(final PixelData data, final int state) {
        this.data = data;
        memoryState = state;
    }

    /**
     * Drops both the strong and the soft processed reference. processingParameters stay set, so
     * getCurrentData then returns null.
     */
    public synchronized void destroy() {
        if (data != null) {
            data.destroy();
        }
        data = null;
        if (processedData != null) {
            processedData.destroy();
        }
        processedData = null;
        processedDataRef = null;
    }

    /**
     * return actual image rotation (0,90,180,270)
     */
    public int getRotation() {
        return orientation.getRotation();
    }

    /**
     * return true if actual image is flipped (return false if not flipped)
     */
    public boolean isFlipped() {
        return orientation.isFlipped();
    }

    public double getPixelRatioX() {
        return pixelRatioX;
    }

    public void setPixelRatioX(final double pixelRatioX) {
        this.pixelRatioX = pixelRatioX;
    }

    public double getPixelRatioY() {
        return pixelRatioY;
    }

    public void setPixelRatioY(final double pixelRatioY) {
        this.pixelRatioY = pixelRatioY;
    }

    public double getPixelSpacingX() {
        return pixelSpacingX;
    }

    public void setPixelSpacingX(final double pixelSpacingX) {
        this.pixelSpacingX = pixelSpacingX;

    }

    public double getPixelSpacingY() {
        return pixelSpacingY;
    }

    public void setPixelSpacingY(final double pixelSpacingY) {
        this.pixelSpacingY = pixelSpacingY;
    }

    public void setPixelSpacing(final double x, final double y) {
        Double newX = Double.valueOf(x);
        Double newY = Double.valueOf(y);
    		// Double.compareTo treats -0.0 as different from 0.0, so only a positive zero counts
    		// as zero in these checks. A spacing of 0\0 becomes -1\-1, the marker hasPixelSpacing
    		// checks for. A single zero component becomes 1.
    		if (newX.compareTo(0.0) == 0 && newY.compareTo(0.0) == 0) {
    			// set no pixel spacing in case of 00\00 
    			newX = -1.0;
    			newY = -1.0;
    		}
    			
        if (newX.compareTo(0d) == 0) {
            newX = 1d;
        }
        if (newY.compareTo(0d) == 0) {
            newY = 1d;
        }
        // With -1\-1 the ratio call below sees equal values and keeps the previous ratio.
        this.pixelSpacingX = newX;
        this.pixelSpacingY = newY;
        this.setPixelRatio(newX, newY);
    }

    public void setPixelRatio(final double x, final double y) {
        Double newX = Double.valueOf(x);
        Double newY = Double.valueOf(y);
        if (newX.compareTo(0d) == 0) {
            newX = 1d;
        }
        if (newY.compareTo(0d) == 0) {
            newY = 1d;
        }
        // Equal components return early, so the previous ratio is kept rather than reset to 1:1.
        if (newX.compareTo(newY) == 0) {
            return;
        }

        final boolean maximize = true;
        // The larger component is divided by the smaller one, and the smaller is set to 1. For
        // example, 0.2\0.4 gives ratio X 1 and Y 2, and 0.5\0.25 gives X 2 and Y 1.
        if (maximize) {
            if (newY.doubleValue() > newX.doubleValue()) {
                // go down newY and scale newX
                newY = Double.valueOf(newY.doubleValue() / newX.doubleValue());
                newX = Double.valueOf(1.0);
            } else {
                // go down newX and scale newY
                newX = Double.valueOf(newX.doubleValue() / newY.doubleValue());
                newY = Double.valueOf(1.0);
            }
        } else {
            if (newX.doubleValue() > newY.doubleValue()) {
                // go down newY and scale newX
                newY = Double.valueOf(newY.doubleValue() / newX.doubleValue());
                newX = Double.valueOf(1.0);
            } else {
                // go down newX and scale newY
                newX = Double.valueOf(newX.doubleValue() / newY.doubleValue());
                newY = Double.valueOf(1.0);
            }
        }

        this.setPixelRatioX(newX);
        this.setPixelRatioY(newY);
    }

    public double getTrueSizeZoomFactor() {
        // Millimetres per displayed pixel over millimetres per screen pixel. For example, spacing
        // 0.2, ratio 1 and a screen pixel of 0.25 mm give 0.8. The result is NaN when the screen
        // size is unknown or the image has no spacing.
        if (!Double.isNaN(ViewerConstants.SCREEN_PIXEL_SIZE_MM) && Double.compare(this.pixelSpacingX, -1d) != 0) {
            return this.pixelSpacingX / this.pixelRatioX
                    / ViewerConstants.SCREEN_PIXEL_SIZE_MM;
        }
        return Double.NaN;
    }

    public int getFrameOffset(final int index) {
        final int offset;
        if (memoryState == PixelDataState.DICOMPRE_MULTIFRAME
                || memoryState == PixelDataState.MULTIFRAME_EMBEDDED
                || memoryState == PixelDataState.MULTIFRAME) {
            // MULTIFRAME_EMBEDDED => offset == 0
            offset = 0;
        } else {
            // Only SINGLE_IMAGE, or any other state value, uses a packed offset, without
            // samplesPerPixel. For example, 512x512 at index 2 gives 524288.
            offset = imageHeight * imageWidth * index;
        }
        return offset;
    }

    public int getNumberOfFrames() {
        return numberOfFrames;
    }

    public int getNumberOfReceivedFrames() {
        int fd = 0;
        for (int i = 0; i < frameReceived.length; i++) {
            if (frameReceived[i]) {
                fd++;
            }
        }
        return fd;
    }

    public void setNumberOfFrames(final int numberOfFrames) {
        // Replaces all per-frame arrays, so states that shared them through the copy constructor
        // stop sharing. Only frame 0 keeps its rotation and flip and is marked decoded. The other
        // frames start at 0, unflipped, not decoded and not received. A count of 0 throws
        // ArrayIndexOutOfBoundsException at frameDecoded[0]; a negative count throws
        // NegativeArraySizeException.
        this.numberOfFrames = numberOfFrames;
        currentDecodedFrame = 0;
        frameDecoded = new boolean[numberOfFrames];
        frameDecoded[0] = true;
        frameReceived = new boolean[numberOfFrames];
        final int oldR = rotation[0];
        rotation = new int [numberOfFrames];
        rotation[0] = oldR;
        final boolean oldF = flipped[0];
        flipped = new boolean [numberOfFrames];
        flipped[0] = oldF;
    }

    /**
     * Resets the decoding state off all of the current frames.
     */
    public synchronized void resetFrameDecoded() {
        currentDecodedFrame = -1;
        // Clears all frames, including frame 0; -1 means no frame is decoded.
        frameDecoded = new boolean[numberOfFrames];
    }

    /**
     * If the pixels are decoded ALL decoded frames are set.
     */
    public synchronized void setAllFramesDecoded() {
        // Clearing first makes every setFrameDecoded call below see a change and reorient its
        // frame. For SINGLE_IMAGE, frame 0 is normally already marked decoded by
        // setNumberOfFrames, so it is not reoriented here.
        if (getMemoryState() != PixelDataState.SINGLE_IMAGE) {
            resetFrameDecoded();
        }
        for (int i = 0; i < numberOfFrames; i++) {
            setFrameDecoded(i, true);
        }
    }

    /**
     * Marks ALL frames as received.
     */
    public synchronized void setAllFramesReceived() {
        for (int i = 0; i < numberOfFrames; i++) {
            setFrameReceived(i, true);
        }
    }

    /**
     * -1 is the no-spacing marker set by setPixelSpacing for 0\0; only the X component is checked.
     */
    public boolean hasPixelSpacing() {
        return Double.compare(pixelSpacingX, -1d) != 0;
    }

    /**
     * Return always the current X pixelspacing. For credits the rotation is
     * checked and either getPixelSpacingX or getPixelSpacingY is returned.
     */
    public synchronized double getCurrentPixelSpacingX() {
        // When switchSize is true, the displayed axes are the original ones exchanged, so the X
        // and Y values swap.
        if (orientation.isQuarterTurn()) {
            return pixelSpacingY;
        }
        return pixelSpacingX;
    }

    /**
     * Return always the current X pixelradio. For credits the rotation is
     * checked and either getPixelRatioX or getPixelRatioY is returned.
     */
    public synchronized double getCurrentPixelRatioX() {
        if (orientation.isQuarterTurn()) {
            return pixelRatioY;
        }
        return pixelRatioX;
    }

    /**
     * Return always the current Y pixelradio. For credits the rotation is
     * checked and either getPixelRatioY or getPixelRatioX is returned.
     */
    public synchronized double getCurrentPixelRatioY() {
        if (orientation.isQuarterTurn()) {
            return pixelRatioX;
        }
        return pixelRatioY;
    }

    /**
     * Methode zur Umrechung eines Millimeters auf Pixel in X-Richtung
     * des Bildes, unter routinsierung eventueller Bildspiegelung/Bildrotation
     * und Berücksichtigung des PixelRatio !
     * @param length Länge in Millimeter (PixelSpacing-Einheit)
     * @return ganzzahlige Länge in Pixel (in X-Richtung des dargestellten Bilds)
     */
    public int calculateCurrentPixelFromSpaceX(final double length) {
        // Pixels equal millimetres times ratio over spacing, truncated toward zero. For example,
        // 10 mm at spacing 0.5 and ratio 1 gives 20.
        final double ratio = getCurrentPixelSpacingX()
                / getCurrentPixelRatioX();
        final int pixelLength = (int) (length / ratio);
        return pixelLength;
    }

    /**
     * Methode zur Umrechung eines Millimeters auf Pixel in Y-Richtung
     * des Bildes, unter routinsierung eventueller Bildspiegelung/Bildrotation
     * und Berücksichtigung des PixelRatio !
     * @param length Länge in Millimeter (PixelSpacing-Einheit)
     * @return ganzzahlige Länge in Pixel (in Y-Richtung des dargestellten Bilds)
     */
    public int calculateCurrentPixelFromSpaceY(final double length) {
        final double ratio = getCurrentPixelSpacingY()
                / getCurrentPixelRatioY();
        final int pixelLength = (int) (length / ratio);
        return pixelLength;
    }

    /**
     * Returns the current image width including any pixel ratio. The pixelratio
     * is applied here in the x-direction.
     */
    public synchronized double getCurrentImageWidthPixelRatio() {
        if (orientation.isQuarterTurn()) {
            return pixelRatioY * imageHeight;
        }
        return pixelRatioX * imageWidth;
    }

    /**
     * Returns the current image height including any pixel ratio. The pixelratio
     * is applied here in the y-direction.
     */
    public synchronized double getCurrentImageHeightWithPixelRatio() {
        if (orientation.isQuarterTurn()) {
            return pixelRatioX * imageWidth;
        }
        return pixelRatioY * imageHeight;
    }

    /**
     * Returns the current image width including any rotation depending on the
     * imagestate.
     */
    public synchronized int getCurrentImageWidth() {
        if (orientation.isQuarterTurn()) {
            return imageHeight;
        }
        return imageWidth;
    }

    /**
     * Returns the current image height including any rotation depending on the
     * imagestate.
     */
    public synchronized int getCurrentImageHeight() {
        if (orientation.isQuarterTurn()) {
            return imageWidth;
        }
        return imageHeight;
    }

    /**
     * Return always the current Y pixelspacing. For credits the rotation is
     * checked and either getPixelSpacingY or getPixelSpacingX is returned.
     */
    public synchronized double getCurrentPixelSpacingY() {
        if (orientation.isQuarterTurn()) {
            return pixelSpacingX;
        }
        return pixelSpacingY;
    }

    /**
     * Returns true if MultiFrame (frameCount>1), else returns false.
     */
    public boolean isMultiFrame() {
        return numberOfFrames > 1;
    }

    /**
     * Is this image reduced frame?
     */
    public synchronized boolean isReducedFrame() {
        if (numberOfFrames > 1) {
            // A multiframe image whose data holds exactly one frame's worth of values counts as
            // reduced. Data must be set here, or a NullPointerException follows.
            final int size = imageHeight * imageWidth;
            if (data.getCurrentLength() == size) {
                return true;
            }
        }
        return false;
    }

    public int getCurrentFrame() {
        return currentFrame;
    }

    public void setCurrentFrame(final int currentFrame) {
        // reset processed data
        processedData = null;
        processedDataRef = null;
        if (currentFrame >= numberOfFrames) {
            // log illegal setting with frame count exceeding, but still
            // use it as current
            LOGGER.error("setCurrentFrame("+currentFrame+") value >="+numberOfFrames);
        }
        this.currentFrame = currentFrame;
    }

    /**
     * Get the actual State of the Graphic Zoom and Object states
     */
    public synchronized Orientation getOrientation() {
        return orientation;
    }

    public synchronized void setOrientation(final Orientation orientation) {
        this.orientation = orientation;
    }

    /**
     * Takes the current (oriented) size, pixel ratio and pixel spacing values
     * as the original ones and resets the orientation.
     */
    public synchronized void resetOrientationValues() {
        // Both current values are read before either original is overwritten, since width and
        // height swap into each other. The orientation is reset last because the getters still
        // need it for the swap.
        final int currW = getCurrentImageWidth();
        final int currH = getCurrentImageHeight();
        imageWidth = currW;
        imageHeight = currH;

        final double currPixRatX = getCurrentPixelRatioX();
        final double currPixRatY = getCurrentPixelRatioY();
        pixelRatioX = currPixRatX;
        pixelRatioY = currPixRatY;

        final double currPixSpcX = getCurrentPixelSpacingX();
        final double currPixSpcY = getCurrentPixelSpacingY();
        pixelSpacingX = currPixSpcX;
        pixelSpacingY = currPixSpcY;

        orientation = Orientation.getDefault();
        // The buffers are now taken as the native orientation, so every frame's stored state goes
        // back to unrotated and unflipped.
        for (int n = 0; n < rotation.length; n++) {
            rotation[n] = 0;
            flipped[n] = false;
        }
    }

    public void resetOrientationForOverlayImageState() {
        // Only frame 0 is reset; other frames keep their stored orientation.
        rotation[0] = 0;
        flipped[0] = false;
    }

    public synchronized boolean isFrameDecoded(final int index) {
        // An index past the end is logged. For MULTIFRAME_EMBEDDED the answer comes from
        // currentDecodedFrame; otherwise the array access then throws
        // ArrayIndexOutOfBoundsException.
        if (index >= frameDecoded.length) {
            LOGGER.error("illegal frame index:" + index + " max=" + (frameDecoded.length - 1)); //$NON-NLS-1$ //$NON-NLS-2$
        }
        if (memoryState == PixelDataState.MULTIFRAME_EMBEDDED) {
            return currentDecodedFrame == index;
        }
        return frameDecoded[index];
    }

    public synchronized boolean isAllFrameDecoded() {
        // With MULTIFRAME_EMBEDDED only one frame is held, so not all frames count as decoded.
        if (memoryState == PixelDataState.MULTIFRAME_EMBEDDED) {
            return false;
        }
        for (int i = frameDecoded.length - 1; i >= 0; i--) {
            if (!frameDecoded[i]) {
                return false;
            }
        }
        return true;
    }

    public synchronized void setFrameDecoded(final int index, final boolean frameDecoded) {
        // Work happens only when the flag changes. Setting true again on an already decoded frame
        // leaves its orientation alone.
        if (this.frameDecoded[index] != frameDecoded) {
            this.frameDecoded[index] = frameDecoded;
            currentDecodedFrame = index;
            // A freshly decoded frame is first brought to the current orientation: flip, then
            // rotate from the resulting state. The flip uses the original width and height, and
            // the starting orientation is built with rotation 0, so the frame's stored rotation is
            // taken to be 0 at this point.
            if (frameDecoded) {
                int currWidth, currHeight;
                Orientation current = Orientation.of(false, 0);
                if (flipped[index] != orientation.isFlipped()) {
                    DicomImageGeometry.flipFrame(data, imageWidth, imageHeight, index,
                        1);
                    current = Orientation.of(true, 0);
                    flipped[index] = !flipped[index];
                }
                if (rotation[index] != orientation.getRotation()) {
                    // At 90 or 270 the target buffer is transposed, so the rotation gets the
                    // exchanged dimensions.
                    if (orientation.getRotation() == 90 || orientation.getRotation() == 270) {
                        currWidth = imageHeight;
                        currHeight = imageWidth;
                    } else {
                        currWidth = imageWidth;
                        currHeight = imageHeight;
                    }
                    rotation[index] = orientation.getRotation();
                    setFrameDecodedRotateFrame(index, current, currWidth, currHeight);
                }
            }
        }
        // Both calls run even when the flag did not change. For MULTIFRAME_EMBEDDED the flag is
        // cleared at once, so isFrameDecoded answers from currentDecodedFrame instead. The other
        // frames lose their stored orientation because only this frame is held in the data now.
        resetDecodeStatusForEmbeddedFrames(index);
        resetOrientationForOtherEmbeddedFrames(index);
    }

    private void setFrameDecodedRotateFrame(final int index, final Orientation current,
        final int currWidth, final int currHeight) {
        final Orientation currentOrientation = Orientation.of(
            orientation.isFlipped(), orientation.getRotation());

        if (currentOrientation.equals(current.rotateCounterClockwise())) {
            DicomImageGeometry.rotateFrame(data, currWidth, currHeight, index, 1);
        } else if (currentOrientation.equals(current.rotateClockwise())) {
            DicomImageGeometry.rotateFrame(data, currWidth, currHeight, index, 0);
        } else {
            DicomImageGeometry.rotateFrame(data, currWidth, currHeight, index, 1);
            DicomImageGeometry.rotateFrame(data, currHeight, currWidth, index, 1);
        }
    }

    private void resetDecodeStatusForEmbeddedFrames(final int index) {
        /*
         * For embedded frames only the current frame is held in memory,
         * so the decoded flag of this frame is reset.
         */
        if (memoryState == PixelDataState.MULTIFRAME_EMBEDDED) {
            frameDecoded[index] = false;
        }
    }

    private void resetOrientationForOtherEmbeddedFrames(final int index) {
        if (memoryState == PixelDataState.MULTIFRAME_EMBEDDED) {
            /*
             * Reset the frame after a new decoded embedded frame arrives
             */
            frameDecoded[index] = false;
            for (int f = 0; f < numberOfFrames; f++) {
                if (f != index) {
                    rotation[f] = 0;
                    flipped[f] = false;
                }
            }
        }
    }

    public synchronized void setFrameReceived(final int index, final boolean received) {
        this.frameReceived[index] = received;
    }

    public synchronized int getMemoryState() {
        return memoryState;
    }

    /**
     * Sets the memory state.
     */
    public synchronized void setMemoryState(final int newMemoryState) {
        memoryState = newMemoryState;
    }

    /**
     * Set the memory state without modifications on the data 
     * or other handling
     */
    public void setMemoryStateOnly(final int newMemoryState) {
        // Same assignment as setMemoryState, but without synchronization.
        memoryState = newMemoryState;
    }

    public Object getCurrentFrameData() {
        // Single-frame data types yield null.
        if (data instanceof PixelDataMultiFrameInt) {
            return ((PixelDataMultiFrameInt) data).getFrame(currentFrame);
        } else if (data instanceof PixelDataMultiFrameByte) {
            return ((PixelDataMultiFrameByte) data).getFrame(currentFrame);
        } else if (data instanceof PixelDataMultiFrameShort) {
            return ((PixelDataMultiFrameShort) data).getFrame(currentFrame);
        }
        return null;
    }

    /**
     * uid of this pixeldatastate.
     */
    public String getUID() {
        return uid;
    }

    /*
     * Following calculations are based on assumption, that first point is
     * (0, 0).
     */

    public double getCurrentDistanceX(final double pixelDistance) {
        final double currentPixelSpacingX = getCurrentPixelSpacingX();
        if (currentPixelSpacingX < 0) { // fallback
            return pixelDistance;
        }
        return pixelDistance * currentPixelSpacingX;
    }

    public double getCurrentDistanceY(final double pixelDistance) {
        final double currentPixelSpacingY = getCurrentPixelSpacingY();
        if (currentPixelSpacingY < 0) { // fallback
            return pixelDistance;
        }
        return pixelDistance * currentPixelSpacingY;
    }

    public double getUnrotatedDistanceX(final double pixelDistance) {
        if (pixelSpacingX < 0) { // fallback
            return pixelDistance;
        }
        return pixelDistance * pixelSpacingX;
    }

    public double getUnrotatedDistanceY(final double pixelDistance) {
        if (pixelSpacingY < 0) { // fallback
            return pixelDistance;
        }
        return pixelDistance * pixelSpacingY;
    }

    public double calulatePixelForDistanceX(final double zoom) {
        // Displayed pixels per unit: zoom over the current spacing, times the current ratio.
        return zoom / getCurrentPixelSpacingX() * getCurrentPixelRatioX();
    }

    public double calulatePixelForDistanceY(final double zoom) {
        return zoom / getCurrentPixelSpacingY() * getCurrentPixelRatioY();
    }

    public boolean isInImage(final int x, final int y) {
        return (x >= 0) && x < getCurrentImageWidth() && (y >= 0)
            && y < getCurrentImageHeight();
    }

    public boolean isInOriginalImage(final int x, final int y) {
        return (x >= 0) && x < getImageWidth() && (y >= 0)
            && y < getImageHeight();
    }

    /**
     * Returns the pixel value at the given location.
     * @param x x-value of the pixel
     * @param y y-value of the pixel
     * @param isRGB <code>true</code> for RGB pixel data
     * @param isUnsignedPixelData <code>true</code> in unsigned pixel data case
     * @return pixel value at given location; -1 if not defined
     */
    public synchronized int getPixelValue(final int x, final int y, final boolean isRGB,
            final boolean isUnsignedPixelData) {
        int offset;
        if (memoryState == PixelDataState.MULTIFRAME
                || memoryState == PixelDataState.SINGLE_IMAGE) {
            offset = currentFrame * imageWidth * imageHeight;
        } else {
            offset = 0;
        }
        // The orientation is updated before the index is built, because the index uses the current
        // width.
        updateOrientation(false);
        int pixelValue = -1;
        final int index = offset + x + y * getCurrentImageWidth();
        // A negative index leaves the result at -1.
        if (index >= 0) {
            pixelValue = data.getValue(index);
        }
        final int returnValue;
        if (isRGB) {
            returnValue = pixelValue;
        } else {
            if (data instanceof PixelDataByte
                || data instanceof PixelDataMultiFrameByte) {
                // Bytes are masked to 0..255 against sign extension. Unsigned data is then cut to
                // 16 bits, so a short of -1 reads as 65535.
                pixelValue &= 0x000000FF;
            }
            if (isUnsignedPixelData) {
                pixelValue &= 0x0000FFFF;
            }
            returnValue = pixelValue;
        }
        // Dynamic data is released after each single read.
        if (data.isDynamicContent()) {
            data.releaseDynamicData();
        }
        return returnValue;
    }

    public PixelData getProcessedData() {
        PixelData pixelData;
        // The strong reference wins. Otherwise the soft reference may have been cleared by the
        // garbage collector under memory pressure, which yields null.
        if (processedData != null) {
        	pixelData = processedData;
        } else if (processedDataRef != null) {
        	Object ref = processedDataRef.get();
        	if (ref != null) {
        		pixelData = (PixelData)ref;
        	} else {
        		pixelData = null;
        	}
        } else {
        	pixelData = null;
        }
        return pixelData;
    }

    public void setProcessedData(final PixelData processedData,
            final Object processingParameters) {
        this.processedData = processedData;
        this.processingParameters = processingParameters;
        processedDataRef = null;

        // Only results with parameters get a soft reference, so releaseProcessedData keeps them
        // reachable until memory runs short. Without parameters, releasing drops them entirely.
        if (processingParameters != null) {
        	processedDataRef = new SoftReference<PixelData> (processedData);
        }
    }

    public void releaseProcessedData(){
    	// The soft reference stays, so getProcessedData can still return the data until it is
    	// collected.
    	processedData = null;
    }
    
    public Object getProcessingParameters() {
        return processingParameters;
    }

    public boolean isCurrentlyUsedByCine() {
        return isCurrentlyUsedByCine;
    }

    public void setCurrentlyUsedByCine(final boolean isCurrentlyUsedByCine) {
        this.isCurrentlyUsedByCine = isCurrentlyUsedByCine;
    }

    /**
     * Allocates a fullsize memory for single/multiframe decompression, without
     * memory handling, using local memory management - and sets uncompressed
     * pixeldata to dicomobject Optional: In case there is already a single data
     * access in the dicom object, it reuses this area.
     *
     * @param data that has to receive the full buffer
     * @param dicom object whose pixel data element receives the buffer
     * @throws OutOfMemoryError in case memory cannot be allocated
     */
    public synchronized boolean allocateMemoryForSingleDecodedMultiframe(final PixelData data, final DicomObject dicom)
            throws OutOfMemoryError {
        final DicomElement dcmEle = dicom.getDicomElement(DicomTagNames.TAG_pixelData);
        final double size = (double)imageHeight * imageWidth * samplesPerPixel;
        // The memory estimate is two bytes per sample, in whole MB rounded down. For example,
        // 512x512 with one sample is 524288 bytes, which gives 0 MB; 2048x2048 with three samples
        // gives 24 MB.
        final long necessaryMemory = (long)(size * 2 / 1024 / 1024);
        if (!MemoryInformation.isMemoryAvailableInMB(necessaryMemory)) {
            return false;
        }
        // The element cast must match the data type, OB for byte data and OW for short data, or a
        // ClassCastException follows. Multiframe types are replaced by a fresh single-frame
        // buffer.
        if (data instanceof PixelDataByte) {
            allocateMemoryForSingleDecodedMultiframe (
                (PixelDataByte)data, (int)size, (ValueRepOB)dcmEle);
        } else if (data instanceof PixelDataShort) {
            allocateMemoryForSingleDecodedMultiframe (
                (PixelDataShort)data, (int)size, (ValueRepOW)dcmEle);
        } else if (data instanceof PixelDataInt) {
            allocateMemoryForSingleDecodedMultiframe (
                (PixelDataInt)data);
        } else if (data instanceof PixelDataMultiFrameByte) {
            allocateMemoryForSingleDecodedMultiframe((int)size, (ValueRepOB)dcmEle);
        } else if (data instanceof PixelDataMultiFrameShort) {
            allocateMemoryForSingleDecodedMultiframe((int)size, (ValueRepOW)dcmEle);
        } else if (data instanceof PixelDataMultiFrameInt) {
            allocateMemoryForSingleDecodedMultiframe();
        }
        // setData in the helpers sets SINGLE_IMAGE, so MULTIFRAME_EMBEDDED must be assigned after
        // them. All decoded flags are cleared because the buffer no longer holds any frame.
        resetFrameDecoded();
        memoryState = MULTIFRAME_EMBEDDED;
        return true;
    }

    private synchronized void allocateMemoryForSingleDecodedMultiframe(final PixelDataByte data,
            final int arraySize, final ValueRepOB dcmEle) {
        byte[] b = data.getData();
        // An existing array of the right length is reused and zeroed instead of reallocated. A
        // different length gets a new array.
        if (b != null && b.length == arraySize) {
            Arrays.fill(b, (byte)0);
        } else {
            b = new byte[arraySize];
        }
        data.setPixelData(b);
        // The same array backs both the pixel data and the DICOM element, so decoded pixels land
        // in both.
        dcmEle.setValue(b);
    }

    private synchronized void allocateMemoryForSingleDecodedMultiframe(final PixelDataShort data,
            final int arraySize, final ValueRepOW dcmEle) {
        short[] s = data.getData();
        if (s != null && s.length == arraySize) {
            Arrays.fill(s, (short)0);
        } else {
            s = new short[arraySize];
        }
        data.setPixelData(s);
        dcmEle.setValue(s);
    }

    private synchronized void allocateMemoryForSingleDecodedMultiframe(final PixelDataInt data) {
        // Int data and its allocation size ignore samplesPerPixel, and there is no DICOM element
        // to update.
        final int arraySize = imageHeight * imageWidth;
        int[] i = data.getData();
        if (i != null && i.length == arraySize) {
            Arrays.fill(i, 0);
        } else {
            i = new int[arraySize];
        }
        data.setPixelData(i);
    }

    private synchronized void allocateMemoryForSingleDecodedMultiframe(final int arraySize,
            final ValueRepOB dcmEle) {
        final byte[] b = new byte[arraySize];
        final PixelData multiFrameData = new PixelDataByte(b);
        dcmEle.setValue(b);
        setData(multiFrameData);
    }

    private synchronized void allocateMemoryForSingleDecodedMultiframe(final int arraySize,
            final ValueRepOW dcmEle) {
        final short[] s = new short[arraySize];
        final PixelData multiFrameData = new PixelDataShort(s);
        dcmEle.setValue(s);
        setData(multiFrameData);
    }

    private synchronized void allocateMemoryForSingleDecodedMultiframe() {
        final int arraySize = imageHeight * imageWidth;
        final int[] i = new int[arraySize];
        final PixelData multiFrameData = new PixelDataInt(i);
        setData(multiFrameData);
    }

    /**
     * Allocates a fullsize memory for multiframe decompression,
     * without memory handling.
     * @param pixelDataState with pixel data
     * @throws OutOfMemoryError if there is not enough memory for decoded pixeldata
     */
    public synchronized boolean allocateMemoryForDecodedFrames(final PixelDataState pixelDataState)
            throws OutOfMemoryError {
        final double size = 1.0D * imageHeight * imageWidth * samplesPerPixel;
        double frames = numberOfFrames;
        // For example, 512x512 with one sample and 100 frames is 52428800 bytes, which gives 50
        // MB.
        final long necessaryMemory = (long)(size * frames * 2 / 1024 / 1024);
        if (!MemoryInformation.isMemoryAvailableInMB(necessaryMemory)) {
            return false;
        }
        int arraySize = (int)size;
        int arrayFrames = (int)frames;
        // The element type is taken from the given state's data. Other types leave that data
        // unchanged, while this state still becomes MULTIFRAME.
        data = pixelDataState.getPurePixelData();
        if (data instanceof PixelDataByte) {
            final byte[][] b = new byte [arrayFrames][arraySize];
            data = new PixelDataMultiFrameByte(b, arraySize, arrayFrames);
        } else if (data instanceof PixelDataShort) {
            final short[][] b = new short[arrayFrames][arraySize];
            data = new PixelDataMultiFrameShort(b, arraySize, arrayFrames);
        } else if (data instanceof PixelDataInt) {
            arraySize = imageHeight * imageWidth;
            final int[][] b = new int[arrayFrames][arraySize];
            data = new PixelDataMultiFrameInt(b, arraySize, arrayFrames);
        }
        // The given state receives the buffer through setData, which sets its memory state to
        // SINGLE_IMAGE. This state is set to MULTIFRAME afterwards, so passing this state itself
        // still ends in MULTIFRAME.
        pixelDataState.setData(data);
        resetFrameDecoded();
        memoryState = PixelDataState.MULTIFRAME;
        return true;
    }
    
    /**
     * Takes over the pixel data, frame and orientation state of the given
     * pixel data state.
     * @param pdsWithPixelData of the current transient captured image
     * @param hasActiveCapture is <code>true</code> if a real capture goes on
     */
    public void applyDicomPrePixelDataState (PixelDataState pdsWithPixelData, boolean hasActiveCapture) {
        data = pdsWithPixelData.data;
        memoryState = pdsWithPixelData.memoryState;
        // setNumberOfFrames runs first because it resets currentDecodedFrame and the per-frame
        // arrays, which are then overwritten with the source's. Afterwards the arrays are shared
        // with the source.
        setNumberOfFrames(pdsWithPixelData.numberOfFrames);
        imageWidth = pdsWithPixelData.imageWidth;
        imageHeight = pdsWithPixelData.imageHeight;
        frameDecoded = pdsWithPixelData.frameDecoded;
        frameReceived = pdsWithPixelData.frameReceived;
        currentDecodedFrame = pdsWithPixelData.currentDecodedFrame;
        if (!hasActiveCapture) {
            currentFrame = pdsWithPixelData.currentFrame; // in active capture the current frame is already set!
        }
        // Orientation is copied, while rotation and flipped are shared, matching the shared data
        // whose buffers they describe.
        orientation = new Orientation(pdsWithPixelData.getOrientation());
        rotation = pdsWithPixelData.rotation;
        flipped = pdsWithPixelData.flipped;
    }

    @Override
    public String toString() {
        return "PixelDataState [data=" + data + "]";
    }

    /**
     * Get the samples per pixel
     */
    public int getSamplesPerPixel() {
        return samplesPerPixel;
    }
    
    /**
     * Sets the samples per pixel.
     */
    public void setSamplesPerPixel(final int samplesPerPixel) {
        this.samplesPerPixel = samplesPerPixel;
    }

}
