/*
 * Keeps remote nodes in the order they were added and finds one by name. The collator is created
 * lazily from the default locale if none was set.
 */
package com.fenvonor.jiveX.general.data;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * This class manages configured remote nodes (DICOM). It can return a list of all nodes
 * or find one node by name.
 */
public class RemoteDBNodeConfiguration {

    private final List<RemoteDBNode> nodes = new ArrayList<>();

    private Collator collator;

    public void setCollator(Collator collator) {
        this.collator = collator;
    }

    public Collator getCollator() {
        if (collator == null) {
            collator = Collator.getInstance();
        }
        return collator;
    }

    public void add(RemoteDBNode node) {
        this.nodes.add(node);
    }

    /**
     * Returns the live list, so changes made through it bypass add and show up in size and
     * lookups.
     */
    public List<RemoteDBNode> getNodes() {
        return nodes;
    }

    public int size() {
        return this.nodes.size();
    }

    /**
     * The check uses RemoteDBNode.equals, which compares only names, so another node with the same
     * name counts as present.
     */
    public boolean contains(RemoteDBNode node) {
        return this.nodes.contains(node);
    }

    public boolean isEmpty() {
        return this.nodes.isEmpty();
    }

    /**
     * A null name returns null; add does not reject duplicate names, and the earliest matching
     * node wins.
     */
    public RemoteDBNode getRemoteDBNode(String name) {
        if (name == null) {
            return null;
        }
        Optional<RemoteDBNode> result = this.nodes.stream().filter((entry) -> {
            return name.equals(entry.getName());
        }).findFirst();

        if (result.isPresent()) {
            return result.get();
        }
        return null;
    }

}
