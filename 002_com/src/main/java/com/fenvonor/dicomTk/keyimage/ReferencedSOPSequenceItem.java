/*
 * Holds one Referenced SOP Sequence item, storing a referenced SOP class UID and SOP instance UID
 * as UI elements, plus optional retrieve AE title and instance availability. setSOPCommon and
 * getSOPCommon convert between these two tags and a SOPCommon value.
 */
package com.fenvonor.dicomTk.keyimage;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.SOPCommon;
import com.fenvonor.dicomTk.data.ValueRepAE;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepUI;

public class ReferencedSOPSequenceItem extends DicomModule {

	public ReferencedSOPSequenceItem(DicomElementList dicomElementList) {
		super(dicomElementList);
    }

    /**
     * The item is built over the element list returned by the given module, not over the module
     * itself.
     */
    public ReferencedSOPSequenceItem(DicomModule dicomModule){
        super(dicomModule.getDicomElementList());
    }

    /**
     * Relies on the DicomModule no-argument constructor to set up the element list.
     */
    public ReferencedSOPSequenceItem(){

    }

    /**
     * Both UIDs are copied from sopCommon at construction, so a null sopCommon throws
     * NullPointerException.
     */
    public ReferencedSOPSequenceItem(SOPCommon sopCommon) throws InvalidDataException {
        setSOPCommon(sopCommon);
    }

    public String getReferencedSOPClassUID(){
		return getString(BaseDicomTagNames.TAG_referencedSOPClassUID);
    }

	public void setReferencedSOPClassUID( String referencedSOPClassUID) throws InvalidDataException {
		insertDicomElement( new ValueRepUI(BaseDicomTagNames.TAG_referencedSOPClassUID, referencedSOPClassUID) );
    }

    /**
     * The title is stored with the AE value representation.
     */
    public void setRetrieveAETilte( String retrieveAETitle) throws InvalidDataException{
        insertDicomElement( new ValueRepAE(BaseDicomTagNames.TAG_retrieveAETitle, retrieveAETitle) );
    }

    public void setInstanceAvailability( String instanceAvailability) throws InvalidDataException{
        insertDicomElement( new ValueRepCS(BaseDicomTagNames.TAG_instanceAvailability, instanceAvailability) );
    }

	public String getReferencedSOPInstanceUID() {
		return getString(BaseDicomTagNames.TAG_referencedSOPInstanceUID);
	}

	public void setReferencedSOPInstanceUID(String referencedSOPInstanceUID) throws InvalidDataException {
        insertDicomElement( new ValueRepUI(BaseDicomTagNames.TAG_referencedSOPInstanceUID, referencedSOPInstanceUID) );
	}

    /**
     * The instance UID is written before the class UID, and each call goes through
     * insertDicomElement.
     */
    public void setSOPCommon(SOPCommon sopCommon) throws InvalidDataException {

        setReferencedSOPInstanceUID( sopCommon.getSOPInstanceUID() );
        setReferencedSOPClassUID( sopCommon.getSOPClassUID() );
    }

    /**
     * Each call builds a fresh SOPCommon from the two stored UID strings.
     */
    public SOPCommon getSOPCommon(){

        return new SOPCommon( getReferencedSOPInstanceUID(), getReferencedSOPClassUID() );
    }
}
