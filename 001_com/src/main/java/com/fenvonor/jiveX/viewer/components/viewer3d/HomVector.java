/*
 * Holds a 3D point or direction in homogeneous form as three raw coordinates plus a weight, where
 * the Cartesian value is each raw coordinate divided by the weight. Constructors and set overloads
 * copy from vecmath tuples, and three-component input gets weight 1.0. Arithmetic methods change
 * this instance in place and treat weight 0 and infinite weight as special cases: getLength reads
 * weight 0 as infinite length and infinite weight as zero length, and setLength stores a new
 * length by dividing the weight. The conversion methods homogenize first, so calling them rescales
 * this instance to weight 1.0.
 */
package com.fenvonor.jiveX.viewer.components.viewer3d;

import javax.vecmath.Matrix4f;
import javax.vecmath.Point4f;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;
import javax.vecmath.Vector4d;
import javax.vecmath.Vector4f;

public class HomVector
{
	private double coordX;
	private double coordY;
	private double coordZ;
	private double weight;
	
	public HomVector() {
		coordX = coordY =  coordZ = 0.0;
		weight = 1.0;

	}
	
	public HomVector(HomVector h) {
		coordX = h.getRawX();
		coordY = h.getRawY();
		coordZ = h.getRawZ();
		weight = h.getWeight();
	}

	public HomVector(HomogeneousVector h) {

		coordX = h.getRawX();
		coordY = h.getRawY();
		coordZ = h.getRawZ();
		weight = h.getRawW();
	}
	
	public HomVector(double x, double y, double z, double w) {
		coordX = x;
		coordY = y;
		coordZ = z;
		weight = w;
	}
	public HomVector(double x, double y, double z) {
		coordX = x;
		coordY = y;
		coordZ = z;
		weight = 1.0;
	}
	public HomVector(double x, double y) {
		coordX = x;
		coordY = y;
		coordZ = 0.0;
		weight = 1.0;
	}
	
	public HomVector(Vector4d vector) {
		coordX = vector.x;
		coordY = vector.y;
		coordZ = vector.z;
		weight = vector.w;
	}

	public HomVector(Vector4f vector) {
		coordX = vector.x;
		coordY = vector.y;
		coordZ = vector.z;
		weight = vector.w;
	}
	
	public HomVector(Point4f point) {
		coordX = point.x;
		coordY = point.y;
		coordZ = point.z;
		weight = point.w;
	}

	public HomVector(Vector3f vector) {
		coordX = vector.x;
		coordY = vector.y;
		coordZ = vector.z;
		weight = 1.0;
	}
	
	public HomVector(Vector3d vector) {
		coordX = vector.x;
		coordY = vector.y;
		coordZ = vector.z;
		weight = 1.0;
	}
	
	/**
	 * Returns the Cartesian X and skips the division when the weight is exactly 1.0.
	 */
	public double getX() {
		if( 1.0 == weight)
			return coordX;
		return coordX / weight;	
	}

	public double getY() {
		if( 1.0 == weight)
			return coordY;
		return coordY / weight;	
	}

	public double getZ() {

		if( 1.0 == weight)
			return coordZ;
		return coordZ / weight;	
	}

	public double getRawX() {
		return coordX;	
	}

	public double getRawY() {

		return coordY;	
	}

	public double getRawZ() {

		return coordZ;	
	}

	public double getWeight() {
		return weight;	
	}
	
	public void set(double x, double y, double z, double w) {
		coordX = x;
		coordY = y;
		coordZ = z;
		weight = w;
	}
	public void set(double x, double y, double z) {
		set(x, y, z, 1.0);
	}
	public void set(HomVector h) {
		set(h.getRawX(), h.getRawY(), h.getRawZ(), h.getWeight());
	}

	public void set(Vector4f vector) {
		set(vector.x, vector.y, vector.z, vector.w);
	}
	
	public void set(Point4f point) {
		set(point.x, point.y, point.z, point.w);
	}
	
	public void set(Vector4d vector) {
		set(vector.x, vector.y, vector.z, vector.w);
	}

	public void set(Vector3f vector) {
		set(vector.x, vector.y, vector.z, 1.0);
	}

	public void set(Vector3d vector) {
		set(vector.x, vector.y, vector.z, 1.0);
	}
	
	public void add(HomVector h) {
		add(h.getRawX(), h.getRawY(), h.getRawZ(), h.getWeight());
	}

	public void add(Vector4f vector) {
		add(vector.x, vector.y, vector.z, vector.w);
	}
	
	public void add(Point4f point) {
		add(point.x, point.y, point.z, point.w);
	}

	public void add(Vector3f vector) {
		add(vector.x, vector.y, vector.z, 1.0);
	}
	
	public void add(Vector3d vector) {
		add(vector.x, vector.y, vector.z, 1.0);
	}
	
	public void set(HomogeneousVector h) {
		set(h.getX(), h.getY(), h.getZ(), 1.0);
	}
	
	public void add(double x, double y, double z) {
		add(x, y, z, 1.0);
	}
	
	/**
	 * Adds the Cartesian value (x/w, y/w, z/w) while keeping this vector's weight, so the raw
	 * coordinates grow by the added value times the current weight. Example: this=(2,4,6,2) is
	 * Cartesian (1,2,3); adding (1,1,1,1) takes the w==1 branch and gives raw (4,6,8,2), which is
	 * Cartesian (2,3,4).
	 */
	public void add(double x, double y, double z, double w) {
		// An infinite input weight encodes zero length, so the call leaves this vector unchanged.
		if( w == Double.POSITIVE_INFINITY ||
			w == Double.NEGATIVE_INFINITY )
			return;
		
		// This vector has zero length (infinite weight), so the sum is just the input, which is
		// copied in as is.
		if( weight == Double.POSITIVE_INFINITY ||
			weight == Double.NEGATIVE_INFINITY	) {
			set(x, y, z, w);
			return;
		}
		// An input with weight 0 has infinite length and absorbs a finite vector, so it replaces
		// this one.
		if(0.0 == w && weight != 0.0) {
			set(x, y, z, w);
			return;
		}
		if(0.0 == w) {
			HomVector hv = 
				new HomVector(x, y, z, w);
			hv.normalize();
			HomVector me = 
				new HomVector(coordX, coordY, coordZ, weight);
			me.normalize();
			hv.add(me);
			set(hv);
			weight = 0.0;
			return;
		}
		// Only this vector has infinite length here, so adding a finite input leaves it unchanged.
		if(0.0 == weight)
			return;
		// At weight 1.0 the raw coordinates are already Cartesian, so the input only needs
		// dividing by its own weight.
		if(1.0 == weight) {
			if(1.0 == w) {
				coordX += x; coordY += y; coordZ += z; return;
			}
			coordX += x / w; coordY += y / w; coordZ += z / w;	return;
		}
		if(1.0 == w) {
			coordX += x * weight; coordY += y * weight; coordZ += z * weight;
			return;
		}
		// General case: the input is converted to Cartesian, then multiplied by this weight so the
		// sum stays in this vector's raw scale.
		coordX += (x / w) * weight;
		coordY += (y / w) * weight;
		coordZ += (z / w) * weight;
		return;
	}

	public void subtract(HomVector  h) {
		subtract(h.getRawX(), h.getRawY(), h.getRawZ(), h.getWeight());
	}
	
	public void add (Vector4d vector) {
		add(vector.x, vector.y, vector.z, vector.w);
	}
	
	public void subtract(Vector4f vector) {
		subtract(vector.x, vector.y, vector.z, vector.w);
	}
	
	public void subtract(Vector3d vector) {
		subtract(vector.x, vector.y, vector.z, 1.0);
	}

	public void subtract(Vector3f vector) {
		subtract(vector.x, vector.y, vector.z, 1.0);
	}

	public void subtract(double x, double y, double z) {
		subtract(x, y, z, 1.0);
	}

	/**
	 * Mirrors add with each sum replaced by a difference; wherever the input replaces this vector,
	 * negate flips it so the result is minus the input.
	 */
	public void subtract(double x, double y, double z, double w) {
		if( w == Double.POSITIVE_INFINITY ||
				w == Double.NEGATIVE_INFINITY )
				return;
			
		if( weight == Double.POSITIVE_INFINITY ||
					weight == Double.NEGATIVE_INFINITY	) {
			set(x, y, z, w);
			negate();
			return;
		}
		if(0.0 == w && weight != 0.0) {
			set(x, y, z, w);
			negate();
			return;
		}
		if(0.0 == w) {
			HomVector hv = 
				new HomVector(x, y, z, w);
			hv.normalize();
			HomVector me = 
				new HomVector(coordX, coordY, coordZ, weight);
			me.normalize();
			me.subtract(hv);
			set(me);
			weight = 0.0;
			return;
		}
		if(0.0 == weight)
			return;
		if(1.0 == weight) {
			if(1.0 == w) {
				coordX -= x; coordY -= y; coordZ -= z; return;
			}
			coordX -= x / w; coordY -= y / w; coordZ -= z / w;	return;
		}
		if(1.0 == w) {
			coordX -= x * weight; coordY -= y * weight; coordZ -= z * weight;
			return;
		}
		coordX -= (x / w) * weight;
		coordY -= (y / w) * weight;
		coordZ -= (z / w) * weight;
		return;
	}

	/**
	 * Computes the Cartesian dot product; an operand whose weight is not 1.0 is homogenized on a
	 * copy, so neither this nor h changes.
	 */
	public double dot(HomVector h) { 
		// make a copy and compute w/ scalar
		HomVector me, him;
		if(weight != 1.0) {
			me = new HomVector(this);
			me.homogenize();
		} else
			me = this;
		if( h.getWeight() != 1.0) {
			him = new HomVector(h);
			him.homogenize();
		} else
			him = h;
	
		return me.coordX * him.coordX + 
			me.coordY * him.coordY + 
			me.coordZ * him.coordZ;
	
	}
	
	/**
	 * Both h and this are homogenized in place before the product, so the argument's raw values
	 * and weight change as well; the result takes weight 1.0 from the fresh HomVector.
	 */
	public HomVector cross(HomVector h)  { // like this X other, BUT then sets this to be the result
		h.homogenize();
		homogenize();

		HomVector c = new HomVector();
		c.coordX= coordY * h.getRawZ() - coordZ * h.getRawY();
		c.coordY = coordZ * h.getRawX()- coordX * h.getRawZ();
		c.coordZ = coordX * h.getRawY() - coordY * h.getRawX();
		set(c);
		return this;
	}	
	
	// just divide the weight by a scalar
	public void divideWeight(double scalar) {
		weight /= scalar;
	}
	
	/**
	 * Divides each raw coordinate by h's Cartesian component and keeps this weight, which gives
	 * the componentwise quotient. Example: (6,8,10,2) divided by (2,4,5,1) gives raw (3,2,2,2),
	 * Cartesian (1.5,1,1).
	 */
	public void divideByVector(HomVector h) {
		coordX /= h.getRawX() / h.getWeight();
		coordY /= h.getRawY() / h.getWeight();
		coordZ /= h.getRawZ() / h.getWeight();
	}
	
	public void multiplyWeight(double scalar) {
		weight *= scalar;
	}
	
	/**
	 * Changes the length without touching the raw coordinates: dividing the weight by the ratio of
	 * target length to current length scales the Cartesian value. Example: (3,4,0,1) has length 5;
	 * setLength(10) gives scale 2, weight 0.5, Cartesian (6,8,0).
	 */
	public void setLength(double l) {
		// A zero target is stored as infinite weight and an infinite target as weight 0, the two
		// encodings that getLength decodes.
		if(0.0 == l) {
			weight = Double.POSITIVE_INFINITY;
			return;
		}
		if(l == Double.POSITIVE_INFINITY || l == Double.NEGATIVE_INFINITY) {
			weight = 0.0;
			return;
		}
		double scale = l / getLength();
		divideWeight(scale);
		
	}

	public void normalize() {
		setLength(1.0);
	}
	public void scaleWeightDown(double d) {
		divideWeight(d);
	}
	
	/**
	 * Returns the Euclidean length of the Cartesian value and skips the division at weight 1.0.
	 */
	public double getLength() {
		if(  weight == 0.0) return Double.POSITIVE_INFINITY;
		if(  weight == Double.POSITIVE_INFINITY ||
				weight == Double.NEGATIVE_INFINITY )
				return 0.0;
		double l = 0.0;
		if(weight != 1.0) {
			double x = coordX / weight;
			double y = coordY / weight;
			double z = coordZ / weight;		
			l =  Math.sqrt(x * x + y * y + z * z);
		} else
			l =  Math.sqrt(coordX * coordX + coordY * coordY + coordZ * coordZ);
		return l;
	}

	public void negate() {
		coordX = -coordX;
		coordY = -coordY;
		coordZ = -coordZ;
	}

	/**
	 * Compares Cartesian values exactly, so (2,4,6,2) matches (1,2,3,1), but no tolerance is
	 * allowed for rounding differences.
	 */
	public boolean isSameAs(HomVector h) {
		if (coordX / weight != h.getRawX() / h.getWeight()) return false;
		if (coordY / weight != h.getRawY() / h.getWeight()) return false;
		if (coordZ / weight != h.getRawZ() / h.getWeight()) return false;
		return true;
	}
	
	/**
	 * Applies m to all four raw components through a float Point4f, so the weight is transformed
	 * too and the result has only float precision.
	 */
	public void transform(Matrix4f m) {
		
		Point4f input = new Point4f((float) coordX, 
				(float) coordY, 
				(float) coordZ, 
				(float) weight);
		m.transform(input);
		coordX = input.x;
		coordY = input.y;
		coordZ = input.z;
		weight = input.w;
	}
	
	/**
	 * The weight is included, so a negative weight becomes positive along with the coordinates.
	 */
	public void abs() {
		coordX = Math.abs(coordX);
		coordY = Math.abs(coordY);
		coordZ = Math.abs(coordZ);
		weight = Math.abs(weight);
	}
	
	public void homogenize() {
		// rescale so that the weight is 1.0 while keeping the same vector
		if(weight == 1.0) return; // nothing

		coordX /= weight;
		coordY /= weight;
		coordZ /= weight;
		weight = 1.0;
	}
	
	/**
	 * Returns the angle in radians as acos of the dot product over both lengths, or NaN if either
	 * length is zero. Rounding can push the cosine slightly past ±1; values within 1.000001 are
	 * clamped to that range, and larger ones throw.
	 */
	public double angleTo(HomVector h) 
		throws IllegalArgumentException{
		
		if(this.getLength() == 0.0) return Double.NaN;
		if(h.getLength() == 0.0) return Double.NaN;
		double cos = dot(h) / (getLength() * h.getLength());
			if(Math.abs(cos) > 1.0) {
				if(Math.abs(cos) > 1.000001)
					throw new IllegalArgumentException(
						"RealVector::angle() : shall compute acos(" + 
						cos + 
						") but that's undefined!");
				else // it's plus 1 but that isn't such a big deal
					cos = Math.min(1.0, Math.max(-1.0, cos));
			}
			return Math.acos(cos >= 1.0 ? 1.0 : cos);
	}
	
	// returns true if any of the raw coordinates is negative
	public boolean allNonNegative() { 
		if(coordX < 0.0) return true;
		if(coordY < 0.0) return true;
		if(coordZ < 0.0) return true;
		return false;
	}
	
	
	/**
	 * Homogenizes this instance first, so the returned w is 1.0 and this vector's stored weight is
	 * rewritten.
	 */
	public Vector4f toVector4f() {
		homogenize();
		return new Vector4f((float) coordX, 
								(float) coordY, 
								(float) coordZ, 
								(float) weight);
	}

	public Vector3f toVector3f() {
		homogenize();
		return new Vector3f((float) coordX, 
								(float) coordY, 
								(float) coordZ);
	}

	public Vector3d toVector3d() {
		homogenize();
		return new Vector3d(coordX, 
								coordY, 
								coordZ);
	}
	
	public HomogeneousVector toFloatHomVector() {
		homogenize();
		return new HomogeneousVector((float) coordX, 
								(float) coordY, 
								(float) coordZ, 
								(float) weight);
	}

	/**
	 * Returns the three Cartesian coordinates in a new array and homogenizes this instance as a
	 * side effect.
	 */
	public final double[] toDoubleArray() {
		homogenize();
		double[] t =
			new double[3];
		t[0] = coordX;
		t[1] = coordY;
		t[2] = coordZ;
		return t;
	}

	/**
	 * Shows the raw coordinates and weight rather than the Cartesian values, then the length.
	 */
	public String toString() {
		
		return new String("(" +
								coordX +
								", " +
								coordY +
								", " +
								coordZ +
								", " +
								weight + ")," +
						" l=" + getLength());
		
	}
	
	/**
	 * Each entry is the cosine of the angle to a unit axis, which is the matching Cartesian
	 * component over the length; a zero-length vector yields NaN from angleTo, and the cosine of
	 * NaN is NaN.
	 */
	public final String directionCosinesString() 
	throws IllegalArgumentException {
		return Math.cos(angleTo(new HomVector(1.0, 0.0, 0.0))) + "," +
		Math.cos(angleTo(new HomVector(0.0, 1.0, 0.0))) + "," + 
		Math.cos(angleTo(new HomVector(0.0, 0.0, 1.0)));
	}

	/**
	 * Gives the same values as directionCosinesString, returned as an x, y, z array.
	 */
	public final double[] directionCosines() 
	throws IllegalArgumentException {
		double[] ret = new double[3];
		ret[0] = Math.cos(angleTo(new HomVector(1.0, 0.0, 0.0)));
		ret[1] = Math.cos(angleTo(new HomVector(0.0, 1.0, 0.0)));
		ret[2] = Math.cos(angleTo(new HomVector(0.0, 0.0, 1.0)));
		return ret;
	}

 
	
}
