/*
 * Reads a basic text SR document back into a JiveXResult, the reverse direction of
 * ResultToSRConverter. convertToResult fills each field through a private getter. Most getters
 * prefer a Visus-specific attribute and fall back to the standard DICOM modules or a fixed default
 * when that attribute is absent. Several fields are copied from fields already set, so the order
 * of the setters matters: the receive date, study UID and the study's patient fields read values
 * set earlier in the same method. A null document yields null rather than an empty result.
 */
package com.fenvonor.jiveX.tools.result.creator;

import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.PersonName;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;
import com.fenvonor.dicomTk.macro.DocumentContentMacroTable;
import com.fenvonor.dicomTk.macro.IdentifiedPersonOrDeviceMacro;
import com.fenvonor.dicomTk.macro.VerifyingObserverMacro;
import com.fenvonor.dicomTk.sr.BasicTextDocumentIOD;
import com.fenvonor.dicomTk.sr.SRContentNode;
import com.fenvonor.dicomTk.sr.SRDicomCodes;
import com.fenvonor.dicomTk.sr.VisusSRCodes;
import com.fenvonor.jiveX.general.data.JiveDataID;
import com.fenvonor.jiveX.general.data.JiveXResult;
import com.fenvonor.jiveX.general.data.JiveXResultChange;
import com.fenvonor.tools.text.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

public class SRToResultConverter
{
    public JiveXResult convertToResult(BasicTextDocumentIOD iod, JiveDataID studyDataID, JiveDataID resultDataID)
            throws InvalidDataException
    {
        if (iod != null)
        {
            JiveXResult result = new JiveXResult();

            result.setCharsetName(getCharsetName(iod));
            result.setCreateDate(getCreateDate(iod));
            result.setCreatingSystem(getCreatingSystem(iod));
            result.setDescription(getDescription(iod));
            // Identification is always by study UID. setStudyInstanceUID below reuses the value
            // set here, so this line must stay before it.
            result.setIdentificationType("StudyInstanceUID");
            result.setIdentificationValue(getStudyInstanceUID(iod));
            result.setJiveStudyDataId(studyDataID);
            // The study's patient fields below are copied from the document's own patient fields,
            // so no mismatch can arise and the map is empty.
            result.setMismatchingPatientDemographics(Collections.emptyMap());
            result.setPatientsBirthDate(getPatientsBirthDate(iod));
            result.setPatientsID(getPatientsID(iod));
            result.setPatientsName(getPatientsName(iod));
            result.setPhysician(getPhysician(iod));
            // No separate receive time is stored, so the creation date is reused as the receive
            // date.
            result.setReceiveDate(result.getCreateDate());

            result.setResultDataID(resultDataID);
            result.setResultType(getResultType(iod));
            result.setStatus(getResultState(iod));
            result.setStudyInstanceUID(result.getIdentificationValue());
            result.setStudysPatientsBirthDate(result.getPatientsBirthDate());
            result.setStudysPatientsID(result.getPatientsID());
            result.setStudysPatientsName(result.getPatientsName());
            result.setText(getResultContents(iod));
            result.setTextType(getResultTextType(iod));
            result.setTriggeredBySync(false);
            result.setAuthoringChanges(getAuthoringChanges(iod));
            result.setVerifyingChanges(getVerifyingChanges(iod));

            return result;
        }

        return null;
    }

    /**
     * For documents written by ResultToSRConverter, this is the ISO_IR_192 term set there.
     */
    private String getCharsetName(BasicTextDocumentIOD iod)
    {
        return iod.getString(DicomTagNames.TAG_specificCharacterSet);
    }

    /**
     * Falls back from the Visus creation date-time to the Visus creation date, then to the general
     * document Content Date. The returned string may therefore be a date-time or a date only,
     * depending on which attribute is present.
     */
    private String getCreateDate(BasicTextDocumentIOD iod)
    {
        String visusCreationDateTime = iod.getVisusCreationDateTime();
        if (visusCreationDateTime != null)
        {
            return visusCreationDateTime;
        }

        String visusCreationDate = iod.getVisusCreationDate();
        if (visusCreationDate != null)
        {
            return visusCreationDate;
        }

        return iod.getGeneralDocumentModule().getContentDate();
    }

    /**
     * Falls back to the equipment's Manufacturer's Model Name when the Visus attribute is missing.
     */
    private String getCreatingSystem(BasicTextDocumentIOD iod)
    {
        String visusCreatingSystem = iod.getVisusCreatingSystem();
        if (visusCreatingSystem != null)
        {
            return visusCreatingSystem;
        }

        return iod.getEquipmentModule().getManufacturersModelName();
    }

    private String getDescription(BasicTextDocumentIOD iod)
    {
        return iod.getVisusDescription();
    }

    private String getStudyInstanceUID(BasicTextDocumentIOD iod)
    {
        return iod.getStudyModule().getStudyInstanceUID();
    }

    private String getPatientsName(BasicTextDocumentIOD iod)
    {
        return iod.getPatientModule().getPatientNameAsString();
    }

    private String getPatientsBirthDate(BasicTextDocumentIOD iod)
    {
        return iod.getPatientModule().getPatientBirthDate();
    }

    private String getPatientsID(BasicTextDocumentIOD iod)
    {
        return iod.getPatientModule().getPatientID();
    }

    /**
     * Only the exact string SHORT_RESULT maps to 1; any other value, or a missing attribute, gives
     * 0.
     */
    private int getResultType(BasicTextDocumentIOD iod)
    {
        String visusResultType = iod.getVisusResultType();
        if (visusResultType != null)
        {
            if ("SHORT_RESULT".equals(visusResultType))
            {
                return 1;
            }

            return 0;
        }

        return 0;
    }

    /**
     * Without a Visus state, the status is derived from the two flags. A flag other than COMPLETE,
     * such as PARTIAL, gives I; COMPLETE with VERIFIED gives F; COMPLETE with anything else gives
     * P. A missing completion flag counts as not complete, and the comparisons are null-safe
     * because the constant is on the left.
     */
    private String getResultState(BasicTextDocumentIOD iod)
    {
        String visusResultState = iod.getVisusResultState();

        if (visusResultState != null)
        {
            return visusResultState;
        }

        boolean complete = "COMPLETE".equals(iod.getGeneralDocumentModule().getCompletionFlag());
        boolean verified = "VERIFIED".equals(iod.getGeneralDocumentModule().getVerificationFlag());

        return (!complete) ? "I"
                : (verified) ? "F" : "P";
    }

    /**
     * Defaults to PLAIN when no Visus text type is stored.
     */
    private String getResultTextType(BasicTextDocumentIOD iod)
    {
        String visusResultTextType = iod.getVisusTextType();
        if (visusResultTextType != null)
        {
            return visusResultTextType;
        }

        return "PLAIN";
    }

    /**
     * Without Visus text, this walks from the root to the CODE_DOCUMENT_CONTENT container, then to
     * its CODE_DOCUMENT_RESULT_TEXT item, and returns that item's text value. A missing root,
     * container or text item yields an empty string.
     */
    private String getResultContents(BasicTextDocumentIOD iod) throws InvalidDataException
    {
        String visusResultText = iod.getVisusResultText();
        if (visusResultText != null)
        {
            return visusResultText;
        }

        SRContentNode root = iod.getRootSRContentNode();

        if (root != null)
        {
            SRContentNode findingsContainerItem = root.getContentSequenceItem(VisusSRCodes.CODE_DOCUMENT_CONTENT);

            if (findingsContainerItem != null)
            {
                SRContentNode findingTextItem = findingsContainerItem
                        .getContentSequenceItem(VisusSRCodes.CODE_DOCUMENT_RESULT_TEXT);

                if (findingTextItem != null)
                {
                    return findingTextItem.getDocumentContentMacroTable().getTextValue();
                }
            }
        }

        return "";
    }

    /**
     * Produces one change per author item, in sequence order, carrying only the user's full name;
     * no date is read from author items. An empty sequence gives an empty list.
     */
    private List<JiveXResultChange> getAuthoringChanges(BasicTextDocumentIOD iod) throws InvalidDataException
    {
        DicomModuleList authorObserverSequence = iod.getGeneralDocumentModule().getAuthorObserverSequence();
        int nofSequenceItems = authorObserverSequence.getNumberOfItems();
        List<JiveXResultChange> changes = new ArrayList<JiveXResultChange>(nofSequenceItems);

        for (int seqItmIdx = 0; seqItmIdx < nofSequenceItems; ++seqItmIdx)
        {
            IdentifiedPersonOrDeviceMacro macro = new IdentifiedPersonOrDeviceMacro(
                    authorObserverSequence.getModuleAt(seqItmIdx));

            JiveXResultChange change = new JiveXResultChange();

            change.setUser(macro.getPersonName().getFullName());

            changes.add(change);
        }

        return changes;
    }

    /**
     * Works like getAuthoringChanges, but each change also gets the verification time formatted as
     * yyyy-MM-dd, so the time of day is dropped.
     */
    private List<JiveXResultChange> getVerifyingChanges(BasicTextDocumentIOD iod) throws InvalidDataException
    {
        DicomModuleList verifyingObserverSequence = iod.getGeneralDocumentModule().getVerifyingObserverSequence();
        int nofSequenceItems = verifyingObserverSequence.getNumberOfItems();
        List<JiveXResultChange> changes = new ArrayList<JiveXResultChange>(nofSequenceItems);

        for (int seqItmIdx = 0; seqItmIdx < nofSequenceItems; ++seqItmIdx)
        {
            VerifyingObserverMacro macro = new VerifyingObserverMacro(verifyingObserverSequence.getModuleAt(seqItmIdx));

            JiveXResultChange change = new JiveXResultChange();

            change.setUser(macro.getVerifyingObserverName().getFullName());
            change.setDate(DateUtils.format(macro.getVerificationDateTime(), "yyyy-MM-dd"));

            changes.add(change);
        }

        return changes;
    }

    /**
     * Returns the person name of the root's DCM_121008 content item in DICOM string form. A
     * missing root, or a null item, macro table, name or string anywhere along the Optional chain,
     * gives the default.
     */
    private String getPhysician(BasicTextDocumentIOD iod) throws InvalidDataException
    {
        final String DEFAULT_PHYSICIAN = "Unknown^";
        SRContentNode root = iod.getRootSRContentNode();

        if (root != null)
        {
            SRContentNode observationPersonItem = root.getContentSequenceItem(SRDicomCodes.DCM_121008);
            return Optional.ofNullable(observationPersonItem)
                    .map(SRContentNode::getDocumentContentMacroTable)
                    .map(DocumentContentMacroTable::getPersonName)
                    .map(PersonName::getDICOMString)
                    .orElse(DEFAULT_PHYSICIAN);
        }

        return DEFAULT_PHYSICIAN;
    }
}
