package com.fenvonor.dicomTk.imageplane;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.util.ArrayList;

import javax.vecmath.Vector3d;

public class PatientOrientationUtilities {

	/**
	 * The three axis codes are distinct, and negating one gives the opposite direction. Callers
	 * compare them by absolute value, so the sign carries the direction and zero means "no
	 * component".
	 */
	public static final int AXIS_X = 33554432;

	public static final int AXIS_Y = 67108864;

	public static final int AXIS_Z = 134217728;

	private static final float THRESHOLD_LENGTH = (float) 1.0E-4;

	private static Logger logger = LoggerFactory.getInstance("PatientOrientationUtilities");

	/**
	 * This is compared against components of a unit vector, not against an angle. A component with
	 * magnitude below about 0.196 is treated as absent.
	 */
	private static final double TOLERANCE = (Math.PI / 16.0);

	/**
	 * Returns three codes ordered by descending component magnitude. Dropped components appear as
	 * 0. Example: (0.8, -0.6, 0.05) gives [AXIS_X, -AXIS_Y, 0].
	 */
	public static ArrayList<Integer> getAxisOrientation(
			javax.vecmath.Vector3d label) {
		int halfAxis1 = AXIS_X;
		int halfAxis2 = AXIS_Y;
		int halfAxis3 = AXIS_Z;

		ArrayList<Integer> axisOrientation = new ArrayList<Integer>();
		// Normalizes the caller's vector in place. A zero vector turns into NaN components, so no
		// branch below matches and the list comes back empty.
		label.normalize();

		if (Math.abs(label.x) < TOLERANCE) {
			halfAxis1 = 0;
		} else if (label.x < 0.0) {
			halfAxis1 *= -1;
		}

		if (Math.abs(label.y) < TOLERANCE) {
			halfAxis2 = 0;
		} else if (label.y < 0.0) {
			halfAxis2 *= -1;
		}

		if (Math.abs(label.z) < TOLERANCE) {
			halfAxis3 = 0;
		} else if (label.z < 0.0) {
			halfAxis3 *= -1;
		}

		double rowMax = Math.max(Math.max(Math.abs(label.x), Math
				.abs(label.y)), Math.abs(label.z));
		// On equal magnitudes, x wins over y and y wins over z for the first slot. For the second
		// slot, a tie goes to the else branch.
		if (rowMax == Math.abs(label.x)) {
			axisOrientation.add(halfAxis1);
			if (Math.abs(label.y) > Math.abs(label.z)) {
				axisOrientation.add(halfAxis2);
				axisOrientation.add(halfAxis3);
			} else {
				axisOrientation.add(halfAxis3);
				axisOrientation.add(halfAxis2);
			}
		} else if (rowMax == Math.abs(label.y)) {
			axisOrientation.add(halfAxis2);
			if (Math.abs(label.x) > Math.abs(label.z)) {
				axisOrientation.add(halfAxis1);
				axisOrientation.add(halfAxis3);
			} else {
				axisOrientation.add(halfAxis3);
				axisOrientation.add(halfAxis1);
			}
		} else if (rowMax == Math.abs(label.z)) {
			axisOrientation.add(halfAxis3);
			if (Math.abs(label.x) > Math.abs(label.y)) {
				axisOrientation.add(halfAxis1);
				axisOrientation.add(halfAxis2);
			} else {
				axisOrientation.add(halfAxis2);
				axisOrientation.add(halfAxis1);
			}
		}

		return axisOrientation;
	}
	
	/*
	 * SOLL bei Image Orientation ( 0020,0037 ) Patient 
	 * 	    [axis1] [axis2] [axis3]
	 * 	1 0 0 => R -> L	 P -> A  H -> F
	 *  => Reading sequence: X -> -X Y -> -Y Z -> -Z
	 *  => Output of ROW and COL: L P H
	 */
	public static String[] getPatientOrientationStringFromImageOrientation(
			Vector3d row, Vector3d col) throws IllegalArgumentException {

		ArrayList<Integer> axisOrientationRow = getAxisOrientation(row);
		ArrayList<Integer> axisOrientationCol = getAxisOrientation(col);
		
		StringBuffer rowString = new StringBuffer();
		StringBuffer colString = new StringBuffer();
		StringBuffer rowStringInvers = new StringBuffer();
		StringBuffer colStringInvers = new StringBuffer();
		String letter = null;
		
		boolean isNegative = false;
		for (Integer axisOrientation : axisOrientationRow) {
			if (axisOrientation != 0) {
				isNegative = axisOrientation < 0;
				letter = getOrientationLetter(axisOrientation, isNegative);
				rowString.append(letter);
				rowStringInvers.append(getOrientationLetter(axisOrientation, !isNegative));
			}
		}
		
		for (Integer axisOrientation : axisOrientationCol) {
			if (axisOrientation != 0) {
				isNegative = axisOrientation < 0;
				letter = getOrientationLetter(axisOrientation, isNegative);
				colString.append(letter);
				colStringInvers.append(getOrientationLetter(axisOrientation, !isNegative));
			}
		}
				
		// The order is top, right, bottom, left. The row direction sits on the right and the
		// column direction at the bottom, with their opposites on the left and top. Example: row
		// (1,0,0) and col (0,1,0) give {"A", "L", "P", "R"}. An oblique row (0.8,-0.6,0) gives
		// right "LA" and left "RP".
		return new String[]{colStringInvers.toString(), rowString.toString(), colString.toString(), rowStringInvers.toString()};
	}
	
	/**
	 * isInvers selects the negative direction, e.g. -AXIS_X gives "R". Any other code, including
	 * 0, gives a blank.
	 */
	private static String getOrientationLetter(int axisOrientation, boolean isInvers) {
		if (Math.abs(axisOrientation) == AXIS_X) {
			if (isInvers) {
				return "R";
			} else {
				return "L";
			}
		} else if (Math.abs(axisOrientation) == AXIS_Y) {
			if (isInvers) {
				return "A";
			} else {
				return "P";
			}
		} else if (Math.abs(axisOrientation) == AXIS_Z) {
			if (isInvers) {
				return "F";
			} else {
				return "H";
			}
		} else {
			return " ";
		}
	}

	
	/**
	 * Determines the principal componentes of the orientation. 
	 * @param orientation
	 * @return
	 */
	public static String getPrincipalComponentsString(String orientation[]) {
		StringBuffer principalComponentString = new StringBuffer();
		for (String string : orientation) {
			// Each element must be non-empty, otherwise charAt(0) throws
			// StringIndexOutOfBoundsException.
			principalComponentString.append(string.charAt(0));
		}
		return principalComponentString.toString();
	}
	
	/**
	 * Return the patient orientation. The first String is the top text,
	 * the second the right text, third the bottom text and the fourth is
	 * the left text.
	 * @param patOrient the string to parse ( CT2, Patient Orientation )
	 * @return string array with four elements
	 */
	public static String[] getPatientOrientationStringFromOrientationString(String patOrient) {
		String[] orienTokens = StringTool.createStringArray(patOrient, "\\");
		// Empty input returns a one-element array, not four entries.
		if (orienTokens.length == 0) {
			return new String[]{""};
		}
		String rightText = orienTokens[0];
		// A single-token input throws ArrayIndexOutOfBoundsException here. Example: "L\P" gives
		// {"A", "L", "P", "R"}.
		String bottomText = orienTokens[1];
		String topText = "";	
		String leftText = "";	
		String subOrientationString = "";

		// Top and left are built letter by letter as opposites, so they keep the same length as
		// bottom and right.
		for (int i = 0; i < bottomText.length(); i++) {
			subOrientationString = bottomText.substring(i, i+1);
			topText += getOrientationStringFromString(subOrientationString);
		}
		
		for (int i = 0; i < rightText.length(); i++) {
			subOrientationString = rightText.substring(i, i+1);
			leftText += getOrientationStringFromString(subOrientationString);
		}
		
		return new String[] { topText, rightText, bottomText, leftText };
	}
	
	/**
	 * Return the inverse orientation String
	 * @param orientationText the string to parse ( CT2, Patient Orientation )
	 * @return returns the inverse orientationText
	 */
	private static String getOrientationStringFromString(String orientationText) {
		String inverseOrientationText;
		if (orientationText.equals("A")) {
			inverseOrientationText = "P";
		} else if (orientationText.equals("P")) {
			inverseOrientationText = "A";
		} else if (orientationText.equals("L")) {
			inverseOrientationText = "R";
		} else if (orientationText.equals("R")) {
			inverseOrientationText = "L";
		} else if (orientationText.equals("H")) {
			inverseOrientationText = "F";
		} else if (orientationText.equals("F")) {
			inverseOrientationText = "H";
		} else
			inverseOrientationText = " ";  // for missing settings

		return inverseOrientationText;
	}	

	/**
	 * Returns the string that would be the result of trblString string when
	 * rotated by rot degrees clockwise and optionally flipped horizontally.
	 * @param trblString must be an orientation string like "HPFL"
	 * @param rotation can be 0, 90, 180 or 270
	 * @param hflip horizontal flip or not
	 */
	public static String getRotatedOrFlippedOrientationString(
			String trblString, int rotation, boolean hflip) {

		String result = null;

		// A null input yields four blanks, one per side.
		if (trblString == null) {
			return "    ";
		}
		
		if (rotation == 0) {
			result = trblString;
		} else if (rotation == 90) {
			// Every non-zero rotation and the flip need at least four characters. Example: "HPFL"
			// rotated by 90 becomes "LHPF", because the old left text moves to the top.
			result = trblString.substring(3, 4) + trblString.substring(0, 3);
		} else if (rotation == 180) {
			result = trblString.substring(2, 4) + trblString.substring(0, 2);
		} else if (rotation == 270) {
			result = trblString.substring(1, 4) + trblString.substring(0, 1);
		}
		
		// Any rotation other than 0, 90, 180 or 270 leaves the result null. The flip swaps right
		// and left and keeps top and bottom, e.g. "HPFL" becomes "HLFP".
		if (hflip && result != null)
			result = result.substring(0,1) + result.substring(3,4) + result.substring(2,3) + result.substring(1,2);

		return result;
	}
	
	/**
	 * Returns the string array that would be the result of trblString string when
	 * rotated by rot degrees clockwise and optionally flipped horizontally.
	 * @param orientationList must be an orientation string array like { "H", "P", "F", "L" }
	 * @param rotation can be 0, 90, 180 or 270
	 * @param hflip horizontal flip or not
	 */
	 public static String[] getRotatedOrFlippedOrientationString(
			 	String[] orientationList, int rotation, boolean hflip) {
		 
		String[] result = new String[4];

		if (orientationList == null) {
			return result;
		}
		
		if (rotation == 0) {
			// Rotation 0 returns the caller's own array, not a copy. A rotation outside the four
			// values returns four nulls, as does a null input.
			result = orientationList;
		} else if (rotation == 90) {
			result[0] = orientationList[3];
			result[1] = orientationList[0]; 
			result[2] = orientationList[1];
			result[3] = orientationList[2];
		} else if (rotation == 180) {
			result[0] = orientationList[2];
			result[1] = orientationList[3];
			result[2] = orientationList[0];
			result[3] = orientationList[1];
		} else if (rotation == 270) {
			result[0] = orientationList[1];
			result[1] = orientationList[2];
			result[2] = orientationList[3];
			result[3] = orientationList[0];
		}
		
		if (hflip) {
			// The flip builds a new array, so the array returned for rotation 0 is never modified.
			String[] tmpList = new String[4];
			tmpList[0] = result[0];
			tmpList[1] = result[3]; 
			tmpList[2] = result[2];
			tmpList[3] = result[1];
			
			result = tmpList;
		}

		return result;
	}

	/**
	 * Returns the axis orthogonal to both the row and column axes, ignoring sign. If the two do
	 * not name two different axes (e.g. a 0 or the same axis twice), the result is -1. A null
	 * argument throws NullPointerException on unboxing.
	 */
	public static Integer getSortAxis(Integer rowSorting, Integer colSorting) {
		if (isZOrder(rowSorting, colSorting)) {
			return AXIS_Z;
		}

		if (isXOrder(rowSorting, colSorting)) {
			return AXIS_X;
		}

		if (isYOrder(rowSorting, colSorting)) {
			return AXIS_Y;
		}

		return -1;
	}

	/**
	 * Determines if rowSorting and colSorting indicate the sorting along the y-orthogonol axis.
	 * @param rowSorting
	 * @param colSorting
	 * @return True if sorting is along the y-orthogonal axis. False if not.
	 */
	private static boolean isYOrder(Integer rowSorting, Integer colSorting) {
		return ((rowSorting == AXIS_X || rowSorting == AXIS_X * -1) && (colSorting == AXIS_Z || colSorting == AXIS_Z * -1)) 
				|| ((rowSorting == AXIS_Z || rowSorting == AXIS_Z * -1) && (colSorting == AXIS_X || colSorting == AXIS_X * -1));
	}

	/**
	 * Determines if rowSorting and colSorting indicate the sorting along the x-orthogonol axis.
	 * @param rowSorting
	 * @param colSorting
	 * @return True if sorting is along the x-orthogonal axis. False if not.
	 */
	private static boolean isXOrder(Integer rowSorting, Integer colSorting) {
		return ((rowSorting == AXIS_Y || rowSorting == AXIS_Y * -1) && (colSorting == AXIS_Z || colSorting == AXIS_Z * -1)) 
				|| ((rowSorting == AXIS_Z || rowSorting == AXIS_Z * -1) && (colSorting == AXIS_Y || colSorting == AXIS_Y * -1));
	}

	/**
	 * Determines if rowSorting and colSorting indicate the sorting along the z-orthogonol axis.
	 * @param rowSorting
	 * @param colSorting
	 * @return True if sorting is along the z-orthogonal axis. False if not.
	 */
	private static boolean isZOrder(Integer rowSorting, Integer colSorting) {
		return ((rowSorting == AXIS_X || rowSorting == AXIS_X * -1) && (colSorting == AXIS_Y || colSorting == AXIS_Y * -1)) 
				|| ((rowSorting == AXIS_Y || rowSorting == AXIS_Y * -1) && (colSorting == AXIS_X || colSorting == AXIS_X * -1));
	}
	
	/**
	 * Calculates the image orientation row and column vector out of image orientation value and image plane module (pixel spacing).
	 * @param dicomObject with valid values of image orientation patient and pixel spacing
	 * @return Vector3d[0] = row vector, Vector3d[1] = col vector, or null if input values for calculation are invalid.
	 * @throws IllegalArgumentException when inputs are invalid
	 * @throws InvalidDataException 
	 */
	public static Vector3d[] calculateImageOrientationVectors(
			DicomObject dicomObject) throws IllegalArgumentException, InvalidDataException {
		return calculateImageOrientationVectors(dicomObject, false);
	}

	/**
	 * Calculates the image orientation row and column vector out of image orientation value and image plane module (pixel spacing).
	 * @param dicomObject with valid values of image orientation patient, and pixel spacing (optional)
	 * @param isAllowIgnorePatientOrientationCalculation, if set to true, value for image orientation patient can be empty or 0,
	 * if no pixel spacing announced, the length of both orientation vector is 1
	 * @return Vector3d[0] = row vector, Vector3d[1] = col vector, or null if input values for calculation are invalid.
	 * @throws InvalidDataException 
	 */
	public static Vector3d[] calculateImageOrientationVectors(
			DicomObject dicomObject, boolean isAllowIgnorePatientOrientationCalculation) throws InvalidDataException {
		
		ImagePlaneModule imagePlaneModule = dicomObject.getImagePlaneModule();
		double[] imageOrientation = null;
		try {
			imageOrientation = dicomObject.getImagePlaneModule().getImageOrientation();
		} catch (InvalidDataException e) {
			logger.debug(e.getMessage());
			return null;
		} catch (NullPointerException e) {
			return null;
		}
		
		if (imageOrientation == null || imageOrientation.length < 6) {
			logger.info("calculateImageOrientationVectors: The paramter to ignore Patient Orientation is {}, the image orientation is null or empty." , isAllowIgnorePatientOrientationCalculation);
			return null;
		}
				
		Vector3d orientationRow = new Vector3d(imageOrientation[0], imageOrientation[1], imageOrientation[2]);
		// After scaling, the row length equals the pixel spacing in X and the column length the
		// spacing in Y. Without pixel spacing both lengths are 1. Example: spacing 0.5 gives a row
		// vector of length 0.5.
		orientationRow.normalize();
		if (imagePlaneModule.existsPixelSpacing()) {
			orientationRow.scale(imagePlaneModule.getPixelSpacingX());
		}
		// A zero orientation vector normalizes to NaN. A pixel spacing of 0 gives a length below
		// the threshold. Both cases yield null.
		if (Double.isNaN(orientationRow.length()) || orientationRow.length() < THRESHOLD_LENGTH) {
			logger.debug("Could not retrieve image plane orientation (row), probably \"Image Orientation Patient (0020,0037)\" is invalid.\nCan't create a valid MPR from this dataset.");
			return null;
		}

		Vector3d orientationCol = new Vector3d(imageOrientation[3], imageOrientation[4], imageOrientation[5]);
		orientationCol.normalize();
		if (imagePlaneModule.existsPixelSpacing()) {
			orientationCol.scale(imagePlaneModule.getPixelSpacingY());
		}
		if (Double.isNaN(orientationCol.length()) || orientationCol.length() < THRESHOLD_LENGTH) {
			logger.debug("Could not retrieve image plane orientation (column), probably \"Image Orientation Patient (0020,0037)\" is invalid.\nCan't create a valid MPR from this dataset.");
			return null;
		}

		double angle = Math.toDegrees(orientationRow.angle(orientationCol));

		// A deviation of more than 0.05 degrees from a right angle is only logged. The vectors are
		// still returned.
		if ((angle < 89.95) || (angle > 90.05)) {
			logger.debug("Volume3dFactory::calculateVolumeOrientationRowCol() : Row = " + orientationRow+ ", Col = " + orientationCol + " which include angle of " + angle + " degree. Should be about 90 degree.");
			logger.info("Loaded series' row and column vectors are linearly dependent.\nThis means that each image plane is not a reactangle but a parallelogram.\nThe transversal axial reconstruction doesn't take this into account, please use the oblique reconstruction for a spatially correct image.\nThis is not a bug.");
		}

		return new Vector3d[] { orientationRow, orientationCol };
	}

	/**
	 * Calculates the image orientation row and column vector out of image orientation value and image plane module (pixel spacing) of the
	 * first dicom image in the provided source.
	 * @param source is used to calculate the orientation vectors
	 * @return Vector3d[0] = row vector, Vector3d[1] = col vector, or null if input values for calculation are invalid.
	 */
	public static Vector3d[] calculateImageOrientationVectors(ImageCollection source) {
		try {
			// Only the first image of the collection is used. The two listed exceptions are logged
			// and become null.
			return calculateImageOrientationVectors(source.first().dicomObj);
		} catch (InvalidDataException e) {
			logger.error(e, e);
		} catch (IllegalArgumentException e) {
			logger.error(e, e);
		}
		return null;
	}
	
	/**
	 * Returns the string array that would be the result of trblString string when
	 * rotated by rot degrees clockwise and optionally flipped horizontally.
	 * @param orientationList must be an orientation string array like { "H", "P", "F", "L" }
	 * @param rotation can be 0, 90, 180 or 270
	 * @param hflip horizontal flip or not
	 */
	 public static String[] getFreelyRotatedOrFlippedOrientationString(
			 	String[] orientationList, double freeAngle, int rotation, boolean hflip) {
		 
		String[] result = new String[4];
		
		// The discrete rotation and flip are applied first, then a quarter-turn chosen by
		// freeAngle.
		orientationList = getRotatedOrFlippedOrientationString(orientationList, rotation, hflip);
		
		// Angles are wrapped into the range 0 to 360. Example: -45 becomes 315 and acts like
		// rotation 270. NaN matches no branch and gives four nulls.
		double angle = freeAngle % 360.0 < 0 ? 360.0 + freeAngle % 360.0 : freeAngle % 360.0;
		if (angle >= 0.0 && angle < 90.0) {
			// This can be the caller's own array when rotation is 0 without flip.
			result = orientationList;
		} else if (angle >= 90.0 && angle < 180.0) {
			result[0] = orientationList[3];
			result[1] = orientationList[0]; 
			result[2] = orientationList[1];
			result[3] = orientationList[2];
		} else if (angle >= 180.0 && angle < 270.0) {
			result[0] = orientationList[2];
			result[1] = orientationList[3];
			result[2] = orientationList[0];
			result[3] = orientationList[1];
		} else if (angle >= 270) {
			result[0] = orientationList[1];
			result[1] = orientationList[2];
			result[2] = orientationList[3];
			result[3] = orientationList[0];
		}
		
		return result;
	}


}
