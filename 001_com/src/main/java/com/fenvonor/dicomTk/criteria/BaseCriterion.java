package com.fenvonor.dicomTk.criteria;

import com.fenvonor.tools.compare.Operator;

import java.util.Calendar;
import java.util.UUID;

/**
 * Basic criterion.
 */
public abstract class BaseCriterion implements Criterion {

	protected String name;
	protected String comment;
	protected UUID uid;
	protected boolean selected;
	protected boolean hidden;
	protected boolean locked;
	protected boolean visible;
	protected Operator operation;
	protected CriterionType type;
	protected Calendar date;
	
	/**
	 * Creates a new Base criterion.
	 */
	public BaseCriterion() {
		// Each new criterion gets a random UUID, and equality and hash code depend on the UUID
		// alone.
		this(UUID.randomUUID());
	}


	/**
	 * Creates a new base criterion with a given UUID.
	 * @param uid - UUID of the new base criterion.
	 */
	public BaseCriterion(final UUID uid) {
		this.uid = uid;
		// The type stays null until a subclass or setType sets it.
		this.type = null;
	}

	@Override
	public final UUID getUuid() {
		return this.uid;
	}

	@Override
	public final void setUuid(final UUID uid) {
		this.uid = uid;
	}
	
	public final void setComment(final String comment) {
		this.comment = comment;
	}
	
	@Override
	public final String getTitle() {
		// The title comes from the comment field, not from the name.
		return this.comment;
	}

	@Override
	public final String getName() {
		return this.name;
	}

	@Override
	public final void setName(final String name) {
		this.name = name;
	}

	@Override
	public final Operator getOperator() {
		return this.operation;
	}

	@Override
	public final void setOperator(final Operator op) {
		this.operation = op;
	}

	@Override
	public CriterionType getType() {
		return this.type;
	}
	
	public void setType(final CriterionType type) {
		this.type = type;
	}

    /**
     * returns the hash code of the Criterion which is given by the identifying UUID &quot;uid&quot;.
     */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only the UUID feeds the hash, matching equals. Changing the UUID while the criterion is
		// in a hash set makes it unreachable there.
		result = prime * result + ((this.uid == null) ? 0 : this.uid.hashCode());
		
		return result;
	}
	
	/**
	 * An easy way (using the first element - index = 0) to return a string representation of this criteria.
	 * @return the string representation of this criteria.
	 */
	public String describe() {
		// Level 0 is the top level. The text comes from the subclass's getElement.
		return getElement(0);
	}

	@Override
	public String toString() {
		return describe();
	}
	
	@Override
	public boolean isSelected() {
		return this.selected;
	}

	public void setSelected(final boolean selected) {
		this.selected = selected;
	}

	@Override
	public boolean isEditable() {
		// isEditable and setEditable read and write the field named hidden.
		return this.hidden;
	}

	@Override
	public void setEditable(final boolean hidden) {
		this.hidden = hidden;
	}

	public void setLocked(final boolean locked) {
		this.locked = locked;
	}

	@Override
	public boolean isRequired() {
		return this.locked;
	}

	@Override
	public boolean isVisible() {
		return this.visible;
	}

	@Override
	public void setVisible(final boolean visible) {
		this.visible = visible;
	}

	@Override
	public Calendar getDate() {
		return this.date;
	}

	public void setDate(final Calendar date) {
		this.date = date;
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if (o == null) {
			return false;
		}
		// Requires the exact class, so an AndCriterion and an AtomicCriterion with the same UUID
		// are unequal.
		if (getClass() != o.getClass()) {
			return false;
		}
		BaseCriterion obj = (BaseCriterion) o;
		if (this.uid == null) {
			if (obj.uid != null) {
				return false;
			}
		} else if (!this.uid.equals(obj.uid)) {
			return false;
		}
		return true;
	}
	
}
