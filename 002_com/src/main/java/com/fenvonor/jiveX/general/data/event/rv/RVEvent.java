package com.fenvonor.jiveX.general.data.event.rv;

import java.beans.PropertyChangeEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The base class for jiveX events within the remote view context. The abstract
 * internal generic parameter determines the class which represents the event
 * type. It has to implement {@link RVEventType}.<br>
 * 
 * The constructor of this class requires an {@link RVEventGroup} which marks
 * the group this event belongs to.
 */
public abstract class RVEvent<T extends RVEventType> extends PropertyChangeEvent {

	/**
	 * The group the event belongs to.
	 */
	private RVEventGroup group;

	/**
	 * The type of the event. In general this is an enum.
	 */
	private T type;

	/**
	 * A list of properties for this event.
	 */
	private Map<String, Object> properties;

	/**
	 * Whether this event is to be sent immediately.
	 */
	private boolean sendImmediately = false;

	/**
	 * Property-key for the creation time of this event.
	 */
	private static final String CREATION_TIME = "CREATION_TIME";

	/**
	 * Property-key for the source object.
	 */
	private static final String SOURCE = "SOURCE";

	/**
	 * The value which can be returned to the event sender.
	 */
	private Object returnValue = null;

	/**
	 * Instantiates an event and sets the event type and group. A property for
	 * the event creation time is added.
	 * 
	 * @param group
	 *            The group this event belongs to.
	 * @param type
	 *            The type of this event.
	 */
	public RVEvent(final RVEventGroup group, final T type) {
		// PropertyChangeEvent rejects a null source, so the fixed "JiveX RV" is passed and the
		// real source is kept in the properties. The property name is the type's toString, or ""
		// for a null type.
		super("JiveX RV", type == null ? "" : type.toString(), null, null);
		this.group = group;
		this.type = type;
		properties = new HashMap<String, Object>();
		// Stored as a Long property, so it takes part in equals, hashCode and getPropertyKeys.
		// Overwriting this key with putProperty changes getCreationTime.
		putProperty(CREATION_TIME, System.currentTimeMillis());
	}

	/**
	 * Returns the group this event belongs to.
	 * 
	 * @return The group this event belongs to.
	 */
	public RVEventGroup getGroup() {
		return group;
	}

	/**
	 * Sets the group this event belongs to.
	 * 
	 * @param group
	 *            The group this event belongs to.
	 */
	public void setGroup(final RVEventGroup group) {
		this.group = group;
	}

	/**
	 * Returns the type of the event. In general this is an enum.
	 * 
	 * @return The type of the event. In general this is an enum.
	 */
	public T getType() {
		return type;
	}

	/**
	 * Sets the event type.
	 * 
	 * @param type
	 *            The event type.
	 */
	public void setType(final T type) {
		this.type = type;
	}

	/**
	 * Add a property to this event.
	 * 
	 * @param key
	 *            property key
	 * @param value
	 *            value. may be <code>null<code>
	 */
	public void putProperty(final String key, final Object value) {
		// Putting an existing key replaces its value.
		properties.put(key, value);
	}

	/**
	 * Returns an {@link Object} stored with the given <code>key</code>.
	 * 
	 * @param key
	 *            The key for looking up the properties entry.
	 * @return The value object stored with the given <code>key</code>.
	 */
	public Object getValue(final String key) {
		// Returns null both for a missing key and for a stored null; containsValue tells them
		// apart.
		return properties.get(key);
	}
	
	/**
	 * Determines if the property contains an entry with the given key.
	 * 
	 * @param key The key to check for containment.
	 * @return <code>true</code> if the given key exists, <code>false</code>
	 *         otherwise.
	 */
	public boolean containsValue(String key) {
		return properties.containsKey(key);
	}

	/**
	 * Return the property value for the given <code>key</code>. The value has
	 * to be of the class <code>clazz</code> or a subclass.<br>
	 * If no value exists, <code>null</code> is returned.
	 * 
	 * @param key
	 *            The key for looking up the properties entry.
	 * @param clazz
	 *            The class which has to be matched by the value. Must not be
	 *            <code>null</code>.
	 * @param <R>
	 *            The generic type of the result object. Depends on the class
	 *            given as parameter <code>clazz</code>.
	 * @return The property value object.
	 * @throws IllegalArgumentException
	 *             If the class is <code>null</code>.
	 * @throws ClassCastException
	 *             If the given <code>key</code> returns an entry which does not
	 *             match the class given as <code>clazz</code>.
	 */
	public <R> R getValue(final String key, final Class<? extends R> clazz) {
		if (clazz == null) {
			throw new IllegalArgumentException("The class must not be null.");
		}

		// Get object and check it's type.
		final Object object = properties.get(key);
		if (object != null) {
			// A stored null counts as absent and gives null rather than an exception.
			if (clazz.isInstance(object)) {
				return clazz.cast(object);
			} else {
				throw new ClassCastException("Property with key '" + key + "' is not of class '" + clazz.toString()
						+ "'.");
			}
		}

		return null;
	}

	/**
	 * Return the property value for the given <code>key</code>. The value has
	 * to be of the class <code>clazz</code> or a subclass.<br>
	 * If no value exists, <code>defaultValue</code> is returned.
	 * 
	 * @param key
	 *            The key for looking up the properties entry.
	 * @param clazz
	 *            The class which has to be matched by the value. Must not be
	 *            <code>null</code>.
	 * @param defaultValue
	 *            The value to return if no value exists for the given
	 *            <code>key</code>.
	 * @param <R>
	 *            The generic type of the result object. Depends on the class
	 *            given as parameter <code>clazz</code>.
	 * @return The property value object.
	 * @throws IllegalArgumentException
	 *             If the class is <code>null</code>.
	 * @throws ClassCastException
	 *             If the given <code>key</code> returns an entry which does not
	 *             match the class given as <code>clazz</code>.
	 */
	public <R> R getValue(final String key, final Class<? extends R> clazz, final R defaultValue) {

		R value = getValue(key, clazz);

		// A missing key or a stored null yields defaultValue. A value of the wrong type still
		// throws ClassCastException.
		if (value == null) {
			value = defaultValue;
		}
		return value;
	}

	/**
	 * Returns a Set of all existing property keys.
	 * 
	 * @return Set of all property keys.
	 */
	public Set<String> getPropertyKeys() {

		// This is the map's live key view, so removing a key here removes the property.
		return properties.keySet();
	}

	/**
	 * Return the time when this event was created. This Time is recorded
	 * automatically, when the object is instanciated.
	 * 
	 * @return Time when this event was creates as milliseconds since 1970.
	 */
	public long getCreationTime() {

		Object o = properties.get(CREATION_TIME);
		// Returns 0 if the creation-time entry was replaced by something other than a Long.
		if (o != null && (o instanceof Long)) {
			return (Long) o;
		}

		return 0;
	}

	/**
	 * Sets the source object as a general property.
	 */
	public void setSource(Object source) {
		putProperty(SOURCE, source);
	}

	/**
	 * Returns the source object stored in the property "SOURCE".
	 */
	@Override
	public Object getSource() {
		// Overrides PropertyChangeEvent's source, so the constructor's "JiveX RV" is never
		// returned. Null until setSource is called.
		return getValue(SOURCE, Object.class);
	}

	/**
	 * Instructs the Event-Management to send this event immediately.
	 */
	public void sendImmediately() {
		// This class only ever sets the flag; it is never cleared here.
		sendImmediately = true;
	}

	/**
	 * Determines if this event is to be sent immediately.
	 * 
	 * @return <code>true</code> if this event is to be sent immediately,
	 *         <code>false</code> otherwise.
	 */
	public boolean isSendImmediately() {
		return sendImmediately;
	}

	/**
	 * If there is any "return value", that's the place to find it...
	 * 
	 * @return any kind of object
	 */
	public Object getReturnValue() {
		return returnValue;
	}

	/**
	 * In case this event type has a return value simply fill this field.
	 * 
	 * @param returnValue
	 *            concrete value
	 */
	public void setReturnValue(Object returnValue) {
		this.returnValue = returnValue;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only group, properties and type count. sendImmediately and returnValue are ignored. The
		// creation time is a property, so two otherwise equal events differ unless created in the
		// same millisecond.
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
		// Groups are compared by identity, not by equals.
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
