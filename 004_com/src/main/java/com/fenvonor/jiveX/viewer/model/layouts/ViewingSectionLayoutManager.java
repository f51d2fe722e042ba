package com.fenvonor.jiveX.viewer.model.layouts;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.viewer.ViewerApplication;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanelManager;
import com.fenvonor.jiveX.viewer.components.function.generalpaneltab.matrix.MatrixTab;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.layout.LayoutModeEvent;
import com.fenvonor.jiveX.viewer.components.matrixselection.model.LayoutCommands;
import com.fenvonor.jiveX.viewer.events.GeneralPanelEvent;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.FileAccess;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Singleton registry of the available layouts, keyed by the command name LayoutCommands derives
 * from each layout. layoutsByName and layoutNames are always updated together; layoutNames keeps
 * insertion order, which getLayouts and createConfigElement follow.
 */
public class ViewingSectionLayoutManager {

  private static final Logger LOG =
      LoggerFactory.getInstance("com.fenvonor.jiveX.viewer.model.layouts");

  private HashMap<String, Layout2> layoutsByName = new HashMap<String, Layout2>();
  private List<String> layoutNames = new ArrayList<String>();
  private static ViewingSectionLayoutManager instance;
  private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
  private Layout2 regularLayout = null;
  private Layout2 fullscreenLayout = null;

  private ImageViewerPanel viewer;

  /**
   * Sets the ImageViewerPanel instance.
   * 
   * @param viewer
   */
  public void setViewer(ImageViewerPanel viewer) {
    this.viewer = viewer;
  }

  public void setRegularLayout(Layout2 regularLayout) {
    this.regularLayout = regularLayout;
  }

  public Layout2 getFullscreenLayout() {
    return fullscreenLayout;
  }

  public void setFullscreenLayout(Layout2 fullscreenLayout) {
    this.fullscreenLayout = fullscreenLayout;
  }

  public Layout2 getRegularLayout() {
    return regularLayout;
  }

  public String getRegularLayoutName() {
    return LayoutCommands.commandName(regularLayout);
  }

  /**
   * Creates a singleton instance of this object.
   * 
   * @return the instance of this object
   */
  public static ViewingSectionLayoutManager getInstance() {
    // Created lazily on first call, without synchronization. The listener is registered only here,
    // so once per instance; field initializers have already run, so layoutListener is non-null at
    // this point.
    if (instance == null) {
      instance = new ViewingSectionLayoutManager();
      EventRegistry.register(RVEventGroup.General, instance.layoutListener);
    }
    return instance;
  }

  private NamedPropertyListener layoutListener = new NamedPropertyListener() {
    public void propertyChange(PropertyChangeEvent evt) {
      // Only LayoutModeEvent is handled; other events of the group are ignored. A null mode counts
      // as regular mode and replaces regularLayout.
      if (evt instanceof LayoutModeEvent) {
        LayoutModeEvent layoutModeEvent = (LayoutModeEvent) evt;
        if (layoutModeEvent.getType() == LayoutModeEvent.Mode.FULLSCREEN_MODE)
          fullscreenLayout = layoutModeEvent.getLayout();
        else if ((layoutModeEvent.getType() == null) || (layoutModeEvent.getType() == LayoutModeEvent.Mode.REGULAR_MODE)) {
          regularLayout = layoutModeEvent.getLayout();
        }

      }
    }

    public String getName() {
      return "ViewingSectionLayoutManager:layoutListener";
    }
  };

  /**
   * Returns a list of <code>Layout2</code> objects.
   * 
   * @return
   */
  public List<Layout2> getLayouts() {
    // Returns a new list in insertion order, so callers can modify it without touching the
    // registry.
    List<Layout2> layouts = new ArrayList<Layout2>();
    for (String name : layoutNames) {
      layouts.add(layoutsByName.get(name));
    }
    return layouts;
  }

  public Layout2 getLayout(String _sName) {
    return layoutsByName.get(_sName);
  }

  /**
   * Adds a layout to the list of available layouts.
   * 
   * @param layout
   */
  public void addLayout(Layout2 layout) {
    String layoutName = LayoutCommands.commandName(layout);
    // A layout whose command name is already registered is ignored, and no property change is
    // fired for it.
    if (!layoutsByName.containsKey(layoutName)) {
      layoutsByName.put(layoutName, layout);
      layoutNames.add(layoutName);
      propertyChangeSupport.firePropertyChange("LAYOUT_LIST_CHANGED", null, layout);
    }
  }

  /**
   * Removes a layout from the list of available layouts.
   * 
   * @param layout
   */
  public void removeLayout(Layout2 layout) {
    String layoutName = LayoutCommands.commandName(layout);
    // Fires no property change and leaves the general panel tab untouched.
    layoutsByName.remove(layoutName);
    layoutNames.remove(layoutName);
  }

  /**
   * Deletes all layouts from the global layout list.
   */
  public void clear() {
    if (LOG.debugIsEnabled())
      LOG.debug("Layouts cleared.");
    // Names are removed from the general panel tab before the collections are emptied, because
    // this loop iterates layoutNames. Without a viewer or function panel manager the tab is
    // skipped and only the collections are cleared.
    for (String layoutName : layoutNames) {
      if (getGeneralPanelTab() != null)
        getGeneralPanelTab().removeLayout(layoutName);
    }
    layoutsByName.clear();
    layoutNames.clear();
  }

  private MatrixTab getGeneralPanelTab() {
    // Returns null when no viewer is set or it has no function panel manager.
    if (viewer != null) {
      FunctionPanelManager functionPanelManager = viewer.getViewer().getFunctionPanelManager();
      if (functionPanelManager != null)
        return functionPanelManager.getGeneralTabSet();
    }
    return null;
  }

  /**
   * Adds a list of <code>Layout2</code> objects to this object and fires a <code>GeneralPanelEvent</code> informing the
   * <code>GeneralPanel</code> about the change.
   * 
   * @param list
   */
  public void addLayouts(List<Layout2> list) {
    if (LOG.debugIsEnabled()) {
      for (Layout2 layout : list) {
        LOG.debug("Adding layout -> " + layout);
      }
    }

    // Duplicate names are skipped silently, as in addLayout. LAYOUT_LIST_SET is sent even when
    // nothing was added, including for an empty list.
    for (Layout2 layout2 : list) {
      String layoutName = LayoutCommands.commandName(layout2);
      if (!layoutsByName.containsKey(layoutName)) {
        layoutsByName.put(layoutName, layout2);
        layoutNames.add(layoutName);
      }
    }
    EventRegistry.dispatch(new GeneralPanelEvent(GeneralPanelEvent.GeneralPanelEventType.LAYOUT_LIST_SET));
  }

  public void saveLayouts() {
    LayoutConfigLoader.assignShortcuts(getLayouts());
  }

  public List<String> getLayoutNames() {
    // Returns the live internal list, so changes made by the caller bypass layoutsByName.
    return layoutNames;
  }

  /**
   * Creates an XML layout list configuration element from the currently used layouts.
   * 
   * @return layout list configuration element.
   */
  public ConfigurationElement createConfigElement() {
    ConfigurationElement layoutList = new ConfigurationElement("LayoutList");
    for (String name : layoutNames) {
      // render the layout xml..
      ConfigurationElement layoutRender = layoutsByName.get(name).createXML();

      // add layout child...
      layoutList.addChild(layoutRender);
    }
    return layoutList;
  }

  public Layout2 createEmptyLayout() {
    return new MatrixLayout(1, 1);
  }

  /**
   * Adds the specified listener. The listener is added to the local property change support and therefore will not be
   * used anywhere else.
   * 
   * @param listener
   */
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    propertyChangeSupport.addPropertyChangeListener(listener);
  }

  /**
   * Flag to check if layouts provided.
   * 
   * @return layouts flag
   */
  public boolean hasLayouts() {
    return layoutsByName.size() != 0;
  }

  /**
   * Removes the listener from the local list.
   * 
   * @param listener
   */
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    propertyChangeSupport.removePropertyChangeListener(listener);
  }

  /**
   * Loads the layout list configuration from the specified <code>ConfigurationElement</code> object.
   * 
   * @param layoutList
   */
  public void loadLayouts(ConfigurationElement layoutList) {
    List<Layout2> layouts = null;

    // A null element skips parsing and keeps the current layouts; the defaults are loaded only if
    // the registry is empty afterwards.
    if (layoutList != null) {
      layouts = LayoutConfigLoader.parseLayouts(layoutList);
      // generate the layouts created from file configuration.
      getInstance().clear();

      getInstance().addLayouts(layouts);
      getInstance().saveLayouts();
    }

    // if there is no layout provided load the default layout list.
    if (!getInstance().hasLayouts()) {
      try {
        loadDefaultLayouts();
      } catch (IOException e1) {
        LOG.error("Can't read default layout configuration from file.", e1);
      }
    } else {
      // Rebuilds the registry from a copy of its own contents, which again removes the names from
      // the general panel tab, sends LAYOUT_LIST_SET and reassigns shortcuts.
      List<Layout2> tmpLayouts = getInstance().getLayouts();
      // make a copy of the current layouts before clearing them
      List<Layout2> instances = new ArrayList<Layout2>(tmpLayouts);
      getInstance().clear();
      getInstance().addLayouts(instances);
      getInstance().saveLayouts();
    }
  }

  /**
   * Adds a new layout to the available layouts and fires the new layout to all listeners.
   * 
   * @param layout
   */
  public void addNewLayout(Layout2 layout) {
    // check if layout exists
    // if layout exists -> do nothing...
    // if layout doesnt exist -> add layout to available layouts and send event

    List<Layout2> layouts = getInstance().getLayouts();
    // The flag stays true only when no registered layout has cells equal to the new one; the match
    // is by cells, not by command name.
    boolean exists = true;
    for (Layout2 l : layouts) {
      if (l.getCells().equals(layout.getCells())) {
        exists = false;
        break;
      }
    }
    if (exists) {
      getInstance().addLayout(layout);
      // Add the layout to the general panel also
      if (getGeneralPanelTab() != null)
        getGeneralPanelTab().addLayout(layout, false);
      EventRegistry.dispatch(new GeneralPanelEvent(GeneralPanelEvent.GeneralPanelEventType.LAYOUT_LIST_SET));
    }
  }

  public void loadDefaultLayouts() throws IOException {
    // Resolved through the class loader of ViewerApplication, so the path is relative to the
    // classpath root and has no leading slash.
    InputStream is = ViewerApplication.class.getClassLoader().getResourceAsStream(
        "com/fenvonor/jiveX/viewer/model/layouts/resources/layoutList.xml");

    if (is != null) {
      // get the definition file
      byte layoutConfig[] = FileAccess.getByteArray(is);
      // Decoded with the platform default charset.
      String strConfig = new String(layoutConfig);

      try {
        if (LOG.debugIsEnabled())
          LOG.debug("Creating default layouts...");

        // create layouts based on the XML definition
        List<Layout2> layouts = LayoutConfigLoader.parseLayouts(RootElement.parseXMLString(strConfig));
        // Replaces any existing layouts with the parsed defaults, then announces a 2 by 2 matrix
        // layout to the viewer components.
        getInstance().clear();
        getInstance().addLayouts(layouts);
        getInstance().saveLayouts();

        // create a two by two layout.
        MatrixLayout layout2x2 = new MatrixLayout(2, 2);
        // send the 2 by 2 layout event to the viewer components.
        EventRegistry.dispatch(new LayoutModeEvent(layout2x2));
      } catch (ConfigurationException e) {
        LOG.error("Unable to parse LayoutConfigurationFile...", e);
      } finally {
        // Closes the stream whether parsing succeeds or throws ConfigurationException.
        is.close();
      }
    } else {
      LOG.error("LayoutConfiguration file missing under: "
          + "com/fenvonor/jiveX/viewer/model/layouts/resources/layoutList.xml");
    }
  }
}
