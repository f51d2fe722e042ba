package com.fenvonor.dicomTk.criteria;

import com.fenvonor.tools.compare.Operator;
import com.fenvonor.tools.lang.StringTool;

import java.util.UUID;
import java.util.Vector;

/**
 * Criterion which contains one basic selection.
 */
public class AtomicCriterion extends BaseCriterion {
	
	private String key;
	/**
	 * Held as Object because the Object constructor and setValue accept any value. getValues
	 * returns it as it is.
	 */
	private Object value;
	
	/**
	 * Creates an criterion with given name and type, key, operator and value.
	 * @param name - Name of the criterion.
	 * @param type - Type of the selection.
	 * @param key - Key of the selection parameter.
	 * @param op - Comparison operator.
	 * @param value - parameter value used for comparison.
	 */
	public AtomicCriterion(final String name, final CriterionType type, final String key,
			final Operator op, final String value) {
		this(name, type, key, op, value, UUID.randomUUID());
	}

	/**
	 * Creates an criterion with given name and type, key, operator, value and UUID.
	 * @param name - Name of the criterion.
	 * @param type - Type of the selection.
	 * @param key - Key of the selection parameter.
	 * @param op - Comparison operator.
	 * @param value - Parameter value used for comparison.
	 * @param uid - The UUID of the new criterion.
	 */
	public AtomicCriterion(final String name, final CriterionType type, final String key,
			final Operator op, final String value, final UUID uid) {
		super(uid);
		this.type = type;
		this.operation = op;
		this.name = name;
		this.key = key;
		this.value = value;
	}

	/**
	 * Creates an atomic criterion with a given key, value and comperator.
	 * The name of the criterion will be generated automatically.
	 * @param key - Key of the selection parameter.
	 * @param op - Comparison operator.
	 * @param value - Parameter value used for comparison.
	 */
	public AtomicCriterion(final String key, final Operator op, final Object value) {
		// This constructor leaves type null and takes a random UUID from the no-argument super
		// constructor.
		this.key = key;
		this.operation = op;
		this.value = value;
		
		// The generated name joins key, operator text and value with underscores. A null value is
		// written as the word null.
		this.name = key + "_" + op + "_" + (value != null ? value.toString() : "null");
	}
	
	/**
	 * Returns key of the atomic criterion (A key is an attribute name in the form of a DICOM tag).
	 * @return - The key of the criterion.
	 */
	public String getKey() {
		return this.key;
	}

	/**
	 * Sets the key of the criterion.
	 * @param key - The new key.
	 */
	public void setKey(final String key) {
		this.key = key;
	}

	/**
	 * Returns the value of the atomic criterion.
	 * @return - The value of the criterion.
	 */
	public Object getValue() {
		return this.value;
	}

	/**
	 * Sets the value of the criterion.
	 * @param value - The new value.
	 */
	public void setValue(final Object value) {
		this.value = value;
	}

	@Override
	public Vector<Object> getValues(final String key) {
		Vector<Object> vec = new Vector<Object>();
		// Calls equals on this.key, so a null key throws NullPointerException. A null argument
		// simply does not match.
		if (this.key.equals(key)) {
			vec.add(this.value);
		}
		// Holds at most one element. An empty vector means the key did not match.
		return vec;
	}
	
	@Override
	public String getElement(final int level) {
		final String placeHolder = StringTool.dupeString(level, "    ", null);
		StringBuilder sb = new StringBuilder();
		
		sb.append(placeHolder + "atomic criterion - name='" + this.name + "', uid='" + this.uid + "'\n");
		// If no operator was set, operation.getName() throws NullPointerException.
		sb.append(placeHolder + "[K='" + this.key + "', O='" + this.operation.getName() + "', V='" + this.value + "', T='" + this.type + "']");
		
		return sb.toString(); 
	}

	@Override
	public String toString() {
		return "[Key='" + this.key + "', Operation='" + this.operation.getName() + "', Value='" + this.value + "', UID='" + this.uid + "', Name='" + this.name + "', Type='" + this.type + "', Comment='" + this.comment + "', ]";
	}

	@Override
	public boolean hasValue(final String val) {
		return val.equals(this.value);
	}
	
	/**
     * Sets the type to the chosen value.
     * @param type - The new type of this criterion.
     */
	@Override
	public void setType(final CriterionType type) {
		this.type = type;
	}

    /**
     * Returns the criterion alone in a vector of criteria.
     * @return The criterion alone in a vector.
     */
	@Override
	public Vector<Criterion> getCriteria() {
		Vector<Criterion> vec = new Vector<Criterion>();
		// Wraps only this criterion, so callers can treat atomic and composite criteria the same
		// way.
		vec.add(this);
		return vec;
	}

}
