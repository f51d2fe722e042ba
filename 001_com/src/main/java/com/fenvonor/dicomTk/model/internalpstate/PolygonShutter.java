/*
 * Turns a polygon stored as flat coordinate pairs into a screen polygon on each call, mapping
 * every pair through the viewport and then the layout of the given image state. The result either
 * narrows the Graphics clip or is outlined in a color shared by all shutters and passed through
 * the palette brightness.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.tools.awt.Palette;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.geom.Point2D;

/**
 * A polygonal shutter.
 */
public class PolygonShutter {

    /**
     * Pairs of values, the first of each pair taken as column and the second as row; an odd length
     * fails on the last pair.
     */
    private double[] points;
    int[] xPoints = null;
    int[] yPoints = null;

    private static Color color = Color.RED;

    public void setPoints(double[] points) {
        this.points = points;
    }

    public void applyClip(Graphics g, com.fenvonor.dicomTk.imaging.VisibleImageState state) {

        Polygon poly = toPolygon(state);

        Graphics2D g2 = (Graphics2D) g;

        // Graphics2D.clip intersects with the current clip, so repeated calls only shrink it.
        g2.clip(poly);

    }

    public void draw2(Graphics g, com.fenvonor.dicomTk.imaging.VisibleImageState state) {

        Polygon poly = toPolygon(state);
        g.setColor(Palette.applyBrightness(color));

        ((Graphics2D) g).draw(poly);

    }

    private Polygon toPolygon(com.fenvonor.dicomTk.imaging.VisibleImageState state) {

        // col1|row1 , col2|row2 ....
        int l = points.length;
        int col = 0;
        int row = 1;

        double x2;
        double y2;
        int xS;
        int yS;

        com.fenvonor.dicomTk.imaging.geometry.PixelDataState vs = state.getViewport();

        // reuse conversion arrays
        if (xPoints == null || xPoints.length != l / 2) {
            xPoints = new int[l / 2];
            yPoints = new int[l / 2];
        }

        for (int i = 0; i < l; i += 2) {
            x2 = points[i + col];
            y2 = points[i + row];
            // Passes row then column, each shifted by half a pixel: the pair (10, 20) becomes
            // (19.5, 9.5).
            Point2D.Double tp2 = vs.screenToImage(y2 - 0.5, x2 - 0.5);
            Point2D.Double tp3 = state.getLayout().imageToScreen(vs, tp2);
            xS = (int) tp3.x;
            yS = (int) tp3.y;

            xPoints[i / 2] = xS;
            yPoints[i / 2] = yS;
        }
        Polygon poly = new Polygon(xPoints, yPoints, l / 2);
        return poly;
    }

    @Override
    public String toString() {
        return "PolygonShutter";
    }

    int[] getXPoints() {
        return xPoints;
    }

    int[] getYPoints() {
        return yPoints;
    }

    public static Color getColor() {
        return color;
    }

    public static void setColor(Color color) {
        PolygonShutter.color = color;
    }
}
