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
     * Y and Z are doubled from X so the three magnitudes differ. The sign of a code carries the
     * direction along its axis.
     */
    public static final int AXIS_X_CODE = 33554432;
    public static final int AXIS_Y_CODE = AXIS_X_CODE * 2;
    public static final int AXIS_Z_CODE = AXIS_Y_CODE * 2;

    private static Logger LOG = LoggerFactory.getInstance(PatientOrientationUtilities.class
            .getSimpleName());

    /**
     * About 0.196, compared against the components of a unit vector rather than an angle. A unit
     * vector (0.98, 0.1, 0.17) keeps only its X code, and Y and Z become 0.
     */
    private static final double ANGLE_THRESHOLD = Math.PI / (double) (8 * 2);

    private static final float LENGTH_EPSILON = 1.0E-4f;

    public static ArrayList<Integer> getOrientationCodes(Vector3d vector) {
        int xcode = AXIS_X_CODE;
        int ycode = AXIS_Y_CODE;
        int zcode = AXIS_Z_CODE;
        ArrayList<Integer> codes = new ArrayList<>();
        
        // Normalizes the caller's vector in place. A zero vector turns into NaN components, every
        // comparison below is then false, and the result is an empty list.
        vector.normalize();
        
        // we want to know which is the dominant axis of the vector;
        // components below the threshold get no axis code
        if (Math.abs(vector.x) < ANGLE_THRESHOLD) {
            xcode = 0;
        } else if (vector.x < 0.0) {
            xcode *= -1;
        }
    
        if (Math.abs(vector.y) < ANGLE_THRESHOLD) {
            ycode = 0;
        } else if (vector.y < 0.0) {
            ycode *= -1;
        }
    
        if (Math.abs(vector.z) < ANGLE_THRESHOLD) {
            zcode = 0;
        } else if (vector.z < 0.0) {
            zcode *= -1;
        }
        
        // Codes come out sorted by descending component magnitude, zeros included, so the first
        // entry is the dominant axis. On a tie the earlier test wins, and in the inner tests the
        // later axis goes first: |y| == |z| puts z before y.
        double max = Math.max(Math.max(Math.abs(vector.x), Math.abs(vector.y)), Math.abs(vector.z));
        
        if (max == Math.abs(vector.x)) {
            codes.add(xcode);
            if (Math.abs(vector.y) > Math.abs(vector.z)) {
                codes.add(ycode);
                codes.add(zcode);
            } else {
                codes.add(zcode);
                codes.add(ycode);
            }
        } else if (max == Math.abs(vector.y)) {
            codes.add(ycode);
            if (Math.abs(vector.x) > Math.abs(vector.z)) {
                codes.add(xcode);
                codes.add(zcode);
            } else {
                codes.add(zcode);
                codes.add(xcode);
            }
        } else if (max == Math.abs(vector.z)) {
            codes.add(zcode);
            if (Math.abs(vector.x) > Math.abs(vector.y)) {
                codes.add(xcode);
                codes.add(ycode);
            } else {
                codes.add(ycode);
                codes.add(xcode);
            }
        }
        
        return codes;
    }
    
    /**
     * Return an array of {@link String} composed by {right column orientation, top row
     * orientation, left column orientation, bottom row orientation}
     * 
     * @return an array of {@link String} with column right, row top, column left, row bottom
     *         orientation values
     */
    public static String[] getOrientationLabels(Vector3d rowvector, Vector3d colvector) 
                                                                  throws IllegalArgumentException {
        
        
        // Both input vectors are normalized in place by getOrientationCodes.
        ArrayList<Integer> rowCodes = getOrientationCodes(rowvector);
        ArrayList<Integer> colCodes = getOrientationCodes(colvector);
        
        // we use buffers to join the labels and produce the 
        // effective orientation labels
        StringBuffer rowTopBuffer = new StringBuffer();
        StringBuffer rowBottomBuffer = new StringBuffer();
        StringBuffer colLeftBuffer = new StringBuffer();
        StringBuffer colRightBuffer = new StringBuffer();
        
        // Negative codes give R, A or F for top and left, and positive codes give L, P or H.
        // Example: row (1,0,0) and column (0,1,0) give {"A", "L", "P", "R"}. A zero vector yields
        // empty strings.
        for (Integer code : rowCodes) {
            if (code == 0) {
                continue;
            }
            // getting labels from the orientation codes and
            // append to the top row buffer
            boolean isNegative = code < 0;
            rowTopBuffer.append(getAxisLabel(code, isNegative));
            // and to the bottom buffer the opposite
            // direction code
            rowBottomBuffer.append(getAxisLabel(code, !isNegative));
        }
        
        for (Integer code : colCodes) {
            if (code == 0) {
                continue;
            }
            // getting labels from the orientation codes and 
            // append to the left col buffer
            boolean isNegative = code < 0;
            colLeftBuffer.append(getAxisLabel(code, isNegative));
            // and to the right buffer the opposite
            // direction code
            colRightBuffer.append(getAxisLabel(code, !isNegative));
        }
        
        // Slot order is right, top, left, bottom. invertOrientationString returns the same layout.
        return new String[] {colRightBuffer.toString(), rowTopBuffer.toString(),
                colLeftBuffer.toString(), rowBottomBuffer.toString()};
    }

    private static String getAxisLabel(int code, boolean isNegative) {
        
        if (Math.abs(code) == AXIS_X_CODE) {
            return isNegative ? "R" : "L";
        }
        
        if (Math.abs(code) == AXIS_Y_CODE) {
            return isNegative ? "A" : "P";
        }
        
        if (Math.abs(code) == AXIS_Z_CODE) {
            return isNegative ? "F" : "H";
        }
        
        return " ";
    }
    
    /**
     * Joins the first letters of a label composition (AF => 2 strings: A,F => AF)
     * @param labels
     * @return The joined first letter of a 2 item label.
     */
    public static String joinFirstLetters(String[] labels) {
        StringBuffer buffer = new StringBuffer();
        for (String label : labels) {
            // Each label must be non-empty. An empty string, as produced for a zero vector, throws
            // StringIndexOutOfBoundsException.
            buffer.append(label.charAt(0));
        }
        return buffer.toString();
    }
    
    /**
     * 
     * @param orientation row and column orientation separated by a backslash
     * 
     * @return <p> String Array with: [inverted column] [row] [column] [inverted row] </p>
     */
    public static String[] invertOrientationString(String orientation) {

        // Split to row[0] & col[1]
        String[] labels = StringTool.createStringArray(orientation, "\\");

        // Apart from an empty split, both a row and a column part are required.
        if (labels.length == 0)
            return new String[] {""};

        String tempRow, tempCol;
        tempRow = labels[0];
        tempCol = labels[1];

        // The inverted column
        String InvertedCol = "";
        String current = "";
        String currentInverted = "";
        // Letters other than A, P, L, R, H and F map to a space, so each inverted label keeps the
        // length of its source. Example: "L\P" gives {"A", "L", "P", "R"}.
        for (int i = 0; i < tempCol.length(); i++) {
            current = tempCol.substring(i, i + 1);
            currentInverted = getOppositeLabel(current);
            InvertedCol += currentInverted;
        }

        // The new Row[3]
        String InvertedRow = "";
        current = "";
        currentInverted = "";
        for (int i = 0; i < tempRow.length(); i++) {
            current = tempRow.substring(i, i + 1);
            currentInverted = getOppositeLabel(current);
            InvertedRow += currentInverted;
        }

        String[] ret = new String[] {InvertedCol, tempRow, tempCol, InvertedRow};
        return ret;

    }

    private static String getOppositeLabel(String current) {
        String currentInverted;
        if (current.equals("A"))
            currentInverted = "P";
        else if (current.equals("P"))
            currentInverted = "A";
        else if (current.equals("L"))
            currentInverted = "R";
        else if (current.equals("R"))
            currentInverted = "L";
        else if (current.equals("H"))
            currentInverted = "F";
        else if (current.equals("F"))
            currentInverted = "H";
        else
            currentInverted = " ";
        return currentInverted;
    }

    /**
     * Expects one character per slot. "ABCD" rotated by 90 gives "DABC", by 180 "CDAB", by 270
     * "BCDA". Any other rotation returns null, and any non-zero rotation or a flip needs at least
     * four characters.
     */
    public static String rotateOrientation(final String orientation, int rotation, boolean flip) {
        if (orientation == null) {
            return "    ";
        }
        String result = null;
        if (rotation == 0) {
            result = orientation;
        } else if (rotation == 90) {
            result = orientation.substring(3, 4) + orientation.substring(0, 3);
        } else if (rotation == 180) {
            result = orientation.substring(2, 4) + orientation.substring(0, 2);
        } else if (rotation == 270) {
            result = orientation.substring(1, 4) + orientation.substring(0, 1);
        }
        if (flip && result != null) {
            // Flip keeps slots 0 and 2 and swaps 1 and 3, so "ABCD" becomes "ADCB".
            result = result.substring(0, 1) + result.substring(3, 4) + result.substring(2, 3) + result.substring(1, 2);
        }
        return result;
    }

    /*
     * The array rotation here correspond to cols of rotateOrientation.
     * Rotation must be multiple of 90 degrees.
     */
    public static String[] rotateOrientationArray(final String[] in, int rotation, boolean flip) {
        String[] out = new String[4];
        if (in == null) {
            return out;
        }
        if (rotation == 0) {
            // For 0 the input array itself is returned unless flip replaces it. A null input or an
            // unsupported rotation leaves four nulls.
            out = in;
        } else if (rotation == 90) {
            out[0] = in[3];
            out[1] = in[0];
            out[2] = in[1];
            out[3] = in[2];
        } else if (rotation == 180) {
            out[0] = in[2];
            out[1] = in[3];
            out[2] = in[0];
            out[3] = in[1];
        } else if (rotation == 270) {
            out[0] = in[1];
            out[1] = in[2];
            out[2] = in[3];
            out[3] = in[0];
        }
        if (flip) {
            String[] flipped = new String[4];
            flipped[0] = out[0];
            flipped[1] = out[3];
            flipped[2] = out[2];
            flipped[3] = out[1];
            out = flipped;
        }
        return out;
    }

    /**
     * 
     * @param left
     *            Axis code. One of +X, -X, +Y, -Y, +Z, -Z
     * @param top
     *            Axis code. One of +X, -X, +Y, -Y, +Z, -Z
     * @return the code of the axis normal to the plane spanned by both axes, or -1
     * 
     */
    public static Integer getPlaneCode(Integer left, Integer top) {
        // The result is always the positive code of the normal axis, whatever the signs of the
        // inputs. Equal axes, zero codes or any other values give -1.
        if (isXYPair(left, top)) {
            return AXIS_Z_CODE;
        }
        if (isYZPair(left, top)) {
            return AXIS_X_CODE;
        }
        if (isXZPair(left, top)) {
            return AXIS_Y_CODE;
        }
        return -1;
    }

    private static boolean isXZPair(Integer left, Integer top) {
        // The Integer is unboxed against an int here, so values are compared, not references. A
        // null argument throws NullPointerException.
        if (left == AXIS_X_CODE || left == -AXIS_X_CODE) {
            if (top == AXIS_Z_CODE || top == -AXIS_Z_CODE) {
                return true;
            }
        }
        if (left == AXIS_Z_CODE || left == -AXIS_Z_CODE) {
            if (top == AXIS_X_CODE || top == -AXIS_X_CODE) {
                return true;
            }
        }
        return false;
    }

    private static boolean isYZPair(Integer left, Integer top) {
        if (left == AXIS_Y_CODE || left == -AXIS_Y_CODE) {
            if (top == AXIS_Z_CODE || top == -AXIS_Z_CODE) {
                return true;
            }
        }
        if (left == AXIS_Z_CODE || left == -AXIS_Z_CODE) {
            if (top == AXIS_Y_CODE || top == -AXIS_Y_CODE) {
                return true;
            }
        }
        return false;
    }

    private static boolean isXYPair(Integer left, Integer top) {
        if (left == AXIS_X_CODE || left == -AXIS_X_CODE) {
            if (top == AXIS_Y_CODE || top == -AXIS_Y_CODE) {
                return true;
            }
        }
        if (left == AXIS_Y_CODE || left == -AXIS_Y_CODE) {
            if (top == AXIS_X_CODE || top == -AXIS_X_CODE) {
                return true;
            }
        }
        return false;
    }

    
    /**
     * It will use the {@link ImagePlaneModule} in order to retrieve the vector components and the
     * pixel spacing in 'X' and 'Y' to scale the vectors.
     * 
     * @param descriptor
     * @return an array of {@link Vector3d} with orientation vector and scaled by
     *         pixel spacing in 'X' and 'Y' / or null if the orientation can't be retrieved.
     */
    public static Vector3d[] calculateImageOrientationVectors(DicomObject descriptor)
                    throws IllegalArgumentException, InvalidDataException {
        
        return calculateImageOrientationVectors(descriptor, false);
    }
    
    /**
     * It will use the {@link ImagePlaneModule} in order to retrieve the vector components and the
     * pixel spacing in 'X' and 'Y' to scale the vectors.
     * 
     * @param descriptor
     * @param ignorePatientOrientation if set, a missing or incomplete image orientation is
     *            logged and null is returned
     * @return an array of {@link Vector3d} with orientation vector and scaled by
     *         pixel spacing in 'X' and 'Y' / or null if the orientation can't be retrieved.
     */
    public static Vector3d[] calculateImageOrientationVectors(DicomObject descriptor,
                                                                boolean ignorePatientOrientation)
                    throws InvalidDataException {

        double[] iopData = null;
        // A null descriptor throws here. A null module is caught below as a NullPointerException
        // and returns null.
        ImagePlaneModule imageplaneModule = descriptor.getImagePlaneModule();
        
        try {
            iopData = descriptor.getImagePlaneModule().getImageOrientation();
        } catch (InvalidDataException e) {
            LOG.debug(e.getMessage());
            return null;
        } catch (NullPointerException ne) {
            return null;
        }

        // iopData must hold at least six values for the index access below.
        if (iopData == null || iopData.length < 6) {
            LOG.info("calculateImageOrientationVectors: The paramter to ignore Patient Orientation is {}, the image orientation is null or empty.",
                    ignorePatientOrientation);
            return null;
        }
        
        Vector3d rowvector = new Vector3d(iopData[0], iopData[1], iopData[2]);
        rowvector.normalize();
        // Normalizing first makes the length equal to the pixel spacing, or 1 when the spacing is
        // not valid. Example: (2,0,0) with an X spacing of 0.5 becomes (0.5,0,0).
        if (imageplaneModule.hasValidPixelSpacing()) {
            rowvector.scale(imageplaneModule.getPixelSpacingX());
        }
        // In case of zero rowvector.length( => Double.NaN)
        if (Double.isNaN(rowvector.length()) || rowvector.length() < LENGTH_EPSILON) {
            LOG.debug("Could not retrieve image plane orientation (row), probably \"Image Orientation Patient (0020,0037)\" is invalid.\nCan't create a valid MPR from this dataset.");
            return null;
        }

        Vector3d colvector = new Vector3d(iopData[3], iopData[4], iopData[5]);
        colvector.normalize();
        if (imageplaneModule.hasValidPixelSpacing()) {
            colvector.scale(imageplaneModule.getPixelSpacingY());
        }
        // In case of zero colVector.length( => Double.NaN)
        if (Double.isNaN(colvector.length()) || colvector.length() < LENGTH_EPSILON) {
            LOG.debug("Could not retrieve image plane orientation (column), probably \"Image Orientation Patient (0020,0037)\" is invalid.\nCan't create a valid MPR from this dataset.");
            return null;
        }
        // Check orientation vectors
        double angle = Math.toDegrees(rowvector.angle(colvector));
        // Scaling does not change the angle. Outside the 0.05 degree band this only logs, and the
        // vectors are still returned.
        if ((angle < 89.95) || (angle > 90.05)) {
            LOG.debug("Volume3dFactory::calculateVolumeOrientationRowCol() : Row = " + rowvector +
                            ", Col = " + colvector + " which include angle of " + angle +
                            " degree. Should be about 90 degree.");
            LOG.info("Loaded series' row and column vectors are linearly dependent.\nThis means that each image plane is not a reactangle but a parallelogram.\nThe transversal axial reconstruction doesn't take this into account, please use the oblique reconstruction for a spatially correct image.\nThis is not a bug.");
        }
        return new Vector3d[] {rowvector, colvector};
    }

    public static Vector3d[] getOrientationVectors(ImageCollection collection) {
        try {
            // Uses the overload without the ignore flag and looks only at the first image.
            // Exceptions are logged and yield null.
            return calculateImageOrientationVectors(collection.first().dicomObject);
        } catch (InvalidDataException e) {
            LOG.error(e, e);
        } catch (IllegalArgumentException e) {
            LOG.error(e, e);
        }
        return null;
    }
    

    // This Method calculates the orientation of an image after rotating with a given angle
    // The given angle must be in degrees, negative angles are counted from 360
    public static String[] rotateOrientationByAngle(final String[] realImageOrientation, double angle,
                    int rotation, boolean flip) {

        String[] rotatedImageOrientation = new String[4];
        String[] inputReal = rotateOrientationArray(realImageOrientation, rotation, flip);
        // Angles are wrapped into the range 0 to 360, so -90 becomes 270 and 400 is treated like
        // 40. NaN matches no branch and returns four nulls.
        double tempAngle = (angle % 360 < 0) ? 360 + angle % 360 : angle % 360;


        // The angle is snapped down to a quarter turn: 45 keeps the layout, and 135 shifts it like
        // a 90 rotation. The shifts match rotateOrientationArray and are applied after its
        // rotation and flip.
        if(tempAngle>=0 && tempAngle<90){
            
            // This may be the caller's array itself when rotation is 0 and flip is false.
            rotatedImageOrientation = inputReal;
            return rotatedImageOrientation;

        } else if (tempAngle>=90 && tempAngle<180) {
            
            rotatedImageOrientation[0] = inputReal[3];
            rotatedImageOrientation[1] = inputReal[0];
            rotatedImageOrientation[2] = inputReal[1];
            rotatedImageOrientation[3] = inputReal[2];
            return rotatedImageOrientation;
            
        } else if (tempAngle>=180 && tempAngle<270) {

            rotatedImageOrientation[0] = inputReal[2];
            rotatedImageOrientation[1] = inputReal[3];
            rotatedImageOrientation[2] = inputReal[0];
            rotatedImageOrientation[3] = inputReal[1];
            return rotatedImageOrientation;

        } else if (tempAngle>=270) {

            rotatedImageOrientation[0] = inputReal[1];
            rotatedImageOrientation[1] = inputReal[2];
            rotatedImageOrientation[2] = inputReal[3];
            rotatedImageOrientation[3] = inputReal[0];
            return rotatedImageOrientation;

        }

        return rotatedImageOrientation;

    }
    
}
