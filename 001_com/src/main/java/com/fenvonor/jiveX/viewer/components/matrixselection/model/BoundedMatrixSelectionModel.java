package com.fenvonor.jiveX.viewer.components.matrixselection.model;

import com.fenvonor.tools.util.set.MatrixDim;

import javax.swing.event.EventListenerList;

/**
 * Matrix selection model with size restrictions. Matrix size must not exceed
 * the maximum row and column numbers returned by
 * the
 * <code>{@link MatrixSelectionModel#getMaxRows()}</code> and
 * <code>{@link MatrixSelectionModel#getMaxCols()}</code> methods.
 */
public class BoundedMatrixSelectionModel implements MatrixSelectionModel, Cloneable {

	// ---
	// constants
	// ---

	/**
	 * The default maximum number of rows used by the standard constructors.
	 */
	public static final int DEFAULT_MAX_ROWS = 25;

	/**
	 * The default maximum number of columns used by the standard constructors.
	 */
	public static final int DEFAULT_MAX_COLS = 25;

	// ---
	// instance attributes
	// ---

	protected int cols;
	/**
	 * The constructors and setRows/setCols do not check rows and cols against the maxima; only
	 * setDim does.
	 */
	private int rows;

	/**
	 * List of this object's registered matrix change listeners.
	 */
	private volatile EventListenerList listenerList = null;

	/**
	 * The maximum number of columns of the matrix.
	 */
	private int maxCols;

	/**
	 * The maximum number of rows of the matrix.
	 */
	private int maxRows;

	/**
	 * When set, the next allowed setDim fires an event even if the size is unchanged.
	 */
	private boolean forceNext = false;

	// ---
	// constructors
	// ---

	/**
	 * Constructs a matrix selection model with dimension 1x1 and a maximum dimension
	 * of {@value #DEFAULT_MAX_ROWS} x {@value #DEFAULT_MAX_COLS}.
	 */
	public BoundedMatrixSelectionModel() {
		this(1, 1, DEFAULT_MAX_ROWS, DEFAULT_MAX_COLS);
	}

	/**
	 * Constructs a matrix selection model with maximum dimension of
	 * {@value #DEFAULT_MAX_ROWS} x {@value #DEFAULT_MAX_COLS}.
	 * 
	 * @param rows The number of matrix rows.
	 * @param cols The number of matrix columns.
	 */
	public BoundedMatrixSelectionModel(int rows, int cols) {
		this(rows, cols, DEFAULT_MAX_ROWS, DEFAULT_MAX_COLS);
	}

	/**
	 * Constructs a matrix selection model with the specified maximum dimension.
	 * 
	 * @param rows    The number of rows for the matrix selection.
	 * @param cols    The number of columns for the matrix selection.
	 * @param maxRows The maximum number of matrix rows.
	 * @param maxCols The maximum number of matrix columns.
	 */
	public BoundedMatrixSelectionModel(int rows, int cols, int maxRows, int maxCols) {
		// No validation: the initial size may exceed the maxima or be zero.
		super();
		this.cols = cols;
		this.rows = rows;
		this.maxCols = maxCols;
		this.maxRows = maxRows;
	}

	// ---
	// instance methods
	// ---

	@Override
	public MatrixDim getDim() {
		return new MatrixDim(rows, cols);
	}

	/**
	 * Sets the matrix dimension of this selection model, if allowed.
	 * 
	 * @param dim The dimension to set.
	 * @return <code>true</code>, if the dimension could be set.
	 */
	@Override
	public boolean setDim(MatrixDim dim) {
		if (dim != null)
			return setDim(dim.getRows(), dim.getCols());
		else
			return false;
	}

	/**
	 * Sets the with and height of this selection model.
	 * <p>
	 * If <code>rows</code> or <code>cols</code> exceeds the maximum value returned
	 * by {@link #getMaxRows()} or {@link #getMaxCols()} respectively, the
	 * dimension is not set.
	 * </p>
	 * <p>
	 * Registered {@link MatrixSelectionListener}s are notified of successful changes
	 * to the matrix.
	 * </p>
	 * 
	 * @param rows Height of the selection in number of rows.
	 * @param cols Width of the selection in number of columns.
	 * @return <code>true</code>, if the matrix dimension could be set.
	 */
	@Override
	public boolean setDim(int rows, int cols) {

		// Only upper limits apply: with 25 x 25 maxima, (26, 1) is rejected while (0, 0) passes.
		if (!isAllowed(rows, cols)) {
			return false;
		}

		boolean changed = forceNext || (this.rows != rows || this.cols != cols);

		if (changed) {
			this.rows = rows;
			this.cols = cols;
			fireChange(new MatrixChangeEvent(this, this.rows, this.cols));
		}
		// Cleared after every allowed call; a rejected call leaves the flag set for the next one.
		forceNext = false;
		// Returns false for an allowed but unchanged size unless forced, unlike
		// SetMatrixSelectionModel.
		return changed;
	}

	public void forceNextChange() {
		forceNext = true;
	}

	@Override
	public boolean isAllowed(MatrixDim dim) {
		// Limits are inclusive: 25 rows is allowed with maxRows 25.
		return dim.getCols() <= maxCols && dim.getRows() <= maxRows;
	}

	@Override
	public boolean isAllowed(int rows, int cols) {
		return isAllowed(new MatrixDim(rows, cols));
	}

	/**
	 * Columns are clamped before rows, so shrinking both limits below the current size fires two
	 * separate events.
	 */
	public void setMaxSizes(int maxRows, int maxCols) {
		this.setMaxCols(maxCols);
		this.setMaxRows(maxRows);
	}

	public int getCols() {
		return cols;
	}

	/**
	 * No bounds check. The event carries the current row count.
	 */
	public void setCols(int cols) {
		boolean changed = this.cols != cols;
		if (changed) {
			this.cols = cols;
			fireChange(new MatrixChangeEvent(this, rows, this.cols));
		}

	}

	public int getRows() {
		return rows;
	}

	public void setRows(int rows) {
		boolean changed = this.rows != rows;
		if (changed) {
			this.rows = rows;
			fireChange(new MatrixChangeEvent(this, this.rows, cols));
		}
	}

	/**
	 * Adds a matrix change listener to this model. The listener will be notified of
	 * changes to the matrix. It will be informed of changes performed
	 * programmatically (directly after the change) and of changes resulting from
	 * user interaction (after the user input has been completed).
	 * 
	 * @param listener The listener to add.
	 */
	@Override
	public synchronized void addListener(MatrixSelectionListener listener) {
		// Created lazily under the lock. The field is volatile because fireChange reads it without
		// locking.
		if (listenerList == null) {
			listenerList = new EventListenerList();
		}
		listenerList.add(MatrixSelectionListener.class, listener);
	}

	/**
	 * Removes a matrix change listener from this model.
	 * 
	 * @param listener The listener to remove.
	 */
	@Override
	public synchronized void removeListener(MatrixSelectionListener listener) {
		if (listenerList == null) {
			return;
		}
		listenerList.remove(MatrixSelectionListener.class, listener);
	}

	/**
	 * Calls the {@link MatrixSelectionListener#matrixChanged(MatrixChangeEvent)}
	 * method of all registered listeners.
	 * 
	 * @param e The event object to pass to the listeners.
	 */
	private void fireChange(MatrixChangeEvent e) {
		if (listenerList == null) {
			return;
		}

		// The array holds (listener class, listener) pairs, hence the step of 2. Listeners are
		// called in the order they were added.
		Object[] listeners = listenerList.getListenerList();
		for (int i = 0; i <= listeners.length - 2; i += 2) {
			if (listeners[i] == MatrixSelectionListener.class) {
				((MatrixSelectionListener) listeners[i + 1]).matrixChanged(e);
			}
		}
	}

	@Override
	public int getMaxCols() {
		return maxCols;
	}

	@Override
	public void setMaxCols(int maxCols) {
		this.maxCols = maxCols;
		// Lowering the limit below the current size clamps it and fires an event; raising it
		// changes nothing else.
		if (this.cols > maxCols) {
			setCols(maxCols);
		}
	}

	@Override
	public int getMaxRows() {
		return maxRows;
	}

	@Override
	public void setMaxRows(int maxRows) {
		this.maxRows = maxRows;
		if (this.rows > maxRows) {
			setRows(maxRows);
		}
	}

	/**
	 * Clones this object. The clone is a deep copy of this object: all attributes
	 * are copied to the clone object. The returned instance is cast to
	 * <code>MatrixSelectionModel</code>.
	 * 
	 * @return The clone of this object.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {

		// The copy starts with no listeners and with the force flag cleared.
		return new BoundedMatrixSelectionModel(this.rows, this.cols, this.maxRows, this.maxCols);
	}
}
