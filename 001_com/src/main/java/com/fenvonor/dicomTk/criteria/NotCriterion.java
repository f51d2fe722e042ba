package com.fenvonor.dicomTk.criteria;

import com.fenvonor.tools.compare.Operator;

import java.util.UUID;
import java.util.Vector;

/**
 * A criterion that holds another criterion that must not match to apply for
 * itself.<br>
 */
public class NotCriterion extends CompositeCriterion {
	/**
	 * Leaves the child list empty, so the type stays unset and getCriterion fails until a child is
	 * given.
	 */
	public NotCriterion(String title, UUID unique) {
		super(unique, title, new Vector<Criterion>());
		setOperator(Operator.NOT);
	}

	public NotCriterion(String title, Criterion criterion) {
		this(title, UUID.randomUUID());
		replaceCriterion(criterion);
	}

	/**
	 * Sets the fields directly and appends the child without clearing, so the list holds whatever
	 * the implicit no-argument super constructor left plus this child.
	 */
	public NotCriterion(String title, Criterion criterion, UUID unique) {
		this.uid = unique;
		this.name = title;
		this.type = criterion.getType();
		setOperator(Operator.NOT);
		children.add(criterion);
	}

	/**
	 * Adds the criterion to the children.
	 * 
	 * @param criterion
	 *            a criterion to add
	 * @throws InsufficientTypeException
	 * @throws RecursionException
	 * @throws IllegalOperationException
	 */
	@Override
	public void addChild(Criterion criterion) throws RecursionException,
			InsufficientTypeException, IllegalOperationException {
		// A NOT takes exactly one child; use replaceCriterion to swap it instead of adding a
		// second.
		if (children.size() > 0) {
			throw new IllegalOperationException(
					"NOT operator expects only one criterion !");
		}
		replaceCriterion(criterion);
	}

	/**
	 * The NOT takes its child's type, and any earlier child is dropped, so at most one remains.
	 */
	public void replaceCriterion(Criterion criterion) {
		setType(criterion.getType());
		// drop existing criterion
		children.clear();
		// add the only one criterion
		children.add(criterion);
	}

	/**
	 * Returns the criterion that is used with NOT.
	 * 
	 * @return a Criterion.
	 */
	public Criterion getCriterion() {
		// With no child, get(0) throws ArrayIndexOutOfBoundsException from Vector.
		if (children.size() > 1) {
			throw new IllegalOperationException(
					"NOT operator expects only one criterion !");
		}
		return children.get(0);
	}
}
