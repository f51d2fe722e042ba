package com.fenvonor.dicomTk.criteria;

import com.fenvonor.tools.operator.Operations;

import java.io.Serializable;
import java.util.Calendar;
import java.util.UUID;
import java.util.Vector;

/**
 * Interface for a criterion to filter objects based on their DICOM metadata or object state.
 * A criterion is the abstract concept for an atomic or composite filter.
 */
public interface Criterion extends Serializable
{
	/**
	 * The identifying UUID of the criterion.
	 */
	public UUID getUUID ();

	/**
	 * The name of the criterion.
	 */
	public String getCriteriaName ();

	public void setCriteriaName ( String criteriaName );

	/**
	 * Gets the type of this criterion.
	 */
	public CriterionType getType ();

	/**
	 * The comment of the criterion.
	 */
	public String getComment ();

	/**
	 * A composite criterion is deprecated if it or at least one of its underlying criteria is deprecated.
	 */
	public boolean isDeprecated ();

	/**
	 * A composite criterion is only published if all of its underlying criteria are published.
	 */
	public boolean isPublished ();

	public void setPublished ( boolean isPublished );

	public boolean isVisibleForUser ();

	public void setVisibleForUser ( boolean isVisible );

	/**
	 * For a composite, true if it or any descendant has a corrupt key.
	 */
	public boolean hasCorruptKey ();

	public void setCorruptKey ( boolean hasCorruptKey );

	/**
	 * The date time on which last change were made to any of the underlying criteria of this criterion.
	 */
	public Calendar getLastChangeDateTime ();

	public Operations getOperation ();

	public void setOperation ( Operations operation );

	/**
	 * Gets the expected values configured for the specified key.
	 */
	public Vector<Object> getValues ( String key );

	/**
	 * Composites answer true if any descendant has the key.
	 */
	public boolean hasKey ( String key );

	/**
	 * Provides a debug string, intended for logging.
	 * @param tabCount number of tabs for indentation
	 * @return debug string with indentation
	 */
	public String dump ( int tabCount );

	/**
	 * Provides mathematical correct logical criterion based on their order.
	 * Example for a "Both" criterion, a simple OR criterion and a simple AND criterion:
	 *  <li>[[BOTH] AND [SIMPLE_OR] AND [SIMPLE_AND]]
	 */
	@Override
	public String toString ();

	/**
	 * Changing the UUID changes identity as used in UUID-based lookups.
	 */
	public void setUUID ( UUID uuid );

	/**
	 * Atomic criteria return a list holding only themselves. Composites return their direct
	 * children.
	 */
	public Vector<Criterion> getCriteria ();
}
