package com.fenvonor.tools.sql;

import com.fenvonor.tools.collect.AttributeReader;

/**
 * The SQLNumberValue class represents a number value field used in SQL fields.
 */
public class SQLNumberValue extends SQLSingleValueField
{
	private static final long serialVersionUID = -7404292382271382218L;

private Number value;
  
  /**
   * Constructor that a data field name and a value only.
   * The operator will automatically set to "=".
   * To have a 'not equals' use:
   * <code>SQLNumberValue(dataFieldName=quot;name", "!=", value=1);</code>
   * @param dataFieldName Only supply the dataFieldName, without a table name etc. 
   * @param value Value to compare the data field with.
   */
  public SQLNumberValue(String dataFieldName, Number value)
  {
    super(dataFieldName);
    setValue(value);
  }
  public SQLNumberValue(String dataFieldName, String operator, Number value)
  {
    super(dataFieldName, operator);
    setValue(value);
  }
/*(non-Javadoc)
* @see com.fenvonor.tools.sql.SQLSingleValueField#getValue()
*/
  public String getValue()
  {
    return(null != this.value ? this.value.toString() : null);
  }
  
	/**
	 * @see com.fenvonor.tools.sql.SQLSingleValueField#getUnfilteredValue()
	 */
  public String getUnfilteredValue()
  {
  	return null != this.value ? this.value.toString() : null;
  }
  
/*(non-Javadoc)
* @see com.fenvonor.tools.sql.SQLValueField#getFilteredSQLFragment()
*/
	public String getFilteredSQLFragment(AttributeReader attributes) {
		// No filtering needed for numbers
		return(this.getSQLFragment());
	}

  /*(non-Javadoc)
* @see com.fenvonor.tools.sql.SQLValueField#getSQLFragment()
*/
  public String getSQLFragment()
  {
    // Initialize fragment
    String filter= null;
    String operator= this.operator;
    
    // Ensure non-null value
    if (null==this.value)
    {
      // If no value is given, return null to suppres query 
      return(null);
    }
    
    // Retrieve value
    String value= this.getValue();
    
    // Trim value
    value= value.trim();
    
    // If value is empty, return null to suppress query 
    if (value.trim().equals(""))
    {
      return(null);
    }
    // Replace * by %
    value= value.replace('*', '%');

    // If value equals NULL, then name of operator depends on the used operator 
    if (value.equals("NULL"))
    {
      if (operator.equals("="))
      {
        // If equals, then use IS NULL
        value= null;
        operator= "IS NULL";
      }
      else if (operator.equals("!="))
      {
        // If not equals, then use IS NOT NULL
        value= null;
        operator= "IS NOT NULL";
      }
    }
    else if (value.equals("<EMPTY>"))
    {
      value= "";
    }
    String commentStr = "";
    if (comment != null && !"".equals(comment))
    {
      commentStr = " /* " + comment + " */ ";
    }
    
    // Build fragment
    filter= commentStr + dataFieldName + " " + operator + (null!=value?" " + value: "");
    
    // Return fragment
    return(filter);
  }
  
  public String toString()
  {
    return("DataFieldName: " + this.dataFieldName + ", operator:  " + this.operator + ", value " + this.value);
  }
  public void setValue(Number value) {
    this.value = value;
  }
  
}
