/*
 * Draws a yellow arrow outline over an image viewport at a stored mouse position given in image
 * coordinates. paint converts that position to screen coordinates through the viewport's image
 * state. It draws only while the marker refers to the image the viewport currently shows. One
 * MarkerShape is reused, and its translated points are overwritten on each paint.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.mouseposition;

import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.tools.lang.StringTool;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.Point2D;
import java.util.Objects;

import javax.swing.JComponent;

public class PolylineOverlay extends JComponent {
    private final ImageViewport viewport;
    private final transient MarkerShape shape;
    /**
     * Null until setMarker is called; setMarker only stores the marker, and the overlay shows it
     * on its next paint.
     */
    private transient MousePositionState marker = null;

    public PolylineOverlay(ImageViewport _viewport) {
        viewport = _viewport;
        shape = new MarkerShape();
    }

    public void setMarker(MousePositionState _marker) {
        marker = _marker;
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        if (shouldPaint()) {
            ImageState is = viewport.getModel().getImageState();
            PixelDataState pState = is.getPixelDataState();
            Point2D.Double pos = is.getDisplayArea().imageToScreen(pState, marker.getPosition());
            // The cast truncates the screen point, and the shape is offset so its local origin
            // lands there. The tip at (4,0) therefore sits 4 pixels to the right: a position of
            // (100.7, 50.2) puts the tip at (104, 50).
            shape.translate((int) pos.x, (int) pos.y);
            Color oldColor = g.getColor();
            g.setColor(Color.YELLOW);
            g.drawPolyline(shape.transformedX, shape.transformedY, shape.pointCount );
            // Restoring the color keeps later painting on this Graphics unaffected.
            g.setColor(oldColor);
        }
    }

    private boolean shouldPaint() {
        // The null check runs first, so the later calls on marker cannot hit a null.
        return Objects.nonNull(marker) && StringTool.isDefined(marker.getImageUid()) && viewport.hasImage() && marker.getImageUid().equals(viewport.getImage().getUid());
    }

    // outline of an arrow pointer
    private class MarkerShape {
        private final int[] xs;
        private final int[] ys;
        private final int[] transformedX;
        private final int[] transformedY;
        private final int pointCount = 8;
        private MarkerShape() {
            xs = new int[pointCount];
            ys = new int[pointCount];
            // The first and last points are equal, so the polyline closes the outline.
            xs[0] = 4;  ys[0] = 0;
            xs[1] = 4;  ys[1] = 26;
            xs[2] = 11; ys[2] = 20;
            xs[3] = 18; ys[3] = 31;
            xs[4] = 23; ys[4] = 29;
            xs[5] = 16; ys[5] = 16;
            xs[6] = 25; ys[6] = 16;
            xs[7] = 4;  ys[7] = 0;

            transformedX = new int[pointCount];
            transformedY = new int[pointCount];
        }

        private void translate(int _offX, int _offY) {
            for (int i = 0; i < pointCount; i++) {
                transformedX[i] = xs[i] + _offX;
                transformedY[i] = ys[i] + _offY;
            }
        }
    }
}
