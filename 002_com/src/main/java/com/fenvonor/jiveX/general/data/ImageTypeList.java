package com.fenvonor.jiveX.general.data;

import com.fenvonor.tools.lang.StringTool;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

/**
 * Class used to handle a list of image types
 * 
 * @PublicAPI
 */
public class ImageTypeList implements Serializable {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 7878778L;

    /** The Constant emptyList. */
    public static final String emptyList = " ";

    /** The image types. */
    private String[] imageTypes;

    /**
     * Creates an image type list object
     * 
     * @param types the types
     */
    public ImageTypeList(String[] types) {
        // The caller's array is kept as is, so later changes to it show through. A null array is
        // treated as empty by the counting and checking methods.
        imageTypes = types;
    }

    /**
     * Instantiates a new image type list.
     * 
     * @param types the types
     */
    public ImageTypeList(Collection<String> types) {
        // For a null collection, imageTypes stays null. The array is sized before iterating, so
        // the collection must not change during the copy.
        if (types != null) {
            this.imageTypes = new String[types.size()];
            int i = 0;
            for (Iterator<String> typesIterator = types.iterator(); typesIterator.hasNext();) {
                this.imageTypes[i] = typesIterator.next();
                i++;
            }
        }
    }

    /**
     * Gets the image types.
     * 
     * @return the image types
     */
    public String[] getImageTypes() {
        // This is the internal array itself, and it may be null.
        return imageTypes;
    }

    /**
     * Returns all image types of this list.
     * 
     * @return Vector<String> image types
     */
    public Vector<String> getImageTypesVector() {
        final Vector<String> returnValue = new Vector<String>();
        if (imageTypes == null || imageTypes.length == 0)
            return returnValue;
        for (int i = 0; i < imageTypes.length; i++) {
            returnValue.add(imageTypes[i]);
        }
        return returnValue;
    }

    /**
     * Contains image type.
     * 
     * @param imageType the image type
     * @return true, if successful
     */
    public boolean containsImageType(String imageType) {
        return StringTool.containsString(imageTypes, imageType);
    }

    /**
     * Contains any image type within given image types array.
     * 
     * @param imageTypes array of image types which should be checked
     * @return true, if successful
     */
    public boolean containsAny(String[] imageTypes) {

        if (imageTypes != null)
            for (String imageType : imageTypes)
                if (this.containsImageType(imageType))
                    return true;
        return false;
    }

    /**
     * Checks if is contains a DICOM image type.
     * 
     * @return true, if is dicom
     */
    public boolean containsDicom() {
        if (imageTypes == null)
            return false;

        for (int i = 0; i < imageTypes.length; i++) {
            if (ImageType.isDicom(imageTypes[i]))
                return true;
        }
        return false;
    }

    /**
     * Checks if instance contains a combined flavor of pixel AND dcmheaders flavor. See ImageType.COMBINED_IMAGE_TYPE_DCMHEADERS_PIXEL.
     * 
     * @return true, if instance contains both flavors dcmheaders AND pixel.
     */
    public boolean containsPixelAndDCMHeaders() {
        if (imageTypes == null) {
            return false;
        }

        // Both dcmheaders and pixel must be present; either one alone gives false.
        return Arrays.asList(imageTypes).containsAll(ImageType.COMBINED_IMAGE_TYPE_DCMHEADERS_PIXEL);
    }

    /**
     * Contains lossless image.
     * 
     * @return true, if successful
     */
    public boolean containsLossless() {
        if (imageTypes == null)
            return false;

        for (int i = 0; i < imageTypes.length; i++) {
            if (ImageType.isLosslessImage(imageTypes[i]))
                return true;
        }
        return false;
    }

    /**
     * Gets the number of image types.
     * 
     * @return the number of image types
     */
    public int getNumberOfImageTypes() {
        if (imageTypes == null)
            return 0;

        return imageTypes.length;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Element hashes are summed, so order does not matter and the result agrees with equals,
        // which sorts. ["a","b"] and ["b","a"] hash alike, and a null list and an empty list both
        // give 31.
        final int prime = 31;
        int result = 1;
        // order independent, as equals ignores the order of the image types
        int typesHash = 0;
        for (String imageType : getImageTypesVector()) {
            typesHash += imageType == null ? 0 : imageType.hashCode();
        }
        result = prime * result + typesHash;
        return result;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof ImageTypeList)) {
            return false;
        }

        final ImageTypeList other = (ImageTypeList) obj;
        final Vector<String> itl1 = other.getImageTypesVector();
        // Only the copies returned by getImageTypesVector are sorted; the stored arrays keep their
        // order. A null entry makes the sort throw. Duplicates count, so ["a","a"] differs from
        // ["a"].
        Collections.sort(itl1);
        final Vector<String> itl2 = this.getImageTypesVector();
        Collections.sort(itl2);
        return itl1.equals(itl2);
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        if (getNumberOfImageTypes() == 0) {
            // An empty or null list yields a single space, not an empty string.
            return emptyList;
        }
        StringBuilder returnValue = new StringBuilder(128);
        returnValue.append(imageTypes[0]);
        for (int i = 1; i < getNumberOfImageTypes(); i++) {
            returnValue.append(" ").append(imageTypes[i]);
        }
        return returnValue.toString();

    }

    /**
     * Checks the image list.
     * 
     * @return true, if successful
     */
    public boolean checkImageList() {
        // An empty list counts as invalid, and one invalid entry fails the whole list.
        if (imageTypes == null || imageTypes.length == 0) {
            return false;
        } else {
            for (int i = 0; i < imageTypes.length; i++) {
                if (!ImageType.isValidType(imageTypes[i])) {
                    return false;
                }
            }
            return true;
        }
    }

}
