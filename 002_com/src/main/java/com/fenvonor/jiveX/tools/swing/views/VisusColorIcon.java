package com.fenvonor.jiveX.tools.swing.views;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.io.Serializable;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;

/**
 * Square filled with the colour and outlined in black, sized from a UI font.
 */
public class VisusColorIcon
    implements Icon, UIResource, Serializable {

    public static final long serialVersionUID = -4987927929L;

    private Color color = Color.WHITE;
    private static UIDefaults defs;
    /**
     * Cached statically on the first construction. Later look-and-feel changes do not alter the
     * size of new icons.
     */
    private static Font temp;
    private int height;


    /**
     * This constructor initialize the width and height of the Icon.
     * The height is set equal to the actual UI font size * 2/3,
     * because of this Icon will grow when the font size grow. The
     * width will be the same as height.
     *
     * @param color Set the color of Icon.
     */
    public VisusColorIcon( Color color ) {
        setColor( color );
        if( temp == null ) {
            getSomeUIFont();
        }
        // Integer arithmetic rounds down. A 12 pt font gives 8 px, and a 13 pt font gives 26 / 3 =
        // 8 px.
        height = (temp.getSize()) * 2 / 3;
    }

    /**
     * Set the actual Color of the Icon, it can be changed later.
     *
     * @param color the Color.
     */
    public void setColor( Color color ) {
        this.color = color;
    }

    public Color getColor() {
        return color;
    }
    
    /**
     *  This method draws on the Component passed to it using the
     *  parameters passed.
     *
     * @param c the Component
     * @param g the Graphics object
     * @param x x - coordinate for painting.
     * @param y y - coordinate for painting.
     */
    public void paintIcon( Component c, Graphics g, int x, int y ) {
        
        int iW = getIconWidth();
        int iH = getIconHeight();
        
        Graphics2D g2 = (Graphics2D)g;

        // preserve original color
        Color old = g2.getColor();

        // put Graphics context origin at upper left corner of icon area
        g2.translate( x, y );
        
        // this draws the icon content
        g2.setColor( color );
        g2.fillRect( 0, 0, iW, iH );
        g2.setColor( Color.BLACK );
        // Drawn at width-1 and height-1 so the one-pixel border stays inside the filled area.
        g2.drawRect( 0, 0, iW-1, iH-1 );
        
        // restore original color to Graphics2D
        g2.setColor( old );
        
        // put Graphics context origin back where it was
        g2.translate( -x, -y );
    }

    /**
     * Returns the value to what the width of the Icon will be set in pixels.
     *
     * @return Returns the width of Icon.
     */
    public int getIconWidth() {
        // Always square, and the width follows setHeight too.
        return getIconHeight();
    }

    public void setHeight(int height) {
        this.height = height;
    }
  
    /**
     * Returns the value of height of the Icon
     *
     * @return int Height in pixels of the Icon.
     */
    public int getIconHeight() {
        return height;
    }

    /**
     * This method is used to get some Font from one of the Stored
     * UIManagers. Just to find out the values of heigth and width of Icon.
     */
    private void getSomeUIFont() {
        // Tries Menu.font, then Label.font, then the default font of a new JLabel.
        defs = UIManager.getDefaults();
        temp = (Font) defs.get( "Menu.font" );
        if( temp == null ) {
            temp = (Font) defs.get( "Label.font" );
        }
        if( temp == null ) {
            JLabel dummyLabel = new JLabel( "A" );
            temp = dummyLabel.getFont();
        }
    }

}
