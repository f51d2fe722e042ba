/*
 * Keeps overlay settings as key-value pairs in a ConcurrentHashMap keyed by PropertyKeys strings;
 * each constructor seeds the viewport size and one kind of paint properties. Values go in through
 * setProperty and come out raw or through typed getters that fall back to null, false or -1 when
 * the key is missing or holds another type. Change listeners are registered here but are not
 * notified when a value is stored; callers fire events themselves.
 */
package com.fenvonor.rendering.overlays.properties;

import com.fenvonor.dicomTk.geometry.ScoutView;
import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.rendering.overlays.constants.PropertyKeys;
import com.fenvonor.rendering.settings.RenderSettings;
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
 * Stores general properties any overlay component might need. Properties are maintained as key-value pairs. Provides
 * setter and getter methods for properties. 
 */
public class OverlayProperties {

    /**
     * Thread safe collection of properties.
     */
    private ConcurrentHashMap<String, Object> properties;

    /**
     * Collection of listeners that might be interested in OverlayProperty change events.
     */
    private PropertyChangeSupport propertyChangeSupport;

    /**
     * Creates properties holding the viewport size and the series paint properties.
     */
    public OverlayProperties(Dimension viewportSize, RenderSettings seriesPaintProperties) {

        // The map must exist before the setProperty calls below, which put into it; a null
        // viewport size or settings object is silently not stored.
        properties = new ConcurrentHashMap<String, Object>();

        setProperty(PropertyKeys.viewportSize, viewportSize);

        setProperty(PropertyKeys.seriesPaintProperties, seriesPaintProperties);

    }

    /**
     * Creates properties holding the viewport size and the global paint properties.
     */
    public OverlayProperties(Dimension viewportSize, ViewSettings globalPaintProperties) {

        // Same order as above; this constructor stores the global paint properties instead, so
        // getRenderingComponent(seriesPaintProperties) returns null unless that key is set later.
        properties = new ConcurrentHashMap<String, Object>();

        setProperty(PropertyKeys.viewportSize, viewportSize);

        setProperty(PropertyKeys.globalPaintProperties, globalPaintProperties);

    }

    public void setProperty(String propertyName, Object value) {
        // ConcurrentHashMap rejects null keys and values with NullPointerException, so nulls are
        // dropped instead; a null value therefore cannot clear a key, and the old value stays.
        if (propertyName == null || value == null)
            return;

        properties.put(propertyName, value);
    }

    public Object getProperty(String propertyName) {
        // Returns null for an unknown key; a null key throws NullPointerException, since
        // ConcurrentHashMap.get does not accept it.
        return properties.get(propertyName);
    }

    // following is some type safe access to the stored properties

    public String getString(String key) {
        // Each typed getter returns the stored object only when it is an instance of the requested
        // type, so a missing key and a value of another type give the same fallback.
        Object o = getProperty(key);

        if (o instanceof String)
            return (String) o;

        return null;
    }

    public Dimension getDimension(String key) {
        Object o = getProperty(key);

        if (o instanceof Dimension)
            return (Dimension) o;

        return null;
    }

    public Matrix3d getMatrix(String key) {
        Object o = getProperty(key);

        if (o instanceof Matrix3d)
            return (Matrix3d) o;

        return null;
    }

    public boolean getBoolean(String key) {
        Object o = getProperty(key);

        // Boolean.FALSE, a missing key and a non-Boolean value all give false.
        if (o instanceof Boolean)
            return (Boolean) o;

        return false;
    }

    public int getInt(String key) {
        Object o = getProperty(key);

        // Example: a stored Integer 7 returns 7, but a stored Long 7 or a missing key returns -1,
        // so a stored -1 cannot be told apart from those cases.
        if (o instanceof Integer)
            return (Integer) o;

        return -1;
    }

    public Map<String, List<String>> getStringListMap(String key) {
        Object o = getProperty(key);

        // Only HashMap instances and their subclasses pass, so a TreeMap stored here yields null;
        // element types go unchecked because of erasure, so wrong contents surface as
        // ClassCastException where entries are read.
        if (o instanceof HashMap<?, ?>)
            return (Map<String, List<String>>) o;

        return null;
    }

    public Map<String, Boolean> getBooleanMap(String key) {
        Object o = getProperty(key);

        if (o instanceof HashMap<?, ?>)
            return (Map<String, Boolean>) o;

        return null;
    }

    public ImageObserver getImageObserver(String key) {
        Object o = getProperty(key);

        if (o instanceof ImageObserver)
            return (ImageObserver) o;

        return null;
    }

    public String[] getStringArray(String key) {
        Object o = getProperty(key);

        if (o instanceof String[])
            return (String[]) o;

        return null;
    }

    public Vector getVector(String key) {
        Object o = getProperty(key);

        if (o instanceof Vector)
            return (Vector) o;

        return null;
    }

    public DicomImage getDicomImage(String key) {
        Object o = getProperty(key);

        if (o instanceof DicomImage)
            return (DicomImage) o;

        return null;
    }

    public VisibleImageState getImaging(String key) {
        Object o = getProperty(key);

        if (o instanceof VisibleImageState)
            return (VisibleImageState) o;

        return null;
    }

    public Vector3d getVector3d(String key) {
        Object o = getProperty(key);

        if (o instanceof Vector3d)
            return (Vector3d) o;

        return null;
    }

    public ImageState getModel(String key) {
        Object o = getProperty(key);

        if (o instanceof ImageState)
            return (ImageState) o;

        return null;
    }

    public RenderSettings getRenderingComponent(String key) {
        Object o = getProperty(key);

        if (o instanceof RenderSettings)
            return (RenderSettings) o;

        return null;
    }

    public ViewSettings getPaintProperties(String key) {
        Object o = getProperty(key);

        if (o instanceof ViewSettings)
            return (ViewSettings) o;

        return null;
    }
    
    public ScoutView getDataModel(String key) {
        Object o = getProperty(key);

        if (o instanceof ScoutView)
            return (ScoutView) o;

        return null;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        // The support object is created on first registration; until then, remove and fire do
        // nothing.
        if (propertyChangeSupport == null)
            propertyChangeSupport = new PropertyChangeSupport(this);

        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        if (propertyChangeSupport != null)
            propertyChangeSupport.removePropertyChangeListener(listener);
    }

    public PropertyChangeListener[] getPropertyChangeListeners() {
        // Creates the support object even for a read, so an empty array comes back rather than
        // null.
        if (propertyChangeSupport == null)
            propertyChangeSupport = new PropertyChangeSupport(this);

        return propertyChangeSupport.getPropertyChangeListeners();
    }

    public void firePropertyChange(String key, Object oldValue, OverlayProperties newValue) {
        // PropertyChangeSupport skips the event when old and new values are equal and non-null;
        // before any support object exists, nothing is fired.
        if (propertyChangeSupport != null)
            propertyChangeSupport.firePropertyChange(key, oldValue, newValue);
    }

    public void removeAllPropertyChangeListeners() {
        if (propertyChangeSupport != null) {
            // getPropertyChangeListeners returns a fresh array, so removing listeners in the loop
            // does not disturb the iteration; the emptied support object is kept for later use.
            PropertyChangeListener[] listeners = propertyChangeSupport.getPropertyChangeListeners();
            for (PropertyChangeListener listener : listeners) {
                removePropertyChangeListener(listener);
            }
        }
    }

}
