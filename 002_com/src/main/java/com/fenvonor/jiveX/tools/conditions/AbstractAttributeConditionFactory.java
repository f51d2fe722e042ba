package com.fenvonor.jiveX.tools.conditions;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;

/**
 * The abstract super class of all attribute condition factories.
 */
public abstract class AbstractAttributeConditionFactory {

  /**
   * The operator as read from configuration (default: '=')
   */
  protected String operator;

  /**
   * The value as read from configuration (default: '')
   */
  protected String value;

  /** Creates a condition from the given rule. */
  public abstract AttributeCondition createAttributeCondition(ConfigurationElement rule)
      throws ConfigurationException;

  /** Indicates whether this factory can create an condition for the given rule. */
  public abstract boolean canCreateAttributeConditionForRule(ConfigurationElement rule);

  /** Read operator and default value. */
  protected void readDefaultValueAndOpertorConfig(ConfigurationElement rule)
      throws ConfigurationException {
    // The operator falls back to "=" unless the rule has an "operator" attribute, and the value
    // falls back to an empty string when the rule gives none.
    operator = "=";
    if (rule.checkForAttribute("operator")) {
      operator = rule.getStringValue("operator");
    }

    value = rule.getStringValue("value", "");
  }

}
