/*
 * Column vector stored as an n×1 Matrix with element i at data[i][0], adding element access, array
 * conversion and a dot product. Matrix results such as normalized or scale are turned back into
 * vectors through fromMatrix.
 */
package com.fenvonor.jiveX.tools.math;

public class Vector2 extends Matrix {

	public Vector2(int dimension) {
		super(dimension, 1);
	}
	
	public Vector2(Vector2 v){
		this(v.getRows());
		for(int i = 0; i < this.rows; i++){
			this.setElement(v.getElement(i), i);
		}
	}
	
	/**
	 * Copies the array's values, so later changes to v do not affect the vector.
	 */
	public Vector2(double[] v){
		this(v.length);
		for(int i = 0; i < this.rows; i++){
			this.setElement(v[i], i);
		}
	}

	public double getElement(int index) {
		return super.getValue(index, 0);
	}

	public void setElement(double value, int index) {
		super.setValue(value, index, 0);
	}
	
	public void setFromArray(double[] values){
		if(values == null || values.length != this.rows){
			logger.warn("Cannot set vector values: input values are invalid or of different size.");
		}else{
			for(int i = 0; i < this.rows; i++){
				this.setElement(values[i], i);
			}
		}	
	}
	
	public double[] toArray(){
		double[] result = new double[this.rows];
		for(int i = 0; i < this.rows; i++){
			result[i] = this.getElement(i);
		}
		return result;
	}
	
	/**
	 * Keeps column 0 only, so a 3x2 matrix becomes its first column; null or empty input returns
	 * null.
	 */
	public static Vector2 fromMatrix(Matrix A){
		if(A == null || A.getRows() <= 0 || A.getCols() <= 0){
			return null;
		}else{
			return new Vector2(A.getColumn(0));
		}
	}
	
	/**
	 * A null or different-length argument gives NaN, which compares false with any number, for
	 * example in `< 0` tests.
	 */
	public double dot(Vector2 B){
		if(B == null || B.getRows() != this.getRows()){
			return Double.NaN;
		}else{
			double result = 0;
			for(int i = 0;i < this.data.length;i++){
				result += this.getElement(i)*B.getElement(i);
			}
			return result;
		}
	}
}
