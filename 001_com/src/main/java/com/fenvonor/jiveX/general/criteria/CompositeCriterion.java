package com.fenvonor.jiveX.general.criteria;

import com.fenvonor.jiveX.general.hp.InsufficientTypeException;
import com.fenvonor.jiveX.general.hp.RecursionException;
import com.fenvonor.tools.lang.StringTool;

import java.util.Calendar;
import java.util.UUID;
import java.util.Vector;

/**
 * A container for a list of {@link Criterion}s that can be either
 * {@link AtomicCriterion atomic criterions} or nested
 * {@link CompositeCriterion}s.
 * 
 * 
 */
public abstract class CompositeCriterion extends AbstractCriterion {

	/**
	 * This is the caller's vector, not a copy. The constructor stores it as given, and getCriteria
	 * hands it out directly, so additions made through either path skip the checks in
	 * addCriterion.
	 */
	final Vector<Criterion> criteria;

	/**
	 * Creates a new, empty {@link CompositeCriterion}.
	 * 
	 */
	public CompositeCriterion() {
		super();
		this.criteria = new Vector<Criterion>();

	}

	/**
	 * Creates a new {@link CompositeCriterion} from a given name and a set of
	 * sub-criterions.
	 * 
	 * Element-wise type consistency is automatically enforced for all
	 * criteria in <code>criteria</code>. Types have to be equal, except that
	 * HP selection and HP series types may be mixed.
	 * 
	 * @param name
	 *            the name of this composite
	 * @param criteria
	 *            the elements of this composite
	 * @param uuid
	 *            the UUID of this composite
	 * 
	 * @throws IllegalArgumentException
	 *             if an element in
	 *             <code>criteria</code> has different type than the first
	 */
	public CompositeCriterion(UUID uuid, String name, Vector<Criterion> criteria) {
		super(uuid);

		this.name = name;
		this.criteria = criteria;

		// The type is taken from the first element. An empty list leaves the type null, and with a
		// null type checkCriterionType accepts any child.
		if (criteria.size() > 0) {
			this.type = criteria.get(0).getType();

			for (Criterion criterion : criteria) {
				CriterionType type = criterion.getType();

				// HP_SELECTION and HP_SERIES may be mixed in either order here. Any other type
				// must equal the first element's type.
				if ((this.type == CriterionType.HP_SELECTION || this.type == CriterionType.HP_SERIES)
						&& (type == CriterionType.HP_SELECTION || type == CriterionType.HP_SERIES)) {
					continue;
				}
				if (this.type != type) {
					throw new IllegalArgumentException("Criterion types are different: " + this.type + " vs. " + type);
				}
			}
		}
	}

	/**
	 * Adds the given {@link Criterion} to this composite criterion. Checks for
	 * type consistency and recursion danger.
	 * 
	 * @param c
	 *            the {@link Criterion criterion} to add
	 * 
	 * @throws RecursionException
	 *             if the given criterion already contains this criterion
	 *             <p>
	 *             <code>Recursion error</code>
	 *             </p>
	 * @throws InsufficientTypeException
	 *             if the given criterion's type does not match this composite criterion's type
	 *             <p>
	 *             <code>Criterion type does not match type of composite criterion</code>
	 *             </p>
	 */
	public void addCriterion(Criterion c) throws RecursionException, InsufficientTypeException {
		// Equality means the same class and UUID, so a distinct object sharing this UUID is
		// rejected too.
		if (this.equals(c)) {
			throw new RecursionException("Recursion error!");
		}

		// The added composite must not contain this one anywhere in its tree. A cycle would make
		// hasCriterion, dump and the aggregate getters recurse without end. Adding the same child
		// twice is not rejected.
		if (c instanceof CompositeCriterion) {
			if (((CompositeCriterion) c).hasCriterion(this)) {
				throw new RecursionException("Recursion error!");
			}
		}

		checkCriterionType(c);

		this.criteria.add(c);
	}

	/**
	 * Checks wether the type of the to be added criterion is fitting to this
	 * composite criterion or not.
	 * 
	 * @param c
	 *            the {@link Criterion criterion} to be checked
	 * @throws InsufficientTypeException
	 *             if the criterion's type is not
	 *             fitting to this composite criterion's type
	 */
	private void checkCriterionType(Criterion c) throws InsufficientTypeException {

		CriterionType critType = c.getType();

		// A DEMO_FOLDER or HP_SELECTION composite accepts only children of its own type. HP_SERIES
		// accepts HP_SERIES or HP_SELECTION. Any other type, including null, accepts everything.
		if (this.type == CriterionType.DEMO_FOLDER || this.type == CriterionType.HP_SELECTION) {
			if (this.type != critType) {
				throw new InsufficientTypeException("Criterion type does not match type of composite criterion: "
						+ critType + " vs. " + this.type);
			}
		} else if (this.type == CriterionType.HP_SERIES) {
			if (critType == CriterionType.HP_SERIES) {
				return;
			}
			if (critType == CriterionType.HP_SELECTION) {
				return;
			}
			throw new InsufficientTypeException("Criterion type does not match type of composite criterion: " + critType
					+ " vs. " + this.type);
		}
	}

	/**
	 * Tests if this composite criterion contains the given criterion, directly
	 * or in a nested composite criterion.
	 * 
	 * @param c
	 *            the {@link Criterion criterion} to be checked
	 * 
	 * @return {@code true}, if the given criterion is contained
	 */
	public boolean hasCriterion(Criterion c) {
		// Depth-first search. It terminates only because addCriterion keeps cycles out.
		for (Criterion criterion : criteria) {
			if (criterion.equals(c)) {
				return true;
			}

			if (criterion instanceof CompositeCriterion) {
				if (((CompositeCriterion) criterion).hasCriterion(c)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public Calendar getLastChangeDateTime() {
		Calendar resultLastChangeDate = super.getLastChangeDateTime();

		// With no own timestamp the start value is the current time, so only child dates later
		// than now can replace it.
		if (resultLastChangeDate == null) {
			resultLastChangeDate = Calendar.getInstance();
		}

		for (Criterion elem : criteria) {
			// Calendar.before returns false for a null argument, so children without a date are
			// skipped. The child's Calendar object is returned itself.
			if (resultLastChangeDate.before(elem.getLastChangeDateTime())) {
				resultLastChangeDate = elem.getLastChangeDateTime();
			}
		}

		return resultLastChangeDate;
	}

	/**
	 * Checks if this {@link CompositeCriterion criterion}
	 * is deprecated
	 */
	@Override
	public boolean isDeprecated() {
		boolean result = super.isDeprecated();

		for (Criterion elem : criteria) {
			// True if this node or any child is deprecated. Nested composites report their own
			// subtrees through this same override.
			if (elem.isDeprecated()) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * Checks if this criterion and all its elements are published
	 */
	@Override
	public boolean isPublished() {
		boolean result = super.isPublished();

		for (Criterion elem : criteria) {
			// A single unpublished child makes the whole composite unpublished. With no children,
			// the composite's own flag decides.
			if (!elem.isPublished()) {
				result = false;
			}
		}

		return result;
	}

	/**
	 * Checks if this {@link CompositeCriterion criterion} has
	 * corrupt DICOM keys
	 */
	@Override
	public boolean hasCorruptKey() {
		boolean result = super.hasCorruptKey();

		for (Criterion elem : criteria) {
			if (elem.hasCorruptKey()) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * Returns the underlying set of {@link Criterion criterions} of this
	 * composite criterion.
	 * 
	 * @return the set of {@link Criterion criterions}
	 */
	@Override
	public Vector<Criterion> getCriteria() {
		return criteria;
	}

	/**
	 * Returns the values of all elements
	 * 
	 * @param key
	 *            - the key of the required attribute
	 * 
	 * @return the values of the given attribute
	 */
	@Override
	public Vector<Object> getValues(String key) {
		Vector<Object> result = new Vector<Object>();

		for (Criterion elem : criteria) {
			result.addAll(elem.getValues(key));
		}
		return result;
	}

	@Override
	public String dump(int depth) {
		String tabs = StringTool.dupeString(depth, "    ", null);

		StringBuilder result = new StringBuilder();

		result.append(tabs + "composite criterion - op='" + operation.getConfigName() + "', name='" + name
				+ "', type='" + type + "', uid='" + uuid + "'\n");
		result.append(tabs + "[\n");

		// Elements are separated by a blank line, with none before the first one.
		if (!criteria.isEmpty()) {
			result.append(criteria.get(0).dump(depth + 1) + "\n");

			for (int i = 1; i < criteria.size(); i++) {
				result.append("\n" + criteria.get(i).dump(depth + 1) + "\n");
			}
		}

		result.append(tabs + "]");

		return result.toString();
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();

		result.append("[");

		if (!criteria.isEmpty()) {
			result.append(criteria.get(0).toString());

			for (int i = 1; i < criteria.size(); i++) {
				// The operation's config name is placed between elements, e.g. "[a <op> b <op>
				// c]".
				result.append(" " + operation.getConfigName() + " ");
				result.append(criteria.get(i).toString());
			}
		}

		result.append("]");

		return result.toString();
	}

	/**
	 * @param key
	 *            the key to look for
	 * @return whether any element of this criterion has the specified key
	 */
	@Override
	public boolean hasKey(String key) {
		for (Criterion elem : criteria) {
			if (elem.hasKey(key)) {
				return true;
			}
		}
		return false;
	}
}
