/*
 * Paints a round radio button sized from the "RadioButton.font" default: a filled disc, a
 * highlight ring shifted one pixel down and right, a dark outer ring, and a centered dot when
 * selected. Colors follow the button state.
 */
package com.fenvonor.tools.swing.plaf.metal;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.io.Serializable;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JRadioButton;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class VisusMetalRadioButtonIcon implements Icon,UIResource,Serializable
{
  private static UIDefaults defs;
  private static Font temp;

  public void paintIcon(Component c, Graphics g, int x, int y)
  {
    int cS = getIconHeight();
		
    JRadioButton rb = (JRadioButton) c;
    ButtonModel model = rb.getModel();
    boolean drawDot = model.isSelected();
    Color background = c.getBackground();
    Color dotColor = c.getForeground();
    Color shadow = MetalLookAndFeel.getControlShadow();
    Color darkCircle = MetalLookAndFeel.getControlDarkShadow();
    Color whiteInnerLeftArc = MetalLookAndFeel.getControlHighlight();
    Color interiorColor = background;
    
    // Disabled buttons lose the highlight into the background and draw ring and dot in the shadow
    // color; pressed and armed buttons fill and highlight in shadow.
    if (!model.isEnabled())
    {
      whiteInnerLeftArc = background;
      dotColor = shadow;
      darkCircle = shadow;
    }
    else if (model.isPressed() && model.isArmed())
    {
      interiorColor = shadow;
      whiteInnerLeftArc = shadow;
    }
    
    g.translate(x,y);
    g.setColor(interiorColor);
    
		// Arc sizes equal to the box make each round rectangle a circle.
		g.fillRoundRect(0,0,cS,cS,cS,cS);    

    g.setColor(whiteInnerLeftArc);
  
  	g.drawRoundRect(1,1,cS,cS,cS,cS);

    g.setColor( darkCircle );

  	g.drawRoundRect(0,0,cS,cS,cS,cS);

    if ( drawDot )
    {
			g.setColor(dotColor);

			// The dot is inset by a fifth of the size on each side: size 13 gives an inset of 2
			// and a dot 9 across.
			int aa = cS/5;

			g.fillRoundRect(aa,aa,cS-2*aa,cS-2*aa,cS-2*aa,cS-2*aa);
    }
    
    g.translate(-x,-y);

  }

  public int getIconWidth()
  {
    defs = UIManager.getDefaults();
    temp = (Font)defs.get("RadioButton.font");
    // Font size plus one twelfth, rounded down: 12 points gives 13, the same value getIconHeight
    // computes.
    return temp.getSize() + temp.getSize()/12; // RadioButtonIcon width
  }
  
  public int getIconHeight()
  {
    defs = UIManager.getDefaults();
    temp = (Font)defs.get("RadioButton.font");
    return temp.getSize() + temp.getSize()/12; // RadioButtonIcon height
  }
  
}
