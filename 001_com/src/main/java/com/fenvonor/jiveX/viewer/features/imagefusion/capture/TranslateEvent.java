/*
 * Asks for a translation of a fusion viewport to or by the given point, sent with the command
 * "CMD_IMAGEFUSION_TRANSLATE".
 */
package com.fenvonor.jiveX.viewer.features.imagefusion.capture;

import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;

import java.awt.geom.Point2D;

public class TranslateEvent extends FusionViewEvent {

	private transient Point2D point;

	public TranslateEvent(ImageViewportModel view, Point2D point) {

		super(view, "CMD_IMAGEFUSION_TRANSLATE");
		this.point = point;
	}

	/**
	 * Reads through point, so a null point throws here rather than at construction.
	 */
	public double getX() {
		return point.getX();
	}

	public double getY() {
		return point.getY();
	}
}
