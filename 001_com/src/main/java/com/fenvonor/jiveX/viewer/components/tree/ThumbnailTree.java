/*
 * A panel with a navigation strip on top (a series combo plus jump-to-first, previous, next and
 * last buttons) above a scrollable ThumbnailTreeView. The constructor builds the parts in a fixed
 * order (sizes, navigation, tree, scroll pane) and then registers event handlers. The order
 * matters because the scroll bar's synchronizer needs the combo built in initNavigation, and the
 * registered handlers need the tree. Thumbnail width and size are static fields, so every instance
 * shares them and the most recently built panel sets their values. removeListeners undoes the
 * event registration and strips the mouse listeners.
 */
package com.fenvonor.jiveX.viewer.components.tree;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.jiveX.tools.swing.custom.ScaledScrollBar;
import com.fenvonor.jiveX.viewer.components.tree.combo.TreeComboBoxModel;
import com.fenvonor.jiveX.viewer.components.tree.combo.TreeComboCellRenderer;
import com.fenvonor.jiveX.viewer.components.tree.dragdrop.PopupMenuHandler;
import com.fenvonor.jiveX.viewer.components.tree.dragdrop.MouseTargetHelper;
import com.fenvonor.jiveX.viewer.components.tree.dragdrop.ScrollDragHandler;
import com.fenvonor.jiveX.viewer.components.tree.dragdrop.ThumbnailTreeDragHandler;
import com.fenvonor.jiveX.viewer.components.tree.dragdrop.HoverHandler;
import com.fenvonor.jiveX.viewer.components.tree.dragdrop.TreeMouseHandler;
import com.fenvonor.jiveX.viewer.components.tree.dragdrop.ViewAllSeriesHandler;
import com.fenvonor.jiveX.viewer.components.tree.handlers.ExpandCollapseHandler;
import com.fenvonor.jiveX.viewer.components.tree.handlers.ExpansionStateSynchronizer;
import com.fenvonor.jiveX.viewer.components.tree.handlers.JumpNavigator;
import com.fenvonor.jiveX.viewer.components.tree.handlers.RepaintOnResetListener;
import com.fenvonor.jiveX.viewer.components.tree.handlers.ScaleChangeHandler;
import com.fenvonor.jiveX.viewer.components.tree.handlers.ScrollSelectionSynchronizer;
import com.fenvonor.jiveX.viewer.components.tree.hittest.DefaultNodeProbe;
import com.fenvonor.jiveX.viewer.components.tree.hittest.DefaultNodeResolver;
import com.fenvonor.jiveX.viewer.components.tree.hittest.NodeTypeFilter;
import com.fenvonor.jiveX.viewer.components.tree.style.ColorSettings;
import com.fenvonor.jiveX.viewer.components.tree.style.ModeSettings;
import com.fenvonor.jiveX.viewer.components.tree.style.SizeSettings;
import com.fenvonor.jiveX.viewer.components.tree.preview.HoverPopup;
import com.fenvonor.jiveX.viewer.components.tree.render.NodeCellRenderer;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail2.ThumbnailColors;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail2.ThumbnailDisplayModel;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail2.ThumbnailSelection;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail2.ThumbnailSettings;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ThumbnailTreeModel;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.CollectionUtil;
import com.fenvonor.tools.ui.naming.NameStack;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.cezanne.lib.layout.CezanneMigLayout;
import de.pixopia.visuslaf.support.VisusLafControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

public class ThumbnailTree extends JPanel {

    /**
     * Feeds the component name and is stored as the tntindex client property on the tree, scroll
     * pane, navigation panel, combo and buttons.
     */
    private int index;

    private static final long serialVersionUID = 1L;

    private static final Logger logger = LoggerFactory.getInstance("jx.vb.thumbnailtree");

    public static final int MIN_WIDTH = 126;

    /**
     * Static, so it is shared by all panels; initNavigation overwrites it with the navigation
     * panel's preferred width.
     */
    private static int thumbnailWidth = MIN_WIDTH;

    /**
     * Static and shared; initSizes sets it and uses it as this panel's minimum and preferred size.
     */
    private static Dimension thumbnailSize;

    /**
     * Built in initNavigation and handed to the ScrollSelectionSynchronizer in initScrollPane, so
     * it must exist before the scroll pane is built.
     */
    private JComboBox seriesCombo;

    private JScrollPane scrollPane;

    private transient ThumbnailSettings provider;

    private transient ThumbnailTreeModel treeModel;

    private transient ThumbnailDisplayModel layoutHandler;

    private transient ThumbnailColors uiHandler;

    private transient ThumbnailSelection dragHandler;

    /**
     * Null until initTree runs; registerListeners and removeListeners both rely on it being set.
     */
    private ThumbnailTreeView tree;

    private transient RepaintOnResetListener repaintOnReset = null;

    private transient ScaleChangeHandler scaleHandler = null;

    private transient JumpNavigator jumpNavigator = null;

    private transient ExpandCollapseHandler expandCollapseHandler = null;

    private transient ExpansionStateSynchronizer expansionSynchronizer = null;

    public static Dimension getThumbnailSize() {
        return thumbnailSize;
    }

    public static void setThumbnailSize(Dimension thumbnailSize) {
        ThumbnailTree.thumbnailSize = thumbnailSize;
    }

    public static void setThumbnailWidth(int width) {
        thumbnailWidth = width;
    }

    public static int getThumbnailWidth() {
        // Any non-positive width falls back to the minimum, e.g. 0 or -5 gives 126.
        return thumbnailWidth > 0 ? thumbnailWidth : MIN_WIDTH;
    }

    private float getScale() {
        // Follows the model's viewer to the image workspace's frame; before that frame exists, or
        // without a root pane, the scale is 1.0.
        JFrame frame = SwingTool.getAncestorFrame(getDataModel().getViewer().getMainAccessor().getImageWorkspace());
        if (frame != null) {
            JRootPane rootPane = frame.getRootPane();
            if (rootPane != null) {
                return VisusLafControl.get().getCumulatedScale(rootPane, 0);
            }
        }
        return 1.0f;
    }

    public int getScaledWidth() {
        float scale = getScale();
        // Uses the raw field, not the MIN_WIDTH fallback of getThumbnailWidth. Example: width 126
        // at scale 1.25 gives 157.5, which rounds up to 158.
        return (int) Math.ceil(thumbnailWidth * scale);
    }

    public ThumbnailTree(int index, ThumbnailSettings provider, ThumbnailTreeModel model,
            ThumbnailDisplayModel layoutHandler, ThumbnailSelection dragHandler, ThumbnailColors uiHandler) {

        this.index = index;
        this.provider = provider;
        this.treeModel = model;
        this.layoutHandler = layoutHandler;
        this.uiHandler = uiHandler;
        this.dragHandler = dragHandler;

        // Must run after init, because registerListeners passes the tree to JumpNavigator and
        // ExpandCollapseHandler.
        init();
        registerListeners();

        logger.debug("TnT construct done.");

    }

    /**
     * Returns to the top-left and drops remembered state: the tree's recorded expand or collapse
     * requests, renderer state, and the drag listener's saved state. The two hover popups come
     * from static accessors, so resetting them also affects any other tree that uses them.
     */
    public void resetView() {

        if (scrollPane.getHorizontalScrollBar() != null) {
            scrollPane.getHorizontalScrollBar().setValue(0);
        }

        if (scrollPane.getVerticalScrollBar() != null) {
            scrollPane.getVerticalScrollBar().setValue(0);
        }

        if (tree != null) {
            tree.clearExpandedStates();
            tree.getNodeRenderer().resetRenderers();
            tree.getDragHandler().getEventListener().clearSavedState();
        }

        HoverPopup.getSharedInstance().reset();
        HoverPopup.getAltInstance().reset();

    }

    public void removeListeners() {

        // resetView runs first, while the tree and its handlers are still in place.
        resetView();
        unregisterListeners();

        if (expansionSynchronizer != null) {
            treeModel.removePathListener(expansionSynchronizer);
            expansionSynchronizer = null;
        }

        // Removes every wheel listener, including the row-height lambda added in initScrollPane.
        // Each loop takes index 0 until the array is empty.
        while (scrollPane.getMouseWheelListeners().length > 0) {
            scrollPane.removeMouseWheelListener(scrollPane.getMouseWheelListeners()[0]);
        }

        // Removes every mouse listener on the tree, not only the handlers added in initTree, and
        // releases those that are TreeMouseHandlers.
        while (tree.getMouseListeners().length > 0) {
            MouseListener listener = tree.getMouseListeners()[0];
            if (listener instanceof TreeMouseHandler) {
                ((TreeMouseHandler) listener).release();
            }
            tree.removeMouseListener(listener);
        }

        // Each handler was also added as a motion listener, so this second loop removes it from
        // that list and releases HoverHandlers again.
        while (tree.getMouseMotionListeners().length > 0) {
            MouseMotionListener listener = tree.getMouseMotionListeners()[0];
            if (listener instanceof HoverHandler) {
                ((HoverHandler) listener).release();
            }
            tree.removeMouseMotionListener(listener);
        }

    }

    public void registerListeners() {
        // New handler instances are kept in fields so that unregisterListeners can pass the same
        // objects. A second call without unregistering overwrites the fields, and the first set
        // stays registered.
        repaintOnReset = new RepaintOnResetListener(this);
        scaleHandler = new ScaleChangeHandler(this);
        jumpNavigator = new JumpNavigator(tree);
        expandCollapseHandler = new ExpandCollapseHandler(tree);
        EventRegistry.register(RVEventGroup.VB_ThumbnailTree, repaintOnReset);
        EventRegistry.register(RVEventGroup.General, scaleHandler);
        EventRegistry.register(RVEventGroup.VB_ThumbnailTree, jumpNavigator);
        EventRegistry.register(RVEventGroup.VB_ThumbnailTree, expandCollapseHandler);
    }

    public void unregisterListeners() {
        EventRegistry.unregister(RVEventGroup.VB_ThumbnailTree, repaintOnReset);
        EventRegistry.unregister(RVEventGroup.General, scaleHandler);
        EventRegistry.unregister(RVEventGroup.VB_ThumbnailTree, jumpNavigator);
        EventRegistry.unregister(RVEventGroup.VB_ThumbnailTree, expandCollapseHandler);
    }

    protected void init() {

        // Index 1 gives "TnT", index 2 gives "TnT2" and index 0 gives "TnT0"; child components
        // append ".Tree" and ".Scroll".
        String name = "TnT" + (index != 1 ? Integer.toString(index) : "");

        setName(name);

        // The pop in finally keeps push and pop paired even if one of the init steps throws.
        NameStack.push(name);
        try {
            // initNavigation must precede initScrollPane for seriesCombo, and initTree must
            // precede it because the scroll pane wraps the tree.
            initSizes();
            initNavigation();
            initTree();
            initScrollPane();
            updateUI();
        } finally {
            NameStack.popName();
        }

    }

    private void initSizes() {

        logger.debug("Initializing sizes...");

        // Builds a square from the maximum text width, then raises only the width to the minimum.
        // Example: 100 gives 126x100.
        Dimension size = new Dimension(provider.getMaxTextWidth(), provider.getMaxTextWidth());
        if (size.width < MIN_WIDTH) {
            size.width = MIN_WIDTH;
        }
        setThumbnailSize(size);

        setLayout(new CezanneBorderLayout());

        // Both sizes get the same Dimension object that the static field holds at this moment.
        setMinimumSize(thumbnailSize);
        setPreferredSize(thumbnailSize);

        setFocusable(false);

    }

    private void initTree() {

        logger.debug("Initializing tree view...");

        tree = new ThumbnailTreeView(provider, treeModel, layoutHandler, dragHandler, uiHandler);
        tree.setName(this.getName() + ".Tree");
        // Handlers can read this property to tell which panel's tree an event came from.
        tree.putClientProperty(ThumbnailTreeConstants.tntIndexProperty, index);
        tree.setCellRenderer(new NodeCellRenderer());
        tree.setFocusable(false);

        // model to view synchronization
        expansionSynchronizer = new ExpansionStateSynchronizer(tree);
        // Keeps the view's expansion in step with path changes in the model; removeListeners
        // detaches it.
        treeModel.addPathListener(expansionSynchronizer);

        // initialize tree mouse handlers
        NodeTypeFilter typeFilter = new NodeTypeFilter();
        DefaultNodeResolver nodeResolver = new DefaultNodeResolver();
        DefaultNodeProbe nodeProbe = new DefaultNodeProbe();
        MouseTargetHelper targetHelper = new MouseTargetHelper();

        // All six handlers share one filter, resolver, probe and target helper.
        ArrayList<TreeMouseHandler> mouseHandlers = new ArrayList<>();
        mouseHandlers.add(new HoverHandler(typeFilter, nodeResolver, nodeProbe, targetHelper));
        mouseHandlers.add(new ScrollDragHandler(typeFilter, nodeResolver, nodeProbe, targetHelper,
                ScrollDragHandler.ScrollMode.SCROLL_VERTICAL));
        // Fully qualified because the imported ExpandCollapseHandler is the event-registry handler
        // from the handlers package, not this mouse handler.
        mouseHandlers.add(new com.fenvonor.jiveX.viewer.components.tree.dragdrop.ExpandCollapseHandler(typeFilter, nodeResolver, nodeProbe, targetHelper));
        mouseHandlers.add(new ThumbnailTreeDragHandler(typeFilter, nodeResolver, nodeProbe, targetHelper));
        mouseHandlers.add(new ViewAllSeriesHandler(typeFilter, nodeResolver, nodeProbe, targetHelper));
        mouseHandlers.add(new PopupMenuHandler(typeFilter, nodeResolver, nodeProbe, targetHelper));

        // register mouse handlers
        for (TreeMouseHandler handler : mouseHandlers) {
            // Each handler is registered both as a mouse listener and as a motion listener.
            tree.addMouseListener(handler);
            tree.addMouseMotionListener(handler);
        }

    }

    private void initScrollPane() {

        logger.debug("Initializing scroll pane...");

        scrollPane = new JScrollPane(tree);
        scrollPane.setName(getName() + ".Scroll");
        scrollPane.setFocusable(false);
        // Blit mode copies the already painted pixels when scrolling and repaints only the area
        // that was uncovered.
        scrollPane.getViewport().setScrollMode(JViewport.BLIT_SCROLL_MODE);
        scrollPane.setBackground(Color.BLACK);
        // Same key string as ThumbnailTreeConstants.tntIndexProperty.
        scrollPane.putClientProperty("tntindex", index);

        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        ScaledScrollBar verticalScrollBar = new ScaledScrollBar(JScrollBar.VERTICAL, 0, 1, 0, 1, false, "TnTScroll");
        verticalScrollBar.setThickness(12);
        verticalScrollBar.setBlockIncrement(25);
        // seriesCombo is already set here because initNavigation ran earlier in init.
        verticalScrollBar.addAdjustmentListener(new ScrollSelectionSynchronizer(tree, seriesCombo));
        scrollPane.setVerticalScrollBar(verticalScrollBar);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        // Without this, Swing's own wheel scrolling would move the bar in addition to the listener
        // below.
        scrollPane.setWheelScrollingEnabled(false);
        // scroll by the height of the first row per wheel notch
        scrollPane.addMouseWheelListener(e -> {
            JScrollBar vsb = scrollPane.getVerticalScrollBar();
            TreePath rootPath = tree.getPathForRow(0);
            if (rootPath != null) {
                Rectangle rootPathBound = tree.getPathBounds(rootPath);
                if (rootPathBound != null) {
                    // Example: a rotation of 2 with a first-row height of 80 adds 160, and a
                    // negative rotation scrolls up; the scroll bar keeps the value within its
                    // range. With no row 0, such as an empty tree, the wheel does nothing.
                    vsb.setValue(vsb.getValue() + (e.getWheelRotation() * rootPathBound.height));
                }
            }
        });

        add(scrollPane, BorderLayout.CENTER);

    }

    private void initNavigation() {

        logger.debug("Initializing study navigation...");

        ResourceActionRegistry actionManager = ResourceManager.getRegistry(ResourcePath.VB_JIVEX_RV);
        // Five columns: the four button columns are fixed at their preferred width, and the free
        // middle column separates first/previous from next/last. Row 0 holds the combo, which
        // spans all columns.
        JPanel panel = actionManager.createPanel(new CezanneMigLayout("fill", "[pref!][pref!][][pref!][pref!]", "[][]"));
        panel.putClientProperty(ThumbnailTreeConstants.tntIndexProperty, index);

        // Created from an empty vector; its model is then replaced by one backed by the tree
        // model.
        seriesCombo = actionManager.createComboBoxFromVector("CMD_TNT_JUMP_TO_STUDY", CollectionUtil.toVector());
        seriesCombo.setModel(new TreeComboBoxModel(treeModel));
        seriesCombo.setRenderer(new TreeComboCellRenderer(treeModel, uiHandler));
        // A zero minimum lets the layout shrink the combo below the width of its contents.
        seriesCombo.setMinimumSize(new Dimension(0, 0));
        seriesCombo.putClientProperty(ThumbnailTreeConstants.tntIndexProperty, index);
        panel.add(seriesCombo, "cell 0 0, span, grow");

        JButton button = actionManager.createActionButton("CMD_TNT_JUMP_TO_FIRST");
        button.putClientProperty(ThumbnailTreeConstants.tntIndexProperty, index);
        panel.add(button, "cell 0 1, grow");

        button = actionManager.createActionButton("CMD_TNT_JUMP_TO_PREV");
        button.putClientProperty(ThumbnailTreeConstants.tntIndexProperty, index);
        panel.add(button, "cell 1 1, grow");

        button = actionManager.createActionButton("CMD_TNT_JUMP_TO_NEXT");
        button.putClientProperty(ThumbnailTreeConstants.tntIndexProperty, index);
        panel.add(button, "cell 3 1, grow");

        button = actionManager.createActionButton("CMD_TNT_JUMP_TO_LAST");
        button.putClientProperty(ThumbnailTreeConstants.tntIndexProperty, index);
        panel.add(button, "cell 4 1, grow");

        add(panel, BorderLayout.PAGE_START);

        // initialize width from preferred width of the navigation panel
        setThumbnailWidth(panel.getPreferredSize().width);

    }

    /**
     * Example: a primary mode of 12 at scale 1.5 gives a font size of 18, a label height of
     * 60*1.5=90 and a default thumbnail size of 120*1.5=180. The int casts truncate, so
     * 13*1.25=16.25 becomes 16. revalidate lays the panel out again with the new sizes.
     */
    public void updateScaling(float newScale) {

        logger.debug("{} {}", "updateUIScaling: ", newScale);

        int fontSize = (int) (ModeSettings.getPrimaryMode() * newScale);
        ModeSettings.setSecondaryMode(fontSize);

        FontMetrics fontMetrics = getFontMetrics(getFont().deriveFont(Font.BOLD, fontSize));

        SizeSettings.setHeight(fontSize);
        SizeSettings.setWidth(fontMetrics.stringWidth("OO"));

        tree.getTreeModel().setLabelHeight((int) (ThumbnailTreeConstants.smallThumbnailSize * newScale));
        tree.getTreeModel().setDefaultThumbnailSize((int) (ThumbnailTreeConstants.maxThumbnailSize * newScale));

        revalidate();

    }

    public void updateThemeUI() {

        logger.debug("updateThemeUI");
        ColorSettings.reload(isGrayscale());

        // With brightness sync on, the color mode follows the monitor; otherwise the current mode
        // is passed back to setMode unchanged.
        if (tree.getProvider().isSyncBrightness()) {
            if (isGrayscale()) {
                tree.getUiHandler().setMode(ThumbnailColors.ColorMode.GRAY);
            } else {
                tree.getUiHandler().setMode(ThumbnailColors.ColorMode.COLOR);
            }
        } else {
            tree.getUiHandler().setMode(tree.getUiHandler().getMode());
        }

        // Calls updateUI on every child. ThumbnailTreeView ignores setUI, so its ThumbnailTreeUI
        // stays installed.
        SwingUtilities.updateComponentTreeUI(this);
    }

    /**
     * Protected so that a subclass can supply the grayscale decision.
     */
    protected boolean isGrayscale() {
        return ScreenProperties.isGrayscaleMonitor();
    }

    public ThumbnailTreeModel getDataModel() {
        return treeModel;
    }

    /**
     * @return the tree view this panel shows
     */
    public ThumbnailTreeView getTree() {
        return tree;
    }

    /**
     * Only the vertical bar can be hidden here; the horizontal bar is never shown.
     */
    public void hideVerticalScrollBar() {
        scrollPane.getVerticalScrollBar().setVisible(false);
    }

}
