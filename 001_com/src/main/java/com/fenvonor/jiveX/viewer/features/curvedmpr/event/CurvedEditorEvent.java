package com.fenvonor.jiveX.viewer.features.curvedmpr.event;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;
import com.fenvonor.jiveX.viewer.features.view.state.ViewModel;

import java.awt.Point;

/**
 * Events of the curved MPR editor
 *
 *
 */
public class CurvedEditorEvent extends RVEvent<CurvedEditorEvent.CurvedEditorEventType> {

    /**
     * CURVED_EDITOR_STARTED is the type CurvedEditorStartedEvent is built with.
     */
    public static enum CurvedEditorEventType implements RVEventType { WINDOW_LEVEL_CHANGED, ZOOM_CHANGED,
        PAN_CHANGED, ROTATION_CHANGED, ROTATION_INITIALIZED, NAVIGATION_CHANGED,
        NAVIGATION_ENDED, DELETE_VIEW, POINT_ZOOM_CHANGED, CURVED_EDITOR_STARTED }


    /**
     * Payload fields stay 0, false or null unless a setter runs.
     */
    private double zoom;
    private double rotation;
    private double windowLevel;
    private double windowWidth;

    private int sliceIndex;

    private boolean interactive;
    //coordinates
    private int x;
    private int y;
    private int frame;
    /**
     * Independent of x and y; setPosition does not touch it.
     */
    private Point point;
    private ViewModel.Mode viewType;
    private ViewModel editor;

    /**
     * @param type
     * @param editor
     * @param viewType
     */
    public CurvedEditorEvent(CurvedEditorEventType type, ViewModel editor, ViewModel.Mode viewType) {
        super(RVEventGroup.General, type);
        this.viewType = viewType;
        this.editor = editor;
        // Called from the constructor, before any setter can run. Zoom, position and the other
        // payload fields are still at their defaults at this point.
        sendImmediately();
    }

    /**
     * Returns the zoom
     * @return zoom
     */
    public double getZoom() {
        return zoom;
    }

    /**
     * Sets the new zoom
     * @param zoom
     */
    public void setZoom(double zoom) {
        this.zoom = zoom;
    }

    /**
     * Returns the rotation
     * @return rotation
     */
    public double getRotation() {
        return rotation;
    }

    /**
     * Sets the rotation
     * @param rotation
     */
    public void setRotation(double rotation) {
        this.rotation = rotation;
    }

    /**
     * Returns the windowLevel
     * @return windowLevel
     */
    public double getWindowLevel() {
        return windowLevel;
    }

    /**
     * Sets the windowLevel
     * @param windowLevel
     */
    public void setWindowLevel(double windowLevel) {
        this.windowLevel = windowLevel;
    }

    /**
     * Sets the windowWidth
     * @param windowWidth
     */
    public void setWindowWidth(double windowWidth) {
        this.windowWidth = windowWidth;
    }

    /**
     * Returns the windowWidth
     * @return windowWidth
     */
    public double getWindowWidth() {
        return windowWidth;
    }

    /**
     * Returns the sliceIndex
     * @return sliceIndex
     */
    public int getSliceIndex() {
        return sliceIndex;
    }

    /**
     * Sets the new sliceIndex
     * @param sliceIndex
     */
    public void setSliceIndex(int sliceIndex) {
        this.sliceIndex = sliceIndex;
    }

    /**
     * Set position
     * @param x
     * @param y
     */
    public void setPosition(int x, int y) {
        // x and y are only ever set together here.
        this.x = x;
        this.y = y;
    }

    /**
     * @return the x
     */
    public int getX() {
        return x;
    }

    /**
     * @return the y
     */
    public int getY() {
        return y;
    }

    /**
     * Returns interactive
     * @return interactive
     */
    public boolean isInteractive() {
        return interactive;
    }

    /**
     * Sets interactive
     * @param interactive
     */
    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    /**
     * gets the frame number
     * @return frame number
     */
    public int getFrame() {
        return frame;
    }

    /**
     * sets the frame number
     * @param frame
     */
    public void setFrame(int frame) {
        this.frame = frame;
    }

    public void setPoint(Point point) {
        this.point = point;

    }

    public Point getPoint() {
        return point;
    }

    public ViewModel.Mode getViewType() {
        return viewType;
    }

    public ViewModel getEditor() {
        return editor;
    }
}
