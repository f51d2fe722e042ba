/*
 * Builds the square thumbnail image for one ImageNodeModel cell. render sets the cell and inner
 * clip squares from the model's border width. It rescales the model's icon into the clip square,
 * stores the result back in the model's overlay icon, and draws that image. On top it draws the
 * status icons, a caption and a border, plus a translucent background layer when the italic flag
 * is set. The nine status icons are static and loaded once per class. Each render call overwrites
 * the instance fields imageBounds, clipBounds and cellData, which every private draw method reads,
 * so these methods only work after render has set them.
 */
package com.fenvonor.jiveX.viewer.components.tree.cell.paint;

import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.jiveX.viewer.components.tree.node.model.ImageNodeModel;
import com.fenvonor.jiveX.viewer.components.tree.style.ColorSettings;
import com.fenvonor.jiveX.viewer.components.tree.style.ModeSettings;
import com.fenvonor.jiveX.viewer.components.tree.style.StrokeSettings;
import com.fenvonor.tools.imaging.ImageCreator;
import com.fenvonor.tools.text.TextRenderer;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.VolatileImage;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class NodeIconPainter {

    /**
     * Bundle the static initializer reads every status icon from.
     */
    private static final IconResourceManager resources = ResourceCache.getBundle(ResourcePath.VB_JIVEX_RV);

    /**
     * Filled once by the static initializer with converted copies of the bundle icons. Each is
     * drawn only when its model flag is set.
     */
    private static BufferedImage brokenIcon = null, completeIcon = null, loadIcon = null, penIcon = null,
            screenshotIcon = null, multiframeIcon = null, movieIcon = null, keyImageIcon = null, timeSeriesIcon = null;

    /**
     * Returns null for null and a BufferedImage unchanged. A VolatileImage becomes its snapshot.
     * Any other image is drawn into a translucent image made for the default screen, so its width
     * and height must already be known (getWidth(null) gives -1 while loading). That is why the
     * static block waits for loading before converting.
     */
    private static BufferedImage toBufferedImage(Image image) {
        if (image == null) {
            return null;
        }
        if (image instanceof BufferedImage) {
            return (BufferedImage) image;
        }
        if (image instanceof VolatileImage) {
            return ((VolatileImage) image).getSnapshot();
        }
        // getDefaultScreenDevice needs a display and throws HeadlessException in a headless
        // environment.
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice gs = ge.getDefaultScreenDevice();
        GraphicsConfiguration gc = gs.getDefaultConfiguration();
        BufferedImage bimage = gc.createCompatibleImage(image.getWidth(null), image.getHeight(null), Transparency.TRANSLUCENT);
        Graphics g = bimage.getGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return bimage;
    }

    // loads the status icons and waits until they are fully available
    static {
        // MediaTracker needs a Component, so a throwaway JPanel serves. Each icon gets its own ID,
        // and waitForAll waits for all nine of them.
        MediaTracker tracker = new MediaTracker(new JPanel());
        Image broken1 = ((ImageIcon) resources.getIcon("broken")).getImage();
        tracker.addImage(broken1, 0);
        Image complete1 = ((ImageIcon) resources.getIcon("complete")).getImage();
        tracker.addImage(complete1, 1);
        Image load1 = ((ImageIcon) resources.getIcon("CMD_LOAD_1")).getImage();
        tracker.addImage(load1, 2);
        Image pen1 = ((ImageIcon) resources.getIcon("pen")).getImage();
        tracker.addImage(pen1, 3);
        Image screenshot1 = ((ImageIcon) resources.getIcon("CMD_SCREENSHOT")).getImage();
        tracker.addImage(screenshot1, 4);
        // getSmallIcon is used for the multiframe and key image icons and needs no ImageIcon cast,
        // unlike the getIcon calls.
        Image multiframe1 = resources.getSmallIcon("MULTIFRAME").getImage();
        tracker.addImage(multiframe1, 5);
        Image movie1 = ((ImageIcon) resources.getIcon("movieicon")).getImage();
        tracker.addImage(movie1, 6);
        Image keyImage1 = resources.getSmallIcon("keyimage").getImage();
        tracker.addImage(keyImage1, 7);
        Image timeSeries1 = ((ImageIcon) resources.getIcon("CMD_CREATE_TIME_SERIES")).getImage();
        tracker.addImage(timeSeries1, 8);
        try {
            tracker.waitForAll();
        } catch (InterruptedException e) {
        }
        brokenIcon = toBufferedImage(broken1);
        completeIcon = toBufferedImage(complete1);
        loadIcon = toBufferedImage(load1);
        penIcon = toBufferedImage(pen1);
        screenshotIcon = toBufferedImage(screenshot1);
        multiframeIcon = toBufferedImage(multiframe1);
        movieIcon = toBufferedImage(movie1);
        keyImageIcon = toBufferedImage(keyImage1);
        timeSeriesIcon = toBufferedImage(timeSeries1);
    }

    /**
     * imageBounds is the whole cell square at the origin, and clipBounds is the centred inner
     * square that holds the picture and icons. Both start as 1x1 and are replaced in computeBounds
     * on every render.
     */
    private Rectangle imageBounds = new Rectangle(1, 1),
            clipBounds = new Rectangle(1, 1);
    /**
     * Model of the cell being rendered. It is set at the start of render and read by all draw
     * methods.
     */
    private ImageNodeModel cellData = null;

    /**
     * A null model gives a 1x1 image from ImageCreator. Otherwise the steps run in a fixed order.
     * refreshImage must run before the overlay icon is read, because it may replace that icon. The
     * border is drawn after the content so it lies on top. The italic-flag background is drawn
     * last, so it tints everything already painted.
     */
    public BufferedImage render(ImageNodeModel state) {
        if (state == null) {
            return ImageCreator.createImage(1, 1);
        }
        cellData = state;
        // The inner square is 8 pixels narrower than the cell. Example: border width 100 gives a
        // 100x100 image and a 92x92 clip square offset by (100-92)/2 = 4, so it sits at (4,4).
        computeBounds(state.getBorderWidth().getValue() - 8, state.getBorderWidth().getValue());
        BufferedImage buffer = ImageCreator.createImage(imageBounds.width, imageBounds.height);
        Graphics2D g2d = buffer.createGraphics();
        g2d.setRenderingHints(TextRenderer.qualityHints);
        refreshImage();
        drawImage(g2d, toBufferedImage(state.getOverlayIcon().getValue()));
        drawContent(g2d);
        drawBorder(g2d);
        if (state.getItalic().getValue()) {
            drawBackground(g2d);
        }
        g2d.dispose();
        return buffer;
    }

    /**
     * Both rectangles are squares, with height copied from width. The clip square is centred by
     * integer halving of the size difference.
     */
    private void computeBounds(int clip, int img) {
        imageBounds.x = 0;
        imageBounds.y = imageBounds.x;
        imageBounds.width = img;
        imageBounds.height = imageBounds.width;
        int off = (img - clip) / 2;
        clipBounds.x = off;
        clipBounds.y = clipBounds.x;
        clipBounds.width = clip;
        clipBounds.height = clipBounds.width;
    }

    // rescales the source icon when the size or the icon itself has changed
    private void refreshImage() {
        Image icon = cellData.getIcon().getValue();
        if (icon == null) {
            return;
        }
        Image scaled = cellData.getOverlayIcon().getValue();
        // The image is rescaled when there is no cached scaled image, when its width no longer
        // matches the clip width, or when the icon is flagged as changed. If none of these holds,
        // the cached image is reused unchanged.
        if (scaled == null || scaled.getWidth(null) != clipBounds.width || cellData.getIcon().isChanged()) {
            // Math.max keeps the buffer at least 1x1 even when the clip size is zero or negative,
            // which happens with a border width of 8 or less.
            BufferedImage buffer = ImageCreator.createImage(Math.max(1, clipBounds.width), Math.max(1, clipBounds.height));
            Graphics g = buffer.createGraphics();
            g.drawImage(icon, 0, 0, clipBounds.width, clipBounds.height, null);
            g.dispose();
            // The scaled copy is kept in the model's overlay icon, which render then draws and
            // later renders test for reuse.
            cellData.getOverlayIcon().setValue(buffer);
        }
    }

    private void drawImage(Graphics2D g2d, BufferedImage scaled) {
        // Draws the cached image at its own size at the clip origin. Anything outside the clip
        // square is cut off.
        g2d.setClip(clipBounds);
        g2d.drawImage(scaled, clipBounds.x, clipBounds.y, null);
    }

    private void drawContent(Graphics2D g2d) {
        g2d.setClip(clipBounds);
        drawTopLeftIcons(g2d);
        drawBottomRightIcons(g2d);
        // The caption is drawn only when the text is non-null and not blank after trimming.
        if (cellData.getText().getValue() != null && !cellData.getText().getValue().trim().isEmpty()) {
            drawCaption(g2d);
        }
    }

    /**
     * Icons run left to right from 4 pixels inside the clip corner, and each one moves x on by its
     * width plus 4. Example: with the clip at x=4 and 16-pixel icons, the first sits at x=8 and
     * the second at x=28. The multiframe icon ignores this running x and is pinned to the
     * top-right corner.
     */
    private void drawTopLeftIcons(Graphics2D g2d) {
        int x = clipBounds.x + 4;
        int y = clipBounds.y + 4;
        int spacing = Math.max(4, 4);
        if (cellData.getSelected().getValue()) {
            x = drawIconLeft(g2d, brokenIcon, x, y, spacing);
        }
        if (cellData.getExpanded().getValue()) {
            x = drawIconLeft(g2d, completeIcon, x, y, spacing);
        }
        if (cellData.getEditable().getValue()) {
            x = drawIconLeft(g2d, loadIcon, x, y, spacing);
        }
        if (cellData.getDraggable().getValue()) {
            x = drawIconLeft(g2d, penIcon, x, y, spacing);
        }
        if (cellData.getFocusable().getValue()) {
            x = drawIconLeft(g2d, screenshotIcon, x, y, spacing);
        }
        if (cellData.getHighlighted().getValue()) {
            x = clipBounds.x + clipBounds.width - spacing - multiframeIcon.getWidth();
            drawIconLeft(g2d, multiframeIcon, x, y, spacing);
        }
    }

    /**
     * Icons are placed right to left. x and y mark the bottom-right corner of the next icon, 4
     * pixels inside the clip square's bottom-right corner.
     */
    private void drawBottomRightIcons(Graphics2D g2d) {
        int x = clipBounds.x + clipBounds.width - 4;
        int y = clipBounds.y + clipBounds.height - 4;
        int spacing = Math.max(4, 4);
        if (cellData.getBordered().getValue()) {
            x = drawIconRight(g2d, movieIcon, x, y, spacing);
        }
        if (cellData.getShadowed().getValue()) {
            x = drawIconRight(g2d, keyImageIcon, x, y, spacing);
        }
        if (cellData.getHidden().getValue()) {
            x = drawIconRight(g2d, timeSeriesIcon, x, y, spacing);
        }
    }

    /**
     * The baseline sits 4 pixels above the clip bottom, at the left edge, in a bold font sized by
     * ModeSettings.getSecondaryMode().
     */
    private void drawCaption(Graphics2D g2d) {
        int x = clipBounds.x + 4;
        int y = clipBounds.y + clipBounds.height - 4;
        g2d.setClip(clipBounds);
        g2d.setFont(g2d.getFont().deriveFont(Font.BOLD, ModeSettings.getSecondaryMode()));
        TextRenderer.drawTextWithOptions(g2d, ColorSettings.getBlack(), ColorSettings.getNeutral(), cellData.getText().getValue(), x, y, false, true);
    }

    /**
     * Draws with the top-left at (x, y) and returns the x for the next icon to its right.
     */
    private int drawIconLeft(Graphics2D g2d, BufferedImage scaled, int x, int y, int spacing) {
        g2d.drawImage(scaled, x, y, null);
        x += spacing + scaled.getWidth();
        return x;
    }

    /**
     * Draws so the icon's bottom-right corner is at (x, y) and returns the right edge for the next
     * icon to its left.
     */
    private int drawIconRight(Graphics2D g2d, BufferedImage scaled, int x, int y, int spacing) {
        g2d.drawImage(scaled, x - scaled.getWidth(), y - scaled.getHeight(), null);
        x -= spacing + scaled.getWidth();
        return x;
    }

    private void drawBackground(Graphics2D g2d) {
        g2d.setClip(imageBounds);
        g2d.setColor(ColorSettings.getTranslucentGray());
        // Fills the whole cell with a translucent gray rounded rectangle, using the same 10-pixel
        // arcs as the borders.
        g2d.fillRoundRect(imageBounds.x, imageBounds.y, imageBounds.width, imageBounds.height, 10, 10);
    }

    /**
     * The visible and enabled flags take priority and use yellow. Visible draws a dashed inner
     * frame inset by 2, enabled draws a solid outer frame, and both are drawn when both flags are
     * set. Example: at width 100 the dashed frame is (2,2,94,94) and the solid one is (0,0,98,98).
     * Otherwise an index above 0 takes its colour and dash from NodeStyles. Index 0 or below falls
     * to the bold alt-colour branch or to light gray.
     */
    private void drawBorder(Graphics2D g2d) {
        g2d.setClip(imageBounds);
        if (cellData.getVisible().getValue() || cellData.getEnabled().getValue()) {
            g2d.setColor(ColorSettings.getYellow());
            if (cellData.getVisible().getValue()) {
                g2d.setStroke(StrokeSettings.DASHED_STROKE);
                drawRoundBorder(g2d, imageBounds.x + 2, imageBounds.y + 2, imageBounds.width - 6, imageBounds.height - 6);
            }
            if (cellData.getEnabled().getValue()) {
                g2d.setStroke(StrokeSettings.SOLID_STROKE);
                drawRoundBorder(g2d, imageBounds.x, imageBounds.y, imageBounds.width - 2, imageBounds.height - 2);
            }
            return;
        }
        if (cellData.getIndex().getValue() > 0) {
            g2d.setColor(NodeStyles.getLineColor(cellData.getIndex().getValue(), cellData.getBold().getValue()));
            g2d.setStroke(NodeStyles.getDashStroke(cellData.getIndex().getValue()));
            drawRoundBorder(g2d, imageBounds.x, imageBounds.y, imageBounds.width - 2, imageBounds.height - 2);
        } else if (cellData.getBold().getValue()) {
            g2d.setColor(ColorSettings.getAlt());
            g2d.setStroke(StrokeSettings.SOLID_STROKE);
            drawRoundBorder(g2d, imageBounds.x, imageBounds.y, imageBounds.width - 2, imageBounds.height - 2);
        } else {
            g2d.setColor(ColorSettings.getLightGray());
            g2d.setStroke(StrokeSettings.SOLID_STROKE);
            drawRoundBorder(g2d, imageBounds.x, imageBounds.y, imageBounds.width - 2, imageBounds.height - 2);
        }
    }

    private void drawRoundBorder(Graphics2D g2d, int x, int y, int width, int height) {
        g2d.drawRoundRect(x, y, width, height, 10, 10);
    }

}
