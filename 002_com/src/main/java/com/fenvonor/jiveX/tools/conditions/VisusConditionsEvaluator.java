/*
 * Evaluates a list of condition groups against a list of objects and returns one boolean. Groups
 * fold left to right: the first sets the result, and each later group joins it with its own
 * conditions operator. Within a group the rule operator joins the attribute conditions, and an
 * attribute condition holds when any single object passes it.
 */
package com.fenvonor.jiveX.tools.conditions;

import com.fenvonor.tools.control.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class VisusConditionsEvaluator {

	private final Logger logger;
	private final List<VisusCondition> conditionList;

	public VisusConditionsEvaluator(Logger logger, List<VisusCondition> conditionList) {
		this.logger = logger;
		// The given list is copied, so later changes to the caller's list do not affect
		// evaluation; null means no groups.
		this.conditionList = new ArrayList<VisusCondition>();
		if (conditionList != null) {
			this.conditionList.addAll(conditionList);
		}
	}

	public boolean validateConditions(List<Object> validationObjects) {
		boolean first = true;
		boolean allValid = true;

		if ((this.conditionList.isEmpty()) || (validationObjects.isEmpty())) {
			// With no groups or no objects the result is true, and nothing is logged.
			return true;
		}

		for (VisusCondition generalCond : this.conditionList) {
			if (first) {
				first = false;
				allValid = validateSingleConditon(generalCond, validationObjects);
			} else {
				String condOperator = generalCond.getConditionsOperator();
				if (condOperator.equalsIgnoreCase("AND")) {
					// No precedence applies: A true, then B false with OR, then C false with AND
					// gives (true || false) && false = false. Any operator other than AND acts as
					// OR, and && or || skip evaluating a group that cannot change the result.
					allValid = allValid && validateSingleConditon(generalCond, validationObjects);
				} else {
					allValid = allValid || validateSingleConditon(generalCond, validationObjects);
				}
			}
		}
		logValidationResult(validationObjects, allValid);
		return allValid;
	}

	private void logValidationResult(List<Object> validationObjects, boolean allValid) {
		if (this.logger.debugIsEnabled()) {
			this.logger.debug("Result of Condition Evaluation: " + allValid);
			this.logger.debug("--------------------------------------------");
			for (Object object : validationObjects) {
				this.logger.debug(object.toString());
			}
			for (VisusCondition generalCond : this.conditionList) {
				this.logger.debug(generalCond.toString());
			}
			this.logger.debug("-------------------------------------------");
		}
	}

	public String getConditionLogString() {
		StringBuilder str = new StringBuilder();
		for (VisusCondition visusCondition : this.conditionList) {
			str.append(visusCondition.toString());
		}

		return str.toString();
	}

	private boolean validateSingleConditon(VisusCondition generalCond, List<Object> validationObjects) {
		String ruleOperator = generalCond.getRuleOperator();
		List<AttributeCondition> attributeConditions = generalCond.getAttributeConditions();
		for (AttributeCondition attributeCondition : attributeConditions) {
			if (ruleOperator.equalsIgnoreCase("AND")) {
				// Under AND, each attribute condition may be satisfied by a different object.
				if (!checkAttributeCondition(validationObjects, attributeCondition))
					return false;
			} else if (checkAttributeCondition(validationObjects, attributeCondition)) {
				return true;
			}
		}
		// Reached when the loop did not decide: every condition passed under AND (true) or none
		// passed under OR (false). An empty group follows the same rule.
		return ruleOperator.equalsIgnoreCase("AND");
	}

	private boolean checkAttributeCondition(List<Object> validationObjects, AttributeCondition attributeCondition) {
		for (Object object : validationObjects) {
			if (attributeCondition.checkCondition(object)) {
				return true;
			}
		}
		return false;
	}

	public List<VisusCondition> getConditionList() {
		return conditionList;
	}
}
