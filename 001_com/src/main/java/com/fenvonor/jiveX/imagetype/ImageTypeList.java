package com.fenvonor.jiveX.imagetype;

import com.fenvonor.tools.lang.StringTool;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class is a simple wrapper around an array of image types
 */
public class ImageTypeList implements Serializable {

    private static final long serialVersionUID = 7878778L;
    /**
     * The value toString returns for a null or empty list.
     */
    public final static String emptyList = " ";
    private String[] imageTypes;

    public ImageTypeList(String[] imageTypes) {
        // Keeps the caller's array itself; getImageTypes hands back that same array.
        this.imageTypes = imageTypes;
    }

    public ImageTypeList(Collection<String> imageTypes) {
        // A null collection leaves imageTypes null, which size() and toString() treat as empty.
        if (imageTypes != null) {
            int cnt = 0;
            this.imageTypes = new String[imageTypes.size()];
            Iterator<String> iterator = imageTypes.iterator();
            while (iterator.hasNext())
                this.imageTypes[cnt++] = iterator.next();
        }
    }

    public String[] getImageTypes() {
        return imageTypes;
    }

    /**
     * Return the image types of this class as a Vector
     */
    public Vector<String> asVector() {
        Vector<String> result = new Vector<>();
        if (imageTypes == null || imageTypes.length == 0)
            return result;
        for (int i = 0; i < imageTypes.length; i++)
            result.add(imageTypes[i]);
        return result;
    }

    public boolean contains (String imageType) {
        return StringTool.containsString(imageTypes, imageType);
    }

    /**
     * Returns true if a dicom image type is part of the image types
     */
    public boolean containsDicom() {
        if (imageTypes == null)
            return false;
        for (int i = 0; i< imageTypes.length; i++) {
            if (ImageType.isDicom(imageTypes[i]))
                return true;
        }
        return false;
    }

    /**
     * Returns true if one of the image types is lossless
     */
    public boolean containsLossless() {
        if (imageTypes == null)
            return false;
        for (int i = 0; i< imageTypes.length; i++) {
            if (ImageType.isLosslessImage(imageTypes[i]))
                return true;
        }
        return false;
    }


    public int size() {
        if (imageTypes == null)
            return 0;
        return imageTypes.length;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // order independent, as equals ignores the order of the image types
        int typesHash = 0;
        for (String imageType : asVector())
            typesHash += imageType == null ? 0 : imageType.hashCode();
        result = prime * result + typesHash;
        return result;
    }

	@Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof ImageTypeList))
            return false;
        /* the order of the image types does not matter */
        Vector<String> otherIts = ((ImageTypeList) obj).asVector();
        Collections.sort(otherIts);
        Vector<String> thisIts = this.asVector();
        Collections.sort(thisIts);
        return otherIts.equals(thisIts);
    }

    @Override
    public String toString() {
        if (this.size() == 0)
            return emptyList;    	
        StringBuilder buffer = new StringBuilder(128);
        // Space-separated; for example, ["dicom","jpg"] gives "dicom jpg".
        buffer.append(imageTypes[0]);
        for (int i = 1; i < this.size(); i++) {
            buffer.append(" ").append(imageTypes[i]);
        }
        return buffer.toString();
    }

    /**
     * Narrower than the instance containsDicom: only dicom and dicomzip count here, and entries
     * must be non-null.
     */
    public static boolean containsDicom(ImageTypeEntry[] entries) {
        if (entries == null)
            return false;
        for (ImageTypeEntry ite : entries)
            if (ImageType.DICOM.equals(ite.getImageType()) || ImageType.DICOMZIP.equals(ite.getImageType()))
                return true;
        return false;
    }

    /**
     * Return true if all image types in the list are valid
     * An empty list is invalid
     */
    public boolean allValid() {
        // An empty or null list is invalid; notype counts as valid.
        if (imageTypes == null || imageTypes.length == 0)
            return false;
        for (int i = 0; i < imageTypes.length; i++) {
            if (!ImageType.isValidType(imageTypes[i]))
                return false;
        }
        return true;
    }

}
