/*
 * Shared constants for cutline interaction and drawing: hit and operation codes, handle sizes,
 * colours, dash patterns and settings read from system properties. The nested CutlineZone enum
 * splits a handle's length into weighted zones, each tagged with a side and a group that its query
 * methods test.
 */
package com.fenvonor.jiveX.viewer.components.cutline;

import com.fenvonor.tools.awt.Palette;

import java.awt.Color;

public class CutlineConstants {

	/**
	 * Hit codes run left to right along the line from 100 to 140, with 200 for the extent;
	 * operation codes use the thousands so the two sets never collide.
	 */
	public static final int HIT_ROTATE_LEFT = 100;
	public static final int HIT_TRANSLATE_LEFT = 110;
	public static final int HIT_ROTATION_CENTER = 120;
	public static final int HIT_TRANSLATE_RIGHT = 130;
	public static final int HIT_ROTATE_RIGHT = 140;
	public static final int HIT_EXTENT = 200;
	public static final int OPERATION_ROTATE = 1000;
	public static final int OPERATION_TRANSLATE = 1100;
	public static final int OPERATION_EXTENT = 1300;
	public static final int OPERATION_EXTENT_LEFT = 1400;
	public static final int OPERATION_EXTENT_RIGHT = 1500;
	public static final int DEFAULT_SIZE = 100;
	public static final int HANDLE_SIZE = 15;
	public static final int SMFONTSIZE = 12;
	public static final int HANDLE_THICKNESS = 15;
	public static final String UPDATE_CUTLINES = "UPDATE_CUTLINES";

	/**
	 * Color constants.
	 */
	public static final Color COLOR_SELECTED = Palette.applyBrightness(Color.yellow);
	public static final Color COLOR_ALERT = Palette.applyBrightness(Color.red);
	public static final Color COLOR_ACTIVE = Palette.applyBrightness(new Color(0x01, 0xB0, 0xF1));
	/**
	 * True only when the system property is set to "true", ignoring case; it is read once, when
	 * the class loads.
	 */
	public static final boolean FORCE_GRAYSCALE = Boolean.getBoolean("jx.vb.cutlinesForceGrayscale");
	public static final Color COLOR_INACTIVE = Color.lightGray;

	/**
	 * Dash patterns used for drawing.
	 */
	public static final float[] DASH_LONG = { 18f, 18f };
	public static final float[] DASH_SHORT = { 10f, 10f };
	/**
	 * A single-element array gives equal dash and gap lengths of 1.
	 */
	public static final float[] DASH_THIN = { 1f };

	public static final int ZONE_MARGIN_WIDTH = 150;

	/**
	 * Cutline margin from the system property "jx.vb.cutlineMargin", at least 1.
	 */
	public static final int CUTLINE_MARGIN = Math.max(Integer.valueOf(System.getProperty("jx.vb.cutlineMargin", "40")), 1);

	public static final int MAX_ITERATIONS = 1000000;
	public static final int HIT_TOLERANCE = 19;

	/**
	 * Within each group the ratios sum to 1: the cutline zones give 0.275+0.125+0.2+0.125+0.275,
	 * and the extent zones give 0.1+0.8+0.1.
	 */
	public enum CutlineZone {
		ROTATE_ZONE_LEFT(0.275, "left", "cutlineZone"), TRANSLATE_ZONE_LEFT(0.125, "left", "cutlineZone"), ROTATION_CENTER_ZONE(0.2, "center",
				"cutlineZone"), TRANSLATE_ZONE_RIGHT(0.125, "right", "cutlineZone"), ROTATE_ZONE_RIGHT(0.275, "right", "cutlineZone"), EXTENT_BALL_LEFT(
				0.1, "extentLeft", "extentZone"), EXTENT_SPACER_CENTER(0.8, "extentSpacer", "extentZone"), EXTENT_BALL_RIGHT(0.1, "extentRight",
				"extentZone");

		private final double ratio;
		private final String side;
		private final String group;

		private CutlineZone(final double ratio, final String side, final String group) {
			this.ratio = ratio;
			this.side = side;
			this.group = group;
		}

		double getRatio() {
			return this.ratio;
		}

		/**
		 * Both the rotate and translate zones on a side answer true here; extent zones are false
		 * for left, center and right.
		 */
		boolean isLeft() {
			return this.side.equals("left");
		}

		boolean isCenter() {
			return this.side.equals("center");
		}

		boolean isRight() {
			return this.side.equals("right");
		}

		boolean isExtentLeft() {
			return this.side.equals("extentLeft");
		}

		boolean isExtentSpacer() {
			return this.side.equals("extentSpacer");
		}

		boolean isExtentRight() {
			return this.side.equals("extentRight");
		}

		/**
		 * The group string separates the five cutline zones from the three extent zones.
		 */
		boolean isCutlineZone() {
			return this.group.equals("cutlineZone");
		}

		boolean isExtentZone() {
			return this.group.equals("extentZone");
		}
	}

}
