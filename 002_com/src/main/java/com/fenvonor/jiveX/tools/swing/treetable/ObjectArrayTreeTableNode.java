/*
 * Tree-table node whose user object is an Object array holding one value per column, so the column
 * count is the array length.
 */
package com.fenvonor.jiveX.tools.swing.treetable;

public class ObjectArrayTreeTableNode extends DefaultMutableTreeTableNode {
    public ObjectArrayTreeTableNode() {
        // A null array is allowed and reports zero columns.
        this(null);
    }

    public ObjectArrayTreeTableNode(Object[] object) {
        this(object, true);
    }

    public ObjectArrayTreeTableNode(Object[] object, boolean allows) {
        super(object, allows);
    }

    @Override
    public Object getValueAt(int column) {
        Object[] values = getUserObject();
        // The column is not checked here, so an index outside the array throws from the array
        // access.
        return values != null ? values[column] : null;
    }

    @Override
    public int getColumnCount() {
        Object[] values = getUserObject();
        return values != null ? values.length : 0;
    }

    @Override
    public boolean isEditable(int column) {
        // Every column reports not editable, although setValueAt still writes when called
        // directly.
        return false;
    }

    @Override
    public void setValueAt(Object aValue, int column) {
        Object[] values = getUserObject();
        if (values == null)
            throw new NullPointerException("The Object stored at this node by the user is null");
        if (column < 0 || column >= values.length)
            throw new ArrayIndexOutOfBoundsException(column);
        // Writes into the stored array itself, so the array the caller passed in sees the change.
        values[column] = aValue;
    }

    @Override
    public Object[] getUserObject() {
        return (Object[]) super.getUserObject();
    }

    @Override
    public void setUserObject(Object object) {
        // Only null or an Object array gets past this check, which keeps the cast in getUserObject
        // valid for values set here.
        if (object != null && !(object instanceof Object[]))
            throw new IllegalArgumentException("The object to store must be null or an String array.");
        super.setUserObject(object);
    }
}
