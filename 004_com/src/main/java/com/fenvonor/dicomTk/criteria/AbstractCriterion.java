/*
 * Holds the state shared by every criterion (identity, name, operator, type, comment, flags and
 * timestamp) and defines identity-based equality. Equality and hashing use only the runtime class
 * and the UUID, so two criteria of the same class with the same UUID are equal whatever their
 * contents. Text output is delegated: toString calls describe, which calls the subclass's
 * toIndentedString at indent level zero.
 */
package com.fenvonor.dicomTk.criteria;

import com.fenvonor.tools.comparison.ComparisonOperator;

import java.util.Calendar;
import java.util.UUID;

public abstract class AbstractCriterion implements Criterion
{
	/**
	 * Stays null unless a constructor or setType assigns it; composites built from a child list
	 * derive it from their first child.
	 */
	protected CriterionType type;
	protected ComparisonOperator operation;
	protected String name;
	protected UUID uid;
	protected String comment;
	protected boolean hidden;
	protected boolean readOnly;
	protected boolean shared;
	protected Calendar timestamp;
	protected boolean persistent;

	public AbstractCriterion()
	{
		// A criterion created without an explicit UUID gets a fresh random one, and that UUID then
		// decides its equality.
		this(UUID.randomUUID());
	}
	
	public AbstractCriterion(UUID uid)
	{
		this.uid = uid;
		type = null;
	}	

	@Override
	public final UUID getUid()
	{
		return uid;
	}
	
	@Override
	public final void setUid(UUID uid)
	{
		this.uid = uid;
	}
	
	public final void setComment(String comment)
	{
		this.comment = comment;
	}
	
	@Override
	public final String getComment()
	{
		return comment;
	}

	@Override
	public final String getName()
	{
		return name;
	}

	@Override
	public final void setName(String name)
	{
		this.name = name;
	}

	@Override
	public final ComparisonOperator getOperation()
	{
		return operation;
	}

	@Override
	public final void setOperation(ComparisonOperator operator)
	{
		this.operation = operator;
	}

	@Override
	public CriterionType getType()
	{
		return type;
	}
	
	public void setType(CriterionType type)
	{
		this.type = type;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Hashes the UUID alone to stay consistent with equals, so changing the UUID through
		// setUid while the object sits in a hash-based collection leaves it filed under the old
		// hash.
		result = prime * result + ((uid == null) ? 0 : uid.hashCode());
		return result;
	}
	
	public String describe()
	{
		return toIndentedString(0);
	}
	
	public String toString()
	{
		return describe();
	}

	@Override
	public boolean isHidden()
	{
		return hidden;
	}

	public void setHidden(boolean hidden)
	{
		this.hidden = hidden;
	}

	@Override
	public boolean isReadOnly()
	{
		return readOnly;
	}
	
	@Override
	public void setReadOnly(boolean readOnly)
	{
		this.readOnly = readOnly;
	}
	
	@Override
	public void setShared(boolean shared)
	{
		this.shared = shared;
	}
	
	@Override
	public boolean isShared()
	{
		return shared;
	}
	
	@Override
	public boolean isPersistent()
	{
		return persistent;
	}
	
	@Override
	public void setPersistent(boolean persistent)
	{
		this.persistent = persistent;
	}

	@Override
	public Calendar getTimestamp()
	{
		return timestamp;
	}

	public void setTimestamp(Calendar timestamp)
	{
		this.timestamp = timestamp;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires the exact same runtime class, so an AndCriterion and an OrCriterion sharing a
		// UUID are not equal.
		if (getClass() != obj.getClass())
			return false;
		
		AbstractCriterion other = (AbstractCriterion) obj;
		if (uid == null)
		{
			if (other.uid != null)
				return false;
		}
		else if (!uid.equals(other.uid))
			return false;
		return true;
	}
	
}
