package com.fenvonor.jiveX.general.data.event.rv;

import java.beans.PropertyChangeEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class RVEvent<T extends RVEventType> extends PropertyChangeEvent {

    private static final String CREATION_TIME = "CREATION_TIME";
    private static final String SOURCE = "SOURCE";

    private RVEventGroup group;
    private T type;
    private Map<String, Object> properties;

    private boolean sendImmediately = false;

    /**
     * This object can be used in order that a listener of the event can
     * communicate with the sender.
     */
    private Object returnValue = null;

    public RVEvent(RVEventGroup group, T type) {
        // The fixed string only satisfies EventObject, which rejects a null source; the real
        // source is kept in properties (see getSource). A null type gives an empty property name.
        super("JiveX RV", type == null ? "" : type.toString(), null, null);
        this.group = group;
        this.type = type;

        properties = new HashMap<String, Object>();

        // Stored boxed as a Long; getCreationTime returns 0 if this key is later overwritten with
        // a value of another type.
        putProperty(CREATION_TIME, System.currentTimeMillis());
    }

    public RVEventGroup getGroup() {
        return group;
    }

    public void setGroup(RVEventGroup group) {
        this.group = group;
    }

    public T getType() {
        return type;
    }

    public void setType(T type) {
        this.type = type;
    }

    public void putProperty(String key, Object value) {
        properties.put(key, value);
    }

    public Object getValue(String key) {
        return properties.get(key);
    }

    public boolean containsValue(String key) {
        return properties.containsKey(key);
    }
    
    /**
     * Returns the property or null if not found
     * @param key key of the Property
     * @param type Class the stored object is expected to be an instance of
     * @return the value associated to the key, or null if there is none
     * @throws IllegalArgumentException if type is null
     * @throws ClassCastException if the stored object is not an instance of type
     */
    @SuppressWarnings("unchecked")
    public <R> R getValue(String key, Class<? extends R> type) {
        if (type == null)
        {
            throw new IllegalArgumentException("The class must not be null.");
        }
        
        final Object value = properties.get(key);
        if (value == null) 
        {
            return null;
        }
        
        // A stored null has already returned above, so it passes for any class.
        if (!type.isInstance(value)) {
            throw new ClassCastException("Property with key '" + key + "' is not of class '" + type.toString() + "'.");
        }
        return type.cast(value);
    }

    /**
     * Returns the property or the default value if not found
     * @param key key of the Property
     * @param clazz Class the stored object is expected to be an instance of
     * @param defaultValue default value to return if the property could not be found
     * @return the value associated to the key, or defaultValue if there is none
     * @throws IllegalArgumentException if clazz is null
     * @throws ClassCastException if the stored object is not an instance of clazz
     */
    @SuppressWarnings("unchecked")
    public <R> R getValue(String key, Class<? extends R> clazz, R defaultValue) {
        // A missing key and a key mapped to null both yield defaultValue.
        Object obj = getValue(key, clazz);
        if(obj == null)
            return defaultValue;
        else
            return (R)obj;
    }
    

    /**
     * 
     * @return the keys of all available properties
     */
    public Set<String> getPropertyKeys() {
        // Live view of the map, so removing a key here removes the property.
        return properties.keySet();
    }

    public long getCreationTime() {
        Object obj = properties.get(CREATION_TIME);
        
        if (obj != null && obj instanceof Long) {
            return (Long) obj;
        }
        return 0L;
    }

    public void setSource(Object source) {
        putProperty(SOURCE, source);
    }
    
    /**
     * Returns null until setSource is called, not the string passed to the superclass.
     */
    @Override
    public Object getSource() {
        return getValue(SOURCE, Object.class);
    }
    
    public void sendImmediately() {
        sendImmediately = true;
    }
    
    public boolean isSendImmediately() {
        return sendImmediately;
    }
    
    public Object getReturnValue() {
        return returnValue;
    }

    public void setReturnValue(Object returnValue) {
        this.returnValue = returnValue;
    }

    /**
     * The creation time is part of properties, so events made in different milliseconds are
     * unequal, and the hash changes whenever a property is put. sendImmediately and returnValue
     * are ignored here and in equals.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((group == null) ? 0 : group.hashCode());
        result = prime * result + ((properties == null) ? 0 : properties.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        RVEvent<?> other = (RVEvent<?>) obj;
        // Identity comparison suffices because groups are enum constants.
        if (group != other.group)
            return false;
        if (properties == null) {
            if (other.properties != null)
                return false;
        } else if (!properties.equals(other.properties))
            return false;
        if (type == null) {
            if (other.type != null)
                return false;
        } else if (!type.equals(other.type))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return getClass().toString() + " [group=" + group + ", type=" + type + ", properties=" + properties + "]";
    }

}
