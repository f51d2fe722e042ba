/*
 * Builds a column description that copies a base column's name, type, size, flag and case setting
 * and adds a transmit info field name, which is checked every time it is set.
 */
package com.fenvonor.jiveX.tools.database.structure;

import com.fenvonor.jiveX.general.data.TransmitInformationFields;

public class TransmitInfoColumnMetaData extends ColumnMetaData {

    private String transmitInfoField;

    public TransmitInfoColumnMetaData(ColumnMetaData data, String transmitInfoField) {
        // Only the five constructor fields are copied, so indexLength of the given column is not
        // carried over and stays 0.
        super(data.columnName, data.columnType, data.columnSize, data.columnFlag, data.caseInSensitive);
        // The field runs through the same check as the setter, so an unknown name makes
        // construction throw IllegalArgumentException.
        setTransmitInfoField(transmitInfoField);
    }

    /**
     * Returns with the name of the transmit info categorization
     * 
     * @return info field {@link #transmitInfoField}
     */
    public String getTransmitInfoField() {
        return transmitInfoField;
    }

    /**
     * This method sets the field of the transmit info
     * @param newTransmitInfoField transmit info field {@link TransmitInformationFields}
     */
    public void setTransmitInfoField(String newTransmitInfoField) {
        // Names are tried in order: an exact valid name, then its upper-cased form (stored
        // upper-cased), then the FREE<digits>STUDY pattern.
        if (TransmitInformationFields.isValid(newTransmitInfoField)) {
            transmitInfoField = newTransmitInfoField;
        } else if (newTransmitInfoField != null &&
                   TransmitInformationFields.isValid(newTransmitInfoField.toUpperCase())) {
            transmitInfoField = newTransmitInfoField.toUpperCase();
        } else if (newTransmitInfoField != null && newTransmitInfoField.matches("FREE\\d+STUDY")) {
            transmitInfoField = newTransmitInfoField;
        } else {
            throw new IllegalArgumentException("Invalid transmit info field name: " + newTransmitInfoField);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("TransmitInfoColumnMetaData [transmitInfoField=");
        sb.append(transmitInfoField);
        sb.append(", ");
        sb.append(super.toString());
        sb.append("]");
        return sb.toString();
    }

}
