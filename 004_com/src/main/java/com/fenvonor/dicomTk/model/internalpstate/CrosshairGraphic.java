/*
 * Draws a fixed crosshair over an image: a square box, four short arms and a text label giving the
 * size in millimetres, all placed around the centre stored in points[0..1]. draw builds the box
 * and label through drawCenterLabel and the arms through buildArms. Both convert millimetres to
 * image pixels by dividing by the viewport spacing, and painting is then handed to the child
 * polylines and the linked text. setSize stores a new size and drops the cached arms so the next
 * draw rebuilds them.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;

/**
 * Fixed crosshair: a square box of side size mm centred on points[0..1], four arms and a size
 * label. It is never movable or hit-testable, and drag and movePoint do nothing.
 */
public class CrosshairGraphic extends GraphicObject2 {
	/**
	 * Side length of the box in millimetres; the label text, the box half-side and both arm
	 * lengths derive from it by integer division.
	 */
	private int size;
	/**
	 * draw compares this with null to decide whether to rebuild the box and label, and setSize
	 * sets it back to null.
	 */
	private double[] savedPoints = null;
	private PolylineAnnotation centerBox;
	private PolylineAnnotation upArm;
	private PolylineAnnotation downArm;
	private PolylineAnnotation leftArm;
	private PolylineAnnotation rightArm;

	/**
	 * The linked size label is created here rather than in draw, so it exists before the first
	 * draw sets its text and position.
	 */
	public CrosshairGraphic() {
		this.movable = false;
		this.visible = true;
		this.rotatable = false;
		this.selectable = true;
		this.setFilled(true);
		this.linkedObject = new TextAnnotation();
		this.linkedObject.setLeaderVisible(false);
		this.linkedObject.setImageSpace(true);
		this.linkedObject.setAlignment("LEFT");
		this.linkedObject.setText("0 mm");
		this.linkedObject.freeze();
	}

	@Override
	public void drag(Point p0, Point p1, DisplayAreaState dragContext, PixelDataState imageState) {
	}

	@Override
	public void draw(Graphics g, Dimension d, Point2D.Double pixelOrigin, Point2D.Double pixelSpacing,
			VisibleImageState info, boolean thumb) {
		// Only the centre x,y in points[0..1] is used. With fewer than two values nothing is
		// drawn.
		if (this.points == null || this.points.length < 2) {
			return;
		}
		// The box and label are rebuilt whenever savedPoints is null. setSize also clears it.
		if (this.savedPoints == null) {
			this.drawCenterLabel(info, g, d, thumb);
		}
		// Arms are built once and keep the centre they were built with; only setSize clears them,
		// so changing points alone does not move the arms.
		if (this.upArm == null || this.downArm == null || this.leftArm == null || this.rightArm == null) {
			this.buildArms(info);
		}
		// The label is painted last, after the box and arms, so it lies on top of the lines.
		this.centerBox.draw(g, d, pixelOrigin, pixelSpacing, info, thumb);
		this.upArm.draw(g, d, pixelOrigin, pixelSpacing, info, thumb);
		this.downArm.draw(g, d, pixelOrigin, pixelSpacing, info, thumb);
		this.leftArm.draw(g, d, pixelOrigin, pixelSpacing, info, thumb);
		this.rightArm.draw(g, d, pixelOrigin, pixelSpacing, info, thumb);
		this.linkedObject.draw(g, d, pixelOrigin, pixelSpacing, info, thumb);
	}

	/**
	 * Rebuilds the box as a closed polyline along the minY edge, then the maxY edge and back to
	 * the start. For example, size 20 with spacing 0.5 in both axes gives halfSize 10 and x0 = y0
	 * = 20 pixels, so a centre at (100, 100) yields corners from (80, 80) to (120, 120).
	 */
	private void drawCenterLabel(VisibleImageState info, Graphics g, Dimension d, boolean thumb) {
		this.centerBox = new PolylineAnnotation();
		double imagem4 = info.getViewport().getSpacingX();
		double imagem6 = info.getViewport().getSpacingY();
		// Integer halving drops the remainder, so size 15 gives a half-side of 7 mm.
		int halfSize = this.size / 2;
		double x0 = (double) halfSize / imagem4;
		double y0 = (double) halfSize / imagem6;
		double minX = this.points[0] - x0;
		double minY = this.points[1] - y0;
		double maxX = this.points[0] + x0;
		double maxY = this.points[1] - y0;
		double minX0 = this.points[0] - x0;
		double minY0 = this.points[1] + y0;
		double maxX0 = this.points[0] + x0;
		double maxY0 = this.points[1] + y0;
		// The first corner is repeated at the end so the polyline closes the square.
		this.centerBox.setPoints(new double[] { minX, minY, maxX, maxY, maxX0, maxY0, minX0, minY0, minX, minY });
		String lt = "" + this.size + " mm";
		this.linkedObject.setText(lt);
		this.linkedObject.prepareFont((Graphics2D) g, d, info.getLayout().getZoom(), info, thumb);
		Graphics2D g0 = (Graphics2D) g;
		FontMetrics fontmetric = g0.getFontMetrics(g0.getFont());
		this.linkedObject.measureLines(fontmetric);
		Dimension labelSize = this.linkedObject.getTextSize();
		// The label is measured in screen pixels, and dividing by zoom turns that into image
		// units: a 40 x 12 label at zoom 2 gives offsets of -10 and -6.
		double curScale = info.getLayout().getZoom();
		double offX = -labelSize.width / curScale / 2.0;
		double offY = -labelSize.height / curScale;
		// centre the size label above the box
		this.positionText(this.linkedObject, this.points[0] + offX, minY + offY, lt);
	}

	/**
	 * Each arm runs from size/8 to size/4 millimetres out from the centre along one axis,
	 * converted to pixels with that axis's spacing. For size 20 at spacing 0.5 that is 2 mm and 5
	 * mm after integer division, so 4 to 10 pixels. Any size below 8 makes small 0, so the arms
	 * then start at the centre.
	 */
	private void buildArms(VisibleImageState info) {
		this.upArm = new PolylineAnnotation();
		this.downArm = new PolylineAnnotation();
		this.leftArm = new PolylineAnnotation();
		this.rightArm = new PolylineAnnotation();
		int small = this.size / 8;
		int large = this.size / 4;
		double imagem1 = info.getViewport().getSpacingX();
		double imagem3 = info.getViewport().getSpacingY();
		double[] upCoords = new double[] { this.points[0], this.points[1] + (double) small / imagem3,
				this.points[0], this.points[1] + (double) large / imagem3 };
		double[] downCoords = new double[] { this.points[0], this.points[1] - (double) small / imagem3,
				this.points[0], this.points[1] - (double) large / imagem3 };
		double[] rightCoords = new double[] { this.points[0] + (double) small / imagem1, this.points[1],
				this.points[0] + (double) large / imagem1, this.points[1] };
		double[] leftCoords = new double[] { this.points[0] - (double) small / imagem1, this.points[1],
				this.points[0] - (double) large / imagem1, this.points[1] };
		this.upArm.setPoints(upCoords);
		this.downArm.setPoints(downCoords);
		this.leftArm.setPoints(rightCoords);
		this.rightArm.setPoints(leftCoords);
	}

	/**
	 * Returns false for every point, and hitHandle returns -1, so a pointer can never pick up the
	 * crosshair or one of its handles.
	 */
	@Override
	public boolean hitTest(double x, double y) {
		return false;
	}

	@Override
	public int hitHandle(double x, double y) {
		return -1;
	}

	@Override
	public void dragHandle(int handleOffset, Point p0, Point p1, DisplayAreaState dragContext, PixelDataState imageState) {
	}

	/**
	 * Clears the arms and savedPoints so the next draw recomputes the box, the label text and the
	 * arms for the new size.
	 */
	public void setSize(int i) {
		this.size = i;
		this.savedPoints = null;
		this.upArm = null;
		this.downArm = null;
		this.leftArm = null;
		this.rightArm = null;
	}
}
