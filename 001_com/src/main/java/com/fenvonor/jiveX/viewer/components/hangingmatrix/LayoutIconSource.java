/*
 * Supplies images for layout icons as a single shared DynamicIconSource. A specifier names a
 * layout, with or without a ".DYNAMIC_ICON" suffix; the layout is looked up in
 * ViewingSectionLayoutManager, refreshed, wrapped in a SelectionGrid and rendered by IconRenderer
 * at the requested size. Results are cached per name and per size, and clearCache drops one name
 * together with the library's default image cache. The constructor registers this source with the
 * layout resource bundle for ".DYNAMIC_ICON" keys, and registerLayoutNames adds the layouts'
 * command names to the bundle's dynamic icon keys.
 */
package com.fenvonor.jiveX.viewer.components.hangingmatrix;

import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.jiveX.viewer.components.matrixselection.model.MatrixCommandNames;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;
import com.fenvonor.jiveX.viewer.model.layouts.ViewingSectionLayoutManager;
import com.fenvonor.tools.util.resource.ResourcePath;
import com.fenvonor.tools.util.resource.IconResourceManager;

import de.pixopia.cezanne.lib.icon.DynamicIconFactory;
import de.pixopia.cezanne.lib.icon.DynamicIconSource;
import de.pixopia.cezanne.util.CezanneUtil;

import java.awt.Dimension;
import java.awt.Image;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class LayoutIconSource implements DynamicIconSource {

  private IconResourceManager resources;
  /**
   * Created on the first getInstance call.
   */
  private static LayoutIconSource instance = null;
  /**
   * Keyed by layout name without the suffix, then by requested size.
   */
  private Map<Object, HashMap<Dimension, Icon>> iconCache = new HashMap<Object, HashMap<Dimension, Icon>>();

  private LayoutIconSource() {
    this.resources = ResourceCache.getBundle(ResourcePath.VB_VIEWER_LAYOUT);
    DynamicIconFactory iconFactory = new DynamicIconFactory(this, "");
    resources.registerDynamicIconFactory(".DYNAMIC_ICON", iconFactory);
  }

  public static LayoutIconSource getInstance() {
    if (instance == null) {
      instance = new LayoutIconSource();
    }
    return instance;
  }

  public Image getIconImage(Object specifier, int width, int height) {
    Dimension dim = new Dimension(width, height);
    // The specifier must be a String; anything else makes this cast throw ClassCastException.
    String str = (String) specifier;
    if (str.endsWith(".DYNAMIC_ICON")) {
      // Cuts at the first occurrence, so "Grid.DYNAMIC_ICON" becomes "Grid".
      str = str.substring(0, str.indexOf(".DYNAMIC_ICON"));
    }
    // The first check creates the inner map for a new name; the second renders a known name at a
    // size not yet cached.
    if (!iconCache.containsKey(str)) {
      loadIcons(str, dim);
    }
    HashMap<Dimension, Icon> map = iconCache.get(str);
    if (!map.containsKey(dim)) {
      loadIcons(str, dim);
    }
    Icon icon = map.get(dim);
    // Null when no layout of that name exists; a name that is unknown is looked up again on each
    // call.
    return icon == null ? null : ((ImageIcon) icon).getImage();
  }

  public Object getSpecifier() {
    return null;
  }

  /**
   * Creates the inner map before looking up the layout, so the caller's get returns a map even
   * when no layout matches.
   */
  private HashMap<Dimension, Icon> loadIcons(String name, Dimension dim) {
    HashMap<Dimension, Icon> map = iconCache.get(name);
    if (map == null) {
      map = new HashMap<Dimension, Icon>();
      iconCache.put(name, map);
    }
    Layout model = ViewingSectionLayoutManager.getInstance().getLayout(name);
    if (model != null) {
      model.refresh();
      SelectionGrid component = new SelectionGrid(model);
      Icon icon = IconRenderer.renderIcon(component, dim);
      map.put(dim, icon);
    }
    return map;
  }

  /**
   * Removes the key exactly as given, while entries are stored under the name without the suffix,
   * so pass the bare name.
   */
  public void clearCache(String specifier) {
    iconCache.remove(specifier);
    CezanneUtil.clearDefaultImageCache(null);
  }

  public Iterable<URL> getIconLocations(Object objectSpecifier) {
    return null;
  }

  public Dimension adjustScaledSize(Object specifier,
                                    float scaleFactor,
                                    Dimension originalSize,
                                    Dimension requestedSize) {
    // Returns the requested size unchanged, so each size is rendered directly rather than scaled.
    return requestedSize;
  }

  public ScaleMode adjustScaleMode(Object specifier,
                                  float scaleFactor,
                                  Dimension originalSize,
                                  Dimension requestedSize,
                                  ScaleMode requestedScaleMode) {
    return requestedScaleMode;
  }

  /**
   * Refreshes each layout and appends its command name both to the returned list and to the list
   * returned by getDynamicIconKeys.
   */
  public List<String> registerLayoutNames() {
    List<Layout> models = ViewingSectionLayoutManager.getInstance()
            .getLayouts();
    List<String> iconKeys = resources.getDynamicIconKeys();
    List<String> names = new ArrayList<String>();
    for (Layout model : models) {
      model.refresh();
      String key = MatrixCommandNames.toCommandName(model);
      names.add(key);
      iconKeys.add(key);
    }
    return names;
  }

  /**
   * Returns plain layout names, which can differ from the command names used by
   * registerLayoutNames.
   */
  public List<String> getLayoutNames() {
    List<Layout> models = ViewingSectionLayoutManager.getInstance()
            .getLayouts();
    List<String> names = new ArrayList<String>();
    for (Layout model : models) {
      names.add(model.getName());
    }
    return names;
  }
}
