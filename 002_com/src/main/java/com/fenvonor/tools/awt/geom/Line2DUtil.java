/*
 * Static helpers for straight-line geometry on double points. They find a point on the line
 * through two points by x, by y or by a parameter t, and the crossings with the axes. They also
 * give the length and the direction angle in degrees, build a line from a start, length and angle,
 * and shift a line. Where two points share a coordinate, the crossing helpers avoid dividing by
 * zero by moving one point 0.0001 along that axis.
 */
package com.fenvonor.tools.awt.geom;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

public class Line2DUtil {

    public static Point2D.Double getPointOnLineByX(Point2D.Double p1,Point2D.Double p2,double x){
        if(p1==null)
            throw new IllegalArgumentException("Point 1 cant be null!");
        if(p2==null)
            throw new IllegalArgumentException("Point 2 cant be null!");

        Point2D.Double p3=new Point2D.Double();
        // A vertical line would divide by zero, so p2.x is nudged by 0.0001, and this changes the
        // caller's p2 object. Example: p1 (0,0), p2 (2,4) and x 1 give slope 2 and the point
        // (1,2).
        if(p2.x-p1.x==0.0)p2.x+=0.0001;
        p3.x=x;
        p3.y=p1.y+((p2.y-p1.y)/(p2.x-p1.x))*(p3.x-p1.x);
        return p3;
    }

    public static Point2D.Double getPointOnLineByY(Point2D.Double p1,Point2D.Double p2,double y){
        if(p1==null)
            throw new IllegalArgumentException("Point 1 cant be null!");
        if(p2==null)
            throw new IllegalArgumentException("Point 2 cant be null!");
        Point2D.Double p3=new Point2D.Double();
        // The same nudge applies to a horizontal line and is written into the caller's p2.
        if(p2.y-p1.y==0.0)p2.y+=0.0001;
        p3.y=y;
        p3.x=p1.x+((p2.x-p1.x)*(y-p1.y))/(p2.y-p1.y);
        return p3;
    }

    /**
     * An int argument picks this overload and treats the value as an x coordinate, while a double
     * argument picks the t overload below.
     */
    public static Point2D.Double getPointOnLine(Line2D.Double line,int x){
        if(line==null)
            throw new IllegalArgumentException("The line cant be null!");
        return getPointOnLineByX((Point2D.Double)line.getP1(),(Point2D.Double)line.getP2(),x);
    }

    public static Point2D.Double getPointOnLine(Line2D.Double line,double t){
        if(line==null)
            throw new IllegalArgumentException("The line cant be null!");
        // getP1 and getP2 return new point objects, so the in-place arithmetic below leaves the
        // line untouched. The result is p1 + t*(p2-p1): t 0.5 on (0,0)-(2,4) gives (1,2), and a t
        // outside 0..1 lands beyond the ends.
        Point2D.Double p1=(Point2D.Double)line.getP1();
        Point2D.Double p2=(Point2D.Double)line.getP2();
        p2.x-=p1.x;
        p2.y-=p1.y;
        p1.x+=t*p2.x;
        p1.y+=t*p2.y;
        return p1;
    }

    public static Point2D.Double getYIntersection(Point2D.Double p1,Point2D.Double p2){
        if(p1==null)
            throw new IllegalArgumentException("Point 1 cant be null!");
        if(p2==null)
            throw new IllegalArgumentException("Point 2 cant be null!");
        // The crossing with the y axis is the point at x 0.
        return getPointOnLineByX(p1,p2,0.0);
    }

    public static Point2D.Double getXIntersection(Point2D.Double p1,Point2D.Double p2){
        if(p1==null)
            throw new IllegalArgumentException("Point 1 cant be null!");
        if(p2==null)
            throw new IllegalArgumentException("Point 2 cant be null!");
        Point2D.Double p3=new Point2D.Double();
        // The y difference is nudged because the crossing divides by it, so a horizontal line off
        // the x axis gives a very large x. Example: p1 (0,-2) and p2 (2,2) give x = 2*2/4 = 1, so
        // the crossing is (1,0).
        if(p2.x-p1.x==0.0)p2.x+=0.0001;
        if(p2.y-p1.y==0.0)p2.y+=0.0001;
        p3.y=0.0;
        p3.x=-p1.y*(p2.x-p1.x)/(p2.y-p1.y)+p1.x;
        return p3;
    }

    public static double getLength(Line2D.Double line){
        return getDistance((Point2D.Double)line.getP1(),(Point2D.Double)line.getP2());
    }

    public static double getDistance(Point2D.Double p1,Point2D.Double p2){
        if(p1==null)
            throw new IllegalArgumentException("Point 1 cant be null!");
        if(p2==null)
            throw new IllegalArgumentException("Point 2 cant be null!");
        double dX=p1.x-p2.x;
        double dY=p1.y-p2.y;
        return Math.sqrt((dX*dX)+(dY*dY));
    }

    public static double getAngle(Line2D.Double line){
        Point2D.Double p1=(Point2D.Double)line.getP1();
        Point2D.Double p2=(Point2D.Double)line.getP2();
        // The angle is acos of the normalized direction, negated when the line points to negative
        // y, so it lies in -180..180 degrees: (0,1) gives 90 and (0,-1) gives -90. A zero-length
        // line gives NaN because r is 0.
        Point2D.Double temp=new Point2D.Double(p2.x-p1.x,p2.y-p1.y);
        double r=Math.sqrt((temp.x * temp.x) + (temp.y * temp.y));
        double angle;
        if(temp.y>=0){
                angle=Math.acos(temp.x/r);
        }else{
                angle=-Math.acos(temp.x/r);
        }
        angle = Math.toDegrees(angle);
        while ( angle > 360 ) {
            angle = angle - 360;
        }
        return angle;
    }

    public static Line2D.Double getLine(Point2D start,double length,double angle) {
        // Adding pi and then subtracting from start puts the end at start + length*(cos a, sin a),
        // with the angle in degrees. Example: start (0,0), length 2 and angle 90 give about (0,2).
        angle=Math.toRadians(angle)+Math.PI;
        double y = length*Math.sin(angle);
        double x = length*Math.cos(angle);
        x=start.getX()-x;
        y=start.getY()-y;
        return new Line2D.Double(start,new Point2D.Double(x,y));
    }

    /**
     * Shifts both ends by the same amount on both axes.
     */
    public static Line2D.Double moveLine(Line2D.Double line,double dist){
        return moveLine(line,dist,dist);
    }

    public static Line2D.Double moveLine(Line2D.Double line,double distX,double distY){
        Point2D.Double p1=(Point2D.Double)line.getP1();
        Point2D.Double p2=(Point2D.Double)line.getP2();
        return new Line2D.Double(
            new Point2D.Double(p1.x+distX,p1.y+distY),
            new Point2D.Double(p2.x+distX,p2.y+distY));
    }

    public static String toString(Line2D.Double line){
        // The text includes the length computed by getLength.
        return "("+line.x1+","+line.y1+")-("+line.x2+","+line.y2+") len="+getLength(line);
    }
}
