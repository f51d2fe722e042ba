package com.fenvonor.tools.sql;

import com.fenvonor.tools.collect.AttributeReader;

import java.io.Serializable;
import java.util.Collection;

/**
 * SQLValueField represents SQL value fields used in SQL fields. This is
 *  the base component of the composite pattern SQLValueFields.<br>
 *  Classes that implement SQLValueField<br>
 *  1. SQLRangeValue<br>
 *  2. SQLListValue<br>
 *  3. SQLValueCollection<br>
 *  4. SQLSingleValueField that is an abstract base class itself
 * 
 */
public interface SQLValueField extends Serializable
{
    /**
     * Enumeration for the =-operator ("equals").<br>
     */    
     public static final String OPERATOR_EQUALS= "=";
  
       /**
        * Enumeration for the Like-operator.<br>
        */    
     public static final String OPERATOR_LIKE= "like";
  
     /**
       * Enumeration for the >-operator ("greater").<br>
       */    
	  public static final String	OPERATOR_GREATER= ">";
    
   /**
    * Enumeration for the >=-operator ("greater or equals").<br>
    */
	  public static final String	OPERATOR_GREATER_EQUALS= ">=";

   /**
    * Enumeration for the <-operator ("less").<br>
    */
	  public static final String	OPERATOR_LESS= "<";

   /**
    * Enumeration for the <=-operator ("less or equals").<br>
    */
	  public static final String	OPERATOR_LESS_EQUALS= "<=";

  /**
   * Checks if the SQLValueField is concerned with a data field.
   * 
   * @return Returns true if the SQLValueField concerned with a data field, else false.
   */
  public boolean hasDataFieldName();
  
  /**
   * Gets the name of the data field in the database.
   * 
   * @return The name of the data field.
   */
  public abstract String getDataFieldName();
  

  /**
   * Gets the SQL fragment that represents this SQL value field.
   *
   * @return The SQL fragment or null, if the SQLValueField does not represent a valid SQL fragment.
   */
  public abstract String getSQLFragment();
  
  /**
   * Gets the SQL fragment that represents this SQL value field, resolving values against the given attributes.
   * @param attributes Attributes used to resolve attribute references in values. 
   *
   * @return The SQL fragment or null, if the SQLValueField does not represent a valid SQL fragment.
   */
  public abstract String getFilteredSQLFragment(AttributeReader attributes);
  
  /**
   * Gets the names of the data fields that this SQLValueField or its children represent.
   *
   * @return A collection of Strings representing the concerned database fields.
   */
  public abstract Collection<String> getDatabaseFields();
}
