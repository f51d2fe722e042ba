package com.fenvonor.database.structure;

import com.fenvonor.database.converter.dicom.DefaultDicomDbTypeConverter;
import com.fenvonor.database.converter.dicom.DicomDbTypeConverter;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.dict.DicomDictionary;
import com.fenvonor.dicomTk.dict.ElementInformation;

/**
 * A column that holds the value of a DICOM element. Type and size of the column come from the
 * converter between the DICOM element and the database value.
 */
public class DicomColumnMetaData extends ColumnMetaData {

	/** Package of the converters named after a value representation */
	private static final String CONVERTER_PREFIX = "com.fenvonor.database.converter.dicom.DicomDbTypeConverter_";

	/** the DICOM tag of the column */
	private final DicomTag tag;

	/** the tag of the enclosing sequence, or null */
	private final DicomTag sqReferenceTag;

	/** whether multiple values are looked at one by one */
	private final boolean vmSensitive;

	/** the converter between element and database value */
	private DicomDbTypeConverter converter;

	/** the action run for this column, or null */
	private Object dicomActionInterface;

	/**
	 * @param columnName the name of the column
	 * @param tag the DICOM tag of the column
	 * @param sqReferenceTag the tag of the enclosing sequence, or null
	 * @param columnFlag the flag of the column
	 * @param converterName class name of the converter; null selects the converter of the value
	 *            representation of <i>tag</i>
	 * @param actionName class name of the action, or null
	 * @param checkDicomTag passed on to a {@link DefaultDicomDbTypeConverter}
	 * @param caseInSensitive whether the column is case insensitive
	 * @param vmSensitive whether multiple values are looked at one by one
	 * @param maxSize largest column size; 0 keeps the converter's size
	 */
	public DicomColumnMetaData(String columnName, DicomTag tag, DicomTag sqReferenceTag, String columnFlag,
	        String converterName, String actionName, boolean checkDicomTag, boolean caseInSensitive,
	        boolean vmSensitive, int maxSize)
	        throws ClassNotFoundException, InstantiationException, ClassCastException, IllegalAccessException {
		super(columnName, columnFlag, caseInSensitive);
		this.tag = tag;
		this.sqReferenceTag = sqReferenceTag;
		this.vmSensitive = vmSensitive;

		if (converterName == null) {
			ElementInformation info = DicomDictionary.instance().searchElement(tag);
			if (info == null) {
				throw new IllegalArgumentException("Invalid Dicom Tag: " + tag + " Value is not in the DICOM data dictionary");
			}
			String vr = info.getVR();
			// An element of either VR is stored as signed short.
			if (vr.equals("US|SS")) {
				vr = "SS";
			}
			converterName = CONVERTER_PREFIX + vr;
		}
		DicomDbTypeConverter newConverter = (DicomDbTypeConverter) newInstance(converterName);
		newConverter.setDicomTag(tag);
		if (newConverter instanceof DefaultDicomDbTypeConverter) {
			((DefaultDicomDbTypeConverter) newConverter).setCheckDicomTag(checkDicomTag);
		}
		if (actionName != null) {
			dicomActionInterface = newInstance(actionName);
		}
		columnType = newConverter.getDicomColumnMetaDataType();
		converter = newConverter;
		columnSize = newConverter.getDicomColumnMetaDataSize();
		if (maxSize > 0 && maxSize < columnSize) {
			columnSize = maxSize;
		}
	}

	private static Object newInstance(String className)
	        throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		try {
			return Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			if (e instanceof ClassNotFoundException) {
				throw (ClassNotFoundException) e;
			}
			if (e instanceof IllegalAccessException) {
				throw (IllegalAccessException) e;
			}
			InstantiationException ie = new InstantiationException("cannot create " + className + ": " + e);
			ie.initCause(e);
			throw ie;
		}
	}

	public DicomTag getDicomTag() {
		return tag;
	}

	public DicomTag getSqReferenceTag() {
		return sqReferenceTag;
	}

	public boolean isVmSensitive() {
		return vmSensitive;
	}

	public DicomDbTypeConverter getConverter() {
		return converter;
	}

	public Object getDicomActionInterface() {
		return dicomActionInterface;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(256);
		sb.append("columnname='").append(columnName).append("' tag='").append(tag).append("'");
		if (sqReferenceTag != null) {
			sb.append(" sqReferenceTag='").append(sqReferenceTag).append("'");
		}
		if (columnFlag != null) {
			sb.append(" flag='").append(columnFlag).append("'");
		}
		if (converter != null) {
			sb.append(" converter='").append(converter).append("'");
		}
		sb.append(" caseInSensitive='").append(caseInSensitive).append("'");
		return sb.toString();
	}
}
