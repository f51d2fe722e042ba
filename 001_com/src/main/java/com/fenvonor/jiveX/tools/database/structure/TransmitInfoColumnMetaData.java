/*
 * Wraps another ColumnMetaData's column settings together with a transmit info field name, which
 * the setter checks before storing it; because the constructor goes through that setter, a
 * rejected name makes construction throw IllegalArgumentException.
 */
package com.fenvonor.jiveX.tools.database.structure;

import com.fenvonor.jiveX.general.data.TransmitInformationFields;

public class TransmitInfoColumnMetaData extends ColumnMetaData {
	
	private String transmitInfoField;
	
	public TransmitInfoColumnMetaData(ColumnMetaData column, String transmitInfoField) {
	// Only the five constructor fields are copied, so indexLength starts at 0 whatever the source
	// column had.
	super(column.columnName, column.columnType, column.columnSize, column.columnFlag, column.caseInSensitive);
	
		setTransmitInfoField(transmitInfoField);
	}
  
	public String getTransmitInfoField() {
		return transmitInfoField;
	}
	
	public void setTransmitInfoField(String transmitInfoField) {
		
		try {
			if (TransmitInformationFields.isValid(transmitInfoField)) {
				this.transmitInfoField = transmitInfoField;
			}
			else {
				// A name that passes the check only in upper case is stored upper-cased.
				if (transmitInfoField != null && TransmitInformationFields.isValid(transmitInfoField.toUpperCase())) {
					this.transmitInfoField = transmitInfoField.toUpperCase();
				}
				else if (transmitInfoField != null && transmitInfoField.matches("FREE\\d+STUDY")) {
					this.transmitInfoField = transmitInfoField;
				}
				else {
					throw new IllegalArgumentException("Invalid transmit info field name: " + transmitInfoField);
				}
			}
		} catch (IllegalArgumentException e) {
			throw e;
		}
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("TransmitInfoColumnMetaData [transmitInfoField=");
		builder.append(transmitInfoField);
		builder.append(", ");
		builder.append(super.toString());
		builder.append("]");
		return builder.toString();
	}
}
