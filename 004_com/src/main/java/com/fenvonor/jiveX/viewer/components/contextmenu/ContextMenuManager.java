/*
 * Shared, replaceable singleton that opens the context menu for a target at a mouse event. It
 * records the monitor, event and target, and builds a fresh populator window. It then picks a menu
 * definition from the registry through a fixed priority chain. When enabled and a menu factory is
 * configured, it arranges extra menu windows grouped by a leading digit. Window state is -1
 * (none), 0 (maximized) or 1 (user defined). It and the visible flag are mirrored into toggle
 * actions of the context menu registry. refresh replays the last show, and reset clears what
 * refresh needs.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.CommandMap;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.ContextMenuState;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.MenuActionList;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model.ConfiguratorPanel;
import com.fenvonor.jiveX.viewer.components.contextmenu.windows.MultiMenuWindow;
import com.fenvonor.jiveX.viewer.components.contextmenu.windows.SingleMenuWindow;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.util.resource.ResourceKey;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.JTable;

/**
 * Context menu manager.
 */
public class ContextMenuManager {

    //**********************************************************************************************
    // STATIC FIELDS
    //**********************************************************************************************
    protected static ContextMenuManager instance = new ContextMenuManager();
    //**********************************************************************************************
    // CLASS FIELDS
    //**********************************************************************************************
    private boolean enabled = true;
    /**
     * Snapshot of enabled taken by saveEnabled and put back by restoreEnabled; starts true, like
     * enabled.
     */
    private boolean savedEnabled = true;
    private int mode;
    /**
     * -1 means no state has been chosen yet; getWindowStateName returns an empty string for it.
     */
    private int windowState = -1;
    /**
     * When false, show uses the invisible menu definition and shrinks the popup to 0x0.
     */
    private boolean visible = true;
    /**
     * Last event and target passed to show; refresh replays them, and reset clears them so refresh
     * does nothing.
     */
    private MouseEvent mouseEvent;
    private ContextMenuState target;
    private Point position;

    //**********************************************************************************************
    // CONSTANTS
    //**********************************************************************************************
    public final static Dimension iconSize = new Dimension(32, 32);

    //**********************************************************************************************
    // INSTANCE FIELDS
    //**********************************************************************************************
    private Monitor monitor;
    private boolean opened = false;
    /**
     * Position recorded at the last buildMenu; ResizeListener rebuilds the group windows only when
     * the current position differs from it.
     */
    private Point lastPosition;
    /**
     * Set to true at the end of every show's menu display.
     */
    private boolean forced = false;

    //**********************************************************************************************
    // PRIVATE INSTANCE FIELDS
    //**********************************************************************************************
    private ContextMenuPopulator popup;

    //**********************************************************************************************
    // INSTANCE METHODS
    //**********************************************************************************************

    private ContextMenuManager() {
    }

    public static ContextMenuManager getInstance() {
        return instance;
    }

    /**
     * Static callers such as ResizeListener and adjustRowHeights go through getInstance, so a
     * replacement installed here also receives their calls.
     */
    public static void setInstance(final ContextMenuManager instance) {
        ContextMenuManager.instance = instance;
    }

    /**
     * The popup reference is dropped too, so getPopup returns null until the next show.
     */
    public void reset() {
        mouseEvent = null;
        target = null;
        popup = null;
    }

    MouseEvent getMouseEvent() {
        return mouseEvent;
    }

    ContextMenuState getTarget() {
        return target;
    }

    public void refresh() {
        if (mouseEvent != null) {
            show(mouseEvent, target);
        }
    }

    /**
     * Depends on the monitor, which only show or setMonitor assign, so call it after one of them.
     */
    public float getScalingFactor2() {
        return getMonitor().getScalingFactor();
    }

    /**
     * Shows a context menu for the specified target near the specified mouse event. Use the
     * ContextMenuRegistry to define menus for different targets.
     *
     * @param mouseEvent source event for menu location
     * @param target     target object for this menu
     */
    public void show(final MouseEvent mouseEvent, final ContextMenuState target) {
        // The monitor must be set first, because icon scaling and the height check in
        // openConfigurator both read it.
        setMonitor(findMonitor(mouseEvent));
        this.mouseEvent = mouseEvent;
        this.target = target;
        popup = createWindow(target);
        // Each show creates a new populator and attaches its own resize listener to it.
        popup.addComponentListener(new ResizeListener(popup));
        ContextMenuRegistry cmr = ContextMenuRegistry.getInstance();
        MenuActionList menuActions = null;
        // The first matching case wins: hidden, then user-defined window state, sync, empty state,
        // main, linked, compact, and otherwise plain DICOM. For example, a target that is both
        // sync-enabled and linked gets the VRT menu.
        if (!isVisible())
            menuActions = cmr.getMenu(ContextMenuType.DICOM_INVISIBLE);
        else if (isUserDefined())
            menuActions = cmr.getMenu(ContextMenuType.DICOM_USER_DEFINED);
        else if (target.isSyncEnabled())
            menuActions = cmr.getMenu(ContextMenuType.VRT);
        else if (target.hasNoState())
            menuActions = cmr.getMenu(ContextMenuType.EMPTY_VIEWPORT);
        else if (target.isMain())
            menuActions = cmr.getMenu(ContextMenuType.PRINT);
        else if (target.isLinked())
            menuActions = cmr.getMenu(ContextMenuType.MPR);
        else if(target.isCompact())
            menuActions = cmr.getMenu(ContextMenuType.ECG);
        else
            menuActions = cmr.getMenu(ContextMenuType.DICOM);
        // The cast selects the public showMenuFor(MouseEvent, Object) overload, which takes the
        // menu definition as a plain object.
        popup.showMenuFor(mouseEvent, (Object) menuActions);
        setForced(true);
        // Group windows are only arranged when the manager is enabled and the registry's menu
        // factory has entries.
        if (isEnabled()) {
            if (!ContextMenuRegistry.getInstance().getMenuFactory().isEmpty())
                openConfigurator(cmr);
        }
        // Clears the opened flag after each show.
        setOpened(false);
        // A hidden menu is still built and shown, but packed at zero size; ResizeListener ignores
        // zero sizes.
        if (!isVisible()) {
            popup.setPreferredSize(new Dimension(0, 0));
            popup.pack();
        }
    }

    protected ContextMenuPopulator createWindow(final ContextMenuState target) {
        return new ContextMenuPopulator(target);
    }

    //**********************************************************************************************
    // INTERNAL METHODS
    //**********************************************************************************************
    protected Monitor findMonitor(final MouseEvent mouseEvent) {
        // Picks the monitor containing the event's on-screen location, so icon scaling follows the
        // screen the click happened on.
        return ScreenProperties.getMonitorAtScreenPosition(mouseEvent.getLocationOnScreen());
    }

    protected void openConfigurator(ContextMenuRegistry cmr) {
        // When the popup leaves too little room, this switches once to the user-defined state and
        // makes sure the configurator command is in that menu. It then re-shows, and the nested
        // show now takes the user-defined branch. Because the state is already 1, this block does
        // not run again, which ends the recursion.
        if (isTooTall() && !isOpened() && getWindowState() != 1) {
            setWindowState(1);
            MenuActionList userDefinedMenu = cmr.getMenu(ContextMenuType.DICOM_USER_DEFINED);
            if (!userDefinedMenu.contains("CMD_CONTEXT_MENU_CONFIGURATOR_OPEN"))
                userDefinedMenu.addCommand("CMD_CONTEXT_MENU_CONFIGURATOR_OPEN");
            refresh();
        }
        // Runs on the current popup field, which after a refresh is the window created by the
        // nested show.
        buildMenu(popup);
    }

    public boolean isTooTall() {
        // Room for two scaled icon rows plus 10 pixels: at scale 1.5 the icons are 48 high, so the
        // size is 106. With a 1080-high monitor and a 1000-high popup, 80 < 106 and the menu
        // counts as too tall.
        final double size = 2 * this.getScaledIconSize().getHeight() + 10;
        return size > getMonitor().getHeight() - getPopup().getHeight();
    }


    public void setOpened(boolean opened) {
        this.opened = opened;
    }

    //**********************************************************************************************
    // INTERNAL METHODS
    //**********************************************************************************************

    protected void buildMenu(ViewportContextMenu menu) {
        Map<Integer, CommandMap> prefixToSortedCommands = groupByPrefix();
        // Group numbers index this four-slot array as number minus one, so they must lie between 1
        // and 4.
        boolean[] visited = new boolean[4];

        // marks which menu groups are present
        Set<Integer> keys = prefixToSortedCommands.keySet();
        for (int i : keys)
            visited[i - 1] = true;

        // Groups 1 and 2 go on side 0 and groups 3 and 4 on side 1; any other number keeps the
        // side of the previous group.
        int leftOrRight = 0;
        Set<Integer> grps = prefixToSortedCommands.keySet();
        SingleMenuWindow mc = new SingleMenuWindow();
        // The single window is shown before the position is recorded, and old group windows are
        // disposed before new ones are created, so only this build's windows get repositioned.
        mc.show(menu);
        setLastPosition(getPosition());
        MultiMenuWindow.disposeAll();
        for (Integer grp : grps) {
            if (grp == 1 || grp == 2)
                leftOrRight = 0;
            else if (grp == 3 || grp == 4)
                leftOrRight = 1;
            CommandMap sortedCommands = prefixToSortedCommands.get(grp);
            new MultiMenuWindow(grp, sortedCommands, leftOrRight, visited).show(menu);
        }
        // Repositioning receives a lookup from screen point to monitor, so each window can be
        // fitted to the screen it lands on.
        MultiMenuWindow.repositionAll(menu, ScreenProperties::getMonitorAtScreenPosition);
    }

    /**
     * The first character of each command's menu item key is its group number; a key such as
     * "3..." puts the command in group 3, and a non-digit first character throws
     * NumberFormatException. Commands are visited in the factory's sorted order.
     */
    private Map<Integer, CommandMap> groupByPrefix() {
        final CommandMap sorted = ContextMenuRegistry.getInstance().getMenuFactory();
        Map<Integer, CommandMap> grouped = new HashMap<>();
        for (String command : sorted.getSortedValues().keySet()) {
            String keyString = sorted.createMenuItem(command);
            Integer grp = Integer.valueOf(keyString.substring(0, 1));
            CommandMap commands = grouped.get(grp);
            if (commands == null)
                commands = new CommandMap();
            commands.put(command, keyString);
            grouped.put(grp, commands);
        }
        return grouped;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void saveEnabled() {
        savedEnabled = enabled;
    }

    public boolean wasEnabled() {
        return savedEnabled;
    }

    /**
     * Without an earlier saveEnabled, this restores the initial true.
     */
    public void restoreEnabled() {
        enabled = savedEnabled;
    }

    /**
     * Only states 0 and 1 have names; -1 and any other value give an empty string.
     */
    public String getWindowStateName() {
        switch (windowState) {
            case 0:
                return "MAXIMIZED";
            case 1:
                return "USER_DEFINED";
        }
        return "";
    }

    public boolean isUserDefined() {
        return windowState == 1;
    }

    public void setWindowState(int windowState) {
        // Unchanged states are ignored. On a change, the maximized toggle is selected exactly when
        // the new state is not user-defined, and the user-defined toggle exactly when it is; each
        // is updated only if that action is registered.
        if (getWindowState() != windowState) {
            this.windowState = windowState;
            final ResourceActionRegistry resources = getResources();
            if (resources.hasAction("CMD_CONTEXTMENUMAXIMIZED")) {
                BaseAction action = resources.getAction("CMD_CONTEXTMENUMAXIMIZED");
                action.setSelected(!isUserDefined());
            }
            if (resources.hasAction("CMD_CONTEXTMENUUSERDEFINED")) {
                BaseAction action = resources.getAction("CMD_CONTEXTMENUUSERDEFINED");
                action.setSelected(isUserDefined());
            }

        }
    }

    protected ResourceActionRegistry getResources() {
        return ResourceManager.getRegistry(ResourceKey.VB_CONTEXT_MENU);
    }

    public boolean isVisible() {
        return this.visible;
    }

    /**
     * Stores the flag first so the toggle action, if registered, shows the new value.
     */
    public void setVisible(final boolean visible) {
        this.visible = visible;
        final ResourceActionRegistry resources = getResources();
        if (resources.hasAction("CMD_HIDESHOWCONTEXTMENU")) {
            BaseAction action = resources.getAction("CMD_HIDESHOWCONTEXTMENU");
            action.setSelected(isVisible());
        }
    }

    public int getWindowState() {
        return windowState;
    }

    /**
     * Adjusts the height of the given table's rows depending on the component-size contained
     * in the cells.
     *
     * @param table the table whose row's height will be adjusted
     */
    public void adjustRowHeights(final JTable table) {
        // Each row starts from the table's default height and takes the largest preferred height
        // plus 2: with default 16 and preferred heights 20 and 10, the result is 22. A
        // ConfiguratorPanel sets the height to ceil(7 * scale), e.g. 11 at 1.5, which
        // replaces the value. A ClassCastException stops the loop, and rows already done keep
        // their new heights.
        try {
            for (int row = 0; row < table.getRowCount(); row++) {
                int rowHeight = table.getRowHeight();
                for (int column = 0; column < table.getColumnCount(); column++) {
                    final Component comp = table
                            .prepareRenderer(table.getCellRenderer(row, column), row, column);
                    if (comp instanceof ConfiguratorPanel)
                        rowHeight = (int) Math.ceil(7 * getInstance().getScalingFactor2());
                    else
                        rowHeight = Math.max(rowHeight, comp.getPreferredSize().height + 2);
                }
                table.setRowHeight(row, rowHeight);
            }
        } catch (ClassCastException e) {
        }
    }

    /**
     * Rebuilds the menu windows when the populator is resized. Sizes with zero width or height,
     * such as a hidden popup packed to 0x0, are ignored. The single window is always re-shown, but
     * the group windows are rebuilt only when the position has moved since the last build.
     */
    class ResizeListener extends ComponentAdapter {
        ContextMenuPopulator popup;

        public ResizeListener(ContextMenuPopulator popup) {
            this.popup = popup;
        }

        @Override
        public void componentResized(final ComponentEvent evt) {
            final Dimension dim = evt.getComponent().getPreferredSize();
            if (dim.getHeight() > 0 && dim.getWidth() > 0) {
                SingleMenuWindow mc = newMenuWindow();
                mc.show(popup);
                if (!ContextMenuManager.getInstance().getPosition().equals(ContextMenuManager.getInstance().getLastPosition())) {
                    ContextMenuManager.getInstance().buildMenu(popup);
                }
            }
        }

        /**
         * Factory method, so the window created on resize can be replaced by overriding it.
         */
        protected SingleMenuWindow newMenuWindow() {
            return new SingleMenuWindow();
        }
    }

    public boolean isForced() {
        return forced;
    }

    public void setForced(boolean forced) {
        this.forced = forced;
    }

    public ContextMenuPopulator getPopup() {
        return popup;
    }

    /**
     * Both dimensions are truncated after scaling: at 1.3, 32 becomes 41.6 and then 41.
     */
    public Dimension getScaledIconSize() {
        final int width = (int) (iconSize.getWidth() * getScalingFactor2());
        final int height = (int) (iconSize.getHeight() * getScalingFactor2());
        return new Dimension(width, height);
    }

    public Point getPosition() {
        return position;
    }

    public void setPosition(Point position) {
        this.position = position;
    }

    public Monitor getCurrentMonitor() {
        return getMonitor();
    }

    public void setMonitor(Monitor monitor) {
        this.monitor = monitor;
    }

    public Monitor getMonitor() {
        return monitor;
    }

    public boolean isOpened() {
        return opened;
    }

    protected Point getLastPosition() {
        return lastPosition;
    }

    protected void setLastPosition(Point lastPosition) {
        this.lastPosition = lastPosition;
    }

}
