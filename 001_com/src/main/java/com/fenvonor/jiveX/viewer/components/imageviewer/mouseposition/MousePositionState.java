/*
 * Holds one mouse sample: the SOP instance UID of the image under the pointer and a point in that
 * image's coordinates.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.mouseposition;

import java.awt.geom.Point2D;

public class MousePositionState {

	private Point2D.Double position;
	private String imageUid;

	/**
	 * The default, an empty UID at (0, 0), means no position, and the applier clears its marker
	 * for it.
	 */
	public MousePositionState() {
		super();
		position = new Point2D.Double(0, 0);
		imageUid = "";
	}

	/**
	 * this() runs first, then both fields are overwritten with the arguments as given.
	 */
	public MousePositionState(final String sopUid, final Point2D.Double point) {
		this();
		this.imageUid = sopUid;
		this.position = point;
	}

	public Point2D.Double getPosition() {
		return position;
	}

	public String getImageUid() {
		return imageUid;
	}

	public void setPosition(final Point2D.Double position) {
		this.position = position;
	}

	public void setImageUid(final String sopInstanceUid) {
		this.imageUid = sopInstanceUid;
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder("MousePositionState [");
		builder.append("image=").append(getImageUid());
		builder.append(", position=").append(getPosition());
		builder.append("]");
		return builder.toString();
	}
}
