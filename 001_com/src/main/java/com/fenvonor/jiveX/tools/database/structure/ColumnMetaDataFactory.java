package com.fenvonor.jiveX.tools.database.structure;


import com.fenvonor.database.structure.ColumnTypes;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.tools.database.converter.dicom.DicomDbTypeConverter;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.lang.StringTool;

import java.util.Vector;

/**
 * This class is for building some ColumnMetaData objects.
 */
public class ColumnMetaDataFactory {

	/**
	 * These keys are both written by getConfigForColumn and read by getColumnFromConfig. Both
	 * sides must use the same names for a column to survive a round trip.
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
	 * The element name chosen when writing selects the subclass that is built when the config is
	 * read back.
	 */
	private static final String COLUMNTYPE_COLUMN = "Column";	
	private static final String COLUMNTYPE_DICOM_COLUMN = "DicomColumn";
	private static final String COLUMNTYPE_TRANSMITINFO_COLUMN = "TransmitInfoColumn";
	private static final String COLUMNTYPE_CATEGORY_COLUMN = "CategoryColumn";

	/**
	 * All methods are static, so no instance is ever needed.
	 */
	private ColumnMetaDataFactory() {
		super();
	}

	/**
	 * Create a configuration element representing the ColumnMetaData
	 * object. The returned element may contain the following values:
	 * <p/>
	 * CFG_NAME:           the name of the column
	 * CFG_TAG:            the DICOM Tag represented by a String in the format: '(0000,0000)
	 * CFG_SEQUENCE_REFERENCE_TAG the DICOM Tag of the parent sequence element represented by a String in the format: '(0000,0000)
	 * CFG_FLAG: 			the extra options from a column
	 * CFG_VM_SENSITIVE:    handles the multiplicity of a DICOM tag sensitive
	 * CFG_CASE_IN_SENSITIVE: handles the case sensitive
	 * CFG_CONVERTER:       the name of the java class representing the converter
	 * CFG_CHECK_DICOM_TAG: the check DICOM tag setting of the converter
	 * CFG_TYPE:            the type of the column element, mapped from the column types defined in ColumnTypes
	 * CFG_SIZE:            the size of the column, if not 0
	 * CFG_FIELD:           set if the column is an instance of TransmitInfoColumnMetaData
	 * CFG_VALUE_SET_ID, CFG_VALUE_SET_VERSION: set if the column is an instance of CategoryColumnMetaData
	 */
	public static ConfigurationElement getConfigForColumn(ColumnMetaData c) {
		String tmp;

		ConfigurationElement resultConfig = new ConfigurationElement();
		resultConfig.addAttribute(CFG_NAME, c.getColumnName());

		//Configuration attribute CFG_CASE_IN_SENSITIVE
		resultConfig.addAttribute(CFG_CASE_IN_SENSITIVE, Boolean.toString(c.isCaseInSensitive()));

		//Configuration attribute CFG_FLAG
		tmp = c.getColumnFlag();
		// The flag is written only when defined; reading it back defaults it to "", so an empty
		// flag round-trips.
		if (StringTool.isDefined(tmp)) {
			resultConfig.addAttribute(CFG_FLAG, tmp);
		}

		// DICOM columns are handled apart and get no type attribute; their size is written as maxSize.
		if (c instanceof DicomColumnMetaData) {
			buildConfigForDicomColumnMetaData(c, resultConfig);
			if (c.getColumnSize() != 0) {
				resultConfig.addAttribute(CFG_MAX_SIZE, Integer.toString(c.getColumnSize()));
			}
		} else {
			// Add attribute columntype
			resultConfig.addAttribute(CFG_TYPE, ColumnTypes.getName(c.getColumnType()));

			// Add attribute size if dbTypeSize != 0
			if (c.getColumnSize() != 0) {
				resultConfig.addAttribute(CFG_SIZE, Integer.toString(c.getColumnSize()));
			}
			
			if (c instanceof TransmitInfoColumnMetaData) {
				resultConfig.setName(COLUMNTYPE_TRANSMITINFO_COLUMN);
				
				tmp = ((TransmitInfoColumnMetaData) c).getTransmitInfoField();
				resultConfig.addAttribute(CFG_FIELD, tmp);
			}
			else if (c instanceof CategoryColumnMetaData) {
				resultConfig.setName(COLUMNTYPE_CATEGORY_COLUMN);
				
				tmp = ((CategoryColumnMetaData) c).getValueSetID();
				resultConfig.addAttribute(CFG_VALUE_SET_ID, tmp);
				
				tmp = ((CategoryColumnMetaData) c).getValueSetVersion();
				resultConfig.addAttribute(CFG_VALUE_SET_VERSION, tmp);
			}
			else {
				resultConfig.setName(COLUMNTYPE_COLUMN);
			}
		}

		return resultConfig;
	}

	private static void buildConfigForDicomColumnMetaData(ColumnMetaData c, ConfigurationElement resultConfig) {
		DicomColumnMetaData dcmd = (DicomColumnMetaData) c;

		resultConfig.setName(COLUMNTYPE_DICOM_COLUMN);

		//Configuration attribute CFG_TAG
		//The tag string is split at the comma into its two parts
		resultConfig.addAttribute(CFG_TAG, getTag(dcmd.getDicomTag().toString()));

		//Configuration attribute CFG_VM_SENSITIVE
		resultConfig.addAttribute(CFG_VM_SENSITIVE, Boolean.toString(dcmd.isVmSensitive()));

		//Configuration attribute CFG_SEQUENCE_REFERENCE_TAG
		if (dcmd.getSqReferenceTag() != null) {
			resultConfig.addAttribute(CFG_SEQUENCE_REFERENCE_TAG, getTag(dcmd.getSqReferenceTag().toString()));
		}

		//Configuration attributes CFG_CONVERTER and CFG_CHECK_DICOM_TAG
		DicomDbTypeConverter converterInstance = dcmd.getConverter();
		if (converterInstance != null) {
			resultConfig.addAttribute(CFG_CONVERTER, converterInstance.getClass().getName());
			resultConfig.addAttribute(CFG_CHECK_DICOM_TAG, Boolean.toString(converterInstance.isCheckDicomTag()));
		}
	}

	/**
	 * Split the string representation of a DICOM tag into its two parts
	 *
	 * @param tagString a String representing a DICOM tag e.g. '(0027,1004)'. No error checking!
	 * @return the two parts before and after the comma
	 */
	private static Vector<String> getTag(String tagString) {
		// Holds exactly the two parts of the tag.
		Vector<String> samplePatientID = new Vector<String>(2, 1);
		// Example: "(0027,1004)" becomes "(0027" and "1004)", brackets kept. Without a comma the
		// second index throws ArrayIndexOutOfBoundsException, and parts after a second comma are
		// dropped.
		String[] resultStringArray = tagString.split(",");
		samplePatientID.add(resultStringArray[0]);
		samplePatientID.add(resultStringArray[1]);

		return samplePatientID;
	}

	/**
	 * This function gives the ColumnMetaData back, creates from the given ConfigurationElement.
	 *
	 * @param c represents the config for the ColumnMetaData
	 * @return the ColumnMetaData
	 */
	public static ColumnMetaData getColumnFromConfig(ConfigurationElement c) throws ClassNotFoundException, InstantiationException, IllegalAccessException, ConfigurationException{
		ColumnMetaData result;
		String name = c.getName();

		// Check if columntype is Dicomcolumn
		if (name.equals(COLUMNTYPE_DICOM_COLUMN) || c.checkForAttribute(CFG_TAG) ) {
			result = createDicomColumnMetaData(c);
		} else if (name.equals(COLUMNTYPE_TRANSMITINFO_COLUMN)) {
			result = createTransmitInfoColumnMetaData(c);
		} else if(name.equals(COLUMNTYPE_CATEGORY_COLUMN)) {
			result = createCategoryColumnMetaData(c);
		} else {
			// check if columntype is a non-dicom-columntype
			result = createColumnMetaData(c);
		}

		return result;
	}

	private static ColumnMetaData createCategoryColumnMetaData(ConfigurationElement c) throws ConfigurationException {
		ColumnMetaData result;
		String vsID = c.getStringValue(CFG_VALUE_SET_ID);
		String vsVersion = c.getStringValue(CFG_VALUE_SET_VERSION);
		
		// Build category column
		ColumnMetaData metaData = createColumnMetaData(c);
		result = new CategoryColumnMetaData(metaData, vsID, vsVersion);
		
		return result;
	}

	private static ColumnMetaData createTransmitInfoColumnMetaData(ConfigurationElement c) throws ConfigurationException  {
		ColumnMetaData result;
		String transmitInfoField = c.getStringValue(CFG_FIELD);

		// Build Transmitinfo field
		result = new TransmitInfoColumnMetaData(createColumnMetaData(c), transmitInfoField);

		return result;
	}

	/**
	 * Creates a <code>ColumnMetaData</code> object from the given <code>ConfigurationElement</code>.<br>
	 * The following configuration values are relevant fot this method
	 * <ul>
	 * <li> CFG_NAME </li> no default
	 * <li> CFG_FLAG </li> default: ""
	 * <li> CFG_CASE_IN_SENSITIVE </li> default: false
	 * <li> CFG_TYPE </li> default: "NOT DEFINED"
	 * <li> CFG_SIZE </li> default: 0
	 * </ul>
	 *
	 * @param c the configuration cosists of the parameter to create the ColumnMetaData object
	 * @return a ColumnMetaData object
	 * @see ColumnTypes
	 */
	private static ColumnMetaData createColumnMetaData(ConfigurationElement c) throws ConfigurationException {
		//Check that TIMESTAMP columns have a flag
		checkFlagInTimeStampColums(c);

		// The check above runs first, so an invalid TIMESTAMP column fails before anything is
		// built.
		String name = c.getStringValue(CFG_NAME);
		
		//Configuration value for CFG_FLAG -- default is ""
		String flag = c.getStringValue(CFG_FLAG, "");

		//Configuration value for CFG_CASE_IN_SENSITIVE -- default is "false"
		boolean caseInSensitivity = c.getBooleanValue(CFG_CASE_IN_SENSITIVE, false);

		//Configuration value for CFG_TYPE -- default is "NOT DEFINED"
		String type_name = c.getStringValue(CFG_TYPE, "NOT DEFINED");
		int type = ColumnTypes.getType(type_name);

		//Configuration value for CFG_SIZE -- default is 0
		int size = c.getIntValue(CFG_SIZE, 0);

		//build ColumnMetaData from the configuration
		ColumnMetaData columnMetaData = new ColumnMetaData(name, type, size, flag, caseInSensitivity);

		return columnMetaData;
	}
	
	/**
	 * Checks that a column of the type TIMESTAMP has a flag set, unless the system property
	 * "jx.cs.ignoreFlagInTimeStampColums" is set.
	 * @param c the configuration of the column
	 * @throws ConfigurationException if a TIMESTAMP column has no flag
	 */
	private static void checkFlagInTimeStampColums(ConfigurationElement c) throws ConfigurationException
	{
		//Configuration value for CFG_FLAG -- default is ""
		String flag = c.getStringValue(CFG_FLAG, "");

		//Configuration value for CFG_TYPE -- default is "NOT DEFINED"
		String type_name = c.getStringValue(CFG_TYPE, "NOT DEFINED");
		int type = ColumnTypes.getType(type_name);
		
		// 93 is the type code of TIMESTAMP
		if ((93 == type) && (!StringTool.isDefined(flag))){
			String columnName = c.getStringValue(CFG_NAME);
			ConfigurationElement parent = (ConfigurationElement)c.getParent();
			if (!Boolean.getBoolean("jx.cs.ignoreFlagInTimeStampColums")) {
				// The table name comes from the parent element only for the message; "<Unknown>"
				// is used when there is no parent.
				String tableName = (parent != null) ? parent.getStringValue(CFG_NAME) : "<Unknown>";
				throw new ConfigurationException("The column '"+columnName+"' for the table configuration '"+tableName+"' has a invalid configuration for the type TIMESTAMP. The parameter flag must be set!\nSee for more information the MySQL documentation of the chapter \"Automatic Initialization and Updating for TIMESTAMP\"");
			}
		}
	}

	/**
	 * Creates a <code>DicomColumnMetaData</code> object from the given <code>ConfigurationElement</code>.<br>
	 * The following configuration values are relevant fot this method
	 * <ul>
	 * <li> CFG_FLAG </li> default: ""
	 * <li> attribute: CFG_TAG (value: 0000,0000) </li> no default
	 * <li> optional attribute: CFG_SEQUENCE_REFERENCE_TAG </li> default: null
	 * <li> CFG_VM_SENSITIVE </li> default: false
	 * <li> CFG_CASE_IN_SENSITIVE </li> default: false
	 * <li> CFG_ACTION </li> default: null
	 * <li> CFG_CONVERTER </li> default: null
	 * <li> CFG_CHECK_DICOM_TAG for the converter </li> default: false
	 * <li> optional attribute CFG_MAX_SIZE </li> default: 0
	 * </ul>
	 *
	 * @param c the configuration consists of the parameter to create the ColumnMetaData object
	 * @return a DicomColumnMetaData object
	 */
	private static ColumnMetaData createDicomColumnMetaData(ConfigurationElement c) throws ConfigurationException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		//Create dicom tag based on configuration value
		DicomTag dicomTag = new DicomTag(c.getAttributeAsString(CFG_TAG, ","));

		//Create sqReferenceTag based on configuration value being present
		DicomTag sqReferenceTag = null;
		if (c.checkForAttribute(CFG_SEQUENCE_REFERENCE_TAG)) {
			// The comma passed here matches the comma getTag splits on when the config is written.
			sqReferenceTag = new DicomTag(c.getAttributeAsString(CFG_SEQUENCE_REFERENCE_TAG, ","));
		}
		
		// For DICOM columns too, a TIMESTAMP type without a flag throws ConfigurationException.
		checkFlagInTimeStampColums(c);

		//Configuration value for CFG_NAME -- no default provided
		String name = c.getStringValue(CFG_NAME);

		//Configuration value for CFG_FLAG -- default is ""
		String flag = c.getStringValue(CFG_FLAG, "");

		//Configuration value for CFG_CONVERTER -- default is null
		String converterStringValue = c.getStringValue(CFG_CONVERTER, null);

		//Configuration value for CFG_ACTION -- default is null
		String action = c.getStringValue(CFG_ACTION, null);

		//Configuration value for CFG_CHECK_DICOM_TAG -- default is false
		boolean checkDicomTag = c.getBooleanValue(CFG_CHECK_DICOM_TAG, false);

		//Configuration value for CFG_CASE_IN_SENSITIVE -- default is false
		boolean caseInSensitivity = c.getBooleanValue(CFG_CASE_IN_SENSITIVE, false);

		//Configuration value for CFG_VM_SENSITIVE -- default is false
		boolean vmSensitivity = c.getBooleanValue(CFG_VM_SENSITIVE, false);

		//Configuration value for CFG_MAX_SIZE -- default is 0
		int maxSize = c.getIntValue(CFG_MAX_SIZE, 0);

		//build ColumnMetaData from the configuration
		ColumnMetaData result = new DicomColumnMetaData(name, dicomTag, sqReferenceTag, flag, converterStringValue, action, checkDicomTag, caseInSensitivity, vmSensitivity, maxSize);

		return result;
	}
}
