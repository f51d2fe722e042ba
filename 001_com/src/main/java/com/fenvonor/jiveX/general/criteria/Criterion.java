package com.fenvonor.jiveX.general.criteria;

import com.fenvonor.jiveX.general.operator.Operations;

import java.io.Serializable;
import java.util.Calendar;
import java.util.UUID;
import java.util.Vector;

/**
 * Represents a generic criterion in terms of DICOM meta data. A criterion may
 * be atomic (simple criterion) or composed (complex criterion).
 */
public interface Criterion extends Serializable
{
	/**
	 * Returns the alias of this criterion. Usually one need
	 * a verbal description for one ore more assigned criteria
	 * of this criterion. 
	 * @return The alias name of this criterion
	 */
	public abstract String getCriteriaName();

	/**
	 * @return Returns the comment.
	 */
	public abstract String getComment();
	
	/**
     * @return Returns the corruptKey flag.
     */
	public abstract boolean hasCorruptKey();

	/**
     * @return Returns the Operations mode.
     */
	public abstract Operations getOperation();

	/**
	 * @return All values of the Criterion for the given key.
	 */
	public abstract Vector<Object> getValues(String key);

	/**
     * @return True if this criterion has the given key.
     */
	public abstract boolean hasKey(String key);

	/**
	 * Get a verbal description of this criterion.
	 * 
	 * @return A verbose string representation of this criterion.
	 */
	public abstract String dump(int hierarchyOffset);

	/**
	 * @return Returns true if this criterion is visible for user.
	 */
	public abstract boolean isVisibleForUser();
	
	/**
	 * @return Returns the type of the criterion.
	 */
	public abstract CriterionType getType();

	/**
	 * Sets the alias of this criterion.
	 * @param name The alias of this criterion
	 */
	public abstract void setCriteriaName(String name);

	/**
	 * Returns the global unique identifier of this criterion.
	 * 
	 * @return The UUID of this criterion.
	 */
	public abstract UUID getUUID();

	/**
	 * The NOT and OR constructors call this to fix their operator. In the NOT case this happens
	 * before the child is added, so implementations must accept it on an empty criterion.
	 */
	public void setOperation(Operations operation);

	/**
	 * check if this criterion has been published already
	 */
	public boolean isPublished();

	/**
	 * Sets the value of the published flag.
	 * 
	 * @param flag
	 */
	public void setPublished(boolean flag);

	/**
	 * Returns the last change date time stamp of this criterion.
	 * @return The last change date time of this criterion.
	 */
	public Calendar getLastChangeDateTime();

	/**
	 * Returns all criteria set inside this criterion.
	 * 
	 * @return All criteria of this criterion
	 */
	public Vector<Criterion> getCriteria();

	/**
	 * Return the string representation of this criterion.
	 * @return The string representation of this criterion.
	 */
	public String toString();
	
	/**
	 * Indicates whether this criterion has been deprecated.
	 * 
	 * @return True if deprecated, false otherwise.
	 */
	public boolean isDeprecated();
	
	/**
	 * @param isVisibleForUser Indicates whether the criterion should be shown for user or not.
	 */
	void setVisibleForUser(boolean isVisibleForUser);
	
	/**
	 * @param flag Indicates whether this criterion has a corrupt key or not.
	 */
	void setCorruptKey(boolean flag);
	
	/**
	 * Sets the unique id of this criterion.
	 * @param uuid The unique id of his criterion.
	 */
	void setUUID(UUID uuid);
}
