package com.fenvonor.rendering.overlays.components;

import com.fenvonor.rendering.overlays.OverlayLayout2;
import com.fenvonor.rendering.overlays.annotation.RenderingHintsOverlay;
import com.fenvonor.rendering.overlays.properties.OverlayProperties;
import com.fenvonor.tools.text.TextRenderer;

import de.centigrade.cezanne.lib.layout.CezanneFlowLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;

/**
 * Updates itself
 * Paints itself
 */
public class OverlayLine extends JLabel
{
    private RenderingHintsOverlay context;
    private TextEntry entry;
    private int maxWidth;

    public OverlayLine(RenderingHintsOverlay aContext, TextEntry entry)
    {
        this.context = aContext;
        this.entry = entry;

        setLayout(new CezanneFlowLayout());
    }

    /**
     * With x-alignment 1.0 the text is right-aligned. For example, a width of 100 and a text width
     * of 60 give x = 40, and x is never less than 1. Otherwise x is 1.
     */
    @Override
    public void paintComponent(Graphics g)
    {
        Graphics2D lG2 = (Graphics2D) g;

        String lText = entry.getText();

        int lX = 1;

        if (1.0f == getAlignmentX())
        {
            // compute the available
            // space and insert the string

            int lAvail = (getWidth() - lG2.getFontMetrics().stringWidth(lText));

            if (lAvail < 1) lAvail = 1;

            lX = lAvail;
        }

        Color lForegroundColor = OverlayLayout2.getForegroundColor(context.getDicomInformation(), context.getDicomImage());
        TextRenderer.drawTextWithOptions(
                // the graphics to draw on
                lG2,
                // background color
                OverlayLayout2.getBackgroundColor(context.getDicomInformation(), context.getDicomImage()),
                // foreground color
                lForegroundColor,
                // the text
                lText,
                // offset X
                lX,
                // the height of the text
                OverlayLayout2.getTextHeight(lG2.getFont(), lG2.getFontRenderContext()),
                // rendering hints
                context.usesRenderingHints(),
                true);
    }

    /**
     * @param aKey this does not Compare the text, just the key
     * @return true if the line holds a key value
     */
    public boolean hasKey(String aKey)
    {
        // the key

        String lTextKey = entry.getKey();

        // A null key on either side never matches.
        if (lTextKey == null || aKey == null)
            return false;

        return lTextKey.equals(aKey);
    }

    /**
     * Replaces line breaks in the given text and stores it.
     *
     * @param aText the new text
     */
    public void updateText(String aText)
    {
        // Line breaks are replaced so each line draws on one row.
        aText = replaceLineBreaks(aText, " ");
        entry.setText(aText);

        updateMaxWidth();
    }

    static String replaceLineBreaks(String aText, String aReplacement)
    {
        // CRLF becomes two replacements, so "a\r\nb" becomes "a  b". A lone \n, \r or \f becomes
        // one.
        return aText.replaceAll("\\r\\n", aReplacement + aReplacement)
                .replaceAll("\\n", aReplacement)
                .replaceAll("\\r", aReplacement)
                .replaceAll("\\f", aReplacement);
    }

    public String getKey()
    {
        return entry.getKey();
    }

    @Override
    public String getText()
    {
        if (entry != null)
            return entry.getText();
        else return "";
    }

    @Override
    public boolean equals(Object aObj)
    {
        if (!(aObj instanceof OverlayLine))
            return false;

        if (aObj == this)
            return true;

        OverlayLine lOther = (OverlayLine) aObj;

        // Lines are equal when their keys are equal; the text is not compared.
        return lOther.getKey() != null && lOther.getKey().equals(this.getKey());
    }

    /**
     * Called in order to keep
     * the overlays up to date.
     *
     * @param aContext the new overlay model
     */
    public void setContext(OverlayProperties aContext)
    {
        this.context.setOverlayModelSilently(aContext);
    }

    /**
     * Returns the Minimum Size for the Text Line.
     * Resize happens solely by calculating the
     * text metrics, unless the system property
     * "jx.vb.useDefaultOverlayLineSpacing" is set.
     *
     * @return the size of the text
     */
    @Override
    public Dimension getMinimumSize()
    {
        // The property is read on every call, so a change takes effect at the next layout.
        boolean lUsePainterMetrics = Boolean.getBoolean("jx.vb.useDefaultOverlayLineSpacing");

        if (lUsePainterMetrics)
            return super.getMinimumSize();
        else
        {
            FontMetrics lMetrics = getFontMetrics(getFont());

            int lDescent = lMetrics.getDescent();
            // The height is the glyph height plus the descent. The width is the text's width in
            // the current font.
            int lHeight = OverlayLayout2.getTextHeight(getFont(), lMetrics.getFontRenderContext()) + lDescent;

            // fall back to the text width of this overlay
            int bheight = lMetrics.stringWidth(entry.getText());

            Dimension lDim = new Dimension(bheight, lHeight);

            return lDim;
        }
    }

    /**
     * Returns the minimum size.
     * 
     * @return the minimum size
     */
    @Override
    public Dimension getPreferredSize()
    {
        // Preferred size equals minimum size, so layouts size the line to its text.
        return getMinimumSize();
    }

    /**
     * Returns the minimum size, as the preferred size does: the label's own maximum (its font's line height) is
     * smaller and would let a box layout with room to spare cut the text.
     */
    @Override
    public Dimension getMaximumSize()
    {
        return getMinimumSize();
    }

    // Records a wider text width and invalidates the layout when the text grows.
    private boolean updateMaxWidth()
    {
        String s = entry.getText();
        if (s != null && hasFontMetrics())
        {
            final int width = currentFontMetrics().stringWidth(s);
            if (width > maxWidth)
            {
                maxWidth = width;
                invalidate();
                return true;
            }
        }
        return false;
    }

    private boolean hasFontMetrics()
    {
        return getFont() != null && currentFontMetrics() != null;
    }

    private FontMetrics currentFontMetrics()
    {
        return getFontMetrics(getFont());
    }
}
