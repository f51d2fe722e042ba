/*
 * Carries the state of one interaction with a curved MPR view as an event in the General group.
 * The constructor fixes the event type, the curve mode and the source view, then calls
 * sendImmediately. Every other value starts at its Java default (zero, false or null) and is
 * filled in through setters, which can only run after the constructor has called sendImmediately.
 * Each getter returns what its setter last stored.
 */
package com.fenvonor.jiveX.viewer.curvedmpr.events;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;
import com.fenvonor.jiveX.viewer.mpr.view.MprView;
import com.fenvonor.jiveX.viewer.mpr.view.MprView.CurveMode;

import java.awt.Point;

/**
 * <code>CurvedViewEvent</code> is a common event for all
 * image interaction (curved MPR views).
 *
 */
public class CurvedViewEvent extends RVEvent<CurvedViewEvent.ViewEventType> {
    private double windowCenter;
    private double windowWidth;
    private double zoomFactor;
    private double panX;
    private int navigationIndex;
    private boolean flagged;
    /**
     * Position in pixels, written only as a pair through setPosition.
     */
    private int posX, posY;
    private int rotationDegrees;
    private Point point;
    private CurveMode mode;
    /**
     * The view that raised the event, returned unchanged by getProvider; the constructor accepts
     * null.
     */
    private MprView provider;

    /**
     * The kinds of curved view interaction; CURVED_EDITOR_STARTED is also the type that
     * CurvedEditorStartedEvent uses, and that event carries none of this class's payload fields.
     */
    public enum ViewEventType implements RVEventType { WINDOW_LEVEL_CHANGED,
        ZOOM_CHANGED, PAN_CHANGED, ROTATION_CHANGED, ROTATION_INITIALIZED,
        NAVIGATION_CHANGED, NAVIGATION_ENDED, DELETE_VIEW, POINT_ZOOM_CHANGED,
        CURVED_EDITOR_STARTED }

    public CurvedViewEvent(ViewEventType type, MprView view, CurveMode mode) {
        super(RVEventGroup.General, type);
        this.mode = mode;
        this.provider = view;
        sendImmediately();
    }

    public double getWindowCenter() {
        return windowCenter;
    }

    public void setWindowCenter(double windowCenter) {
        this.windowCenter = windowCenter;
    }

    public double getWindowWidth() {
        return windowWidth;
    }

    public void setWindowWidth(double windowWidth) {
        this.windowWidth = windowWidth;
    }

    public double getZoomFactor() {
        return zoomFactor;
    }

    public void setZoomFactor(double zoomFactor) {
        this.zoomFactor = zoomFactor;
    }

    public void setPanX(double panX) {
        this.panX = panX;
    }

    public double getPanX() {
        return panX;
    }

    public int getNavigationIndex() {
        return navigationIndex;
    }

    public void setNavigationIndex(int navigationIndex) {
        this.navigationIndex = navigationIndex;
    }

    public void setPosition(int x, int y) {
        posX = x;
        posY = y;
    }

    public int getPosX() {
        return posX;
    }

    public int getPosY() {
        return posY;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public int getRotationDegrees() {
        return rotationDegrees;
    }

    public void setRotationDegrees(int degrees) {
        this.rotationDegrees = degrees;
    }

    /**
     * Stores the given Point object itself, so later changes to that object show through getPoint.
     */
    public void setPoint(Point point) {
        this.point = point;
    }

    public Point getPoint() {
        return point;
    }

    public CurveMode getMode() {
        return mode;
    }

    public MprView getProvider() {
        return provider;
    }
}
