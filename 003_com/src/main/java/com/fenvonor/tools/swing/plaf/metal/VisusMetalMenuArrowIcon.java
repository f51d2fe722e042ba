/*
 * Paints a solid triangular menu arrow sized from the "Menu.font" default. It points right for
 * left-to-right items and left otherwise, in a color picked from the item's enabled, armed and
 * menu-selection state.
 */
package com.fenvonor.tools.swing.plaf.metal;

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

public class VisusMetalMenuArrowIcon implements Icon, UIResource, Serializable
{
  private static UIDefaults defs;
  private static Font temp;

  public void paintIcon(Component c, Graphics g, int x, int y)
  {
    JMenuItem b = (JMenuItem) c;
    ButtonModel model = b.getModel();
    
  	int iW = getIconWidth();
		int iH = getIconHeight();
    
    g.translate(x,y);
    if(!model.isEnabled())
    {
      g.setColor( MetalLookAndFeel.getMenuDisabledForeground() );
    }
    else if ( model.isArmed() || ( c instanceof JMenu && model.isSelected() ) )
    {
      g.setColor( MetalLookAndFeel.getMenuSelectedForeground() );
    }
    else
    {
      g.setColor( b.getForeground() );
    }
    
   	if ( b.getComponentOrientation().isLeftToRight() )
		{
			// One vertical line per column, shrinking toward the tip: width 4 and height 8 give
			// lines from x = 4 (y 4 only) down to x = 1 (y 1 to 7).
			for (int i=iW;i>0;i--) g.drawLine(i,i,i,iH-i);
		}
		else
		{
			// Mirror image centered on y = iW, which equals half the height when the font size is
			// a multiple of three.
			for ( int i = 0;i < iW;i++ ) g.drawLine(i,iW+i,i,iW-i);
    }
    g.translate(-x,-y);
  }

  public int getIconWidth()
  {
    defs = UIManager.getDefaults();
    temp = (Font)defs.get("Menu.font");
    return temp.getSize()/3; // Menu ArrowIcon width
  }
  
  public int getIconHeight()
  {
    defs = UIManager.getDefaults();
    temp = (Font)defs.get("Menu.font");
    // A 12-point font gives an arrow 8 high and 4 wide.
    return temp.getSize()*2/3;
  }
}
