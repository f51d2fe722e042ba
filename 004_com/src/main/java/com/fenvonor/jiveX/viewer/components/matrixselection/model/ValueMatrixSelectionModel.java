/*
 * A selection model whose allowed sizes are exactly the members of a given Set, checked with
 * Set.contains on MatrixDim values. setDim stores an allowed size and notifies listeners only when
 * it differs from the current one. The maxima are stored and reported but take no part in
 * isAllowed. Listener handling follows the same lazily created EventListenerList pattern as the
 * default model.
 */
package com.fenvonor.jiveX.viewer.components.matrixselection.model;

import com.fenvonor.tools.util.set.MatrixDim;

import java.util.Set;

import javax.swing.event.EventListenerList;

/**
 * Variant of selection model for matrix selectors where allowed layouts are defined by a set of legal values provided by an instance of Set 
 */
public class ValueMatrixSelectionModel implements MatrixSelectionModel, Cloneable
{
    public static final int DEFAULT_MAX_COLS = 25;
    public static final int DEFAULT_MAX_ROWS = 25;
    
    /**
     * Must be non-null; membership is decided by the set's contains, so MatrixDim equality decides
     * which sizes match.
     */
    private Set values;
    /**
     * May start as any value, including null or a size outside values, because the constructor
     * does not check it.
     */
    private MatrixDim dim; 
    private EventListenerList listeners = null;

    private int maxCols;
    private int maxRows;

    /**
     * Constructor: use default maximum size 25x25
     */
    public ValueMatrixSelectionModel( Set _values, MatrixDim _dim )
    {
        this(_values, _dim, DEFAULT_MAX_COLS, DEFAULT_MAX_ROWS);
    }
    
    /**
     * Constructor 
     * @param _values     the set of legal matrix dimensions    
     * @param _dim        the default matrix
     * @param _max_rows      maximum number of rows
     * @param _max_cols      maximum number of columns
     */
    public ValueMatrixSelectionModel( Set _values, MatrixDim _dim, int _max_rows, int _max_cols)
    {
        if (_values == null )
        {
            throw new java.lang.IllegalArgumentException("invalid value for ValueMatrixSelectionModel");
        }
        
        values = _values;
        dim = _dim;
        maxCols = _max_cols;
        maxRows = _max_rows;
    }
    
    @Override
    public MatrixDim getDim()
    {
        return dim;
    }
    
    @Override
    public boolean isAllowed( MatrixDim _dim )
    {
        return values.contains(_dim);
    }
    
    @Override
    public boolean isAllowed( int rows, int cols )
    {
        return isAllowed(new MatrixDim(rows, cols));
    }

    @Override
    public boolean setDim( MatrixDim _dim )
    {
        if( _dim != null && isAllowed(_dim) )
        {
            // Computed before the assignment; _dim is non-null here, so the equals call works even
            // when the current dim is null.
            boolean changed = !_dim.equals(this.dim);
            
            this.dim = _dim;
            
            if( changed )
            {
                fireChange( new MatrixChangeEvent( this, dim.getRows(), dim.getCols() ) );
            }
            // Returns true for any allowed size, even an unchanged one, unlike
            // DefaultMatrixSelectionModel, which returns false when nothing changes.
            return true;
        }
        
        return false;
    }
    
    @Override
    public boolean setDim( int rows, int cols )
    {
        // Wraps the pair in a new MatrixDim, so it is accepted only if the set holds an equal
        // MatrixDim.
        return setDim(new MatrixDim(rows, cols));
    }

    public Set getValues()
    {
        return values;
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

        // Entries come in class/listener pairs, so stepping by two visits each listener once.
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
	public int getMaxRows()
	{
		return maxRows;
	}
	
	@Override
	public void setMaxCols( int maxCols )
	{
		// The value is only stored; isAllowed ignores it, so lowering it removes no sizes from
		// values.
		this.maxCols = maxCols;
	}

	@Override
	public void setMaxRows( int maxRows )
	{
		this.maxRows = maxRows;
	}
	
    @Override
    public Object clone()
        throws CloneNotSupportedException
    {
        // Object.clone makes a shallow copy, so the clone shares the values set, the current dim
        // and the listener list with this instance.
        return super.clone();
    }
}
