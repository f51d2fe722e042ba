/*
 * Value object pairing a position kind with a double, compared and hashed by both; RELATIVE is its
 * only kind.
 */
package com.fenvonor.jiveX.viewer.components.diagram;

public class DiagramPosition {
	public enum PositionType {
		RELATIVE;
	}
	PositionType type;
	double value;

	/**
	 * Neither argument is checked; a null type is accepted and hashes as 0.
	 */
	public DiagramPosition(PositionType type, double value) {
		this.type = type;
		this.value = value;
	}

	public PositionType getType() {
		return type;
	}

	public double getValue() {
		return value;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		long temp;
		// Hashing and equality both use the raw bit pattern of the value, so NaN equals NaN while
		// 0.0 and -0.0 differ.
		temp = Double.doubleToLongBits(value);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DiagramPosition other = (DiagramPosition) obj;
		if (type != other.type)
			return false;
		if (Double.doubleToLongBits(value) != Double.doubleToLongBits(other.value))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "[Position] value=" + value + ", type=" + type;
	}
}
