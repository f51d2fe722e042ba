package com.fenvonor.database.structure;

/**
 * A column that is filled from a field of the transmit information instead of a DICOM element.
 */
public class TransmitInfoColumnMetaData extends ColumnMetaData {

	/** the name of the transmit information field */
	private final String transmitInfoField;

	/**
	 * Takes name, type, size, flag and case flag of the given column.
	 * @param column the column definition
	 * @param transmitInfoField the name of the transmit information field
	 */
	public TransmitInfoColumnMetaData(ColumnMetaData column, String transmitInfoField) {
		super(column.columnName, column.columnType, column.columnSize, column.columnFlag, column.caseInSensitive);
		this.transmitInfoField = transmitInfoField;
	}

	/**
	 * @return the name of the transmit information field
	 */
	public String getTransmitInfoField() {
		return transmitInfoField;
	}

	@Override
	public String toString() {
		return "TransmitInfoColumnMetaData [transmitInfoField=" + transmitInfoField + ", " + super.toString() + "]";
	}
}
