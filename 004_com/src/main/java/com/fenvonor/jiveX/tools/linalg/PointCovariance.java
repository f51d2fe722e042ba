package com.fenvonor.jiveX.tools.linalg;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.Pair;

import java.util.List;

import javax.vecmath.Point3d;

/**
 * A 3x3 population covariance of a point list, built once at construction.
 */
public class PointCovariance extends SquareMatrix
{
	/**
	 * Logging facility
	 */
	protected static final Logger logger = LoggerFactory.getInstance("jx.tools.math");

	/**
	 * Creates a new point covariance matrix by initializing with the input set of points
	 * 
	 * @param points
	 *            the list of points to initialize
	 */
	public PointCovariance(List<Point3d> points)
	{
		// create matrix of type 3x3
		super(3);
		// A null list throws NullPointerException. An empty one divides 0 by 0 and fills the
		// matrix with NaN.
		this.computeCovariance(points);
	}// public PointCovariance(List<Point3d> points)

	private void computeCovariance(List<Point3d> points)
	{
		// create new point covariance matrix from input point list
		PointCovariance.logger.debug("Initializing covariance matrix for " + points.size() + " points...");
		/************************************************************************************
		 * 1) Compute mean point component-wise
		 ************************************************************************************/
		// create buffer vector to build up mean value components of given point set
		double x = 0.0;
		double y = 0.0;
		double z = 0.0;
		for (Point3d p : points)
		{
			// sum up components
			x += p.getX();
			y += p.getY();
			z += p.getZ();
		}// for (Point3d p : points)

		// compute average center point of input point set
		final int numPoints = points.size();
		final double meanX = x / numPoints;
		final double meanY = y / numPoints;
		final double meanZ = z / numPoints;
		PointCovariance.logger.debug("Mean point = " + meanX + "/" + meanY + "/" + meanZ);

		/************************************************************************************
		 * 2) Construct non-square matrix of center point-adjusted point coordinates
		 ************************************************************************************/
		// create new matrix to hold adjusted point coordinates
		final Matrix m = new Matrix(3, points.size());
		// m holds one centered point per column, so m times its transpose is 3x3 whatever the
		// point count.
		for (int i = 0; i < numPoints; ++i)
		{
			// get current point
			final Point3d cur = points.get(i);
			// subtract mean value for every dimension
			m.data[0][i] = (cur.getX() - meanX);
			m.data[1][i] = (cur.getY() - meanY);
			m.data[2][i] = (cur.getZ() - meanZ);
			// now we can be sure that every dimension's mean value is zero!
		}// for (int i = 0; i < numPoints; ++i)
		// matrix is created
		PointCovariance.logger.debug("Created new " + m.getRows() + "x" + m.getCols() + " matrix.");
		PointCovariance.logger.debug("Matrix:\n" + m);

		/************************************************************************************
		 * 3) Compute the position matrix as M*M^T and multiply with the normalizing scalar (1/n)
		 * as matrix only contains zero-mean differences we can be sure that we get meaningful
		 * covariance information for each dimension...
		 ************************************************************************************/
		// build transpose matrix of computed matrix
		final Matrix mt = m.transpose();
		PointCovariance.logger.debug("Transpose:\n" + mt);

		Matrix covariance = m.multiply(mt);
		// This divides by n, not n - 1. Example: points (0, 0, 0) and (2, 0, 0) have mean x 1 and
		// deviations -1 and 1, so the xx entry is (1 + 1) / 2 = 1.
		covariance = covariance.scale(1.0 / numPoints);
		PointCovariance.logger.debug("Covariance:\n" + covariance);

		// set new values
		this.setValues(covariance.data);
		// setValues accepts the product only because both are 3x3; it copies into this matrix's
		// own arrays.
		PointCovariance.logger.debug("Set covariance matrix.");
	}// private void computeCovariance(List<Point3d> points)

	/**
	 * Computes the dominating eigenvector and eigenvalue of this point covariance matrix
	 * 
	 * @return the dominating eigenvector and eigenvalue of this point covariance matrix or null if no such pair can be found
	 */
	public Pair<Vector2, Double> computeEigenPair()
	{
		// This is null when the covariance norm is exactly zero, NaN or infinite, for example when
		// all points coincide.
		return AxisComputer.dominantEigenPair(this);
	}// public Pair<Vector2, Double> computeEigenPair()
}// public class PointCovariance extends SquareMatrix
