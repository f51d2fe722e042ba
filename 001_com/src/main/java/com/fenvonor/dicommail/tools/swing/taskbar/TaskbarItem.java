/*
 * Models one progress task as a maximum, a current value, a label text and a tooltip, with an id
 * taken from a shared counter when the object is built. The tooltip and value setters call the
 * attached listener so a bound view redraws itself. Equality and hash code depend only on the id,
 * so two items with identical fields are still different items.
 */
package com.fenvonor.dicommail.tools.swing.taskbar;

public class TaskbarItem {
	private static final Object LOCK = new Object();
	/**
	 * Guarded by LOCK; starts at 0, so the first item built gets id 0.
	 */
	private static long idCounter = 0;

	/**
	 * Fixed at construction, so equals and hashCode stay stable while value and text change, which
	 * lets queue removal find the item.
	 */
	private final long id = nextId();

	/**
	 * Package-private: TaskbarItemView reads these fields directly, and TaskbarItemView and
	 * TaskbarPanel set or clear listener.
	 */
	int maximum;
	int value;
	String text;
	String tooltip;
	TaskbarItemListener listener;

	public TaskbarItem(final int maximum, final String text, final String tooltip) {
		super();
		this.maximum = maximum;
		this.value = 0;
		this.text = text;
		this.tooltip = tooltip;
	}

	private static long nextId() {
		long id;
		synchronized (LOCK) {
			id = idCounter++;
		}
		return id;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the high and low 32 bits of the id together; for id 5 the result is 31 + 5 = 36.
		result = prime * result + (int) (id ^ (id >>> 32));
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
		if (getClass() != obj.getClass()) {
			return false;
		}
		TaskbarItem other = (TaskbarItem) obj;
		if (id != other.id) {
			return false;
		}
		return true;
	}

	public final void setTooltip(final String tooltip) {
		this.tooltip = tooltip;
		if (listener != null) {
			listener.onItemChanged();
		}
	}

	public final void setValue(final int value) {
		this.value = value;
		if (listener != null) {
			listener.onItemChanged();
		}
	}

	/**
	 * Adds the delta with no check against maximum or zero, so the stored value can leave the
	 * 0..maximum range.
	 */
	public final void addValue(final int value) {
		this.value += value;
		if (listener != null) {
			listener.onItemChanged();
		}
	}

	public final int getValue() {
		return value;
	}

	public final int getMaximum() {
		return maximum;
	}

	/**
	 * Unlike the other setters this does not call the listener, so a bound view shows the new
	 * maximum only on its next refresh.
	 */
	public final void setMaximum(int maximum) {
		this.maximum = maximum;
	}

}
