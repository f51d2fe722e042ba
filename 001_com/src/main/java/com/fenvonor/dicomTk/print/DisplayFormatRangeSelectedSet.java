/*
 * A RangeSelectedSet whose values are MatrixDim grid layouts of rows by columns. The selected
 * value can be set only to a layout present in the set, found by an exact match on rows and
 * columns. setRows and setColumns change one side while keeping the other. getMaxMatrixValue
 * prefers an explicit maximum from the base class and otherwise picks the largest layout in the
 * set.
 */
package com.fenvonor.dicomTk.print;

import com.fenvonor.tools.util.set.MatrixDim;
import com.fenvonor.tools.util.set.RangeSelectedSet;

import java.util.Iterator;
import java.util.Set;

public class DisplayFormatRangeSelectedSet extends RangeSelectedSet
{
	
    static final long serialVersionUID = -5399392163214073905L;
    
    /** Default constructor **/
    public DisplayFormatRangeSelectedSet()
    {
        super();
    }
    
    /**
     * Constructor
     * @param values display values
     * @param selecteValue pre-selection
     * @see MatrixDim
     */
    public DisplayFormatRangeSelectedSet(Set values, Object selecteValue)
    {
        super(values, selecteValue);
    }
    
    /** 
     * Constructor
     * @param values allowed displayformats 
     * */
    public DisplayFormatRangeSelectedSet(Set values)
    {
        setValues(values);
    }

	public boolean isDisplayFormatAllowed(int rows, int columns) {
		
		return findValue(rows, columns)!=null;
		
	}
	
	/**
	 * Linear scan for the first element whose rows and columns both match. v is reset to null on
	 * each miss, so the loop ends with either the match or null. Every element must be a
	 * MatrixDim, or the cast fails.
	 */
	private MatrixDim findValue(int rows, int columns) {
		MatrixDim v = null;
		if (values.size() != 0) {

			for (Iterator itr = values.iterator(); itr.hasNext();) {
				v = (MatrixDim) itr.next();

				if ((v.getCols() == columns) && (v.getRows() == rows)) {
					break;
				} else
					v = null;
			}
		}
		return v;
		
		

	}
    
    /** See if the explizit maximum value instance was set. If
     * not determine a max values based on the value-range
     */
    public MatrixDim getMaxMatrixValue()
    {
        MatrixDim maxV = (MatrixDim)super.getMaxValue();
        if (maxV != null)
            return maxV;
        // Layouts are ranked by rows plus columns, and only a strictly larger sum replaces the
        // current pick, so ties keep the first one seen. For example, among 2x3 and 3x2 the one
        // met first wins with a sum of 5, while 3x3 would beat both with 6. An empty set gives
        // null.
        int maxVal = 0;
        MatrixDim v = null;
        if (values.size() != 0)
        {
            for (Iterator itr = values.iterator(); itr.hasNext(); )
            {
                v = (MatrixDim)itr.next();

                if (v.getCols()+v.getRows() > maxVal)
                {
                    maxV   = v;
                    maxVal = maxV.getCols()+maxV.getRows();
                }
            }
        }
        return maxV;
    }

    
    /**
     * When the layout is not in the set, the selection stays unchanged and false is returned; for
     * example, asking for 3x3 among only 2x2 and 2x3.
     */
    public boolean setSelectedValue(int rows, int columns)
    {
        MatrixDim v = findValue(rows, columns);
        if (v != null) {
        	setSelectedValue(v);
        }
        return v != null; 
    }

    
    /**
     * Requires a selected MatrixDim, because the value is cast and dereferenced directly; getRows
     * has the same requirement.
     */
    public int getColumns()
    {
    	return ((MatrixDim)getSelectedValue()).getCols();
    }

    
    public int getRows()
    {
    	return ((MatrixDim)getSelectedValue()).getRows();
    }

    
    /**
     * Keeps the current column count. For example, with 2x3 selected, setRows(4) selects 4x3 if it
     * is present; otherwise 2x3 stays selected and false is returned.
     */
    public boolean setRows(int rows)
    {
        return setSelectedValue(rows, getColumns());
    }

    
    public boolean setColumns(int columns)
    {
        return setSelectedValue(getRows(), columns);
    }
}
