package com.fenvonor.tools.sql;

import com.fenvonor.tools.lang.VectorTool;

import java.util.Collection;

/** The SQLSingleValueField abstract class is the base class of all single reference fields used in SQL fields.<br>
 * The following subclasses exist:<br>
 *   1. SQLTextValue which is a textual value field.<br>
 *   2. SQLNumberValue which is a numeric value field.<br>
 *   3. SQLReferenceValue which is a reference value field (Reference another table via ANSI or deprecated standard join).<br>
 *   <br>
 *   The following operates are supported:<br>
 *   1. equal (=)<br>
 *   2. not equal (!=)<br>
 *   3. like (only supported by SQLTextValue)<br>
 */
public abstract class SQLSingleValueField implements SQLValueField
{
  private static final long serialVersionUID = 6541297537328723555L;

	/** dataFieldName represents the search filed that contains searchable value. */
  protected String dataFieldName;
  
  /** In the operator is is possible to store an arithmetic operator,
   * for instance: <br> =, !=, like, not like, <br><b>Caution!</b><br> This may is SQL specifc.<br> */
  protected String operator;
  protected String comment;
  
	protected String originValue = null;

  public SQLSingleValueField(String dataFieldName, String operator)
  {
    this.dataFieldName= dataFieldName;
    this.operator = operator;
  }
  public SQLSingleValueField(String dataFieldName)
  {
    this.dataFieldName= dataFieldName;
    this.operator= "=";
  }
  public void setComment(String comment) {
    this.comment = comment;
  }
  
  /**
   * @see com.fenvonor.tools.sql.SQLValueField#hasDataFieldName()
   */
  public boolean hasDataFieldName()
  {
    return(true);
  }

  /**
   * @see com.fenvonor.tools.sql.SQLValueField#getDataFieldName()
   */
  public String getDataFieldName()
  {
    return(this.dataFieldName);
  }
  
  
  public String getOperator() {
    return this.operator;
  }
  
  /**
   * Set the operator, e.g. = or like
   * @param operator
   */
  public void setOperator(String operator){
    this.operator = operator;
  }
  
	/**
	 * @return  the non filltered value
	 */
	public abstract String getUnfilteredValue();
	
  /**
   * @return  the value to check, e.g a birthdate
   */
  public abstract String getValue();


  /**
	* @see com.fenvonor.tools.sql.SQLValueField#getDatabaseFields()
	*/
	public Collection<String> getDatabaseFields()
	{
		return(VectorTool.createVector(this.dataFieldName));
	}
	
	/**
	 * @param originValue the originValue to set
	 */
	public void setOriginValue(String originValue) {
		this.originValue = originValue;
	}
	
	/**
	 * @return the originValue
	 */
	public String getOriginValue() {
		return originValue;
	}

}
