/*
 * Snaps the end point of a line, drawn from a start point, to horizontal, vertical or a 45-degree
 * diagonal, with the angle measured after scaling the x and y deltas by per-axis pixel ratios.
 * align first checks that no coordinate or ratio is NaN, then computes the angle in [0, 360) and
 * picks one of eight 45-degree sectors. Near-horizontal and near-vertical lines keep one
 * coordinate of the end point and take the other from the start. The four diagonal sectors go
 * through alignByAngle to a quadrant helper that puts the end on an exact scaled diagonal. The
 * single enum constant holds no state.
 */
package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.alignment;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.geom.Point2D;

public enum LineAligner implements LineAlignmentStrategy
{
   LINEALIGNMENT_INSTANCE;

   private static final Logger logger = LoggerFactory
         .getInstance("com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.ab");

   private static final String INVALID_INPUT_MESSAGE = "Lines could not be aligned because of invalid input parameters:";

   @Override
   public Point2D.Double align(Point2D.Double startPoint, Point2D.Double lineEndPoint, double pixelRatioX,
         double pixelRatioY)
   {
      Point2D.Double alignedEndPoint = null;

      // Any NaN among the four coordinates or the two ratios returns the given end point object
      // itself, not a new point.
      if (!validateInputs(startPoint, lineEndPoint, pixelRatioX, pixelRatioY))
      {
	      return lineEndPoint;
      }
      
      // Example: start (0, 0), end (10, 6) and ratios 1 and 1 give atan2(6, 10) ≈ 31 degrees, a
      // diagonal sector; with ratio x 2 the angle becomes atan2(6, 20) ≈ 17 degrees and the line
      // snaps horizontal.
      double angle = calculateAngle(startPoint, lineEndPoint, pixelRatioX, pixelRatioY);
		
		// The horizontal sectors run from 338 through 360 to just under 23, and from 158 to just
		// under 203; lower bounds are inclusive and upper bounds exclusive.
		if ((angle >= 338) || (angle < 23) || (angle >= 158 && angle < 203))
      {
		   alignedEndPoint = snapHorizontal(startPoint, lineEndPoint);
		   
      }
		else if ((angle >= 68 && angle < 113) || (angle >= 248 && angle < 293))
      {
		   alignedEndPoint = snapVertical(startPoint, lineEndPoint);
      }
		else
	   {
	      // Together, the ranges here and in alignByAngle cover every angle from 0 up to 360, so
	      // each input falls into exactly one branch.
	      alignedEndPoint = alignByAngle(angle, startPoint, lineEndPoint, pixelRatioX, pixelRatioY);	      
	   }
		
		return alignedEndPoint;
   }

   private Point2D.Double alignByAngle(double angle, Point2D.Double startPoint, Point2D.Double lineEndPoint,
         double pixelRatioX, double pixelRatioY)
   {
      Point2D.Double alignedEndPoint = null;
      
      // Each diagonal range lies between a horizontal and a vertical sector; for positive ratios,
      // the signs of the x and y deltas in that range decide which differences the quadrant helper
      // reverses.
      if (angle >= 23 && angle < 68)
      {
         alignedEndPoint = alignFirstQuadrant(startPoint, lineEndPoint, pixelRatioX, pixelRatioY);
      }
      else if (angle >= 113 && angle < 158)
      {
         alignedEndPoint = alignSecondQuadrant(startPoint, lineEndPoint, pixelRatioX, pixelRatioY);
      }
      else if (angle >= 203 && angle < 248)
      {
         alignedEndPoint = alignThirdQuadrant(startPoint, lineEndPoint, pixelRatioX, pixelRatioY);
      }
      else if (angle >= 293 && angle < 338)
      {
         alignedEndPoint = alignFourthQuadrant(startPoint, lineEndPoint, pixelRatioX, pixelRatioY);
      }
      else
      {
         alignedEndPoint = lineEndPoint;
      }
      return alignedEndPoint;
   }

   private boolean validateInputs(Point2D.Double startPoint, Point2D.Double endPoint,
         double pixelRatioX, double pixelRatioY)
   {     
	   // The && chain stops at the first NaN, so only that value is logged; a null point throws
	   // NullPointerException on getX before any check runs.
	   if (!(checkNotNaN("Start Point.x", startPoint.getX())
         && checkNotNaN("Start Point.y", startPoint.getY())
         && checkNotNaN("End Point.x", endPoint.getX())
         && checkNotNaN("End Point.y", endPoint.getY())
         && checkNotNaN("Pixel ratio x", pixelRatioX)
         && checkNotNaN("Pixel ratio y", pixelRatioY))) {
		   return false;
	   }
	   
	   return true;   
   }
   
   private boolean checkNotNaN(String name, double value)
   {
	   // Double.isNaN is needed because NaN compares unequal even to itself; infinite values pass
	   // this check.
	   if (Double.isNaN(value)) {
		   logger.debug(INVALID_INPUT_MESSAGE, System.lineSeparator());
		   logger.debug(name + " :" + value);
		   return false;
	   }
	   
	   return true;
   }
   
   private double calculateAngle(Point2D.Double startPoint, Point2D.Double lineEndPoint, double pixelRatioX,
         double pixelRatioY)
   {
      // The deltas are scaled before atan2, so the angle is that of the scaled line. A zero ratio
      // collapses one delta to zero and yields 0, 90, 180 or 270 degrees, so the diagonal helpers
      // that divide by the ratios are not reached with a zero ratio.
      double angle = Math.toDegrees(Math.atan2((lineEndPoint.y - startPoint.y) * pixelRatioY,
               (lineEndPoint.x - startPoint.x) * pixelRatioX));

		// atan2 returns -180 to 180 degrees; adding 360 to negative values maps, for example, -30
		// to 330, so each sector needs only one range test.
		if (angle < 0)
      {
         angle += 360;
      }

      return angle;
   }
   
   /**
    * Keeps the end point's x and the start point's y, which makes the line exactly horizontal;
    * snapVertical does the opposite.
    */
   private Point2D.Double snapHorizontal(Point2D.Double p1, Point2D.Double p2)
   {  
      return new Point2D.Double(p2.getX(), p1.getY());
   }
   
   private Point2D.Double snapVertical(Point2D.Double p1, Point2D.Double p2)
   {
      return new Point2D.Double(p1.getX(), p2.getY());
   }

   private Point2D.Double alignFirstQuadrant(Point2D.Double startPoint, Point2D.Double lineEndPoint, double pixelRatioX,
         double pixelRatioY)
   {
      // Averages the scaled x and y deltas into one common length h, then divides it back by each
      // ratio, so the scaled displacement is (h, h), a 45-degree line. Example: start (0, 0), end
      // (10, 6), ratio x 1, ratio y 2: h = (10 + 12) / 2 = 11, giving (11, 5.5), which scales to
      // (11, 11).
      double hypothenuse = ((lineEndPoint.getX() - startPoint.getX()) * pixelRatioX
            + (lineEndPoint.getY() - startPoint.getY()) * pixelRatioY) / 2;

      return new Point2D.Double(startPoint.getX() + (hypothenuse / pixelRatioX),
            startPoint.getY() + (hypothenuse / pixelRatioY));
   }

   private Point2D.Double alignSecondQuadrant(Point2D.Double startPoint, Point2D.Double lineEndPoint, double pixelRatioX,
         double pixelRatioY)
   {
      // This is the same averaging, but the x delta is taken as start minus end because it is
      // negative in this range, and the result moves x below the start.
      double hypothenuse = ((startPoint.getX() - lineEndPoint.getX()) * pixelRatioX
            + (lineEndPoint.getY() - startPoint.getY()) * pixelRatioY) / 2;

      return new Point2D.Double(startPoint.getX() - (hypothenuse / pixelRatioX),
            startPoint.getY() + (hypothenuse / pixelRatioY));
   }

   private Point2D.Double alignThirdQuadrant(Point2D.Double startPoint, Point2D.Double lineEndPoint, double pixelRatioX,
         double pixelRatioY)
   {
      // Both deltas are negative here, so both are reversed in the average, and the result
      // decreases both coordinates from the start.
      double hypothenuse = ((startPoint.getX() - lineEndPoint.getX()) * pixelRatioX
            + (startPoint.getY() - lineEndPoint.getY()) * pixelRatioY) / 2;

      return new Point2D.Double(startPoint.getX() - (hypothenuse / pixelRatioX),
            startPoint.getY() - (hypothenuse / pixelRatioY));
   }

   private Point2D.Double alignFourthQuadrant(Point2D.Double startPoint, Point2D.Double lineEndPoint, double pixelRatioX,
         double pixelRatioY)
   {
      // Only the y delta is reversed here; the result increases x and decreases y from the start.
      double hypothenuse = ((lineEndPoint.getX() - startPoint.getX()) * pixelRatioX
            + (startPoint.getY() - lineEndPoint.getY()) * pixelRatioY) / 2;

      return new Point2D.Double(startPoint.getX() + (hypothenuse / pixelRatioX),
            startPoint.getY() - (hypothenuse / pixelRatioY));
   }
}
