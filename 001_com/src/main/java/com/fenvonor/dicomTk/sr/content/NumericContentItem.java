/*
 * Contract for a numeric content item whose value can be given in several forms, with a unit and
 * text formatting settings. The unit getters and getMeasurementUnit declare no checked exception,
 * while the value, format, number format and decimal place accessors declare InvalidDataException.
 */
package com.fenvonor.dicomTk.sr.content;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;

public interface NumericContentItem extends ContentItem {
    public void setUnitCode(DicomCode dicomCode) throws InvalidDataException;

    public DicomCode getUnitCode();

    public String getUnitText();

    /**
     * There are three ways to set the value: a double here, a string through setNumericText, or a
     * float array through setValues.
     */
    public void setNumericValue(double numericValue) throws InvalidDataException;

    public void setNumericText(String stringValue) throws InvalidDataException;

    /**
     * The measurement unit has its own getter and setter, separate from the unit code pair above.
     */
    public DicomCode getMeasurementUnit();

    public void setMeasurementUnit(DicomCode dicomCode) throws InvalidDataException;

    public void setValues(float[] values) throws InvalidDataException;

    public float[] getValues() throws InvalidDataException;

    public String getValueText() throws InvalidDataException;

    public void setFormatCode(String formatCode) throws InvalidDataException;

    public String getFormatCode() throws InvalidDataException;

    public void setNumberFormat(String numberFormat) throws InvalidDataException;

    public String getNumberFormat() throws InvalidDataException;

    public void setDecimalPlaces(String decimalPlaces) throws InvalidDataException;

    public String getDecimalPlaces() throws InvalidDataException;

    void setRangeText(String rangeText) throws InvalidDataException;
}
