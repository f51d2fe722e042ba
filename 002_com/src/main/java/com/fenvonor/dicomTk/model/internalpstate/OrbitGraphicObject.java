package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.visible.DisplayAreaState;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;

/**
 * Class for the specification of an orbit measurement element.<br>
 * The element is defined by a center point and a second point; two circles
 * around the center are drawn with a radius derived from the distance of both points.
 */
public class OrbitGraphicObject extends GraphicObjectNotTransformable {

    /**
     * Half of the gap between the two circle diameters; the circles lie 10 pixels outside and
     * inside the measured radius.
     */
    private static final int SLAP = 20;
    /** Describes whether the distance between the first and last point should be drawn or not. */
    private boolean paintDistance = true;

    /** x values of the orbit. */
    private int xpoints[] = null;
    /** y values of the orbit. */
    private int ypoints[] = null;
    /**
     * Bottom right corner of the selection rectangle, taken from calculateEdgePoints together with
     * upperleftX and upperleftY.
     */
    private int brX, brY;

    /** x offset of the inner text element. */
    private double textOffsetX = 0.0;
    /** y offset of the inner text element. */
    private double textOffsetY = 0.0;
	/**
	 * Set by pointHitsAnnotation when the label was hit; it decides whether a drag moves only the
	 * label or the whole orbit.
	 */
	private boolean textHit;
	private boolean textMoved;
	private double oldTextOffsetX;
	private double oldTextOffsetY;
	
	
	/**
	 * The label reads "0 mm" until the first paint recomputes it from the two points.
	 */
	public OrbitGraphicObject() {
        super();
        setGraphicType(GraphicObjectType.ORBIT);
        text = new TextObject();
        text.setAnchorPointVisible(false);
        text.setTextImageRelative(true);
        text.setTextJustification("LEFT");

        text.setText("0 mm");
        
        text.setMeasurementObject(this);
        paintDistance = true;
    }
    
    @Override
    public int pointHitsResizePoint(double absPointx, double absPointy) {
		return edgePointHit(absPointx, absPointy, xpoints, ypoints);
	}

	@Override
	public void resize(int pointIdx, Point startPosition, Point currentPosition, DisplayAreaState zoomValues,
			PixelDataState pixelDataState) {

		possiblyCreateNewArrayClone(startPosition.x, startPosition.y);

        // The screen position is turned into image coordinates, then retransformed into the space
        // graphicData is stored in.
        Point2D.Double current = zoomValues.convertScreenToImage(pixelDataState, currentPosition);
        current = pixelDataState.retransformPoint(current);

        // pointIdx must address an x slot of graphicData; its y value follows at pointIdx + 1.
        graphicData[pointIdx] = current.x;
        graphicData[pointIdx + 1] = current.y;
	}

	@Override
	public void move(Point startPosition, Point currentPosition, DisplayAreaState zoomValues,
			PixelDataState pixelDataState) {
		possiblyCreateNewArrayClone(startPosition.x, startPosition.y);

		// A label hit drags only the label; otherwise the points are translated and the label is
		// moved along with them.
		if (textHit) {
			moveParts(startPosition, currentPosition, zoomValues, pixelDataState);
		} else {
			Point2D.Double offset = getMouseOffset(startPosition, currentPosition, zoomValues, pixelDataState);

			translate(offset.x, offset.y);
			text.move(startPosition, currentPosition, zoomValues, pixelDataState);
		}
	}

	@Override
	public void moveParts(Point startPosition, Point currentPosition, DisplayAreaState zoomValues,
			PixelDataState pixelDataState) {
		if (textHit) {
			Point2D.Double offset = getMouseOffset(startPosition, currentPosition, zoomValues, pixelDataState);

			// The offset is added to the baseline saved at hit time, not to the current offset, so
			// repeated drag events do not accumulate.
			textOffsetX = oldTextOffsetX + offset.x;
			textOffsetY = oldTextOffsetY + offset.y;
			textMoved = true;
		} else {
			// move only calls back into moveParts when textHit is set, and this branch runs only
			// when it is not, so the two never loop.
			move(startPosition, currentPosition, zoomValues, pixelDataState);
		}
		isModified();
	}

    
    /**
     * Measures the distance from point 0 to point 1 and places the label; graphicData must hold at
     * least four values.
     */
    private void berechnen(PixelDataState pixelDataState) {
        double dx = graphicData[2] - graphicData[0];
        double dy = graphicData[3] - graphicData[1];

        dx = pixelDataState.getUnrotatedDistanceX(dx);
        dy = pixelDataState.getUnrotatedDistanceY(dy);
        
        setPixelDistance(pixelDataState);
        setMicrometerUnit(pixelDataState);
        
        double dist = Math.sqrt(dx*dx+dy*dy);

        // optische Rundung
        if (isMicrometerUnit) {
            // Adding 0.005555 before formatting to one decimal lets values near a .x5 boundary
            // round up; for example, 2.05 becomes 2.055555 and prints "2.1". The micrometer branch
            // scales a millimetre distance by 1000.
            dist = dist*1000.0 + 0.005555;
        } else {
            dist += 0.005555;
        }
        
        Double d = dist;
        
        // One decimal and at least one integer digit, so 0.3 prints as "0.3".
        DecimalFormat mydf = new DecimalFormat("###0.0");
        mydf.setMinimumIntegerDigits(1);
        String textcontent;
        if (isPixelDist) {
            textcontent = mydf.format(d) + " pixel";
        } else if (isMicrometerUnit) {
            textcontent = mydf.format(dist) + " \u00b5m";
        } else {
            textcontent = mydf.format(dist) + " mm";
        }
        
        // The label sits at the midpoint of the segment, 11 units lower; with points (10,20) and
        // (31,40), the offsets are 10 and 10 and the anchor is (20,41).
        if (!textMoved) {
            textOffsetX = (int)((graphicData[2]-graphicData[0])/2.0);
            textOffsetY = (int)((graphicData[3]-graphicData[1])/2.0);
        }
        
        double midX = graphicData[0] + textOffsetX;
        double midY = graphicData[1]+ textOffsetY;
        
        GraphicObjectUtilities.setTextAccessoryParameters(text, midX, midY+11, textcontent);
    }
    
    /**
     * Paints the orbit measurement onto the viewable screen.
     * @param g a reference to the Graphics object.
     * @param panelSize size of the panel.
     * @param imgTLHC top left hand corner of the image.
     * @param imgBRHC bottom right hand corner of the image.
     * @param dimg the current image.
     * @param isPrinting whether the annotation is painted for printing.
     */
	@Override
	public void paintAnnotation(Graphics g, Dimension panelSize, Point2D.Double imgTLHC, Point2D.Double imgBRHC,
			DicomImage dimg, boolean isPrinting) {
		if (graphicData.length < 3)
			return;

		Graphics2D g2 = (Graphics2D) g;
		g2.setStroke(new BasicStroke(0.5f));
		
        PixelDataState pixelDataState = dimg.getPixelDataState();

		screenSizeX = panelSize.width;
		screenSizeY = panelSize.height;

		berechnen(pixelDataState);
		//	allocate only if needed for speed sake, reuse if possible if not
		if ((xpoints == null || xpoints.length != 2)) {
			xpoints = new int[2];
			ypoints = new int[2];
		}

		// Screen positions and corners are recomputed only when the panel, the image corners, the
		// rotation or the flip changed.
		if (!oldPanelSize.equals(panelSize) || !oldImgTLHC.equals(imgTLHC) || !oldImgBRHC.equals(imgBRHC)
				|| oldRotation != pixelDataState.getRotation() || oldHFlip != pixelDataState.isFlipped()) {
            
			if (imageRelative) {
		        int l = graphicData.length;
		        int c = 0;
		        for (int n = 0; n<l; n+=2) {
		            double x = graphicData[n];
		            double y = graphicData[n+1];
		            
		            xpoints[c] = (int)x;
		            ypoints[c] = (int)y;
		            c++;
		        }
		        int[] corners = calculateEdgePoints(xpoints, ypoints, dimg.getZoomValues(), pixelDataState);
		        upperleftX = corners[0];
		        upperleftY = corners[1];
		        brX = corners[2];
		        brY = corners[3];
			}
		}

		int x = xpoints[0]-xpoints[1];
		int y = ypoints[0]-ypoints[1];
		// The radius in screen pixels; with points 50 apart, the circles get diameters 120 and 80.
		int length = (int)Math.sqrt(x*x+y*y);

		drawArc(g2, 2*length + SLAP);
		drawArc(g2, 2*length - SLAP);

		// prepare combined arrays of the graphic object
		combinedxpoints = xpoints.clone();
		combinedypoints = ypoints.clone();

		if (paintDistance) {
			g2.drawLine(xpoints[0], ypoints[0], xpoints[1], ypoints[1]);
		}
		
		if (isSelected) {
			drawSelectionRect(g, upperleftX, upperleftY, brX, brY);

			//	draw points
			drawHandles(g, xpoints, ypoints);
		}
		text.setSelected(isSelected);

		//	the text object will paint itself
		if (paintDistance) {
			text.paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting);
		}
	}

	@Override
	public boolean pointHitsAnnotation(double absPointx, double absPointy) {
		// Hit order is handles, then the line, then the label; only a label hit records the drag
		// baseline.
		textHit = false;
		if (edgePointHit(absPointx, absPointy, xpoints, ypoints) >= 0)
			return true;
		
		if (GraphicObjectUtilities.lineHit(absPointx, absPointy, xpoints, ypoints, toleranz)) {
			return true;
		}
		if (text.pointHitsAnnotation(absPointx, absPointy)) {
			textHit = true;
			oldTextOffsetX = textOffsetX;
			oldTextOffsetY = textOffsetY;
			
			return true;
		}
		return false;
	}
	

    private void drawArc(Graphics2D g, int length) {
		// drawOval takes the top left of the bounding box, so the center is shifted by half the
		// diameter (integer division).
		g.drawOval(xpoints[0]-length/2, ypoints[0] -length/2, length, length);
    
    }
}
