package com.fenvonor.jiveX.general.data;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * JiveX usually uses unique numeric IDs as primary keys. The wrapper class
 * simplifies the type checking and is a template for primary key classes.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveDataID implements Serializable, Comparable<JiveDataID>, Cloneable {
	private static final long serialVersionUID = -4008314415339243356L;

	@XmlAttribute(name = "id")
	private long id;

	/**
	 * JAXB needs a no-argument constructor and fills the field directly. The id starts at 0 until
	 * it is set.
	 */
	@SuppressWarnings("unused")
	JiveDataID() {
		// Mandatory empty constructor for JaxB
		id = 0L;
	}

	/**
	 * Creates a new <code>JiveDataID</code> instance.
	 * 
	 * @param id current id
	 */
	public JiveDataID(long id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return Long.toString(id);
	}

	/**
	 * Returns the id value as long.
	 * 
	 * @return the long value
	 */
	public long longValue() {
		return id;
	}

	/**
	 * Returns the id value as <code>Long</code> object.
	 * 
	 * @return the <code>Long</code> object holding the id.
	 */
	public Long toLong() {
		return Long.valueOf(this.id);
	}

	/**
	 * Factory method analogous to the <code>valueOf()</code> method of the
	 * standard Java number classes.
	 * 
	 * @param newId the value to be used.
	 * @return the new <code>JiveDataID</code> instance.
	 */
	public static JiveDataID valueOf(long newId) {
		return new JiveDataID(newId);
	}

	@Override
	public final int compareTo(JiveDataID other) {
		// A null argument gives -1, so this id sorts before null.
		if (other == null) {
			return -1;
		}

		long otherID = other.id;

		if (this.id < otherID) {
			return -1;
		} else if (this.id > otherID) {
			return 1;
		}
		return 0;
	}

	@Override
	public Object clone() {
		return new JiveDataID(this.id);
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the high and low 32 bits, as Long.hashCode does, so equal ids hash equal.
		result = prime * result + (int) (id ^ (id >>> 32));
		return result;
	}

	@Override
	public final boolean equals(Object o) {
		// The instanceof check also rejects null. Final equals and hashCode keep equality tied to
		// the id alone in every subclass.
		if (!(o instanceof JiveDataID)) {
			return false;
		}

		if (this.id != ((JiveDataID) o).id) {
			return false;
		}

		return true;
	}

}
