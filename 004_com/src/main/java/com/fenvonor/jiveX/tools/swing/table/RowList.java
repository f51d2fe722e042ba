package com.fenvonor.jiveX.tools.swing.table;

import java.util.Collection;
import java.util.List;

/**
 * A list of table rows.
 *
 * @param <T> the type of the entries
 */
public interface RowList<T> {
    
    /**
     * Adds the passed entry to the list.
     *
     * @param entry the entry to add
     */
    public void add(T entry);

    /**
     * Adds all passed entries to the list.
     * 
     * @param entries the entries to add
     */
    public void addAll(T[] entries);

    /**
     * Adds all passed entries to the list.
     * 
     * @param entries the entries to add
     */
    public void addAll(Collection<T> entries);
    
    /**
     * Returns a copy of the list as a type safe <code>List&lt;T&gt;</code>.
     * 
     * @return Returns a copy of the list.
     */
    public List<T> getAll();
    
    /**
     * Returns the entry at the passed index.
     * <p>
     * The index refers to the entry as displayed in the list.
     * </p>
     * 
     * @param index the index of the entry to return
     * 
     * @return Returns the entry at the passed index.
     */
    public T get(int index);
    
    /**
     * Returns the entries at the passed indices.
     * <p>
     * The indices refer to the entries as displayed in the list.
     * </p>
     * 
     * @param indices the indices of the entries to return
     * 
     * @return Returns the entries at the passed indices.
     */
    public List<T> getAt(int[] indices);
    
    /**
     * Returns the index of the passed entry.
     * <p>
     * The index refers to the entry as displayed in the list.
     * </p>
     * 
     * @param o the entry whose index to return
     * 
     * @return Returns the index of the passed entry or -1, if the entry is 
     *         not contained in the set.
     */
    public int indexOf(Object o);
    
    /**
     * Removes the passed entries from the list.
     * 
     * @param entries the entries to remove
     */
    public void removeAll(T[] entries);
    
    /**
     * Removes the passed entries from the list.
     * 
     * @param entries the entries to remove
     */
    public void removeAll(Collection<T> entries);
    
    /**
     * Removes all entries from the list.
     */
    public void clear();
    
    /**
     * Inserts a copy of the passed entry before the selected entry.
     *  
     * @param entry the entry to insert
     */
    public void insert(T entry);

    /**
     * Inserts copies of the passed entries before the selected entry.
     *  
     * @param entries the entries to insert
     */
    public void insertAll(T[] entries);

    /**
     * Inserts copies of the passed entries before the selected entry.
     *  
     * @param entries the entries to insert
     */
    public void insertAll(Collection<T> entries);
    
    /**
     * Removes the passed entry from the list.
     * 
     * @param entry the entry to remove
     */
    public void remove(T entry);

    /**
     * Removes the passed entries from the list.
     * 
     * @param entry the entry to remove
     */
    public void removeMany(T[] entry);

    /**
     * Removes the passed entries from the list.
     * 
     * @param entry the entry to remove
     */
    public void removeMany(Collection<T> entry);
}
