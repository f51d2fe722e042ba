package com.fenvonor.jiveX.viewer.features.ab.aa.hierarchy;

import java.util.List;
import java.util.Objects;

/**
 * A view of the presentation state hierarchy.
 */
public class Tree {

    private final String name;
    /**
     * The list is stored as passed in, so changes made through the caller's list are seen by
     * getNodes and indexOfNode.
     */
    private final List<Node2> nodes;

    /*
     * Public
     */

    /**
     * Creates a new tree.
     *
     * @param name  the tree name, e.g., the patient name
     * @param nodes the nodes contained in the tree
     */
    public Tree(String name, List<Node2> nodes) {
        this.name = name;
        this.nodes = nodes;
    }

    /**
     * Gets the tree name, e.g., the patient name
     *
     * @return tree name
     */
    public String getName() {
        return name;
    }

    /**
     * Gets the nodes contained in the tree.
     *
     * @return tree nodes
     */
    public List<Node2> getNodes() {
        return nodes;
    }

    /**
     * Gets the index of the given node in this tree.
     *
     * @param node the node to get the index for
     * @return index of the given node, -1 if not contained in this tree
     */
    public int indexOfNode(Node2 node) {
        // Matching uses Node2.equals, so it compares node names only and returns the first node
        // with that name.
        return nodes.indexOf(node);
    }

    /**
     * Equality and hash use only the name, so the nodes are ignored; a null name makes equals
     * throw.
     */
    @Override
    public boolean equals(Object obj) {
        return (obj instanceof Tree &&
                this.getName().equals(((Tree) obj).getName()));
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.getName());
    }
}
