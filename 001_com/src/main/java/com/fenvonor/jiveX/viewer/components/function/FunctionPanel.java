package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.custom.CollapsiblePanel;
import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.jiveX.viewer.components.sidebar.SidebarConfiguration;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;
import de.pixopia.visuslaf.support.VisusLafControl;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;

/**
 * Support class to handle default handling for functionPanels.
 * <p>It holds a content panel for the collapsible components and a sidebar
 * with a config button and a fixate button.
 */
public abstract class FunctionPanel extends JPanel {
    
    private static final String failedSuffix = " failed:";
    private String title, styleClass;
    private JPanel spacer;
    private JPanel contentPanel, sidebarPanel;
    protected JToggleButton configButton;
    private JToggleButton fixateButton;
    private transient ResourceActionRegistry actions;
    

    /**
     * Result of getSelectionState: how many of the visible collapsible items are expanded.
     */
    public enum SelectionState {
        NONE, SOME, ALL
    }

    private final static Logger logger = LoggerFactory.getInstance("jx.vb.function");
    /**
     * -1 until adjustHeight first sees a positive height; recorded once and never reset.
     */
    private int expandedHeight = -1;

    /**
     * Create a new instance.
     */
    public FunctionPanel() {
        super();
        // hidemode 3 makes hidden children take no space.
        setLayout(new CezanneMigLayout("wrap 1, insets 0, gap 0, fillx, hidemode 3"));
        
        this.actions = ResourceManager.getRegistry(ResourcePath.VB_FUNCTION_PANEL);
        // The bundle is shared through ResourceCache, so actions are added only when absent; later
        // instances reuse the ones the first instance created, including the dialog action
        // localized by that first instance.
        registerActions();

        this.contentPanel = new JPanel();
        this.contentPanel.setLayout(new CezanneMigLayout("center, wrap 1, hidemode 3, fillx, insets 0, gapx 0, gapy 1px"));
        add(this.contentPanel, "growx");

        this.sidebarPanel = new JPanel();
        this.sidebarPanel.setBackground(Color.red);
        setComponentZOrder(sidebarPanel, getComponentCount()-1);
        this.sidebarPanel.setLayout(new CezanneMigLayout("wrap 1, fillx, hidemode 3, insets 0px, gap 0px"));
        // Both buttons must exist before setSidebarStyle, which moves them into the sidebar.
        configButton = createConfigButton();
        fixateButton = createFixateButton();
        setSidebarStyle(":visuslaf:SideBarEast");
        add(this.sidebarPanel, "growx");

        this.spacer = null;
        setOpaque(false);
    }

    private void registerActions() {
        if (actions.getAction("CMD_FIXATE_SIDEBAR_WEST") == null) {
            actions.addAction(new BaseAction("CMD_FIXATE_SIDEBAR_WEST") {
                @Override
                public void setSelected(boolean b) {
                    // Failures are logged rather than thrown, so toggling the button never
                    // propagates an exception out of the action.
                    try {
                        super.setSelected(b);
                        applyFixedState(b);
                    } catch (Exception ex) {
                        logger.error(getActionCommandKey() + failedSuffix + ex, ex);
                    }
                }
            });
        }
        if (actions.getAction("CMD_FIXATE_SIDEBAR_EAST") == null) {
            actions.addAction(new BaseAction("CMD_FIXATE_SIDEBAR_EAST") {
                @Override
                public void setSelected(boolean b) {
                    try {
                        super.setSelected(b);
                        applyFixedState(b);
                    } catch (Exception ex) {
                        logger.error(getActionCommandKey() + failedSuffix + ex, ex);
                    }
                }
            });
        }
        if (actions.getAction("CMD_OPEN_PANEL_CONFIG_DIALOG") == null) {
            BaseAction openDialog = new BaseAction("CMD_OPEN_PANEL_CONFIG_DIALOG");
            openDialog.setLocalizedBy(this);
            actions.addAction(openDialog);
        }
    }

    private static void applyFixedState(boolean b) {
        BaseAction fixate = ResourceManager.getRegistry(ResourcePath.VB_WORKSPACE_ACTIONS).getAction("CMD_VIEW_FUNCTIONPANEL_FIXED");
        // Set only on a change, so the workspace action's selection handling runs only when the
        // state actually differs.
        if (fixate.isSelected() != b) {
            fixate.setSelected(b);
        }
    }

    private JToggleButton createConfigButton() {
        JToggleButton config = actions.createToggleButton("CMD_OPEN_PANEL_CONFIG_DIALOG");
        config.setContentAreaFilled(false);
        return config;
    }

    private JToggleButton createFixateButton() {
        JToggleButton result;
        result = actions.createToggleButton("CMD_FIXATE_SIDEBAR_EAST");
        result.setContentAreaFilled(false);
        result.setSelected(SidebarConfiguration.getInstance().isFixation());
        return result;
    }

    /**
     * Uses the large icon of the opposite action as the selected icon of both the button and that
     * action; returns quietly if that action is not registered.
     */
    private void updateFixateIcon(String selectedAction) {
        if ("CMD_FIXATE_SIDEBAR_EAST".equals(selectedAction)) {
            BaseAction west = actions.getAction("CMD_FIXATE_SIDEBAR_WEST");
            if (null == west) return;
            Icon icon = (Icon) west.getValue(Action.LARGE_ICON_KEY);
            fixateButton.setSelectedIcon(icon);
            west.setSelectedIcon(icon);
        } else if ("CMD_FIXATE_SIDEBAR_WEST".equals(selectedAction)) {
            BaseAction east = actions.getAction("CMD_FIXATE_SIDEBAR_EAST");
            if (null == east) return;
            Icon icon = (Icon) east.getValue(Action.LARGE_ICON_KEY);
            fixateButton.setSelectedIcon(icon);
            east.setSelectedIcon(icon);
        }
    }

    /**
     * Set the style of the function panels sidebar.
     * For <code>":visuslaf:SideBarWest"</code> and <code>":visuslaf:SideBarEast"</code>
     * the sidebar buttons are rearranged; any other style is only applied to the sidebar.
     * @param style the style to set
     */
    public void setSidebarStyle(String style) {
        VisusLafControl.get().setStyle(sidebarPanel, style);
        if (":visuslaf:SideBarWest".equals(style)) {
            // Removing first lets the style be switched repeatedly without adding the buttons
            // twice; the two styles dock the buttons on mirrored sides.
            sidebarPanel.remove(configButton);
            sidebarPanel.remove(fixateButton);
            fixateButton.setAction(actions.getAction("CMD_FIXATE_SIDEBAR_WEST"));
            // setAction copies the action's name into the text; clearing it keeps the button
            // icon-only.
            fixateButton.setText(null);
            updateFixateIcon("CMD_FIXATE_SIDEBAR_WEST");
            sidebarPanel.add(configButton, "dock east, gapleft 0px, gapright 2px, gaptop 3px, gapbottom 0px");
            sidebarPanel.add(fixateButton, "dock west, gapleft 2px, gapright 0px, gaptop 3px, gapbottom 0px");
        } else if (":visuslaf:SideBarEast".equals(style)) {
            sidebarPanel.remove(configButton);
            sidebarPanel.remove(fixateButton);
            fixateButton.setAction(actions.getAction("CMD_FIXATE_SIDEBAR_EAST"));
            fixateButton.setText(null);
            updateFixateIcon("CMD_FIXATE_SIDEBAR_EAST");
            sidebarPanel.add(configButton, "dock west, gapleft 2px, gapright 0px, gaptop 3px, gapbottom 0px");
            sidebarPanel.add(fixateButton, "dock east, gapleft 0px, gapright 2px, gaptop 3px, gapbottom 0px");
        }
    }

    /**
     * Add a given panel to the functions content panel.
     * @param comp the component to add
     */
    public void addContent (JPanel comp) {
        contentPanel.add(comp);
    }
    
    /**
     * Add a given component to the functions content panel.
     * @param comp the component to add
     * @param cons the constraints (can be null)
     */
    public void addComponent(Component comp, Object cons) {
        contentPanel.add(comp, cons);
    }
    
    /**
     * Remove a given component from the functions content panel.
     * @param comp the component to remove
     */
    public void removeContent (JPanel comp) {
        contentPanel.remove(comp);
    }

    /**
     * Re-add the spacer docked at the bottom of this panel.
     */
    protected void updateSpacer() {
        // Removing before re-adding keeps exactly one spacer docked at the bottom.
        if (spacer == null) spacer = new JPanel();
        else remove(spacer);
        add(spacer, "dock south");
        Dimension spacerDim = new Dimension(10, 0);
        spacer.setMaximumSize(spacerDim);
        spacer.setSize(spacerDim);
    }
    
    /* (non-Javadoc)
     * @see java.awt.Component#paint(java.awt.Graphics)
     */
    @Override
    public void paint(Graphics g) {
        super.paint(g);
        // The previous color is restored so later painting with this Graphics keeps the caller's
        // color.
        Color prevColor = g.getColor();
        Color headerColor = VisusLafControl.get().getThemeColor(":visuslaf:SideBarWest");
        //TODO: more dynamic offset calculation. Take the longest element height as base?
        int xPos = (sidebarPanel.getLocation().x);
        int yPos = (sidebarPanel.getLocation().y);
        int width = sidebarPanel.getWidth();
        // Header strip of 7 units scaled to the component, e.g. a scale of 1.5 gives 10 pixels
        // after truncation.
        int height = (int)(7 * VisusLafControl.get().getCumulatedScale(this, 0));
        g.setColor(headerColor);
        g.fillRect(xPos, yPos, width, height);
        g.setColor(prevColor);
    }

    /**
     * Get the panels title. Be aware that this might be <code>null</code>.
     * @return the title
     */
	public String getTitle() {
		return this.title;
	}
	
	/**
	 * Set the panels title. Be aware that this might be <code>null</code>.
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	
    /**
     * Get the component style class.
     * @return the style class
     */
    public String getStyleClass() {
        return styleClass;
    }
    
    /**
     * Set the component style class.
     * @param styleClass the style class to set
     */
    public void setStyleClass(String styleClass) {
        this.styleClass = styleClass;
        // The style class also becomes the component's name.
        ComponentNames.nameComponent((JComponent) this,styleClass);
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Returns null when no title was set.
        return getTitle();
    }

    /**
     * Relayout this panel and resize its height to the spacer's location y.
     */
    public void adjustHeight() {
        // Lays out first so the spacer location is current; the height is then cut to the spacer's
        // y. Does nothing until updateSpacer has run.
        doLayout();
        if(spacer != null) {
            Point p = spacer.getLocation();
            Dimension dim = getSize();
            dim.height = p.y;
            setSize(dim);
            if(expandedHeight == -1 && getHeight() > 0) expandedHeight = getHeight();
        }
    }

    public int getExpandedHeight() {
        return expandedHeight;
    }

    public void collapse() {
        updateCollapse(false);
    }

    /**
     * Expand all items and adjust the height of the panel to fit all its contents.
     * @param keepState specifies if the expansion state of the components is to be changed (false) or maintained (true)
     */
    public void updateCollapse(boolean keepState) {
        // With keepState, the expanded items are locked, everything is expanded to measure the
        // full height, then only unlocked items collapse again, restoring the previous state; the
        // locks stay set afterwards. Without keepState all items remain expanded.
        Vector<CollapsiblePanel> items = collectItems(this);
        if(keepState) restoreItems(items);
        setItemsExpanded(items, true);
        adjustHeight();
        if(keepState) collapseItems(items);
    }

    private void collapseItems(Vector<CollapsiblePanel> items) {
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isCollapsible()) {
                items.get(i).collapse();
            }
        }
    }
    
    private void restoreItems(Vector<CollapsiblePanel> items) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setCollapsible(items.get(i).isContentVisible());
        }
    }

    /**
     * Checks all CollapsiblePanel elements in this panel and returns it's expansion
     * state. 
     * @see FunctionPanel.SelectionState
     * @return the state
     */
    public SelectionState getSelectionState() {
        Vector<CollapsiblePanel> items = collectItems(this);
        // Only visible items count. Example: three visible with two expanded gives SOME; no
        // visible items gives NONE.
        int selectionCount = 0;
        int totalCount = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isContentVisible() && items.get(i).isVisible()) selectionCount++;
            if( items.get(i).isVisible() ) totalCount++;
        }
        if (selectionCount == 0) {
            return SelectionState.NONE;
        } else if (selectionCount == totalCount) {
            return SelectionState.ALL;
        } else {
            return SelectionState.SOME;
        }
    }

    /**
     * Set expansion state to true or false. If expand is <b>false</b>, the
     * collapsiblePanels are collapsed from the last one on until the content
     * height is not above the expanded size.
     * @param expand should all CollapsiblePanels expand (<b>true</b>) or collapse (<b>false</b>)
     * @param expandedSize the expanded size of the calling panel
     */
    public void setExpanded(boolean expand, int expandedSize) {
        applyExpansion(this, expand, expandedSize);
        updateSpacer();
    }

    /**
     * Get all CollapsiblePanels of the given component.
     * @return the list of panels
     */
    public static Vector<CollapsiblePanel> collectItems(Component c) {
        Vector<CollapsiblePanel> result = new Vector<CollapsiblePanel>();
        addItems(result, c);
        return result;
    }

    /**
     * Depth-first: a CollapsiblePanel is added before its own nested children are scanned. Menus
     * are walked through getMenuComponents because their items are not children of the menu
     * itself.
     */
    private static void addItems(List<CollapsiblePanel> list, Component c) {
        if (c instanceof CollapsiblePanel) {
            list.add((CollapsiblePanel) c);
        } else if (c instanceof JTabbedPane) {
            JTabbedPane tabs = (JTabbedPane) c;
            for (int ix = 0; ix < tabs.getTabCount(); ix++) {
                addItems(list, tabs.getComponentAt(ix));
            }
            return;
        }
        Component[] comps = null;
        if (c instanceof JMenu) {
            comps = ((JMenu)c).getMenuComponents();
        } else if (c instanceof Container) {
            comps = ((Container)c).getComponents();
        }
        if (comps != null) for (Component comp : comps) {
            addItems(list, comp);
        }
    }

    private static void setItemsExpanded(Vector<CollapsiblePanel> list, boolean b) {
        for (int i = 0; i < list.size(); i++) {
            if (b) {
                list.get(i).expand();
            } else {
                list.get(i).collapse();
            }
        }
    }

    private static void applyExpansion(FunctionPanel source, boolean expand, int maxHeight) {
        
        List<CollapsiblePanel> comps = collectItems(source);

        if (expand) {
            comps.forEach(CollapsiblePanel::expand);
            return;
        }

        // Includes the sidebar height so the limit covers the whole panel.
        int totalHeight = measureHeight(comps) + source.getSidebarPanel().getHeight();
        // Collapses from the last item backwards until the total fits; only content height is
        // subtracted because the toggle stays. Example: limit 300, total 420, last expanded
        // content 150 gives 270 and stops. Hidden and already collapsed items are skipped.
        for (int i = comps.size() - 1; maxHeight < totalHeight && i >= 0; --i) {
            CollapsiblePanel collapse = comps.get(i);
            if (collapse.isVisible() && collapse.isContentVisible()) {
                totalHeight -= collapse.getContent().getHeight();
                collapse.collapse();
            }
        }
    }

    /**
     * Sums up the heights of the toggle buttons and expanded contents of all visible panels,
     * plus the toggle button height of the first panel.
     * @param comps the panels
     * @return the summed height
     */
    private static int measureHeight(List<CollapsiblePanel> comps) {
        int count = 0;
        for (int i = 0; i < comps.size(); i++) {
            if (comps.get(i).isVisible()){
                count += comps.get(i).getHeader().getHeight();
                if (comps.get(i).isContentVisible()) {
                    count += comps.get(i).getContent().getHeight();
                }
            }
        }
        // An empty list gives 0.
        if (!comps.isEmpty()) {
            count += comps.get(0).getHeader().getHeight();
        }
		return count;
    }

    /**
     * get sidebarPanel
     * @return the sidebarPanel
     */
    protected JPanel getSidebarPanel() {
        return sidebarPanel;
    }

    /**
     * Get the panel representation of this function panel.
     * @return this itself. 
     */
    public FunctionPanel asPanel() {
        return this;
    }

    /**
     * check panel for overflows and resize content.
     * @return <b>true</b> when a component is larger than the panel width. Otherwise false.
     * 
     */
    public boolean checkOverflow() {
        // Requires the fixate button to have an icon. Example: width 200 and icon width 16 give a
        // 168 by 168 test size.
        int contentPanelSizeDelta = fixateButton.getIcon().getIconWidth();
        int newSize = getSize().width - 2 * contentPanelSizeDelta;
        Dimension newPanelSize = new Dimension(newSize, newSize);
        boolean hasOverflow = false;
        for (CollapsiblePanel panel : collectItems(this)) {
            if(panel.fitsWithin(newPanelSize)) hasOverflow = true;
        }
        return hasOverflow;
    }
    
    /* (non-Javadoc)
     * @see java.awt.Component#setVisible(boolean)
     */
    @Override
    public void setVisible(boolean aFlag) {
        // Captured before the change so the transition can be detected.
        boolean wasVisible = isVisible();
        super.setVisible( aFlag );
        updateVisibility(aFlag, wasVisible);
    }

    private void updateVisibility(boolean aFlag, boolean wasVisible) {
        // Acts only when a hidden panel becomes visible.
        if ((aFlag) && wasVisible != aFlag) {
            try {
                SwingTool.runOnEdt(new Runnable() {
                    @Override
                    public void run() {
                        checkOverflow();
                        
                        invalidate();
                        validate();
                        repaint();
                        
                        // recollapse all panels whose width differs from this panel's width
                        for (CollapsiblePanel panel : collectItems(FunctionPanel.this)) {
                            // Collapsing and re-expanding forces a relayout of items whose width
                            // differs, keeping their expansion state.
                            if (panel.getSize().width != FunctionPanel.this.getSize().width) {
                                boolean wasExpanded = panel.isContentVisible();
                                panel.collapse();
                                if (wasExpanded) panel.expand();
                            }
                        }
                    }
                });
            } catch (InvocationTargetException e) {
                logger.error("updateVisibility" + failedSuffix + e.getCause(), e.getCause());
            } catch (InterruptedException e) {
                logger.error("updateVisibility" + failedSuffix + e, e);
                Thread.currentThread().interrupt();
            }
        }
    }
}
