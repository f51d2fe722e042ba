/*
 * Abstract base for tree-table nodes whose subclasses must supply each column's cell as a String.
 */
package com.fenvonor.jiveX.tools.swing.treetable;

/**
 * This class represents the single nodes of a {@link VisusJTreeTable}.
 * 
 *
 */
public abstract class VisusJTreeTableNode extends DefaultMutableTreeTableNode {

    public VisusJTreeTableNode(){
        super();
    }

    public VisusJTreeTableNode(Object userObject) {
        super(userObject);
    }

    public VisusJTreeTableNode(Object userObject, boolean allowsChildren) {
        super(userObject, allowsChildren);
    }

    @Override
    public abstract String getValueAt(int column);

    /**
     * Accepts only this node type, so children added through it have String cells.
     */
    public void add(VisusJTreeTableNode newChild) {
        super.add(newChild);
    }

}
