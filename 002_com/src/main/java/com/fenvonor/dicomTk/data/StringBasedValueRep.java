package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.charset.CharsetConverter;
import com.fenvonor.dicomTk.charset.DefinedTerm;
import com.fenvonor.dicomTk.charset.DefinedTerms;
import com.fenvonor.dicomTk.charset.ESCSequenceConstants;
import com.fenvonor.dicomTk.charset.ExtendedDefinedTerm;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;
import com.fenvonor.dicomTk.util.ByteArrayWriter;
import com.fenvonor.dicomTk.util.VMSplitter;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.locale.CharsetConstants;

/**
 * This class implements some basic operations for value
 * representations based on a defined value range and a valid
 * maximum length.
 */
public abstract class StringBasedValueRep extends DicomElement {

    /** The string representation of the data value */
    protected String[] value;

    /**
     * When false, readElement keeps the decoded text as one value and does not split it at
     * backslashes.
     */
    protected boolean useVM = true;

    /**
     * Initializes the data object with the value representation for the
     * given <code>DicomTag</code> parameter.
     * @param tag the tag of the data object
     */
    protected StringBasedValueRep(final DicomTag tag) {
        super(tag);
    }

    /**
     * Creates a new object for the given <code>DicomTag</code> parameter
     * and sets the value to the contents of the given data argument.
     * Note: The given value is checked for containing invalid characters
     * before setting.
     *
     * @param tag the tag of the data object
     * @param data the string value
     * @throws InvalidDataException if the value contains invalid characters
     */
    protected StringBasedValueRep(final DicomTag tag, final String data)
            throws InvalidDataException {
        this(tag, data, true);
    }

    /**
     * With checkSeperator true, a string that begins with a backslash is kept whole as one value.
     * In every other case the string is split at each backslash and each part becomes one value.
     * Null or empty data leaves value null with VM 0.
     */
    protected StringBasedValueRep(final DicomTag tag, final String data,
            boolean checkSeperator) throws InvalidDataException {
        super(tag);

        if (data == null || data.length() == 0) {
            // Do nothing - keep empty value
        } else if (checkSeperator && data.indexOf('\\') == 0) {
            //data starts with the separator: keep it as a single value
            setSingleValue(data);
            // setSingleValue does not touch the VM, so it is set here before check() reads it.
            valueMultiplication = 1;
            if (checkEnabled) {
                check();
            }
        } else {
            //split at separator
            this.setValues(StringTool.createStringArray(data, "\\"));
        }
    }

    /**
     * Creates a new object for the given <code>DicomTag</code> parameter
     * and sets the values to the contents of the given data argument.
     * Note: The given value is checked for having valid characters
     * before setting.
     *
     * @param tag the tag of the data object
     * @param data the string value
     *
     * @throws InvalidDataException if the value contains invalid characters
     */
    protected StringBasedValueRep(final DicomTag tag, final String[] data)
            throws InvalidDataException {
        super(tag);
        setValues(data);
    }

    /**
     * This method checks whether the data value has valid
     * characters and has a valid maximum length.
     */
    @Override
    public void check() throws InvalidDataException {
        if (!checkEnabled) {
            return;
        }

        if (value == null) {
            return;
        }

        int maxLength = getMaxStringLength();

        for (int i = 0; i < value.length; i++) {
            String data = value[i];
            // Only the last of several values may go over the limit, and only by one trailing
            // space. For example, with a limit of 16 and VM 2, a 17-char second value ending in '
            // ' passes, while a 17-char single value throws.
            if (data.length() > maxLength) {
                // check if this is the last multiplicity and if there is one more character
                if (valueMultiplication > 1 && i == valueMultiplication - 1 && data.length() == maxLength + 1) {
                    //if last value has just one character too much and the last character is a space
                    //we accept it, so check if it is a space
                    if (data.charAt(maxLength) != ' ') {
                        //it is not a space
                        throw new InvalidDataException("Value length for VR " +
                            getValueRepresentation()
                            + "is invalid. "
                            + "Value must be <= " + maxLength
                            + ". Value is: " + data.length());
                    }
                } else {
                    StringBuilder message = new StringBuilder();
                    message.append("Value length for tag ");
                    message.append(dicomTag.toString());
                    message.append(" VR '");
                    message.append(getValueRepresentation());
                    message.append("' is invalid. ");
                    message.append("Value must be <= ").append(maxLength);
                    message.append(". Value is: ").append(data.length());
                    throw new InvalidDataException(message.toString());
                }
            }

            // checkCharacters receives the untrimmed value, so any padding is included in the
            // check.
            checkCharacters(data);
        }
    }

    /**
     * Check character set.
     *
     * @param data The string to check
     * @throws InvalidDataException If there is at least one invalid character
     */
    public abstract void checkCharacters(final String data)
            throws InvalidDataException;

    /**
     * Returns the maximum string length for the implemented
     * value representation. This method must be implemented
     * by each existing value representation which is based on a
     * String type.
     *
     * @return the maximum string length
     */
    public abstract int getMaxStringLength();

    /**
     * Sets the values for this object.
     *
     * @param newValue Object to be set as String
     * @throws InvalidDataException If the value(s) are invalid
     * @throws ClassCastException If one of the items in the array is not a String
     */
    @Override
    public void setElementObjects(final Object[] newValue)
            throws InvalidDataException, ClassCastException {
        // A null array clears the element; an empty array gives VM 0 with a non-null value.
        if (newValue == null) {
            isModified();
            kill();
        } else {
            // Each entry must be a String; the array is converted first so that setValues receives
            // a String[].
            String[] newIntValue = new String[newValue.length];
            for (int i = 0; i < newValue.length; i++) {
                if (newValue[i] instanceof String) {
                    newIntValue[i] = (String) newValue[i];
                } else {
                    throw new ClassCastException("Invalid Class for setElementObjects(). "
                        + "Awaiting String but got "
                        + newValue[i].getClass().toString());
                }
            }
            setValues(newIntValue);
        }
    }

    /**
     * Sets the value for this object.
     *
     * @param o Object to be set as String
     * @throws InvalidDataException If the value(s) are invalid
     * @throws ClassCastException If the passed Object is not a String
     */
    public void setElementObject(final Object o)
            throws InvalidDataException, ClassCastException {
        if (o == null) {
            isModified();
            kill();
        } else {
            Object[] newValue = new Object[1];
            newValue[0] = o;
            setElementObjects(newValue);
        }
    }

    /**
     * Writes the data object content in byte format to a binary stream.
     * @param baw                   the output bytes stream
     * @param ts                    the transfer syntax to use to encode the element content
     * @param index                 the index of the value within the element to write
     * @param addSpace              true if truncated strings are padded with a space character
     */
    @Override
    protected void write(final ByteArrayWriter   baw,
                         final TransferSyntax    ts,
                         final int               index,
                         final boolean           addSpace) {

        // A null value writes nothing. A null entry is replaced in the array by an empty string,
        // so later reads also see "".
        if (value == null) {
            return;
        }
        if (value[index] == null) {
            value[index] = "";
        }

        // write values also when 'ignoreCharsetStrategy' was detected
        if (dicomElements == null || CharsetConstants.ignoreCharsetStrategy()) {
            // Without a data set, or under ignoreCharsetStrategy, String.getBytes() uses the
            // platform default charset instead of the defined character set.
            baw.write(value[index].getBytes());
        } else {
            DefinedTerm characterSets = getDefinedTerm();
            // Extended defined terms are written from getBytes() without going through
            // CharsetConverter.
            if (characterSets instanceof ExtendedDefinedTerm) {
                // use byte array from string without encoding it
                baw.write(value[index].getBytes());
            } else {
                byte[] mbBytes = 
                    CharsetConverter.encode(value[index], characterSets.getCharacterSet());
                baw.write(mbBytes);
            }
        }
        // pad the last value, separate the others by the backslash
        if (addSpace && index == valueMultiplication - 1) {
            // Only the last value gets a pad byte: UI gets one zero byte, every other VR gets one
            // space.
            if (getValueRepresentation().equals("UI")) {
                baw.write(new byte[1]);
            } else {
                baw.write(new byte[] {' '});
            }
        }
        else if (index < valueMultiplication - 1) {
            // Every value but the last is followed by vmSeparator. With addSpace false, the last
            // value gets no trailing byte.
            baw.write(vmSeparator);
        }

    }

    /**
     * Sums the first valueMultiplication values plus one separator byte between each pair; the pad
     * byte that write() may add is not counted. For example, "AB" and "CDE" give 2 + 3 + 1 = 6.
     */
    @Override
    protected int getValueNumberOfBytesInStream(final TransferSyntax ts) {
        int dataLen = 0;

        if (value == null) {
            // keep value length = 0 in case of null pointers
        } else // write values also when 'ignoreCharsetStrategy' was detected
        if (dicomElements == null || CharsetConstants.ignoreCharsetStrategy()) {
            for (int iindex = 0; iindex < valueMultiplication; iindex++) {
                // Counts the platform-encoded bytes, as written by write().
                dataLen += value[iindex].getBytes().length;
            }
        } else {
            // note: in case of Extended Defined Terms
            // we do not encode the string
            DefinedTerm characterSets = getDefinedTerm();
            if (characterSets instanceof ExtendedDefinedTerm) {
                for (int iindex = 0; iindex < valueMultiplication;
                        iindex++) {
                    dataLen += value[iindex].getBytes().length;
                }
            } else {
                for (int index = 0; index < valueMultiplication;
                        index++) {
                    // Encodes with the same character set as write() so that the count matches the
                    // bytes written.
                    dataLen +=
                        CharsetConverter.encode(value[index], characterSets.getCharacterSet())
                            .length;
                }
            }
        }

        if (valueMultiplication > 1) {
            // VM values need VM - 1 separators, e.g. 3 values need 2 bytes.
            dataLen += (valueMultiplication - 1);
        }

        return (dataLen);
    }

  /**
   * Returns the internal array itself, so changes by the caller alter the element.
   */
  @Deprecated
    public Object[] getObjects () 
    {
        return (value);
    }

    /**
     * Returns the read value. This class returns the internal string
     * representation of the data (without trailing spaces).
     * @return value
     * @exception NoValidValueIndexException The VM of the DICOM element is 0
     */
    public String getValue() throws NoValidValueIndexException 
    {
        // trim() strips leading and trailing spaces and also the zero byte used to pad UI values.
        if (valueMultiplication == 0)
            throw new NoValidValueIndexException("VM = 0 in element: " + dicomTag);
        else
            return (value[0].trim());
    }

    /**
     * Returns a specified string value of the given <code>String</code>
     * array. This class returns the known string representation of the
     * data.
     * @param index Index of the string which is requested
     * @return value
     * @exception NoValidValueIndexException The VM of the DICOM element is 0
     */
    public String getValue(int index) throws NoValidValueIndexException 
    {
        // The index must be below the VM; a null array counts as VM 0.
        if (value == null || valueMultiplication == 0)
            throw new NoValidValueIndexException("VM = 0 in element: " + dicomTag);
        else if (index >= valueMultiplication)
            throw new NoValidValueIndexException(index + " >= " + valueMultiplication
                   + " in element: " + dicomTag);
        else
            return (value[index].trim());
    }

    /**
     * This method returns the internal data representation as a
     * string array.
     * @return value
     */
    @Override
    public String[] getValues() 
    {
        // This is the internal array, not a copy, and its entries are untrimmed.
        return (value);
    }

    @Override
    public Object[] getElementValues() 
    {
        return (value);
    }

    /**
     * This method returns the internal data representation as a
     * string array.
     */
    @Override
    public Object[] getElementObjects() throws InvalidDataException 
    {
        // Validation runs before copying, so invalid content throws here. The returned copies are
        // trimmed; the stored array keeps its padding.
        if(checkEnabled) check();
        if(value==null) return(null);
        
        String[] returnValue=new String[value.length];
        for (int i = 0; i < returnValue.length; i++)
        {
            returnValue[i] = value[i].trim();
        }
        return(returnValue);
    }

    /**
     * Removes all values of this object.
     */
    @Override
    public final void kill() 
    {
        // After this, value is null and the VM is 0; check(), write() and the byte count all treat
        // that state as empty.
        value = null;
        valueMultiplication = 0;
    }

    /**
     * Reads the byte representation and sets the internal value
     * representation to the string equivalent of the given bytes.
     *
     * @param baa the input bytes stream
     * @param ts  the transfer syntax used to decode the element content
     * @param length the length of the element content (number of bytes)
     */
    @Override
    public void readElement(final ByteArrayAccessor   baa,
                                  final TransferSyntax    ts,
                                  final int               length,
                                  final CodecInformation  codecInformation) {

        // lengthOfValues keeps the raw byte length even when the content is then cleared.
        lengthOfValues = length;

        // The value is empty. Leave object's value remains empty.
        if (lengthOfValues == 0) {
            kill();
        } else {
            String tmp;
            if (CharsetConstants.ignoreCharsetStrategy()) 
            {
                // Under ignoreCharsetStrategy the chars are taken straight from the buffer, with
                // no character set decoding.
                char[] chars = baa.getChars(length);
                tmp = new String(chars);
            } 
            else 
            {
                byte []bytes = baa.getBytes(length);
                DefinedTerm characterSets = getDefinedTerm();
                // Decodes with the same defined term that write() uses for encoding, starting from
                // the default ESC sequence state.
                tmp = CharsetConverter.decode(bytes, characterSets.getCharacterSet(),
                        ESCSequenceConstants.DEFAULTS);
            }
            
            if(!useVM)
            {
            	setSingleValue(tmp);
            }
            else
            {
            	value = VMSplitter.parse(tmp);
            }
            // The VM follows the parsed array; with useVM false it is always 1.
            valueMultiplication = value.length;
  
        }
    }

    /**
     * This method sets the new data value to the given string array.
     *
     * Be aware: An exception is thrown if illegal characters are included,
     * a new instance will be created.
     *
     * @param values The value(s) as String
     * @exception InvalidDataException Invalid data value
     */
    public void setValues(String[] values) throws InvalidDataException 
    {
        // Each entry is copied into a new array, and null entries become empty strings so later
        // trim() calls never see null. A null array throws NullPointerException here.
        value = new String[values.length];

        for (int i = 0; i < values.length; i++) 
        {
            if (values[i] == null) 
                value[i] = new String();
            else
                value[i] = new String(values[i]);
        }

        valueMultiplication = values.length;
        // check() runs after value and VM are replaced, so isModified() is reached only when the
        // check passes or checking is off.
        if(checkEnabled) check();
        isModified();
    }

    /**
     * This method sets the new data value to the given string.
     *
     * Be aware: An exception is thrown if illegal characters are included.
     * a new instance will be created.
     *
     * @param newValue The new string value
     * @throws InvalidDataException The value contains illegal characters
     */
    public void setValue(String newValue) throws InvalidDataException 
    {
        // A null argument stores one empty value with VM 1; it does not clear the element.
        if (newValue == null) 
            newValue = new String();
        
        setSingleValue(newValue);
        valueMultiplication = 1;
        if(checkEnabled) check();
        isModified();                                      
    }

    /**
     * Returns the internal value of the data object in human readable
     * format. This method is only to support the data dumping within
     * the data set object.
     *
     * @return the data object values a strings
     */
    @Override
    public String valueDump() 
    {
        StringBuffer sb = new StringBuffer();

        // Values are trimmed and joined with ", ", e.g. "A " and "B" dump as "A, B".
        for (int i = 0; i < valueMultiplication; i++) 
        {
            if(value!=null) 
                sb.append((value[i]).trim());

            if (i < (valueMultiplication - 1)) 
                sb.append(", ");
        }
        return (sb.toString());
    }

    /**
     * Defines whether the value can be used for wildcard matching.
     *
     * @return true.
     */
    @Override
    public boolean canUseWildcardMatching() 
    {
        return (true);
    }

	public boolean isUseVM() 
	{
		return useVM;
	}

	public void setUseVM(boolean _useVM) 
	{
		this.useVM = _useVM;
	}


    /**
     * Replaces the array with one entry and leaves the VM to the caller.
     */
    private final void setSingleValue(String string)
    {
        value = new String[1];
        value[0] = string; 
    }

    /*
     * Get the DefinedTerm that defines the SBC or MBC charactersets used to encode
     * the values.
     */
    DefinedTerm getDefinedTerm() 
    {
        // The same default term drives encoding in write() and decoding in readElement().
        return DefinedTerms.getDefault();
    }
}
