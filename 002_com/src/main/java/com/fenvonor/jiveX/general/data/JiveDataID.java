package com.fenvonor.jiveX.general.data;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * 
 * This class represents the ID of anonymous objects in the JiVE Data Service (JDS).<br>
 * Using this class rather than long ensures that the value of ID attributes is used only as
 * object identities rather than as an amount or count of something. This prevents such errors 
 * as <code>int id = 2 * incomingParameters.id</code><br> and enables to use the id reference (e.g. to a database entry)
 * as a primary key for an object. 
 * <p>Should be immutable and handled as immutable, thus all members of this object
 * are assigned in the constructor and there are no setter methods</p>
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveDataID implements Serializable, Comparable<JiveDataID>, Cloneable {
	private static final long serialVersionUID = -4008314415339243356L;

	@XmlAttribute(name = "id")
	private long id;

	/**
	 * No-arg constructor for JAXB field binding, leaving id 0.
	 */
	JiveDataID() {
		id = 0;
	}

	public JiveDataID(long id) {
		this.id = id;
	}

	/**
	 * Creates the string of this JiveDataID
	 * @return string representation of this object.
	 */
	@Override
	public String toString() {
		return Long.toString(id);
	}

	public long longValue() {
		return id;
	}

	public Long toLong() {
		return id;
	}

	public static JiveDataID valueOf(long id) {
		return new JiveDataID(id);
	}

	/**
	 * Implementation of Interface Comparable.<br>
	 * Compares <code>this</code> with <code>obj</code> by fields <code>id</code>
	 * 
	 * @param obj the another object to be compared.
	 * @return returns zero if equal, negative value
	 *         if <code>this < obj</code> and positive otherwise.
	 *
	 */
	@Override
	public final int compareTo(final JiveDataID obj) {
		if (obj == null)
			return -1;
		long other = obj.id;
		// Explicit comparison instead of subtraction, because id - other could overflow for ids of
		// opposite sign, e.g. Long.MAX_VALUE and -1.
		return (id < other ? -1 : (id == other ? 0 : 1));
	}

	/**
	 * Simple data objects are clonable
	 */
	@Override
	public Object clone() {
		return new JiveDataID(id);
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the high and low 32 bits together. With seed 1 and prime 31, id 0 hashes to 31.
		result = prime * result + (int) (id ^ (id >>> 32));
		return result;
	}

	@Override
	public final boolean equals(Object obj) {
		// instanceof also rejects null. equals and hashCode are final, so subclasses cannot make
		// them disagree.
		if (!(obj instanceof JiveDataID))
			return false;

		final JiveDataID other = (JiveDataID) obj;
		if (id != other.id)
			return false;
		return true;
	}
}
