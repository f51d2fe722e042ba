package com.fenvonor.jiveX.general.data;

import com.fenvonor.tools.lang.StringTool;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Super class for all data objects in Jive.
 * 
 */
public class JiveDataObject implements Serializable, Comparable {

	/** The ID of this data object */
	private JiveDataID jiveDataID;

	private static final long serialVersionUID = 7153856500250932822L;

	/**
	 * Returns the ID of the Jive data object.
	 * 
	 * @return The ID of the data object.
	 */
	public JiveDataID getJiveDataID() {
		return this.jiveDataID;
	}

	/**
	 * Sets the ID of the Jive data object.
	 * 
	 * @param jiveDataID The new ID of the data object.
	 */
	public void setJiveDataID(JiveDataID jiveDataID) {
		this.jiveDataID = jiveDataID;
	}

	/**
	 * Copies all the fields from the argument object into this instance.
	 * 
	 * @param fromJiveDataObject
	 *            Source Object to copy the attributes from
	 */
	public void copyFrom(JiveDataObject fromJiveDataObject) {
		// Copies every non-static field, the ID included, from JiveDataObject down to the runtime
		// class of this. Values are assigned, not cloned. src must be an instance of this class,
		// or reflection throws IllegalArgumentException.
		copyAttributesFrom(this.getClass(), fromJiveDataObject);
	}

	/**
	 * Convert the object into a text representation. This is the generated
	 * string representation of the object by default.
	 * 
	 * @return text representation of the object
	 */
	public String toText() {
		return toString();
	}

	@Override
	public String toString() {
		StringBuffer result = new StringBuffer();

		result.append(StringTool.extractClassName(getClass().getName()));
		result.append(" (");
		// JiveDataObject always declares the non-static jiveDataID field, so at least one entry
		// ending in ", " is appended, and the two characters removed next are that separator.
		appendFields(this.getClass(), result);

		// Remove the trailing separator
		result.delete(result.length() - 2, result.length());
		result.append(")");
		return result.toString();
	}

	/**
	 * Appends all fields of the given class to the given string buffer.
	 * 
	 * @param c
	 *            class of interest
	 * @param buffer
	 *            string buffer to be extended
	 */
	private void appendFields(Class c, StringBuffer buffer) {

		// Recursion
		if (c != JiveDataObject.class) {
			// Superclass fields come first, so the text runs from the ID down to the subclass
			// fields. Recursion stops at JiveDataObject.
			appendFields(c.getSuperclass(), buffer);
		}

		Field[] fields = c.getDeclaredFields();

		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];

			if (Modifier.isStatic(field.getModifiers())) {
				continue;
			}

			// Needed to read private fields. An access error is written into the text instead of
			// being thrown.
			field.setAccessible(true);

			buffer.append(field.getName());
			buffer.append("=\"");

			try {
				Object value = field.get(this);
				if (value instanceof JiveDataObject) {
					// A nested data object is shown by its ID only, so its fields are not
					// expanded. A missing ID is shown as null.
					JiveDataID nestedID = ((JiveDataObject) value).getJiveDataID();
					buffer.append("JiveDataObject: ID=" + (nestedID == null ? "null" : String.valueOf(nestedID.longValue())));
				} else {
					buffer.append(value);
				}
			} catch (IllegalAccessException e) {
				buffer.append(e.toString());
			}
			buffer.append("\", ");
		}

	}

	/**
	 * Copies all the attributes from source object to the current instance
	 * (inheritance-save).
	 * 
	 * @param clazz
	 *            Class to copy attributes from (other objects are existing)
	 * @param src
	 *            Source instance to take the values from
	 */
	private void copyAttributesFrom(Class clazz, JiveDataObject src) {
		if (clazz != JiveDataObject.class) {
			// Superclass fields are assigned before the fields of subclasses.
			copyAttributesFrom(clazz.getSuperclass(), src);
		}

		Field[] fields = clazz.getDeclaredFields();

		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];

			if (Modifier.isStatic(field.getModifiers())) {
				continue;
			}

			field.setAccessible(true);

			try {
				Object value = field.get(src);
				field.set(this, value);
			} catch (IllegalAccessException exception) {
				exception.printStackTrace();
			}
		}

	}

	@Override
	public int compareTo(Object other) {
		if (other instanceof JiveDataObject) {
			JiveDataObject otherObject = (JiveDataObject) other;

			// Reference comparison: the same ID object, or both null, gives 0. Distinct ID objects
			// fall through to comparing values.
			if (getJiveDataID() == otherObject.getJiveDataID()) {
				return 0;
			} else if (getJiveDataID() == null) {
				// For null values sort before others
				return -1;
			} else if (otherObject.getJiveDataID() == null) {
				return 1;
			} else {
				// Compare by ID
				if (this.jiveDataID.longValue() < otherObject.getJiveDataID().longValue()) {
					return -1;
				} else if (this.jiveDataID.longValue() > otherObject.getJiveDataID().longValue()) {
					return 1;
				} else {
					return 0;
				}
			}
		}
		
		// If we cannot compare let's be equal
		return 0;
	}

	@Override
	public boolean equals(Object obj) {
		// If our JiveDataID is null, simple comparison will not work
		if (getJiveDataID() == null) {
			// An object without an ID equals nothing, not even itself.
			return false;
		}

		if (obj instanceof JiveDataObject) {
			JiveDataObject jdo = (JiveDataObject) obj;

			// Same as above
			if (jdo.getJiveDataID() == null) {
				return false;
			}

			// Only ID values are compared, so objects of different subclasses with the same ID are
			// equal.
			return ((getJiveDataID().longValue() == jdo.getJiveDataID().longValue()));
		}

		return false;
	}

	@Override
	public int hashCode() {
		// Objects without an ID equal nothing, so identity hashing is consistent with equals.
		if (getJiveDataID() == null) {
			return super.hashCode();
		}
		long id = getJiveDataID().longValue();
		return (int) (id ^ (id >>> 32));
	}

}
