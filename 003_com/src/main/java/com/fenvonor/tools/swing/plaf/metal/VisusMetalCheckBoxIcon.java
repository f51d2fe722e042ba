/*
 * Replaces Metal's check box size and check drawing with ones scaled to the current
 * "CheckBox.font" in UIDefaults, read again on each call.
 */
package com.fenvonor.tools.swing.plaf.metal;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.io.Serializable;

import javax.swing.Icon;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.metal.MetalCheckBoxIcon;

public class VisusMetalCheckBoxIcon extends MetalCheckBoxIcon implements Icon, UIResource, Serializable
{	
	protected int getControlSize()
	{
		UIDefaults defs;
		Font temp;
		
		defs = UIManager.getDefaults();
		temp = (Font)defs.get("CheckBox.font");
		// Font size plus one twelfth, rounded down: a 12-point font gives 13.
		return temp.getSize() + temp.getSize()/12;
	}

	protected void drawCheck(Component c, Graphics g, int x, int y)
	{
		int controlSize = getControlSize();
			
		g.translate(x,y);
		// Each stroke is controlSize/6 pixels thick: a vertical bar, then a diagonal rising to the
		// top; size 13 gives thickness 2.
		for(int a=0;a<controlSize/6;a++) g.drawLine(2+a,2,2+a,controlSize-3);
		for(int a=0;a<controlSize/6;a++) g.drawLine((controlSize/6)+2,controlSize-4-a,controlSize-a,0);    
		g.translate(-x,-y);
	}
}
