package com.fenvonor.jiveX.viewer.components.cutline;

import com.fenvonor.tools.awt.Palette;

import java.awt.Color;

public class CutlineConstants {

	/**
	 * Handle modes are matched in switch statements, so each value must stay distinct. They are
	 * separate from the 0/1 end mode set on a cutline.
	 */
	public static final int ROTATE_MODE = 100;
	public static final int TRANSLATE_MODE = 110;
	public static final int LEFT_CUTLINE_MODE = 120;
	public static final int RIGHT_CUTLINE_MODE = 130;
	public static final int CENTER_MODE = 140;
	public static final int EXTENT_MODE = 200;
	public static final int EVENT_BASE = 1000;
	public static final int EVENT_BASE_ALT = 1100;
	public static final int EVENT_LIMIT_A = 1300;
	public static final int EVENT_LIMIT_B = 1400;
	public static final int EVENT_LIMIT_C = 1500;
	/**
	 * distance in px from a handle to the center of connecting cutline (perpendicular) 
	 * that is minimal required to take action
	 */
	public static final int MIN_HANDLE_SIZE = 100;

	/**
	 * the size in pixel of the rectangular handle. The zone on the cutline that
	 * draws it's origin from this dimension.
	 */
	public static final int HANDLE_THICKNESS = 15;
	/**
	 * spacing between the colored stripe and the handle
	 */
	public static final int HANDLE_GAP = 12;
	/**
	 * length of the handle. 
	 */
	public static final int HANDLE_LENGTH = 15;

	/**
	 * the enum reflects the sections on the cutline with included points and
         * their zones
         * 
         */
	public enum CutlineZone {

		/**
		 * The five cutline zone weights add up to 1.0 (0.275+0.125+0.2+0.125+0.275), and so do the
		 * three extent weights (0.1+0.8+0.1).
		 */
		ROTATE_ZONE_LEFT(0.275, "left", "cutlineZone"),
		TRANSLATE_ZONE_LEFT(0.125, "left", "cutlineZone"),
		ROTATION_CENTER_ZONE(0.2, "center", "cutlineZone"),
		TRANSLATE_ZONE_RIGHT(0.125, "right", "cutlineZone"),
		ROTATE_ZONE_RIGHT(0.275, "right", "cutlineZone"),
		EXTENT_BALL_LEFT(0.1, "extentLeft", "extentZone"),
		EXTENT_SPACER_CENTER(0.8, "extentSpacer", "extentZone"),
		EXTENT_BALL_RIGHT(0.1, "extentRight", "extentZone");

		private final double weight;
		private final String side;
		private final String group;

		CutlineZone(double weight, String side, String group) {
			this.weight = weight;
			this.side = side;
			this.group = group;
		}

		double getWeight() {
			return this.weight;
		}

		/**
		 * The side tests compare strings exactly, so the extent zones never count as left, center
		 * or right.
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

        boolean isCutlineZone() {
            return this.group.equals("cutlineZone");
        }

        boolean isExtentZone() {
            return this.group.equals("extentZone");
        }
    }

    public static final String UPDATE_CUTLINES_ACTION = "UPDATE_CUTLINES";

	/**
	 * cutline colors
	 */
	public static final Color YELLOW_CUTLINE_COLOR = Palette.applyBrightness(Color.yellow);
	/**
	 * These colors are brightened once, when the class loads.
	 */
	public static final Color RED_CUTLINE_COLOR = Palette.applyBrightness(Color.red);
    public static final Color BLUE_CUTLINE_COLOR  = Palette.applyBrightness(new Color(1,176,241));
    /**
     * This is true only when the system property equals "true", ignoring case.
     */
    public static final boolean FORCE_GRAYSCALE = Boolean.getBoolean("jx.vb.cutlinesForceGrayscale");
    public static final Color LIGHT_GRAY_COLOR = Color.lightGray;
    
	/**
	 * Pattern for the cutline
	 */
	public static final float[] DASH_PATTERN = new float[]{18f, 18f};
    public static final float[] DOT_PATTERN = new float[]{10f, 10f};
	public static final float[] SOLID_STROKE_PATTERN = new float[]{1f};

    /**
     * the size in pixel which is clipped on the left and right side of the panel
     */
    public static final int PANEL_WIDTH = 150;
    public static final int CUTLINE_MARGIN;

    public static final int LARGE_LIMIT = 1000000;

	public static final int TITLE_HEIGHT = 19;

    static {
        // The default is 40 and values below 1 are raised to 1. A non-numeric property makes class
        // initialization fail.
        CUTLINE_MARGIN = Math.max( Integer.valueOf(System.getProperty("jx.vb.cutlineMargin","40")), 1);
    }

}
