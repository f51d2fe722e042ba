/*
 * Applies curved MPR editor events to one CurvedMprView's VTK objects. propertyChange keeps only
 * CurvedEditorEvents whose view type and editor match the view's context. dispatchEvent then
 * routes each type to a handler that changes the curved path, camera or image viewer and asks the
 * view to render. Navigation events also drive a CurvedMPREditorHandler that is created on demand,
 * shifted in steps taken from the slice index, and disposed when a non-interactive navigation from
 * an ImageViewport ends; the slice and step fields carry that state between events.
 */
package com.fenvonor.jiveX.viewer.features.curvedmpr2;

import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.annotation.CurvedMPREditorHandler;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.features.curvedmpr.CurvedMPRLineGraphicObject;
import com.fenvonor.jiveX.viewer.features.curvedmpr.CurvedMprUtils;
import com.fenvonor.jiveX.viewer.features.curvedmpr.event.CurvedEditorEvent;
import com.fenvonor.jiveX.viewer.features.curvedmpr.series.CurvedMprModel;

import java.awt.Point;
import java.beans.PropertyChangeEvent;

import vtk.vtkCamera;
import vtk.vtkCurvedPath;
import vtk.vtkRenderer;

class CurvedMprHandler implements NamedPropertyListener {
  /**
   * Fraction of the curve's arc length at which applyDistanceRatio places the cut; the default 0.5
   * puts it at the midpoint.
   */
  private double distanceRatio = 0.5d;

  /**
   * The viewport renderer
   */
  private CurvedMprView view;

  /**
   * The curved mpr slice handler used while navigating
   */
  private CurvedMPREditorHandler slice;

  /**
   * The last navigation step applied to the slice
   */
  private int step;

  public CurvedMprHandler(final CurvedMprView view) {
    setView(view);
  }

  @Override
  public void propertyChange(final PropertyChangeEvent event) {
    if (event instanceof CurvedEditorEvent) {
      final CurvedEditorEvent editorEvent = (CurvedEditorEvent) event;
      // Both checks must pass, so events raised for another mode or another editor context are
      // ignored by this view.
      if (editorEvent.getViewType().equals(getView().getContext().getMode()) &&
          editorEvent.getEditor().equals(getView().getContext())) {
        dispatchEvent(editorEvent);
      }
    }
  }

  /**
   * Several types carry their values in reused event fields: window and level arrive as zoom and
   * rotation, the rotation angle as window level, and the zoom scale as window width, matching how
   * ViewModel fills them.
   */
  protected void dispatchEvent(final CurvedEditorEvent event) {
    final CurvedEditorEvent.CurvedEditorEventType type = event.getType();
    switch (type) {
      case WINDOW_LEVEL_CHANGED:
        handleWindowLevel(event.getZoom(), event.getRotation());
        break;
      case ROTATION_CHANGED:
        handleRotation(event);
        break;
      case ROTATION_INITIALIZED:
        applyDistanceRatio();
        break;
      case ZOOM_CHANGED:
        handleZoom(event.getWindowWidth());
        break;
      case NAVIGATION_CHANGED:
        handleNavigationChanged(event);
        break;
      case NAVIGATION_ENDED:
        handleNavigationEnded(event);
        break;
      case PAN_CHANGED:
        handlePan(event.getX(), event.getY());
        break;
      case POINT_ZOOM_CHANGED:
        handlePointZoom(event.getWindowWidth(), event.getPoint());
        break;
      case DELETE_VIEW:
        getView().releaseResources();
        break;
    }
  }

  protected void handleNavigationEnded(final CurvedEditorEvent event) {
    if (event.isInteractive()) {
      render();
    } else {
      final Object source = event.getSource();
      if (source != null && source instanceof ImageViewport) {
        if (getSlice() != null) {
          getSlice().dispose();
        }
        setSlice((CurvedMPREditorHandler) null);

        // When the next navigation creates a new slice handler it resets step to 0, so this value
        // is never used as a shift base.
        step = -1;
      }
    }
  }

  /**
   * Acts only when the event came from an ImageViewport showing a CurvedMprModel, a viewport
   * holding the curve is found, and that viewport's series yields a curve line; otherwise nothing
   * changes.
   */
  protected void updateNavigation(final CurvedEditorEvent event) {
    final Object source = event.getSource();
    if (source != null && source instanceof ImageViewport) {
      final ImageViewport viewport = (ImageViewport) source;
      if (viewport.hasImage() && viewport.getImage() instanceof CurvedMprModel) {
        final MainAccessor viewer = viewport.getViewer();
        final ImageViewport sourceViewport = findCurveSource(viewer);
        if (sourceViewport != null && sourceViewport.hasImage()) {
          final CurvedMPRLineGraphicObject line = findCurvePath(sourceViewport.getImage().getImageStateModel().getDicomInformation().getSeries());
          if (line != null) {
            if (getSlice() == null) {
              setSlice(createSlice(viewer, line));
              step = 0;
            }

            // every 10 slice index units make one step of the curved slice
            final int i = event.getSliceIndex() / 10;
            // Moves are relative to the last step: from step 0, slice index 35 gives i = 3 and
            // shifts 3 frames, and a later index 12 gives i = 1 and shifts -2. Indices from -9 to
            // 9 give i = 0 and no shift.
            if (i != 0 && i != step) {
              final int x = i - step;
              getSlice().shiftFrames(x);
              step = i;
            }
          }
        }
      }
    }
  }

  protected void render() {
    getView().requestRender();
  }

  protected void handleRotation(final CurvedEditorEvent event) {
    getView().getCurvedPath().Rotate(event.getWindowLevel());
    getView().requestRender();
  }

  protected void applyDistanceRatio() {
    final vtkCurvedPath path = getView().getCurvedPath();
    // For an arc length of 120 and the default ratio 0.5, the cut is placed 60 units along the
    // curve.
    path.SetDistanceAlongCurve(path.GetArcLength() * getDistanceRatio());
    getView().requestRender();
  }

  protected void handleZoom(final double width) {
    getView().getCamera().SetParallelScale(width);
    getView().requestRender();
  }

  protected void handleWindowLevel(final double window, final double level) {
    getView().getViewer().SetColorWindow(window);
    getView().getViewer().SetColorLevel(level);

    getView().requestRender();
  }

  protected void handlePan(final int x, final int y) {
    final vtkCamera camera = getView().getCamera();
    // The focal point is projected to display space only to get its depth, so the picked screen
    // point is turned back into world coordinates at the focal plane's depth.
    final vtkRenderer renderer = getRendererForPoint(camera.GetFocalPoint());
    final double z = renderer.GetDisplayPoint()[2];
    setDisplayCoordinates(x, y, renderer, z);

    renderer.DisplayToWorld();

    moveCameraTowards(renderer, camera);

    getView().requestRender();
  }

  protected vtkRenderer getRendererForPoint(final double[] point) {
    final vtkRenderer renderer = getView().getRenderer();

    // Homogeneous coordinate 1 marks a point; the projection stays in the renderer's display point
    // register, which is why the renderer itself is returned.
    renderer.SetWorldPoint(point[0], point[1], point[2], 1);
    renderer.WorldToDisplay();
    return renderer;
  }

  protected void moveCameraTowards(final vtkRenderer renderer, final vtkCamera camera) {
    final double[] wpoint = new double[3];
    final double[] fpoint = camera.GetFocalPoint();
    final double[] cpoint = camera.GetPosition();
    final double[] point = renderer.GetWorldPoint();

    // The world point from DisplayToWorld is homogeneous, so it is divided by its fourth component
    // unless that component is zero.
    if (Double.compare(point[3], 0) != 0) {
      point[0] /= point[3];
      point[1] /= point[3];
      point[2] /= point[3];
    }

    // Focal point and position move by the same vector, half of focal point minus picked point, so
    // the view direction is kept: focal (0,0,0) and picked (4,0,0) both shift by -2 on x.
    wpoint[0] = (((fpoint[0] - point[0]) / 2d) + fpoint[0]);
    wpoint[1] = (((fpoint[1] - point[1]) / 2d) + fpoint[1]);
    wpoint[2] = (((fpoint[2] - point[2]) / 2d) + fpoint[2]);

    cpoint[0] = (((fpoint[0] - point[0]) / 2d) + cpoint[0]);
    cpoint[1] = (((fpoint[1] - point[1]) / 2d) + cpoint[1]);
    cpoint[2] = (((fpoint[2] - point[2]) / 2d) + cpoint[2]);

    camera.SetFocalPoint(wpoint);
    camera.SetPosition(cpoint);
  }

  protected void setDisplayCoordinates(final int x, final int y, final vtkRenderer renderer, final double z) {
    final double[] point = new double[3];
    // Offsets are doubled and measured from the view centre, with y subtracted: a 400 by 300 view
    // with x = 10 and y = 10 gives display point (220, 130).
    point[0] = (getView().getViewWidth() / 2D) + (x * 2);
    point[1] = (getView().getViewHeight() / 2D) - (y * 2);
    point[2] = z;

    renderer.SetDisplayPoint(point);
  }

  protected void handlePointZoom(final double width, final Point point) {
    final vtkCamera camera = getView().getCamera();
    // Pans by the offset from the view centre to the point and then sets the scale; a 400 wide
    // view and point.x 150 give a pan x of 50.
    handlePan(getView().getViewWidth() / 2 - point.x, getView().getViewHeight() / 2 - point.y);

    camera.SetParallelScale(width);
    getView().requestRender();
  }

  protected void handleNavigationChanged(final CurvedEditorEvent event) {
    updateNavigation(event);
  }

  /**
   * Creates a new curved mpr slice
   */
  protected CurvedMPREditorHandler createSlice(final MainAccessor viewer, final CurvedMPRLineGraphicObject line) {
    return new CurvedMPREditorHandler(viewer.getImageWorkspace(), line);
  }


  /**
   * Finds the curved mpr line of the given series
   */
  protected CurvedMPRLineGraphicObject findCurvePath(final Series series) {
    return CurvedMprUtils.findCurvedMprState(series, 24);
  }

  /**
   * Finds the viewport of the original (source) curved mpr view
   */
  protected ImageViewport findCurveSource(final MainAccessor viewer) {
    return CurvedMprUtils.findViewportWithCurve(viewer.getCurrentImageView(), 24);
  }

  @Override
  public String getName() {
    return "CurvedMPRRenderer";
  }

  protected CurvedMprView getView() {
    return view;
  }

  protected void setView(final CurvedMprView view) {
    this.view = view;
  }

  protected CurvedMPREditorHandler getSlice() {
    return slice;
  }

  protected void setSlice(final CurvedMPREditorHandler slice) {
    this.slice = slice;
  }

  protected double getDistanceRatio() {
    return distanceRatio;
  }

  protected void setDistanceRatio(final double distanceRatio) {
    this.distanceRatio = distanceRatio;
  }
}
