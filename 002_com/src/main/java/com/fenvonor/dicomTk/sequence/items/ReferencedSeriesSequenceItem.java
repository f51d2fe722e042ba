package com.fenvonor.dicomTk.sequence.items;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;
import com.fenvonor.dicomTk.macro.SOPInstanceReferenceMacro;

import java.util.Vector;

/**
 * wrapper for referenced series sequence item
 */
public class ReferencedSeriesSequenceItem extends DicomModule {
    // referenced instance sequence
    private DicomModuleList referencedInstanceSequence;


    /**
     * Constructor
     */
    public ReferencedSeriesSequenceItem() {
    }


    /**
     * Constructor
     *
     * @param dicomModule referenceList
     */
    public ReferencedSeriesSequenceItem(DicomModule dicomModule) {
        super(dicomModule);
    }


    /**
     * gets the referenced instance sequence item
     *
     * @return a DicomdModuleList
     */
    public DicomModuleList getReferencedInstanceSequence() {
        // Built on first use and cached, so adds and reads share one list.
        if (referencedInstanceSequence == null) {
            referencedInstanceSequence = createDicomModuleList(BaseDicomTagNames.TAG_referencedInstanceSequence);
        }
        return referencedInstanceSequence;
    }


    /**
     * adds an SOPInstanceReferencedMacro as item to the SOPInstanceReferenceSequence
     *
     * @param sopInstanceReferenceMacro SopInstanceReference
     */
    public void addSOPInstanceReferencedMacro(SOPInstanceReferenceMacro sopInstanceReferenceMacro) {
        getReferencedInstanceSequence().insertItem(sopInstanceReferenceMacro);
    }


    /**
     * returns all containing SOPInstanceReferenceMacros
     * in the same order as the DicomObjects are recorded
     *
     * @return all containing SOPInstanceReferenceMacros
     */
    public Vector<SOPInstanceReferenceMacro> getSOPInstanceReferenceMacros() {
        Vector<SOPInstanceReferenceMacro> returnValue = new Vector<>();

        // add the items in the same order as the dicomObjects are recorded
        for (int i = 0; i < getReferencedInstanceSequence().getNumberOfItems(); i++) {
            try {
                // Items whose index cannot be read are dropped. The result may then be shorter
                // than getNumberOfItems, while the rest keep their order.
                returnValue.add(new SOPInstanceReferenceMacro(getReferencedInstanceSequence().getModuleAt(i)));
            } catch (NoValidValueIndexException e) {
                // simple ignore this exception
            }
        }

        return returnValue;
    }


    /**
     * returns all containing UIDs
     * in the same order as the DicomObjects are recorded
     *
     * @return all containing uids
     */
    public Vector<String> getAllReferencedSOPInstanceUIDs() {
        Vector<String> returnVector = new Vector<>();
        for (SOPInstanceReferenceMacro sopInstanceReferenceMacro : getSOPInstanceReferenceMacros()) {
            // One entry per macro in sequence order; duplicates are kept.
            returnVector.add(sopInstanceReferenceMacro.getReferencedSOPInstanceUID());
        }
        return returnVector;
    }


    public void setReferencedSeriesInstanceUID(String seriesInstanceUID) throws InvalidDataException {
        insertDicomElement(new ValueRepUI(DicomTagNames.TAG_seriesInstanceUID, seriesInstanceUID));
    }


    /**
     * returns the referenced seriesInstanceUID
     *
     * @return the referenced seriesInstanceUID
     */
    public String getReferencedSeriesInstanceUID() {
        return getString(DicomTagNames.TAG_seriesInstanceUID);
    }


    /**
     * interface to determin if this referenced series item is used for this reference series instance uid
     *
     * @param seriesInstanceUID the series to check
     * @return <code>true</code> if it is for this seriesInstanceUID, else <code>false</code>
     */
    public boolean isReferencedSeriesInstanceUID(String seriesInstanceUID) {
        // Case-sensitive match. A null argument throws NullPointerException, and a missing stored
        // UID gives false.
        if (seriesInstanceUID.equals(getReferencedSeriesInstanceUID())) {
            return true;
        }

        return false;
    }


    @Override
    public boolean equals(Object obj) {
        boolean isEqual = true;

        if (!(obj instanceof ReferencedSeriesSequenceItem)) {
            isEqual = false;
        } else {
            ReferencedSeriesSequenceItem otherItem = (ReferencedSeriesSequenceItem) obj;

            // Series UIDs are compared ignoring case here, unlike in
            // isReferencedSeriesInstanceUID.
            if (!otherItem.getReferencedSeriesInstanceUID().equalsIgnoreCase(getReferencedSeriesInstanceUID())) {
                isEqual = false;
            }

            // differing numbers of referenced instances can't be equal
            if (getSOPInstanceReferenceMacros().size() != otherItem.getSOPInstanceReferenceMacros().size()) {
                isEqual = false;
            } else {
                // References are compared by position, so the same instances in a different order
                // are not equal.
                for (int i = 0; i < getSOPInstanceReferenceMacros().size(); i++) {
                    SOPInstanceReferenceMacro sopInstanceReferenceMacro = getSOPInstanceReferenceMacros().get(i);

                    SOPInstanceReferenceMacro otherInstanceReferenceMacro = otherItem.getSOPInstanceReferenceMacros().get(i);

                    if (!sopInstanceReferenceMacro.equals(otherInstanceReferenceMacro)) {
                        isEqual = false;
                    }
                }
            }
        }

        return isEqual;
    }

}
