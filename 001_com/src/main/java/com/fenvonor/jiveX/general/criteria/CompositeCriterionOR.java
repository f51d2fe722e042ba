package com.fenvonor.jiveX.general.criteria;

import com.fenvonor.jiveX.general.operator.Operations;

import java.util.UUID;
import java.util.Vector;

/**
 * An implementation of the operation to connect criteria with the or operator.
 */
public class CompositeCriterionOR extends CompositeCriterion
{
	/**
	 * The default constructor to create a new OR operation. 
	 */
	public CompositeCriterionOR()
	{
		// Only the operation is set here. Alias, UUID and the criteria list are left as the super
		// class initialises them.
		setOperation(Operations.OR);
	}

	/**
	 * @param alias Alias of this composite criterion.
	 */
	public CompositeCriterionOR(String alias)
	{
		// Each call gets a fresh random UUID and a new empty list.
		this(alias, new Vector<Criterion>(), UUID.randomUUID());
	}

	/**
	 * @param alias Alias of this composite criterion.
	 * @param uuid The UUID associated with this composite criterion.
	 */
	public CompositeCriterionOR(String alias, UUID uuid)
	{
		this(alias, new Vector<Criterion>(), uuid);
	}

	/**
	 * @param alias Alias of this composite criterion.
	 * @param criteria All concatenated criteria by this OR criterion.
	 * @param uuid The UUID associated with this composite criterion.
	 */
	public CompositeCriterionOR(String alias, Vector<Criterion> criteria, UUID uuid)
	{
		super(uuid, alias, criteria);
		// The operation is fixed to OR after the super constructor has stored uuid, alias and
		// criteria.
		setOperation(Operations.OR);
	}
}
