package com.fenvonor.jiveX.viewer.components.annotation;

import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.internalpstate.CircleGraphic;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObject2;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationLayer;
import com.fenvonor.dicomTk.model.internalpstate.PolylineAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.ShapeGeometry;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.util.CursorChangeListener;
import com.fenvonor.jiveX.viewer.components.util.FocusUtil;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.core.events.annotation.AnnotationEvent;
import com.fenvonor.rendering.label.PlainCenterLabel;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.awt.event.KeyboardHandler;
import com.fenvonor.tools.util.property.ConfigStore;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * Draws an ellipse (mode 0), rectangle (mode 1) or polygon (mode 2) as flat x,y pairs in pixel
 * coordinates, then commits it to the image's ShapeGeometry.
 */
public class ShapeDrawTool extends InteractiveTool {
	/** the drawing mode: 0 ellipse, 1 rectangle, 2 polygon */
	private int mode;

	/** the number of points placed so far */
	private int pointCount;

	/** the coordinates */
	private double[] points;

	/** the draw color */
	private Color color;

	/** the shape to draw */
	private GraphicObject2 shape;

	/** the wrapper*/
	private AnnotationLayer shutter;

	/** marker if the mouse is dragged */
	private boolean dragging;
	
	private KeyAdapter keyListener = null;

	/** record time mouse is pressed */
	private long pressTime;

	private static final int LONG_PRESS_MILLIS = 200;	

	/**
	 * Returns an instance of shape drawing tool
	 * 
	 * @param mode
	 * @param panel
	 * @param color
	 */
	public ShapeDrawTool(int mode, CursorChangeListener panel, Color color) {
		super(panel);
		dragging = false;
		this.mode = mode;
		this.color = color;
		panel.onCursorChanged(CursorFactory.getDefaultCursor());
		// Only modes 0, 1 and 2 create a shape; any other mode leaves shape null before
		// initialize() is called.
		if (mode == 0) {
			shape = new CircleGraphic();
		} else if (mode == 1) {
			shape = new PolylineAnnotation();
		} else if (mode == 2) {
			shape = new PolylineAnnotation();
		}
		shape.initialize();
		shape.setEnabled(true);
		shape.setCoordinateSpace("PIXEL");
		shape.setColor(AnnotationEditor.DEFAULT_COLOR);
		shape.setVersion(ConfigStore.instance().getProperty("PROP_PRODUCT_VERSION"));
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

	@Override
	public void update() {
		// After this, shape is null, so handlePoint ignores every later press and this instance
		// draws no further shape.
		shape = null;
		pointCount = 0;
		points = null;
		if (view != null) {
			view.repaintIfImage();
			view.getParent().repaint(0);
		}
		KeyboardHandler.removeKeyListener(keyListener);
	}
	
	private void cancelDrawing() {
		update();
		context.onCursorChanged(CursorFactory.getArrowCursor());
		fireDefaultEvent();
	}

	public void mouseClicked(MouseEvent e) {		
		// Only a double-click commits a polygon, and only once at least one vertex exists.
		if (pointCount > 0 && mode==2 && e.getClickCount() == 2) {
				handlePoint(e);			
		}
	}

	public void mouseDragged(MouseEvent e) {
		if(isInactive((ImageViewport) e.getSource()))
			return;
		if (!isEventFromView(e))
			return;
		
		// Dragging before the first press places nothing; afterwards the moving point follows the
		// pointer.
		if (pointCount > 0) {
			dragging = true;
			addPoint(e.getPoint());
			shape.refresh();
			view.getRenderSettings().setCutlineState(shutter);
		}
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mouseMoved(MouseEvent e) {
        if (e.getSource() instanceof ImageViewport) {
            ImageViewport tile = (ImageViewport) e.getSource();
            if (isInactive(tile)) {
                context.onCursorChanged(CursorFactory.getForbiddenCursor());
                return;
            }
            if(tile.getViewer().getRegistry().isHovering()) {
                context.onCursorChanged(CursorFactory.getPointerCursor());    
            }
            else {
                context.onCursorChanged(CursorFactory.getDefaultCursor());
            }           
        }
		
		// The cursor update above runs for any viewport; point updates run only for the view
		// being drawn on.
		if (!isEventFromView(e))
			return;
		
		if (pointCount > 0) {
			addPoint(e.getPoint());
			shape.refresh();
			view.getRenderSettings().setCutlineState(shutter);
		}
	}

    /**
     * An empty viewport, an image still loading, or slice/volume rendering blocks drawing.
     */
    private static boolean isInactive(ImageViewport tile) {
        return !tile.hasImage() 
		|| tile.getImage().loading 
		|| tile.getModel().isSliceOrVolumeRendering();
    }

	public void mousePressed(MouseEvent e) { 
		if(isInactive((ImageViewport) e.getSource()))
			return;
		pressTime =  System.currentTimeMillis();
		handlePoint(e);
	}

	/**
	 * Process this point. Either start a new annotation, commit it or add it.
	 * 
	 * @param e
	 */
	private void handlePoint(MouseEvent e) {
		// The viewport is taken from the first press; later presses in other viewports are ignored.
		if (pointCount > 0 && e.getSource() != view)
			return;
		view = ((ImageViewport) e.getSource());
		if (view.getModel().isLocked()) {
			cancelDrawing();
			return;
		}
		if (shape == null)
			return;

        ImageState imageState = view.getModel().getImageState();

        if (imageState == null)
            return;        

		// display -> pixel -> pixel coordinates
		Point2D.Double p = imageState.getDisplayArea().mapToPixel(imageState.getPixelDataState(), e.getPoint());
		Point2D.Double pp = imageState.getPixelDataState().transform(p.x, p.y);
		double x = pp.x;
		double y = pp.y;

		// Every slot starts at the first point, so unplaced corners and the closing pair coincide
		// with the start until the pointer moves.
		if (pointCount == 0) {
			//
			// first point, build wrapper and graphic object coordinates, then continue
			//
			shutter = imageState.getStateInfo().addShape(
			        view.getModel().getDicomInformation(), 
			        shape, 
			        Palette.ORANGE_LIGHT);

			// generate array with size depending on correctional drawing mode
			int size = 0;
			if (mode == 0) {
				// 2 points
				size = 4;
			}
			if (mode == 2) {
				// 3 points or more
				size = 6;
			}
			if (mode == 1) {
				// 4 corners plus the closing point
				size = 10;
			}

			// Mode 0 holds centre and edge point (4 values). Mode 1 holds four corners plus a
			// closing copy of the first (10). Mode 2 holds first, moving and closing point (6),
			// and grows per vertex.
			points = new double[size];

			// set points to same coordinates (starting for "drawing" (dragging)
			for (int i = 0; i < points.length; i += 2) {
				points[i] = x;
				points[i + 1] = y;
			}
			// set the instance's point
			shape.setPoints(points);
		} // end first point
		else if (pointCount > 0) {			
			// add points or commit already drawn object depending on drawing mode
			if (mode == 0 || mode == 1) {
				//Commit the annotation.
				if (pointCount == 1) {					
					// In ellipse and rectangle mode the second point ends the shape.
					applyImageState(imageState);
					return;
				}
			} else if (mode == 2 && e.getClickCount() == 2) {
                // Commit the polygon
                if (e.getID() == MouseEvent.MOUSE_CLICKED) {
                    applyImageState(imageState);
                }
               
                return;
            }
			
			addPoint(e.getPoint());
		}  
		
		// The layer holder is attached only once, when the shape starts.
		if (pointCount == 0)
			view.getRenderSettings().setCutlineState(shutter);
		
		pointCount++;
	}

	/**
	 *  Commits the drawn shape to the workspace. 
	 */
	private void applyImageState(ImageState imageState) {
		// The shape is written into this image's state first, then cloned into every image at the
		// same position, so each holds its own copy.
		applyShape(imageState.getInternalState());

        ViewingSectionModel viewingSectionModel = 
            view.getModel().getViewingSection();

        ImageCollection images = viewingSectionModel.getImageCollection();

        for (int i = 0; i < images.size(); i++) {
            ImageState otherImageState = viewingSectionModel.getImageStateModelManager().getState(images.getImage(i));
            if (ShapeGeometry.isSamePosition(imageState, otherImageState)) {
                otherImageState.setInternalState((ShapeGeometry) imageState.getInternalState().clone());
            }
        }

        EventRegistry.dispatch(new AnnotationEvent(
                AnnotationEvent.AnnotationEventType.UPDATE_SHUTTER_ACTIONS));

        cancelDrawing();        

        // Images whose source path equals the marker "$FROMFILESYSTEM#" do not set the modified
        // flag.
        if (view.getModel().getDicomInformation().getImageStateModel().getDicomInformation().originJiveXServer == null 
            || (!view.getModel().getDicomInformation().getImageStateModel().getDicomInformation().originJiveXServer.equals("$FROMFILESYSTEM#"))) {
            view.getViewer().getRegistry().getDirtyFlags().setModified(true);
        }

	}

	public void mouseReleased(MouseEvent e) {
		if(isInactive((ImageViewport) e.getSource())) {
			 // Cancel the shutter if the mouse is released over an inactive viewport.
            cancelDrawing();
			return;
		}

		// A press held longer than 200 ms and dragged counts as the second point, so
		// press-drag-release draws a shape in one gesture.
		if (dragging && System.currentTimeMillis() - pressTime > LONG_PRESS_MILLIS) {
			//This is a "long" mouse press + drag - create the shape.
			handlePoint(e);			
		}
		dragging = false;
	}

	/**
	 * Add a new point to a shape being constructed. This point will be transformed
	 * into a pixel coordinate. The coordinates are adjusted to the current
	 * drawing mode. This method updates the graphic object accordingly. In polygon
	 * mode nothing is added if the point equals the last one.
	 * 
	 * @param point
	 */
	private void addPoint(Point point) {
		ImageState imageState = view.getModel().getImageState();
		if (imageState == null) return;
		if (view.getModel().getViewportRendering().getCurrentLabel() instanceof PlainCenterLabel) {
            view.getModel().getViewingSection().clearViewportModels();
        }

		// transform the mouse position into pixel coordinates
		Point2D.Double p = imageState.getDisplayArea().mapToPixel(imageState.getPixelDataState(), point);
		Point2D.Double pp = imageState.getPixelDataState().transform(p.x, p.y);
		double x = pp.x;
		double y = pp.y;

		// calculate a potentially new position of the last point
		int index = (2 * pointCount);

		int extend = 0;
		int increaseCapacity = 0;
		boolean is = true;

		if (mode == 2) {
			increaseCapacity = 1;
			extend = +2;
			// A polygon vertex equal to the previous one is neither written nor used to grow the
			// array.
			if (x == (points[index - 2]) && (y == points[index - 1])) {
				is = false;
			}
		}

		// In polygon mode the last pair is reserved for closing. The array grows by one pair when
		// the moving point would reach it, and the new last pair is set to the first point again.
		if (((index + 1) > (points.length - extend) && (is == true))) {
			// increase size of array
			double[] temp = new double[points.length + 2];
			System.arraycopy(points, 0, temp, 0, points.length);

			if (increaseCapacity != 0) {
				temp[temp.length - 2] = points[0];
				temp[temp.length - 1] = points[1];
			}
			points = null;
			points = temp;
			shape.setPoints(points);
		}

		if (is == true) {
			points[index] = x;
			points[index + 1] = y;
		}

		// Rebuilds the corners from start and pointer. From (10,10) to (30,20) this gives
		// (10,10),(30,10),(30,20),(10,20), then the closing (10,10). Slot 4/5 is always the
		// pointer.
		if (mode == 1 && (pointCount == 1)) {

			double fromX1 = points[0];
			double fromY1 = points[1];
			double toX1 = x;
			double toY1 = y;

			if ((toX1 > fromX1) && (toY1 > fromY1)) {
				points[2] = toX1;
				points[3] = fromY1;
				points[4] = toX1;
				points[5] = toY1;
				points[6] = fromX1;
				points[7] = toY1;
			} else if ((toX1 > fromX1) && (toY1 < fromY1)) {
				points[2] = fromX1;
				points[3] = toY1;
				points[4] = toX1;
				points[5] = toY1;
				points[6] = toX1;
				points[7] = fromY1;
			} else if ((toX1 < fromX1) && (toY1 > fromY1)) {
				points[2] = fromX1;
				points[3] = toY1;
				points[4] = toX1;
				points[5] = toY1;
				points[6] = toX1;
				points[7] = fromY1;
			} else if ((toX1 < fromX1) && (toY1 < fromY1)) {
				points[2] = toX1;
				points[3] = fromY1;
				points[4] = toX1;
				points[5] = toY1;
				points[6] = fromX1;
				points[7] = toY1;
			}
		}
		shape.refresh();
	}

	/**
	 * Applies the current generated shape to the specified, now current, internal
	 * state. The current color is passed along as well.
	 * 
	 * @param internalState
	 */
	private void applyShape(ShapeGeometry internalState) {
		// The radius is measured in physical units and converted back
		// to pixels using x spacing. At spacing 0.5 with dx 30 and dy 40, this gives 15 and 20,
		// then 25, then 50 pixels.
		if (mode == 0) {
			double radius = 0;

			double fromX = points[0];
			double fromY = points[1];
			double toX = points[2];
			double toY = points[3];

			double scaleX = view.getModel().getImageState().getPixelDataState().getSpacingX();
			double scaleY = view.getModel().getImageState().getPixelDataState().getSpacingY();
			double ww = scaleX * (toX - fromX);
			double hh = scaleY * (toY - fromY);

			radius = Math.sqrt((ww * ww) + (hh * hh));

			internalState.setEllipse(true);
			internalState.setCenter(fromX, fromY);
			internalState.setRadius(radius / scaleX);
		}

		// Each pair is stored as y,x, and the closing pair is included.
		if (mode == 2) {
			double[] polygonPoints = new double[points.length];
			for (int i = 0; i < points.length; i += 2) {
				double x = points[i];
				double y = points[i + 1];
				polygonPoints[i + 1] = x;
				polygonPoints[i] = y;
			}
			internalState.setPolygon(true);
			internalState.setPolygonPoints(polygonPoints);
		}

		// The bounding box of the four corners. The ±100000 start values assume coordinates inside
		// that range.
		if (mode == 1) {
			double x1, y1, x2, y2;
			x1 = y1 = 100000.0f;
			x2 = y2 = -100000.0f;

			for (int i = 0; i < 4; i++) {
				if (points[2 * i] < x1)
					x1 = points[2 * i];
				if (points[2 * i] > x2)
					x2 = points[2 * i];
				if (points[2 * i + 1] < y1)
					y1 = points[2 * i + 1];
				if (points[2 * i + 1] > y2)
					y2 = points[2 * i + 1];
			}

			internalState.setRectangle(true);
			internalState.setRectX1(x1);
			internalState.setRectY1(y1);
			internalState.setRectX2(x2);
			internalState.setRectY2(y2);
		}

		// Only red is used: red 200 gives 200 + 51200 = 51400.
		final int doubleColor = color.getRed() + (color.getRed() << 8);
		internalState.setDisplayMode(doubleColor);
	}
	
	@Override
	protected void handleKey(KeyEvent e, boolean pressed) {
		// Keys are ignored while FocusUtil is disabled or suppressed; otherwise Escape discards the
		// shape in progress.
		if(!FocusUtil.isViewerFocused() || FocusUtil.isTextFieldFocused()) {
			return;
		}
		
		super.handleKey(e, pressed);
		if(e.getKeyCode() == KeyEvent.VK_ESCAPE ) {
			cancelDrawing();
		}
	}

}
