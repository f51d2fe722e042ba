/*
 * Holds one image's attributes as named values in the base class, with each accessor passing a
 * column-name constant to the inherited setValue or typed get*Value methods. COLUMN_NAMES lists
 * those same constants in a fixed order, and getCaseSensitiveName and toString walk that list.
 * Plain setters store whatever they receive, while the WithCheck variants first reject strings
 * over a length limit (and null for two fields) with IllegalArgumentException. isModified compares
 * every attribute. equals and hashCode look only at the series ID and the image number.
 */
package com.fenvonor.jiveX.general.data.pojo;

import com.fenvonor.jiveX.general.data.JiveDataID;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * XmlAccessType.FIELD makes JAXB bind fields directly instead of getter/setter pairs, and the root
 * element is named ImageAttr.
 */
@XmlRootElement(name = "ImageAttr")
@XmlAccessorType(XmlAccessType.FIELD)
public class ImageAttr extends DatabaseBaseData
{
	/**
	 * Changing this value makes instances serialized with the old value fail to deserialize.
	 */
	private static final long serialVersionUID = -6996050903322246321L;

	/**
	 * Printed as the first line of toString.
	 */
	public static final String TABLE_NAME = "ImageAttr";

	/**
	 * Each constant is both the key handed to setValue/get*Value and an entry in COLUMN_NAMES, so
	 * its spelling must match in both places or toString and getCaseSensitiveName will not see the
	 * value.
	 */
	public static final String JIVE_SERIES_DATA_ID = "jiveSeriesDataID";
	public static final String JIVE_IMAGE_NUMBER = "jiveImageNumber";
	public static final String KEY_IMAGE = "keyImage";
	public static final String BYTES_IMAGE = "bytesImage";
	public static final String IMAGE_ORDER_VALUE = "imageOrderValue";
	public static final String IMAGE_DELETED = "imageDeleted";
	public static final String DICOM_WINDOW = "dicomWindow";
	public static final String PIXEL_SPACING = "pixelSpacing";
	public static final String ORIENTATION = "orientation";
	public static final String PIXEL_RANGE = "pixelRange";
	public static final String ROWS_VALUE = "rowsValue";
	public static final String COLS_VALUE = "colsValue";
	public static final String PHOTOMETRIC = "photometric";
	public static final String SOP_INSTANCE_UID = "sopInstanceUID";
	public static final String IMAGE_NUMBER = "imageNumber";
	public static final String NUMBER_OF_FRAMES = "numberOfFrames";
	public static final String BITS_ALLOCATED = "bitsAllocated";
	public static final String IMAGE_DATE = "imageDate";
	public static final String IMAGE_TIME = "imageTime";
	public static final String IMAGE_TYPE = "imageType";
	public static final String ACQUISITION_NUMBER = "acquisitionNumber";
	public static final String ACQUISITION_DATE = "acquisitionDate";
	public static final String ACQUISITION_TIME = "acquisitionTime";
	public static final String DERIVATION_DESCRIPTION = "derivationDescription";
	public static final String PATIENT_ORIENTATION = "patientOrientation";
	public static final String IMAGE_COMMENTS = "imageComments";
	public static final String SOP_CLASS_UI_DIN = "sopClassUIDin";


	/**
	 * List order sets the line order in toString and which entry getCaseSensitiveName returns
	 * first. As a CopyOnWriteArrayList it can be iterated while another thread adds to it without
	 * ConcurrentModificationException, because each loop walks a snapshot. The list is public and
	 * can be changed at runtime.
	 */
	public static final List<String> COLUMN_NAMES;

	/**
	 * Adds all 27 column constants once, at class load. A new attribute needs a constant, an add
	 * here, accessors and a matching comparison in isModified.
	 */
	static
	{
		COLUMN_NAMES = new CopyOnWriteArrayList<>();
		COLUMN_NAMES.add(JIVE_SERIES_DATA_ID);
		COLUMN_NAMES.add(JIVE_IMAGE_NUMBER);
		COLUMN_NAMES.add(KEY_IMAGE);
		COLUMN_NAMES.add(BYTES_IMAGE);
		COLUMN_NAMES.add(IMAGE_ORDER_VALUE);
		COLUMN_NAMES.add(IMAGE_DELETED);
		COLUMN_NAMES.add(DICOM_WINDOW);
		COLUMN_NAMES.add(PIXEL_SPACING);
		COLUMN_NAMES.add(ORIENTATION);
		COLUMN_NAMES.add(PIXEL_RANGE);
		COLUMN_NAMES.add(ROWS_VALUE);
		COLUMN_NAMES.add(COLS_VALUE);
		COLUMN_NAMES.add(PHOTOMETRIC);
		COLUMN_NAMES.add(SOP_INSTANCE_UID);
		COLUMN_NAMES.add(IMAGE_NUMBER);
		COLUMN_NAMES.add(NUMBER_OF_FRAMES);
		COLUMN_NAMES.add(BITS_ALLOCATED);
		COLUMN_NAMES.add(IMAGE_DATE);
		COLUMN_NAMES.add(IMAGE_TIME);
		COLUMN_NAMES.add(IMAGE_TYPE);
		COLUMN_NAMES.add(ACQUISITION_NUMBER);
		COLUMN_NAMES.add(ACQUISITION_DATE);
		COLUMN_NAMES.add(ACQUISITION_TIME);
		COLUMN_NAMES.add(DERIVATION_DESCRIPTION);
		COLUMN_NAMES.add(PATIENT_ORIENTATION);
		COLUMN_NAMES.add(IMAGE_COMMENTS);
		COLUMN_NAMES.add(SOP_CLASS_UI_DIN);
	}

	/**
	 * JAXB needs a no-argument constructor to create instances while unmarshalling.
	 */
	public ImageAttr()
	{
		super();
	}

	/**
	 * The copying is done entirely by the base class constructor.
	 */
	public ImageAttr(final ImageAttr copyFrom)
	{
		super(copyFrom);
	}

	/**
	 * Stores null without complaint. Use the WithCheck variant where a series ID is required.
	 */
	public void setJiveSeriesDataID(JiveDataID jiveSeriesDataID)
	{
		setValue(JIVE_SERIES_DATA_ID, jiveSeriesDataID);
	}

	/**
	 * Rejects only null, because a JiveDataID has no length limit here.
	 */
	public void setJiveSeriesDataIDWithCheck(JiveDataID jiveSeriesDataID) throws IllegalArgumentException
	{
		if (jiveSeriesDataID == null)
		{
			throw new IllegalArgumentException("Value can't be null jiveSeriesDataID");
		}

		setValue(JIVE_SERIES_DATA_ID, jiveSeriesDataID);
	}

	public JiveDataID getJiveSeriesDataID()
	{
		return getJiveDataIDValue(JIVE_SERIES_DATA_ID);
	}


	public void setJiveImageNumber(final int jiveImageNumber)
	{
		setValue(JIVE_IMAGE_NUMBER, jiveImageNumber);
	}

	public int getJiveImageNumber()
	{
		return getIntegerValue(JIVE_IMAGE_NUMBER);
	}


	public void setKeyImage(String keyImage)
	{
		setValue(KEY_IMAGE, keyImage);
	}

	/**
	 * The limit is one character. "AB" throws, while "A", "" and null are all stored.
	 */
	public void setKeyImageWithCheck(String keyImage) throws IllegalArgumentException
	{
		if (keyImage != null && keyImage.length() > 1)
		{
			throw new IllegalArgumentException("Value too long for field keyImage; limit = 1");
		}

		setValue(KEY_IMAGE, keyImage);
	}

	public String getKeyImage()
	{
		return getStringValue(KEY_IMAGE);
	}


	/**
	 * Stored as a double, so isModified compares it with the primitive != operator rather than
	 * Objects.equals.
	 */
	public void setBytesImage(final double bytesImage)
	{
		setValue(BYTES_IMAGE, bytesImage);
	}

	public double getBytesImage()
	{
		return getDoubleValue(BYTES_IMAGE);
	}


	public void setImageOrderValue(final double imageOrderValue)
	{
		setValue(IMAGE_ORDER_VALUE, imageOrderValue);
	}

	public double getImageOrderValue()
	{
		return getDoubleValue(IMAGE_ORDER_VALUE);
	}


	public void setImageDeleted(String imageDeleted)
	{
		setValue(IMAGE_DELETED, imageDeleted);
	}

	/**
	 * Uses the same one-character limit as keyImage, and null passes.
	 */
	public void setImageDeletedWithCheck(String imageDeleted) throws IllegalArgumentException
	{
		if (imageDeleted != null && imageDeleted.length() > 1)
		{
			throw new IllegalArgumentException("Value too long for field imageDeleted; limit = 1");
		}

		setValue(IMAGE_DELETED, imageDeleted);
	}

	public String getImageDeleted()
	{
		return getStringValue(IMAGE_DELETED);
	}


	public void setDicomWindow(String dicomWindow)
	{
		setValue(DICOM_WINDOW, dicomWindow);
	}

	/**
	 * The 255-character limit applies only through this method, and setDicomWindow stores any
	 * length.
	 */
	public void setDicomWindowWithCheck(String dicomWindow) throws IllegalArgumentException
	{
		if (dicomWindow != null && dicomWindow.length() > 255)
		{
			throw new IllegalArgumentException("Value too long for field dicomWindow; limit = 255");
		}

		setValue(DICOM_WINDOW, dicomWindow);
	}

	public String getDicomWindow()
	{
		return getStringValue(DICOM_WINDOW);
	}


	public void setPixelSpacing(String pixelSpacing)
	{
		setValue(PIXEL_SPACING, pixelSpacing);
	}

	/**
	 * A 64-character value is accepted and a 65-character value throws.
	 */
	public void setPixelSpacingWithCheck(String pixelSpacing) throws IllegalArgumentException
	{
		if (pixelSpacing != null && pixelSpacing.length() > 64)
		{
			throw new IllegalArgumentException("Value too long for field pixelSpacing; limit = 64");
		}

		setValue(PIXEL_SPACING, pixelSpacing);
	}

	public String getPixelSpacing()
	{
		return getStringValue(PIXEL_SPACING);
	}


	public void setOrientation(String orientation)
	{
		setValue(ORIENTATION, orientation);
	}

	public void setOrientationWithCheck(String orientation) throws IllegalArgumentException
	{
		if (orientation != null && orientation.length() > 255)
		{
			throw new IllegalArgumentException("Value too long for field orientation; limit = 255");
		}

		setValue(ORIENTATION, orientation);
	}

	public String getOrientation()
	{
		return getStringValue(ORIENTATION);
	}


	public void setPixelRange(String pixelRange)
	{
		setValue(PIXEL_RANGE, pixelRange);
	}

	/**
	 * The limit is 128 characters, and null is stored.
	 */
	public void setPixelRangeWithCheck(String pixelRange) throws IllegalArgumentException
	{
		if (pixelRange != null && pixelRange.length() > 128)
		{
			throw new IllegalArgumentException("Value too long for field pixelRange; limit = 128");
		}

		setValue(PIXEL_RANGE, pixelRange);
	}

	public String getPixelRange()
	{
		return getStringValue(PIXEL_RANGE);
	}


	public void setRowsValue(final int rowsValue)
	{
		setValue(ROWS_VALUE, rowsValue);
	}

	public int getRowsValue()
	{
		return getIntegerValue(ROWS_VALUE);
	}


	public void setColsValue(final int colsValue)
	{
		setValue(COLS_VALUE, colsValue);
	}

	public int getColsValue()
	{
		return getIntegerValue(COLS_VALUE);
	}


	public void setPhotometric(String photometric)
	{
		setValue(PHOTOMETRIC, photometric);
	}

	/**
	 * The limit is 16 characters.
	 */
	public void setPhotometricWithCheck(String photometric) throws IllegalArgumentException
	{
		if (photometric != null && photometric.length() > 16)
		{
			throw new IllegalArgumentException("Value too long for field photometric; limit = 16");
		}

		setValue(PHOTOMETRIC, photometric);
	}

	public String getPhotometric()
	{
		return getStringValue(PHOTOMETRIC);
	}


	public void setSopInstanceUID(String sopInstanceUID)
	{
		setValue(SOP_INSTANCE_UID, sopInstanceUID);
	}

	/**
	 * The length test runs first, but null cannot trip it, so null falls through to the second
	 * test. Either failure throws IllegalArgumentException with a different message. The empty
	 * string passes both tests.
	 */
	public void setSopInstanceUIDWithCheck(String sopInstanceUID) throws IllegalArgumentException
	{
		if (sopInstanceUID != null && sopInstanceUID.length() > 64)
		{
			throw new IllegalArgumentException("Value too long for field sopInstanceUID; limit = 64");
		}

		if (sopInstanceUID == null)
		{
			throw new IllegalArgumentException("Value can't be null sopInstanceUID");
		}

		setValue(SOP_INSTANCE_UID, sopInstanceUID);
	}

	public String getSopInstanceUID()
	{
		return getStringValue(SOP_INSTANCE_UID);
	}


	public void setImageNumber(final int imageNumber)
	{
		setValue(IMAGE_NUMBER, imageNumber);
	}

	public int getImageNumber()
	{
		return getIntegerValue(IMAGE_NUMBER);
	}


	public void setNumberOfFrames(final int numberOfFrames)
	{
		setValue(NUMBER_OF_FRAMES, numberOfFrames);
	}

	public int getNumberOfFrames()
	{
		return getIntegerValue(NUMBER_OF_FRAMES);
	}


	public void setBitsAllocated(final int bitsAllocated)
	{
		setValue(BITS_ALLOCATED, bitsAllocated);
	}

	public int getBitsAllocated()
	{
		return getIntegerValue(BITS_ALLOCATED);
	}


	public void setImageDate(String imageDate)
	{
		setValue(IMAGE_DATE, imageDate);
	}

	/**
	 * A 10-character string is accepted and an 11-character one throws, and the same limit applies
	 * to acquisitionDate.
	 */
	public void setImageDateWithCheck(String imageDate) throws IllegalArgumentException
	{
		if (imageDate != null && imageDate.length() > 10)
		{
			throw new IllegalArgumentException("Value too long for field imageDate; limit = 10");
		}

		setValue(IMAGE_DATE, imageDate);
	}

	public String getImageDate()
	{
		return getStringValue(IMAGE_DATE);
	}


	public void setImageTime(String imageTime)
	{
		setValue(IMAGE_TIME, imageTime);
	}

	/**
	 * The limit is 16 characters, the same as acquisitionTime.
	 */
	public void setImageTimeWithCheck(String imageTime) throws IllegalArgumentException
	{
		if (imageTime != null && imageTime.length() > 16)
		{
			throw new IllegalArgumentException("Value too long for field imageTime; limit = 16");
		}

		setValue(IMAGE_TIME, imageTime);
	}

	public String getImageTime()
	{
		return getStringValue(IMAGE_TIME);
	}


	/**
	 * imageType has no WithCheck variant, so no length is enforced for it. The same holds for
	 * derivationDescription, patientOrientation and imageComments.
	 */
	public void setImageType(String imageType)
	{
		setValue(IMAGE_TYPE, imageType);
	}

	public String getImageType()
	{
		return getStringValue(IMAGE_TYPE);
	}


	public void setAcquisitionNumber(final int acquisitionNumber)
	{
		setValue(ACQUISITION_NUMBER, acquisitionNumber);
	}

	public int getAcquisitionNumber()
	{
		return getIntegerValue(ACQUISITION_NUMBER);
	}


	public void setAcquisitionDate(String acquisitionDate)
	{
		setValue(ACQUISITION_DATE, acquisitionDate);
	}

	public void setAcquisitionDateWithCheck(String acquisitionDate) throws IllegalArgumentException
	{
		if (acquisitionDate != null && acquisitionDate.length() > 10)
		{
			throw new IllegalArgumentException("Value too long for field acquisitionDate; limit = 10");
		}

		setValue(ACQUISITION_DATE, acquisitionDate);
	}

	public String getAcquisitionDate()
	{
		return getStringValue(ACQUISITION_DATE);
	}


	public void setAcquisitionTime(String acquisitionTime)
	{
		setValue(ACQUISITION_TIME, acquisitionTime);
	}

	public void setAcquisitionTimeWithCheck(String acquisitionTime) throws IllegalArgumentException
	{
		if (acquisitionTime != null && acquisitionTime.length() > 16)
		{
			throw new IllegalArgumentException("Value too long for field acquisitionTime; limit = 16");
		}

		setValue(ACQUISITION_TIME, acquisitionTime);
	}

	public String getAcquisitionTime()
	{
		return getStringValue(ACQUISITION_TIME);
	}


	public void setDerivationDescription(String derivationDescription)
	{
		setValue(DERIVATION_DESCRIPTION, derivationDescription);
	}

	public String getDerivationDescription()
	{
		return getStringValue(DERIVATION_DESCRIPTION);
	}


	public void setPatientOrientation(String patientOrientation)
	{
		setValue(PATIENT_ORIENTATION, patientOrientation);
	}

	public String getPatientOrientation()
	{
		return getStringValue(PATIENT_ORIENTATION);
	}


	public void setImageComments(String imageComments)
	{
		setValue(IMAGE_COMMENTS, imageComments);
	}

	public String getImageComments()
	{
		return getStringValue(IMAGE_COMMENTS);
	}


	public void setSopClassUIDin(String sopClassUIDin)
	{
		setValue(SOP_CLASS_UI_DIN, sopClassUIDin);
	}

	/**
	 * Unlike sopInstanceUID, null is allowed here and only the 64-character limit is enforced.
	 */
	public void setSopClassUIDinWithCheck(String sopClassUIDin) throws IllegalArgumentException
	{
		if (sopClassUIDin != null && sopClassUIDin.length() > 64)
		{
			throw new IllegalArgumentException("Value too long for field sopClassUIDin; limit = 64");
		}

		setValue(SOP_CLASS_UI_DIN, sopClassUIDin);
	}

	public String getSopClassUIDin()
	{
		return getStringValue(SOP_CLASS_UI_DIN);
	}


	/**
	 * Scans COLUMN_NAMES linearly and returns the constant's own spelling for a case-insensitive
	 * match. For example, "ROWSVALUE" returns "rowsValue". An unknown name returns null, and so
	 * does a null argument, because equalsIgnoreCase(null) is false.
	 */
	public String getCaseSensitiveName(final String columnName )
	{
		for (String originalName : COLUMN_NAMES)
		{
			if (originalName.equalsIgnoreCase(columnName))
			{
				return originalName;
			}
		}
		return null;
	}


	/**
	 * Returns true at the first attribute that differs, checking in COLUMN_NAMES order, and
	 * returns false only if all 27 match. A null argument counts as modified. Unlike equals, every
	 * attribute takes part.
	 */
	public boolean isModified(final ImageAttr compareTo)
	{
		if (compareTo == null)
		{
			return true;
		}

		// Objects.equals treats two nulls as equal and one null as a difference, so unset fields
		// on both sides do not count as a change.
		if ( !Objects.equals(getJiveSeriesDataID(), compareTo.getJiveSeriesDataID()) )
		{
			return true;
		}

		if (getJiveImageNumber() != compareTo.getJiveImageNumber())
		{
			return true;
		}

		if ( !Objects.equals(getKeyImage(), compareTo.getKeyImage()) )
		{
			return true;
		}

		// Primitive != on doubles reports NaN versus NaN as modified and treats 0.0 and -0.0 as
		// unchanged.
		if (getBytesImage() != compareTo.getBytesImage())
		{
			return true;
		}

		if (getImageOrderValue() != compareTo.getImageOrderValue())
		{
			return true;
		}

		if ( !Objects.equals(getImageDeleted(), compareTo.getImageDeleted()) )
		{
			return true;
		}

		if ( !Objects.equals(getDicomWindow(), compareTo.getDicomWindow()) )
		{
			return true;
		}

		if ( !Objects.equals(getPixelSpacing(), compareTo.getPixelSpacing()) )
		{
			return true;
		}

		if ( !Objects.equals(getOrientation(), compareTo.getOrientation()) )
		{
			return true;
		}

		if ( !Objects.equals(getPixelRange(), compareTo.getPixelRange()) )
		{
			return true;
		}

		// ints are compared directly, so a field left unset on both sides matches whatever
		// getIntegerValue returns for it.
		if (getRowsValue() != compareTo.getRowsValue())
		{
			return true;
		}

		if (getColsValue() != compareTo.getColsValue())
		{
			return true;
		}

		if ( !Objects.equals(getPhotometric(), compareTo.getPhotometric()) )
		{
			return true;
		}

		if ( !Objects.equals(getSopInstanceUID(), compareTo.getSopInstanceUID()) )
		{
			return true;
		}

		if (getImageNumber() != compareTo.getImageNumber())
		{
			return true;
		}

		if (getNumberOfFrames() != compareTo.getNumberOfFrames())
		{
			return true;
		}

		if (getBitsAllocated() != compareTo.getBitsAllocated())
		{
			return true;
		}

		if ( !Objects.equals(getImageDate(), compareTo.getImageDate()) )
		{
			return true;
		}

		if ( !Objects.equals(getImageTime(), compareTo.getImageTime()) )
		{
			return true;
		}

		if ( !Objects.equals(getImageType(), compareTo.getImageType()) )
		{
			return true;
		}

		if (getAcquisitionNumber() != compareTo.getAcquisitionNumber())
		{
			return true;
		}

		if ( !Objects.equals(getAcquisitionDate(), compareTo.getAcquisitionDate()) )
		{
			return true;
		}

		if ( !Objects.equals(getAcquisitionTime(), compareTo.getAcquisitionTime()) )
		{
			return true;
		}

		if ( !Objects.equals(getDerivationDescription(), compareTo.getDerivationDescription()) )
		{
			return true;
		}

		if ( !Objects.equals(getPatientOrientation(), compareTo.getPatientOrientation()) )
		{
			return true;
		}

		if ( !Objects.equals(getImageComments(), compareTo.getImageComments()) )
		{
			return true;
		}

		if ( !Objects.equals(getSopClassUIDin(), compareTo.getSopClassUIDin()) )
		{
			return true;
		}

		return false;
	}


	/**
	 * Uses the same two fields as equals, so instances that equals treats as equal hash alike.
	 * With a null series ID the result is 31 * 31 + n, so an image number of 5 gives 966.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((getJiveSeriesDataID() == null) ? 0 : getJiveSeriesDataID().hashCode());
		result = prime * result + getJiveImageNumber();

		return result;
	}

	/**
	 * Identity is the series ID plus the image number. A null argument fails the instanceof test
	 * and returns false.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}

		if ( !(obj instanceof ImageAttr))
		{
			return false;
		}

		ImageAttr compareTo = (ImageAttr)obj;

		// If this side has no series ID, the result is false even when the other side also has
		// none. Two distinct instances with unset IDs are therefore never equal.
		if (getJiveSeriesDataID() == null)
		{
			return false;
		}

		// JiveDataID.equals is called only on this side, so only this side's ID must be non-null.
		if ( !getJiveSeriesDataID().equals(compareTo.getJiveSeriesDataID()))
		{
			return false;
		}

		// Zero is treated as no image number, so an instance with number 0 equals only itself.
		if (getJiveImageNumber() == 0)
		{
			return false;
		}

		if (getJiveImageNumber() != compareTo.getJiveImageNumber())
		{
			return false;
		}

		return true;
	}

	/**
	 * Writes the table name, then one "name: value" line per column in COLUMN_NAMES order, reading
	 * each value by its key through getValue.
	 */
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();

		sb.append(TABLE_NAME);
		sb.append("\n");
		for (String columnName : COLUMN_NAMES)
		{
			sb.append(columnName);
			sb.append(": ");
			// StringBuilder appends a null reference as the text "null", so unset columns still
			// get a line.
			sb.append(getValue(columnName));
			sb.append("\n");
		}

		return sb.toString();
	}


}
