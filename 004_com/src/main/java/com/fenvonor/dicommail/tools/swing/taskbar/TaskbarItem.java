/*
 * Holds one task's progress as a value out of a maximum, plus label text and tooltip, and asks the
 * bound view to redraw when value or tooltip change. Identity is a sequential id, not the field
 * values.
 */
package com.fenvonor.dicommail.tools.swing.taskbar;

public class TaskbarItem {
	private static final Object LOCK = new Object();
	private static long nextId = 0L;

	/**
	 * Locked so items built on different threads never share an id.
	 */
	private static long nextUniqueId() {
		synchronized (LOCK) {
			return nextId++;
		}
	}

	// identity used by equals and hashCode
	private final long uniqueId = nextUniqueId();
	int maximum;
	int value;
	String text;
	String tooltip;
	/**
	 * Set by TaskbarItemView.bind and cleared on unbind or removal; null while no view shows this
	 * item.
	 */
	TaskViewListener listener;

	public TaskbarItem(final int maximum, final String text, final String tooltip) {
		super();
		this.maximum = maximum;
		value = 0;
		this.text = text;
		this.tooltip = tooltip;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (uniqueId ^ uniqueId >>> 32);
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final TaskbarItem other = (TaskbarItem) obj;
		if (uniqueId != other.uniqueId) {
			return false;
		}
		return true;
	}

	public final void setTooltip(final String tooltip) {
		this.tooltip = tooltip;
		if (listener != null) {
			listener.refresh();
		}
	}

	public final void setValue(final int value) {
		this.value = value;
		if (listener != null) {
			listener.refresh();
		}
	}

	public final void addValue(final int add) {
		value += add;
		if (listener != null) {
			listener.refresh();
		}
	}

	public final int getValue() {
		return value;
	}

	public final int getMaximum() {
		return maximum;
	}

	/**
	 * Unlike the value and tooltip setters this does not call refresh, so the bar shows the new
	 * maximum only at the next refresh.
	 */
	public final void setMaximum(final int maximum) {
		this.maximum = maximum;
	}
}
