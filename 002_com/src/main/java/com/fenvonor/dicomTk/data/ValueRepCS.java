package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.DicomDataValidator;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;

/**
 * Representation for a list of strings with codes.
 */
public class ValueRepCS
       extends StringBasedValueRep
{
    /**
     * Fixed max. length of one string.
     */
    private final static int maxLength = 16;

    /**
     * Constructor with no data.
     * @param tag            DicomTag.
     */
    public ValueRepCS(DicomTag tag)
    {
        super(tag);
    }

    /**
     * Constructor with data.
     * @param tag       DicomTag.
     * @param data      Value.
     * @throws com.fenvonor.dicomTk.InvalidDataException
     */
    public ValueRepCS(DicomTag tag, String data)
                    throws InvalidDataException
    {
        super(tag, data);
    }

    /**
     * Constructor with data.
     * @param tag       DicomTag.
     * @param data      Values.
     * @throws com.fenvonor.dicomTk.InvalidDataException
     */
    public ValueRepCS(DicomTag tag, String[] data)
                    throws InvalidDataException
    {
        super(tag, data);
    }

    /**
     * Returns VR: CS.
     */
    public final String getValueRepresentation()
    {
       return "CS";
    }

    /**
     * Returns max. length of one string.
     * @return               Max length.
     */
    public int getMaxStringLength()
    {
        // A single CS value may be at most 16 characters long.
        return maxLength;
    }

    /**
     * Check each character; throws an exception if anything is invalid.
     * VR CS must only contain uppercase letters, digits, spaces and underscores.
     *
     * @param data               Elementstring to check.
     * @exception InvalidDataException
     */
    public void checkCharacters(String data)
                throws InvalidDataException
    {
        char c;
        // An empty string passes because the loop never runs.
        for (int i = 0; i < data.length(); i++)
        {
            c = data.charAt(i);
            // Only uppercase letters, digits, space and underscore are accepted.
            if ( !DicomDataValidator.isUpperCase(c) && !DicomDataValidator.isDigit(c) && (c != ' ') && (c != '_') )
            {
                if (Character.isLowerCase(c))
                {
                    throw new InvalidDataException(this + ": Value for VR CS includes invalid lowercase character: '" + c + "'. VR CS must only contain UPPERCASE letters!");
                }
                throw new InvalidDataException(this + ": Value for VR CS includes invalid character: '" + c + "'.");
            }
        }
    }


}
