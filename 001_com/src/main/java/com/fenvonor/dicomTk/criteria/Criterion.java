package com.fenvonor.dicomTk.criteria;

import com.fenvonor.tools.compare.Operator;

import java.io.Serializable;
import java.util.Calendar;
import java.util.UUID;
import java.util.Vector;

/**
 * Object for a hierarchical criterion tree. Contains methods for representing
 * any node. Currently used node types are <br>
 * OR, AND, NOT and Atomic Nodes. Any enhancements have to be specified.<br>
 * 
 */
public interface Criterion extends Serializable {
	/**
	 * Returns the uuid of the criterion.
	 * 
	 * @return the uuid of the criterion
	 */
	public UUID getUuid();

	/**
	 * Returns the name (title) of the criterion.
	 * 
	 * @return the name of the criterion
	 */
	public String getName();

	/**
	 * Sets the name (title) of the criterion.
	 * 
	 * @param name
	 *            the name of the criterion
	 */
	public void setName(String name);

	/**
	 * Returns the type of the criterion.
	 * 
	 * @return the type of the criterion
	 */
	public CriterionType getType();

	/**
	 * Returns the title of the criterion.
	 * 
	 * @return the title of the criterion
	 */
	public String getTitle();

	/**
	 * Returns true if the criterion is selected.
	 * 
	 * @return true if the criterion is selected
	 */
	public boolean isSelected();

	/**
	 * Returns true if the criterion is editable.
	 * 
	 * @return true if the criterion is editable
	 */
	public boolean isEditable();

	/**
	 * Sets the criterion selected or not.
	 * 
	 * @param selected
	 *            true if the criterion should be selected
	 */
	public void setSelected(boolean selected);

	/**
	 * Returns true if the criterion is required.
	 * 
	 * @return true if the criterion is required
	 */
	public boolean isRequired();

	/**
	 * Sets the criterion editable or not.
	 * 
	 * @param editable
	 *            true if the criterion should be editable
	 */
	public void setEditable(boolean editable);

	/**
	 * Returns true if the node is visible.
	 * 
	 * @return true if the node is visible
	 */
	public boolean isVisible();

	/**
	 * Sets the visibility of a node.
	 * 
	 * @param visible
	 *            true if the node should be visible
	 */
	public void setVisible(boolean visible);

	/**
	 * Returns the last update date of the criterion.
	 * 
	 * @return the last update date of the criterion
	 */
	public Calendar getDate();

	/**
	 * Returns the operator used to compare the value of the criterion with a
	 * given value.
	 * 
	 * @return the operator used to compare the value of the criterion with a
	 *         given value
	 */
	public Operator getOperator();

	/**
	 * Sets the operator used to compare the value of the criterion with a given
	 * value.
	 * 
	 * @param operator
	 *            the operator used to compare the value of the criterion with a
	 *            given value
	 */
	public void setOperator(Operator operator);

	/**
	 * Returns the set of values for an element t.
	 * 
	 * @param t
	 *            a DicomTag in as string
	 * @return a List of String
	 */
	public Vector<Object> getValues(String t);

	/**
	 * Returns the children of the criterion.
	 * 
	 * @return the children of the criterion
	 */
	public Vector<Criterion> getCriteria();

	/**
	 * Returns true if the criteria has a child with the given name.
	 * 
	 * @param name
	 *            a name of a criterion
	 * @return true if the criteria has a child with the given name
	 */
	public boolean hasValue(String name);

	/**
	 * Returns the element of determined type for the given number.
	 * 
	 * @param uid
	 * @return the element of a determined type
	 */
	public String getElement(int uid);

	/**
	 * Returns a String representation of the object.
	 * 
	 * @return a String representation of the object
	 */
	public String toString();

	/**
	 * This sets the uuid of this criterion.
	 * 
	 * @param uuid
	 *            the uuid that should be set as uuid
	 */
	public void setUuid(UUID uuid);

}
