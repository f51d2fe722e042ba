/*
 * Describes a scale drag on one of eight handles around a fusion viewport, sent with the command
 * "CMD_IMAGEFUSION_SCALE". The constructor is private, so events are built only through the for*
 * factories, each fixing one handle. Each is* predicate tests for exactly one handle; for example
 * forTop(view, p).isTop() is true and all other is* calls return false. The point supplies the x
 * and y read by getX and getY.
 */
package com.fenvonor.jiveX.viewer.features.imagefusion.capture;

import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;

import java.awt.geom.Point2D;

public class ScaleEvent extends FusionViewEvent {

	/**
	 * Private, so code outside this class learns the handle only through the is* methods.
	 */
	private enum ScaleHandle {
		SCALE_BOTTOMLEFT, SCALE_BOTTOM, SCALE_BOTTOMRIGHT, SCALE_RIGHT, SCALE_TOPRIGHT, SCALE_TOP, SCALE_TOPLEFT, SCALE_LEFT,
	}

	/**
	 * The initial value is always replaced by the constructor.
	 */
	private ScaleHandle handle = ScaleHandle.SCALE_BOTTOMLEFT;
	/**
	 * Transient while handle is not, so after deserialization the point is null and getX/getY
	 * would throw.
	 */
	private transient Point2D point;

	private ScaleEvent(ImageViewportModel view, Point2D point, ScaleHandle handle) {

		super(view, "CMD_IMAGEFUSION_SCALE");
		this.point = point;
		this.handle = handle;
	}

	/**
	 * Reads through point, so a null point passed to a factory causes a NullPointerException here
	 * rather than at construction.
	 */
	public double getX() {
		return point.getX();
	}

	public double getY() {
		return point.getY();
	}

	public static ScaleEvent forBottomLeft(ImageViewportModel view, Point2D point) {
		return new ScaleEvent(view, point, ScaleHandle.SCALE_BOTTOMLEFT);
	}

	public boolean isBottomLeft() {
		return ScaleHandle.SCALE_BOTTOMLEFT == this.handle;
	}

	public static ScaleEvent forBottom(ImageViewportModel view, Point2D point) {
		return new ScaleEvent(view, point, ScaleHandle.SCALE_BOTTOM);
	}

	public boolean isBottom() {
		return ScaleHandle.SCALE_BOTTOM == this.handle;
	}

	public static ScaleEvent forBottomRight(ImageViewportModel view, Point2D point) {
		return new ScaleEvent(view, point, ScaleHandle.SCALE_BOTTOMRIGHT);
	}

	public boolean isBottomRight() {
		return ScaleHandle.SCALE_BOTTOMRIGHT == this.handle;
	}

	public static ScaleEvent forRight(ImageViewportModel view, Point2D point) {
		return new ScaleEvent(view, point, ScaleHandle.SCALE_RIGHT);
	}

	public boolean isRight() {
		return ScaleHandle.SCALE_RIGHT == this.handle;
	}

	public static ScaleEvent forTopRight(ImageViewportModel view, Point2D point) {
		return new ScaleEvent(view, point, ScaleHandle.SCALE_TOPRIGHT);
	}

	public boolean isTopRight() {
		return ScaleHandle.SCALE_TOPRIGHT == this.handle;
	}

	public static ScaleEvent forTop(ImageViewportModel view, Point2D point) {
		return new ScaleEvent(view, point, ScaleHandle.SCALE_TOP);
	}

	public boolean isTop() {
		return ScaleHandle.SCALE_TOP == this.handle;
	}

	public static ScaleEvent forTopLeft(ImageViewportModel view, Point2D point) {
		return new ScaleEvent(view, point, ScaleHandle.SCALE_TOPLEFT);
	}

	public boolean isTopLeft() {
		return ScaleHandle.SCALE_TOPLEFT == this.handle;
	}

	public static ScaleEvent forLeft(ImageViewportModel view, Point2D point) {
		return new ScaleEvent(view, point, ScaleHandle.SCALE_LEFT);
	}

	public boolean isLeft() {
		return ScaleHandle.SCALE_LEFT == this.handle;
	}
}
