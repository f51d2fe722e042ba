/*
 * Shows a ListSelectionConnector's list model and selection model as a combo box, so the items and
 * the selected entry are the same data that other views of that connector use.
 * setListSelectionConnector wraps the connector in a ComboBoxModelAdapter and listens for the
 * connector's listModel and listSelectionModel property changes, each of which rebuilds the
 * adapter. The overridden setModel moves a repaint listener from the old adapter's selection model
 * to the new one, so a selection made elsewhere is redrawn here. Choosing an entry in the combo
 * writes straight into the shared selection model.
 */
package com.fenvonor.jiveX.tools.swing.views.list;

import com.fenvonor.jiveX.tools.swing.actions.list.ListSelectionConnector;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JComboBox;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This class is an implementation of the combobox functionality.<br>
 * Enables the use of a {@link ListSelectionConnector} as model. This has the advantage,
 * that the List and the ComboBox share data and selection. <br>
 *
 * @see JComboBox
 */
public class ComboBoxView extends JComboBox
{
    /**
     * Connector currently shown. It is null until the first non-null connector is set, and it is
     * compared by identity to skip redundant swaps.
     */
    private ListSelectionConnector         listCon                = null;
    private final PropertyChangeListener   propertyChangeListener = new PropertyChangeListener()
// ---------------------------------------------------------------------
        {
            @Override
            public void propertyChange( PropertyChangeEvent src )
            // -----------------------------------------------------------------
            {
                String propertyName = src.getPropertyName();
                // The local connector shadows the field and is the event source. A fresh adapter
                // re-reads both the list model and the selection model, so both property names
                // lead to the same rebuild.
                ListSelectionConnector listCon = (ListSelectionConnector)src.getSource();
                if ( "listModel".equals( propertyName ) ) {
                    setModel( new ComboBoxModelAdapter( listCon ) );
                } else if ( "listSelectionModel".equals( propertyName ) ) {
                    setModel( new ComboBoxModelAdapter( listCon ) );
                }

            }
        }
        ;

    private final ListSelectionListener   listSelectionListener  = new ListSelectionListener()
// ---------------------------------------------------------------------
        {
            @Override
            public void valueChanged( ListSelectionEvent e )
            // -----------------------------------------------------------------
            {
                // The adapter reads the selected item from the selection model on demand, so a
                // repaint is enough to show a selection change made through the shared model.
                repaint();
            }
        }
        ;

    /**
     * @param listCon that are shown in the {@link ComboBoxView}
     */
    public ComboBoxView( ListSelectionConnector listCon )
    // -----------------------------------------------------------------
    {
        // The field is still null here, so passing null returns early in setListSelectionConnector
        // and the combo keeps the model JComboBox installed itself.
        setListSelectionConnector( listCon );
    }

    /**
     * @param listCon that are shown in the {@link ComboBoxView}
     */
    public void setListSelectionConnector( ListSelectionConnector newListCon )
    // -----------------------------------------------------------------
    {
        if ( newListCon == listCon ) {
            return; // no change
        }

        // The old connector is detached before the swap, so its later property changes can no
        // longer replace this combo's model.
        if ( listCon != null ) {
            listCon.removePropertyChangeListener( propertyChangeListener );
        }
        listCon = newListCon;
        // This also runs for a null connector; the adapter then supplies an empty connector of its
        // own.
        setModel( new ComboBoxModelAdapter( newListCon ) );

        if ( listCon != null ) {
            listCon.addPropertyChangeListener( propertyChangeListener );
        }
    }

    @Override
    public void setModel( ComboBoxModel newModel )
    // -----------------------------------------------------------------
    {
        ComboBoxModel oldModel = getModel();

        // The identity check avoids removing and re-adding the selection listener, and resetting
        // the JComboBox, when the model is the same.
        if ( newModel == oldModel ) {
            return;
        }

        // remove private listener for selection changes
        if ( oldModel instanceof ComboBoxModelAdapter ) {
            // The listener is removed from the selection model the old adapter was built with.
            ListSelectionModel listSelectionModel = ( (ComboBoxModelAdapter)oldModel ).listSelectionModel;
            listSelectionModel.removeListSelectionListener( listSelectionListener );
        }

        // Set default model if required to avoid NPE
        if ( newModel == null ) {
            newModel = new DefaultComboBoxModel<>();
        }
        super.setModel( newModel );

        // new private listener for selection changes
        if ( newModel instanceof ComboBoxModelAdapter ) {
            // The repaint listener goes on the connector's current selection model, which is the
            // one changed by selections made outside this combo.
            ListSelectionModel listSelectionModel = ( (ComboBoxModelAdapter)newModel ).getListSelectionConnector()
                .getListSelectionModel();
            listSelectionModel.addListSelectionListener( listSelectionListener );
        }
    }

    // ---------------------------------------------------------------------
    private class ComboBoxModelAdapter implements ComboBoxModel
    // ---------------------------------------------------------------------
    {
        /**
         * All three are fixed at construction. A later model change on the connector produces a
         * new adapter instead of updating these.
         */
        private ListSelectionConnector listCon;
        private ListModel     listModel;
        private ListSelectionModel         listSelectionModel;

        ComboBoxModelAdapter( ListSelectionConnector newListCon )
        // -----------------------------------------------------------------
        {
            if ( newListCon != null ) {
                listCon = newListCon;
            } else {
                // A null connector is replaced by a fresh one, so getListSelectionConnector and
                // setSelectedItem always have one to call.
                listCon = new ListSelectionConnector();
            }
            // We do not want to have zero listModel instances.
            // Requirement to avoid to check it every time.
            listModel = listCon.getListModel();
            if ( listModel == null ) {
                listModel = new DefaultListModel<>();
            }
            listSelectionModel = listCon.getListSelectionModel();
            // We do not want to have zero listSelectionModel instances.
            // Requirement to avoid to check it every time.
            if ( listSelectionModel == null ) {
                listSelectionModel = new DefaultListSelectionModel();
            }

        }

        public ListSelectionConnector getListSelectionConnector()
        // -----------------------------------------------------------------
        {
            return listCon;
        }

        @Override
        public void addListDataListener( ListDataListener l )
        // -----------------------------------------------------------------
        {
            // Data listeners are registered on the wrapped list model itself, so the combo hears
            // inserts and removals made through the shared list directly.
            listModel.addListDataListener( l );
        }

        @Override
        public Object getElementAt( int index )
        // -----------------------------------------------------------------
        {
            return listModel.getElementAt( index );
        }

        @Override
        public Object getSelectedItem()
        // -----------------------------------------------------------------
        {
            // With several rows selected, the lowest one is shown: a selection of 2 to 4 returns
            // element 2. A result of -1 means nothing is selected and gives null.
            int index = listSelectionModel.getMinSelectionIndex();
            if ( index > -1 ) {
                return getElementAt( index );
            }
            return null;
        }

        @Override
        public int getSize()
        // -----------------------------------------------------------------
        {
            return listModel.getSize();
        }

        @Override
        public void removeListDataListener( ListDataListener l )
        // -----------------------------------------------------------------
        {
            listModel.removeListDataListener( l );
        }

        @Override
        public void setSelectedItem( Object anItem )
        // -----------------------------------------------------------------
        {
            // The connector looks up the item, and its index then becomes the only selected index
            // in the shared selection model, so other views of the connector follow the combo's
            // choice.
            listSelectionModel.clearSelection();
            int index = listCon.getFirstIndexOf( anItem );
            listSelectionModel.setSelectionInterval( index, index );
        }
    }
}
