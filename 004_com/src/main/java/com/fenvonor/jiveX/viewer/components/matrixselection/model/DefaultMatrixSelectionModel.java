/*
 * Holds a current rows-by-columns selection that is bounded above by maxRows and maxCols, and
 * notifies registered listeners whenever either count changes. setDim is the checked path: it
 * rejects sizes past the maxima and fires one event only when the size really differs. setCols and
 * setRows write directly, and setMaxCols or setMaxRows use them to shrink the current count down
 * to a lowered maximum. Listeners live in a lazily created EventListenerList shared by
 * addListener, removeListener and fireChange.
 */
package com.fenvonor.jiveX.viewer.components.matrixselection.model;

import com.fenvonor.tools.util.set.MatrixDim;

import javax.swing.event.EventListenerList;

/**
 * Default implementation of MatrixSelectionModel: all combinations of rows and columns are thought to be allowed within the range
 * defined by maxCols and maxRows (25 each by default, modify by {@link #setMaxCols(int)} or {@link #setMaxRows(int)}).
 */
public class DefaultMatrixSelectionModel implements MatrixSelectionModel, Cloneable
{
    public static final int DEFAULT_MAX_COLS = 25;
    public static final int DEFAULT_MAX_ROWS = 25;
    
    protected int cols;
    private int rows;

    /**
     * Created on the first addListener call; volatile so that fireChange, which runs without the
     * lock, sees the list once it exists.
     */
    private volatile EventListenerList listeners = null;

    private int maxCols;
    private int maxRows;

    /**
     * No-arg constructor, default container size: 1x1, default maximum extent is 25x25
     */
    public DefaultMatrixSelectionModel()
    {
        this( 1, 1, DEFAULT_MAX_COLS, DEFAULT_MAX_ROWS);
    }

    /**
     * Constructor
     * @param _rows number of rows
     * @param _cols number of columns
     */
    public DefaultMatrixSelectionModel( int _rows, int _cols )
    {
        this( _rows, _cols, DEFAULT_MAX_COLS, DEFAULT_MAX_ROWS);
    }

    /**
     * Constructor
     * @param _rows          number of rows
     * @param _cols          number of columns
     * @param _max_cols      maximum number of columns
     * @param _max_rows      maximum number of rows
     */
    public DefaultMatrixSelectionModel( int _rows, int _cols, int _max_cols, int _max_rows )
    {
        // The starting size is stored as given and is not checked against the maxima; note the
        // argument order rows, cols, maxCols, maxRows.
        cols = _cols;
        rows = _rows;
        maxCols = _max_cols;
        maxRows = _max_rows;
    }
    
    @Override
    public MatrixDim getDim()
    {
        return new MatrixDim(rows, cols);
    }
    
    @Override
    public boolean setDim(MatrixDim dim)
    {
        if( dim != null )
        {
            return setDim(dim.getRows(), dim.getCols());
        }
        
        return false;
    }

    @Override
    public boolean setDim( int rows, int cols )
    {
        if( !isAllowed(rows, cols) )
        {
            return false;
        }
        
        // An unchanged size returns false, the same as a rejection: setDim(2, 2) on a 2x2 model
        // fires nothing and returns false.
        boolean changed = (this.rows != rows ) || (this.cols != cols );

        if( changed )
        {
            this.rows = rows;
            this.cols = cols;

            fireChange( new MatrixChangeEvent( this, this.rows, this.cols ) );
        }
        
        return changed;
    }

    @Override
    public boolean isAllowed( MatrixDim dim )
    {
        // Only upper bounds are tested: with the 25x25 default, 3x30 is refused while 0x0 passes.
        if( dim.getCols() <= maxCols && dim.getRows() <= maxRows )
        {
            return true;
        }
        return false;
    }

    @Override
    public boolean isAllowed( int rows, int cols )
    {
        return isAllowed(new MatrixDim(rows, cols));
    }

    public void setMaxSize( int maxRows, int maxCols )
    {
        // Columns are clamped before rows, so shrinking both maxima below the current size can
        // fire two separate events.
        setMaxCols(maxCols);
        setMaxRows(maxRows);
    }

	public int getCols()
	{
		return cols;
	}

	public void setCols( int cols )
	{
		// Unlike setDim, this makes no maximum check before storing and notifying.
		boolean changed = ( this.cols != cols );
        if( changed )
        {
            this.cols = cols;

            fireChange( new MatrixChangeEvent( this, rows, this.cols ) );
        }

	}

	public int getRows()
	{
		return rows;
	}

	public void setRows( int rows )
	{
		boolean changed = ( this.rows != rows ) ;
        if( changed )
        {
            this.rows = rows;

            fireChange( new MatrixChangeEvent( this, this.rows, cols ) );
        }
	}

    @Override
    public synchronized void addListener( MatrixSelectionListener listener )
    {
        if( listeners == null )
        {
            listeners = new EventListenerList();
        }

        listeners.add( MatrixSelectionListener.class, listener );
    }

    @Override
    public synchronized void removeListener( MatrixSelectionListener listener )
    {
        if( listeners == null ) return;
        listeners.remove( MatrixSelectionListener.class, listener );
    }

    private void fireChange( MatrixChangeEvent ev )
    {
        if( listeners == null )
        {
            return;
        }

        Object[] listenerList = listeners.getListenerList();

        // getListenerList yields pairs of listener class and listener, hence the step of two; the
        // array is a snapshot, so a listener added or removed during notification does not affect
        // this pass.
        for( int i = 0; i <= listenerList.length - 2; i += 2 )
        {
            if( listenerList[i] == MatrixSelectionListener.class )
            {
                ((MatrixSelectionListener) listenerList[i + 1]).matrixChanged( ev );
            }
        }
    }

	@Override
	public int getMaxCols()
	{
		return maxCols;
	}

	@Override
	public void setMaxCols( int maxCols )
	{
		this.maxCols = maxCols;

		// Lowering the maximum below the current count trims it: with cols 10, setMaxCols(4) calls
		// setCols(4), and listeners receive a 4-column event.
		if( cols > maxCols )
		{
			setCols( maxCols );
		}
	}

	@Override
	public int getMaxRows()
	{
		return maxRows;
	}

	@Override
	public void setMaxRows( int maxRows )
	{
		this.maxRows = maxRows;

		if( rows > maxRows )
		{
			setRows( maxRows );
		}
	}
	
    @Override
    public Object clone()
        throws CloneNotSupportedException
    {
        // Builds a fresh instance from the four values instead of calling super.clone, so the copy
        // starts with no listeners.
        return new DefaultMatrixSelectionModel(rows, cols, maxCols, maxRows);
    }
}
