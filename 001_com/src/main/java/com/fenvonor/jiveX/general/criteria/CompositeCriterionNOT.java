package com.fenvonor.jiveX.general.criteria;

import com.fenvonor.jiveX.general.hp.IllegalOperationException;
import com.fenvonor.jiveX.general.hp.InsufficientTypeException;
import com.fenvonor.jiveX.general.hp.RecursionException;
import com.fenvonor.jiveX.general.operator.Operations;

import java.util.UUID;
import java.util.Vector;

/**
 * <p>
 * Represents a {@link CompositeCriterion} that contains a NOT-statement.
 * </p>
 * <p>
 * Only one unary NOT is allowed. For this reason the used methods
 * throw an {@link IllegalOperationException}.
 * </p>
 */
public class CompositeCriterionNOT extends CompositeCriterion
{
	/**
	 * Constructor to create a NOT criterion from a given criterion.
	 * 
	 * @param alias The new alias of this composite criterion.
	 * @param c The criterion which is negated.
	 */
	public CompositeCriterionNOT(String alias, Criterion c)
	{
		// Delegates so the list starts empty and the operation is already NOT before the single
		// child is set.
		this(alias, UUID.randomUUID());
		setCriterion(c);
	}
	
	/**
	 * @param alias Alias of this composite criterion.
	 * @param c The criterion which is negated.
	 * @param uuid The UUID associated with this composite criterion.
	 */
	public CompositeCriterionNOT(String alias, Criterion c, UUID uuid)
	{
		// Assigns the inherited fields directly instead of using the (uuid, alias, criteria) super
		// constructor. c must not be null, because its type is read.
		this.uuid = uuid;
		this.name = alias;
		this.type = c.getType();
		setOperation(Operations.NOT);
		criteria.add(c);
	}

	/**
	 * @param alias Alias of this composite criterion.
	 * @param uuid The UUID associated with this composite criterion.
	 */
	public CompositeCriterionNOT(String alias, UUID uuid)
	{
		super(uuid, alias, new Vector<Criterion>());
		setOperation(Operations.NOT);
	}

	/**
	 * Adds a criterion to the internal list of criteria. If the criteria size already has
	 * one element an {@link IllegalOperationException} is thrown.
	 * 
	 * @param criterion The criterion to be added. Only one criterion is allowed
	 * inside a NOT composite criterion.
	 */
	@Override
	public void addCriterion(Criterion criterion) throws RecursionException,
	InsufficientTypeException, IllegalOperationException {
		// Any existing child, including one set by a constructor, makes this fail. Use
		// setCriterion to replace the child instead.
		if(criteria.size() > 0) {
				throw new IllegalOperationException("NOT operator expects only one criterion !");
		}
		setCriterion(criterion);
	}
	
	/**
	 * Sets the only criterion inside the internal criteria list.
	 * @param criterion The criterion to be added.
	 */
	public void setCriterion(Criterion criterion) {
		// The type follows the child. A null criterion throws here, before the list is touched.
		// Clearing first keeps exactly one element.
		setType(criterion.getType());
		criteria.clear();
		criteria.add(criterion);
	}
	
	/**
	 * Returns the only criterion inside the internal criteria list.
	 * 
	 * @return The criterion inside this NOT composite criterion
	 */
	public Criterion getCriterion() {
		// An empty list passes this check, and get(0) then throws ArrayIndexOutOfBoundsException.
		if(criteria.size() > 1) {
			throw new IllegalOperationException("NOT operator expects only one criterion !");
		}
		return criteria.get(0);
	}
}
