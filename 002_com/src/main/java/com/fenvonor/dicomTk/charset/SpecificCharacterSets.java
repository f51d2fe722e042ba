package com.fenvonor.dicomTk.charset;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ExtendedStringBasedValueRep;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.tools.lang.StringTool;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.Objects;

/**
 *  This tries to determine the most appropriate Defined Term to use for a
 *  very complicated set of circumstances.
 * 
 *  The rules governing the use of character sets are very complicated and hard
 * to determine or summarize. Especially in the case of those that use multiple
 * defined terms.  Consequently, this class is falls on the conservative side
 * of things, electing to leave the encodings as is, and if need be, change them
 * to something else.   
 * 
 *
 */
public final class SpecificCharacterSets {

    /*
     * System property naming the Defined Term to use for DICOM files.
     */
    public static final String DICOMFILE_ENCODING_PROPERTY = "jx.dicomfile.encoding";
    
    /*
     * Returns the Defined Term named by the system property, or null if it is not set.
     */
    public static DefinedTerm getDicomfileEncoding() {
        // The property is read on every call, so a change at runtime applies to the next lookup.
        String value = System.getProperty(DICOMFILE_ENCODING_PROPERTY);
        DefinedTerm definedTerm = null;
        if(value != null) {
            definedTerm = DefinedTerms.forName(value);
            // A value that names no Defined Term throws instead of falling back. A misspelt
            // property therefore breaks every caller, including LocaleDefinedTermMap.get.
            if(definedTerm == null) {
                 throw new IllegalArgumentException(value+" not a valid defind term");
            }
        }
        return definedTerm;
        
    }
    
    /**
     * This does not actually encode or decode any bytes, it just compares the
     * DefinedTerm against the ExtendedStringBasedValueRep and changes the
     * DefinedTerm if necessary.
     * @param dicomObject
     * @throws CommonDicomException 
     */
    public void changeSpecificCharacterSet(DicomObject dicomObject) throws CommonDicomException {
        DicomElementList deList = dicomObject.getDicomElementList();
        DefinedTerm current = deList.getDefinedTerm();
        // If the current value is null, just leave it that way
        DefinedTerm definedTerm = null;
        // A list with no Defined Term is left as it is, and no Specific Character Set element is
        // written.
        if(current != null) {
            // Check if the new Defined Term can encode what we need
            definedTerm = getMatching(dicomObject.getDicomElementList(), current);
            // getMatching never returns null when current is non-null: it returns current, the
            // property term, ISO_IR_100 or ISO_IR_192.
            if(!Objects.equals(current, definedTerm)) {
                // Need to change it.
                String sct = StringTool.nullToEmpty(definedTerm.getDefinedTerm());
                // The element and the list's Defined Term are both updated so they keep agreeing.
                dicomObject.insertDicomElement(new ValueRepCS(DicomTagNames.TAG_specificCharacterSet,sct));
                // set the new value
                dicomObject.getDicomElementList().setDefinedTerm(definedTerm);
            }
        }        
    }

    public final DefinedTerm getMatching(DicomElementList deList, DefinedTerm current)
            throws InvalidDataException {
        // The current term is kept whenever it can encode every value, so a term is only replaced
        // when needed.
        return canEncode(deList, current) 
                ? current : getMatching(deList);
        
    }
    
    /*
     * Decide which DefinedTerm to use
     */
    public final DefinedTerm getMatching(DicomElementList deList)
            throws NoValidValueIndexException {
        // Fallback chain: the property term, else ISO_IR_100. If that term cannot encode every
        // value, ISO_IR_192 is used.
        DefinedTerm definedTerm;
        definedTerm = SpecificCharacterSets.getDicomfileEncoding();
        if(definedTerm == null) {
            definedTerm = DefinedTermConstants.ISO_IR_100;
        }
        // ISO_IR_192 is returned without any encode check.
        if(!DefinedTermConstants.ISO_IR_192.equals(definedTerm)) {
            if(!canEncode(deList, definedTerm)) {
                definedTerm = DefinedTermConstants.ISO_IR_192;
            }
        }
        return definedTerm;
    }
    
    /**
     * Only ExtendedStringBasedValueRep values are checked, plus sequence items recursively with
     * the same term. Other element types never make this false, and an empty list returns true.
     */
    public boolean canEncode(DicomElementList deList, DefinedTerm definedTerm)
            throws NoValidValueIndexException {
        Charset charset = definedTerm.getCharacterSet();
        CharsetEncoder encoder = charset.newEncoder();
        // Sequence items are checked recursively
        for(DicomElement deb:deList) {
            if(deb instanceof ExtendedStringBasedValueRep) {
                if(!canEncode(deb, encoder)) {
                    return false;
                }
            } else if(deb instanceof ValueRepSQ) {
                ValueRepSQ vrsq = (ValueRepSQ) deb;
                int valueMult = vrsq.getValueMultiplication();
                for(int i=0;i<valueMult;i++) {
                    DicomElementList itemList = vrsq.getDicomElementList(i);
                    if(!canEncode(itemList, definedTerm)) {
                        return false;
                    }
                }
            }
        }
        
        return true;
    }
    
    /**
     * An element with value multiplicity 0 passes. One value that cannot be encoded fails the
     * whole list.
     */
    private boolean canEncode(DicomElement deb, CharsetEncoder encoder)
            throws NoValidValueIndexException {
        int vm = deb.getValueMultiplication();
        for(int i=0;i<vm;i++) {
            String val = deb.getValueAsString(i);
            if(!encoder.canEncode(val)) {
                return false;
            }
        }
        return true;
    }
}
