package com.fenvonor.jiveX.tools.database.structure;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.tools.database.converter.dicom.DicomDbTypeConverter;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.lang.StringTool;

import java.sql.Types;
import java.util.Vector;

/**
 * This class is a factory to create ColumnMetaData and its subclass with
 * a configurationElement.
 */
public class ColumnMetaDataFactory {
   /**
    * Attribute keys shared by writing and reading a column element; both directions must use the
    * same keys so a written config can be read back.
    */
   private static final String CFG_SIZE = "size";
   private static final String CFG_MAX_SIZE = "maxSize";
   private static final String CFG_CHECK_DICOM_TAG = "checkDicomTag";
   private static final String CFG_ACTION = "action";
   private static final String CFG_CONVERTER = "converter";
   private static final String CFG_FLAG = "flag";
   private static final String CFG_VM_SENSITIVE = "vmSensitive";
   private static final String CFG_CASE_IN_SENSITIVE = "caseInSensitive";
   private static final String CFG_SEQUENCE_REFERENCE_TAG = "sqReferenceTag";
   private static final String CFG_TAG = "tag";
   private static final String CFG_TYPE = "type";
   private static final String CFG_NAME = "name";
   private static final String CFG_FIELD = "field";
   private static final String CFG_VALUE_SET_ID = "valueSetID";
   private static final String CFG_VALUE_SET_VERSION = "valueSetVersion";
   
   /**
    * The element name decides which ColumnMetaData subclass getColumnFromConfig builds when the
    * config is read back.
    */
   private static final String COLUMNTYPE_COLUMN                  = "Column";
   private static final String COLUMNTYPE_DICOM_COLUMN            = "DicomColumn";
   private static final String COLUMNTYPE_TRANSMITINFO_COLUMN     = "TransmitInfoColumn";
   private static final String COLUMNTYPE_CATEGORY_COLUMN         = "CategoryColumn";   

   /**
    * Holds only static factory methods, so it is never instantiated.
    */
   private ColumnMetaDataFactory() {};
   
   /**
    * Returns a configurationElement for the column.
    * 
    * @param column
    *           column whose configuration should be extracted.
    * @return The configurationElement of the column.
    */
   public static ConfigurationElement getConfigForColumn(ColumnMetaData column) {
      ConfigurationElement config = new ConfigurationElement();
      config.addAttribute(CFG_NAME,           column.getColumnName());
      config.addAttribute(CFG_CASE_IN_SENSITIVE, Boolean.toString(column.isCaseInSensitive()));
      // The flag is written only when defined; on reading, a missing flag becomes "", so both
      // cases come back the same.
      if (StringTool.isDefined(column.getColumnFlag())) {
         config.addAttribute(CFG_FLAG, column.getColumnFlag());
      }
      // Dicom columns get tag, converter and vmSensitive attributes, no type attribute and their
      // size as maxSize.
      if (column instanceof DicomColumnMetaData) {
         buildConfigForDicomColumnMetaData(column, config);
         if (column.getColumnSize() != 0) {
            config.addAttribute(CFG_MAX_SIZE, Integer.toString(column.getColumnSize()));
         }
      }
      // COLUMN, TRANSMITINFOCOLUMN OR CATEGORYCOLUMN
      else {
         config.addAttribute(CFG_TYPE, ColumnTypeNames.getTypeAsString(column.getColumnType()));
         // A size of 0 is left out because reading defaults a missing size to 0, so the value
         // survives the round trip.
         if (column.getColumnSize() != 0) {
            config.addAttribute(CFG_SIZE, Integer.toString(column.getColumnSize()));
         }
         if (column instanceof TransmitInfoColumnMetaData) {
            config.setName(COLUMNTYPE_TRANSMITINFO_COLUMN);
            config.addAttribute(CFG_FIELD, ((TransmitInfoColumnMetaData)column).getTransmitInfoField());
         }
         else if (column instanceof CategoryColumnMetaData) {
            config.setName(COLUMNTYPE_CATEGORY_COLUMN);
            config.addAttribute(CFG_VALUE_SET_ID, ((CategoryColumnMetaData)column).getValueSetID());
            config.addAttribute(CFG_VALUE_SET_VERSION, ((CategoryColumnMetaData)column).getValueSetVersion());
         }
         else {
            config.setName(COLUMNTYPE_COLUMN);            
         }
      }
      return config;
   }

   /**
    * Builds the configuration for a best known DicomColumnMetaData.
    * 
    * @param column
    *           DicomColumnMetaData whose configuration should be extracted.
    * @param config
    *           configurationElement where the informations should be add.
    */
   private static void buildConfigForDicomColumnMetaData(ColumnMetaData column,
         ConfigurationElement config) {
      DicomColumnMetaData dicomColumn = (DicomColumnMetaData) column;
      config.setName(COLUMNTYPE_DICOM_COLUMN);
      // The tag is stored as the first two comma-separated parts of its string form.
      config.addAttribute(CFG_TAG, getTag(dicomColumn.getDicomTag().toString()));
      config.addAttribute(CFG_VM_SENSITIVE, Boolean.toString(dicomColumn.isVmSensitive()));
      if (dicomColumn.getSqReferenceTag() != null) {
         config.addAttribute(CFG_SEQUENCE_REFERENCE_TAG, getTag(dicomColumn.getSqReferenceTag().toString()));
      }
      DicomDbTypeConverter converter = dicomColumn.getConverter();
      if (converter != null) {
         // The converter is stored by class name only; other converter state is not written.
         config.addAttribute(CFG_CONVERTER, converter.getClass().getName());
         config.addAttribute(CFG_CHECK_DICOM_TAG, Boolean.toString(converter.isCheckDicomTag()));
      }
   }

   /**
    * Helper method to split a tag string into its two comma separated parts.
    * 
    * @param string
    *           given tag as string, parts separated by a comma
    * @return the first two parts of the tag as vector of strings
    */
   private static Vector<String> getTag(String string) {
      // The tag string needs at least one comma, otherwise split[1] throws
      // ArrayIndexOutOfBoundsException. Parts after the second are dropped, so "a,b,c" gives ["a",
      // "b"].
      Vector<String> v = new Vector<String>(2, 1);
      String[] split = string.split(",");
      v.add(split[0]);
      v.add(split[1]);
      return v;
   }

   /**
    * Creates a subclass of ColumnMetaData with the informations in columnCfg.
    * 
    * @param columnCfg
    *           ConfigurationElement with the needed informations.
    * @return Instance of a subclass (concrete is defined by the given columnCfg).
    * @throws ClassNotFoundException 
    * @throws ConfigurationException
    * @throws IllegalAccessException 
    * @throws InstantiationException 
    */
   public static ColumnMetaData getColumnFromConfig(ConfigurationElement columnCfg) 
                                                               throws ClassNotFoundException, 
                                                               InstantiationException, 
                                                               IllegalAccessException, 
                                                               ConfigurationException {
      // DICOMCOLUMN
      if (columnCfg.getName().equals(COLUMNTYPE_DICOM_COLUMN) /*is dicom column*/||
          columnCfg.checkForAttribute(CFG_TAG) /*has dicom tag*/) {
         // Any element with a tag attribute is read as a dicom column, whatever its element name.
         // A tag therefore wins over the TransmitInfoColumn and CategoryColumn names.
         return createDicomColumnMetaData(columnCfg);
      }
      // TRANSMITINFOCOLUMN
      else if (columnCfg.getName().equals(COLUMNTYPE_TRANSMITINFO_COLUMN)) {
         return createTransmitInfoColumnMetaData(columnCfg);
      }
      // CATEGORYCOLUMN
      else if (columnCfg.getName().equals(COLUMNTYPE_CATEGORY_COLUMN)) {
         return createCategoryColumnMetaData(columnCfg);
      }
      // COLUMN (default)
      else {
         // Unknown element names fall back to a plain column rather than failing.
         return createColumnMetaData(columnCfg);
      }
   }

   /**
    * Creates a CategoryColumnMetaData with the configurationElement in columnCfg.
    * @param columnCfg
    *           ConfigurationElement with the needed informations.
    * @return Instance of CategoryColumnMetaData.
    * @throws ConfigurationException
    */

   private static ColumnMetaData createCategoryColumnMetaData(
         ConfigurationElement columnCfg) throws ConfigurationException {

      String valueSetID = columnCfg.getStringValue(CFG_VALUE_SET_ID);
      String valueSetVersion = columnCfg.getStringValue(CFG_VALUE_SET_VERSION);

      // The wrapped plain column is built from the same element, so the TIMESTAMP flag check
      // applies here too.
      return new CategoryColumnMetaData(createColumnMetaData(columnCfg), valueSetID, valueSetVersion);
   }

   /**
    *  Creates a TransmitInfoColumnMetaData with the 
    *  configurationElement in columnCfg.
    *  
    * @param columnCfg
    *           ConfigurationElement with the needed informations.
    * @return Instance of TransmitInfoColumnMetaData
    * @throws ConfigurationException
    */
   private static ColumnMetaData createTransmitInfoColumnMetaData(
         ConfigurationElement columnCfg) throws ConfigurationException {

      String field = columnCfg.getStringValue(CFG_FIELD);

      return new TransmitInfoColumnMetaData(createColumnMetaData(columnCfg), field);
   }

   /**
    * Creates a ColumnMetaData with the configurationElement in columnCfg.
    * @param columnCfg
    *           ConfigurationElement with the needed informations.
    * @return Instance of ColumnMetaData.
    * @throws ConfigurationException
    */
   private static ColumnMetaData createColumnMetaData(ConfigurationElement columnCfg)
      throws ConfigurationException {

      // Runs before any value is read, so a TIMESTAMP column without a flag fails before a column
      // is built.
      checkFlagInTimeStampColums(columnCfg);
      
      String name = columnCfg.getStringValue(CFG_NAME);
      String flag = columnCfg.getStringValue(CFG_FLAG, "");
      boolean isCaseInSensitive = columnCfg.getBooleanValue(CFG_CASE_IN_SENSITIVE, false);
      
      // A missing type is passed on as the string "NOT DEFINED".
      int type = ColumnTypeNames.getTypeStringAsInt(columnCfg.getStringValue(CFG_TYPE, "NOT DEFINED"));
      int size = columnCfg.getIntValue(CFG_SIZE, 0);
      
      return new ColumnMetaData(name, type, size, flag, isCaseInSensitive);
   }
   
   /**
    * Creates a DicomColumnMetaData with the informations available in 
    * the configurationElement columnCfg. 
    * 
    * @param columnCfg
    *           ConfigurationElement with the needed informations.
    * @return Instance of DicomColumnMetaData.
    * @throws ConfigurationException
    * @throws IllegalAccessException 
    * @throws InstantiationException 
    * @throws ClassNotFoundException
    */
   private static ColumnMetaData createDicomColumnMetaData(ConfigurationElement columnCfg) 
      throws ConfigurationException, ClassNotFoundException, InstantiationException, IllegalAccessException {
      // Tag attributes are read with "," as separator, matching the two-part form written by
      // getTag.
      DicomTag dicomTag = new DicomTag(columnCfg.getAttributeAsString(CFG_TAG, ","));
      DicomTag sequenceReferenceTag;
      if (columnCfg.checkForAttribute(CFG_SEQUENCE_REFERENCE_TAG)) {
         sequenceReferenceTag = new DicomTag(columnCfg.getAttributeAsString(CFG_SEQUENCE_REFERENCE_TAG, ","));
      }
      else {
         sequenceReferenceTag = null;
      }
      
      checkFlagInTimeStampColums(columnCfg);
      
      String name = columnCfg.getStringValue(CFG_NAME);
      String flag = columnCfg.getStringValue(CFG_FLAG, "");
      // Converter and action stay null when their attributes are absent.
      String converter = columnCfg.getStringValue(CFG_CONVERTER, null);
      String action = columnCfg.getStringValue(CFG_ACTION, null);
      boolean checkDicomTag = columnCfg.getBooleanValue(CFG_CHECK_DICOM_TAG, false);
      boolean caseInSensitive = columnCfg.getBooleanValue(CFG_CASE_IN_SENSITIVE, false);
      boolean vmSensitive = columnCfg.getBooleanValue(CFG_VM_SENSITIVE, false);
      // Dicom columns take their size from maxSize, not from size.
      int size = columnCfg.getIntValue(CFG_MAX_SIZE, 0);
      return new DicomColumnMetaData(name, dicomTag, sequenceReferenceTag, flag, converter, action,
            checkDicomTag, caseInSensitive, vmSensitive, size);
   }

   /**
    * Checks flag if value is ok for timestamp columns.
    * 
    * @param columnCfg
    *           given configuration to check.
    * @throws ConfigurationException 
    */
   private static void checkFlagInTimeStampColums(ConfigurationElement columnCfg) throws ConfigurationException {
      String flag = columnCfg.getStringValue(CFG_FLAG, "");

      int type = ColumnTypeNames.getTypeStringAsInt(columnCfg.getStringValue(CFG_TYPE, "NOT DEFINED"));
      
      // Only TIMESTAMP columns need a flag; an empty or missing flag fails here.
      if (Types.TIMESTAMP == type && !StringTool.isDefined(flag)) {
         String name = columnCfg.getStringValue(CFG_NAME);
         // The parent may be null; the message then names the table "<Unknown>".
         ConfigurationElement parent = (ConfigurationElement)columnCfg.getParent();

         // Boolean.getBoolean reads a JVM system property and is true only when it equals "true",
         // ignoring case; then the missing flag is accepted.
         if (!Boolean.getBoolean("jx.cs.ignoreFlagInTimeStampColums")) {
            throw new ConfigurationException("The column '" + name + "' for the table " +
                                             "configuration '" +
                                             ((parent != null) ? parent.getStringValue(CFG_NAME) : "<Unknown>") +
                                             "' has a invalid configuration for the type " +
                                             "TIMESTAMP. The parameter " + CFG_FLAG + " must be set!\n" +
                                             "See for more information the MySQL documentation " +
                                             "of the chapter \"Automatic Initialization and Updating for TIMESTAMP\"");
         }// if
      }// if
   }// checkFlagInTimeStampColums
}
