package com.fenvonor.jiveX.viewer.components.tree;

import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ThumbnailTreeConfig;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ThumbnailTreeModel;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ThumbnailTreeSelection;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.TreeColorPalette;
import com.fenvonor.jiveX.viewer.components.tree.cell.NodeCellRenderer;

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
 * The ThumbnailTree is -- as the name says -- a JTree for displaying thumbnails
 * of images. While the actual implementation is more or less the same as the
 * normal implementation, the visible effects due to appropriate
 * TreeCellRenderer and TreeUI implementations result in the desired behaviour.
 * 
 * <p>
 * Also the tool tip manager is called to register the tree.
 * </p>
 * 
 * @see javax.swing.JTree
 * @see ThumbnailTreeUI
 */
public class ThumbnailTree extends JTree {
    /**
     * The thumbnail config object.
     */
    private transient ThumbnailTreeConfig tntConfig = null;

    /**
     * The thumbnail node style object.
     */
    private transient ThumbnailTreeSelection nodeStyle = null;

    /**
     * The color palette object.
     */
    private transient TreeColorPalette treeModel = null;

    /**
     * A in-memory storage mechanism for expanded states of the tree.
     */
    private transient Map<TreePath, Boolean> expandedStates = new HashMap<TreePath, Boolean>();

    /**
     * Constructor initializes the tree and sets reacting UI objects.
     * 
     * @param model
     *            {@link ThumbnailTreeModel} object used as the tree model.
     */
    public ThumbnailTree(ThumbnailTreeConfig config, ThumbnailTreeModel model, ThumbnailTreeSelection nodeStyle, TreeColorPalette treeModel) {
        super(model);
        tntConfig = config;
        this.nodeStyle = nodeStyle;
        this.treeModel = treeModel;
        
        configure();
    }

    /**
     * Configures the tree element.
     */
    private void configure() {
        applyTreeDefaults();
        applyColors();
        applyUI();
        ToolTipManager.sharedInstance().registerComponent(this);
    }

    /**
     * Sets several UI-specific attributes.
     */
    private void applyTreeDefaults() {
        // These calls go through super because this class turns the public setters into no-ops. A
        // row height of 0 makes each row as tall as its renderer's preferred size. A toggle click
        // count of 0 keeps clicks from expanding or collapsing rows.
        super.setRootVisible(false);
        super.setShowsRootHandles(true);
        super.setRowHeight(0);
        super.setLargeModel(true);
        super.setToggleClickCount(0);
    }

    /**
     * Applies the default color settings.
     */
    private void applyColors() {
        this.setForeground(Color.WHITE);
        this.setBackground(Color.BLACK);
    }

    /**
     * Applies the {@code ThumbnailTreeUI} behavior.
     */
    private void applyUI() {
        // ThumbnailTreeUI ignores its public indent and icon setters, so configureIndents after
        // installation is what leaves zero indents and no handle icons.
        putClientProperty("ThumbnailTree.lineStyle", "None");
        ThumbnailTreeUI ui = new ThumbnailTreeUI();
        super.setUI(ui);
        ui.configureIndents();
    }

    /**
     * Returns the config object.
     * 
     * @return tntConfig
     */
    public ThumbnailTreeConfig getDataModel() {
        // Returns the ThumbnailTreeConfig given to the constructor.
        return this.tntConfig;
    }

    /**
     * Returns the tree model.
     * 
     * @return {@link ThumbnailTreeModel}
     */
    public ThumbnailTreeModel getTreeModel() {
        return (ThumbnailTreeModel) getModel();
    }

    /**
     * Returns the node style object.
     * 
     * @return {@link ThumbnailTreeSelection}
     */
    public ThumbnailTreeSelection getNodeStyle() {
        return this.nodeStyle;
    }

    /**
     * Returns the color palette for the thumbnail tree.
     * 
     * @return {@link TreeColorPalette}
     */
    public TreeColorPalette getTntConfig() {
        // Returns the TreeColorPalette given to the constructor, not the config.
        return this.treeModel;
    }

    /**
     * Returns the cell renderer for the tree.
     * 
     * @return {@link NodeCellRenderer}
     */
    public NodeCellRenderer getThumbnailRenderer() {
        // Throws ClassCastException if a renderer of another type has been set.
        return (NodeCellRenderer) super.getCellRenderer();
    }

    /**
     * path must not be null. The count comes from the model, so a collapsed node still reports its
     * children.
     */
    public boolean hasChildren(TreePath path) {
        int count = getModel().getChildCount(path.getLastPathComponent());
        return count > 0;
    }

    /*
     * ################## Public overrides for the ThumbnailTree ##################
     * Deactivations
     */
    @Override
    public void setRootVisible(boolean rootVisible) {
    }

    /**
     * These setters, like setRootVisible above, ignore every call, so the values from
     * applyTreeDefaults survive later calls, including look-and-feel updates.
     */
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

    /**
     * Ignoring setUI keeps ThumbnailTreeUI installed through updateUI and theme changes.
     */
    @Override
    public void setUI(TreeUI ui) {
    }

    /*
     * Overrides
     */
    @Override
    public Dimension getPreferredSize() {
        // Inside a parent, the height grows by the parent's height minus the smaller of the first
        // and last row heights, so the last row can scroll to the top. Example: a preferred height
        // of 1000, a parent of 400 and rows of 130 give 1270. With no rows, the plain preferred
        // size is returned.
        if (this.getParent() == null) {
            return super.getPreferredSize();
        } else {
            Dimension prefDim = super.getPreferredSize();
            Rectangle firstRowBounds = this.getRowBounds(0);
            Rectangle lastRowBounds = this.getRowBounds(this.getRowCount() - 1);
            if (firstRowBounds != null && lastRowBounds != null) {
                int height = Math.min(firstRowBounds.height, lastRowBounds.height);
                int width = prefDim.width;
                height = prefDim.height + this.getParent().getHeight() - height;
                return new Dimension(width, height);
            }
            return prefDim;
        }
    }

    @Override
    public void expandPath(final TreePath path) {
        // The state is recorded before delegating and is keyed by TreePath equality.
        expandedStates.put(path, true);
        super.expandPath(path);
    }

    @Override
    public void collapsePath(final TreePath path) {
        expandedStates.put(path, false);
        super.collapsePath(path);
    }

    /**
     * Returns {@code true} if a state of the given path has been tracked before.
     * 
     * @param path
     *            {@code TreePath} to be checked.
     * @return {@code boolean}
     */
    public boolean isExpandedTracked(TreePath path) {
        return expandedStates.containsKey(path);
    }

    /**
     * Returns the expanded state for a given {@code TreePath}.
     * 
     * @param path
     *            {@code TreePath} to be checked.
     * @return {@code boolean}
     */
    public Boolean getExpandedState(TreePath path) {
        // Returns null when the path was never expanded or collapsed through this tree.
        return expandedStates.get(path);
    }

    /**
     * Clears the local expanded states storage.
     */
    public void clearExpandedStates() {
      // Only forgets the tracked states; rows keep their current expansion.
      expandedStates.clear();
    }
    
}
