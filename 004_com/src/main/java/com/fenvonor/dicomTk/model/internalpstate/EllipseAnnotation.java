/*
 * Draws and edits an ellipse annotation stored as eight numbers in the inherited points array: the
 * two end points of each of its two axes. Those numbers are image-space points or fractions of the
 * view size, depending on inImageSpace. When the view state has changed since the last call, draw
 * converts the points to view pixels and stores the centre, radii, rotation angle and bounding box
 * in fields. It then paints the ellipse and, when enabled, its corner and centre handles.
 * contains2, hitHandle and getBoundingRect reuse those fields and the frame left by draw;
 * dragHandle and updateHandles rewrite the points.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.model.imagestate.Orientation;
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

/**
 * An ellipse defined by the end points of its two axes.
 */
public class EllipseAnnotation extends GraphicObject2
{
    /**
     * Bounding box size in view pixels, set by draw as the spread of the four axis end points;
     * left and top are inherited.
     */
    private int width, height;
    /**
     * Distances in view pixels from the centre to the first end of each axis, p1 for radiusX and
     * p3 for radiusY.
     */
    private double radiusX, radiusY;
    /**
     * Rotation in radians as passed to Graphics2D.rotate; zero means the oval is drawn straight
     * into the bounding box.
     */
    private double angle = 0.0;
    /**
     * Midpoint of the first axis in view pixels; it is null until draw has converted the points at
     * least once.
     */
    private Point2D.Double center;

    /**
     * Last frame passed to draw; hitHandle reads the orientation from it, and resetCache clears
     * it.
     */
    private VisibleImageState frame;

    // resize handle attributes
    private int handleLeft = left, handleTop = top, handleWidth = width, handleHeight = height;

    public EllipseAnnotation()
    {
        setType("ELLIPSE");
    }

    @Override
    public void draw(Graphics graphics, Dimension size, Point2D.Double offset, Point2D.Double scale, VisibleImageState frame, boolean selected)
    {
        // Any other length leaves the shape undefined, so nothing is drawn and the cached geometry
        // stays as it was.
        if (points.length!=8) // l'ellipse est definie par 4 points (8 coordonnees)
        {
            return;
        }

        this.frame = frame;
        PixelDataState pixelState = frame.getImageInfo();

        // These stay null when the view has not changed; the code below then reuses center, radii,
        // angle and bounds from the earlier draw.
        Point2D.Double p1 = null, p2 = null, p3 = null, p4 = null;
        viewWidth = size.width;
        viewHeight = size.height;

        // Conversion runs only when size, offset, scale, rotation or flip differ from the values
        // saved by rememberViewState at the end of the previous draw.
        if (!lastSize.equals(size) || !lastOffset.equals(offset) || !lastScale.equals(scale)
                || lastRotation != pixelState.getRotation() || lastFlipped != pixelState.isFlipped())
        {
            if(inImageSpace){

                double x1 = points[0];
                double y1 = points[1];
                double x2 = points[2];
                double y2 = points[3];
                double x3 = points[4];
                double y3 = points[5];
                double x4 = points[6];
                double y4 = points[7];

                p1 = new Point2D.Double(x1,y1);
                p2 = new Point2D.Double(x2,y2);
                p3 = new Point2D.Double(x3,y3);
                p4 = new Point2D.Double(x4,y4);

               // Each point is converted in place from image coordinates to view pixels through
               // the frame's layout.
               imageToView(p1, pixelState, size, frame.getLayout(),true);
               imageToView(p2, pixelState, size, frame.getLayout(),true);
               imageToView(p3, pixelState, size, frame.getLayout(),true);
               imageToView(p4, pixelState, size, frame.getLayout(),true);

            }else{ // les coordonnees sont en ratio
                // get coords
               double x1 = points[0];
               double y1 = points[1];
               double x2 = points[2];
               double y2 = points[3];
               double x3 = points[4];
               double y3 = points[5];
               double x4 = points[6];
               double y4 = points[7];

                // Ratio coordinates scale by the view size, so 0.25 in a 400-pixel-wide view gives
                // x = 100.
                p1 = new Point2D.Double(x1  * size.width, y1  * size.height) ;
                p2 = new Point2D.Double(x2  * size.width, y2  * size.height) ;
                p3 = new Point2D.Double(x3  * size.width, y3  * size.height) ;
                p4 = new Point2D.Double(x4  * size.width, y4  * size.height) ;

            }
        }

            // The centre is the midpoint of p1 and p2, and the radii are the distances from it to
            // p1 and to p3; p4 does not affect either radius. Example: p1 (100,200), p2 (300,200),
            // p3 (200,150), p4 (200,250) give centre (200,200), radiusX 100 and radiusY 50.
            if (p1 != null && p2 != null && p3 != null && p4 != null)
            {
                // pour trouver l'ellipse petit et grand diametre
                center = new Point2D.Double((p1.x + p2.x) / 2, (p1.y + p2.y) / 2);
                radiusX = Math.sqrt((p1.x - center.x) * (p1.x - center.x) + (p1.y - center.y) * (p1.y - center.y));
                radiusY = Math.sqrt((p3.x - center.x) * (p3.x - center.x) + (p3.y - center.y) * (p3.y - center.y));

                // Calculate the rotation angle
                if (p1.x == p2.x && p3.y == p4.y)
                {
                    // Axes that lie along the view axes need no rotation; the example above takes
                    // the next branch, since p1.y equals p2.y and p3.x equals p4.x.
                    angle = 0.0;
                }           else if (p1.y == p2.y && p3.x == p4.x)
                {
                    angle = 0.0;
                }           else if (radiusX > radiusY)
                {
                    // Otherwise the longer axis sets the angle: the first axis's own direction, or
                    // the second axis's direction less a quarter turn, which points along the
                    // first axis when the two are perpendicular.
                    angle = angleOf(p1.x - p2.x, p1.y - p2.y);
                }           else
                {
                    angle = angleOf(p3.x - p4.x, p3.y - p4.y) - Math.PI / 2;
                }

                // Calculate the bounding rectangle
                left = (int) Math.min(Math.min(p1.x, p2.x), Math.min(p3.x, p4.x));
                // Bounds are truncated to int. Taking the min and max over all four points keeps
                // width and height non-negative even when the ends have crossed. The example gives
                // left 100, top 150, width 200 and height 100.
                top = (int) Math.min(Math.min(p1.y, p2.y), Math.min(p3.y, p4.y));
                width = (int) Math.max(Math.max(p1.x, p2.x), Math.max(p3.x, p4.x)) - left;
                height = (int) Math.max(Math.max(p1.y, p2.y), Math.max(p3.y, p4.y)) - top;
            }

        Graphics2D g2 = (Graphics2D) graphics;
        if (angle == 0.0)
        {
            if (filled)
            {
                graphics.fillOval(left, top, width, height);
            }     else
            {
                graphics.drawOval(left, top, width, height);
            }
        }
        else
        {
            if (filled)
            {
                // The transform is turned about the centre, an unrotated 2*radiusX by 2*radiusY
                // oval is painted, and the turn is undone so later drawing on this graphics is not
                // rotated.
                g2.rotate(angle, center.x, center.y);
                graphics.fillOval((int) (center.x - radiusX), (int) (center.y - radiusY), (int) (2 * radiusX), (int) (2 * radiusY));
                g2.rotate(-angle, center.x, center.y);
            }     else
            {
                g2.rotate(angle, center.x, center.y);
                graphics.drawOval((int) (center.x - radiusX), (int) (center.y - radiusY), (int) (2 * radiusX), (int) (2 * radiusY));
                g2.rotate(-angle, center.x, center.y);
            }
        }

        // remember the view state used for this drawing
        rememberViewState(size, offset, scale, pixelState);

        // dessine les handles
        if (handlesVisible && !isReadOnly() && isMovable() && isResizeEnabled())
        {

            // Calculate the handle rectangle
            if (p1 != null && p2 != null && p3 != null && p4 != null)
            {
                // Follows the points just converted; otherwise the box keeps its values from an
                // earlier draw, or from the field initializers.
                handleLeft = (int) Math.min(Math.min(p1.x, p2.x), Math.min(p3.x, p4.x));
                handleTop = (int) Math.min(Math.min(p1.y, p2.y), Math.min(p3.y, p4.y));
                handleWidth = (int) Math.max(Math.max(p1.x, p2.x), Math.max(p3.x, p4.x)) - handleLeft;
                handleHeight = (int) Math.max(Math.max(p1.y, p2.y), Math.max(p3.y, p4.y)) - handleTop;
            }

            Color oldColour = graphics.getColor();

            graphics.setColor(Color.gray);
            // A gray frame sits one pixel outside the box. Each corner gets a 7-pixel black square
            // with a 5-pixel white square inset by one pixel.
            graphics.drawRect(handleLeft - 1, handleTop - 1, handleWidth + 2, handleHeight + 2);

            graphics.setColor(Color.black);
            graphics.fillRect(handleLeft - 4, handleTop - 4, 7, 7); // top left
            graphics.fillRect(handleLeft + handleWidth - 2, handleTop - 4, 7, 7); // top right
            graphics.fillRect(handleLeft - 4, handleTop + handleHeight - 2, 7, 7); // bottom left
            graphics.fillRect(handleLeft + handleWidth - 2, handleTop + handleHeight - 2, 7, 7); // bottom right

            graphics.setColor(Color.white);
            graphics.fillRect(handleLeft - 3, handleTop - 3, 5, 5);
            graphics.fillRect(handleLeft + handleWidth - 1, handleTop - 3, 5, 5);
            graphics.fillRect(handleLeft - 3, handleTop + handleHeight - 1, 5, 5);
            graphics.fillRect(handleLeft + handleWidth - 1, handleTop + handleHeight - 1, 5, 5);

            // draw centre
            // dessiner le centre de l'ellipse
            Stroke oldStroke = ((Graphics2D) graphics).getStroke();
            // A default BasicStroke is set for the centre marker, and the caller's stroke is put
            // back afterwards.
            BasicStroke lineStroke = new BasicStroke();
            ((Graphics2D) graphics).setStroke(lineStroke);

            // The marker uses the cached centre, truncated to whole pixels.
            int cx = (int) center.x;
            int cy = (int) center.y;

            graphics.setColor(Color.black);
            graphics.fillRect(cx - 3, cy - 3, 7, 7);

            graphics.setColor(Color.white);
            graphics.fillRect(cx - 2, cy - 2, 5, 5);

            graphics.setColor(Color.black);
            graphics.drawLine(cx, cy, cx, cy);

            // restore the stroke
            ((Graphics2D) graphics).setStroke(oldStroke);

            // reset the previous colour
            graphics.setColor(oldColour);

        } // end if
    }

    @Override
    protected void resetCache()
    {
        super.resetCache();
        // With frame cleared after the inherited reset, hitHandle needs another draw before it can
        // read the orientation.
        frame = null;
    }

    @Override
    public boolean contains2(double x, double y)
    {
        // updateBounds runs first. The test uses the axis-aligned ellipse inscribed in left, top,
        // width and height, so the rotation angle plays no part.
        updateBounds();
        return new Ellipse2D.Float(left, top, width, height).contains(x, y);
    }


    @Override
    public boolean isRotatable()
    {
        return true;
    }

    @Override
    public boolean isResizable()
    {
        return true;
    }

    @Override
    public int hitHandle(double x, double y)
    {
        int res = -1;

        updateBounds();

        // Reads frame, so draw must have run since the last resetCache.
        PixelDataState imageInfo = frame.getImageInfo();
        Orientation orientation = imageInfo.getOrientation();
        // A corner is hit when the point is less than r - 1 = 7 pixels from it on both axes. The
        // checks run in order 0 to 3 and a later match replaces an earlier one, so on a very small
        // box the highest index wins.
        int r = 8;

        //top left
        if (Math.abs(left - x) < r - 1
                && Math.abs(top - y) < r - 1)
        {
            res = 0;
        }
        // top right
        if (Math.abs(left + width - x) < r - 1
                && Math.abs(top - y) < r - 1)
        {
            res = 1;
        }
        // bottom left
        if (Math.abs(left - x) < r - 1
                && Math.abs(top + height - y) < r - 1)
        {
            res = 2;
        }
        // bottom right
        if (Math.abs(left + width - x) < r - 1
                && Math.abs(top + height - y) < r - 1)
        {
            res = 3;
        }

        // Need to compensate for image orientation rotation here
        if (res != -1 && inImageSpace)
        {

            // Check to see if image is rotated by 90,180 or 270 and check wich handle was selected
            if (orientation.getRotation() != 0 || orientation.isFlipped())
            {
                //res = 0 --> top left
                //res = 1 --> top right
                //res = 2 --> bottom left
                //res = 3 --> bottom right

                //swap the bottom handles
                if (res == 2)
                {
                    // Swapping 2 and 3 puts the indices in clockwise order: 0 top left, 1 top
                    // right, 2 bottom right, 3 bottom left. Each quarter turn of rotation then
                    // becomes one step back, wrapped into 0..3 and swapped back below.
                    res = 3;
                }     else if (res == 3)
                {
                    res = 2;
                }

                // If there are no flip and the rotation is clockwise, swap the selected handles to the correct location
                if (orientation.isFlipped() == false)
                {
                    //rotated by 90
                    if (orientation.getRotation() == 90)
                    {
                        // Example with no flip at 90 degrees: a hit on the top left gives 0, stays
                        // 0 after the swap, becomes -1 here, 3 after wrapping, and 2 (bottom left)
                        // after the swap back.
                        res = res - 1;
                    }
                    //rotated by 180
                    if (orientation.getRotation() == 180)
                    {
                        res = res - 2;
                    }
                    //rotated by 270
                    if (orientation.getRotation() == 270)
                    {
                        res = res - 3;
                    }
                }    else
                //if the image was flipped, and the rotation is clockwise, swap the selected handles to the correct location
                {
                    // With a flip, the clockwise indices are mirrored left to right before the
                    // same rotation step. Example, flipped and unrotated: bottom left 2 swaps to
                    // 3, mirrors to 2, and swaps back to 3 (bottom right).
                    int[] rotation = { 1, 0, 3, 2 };
                    res = rotation[res];
                    //rotated by 90
                    if (orientation.getRotation() == 90)
                    {
                        res = res - 1;
                    }
                    //rotated by 180
                    if (orientation.getRotation() == 180)
                    {
                        res = res - 2;
                    }
                    //rotated by 270
                    if (orientation.getRotation() == 270)
                    {
                        res = res - 3;
                    }
                }

                if (res < 0)
                {
                    // The lowest possible value is 0 - 3 = -3, so adding 4 once always lands in
                    // 0..3; rotations other than 90, 180 and 270 subtract nothing.
                    res = 4 + res;
                }

                // swap the bottom handles back
                if (res == 2)
                {
                    res = 3;
                }     else if (res == 3)
                {
                    res = 2;
                }

            }
        }

        // -1 means no corner was hit; the remapping applies only to image-space points on a
        // rotated or flipped orientation.
        return res;
    }

    @Override
    public void beginDrag(Point startPt, Point currentPt, DisplayAreaState dragContext, PixelDataState pixelState)
    {
        if (!isMovable())
        {
            return;
        }

        // Records the drag start, then shifts all eight coordinates by the drag, using the view
        // size saved by the last draw.
        setDragStart(startPt.x, startPt.y);
        movePoints(startPt, currentPt, new Dimension(viewWidth, viewHeight), dragContext, 0, points.length, pixelState);
    }

    @Override
    public void dragHandle(int handle, Point startPt, Point currentPt, DisplayAreaState dragContext, PixelDataState pixelState)
    {
        if (!isResizeEnabled())
        {
            return;
        }

        setDragStart(startPt.x, startPt.y);

        double x1, y1;

        // In image space the mouse point goes view to image and then through toDisplayPoint, the
        // same space updateHandles writes. Otherwise it becomes a fraction of the view size from
        // the last draw.
        if (inImageSpace)
        {
            // convert to the image coordinates
            Point2D.Double pt = dragContext.toImagePoint(pixelState, currentPt);

            Point2D.Double displayPt = pixelState.toDisplayPoint(pt);
            x1 = displayPt.x;
            y1 = displayPt.y;

        }     else
        {
            x1 = (double) currentPt.x / viewWidth;
            y1 = (double) currentPt.y / viewHeight;
        }

        // retreive the original coordinates (ie. at startPt of drag) for boundary conditions
        double originalX1 = Math.min(Math.min(Math.min(dragStartPoints[0], dragStartPoints[2]), dragStartPoints[4]), dragStartPoints[6]);
        // The extents come from dragStartPoints rather than points, so the edge opposite the
        // dragged handle stays where the drag began.
        double originalX2 = Math.max(Math.max(Math.max(dragStartPoints[0], dragStartPoints[2]), dragStartPoints[4]), dragStartPoints[6]);
        double originalY1 = Math.min(Math.min(Math.min(dragStartPoints[1], dragStartPoints[3]), dragStartPoints[5]), dragStartPoints[7]);
        double originalY2 = Math.max(Math.max(Math.max(dragStartPoints[1], dragStartPoints[3]), dragStartPoints[5]), dragStartPoints[7]);

        // Based on the handle being moved, adjust appropriately.
        if (handle == 0 || handle == 2) // left
        {
            // Handles 0 and 2 move the first axis's left end and pin its right end to the starting
            // maximum; handles 1 and 3 do the reverse. Dragging past the opposite edge reverses
            // the order, which the min and max in draw absorb.
            points[0] = x1;
            points[2] = originalX2;
        }   else // 1 & 3 => right
        {
            points[0] = originalX1;
            points[2] = x1;
        }

        if (handle == 0 || handle == 1) // top
        {
            // Only y is set for the second axis ends here: handles 0 and 1 move its top end, and
            // handles 2 and 3 move its bottom end.
            points[5] = y1;
            points[7] = originalY2;
        }   else // 2 & 3 => bottom
        {
            points[5] = originalY1;
            points[7] = y1;
        }

        //Adjust the centers accordingly
        double newHeight = (points[5] + points[7]) / 2;
        // Both second-axis ends get the horizontal midpoint and both first-axis ends the vertical
        // one, making the axes perpendicular. Example: extents x 0.2..0.6 and y 0.3..0.5, with
        // handle 3 dragged to (0.8, 0.7), give x 0.2 and 0.8, y 0.3 and 0.7, and midpoints 0.5 and
        // 0.5.
        double newWidht = (points[0] + points[2]) / 2;

        points[4] = newWidht; //top center
        points[6] = newWidht; //bottom center
        points[1] = newHeight; //left center
        points[3] = newHeight; //right center
    }

    @Override
    public void updateHandles(Dimension viewSize, VisibleImageState frame, boolean RATIO)
    {
    	 // store the axis end points from the current bounds

        if (RATIO)
        {
        	// When RATIO is true the points switch to image space. Each axis end, placed at the
        	// middle of a side of the bounding box, is mapped view to image and then through
        	// toDisplayPoint. These ends lie on the box sides, so any rotation of the current
        	// ellipse is not kept.
        	inImageSpace = true;

        	PixelDataState pixelState = frame.getImageInfo();

            Point2D.Double p1 = pixelState.toDisplayPoint(frame.getLayout().toImagePoint(pixelState, left, top + (height/2.0)));
            Point2D.Double p2 = pixelState.toDisplayPoint(frame.getLayout().toImagePoint(pixelState, left + width, top + (height/2.0)));
            Point2D.Double p3 = pixelState.toDisplayPoint(frame.getLayout().toImagePoint(pixelState, left + width/2.0, top));
            Point2D.Double p4 = pixelState.toDisplayPoint(frame.getLayout().toImagePoint(pixelState, left + width/2.0, top + height));

            points[0]= p1.x;
            points[1]= p1.y;
            points[2]= p2.x;
            points[3]= p2.y;
            points[4]= p3.x;
            points[5]= p3.y;
            points[6]= p4.x;
            points[7]= p4.y;

        }
        else{  // rationnel
        	// Each end is divided by the view size. Here height/2 is integer division, so a height
        	// of 101 puts the first axis 50 pixels below top, while the branch above uses 50.5.
        	inImageSpace = false;
            double x1 = left;
            double y1 = top + (height/2);
            double x2 = left + width ;
            double y2 = top + (height/2) ;
            double x3 = left + (width/2) ;
            double y3 = top ;
            double x4 = left + (width/2) ;
            double y4 = top+height ;

            points[0]= (x1 / viewSize.width) ;
            points[1]= (y1 / viewSize.height);
            points[2]= (x2 / viewSize.width) ;
            points[3]= (y2 / viewSize.height);
            points[4]= (x3 / viewSize.width) ;
            points[5]= (y3 / viewSize.height);
            points[6]= (x4 / viewSize.width) ;
            points[7]= (y4 / viewSize.height);

        }
    }


	/**
     * Inherited from super class
     */
    @Override
    public String toString()
    {
        return "ellipse";
    }

    Rectangle getBoundingRect()
    {
        // Returns the bounds fields as last set, in view pixels.
        return new Rectangle(left, top, width, height);
    }


}
