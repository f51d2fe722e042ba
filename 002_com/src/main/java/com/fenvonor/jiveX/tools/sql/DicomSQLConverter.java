/*
 * Converts between SQL condition fields and DICOM element lists in both directions.
 * convertSQLValues sends each field to a single, range or list handler; each handler looks up the
 * column metadata by field name, builds a DicomElement with that column's converter, and stores it
 * in one shared DicomModule, either at top level or inside the column's referenced sequence. In
 * the other direction, createSQLFieldValues walks the column metadata and calls getSQLValueField
 * for each column. That method reads the tag and turns it into a range, text or list field, with
 * fromQRHandling adjusting operators and wildcards for query/retrieve input. Unknown fields and
 * failed conversions are logged and skipped rather than thrown.
 */
package com.fenvonor.jiveX.tools.sql;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.InvalidValueIndexException;
import com.fenvonor.dicomTk.data.DateTimeBasedValueRep;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.SequenceItem;
import com.fenvonor.dicomTk.data.StringBasedValueRep;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.data.ValueRepType;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.jiveX.general.data.sql.SQLISODateValue;
import com.fenvonor.jiveX.general.data.sql.SQLListValue;
import com.fenvonor.jiveX.general.data.sql.SQLRangeValue;
import com.fenvonor.jiveX.general.data.sql.SQLSingleValueField;
import com.fenvonor.jiveX.general.data.sql.SQLTextValue;
import com.fenvonor.jiveX.general.data.sql.SQLTimeValue;
import com.fenvonor.jiveX.general.data.sql.SQLValueField;
import com.fenvonor.jiveX.tools.database.converter.dicom.DateDicomDbTypeConverter;
import com.fenvonor.jiveX.tools.database.structure.DicomColumnMetaData;
import com.fenvonor.jiveX.tools.database.structure.TableMetaData;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.DateUtils;

import java.util.List;
import java.util.Vector;

/**
 * Converts <code>Vector</code> or <code>List</code> of SQLValueFields into a {@link DicomElementList} or vice versa.
 * Used for retrieving or storing image record data directly into a database.</br>
 */
public class DicomSQLConverter {

	private static final String COULD_NOT_CONVERT_QUERY_VALUE_FOR_UNKNOWN_FIELD = "Could not convert query value for unknown field '";

	/**
	 * Prevent Instantiation
	 */
	private DicomSQLConverter() {
		super();
	}
	
	/**
	 * Shared by all the static methods to warn about unknown fields and tags that fail to convert.
	 */
	private static final Logger logger = LoggerFactory.getInstance(DicomSQLConverter.class.getSimpleName());

	
	/**
	 * Converts a vector of SQLValueFields into a {@link DicomElementList}
	 * 
	 * @param query the vector of SQLValueFields
	 * @param table the DICOM TableMetaData
	 * @return the generated DicomElementList

	 * @throws InvalidDataException
	 * @throws InvalidValueIndexException 
	 */
	public static DicomElementList convertSQLValues(Vector<SQLValueField> query, TableMetaData table) throws InvalidDataException, InvalidValueIndexException {

		// Every handler writes into this one module, and its element list is the result.
		DicomModule data = new DicomModule();
		// The type checks are separate ifs, so a field matching several types goes to each
		// matching handler, and a field matching none is ignored.
		for (SQLValueField field : query) {
			if (field instanceof SQLSingleValueField) {
				handleSingleValueField(field, table, data);
			}
			
			if (field instanceof SQLRangeValue)handleRangeValueField(field, table, data);
			
			if(field instanceof SQLListValue)handleListValueField(field, table, data);
			
		}
		return data.getDicomElementList();
	}

	/**
	 * Builds one multi-valued element: the first entry chooses the column and element type, then
	 * every entry's raw value replaces the element's values. Only string-based elements are
	 * supported; any other element type is dropped without a warning.
	 */
	protected static void handleListValueField(SQLValueField field, TableMetaData table, DicomModule data) throws InvalidDataException {
		SQLListValue list=(SQLListValue) field;
		// A null or empty list adds nothing to the module.
		if(list.getValues()==null||list.getValues().isEmpty())return;
		// Only the first entry's type is checked, and its field name is used for the whole list.
		if(!(list.getValue(0) instanceof SQLSingleValueField))return;
		
		SQLSingleValueField firstValue=(SQLSingleValueField) list.getValue(0);
		String fieldName = firstValue.getDataFieldName();
		DicomColumnMetaData meta = table.getDicomColumnMetaData(fieldName);
		if (meta != null) {

			// The element is built from the first value only to obtain the right element type for
			// the column; its values are overwritten below.
			DicomElement element = meta.getConverter().getDicomElement(
					firstValue.getValue());
			
			if(!(element instanceof StringBasedValueRep))return;
			
			// For example, entries "A", "B" and "C" give a three-element values array in list
			// order.
			String[] dataValues=new String[list.getValues().size()];
			for (int i = 0; i < list.getValues().size(); i++) {
				
				dataValues[i]=((SQLSingleValueField) list.getValue(i)).getValue();
				
			}
			((StringBasedValueRep) element).setValues(dataValues);
			
			

			// Columns tied to a sequence have their element placed in that sequence instead of the
			// top-level data set.
			if (meta.hasSQReference()) {
				data.setSequenceElement(meta.getSqReferenceTag(), element);
			} else {

				data.insertDicomElement(element);
			}
		} else {
			logger.warn("Could not convert query value for unknown field '"
					+ fieldName + "'");
		}

		
		
	}

	/**
	 * 
	 * @param field
	 * @param table
	 * @param data

	 * @throws InvalidDataException
	 * @throws InvalidValueIndexException 
	 */
	protected static void handleRangeValueField(SQLValueField field, TableMetaData table, DicomModule data) throws InvalidDataException, InvalidValueIndexException {
		// The field name comes from whichever bound is present, with the first bound preferred; if
		// both bounds are null, nothing is added.
		SQLSingleValueField first =((SQLRangeValue) field).getFirstValue();
		SQLSingleValueField second = ((SQLRangeValue) field).getSecondValue();
		String fieldName=null;
		if(first!=null){
			fieldName = first.getDataFieldName();
		}else if(second!=null){
			fieldName = second.getDataFieldName();
		}
		if(fieldName!=null){
			DicomColumnMetaData meta = table.getDicomColumnMetaData(fieldName);
			if (meta != null) {
				String firstValue=null;
				
				// Time values use their DICOM form; all other values are passed through as they
				// are.
				if(first instanceof SQLTimeValue){
					firstValue=((SQLTimeValue) first).getDICOMValue();
				}else if(first!=null){
					firstValue=first.getValue();
				}
				
				String secondValue=null;
				
				if(second instanceof SQLTimeValue){
					secondValue=((SQLTimeValue) second).getDICOMValue();
				}else if(second!=null){
					secondValue=second.getValue();
				}
				
				DicomElement firstElement=null,secondElement=null;

				// Equal bounds collapse to a single value: with both bounds "X", only the first
				// element is built and used as an exact match.
				if(secondValue!=null && secondValue.equals(firstValue)){
					secondValue = null;
				}
				
				if(firstValue!=null){
					firstElement = meta.getConverter().getDicomElement(
							firstValue);
				}
				if(secondValue!=null){
				secondElement = meta.getConverter().getDicomElement(
						secondValue);
				}
				
				DicomElement element=null;
				// With exactly one bound, that bound's element is used. With both bounds on a
				// date/time element, the first element becomes a range holding both. With both
				// bounds on any other type, the element stays null and nothing is stored.
				if(firstElement!=null&&secondElement==null){
					element = firstElement;
				}else if(firstElement==null&&secondElement!=null){
					element = secondElement;
				}else if(firstElement instanceof DateTimeBasedValueRep){
					((DateTimeBasedValueRep) firstElement).setRangeMatching((DateTimeBasedValueRep) firstElement, (DateTimeBasedValueRep) secondElement);
					element = firstElement;
				}
				// TODO add support for various date or time range matching...
				if(element!=null){
					if(meta.hasSQReference()){
						data.setSequenceElement(meta.getSqReferenceTag(), element);
					}else{
					
						data.insertDicomElement(element);
					}
				}
			} else {
				logger.warn("Could not convert query value for unknown field '"
						+ fieldName + "'");
			}

		}
		
	}

	/**
	 * 
	 * @param field
	 * @param table
	 * @param data

	 * @throws InvalidDataException
	 */
	protected static void handleSingleValueField(SQLValueField field, TableMetaData table, DicomModule data) throws InvalidDataException {
		// The cast relies on convertSQLValues calling this only for SQLSingleValueField instances.
		String fieldName = ((SQLSingleValueField) field).getDataFieldName();
		DicomColumnMetaData meta = table.getDicomColumnMetaData(fieldName);
		if (meta != null) {

			// The initial empty string is overwritten on every branch below.
			String value = "";
			
			if (field instanceof SQLTimeValue) {
				value = ((SQLTimeValue) field).getDICOMValue();
			} else if (meta.getConverter() instanceof DateDicomDbTypeConverter) {
				value = ((SQLSingleValueField) field).getValue();
				String pattern=((DateDicomDbTypeConverter) meta.getConverter()).getPattern();
				String originFormat = DateUtils.guessDateFormat(value);
				
				if(StringTool.isDefined(originFormat)&&StringTool.isDefined(pattern)){
					value = DateUtils.reformatDate(value, originFormat, pattern);
				}

			} else {
				value = ((SQLSingleValueField) field).getValue();
			}

			// A lone "*" becomes an empty value, which in DICOM query matching means match
			// anything.
			if (value != null && value.equals("*")) {
				value = "";
			}

			DicomElement element = meta.getConverter().getDicomElement(
					value);

			if (meta.hasSQReference()) {
				data.setSequenceElement(meta.getSqReferenceTag(), element);
			} else {

				data.insertDicomElement(element);
			}
		} else {
			logger.warn("Could not convert query value for unknown field '" + fieldName + "'");
		}
	}

	/**
	 * Creates an SQLSingleValueField from the given DICOM Dataset and metaData
	 * 
	 * @param dicomObject the DICOM DataSet
	 * @param metaData the meta data for table and column
	 * @return the SQlSingleValueField
	 * 
	 * @param fromQR if the value is from a query/retrieve request
	 * @throws InvalidDataException
	 */
	protected static SQLValueField getSQLValueField(DicomObject dicomObject,
			DicomColumnMetaData metaData, boolean fromQR) throws InvalidDataException {

		// Null input yields null, and createSQLFieldValues then adds no field for that column.
		if (dicomObject == null || metaData == null) {
			return null;
		}

		DicomElement dicomElement = null;
		// For a sequence-referenced column, only the first item of the sequence is read. If the
		// sequence is absent, the tag is looked up at top level instead. If the sequence exists
		// but has no items, the element stays null and the method returns null.
		if (metaData.hasSQReference()
				&& dicomObject.existsSequence(metaData
						.getSqReferenceTag())) {
			ValueRepSQ sq = dicomObject.getSequence(metaData
					.getSqReferenceTag());
			if (sq.getNumberOfItems() > 0) {
				SequenceItem item = sq.getSequenceItemAt(0);
				dicomElement = item.getDicomElementList().getDicomElement(
						metaData.getDicomTag());
			}
		} else {
			dicomElement = dicomObject.getDicomElement(metaData
					.getDicomTag());
		}

		// An absent element, or one with no values, produces no condition.
		if (dicomElement != null&&dicomElement.getValueMultiplication()!=0) {
			
			
			//consider retrieving wild-cards
			if(dicomElement instanceof StringBasedValueRep){
				// Only the first value is checked: "* " becomes "*" after trailing space is
				// stripped, and the method returns null, so a wildcard-only value adds no
				// condition.
				String tmp = ((StringBasedValueRep) dicomElement).getValues()[0];
				String s = StringTool.stripTrailing(tmp);
				
				
				if(s!=null&&s.equals("*")){
					return null;
				}
				
			}
				
				
			
			
			

			SQLValueField returnValue = null;

			// A date/time range becomes a range field with ">=" on the start and "<=" on the end;
			// a missing side leaves that bound null.
			if ((dicomElement instanceof DateTimeBasedValueRep)
					&& ((DateTimeBasedValueRep) dicomElement).isRange()) {
				DateTimeBasedValueRep dateTimeElement = (DateTimeBasedValueRep) dicomElement;

				SQLISODateValue firstValue = null;
				SQLISODateValue secondValue = null;

				if(dateTimeElement.hasRangeStart()){
					
					DateTimeBasedValueRep startRangeDicomElement = dateTimeElement.getStartRangeDicomElement();
					Object col_val = metaData
					.getConverter().getDbValue(startRangeDicomElement);
				firstValue = new SQLISODateValue(
						metaData.getColumnName(), ">=", col_val
								.toString());
				}
				if(dateTimeElement.hasRangeEnd()){

				// end date
				String col_val = (String) metaData
						.getConverter().getDbValue(dateTimeElement.getEndRangeDicomElement());

				secondValue = new SQLISODateValue(metaData
						.getColumnName(), "<=", col_val);
				}
				returnValue = new SQLRangeValue(firstValue,secondValue);
			} else if (ValueRepType.UT.equals(ValueRepType.fromValue(dicomElement.getValueRepresentation()))){
				String col_val = dicomElement.getValueAsString(0);
				returnValue = new SQLTextValue(metaData
						.getColumnName(),col_val);
				
				fromQRHandling(fromQR, dicomElement,
						(SQLTextValue) returnValue);

				
				
			} else if (dicomElement.getValueMultiplication() > 1) {
				// A multi-valued element becomes a list with one untrimmed text field per value.
				// UID values switch to "=" with no automatic wildcard, so they match exactly.
				SQLListValue list = new SQLListValue();
				for (int i = 0; i < dicomElement
						.getValueMultiplication(); i++) {
					String col_val = metaData
							.getSQLColumnValue(dicomElement, i);
					SQLTextValue field = new SQLTextValue(metaData
							.getColumnName(), col_val);
					field.setTrimValue(false);
					
					if(dicomElement instanceof ValueRepUI ){
						field.setOperator("=");
						field.setAutoWildcard(false);
					}
					
					fromQRHandling(fromQR, dicomElement, field);
					
					list.addValue(field);
				}

				returnValue = list;
			} else {
				// Single values follow the same rules as list entries: untrimmed, and exact "="
				// matching for UIDs.
				String col_val = metaData.getSQLColumnValue(
						dicomElement, 0);

				SQLTextValue field = new SQLTextValue(metaData
						.getColumnName(), col_val);
				
				//use equals operator instead of like for uid matching
				field.setTrimValue(false);
				if(dicomElement instanceof ValueRepUI ){
					field.setOperator("=");
					field.setAutoWildcard(false);
				}
				fromQRHandling(fromQR, dicomElement, field);
				
				returnValue = field;
				
			}

			return returnValue;

		} else {
			return null;
		}

	}

	/**
	 * Applies only to query/retrieve input: non-UID fields switch to "like", and every field has
	 * automatic wildcarding turned off. When fromQR is false, the field is left unchanged.
	 */
	protected static void fromQRHandling(boolean fromQR,
			DicomElement dicomElement, SQLTextValue field) {
		if(fromQR){
			if(!(dicomElement instanceof ValueRepUI))field.setOperator("like");
			field.setAutoWildcard(false);
		}
	}

	/**
	 * Creates an SQLSingleValueField from the given DICOM Dataset and metaData
	 * with fromQR==false
	 * 
	 * @param dicomObject the DICOM DataSet
	 * @param metaData the meta data for table and column
	 * @return the SQlSingleValueField

	 * @throws InvalidDataException
	 */
	protected static SQLValueField getSQLValueField(DicomObject dicomObject,
			DicomColumnMetaData metaData) throws InvalidDataException {
		// Delegates with fromQR set to false, so default operators and wildcards are kept.
		return getSQLValueField(dicomObject, metaData, false);
	}

	
	/**
	 * Creates a List of SQLValueFields from the given DICOM Dataset, taking all
	 * defined {@link DicomColumnMetaData}s
	 * 
	 * @param dicomColumnMetaDataList the column-table descriptions
	 * @param dcm the DICOM DataSet
	 * @return the List with the SQLValueField representing the given DataSet
	 */
	public static List<SQLValueField> createSQLFieldValues(
			List<DicomColumnMetaData> dicomColumnMetaDataList, DicomObject dcm) {
		// Delegates with fromQR set to false.
		return createSQLFieldValues(dicomColumnMetaDataList, dcm, false);
	}
	
	
	/**
	 * Creates a List of SQLValueFields from the given DICOM Dataset, taking all
	 * defined {@link DicomColumnMetaData}s
	 * 
	 * @param dicomColumnMetaDataList the column-table descriptions
	 * @param dcm the DICOM DataSet
	 * @param fromQR - if the data originates from query/retrieve
	 * @return the List with the SQLValueField representing the given DataSet
	 */
	public static List<SQLValueField> createSQLFieldValues(
			List<DicomColumnMetaData> dicomColumnMetaDataList, DicomObject dcm, boolean fromQR) {

		// Null or empty metadata gives an empty, new Vector rather than null.
		if (dicomColumnMetaDataList == null || dicomColumnMetaDataList.isEmpty())
			return new Vector<SQLValueField>();

		Vector<SQLValueField> fieldList = new Vector<SQLValueField>();

		for (int i = 0; i < dicomColumnMetaDataList.size(); i++) {

			DicomColumnMetaData meta = dicomColumnMetaDataList.get(i);

			try {
				// A conversion failure for one column is logged, and the loop continues with the
				// others. Fields whose SQL fragment is empty are dropped.
				SQLValueField condition = getSQLValueField(dcm, meta, fromQR);
				if (condition != null&&!"".equals(condition.getSQLFragment())) {
					fieldList.add(condition);
				}
			} catch (InvalidDataException e) {
				logger.warn("Could not create SQLValueField for DICOM Tag '"
						+ meta.getDicomTag() + "':" + e.getMessage());
			}

		}

		return fieldList;
	}

}
