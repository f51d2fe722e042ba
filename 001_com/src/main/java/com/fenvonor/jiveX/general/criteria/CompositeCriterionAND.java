package com.fenvonor.jiveX.general.criteria;

import com.fenvonor.jiveX.general.operator.Operations;

import java.util.UUID;
import java.util.Vector;

/**
 * A set of {@link Criterion criterions} combined by logical AND.
 * 
 * 
 */
public class CompositeCriterionAND extends CompositeCriterion {
	/**
	 * Creates an empty set of {@link Criterion criterions} combined by logical AND.
	 * 
	 */
	public CompositeCriterionAND() {
		// The implicit super() gives a random UUID, an empty list and a null type.
		this.setOperation(Operations.AND);
	}

	/**
	 * Standard constructor.
	 * 
	 * @param uuid
	 *            the UUID of this {@link Criterion}
	 * @param name
	 *            the name of this {@link CompositeCriterion}
	 */
	public CompositeCriterionAND(UUID uuid, String name) {
		// Starting from an empty list leaves the type null. addCriterion never sets the type, so
		// no type check applies to later additions.
		this(name, new Vector<Criterion>(), uuid);
	}

	/**
	 * Standard constructor.
	 * 
	 * @param name
	 *            the name of this {@link CompositeCriterion}
	 * @param criteria
	 *            a {@link Vector} of criterions
	 */
	public CompositeCriterionAND(String name, Vector<Criterion> criteria) {
		this(name, criteria, UUID.randomUUID());
	}

	/**
	 * Standard constructor.
	 * 
	 * @param name
	 *            the name of this {@link CompositeCriterion}
	 * @param criteria
	 *            a {@link Vector} of criterions
	 * @param uuid
	 *            the UUID of this {@link Criterion}
	 */
	public CompositeCriterionAND(String name, Vector<Criterion> criteria, UUID uuid) {
		super(uuid, name, criteria);
		// The operation is set after super(), because the parent constructor does not set it and
		// may throw on mixed types first.
		this.setOperation(Operations.AND);
	}
}
