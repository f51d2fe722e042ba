package com.fenvonor.jiveX.tools.swing.combo;

import com.fenvonor.jiveX.tools.swing.actions.list.ListModelSelection;
import com.fenvonor.tools.text.ValueComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultListSelectionModel;

/**
 * <p>A combo box model which is based on object keys.</p>
 *
 */
public class ListComboBoxModel extends AbstractListModel implements ComboBoxModel {

	private static final long serialVersionUID = -4898916892214338691L;
	
	/**
	 * This comparator is static and shared by every instance of this model.
	 */
	protected static ValueComparator sortComparator = new ValueComparator(true, true);
	
	/**
     * <p>The action handler.</p>
     */
    private ListModelSelection actionHandler;
    /**
     * <p>The key provider.</p>
     */
    private KeyProvider keyProvider;
    /**
     * <p>The model values.</p>
     */
    private Map<String, Object> itemsByKey;

    /**
     * <p>All keys, in order to display the model properly.</p>
     */
    private List<String> sortedKeys;

    /**
     * <p>The selected value.</p>
     */
    private Object selectedValue;

    /**
     * <p>Indicates if the model's content should be sorted automatically.</p>
     */
    private boolean autoSort = true;

    /**
     * <p>Creates a new ListComboBoxModel object.</p>
     * 
     * @param keyProvider Provider of keys to identify objects to be displayed
     * 						in this list.
     */
    public ListComboBoxModel(KeyProvider keyProvider) {
        this.keyProvider = keyProvider;
        this.itemsByKey = new HashMap<String, Object>(0);
        this.sortedKeys = new ArrayList<String>(0);
        this.actionHandler = new ListModelSelection();
		// The action handler gets its own selection model, separate from the combo box selection.
		this.actionHandler.setModels(this, new DefaultListSelectionModel());
    }
    
    /**
     * Enables/disables auto sort.
     * 
     * @param autoSort If <code>true</code>, model content is sorted automatically.
     */
    public void setAutoSort(boolean autoSort) {
		this.autoSort = autoSort;
	}


    /**
     * <p>This method adds the given items to this model.</p>
     *
     * @param items A list of items.
     */
    public void setItems(List<? extends Object> items) {
        setItems(items, false);
    }

    /**
     * <p>This method adds the given items to this model. The parameter <i>isPerformance</i>
     * controls if the model changed event (i.e. repaint of the model) should be fired.</p>
     *
     * @param items A list of items.
     * @param isPerformance If set to <code>true</code> , no change event will be fired.
     */
    public void setItems(List<? extends Object> items, boolean isPerformance) {
        // Null and empty lists both end up as an empty array, which clears the model.
        if (items == null || items.isEmpty()) {
            setItems(new Object[0], isPerformance);
        } else {
            setItems(items.toArray(), isPerformance);
        }
    }

    /**
     * <p>This method adds the given items to this model.</p>
     *
     * @param items A list of items.
     */
    public void setItems(Object[] items) {
        setItems(items, false);
    }

    /**
     * <p>This method adds the given items to this model. The parameter <i>isPerformance</i>
     * controls if the model changed event (i.e. repaint of the model) should be fired.</p>
     *
     * @param items A list of items.
     * @param isPerformance If set to <code>true</code> , no change event will be fired.
     */
    public void setItems(Object[] items, boolean isPerformance) {
        if (items == null) {
            items = new Object[0];
        }
        // Both collections are replaced, not merged. Two items with the same key leave one map
        // entry, the last, but the key twice in sortedKeys, so getSize counts both.
        this.itemsByKey = new HashMap<String, Object>(items.length);
        this.sortedKeys = new ArrayList<String>(items.length);
        for (int index = 0; index < items.length; index++) {
            // keyOf is called twice per item, so it must return the same key for the same object.
            this.itemsByKey.put(this.keyProvider.keyOf(items[index]), items[index]);
            this.sortedKeys.add(keyProvider.keyOf(items[index]));
        }
        // Sorting happens before the event, so listeners read elements already in order.
        this.sortItems();
        if (!isPerformance) {
            this.fireContentsChanged(this, 0, this.itemsByKey.size());
        }
    }

    /**
     * <p>Adds the given item to this model.</p>
     * 
     * @param item The item to add.
     */
    public void addItem(Object item) {
        if (item != null) {
            this.itemsByKey.put(this.keyProvider.keyOf(item), item);
            this.sortedKeys.add(keyProvider.keyOf(item));
            this.sortItems();
            this.fireContentsChanged(this, 0, this.itemsByKey.size());
        }
    }

    /**
     * <p>Gets the action handler.</p>
     * 
     * @return The action handler instance.
     */
    public ListModelSelection getActionHandler() {
        return this.actionHandler;
    }

    /**
     * <p>Gets the item for the given key.</p>
     * 
     * @param key The key.
     * 
     * @return The item belonging to the given key.
     */
    public Object getItem(Object key) {
        if (this.itemsByKey.containsKey(key)) {
            return this.itemsByKey.get(key);
        }
        return null;
    }

    /**
     * <p>Gets the key for the given item.</p>
     * 
     * @param item The item.
     * 
     * @return The key for the given item.
     */
    public String getKeyOf(Object item) {
        if (item != null) {			
            // This is a linear scan using equals. If equal items sit under several keys, the key
            // returned depends on HashMap iteration order.
            for (String key : this.itemsByKey.keySet()) {
                Object itemCandidate = this.itemsByKey.get(key);
                if (itemCandidate != null && itemCandidate.equals(item)) {
                    return key;
                }
            }
        }
        return null;
    }

    /**
     * <p>Gets the element at position of <i>index</i>.</p>
     * 
     * @param index The index of the element to get.
     * 
     * @return The element for the given index.
     */
    public Object getElementAt(int index) {
        try { 
            // This returns the key, not the item, so the combo box displays and selects keys. An
            // index out of range gives null instead of an exception.
            return this.sortedKeys.get(index);
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * <p>Gets the size of this model.</p>
     * 
     * @return The size of this model.
     */
    public int getSize() {
        return(this.sortedKeys.size());
    }

    /**
     * <p>Gets the selected item.</p>
     * 
     * @return The selected item.
     */
    public Object getSelectedItem() {
        // This holds a key. selectItem converts items to keys before storing them.
        return this.selectedValue;
    }

    /**
     * <p>Sets the selected item.</p>
     * 
     * @param selectedKey The key of the selected item.
     */
    public void setSelectedItem(Object selectedKey) {
        setSelectedValue(selectedKey, false);
    }
    
    /**
     * <p>This method sets the given item as selected for this model.
     * A contents changed event will be fired unless <i>isNoEvent</i> is set.</p>
     *
     * @param selectedKey The key of the selected item.
     * @param isNoEvent If set to <code>true</code>, no event will be send.
     */
    public void setSelectedValue(Object selectedKey, boolean isNoEvent) {
        // An event fires only on a real change. Null to null is ignored, while any value to null
        // clears the selection.
        if ((this.selectedValue != null 
						&& !this.selectedValue.equals(selectedKey)) || 
        (this.selectedValue == null && selectedKey != null)) {
            this.selectedValue = selectedKey;
            if (!isNoEvent) {
                this.fireContentsChanged(this, 0, this.sortedKeys.size() - 1);
            }
        }
    }

    /**
     * <p>This method selects the given component in this model.</p>
     * 
     * @param item The item to select.
     */
    public void selectItem(Object item) {
        selectItem(item, false);
    }

    /**
     * <p>This method selects the given component in this model.</p>
     * 
     * @param item The item to select.
     * @param isNoEvent If set to <code>true</code>, no item changed event
     * 					will be fired.
     */
    public void selectItem(Object item, boolean isNoEvent) {
        // An item not in the model yields a null key, which clears the selection.
        setSelectedValue(this.getKeyOf(item), isNoEvent);
    }

    /**
     * <p>Clears all items.</p>
     */
    public void clearItems() {
        // The selection is reset before setItems fires its event, so listeners notified by it
        // see no selected key.
        this.selectedValue = null;
        this.setItems(new Object[0]);
        this.sortItems();
    }
    
    /**
     * <p>This method removes the given item from this model.</p>
     *
     * @param item The item, which should be removed.
     */
    public void removeItem(Object item) {
        if (item != null && this.itemsByKey.containsValue(item)) {
            String key = this.getKeyOf(item);
            if (key != null) {
                this.itemsByKey.remove(key);
                this.sortedKeys.remove(key);
                this.sortItems();
                this.fireContentsChanged(this, 0, this.itemsByKey.size());
            }
        }
    }
    
    /**
     * <p>This method removes the item at the <i>index</i> position.</p>
     *
     * @param index The item, which should be removed.
     */
    public void removeItemAt(int index) {
        try {
            // The key is read before it is removed from the list so the map entry can be found.
            // Listeners are notified here, as in removeItem.
            this.itemsByKey.remove(this.sortedKeys.get(index));
            this.sortedKeys.remove(index);
            this.sortItems();
            this.fireContentsChanged(this, 0, this.itemsByKey.size());
        } catch (IndexOutOfBoundsException e) {
            // The item which should be removed does not exists,
            // just forget it.
        }
    }

    
    /*
     **************************************************
     *                      Private
     **************************************************
     */

    /**
     * <p>This method sorts the underlying collection.</p>
     */
    private void sortItems() {
        // With autoSort off, keys keep insertion order. Switching it on does not re-sort until the
        // next change.
        if (this.autoSort && this.sortedKeys != null && !this.sortedKeys.isEmpty()) {
            Collections.sort(this.sortedKeys, sortComparator);
        }
    }
    
    /**
     * <p>This method closes and disposes this bean.</p>
     *
     */
    public void dispose() {
        // After this the model cannot be used again, because itemsByKey is null.
        this.actionHandler = null;
        this.keyProvider = null;
        this.itemsByKey.clear();
        this.itemsByKey = null;
        this.sortedKeys.clear();
        this.selectedValue = null;
    }

    /**
     * @return The current items of this model.
     */
    public Object[] getItems() {
        // Items are returned in display order, resolved through their keys.
        Object[] values = new Object[this.sortedKeys.size()];
        for (int i = 0; i < this.sortedKeys.size(); ++i) {
            values[i] = this.itemsByKey.get(this.sortedKeys.get(i));
        }
        return values;
    }

    @Override
    protected void fireContentsChanged(Object source, int index0, int index1) {
        super.fireContentsChanged(source, index0, index1);
    }

    public void setKeyProvider(KeyProvider keyProvider, boolean dispatch) {
        // A null provider throws here. Existing items are re-keyed, but the selected key is not
        // remapped.
        if(!keyProvider.equals(this.keyProvider)) {
            this.keyProvider = keyProvider;
            // dispatch is passed as isPerformance, so true suppresses the change event.
            this.setItems(this.getItems(), dispatch);
        }        
    }

}
