package com.fenvonor.jiveX.tools.database.structure;


import com.fenvonor.database.structure.ColumnTypes;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.PersonName;
import com.fenvonor.dicomTk.data.DateTimeBasedValueRep;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.StringBasedValueRep;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.data.ValueRepType;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.dict.DicomDictionary;
import com.fenvonor.dicomTk.dict.ElementInformation;
import com.fenvonor.jiveX.tools.database.converter.dicom.DefaultDicomDbTypeConverter;
import com.fenvonor.jiveX.tools.database.converter.dicom.DicomDbTypeConverter;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Objects;
import java.util.Vector;

/**
 * Diese Klasse erweiter die Columnmetadata um die Benötigten DICOM Daten
 * 
 */
public class DicomColumnMetaData extends ColumnMetaData
{
    private static final String OLD_PACKAGE_NAME = "com.fenvonor.database.";
    private static final String NEW_PACKAGE_NAME = "com.fenvonor.jiveX.tools.database.";
    
	private static Logger logger=LoggerFactory.getInstance("jx.jcs.db.dicomcolumnmetadata");

	private DicomTag tag;
	private DicomDbTypeConverter converter;
	private DicomTag sqReferenceTag;
	private boolean vmSensitive;
	private String vr;
	
	/**
	 * DicomColumnMetaData Constructor für einzeldefinierte Felder
	 * 
	 * @param columnName
	 *            der Name der Spalte in der Datenbank
	 * @param tag
	 *            der zugehörige DICOM Tag
	 * @param sqReferenceTag
	 *            Der Referenz Tag für ein SQ Element dem dieses Feld
	 *            zugeordnet ist
	 * @param columnFlag
	 *            das Flag der Spalte siehe {@link #setColumnFlag(String)}
	 * @param converterName
	 *            der Converter Klassenname als QualifiedName
	 * @param actionName
	 *            wird nicht verwendet
	 * @param checkDicomTag
	 *            Markiert das das SQPreparedStatement geprüft werden muss, ob
	 *            das Element ein Wert enthält, damit es in die Datenbank
	 *            eingetragen wird
	 * @throws ClassNotFoundException
	 *             kann den Converter nicht finden
	 * @throws InstantiationException
	 *             kann den Converter nicht instanziieren
	 * @throws ClassCastException
	 *             cast exception da der Converter kein Subtype von
	 *             DicomDbTypeConverter ist
	 * @throws IllegalAccessException
	 */
	public DicomColumnMetaData(String columnName, DicomTag tag,
		DicomTag sqReferenceTag, String columnFlag, String converterName,
		String actionName, boolean checkDicomTag)
		throws ClassNotFoundException, InstantiationException,
		ClassCastException, IllegalAccessException
	{
	    this(columnName, tag, sqReferenceTag, columnFlag, converterName, actionName, checkDicomTag, false, false, 0);
	}


	/**
	 * DicomColumnMetaData Constructor für einzeldefinierte Felder
	 * 
	 * @param columnName
	 *            der Name der Spalte in der Datenbank
	 * @param tag
	 *            der zugehörige DICOM Tag
	 * @param sqReferenceTag
	 *            Der Referenz Tag für ein SQ Element dem dieses Feld
	 *            zugeordnet ist
	 * @param columnFlag
	 *            das Flag der Spalte siehe {@link #setColumnFlag(String)}
	 * @param converterName
	 *            der Converter Klassenname als QualifiedName
	 * @param actionName
	 *            wird nicht verwendet
	 * @param checkDicomTag
	 *            Markiert das das SQPreparedStatement geprüft werden muss, ob
	 *            das Element ein Wert enthält, damit es in die Datenbank
	 *            eingetragen wird
	 * @param caseInSensitive
	 *            Markiert ob bei der Suche kein zwischen gross und kleinschreibung unterschieden werden soll
	 * @param vmSensitive
	 *            Markiert ob das Query ein Teil des gesuchten wertes als Suche enthalten soll
	 * @param maxSize
	 *            Maximale Columnsize, kleiner als die Columnsize des Converters
	 * @throws ClassNotFoundException
	 *             kann den Converter nicht finden
	 * @throws InstantiationException
	 *             kann den Converter nicht instanziieren
	 * @throws ClassCastException
	 *             cast exception da der Converter kein Subtype von
	 *             DicomDbTypeConverter ist
	 * @throws IllegalAccessException
	 */
	public DicomColumnMetaData(String columnName, DicomTag tag,
			DicomTag sqReferenceTag, String columnFlag, String converterName,
			String actionName, boolean checkDicomTag, boolean caseInSensitive, boolean vmSensitive, int maxSize)
	throws ClassNotFoundException, InstantiationException,
			ClassCastException, IllegalAccessException
	{
		super(columnName, columnFlag, caseInSensitive);
		this.tag = tag;
		this.sqReferenceTag = sqReferenceTag;
		this.vmSensitive = vmSensitive;
		DicomDbTypeConverter newConverter;
		if (converterName == null)
		{
			DicomDictionary dict = DicomDictionary.instance();
			ElementInformation ei = dict.searchElement(tag);
			if (null == ei)
			{
				// Tags unknown to the dictionary are rejected with an unchecked
				// IllegalArgumentException, not one of the declared exceptions.
				throw new IllegalArgumentException("Invalid Dicom Tag: " + tag
					+ " Value is not in the DICOM data dictionary");
			}
			vr = ei.getVR();
			// The dictionary can report the combined VR "US|SS", which cannot form a class name,
			// so the SS converter is used for it.
			if (vr.equals("US|SS"))
			{
				vr = "SS";
			}
			// The converter class name is built from the VR. For VR "DA" it loads
			// com.fenvonor.jiveX.tools.database.converter.dicom.DicomDbTypeConverter_DA. A VR
			// without such a class ends in ClassNotFoundException.
			Class<?> clazz = 
				Class
				.forName("com.fenvonor.jiveX.tools.database.converter.dicom.DicomDbTypeConverter_"
					+ vr);
			newConverter = (DicomDbTypeConverter) clazz
				.newInstance();
			newConverter.setDicomTag(tag);
			// checkDicomTag only reaches converters derived from DefaultDicomDbTypeConverter, and
			// only on this path. An explicitly named converter never receives it.
			if (newConverter instanceof DefaultDicomDbTypeConverter)
			{
				((DefaultDicomDbTypeConverter) newConverter)
					.setCheckDicomTag(checkDicomTag);
			}
		} else
		{
		    // Converter names configured with the old package prefix are rewritten to the new
		    // prefix before the class is loaded.
		    if (converterName.startsWith(OLD_PACKAGE_NAME))
		    {
		        converterName = converterName.replaceFirst(OLD_PACKAGE_NAME, NEW_PACKAGE_NAME);
		    }
			Class<?> clazz = Class.forName(converterName);
			newConverter = (DicomDbTypeConverter) clazz.newInstance();
			newConverter.setDicomTag(tag);
		}
		// columnType is taken from the converter only here. A later setConverter call changes
		// columnSize but not columnType.
		columnType = newConverter.getDicomColumnMetaDataType();
		setConverter(newConverter, maxSize);
	}


	/**
	 * setzt den übergebenen Convretr in die Columnmetadata Felder und ließt die
	 * Columnsize aus dem Converter aus
	 * 
	 * @param converter
	 *            der Neue Converter
	 * @param maxSize
	 *            Die Maximale Columnsize wenn grösser null wird, sie als
	 *            Columnsize eingesetzt soferne die Columnsize grösser als
	 *            diese ist 
	 *            sonst wird die Columnsize ausgelesen die im Converter gesetzt ist
	 */
	public void setConverter(DicomDbTypeConverter converter, int maxSize)
	{
		this.converter = converter;
		columnSize = converter.getDicomColumnMetaDataSize();
		// maxSize can only shrink the converter's size. A converter size of 64 with maxSize 20
		// gives 20, and with maxSize 100 or 0 it stays 64.
		if (maxSize > 0 && maxSize < columnSize)
		{
			columnSize = maxSize;
		}
	}

	/**
	 * Liefert den zugehoerigen DICOM Tag overridable
	 * 
	 * @return liefert den Dicomag
	 */
	public DicomTag getDicomTag()
	{
		return tag;
	}

	/**
	 * liefert den sql converter für DICOM Elemente
	 * 
	 * @return der Converter
	 */
	public DicomDbTypeConverter getConverter()
	{
		return converter;
	}

	/**
	 * Liefert den JDBC Spaltenbeschreibung overriden für den converter
	 * 
	 * @return die columendef
	 */
	@Override
	public String toJDBCString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(columnName + " ");
		sb.append(ColumnTypes.getName(converter
			.getDicomColumnMetaDataType()));
		// Each definition ends with a comma so it can be joined into a column list, e.g. "NAME
		// <type>(64),". The size is left out when columnSize is 0 or less.
		if (columnSize > 0)
		{
			sb.append("(" + columnSize + "),");
		} else
		{
			sb.append(",");
		}
		return sb.toString();
	}

	/**
	 * Erstellt eien String Repräsentation für die DicomcolumnmetaData
	 */
	@Override
	public String toString()
	{
		final StringBuilder sb = new StringBuilder ( 256 );
		sb.append("columnname='" + columnName + "' " + "tag='" + tag + "'");
		if (sqReferenceTag != null)
		{
			sb.append(" sqReferenceTag='" + sqReferenceTag + "'");
		}
		if (columnFlag != null)
		{
			sb.append(" flag='" + columnFlag + "'");
		}
		if (converter != null)
		{
			sb.append(" converter='" + converter + "'");
		}
		sb.append(" caseInSensitive='" + caseInSensitive + "'");
		return sb.toString();
	}


	/**
	 * Füllt  PlacolderIds des PreparedStatement mit dem übergebenen Wert
	 * 
	 * @param stmt das PrepraredSatement in welchem ein Id aufgefüllt werden muss
	 * @param index Index des Platzhalters
	 * @param col_val der Wert, welche an die Stelle des Platzhalters eingetragen werden soll
	 * @param loggerParam der Logger mit dem er die Debug Ausgaben durchführt
	 * @throws SQLException kann die Descriptoren nicht ausfüllen
	 */
	public void fillPreparedStatement(PreparedStatement stmt, int index, Object col_val, Logger loggerParam)
		throws SQLException
	{
		// The value is truncated before logging, so the log shows the value that is actually
		// bound.
		col_val = correctValue(col_val);
		if (loggerParam.debugIsEnabled())
		{
			loggerParam.debug("columnName = " + columnName + ", value = "
				+ col_val);
		}
		if (col_val != null)
		{
			try
			{
				// Strings for BLOB columns are bound with setString rather than setObject with the
				// BLOB type.
				if (col_val instanceof String && columnType == Types.BLOB)
				{
					//get the string value
					stmt.setString(index, (String)col_val);
				} else
				{
					//get the object value
					stmt.setObject(index, col_val, columnType);
				}
			} catch (SQLException src)
			{
				logger.error("Error setting value \"" + col_val
					+ "\" for column " + columnName);
				throw src;
			}
		} else
		{
			// This overload binds NULL directly and, unlike the DicomModule overload, never uses a
			// default value.
			stmt.setNull(index, columnType);
		}
	}

	/**
	 * Füllt die PlacolderIds des PreparedStatement mit dem Wert aus dem DicomModule
	 * 
	 * @param stmt das PrepraredSatement in welchem ein Id aufgefüllt werden muss
	 * @param index Index des Platzhalters
	 * @param dicomObject das Modul, aus dem der Wert geholt wird
	 * @param loggerParam der Logger mit dem er die Debug Ausgaben durchführt
	 * @throws SQLException kann die Descriptoren nicht ausfüllen
	 */
	public void fillPreparedStatement(PreparedStatement stmt, int index, DicomModule dicomObject,
		Logger loggerParam) throws SQLException
	{
		// getDBObject has already applied correctValue to this value.
		Object value = getDBObject(dicomObject, loggerParam);
		if (value != null)
		{
			//the value is set correctly
			if (value instanceof String && columnType ==  Types.BLOB)
			{
				//get the string value
				stmt.setString(index, (String)value);
			} else
			{
				//get the object value
				stmt.setObject(index, value, columnType);
			}
			//set the null default values where supported
		} else if (hasDefaultValue())
		{
			// The default value only replaces a missing DICOM value, and it is bound without the
			// correctValue truncation.
			Object defValue = getDefaultValue();
			//the value is set correctly
			if (defValue instanceof String && columnType ==  Types.BLOB)
			{
				//get the string value
				stmt.setString(index, (String)defValue);
			} else
			{
				//get the object value
				stmt.setObject(index, defValue, columnType);
			}
		} else
		{
			//set the value to null when no default value is set
			stmt.setNull(index, columnType);
		}
	}


	/**
	 * Extrahiert das suchergebniss aus dem DicomModule und prüft den Wert und
	 * parst diesen anhand des {@link DicomDbTypeConverter} aus
	 * 
	 * @param dicomModule
	 *            das Modul aus dem der Wert geholt werden soll
	 * @param loggerParam
	 *            der Logger mit dem er die Debug Ausgaben durchführt
	 * @return den gesuchten wert
	 */
	public Object getDBObject(DicomModule dicomModule, Logger loggerParam)
	{
		if ( null == dicomModule )
		{
			return null;
		}
		Object value = null;
		DicomElementList list=dicomModule.getDicomElementList();
		try
		{
			// For a column tied to a sequence, the tag is looked up in the first item of that
			// sequence only. If the sequence element is missing, is not an SQ or has no items, the
			// lookup falls back to the top-level element list.
			if (hasSQReference() && list.hasDicomElement(sqReferenceTag))
			{
				DicomElement sq = list.getDicomElement(sqReferenceTag);
				if (sq instanceof ValueRepSQ
					&& sq.getValueMultiplication() > 0	)
				{
					
					list = ((ValueRepSQ) sq).getDicomElementList(0);
				}
			}
			DicomElement dicomElement = list.getDicomElement(getDicomTag ());
			
			if ( dicomElement != null )
			{
			    value = getConverter ().getDbValue(dicomElement);
			}
		} catch (InvalidDataException e)
		{		
			// A value that fails to parse is logged together with identifying study data, and the
			// column gets null. The exception is not passed on.
			final StringBuilder id=new StringBuilder(256);
			DicomObject dicomObject = new DicomObject(dicomModule);
			PersonName patientName = dicomObject.getPatientModule ().getPatientName();
			if ( null != patientName )
			{
				id.append ( "Patients name: " ).append ( patientName.getFullName() );
			}
			else
			{
				id.append ( "Patients name: null" );
			}
			
			id.append ( "\nStudyDate: " ).append ( dicomObject.getStudyModule().getStudyDate() );
			id.append ( "\nStudyInstanceUID: " ).append ( dicomObject.getStudyModule().getStudyInstanceUID() );
			id.append ( "\nSeriesInstanceUID: " ).append ( dicomObject.getSeriesModule().getSeriesInstanceUID() );
			id.append ( "\nSOP Instance UID: " ).append ( dicomObject.getImageModule().getSOPInstanceUID () );
			id.append ( "\nModality: " ).append ( dicomObject.getSeriesModule().getModality ());
			id.append ( "\nImage Number: " ).append ( dicomObject.getImageModule().getImageNumber () );
			
			loggerParam.warn("Exception while parsing Data: " + getDicomTag() + "\n" + id , e);
		}
		value = correctValue(value);
		if (loggerParam.debugIsEnabled())
		{
			loggerParam.debug("columnName= " + columnName + ", value = "
				+ value);
		}
		return value;
	}

	/**
	 * die Columngrösse wird, dem Wert abgeschnitten
	 * @param value der zu korrigierende wert
	 * @return der value optional abgeschnitt
	 */
	public Object correctValue(Object value)
	{
		// Only character columns are adjusted; other types pass through unchanged. Text longer
		// than columnSize is cut, e.g. columnSize 8 turns "0123456789" into "01234567", and then
		// passed to StringTool.deleteLastChars with ' '.
		if (value != null && (columnType == Types.CHAR
				|| columnType == Types.VARCHAR
				|| columnType == Types.LONGVARCHAR))
		{
			String help_val = value.toString();
			if (help_val.length() > columnSize)
			{
				logger.debug("Value for column " + columnName
					+ " is too long\n" + "value : " + help_val
					+ " will be cropped at character: " + columnSize);
				help_val = help_val.substring(0, columnSize);
			}
			value = StringTool.deleteLastChars(help_val, ' ');
		}
		return value;
	}

	/**
	 * Füllt die Platzhalter des Query PreparedStatement mit den Werten des
	 * DICOM Elements.
	 * 
	 * @param stmt das PrepraredSatement in welchem ein Id aufgefüllt werden muss
	 * @param index Index des Platzhalters
	 * @param dicomObject das Dicomobjekt mit den Suchwerten
	 * @param loggerParam der Logger mit dem er die Debug Ausgaben durchführt
	 * @return der Index des nächsten Platzhalters
	 * @throws SQLException kann die Descriptoren nicht ausfüllen
	 * @throws InvalidDataException 
	 */
	public int fillQueryPreparedStatement(PreparedStatement stmt, int index, DicomObject dicomObject, Logger loggerParam)
    throws SQLException, InvalidDataException
	{
	    // Only call this for columns for which prepareQueryPreparedStatement returned a condition,
	    // because a missing element is not handled here. It returns the index after the last
	    // placeholder it bound.
	    int newIndex = index;
		DicomElement dicomElement = dicomObject.getDicomElement(getDicomTag());
		if (dicomElement instanceof DateTimeBasedValueRep
				&& ((DateTimeBasedValueRep) dicomElement).isRange())
		{
			DateTimeBasedValueRep dateTimeElement = (DateTimeBasedValueRep) dicomElement;
			if (dateTimeElement.hasRangeStart())
			{
				Object col_val = getConverter().getDbValue(dateTimeElement.getStartRangeDicomElement());
				// Range bounds go straight through the converter, without wildcard translation or
				// vmSensitive wrapping.
				stmt.setObject(newIndex, col_val, columnType);
				newIndex++;
			}
			if (dateTimeElement.hasRangeEnd())
			{
				Object col_val = getConverter().getDbValue(dateTimeElement.getEndRangeDicomElement());
				stmt.setObject(newIndex, col_val, columnType);
				newIndex++;
			}
		} else
		{
            int vm = dicomElement.getValueMultiplication();
            for ( int i = 0; i < vm; i++)
            {
                // An unparsable value binds SQL NULL, and "COL like NULL" matches no row.
                Object columnValue = getSQLColumnValue(dicomElement, i);
                if (columnValue != null)
                {
                    stmt.setObject(newIndex, columnValue, columnType);
                }
                else
                {
                    stmt.setNull(newIndex, columnType);
                }
                newIndex++;
            }
		}
		return newIndex;
	}

	/**
	 * Liefert den Suchwert für den i-ten Wert des DICOM Elements, mit SQL
	 * Platzhaltern statt DICOM Wildcards.
	 *
	 * @param dicomElement
	 * @param i
	 * @return der Suchwert oder null
	 * @throws InvalidDataException
	 */
	public String getSQLColumnValue(DicomElement dicomElement, int i)
			throws InvalidDataException
	{
		Object value = null;
		try
		{
			value = getConverter().getDbValue(dicomElement, i);
		}
		catch (InvalidDataException e)
		{
			// Parse errors are logged and give null instead of being thrown.
			logger.warn("Could not parse data for DICOM Tag '"
					+ dicomElement.getDicomTag() +  "'.", e);
			return null;
		}
		// BLOB columns never produce a search value.
		if (columnType == Types.BLOB)
		{
			value = null;
		}
		if (value != null)
		{
			if (columnType == Types.CHAR || columnType == Types.VARCHAR
					|| columnType == Types.LONGVARCHAR)
			{
				// Character columns are turned into a String so the wildcard translation below
				// applies to them.
				value = value.toString();
			}
			if (dicomElement.canUseWildcardMatching()
					&& value instanceof String)
			{
				// DICOM wildcards become SQL LIKE wildcards, e.g. "SMI*T?" becomes "SMI%T_".
				value = ((String) value).replace('*', '%');
				value = ((String) value).replace('?', '_');
			}
			if (logger.debugIsEnabled())
			{
				logger.debug("index: " + i + ", columnName= " + columnName + ", value = "
								+ value);
			}
			if (vmSensitive)
			{
				// This gives a substring search, e.g. "ABC" becomes "%ABC%". It is applied after
				// the wildcard translation, and also to non-string values through toString.
				value = "%" + value + "%";
			}
			return value.toString();
		}
		return null;
	}

	/**
	 * Table order follows the Hashtable key enumeration, which is unspecified, so tables A and B
	 * may give " FROM A, B" or " FROM B, A". An empty table yields " FROM null".
	 */
	public static final String createFromStatement(Hashtable<String,?> tables)
	{
		Enumeration<String> tableList = tables.keys();
		String fromString = null;
		while (tableList.hasMoreElements())
		{
			String tableName = tableList.nextElement();
			if (fromString == null)
			{
				fromString = new String(tableName);
			} else
			{
				fromString = fromString + ", " + tableName;
			}

		}
		return " FROM " + fromString;
	}

	/**
	 * Erstellt einen select für das preparedstatement aus den dem Dicomcolumn metadaten auf
	 * 
	 * @param dicomColumnMetaDataList die dicomcolumMetaDatenliste aus der der Select eines PreparedStatement erzeugt werden soll
	 * @return liefert den erstellten Select
	 */
	public static final String getSQLPreparestatmentSuffix(Vector<DicomColumnMetaData> dicomColumnMetaDataList)
	{

		StringBuilder returnValue = new StringBuilder (256);
		// Columns A and B give "SELECT DISTINCT A, B". An empty list leaves "SELECT DISTINCT "
		// with no columns.
		returnValue.append("SELECT DISTINCT ");
		for (int i = 0; i < dicomColumnMetaDataList.size(); i++ )
		{
			DicomColumnMetaData meta = dicomColumnMetaDataList
				.elementAt(i);
			if (i != 0)
			{
				returnValue.append(", ");
			}
			returnValue.append(meta.getColumnName());
		}
		return returnValue.toString();
	}

	/**
	 * Erstellt den Where Clause Teil für ein DicomColumnMetaData anhand der dicomColumnMetaData
	 * 
	 * @param dicomObject das Dicomobjekt mit den Suchwerten
	 * 
	 * @return der where clause oder null
	 */
	public String prepareQueryPreparedStatement(DicomObject dicomObject)
	{
		DicomElement dicomElement = dicomObject.getDicomElement(getDicomTag());
		if (dicomElement == null || dicomElement.getValueMultiplication() == 0)
		{
			return null;
		}
		try
		{
			// Only the first value is test-parsed. If it fails, the column is left out of the
			// WHERE clause entirely.
			getConverter().getDbValue(dicomElement, 0);
		}
		catch (InvalidDataException e)
		{
			logger.warn("Could not parse DATA for DICOM Tag '"
					+ dicomElement.getDicomTag() +  "'. " + e.getMessage());
			return null;
		}
		if (dicomElement instanceof StringBasedValueRep)
		{
			String s = dicomObject.getString(getDicomTag());
			// A lone "*" matches everything, so no condition is built.
			if (s != null && s.equals("*"))
			{
				//SuchPlatzhalter
				return null;
			}
		}
		StringBuilder returnValue = new StringBuilder (256);
		returnValue.append("(");
		// The placeholders written here must match, in number and order, what
		// fillQueryPreparedStatement binds. A range gives "(COL >= ? AND COL <= ?)", or just one
		// side when the range is open.
		if (dicomElement instanceof DateTimeBasedValueRep
				&& ((DateTimeBasedValueRep) dicomElement).isRange())
		{
			DateTimeBasedValueRep dateTimeElement = (DateTimeBasedValueRep) dicomElement;
			if (dateTimeElement.hasRangeStart())
			{
				returnValue.append(columnName).append(" >= ?");
			}
			if (dateTimeElement.hasRangeEnd())
			{
				if (dateTimeElement.hasRangeStart())
				{
					returnValue.append(" AND ");
				}
				returnValue.append(columnName).append(" <= ?");
			}
		} else
		{
			// Each value of a multi-valued element adds one placeholder joined by OR, e.g. VM 2
			// gives "(COL like ? OR COL like ?)". UI elements use "=" and so get no pattern
			// matching.
			for (int i = 0; i < dicomElement.getValueMultiplication(); i++)
			{
				if (i > 0)
				{
					returnValue.append(" OR ");
				}
				if (dicomElement instanceof ValueRepUI)
				{
					returnValue.append(columnName).append(" = ?");
				} else
				{
					returnValue.append(columnName).append(" like ?");
				}
			}
		}
		returnValue.append(")");
		return returnValue.toString();
	}
	
	/**
	 * Hohlt das WHERE Klausel Conditional String zurück oder null, falls dieses nicht verwendet werden soll
	 * 
	 * Ausserdem wird die metaValues Liste um die verwendeten Spalten erweitert
	 * @param metaValues der DicomColumnMetaData Vector in der eingetragene Werte eingetragen werden sollen
	 * @param dicomObject das Dicomobjekt das enthält int den werten enthält: welche abgefragt werden sollen
	 * @param dicomColumnMetaDataList die Datenbankschnittstelle für deren abfrage das PreparedStatement erzeuget werden soll
	 * @param hasJoin ob ein join besteht damit es where clause sein kann
	 * @return der Preparedwhere clause
	 */
	public static final String getSQPPrepareCondition(Vector<DicomColumnMetaData> metaValues,
		DicomObject dicomObject,
		Vector<DicomColumnMetaData> dicomColumnMetaDataList, boolean hasJoin)
	{
		final StringBuilder sqlStatement = new StringBuilder ( 256 );
		boolean firstValue = true;
		for (int i = 0; i < dicomColumnMetaDataList.size(); i++)
		{
			DicomColumnMetaData meta = dicomColumnMetaDataList
				.elementAt(i);
			String condition = meta.prepareQueryPreparedStatement(dicomObject);
			if (condition != null && !condition.equals(""))
			{
				// metaValues receives the columns in the same order as their conditions.
				// fillQueryPreparedStatement must be called in that order so the placeholders line
				// up.
				metaValues.add(meta);
				if (firstValue)
				{
					// The first condition is prefixed " WHERE " when hasJoin is true and " AND "
					// otherwise. Every later condition gets " AND ". With no conditions the result
					// is an empty string.
					if (!hasJoin)
					{
						sqlStatement.append(" AND ");
					}
					else
					{
						sqlStatement.append(" WHERE ");
					}
					firstValue = false;
				} else
				{
					sqlStatement.append(" AND ");
				}
				sqlStatement.append(condition);
			}
		}
		return sqlStatement.toString();
	}

	/**
	 * @return der sqReferenceTag
	 */
	public DicomTag getSqReferenceTag()
	{
		return sqReferenceTag;
	}
	/**
	 * @param sqReferenceTag der zu setzende DicomTag
	 */
	public void setSqReferenceTag(DicomTag sqReferenceTag)
	{
		this.sqReferenceTag = sqReferenceTag;
	}

	/**
	 * Ob die Spalte dem sqReferenceTag zugeordnet wurde
	 * 
	 * @return ob ein sqreference tag existiert
	 */
	public boolean hasSQReference()
	{
		if (sqReferenceTag == null)
		{
			return false;
		}
		return true;
	}

	/**
	 * Ob diese Spalte, anhand des angegebenen Wertes eine Teilsuche durchführt
	 * 
	 * @return bool ob es ein Teilmatch ist
	 */
	public boolean isVmSensitive()
	{
		return vmSensitive;
	}


	/**
	 * @param vmSensitive Setzt, ob diese Spalte anhand des angegebenen Wertes eine Teilsuche durchführt
	 */
	public void setVmSensitive(boolean vmSensitive)
	{
		this.vmSensitive = vmSensitive;
	}


	/**
	 * liefert die vr zurück
	 * @return die Valuerepresentation
	 */
	public ValueRepType getVR()
	{
		// vr is only set when the converter was chosen from the dictionary, where "US|SS" became
		// "SS". With an explicit converter name it stays null.
		return ValueRepType.fromValue(vr);
	}


	/**
	 * Ermittelt alle Datenbankspalten der übergebenen DIcomcolumnmetadatenliste
	 * @param dicomColumnMetaDataList
	 * @return Liste aller Feldnamen in dieser Datenbank
	 */
	public static Vector<String> getDataFieldNames(Vector<DicomColumnMetaData> dicomColumnMetaDataList) 
	{
		Vector<String> fieldNames = new Vector<String>();
		if (dicomColumnMetaDataList == null || dicomColumnMetaDataList.isEmpty())
		{
			return fieldNames;
		}
		
		for (int i = 0; i < dicomColumnMetaDataList.size(); i++)
		{
			DicomColumnMetaData meta = dicomColumnMetaDataList.get(i);
			String columnName = meta.getColumnName();
			fieldNames.add(columnName);
		}
		return fieldNames;
	}


    public static Object getDBObject(DicomObject dicomObject, DicomTag tag, TableMetaData table, Logger log)
    {
        final DicomColumnMetaData dicomColumnMetaData = table.getDicomColumnMetaData(tag);
        // An unknown tag fails here with a NullPointerException that names the tag.
        Objects.requireNonNull(dicomColumnMetaData, "Unknown DICOM tag " + tag.toString());
        return dicomColumnMetaData.getDBObject(dicomObject, log);
    }
}
