package com.fenvonor.jiveX.tools.swing.badge;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * Basisklasse für GFX-Badges.
 * BadgeRenderer zeichnet die Badges einer Action.
 */
public abstract class BadgePainter
{
  /**
   * Layouteinstellungen.
   * - vertikale und horizontale Ausrichtung
   * - relative Größe oder absolute Größe
   */
  private BadgeLayout layout=new BadgeLayout();
  
  /**
   * Zeichne Badge.
   * @param g Grafikctx
   * @param c Zielcomponente innerhalb deren Grenzen gezeichnet werden soll.
   */
  public abstract void paint(Graphics g, JComponent c);

  /**
   * Berechne Rechteck, in das gezeichnet werden soll.
   * @param c Target-Componente innerhalb der gezeichnet werden soll.
   * @return Rect, in das gezeichnet werden sollte.
   */
  public Rectangle computeBounds(JComponent c)
  {
    // RELATIVE takes the smallest of width, average and height; the average never falls below the
    // smaller side, so this is min(width, height) times the factor. Example: 40x20, factor .5
    // gives 20*.5 = 10.
    int size=0;
    switch (getLayout().getSizeMode())
    {
      case RELATIVE:
        int avg=(c.getWidth()+c.getHeight())/2;
        size=(int)(Math.min(Math.min(c.getWidth(), avg), c.getHeight())*
              getLayout().getSizeFactor());
        break;
      case ABSOLUTE:
        // ABSOLUTE reads the factor as pixels, truncated: 16.7 gives 16.
        size=(int)getLayout().getSizeFactor();
        break;
    }
    int dx=size/2;
    
    final int h=c.getHeight();
    final int w=c.getWidth();
    final int hc=h/2;
    final int wc=w/2;
    int y=0;
    int x=0;
    switch (getLayout().getVerticalAlignment())
    {
      case TOP:
        // TOP and LEFT keep a 2 px inset; BOTTOM and RIGHT subtract the same 2 px, so the
        // one-pixel outline stays inside the component.
        y=2;
        break;
      case MIDDLE:
        // dx is half the side, so the badge centre sits on the component centre.
        y=hc-dx;
        break;
      case BOTTOM:
        y=h-size-2;
        break;
    }
    switch (getLayout().getHorizontalAlignment())
    {
      case LEFT:
        x=2;
        break;
      case MIDDLE:
        x=wc-dx;
        break;
      case RIGHT:
        x=w-size-2;
        break;
    }
    
    return new Rectangle(x, y, size, size);
  }

  public BadgeLayout getLayout()
  {
    return layout;
  }

  public void setLayout(BadgeLayout layout)
  {
    this.layout=layout;
  }
}
