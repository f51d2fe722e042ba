package com.fenvonor.jiveX.tools.swing.treetable;

/**
 * A tree table node with a single column whose value is the user object.
 */
public class SingleValueTreeNode extends DefaultMutableTreeTableNode {

    public SingleValueTreeNode() {
    }

    public SingleValueTreeNode(Object o) {
        super(o);
    }

    public SingleValueTreeNode(Object o, boolean b) {
        super(o, b);
    }

    /**
     * The column index is ignored; every column shows the same user object.
     */
    @Override
    public Object getValueAt(int column) {
        // ok, there's just one column, plus the column that is used for displaying the nodes
        return getUserObject();
    }

    @Override
    public int getColumnCount() {
        return 1;
    }

    @Override
    public boolean isEditable(int column) {
        return true;
    }

    @Override
    public void setValueAt(Object aValue, int column) {
        // The column index is ignored; the whole user object is replaced.
        setUserObject(aValue);
    }

}
