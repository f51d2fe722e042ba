/*
 * Builds VisusCondition objects from configuration. parseConditions finds the Condition elements,
 * either under a Conditions child or directly under the given element, and parseCondition turns
 * each of them into a VisusCondition. Each Condition has two operators, which must be AND or OR in
 * any letter case. Every child element of a Condition is a rule, and it goes to the first factory
 * whose accepts returns true. A rule that no factory accepts, or an unknown operator, stops the
 * whole parse with a ConfigurationException.
 */
package com.fenvonor.jiveX.tools.conditions;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.lang.CollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class ConditionParser
{
    private static final String CONDITION_OPERATOR_KEY = "conditionOperator";

    private static final String RULE_OPERATOR_KEY = "ruleOperator";

    /**
     * Parses conditions of the specified configuration. Tries to read the
     * "Conditions" child of the configuration, uses the given configuration
     * object direct if there is no such child.
     * 
     * @param config
     *            configuration object, which is intended for reading (direct or
     *            as parent configuration)
     * @param factories
     *            factories were used to parse AttributeConditions
     * @return the found and parsed conditions or empty list
     * @throws ConfigurationException
     *             if the config is null or any error occurred at reading config
     */
    public static List<VisusCondition> parseConditions(ConfigurationElement config, final ConditionFactory... factories) throws ConfigurationException
    {
        List<VisusCondition> conditions = new ArrayList<VisusCondition>();

        if (config == null)
        {
            throw new ConfigurationException("Config is null.");
        }

        final List<VisusCondition> confParseConditions = (List<VisusCondition>)new ArrayList();

        final ConfigurationElement conditionsConfig = config.getChild("Conditions");

        if (conditionsConfig != null)
        {
            // When a Conditions child exists it replaces config, so Condition elements placed
            // directly under the original element are then ignored.
            config = conditionsConfig;
        }

        final Vector<ConfigurationElement> allConditions = CollectionUtils.withoutDuplicates(new Vector<ConfigurationElement>(Arrays.asList(config.getAllChildrenWithName("Condition"))));

        // With no Condition elements the loop adds nothing and an empty list is returned.
        if (allConditions != null)
        {
            for (ConfigurationElement currentCondition : allConditions)
            {
                conditions.add(parseCondition(currentCondition, factories));
            }
        }

        return conditions;
    }

    private static VisusCondition parseCondition(final ConfigurationElement config, final ConditionFactory... factories) throws ConfigurationException
    {
        final VisusCondition condition = new VisusCondition();

        // The defaults come from a fresh VisusCondition, so a missing conditionOperator or
        // ruleOperator attribute keeps the value that VisusCondition starts with.
        final String conditionOperator = config.getStringValue(CONDITION_OPERATOR_KEY, condition.getConditionsOperator());

        final String ruleOperator = config.getStringValue(RULE_OPERATOR_KEY, condition.getRuleOperator());
        
        try
        {
            // Only AND and OR are allowed, compared ignoring case, so "and" passes while "XOR"
            // throws. The value is stored as written, which is why the evaluator also compares
            // ignoring case.
            if (!conditionOperator.equalsIgnoreCase("AND")
            && !conditionOperator.equalsIgnoreCase("OR"))
            {
                throw new ConfigurationException("Unknown " + CONDITION_OPERATOR_KEY + ": " + conditionOperator);
            }
            
            if (!ruleOperator.equalsIgnoreCase("AND")
            && !ruleOperator.equalsIgnoreCase("OR"))
            {
                throw new ConfigurationException("Unknown " + RULE_OPERATOR_KEY + ": " + ruleOperator);
            }
        }
        catch (ConfigurationException e)
        {
            throw e;
        }

        condition.setConditionsOperator(conditionOperator);
        condition.setRuleOperator(ruleOperator);

        // Every child of the Condition is treated as a rule, whatever its name, so each child
        // element must be accepted by some factory or the parse fails.
        final Vector<ConfigurationElement> allConditionRules = config.getAllChildren();

        if (allConditionRules != null)
        {
            for (ConfigurationElement currentRuleConfig : allConditionRules)
            {
                // Factory order matters because the first factory that accepts wins, so a factory
                // with a broader accepts test should come later in the argument list.
                final ConditionFactory foundFactory = findFactory(currentRuleConfig, factories);

                final AttributeCondition newCondition = foundFactory.createCondition(currentRuleConfig);

                condition.getAttributeConditions().add(newCondition);
            }
        }

        return condition;
    }

    private static ConditionFactory findFactory(final ConfigurationElement config, final ConditionFactory... factories) throws ConfigurationException
    {
        // If no factories are passed, the loop does not run and the exception below is always
        // thrown.
        for (ConditionFactory currentFactory : factories)
        {
            if (currentFactory.accepts(config))
            {
                return currentFactory;
            }
        }

        throw new ConfigurationException("Found no suitable Factory for parsing rule: " + config);
    }
}
