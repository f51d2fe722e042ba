package com.fenvonor.tools.sql;

import com.fenvonor.tools.collect.AttributeReader;

/**
 * The SQLReferenceValue class represents a reference value field used in SQL fields.
 */
public class SQLReferenceValue extends SQLSingleValueField
{
	private static final long serialVersionUID = -7404197382171387219L;

private String destinationDataFieldName;
  
  /**
   * Constructor that a data field name and a destination field name only.
   * The operator will automatically set to "=".
   * To have a 'not equals' use:
   * <code>SQLReferenceValue(dataFieldName=quot;name", "!=", destinationDataFieldName="fullname");</code>
   * @param dataFieldName Only supply the dataFieldName, without a table name etc.
   * @param destinationDataFieldName Field name contains comparative data, comparation is done with a = operator. 
   */
  public SQLReferenceValue(String dataFieldName, String destinationDataFieldName)
  {
    super(dataFieldName);
    this.destinationDataFieldName = destinationDataFieldName;
  }
  public SQLReferenceValue(String dataFieldName, String operator, String destinationDataFieldName)
  {
    super(dataFieldName, operator);
    this.destinationDataFieldName = destinationDataFieldName;
  }
  
	/**
	 * @see com.fenvonor.tools.sql.SQLValueField#getSQLFragment()
	 */
  public String getSQLFragment()
  {
    // Initialize fragment
    String operator= this.operator;
    
    // Check value
    if (this.destinationDataFieldName==null || this.destinationDataFieldName.trim().equals(""))
    {
      // Return null to suppres query creation 
      return(null);
    }
        
    // Build filter reference value has no quotes nor like operator and no wildcards, because it is ment to be a really join with another database field
    String filter= this.dataFieldName + " " + operator + " " + this.destinationDataFieldName;
    
    return(filter);
  }

	/* (non-Javadoc)
	 * @see com.fenvonor.tools.sql.SQLValueField#getFilteredSQLFragment(com.fenvonor.tools.ab.ad)
	 */
	public String getFilteredSQLFragment(AttributeReader attributes) {
		// No filtering needed for reference.
		return(this.getSQLFragment());
	}

  public String toString()
  {
    return("DataFieldName: " + this.dataFieldName + ", operator:  " + this.operator + ", value: " + this.destinationDataFieldName);
  }
  public String getValue() {
    return this.destinationDataFieldName;
  }
	/**
	 * @see com.fenvonor.tools.sql.SQLSingleValueField#getUnfilteredValue()
	 */
  public String getUnfilteredValue()
  {
  	return this.destinationDataFieldName;
  }
}
