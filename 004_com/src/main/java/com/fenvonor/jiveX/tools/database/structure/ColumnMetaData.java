package com.fenvonor.jiveX.tools.database.structure;


import com.fenvonor.database.structure.ColumnTypes;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class is used to store meta data information about a table's column. This information is contained in the CREATE
 * statement of a create table string of a create statement.
 */
public class ColumnMetaData {

    /**
     * The pattern ignores case and needs at least one character between the quotes, so an
     * empty default is handled separately. Example: "NOT NULL DEFAULT 'abc'" captures "abc".
     */
    private static final Pattern DEFAULT_VALUE_PATTERN = Pattern.compile("DEFAULT '(.+?)'", Pattern.CASE_INSENSITIVE);

    /**
     * the column name
     */
    protected String columnName;

    /**
     * the column type see {@link SqlTypeNames}
     */
    protected int columnType;

    /**
     * the size as declared into the create table statement
     */
    protected int columnSize;

    /**
     * a special flag used to configure the column more detailed. The flag is applied on the DataBase side.
     */
    protected String columnFlag;

    /**
     * index length which would be used, if a index should be used
     */
    protected int indexLength;

    /**
     * if <code>true</code> then the column is case in sensitive during the database access. In principle the methods
     * which uses the data in the column check for the right parameter and search pattern by itself. This means the
     * using of this information is in the responsibility of the classes accessing the database. The database uses this
     * information to find out if it should use an index for the access. Mostly it should be used <code>false</code>.
     */
    protected boolean caseInSensitive;

    /**
     * Constructor for a simple column meta data object
     * 
     * @param columnName
     *            the column name -see {@link #columnName}
     * @param columnType
     *            the column type -see {@link #columnType}
     * @param columnSize
     *            the column size -see {@link #columnSize}
     * @param columnFlag
     *            the column flag -see {@link #columnFlag}
     */
    public ColumnMetaData(String columnName, int columnType, int columnSize, String columnFlag) {
        this(columnName, columnType, columnSize, columnFlag, false);
    }

    /**
     * Constructor for a simple column meta data object
     * 
     * @param columnName
     *            the column name -see {@link #columnName}
     * @param columnFlag
     *            the column flag set in case of a table creation -see {@link #columnFlag}
     */
    public ColumnMetaData(String columnName, String columnFlag) {
        // Type and size are 0, so toJDBCString appends "," instead of a size.
        this(columnName, 0, 0, columnFlag, false);
    }
    
    /**
     * Constructor for a simple column meta data object
     * 
     * @param columnName
     *            the column name -see {@link #columnName}
     * @param columnFlag
     *            the column flag set in case of a table creation -see {@link #columnFlag}
     * @param caseInSensitive
     *            see {@link #caseInSensitive}
     */
    public ColumnMetaData(String columnName, String columnFlag, boolean caseInSensitive) {
        this(columnName, 0, 0, columnFlag, caseInSensitive);
    }

    /**
     * Constructor for a simple column meta data object
     * 
     * @param columnName
     *            the column name -see {@link #columnName}
     * @param columnType
     *            the column type -see {@link #columnType}
     * @param columnSize
     *            the column size -see {@link #columnSize}
     * @param columnFlag
     *            the column flag -see {@link #columnFlag}
     * @param caseInsenstive
     *            see {@link #caseInSensitive}
     */
    public ColumnMetaData(String columnName, int columnType, int columnSize, String columnFlag, boolean caseInsenstive) {
        this.columnName = columnName;
        this.columnType = columnType;
        this.columnSize = columnSize;
        this.columnFlag = columnFlag;
        this.caseInSensitive = caseInsenstive;
    }

    /**
     * This method allows to override the column name of this object
     * 
     * @param newName
     *            the new column name to set
     */
    public void setColumnName(String newName) {
        // The name is part of equals and hashCode, so changing it while the object is a key in a
        // hashed collection breaks lookups. The same applies to every setter.
        columnName = newName;
    }

    /**
     * This method returns the column name of this object
     * 
     * @return the name of the column
     */
    public String getColumnName() {
        return columnName;
    }

    /**
     * This method returns the column type of this object
     * 
     * @return the type of the column
     */
    public int getColumnType() {
        return columnType;
    }

    /**
     * This method returns the column size of this object
     * 
     * @return the size of the column
     */
    public int getColumnSize() {
        return columnSize;
    }

    /**
     * This method returns the column flag of this object
     *
     * @return the flag of the column
     */
    public String getColumnFlag() {
        return columnFlag;
    }

    /**
     * This method returns the artificial JDBC string with the content of this object
     *
     * @return the column as jdbc string.
     */
    public String toJDBCString() {
        // The flag is not included in this string. Example: column ID with size 64 gives "ID ",
        // the type name, then "(64)". A size of 0 or less gives a trailing "," instead.
        StringBuffer showString = new StringBuffer();
        showString.append(columnName + " ");
        showString.append(ColumnTypes.getName(columnType));
        if (columnSize > 0) {
            showString.append("(" + columnSize + ")");
        } else {
            showString.append(",");
        }
        return (showString.toString());
    }

    @Override
    public String toString() {
        StringBuilder showString = new StringBuilder(200);
        showString.append("columnname='");
        showString.append(columnName);
        showString.append("' type='");
        showString.append(ColumnTypes.getName(columnType));
        showString.append("'");
        // Any non-zero size is printed here, negative sizes included, unlike toJDBCString. The
        // flag is omitted only when it is null.
        if (columnSize != 0) {
            showString.append("(");
            showString.append(columnSize);
            showString.append(")");
        }
        if (columnFlag != null) {
            showString.append(" flag='");
            showString.append(columnFlag);
            showString.append("'");
        }
        showString.append(" caseInSensitive='");
        showString.append(caseInSensitive);
        showString.append("'");

        if (indexLength != 0) {
            showString.append(" indexLength='");
            showString.append(indexLength);
            showString.append("'");
        }

        return (showString.toString());
    }

    /**
     * This method returns <code>true</code> if this column is case in sensitive, else <code>false</code>
     * 
     * @return see {@link #caseInSensitive}
     */
    public boolean isCaseInSensitive() {
        return caseInSensitive;
    }

    /**
     * This method allows to set the case insensitive property of the column for the database search
     * @param caseInSensitive the new sensitive property {@link #caseInSensitive}
     */
    public void setCaseInSensitive(boolean caseInSensitive) {
        this.caseInSensitive = caseInSensitive;
    }

    /**
     * This method returns the index length which should be used to generate a index script of the column.
     *
     * @return the index length
     */
    public int getIndexLength() {
        return indexLength;
    }

    /**
     * This method sets the index length which should be used to generate the index script
     *
     * @param indexLength the index length to set
     */
    public void setIndexLength(int indexLength) {
        this.indexLength = indexLength;
    }

    /**
     * This method returns true, if the column use a default value.
     *
     * @return <code>true</code> if the column use a default value, else false
     */
    public boolean hasDefaultValue() {
        // either the weak custom check is a match, or the more complete regular expression should find something
        return columnFlag != null
                && (columnFlag.toUpperCase().indexOf("DEFAULT ''") != -1 || DEFAULT_VALUE_PATTERN.matcher(columnFlag).find());
    }

    /**
     * This method returns the default value or <code>null</code> if this column use no one.
     *
     * @return the default value or null
     */
    public String getDefaultValue() {
        if (!hasDefaultValue()) {
            return null;
        }
        // The empty-default test runs first so that DEFAULT '' returns "" before the pattern is
        // tried. This test upper-cases the flag, and the pattern ignores case as well.
        if (columnFlag.toUpperCase().indexOf("DEFAULT ''") != -1) {
            return "";
        }
        Matcher matcher = DEFAULT_VALUE_PATTERN.matcher(columnFlag);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return null;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // 1231 and 1237 are the values Boolean.hashCode uses. The fields here must stay the same
        // as those compared in equals.
        result = prime * result + (caseInSensitive ? 1231 : 1237);
        result = prime * result + ((columnFlag == null) ? 0 : columnFlag.hashCode());
        result = prime * result + ((columnName == null) ? 0 : columnName.hashCode());
        result = prime * result + columnSize;
        result = prime * result + columnType;
        result = prime * result + indexLength;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // With instanceof, a subclass instance equals a plain column that has the same six fields,
        // because subclass fields are not compared.
        if (!(obj instanceof ColumnMetaData)) {
            return false;
        }
        ColumnMetaData other = (ColumnMetaData)obj;
        if (caseInSensitive != other.caseInSensitive) {
            return false;
        }
        if (columnFlag == null) {
            if (other.columnFlag != null) {
                return false;
            }
        } else if (!columnFlag.equals(other.columnFlag)) {
            return false;
        }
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
