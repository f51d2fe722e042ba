package com.fenvonor.rendering.overlays.properties;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.geometry.ScoutView;
import com.fenvonor.rendering.overlays.constants.PropertyKeys;
import com.fenvonor.rendering.settings.RendererSettings;
import com.fenvonor.rendering.settings.ViewSettings;

import java.awt.Dimension;
import java.awt.image.ImageObserver;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;

/**
 * Central store for the paint properties with support for change listeners.
 *
 */
public class PropertyStore {
  /**
   * MAP where the properties are saved
   */
  private ConcurrentHashMap<String, Object> properties = new ConcurrentHashMap<String, Object>();
  /**
   * Contains a list of registered listener
   */
  private PropertyChangeSupport changeSupport;

  /**
   * Each constructor stores the viewport size and one kind of settings under a different key, so a
   * new store answers only one of getSeriesPaint or getPaintProperties. Null arguments are dropped
   * by setProperty.
   */
  public PropertyStore(final Dimension imageViewportSize, final RendererSettings seriesPaintProperties) {
    setProperty(PropertyKeys.viewportSize, imageViewportSize);
    setProperty(PropertyKeys.seriesPaintProperties, seriesPaintProperties);
  }

  /**
   * ViewSettings go under globalPaintProperties, where getPaintProperties expects them.
   */
  public PropertyStore(final Dimension imageViewportSize, final ViewSettings paintProperties) {
    setProperty(PropertyKeys.viewportSize, imageViewportSize);
    setProperty(PropertyKeys.globalPaintProperties, paintProperties);
  }

  /**
   * Stores the value under the given key; null keys or values are ignored.
   */
  public void setProperty(final String key, final Object value) {
    // ConcurrentHashMap throws on a null key or value, so nulls are skipped here instead. As a
    // result, a null value cannot clear an existing entry. Storing a value fires no change event.
    if (key != null && value != null) {
      properties.put(key, value);
    }
  }

  /**
   * Returns null for an absent key. A null key throws, because ConcurrentHashMap does not accept
   * null in get.
   */
  public Object getProperty(final String key) {
    return properties.get(key);
  }

  /**
   * returns properties according to the given key or null if no String
   *
   * @return the String matching the key
   */
  public String getString(final String key) {
    // Like every typed getter below, a missing key and a value of another type give the same
    // fallback, so callers cannot tell them apart.
    final Object Object = getProperty(key);

    if (Object instanceof String) {
      return (String) Object;
    }

    return null;
  }

  /**
   * returns the properties according to the given key or null if no object is of Type Dimension
   *
   * @return the Dimension matching the key
   */
  public Dimension getDimension(final String key) {
    final Object object = getProperty(key);

    if (object instanceof Dimension) {
      return (Dimension) object;
    }
    return null;
  }

  /**
   * returns the properties according to the given key or null if no object is of Type Matrix3d
   *
   * @return the Matrix3d matching the key
   */
  public Matrix3d getMatrix3d(final String key) {
    final Object object = getProperty(key);

    if (object instanceof Matrix3d) {
      return (Matrix3d) object;
    }

    return null;
  }

  /**
   * returns the properties according to the given key or false if no object is of Type boolean
   *
   * @return the boolean matching the key
   */
  public boolean getBoolean(final String key) {
    final Object object = getProperty(key);

    if (object instanceof Boolean) {
      // Returns false both for a stored false and for a missing or non-Boolean entry.
      return (boolean) ((Boolean) object);
    }

    return false;
  }
  
  /**
   * returns the properties according to the given key or -1 if no object is of Type int
   *
   * @return the int matching the key
   */
  public int getInt(final String key) {
    final Object object = getProperty(key);

    if (object instanceof Integer) {
      return (int) ((Integer) object);
    }

    // A stored -1 cannot be told apart from a missing or non-Integer entry.
    return -1;
  }

  /**
   * returns the properties according to the given key or null if no object is of Type HashMap
   *
   * @return the String List MAP matching the key
   */
  @SuppressWarnings("unchecked")
  public Map<String, List<String>> getStringListMap(final String key) {
    final Object object = getProperty(key);

    // Only HashMap instances match, so a TreeMap or ConcurrentHashMap stored under the key yields
    // null. Element types are not checked; a map of other types fails later with a
    // ClassCastException at the point of use.
    if (object instanceof HashMap) {
      return (Map) object;
    }

    return null;
  }

  /**
   * returns the properties according to the given key or null if no object is of Type HashMap
   *
   * @return the boolean MAP matching the key
   */
  @SuppressWarnings("unchecked")
  public Map<String, Boolean> getBooleanMap(final String key) {
    final Object object = getProperty(key);

    // Uses the same HashMap check as getStringListMap, so one stored map is returned by either
    // getter, whatever its element types.
    if (object instanceof HashMap) {
      return (Map) object;
    }

    return null;
  }

  /**
   * returns the properties according to the given key or null if no object is of Type ImageObserver
   *
   * @return the ImageObserver matching the key
   */
  public ImageObserver getImageObserver(final String key) {
    final Object object = getProperty(key);

    if (object instanceof ImageObserver) {
      return (ImageObserver) object;
    }

    return null;
  }

  /**
   * returns the properties according to the given key or null if no object is of Type String[]
   *
   * @return the String Array matching the key
   */
  public String[] getStringArray(final String key) {
    final Object object = getProperty(key);

    if (object instanceof String[]) {
      return (String[]) object;
    }

    return null;
  }

  /**
   * returns the properties according to the given key or null if no object is of Type Vector
   *
   * @return the Vector matching the key
   */
  @SuppressWarnings("rawtypes")
  public Vector getVector(final String key) {
    final Object object = getProperty(key);

    if (object instanceof Vector) {
      return (Vector) object;
    }

    return null;
  }

  /**
   * returns the properties according to the given key or null if no object is of Type DicomImage
   *
   * @return the DicomImage matching the key
   */
  public DicomImage getImage(final String key) {
    final Object object = getProperty(key);

    if (object instanceof DicomImage) {
      return (DicomImage) object;
    }

    return null;
  }

  /**
   * returns the properties according to the given key or null if no object is of Type VisibleImageState
   *
   * @return the VisibleImageState matching the key
   */
  public VisibleImageState getImageViewport(final String key) {
    final Object object = getProperty(key);

    if (object instanceof VisibleImageState) {
      return (VisibleImageState) object;
    }

    return null;
  }

  /**
   * returns the properties according to the given key or null if no object is of Type Vector3d
   *
   * @return the Vector3d matching the key
   */
  public Vector3d getVector3d(final String key) {
    final Object object = getProperty(key);

    if (object instanceof Vector3d) {
      return (Vector3d) object;
    }

    return null;
  }

  /**
   * returns the properties according to the given key or null if no object is of Type ImageState
   *
   * @return the ImageState matching the key
   */
  public ImageState getImageState(final String key) {
    final Object object = getProperty(key);

    if (object instanceof ImageState) {
      return (ImageState) object;
    }

    return null;
  }

  /**
   * returns the properties according to the given key or null if no object is of Type RendererSettings
   *
   * @return the RendererSettings matching the key
   */
  public RendererSettings getSeriesPaint(final String key) {
    final Object object = getProperty(key);

    if (object instanceof RendererSettings) {
      return (RendererSettings) object;
    }

    return null;
  }

  /**
   * returns the properties according to the given key or null if no object is of Type ViewSettings
   *
   * @return the ViewSettings matching the key
   */
  public ViewSettings getPaintProperties(final String paintProperties) {
    // The parameter is the lookup key; the constructor stores ViewSettings under
    // PropertyKeys.globalPaintProperties.
    final Object object = getProperty(paintProperties);

    if (object instanceof ViewSettings) {
      return (ViewSettings) object;
    }

    return null;
  }
  
  /**
   * returns the properties according to the given key or <code>null</code> if no object is of Type ScoutView
   */
  public ScoutView getVesselResult(String key) {
    final Object object = getProperty(key);

    if (object instanceof ScoutView) {
      return (ScoutView) object;
    }
    return null;
  }  
  
  ///////////////////////   Listener methods   //////////////////////////////////

  /**
   * Add a PropertyChangeListener to the listener list. The listener is registered for all properties.
   *
   * @param listener The PropertyChangeListener to be added
   */
  public void addPropertyChangeListener(final PropertyChangeListener listener) {
    // The support object is created on first registration and uses this store as the event source.
    if (changeSupport == null) {
      changeSupport = new PropertyChangeSupport(this);
    }
    changeSupport.addPropertyChangeListener(listener);
  }

  /**
   * Remove a PropertyChangeListener from the listener list.
   *
   * @param listener The PropertyChangeListener to be removed
   */
  public void removePropertyChangeListener(final PropertyChangeListener listener) {
    // Before any listener has been added there is nothing to remove, so this does nothing.
    if (changeSupport != null) {
      changeSupport.removePropertyChangeListener(listener);
    }
  }

  public PropertyChangeListener[] getPropertyChangeListeners() {
    // Creates the support object even for a read, so the result is an empty array rather than
    // null.
    if (changeSupport == null) {
      changeSupport = new PropertyChangeSupport(this);
    }

    return changeSupport.getPropertyChangeListeners();
  }

  /**
   * Reports a bound property update to any registered listeners. No event is fired if old and new are equal and non-null.
   *
   * @param propertyName The programmatic name of the property that was changed.
   * @param oldValue The old value of the property.
   * @param newValue The new value of the property.
   */
  public void firePropertyChange(final String propertyName, final Object oldValue, final PropertyStore newValue) {
    // With no support object the event is dropped. The new value must be a PropertyStore, while
    // the old value may be any object.
    if (changeSupport != null) {
      changeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }
  }

  public void clearPropertyChangeListeners() {
    if (changeSupport != null) {
      // Iterates over the array snapshot returned by getPropertyChangeListeners, so removing
      // listeners inside the loop is allowed. The support object stays allocated afterwards.
      for (final PropertyChangeListener propertyChangeListener : changeSupport.getPropertyChangeListeners()) {
        removePropertyChangeListener(propertyChangeListener);
      }
    }
  }
}
