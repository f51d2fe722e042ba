package com.fenvonor.jiveX.tools.swing.combo;

import com.fenvonor.jiveX.tools.swing.actions.list.ListSelectionConnector;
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
 * Solution for ugly Swing behavior having a key and presenting only a value in a combobox
 * 
 */
@SuppressWarnings("serial")
public class VisusComboModel extends AbstractListModel implements ComboBoxModel {
  private static final long serialVersionUID = -4898916892214338691L;

  /**
   * One comparator shared by all instances.
   */
  protected static StringComparator comparator = new StringComparator(true, true);

	/** The list selection connector **/
	private ListSelectionConnector listSelectionConnector;
  
  /** The label provider. */
  private VisusComboLabelProvider labelProvider;

  /** The data stored inside an HashMap for quick access */
	private Map<String, Object> data;

	/** A list only for sorting and quick index access with getElementAt(int itemIndex) */
	private List<String> labelList;

	/** To store the selected key*/
	private Object selectedKey;

	/**
	 * When sorting is switched on or off, the existing list is not reordered. The new setting
	 * applies on the next change.
	 */
	private boolean shouldSort = true;

	/**
	 * The sorting order can be switched off via setSorting(boolean)
	 * @param labelProvider the provider creating the labels used as keys
	 */
	public VisusComboModel(VisusComboLabelProvider labelProvider) {
	  this.labelProvider = labelProvider;
		data = new HashMap<>( 0 );
		labelList = new ArrayList<>( 0 );

		listSelectionConnector = new ListSelectionConnector();
		listSelectionConnector.setModel(this, new DefaultListSelectionModel());
	}

	/**
	 * Enables sorting of the labels if true<br>
	 * Default: true
	 */
	public void setSorting(boolean sortEnabled) {
		this.shouldSort = sortEnabled;
	}

  /**
   * Set (and override) the data inside the model.
   * 
   * @param newList the new data list. Will be sorted if model is configured to do so.
   */
	public void setData(List<? extends Object> newList) {
		setData(newList, false);
	}

	/**
	 * Set (and override) the data inside the model.
	 * @param newList the new data list. Will be sorted if the model is configured that way.
	 * @param suppressEvent no event is fired if true
	 */
	public void setData(List<? extends Object> newList, boolean suppressEvent) {
		if(newList == null || newList.isEmpty()) {
			setData(new Object[0], suppressEvent);
			return;
		}
		setData(newList.toArray(), suppressEvent);
	}

	/**
	 * Set (and override) the data inside the model.
	 * 
   * @param newData the new data object array. Will be sorted if model is configured to do so.
	 */
	public void setData( Object[] newData ) {
		setData(newData, false);
	}

	/**
	 * Set (and override) the data inside the model.
	 * @param newData the new data
	 * @param suppressEvent no event is fired if true
	 */
	public void setData(Object[] newData, boolean suppressEvent) {
		if(newData == null) {
			newData = new Object[0];
		}
		this.data = new HashMap<>(newData.length);
		labelList = new ArrayList<>(newData.length);
		
		for (int i = 0; i < newData.length; i++) {
		  // The combo shows labels, not the objects. Elements with equal labels share one map
		  // entry, the later one wins, while the label is listed once per element.
		  data.put(labelProvider.getLabel(newData[i]), newData[i]);
			labelList.add(labelProvider.getLabel(newData[i]));
		}
		updateLabelList();
		if(!suppressEvent){
			fireContentsChanged(this, 0, data.size());
		}
	}

	/**
   * Add new element to model. If model is configured to sort entry, it will be placed at corresponding position.
   * 
   * @param element the new element to add to the model.
   */
	public void addData(Object element) {
		// Null is ignored and no event is fired.
		if(element == null) {
			return;
		}
    data.put(labelProvider.getLabel(element), element);
		labelList.add(labelProvider.getLabel(element));
		updateLabelList();
		fireContentsChanged(this, 0, data.size());
	}

	public ListSelectionConnector getListSelectionConnector() {
		return listSelectionConnector;
	}

	/**
   * Returns the combo model element for the given key.
   * 
   * @param key the combo model key.
   * @return the combo model element for the given key.
   */
	public Object getElementByKey(Object key) {
		if(data.containsKey(key)) {
			return data.get(key);
		}
		return null;
	}

  /**
   * Returns the key for the given combo model element.
   * 
   * @param element the combo model element.
   * @return the key for the given combo model element.
   */
	public String getKeyByElement(Object element) {
		// Linear search comparing by equals. Returns the first matching key, or null when the
		// element is null or absent.
		if (element != null) {
			Set<String> keys = data.keySet();
			Iterator<String> iter = keys.iterator();
			while(iter.hasNext()) {
				String key = iter.next();
				Object value = data.get(key);
				if (value != null && value.equals(element)) {
					return key;
				}
			}
		}
		return null;
	}

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.ListModel#getElementAt(int)
   */
	@Override
	public Object getElementAt(int index) {
		// An index out of range gives null instead of an exception.
		try{
			return labelList.get(index);
		}catch(IndexOutOfBoundsException e){
			return null;
		}
	}

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.ListModel#getSize()
   */
	@Override
	public int getSize() {
		return labelList.size();
	}

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.ComboBoxModel#getSelectedItem()
   */
	@Override
	public Object getSelectedItem() {
		// The selection is a label key, not the element. Use getElementByKey to get the object.
		return selectedKey;
	}

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.ComboBoxModel#setSelectedItem(java.lang.Object)
   */
	@Override
	public void setSelectedItem( Object anItem ) {
		setSelectedItem(anItem, false);
	}

  /**
   * Updates the selected item and fires a list data event.
   * 
   * @param anItem the selected item.
   * @param suppressEvent set to <b>true</b> if no event has to be fired afterwards.
   */
	public void setSelectedItem(Object anItem, boolean suppressEvent) {
		// The selection is stored and an event fired only when the item changes. Setting null
		// clears a selection, and null on null does nothing.
		if((selectedKey != null && !selectedKey.equals(anItem)) ||
			 (selectedKey == null && anItem != null)) {
			selectedKey = anItem;
			if(!suppressEvent) {
				fireContentsChanged(this, 0, labelList.size()-1);
			}
		}
	}

  /**
   * Selects the given object.
   * 
   * @param object the object to select.
   */
	public void setSelectedElement(Object object) {
		setSelectedElement(object, false);
	}

  /**
   * Selects the given object.
   * 
   * @param object the object to select.
   * @param suppressEvent set to <b>true</b> if no event has to be fired afterwards.
   */
	public void setSelectedElement(Object object, boolean suppressEvent) {
			// An element not in the model resolves to a null key and clears the selection.
			setSelectedItem(getKeyByElement(object), suppressEvent);
	}

  /**
   * Removes all data from the Model
   */
	public void removeAllData(){
		// setData fires its event while the old selection is still set. The selection is cleared
		// afterwards without an event.
		setData(new Object[0]);
		updateLabelList();
		selectedKey = null;
	}

  /**
   * Removes the specified object from the Model.
   * 
   * @param object the object to remove.
   */
	public void removeData(Object object) {
		if (object == null || !data.containsValue(object)) {
			return;
		}
		String removeKey = getKeyByElement(object);
		if(removeKey != null) {
			data.remove(removeKey);
			// Removes only the first occurrence of the label.
			labelList.remove(removeKey);
			updateLabelList ();
			fireContentsChanged(this, 0, data.size());
		}
	}

  /**
   * Removes data at specified position
   * @param index the index of the object to remove
   */
	public void removeDataAt(int index){
		try{
			// The index follows label order, which is sorted when sorting is on. No event is fired
			// here.
			data.remove(labelList.remove(index));
			updateLabelList();
		}catch(IndexOutOfBoundsException e){
			return;
		}
	}

	private void updateLabelList() {
		if(shouldSort && labelList != null && !labelList.isEmpty()) {
			Collections.sort(labelList, comparator);
		}
	}

  /**
   * Performs cleanup activities.
   */
	public void destroy() {
		// After destroy the map is null, so the model must not be used again.
		listSelectionConnector = null;
    labelProvider = null;
		data.clear();
		data = null;
		labelList.clear();
		selectedKey = null;
	}

  /**
   * @return the sorted data
   */
	public Object[] getData() {
		// Elements are returned in label order. A label listed twice yields its element twice.
		Object temp[] = new Object[ labelList.size() ];

		for( int i = 0; i < labelList.size(); i++ ) {
			temp[i] = data.get( labelList.get(i) );
		}
		return temp;
	}

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.AbstractListModel#fireContentsChanged(java.lang.Object, int, int)
   */
	protected void fireContentsChanged(Object source, int index0, int index1) {
		super.fireContentsChanged(source, index0, index1);
	}

  /**
   * Sets the label provider for the elements held in this combo.
   * 
   * @param labelProvider the label provider.
   * @param suppressEvent set to <b>true</b> if no event has to be fired afterwards.
   */
  public void setLabelProvider(VisusComboLabelProvider labelProvider, boolean suppressEvent) {
    // The new provider must not be null. Elements are relabelled from their current objects, and
    // the stored selection key is left unchanged.
    if (!labelProvider.equals(this.labelProvider)) {
      this.labelProvider = labelProvider;
      setData(getData(), suppressEvent);
    }
  }
}
