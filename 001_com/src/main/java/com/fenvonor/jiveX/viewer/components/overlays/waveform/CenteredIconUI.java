package com.fenvonor.jiveX.viewer.components.overlays.waveform;

import com.fenvonor.jiveX.viewer.components.overlays.OverlayBox;
import com.fenvonor.tools.text.TextRenderer;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * The CenteredIconUI paints an icon in the
 * middle of the overlay component.
 */
public class CenteredIconUI extends ComponentUI {

    /**
     * The icon is drawn in a square of iconSize in the component's top left corner. The original
     * hints are restored afterwards because the Graphics is shared with later painting.
     */
    @Override
    public void paint(Graphics g, JComponent c) {

        Graphics2D g2 = (Graphics2D) g;
        RenderingHints oldHints = g2.getRenderingHints();
        g2.setRenderingHints(TextRenderer.qualityHints);
        // drawIcon reads this field, so it must be set before drawIcon is called.
        component = (OverlayBox) c;
        // only painted if the display flag is set
        if (component.getModel().hasBoxFlag()) {
            int iconSize = component.getModel().getLineHeight();
            drawIcon(g, component.getModel().getScaledStateIcon(iconSize, iconSize));
        }
        g2.setRenderingHints(oldHints);
    }

    /**
     * Paints an icon in the middle of
     * the overlay component.
     *
     * @param g Graphics
     * @param icon ImageIcon
     */
    private void drawIcon(Graphics g, ImageIcon icon) {
        Graphics2D g2 = (Graphics2D) g;
        int iconW = component.getModel().getLineHeight();
        int drawIconW = icon.getIconWidth();
        int drawIconH = icon.getIconHeight();

        // Example: iconSize 32 and a 20x16 icon give an offset of (6, 8).
        g2.drawImage(icon.getImage(), iconW / 2 - drawIconW / 2, iconW / 2 - drawIconH / 2, drawIconW, drawIconH, null, null);
    }

    private OverlayBox component;
}
