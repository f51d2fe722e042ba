package com.fenvonor.jiveX.tools.database.structure;

import com.fenvonor.jiveX.general.data.TransmitInformationFields;

/**
 * This class extends the column meta data information to add a
 * transmit information field assignment.
 */
public class TransmitInfoColumnMetaData extends ColumnMetaData
{
    private String transmitInfoField;

    /**
     * Creates a column meta data information with transmit information
     * assignment.
     * @param column the original column meta data information
     * @param transmitInfoField the name of the transmit information
     * field to which this column belongs.
     * @see com.fenvonor.jiveX.general.data.TransmitInformationFields
     */
    public TransmitInfoColumnMetaData(
            ColumnMetaData column,
            String transmitInfoField)
    {
        // Only these five values are taken from the given column; any other state it holds, such
        // as an index length, is not carried over.
        super(column.columnName, column.columnType, column.columnSize,
                column.columnFlag, column.caseInSensitive);

        // Going through the setter validates the name, so construction throws
        // IllegalArgumentException for a name the setter rejects.
        setTransmitInfoField(transmitInfoField);
    }

    /**
     * Returns the name of the transmit information field assigned
     * to this column meta data information
     * @return the name of the transmit information field.
     * @see com.fenvonor.jiveX.general.data.TransmitInformationFields
     */
    public String getTransmitInfoField()
    {
        return transmitInfoField;
    }

    /**
     * Sets the transmit information field name to this column meta data
     * information.
     * @param transmitInfoField the name of the transmit information
     * field to be set.
     * @see com.fenvonor.jiveX.general.data.TransmitInformationFields
     */
    public void setTransmitInfoField(String transmitInfoField)
    {
        // Three forms are accepted. A name valid as given is stored unchanged. One valid after
        // upper-casing is stored upper-cased. One matching FREE, digits, STUDY exactly, e.g.
        // FREE12STUDY, is stored unchanged, and this match is case-sensitive. Anything else
        // throws, and so does null unless isValid accepts it.
        if (!TransmitInformationFields.isValid(transmitInfoField))
        {
            if ((transmitInfoField != null) &&
                TransmitInformationFields.isValid(transmitInfoField.toUpperCase()))
            {
                this.transmitInfoField = transmitInfoField.toUpperCase();
            }
            else if ((transmitInfoField != null) && 
                    transmitInfoField.matches("FREE\\d+STUDY"))
            {
                this.transmitInfoField = transmitInfoField;
            }
            else
            {
                throw new IllegalArgumentException(
                        "Invalid transmit info field name: " +
                        transmitInfoField);
            }
        }
        else
        {
            this.transmitInfoField = transmitInfoField;
        }
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("TransmitInfoColumnMetaData [transmitInfoField=");
        builder.append(transmitInfoField);
        builder.append(", ");
        builder.append(super.toString());
        builder.append("]");
        return builder.toString();
    }


}
