package com.fenvonor.jiveX.tools.resources.factories;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Action;
import javax.swing.JMenuItem;

import com.fenvonor.tools.awt.Palette;

/**
 * Menu item that paints a horizontal strip of the LUT colours and then the normal item on top of
 * it.
 */
class LutMenuItem extends JMenuItem {

    private static final long serialVersionUID = 1L;
    final int[] currentLut;
    final MenuItemFactory menuItemFactory;

    /**
     *
     * @param menuItemFactory the factory that created this menu item
     * @param action the action performed if the menu item is selected
     * @param lut with RGB colors for all 256 indizes
     */
    LutMenuItem(MenuItemFactory menuItemFactory, Action action, int[] lut) {
        super(action);
        this.menuItemFactory = menuItemFactory;
        this.currentLut = lut;
    }

    @Override
    public Dimension getPreferredSize() {
        // Fixed 210 x 20 size whatever the text or icon.
        return new Dimension(210, 20);
    }

    @Override
    public void paint(Graphics graphics) {
        Color currentColor = graphics.getColor();

        int width = getSize().width;
        int height = getSize().height;

        for (int x = 0; x < width; x++) {
            // Spreads the 256 entries over the width. At width 210, x = 209 gives 209 * 256 / 210
            // = 254, and because x < width the index stays below 256.
            int lutIndex = x * 256 / width;
            // new Color(int) takes the low 24 bits as RGB and is fully opaque.
            graphics.setColor(Palette.applyBrightness(new Color(currentLut[lutIndex])));
            // Leaves row 0 unpainted; each line runs from y = 1 to height - 1.
            graphics.drawLine(x, 1, x, height - 1);
        }

        // The caller's colour is restored before super.paint, and the strip is drawn first so the
        // text and icon appear over it.
        graphics.setColor(currentColor);
        super.paint(graphics);
    }
}
