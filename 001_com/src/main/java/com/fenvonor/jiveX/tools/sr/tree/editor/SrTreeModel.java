package com.fenvonor.jiveX.tools.sr.tree.editor;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.sr.content.ContentItem;
import com.fenvonor.jiveX.tools.sr.tree.text.SrTree;
import com.fenvonor.jiveX.tools.sr.tree.text.SrTreeBuilder;
import com.fenvonor.jiveX.tools.sr.tree.text.SrTreeNode;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Tree model representing a DICOM Structured Report. This class loads a <b>DICOM SR</b>-ROOT
 * <code>ContentItem</code> from which the whole SR tree is built. It then uses
 * the built <code>SrTreeNode</code>s to render the tree model. The source data for the tree is stored in the internal {@link SrTree}
 * and converted to a displayable tree model, {@link SrTreeNode}
 * 
 * @see com.fenvonor.jiveX.tools.sr.tree.text.SrTreeNode
 */
public class SrTreeModel implements TreeModel {

    private static final Logger LOG = LoggerFactory.getInstance("jx.sr.srtreemodel");

    private final SrTreeBuilder treeBuilder;
    /**
     * Null while no report is loaded. getRoot then returns null and getNodes returns an empty
     * list.
     */
    private SrTree currentTree = null;
    /**
     * Set only by load. setContent keeps whatever origin was stored before.
     */
    private DicomObject dicomObject;
    private final List<TreeModelListener> listeners = new ArrayList<TreeModelListener>();

    /**
     * Creates an empty <code>SrTreeModel</code> instance.
     */
    public SrTreeModel() {
        this(new SrTreeBuilder());
    }

    SrTreeModel(final SrTreeBuilder treeBuilder) {
        this.treeBuilder = treeBuilder;
    }

    /**
     * Loads new SR data, see {@link #setContent(ContentItem)} for details.
     * 
     * @param node
     *            the ContentItem describing the SR root node
     * @param origin
     *            the DicomObject this root node was read from
     * @throws InvalidDataException
     *             if the SR tree could not be built from the ContentItem
     */
    public void load(final ContentItem node, final DicomObject origin)
            throws InvalidDataException {
        // The origin is stored before the tree is built, so it is replaced even when building
        // fails.
        dicomObject = origin;
        setContent(node);
    }

    /**
     * Stores the new root node but does not check its existence in the given
     * DicomObject.<br/>
     * To load the tree data from a <code>DicomObject</code>, call the
     * {@link #load(ContentItem, DicomObject)} method instead.<br/>
     * Passing {@code null} as the ContentItem will cause the clearance of the
     * TreeModel. The treeStructureChanged event will also be called.
     * 
     * @param rootNode
     *            the ContentItem representing the root node of the SR tree
     * @throws InvalidDataException
     *             if the SR tree could not be built from the ContentItem
     */
    public void setContent(final ContentItem rootNode)
            throws InvalidDataException {
        try {
            if (rootNode != null) {
                // If build throws, the previous tree stays in place and no listener is notified.
                currentTree = treeBuilder.build(rootNode);
            } else {
                currentTree = null;
            }
        } catch (final InvalidDataException e) {
            throw e;
        }

        // Every listener gets a full structure change with the root as its path. After clearing,
        // the path is null, since a tree path cannot end in null. A listener that adds or removes
        // listeners during this loop causes a ConcurrentModificationException.
        for (final TreeModelListener l : listeners) {
            l.treeStructureChanged(new TreeModelEvent(this,
                    getRoot() != null ? new TreePath(getRoot()) : null));
        }
    }

    private void fireNodesInserted(final TreePath parentPath,
            final int[] childIndices, final Object[] newChildren) {
        for (final TreeModelListener l : listeners) {
            l.treeNodesInserted(new TreeModelEvent(this, parentPath,
                    childIndices, newChildren));
        }
    }

    private void fireNodesChanged(final TreePath parentPath,
            final int[] childIndices, final Object[] changedChildren) {
        for (final TreeModelListener l : listeners) {
            l.treeNodesChanged(new TreeModelEvent(this, parentPath,
                    childIndices, changedChildren));
        }
    }

    /**
     * Provides the list of all tree nodes, or an empty list if no tree is
     * loaded.
     * 
     * @return the list of nodes
     */
    public List<SrTreeNode> getNodes() {
        if (currentTree != null) {
            return currentTree.getAllNodes();
        }
        return Collections.<SrTreeNode> emptyList();
    }

    /**
     * Removes a node from the parent node the given path points to, if it is
     * a child of that parent, and rebuilds the tree from its root. The
     * treeStructureChanged event will be called.
     * 
     * @param selectedNode
     *            the node to be removed
     * @param toPath
     *            the path pointing to the parent node
     */
    public void editNode(final SrTreeNode selectedNode, final TreePath toPath) {
        // Does nothing when no tree is loaded, when node or path is null, or when the node is not
        // a direct child of the path's last element.
        if (currentTree != null && selectedNode != null && toPath != null) {
            final SrTreeNode parent =
                    (SrTreeNode) toPath.getLastPathComponent();
            if (parent != null && parent.indexOf(selectedNode) != -1) {
                currentTree.removeNode(selectedNode, parent);
                try {
                    // After the removal the whole tree is rebuilt from the root's data, and
                    // listeners receive a structure change instead of a removal event.
                    setContent(currentTree.getRoot().getData());
                } catch (final InvalidDataException e) {
                    // If the rebuild fails it is only logged. The node is already removed from
                    // currentTree, but listeners are not notified.
                    LOG.error("Error while updating tree: " + e.getMessage());
                }
            }
        }
    }

    /**
     * Add node to the tree.
     * 
     * @param newNode
     *            the node to be appended to the tree.
     * @param toPath
     *            The tree path that points to the parent node of the new node.
     */
    public void addNode(final SrTreeNode newNode, final TreePath toPath) {
        if (currentTree != null && newNode != null && toPath != null) {
            final SrTreeNode parent =
                    (SrTreeNode) toPath.getLastPathComponent();
            // The parent is not checked here. The inserted index is looked up after appending, so
            // it reflects where appendNode placed the node.
            currentTree.appendNode(newNode, parent);
            final int index = parent.indexOf(newNode);
            fireNodesInserted(toPath, new int[] { index },
                    new Object[] { newNode });
        }
    }

    /**
     * Refresh the tree node.
     * 
     * @param node
     *            the node to be refreshed.
     * @param toPath
     *            The path pointing to parent node.
     */
    public void refreshNode(final SrTreeNode node, final TreePath toPath) {
        if (currentTree != null && node != null && toPath != null) {
            final SrTreeNode parent =
                    (SrTreeNode) toPath.getLastPathComponent();
            // An index of -1 means the node is not a child of the path's last element, and no
            // event is fired.
            final int index = parent.indexOf(node);
            if (index != -1) {
                // refresh only when node is present in tree
                fireNodesChanged(toPath, new int[] { index },
                        new Object[] { node });
            }
        }
    }

    /**
     * Returns the DicomObject used to create the SR root node.
     * 
     * @return the DicomObject
     */
    public DicomObject getDicomObject() {
        return dicomObject;
    }

    /* TreeModel */

    @Override
    public Object getRoot() {
        return currentTree != null ? currentTree.getRoot() : null;
    }

    @Override
    public Object getChild(final Object parent, final int index) {
        // These TreeModel methods assume every object passed in is an SrTreeNode of this model.
        // Any other type throws ClassCastException.
        return ((SrTreeNode) parent).getChild(index);
    }

    @Override
    public int getChildCount(final Object parent) {
        return ((SrTreeNode) parent).getChildCount();
    }

    @Override
    public boolean isLeaf(final Object node) {
        // Any node without children counts as a leaf, including container items that are currently
        // empty.
        return ((SrTreeNode) node).getChildren().isEmpty();
    }

    @Override
    public int getIndexOfChild(final Object parent, final Object child) {
        // Returns -1 when the child is not found, as TreeModel requires.
        return ((SrTreeNode) parent).getChildren().indexOf(child);
    }

    /**
     * NOT USED!
     * 
     * @param path
     *            the path object
     * @param newValue
     *            the new value
     * @see javax.swing.tree.TreeModel#valueForPathChanged(TreePath,Object)
     */
    @Override
    public void valueForPathChanged(final TreePath path, final Object newValue) {
    }

    /**
     * Adds the given listener to the tree model.<br/>
     * Multiple listeners are allowed.
     * 
     * @param l
     *            the TreeModelListener to be added
     */
    @Override
    public void addTreeModelListener(final TreeModelListener l) {
        // Duplicates are not filtered. A listener added twice is notified twice, and removal takes
        // out one occurrence.
        listeners.add(l);
    }

    /**
     * Removes the given listener from the tree model.
     * 
     * @param l
     *            the TreeModelListener to be removed
     */
    @Override
    public void removeTreeModelListener(final TreeModelListener l) {
        listeners.remove(l);
    }
}
