/*
 * Paints annotation groups and shutter shapes onto a Graphics. For each group,
 * paintGraphicObjectFiltered sets the layer color, derives a line width from the view geometry,
 * and picks rendering hints by a static antialias flag. It then paints the group's annotations
 * that pass a name filter and restores the previous hints and stroke. Strokes are cached per width
 * in a static array shared by all instances, so the cache and the flag affect every painter.
 * paintAnnotations separately fills the display with a gray level and hands g to each enabled
 * shutter.
 */
package com.fenvonor.rendering;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.model.imageanalysis.StepCalculator;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationGroup;
import com.fenvonor.dicomTk.model.internalpstate.CircularShutter;
import com.fenvonor.dicomTk.model.internalpstate.MammoShutterModule;
import com.fenvonor.dicomTk.model.internalpstate.TransformableGraphic;
import com.fenvonor.dicomTk.model.internalpstate.PolygonShutter;
import com.fenvonor.dicomTk.model.internalpstate.Annotation;
import com.fenvonor.dicomTk.model.internalpstate.RectangularShutter;
import com.fenvonor.dicomTk.model.internalpstate.ShapeGeometry;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationSet;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.tools.text.TextRenderer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.Objects;
import java.util.Vector;

/**
 * Class to paint structured graphic objects
 */
public class GraphicObjectPainter {
		
	/**
	 * One BasicStroke per integer line width, created on first use; only widths 0 to 99 fit, and
	 * any other step count throws ArrayIndexOutOfBoundsException.
	 */
	private static Stroke[] strokeCache = new Stroke[100];
	
	/**
	 * Static and false by default; it decides between quality and speed hints for every painter in
	 * the process.
	 */
	private static boolean antialias = false;
	
	/**
	 * @return  Returns the antialias.
	 */
	public static boolean getAntialias() {
		return antialias;
	}
	/**
	 * @param antialiasing The antialias to set.
	 */
	public static void setAntialias(boolean antialiasing) {
		antialias = antialiasing;
	}
	
	/**
	 * A null list paints nothing; groups are painted in list order, so later groups draw over
	 * earlier ones.
	 */
	public void paintGraphicObjects( 
			Graphics g, 
			Vector<AnnotationGroup> graphicObjects, 
			Dimension displaySize, 
			VisibleImageState state, 
			boolean smallDisplay,
			boolean printing) {
		
		if ( graphicObjects != null ) {
			Iterator<AnnotationGroup> iterator = graphicObjects.iterator();
			while ( iterator.hasNext() ) {
				AnnotationGroup graphicObject = iterator.next();
				paintGraphicObject( g, graphicObject, displaySize, state, smallDisplay, printing );
			}		
		}
		
	}
	
	public void paintGraphicObject( 
			Graphics g, 
			AnnotationGroup graphicObject, 
			Dimension displaySize, 
			VisibleImageState state, 
			boolean smallDisplay,
			boolean printing) {
		
		// With filter "*" and showPrimitiveOnly off, visible annotations are painted, plus any
		// annotation whose name is "*".
		paintGraphicObjectFiltered( g, graphicObject, displaySize, state, smallDisplay, printing, "*", false);
	}
	
	public void paintGraphicObjectFiltered( 
			Graphics g, 
			AnnotationGroup graphicObject, 
			Dimension displaySize, 
			VisibleImageState state, 
			boolean smallDisplay,
			boolean printing,
			String primitiveName,
			boolean showPrimitiveOnly) {
		
		// Copied so the halving below does not change the caller's Dimension.
		Dimension fullSize = new Dimension( displaySize );
		
		// Small displays work at half size unless printing; the int fields truncate, so 512x401
		// becomes 256x200.
		if ( smallDisplay && ! printing ) {
			fullSize.width *= 0.5;
			fullSize.height *= 0.5;
		}
		
		g.setColor(graphicObject.getLayer().getColor());
		
		int annotationCount = graphicObject.getAnnotations().size();
		
		Point2D.Double minBounds = state.getLayout().getTopLeft();
		Point2D.Double maxBounds = state.getLayout().getBottomRight();
		
		// When the view has geometry, the step count from view size, position and offset replaces
		// the bounded one; the result is the stroke width and the cache index.
		int steps = StepCalculator.getStepCountBounded( fullSize, minBounds, maxBounds, smallDisplay );
		
		if( state.hasGeometry() )
			steps = StepCalculator.getStepCount(state.getViewSize(), state.getPosition(), state.getViewOffset());
		
		Graphics2D g2 = (Graphics2D)g;
		// Stroke and hints are saved here and restored after all annotations are painted, so
		// callers get g back as it was.
		Stroke s2 = g2.getStroke();
		RenderingHints renderingHints = g2.getRenderingHints();
		if ( getAntialias() ) 
		{
			// setRenderingHints replaces the whole hint map with TextRenderer's set, not only
			// antialiasing.
			g2.setRenderingHints(TextRenderer.qualityHints);
		} else {
			g2.setRenderingHints(TextRenderer.speedHints);
		} // if
		if ( strokeCache[steps] == null ) { strokeCache[steps] = new BasicStroke( steps ); }
		g2.setStroke(strokeCache[steps]);
		
		// The count is taken once before the loop, so annotations added during painting are not
		// painted.
		for ( int i = 0; i < annotationCount; i++ ) 
			paintPrimitives( g, state, smallDisplay, primitiveName, showPrimitiveOnly, fullSize, minBounds, maxBounds, graphicObject.getAnnotations().get(i) );

		g2.setRenderingHints(renderingHints);
		g2.setStroke(s2);
	}
	
	void paintPrimitives( Graphics g, VisibleImageState state, boolean smallDisplay,
	                             String primitiveName, boolean showPrimitiveOnly, 
	                             Dimension fullSize, Point2D.Double minBounds, Point2D.Double maxBounds, AnnotationSet annotationSet )
	{		
		// Only primitives passing the name filter are painted, in stream order.
		annotationSet.streamAll()
                .filter( primitive -> matchesFilter(primitive, primitiveName) )
                .forEach( primitive -> paintPrimitive( primitive, g, fullSize, minBounds, maxBounds, state, smallDisplay, showPrimitiveOnly) );
	}

	void paintPrimitive( Annotation primitive, Graphics g,
								Dimension fullSize, Point2D.Double minBounds, Point2D.Double maxBounds, VisibleImageState state, 
								boolean smallDisplay, boolean showPrimitiveOnly)
	{
		// TransformableGraphic primitives get paintDetailed and all others their own paint, with
		// the same arguments.
		if ( primitive instanceof TransformableGraphic ) {
			((TransformableGraphic) primitive).paintDetailed( g, fullSize,
						minBounds, maxBounds, state, smallDisplay, showPrimitiveOnly );
		} else {
			primitive.paint( g, fullSize, minBounds, maxBounds, state, smallDisplay, showPrimitiveOnly );
		}			
	}

	/**
	 * Null annotations never match, and "+" matches every annotation. "*" matches visible ones.
	 * Any other case matches only by equal name, so a null filter matches annotations whose name
	 * is null.
	 */
	boolean matchesFilter(Annotation annotation, String filter )
	{
		if (annotation == null)
			return false;
		else if( "+".equals(filter))
			return true;
		// Matches "*" if is visible graphics
		else if( "*".equals(filter) && annotation.isVisible() )
			return true;
		else
			return Objects.equals(filter,  annotation.getName());
	}


	/**
	 * Does nothing without a series, or when the presentation has no shape and no enabled
	 * polygonal shutter. Otherwise it fills the display area, then passes g and the pixel view to
	 * each enabled shutter in this order: rectangle, ellipse, presentation polygon, module
	 * polygon.
	 */
	public static void paintAnnotations( Graphics g, ImageState imageState,
			Dimension displaySize ) {
		if ( imageState.getSeries() != null ) {

			VisibleImageState state = imageState.getPixelView();
			ShapeGeometry presentation = imageState.getPresentation();
			MammoShutterModule mammoShutterModule = imageState.getSeries().getMammoShutterModule();
			boolean primitivesAvailable = (presentation.hasAnyShape() || (mammoShutterModule != null && mammoShutterModule.isShutterPolygonalEnabled()));

			if (primitivesAvailable) {
				// The gray level is bits 8 to 15 of the line thickness, e.g. 0x1234 gives 0x12,
				// i.e. 18. Without the check below, -1 would give 255 instead of 0.
				int c = (presentation.getLineThickness() >> 8) & 0xFF;
				if (presentation.getLineThickness() == -1)
					c = 0;
				
				g.setColor( new Color(c,c,c) );
				g.fillRect( 0, 0, displaySize.width, displaySize.height );
				
				// draw rectangle
				if (presentation.isRectangleEnabled()) {
					// PresentationStateAnnotations rectangle data
					RectangularShutter ro = new RectangularShutter();
					ro.setBounds( presentation.getX1(), presentation.getY1(), presentation.getX2(), presentation.getY2() );
					// overlay rectangle
					ro.setShutterClip( g, state );
				}
				

				// draw ellipse
				if (presentation.isEllipseEnabled()) {
					// PresentationStateAnnotations ellipse data
					CircularShutter co = new CircularShutter();
					co.setCircle( presentation.getCenterX(), presentation.getCenterY(), presentation.getRadius() );
					co.setShutterClip( g, state );
				}

				// draw polygon
				if (presentation.isPolygonEnabled()) {
					PolygonShutter po = new PolygonShutter();
					po.setPoints( presentation.getPolygonPoints() );
					po.setShutterClip( g, state );
				}

				// Runs only when the module exists, has its polygonal shutter enabled and has
				// vertices. If the vertices are null, only the fill above is done.
				if (mammoShutterModule!= null && mammoShutterModule.isShutterPolygonalEnabled() &&
					mammoShutterModule.getShutterPolyVertices()!= null) {
					PolygonShutter po = new PolygonShutter();
					po.setPoints( mammoShutterModule.getShutterPolyVertices() );
					po.setShutterClip( g, state );
				}
			}
		}
	}	
}
