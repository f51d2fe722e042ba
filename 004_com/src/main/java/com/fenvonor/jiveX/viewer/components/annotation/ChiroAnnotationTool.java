package com.fenvonor.jiveX.viewer.components.annotation;

import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.internalpstate.EntryTargetMeasure;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationSet;
import com.fenvonor.dicomTk.model.internalpstate.GraphicGroup;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObject2;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationGroup;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.dicomTk.model.imageanalysis.PointTransforms;
import com.fenvonor.jiveX.general.data.conference.objects.AnnotationToSend;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.viewer.ViewerBeanEvent;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.function.FunctionHandler;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.util.CursorChangeListener;
import com.fenvonor.jiveX.viewer.components.util.FocusUtil;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceView;
import com.fenvonor.rendering.RendererType;
import com.fenvonor.rendering.annotation.style.Annotation;
import com.fenvonor.rendering.annotation.style.DefaultCenterAnnotation;
import com.fenvonor.tools.awt.event.KeyboardHandler;
import com.fenvonor.tools.text.DateUtils;
import com.fenvonor.tools.util.property.ConfigStore;
import com.fenvonor.tools.util.resource.BundleResource;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.Date;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * A mouse tool that creates an annotation point by point from mouse input.
 * Holding shift snaps the current segment to multiples of 45 degrees,
 * escape cancels the annotation being created.
 */
public class ChiroAnnotationTool extends InteractiveTool {

	/**
	 * Time after a press from which a release at the end of a drag adds a point.
	 */
	private static final int CLICK_TIMEOUT_MS = 200;

	// setup params
	/** The type of annotation being added. */
	private int type;
	
	/** The number of points being added. */
	private int pointCount;

	/** The annotation. */
	private GraphicObject2 annotation;
	
	/** The drawing structure for a single group within an annotation. */
	private AnnotationGroup drawing;
	
	/** The points of the annotation, created one by one by user interaction. */
	private double[] points;
	
	/** True if annotation is closed when complete. */
	private boolean closed;

	/** The x-coordinate of the first point clicked. */
	private double firstX = 0.0;

	/** The line/text color. */
	private Color color = Color.white;
	
	/** listener for key events */
	private KeyAdapter keyListener = null;
	
	/** main model accessor. */
	private ModelAccessor workspace = null;

	private final ResourceInterface resources;
	
	/** True while the mouse is being dragged. */
	private boolean dragged = false;

	/** Last press time. */
	private long pressTime;

	/** Last press location. */
	private Point pressPoint;
	
	private boolean shiftDown = false;
	

	/**
	 * Constructor.
	 * 
	 * @param type - the type of annotation being added.
	 * @param selectable - indicator whether the annotation is selectable
	 * @param handlesVisible - indicator whether handles are visible 
	 * (if annotation is selected)
	 * @param editable - indicator whether the annotation may 
	 * be modified
	 * @param closed - indicator whether the annotation is closed
	 * @param color - initial annotation color
	 * @param context - the viewer listening for this tool.
	 */
	public ChiroAnnotationTool(int type, boolean selectable, boolean handlesVisible, boolean editable, boolean closed, Color color, CursorChangeListener context) {
		super(context);
		this.type = type;
		this.closed = closed;
		this.color = color;
		resources = new BundleResource("com.fenvonor.resources.jiveX.viewer.ViewerBeanResources");
		context.onCursorChanged(CursorFactory.getDefaultCursor());
		if(context instanceof WorkspaceView)
		workspace = ((WorkspaceView)context).getWorkspaceModel().getViewerPanel();

		// create an annotation object for this tool type
		annotation = AnnotationFactory.createAnnotation(type);

		//		type 4 cannot be edited unless closed
		if(type == 4) {
			if(!closed) {
				editable = false;
			}
		} else if(type == 21 && workspace != null) {
			workspace.getWorkspaceModel().getActiveImageViewer().getStatusLineModel().setText(resources.getResourceString("chiromsg1"));
		}

		annotation.setEditable(editable);
		annotation.setSelectable(selectable);
		annotation.setHandlesVisible(handlesVisible);
		annotation.setClosed(closed);
		annotation.setActive(true);
		annotation.setVersion(ConfigStore.instance().getProperty("PROP_PRODUCT_VERSION"));
		annotation.setCursor(CursorFactory.getDefaultCursor());
		if(workspace != null) {
			annotation.setCreator(workspace.getAuthor());
			String dateValue = DateUtils.format(new Date(), "yyyy-MM-dd");
			annotation.setCreationDate(dateValue);
		}
		
		// The listener is registered globally. It is removed by activate, which reset calls when
		// drawing ends.
		keyListener = new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent evt) {
				handleKey(evt, true);
			}

			@Override
			public void keyReleased(KeyEvent evt) {
				handleKey(evt, false);
			}
		};
		KeyboardHandler.addKeyListener(keyListener);
	}

	@Override
	public void setContext(CursorChangeListener viewerComponent) {
		super.setContext(viewerComponent);
	}

	@Override
	public void mouseClicked(MouseEvent evt) { }

	@Override
	public void mouseEntered(MouseEvent evt) { }

	@Override
	public void mouseExited(MouseEvent evt) { }

	@Override
	public void mouseMoved(MouseEvent evt) {
		if(evt.getSource() instanceof ImageViewport) {
			final ImageViewport comp = (ImageViewport) evt.getSource();
			if (shouldIgnore(comp)) {
				context.onCursorChanged(CursorFactory.getForbiddenCursor());
				// shiftDown is recorded here and in mouseDragged, and updatePoint reads it to
				// decide on snapping.
				return;
			} else if (evt.isShiftDown()) {
				shiftDown = true;
			} else {
				shiftDown = false;
			}
			if (comp.getViewer().getViewerContext().isMeasuring()) {
				context.onCursorChanged(CursorFactory.getCrosshairCursor());
			} else if (!isCursorHidden()) {
				if (annotation != null) {
					if (getPointCount() == 0) {
						context.onCursorChanged(CursorFactory.getDefaultCursor());
					} else {
						// The cursor shown is the one for the last placed point.
						final int idxPoint = getPointCount() - 1;
						final Cursor cursor = annotation.getCursorFor(idxPoint);
						if (cursor != null) {
							context.onCursorChanged(cursor);
						} else {
							context.onCursorChanged(CursorFactory.getCrosshairCursor());
						}
					}
				}
			}
		}
		if(!isEventFromView(evt)){
			return;
		}
		if (pointCount > 0) {
			updatePoint(evt.getPoint());
			view.getRenderSettings().setCutlineState(drawing);
		}
	}

	/**
	 * Input is rejected when there is no image, when a flipped image meets a reversed annotation,
	 * or while the viewport is loading.
	 */
	private boolean shouldIgnore(final ImageViewport comp) {
		return !comp.hasImage() 
				|| (comp.getImage().getPixelDataState().isFlipped() && annotation.isReversed())
				||comp.getModel().isLoading();
	}

	@Override
	public void mouseReleased(MouseEvent evt) {
		if(shouldIgnore((ImageViewport) evt.getSource())) {
			reset();
			return;
		}
		long currentTime = System.currentTimeMillis();
		// Only a release after a drag longer than CLICK_TIMEOUT_MS adds a point. A quick
		// press-drag-release counts as a single click already handled by mousePressed.
		if (dragged && (currentTime-pressTime)>CLICK_TIMEOUT_MS) {
			dragged = false;
			// For type 4, the handle of the last pending point is removed and the count stepped
			// back, so the release point replaces it instead of duplicating it. A closed
			// annotation's last pair repeats the first point, hence -2 instead of -1.
			if (type==4) {
				if(closed) {
					annotation.getSelectedHandles().remove(Integer.valueOf((annotation.getPoints2().length/2)-2));
				} else {
					annotation.getSelectedHandles().remove(Integer.valueOf((annotation.getPoints2().length/2)-1));
				}
				pointCount--;
			}
			addPoint(evt);
		}
		dragged = false;
	}
	
	/**
	 * Add a point to the annotation.
	 * 
	 *  @param evt The mouse event that triggered the add.
	 */
	private void addPoint(MouseEvent evt) {
		if(!isEventFromView(evt)){
			return;
		}
		if(!view.hasImage() || view.getModel().isRepaintPending()) {
			reset();
		} else {
			//
			// convert the click into the annotation's coordinate space
			//
			Dimension dim = view.getSize();
			ImageState model = view.getModel().getImageState();
			Point2D.Double click = PointTransforms.toNormalizedRaw(new Point2D.Double(evt.getPoint().x, evt.getPoint().y), annotation.isRelativeDisplay(), model, dim);

			// if this is the first point clicked then create new drawing and layer and new points array
			if (pointCount==0) {
				drawing = model.getInternalState().createLayerGroup(annotation, color);
				points = new double[AnnotationFactory.requiredPointCount(type, closed, annotation, workspace, resources.getResourceString("chiromsg2"))];
				for (int i=0; i<points.length; i+=2) {
					points[i] = click.x;
					points[i+1] = click.y;
				}
				firstX = click.x;
				annotation.setPoints(points);
				context.onCursorChanged(CursorFactory.getCrosshairCursor());
			}

			// The cursor is looked up for pointCount before it is incremented, which is the index
			// of the point just placed.
			boolean done = AnnotationFactory.applyPointEvent(evt, type, pointCount, points, dragged, closed, annotation, resources.getResourceString("chiromsg3"), workspace);
			if(view.getViewer().getViewerContext().isMeasuring()) {
				context.onCursorChanged(CursorFactory.getCrosshairCursor());
			} else {
				Cursor cursor = annotation.getCursorFor(pointCount);
				if(cursor != null) {
					context.onCursorChanged(cursor);
				} else {
					context.onCursorChanged(CursorFactory.getCrosshairCursor());
				}
			}
			
			// add drawing
			if (done) {
				finishAnnotation();
			} else {
				pointCount++;
				annotation.refresh();
				view.getRenderSettings().setCutlineState(drawing);
			}
			
		}
	}
	
	/**
	 * The annotation is complete.  Add it to the image.
	 */
	private void finishAnnotation() {
		// A type 4 annotation drops every selected interior point whose squared distance to the
		// segment joining its neighbours is at most 1E-8. First and last points are always kept.
		// For (0,0),(5,5),(10,10) with the middle point selected, the result is (0,0),(10,10).
		if (type==4) {
			// drop selected points lying on the segment between their neighbours
			double[] finalPoints = new double[points.length];
			Vector selected = new Vector();
			
			double x1=points[0];
			double y1=points[1];
			double x2=points[2];
			double y2=points[3];
			finalPoints[0] = points[0]; 
			finalPoints[1] = points[1]; 
			int i=2;
			for(int idx = 4; idx < points.length; idx+=2) {
				double x3 = points[idx]; 
				double y3 = points[idx+1];

				// x2/y2 is point idx/2-1, the middle of the three points being examined.
				boolean pointSelected = annotation.isHandleSelected(idx/2-1);
				
				if (!pointSelected || Line2D.Double.ptSegDistSq(x1,y1,x3,y3,x2,y2)>1E-8) {
					if(pointSelected) {
						// The selection is re-recorded under the point's index in the shortened
						// array, since dropped points shift the later indices.
						selected.add(Integer.valueOf(i/2));
					}
					finalPoints[i++] = x2; 	// x
					finalPoints[i++] = y2; 	// y
				}
				x1=x2;
				y1=y2;
				x2=x3;
				y2=y3;

			}

			finalPoints[i++] = points[points.length-2];
			finalPoints[i++] = points[points.length-1];
			
			// i counts the doubles actually kept, so the array is cut to the reduced length.
			double[] trimmed = new double[i];
			System.arraycopy(finalPoints, 0, trimmed, 0, i);
			annotation.setPoints(trimmed);
			annotation.setSelectedHandles(selected);
		}
		pointCount = 0;
		ImageState model = view.getModel().getImageState();
		PresentationState stateInfo = model.getInternalState();

		int frame = model.getPixelDataState().getCurrentFrame();
		// A single-frame stack is stored with frame -1 rather than its frame index.
		if (model.getPixelDataState().getFrameCount()==1) {
			frame = -1;
		}

		stateInfo.addGraphic(annotation, color, frame, drawing.getLayer().getName());

		annotation.finish();

		view.repaintIfImage();
		reset();
		// The modified flag is set only for open annotations on images that are neither marked
		// "$FROMFILESYSTEM#" nor have an image source.
		if(!annotation.isClosedPath()) {
			if((view.getModel().getDicomInformation().getImageStateModel().getDicomInformation().originJiveXServer == null
					|| !view.getModel().getDicomInformation().getImageStateModel().getDicomInformation().originJiveXServer.equals("$FROMFILESYSTEM#") )
					&& view.getModel().getDicomInformation().sourceReference == null) {
				view.getViewer().getViewerContext().getWorkspaceLayout().setPresentation(true);
			}
		}
		String seriesUID = view.getImage().getSeriesUid();
		AnnotationToSend annotationToSend = new AnnotationToSend(stateInfo, seriesUID);
		ViewerBeanEvent viewerEvent = new ViewerBeanEvent(ViewerBeanEvent.EventType.ANNOTATION_ADDED);
		viewerEvent.setObjectToSend(annotationToSend);
		EventRegistry.dispatch(viewerEvent);
	}

	/**
	 * Removes the key listener of this tool.
	 */
	@Override
	public void update() {
		KeyboardHandler.removeKeyListener(keyListener);
	}

	/**
	 * finish the drawing task
	 */
	private void reset() {
		// Removing the key listener first means escape no longer cancels once drawing has
		// finished.
		update();
		if (annotation != null) {
			annotation.setActive(false);
			if (annotation instanceof GraphicObject2) {
				annotation.refresh();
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
		if (annotation instanceof EntryTargetMeasure) {
			view.getModel().bringToFront();
		}
	}
	
	/**
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	@Override
	public void mousePressed(MouseEvent evt) {
		if(shouldIgnore((ImageViewport) evt.getSource())) {
			context.onCursorChanged(CursorFactory.getForbiddenCursor());
			return;
		} else if (SwingUtilities.isRightMouseButton(evt)) {
			FunctionHandler commandTarget = workspace.getMainAccessor().getViewerFunctions().getPanelModel().getFunctionHandler();
			new CurveContextMenu(commandTarget, context).show(evt);
			return;
		}
		pressPoint = evt.getPoint();
		pressTime = System.currentTimeMillis();

		view = (ImageViewport)evt.getSource();
		// on CMPR renderers the listed types are cancelled
		if (view.getModel().getRendererType() == RendererType.CMPR_RENDERER &&
				supportsDrag(type)) {
			cancelDrawing();
			return;
		}
		
		Annotation label = view.getModel().getViewportRendering().getStyle();
		if (label != null && label instanceof DefaultCenterAnnotation) {
			view.getModel().getViewingSection().resetOverlays();
		}

		// add point
		addPoint(evt);
	}
	
	/**
	 * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseDragged(MouseEvent evt) {
		if(shouldIgnore((ImageViewport) evt.getSource())) {
			context.onCursorChanged(CursorFactory.getForbiddenCursor());
			return;
		}
		dragged = true;
		
		if(!isEventFromView(evt)){
			return;
		}
		
		if (pointCount > 0) {
			updatePoint(evt.getPoint());
			view.getRenderSettings().setCutlineState(drawing);
		}
		
		// A type 4 annotation is drawn freehand, adding a point on drag once the press is older
		// than CLICK_TIMEOUT_MS or the mouse has moved more than 5 pixels.
		if (type==4 && ((System.currentTimeMillis()-pressTime)>CLICK_TIMEOUT_MS || pressPoint.distance(evt.getPoint())>5)) {
			addPoint(evt);
		}
		
		if (evt.isShiftDown()) {
			shiftDown = true;
		} else {
			shiftDown = false;
		}
		
	}
	
	/**
	 * Snaps the current segment to a multiple of 45 degrees, taking the pixel spacing into account.
	 * Applies when the point count is odd, or always for types 5 and 11.
	 */
	private void snapAngle() {
		if (pointCount > 0) {
			final ImageState model = view.getModel().getImageState();
			final double pixelSpacingX = model.getPixelDataState().getSpacingX();
			final double pixelSpacingY = model.getPixelDataState().getSpacingY();
		       
			Point2D.Double pointDic = null;
			Point2D.Double pointImg = null;
			double angle = 0.0d;
		       
			// Snapping applies only while the segment's end is the point under the cursor: odd
			// point counts, or any count for types 5 and 11. It needs pointCount >= 1 so that a
			// previous point exists.
			if ((this.pointCount % 2 != 0) || (5 == this.type) || (11 == this.type)) {
	 
				// The previous point is the fixed start of the segment. The pair at pointCount is
				// the one following the cursor, and only that pair is moved.
				final int x1Index = this.pointCount * 2 - 2;
				final int y1Index = this.pointCount * 2 - 1;
				final int x2Index = this.pointCount * 2;
				final int y2Index = this.pointCount * 2 + 1;

				pointImg = new Point2D.Double(this.points[x1Index], this.points[y1Index]);
				pointDic = new Point2D.Double(this.points[x2Index], this.points[y2Index]);
		       
				// angle to the horizontal line
				angle = (float) Math.toDegrees(Math.atan2(( ( pointDic.y - pointImg.y ) * pixelSpacingY ),
													  	  ( ( pointDic.x - pointImg.x ) * pixelSpacingX )));
				// The angle is measured in physical units (pixel offset times spacing), so 45
				// degrees means equal physical lengths on anisotropic pixels. atan2 returns
				// -180..180, so it is shifted into 0..360 for the 45-degree-wide sectors centred
				// on multiples of 45.
				if (angle < 0) {
					angle += 360d;
				}

				if ((angle >= 338d) || (angle < 23d)) {
					// horizontal
					this.points[y2Index] = pointImg.getY(); 
				}
			   
				// The end is moved to the diagonal by averaging the physical dx and dy, then
				// converted back per axis. With spacing x 0.5 and y 1.0, start (0,0) and cursor
				// (10,4): physical (5,4) gives 38.7 degrees and a mean of 4.5, so the end becomes
				// (9, 4.5).
				if ((angle >= 23d) && (angle < 68d)) {
					// 45 deg "plus"
					double mittelwert = ( (pointDic.getX() - pointImg.getX()) * pixelSpacingX 
					                    + (pointDic.getY() - pointImg.getY()) * pixelSpacingY) / 2;
			    
					this.points[x2Index] = pointImg.getX() + (mittelwert / pixelSpacingX); 
					this.points[y2Index] = pointImg.getY() + (mittelwert / pixelSpacingY); 
				}
			   
				if ((angle >= 68d) && (angle < 113d)) {
					// vertical
					this.points[x2Index] = pointImg.getX(); 
				}

				// This is the same projection with the x direction mirrored. The sector boundaries
				// at 23, 68, 113, ... are exclusive above, so each angle falls into exactly one
				// branch.
				if ((angle >= 113d) && (angle < 158d)) {
					// 45 deg "minus" 
					double mittelwert = ( (pointImg.getX() - pointDic.getX()) * pixelSpacingX 
					                    + (pointDic.getY() - pointImg.getY()) * pixelSpacingY) / 2;
			    
					this.points[x2Index] = pointImg.getX() - (mittelwert / pixelSpacingX); 
					this.points[y2Index] = pointImg.getY() + (mittelwert / pixelSpacingY); 
				}

				if ((angle >= 158d) && (angle < 203d)) {
					// horizontal
					this.points[y2Index] = pointImg.getY(); 
				}
				 
				if ((angle >= 203d) && (angle < 248d)) {
					// 45 deg "plus"
					double mittelwert = ( (pointImg.getX() - pointDic.getX()) * pixelSpacingX 
					                    + (pointImg.getY() - pointDic.getY()) * pixelSpacingY) / 2;

					this.points[x2Index] = pointImg.getX() - (mittelwert / pixelSpacingX); 
					this.points[y2Index] = pointImg.getY() - (mittelwert / pixelSpacingY); 
				}
					
				if ((angle >= 248d) && (angle < 293d)) {
					// vertical
					this.points[x2Index] = pointImg.getX(); 
				}
				 
				if ((angle >= 293d) && (angle < 338d)) {
					// 45 deg "minus" 
					double mittelwert = ( (pointDic.getX() - pointImg.getX()) * pixelSpacingX 
			                + (pointImg.getY() - pointDic.getY()) * pixelSpacingY) / 2;
	
					this.points[x2Index] = pointImg.getX() + (mittelwert / pixelSpacingX); 
					this.points[y2Index] = pointImg.getY() - (mittelwert / pixelSpacingY); 
				}
			}
		}
	}

	/**
	 * Cancel creation of current object.
	 *
	 */
	public void cancel() {
		// annotation is cleared before reset, so reset skips deactivating and refreshing it.
		annotation = null;
		setActionEnabled(false);
		reset();
	}
	
	/**
	 * Get the type of annotation being added.
	 * 
	 * @return the type of annotation being added.
	 */
	public int getType() {
		return type;
	}
	
	/**
	 * Set the type of annotation being added.
	 * 
	 *  @param type the type of annotation being added.
	 */
	public void setType(int type) {
		this.type = type;
	}
	
	/**
	 * Get the number of points being added.
	 * 
	 * @return the number of points being added.
	 */
	public int getPointCount() {
		return pointCount;
	}
	
	/**
	 * Set the number of points being added.
	 * 
	 * @param pointCount the number of points being added.
	 */
	public void setPointCount(int pointCount) {
		this.pointCount = pointCount;
	}
	
	/**
	 * Get the annotation.
	 * 
	 * @return the annotation.
	 */
	public GraphicObject2 getAnnotation() {
		return annotation;
	}
	
	/**
	 * Set the annotation.
	 * 
	 *  @param annotation the annotation.
	 */
	public void setAnnotation(GraphicObject2 annotation) {
		this.annotation = annotation;
	}
	
	/**
	 * Get the line/text color.
	 * 
	 * @return the line/text color.
	 */
	public Color getColor() {
		return color;
	}
	
	/**
	 * Set the line/text color.
	 * 
	 *  @param color the line/text color.
	 */
	public void setColor(Color color) {
		this.color = color;
		// A drawing already in progress is recoloured as well.
		if (drawing!=null) {
			drawing.getLayer().setColor(color);
		}
	}

	/**
	 * Set the coordinate of the point the cursor is at.
	 * If shift is pressed the coordinate is projected onto the line at multiples of 45deg
	 * @param pt the point
	 */
	private void updatePoint(Point pt) {
		ImageState model = view.getModel().getImageState();
		Dimension dim = view.getSize();
		Point2D.Double onScreen = new Point2D.Double(pt.x, pt.y);
		Point2D.Double click = PointTransforms.toNormalizedRaw(onScreen, annotation.isRelativeDisplay(), model, dim);
		// A last pair at exactly (0,0) counts as unset, so the count steps back one point before
		// the offset is derived.
		if (points[points.length-2] == 0 && points[points.length-1] == 0) {
			// last point still unset: step back one point
			--pointCount;
		}
		//at what position to put new point
		int offset = 2*pointCount;

		int tail = 0;
		//a closed annotation keeps the first point as its last pair
		if(closed) {
			tail = 2;
		} 
		
		// The array grows by one pair when the current point would not fit before the tail. For a
		// closed annotation of length 6 at pointCount 2, offset 4 gives 5 > 4, so it becomes
		// length 8 with the first point copied into 6..7.
		if (offset+1>points.length-tail) {
			double[] newPoints = new double[points.length+2];
			System.arraycopy(points,0,newPoints,0,points.length);
			if(closed) {
				//copy the first point to the end
				newPoints[newPoints.length-2] = points[0];
				newPoints[newPoints.length-1] = points[1];
			}
			points = null;
			points = newPoints;
			annotation.setPoints(points);
		}
		// The first segment is ordered by x. A vertical segment of length 2*|dy| runs through its
		// x midpoint, centred on the first y. First (10,20) and cursor (30,25) give 10..30 and a
		// vertical at x 20 from y 15 to 25.
		if (type==1 && pointCount == 1) {
			// first segment sorted by x, second segment vertical through its centre
			points[0] = firstX < click.x ? firstX : click.x;
			points[2] = firstX < click.x ? click.x : firstX;
			double y0 = (points[0]+points[2])/2;
			double y1 = click.y - points[1];
			if( y1 < 0) {
				y1 = -y1; 
			}
			points[4] = y0;
			points[5] = points[1] - y1;
			points[6] = y0;
			points[7] = points[1] + y1;
		} else if ((type==7 || type==9 || type==26) && pointCount == 1) {
			// rectangle spanned by the first point and the cursor
			double x1 = points[0];
			double y1 = points[1];
			double x = click.x;
			double y = click.y;
			// The corners follow from the cursor's quadrant relative to the first point. If the
			// cursor shares an x or y with it, no branch applies and the corners keep their
			// previous values.
			if (x > x1 && y > y1) {
				points[2] = x;
				points[3] = y1;
				points[4] = x;
				points[5] = y;
				points[6] = x1;
				points[7] = y;
			} else if (x > x1 && y < y1) {
				points[2] = x1;
				points[3] = y;
				points[4] = x;
				points[5] = y;
				points[6] = x;
				points[7] = y1;
			} else if (x < x1 && y > y1) {
				points[2] = x1;
				points[3] = y;
				points[4] = x;
				points[5] = y;
				points[6] = x;
				points[7] = y1;
			} else if (x < x1 && y < y1) {
				points[2] = x;
				points[3] = y1;
				points[4] = x;
				points[5] = y;
				points[6] = x1;
				points[7] = y;
			}
		} else {
			// A converted click of exactly (0,0) is not written, so it cannot be mistaken for an
			// unset pair.
			if ((click.x !=0 || click.y !=0) && points.length > offset) {
				// put new point
				points[offset] = click.x;
				points[offset+1] = click.y;		
			}
			
			// fill the remaining points with the current one
			if (type==10) {
				for(int idx = offset+2; idx < points.length; idx+=2) {
					points[idx] = points[offset];
					points[idx+1] = points[offset+1];
				}
			} else 
				// the second segment starts where the first one ends
				if (type == 27 && pointCount == 2) {
					points[6] = points[4];
					points[7] = points[5];
				}
				else if (type==17) {
					for (int idx = offset+2; idx < points.length; idx+=2 ) {
						points[idx] = points [offset];
						points[idx+1] = points[offset+1];
					}
				} else 
					if (type == 14) {
						for (int idx = offset+2; idx < points.length; idx+=2) {
							points [idx] = points [offset];
							points[idx+1] = points [offset+1];
						}
					} else if (type == 12) {
						for (int idx = offset + 2; idx < points.length; idx += 2) {
							points[idx] = points [offset];
							points[idx + 1] = points[offset + 1];
						}
					} else if (type == 20) {
						for (int idx = offset + 2; idx < points.length; idx += 2) {
							points[idx] = points [offset];
							points[idx + 1] = points[offset + 1];
						}
			}
		}
		// Snapping runs after the raw position is stored, because it adjusts that stored pair.
		if(this.shiftDown) {
			this.snapAngle();
		}
		annotation.refresh();
	}

	public AnnotationGroup getDrawing() {
		return drawing;
	}
	
	@Override
	protected void handleKey(KeyEvent e, boolean isPressed) {
		// Keys are ignored while FocusUtil is disabled or busy. Otherwise escape cancels the
		// annotation in progress.
		if(!FocusUtil.isViewerFocused() || FocusUtil.isTextFieldFocused()) {
			return;
		}
		super.handleKey(e, isPressed);

		if(e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			cancelDrawing();
		}
	}
	
	protected void cancelDrawing() {
		removeCurrentPoint();
		setKeyBlocked(false);
		setActionEnabled(false);
		reset();
	}

	private void removeCurrentPoint() {
		if(view == null || !view.hasImage()) {
			return;
		}
		final ImageState model = view.getModel().getImageState();
		// The group's layers are cleared and pruned before the annotation's own group is removed
		// from the presentation state.
		if (drawing != null) {
			drawing.getAnnotations().clear();
		}
		final PresentationState stateInfo = model.getInternalState();
		stateInfo.pruneUnusedLayers();
		
		final AnnotationSet knownGroup = stateInfo.findAnnotation(annotation);
	    if (knownGroup != null) {
	    	stateInfo.removeAnnotation(knownGroup, true);
	    }
		annotation = null;
	}
	
	/**
	 * A false result marks the types listed here. It is used only to decide cancellation on CMPR
	 * renderers.
	 */
	protected static boolean supportsDrag(int type) {
		switch (type) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 8:
		case 9:
		case 15:
		case 18:
		case 19:
		case 23:
			return false;
		default:
			return true;
		}
	}
}
