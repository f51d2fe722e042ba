/*
 * Hosts one thumbnail tree, with a study-jump navigation strip on top and the tree inside a
 * vertically scrolling pane below. The constructor stores the config, model and style objects.
 * Then initialize builds sizes, navigation, tree and scroll pane in that order, and only after
 * that does registerListeners hook up the event listeners, which need the finished tree. The
 * thumbnail size and default width are static, so every panel instance reads and overwrites the
 * same values. updateUIScaling and updateThemeUI react to scale and theme changes, while
 * resetState and dispose undo scroll position, tracked expansions and listener wiring.
 */
package com.fenvonor.jiveX.viewer.components.tree;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.custom.ScaledScrollBar;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.jiveX.tools.swing.SwingComponentUtils;
import com.fenvonor.jiveX.viewer.components.tree.handlers.ExpansionStateSync;
import com.fenvonor.jiveX.viewer.components.tree.handlers.ScrollSyncListener;
import com.fenvonor.jiveX.viewer.components.tree.handlers.TreeExpandListener;
import com.fenvonor.jiveX.viewer.components.tree.handlers.TreeJumpListener;
import com.fenvonor.jiveX.viewer.components.tree.handlers.TreeRepaintListener;
import com.fenvonor.jiveX.viewer.components.tree.handlers.TreeScaleListener;
import com.fenvonor.jiveX.viewer.components.tree.mouse.DoubleClickExpandAdapter;
import com.fenvonor.jiveX.viewer.components.tree.mouse.DragScrollMouseAdapter;
import com.fenvonor.jiveX.viewer.components.tree.mouse.HoverPreviewAdapter;
import com.fenvonor.jiveX.viewer.components.tree.mouse.PopupMenuAdapter;
import com.fenvonor.jiveX.viewer.components.tree.mouse.ThumbnailDragHandler;
import com.fenvonor.jiveX.viewer.components.tree.mouse.ThumbnailTreeMouseAdapter;
import com.fenvonor.jiveX.viewer.components.tree.mouse.TreeComponentLocator;
import com.fenvonor.jiveX.viewer.components.tree.mouse.ViewAllMenuHandler;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.TreeColorPalette;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ThumbnailTreeConfig;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ThumbnailTreeModel;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ThumbnailTreeSelection;
import com.fenvonor.jiveX.viewer.components.tree.combo.FlatComboBoxModel;
import com.fenvonor.jiveX.viewer.components.tree.combo.SeriesLabelRenderer;
import com.fenvonor.jiveX.viewer.components.tree.preview.PreviewPopup;
import com.fenvonor.jiveX.viewer.components.tree.cell.NodeCellRenderer;
import com.fenvonor.jiveX.viewer.components.tree.util.resolver.ComponentResolver;
import com.fenvonor.jiveX.viewer.components.tree.util.resolver.ObjectResolver;
import com.fenvonor.jiveX.viewer.components.tree.util.resolver.TypeResolver;
import com.fenvonor.jiveX.viewer.components.tree.util.settings.display.ColorMode;
import com.fenvonor.jiveX.viewer.components.tree.util.settings.display.FontSizeSetting;
import com.fenvonor.jiveX.viewer.components.tree.util.settings.display.ThumbnailHeight;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspacePanel;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourceKey;

import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;
import de.centigrade.cezanne.lib.layout.CezanneMigLayout;
import de.centigrade.visuslaf.support.VisusLafControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * The {@code ThumbnailTreePanel} class acts as a display panel for
 * the {@code ThumbnailTree} component. The scrollPane and the tree
 * are held separately to for convenient access.
 * 
 */
public class ThumbnailTreePanel extends JPanel {
    /**
     * <code>serialVersionUID</code>.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Logger.
     */
    private final static Logger LOG = LoggerFactory.getInstance("jx.vb.thumbnailtree");

    /**
     * The index of the associated tnt instance.
     */
    private int tntIndex;
    
    /**
     * Lower bound for the thumbnail width set in initSizes, and the starting value of defaultWidth
     * until initNavigation replaces it with the navigation strip's preferred width.
     */
    public static final int MIN_WIDTH = 160;
    
    /**
     * The default width of the panel.
     */
    private static int defaultWidth = MIN_WIDTH;
    
    /**
     * The thumbnail size of the tree as {@code Dimension}.
     */
    private static Dimension thumbnailSize;

    /**
     * The study jumping combo box.
     */
    private JComboBox jumpToStudyBox;

    /**
     * The scroll pane in which the tree gets displayed.
     */
    private JScrollPane scrollPane;
    
    /**
     * The tree configuration associated with this {@code ThumbnailTreePanel}.
     */
    private transient ThumbnailTreeConfig config;

    /**
     * The tree data model associated with this {@code ThumbnailTreePanel}.
     */
    private transient ThumbnailTreeModel context;

    /**
     * The tree style associated with this {@code ThumbnailTreePanel}.
     */
    private transient TreeColorPalette styleSet;

    /**
     * The tree selection associated with this {@code ThumbnailTreePanel}.
     */
    private transient ThumbnailTreeSelection colorSet;

    /**
     * The tree instance associated with this {@code ThumbnailTreePanel}.
     */
    private ThumbnailTree tree;

  /**
   * Event listeners created in registerListeners and kept so unregisterListeners can remove the
   * very same instances; three go into the VB_ThumbnailTree group and one into General.
   */
  private transient TreeRepaintListener sizeListener = null;
  private transient TreeScaleListener generalListener = null;
  private transient TreeJumpListener treeListener = null;
  private transient TreeExpandListener dataListener = null;
  /**
   * Model path listener built together with the tree in initTreeView; dispose detaches it from the
   * model and clears the field.
   */
  private transient ExpansionStateSync expansionSync = null;

    /**
     * Shared by all panels; holds the size last computed by initSizes, whose width is at least
     * MIN_WIDTH.
     */
    public static Dimension getThumbnailSize() {
        return thumbnailSize;
    }

    public static void setThumbnailSize(Dimension theThumbnailSize) {
        thumbnailSize = theThumbnailSize;
    }

    /**
     * Also written by initNavigation, so the value reflects the navigation strip of the most
     * recently built panel.
     */
    public static void setDefaultWidth(int theDefaultWidth) {
        defaultWidth = theDefaultWidth;
    }
    
    public static int getDefaultWidth() {
        return defaultWidth;
    }

    /**
     * Reads the cumulated look-and-feel scale of the frame that holds the workspace panel. Returns
     * 1 while that panel has no parent frame or the frame has no root pane, for example before the
     * viewer is shown.
     */
    private float getScaleFactor( ) {
      float scaleFactor = 1;
      JFrame workplace = SwingComponentUtils.getParentFrame(getContext().getViewer().getViewerComponent().getWorkspacePanel());
      if (workplace != null) {
          JRootPane rp = workplace.getRootPane();
          if (rp != null) {
              scaleFactor = VisusLafControl.get().getCumulatedScale(rp, 0);
          }
      }
      return scaleFactor;
    }

    public int getScaledWidth() {
        // The width can not be lower than the navigation panel, which displays 5 buttons
        float scaleFactor = getScaleFactor( );
        // Rounds up so the result is never below the exact product; with defaultWidth 160 and
        // scale 1.5 the result is 240.
        return (int)Math.ceil(defaultWidth * scaleFactor); // width calculates with selected font!
    }

    public ThumbnailTreePanel(int tntIndex, ThumbnailTreeConfig config, ThumbnailTreeModel context, ThumbnailTreeSelection nodeStyle, TreeColorPalette styleSet) {
      this.tntIndex = tntIndex;
      this.config = config;
      this.context = context;
      this.styleSet = styleSet;
      this.colorSet = nodeStyle;
      
      // initialize must run before registerListeners because TreeJumpListener and
      // TreeExpandListener are built from the tree field, which initTreeView fills.
      initialize();
      registerListeners();
      LOG.debug("TnT construct done.");
    }

    /**
     * Returns the panel to a fresh state without tearing it down. Both scroll bars go back to
     * zero, tracked expansion states are cleared, and the renderers, the thumbnail listener and
     * the series and study preview popups are reset.
     */
    public void resetState() {
        if (scrollPane.getHorizontalScrollBar() != null)
            scrollPane.getHorizontalScrollBar().setValue(0);
        if (scrollPane.getVerticalScrollBar() != null)
            scrollPane.getVerticalScrollBar().setValue(0);
        if (tree != null)
        {
            tree.clearExpandedStates();
            tree.getThumbnailRenderer().resetRenderers();
            tree.getNodeStyle().getThumbnailListener().reset();
        }
        PreviewPopup.getSeriesPopup().reset();
        PreviewPopup.getStudyPopup().reset();
    }

    /**
     * Tears down in reverse of construction: reset state, remove the event-registry listeners,
     * detach the expansion sync from the model, then strip the listeners from the scroll pane and
     * tree.
     */
    public void dispose() {
     resetState();
      
      unregisterListeners();
      
      if (expansionSync != null) {
          context.removePathListener(expansionSync);
          expansionSync = null;
      }
      
      // Each pass reads index zero afresh because every removal shrinks the listener array; this
      // also removes the wheel handler added in initScrollPane.
      while (scrollPane.getMouseWheelListeners().length > 0) {
          scrollPane.removeMouseWheelListener(scrollPane.getMouseWheelListeners()[0]);
      }
      // Adapters from initTreeView get dispose called before removal; every other mouse listener
      // on the tree, including any the tree UI installed, is removed as well.
      while (tree.getMouseListeners().length > 0) {
          MouseListener listener = tree.getMouseListeners()[0];
          if (listener instanceof ThumbnailTreeMouseAdapter) {
              ((ThumbnailTreeMouseAdapter)listener).dispose();
          }
          tree.removeMouseListener(listener);
      }
      // The adapters were also added as motion listeners, so this pass removes them from the
      // motion list too; only PopupMenuAdapter instances get a dispose call here.
      while (tree.getMouseMotionListeners().length > 0) {
          MouseMotionListener listener = tree.getMouseMotionListeners()[0];
          if (listener instanceof PopupMenuAdapter) {
              ((PopupMenuAdapter)listener).dispose();
          }
          tree.removeMouseMotionListener(listener);
      }
    }

    /**
     * The repaint and scale listeners receive the panel, while the jump and expand listeners
     * receive the tree. Only the scale listener subscribes to the General group; the other three
     * subscribe to VB_ThumbnailTree.
     */
    public void registerListeners() {
      sizeListener = new TreeRepaintListener(this);
      generalListener = new TreeScaleListener(this);
      treeListener = new TreeJumpListener(tree);
      dataListener = new TreeExpandListener(tree);

      EventRegistry.register(RVEventGroup.VB_ThumbnailTree, sizeListener);
      EventRegistry.register(RVEventGroup.General, generalListener);
      EventRegistry.register(RVEventGroup.VB_ThumbnailTree, treeListener);
      EventRegistry.register(RVEventGroup.VB_ThumbnailTree, dataListener);
    }

  /**
   * Must receive the same instances that registerListeners registered, which is why they are kept
   * in fields.
   */
  public void unregisterListeners() {
    EventRegistry.unregister(RVEventGroup.VB_ThumbnailTree, sizeListener);
    EventRegistry.unregister(RVEventGroup.General, generalListener);
    EventRegistry.unregister(RVEventGroup.VB_ThumbnailTree, treeListener);
    EventRegistry.unregister(RVEventGroup.VB_ThumbnailTree, dataListener);
  }

    protected void initialize() {
        // Index 1 gets the bare name TnT and other indices get the number appended, so index 2
        // gives TnT2; child names derive from it, such as TnT2.Tree and TnT2.Scroll.
        String compName = "TnT" + (tntIndex == 1 ? "" : Integer.toString(tntIndex));
        setName(compName);
        // The scope wraps all component creation below and is closed in the finally block, so a
        // failure in any init step still ends it.
        ComponentNamer.NameScope.beginScope(compName);
        try {
            initSizes();
            // initNavigation must run before initScrollPane because the scroll bar's sync listener
            // takes jumpToStudyBox. initTreeView must also come before initScrollPane because the
            // pane wraps the tree.
            initNavigation();
            initTreeView();
            initScrollPane();
            
            updateUI();

        } finally {
            ComponentNamer.NameScope.endScope();
        }
    }

    private void initSizes() {
      LOG.debug("Initializing sizes...");

      // A square from the configured thumbnail size, with its width raised to MIN_WIDTH; a
      // configured 120 yields 160 by 120.
      Dimension dim = new Dimension(config.getThumbnailSize(), config.getThumbnailSize());
      if (dim.width < MIN_WIDTH)
          dim.width = MIN_WIDTH;        
      setThumbnailSize(dim);
      // The layout is set here, before initNavigation and initScrollPane add their components to
      // it.
      setLayout(new CezanneBorderLayout());
      
      setMinimumSize(this.getThumbnailSize());
      setPreferredSize(this.getThumbnailSize());
      setFocusable(false);
    }
    
    /**
     * Initializes the representation of the tree view.
     */
    private void initTreeView() {
        LOG.debug("Initializing tree view...");
        // The same model object serves both as the tree's model and as the source of path events
        // for expansionSync, registered just below.
        tree = new ThumbnailTree(config, context, colorSet, styleSet);
        tree.setName(getName() + ".Tree");
        tree.putClientProperty("tntindex", tntIndex);
        // Must be a NodeCellRenderer because ThumbnailTree.getThumbnailRenderer casts the renderer
        // to that type.
        tree.setCellRenderer(new NodeCellRenderer());
        tree.setFocusable(false);
        expansionSync = new ExpansionStateSync(tree);
        context.addPathListener(expansionSync);

        // One set of resolvers and one locator is shared by all six adapters.
        ObjectResolver objResolver = new ObjectResolver();
        TypeResolver typeResolver = new TypeResolver();
        ComponentResolver connector = new ComponentResolver();
        TreeComponentLocator guiAccessor = new TreeComponentLocator();

        java.util.List<ThumbnailTreeMouseAdapter> adapters = new ArrayList<ThumbnailTreeMouseAdapter>();
        adapters.add( new PopupMenuAdapter(objResolver, typeResolver, connector, guiAccessor ) );
        adapters.add( new DragScrollMouseAdapter(objResolver, typeResolver, connector, guiAccessor, DragScrollMouseAdapter.ScrollMode.SCROLL_VERTICAL) );
        adapters.add( new DoubleClickExpandAdapter(objResolver, typeResolver, connector, guiAccessor) );
        adapters.add( new ThumbnailDragHandler(objResolver, typeResolver, connector, guiAccessor) );
        adapters.add( new ViewAllMenuHandler(objResolver, typeResolver, connector, guiAccessor) );
        adapters.add( new HoverPreviewAdapter(objResolver, typeResolver, connector, guiAccessor) );
        

        // Each adapter is registered for both click and motion events; dispose relies on this when
        // it strips both listener lists.
        for (ThumbnailTreeMouseAdapter adapter : adapters)
        {
            tree.addMouseListener( adapter );
            tree.addMouseMotionListener( adapter );
        }
    }

    private void initScrollPane() {
        LOG.debug("Initializing scroll pane...");
        scrollPane = new JScrollPane(tree);
        scrollPane.setName(getName() + ".Scroll");
        scrollPane.setFocusable(false);
        // Blit mode copies the already painted pixels on scroll and repaints only the newly
        // exposed strip.
        scrollPane.getViewport().setScrollMode( JViewport.BLIT_SCROLL_MODE);
        scrollPane.setBackground(Color.BLACK);
        scrollPane.putClientProperty("tntindex", tntIndex);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // Starts with a 0 to 1 range; the scroll pane synchronises the real range from the
        // viewport once the tree is laid out.
        ScaledScrollBar vsb = new ScaledScrollBar(SwingConstants.VERTICAL, 0,1,0,1,false);
        vsb.setScrollStep(12);
        vsb.setBlockIncrement(25);
        //synchronize tree position to scrollbar
        vsb.addAdjustmentListener(new ScrollSyncListener(tree,jumpToStudyBox));
        scrollPane.setVerticalScrollBar(vsb);            

        // The vertical bar is always shown, so the viewport width does not change when the content
        // grows past the view; horizontal scrolling is off entirely.
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        // Built-in wheel scrolling is off, so the listener below alone handles the wheel and
        // scrolls in whole-row steps.
        scrollPane.setWheelScrollingEnabled(false);

        // The step is the height of row 0 times the wheel rotation. With rotation 2, a 130-high
        // row and the bar at 100, the value becomes 360. Nothing happens when the tree has no rows
        // or row 0 has no bounds, and setValue keeps the value inside the bar's range.
        scrollPane.addMouseWheelListener( event -> {
            JScrollBar sb = scrollPane.getVerticalScrollBar();
            TreePath path = tree.getPathForRow(0);
            if (path == null) return;
            Rectangle bounds = tree.getPathBounds(path);
            if (bounds == null) return;
            int shift = event.getWheelRotation() * bounds.height;
            int val = sb.getValue() + shift;
            sb.setValue(val);
        } );

        add(scrollPane, BorderLayout.CENTER);
    }

    private void initNavigation() {
      LOG.debug("Initializing study navigation...");

        ResourceActionRegistry rm = ResourceManager.getManager(ResourceKey.VB_JIVEX_RV);
        // Five columns and two rows. Every column except the middle one is fixed at preferred
        // size, so the middle one, which holds no button, takes the extra width.
        JPanel jumpPanel = rm.createPanel(new CezanneMigLayout("fill", "[pref!][pref!][][pref!][pref!]", "[][]"));
        // Every navigation component is tagged with the panel index under the key tntindex, the
        // same text TreeConstants.PROPERTY_TNT_INDEX holds.
        jumpPanel.putClientProperty("tntindex", tntIndex);
        // The empty vector is replaced right away by a FlatComboBoxModel capped at the configured
        // maximum jump item count.
        jumpToStudyBox = rm.createComboBox("CMD_TNT_JUMP_TO_STUDY", new Vector());
        jumpToStudyBox.setModel(new FlatComboBoxModel(getContext().getViewer().getViewerComponent().getConfiguration().getMaxJumpItems()));
        jumpToStudyBox.setRenderer(new SeriesLabelRenderer(styleSet));
        // A zero minimum lets the combo shrink with the panel instead of forcing it wider.
        jumpToStudyBox.setMinimumSize( new Dimension(0, 0));
        jumpToStudyBox.putClientProperty("tntindex", tntIndex);
        // Spans the whole top row; the four jump buttons sit in the second row at columns 0, 1, 3
        // and 4.
        jumpPanel.add(jumpToStudyBox, "cell 0 0, span, grow");

        JButton button = rm.createActionButton("CMD_TNT_JUMP_TO_FIRST");
        button.putClientProperty("tntindex", tntIndex);
        jumpPanel.add(button, "cell 0 1, grow");
        button = rm.createActionButton("CMD_TNT_JUMP_TO_PREV");
        button.putClientProperty("tntindex", tntIndex);
        jumpPanel.add(button, "cell 1 1, grow");
        button = rm.createActionButton("CMD_TNT_JUMP_TO_NEXT");
        button.putClientProperty("tntindex", tntIndex);
        jumpPanel.add(button, "cell 3 1, grow");
        button = rm.createActionButton("CMD_TNT_JUMP_TO_LAST");
        button.putClientProperty("tntindex", tntIndex);
        jumpPanel.add(button, "cell 4 1, grow");
        add(jumpPanel, BorderLayout.PAGE_START);

        // The strip's preferred width becomes the static default width, which getScaledWidth later
        // multiplies by the current scale.
        setDefaultWidth(jumpPanel.getPreferredSize().width);
    }

    public void updateUIScaling(float scaleFactor) {
        LOG.debug("{} {}", "updateUIScaling: ", scaleFactor);
        // The thumbnail height is the base height times the factor, truncated, so base 12 at 1.5
        // gives 18. That height is also used as the font size, and the stored string width is the
        // width of two bold O letters at that size.
        int thumbNailHeight = (int)(ThumbnailHeight.getBaseHeight() * scaleFactor);
        ThumbnailHeight.setHeight(thumbNailHeight);
        Font calculationFont = getFont().deriveFont(Font.BOLD, thumbNailHeight);
        FontMetrics fm = getFontMetrics(calculationFont);
        FontSizeSetting.setFontSize(thumbNailHeight);
        FontSizeSetting.setStringWidth(fm.stringWidth("OO")); 
        // Label height and default thumbnail size scale from 60 and 120; at factor 1.5 they become
        // 90 and 180.
        tree.getTreeModel().setLabelHeight((int)(TreeConstants.SMALL_THUMB_WIDTH * scaleFactor));
        tree.getTreeModel().setDefaultThumbnailSize((int)(TreeConstants.LARGE_THUMB_WIDTH * scaleFactor));
        applyScale(scaleFactor);
        revalidate();
    }

    /**
     * Sizes are computed now and applied later on the event dispatch thread. The width comes from
     * the configured thumbnail size (120 at 1.5 gives 180), the minimum width from getScaledWidth,
     * and the height stays at the current preferred height. The workspace divider moves to the new
     * width so the panel's column matches it.
     */
    private void applyScale(float scaleFactor) {
        final WorkspacePanel wsPanel = getContext().getViewer().getViewerComponent().getWorkspacePanel();
        final int newWidth = (int) Math.ceil(config.getThumbnailSize() * scaleFactor);
        final int newMinWidth = getScaledWidth();
        final int newHeight = this.getPreferredSize().height;
        SwingUtilities.invokeLater( () -> {
            setMinimumSize(new Dimension( newMinWidth, newHeight ));
            setSize(new Dimension(newWidth, newHeight));
            setPreferredSize(new Dimension(newWidth, newHeight));
            wsPanel.setDividerLocation(newWidth);
            wsPanel.adjustLayoutToWindow();
        } );
    }
    
    /**
     * The global grayscale flag follows the monitor. The palette switches between GRAY and COLOR
     * only when instance nodes are shown; otherwise its current mode is set again unchanged.
     * updateComponentTreeUI then reinstalls the UI of this panel and all its children.
     */
    public void updateThemeUI() {
        LOG.debug("updateThemeUI");
        ColorMode.setGrayscale( this.isGrayscale() );
        if (tree.getDataModel().isShowInstanceNode())
        {
            if (isGrayscale()) {
                tree.getTntConfig().setMode(TreeColorPalette.PaletteMode.GRAY);
            } else {
                tree.getTntConfig().setMode(TreeColorPalette.PaletteMode.COLOR);
            }
        } else {
            tree.getTntConfig().setMode(tree.getTntConfig().getMode());
        }

        SwingUtilities.updateComponentTreeUI( this );
    }
    
    /**
     * Protected so a subclass can replace the monitor check.
     */
    protected boolean isGrayscale() {
        return ScreenProperties.isGrayscaleMonitor();
    }

    public ThumbnailTreeModel getContext() {
        return context;
    }

    /**
     * Only hides the bar; the scroll pane policy stays VERTICAL_SCROLLBAR_ALWAYS.
     */
    public void hideVerticalScrollBar() {
        scrollPane.getVerticalScrollBar().setVisible(false);
    }

}
