package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.DicomDataValidator;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.charset.DefinedTerm;

/**
 * Class which implements the access and handling of all DICOM value representation,
 * which are based on chains of characters (including BCS and SCS).
 * This class allows to enable a check for correct values of the VRs 
 * and implements the general <code>getDefinedTerm()</code> method.
 * 
 */
public abstract class ExtendedStringBasedValueRep 
    extends StringBasedValueRep 
{
    /**
     * Only stored and returned here; checkCharSet(String) does not read this flag.
     */
    protected boolean checkCharSet;

    protected ExtendedStringBasedValueRep(final DicomTag item) 
    {
        super(item);
    }

    protected ExtendedStringBasedValueRep(final DicomTag item, final String _value)
        throws InvalidDataException 
    {
        super(item, _value);
    }
    
    protected ExtendedStringBasedValueRep(final DicomTag item, final String _value, final boolean checkSeperator)
        throws InvalidDataException 
    {
        super(item, _value, checkSeperator);
    }    

    protected ExtendedStringBasedValueRep(final DicomTag item, final String[] values) 
    	throws InvalidDataException 
    {
        super(item, values);
    }

    /**
     * Stops at the first character that DicomDataValidator.isDefaultCharacter rejects and reports
     * its 0-based position; an empty string passes.
     */
    public final void checkCharSet(String data) throws InvalidDataException
    {
        for (int i = 0; i < data.length(); i++)
        {
            if (!DicomDataValidator.isDefaultCharacter(data.charAt(i)))
            {
                throw new InvalidDataException("Value includes an invalid character ["+data.charAt(i)+"] at position: "+i);
            }
        }
    }

    public boolean isCheckCharSet()
    {
        return checkCharSet;
    }

    public void setCheckCharSet(boolean _checkCharSet)
    {
        checkCharSet = _checkCharSet;
    }

    /**
     * Returns the defined term of the element's dictionary entry;
     * if there is none, the defined term of the superclass is returned.
     */
    @Override    
    final DefinedTerm getDefinedTerm() 
    {
        // The dictionary entry's term takes precedence; the superclass result is used only when
        // that entry has none.
        DefinedTerm dt = dicomElements.getDefinedTerm();
        if (dt != null) {
        	return dt;
        }
        return super.getDefinedTerm();
    }
    
}
