package com.fenvonor.jiveX.tools.database.structure;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This Class stores the metadata for a database column.
 */


public class ColumnMetaData {
	
	/**
	 * The match is reluctant, so for "DEFAULT 'a' NOT NULL" group 1 is "a". The pattern ignores
	 * case and needs at least one character between the quotes, so an empty default is
	 * checked separately.
	 */
	private static final Pattern DEFAULT_VALUE_PATTERN = Pattern.compile("DEFAULT '(.+?)'", Pattern.CASE_INSENSITIVE);

	// the name of the column in the database
	protected String columnName;

	// the type in the database, defined by the constants from ColumnTypes
	protected int columnType;

	// the size of the column is in by using the type with the given size.
	protected int columnSize;
	//flags for a column under MySQL
	protected String columnFlag;

	//the length of the index
    protected int indexLength;

    //true, if set to case in sensitive
	protected boolean caseInSensitive=false;

	/**
	 * The constructor of this class has 4 parameters:
	 *
	 * @param dbColumn      the name of the column in the database
	 * @param dbTypePrimitive  the type in the database, defined by the constants from ColumnTypes
	 * @param intdbTypeSize the size of the column in by using the type with the given size.
	 * @param dbTypeFlag    flags for a column under MySQL
	 */
	public ColumnMetaData(String dbColumn, int dbTypePrimitive, int intdbTypeSize, String dbTypeFlag) {
		this(dbColumn, dbTypePrimitive, intdbTypeSize, dbTypeFlag, false);
	}	
	
	/**
	 * The constructor of this class has 2 parameters:
	 *
	 * @param dbColumn      the name of the column in the database
	 * @param dbTypeFlag    flags for a column under MySQL
	 */
	public ColumnMetaData (String dbColumn, String dbTypeFlag) {
		this(dbColumn, 0,0,dbTypeFlag,false);
	}
	
	/**
	 * The constructor of this class has 3 parameters:
	 *
	 * @param dbColumn      the name of the column in the database
	 * @param dbTypeFlag    flags for a column under MySQL
	 * @param caseInSensitive true, if set to case in sensitive
	 */
	public ColumnMetaData (String dbColumn, String dbTypeFlag, boolean caseInSensitive) {
		this(dbColumn, 0,0,dbTypeFlag,caseInSensitive);
	}

	/**
	 * The constructor of this class has 5 parameters:
	 *
	 * @param dbColumn      the name of the column in the database
	 * @param dbTypePrimitive  the type in the database, defined by the constants from ColumnTypes
	 * @param intdbTypeSize the size of the column in by using the type with the given size.
	 * @param dbTypeFlag    flags for a column under MySQL
	 * @param caseInSensitive true, if set to case in sensitive
	 */
	public ColumnMetaData(String dbColumn,
			int dbTypePrimitive,
			int intdbTypeSize,
			String dbTypeFlag,
			boolean caseInSensitive) {
		// Nothing is validated here: name and flag may be null, and a size of 0 means no size is
		// set.
		columnName = dbColumn;
		columnType = dbTypePrimitive;
		columnSize = intdbTypeSize;
		columnFlag = dbTypeFlag;
		this.caseInSensitive = caseInSensitive;
	}

	/**
	 * Sets the name of the column
	 *
	 * @param dbColumn the name of the column
	 */
	public void setColumnName(String dbColumn) {
		// The name takes part in equals and hashCode, so do not rename an instance while it is
		// held in a hash-based collection.
		columnName=dbColumn;
	}
	
	/**
	 * Retuns the name of the column
	 *
	 * @return the name of the column
	 */
	public String getColumnName() {
		return columnName;
	}

	/**
	 * Retuns the type of the column
	 *
	 * @return the type of the column, represeted by the constants from ColumnTypes
	 */
	public int getColumnType() {
		return columnType;
	}

	/**
	 * Retuns the size of the column
	 *
	 * @return the size of the column
	 */
	public int getColumnSize() {
		return columnSize;
	}

	/**
	 * Retuns the flag of the column
	 *
	 * @return the flag of the column
	 */
	public String getColumnFlag() {
		return columnFlag;
	}

	/**
	 * Return the column name and type, with the size in brackets if one is set, as used by JDBC to create a table.
	 *
	 * @return the column definition string
	 */
	public String toJDBCString() {
		StringBuffer sb = new StringBuffer();
		sb.append(columnName + " ");
		sb.append(ColumnTypes.getName(columnType));
		// Example: with columnSize 10 the output is the name, a space, the type name and "(10)". A
		// size of 0 or below gets no bracket.
		if(columnSize > 0) {
			sb.append("(" + columnSize + ")");
		} else {
			sb.append(",");
		}
		return sb.toString();
	}
	
	
	/**
	 * Returns a string representation containing all information about
	 * this ColumnMetaData,
	 *
	 * @return a string containing information about this ColumnMetaData
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(200);
		
		sb.append("columnname='");
		sb.append(columnName);
		sb.append("' type='");
		sb.append(ColumnTypes.getName(columnType));
		sb.append("'");
		
		// Here any non-zero size is printed, negative ones included, while toJDBCString prints
		// only positive sizes.
		if(columnSize != 0) {
			sb.append("(");
			sb.append(columnSize);
			sb.append(")");
		}
		
		if(columnFlag != null) {
			sb.append(" flag='");
			sb.append(columnFlag);
			sb.append("'");
		}
		
		sb.append(" caseInSensitive='");
		sb.append(caseInSensitive);
		sb.append("'");
		
		if(indexLength != 0) {
			sb.append(" indexLength='");
			sb.append(indexLength);
			sb.append("'");
		}
		
		return sb.toString();
	}	

	/**
	 * Returns true, if this object case in sensitive
	 *
	 * @return true, if this object case in sensitive
	 */
	public boolean isCaseInSensitive() {
		return caseInSensitive;
	}

	/**
	 * Set to true, if this object case in sensitive
	 *
	 * @param b true if the case shouldn't matter
	 */
	public void setCaseInSensitive(boolean b) {
		caseInSensitive = b;
	}

    public int getIndexLength() {
        return indexLength;
    }

    /**
     * No constructor sets the index length, so it starts at 0. It takes part in equals and
     * hashCode, and toString shows it only when non-zero.
     */
    public void setIndexLength(int indexLength) {
        this.indexLength = indexLength;
    }
    
    public boolean hasDefaultValue() {
    	if (columnFlag != null) {
	    	// The empty default is found through toUpperCase, so "default ''" counts. The pattern
	    	// ignores case as well, so "default 'x'" counts too.
	    	return (columnFlag.toUpperCase().indexOf("DEFAULT ''") != -1 || DEFAULT_VALUE_PATTERN.matcher(columnFlag).find());
    	}
    	return false;
    }
    
    /**
     * Returns null when there is no default, "" for DEFAULT '' and otherwise the first quoted
     * value.
     */
    public String getDefaultValue() {
    	if (!hasDefaultValue()) {
    		return null;
    	}
    	// The empty check must run first: in "DEFAULT '' COMMENT 'c'" the pattern alone would
    	// capture "' COMMENT ".
    	if (columnFlag.toUpperCase().indexOf("DEFAULT ''") != -1) {
    		return "";
    	}
    	Matcher matcher = DEFAULT_VALUE_PATTERN.matcher(columnFlag);
    	if (matcher.find()) {
    		return matcher.group(1);
    	}
    	return null;
    }
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Uses the same six fields as equals, so equal objects hash alike; keep both methods in
		// step when fields change.
		final int prime = 31;
		int result = 1;
		result = prime * result + (caseInSensitive ? 1231 : 1237);
		result = prime * result
				+ ((columnFlag == null) ? 0 : columnFlag.hashCode());
		result = prime * result
				+ ((columnName == null) ? 0 : columnName.hashCode());
		result = prime * result + columnSize;
		result = prime * result + columnType;
		result = prime * result + indexLength;
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Subclasses pass this check, and only base fields are compared below. A value set or
		// transmit info field never affects the result.
		if (!(obj instanceof ColumnMetaData))
			return false;
		ColumnMetaData other = (ColumnMetaData) obj;
		if (caseInSensitive != other.caseInSensitive)
			return false;
		if (columnFlag == null) {
			if (other.columnFlag != null) {
				return false;
			}
		} else if (!columnFlag.equals(other.columnFlag))
			return false;
		if (columnName == null) {
			if (other.columnName != null) {
				return false;
			}
		} else if (!columnName.equals(other.columnName)) {
			return false;
		}
		if (columnSize != other.columnSize) {
			return false;
		}
		if (columnType != other.columnType) {
			return false;
		}
		if (indexLength != other.indexLength) {
			return false;
		}
		return true;
	}

}
