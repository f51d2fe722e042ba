/*
 * Asks for a rotation of a fusion viewport by the given angle, sent with the command
 * "CMD_IMAGEFUSION_ROTATE".
 */
package com.fenvonor.jiveX.viewer.features.imagefusion.capture;

import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;

public class RotateEvent extends FusionViewEvent {

	private double angle;

	public RotateEvent(ImageViewportModel view, double angle) {

		super(view, "CMD_IMAGEFUSION_ROTATE");
		this.angle = angle;
	}

	public double getAngle() {

		return angle;
	}
}
