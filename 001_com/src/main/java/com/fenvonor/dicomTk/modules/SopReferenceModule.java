/*
 * Holds a reference to a stored object as a SOP class UID and SOP instance UID pair. Both setters
 * build a ValueRepUI with value checks turned off before setting its value, so UID strings are
 * stored without the checks of ValueRepUI. The match methods and equals compare the stored strings
 * with String.equals.
 */
package com.fenvonor.dicomTk.modules;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepUI;

public class SopReferenceModule extends DicomModule {

    public SopReferenceModule() {
        super();
    }

    public SopReferenceModule(DicomElementList elementList) {
        super(elementList);
    }

    public SopReferenceModule(DicomModule module) {
        super(module);
    }

    /**
     * Calls the class UID setter before the instance UID setter. Neither setter checks values, so
     * the InvalidDataException catch here has nothing to handle.
     */
    public SopReferenceModule(String sopClassUid, String sopInstanceUid) {

        try {
            this.setReferencedSOPClassUID(sopClassUid);
            this.setReferencedSOPInstanceUID(sopInstanceUid);
        } catch (InvalidDataException e) {
            // value checks are disabled in the setters
        }
    }

    public void setReferencedSOPInstanceUID(String sopInstanceUID)
            throws InvalidDataException {

        // The element is created empty so checks can be turned off before the value is set.
        // Passing the value to the constructor would run the checks first.
        ValueRepUI uid = new ValueRepUI(
                DicomTagNames.TAG_referencedSOPInstanceUID);
        uid.setCheckValuesEnabled(false);
        uid.setValue(sopInstanceUID);

        this.insertDicomElement(uid);
    }

    public String getReferencedSOPInstanceUID() {
        return getString(DicomTagNames.TAG_referencedSOPInstanceUID);
    }

    /**
     * Calls equals on the stored UID, so a stored UID is required. The argument may be null, in
     * which case the result is false.
     */
    public boolean matchesSOPInstanceUID(String sopInstanceUID) {
        if (getReferencedSOPInstanceUID().equals(sopInstanceUID)) {
            return true;
        }
        return false;
    }

    public void setReferencedSOPClassUID(String sopClassUID)
            throws InvalidDataException {

        ValueRepUI uid = new ValueRepUI(
                DicomTagNames.TAG_referencedSOPClassUID);
        uid.setCheckValuesEnabled(false);
        uid.setValue(sopClassUID);
        this.insertDicomElement(uid);
    }

    public String getReferencedSOPClassUID() {
        return getString(DicomTagNames.TAG_referencedSOPClassUID);
    }

    public boolean matchesSOPClassUID(String sopClassUID) {
        if (getReferencedSOPClassUID().equals(sopClassUID)) {
            return true;
        }
        return false;
    }

    /**
     * Requires stored UIDs on the other module, because equals is called on its values. Both class
     * and instance UIDs must match.
     */
    @Override
    public boolean equals(Object obj) {
        boolean equal = true;

        if (!(obj instanceof SopReferenceModule)) {
            equal = false;
        } else {
            if (!((SopReferenceModule) obj).getReferencedSOPClassUID().equals(this.getReferencedSOPClassUID())){
                equal = false;
            }
            if (!((SopReferenceModule) obj).getReferencedSOPInstanceUID().equals(this.getReferencedSOPInstanceUID())) {
                equal = false;
            }
        }
        return equal;
    }

}
