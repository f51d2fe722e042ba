package com.fenvonor.dicomTk.imaging.render;

import com.fenvonor.dicomTk.imaging.calibration.Calibration;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.util.DicomByteUtils;
import com.fenvonor.imageio.processing.InterpolationMode;
import com.fenvonor.imageio.processing.interpolation.InterpolationUtils;
import com.fenvonor.tools.arraycache.ArrayCache;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.system.OSVersion;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.SwingUtilities;

/**
 * Base for render targets backed by a buffered image: holds the image buffer,
 * interpolation mode, LUT, fill color, visibility and busy state.
 *
 * <p>{@link #render(ImageState, int, Color)} delegates to
 * {@link #renderWith} which dispatches a {@link RenderRequest}.
 */
public abstract class VisibleImageState implements RenderTarget {

    static private Logger logger =
            LoggerFactory.getInstance("jx.vb.VisibleImageState");
    /**
     * Read once at class load: true if the disable property is set, or on Apple systems unless the
     * enable property is set.
     */
    static private boolean disabled =
            Boolean.getBoolean("jivex.imagestategraphics.disabled") ||
                    ((OSVersion.isApple()) && !Boolean.getBoolean("jivex.imagestategraphics.enabled"));
    public static final ArrayCache firstLock = new ArrayCache();
    public static final ArrayCache secondLock = new ArrayCache();
    /**
     * Visibility flag of the image.
     */
    protected boolean visible = true;
    /**
     * The image buffer itself. This is null until a buffer has been created.
     */
    protected ImageHolder buffer = null;
    /**
     * Interpolation mode of the last render call.
     */
    private InterpolationMode interpolation = InterpolationMode.PIXEL_REPLICATION;
    /**
     * LUT of the last render call.
     */
    private Calibration lut = null;
    /**
     * Fill color set during the last render call.
     */
    private Color fillColor;
    /**
     * Nonzero means busy; failed renders and updates increment it and a successful render resets
     * it to 0.
     */
    protected int lockCount = 0;
    /**
     * Consecutive pollIdle calls made while busy, capped at 2.
     */
    private int idleFrames = 0;
    /**
     * When set, the subclass render and update paths force a failure (index exception, null state
     * or null data) to exercise their error handling.
     */
    public boolean injectIndexFailure = false;
    public boolean injectStateFailure = false;
    public boolean injectDataFailure = false;
    /**
     * Zoom mode of the image at the last render call.
     */
    private Interpolation compatibilityMode = Interpolation.COMPATIBLE;

    /**
     * Destroys the current buffer and creates a new one of the given size.
     */
    private void recreateBuffer(final int width, final int height) {
        // The old buffer is released before its replacement is created, so two full-size buffers
        // are not held at once.
        destroy();
        final BufferedImage bi = createBuffer(width, height);
        this.buffer = new ImageHolder(bi);
    }

    /**
     * Releases the image buffer.
     */
    public synchronized void destroy() {
        if (buffer == null) {
            return;
        }
        // Only logs; off the event dispatch thread the buffer is still released.
        if (logger.debugIsEnabled() && !SwingUtilities.isEventDispatchThread()) {
            try {
                throw new Exception("destroy not in event dispatcher thread");
            } catch (final Exception e) {
                // Logs the stack trace of the caller.
                logger.debug(e, e);
            }
        }
        buffer.release();
        buffer = null;
    }

    /**
     * Creates a new buffer of the current image size.
     *
     * @return The new buffer, null if there is no current buffer.
     */
    public BufferedImage snapshot() {
        if (buffer == null) {
            return null;
        }
        // Only the size is taken from the current buffer; this method copies no pixels.
        final BufferedImage copy = createBuffer(getImageWidth(), getImageHeight());
        return copy;
    }

    /**
     * Passes a {@link RenderRequest} to the renderer of its render mode.
     */
    private static void dispatchRequest(final RenderRequest rr) throws Exception {
        RendererFactory.getRenderer(rr.getRenderMode()).render(rr);
    }

    boolean isTransformed(final ImageState image) {
        return !InterpolationUtils.isIdentity(image.getTransform());
    }

    /**
     * Maps an interpolation mode to its variant for transformed images.
     */
    InterpolationMode toTransformedMode(InterpolationMode mode) {
        // Unsupported modes are logged and mapped to UNDEFINED instead of throwing.
        InterpolationMode transform = InterpolationMode.UNDEFINED;
        switch (mode) {
            case PIXEL_REPLICATION:
                transform = InterpolationMode.PIXEL_REPLICATION_TRANSFORM;
                break;
            case LANCZOS:
                transform = InterpolationMode.LANCZOS_TRANSFORM;
                break;
            case BICUBIC_HERMITE:
                transform = InterpolationMode.BICUBIC_HERMITE_TRANSFORM;
                break;
            case BICUBIC_BSPLINE:
                transform = InterpolationMode.BICUBIC_BSPLINE_TRANSFORM;
                break;
            case BILINEAR:
                transform = InterpolationMode.BILINEAR_TRANSFORM;
                break;
            default:
                logger.error("Unsupported image interpolation mode for transformed images: " + mode);
        }
        return transform;
    }

    /**
     * Renders the image with the interpolation mode and LUT of the last call.
     *
     * @param image The whole image.
     * @param color The fill color, or null to derive it from the image.
     * @throws Exception If anything goes wrong when updating the data buffer.
     */
    public void render(final ImageState image, final int frame, final Color color)
            throws Exception {
        // Before the first renderWith call this uses PIXEL_REPLICATION and a null LUT.
        renderWith(image, frame, color, interpolation, lut);
    }

    @Override
    public void renderWith(final ImageState image, final int frame, final Color color,
                           final InterpolationMode interpolation, final Calibration lut)
            throws Exception {
        final DisplayAreaState displayArea = image.getDisplayArea();
        final Dimension screenSize = displayArea.getScreenSize();
        try {
            // A new buffer is made only when none exists or the screen size changed; its old
            // content is lost.
            if (needsResize(screenSize)) {
                recreateBuffer(screenSize.width, screenSize.height);
            }
        } catch (final Exception e) {
            throw e;
        }
        final Rectangle r = displayArea.getViewRectangle(isTransformed(image));
        // Without an explicit color, the fill is white for a ready, non-inverted image and black
        // otherwise.
        final Color bg = color != null ? color : ((image.getDicomImage().isMonochrome1() && !image.getDicomImage().isInverted()) ? Color.white : Color.black);
        fillColor = bg;
        if (disabled && this instanceof VisibleImageStateByte) {
            if (getPixelBuffer() instanceof byte[]) {
                // The int branch writes the luminance into the three low bytes with alpha 0, e.g.
                // luminance 0x80 gives 0x808080.
                Arrays.fill((byte[]) getPixelBuffer(), (byte) (DicomByteUtils.luminance(bg) & 0xff));
            } else {
                final int[] ibuf = (int[]) getPixelBuffer();
                final int argb = DicomByteUtils.luminance(bg) & 0xff;
                Arrays.fill(ibuf, argb | argb << 8 | (argb << 16));
            }
        } else {
            // Clears the area around the image rectangle.
            final Graphics2D g = getGraphics();
            try {
                if (g != null) {
                    clearOutside(g, r, screenSize, bg);
                }
            } catch (final Exception e) {
                throw e;
            }
        }
        // Stored before dispatch so the request carries this image's zoom mode.
        compatibilityMode = image.getZoomMode();
        dispatchRequest(new RenderRequest(this, image, frame, r, interpolation,
                lut, getCompatibilityMode()));
        // Stored only after a successful dispatch; if dispatch throws, render keeps the previous
        // mode and LUT.
        this.interpolation = interpolation;
        this.lut = lut;
    }

    protected boolean needsResize(final Dimension size) {
        if (buffer == null) {
            return true;
        }
        final BufferedImage image = buffer.getImage();
        final int ww = image.getWidth();
        final int hh = image.getHeight();
        return ww != size.width || hh != size.height;
    }

    /**
     * Returns the image height in pixels.
     */
    public int getImageHeight() {
        if (buffer == null) {
            return -1;
        }
        return buffer.getImage().getHeight();
    }

    /**
     * Returns the image width in pixels.
     */
    public int getImageWidth() {
        if (buffer == null) {
            return -1;
        }
        return buffer.getImage().getWidth();
    }

    @Override
    public boolean isEmpty() {
        return getImageWidth() == -1 || getImageHeight() == -1 || buffer == null;
    }

    /**
     * Returns the current image, or null if there is no buffer.
     */
    @Override
    public BufferedImage getImage() {
        if (buffer == null) {
            return null;
        }
        return buffer.getImage();
    }

    /**
     * Returns the drawing reference onto the current image, or null if there is no buffer.
     */
    public Graphics2D getGraphics() {
        if (buffer == null) {
            return null;
        }
        return buffer.getGraphics();
    }

    /**
     * Returns the interpolation mode used in the last render call.
     */
    public InterpolationMode getInterpolation() {
        return interpolation;
    }

    public Calibration getLut() {
        return lut;
    }

    /**
     * Returns the filling color that was set during the last render process.
     */
    @Override
    public Color getFillColor() {
        return fillColor;
    }

    @Override
    public Color getDefaultColor() {
        return Color.BLACK;
    }

    // Fills the area outside the image rectangle with the given color.

    private static void clearOutside(final Graphics2D g, final Rectangle r, final Dimension d,
                                     final Color bg) {
        // Left and right strips span the full height; top and bottom strips span only the image
        // width, so corners are cleared once. Example: screen 100x100, r=(10,20,50,40) clears x
        // 0..10 and 60..100 fully, then y 0..20 and 60..100 between x 10 and 60.
        final int left = r.x;
        final int top = r.y;
        final int right = left + r.width;
        final int bottom = top + r.height;
        final Color oldbg = g.getBackground();
        g.setBackground(bg);
        try {
            if (left > 0) {
                g.clearRect(0, 0, left, d.height);
            }
            if (right < d.width) {
                g.clearRect(right, 0, d.width - right, d.height);
            }
            if (top > 0) {
                g.clearRect(left, 0, r.width, top);
            }
            if (bottom < d.height) {
                g.clearRect(left, bottom, r.width, d.height - bottom);
            }
        } finally {
            // Restored in finally so the graphics keep the caller's background even if clearing
            // throws.
            g.setBackground(oldbg);
        }
    }

    /**
     * Returns the visibility mode.
     * @see #visible
     */
    public boolean getVisible() {
        return visible;
    }

    /**
     * Changes visibility mode.
     * @see #visible
     */
    public void setVisible(final boolean v) {
        this.visible = v;
    }

    public boolean hasBuffer() {
        return buffer != null;
    }

    public void setImage(final BufferedImage image) {
        // Requires an existing buffer; call only when hasBuffer() is true.
        buffer.setImage(image);
    }

    /**
     * Arrays of other element types are left untouched.
     */
    protected static void zeroArray(final Object ob) {
        if (ob == null) {
            return;
        }
        if (ob instanceof byte[]) {
            final byte[] b = (byte[]) ob;
            final int len = b.length;
            for (int i = 0; i < len; i++) {
                b[i] = 0;
            }
        } else if (ob instanceof short[]) {
            final short[] s = (short[]) ob;
            final int len = s.length;
            for (int i = 0; i < len; i++) {
                s[i] = 0;
            }
        } else if (ob instanceof int[]) {
            final int[] s = (int[]) ob;
            final int len = s.length;
            for (int i = 0; i < len; i++) {
                s[i] = 0;
            }
        }
    }

    /**
     * Returns whether this image state is marked busy.
     */
    @Override
    public boolean isBusy() {
        return lockCount != 0;
    }


    /**
     * Marks this image state busy once more.
     */
    public void beginBusy() {
        lockCount++;
    }

    /**
     * The first two polls while busy return false; the third and later return true. Any poll while
     * not busy resets the count.
     */
    public boolean pollIdle() {
        if (isBusy()) {
            if (idleFrames < 2) {
                ++idleFrames;
            } else {
                return true;
            }
        } else {
            // Not busy: begin counting all over again.
            idleFrames = 0;
        }
        return false;
    }

    public Interpolation getCompatibilityMode() {
        return compatibilityMode;
    }
}
