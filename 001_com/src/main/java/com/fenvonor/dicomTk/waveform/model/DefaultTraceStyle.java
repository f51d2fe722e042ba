package com.fenvonor.dicomTk.waveform.model;

import com.fenvonor.dicomTk.waveform.WaveformDisplayConstants;

import java.awt.Color;

/**
 * Styling attributes for a trace
 */
public class DefaultTraceStyle implements ChannelStyle, Cloneable {

	/**
	 * Default Constructor
	 */
	public DefaultTraceStyle() {
	}

	private Color color = WaveformDisplayConstants.highlightColor;
	/**
	 * Starts inside the 0 to 300 range that setWidth enforces.
	 */
	private int width = 10;
	private boolean smooth = false;
	/**
	 * Whether the trace is filled; it starts off.
	 */
	private boolean filled = false;
	/**
	 * Whether the lead is shown, its amplitude and whether it is a rhythm lead; shown, 0 and no to
	 * start with (a new lead style is a visible lead).
	 */
	private boolean visible = true;
	private int amplitude;
	private boolean rhythmLead;
	/**
	 * The lead's gain starts at 10 and the paired flag off, as the lead display settings of the
	 * other part (WaveformLeadPresentationModel: gain factor 10, no additional lead) start.
	 */
	private int gain = 10;
	private boolean paired;

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public void setWidth(int width) {
		// Clamps the width to 0..300: -5 becomes 0 and 500 becomes 300.
		if (width < 0) {
			this.width = 0;
		} else {
			if (width > 300) {
				this.width = 300;
			} else {
				this.width = width;
			}
		}
	}

	@Override
	public Color getColor() {
		return color;
	}

	@Override
	public void setColor(Color color) {
		this.color = color;
	}

	@Override
	public boolean getSmooth() {
		return smooth;
	}

	@Override
	public void setSmooth(boolean smooth) {
		this.smooth = smooth;
	}

	/**
	 * The line width of a trace is its width.
	 */
	@Override
	public int getLineWidth() {
		return getWidth();
	}

	@Override
	public void setLineWidth(int lineWidth) {
		setWidth(lineWidth);
	}

	@Override
	public boolean isFilled() {
		return filled;
	}

	@Override
	public void setFilled(boolean filled) {
		this.filled = filled;
	}

	@Override
	public boolean isVisible() {
		return visible;
	}

	@Override
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	@Override
	public int getAmplitude() {
		return amplitude;
	}

	@Override
	public int getGain() {
		return gain;
	}

	@Override
	public boolean isPaired() {
		return paired;
	}

	@Override
	public boolean isRhythmLead() {
		return rhythmLead;
	}

	@Override
	public ChannelStyle clone() throws CloneNotSupportedException {
		super.clone();
		ChannelStyle result = new DefaultTraceStyle();
		// Requires a non-null color. The alpha bits are kept.
		result.setColor(new Color(color.getRGB(), true));
		result.setWidth(width);
		result.setSmooth(smooth);
		result.setFilled(filled);
		result.setVisible(visible);
		((DefaultTraceStyle) result).amplitude = amplitude;
		((DefaultTraceStyle) result).rhythmLead = rhythmLead;
		((DefaultTraceStyle) result).gain = gain;
		((DefaultTraceStyle) result).paired = paired;
		return result;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + width;
		result = prime * result + (smooth ? 1231 : 1237);
		result = prime * result + (filled ? 1231 : 1237);
		result = prime * result + (visible ? 1231 : 1237);
		result = prime * result + amplitude;
		result = prime * result + (rhythmLead ? 1231 : 1237);
		result = prime * result + gain;
		result = prime * result + (paired ? 1231 : 1237);
		result = prime * result + ((color == null) ? 0 : color.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Requires an exact class match, so a subclass style never equals this one.
		if (getClass() != obj.getClass()) {
			return false;
		}
		DefaultTraceStyle other = (DefaultTraceStyle) obj;
		if (width != other.width) {
			return false;
		}
		if (smooth != other.smooth) {
			return false;
		}
		if (filled != other.filled || visible != other.visible || amplitude != other.amplitude
				|| rhythmLead != other.rhythmLead || gain != other.gain || paired != other.paired) {
			return false;
		}
		if (color == null) {
			if (other.color != null) {
				return false;
			}
		} else if (!color.equals(other.color)) {
			return false;
		}
		return true;
	}

}
