package com.fenvonor.jiveX.general.data.sql;

/**
 * Text condition whose wildcard characters are passed through unreplaced.
 */
public class RestExactSQLTextValue
extends SQLTextValue
{
	/**
	 * Creates a new RestExactSQLTextValue object.
	 */
	public RestExactSQLTextValue(
			String dataFieldName,
			String value, 
			boolean autoWildcard)
	{
		super(dataFieldName, value, autoWildcard);
		// Wildcards are kept as given.
		setReplaceWildcard(false);
	}
	
	/**
	 * Checks for "not equals" and "equals" comparisons with a null value
	 * and adjusts the operator accordingly.
	 *
	 * @param workvalue The value to compare with.
	 * @return The newly adjusted operator.
	 */
	@Override
	protected String getOperatorWithWildcardCheck(String workvalue) {
		// In SQL, "= NULL" never matches, so null comparisons become IS NULL or IS NOT NULL. Other
		// operators pass through unchanged.
		if ("=".equals(operator) && workvalue == null) {
			return "IS NULL";
		}
		if ("!=".equals(operator) && workvalue == null) {
			return "IS NOT NULL";
		}
		return operator;
	}
}
