/*
 * Turns mouse gestures on an oblique reference line's handles into rotation, moves and range
 * edits, then pushes the results to synchronized viewports and the reconstruction dialog.
 * mousePressed records how far the press is from the midpoint and which line end is nearer.
 * mouseDragged dispatches on the end handle's drag mode (120, 130) to change the range start or
 * end, and on the start handle's drag mode (100, 110, 140) to rotate, move the center or move all
 * views. mouseReleased commits with a final synchronizer update, an orientation sync or step
 * snapping. The radial and linear flags, fixed at construction, decide which modes drags and moves
 * act on.
 */
package com.fenvonor.jiveX.viewer.components.cutline;

import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.ToolBox2;
import com.fenvonor.jiveX.viewer.components.annotation.ViewerMouseTool;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.ReconstructionDialog;
import com.fenvonor.jiveX.viewer.components.util.CursorChangeListener;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import javax.swing.JComponent;
import javax.vecmath.Vector2d;

public class HandleMouseListener extends ViewerMouseTool
{

    private ObliqueReferenceLine owner;

    private HandleComponent component;

    private MainAccessor viewer;

    private CursorChangeListener cursor;

    /**
     * Distance from the line midpoint to the pointer, set on press and replaced after each range
     * drag step, so each step's delta covers only the movement since the previous event.
     */
    private double p;

    /**
     * Radial is on when the end handle is disabled, linear when the start handle is enabled; both
     * can be true, and only the constructor sets them.
     */
    boolean radial = false;

    boolean linear = false;

    public HandleMouseListener(ObliqueReferenceLine owner, JComponent component)
    {
        // The superclass gets the same workspace listener that is stored below as the cursor
        // target.
        super(owner.getSourceView().getViewingSection().getViewer().getViewport().getWorkspaceListener());

        this.component = (HandleComponent) component;

        this.owner = owner;
        this.viewer = getOwner().getSourceView().getViewingSection().getViewer();
        this.cursor = viewer.getViewport().getWorkspaceListener();

        this.radial = !getOwner().getEndHandle().isEnabled();
        this.linear = getOwner().getStartHandle().isEnabled();
    }

    @Override
    public void mouseDragged(MouseEvent e)
    {
        component.repaint();

        // Range resizing happens only in radial mode, and dragStart and dragEnd act only while the
        // handle is selected.
        if (radial)
        {
            if (getOwner().getRenderState().isSelected())
            {
                cursor.onCursorChanged(CursorFactory.getResizeCursor());
            }
            switch (getOwner().getEndHandle().getDragMode())
            {
                case 120:
                    dragStart(e.getPoint());
                    break;
                case 130:
                    dragEnd(e.getPoint());
                    break;
            }
        }

        if (linear)
        {
            switch (getOwner().getStartHandle().getDragMode())
            {
                // Mode 100 rotates toward the pointer and sends a live update (true) to the target
                // view's section.
                case 100:
                    updateCursor(e.getPoint().x, e.getPoint().y);
                    setAngleAt(e.getPoint());
                    applyRange(true, getOwner().getTargetView().getViewingSection());
                    break;
                case 110:
                    updateCursorAngle();
                    moveCenter(e.getPoint());
                    applyRange(true, getOwner().getTargetView().getViewingSection());
                    break;
                // Mode 140 moves all views and sends the live update to every neighbour of the
                // source view, not only to the target view.
                case 140:
                    cursor.onCursorChanged(CursorFactory.getMoveCursor());
                    moveHandle(e.getPoint());
                    for (ImageViewportModel n : CutlineViewportManager.getInstance().getNeighbours(
                            getOwner().getSourceView()))
                    {
                        applyRange(true, n.getViewingSection());
                    }

                    break;
            }
        }
        // Viewports refresh on every drag event, even when no flag or mode matched.
        ToolBox2.refreshViewports(viewer.getViewerContext());
    }

    @Override
    public void mouseMoved(MouseEvent e)
    {
        if (linear)
        {
            switch (getOwner().getStartHandle().getDragMode())
            {
                case 100:
                    updateCursor(e.getPoint().x, e.getPoint().y);
                    break;
                case 110:
                    updateCursorAngle();
                    break;
                case 140:
                    cursor.onCursorChanged(CursorFactory.getMoveCursor());
                    break;
            }
        }

        // Hovering only changes the cursor and leaves the geometry unchanged.
        if (radial && getOwner().getRenderState().isSelected())
        {
            switch (getOwner().getEndHandle().getDragMode())
            {
                case 120:
                    cursor.onCursorChanged(CursorFactory.getResizeCursor());
                    break;
                case 130:
                    cursor.onCursorChanged(CursorFactory.getResizeCursor());
                    break;
            }

        }
        component.repaint();

    }

    @Override
    public void mouseClicked(MouseEvent e)
    {

    }

    @Override
    public void mousePressed(MouseEvent e)
    {
        // Seeds p so that the first dragStart or dragEnd step measures from the press point.
        p = getOwner().getMidpoint().distance(e.getPoint());
        // Mode 0 marks the P1 end as grabbed and mode 1 the P2 end, with ties going to 1; angleOf
        // reverses its vector for mode 1.
        if (e.getPoint().distance(getOwner().getLine().getP1()) < e.getPoint().distance(getOwner().getLine().getP2()))
        {
            getOwner().setMode(0);
        }
        else
        {
            getOwner().setMode(1);
        }

        component.repaint();
        getOwner().setBusy(true);
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
        // Release acts on both handles' modes without checking radial or linear, and sends the
        // final update with false instead of the live true.
        switch (getOwner().getStartHandle().getDragMode())
        {
            case 100:
                applyRange(false, getOwner().getTargetView().getViewingSection());
                break;
            case 110:
                getOwner().syncObliqueOrientation(false);
                CutlineViewportManager.getInstance().setAllHighlighted(true);
                applyRange(false, getOwner().getTargetView().getViewingSection());
                break;
            case 140:
                getOwner().syncObliqueOrientation(false);
                CutlineViewportManager.getInstance().setAllHighlighted(true);
                for (ImageViewportModel n : CutlineViewportManager.getInstance().getNeighbours(
                        getOwner().getSourceView()))
                {
                    applyRange(false, n.getViewingSection());
                }
                break;
        }

        // After a range drag, 120 snaps to the next step and 130 to the nearest one, and then the
        // dialog reloads the snapped range.
        switch (getOwner().getEndHandle().getDragMode())
        {
            case 120:
                getOwner().snapToNextStep();

                ReconstructionDialog.getInstance(this.viewer).loadFromViewer();

                break;
            case 130:
                getOwner().snapToNearestStep();

                ReconstructionDialog.getInstance(this.viewer).loadFromViewer();

                break;
        }
        cursor.onCursorChanged(CursorFactory.getDefaultCursor());

        getOwner().setBusy(false);

        // Only the start handle's drag mode is reset; the end handle keeps its mode.
        getOwner().getStartHandle().resetDragMode();
        component.repaint();
    }

    @Override
    public void mouseEntered(MouseEvent e)
    {

    }

    @Override
    public void mouseExited(MouseEvent e)
    {

    }

    // internal
    private void applyRange(boolean value, ViewingSectionModel targetView)
    {
        // Every range change goes through the section synchronizer, with true during drags and
        // false on release.
        viewer.getViewerFunctions().getTools().getSectionSynchronizer().update(
                value, targetView);
    }

    // internal
    private void moveHandle(Point mouseLocation)
    {
        // Moving and centering clear the highlight on all viewports, while rotation in setAngleAt
        // turns it on.
        CutlineViewportManager.getInstance().setAllHighlighted(false);
        getOwner().moveAllViews(mouseLocation);
    }

    // internal
    private void setAngleAt(Point mouseLocation)
    {
        CutlineViewportManager.getInstance().setAllHighlighted(true);
        // angleOf subtracts the line's current angle, so the value passed on is the difference
        // from that angle.
        double angle = angleOf(mouseLocation);
        getOwner().rotateOblique(angle);
    }

    // internal
    private void moveCenter(Point mouseLocation)
    {
        CutlineViewportManager.getInstance().setAllHighlighted(false);
        getOwner().moveTo(mouseLocation);
    }

    // internal
    private void dragStart(Point mouseLocation)
    {
        HandleState state = getOwner().getRenderState();
        if (state.isSelected())
        {

            Point2D.Double mid = getOwner().getMidpoint();
            double q = mouseLocation.distance(mid);
            float scaled = state.getStart();

            // Moving toward the midpoint makes q smaller than p, so delta is positive and the
            // start shrinks; e.g. p=100, q=80 and zoom 2 give a delta of 10, so a start of 30
            // becomes 20.
            double delta = (p - q) / state.getZoom();
            Dimension viewport = getOwner().getSourceView().getViewingSection().getViewportSize();
            Rectangle visibleArea = new Rectangle();
            // The accepted region starts two ratios right of the midpoint and is a square with the
            // viewport diagonal as its side; e.g. a 300x400 viewport gives a 500x500 region.
            visibleArea.setLocation((int) (mid.x + 2 * state.getRatio()), 0);

            double diag = Math.sqrt(Math.pow(viewport.width, 2) + Math.pow(viewport.height, 2));

            visibleArea.setSize((int) diag, (int) diag);

            // we need to rotate the click position to 90 degrees to
            // it's up in the viewport

            AffineTransform at = new AffineTransform();
            at.setToIdentity();
            // The pointer is rotated about the midpoint by 90 degrees minus the line angle.
            at.rotate((getOwner().getAngle() - Math.toRadians(90)) * -1, mid.x, mid.y);
            Point2D dst = at.transform(mouseLocation, null);

            double validX = dst.getX();

            // A rotated x below zero is clamped to 0.
            if (dst.getX() < 0)
            {
                validX = 0;
            }

            // With y pinned to mid.y, the containment test depends on x alone, given that mid.y
            // lies within the region's height; outside the region, the start resets to one ratio.
            dst.setLocation(validX, mid.y);
            // the click point has to be inside the viewport
            if (!visibleArea.contains(dst))
            {
                // out of bounds
                scaled = getOwner().getRenderState().getRatio();
            }
            else if (scaled - delta > 0)
            {
                // A step that would bring the start to zero or below is dropped, so the previous
                // value stays.
                scaled -= delta;
            }

            state.setStart(scaled);
            // The matching style for this view index is kept equal to the render state.
            CutlineViewportManager.getInstance().findMatchingStyle(getOwner().getSourceView(),
                    getOwner().getViewIndex()).setStart(scaled);

            // p only moves on while the handle is selected, because this whole block is skipped
            // otherwise.
            p = q;
            ReconstructionDialog.getInstance(viewer).loadFromViewer();
        }

    }

    // internal
    private void dragEnd(Point mouseLocation)
    {
        HandleState state = getOwner().getRenderState();
        if (state.isSelected())
        {

            Point2D.Double mid = getOwner().getMidpoint();
            double q = mouseLocation.distance(mid);
            float scaled = state.getEnd();

            // The same incremental delta as in dragStart, applied here to the end value.
            double delta = (p - q) / state.getZoom();
            Dimension viewport = getOwner().getSourceView().getViewingSection().getViewportSize();
            Rectangle visibleArea = new Rectangle();
            visibleArea.setLocation(0, 0);

            double diag = Math.sqrt(Math.pow(viewport.width, 2) + Math.pow(viewport.height, 2));

            // Unlike in dragStart, the region runs from x=0 to the midpoint's x, so the end
            // changes only while the rotated pointer lies left of the midpoint.
            visibleArea.setSize((int) mid.x, (int) diag);

            // we need to rotate the click position to 90 degrees to
            // it's up in the viewport

            AffineTransform at = new AffineTransform();
            at.setToIdentity();
            at.rotate((getOwner().getAngle() - Math.toRadians(90)) * -1, mid.x, mid.y);
            Point2D dst = at.transform(mouseLocation, null);

            double validX = dst.getX();

            if (dst.getX() < 0)
            {
                validX = 0;
            }

            dst.setLocation(validX, mid.y);

            // the click point has to be inside the viewport
            if (!visibleArea.contains(dst))
            {
                // out of bounds
                scaled = getOwner().getRenderState().getRatio();
            }
            else if (scaled - delta > 0)
            {
                scaled -= delta;
            }

            // The end is mirrored into the matching style and p moves on, as in dragStart.
            state.setEnd(scaled);
            CutlineViewportManager.getInstance().findMatchingStyle(getOwner().getSourceView(),
                    getOwner().getViewIndex()).setEnd(scaled);

            p = q;
            ReconstructionDialog.getInstance(viewer).loadFromViewer();
        }

    }

    // -------------------------------------------------------------------
    private double angleOf(Point location)
    {
        Point2D.Double center = getOwner().getAnchorPoint();
        Line2D.Double delta = new Line2D.Double(location, center);
        // The vector points from the pointer to the anchor; mode 1 (P2 end grabbed) reverses it.
        Vector2d rotationVec = new Vector2d(delta.x2 - delta.x1, delta.y2 - delta.y1);

        if (getOwner().getMode() == 1)
        {
            rotationVec.negate();
        }

        double angle = Math.atan2(rotationVec.y, rotationVec.x);
        // atan2 results in (-pi, 0] are shifted into (pi, 2pi], so the angle lies in (0, 2pi];
        // e.g. anchor (0,0) and pointer (0,10) give the vector (0,-10), atan2 -pi/2, and a stored
        // 3pi/2.
        angle = angle > 0 ? angle : (2 * Math.PI + angle);

        // The difference can be negative when the line angle exceeds the pointer angle.
        return angle - getOwner().getAngle();

    }

    /**
     * Picks north-south when the vertical offset from the truncated midpoint is larger and
     * east-west when the horizontal one is; equal offsets leave the cursor unchanged, and both
     * sign branches act the same. E.g. 3 right and 8 above gives north-south.
     */
    private void updateCursor(int x, int y)
    {
        Point2D.Double center = owner.getMidpoint();
        Point p = new Point(x, y);
        double dx = (p.x - (int) center.x);
        double dy = (p.y - (int) center.y);
        if (dy < 0)
        {
            if (Math.abs(dy) > Math.abs(dx))
            {
                cursor.setCursor(CursorFactory.getNorthSouthCursor());
            }
        }
        else
        {
            if (Math.abs(dy) > Math.abs(dx))
            {
                cursor.setCursor(CursorFactory.getNorthSouthCursor());
            }
        }

        if (dx > 0)
        {
            if (Math.abs(dx) > Math.abs(dy))
            {
                cursor.setCursor(CursorFactory.getEastWestCursor());
            }
        }
        else
        {
            if (Math.abs(dx) > Math.abs(dy))
            {
                cursor.setCursor(CursorFactory.getEastWestCursor());
            }
        }

    }

    /**
     * Steep cursor for angles from 45 to 135 or from 225 to 315 degrees inclusive, flat cursor
     * otherwise, including any angle outside 0 to 360.
     */
    private void updateCursorAngle()
    {
        // get current angle in deg
        double deg = Math.toDegrees(getOwner().getAngle());
        // | | |\ \ \90deg
        // | | |c \ \
        // | | |c c\ \
        // | | |c \ \
        // | | |c \ \
        // --\+--+--\-\-->0deg/360deg
        // | | |c \ \
        // | | |c \ \
        // | | |c c/ /
        // | | |c / /
        // | | |//270deg
        if (((deg >= 45) && (deg <= 135)) || ((deg >= 225) && (deg <= 315)))
        {
            cursor.setCursor(CursorFactory.getSteepLineCursor());
        }
        else
        {
            cursor.setCursor(CursorFactory.getFlatLineCursor());
        }
    }

    @Override
    public void activate()
    {

    }

    public ObliqueReferenceLine getOwner()
    {
        return owner;
    }

    /**
     * setOwner and setComponent swap their targets without recomputing viewer, cursor or the
     * radial and linear flags.
     */
    public void setOwner(ObliqueReferenceLine owner)
    {
        this.owner = owner;
    }

    public void setComponent(HandleComponent component)
    {
        this.component = component;
    }
}
