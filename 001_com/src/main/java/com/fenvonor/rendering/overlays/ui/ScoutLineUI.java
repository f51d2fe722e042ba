package com.fenvonor.rendering.overlays.ui;

import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.model.imageanalysis.StepCalculator;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.rendering.overlays.components.cornercomponents.ImageLocatorComponent;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Paints the scout image into an ImageLocatorComponent and outlines the currently displayed area
 * on it. The component is reassigned on every paint, so the field holds only the one being painted
 * right now.
 */
public class ScoutLineUI extends ComponentUI {

  private static final Logger log = LoggerFactory.getInstance("jx.vb.scout");

  /**
   * the component that contains the overlay to draw.
   */
  protected ImageLocatorComponent component;

  /**
   * Strokes are cached per integer part of the stroke width and shared by all instances. A width
   * of 2.7 uses slot 2 but draws at 2.7. The width must stay below 10 to fall inside the array.
   */
  static Stroke[] scoutLineStrokes = new Stroke[10];

  @Override
  public void paint(Graphics g, JComponent c) {
    // Stored before painting because drawScout and drawViewRectangle read the component from this
    // field.
    component = (ImageLocatorComponent) c;
    paintScout(g);
  }

  /**
   * Paints the scout overlay.
   *
   * @param g
   *              The given graphics context.
   */
  private void drawScout(Graphics g) {

    int scoutX = 0, scoutY = 0;

    // The offset to the bottom left of the scout position in pixels
    scoutY = component.getHeight() - component.getModel().getCachedSize();

    ImageState imageStateModel = component.getModel().getImageStateModel();

    DisplayAreaState zoomModel = imageStateModel.getDisplayArea();

    if (log.debugIsEnabled()) {
      log.debug("Zoom values=" + zoomModel);
    }

    // Cloned so the pixel spacing scaling below does not change the points held by the display
    // area state.
    Point2D.Double topLeft = (Point2D.Double) zoomModel.getTopLeft().clone();
    Point2D.Double bottomRight = (Point2D.Double) zoomModel.getBottomRight().clone();

    if (imageStateModel.getPixelDataState().hasZoom()) {
      double x = imageStateModel.getPixelDataState().getZoomX();
      double y = imageStateModel.getPixelDataState().getZoomY();

      if (log.debugIsEnabled()) {
        log.debug("PixelSpacing X,Y=" + x + "," + y);
      }

      // Converts the corners from pixels to mm when spacing is known, otherwise they stay in
      // pixels; x 100 with spacing 0.5 becomes 50.
      topLeft.x *= x;
      bottomRight.x *= x;
      topLeft.y *= y;
      bottomRight.y *= y;
    }

    double offsetX = component.getModel().getOffsetX();
    double offsetY = component.getModel().getOffsetY();

    double scaleX = component.getModel().getScaleX();
    double scaleY = component.getModel().getScaleY();

    // Offset in scaled pixels, truncated; offset 4 with scale 2.5 gives 10.
    int startX = (int) (offsetX * scaleX);
    int startY = (int) (offsetY * scaleY);

    // The x and y positions for the scout image
    scoutX = scoutX - startX;
    scoutY = scoutY + startY;

    int size = component.getModel().getCachedSize();

    // The width and height for the scout image
    int width = size - startX * 2;
    // The visible area is inset by the offset on both sides; size 200 with startX 10 gives width
    // 180.
    int height = size - startY * 2;

    // Save the old clipping rectangle
    Graphics2D g2 = (Graphics2D) g;
    // Saved so the clip can be restored afterwards; without that, later painting with this
    // Graphics would stay clipped.
    Rectangle oldClip = g2.getClipBounds();

    // Set the clipping rectangle
    Rectangle2D clipRect = new Rectangle2D.Double(scoutX + startX, scoutY + startY, width, height);
    if (log.debugIsEnabled()) {
      log.debug(" Clip rectangle=" + clipRect);
    }
    g2.setClip(clipRect);

    // Draw the scout image
    g.drawImage(component.getModel().getScoutImage().image,
                scoutX,
                scoutY,
                size,
                size,
                null);

    // Draw the rectangle representing the view of the current torsoImage
    // on the scout image
    drawViewRectangle(g2, topLeft, bottomRight, scoutX, scoutY);

    // Restore the old clipping rectangle
    g2.setClip(oldClip);
  }

  /**
   * Draws a rectangle representing the view of the current torsoImage on the scout image.
   *
   * @param g
   *                        The given graphics context.
   * @param bottomLeft
   *                        The bottom left corner position in mm.
   * @param topRight
   *                        The top right corner position in mm.
   * @param sourceX
   *                        The x position of the planar scout image.
   * @param sourceY
   *                        The y position of the planar scout image.
   */
  protected void drawViewRectangle(Graphics g,
                                   Point2D bottomLeft,
                                   Point2D topRight,
                                   int sourceX,
                                   int sourceY) {

    int x = 0, y = 0, rectWidth, rectHeight;

    Graphics2D g2 = (Graphics2D) g;

    float strokeWidth = StepCalculator.getMaxStepsForResolution();
    int index = (int) strokeWidth;

    if (scoutLineStrokes[index] == null) {
      if (log.debugIsEnabled()) {
        log.debug("Create new scoutLineStrokes[" + index + "] ");
      }
      scoutLineStrokes[index] = new BasicStroke(strokeWidth);
    }

    Stroke oldStroke = g2.getStroke();
    g2.setStroke(scoutLineStrokes[index]);

    // Determine the pixel positions of the corner points.
    // The size of the scout is scaled from mm to pixels.
    double offsetX = component.getModel().getOffsetX();
    double offsetY = component.getModel().getOffsetY();

    double scaleX = component.getModel().getScaleX();
    double scaleY = component.getModel().getScaleY();

    // Corners are shifted by the model offset and then scaled; bottomLeft x 20 with offset 4 and
    // scale 2.5 gives 60.
    int startX = (int) ((offsetX + bottomLeft.getX()) * scaleX);
    int startY = (int) ((offsetY + bottomLeft.getY()) * scaleY);
    int endX = (int) ((offsetX + topRight.getX()) * scaleX);
    int endY = (int) ((offsetY + topRight.getY()) * scaleY);

    Color oldColor = g.getColor();

    g2.setColor(Color.orange);

    x = sourceX + startX;
    y = sourceY + startY;

    // The outline is drawn 2 pixels up and left of the corner and extended by 2 in width and 1 in
    // height; startX 10 and endX 50 give width 42.
    rectWidth = endX - startX + 2;
    rectHeight = endY - startY + 1;

    if (log.debugIsEnabled()) {
      log.debug("Drawing Rectangle x=" + (x - 2)
          + ", y=" + (y - 2)
          + ", width=" + rectWidth
          + ", height=" + rectHeight);
    }

    g2.drawRect(x - 2, y - 2, rectWidth, rectHeight);

    // Stroke and color are restored so later painting on the shared Graphics is not affected.
    g2.setStroke(oldStroke);

    g.setColor(oldColor);

  }

  /**
   * Paints the overlay on the specified graphics.
   *
   * @param g
   *              The given graphics context.
   */
  private void paintScout(Graphics g) {
    // The scout image is refreshed on every paint, before drawScout reads it.
    component.getModel().updateScoutImage(component.getModel().getDicomInformation(),
                                          component.getModel().getImageStateModel().getDicomImage());
    // Draw the scout image and the current torsoImage position
    drawScout(g);
  }
}
