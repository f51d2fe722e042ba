/*
 * Draws a badge as a filled circle, rectangle or rounded rectangle with a border and an outer
 * outline, then centres bold text inside it. paint installs quality rendering hints and takes the
 * badge square from the inherited computeBounds. It draws the shape, then the text, and then
 * restores the caller's hints. The text size is found by growing a bold font one point at a time
 * until the text's height or width reaches textScale times the badge width. Fill, border and
 * outline colours pass through Palette.applyBrightness at paint time; the text colour does not.
 */
package com.fenvonor.jiveX.tools.swing.badge;

import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.text.TextRenderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.GlyphVector;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class TextBadgePainter
  extends BadgePainter
{
  public enum Shape2
  {
    CIRCLE,
    RECTANGLE,
    ROUNDED_RECTANGLE;
  }
  
  public static final Shape2 DEFAULT_SHAPE=Shape2.CIRCLE;
  public static final String DEFAULT_TEXT="";
  public static final java.awt.Color DEFAULT_FILL_COLOR=Palette.SELECTION_FILL_2;
  public static final java.awt.Color DEFAULT_OUTLINE_COLOR=Color.DARK_GRAY;
  public static final java.awt.Color DEFAULT_BORDER_COLOR=Color.WHITE;
  public static final java.awt.Color DEFAULT_TEXT_COLOR=Color.DARK_GRAY;
  public static final float DEFAULT_TEXT_SCALE=.8f;
  
  private Shape2 shape=DEFAULT_SHAPE;
  private String text=DEFAULT_TEXT;
  private java.awt.Color fillColor=DEFAULT_FILL_COLOR;
  private java.awt.Color textColor=DEFAULT_TEXT_COLOR;
  private java.awt.Color borderColor=DEFAULT_BORDER_COLOR;
  private java.awt.Color outlineColor=DEFAULT_OUTLINE_COLOR;
  private float textScale=DEFAULT_TEXT_SCALE;
  
  /**
   * Only the shape is set here; the text starts empty, so only the shape is drawn until setText
   * supplies text.
   */
  public TextBadgePainter(final Shape2 shape)
  {
    this.shape=shape;
  }
  
  @Override
  public void paint(final Graphics g, final JComponent c)
  {
    final Graphics2D g2=(Graphics2D)g;
    // The caller's hints are saved first so they can be put back once drawing is done.
    final RenderingHints bu=g2.getRenderingHints();
    g2.setRenderingHints(TextRenderer.qualityHints);

    final Rectangle bounds=computeBounds(c);
    
    drawShape(g2, bounds);
    
    drawText(g2, bounds);
    
    g2.setRenderingHints(bu);
  }

  private void drawText(final Graphics2D g2, final Rectangle bounds)
  {
    // Blank or whitespace-only text draws nothing; text must not be null here.
    if (text.trim().length()>0)
    {
      final JLabel l=new JLabel();
      // Only the font name is taken from a fresh JLabel, i.e. the default label font of the
      // current look and feel; the style is forced to bold.
      final Font src=l.getFont();
      final String fontName=src.getFontName();
      Font font=new Font(fontName, Font.BOLD, 1);
      // Example: a 20-pixel badge with textScale 0.8 gives a limit of 16, so the loop stops at the
      // first size whose glyph height or string width reaches 16.
      double boundsLimit=bounds.width*getTextScale();
      boolean calculate=true;
      int cnt=font.getSize();
      int textw=0, texth=0;
      // Schriftgröße erhöhen, solange der Text noch in die Badge passt
      while (calculate)
      {
        final Font newFont=new Font(font.getFontName(), font.getStyle(), cnt);
        g2.setFont(newFont);
        GlyphVector v=newFont.createGlyphVector(g2.getFontRenderContext(), text);
        // The height comes from the pixel bounds of the first glyph only, while the width is the
        // whole string's width from the font metrics.
        Rectangle2D rect=v.getGlyphPixelBounds(
                        0, g2.getFontRenderContext(), 0, 0);
        double newh=rect.getHeight();
        double neww=g2.getFontMetrics().stringWidth(text);
        
        // textw and texth keep the values of the last size that still fit, so they stay 0 if size
        // 1 already fails.
        if (newh>=boundsLimit || neww>=boundsLimit)
        {
          calculate=false;
        } else
        {
          textw=(int)neww;
          texth=(int)newh;
          
          cnt++;
        }
      }
      // set final size
      font=new Font(font.getFontName(), font.getStyle(), cnt-1);
      // cnt ends one past the last fitting size, hence cnt-1; if size 1 already failed, the font
      // size is 0.
      g2.setFont(font);
      g2.setColor(textColor);
      // Centres on the measured width. ty adds texth because drawString takes the baseline: for
      // bounds y=10, height 20 and texth 8, ty is 10+10-4+8=24.
      int tx=bounds.x+bounds.width/2-textw/2;
      int ty=bounds.y+bounds.height/2-texth/2+texth;
    
      g2.drawString(text, tx, ty);  
    }
  }

  /**
   * Every shape is drawn in three passes: the fill, a border on the bounds, then an outline one
   * pixel outside them, so the badge covers width+3 by height+3 pixels.
   */
  private void drawShape(final Graphics2D g2, final Rectangle bounds)
  {
    switch (shape)
    {
      case CIRCLE:
        g2.setColor(Palette.applyBrightness(fillColor));
        g2.fillOval(bounds.x, bounds.y, bounds.width, bounds.height);
        g2.setColor(Palette.applyBrightness(borderColor));
        g2.drawOval(bounds.x, bounds.y, bounds.width, bounds.height);
        g2.setColor(Palette.applyBrightness(outlineColor));
        g2.drawOval(bounds.x-1, bounds.y-1, bounds.width+2, bounds.height+2);
        break;
      case RECTANGLE:
        g2.setColor(Palette.applyBrightness(fillColor));
        g2.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
        g2.setColor(Palette.applyBrightness(borderColor));
        g2.drawRect(bounds.x, bounds.y, bounds.width, bounds.height);
        g2.setColor(Palette.applyBrightness(outlineColor));
        g2.drawRect(bounds.x-1, bounds.y-1, bounds.width+2, bounds.height+2);
        break;
      case ROUNDED_RECTANGLE:
        // The corner arc is a third of the badge width, e.g. 7 for a 21-pixel badge; the outline
        // reuses the same arc.
        final int arc=bounds.width/3;
        g2.setColor(Palette.applyBrightness(fillColor));
        g2.fillRoundRect(bounds.x, bounds.y, bounds.width, bounds.height, arc, arc);
        g2.setColor(Palette.applyBrightness(borderColor));
        g2.drawRoundRect(bounds.x, bounds.y, bounds.width, bounds.height, arc, arc);
        g2.setColor(Palette.applyBrightness(outlineColor));
        g2.drawRoundRect(bounds.x-1, bounds.y-1, bounds.width+2, bounds.height+2, arc, arc);
        break;
    }
  }

  public Shape2 getShape()
  {
    return shape;
  }

  public void setShape(Shape2 shape)
  {
    this.shape=shape;
  }

  public String getText()
  {
    return text;
  }

  public void setText(String text)
  {
    this.text=text;
  }

  public java.awt.Color getFillColor()
  {
    return fillColor;
  }

  public void setFillColor(java.awt.Color fillColor)
  {
    this.fillColor=fillColor;
  }

  public java.awt.Color getTextColor()
  {
    return textColor;
  }

  public void setTextColor(java.awt.Color textColor)
  {
    this.textColor=textColor;
  }

  public java.awt.Color getBorderColor()
  {
    return borderColor;
  }

  public void setBorderColor(java.awt.Color borderColor)
  {
    this.borderColor=borderColor;
  }

  public java.awt.Color getOutlineColor()
  {
    return outlineColor;
  }

  public void setOutlineColor(java.awt.Color outlineColor)
  {
    this.outlineColor=outlineColor;
  }

  public float getTextScale()
  {
    return textScale;
  }

  /**
   * Fraction of the badge width the text may reach; the default 0.8 leaves a margin around the
   * text.
   */
  public void setTextScale(float textScale)
  {
    this.textScale=textScale;
  }
}
