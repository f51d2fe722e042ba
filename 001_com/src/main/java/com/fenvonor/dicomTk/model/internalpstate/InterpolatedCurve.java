/*
 * Draws a curve or line through x,y pairs held in points, mapping them to screen vertices and
 * building a Bezier path with GeometryUtils.bezierPath when there are more than two vertices. draw
 * recomputes the vertices and curve only when the image size, reference points, rotation or flip
 * differ from the state recorded by storeState. It then draws the line, outline or filled shape,
 * plus gray bounds and white vertex squares. hitTest and getHandleAt rely on the vertices and
 * curve cached by the last draw, while move, moveHandle and paintOverlay write back into points.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Point2D;

public class InterpolatedCurve
extends AbstractTransformableObject {

	/**
	 * Screen positions of the points, one per x,y pair, rebuilt by draw when the view changes and
	 * reused between draws.
	 */
	private Point2D.Double[]
	                          vertices = null;

	/**
	 * Bezier path through the vertices; it stays null until a draw with more than two vertices
	 * whose first and third vertices differ.
	 */
	private Shape
	               curve = null;

	public InterpolatedCurve() {

		super();
		setNameFrom( AnnotationType.INTERPOLATED );
	}


	/**
	 * Drops the cached vertices and curve so the copy does not hold the original's.
	 */
	@Override
	protected void deepCopy() {
		super.deepCopy();
		this.vertices = null;
		this.curve = null;
	}

	@Override
	public boolean isDrawable() {
		return true;
	}


	/**
	 * Skips fewer than two points, and a three-point curve whose points all coincide. It records
	 * the image width and height in drawOrder and handleSize for later move conversions.
	 */
	@Override
	public void draw(final Graphics g, final Dimension imageSize, final Point2D.Double referencePoint1, final Point2D.Double referencePoint2, final VisibleImageState vs, final boolean relative) {

		if( points.length < 4 ) {
			return;
		}

		final PixelDataState ps = vs.getViewport();

		boolean vertexMatch = ((points.length == 6) && (points[0] == points[2]) && (points[1] == points[3]) && (points[2] == points[4]) && (points[3] == points[5]));
		if (vertexMatch) {
			return;
		}

		drawOrder = imageSize.width;
		handleSize = imageSize.height;

		final int numpoints = points.length;
		int c = 0;

		// The vertex array is reused when the point count is unchanged.
		if( ( vertices == null ) || ( vertices.length != ( numpoints / 2 ) ) ) {
			vertices = new Point2D.Double[ numpoints / 2 ];
		}

		// screen vertices are only recomputed when the view has changed
		if( !this.imageSize.equals( imageSize ) || !this.referencePoint1.equals( referencePoint1 ) || !this.referencePoint2.equals( referencePoint2 ) || ( this.imageRotation != ps.getOrientationAngle() ) || ( this.imageFlipped != ps.isFlipped() ) ) {
			// Relative points are mapped through GeometryUtil.mapPoint; other points are fractions
			// of the image size, so x 0.25 on a 400-wide image gives 100.
			if( this.relativeDisplay ) {
				for( int i = 0; i < numpoints; i= i + 2, c++ ) {
					double px = this.points[ i + 0 ];
					double py = this.points[ i + 1 ];
					Point2D.Double mapped = new Point2D.Double( px, py );
					GeometryUtil.mapPoint( mapped, ps, imageSize, vs.getLayout(), this.relativeDisplay );
					this.vertices[c] = mapped;
				}
				updateCurve(numpoints);
			} else {
				for( int i = 0; i < numpoints; i= i + 2, c++ ) {
					double px = this.points[ i + 0 ] * imageSize.width;
					double py = this.points[ i + 1 ] * imageSize.height;
					this.vertices[c] = new Point2D.Double( px, py );
				}
				updateCurve(numpoints);
			}
		}

		drawSegments(g, numpoints);

		storeState( imageSize, referencePoint1, referencePoint2, ps );
		drawHandles( g );
	}


	/**
	 * A curve needs more than two vertices and a first vertex distinct from the third; otherwise
	 * the previous curve, possibly null, is kept.
	 */
	private void updateCurve(int numpoints) {
		if( (numpoints > 4) && !((vertices[0].x == vertices[2].x) && (vertices[0].y == vertices[2].y)) ) {
			curve = GeometryUtils.bezierPath( vertices, 1.0 );
		}
	}

	/**
	 * Draws a gray box one pixel beyond the curve bounds and a white 5x5 square at each vertex,
	 * starting 3 pixels up and left of it, then restores the color.
	 */
	private void drawHandles( final Graphics g ) {

		if( visible ) {
			if( !isHidden() ) {
				Color oldColor = g.getColor();
				if( curve != null ) {
					g.setColor( Color.gray );
					Rectangle bbox = curve.getBounds();
					g.drawRect( bbox.x - 1, bbox.y - 1, bbox.width + 2, bbox.height + 2 );
				}

				g.setColor(Color.white);
				for( int i = 0; i < vertices.length; i++ ) {
					g.fillRect( (int)vertices[i].x - 3, (int)vertices[i].y - 3, 5, 5 );
				}
				g.setColor( oldColor );
			}
		}
	}


	/**
	 * Two vertices draw a straight line, and three vertices with the first equal to the third draw
	 * a line between the first two. Otherwise the curve is filled when locked and outlined when
	 * not, and nothing is drawn if no curve exists.
	 */
	private void drawSegments( final Graphics g, final int numpoints ) {

		if( numpoints == 4 ) {
			g.drawLine((int) vertices[0].x, (int) vertices[0].y, (int) vertices[1].x, (int) vertices[1].y);
		} else {

			boolean startEnd = (numpoints == 6) && (vertices[0].x == vertices[2].x) && (vertices[0].y == vertices[2].y);
			if (startEnd) {
				g.drawLine((int) vertices[0].x, (int) vertices[0].y, (int) vertices[1].x, (int) vertices[1].y);
			} else if (locked && (curve != null)) {
				((Graphics2D) g).fill(curve);
			} else {
				if (curve != null) {
					((Graphics2D) g).draw(curve);
				}
			}
		}
	}




	/**
	 * Returns false until a draw has built both vertices and a curve. A vertex within hitTolerance
	 * on both axes, with strict bounds, counts as a hit.
	 */
	@Override
	public boolean hitTest( final double x, final double y ) {

		clearCache();
		if (vertices == null) {
			return false;
		}
		if (curve == null) {
			return false;
		}

		for (int i = 0; i < vertices.length; i++) {
			final boolean horizontalExpansion = ((x > (vertices[i].x - hitTolerance)) && (x < (vertices[i].x + hitTolerance)));
			final boolean verticalExpansion = ((y > (vertices[i].y - hitTolerance)) && (y < (vertices[i].y + hitTolerance)));
			if (horizontalExpansion && verticalExpansion) {
				return true;
			}
		}

		// the curve is hit when the tolerance square straddles its outline
		int hitcount = 0;
		if (curve.contains(x + hitTolerance, y + hitTolerance)) {
			hitcount++;
		}
		if (curve.contains(x + hitTolerance, y - hitTolerance)) {
			hitcount++;
		}
		if (curve.contains(x - hitTolerance, y + hitTolerance)) {
			hitcount++;
		}
		if (curve.contains(x - hitTolerance, y - hitTolerance)) {
			hitcount++;
		}



		// Example: a point well outside gives 0 contained corners and a point deep inside a closed
		// shape gives 4, both misses; 1 to 3 means the outline passes through the square.
		boolean allOutside = (hitcount == 0);
		boolean allInside = (hitcount == 4);
		return !allOutside && !allInside;

	}

	/**
	 * Returns the index in points of the matching vertex's x value, so vertex 1 gives 2, or -1
	 * when no vertex is within hitTolerance.
	 */
	@Override
	public int getHandleAt( final double x, final double y ) {

		this.clearCache();
		for( int i = 0; i < vertices.length; i++ ) {
			final boolean horizontalExpansion = (( x > ( vertices[i].x - hitTolerance ) ) && ( x < ( vertices[i].x + hitTolerance ) ) );
			final boolean verticalExpansion = ((y > (vertices[i].y - hitTolerance)) && (y < (vertices[i].y + hitTolerance)));
			if (horizontalExpansion && verticalExpansion) {
				return (i * 2);
			}
		}
		return -1;

	}

	/**
	 * Moves all points by the drag, using the image size recorded by the last draw.
	 */
	@Override
	public void move(Point rootPoint, Point astralFloodPoint, DisplayAreaState displayArea, PixelDataState currentImage) {
		this.updateCache( rootPoint.x, rootPoint.y );
		moveBy( rootPoint, astralFloodPoint, new Dimension( drawOrder, handleSize ), displayArea, 0, points.length, currentImage );
	}

	/**
	 * index is the x position in points. Relative mode converts the screen point to image
	 * coordinates through displayArea and then through currentImage.imageToScreen; otherwise it
	 * stores fractions of the recorded image size.
	 */
	@Override
	public void moveHandle( final int
	index, final Point previous, final Point current, final DisplayAreaState displayArea, final PixelDataState currentImage ) {

		this.updateCache( previous.x, previous.y );
		if( relativeDisplay ) {
			Point2D.Double imagePoint = displayArea.screenToImagePoint( currentImage, current );
			Point2D.Double imageRelative = currentImage.imageToScreen( imagePoint );
			this.points[index] = imageRelative.x;
			this.points[index + 1] = imageRelative.y;
		} else {
			this.points[ index ] = (double) current.x / drawOrder;
			this.points[ index + 1 ] = (double) current.y / handleSize;
		}

		// a closed curve keeps its last point on the first one
		boolean equals = ((previousPoints[0] == previousPoints[previousPoints.length - 2]) && (previousPoints[1] == previousPoints[previousPoints.length - 1]) && (index == 0));
		// The check reads previousPoints and applies only when index 0 is moved.
		if( equals ) {
			this.points[ points.length - 2 ] = this.points[ 0 ];
			this.points[ points.length - 1 ] = this.points[ 1 ];
		}
	}

	/**
	 * Reverses draw's mapping: writes each cached vertex back into points and sets relativeDisplay
	 * to match. In relative mode the vertex goes through the layout and viewport; otherwise it
	 * becomes a fraction of imageSize.
	 */
	@Override
	public void paintOverlay(Dimension imageSize, VisibleImageState vs, boolean relative) {

		if (relative) {
			final PixelDataState ps = vs.getViewport();
			relativeDisplay = true;

			for (int i = 0; i < vertices.length; i++) {
				Point2D.Double screen = ps.imageToScreen( vs.getLayout().screenToImage( ps, vertices[i] ) );
				this.points[ 2 * i ] = screen.x;
				this.points[ 2 * i + 1 ] = screen.y;
			}
		} else {
			relativeDisplay = false;
			for (int i = 0; i < vertices.length; i++) {
				double screenRelativeX = vertices[i].x / imageSize.width;
				double screenRelativeY = vertices[i].y / imageSize.height;
				this.points[2 * i] = screenRelativeX;
				this.points[(2 * i) + 1] = screenRelativeY;
			}
		}
	}

	/**
	 * Returns null before a curve has been built.
	 */
	Shape getCurve() {
		return this.curve;
	}




	@Override
	public boolean isSelectable() {
		return true;
	}
}
