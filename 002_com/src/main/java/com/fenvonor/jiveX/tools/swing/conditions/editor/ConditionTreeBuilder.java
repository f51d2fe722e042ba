/*
 * Converts between a configuration element with Condition and Rule children and a three-level
 * Swing tree: a root conditions node, one node for each condition and one node for each rule below
 * it. Node user objects are representations made by the two dialog factories, and each one keeps
 * the element it wraps. createTreeRoot reads the configuration and checks operators, and
 * createConditionsRoot later refills the same Conditions element from the tree's order. The
 * factories are also handed to the action handler so it can create edit dialogs.
 */
package com.fenvonor.jiveX.tools.swing.conditions.editor;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.tools.conditions.VisusCondition;
import com.fenvonor.jiveX.tools.swing.conditions.editor.dialogs.EditConditionNodeFactory;
import com.fenvonor.jiveX.tools.swing.conditions.editor.dialogs.EditRuleNodeFactory;
import com.fenvonor.jiveX.tools.swing.conditions.editor.nodes.ConditionNodeRepresentation;
import com.fenvonor.jiveX.tools.swing.conditions.editor.nodes.ConditionsNodeRepresentation;
import com.fenvonor.jiveX.tools.swing.conditions.editor.nodes.RuleNodeRepresentation;
import com.fenvonor.tools.collection.Sets;
import com.fenvonor.tools.config.main.ConfigurationException;

import java.util.List;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

public class ConditionTreeBuilder {

	private final EditConditionNodeFactory conditionNodeFactory;
	private final EditRuleNodeFactory ruleNodeFactory;

	public ConditionTreeBuilder(EditConditionNodeFactory conditionNodeFactory,
			EditRuleNodeFactory ruleNodeFactory) {
		this.conditionNodeFactory = conditionNodeFactory;
		this.ruleNodeFactory = ruleNodeFactory;
	}

	public EditConditionNodeFactory getConditionNodeFactory() {
		return conditionNodeFactory;
	}

	public EditRuleNodeFactory getRuleNodeFactory() {
		return ruleNodeFactory;
	}

	public DefaultMutableTreeNode createConditionTreeNode(ConfigurationElement conditionElement) throws ConfigurationException {
		ConditionNodeRepresentation conditionRepresentation = this.conditionNodeFactory.createRepresentation(conditionElement);
		return new DefaultMutableTreeNode(conditionRepresentation);
	}

	public DefaultMutableTreeNode createRuleTreeNode(ConfigurationElement conditionElement, ConfigurationElement ruleElement) throws ConfigurationException {
		RuleNodeRepresentation ruleRepresentation = this.ruleNodeFactory.createRepresentation(conditionElement, ruleElement);
		return new DefaultMutableTreeNode(ruleRepresentation);
	}

	/**
	 * Accepts three shapes of input: an element with a Conditions child, an element that is itself
	 * named Conditions, or any other element, whose children are added to a new Conditions
	 * element. Example: a Filter element with two Condition children yields a new Conditions
	 * element holding both, and the root node wraps that new element.
	 */
	public DefaultMutableTreeNode createTreeRoot(ConfigurationElement conditionsRoot) throws ConfigurationException {

		if (conditionsRoot == null)
			throw new ConfigurationException("Config is null.");

		ConfigurationElement realRoot;
		if (conditionsRoot.hasChild("Conditions"))
			realRoot = conditionsRoot.getChild("Conditions");
		else
		{
			if ("Conditions".equals(conditionsRoot.getName()))
				realRoot = conditionsRoot;
			else
			{
				realRoot = new ConfigurationElement("Conditions");
				conditionsRoot.getAllChildren().forEach(realRoot::addChild);
			}
		}

		DefaultMutableTreeNode conditionsNode = new DefaultMutableTreeNode(new ConditionsNodeRepresentation(realRoot));

		// Children with other names stay in the element but get no tree node.
		ConfigurationElement[] conditionElements = realRoot.getAllChildrenWithName("Condition");

		for (ConfigurationElement conditionElement : conditionElements) {

			// A bad operator aborts the whole build. The exception reaches setConfiguration before
			// setRoot runs, so the tree model keeps its previous root.
			throwIfWrongOperator(conditionElement);

			ConditionNodeRepresentation conditionElementRepresentation = this.conditionNodeFactory.createRepresentation(conditionElement);
			DefaultMutableTreeNode conditionNode = new DefaultMutableTreeNode(conditionElementRepresentation);
			conditionsNode.add(conditionNode);

			List<ConfigurationElement> ruleElements = conditionElement.getAllChildren();
			for (ConfigurationElement ruleElement : ruleElements) {
				// Any child whose name starts with Rule counts, so Rule and Rule1 both become rule
				// nodes.
				if (ruleElement.getName().startsWith("Rule"))
				{
					RuleNodeRepresentation ruleElementRepresentation = this.ruleNodeFactory.createRepresentation(conditionElement, ruleElement);
					DefaultMutableTreeNode ruleNode = new DefaultMutableTreeNode(ruleElementRepresentation);
					conditionNode.add(ruleNode);
				}
			}
		}

		return conditionsNode;
	}

	/**
	 * The tree root must carry a ConditionsNodeRepresentation, its children condition
	 * representations and its grandchildren rule representations; any other user object fails the
	 * casts. The returned element is the one the root wraps, so a second call rewrites that same
	 * element instead of building another.
	 */
	public ConfigurationElement createConditionsRoot(DefaultMutableTreeNode treeRoot) throws ConfigurationException {
		ConfigurationElement conditionsRoot = ((ConditionsNodeRepresentation) treeRoot.getUserObject()).getConditionsElement();
		// Conditions and rules are written anew from the tree, so nodes deleted there leave the config.
		conditionsRoot.getAllChildren().removeIf(child -> "Condition".equalsIgnoreCase(child.getName()));

		int conditionChildCount = treeRoot.getChildCount();
		for (int conditionChildIdx = 0; conditionChildIdx < conditionChildCount; conditionChildIdx++)
		{
			DefaultMutableTreeNode conditionNode = (DefaultMutableTreeNode) treeRoot.getChildAt(conditionChildIdx);
			ConditionNodeRepresentation conditionElementRepresentation = (ConditionNodeRepresentation) conditionNode.getUserObject();
			ConfigurationElement conditionElement = conditionElementRepresentation.getConditionElement();
			// Uses the same Rule name prefix as createTreeRoot, then adds the rule elements back
			// in the tree's order.
			conditionElement.getAllChildren().removeIf(child -> child.getName().startsWith("Rule"));

			int ruleChildCount = conditionNode.getChildCount();
			for (int ruleChildIdx = 0; ruleChildIdx < ruleChildCount; ruleChildIdx++)
			{
				DefaultMutableTreeNode ruleNode = (DefaultMutableTreeNode) conditionNode.getChildAt(ruleChildIdx);
				RuleNodeRepresentation ruleElementRepresentation = (RuleNodeRepresentation) ruleNode.getUserObject();
				ConfigurationElement ruleElement = ruleElementRepresentation.getRuleElement();

				conditionElement.addChild(ruleElement);
			}
			conditionsRoot.addChild(conditionElement);
		}
		return conditionsRoot;
	}

	/**
	 * Both operators must be AND or OR in any letter case, and a missing attribute falls back to
	 * the conditions operator of a fresh VisusCondition. Example: conditionOperator "or" passes as
	 * OR, while "XOR" throws "Unknown conditionOperator: XOR".
	 */
	private void throwIfWrongOperator(ConfigurationElement conditionElement) throws ConfigurationException {
		Set<String> allowedOperators = Sets.newHashSet(
				"AND",
				"OR");

		VisusCondition defaultCondition = new VisusCondition();
		String conditionOperator = conditionElement.getStringValue("conditionOperator", defaultCondition.getConditionsOperator());
		throwIfWrongOperator("conditionOperator", conditionOperator, allowedOperators);

		String ruleOperator = conditionElement.getStringValue("ruleOperator", defaultCondition.getConditionsOperator());
		throwIfWrongOperator("ruleOperator", ruleOperator, allowedOperators);
	}

	private void throwIfWrongOperator(String attributeName, String operator, Set<String> allowedOperators) throws ConfigurationException {
		// The value is upper-cased before the lookup, so the check ignores case while the message
		// shows the value as written.
		if (!allowedOperators.contains(operator.toUpperCase()))
			throw new ConfigurationException("Unknown " + attributeName + ": " + operator);
	}

}
