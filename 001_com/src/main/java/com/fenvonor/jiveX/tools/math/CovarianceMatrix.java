/*
 * Builds a 3x3 population covariance matrix from a list of 3D points in the constructor, and
 * passes it to EigenSolver for a power-iteration eigen estimate. The constructor takes the mean
 * point, subtracts it from each point to fill a 3xN matrix, multiplies that matrix by its
 * transpose and divides by N (not N-1). The result is copied into this instance's own storage.
 */
package com.fenvonor.jiveX.tools.math;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.Pair;

import java.util.List;

import javax.vecmath.Point3d;

public class CovarianceMatrix extends SquareMatrix {

	protected static final Logger logger4 = LoggerFactory.getInstance("jx.tools.math");

	public CovarianceMatrix(List<Point3d> points) {
		super(3);
		this.computeCovariance(points);
	}

	private void computeCovariance(List<Point3d> points){
		logger4.debug("Initializing covariance matrix for " + points.size() + " points...");
		// compute vector mean
		double meanMeanX = 0;
		double meanMeanY = 0;
		double meanMeanZ = 0;
		for(Point3d point : points){
			meanMeanX += point.getX();
			meanMeanY += point.getY();
			meanMeanZ += point.getZ();
		}
		int nbPoints = points.size();
		// With an empty list this is 0/0, so every mean is NaN; EigenSolver.computePrincipalAxis
		// only builds this matrix for more than three points.
		meanMeanX /= nbPoints;
		meanMeanY /= nbPoints;
		meanMeanZ /= nbPoints;
		logger4.debug("Mean point = " + meanMeanX + "/" + meanMeanY + "/" + meanMeanZ);

		// compute centered point matrix
		Matrix Mc = new Matrix(3, nbPoints);
		for(int c = 0; c < nbPoints; c++){
			Point3d p = points.get(c);
			Mc.data[0][c] = p.getX() - meanMeanX;
			Mc.data[1][c] = p.getY() - meanMeanY;
			Mc.data[2][c] = p.getZ() - meanMeanZ;
		}
		logger4.debug("Created new "+Mc.getRows() + "x" + Mc.getCols() + " matrix.");
		// xi xT
		logger4.debug("Matrix:\n" +Mc.toString());
		Matrix MT = Mc.transpose();
		logger4.debug("Transpose:\n" + MT.toString());
		Matrix product = Mc.multiply(MT);
		// Example: points (0,0,0) and (2,0,0) have mean x = 1, so the centered x values are -1 and
		// 1 and entry [0][0] = (1 + 1) / 2 = 1.
		product = product.scale(1/(double)nbPoints);
		logger4.debug("Covariance:\n" + product.toString());
		// The product is 3x3, which matches this SquareMatrix(3), so setValues copies it instead
		// of logging a size warning.
		this.setValues(product.data);
		logger4.debug("Set covariance matrix.");
	}

	/**
	 * Returns null when the solver's checks fail, for example when all points are identical and
	 * every covariance entry is zero.
	 */
	public Pair<Vector2, Double> computeEigenPair(){
		return EigenSolver.computeEigenPair(this);
	}
}
