package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;

/**
 * Container for a Integer String value [DICOM].
 */

public class ValueRepIS extends StringBasedValueRep {

    /**
     * Each IS value may hold at most 12 characters.
     */
    private static final int maxLength = 12;

    /**
     * Constructs a new ValueMulti IS object.
     * @param tag  specifies the DICOM-Tag codes 
     */
    public ValueRepIS(DicomTag tag) {
        super(tag);
    }

    /**
     * Constructs a new ValueMulti IS object.
     * @param tag   specifies the DICOM-Tag codes 
     * @param data  to set
     * @throws InvalidDataException  if data is not valid
     */
    public ValueRepIS(DicomTag tag, String data) throws InvalidDataException {
        super(tag, data);
        valueMultiplication = 1;
    }

    /**
     * Constructs a new ValueMulti IS object.
     * @param tag    specifies the DICOM-Tag codes 
     * @param data   to set
     * @throws InvalidDataException  if data is not valid
     */
    public ValueRepIS(DicomTag tag, String[] data) throws InvalidDataException {
        super(tag);
        // A null array leaves the element empty and skips check().
        if (data != null) {
            value = data;
            valueMultiplication = data.length;
            check();
        }
    }

    /**
     * Constructs a new ValueMulti IS object.
     * @param tag   specifies the DICOM-Tag codes 
     * @param data  to set
     */
    public ValueRepIS(DicomTag tag, int data) {
        super(tag);
        value = new String[1];
        // No check() is needed: the longest int text, "-2147483648", has 11 characters and fits
        // the 12-character limit.
        value[0] = String.valueOf(data);
        valueMultiplication = 1;
    }

    /**
     * Constructs a new ValueMulti IS object.
     * @param tag   specifies the DICOM-Tag codes 
     * @param data  to set
     * @throws InvalidDataException  if data is not valid 
     */
    public ValueRepIS(DicomTag tag, int[] data) throws InvalidDataException {
        super(tag);
        // Builds the strings without check() or isModified().
        String[] values = new String[data.length];

        for (int i = 0; i < data.length; i++) {
            values[i] = String.valueOf(data[i]);
        }
        valueMultiplication = data.length;
        value = values;
    }


    /*
     * @see com.fenvonor.dicomTk.data.ValueRep#getValueRepresentation()
     */
    @Override
    public final String getValueRepresentation() {
        return "IS";
    }
    
    /**
     * Sets the specified number into this element
     * @param data int-number to set
     * @throws InvalidDataException  if data is not valid
     */
    public void setValue(int data) throws InvalidDataException {
        value = new String[1];
        value[0] = String.valueOf(data);
        valueMultiplication = 1;
        isModified();
    }
    
    /**
     * Sets the specified numbers into this element
     * @param data int-number to set
     * @throws InvalidDataException  if data is not valid
     */
    public void setValues(int[] data) throws InvalidDataException {
        // A null array throws NullPointerException on data.length.
        String[] values = new String[data.length];

        for (int i = 0; i < data.length; i++) {
            values[i] = String.valueOf(data[i]);
        }
        valueMultiplication = data.length;
        value = values;
        isModified();
    }

	/*
	 * @see com.fenvonor.dicomTk.data.ValueRep#setElementObjects(Object[] newValue)
	 */
	@Override
    public final void setElementObjects(Object[] newValue)
            throws InvalidDataException, ClassCastException {

        if (newValue == null) {
            isModified();
            value = null;
            valueMultiplication = 0;

        } else if (newValue instanceof String[]) {
            super.setElementObjects(newValue);

        } else {
            // Mixed Integer and String entries are all turned into text before anything is stored;
            // any other type, or null, throws first.
            String[] newIntValue = new String[newValue.length];

            for (int i = 0; i < newValue.length; i++) {
                if (newValue[i] instanceof Integer) {
                    newIntValue[i] = ((Integer) newValue[i]).toString();
                } else if (newValue[i] instanceof String) {
                	newIntValue[i] = (String)newValue[i];
                } else {
                    throw new ClassCastException(
                            "Invalid Class for setElementObjects(). Awaiting Integer/String.");
                }
            }
            setValues(newIntValue);
        }
    }

	/*
	 * @see com.fenvonor.dicomTk.data.ValueRep#getElementObjects()
	 */
	@Override
    public Object[] getElementObjects() throws InvalidDataException {
        check();

        if (value == null) {
            return null;
        }
        Integer[] returnValue = new Integer[value.length];
        for (int i = 0; i < returnValue.length; i++) {
        	// After trimming, one leading '+' is dropped, e.g. " +42 " becomes "42"; a lone "+" is
        	// kept and Integer.valueOf throws NumberFormatException.
        	String s = value[i].trim();
            //FIXME: Numberformat Exception, if String is empty??
        	if (s != null 
                    && s.length() > 1 
                    && s.charAt(0) == '+') {
        		s = s.substring(1);
        	}
            returnValue[i] = Integer.valueOf(s);
        }
        return returnValue;
    }

	/*
	 * @see com.fenvonor.dicomTk.data.StringBasedValueRep#getMaxStringLength()
	 */
	@Override
    public int getMaxStringLength() {
        return maxLength;
    }

    /*
     * @see com.fenvonor.dicomTk.data.StringBasedValueRep#checkCharacters(String)
     */
    @Override
    public void checkCharacters(String data) throws InvalidDataException {
        try {
        	// An empty or blank value trims to "" and is rejected through the
        	// NumberFormatException; a null data throws NullPointerException, which is not caught.
        	String s = data.trim();
        	if (s != null 
        			&& s.length() > 1 
        			&& s.charAt(0) == '+') {
        		//The '+' sign is only allowed at the first position!
        		s = s.substring(1);
        		//s should be a digit now
        		if(!Character.isDigit(s.charAt(0))) {
        			throw new InvalidDataException("Invalid Integer Value for VR IS: " + data);
        		}
        	}
        	// Values outside the int range fail here, e.g. "99999999999" is 11 characters but too
        	// large.
        	Integer.valueOf(s);
        } catch (NumberFormatException e) {
            throw new InvalidDataException("Invalid Integer Value for VR IS: "
                    + data, e);
        }
    }
    
    @Override
    public boolean canUseWildcardMatching() {
        // IS values are never matched with wildcards.
        return false;
    }
    
    /**
     * Returns a int-value of the specified value
     * @param index position of value-to-get-as-int
     * @return value as primitive int
     * @throws NoValidValueIndexException if index is out of range
     */
    public int getIntValue(final int index) throws NoValidValueIndexException  {
    	 
    	String value = getValue(index);
    	// A leading '+' is removed; non-numeric text throws the unchecked NumberFormatException
    	// rather than InvalidDataException.
    	if(value.startsWith("+")) {
    		value = value.substring(1);
    	}
    	return Integer.parseInt(value);
    }
}
