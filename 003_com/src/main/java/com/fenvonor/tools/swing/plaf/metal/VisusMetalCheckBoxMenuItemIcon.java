/*
 * Paints a square check box for menu items, sized from the "MenuItem.font" default on each width
 * query. A two-rectangle border changes color with the item's enabled, pressed and armed state.
 * When the item is selected, a mark is drawn in a color chosen from its armed state, menu
 * selection or the item's own foreground.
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

public class VisusMetalCheckBoxMenuItemIcon implements Icon,UIResource,Serializable 
{
	/**
	 * Static scratch fields shared by every instance and rewritten on each size query.
	 */
	private static UIDefaults defs;
	private static Font temp;

	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		JMenuItem b = (JMenuItem) c;
		ButtonModel model = b.getModel();
		int cS = getIconWidth();
		boolean isSelected = model.isSelected();
		boolean isEnabled = model.isEnabled();
		boolean isPressed = model.isPressed();
		boolean isArmed = model.isArmed();
		
		g.translate(x,y);
		if (isEnabled) 
		    {
			if ( isPressed || isArmed ) 
			    {
            g.setColor(MetalLookAndFeel.getPrimaryControl());
            g.drawRect(1,1,cS-1,cS-1);
            g.setColor(MetalLookAndFeel.getControlInfo());
            g.drawRect(0,0,cS-1,cS-1);				
			    } 
			else 
			    {
            g.setColor(MetalLookAndFeel.getControlHighlight());
            g.drawRect(1,1,cS-1,cS-1);
            g.setColor(MetalLookAndFeel.getControlDarkShadow());
            g.drawRect(0,0,cS-1,cS-1);
			    }
		    } 
		else 
		    {
			g.setColor(MetalLookAndFeel.getMenuDisabledForeground());
			g.drawRect(0,0,cS-1,cS-1);
		    }
		    
		if ( isSelected ) 
		    {
			if (isEnabled) 
			    {
				// An armed item, or a JMenu that is selected, uses the menu's selected foreground;
				// other enabled items use their own foreground.
				if ( (model.isArmed()
					|| (c instanceof JMenu
					&& model.isSelected())))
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
					
					
		// Mark thickness is cS/5, so size 10 draws two lines per stroke.
		for(int a=0;a<cS/5;a++) g.drawLine(2+a,2,2+a,cS-3);
		for(int a=0;a<cS/5;a++) g.drawLine((cS/5)+2,cS-4-a,cS-a,0);
	    }
		
		g.translate(-x,-y);
  }

	public int getIconWidth()
	{
		defs = UIManager.getDefaults();
		temp = (Font)defs.get("MenuItem.font");
		
		// Font size minus one sixth, rounded down: a 12-point font gives 10, so the icon is 10 by
		// 10.
		return temp.getSize() - temp.getSize()/6;
	}
	
	public int getIconHeight()
	{
		return getIconWidth();
	}
}
