package com.fenvonor.jiveX.viewer.components.annotation;

import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.util.DoubleRange;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.viewer.components.coupling.list.CoupledImageList;
import com.fenvonor.jiveX.viewer.components.function.FunctionHandler;
import com.fenvonor.jiveX.viewer.components.util.CursorChangeListener;
import com.fenvonor.jiveX.viewer.components.util.FocusUtil;
import com.fenvonor.jiveX.viewer.components.util.ViewportUtil;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;
import com.fenvonor.jiveX.viewer.features.curvedmpr.CurvedMprUtils;
import com.fenvonor.jiveX.viewer.features.curvedmpr.series.CurvedMprModel;
import com.fenvonor.jiveX.viewer.features.view.state.ViewModel;
import com.fenvonor.rendering.label.BaseLabel;
import com.fenvonor.rendering.label.PlainCenterLabel;
import com.fenvonor.tools.awt.event.KeyboardHandler;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * Zoom-to-rectangle tool. A press sets the first corner and the selection rectangle follows the
 * pointer. A second press, or a release ending a drag longer than DRAG_DELAY_MS, zooms to the
 * rectangle.
 */
public class ZoomDragInteraction
    extends InteractiveTool {

  /** mouse position of press event */
  private int pressX;

  /** mouse position of press event */
  private int pressY;

  /** needs refresh */
  boolean needsRefresh = false;

  /** view function */
  private FunctionHandler viewFunction;

  /**
   * Set while the mouse is dragged with a pressed button.
   */
  private boolean dragging = false;
  private long pressTime;

  private KeyAdapter keyListener = null;

  /**
   * Only when the mouse is dragged longer than this time it will be interpreted as zoom.
   */
  private static final int DRAG_DELAY_MS = 200;

  public ZoomDragInteraction(
      CursorChangeListener workspaceListener,
      FunctionHandler viewFunction) {

    super(workspaceListener);
    // The zoom cursor is set as soon as the tool is created.
    workspaceListener.onCursorChanged(CursorFactory.getZoomCursor());

    this.viewFunction = viewFunction;

    keyListener = new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        handleKey(e, true);
      }

      public void keyReleased(KeyEvent e) {
        handleKey(e, false);
      }
    };
    KeyboardHandler.addKeyListener(keyListener);
  }

  public void mouseClicked(MouseEvent evt) {
  	//don't do anything here
  }

  public void mouseDragged(MouseEvent evt) {
  	// Stays true until the next release clears it.
  	dragging = true;
    // delegate mouse move to handler
    handleMove(evt);
  }

  public void mouseEntered(MouseEvent evt) {
  }

  public void mouseExited(MouseEvent evt) {
  }

  public void mouseMoved(MouseEvent evt) {
    // delegate mouse move to handler
    handleMove(evt);
  }

  public void mousePressed(MouseEvent evt) {
	pressTime = System.currentTimeMillis();
    // each drag operation needs to start from the pressed mouse location
    if (view == null) {
	  startPress(evt);
	} else {
	  panView(evt);
	}
  }

  public void mouseReleased(MouseEvent evt) {
  	// Press at t=0 with release at 150 ms is ignored. The rectangle stays open and the next press
  	// finishes it.
  	boolean toDrag = dragging && System.currentTimeMillis() - pressTime > DRAG_DELAY_MS;
    if (toDrag) {
    	if (view == null) {
		  startPress(evt);
		} else {
		  panView(evt);
		}
    }
    	dragging = false;
  }


  private void endInteraction() {
     // Every caller sets needsRefresh first. The selection rectangle is cleared, the key listener
     // removed, the default cursor restored and the lock released.
     if (needsRefresh) {
         update();
         context.onCursorChanged(
             CursorFactory.getDefaultCursor());

         if (view != null) {
           view.getRenderSettings().setPoints((Point) null, (Point) null);
         }

         fireDefaultEvent();
         setKeyBlocked(false);
         setLastEventTime(System.currentTimeMillis());
    }

  }

  /**
   * Handle <code>MouseEvents</code>.
   *
   * Changes the selection rectangle.
   *
   * @param e the <code>MouseEvent</code> to handle.
   */
  private void handleMove(MouseEvent e) {
    if (isEventFromView(e)) {
      BaseLabel pin = view.getModel().getLabels().getSelectedLabel();
      // A selected PlainCenterLabel needs its labels repainted on every move.
      if (pin != null && pin instanceof PlainCenterLabel) {
        view.repaint();
      }

      updateSelection(e.getPoint());
    }
  }

  /**
   * Zooms the image state of the <code>ImageViewport</code> to the area between the pressed
   * location and the current mouse position, then ends the interaction.
   *
   * @param e the current mouse event.
   */
  private void panView(MouseEvent e) {

    // Both sides must span at least 5 px. A 100×3 rectangle counts as a click and goes to
    // handleClick().
    if (Math.abs(pressX - e.getX()) >= 5 && Math.abs(pressY - e.getY()) >= 5) {

    	ImageState state = view.getModel().getImageState();

      // Both corners are converted to image coordinates for setNormalizedBounds.
      Point2D.Double zoomPoint = state.getDisplayArea().screenToImagePoint(state.getPixelDataState(), e.getPoint());
      Point2D.Double currentPoint = state.getDisplayArea().screenToImage(state.getPixelDataState(),
                                                                    new Point2D.Double(
              pressX, pressY));
      DoubleRange valueRange = state.getDisplayArea().getZoomRange();
      Dimension cell = state.getDisplayArea().getScreenSize();
      Point centerPoint = new Point(cell.width / 2, cell.height / 2);
      Point2D.Double centerPoint2D = state.getDisplayArea().screenToImagePoint(
          state.getPixelDataState(), centerPoint);
      // The cell center is captured in model coordinates before zooming so it can be mapped back
      // after. A 400×300 cell has center (200,150).
      Point2D.Double modelCenter = state.getPixelDataState().screenToImage(centerPoint2D);

      state.getDisplayArea().setNormalizedBounds(currentPoint, zoomPoint);
      double zoomValue = state.getDisplayArea().getZoom();

      WorkspaceModel model = viewFunction.getModelAccessor().getWorkspaceModel();
      // Zoom beyond the range maximum is capped, on this state and in the zoom value used below.
      if (zoomValue > valueRange.getMaximum()) {
        state.getDisplayArea().zoomTo(valueRange.getMaximum());
        zoomValue = valueRange.getMaximum();
      }

      Point2D.Double translateFactor = state.getPixelDataState().imageToScreen(
          modelCenter.x, modelCenter.y);
      Point2D.Double displayCenter = state.getDisplayArea().imageToScreen(
          state.getPixelDataState(), translateFactor);

      viewFunction.applyZoom(zoomValue, state, centerPoint);
      // The pan offset is how far the old center lands from the cell center at the new zoom.
      viewFunction.pan(displayCenter.x - centerPoint.x,
                                   displayCenter.y - centerPoint.y, state);

      this.zoomAt(e.getPoint(), zoomValue);

      // Coupled views are updated only when coupling is on, a coupled list exists and this
      // viewport is coupled.
      if (model.isCouplingEnabled()) {
        CoupledImageList cil = model.getCoupledImageList();
        if (cil != null) {
          if (view.getModel().isCoupled()) {
            ImageState enhancedState = cil.getStates().getState(
                view.getModel().getDicomInformation());
            enhancedState.getDisplayArea().zoomTo(zoomValue);

            ViewportUtil.applyTransform(enhancedState, model,
                                              centerPoint);
          }
        }
      }
    } else {
      view.handleClick();
    }
    needsRefresh = true;
    endInteraction();
  }

protected void zoomAt(Point e, double zoomValue) {
		if (isZoomMode()) {
			double value = computeZoom(zoomValue, getScaleModel(), this.getViewSize());
			// For curved MPR images, scaling is based at the rectangle's midpoint. Press (100,80)
			// and pointer (300,240) give (200,160).
			int x = (this.pressX + e.x)/2;
			int y = (this.pressY + e.y)/2;
			Point basePoint = new Point(x, y);
			getScaleModel().zoomAt(value, basePoint);
		}
  }

	protected double computeZoom(double zoomValue,
	                             ViewModel model,
	                             Dimension viewSize) {
		return CurvedMprUtils.computeFitScale(zoomValue, viewSize,
				model);
	}

	protected Dimension getViewSize() {
		return view.getModel().getViewportSize();
	}

	protected ViewModel getScaleModel() {
	    return view.getModel().getMprRenderer().getContext();
	}

	protected boolean isZoomMode() {
		return view.getModel().getDicomInformation() instanceof CurvedMprModel;
	}

  /**
   * Start a zoom operation. Remembers the pressed location and ends the interaction if the
   * viewport cannot be zoomed.
   *
   * @param evt
   *          the <code>MouseEvent</code> that has triggered the selection.
   */
  private void startPress(MouseEvent evt) {

    // Assumes the event source is an ImageViewport.
    view = (ImageViewport) evt.getSource();

    ImageState state = view.getModel().getImageState();
    // A missing state, a read-only viewport or a locked image ends the interaction at once, and
    // the view is cleared so the next press starts over.
    if (state == null || view.getModel().isReadOnly() || view.getImage().locked) {
    	needsRefresh = true;
        endInteraction();
        view = null;
        return;
    }

    // we start drawing from the current location
    pressX = evt.getX();
    pressY = evt.getY();

  }

  /**
   * Update the selection rectangle displayed by the <code>ImageViewport</code>. The old
   * selection rectangle is overwritten in the graphics context.
   *
   * @param next the current mouse position.
   */
  private void updateSelection(Point next) {
    view.getRenderSettings().setPoints(new Point(pressX, pressY), next);
  }

  /**
   * Get the function.
   *
   * @return the <code>FunctionHandler</code>.
   */
  public FunctionHandler getViewFunction() {
    return viewFunction;
  }

  /**
   * Set the function.
   *
   * @param action the new <code>FunctionHandler</code>.
   */
  public void setAction(FunctionHandler action) {
    this.viewFunction = action;
  }

  /**
   * Removes the keyboard listener of this tool.
   */
    public void update() {

    	KeyboardHandler.removeKeyListener(keyListener);
    }

/**
 * @param pressX The pressX to set.
 */
protected void setPressX(int pressX) {
	this.pressX = pressX;
}

/**
 * @param pressY The pressY to set.
 */
protected void setPressY(int pressY) {
	this.pressY = pressY;
}

protected void handleKey(KeyEvent e, boolean b) {

    // Escape ends the interaction, but only while key handling is enabled and not suspended.
    if((FocusUtil.isViewerFocused() &&
    	      !FocusUtil.isTextFieldFocused())) {

		super.handleKey(e, b);
	    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
	         needsRefresh = true;
	        endInteraction();
    	}

	}

}

}
