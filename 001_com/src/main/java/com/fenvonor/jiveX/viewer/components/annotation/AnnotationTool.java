package com.fenvonor.jiveX.viewer.components.annotation;

import com.fenvonor.dicomTk.model.imageanalysis.PointTransforms;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.internalpstate.AbstractGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationGroup;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationSet;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationType;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.jiveX.general.data.conference.objects.AnnotationToSend;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.viewer.ViewerBeanEvent;
import com.fenvonor.jiveX.viewer.ViewportRotationUtilities;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.function.FunctionHandler;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.util.CursorChangeListener;
import com.fenvonor.jiveX.viewer.components.util.FocusUtil;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceView;
import com.fenvonor.rendering.RendererType;
import com.fenvonor.rendering.annotation.style.Annotation;
import com.fenvonor.rendering.annotation.style.DefaultCenterAnnotation;
import com.fenvonor.tools.text.DateUtils;
import com.fenvonor.tools.util.property.ConfigStore;
import com.fenvonor.tools.util.resource.ResourceInterface;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.SwingUtilities;

/**
 * <p>
 * This tool is used for drawing annotations of a certain {@link AnnotationType} onto an {@link ImageViewport}.
 * Points are set with mouse clicks and, for polylines, also while dragging the mouse.
 * The annotation is added to the {@link PresentationState} of the image after the last required point has been set.
 * Holding shift snaps the current segment to a horizontal, vertical or diagonal direction.
 * Drawing is blocked on viewports without an image, on calibrated images for annotations that use calibrated units,
 * and where the viewport rotation requires a correction.
 * </p><br/>
 *
 * <p>
 *      The author and date of the drawn annotation are taken from the {@link ModelAccessor} of the workspace.
 * </p>
 */
public class AnnotationTool extends InteractiveTool {
	
    /**
     * Shared by two checks: a release after a drag longer than this is handled as a click, and a
     * polyline drag adds points once it lasts longer than this.
     */
    private static final int CLICK_TIMEOUT_MS = 200;
    
    private AnnotationType annotationType;

    private int pointIndex;
    
    private AbstractGraphicObject annotation;
    
    private AnnotationGroup drawState;
    
    private double[] points;
    
    private boolean closedLoop;
    
    private double anchorX = 0;
    
    private Color color = Color.white;
    
    private ModelAccessor workspace = null;
    
    private ResourceInterface resources;
    
    private boolean dragged = false;
    
    private long pressTime;
    
    private Point pressPoint;
    
    private boolean shiftDown = false;
    
    
    /**
     * <p>
     * Initialize a annotation tool and set the annotation properties and colors.
     * Polyline and countable annotations are never locked.
     * </p><br/>
     *
     * <p>
     *  Moreover, the key listener of this tool is installed.
     * </p>
     *
     *
     * @param type  the annotation type
     * @param relativeDisplay   whether the annotation is displayed relative to the image
     * @param resizable         whether the annotation can be resized
     * @param locked            whether the annotation is locked
     * @param closedLoop        whether the point list of the annotation is closed
     * @param color             the color as which the annotation will be visible on the the image
     * @param context           the component that supplies cursor updates to the image viewport
     */
    public AnnotationTool(AnnotationType type, boolean relativeDisplay, boolean resizable,
            boolean locked, boolean closedLoop, Color color, CursorChangeListener context) {

    	super(context);
    	
        this.annotationType = type;
        this.closedLoop = closedLoop;
        this.color = color;
		this.resources = ResourceCache.getBundle(ResourcePath.VB_JIVEX_RV);

        context.onCursorChanged(CursorFactory.getAnnotationCursor());
        
        if (context instanceof WorkspaceView) {
        	this.workspace = ((WorkspaceView) context).getWorkspaceModel().getViewerPanel();
        }
        
        // create the graphic object for the selected type
        this.annotation = GraphicHelper.createGraphic(type);
        
        // these types cannot be locked
        if (type == AnnotationType.POLYLINE || type.isCountable()) {
        	// Overrides the caller's flag before it reaches setLocked, so polylines and countable
        	// types are never locked.
        	locked = false;
        }
        
        if (type == AnnotationType.CHIROPRACTOR && workspace != null) {
			workspace.getWorkspaceModel().getActiveImageViewer().getStatusLineModel().setText(resources.getResourceString("chiromsg1"));
        }
        
        annotation.setLocked(locked);
        annotation.setRelativeDisplay(relativeDisplay);
        annotation.setResizable(resizable);
        // Closed-loop annotations start hidden.
        annotation.setHidden(closedLoop);
        annotation.setActive(true);
        
        annotation.setVersion(ConfigStore.instance().getProperty("PROP_PRODUCT_VERSION"));
        annotation.setCursor(CursorFactory.getAnnotationCursor());
        
        if (this.workspace != null) {
        	annotation.setCreator(this.workspace.getAuthor());
        	
            String date = DateUtils.format(new Date(), "yyyy-MM-dd");
            annotation.setCreationDate(date);
        }
        
        installKeyListener();
    }
    
    @Override
    public void mouseClicked(MouseEvent e) { }
    
    @Override
    public void mouseEntered(MouseEvent e) { }
    
    @Override
    public void mouseExited(MouseEvent e) { }
    
    
    /**
     * <p>
     * Updates the cursor while the mouse is moved over the {@link ImageViewport}.
     * While an annotation is being drawn, its current point follows the mouse.
     * </p>
     *
     * @param e  the mouse event describing the move of the mouse on {@link ImageViewport }
     *
     */
    @Override
    public void mouseMoved(MouseEvent e) {
    	
    	if (e.getSource() instanceof ImageViewport) {
    		ImageViewport vp = (ImageViewport) e.getSource();
    		
    		if (isInteractionBlocked(vp)) {
    			context.onCursorChanged(CursorFactory.getForbiddenCursor());
    			return;
    		}
    		
			this.shiftDown = e.isShiftDown();
			updateCursor(vp);
    	}
    	
        // The cursor is updated for any ImageViewport source, but the point only follows the mouse
        // for events from the current view.
        if (!isEventFromView(e)) {
            return;
        }
        
        if (this.pointIndex > 0) {
            addPoint(e.getPoint());
            view.getRenderSettings().setCutlineState(drawState);
        }
    }
    
    protected void updateCursor(ImageViewport vp) {
		// A blocked pointer always shows the empty cursor; a hidden cursor leaves the current one
		// unchanged. While drawing, the cursor belongs to the point just set, pointIndex - 1.
		if (vp.getViewer().getViewerContext().isMeasuring()) {
			context.onCursorChanged(CursorFactory.getEmptyCursor());
		} else if (!this.isCursorHidden() && this.annotation != null) {
			if (this.getPointIndex() == 0) {
				context.onCursorChanged(CursorFactory.getAnnotationCursor());
			} else {
				Cursor cursor = this.annotation.getCursorFor(this.getPointIndex() - 1);
				if (cursor != null) {
					context.onCursorChanged(cursor);
				} else {
					context.onCursorChanged(CursorFactory.getEmptyCursor());
				}
			}
		}
    }
    
    private boolean isInteractionBlocked(ImageViewport vp) {
		if (!vp.hasImage()) {
			return true;
		}
		
		if (vp.getImage().isCalibrated() && this.annotation.usesCalibratedUnits()) {
			return true;
		}
		
		return ViewportRotationUtilities.needsRotationCorrection(annotation, vp);
    }
    
    /**
     * <p>
     * After a drag longer than the click timeout, the last handle of a polyline is removed
     * and the release is handled like a click.
     * </p>
     *
     * @param e  the mouse event describing the mouse action on {@link ImageViewport }
     *
     */
    @Override
    public void mouseReleased(MouseEvent e) {
    	
    	// The event source must be an ImageViewport; the cast fails otherwise.
    	if (this.isInteractionBlocked((ImageViewport) e.getSource())) {
    		resetDrawing();
    		return;
    	}
    	
		// Only a drag longer than the click timeout gets here. One selected handle and one
		// pointIndex step are taken back, then the release is handled like a click.
		if (this.dragged && System.currentTimeMillis() - this.pressTime > CLICK_TIMEOUT_MS) {
			this.dragged = false;

			int last = this.annotation.getSelectedHandles().size() - 1;

        	if (this.annotationType == AnnotationType.POLYLINE_CLOSED) {
				// The vertex count is length / 2. A closed polyline repeats its first point at the
				// end, so its last own vertex is count - 2; an open one uses count - 1. The index
				// is capped at the last selected handle.
				int removeIndex = Math.min((this.annotation.getPoints2().length / 2) - 2, last);
				this.annotation.getSelectedHandles().remove(removeIndex);
				this.pointIndex--;
        	} else if (this.annotationType == AnnotationType.POLYLINE) {
				int removeIndex = Math.min((this.annotation.getPoints2().length / 2) - 1, last);
				this.annotation.getSelectedHandles().remove(removeIndex);
				this.pointIndex--;
        	}
			
			this.handleDrawing(e);
		}

		// Cleared on every release, so the next press never sees a flag left over from a drag.
		this.dragged = false;
    }
    
    /**
     * <p>
     * Handles a click on the {@link ImageViewport}: the first click starts a new {@link AbstractGraphicObject},
     * further clicks add points, and once all points of the {@link AnnotationType} are set the annotation
     * is committed to the image.
     * </p>
     *
     * @param e  the mouse event describing the mouse action on {@link ImageViewport }
     *
     */
    private void handleDrawing(MouseEvent e) {
        if (!isEventFromView(e)) {
            return;
        }

        // Drawing needs an image and a non-empty model; otherwise the drawing is reset.
        if (view.hasImage() && view.getModel().hasImageState()) {
            Dimension dim = view.getSize();
            
            final ImageState imageState = view.getModel().getImageState();

            Point2D.Double point = PointTransforms.toNormalizedRaw(
            		new Point2D.Double(e.getPoint().x, e.getPoint().y), annotation.isRelativeDisplay(),
                    imageState, dim);
			
            if (pointIndex == 0) {
                drawState = imageState.getInternalState().createLayerGroup(annotation, color);
                
				// initialize all points to the clicked position
				int initSize = GraphicHelper.initPoints(annotationType, annotation, this.workspace, resources.getResourceString("chiromsg2"));
				// initSize counts doubles, two per point. Every point starts at the clicked
				// position until it is placed.
				this.points = new double[initSize];
				
				for (int i = 0; i < points.length; i += 2) {
                	this.points[i] = point.x;
                    this.points[i + 1] = point.y;
                }
                
                // Kept for the ellipse, which orders its x extent against this first x.
                anchorX = point.x;
                
                annotation.setPoints2(points);
                
				context.onCursorChanged(CursorFactory.getEmptyCursor());
            }

            // Returns true once the last required point of the type has been set.
            boolean isComplete = GraphicHelper.handleMouseClick(e, annotationType, this.pointIndex, this.points, this.dragged,
            		this.annotation, this.resources.getResourceString("chiromsg3"), this.workspace);

			if (view.getViewer().getViewerContext().isMeasuring()) {
				context.onCursorChanged(CursorFactory.getEmptyCursor());
			} else {
				Cursor cursor = annotation.getCursorFor(pointIndex);
				if (cursor != null) {
					context.onCursorChanged(cursor);
				} else {
					context.onCursorChanged(CursorFactory.getEmptyCursor());
				}
			}

			if (isComplete) {
				commitAnnotation();
                return;
            }

            // Advanced only while the annotation is incomplete; commitAnnotation resets it to 0.
            pointIndex++;
			annotation.clearSize();
            view.getRenderSettings().setCutlineState(drawState);

            return;
        }

		resetDrawing();
    }
    
    private void commitAnnotation() {
		
		if (annotationType == AnnotationType.POLYLINEDISTANCE || annotationType == AnnotationType.POLYLINE
				|| annotationType == AnnotationType.POLYLINE_CLOSED)
		{
			/*
			 drop selected vertices that lie on the segment between their neighbours,
			 keep the selection of the remaining vertices
			 */
			double[] filteredPoints = new double[points.length];
			
			ArrayList<Integer> selectedHandles = new ArrayList<>();
			
			double x1 = points[0];
			double y1 = points[1];
			double x2 = points[2];
			double y2 = points[3];
			
			filteredPoints[0] = points[0];
			filteredPoints[1] = points[1];
			
			int index = 2;
			
			// A vertex at points[k - 2] has handle index k / 2 - 1; for example, k = 4 tests
			// vertex 1. Needs at least two points, four doubles.
			for (int k = 4; k < points.length; k += 2) {
				double x3 = points[k];
				double y3 = points[k + 1];
				
				boolean selected = annotation.isHandleSelected(k / 2 - 1);
				
				// A vertex is dropped only if it is selected and lies within 1e-4 (squared 1e-8)
				// of the segment between its original neighbours. x1 advances even when a vertex
				// is dropped, so each test uses original points. For example, (0,0),(1,1),(2,2)
				// with vertex 1 selected becomes (0,0),(2,2).
				if (!selected || Line2D.Double.ptSegDistSq(x1, y1, x3, y3, x2, y2) > 0.00000001) {
					if (selected) {
						selectedHandles.add(index / 2);
					}
					filteredPoints[index++] = x2;
					filteredPoints[index++] = y2;
				}
				
				x1 = x2;
				y1 = y2;
				x2 = x3;
				y2 = y3;
			}
			
			// The first and last points are always kept.
			filteredPoints[index++] = points[points.length - 2];
			filteredPoints[index++] = points[points.length - 1];
			
			// Trims the array to the pairs actually kept.
			double[] points2 = new double[index];
			
			System.arraycopy(filteredPoints, 0, points2, 0, index);
			
			annotation.setPoints2(points2);
			annotation.setSelectedHandles(selectedHandles);
		}

		// Reset before the graphic is added, so later mouse events start a new annotation.
		pointIndex = 0;
		
		final ImageState imageState = view.getModel().getImageState();
		PointTransforms.applyNodeTransform(annotation, imageState);

		final PresentationState presentationState = imageState.getInternalState();
		int index = imageState.getPixelDataState().getCurrentFrame();
		// A single-frame image is added with -1 instead of the current frame index.
		if (imageState.getPixelDataState().getFrameCount() == 1)
			index = -1;
		
		presentationState.addGraphic(annotation, color, index, drawState.getLayer().getName());
		annotation.markModified();

		view.repaintIfImage();
		
		// Runs after the repaint and before the event is dispatched; it also marks the committed
		// annotation inactive.
		resetDrawing();
		
		// The presentation is marked changed only for a series without a linked source whose source file
		// check passes.
		if (hasSourceFile() && !annotation.isHidden()) {
			ImageViewport vp = this.view;
			if (vp.getModel().getDicomInformation().sourceReference == null) {
				vp.getViewer().getViewerContext().getWorkspaceLayout().setPresentation(true);
			}
		}
		
		String uid = view.getImage().getSeriesUid();
		AnnotationToSend annotationToSend = new AnnotationToSend(presentationState, uid);
		ViewerBeanEvent annotationEvent = new ViewerBeanEvent(ViewerBeanEvent.EventType.ANNOTATION_ADDED);
		annotationEvent.setObjectToSend(annotationToSend);
		EventRegistry.dispatch(annotationEvent);
    }
    
    private boolean hasSourceFile() {
		// True when the source file is null or differs from the "$FROMFILESYSTEM#" marker.
		return (this.view.getModel().getDicomInformation().getImageStateModel().getDicomInformation().originJiveXServer == null)
				|| !"$FROMFILESYSTEM#".equals(this.view.getModel().getDicomInformation().getImageStateModel().getDicomInformation().originJiveXServer);
	}
    
    /**
     * Removes the key listener of this tool
     */
    @Override
    public void update() {
        removeKeyListener();
    }
	
    /**
     * Resets the annotation if it is currently drawn. The cursor is reset to the arrow cursor.
     */
	private void resetDrawing() {
		update();
		
    	if (annotation != null) {
			annotation.setActive(false);
			
    		if (annotation instanceof AbstractGraphicObject) {
    			annotation.clearSize();
    		}
    	}
		
		if (view != null) {
			view.repaint();
		}
		
    	context.onCursorChanged(CursorFactory.getArrowCursor());
        fireDefaultEvent();
        
        setKeyBlocked(false);
        runAction();
        
        setLastEventTime(System.currentTimeMillis());
	}
    
	@Override
    public void mousePressed(MouseEvent e) {
    	
        if (this.isInteractionBlocked((ImageViewport) e.getSource())) {
			context.onCursorChanged(CursorFactory.getForbiddenCursor());
        	return;
        }
        
        // Right click opens the context menu and never starts or extends a drawing.
        if (SwingUtilities.isRightMouseButton(e)) {
            FunctionHandler functionHandler =
                    workspace.getMainAccessor().getViewerFunctions().getPanelModel().getFunctionHandler();
            (new CurveContextMenu(functionHandler, context)).show(e);
        	return;
        } 
        
        this.pressPoint = e.getPoint();
        this.pressTime = System.currentTimeMillis();
        this.view = (ImageViewport) e.getSource();
    	
    	// On the CMPR renderer, every type not listed as false in isTextAnnotation is cancelled at
    	// the first press.
    	if (view.getModel().getRendererType() == RendererType.CMPR_RENDERER
    			&& isTextAnnotation(annotationType)) {
    		cancelDrawing();
    		return;
    	}
    	
		Annotation a = view.getModel().getViewportRendering().getStyle();
		if (a != null && a instanceof DefaultCenterAnnotation) {
			view.getModel().getViewingSection().resetOverlays();
		}
    	
		handleDrawing(e);
    }
    
    
    /**
     * <p>
     * The annotation can be updated with an additional point when the mouse action is
     * DRAGGED on the {@link ImageViewport}.
     * </p><br/>
     *
     * Moves the current point of the annotation during the mouse drag action on the {@link ImageViewport};
     * polylines also get new points while dragging.
     *
     * @param e  the mouse event describing the dragging of the mouse on {@link ImageViewport }
     *
     */
    @Override
    public void mouseDragged(MouseEvent e) {
    	
        if (this.isInteractionBlocked((ImageViewport) e.getSource())) {
			context.onCursorChanged(CursorFactory.getForbiddenCursor());
        	return;
        }
        
    	dragged = true;
        if (!isEventFromView(e)) {
            return;
        }
        
        if (pointIndex > 0) {
            this.addPoint(e.getPoint());
            view.getRenderSettings().setCutlineState(drawState);
        }
        
        if ((annotationType == AnnotationType.POLYLINE ||
        		annotationType == AnnotationType.POLYLINE_CLOSED)) {
        	
        	long diff = System.currentTimeMillis() - this.pressTime;
        	
        	// The press point is not updated, so once either limit is passed, every further drag
        	// event adds a polyline point.
        	if (diff > CLICK_TIMEOUT_MS || this.pressPoint.distance(e.getPoint()) > 5) {
        		handleDrawing(e);
        	}
        }
        
        // Set after addPoint, so snapping for this event uses the shift state of the previous
        // event.
        if (e.isShiftDown()) {
        	this.shiftDown = true;
        } else {
        	this.shiftDown = false;
        }
        
    }
    
    private void snapAngle()
    {
    	if (pointIndex > 0)
    	{
    		final ImageState imageState = view.getModel().getImageState();
            double pixelSpacingX = imageState.getPixelDataState().getSpacingX();
            double pixelSpacingY = imageState.getPixelDataState().getSpacingY();
    		
    		Point2D.Double point0 = null;
    		Point2D.Double point1 = null;
    		
    		double enlargement = 0.0;
    		
    		// For pair-based types only odd points snap, the end of a segment; ANGLE and
    		// POLYSTATISTICS snap every point. pointIndex > 0 ensures a previous point exists.
    		if ((pointIndex % 2 == 0) && (AnnotationType.ANGLE != annotationType) && (AnnotationType.POLYSTATISTICS != annotationType))
    		{
    			return;
    		}
    		
    		int currentX = pointIndex * 2;
    		int currentY = pointIndex * 2 + 1;
    		
			point0 = new Point2D.Double(points[currentX - 2], points[currentY - 2]);
			point1 = new Point2D.Double(points[currentX], points[currentY]);
    		
    		// The angle is measured in physical units through the pixel spacing and with image y
    		// pointing down. It is then mapped to [0, 360) and assigned to 45 degree sectors
    		// centred on 0, 45, 90, and so on.
    		double relativeAngle = (float) Math.toDegrees(Math.atan2((point1.y - point0.y) * pixelSpacingY, (point1.x - point0.x) * pixelSpacingX));
    		
    		if (relativeAngle < 0)
    		{
    			relativeAngle = 360 + relativeAngle;
    		}
    		
    		if (relativeAngle >= 338 || relativeAngle < 23)
    		{
    			//Horizontal
    			points[currentY] = point0.getY();
    		}
    		if (relativeAngle >= 23 && relativeAngle < 68)
    		{
    			// Diagonal down
    			enlargement = ((point1.getX() - point0.getX()) * pixelSpacingX + (point1.getY() - point0.getY()) * pixelSpacingY) / 2.0;
    			points[currentX] = point0.getX() + enlargement / pixelSpacingX;
    			points[currentY] = point0.getY() + enlargement / pixelSpacingY;
    		}
    		if (relativeAngle >= 68 && relativeAngle < 113)
    		{
    			//Vertical
    			points[currentX] = point0.getX();
    		}
    		if (relativeAngle >= 113 && relativeAngle < 158)
    		{
    			// Diagonal down
    			enlargement = ((point0.getX() - point1.getX()) * pixelSpacingX + (point1.getY() - point0.getY()) * pixelSpacingY) / 2.0;
    			points[currentX] = point0.getX() - enlargement / pixelSpacingX;
    			points[currentY] = point0.getY() + enlargement / pixelSpacingY;
    		}
    		if (relativeAngle >= 158 && relativeAngle < 203)
    		{
    			//Horizontal
    			points[currentY] = point0.getY();
    		}
    		if (relativeAngle >= 203 && relativeAngle < 248)
    		{
    			// Diagonal up
    			enlargement = ((point0.getX() - point1.getX()) * pixelSpacingX + (point0.getY() - point1.getY()) * pixelSpacingY) / 2.0;
    			points[currentX] = point0.getX() - enlargement / pixelSpacingX;
    			points[currentY] = point0.getY() - enlargement / pixelSpacingY;
    		}
    		if (relativeAngle >= 248 && relativeAngle < 293)
    		{
    			//Vertical
    			points[currentX] = point0.getX();
    		}
    		if (relativeAngle >= 293 && relativeAngle < 338)
    		{
    			// Diagonal up
    			enlargement = ((point1.getX() - point0.getX()) * pixelSpacingX + (point0.getY() - point1.getY()) * pixelSpacingY) / 2.0;
    			points[currentX] = point0.getX() + enlargement / pixelSpacingX;
    			points[currentY] = point0.getY() - enlargement / pixelSpacingY;
    		}
    	}
    }
	
    /**
     * <p>
     * Cancels the drawing of the current annotation by dropping the annotation,
     * disabling the action and resetting the drawing state.
     * </p>
     */
    public void cancel() {
        // Dropped before the reset, so resetDrawing skips deactivating it. Unlike cancelDrawing,
        // the pending group is left as it is.
        annotation = null;

        setActionEnabled(false);
        resetDrawing();
    }
    
    public AnnotationType getAnnotationType() {
        return annotationType;
    }
    
    public void setAnnotationType(AnnotationType annotationType) {
        this.annotationType = annotationType;
    }
    
    public int getPointIndex() {
        return pointIndex;
    }
    
    public void setPointIndex(int pointIndex) {
        this.pointIndex = pointIndex;
    }
    
    public AbstractGraphicObject getAnnotation() {
        return annotation;
    }
    
    public void setAnnotation(AbstractGraphicObject annotation) {
        this.annotation = annotation;
    }
    
    public Color getColor() {
        return color;
    }
    
    public void setColor(Color color) {
        this.color = color;
        
        // Also recolours the layer of a drawing in progress.
        if (drawState != null) {
            drawState.getLayer().setColor(color);
        }
    }

    /**
     * Moves the current point of the annotation being drawn to the mouse position and updates the dependent points
     *
     * @param point: The current {@link Point} of the mouse on the {@link ImageViewport}
     */
    private void addPoint(Point point) {
        final ImageState imageState = view.getModel().getImageState();
        Dimension dim = view.getSize();
        
        Point2D.Double convertedPoint = PointTransforms.toNormalizedRaw(new Point2D.Double(point.x, point.y),
                annotation.isRelativeDisplay(), imageState, dim);
        
        // When the last stored pair is exactly (0,0), the index steps back one before writing.
        // This check runs on every call.
        if ((points[points.length - 2] == 0) && (points[points.length - 1] == 0)) {
            pointIndex--;
        }
        
        int currentX = 2 * pointIndex;
        
        int excess = 0;
        
        if (closedLoop) {
            excess = 2;
        }
        
        // A closed loop keeps its last pair for the repeated first point. For example, at length 6
        // a closed loop grows when currentX = 4, and an open one grows when currentX = 6.
        if (((currentX + 1) > (points.length - excess))) {
            enlargePoints();
        }
        
        if (annotationType == AnnotationType.ELLIPSE && pointIndex == 1) {
            double x1;
            
            double x2;
            
            // The second ellipse point sets the x extent in order from the anchor, and the top and
            // bottom points at the mid x, |dy| from points[1]. For example, anchor 0.2, mouse
            // (0.6, 0.5) and points[1] 0.4 give top (0.4, 0.3) and bottom (0.4, 0.5).
            if (anchorX < convertedPoint.x) {
                x1 = anchorX;
                x2 = convertedPoint.x;
            } else {
                x1 = convertedPoint.x;
                x2 = anchorX;
            }
            
            points[0] = x1;
            points[2] = x2;
            
            double midX = (points[0] + points[2]) / 2.0;
            
            double distX = (convertedPoint.y - points[1]);
            
            if (distX < 0) {
                distX = -distX;
            }
            
            points[4] = midX;
            points[5] = points[1] - distX;
            
            points[6] = midX;
            points[7] = points[1] + distX;
        } else if (isCircleMode() && pointIndex == 1) {
            // In circle mode, the first point becomes the midpoint of the mouse position and the
            // second point.
            double centerX = (convertedPoint.x + points[2]) / 2.0;
            double centerY = (convertedPoint.y + points[3]) / 2.0;
            
            points[0] = centerX;
            points[1] = centerY;
        } else if ((annotationType == AnnotationType.STATISTICS || annotationType == AnnotationType.BOX
        		|| annotationType == AnnotationType.WAVEFORMMULTIPLE) && pointIndex == 1)
        {
            double x1 = points[0];
            double y1 = points[1];
            
            double x3 = convertedPoint.x;
            double y2 = convertedPoint.y;
            
            // Corners are ordered so that the turning direction stays the same for every drag
            // direction. If the mouse shares an x or y with the first corner, neither branch
            // applies and the corners stay as they were.
            if ((x3 > x1 && y2 > y1) ||
                    (x3 < x1 && y2 < y1)) {
                points[2] = x3;
                points[3] = y1;
                
                points[4] = x3;
                points[5] = y2;
                
                points[6] = x1;
                points[7] = y2;
            } else if ((x3 > x1 && y2 < y1) ||
                    (x3 < x1 && y2 > y1)) {
                
                points[2] = x1;
                points[3] = y2;
                
                points[4] = x3;
                points[5] = y2;
                
                points[6] = x3;
                points[7] = y1;
            }
        } else {
            
            // A converted position of exactly (0,0) is never written, nor is an index past the
            // array.
            if ((convertedPoint.x != 0) || (convertedPoint.y != 0)) {
            	if (points.length > currentX) {
                    points[currentX] = convertedPoint.x;
                    points[currentX + 1] = convertedPoint.y;            		
            	}
            }
            
            if (annotationType == AnnotationType.OPENANGLE) {
                // Points not yet placed follow the current one, so they collapse onto the cursor.
                for (int i = currentX + 2; i < points.length; i += 2) {
                    points[i] = points[currentX];
                    points[i + 1] = points[currentX + 1];
                }
            } else if (annotationType == AnnotationType.COBBANGLE && pointIndex == 2) {
                points[6] = points[4];
                points[7] = points[5];
            } else if (annotationType == AnnotationType.PARALLEL) {
                for (int i = currentX + 2; i < points.length; i += 2) {
                    points[i] = points[currentX];
                    points[i + 1] = points[currentX + 1];
                }
            } else if (annotationType == AnnotationType.LINERELATION) {
                for (int i = currentX + 2; i < points.length; i += 2) {
                    points[i] = points[currentX];
                    points[i + 1] = points[currentX + 1];
                }
            } else if (annotationType == AnnotationType.THREEANGLE) {
                for (int i = currentX + 2; i < points.length; i += 2) {
                    points[i] = points[currentX];
                    points[i + 1] = points[currentX + 1];
                }
            } else if (annotationType == AnnotationType.FOURPOINTSANGLE) {
                for (int i = currentX + 2; i < points.length; i += 2) {
                    points[i] = points[currentX];
                    points[i + 1] = points[currentX + 1];
                }
            }
        }
        
        if (shiftDown)
        {
        	snapAngle();
        }
        
		annotation.clearSize();
    }
    
    protected boolean isCircleMode() {
        // Reads the workspace, so it is only valid when the tool was built with a WorkspaceView
        // context.
        boolean circle = workspace.isPointerActive() &&
                annotationType == AnnotationType.CIRCLE;
        boolean circlecenter = workspace.isPointerActive() &&
                annotationType == AnnotationType.CIRCLECENTER;
        boolean circlestats = workspace.isScrolling() &&
                annotationType == AnnotationType.CIRCLESTATISTICS;
        boolean diameter = workspace.isScrolling() &&
                annotationType == AnnotationType.DIAMETER;
        return circle || circlecenter || circlestats  || diameter;
    }
    
    /**
     * Enlarges the point array of the annotation being drawn by one point; for closed loops the
     * new last point repeats the first one
     */
    private void enlargePoints() {
        // Grows by one point and keeps the existing pairs; a closed loop fills the new last pair
        // with the first point.
        double[] enlargedPoints = new double[points.length + 2];
        System.arraycopy(points, 0, enlargedPoints, 0, points.length);
        
        if (closedLoop) {
            enlargedPoints[enlargedPoints.length - 2] = points[0];
            enlargedPoints[enlargedPoints.length - 1] = points[1];
        }
        
        points = null;
        points = enlargedPoints;
        annotation.setPoints2(points);
    }
    
    public AnnotationGroup getDrawState() {
        return drawState;
    }
    
    @Override
    protected void handleKey(KeyEvent e, boolean pressed) {
        if (FocusUtil.isViewerFocused() && !FocusUtil.isTextFieldFocused()) {
            super.handleKey(e, pressed);
            // Escape cancels only after the base class has handled the key, and only while the
            // viewer has focus and no text field does.
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                cancelDrawing();
            }
        }
    }
    
    protected void cancelDrawing() {
        discardPending();
        setKeyBlocked(false);
        setActionEnabled(false);
        resetDrawing();
    }
    
    private void discardPending() {
        // Without a view or an image, nothing is discarded and the annotation is kept.
        if (view == null || !view.hasImage()) {
        	return;
        }
        
        ImageState imageState = view.getModel().getImageState();
        if (drawState != null) {
            drawState.getAnnotations().clear();
        }
        
        final PresentationState presentationState = imageState.getInternalState();
        presentationState.pruneUnusedLayers();
        
        AnnotationSet set = presentationState.findAnnotation(annotation);
        if (set != null) {
            presentationState.removeAnnotation(set, true);
        }
        
        // Cleared, so the following resetDrawing skips deactivating it.
        annotation = null;
    }
    
    /**
     * Returns true for every type except the listed shapes.
     */
    protected static boolean isTextAnnotation(AnnotationType type) {
    	switch (type) {
		case CIRCLE:
    	case CIRCLECENTER:
    	case CIRCLE3POINTS:
    	case ELLIPSE:
    	case BOX:
    	case LINE:
    	case POLYLINE:
    	case POLYLINE_CLOSED:
    	case ARROW:
    	case ORBIT:
    	case INTERPOLATED:
    	case INTERPOLATED_CLOSED:
    	case POINT:
    		return false;
		default:
	    	return true;
    	}
    }
    
}
