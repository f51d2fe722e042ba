/*
 * List and combo model that shows each item by its label, keeping a map from label to item beside
 * a list of labels in display order. The labels are the list elements, so the combo box and
 * renderers see strings, while lookups translate between labels and items in both directions. Each
 * content change rebuilds or edits both structures, re-sorts the labels when sorting is on, and
 * fires a contents-changed event unless asked to be quiet. A ListModelSelection built on this
 * model and its own selection model is exposed for list actions.
 */
package com.fenvonor.jiveX.tools.swing.combo;

import com.fenvonor.jiveX.tools.swing.actions.list.ListModelSelection;
import com.fenvonor.tools.text.StringComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultListSelectionModel;

public class KeyedComboBoxModel extends AbstractListModel implements ComboBoxModel {

	private static final long serialVersionUID = -4898916892214338691L;

	
	/**
	 * Shared by all instances; sortItems orders the label list with it.
	 */
	protected static StringComparator SORT_COMPARATOR = new StringComparator(true, true);
	
	// Content
	private Map<String,Object> itemsByKey;
	/**
	 * Labels in display order, each a key into itemsByKey. Items with equal labels leave one map
	 * entry, the last one, while the label appears here once per item.
	 */
	private List<String> keys;
	private ItemLabelProvider textProvider;
	/**
	 * Holds a label when set through selectItem, but setSelectedItem stores whatever it is given.
	 */
	private Object selectedItem;
	
	private ListModelSelection listActions;
	
	private boolean sortEnabled = true;
	
	
	public KeyedComboBoxModel(ItemLabelProvider labelProvider) {
		textProvider = labelProvider;
		
		itemsByKey = new HashMap<>(0);
		keys = new ArrayList<>(0);
		
		// Actions 
		listActions = new ListModelSelection();
		// The selection model created here is the one the combo box attaches its listener to.
		listActions.setModels(this, new DefaultListSelectionModel());
	}
	
	
	public void setSortEnabled(boolean sortEnabled) {
		this.sortEnabled = sortEnabled;
	}
	
	
	/**
	 * {@link #setItemsQuietly(List, boolean)} with quiet == false. 
	 * 
	 * @param list
	 */
	public void setItems(List<? extends Object> list) {
		setItemsQuietly(list, false);
	}
	
	public void setItemsQuietly(List<? extends Object> list, boolean quiet) {
		// Null and empty lists both become an empty array, clearing the model.
		if(list == null || list.isEmpty()) {
			setItemArrayQuietly(new Object[0], quiet);
		}
		else {
			setItemArrayQuietly(list.toArray(), quiet);
		}
	}
	
	public void setItemArray(Object[] items) {
		setItemArrayQuietly(items, false);
	}
	
	public void setItemArrayQuietly(Object[] items, boolean quiet) {
		if(items == null) {
			items = new Object[0];
		}
		
		// New map and list replace the old ones, so earlier content is dropped entirely; the label
		// is asked for twice per item.
		itemsByKey = new HashMap<>(items.length);
		keys = new ArrayList<>(items.length);
		
		for(int i=0; i<items.length; ++i) {
			itemsByKey.put(textProvider.getLabel(items[i]), items[i]);
			keys.add(textProvider.getLabel(items[i]));
		}
		sortItems();
		
		// update
		if(!quiet) {
			// With quiet set, listeners are not told, so views keep showing old content until
			// another event.
			fireContentsChanged(this, 0, itemsByKey.size());
		}
	}
	
	public void addItem(Object item) {
		// Null is ignored; an item whose label already exists replaces the mapped item and adds
		// the label a second time.
		if(item != null) {
			itemsByKey.put(textProvider.getLabel(item), item);
			keys.add(textProvider.getLabel(item));
			sortItems();
			// update 
			fireContentsChanged(this, 0, itemsByKey.size());
		}
	}
	
	
	/* Actions
	 * -------------------------------------------------------------------------*/
	
	public ListModelSelection getListActions() {
		return listActions;
	}
	
	
	/* Item / Key mapping
	 * -------------------------------------------------------------------------*/
	
	public Object getItemForKey(Object key) {
		// Items are found by label; an unknown key gives null.
		if(itemsByKey.containsKey(key)) {
			return itemsByKey.get(key);
		}
		return null;
	}
	
	public String getKeyForItem(Object item) {
		if(item != null) {
			// Linear scan by equals; when two labels map to equal items, which label is returned
			// depends on hash order.
			for(String key : itemsByKey.keySet()) {
				Object value = itemsByKey.get(key);
				if(value != null && value.equals(item)) {
					return key;
				}
			}
		}
		return null;
	}
	
	
	
	/* ListModel / ComboModel
	 * -------------------------------------------------------------------------*/
	
	@Override
	public Object getElementAt(int index) {
		try {
		// An index outside 0..size-1 yields null instead of an exception.
		return keys.get(index);
		}
		catch(IndexOutOfBoundsException e) { return null; }
	}
	
	@Override
	public int getSize() {
		return keys.size();
	}
	
	@Override
	public Object getSelectedItem() {
		return selectedItem;
	}
	
	@Override
	public void setSelectedItem(Object item) {
		applySelection(item, false);
	}
	
	public void applySelection(Object item, boolean quiet) {
		try {
		// Changes only when the value differs: null to null and equal values do nothing, while
		// non-null to null clears the selection. The event covers the whole list.
		if( (selectedItem != null && !selectedItem.equals(item)) || 
			(selectedItem == null && item != null) ) {
			selectedItem = item;
			if(!quiet) {
				fireContentsChanged(this, 0, keys.size()-1);
			}
		}
		}
		catch(IndexOutOfBoundsException e) { 
			throw e; 
		}
	}
	
	/**
	 * Set an item that is included in the list of items.
	 * 
	 * @param item has to be included in the list
	 */
	public void selectItem(Object item) {
		selectItemQuietly(item, false);
	}
	
	/**
	 * Set an item that is included in the list of items.
	 * 
	 * @param item	has to be included in the list
	 * @param quiet if TRUE, the model won't fire content changed events
	 * 
	 */
	public void selectItemQuietly(Object item, boolean quiet) {
		// The item is turned into its label first; an item not in the model gives null and so
		// clears the selection.
		applySelection(getKeyForItem(item), quiet);
	}
	
	public void clearItems() {
		// The selection is cleared before the rebuild so the event fired by setItemArray already
		// sees no selection.
		selectedItem = null;
		setItemArray(new Object[0]);
		sortItems();
	}
	
	public void removeItem(Object item) {
		if(item != null && itemsByKey.containsValue(item)) {
			String key = getKeyForItem(item);
			if(key != null) {
				itemsByKey.remove(key);
				// Removal by value takes out only the first entry equal to the label.
				keys.remove(key);
				sortItems();
				
				fireContentsChanged(this, 0, itemsByKey.size());
			}
		}
	}
	
	/**
	 * Fires a contents changed event, as removeItem does; an index out of range is ignored.
	 */
	public void removeItemAt(int index) {
		try {
			// keys.get throws before anything changes, so an out-of-range index leaves the model
			// as it was.
			itemsByKey.remove(keys.get(index));
			keys.remove(index);
			sortItems();
			fireContentsChanged(this, 0, itemsByKey.size());
		}
		catch(IndexOutOfBoundsException e) { return; }
	}
	
	private void sortItems() {
		try {
			if(sortEnabled && keys != null) {
				if(!keys.isEmpty()) {
					// Sorting after every edit keeps getElementAt and getItems in comparator
					// order; with sorting off the order is insertion order.
					Collections.sort(keys, SORT_COMPARATOR);
				}
			}
		}
		catch(IndexOutOfBoundsException e) { throw e; }
	}
	
	public void dispose() {
		// Drops the provider, actions and map; the key list is emptied but kept.
		listActions = null;
		textProvider = null;
		itemsByKey.clear();
		itemsByKey = null;
		keys.clear();
		selectedItem = null;
	}
	
	public Object[] getItems() {
		// Items come out in display order, one per label; a repeated label yields the same item
		// twice.
		Object[] result = new Object[keys.size()];
		for(int i=0; i<keys.size(); ++i) {
			result[i] = itemsByKey.get( keys.get(i) );
		}
		return result;
	}
	
	
	@Override
	protected void fireContentsChanged(Object source, int index0, int index1) {
		super.fireContentsChanged(source, index0, index1);
	}
	
	
	public void setLabelProvider(ItemLabelProvider labelProvider, boolean quiet) {
		// labelProvider must not be null. A different provider relabels every current item and
		// re-sorts; the stored selection keeps its old label.
		if(!labelProvider.equals(textProvider)) {
			textProvider = labelProvider;
			setItemArrayQuietly(getItems(), quiet);
		}
	}
	
	
}
