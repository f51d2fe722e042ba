package com.fenvonor.jiveX.tools.swing.treetable;

import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

/**
 * This is a specialized default tree selection model for JTreeTable which
 * follows the changes of its list selection model: whenever the list
 * selection changes, the tree selection is rebuilt from the selected rows.<p>
 *
 * By sharing the same selection model as for the table portion's list, this
 * class ensures that the table and tree portions are synchronized.
 *
 * @see javax.swing.tree.DefaultTreeSelectionModel
 * @see javax.swing.ListSelectionModel
 */
public class TreeTableSelectionModel
    extends DefaultTreeSelectionModel
{
    /**
     * Set to true when we are updating the selection of the tree in
     * response to a change in the list selection model.
     */
    protected boolean updatingSelection;

    public TreeTableSelectionModel( JTree tree )
    {
        super();

        this.tree = tree;

        // listSelectionModel is created by the superclass constructor, and tree is set first, so
        // the listener never sees a null tree.
        getListSelectionModel().addListSelectionListener( createListSelectionListener() );
    }
    
    
    /** Returns the list selection model */
    public ListSelectionModel getListSelectionModel()
    {
        return( listSelectionModel );
    }
    
    /** Overridden to trigger any necessary list selection model resets */
    public void resetRowSelection()
    {
        // While the tree is being rebuilt from the list, row resets are skipped, so the list
        // selection being read is not rewritten halfway through the loop.
        if ( !updatingSelection )
        {
            updatingSelection = true;
            try
            {
                super.resetRowSelection();
            }
            finally
            {
                updatingSelection = false;
            }
        }
    }

    /** Creates a listener which is notified of changes to the table's list selection model */
    protected ListSelectionListener createListSelectionListener()
    {
        return( new ListSelectionHandler() );
    }

    /**
     * Updates the tree's selection in response to changes in
     * the list selection model.
     */
    protected void syncSelectionFromModel()
    {
        // The flag also stops the list events caused here from re-entering this method.
        if ( !updatingSelection )
        {
            updatingSelection = true;
            try
            {
                // Both are -1 when nothing is selected; the tree selection is then only cleared.
                int minIndex = listSelectionModel.getMinSelectionIndex();
                int maxIndex = listSelectionModel.getMaxSelectionIndex();
                clearSelection();
                if ( minIndex != -1 && maxIndex != -1 )
                {
                    // Walks the whole range and checks each row, so a selection with gaps keeps
                    // its gaps.
                    for ( int i = minIndex; i <= maxIndex; i++ )
                    {
                        if ( listSelectionModel.isSelectedIndex( i ) )
                        {
                            // List row i maps to tree row i; rows with no tree path are skipped.
                            TreePath path = tree.getPathForRow( i );
                            if ( path != null )
                            {
                                addSelectionPath( path );
                            }
                        }
                    }
                }
            }
            finally
            {
                updatingSelection = false;
            }
        }
    }
    
    // Implementation of ListSelectionListener
    private class ListSelectionHandler
            implements ListSelectionListener
    {
        public void valueChanged( ListSelectionEvent event )
        {
            syncSelectionFromModel();
        }
    }

    private final JTree tree;
}
