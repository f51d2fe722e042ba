package com.fenvonor.jiveX.viewer.components.contextmenu;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.ActionEntries;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.ContextMenuItemState;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.SortedStringMap;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model.BlankPanel;
import com.fenvonor.jiveX.viewer.components.contextmenu.favoritebar.ContextMenuToggle;
import com.fenvonor.jiveX.viewer.components.contextmenu.favoritebar.ContextMenuWatcher;
import com.fenvonor.jiveX.viewer.components.contextmenu.favoritebar.FavoriteBar;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.swing.JTable;

/**
 * Singleton, der das Showen bzw. das Rebuilding des Contextmenus übernimmt
 * (User Defined Listeneinträge und übrige Bereiche)
 *
 */
public class ContextMenuController {

	/**
	 * Shared instance that all callers, including the inner MenuResizeListener, reach through
	 * getInstance(); setInstance swaps it for every one of them.
	 */
	protected static ContextMenuController instance = new ContextMenuController();

	private boolean menuEnabled = true;
	private boolean savedMenuEnabled = true;
	private int lastIndex;

	/**
	 * value of menu state
	 */
	private int state = -1;

	/**
	 * Gibt an, ob das Menu bzw. das Overlay gezeigt werden soll
	 */
	private boolean contextMenuVisible = true;

	private MouseEvent lastMouseEvent;

	private ContextMenuItemState currentViewport;

	private Point mouseLocation;

	/**
	 * Standard Icon Größe des Contextmenus
	 */
	public static final Dimension ICON_SIZE = new Dimension(32, 32);

	private Monitor monitor;

	private boolean suppressed = false;

	private Point anchorLocation;

	/**
	 * Gibt an, ob der Dirty-Status gesetzt ist
	 */
	private boolean dirty = false;

	/**
	 * Das aktuelle Popupmenu
	 */
	private ViewerCommandMenu popupMenu;

	/**
	 * Konstruktor (private)
	 */
	private ContextMenuController() {
		// the menu's own commands (its modes, the show/hide toggle, the submenu names), which its items invoke
		ContextMenuActions.getInstance().registerActions();
	}

	/**
	 * Holt die Singleton-Instanz
	 */
	public static ContextMenuController getInstance() {
		return instance;
	}

	/**
	 * Ersetzt die Instanz
	 */
	public static void setInstance(final ContextMenuController instance) {
		ContextMenuController.instance = instance;
	}
	
	public void reset() {
		this.lastMouseEvent = null;
		this.currentViewport = null;
		this.popupMenu = null;
	}	

	MouseEvent getLastMouseEvent() {
		return lastMouseEvent;
	}

	ContextMenuItemState getCurrentViewport() {
		return currentViewport;
	}

	/**
	 * Baut das Menu neu auf mit den letzten Parametern
	 */
	public void refreshMenu() {
		if (lastMouseEvent != null) {
			showContextMenu(lastMouseEvent, currentViewport);
		}
	}

	/**
	 * Liefert die Skalierung des aktuellen Monitors
	 */
	public float getScaleFactor() {
		return getMonitor().getScalingFactor();
	}

	/**
	 * Zeigt das Contextmenu an
	 */
	public void showContextMenu(final MouseEvent mouseEvent, final ContextMenuItemState state) {
		// The monitor must be set first. Scaling and the space check further down read it.
		setMonitor(getMonitorAt(mouseEvent));
		// Save event in case of a menu rebuilding
		lastMouseEvent = mouseEvent;
		currentViewport = state;
		// The viewport learns the visibility before the popup is built from it.
		state.setEnabled(isContextMenuVisible());
		popupMenu = createPopupMenu(state);
		popupMenu.addComponentListener(new MenuResizeListener(popupMenu));
		ComponentNames.nameComponent(popupMenu, "contextMenu");
		ActionEntries actions;
		final ContextMenuRegistry registry = ContextMenuRegistry.getInstance();
		// The first matching branch wins. A hidden menu overrides the user-defined state, and that
		// overrides the viewport flags in the order shown.
		if (!isContextMenuVisible()) {
			actions = registry.getMenu(ContextMenuType.DICOM_INVISIBLE);
		} else if (isUserDefined()) {
			actions = registry.getMenu(ContextMenuType.DICOM_USER_DEFINED);
		} else if (state.isShowOverlay()) {
			actions = registry.getMenu(ContextMenuType.VRT);
		} else if (state.isUnavailable()) {
			actions = registry.getMenu(ContextMenuType.EMPTY_VIEWPORT);
		} else if (state.isReadOnly()) {
			actions = registry.getMenu(ContextMenuType.PRINT);
		} else if (state.isShowTags()) {
			actions = registry.getMenu(ContextMenuType.MPR);
		} else if (state.isShowGrid()) {
			actions = registry.getMenu(ContextMenuType.ECG);
		} else {
			actions = registry.getMenu(ContextMenuType.DICOM);
		}
		popupMenu.showMenu(mouseEvent, actions);
		popupMenu.setLocation(mouseEvent.getXOnScreen(), mouseEvent.getYOnScreen());
		setDirty(true);

		if (shouldShowOverlay()) {
			ContextMenuToggle.hide();
			createMenuShower().show(popupMenu);
		}

		if (isMenuEnabled() && !ContextMenuRegistry.getInstance().getFactory().isEmpty()) {
			openConfigurator(registry);
		}

		// Suppression is cleared only after openConfigurator has read it, so it affects just this
		// one showing.
		setSuppressed(false);
		if (!isContextMenuVisible()) {
			// A hidden menu is shrunk to 0x0. MenuResizeListener ignores that size, so no overlay
			// or rows are rebuilt for it.
			popupMenu.setPreferredSize(new Dimension(0, 0));
			popupMenu.pack();
		}
	}

	/**
	 * The overlay is shown when the favorite rows will be built (menu enabled and at least one
	 * factory entry) or when the menu itself is hidden. This same test is reused on resize, so
	 * both paths stay in step.
	 */
	private boolean shouldShowOverlay() {
		return ((isMenuEnabled() && !ContextMenuRegistry.getInstance().getFactory().isEmpty()) || !isContextMenuVisible());
	}

	protected ViewerCommandMenu createPopupMenu(final ContextMenuItemState state) {
		return new ViewerCommandMenu(state);
	}

	protected Monitor getMonitorAt(final MouseEvent mouseEvent) {
		return ScreenProperties.getMonitorAtScreenPosition(mouseEvent.getLocationOnScreen());
	}

	protected void openConfigurator(final ContextMenuRegistry registry) {
		if (isNotEnoughSpace() && !isSuppressed()) {
			// setState(1) must run before refreshMenu(). refreshMenu calls showContextMenu, which
			// comes back here; the state is then already 1, so the recursion stops after one
			// rebuild.
			if (getState() == 1) {
				// already in state, do nothing
			} else {
				setState(1);
				final ActionEntries actions = registry.getMenu(ContextMenuType.DICOM_USER_DEFINED);
				if (!actions.containsAction("CMD_CONTEXT_MENU_CONFIGURATOR_OPEN")) {
					actions.addAction("CMD_CONTEXT_MENU_CONFIGURATOR_OPEN");
				}
				refreshMenu();
			}
		}
		buildMenuRows(popupMenu);
	}

	/**
	 * Liefert true, wenn nicht genügend Raum für die volle Liste da ist
	 */
	public boolean isNotEnoughSpace() {
		// Space needed for two icon rows plus two 5-pixel margins. At scale 1.5 the icon is 48, so
		// this is 48 * 2 + 10 = 106 pixels. The check is true when the monitor height minus the
		// popup height is below that.
		final double height = getIconDimension().getHeight() * 2. + 5. + 5.;
		return height > getMonitor().getHeight() - getPopupMenu().getHeight();
	}

	public void setSuppressed(final boolean suppressed) {
		this.suppressed = suppressed;
	}

	/**
	 * Baut die Menuzeilen um das Popupmenu auf
	 */
	protected void buildMenuRows(final ViewerContextMenu popupMenu) {
		final Map<Integer, SortedStringMap> map = groupMenuItemsByPrefix();
		// Row numbers come from the first digit of each entry and must be 1 to 8. Any other digit
		// indexes outside this array.
		final boolean used[] = new boolean[8];
		for (final Integer index : map.keySet()) {
			used[index.intValue() - 1] = true;
		}
		final int checkCount = 0;
		boolean condition;
		Set<Integer> keys;
		keys = map.keySet();
		// Recording the anchor here lets MenuResizeListener skip a rebuild while the mouse stays
		// where it was.
		setAnchorLocation(getMouseLocation());
		// Existing bars are disposed before new ones are created, so each call shows only one set
		// of rows.
		FavoriteBar.disposeAll();
		final ContextMenuWatcher watcher = new ContextMenuWatcher();
		FavoriteBar.setScreenListener(watcher);
		Toolkit.getDefaultToolkit().addAWTEventListener(watcher, AWTEvent.MOUSE_EVENT_MASK | AWTEvent.WINDOW_FOCUS_EVENT_MASK);
		FavoriteBar.adjustPosition(popupMenu, ScreenProperties::getMonitorAtScreenPosition);
		// Rows are placed clockwise. Rows 1 and 2 get false, 3 and 4 get true, and above that odd
		// rows get false and even rows get true (5 false, 6 true, 7 false, 8 true).
		for (final Integer row : keys) {
			// clocwise
			if (row == 1 || row == 2) {
				condition = false;
			} else if (row == 3 || row == 4) {
				condition = true;
			} else {
				if ((row & 0x01) != 0) {
					condition = false;
				} else {
					condition = true;
				}
			}
			final SortedStringMap items = map.get(row);
			final FavoriteBar comp = new FavoriteBar(row, items, condition ? FavoriteBar.MODE_VERTICAL : FavoriteBar.MODE_HORIZONTAL, used);
			comp.show(popupMenu);
		}
	}

	/**
	 * Liefert die Menu Items gruppiert nach dem Präfix ihres Eintrags
	 */
	private Map<Integer, SortedStringMap> groupMenuItemsByPrefix() {
		final SortedStringMap factory = ContextMenuRegistry.getInstance().getFactory();
		final Map<Integer, SortedStringMap> prefixMap = new HashMap<>();
		for (final String userObjectName : factory.getEntries().keySet()) {
			final String entry = factory.getEntry(userObjectName);
			// Only the first character of the entry is the row key, so "12..." groups under row 1.
			// A non-digit first character throws NumberFormatException, and an empty entry throws
			// StringIndexOutOfBoundsException.
			final Integer key = Integer.valueOf(entry.substring(0, 1));
			SortedStringMap elm = prefixMap.get(key);
			if (elm == null) {
				elm = new SortedStringMap();
			}
			elm.putEntry(userObjectName, entry);
			prefixMap.put(key, elm);
		}
		return prefixMap;
	}

	/**
	 * Liefert true, wenn das ContextMenu enabled ist
	 */
	public boolean isMenuEnabled() {
		return menuEnabled;
	}

	/**
	 * Setzt das ContextMenu enabled
	 */
	public void setMenuEnabled(final boolean enabled) {
		this.menuEnabled = enabled;
	}

	/**
	 * Liefert den zuletzt gesetzten Index
	 */
	public int getLastIndex() {
		return this.lastIndex;
	}

	/**
	 * Setzt den Index
	 */
	public void setLastIndex(final int index) {
		this.lastIndex = index;
	}

	public void saveMenuEnabled() {
		savedMenuEnabled = menuEnabled;
	}

	public boolean isSavedEnabled() {
		return savedMenuEnabled;
	}

	public void restoreMenuEnabled() {
		menuEnabled = savedMenuEnabled;
	}

	/**
	 * Liefert den String mit dem Stand des Menu States
	 */
	public String getStateName() {
		String text;
		switch (this.state) {
		case 0:
			text = "MAXIMIZED";
			break;
		case 1:
			text = "USER_DEFINED";
			break;
		default:
			text = "";
			break;
		}
		return text;
	}

	public boolean isUserDefined() {
		return this.state == 1;
	}

	/**
	 * Setzt den Menu State und aktualisiert die Selektion der Actions
	 */
	public void setState(final int state) {
		// Nothing happens when the state is unchanged. Otherwise the maximized action is selected
		// for every state except 1, including the initial -1.
		if (getState() != state) {
			this.state = state;
			final ResourceActionRegistry actions = getContextMenuResources();
			if (actions.hasAction("CMD_CONTEXTMENUMAXIMIZED")) {
				final BaseAction action = actions.getAction("CMD_CONTEXTMENUMAXIMIZED");
				action.setSelected(!isUserDefined());
			}
			if (actions.hasAction("CMD_CONTEXTMENUUSERDEFINED")) {
				final BaseAction action = actions.getAction("CMD_CONTEXTMENUUSERDEFINED");
				action.setSelected(isUserDefined());
			}
		}
	}

	/**
	 * Liefert die Actions fuer das Contextmenu
	 */
	protected ResourceActionRegistry getContextMenuResources() {
		return ResourceManager.getRegistry(ResourcePath.VB_CONTEXT_MENU);
	}

	public boolean isContextMenuVisible() {
		return contextMenuVisible;
	}

	/**
	 * Update the visible state of the ContextMenu
	 */
	public void setContextMenuVisible(final boolean contextMenuVisible) {
		this.contextMenuVisible = contextMenuVisible;
		// to reflect the state of the menu in the menu bar set the selection of the action used for hiding
		// the menu
		final ResourceActionRegistry actions = getContextMenuResources();
		if (actions.hasAction("CMD_HIDESHOWCONTEXTMENU")) {
			final BaseAction action = actions.getAction("CMD_HIDESHOWCONTEXTMENU");
			action.setSelected(isContextMenuVisible());
		}
	}

	/**
	 * Liefert den State des Contextmenu
	 */
	public int getState() {
		return this.state;
	}

	public void adjustRowHeights(final JTable table) {
		try {
			for (int i = 0; i < table.getRowCount(); ++i) {
				int rowHeight = table.getRowHeight();
				for (int j = 0; j < table.getColumnCount(); ++j) {
					final Component comp = table.prepareRenderer(table.getCellRenderer(i, j), i, j);
					if (comp instanceof BlankPanel) {
						// A BlankPanel in a row replaces the height with a fixed 7 scaled and
						// rounded up, for example 7 * 1.5 = 10.5 becomes 11.
						rowHeight = (int) Math.ceil(7f * ContextMenuController.getInstance().getScaleFactor());
					} else {
						rowHeight = Math.max(rowHeight, comp.getPreferredSize().height + 2);
					}
				}
				table.setRowHeight(i, rowHeight);
			}
		} catch (final ClassCastException e) {
			// Fehler werden ignoriert
		}
	}

	/**
	 * Liefert zurueck, ob das Menu Dirty ist
	 */
	public boolean isDirty() {
		return dirty;
	}

	/**
	 * Setzt den Dirty-Status
	 */
	public void setDirty(final boolean dirty) {
		this.dirty = dirty;
	}

	/**
	 * Liefert das Popupmenu zurueck
	 */
	public ViewerCommandMenu getPopupMenu() {
		return popupMenu;
	}

	/**
	 * Liefert die aktuelle Dimension eines Icons unter Beruecksichtigung der
	 * Skalierung
	 */
	public Dimension getIconDimension() {
		// The product is truncated to int, for example 32 * 1.25 = 40 and 32 * 1.3 = 41.6 becomes
		// 41.
		final int width = (int) (ICON_SIZE.getWidth() * getScaleFactor());
		final int height = (int) (ICON_SIZE.getHeight() * getScaleFactor());
		return new Dimension(width, height);
	}

	/**
	 * Holt die aktuelle Mausposition
	 */
	public Point getMouseLocation() {
		return mouseLocation;
	}

	/**
	 * Setzt die aktuelle Mausposition
	 */
	public void setMouseLocation(final Point point) {
		this.mouseLocation = point;
	}

	public Monitor getCurrentMonitor() {
		return getMonitor();
	}

	/**
	 * Setzt den aktuellen Monitor
	 */
	public void setMonitor(final Monitor monitor) {
		this.monitor = monitor;
	}

	public Monitor getMonitor() {
		return this.monitor;
	}

	/**
	 * Liefert den Suppressed-Status
	 */
	public boolean isSuppressed() {
		return suppressed;
	}

	protected Point getAnchorLocation() {
		return anchorLocation;
	}

	protected void setAnchorLocation(final Point anchorLocation) {
		this.anchorLocation = anchorLocation;
	}

	protected ContextMenuToggle createMenuShower() {
		return new ContextMenuToggle();
	}

	class MenuResizeListener extends ComponentAdapter {
		ViewerCommandMenu menu;

		public MenuResizeListener(final ViewerCommandMenu comp) {
			this.menu = comp;
		}

		@Override
		public void componentResized(final ComponentEvent event) {
			final Dimension dim = event.getComponent().getPreferredSize();
			// The 0x0 size set for a hidden menu stops here.
			if (!(dim.getHeight() > 0 && dim.getWidth() > 0)) {
				return;
			}
			if (shouldShowOverlay()) {
				createMenuShower().show(menu);
			}
			// Objects.equals treats two null points as equal, so no rows are rebuilt before any
			// mouse location is set.
			final boolean cond = Objects.equals(ContextMenuController.getInstance().getMouseLocation(), ContextMenuController.getInstance().getAnchorLocation());
			if (isMenuEnabled() && !cond) {
				ContextMenuController.getInstance().buildMenuRows(menu);
			}
		}
	}

}
