/*
 * Estimates the dominant eigenvector and eigenvalue of a square matrix by power iteration, and
 * uses it to find the principal axis of a 3D point set. computePrincipalAxis builds a
 * CovarianceMatrix, whose computeEigenPair calls back into computeEigenPair here, and can then
 * flip the axis so it points from the first toward the last point. Problems are logged and
 * reported as a null result rather than thrown.
 */
package com.fenvonor.jiveX.tools.math;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.Pair;

import java.util.List;
import java.util.Random;

import javax.vecmath.Point3d;

public class EigenSolver {
	
	protected static final Logger logger = LoggerFactory.getInstance("jx.tools.math");
	
	public static Pair<Vector2, Double> computeEigenPair(Matrix A){
		if(A == null){
			logger.warn("Null input matrix found - cannot compute eigenvalue pair.");
			return null;
		}
		// Only square matrices pass this check; any rows/columns mismatch ends with null.
		if(A.getRows() != A.getCols()){
			logger.warn("Found asymmetric input matrix - cannot compute eigenvalue pair.");
			return null;
		}
		if(A.getRows() < 2){
			logger.warn("Found too small matrix - cannot compute eigenvalue pair.");
			return null;
		}
		if(EigenSolver.hasInvalidNorm(A)){
			logger.warn("Invalid matrix found: norm is invalid. Cannot compute eigenvalue pair.");
			return null;
		}
		
		// Initialize vector with random numbers.
		Random r = new Random(System.currentTimeMillis());
		int dim = A.getRows();
		Vector2 x = new Vector2(dim);
		double residual = 0;
		// Draws integers in [0, 100) for each element until A·x has a norm of at least TOLERANCE,
		// so the first normalized product is not the all-zero vector that normalized returns for
		// near-zero norms.
		do{
			for(int i = 0; i < dim; i++){
				x.setElement(r.nextInt(100), i);
			}
			residual = A.multiply(x).frobeniusNorm();
		}while(Matrix.isNearZero(residual));
		logger.debug("Found start vector " + x + " with residual " + residual);
		
		Vector2 y = Vector2.fromMatrix(x.normalized());
		double lambda = 0;
		int maxIterations = 100;
		boolean converged = false;
		// Each pass normalizes A·y and stops once successive unit vectors differ by less than
		// TOLERANCE; after 100 passes the last estimate is returned anyway, and the pair carries
		// no convergence flag.
		for(int i = 1; !converged && i <= maxIterations; i++){
			// compute next value
			Vector2 xK1 = Vector2.fromMatrix(A.multiply(y).normalized());
			double nextResidual = Vector2.fromMatrix(y.subtract(xK1)).frobeniusNorm();
			if(Matrix.isNearZero(nextResidual))
				converged = true;
			logger.debug("Iteration " + i + " of " + maxIterations + " with residual " + nextResidual + " --> converged = " + converged);
			y = xK1;			
			// Rayleigh quotient y·Ay / y·y; for A = diag(2, 1) and y = (1, 0) it gives 2.
			lambda = y.dot(A.multiply(y))/y.dot(y); // compute eigenvalue estimate
		}
		logger.debug("Converged to eigenvalue " + lambda + " and eigenvector\n" + y);
		Pair<Vector2, Double> pair = new Pair<Vector2, Double>(y, lambda);
		return pair;
	}
	
	/**
	 * True for null, NaN, infinite or near zero Frobenius norm.
	 */
	protected static boolean hasInvalidNorm(Matrix A){
		if(A == null){
			logger.warn("Null input matrix found - cannot validate matrix norm.");
			return true;
		}
		double norm = A.frobeniusNorm();
		return Double.isNaN(norm) || Double.isInfinite(norm) || Matrix.isNearZero(norm);
	}
	
	public static Vector2 computePrincipalAxis(List<Point3d> points, boolean correctOrientation){
		if(points == null || points.isEmpty()){
			logger.warn("Null or invalid input points list found. Cannot compute eigenvector for point set.");
			return null;
		}
		// compute covariance matrix for point set
		if(points.size() > 3){
			long t1 = System.currentTimeMillis();
			CovarianceMatrix covMat = new CovarianceMatrix(points);
			long t2 = System.currentTimeMillis();
			Pair<Vector2, Double> pair = covMat.computeEigenPair();
			long t3 = System.currentTimeMillis();
			// The pair is null when the covariance fails the solver's checks; a null axis then
			// makes correctAxisOrientation log and return null.
			Vector2 eigenvec = pair == null ? null : pair.getFirst();
			Vector2 correctedAxis = eigenvec;
			if(correctOrientation)
				correctedAxis = correctAxisOrientation(eigenvec, points);
			long t4 = System.currentTimeMillis();
			// The three parts are covariance construction, eigen estimation and orientation
			// correction.
			logger.debug("Axis computation in " + (t4-t1) + "ms (" + (t2-t1) + "/" + (t3-t2) + "/" + (t4-t3) + "ms).");
			return correctedAxis;
		}else{
			return null;
		}
	}
	
	protected static Vector2 correctAxisOrientation(Vector2 axis, List<Point3d> points){
		// The axis needs at least three rows because it is compared with a 3D direction vector.
		if(axis == null || axis.getRows() < 3 || EigenSolver.hasInvalidNorm(axis)){
			logger.warn("Invalid axis found: dimension or norm invalid. Cannot correct axis orientation.");
			return null;
		}
		if(points == null || points.isEmpty() || points.size() < 2){
			logger.warn("Invalid point list found: norm is invalid. Cannot correct axis orientation.");
			return null;
		}
		// Copies are needed because sub changes p1 in place; without them the caller's last point
		// would be altered.
		Point3d p0 = new Point3d(points.get(0));
		Point3d p1 = new Point3d(points.get(points.size()-1));
		
		p1.sub(p0);
		
		double[] vec = new double[3];
		p1.get(vec);
		Vector2 line = Vector2.fromMatrix(new Vector2(vec).normalized());
		Vector2 normalizedAxis = Vector2.fromMatrix(new Vector2(axis).normalized());
		// Catches a first and last point that coincide, which give a zero line vector after
		// normalizing.
		if(Matrix.isNearZero(line.frobeniusNorm()) || Matrix.isNearZero(normalizedAxis.frobeniusNorm())){
			logger.warn("Invalid input vectors. Cannot correct axis orientation.");
			return null;
		}
		// Example: first point (0,0,0), last (0,0,5), axis (0,0,-1): the dot product is -1, so
		// (0,0,1) is returned. An axis longer than three rows gives NaN here and is returned
		// unchanged.
		if(line.dot(axis) < 0){
			Matrix correctedAxis = axis.scale(-1);
			return Vector2.fromMatrix(correctedAxis);
		}else{
			return axis;
		}
	}
}
