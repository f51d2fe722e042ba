/*
 * List model for the configurator's item list that keeps every entry added but exposes only those
 * matching the current filter. applyFilter rebuilds the visible list from all entries: entries
 * without a command are always kept, and others are kept only if their resolved display name
 * matches. It then collapses adjacent command-less entries and notifies listeners. addItems
 * appends to both lists and fires no event.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuRegistry;
import com.fenvonor.tools.lang.StringTool;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;

/**
 * The FilteredItemListModel is the model for the items in the item list of the contexmenu configurator.
 * From that source list it shows a filtered subset of {@link ListEntry} objects.
 */
public class FilteredItemListModel extends AbstractListModel {

    /** list of all menu entries from the source. */
    private transient List<ListEntry> allItems = new ArrayList<ListEntry>();

    /** list of menu entries which are currently visible. */
    private transient List<ListEntry> visibleItems = new ArrayList<ListEntry>();


    /**
     * Constructor.
     */
    public FilteredItemListModel() {
        super();
    }


    public void addItems(final List<ListEntry> items) {
        for (final ListEntry entry : items) {
            allItems.add(entry);       
            visibleItems.add(entry);
        }
    }
    
    
    public void applyFilter(final String filter) {
        // The text is wrapped in wildcards, so "zoom" becomes "*zoom*" and matches any name
        // containing it, ignoring case, such as "Zoom In".
        final String filterString = "*" + filter + "*";
        visibleItems.clear();

        for (final ListEntry entry : allItems) {
            final String command = entry.getCommand();
            if (command != null) {
                final ResourceActionRegistry resources = ContextMenuRegistry.getInstance().getMenuConfig().getResourceRegistry(command);
                // Entries whose command has no resource registry are dropped whenever a filter is
                // applied, even an empty one.
                if (resources != null) {
                    // The name is looked up in this order: resource name, resource display name,
                    // then (in resolveName) the action's name and finally its label. The first
                    // defined value wins.
                    String name = resources.getResourceManager().getName(command);
                    if (!StringTool.isDefined(name)) {
                        name = resources.getResourceManager().getDisplayName(command);
                    }
                    addIfMatches(filterString, entry, resolveName(command, resources, name));
                }
            } else {
                visibleItems.add(entry);
            }
        }

        removeDuplicateSeparators();
        // Listeners are told the contents changed from index 0 up to the new size.
        fireContentsChanged(this, 0, visibleItems.size());
    }


    private void addIfMatches(final String filterString, final ListEntry entry, final String name) {
        if (StringTool.isDefined(name) && StringTool.matchWildCardIgnoreCase(name, filterString)) {
            visibleItems.add(entry);
        }
    }


    private String resolveName(final String command, final ResourceActionRegistry resources, String name) {
        if (!StringTool.isDefined(name)) {
            final BaseAction action = resources.getAction(command);
            if (action != null) {
                name = action.getName();
                if (!StringTool.isDefined(name)) {
                    name = action.getLabel();
                }
            }
        }
        return name;
    }


    private void removeDuplicateSeparators() {
        final List<ListEntry> dups = new ArrayList<ListEntry>();
        final int size = visibleItems.size();
    
        // Compares each entry with its neighbour in the filtered list, so two command-less entries
        // left next to each other keep only the first. The list is changed only after the scan.
        for (int i = 1;  i < size;  i++) {
            final ListEntry entry = visibleItems.get(i);
    
            if ((entry.getCommand() == null) && (visibleItems.get(i - 1).getCommand() == null)) {
                dups.add(entry);
            }
        }
    
        for (final ListEntry entry : dups) {
            visibleItems.remove(entry);
        }
    }


    /* (non-Javadoc)
     * @see javax.swing.ListModel#getSize()
     */
    @Override
    public int getSize() {
        return visibleItems.size();
    }


    /* (non-Javadoc)
     * @see javax.swing.ListModel#getElementAt(int)
     */
    @Override
    public Object getElementAt(int items) {
        return visibleItems.get(items);
    }
}
