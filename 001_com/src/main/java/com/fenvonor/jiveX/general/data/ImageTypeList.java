package com.fenvonor.jiveX.general.data;

import com.fenvonor.tools.lang.StringTool;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class represents a list of image types.
 * 
 */
public class ImageTypeList implements Serializable {

	private static final long serialVersionUID = 7878778L;

	public final static String emptyList = " ";

	/** The image types of this list */
	private String[] imageTypes;

	/**
	 * Creates a new imageTypeList object.
	 * 
	 * @param 	imageTypes
	 * 			String array with defined image types
	 */
	public ImageTypeList(String[] imageTypes) {
		// The array is kept as given, not copied, so later changes by the caller show through this
		// list. A null array gives a list with no types.
		this.imageTypes = imageTypes;
	}

	/**
	 * Creates a new imageTypeList object.
	 * 
	 * @param 	imageTypes
	 * 			String collection with defined image types
	 */
	public ImageTypeList(Collection<String> imageTypes) {
		// A null collection leaves imageTypes null, and every query below treats that as an empty
		// list.
		if (imageTypes != null) {
			this.imageTypes = new String[imageTypes.size()];
			int pos = 0;
			for (Iterator<String> iter = imageTypes.iterator(); iter.hasNext();) {
				String element = iter.next();
				this.imageTypes[pos] = element;
				pos ++;
			}
		}
	}

	/**
	 * Returns an array of strings with the imageTypes regarding this list.
	 * 
	 * @return 	String[] array of image types
	 */
	public String[] getImageTypes() {
		// Returns the internal array itself, which may be null. Writing to it changes this list
		// and its hash code.
		return this.imageTypes;
	}

	/**
	 * Gets the image types.
	 * 
	 * @return 	Vector<String> image types
	  */
	public Vector<String> getImageTypesVector() {
		// Always returns a new vector, empty when there are no types, so equals can sort it
		// without touching this list.
		Vector<String> types = new Vector<String>();
		if (imageTypes != null && imageTypes.length != 0) {
			for (int i = 0; i < imageTypes.length; i++) {
				types.add(imageTypes[i]);
			}
		}
		return types;
	}

	/**
	 * Checks if an image type is contained in the array of imageType strings.
	 * 
	 * @param type
	 *            String with the image type information
	 * 
	 * @return boolean true if imageType exists in the ImageTypeList
	 */
	public boolean containsImageType(String type) {
		return StringTool.containsString(imageTypes, type);
	}

	/**
	 * Checks if imageTypes contains at least one string in types
	 * 
	 * @param types array of strings with possible image types which are checked
	 *            against the imageTypes array in this object
	 * 
	 * @return false if none of the types is part of the imageTypes array.
	 */
	public boolean containsAny(String[] types) {
		// A null or empty argument gives false.
		if (types != null) {
			for (String type : types) {
				if (containsImageType(type)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Checks if any image type in the imageTypes array is a DICOM image type
	 * 
	 * @return 	true if there is a DICOM type set
	 */
	public boolean containsDicom() {
		if (imageTypes == null) {
			return false;
		}

		for (int i = 0; i < imageTypes.length; i++) {
			if (ImageType.isDicom(imageTypes[i])) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Checks if imageTypeList contains both the DCMHeaders and Pixel image types.
	 * 
	 * @return 	true if the dcmHeader and Pixel types are both in the imagetypelist
	 */
	public boolean containsPixelAndDCMHeaders() {
		if (imageTypes == null) {
			return false;
		}

		// Every type of the combined set must be present. Order and extra types do not matter.
		return Arrays.asList(imageTypes).containsAll(ImageType.COMBINED_IMAGE_TYPE_DCMHEADERS_PIXEL);
	}

	/**
	 * Checks if there is at least one image type being handled as lossless.
	 * 
	 * @return 	true if the image list contains a lossless compression type.
	 */
	public boolean containsLossless() {
		if (imageTypes == null) {
			return false;
		}

		for (int i = 0; i < imageTypes.length; i++) {
			if (ImageType.isLosslessImage(imageTypes[i])) {
				return true;
			}
		}

		return false;

	}

	/**
	 * Returns the number of image types in this list.
	 * 
	 * @return 	int get the number of image types
	 */
	public int getNumberOfImageTypes() {
		if (imageTypes == null) {
			return 0;
		}

		return imageTypes.length;
	}

	/*
	 * Creates a hash code for this object.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		int typesHash = 0;
		for (String type : getImageTypesVector()) {
			typesHash += (type == null) ? 0 : type.hashCode();
		}
		result = prime * result + typesHash;
		return result;
	}

	/*
	 * Compares two ImageTypeList objects regardless of the order of their image types.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof ImageTypeList))
			return false;
		ImageTypeList other = (ImageTypeList) obj;
		Vector<String> otherTypes = other.getImageTypesVector();
		// Sorted copies make the comparison ignore order, but duplicates still count: ["A","A"]
		// does not equal ["A"]. A null array equals an empty one because both give empty vectors.
		Collections.sort(otherTypes);
		Vector<String> currTypes = getImageTypesVector();
		Collections.sort(currTypes);
		return otherTypes.equals(currTypes);
	}

	/**
	 * Returns a String representation of all imageTypes set for this instance.
	 * An empty list returns a single space. 
	 * 
	 * @return 	String with available image types delimited by space
	 */
	@Override
	public String toString() {
		// A null or empty list gives the single-space constant, not an empty string. Otherwise
		// types are joined by one space, e.g. ["A","B"] gives "A B".
		if (getNumberOfImageTypes() == 0) {
			return emptyList;
		}

		StringBuilder result = new StringBuilder(128);

		result.append(imageTypes[0]);

		for (int i = 1; i < getNumberOfImageTypes(); i++) {
			result.append(" ").append(imageTypes[i]);
		}

		return result.toString();
	}

	/**
	 * Checks if the images types in the list are defined in {@link ImageType}
	 * 
	 * @return true if each image type is defined
	 */
	public boolean checkImageList() {
		// A null or empty list counts as not valid.
		if (imageTypes == null || imageTypes.length == 0) {
			return false;
		}
		for (int i = 0; i < imageTypes.length; i++) {
			if (!ImageType.isValidType(imageTypes[i])) {
				return false;
			}
		}

		return true;
	}

}
