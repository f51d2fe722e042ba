package com.fenvonor.rendering.overlays.ui;

import com.fenvonor.rendering.overlays.OverlayAlignment;
import com.fenvonor.rendering.overlays.OverlayLayout2;
import com.fenvonor.rendering.overlays.annotation.ScaleBarOverlay;
import com.fenvonor.rendering.overlays.components.cornercomponents.RulerComponent;
import com.fenvonor.tools.text.TextRenderer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Stroke;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * The user interface for drawing the ruler overlay.
 * <p />
 *
 */

public class RulerUI extends ComponentUI {

  /**
   * The method that draws the component.
   *
   * @param graphics The <code>Graphics</code> object that will be used for drawing
   * @param component The <code>JComponent</code> to draw
   */
  @Override
  public void paint(final Graphics graphics, final JComponent component) {
    // get the model amd the configuration from it
    final RulerComponent scaleBar = (RulerComponent) component;
    final ScaleBarOverlay model = scaleBar.getOverlayModel();
    final int fontSize = model.getLabelFontSize();
    final OverlayAlignment orientation = model.getOverlayAlignment(); // orientation dominates !
    // Any alignment other than LEFT_ALIGNED places the bar at the right edge.
    final boolean leftToRight = OverlayAlignment.LEFT_ALIGNED.equals(orientation);
    final int totalHeight = model.getScaleBarLength();
    final double pixelPerUnit = model.getScaleValue();
    final double majorEvery = model.getScaleStep();
    final double minorEvery = model.getTickCount();

    // compute some values for drawing
    int majorTick = Math.max(18, (int) (fontSize * 0.8));
    int minorTick = (int) (majorTick * 0.78);

    // One extra pixel of stroke per 50 font points; font 60 gives 2.
    int strokeWidth = 1 + (fontSize / 50);
    BasicStroke stroke = new BasicStroke(strokeWidth);
    Graphics2D g2d = (Graphics2D) graphics;
    Stroke originalStroke = g2d.getStroke();

    g2d.setStroke(stroke);

    // depending on the orientation set some parametrs
    String captionText = model.getScaleLabel();
    int captionWidth = 0;
    if (!leftToRight) {
      captionWidth = scaleBar.measureText().width;
    }
    int centerX = scaleBar.getWidth() - (majorTick / 2);
    int centerY = (int) ((scaleBar.getMinimumSize().getHeight() / 2f) - (totalHeight / 2)); // center the bar

    if (leftToRight) { // change placement in case of left to right orientation
      centerX = majorTick / 2;
      // Negating the lengths makes ticks extend to the right of the bar, because tick ends are
      // computed as centerX minus the length.
      majorTick = -majorTick;
      minorTick = -minorTick;
    }

    boolean fiveStep = true;
    boolean tenStep_100Step = false;

    double step = model.getScaleStep();
    // Above 100 there are no ticks at multiples of 5; at 10 or below, single steps also get ticks.
    if (step > 100) {
      fiveStep = false;
    }
    if (step <= 10) { // smaller values also get ticks for single steps
      tenStep_100Step = true;
    }

    // Two start points plus three points per minor step; majorEvery 100 with minorEvery 10 gives
    // ceil(101/10) * 3 + 2 = 35.
    int stepCount = (int) Math.ceil((majorEvery + 1.0) / minorEvery) * 3 + 2;
    // calculate the points
    int[] xPoints = new int[stepCount];
    int[] yPoints = new int[stepCount];
    // mark the start of the ruler
    xPoints[0] = centerX; // the corner
    yPoints[0] = centerY + totalHeight; // of the starting rectangle
    xPoints[1] = centerX; // from
    yPoints[1] = centerY; // there
    int counter = 2;
    for (int current = 0; current <= majorEvery; current += minorEvery) {
      int y = (int) (centerY + (pixelPerUnit * current));
      // The checks go from longest to shortest tick, so a value matching several gets the first
      // one.
      if ((current % 100 == 0) || (current == majorEvery)) {
        // multiples of 100 and the end get a major tick
        xPoints[counter] = centerX;
        yPoints[counter++] = y; // start at line and end
        xPoints[counter] = centerX - majorTick; // at fix distance
        yPoints[counter++] = y;
        xPoints[counter] = centerX;
        yPoints[counter++] = y;
      } else if (current % 10 == 0) {
        // minor tick (for multiples of 10)
        xPoints[counter] = centerX;
        yPoints[counter++] = y; // start at line and end
        xPoints[counter] = centerX - minorTick; // at fix distance
        yPoints[counter++] = y;
        xPoints[counter] = centerX;
        yPoints[counter++] = y;
      } else if (fiveStep && (current % 5 == 0)) {
          // half major ruler (for multiples of 5)
          xPoints[counter] = centerX;
          yPoints[counter++] = y; // start at line and end
          xPoints[counter] = centerX - (majorTick / 2); // at fix distance
          yPoints[counter++] = y;
          xPoints[counter] = centerX;
          yPoints[counter++] = y;
      } else if (tenStep_100Step) {
          // quarter major ruler (for single digits)
          xPoints[counter] = centerX;
          yPoints[counter++] = y; // start at line and end
          xPoints[counter] = centerX - (minorTick / 2); // at fix distance
          yPoints[counter++] = y;
          xPoints[counter] = centerX;
          yPoints[counter++] = y;
      }
    }

    // construct the drawing polygon, draw and close it
    Polygon tick = new Polygon(xPoints, yPoints, counter);
    // set color for shadow (ie background)
    Color foreground = OverlayLayout2.getForegroundColor(model.getDicomInformation(), model.getDicomImage());
    Color background = OverlayLayout2.getBackgroundColor(model.getDicomInformation(), model.getDicomImage());

    g2d.setColor(background);
    // The background copy is drawn first and the foreground copy one pixel up and left on top of
    // it, which gives a shadow.
    g2d.drawPolygon(tick);

    // set color for foreground
    g2d.setColor(foreground);
    tick.translate(-1, -1); // move it by one
    g2d.drawPolygon(tick);

    // draw the caption
    int xLabel = centerX - captionWidth;
    // Keeps the caption's left edge inside the component.
    if (xLabel < 0) {
      xLabel = 0;
    } // keep left edge inside the area
    if (leftToRight) {
      xLabel = centerX + ((majorTick - captionWidth) / 2); // center it if at the left side
    }
    // The caption sits one font size below the bottom of the bar.
    int yLabel = centerY + totalHeight + fontSize; // below the polygon

    // draw both color versions before moving on to avoid switching colors
    // offset just for the sake of having it below the ruler
    g2d.setFont(model.getLabelFont());
    g2d.setStroke(originalStroke);
    TextRenderer.drawTextWithOptions(g2d, background, foreground, captionText, xLabel, yLabel, model.usesRenderingHints(), true);
  }
}
