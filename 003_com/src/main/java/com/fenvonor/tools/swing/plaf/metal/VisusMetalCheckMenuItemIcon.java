/*
 * Paints a check mark for menu items without a box, drawing it on every paint regardless of the
 * item's selected state. Its size follows a font kept in a static field shared by all instances.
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

public class VisusMetalCheckMenuItemIcon implements Icon,UIResource,Serializable
{
	private static UIDefaults defs;
	private static Font temp = null;

	public void paintIcon(Component c, Graphics g, int x, int y)
	{
	    JMenuItem b = (JMenuItem) c;
	    ButtonModel model = b.getModel();
	    // Storing the item's own font first makes getIconWidth size the mark from it; since the
	    // field is static, later size queries from any instance reuse the last painted item's
	    // font.
	    temp = b.getFont();
	    int cS = getIconWidth();
	    boolean isEnabled = model.isEnabled();

	    g.translate(x,y);
	    if (isEnabled)
		{
		    if ( model.isArmed() || (c instanceof JMenu && model.isSelected())) 
				  {
					g.setColor( MetalLookAndFeel.getMenuSelectedForeground() );
				  }
		    else
			{
			    g.setColor( b.getForeground() );
			}
		}
	    else
		{
		    g.setColor( MetalLookAndFeel.getMenuDisabledForeground() );
		}
	    
	    for(int a=0;a<cS/5;a++) g.drawLine(2+a,2,2+a,cS-3);
	    for(int a=0;a<cS/5;a++) g.drawLine((cS/5)+2,cS-4-a,cS-a,0);
	    
	    g.translate(-x,-y);
  }

  public int getIconWidth() 
		{
		// The "MenuItem.font" default is consulted only before the first paint.
		if(temp == null)
			{
			defs = UIManager.getDefaults();
			temp = (Font)defs.get("MenuItem.font");
			}
		int w = temp.getSize() - temp.getSize()/6;
		return w;
	}
	
	public int getIconHeight()
	{
		return getIconWidth();
	}
	
}
