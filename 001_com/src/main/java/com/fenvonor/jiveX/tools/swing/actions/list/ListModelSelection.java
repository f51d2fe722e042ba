/*
 * Holds a ListModel and a ListSelectionModel as a pair, answers index and selection queries
 * against them, and reports a change of either model to PropertyChangeListeners. When setModels
 * swaps a model, the private JList is rebuilt around the new pair before any listener hears of it.
 * Queries read the current models each time and return -1, an empty array or null when a model is
 * missing, empty or has nothing selected. Only single-selection and single-interval modes are
 * understood, and any other mode makes the selection getters throw.
 */
package com.fenvonor.jiveX.tools.swing.actions.list;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.EventListenerList;

public class ListModelSelection
{
    public static final String MODEL_PROPERTY = "listModel";
    public static final String SELECTION_MODEL_PROPERTY = "listSelectionModel";

    /**
     * One shared empty array is returned for every empty selection result.
     */
    private static int[] NO_INDICES = new int[0];

    private ListModel model;
    private ListSelectionModel selectionModel;

    /**
     * JList that ties the current model and selection model together; it is null while either
     * model is missing.
     */
    private JList list;

    private EventListenerList listeners = null;

    public ListModelSelection ()
    {
        // The default pair is an empty DefaultListModel with a single-selection model.
        this (new DefaultListModel (), createSelectionModel ());
    }

    public ListModelSelection (ListModel model,
            ListSelectionModel selectionModel)
    {
        setModels (model, selectionModel);
    }

    private static ListSelectionModel createSelectionModel ()
    {
        ListSelectionModel defaultModel = new DefaultListSelectionModel ();
        defaultModel.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
        return defaultModel;
    }

    public void setModels (ListModel model, ListSelectionModel selectionModel)
    {
        // Models are compared by identity, so passing the same pair again does nothing and fires
        // no event.
        boolean listChanged = (model != this.model);
        ListModel oldModel = this.model;

        boolean selectionChanged = (selectionModel != this.selectionModel);
        ListSelectionModel oldSelectionModel = this.selectionModel;

        if (selectionChanged || listChanged) {
            this.model = model;
            this.selectionModel = selectionModel;
            // The list is rebuilt before events fire, so listeners already find the new pair in
            // place.
            rebuildList ();
            if (listChanged) {
                firePropertyChange (new PropertyChangeEvent (this,
                        MODEL_PROPERTY, oldModel, model));
            }
            if (selectionChanged) {
                firePropertyChange (new PropertyChangeEvent (this,
                        SELECTION_MODEL_PROPERTY, oldSelectionModel,
                        selectionModel));
            }
        }
    }

    private void rebuildList ()
    {
        if (list != null) {
            // The outgoing JList gets fresh empty models so it lets go of the old ones.
            list.setSelectionModel (new DefaultListSelectionModel ());
            list.setModel (new DefaultListModel ());
        }
        if (selectionModel != null && model != null) {
            list = new JList (model);
            list.setSelectionModel (selectionModel);
        } else {
            list = null;
        }
    }

    public ListModel getModel ()
    {
        return model;
    }

    public ListSelectionModel getSelectionModel ()
    {
        return selectionModel;
    }

    private int findIndex (Object value, boolean identity, int fromIndex)
    {
        ListModel listModel = model;
        if (listModel == null) {
            return -1;
        }
        // Scans from the end down to fromIndex inclusive, so the highest matching index wins: in
        // [a, b, a], indexOf(a) is 2. The post-decrement makes size - 1 the first index checked.
        for (int i = listModel.getSize(); i-- > fromIndex;) {
            Object obj = listModel.getElementAt (i);
            if (identity) {
                if (obj == value) {
                    return i;
                }
            } else if (obj == value
                    || (value != null && value.equals (obj))) {
                return i;
            }
        }
        return -1;
    }

    public int indexOf (Object value)
    {
        return findIndex (value, false, 0);
    }

    public int indexOf (Object value, int i)
    {
        return findIndex (value, false, i);
    }

    public Object getValueAt (int i)
    {
        // A missing model, or an index at or past the size, raises IllegalArgumentException; a
        // negative index goes straight to the model.
        if (model == null || model.getSize () <= i) {
            throw new IllegalArgumentException ("no such index in listModel:"
                    + i);
        }
        return model.getElementAt (i);
    }

    public int getSelectedIndex ()
    {
        ListSelectionModel sel = selectionModel;
        ListModel listModel = model;
        if (listModel == null || (listModel.getSize () == 0) || sel == null) {
            return -1;
        }
        // The lowest selected index stands for the selection, and an index beyond the current
        // model size reads as no selection.
        int index = selectionModel.getMinSelectionIndex ();
        if (index > -1 && index < listModel.getSize ()) {
            return index;
        }
        return -1;
    }

    public int[] getSelectedIndices ()
    {
        ListSelectionModel sel = selectionModel;
        ListModel listModel = model;
        if (listModel == null || (listModel.getSize () == 0) || sel == null) {
            return NO_INDICES;
        }
        int mode = selectionModel.getSelectionMode ();
        // Single selection yields at most one index, checked against the current size.
        if (mode == ListSelectionModel.SINGLE_SELECTION) {
            int index = selectionModel.getMinSelectionIndex ();
            if (index > -1 && index < listModel.getSize ()) {
                int[] indices = new int[1];
                indices[0] = index;
                return indices;
            } else {
                return NO_INDICES;
            }
        } else if (mode == ListSelectionModel.SINGLE_INTERVAL_SELECTION) {
            int first = selectionModel.getMinSelectionIndex ();
            int last = selectionModel.getMaxSelectionIndex ();
            if (first > -1 && last > -1) {
                if (first < listModel.getSize ()) {
                    // A range reaching past the end is dropped as a whole rather than cut short;
                    // first=2 and last=4 on a five-item model give [2, 3, 4].
                    if (last >= listModel.getSize ()) {
                        return NO_INDICES;
                    } else {
                        int len = last - first + 1;
                        int[] indices = new int[len];
                        for (int i = first; i <= last; i++) {
                            indices[i - first] = i;
                        }
                        return indices;
                    }
                } else {
                    return NO_INDICES;
                }
            } else {
                return NO_INDICES;
            }
        } else {
            // Multiple-interval mode ends here, so getSelectedValues and getSelectedValue throw in
            // that mode too.
            throw new IllegalArgumentException ("Selection Mode " + mode
                    + " not supported");
        }
    }

    public List getSelectedValues ()
    {
        ListModel listModel = model;
        int[] selectedIndexes = getSelectedIndices ();
        // Values come out in ascending index order, the order getSelectedIndices builds.
        List values = new ArrayList (selectedIndexes.length);
        for (int i = 0; i < selectedIndexes.length; i++) {
            values.add (listModel.getElementAt (selectedIndexes[i]));
        }
        return values;
    }

    public Object getSelectedValue ()
    {
        ListModel listModel = model;
        int[] selectedIndexes = getSelectedIndices ();
        if (selectedIndexes.length == 0) {
            return null;
        }
        return listModel.getElementAt (selectedIndexes[0]);
    }

    public synchronized void addPropertyChangeListener (
            PropertyChangeListener listener)
    {
        // The listener store is created on first registration, so firing before any listener is
        // added is a no-op.
        if (listeners == null) {
            listeners = new EventListenerList ();
        }
        listeners.add (PropertyChangeListener.class, listener);
    }

    public synchronized void removePropertyChangeListener (
            PropertyChangeListener listener)
    {
        if (listeners != null) {
            listeners.remove (PropertyChangeListener.class, listener);
        }
    }

    private void firePropertyChange (PropertyChangeEvent evt)
    {
        if (listeners == null) {
            return;
        }
        Object[] listenerList = listeners.getListenerList ();
        // EventListenerList keeps class/listener pairs, so the loop steps by two from the last
        // pair and calls the most recently added listener first.
        for (int i = listenerList.length - 2; i >= 0; i -= 2) {
            if (listenerList[i] == PropertyChangeListener.class) {
                ((PropertyChangeListener)listenerList[i + 1])
                        .propertyChange (evt);
            }
        }
    }

}
