/*
 * Builds the 3x3 covariance matrix of a list of 3D points when constructed. The points are
 * averaged, each point minus that mean is stored as a column of a 3xN matrix A, and A·Aᵀ divided
 * by N becomes this matrix's values. The largest eigenvalue and its eigenvector then come from
 * power iteration on those values.
 */
package com.fenvonor.jiveX.tools.math;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.Pair;

import java.util.List;

import javax.vecmath.Point3d;

public class CovarianceMatrix extends SymmetricMatrix {

    protected static final Logger LOGGER = LoggerFactory.getInstance("jx.tools.math");

    public CovarianceMatrix(List<Point3d> mathPoints) {
        super(3);
        initCovarianceMatrix(mathPoints);
    }

    private void initCovarianceMatrix(List<Point3d> points) {
        LOGGER.debug("Initializing covariance matrix for " + points.size() + " points...");

        // Compute mean point
        double mx = 0;
        double my = 0;
        double mz = 0;
        for (Point3d point3d : points) {
            mx += point3d.getX();
            my += point3d.getY();
            mz += point3d.getZ();
        }
        int numberOfPoints = points.size();
        // An empty list divides 0 by 0 here, so the mean is NaN, and the later 1/N factor is
        // infinite, which makes every entry NaN.
        mx /= numberOfPoints;
        my /= numberOfPoints;
        mz /= numberOfPoints;
        LOGGER.debug("Mean point = " + mx + "/" + my + "/" + mz);

        // Create point list matrix A
        Matrix matrix = new Matrix(3, numberOfPoints);
        // For example, points (0,0,0) and (2,0,0) have mean (1,0,0), so the columns are (-1,0,0)
        // and (1,0,0), and entry [0][0] is (1+1)/2 = 1.
        for (int i = 0; i < numberOfPoints; i++) {
            Point3d point3d = points.get(i);
            matrix.m[0][i] = point3d.getX() - mx;
            matrix.m[1][i] = point3d.getY() - my;
            matrix.m[2][i] = point3d.getZ() - mz;
        }
        LOGGER.debug("Created new " + matrix.getNumberOfRows() + "x" + matrix.getNumberOfColumns() + " matrix.");
        LOGGER.debug("Matrix:\n" + matrix);

        // Compute A.transpose
        Matrix transpose = matrix.transpose();
        LOGGER.debug("Transpose:\n" + transpose);

        // Compute A * A.transpose
        Matrix covariance = matrix.multiplyRight(transpose);
        // Dividing by N rather than N-1 gives the population covariance.
        double reciproke = 1 / (double) numberOfPoints;
        covariance = covariance.multiplyScalar(reciproke);
        LOGGER.debug("Covariance:\n" + covariance);

        // Store matrix values in symmetric matrix
        set(covariance.m);
        LOGGER.debug("Set covariance matrix.");
    }

    public Pair<Vector, Double> computeLargestEigenPair() {
        // Returns null when the matrix is rejected, such as a zero norm from identical points.
        return EigenvalueMethods.powerIterations(this);
    }

}
