/*
 * Static helpers for points: the angle of a vector in degrees, reflecting a point through a
 * centre, and rotating about a centre or the origin. rotate works in radians and changes the given
 * point in place. rotatePoint and rotatePointNew take degrees and return a new point.
 */
package com.fenvonor.tools.awt.geom;

import java.awt.geom.Point2D;

public class Point2DUtil {

	public static double getAngle(Point2D.Double point) {
		return getAngle(point.x, point.y);
	}
	
	public static double getAngle(double x, double y) {
        // Uses the same acos method as Line2DUtil.getAngle and gives -180..180 degrees: (1,1)
        // gives 45 and (1,-1) gives -45, while (0,0) gives NaN.
        double r=Math.sqrt(x * x + y * y);
        double angle;
        if(y>=0){
                angle=Math.acos(x/r);
        }else{
                angle=-Math.acos(x/r);
        }
        angle = Math.toDegrees(angle);
        if (angle > 360) angle = 360 - angle;

        return angle;
	}


	/**
	 * Reflects the point through the centre: centre (1,1) and point (3,2) give (-1,0).
	 */
	public static Point2D.Double mirrorPoint(Point2D.Double center, Point2D.Double point){
	    return new Point2D.Double(
	    		center.x - (point.x - center.x),
	    		center.y - (point.y - center.y));
	}

    public static void rotate(Point2D point,Point2D centerPoint,double angle) {
        rotate(point,centerPoint.getX(),centerPoint.getY(),angle);
    }

    /**
     * Takes the angle in radians, applies the standard rotation matrix about the centre and writes
     * the result back into point.
     */
    public static void rotate(Point2D point, double centreX, double centreY, double angle) {
        double x1 = point.getX()-centreX;
        double y1 = point.getY()-centreY;
        double cosA = Math.cos(angle);
        double sinA = Math.sin(angle);
        point.setLocation(x1*cosA-y1*sinA+centreX, x1*sinA+y1*cosA+centreY);
    }
    

    public static Point2D.Double rotatePointNew(Point2D.Double point,Point2D.Double c,double angle){
        double x1=point.x-c.x;
        double y1=point.y-c.y;
        // A point on the centre is copied unchanged; any other point is shifted so that c becomes
        // the origin, rotated, then shifted back.
        if(x1==0&&y1==0) return new Point2D.Double(point.x,point.y);
        Point2D.Double ret=rotatePoint(new Point2D.Double(x1,y1),angle);
        ret.x+=c.x;
        ret.y+=c.y;
        return ret;
    }

    /**
     * Rotates about the origin. The origin itself is returned unchanged.
     */
    public static Point2D.Double rotatePoint(Point2D.Double point,double angle){
        double x=point.x;
        double y=point.y;
        double r=Math.sqrt((x * x) + (y * y));
        if(r==0) return new Point2D.Double(x,y);
        double srcAngle;
        if(y>=0){
        	srcAngle=Math.acos(x/r);
        }else{
        	srcAngle=-Math.acos(x/r);
        }
        // Adds the angle, in degrees, to the point's polar angle and keeps the radius, so (1,0)
        // rotated by 90 gives about (0,1).
        angle=Math.toRadians(angle);
        return new Point2D.Double(r*Math.cos(angle+srcAngle), r*Math.sin(angle+srcAngle));
    }

}
