/*
 * Holds four fixed pixel insets that DiagramUtil subtracts from the panel size before mapping
 * between pixel and normalized coordinates; values are set only in the constructor and compared by
 * value.
 */
package com.fenvonor.jiveX.viewer.components.diagram;

/**
 * Margins of a diagram in pixels.
 */
public class DiagramMargins {
	private int left = 0;
	private int right = 0;
	private int top = 0;
	private int bottom = 0;
	
	/**
	 * Arguments run top, right, bottom, left, unlike the field order; nothing is checked, so
	 * negative values are kept as given.
	 */
	public DiagramMargins (int top, int right, int bottom, int left) {
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		this.left = left;
	}

	public DiagramMargins () {
		this(0,0,0,0);
	}
	public int getLeft() {
		return left;
	}
	public int getRight() {
		return right;
	}
	public int getTop() {
		return top;
	}
	public int getBottom() {
		return bottom;
	}

	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode () {
		final int prime = 31;
		int result = 1;
		result = prime * result + bottom;
		result = prime * result + left;
		result = prime * result + right;
		result = prime * result + top;
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals (Object obj) {
		// Equal only when both are exactly this class and all four sides match, which keeps equals
		// consistent with hashCode.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DiagramMargins other = (DiagramMargins) obj;
		if (bottom != other.bottom)
			return false;
		if (left != other.left)
			return false;
		if (right != other.right)
			return false;
		if (top != other.top)
			return false;
		return true;
	}
}
