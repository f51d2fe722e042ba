/*
 * Static helpers for the 3D viewer. They pick the dominant axis of a direction, find the extreme
 * corner of an eight-vertex box along one axis, and map viewer constants to display labels. They
 * also build a text report on how three volume direction vectors relate to the world axes and to
 * each other, and map a 2D image point to world coordinates. The helpers share no state except the
 * logger, and they need no call order.
 */
package com.fenvonor.jiveX.viewer.components.viewer3d.utility;

import com.fenvonor.dicomTk.imaging.geometry.PixelData;
import com.fenvonor.jiveX.viewer.components.viewer3d.DynamicImageState;
import com.fenvonor.jiveX.viewer.components.viewer3d.HomVector;
import com.fenvonor.jiveX.viewer.components.viewer3d.HomogeneousVector;
import com.fenvonor.jiveX.viewer.components.viewer3d.MprRenderState;
import com.fenvonor.jiveX.viewer.components.viewer3d.Volume3dRendererState;
import com.fenvonor.jiveX.viewer.components.viewer3d.VolumeConfiguration;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.geom.Point2D;

import javax.vecmath.Vector3d;

public class ToolBox {

    /**
     * Shared by the geometry report and the world-coordinate conversion to log failures and notes.
     */
    private final static Logger logger = LoggerFactory.getInstance("jx.vb.viewer3d");

    /**
     * Converts to a Vector3d and delegates, so the same tie and exception rules apply.
     */
    public static int getPrincipalComponent(HomogeneousVector v) {
        return getPrincipalComponent(v.toVector3d());
    }

    // returns the axis constant of the dominant component: X = 33554432, Y = 67108864, Z = 134217728
    static public int getPrincipalComponent(Vector3d v) throws IllegalArgumentException {

        // Only magnitudes count, so (-5, 1, 2) and (5, 1, 2) both pick X.
        double argA = Math.abs(v.x);
        double argB = Math.abs(v.y);
        double argC = Math.abs(v.z);

        // A single winner is required. A tie for the largest magnitude, such as (3, 3, 1), or an
        // all-zero vector reaches no return and throws. A tie below the maximum, such as (1, 1,
        // 4), still returns Z.
        if (argA < argB) {
            if (argB < argC) {
                return 134217728;
            } else if (argB > argC) {
                return 67108864;
            }
        } else if (argA > argB) {
            if (argA < argC) {
                return 134217728;
            } else if (argA > argC) {
                return 33554432;
            }
        } else if (argA < argC) {
            return 134217728;
        }

        throw new IllegalArgumentException("ToolBox::getPrincipalComponent() : invalid argument : " + v);
    }

    // inAxis: 0 = x, 1 = y, 2 = z
    public static HomogeneousVector getMinMax(HomogeneousVector[] vertices, boolean returnMinimum, int inAxis) throws IllegalArgumentException {

        // homogenize all vertexes beforehands
        for (int i = 0; i < vertices.length; i++) {
            // Homogenizes each passed vertex in place, so the caller's vectors are changed even if
            // the method later throws.
            vertices[i].homogenize();
        }
        double minX, maxX, minY, maxY, minZ, maxZ;
        // Any axis outside 0 to 2 hits the default break and ends in the exception below.
        switch (inAxis) {
            case 0: {
                if (returnMinimum) {
                    // Only indices 0 to 7 feed the extreme, so the array needs at least eight
                    // vertices. A shorter array fails with an index error, and vertices past index
                    // 7 are never considered.
                    minX = Math.min(Math.min(Math.min(vertices[0].getRawX(), vertices[1].getRawX()), Math.min(vertices[2].getRawX(), vertices[3].getRawX())), Math.min(Math.min(vertices[4].getRawX(), vertices[5].getRawX()), Math.min(vertices[6].getRawX(), vertices[7].getRawX())));
                    // Returns the lowest-index vertex holding the extreme value. For x values 3,
                    // 1, 4, 1, ..., the minimum is 1 and vertices[1] is returned. A NaN coordinate
                    // makes the extreme NaN, which equals nothing, so the search falls through to
                    // the exception.
                    for (int i = 0; i < vertices.length; i++) {
                        if (vertices[i].getRawX() == minX) {
                            return vertices[i];
                        }

                    }
                } else {
                    maxX = Math.max(Math.max(Math.max(vertices[0].getRawX(), vertices[1].getRawX()), Math.max(vertices[2].getRawX(), vertices[3].getRawX())), Math.max(Math.max(vertices[4].getRawX(), vertices[5].getRawX()), Math.max(vertices[6].getRawX(), vertices[7].getRawX())));
                    for (int i = 0; i < vertices.length; i++) {
                        if (vertices[i].getRawX() == maxX) {
                            return vertices[i];
                        }

                    }
                }
                break;
            }
            case 1: {
                if (returnMinimum) {
                    minY = Math.min(Math.min(Math.min(vertices[0].getRawY(), vertices[1].getRawY()), Math.min(vertices[2].getRawY(), vertices[3].getRawY())), Math.min(Math.min(vertices[4].getRawY(), vertices[5].getRawY()), Math.min(vertices[6].getRawY(), vertices[7].getRawY())));
                    for (int i = 0; i < vertices.length; i++) {
                        if (vertices[i].getRawY() == minY) {
                            return vertices[i];
                        }

                    }
                } else {
                    maxY = Math.max(Math.max(Math.max(vertices[0].getRawY(), vertices[1].getRawY()), Math.max(vertices[2].getRawY(), vertices[3].getRawY())), Math.max(Math.max(vertices[4].getRawY(), vertices[5].getRawY()), Math.max(vertices[6].getRawY(), vertices[7].getRawY())));
                    for (int i = 0; i < vertices.length; i++) {
                        if (vertices[i].getRawY() == maxY) {
                            return vertices[i];
                        }

                    }
                }
                break;
            }
            case 2: {
                if (returnMinimum) {
                    minZ = Math.min(Math.min(Math.min(vertices[0].getRawZ(), vertices[1].getRawZ()), Math.min(vertices[2].getRawZ(), vertices[3].getRawZ())), Math.min(Math.min(vertices[4].getRawZ(), vertices[5].getRawZ()), Math.min(vertices[6].getRawZ(), vertices[7].getRawZ())));
                    for (int i = 0; i < vertices.length; i++) {
                        if (vertices[i].getRawZ() == minZ) {
                            return vertices[i];
                        }

                    }
                } else {
                    maxZ = Math.max(Math.max(Math.max(vertices[0].getRawZ(), vertices[1].getRawZ()), Math.max(vertices[2].getRawZ(), vertices[3].getRawZ())), Math.max(Math.max(vertices[4].getRawZ(), vertices[5].getRawZ()), Math.max(vertices[6].getRawZ(), vertices[7].getRawZ())));
                    for (int i = 0; i < vertices.length; i++) {
                        if (vertices[i].getRawZ() == maxZ) {
                            return vertices[i];
                        }

                    }
                }
                break;
            }
            default: {
                break;
            }
        }
        // Reached only for an invalid axis or when no vertex matches the extreme exactly.
        throw new IllegalArgumentException("ToolBox::getMinMax() : unable to get min/max due to internal error");
    }

    /**
     * Flat lookup from a viewer constant to a human-readable label. Any unlisted value yields an
     * empty string rather than an error.
     */
    public static String constantToString(int passedConstant) {

        switch (passedConstant) {

            case 0: {
                return "invalid";
            }
            case 24: {
                return "sagittal";
            }
            case 16: {
                return "coronal";
            }
            case 8: {
                return "transversal";
            }
            case 512: {
                return "XY";
            }
            case 1536: {
                return "YZ";
            }
            case 1024: {
                return "XZ";
            }
            case 40: {
                return "all mpr";
            }
            case 48: {
                return "all mpr vrt";
            }
            case 20971520: {
                return "coronal FH/HF";
            }
            case 25165824: {
                return "coronal RL/LR";
            }
            case 22: {
                return "oblique";
            }
            case 12582912: {
                return "sagittal FH/HF";
            }
            case 16777216: {
                return "sagittal AP/PA";
            }
            case 4194304: {
                return "transversal RL/LR";
            }
            case 8388608: {
                return "transversal AP/PA";
            }
            case 2048: {
                return "floor";
            }
            case 10240: {
                return "cubic";
            }
            case 8192: {
                return "linear";
            }
            case 6144: {
                return "nearest";
            }
            case 2: {
                return "AVG";
            }
            case 3: {
                return "MIN";
            }
            case 1: {
                return "MIP";
            }
            case 32768: {
                return "valid";
            }
            case 65536: {
                return "not valid";
            }
            case 524288: {
                return "integer arithmetics";
            }
            case 1048576: {
                return "float arithmetics";
            }
            case 131072: {
                return "high resolution";
            }
            case 262144: {
                return "medium resolution";
            }
            case 393216: {
                return "low resolution";
            }
            case 128: {
                return "byte";
            }
            case 64: {
                return "short";
            }
            case 192: {
                return "int";
            }
            default: {
                return "";
            }
        }
    }

    public static String printGeometryAnalysis(HomogeneousVector rowVector, HomogeneousVector colVector, HomogeneousVector depthVector) {
        // The report is built line by line with tab indentation. The first part comes from
        // VolumeConfiguration's own description.
        String result = "Volume Geometry Analysis\n";
        try {
            // If the constructor or any dot/angle call throws IllegalArgumentException, the catch
            // below discards the partial report. Other exceptions propagate.
            VolumeConfiguration vc = new VolumeConfiguration(rowVector, colVector, depthVector);

            result += vc.toString();

            result += "\tCollinearity with world axes\n";
            result += "\t  Row, X             : ";
            // A vector counts as collinear with a world axis only if none of its three axis dot
            // products falls strictly between 0.01 and 0.99. For example, row (0.707, 0.707, 0)
            // gives 0.707 against X and prints "no". A scaled vector such as (2, 0, 0) still
            // prints "yes", because 2 is at least 0.99.
            if (Math.abs(rowVector.dot(new HomogeneousVector(1.0f, 0.0f, 0.0f))) > 0.01 && Math.abs(rowVector.dot(new HomogeneousVector(1.0f, 0.0f, 0.0f))) < 0.99) {
                result += "no";
            } else if (Math.abs(rowVector.dot(new HomogeneousVector(0.0f, 1.0f, 0.0f))) > 0.01 && Math.abs(rowVector.dot(new HomogeneousVector(0.0f, 1.0f, 0.0f))) < 0.99) {
                result += "no";
            } else if (Math.abs(rowVector.dot(new HomogeneousVector(0.0f, 0.0f, 1.0f))) > 0.01 && Math.abs(rowVector.dot(new HomogeneousVector(0.0f, 0.0f, 1.0f))) < 0.99) {
                result += "no";
            } else {
                result += "yes";
            }
            result += "\n";
            result += "\t  Column, Y          : ";
            if (Math.abs(colVector.dot(new HomogeneousVector(1.0f, 0.0f, 0.0f))) > 0.01 && Math.abs(colVector.dot(new HomogeneousVector(1.0f, 0.0f, 0.0f))) < 0.99) {
                result += "no";
            } else if (Math.abs(colVector.dot(new HomogeneousVector(0.0f, 1.0f, 0.0f))) > 0.01 && Math.abs(colVector.dot(new HomogeneousVector(0.0f, 1.0f, 0.0f))) < 0.99) {
                result += "no";
            } else if (Math.abs(colVector.dot(new HomogeneousVector(0.0f, 0.0f, 1.0f))) > 0.01 && Math.abs(colVector.dot(new HomogeneousVector(0.0f, 0.0f, 1.0f))) < 0.99) {
                result += "no";
            } else {
                result += "yes";
            }
            result += "\n";
            result += "\t  Depth, Z           : ";
            if (Math.abs(depthVector.dot(new HomogeneousVector(1.0f, 0.0f, 0.0f))) > 0.01 && Math.abs(depthVector.dot(new HomogeneousVector(1.0f, 0.0f, 0.0f))) < 0.99) {
                result += "no";
            } else if (Math.abs(depthVector.dot(new HomogeneousVector(0.0f, 1.0f, 0.0f))) > 0.01 && Math.abs(depthVector.dot(new HomogeneousVector(0.0f, 1.0f, 0.0f))) < 0.99) {
                result += "no";
            } else if (Math.abs(depthVector.dot(new HomogeneousVector(0.0f, 0.0f, 1.0f))) > 0.01 && Math.abs(depthVector.dot(new HomogeneousVector(0.0f, 0.0f, 1.0f))) < 0.99) {
                result += "no";
            } else {
                result += "yes";
            }
            result += "\n";
            result += "\tPerpendicularity\n";

            result += "\t  Row/Col, X/Y       : ";
            // A dot product magnitude above 0.01 counts as not perpendicular. The angle from
            // angle2 is then passed through Math.toDegrees for display.
            if (Math.abs(rowVector.dot(colVector)) > 0.01) {
                result += "no, angle = " + Math.toDegrees(rowVector.angle2(colVector)) + " degrees";
            } else {
                result += "yes";
            }
            result += "\n";
            result += "\t  Row/Dep, X/Z       : ";
            if (Math.abs(rowVector.dot(depthVector)) > 0.01) {
                result += "no, angle = " + Math.toDegrees(rowVector.angle2(depthVector)) + " degrees";
                // Only the row/depth pair adds a log entry besides the report text.
                logger.info("That means that coronal images are not a rectangle as showed in axial reconstructions!");
            } else {
                result += "yes";
            }
            result += "\n";
            result += "\t  Col/Dep, Y/Z       : ";
            if (Math.abs(colVector.dot(depthVector)) > 0.01) {
                result += "no, angle = " + Math.toDegrees(colVector.angle2(depthVector)) + " degrees";
            } else {
                result += "yes";
            }
            result += "\n";
        } catch (IllegalArgumentException e) {
            logger.error("ToolBox::printGeometryAnalysis() : unable to complete analysis due to internal error: " + e);
            // Callers get an empty string instead of a partial report when the analysis fails.
            return "";
        }
        return result;
    }

    /**
     * Returns one of three things. If the model is not loaded, it returns a freshly constructed
     * HomVector left untouched. If the image position cannot be wrapped, it returns null.
     * Otherwise it returns a vector set from the image position plus the row and column offsets.
     */
    public static HomVector toWorldCoordinates(Point2D.Double p, PixelData model) {
        HomVector result = new HomVector();
        if (true == model.isLoaded()) { // if data is not loaded, no transformation to image coordinates is possible
            // translate point to camera coordinate system
            MprRenderState modelSettings = (MprRenderState) model;
            DynamicImageState modelDataState = modelSettings.getSettings();                 // we want to get access to the image state
            Volume3dRendererState modelRenderState = modelDataState.getRenderState();
            HomVector worldCoords;

            try {
                worldCoords = new HomVector(modelDataState.getImagePosition());
            } catch (IllegalArgumentException e) {
                logger.error("ToolBox::toWorldsCoordinates() : failed to convert point " + p + " to world coordinates because of exception: " + e);
                return null;
            }

            // add offset along row
            HomVector rowOffset = new HomVector(modelRenderState.getRenderOrientationRow());
            // The pixel coordinate is floored, not truncated, before scaling the row direction. An
            // x of 3.7 uses 3, while -0.5 uses -1, so negative points move a whole pixel outward.
            rowOffset.scaleWeightDown((int) Math.floor(p.x));
            worldCoords.add(rowOffset);
            // add offset along column
            HomVector colOffset = new HomVector(modelRenderState.getRenderOrientationCol());
            // The same flooring is applied to y for the column direction. Both offsets are then
            // added to the image position.
            colOffset.scaleWeightDown((int) Math.floor(p.y));
            worldCoords.add(colOffset);

            result.set(worldCoords);
        }
        return result;
    }
}
