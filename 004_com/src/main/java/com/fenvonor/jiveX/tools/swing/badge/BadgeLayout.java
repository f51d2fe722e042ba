/*
 * Mutable settings for where a badge sits inside its component and how big it is: vertical and
 * horizontal alignment, a size mode and a size factor. New instances start at bottom-right,
 * relative mode, factor 0.5. The copy constructor duplicates another layout field by field. The
 * setters do no checking, so null alignments or a negative factor are stored as given.
 */
package com.fenvonor.jiveX.tools.swing.badge;

/**
 * Layouting-Klasse für Badge
 */
public class BadgeLayout
{
  /**
   * Vertikale Ausrichtung
   */
  public enum VerticalAlignment
  {
    TOP,
    MIDDLE,
    BOTTOM;
  }
  
  /**
   * Horizontale Ausrichtung
   */
  public enum HorizontalAlignment
  {
    LEFT,
    MIDDLE,
    RIGHT;
  }
  
  /**
   * Wie wird die Zielgröße bestimmt.
   */
  public enum SizeMode
  {
    /**
     * Relative Größe, 0..1. 1 nimmt die volle Actiongröße für Zeichnung ein.
     */
    RELATIVE,
    /**
     * size ist absolut in Pixel
     */
    ABSOLUTE;
  }
  
  public static final VerticalAlignment DEFAULT_VERTICAL_ALIGNMENT=
    VerticalAlignment.BOTTOM;
  
  public static final HorizontalAlignment DEFAULT_HORIZONTAL_ALIGNMENT=
    HorizontalAlignment.RIGHT;
  
  public static final SizeMode DEFAULT_SIZE_MODE=SizeMode.RELATIVE;
  
  /**
   * Under RELATIVE this halves the component's smaller side; under ABSOLUTE the same 0.5 becomes a
   * 0-pixel badge after the int cast in BadgePainter.computeBounds.
   */
  public static final float DEFAULT_SIZE_FACTOR=.5f;
  
  public BadgeLayout()
  {
  }

  /**
   * Reads the source through its getters and needs a non-null source; the two layouts stay
   * independent afterwards, since every field is an enum or a primitive.
   */
  public BadgeLayout(final BadgeLayout source)
  {
    verticalAlignment=source.getVerticalAlignment();
    horizontalAlignment=source.getHorizontalAlignment();
    sizeMode=source.getSizeMode();
    sizeFactor=source.getSizeFactor();
  }
  
  private VerticalAlignment verticalAlignment=DEFAULT_VERTICAL_ALIGNMENT;
  private HorizontalAlignment horizontalAlignment=DEFAULT_HORIZONTAL_ALIGNMENT;
  private SizeMode sizeMode=DEFAULT_SIZE_MODE;
  private float sizeFactor=DEFAULT_SIZE_FACTOR;

  public VerticalAlignment getVerticalAlignment()
  {
    return verticalAlignment;
  }

  public void setVerticalAlignment(VerticalAlignment verticalAlignment)
  {
    this.verticalAlignment=verticalAlignment;
  }

  public HorizontalAlignment getHorizontalAlignment()
  {
    return horizontalAlignment;
  }

  public void setHorizontalAlignment(HorizontalAlignment horizontalAlignment)
  {
    this.horizontalAlignment=horizontalAlignment;
  }

  public SizeMode getSizeMode()
  {
    return sizeMode;
  }

  public void setSizeMode(SizeMode sizeMode)
  {
    this.sizeMode=sizeMode;
  }

  public float getSizeFactor()
  {
    return sizeFactor;
  }

  /**
   * Read according to SizeMode: a fraction when RELATIVE, a pixel count truncated to int when
   * ABSOLUTE.
   */
  public void setSizeFactor(float sizeFactor)
  {
    this.sizeFactor=sizeFactor;
  }
  
}
