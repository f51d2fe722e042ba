package com.fenvonor.jiveX.viewer.components.matrixselection.model;

import com.fenvonor.tools.util.set.MatrixDim;

import java.util.Set;

import javax.swing.event.EventListenerList;

/**
 * Matrix selection model that allows setting only values that are contained in
 * a predefined set of matrix sizes (given as {@link MatrixDim}s).
 */
public class SetMatrixSelectionModel implements MatrixSelectionModel, Cloneable {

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

	/**
	 * The internal set of matrix dimensions.
	 */
	private Set allowedSet;

	/**
	 * May be null or outside allowedSet; the constructor does not check it.
	 */
	private MatrixDim dimension;

	/**
	 * List of this object's registered matrix change listeners.
	 */
	private EventListenerList listenerList = null;

	/**
	 * The maximum number of columns of the matrix.
	 */
	private int maxCols;

	/**
	 * The maximum number of rows of the matrix.
	 */
	private int maxRows;

	// ---
	// constructors
	// ---

	/**
	 * Constructs a matrix selection model that allows setting only values that are
	 * contained in a set of matrix dimensions. Maximum matrix dimension is set to
	 * {@value #DEFAULT_MAX_COLS} x {@value #DEFAULT_MAX_ROWS}.
	 * 
	 * @param allowedSet The set of allowed matrix sizes.
	 * @param dimension  The initial matrix sizes.
	 */
	public SetMatrixSelectionModel(Set allowedSet, MatrixDim dimension) {
		this(allowedSet, dimension, DEFAULT_MAX_ROWS, DEFAULT_MAX_COLS);
	}

	/**
	 * Constructs a matrix selection model that allows setting only values that are
	 * contained in a set of matrix dimensions.
	 * 
	 * @param allowedSet The set of allowed matrix sizes.
	 * @param dimension  The initial matrix sizes.
	 * @param maxRows    The maximum number of matrix rows.
	 * @param maxCols    The maximum number of matrix columns.
	 */
	public SetMatrixSelectionModel(Set allowedSet, MatrixDim dimension, int maxRows, int maxCols) {
		super();

		// isAllowed dereferences allowedSet, so null is refused here.
		if (allowedSet == null) {
			throw new IllegalArgumentException("invalid value for ValueMatrixSelectionModel");
		}

		// The caller's set is kept as given, so later changes to it change which sizes are
		// allowed.
		this.allowedSet = allowedSet;
		this.dimension = dimension;
		// The maxima are only stored and returned; isAllowed ignores them.
		this.maxCols = maxCols;
		this.maxRows = maxRows;
	}

	// ---
	// instance methods
	// ---

	@Override
	public MatrixDim getDim() {
		return dimension;
	}

	/**
	 * Returns whether the specified matrix dimension is allowed according to this
	 * model's rules.
	 * 
	 * @param dim The matrix dimension that should be checked. May not be
	 *            <code>null</code>.
	 * @return <code>true</code>, if <code>dim</code> is allowed.
	 * @see com.fenvonor.jiveX.viewer.components.matrixselection.model.MatrixSelectionModel#isAllowed(MatrixDim)
	 */
	@Override
	public boolean isAllowed(MatrixDim dim) {
		// Membership goes by the set's contains, so its elements must compare equal to new
		// MatrixDim(rows, cols) instances.
		return allowedSet.contains(dim);
	}

	/**
	 * Returns whether the specified matrix size is allowed according to this model's
	 * rules.
	 * 
	 * @param rows The number of matrix rows.
	 * @param cols The number of matrix columns.
	 * @return <code>true</code>, if the matrix dimension represented by
	 *         <code>rows</code> and <code>cols</code> is allowed.
	 * @see com.fenvonor.jiveX.viewer.components.matrixselection.model.MatrixSelectionModel#isAllowed(int,
	 *      int)
	 */
	@Override
	public boolean isAllowed(int rows, int cols) {
		return isAllowed(new MatrixDim(rows, cols));
	}

	/**
	 * Sets the matrix dimension of this selection model, if allowed. If dimension
	 * is <code>null</code>, the dimension is not set.
	 * <p>
	 * Registered {@link MatrixSelectionListener}s are notified of successful changes
	 * to the matrix.
	 * </p>
	 * 
	 * @param newDimension The dimension to set.
	 * @return <code>true</code>, if the dimension could be set.
	 * @see com.fenvonor.jiveX.viewer.components.matrixselection.model.MatrixSelectionModel#setDim(MatrixDim)
	 */
	@Override
	public boolean setDim(MatrixDim newDimension) {
		// The null check must come first because isAllowed passes the value to the set.
		if (newDimension == null || !isAllowed(newDimension)) {
			return false;
		}

		boolean changed = !newDimension.equals(this.dimension);
		// Replaced even when equal, so the model then holds the caller's instance.
		this.dimension = newDimension;

		if (changed) {
			fireChange(new MatrixChangeEvent(this, newDimension.getRows(), newDimension.getCols()));
		}

		// Returns true for any allowed size, even when no event fired.
		return true;
	}

	@Override
	public boolean setDim(int rows, int cols) {
		return setDim(new MatrixDim(rows, cols));
	}

	/**
	 * Returns the live set, not a copy.
	 */
	public Set getAllowedSet() {
		return allowedSet;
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
	public int getMaxRows() {
		return maxRows;
	}

	/**
	 * The current dimension and the allowed set are not affected.
	 */
	@Override
	public void setMaxCols(int maxCols) {
		this.maxCols = maxCols;
	}

	@Override
	public void setMaxRows(int maxRows) {
		this.maxRows = maxRows;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
