package com.fenvonor.jiveX.general.criteria;

import com.fenvonor.dicomTk.criteria.CriterionNotFoundException;
import com.fenvonor.dicomTk.criteria.Criterion;
import com.fenvonor.dicomTk.criteria.NotCriterion;
import com.fenvonor.jiveX.general.criteria.manager.CriteriaDataList;

import java.util.UUID;

/**
 * <p>
 * This criteria uses two components: <br>
 * 1) A UUID which identifies the criterion in the criteria data list. <br>
 * 2) A boolean flag whether the resolved criterion is wrapped in a
 * {@link NotCriterion}.<br>
 * </p>
 */
public class CriterionResolverImpl implements CriterionResolver {
	private static final long serialVersionUID = -9108853453877880870L;
	private UUID uuid;
	private boolean isNegated = false;

	/**
	 * Creates a CriterionResolverImpl for the given UUID and negation flag.
	 */
	public CriterionResolverImpl(UUID uuidIn, Boolean isNegatedIn) {
		this.uuid = uuidIn;
		// A null isNegatedIn throws NullPointerException on unboxing.
		isNegated = isNegatedIn;
	}

	@Override
	public boolean isNegated() {
		return isNegated;
	}

	/**
	 * Get the UUID of the criterion
	 * 
	 * @return {@link #uuid}
	 */
	public UUID getUUID() {
		return uuid;
	}

	public void setNegated(boolean negate) {
		isNegated = negate;
	}

	public String getAlias(CriteriaDataList manager) {
		try {
			// Resolving includes any negation wrapper, so the name shown is that of the resolved
			// criterion.
			Criterion criterion = resolve(manager);
			return criterion.getName();
		} catch (CriterionNotFoundException e) {
			// A missing criterion is shown as this label rather than passed on as an exception.
			return "Not found";
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof CriterionResolverImpl)) {
			return false;
		}
		return (uuid.equals(((CriterionResolverImpl) obj).getUUID()));
	}

	@Override
	public String toString() {
		return "[ resolver:" + uuid + "]";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Criterion resolve(CriteriaDataList manager)
			throws CriterionNotFoundException {
		// A null manager throws NullPointerException. A UUID missing from the list throws
		// CriterionNotFoundException.
		Criterion resolved = manager.getByUID(uuid);
		if (resolved == null)
			throw (new CriterionNotFoundException("Criterion with uid: " + uuid
					+ " not found."));
		if (isNegated) {
			// The flags are read before wrapping and copied onto the wrapper, so it reports the
			// same selection and editability as the wrapped criterion.
			boolean isSelected = resolved.isSelected();
			boolean isEditable = resolved.isEditable();
			resolved = new NotCriterion(resolved.getName(), resolved);
			resolved.setSelected(isSelected);
			resolved.setEditable(isEditable);
		}
		return resolved;
	}

	@Override
	public int hashCode() {
		int hash = 1;
		hash = hash * 13 + uuid.hashCode();
		return hash;
	}

	@Override
	public CriterionResolver copy() {
		// The copy has its own negation flag, so setNegated on it leaves this instance unchanged.
		return new CriterionResolverImpl(uuid, Boolean.valueOf(isNegated));

	}

}
