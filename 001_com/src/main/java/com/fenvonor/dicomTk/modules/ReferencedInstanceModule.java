/*
 * Gives typed access to a reference to one stored instance: its SOP class and instance UIDs (UI),
 * plus an optional frame number and segment number (IS). setReference and getReference move both
 * UIDs together as a StringPair, with the instance UID first and the class UID second.
 */
package com.fenvonor.dicomTk.modules;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.StringPair;
import com.fenvonor.dicomTk.data.ValueRepIS;
import com.fenvonor.dicomTk.data.ValueRepUI;

public class ReferencedInstanceModule extends DicomModule {

    /* Constructors */
    public ReferencedInstanceModule() {
        super();
    }

    /**
     * Wraps the other module's element list through the list constructor, rather than calling the
     * module-copy constructor of the superclass.
     */
    public ReferencedInstanceModule(DicomModule module){
        super(module.getDicomElementList());
    }

    public ReferencedInstanceModule(DicomElementList list) {
        super(list);
    }

    /* Getter and Setter */
    public String getReferencedSOPClassUID() {
        return getString(DicomTagNames.TAG_referencedSOPClassUID);
    }

    public void setReferencedSOPClassUID(String referencedSOPClassUID)
            throws InvalidDataException {
        this.insertDicomElement(
                new ValueRepUI(DicomTagNames.TAG_referencedSOPClassUID,
                                            referencedSOPClassUID));
    }

    public String getReferencedSOPInstanceUID() {
        return getString(DicomTagNames.TAG_referencedSOPInstanceUID);
    }

    public void setReferencedSOPInstanceUID(String referencedSOPInstanceUID)
            throws InvalidDataException {
        this.insertDicomElement(
                new ValueRepUI(DicomTagNames.TAG_referencedSOPInstanceUID,
                                            referencedSOPInstanceUID));
    }

    /**
     * The frame number is passed as a string and stored as a ValueRepIS.
     */
    public void setReferencedFrameNumber(String referencedFrameNumber)
            throws InvalidDataException {
        this.insertDicomElement(new ValueRepIS(
                        DicomTagNames.TAG_referencedFrameNumber,
                        referencedFrameNumber));
    }

    public String getReferencedFrameNumber() {
        return getString(DicomTagNames.TAG_referencedFrameNumber);
    }

    /**
     * Parses the first stored value as an int and turns any failure into -1: a missing tag, an
     * empty value array or a non-numeric string. For example, values "3" and "5" give 3, and "abc"
     * gives -1. So -1 cannot be told apart from a stored frame number of -1.
     */
    public int getReferencedFrameNumberValue() {

        try {
            return Integer.parseInt(getValues(DicomTagNames.TAG_referencedFrameNumber)[0].toString());
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Stored as IS from a string, like the frame number. There is no int-parsing getter for the
     * segment number.
     */
    public void setReferencedSegmentNumber(String referencedSegmentNumber)
            throws InvalidDataException {
        this.insertDicomElement(new ValueRepIS(
                        DicomTagNames.TAG_referencedSegmentNumber ,
                        referencedSegmentNumber));
    }

     public String getReferencedSegmentNumber() {
        return getString(DicomTagNames.TAG_referencedSegmentNumber);
    }

     /**
      * The pair's first element is taken as the instance UID and its second as the class UID. If
      * the first setter throws, the class UID is left unchanged.
      */
     public void setReference(StringPair ref) throws InvalidDataException {
        setReferencedSOPInstanceUID(ref.getFirst());
        setReferencedSOPClassUID(ref.getSecond());
     }

     /**
      * Builds a new pair in the same order setReference reads it, so passing the result back to
      * setReference restores both UIDs.
      */
     public StringPair getReference() {
        return new StringPair(getReferencedSOPInstanceUID(), getReferencedSOPClassUID());
     }
}
