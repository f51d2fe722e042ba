package com.fenvonor.jiveX.tools.database.structure;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.jiveX.tools.database.dbms.DbAccessorInterface;
import com.fenvonor.jiveX.tools.database.general.JiveXTableDefinition;
import com.fenvonor.jiveX.tools.database.utils.DatabaseUtils;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.lang.ObjectUtils;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Class which represents a table with its columns, primary keys and foreign
 * keys.
 */
public class TableMetaData {

    protected static final Logger logger = LoggerFactory.getInstance("database");

    /**
     * Containing all columns of this Table
     */
    protected Vector<ColumnMetaData> columns;

    /**
     * the columnNames of all DicomColumnMetaData-Objects associated with this
     * Table
     */
    private final Hashtable<String, ColumnMetaData> dicomColumnNames;

    /**
     * the columnNames of all ColumnMetaData-Objects associated with this Table
     */
    private final Hashtable<String, ColumnMetaData> columnNames;

    /**
     * the DicomTags of all DicomColumnMetaData-Objects associated with this
     * Table
     */
    private final Hashtable<DicomTag, ColumnMetaData> columnTags;

    /**
     * Table name
     */
    private final String tableName;

    /**
     * Containing all primary key columns of this Table
     */
    private final Vector<ColumnMetaData> primaryKeys;

    /**
     * Containing all foreign keys of this Table
     */
    private final Vector<ForeignIndexStatement> foreignKeys;

    /**
     * Containing all secondary keys
     */
    private final Vector<IndexStatement> secondaryKeys;
    
    
    /**
     * Set only through setReferenceTable and cleared through removeReferenceTable, which keep both
     * sides pointing at each other.
     */
    private TableMetaData referenceTable;

    /**
     * flag telling whether or not the table is dynamic -> changes in structure
     * can be made
     */
    private boolean isDynamicTable;

    /**
     * Constructor which must be called with the tablename
     * 
     * @param tablename
     *            the name of this metadata table
     */
    public TableMetaData(String tablename) {
        // The name and tag maps index the same objects as columns. The DICOM maps hold only
        // DicomColumnMetaData entries.
        tableName = tablename;
        columns = new Vector<ColumnMetaData>();
        primaryKeys = new Vector<ColumnMetaData>();
        foreignKeys = new Vector<ForeignIndexStatement>();
        secondaryKeys = new Vector<IndexStatement>();
        dicomColumnNames = new Hashtable<String, ColumnMetaData>();
        this.columnNames = new Hashtable<String, ColumnMetaData>();
        columnTags = new Hashtable<DicomTag, ColumnMetaData>();
    }

    /**
     * copy constructor
     * 
     * @param table
     *            the metadata table whose structures are shared
     */
    protected TableMetaData(TableMetaData table) {
        // The collections are shared, not copied. Adding or removing a column or key through
        // either object is seen by both. referenceTable is not taken over, so the new object
        // starts without a link.
        tableName = table.tableName;
        columns = table.columns;
        primaryKeys = table.primaryKeys;
        foreignKeys = table.foreignKeys;
        secondaryKeys = table.secondaryKeys;
        dicomColumnNames = table.dicomColumnNames;
        columnNames = table.columnNames;
        columnTags = table.columnTags;
        isDynamicTable = table.isDynamicTable;
    }

    /**
     * Creates a select SQL-String to check for the specified values in the
     * database using the specified TableMetaData.
     * 
     * @param tableMetaData
     *            The information for the database
     * @param value
     *            Values to be checked
     * @param field
     *            The columns which should contain the values
     * @param primaryKey
     *            The primary key
     * @return The resulting SQL string
     */
    
    public static final String createCheckSQL(TableMetaData tableMetaData,
            Vector<?> value, Vector<?> field, String primaryKey) {

        StringBuilder sb = new StringBuilder(256);
        sb.append("SELECT ");

        for (int i = 0; i < field.size(); i++) {
            if (i != 0)
                sb.append(", ");
            sb.append(field.elementAt(i));
        }

        sb.append(" FROM ").append(tableMetaData.getTableName()).append(
                " WHERE ");
        
        // Requires at least one primary key, or the array access throws. Only the first key column
        // is compared. A null primaryKey becomes the text "null" through String.valueOf.
        sb.append(tableMetaData.getPrimaryKeys()[0].getColumnName()).append(
                " = '").append(DatabaseUtils.convertDBConform(String.valueOf(primaryKey))).append(value.isEmpty() ? "'" : "' AND ");

        // insert values
        String s = null;

        for (int i = 0; i < value.size(); i++) {
            if (i != 0)
                sb.append(" AND ");
            // Values are paired with field by index, so field needs at least value.size() entries.
            // Each value must be a String, or the cast throws. A null value is compared as the
            // empty string.
            s = (String) value.elementAt(i);

            if (s == null)
                s = "";

            sb.append(field.elementAt(i)).append(" = '").append(DatabaseUtils.convertDBConform(s)).append("'");
        }

        return sb.toString();
    }

    /**
     * Adds a column to the table
     * 
     * @param column
     *            all the important information of this column
     */
    public void addColumn(ColumnMetaData column) {
        addColumn(column, -1);
    }

    /**
     * Removes a column from the table
     * 
     * @param columnName
     *            name of column which should be removed
     * 
     */
    public void removeColumn(String columnName) {

        ColumnMetaData column = getColumnMetaData(columnName);

        if (column != null) {

            // The column is removed from every structure it was added to, keeping the list and the
            // maps in step. A null name makes the Hashtable lookup throw.
            columns.remove(column);

            columnNames.remove(columnName);

            // if DicomColumnMetaData remove DicomColumn from structures
            if (column instanceof DicomColumnMetaData) {
                dicomColumnNames.remove(columnName);
                columnTags.remove((((DicomColumnMetaData) column).getDicomTag()));
            }

        }
    }

    /**
     * Replaces an existing column (<code>oldColumnName</code>) by a new column
     * (<code>newColumn</code>)
     * 
     * @param oldColumnName
     *            name of column which should be replaced
     * 
     * @param newColumn
     *            new Column which should become part of the table
     */
    public void replaceColumn(String oldColumnName, ColumnMetaData newColumn) {

        ColumnMetaData oldColumn = getColumnMetaData(oldColumnName);

        if (oldColumn != null) {

            // remember index of old column
            int index = columns.indexOf(oldColumn);

            // remove old column
            columns.remove(oldColumn);

            columnNames.remove(oldColumnName);

            // if DicomColumnMetaData remove DicomColumn from structures
            if (oldColumn instanceof DicomColumnMetaData) {
                dicomColumnNames.remove(oldColumnName);
                columnTags.remove((((DicomColumnMetaData) oldColumn).getDicomTag()));
            }

            // add new column with same index as old column
            addColumn(newColumn, index);
        }
    }

    /**
     * Adds a column to the table at the specified index
     * 
     * @param column
     *            all the important information of this column
     * @param index
     *            position of the column, -1 to append it
     */
    public void addColumn(ColumnMetaData column, int index) {
        // -1 appends. Any other index must lie in 0..size, or Vector.add throws. There is no
        // duplicate check here: a repeated name replaces the map entry while the list keeps both
        // columns. Hashtable.put rejects a null name or tag with NullPointerException.
        if (index == -1) {
            columns.addElement(column);
        } else {
            columns.add(index, column);
        }

        // get columnName
        String columnName = column.getColumnName();

        // add in all internal structures
        columnNames.put(columnName, column);
        // if DicomColumnMetaData add DicomColumns also in additional
        // internal structures
        if (column instanceof DicomColumnMetaData) {
            dicomColumnNames.put(columnName, column);
            columnTags.put(((DicomColumnMetaData) column).getDicomTag(), column);
        }
    }

    /**
     * Tries to add a dynamic column if it does not already exist
     * 
     * @param column
     *            the column
     * @param type
     *            the type of the dynamic field
     */
    public void addDynamicColumn(final ColumnMetaData column, final String type) {

        // The type is checked first, so nothing is added when it is missing.
        if (type == null) {
            throw new IllegalArgumentException("Type is missing for dynamic table! " + column);
        }

        final String columnName = column.getColumnName();

        // An existing name leaves the table unchanged and does not register the dynamic field
        // again. A new column is added to the table before the field is registered.
        if (columnNames.containsKey(columnName)) {
            logger.info("Skipped adding already existing dynamic column '" + columnName + "'");
            return;
        }

        addColumn(column);
        JiveXTableDefinition.addDynamicField(columnName, type);
    }

    /**
     * Adds a primary key column to the table
     * 
     * @param pKey
     *            all the important information about this primary key column
     */
    public void addPrimaryKey(ColumnMetaData pKey) {
        // Duplicates are detected by ColumnMetaData equality and ignored.
        if (!primaryKeys.contains(pKey)) {
            primaryKeys.addElement(pKey);
        }
    }

    /**
     * Determines if column key is part of primary key
     * 
     * @param key
     *            all the important information about this key column
     */
    public boolean isPrimaryKey(ColumnMetaData key) {
        return primaryKeys.contains(key);
    }

    /**
     * Adds a foreign key column to the table
     * 
     * @param fKey
     *            all the important information about this foreign key column
     */
    void addForeignKey(ForeignIndexStatement fKey) {
        // Unlike primary keys, foreign keys are not checked for duplicates.
        foreignKeys.addElement(fKey);
    }

    /**
     * Adds a key column to the table
     * 
     * @param fKey
     *            all the important information about this key column
     */
    public void addSecondaryKey(IndexStatement fKey) {
        secondaryKeys.addElement(fKey);
    }

    /**
     * Tells you wether the table contains this column
     * 
     * @param columnName
     *            name of column to be tested
     * @return <code>true</code> if there is a ColumnMetaData with the specified
     *         columnName
     */
    public boolean containsColumnMetaData(String columnName) {
        return columnNames.containsKey(columnName);
    }

    /**
     * if exists returns ColumnMetaData for the specified columnName else null
     * 
     * @param columnName
     *            name of column for which the ColumnMetaData should be returned
     * @return ColumnMetaData for the specified columnName if it is part of this
     *         TableMetaData else null
     */
    public ColumnMetaData getColumnMetaData(String columnName) {
        return columnNames.get(columnName);
    }

    /**
     * Returns the column preceding the specified column, or null if the column
     * is the first one or not part of this table.
     */
    public ColumnMetaData getColumnMetaDataBefore(String columnName) {
        ColumnMetaData result = null;
        // This is a case-sensitive scan in column order. With columns A, B, C, "B" gives A, while
        // "A" and unknown names give null.
        for (int i = 0 ; i < this.columns.size();  i++) {
            ColumnMetaData help = this.columns.elementAt(i);
            if (help.getColumnName().equals(columnName)) {
                return result;
            } else {                
                result = help;
            }
        }
        
        return null;
        
    }
    
    
    /**
     * if exists returns DicomColumnMetaData for the specified columnName else
     * null
     * 
     * @param columnName
     *            name of column for which the DicomColumnMetaData should be
     *            returned
     * @return DicomColumnMetaData for the specified columnName if it is part of
     *         this TableMetaData else null
     */
    public DicomColumnMetaData getDicomColumnMetaData(String columnName) {
        return (DicomColumnMetaData) dicomColumnNames.get(getColumnNameFromFullQualified(columnName));
    }

    
    
    public static String getColumnNameFromFullQualified(String fullQualifiedName) {
        
        if(fullQualifiedName != null && fullQualifiedName.contains(".")) {            
            // The limit of 2 splits at the first dot only. "T.C" gives "C", and "A.B.C" gives
            // "B.C". Null or dot-free names are returned unchanged.
            return (fullQualifiedName.split("\\.", 2))[1]; // table name and actual column name are split at dot 
        } else {
            return fullQualifiedName;
        }
    }
    
    
    /**
     * Tell whether or not there is a ColumnMetaData object with this
     * DicomTagName
     * 
     * @param columnName
     *            column name for which it should be determined if it is a
     *            dicom-column.
     * @return <code>true</code> if this is a column and its associated
     *         ColumnMetaData is of type DicomColumnMetaData
     */
    public boolean isDicomColumnMetaData(String columnName) {
        // Unlike getDicomColumnMetaData(String), the table prefix is not stripped here. "T.C" is
        // found only if stored under that exact name.
        return dicomColumnNames.containsKey(columnName);
    }

    /**
     * if exists returns DicomColumnMetaData for the specified DicomTag else
     * null
     * 
     * @param tagNumber
     *            tag of column for which the DicomColumnMetaData should be
     *            returned
     * @return DicomColumnMetaData for the specified tag if it is part of
     *         this TableMetaData else null
     */
    public DicomColumnMetaData getDicomColumnMetaData(DicomTag tagNumber) {
        return ((DicomColumnMetaData) columnTags.get(tagNumber));
    }

    /**
     * Returns the table name if there is a DicomColumn in this table for this
     * tag, else null
     */
    public String getTableNameForDicomTag(DicomTag tagNumber) {
        DicomColumnMetaData column = getDicomColumnMetaData(tagNumber);
        return ((column != null) ? tableName : null);

    }

    /**
     * Returns the table name
     */
    public String getTableName() {
        return tableName;
    }

    /**
     * returns all primary keys of this Table
     */
    public ColumnMetaData[] getPrimaryKeys() {
        // The array is a fresh copy in insertion order, so changes to it do not affect the table.
        ColumnMetaData[] result;
        result = new ColumnMetaData[primaryKeys.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = primaryKeys.elementAt(i);
        }
        return result;
    }

    /**
     * returns all columns of this Table
     */
    public ColumnMetaData[] getAllColumns() {
        ColumnMetaData[] result;
        result = new ColumnMetaData[columns.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = columns.elementAt(i);
        }
        return result;
    }

    /**
     * returns all dicom columns of this Table
     */
    public DicomColumnMetaData[] getDicomColumns() {
        // determine number of dicom columns
        Vector<ColumnMetaData> v = new Vector<ColumnMetaData>();
        // Collects DICOM columns while keeping their column order.
        for (int i = 0; i < columns.size(); i++)
            if (columns.elementAt(i) instanceof DicomColumnMetaData)
                v.addElement(columns.elementAt(i));

        DicomColumnMetaData[] result;
        result = new DicomColumnMetaData[v.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (DicomColumnMetaData) v.elementAt(i);
        }
        return result;
    }

    /**
     * returns selected column
     */
    public ColumnMetaData getDicomColumnAtIndex(int index) {
        // Returns any column at the index, DICOM or not. An index outside 0..size-1 throws.
        return (columns.elementAt(index));
    }

    /**
     * This method generates the JDBC-syntax for this table consisting of the
     * table name and all columns. Specify the name of the table, the names and
     * types of all columns. Primary keys will be generated, if these are
     * specified for this class
     */
    public String toJDBCCreateString() {
        StringBuilder sb = new StringBuilder(128);
        sb.append("CREATE TABLE ").append(tableName).append(" (\n");
        // get all columns
        for (int i = 0; i < columns.size(); i++) {
            // get actual column
            sb.append("\t").append(columns.elementAt(i).toJDBCString()).append("\n");
        }

        // add primary keys
        sb.append(toJDBCPrimaryKeyString(getPrimaryKeys()));

        sb.append(")\n\n");

        return (sb.toString());
    }

    /**
     * Returns the header of a database expression for a standard
     * "SELECT (Columns) FROM (Tablename) WHERE" expression.
     */
    public String toSelectStringHeader() {
        StringBuilder sb = new StringBuilder(128);
        sb.append("SELECT ");
        // get all columns
        for (int i = 0; i < columns.size(); i++) {
            if (i != 0) {
                sb.append(", ");
            }
            // get actual column
            sb.append(columns.elementAt(i).getColumnName());
        }
        // Ends with " WHERE " so the caller appends the condition.
        sb.append(" FROM ").append(tableName).append(" WHERE ");

        return (sb.toString());
    }

    /**
     * This is meant to provide a structured overview of the contents of this
     * class. Particularly, this method will return a displayable string of all
     * data contained in this class
     * 
     * @return A String-representation of the data in this class.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(128);

        if (primaryKeys.size() > 0)
            sb.append("Primary keys:\n");
        // get all primary keys
        for (int i = 0; i < primaryKeys.size(); i++) {
            sb.append(primaryKeys.elementAt(i).toString()).append("\n");
        }
        if (foreignKeys.size() > 0)
            sb.append("Foreign keys:\n");
        // get all foreign keys
        for (int i = 0; i < foreignKeys.size(); i++) {
            sb.append(foreignKeys.elementAt(i).toString()).append("\n");
        }
        if (secondaryKeys.size() > 0)
            sb.append("Secondary keys:\n");
        // get all secondary keys
        for (int i = 0; i < secondaryKeys.size(); i++) {
            sb.append(secondaryKeys.elementAt(i).toString()).append("\n");
        }

        sb.append("Table columns:\n");
        // get all columns
        for (int i = 0; i < columns.size(); i++) {
            // get actual column
            sb.append(columns.elementAt(i).toString()).append("\n");
        }

        return "Tablename = " + tableName + "\n" + sb.toString();

    }

    /**
     * returns a JDBC-styled String which contains the primay keys
     */
    String toJDBCPrimaryKeyString(ColumnMetaData[] pKeys) {

        StringBuilder sb = new StringBuilder(128);
        sb.append("\tPRIMARY KEY (");

        // The separator goes only between names, never after the last one.
        for (int i = 0; i < pKeys.length; i++) {
            sb.append(pKeys[i].getColumnName());
            if (i != (pKeys.length - 1)) {
                sb.append(", ");
            }
        }
        sb.append(")\n");

        return (sb.toString());
    }

    
    /**
     * This method construct the insert statement of the the table represented
     * by this tablemetadata. <b>Attention:</b> the database dependent identifier quote
     * character is missing, so the character for MySQL ("`", aka "backtick") is
     * used as backward-compatible default.
     * 
     * @return the insert statement for this table represented by this meta data objekt
     */
    public String getInsertStatement() {
        // With no accessor, the backtick is used as the identifier quote.
        return getStatement(null, "INSERT");
    }

    /**
     * This method construct the replace statement of the the table represented
     * by this tablemetadata. <b>Attention:</b> the database dependent identifier quote
     * character is missing, so the character for MySQL ("`", aka "backtick") is
     * used as backward-compatible default.
     * 
     * @return the replace statement for this table represented by this meta data object
     */
    public String getReplaceStatement() {
        return getStatement(null, "REPLACE");
    }

    
    
    /**
     * Creates a prepared sql-string inserting values into all columns
     * 
     * @param databaseAccessor - the database accessor instance, may be null
     * @param sqlCommand - the prefix for the command to create 
     * @return The resulting SQL string
     */
    private String getStatement(DbAccessorInterface databaseAccessor,
            String sqlCommand) {

        // A null accessor falls back to the backtick. Otherwise the accessor supplies the
        // identifier quote.
        String q = (databaseAccessor == null) ? "`" : databaseAccessor
                .getIdentifierQuoteCharacter();

        // This is only an initial capacity and grows as needed. Table "T" with 4 columns gives 22
        // + 1 + 60 = 83.
        StringBuilder sb = new StringBuilder(22
                + getTableName().length() + (columns.size() * 15));

        // columns.get(0) requires at least one column. There is one "?" per column, bound in
        // column order. Columns A, B give "INSERT INTO T (`A`, `B`) VALUES (?, ?)".
        sb.append(sqlCommand + " INTO ").append(getTableName()).append(
                " (" + q).append(columns.get(0).getColumnName()).append(
                q);

        for (int i = 1; i < columns.size(); i++) {
            sb.append(", " + q).append(columns.get(i).getColumnName()).append(
                    q);
        }

        sb.append(") VALUES (?");

        for (int i = 1; i < columns.size(); i++)
            sb.append(", ?");

        return sb.append(")").toString();

    }

    /**
     * Returns the live vector, so changes made by callers alter this table.
     */
    public Vector<IndexStatement> getSecondaryKeys() {
        return secondaryKeys;
    }

    /**
     * @return the foreign keys of this table
     */
    public Vector<ForeignIndexStatement> getForeignKeys() {
        // Returns the live vector, so changes made by callers alter this table.
        return foreignKeys;
    }

    /**
     * Creates an update SQL-String to update the values specified by a
     * TableMetaData and a primary key
     * 
     * @param tableMetaData
     *            The information for the database
     * @param value
     *            Values to be added to the database
     * @param field
     *            The columns to which the values should be added
     * @param primaryKey
     *            The primary key
     * @return The resulting SQL string
     */
    public static final String createUpdateSQL(TableMetaData tableMetaData,
            Vector<?> value, Vector<?> field, String primaryKey) {
        StringBuilder sb = new StringBuilder(128);
        sb.append("UPDATE ").append(tableMetaData.getTableName()).append(
                " SET ");

        // insert values
        String s = null;
        boolean firstValue = true;

        // The loop runs over value. Entries whose field name is not a column of this table are
        // dropped together with their value, which keeps the remaining pairs aligned.
        for (int i = 0; i < value.size(); i++) {
            String fieldName = (String) field.elementAt(i);
            // simply skip all columns which are not part of the table
            if (tableMetaData.columnNames.containsKey(fieldName)) {

                if (!firstValue) {
                    sb.append(", ");
                } else {
                    firstValue = false;
                }

                if (value.elementAt(i) != null) {
                    s = "'"
                            + DatabaseUtils.convertDBConform(value.elementAt(
                                    i).toString()) + "'";
                } else {
                    // check if column has not null option
                    ColumnMetaData columnMetaData = tableMetaData
                            .getColumnMetaData(fieldName);
                    // NOT NULL is detected by a substring of the column flag. Such a column gets
                    // its default value, or an empty string, in place of NULL. All other columns
                    // get a literal NULL.
                    if (columnMetaData.columnFlag != null
                            && columnMetaData.columnFlag.indexOf("NOT NULL") != -1) {// yes
                        if (columnMetaData.hasDefaultValue()) {
                            // use default value
                            s = "'" + columnMetaData.getDefaultValue() + "'";
                        } else {
                            // use empty String
                            s = "''";
                        }

                    } else {// null is allowed
                        s = "NULL";
                    }
                }
                sb.append(fieldName).append(" = ").append(s);
            }
        }

        // Only the first primary key column is used, so at least one key must exist.
        sb.append(" WHERE ").append(
                tableMetaData.getPrimaryKeys()[0].getColumnName()).append(
                " = '").append(DatabaseUtils.convertDBConform(String.valueOf(primaryKey))).append("'");

        return sb.toString();
    }

    /**
     * Creates a mysql select-string
     * 
     * @param tableMetaData
     *            - The meta-information regarding the database
     * @param fields
     *            - The columns from which the values should be taken
     * @param primaryKey
     *            - The identifier which should be used to select the data
     * @return The resulting String representation of the SQL string
     */
    public static final String createSelectSQL(TableMetaData tableMetaData,
            List<?> fields, String primaryKey) {

        StringBuilder sb = new StringBuilder(128);

        sb.append("SELECT ");

        boolean firstValue = true;
        // only take fields which are in table
        for (int i = 0; i < fields.size(); i++) {
            // Names that are not columns of this table are left out of the select list.
            if (tableMetaData.columnNames.containsKey(fields.get(i))) {

                if (!firstValue) {
                    sb.append(", ");
                } else {
                    firstValue = false;
                }

                sb.append(fields.get(i));
            }
        }

        sb.append(" FROM ");
        sb.append(tableMetaData.getTableName());

        sb.append(" WHERE ");
        sb.append(tableMetaData.getPrimaryKeys()[0].getColumnName());
        sb.append(" = '");
        sb.append(DatabaseUtils.convertDBConform(String.valueOf(primaryKey)));
        sb.append("'");

        return sb.toString();
    }

    /**
     * The update statement only updates the non primary key columns. The where
     * statement is extended by all primary key columns always connected by
     * logical <i>and</i>.
     * 
     * @return the update statement for this table represented by this meta data
     *         objekt
     */
    public String getUpdateStatement() {

        // The number of primary keys is used as an offset into columns. This requires the key
        // columns to be the first entries of columns, in the same order as primaryKeys, and at
        // least one non-key column to follow. Otherwise elementAt throws. Example: columns ID, A,
        // B with key ID give "UPDATE T SET A = ?, B = ? WHERE ID = ? ". Parameters bind non-key
        // columns first, then keys.
        int startIndex = primaryKeys.size();

        StringBuilder sb = new StringBuilder(22 + tableName.length() + (columns.size() * 3));
        sb.append("UPDATE ").append(tableName);
        sb.append(" SET ").append(
                columns.elementAt(startIndex).getColumnName()).append(" = ?");

        for (int i = startIndex + 1; i < columns.size(); i++) {
            sb.append(", ").append(columns.elementAt(i).getColumnName()).append(
                    " = ?");

        }

        // create where statement
        sb.append(" WHERE ");

        for (int i = 0; i < startIndex; i++) {
            if (i != 0) {
                sb.append(" AND ");
            }
            sb.append(primaryKeys.elementAt(i).getColumnName()).append(" = ?");
        }

        // The trailing space lets callers append further clauses directly.
        return sb.append(" ").toString();
    }

    /**
     * The ON DUPLICATE KEY UPDATE clause is MySQL syntax. There are four parameters for keys K1,
     * K2 and field F: "INSERT INTO T (`K1`, `K2`, `F`) VALUES (?, ?, ?) ON DUPLICATE KEY UPDATE
     * `F`=?". The value for F is bound twice, once last in VALUES and once for the update.
     * updateFieldName is not checked against the table's columns.
     */
    public String getInsertOrUpdateStatement(DbAccessorInterface databaseAccessor, String updateFieldName) {

        String q = (databaseAccessor == null) ? "`" : databaseAccessor
                .getIdentifierQuoteCharacter();
        
        StringBuilder sb = new StringBuilder();

        // insert part of statement
        sb.append("INSERT INTO ").append(getTableName());
        
        if(!primaryKeys.isEmpty()) {            
            sb.append(" (").append(q).append(primaryKeys.get(0).getColumnName()).append(q);
            for (int i = 1; i < primaryKeys.size(); i++) {
                sb.append(", ").append(q).append(primaryKeys.get(i).getColumnName()).append(q);
            }
            sb.append(", ").append(q).append(updateFieldName).append(q);
        } else {
            sb.append(" (").append(q).append(updateFieldName).append(q);     
        }
                      
        sb.append(") VALUES (?");
        
        if(!primaryKeys.isEmpty()) {    
            for (int i = 1; i < primaryKeys.size(); i++)
                sb.append(", ?");
            sb.append(", ?");
        }

        sb.append(")");

        // other update part if data is already there
        sb.append(" ON DUPLICATE KEY UPDATE ").append(q).append(updateFieldName).append(q).append("=?");
        
        return sb.toString();
    }
    
    
    /**
     * Builds a prepared delete statement for this table using all primary key
     * columns
     * 
     * @return the final statement for deleting data from this table
     */
    public String getDeleteSQL() {
        
        // Without keys the WHERE clause would be empty. Parameters bind in primary key order.
        if(primaryKeys.size() == 0) {
            //cannot create delete statement
            throw new IllegalArgumentException("Unable to build Delete-SQL-Statement for tables without primary key.");
        }
        StringBuilder sql = new StringBuilder(128);
        sql.append("DELETE FROM ").append(tableName).append(" WHERE ");
        int primaryKeyColumnIndexEnd = primaryKeys.size();
        for(int i = 0; i < primaryKeyColumnIndexEnd; i++) {
            if(i != 0) {
                sql.append(" AND ");
            }
            sql.append(primaryKeys.elementAt(i).getColumnName()).
            append(" = ?");
        }
        return sql.toString();
    }

    
    /**
     * This method generates the update statement for this Meta Data object
     * @param list the attributes to update
     * 
     * @return the update statement for this table represented by this meta data
     *         objekt
     */
    public String getUpdateStatement(DicomElementList list) {

        StringBuilder sb = new StringBuilder(128);

        // start of statement
        sb.append("UPDATE ").append(getTableName()).append(" SET ");
        
        
        int size = list.getSize();
        boolean first = true;
        for(int i=0; i<size; i++){
            // Elements whose tag has no DICOM column here, and primary key columns, are skipped.
            // Placeholders follow the list order, followed by one per primary key.
            ColumnMetaData m = getDicomColumnMetaData(list.getDicomElementAt(i).getDicomTag());
            if(m != null && !isPrimaryKey(m)) {
                if(first) {
                    first = false;
                } else {
                    sb.append(", ");
                }
                sb.append(m.getColumnName()).append(" = ?");
            }
        }       

        sb.append(" WHERE ");

        int startIndex = primaryKeys.size();
        for (int i = 0; i < startIndex; i++) {
            if (i != 0) {
                sb.append(" AND ");
            }
            sb.append(primaryKeys.elementAt(i).getColumnName()).append(" = ?");
        }

        return sb.append(" ").toString();
    }

    
    /**
     * This method generates the update statement for this Meta Data object
     * @param list the attributes to update
     * @param key the column primary key to set where clause
     * @param updatePrimaryKey whether the key must be part of the update fields
     * 
     * @return the update statement for this table represented by this meta data
     *         object
     */
    public String getUpdateStatement(DicomElementList list, ColumnMetaData key, boolean updatePrimaryKey) {

        StringBuilder sb = new StringBuilder(128);

        // start of statement
        sb.append("UPDATE ").append(getTableName()).append(" SET ");
        
        int size = list.getSize();
        boolean first = true;
        for(int i=0; i<size; i++) {
            ColumnMetaData m = getDicomColumnMetaData(list.getDicomElementAt(i).getDicomTag());
            // The key column is left out of SET unless updatePrimaryKey is true. The comparison is
            // by exact column name, and key need not be one of the declared primary keys. Its
            // value binds to the single last placeholder.
            if(m != null && (updatePrimaryKey || !key.getColumnName().equals(m.getColumnName()))) {
                if(first) {
                    first = false;
                } else {
                    sb.append(", ");
                }
                sb.append(m.getColumnName()).append(" = ?");
            }
        }       
        
        sb.append(" WHERE ").append(key.getColumnName()).append(" = ?");

        return sb.append(" ").toString();
    }

    
    /**
     * Tell whether the specified column is part of the primary key
     * (case-insensitive)
     * 
     * @param column
     *            column name to be checked
     * @return <code>true</code> if column is primary key.
     */
    public boolean isPrimaryKey(String column) {

        // check whether column is key column
        if (primaryKeys != null && StringTool.isDefined(column)) {
            // Case-insensitive, unlike isPrimaryKey(ColumnMetaData), which relies on contains and
            // equals.
            for (ColumnMetaData key : primaryKeys) {
                if (key.getColumnName().equalsIgnoreCase(column)) {
                    return true;
                }
            }

            return false;

        } else {
            return false;
        }
    }

    /**
     * Tell whether the specified column is part of one of the foreign keys
     * 
     * @param column
     *            column name to be checked
     * @return <code>true</code> if column is foreign key.
     */
    public boolean isForeignKey(String column) {

        // check whether column is key column
        if (foreignKeys != null && StringTool.isDefined(column)) {
            for (ForeignIndexStatement foreignKey : foreignKeys) {
                // An exact, case-sensitive match against the foreign key's column names.
                if (foreignKey.getForeignNames().contains(column)) {
                    return true;
                }
            }

            return false;

        } else {
            return false;
        }

    }

    
    @Override
    public final boolean equals(final Object o) {
        if (o == null) {
            return false;
        }

        // Only objects of the exact same class can be equal. Beyond that, only the table name
        // counts, not the columns or keys.
        if (getClass() != o.getClass()) {
            return false;
        }

        final TableMetaData t = (TableMetaData) o;

        return ObjectUtils.equals(getTableName(), t.getTableName());
        
    }

    public final Object getDBValue(DicomElement element) throws InvalidDataException {
        
        DicomTag tag = element.getDicomTag();
        
        DicomColumnMetaData meta = getDicomColumnMetaData(tag);
        
        // The element's tag must belong to a DICOM column of this table. Otherwise meta is null
        // and the call throws NullPointerException.
        return meta.getConverter().getDbValue(element);
    }

    
    
    /**
     * Links two tables both ways. Calling a.setReferenceTable(b) sets a to b, then calls
     * b.setReferenceTable(a), which passes its checks because a already points to b and stops
     * because a has a reference. Linking a table to itself is accepted. Sameness is decided by
     * equals, that is, by table name.
     */
    public void setReferenceTable(TableMetaData referenceTable) {

        if(referenceTable == null) {
            throw new IllegalArgumentException("Specified reference table must not be null."+
            " For removing a referenced table please use method removeReferenceTable()");
        }

        // Rejects a partner that is already linked to a table other than this one. A partner
        // already linked to this table passes, which lets the recursive call back from the partner
        // succeed.
        if(referenceTable.hasReferenceTable() && !equals(referenceTable.getReferenceTable())) {
            throw new IllegalArgumentException("The specified table already has another reference table ("
            + referenceTable.getReferenceTable().getTableName()+")");
        }

        // Re-setting the same partner is accepted and has no effect. A different partner must
        // first be released with removeReferenceTable().
        if(hasReferenceTable() && !this.referenceTable.equals(referenceTable)) {
            throw new IllegalArgumentException("Another reference table has already been specified ("
            + this.referenceTable.getTableName()+")");
        }
        
        this.referenceTable = referenceTable;
        if(!referenceTable.hasReferenceTable()) {
            referenceTable.setReferenceTable(this);
        }
    }

    /**
     * Clears this side before calling the partner, so the partner's call back into this object
     * finds referenceTable null, returns false and ends the recursion. Returns false only when no
     * link was set.
     */
    public boolean removeReferenceTable() {
        if(referenceTable == null) {
            return false;
        }
        
        TableMetaData tmp = referenceTable;
        referenceTable = null;
        
        tmp.removeReferenceTable();
        
        return true;
    }
    
    
    
    public boolean hasReferenceTable() {
        return referenceTable != null;
    }

    public TableMetaData getReferenceTable() {
        return referenceTable;
    }

    public void setDynamicTable(boolean isDynamicTable) {
        this.isDynamicTable = isDynamicTable;
    }

    
    
    public boolean isDynamicTable() {
        return isDynamicTable;
    }    
    

    /**
     * This method construct the insert statement of the the table represented
     * by this tablemetadata.
     * 
     * @return the insert statement for this table represented by this meta data objekt
     */
    public String getInsertStatement(DbAccessorInterface databaseAccessor) {
        return getStatement(databaseAccessor, "INSERT");
    }

    /**
     * This method construct the replace statement of the the table represented
     * by this tablemetadata.
     * 
     * @return the replace statement for this table represented by this meta data object
     */
    public String getReplaceStatement(DbAccessorInterface databaseAccessor) {
        return getStatement(databaseAccessor, "REPLACE");
    }

}
