/*
 * Named layout constraint strings shared by panels. Each constant is named after the settings its
 * string spells out, so GAP_X8_Y1 carries gapx 8, gapy 1. As interface fields they are implicitly
 * public static final, and a class implementing the interface can use them unqualified.
 */
package com.fenvonor.jiveX.tools.swing;

public interface LayoutConstants
{
    final String TOP = "top";
    final String BOTTOM = "bottom";
    final String LEFT = "left";
    final String RIGHT = "right";
    final String GROWX = "growx";
    final String GAP_X8_Y1 = "gapx 8, gapy 1";
    final String GAP_X1_Y8 = "gapx 1, gapy 8";
    final String GAP_LEFT1_RIGHT2_TOP2_BOTTOM2 = "gap left 1, gap right 2, gap top 2, gap bottom 2";
    final String GAP_LEFT3_RIGHT3_TOP1_BOTTOM2 = "gap left 3, gap right 3, gap top 1, gap bottom 2";
    final String GAP_0_PAD_0 = "gap 0, pad 0";
    final String GAP_X8_Y3 = "gapx 8, gapy 3";
    /**
     * This CENTER_HIDE group shares center alignment, zero insets and hidemode 1, and varies only
     * in gaps, wrap count and fillx.
     */
    final String CENTER_HIDE_GAP_X8_Y3 = "center, insets 0, hidemode 1,gapx 8, gapy 3";
    final String CENTER_HIDE_GAP_X8_Y3_WRAP3 = "center, insets 0, hidemode 1,gapx 8, gapy 3, wrap 3";
    final String CENTER_HIDE_WRAP4_GAP_X5_Y4 = "center, insets 0, hidemode 1, wrap 4, gapx 5, gapy 4";
    final String CENTER_HIDE_GAP_X8_Y3_WRAP2_FILLX = "center, insets 0, hidemode 1,gapx 8, gapy 3, wrap 2, fillx";
	final String CENTER_HIDE_GAP_X8_Y3_WRAP1_FILLX = "center, insets 0, hidemode 1,gapx 8, gapy 3, wrap 1, fillx,";
    final String CENTER_FILLX_WRAP1 = "center, fillx, wrap 1, insets 0, hidemode 3";
	final String TRAILING = "trailing";
	final String LEADING = "leading";
	/**
	 * These four share zero insets, hidemode 3 and gap 0, and differ only in an added alignment
	 * keyword and a wrap.
	 */
	final String INS0_HIDE3_GAP0 = "ins 0, hidemode 3, gap 0";
	final String LEADING_INS0_HIDE3_GAP0 = "leading, ins 0, hidemode 3, gap 0";
	final String TOP_INS0_HIDE3_GAP0_WRAP1 = "top, ins 0, hidemode 3, gap 0, wrap 1";
	final String TRAILING_INS0_HIDE3_GAP0 = "trailing, ins 0, hidemode 3, gap 0";
	final String FILLX_GAP0_INSETS_WRAP = "fillx, gap 0, insets 0 0 n 0,  wrap";
	final String INSETS_FILL = "insets 0 n 0 n, fill";
}
