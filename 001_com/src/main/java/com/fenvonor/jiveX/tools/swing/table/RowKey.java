/*
 * Pairs a row index with a visibility flag. Equality and hash code depend on the index alone, so
 * two keys for the same row are equal whatever their visibility and collapse to one entry in a
 * hash set.
 */
package com.fenvonor.jiveX.tools.swing.table;

import java.io.Serializable;

public class RowKey implements Serializable {

	private static final long serialVersionUID = -844690660021412517L;

	public boolean visible;
	public int index;

	public RowKey(int index, boolean visible) {
		this.index = index;
		this.visible = visible;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + index;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;

		if (!(obj instanceof RowKey))
			return false;

		RowKey other = (RowKey) obj;

		if (index != other.index)
			return false;

		return true;
	}
}
