/*
 * Supplies default behaviour for a tree model that also exposes table columns. Child lookup and
 * leaf tests are built on the subclass's getChild and getChildCount, and listeners go into the
 * inherited DefaultTreeModel listener list. By default every column holds plain objects and cannot
 * be edited unless a subclass says otherwise, and the fire methods let code outside the model
 * notify listeners.
 */
package com.fenvonor.jiveX.tools.swing.treetable;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * based on JTreeTable2 Implementation of all the default
 * functionality of a <code>TreeTableModel2</code>.
 */
@SuppressWarnings({"unchecked"})
public abstract class AbstractTreeTableModel
        extends DefaultTreeModel
        implements TreeTableModel2
{
    
    /**
     * Creates a <code>AbstractTreeTableModel</code> with a
     * root of <code>null</code>.
     */
    public AbstractTreeTableModel()
    {
        this( null );
    }
    
    /**
     * Create a tree model with the specified
     * root node. <code>root</code> can be <code>null</code>.
     */
    public AbstractTreeTableModel( TreeTableNode root )
    {
        super( root );
        this.root = root;
    }
    
    // A node counts as a leaf exactly when it has no children, so DefaultTreeModel's
    // allows-children setting is never consulted here.
    public boolean isLeaf( Object node )
    {
        return( getChildCount( node ) == 0 );
    }
    
    public void valueForPathChanged( TreePath path, Object newValue )
    {
        // Not supported unless the implementing class overrides this!
    }
    
    // Linear scan using equals, so an equal but distinct child also matches and the first match
    // wins; -1 means not found. Every getChild result must be non-null, because equals is called
    // on it.
    public int getIndexOfChild( Object parent, Object child )
    {
        for ( int i = 0; i < getChildCount( parent ); i++ )
        {
            if ( getChild( parent, i ).equals( child ) )
            {
                return( i );
            }
        }
        return( -1 );
    }
    
    public void addTreeModelListener( TreeModelListener listener )
    {
        listenerList.add( TreeModelListener.class, listener );
    }
    
    public void removeTreeModelListener( TreeModelListener listener )
    {
        listenerList.remove( TreeModelListener.class, listener );
    }

    // Default implementations for methods in the TreeTableModel2 interface
    
    public Class getColumnClass( int column )
    {
        return( Object.class );
    }
    
    public boolean isCellEditable( Object node, int column )
    {
        // With the default getColumnClass returning Object.class this is false for every column; a
        // subclass makes a column editable by reporting TreeTableModel2.class for it.
        return( getColumnClass( column ) == TreeTableModel2.class );
    }
    
    public void setValueAt( Object aValue, Object node, int column )
    {
    }
    
    // DefaultTreeModel's protected fire methods are republished as public so code outside the
    // model can notify listeners after it changes the data.
    public void fireTreeStructureChanged( Object source, Object[] path, int[] childIndices, Object[] children )
    {
        super.fireTreeStructureChanged( source, path, childIndices, children );
    }
    
    public void fireTreeNodesInserted( Object source, Object[] path, int[] childIndices, Object[] children )
    {
        super.fireTreeNodesInserted( source, path, childIndices, children );
    }
    
    public void fireTreeNodesRemoved( Object source, Object[] path, int[] childIndices, Object[] children )
    {
        super.fireTreeNodesRemoved( source, path, childIndices, children );
    }

    public int getHierarchicalColumn()
    {
        // The tree is drawn in the first column; with no columns there is none, and -1 is
        // returned.
        return( getColumnCount() == 0 ? -1 : 0 );
    }
}
