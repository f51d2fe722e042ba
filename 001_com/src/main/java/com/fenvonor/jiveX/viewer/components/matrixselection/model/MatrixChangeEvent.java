package com.fenvonor.jiveX.viewer.components.matrixselection.model;

/**
 * Event object that is passed to the
 * <code>{@link MatrixChangeListener#matrixChanged(MatrixChangeEvent)}</code>
 * method.
 */
public class MatrixChangeEvent {

	private int cols;
	private int rows;
	private Object source;

	/**
	 * Argument order is rows, then columns. The models pass themselves as source.
	 */
	public MatrixChangeEvent(Object source, int rows, int cols) {
		super();
		this.source = source;
		this.rows = rows;
		this.cols = cols;
	}

	/**
	 * Returns the number of rows selected in the matrix.
	 * 
	 * @return An <code>int</code> value.
	 */
	public int getRows() {
		return rows;
	}

	/**
	 * Returns the number of columns selected in the matrix.
	 * 
	 * @return An <code>int</code> value.
	 */
	public int getCols() {
		return cols;
	}

	public Object getSource() {
		return source;
	}
}
