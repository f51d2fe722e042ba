package com.fenvonor.jiveX.tools.math;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.Pair;

import java.util.List;
import java.util.Random;

import javax.vecmath.Point3d;

/**
 * Provides several methods for the computation of eigenvalues/vectors of a given
 * matrix.
 * 
 */
public class EigenvalueMethods {

    protected static final Logger LOGGER = LoggerFactory.getInstance("jx.tools.math");

    /**
     * Computes the largest eigenvalue and its corresponding eigenvector using the
     * power iterations method. If the given matrix has no largest eigenvalue, the
     * result is undefined.
     * 
     * @param matrix quadratic matrix to compute eigenvalue/vector for
     * @return pair of eigenvector <code>Vector</code> and eigenvalue <code>Double</code>,
     *         null iff given matrix is null or asymmetric or not greater or equal to 2x2,
     *         return <code>null</code> iff <code>matrix == null || matrix.getNumberOfRows() != matrix.getNumberOfColumns()
     *         || isNormInvalid(matrix)</code>
     */
    public static Pair<Vector, Double> powerIterations(Matrix matrix) {
        if (matrix == null) {
            LOGGER.warn("Null input matrix found - cannot compute eigenvalue pair.");
            return null;
        } else if (matrix.getNumberOfRows() != matrix.getNumberOfColumns()) {
            LOGGER.warn("Found asymmetric input matrix - cannot compute eigenvalue pair.");
            return null;
        } else if (matrix.getNumberOfRows() < 2) {
            LOGGER.warn("Found too small matrix - cannot compute eigenvalue pair.");
            return null;
        } else if (isNormInvalid(matrix)) {
            LOGGER.warn("Invalid matrix found: norm is invalid. Cannot compute eigenvalue pair.");
            return null;
        }

        // Generate randomized initial vector
        Random random = new Random(System.currentTimeMillis());
        int numberOfRows = matrix.getNumberOfRows();
        Vector b0 = new Vector(numberOfRows);
        double startResidual = 0d;
        // Redraws integer entries in [0, 100) until A * b0 is not numerically zero. The matrix has
        // already passed the norm check, so a nonzero image exists.
        do {
            for (int i = 0; i < numberOfRows; i++) {
                b0.set(random.nextInt(100), i);
            }
            Vector r0 = matrix.multiplyVectorRight(b0);
            startResidual = r0.computeNormL2();
        } while (Matrix.isNumericallyZero(startResidual));
        LOGGER.debug("Found start vector " + b0 + " with residual " + startResidual);

        // Initialize iteration parameters
        Vector b = Vector.fromMatrix(b0.normalizeWithL2Norm());
        // After 100 steps the latest estimate is returned, whether or not it has converged.
        int maxIterations = 100;
        double l = 0d;
        boolean isConverged = false;

        // Compute power iterations, end when vector converged or iteration number exceeded
        for (int iterations = 1; !isConverged && iterations <= maxIterations; iterations++) {

            // Multiply A times b
            Vector b1 = matrix.multiplyVectorRight(b);
            b1 = Vector.fromMatrix(b1.normalizeWithL2Norm());

            // Check convergence criterion
            Vector diff = Vector.fromMatrix(b.subtract(b1));
            double residual = diff.computeNormL2();
            if (Matrix.isNumericallyZero(residual)) {
                isConverged = true;
            }
            LOGGER.debug("Iteration " + iterations + " of " + maxIterations + " with residual " + residual
                    + " --> converged = " + isConverged);

            // Update iteration parameters
            b = b1;
            Vector mb = matrix.multiplyVectorRight(b);
            // b is unit length, so this is about b^T A b. Example: A = diag(3, 1) and b = (1, 0)
            // give l = 3.
            l = b.dot(mb) / b.dot(b); // Rayleigh qoutient
        }

        LOGGER.debug("Converged to eigenvalue " + l + " and eigenvector\n" + b);

        // Returns a pair of the eigenvector and its corresponding largest eigenvalue
        return new Pair<Vector, Double>(b, l);
    }

    /**
     * Rejects null, NaN, infinite and numerically zero norms.
     */
    protected static boolean isNormInvalid(Matrix matrix) {
        if (matrix == null) {
            LOGGER.warn("Null input matrix found - cannot validate matrix norm.");
            return true;
        } else {
            double normL2 = matrix.computeNormL2();
            return Double.isNaN(normL2) || Double.isInfinite(normL2) || Matrix.isNumericallyZero(normL2);
        }
    }

    /**
     * Needs at least four points; one to three points return null. With orientation correction on,
     * the result is also null when the correction fails.
     */
    public static Vector computeEigenVectorForPoints(List<Point3d> points, boolean isOrientationCorrectionEnabled) {
        if (points == null || points.isEmpty()) {
            LOGGER.warn("Null or invalid input points list found. Cannot compute eigenvector for point set.");
            return null;
        } else if (points.size() > 3) {
            // The timestamps in milliseconds only feed the debug log line below.
            long timeStart = System.currentTimeMillis();
            CovarianceMatrix cov = new CovarianceMatrix(points);
            long timeCovariance = System.currentTimeMillis();
            Pair<Vector, Double> eigenPair = cov.computeLargestEigenPair();
            long timeEigenvalue = System.currentTimeMillis();
            Vector axis = eigenPair == null ? null : eigenPair.getFirst();
            Vector correctedAxis = axis;
            if (isOrientationCorrectionEnabled) {
                correctedAxis = computeCorrectedAxis(axis, points);
            }
            long timeCorrection = System.currentTimeMillis();
            long diffCov = timeCovariance - timeStart;
            long diffEig = timeEigenvalue - timeCovariance;
            long diffCor = timeCorrection - timeEigenvalue;
            long diffTot = timeCorrection - timeStart;
            LOGGER.debug("Axis computation in " + diffTot + "ms (" + diffCov + "/"
                    + diffEig + "/" + (diffCor) + "ms).");
            return correctedAxis;
        }
        return null;
    }

    /**
     * Flips the axis so that it has a non-negative dot product with the direction from the first
     * point to the last. Returns null for a bad axis, for fewer than two points, or when the first
     * and last points coincide.
     */
    protected static Vector computeCorrectedAxis(Vector axis, List<Point3d> points) {
        // Reject invalid input data or dimension
        if (axis == null || axis.getNumberOfRows() < 3 || isNormInvalid(axis)) {
            LOGGER.warn("Invalid axis found: dimension or norm invalid. Cannot correct axis orientation.");
            return null;
        } else if (points == null || points.isEmpty() || points.size() < 2) {
            LOGGER.warn("Invalid point list found: norm is invalid. Cannot correct axis orientation.");
            return null;
        }

        // Correct obtained axis using vector point(last) - point(first)
        Point3d start = new Point3d(points.get(0));
        Point3d end = new Point3d(points.get(points.size() - 1));
        end.sub(start);
        double[] values = new double[3];
        end.get(values);
        Vector targetDirection = new Vector(values);
        targetDirection = Vector.fromMatrix(targetDirection.normalizeWithL2Norm());
        Vector axisDirection = new Vector(axis);
        axisDirection = Vector.fromMatrix(axisDirection.normalizeWithL2Norm());

        // Flip the axis iff it points against the target direction
        if (Matrix.isNumericallyZero(targetDirection.computeNormL2())
                || Matrix.isNumericallyZero(axisDirection.computeNormL2())) {
            LOGGER.warn("Invalid input vectors. Cannot correct axis orientation.");
            return null;
        } else {
            // Uses the unnormalised axis. Only the sign of the dot product matters, and the result
            // keeps the input length.
            double dot = targetDirection.dot(axis);
            if (dot < 0) {
                return Vector.fromMatrix(axis.multiplyScalar(-1d));
            } else {
                return axis;
            }
        }
    }

}
