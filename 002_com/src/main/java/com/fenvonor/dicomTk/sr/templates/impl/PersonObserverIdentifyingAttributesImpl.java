/*
 * Reads and writes an observer's name, login name, organisation name, organisation role and
 * procedure role as child content items of an SR template, each found by its own
 * BreastImagingCodes concept. Every getter, and every setter that stores a value, goes through an
 * item accessor. When getContentSequenceItem finds no child, the accessor inserts an empty one
 * (PNAME, TEXT or CODE, related by HAS OBS CONTEXT), so reading a value can add an item to the
 * content. Setters given null, and for some attributes an empty value, remove the child instead,
 * and removeAllItems clears all five. toString checks that each item exists before calling its
 * getter, so printing adds nothing.
 */
package com.fenvonor.dicomTk.sr.templates.impl;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.PersonName;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.macro.CodeSequenceMacroTable;
import com.fenvonor.dicomTk.sr.SRContentNode;
import com.fenvonor.dicomTk.sr.breastimaging.BreastImagingCodes;
import com.fenvonor.dicomTk.sr.templates.DicomSRTemplate;
import com.fenvonor.dicomTk.sr.templates.PersonObserverIdentifyingAttributes;

public class PersonObserverIdentifyingAttributesImpl extends DicomSRTemplate implements PersonObserverIdentifyingAttributes {

    //- CONSTRUCTORS...

    public PersonObserverIdentifyingAttributesImpl(DicomElementList content) {
        super(content);
    }

    /**
     * Create an empty Person Observer Identifying Attributes Container.
     * Value type and relationship type are not set here, since they
     * will be defined when the Item will be inserted into a template instance.
     */
    public PersonObserverIdentifyingAttributesImpl() {
    }
//- PUBLIC METHODS...

    /**
     * Implements <code>PersonObserverIdentifyingAttributes</code> interface.
     *
     * @see PersonObserverIdentifyingAttributes#getObserversName
     */
    public PersonName getObserversName() throws InvalidDataException {
        PersonName result = null;
        // getObserversNameItem inserts a PNAME item when none exists, so this getter can add an
        // empty name item. The check covers an item whose document content table is missing, in
        // which case the result stays null.
        if (getObserversNameItem().getDocumentContentMacroTable() != null) {
            result = getObserversNameItem().getDocumentContentMacroTable().getPersonName();
        }
        return result;
    }

    /**
     * Implements <code>PersonObserverIdentifyingAttributes</code> interface.
     *
     * @see PersonObserverIdentifyingAttributes#setObserversName
     */
    public void setObserversName(String personName) throws InvalidDataException {
        // Both null and the empty string remove the name item rather than storing an empty name.
        if ((personName == null) || ("".equals(personName))) {
            removeContentItem(BreastImagingCodes.DCM_121008);
        } else {
            getObserversNameItem().getDocumentContentMacroTable().setPersonName(personName);
        }
    }

    /**
     * Implements <code>PersonObserverIdentifyingAttributes</code> interface.
     *
     * @see PersonObserverIdentifyingAttributes#setObserversName
     */
    public void setObserversName(PersonName personName) throws InvalidDataException {
        if (personName == null) {
            removeContentItem(BreastImagingCodes.DCM_121008);
        } else {
            // The name is stored in its DICOM string form, the same text the String overload would
            // receive.
            getObserversNameItem().getDocumentContentMacroTable().setPersonName(personName.getDICOMString());
        }
    }

    /**
     * Implements <code>PersonObserverIdentifyingAttributes</code> interface.
     *
     * @see PersonObserverIdentifyingAttributes#getObserversLoginName
     */
    public String getObserversLoginName() throws InvalidDataException {
        String result = null;
        // Calling the accessor creates the TEXT login item when absent. The result is null only
        // when that item has no document content table.
        if (getObserversLoginNameItem().getDocumentContentMacroTable() != null) {
            result = getObserversLoginNameItem().getDocumentContentMacroTable().getTextValue();
        }
        return result;
    }

    /**
     * Implements <code>PersonObserverIdentifyingAttributes</code> interface.
     *
     * @see PersonObserverIdentifyingAttributes#setObserversLoginName
     */
    public void setObserversLoginName(String loginName) throws InvalidDataException {
        // Only null removes the login name item. An empty string is stored as empty text, unlike
        // the name and organisation name setters.
        if (loginName == null) {
            removeContentItem(BreastImagingCodes.DCM_128774);
        } else {
            getObserversLoginNameItem().getDocumentContentMacroTable().setTextValue(loginName);
        }
    }

    /**
     * Implements <code>PersonObserverIdentifyingAttributes</code> interface.
     *
     * @see PersonObserverIdentifyingAttributes#getObserversOrganizationName
     */
    public String getObserversOrganizationName() throws InvalidDataException {
        // Creates the organisation name item when absent and returns its text value.
        return getObserversOrganizationNameItem().getDocumentContentMacroTable().getTextValue();
    }

    /**
     * Implements <code>PersonObserverIdentifyingAttributes</code> interface.
     *
     * @see PersonObserverIdentifyingAttributes#setObserversOrganizationName
     */
    public void setObserversOrganizationName(String name) throws InvalidDataException {
        if ((name == null) || ("".equals(name))) {
            removeContentItem(BreastImagingCodes.DCM_121009);
        } else {
            getObserversOrganizationNameItem().getDocumentContentMacroTable().setTextValue(name);
        }
    }

    /**
     * Implements <code>PersonObserverIdentifyingAttributes</code> interface.
     *
     * @see PersonObserverIdentifyingAttributes#getObserversOrganizationRole
     */
    public DicomCode getObserversOrganizationRole() throws InvalidDataException {
        DicomCode result = null;
        // Each condition calls the accessor again. The result is null when the item, its document
        // content table or its concept code sequence is missing.
        if ((getObserversOrganizationRoleItem() != null)
                && (getObserversOrganizationRoleItem().getDocumentContentMacroTable() != null)
                && (getObserversOrganizationRoleItem().getDocumentContentMacroTable().getConceptCodeSequence() != null)) {
            result = getObserversOrganizationRoleItem().getDocumentContentMacroTable().getConceptCodeSequence().getDicomCode();
        }
        return result;
    }

    /**
     * Implements <code>PersonObserverIdentifyingAttributes</code> interface.
     *
     * @see PersonObserverIdentifyingAttributes#setObserversOrganizationRole
     */
    public void setObserversOrganizationRole(DicomCode code) throws InvalidDataException {
        // A code whose value is the empty string counts as no code and removes the organisation
        // role item. Null is tested first, so getValue is never called on null.
        if ((code == null) || ("".equals(code.getValue()))) {
            removeContentItem(BreastImagingCodes.DCM_121010);
        } else {
            getObserversOrganizationRoleItem().getDocumentContentMacroTable().setConceptCodeSequence(new CodeSequenceMacroTable(code));
        }
    }

    /**
     * Implements <code>PersonObserverIdentifyingAttributes</code> interface.
     *
     * @see PersonObserverIdentifyingAttributes#getObserversProcedureRole
     */
    public DicomCode getObserversProcedureRole() throws InvalidDataException {
        DicomCode result = null;
        if ((getObserversProcedureRoleItem() != null)
                && (getObserversProcedureRoleItem().getDocumentContentMacroTable() != null)
                && (getObserversProcedureRoleItem().getDocumentContentMacroTable().getConceptCodeSequence() != null)) {
            result = getObserversProcedureRoleItem().getDocumentContentMacroTable().getConceptCodeSequence().getDicomCode();
        }
        return result;
    }

    /**
     * Implements <code>PersonObserverIdentifyingAttributes</code> interface.
     *
     * @see PersonObserverIdentifyingAttributes#setObserversProcedureRole
     */
    public void setObserversProcedureRole(DicomCode code) throws InvalidDataException {
        // Uses the same rule as the organisation role: a null code, or one with an empty value,
        // removes the procedure role item.
        if ((code == null) || ("".equals(code.getValue()))) {
            removeContentItem(BreastImagingCodes.DCM_121011);
        } else {
            getObserversProcedureRoleItem().getDocumentContentMacroTable().setConceptCodeSequence(new CodeSequenceMacroTable(code));
        }
    }

    //- ITEM ACCESS (creates missing items)...

    public SRContentNode getObserversNameItem() throws InvalidDataException {
        // If the item is missing, builds a PNAME child related by HAS OBS CONTEXT and inserts it.
        // It then looks the code up again, so the returned node is the one found in the content
        // sequence, not the local one just created.
        if (getContentSequenceItem(BreastImagingCodes.DCM_121008) == null) {
            insertContentItem(createNewContentSequenceItem(BreastImagingCodes.DCM_121008, "PNAME", "HAS OBS CONTEXT"));
        }
        return getContentSequenceItem(BreastImagingCodes.DCM_121008);
    }

    /**
     * Follows the same find-or-create steps as getObserversNameItem, with a TEXT value type.
     * Unlike that accessor, this one is private.
     */
    private SRContentNode getObserversLoginNameItem() throws InvalidDataException {
        if (getContentSequenceItem(BreastImagingCodes.DCM_128774) == null) {
            insertContentItem(createNewContentSequenceItem(BreastImagingCodes.DCM_128774, "TEXT", "HAS OBS CONTEXT"));
        }
        return getContentSequenceItem(BreastImagingCodes.DCM_128774);
    }

    private SRContentNode getObserversOrganizationNameItem() throws InvalidDataException {
        if (getContentSequenceItem(BreastImagingCodes.DCM_121009) == null) {
            insertContentItem(createNewContentSequenceItem(BreastImagingCodes.DCM_121009, "TEXT", "HAS OBS CONTEXT"));
        }
        return getContentSequenceItem(BreastImagingCodes.DCM_121009);
    }

    /**
     * Both role accessors create CODE items, whose value is held in a concept code sequence rather
     * than as text.
     */
    private SRContentNode getObserversOrganizationRoleItem() throws InvalidDataException {
        if (getContentSequenceItem(BreastImagingCodes.DCM_121010) == null) {
            insertContentItem(createNewContentSequenceItem(BreastImagingCodes.DCM_121010, "CODE", "HAS OBS CONTEXT"));
        }
        return getContentSequenceItem(BreastImagingCodes.DCM_121010);
    }

    private SRContentNode getObserversProcedureRoleItem() throws InvalidDataException {
        if (getContentSequenceItem(BreastImagingCodes.DCM_121011) == null) {
            insertContentItem(createNewContentSequenceItem(BreastImagingCodes.DCM_121011, "CODE", "HAS OBS CONTEXT"));
        }
        return getContentSequenceItem(BreastImagingCodes.DCM_121011);
    }

    /**
     * Removes all items (name, organization, roles, <...>).
     */
    public void removeAllItems() throws NoValidValueIndexException {
        // Removes each of the five child codes in turn, one per attribute handled here, including
        // the login name.
        removeContentItem(BreastImagingCodes.DCM_121008);
        removeContentItem(BreastImagingCodes.DCM_121009);
        removeContentItem(BreastImagingCodes.DCM_121010);
        removeContentItem(BreastImagingCodes.DCM_121011);
        removeContentItem(BreastImagingCodes.DCM_128774);
    }

    public String toString() {
        StringBuffer result = new StringBuffer();

        // The login name is not part of this text.
        result.append("(");
        // Each getter used here creates its item when missing, so it is only called when the
        // item already exists.
        try {
            // An attribute is printed only when its item exists and its getter returns non-null.
            // The getter is then called a second time to fetch the value that is appended.
            if ((getContentSequenceItem(BreastImagingCodes.DCM_121008) != null) && (getObserversName() != null)) {
                result.append(", name:").append(getObserversName());
            }
            if ((getContentSequenceItem(BreastImagingCodes.DCM_121009) != null) && (getObserversOrganizationName() != null)) {
                result.append(", organisation:").append(getObserversOrganizationName());
            }
            if ((getContentSequenceItem(BreastImagingCodes.DCM_121010) != null) && (getObserversOrganizationRole() != null)) {
                result.append(", org. role:").append(getObserversOrganizationRole());
            }
            if ((getContentSequenceItem(BreastImagingCodes.DCM_121011) != null) && (getObserversProcedureRole() != null)) {
                result.append(", proc.role:").append(getObserversProcedureRole());
            }
        } catch (InvalidDataException ex) {
        }
        // An InvalidDataException from any getter stops further segments, but the closing
        // parenthesis is still appended.
        result.append(")");

        return result.toString();
    }
}
