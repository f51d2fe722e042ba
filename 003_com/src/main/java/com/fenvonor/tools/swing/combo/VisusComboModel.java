package com.fenvonor.tools.swing.combo;

import com.fenvonor.tools.swing.models.list.ListSelectionConnector;
import com.fenvonor.tools.text.StringComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultListSelectionModel;

/**
 * The {@link VisusComboModel} holds all the data for a {@link VisusComboViewer}. It is callable as
 * a {@link ComboBoxModel} and a {@link ListModel}.
 * The model contains a {@link ListSelectionConnector} to get a connection to a {@link DefaultListSelectionModel} via
 * the {@link ListSelectionConnector#getListSelectionModel()} which can catch the selection events.
 * The model is used by the {@link VisusComboViewer} by default. So the {@link VisusComboViewer} can be set as a
 * listener to the {@link DefaultListSelectionModel} provided by the {@link #getListSelectionConnector()}.<br>
 * The model has got a {@link VisusComboLabelProvider} to solve the problem to get an representing string for a data
 * object.
 * <p>
 * This class is intended to be used by a {@link JComboBox} or something like that. It should be created and used by the
 * {@link VisusComboViewer} and should not be handled from outside the {@link VisusComboViewer}.
 * @see ComboBoxModel
 * @see ListModel
 * @see ListSelectionConnector
 * @see DefaultListSelectionModel
 * @see DefaultComboBoxModel
 */
public class VisusComboModel extends AbstractListModel implements ComboBoxModel {


	/**
	 * Labels serve as keys: getElementAt and the selected item are labels, and data maps them back
	 * to objects, so labels must be unique.
	 */
	private static final long serialVersionUID = -4898916892214338691L;
	/**
	 * Comparator used to sort the labels.
	 */
	protected static StringComparator comparator = new StringComparator(true,true);
	/**
	 * {@link ListSelectionConnector}
	 */
	private ListSelectionConnector listSelectionConnector;
	/**
	 * {@link VisusComboLabelProvider}
	 */
	private VisusComboLabelProvider labelProvider;

	/**
	 * This Map to hold all the data in Key/Value-Pairs.<br>
	 * Key: the current Label of the represented data object<br>
	 * Value: the Data object itself
	 */
	private Map<String, Object> data;
	/**
	 * the Label List representing the Keys of the {@link #data}
	 */
	private List<String> labelList;
	/**
	 * Current Selection-Key
	 */
	private Object selectedKey;
	
	/**
	 * Affects only later updates; switching it does not re-sort the current labelList.
	 */
	private boolean shouldSort = true;


	/**
	 * The constructor with the {@link VisusComboLabelProvider} to show the data
	 * in the combo box and to get the labels of the data objects to set up the
	 * {@link #data} Map.
	 * 
	 * @param labelProvider
	 *            for showing the labels
	 */
	public VisusComboModel(VisusComboLabelProvider labelProvider) {
		this.labelProvider = labelProvider;
		data = new HashMap<String, Object>(0);
		labelList = new ArrayList<String>(0);
		// build up the model for selection
		listSelectionConnector = new ListSelectionConnector();
		listSelectionConnector.setModel(this, new DefaultListSelectionModel());
	}

	public void setSorting(boolean sort) {
		shouldSort = sort;
	}
	
	/**
	 * Set the data objects for creation and update the Map with the Label and
	 * the associated Data object.
	 * 
	 * @param list
	 *            with the data Objects
	 */
	public void setData(List<? extends Object> list) {
		setData(list, false);
	}

	/**
	 * Set the data objects for creation and update the Map with the Label and
	 * the associated Data object.
	 * 
	 * @param list
	 *            with the data Objects
	 * @param notifySuppress
	 *            false to create the populate event, true to avoid it.
	 */
	public void setData(List<? extends Object> list, boolean notifySuppress) {
		if (list != null && !list.isEmpty()) {
			setData(list.toArray(), notifySuppress);
		} else {
			// A null or empty list yields an empty model.
			setData(new Object[0], notifySuppress);
		}
	}

	/**
	 * Set the data objects for creation and update the Map with the Label and
	 * the associated Data object.
	 * 
	 * @param data
	 *            with the data Objects
	 */
	public void setData(Object[] data) {
		setData(data, false);
	}

	/**
	 * Set the data objects for creation and update the Map with the Label and
	 * the associated Data object.
	 * 
	 * @param data
	 *            with the data Objects
	 * @param notifySuppress
	 *            false to create the populate event, true to avoid it.
	 */
	public void setData(Object[] data, boolean notifySuppress) {
		if (data == null) {
			data = new Object[0];
		}
		// Both collections are rebuilt, but selectedKey is kept, even when its label is no longer
		// present.
		this.data = new HashMap<String, Object>(data.length);
		labelList = new ArrayList<String>(data.length);
		for (int i = 0; i < data.length; i++) {
			// getLabel is called twice per object, so the provider must return the same label each
			// time.
			this.data.put(labelProvider.getLabel(data[i]), data[i]);
			labelList.add(labelProvider.getLabel(data[i]));
		}
		updateLabelList();
		if (!notifySuppress) {
			fireContentsChanged(this, 0, this.data.size());
		}
	}

	/**
	 * Add the {@code object} as data object to the {@link VisusComboModel}
	 * 
	 * @param object
	 *            data object to be added
	 */
	public void addData(Object object) {
		if (object != null) {
			// A null object is ignored; a non-null one fires a change event even if its label
			// already exists.
			data.put(labelProvider.getLabel(object), object);
			labelList.add(labelProvider.getLabel(object));
			updateLabelList();
			fireContentsChanged(this, 0, this.data.size());
		}
	}

	/**
	 * Get the Selection Connector
	 * 
	 * @return the {@link #listSelectionConnector}
	 */
	public ListSelectionConnector getListSelectionConnector() {
		return listSelectionConnector;
	}

	/** Returns the data object for the given label key, or null. */
	public Object getElementByKey(Object key) {
		// Unknown keys, including null, give null.
		if (data.containsKey(key)) {
			return data.get(key);
		}
		return null;
	}

	/** Returns the label key of the given data object, or null. */
	public String getKeyByElement(Object object) {
		// Linear scan with equals; with equal values the first key in HashMap iteration order
		// wins.
		if (object != null) {
			Set<String> keys = data.keySet();
			Iterator<String> iter = keys.iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				Object value = data.get(key);
				if (value != null && value.equals(object)) {
					return key;
				}
			}
		}
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public Object getElementAt(int index) {
		// Out-of-range indices give null instead of throwing.
		try {
			return labelList.get(index);
		} catch (IndexOutOfBoundsException e) {
			return null;
		}
	}

	/**{@inheritDoc} */
	@Override
	public int getSize() {
		return labelList.size();
	}

	/**{@inheritDoc} */
	@Override
	public Object getSelectedItem() {
		return selectedKey;
	}

	/**{@inheritDoc} */
	@Override
	public void setSelectedItem(Object anItem) {
		setSelectedItem(anItem, false);
	}

	/**
	 * sets the anItem as selected item, anItem is the key
	 * 
	 * @param anItem
	 *            key
	 * @param notifySuppress
	 */
	public void setSelectedItem(Object anItem, boolean notifySuppress) {

		// Fires only when the selection really changes; setting an equal item or null over null
		// does nothing.
		if ((selectedKey != null && !selectedKey.equals(anItem)) || (selectedKey == null && anItem != null)) {
			selectedKey = anItem;
			if (!notifySuppress) {
				fireContentsChanged(this, 0, labelList.size());
			}
		}
	}

	/**
	 * sets the element as selected item (also sets key as selected item)
	 * 
	 * @param element
	 *            to select in the model
	 */
	public void setSelectedElement(Object element) {
		setSelectedElement(element, false);
	}

	/**
	 * sets the element as selected item (also sets key as selected item)
	 * 
	 * @param element
	 *            to select in the model
	 * @param notifySuppress
	 *            true to suppress the notify, else false
	 */
	public void setSelectedElement(Object element, boolean notifySuppress) {
		setSelectedItem(getKeyByElement(element), notifySuppress);
	}

	/**
	 * cleans the model
	 */
	public void removeAllData() {
		// The change event is fired before selectedKey is cleared.
		setData(new Object[0]);
		updateLabelList();
		selectedKey = null;
	}

	/**
	 * removes the dataObject from the model (identity: object.equals(...))
	 * 
	 * @param object
	 *            data to remove
	 */
	public void removeData(Object object) {
		if (object != null && data.containsValue(object)) {
			String removeKey = getKeyByElement(object);
			if (removeKey != null) {
				data.remove(removeKey);
				// Removes by value with the String overload, so only the first equal label goes.
				labelList.remove(removeKey);
				updateLabelList();
				fireContentsChanged(this, 0, data.size());
			}
		}
	}

	/** Removes the data object at the given label index; invalid indices are ignored. */
	public void removeDataAt(int anIndex) {
		try {
			// The label at the index is looked up before it is removed from the list.
			data.remove(labelList.get(anIndex));
			labelList.remove(anIndex);
			updateLabelList();
			fireContentsChanged(this, 0, data.size());
		} catch (IndexOutOfBoundsException e) {
			// nix
		}
	}

	/** sorts the labelList with the comparator of the model */
	private void updateLabelList() {
		if (shouldSort && (labelList != null && !labelList.isEmpty())) {
			Collections.sort(labelList, comparator);
		}
	}

	/**
	 * After this the model is unusable: data is null and the other methods throw.
	 */
	public void destroy() {
		listSelectionConnector = null;
		labelProvider = null;
		data.clear();
		data = null;
		labelList.clear();
		selectedKey = null;
	}

	/**
	 * Returns the data objects that the model contains.
	 * 
	 * @return the array of data objects in the same order that the combo box
	 *         holds them.
	 */
	public Object[] getData() {
		// Objects come back in labelList order, i.e. sorted when sorting is on.
		Object[] temp = new Object[labelList.size()];
		for (int i = 0; i < labelList.size(); i++) {
			temp[i] = data.get(labelList.get(i));
		}
		return temp;
	}

	@Override
	protected void fireContentsChanged(Object source, int index0, int index1) {
		super.fireContentsChanged(source, index0, index1);
	}

	/**
	 * Replaces the label provider and rebuilds the data if it differs from the current one.
	 * @param labelProvider
	 * @param notifySuppress
	 */
	public void setLabelProvider(VisusComboLabelProvider labelProvider, boolean notifySuppress) {
		// A null provider throws here; an equal provider skips the rebuild.
		if (!labelProvider.equals(this.labelProvider)) {
			this.labelProvider = labelProvider;
			// The current objects are relabeled with the new provider, which can change keys and
			// order.
			setData(getData(), notifySuppress);
		}
	}
	
}
