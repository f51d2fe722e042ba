/*
 * Paints each badge of a PaintableAction onto one component by calling that badge's own paint
 * method, in the order getBadges yields them.
 */
package com.fenvonor.jiveX.tools.swing.badge;

import com.fenvonor.jiveX.tools.swing.actions.PaintableAction;

import java.awt.Graphics;

import javax.swing.JComponent;

public class BadgeRenderer
{
  public static void paintAll(final Graphics g, final JComponent c, 
                              final PaintableAction xa)
  {
    // zeichne einzeln badges
    for (BadgePainter b : xa.getBadges())
    {
      b.paint(g, c);
    }
  }
}
