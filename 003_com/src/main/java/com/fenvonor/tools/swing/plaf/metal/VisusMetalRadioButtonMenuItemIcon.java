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

/**
 * Menu radio button icon: a ring that changes with enabled and armed state, plus a dot when
 * selected. The size comes from MenuItem.font, like the menu check box icon.
 */
public class VisusMetalRadioButtonMenuItemIcon implements Icon,UIResource,Serializable
{
	private static UIDefaults defs;
	private static Font temp;

	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		// c must be a JMenuItem; any other component throws ClassCastException.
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
				g.drawOval(1,1,cS-1,cS-1);
				g.setColor(MetalLookAndFeel.getControlInfo());
				g.drawOval(0,0,cS-1,cS-1);
			}
			else
			{
				g.setColor(MetalLookAndFeel.getControlHighlight());
				g.drawOval(1,1,cS-1,cS-1);
				g.setColor(MetalLookAndFeel.getControlDarkShadow());
				g.drawOval(0,0,cS-1,cS-1);
			}
		}
		else
		{
			g.setColor(MetalLookAndFeel.getMenuDisabledForeground());
			g.drawOval(0,0,cS-1,cS-1);
		}

		if ( isSelected )
		{
			if (isEnabled)
			{
				if ( model.isArmed() || (c instanceof JMenu && model.isSelected()) )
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

			// The dot is inset cS/4 on each side.
			int aa = cS/4;
			g.fillOval(aa,aa,cS-2*aa,cS-2*aa);
		}

		g.translate(-x,-y);
	}

	/**
	 * UI defaults are read on every call, so a changed MenuItem.font applies at the next layout.
	 */
	public int getIconWidth()
	{
		defs = UIManager.getDefaults();
		temp = (Font)defs.get("MenuItem.font");

		return temp.getSize() - temp.getSize()/6;
	}

	public int getIconHeight()
	{
		return getIconWidth();
	}
}
