/*
 * Turns an item into the object SelectableItemList renders in its place.
 */
package com.fenvonor.jiveX.tools.swing.actions.list;

public interface Mapper<T>
{
    Object map (T item);
}
