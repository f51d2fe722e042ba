package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.visible.DisplayAreaState;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A class that represents a distance measuring object supposed to measure dimensions not by
 * a mere straight line but along a sequence of points. The measurement is approximated by
 * using a cubic spline to interpolate between the single points.
 * 
 * @see DistanceGraphicObject
 */
public class PolylineDistanceGraphicObject extends DistanceGraphicObject
{
	/**
	 * With the identity transform, the path iterator returns coordinates unchanged.
	 */
	private static final AffineTransform identity = new AffineTransform();

	/** 
	 * Cached point sets for transformed screen points.
	 */
	private Point2D.Double[] monitorBasePixels = null;
	private Shape monitorCurve = null;
	
	/** 
	 * Cached point sets for transformed dicom points.
	 */
	private Point2D.Double[] dicomBasePixels = null;
	private Shape dicomCurve = null;
	

	public PolylineDistanceGraphicObject() {
		setGraphicType(GraphicObjectType.POLYLINEDISTANCE);		
	}//PolylineDistanceGraphicObject
	
	
	@Override
	protected void doSpecialCloneJobs() {
		super.doSpecialCloneJobs();
		// Clearing the caches keeps the clone from sharing arrays or curves with the original;
		// they are rebuilt before painting.
		monitorBasePixels = null;
		monitorCurve = null;		
		dicomBasePixels = null;
		dicomCurve = null;
	}//doSpecialCloneJobs
	

	@Override
	protected void preparePaintAnnotation(Graphics g, Dimension panelSize,
			Point2D.Double imgTLHC, Point2D.Double imgBRHC, DicomImage dimg, boolean isPrinting) {
		PixelDataState pixelDataState = dimg.getPixelDataState();
		int len = graphicData.length;
		int c = 0;
		// The live graphicData is used while the object is changing or when nothing is cached;
		// otherwise the cached copy feeds the DICOM points used for measuring.
		double[] graphicDataCached = getGraphicDataCached();
		if (graphicDataCached == null || isCurrentlyChanging()) {
			graphicDataCached = graphicData;
		}
		for (int n=0;n<len;n+=2) {
			double xc = graphicDataCached[n];
			double yc = graphicDataCached[n+1];
			double x = graphicData[n];
			double y = graphicData[n+1];
			// Both arrays must first be sized by adjustXYPointArrays to graphicData.length/2
			// entries.
			dicomBasePixels[c] = new Point2D.Double(xc, yc);
			Point2D.Double point = new Point2D.Double(x, y);
			GraphicObjectUtilities.transformPointToScreen(point, pixelDataState, panelSize, 
														  dimg.getZoomValues(), imageRelative);
			monitorBasePixels[c] = point;
			c++;
		}
		
		// A spline needs more than two points, with the first and third differing on screen. Both
		// curves are always built together.
		if (len > 4 && 
			(monitorBasePixels[0].x != monitorBasePixels[2].x || 
		     monitorBasePixels[0].y != monitorBasePixels[2].y)) {
			monitorCurve = GeometryTool.getCubicSpline(monitorBasePixels, 1.0);
			dicomCurve = GeometryTool.getCubicSpline(dicomBasePixels, 1.0);
		}
	}//preparePaintAnnotation
	

	@Override
	protected void paintLineStandard(Graphics g) {
		int l = graphicData.length;
		// Four values mean two points and give a straight line. Six values with the third point
		// equal to the first also draw just the first segment.
		if (l == 4) {
			g.drawLine((int) monitorBasePixels[0].x, (int) monitorBasePixels[0].y, (int) monitorBasePixels[1].x, (int) monitorBasePixels[1].y);			
		}
		else if (l == 6 && 
		    	 monitorBasePixels[0].x == monitorBasePixels[2].x && 
		    	 monitorBasePixels[0].y == monitorBasePixels[2].y) 
		{
			g.drawLine((int) monitorBasePixels[0].x, (int) monitorBasePixels[0].y, (int) monitorBasePixels[1].x, (int) monitorBasePixels[1].y);
		}
		else if (monitorCurve != null) {
			((Graphics2D) g).draw(monitorCurve);
		}
	}//paintLineStandard
	
	
	@Override
	protected Point2D.Double[] getDockableDistanceLinePoints() {
		int len = graphicData.length/2;
		Point2D.Double[] docks = new Point2D.Double[len];
		for (int i=0; i < len; i++) {
			docks[i] = new Point2D.Double(graphicData[2*i], graphicData[2*i+1]);
		}
		return docks;
	}//getDockableDistanceLinePoints
	
	
	@Override
	protected boolean isValidGraphicDataLength()
	{
		// Any length of graphicData is accepted.
		return true;
	}//isValidGraphicDataLength


	/**
	 * The graphicData length/2 refers here to the measurement point count.
	 */
	@Override
	protected void adjustXYPointArrays()
	{
		// Arrays are reallocated only when the point count changes.
		final int lenHalf = graphicData.length/2;
		if (xpoints == null || xpoints.length != lenHalf) {
			xpoints = new int[lenHalf];
			ypoints = new int[lenHalf];
		}

		if (monitorBasePixels == null || monitorBasePixels.length != lenHalf) {
			monitorBasePixels = new Point2D.Double[lenHalf];
		}

		if (dicomBasePixels == null || dicomBasePixels.length != lenHalf) {
			dicomBasePixels = new Point2D.Double[lenHalf];
		}
	}//adjustXYPointArrays


	@Override
	protected void estimateBigStyleOrNot()
	{
		// Intentionally does nothing for this object.
	}//estimateBigStyleOrNot
	
	
	@Override
	public String berechnen(DicomImage dimg) {
		PixelDataState pixelDataState = dimg.getPixelDataState();		
		// Cleared so no earlier result survives this calculation.
		clipboardText = ""; // alle potentiellen Vorgaenger weg
		setPixelDistance(pixelDataState);
		setMicrometerUnit(pixelDataState);

		DecimalFormat mydf = getMatchingDecimalFormat();

		// Wenn wir in diesem Object eine Kurve ermitteln, muessen wir Wege finden, ihre Laenge
		// zu rechnen - ausgehend von ihrer Darstellung...
		// Zur Attacke: aus dicomCurve die Punkte ziehen und die Teilstrecken aufsummieren.
		double distCurve = 0;
		// Only monitorCurve is tested, which works because dicomCurve is set alongside it.
		if (monitorCurve != null) {
			// The cast requires the spline to be a GeneralPath.
			List<double[]> points = getPoints((GeneralPath) dicomCurve);
			if (!points.isEmpty()) {
				Point2D.Double lastPoint = null;
				for (double[] point : points) {
					Point2D.Double dicom = new Point2D.Double(point[0], point[1]);
					if (lastPoint != null) {
						double dx = dicom.x-lastPoint.x;
						double dy = dicom.y-lastPoint.y;
						// Each step is unrotated before Pythagoras: dx 3 and dy 4 add 5 before the
						// factor is applied.
						dx = pixelDataState.getUnrotatedDistanceX(dx);
						dy = pixelDataState.getUnrotatedDistanceY(dy);
						distCurve += Math.sqrt(dx*dx+dy*dy);
					}
					lastPoint = dicom;
				}
				// The measurement and unit factor is applied once, to the total.
				distCurve = applyMeasurementAndUnitFactor(distCurve);		
			}
			// An empty path yields a length of 0.
			return berechnenGetNormalTextContent(mydf, distCurve, "");							
		}//if	
		else {
			// Ohne Kurve liegt eine Gerade vor; die Berechnung uebernimmt die Oberklasse.
			return super.berechnen(dimg);
		}//else
	}//berechnen


	@Override
	protected Point2D.Double getStandardTextposition(Dimension textDimension)
	{
		// Get the rightmost point
		Point2D.Double rightEnd = new Point2D.Double(xpoints[0], ypoints[0]);
		// The rightmost vertex is chosen; on a tie the first one wins.
		for (int i=1;i<xpoints.length;i++) {
			if (xpoints[i] > rightEnd.x) {
				rightEnd = new Point2D.Double(xpoints[i], ypoints[i]);
			}
		}
		// Places the text 15 right and 15 plus its height above: vertex (100,200) with height 12
		// gives (115,173) before the offsets.
		rightEnd.x += 15;
		rightEnd.y -= 15+textDimension.height;
		// Nun eventuell verschieben
		rightEnd.x += textOffsetX;
		rightEnd.y += textOffsetY;		
		return rightEnd;
	}//getStandardTextposition


	/**
	 * Evaluate the points from the GeneralPath.
	 * @param generalPath
	 * @return a list of arrays walking along the points contained in a path
	 */
	private List<double[]> getPoints(GeneralPath generalPath)
	{
		ArrayList<double[]> list = new ArrayList<double[]>();
		PathIterator i = generalPath.getPathIterator(identity);
		while (!i.isDone()) {
			// A fresh array for each segment keeps list entries from sharing storage. Two entries
			// fit only move and line segments; quadratic and cubic segments need 4 or 6.
			double coords[] = new double[2];
			int segType = i.currentSegment(coords);
			if (segType != PathIterator.SEG_CLOSE) {
				// [x =][y =] point
				list.add(coords);
			}
			i.next();
		}
		return list;
	}//getPoints
	
	
	/**
	 * Checks whether the given mouse position hits the text, the line or the curve of
	 * this object.
	 */
	@Override
	public boolean pointHitsAnnotation(double absPointx, double absPointy)
	{
		// xpoints is null before the arrays are first set up.
		if (xpoints == null) return false;
		clearArrayClone(); // coords zu neu auftretenden Events
		// The text offsets are saved on every hit test.
		oldTextOffsetX = textOffsetX;
		oldTextOffsetY = textOffsetY;
		textHit = text.pointHitsAnnotation(absPointx, absPointy); 
		if (textHit) return true;
		
		// Two points use the line test. A curve hits only within toleranz of one of its path
		// vertices, not of the stretches between them.
		if (graphicData.length == 4) {
			return GraphicObjectUtilities.lineHit(absPointx, absPointy, xpoints, ypoints, toleranz);
		}
		else if (monitorCurve != null) {
			Point2D.Double monitorPoint = new Point2D.Double(absPointx, absPointy);
			List<double[]> points = getPoints((GeneralPath) monitorCurve);
			if (!points.isEmpty()) {
				for (double[] point : points) {
					Point2D.Double curvePoint = new Point2D.Double(point[0], point[1]);
					double d = GraphicObjectUtilities.getDistance(curvePoint,
																  monitorPoint);
					if (d < toleranz) return true;
				}																  
			}
		}
		return false;
	}//pointHitsAnnotation
	
	
	/** Moves the vertex at pointIdx to the current mouse position.
	 */
	@Override
	public void resize(int pointIdx, Point startPosition, Point currentPosition, 
			DisplayAreaState zoomValues, PixelDataState pixelDataState)
	{
		if (isUnchangeable() || !isResizable()) return;
		possiblyCreateNewArrayClone(startPosition.x, startPosition.y);
		
		// pointIdx indexes the x value, with y at pointIdx+1. Otherwise the stored values are
		// fractions of the screen size.
		if (imageRelative) {
			Point2D.Double current = zoomValues.convertScreenToImage(pixelDataState, currentPosition);
			current = pixelDataState.retransformPoint(current);
			graphicData[pointIdx] = current.x;
			graphicData[pointIdx+1] = current.y;			
		}
		else {
			graphicData[pointIdx] = (double) currentPosition.x / screenSizeX;
			graphicData[pointIdx+1] = (double) currentPosition.y / screenSizeY;
		}		
	}//resize
	
	
	/**
	 * Returns the vertex nearest to the top left corner of the text bounding box.
	 */
	@Override
	protected Point2D.Double calculateCenterOfDistanceLine() {
		// Ein beliebiger Punkt
		Point2D.Double nearest = new Point2D.Double(graphicData[0], graphicData[1]);
		// Ein passendes Abstandsmass kriegen wir sicher hin
		double nearestDist = Double.MAX_VALUE;
		// Mit wem messen wir gegen?
		double tx = text.getBoundingBoxTLHCx();
		double ty = text.getBoundingBoxTLHCy();
		// Liste der Punkte nach dem Abstand duchpruefen
		int numberOfPoints = graphicData.length / 2;
		for (int n=0; n < numberOfPoints; n++) {
        	// Keeps the vertex closest to the top left corner of the text box; on a tie the first
        	// one wins.
        	Point2D.Double point = new Point2D.Double(graphicData[2*n+0], graphicData[2*n+1]);
    		double dx = (tx-point.x);
    		double dy = (ty-point.y);
    		double d = Math.sqrt(dx*dx+dy*dy);
    		if (d < nearestDist) {
    			nearest = point;
    			nearestDist = d;
    		}			
		}
		return nearest;
	}//calculateCenterOfDistanceLine
	
} //class PolylineDistanceGraphicObject
