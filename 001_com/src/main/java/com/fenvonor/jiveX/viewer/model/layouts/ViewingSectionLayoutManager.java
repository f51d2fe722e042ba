/*
 * Keeps a registry of layouts keyed by command name, with a key list holding insertion order, plus
 * the current layout, a pending layout and a LayoutHistory. Layouts arrive through loadLayouts or
 * loadDefaultLayouts, which parse configuration with LayoutConfigParser and then run clearLayouts,
 * setLayouts and applyLayouts in that order, so shortcuts are assigned over the complete,
 * deduplicated list. The getInstance singleton is the object wired to the event registry, and its
 * LayoutEventListener updates currentLayout and the history from events. The optional image viewer
 * panel supplies the general panel tab and viewport data; without it those lookups give null or 0.
 */
package com.fenvonor.jiveX.viewer.model.layouts;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanelManager;
import com.fenvonor.jiveX.viewer.components.function.generalpaneltab.matrixpanel.MatrixPanel;
import com.fenvonor.jiveX.viewer.components.imagegrid.ScrollableViewingSection;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.matrixselection.model.MatrixCommandNames;
import com.fenvonor.jiveX.viewer.events.GeneralPanelEvent;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.FileAccess;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds a list of registered {@link Layout} and the current layout.
 *
 */
public class ViewingSectionLayoutManager {
    private static final Logger log = LoggerFactory.getInstance("com.fenvonor.jiveX.viewer.model.layouts");

    /**
     * Created on the first getInstance call; the loading methods always act on this instance, even
     * when called on another object.
     */
    private static ViewingSectionLayoutManager instance = null;

    /**
     * the layouts identified by keys
     */
    private Map<String, Layout> layoutsByKey = new HashMap<String, Layout>();

    /**
     * the list of layout keys
     */
    private List<String> layoutKeys = new ArrayList<String>();

    /**
     * the listener management, here, if a layout list changes
     * to signal to components interested in the layoutlist.
     */
    private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    /**
     * keep track of the current layout
     */
    Layout currentLayout = null;

    /**
     * helping to remember planned from current layout.
     */
    private Layout pendingLayout;

    /**
     * May stay null; getGeneralPanelTab, getLayoutLimit and getViewerContext check for that before
     * use.
     */
    private ImageViewerPanel viewerComponent;

    /**
     * Holds a reference back to this manager; setCurrentLayout and the listener add to it, and
     * getSectionLayout and getSectionFallbackLayout read from it.
     */
    private LayoutHistory layoutModel = new LayoutHistory(this);

    public void setImageViewer(ImageViewerPanel viewHolderComponent) {
        this.viewerComponent = viewHolderComponent;
    }

    /**
     * Current layout setting from outside, only
     * @param layout Layout
     */
    public void setCurrentLayout(Layout layout) {
        currentLayout = layout;
        // Unlike the listener, which only sets the field, this path also records the layout in the
        // history.
        getLayoutModel().addLayout(currentLayout);
    }

    public Layout getPendingLayout() {
        return pendingLayout;
    }

    public void setPendingLayout(Layout pendingLayout) {
        this.pendingLayout = pendingLayout;
    }

    public Layout getCurrentLayout() {
        return currentLayout;
    }

    public String getCurrentLayoutKey() {
        return MatrixCommandNames.toCommandName(currentLayout);
    }

    /**
     * @return the instance.
     */
    public static ViewingSectionLayoutManager getInstance() {
        if (instance == null) {
            instance = new ViewingSectionLayoutManager();
            // The listener checks for both layout events and viewer-bean reset events, so it is
            // registered for both groups.
            EventRegistry.register(RVEventGroup.General, instance.layoutListener);
            EventRegistry.register(RVEventGroup.ViewerBean, instance.layoutListener);
        }
        return instance;
    }

    /**
     * Return all layouts.
     * @return the layouts in key order
     */
    public List<Layout> getLayouts() {
        List<Layout> result = new ArrayList<Layout>();
        // Walking the key list rather than the map keeps registration order; the list is new but
        // holds the registered Layout objects themselves.
        for (String key : getKeyList()) {
            result.add(getLayoutMap().get(key));
        }
        return result;
    }

    public Layout getLayout(String str) {
        return getLayoutMap().get(str);
    }

    public void addLayout(Layout layout) {
        // Layouts that map to the same command name count as duplicates, and the first one
        // registered is kept.
        String key = MatrixCommandNames.toCommandName(layout);
        // add layout if not exists
        if (!getLayoutMap().containsKey(key)) {
            getLayoutMap().put(key, layout);
            getKeyList().add(key);
            // Fires only when a layout was actually added, with null as old value; setLayouts
            // fires nothing here and dispatches a GeneralPanelEvent instead.
            changeSupport.firePropertyChange("LAYOUT_LIST_CHANGED", null, layout);
        }
    }

    public void removeLayout(Layout layout) {
        String key = MatrixCommandNames.toCommandName(layout);
        // Leaves panel buttons, history and listeners untouched; nothing is fired.
        getLayoutMap().remove(key);
        getKeyList().remove(key);
    }

    public void clearLayouts() {
        if (log.debugIsEnabled()) {
            log.debug("Layouts cleared.");
        }
        // Buttons are removed by key before the key list is cleared; clearing first would leave
        // the buttons behind.
        for (String name : getKeyList()) {
            if (getGeneralPanelTab()!=null) {
                getGeneralPanelTab().removeLayoutButton(name);
            }
        }
        getLayoutMap().clear();
        getKeyList().clear();
        // Also empties the history, whereas a viewing-section reset event clears the history
        // alone.
        getLayoutModel().clear();
    }

    private MatrixPanel getGeneralPanelTab() {
        if (viewerComponent!=null) {
            FunctionPanelManager manager = viewerComponent.getViewContext().getViewerFunctions();
            if ( manager!=null ) {
                return manager.getGeneralTabSet();
            }
        }
        return null;
    }

    /**
     * Add new layouts to collection.
     */
    public void setLayouts(List<Layout> layouts) {
        if (log.debugIsEnabled()) {
            for (Layout layout : layouts) {
                log.debug("Adding layout -> " + layout);
            }
        }
        for (Layout layout : layouts) {
            String key = MatrixCommandNames.toCommandName(layout);
            // Duplicates within the incoming list, or of keys already registered, are skipped
            // without a log entry, keeping the first.
            if (!getLayoutMap().containsKey(key)) {
                getLayoutMap().put(key, layout);
                getKeyList().add(key);
            }
        }
        // One dispatch for the whole list rather than one per layout.
        EventRegistry.dispatch( new GeneralPanelEvent(GeneralPanelEvent.GeneralPanelEventType.LAYOUT_LIST_SET) );
    }

    public void applyLayouts() {
        // The parser sets shortcuts on the registered Layout objects, and key order decides the
        // outcome: if two layouts both declare "A", the first keeps A, the second is marked
        // shortcut_invalid, skipped by free assignment, and finally reset to shortcut_none.
        LayoutConfigParser.assignShortcuts(getLayouts());
    }

    /**
     * Returns a list of all internal layout key strings.
     * @return the layout keys
     */
    public List<String> getLayoutKeys() {
        // Returns the live internal list, so changes by a caller alter the registry order.
        return getKeyList();
    }

    public ConfigurationElement createConfiguration() {
        ConfigurationElement layoutList = new ConfigurationElement("LayoutList");

        for (String key : getKeyList()) {
            Layout layout = getLayoutMap().get(key);
            layoutList.addChild(layout.createXML());
        }
        return layoutList;
    }

    public Layout getDefaultLayout() {
        // Looks up the 1x1 layout by key so the caller gets the registered instance if there is
        // one, otherwise a new unregistered layout.
        ColumnLayout defaultLayout = new ColumnLayout(1, 1);
        Layout registered = getLayout(MatrixCommandNames.toCommandName(defaultLayout));
        if (registered != null) {
            return registered;
        }
        return defaultLayout;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public boolean hasLayouts() {
        boolean condition = (getLayoutMap().size()!=0);
        return condition;
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    public int getLayoutLimit() {
        if (viewerComponent!=null) {
            // Limit is the viewport count of the active thumbnail's layout model.
            return viewerComponent.getActiveThumbnail().getLayoutModel().getViewportCount();
        }
        return 0;
    }

    public ScrollableViewingSection getViewerContext() {
        if (viewerComponent!=null) {
            return viewerComponent.getActiveThumbnail();
        }
        return null;
    }

    public void loadLayouts(ConfigurationElement element) {

        // A null or childless element skips parsing and keeps whatever is already registered.
        if (element!=null && element.getChildCount()>0 ) {
            // load layouts from configuration

            // parse layouts to layout instances (order is important!)
            List<Layout> layouts = LayoutConfigParser.parse(element);
            // Clearing first drops layouts absent from the new configuration, along with their
            // panel buttons and the history.
            getInstance().clearLayouts();
            // register the layouts
            getInstance().setLayouts(layouts);
            // assign hotkeys to layouts
            getInstance().applyLayouts();
        }

        // Falls back to the bundled defaults only when nothing is registered, for example when
        // every configured layout was invalid.
        if (!getInstance().hasLayouts()) {
            try {
                loadDefaultLayouts();
            } catch(IOException ioe) {
                log.error("Can't read default layout configuration from file.",ioe);
            }
        } else {
            // Re-registers the current layouts through the same clear, set and apply sequence,
            // which reassigns shortcuts and dispatches LAYOUT_LIST_SET again.
            List<Layout> layoutList = getInstance().getLayouts();
            layoutList = new ArrayList<Layout>(layoutList);
            getInstance().clearLayouts();
            // register the layouts
            getInstance().setLayouts(layoutList);
            // assign hotkeys to layouts
            getInstance().applyLayouts();
        }
    }

    /**
     * Adds the layout unless a layout with the same cells is already registered.
     * @param layout the layout to add
     */
    public void addLayoutIfMissing(final Layout layout) {
        // check if a layout with the same cells was already added
        boolean layoutMissing = true;
        // Compares cells, not command-name keys, so any registered layout with equal cells counts
        // as present.
        List<Layout> layouts = getInstance().getLayouts();
        for (Layout aktLayout : layouts) {
            if ( aktLayout.getCells().equals(layout.getCells()) ) {
                layoutMissing = false;
                break;
            }
        }
        if ( layoutMissing ) {
            // addLayout still skips the layout if its key is already registered, but the button
            // and event below follow regardless.
            getInstance().addLayout(layout);
            if (getGeneralPanelTab()!=null) {
                getGeneralPanelTab().addLayoutButton(layout, false);
            }
            EventRegistry.dispatch( new GeneralPanelEvent(GeneralPanelEvent.GeneralPanelEventType.LAYOUT_LIST_SET) );
        }
    }

    public void loadDefaultLayouts() throws IOException {
        InputStream inStr = ViewingSectionLayoutManager.class.getClassLoader()
                .getResourceAsStream("com/fenvonor/jiveX/viewer/model/layouts/resources/layoutList.xml");
        if (inStr != null) {
            byte[] buf = FileAccess.getByteArray(inStr);
            // The resource bytes are decoded with the platform default charset.
            String xml = new String(buf);
            try {
                if (log.debugIsEnabled()) {
                    log.debug("Creating default layouts...");
                }
                // The bundled defaults go through the same parse, clear, set and apply steps as a
                // supplied configuration.
                List<Layout> layouts = LayoutConfigParser.parse(RootElement.parseXMLString(xml));
                // deleting old layouts
                getInstance().clearLayouts();
                // registering the layouts
                getInstance().setLayouts(layouts);
                // assigning shortcuts to layouts
                getInstance().applyLayouts();

                // setting the default layout (2x2)
                ColumnLayout defaultLayout = new ColumnLayout(2,2);

                // The 2x2 layout is announced through the registry rather than assigned here; the
                // listener takes it as current only if its type is null or REGULAR_MODE.
                com.fenvonor.jiveX.viewer.components.layoutevent.LayoutEvent layoutEvent =
                        new com.fenvonor.jiveX.viewer.components.layoutevent.LayoutEvent( defaultLayout );
                EventRegistry.dispatch(layoutEvent);
            } catch(ConfigurationException ce) {
                log.error("Unable to parse LayoutConfigurationFile...",ce);
            } finally {
                // Runs whether parsing succeeded or raised ConfigurationException.
                inStr.close();
            }
        } else {
            // A missing resource is only logged, leaving no layouts registered.
            log.error("LayoutConfiguration file missing under: com/fenvonor/jiveX/viewer/model/layouts/resources/layoutList.xml");
        }
    }

    public Layout getSectionLayout() {
        // Both section lookups delegate to the history, so their results depend on what has been
        // recorded there.
        return getLayoutModel().next();
    }

    public Layout getSectionFallbackLayout() {
        return getLayoutModel().previous();
    }

    List<String> getKeyList() {
        return layoutKeys;
    }

    void setKeyList(List<String> keyList) {
        // Key list and map must hold the same keys; a key without a map entry makes getLayouts
        // return null for it.
        this.layoutKeys = keyList;
    }

    public Map<String, Layout> getLayoutMap() {
        return layoutsByKey;
    }

    public void setLayoutMap(Map<String, Layout> layoutMap) {
        this.layoutsByKey = layoutMap;
    }

    /**
     * Created with this manager during construction, so it exists before getInstance registers it.
     */
    protected NamedPropertyListener layoutListener = new LayoutEventListener(this);

    public LayoutHistory getLayoutModel() {
        return layoutModel;
    }

    /**
     * The listener calls getLayoutModel on each event, so a replaced history takes effect at once.
     */
    public void setLayoutModel(LayoutHistory layoutModel) {
        this.layoutModel = layoutModel;
    }

}
