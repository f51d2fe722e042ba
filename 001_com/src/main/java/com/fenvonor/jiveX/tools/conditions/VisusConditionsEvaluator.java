/*
 * Evaluates a list of VisusConditions against a list of objects. Conditions are combined strictly
 * left to right: the first one sets the result, and each later one joins it with AND or OR, taken
 * from that later condition's own conditions operator, with no precedence. Inside one condition,
 * the rule operator joins its attribute conditions. An attribute condition holds when any one of
 * the objects satisfies it.
 */
package com.fenvonor.jiveX.tools.conditions;

import com.fenvonor.tools.control.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class VisusConditionsEvaluator
{
    private final List<VisusCondition> conditionList;

    private final Logger logger;

    public VisusConditionsEvaluator(final Logger loggerNew, final List<VisusCondition> conditionListNew)
    {
        logger = loggerNew;

        // The given list is copied into a new one, so later changes to the caller's list do not
        // affect evaluation, and null gives an empty list.
        conditionList = new ArrayList<VisusCondition>();

        if (conditionListNew != null)
        {
            conditionList.addAll(conditionListNew);
        }
    }

    public boolean validateConditions(final List<Object> objects)
    {
        // Per Default its true
        boolean finalResult = true;

        // With no conditions or no objects nothing is checked and the result stays true. objects
        // must not be null, since isEmpty is called on it.
        if (!conditionList.isEmpty() && !objects.isEmpty())
        {
            boolean first = true;

            for (final VisusCondition condition : conditionList)
            {
                if (first)
                {
                    first = false;
                    finalResult = validateSingleConditon(condition, objects);
                    continue;
                }

                // Example: conditions A, B (OR) and C (AND) with results false, true and false
                // give (false || true) && false = false. Any operator other than AND, ignoring
                // case, acts as OR. Short-circuiting skips evaluating a condition whose outcome
                // cannot change the result.
                if (condition.getConditionsOperator().equalsIgnoreCase("AND"))
                {
                    finalResult = finalResult && validateSingleConditon(condition, objects);
                }
                else
                {
                    finalResult = finalResult || validateSingleConditon(condition, objects);
                }
            }

            logValidationResult(objects, finalResult);
        }

        return finalResult;
    }

    private void logValidationResult(final List<Object> objects, final boolean finalResult)
    {        
        if (logger.debugIsEnabled())
        {
            logger.debug("Result of Condition Evaluation: " + finalResult);
            logger.debug("--------------------------------------------");
            
            for (final Object object : objects)
            {
                logger.debug(object.toString());
            }
            
            for (final VisusCondition condition : conditionList)
            {
                logger.debug(condition.toString());
            }
            
            logger.debug("-------------------------------------------");
        }
    }
    
    public String getConditionLogString()
    {
        final StringBuilder buffer = new StringBuilder();
        
        for (final VisusCondition condition : conditionList)
        {
            // Conditions are joined with no separator between them.
            buffer.append(condition.toString());
        }
        
        return buffer.toString();
    }

    private boolean validateSingleConditon(final VisusCondition singleCondition, final List<Object> objects)
    {
        final String operator = singleCondition.getRuleOperator();

        for (final AttributeCondition currentAttributeCondition : singleCondition.getAttributeConditions())
        {
            // With AND, the first failing rule returns false; with OR, the first passing rule
            // returns true. A condition with no rules therefore gives true under AND and false
            // under OR.
            if (operator.equalsIgnoreCase("AND"))
            {
                if (!checkAttributeCondition(objects, currentAttributeCondition))
                {
                    return false;
                }
            }
            else
            {
                if (checkAttributeCondition(objects, currentAttributeCondition))
                {
                    return true;
                }
            }
        }
        
        if (operator.equalsIgnoreCase("AND"))
        {
            return true;
        }
        
        return false;
    }

    private boolean checkAttributeCondition(final List<Object> objects, final AttributeCondition currentAttributeCondition)
    {
        for (final Object object : objects)
        {
            if (currentAttributeCondition.checkCondition(object))
            {
                return true;
            }
        }
        
        return false;
    }

    public List<VisusCondition> getConditionList()
    {
        // This returns the internal list itself, so changes made to it change later evaluations.
        return conditionList;
    }
}
