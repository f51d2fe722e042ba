package com.fenvonor.jiveX.tools.database.structure;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.tools.database.converter.dicom.DicomDbTypeConverter;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.lang.StringTool;

import java.util.Vector;

/**
 * {@link ConfigurationElement} factory to con- and destruct a configuration of a {@link ColumnMetaData} object.
 */

public class ColumnMetaDataFactory {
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

    private static final String COLUMNTYPE_COLUMN = "Column";
    private static final String COLUMNTYPE_DICOM_COLUMN = "DicomColumn";
    private static final String COLUMNTYPE_TRANSMITINFO_COLUMN = "TransmitInfoColumn";
    private static final String COLUMNTYPE_CATEGORY_COLUMN = "CategoryColumn";

    private ColumnMetaDataFactory() {
    }

    /**
     * Returns the Configuration for the specified {@link ColumnMetaData}
     * @param data {@link ColumnMetaData} (may DicomColumnMetaData) to construct the {@link ConfigurationElement} for
     * @return the constructed ConfigurationElement
     */
    public static ConfigurationElement getConfigForColumn(ColumnMetaData data) {
    	// Name and caseInSensitive are always written. The flag is written only when defined, and
    	// reading falls back to "", so an empty flag survives a round trip.
    	ConfigurationElement cfg = new ConfigurationElement();
        cfg.addAttribute(CFG_NAME, data.getColumnName());
        cfg.addAttribute(CFG_CASE_IN_SENSITIVE, Boolean.toString(data.isCaseInSensitive()));
        if (StringTool.isDefined(data.getColumnFlag())) {
            cfg.addAttribute(CFG_FLAG, data.getColumnFlag());
        }

        // DICOM columns get their own configuration, all others are described by type and size
        if (data instanceof DicomColumnMetaData) {
        	// DICOM columns are written with no type attribute, and their size is written as maxSize.
        	buildConfigForDicomColumnMetaData(data, cfg);
            if (data.getColumnSize() != 0) {
                cfg.addAttribute(CFG_MAX_SIZE, Integer.toString(data.getColumnSize()));
            }
        } else {
            cfg.addAttribute(CFG_TYPE, SqlTypeNames.typeNameOf(data.getColumnType()));

            // A size of 0 is omitted, and reading defaults it back to 0.
            if (data.getColumnSize() != 0) {
                cfg.addAttribute(CFG_SIZE, Integer.toString(data.getColumnSize()));
            }

            if (data instanceof TransmitInfoColumnMetaData) {
                // The element name set here decides which create method getColumnFromConfig uses
                // when reading the column back.
                cfg.setName(COLUMNTYPE_TRANSMITINFO_COLUMN);
                cfg.addAttribute(CFG_FIELD, ((TransmitInfoColumnMetaData)data).getTransmitInfoField());
            } else if (data instanceof CategoryColumnMetaData) {
                cfg.setName(COLUMNTYPE_CATEGORY_COLUMN);
                cfg.addAttribute(CFG_VALUE_SET_ID, ((CategoryColumnMetaData)data).getValueSetID());
                cfg.addAttribute(CFG_VALUE_SET_VERSION, ((CategoryColumnMetaData)data).getValueSetVersion());
            } else {
                cfg.setName(COLUMNTYPE_COLUMN);
            }
        }
        return cfg;
    }

	/**
	 * Adds the DICOM specific attributes to the configuration
	 * @param data the column, a {@link DicomColumnMetaData}
	 * @param cfg the configuration to fill
	 */
	private static void buildConfigForDicomColumnMetaData(ColumnMetaData data, ConfigurationElement cfg) {
		DicomColumnMetaData dicomData = (DicomColumnMetaData) data;
		cfg.setName(COLUMNTYPE_DICOM_COLUMN);
		// The tag text is split at its comma into group and element. Example: "0010,0020" is
		// written as "0010" and "0020".
		cfg.addAttribute(CFG_TAG, getTag(dicomData.getDicomTag().toString()));
		cfg.addAttribute(CFG_VM_SENSITIVE, Boolean.toString(dicomData.isVmSensitive()));
		if (dicomData.getSqReferenceTag() != null) { // only insert if the reference tag is set
			cfg.addAttribute(CFG_SEQUENCE_REFERENCE_TAG, getTag(dicomData.getSqReferenceTag().toString()));
		}

		final DicomDbTypeConverter converter = dicomData.getConverter();
		if (converter != null) {
		    // The converter is stored as its fully qualified class name and read back as a plain
		    // string.
		    cfg.addAttribute(CFG_CONVERTER, converter.getClass().getName());
		    cfg.addAttribute(CFG_CHECK_DICOM_TAG, Boolean.toString(converter.isCheckDicomTag()));
		}
	}

	/**
	 * Parses a string of the format: 0010,0020 into two long strings {0010,0020} -> {"0010","0020"}
	 * @param xmlFormatTag the tag as string separated by a comma
	 * @return a container containing the tag as string separated in their respective values for group & element
	 */
	private static Vector<String> getTag(String xmlFormatTag) {
        Vector<String> tagdef = new Vector<String>(2, 1);
        // Text without a comma throws ArrayIndexOutOfBoundsException on values[1]. Parts after the
        // second are dropped.
        String[] values = xmlFormatTag.split(",");
        tagdef.add(values[0]);
        tagdef.add(values[1]);

        return tagdef;
    }

    /**
     * This method constructs an {@link ColumnMetaData} object according  to the specified <code>cfg</code>
     *
     * @param cfg the {@link ConfigurationElement} to parse & construct the column meta data object of
     * @return the constructed ColumnMetaData object or a subtype of it
     * @throws ClassNotFoundException when the class specified for a DicomTag related {@link DicomDbTypeConverter} converter has not be found
     * @throws InstantiationException when the class specified for a DicomTag related {@link DicomDbTypeConverter} converter can not be instantiated
     * @throws IllegalAccessException when the class specified for a DicomTag related {@link DicomDbTypeConverter} converter can not be accessed
     * @throws ConfigurationException when required attributes have not been found
     */

    public static ColumnMetaData getColumnFromConfig(ConfigurationElement cfg) throws ClassNotFoundException,
            InstantiationException, IllegalAccessException, ConfigurationException {
        // Any element with a tag attribute is treated as DICOM, whatever its name. This test comes
        // first, so it outranks the TransmitInfo and Category names. Name matches are exact, and
        // unknown names become a plain column.
        if (cfg.getName().equals(COLUMNTYPE_DICOM_COLUMN) || cfg.checkForAttribute(CFG_TAG)) {
            return createDicomColumnMetaData(cfg);
        } else if (cfg.getName().equals(COLUMNTYPE_TRANSMITINFO_COLUMN)) {
            return createTransmitInfoColumnMetaData(cfg);
        } else if (cfg.getName().equals(COLUMNTYPE_CATEGORY_COLUMN)) {
            return createCategoryColumnMetaData(cfg);
        }

        return createColumnMetaData(cfg);
    }

    /**
     * Creates a CategoryColumnMetaData from the specified ConfigurationElement
     * @param cfg the container to read the values from
     * @return the created CategoryColumnMetaData
     * @throws ConfigurationException when required attributes have not been found
     */
    private static ColumnMetaData createCategoryColumnMetaData(ConfigurationElement cfg)
            throws ConfigurationException {
        String valueSetID = cfg.getStringValue(CFG_VALUE_SET_ID);
        String valueSetVersion = cfg.getStringValue(CFG_VALUE_SET_VERSION);

        // The base column is built from the same element, so the TIMESTAMP flag check and the
        // name, type, size, flag and case defaults apply here too.
        return new CategoryColumnMetaData(createColumnMetaData(cfg), valueSetID, valueSetVersion);
    }

    /**
     * Creates a TransmitInfoColumn from the ConfigurationElement
     * @param cfg {@link ConfigurationElement} the column should be constructed by
     * @return the created TransmitInfoColumnMetaData
     * @throws ConfigurationException when required attributes have not been found
     */
    private static ColumnMetaData createTransmitInfoColumnMetaData(ConfigurationElement cfg)
            throws ConfigurationException {
        String infoField = cfg.getStringValue(CFG_FIELD);

        return new TransmitInfoColumnMetaData(createColumnMetaData(cfg), infoField);
    }

    /**
     * create and configures a simple meta data object for a column
     * @param col {@link ConfigurationElement} the column should be constructed by
     * @return {@link ColumnMetaData} The constructed ColumnMetaData object
     * @throws ConfigurationException when required attributes have not been found
     */
    private static ColumnMetaData createColumnMetaData(ConfigurationElement col) throws ConfigurationException {
    	// Validation runs before any value is read, so a TIMESTAMP column without a flag fails
    	// before construction.
    	checkFlagInTimeStampColums(col);
        String name = col.getStringValue(CFG_NAME);
        String flag = col.getStringValue(CFG_FLAG, "");
        boolean caseInSensitive = col.getBooleanValue(CFG_CASE_IN_SENSITIVE, false);        
        int type = SqlTypeNames.typeCodeOf(col.getStringValue(CFG_TYPE, "NOT DEFINED"));

        int size = col.getIntValue(CFG_SIZE, 0);

        return new ColumnMetaData(name, type, size, flag, caseInSensitive);
    }

    private static ColumnMetaData createDicomColumnMetaData(ConfigurationElement col) throws ConfigurationException,
            ClassNotFoundException, InstantiationException, IllegalAccessException {
    	
    	// The tag parts are read back joined with ",", which is the inverse of the split done by
    	// getTag when writing.
    	DicomTag dicomTag = new DicomTag(col.getAttributeAsString(CFG_TAG, ","));
    	DicomTag sequenceRefereneTag = null;
    	
    	if (col.checkForAttribute(CFG_SEQUENCE_REFERENCE_TAG)){
    		sequenceRefereneTag = new DicomTag(col.getAttributeAsString(CFG_SEQUENCE_REFERENCE_TAG, ","));
    	}
    	
    	// A DICOM element fails this check only if it carries a type attribute, because
    	// getConfigForColumn writes none for it.
    	checkFlagInTimeStampColums(col);
        String name = col.getStringValue(CFG_NAME);    	
        String flag = col.getStringValue(CFG_FLAG, "");
        String converter = col.getStringValue(CFG_CONVERTER, null);
        String action = col.getStringValue(CFG_ACTION, null);
        boolean checkDicomContent = col.getBooleanValue(CFG_CHECK_DICOM_TAG, false);
        boolean caseInSensitive = col.getBooleanValue(CFG_CASE_IN_SENSITIVE, false);
        boolean vmSensitive = col.getBooleanValue(CFG_VM_SENSITIVE, false);
        // DICOM columns use maxSize, and the size attribute is ignored.
        int maxSize = col.getIntValue(CFG_MAX_SIZE, 0);
    	
        return new DicomColumnMetaData(name, dicomTag, sequenceRefereneTag, flag, converter, action, checkDicomContent, caseInSensitive, vmSensitive, maxSize);
    }
    
    /**
     * Checks for the ConfigurationElement, if the type is TIMESTAMP and if it has the CFG_FLAG set.
     * @param col {@link ConfigurationElement} this element represents a table column of the configuration, a table creation SQL statement should be generated from
     * @throws ConfigurationException when required attributes have not been found or a TIMESTAMP column has no flag
     */
    private static void checkFlagInTimeStampColums(ConfigurationElement col) throws ConfigurationException {
    	final String flag = col.getStringValue(CFG_FLAG, "");        
        final int type = SqlTypeNames.typeCodeOf(col.getStringValue(CFG_TYPE, "NOT DEFINED"));

        // A missing flag and an empty flag are both rejected. The parent is used only to name the
        // table in the message.
        if (java.sql.Types.TIMESTAMP == type && !StringTool.isDefined(flag)){
        	final String name = col.getStringValue(CFG_NAME);   
        	ConfigurationElement parent = (ConfigurationElement)col.getParent();
        	throw new ConfigurationException("The column '" + name + "' for the table configuration '" + (parent != null ? parent.getStringValue(CFG_NAME) :  "<Unknown>") + "' has a invalid configuration for the type TIMESTAMP. " +
        			"The parameter flag must be set!\n" +
        			"See for more information the MySQL documentation of the chapter \"Automatic Initialization and Updating for TIMESTAMP\"");
        }
    }


}
