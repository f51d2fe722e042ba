package com.fenvonor.database.structure;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Table with existing Columns are represent with this class
 * 
 *
 */

public class ColumnMetaData {
    
    /**
     * Pattern to parse default value from a flag
     */
    private static final Pattern DEFAULT_VALUE_PATTERN = Pattern.compile("DEFAULT '(.+?)'");

    /**
     * The name of the column
     */

    protected String columnName;
	
	/**
	 * Type of the Column
	 */

	protected int columnType;
	
	/**
	 * Size of the Column
	 */

	protected int columnSize;
	
	/**
	 * Flag of the Column
	 */

	protected String columnFlag;

	/**
	 * Used if index is created on Column.
	 * Only up to indexLength bytes from the start are used in the index.
	 */

    protected int indexLength;
	
	/**
	 * Is Column for String columns used to describe the character set.
	 */
	
	protected boolean caseInSensitive;

	/**
	 * Constructor with Column name, data type,
	 * size and column flag.
	 * 
	 * @param columnName The name of the Column
	 * @param columnType The data type of the Column
	 * @param columnSize The size of the Column
	 * @param columnFlag The flag of the Column
	 */
	
	public ColumnMetaData(String columnName, int columnType, int columnSize, String columnFlag) {
		// Case sensitivity defaults to false.
		this(columnName, columnType, columnSize, columnFlag, false);
	}

	/**
	 * Constructor with Column name
	 * and column flag.
	 * 
	 * @param columnName The name of the Column
	 * @param columnFlag The flag of the Column
	 */

	public ColumnMetaData(String columnName, String columnFlag) {
		// Type and size stay 0, so toString leaves out the size part.
		this(columnName, 0, 0, columnFlag, false);
	}
	
	/**
	 * Constructor with Column name
	 * column flag and caseInSensitive.
	 * 
	 * @param columnName The name of the Column
	 * @param columnFlag The flag of the Column
	 * @param caseInSensitive Is Column for String columns used to describe the character set.
	 */

	public ColumnMetaData(String columnName, String columnFlag, boolean caseInSensitive) {
		this(columnName, 0, 0, columnFlag, caseInSensitive);
	}

	/**
	 * Constructor with Column name,
	 * data type, size, column flag and 
	 * character set.
	 * 
	 * @param columnName The name of the Column
	 * @param columnType The data type of the Column
	 * @param columnSize The size of the Column
	 * @param columnFlag The flag of the Column
	 * @param caseInSensitive Is Column for String columns used to describe the character set.
	 */

	public ColumnMetaData(String columnName, int columnType, int columnSize, String columnFlag, boolean caseInSensitive) {
		// No constructor sets indexLength; it is 0 until setIndexLength is called.
		this.columnName = columnName;
		this.columnType = columnType;
		this.columnSize = columnSize;
		this.columnFlag = columnFlag;
		this.caseInSensitive = caseInSensitive;
	}

	/**
	 * Sets the column name
	 * 
	 * @param columnName New column name
	 */

	public void setColumnName(String columnName) {
	    // The name is also what CategoryColumnMetaData passes to the category lookup, so renaming
	    // changes which category is found.
	    this.columnName = columnName;
    }

	/**
	 * Returns the column name
	 * 
	 * @return The column name
	 */
	
	public String getColumnName() {
		return columnName;
	}

	/**
	 * Returns the column type
	 * 
	 * @return The column type
	 */

	public int getColumnType() {
		return columnType;
	}

	/**
	 * Returns the column size
	 * 
	 * @return The column size
	 */

	public int getColumnSize() {
		return columnSize;
	}

	/**
	 * Returns the column flag
	 * 
	 * @return The column flag
	 */

	public String getColumnFlag() {
		return columnFlag;
	}
	
	/**
	 * Returns a String to use in
	 * a CREATE sql command
	 * 
	 * @return String for CREATE command
	 */

	public String toJDBCString() {
		StringBuffer retval = new StringBuffer();
		
		retval.append(columnName + " ");
		retval.append(ColumnTypes.getName(columnType));
		// CHAR + VARCHAR need size
		if (columnSize > 0) {
            // E.g. column PATIENT_ID with size 64 gives "PATIENT_ID " followed by the type string
            // and "(64)".
            retval.append("(" + columnSize + ")");
        }
		
		return retval.toString();
	}

	@Override
	public String toString() {
		StringBuilder retval = new StringBuilder(200);
		retval.append("columnname='");
		retval.append(columnName);
		retval.append("' type='");
		retval.append(ColumnTypes.getName(columnType));
		retval.append("'");
		// CHAR + VARCHAR need size
		if (columnSize != 0) {
            retval.append("(");
            retval.append(columnSize);
            retval.append(")");
        }
		
		if (columnFlag != null) {
            retval.append(" flag='");
            retval.append(columnFlag);
            retval.append("'");
        }

		retval.append(" caseInSensitive='");
        retval.append(caseInSensitive);
        retval.append("'");
		
        // An indexLength of 0 means no index prefix length and is omitted.
        if (indexLength != 0) {
            retval.append(" indexLength='");
            retval.append(indexLength);
            retval.append("'");
        }
		
		return retval.toString();
	}

    public boolean isCaseInSensitive() {
        return caseInSensitive;
    }

    public void setCaseInSensitive(boolean caseInSensitive) {
        this.caseInSensitive = caseInSensitive;
    }

    public int getIndexLength() {
        return indexLength;
    }

    public void setIndexLength(int indexLength) {
        this.indexLength = indexLength;
    }
    
    /**
     * Test if this column has a default value.
     * The default value is parsed from the column flag.
     * 
     * @return True if this column has a default value,
     *         otherwise false.
     */

    public boolean hasDefaultValue() {
        // The match is reluctant, so the first quoted text after DEFAULT wins. E.g. flag "NOT NULL
        // DEFAULT 'abc' COMMENT 'x'" yields abc. A null flag means no default.
        return this.columnFlag != null && DEFAULT_VALUE_PATTERN.matcher(this.columnFlag).find();
    }
    
    /**
     * Finds the default value by parsing the column flag. The
     * default value should look like this:
     * DEFAULT 'some text'
     * 
     * @return The default value or null if no default value is defined.
     * 
     */

    public String getDefaultValue() {

        String defaultValue = null;

        if (this.hasDefaultValue()) {

            // hasDefaultValue used its own matcher, so a new one is needed here to read group 1;
            // the pattern is matched twice.
            Matcher m = DEFAULT_VALUE_PATTERN.matcher(this.columnFlag);

            if (m.find()) {
                defaultValue = m.group(1);
            }

        }

        return defaultValue;

    }
    
}
