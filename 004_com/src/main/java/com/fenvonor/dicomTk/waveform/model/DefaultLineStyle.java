/*
 * Line style for a series: a color defaulting to the lead color, a thickness kept within 0 to 300
 * and a highlight flag, exposed through the SeriesColor index and visibility accessors.
 */
package com.fenvonor.dicomTk.waveform.model;

import com.fenvonor.dicomTk.waveform.Waveform;
import com.fenvonor.dicomTk.waveform.WaveformConstants;

import java.awt.Color;

public class DefaultLineStyle implements SeriesColor, Waveform, Cloneable {
	private Color color = WaveformConstants.LEAD_COLOR;
	private int thickness = 10;
	private boolean highlighted = false;

	public int getIndex() {
		return this.thickness;
	}

	/**
	 * Clamps into 0..300: -5 stores 0, 450 stores 300, 120 stores 120.
	 */
	public void setIndex(int val) {
		if (val < 0) {
			this.thickness = 0;
		} else if (val > 300) {
			this.thickness = 300;
		} else {
			this.thickness = val;
		}
	}

	public Color getColor() {
		return this.color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	@Override
	public boolean isVisible() {
		return this.highlighted;
	}

	@Override
	public void setVisible(boolean visible) {
		this.highlighted = visible;
	}

	@Override
	public SeriesColor clone() throws CloneNotSupportedException {
		// The result of super.clone() is unused; the copy is a new instance filled through its
		// setters.
		super.clone();
		SeriesColor copy = new DefaultLineStyle();
		// The color is rebuilt from its ARGB value, so its alpha is kept. color
		// must not be null.
		copy.setColor(new Color(this.color.getRGB(), true));
		copy.setIndex(this.thickness);
		copy.setVisible(this.highlighted);
		return copy;
	}
}
