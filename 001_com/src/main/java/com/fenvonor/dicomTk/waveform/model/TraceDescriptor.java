/*
 * Holds the settings of one trace of a waveform: name, label, size, enabled and locked flags,
 * color, position index and a ChannelStyle. The constructor sets every value. Setters can change
 * each one except the index, and copy builds a new descriptor from the current values.
 */
package com.fenvonor.dicomTk.waveform.model;

import java.awt.Color;

/** A single trace for a single waveform */
public class TraceDescriptor {

	public TraceDescriptor(String name, String label, int size, boolean enabled, Color color, int index, boolean locked,
			ChannelStyle style) {
		this.name = name;
		this.label = label;
		this.size = size;
		this.enabled = enabled;
		this.color = color;
		this.index = index;
		this.locked = locked;
		this.style = style;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public ChannelStyle getStyle() {
		return style;
	}

	public void setStyle(ChannelStyle style) {
		this.style = style;
	}

	public int getIndex() {
		return index;
	}

	public boolean getLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	/**
	 * The copy shares this descriptor's Color and ChannelStyle objects. A change made through a
	 * style setter shows in both descriptors, while setStyle on one of them replaces the style
	 * only there.
	 */
	public TraceDescriptor copy() {
		return new TraceDescriptor(name, label, size, enabled, color, index, locked, style);
	}

	private String name;
	private String label;
	private Color color;
	private int size;
	private boolean enabled;
	private int index;
	private boolean locked;
	private ChannelStyle style;
}
