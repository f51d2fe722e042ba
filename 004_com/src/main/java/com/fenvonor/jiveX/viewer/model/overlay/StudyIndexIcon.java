/*
 * Draws a study's 1-based number, centred with TextRenderer, on a rounded rectangle coloured from
 * the thumbnail tree palette for that index; sizes of zero or less fall back to 32 pixels.
 */
package com.fenvonor.jiveX.viewer.model.overlay;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

import com.fenvonor.jiveX.viewer.components.tree.thumbnail.TreeColorPalette;
import com.fenvonor.rendering.overlays.properties.PropertyStore;
import com.fenvonor.tools.text.TextRenderer;

public class StudyIndexIcon {

    private PropertyStore settings;
    private int width;
    private int height;

    public StudyIndexIcon(PropertyStore settings, int width, int height) {
        this.settings = settings;
        setWidth(width);
        setHeight(height);
    }

    public ImageIcon createIcon() {
        final int index = settings.getInt("STUDY_INDEX");
        // STUDY_INDEX is zero-based, so index 0 is shown as "1".
        final String indexAsText = String.valueOf(index + 1);

        final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        final Graphics2D g22 = image.createGraphics();
        g22.setRenderingHints(TextRenderer.qualityHints);

        // draw number
        Font font = new Font("Arial", Font.BOLD, 18).deriveFont(Font.BOLD);
        g22.setFont(font);

        g22.setColor(Color.BLACK);
        // Painting the whole image black first leaves the corners outside the rounded rectangle
        // opaque black instead of transparent.
        g22.fillRect(0, 0, width, height);

        g22.setColor(colorFor(index));
        g22.fillRoundRect(0, 0, width, height, 12, 12);

        Rectangle2D rect = g22.getFontMetrics().getStringBounds(indexAsText, g22);

        int x = (width - (int) rect.getWidth()) / 2;
        // The font size serves as the baseline offset: with string bounds of 10x21 on a 32x32
        // icon, x is 11 and y is 5 + 18 = 23.
        int y = (height - (int) rect.getHeight()) / 2 + g22.getFont().getSize();

        TextRenderer.drawTextWithOptions(g22, Color.BLACK, Color.WHITE, indexAsText, x, y, true, true);

        g22.dispose();
        return new ImageIcon(image);
    }

    private Color colorFor(int index) {
        TreeColorPalette colorModel = (TreeColorPalette) settings.getProperty(
                "THUMBNAIL_TREE_COLOR_MODEL");
        // Without a palette in the settings the rectangle is black, the same as the background.
        if (colorModel == null) {
            return Color.BLACK;
        }
        return colorModel.getColor(index);
    }

    private void setHeight(int h) {
        this.height = h;
        if (this.height <= 0) {
            this.height = 32;
        }
    }

    private void setWidth(int w) {
        this.width = w;
        if (this.width <= 0) {
            this.width = 32;
        }
    }
}
