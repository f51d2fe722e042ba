/*
 * Keeps one lazily created shared instance whose enabled flag starts false. It writes a mouse
 * click annotation coordinate to the "jx.dicom.pstate" logger at warn level, and
 * logClickCoordinate does not check that flag itself.
 */
package com.fenvonor.dicomTk.model.internalpstate.annotation;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.geom.Point2D;

public class AnnotationTracker {

	static Logger logger = LoggerFactory.getInstance("jx.dicom.pstate");
	static AnnotationTracker instance = null;
	private boolean enabled;

	private AnnotationTracker() {
		this.enabled = false;
	}

	public static AnnotationTracker getInstance() {
		if (instance == null)
			instance = new AnnotationTracker();
		return instance;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void logClickCoordinate(Point2D.Double point, String clazz)
	{
		// The message puts the caller's class name after a line break, then the x and y values on
		// a following line.
		logger.warn("{}{}. {} Mouse click annotation coordinate position: x = {} ; y = {}", System.lineSeparator(), clazz, System.lineSeparator(), point.getX(),point.getY());
	}
}
