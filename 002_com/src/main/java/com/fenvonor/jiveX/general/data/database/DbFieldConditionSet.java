package com.fenvonor.jiveX.general.data.database;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.general.data.sql.SQLListValue;
import com.fenvonor.jiveX.general.data.sql.SQLValueCollection;
import com.fenvonor.jiveX.general.data.sql.SQLValueField;
import com.fenvonor.tools.collect.AttributeReader;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.lang.StringTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * A DbFieldConditionSet models a configuration element whose &lt;Condition&gt; children each describe one
 * DbFieldRuleSet. The rule sets are linked with each other by their condition operator (AND or OR) and
 * may be grouped by their condition group.
 * <p>
 * In other words: consider the following (somewhat simplified) XML:
 * <p>
 * &lt;Conditions&gt;
 *   &lt;Condition&gt;
 *     &lt;Rule/&gt;
 *     &lt;Rule/&gt;
 *     &lt;Rule/&gt;
 *   &lt;/Condition&gt;
 *   &lt;Condition&gt;
 *     &lt;Rule/&gt;
 *     &lt;Rule/&gt;
 *   &lt;/Condition&gt;
 * &lt;/Conditions&gt;
 * <p>
 * The object of this class would then act as the central collection. Each &lt;Condition&gt; node is modelled by
 * a DbFieldRuleSet object, which in turn holds one SQLValueField per &lt;Rule/&gt; node.
 * <p>
 * Also, a DbFieldConditionSet object is aware of the underlying configuration (accessible via getConfiguration()).
 * <p>
 * This object will also yield the filtered SQL expression for the filter it models if the right DicomObject (i.e., something
 * which in turn enables it to get the actual (original) value from which the filter that it models was originally constructed)
 * is used.
 *
 */
public class DbFieldConditionSet implements Serializable
{
  /** See {@link Serializable} */
  private static final long serialVersionUID = -6172920343678437171L;
  
  
  /** The DbFieldRuleSets underlying this condition set */
  private Vector<DbFieldRuleSet> ruleSets;
  /** The underlying XML document */
  private ConfigurationElement configuration;

  /**
   * New DbFieldConditionSet modelling the rule sets passed
   * @param ruleSets the rule sets to use
   */
  public DbFieldConditionSet(Vector<DbFieldRuleSet> ruleSets)
  {
    // Rebuilds configuration from the rule sets' own configurations, so a set built this way
    // returns a generated element from getConfiguration(), not the original XML.
    setRuleSets(ruleSets);
  }  
  
    /**
     * Creates a new DbFieldConditionSet instance for the configuration passed (in strict rule mode)
     * @param cfg the condition configuration to use
     * @throws ConfigurationException in case of an invalid condition configuration
     */
  public DbFieldConditionSet(ConfigurationElement cfg) throws ConfigurationException
  {
    this(cfg,true);
  }
    
  /**
   * Creates a new DbFieldConditionSet instance for the configuration passed
   * @param cfg the condition configuration to use
   * @param strictRules whether or not strict rule mode shall be used
   * @throws ConfigurationException in case of an invalid condition configuration
   */
  public DbFieldConditionSet(ConfigurationElement cfg, boolean strictRules) throws ConfigurationException 
  {
    configuration = cfg;
    ruleSets = new Vector<DbFieldRuleSet>();
    // Only children named Condition become rule sets, in document order; that order decides which
    // operator links which conditions and where groups start. Other children are ignored.
    for (ConfigurationElement condCfg : cfg.getAllChildrenWithName("Condition"))
    {
      ruleSets.add(new DbFieldRuleSet(condCfg,strictRules));
    }
  }

  /**
   * Indicates whether the condition set contains rules at all
   * @return whether the condition set contains rules at all
   */
  public boolean containsRules()
  {
    // Counts rule sets, not rules: a set holding only rule sets without rules still returns true,
    // while getSQLFragment() then yields null.
    return !ruleSets.isEmpty();
  }

  /**
   * @param ruleSet the rule sets to add to the collection of the rule sets underlying this condition
   */
  public void addRuleSet(DbFieldRuleSet ruleSet)
  {
    // Only the rule set list grows; configuration keeps the children it was built with.
    ruleSets.add(ruleSet);
  }

  /**
   * Checks if this condition set contains any rules based on the database table with the series level
   * @return true if and only if at least one of the underlying rule sets features a rule based on the series level
   */
  public boolean containsSeriesTableRules()
  {
    for (int j=0;j<ruleSets.size();j++)
    {
      if (ruleSets.get(j).containsSeriesTableRule()) return true;
    }
    return false;
  }
  
  /**
   * Checks if this condition set contains any rules based on the database table with the patient level
   * @return true if and only if at least one of the underlying rule sets features a rule based on the patient level
   */
  public boolean containsPatientTableRule()
  {
    for (int j=0;j<ruleSets.size();j++)
    {
      if (ruleSets.get(j).containsPatientTableRule()) return true;
    }
    return false;
  }
  
  /**
   * Checks if this condition set contains any rules based on the database table with the assigning authority level
   * @return true if and only if at least one of the underlying rule sets features a rule based on the assigning authority level
   */
  public boolean containsAssigningAuthorityTableRule()
  {
    for (int j=0;j<ruleSets.size();j++)
    {
      if (ruleSets.get(j).containsAssigningAuthorityTableRule()) return true;
    }
    return false;
  }
  
  /**
   * Checks if this condition set contains any rules based on the database table with the study level
   * @return true if and only if at least one of the underlying rule sets features a rule based on the study level
   */
  public boolean containsStudyTableRule()
  {
    for (int j=0;j<ruleSets.size();j++)
    {
      if (ruleSets.get(j).containsStudyTableRule()) return true;
    }
    return false;
  }
  
  /**
   * @return a set containing all database tables used by this condition set
   */
  public Set<String> getUsedTables()
  {
    // A fresh set merged from all rule sets, so callers may modify it without affecting them.
    HashSet<String> set = new HashSet<String>();
    for (int j=0;j<ruleSets.size();j++)
    {
      set.addAll(ruleSets.get(j).getUsedTables());
    }
    return set;
  }
  
  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString()
  {
    return toString(0);
  }
  
  /**
   * Yields a human-readable description of this condition set
   * @param inset how many spaces to inset the String produced
   * @return a human-readable description of this condition set
   */
  public String toString(int inset)
  {
    int lastGroup = -1;
    StringBuffer sb = new StringBuffer();
    String insetString = StringTool.dupeCharacters(inset,' ');
    
    sb.append("\n");
    sb.append(insetString);
    sb.append("Conditions:\n");
    insetString = StringTool.dupeCharacters(inset + 4,' ');
    if (ruleSets.isEmpty())
    {
      sb.append(insetString);
      sb.append("No conditions defined.\n");
    }
    else
    {
      for (int j=0;j<ruleSets.size();j++)
      {
        DbFieldRuleSet dbfrs = ruleSets.get(j);
        boolean groupChanged = false;
        // lastGroup == -1 makes the first condition always open a group header. Groups are
        // detected between neighbours only, so groups 0, 1, 0 print three headers.
        if ((dbfrs.getConditionGroup() != lastGroup) || (lastGroup == -1))
        {
          sb.append(insetString);
          // A condition that opens a group prints its operator on the header line; the first
          // condition's operator is never printed.
          if (j > 0) sb.append(dbfrs.getConditionOperator()).append(" ");
          sb.append("ConditionGroup: ").append(dbfrs.getConditionGroup()).append("\n");
          lastGroup = dbfrs.getConditionGroup();
          groupChanged = true;
        }
        sb.append(insetString).append("    ");
        if (!groupChanged) sb.append(dbfrs.getConditionOperator()).append(" ");
        sb.append("Condition ");
        // 1-based position in ruleSets, counting conditions that yield no SQL as well.
        sb.append(j+1);
        sb.append("\n");
        sb.append(dbfrs.toString(inset + 12));
        sb.append("\n");
      }
    }
    return sb.toString();
  }
  
  /**
   * Computes the hash code of this condition set, based on the filter it models
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode()
  {
    // Rebuilds the whole SQL fragment on every call; a set yielding no SQL hashes to 0.
    String frag = getSQLFragment();
    return frag == null ? 0 : frag.hashCode();
  }
  
  /**
  * @see java.lang.Object#equals(java.lang.Object)
  */
  @Override
  public boolean equals(Object o)
  {
    if (!(o instanceof DbFieldConditionSet)) return false;
    // Equality means equal hash codes of the unfiltered SQL fragments, not equal rule sets or
    // configurations.
    return o.hashCode() == hashCode();      
  }
  
  /**
  * @return the SQL fragment representing the condition given by this object
  */
  public String getSQLFragment()
  {
    // Passing null yields the dicomObject-independent fragment that hashCode() and equals() rely
    // on.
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
    // Example with tokens a (group 0), b (group 0, OR), c (group 1, AND): "a", then "a OR b"; c
    // changes the group, giving "(a OR b) AND (c"; the last group is closed and, as more than one
    // condition was added, all is wrapped: "((a OR b) AND (c))".
    StringBuffer sb = new StringBuffer();
    int conditionsAdded = 0;
    int lastGroupID = -1;
    boolean firstGroup = true;
    int groupCount = 1;
    for (DbFieldRuleSet condition : ruleSets)
    {
      String token = condition.getFilteredSQLFragment(dicomObject);
      // Conditions yielding no SQL are skipped entirely: they neither count nor change
      // lastGroupID, so their operator and group have no effect.
      if (token != null)
      {
        if (++conditionsAdded > 1)
        {          
          // A group boundary is any change from the group of the previously added condition, so a
          // value reappearing later starts a new group.
          if (lastGroupID != condition.getConditionGroup())
          {
            groupCount++;
            sb.append(")");
            // The first group only gets its opening parenthesis once a second group is known to
            // follow; a single group gets none.
            if (firstGroup)
            {
              firstGroup = false;
              sb.insert(0,"(");
            }
          }
          sb.append(" ").append(condition.getConditionOperator()).append(" ");
          if (lastGroupID != condition.getConditionGroup())
          {
            sb.append("(");
            lastGroupID = condition.getConditionGroup();
          } 
        }
        else
        {
          // The first added condition only records its group; its condition operator is never
          // emitted.
          lastGroupID = condition.getConditionGroup();
        }
        sb.append(token);
      }
    }
    // Closes the group opened by the last "(" appended at a boundary.
    if (groupCount > 1) sb.append(")");
    // No condition yielded SQL: null is returned, not an empty string.
    if (conditionsAdded < 1) return null;
    if (conditionsAdded > 1)
    {
      sb.insert(0,"(");
      sb.append(")");
    }
    
    return sb.toString();
  }

  /**
   * @return the underlying XML document
   */
  public ConfigurationElement getConfiguration()
  {
    return configuration;
  }
  
  /**
   * @return the DbFieldRuleSets underlying this condition set
   */
  public Vector<DbFieldRuleSet> getRuleSets()
  {
    return ruleSets;
  }

  /**
   * @return the DbFieldRuleSets underlying this condition set expressed as SQLValueField objects
   */
  public List<SQLValueField> getAllRulesAs() {
	  List<SQLValueField> result = new ArrayList<>();
	  Vector<SQLValueField> list = new Vector<>();
	  String conditionOperator = null;
	// Each rule set becomes one node: rules joined by "AND" (compared case-sensitively) go into an
	// SQLListValue, any other rule operator into an SQLValueCollection.
	for (DbFieldRuleSet dbFieldRuleSet : ruleSets) {
		Vector<SQLValueField> rules = dbFieldRuleSet.getRules();
		String ruleOperator = dbFieldRuleSet.getRuleOperator();
		// Overwritten for every rule set, so only the last rule set's condition operator decides
		// the outer node; groups are not represented here.
		conditionOperator = dbFieldRuleSet.getConditionOperator();
		if ("AND".equals(ruleOperator)) {
			SQLListValue sqlListValue = new SQLListValue(rules);
			list.add(sqlListValue);
		}else {
			SQLValueCollection sqlValueCollection = new SQLValueCollection(rules);
			list.add(sqlValueCollection);
		}
	}
	// Null only when there are no rule sets; the result is then empty, otherwise it holds exactly
	// one element.
	if (conditionOperator!=null) {
		if("AND".equals(conditionOperator)) {
			SQLListValue sqlListValue = new SQLListValue(list);
			result.add(sqlListValue);
		}else {
			SQLValueCollection sqlValueCollection = new SQLValueCollection(list);
			result.add(sqlValueCollection);
		}			
	}
	return result;
  }
  
  /**
   * @param ruleSets the DbFieldRuleSets underlying this condition set
   */
  public void setRuleSets(Vector<DbFieldRuleSet> ruleSets)
  {
    // The vector passed in is kept, not copied: later changes to it alter this set but not the
    // configuration rebuilt below.
    this.ruleSets = ruleSets;
    configuration = new ConfigurationElement();
    for (DbFieldRuleSet rule : ruleSets)
    {
      configuration.addChild(rule.getConfiguration());
    }
  }
}
