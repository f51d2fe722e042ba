package com.fenvonor.jiveX.viewer.components.interact;

import com.fenvonor.dicomTk.imaging.render.VisibleImageState;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.jiveX.tools.swing.cursor.ViewerMouseCursor;
import com.fenvonor.jiveX.viewer.MouseActions;
import com.fenvonor.jiveX.viewer.components.annotation.MagniglassInteraction;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/** <p/>
 * Glass pane of the viewer frame on which the magnifying lens is drawn: a frame of lensWidth x
 * lensHeight at lensPosition (glass pane space) that shows the area of the viewport under its
 * centre, magnified by zoom, with the resize handle at its bottom-right corner.
 */
public class ToolGlassPane extends JComponent implements ToolListener {

    private static final double DEFAULT_ZOOM = 2.0;
    private static final double MIN_ZOOM = 1.0;

    private final Container contentPane;
    private MagniglassInteraction interaction;

    private Point lensPosition = null;
    private int lensWidth = DEFAULT_FRAME_SIZE;
    private int lensHeight = DEFAULT_FRAME_SIZE;

    private ImageViewport viewport = null;
    private MouseActions.MouseAction mouseAction = MouseActions.MouseAction.PAN;
    private boolean dragging = false;
    private double zoom = DEFAULT_ZOOM;
    /** The window last set on the image under the lens. */
    private DicomWindow window = null;

    /** The magnified content of the lens, rendered by updateImage(). */
    private BufferedImage lensImage = null;

    public ToolGlassPane(Container contentPane, MagniglassInteraction interaction) {
        this.contentPane = contentPane;
        this.interaction = interaction;
        setOpaque(false);
        initialize();
    }

    /**
     * Starts a new lens session: no lens placed, default size (following the UI scale of the
     * interaction) and zoom, PAN mode and the magnifier cursor.
     */
    public void initialize() {
        float scale = interaction != null ? interaction.getScale() : 1.0f;
        lensPosition = null;
        lensWidth = (int) (DEFAULT_FRAME_SIZE * scale);
        lensHeight = (int) (DEFAULT_FRAME_SIZE * scale);
        viewport = null;
        lensImage = null;
        dragging = false;
        zoom = DEFAULT_ZOOM;
        setMouseAction(MouseActions.MouseAction.PAN);
    }

    public void setInteraction(MagniglassInteraction interaction) {
        this.interaction = interaction;
    }

    public Point getLensPosition() {
        return lensPosition;
    }

    public void setLensPosition(Point lensPosition) {
        this.lensPosition = lensPosition;
    }

    public int getLensWidth() {
        return lensWidth;
    }

    public int getLensHeight() {
        return lensHeight;
    }

    public void setLensSize(int width, int height) {
        this.lensWidth = width;
        this.lensHeight = height;
        updateImage();
    }

    public ImageViewport getViewport() {
        return viewport;
    }

    /**
     * Sets the viewport shown in the lens and renders its magnified image again; null clears the
     * lens content.
     */
    public void setViewport(ImageViewport viewport) {
        this.viewport = viewport;
        updateImage();
    }

    public MouseActions.MouseAction getMouseAction() {
        return mouseAction;
    }

    /**
     * Resizing shows the resize cursor, every other mode the magnifier cursor.
     */
    public void setMouseAction(MouseActions.MouseAction mouseAction) {
        this.mouseAction = mouseAction;
        if (mouseAction == MouseActions.MouseAction.RESIZE_MAGNIGLASS) {
            setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
        } else {
            setCursor(ViewerMouseCursor.getMagniGlassCursor());
        }
    }

    /**
     * While the lens is dragged, it is painted from the viewport directly, so it follows the mouse.
     */
    public void setDragging(boolean dragging) {
        this.dragging = dragging;
        if (!dragging) {
            updateImage();
        }
    }

    /**
     * Sets the window of the image under the lens; the viewport is painted again with it, and the
     * lens shows what the viewport paints.
     */
    public void setWindow(DicomWindow window) {
        this.window = window;
        if (viewport != null) {
            viewport.repaint();
        }
    }

    /**
     * @return the view of the viewport's image under the lens: its display transform and its
     *         rendered pixels
     */
    public LensView getViewState() {
        return new LensView(viewport == null ? null : viewport.getModel().getImageState());
    }

    /**
     * The view the lens magnifies: the zoom of the image state's display area as a transform,
     * and the rendered pixels of the image state.
     */
    public static class LensView {

        private final ImageState state;

        LensView(ImageState state) {
            this.state = state;
        }

        public AffineTransform getTransform() {
            double scale = state == null ? 1.0 : state.getDisplayArea().getZoom();
            return AffineTransform.getScaleInstance(scale, scale);
        }

        public VisibleImageState getPixels() {
            return state == null ? null : state.getPixelView().getRenderer();
        }
    }

    public double getZoom() {
        return zoom;
    }

    public void setZoom(double zoom) {
        this.zoom = zoom;
    }

    public double getMinZoom() {
        return MIN_ZOOM;
    }

    /** Back to the default magnification. */
    public void resetView() {
        zoom = DEFAULT_ZOOM;
    }

    /** The lowest magnification: the lens shows the viewport's area at its own size. */
    public void fitView() {
        zoom = MIN_ZOOM;
    }

    /**
     * Keeps the lens over the content pane: a lens moved past an edge is pushed back so that its
     * whole frame, and with it the resize handle, stays visible. A moved lens is rendered again.
     */
    public void updateBounds() {
        if (lensPosition == null) {
            return;
        }
        Rectangle area = SwingUtilities.convertRectangle(contentPane.getParent(), contentPane.getBounds(), this);
        int x = Math.max(area.x, Math.min(lensPosition.x, area.x + area.width - lensWidth));
        int y = Math.max(area.y, Math.min(lensPosition.y, area.y + area.height - lensHeight));
        if (x != lensPosition.x || y != lensPosition.y) {
            lensPosition.x = x;
            lensPosition.y = y;
            updateImage();
        }
    }

    /**
     * Renders the lens content again: the viewport's painting around the point under the lens
     * centre, scaled by zoom, then repaints the pane.
     */
    public void updateImage() {
        lensImage = (lensPosition == null || viewport == null) ? null : renderLens();
        repaint();
    }

    private BufferedImage renderLens() {
        if (lensWidth <= 0 || lensHeight <= 0) {
            return null;
        }
        BufferedImage image = new BufferedImage(lensWidth, lensHeight, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = image.createGraphics();
        paintMagnified(g2);
        g2.dispose();
        return image;
    }

    /**
     * Paints the viewport into g (lens space, origin at the lens top-left), the lens centre
     * mapped to the viewport point under it, magnified by zoom.
     */
    private void paintMagnified(Graphics2D g2) {
        Point centre = SwingUtilities.convertPoint(this,
                new Point(lensPosition.x + lensWidth / 2, lensPosition.y + lensHeight / 2), viewport);
        g2.setClip(0, 0, lensWidth, lensHeight);
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g2.translate(lensWidth / 2.0, lensHeight / 2.0);
        g2.scale(zoom, zoom);
        g2.translate(-centre.x, -centre.y);
        viewport.paint(g2);
    }

    protected void paintComponent(Graphics g) {
        if (lensPosition == null) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g.create(lensPosition.x, lensPosition.y, lensWidth, lensHeight);
        try {
            if (viewport != null) {
                if (dragging || lensImage == null) {
                    Graphics2D live = (Graphics2D) g2.create();
                    try {
                        paintMagnified(live);
                    } finally {
                        live.dispose();
                    }
                } else {
                    g2.drawImage(lensImage, 0, 0, null);
                }
            }
            HitTester.drawFrame(g2, this);
        } finally {
            g2.dispose();
        }
    }
}
