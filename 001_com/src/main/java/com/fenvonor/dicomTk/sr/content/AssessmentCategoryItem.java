/*
 * Defines an assessment category item with a category code, a meaning code, a text, a designator
 * and a date. setCategory writes the text and a code in one call. Of the methods declared here,
 * only getCategoryCode declares no InvalidDataException.
 */
package com.fenvonor.dicomTk.sr.content;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;

import java.util.Date;

public interface AssessmentCategoryItem extends ContentItem {
    public DicomCode getCategoryCode();

    public void setCategoryCode(DicomCode dicomCode) throws InvalidDataException;

    public void setCategoryMeaning(DicomCode dicomCode) throws InvalidDataException;

    public DicomCode getCategoryMeaning() throws InvalidDataException;

    public void setCategory(String categoryText, DicomCode dicomCode) throws InvalidDataException;

    public String getCategoryText() throws InvalidDataException;

    public DicomCode getCategoryDesignator() throws InvalidDataException;

    public void setDate(Date date) throws InvalidDataException;

    public Date getDate() throws InvalidDataException;
}
