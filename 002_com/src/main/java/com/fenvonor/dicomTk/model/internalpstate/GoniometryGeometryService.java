package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.geom.Point2D;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Optional;

/**
 * Stateless helpers for the goniometry overlay. Lines are handled as slope/intercept pairs, with
 * an infinite slope standing for a vertical line.
 */
public class GoniometryGeometryService {

	private static final Logger LOGGER = LoggerFactory.getInstance("jx.dicom.pstate.goniometry");
	private static final String LOGGER_NAME_SUFFIX= GoniometryGeometryService.class.getSimpleName()+ ": ";
	
	// Threshold/tolerance for point line distance check to compensate for floating point errors
	static final double LINE_CONTAINS_POINT_DISTANCE_THRESHOLD = 0.1;
	
	// ----------------------------------------------------------------------------------
	// Calculation of knee joint center
	// ----------------------------------------------------------------------------------
	
	// The knee joint center is the intersection of the plumb line through the tibia eminence tangent center with the distal femur condyle tangent
	public Optional<Point2D.Double> calculateKneeJointCenter(Point2D.Double tibiaIntercondylarEminenceTangentStartPoint, Point2D.Double tibiaIntercondylarEminenceTangentEndPoint, Point2D.Double distalFemurCondyleTangentStartPoint, Point2D.Double distalFemurCondyleTangentEndPoint) {
		
		// Step 1: Find the 2D midpoint of the tibia intercondylar eminence tangent
		Point2D.Double tibiaIntercondylarEminenceTangentCenter = calculateLineCenter(tibiaIntercondylarEminenceTangentStartPoint, tibiaIntercondylarEminenceTangentEndPoint);
		
		// Step 2: Construct a line that passes through the tibia IEM tangent center, which is perpendicular to the tibia IEM tangent
		double tibiaIntercondylarEminenceTangentSlope = calculateLineSlope(tibiaIntercondylarEminenceTangentStartPoint, tibiaIntercondylarEminenceTangentEndPoint);
		// The perpendicular slope is the negative reciprocal: a tangent slope of 2 gives -0.5. A
		// horizontal tangent (slope 0) gives an infinite plumb slope, which
		// getIntersectionBetweenTwoLines treats as a vertical line. A vertical tangent gives slope
		// -0.0, which is horizontal.
		double plumbLineThroughTibiaIntercondylarEminenceTangentCenterSlope = -(1/tibiaIntercondylarEminenceTangentSlope);
		double plumbLineThroughTibiaIntercondylarEminenceTangentCenterIntercept = calculateLineIntercept(tibiaIntercondylarEminenceTangentCenter, plumbLineThroughTibiaIntercondylarEminenceTangentCenterSlope);
		
		// Step 3: Find the intersection between the perpendicular line and the distal tangent of the femur condyles
		double distalFemurTangentSlope = calculateLineSlope(distalFemurCondyleTangentStartPoint, distalFemurCondyleTangentEndPoint);
		// Any point on the tangent gives the same intercept, so the start point is enough.
		double distalFemurTangentIntercept = calculateLineIntercept(distalFemurCondyleTangentStartPoint, distalFemurTangentSlope);
		// The segment check keeps the centre on the drawn femur tangent, within
		// LINE_CONTAINS_POINT_DISTANCE_THRESHOLD. A crossing on the extension beyond the tangent
		// ends yields empty.
		Optional<Point2D.Double> interSectionOfPlumbLineWithFemurTangentOptional = getIntersectionBetweenLineAndLineSegment(tibiaIntercondylarEminenceTangentCenter, plumbLineThroughTibiaIntercondylarEminenceTangentCenterSlope, plumbLineThroughTibiaIntercondylarEminenceTangentCenterIntercept, distalFemurCondyleTangentStartPoint, distalFemurTangentSlope, distalFemurTangentIntercept, distalFemurCondyleTangentEndPoint);
		
		// An empty result is only logged and passed on. The caller decides what to show.
		if(! (interSectionOfPlumbLineWithFemurTangentOptional.isPresent()) ) {
			LOGGER.debug(LOGGER_NAME_SUFFIX + "Knee joint center could not be calculated, because plumb line through tibia eminence tangent center does not intersect with femur tangent");
		}
		return interSectionOfPlumbLineWithFemurTangentOptional;
		
	}

	// ----------------------------------------------------------------------------------
	// Determine mikulicz line length string
	// ----------------------------------------------------------------------------------
	/*
	 * The mikulicz line is like any other DistanceGraphicObject. => Extracting the displayed length is straightforward and can be done with the clipboard text function of the GraphicObject
	 */
	public String getMikuliczLineLengthString(DistanceGraphicObject mikuliczLine) {
		// The clipboard text is the displayed length including its unit suffix.
		String length = mikuliczLine.getClipboardText();
		// Null or blank text yields the configured "not available" value, never an exception.
		if(length == null || length.isEmpty() || length.trim().isEmpty()) {
			return GoniometryConfiguration.resultValueNotAvailable;
		}
		// Only millimetre values are rescaled to centimetres. Micrometre and pixel distances are
		// returned unchanged.
		if(isDistanceInMm(length, mikuliczLine)) {
			length = convertDistanceStringFromMmToCm(length);
		}
		return length;
	}

	private boolean isDistanceInMm(String length, DistanceGraphicObject distanceGraphicObject) {
		// Both unit flags must be off as well as the "mm" suffix, so text that only looks like
		// millimetres is never rewritten.
		return !distanceGraphicObject.isMicrometerUnit() && !distanceGraphicObject.isPixelDistance() && length.endsWith("mm");
	}
	
	private String convertDistanceStringFromMmToCm(String lengthString) {
		
		// Uses the default locale's separator. Text formatted with a different separator has no
		// match, and only the unit label is changed.
		char decimalSeperator = new DecimalFormat().getDecimalFormatSymbols().getDecimalSeparator();
	
		// Divide the number by ten by moving the decimal separator one place to the left
		int decimalSeperatorIndex = lengthString.indexOf(decimalSeperator);
		StringBuilder stringBuilder = new StringBuilder(lengthString); // More convenient for manipulations, because it does not have to be reconverted to string after deleting char (as opposed to String)

		// Example: "123.4 mm" loses the separator to become "1234 mm", gets it back one place left
		// as "12.34 mm", and is relabelled "12.34 cm". The relabel overwrites the last two
		// characters, which the only caller has checked to be "mm".
		if(decimalSeperatorIndex != (-1)) { // decimal seperator char could have been found
			stringBuilder.deleteCharAt(decimalSeperatorIndex);
			stringBuilder.insert(decimalSeperatorIndex - 1, decimalSeperator);
		}
		else { // whole number: place the separator before its last digit
			int numberEndIndex = stringBuilder.length() - 2;
			while(numberEndIndex > 0 && !Character.isDigit(stringBuilder.charAt(numberEndIndex - 1))) {
				numberEndIndex--;
			}
			if(numberEndIndex > 0) {
				stringBuilder.insert(numberEndIndex - 1, decimalSeperator);
			}
		}

		//Replace mm label with cm
		stringBuilder.replace(stringBuilder.length() - 2, stringBuilder.length(), "cm"); // String should end with "mm" char sequence, which is being replaced
		return stringBuilder.toString();
		
	}
	
	// ----------------------------------------------------------------------------------
	// Determine mechanical tibio-femoral angle (= mTFA/CIC-angle) string
	// ----------------------------------------------------------------------------------
	/*
	 * The cic angle is extracted from the text of the angle graphic object, which represents the cic angle.
	 * The value is parsed to a BigDecimal, so that both comma and point decimal separators are accepted
	 * and the number of decimal places is kept.
	 * The result label shows the supplementary angle (180 - cic angle).
	 */
	public String getCICAngleString(AngleGraphicObject mechanicalTibioFemoralAngleGraphicObject) {
		String cicAngleString = mechanicalTibioFemoralAngleGraphicObject.getClipboardText();
		Optional<BigDecimal> convertedCICAngle = convertAngleGraphicObjectAngleString(cicAngleString);
		if(convertedCICAngle.isPresent()) {
			BigDecimal resultLabelAngle = calculateResultLabelAngleFromCICAngle(convertedCICAngle.get());
			// toPlainString keeps the label free of exponent notation.
			return resultLabelAngle.toPlainString();	
		}
		return GoniometryConfiguration.resultValueNotAvailable;
	}
	
	private Optional<BigDecimal> convertAngleGraphicObjectAngleString(String angleString) {
		if(angleString == null || angleString.isEmpty() || angleString.trim().isEmpty()) {
			return Optional.empty();
		}
		String convertedAngleString = angleString;
		// Everything but digits, '.' and ',' is dropped, then a comma becomes a point. For example
		// "172,5°" becomes "172.5".
		convertedAngleString = convertedAngleString.replaceAll("[^\\d.,]", "");
		convertedAngleString = convertedAngleString.replaceAll(",", ".");
		BigDecimal convertedAngle = new BigDecimal(convertedAngleString);

		return Optional.of(convertedAngle);
	}
	
	private BigDecimal calculateResultLabelAngleFromCICAngle(BigDecimal cicAngle) {
		// new BigDecimal(180.0) is exact. Raising its scale to the angle's scale only adds zeros,
		// so no rounding is needed. For "172.5" this gives 180.0.
		BigDecimal baseAngle = new BigDecimal(Double.valueOf(180).doubleValue()).setScale(cicAngle.scale());
		// The difference already has the angle's scale, so this setScale never rounds. Example:
		// 180.0 - 172.5 = 7.5.
		return baseAngle.subtract(cicAngle).setScale(cicAngle.scale());
	}
	
	// ----------------------------------------------------------------------------------
	// General line calculations
	// ----------------------------------------------------------------------------------
	
	public Point2D.Double getLineEndPointWithLowerXValue(Point2D.Double lineStartPoint, Point2D.Double lineEndPoint) {
		// On equal x values the start point is returned.
		if(lineStartPoint.getX() <= lineEndPoint.getX()) {
			return lineStartPoint;
		}
		else {
			return lineEndPoint;
		}
		
	}
	
	public Point2D.Double calculateLineCenter(Point2D.Double lineStartPoint, Point2D.Double lineEndPoint) {
		// Example: (0,0) and (4,2) give the centre (2,1).
		double lineCenterX = (lineStartPoint.getX()+ lineEndPoint.getX())/2;
		double lineCenterY = (lineStartPoint.getY()+ lineEndPoint.getY())/2;		
		return new Point2D.Double(lineCenterX, lineCenterY);
	} 
	
	public double calculateLineIntercept (Point2D.Double linePoint, double lineSlope) {
		// b = y - m*x. Example: point (2,5) with slope 3 gives intercept -1. An infinite slope
		// makes this non-finite.
		return  linePoint.getY() - lineSlope * linePoint.getX();
	}

	public double calculateLineSlope(Point2D.Double lineStartPoint, Point2D.Double lineEndPoint) {
		// Identical points return slope 0 instead of the NaN that 0/0 would give. Equal x with
		// different y divides by zero and yields an infinite slope, meaning a vertical line.
		if(lineEndPoint.equals(lineStartPoint)) {
			return 0;		
		}
		else {
			return (lineEndPoint.getY() - lineStartPoint.getY()) /  (lineEndPoint.getX() - lineStartPoint.getX());
		}
	}
	
	/**
	 * Each point is read only when its line's slope is infinite. In that case it supplies the x of
	 * the vertical line.
	 */
	public Optional<Point2D.Double> getIntersectionBetweenTwoLines(Point2D.Double line1Point, double line1Slope, double line1Intercept, Point2D.Double line2Point, double line2Slope, double line2Intercept) {
		if(Double.isNaN(line1Slope) || Double.isNaN(line2Slope) || Double.isNaN(line1Intercept) || Double.isNaN(line2Intercept)) { // one of the parameters of the line functions is invalid
			LOGGER.debug(LOGGER_NAME_SUFFIX + "getIntersectionBetweenTwoLinesIntersection between two lines could not be calculated, because input parameters were invalid (NaN).");
			return Optional.empty();
		}
		// The second test also treats 0.0 and -0.0 as parallel, which Double.compare alone counts
		// as different.
		if(Double.compare(line1Slope, line2Slope) == 0 || Double.compare(Math.abs(line1Slope-line2Slope), 0)==0) {
			LOGGER.debug(LOGGER_NAME_SUFFIX + "getIntersectionBetweenTwoLinesIntersection between two lines could not be calculated, because slope of lines are identical.");
			return Optional.empty();
		}
		if(Double.isInfinite(line1Slope)) { // line 1 is parallel to y-axis => line slope can be ignored, x-value of line point = x-value of potential intersection point
			double intersectionX = line1Point.getX();
			double intersectionY = line2Slope * intersectionX + line2Intercept;
			return Optional.of(new Point2D.Double(intersectionX, intersectionY));
		}
		else if(Double.isInfinite(line2Slope)) { // line 2 is parallel to y-axis => line slope can be ignored, x-value of line point = x-value of potential intersection point
			double intersectionX = line2Point.getX();
			double intersectionY = line1Slope * intersectionX + line1Intercept;
			return Optional.of(new Point2D.Double(intersectionX, intersectionY));
		}
		else { // Neither line is parallel to the y-axis
			// Example: y = x and y = -x + 4 give x = (4 - 0) / (1 - (-1)) = 2 and y = 2.
			double intersectionX = (line2Intercept - line1Intercept) / (line1Slope - line2Slope);
			double intersectionY = line1Slope * intersectionX + line1Intercept;
			return Optional.of(new Point2D.Double(intersectionX, intersectionY));
		}
	}
	
	/**
	 * Returns the intersection of a line with a line segment.
	 *
	 * @param lineSlope - double: slope of the line (infinite if the line is vertical)
	 * @param lineIntercept - double: y-intercept of the line
	 * @param lineSegmentSlope - double: slope of the line segment (infinite if the segment is vertical)
	 * @param lineSegmentIntercept - double: y-intercept of the line segment
	 *
	 * @return the intersection, or empty if the lines do not intersect or the intersection
	 * lies outside of the line segment
	 */
	public Optional<Point2D.Double> getIntersectionBetweenLineAndLineSegment(Point2D.Double linePoint, double lineSlope, double lineIntercept, Point2D.Double lineSegmentStartPoint, double lineSegmentSlope, double lineSegmentIntercept, Point2D.Double lineSegmentEndPoint) {
		// The segment start point serves as the line point for the segment's line.
		Optional<Point2D.Double> intersectionOptional = getIntersectionBetweenTwoLines(linePoint, lineSlope, lineIntercept, lineSegmentStartPoint, lineSegmentSlope, lineSegmentIntercept); 
		if(!intersectionOptional.isPresent()) {
			LOGGER.debug(LOGGER_NAME_SUFFIX + "-> getIntersectionBetweenLineAndLineSegment() :Intersection could not be calculated, because lines do not intersect");
			return intersectionOptional;
		}
		else {
			Point2D.Double intersection = intersectionOptional.get();
			// The intersection already lies on the segment's line, so being inside the segment's
			// bounding box means lying on the segment.
			if(!intersectionLiesWithinLineSegmentBoundaries(lineSegmentStartPoint, lineSegmentEndPoint, intersection)) {
				LOGGER.debug(LOGGER_NAME_SUFFIX + "-> getIntersectionBetweenLineAndLineSegment() :Intersection could not be calculated, because intersection lies outside of line segment");
				return Optional.empty();
			}
			else {
				return intersectionOptional;				
			}
		}
	}
	
	private boolean intersectionLiesWithinLineSegmentBoundaries(Point2D.Double lineSegmentStartPoint, Point2D.Double lineSegmentEndPoint, Point2D.Double intersection) {
		double minX = lineSegmentStartPoint.getX() < lineSegmentEndPoint.getX() ? lineSegmentStartPoint.getX() : lineSegmentEndPoint.getX();
		double minY = lineSegmentStartPoint.getY() < lineSegmentEndPoint.getY() ? lineSegmentStartPoint.getY() : lineSegmentEndPoint.getY();
		double maxX = lineSegmentStartPoint.getX() > lineSegmentEndPoint.getX() ? lineSegmentStartPoint.getX() : lineSegmentEndPoint.getX();
		double maxY = lineSegmentStartPoint.getY() > lineSegmentEndPoint.getY() ? lineSegmentStartPoint.getY() : lineSegmentEndPoint.getY();
				
		// Example: for a segment spanning x 10 to 20, x = 20.05 is accepted and x = 20.2 is
		// rejected. The tolerance keeps horizontal or vertical segments, whose box has zero width,
		// from failing on rounding noise.
		return  intersection.getX() >= minX - LINE_CONTAINS_POINT_DISTANCE_THRESHOLD && intersection.getX() <= maxX + LINE_CONTAINS_POINT_DISTANCE_THRESHOLD
				&& intersection.getY() >= minY - LINE_CONTAINS_POINT_DISTANCE_THRESHOLD && intersection.getY() <= maxY + LINE_CONTAINS_POINT_DISTANCE_THRESHOLD;
		
	}
}
