/*
 * A locator that adds drag rotation to ImageLocatorComponent for an OrientationOverlay, painted by
 * FilteredScoutLineUI. A left-button drag turns horizontal or vertical mouse motion into Z or X
 * rotation angles. It writes the combined matrix to the overlay and repaints. execute(), from
 * Task, removes every mouse listener and so ends all mouse interaction on the component.
 */
package com.fenvonor.rendering.overlays.components.cornercomponents;

import com.fenvonor.rendering.overlays.annotation.OrientationOverlay;
import com.fenvonor.rendering.overlays.ui.FilteredScoutLineUI;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.util.Task;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.SwingUtilities;
import javax.vecmath.Matrix4d;

public class TomoPositionLocatorComponent extends ImageLocatorComponent implements Task
{
    private class RotationDragListener extends MouseAdapter
    {
        /**
         * Angles are in degrees. X rotation starts at 90 and Z rotation at 0.
         */
        private static final double DEFAULT_ROTATION_X = 90.0d;

        private static final double DEFAULT_ROTATION_Z = 0.0d;

        /**
         * Maximum distance, in degrees, that an angle may move from its default.
         */
        private static final int ANGLE_TOLERANCE = 30;

        private TomoPositionLocatorComponent owner;

        /**
         * Set on press; mouseDragged assumes a press has already recorded it.
         */
        private Point lastPoint = null;

        private double rotationX = DEFAULT_ROTATION_X;

        private double rotationZ = DEFAULT_ROTATION_Z;

        private RotationDragListener(TomoPositionLocatorComponent owner)
        {
            this.owner = owner;
        }

        @Override
        public void mousePressed(MouseEvent e)
        {
            this.lastPoint = new Point(e.getPoint());
        }

        private boolean isHorizontalDominant(int dX, int dY)
        {
            return Math.abs(dX) > Math.abs(dY);
        }

        private boolean isVerticalDominant(int dX, int dY)
        {
            return Math.abs(dY) > Math.abs(dX);
        }

        /**
         * Tests the Z angle that would result from this step, at half a degree per pixel. Example:
         * rotationZ 25 and dX -20 give 25 + 10 = 35, which is not below 30, so the step is
         * refused.
         */
        private boolean isNearZeroAngle(int dX)
        {
            return Math.abs((this.rotationZ - (dX * 0.5d) - DEFAULT_ROTATION_Z)) < ANGLE_TOLERANCE;
        }

        /**
         * Same test for the X angle around 90: rotationX 110 and dY -30 give 125, an offset of 35,
         * so the step is refused.
         */
        private boolean isNearRightAngle(int dY)
        {
            return Math.abs((this.rotationX - (dY * 0.5d) - DEFAULT_ROTATION_X)) < ANGLE_TOLERANCE;
        }

        @Override
        public void mouseDragged(MouseEvent event)
        {
            if (SwingUtilities.isLeftMouseButton(event))
            {
                Point p = new Point(event.getPoint());
                int dX = p.x - this.lastPoint.x;
                int dY = p.y - this.lastPoint.y;

                // One axis at most per event: the dominant direction wins, and equal deltas rotate
                // nothing. Dragging right or down lowers the angle.
                if (isHorizontalDominant(dX, dY) && isNearZeroAngle(dX))
                {
                    this.rotationZ -= (dX * 0.5d);
                }
                else if (isVerticalDominant(dX, dY) && isNearRightAngle(dY))
                {
                    this.rotationX -= (dY * 0.5d);
                }

                // The matrix is identity × Rz × Rx, so under vecmath's column-vector convention X
                // rotation applies to points first, then Z. The angles are converted from degrees
                // to radians.
                Matrix4d mZ = new Matrix4d();
                mZ.rotZ(this.rotationZ / 180.0 * Math.PI);
                Matrix4d mX = new Matrix4d();
                mX.rotX(this.rotationX / 180.0 * Math.PI);

                Matrix4d matrix = new Matrix4d();
                matrix.setIdentity();
                matrix.mul(mZ);
                matrix.mul(mX);

                ((OrientationOverlay)this.owner.getModel()).setOrientationMatrix(matrix);
                this.owner.repaint();
            }

            // Updated for every drag event, including non-left ones, so each delta measures motion
            // since the previous event rather than since the press.
            this.lastPoint = new Point(event.getPoint());
        }

    }

    public TomoPositionLocatorComponent(OrientationOverlay init)
    {
        super(init);
        this.ui = new FilteredScoutLineUI();
        RotationDragListener listener = new RotationDragListener(this);
        addMouseListener(listener);
        addMouseMotionListener(listener);
        ComponentNames.nameComponent((Component)this, "TomoSymbolicPositionLocator");
    }

    @Override
    public void execute()
    {
        // Removes all listeners, including any not added by this class.
        for (MouseListener l : getMouseListeners())
        {
            removeMouseListener(l);
        }

        for (MouseMotionListener m : getMouseMotionListeners())
        {
            removeMouseMotionListener(m);
        }

    }
}
