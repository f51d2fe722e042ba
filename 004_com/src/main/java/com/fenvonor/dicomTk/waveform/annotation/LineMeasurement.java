/*
 * Draws a two-point measurement line held horizontal or vertical, with a short tick across each
 * end, selection handles and a text label whose content and placement subclasses supply through
 * formatValue and layoutLabel. On each draw the line is first forced onto its axis. Screen
 * coordinates, the bounding box, the time and amplitude scales and the tick and handle positions
 * are then recomputed only when rotation, flip, bounds, offset or scale differ from the state
 * saved by the previous draw. hitTest records whether the label was hit and what its offset was at
 * that moment, and drag and dragLabel use that to choose between moving the label and moving the
 * whole line.
 */
package com.fenvonor.dicomTk.waveform.annotation;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObject2;
import com.fenvonor.dicomTk.model.internalpstate.PolylineAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.TextAnnotation;
import com.fenvonor.dicomTk.waveform.model.ChannelState;
import com.fenvonor.dicomTk.waveform.model.PanelPresentation;
import com.fenvonor.dicomTk.waveform.model.ParameterEntry;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;

/**
 * Draws a horizontal or vertical line between two endpoints, with tick marks at
 * both ends and a label showing the measured value.
 *
 */
public abstract class LineMeasurement extends GraphicObject2 {

    /**
     * Tick half-length in model units is this value times amplitudeScale in both orientations, so
     * a scale of 200 makes each tick reach 1000 units to either side of its endpoint.
     */
    public final static int TICK_LENGTH = 5;

    // Coords for current rotation
    protected int[] screenX = null;
    protected int[] screenY = null;

    // Screen positions of the outer tick ends, used to draw the handles
    private int handleX1;
    protected int handleY1;
    protected int handleX2;
    private int handleY2;

    /**
     * Read from the current channel's alternate spacing by updateScale; it stays 0 until a panel
     * presentation is found, and the ticks then have zero length.
     */
    protected int amplitudeScale;

    private PolylineAnnotation startTick = null;
    private PolylineAnnotation endTick = null;
    /**
     * These arrays are shared by reference with the tick polylines, so updateHandles moves the
     * ticks just by writing into them, without calling setCoords again.
     */
    private double[] startTickCoords;
    private double[] endTickCoords;

    /**
     * Set by every hitTest and read by drag and dragLabel to decide whether a drag moves the label
     * or the line.
     */
    private boolean labelSelected = false;

    /**
     * Label offset captured at hit time; dragLabel adds the drag delta to these, not to the
     * current offset.
     */
    private double labelOffsetStartX = 0;
    private double labelOffsetStartY = 0;

    protected double labelOffsetX = 0;
    protected double labelOffsetY = 0;

    /**
     * Channel spacing fetched by updateScale; subclasses divide by it to turn a distance into a
     * time.
     */
    protected double timeScale = 0;

    /**
     * Result of the last updateScale call; subclasses show a value only when it is true.
     */
    protected boolean waveformLoaded = false;

    private boolean handlesHidden = false;
    
    /**
     * Chooses which end coordinate draw overwrites to keep the line on its axis, and which way the
     * ticks run across the endpoints.
     */
    protected boolean horizontal = true;

    /**
     * Both ticks are open polylines bound to their coordinate arrays, so they follow later writes
     * to those arrays.
     */
    public LineMeasurement () {
      super();

      startTickCoords = new double[4];
      endTickCoords = new double[4];

      startTick = new PolylineAnnotation();
      startTick.setClosed(false);
      startTick.setLeaderVisible(true);
      startTick.setCoords(startTickCoords);

      endTick = new PolylineAnnotation();
      endTick.setClosed(false);
      endTick.setLeaderVisible(true);
      endTick.setCoords(endTickCoords);
    }

    /**
     * The screen arrays are set to null so the copy allocates its own on its first draw instead of
     * writing into the original's arrays.
     */
    @Override
    protected void copyState() {
      super.copyState();
      screenX = null;
      screenY = null;
      startTick = (PolylineAnnotation)startTick.clone();
      endTick = (PolylineAnnotation)endTick.clone();
      textAnnotation = (TextAnnotation)textAnnotation.clone();

      // duplicate coord arrays, or consumer of dup will alter state of orig.
      startTickCoords = (double[])startTickCoords.clone();
      startTick.setCoords(startTickCoords);
      endTickCoords = (double[])endTickCoords.clone();
      endTick.setCoords(endTickCoords);
    }

    @Override
    public void draw(Graphics g, Dimension bounds, Point2D.Double offsetDisplacement,
        Point2D.Double scaleDisplacement, VisibleImageState imageState, boolean ghosting) {

      DicomImage current = imageState.getImageModel().getCurrentImage();

      if (useGspsStyle && current != null) {
        if (current.presentationState != null && current.presentationState.isActive()
            && current.isPresentationApplied()) {
          textAnnotation.setPrintStyle(true);
        }
      }

      // More than four coordinates is not a two-point line, so nothing is drawn, not even the
      // label.
      if (coords.length > 4) {
        return;
      }

      // For a horizontal line the end y is copied from the start y, otherwise the end x from the
      // start x. For example, (10,40)-(90,55) drawn horizontal becomes (10,40)-(90,40), whatever
      // movePoint wrote.
      if (horizontal)
        coords[3] = coords[1];
      else
        coords[2] = coords[0];      
      
      PixelDataState cache = imageState.getImageInfo();
      canvasWidth = bounds.width;
      canvasHeight = bounds.height;

      // Init screen coords (set when we call calcBoundingBox)
      if (screenX == null || screenX.length != 2) {
        screenX = new int[2];
        screenY = new int[2];
      }

      // Recompute screen geometry if the view changed
      if (lastRotation != cache.getRotation() ||
          lastFlipped != cache.isFlipped() ||
          !lastBounds.equals(bounds) ||
          !lastOffset.equals(offsetDisplacement) ||
          !lastScale.equals(scaleDisplacement)) {

        // calcBoundingBox fills screenX and screenY and returns min x, min y, max x, max y in that
        // order.
        int[] boundingBox =
          calcBoundingBox(screenX, screenY, imageState.getLayout(), cache);

        // Fetch current time and amplitude scales
        waveformLoaded = updateScale(imageState);

        boxMinX = boundingBox[0];
        boxMinY = boundingBox[1];
        boxMaxX = boundingBox[2];
        boxMaxY = boundingBox[3];

        // Must follow updateScale, because the tick length depends on the amplitudeScale it has
        // just fetched.
        updateHandles(imageState.getLayout(), cache);
      }

      g.drawLine(screenX[0], screenY[0], screenX[1], screenY[1]);

      // Draw tick marks
      startTick.draw(g, bounds, offsetDisplacement,
          scaleDisplacement, imageState, ghosting);
      endTick.draw(g, bounds, offsetDisplacement,
          scaleDisplacement, imageState, ghosting);

      // Stored after drawing so the next draw skips the recomputation unless the view has changed.
      saveRenderState(bounds, offsetDisplacement, scaleDisplacement, cache);

      // Handles and control points appear only on a selected line that is not a ghost.
      if (selected && !isGhost()) {
        // Draw measurement handles
        if (!handlesHidden) {
          drawHandles(g, handleX1, handleY1, handleX2, handleY2);
        }

        // Control points not displayed on ghosts
        drawControlPoints(g, screenX, screenY);
      }
      
      // Now that the size of the drawing area is known
      // lay out the text annotation
      layoutLabel(imageState,
          (Graphics2D)g,
          bounds,
          ghosting);

      // The label's selection follows the line's, with ghosts never shown as selected.
      textAnnotation.setSelected(selected && !isGhost());
      textAnnotation.draw(g, bounds, offsetDisplacement,
          scaleDisplacement, imageState, ghosting);


    }

    protected abstract void layoutLabel(VisibleImageState imageState,
        Graphics2D g2,
        Dimension bounds,
        boolean ghosting);

    public abstract String formatValue(VisibleImageState imageState);

    /**
     * Returns true only when the image model has a panel presentation; the channel for the current
     * parameter then supplies spacing as timeScale and alternate spacing as amplitudeScale.
     * Without one both scales keep their previous values.
     */
    private boolean updateScale(VisibleImageState imageState) {
      boolean found = false;
      PanelPresentation prSupplement = imageState.getImageModel().getPanelPresentation();
      if (prSupplement != null) {
        found = true;
        ParameterEntry current = prSupplement.getInfo().getCurrentParameter();
        ChannelState cs = (ChannelState)prSupplement.getLayers().getChannelMap().get(current);
        timeScale = cs.getSpacing().getSpacing();
        amplitudeScale = cs.getAltSpacing().getSpacing();
      }
      return found;
    }

    /**
     * Builds the ticks in model space, across the line: vertical ticks for a horizontal line and
     * horizontal ticks for a vertical one. For a horizontal line (10,40)-(90,40) with
     * amplitudeScale 2, the start tick runs (10,30)-(10,50) and the end tick (90,30)-(90,50).
     */
    private void updateHandles(DisplayAreaState dc, PixelDataState cache) {

      if (horizontal) {
        // Construct handles in model space
        startTickCoords[0] = coords[0];
        startTickCoords[1] = coords[1] - TICK_LENGTH * amplitudeScale;
        startTickCoords[2] = coords[0];
        startTickCoords[3] = coords[1] + TICK_LENGTH * amplitudeScale;
  
        endTickCoords[0] = coords[2];
        endTickCoords[1] = coords[3] - TICK_LENGTH * amplitudeScale;
        endTickCoords[2] = coords[2];
        endTickCoords[3] = coords[3] + TICK_LENGTH * amplitudeScale;
      }
      else {
        // Construct handles in model space
        startTickCoords[0] = coords[0] - TICK_LENGTH * amplitudeScale;
        startTickCoords[1] = coords[1];
        startTickCoords[2] = coords[0] + TICK_LENGTH * amplitudeScale;
        startTickCoords[3] = coords[1];
  
        endTickCoords[0] = coords[2] - TICK_LENGTH * amplitudeScale;
        endTickCoords[1] = coords[3];
        endTickCoords[2] = coords[2] + TICK_LENGTH * amplitudeScale;
        endTickCoords[3] = coords[3];        
      }

      // The handles sit at the start tick's first point and the end tick's second point, that is
      // at opposite outer tick ends, (10,30) and (90,50) in the example above.
      double hx1 = startTickCoords[0];
      double hy1 = startTickCoords[1];
      double hx2 = endTickCoords[2];
      double hy2 = endTickCoords[3];

      Point2D.Double p1 = new Point2D.Double(hx1, hy1);
      Point2D.Double p2 = new Point2D.Double(hx2, hy2);

      // Converted to screen space and then truncated to int for drawing.
      modelToScreen(p1, cache, null, dc, true);
      modelToScreen(p2, cache, null, dc, true);

      handleX1 = (int)p1.x;
      handleY1 = (int)p1.y;
      handleX2 = (int)p2.x;
      handleY2 = (int)p2.y;
    }

    /**
     * Until the first draw sets screenX nothing can be hit. The label hit is recorded before the
     * other checks, so a click on a label lying over the line still sets labelSelected and a later
     * drag moves the label. A hit on a handle, the line, a tick or the label returns true.
     */
    @Override
    public boolean hitTest(double x, double y) {
      prepareHitTest();
      if (screenX == null) return false;

      labelSelected = textAnnotation.hitTest(x, y);
      labelOffsetStartX = labelOffsetX;
      labelOffsetStartY = labelOffsetY;

      if (findHandleIndex(x, y, screenX, screenY) >= 0) {
        return true;
      }
      if (isNearLine(x, y, screenX, screenY)) {
        return true;
      }
      if (startTick.hitTest(x, y) ||
          endTick.hitTest(x, y)) {

        return true;
      }
      if (labelSelected)
        return true;
      else
        return false;
    }

    @Override
    public int hitIndex(double x, double y) {
      prepareHitTest();
      // Returns -1 until the line has been drawn once.
      if (screenX == null) return -1;
      return findHandleIndex(x, y, screenX, screenY);
    }

    @Override
    public void drag (Point p1, Point p2, DisplayAreaState dc, PixelDataState cache) {
      // The mouse position is recorded even when the line is locked or not movable.
      recordMousePosition(p1.x, p1.y);
      if (isLocked() || !isMovable()) return;

      if (labelSelected) {
        dragLabel(p1, p2, dc, cache);
        return;
      }

      if (isMovable()) {
        // The whole line is translated by the model-space delta, and the label is dragged with the
        // same points so it moves along.
        Point2D.Double pp = computeDragDelta(p1, p2, dc, cache) ;
        translate(pp.x, pp.y);
        textAnnotation.drag(p1, p2, dc, cache);
      }
    }

    @Override
    public void dragLabel (Point p1, Point p2, DisplayAreaState dc, PixelDataState cache) {

      // When the label is not selected this falls back to drag, and drag with labelSelected false
      // never calls dragLabel, so the two cannot recurse. Both paths end with refresh.
      if (labelSelected) {
        // Offset the label by the drag distance
        Point2D.Double pp = computeDragDelta(p1, p2, dc, cache) ;

        labelOffsetX = labelOffsetStartX + pp.x;
        labelOffsetY = labelOffsetStartY + pp.y;
      }

      else if (isMovable()) {
        // Otherwise the background was selected so move the whole
        // ROI.
        drag(p1, p2, dc, cache);
      }

      refresh();
    }

    @Override
    public void movePoint(int i, Point p1, Point p2, DisplayAreaState dc, PixelDataState cache) {
      if (isLocked() || !isReshapable()) return;

      // Fixed handles are left in place whatever the drag.
      if (isFixedHandle(i)) {
        // Don't allow drag of tick marks.
        return;
      }

      recordMousePosition(p1.x, p1.y);

      Point2D.Double pp1 = cache.toDisplayPoint(dc.toModelPoint(cache, p2));
      Point2D.Double pp2 = cache.toDisplayPoint(dc.toModelPoint(cache, p1));

      // Index i is the x slot of the moved endpoint and i+1 its y slot; the next draw copies the
      // start coordinate over the end coordinate to keep the line on its axis.
      if (horizontal) {
        coords[i] = pp1.x;
        coords[i+1] = pp2.y;
      }
      else {
        coords[i+1] = pp1.y;
        coords[i] = pp2.x;        
      }
    }

    @Override
    public Point2D.Double getLabelPosition(int i) {
      // The index is ignored; the position returned is the shared label offset.
      return new Point2D.Double(labelOffsetX, labelOffsetY);
    }

    @Override
    public void setLabelPosition(int i, Point2D.Double p1) {
      labelOffsetX = p1.x;
      labelOffsetY = p1.y;
    }

    @Override
    public void refresh() {
      super.refresh();
      startTick.refresh();
      endTick.refresh();
      // leave the textAnnotation unchanged
    }

    public PolylineAnnotation getStartTick() {
      return startTick;
    }

    public PolylineAnnotation getEndTick() {
      return endTick;
    }

    public boolean isLabelSelected() {
      return labelSelected;
    }

    @Override
    public String toString() {
      return "distance";
    }

    int[] getScreenX () {
      return screenX;
    }

    int[] getScreenY () {
      return screenY;
    }

    @Override
    public void setHighlighted(boolean bool) {
      // Ticks are highlighted together with the line.
      startTick.setHighlighted(bool);
      endTick.setHighlighted(bool);
      super.setHighlighted(bool);
    }

    public boolean getHandlesHidden() {
      return handlesHidden;
    }

    public void setHandlesHidden(boolean handlesHidden) {
      this.handlesHidden = handlesHidden;
    }

    @Override
    public int getMeasurementType() {
      return 1;
    }
}
