package com.fenvonor.tools.text;

import com.fenvonor.tools.awt.FontUtil;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.system.OSVersion;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * <p>Title: TextUtils</p>
 *
 * <p>Description: Text drawing helpers and the rendering hints they use</p>
 */
public class TextUtils {
  //rendering hints
  public static RenderingHints renderingHintsHQ = null; 
  /**
   * Both hint sets are public and shared, so changing one affects every later draw call that uses
   * it.
   */
  public static RenderingHints renderingHintsLQ = null; 

  static {
     // Turns antialiasing on and prefers quality; used for the inner text.
     renderingHintsHQ = new RenderingHints(RenderingHints.
                                           KEY_TEXT_ANTIALIASING,
                                           RenderingHints.
                                           VALUE_TEXT_ANTIALIAS_ON);
     renderingHintsHQ.put(RenderingHints.KEY_ANTIALIASING,
                          RenderingHints.VALUE_ANTIALIAS_ON);
     renderingHintsHQ.put(RenderingHints.KEY_RENDERING,
                          RenderingHints.VALUE_RENDER_QUALITY);
     renderingHintsHQ.put(RenderingHints.KEY_COLOR_RENDERING,
                          RenderingHints.VALUE_COLOR_RENDER_QUALITY);
     renderingHintsHQ.put(RenderingHints.KEY_INTERPOLATION,
                          RenderingHints.VALUE_INTERPOLATION_BILINEAR
     );

     // Turns antialiasing off and prefers speed; used for the outline passes.
     renderingHintsLQ = new RenderingHints(RenderingHints.
                   KEY_TEXT_ANTIALIASING,
                   RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
     renderingHintsLQ.put(RenderingHints.KEY_ANTIALIASING,
                          RenderingHints.VALUE_ANTIALIAS_OFF);
     renderingHintsLQ.put(RenderingHints.KEY_RENDERING,
                          RenderingHints.VALUE_RENDER_SPEED);
     renderingHintsLQ.put(RenderingHints.KEY_COLOR_RENDERING,
                          RenderingHints.VALUE_COLOR_RENDER_SPEED);
     renderingHintsLQ.put(RenderingHints.KEY_INTERPOLATION,
                          RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR

      );
  }

  private TextUtils() {
  }

  /**
   * Draws a <b>string</b> inside a <b>g</b> using <b>inner</b> color in <b>x</b> and
   * <b>y</b> offset with an <b>outer</b> outline color.
   * This code has a lot of tricks to provide correct and nice-looking outlines
   * on every platform. Z-Order matters - so first draw the <b>outline</b> then
   * the text inside the outline.
   * @param g the Graphics object to draw in
   * @param outer Color the color of the outline
   * @param inner Color  the color of the text inside the outline
   * @param str String the text string
   * @param x int the horizontal offset where to draw to
   * @param y int the vertical offset where to draw to
   * @param useRenderingHints boolean set this to true if AA for fonts is
   * required
   * @param outlineString boolean true to draw the outline
   */
  public static void drawOutlineString
      (Graphics g,
       Color outer,
       Color inner,
       String str,
       int x,
       int y,
       boolean useRenderingHints,
       boolean outlineString
       )
  {
    if (!StringTool.isDefined(str)) {
        return;
    }

    final Graphics2D g2d = (Graphics2D)g;
    // On Apple systems, hints are applied only when the system property
    // jx.gui.outline.use_rendering_hints is "true". Elsewhere they are applied only when FontUtil
    // reports font smoothing on.
    final boolean isApple = OSVersion.isApple();
    
    if (!isApple) {
    	useRenderingHints = useRenderingHints && FontUtil.isFontSmoothingEnabled();
    } else {
    	useRenderingHints = useRenderingHints && Boolean.getBoolean("jx.gui.outline.use_rendering_hints");
    }

    // The caller's hints are saved only when they will be replaced, and restored only in that
    // case. The colour is not restored, so g is left with the inner colour.
    RenderingHints memoRenderingHints = useRenderingHints ? g2d.getRenderingHints() : null;

    //draw text's "outline str"
    g2d.setColor(outer); //set outline color
    if (useRenderingHints) {
    	g2d.setRenderingHints(renderingHintsLQ);
    }
    // Eight copies at the neighbouring pixel offsets form a one-pixel ring. The ring must be drawn
    // before the inner text, which covers its centre.
    if (outlineString) {
      g2d.drawString(str, x, y - 1);
      g2d.drawString(str, x, y + 1);
      g2d.drawString(str, x + 1, y);
      g2d.drawString(str, x - 1, y);
      g2d.drawString(str, x - 1, y - 1);
      g2d.drawString(str, x - 1, y + 1);
      g2d.drawString(str, x + 1, y - 1);
      g2d.drawString(str, x + 1, y + 1);
    }
    
    g2d.setColor(inner); //set inner color
    // On Apple the caller's hints are restored before the inner text, so it is drawn with those
    // hints rather than with renderingHintsHQ.
    if (isApple) {
    	if (useRenderingHints) {
    		g2d.setRenderingHints(memoRenderingHints);
    	}
    	g2d.drawString(str, x, y);
    } else {
	    if (FontUtil.isFontSmoothingEnabled()) { //for NON-desktops (they toggle AA on the fly)....
	      if (useRenderingHints) {
	    	  g2d.setRenderingHints(renderingHintsHQ);
	      }
	      final int outerLum = outer.getRGB(); //luminance
	      final int innerLum = inner.getRGB(); //luminance
	      // An extra pass is drawn when inner.getRGB() is greater than outer.getRGB() as signed
	      // ints, which thickens the inner text.
	      if (innerLum > outerLum) { //if luminance of font > luminance of outline
	        g2d.drawString(str, x, y); //draw twice
	      }
	    }
	    g2d.drawString(str, x, y); //draw once (normal execution for desktops)
	    if (useRenderingHints) {
	    	g2d.setRenderingHints(memoRenderingHints);
	    }
    }
  }

  /**
   * Draws a <b>string</b> inside a <b>g</b> using <b>inner</b> color in <b>x</b> and
   * <b>y</b> offset --> draw three times if font smoothing is switched on!
   * This variant should be used on systems with font smoothing switched on
   * @see drawString.
   * @param g the Graphics object to draw in
   * @param inner Color  the color of the text inside the outline
   * @param str String the text string
   * @param x int the horizontal offset where to draw to
   * @param y int the vertical offset where to draw to
   */
  public static void drawSmoothString
      (Graphics g,
       Color inner,
       String str,
       int x,
       int y
       )
  {
	  // Two extra passes: three draws with font smoothing on, one without.
	  drawString(g, inner, str, x, y, 2);
  }

  /**
   * Draws a <b>string</b> inside a <b>g</b> using <b>inner</b> color in <b>x</b> and
   * <b>y</b> offset --> draw normal, and only draw two times if
   * font smoothing is switched on.
   * Use this variant for all string drawings - even on systems without font
   * smoothing ....
   * @param g the Graphics object to draw in
   * @param inner Color  the color of the text inside the outline
   * @param str String the text string
   * @param x int the horizontal offset where to draw to
   * @param y int the vertical offset where to draw to
   */
  public static void drawString
      (Graphics g,
       Color inner,
       String str,
       int x,
       int y
       )
  {
	  // One extra pass: two draws with font smoothing on, one without.
	  drawString(g, inner, str, x, y, 1);
  }

  /**
   * Draws a <b>string</b> inside a <b>g</b> using <b>inner</b> color in <b>x</b> and
   * <b>y</b> offset, plus <b>drawTimes</b> extra times if font smoothing is enabled.
   * Use this <i>drawTimes</i> parameter to set the "bold" factor wanted, 
   * and may differ from OS to OS eve if Font smoothing is enabled (used).
   * Negative values of <b>drawTimes</b> are treated as 0.
   * @param g the Graphics object to draw in
   * @param inner Color  the color of the text inside the outline
   * @param str String the text string
   * @param x int the horizontal offset where to draw to
   * @param y int the vertical offset where to draw to
   * @param drawTimes int how often to additionally call <code>drawString</code>
   */
  public static void drawString
      (Graphics g,
       Color inner,
       String str,
       int x,
       int y,
       int drawTimes
       )
  {
    if (str == null) {
        return;
    }
    
    if (drawTimes < 0) drawTimes = 0;

    // g must be a Graphics2D, or the cast throws ClassCastException.
    final Graphics2D g2d = (Graphics2D)g;
    // Colour and hints are saved here and restored at the end, so the caller's Graphics is left as
    // it was.
    RenderingHints memoRenderingHints = g2d.getRenderingHints();
    Color memoColor = g2d.getColor();

    g2d.setColor(inner); //set inner color
    /** @todo hier muss das Thema "bold" als i.p. geregelt werden */
    if (FontUtil.isFontSmoothingEnabled()) { //for NON-desktops (they toggle AA on the fly)....
      // Each extra pass over the antialiased text thickens it. drawTimes 2 gives three passes in
      // all; without smoothing there is only the single draw below.
      g2d.setRenderingHints(renderingHintsHQ);
      for (int i = 0 ; i < drawTimes; ++i) {
    	  g2d.drawString(str, x, y); // draw n times on NON-desktops for bold
      }
    } 
    g2d.drawString(str, x, y); //draw once (normal execution for desktops)
    g2d.setColor(memoColor);
    g2d.setRenderingHints(memoRenderingHints);

  }

  /**
   * Draws string <b>str</b> using colors <b>inner</b> and <b>backgr</b> 
   * <b>x</b> and <b>y</b> are pixel offsets the origin of the string.
   * @param g Graphics the target
   * @param inner Color
   * @param backgr Color
   * @param str String the string to be drawn
   * @param x int int pixel offset
   * @param y int pixel offset
   */
  public static void drawShadowedString
      (Graphics g,
       Color inner,
       Color backgr,
       String str,
       int x,
       int y
       )
  {
    if (str == null) {
        return;
    }

    // The shadow is drawn first, one pixel down and right, so the inner text lands on top of it.
    // drawSmoothString restores the colour it found, so g is left with backgr.
    g.setColor(backgr);
    g.drawString(str, x + 1, y + 1); //draw background string
    drawSmoothString(g, inner, str, x, y);
    
  }
}
