package com.fenvonor.dicomTk.charset;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.data.StringBasedValueRep;
import com.fenvonor.tools.lang.StringTool;

import java.nio.charset.CharsetEncoder;
import java.util.Objects;

/**
 * Checks if the expected character encoding is applicable to the values of a
 * Dicom object. In case the expected character encoding defined in the Dicom
 * object is not sufficient, a replacement encoding is proposed.
 */
public final class CharsetSelector {

    /**
     * Property name for defining the default encoding to be applied, if not
     * explicitly defined in the DICOM object. The value must be the name of a
     * character set that is supported by Dicom, for example "ISO_IR 192" or
     * e.g. "ISO_IR 100".
     */
    public static final String ENCODING_PROPERTY = "jx.dicomfile.encoding";

    /**
     * Obtain a configured character encoding.
     *
     * @return the configured encoding or null, if not defined
     * @throws IllegalArgumentException if jx.dicomfile.encoding was set to an
     *                                  invalid value
     */
    public static SpecificCharset getConfiguredTerm() {
        // The property is read on every call, so a change to it applies to the next lookup. When
        // the property is unset the result is null.
        String dfltEnc = System.getProperty(ENCODING_PROPERTY);
        SpecificCharset result = null;
        if (dfltEnc != null) {
            result = CharsetLookup.charsetByName(dfltEnc);
            if (result == null) {
                // An unknown name fails here instead of silently falling back to Latin-1 in
                // chooseTerm.
                throw new IllegalArgumentException(dfltEnc + " not a valid defind term");
            }
        }
        return result;
    }

    /**
     * Apply a proper character set conforming to the expected encoding to the
     * Dicom object. The Dicom object is updated with the character set information
     * of the defining value, i.e. the specific character set element is modified.
     *
     * @param obj the object to inspect
     * @throws CommonDicomException if an error occurs
     */
    public void applyCharset(DicomObject obj) throws CommonDicomException {
        // Without a defined term the object is left as it is and no Specific Character Set element
        // is added.
        DefinedTerm listTerm = obj.getDicomElementList().getDefinedTerm();
        SpecificCharset definedTerm = listTerm != null ? CharsetLookup.charsetByName(listTerm.getDefinedTerm()) : null;
        SpecificCharset encTerm = null;
        if (definedTerm != null) {
            encTerm = resolveTerm(obj.getDicomElementList(), definedTerm);
            // The element is rewritten only when resolution picked a different charset. encTerm
            // cannot be null here because chooseTerm always returns a value.
            if (!Objects.equals(definedTerm, encTerm)) {
                String s = StringTool.nullToEmpty(encTerm.getName());
                obj.insertDicomElement(new ValueRepCS(DicomTagNames.TAG_specificCharacterSet, s));
                // The list's defined term is updated after the element is inserted, so both end up
                // naming the same charset.
                obj.getDicomElementList().setDefinedTerm(DefinedTerms.forName(encTerm.getName()));
            }
        }
    }

    /**
     * Ensure a logically correct character encoding.
     *
     * @param list the list to inspect
     * @param enc  the encoding to check
     * @return the appropriate encoding to be applied to the list, should ensure
     * that all values are correctly retained and are human readable
     * @throws InvalidDataException if an error occurs
     */
    public final SpecificCharset resolveTerm(DicomElementList list, SpecificCharset enc) throws InvalidDataException {
        SpecificCharset newEnc = null;
        // The charset defined in the object is kept whenever every string value fits it.
        if (isEncodable(list, enc)) {
            newEnc = enc;
        } else {
            newEnc = chooseTerm(list);
        }
        return newEnc;
    }

    public final SpecificCharset chooseTerm(DicomElementList list) throws NoValidValueIndexException {
        // Fallback order is the configured term, then Latin-1, then UTF-8.
        SpecificCharset newEnc = getConfiguredTerm();
        if (newEnc == null) {
            newEnc = CharsetRegistry.LATIN1;
        }

        // UTF-8 is never checked and is the final answer, so the result is never null.
        if (!CharsetRegistry.UTF8.equals(newEnc) && !isEncodable(list, newEnc)) {
            newEnc = CharsetRegistry.UTF8;
        }
        return newEnc;
    }

    /**
     * Check whether the DicomElementList fits to a defined encoding.
     *
     * @param list the list to inspect
     * @param enc  the encoding to check
     * @return true if it is correctly encodable and readable
     * @throws NoValidValueIndexException if an index is too low/high
     */
    public boolean isEncodable(DicomElementList list, SpecificCharset enc) throws NoValidValueIndexException {
        CharsetEncoder ce = enc.getCharset().newEncoder();
        for (DicomElement n : list) {
            // Only validated string values are checked. All other element types, such as binary
            // ones, never cause a failure.
            if (n instanceof StringBasedValueRep) {
                if (!canEncodeElement(n, ce)) {
                    return false;
                }
            } else if (n instanceof ValueRepSQ) {
                ValueRepSQ sq = (ValueRepSQ) n;
                // Each sequence item is checked recursively with a fresh encoder. A sequence with
                // no items passes.
                int len = sq.getValueMultiplication();
                for (int i = 0; i < len; i++) {
                    DicomElementList idx = sq.getDicomElementList(i);
                    if (!isEncodable(idx, enc)) {
                        return false;
                    }
                }
            }
        }

        return true;
    }


    private boolean canEncodeElement(DicomElement n, CharsetEncoder ce) throws NoValidValueIndexException {
        // An element with no values counts as encodable.
        int len = n.getValueMultiplication();
        for (int i = 0; i < len; i++) {
            String v = n.getValueAsString(i);
            if (!ce.canEncode(v)) {
                return false;
            }
        }
        return true;
    }

}
