package com.fenvonor.dicomTk.model.internalpstate;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;

/**
 * CircularShutter draws a circular shutter by applying a clip to the Graphics object passed.
 */
public class CircularShutter {

    /**
     * setCircle sets these in image coordinates; applyClip keeps the transformed device point
     * apart, in deviceX and deviceY.
     */
    private double centerX;
    private double centerY;
    private double radius;
    private double deviceX;
    private double deviceY;

    private int clipX;
    private int clipY;
    int diameter;

    public CircularShutter() {
    }

    public void setCircle(double x, double y, double r) {
        centerX = x;
        centerY = y;
        radius = r;
        deviceX = x;
        deviceY = y;
    }

    public void applyClip(Graphics g, VisibleImageState state) {
        PixelDataState imageInfo = state.getImageInfo();
        DisplayAreaState context = state.getImageModel().getDragContext();

        double scaleRatio = context.getScaleRatio();
        // Example: radius 10, scale ratio 2 and pixel spacing 0.5 give 10, so diameter is 20.
        double dicomRadius = radius * scaleRatio * imageInfo.getPixelSpacingX();
        diameter = (int) Math.round(dicomRadius * 2);

        Point2D.Double shutterCenter = context.transformPoint(imageInfo
              , imageInfo.toImagePoint(centerX - .5, centerY - .5));
            // Locate the image coordinate of the center, decremented by 1/2 pixel.
            // transformPoint converts it to Java 2D coordinates.

        deviceX = shutterCenter.x;
        deviceY = shutterCenter.y;
        clipX = (int) (deviceX - dicomRadius);
        clipY = (int) (deviceY - dicomRadius);

        // The circle is inset by one pixel on each side, so diameter 20 gives an 18-wide circle. A
        // diameter below 3 gives a non-positive size and an empty clip.
        Ellipse2D.Float circle = new Ellipse2D.Float(clipX + 1
          , clipY + 1
          , diameter - 2
          , diameter - 2);

        Graphics2D graphic = (Graphics2D) g;
        // This intersects with any existing clip rather than replacing it.
        graphic.clip(circle);
    }

    @Override
    public String toString() {
        return "CircularShutter";
    }

    Point getCenter() {
        return new Point((int) deviceX, (int) deviceY);
    }

    /**
     * Zero until applyClip has run.
     */
    int getDiameter() {
        return this.diameter;
    }
}
