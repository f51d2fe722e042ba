package com.fenvonor.jiveX.tools.database.structure;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;

import java.util.Vector;

/**
 * This class creates table meta data from given configuration.
 */
public class TableMetaDataFactory
{
    private static final String CFG_DYNAMIC_FIELDS_AFTER = "dynamicFieldsAfter";
    private static final String CFG_REFERENCE_TABLE = "referenceTable";
    private static final String CFG_SECONDARY_KEY = "SecondaryKey";
    private static final String CFG_DESCRIPTION_KEY = "Description";
    private static final String CFG_FOREIGN_KEY = "ForeignKey";
    private static final String CFG_PRIMARY_KEY = "PrimaryKey";
    private static final String CFG_INDEX_LENGTH = "indexLength";
    private static final String CFG_FOREIGN_NAME = "foreignName";
    private static final String CFG_REFERENCE = "reference";
    private static final String CFG_TYPE = "type";
    private static final String CFG_NAME = "name";

    private TableMetaDataFactory()
    {
        // no instance
    }

    /**
     * Builds one table from its configuration element. Child elements are handled in document
     * order, so columns keep the order in which they are written. Element names are matched
     * case-sensitively.
     */
    public static TableMetaData createTable(
            ConfigurationElement tableConfig,
            DatabaseInformation dbInfo)
            throws ClassNotFoundException, InstantiationException,
            ClassCastException, IllegalAccessException, ConfigurationException
    {
        // The table name is the first value of the name attribute.
        String tableName = (String) tableConfig.getAttribute(CFG_NAME).
                elementAt(0);
        // This value is read here but applied only after every column has been added, because the
        // split point is searched in the finished column list.
        String dynamicFieldsAfter =
                tableConfig.getStringValue(CFG_DYNAMIC_FIELDS_AFTER, null);

        TableMetaData table = new TableMetaData(tableName);

        String referenceTableName =
                tableConfig.getStringValue(CFG_REFERENCE_TABLE, null);
        // The reference table is looked up only among tables already known to dbInfo. If it is
        // named but not yet registered, the table silently stays non-dynamic, so a referenced
        // table must be defined first.
        if (referenceTableName != null && dbInfo.hasTable(referenceTableName))
        {
            TableMetaData referenceTable =
                    dbInfo.getTable(referenceTableName);
            table.setDynamicTable(true);
            table.setReferenceTable(referenceTable);
        }

        Vector<ConfigurationElement> columns = tableConfig.getAllChildren();

        for (ConfigurationElement columnConfig : columns)
        {
            // PrimaryKey, ForeignKey and SecondaryKey elements describe keys. Any other element
            // except Description is taken as a column definition.
            if (columnConfig.getName().equals(CFG_PRIMARY_KEY))
            {
                parsePrimaryKey(table, columnConfig);
            }
            else if (columnConfig.getName().equals(CFG_FOREIGN_KEY))
            {
                parseForeignKey(table, columnConfig);
            }
            else if (columnConfig.getName().equals(CFG_SECONDARY_KEY))
            {
                parseSecondaryKey(table, columnConfig);
            }
            else if (columnConfig.getName().equals(CFG_DESCRIPTION_KEY))
            {
                // just a field for description.
            }
            // default:
            else
            {
                table.addColumn(
                        ColumnMetaDataFactory.getColumnFromConfig(columnConfig));
            }
        }

        if (dynamicFieldsAfter != null)
        {
            // Returns a DynamicTableMetaData wrapping the table instead of the plain table.
            return createDynamicTableDataInstance(table, dynamicFieldsAfter);
        }

        return table;
    }

    /**
     * Parses the given config for possible primary keys and adds
     * them to the given table.
     * @param table the table to which primary keys should be added.
     * @param config the config element containing primary key information.
     * @throws ClassNotFoundException if data type of primary key
     * is not found.
     * @throws InstantiationException if data type of primary key
     * cannot be instantiated.
     * @throws IllegalAccessException if data type of primary key
     * cannot be accessed.
     * @throws ConfigurationException if config is invalid.
     */
    private static void parsePrimaryKey(
            TableMetaData table, ConfigurationElement config)
            throws ClassNotFoundException, InstantiationException,
            IllegalAccessException, ConfigurationException
    {
        Vector<ConfigurationElement> primaryKeys = config.getAllChildren();
        for (ConfigurationElement primaryKey : primaryKeys)
        {
            // Each primary key child is added both as a key and as a column, so it lands in the
            // column list at the position of its PrimaryKey element.
            ColumnMetaData cmd =
                    ColumnMetaDataFactory.getColumnFromConfig(primaryKey);
            table.addPrimaryKey(cmd);
            table.addColumn(cmd);
        }
    }

    /**
     * Parses the given config for possible foreign keys and adds
     * them to the given table.
     * @param table the table to which foreign keys should be added.
     * @param config the config element containing foreign key information.
     * @throws ConfigurationException if config is invalid.
     */
    private static void parseForeignKey(
            TableMetaData table, ConfigurationElement config)
            throws ConfigurationException
    {
        // The key name is optional, while the reference is always read.
        ForeignIndexStatement indexStatement = new ForeignIndexStatement();

        if (config.checkForAttribute(CFG_NAME))
        {
            indexStatement.setName(config.getStringValue(CFG_NAME));
        }

        indexStatement.setReferences(config.getStringValue(CFG_REFERENCE));

        Vector<ConfigurationElement> foreignKeys = config.getAllChildren();
        for (ConfigurationElement foreignKey : foreignKeys)
        {
            String columnName = foreignKey.getStringValue(CFG_NAME);
            // Only the column name is needed for the index, so no type is given.
            indexStatement.addColumn(new ColumnMetaData(columnName, null));
            // Without foreignName, the referenced column is taken to have the same name as the
            // local one. This keeps the column list and the foreign name list the same length and
            // paired by position.
            if (foreignKey.checkForAttribute(CFG_FOREIGN_NAME))
            {
                indexStatement.addForeignName(
                        foreignKey.getStringValue(CFG_FOREIGN_NAME));
            }
            else
            {
                indexStatement.addForeignName(columnName);
            }
        }

        table.addForeignKey(indexStatement);
    }

    /**
     * Parses the given config for possible secondary keys and adds
     * them to the given table.
     * @param table the table to which secondary keys should be added.
     * @param config the config element containing secondary key information.
     * @throws ConfigurationException if config is invalid.
     */
    private static void parseSecondaryKey(
            TableMetaData table, ConfigurationElement config)
            throws ConfigurationException
    {
        // Name and type are optional and stay unset when absent.
        IndexStatement indexStatement = new IndexStatement();

        if (config.checkForAttribute(CFG_NAME))
        {
            indexStatement.setName(config.getStringValue(CFG_NAME));
        }
        if (config.checkForAttribute(CFG_TYPE))
        {
            indexStatement.setType(config.getStringValue(CFG_TYPE));
        }

        Vector<ConfigurationElement> secondaryKeys = config.getAllChildren();
        for (ConfigurationElement secondaryKey : secondaryKeys)
        {
            String columnName = secondaryKey.getStringValue(CFG_NAME);
            ColumnMetaData column = new ColumnMetaData(columnName, null);
            // indexLength is set only when it is given; otherwise the column keeps whatever
            // ColumnMetaData defaults to.
            if (secondaryKey.checkForAttribute(CFG_INDEX_LENGTH))
            {
                column.setIndexLength(
                        secondaryKey.getIntValue(CFG_INDEX_LENGTH));
            }
            indexStatement.addColumn(column);
        }
        table.addSecondaryKey(indexStatement);
    }

    /**
     * Creates an table data instance providing dynamic table
     * information.
     * @param table the table meta data to which dynamic information
     * should be added.
     * @param dynamicFieldsAfter the name of the column after
     * which dynamic fields will be added.
     * @return the dynamic table meta data instance.
     */
    public static TableMetaData createDynamicTableDataInstance(
            TableMetaData table, String dynamicFieldsAfter)
    {
        // The first column whose name equals dynamicFieldsAfter exactly decides the split.
        ColumnMetaData[] allColumns = table.getAllColumns();
        // index + 1 is the number of preserved columns. For columns a, b, c and "b", index becomes
        // 1 and 2 columns are kept. If no name matches, index stays -1 and 0 is passed.
        int index = -1;
        for (int i = 0; i < allColumns.length; ++i)
        {
            if (dynamicFieldsAfter.equals(allColumns[i].getColumnName()))
            {
                index = i;
                break;
            }
        }

        // now 'index' contains the index of the last column which has to be 
        // preserved.
        return new DynamicTableMetaData(table, index + 1, dynamicFieldsAfter);
    }
}
