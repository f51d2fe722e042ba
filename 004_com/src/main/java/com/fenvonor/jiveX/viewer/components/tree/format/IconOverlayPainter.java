/*
 * Paints a square thumbnail for a tree cell from a CellInfo snapshot and returns it as a
 * BufferedImage. The status badge icons are loaded once when the class initializes and are shared
 * by every instance. render sets the outer and inner bounds and refreshes the cached scaled image.
 * It then draws that image clipped to the inner square, followed by the badges and the label, a
 * border when the cell is highlighted, and a fill when the cell is filled. The bounds and the
 * current cellInfo are instance state that render sets and the private helpers read, so the
 * helpers only work inside a render call.
 */
package com.fenvonor.jiveX.viewer.components.tree.format;

import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.tree.node.model.CellInfo;
import com.fenvonor.jiveX.viewer.components.tree.node.render.style.ThumbnailColors;
import com.fenvonor.jiveX.viewer.components.tree.node.render.style.ThumbnailFonts;
import com.fenvonor.jiveX.viewer.components.tree.node.render.style.ThumbnailStrokes;
import com.fenvonor.tools.imaging.ImageFactory;
import com.fenvonor.tools.text.TextRenderer;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.IconResourceManager;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.VolatileImage;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Utility class for painting icons and background on tree cell.
 */
public class IconOverlayPainter {
    /**
     * Static fields initialize in textual order, so this is set before the static block below
     * reads icons from it.
     */
    private static final IconResourceManager resources = ResourceManager.getStrings(ResourceKey.VB_JIVEX_RV);

    /**
     * Returns image for BufferedImage.
     *
     * @param image Abstract image instance.
     * @return Buffered image for abstract image.
     */
    private static BufferedImage toBufferedImage(Image image) {
        // Not loaded.
        if (image == null) {
            // A null input gives a null result, so callers can receive null.
            return null;
        }

        // Already a buffered image.
        if (image instanceof BufferedImage) {
            return (BufferedImage)image;
        }

        // Convert volatile image to buffered image.
        if (image instanceof VolatileImage) {
            // getSnapshot returns the volatile image's current contents as a BufferedImage.
            return ((VolatileImage)image).getSnapshot();
        }

        // Create a buffered image with transparency
        BufferedImage bufferedImage =
            GraphicsEnvironment
                .getLocalGraphicsEnvironment()
                    .getDefaultScreenDevice()
                        .getDefaultConfiguration()
                            .createCompatibleImage(image.getWidth(null), image.getHeight(null), Transparency.TRANSLUCENT);

        // Draw the image on to the buffered image
        Graphics g = bufferedImage.getGraphics();
        // The image is drawn at its natural size at the origin with no observer. Its dimensions
        // must already be known, or the getWidth and getHeight calls above return -1.
        g.drawImage(image, 0, 0, null);
        // The graphics context from getGraphics is released once the copy is done.
        g.dispose();

        // Return the buffered image
        return bufferedImage;
    }

    /**
     * The fields from here to timeSeriesIcon are filled once by the static block. The badge
     * helpers call getWidth on them directly, so each must have converted to a non-null image.
     */
    private static BufferedImage brokenIcon = null;
    private static BufferedImage completeIcon = null;
    private static BufferedImage loadIcon = null;
    private static BufferedImage penIcon = null;
    private static BufferedImage screenshotIcon = null;
    private static BufferedImage multiframeIcon = null;
    private static BufferedImage movieIcon = null;
    private static BufferedImage keyImageIcon = null;
    private static BufferedImage timeSeriesIcon = null;

    static {
        // MediaTracker needs a component, and a plain JPanel serves. Each icon below is registered
        // under its own ID from 0 to 8.
        MediaTracker tracker = new MediaTracker(new JPanel());

        Image brokenIconImage = ((ImageIcon)resources.getIcon("broken")).getImage();
        tracker.addImage(brokenIconImage, 0);

        Image completeIconImage = ((ImageIcon)resources.getIcon("complete")).getImage();
        tracker.addImage(completeIconImage, 1);

        Image loadIconImage = ((ImageIcon)resources.getIcon("CMD_LOAD_1")).getImage();
        tracker.addImage(loadIconImage, 2);

        Image penIconImage = ((ImageIcon)resources.getIcon("pen")).getImage();
        tracker.addImage(penIconImage, 3);

        Image screenshotIconImage = ((ImageIcon)resources.getIcon("CMD_SCREENSHOT")).getImage();
        tracker.addImage(screenshotIconImage, 4);

        Image multiframeIconImage = resources.getIcon("MULTIFRAME").getImage();
        tracker.addImage(multiframeIconImage, 5);

        Image movieIconImage = ((ImageIcon)resources.getIcon("movieicon")).getImage();
        tracker.addImage(movieIconImage, 6);

        Image keyImageIconImage = resources.getIcon("keyimage").getImage();
        tracker.addImage(keyImageIconImage, 7);

        Image timeSeriesImage = ((ImageIcon)resources.getIcon("CMD_CREATE_TIME_SERIES")).getImage();
        tracker.addImage(timeSeriesImage, 8);

        try {
            // Blocks until every registered image has finished loading, so toBufferedImage sees
            // real widths and heights.
            tracker.waitForAll();
        } catch (InterruptedException e) {
            // Nothing to be done.
        }

        // Conversion runs only after the wait, so each BufferedImage copy holds a fully loaded
        // icon.
        brokenIcon = toBufferedImage(brokenIconImage);
        completeIcon = toBufferedImage(completeIconImage);
        loadIcon = toBufferedImage(loadIconImage);
        penIcon = toBufferedImage(penIconImage);
        screenshotIcon = toBufferedImage(screenshotIconImage);
        multiframeIcon = toBufferedImage(multiframeIconImage);
        movieIcon = toBufferedImage(movieIconImage);
        keyImageIcon = toBufferedImage(keyImageIconImage);
        timeSeriesIcon = toBufferedImage(timeSeriesImage);
    }

    /**
     * Both rectangles start at 1x1 and are overwritten by updateBounds on every render. The
     * helpers also read cellInfo, so a single instance paints one cell at a time.
     */
    private Rectangle outerBounds = new Rectangle(1, 1);
    private Rectangle innerBounds = new Rectangle(1, 1);
    private CellInfo cellInfo = null;

    /**
     * Renders an image with overlay.
     *
     * @param cellInfo Snapshot of cell data.
     * @return Buffered image instance.
     */
    public BufferedImage render(CellInfo cellInfo) {
        if (cellInfo == null) {
            // A null snapshot gives a 1x1 image from ImageFactory instead of null.
            return ImageFactory.createImage(1, 1);
        }
        this.cellInfo = cellInfo;

        // The inner square is 8 pixels smaller than the cell. For a size of 64, the outer bounds
        // are 0,0 64x64 and the inner bounds are 4,4 56x56.
        updateBounds(cellInfo.size().get() - 8, cellInfo.size().get());

        BufferedImage image = ImageFactory.createImage(outerBounds.width, outerBounds.height);
        Graphics2D g = image.createGraphics();
        // The quality hints are set before any drawing, so the badges, the label and the border
        // all use them.
        g.setRenderingHints(TextRenderer.qualityHints);

        // This must run before scaledImage is read on the next line. Otherwise a stale or missing
        // scaled image would be drawn.
        updateSnapshot();
        drawLayer(g, toBufferedImage(cellInfo.scaledImage().get()));
        drawDecorations(g);

        if (cellInfo.highlighted().get()) {
            drawBorder(g);
        }

        if (cellInfo.filled().get()) {
            fillBackground(g);
        }

        g.dispose();
        return image;
    }

    /**
     * Sets the boundaries of cell.
     *
     * @param size Cell size.
     * @param outerSize Icon size.
     */
    private void updateBounds(int size, int outerSize) {
        // The outer square always sits at the origin, with equal width and height set from
        // outerSize.
        outerBounds.x = 0;
        outerBounds.y = outerBounds.x;
        outerBounds.width = outerSize;
        outerBounds.height = outerBounds.width;

        // Centers the inner square. For example, (64 - 56) / 2 = 4 gives a 4-pixel margin on each
        // side.
        innerBounds.x = (outerSize - size) / 2;
        innerBounds.y = innerBounds.x;
        innerBounds.width = size;
        innerBounds.height = innerBounds.width;
    }

    /**
     * Sets the scaled image for cell background.
     */
    private void updateSnapshot() {
        Image src = cellInfo.sourceImage().get();
        // With no source image, any cached scaled image is kept unchanged.
        if (src == null) {
            return;
        }

        Image dst = cellInfo.scaledImage().get();
        // Rescales when there is no cached image, when the cached width differs from the inner
        // width, or when the source is marked dirty. A 48-wide cache in a 64 cell (inner width 56)
        // is redrawn at 56x56.
        if ((dst == null)
            || (dst.getWidth(null) != innerBounds.width)
            || cellInfo.sourceImage().isDirty()) {

            // The buffer is clamped to at least 1x1, so a cell smaller than 8 pixels, whose inner
            // width is 0 or negative, still gets an image.
            BufferedImage scaledImage = ImageFactory.createImage(Math.max(1, innerBounds.width), Math.max(1, innerBounds.height));
            Graphics g = scaledImage.createGraphics();
            // The source is stretched to the inner square whatever its own aspect ratio.
            g.drawImage(src, 0, 0, innerBounds.width, innerBounds.height, null);
            g.dispose();
            // The result is stored back into cellInfo, so later renders reuse it until one of the
            // conditions above holds again.
            cellInfo.scaledImage().set(scaledImage);
        }
    }

    /**
     * Draws the image for cell background.
     *
     * @param g Graphics instance.
     * @param image Image instance.
     */
    private void drawLayer(Graphics2D g, BufferedImage image) {
        g.setClip(innerBounds);
        // The image is drawn unscaled, so it depends on updateSnapshot having sized it to the
        // inner square.
        g.drawImage(image, innerBounds.x, innerBounds.y, null);
    }

    /**
     * Draws the icons on cell.
     *
     * @param g Graphics instance.
     */
    private void drawDecorations(Graphics2D g) {
        // The clip keeps the badges and the label from spilling into the margin between the inner
        // and outer squares.
        g.setClip(innerBounds);
        drawTopLeftBadges(g);
        drawBottomRightBadges(g);

        // The label is drawn only when it is non-null and not blank after trimming.
        if ((cellInfo.label().get() != null)
            && !cellInfo.label().get().trim().isEmpty()) {

            drawLabel(g);
        }
    }

    private void drawTopLeftBadges(Graphics2D graphics) {
        // Badges start 4 pixels in from the inner top-left corner and advance rightward.
        int tx = innerBounds.x + 4;
        int ty = innerBounds.y + 4;
        int spacing = Math.max(4, 4);

        if (cellInfo.brokenVisible().get()) {
            // Each visible badge moves tx past its own width plus spacing, so later badges line up
            // to its right.
            tx = drawBadgeLeft(graphics, brokenIcon, tx, ty, spacing);
        }
        if (cellInfo.completeVisible().get()) {
            tx = drawBadgeLeft(graphics, completeIcon, tx, ty, spacing);
        }
        if (cellInfo.loadVisible().get()) {
            tx = drawBadgeLeft(graphics, loadIcon, tx, ty, spacing);
        }
        if (cellInfo.penVisible().get()) {
            tx = drawBadgeLeft(graphics, penIcon, tx, ty, spacing);
        }
        if (cellInfo.screenshotVisible().get()) {
            tx = drawBadgeLeft(graphics, screenshotIcon, tx, ty, spacing);
        }
        if (cellInfo.multiframeVisible().get()) {
            // The multiframe badge ignores the running tx and sits against the right edge. For
            // inner x 4, width 56 and a 16-pixel icon, tx = 4 + 56 - 4 - 16 = 40.
            tx = (innerBounds.x + innerBounds.width - spacing - multiframeIcon.getWidth());
            tx = drawBadgeLeft(graphics, multiframeIcon, tx, ty, spacing);
        }
    }


    private void drawBottomRightBadges(Graphics2D graphics) {
        // The anchor is 4 pixels inside the inner bottom-right corner, and badges are laid out
        // leftward from it.
        int tx = innerBounds.x + innerBounds.width - 4;
        int ty = innerBounds.y + innerBounds.height - 4;
        int spacing = Math.max(4, 4);

        if (cellInfo.movieVisible().get()) {
            // With 16-pixel icons in inner bounds 4..60, the anchor is x 56. The first badge is
            // drawn at 40, the anchor moves to 36, and the next badge is drawn at 20.
            tx = drawBadgeRight(graphics, movieIcon, tx, ty, spacing);
        }
        if (cellInfo.keyImageVisible().get()) {
            tx = drawBadgeRight(graphics, keyImageIcon, tx, ty, spacing);
        }
        if (cellInfo.timeSeriesVisible().get()) {
            tx = drawBadgeRight(graphics, timeSeriesIcon, tx, ty, spacing);
        }
    }

    /**
     * Draws caption.
     *
     * @param g Graphics instance.
     */
    private void drawLabel(Graphics2D g) {
        int tx = innerBounds.x + 4;
        // The text baseline sits 4 pixels above the inner bottom edge, and the text starts 4
        // pixels in from the left.
        int ty = innerBounds.y + innerBounds.height - 4;

        g.setClip(innerBounds);
        // The current font is derived as bold at the shared thumbnail text size.
        g.setFont(g.getFont().deriveFont(Font.BOLD, ThumbnailFonts.getTextSize()));
        TextRenderer.drawTextWithOptions(g,
            ThumbnailColors.labelColor(),
            ThumbnailColors.labelOutlineColor(),
            cellInfo.label().get(),
            tx, ty, false, true);
    }

    private int drawBadgeLeft(Graphics2D g, BufferedImage image, int tx, int ty, int spacing) {
        g.drawImage(image, tx, ty, null);
        // Returns the x for the next badge, one icon width plus spacing further right.
        tx += image.getWidth() + spacing;
        return tx;
    }

    private int drawBadgeRight(Graphics2D g, BufferedImage image, int tx, int ty, int spacing) {
        // tx and ty are the badge's bottom-right corner, so the icon is offset up and left by its
        // own size.
        g.drawImage(image, tx - image.getWidth(), ty - image.getHeight(), null);
        // The anchor moves left by the icon width plus spacing, to sit just left of the badge
        // drawn.
        tx -= image.getWidth() + spacing;
        return tx;
    }

    /**
     * Fills background of cell.
     *
     * @param g Graphics instance.
     */
    private void fillBackground(Graphics2D g) {
        // The clip is widened to the outer square, replacing the inner clip set earlier.
        g.setClip(outerBounds);
        g.setColor(ThumbnailColors.backgroundColor());
        // The 10-pixel arcs match the ones drawRoundBorder uses.
        g.fillRoundRect(outerBounds.x, outerBounds.y, outerBounds.width, outerBounds.height, 10, 10);
    }

    /**
     * Draws border of cell.
     *
     * @param g Graphics instance.
     */
    private void drawBorder(Graphics2D g) {
        g.setClip(outerBounds);

        // The inactive and locked states take precedence over the border-width and highlight
        // styles. When both are set, both outlines are drawn in the accent color.
        if (cellInfo.inactive().get() || cellInfo.locked().get()) {
            g.setColor(ThumbnailColors.accentColor());
            if (cellInfo.inactive().get()) {
                g.setStroke(ThumbnailStrokes.INACTIVE_STROKE);
                // The inactive outline is inset 2 pixels and shrunk by 6, so it sits inside the
                // full-size outline used for the locked state.
                drawRoundBorder(g, outerBounds.x + 2, outerBounds.y + 2, outerBounds.width - 6, outerBounds.height - 6);
            }
            if (cellInfo.locked().get()) {
                g.setStroke(ThumbnailStrokes.DEFAULT_STROKE);
                drawRoundBorder(g, outerBounds.x, outerBounds.y, outerBounds.width - 2, outerBounds.height - 2);
            }
        } else if (cellInfo.borderWidth().get() > 0) {
            // The border width value is passed to NodeUtilities as an index. A value of 0 or more
            // there selects a cutline color and a dashed stroke.
            g.setColor(NodeUtilities.getColorForIndex(cellInfo.borderWidth().get(), cellInfo.highlighted().get()));
            g.setStroke(NodeUtilities.getStrokeForIndex(cellInfo.borderWidth().get()));
            drawRoundBorder(g, outerBounds.x, outerBounds.y, outerBounds.width - 2, outerBounds.height - 2);
        } else {
            if (cellInfo.highlighted().get()) {
                g.setColor(ThumbnailColors.highlightColor());
                g.setStroke(ThumbnailStrokes.DEFAULT_STROKE);
                drawRoundBorder(g, outerBounds.x, outerBounds.y, outerBounds.width - 2, outerBounds.height - 2);
            } else {
                g.setColor(ThumbnailColors.borderColor());
                g.setStroke(ThumbnailStrokes.DEFAULT_STROKE);
                drawRoundBorder(g, outerBounds.x, outerBounds.y, outerBounds.width - 2, outerBounds.height - 2);
            }
        }
    }

    /**
     * Draws rounded border.
     *
     * @param g Graphics instance.
     * @param tx Left coordinate of border.
     * @param ty Top coordinate of border.
     * @param width Width of border.
     * @param height Height of border.
     */
    private void drawRoundBorder(Graphics2D g, int tx, int ty, int width, int height) {
        // drawRoundRect covers width + 1 pixels, so the callers' outer width minus 2 keeps the
        // outline within the outer clip.
        g.drawRoundRect(tx, ty, width, height, 10, 10);
    }
}
