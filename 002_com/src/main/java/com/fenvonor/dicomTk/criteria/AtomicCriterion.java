package com.fenvonor.dicomTk.criteria;

import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.operator.Operations;

import java.util.UUID;
import java.util.Vector;

/**
 * Provides an atomic criterion for DICOM metadata filtering.
 * This criterion is the smallest part of the criteria tree.
 */
public class AtomicCriterion extends AbstractCriterion
{

	/**
	 * Keeps the original type of the value; only the constructor taking a String limits it to
	 * text.
	 */
	private String key;
	private Object expectedValue;

	public AtomicCriterion ( String name, CriterionType type, String key, Operations operation, String value )
	{
		this ( name, type, key, operation, value, UUID.randomUUID () );
	}

	public AtomicCriterion ( String name, CriterionType type, String key, Operations operation, String value, UUID uid )
	{
		super( uid );
		this.type = type;
		this.operation = operation;
		this.name = name;
		this.key = key;
		this.expectedValue = value;
	}

	/**
	 * Creates a new criterion with the specified key, operation, and expected value.
	 * The name of this criterion is automatically generated from the key, operation, and expected value.
	 *
	 * @param key the key of the DICOM tag
	 * @param operation the operation to apply between key and expected value (e.g. IS_EQUAL_TO)
	 * @param expectedValue the expected value for the DICOM tag
	 */
	public AtomicCriterion ( String key, Operations operation, Object expectedValue )
	{
		this.key = key;
		this.operation = operation;
		this.expectedValue = expectedValue;
		// Null gives "null". Example: key "K", value 5 and an operation whose toString() is "OP"
		// give the name "K_OP_5".
		this.name = key + "_" + operation + "_" + ( expectedValue != null ? expectedValue.toString () : "null" );
	}

	public String getKey ()
	{
		return key;
	}

	public void setKey ( String key )
	{
		this.key = key;
	}

	public Object getExpectedValue ()
	{
		return expectedValue;
	}

	public void setExpectedValue ( Object expectedValue )
	{
		this.expectedValue = expectedValue;
	}

	@Override
	public Vector<Object> getValues ( String key )
	{
		Vector<Object> values = new Vector<>();
		// A null own key throws here. A null argument just gives no match.
		if ( this.key.equals ( key ) )
		{
			// Adds a null expected value too, so a match always gives exactly one element.
			values.add ( this.expectedValue );
		}
		return values;
	}

	/**
	 * Provides a debug string, intended for logging.
	 * @param tabCount number of tabs for indentation
	 * @return debug string with indentation
	 */
	@Override
	public String dump ( int tabCount )
	{
		String tab = StringTool.dupeString ( tabCount, "    ", null );
		String toString = tab + "atomic criterion - name='" + name + "', uid='" + uuid + "'" + "\n";
		toString += tab + "[K='" + key + "', O='" + operation.getConfigName () + "', V='" + expectedValue + "', T='" + type + "']";
		return toString;
	}

	@Override
	public String toString ()
	{
		String toString = "[Key='" + key + "', Operation='" + operation.getConfigName () + "', Value='" + expectedValue + "'" +
				", UID='" + uuid + "', Name='" + name + "', Type='" + type + "', Comment='" + comment + "', ]";
		return toString;
	}

	@Override
	public boolean hasKey ( String key )
	{
		// The argument must not be null, since the call is made on it.
		return key.equals ( this.key );
	}

	@Override
	public void setType ( CriterionType criterionType )
	{
		this.type = criterionType;
	}

	@Override
	public Vector<Criterion> getCriteria ()
	{
		// A new one-element list each call, so changes to it do not affect this criterion.
		Vector<Criterion> criteria = new Vector<Criterion>();
		criteria.add ( this );
		return criteria;
	}
}
