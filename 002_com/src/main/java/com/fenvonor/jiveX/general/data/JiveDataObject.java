package com.fenvonor.jiveX.general.data;

import com.fenvonor.tools.lang.StringTool;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 
 * JiveData<br>
 * Base class for all data transfer objects that are to be returned by the Jive Data Service.
 * Implements a <code>jiveDataID</code> of type JiveDataID which should be used as a 
 * primary key.
 * JiveDataObjects should be immutable.
 * 
 * Ultra-minimal class: do NOT abstract.
 */

public class JiveDataObject implements Serializable, Comparable {

	/**
	 * Ordering and equality of data objects depend only on this ID.
	 */
	private JiveDataID jiveDataID;
	private static final long serialVersionUID = 7153856500250932822L;

	public JiveDataID getJiveDataID() {
		return jiveDataID;
	}

	/**
	 * This Method sets the jiveDataID and should only be used from JDS.
	 * @param jiveDataID The jiveDataID to set.
	 */
	public void setJiveDataID(JiveDataID jiveDataID) {
		this.jiveDataID = jiveDataID;
	}

	/**
	 * Copies private fields from another object. 
	 * <br>Can be used e.g. to clone objects:<br>
	 * <code>
	 * public Object clone() {<br>
	 * 	&nbsp;&nbsp;&nbsp;&nbsp;E result = new E();<br>
	 * 	&nbsp;&nbsp;&nbsp;&nbsp;result.copyFrom(this);<br>
	 * 	&nbsp;&nbsp;&nbsp;&nbsp;return result;<br>
	 * }
	 * </code>
	 * @param anotherObject the other object to copy from.
	 */
	public void copyFrom(JiveDataObject anotherObject) {
		// Copies every non-static field from JiveDataObject down to this runtime class. Values are
		// shared, not deep-copied. anotherObject must be an instance of this class, or field.get
		// throws IllegalArgumentException.
		copyAttributesFrom(getClass(), anotherObject);
	}

	/**
	 * Exports this object to a human-readable string format.
	 *
	 * @return a human-readable string represenation of this object.
	 */
	public String toText() {
		return toString();
	}

	/**
	 * Transforms the object into its string representation.
	 * Specific information within a data object can be excluded from
	 * this representation if necessary. To do so, just override this method.
	 * @return string representation of object
	 */
	@Override
	public String toString() {
		final StringBuffer sb = new StringBuffer();

		sb.append(StringTool.extractClassName(getClass().getName()));
		sb.append(" (");
		appendFields(getClass(), sb);
		// Removes the trailing ", " of the last field. jiveDataID is always appended, so there is
		// always one to remove.
		sb.delete(sb.length() - 2, sb.length());
		sb.append(")");

		return sb.toString();
	}

	/**
	 * Recurses before appending, so base-class fields print before subclass fields. clazz must be
	 * JiveDataObject or a subclass, or the recursion never stops.
	 */
	private void appendFields(Class clazz, StringBuffer sb) {
		if (clazz != JiveDataObject.class) {
			appendFields(clazz.getSuperclass(), sb);
		}

		Field[] fields = clazz.getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			if (Modifier.isStatic(field.getModifiers()))
				continue;
			field.setAccessible(true);

			sb.append(field.getName());
			sb.append("=\"");
			try {
				Object value = field.get(this);

				// Nested data objects print only their ID, which keeps the output from following
				// whole object graphs.
				if (value instanceof JiveDataObject) {
					sb.append("JiveDataObject: ID=" + ((JiveDataObject) value).getJiveDataID());
				}
				else {
					sb.append(value);
				}
			}
			catch (IllegalAccessException e) {
				sb.append(e.toString());
			}
			sb.append("\", ");
		}
	}

	/**
	 * Same superclass-first walk as appendFields.
	 */
	private void copyAttributesFrom(Class clazz, JiveDataObject anotherObject) {
		if (clazz != JiveDataObject.class) {
			copyAttributesFrom(clazz.getSuperclass(), anotherObject);
		}

		// copy all fields except static (typically constants)
		Field[] fields = clazz.getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			if (Modifier.isStatic(field.getModifiers()))
				continue;
			field.setAccessible(true);

			try {
				field.set(this, field.get(anotherObject));
			}
			catch (IllegalAccessException e) {
				// An inaccessible field is only printed, and copying continues with the remaining
				// fields.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Implementation of Interface Comparable.<br>
	 * Compares <code>this</code> with <code>obj</code> by fields <code>jiveDataID</code>
	 *
	 * @param o the another object to be compared.
	 * @return returns zero if equal, negative value
	 *         if <code>this < obj</code> and positive otherwise.
	 */
	@Override
	public int compareTo(Object o) {
		// Non-JiveDataObject arguments compare as 0. A null ID sorts before any non-null ID.
		int result = 0;

		if (o instanceof JiveDataObject) {
			JiveDataObject jiveData = (JiveDataObject) o;
			if (getJiveDataID() == jiveData.getJiveDataID())
				result = 0;
			else if (getJiveDataID() == null)
				result = -1;
			else if (jiveData.getJiveDataID() == null)
				result = 1;
			else if (jiveDataID.longValue() < jiveData.getJiveDataID().longValue())
				result = -1;
			else if (jiveDataID.longValue() > jiveData.getJiveDataID().longValue())
				result = 1;
		}

		return result;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result;
		// An object without an ID equals nothing, itself included. IDs are compared by numeric
		// value.
		if (getJiveDataID() == null) {
			result = false;
		}
		else if (obj instanceof JiveDataObject) {
			JiveDataObject compObj = (JiveDataObject) obj;
			if (compObj.getJiveDataID() == null) {
				result = false;
			}
			else {
				result = getJiveDataID().longValue() == compObj.getJiveDataID().longValue();
			}
		}
		else {
			result = false;
		}

		return result;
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
