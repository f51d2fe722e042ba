package com.fenvonor.jiveX.tools.database.structure;

/**
 * This class stores metadata for a CategoryColumn.
 * This Class extends the ColumnMetaData class.
 */

public class CategoryColumnMetaData extends ColumnMetaData {
	/**
	 * Both value set fields are final, so a category column's value set id and version cannot
	 * change after construction.
	 */
	private final String valueSetID;
	private final String valueSetVersion;
	
	/**
	 * Copies name, type, size, flag and case setting from the given column; its index length is
	 * not copied and stays 0. Id and version are stored as given, null included.
	 */
	public CategoryColumnMetaData(ColumnMetaData column, String valueSetID, String valueSetVersion) {
		super(column.columnName, column.columnType, column.columnSize, column.columnFlag, column.caseInSensitive);
		this.valueSetID = valueSetID;
		this.valueSetVersion = valueSetVersion;
	}
	
	
	/**
	 * The constructor of this class has 7 parameters:
	 *
	 * @param column					  the name of the column in the database
	 * @param dbTypePrimitive             the type in the database, defined by the constants from ColumnTypes
	 * @param intdbTypeSize               the size of the column in by using the type with the given size.
	 * @param dbTypeFlag			      flags for a column under MySQL
	 * @param caseInSensitive             true, if set to case in sensitive
	 * @param valueSetID				  the valueSetID
	 * @param valueSetVersion			  the version of the value set
	 * 
	 */
	public CategoryColumnMetaData(String column, int dbTypePrimitive, int intdbTypeSize, String dbTypeFlag, 
			boolean caseInSensitive, String valueSetID, String valueSetVersion) {
		super(column, dbTypePrimitive, intdbTypeSize, dbTypeFlag, caseInSensitive);
		this.valueSetID = valueSetID;
		this.valueSetVersion = valueSetVersion;
	}

	/**
	 * Returns the value set id of the category column.
	 */
	public String getValueSetID() {
		return valueSetID;
	}

	/**
	 * Returns the value set version of the category column.
	 */
	public String getValueSetVersion() {
		return valueSetVersion;
	}
 
	/**
	 * Returns a string representation containing all information about
	 * this CategoryColumnMetaData,
	 *
	 * @return a string containing information about this CategoryColumnMetaData
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(256);
		
		sb.append("CategoryColumnMetaData [valueSetID=");
		sb.append(valueSetID);
		sb.append(", valueSetVersion=");
		sb.append(valueSetVersion);
		sb.append(", ");
		// The value set fields come before the base description, so this subclass's data always
		// leads the output.
		sb.append(super.toString());
		sb.append("]");
		
		return sb.toString(); 
	}
}
