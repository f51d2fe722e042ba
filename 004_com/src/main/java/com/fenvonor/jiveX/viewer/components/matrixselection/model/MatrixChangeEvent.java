package com.fenvonor.jiveX.viewer.components.matrixselection.model;

/**
 * Event object for registered listeners of {@link MatrixSelectionModel}
 */
public class MatrixChangeEvent
{
    /**
     * Immutable snapshot of the size at the moment the event was fired. The constructor takes rows
     * before cols, the reverse of the width/height order used by Dimension.
     */
    private int rows;
    private int cols;
    private Object source;

    /**
     * Constructor
     * @param _source       The source of the event
     * @param _rows         The number of rows in the new matrix
     * @param _cols         The number of columns in the new matrix
     */
    public MatrixChangeEvent( Object _source, int _rows, int _cols )
    {
        source = _source;
        rows = _rows;
        cols = _cols;
    }
    
    /**
     * Get the number of rows in the new matrix
     * @return the number of rows
     */
    public int getRows()
    {
        return rows;
    }
    
    /**
     * Get the number of cols in the new matrix
     * @return the number of cols
     */
    public int getCols()
    {
        return cols;
    }
    
    /**
     * Get the source of the event
     * @return      the source object
     */
    public Object getSource()
    {
        return source;
    }
}
