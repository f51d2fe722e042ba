package com.fenvonor.database.structure;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.util.DicomParams;
import com.fenvonor.tools.control.log.Logger;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * ColumnMetaData for a Column that is represented as a category of a category value set
 * 
 *
 */

public class CategoryColumnMetaData extends ColumnMetaData {
    /**
     * Written back as the valueSetID and valueSetVersion attributes when the column configuration
     * is generated.
     */
    private final String valueSetID;
    private final String valueSetVersion;

    /**
     * Constructor
     * 
     * @param columnMetaData The ColumnMetaData to use
     * @param valueSetID The category value set ID
     * @param valueSetVersion The category value set version
     */
	
    public CategoryColumnMetaData(ColumnMetaData columnMetaData, String valueSetID, String valueSetVersion) {
		// Copies name, type, size, flag and case flag from the given column. indexLength is not
		// copied and stays 0.
		super(columnMetaData.columnName, columnMetaData.columnType, columnMetaData.columnSize, columnMetaData.columnFlag, columnMetaData.caseInSensitive);
        this.valueSetID = valueSetID;
        this.valueSetVersion = valueSetVersion;
	}

    /**
     * Constructor
	 * 
     * @param columnName The name of the Column
     * @param columnType The data type of the Column
     * @param columnSize The size of the Column
     * @param columnFlag The flag of the Column
     * @param caseInSensitive Is Column for String columns used to describe the character set
     * @param valueSetID The category value set ID
     * @param valueSetVersion The category value set version
     */

    public CategoryColumnMetaData(
            String columnName,
            int columnType,
            int columnSize,
            String columnFlag,
            boolean caseInSensitive,
            String valueSetID, String valueSetVersion) {
		super(columnName, columnType, columnSize, columnFlag, caseInSensitive);
        this.valueSetID = valueSetID;
        this.valueSetVersion = valueSetVersion;
	}

	public String getValueSetID() {
        return valueSetID;
    }

    public String getValueSetVersion() {
        return valueSetVersion;
    }

    @Override
	public String toString() {
	    // Prefixes the base description, giving e.g. CategoryColumnMetaData [valueSetID=...,
	    // valueSetVersion=..., columnname='...' ...].
	    StringBuilder sb = new StringBuilder(256);
        sb.append("CategoryColumnMetaData [valueSetID=");
        sb.append(valueSetID);
        sb.append(", valueSetVersion=");
        sb.append(valueSetVersion);
        sb.append(", ");
        sb.append(super.toString());
        sb.append("]");
        return sb.toString();
    }

    /**
     * Fills the PreparedStatement with values
     * from the DicomObject, checks for the categoryID 
     * 
     * @param preparedStatement 
     *            The PreparedStatement to fill values
     * @param columnNumber 
     *            The number of the Column within the PreparedStatement
     * @param dicom 
     *            The DicomObject to use
     * @param dicomParams 
     *            Header parameters of the Dicom object
     *            needed for converting
     * @param log 
     *            The Logger to use
     * @param categoryValueSetAccessor 
     *              Interface to find the categoryID for the column
     * @throws SQLException 
     *            If an SQLException occurs
     */

	public void fillPreparedStatement(
	        PreparedStatement preparedStatement,
	        int columnNumber,
	        DicomObject dicom,
	        DicomParams dicomParams,
	        Logger log,
	        com.fenvonor.jiveX.features.svs.CategoryValueSetAccessor categoryValueSetAccessor) throws SQLException {

	    // The ID is looked up for this column's name on every call; nothing is cached here.
	    long categoryID = categoryValueSetAccessor.getCategoryID(dicom, dicomParams, columnName);
	    if (log.debugIsEnabled()) {
	        log.debug("columnName = " + columnName + ", value = " + categoryID);
	    }
	    // Only positive IDs denote an assigned category
		if (categoryID > 0) {
			try {
                // Bound with columnType as the target SQL type, so the driver converts the long to
                // the column's declared type.
                preparedStatement.setObject(columnNumber, categoryID, columnType);
            } catch (SQLException sqle) {
                // Logged before rethrowing so the column and value show up in the log; the caller
                // still gets the original exception.
                log.error("Error setting value \"" + categoryID + "\" for column " + columnName);
                throw sqle;
            }
		} else {
            // Zero and negative IDs are stored as SQL NULL of the column's type, not as the
            // number.
            preparedStatement.setNull(columnNumber, columnType);
        }
	}
}
