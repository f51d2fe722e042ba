package com.fenvonor.jiveX.general.data.database;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.general.data.sql.SQLReferenceValue;
import com.fenvonor.jiveX.general.data.sql.SQLSingleValueField;
import com.fenvonor.jiveX.general.data.sql.SQLTextValue;
import com.fenvonor.jiveX.general.data.sql.SQLValueField;
import com.fenvonor.tools.collect.AttributeReader;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.lang.StringTool;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * A DbFieldRuleSet basically models the contents of the &lt;Condition&gt; XML tag of a web service. Such a &lt;Condition&gt;
 * tag in turn models (one of) the set(s) of conditions underlying any filter in any Jive-X web service.<br> 
 * A condition, in turn, is essentially characterized by<br>
 *    <UL>
 *      <LI>Whether its rules are combined with AND or OR (modeled by the RuleOperator attribute) 
 *      <LI>Whether this condition is combined with other conditions using AND or OR (determined by ConditionOperator attribute).
 *          Note that the ConditionOperator attribute is only taken into any effect at all for the second and for all subsequent
 *          conditions, for the first condition it is ignored.
 *      <LI>Which group of conditions this condition belongs to. This is modeled by the ConditionGroup attribute</LI>
 *      <LI>The rules underlying this condition, modeled by means of a set of SQLValueField objects (cf. below).
 *    </UL><br>
 * ad rules: a rule is basically given by a database table/column plus the comparison operation to be applied to such a column plus a 
 * comparison value (or, in non-strict mode without a value, a destination table/column).<br> 
 * A rule set is also aware of the underlying configuration (accessible via getConfiguration()).
 * <p>
 * This object will also yield the filtered SQL expression for the filter it models if the right DicomObject (i.e., something
 * which in turn enables it to get the actual (original) value from which the filter that it models was originally constructed)
 * is used.
 *
 */
public class DbFieldRuleSet implements Serializable
{
  /** See {@link Serializable} */
  private static final long serialVersionUID = -8791525047734353587L;

  /** The name of the rule operator attribute (which indicates whether the underlying rules have to be combined with AND or OR */
  public static final String RULE_OPERATOR = "RuleOperator";

  
  /** The name of the condition operator attribute (which indicates whether the underlying condition is to be combined with AND or OR */
  public static final String CONDITION_OPERATOR = "ConditionOperator";

  
  /** The name of the attribute that assigns a condition to a group of conditions */
  public static final String CONDITION_GROUP = "ConditionGroup";

  /** OR as linkage method either of rules or of conditions */
  public static final String CONNECTOR_OR = "OR";
  
  /** AND as linkage method either of rules or of conditions */
  public static final String CONNECTOR_AND = "AND";
  
  /** The name of the attribute that determines the database table underlying a rule */
  public static final String RULE_TABLE = "table";
  
  /** The name of the attribute that determines the data field (i.e., the column in the database) underlying a rule */
  public static final String RULE_FIELD = "field";
  
  /** The name of the XML attribute containing an SQL function to apply to the rule's field */
  public static final String RULE_SQL_FUNCTION = "sqlFunction";
  
  /** The name of the XML attribute containing an destination table for a certain SQL join to do */
  public static final String RULE_DESTINATION_TABLE = "destinationTable";

  /** The name of the XML attribute containing an destination column for a certain SQL join to do */
  public static final String RULE_DESTINATION_FIELD = "destinationField";

  /** The name of the XML attribute containing an SQL function to apply to the rule's destination field */
  public static final String RULE_DESTINATION_SQL_FUNCTION = "destinationSqlFunction";

  /** Placeholder used for query functions to transfer the field name to the query  */
  private static final String RULE_SQL_FUNCTION_PLACEHOLDER = "${field}";

  /** The name of the attribute that determines the comparison operation 
   * (this is also used for SQL comparison, hence the name) */
  public static final String OPERATOR = "operator";
  
  /** The name of the XML attribute that determines the actual value to be compared with the data field.
   * It will be used in the query */
  public static final String RULE_VALUE = "value";

  /** Name of the patient table if explicitly used as such in rule terms */
  public static final String TABLE_PATIENT = "patient";
  
  /** Name of the assigning authority table if explicitly used as such in rule terms */
  public static final String TABLE_ASSIGNING_AUTHORITY = "assigningAuthority";


  /** Name of the study table if explicitly used as such in rule terms */
  public static final String TABLE_STUDY = "study";

  /** Name of the series table if explicitly used as such in rule terms */
  public static final String TABLE_SERIES = "series";


  /** Shorthand for the equal SQL comparison operation (isEqual) in Jive-X terms */
  public static final String OP_EQUALS = "=";
  
  /** Shorthand for the not equal SQL comparison operation (notEquals)in Jive-X terms */
  public static final String OP_EQUALS_NOT = "!=";

  /** Shorthand for the like == "contain" SQL comparison operation in Jive-X terms */
  public static final String OP_CONTAINS = "contains";
  
  /** Shorthand for the not like == "does not contain" SQL comparison operation in Jive-X terms */
  public static final String OP_CONTAINS_NOT = "containsnot";
  
  /** Shorthand for the starting with == "like" SQL comparison operation in Jive-X terms */
  public static final String OP_STARTS = "starts";
  
  /** Shorthand for the not starting with == "not like" SQL comparison operation in Jive-X terms */
  public static final String OP_STARTS_NOT = "startsnot";
  
  /** Shorthand for the ending with == "like" SQL comparison operation in Jive-X terms */
  public static final String OP_ENDS = "ends";
  
  /** Shorthand for the not ending with == "not like" SQL comparison operation in Jive-X terms */
  public static final String OP_ENDS_NOT = "endsnot";
  
  /** Shorthand for the greater than SQL comparison operation (isGreat)in Jive-X terms */
  public static final String OP_GREATER = "greater";
  
  /** Greater than SQL comparison operation */
  public static final String OP_GREATER_ALT = ">";
  
  /** Shorthand for the greater than or equal SQL comparison operation (isGreatOrEqual) in Jive-X terms */
  public static final String OP_GREATER_EQUAL = "greaterequal";
  
  /** Shorthand for the greater than or equal SQL comparison operation */
  public static final String OP_GREATER_EQUAL_ALT = ">=";
  
  /** Shorthand for the lower than SQL comparison operation in Jive-X terms */
  public static final String OP_LOWER = "lower";
  
  /** Lower than SQL comparison operation */
  public static final String OP_LOWER_ALT = "<";
  
  /** Shorthand for the lower than or equal comparison operation (isLowOrEqual) in Jive-X terms */
  public static final String OP_LOWER_EQUAL = "lowerequal";
  
  /** Lower than or equal SQL comparison operation */
  public static final String OP_LOWER_EQUAL_ALT = "<=";
  
  
  /** The rules of this rule set that will be connected by means of RULE_OPERATOR */
  private Vector<SQLValueField> rules;

  /**
   * Indicates whether any rule underlying this rule set is based on the database table with the series level
   * @see #containsSeriesTableRule()
   * @see #setContainsSeriesTableRule(boolean)
   */
  private boolean containsSeriesTableRule = false;
  
  /** 
   * Indicates whether any rule underlying this rule set is based on the database table with the study level
   * @see #containsStudyTableRule()
   * @see #setContainsStudyTableRule(boolean)
   */
  private boolean containsStudyTableRule = false;
  
  /** 
   * Indicates whether any rule underlying this rule set is based on the database table with the patient level
   * @see #containsPatientTableRule()
   * @see #setContainsPatientTableRule(boolean)
   */
  private boolean containsPatientTableRule = false;

  /** 
   * Indicates whether any rule underlying this rule set is based on the database table with the assigning authority level
   * @see #containsAssigningAuthorityTableRule()
   */
  private boolean containsAssigningAuthorityTableRule = false;

  /** 
   * Indicates whether any rule underlying this rule set is based on the database table with the document level
   * @see #containsDocumentEntryTableRule()
   */
  private boolean containsDocumentTableRule = false;
  
  
  /** RULE_OPERATOR attribute value determining how the rules are to be combined (e.g., AND or OR) */
  private String ruleOperator;

  
  /**
   * The CONDITION_OPERATOR attribute value (AND by default) determining how this condition is to be combined
   * with its predecessor (e.g., AND or OR); it has no effect for the first condition
   */
  private String conditionOperator;
  
  /**
   * The CONDITION_GROUP attribute value (0 by default); consecutive conditions sharing this value are grouped together
   * @see #getConditionGroup()
   */
  private int conditionGroup = 0;
  
  /** Indicates whether this rule set is to be parsed in strict mode */
  private boolean strictMode;

  /** Set of the database tables that are instroduced by the rules underlying this set */
  private HashSet<String> usedTables;
  
  /** The underlying configuration/xml (as a tree) */
  private ConfigurationElement configuration;  
  
  /**
   * New DbFieldRuleSet modelled by the condition passed (in strict rule mode)
   * @see #DbFieldRuleSet(ConfigurationElement, boolean)
   * @param condition the condition this rule modelled by this rule set
   * @throws ConfigurationException in case of an invalid condition configuration
   */
  public DbFieldRuleSet(ConfigurationElement condition) throws ConfigurationException
  {
    this(condition,true);
  }

  /**
   * New DbFieldRuleSet modelled by the condition passed
   * @param condition the condition this rule modelled by this rule set
   * @param strictRules when set, every rule is compared with its value and only known tables are accepted;
   * when not set, rules without a value are compared with their destination table/field instead
   * @throws ConfigurationException in case of an invalid condition configuration
   */
  @SuppressWarnings("unchecked")
  public DbFieldRuleSet(ConfigurationElement condition, boolean strictRules) throws ConfigurationException 
  {
    rules = new Vector<SQLValueField>();
    usedTables = new HashSet<String>();
    // Defaults when the attributes are absent: rules joined by OR, condition linked by AND, group
    // 0.
    ruleOperator = condition.getStringValue(RULE_OPERATOR,CONNECTOR_OR);
    conditionOperator = condition.getStringValue(CONDITION_OPERATOR,CONNECTOR_AND);
    conditionGroup = condition.getIntValue(CONDITION_GROUP,0);
    // strictMode and usedTables must be set before the rule loop, because readRule() and
    // getRuleTable() read and fill them.
    strictMode = strictRules;
    configuration = condition;

    // read the different rules of this set
    for(ConfigurationElement rule : condition.getAllChildren()) {
    	// Every child is taken as a rule whatever its name, in document order; the first invalid
    	// rule aborts construction with a ConfigurationException.
    	rules.add(readRule(rule));
    }
  }

private SQLSingleValueField readRule(ConfigurationElement rule) throws ConfigurationException {
	// The table is resolved first, which already records it in usedTables and sets its
	// contains...TableRule flag before the operator is checked.
	String table = getRuleTable(rule);
	// add table to used tables
	usedTables.add(table);
	
	// A value attribute always means comparison with a literal, even in non-strict mode; only
	// non-strict rules without a value compare with a destination column.
	if (strictMode || rule.checkForAttribute(RULE_VALUE)) {
		return createSQLValueForStrictModeOrRuleValue(rule, table);
	} else {
		return createSQLValue(rule, table);
	}
}

/**
 * Retrieves an SQL function from the attribute of rule if it exists.
 * The field name will be placed at ${field}; a function without that placeholder is ignored.
 * <p>
 * Example:
 * Function datediff("1970", ${field}) will be datediff("1970", TABLE.FIELD_NAME)
 * @param rule the rule configuration to read
 * @return the SQL function, or null if none is usable
 */
private String getSQLFunction(ConfigurationElement rule) throws ConfigurationException {
	String sqlFu = null;
	if (rule.checkForAttribute(RULE_SQL_FUNCTION)) {
		sqlFu = rule.getAttributeAsString(RULE_SQL_FUNCTION, ",");
		// A function lacking ${field} is dropped and the bare table.field is used instead.
		if (sqlFu.indexOf(RULE_SQL_FUNCTION_PLACEHOLDER) == -1) sqlFu = null;
	}
	return sqlFu;
}

/**
 * Builds a column-to-column comparison: table.field, optionally wrapped in sqlFunction, against
 * destinationTable.destinationField, optionally wrapped in destinationSqlFunction.
 */
SQLSingleValueField createSQLValue(ConfigurationElement rule, String table) throws ConfigurationException {		
	// read all attributes of source and destination attributes of rule
	String name = rule.getStringValue(RULE_FIELD);
	String sqlFu = getSQLFunction(rule);
	// Lowercased so that "Contains" or "GREATER" are accepted; "=" and "!=" pass the default
	// branch unchanged.
	String operator = rule.getStringValue(OPERATOR).toLowerCase();
	// The destination table is used as configured: unlike the source table it is neither mapped
	// nor checked against the allowed tables, and it enters usedTables in that spelling.
	String dTable = rule.getStringValue(RULE_DESTINATION_TABLE);
	String dField = rule.getStringValue(RULE_DESTINATION_FIELD);
	String dSqlFu = getSQLDestinationFunction(rule);
	
	// check input values and prepare them according to operator (like, not like, etc.)
	String fieldName = table + "." + name;
	if(sqlFu!=null) {
		fieldName = StringTool.replaceString(sqlFu, RULE_SQL_FUNCTION_PLACEHOLDER, fieldName);
	}
	String dFieldName = dTable + "." + dField;
	if(dSqlFu!=null) {
		dFieldName = StringTool.replaceString(dSqlFu, RULE_SQL_FUNCTION_PLACEHOLDER, dFieldName);
	}
	// add destination table to used tables
	usedTables.add(dTable);
	
	// operator may look like "contains", "startsnot", etc. So we have a shorthand syntax
	switch (operator)
	{
	  case OP_CONTAINS:  operator = "like"; // this is "contains"
		  // The destination value is cut to 256 characters before the wildcards are added.
		  // Example: contains on destination JiveStudyData.x gives like CONCAT('%',
		  // LEFT(JiveStudyData.x, 256), '%').
		  dFieldName = "CONCAT('%', LEFT(" + dFieldName + ", 256), '%')";
	  	break;
	  case OP_CONTAINS_NOT: operator = "not like";
	  	dFieldName = "CONCAT('%', LEFT(" + dFieldName + ", 256), '%')";
	  	break;
	  case OP_STARTS: operator = "like"; // this is "starts"
		  dFieldName = "CONCAT(LEFT(" + dFieldName + ", 256), '%')";
	  	break;
	  case OP_STARTS_NOT: operator = "not like";
		  dFieldName = "CONCAT(LEFT(" + dFieldName + ", 256), '%')";
	  	break;
	  case OP_ENDS: operator = "like"; // this is "ends"
	  	dFieldName = "CONCAT('%', LEFT(" + dFieldName + ", 256))";
	  	break;
	  case OP_ENDS_NOT: operator = "not like";
	  	dFieldName = "CONCAT('%', LEFT(" + dFieldName + ", 256))";
	  	break;
	  // Word and symbol forms are interchangeable, e.g. greaterequal and >= both become >=.
	  case OP_GREATER: case OP_GREATER_ALT: operator = ">";
	  	break;
	  case OP_GREATER_EQUAL: case OP_GREATER_EQUAL_ALT: operator = ">=";
	  	break;
	  case OP_LOWER: case OP_LOWER_ALT: operator = "<";
	  	break;
	  case OP_LOWER_EQUAL: case OP_LOWER_EQUAL_ALT: operator = "<=";
	  	break;
	
	  // Anything not listed above that is neither = nor != is rejected.
	  default: if (!operator.equals(OP_EQUALS) && !operator.equals(OP_EQUALS_NOT))
  		       throw new ConfigurationException("Illegal value for attribute " + OPERATOR + ": " + operator);  
	}
	return new SQLReferenceValue(fieldName, operator, dFieldName);
}

private String getSQLDestinationFunction(ConfigurationElement rule) throws ConfigurationException {
	String dSqlFu = null;
	// Same rule as for the source function: without ${field} the destination function is ignored.
	if (rule.checkForAttribute(RULE_DESTINATION_SQL_FUNCTION)) {
		dSqlFu = rule.getAttributeAsString(RULE_DESTINATION_SQL_FUNCTION, ",");
		if (dSqlFu.indexOf(RULE_SQL_FUNCTION_PLACEHOLDER) == -1) dSqlFu = null;
	}
	return dSqlFu;
}

/**
 * Builds a comparison of table.field, optionally wrapped in sqlFunction, with the literal value
 * attribute, turning the shorthand operators into SQL operators plus wildcards.
 */
protected SQLSingleValueField createSQLValueForStrictModeOrRuleValue(ConfigurationElement rule, String table)
		throws ConfigurationException {
	// read all attributes of rule
	String value = rule.getStringValue(RULE_VALUE);
	String name = rule.getStringValue(RULE_FIELD);
	String sqlFu = getSQLFunction(rule);
	String operator = rule.getStringValue(OPERATOR).toLowerCase();

	// check input values and prepare them according to operator (like, not like, etc.)
	switch (operator)
	{
	  case OP_CONTAINS:  operator = "like"; // this is "contains"
	  	// Wildcards are only placed around the configured value. Example: contains with value CT
	  	// gives like with %CT%; starts gives CT%, ends gives %CT.
	  	value = "%" + value + "%";
	  	break;
	  case OP_CONTAINS_NOT: operator = "not like";
		value = "%" + value + "%";
      	break;
	  case OP_STARTS: operator = "like"; // this is "starts"
	  	value = value + "%";
      	break;
	  case OP_STARTS_NOT: operator = "not like";
	    value = value + "%";
	  	break;
	  case OP_ENDS: operator = "like"; // this is "ends"
	  	value = "%" + value;
	  	break;
	  case OP_ENDS_NOT: operator = "not like";
	    value = "%" + value;
	  	break;
	  case OP_GREATER: case OP_GREATER_ALT: operator = ">";
	  	break;
	  case OP_GREATER_EQUAL: case OP_GREATER_EQUAL_ALT: operator = ">=";
	  	break;
	  case OP_LOWER: case OP_LOWER_ALT: operator = "<";
	  	break;
	  case OP_LOWER_EQUAL: case OP_LOWER_EQUAL_ALT: operator = "<=";
	  	break;

	  default: if (!operator.equals(OP_EQUALS) && !operator.equals(OP_EQUALS_NOT))
		       throw new ConfigurationException("Illegal value for attribute " + OPERATOR + ": " + operator);  
	}
	
	// build full field name (table + column) and add sql function if needed
	String fieldName = table + "." + name;
	// Example: sqlFunction UPPER(${field}) on table study, field Modality gives
	// UPPER(JiveStudyData.Modality).
	if(sqlFu!=null) {
		fieldName = StringTool.replaceString(sqlFu, RULE_SQL_FUNCTION_PLACEHOLDER, fieldName);
	}
	SQLSingleValueField sqlValue = new SQLTextValue(fieldName, operator, value, false);
	((SQLTextValue)sqlValue).setSuppressSpecialModalitiesInStudyHandling(true);
	return sqlValue;
}

/**
 * Resolves the table attribute to a database table name and sets the matching contains...TableRule
 * flag.
 */
private String getRuleTable(ConfigurationElement rule) throws ConfigurationException {
	// A rule without a table attribute applies to the study table.
	String table = rule.getStringValue(RULE_TABLE,TABLE_STUDY);
	// Full table names are first mapped to short names, case-insensitively, so the strict check
	// below accepts both spellings.
	if ("JivePatientData".equalsIgnoreCase(table))
		table = TABLE_PATIENT;
	else if ("JiveStudyData".equalsIgnoreCase(table))
		table = TABLE_STUDY;
	else if ("JiveSeriesData".equalsIgnoreCase(table))
		table = TABLE_SERIES;
	else if ("JiveAssigningAuthority".equalsIgnoreCase(table))
		table = TABLE_ASSIGNING_AUTHORITY;
	else if ("JiveDocumentEntry".equalsIgnoreCase(table)) {
		table = "JiveDocumentEntry";
	}
	
	List<String> allowedTables = Arrays.asList(new String[] {
			TABLE_PATIENT.toLowerCase(), TABLE_STUDY.toLowerCase(), TABLE_SERIES.toLowerCase(), TABLE_ASSIGNING_AUTHORITY.toLowerCase(), "JiveDocumentEntry".toLowerCase()
		});
	// In non-strict mode an unknown table passes through unchanged and sets no flag.
	if (strictMode && !allowedTables.contains(table.toLowerCase()))
		throw new ConfigurationException("Illegal value for attribute " + RULE_TABLE + ": " + rule.getStringValue(RULE_TABLE));  
	
	// Maps back to the real table name and records the level. Example: "SERIES" and
	// "jiveseriesdata" both end as JiveSeriesData with containsSeriesTableRule set. Parsing only
	// ever sets these flags to true.
	if (TABLE_PATIENT.equalsIgnoreCase(table)) {
		table = "JivePatientData";
		containsPatientTableRule = true;
	}
	else if (TABLE_STUDY.equalsIgnoreCase(table)) {
		table = "JiveStudyData";
		containsStudyTableRule = true;
	}
	else if (TABLE_SERIES.equalsIgnoreCase(table)) {
		table = "JiveSeriesData";
		containsSeriesTableRule = true;
	}
	else if (TABLE_ASSIGNING_AUTHORITY.equalsIgnoreCase(table)) {
		table = "JiveAssigningAuthority";
		containsAssigningAuthorityTableRule = true;
	}
	else if ("JiveDocumentEntry".equalsIgnoreCase(table)) {
		table = "JiveDocumentEntry";
		containsDocumentTableRule = true;
	}
	return table;
}
  
  /**
   * Yields the collection of unique database tables used by the rules inside this rule set
   * @return the collection of unique database tables used by the rules inside this rule set
   */
  public Set<String> getUsedTables()
  {
    // Returns the internal set itself, so changes made by the caller alter this rule set; in
    // non-strict mode it also holds destination tables.
    return usedTables;
  }
  
  /**
   * Yields the unfiltered (dicomObject-independent) SQL expression for this object
   * @return the SQL fragment representing the condition given by this object
   */
  public String getSQLFragment()
  {
    return getFilteredSQLFragment(null);
  }
  
  /**
   * Yields the filtered SQL expression for this object, using the specified DicomObject/attribute collection if
   * required
   * @param dicomObject The DicomObject/attribute collection to use
   * @return the SQL fragment representing the condition given by this object
   */
  public String getFilteredSQLFragment(AttributeReader dicomObject)
  {
    StringBuffer sb = new StringBuffer();
    int rulesAdded = 0;
    for (int j=0;j<rules.size();j++)
    {
      // Rules yielding null for this dicomObject are left out, together with the operator that
      // would precede them.
      String token = rules.get(j).getFilteredSQLFragment(dicomObject);
      if (token != null)
      {
        if (++rulesAdded > 1)
        {
          sb.append(" ");
          sb.append(ruleOperator);
          sb.append(" ");
        }
        sb.append(token);
      }
    }
    // No rule yielded SQL: null, which the condition set then skips.
    if (rulesAdded < 1) return null;
    // Only two or more tokens are parenthesized: a and b joined by OR give (a OR b), while a alone
    // stays a.
    if (rulesAdded > 1)
    {
      sb.insert(0,"(");
      sb.append(")");
    }
    
    return sb.toString();
  }
  
  
  /**
   * Indicates whether any rule underlying this rule set is based on the database table with the series level
   * @return true if this rule set contains a rule based on the database table with the series level
   * @see #setContainsSeriesTableRule(boolean)
   */
  public boolean containsSeriesTableRule()
  {
    return containsSeriesTableRule;
  }
  
  /**
   * Sets whether any rule underlying this rule set is based on the database table with the series level
   * @param containsSeriesTableRule true if, and only if, at least on of the underlying criteria is based on the database table with the series level
   * @see #containsSeriesTableRule()
   */
  public void setContainsSeriesTableRule(boolean containsSeriesTableRule)
  {
    // Overrides the flag derived while parsing; the rules themselves are not changed.
    this.containsSeriesTableRule = containsSeriesTableRule;
  }

  /**
   * Indicates whether any rule underlying this rule set is based on the database table with the patient level
   * @return true if this rule set contains a rule based on the database table with the patient level
   * @see #setContainsPatientTableRule(boolean)
   */
  public boolean containsPatientTableRule()
  {
    return containsPatientTableRule;
  }
  
  /**
   * Sets whether any rule underlying this rule set is based on the database table with the patient level
   * @param containsPatientTableRule true if, and only if, at least on of the underlying criteria is based on the database table with the patient level
   */
  public void setContainsPatientTableRule(boolean containsPatientTableRule)
  {
    this.containsPatientTableRule = containsPatientTableRule;
  }
  
  /**
   * Indicates whether any rule underlying this rule set is based on the database table with the assigning authority level
   * @return true if this rule set contains a rule based on the database table with the assigning authority level
   */
  public boolean containsAssigningAuthorityTableRule() {
	return containsAssigningAuthorityTableRule;
  }

  /**
   * Indicates whether any rule underlying this rule set is based on the database table with the document level
   * @return true if this rule set contains a rule based on the database table with the document level
   */
  public boolean containsDocumentEntryTableRule() {
	  return containsDocumentTableRule;
  }
  
  /**
   * Indicates whether any rule underlying this rule set is based on the database table with the study level
   * @return true if this rule set contains a rule based on the database table with the study level
   * @see #setContainsStudyTableRule(boolean)
   */
  public boolean containsStudyTableRule()
  {
    return containsStudyTableRule;
  }
  
  /**
   * Sets whether any rule underlying this rule set is based on the database table with the study level
   * @param containsStudyTableRule true if, and only if, at least on of the underlying criteria is based on the database table with the study level
   * @see #containsStudyTableRule()
   */
  public void setContainsStudyTableRule(boolean containsStudyTableRule)
  {
    this.containsStudyTableRule = containsStudyTableRule;
  }
  
  
  /**
   * Returns the configuration element used to load this object
   * @return the configuration element used to load this object
   */
  public ConfigurationElement getConfiguration()
  {
    return configuration;
  }
  
  /**
   * Returns the value of the CONDITION_OPERATOR (attribute) of this rule set, CONNECTOR_AND if not configured;
   * it stands for the way this condition has to be combined with its predecessor when putting together the
   * final SQL statement
   * @return the value of the CONDITION_OPERATOR attribute of this rule set
   */
  public String getConditionOperator()
  {
    return conditionOperator;  
  }
  
  /**
   * Returns the value of the CONDITION_GROUP attribute of this rule set, 0 if not configured.<br>
   * Consecutive conditions with the same group value are enclosed in parentheses together when the
   * SQL fragment of the condition set is put together.
   * @return the value of the CONDITION_GROUP attribute of this rule set
   */
  public int getConditionGroup()
  {
    return conditionGroup;
  }  
  
  /**
   * Returns (as String) all tables that this rule set is actually based on (e.g., JiveStudyData, JiveSeriesData, etc.), in human-readable format
   * @return all tables that this rule set is based on (e.g., JiveStudyData, JiveSeriesData, etc.)
   */
  public String getTableNames()
  {
    // Derived from the rules' database fields rather than from usedTables; the order of the names
    // follows the HashSet and is not fixed.
    Set<String> tabes = getTablesFromQueryFields(getDataFieldNames());

    StringBuilder sb = new StringBuilder();
    for (String table : tabes)
    {
      if (sb.length() > 0) sb.append(", ");
      sb.append(table);
    }

    return sb.toString();
  }

  private static Set<String> getTablesFromQueryFields(Collection<String> databaseFields)
  {
    Set<String> tables = new HashSet<String>();
    for (String column : databaseFields)
    {
      // The table is the text before the first dot, and fields without a dot contribute none.
      // Example: JiveStudyData.StudyDate gives JiveStudyData.
      int indexOf = column.indexOf(".");
      if (indexOf != -1) tables.add(column.substring(0,indexOf));
    }
    return tables;
  }
  
  /**
   * Returns a collection with all data fields used by this rule set (by means of all rules
   * belonging to the latter)
   * @return a collection with all data fields used by this rule set (by means of all rules
   * belonging to the latter)
   */
  public Set<String> getDataFieldNames()
  {
    Set<String> dataFieldNames = new HashSet<String>();
    for (SQLValueField field : rules)
    {
      Collection<String> databaseFields = field.getDatabaseFields();
      dataFieldNames.addAll(databaseFields);
    }
    
    return dataFieldNames;
  }

  /**
   * Produces a human-readable description of this rule set (without specific insetting)
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString()
  {
    return toString(0);
  }
  
  /**
   * Produces a human-readable description of this rule set
   * @see java.lang.Object#toString()
   * @param inset How much to inset the String produced
   */
  public String toString(int inset)
  {
    StringBuilder sb = new StringBuilder(rules.size() * 64);
    String insetString = StringTool.dupeCharacters(inset,' ');
    for (int j=0;j<rules.size();j++)
    {
      // The rule operator goes on its own line between two rules, never after the last one.
      if (j > 0)
      {
        sb.append(insetString);
        sb.append(ruleOperator);
        sb.append("\n");
      }
      sb.append(insetString);
      sb.append(rules.get(j));
      sb.append("\n");
    }
    return sb.toString();
  }
  
  /**
   * @return The rules of this rule set that will be connected by means of RULE_OPERATOR
   * @see #RULE_OPERATOR
   */
  public Vector<SQLValueField> getRules()
  {
    // The live vector: rules added to it take part in the SQL but update neither usedTables nor
    // the table flags.
    return rules;
  }

  /**
   * @return The name of the operator to be used to combine the underlying rules
   * @see #RULE_OPERATOR
   */
  public String getRuleOperator()
  {
    return ruleOperator;
  }
}
