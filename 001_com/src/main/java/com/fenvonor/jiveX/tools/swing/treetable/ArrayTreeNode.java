package com.fenvonor.jiveX.tools.swing.treetable;

/**
 * A tree table node whose user object is an array holding one value per column.
 */
public class ArrayTreeNode extends SingleValueTreeNode {

    /**
     * Creates a tree node with no parent, children or initial user object.
     */
    public ArrayTreeNode() {
        // Starts with a null array, so the node has zero columns until a user object is set.
        this(null);
    }

    /**
     * Creates a tree node with no parent, no children, but which allows
     * children, and initializes it with the specified user object.
     *
     * @param userObject an Object provided by the user that constitutes
     *                   the node's data
     */
    public ArrayTreeNode(Object[] userObject) {
        this(userObject, true);
    }

    /**
     * Creates a tree node with no parent, no children, initialized with
     * the specified user object, and that allows children only if
     * specified.
     *
     * @param userObject    an Object provided by the user that constitutes
     *                      the node's data
     * @param allowsChildren if true, the node is allowed to have child
     *                          nodes -- otherwise, it is always a leaf node
     */
    public ArrayTreeNode(Object[] userObject, boolean allowsChildren) {
        super(userObject, allowsChildren);
    }

    @Override
    public Object getValueAt(int columnIndex) {
        Object[] a = getUserObject();
        try {
            // A null array yields null for every column; an index outside the array throws
            // ArrayIndexOutOfBoundsException.
            return a != null ? a[columnIndex] : null;
        } catch (NullPointerException e) {
            throw passThrough(e);
        }
    }

    @Override
    public int getColumnCount() {
        Object[] a = getUserObject();
        try {
            // A null user object means zero columns.
            return a != null ? a.length : 0;
        } catch (NullPointerException e) {
            throw passThrough(e);
        }
    }

    @Override
    public boolean isEditable(int columnIndex) {
        // no column of an array node is editable
        return false;
    }

    @Override
    public void setValueAt(Object aValue, int columnIndex) {
        Object[] a = getUserObject();
        try {
            if (a == null) {
                throw new NullPointerException("The Object stored at this node by the user is null");
            }
            // Negative or too large indexes fail before anything is written.
            if (columnIndex < 0 || columnIndex >= a.length) {
                throw new ArrayIndexOutOfBoundsException(columnIndex);
            }
            // If the stored array is a narrower type such as String[], a value of another type
            // throws ArrayStoreException.
            a[columnIndex] = aValue;
        } catch (NullPointerException e) {
            throw passThrough(e);
        }
    }

    @Override
    public Object[] getUserObject() {
        // setUserObject below admits only null or an Object[], which keeps this cast valid for
        // values stored through it.
        return (Object[]) super.getUserObject();
    }

    @Override
    public void setUserObject(Object userObject) {
        try {
            // Any reference-type array passes this check, e.g. a String[], because arrays are
            // covariant.
            if (userObject == null || userObject instanceof Object[]) {
                super.setUserObject(userObject);
            } else {
                throw new IllegalArgumentException("The object to store must be null or an String array.");
            }
        } catch (NullPointerException e) {
            throw passThrough(e);
        }
    }

    /**
     * Returns its argument unchanged, so the catch blocks rethrow the original exception with its
     * stack trace.
     */
    private static NullPointerException passThrough(NullPointerException e) {
        return e;
    }
}
