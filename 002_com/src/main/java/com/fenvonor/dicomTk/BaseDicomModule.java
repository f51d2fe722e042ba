package com.fenvonor.dicomTk;

import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.dict.DicomDictionary;
import com.fenvonor.dicomTk.dict.ElementInformation;

import java.util.Date;
import java.util.Vector;

/**
 * Wraps a DicomElementList and offers typed getters on it. Most getters return null on a missing
 * element, but getInt and the indexed getLong throw instead.
 */
public class BaseDicomModule
{

	// contains all dicom elements of this object:
	protected DicomElementList contents;

	public BaseDicomModule()
	{
		// Delegates with a null list, so a new empty DicomElementList is created.
		this((DicomElementList) null);
	}

	public BaseDicomModule(BaseDicomModule dicomModule)
	{
		// Shares the other module's list rather than copying it, so changes made through either
		// module show in both.
		this(dicomModule != null ? dicomModule.getDicomElementList() : (DicomElementList) null);
	}

	public BaseDicomModule(DicomElementList dicomElementList)
	{
		if (dicomElementList != null)
		{
			contents = dicomElementList;
		}
		else
		{
			contents = new DicomElementList();
		}
		// Set on a supplied list as well as a new one, so building a module changes the flag of
		// the list passed in.
		contents.setReachedCharsetTag(true); // special character set handling for modules
	}

	/**
	 * Unlike the constructor, this neither replaces null with an empty list nor sets the charset
	 * flag.
	 */
	public void setDicomElementList(DicomElementList dicomElementList)
	{
		contents = dicomElementList;
	}

	/**
	 * This is necessary to modify the contents, during updating all of the modules
	 * 
	 * @return all of the included DICOM Elements
	 */
	public DicomElementList getDicomElementList()
	{
		return contents;
	}

	/* Methods which works with the elements of the Object */

	public boolean existsDicomElement(DicomTag tag)
	{
		return contents.hasDicomElement(tag);
	}

	/**
	 * False both when the element is missing and when it holds zero values.
	 */
	public boolean existsDicomElementWithAtLeastOneValue(DicomTag tag)
	{
		DicomElement de = contents.getDicomElement(tag);
		if (de == null)
			return false;
		if (de.getValueMultiplication() == 0)
			return false;
		return true;
	}

	public boolean existsDicomElement(long tag)
	{
		return contents.hasDicomElement(tag);
	}

	/**
	 * Get a DICOM Element specified by tag
	 * 
	 * @param tag
	 *            DICOM Tag, for which Element is searched
	 * @return the dicom element, which tag is searched for
	 */

	public DicomElement getDicomElement(DicomTag tag)
	{
		return contents.getDicomElement(tag);
	}

	/**
	 * Get a DICOM Element specified by long tag
	 * 
	 * @param tag
	 *            DICOM Tag as long value, for which Element is searched
	 * @return the dicom element, which tag is searched for
	 */

	public DicomElement getDicomElement(long tag)
	{
		return contents.getDicomElement(new DicomTag(tag));
	}

	/**
	 * Removes a DICOM Element specified by tag
	 * 
	 * @param tag
	 *            DICOM Tag, which element is removed
	 */

	public void removeDicomElement(DicomTag tag)
	{
		// The element is looked up first; for an absent tag, null is passed on to the list.
		contents.removeDicomElement(this.getDicomElement(tag));
	}

	/**
	 * Inserts a DICOM Element into the current object
	 * 
	 * @param de
	 *            DICOM Element, which is inserted
	 */

	public void insertDicomElement(DicomElement de)
	{
		// A null element is ignored without an error.
		if (de == null)
			return;
		contents.insertDicomElement(de);
	}

	/*
	 * Value Stuff --------------------------------------------------------------------------------------------------------------------------------------------
	 */
	/**
	 * Get the value of a DICOM Element specified by tag as a single byte array
	 * 
	 * @param tag
	 *            DICOM Tag, for which Element is searched
	 * @return the value of the dicom element, which tag is searched for
	 */
	public byte[] getBytes(DicomTag tag)
	{
		DicomElement currentElement = contents.getDicomElement(tag);
		if (currentElement == null)
			return null;

		return currentElement.getValueAsByteArray();
	}

	/**
	 * Get the value of a DICOM Element specified by tag as a date value
	 * 
	 * @param tag
	 *            DICOM Tag, for which Element is searched
	 * @return the date value of the dicom element, which tag is searched for
	 */
	public Date getDate(DicomTag tag)
	{
		DicomElement currentElement = contents.getDicomElement(tag);

		if (currentElement == null)
			return null;

		try
		{
			// Only the first value is read; any failure while converting yields null rather than
			// an exception.
			return currentElement.getValueAsDate(0);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Get the value of a DICOM Element specified by tag as a long value. If
	 * more than one value exists, the method returns the first one.
	 * 
	 * @param tag
	 *            DICOM Tag, for which Element is searched
	 * @return the long value of the dicom element, which tag is searched for
	 */
	public Long getLong(DicomTag tag)
	{
		try
		{
			// An InvalidDataException from the indexed form becomes null here.
			return getLong(tag, 0);
		}
		catch (InvalidDataException e)
		{
			return null;
		}
	}

	/**
	 * Get the value of a DICOM Element specified by tag as a long value
	 * 
	 * @param tag
	 *            DICOM Tag, for which Element is searched
	 * @param index
	 *            index of the value to be returned
	 * @return the long value of the dicom element, which tag is searched for
	 */
	public Long getLong(DicomTag tag, int index) throws InvalidDataException
	{
		DicomElement currentElement = contents.getDicomElement(tag);
		if (currentElement == null)
		{
			// A missing element throws rather than returning null, unlike the Float, Double and
			// String getters.
			throw new UnavailableException("DicomTag: " + tag);
		}
		try
		{
			return currentElement.getValueAsLong(index);
		}
		catch (NoValidValueIndexException ex)
		{
			// An invalid value index is reported as UnavailableException, with a message distinct
			// from a missing element.
			throw new UnavailableException("No Value for DicomTag: " + tag);
		}
	}

	/**
	 * Get the value of a DICOM Element specified by tag as a integer value. If
	 * more than one value exists, the method returns the first one.
	 * 
	 * @param tag
	 *            DICOM Tag, for which Element is searched
	 * @return the integer value of the dicom element, which tag is searched for
	 */
	public int getInt(DicomTag tag) throws InvalidDataException
	{
		// Unlike getLong(tag), this passes exceptions on instead of returning null.
		return getInt(tag, 0);
	}

	/**
	 * Get the value of a DICOM Element specified by tag as a integer value
	 * 
	 * @param tag
	 *            DICOM Tag, for which Element is searched
	 * @param index
	 *            index of the value to be returned, in case of (0020,0032) there are more values in one Multiplication that is the first or the second
	 *            value
	 * @return the integer value of the dicom element, which tag is searched for
	 */
	public int getInt(DicomTag tag, int index) throws InvalidDataException
	{
		DicomElement currentElement = contents.getDicomElement(tag);
		if (currentElement == null)
		{
			throw new UnavailableException("DicomTag: " + tag);
		}
		try
		{
			return currentElement.getValueAsInt(index);
		}
		catch (NoValidValueIndexException ex)
		{
			throw new UnavailableException("No Value for DicomTag: " + tag);
		}
	}

	/**
	 * Get the value of a DICOM Element specified by tag as a float value
	 * 
	 * @param tag
	 *            DICOM Tag, for which Element is searched
	 * @return the float value of the dicom element, which tag is searched for
	 */
	public Float getFloat(DicomTag tag)
	{
		return getFloat(tag, 0);
	}

	/**
	 * Get the value of a DICOM Element specified by tag as a float value
	 * 
	 * @param tag
	 *            DICOM Tag, for which Element is searched
	 * @param index
	 *            index of the value to be returned, in case of (0020,0032) there are more values in one Multiplication that is the first or the second
	 *            value
	 * @return the float value of the dicom element, which tag is searched for
	 */
	public Float getFloat(DicomTag tag, int index)
	{
		DicomElement currentElement = contents.getDicomElement(tag);
		if (currentElement == null)
		{
			return null;
		}

		try
		{
			// Any exception, including one for an invalid index, yields null.
			return Float.valueOf(""
					+ currentElement.getValueAsFloat(index));

		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Get the value of a DICOM Element specified by tag as a double value
	 * 
	 * @param tag
	 *            DICOM Tag, for which Element is searched
	 * @return the double value of the dicom element, which tag is searched for
	 */
	public Double getDouble(DicomTag tag)
	{
		return getDouble(tag, 0);
	}

	/**
	 * Get the value of a DICOM Element specified by tag as a double value
	 * 
	 * @param tag
	 *            DICOM Tag, for which Element is searched
	 * @param index
	 *            index of the value to be returned
	 * @return the double value of the dicom element, which tag is searched for
	 */
	public Double getDouble(DicomTag tag, int index)
	{
		DicomElement currentElement = contents.getDicomElement(tag);
		if (currentElement == null)
		{
			return null;
		}

		try
		{
			return currentElement.getValueAsDouble(index);

		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Get the value of a DICOM Element specified by tag as a string value. If more than one value exists, the method returns the first one.
	 * 
	 * @param tag
	 *            DICOM Tag, for which Element is searched
	 * @return the string value of the dicom element, which tag is searched for
	 */
	public String getString(DicomTag tag)
	{
		return getString(tag, 0);
	}

	/**
	 * Get the value of a DICOM Element specified by tag as a string value
	 * 
	 * @param tag
	 *            DICOM Tag, for which Element is searched
	 * @param index
	 *            index of the value to be returned
	 * @return the string value of the dicom element, which tag is searched for
	 */
	public String getString(DicomTag tag, int index)
	{
		DicomElement currentElement = contents.getDicomElement(tag);
		if (currentElement == null)
		{
			return null;
		}

		try
		{
			String s = currentElement.getValueAsString(index);
			// trim() strips leading characters up to U+0020 as well as trailing padding; a null
			// value stays null.
			return s == null ? null : s.trim();// Get rid of padding spaces, which
			// were not obviously already trimmed
			// before!
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Get the value of a DICOM Element specified by tag as a object
	 * 
	 * @param tag
	 *            DICOM Tag, for which Element is searched
	 * @return the object field of the dicom tag
	 */
	public Object[] getValues(DicomTag tag)
	{
		DicomElement currentElement = contents.getDicomElement(tag);
		if (currentElement == null)
		{
			return null;
		}

		try
		{
			// Any exception while reading the values yields null.
			return currentElement.getElementValues();

		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Removes all Elements from the current DICOM module
	 */
	public void clear()
	{
		contents.removeAll();
	}

	/**
	 * Returns the tags of all attributes of the current dicom element list
	 * 
	 * @return list of the DicomTag of all Dicom Elements
	 */
	public Vector<DicomTag> getAttributes()
	{
		// Tags come in the order of the list's indices.
		Vector<DicomTag> returnValue = new Vector<DicomTag>();
		int size = contents.getSize();
		for (int i = 0; i < size; i++)
			returnValue.add(contents.getDicomElementAt(i).getDicomTag());
		return returnValue;
	}

	/**
	 * Builds the element from the dictionary entry for the tag; a tag unknown to the dictionary
	 * gets an element with VR "UN".
	 */
	public void addAttribute(DicomTag tag) throws CommonDicomException
	{
		DicomDictionary dict = DicomDictionary.instance();
		ElementInformation element = dict.searchElement(tag);
		DicomElement dcmElement = null;
		if (element == null)
		{
			dcmElement = ElementInformation.createElement("UN", tag);
		}
		else
		{
			dcmElement = element.createElement();
		}
		this.insertDicomElement(dcmElement);
	}

	public void addDicomElementList(DicomElementList list)
	{
		int size = list.getSize();
		for (int i = 0; i < size; i++)
		{
			// Each element is cloned with cloneAndSetDicomElementList for this module's list,
			// instead of the source element being inserted.
			insertDicomElement(list.getDicomElementAt(i).cloneAndSetDicomElementList(contents));
		}
	}

	/**
	 * Zero counts as undefined, so a real value of 0 cannot be told from an absent one.
	 */
	public static boolean isDefined(long value)
	{
		return value != 0;
	}

	/**
	 * Null, the empty String and zero Long, Short or Integer are undefined. Any other object
	 * counts as defined, including a zero Double or a String of only spaces.
	 */
	public static boolean isDefined(Object value)
	{
		if (value == null)
			return false;
		if (value instanceof String)
			return !"".equals(value);
		if (value instanceof Long)
			return isDefined(((Long) value).longValue());
		if (value instanceof Short)
			return isDefined(Short.valueOf((Short) value).longValue());
		if (value instanceof Integer)
			return isDefined(Integer.valueOf((Integer) value).longValue());
		return true;
	}

	public String toString()
	{
		// Handles null contents, which setDicomElementList(null) can cause.
		return this.getClass().getSimpleName() +
				":\n elements:" + ((contents != null) ? "\n" + contents.dumpToString() : " null");
	}

}
