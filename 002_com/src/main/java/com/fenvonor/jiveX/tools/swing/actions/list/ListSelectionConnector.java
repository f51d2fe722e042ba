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

/**
 * Connects a ListModel with a ListSelectionModel and gives access to the
 * selected indices and objects.
 */
public class ListSelectionConnector {
	/**
	 * Property: listModel (ListModel)
	 */
	public final static String PROP_LIST_MODEL = "listModel";
	/**
	 * Property: listSelectionModel (ListSelectionModel)
	 */
	public final static String PROP_LIST_SELECTION_MODEL = "listSelectionModel";

	/**
	 * an empty array for unselected array
	 */
	private static int[] empty_int_array = new int[0];

	/**
	 * the listModel we bind to
	 */
	private ListModel listModel;
	/**
	 * the listSelectionModel we bind to
	 */
	private ListSelectionModel listSelectionModel;

	/**
	 * the internal jlist
	 */
	private JList jlist;
	/**
	 * Created on the first addPropertyChangeListener call. While nobody listens it stays null, and
	 * firing then does nothing.
	 */
	private EventListenerList listenerList = null;

	/**
	 * Starts with an empty model and single selection, one of the two modes getSelectedIndices
	 * accepts.
	 */
	public ListSelectionConnector() {
		this(new DefaultListModel(), getDefaultListSelectionModel());
	}

	/**
	 * @param listModel
	 * @param listSelectionModel
	 */
	public ListSelectionConnector(ListModel listModel, ListSelectionModel listSelectionModel) {
		super();
		setModel(listModel, listSelectionModel);
	}

	/**
	 * SINGLE_SELECTION is set because DefaultListSelectionModel defaults to
	 * MULTIPLE_INTERVAL_SELECTION, which getSelectedIndices rejects.
	 */
	private static ListSelectionModel getDefaultListSelectionModel() {
		ListSelectionModel rv = new DefaultListSelectionModel();
		rv.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		return rv;
	}

	/**
	 * @param newListModel
	 * @param newListSelectionModel
	 */
	public void setModel(ListModel newListModel, ListSelectionModel newListSelectionModel) {
		final ListModel oldListModel = listModel;
		final ListSelectionModel oldListSelectionModel = listSelectionModel;
		final boolean listModelChanged = newListModel != oldListModel;
		final boolean listSelectionModelChanged = newListSelectionModel != oldListSelectionModel;
		// When both arguments are the instances already held, nothing changes and no event fires.
		if (listSelectionModelChanged || listModelChanged) {
			this.listModel = newListModel;
			this.listSelectionModel = newListSelectionModel;
			// Both fields are assigned before updateModel and before any event, so listeners see
			// the new pair. The list model event fires before the selection model event.
			updateModel();

			if (listModelChanged)
				firePropertyChangeListenerPropertyChange(new PropertyChangeEvent(this, PROP_LIST_MODEL, oldListModel,
						newListModel));
			if (listSelectionModelChanged)
				firePropertyChangeListenerPropertyChange(new PropertyChangeEvent(this, PROP_LIST_SELECTION_MODEL,
						oldListSelectionModel, newListSelectionModel));
		}
	}

	/**
	 * The internal JList is rebuilt on every model change. It is null whenever either model is
	 * null.
	 */
	private void updateModel() {
		if (listSelectionModel != null && listModel != null) {
			this.jlist = new JList(listModel);
			this.jlist.setSelectionModel(listSelectionModel);
		} else {
			this.jlist = null;
		}
	}

	/**
	 * @return Returns the listModel.
	 */
	public ListModel getListModel() {
		return listModel;
	}

	/**
	 * @return Returns the listSelectionModel.
	 */
	public ListSelectionModel getListSelectionModel() {
		return listSelectionModel;
	}

	/**
	 * Scans up from fromIndex to size - 1 inclusive and returns the lowest match. For size 5
	 * and fromIndex 2 it checks 2, 3, 4. With checkInstance only identity counts; otherwise equals
	 * is used too, and a null value matches only null elements.
	 */
	private int getIndex(final Object v, final boolean checkInstance, final int fromIndex) {
		final ListModel listModel = this.listModel;
		if (listModel == null)
			return -1;
		int i = fromIndex - 1;
		while (++i < listModel.getSize()) {
			final Object valueAt = listModel.getElementAt(i);
			if (checkInstance) {
				// we need to check instance
				if (valueAt == v)
					return i; // found but check instance sensitive only
			} else {
				// we need to check like the list
				if (valueAt == v)
					return i; // easy case
				if (v != null && v.equals(valueAt))
					return i;
			}
		}
		return -1;
	}

	/**
	 * Gets the index of a value equal to the given one, searching from the start
	 * of the list.
	 * 
	 * @param value
	 * @return -1 if not found
	 */
	public int getFirstIndexOf(Object value) {
		return getIndex(value, false, 0);
	}

	/**
	 * Gets the index of a value equal to the given one, searching from fromIndex
	 * to the end of the list.
	 * 
	 * @param value
	 * @param fromIndex
	 * @return -1 if not found
	 */
	public int getFirstIndexOf(Object value, int fromIndex) {
		return getIndex(value, false, fromIndex);
	}

	/**
	 * @param index
	 * @return the object at index
	 */
	public Object getObjectAt(int index) {
		final ListModel listModel = this.listModel;
		if (listModel != null && listModel.getSize() > index) {
			return listModel.getElementAt(index);
		}
		throw new IllegalArgumentException("no such index in listModel:" + index);
	}

	/**
	 * @return the selected index
	 */
	public int getFirstSelectedIndex() {
		final ListSelectionModel listSelectionModel = this.listSelectionModel;
		final ListModel listModel = this.listModel;
		if (listModel == null || listModel.getSize() == 0 || listSelectionModel == null)
			return -1;

		// An index at or beyond the current model size gives -1 rather than a position outside the
		// model.
		int index = listSelectionModel.getMinSelectionIndex();
		return (index > -1 && index < listModel.getSize()) ? index : -1;
	}

	/**
	 * @return all selected indices, ordered ascending
	 */
	public int[] getSelectedIndices() {
		final ListSelectionModel listSelectionModel = this.listSelectionModel;
		final ListModel listModel = this.listModel;
		// Returns the shared empty array; it has length zero, so no caller can alter it.
		if (listModel == null || listModel.getSize() == 0 || listSelectionModel == null)
			return empty_int_array;

		int[] rv;
		final int selectionMode = listSelectionModel.getSelectionMode();
		// Only single and single-interval modes are handled; MULTIPLE_INTERVAL_SELECTION throws.
		switch (selectionMode) {
		case ListSelectionModel.SINGLE_SELECTION: {
			int index = listSelectionModel.getMinSelectionIndex();
			if (index > -1 && index < listModel.getSize()) {
				rv = new int[1];
				rv[0] = index;
			} else
				rv = empty_int_array;
			break;
		}
		case ListSelectionModel.SINGLE_INTERVAL_SELECTION:
			final int min = listSelectionModel.getMinSelectionIndex();
			final int max = listSelectionModel.getMaxSelectionIndex();
			// Both ends must lie inside the model. For min 2 and max 4 the result is {2, 3, 4}.
			if (min > -1 && max > -1 && min < listModel.getSize() && max < listModel.getSize()) {
				rv = new int[max - min + 1];
				for (int i = min; i <= max; i++)
					rv[i - min] = i;
			} else
				rv = empty_int_array;
			break;
		default:
			throw new IllegalArgumentException("Selection Mode " + selectionMode + " not supported");
		}
		return rv;

	}

	public List getSelectedObjects() {
		final ListModel listModel = this.listModel;
		// When listModel is null, getSelectedIndices returns an empty array, so the loop never
		// touches it.
		final int[] indexList = getSelectedIndices();
		final List rv = new ArrayList(indexList.length);
		for (int i = 0; i < indexList.length; i++) {
			rv.add(listModel.getElementAt(indexList[i]));
		}
		return rv;
	}

	/**
	 * @return the first selected object, else null
	 */
	public Object getFirstSelectedObject() {
		final ListModel listModel = this.listModel;
		final int[] indexList = getSelectedIndices();
		if (indexList.length == 0)
			return null;
		return listModel.getElementAt(indexList[0]);
	}

	/**
	 * Add a PropertyChangeListener. The *same* listener object may be added
	 * more than once, and will be called as many times as it is added. If
	 * <code>listener</code> is null, no exception is thrown and no action is
	 * taken.
	 * 
	 * @param listener
	 *          The PropertyChangeListener to be added
	 */
	public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
		// Creation and removal are both guarded by this object's monitor.
		if (listenerList == null) {
			listenerList = new EventListenerList();
		}
		listenerList.add(PropertyChangeListener.class, listener);
	}

	/**
	 * Remove a PropertyChangeListener. If <code>listener</code> is null, no
	 * exception is thrown and no action is taken. If there are no listeners,
	 * this method is a no-op.
	 * 
	 * @param listener
	 *          The PropertyChangeListener to be removed
	 */
	public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
		if (listenerList != null) {
			listenerList.remove(PropertyChangeListener.class, listener);
		}
	}

	/**
	 * Report a property update to any registered listeners.
	 * 
	 * @param evt
	 *          A PropertyChangeEvent object describing the event source and the
	 *          property that has changed.
	 */
	private void firePropertyChangeListenerPropertyChange(PropertyChangeEvent evt) {
		if (listenerList == null) {
			return;
		}

		Object[] listeners = listenerList.getListenerList();

		// EventListenerList keeps class/listener pairs in one flat array. Stepping back by 2 from
		// the end calls listeners in reverse order of registration.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == PropertyChangeListener.class) {
				((PropertyChangeListener) listeners[i + 1])
						.propertyChange(evt);
			}

		}
	}

}
