package com.fenvonor.jiveX.general.data.sql;

import com.fenvonor.tools.collections.AttributeHolder;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

/**
 * Zum Zusammensetzen von SQL-Fragmenten im Sinne einer freien Parameter-Definition zum Aufbau von Patienten-Suche und -Filter
 * integriert dieses Interface die Funktion 'getSQLFragment()', die das entsprechende SQL-Fragment liefert.
 * 
 * @see com.fenvonor.jiveX.general.data.sql.SQLSingleValueField
 */
public interface SQLValueField extends Serializable {
	
	/** main operators (ready for combination with values */
	String OPERATOR_EQUALS = "=";
	/**
	 * SQLTextValue recognises only this exact spelling when it rewrites to "IS NOT NULL" or "not
	 * like"; other forms of inequality are passed through unchanged.
	 */
	String OPERATOR_NOT_EQUALS = "!=";
	/**
	 * SQLTextValue switches "=" to this operator whenever the final value contains '%', e.g. after
	 * a trailing wildcard has been added.
	 */
	String OPERATOR_LIKE = "like";
	
	/** further operators, which may also be used */
	String OPERATOR_GREATER = ">";
	/**
	 * SQLTextValue never rewrites the comparison operators: a value containing '%' is not turned
	 * into "like" for them, and a missing value is not turned into a NULL check. They always
	 * appear in the fragment exactly as given.
	 */
	String OPERATOR_GREATER_EQUALS = ">=";
	String OPERATOR_LESS = "<";
	String OPERATOR_LESS_EQUALS = "<=";
	
	
	/** returns a collection witch all database fields defined inside a SQLValueField 
	 * in the order of appearance as they are parameters in the sql and field-list in the tables */
	public Collection<String> getDatabaseFields();
	
	/**
	 * the getSQLFragment will return the SQL fragment of this field, without
	 * resolving placeholders.
	 * @return  the sql fragment
	 */
	public String getSQLFragment();
	
	/**
	 * the getFilteredSQLFragment will return the SQL fragment of this field,
	 * resolving placeholders.
	 * @param attributeHolder the attrubteHolder to resolve values
	 * @return  the sql fragment
	 */
	public String getFilteredSQLFragment(AttributeHolder attributeHolder);

	/**
	 * After a call to hasDataFieldName() you have to call getDataFieldName()
	 * and that's it. In the overriding classes these two methods should ensure that hasDataFieldName() must return true
	 * if there is only one field.
	 * 
	 * @return true if only field exists
	 */
	public boolean hasDataFieldName();
	
	/**
	 * This method should be used with care. After a call to hasDataFieldName() you have to call getDataFieldName()
	 * and that's it. In the overriding classes these two methods should ensure that hasDataFieldName() must return true
	 * if there is only one field.
	 * 
	 * @return Return the single database fieldname.
	 */
	public String getDataFieldName();

	/** 
	 * the getValuesAsList will return the value of this field as a single string
	 * in a list to set the string in a preparedStatement as a value.
	 * Attribute placeholders will be resolved.
	 * @return  the value of this field in a list, ready for preparedStatement.setString()
	 */
	public List<String> getValuesAsList();

	/** 
	 * the getPreparedStatementSQLFragment will return the SQL fragment of this field, but the
	 * attributeValues will be filled with a "?" char and return a constant String, which 
	 * can be set as a constant PreparedStatement.
	 * The usage of PreparedStatements can help to give users/guis a faster respond, but must be
	 * used with caution. You have to set the qeuryString only once with all '?' at the end of the method
	 * and than the values set for the preparedStatement with the exaclty same list of Strings, which
	 * will also be at the end of the method. You also have to set the parameters in the same order as 
	 * you are doing it in getPreparedStatementSQLFragment.
	 * This helps a lot with conditions with many ORs and ANDs.
	 * The currently best rule is to first write down the queryString with all brackets and compare signs
	 * and than adding the values to it in the same order.
	 * 
	 * If there is no value for this condition, the field should be ignored and should not be part
	 * of the return value and the values of the List<String>. The preparedStatement should ignore 
	 * this field automatically.
	 * @return  the preparedStatement sql fragment
	 */
	public String getPreparedStatementSQLFragment();
	
}
