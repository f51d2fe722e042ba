package com.fenvonor.jiveX.viewer.components.seriesgenerator.multiplanar;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

import javax.swing.JToggleButton;

/**
 * Round toggle button that paints a needle at the given angle, or a gray cross when the angle is
 * NO_ANGLE.
 */
public class OrientationButton extends JToggleButton
{
    private Dimension size = null;
    private Color     color;

    /**
     * Marker value compared with != in paint, so it has to be assigned exactly as it is.
     */
    public  static final double NO_ANGLE = -9999.99;

    private int diameter;
    
    private double  angle  = 0.0;
    
    private final BasicStroke stroke = new BasicStroke(1.75f);
    private final int inset = 5;
    
    public OrientationButton(Color color, int diameter)
    {
    	this.color    = color;
    	this.diameter = diameter;

    	size = new Dimension(diameter,diameter);
    }

    /**
     * The size is fixed by the diameter, whatever bounds the layout assigns.
     */
    @Override
	public Dimension getSize()
    {
        return size;
    }
    
    /**
     * Fills the caller's dimension but returns the internal one, so callers must not modify the
     * result.
     */
    @Override
    public Dimension getSize(Dimension rv)  
    {
        rv.width  = size.width;
        rv.height = size.height;
        
        return size;
    }
    
    @Override
    public Dimension getPreferredSize()
    {
        return size;
    }
    
    public void setColor(Color color)
    {
    	this.color = color;
    	repaint();
    }

    public void setAngle(double angle)
    {
    	this.angle = angle;
    	repaint();
    }
    
    @Override
    public void paint(Graphics g)
    {
        super.paint(g);
        
        Color oldC = g.getColor();

        //Make it black
        g.setColor(Color.BLACK);
        // With a diameter of 40 and an inset of 5 the oval is 34 wide starting at 3, which leaves
        // a 3 pixel margin.
        g.fillOval(3,3,diameter-2*inset+4, diameter-2*inset+4);
        
        if(angle != NO_ANGLE)
        {
        	//If not fully opaque, make the color fully opaque before drawing the needle
        	if(color.getAlpha() != 255)
        	{
        		// Overwrites the field, so the alpha is lost until setColor is called again.
        		color = new Color(color.getRed(), color.getGreen(), color.getBlue()); 
        	}
        	drawNeedle(g, color, angle);
        }
        else
        {
        	// PI/4 and 3*PI/4 give two perpendicular gray bars that form a cross.
        	drawNeedle(g, Color.GRAY, Math.PI/4);
        	drawNeedle(g, Color.GRAY, 3*Math.PI/4.0);
        }
        g.setColor(oldC);
    }

    /**
     * Draws a to both sides inclined bar
     * 
     * @param g			Graphics context to draw to.
     * @param col		The color which to draw.
     * @param cntClock	The anti clockwise radiant difference between the positive x-axis to the bar.
     */
    private void drawNeedle(Graphics g, Color col, double cntClock)
    {
    	Graphics2D g2D = (Graphics2D)g;
    	
    	//Save for restoration
    	Stroke oldS = g2D.getStroke();

    	g2D.setStroke(stroke);
    	g.setColor(col);

    	// A diameter of 40 gives center 20 and a needle half-length of 15.
    	int center = diameter/2, length = diameter/2 - inset;
    	
    	// The ends at the angle and at the angle minus PI put the center in the middle of the bar;
    	// because AWT's y axis points down, positive angles turn clockwise on screen.
    	g.drawLine(center + (int)(length*Math.cos(cntClock)), 
    			center + (int)(length*Math.sin(cntClock)),  
    			center + (int)(length*Math.cos(cntClock - Math.PI)),
    			center + (int)(length*Math.sin(cntClock - Math.PI)));

    	g2D.setStroke(oldS);
    }
}
