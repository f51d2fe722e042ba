package com.fenvonor.jiveX.tools.linalg;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.Pair;

import java.util.List;
import java.util.Random;

import javax.vecmath.Point3d;

/**
 * Static helpers that find the principal axis of a point set: a power iteration for the dominant
 * eigenpair, then a sign fix that orients the axis.
 */
public class AxisComputer
{
	/**
	 * Logging facility
	 */
	protected static final Logger logger = LoggerFactory.getInstance("jx.tools.math");
	
	/**
	 * Computes an approximation of the eigenvector corresponding to the dominating eigenvalue using
	 * power iteration
	 * @param matrix the matrix to analyse
	 * @return the pair containing the estimation for the dominant eigenvector and eigenvalue of the matrix
	 */
	public static Pair<Vector2, Double> dominantEigenPair(Matrix matrix)
	{
		// throw out invalid matrices
		if (matrix == null)
		{
			// Every rejected input returns null instead of throwing, so callers must check the
			// result.
			AxisComputer.logger.warn("Null input matrix found - cannot compute eigenvalue pair.");
			return null;
		}// if (matrix == null)

		// Only the shape is tested here: rows must equal columns. Symmetry itself is never
		// checked.
		if (matrix.getRows() != matrix.getCols())
		{
			AxisComputer.logger.warn("Found asymmetric input matrix - cannot compute eigenvalue pair.");
			return null;
		}// if (matrix.getRows() != matrix.getCols())

		if (matrix.getRows() < 2)
		{
			// check input dimension (we require at least 2 dimensions)
			AxisComputer.logger.warn("Found too small matrix - cannot compute eigenvalue pair.");
			return null;
		}// if (matrix.getRows() < 2)

		// A norm that is near zero, NaN or infinite is rejected. This also keeps the
		// start-vector loop below from running against a (near) zero matrix.
		if (AxisComputer.hasInvalidNorm(matrix))
		{
			AxisComputer.logger.warn("Invalid matrix found: norm is invalid. Cannot compute eigenvalue pair.");
			return null;
		}// if (AxisComputer.hasInvalidNorm(matrix))

		// valid input matrix was found, we can start our computations
		// create a random number generator
		final Random generator = new Random(System.currentTimeMillis());
		// create a new start vector filled with random entries and with the same dimension as the input matrix
		final int rows = matrix.getRows();
		// Start components are integers from 0 to 99 from a clock-seeded generator, so results can
		// differ slightly between runs.
		Vector2 startVector = new Vector2(rows);
		for (int c = 0; c < rows; ++c)
		{
			startVector.setComponent(generator.nextInt(100), c);
		}// for (int c = 0; c < rows; ++c)

		// determine residual of start vector
		double currentResidual = matrix.multiply(startVector).frobeniusNorm();
		// check if the start  vector has a valid non-null residual - if not, generate a new start vector
		while (Matrix.isNearZero(currentResidual))
		{
			// refill start vector
			for (int c = 0; c < rows; ++c)
			{
				// A draw of all zeros, or any vector the matrix maps to a product with norm below
				// 1e-9, is drawn again.
				startVector.setComponent(generator.nextInt(100), c);
			}// for (int c = 0; c < rows; ++c)

			// and update residual
			currentResidual = matrix.multiply(startVector).frobeniusNorm();
		}// while (Matrix.isNearZero(currentResidual))

		// after this loop, the start vector has a valid residual (>0)
		AxisComputer.logger.debug("Found start vector " + startVector + " with residual " + currentResidual);

		// set initial values
		// normalize the initial vector
		Vector2 currentVector = Vector2.fromMatrix(startVector.normalized());
		// The loop always runs at least once, so this 0.0 is always replaced before the return.
		double currentValue = 0.0;
		// and set up maximum number of iterations before giving up (and taking the current approximation)
		final int maxIterations = 100;

		// set up convergence marker
		boolean converged = false;

		// start vector iteration
		for (int i = 1; !converged && i <= maxIterations; ++i)
		{
			// multiply matrix with vector to obtain new vector estimate
			Vector2 newVector = Vector2.fromMatrix(matrix.multiply(currentVector).normalized());
			// compute difference vector and its residual
			Vector2 differenceVector = Vector2.fromMatrix(currentVector.subtract(newVector));
			// Both vectors have unit length, so this residual lies between 0 and 2. A vector that
			// flips sign every step, as with a negative dominant eigenvalue, stays near 2 and uses
			// all 100 iterations. If a product falls below 1e-9, normalized() returns zeros, and
			// the estimate stays zero from then on.
			double residual = differenceVector.frobeniusNorm();

			// check if the residual is already small enough to assume our guesses
			// have converged during the last iteration
			if (Matrix.isNearZero(residual))
			{
				// Setting the flag only stops the next iteration. The rest of this one still runs,
				// so the newest estimate and its Rayleigh quotient are returned.
				converged = true;
			}// if (Matrix.isNearZero(residual))

			AxisComputer.logger.debug("Iteration " + i + " of " + maxIterations + " with residual " + residual
									  + " --> converged = " + converged);

			// prepare next iteration
			currentVector = newVector;
			// set new eigenvalue estimate (Rayleigh quotient)
			currentValue = (currentVector.dot(matrix.multiply(currentVector)) / currentVector.dot(currentVector));
		}// for (int i = 1; !converged && i <= maxIterations; ++i)

		// This is reached both on convergence and after 100 iterations, and the caller cannot tell
		// which.
		AxisComputer.logger.debug("Converged to eigenvalue " + currentValue + " and eigenvector\n" + currentVector);
		return new Pair<Vector2, Double>(currentVector, currentValue);
	}// public static Pair<Vector2, Double> dominantEigenPair(Matrix matrix)

	/**
	 * Checks the input matrix for validity
	 * @param matrix the matrix to check
	 * @return true if the matrix is null, its norm is Double.NaN, Double.POSITIVE_INFINITE,
	 *         Double.NEGATIVE_INFINITY, or zero, false otherwise
	 */
	protected static boolean hasInvalidNorm(Matrix matrix)
	{
		// A null matrix counts as invalid, so callers treat null and degenerate norms alike.
		if (matrix == null)
		{
			AxisComputer.logger.warn("Null input matrix found - cannot validate matrix norm.");
			return true;
		}// if (matrix == null)

		final double norm = matrix.frobeniusNorm();
		// Zero is compared against TOLERANCE, so a matrix with a tiny nonzero norm is rejected as
		// well.
		return (Double.isNaN(norm) || Double.isInfinite(norm) || Matrix.isNearZero(norm));
	}// protected static boolean hasInvalidNorm(Matrix matrix)

	/**
	 * Computes the principal axis of a rigid point set
	 * @param points the points
	 * @param orient whether the axis shall be oriented from the first towards the last point of the list
	 * @return the principal axis vector of the rigid point set
	 */
	public static Vector2 principalAxis(List<Point3d> points, boolean orient)
	{
		// check input vector
		if ((points == null) || (points.isEmpty()))
		{
			// At least four points are needed. Null, empty and lists of one to three points all
			// yield null.
			AxisComputer.logger.warn("Null or invalid input points list found. Cannot compute eigenvector for point set.");
			return null;
		}// if ((points == null) || (points.isEmpty()))

		// require at least four points to compute an axis
		if (points.size() > 3)
		{
			// determine the main axis of the point set using a PCA
			final long start = System.currentTimeMillis();
			// first step: Compute Covariance matrix of this point set
			final PointCovariance im = new PointCovariance(points);

			// second step: compute the dominant eigenvector of IM
			final long stepOne = System.currentTimeMillis();
			final Pair<Vector2, Double> eigenPair = im.computeEigenPair();
			final long stepTwo = System.currentTimeMillis();

			// third step: orient principal axis
			Vector2 axis = (eigenPair == null) ? null : eigenPair.getFirst();
			if (orient)
			{
				// Only the sign of the axis can change; its line through the origin stays as
				// computed.
				axis = AxisComputer.orientAxis(axis, points);
			}// if (orient)
			final long finish = System.currentTimeMillis();
			AxisComputer.logger.debug("Axis computation in " + (finish - start) + "ms (" + (stepOne - start) + "/" +
									  (stepTwo - stepOne) + "/" + (finish - stepTwo) + "ms).");

			return axis;
		}// if (points.size() > 3)

		return null;
	}// public static Vector2 principalAxis(List<Point3d> points, boolean orient)

	/**
	 * Corrects the orientation of the input axis to point from the first towards the last point of the list if necessary
	 * @param eigenvector the axis to reorient
	 * @param points the points defining the orientation
	 * @return a corrected axis if necessary, the original axis if no reorientation took place
	 */
	protected static Vector2 orientAxis(Vector2 eigenvector, List<Point3d> points)
	{
		// At least three components are required. Only three components of the first-to-last
		// difference are used.
		if ((eigenvector == null) || (eigenvector.getRows() < 3) || (AxisComputer.hasInvalidNorm(eigenvector)))
		{
			AxisComputer.logger.warn("Invalid axis found: dimension or norm invalid. Cannot correct axis orientation.");
			return null;
		}// if ((eigenvector == null) || (eigenvector.getRows() < 3) || (AxisComputer.hasInvalidNorm(eigenvector)))

		if ((points == null) || (points.isEmpty()) || (points.size() < 2))
		{
			AxisComputer.logger.warn("Invalid point list found: norm is invalid. Cannot correct axis orientation.");
			return null;
		}// if ((points == null) || (points.isEmpty()) || (points.size() < 2))

		// compute difference vector from the first to the last point of the list
		final Point3d low = new Point3d(points.get(0));
		// Orientation comes only from the first and last points; points in between do not affect
		// it. The copies keep sub() from changing the caller's points.
		final Point3d high = new Point3d(points.get(points.size() - 1));
		high.sub(low);
		final double[] buffer = new double[3];
		high.get(buffer);
		// accumulate orientation from first to last point
		final Vector2 orientation = Vector2.fromMatrix(new Vector2(buffer).normalized());
		final Vector2 normalizedAxis = Vector2.fromMatrix(new Vector2(eigenvector).normalized());

		// but first, validate both vectors
		if ((Matrix.isNearZero(orientation.frobeniusNorm())) || (Matrix.isNearZero(normalizedAxis.frobeniusNorm())))
		{
			// A first point equal to the last gives a zero difference, which normalized() turns
			// into a zero vector, so this path returns null.
			AxisComputer.logger.warn("Invalid input vectors. Cannot correct axis orientation.");
			return null;
		}// if ((Matrix.isNearZero(orientation.frobeniusNorm())) || (Matrix.isNearZero(normalizedAxis.frobeniusNorm())))

		final Vector2 corrected;
		// compute (signed) scalar product to obtain correlation
		final double correlation = orientation.dot(eigenvector);
		// A correlation of exactly zero, where the axis is perpendicular to first-to-last, keeps
		// the axis unchanged.
		if (correlation < 0.0)
		{
			// correlation is negative, i.e. the axis points against the orientation
			// multiply with -1 to achieve a positive scalar product
			corrected = Vector2.fromMatrix(eigenvector.scale(-1.0));
		}
		else
		{
			// the axis already points along the orientation
			corrected = eigenvector;
		}// if (correlation < 0.0)

		// The result is the input instance when no flip happens, and a new vector otherwise.
		return corrected;
	}// protected static Vector2 orientAxis(Vector2 eigenvector, List<Point3d> points)
}// public class AxisComputer
