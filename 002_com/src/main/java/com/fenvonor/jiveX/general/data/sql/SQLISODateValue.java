/*
 * Builds a SQL condition comparing a field with a date value, either as literal SQL or with
 * placeholders for a prepared statement. For fields on a fixed list, a plain 10-character value is
 * widened: equality becomes a like match on the whole day, and range operators get a time of day
 * appended. The widened literal is kept in dateTimeValue, which getValuesAsList and the
 * prepared-statement fragment read. A fragment must therefore be built before those methods
 * reflect it.
 */
package com.fenvonor.jiveX.general.data.sql;

import com.fenvonor.tools.collect.AttributeReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SQLISODateValue extends SQLSingleValueField {

  private static final long serialVersionUID = -8423735882525670823L;

  /**
   * Appended to a 10-character date: START_TIME for <, > and >=, END_TIME for <=, so a date
   * bound of <= or >= covers the whole day and < stops before it.
   */
  public static final String START_TIME = "T00:00:00.000000";
  public static final String END_TIME = "T24:00:00.000000";
  private String value;

  /**
   * Set only as a side effect of building a widened fragment, and kept afterwards.
   */
  private String dateTimeValue;

  /**
   * Matched exactly against dataFieldName, so both qualified and unqualified spellings are listed.
   */
  static final List<String> dateTimeDatabaseFields = new ArrayList<String>();
  static {
    dateTimeDatabaseFields.add("JiveSeriesData.receiveDateEnd");
    dateTimeDatabaseFields.add("JiveSeriesData.receiveDateStart");
    dateTimeDatabaseFields.add("JiveSeriesData.lastDisplayDate");
    dateTimeDatabaseFields.add("JiveSeriesData.archiveDateSeries");
    dateTimeDatabaseFields.add("receiveDateEnd");
    dateTimeDatabaseFields.add("receiveDateStart");
    dateTimeDatabaseFields.add("lastDisplayDate");
    dateTimeDatabaseFields.add("archiveDateSeries");
    
    dateTimeDatabaseFields.add("JiveStudyData.studyReceiveDateEnd");
    dateTimeDatabaseFields.add("JiveStudyData.studyReceiveDateStart");
    dateTimeDatabaseFields.add("JiveStudyData.studyLastDisplayDate");
    dateTimeDatabaseFields.add("JiveStudyData.archiveDate");
    dateTimeDatabaseFields.add("JiveStudyData.studyVerificationDate");
    dateTimeDatabaseFields.add("studyReceiveDateEnd");
    dateTimeDatabaseFields.add("studyReceiveDateStart");
    dateTimeDatabaseFields.add("studyLastDisplayDate");
    dateTimeDatabaseFields.add("archiveDate");
    dateTimeDatabaseFields.add("studyVerificationDate");
  }
  public SQLISODateValue(String dataFieldName, String value) {
    super(dataFieldName);
    this.value = value;
  }

  public SQLISODateValue(String dataFieldName, String operator, String value) {
    super(dataFieldName, operator);
    this.value = value;
  }
  
  @Override
  public String getValue() {
    return value;
  }

  @Override
  public String getUnfilteredValue() {
    return value;
  }

  @Override
  public String toString() {
    return "DataFieldName: " + dataFieldName + ", operator:  " + operator + ", value " + value;
  }

  @Override
  public String getSQLFragment() {
    return getFilteredSQLFragment(null);
  }

  /**
   * With attributes given, a value of the form (hhhh,hhhh), with four hex digits on each side, is
   * replaced by that attribute's value. A null lookup gives null instead of a fragment.
   */
  @Override
  public String getFilteredSQLFragment(AttributeReader attributes) {
    String workvalue = value;
    StringBuilder ret = new StringBuilder(50);
    if (attributes != null && workvalue.matches("\\(\\p{XDigit}{4},\\p{XDigit}{4}\\)")) {
      workvalue = attributes.getAttributeValue(workvalue);
    }
    if (workvalue == null) return null;
    ret.append(dataFieldName);
    ret.append(getOperatorAndDateValue(workvalue));
    return ret.toString();
  }

  private String getOperatorAndDateValue(String workvalue) {
    StringBuilder value = new StringBuilder(36);
    // Widening needs all three: exactly 10 characters, no % wildcard, and a listed field. Example:
    // "=" on receiveDateStart with value YYYY-MM-DD gives " like 'YYYY-MM-DD%'", and "<=" gives "
    // <= 'YYYY-MM-DDT24:00:00.000000'". An operator outside the list gets the bare date.
    if (workvalue.length() == 10 && workvalue.indexOf("%") == -1 && dateTimeDatabaseFields.contains(dataFieldName)) {
      String operator = this.operator.trim();
      StringBuilder localDateValue = new StringBuilder();
      value.append(" ");
      if ("=".equals(operator)) value.append("like");
      else value.append(operator);
      value.append(" ");
      localDateValue.append(workvalue);
      if ("=".equals(operator)) localDateValue.append("%");
      else if ("like".equalsIgnoreCase(operator)) localDateValue.append("%");
      else if ("<=".equals(operator)) localDateValue.append(END_TIME);
      else if ("<".equals(operator)) localDateValue.append(START_TIME);
      else if (">=".equals(operator)) localDateValue.append(START_TIME);
      else if (">".equals(operator)) localDateValue.append(START_TIME);
      dateTimeValue=localDateValue.toString();
      value.append(quoteLiteral(dateTimeValue));
    } else {
      value.append(" ");
      value.append(this.operator);
      value.append(" ");
      value.append(quoteLiteral(workvalue));
    }
    return value.toString();
  }

  /**
   * Doubling each single quote keeps a value such as O'Neil inside one literal: 'O''Neil'.
   */
  private static String quoteLiteral(String literal) {
    return "'" + literal.replace("'", "''") + "'";
  }

  @Override
  public List<String> getValuesAsList() {
    if(dateTimeValue!=null)
      return Arrays.asList(dateTimeValue);
    return Arrays.asList(value);
  }

  /**
   * Builds the literal fragment first, which also sets dateTimeValue for a widened date. It then
   * replaces whichever quoted literal appears with ?, so the placeholder matches the value
   * getValuesAsList returns.
   */
  @Override
  public String getPreparedStatementSQLFragment() {
    String sqlFragment = getSQLFragment();
    if(sqlFragment != null)
      sqlFragment = sqlFragment.replace(quoteLiteral(value), "?");
    if(sqlFragment != null && dateTimeValue!=null)
      sqlFragment = sqlFragment.replace(quoteLiteral(dateTimeValue), "?");
    return sqlFragment;
  }



}
