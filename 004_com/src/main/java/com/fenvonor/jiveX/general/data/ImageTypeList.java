/*
 * Wraps an array of flavor tokens and answers membership and classification questions about it.
 * Per-token tests are delegated to ImageType and StringTool. A null array is treated like an empty
 * one by the count, vector, contains-dicom/lossless, check and comparison methods. equals and
 * hashCode ignore element order, and toString joins the tokens with single spaces.
 */
package com.fenvonor.jiveX.general.data;

import com.fenvonor.tools.lang.StringTool;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Vector;

public class ImageTypeList implements Serializable {

    private static final long serialVersionUID = 7878778L;

    public static final String emptyList = " ";

    private String[] imageTypes = null;


    /**
     * Keeps the caller's array itself rather than a copy, so later changes to that array show
     * through this object and through getImageTypes.
     */
    public ImageTypeList(final String[] imageTypes){
        this.imageTypes = imageTypes;
    }


    /**
     * Copies the elements into a new array in the collection's iteration order. A null collection
     * leaves the array null rather than empty.
     */
    public ImageTypeList(final Collection<String> imageTypes) {
        if (imageTypes != null){
            this.imageTypes = new String[imageTypes.size()];
            int i = 0;
            for (final String imageType : imageTypes) {
                this.imageTypes[i] = imageType;
                i++;
            }
        }
    }


    public String[] getImageTypes(){
        return this.imageTypes;
    }


    public Vector<String> getImageTypesVector() {
        final Vector<String> lut = new Vector<String>();
        if (this.imageTypes != null && this.imageTypes.length != 0){
            for (int i = 0; i < this.imageTypes.length; i++){
                lut.add(this.imageTypes[i]);
            }
        }
        return lut;
    }


    public boolean containsImageType(final String imageType) {
        return StringTool.containsString(imageTypes, imageType);
    }


    /**
     * Stops at the first element found. A null argument gives false.
     */
    public boolean containsAny(final String[] imageTypeList) {
        if (imageTypeList != null) {
            for (final String element : imageTypeList) {
                if (containsImageType(element)) {
                    return true;
                }
            }
        }
        return false;
    }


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


    public int getNumberOfImageTypes(){
        if (imageTypes == null){
            return 0;
        }
        else{
            return imageTypes.length;
        }
    }


    /**
     * Adds up the element hashes so that order does not matter, matching equals; null elements
     * count as 0. Both a null and an empty array hash to 31.
     */
    @Override
    public int hashCode(){
        final int PRIME = 31;
        int result = 1;
        int sum = 0;
        if (imageTypes != null) {
            for (final String imageType : imageTypes) {
                sum += imageType == null ? 0 : imageType.hashCode();
            }
        }
        result = PRIME * result + sum;
        return result;
    }


    /**
     * Sorts fresh vectors of both lists and compares them, leaving the arrays themselves unsorted.
     * ["jpg","dicom"] therefore equals ["dicom","jpg"], but duplicates count, so ["jpg","jpg"]
     * does not equal ["jpg"].
     */
    @Override
    public boolean equals(final Object o){
        if (this == o){
            return true;
        }
        if (!(o instanceof ImageTypeList)){
            return false;
        }

        Vector<String> list = ((ImageTypeList)o).getImageTypesVector();
        Collections.sort(list);

        Vector<String> listMe = getImageTypesVector();
        Collections.sort(listMe);

        return list.equals(listMe);
    }


    /**
     * Returns the single-space emptyList for a null or empty array. Otherwise {"dicom","jpg"}
     * becomes "dicom jpg".
     */
    @Override
    public String toString(){
        if (getNumberOfImageTypes() == 0){
            return emptyList;
        }

        final StringBuilder bu = new StringBuilder(128);
        bu.append(this.imageTypes[0]);

        for (int i = 1; i < getNumberOfImageTypes(); i++){
            bu.append(" ").append(this.imageTypes[i]);
        }

        return bu.toString();
    }
    
    
    /**
     * Unlike the contains methods, this returns false for a null or empty list. Otherwise every
     * entry must pass ImageType.isValidType, so {"dicom","avi"} fails.
     */
    public boolean checkImageList() {
        if (imageTypes != null && imageTypes.length != 0) {
            for (int i = 0; i < imageTypes.length; i++) {
                if (!ImageType.isValidType(imageTypes[i])) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}
