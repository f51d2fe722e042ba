package com.fenvonor.dicomTk.savedview;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidDicomObjectException;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.UnsupportedTransferSyntaxException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepDA;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.data.ValueRepST;
import com.fenvonor.dicomTk.data.ValueRepTM;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.util.Vector;

/**
 * Saved view stored as a DICOM object. Referenced studies go into the referenced study sequence.
 * The view's XML and its metadata go into the private description, creation date, creation time
 * and free-study tags through the accessors below.
 */
public class SavedViewIOD extends DicomObject{
    // the logger for this class
    private static final Logger logger = LoggerFactory.getInstance("SavedViewIOD");


    public SavedViewIOD() {
    }


    public SavedViewIOD(byte[] dicom) throws NoValidDicomObjectException,
                                             UnsupportedTransferSyntaxException,
                                             UnsupportedDicomObjectException,
                                             CommonDicomException {
        super(dicom);
    }


    public SavedViewIOD(DicomElementList dicomContent) {
        super(dicomContent);
    }


    public SavedViewIOD(byte[] dicom, String recommendedTransferSyntax) throws NoValidDicomObjectException,
                                                                               UnsupportedTransferSyntaxException,
                                                                               UnsupportedDicomObjectException,
                                                                               CommonDicomException {
        super(dicom, recommendedTransferSyntax);
    }


    /**
     * Returns the StudyInstanceUIDs referenced by this SavedView
     *
     * @return the referenced StudyinstanceUIDs, null if no referenced studies in
     *         SavedView
     */
    public Vector<String> getReferencedStudies() {
        ValueRepSQ referencedStudies;
        Vector<String> studies = null;
        DicomElement item;
        int numStudies;

        // Returns null when the sequence is absent, but an empty vector when it exists with no
        // items, so callers checking for "no studies" must handle both.
        referencedStudies = (ValueRepSQ) getDicomElement(DicomTagNames.TAG_referencedStudySequence);

        if (referencedStudies != null) {
            studies = new Vector<>();

            numStudies = referencedStudies.getNumberOfItems();

            for (int i = 0; i < numStudies; i++) {
                try {
                    // Items without a StudyInstanceUID are skipped silently. Any other failure on
                    // one item is logged and the loop moves on, so one bad item never hides the
                    // rest.
                    item = referencedStudies.getSequenceItemAt(i).getValue().getDicomElement(DicomTagNames.TAG_studyInstanceUID);
                    if (item != null) {
                        studies.add(item.getValueAsString(0));
                    }
                } catch (Exception e) {
                    logger.error("Error getting referenced study from #" + i + " item of ReferencedStudySq.", e);
                }
            }
        }

        return studies;
    }


    /**
     * Sets the referenced studies, replacing all
     *
     * @param referencedStudyInstanceUIDs
     * @throws Exception
     */
    public void setReferencedStudies(String[] referencedStudyInstanceUIDs) throws Exception {
        ValueRepSQ referencedStudies;
        int numStudies;
        DicomElementList study;

        // A null array throws NullPointerException here, before anything is stored. An empty array
        // still inserts an empty sequence, after which getReferencedStudies returns an empty
        // vector instead of null.
        numStudies = referencedStudyInstanceUIDs.length;
        referencedStudies = new ValueRepSQ(DicomTagNames.TAG_referencedStudySequence);

        for (int i = 0; i < numStudies; i++) {
            study = new DicomElementList();
            study.insertDicomElement(new ValueRepUI(DicomTagNames.TAG_studyInstanceUID,
                                                    referencedStudyInstanceUIDs[i]));

            referencedStudies.insertNewSequenceItem(study);
        }

        // The sequence is built completely before this insert, so an exception from a bad UID
        // leaves the previously stored sequence untouched.
        insertDicomElement(referencedStudies);
    }


    /**
     * Adds a new referencedStudy to the referenced study sequence
     *
     * @param referencedStudyInstanceUID referencedStudyInstanceUID
     * @throws Exception Exception
     */
    public void addReferencedStudy(String referencedStudyInstanceUID) throws Exception {
        ValueRepSQ referencedStudies = (ValueRepSQ) getDicomElement(DicomTagNames.TAG_referencedStudySequence);

        // No duplicate check is made, so adding a UID that is already present appends a second
        // item with the same value.
        if (referencedStudies == null) {
            setReferencedStudies(new String[] {referencedStudyInstanceUID});
        } else {
            referencedStudies.insertNewSequenceItem(buildStudySequenceItem(referencedStudyInstanceUID));
        }
    }


    /**
     * Creates a new single study sequenceitem
     *
     * @param studyInstanceUID StudyInstanceUID
     * @return the single studysequenceitem
     * @throws Exception Exception
     */
    private DicomElementList buildStudySequenceItem(String studyInstanceUID) throws Exception {
        DicomElementList study = new DicomElementList();

        study.insertDicomElement(new ValueRepUI(DicomTagNames.TAG_studyInstanceUID, studyInstanceUID));

        return study;
    }


    /**
     * Returns the XML of the saved view
     *
     * @return the XML of the saved view as byte array
     */
    public byte[] getXMLSavedView() {
        return getBytes(DicomTagNames.TAG_visusByteData);
    }


    /**
     * Returns the ticketID
     *
     * @return ticketID
     */
    public long getTicketID() {
        // An absent value reads as 0. A stored value that is not a decimal long makes parseLong
        // throw NumberFormatException.
        String value = getString(DicomTagNames.TAG_visusFreeStudy5);
        return value == null ? 0 : Long.parseLong(value);
    }


    /**
     * Set the ticketID
     *
     * @param ticketID ticketID
     * @throws InvalidDataException
     */
    public void setTicketID(long ticketID) throws InvalidDataException {
        insertDicomElement(new ValueRepLO(DicomTagNames.TAG_visusFreeStudy5, Long.toString(ticketID)));
    }


    /**
     * Is shared view
     *
     * @return <code>true</code> if shared, else <code>false</code>
     */
    public boolean isSharedView() {
        // Boolean.valueOf yields true only for "true", ignoring case. An absent value or any other
        // text reads as false.
        return Boolean.valueOf(getString(DicomTagNames.TAG_visusFreeStudy4));
    }


    /**
     * Sets the share view
     *
     * @param isShared <code>true</code> if shared, else <code>false</code>
     * @throws InvalidDataException
     */
    public void setSharedView(boolean isShared) throws InvalidDataException {
        insertDicomElement(new ValueRepLO(DicomTagNames.TAG_visusFreeStudy4, Boolean.toString(isShared)));
    }


    /**
     * Returns the monitor configuration
     *
     * @return the monitorConfiguration as string, null if none
     */
    public String getMonitorConfiguration() {
        return getString(DicomTagNames.TAG_visusFreeStudy3);
    }


    /**
     * Set the monitor configuration
     *
     * @param config monitor configuration
     * @throws InvalidDataException
     */
    public void setMonitorConfiguration(String config) throws InvalidDataException {
        insertDicomElement(new ValueRepLO(DicomTagNames.TAG_visusFreeStudy3, config));
    }


    /**
     * Returns the creator name
     *
     * @return creator name
     */
    public String getCreatorsName() {
        return getString(DicomTagNames.TAG_visusFreeStudy2);
    }


    /**
     * Sets the creators name
     *
     * @param name creators name
     * @throws InvalidDataException
     */
    public void setCreatorsName(String name) throws InvalidDataException {
        insertDicomElement(new ValueRepLO(DicomTagNames.TAG_visusFreeStudy2, name));
    }


    /**
     * Returns the creator ip
     *
     * @return creator ip
     */
    public String getCreatorsIP() {
        return getString(DicomTagNames.TAG_visusFreeStudy1);
    }


    /**
     * Sets the creators ip
     *
     * @param ip creators ip
     * @throws InvalidDataException
     */
    public void setCreatorsIP(String ip) throws InvalidDataException {
        insertDicomElement(new ValueRepLO(DicomTagNames.TAG_visusFreeStudy1, ip));
    }


    /**
     * Returns the description of the SavedView
     *
     * @return the description
     */
    public String getDescription() {
        return getString(DicomTagNames.TAG_visusDescription);
    }


    /**
     * Sets the description
     *
     * @param description description
     * @throws InvalidDataException InvalidDataException
     */
    public void setDescription(String description) throws InvalidDataException {
        insertDicomElement(new ValueRepST(DicomTagNames.TAG_visusDescription, description));
    }


    /**
     * Returns the CreationTime in HH:MM:SS
     *
     * @return CreationTime in HH:MM:SS
     */
    public String getCreationTime() {
        // Stored as a DICOM TM value without separators, because the setter strips colons.
        // Example: "1430" becomes "14:30" and "143005" becomes "14:30:05". Values of any other
        // length, such as ones with a fraction part, and values already containing ':' are
        // returned unchanged.
        String time = getString(DicomTagNames.TAG_visusCreationTime);

        if ((time != null) && (time.indexOf(':') == -1)) {
            if (time.length() == 4) {
                time = time.substring(0, 2) + ":" + time.substring(2);
            } else if (time.length() == 6) {
                time = time.substring(0, 2) + ":" + time.substring(2, 4) + ":" + time.substring(4);
            }
        }

        // Ansonsten das bereits im richtigen Format gespeicherte zurückgeben
        return time;
    }


    /**
     * Sets the CreationTime in the format HH:MM:SS
     *
     * @param time CreationTime
     * @throws InvalidDataException InvalidDataException
     */
    public void setCreationTime(String time) throws InvalidDataException {
        // Colons are removed so the HH:MM:SS input is stored in TM form, e.g. "14:30:05" as
        // "143005".
        insertDicomElement(new ValueRepTM(DicomTagNames.TAG_visusCreationTime, StringTool.eraseString(time, ":")));
    }


    /**
     * Returns the CreationDate "yyyy-MM-dd"
     *
     * @return the CreationDate as string
     */
    public String getCreationDate() {
        String date = getString(DicomTagNames.TAG_visusCreationDate);

        // Only an 8-character yyyyMMdd value is reformatted to yyyy-MM-dd. Any other length is
        // returned as stored.
        if ((date != null) && (date.length() == 8)) {
            date = date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6);
        }

        // Ansonsten das bereits im richtigen Format gespeicherte zurückgeben
        return date;
    }


    /**
     * Sets the creation date "yyyy-MM-dd"
     *
     * @param date creation date
     * @throws InvalidDataException InvalidDataException
     */
    public void setCreationDate(String date) throws InvalidDataException {
        // Dashes are removed so the yyyy-MM-dd input is stored as an 8-digit DA value, which
        // getCreationDate turns back into the dashed form.
        insertDicomElement(new ValueRepDA(DicomTagNames.TAG_visusCreationDate, StringTool.eraseString(date, "-")));
    }


    /**
     * {@inheritDoc}
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer(500);

        // Calls every getter, so this inherits their failures, e.g. the NumberFormatException for
        // a non-numeric stored ID.
        sb.append("SavedViewIOD{ticket:").append(getTicketID());
        sb.append(";description:").append(getDescription());
        sb.append(";creatorsName:").append(getCreatorsName());
        sb.append(";creatorsIP:").append(getCreatorsIP());
        sb.append(";creationDate:").append(getCreationDate());
        sb.append(";creationTime:").append(getCreationTime());
        sb.append(";monitorCfg:").append(getMonitorConfiguration());
        sb.append(";sharedView:").append(isSharedView());
        sb.append(";referencedStudies:");
        sb.append(StringTool.createString(getReferencedStudies(), ","));
        sb.append(";");
        sb.append("xml:byte[").append(getXMLSavedView().length).append("]");
        sb.append("}");

        return sb.toString();
    }

}
