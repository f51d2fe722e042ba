package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.visible.DisplayAreaState;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.tools.core.lang.ArrayUtils;
import com.fenvonor.tools.util.resource.BasicResourceManager;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;
import com.fenvonor.tools.util.resource.Resources;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Vector2d;

/**
 * specialisation for annotations which display the length relation of two
 * lines and the resulting stenosis
 */
public class LineRelationGraphicObject extends GraphicObjectTransformable {
  
  /**
   * Resource keys looked up through lang for the labels after the ratio and after the stenosis
   * percentage.
   */
  private static final String TEXT_LINERELATION = "TEXT_LINERELATION";
  private static final String TEXT_STENOSIS = "TEXT_STENOSIS";
  
  /**
   * Which length is divided by which; the int code is what setCalculationMode accepts and what the
   * XML attribute stores.
   */
  public enum CalculationMode {
    /** shorter line / longer line */
    CALC_SHORTER_DIV_LONGER(0),
    /** first line / second line */
    CALC_FIRST_DIV_SECOND(1),
    /** second line / first line */
    CALC_SECOND_DIV_FIRST(2);
    
    private final int intRepresentation;
    
    CalculationMode(final int calcMode) {
      this.intRepresentation = calcMode;
    }
    
    public int getCalculationMode() {
      return intRepresentation;
    }
    
    /**
     * Linear search over the constants; an int with no matching constant, such as 3, returns null.
     */
    public static CalculationMode getCalculationMode(final int calcMode) {
      for (final CalculationMode type : values()) {
        if (type.intRepresentation == calcMode) {
          return type;
        }
      }
      return null;
    }
  }
  
  /**
   * Localised strings for the result text, read in berechnen.
   */
  private Resources lang = BasicResourceManager.getResources(ModelViewAccessGroups.VB_ANNOTATION);
  private AdjustedDistanceGraphicObject line1;
  private AdjustedDistanceGraphicObject line2;
  private double[] data1; // zugeordnet zu line1
  private double[] data2; // zugeordnet zu line2
  /**
   * Screen-space bounding box of all four endpoints, rebuilt in paintAnnotation only while the
   * annotation is selected and not being changed.
   */
  private int tlX;
  private int tlY;
  private int brX;
  private int brY;
  /**
   * Hit flags set together by pointHitsAnnotation and read later by move and moveParts to decide
   * what a drag changes.
   */
  private boolean line1Hit = false;
  private boolean line2Hit = false;
  private boolean textHit = false;
  
  /**
   * Relation-text offset at the moment of the last hit test, so a drag adds the mouse movement to
   * this fixed start value instead of adding it up frame by frame.
   */
  private double oldTextOffsetX = 0.0;
  private double oldTextOffsetY = 0.0;
  private double textOffsetX = 0.0;
  private double textOffsetY = 0.0;
  
  /**
   * The default means shorter over longer, but berechnen replaces it with a fixed first/second
   * mode once creation is finished.
   */
  private CalculationMode calcMode = CalculationMode.CALC_SHORTER_DIV_LONGER;
  
  /**
   * DistanceGraphicObject which is fitted for this superordinate class of
   * graphic objects
   */
  static class AdjustedDistanceGraphicObject extends DistanceGraphicObject {
    
    /**
     * The partner line; adjustTextPosition keeps this line's label on the side away from the
     * partner's midpoint.
     */
    private DistanceGraphicObject otherDistance;
    /**
     * Stroke captured in paintAnnotation before perhapsAddLineStroke may thicken it; paintLine
     * puts it back right after drawing the line, so drawing that follows on the same Graphics does
     * not keep the tripled width.
     */
    private Stroke originalStroke;
    
    /**
     * possibility to retrieve some data from the opposite distance object
     * @param otherDistance DistanceGraphicObject with opposite default text
     * position
     */
    public void setOppositeDistanceDistanceGraphicObject(
        final DistanceGraphicObject otherDistance) {
      this.otherDistance = otherDistance;
    }
    
    public void setOriginalStroke(final Stroke ostroke) {
      originalStroke = ostroke;
    }
    
    /**
     * Draws the line with whatever stroke is active, then restores the captured stroke; with no
     * captured stroke the Graphics is left unchanged.
     */
    @Override
    protected void paintLine(final Graphics g, final Dimension panelSize,
                             final Point2D.Double imgTLHC,
                             final Point2D.Double imgBRHC, final DicomImage dimg,
                             final boolean isPrinting) {
      super.paintLine(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting);
      if (originalStroke != null) {
        final Graphics2D g2 = (Graphics2D)g;
        g2.setStroke(originalStroke);
      }
    }
    
    /**
     * Places this line's label beside its midpoint along the line's normal (dy, -dx), far enough
     * that the box corners clear the line. Example: a line from (0,0) to (10,0) with a 20x10 text
     * gives the normal (0,1); the corners (15,-5) and (15,5) both lie 5 from the line, so the
     * offset is (0,20). The centre moves from (5,0) to (5,20), and subtracting the half sizes
     * gives the top-left corner (-5,15), plus this distance object's own text offset.
     */
    @Override
    protected Point2D.Double getStandardTextposition(
        final Dimension textDimension) {
      final Point2D.Double mid = new Point2D.Double((xpoints[0] + xpoints[1])
          / 2.0, (ypoints[0] + ypoints[1]) / 2.0);
      final double halfWidth = textDimension.width / 2.0;
      final double halfHeight = textDimension.height / 2.0;
      Vector2d offset = new Vector2d((double)ypoints[0] - ypoints[1],
          (double)xpoints[1] - xpoints[0]);
      // A near-zero-length line has no usable normal, so the text simply goes halfHeight + 15
      // along +y.
      if (offset.length() < 0.0001) {
        offset.set(0.0, halfHeight + 15.0);
      } else {
        offset.normalize();
        final Line2D.Double line = new Line2D.Double(xpoints[0], ypoints[0],
            xpoints[1], ypoints[1]);
        final double dist1 = line.ptLineDist(mid.x + halfWidth, mid.y
            - halfHeight);
        final double dist2 = line.ptLineDist(mid.x + halfWidth, mid.y
            + halfHeight);
        offset.scale(Math.max(dist1, dist2) + 15.0);
      }
      // Side choice happens before the user offset is added, so a dragged label keeps its offset
      // relative to the chosen side.
      offset = adjustTextPosition(offset);
      mid.x += offset.x;
      mid.y += offset.y;
      mid.x += textOffsetX - halfWidth;
      mid.y += textOffsetY - halfHeight;
      return mid;
    }
    
    /**
     * Flips the offset to the opposite side of the line if that moves the text
     * further away from the middle of the other line.
     * @param offset Vector2d original offset vector
     * @return Vector2d altered offset vector
     */
    protected Vector2d adjustTextPosition(final Vector2d offset) {
      // Before the partner has screen points there is nothing to compare against, so the
      // first-choice side is kept.
      if (otherDistance.xpoints == null) {
        return offset;
      }
      final double midX = (xpoints[0] + xpoints[1]) / 2.0;
      final double midY = (ypoints[0] + ypoints[1]) / 2.0;
      final Vector2d altOffset = new Vector2d(offset);
      final double otherMidX = (otherDistance.xpoints[0] + otherDistance.xpoints[1])
          / 2.0;
      final double otherMidY = (otherDistance.ypoints[0] + otherDistance.ypoints[1])
          / 2.0;
      final double tempPosX = midX + offset.x;
      final double tempPosY = midY + offset.y;
      final double cX = tempPosX - otherMidX;
      final double cY = tempPosY - otherMidY;
      final double currDist = Math.sqrt(cX * cX + cY * cY);
      altOffset.negate();
      final double altPosX = midX + altOffset.x;
      final double altPosY = midY + altOffset.y;
      final double acX = altPosX - otherMidX;
      final double acY = altPosY - otherMidY;
      final double altDist = Math.sqrt(acX * acX + acY * acY);
      // Only a strictly larger distance on the flipped side causes a flip; a tie keeps the
      // original offset.
      if (currDist < altDist) {
        return altOffset;
      }
      return offset;
    }
    
    /**
     * Docking points are the midpoint followed by both endpoints, taken from graphicData and not
     * from the screen-point arrays.
     */
    @Override
    protected Point2D.Double[] getDockableDistanceLinePoints() {
      return new Point2D.Double[] {
          new Point2D.Double((graphicData[0] + graphicData[2]) / 2.0,
              (graphicData[1] + graphicData[3]) / 2.0),
          new Point2D.Double(graphicData[0], graphicData[1]),
          new Point2D.Double(graphicData[2], graphicData[3]) };
    }
    
  }
  
  /**
   * Builds the two line parts, each with its own 4-value array, image-relative and unfilled, links
   * each to the other for label placement, and sets up the pixel-unit, left-justified result text
   * that reports back to this object.
   */
  public LineRelationGraphicObject() {
    super();
    setGraphicType(GraphicObjectType.LINERELATION);
    canFilled = false;
    canDisplayRelative = false;
    data1 = new double[4];
    data2 = new double[4];
    line1 = new AdjustedDistanceGraphicObject(); // Graphic Object für Linie 1
    line1.setFilled(false);
    line1.setImageRelative(true);
    line1.setGraphicData(data1);
    line2 = new AdjustedDistanceGraphicObject(); // Graphic Object für Linie 2
    line2.setFilled(false);
    line2.setImageRelative(true);
    line2.setGraphicData(data2);
    line1.setOppositeDistanceDistanceGraphicObject(line2);
    line2.setOppositeDistanceDistanceGraphicObject(line1);
    text = new TextObject(); // Graphic Object für den Text
    text.setAnchorPointVisible(false);
    text.setBoundingBoxAnnotationUnits("PIXEL");
    text.setTextJustification("LEFT");
    text.setText("rel=0");
    text.setMeasurementObject(this);
  }
  
  /**
   * Gives the clone its own line objects, text and coordinate arrays, then hands the new arrays to
   * the new lines and links the new lines to each other, so these links stay inside the clone.
   */
  @Override
  protected void doSpecialCloneJobs() {
    super.doSpecialCloneJobs();
    
    line1 = (AdjustedDistanceGraphicObject)line1.clone();
    line2 = (AdjustedDistanceGraphicObject)line2.clone();
    text = (TextObject)text.clone();
    
    data1 = data1.clone();
    line1.setGraphicData(data1);
    data2 = data2.clone();
    line2.setGraphicData(data2);
    line1.setOppositeDistanceDistanceGraphicObject(line2);
    line2.setOppositeDistanceDistanceGraphicObject(line1);
  }
  
  /**
   * Order matters: coordinates are synced, the text is computed before anything is drawn, line
   * strokes are set just before each line, and the anchor line comes last so it uses the text
   * position computed in this pass.
   */
  @Override
  public void paintAnnotation(final Graphics g, final Dimension panelSize,
                              final Point2D.Double imgTLHC,
                              final Point2D.Double imgBRHC, final DicomImage dimg,
                              final boolean isPrinting) {
    final DicomInformation dicomInformation = dimg.getImageStateModel()
        .getDicomInformation();
    perhapsDrawWarnIcon(dicomInformation);
    
    // Anything other than two lines' worth of values, exactly 8, draws nothing beyond the
    // warn-icon check.
    if (graphicData.length != 8) {
      return;
    }
    final PixelDataState pixelDataState = dimg.getPixelDataState();
    
    // Liniendaten vor dem Zeichnen aus graphicData übernehmen
    for (int i = 0; i < 4; i++) {
      data1[i] = graphicData[i];
      data2[i] = graphicData[i + 4];
    }
    
    storeOldValues(panelSize, imgTLHC, imgBRHC, pixelDataState);
    
    // The ±100000 starting values make the first transformed endpoint replace them; the gray box
    // is then drawn one pixel outside the bounds on every side.
    if (isSelected && !isCurrentlyChanging()) // wenn die Linie ausgewählt ist,
                                              // muss Ihre Bounding Box
                                              // bestimmt werden
    {
      tlX = 100000;
      tlY = 100000;
      brX = -100000;
      brY = -100000;
      final Color oldCol = g.getColor();
      g.setColor(Color.white);
      
      paintAnnotationUpdateBounds(dimg, pixelDataState);
      
      final int durchmesser1 = brX - tlX;
      final int durchmesser2 = brY - tlY;
      
      g.setColor(Color.gray);
      g.drawRect(tlX - 1, tlY - 1, durchmesser1 + 2, durchmesser2 + 2);
      g.setColor(oldCol);
    }
    
    // Selection, embedding and change state are pushed to both lines on every paint, so they
    // always match the parent.
    line1.setSelected(isSelected);
    line1.setEmbedded(true);
    line1.setGraphicData(data1);
    line1.setCurrentlyChanging(isCurrentlyChanging());
    
    line2.setSelected(isSelected);
    line2.setEmbedded(true);
    line2.setGraphicData(data2);
    line2.setCurrentlyChanging(isCurrentlyChanging());
    
    // calculate all the values to be displayed in the text object
    berechnen(pixelDataState);
    
    final Graphics2D g2 = (Graphics2D)g;
    // Both lines receive the stroke as it is now, before any highlighting, as the one to restore
    // after their line.
    line1.setOriginalStroke(g2.getStroke());
    line2.setOriginalStroke(g2.getStroke());
    
    perhapsAddLineStroke(g, true);
    line1.paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting);
    perhapsAddLineStroke(g, false);
    paintAnnotationPaint2ndLine(g, panelSize, imgTLHC, imgBRHC, dimg,
        isPrinting);
    
    combinedxpoints = ArrayUtils.addAll(line1.xpoints, line2.xpoints);
    combinedypoints = ArrayUtils.addAll(line1.ypoints, line2.ypoints);
    
    paintAnnotationPaintText(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting);
    
    if (isCreationFinished()) {
      final double[] distances = new double[4];
      double minDist = Integer.MAX_VALUE;
      int minDistIndex = 0;
      for (int i = 0; i < 4; i++) {
        final Point2D.Double pline = new Point2D.Double(graphicData[2 * i],
            graphicData[2 * i + 1]);
        GraphicObjectUtilities.transformPointToScreen(pline,
            dimg.getPixelDataState(), panelSize, dimg.getZoomValues(),
            imageRelative);
        final Point2D.Double ptext = text.getNearestEdgePoint(pline);
        distances[i] = GraphicObjectUtilities.getDistance(pline, ptext);
        
        if (distances[i] < minDist) {
          minDist = distances[i];
          minDistIndex = i;
        }
      }
      
      final Point2D.Double linienmitte = new Point2D.Double(
          graphicData[2 * minDistIndex], graphicData[2 * minDistIndex + 1]);
      GraphicObjectUtilities.transformPointToScreen(linienmitte,
          dimg.getPixelDataState(), panelSize, dimg.getZoomValues(),
          imageRelative);
      paintAuxillaryAnchorLine(g, text, linienmitte);
    }
    
  }
  
  /**
   * Add special line stroke to highlight the line, if the corresponding
   * calc. mode (selected by user) is choosen.
   */
  protected void perhapsAddLineStroke(final Graphics g,
                                      final boolean isFirstLine) {
    // A marked line gets three times the current width with the same cap and join; the
    // three-argument BasicStroke constructor uses its default miter limit and no dash pattern.
    // Nothing is changed during a drag, for non-BasicStroke strokes, or in shorter-over-longer
    // mode.
    final Graphics2D g2 = (Graphics2D)g;
    final Stroke curStroke = g2.getStroke();
    // don't change the line stroke while currently changing
    if (!isCurrentlyChanging() && shouldMarkLine(isFirstLine)
        && curStroke instanceof BasicStroke) {
      // add new stroke with increased stroke width to graphics element
      final BasicStroke curBasicStroke = (BasicStroke)curStroke;
      final Stroke lineStroke = new BasicStroke(
          (float)(curBasicStroke.getLineWidth() * 3.0),
          curBasicStroke.getEndCap(), curBasicStroke.getLineJoin());
      g2.setStroke(lineStroke);
    }
  }
  
  private boolean shouldMarkLine(final boolean isFirstLine) {
    return (isFirstLine && (calcMode == CalculationMode.CALC_FIRST_DIV_SECOND))
        || (!isFirstLine && (calcMode == CalculationMode.CALC_SECOND_DIV_FIRST));
  }
  
  /**
   * Warns only for a measurement in a reconstructed (MPR) series whose source series is not
   * equidistant, setting the flag on all three text parts; this method never clears it.
   */
  @Override
  protected void perhapsDrawWarnIcon(final DicomInformation dicomInformation) {
    if ((dicomInformation != null) && isMeasurement()
        && (dicomInformation.series != null) && dicomInformation.isMPR()
        && dicomInformation.series.getStudy().getSeries(
            dicomInformation.getReconstructedSeriesInstanceUID())
            .isNotEquidistant()) {
      text.setDrawWarnIcon(true);
      line1.getCompositeTextObject().setDrawWarnIcon(true);
      line2.getCompositeTextObject().setDrawWarnIcon(true);
    }
  }
  
  private void paintAnnotationPaintText(final Graphics g,
                                        final Dimension panelSize,
                                        final Point2D.Double imgTLHC,
                                        final Point2D.Double imgBRHC, final DicomImage dimg,
                                        final boolean isPrinting) {
    if ((graphicData[5] != graphicData[7])
        || (graphicData[4] != graphicData[6])) { // hier wird das
      // Text-Objekt
      // gemalt
      this.text.setSelected(isSelected);
      text.paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting);
    }
  }
  
  private void paintAnnotationPaint2ndLine(final Graphics g,
                                           final Dimension panelSize,
                                           final Point2D.Double imgTLHC,
                                           final Point2D.Double imgBRHC, final DicomImage dimg,
                                           final boolean isPrinting) {
    if ((graphicData[5] != graphicData[7])
        || (graphicData[4] != graphicData[6])) { // hier wird die zweite Linie
      // gemalt
      line2.paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting);
    }
  }
  
  /**
   * Each endpoint goes through the pixel-data transform and then the zoom transform, is truncated
   * to int, and widens the box held in tlX..brY.
   */
  private void paintAnnotationUpdateBounds(final DicomImage dimg,
                                           final PixelDataState pixelDataState) {
    for (int n = 0; n < 8; n += 2) {
      final double x = graphicData[n];
      final double y = graphicData[n + 1];
      
      Point2D.Double p = pixelDataState.transformPoint(x, y);
      p = dimg.getZoomValues().convertImageToScreen(pixelDataState, p);
      
      final int xpoints = (int)p.x;
      final int ypoints = (int)p.y;
      
      if (xpoints < tlX) {
        tlX = xpoints;
      }
      if (ypoints < tlY) {
        tlY = ypoints;
      }
      if (xpoints > brX) {
        brX = xpoints;
      }
      if (ypoints > brY) {
        brY = ypoints;
      }
    }
  }
  
  /**
   * this method calculates all the values to be displayed in the text object
   */
  private synchronized void berechnen(final PixelDataState pixelDataState) {
    
    // Pixel spacing per axis scales the pixel deltas into physical lengths, so the ratio stays
    // right for non-square pixels.
    final double prX = pixelDataState.getPixelRatioX();
    final double prY = pixelDataState.getPixelRatioY();
    
    double dx1 = line1.getGraphicData()[2] - line1.getGraphicData()[0];
    double dy1 = line1.getGraphicData()[3] - line1.getGraphicData()[1];
    double dx3 = line2.getGraphicData()[2] - line2.getGraphicData()[0];
    double dy3 = line2.getGraphicData()[3] - line2.getGraphicData()[1];
    
    dx1 *= prX;
    dx3 *= prX;
    dy1 *= prY;
    dy3 *= prY;
    
    double dist1 = Math.sqrt(dx1 * dx1 + dy1 * dy1);
    double dist2 = Math.sqrt(dx3 * dx3 + dy3 * dy3);
    
    // A zero-length line would divide by zero below, so the text is emptied and placed at the
    // origin instead.
    if ((Double.compare(dist1, 0.0) == 0)
        || (Double.compare(dist2, 0.0) == 0)) {
      GraphicObjectUtilities.setTextAccessoryParameters(text, 0.0, 0.0, "");
      return;
    }
    
    final double minDist = Math.min(dist1, dist2);
    final double maxDist = Math.max(dist1, dist2);
    // Stenosis always uses shorter over longer, whatever the mode: lengths 4 and 10 give round(0.6
    // * 100) = 60.
    final int stenosis = (int)Math.round((1 - minDist / maxDist) * 100.0);
    
    double ctratio = minDist / maxDist;
    // Once creation is finished, the default mode is fixed to whichever line is shorter then, so
    // later edits that make the other line shorter do not swap the numerator; equal lengths choose
    // second/first.
    if (creationFinished && (calcMode == CalculationMode.CALC_SHORTER_DIV_LONGER)) {
      if (dist1 < dist2) {
        calcMode = CalculationMode.CALC_FIRST_DIV_SECOND;
      } else {
        calcMode = CalculationMode.CALC_SECOND_DIV_FIRST;
      }
    }
    // In a fixed mode the ratio can exceed 1: dist1 = 10 and dist2 = 4 in first/second mode give
    // 2.50, while stenosis stays 60%.
    if (calcMode == CalculationMode.CALC_FIRST_DIV_SECOND) {
      ctratio = dist1 / dist2;
    } else if (calcMode == CalculationMode.CALC_SECOND_DIV_FIRST) {
      ctratio = dist2 / dist1;
    }
    
    // Going through Double.toString rounds the decimal form half-up, so 0.125 becomes 0.13.
    BigDecimal bd = new BigDecimal(Double.toString(ctratio));
    bd = bd.setScale(2, RoundingMode.HALF_UP);
    final Double ctratioDbl = bd.doubleValue();
    
    // The default-locale DecimalFormat always shows exactly two fraction digits, so 0.5 is shown
    // as 0.50 with the locale's decimal separator.
    final DecimalFormat mydf = new DecimalFormat();
    mydf.setMaximumFractionDigits(2);
    mydf.setMinimumFractionDigits(2);
    
    Point2D.Double mostRight1;
    if (line1.getGraphicData()[0] > line1.getGraphicData()[2]) {
      mostRight1 = new Point2D.Double(line1.getGraphicData()[0],
          line1.getGraphicData()[1]);
    } else {
      mostRight1 = new Point2D.Double(line1.getGraphicData()[2],
          line1.getGraphicData()[3]);
    }
    Point2D.Double mostRight2;
    if (line2.getGraphicData()[0] > line2.getGraphicData()[2]) {
      mostRight2 = new Point2D.Double(line2.getGraphicData()[0],
          line2.getGraphicData()[1]);
    } else {
      mostRight2 = new Point2D.Double(line2.getGraphicData()[2],
          line2.getGraphicData()[3]);
    }
    final Point2D.Double mostRight;
    if (mostRight1.x > mostRight2.x) {
      mostRight = mostRight1;
    } else {
      mostRight = mostRight2;
    }
    
    // The text starts 5 units right of and 5 below the rightmost endpoint, plus the user offset,
    // with another 10 added to y at placement.
    double tpx = mostRight.x + 5.0;
    double tpy = mostRight.y + 5.0;
    
    final String relationFormatted = mydf.format(ctratioDbl);
    
    final String output = relationFormatted + " "
        + lang.getResourceString(TEXT_LINERELATION) + "\n" + stenosis + "% "
        + lang.getResourceString(TEXT_STENOSIS);
    // The clipboard keeps only the numbers, without the localised labels.
    clipboardText = relationFormatted + "  " + stenosis + " %";
    tpx += textOffsetX;
    tpy += textOffsetY;
    GraphicObjectUtilities.setTextAccessoryParameters(text, tpx, tpy + 10.0,
        output);
    
  }
  
  /**
   * Propagates the change notice so the line parts refresh too.
   */
  @Override
  public void isModified() {
    super.isModified();
    line1.isModified();
    line2.isModified();
  }
  
  /**
   * All three tests always run, so every flag is fresh for the next drag; the current text offset
   * becomes that drag's baseline.
   */
  @Override
  public boolean pointHitsAnnotation(final double absPointx,
                                     final double absPointy) {
    line1Hit = line1.pointHitsAnnotation(absPointx, absPointy);
    line2Hit = line2.pointHitsAnnotation(absPointx, absPointy);
    textHit = text.pointHitsAnnotation(absPointx, absPointy);
    oldTextOffsetX = textOffsetX;
    oldTextOffsetY = textOffsetY;
    return (line1Hit || line2Hit || textHit);
  }
  
  @Override
  public int pointHitsResizePoint(final double absPointx, final double absPointy) {
    final int p1 = line1.pointHitsResizePoint(absPointx, absPointy);
    if (p1 != -1) {
      return p1;
    }
    final int p2 = line2.pointHitsResizePoint(absPointx, absPointy);
    if (p2 != -1) {
      return p2 + 4;
    }
    return -1;
  }
  
  /**
   * A relation-text hit goes to moveParts, which shifts only the text offset; a hit on a line's
   * own label moves just that line; otherwise the lines and the text move together. This cannot
   * loop back and forth: move only calls moveParts when textHit is set, and moveParts only calls
   * move when no flag is set.
   */
  @Override
  public void move(final Point startPosition, final Point currentPosition,
                   final DisplayAreaState zoomValues,
                   final PixelDataState pixelDataState) {
    if (textHit) {
      moveParts(startPosition, currentPosition, zoomValues, pixelDataState);
    } else if (line1.isTextHit()) {
      line1.move(startPosition, currentPosition, zoomValues, pixelDataState);
    } else if (line2.isTextHit()) {
      line2.move(startPosition, currentPosition, zoomValues, pixelDataState);
    } else {
      line1.move(startPosition, currentPosition, zoomValues, pixelDataState);
      line2.move(startPosition, currentPosition, zoomValues, pixelDataState);
      text.move(startPosition, currentPosition, zoomValues, pixelDataState);
      // The lines moved data1 and data2, so graphicData is rebuilt from them in the same 0..3 and
      // 4..7 layout.
      for (int i = 0; i < 4; i++) {
        graphicData[i] = data1[i];
        graphicData[i + 4] = data2[i];
      }
      isModified();
    }
  }
  
  @Override
  public void moveParts(final Point startPosition, final Point currentPosition,
                        final DisplayAreaState zoomValues,
                        final PixelDataState pixelDataState) {
    // Line hits take priority over a text hit when both flags are set.
    if (line1Hit) {
      line1.moveParts(startPosition, currentPosition, zoomValues, pixelDataState);
    } else if (line2Hit) {
      line2.moveParts(startPosition, currentPosition, zoomValues, pixelDataState);
    } else if (textHit) {
      // The offset is the baseline from the hit test plus the total mouse movement since the drag
      // began: a baseline of (3,0) and a movement of (10,5) give (13,5).
      final Point2D.Double offset = getMouseOffset(startPosition,
          currentPosition, zoomValues, pixelDataState);
      textOffsetX = oldTextOffsetX + offset.x;
      textOffsetY = oldTextOffsetY + offset.y;
    } else {
      move(startPosition, currentPosition, zoomValues, pixelDataState);
    }
    // Copies the line arrays back into graphicData after every branch, whether or not a line
    // changed.
    for (int i = 0; i < 4; i++) {
      graphicData[i] = data1[i];
      graphicData[i + 4] = data2[i];
    }
    isModified();
  }
  
  @Override
  public void resize(final int pointIdx, final Point startPosition,
                     final Point currentPosition, final DisplayAreaState zoomValues,
                     final PixelDataState pixelDataState) {
    if (pointIdx < 4) {
      line1.resize(pointIdx, startPosition, currentPosition, zoomValues,
          pixelDataState);
    } else {
      line2.resize(pointIdx - 4, startPosition, currentPosition, zoomValues,
          pixelDataState);
    }
    for (int i = 0; i < 4; i++) {
      graphicData[i] = data1[i];
      graphicData[i + 4] = data2[i];
    }
    isModified();
  }
  
  public DistanceGraphicObject getLineObject1() {
    return line1;
  }
  
  public DistanceGraphicObject getLineObject2() {
    return line2;
  }
  
  /**
   * Index 0 is the relation text, 1 and 2 are the line labels, and any other index reads as (0,0),
   * which fits the count of 3 from getNumberOfTextOffsets.
   */
  @Override
  public Point2D.Double getTextOffset(final int index) {
    if (index == 0) {
      return new Point2D.Double(textOffsetX, textOffsetY);
    } else if (index == 1) {
      return line1.getTextOffset(0);
    } else if (index == 2) {
      return line2.getTextOffset(0);
    }
    return new Point2D.Double(0., 0.);
  }
  
  @Override
  public void setTextOffset(final int index, final Point2D.Double p) {
    // Indices other than 0..2 are ignored.
    if (index == 0) {
      textOffsetX = p.x;
      textOffsetY = p.y;
    } else if (index == 1) {
      line1.setTextOffset(0, p);
    } else if (index == 2) {
      line2.setTextOffset(0, p);
    }
  }
  
  /**
   * Both lines are finished along with the parent, so their own creation-dependent painting
   * matches it.
   */
  @Override
  public void setCreationFinished() {
    super.setCreationFinished();
    line1.setCreationFinished();
    line2.setCreationFinished();
  }
  
  @Override
  public void setCreationVersion(final String creationVersion) {
    super.setCreationVersion(creationVersion);
    line1.setCreationVersion(creationVersion);
    line2.setCreationVersion(creationVersion);
  }
  
  @Override
  public void setDICOMCoordinatesTextOffset(final boolean isDICOMCoordinatesTextOffset) {
    super.setDICOMCoordinatesTextOffset(isDICOMCoordinatesTextOffset);
    line1.setDICOMCoordinatesTextOffset(isDICOMCoordinatesTextOffset);
    line2.setDICOMCoordinatesTextOffset(isDICOMCoordinatesTextOffset);
  }
  
  @Override
  public List<TextObject> getCompositeTextObjects() {
    final ArrayList<TextObject> textArray = new ArrayList<>();
    textArray.add(line1.getCompositeTextObject());
    textArray.add(line2.getCompositeTextObject());
    textArray.add(text);
    return textArray;
  }
  
  @Override
  public int getNumberOfTextOffsets() {
    return 3;
  }
  
  @Override
  public String getClipboardText() {
    return clipboardText;
  }
  
  /**
   * Maps the stored int through CalculationMode's lookup.
   */
  public void setCalculationMode(final int mode) {
    calcMode = CalculationMode.getCalculationMode(mode);
  }
  
  /**
   * Swaps between the two fixed modes; from the shorter-over-longer default a double-click selects
   * first/second.
   */
  @Override
  public void handleDoubleClick(final MouseEvent mouseEvent) {
    if (calcMode == CalculationMode.CALC_FIRST_DIV_SECOND) {
      calcMode = CalculationMode.CALC_SECOND_DIV_FIRST;
    } else {
      calcMode = CalculationMode.CALC_FIRST_DIV_SECOND;
    }
  }
  
  public int getCalculationMode() {
    return calcMode.getCalculationMode();
  }
  
  /**
   * Only a non-default mode is written, so a missing attribute stands for shorter over longer (0).
   */
  @Override
  public void appendUniqueXMLAttributesToBuffer(final StringBuilder buffer) {
    if (calcMode != CalculationMode.CALC_SHORTER_DIV_LONGER) {
      buffer.append(" calculationMode=\"");
      buffer.append("" + calcMode.getCalculationMode());
      buffer.append("\"");
    }
  }
  
}
