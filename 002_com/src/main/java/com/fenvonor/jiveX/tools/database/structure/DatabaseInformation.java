package com.fenvonor.jiveX.tools.database.structure;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.tools.config.main.ConfigurationException;

import java.io.InputStream;
import java.util.List;
import java.util.Vector;

/**
 * Holds table metadata in config order; every lookup returns the first table or column that
 * matches.
 */
public class DatabaseInformation {

   private Vector<TableMetaData> tableMetaData;

   /**
    * Reads the config from the given InputStream containing xml and builds
    * the TableMetaData accordingly.
    * 
    * @param stream
    *          the InputStream containing the configuration xml
    * @throws ConfigurationException
    * @throws IllegalAccessException 
    * @throws InstantiationException 
    * @throws ClassCastException 
    * @throws ClassNotFoundException 
    */
   public DatabaseInformation(InputStream stream) throws ClassNotFoundException, InstantiationException, 
   										ClassCastException, IllegalAccessException, ConfigurationException {
	   // Each direct child of the root element is read as one table.
	   RootElement tableRoot = new RootElement(stream);

      Vector<ConfigurationElement> tables = tableRoot.getAllChildren();
      tableMetaData = new Vector<TableMetaData>();
      for (int i = 0 ; i < tables.size(); i++) {
         ConfigurationElement ce = tables.elementAt(i);
         // Duplicate names are all kept here, unlike updateTables, which replaces by name;
         // getTable then returns the first of them.
         tableMetaData.add(TableMetaDataFactory.createTable(ce, this));
      }
   }

   /**
    * Adds/Updates the config read from the given InputStream to the 
    * existing TableMetaData.
    * 
    * @param stream
    *          the InputStream containing the configuration xml
    * @throws ConfigurationException
    * @throws IllegalAccessException 
    * @throws InstantiationException 
    * @throws ClassCastException 
    * @throws ClassNotFoundException 
    */
   public void addTables(InputStream stream) throws ClassNotFoundException, InstantiationException, 
   ClassCastException, IllegalAccessException, ConfigurationException {
	   RootElement tableRoot = new RootElement(stream);
      // Tables from the stream replace existing ones of the same name instead of being added
      // twice.
      updateTables(tableRoot);
   }

   /**
    * Adds/Updates the given configurationElement to this DatabaseInformation.
    * 
    * @param config
    *          given ConfigurationElement which is added/updated.
    * @throws IllegalAccessException 
    * @throws InstantiationException 
    * @throws ClassNotFoundException 
    * @throws ConfigurationException 
    * @throws ClassCastException 
    */
   public void updateTables(ConfigurationElement config) throws ClassCastException, ConfigurationException, 
   														ClassNotFoundException, InstantiationException, 
   														IllegalAccessException {
      Vector<ConfigurationElement> tables = config.getAllChildren();
      for (int i = 0 ; i < tables.size(); i++) {
         ConfigurationElement ce = tables.elementAt(i);
         insertUpdateTable(TableMetaDataFactory.createTable(ce, this));
      }
   }

   /**
    * Returns all tableMetaData added to this DatabaseInformation.
    * 
    * @return all available tableMetaData.
    */
   public TableMetaData[] getTables() {
      // The array is new, but the TableMetaData objects in it are the same ones held here.
      TableMetaData[] result = new TableMetaData[tableMetaData.size()];
      for (int i = 0; i < result.length; i++) result[i] = tableMetaData.elementAt(i);
      return result;
   }

   /**
    * Gets all table names of this DatabaseInformation.
    * 
    * @return array containing the table names of all table meta data available in this
    *         DatabaseInformation.
    */
   public String[] getTableNames()
   {
	   String [] returnValue;
	   returnValue= new String[tableMetaData.size()];

	   for(int i=0;i<tableMetaData.size();i++)
	   {
		   returnValue[i] = tableMetaData.elementAt(i).getTableName();
	   }
	   return returnValue;
   }

   /**
    * Returns the tableMetaData with the table name name.
    * 
    * @param name
    *          name of requested table
    * @return tableMetaData with wanted name or null if no table
    *         is found.
    */
   public TableMetaData getTable(String name) {
	   // A null name, or no list at all, yields null instead of throwing.
	   if (tableMetaData != null && name != null) {
		   for (TableMetaData table : tableMetaData) {
			   if (name.equals(table.getTableName())) {
				   return table;
			   }// if
		   }// for
	   }// if
	   return null;
   }// getTable
   
   /**
    * check if  table <code>name</code> exists.
    * 
    * @param name
    * name of table
    * @return true if table exists, false if not.
    */
   public boolean hasTable(String name) {
	   // The name must not be null; unlike getTable, a null name throws NullPointerException in
	   // the loop.
	   if (tableMetaData == null) {
		   return false;
	   }
	   for (TableMetaData table : tableMetaData) {
		   if (name.equals(table.getTableName())) {
			   return true;
		   }// if
	   }// for
	   return false;
   }// hasTable

   /**
    * Returns the columnName for the given tag.
    * 
    * @param tag
    *          given DicomTag for the requested columnName.
    * @return columnName of the first column containing the tag.
    * @throws ColumnNotFoundException if no column is found.
    */
   public String getColumnNameFromDicomTag(DicomTag tag) 
   										throws ColumnNotFoundException 
   {
	   // Table order decides the result when a tag occurs in several tables; only the first match
	   // counts.
	   int tables = tableMetaData.size();
	   for (int i=0; i < tables; i++) {
		   TableMetaData tmd = tableMetaData.get(i);
		   DicomColumnMetaData dcmd = tmd.getDicomColumnMetaData(tag);
		   if (dcmd != null) {
			   return dcmd.getColumnName();
		   }
	   }
	   throw new ColumnNotFoundException("No column containing " + tag.toString() + " found.");
   }

   /**
    * Returns the TableMetaData for the given tag.
    * 
    * @param tag
    *          DicomTag for requested TableMetaData.
    * @return tableMetaData of the first table containing the tag.
    * @throws TableNotFoundException if tag is not in any table.
    */
   public TableMetaData getTableFromDicomTag(DicomTag tag) throws TableNotFoundException {
		int tables = tableMetaData.size();
		for (int i=0; i < tables; i++) {
			TableMetaData tmd = tableMetaData.get(i);
			DicomColumnMetaData dcmd = tmd.getDicomColumnMetaData(tag);
			if (dcmd != null) {
				return tmd;
			}
		}
		throw new TableNotFoundException("No table containing " + tag.toString() + " found.");
	}

	/**
	 * Searches only the given list and returns null instead of throwing when nothing matches.
	 */
	public TableMetaData getTableFromDicomTag(DicomTag tag, Vector<TableMetaData> tableNames) {
		int size = tableNames.size();
		for (int i=0; i < size; i++) {
			TableMetaData tmd = tableNames.elementAt(i);
			DicomColumnMetaData dcmd = tmd.getDicomColumnMetaData(tag);
			if (dcmd != null) {
				return tmd;
			}
		}
		return null;
	}

	public String getTableNameFromDicomTag(DicomTag tag) throws TableNotFoundException {

         int tables = tableMetaData.size();
         for (int i=0; i < tables; i++) {
            TableMetaData tmd = tableMetaData.get(i);
            DicomColumnMetaData dcmd = tmd.getDicomColumnMetaData(tag);
            if (dcmd != null) {
               return tmd.getTableName();
            }
         }
      throw new TableNotFoundException("No table containing "+tag.toString()+" found.");
   }

   /**
    * Returns DicomColumnMetaData for a given DicomTag.
    * 
    * @param tag
    *          DicomTag the DicomColumnMetaData belongs to.
    * @return DicomColumnMetaData or <I>null</I> if no DicomColumnMetaData is found for given tag.
    */
   public DicomColumnMetaData getDicomColumnMetaDataFromDicomTag(DicomTag tag) {
      int tables = tableMetaData.size();
      for (int i=0; i < tables; i++) {
         TableMetaData tmd = tableMetaData.get(i);
         DicomColumnMetaData dcmd = tmd.getDicomColumnMetaData(tag);
         if (dcmd != null) return dcmd;
      }
      return null;
   }
   
   /**
    * Static variant for any list of tables; returns null when the tag is in none of them.
    */
   public static DicomColumnMetaData getDicomColumnMetaDataFromDicomTag(DicomTag tag, 
         List<TableMetaData> tables) {
	   int size = tables.size();
	   for (int i=0; i < size; i++) {
		   TableMetaData tmd = tables.get(i);
		   DicomColumnMetaData dcmd = tmd.getDicomColumnMetaData(tag);
		   if (dcmd != null) return dcmd;
	   }
	   return null;
   }

   /**
    * Returns DicomTag of given DicomColumnMetaData.
    * 
    * @param columnName
    *          name of the DicomColumnMetaData
    * @return the DicomTag of the requested ColumnMetaData.
    * @throws ColumnNotFoundException if no DicomColumnMetaData is found.
    */
   public DicomTag getDicomTagFromColumnName(String columnName) throws ColumnNotFoundException
   {
      int tables = tableMetaData.size();
      for (int i=0; i < tables; i++) {
         TableMetaData tmd = tableMetaData.get(i);
         // Only dicom columns are found by name; a plain column with that name still ends in
         // ColumnNotFoundException.
         DicomColumnMetaData dcmd = tmd.getDicomColumnMetaData(columnName);
         if (dcmd != null) return dcmd.getDicomTag();
      }
      throw new ColumnNotFoundException("No tag containing "+columnName+" found.");
   }
   
   /**
    * Inserts or updates the given TableMetaData if a TableMetaData with the same table
    * name already exist in this DatabaseInformation.
    * 
    * @param table
    *          TableMetaData which should be added/updated in this DatabaseInformation.
    */
   private void insertUpdateTable(TableMetaData table) {
      // The new table is appended before the old one is removed. The old index stays valid because
      // appending does not shift earlier positions, so a replaced table moves to the end of the
      // list.
      int indexOfAlreadyExistingTable = -1;
      TableMetaData existingTable = getTable(table.getTableName());
      if (existingTable != null) {
         indexOfAlreadyExistingTable = tableMetaData.indexOf(existingTable);        
      }
      tableMetaData.add(table);
      if (indexOfAlreadyExistingTable != -1) {
         tableMetaData.remove( indexOfAlreadyExistingTable );
      }
   }

   /**
    * Adds/Updates the given TableMetaData to this DatabaseInformation instance.
    * The same tableNames are distinguished in the way that a table with a 
    * already existing name is updated with the values of the newly added 
    * table element.
    * 
    * @param tableMetaData
    *          the metadata of the table which should be added
    */
   public void setTable(TableMetaData tableMetaData) {
      // A table with an existing name replaces the first table of that name.
      insertUpdateTable(tableMetaData);
   }

   /**
    * Removes the TableMetaData with given name from this DatabaseInformation.
    * 
    * @param tableName
    *          name of TableMetaData which should be removed.
    */
   public void removeTable(String tableName) {
      TableMetaData existingTable = getTable(tableName);
      if (existingTable != null) {
         // Only the first table with this name is removed; further duplicates remain.
         int index = tableMetaData.indexOf(existingTable);
         tableMetaData.remove(index);
      }
   }
}
