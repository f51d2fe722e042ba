package com.fenvonor.database.structure;

import com.fenvonor.database.converter.dicom.DefaultDicomDbTypeConverter;
import com.fenvonor.database.converter.dicom.DicomDbTypeConverter;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.lang.StringTool;

import java.util.Vector;

/**
 * Factory to create ColumnMetaData from a configuration file
 * 
 *
 */

public class ColumnMetaDataFactory {

    /**
     * Name of the size which is configured
     */

    private static final String CFG_SIZE = "size";

    /**
     * Parameter for the maximum character
     * length which can be set to a String column.
     */

    private static final String CFG_MAX_SIZE = "maxSize";
	
    /**
     * Check flag for DefaultDicomDbTypeConverter
     */

    private static final String CFG_CHECK_DICOM_TAG = "checkDicomTag";
	
	/**
	 * Action for the DICOM column
	 */

	private static final String CFG_ACTION = "action";
	
	/**
	 * Converter for DicomDbTypeConverter
	 */

	private static final String CFG_CONVERTER = "converter";
	
	/**
	 * Flag of the column
	 */

	private static final String CFG_FLAG = "flag";
	
	/**
	 * Should Multi-value configuration look at value multiplicity
	 */

	private static final String CFG_VM_SENSITIVE = "vmSensitive";
	
	/**
	 * Is Column for String columns used to describe the character set
	 */

	private static final String CFG_CASE_IN_SENSITIVE = "caseInSensitive";
	
	/**
	 * Attribute for the enclosing sequence tag. It is only written when the column has one.
	 */
	private static final String CFG_SEQUENCE_REFERENCE_TAG = "sqReferenceTag";

	/**
	 * Name of a DICOM tag which is configured
	 */

	private static final String CFG_TAG = "tag";
	
	/**
	 * Name of a type which is configured
	 */

	private static final String CFG_TYPE = "type";
	
	/**
	 * Name of the column which is configured
	 */

	private static final String CFG_NAME = "name";
	
	/**
	 * Attribute naming the TransmitInfo field that a TransmitInfoColumn is filled from.
	 */
	private static final String CFG_FIELD = "field";

    /**
     * Attributes of a CategoryColumn, passed to CategoryColumnMetaData as plain strings.
     */
    private static final String CFG_VALUE_SET_ID = "valueSetID";

    private static final String CFG_VALUE_SET_VERSION = "valueSetVersion";
	
	/**
	 * Name for a column configuration 
	 */

	private static final String COLUMNTYPE_COLUMN = "Column";
	
	/**
	 * Name for a DICOM column configuration 
	 */

	private static final String COLUMNTYPE_DICOM_COLUMN = "DicomColumn";
	
	 /**
     * Name for a column that is populated from TransmitInfo fields
     */

    private static final String COLUMNTYPE_TRANSMITINFO_COLUMN = "TransmitInfoColumn";
    private static final String COLUMNTYPE_CATEGORY_COLUMN = "CategoryColumn";
	
	/**
	 * Private default constructor
	 */

	private ColumnMetaDataFactory() {
		// Only static factory methods are used; the class is not instantiated.
		super();
	}
	
	/**
	 * Generates the DICOM configuration to the given ColumnMetaData s.t. this new
	 * Element can be used to write a DICOMDB.xml file.
	 * 
	 * @param columnMetaData the object used to generate DICOM DB config. 
	 * 
	 * @return the generated DICOM DB config Xml file stored in a JiveX ConfigurationElement.
	 */
	public static ConfigurationElement getConfigForColumn(ColumnMetaData columnMetaData) {
		// Attributes shared by all column kinds are added first. The element name is set per kind
		// below.
		ConfigurationElement retval = new ConfigurationElement();
		retval.addAttribute(CFG_NAME, columnMetaData.getColumnName());
		retval.addAttribute(CFG_CASE_IN_SENSITIVE, Boolean.toString(columnMetaData.isCaseInSensitive()));

		// An undefined flag is omitted, and reading the element back then defaults the flag to an
		// empty string.
		if (StringTool.isDefined(columnMetaData.getColumnFlag())) {
            retval.addAttribute(CFG_FLAG, columnMetaData.getColumnFlag());
        }
		
		// DicomColumns or StandardColumns
		if (columnMetaData instanceof DicomColumnMetaData) {
			DicomColumnMetaData dcMetaData = (DicomColumnMetaData) columnMetaData;
			retval.setName(COLUMNTYPE_DICOM_COLUMN);
			// Written as two values, group and element, in the form createDicomColumnMetaData
			// reads back.
			retval.addAttribute(CFG_TAG, getTag(dcMetaData.getDicomTag().toString()));
			retval.addAttribute(CFG_VM_SENSITIVE, Boolean.toString(dcMetaData.isVmSensitive()));
			if (dcMetaData.getSqReferenceTag() != null) {
			    retval.addAttribute(CFG_SEQUENCE_REFERENCE_TAG, getTag(dcMetaData.getSqReferenceTag().toString()));
			}
			
			DicomDbTypeConverter converter = dcMetaData.getConverter();
			if (converter != null) {
				// The converter and action are recorded by class name; reading the config back
				// gets them as strings.
				retval.addAttribute(CFG_CONVERTER, converter.getClass().getName());
				
				if (converter instanceof DefaultDicomDbTypeConverter) {
					boolean checkDicomTag = ((DefaultDicomDbTypeConverter)converter).isCheckDicomTag();
					retval.addAttribute(CFG_CHECK_DICOM_TAG, Boolean.toString(checkDicomTag));
				}
			}
			if (dcMetaData.getDicomActionInterface() != null) {
                retval.addAttribute(CFG_ACTION, dcMetaData.getDicomActionInterface().getClass().getName());
            }
			if (columnMetaData.getColumnSize() != 0) {
				retval.addAttribute(CFG_MAX_SIZE, Integer.toString(columnMetaData.getColumnSize()));
			}
		} else {
			retval.addAttribute(CFG_TYPE, ColumnTypes.getName(columnMetaData.getColumnType()));
			
			if (columnMetaData.getColumnSize() != 0) {
                retval.addAttribute(CFG_SIZE, Integer.toString(columnMetaData.getColumnSize()));
            }
		    
		    // TransmitInfo and Category columns return early, so each element gets exactly one
		    // name and its own extra attributes.
		    if (columnMetaData instanceof TransmitInfoColumnMetaData) {
		        retval.setName(COLUMNTYPE_TRANSMITINFO_COLUMN);
		        retval.addAttribute(CFG_FIELD, ((TransmitInfoColumnMetaData) columnMetaData).getTransmitInfoField());
		        return retval;
		    }

            if (columnMetaData instanceof CategoryColumnMetaData) {
                retval.setName(COLUMNTYPE_CATEGORY_COLUMN);
                retval.addAttribute(CFG_VALUE_SET_ID, ((CategoryColumnMetaData) columnMetaData).getValueSetID());
                retval.addAttribute(CFG_VALUE_SET_VERSION, ((CategoryColumnMetaData) columnMetaData).getValueSetVersion());
                return retval;
            }

            retval.setName(COLUMNTYPE_COLUMN);
		}
		
		return retval;
	}
	
	/**
	 * Returns a vector with two elements where
	 * each element contains a part of the DICOM tag
	 * 
	 * E.g. tag = "0008,0050"
	 * Vector element 0: "0008"
	 * Vector element 1: "0050"
	 *   
 	 * @param tag 
 	 * 			String with DICOM tag
	 * @return	Tag divided into 2 elements
	 */
	private static Vector<String> getTag(String tag) {
		Vector<String> retVal = new Vector<String>(2, 1);
		// Only the first two comma-separated parts are kept. A tag string without a comma makes
		// elements[1] throw ArrayIndexOutOfBoundsException.
		String []elements = tag.split(",");
		retVal.add(elements[0]);
		retVal.add(elements[1]);
		return retVal;
	}

	/**
	 * Creates a ColumnMetaData with the details from
	 * a configuration element.
	 * 
	 * @param columnConfig JiveX configuration element for one Column.
	 * 
	 * @return ColumnMetaData generated from configuration element
	 * 
	 * @throws ClassNotFoundException
	 * @throws InstantiationException 
	 * @throws ClassCastException 
	 * @throws IllegalAccessException 
	 * @throws ConfigurationException 
	 */
	
	@SuppressWarnings("unchecked")
    public static ColumnMetaData getColumnFromConfig(ConfigurationElement columnConfig) throws ClassNotFoundException, InstantiationException, ClassCastException, IllegalAccessException, ConfigurationException {
		// DicomColumns or StandardColumns
		if (columnConfig.getName().equals(COLUMNTYPE_DICOM_COLUMN) || columnConfig.checkForAttribute(CFG_TAG)) {
			// Any element with a tag attribute is treated as a DICOM column, whatever its name, so
			// this check has to stay first.
			return createDicomColumnMetaData(columnConfig);
		}
		
        if (columnConfig.getName().equals(COLUMNTYPE_TRANSMITINFO_COLUMN)) {
            return createTransmitInfoColumnMetaData(columnConfig);
        }

        if (columnConfig.getName().equals(COLUMNTYPE_CATEGORY_COLUMN)) {
            return createCategoryColumnMetaData(columnConfig);
        }

		// Element names that match none of the kinds fall back to a plain column.
		return createColumnMetaData(columnConfig);
	}

    private static ColumnMetaData createCategoryColumnMetaData(ConfigurationElement columnConfig) throws ConfigurationException {
        // Name, type, size, flag and case flag come from createColumnMetaData. Only the value set
        // ID and version are read here.
        String valueSetID = columnConfig.getStringValue(CFG_VALUE_SET_ID);
        String valueSetVersion = columnConfig.getStringValue(CFG_VALUE_SET_VERSION);
        return new CategoryColumnMetaData(createColumnMetaData(columnConfig), valueSetID, valueSetVersion);
    }

    /**
     * Create a ColumnMetaData that is filled with a specific transmit info field.
     * 
     * @param columnConfig The config for the TransmitInfo column. This must at least have the
     *            field name set.
     * @return the TransmitInfoColumnMetaData based on the configuration.
     * @throws ConfigurationException
     */

    private static ColumnMetaData createTransmitInfoColumnMetaData(ConfigurationElement columnConfig) throws ConfigurationException {
        // The base column fields come from createColumnMetaData; only the field name is specific
        // to this kind.
        String fieldName = columnConfig.getStringValue(CFG_FIELD);
        return new TransmitInfoColumnMetaData(createColumnMetaData(columnConfig), fieldName);
    }
    
    /**
     * A factory method to create a new ColumnMetaData
     *
     * @param columnConfig
     *            the config for the column to create.
     * @return the new ColumnMetaData as the format returned depend on the column
     *         config.
     * @throws ConfigurationException
     */
    private static ColumnMetaData createColumnMetaData(ConfigurationElement columnConfig) throws ConfigurationException {
        String columnName = columnConfig.getStringValue(CFG_NAME);
        // A missing flag becomes an empty string, a missing size 0 and a missing caseInSensitive
        // false.
        String flag = columnConfig.getStringValue(CFG_FLAG, "");
        boolean caseInSensitive = columnConfig.getBooleanValue(CFG_CASE_IN_SENSITIVE, false);
        // A missing type is passed on as the literal "NOT DEFINED".
        int type = ColumnTypes.getType(columnConfig.getStringValue(CFG_TYPE, "NOT DEFINED"));
        int size = columnConfig.getIntValue(CFG_SIZE, 0);
        return new ColumnMetaData(columnName, type, size, flag, caseInSensitive);
    }

    /**
     * Creates a DicomColumnMetaData with the details from
     * a configuration element.
     *
     * @param columnConfig JiveX configuration element for one Column.
     *
     * @return ColumnMetaData generated from configuration element
     *
     * @throws ClassNotFoundException
     * @throws InstantiationException
     * @throws ClassCastException
     * @throws IllegalAccessException
     * @throws ConfigurationException
     */

	@SuppressWarnings("unchecked")
    private static ColumnMetaData createDicomColumnMetaData(ConfigurationElement columnConfig) throws ConfigurationException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		DicomTag tag;
		Vector tagVec = columnConfig.getAttribute(CFG_TAG);
		// The tag attribute has to hold two values, group and element, which are joined as
		// "group,element". E.g. 0008 and 0050 give "0008,0050".
		String tagString = (String) tagVec.elementAt(0)+","+ (String)tagVec.elementAt(1);

		tag = new DicomTag(tagString);

		Vector sqReferenceTagVec = columnConfig.getAttribute(CFG_SEQUENCE_REFERENCE_TAG);
		DicomTag sqReferenceTag = null;
		// The sequence reference tag is optional and stays null when the attribute is absent.
		if (sqReferenceTagVec != null) {
            String sqReferenceTagString = (String) sqReferenceTagVec.elementAt(0) + "," + (String) sqReferenceTagVec.elementAt(1);
            sqReferenceTag = new DicomTag(sqReferenceTagString);
		}

		boolean caseInSensitive = false;
		Vector caseInsensitiveVec = columnConfig.getAttribute(CFG_CASE_IN_SENSITIVE);
		if (caseInsensitiveVec != null) {
            // Boolean.valueOf yields false for anything other than "true" in any letter case.
            caseInSensitive = Boolean.valueOf((String)caseInsensitiveVec.elementAt(0)).booleanValue();
        }
		
		boolean vmSensitive = false;
        Vector vmSensitiveVec = columnConfig.getAttribute(CFG_VM_SENSITIVE);
        
        if (vmSensitiveVec != null) {
            vmSensitive = Boolean.valueOf((String)vmSensitiveVec.elementAt(0));    
        }
		
		// Unlike the other attributes, name is not null-checked before it is read.
		String columnName = (String)columnConfig.getAttribute(CFG_NAME).elementAt(0);
		String flag = "";
		Vector flagVec = columnConfig.getAttribute(CFG_FLAG);
		if (flagVec != null) {
            String readFlag = (String)flagVec.elementAt(0);
            if (readFlag != null) {
                flag = readFlag;
            }
        }
		Vector tmpVal = columnConfig.getAttribute(CFG_CONVERTER);
		String converter = null;
		if(tmpVal != null)
			converter = (String)tmpVal.elementAt(0);
		
		tmpVal = columnConfig.getAttribute(CFG_ACTION);
		String action = null;
		if(tmpVal != null)
			action = (String)tmpVal.elementAt(0);
		
		tmpVal = columnConfig.getAttribute(CFG_CHECK_DICOM_TAG);
		boolean checkDicomTag = false;
		if(tmpVal != null) {
			Object tmp = tmpVal.elementAt(0);
			// The value may already be a Boolean or still be a string; both forms are accepted.
			if(tmp instanceof Boolean) {
				checkDicomTag = ((Boolean)tmp).booleanValue();
			}
			else {
				checkDicomTag = Boolean.parseBoolean((String) tmp);
			}
		}
		
		int maxSize = columnConfig.getIntValue(CFG_MAX_SIZE, 0);
        
		return new DicomColumnMetaData(columnName, tag, sqReferenceTag, flag, converter, action, checkDicomTag, caseInSensitive, vmSensitive, maxSize);
	}
}
