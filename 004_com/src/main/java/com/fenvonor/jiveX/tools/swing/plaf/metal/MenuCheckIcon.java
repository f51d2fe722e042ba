/*
 * Paints a check mark for menu items, sized from a menu font held in a static field that all
 * instances share. Each paint stores the item's font there, so later width and height calls follow
 * the last painted item. Before any paint, the UIManager's "MenuItem.font" is used.
 */
package com.fenvonor.jiveX.tools.swing.plaf.metal;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.io.Serializable;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class MenuCheckIcon
    implements Icon, UIResource, Serializable
{
    private static UIDefaults   defaults;
    /**
     * Static, so painting one item changes the size that every instance reports.
     */
    private static Font         menuFont = null;

    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        JMenuItem b = (JMenuItem) c;
        ButtonModel model = b.getModel();
        // Set before getIconWidth so the mark matches this item's font.
        menuFont = b.getFont();

        int w = getIconWidth();

        // True when the model is enabled; when false, the disabled color is used.
        boolean     isSelected  = model.isEnabled();

        g.translate(x,y);

        if(isSelected)
        {
            if(model.isArmed() || (c instanceof JMenu && model.isSelected()))
            {
                g.setColor(MetalLookAndFeel.getMenuSelectedForeground());
            }
            else
            {
                g.setColor(b.getForeground());
            }
        }
        else
        {
            g.setColor(MetalLookAndFeel.getMenuDisabledForeground());
        }

        // Stroke thickness is w / 5. For w = 10, columns x = 2 and 3 run from y = 2 to 7.
        for (int i = 0; i < w / 5; i++)
        {
            g.drawLine(2 + i, 2, 2 + i, w - 3);
        }

        for (int i = 0; i < w / 5; i++)
        {
            // For w = 10, the strokes run from (4,6) to (10,0) and from (4,5) to (9,0).
            g.drawLine(w / 5 + 2, w - 4 - i, w - i, 0);
        }

        g.translate(-x,-y);
    }

    public int getIconWidth()
    {
        if (menuFont == null)
        {
            defaults = UIManager.getDefaults();
            menuFont = (Font) defaults.get("MenuItem.font");
        }

        // Subtracts a sixth of the size, so font size 12 gives 12 - 2 = 10.
        return menuFont.getSize() - (menuFont.getSize() / 6);
    }

    public int getIconHeight()
    {
        return getIconWidth();
    }
}
