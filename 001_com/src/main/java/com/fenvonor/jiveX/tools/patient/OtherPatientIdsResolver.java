/*
 * Applies add and remove requests to a DICOM object's OtherPatientIDs sequence. Each request is
 * taken from a sequence element in a separate element list, and the resulting sequence is written
 * back into that list. Each request element is taken out of the list, and only its first item is
 * read. Entries match on issuer, universal entity ID and its type; the patient ID only decides
 * whether a matched entry is corrected.
 */
package com.fenvonor.jiveX.tools.patient;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.DicomItem;
import com.fenvonor.dicomTk.data.SequenceElement;
import com.fenvonor.dicomTk.modules.PatientIdModule;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;

import java.util.Objects;

public class OtherPatientIdsResolver
{
    private Logger logger;
    private DicomObject dicomObject;

    public OtherPatientIdsResolver(DicomObject object, Logger logger)
    {
            this.dicomObject = object;
            this.logger = logger;
    }

    /**
     * Returns true only when the request matched an entry and a shortened sequence went into the
     * list. A missing request, a missing sequence or no match all return false, yet a present
     * request is still taken out of the list.
     */
    protected boolean replaceWithExistingOtherPatientId(DicomElementList dicomElementList)
            throws NoValidValueIndexException
    {
        DicomElement visusOtherPatientsIdSequence = dicomElementList
                .getDicomElement(DicomTagNames.TAG_visusOtherPatientsIdSequenceRemove);

        if (visusOtherPatientsIdSequence != null)
        {
            dicomElementList.removeDicomElement(DicomTagNames.TAG_visusOtherPatientsIdSequenceRemove);
            DicomItem item = ((SequenceElement) visusOtherPatientsIdSequence).getItem(0);
            PatientIdModule patientIdRemove = new PatientIdModule(item.getElementList());
            if (this.dicomObject.existsSequence(BaseDicomTagNames.TAG_otherPatientIDsSequence))
            {
                logger.debug("Check if patient ID is in OtherPatientIDs Sequence.");
                SequenceElement otherPatientIDsSequence = (SequenceElement) this.dicomObject
                        .getSequence(BaseDicomTagNames.TAG_otherPatientIDsSequence).clone();
                // Only the first entry whose three authority fields all equal the request's is
                // removed, since the method returns right after. Objects.equals counts two nulls
                // as equal, and the patient ID is not compared.
                for (int i = 0; (i < otherPatientIDsSequence.countItems()); i++)
                {
                    try
                    {
                        item = otherPatientIDsSequence.getItem(i);
                        PatientIdModule patientId = new PatientIdModule(item.getElementList());

                        if ((Objects.equals(patientIdRemove.getIssuerOfPatientId(), patientId.getIssuerOfPatientId())) 
                                && (Objects.equals(patientIdRemove.getUniversalEntityId(), patientId.getUniversalEntityId())) 
                                && (Objects.equals(patientIdRemove.getUniversalEntityIdType(), patientId.getUniversalEntityIdType())))
                        {
                            otherPatientIDsSequence.removeItem(item);
                            // The remaining items' element lists are copied into a fresh sequence
                            // with the same tag before it goes into the list.
                            SequenceElement newOtherPatientIDsSequence = new SequenceElement(
                                    BaseDicomTagNames.TAG_otherPatientIDsSequence);
                            otherPatientIDsSequence.itemStream().forEach( sequenceItem -> newOtherPatientIDsSequence.addItem(sequenceItem.getElementList()) );
                            dicomElementList.insertDicomElement(newOtherPatientIDsSequence);
                            return true;
                        }
                    } catch (InvalidDataException e)
                    {
                        // A malformed item is logged and the search moves on to the next item.
                        logger.error("Unable to resolve patient ID from DICOM Object.", e);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Adds the object's own ID under its authority first, then the requested ID, and inserts the
     * sequence if either step changed it. Without an add request the list is left as it was.
     */
    protected void addOtherPatientId(DicomElementList dicomElementList) throws InvalidDataException
    {
        DicomElement visusOtherPatientsIdSequenceAdd = dicomElementList
        .getDicomElement(DicomTagNames.TAG_visusOtherPatientsIdSequenceAdd);
        
        // Add new patient id to OtherPatientIDs
        if (visusOtherPatientsIdSequenceAdd != null)
        {
            dicomElementList.removeDicomElement(DicomTagNames.TAG_visusOtherPatientsIdSequenceAdd);
            DicomItem item = ((SequenceElement) visusOtherPatientsIdSequenceAdd).getItem(0);
            PatientIdModule patientIdAdd = new PatientIdModule(item.getElementList());
            SequenceElement otherPatientIDsSequence;
            if (this.dicomObject.existsSequence(BaseDicomTagNames.TAG_otherPatientIDsSequence))
            {
                logger.debug("Check if patient ID is in OtherPatientIDs Sequence.");
                otherPatientIDsSequence = (SequenceElement) this.dicomObject
                        .getSequence(BaseDicomTagNames.TAG_otherPatientIDsSequence).clone();
            } else
            {
                // Starting empty, one of the two steps always appends, so the insert below always
                // happens.
                otherPatientIDsSequence = new SequenceElement(
                        BaseDicomTagNames.TAG_otherPatientIDsSequence);
            }
            
            PatientIdModule objectPatientId = new PatientIdModule(this.dicomObject.getDicomElementList());
            boolean addCurrentId = addIfIdDefined(otherPatientIDsSequence, objectPatientId, objectPatientId.getIssuerOfPatientId(),
                    objectPatientId.getUniversalEntityId(), objectPatientId.getUniversalEntityIdType());
            
            // addCurrentId is passed on so the insert still happens when the requested ID matches
            // an entry exactly but the first step added one.
            boolean add = addUnlessMatched( otherPatientIDsSequence, patientIdAdd,  addCurrentId );
            if ( add ) {
                dicomElementList.insertDicomElement(otherPatientIDsSequence);
            }
        }
    }

    /**
     * Returns false and leaves the sequence alone unless the issuer, or both universal entity ID
     * and type, count as defined; for example, with only a universal entity ID set the result is
     * false. Otherwise an entry of patientIdAdd's patient ID with this authority goes through
     * addUnlessMatched.
     */
    protected boolean addIfIdDefined(SequenceElement otherPatientIDsSequence, PatientIdModule patientIdAdd,
            String issuerOfPatientId, String universalEntityId, String universalEntityIdType)
            throws InvalidDataException
    {
        boolean add = false;
        if (StringTool.isDefined (issuerOfPatientId) || 
                (StringTool.isDefined (universalEntityId) && 
                StringTool.isDefined (universalEntityIdType)))
        {
            // add new entry with subset of ids of dicom image
            PatientIdModule visusPatientId = new PatientIdModule();
            visusPatientId.setPatientId(patientIdAdd.getPatientId());
            visusPatientId.setIssuerOfPatientId(issuerOfPatientId);
            visusPatientId.setUniversalEntityId(universalEntityId);
            visusPatientId.setUniversalEntityIdType(universalEntityIdType);
            add = addUnlessMatched( otherPatientIDsSequence, visusPatientId, add);
        }
        return add;
    }

    /**
     * True when the sequence needs writing: an entry was appended, a same-authority entry had
     * another patient ID, or add was already true. It is false only for an exact match with add
     * false.
     */
    protected boolean addUnlessMatched(SequenceElement otherPatientIDsSequence, 
            PatientIdModule newPatientId, boolean add)
    {
        for (int i = 0; (i < otherPatientIDsSequence.countItems()); i++)
        {
            try
            {
                DicomItem item = otherPatientIDsSequence.getItem(i);
                PatientIdModule patientId = new PatientIdModule(item.getElementList());

                String patientIdStr = newPatientId.getPatientId();
                String issuerOfPatientID = newPatientId.getIssuerOfPatientId();
                String universalEntityID = newPatientId.getUniversalEntityId();
                String universalEntityIDType = newPatientId.getUniversalEntityIdType();

                if ((Objects.equals(issuerOfPatientID, patientId.getIssuerOfPatientId())) 
                        && (Objects.equals(universalEntityID, patientId.getUniversalEntityId())) 
                        && (Objects.equals(universalEntityIDType, patientId.getUniversalEntityIdType())))
                {
                    // Take an existing entry with issuer A and ID 1. A new issuer A with ID 2
                    // makes checkAuthority return false, so the result is true. A new issuer A
                    // with ID 1 yields !true || add, which is add.
                    return ! checkAuthority(patientIdStr, patientId) || add;
                }
            } catch (InvalidDataException e)
            {
                logger.error("Unable to resolve patient ID from DICOM Object.", e);
            }
        }
        
        // Reached when no entry shares the authority, including an empty sequence or one whose
        // items all failed to parse.
        otherPatientIDsSequence.addItem(newPatientId.getDicomElementList());
        return true;
    }

    /**
     * On a patient ID mismatch it calls setPatientId with patientIdStr on the module built over
     * the matched item's element list and returns false; equal IDs return true.
     */
    protected boolean checkAuthority(String patientIdStr, PatientIdModule patientId) throws InvalidDataException
    {
        if (Objects.equals(patientId.getPatientId(), patientIdStr))
        {
            // otherPatientIDsSequence has correct patient id
            logger.debug("  Found Authority match.");
            return true;
        } else
        {
            // set id to correct patient id
            patientId.setPatientId(patientIdStr);
            logger.debug("  Adjusting patient id in otherPatientIDsSequence to " + patientIdStr);
            return false;
        }
    }
}
