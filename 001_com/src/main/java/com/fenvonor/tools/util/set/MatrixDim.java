package com.fenvonor.tools.util.set;

import java.io.Serializable;

/**
 * An dimension Entity to hold the dimension of an matrix.
 * 
 */
public class MatrixDim implements Serializable, Cloneable, Comparable {
    /**
     * Changing this value makes previously serialized MatrixDim instances fail to deserialize.
     */
    static final long serialVersionUID = -5399392163214073903L;
    private int cols;

    private int rows;

    public MatrixDim() {
        super();
    }

    /**
     * @param r rows
     * @param c columns
     */
    public MatrixDim(int r, int c) {
        // No check is made on the values; zero or negative sizes are stored as given.
        cols = c;
        rows = r;
    }

    /**
     * copy an MatrixDim.
     * 
     * @param m - anMatrixDim Objekt
     */
    public MatrixDim(MatrixDim m) {
        cols = m.getCols();
        rows = m.getRows();
    }

    /**
     * get the columns.
     * 
     * @return the columns
     */
    public int getCols() {
        return cols;
    }

    /**
     * set the columns.
     * 
     * @param cols The columns to set.
     */
    public void setCols(int cols) {
        this.cols = cols;
    }

    /**
     * get the rows.
     * 
     * @return the rows
     */
    public int getRows() {
        return rows;
    }

    /**
     * set the rows.
     * 
     * @param rows The rows to set.
     */
    public void setRows(int rows) {
        this.rows = rows;
    }

    /**
     * @return the dimension as string
     */
    public String toString() {
        return "(r:" + rows + "/c:" + cols + ")";
    }

    /**
     * @return the object MatrixDim
     * @throws CloneNotSupportedException if the object does not support clone
     */
    public Object clone() throws CloneNotSupportedException {
        // All fields are ints, so the shallow copy from Object.clone is fully independent of the
        // original.
        return super.clone();
    }

    /**
     * Compares rows first, then columns.
     * 
     * @param object an object to compare
     * @return <br />
     *          > 0 if this object is smaller<br />
     *          < 0 if this object is greater<br />
     *          = 0 if this object is equals<br />
     * @throws IllegalArgumentException if the object is no MatrixDim
     */
    public int compareTo(Object object) {
        // Rows decide first: comparing (2 rows, 5 cols) with (3 rows, 1 col) returns 1 because the
        // other has more rows, and columns are not looked at.
        if (object instanceof MatrixDim) {
            MatrixDim obj = (MatrixDim) object;
            try {
                if (obj.rows > rows) {
                    return 1;
                }
            } catch (IllegalArgumentException e1) {
                throw e1;
            }
            try {
                if (obj.rows < rows) {
                    return -1;
                }
            } catch (IllegalArgumentException e1) {
                throw e1;
            }
            try {
                if (obj.cols > cols) {
                    return 1;
                }
            } catch (IllegalArgumentException e1) {
                throw e1;
            }
            try {
                if (obj.cols < cols) {
                    return -1;
                }
            } catch (IllegalArgumentException e1) {
                throw e1;
            }
            // Reached only when rows and columns both match, which is what equals relies on.
            return 0;
        } else {
            throw new IllegalArgumentException("compareTo(" + object
                    + ") not applyable");
        }
    }

    /**
     * @param object an object to compare
     * @return true if equals
     */
    public boolean equals(Object object) {
        // Null gives false, but any other non-MatrixDim argument makes compareTo throw
        // IllegalArgumentException rather than return false.
        try {
            if (object == null) {
                return false;
            }
        } catch (IllegalArgumentException e1) {
            throw e1;
        }
        try {
            return compareTo(object) == 0;
        } catch (IllegalArgumentException e1) {
            throw e1;
        }
    }

    /**
     * @return a hash code consistent with equals
     */
    public int hashCode() {
        return 31 * rows + cols;
    }

    /**
     * get the overall number of cells
     * @return the number of cells
     */
    public int getSize() {
        // Plain int product, e.g. 3 rows by 4 columns gives 12; a product above Integer.MAX_VALUE
        // wraps around.
        return cols * rows;
    }

    /**
     * Compare to MatrixDim are Equals in rows and cols
     * @param newDim a MatrixDim
     * @return true if the dimension are the same
     */
    public boolean isSameMatrix(MatrixDim newDim) {
        // Same result as equals for a MatrixDim argument; a null argument throws
        // NullPointerException on the field access.
        try {
            try {
                if (rows != newDim.rows) {
                    return false;
                }
            } catch (IllegalArgumentException e1) {
                throw e1;
            }
            try {
                if (cols != newDim.cols) {
                    return false;
                }
            } catch (IllegalArgumentException e1) {
                throw e1;
            }
            return true;
        } catch (IllegalArgumentException e1) {
            throw e1;
        }
    }

}
