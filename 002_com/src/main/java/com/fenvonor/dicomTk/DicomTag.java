package com.fenvonor.dicomTk;

import com.fenvonor.dicomTk.util.DicomUtils;

import java.io.Serializable;

/**
 * Simple wrapper class for the long representation of Dicom Tag numbers
 *
 * @see "PS 3.5, Section 6.2"
 */

public final class DicomTag implements Comparable<DicomTag>, Serializable {
	static final long serialVersionUID = -5399392163214073705L;

	/**
	 * Dicom tag number. Use of long type to avoid bit overflow.
	 */
	private long tagNumber;

	/**
	 * Constructor. Creates dicom tag with value (0000,0000)
	 */
	public DicomTag() {
		setTagNumber(0);
	}

	/**
	 * Constructor. Creates dicom tag with "long" value; only the lower 32 bits
	 * are kept.
	 *
	 * @param _tagNumber  the dicom tag number
	 */
	public DicomTag(long _tagNumber) {
		setTagNumber(_tagNumber);
	}

	/**
	 * Constructor. Creates dicom tag with two numbers defining the group and
	 * element number of a dicom tag
	 *
	 * @param group  the group number
	 * @param element  the element number
	 */
	public DicomTag(int group, int element) {
		setTagNumber(group, element);
	}

	/**
	 * Constructor. Creates dicom tag with string givin in the notation
	 * "(GGGG,EEEE)".
	 *
	 * @param value  the string notion which sets the group and element number of a
	 *        dicom tag
	 */
	public DicomTag(String value) {
		setTagNumber(value);
	}

	/**
	 * Sets the dicom tag numer by the "long" value
	 *
	 * @param _tagNumber  the dicom tag number
	 */
	public final void setTagNumber(long _tagNumber) {
		// Only the lower 32 bits are kept; 0x100080018L becomes 0x00080018.
		tagNumber = _tagNumber & 0xFFFFFFFFL;
	}

	/**
	 * Sets the dicom tag numer by its group and element number values
	 *
	 * @param group  the group number
	 * @param element the element number
	 */
	public final void setTagNumber(int group, int element) {
		if (group < 0) {
			throw new IllegalArgumentException("Group number is negative.");
		}

		if (element < 0) {
			throw new IllegalArgumentException("Element number is negative.");
		}

		// Negative values are rejected above, but values above 0xFFFF are masked silently: group
		// 0x10008 becomes 0x0008. Example: (0x0028, 0x0010) gives 0x00280010.
		tagNumber = ((long) (group & 0xFFFF) << 16) | ((element & 0xFFFF));
	}

	/**
	 * Sets the dicom tag numer by the string of the group and element number values
	 *
	 * @param value  the string notion which sets the group and element number of a
	 *        dicom tag
	 */
	public final void setTagNumber(String value) throws NumberFormatException {
		if (value == null) {
			throw new IllegalArgumentException("DICOM tag string is null.");
		}

		if ((value.length() == 0) || (value.charAt(0) != '(') || (value.charAt(value.length() - 1) != ')')) {
			throw new NumberFormatException(value);
		}

		int colon = value.indexOf(',', 1);
		if (colon < 0) {
			throw new NumberFormatException(value);
		}

		// Whitespace around each part is trimmed and hex digits of either case parse.
		// "(0008,0018)" gives group 0x8 and element 0x18.
		int group = Integer.parseInt(value.substring(1, colon).trim(), 16);

		// Needed because setTagNumber(int, int) would mask an oversized value instead of rejecting
		// it.
		if (group > 0xFFFF) {
			throw new NumberFormatException(value);
		}

		int element = Integer.parseInt(value.substring(colon + 1, value.length() - 1).trim(), 16);

		if (element > 0xFFFF) {
			throw new NumberFormatException(value);
		}

		setTagNumber(group, element);
	}

	/**
	 * Gets the dicom tag number
	 *
	 * @return the dicom tag number
	 */
	public final long getTagNumber() {
		return tagNumber;
	}

	/**
	 * Gets the group number
	 *
	 * @return the group number
	 */
	public final int getGroupNumber() {
		// The stored value is at most 32 bits, so the shift leaves 0 to 0xFFFF.
		return (int) (tagNumber >>> 16);
	}

	/**
	 * Gets the element number
	 *
	 * @return the element number
	 */
	public final int getElementNumber() {
		return (int) (tagNumber & 0xFFFFL);
	}

	/**
	 * Compares the given content of the tag number with the content of this object.
	 *
	 * @param _tagNumber  the long dicom tag number to compare
	 * @return true if the numbers are equal
	 */
	public final boolean equals(long _tagNumber) {
		// The argument is not masked, so a value with bits above 32 set never matches.
		return (tagNumber == _tagNumber);
	}

	/**
	 * Compares the given content object with the content of this object.
	 *
	 * @param tag  the dicom tag to compare
	 * @return true if the content of the tag is equal to the content of this object
	 */
	public final boolean equals(DicomTag tag) {
		return ((tag != null) && (tag.getTagNumber() == tagNumber));
	}

	/**
	 * Compares the given dicom tag object with the content of this object.
	 * 
	 * @param obj  the dicom tag to compare
	 * @return true if the group and element number of the tag is equal to the
	 *         content of this object
	 */
	@Override
	public final boolean equals(Object obj) {
		if (!(obj instanceof DicomTag)) {
			return false;
		}
		return (tagNumber == ((DicomTag) obj).tagNumber);
	}

	/**
	 * Compares the given dicom tag object to the content of this object.
	 *
	 * @param obj  the dicom tag to compare
	 * @return 0 if equal, 1 if the number of this object is greater than the
	 *         compareObject, -1 if the number of this object is smaller than the
	 *         compareObject
	 */
	@Override
	public final int compareTo(DicomTag obj) {
		// Explicit comparisons are used because the difference of two tag numbers can exceed the
		// int range.
		if (tagNumber < obj.tagNumber) {
			return -1;
		}
		if (tagNumber > obj.tagNumber) {
			return 1;
		}
		return 0;
	}

	/**
	 * Transforms this dicom tag representation into a string representation
	 *
	 * @return the string notation of this dicom tag
	 */
	@Override
	public String toString() {
		// Produces the same "(GGGG,EEEE)" shape that the String constructor parses.
		return "(" + DicomUtils.toFourDigitHexString(getGroupNumber()) + "," + DicomUtils.toFourDigitHexString(getElementNumber()) + ")";
	}

	/**
	 * Gets the hash code
	 *
	 * @return the tag number cast to int
	 */
	@Override
	public final int hashCode() {
		// The int cast keeps all 32 bits, so equal tags always hash alike.
		return (int) tagNumber;
	}

	/**
	 * Gets a boolean value indicating the pixel data tag
	 *
	 * @return true if the tag number is equal to the tag for pixel data
	 */
	public final boolean isPixelData() {
		return (tagNumber == 0x7FE00010L);
	}

	/**
	 * Gets a boolean value indicating the overlay data tag (60xx,3000)
	 *
	 * @return true if the element is the overlay data of a group 60xx
	 * @see "PS 3.5, Section 8.1.2"
	 */
	public boolean isOverlayData() {
		long l = tagNumber & ~0x00FF0000L;
		if (l == 0x60003000L) {
			return true;
		}

		return false;
	}

	/**
	 * Determines whether or not this object holds a private element.
	 * 
	 * @return Whether this object holds a private element.
	 * @see "PS 3.5, Section 7.8.1"
	 */
	public boolean isPrivateElement() {
		int gn = getGroupNumber();

		// The odd groups 0001, 0003, 0005 and 0007 are not private.
		if (gn == 0x0001 || gn == 0x0003 || gn == 0x0005 || gn == 0x0007) return false;

		// Odd group tags denote the respective element is private.
		return (gn & 1) == 1;
	}

	// item and delimitation tags are in group FFFE
	public boolean isInItemGroup() {
		return getGroupNumber() == 0xFFFE;
	}

}
