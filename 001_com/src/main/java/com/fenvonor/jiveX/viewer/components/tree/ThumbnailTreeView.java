/*
 * A JTree over a ThumbnailTreeModel that holds the settings, display, selection and color helpers
 * for other components to fetch. Because its own configuration setters do nothing, construction
 * sets up the tree through super calls, installs ThumbnailTreeUI, a transfer handler and tooltip
 * registration. Every expandPath and collapsePath call is also recorded per path, so callers can
 * tell an explicit request from no request. Its preferred height is stretched so that the last row
 * can be scrolled up to the top of the viewport.
 */
package com.fenvonor.jiveX.viewer.components.tree;

import com.fenvonor.jiveX.viewer.components.tree.render.NodeCellRenderer;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail2.ThumbnailColors;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail2.ThumbnailDisplayModel;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail2.ThumbnailSelection;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail2.ThumbnailSettings;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ThumbnailTreeModel;
import com.fenvonor.jiveX.viewer.components.tree.transfer.ThumbnailTreeTransferHandler;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.plaf.TreeUI;
import javax.swing.tree.TreePath;

/**
 * JTree whose model must be a ThumbnailTreeModel, since getTreeModel casts to it. Its
 * configuration setters are no-ops, so the settings in configureTree hold.
 */
public class ThumbnailTreeView extends JTree {

    private transient ThumbnailSettings provider = null;

    private transient ThumbnailDisplayModel layoutHandler = null;

    private transient ThumbnailSelection dragHandler = null;

    private transient ThumbnailColors uiHandler = null;

    /**
     * Holds the last expand or collapse request per path. A path that was never touched has no
     * entry, so getExpandedState returns null rather than false.
     */
    private transient Map<TreePath, Boolean> expandedStates = new HashMap<>();

    public ThumbnailTreeView(ThumbnailSettings provider, ThumbnailTreeModel treeModel,
            ThumbnailDisplayModel layoutHandler, ThumbnailSelection dragHandler, ThumbnailColors uiHandler) {

        // The JTree constructor calls updateUI, which goes through the overridden setUI and
        // installs nothing, so the tree has no UI until installUI runs.
        super(treeModel);

        this.provider = provider;
        this.layoutHandler = layoutHandler;
        this.dragHandler = dragHandler;
        this.uiHandler = uiHandler;

        initialize();

    }

    private void initialize() {

        configureTree();
        applyColors();
        installUI();

        // Relies on the model cast in getTreeModel to reach the viewer's main accessor.
        setTransferHandler(new ThumbnailTreeTransferHandler(getTreeModel().getViewer().getMainAccessor()));

        // Tooltips of a JTree appear only after registration with the shared manager.
        ToolTipManager.sharedInstance().registerComponent(this);

    }

    // the public setters below are disabled, so the configuration goes through super
    private void configureTree() {
        super.setRootVisible(false);
        super.setShowsRootHandles(true);
        // A row height of 0 lets the renderer decide each row's height, so rows can differ.
        super.setRowHeight(0);
        super.setLargeModel(true);
        // With a count of 0, a plain mouse click does not expand or collapse a node in the
        // standard tree UI.
        super.setToggleClickCount(0);
    }

    private void applyColors() {
        setForeground(Color.WHITE);
        setBackground(Color.BLACK);
    }

    private void installUI() {
        putClientProperty("ThumbnailTree.lineStyle", "None");
        ThumbnailTreeUI ui = new ThumbnailTreeUI();
        super.setUI(ui);
        ui.configureIndents();
    }

    public ThumbnailSettings getProvider() {
        return this.provider;
    }

    public ThumbnailTreeModel getTreeModel() {
        return (ThumbnailTreeModel) getModel();
    }

    public ThumbnailDisplayModel getLayoutHandler() {
        return this.layoutHandler;
    }

    public ThumbnailSelection getDragHandler() {
        return this.dragHandler;
    }

    public ThumbnailColors getUiHandler() {
        return this.uiHandler;
    }

    public NodeCellRenderer getNodeRenderer() {
        return (NodeCellRenderer) getCellRenderer();
    }

    /**
     * Shows the current state of the viewer again: with nodes, the tree model announces that its
     * nodes changed (the nodes are painted anew from the images' state); with repaint, the view is
     * repainted.
     */
    public void refresh(boolean nodes, boolean repaint) {
        if (nodes) {
            getTreeModel().refresh();
        }
        if (repaint) {
            repaint();
        }
    }

    public boolean hasChildren(TreePath path) {
        // Fails if path is null; a path that has no children returns false.
        return getModel().getChildCount(path.getLastPathComponent()) > 0;
    }

    @Override
    public void setRootVisible(boolean newValue) {
    }

    @Override
    public void setShowsRootHandles(boolean newValue) {
    }

    @Override
    public void setRowHeight(int rowHeight) {
    }

    @Override
    public void setLargeModel(boolean newValue) {
    }

    @Override
    public void setToggleClickCount(int clickCount) {
    }

    @Override
    public void setUI(TreeUI ui) {
    }

    @Override
    public Dimension getPreferredSize() {

        if (getParent() == null) {
            return super.getPreferredSize();
        }

        Dimension prefSize = super.getPreferredSize();
        // getRowBounds(-1) returns null for an empty tree, so that case falls through to the plain
        // preferred size.
        Rectangle firstRowBounds = getRowBounds(0);
        Rectangle lastRowBounds = getRowBounds(getRowCount() - 1);

        if ((firstRowBounds == null) || (lastRowBounds == null)) {
            return prefSize;
        }

        // Example: a preferred height of 1000, a parent 400 high and row heights of 80 and 60 give
        // 1000+400-60=1340.
        return new Dimension(prefSize.width,
                prefSize.height + getParent().getHeight() - Math.min(firstRowBounds.height, lastRowBounds.height));

    }

    @Override
    public void expandPath(TreePath path) {
        // Recorded even when super has nothing to expand, such as a leaf; ThumbnailTree.resetView
        // clears these records.
        expandedStates.put(path, true);
        super.expandPath(path);
    }

    @Override
    public void collapsePath(TreePath path) {
        expandedStates.put(path, false);
        super.collapsePath(path);
    }

    public boolean hasExpandedState(TreePath path) {
        return expandedStates.containsKey(path);
    }

    public Boolean getExpandedState(TreePath path) {
        return expandedStates.get(path);
    }

    public void clearExpandedStates() {
        expandedStates.clear();
    }

}
