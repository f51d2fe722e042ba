package com.fenvonor.dicomTk.model.internalpstate.debug;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.geom.Point2D;

/** This class is needed to debug the Annotation objects. */
public class AnnotationObjectDebugHandler {

    static Logger logger = LoggerFactory.getInstance("jx.dicom.pstate");
    static AnnotationObjectDebugHandler instance = null;

    // inactive by default
    private boolean active = false;

    private AnnotationObjectDebugHandler() {
        // forbidden
    }

    /**
     * Get the singleton instance. It never is null.
     *
     * @return the one and only object.
     */
    public static AnnotationObjectDebugHandler getInstance() {
        // Lazy creation is unsynchronised, so concurrent first calls could create two instances.
        if (AnnotationObjectDebugHandler.instance == null) {
            AnnotationObjectDebugHandler.instance = new AnnotationObjectDebugHandler();
        }
        return AnnotationObjectDebugHandler.instance;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Logs the mouse click position of an annotation.
     *
     * @param position is the position of the annotation coordinate system in image coordinates.
     */
    public void logAnnotationCoordinateSystemMouseClickPosition(Point2D.Double position, String source) {
        // This always logs at warn level, whatever the active flag says; callers decide via
        // isActive.
        logger.warn("{}{}. {} Mouse click annotation coordinate position: x = {} ; y = {}", System.lineSeparator(),
                source, System.lineSeparator(), position.getX(), position.getY());
    }
}
