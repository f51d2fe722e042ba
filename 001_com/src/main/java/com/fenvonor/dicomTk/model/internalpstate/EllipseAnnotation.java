/*
 * Keeps an ellipse annotation as four stored points and paints it on an image view; the four
 * points are the left, right, top and bottom midpoints of the ellipse's box. paintOverlay writes
 * the points from the current box, either as fractions of the image size or through the viewport
 * mapping when relative display is on. draw turns the points back into screen points, derives
 * center, radii, tilt angle and box, and paints the shape. It also paints corner handles when
 * selected, and a center marker. Hit tests and handle drags read the box and the frame kept from
 * the last draw, and moveHandle rebuilds all eight coordinates so the four points stay box
 * midpoints.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.model.imagestate.Orientation;

import javax.vecmath.Vector2d;

public class EllipseAnnotation extends AbstractTransformableObject
{
    /**
     * Screen-space box of the ellipse in pixels, recomputed by updateGeometry and used to paint an
     * unrotated oval, for hit tests, for handle positions and by getBounds.
     */
    private int boxX, boxY, boxWidth, boxHeight;
    /**
     * Half axes measured from the center to the left midpoint and to the top midpoint; drawShape
     * uses them only when the ellipse is tilted.
     */
    private double radiusX, radiusY;
    /**
     * Tilt in radians, between 0 and pi, of the line from the left midpoint to the right one.
     */
    private double angle = 0D;
    private Point2D.Double center;

    /**
     * Frame context from the last draw; hitIndex reads its viewport orientation, so draw must run
     * after construction or after resetState2 before hitIndex is called.
     */
    private VisibleImageState frame;

    // selection box drawn around the handles
    private int selX = boxX;
    /**
     * Like selX, each of these starts at zero because the box fields still hold their default
     * value when these initializers run; updateBounds fills them during a selected draw.
     */
    private int selY = boxY;
    private int selWidth = boxWidth;
    private int selHeight = boxHeight;

    public EllipseAnnotation()
    {
    	super();
    	this.setNameFrom(AnnotationType.ELLIPSE);
    }

    public void draw(Graphics g, Dimension imageSize, Point2D.Double anchor1In, Point2D.Double anchor2In, VisibleImageState currentFrameCtx, boolean selected)
    {
    	// Only eight coordinates, four x/y pairs, form an ellipse; anything else draws nothing.
    	if(points.length!=8)
    	{
    		return;
    	}
    	this.frame=currentFrameCtx;
        PixelDataState viewportAlgo = currentFrameCtx.getViewport();
        // Keeps the drawn image size; move passes it on as a Dimension and moveHandle divides by
        // it.
        drawOrder=imageSize.width;
        handleSize=imageSize.height;

        // Transform
        Point2D.Double p1 = null;
        Point2D.Double p2 = null;
        Point2D.Double p3 = null;
        Point2D.Double p4 = null;

        double x1=0,y1=0,x2=0,y2=0,x3=0,y3=0,x4=0,y4=0;
        // Compares with the state saved by storeState at the end of the previous draw; when
        // everything matches, p1 to p4 stay null, and updateGeometry and updateBounds keep their
        // old values.
        if(!this.imageSize.equals(imageSize) ||
           !this.referencePoint1.equals(anchor1In) ||
           !this.referencePoint2.equals(anchor2In) ||
           imageRotation != viewportAlgo.getOrientationAngle() || imageFlipped != viewportAlgo.isFlipped())
        {
	        if(relativeDisplay)
	        {
	            x1 = points[0];
	            y1 = points[1];
	            x2 = points[2];
	            y2 = points[3];
	            x3 = points[4];
	            y3 = points[5];
	            x4 = points[6];
	            y4 = points[7];
	            p1=new Point2D.Double(x1,y1);
	            p2=new Point2D.Double(x2,y2);
	            p3=new Point2D.Double(x3,y3);
	            p4=new Point2D.Double(x4,y4);
	            GeometryUtil.mapPoint(p1, viewportAlgo, imageSize, currentFrameCtx.getLayout(), relativeDisplay);
	            GeometryUtil.mapPoint(p2, viewportAlgo, imageSize, currentFrameCtx.getLayout(), relativeDisplay);
	            GeometryUtil.mapPoint(p3, viewportAlgo, imageSize, currentFrameCtx.getLayout(), relativeDisplay);
	            GeometryUtil.mapPoint(p4, viewportAlgo, imageSize, currentFrameCtx.getLayout(), relativeDisplay);
	        }
	        else
	        {
	            x1 = points[0];
	            y1 = points[1];
	            x2 = points[2];
	            y2 = points[3];
	            x3 = points[4];
	            y3 = points[5];
	            x4 = points[6];
	            y4 = points[7];
	            
	            // Stored values are fractions of the image here, so scaling gives pixels; for
	            // example 0.25 on a 400 wide image gives x 100.
	            p1 = new Point2D.Double(x1 * imageSize.width,y1 * imageSize.height);
	            p2 = new Point2D.Double(x2 * imageSize.width,y2 * imageSize.height);
	            p3 = new Point2D.Double(x3 * imageSize.width,y3 * imageSize.height);
	            p4 = new Point2D.Double(x4 * imageSize.width,y4 * imageSize.height);
	        }
        }
        // Example: midpoints (100,100), (300,100), (200,50) and (200,150) give center (200,100),
        // radiusX 100, radiusY 50, angle 0 and box 100,50,200,100.
        updateGeometry(p1, p2, p3, p4);

        // Draw border / shape
        drawShape(g, (Graphics2D)g);

        // save transformation information
	    storeState(imageSize, anchor1In, anchor2In, viewportAlgo);

        // Draw rotation-box if selected
        Color c = g.getColor();
        // Handles are painted when the selected field is set and the object is movable, editable
        // and not locked: a gray rectangle one pixel outside the box, with 7 pixel black corner
        // squares and 5 pixel white insides.
        if(this.selected && !isLocked() && isMovable() && isEditable())
        {
            updateBounds(p1, p2, p3, p4);
            g.setColor(Color.gray);
            g.drawRect(selX - 1, selY - 1, selWidth + 2, selHeight + 2);
            g.setColor(Color.black);
            g.fillRect(selX - 4, selY - 4, 7, 7);
            g.fillRect(selX + selWidth - 2, selY - 4, 7, 7);
            g.fillRect(selX - 4, selY + selHeight - 2, 7, 7);
            g.fillRect(selX + selWidth - 2, selY + selHeight - 2, 7, 7);
            g.setColor(Color.white);
            g.fillRect(selX - 3, selY - 3, 5, 5);
            g.fillRect(selX + selWidth - 1, selY - 3, 5, 5);
            g.fillRect(selX - 3, selY + selHeight - 1, 5, 5);
            g.fillRect(selX + selWidth - 1, selY + selHeight - 1, 5, 5);
        }

        // Paint rotation center
        Stroke stroke = ((Graphics2D) g).getStroke();
        ((Graphics2D) g).setStroke(new BasicStroke());
        // A default one-pixel stroke is set just above so the center marker looks the same
        // whatever stroke the shape used; the previous stroke is restored afterwards.
        int cenX = (int)Math.rint(center.x);
        int cenY = (int)Math.rint(center.y);
        g.setColor(Color.black);
        g.fillRect(cenX - 3, cenY - 3, 7, 7);
        g.setColor(Color.white);
        g.fillRect(cenX - 2, cenY - 2, 5, 5);
        g.setColor(Color.black);
        g.drawLine(cenX, cenY, cenX, cenY);
        ((Graphics2D) g).setStroke(stroke);

        // Reset properties
        g.setColor(c);
    }

    /**
     * Sets the selection rectangle to the axis-aligned bounds of the four points, rounded to whole
     * pixels; if any point is null the previous rectangle stays.
     */
    private void updateBounds(Point2D.Double p1, Point2D.Double p2, Point2D.Double p3, Point2D.Double p4)
    {
        if(p1 != null && p2 != null && p3 != null && p4 != null)
        {
            // Update bounding box
            selX = (int)Math.rint(Math.min(Math.min(p1.x, p2.x), Math.min(p3.x, p4.x)));
            selY = (int)Math.rint(Math.min(Math.min(p1.y, p2.y), Math.min(p3.y, p4.y)));
            selWidth = (int)Math.rint(Math.max(Math.max(p1.x, p2.x), Math.max(p3.x, p4.x)) - selX);
            selHeight = (int)Math.rint(Math.max(Math.max(p1.y, p2.y), Math.max(p3.y, p4.y)) - selY);
        }
    }    
    /**
     * With all four points present, the center is the midpoint of p1 and p2, radiusX and radiusY
     * are the distances from the center to p1 and p3, and the box spans the extremes of all four
     * points; otherwise nothing changes.
     */
    private void updateGeometry(Point2D.Double p1, Point2D.Double p2, Point2D.Double p3, Point2D.Double p4)
    {
        if(p1 != null && p2 != null && p3 != null && p4 != null)
        {
            // Calculate new rotation center
            center = new Point2D.Double((p1.x + p2.x) / 2, (p1.y + p2.y) / 2);

            // Calculate new radius
            radiusX = Math.sqrt((p1.x - center.x) * (p1.x - center.x) + (p1.y - center.y) * (p1.y - center.y));
            radiusY = Math.sqrt((p3.x - center.x) * (p3.x - center.x) + (p3.y - center.y) * (p3.y - center.y));

            // Calculate new angle
            double tmpX = p2.x - p1.x;
            double tmpY = p2.y - p1.y;
            // Reverses the vector when it points upward, which keeps acos in 0 to pi. Example: p1
            // (10,0) and p2 (10,20) give (0,20) and angle pi/2; p1 (20,10) and p2 (0,10) give
            // (-20,0) and angle pi.
            if(tmpY < 0)
            {
                tmpX = p1.x - p2.x;
                tmpY = p1.y - p2.y;
            }
            Vector2d vec1 = new Vector2d(tmpX, tmpY);
            Vector2d vec2 = new Vector2d(1D, 0D);
            vec1.normalize();
            vec2.normalize();
            double tmpAngle = Math.acos(vec1.dot(vec2));
            // If p1 and p2 coincide, normalizing the zero vector yields NaN components, so the
            // angle falls back to 0.
            angle = (Double.isNaN(tmpAngle)?0:tmpAngle);

            // Update bounding box
            boxX = (int)Math.rint(Math.min(Math.min(p1.x, p2.x), Math.min(p3.x, p4.x)));
            boxY = (int)Math.rint(Math.min(Math.min(p1.y, p2.y), Math.min(p3.y, p4.y)));
            boxWidth = (int)Math.rint(Math.max(Math.max(p1.x, p2.x), Math.max(p3.x, p4.x)) - boxX);
            boxHeight = (int)Math.rint(Math.max(Math.max(p1.y, p2.y), Math.max(p3.y, p4.y)) - boxY);
        }
    }   

    /**
     * Locked ellipses are filled and others outlined. A zero angle draws the oval straight into
     * the box; otherwise the graphics is rotated about the center, the oval is drawn from center
     * and radii, and the rotation is undone so the later painting in draw is not tilted.
     */
    private void drawShape(Graphics g, Graphics2D g2d)
    {
        if(angle == 0D)
        {
            if(locked)
                g.fillOval(boxX, boxY, boxWidth, boxHeight);
            else
                g.drawOval(boxX, boxY, boxWidth, boxHeight);
        }
        else
        {
            if(locked)
            {
                g2d.rotate(angle, center.x, center.y);
                g.fillOval((int)Math.rint(center.x - radiusX), (int)Math.rint(center.y - radiusY),
                           (int)Math.rint(2 * radiusX), (int)Math.rint(2 * radiusY));
                g2d.rotate(-angle, center.x, center.y);
            }
            else
            {
                g2d.rotate(angle, center.x, center.y);
                g.drawOval((int)Math.rint(center.x - radiusX), (int)Math.rint(center.y - radiusY),
                               (int)Math.rint(2 * radiusX), (int)Math.rint(2 * radiusY));
                g2d.rotate(-angle, center.x, center.y);
            }
        }
    }    

	/**
	 * Also drops the frame kept from the last draw, so a new draw is needed before hitIndex.
	 */
	protected void resetState2()
	{
		super.resetState2();
		frame=null;
	}


    public boolean isDrawable()
    {
        return true;
    }

    /**
     * Clears the inherited cache, then tests against the ellipse inscribed in the current box,
     * without applying the tilt angle.
     */
    public boolean hitTest(double x, double y)
    {
    	clearCache();
        Ellipse2D circle = new Ellipse2D.Float(boxX, boxY, boxWidth, boxHeight);
        return circle.contains(x, y);
    }

    /**
     * Returns the corner from hitHandle, or -1 if none is hit. With relative display the screen
     * corner is converted to the index of the stored point order. The index is made clockwise by
     * swapping 2 and 3, mirrored when flipped, stepped back one place per 90 degrees of rotation,
     * wrapped into 0 to 3 and swapped back. Example: unflipped, rotation 90, hit 1 gives j 0,
     * wrapped to 3, returned as 2.
     */
    public int hitIndex(double x, double y)
    {
    	clearCache();
    	Orientation o=frame.getViewport().getOrientation();
    	int i=hitHandle(x, y);
    	int j;
    	
    	if(i!=-1 && relativeDisplay)
    	{
        	j=flipHandle(i);
    		if(!o.isFlipped())
        	{
            	if(o.getRotation()==90)
            		j--;
            	else if(o.getRotation()==180)
            		j=j-2;
            	else if(o.getRotation()==270)
            		j=j-3;
        	}
        	else
    		{
            	// Mirrors in clockwise order, exchanging top-left with top-right and bottom-right
            	// with bottom-left.
            	j=new int[]{1,0,3,2}[j];
            	if(o.getRotation()==90)
            		j--;
            	else if(o.getRotation()==180)
            		j=j-2;
            	else if(o.getRotation()==270)
            		j=j-3;
    		}
        	i=flipHandle(wrapHandle(j));
    	}
    	return i;
    }

    /**
     * Swapping 2 and 3 turns the top-left, top-right, bottom-left, bottom-right order into a
     * clockwise one, and back again.
     */
    private int flipHandle(int h)
    {
    	if(h==2)
    		h=3;
    	else if(h==3)
    		h=2;
    	return h;
    }
    
    /**
     * A single add of 4 is enough because callers subtract at most 3 from an index between 0 and
     * 3.
     */
    private int wrapHandle(int h)
    {
    	if(h<0)
    		h+=4;
    	return h;
    }

    /**
     * Corners are 0 top-left, 1 top-right, 2 bottom-left and 3 bottom-right, matched when both
     * offsets are under 7 pixels. Later checks overwrite earlier ones, so on a box smaller than
     * the tolerance the highest matching index wins; on a 5 by 5 box a click on its top-left
     * corner gives 3.
     */
    public int hitHandle(double x, double y)
    {
        int hit = -1;
        if(Math.abs(boxX - x) < 7 && Math.abs(boxY - y) < 7)
            hit = 0;
        if(Math.abs(boxX + boxWidth - x) < 7 && Math.abs(boxY - y) < 7)
            hit = 1;
        if(Math.abs(boxX - x) < 7 && Math.abs(boxY + boxHeight - y) < 7)
            hit = 2;
        if(Math.abs(boxX + boxWidth - x) < 7 && Math.abs(boxY + boxHeight - y) < 7)
            hit = 3;
        return hit;
    }

    /**
     * Moves all eight coordinates together through moveBy, using the image size recorded by the
     * last draw.
     */
    public void move(Point viewStart, Point viewEnd, DisplayAreaState displayTs, PixelDataState viewportAlgo)
    {
        if(!isMovable()) 
            return;
        updateCache(viewStart.x, viewStart.y);
        moveBy(viewStart, viewEnd, new Dimension(drawOrder,handleSize), displayTs, 0, points.length, viewportAlgo);
    }

    /**
     * Converts the dragged corner to stored units, then rebuilds the points from the previous
     * extents: the dragged corner's sides take the new value and the opposite sides keep their
     * previous minimum or maximum.
     */
    public void moveHandle(int hitIdx, Point viewStart, Point viewEnd, DisplayAreaState displayTs, PixelDataState viewportAlgo)
    {
        if(!isEditable()) 
            return;
        updateCache(viewStart.x, viewStart.y);
        double movedX=0,movedY=0;

        if(relativeDisplay)
        {
            Point2D.Double imagePoint = displayTs.screenToImagePoint(viewportAlgo, viewEnd);
        	imagePoint=viewportAlgo.imageToScreen(imagePoint);
        	movedX=imagePoint.x;
        	movedY=imagePoint.y;
        }
        else
        {
            // Without relative display the stored values are fractions, so the view point is
            // divided by the last drawn width and height.
            movedX=(double)viewEnd.x/drawOrder;
            movedY=(double)viewEnd.y/handleSize;
        }
        
        // Save other points
        double points0=Math.min(Math.min(Math.min(previousPoints[0], previousPoints[2]),previousPoints[4]),previousPoints[6]);
        // points0 and points1 are the smallest and largest previous x, and points2 and points3 the
        // smallest and largest previous y, over all four points.
        double points1=Math.max(Math.max(Math.max(previousPoints[0], previousPoints[2]),previousPoints[4]),previousPoints[6]);
        double points2=Math.min(Math.min(Math.min(previousPoints[1], previousPoints[3]),previousPoints[5]),previousPoints[7]);
        double points3=Math.max(Math.max(Math.max(previousPoints[1], previousPoints[3]),previousPoints[5]),previousPoints[7]);

        // Check which point was moved, and set all the points
        if(hitIdx==0 || hitIdx==2)
        {
            // Handles 0 and 2 are on the left, so the left x takes the drag and the right x keeps
            // the previous maximum.
            points[0]=movedX;
            points[2]=points1;
        }
        else
        {
            points[0]=points0;
            points[2]=movedX;
        }
        // Handles 0 and 1 are on the top, so the top y in points[5] takes the drag and the bottom
        // y in points[7] keeps the previous maximum.
        if(hitIdx==0 || hitIdx==1)
        {
            points[5]=movedY;
            points[7]=points3;
        }
        else
        {
            points[5]=points2;
            points[7]=movedY;
        }
        
        // The other coordinates are set to the middles, so the points stay the box midpoints.
        // Example: previous x from 0.2 to 0.6 and y from 0.3 to 0.7, with handle 3 dragged to
        // (0.8,0.9), gives x 0.2 and 0.8, y 0.3 and 0.9, and middles 0.5 and 0.6.
        points[4]=(points[0]+points[2])/2;
        points[6]=points[4];
        points[1]=(points[5]+points[7])/2;
        points[3]=points[1];
    }

	/**
	 * Writes the four box midpoints into points and sets relativeDisplay to match relative.
	 * Relative mode maps each midpoint through the layout and viewport; otherwise the midpoints
	 * are divided by imageSize. For example, box 100,50,200,100 on a 400 by 200 image gives
	 * (0.25,0.5), (0.75,0.5), (0.5,0.25) and (0.5,0.75).
	 */
	public void paintOverlay(Dimension imageSize, VisibleImageState currentFrameCtx, boolean relative)
	{
    	double x1,y1,x2,y2,x3,y3,x4,y4;

		if(relative)
		{
			relativeDisplay=true;
            PixelDataState viewportAlgo = currentFrameCtx.getViewport();

	    	// Bounding box bezieht sich auf die angezeigte Ausschnitt (nicht auf das Bild)
	    	Point2D.Double p1=viewportAlgo.imageToScreen(currentFrameCtx.getLayout().screenToImageXY(viewportAlgo, boxX, boxY+boxHeight/2D));
			Point2D.Double p2=viewportAlgo.imageToScreen(currentFrameCtx.getLayout().screenToImageXY(viewportAlgo, boxX+boxWidth, boxY+boxHeight/2D));
			Point2D.Double p3=viewportAlgo.imageToScreen(currentFrameCtx.getLayout().screenToImageXY(viewportAlgo, boxX+boxWidth/2D, boxY));
			Point2D.Double p4=viewportAlgo.imageToScreen(currentFrameCtx.getLayout().screenToImageXY(viewportAlgo, boxX+boxWidth/2D, boxY+boxHeight));
	        points[0] = p1.x;
	        points[1] = p1.y;
	        points[2] = p2.x;
	        points[3] = p2.y;
	        points[4] = p3.x;
	        points[5] = p3.y;
	        points[6] = p4.x;
	        points[7] = p4.y;
		}
		else
		{
			relativeDisplay=false;
           	x1 = (double)(boxX);
            y1 = boxY + boxHeight / 2D;
            x2 = (double)(boxX + boxWidth);
            y2 = boxY + boxHeight / 2D;
            x3 = boxX + boxWidth / 2D;
            y3 = (double)(boxY);
            x4 = boxX + boxWidth / 2D;
            y4 = (double)(boxY + boxHeight);
            
            x1 /= (double)imageSize.width;
            y1 /= (double)imageSize.height;
            x2 /= (double)imageSize.width;
            y2 /= (double)imageSize.height;
            x3 /= (double)imageSize.width;
            y3 /= (double)imageSize.height;
            x4 /= (double)imageSize.width;
            y4 /= (double)imageSize.height;
            points[0] = x1;
            points[1] = y1;
            points[2] = x2;
            points[3] = y2;
            points[4] = x3;
            points[5] = y3;
            points[6] = x4;
            points[7] = y4;
		}
	}

    /**
     * Returns the unrotated box from the last geometry update.
     */
    Rectangle getBounds()
    {
        return new Rectangle(this.boxX, this.boxY, this.boxWidth, this.boxHeight);
    }
	public boolean isSelectable()
	{
		return true;
	}

}
