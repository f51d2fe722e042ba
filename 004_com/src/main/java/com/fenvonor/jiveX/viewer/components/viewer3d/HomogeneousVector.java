package com.fenvonor.jiveX.viewer.components.viewer3d;

import javax.vecmath.Matrix4f;
import javax.vecmath.Point4f;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;
import javax.vecmath.Vector4d;
import javax.vecmath.Vector4f;

/**
 * Projective 3D vector stored as (x, y, z, w), whose Cartesian value is (x/w, y/w, z/w), so (2, 4,
 * 6, 2) and (1, 2, 3, 1) are the same vector. Most operations change this instance in place.
 */
public class HomogeneousVector {

	// w == 0 marks an infinite length, an infinite w marks a zero length
	private double x, y, z, w;

	public HomogeneousVector() {

		this.x = this.y = this.z = 0.0;
		// The default is the origin as a finite point.
		this.w = 1.0;
	}

	/**
	 * copy constructor
	 * 
	 * @param other
	 */
	public HomogeneousVector(HomogeneousVector other) {

		this.x = other.getX();
		this.y = other.getY();
		this.z = other.getZ();
		this.w = other.getW();
	}

	public HomogeneousVector(Direction direction) {

		this.x = direction.getX();
		this.y = direction.getY();
		this.z = direction.getZ();
		this.w = direction.getW();
	}

	public HomogeneousVector(double x, double y, double z, double w) {

		this.x = x;
		this.y = y;
		this.z = z;
		this.w = w;
	}

	/**
	 * Three components give a finite point with w = 1.
	 */
	public HomogeneousVector(double x, double y, double z) {
		this(x, y, z, 1.0);
	}

	public HomogeneousVector(double x, double y) {
		this(x, y, 0.0, 1.0);
	}

	public HomogeneousVector(Vector4d vector) {
		this(vector.x, vector.y, vector.z, vector.w);
	}

	public HomogeneousVector(Vector4f vector) {
		this(vector.x, vector.y, vector.z, vector.w);
	}

	public HomogeneousVector(Point4f vector) {
		this(vector.x, vector.y, vector.z, vector.w);
	}

	public HomogeneousVector(Vector3f vector) {
		this(vector.x, vector.y, vector.z, 1.0);
	}

	public HomogeneousVector(Vector3d vector) {
		this(vector.x, vector.y, vector.z, 1.0);
	}

	/**
	 * get normalized (projected) x component. \return projected x component
	 */
	public double getNormX() {
		if (w == 1.0) {
			return x;
		} else {
			return x / w;
		}
	}

	/**
	 * get normalized (projected) y component. \return projected y component
	 */
	public double getNormY() {
		if (w == 1.0) {
			return y;
		} else {
			return y / w;
		}
	}

	/**
	 * get normalized (projected) z component. \return projected z component
	 */
	public double getNormZ() {
		if (w == 1.0) {
			return z;
		} else {
			return z / w;
		}
	}

	/**
	 * get x component. \return x component
	 */
	public double getX() {
		return x;
	}

	/**
	 * get y component. \return y component
	 */
	public double getY() {
		return y;
	}

	/**
	 * get z component. \return z component
	 */
	public double getZ() {
		return z;
	}

	/**
	 * get w component. \return w component
	 */
	public double getW() {
		return w;
	}

	/**
	 * set x, y, z and w component. \param x: x component \param y: y component
	 * \param z: z component \param w: w component
	 */
	public void set(double x, double y, double z, double w) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.w = w;
	}

	/**
	 * set x, y, and z component. \param x: x component \param y: y component
	 * \param z: z component
	 */
	public void set(double x, double y, double z) {
		set(x, y, z, 1.0);
	}

	/**
	 * set x, y, z and w component. \param other: other vector
	 */
	public void set(HomogeneousVector other) {
		set(other.getX(), other.getY(), other.getZ(), other.getW());
	}

	/**
	 * set x, y, z and w component. \param other: other vector
	 */
	public void set(Vector4f other) {
		set(other.x, other.y, other.z, other.w);
	}

	/**
	 * set x, y, z and w component. \param other: other vector
	 */
	public void set(Point4f other) {
		set(other.x, other.y, other.z, other.w);
	}

	/**
	 * set x, y, z and w component. \param other: other vector
	 */
	public void set(Vector4d other) {
		set(other.x, other.y, other.z, other.w);
	}

	/**
	 * set x, y, and z component. \param other: other vector
	 */
	public void set(Vector3f other) {
		set(other.x, other.y, other.z, 1.0);
	}

	/**
	 * set x, y, and z component. \param other: other vector
	 */
	public void set(Vector3d other) {
		set(other.x, other.y, other.z, 1.0);
	}

	/**
	 * add the projected x, y and z components of a direction. \param direction: direction
	 */
	public void set(Direction direction) {
		add(direction.getNormX(), direction.getNormY(), direction.getNormZ(), 1.0);
	}

	/**
	 * add a direction
	 * 
	 * @param vx
	 * @param vy
	 * @param vz
	 */
	public void add(double vx, double vy, double vz) {
		add(vx, vy, vz, 1);
	}

	/**
	 * this += ( vx, vy, vz, vw )
	 */
	public void add(double vx, double vy, double vz, double vw) {
		if (vw == Double.POSITIVE_INFINITY || vw == Double.NEGATIVE_INFINITY) { // zero-length vector: nothing to add
			return;
		}
		if (w == Double.POSITIVE_INFINITY || w == Double.NEGATIVE_INFINITY) { // this has zero length --> just set values directly
			set(vx, vy, vz, vw);
			return;
		}
		else if (vw == 0.0) {
			// Adding an infinite-length vector to a finite one replaces this vector with the
			// addend.
			if (w != 0.0) {
				set(vx, vy, vz, vw);
				return;
			}
			// Both operands are infinite: normalized copies are combined, then w is reset to 0 so
			// the result keeps infinite length.
			double vxt = vx, vyt = vy, vzt = vz, vwt = vw;
			HomogeneousVector vt = new HomogeneousVector(vxt, vyt, vzt, vwt);
			vt.normalize();
			double xt = x, yt = y, zt = z, wt = w;
			HomogeneousVector a = new HomogeneousVector(xt, yt, zt, wt);
			a.normalize();
			vt.add(a);
			set(vt);
			w = 0;
			return;
		}
		else {
			// An infinite-length vector absorbs any finite addend unchanged.
			if (w == 0.0) {
				return;
			}
			else if (w == 1.0) {
				if (vw == 1.0) {
					x += vx;
					y += vy;
					z += vz;
				}
				else {
					x += vx / vw;
					y += vy / vw;
					z += vz / vw;
				}
				return;
			}
			else if (vw == 1.0) {
				// The addend is scaled by w so that the projection moves by (vx, vy, vz). For
				// example, with w = 2 and vx = 3, x grows by 6 and x/w grows by 3.
				x += vx * w;
				y += vy * w;
				z += vz * w;
				return;
			}
			else {
				// The addend is projected by vw and then scaled by w. For example, vx = 4, vw = 2
				// and w = 3 add 6 to x, and x/w grows by 2.
				x += vx / vw * w;
				y += vy / vw * w;
				z += vz / vw * w;
				return;
			}
		}
	}

	/**
	 * add a direction given by vector
	 * 
	 * @param other
	 */
	public void add(HomogeneousVector other) {
		add(other.getX(), other.getY(), other.getZ(), other.getW());
	}

	/**
	 * add a direction given by vector
	 * 
	 * @param other
	 */
	public void add(Vector4f other) {
		add(other.x, other.y, other.z, other.w);
	}

	/**
	 * add a direction given by point
	 * 
	 * @param other
	 */
	public void add(Point4f other) {
		add(other.x, other.y, other.z, other.w);
	}

	/**
	 * add a direction given by vector
	 * 
	 * @param other
	 */
	public void add(Vector3f other) {
		add(other.x, other.y, other.z, 1.0);
	}

	/**
	 * add a direction given by vector
	 * 
	 * @param other
	 */
	public void add(Vector3d other) {
		add(other.x, other.y, other.z, 1.0);
	}

	/**
	 * subtract a direction given by vector
	 * 
	 * @param other
	 */
	public void subtract(HomogeneousVector other) {
		subtract(other.getX(), other.getY(), other.getZ(), other.getW());
	}

	/**
	 * subtract a direction given by vector
	 * 
	 * @param other
	 */
	public void subtract(Vector4d other) {
		subtract(other.x, other.y, other.z, other.w);
	}

	/**
	 * subtract a direction given by vector
	 * 
	 * @param other
	 */
	public void subtract(Vector4f other) {
		subtract(other.x, other.y, other.z, other.w);
	}

	public void subtract(Vector3d other) {
		subtract(other.x, other.y, other.z, 1.0);
	}

	/**
	 * subtract a direction given by vector
	 * 
	 * @param other
	 */
	public void subtract(Vector3f other) {
		subtract(other.x, other.y, other.z, 1.0);
	}

	/**
	 * subtract a direction
	 * 
	 * \param vx x component of direction \param vy y component of direction \param vz
	 * z component of direction
	 */
	public void subtract(double vx, double vy, double vz) {
		subtract(vx, vy, vz, 1.0);
	}

	/**
	 * subtract a direction \param vx x component of direction \param vy y
	 * component of direction \param vz z component of direction \param vw w
	 * component of direction
	 */
	public void subtract(double vx, double vy, double vz, double vw) {
		if (vw == Double.POSITIVE_INFINITY || vw == Double.NEGATIVE_INFINITY) { // zero-length vector: nothing to subtract
			return;
		}
		if (w == Double.POSITIVE_INFINITY || w == Double.NEGATIVE_INFINITY) { // this has zero length --> just set negated values directly
			set(vx, vy, vz, vw);
			negate();
			return;
		}
		else if (vw == 0.0) {
			// Subtracting an infinite-length vector from a finite one leaves its negation.
			if (w != 0.0) {
				set(vx, vy, vz, vw);
				negate();
				return;
			}
			double vxt = vx, vyt = vy, vzt = vz, vwt = vw;
			HomogeneousVector vt = new HomogeneousVector(vxt, vyt, vzt, vwt);
			vt.normalize();
			double xt = x, yt = y, zt = z, wt = w;
			HomogeneousVector a = new HomogeneousVector(xt, yt, zt, wt);
			a.normalize();
			a.subtract(vt);
			set(a);
			w = 0;
			return;
		}
		else {
			// An infinite-length vector stays unchanged when a finite vector is subtracted.
			if (w == 0.0) {
				return;
			}
			else if (w == 1.0) {
				if (vw == 1.0) {
					x -= vx;
					y -= vy;
					z -= vz;
				}
				else {
					x -= vx / vw;
					y -= vy / vw;
					z -= vz / vw;
				}
				return;
			}
			else if (vw == 1.0) {
				x -= vx * w;
				y -= vy * w;
				z -= vz * w;
				return;
			}
			else {
				x -= vx / vw * w;
				y -= vy / vw * w;
				z -= vz / vw * w;
				return;
			}
		}
	}

	/**
	 * calculate dot (inner) product with vector. normalized projected values will
	 * be used if either vector has no standard homogeneous component.
	 * 
	 * @param other
	 * @return the dot product
	 */
	public double dot(HomogeneousVector other) {
		// Homogenized copies are used, so neither operand is changed, and w takes no part in the
		// sum.
		HomogeneousVector a, b;
		if (w != 1.0) {
			a = new HomogeneousVector(this);
			a.homogenize();
		}
		else {
			a = this;
		}
		if (other.getW() != 1.0) {
			b = new HomogeneousVector(other);
			b.homogenize();
		}
		else {
			b = other;
		}

		return a.x * b.x + a.y * b.y + a.z * b.z;
	}

	/**
	 * calculate cross (outer) product with vector and assign to this.
	 */
	public HomogeneousVector cross(HomogeneousVector other) {
		// The argument is homogenized in place, so the caller's vector ends with w = 1.
		other.homogenize();
		other = new HomogeneousVector(other);
		homogenize();
		HomogeneousVector result = new HomogeneousVector();
		result.x = this.y * other.getZ() - this.z * other.getY();
		result.y = this.z * other.getX() - this.x * other.getZ();
		result.z = this.x * other.getY() - this.y * other.getX();
		// The result comes from the default constructor with w = 1, so this vector ends with w =
		// 1.
		this.set(result);

		return this;
	}

	/**
	 * divide w by specified value. no check is made for division by zero! \param
	 * divisor: divisor
	 */
	public void divideW(double divisor) {
		w /= divisor;
	}

	/**
	 * calculates the component-wise division by the vector in the denominator.
	 * 
	 * @param b
	 */
	public void divide(HomogeneousVector b) {
		// Each divisor is b's projected component. A zero component in b
		// gives ±Infinity or NaN.
		x /= b.getX() / b.getW();
		y /= b.getY() / b.getW();
		z /= b.getZ() / b.getW();
	}

	/**
	 * multiply w by specified value. \param factor: multiplicand
	 */
	public void multiplyW(double factor) {
		w *= factor;
	}

	/**
	 * set length of vector without changing direction no check is made for
	 * division by zero! \param l: new length
	 */
	public void setLength(double l) {
		if (l == 0.0) {
			w = Double.POSITIVE_INFINITY;

		}
		else if (l == Double.POSITIVE_INFINITY || l == Double.NEGATIVE_INFINITY) {
			w = 0;
		}
		else {
			// Only w changes: dividing w by l/length() scales the projection. For example, (3, 4,
			// 0, 1) has length 5, and setLength(10) divides w by 2, giving w = 0.5 and projection
			// (6, 8, 0).
			divideW(l / length());
		}
	}

	/**
	 * normalize vector to length 1. no check is made for division by zero!
	 */
	public void normalize() {
		setLength(1.0);
	}

	/**
	 * divide w by specified value. no warning is displayed if the divisor is 0.
	 * \param divisor: divisor
	 */
	public void divideWSafe(double divisor) {
		divideW(divisor);
	}

	/**
	 * Get the length of a vector.
	 * 
	 * @return vector length
	 */
	public double length() {
		// The w markers are checked first, since dividing by them would give non-finite
		// components.
		if (w == 0.0) {
			return Double.POSITIVE_INFINITY;
		}
		else if (w == Double.POSITIVE_INFINITY || w == Double.NEGATIVE_INFINITY) {
			return 0;
		}
		else if (w != 1.0) { // project first
			// The vector is projected before measuring, so (2, 0, 0, 2) has length 1.
			HomogeneousVector b = new HomogeneousVector(x / w, y / w, z / w);
			return Math.sqrt(b.dot(b));
		}
		else {
			return Math.sqrt(x * x + y * y + z * z);
		}
	}

	/**
	 * negate this vector
	 */
	public void negate() {
		this.x = -x;
		this.y = -y;
		this.z = -z;
	}

	/**
	 * check for projective equality with another vector
	 * 
	 * @param other
	 *          other vector to compare
	 * @return true if projective components are equal, false if not
	 */
	public boolean isProjectivelyEqual(HomogeneousVector other) {
		// Comparison uses exact double equality of the projections. A component of 0 over w = 0
		// gives NaN, which never compares equal.
		if (x / w != other.getX() / other.getW()) {
			return false;
		}
		if (y / w != other.getY() / other.getW()) {
			return false;
		}
		if (z / w != other.getZ() / other.getW()) {
			return false;
		}
		return true;
	}

	/**
	 * transform vector with specified matrix \param matrix: matrix to transform
	 * with
	 */
	public void transform(Matrix4f matrix) {
		// Components are narrowed to float for the Matrix4f transform, so the result keeps only
		// float precision.
		final Point4f p = new Point4f((float) x, (float) y, (float) z, (float) w);
		matrix.transform(p);
		// homogeneous transform <=> projective transform
		x = p.x;
		y = p.y;
		z = p.z;
		w = p.w;
	}

	/**
	 * get the absolute values of x, y, z and w.
	 */
	public void absolute() {
		x = Math.abs(x);
		y = Math.abs(y);
		z = Math.abs(z);
		w = Math.abs(w);
	}

	/**
	 * homogenize vector by dividing by w. no check is made for division by zero.
	 */
	public void homogenize() {
		// With w = 0 the components become ±Infinity or NaN, and w is still set to 1.
		if (w != 1.0) {
			x /= w;
			y /= w;
			z /= w;
			w = 1.0;
		}
	}

	/**
	 * Compute angle to another vector.
	 * 
	 * @param other
	 *          vector to compute the angle with
	 * @return the angle between two vectors in radian, NaN if either has zero length
	 * @throws IllegalArgumentException if the cosine lies further than 1e-6 outside [-1, 1]
	 */
	public double angle2(HomogeneousVector other) throws IllegalArgumentException {
		if (length() == 0.0 || other.length() == 0.0) {
			return Double.NaN;
		}
		else {
			double cosa = dot(other) / (length() * other.length());
			// Rounding in dot and length can push the cosine just past ±1, where acos would return
			// NaN. Values within 1e-6 are clamped instead.
			if (Math.abs(cosa) > 1.0) {
				if (Math.abs(cosa) > 1.000001) // only fail further than 1e-6 away.
				{
					throw new IllegalArgumentException("RealVector::angle() : shall compute acos(" + cosa +
							") but that's undefined!");
				}
				cosa = Math.min(1.0, Math.max(-1.0, cosa));
			}
			return Math.acos(cosa >= 1.0 ? 1.0 : cosa);
		}
	}

	public boolean hasNegativeComponent() {
		if (x < 0.0 || y < 0.0 || z < 0.0)
			return true;
		else
			return false;
	}

	/**
	 * Each conversion homogenizes this vector in place first, so its w becomes 1.
	 */
	public Vector4f toVector4f() {
		homogenize();
		return new Vector4f((float) x, (float) y, (float) z, (float) w);
	}

	public Vector3f toVector3f() {
		homogenize();
		return new Vector3f((float) x, (float) y, (float) z);
	}

	public Vector3d toVector3d() {
		homogenize();
		return new Vector3d(x, y, z);
	}

	public Direction toFloatVector4() {
		homogenize();
		return new Direction((float) x, (float) y, (float) z, (float) w);
	}

	/**
	 * Only the projected x, y and z are returned; w is dropped.
	 */
	public final double[] toDoubleArray() {
		homogenize();
		double[] array = new double[3];
		array[0] = x;
		array[1] = y;
		array[2] = z;
		return array;
	}

	public String toString() {
		return "(" + x + ", " + y + ", " + z + ", " + w + ")" + ", l=" + length();
	}

	public final String axisCosinesString() throws IllegalArgumentException {
		// These are the direction cosines against the unit axes. A zero-length vector yields NaN
		// for each.
		return Math.cos(angle2(new HomogeneousVector(1, 0, 0))) + "," + Math.cos(angle2(new HomogeneousVector(0, 1, 0))) +
				"," + Math.cos(angle2(new HomogeneousVector(0, 0, 1)));
	}

	public final double[] axisCosines() throws IllegalArgumentException {
		double[] cos = new double[3];
		cos[0] = Math.cos(angle2(new HomogeneousVector(1, 0, 0)));
		cos[1] = Math.cos(angle2(new HomogeneousVector(0, 1, 0)));
		cos[2] = Math.cos(angle2(new HomogeneousVector(0, 0, 1)));
		return cos;
	}
}
