/*
 * Builds an OR node of the criterion tree; each constructor sets the operator to OR, and the
 * titled forms pass children and UUID to the composite base.
 */
package com.fenvonor.dicomTk.criteria;

import com.fenvonor.tools.compare.Operator;

import java.util.UUID;
import java.util.Vector;

/**
 * This criterion represents a logical disjunction of two or more criteria.<br>
 */

public class OrCriterion extends CompositeCriterion {
	public OrCriterion() {
		super();
		setOperator(Operator.OR);
	}

	public OrCriterion(String title) {
		// Starts with no children, and the evaluator's OR check throws on an empty list, so
		// children must be added before evaluation.
		this(title, new Vector<Criterion>(), UUID.randomUUID());
	}

	public OrCriterion(String title, UUID unique) {
		this(title, new Vector<Criterion>(), unique);
	}

	public OrCriterion(String title, Vector<Criterion> children, UUID unique) {
		super(unique, title, children);
		setOperator(Operator.OR);
	}
}
