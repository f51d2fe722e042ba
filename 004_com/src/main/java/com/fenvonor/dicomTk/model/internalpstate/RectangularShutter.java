package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

/**
 * Rectangular shutter.
 *
 * Clips the drawing to the rectangle given by its upper-left and
 * lower-right corners in image coordinates.
 *
 * The upper-left corner is shifted by one before it is converted, so the
 * lower-right corner is treated as the last position inside the rectangle.
 */
public class RectangularShutter
{
    private double upperLeftX, upperLeftY;
    private double lowerRightX, lowerRightY;
    
    /**
     * These are zero until applyClip runs; getBounds reports the values from the last call.
     */
    double clipMinX, clipMinY;
    double clipMaxX, clipMaxY;
    double clipWidth;
    double clipHeight;

    public RectangularShutter()
    {
    }

    public void setCorners(double ulx, double uly, double lrx, double lry)
    {
        upperLeftX = ulx;
        upperLeftY = uly;
        lowerRightX = lrx;
        lowerRightY = lry;
    }

    public void applyClip(Graphics g, VisibleImageState vi)
    {
        Point2D.Double cUpperLeft, cLowerRight;
        PixelDataState ii = vi.getImageInfo();
        Point2D.Double ul = ii.toImagePoint(upperLeftX - 1.0, upperLeftY - 1.0);
        cUpperLeft = vi.getLayout().toDisplayPoint(ii, ul);

        Point2D.Double lr = ii.toImagePoint(lowerRightX, lowerRightY);
        cLowerRight = vi.getLayout().toDisplayPoint(ii, lr);
        
        double cox1 = cUpperLeft.x;
        double coy1 = cUpperLeft.y;
        double cox2 = cLowerRight.x;
        double coy2 = cLowerRight.y;
        
        // After conversion either corner may lie on either side, so min and max keep width and
        // height non-negative.
        clipMinX = cox1 < cox2 ? cox1 : cox2;
        clipMinY = coy1 < coy2 ? coy1 : coy2;
        clipMaxX = cox1 > cox2 ? cox1 : cox2;
        clipMaxY = coy1 > coy2 ? coy1 : coy2;
        clipWidth = clipMaxX - clipMinX;
        clipHeight = clipMaxY - clipMinY;
        // The values are truncated to int, so fractional display coordinates lose up to one pixel
        // on each edge.
        g.setClip((int) clipMinX, (int) clipMinY, (int) clipWidth, (int) clipHeight);
    }
    
    
    @Override
    public String toString()
    {
        return "RectangularShutter";
    }

    Rectangle getBounds()
    {
        // This is the clip set by the last applyClip call, and all zeros before the first one.
        return new Rectangle((int) clipMinX, (int) clipMinY, (int) clipWidth, (int) clipHeight);
    }
    
}
