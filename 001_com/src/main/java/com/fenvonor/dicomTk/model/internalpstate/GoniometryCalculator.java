/*
 * Goniometry calculations on 2D points and on annotation text. calculateKneeCenter drops a
 * perpendicular at the middle of the femur tangent and intersects it with the tibia tangent. It
 * uses slope, yIntercept and lineLineIntersection, and lineSegmentIntersection keeps the hit only
 * inside the tibia segment's box. formatLineLength and formatAngle turn getToolName text into
 * display strings, switching millimetres to centimetres or the angle to 180 minus itself. Failures
 * come back as Optional.empty() or the not-available text, with a debug log entry.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.geom.Point2D;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Optional;

public class GoniometryCalculator {

	private final static Logger logger = LoggerFactory.getInstance(GoniometryConstants.LOGGER_NAME);
	private final static String logPrefix = GoniometryCalculator.class.getSimpleName() + ": ";
	/**
	 * Slack, in the units of the point coordinates, that isWithinBounds adds on every side of a
	 * segment's box.
	 */
	final static double TOLERANCE = 0.1;

	public Optional<Point2D.Double> calculateKneeCenter(Point2D.Double femoralMidpoint, Point2D.Double secondFemurPoint,
			Point2D.Double tibialMidpoint, Point2D.Double secondTibiaPoint) {

		// The perpendicular runs through the midpoint of the two femur points with slope -1/m. A
		// horizontal femur tangent (slope 0) gives -Infinity, which lineLineIntersection treats as
		// a vertical line.
		Point2D.Double orthogonalMidpoint = midpoint(femoralMidpoint, secondFemurPoint);
		double perpendicularSlope = -(1/(slope(femoralMidpoint, secondFemurPoint)));
		double perpendicularIntercept = yIntercept(orthogonalMidpoint, perpendicularSlope);
		double secondTibiaSlope = slope(tibialMidpoint, secondTibiaPoint);
		double secondTibiaIntercept = yIntercept(tibialMidpoint, secondTibiaSlope);

		// Line A is the perpendicular; line B is the tibia line, limited to the stretch between
		// tibialMidpoint and secondTibiaPoint.
		Optional<Point2D.Double> kneeCenter = lineSegmentIntersection(
				orthogonalMidpoint,
				perpendicularSlope,
				perpendicularIntercept,
				tibialMidpoint,
				secondTibiaSlope,
				secondTibiaIntercept,
				secondTibiaPoint);

		if(!kneeCenter.isPresent()) {
			logger.debug(logPrefix + "Knee joint center could not be calculated, because plumb line through "
					+ "tibia eminence tangent center does not intersect with femur tangent");
		}

		return kneeCenter;
	}

	/**
	 * Null or blank text gives the not-available text; other text is returned as is, or in
	 * centimetres when needsCmConversion allows.
	 */
	public String formatLineLength(LineAnnotation a) {
		String b = a.getToolName();
		if(b == null || b.isEmpty()|| b.trim().isEmpty()) {
			return GoniometryConstants.notAvailableText;				
		}
		
		if(needsCmConversion(b, a)) { //convert from mm to cm
			b = convertMmToCm(b);
		}
		return b;
	}
	
	/*
	 * convert mm to cm
	 * only if the line is neither outside of view nor clipped and the value is given in mm
	 */
	private boolean needsCmConversion(String b, LineAnnotation a) {
		return !a.isOutsideView() && !a.isClipped() && b.endsWith("mm");
	}
	
	/**
	 * Moves the decimal separator ('.' or ',') one place left, inserting the locale separator when the
	 * value has none, and replaces the trailing "mm" with "cm".
	 * Example with '.': "123.4mm" becomes "12.34cm".
	 */
	private String convertMmToCm(String b) {
		// The locale separator is used only when the value has no '.' or ',' of its own.
		final char punkt = new DecimalFormat().getDecimalFormatSymbols().getDecimalSeparator();
		int indexPunkt = Math.max(b.lastIndexOf('.'), b.lastIndexOf(','));

		StringBuilder bl = new StringBuilder(b);
		char sep = punkt;
		if(indexPunkt != -1) {
			sep = b.charAt(indexPunkt);
			bl.deleteCharAt(indexPunkt);
		} else {
			// Without a separator, the insert position steps left from just before the last two
			// characters past non-digits. With a '.' locale, "45 mm" stops at index 2, so the
			// separator goes in at index 1, giving "4.5 mm" and then "4.5 cm".
			indexPunkt = b.length() - 2;
			while(indexPunkt > 0 && !Character.isDigit(b.charAt(indexPunkt - 1))) {
				indexPunkt--;
			}
		}
		if(indexPunkt > 0) {
			bl.insert(indexPunkt - 1, sep);
		}

		// Only the last two characters are replaced; they are "mm" because needsCmConversion
		// checked the ending.
		int lastchar = bl.length();
		bl.replace(lastchar - 2, lastchar, "cm");

		return bl.toString();
	}
	
	/**
	 * Example: tool name "163.5°" parses to 163.5 and returns "16.5"; missing or unparsable text
	 * gives the not-available text.
	 */
	public String formatAngle(AngleAnnotation2 a) { 
		Optional<BigDecimal> p = parseNumber(a.getToolName());
		
		if(p.isPresent()) {
			return supplementAngle(p.get()).toPlainString();
		} else {
			return GoniometryConstants.notAvailableText;
		}
	}
	
	/**
	 * Keeps only digits, '.' and ',' and turns each ',' into '.'. Text left empty or with two
	 * points fails BigDecimal parsing and yields empty.
	 */
	private Optional<BigDecimal> parseNumber(String b) {		
		if(b == null || b.isEmpty()|| b.trim().isEmpty()) {
			return Optional.empty();				
		}
		
		//remove special chars, except decimal punkt and ,
		b = b.replaceAll("[^\\d.,]", "");
		//normalize decimal punkt to . 
		b = b.replaceAll(",", ".");
		
		try {
			return Optional.of(new BigDecimal(b));
		} catch (NumberFormatException e) {
			return Optional.empty();
		}
	}
	
	/**
	 * 180 minus the value, at the value's own scale: 163.5 (scale 1) gives 180.0 - 163.5 = 16.5,
	 * and 90 gives 90.
	 */
	private BigDecimal supplementAngle(BigDecimal b) {
		return new BigDecimal(Double.valueOf(180.0)).setScale(b.scale()).subtract(b).setScale(b.scale());
	}

	/**
	 * Ties on x return point1.
	 */
	public Point2D.Double leftmostPoint(Point2D.Double point1, Point2D.Double point2) {
		if(point1.getX() <= point2.getX()) {
			return point1;
		} else {
			return point2;
		}
	}

	public Point2D.Double midpoint(Point2D.Double point1, Point2D.Double point2) {
		double x = (point1.getX() + point2.getX()) / 2;
		double y = (point1.getY() + point2.getY()) / 2;
		return new Point2D.Double(x, y);
	}
	
	/**
	 * Intercept b of y = slope*x + b through the point; an infinite slope gives an infinite
	 * intercept, or NaN when x is 0.
	 */
	public double yIntercept(Point2D.Double point, double slope) {
		return point.getY() - slope * point.getX();
	}

	/**
	 * Identical points give 0 instead of NaN; equal x with different y gives positive or negative
	 * infinity, which later code reads as a vertical line.
	 */
	public double slope(Point2D.Double point1, Point2D.Double point2) {
		if (point2.equals(point1)) {
			return 0;
		}
		double numerator = point2.getY() - point1.getY();
		double denominator = point2.getX() - point1.getX();
		return (numerator / denominator);
	}
	
	public Optional<Point2D.Double> lineLineIntersection(Point2D.Double point1LineA, double slopeLineA, double interceptLineA, 
			Point2D.Double point1LineB, double slopeLineB, double interceptLineB) {
		
		// Any NaN slope or intercept, such as the intercept of a vertical line through x = 0, ends
		// the calculation with no point.
		if(Double.isNaN(slopeLineA) || Double.isNaN(slopeLineB) || Double.isNaN(interceptLineA) || Double.isNaN(interceptLineB)) {
			logger.debug(logPrefix + "getIntersectionBetweenTwoLinesIntersection between two lines could not be calculated, "
					+ "because input parameters were invalid (NaN).");
			return Optional.empty();
		}
		
		// Equal slopes mean parallel or identical lines with no single crossing; two infinite
		// slopes of the same sign also end here.
		if(Double.compare(slopeLineA, slopeLineB) == 0 
				|| Double.compare(Math.abs(slopeLineA - slopeLineB), 0) == 0) {
			logger.debug(logPrefix + "getIntersectionBetweenTwoLinesIntersection between two lines could not be calculated, "
					+ "because slope of lines are identical.");
			return Optional.empty();
		}
		
		//if either is vertical, catch that here:
		if (Double.isInfinite(slopeLineA)) {
			//line a is vertical
			//so return x from a and y from b
			return Optional.of(new Point2D.Double(point1LineA.getX(),
					slopeLineB * point1LineA.getX() + interceptLineB));
		} else if (Double.isInfinite(slopeLineB)) {
			//line b is vertical
			//so return x from b and y from a
			return Optional.of(new Point2D.Double(point1LineB.getX(),
					slopeLineA * point1LineB.getX() + interceptLineA));
		}

		//both are normal lines
		double x = (interceptLineB - interceptLineA) / (slopeLineA - slopeLineB);
		// Example: y = 2x + 1 and y = -x + 4 give x = 3 / 3 = 1 and y = 3.
		return Optional.of(new Point2D.Double(x, slopeLineA * x + interceptLineA));
	}
	
	/**
	 * Intersects line A with the infinite line B, then keeps the point only if it lies in the
	 * tolerance-widened box of lineBPoint1 and lineBPoint2.
	 */
	public Optional<Point2D.Double> lineSegmentIntersection(Point2D.Double lineAPoint, double lineASlope, double lineAIntercept,
			Point2D.Double lineBPoint1, double lineBSlope, double lineBIntercept, Point2D.Double lineBPoint2) {
		
		Optional<Point2D.Double> intersection = lineLineIntersection(lineAPoint, lineASlope, lineAIntercept, 
				lineBPoint1, lineBSlope, lineBIntercept);
		
		if(!intersection.isPresent()) {
			logger.debug(logPrefix + "-> getIntersectionBetweenLineAndLineSegment() :"
					+ "Intersection could not be calculated, because lines do not intersect");
		}
		else if (isWithinBounds(lineBPoint1, lineBPoint2, intersection.get())) {			
			return intersection;
		} else {
			logger.debug(logPrefix + "-> getIntersectionBetweenLineAndLineSegment() :"
					+ "Intersection could not be calculated, because intersection lies outside of line segment");
		}
		
		return Optional.empty();
	}
	
	/**
	 * Box test, not a distance test: a vertical segment from (5,0) to (5,10) accepts x from 4.9 to
	 * 5.1 and y from -0.1 to 10.1.
	 */
	private boolean isWithinBounds(Point2D.Double o1, Point2D.Double o2, Point2D.Double p) {
		double smallestX = (o1.getX() < o2.getX()) ? o1.getX() : o2.getX();
		double smallestY = (o1.getY() < o2.getY()) ? o1.getY() : o2.getY();
		double biggestX = (o1.getX() > o2.getX()) ? o1.getX() : o2.getX();
		double biggestY = (o1.getY() > o2.getY()) ? o1.getY() : o2.getY();
		return (p.getX() >= smallestX - TOLERANCE && p.getX() <= biggestX + TOLERANCE) 
				&& (p.getY() >= smallestY - TOLERANCE && p.getY() <= biggestY + TOLERANCE);
	}
}
