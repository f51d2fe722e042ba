package com.fenvonor.database.structure;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.tools.config.main.ConfigurationException;

import java.io.InputStream;
import java.util.Vector;

/**
 * The tables of a database structure file. Each child of the root element is a table; each child
 * of a table is a column (read by {@link ColumnMetaDataFactory}), except the elements
 * <i>PrimaryKey</i> (its children are the key columns, which are columns of the table as well),
 * <i>SecondaryKey</i> and <i>ForeignKey</i> (their children name the columns) and
 * <i>Description</i>, which is ignored.
 */
public class TableCollection {

	private static final String NAME_ATTRIBUTE = "name";
	private static final String TYPE_ATTRIBUTE = "type";
	private static final String REFERENCE_ATTRIBUTE = "reference";
	private static final String FOREIGN_NAME_ATTRIBUTE = "foreignName";
	private static final String PRIMARY_KEY_ELEMENT = "PrimaryKey";
	private static final String SECONDARY_KEY_ELEMENT = "SecondaryKey";
	private static final String FOREIGN_KEY_ELEMENT = "ForeignKey";
	private static final String DESCRIPTION_ELEMENT = "Description";

	/** the tables in the order of the structure file */
	private final Vector<Table> tables = new Vector<Table>();

	/**
	 * Reads the tables of a structure file.
	 * @param xmlFile the structure file
	 * @throws ConfigurationException if the file cannot be read
	 */
	public TableCollection(InputStream xmlFile) throws ClassNotFoundException, InstantiationException, ClassCastException, IllegalAccessException, ConfigurationException {
		RootElement configRoot = new RootElement(xmlFile);
		for (ConfigurationElement tableElement : configRoot.getAllChildren()) {
			tables.add(createTable(tableElement));
		}
	}

	private static Table createTable(ConfigurationElement tableConfig) throws ClassNotFoundException, InstantiationException, ClassCastException, IllegalAccessException, ConfigurationException {
		Table table = new Table(tableConfig.getStringValue(NAME_ATTRIBUTE));
		for (ConfigurationElement element : tableConfig.getAllChildren()) {
			String elementName = element.getName();
			if (PRIMARY_KEY_ELEMENT.equals(elementName)) {
				for (ConfigurationElement columnElement : element.getAllChildren()) {
					ColumnMetaData column = ColumnMetaDataFactory.getColumnFromConfig(columnElement);
					table.addKeyColumn(column);
					table.addColumn(column);
				}
			} else if (SECONDARY_KEY_ELEMENT.equals(elementName)) {
				Table.Index index = new Table.Index(
				        element.checkForAttribute(NAME_ATTRIBUTE) ? element.getStringValue(NAME_ATTRIBUTE) : null,
				        element.checkForAttribute(TYPE_ATTRIBUTE) ? element.getStringValue(TYPE_ATTRIBUTE) : null);
				for (ConfigurationElement columnElement : element.getAllChildren()) {
					index.addColumn(columnElement.getStringValue(NAME_ATTRIBUTE));
				}
				table.addIndex(index);
			} else if (FOREIGN_KEY_ELEMENT.equals(elementName)) {
				Table.ForeignKey key = new Table.ForeignKey(
				        element.checkForAttribute(NAME_ATTRIBUTE) ? element.getStringValue(NAME_ATTRIBUTE) : null,
				        element.getStringValue(REFERENCE_ATTRIBUTE));
				for (ConfigurationElement columnElement : element.getAllChildren()) {
					String name = columnElement.getStringValue(NAME_ATTRIBUTE);
					key.addColumn(name);
					// Without foreignName the referenced column has the local column's name.
					key.addReferencedColumn(columnElement.checkForAttribute(FOREIGN_NAME_ATTRIBUTE)
					        ? columnElement.getStringValue(FOREIGN_NAME_ATTRIBUTE) : name);
				}
				table.addForeignKey(key);
			} else if (!DESCRIPTION_ELEMENT.equals(elementName)) {
				table.addColumn(ColumnMetaDataFactory.getColumnFromConfig(element));
			}
		}
		return table;
	}

	/**
	 * @return all tables, in the order of the structure file
	 */
	public Table[] getTables() {
		return tables.toArray(new Table[tables.size()]);
	}

	/**
	 * @return the names of all tables, in the order of the structure file
	 */
	public String[] getTableNames() {
		String[] names = new String[tables.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = tables.elementAt(i).getTableName();
		}
		return names;
	}

	/**
	 * Returns the table of the given name; case does not matter.
	 * @param tableName the name of the table
	 * @return the table, or null if the collection has no such table
	 */
	public Table getTable(String tableName) {
		for (Table table : tables) {
			if (table.getTableName().equalsIgnoreCase(tableName)) {
				return table;
			}
		}
		return null;
	}
}
