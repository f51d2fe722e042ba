package com.fenvonor.jiveX.general.data.sql;

import com.fenvonor.tools.collect.AttributeReader;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

/**
 * This object consists of a simple SQL Fragment.
 * 
 * 
 */
public interface SQLValueField extends Serializable {

	/**
	 * contains the operator for an equals-relation
	 */
	String OPERATOR_EQUALS = "=";
	/**
	 * contains the operator for an not-equals-relation
	 */
	String OPERATOR_NOT_EQUALS = "!=";
	/**
	 * contains the operator for an like-relation
	 */
	String OPERATOR_LIKE = "like";
	/**
	 * contains the operator for an greater-than-relation
	 */
	String OPERATOR_GREATER = ">";
	/**
	 * contains the operator for an greater-than-or-equal-relation
	 */
	String OPERATOR_GREATER_EQUALS = ">=";
	/**
	 * contains the operator for an less-than-relation
	 */
	String OPERATOR_LESS = "<";
	/**
	 * contains the operator for an less-than-or-equal-relation
	 */
	String OPERATOR_LESS_EQUALS = "<=";

	/**
	 * @return a collection with string containing the database fields which are involved
	 */
	Collection<String> getDatabaseFields();

	/**
	 * returns a SQL Fragment made by DataFieldNAme, operator and value
	 * 
	 * @return the SQL- Fragment for this SQLValueField-Object
	 */
	String getSQLFragment();

	/**
	 * returns a SQL Fragment made by DataFieldNAme, operator and value, while filtering the values
	 * 
	 * @param attributeReader
	 *            to filter against
	 * @return the SQL- Fragment for this SQLValueField-Object
	 */
	String getFilteredSQLFragment(AttributeReader attributeReader);

	/**
	 * this method returns if there is a single valu field in this object
	 * 
	 * @return true/false flag
	 */
	boolean hasDataFieldName();

	/**
	 * returns the name of the field
	 * 
	 * @return String field name
	 */
	String getDataFieldName();


	/**
	 * returns a list of values
	 * 
	 * @return List<String> containing the value as elements
	 */
	List<String> getValuesAsList();

	/**
	 * returns the sql fragment to be used in a PreparedStatement<br>
	 * fieldname op ?
	 * 
	 * @return String containing the SQL fragment with a PreparedStatement placeholder
	 */
	String getPreparedStatementSQLFragment();

}
