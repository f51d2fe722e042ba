package com.fenvonor.dicomTk.criteria;

import com.fenvonor.tools.compare.Operator;

import java.util.UUID;
import java.util.Vector;

/**
 * A composite criterion consisting of several criteria which all have to match in order to fulfill the composite criterion.
 */
public class AndCriterion extends CompositeCriterion {
	
	/**
	 * Creates an "AND" criterion without properties and children. 
	 */
	public AndCriterion() {
		super();
		// The composite constructors never set the operator, and toString and getElement call
		// operation.getName().
		this.setOperator(Operator.AND);
	}
	
	/**
	 * Creates an "AND" criterion with a given UUID and name; the initial child vector will be empty. 
	 * @param uid - UUID of the criterion.
	 * @param name - name of the new criterion.
	 */
	public AndCriterion(final UUID uid, final String name) {
		// Starts with a fresh empty vector, so the type stays null until it is set.
		this(name, new Vector<Criterion>(), uid);
	}
	
	/**
	 * Creates an "AND" criterion with a given name and given child vector.
	 * @param name - name of the new criterion.
	 * @param children - vector of children of this criterion.
	 */
	public AndCriterion(final String name, final Vector<Criterion> children) {
		this(name, children, UUID.randomUUID());
	}
	
	/**
	 * Creates a new "AND" criterion with a given name, vector of children and an UUID.
	 * @param name - name of the criterion.
	 * @param children - vector of children.
	 * @param uid - UUID of the criterion.
	 */
	public AndCriterion(final String name, final Vector<Criterion> children, final UUID uid) {
		// Throws IllegalArgumentException if the children have incompatible types. The operator is
		// set only after that check.
		super(uid, name, children);
		this.setOperator(Operator.AND);
	}
	
}
