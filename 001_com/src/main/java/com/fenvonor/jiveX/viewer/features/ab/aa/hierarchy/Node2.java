package com.fenvonor.jiveX.viewer.features.ab.aa.hierarchy;

import java.util.List;
import java.util.Objects;

/**
 * A named list of presentation state references.
 */
public class Node2 {

    private final String name;
    private final List<ItemRef> items;

    /*
     * Public
     */

    /**
     * Creates a new node.
     *
     * @param name  the node name
     * @param items the items contained in the node
     */
    public Node2(String name, List<ItemRef> items) {
        this.name = name;
        this.items = items;
    }

    /**
     * Gets the node name.
     *
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * Gets the items contained in this node.
     *
     * @return item references
     */
    public List<ItemRef> getItems() {
        return items;
    }

    /**
     * Gets the index of the given item in this node.
     *
     * @param item the item to get the index for
     * @return index of the given item, -1 if not contained in this node
     */
    public int indexOfItem(ItemRef item) {
        // Matching uses ItemRef.equals, so it compares UIDs only and returns the first occurrence.
        return items.indexOf(item);
    }

    /**
     * Equality and hash use only the name, so items are ignored; a null name makes equals throw.
     */
    @Override
    public boolean equals(Object obj) {
        return (obj instanceof Node2 &&
                this.getName().equals(((Node2) obj).getName()));
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.getName());
    }
}
