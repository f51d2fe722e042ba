/*
 * A Rectangle used as a cutline handle's hit area, HANDLE_SIZE thick across the line. It carries a
 * selected flag and the CutlineZone it covers, and the set*Bounds methods centre it on a
 * horizontal or vertical middle line.
 */
package com.fenvonor.jiveX.viewer.components.cutline;

import static com.fenvonor.jiveX.viewer.components.cutline.CutlineConstants.HANDLE_SIZE;

import com.fenvonor.jiveX.viewer.components.cutline.CutlineConstants.CutlineZone;

import java.awt.Rectangle;

@SuppressWarnings("serial")
public class CutlineHandle extends Rectangle {

	private boolean selected = false;
	private CutlineZone zone;

	public CutlineHandle(int width, int x) {
		setSize(width, HANDLE_SIZE);
		setLocation(x, 20);
	}

	public void setHorizontalBounds(final int len, final double yOff, final double xOff) {
		// xOff: position of middle line
		setSize(len, HANDLE_SIZE);
		// The first offset becomes x and the second is the middle line; with a line at 100 the top
		// is 100 - 7 = 93.
		setLocation((int) yOff, (int) xOff - HANDLE_SIZE / 2);
	}

	public void setVerticalBounds(final int len, final double xOff, final double yOff) {
		// yOff: position of middle line
		setSize(HANDLE_SIZE, len);
		setLocation((int) yOff - HANDLE_SIZE / 2, (int) xOff);
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(final boolean selected) {
		this.selected = selected;
	}

	public void setZone(final CutlineZone zone) {
		this.zone = zone;
	}

	public CutlineZone getZone() {
		return zone;
	}
}
