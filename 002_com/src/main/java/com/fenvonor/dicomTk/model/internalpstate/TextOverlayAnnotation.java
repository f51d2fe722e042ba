package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.tools.text.TextUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;

/**
 * A text overlay. The annotation is not changeable, is made nonpersistent and its anchor point is not visible.
 */
public class TextOverlayAnnotation extends TextObject {
    public TextOverlayAnnotation() {
        setNonPersistent(true);
        setUnchangeable(true);
        setAnchorPointVisible(false);
        setTextImageRelative(false);
    }

    @Override
    protected void paintMultilineText(Graphics2D g2d, boolean useRenderingHints, int fontHeight, int maxWidth, int maxWidth2, Color outlineCol, boolean useOutlineColor) {
        for (int i = 0; i < multilinetext.length; i++) {
            int s = multilinetextsize[i];
            // The x offset is half of maxWidth2 minus this line's stored size, e.g. 100 and 30
            // give 20.
            int xOffs = (maxWidth2 / 2) - (s);
            // The first line sits 12 pixels below textY1, and each further line is one fontHeight
            // lower.
            TextUtils.drawOutlineString(g2d, outlineCol, g2d.getColor(), multilinetext[i], (int) textX1 + xOffs, (int) textY1 + 12 + fontHeight * i, useRenderingHints, useOutlineColor);
        }
        // got the maximum size again, as a result:
        textX2 = textX1 + maxWidth2;
    }


    /**
     * Paints this annotation through the plain text object painting.
     */
    @Override
    public void paintTransformedAnnotation(Graphics g, Dimension panelSize, Point2D.Double imgTLHC, Point2D.Double imgBRHC, DicomImage dimg, boolean isPrinting, boolean isWebImage) {
        // This delegates to the plain paint path, so no separate transformed drawing happens for
        // overlays.
        super.paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting, isWebImage);
    }
}
