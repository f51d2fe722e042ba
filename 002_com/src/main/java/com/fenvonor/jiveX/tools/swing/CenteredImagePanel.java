/*
 * Paints an image centered in the panel inside a rounded, shaded frame, with text captions laid
 * out in rows beneath it. addCaption collects captions and records the highest row used, so
 * paintComponent can reserve that much vertical space before it centers the image and caption
 * block together. paintComponent fills a vertical gradient, strokes nested rounded outlines that
 * blend from the border color toward white, and fills the frame with the background color. It then
 * draws the image and the captions with quality rendering hints. While the image is null, only the
 * superclass painting happens.
 */
package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.tools.io.FileAccess;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;

public class CenteredImagePanel extends VisusJPanel {
    private Image image;
    /**
     * Holds Caption objects. Caption equality compares text only, so removeCaption drops the first
     * caption with that text, whatever its row or alignment.
     */
    private Vector captions;
    private Color captionColor = Color.BLACK;
    private Color borderColor = new Color(135, 138, 139);
    private final static Color clrHi = Color.WHITE;
    private final static Color clrLo = new Color(170, 174, 174);
    /**
     * Highest row ever passed to addCaption. It is never lowered, even by removeCaption, so the
     * space reserved below the image does not shrink.
     */
    private int bottomMostCaptionRow = 0;
    private int captionLineSpacing = 0;
    /**
     * Doubled in paintComponent to give stroke widths 8, 6, 4 and 2 for the fading outline.
     */
    private int shadowWidth = 4;
    private RenderingHints renderingHints = null;

    public CenteredImagePanel(Image image) {
        this();
        this.image = image;
    }

    public CenteredImagePanel(ImageIcon icon) {
        this();
        image = icon.getImage();
    }

    public CenteredImagePanel(String imageFile) {
        this();
        setImage(imageFile);
    }

    public CenteredImagePanel(Image image, Color background) {
        this();
        this.image = image;
        setBackground(background);
    }

    /**
     * The hints built here are applied only after the frame is drawn, so they affect the image and
     * caption text.
     */
    public CenteredImagePanel() {
        captions = new Vector();
        setBackground(Color.white);
        renderingHints = new RenderingHints(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        renderingHints.put(RenderingHints.KEY_RENDERING,
                RenderingHints.VALUE_RENDER_QUALITY);
        renderingHints.put(RenderingHints.KEY_COLOR_RENDERING,
                RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        renderingHints.put(RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public void addCaption(String caption, int row, float alignment) {
        captions.add(new Caption(caption, row, alignment));
        bottomMostCaptionRow = Math.max(bottomMostCaptionRow, row);
    }

    public void removeCaption(String caption) {
        // The placeholder's row and alignment are irrelevant because Caption.equals looks only at
        // the string.
        captions.remove(new Caption(caption, 0, 0));
    }

    public void setCaptionFont(Font font) {
        // Captions use the panel's own font, which paintComponent reads back through getFont().
        setFont(font);
    }

    public void setCaptionLineSpacing(int lineSpacing) {
        captionLineSpacing = lineSpacing;
    }

    public void setCaptionColor(Color captionColor) {
        this.captionColor = captionColor;
    }

    public void setImage(String imagePath) {
        image = FileAccess.getIcon(imagePath).getImage();
    }

    public Image getImage() {
        return image;
    }

    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (image != null) {
            FontMetrics fm = getFontMetrics(getFont());
            Iterator it = captions.iterator();
            // Reserves a 20 px gap plus one line per row up to the bottom-most row. For example,
            // font height 15, leading 2, spacing 3 and bottom row 2 give 20 + 2 * 20 = 60.
            int totalVerticalCaptionSize = 20 + bottomMostCaptionRow * (fm.getHeight() + captionLineSpacing + fm.getLeading());
            int x = (getWidth() - image.getWidth(this)) / 2;
            // Centers image and caption block as one unit. A 400 px panel, a 200 px image and a 60
            // px caption block give y = 70.
            int y = (getHeight() - image.getHeight(this) - totalVerticalCaptionSize) / 2;
            Graphics2D g2d = (Graphics2D) g;
            g2d.setComposite(AlphaComposite.SrcAtop);
            g2d.setPaint(new GradientPaint(0, 0, clrHi, 0, getHeight(), clrLo));
            g2d.fillRect(0, 0, getWidth(), getHeight());
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            int sw = shadowWidth * 2;
            float pct;
            // pct = (sw - i) / (sw - 1). With sw = 8 this gives 0, 2/7, 4/7 and 6/7, so the widest
            // stroke is pure border color and each narrower stroke drawn over it is whiter. The
            // frame extends 40 px beside the image and 40 px below the captions.
            for (int i = sw; i >= 2; i -= 2) {
                pct = (float) (sw - i) / (sw - 1);
                g2d.setColor(getMixedColor(Color.WHITE, pct, borderColor, 1.0f - pct));
                g2d.setStroke(new BasicStroke(i));
                g.drawRoundRect(x - 40, y, image.getWidth(this) + 80, image.getHeight(this) + totalVerticalCaptionSize + 40, 40, 40);
            }
            // The fill covers the inner half of every stroke, so only the outer halves remain as
            // the fading outline.
            g.setColor(getBackground());
            g.fillRoundRect(x - 40, y, image.getWidth(this) + 80, image.getHeight(this) + totalVerticalCaptionSize + 40, 40, 40);
            // Replaces the whole hint set, including the antialiasing hint set above, before the
            // image and text are drawn.
            g2d.setRenderingHints(renderingHints);
            g2d.drawImage(image, x, y, getBackground(), this);
            Color currentColor = g2d.getColor();
            g2d.setColor(captionColor);
            while (it.hasNext()) {
                Caption cap = (Caption) it.next();
                Rectangle2D rect = fm.getStringBounds(cap.getString(), g);
                float hAlign = cap.getAlignment();
                int x2 = 0;
                // Alignment is matched exactly against 0.5 and 1.0; every other value left-aligns.
                // For a 200 px image and 60 px text, centering gives x2 = x + 100 - 30.
                if (hAlign == 0.5f) {
                    x2 = x + (image.getWidth(this) / 2) - ((int) rect.getWidth() / 2);
                } else if (hAlign == 1.0f) {
                    x2 = x + image.getWidth(this) - (int) rect.getWidth();
                } else {
                    x2 = x;
                }
                // Row 0's baseline is 20 px below the image. Each further row adds the
                // string-bounds height plus the spacing and leading.
                g.drawString(cap.getString()
                        , x2
                        , y + image.getHeight(this) + 20 + cap.getRow() * ((int) rect.getHeight() + captionLineSpacing + fm.getLeading()));
            }
            g2d.setColor(currentColor);
        }
    }

    /**
     * Weighted sum of each RGBA component. When pct1 + pct2 = 1, as in paintComponent, every
     * result stays within 0..1.
     */
    private Color getMixedColor(Color c1, float pct1, Color c2, float pct2) {
        float[] clr1 = c1.getComponents(null);
        float[] clr2 = c2.getComponents(null);
        for (int i = 0; i < clr1.length; i++) {
            clr1[i] = (clr1[i] * pct1) + (clr2[i] * pct2);
        }
        return new Color(clr1[0], clr1[1], clr1[2], clr1[3]);
    }

    /**
     * Text with a row index and horizontal alignment; two captions are equal when their texts are
     * equal.
     */
    private class Caption {
        private String caption;
        private float alignment; // 0 left, .5 center, 1 right
        private int row;

        public Caption(String caption, int row, float alignment) {
            this.caption = caption;
            this.row = row;
            this.alignment = alignment;
        }

        public boolean equals(Object o) {
            if (o instanceof Caption) {
                return ((Caption) o).getString().equals(caption);
            } else {
                return false;
            }
        }

        public String getString() {
            return caption;
        }

        public int getRow() {
            return row;
        }

        public float getAlignment() {
            return alignment;
        }
    }
}
