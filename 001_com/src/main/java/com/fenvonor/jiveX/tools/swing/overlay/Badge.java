/*
 * Paints a filled circle, rectangle or rounded rectangle into the square that
 * Overlay.computeBounds places on a component, then fits optional text inside it. paint switches
 * to quality rendering hints, draws the shape first and the text over it, then restores the
 * previous hints. The text size is found by growing a bold font one point at a time until the text
 * no longer fits within textScale times the badge width. Shape, text, colors and scale are plain
 * mutable fields read again on every paint.
 */
package com.fenvonor.jiveX.tools.swing.overlay;

import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.text.TextRenderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.GlyphVector;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class Badge extends Overlay {

    public enum BadgeShape {
        CIRCLE, RECTANGLE, ROUNDED_RECTANGLE
    }

    public static final BadgeShape DEFAULT_SHAPE = BadgeShape.CIRCLE;
    public static final String DEFAULT_TEXT = "";

    public static final Color DEFAULT_FILL_COLOR = Palette.SELECTION_FILL_2;
    public static final Color DEFAULT_RING_COLOR = Color.DARK_GRAY;
    public static final Color DEFAULT_BORDER_COLOR = Color.WHITE;
    public static final Color DEFAULT_TEXT_COLOR = Color.DARK_GRAY;

    public static final float DEFAULT_TEXT_SCALE = 0.8f;

    private BadgeShape shape = DEFAULT_SHAPE;
    private String text = DEFAULT_TEXT;

    private Color fillColor = DEFAULT_FILL_COLOR;
    private Color textColor = DEFAULT_TEXT_COLOR;
    private Color borderColor = DEFAULT_BORDER_COLOR;
    private Color ringColor = DEFAULT_RING_COLOR;

    private float textScale = DEFAULT_TEXT_SCALE;

    /**
     * Only the shape is taken here; text, colors and scale keep their defaults until their setters
     * are called.
     */
    public Badge(BadgeShape shape) {
        this.shape = shape;
    }

    @Override
    public void paint(Graphics g, JComponent component) {

        Graphics2D g2d = (Graphics2D) g;
        // Saved so the quality hints set below do not carry over into later painting on the same
        // Graphics.
        RenderingHints prevHints = g2d.getRenderingHints();
        g2d.setRenderingHints(TextRenderer.qualityHints);

        // computeBounds returns a square, so width and height are equal and the text limit below
        // applies to both.
        Rectangle bounds = computeBounds(component);

        drawShape(g2d, bounds);
        drawText(g2d, bounds);

        g2d.setRenderingHints(prevHints);
    }

    private void drawText(Graphics2D g2d, Rectangle bounds) {
        // Blank or whitespace-only text draws nothing; text must not be null, since trim is called
        // on it.
        if (text.trim().length() > 0) {

            // The label only supplies the default Swing label font name; its size and style are
            // not used.
            JLabel label = new JLabel();
            Font lblFont = label.getFont();

            Font font = new Font(lblFont.getFontName(), Font.BOLD, 1);

            boolean enlargeFont = true;
            // Text height and width must each stay below this limit; for example a 20-pixel badge
            // with scale 0.8 allows just under 16 pixels.
            double maxFontSize = bounds.width * getTextScale();
            int fontSize = font.getSize();

            int width = 0;
            int height = 0;

            // Starting at size 1, each pass that still fits records that size's width and height
            // and tries one point larger; the first size that no longer fits ends the loop.
            while (enlargeFont) {

                Font aFont = new Font(font.getFontName(), font.getStyle(), fontSize);
                g2d.setFont(aFont);

                GlyphVector gv = aFont.createGlyphVector(g2d.getFontRenderContext(), this.text);
                // Height comes from the pixel bounds of the first glyph only, while width below is
                // measured over the whole string.
                Rectangle rect = gv.getGlyphPixelBounds(0, g2d.getFontRenderContext(), 0, 0);

                double textHeight = rect.getHeight();
                double textWidth = g2d.getFontMetrics().stringWidth(this.text);

                if (textHeight < maxFontSize && textWidth < maxFontSize) {
                    fontSize += 1;
                    width = (int) textWidth;
                    height = (int) textHeight;
                } else {
                    enlargeFont = false;
                }
            }

            // fontSize is one past the last size that fitted, hence the minus one.
            g2d.setFont(new Font(font.getFontName(), font.getStyle(), fontSize - 1));
            g2d.setColor(textColor);

            int x = bounds.x + bounds.width / 2 - width / 2;
            // Adding height puts the baseline under the centered text box; for example bounds.y 0,
            // bounds.height 20 and text height 8 give y = 10 - 4 + 8 = 14.
            int y = bounds.y + bounds.height / 2 - height / 2 + height;

            g2d.drawString(text, x, y);

        }
    }

    /**
     * Each shape is filled, outlined in the border color on its own edge, then outlined again one
     * pixel further out in the ring color; each color first goes through Palette.applyBrightness.
     */
    private void drawShape(Graphics2D g2d, Rectangle bounds) {

        switch (shape) {
            case CIRCLE: {
                g2d.setColor(Palette.applyBrightness(fillColor));
                g2d.fillOval(bounds.x, bounds.y, bounds.width, bounds.height);
                g2d.setColor(Palette.applyBrightness(borderColor));
                g2d.drawOval(bounds.x, bounds.y, bounds.width, bounds.height);
                g2d.setColor(Palette.applyBrightness(ringColor));
                g2d.drawOval(bounds.x - 1, bounds.y - 1, bounds.width + 2, bounds.height + 2);

                break;
            }
            case RECTANGLE: {

                g2d.setColor(Palette.applyBrightness(fillColor));
                g2d.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
                g2d.setColor(Palette.applyBrightness(borderColor));
                g2d.drawRect(bounds.x, bounds.y, bounds.width, bounds.height);
                g2d.setColor(Palette.applyBrightness(ringColor));
                g2d.drawRect(bounds.x - 1, bounds.y - 1, bounds.width + 2, bounds.height + 2);
                break;
            }
            case ROUNDED_RECTANGLE: {
                // The corner arc is a third of the width, for example 30 for a 90-pixel badge.
                int arcSize = bounds.width / 3;

                g2d.setColor(Palette.applyBrightness(fillColor));
                g2d.fillRoundRect(bounds.x, bounds.y, bounds.width, bounds.height, arcSize, arcSize);
                g2d.setColor(Palette.applyBrightness(borderColor));
                g2d.drawRoundRect(bounds.x, bounds.y, bounds.width, bounds.height, arcSize, arcSize);
                g2d.setColor(Palette.applyBrightness(ringColor));
                g2d.drawRoundRect(bounds.x - 1, bounds.y - 1, bounds.width + 2, bounds.height + 2, arcSize, arcSize);
                break;
            }
        }
    }

    public BadgeShape getShape() {
        return shape;
    }

    public void setShape(BadgeShape shape) {
        this.shape = shape;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Color getFillColor() {
        return fillColor;
    }

    public void setFillColor(Color fillColor) {
        this.fillColor = fillColor;
    }

    public Color getTextColor() {
        return textColor;
    }

    public void setTextColor(Color textColor) {
        this.textColor = textColor;
    }

    public Color getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(Color borderColor) {
        this.borderColor = borderColor;
    }

    public Color getRingColor() {
        return ringColor;
    }

    public void setRingColor(Color ringColor) {
        this.ringColor = ringColor;
    }

    public float getTextScale() {
        return textScale;
    }

    public void setTextScale(float textScale) {
        this.textScale = textScale;
    }

}
