/*
 * Holds the graphic type names of spatial coordinates as string constants; the private constructor
 * keeps the class from being instantiated.
 */
package com.fenvonor.dicomTk.sr;

/**
 * Graphic types of spatial coordinates
 *
 */
public class GraphicType {
    public static final String POINT = "POINT";
    public static final String MULTIPOINT = "MULTIPOINT";
    public static final String POLYLINE = "POLYLINE";
    public static final String CIRCLE = "CIRCLE";
    public static final String ELLIPSE = "ELLIPSE";
    public static final String POLYGON = "POLYGON";
    public static final String ELLIPSOID = "ELLIPSOID";
    private GraphicType(){}
}
