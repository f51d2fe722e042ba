package com.fenvonor.rendering.overlays.components;

import com.fenvonor.rendering.overlays.OverlayLayout2;
import com.fenvonor.rendering.overlays.annotation.RenderingHintsOverlay;
import com.fenvonor.tools.text.TextPainter;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;

/**
 * One overlay text line under a key. It paints its own text in the overlay colours of the
 * current image and sizes itself to the text.
 */
public class OverlayLabel extends JLabel
{
    private RenderingHintsOverlay textSettings;

    private TextEntry entry;

    public OverlayLabel(RenderingHintsOverlay textSettings, TextEntry entry)
    {
        this.textSettings = textSettings;
        this.entry = entry;
    }

    /**
     * With x-alignment 1.0 the text is drawn flush right (x never below 1), otherwise at x = 1.
     */
    @Override
    public void paintComponent(Graphics g)
    {
        Graphics2D g2 = (Graphics2D) g;
        String text = this.entry.getText();

        int x = 1;
        if (1.0f == getAlignmentX())
        {
            x = Math.max(1, getWidth() - g2.getFontMetrics().stringWidth(text));
        }

        TextPainter.drawText(g2,
                OverlayLayout2.getBackgroundColor(this.textSettings.getDicomInformation(), this.textSettings.getDicomImage()),
                OverlayLayout2.getForegroundColor(this.textSettings.getDicomInformation(), this.textSettings.getDicomImage()),
                text, x, OverlayLayout2.getTextHeight(g2.getFont(), g2.getFontRenderContext()),
                this.textSettings.usesRenderingHints(), true);
    }

    public boolean hasKey(String key)
    {
        return this.entry.getKey() != null && this.entry.getKey().equals(key);
    }

    public String getKey()
    {
        return this.entry.getKey();
    }

    /**
     * Line breaks become spaces, so the value draws on one row.
     */
    public void setValue(String text)
    {
        this.entry.setText(text.replaceAll("\\r\\n|\\n|\\r|\\f", " "));
        invalidate();
        repaint();
    }

    @Override
    public String getText()
    {
        return this.entry != null ? this.entry.getText() : "";
    }

    /**
     * Height of the text glyphs plus the descent, width of the text in the current font.
     */
    @Override
    public Dimension getMinimumSize()
    {
        FontMetrics metrics = getFontMetrics(getFont());
        int height = OverlayLayout2.getTextHeight(getFont(), metrics.getFontRenderContext()) + metrics.getDescent();
        return new Dimension(metrics.stringWidth(this.entry.getText()), height);
    }

    @Override
    public Dimension getPreferredSize()
    {
        return getMinimumSize();
    }
}
