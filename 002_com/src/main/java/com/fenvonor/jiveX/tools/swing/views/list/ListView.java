/*
 * Shows a ListSelectionConnector's list model and selection model directly in a JList, so list
 * data and selection are shared with other views of the same connector. setListSelectionConnector
 * installs both models and listens for the connector's listModel and listSelectionModel property
 * changes. Each change swaps in the new model and keeps the other one.
 */
package com.fenvonor.jiveX.tools.swing.views.list;

import com.fenvonor.jiveX.tools.swing.actions.list.ListSelectionConnector;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

/**
 * This class is an implementation of the list functionality.<br>
 */
public class ListView extends JList
{
    private ListSelectionConnector       listCon                = null;
    private final PropertyChangeListener propertyChangeListener = new PropertyChangeListener()
// ---------------------------------------------------------------------
        {
            @Override
            public void propertyChange( PropertyChangeEvent src )
            // -----------------------------------------------------------------
            {
                String propertyName = src.getPropertyName();
                ListSelectionConnector listCon = (ListSelectionConnector)src.getSource();
                Object newValue = src.getNewValue();
                if ( "listModel".equals( propertyName ) ) {
                    // The event's new value is used for the model that changed, and the other
                    // model is read back from the connector.
                    setModel( (ListModel)newValue, listCon.getListSelectionModel() );
                } else if ( "listSelectionModel".equals( propertyName ) ) {
                    setModel( listCon.getListModel(), (ListSelectionModel)newValue );
                }

            }
        }
        ;

    /**
     * @param listCon that are shown in the ListView
     */
    public ListView( ListSelectionConnector listCon )
    // -----------------------------------------------------------------
    {
        setListSelectionConnector( listCon );
    }

    /**
     * Sets the ListSelectionConnector
     *
     * @param newListCon
     */
    public void setListSelectionConnector( ListSelectionConnector newListCon )
    // -----------------------------------------------------------------
    {
        if ( newListCon == listCon ) {
            return; // no change
        }

        if ( listCon != null ) {
            listCon.removePropertyChangeListener( propertyChangeListener );
        }

        listCon = newListCon;
        if ( listCon != null ) {
            setModel( listCon.getListModel(), listCon.getListSelectionModel() );
            listCon.addPropertyChangeListener( propertyChangeListener );
        } else {
            // Without a connector, the list gets an empty DefaultListModel and a
            // DefaultListSelectionModel of its own.
            setModel( null, null );
        }

    }

    private void setModel( ListModel listModel, ListSelectionModel listSelectionModel )
    // -----------------------------------------------------------------
    {

        // JList.setModel clears the current selection. So when the selection model is about to
        // change, a throwaway one is put in first, and that clearing does not touch the old or the
        // new shared selection model.
        if ( listSelectionModel != getSelectionModel() ) {
            setSelectionModel( new DefaultListSelectionModel() );
        }

        // We do not want to have zero listModel instances.
        if ( listModel == null ) {
            setModel( new DefaultListModel() );
        } else {
            setModel( listModel );
        }
        // A null selection model leaves the throwaway DefaultListSelectionModel in place.
        if ( listSelectionModel != null ) {
            setSelectionModel( listSelectionModel );
        }

    }
}
