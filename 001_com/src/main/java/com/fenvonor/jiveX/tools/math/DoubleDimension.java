/*
 * Mutable width/height pair of doubles whose equality and hash compare the exact bit patterns of
 * both fields.
 */
package com.fenvonor.jiveX.tools.math;

public class DoubleDimension {
	public double width;
	public double height;
	public DoubleDimension(double width, double height){
		this.width = width;
		this.height = height;
	}
	
	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	@Override
	public String toString() {
		return "DoubleDimension [width=" + width + ", height=" + height + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		long temp;
		// Hashes the bit patterns of height and then width, matching equals; so NaN equals NaN,
		// while 0.0 and -0.0 are unequal and usually hash differently.
		temp = Double.doubleToLongBits(height);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(width);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison, so an instance of a subclass never equals a plain
		// DoubleDimension.
		if (getClass() != obj.getClass())
			return false;
		DoubleDimension other = (DoubleDimension) obj;
		if (Double.doubleToLongBits(height) != Double
				.doubleToLongBits(other.height))
			return false;
		if (Double.doubleToLongBits(width) != Double.doubleToLongBits(other.width))
			return false;
		return true;
	}
}
