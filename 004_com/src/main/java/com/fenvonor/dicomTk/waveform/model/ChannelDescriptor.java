/*
 * Mutable record of one channel's display settings: name, label, index, enabled and hidden flags,
 * color, order and a SeriesColor style. Every field except order has a setter, so order is fixed
 * at construction, and copy produces a new descriptor holding the same values.
 */
package com.fenvonor.dicomTk.waveform.model;

import java.awt.Color;

public class ChannelDescriptor {
	private String name;

	private String label;

	private Color color;

	private int index;

	private boolean enabled;

	private int order;

	private boolean hidden;

	private SeriesColor style;

	public ChannelDescriptor(String name, String label, int index, boolean enabled, Color color, int order,
			boolean hidden, SeriesColor options) {
		this.name = name;
		this.label = label;
		this.index = index;
		this.enabled = enabled;
		this.color = color;
		this.order = order;
		this.hidden = hidden;
		this.style = options;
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

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isEnabled() {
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

	public SeriesColor getStyle() {
		return style;
	}

	public void setStyle(SeriesColor options) {
		this.style = options;
	}

	public int getOrder() {
		return order;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	/**
	 * Copies field by field: the primitives are independent, but the style reference is shared, so
	 * setColor or setIndex on copy().getStyle() also changes this descriptor's style.
	 */
	public ChannelDescriptor copy() {
		return new ChannelDescriptor(name, label, index, enabled, color, order, hidden, style);
	}
}
