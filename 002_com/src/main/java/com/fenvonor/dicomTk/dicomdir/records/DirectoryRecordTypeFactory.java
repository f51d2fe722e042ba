package com.fenvonor.dicomTk.dicomdir.records;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.dicomdir.DirectoryRecordSequenceItem;

/**
 * Creates the directory record type matching the SOP class of a DICOM object.
 * 
 * <p>
 * Neither can be instantiated, nor be inherited.
 */
public class DirectoryRecordTypeFactory
    {
    /**
     * Creates a new, empty <code>DirectoryRecordSequenceItem</code> whose record
     * type matches the SOP class of <code>dicomObject</code>.
     * 
     * @param dicomObject the storage object to use as model.
     * @return the directory-record for <code>dicomObject</code>.
     * @throws IllegalArgumentException if <code>dicomObject</code> is null.
     */
    public static DirectoryRecordSequenceItem createRecord(DicomObject dicomObject)
        {
        if (dicomObject == null)
            {
            throw(new IllegalArgumentException("dicomObject must not be null!"));
            }
        DirectoryRecordSequenceItem result = null;
        // The SOP class UID alone picks the record type. A UID that matches none of the strings
        // below, including a null one, gets an IMAGE record.
        String sopClass = dicomObject.getSOPCommonModule().getSOPClassUID();
        // Key Object Selection
        if ("1.2.840.10008.5.1.4.1.1.88.59".equals(sopClass))
            {
            result = new KeyObjectDirectoryRecordType();
            }
        else
        // softcopy presentation states
        if ("1.2.840.10008.5.1.4.1.1.11.1".equals(sopClass) ||
            "1.2.840.10008.5.1.4.1.1.11.2".equals(sopClass) ||
            "1.2.840.10008.5.1.4.1.1.11.3".equals(sopClass) ||
            "1.2.840.10008.5.1.4.1.1.11.4".equals(sopClass) ||
            "1.2.840.10008.5.1.4.1.1.11.5".equals(sopClass))
            {
            result = new PresentationStateDirectoryRecordType();
            }
        else
            {
            // This is the fallback for every SOP class not listed above, so storage classes that
            // are not images still get an IMAGE record.
            result = new ImageDirectoryRecordType();
            }
         return(result);
        }

    /**
     * The only constructor is private, so this factory can be neither instantiated nor subclassed
     * from outside the class.
     */
    private DirectoryRecordTypeFactory()
        {
        }
        
    }
