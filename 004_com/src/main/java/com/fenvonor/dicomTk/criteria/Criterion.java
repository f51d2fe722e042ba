/*
 * Contract shared by leaf and composite criteria: identity and descriptive accessors, flags, the
 * comparison operator, and queries over the tree. getValuesFor collects the values stored under a
 * key, matchesKey tests whether any part uses a key, and toIndentedString renders the tree
 * indented by nesting level.
 */
package com.fenvonor.dicomTk.criteria;

import com.fenvonor.tools.comparison.ComparisonOperator;

import java.io.Serializable;
import java.util.Calendar;
import java.util.UUID;
import java.util.Vector;

public interface Criterion extends Serializable
{
	public UUID getUid();
	public void setUid(UUID uid);
	public String getName();
	public void setName(String name);
	public CriterionType getType();
	public String getComment();
	public boolean isHidden();
	public boolean isReadOnly();
	public void setReadOnly(boolean readOnly);
	public boolean isShared();
	public void setShared(boolean shared);
	public boolean isPersistent();
	public void setPersistent(boolean persistent);
	public Calendar getTimestamp();
	public ComparisonOperator getOperation();
	public void setOperation(ComparisonOperator operation);
	public Vector<Object> getValuesFor( String key );
	public boolean matchesKey( String key );
	public String toIndentedString(int nbTabs);
	
	public String toString();

	public Vector<Criterion> getChildren();

}
