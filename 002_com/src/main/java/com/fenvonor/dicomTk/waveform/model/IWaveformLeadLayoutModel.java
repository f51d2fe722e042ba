package com.fenvonor.dicomTk.waveform.model;

/**
 * A lead layout made of rows, columns and additional leads, plus a lead order array.
 * setLeadLayoutModel takes the additional leads as a flag, while getAdditionalLeads returns a
 * count. It also takes no column count.
 */
public interface IWaveformLeadLayoutModel {


	/**
	 * Returns the label of the layout model.
	 * 
	 * @return label
	 */
	public abstract String getLabel();

	/**
	 * Returns the value of the layout model.
	 * 
	 * @return value
	 */
	public abstract String getValue();

	/**
	 * Returns the number of rows within the layout.
	 * 
	 * @return rows
	 */
	public abstract int getRows();

	/**
	 * Returns the number of columns within the layout.
	 * 
	 * @return columns
	 */
	public abstract int getColumns();

	/**
	 * Returns the number of additional leads.
	 * 
	 * @return additionalLeads
	 */
	public abstract int getAdditionalLeads();

	/**
	 * Setter for label.
	 * 
	 * @param label label
	 */
	public abstract void setLabel(String label);

	/**
	 * Setter for value.
	 * 
	 * @param value value
	 */
	public abstract void setValue(String value);

	/**
	 * Setter for rows.
	 * 
	 * @param rows rows
	 */
	public abstract void setRows(int rows);

	/**
	 * Setter for columns.
	 * 
	 * @param columns columns
	 */
	public abstract void setColumns(int columns);

	/**
	 * Setter for additionalLeads.
	 * 
	 * @param additionalLeads additionalLeads
	 */
	public abstract void setAdditionalLeads(int additionalLeads);

	/**
	 * Sets the values of the model.
	 * 
	 * @param rows rows
	 * @param lead lead
	 * @param additionalLeads
	 */
	public void setLeadLayoutModel(int rows, String lead, boolean additionalLeads);

	/**
	 * Setter for the Byte array order.
	 * 
	 * @param byteArrayOrder
	 */
	public void setLeadOrder(Integer[] byteArrayOrder);

	/**
	 * Returns the byte array order for the leads.
	 * 
	 * @return byteArrayOrder
	 */
	public Integer[] getLeadOrder();

	/**
	 * Returns a clone.
	 * 
	 * @return
	 */
	public Object clone();

	/**
	 * Layouts are compared by value, so hashCode must read only the fields that equals compares.
	 */
	@Override
	public abstract int hashCode();

	@Override
	public abstract boolean equals(Object obj);
}
