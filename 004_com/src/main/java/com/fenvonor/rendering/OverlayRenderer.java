package com.fenvonor.rendering;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.internalpstate.CircularShutter;
import com.fenvonor.dicomTk.model.internalpstate.GraphicGroup;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObject2;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationLayer;
import com.fenvonor.dicomTk.model.internalpstate.MammoShutterModule;
import com.fenvonor.dicomTk.model.internalpstate.PolygonShutter;
import com.fenvonor.dicomTk.model.internalpstate.RectangularShutter;
import com.fenvonor.dicomTk.model.internalpstate.ShapeGeometry;
import com.fenvonor.dicomTk.model.internalpstate.TextAnnotation;
import com.fenvonor.dicomTk.model.imageanalysis.StepCalculator;
import com.fenvonor.tools.text.TextRenderer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.util.Vector;

/**
 * This object does the actual overlay drawing to a generic graphics context.
 */
public class OverlayRenderer {

	/**
	 * Strokes are shared by all renderers, one per whole-pixel line width; the cache holds widths
	 * 0 to 99.
	 */
	private static Stroke[] strokeCache = new Stroke[100];
	/**
	 * Shared by all instances; picks fast or nice rendering hints on every renderFiltered call.
	 */
	private static boolean antialiasing = false;

	public OverlayRenderer() {
	}

	public static boolean isAntialiasing() {
		return antialiasing;
	}

	public static void setAntialiasing(boolean antialiasing) {
		OverlayRenderer.antialiasing = antialiasing;
	}

	/**
	 * draws all layer holders found in the Vector graphicObjects and calls
	 * the method render with each of them.
	 * @param g2 graphics context where the overlays are rendered on.
	 * @param graphicObjects the layer holders.
	 * @param size the render size.
	 * @param imageHelper the image is used to construct the image transformation.
	 * @param background halves the render size unless printing.
	 * @param isPrinting true when rendering for print.
	 */
	public void renderAll(Graphics g2, Vector<AnnotationLayer> graphicObjects, Dimension size, VisibleImageState imageHelper,
	                         boolean background, boolean isPrinting) {
		// A null vector draws nothing. Holders draw in vector order, so later holders paint over
		// earlier ones.
		if (graphicObjects != null) {
			for (AnnotationLayer gs : graphicObjects) {
				render(g2, gs, size, imageHelper, background, isPrinting);
			}
		}
	}

	/**
	 * draw a layer holder in to a graphics context at a given size,
	 * rendering the objects that are shown by default.
	 * @param g2 graphics context where the overlays are rendered on.
	 * @param graphicObjects the layer holder.
	 * @param size the render size.
	 * @param imageHelper the image is used to construct the image transformation.
	 * @param background halves the render size unless printing.
	 * @param isPrinting true when rendering for print.
	 */
	public void render(Graphics g2, AnnotationLayer graphicObjects, Dimension size, VisibleImageState imageHelper,
	                      boolean background, boolean isPrinting) {
		// "*" draws only the objects that are shown by default.
		renderFiltered(g2, graphicObjects, size, imageHelper, background, isPrinting, "*");
	}

	/**
	 * draw a layer holder in to a graphics context at a given size.
	 * The filter selects the graphic objects to render:
	 * <ul>
	 * <li>* = the objects that are shown by default</li>
	 * <li>+ = all objects</li>
	 * <li>any other value = the objects whose layer id equals it</li>
	 * </ul>
	 * @param g2 graphics context where the overlays are rendered on.
	 * @param graphicObjects the layer holder.
	 * @param size the render size.
	 * @param imageHelper the image is used to construct the image transformation.
	 * @param background halves the render size unless printing.
	 * @param isPrinting true when rendering for print.
	 * @param filter the filter expression.
	 */
	public void renderFiltered(Graphics g2, AnnotationLayer graphicObjects, Dimension size, VisibleImageState imageHelper,
	                              boolean background, boolean isPrinting, String filter) {
		// The Dimension is copied so that halving it leaves the caller's size unchanged. Halving
		// truncates to int, so 801x600 becomes 400x300.
		size = new Dimension(size);
		double realtive = .5;
		if (background && !isPrinting) {
			size.width *= realtive;
			size.height *= realtive;
		}

		g2.setColor(graphicObjects.layer.getColor());
		int tl = graphicObjects.layers.size();
		// drawable region on the screen
		Point2D.Double p1 = imageHelper.getLayout().getTopLeft();
		Point2D.Double p2 = imageHelper.getLayout().getBottomRight();

		// default line width
		int li = StepCalculator.getLineWidth(size, p1, p2, background);
		
		// special line width when GeometryOfInterest is defined
		if (imageHelper.hasGeometry()){
			// The geometry width replaces the default width rather than adding to it.
			li = StepCalculator.getGeometryLineWidth(	imageHelper.getViewportSize(), 
								imageHelper.getFirstPoint(), 
								imageHelper.getSecondPoint());
		}

		// g2 must be a Graphics2D. The stroke and hints are saved here and restored at the end, so
		// the caller's context is left as it was.
		Graphics2D g2D = (Graphics2D) g2;
		Stroke stroke = g2D.getStroke();
		Object antialias = g2D.getRenderingHints();

		// Rendering hints for "Fast" or "Nice" drawing
		if ((!isAntialiasing())) {
			g2D.setRenderingHints(TextRenderer.speedHints);
		} else {
			g2D.setRenderingHints(TextRenderer.qualityHints);
		}

		// check the cache if a suitable stroke exists and creates it if needed
		if (strokeCache[li] == null) {
			strokeCache[li] = new BasicStroke(li);
		}
		g2D.setStroke(strokeCache[li]);

		// draw the objects
		for (int i = 0; i < tl; i++) {
			// Every element of layers must be a GraphicGroup, or the cast throws
			// ClassCastException.
			GraphicGroup object = (GraphicGroup) graphicObjects.layers.elementAt(i);

			for (int j = 0; j < object.getOverlayCount(); j++) {
				GraphicObject2 go = object.getOverlay(j);
				if (go == null) continue;
				// The filter must not be null. The tests use a non-short-circuit |, so all three
				// always run. "+" draws everything, "*" draws default-visible objects, and any
				// other value draws the objects whose layer id equals it. Null entries are
				// skipped.
				boolean draw = filter.equals("+");
				draw = draw | (filter.equals("*") && go.isDefaultVisible());
				draw = draw | filter.equals(go.getLayerId());
				if (draw) go.draw(g2, size, p1, p2, imageHelper, background);
			}

			// Primitives draw after the overlays of the same group, so text lands on top of that
			// group's graphics.
			for (int j = 0; j < object.getPrimitiveCount(); j++) {
				TextAnnotation primitive = object.getPrimitive(j);
				if (primitive == null) continue;
				boolean draw = filter.equals("+");
				draw = draw | (filter.equals("*") && primitive.isDefaultVisible());
				draw = draw | filter.equals(primitive.getLayerId());
				if (draw) primitive.draw(g2, size, p1, p2, imageHelper, background);
			}


		}

		// remenber to restore previous graphics settings
		g2D.setRenderingHints((RenderingHints) antialias);
		// This restores the state saved before the hints and stroke were changed.
		g2D.setStroke(stroke);

	}

    /**
     * Fills the visible area with the shutter color and applies the
     * shutter overlays.
     * @param g <b>Graphics</b>
     * @param image <b>ImageState</b>
     * @param size size of visible area
     */
    public static void paintOverlays(Graphics g, ImageState image, Dimension size) {
        // Without an image nothing is painted, not even the fill.
        if (image.getSeries() != null) {

	        VisibleImageState imageHelper = image.getPixelView();
	        ShapeGeometry ovlState = image.getInternalState();
	        MammoShutterModule shutterModule = image.getSeries().getMammoShutterModule();

            // The image's shutter module may be null. Either an internal shutter or an active
            // module triggers the fill.
            if (ovlState.hasShutter() || (shutterModule != null && shutterModule.isShutterPolygonalEnabled())) {
                // Bits 8 to 15 of the display mode give the gray level. For example, 0x1200 gives
                // c = 0x12 = 18, so the fill is (18,18,18).
                int c = (ovlState.getDisplayMode() >> 8) & 255 ;
                // A mode of -1 would yield 255 (white). It is forced to black instead.
                if (ovlState.getDisplayMode() == -1) c=0;

                g.setColor(new Color(c, c, c));
                // The whole visible area is filled before any shutter shape is applied.
                g.fillRect(0, 0, size.width, size.height);

                // The shape checks are independent, so several shutters can apply, in the order
                // rectangle, ellipse, polygon, then module points.
                if (ovlState.isRectangle()) {

                    RectangularShutter rs = new RectangularShutter();
                    rs.setCorners(ovlState.getRectX1(),  ovlState.getRectY1(),
                                  ovlState.getRectX2(),  ovlState.getRectY2() );
                    rs.applyClip(g, imageHelper);
                }
                if (ovlState.isEllipse()) {
                    CircularShutter cs = new CircularShutter();
                    cs.setCircle(ovlState.getCenterX(), ovlState.getCenterY(),
                                 ovlState.getRadius() );

                    cs.applyClip(g, imageHelper);
                }
                if (ovlState.isPolygon()) {
                    PolygonShutter ps = new PolygonShutter();
                    ps.setPoints(ovlState.getPolygonPoints() );

                    ps.clip2(g, imageHelper);
                }

				// The module polygon applies only when it is active and has points.
				if(shutterModule != null && shutterModule.isShutterPolygonalEnabled() && shutterModule.getShutterPolyVertices() != null){
					PolygonShutter ps = new PolygonShutter();
					ps.setPoints(shutterModule.getShutterPolyVertices() );

					ps.clip2(g, imageHelper);

				}                   	
			}

        }
    }

}
