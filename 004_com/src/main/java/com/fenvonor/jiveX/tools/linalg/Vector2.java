package com.fenvonor.jiveX.tools.linalg;

/**
 * A simple implementation of a vector consisting of double components.
 * <p>
 * This vector implementation works internally as single-column matrix in order to be able to perform conventional
 * matrix-vector multiplications. Access to the component values is organized as element-wise access to the
 * matrix's first column.
 */
public class Vector2 extends Matrix
{
	/**
	 * Convencience constructor for Vector2 of given amount
	 * 
	 * @param rows
	 *            the number of vector components
	 */
	public Vector2(int rows)
	{
		// create a matrix of dim [rows, 1] to store the input vector's values
		super(rows, 1);
	}// public Vector2(int rows)

	/**
	 * Copies component by component, so the new vector shares no storage with other.
	 */
	public Vector2(Vector2 other)
	{
		this(other.getRows());
		for (int i = 0; i < this.rows; ++i)
		{
			this.setComponent(other.component(i), i);
		}// for (int i = 0; i < this.rows; ++i)
	}// public Vector2(Vector2 other)

	/**
	 * Creates a new vector from a given value array
	 * 
	 * @param components
	 *            the component array to buffer
	 */
	public Vector2(double[] components)
	{
		// create a vector that takes the input component array's length
		this(components.length);

		// copy the buffered values to the internal matrix
		for (int i = 0; i < this.rows; ++i)
		{
			// A null array throws NullPointerException at components.length above.
			this.setComponent(components[i], i);
		}// for (int i = 0; i < this.rows; ++i)
	}// public Vector2(double[] components)

	/**
	 * Retrieves a component value denoted by the input index
	 * 
	 * @param index
	 *            the index of the component to retrieve (x = 0, y = 1 and z = 2 for conventional access)
	 * @return the value of the respective component or Matrix.NAN_VALUE if the index was invalid (i.e. < 0 or >= rows)
	 */
	public double component(int index)
	{
		// An index outside [0, rows) yields NaN and a logged warning.
		return this.get(index, 0);
	}// public double component(int index)

	/**
	 * Set a component value denoted by the input index
	 * 
	 * @param value
	 *            the new value of the component
	 * @param index
	 *            the index
	 */
	public void setComponent(double value, int index)
	{
		this.set(value, index, 0);
	}// public void setComponent(double value, int index)

	/**
	 * Sets the components of this vector with the values of the input array. If the input array
	 * is null, invalid or it's length doesn't match the vector's dimension, its values are not
	 * set at all.
	 * @param values the values to set
	 * @see Matrix#setValues(double[][])
	 */
	public void setComponents(double[] values)
	{
		// validate array dimensions
		if ((values == null) || (values.length != this.rows))
		{
			// Rejected input leaves every component unchanged.
			Vector2.logger.warn("Cannot set vector values: input values are invalid or of different size.");
			return;
		}// if ((values == null) || (values.length != this.rows))

		// copy array values to local vector
		for (int i = 0; i < this.rows; ++i)
		{
			this.setComponent(values[i], i);
		}// for (int i = 0; i < this.rows; ++i)
	}// public void setComponents(double[] values)

	/**
	 * Computes the inner product of this vector and another vector
	 * 
	 * @param other
	 *            the other vector that shall interact with this
	 * @return the inner scalar product or Matrix.NAN_VALUE if one of the vector dimensions was invalid
	 */
	public double dot(Vector2 other)
	{
		// check dimension of vectors
		if ((other == null) || (other.getRows() != this.getRows()))
		{
			// NaN also results from NaN components, since they spread through the sum.
			return Matrix.NAN_VALUE;
		}// if ((other == null) || (other.getRows() != this.getRows()))

		// calculate inner product
		double product = 0.0;
		// data.length equals the component count, since each row holds one component.
		for (int i = 0; i < this.data.length; ++i)
		{
			product += (this.component(i) * other.component(i));
		}// for (int i = 0; i < this.data.length; ++i)

		// return result
		return product;
	}// public double dot(Vector2 other)

	/**
	 * @return the components of this vector as simple array
	 */
	public double[] toArray()
	{
		final double[] values = new double[this.rows];

		for (int i = 0; i < this.rows; ++i)
		{
			values[i] = this.component(i);
		}// for (int i = 0; i < this.rows; ++i)

		return values;
	}// public double[] toArray()

	/**
	 * Returns a new vector from the input matrix's first column
	 * 
	 * @param m the matrix to extract the vector from
	 * @return a vector of dimension m.rows denoted by the matrix's first column or null, if the matrix is null or empty
	 */
	public static Vector2 fromMatrix(Matrix m)
	{
		// A null argument, such as a failed multiply result, gives null here.
		if ((m != null) && (m.getRows() > 0) && (m.getCols() > 0))
		{
			// Only column 0 is copied. Example: a 3x2 matrix becomes a 3-component vector of its
			// first column.
			final Vector2 fromMatrix = new Vector2(m.getColumn(0));
			return fromMatrix;
		}// if ((m != null) && (m.getRows() > 0) && (m.getCols() > 0))

		// null matrix was found --> no vector can be extracted...
		return null;
	}// public static Vector2 fromMatrix(Matrix m)
}// public class Vector2 extends Matrix
