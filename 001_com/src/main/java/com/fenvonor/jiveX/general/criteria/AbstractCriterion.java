package com.fenvonor.jiveX.general.criteria;

import com.fenvonor.jiveX.general.operator.Operations;

import java.util.Calendar;
import java.util.UUID;

/**
 * Abstract base super class for {@link Criterion}s.
 * 
 */
public abstract class AbstractCriterion implements Criterion {
	/**
	 * The operation this criterion describes - can be {@link Operations#AND}
	 */
	protected Operations operation;

	/** Name of this criterion. */
	protected String name;

	/** UUID of this criterion. Used for equality matching. */
	protected UUID uuid;

	/** The comment of this Criterion. */
	protected String comment;

	/** The type of the {@link Criterion criterion}. */
	protected CriterionType type;

	/** {@code true} if this criterion is deprecated. */
	protected boolean deprecated;

	/** {@code true } if this criterion is published. */
	protected boolean published;

	/** {@code true } if this criterion is visible for the user. */
	protected boolean visibleForUser;

	/** Timestamp of the last change of this criterion. */
	protected Calendar lastChangeDateTime;

	/** {@code true} if this criterion has corrupted DICOM keys. */
	protected boolean hasCorruptKey;

	/**
	 * Instantiates a new abstract criterion.
	 */
	public AbstractCriterion() {
		// Each instance made this way gets a fresh random UUID. Two criteria built separately with
		// identical content are therefore never equal.
		this(UUID.randomUUID());
	}

	/**
	 * 
	 * Standard constructor.
	 * 
	 * @param uuid
	 *            the UUID of this {@link Criterion}
	 */
	public AbstractCriterion(UUID uuid) {
		super();
		this.uuid = uuid;
		// The type stays null until a subclass or setType assigns it.
		this.type = null;
	}

	@Override
	public final UUID getUUID() {
		return this.uuid;
	}

	@Override
	public final void setUUID(UUID uuid) {
		this.uuid = uuid;
	}

	public final void setComment(String comment) {
		this.comment = comment;
	}

	@Override
	public final String getComment() {
		return comment;
	}

	@Override
	public final String getCriteriaName() {
		return name;
	}

	@Override
	public final void setCriteriaName(String name) {
		this.name = name;
	}

	@Override
	public final Operations getOperation() {
		return operation;
	}

	@Override
	public final void setOperation(Operations operation) {
		this.operation = operation;
	}

	@Override
	public CriterionType getType() {
		return this.type;
	}

	public void setType(CriterionType type) {
		this.type = type;
	}

	/**
	 * Built only from the UUID, matching equals. Name, type and operation do not take part.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (uuid == null ? 0 : uuid.hashCode());
		return result;
	}

	/**
	 * @return a dump of this {@link Criterion} and all its components, starting
	 *         at indentation depth 0
	 */
	public String dump() {
		return this.dump(0);
	}

	@Override
	public String toString() {
		return dump();
	}

	@Override
	public boolean isDeprecated() {
		return this.deprecated;
	}

	public void setDeprecated(boolean deprecated) {
		this.deprecated = deprecated;
	}

	@Override
	public boolean isPublished() {
		return this.published;
	}

	@Override
	public void setPublished(boolean published) {
		this.published = published;
	}

	@Override
	public void setVisibleForUser(boolean visibleForUser) {
		this.visibleForUser = visibleForUser;
	}

	@Override
	public boolean isVisibleForUser() {
		return this.visibleForUser;
	}

	@Override
	public boolean hasCorruptKey() {
		return this.hasCorruptKey;
	}

	@Override
	public void setCorruptKey(boolean hasCrptKey) {
		this.hasCorruptKey = hasCrptKey;
	}

	@Override
	public Calendar getLastChangeDateTime() {
		return this.lastChangeDateTime;
	}

	public void setLastChangeDateTime(Calendar lastChangeDateTime) {
		this.lastChangeDateTime = lastChangeDateTime;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// The exact runtime class must match. Two criteria with the same UUID but different
		// subclasses are not equal.
		if (getClass() != obj.getClass()) {
			return false;
		}
		AbstractCriterion other = (AbstractCriterion) obj;
		if (uuid == null) {
			if (other.uuid != null) {
				return false;
			}
		} else if (!uuid.equals(other.uuid)) {
			return false;
		}
		return true;
	}

}
