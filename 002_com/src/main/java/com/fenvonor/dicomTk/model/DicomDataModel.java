package com.fenvonor.dicomTk.model;

import com.fenvonor.tools.collection.DataAccessAdapter;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.stream.Stream;

/**
 * Data model holding patients, studies, series and images.
 */
public class DicomDataModel implements DataAccessAdapter {

    /**
     * List of Patient objects.
     */
    private List<Patient> patients;
    /**
     * The vector containing the Study objects of this data model.
     */
    private Vector<Study> studies;
    /**
     * The vector containing the Study objects in the order of insertion.
     *
     */
    private Vector<Study> insertionOrderedStudies;

    /**
     * The Vector containing all listeners for model change events.
     *
     */
    private Vector<ModelChangeListener> listener;
    /**
     * In this modus, the data model sorts its studies by date.
     */
    private boolean sortByStudyDate = true;
    /**
     * The image inserted last.
     */
    private DicomInformation lastInsertedImage = null;
    /**
     * Maps original series instance UIDs to merged series instance UIDs.
     */
    private HashMap<String, String> originalSeriesUIDToMergedSeriesUID = new HashMap<>();

    /**
     * Vector holding a list of all images in the DataModel.
     *
     */
    private Vector<DicomInformation> cachedImageList = new Vector<>();

    /**
     * Cache for the index of the ordered studies.
     *
     */
    private HashMap<String, Integer> cachedOrderedStudyIndex = new HashMap<>();

    /**
     * Holds a reference to the main study of this data model.
     *
     */
    private Study mainStudy;

    /**
     * Maps the original series instance UID of each inserted image to the
     * series the image was inserted into.
     *
     */
    private final HashMap<String, Series> originalSeriesUIDToSeriesMap = new HashMap<>();

    /**
     * Logger
     */
    protected static final Logger LOGGER = LoggerFactory.getInstance("jx.dicomTk.DicomDataModel");

    /**
     * constructor
     */
    public DicomDataModel() {
        // These are initial capacities only; the collections grow as needed.
        patients = new ArrayList<>(5);
        studies = new Vector<>(11);
        listener = new Vector<>(11);
        insertionOrderedStudies = new Vector<>(11);
    }

    private void insertStudyToPatient(Study study) {
        for (Patient patient : patients) {
            // Every patient in the list must have a non-null identifier, since equals is called on
            // it.
            if (patient.getIdentifier().equals(study.getPatientIdentifier())) {
                // add study to patient
                study.setPatient(patient);
                if (sortByStudyDate && study.getStudyDate() != null) {
                    insertStudyToPatientSorted(patient, study);
                } else {
                    patient.insertStudy(study);
                }
                sortPatients();
                return;
            }
        }
        createNewPatientForStudy(study);
        sortPatients();
    }

    private void insertStudyToPatientSorted(Patient patient, Study study) {
        for (int studyIndex = 0; studyIndex < patient.getNumberOfStudies(); studyIndex++) {
            Study aStudy = patient.getStudy(studyIndex);
            // Studies on the same calendar day are not reordered. Example: existing studies on day
            // 12 and day 11, new study later on day 12. The day 12 study is older but on the same
            // day, so it is skipped, and the new study is inserted before the day 11 study.
            if (isStudyOlder(aStudy, study) && !areStudiesSameDay(aStudy, study)) {
                patient.insertStudy(study, studyIndex, true);
                return;
            }
        }
        patient.insertStudy(study);
    }

    private void createNewPatientForStudy(Study study) {
        if (study == null) {
            return;
        }

        Patient patient = new Patient(study.getPatientIdentifier(), study.getPatientsName(), study.getPatientsId(), study.
												      getPatientsBirthdate(), study.getPatientsSex());
        study.setPatient(patient);
        patient.insertStudy(study);
        if (sortByStudyDate && study.getStudyDate() != null) {
            for (int iPatient = 0; iPatient < patients.size(); iPatient++) {
                // Patients are kept newest first by their first study, and the new patient goes
                // before the first patient whose first study is older. Every existing patient must
                // have a study at index 0.
                Study aStudy = patients.get(iPatient).getStudy(0);
                if (isStudyOlder(aStudy, study)) {
                    patients.add(iPatient, patient);
                    fireModelChangeEvent(0, patient);
                    return;
                }
            }
        }
        patients.add(patient);
        fireModelChangeEvent(0, patient);
    }

    private void removeStudyFromPatient(Study study) {
        if (study == null) {
            return;
        }

        for (Patient patient : patients) {
            if (patient.getIdentifier().equals(study.getPatientIdentifier())) {
                patient.removeStudy(study);
                if (!patient.hasStudies()) {
                    // Patient does not have studies, remove him from patient list
                    patients.remove(patient);
                    sortPatients();
                    fireModelChangeEvent(1, patient);
                    return;
                }
            }
        }
    }

    private void sortPatients() {
        if (sortByStudyDate) {
            patients.sort((pat1, pat2) -> {
                // This requires every patient to hold at least one study. removeStudyFromPatient
                // drops a patient once its last study is gone.
                if (pat1.getStudy(0).getStudyDate() != null && pat2.getStudy(0).getStudyDate() != null) {
                    // The difference is taken as a double and reduced with signum. Casting the
                    // long millisecond difference to int would overflow for gaps above about 24.8
                    // days and could flip the sign. Patients end up ordered by first study date,
                    // newest first.
                    return (int) (Math.signum((double) pat2.getStudy(0).getStudyDate().getTime() - pat1.getStudy(0).getStudyDate().
												      getTime()));
                } else {
                    // A missing date compares as equal. List.sort is stable, so such patients keep
                    // their relative order.
                    return 0;
                }
            });
        }
    }

    /**
     * Returns the patient with given index.
     *
     * @param index index
     * @return patient
     *
     * @throws java.lang.IllegalArgumentException if given index is invalid.
     */
    public Patient getPatient(int index) {
        // An out-of-range index raises IllegalArgumentException rather than
        // IndexOutOfBoundsException.
        if (index >= 0 && index < patients.size()) {
            return patients.get(index);
        } else {
            throw new IllegalArgumentException("Specified patient index <" + index + "> is invalid.");
        }
    }

    /**
     * Returns the patient with given patient identifier from the patients list.
     *
     * @param patientIdentifier
     * @return patient or null if no patient can be found with given patient identifier.
     */
    public Patient getPatient(String patientIdentifier) {
        for (Patient patient : patients) {
            if (patient.getIdentifier().equals(patientIdentifier)) {
                return patient;
            }
        }
        return null;
    }

    /**
     * Returns the number of patients in this data model.
     *
     * @return number of patients
     */
    public int getNumberOfPatients() {
        return patients.size();
    }

    /**
     * Returns the index of a given patient.
     *
     * @param patient
     * @return the index of given patient or -1 if no such patient exists.
     */
    public int getPatientIndex(Patient patient) {
        return patients.indexOf(patient);
    }

    /**
     * Inserts a single image into this data model.<br/>
     *
     * If no study with the image's study UID exists, a new study is created
     * and inserted at a position depending on patient and study date.<br/>
     *
     * @param dinfo the dicom image to add
     * @return result of inserting the image into its study
     */
    public boolean insertImage(DicomInformation dinfo) {
        // setCachedImageListDirty also nulls lastInsertedImage, so it runs first. Every branch
        // below sets lastInsertedImage only after insertStudy, which clears it again.
        setCachedImageListDirty();

        // iterate over all studies
        for (int i = 0; i < studies.size(); i++) {
            // get current study
            Study next = studies.elementAt(i);

            // check if study UID is the same as the image
            if (dinfo.studyUID.compareTo(next.getStudyInstanceUID()) == 0) {
                // set reference to last inserted image
                lastInsertedImage = dinfo;

                return insertAndCacheOriginalSeriesUID(dinfo, next);
            }
        }

        // The current image belongs to no study in this model.
        // Create a new one for this image.
        Study study = new Study(dinfo.studyUID);

        // Look for studies of the same patient to find the insert position.
        boolean patientExists = false;
        for (int i = 0; i < studies.size(); i++) {
            Study next = studies.elementAt(i);
            // This reads the first image of the first series, so every study already in the model
            // must hold at least one series with at least one image, or this line throws.
            DicomInformation nextDInfo = next.getSeries(0).getDicomImage(0);

            // Date ordering applies only when sorting is on and both dates are known. Otherwise no
            // position is chosen here and the study is appended at the end.
            if (sortByStudyDate && dinfo.studyDate != null && next.getStudyDate() != null) {
                // if a study of the same patient older than the new one is found,
                // insert the new study before it and stop iterating
                if (dinfo.patientCounter == nextDInfo.patientCounter) {
                    // Patients are matched here by patientCounter, not by the patient identifier
                    // that insertStudyToPatient uses.
                    patientExists = true; //same patient ...
                    // Studies of one patient are kept newest first, so the new study goes before
                    // the first older study of that patient. Example: the patient has studies
                    // dated day 30 and day 10, and the new study is day 20. Day 20 is not later
                    // than day 30 but is later than day 10, so it is inserted at the index of the
                    // day 10 study.
                    if (dinfo.studyDate.getTime() > next.getStudyDate().getTime()) {
                        // A same-day study at model index 0 is never displaced. The new study is
                        // flagged instead and the search goes on, so it lands behind that study.
                        if (!(i == 0 && isSameDay(dinfo.studyDate, next.getStudyDate()))) {
                            study.setPatientsName(dinfo.patientName);
                            study.setPatientsId("");
                            study.setPatientIdentifier(dinfo.getJivePatientIdentifier());
                            study.setPatientsBirthdate(dinfo.patientBirthdate);
                            study.setPatientsSex("?");
                            study.setStudyDate(dinfo.studyDate);
                            // insertStudy resets lastInsertedImage through
                            // setCachedImageListDirty, so the reference has to be set after this
                            // call, not before it.
                            insertStudy(study, i);

                            // set reference to last inserted image
                            lastInsertedImage = dinfo;

                            return insertAndCacheOriginalSeriesUID(dinfo, study);
                        } else {
                            study.setNewerThanMainStudy(true);
                        }
                    }
                }
                // end of the patient's studies reached: insert here
                if (patientExists && dinfo.patientCounter != nextDInfo.patientCounter) {
                    // Meeting a study of another patient after this patient's studies marks the
                    // end of that block. A study that is not newer than any of them is placed
                    // right after the last one.
                    study.setPatientsName(dinfo.patientName);
                    study.setPatientsId("");
                    study.setPatientIdentifier(dinfo.getJivePatientIdentifier());
                    study.setPatientsBirthdate(dinfo.patientBirthdate);
                    study.setPatientsSex("?");
                    study.setStudyDate(dinfo.studyDate);
                    insertStudy(study, i);

                    // set reference to last inserted image
                    lastInsertedImage = dinfo;

                    return insertAndCacheOriginalSeriesUID(dinfo, study);
                }
            }
        }
        // Default: append the new study to the model.
        // This default handling is also triggered if no studies exist.
        study.setPatientsName(dinfo.patientName);
        // Reached when the study UID is new and no sorted position was found. This includes an
        // empty model and a patient whose studies run to the end of the list.
        study.setPatientsId("");
        study.setPatientIdentifier(dinfo.getJivePatientIdentifier());
        study.setPatientsBirthdate(dinfo.patientBirthdate);
        study.setPatientsSex("?");
        study.setStudyDate(dinfo.studyDate);
        // As above, insertStudy clears lastInsertedImage, so it is assigned only after this call.
        insertStudy(study);

        // set reference to last inserted image
        lastInsertedImage = dinfo;

        return insertAndCacheOriginalSeriesUID(dinfo, study);
    }

    /**
     * Inserts a dicom image to given study an caches the original series UID
     *
     * @param dinfo DicomInformation
     * @param study The study can't be null. Will be checked by insertImage method
     * @return result of inserting the image into the study
     */
    private boolean insertAndCacheOriginalSeriesUID(DicomInformation dinfo, Study study) {
        boolean inserted = study.insertImage(dinfo);
        // The entry is written even when study.insertImage returns false. A later image with the
        // same original series UID overwrites it. The series is looked up by the image's seriesUID
        // after insertion.
        originalSeriesUIDToSeriesMap.put(dinfo.getOriginalSeriesUID(), study.getSeries(dinfo.seriesUID));
        return inserted;
    }

    private static final boolean isStudyOlder(Study studyA, Study studyB) {
        if (studyA.getStudyDate() != null && studyB.getStudyDate() != null) {
            return studyA.getStudyDate().before(studyB.getStudyDate());
        }
        return false;
    }

    private static final boolean areStudiesSameDay(Study studyA, Study studyB) {
        if (studyA.getStudyDate() != null && studyB.getStudyDate() != null) {
            return isSameDay(studyA.getStudyDate(), studyB.getStudyDate());
        }
        return false;
    }

    /**
     * Checks whether both dates lie on the same day by comparing year and
     * day of year.
     *
     * @param date1 First date.
     * @param date2 Second date.
     * @return Returns true if days(yyyyMMdd) of both dates are equal.
     */
    private static final boolean isSameDay(Date date1, Date date2) {
        // Calendar.getInstance uses the JVM default time zone, so whether two instants share a day
        // depends on it. For example, 23:59 and 00:01 of the next day count as different days.
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(date1);

        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(date2);

        // Year plus day of year identifies a calendar date uniquely.
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
               && calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Inserts a study into the model, normally you should not use this method
     *
     * @param study the study to add
     */
    public void insertStudy(Study study) {
        // Remember first inserted study as main study
        if (mainStudy == null) {
            // mainStudy is the first study ever inserted. Only removeAllStudies resets it;
            // removeStudy does not.
            mainStudy = study;
        }

        setCachedImageListDirty();
        // clear cache
        cachedOrderedStudyIndex.clear();

        // add study to vector
        studies.addElement(study);
        insertionOrderedStudies.addElement(study);
        insertStudyToPatient(study);

        // notify listeners
        fireModelChangeEvent(0, study);
    }

    /**
     * Inserts a study into the model (at given position), normally you
     * should not use this method
     *
     * @param study the study to add
     * @param position position to insert the study
     */
    public void insertStudy(Study study, int position) {
        // Remember first inserted study as main study
        if (mainStudy == null) {
            // Same rule as in insertStudy(Study): only the first insertion sets mainStudy.
            mainStudy = study;
        }

        setCachedImageListDirty();
        // clear cache
        cachedOrderedStudyIndex.clear();

        studies.add(position, study);
        if (sortByStudyDate) {
            // With sorting on, the insertion-ordered list takes the same position as studies. Both
            // lists always grow and shrink together, so the position is in range for both. With
            // sorting off, the list just records arrival order.
            insertionOrderedStudies.add(position, study);
        } else {
            insertionOrderedStudies.add(study);
        }

        insertStudyToPatient(study);

        // notify listeners
        fireModelChangeEvent(0, study);
    }

    /**
     * Removes a study from the model
     *
     * @param study the study to remove
     */
    public void removeStudy(Study study) {
        setCachedImageListDirty();

        // clear cache
        cachedOrderedStudyIndex.clear();

        // remove all series of the study before removing the study.
        study.removeAllSeries();

        // remove study
        studies.removeElement(study);
        insertionOrderedStudies.removeElement(study);

        // notify listeners
        fireModelChangeEvent(1, study);

        // Listeners get the study-removed event before the patient is updated. During that event
        // the patient still lists the study and is still in the patient list.
        removeStudyFromPatient(study);
    }

    /**
     * Removes a series from the model's studies.
     * If the removed series is the last series in study, then the study will
     * also be removed.
     *
     * @param study the series's study
     * @param series the series to remove
     */
    public void removeSeries(Study study, Series series) {
        setCachedImageListDirty();

        study.removeSeries(series);

        // When the last series goes, the whole study is removed, and listeners then receive the
        // study instead of the series UID.
        if (study.getNumberOfSeries() == 0) {
            // clear cache
            cachedOrderedStudyIndex.clear();
            removeStudy(study);
        } else {
            // clear cache
            cachedOrderedStudyIndex.clear();
            // notify listeners
            fireModelChangeEvent(1, series.getSeriesInstanceUID());
        }
        originalSeriesUIDToSeriesMap.values().removeIf(s -> s == series);
    }

    public void removeImage(DicomInformation dinfo) {
        if (dinfo == null) {
            return;
        }

        Series series = dinfo.series;
        if (series == null) {
            return;
        }

        // A last image is never removed on its own. The whole series goes, and with it the study
        // if that was its last series.
        if (series.getNumberOfImages() == 1) {
            Study study = getStudy(dinfo.studyUID);
            removeSeries(study, series);
        } else {
            series.removeDicomImage(dinfo);
        }

        // This also resets lastInsertedImage.
        setCachedImageListDirty();

    }

    /**
     * Removes all studies.
     * Removes all studies from data model.
     */
    public void removeAllStudies() {
        setCachedImageListDirty();

        // reset main study
        mainStudy = null;

        // clear cache
        cachedOrderedStudyIndex.clear();

        // The loop always takes element 0, which shifts the rest down, so each study fires its own
        // removal event in list order. patients.clear afterwards empties the patient list in any
        // case.
        while (!studies.isEmpty()) {
            Study s = studies.elementAt(0);

            s.removeAllSeries();

            studies.removeElement(s);
            insertionOrderedStudies.removeElement(s);

            // notify listeners
            fireModelChangeEvent(1, s);

            removeStudyFromPatient(s);
        }
        patients.clear();

        lastInsertedImage = null;

        originalSeriesUIDToMergedSeriesUID.clear();
        originalSeriesUIDToSeriesMap.clear();
    }

    /**
     * Removes an ImageCollection from the data model.
     *
     * @param collection
     * @return true if collection was successfully removed, false otherwise.
     */
    public boolean removeImageCollection(ImageCollection collection) {
        if (collection == null || !collection.hasImages()) {
            return false;
        }

        // Only the first image decides which study and series are used, and the whole series is
        // removed, not only the collection's images.
        DicomInformation dicomInformation = collection.first();

        String seriesUID = dicomInformation.seriesUID;
        String studyUID = dicomInformation.studyUID;

        Study study = getStudy(studyUID);
        Series series = getSeries(seriesUID);

        if (study != null && series != null) {
            removeSeries(study, series);
            setCachedImageListDirty();
            return !hasSeries(studyUID);
        }
        return false;
    }

    /**
     * Whether an object of the model carries the given label, as the thumbnail tree keys its
     * nodes: a patient's identifier, a study's instance UID or patient name, a series' instance UID.
     *
     * @param objectLabel the label
     * @return true if a patient, study or series with that label is in the model
     */
    public boolean isLabelEnabled(String objectLabel) {
        if (objectLabel == null) {
            return false;
        }
        for (int i = 0; i < getNumberOfPatients(); i++) {
            if (objectLabel.equals(getPatient(i).getIdentifier())) {
                return true;
            }
        }
        for (int i = 0; i < getNumberOfStudies(); i++) {
            Study study = getStudy(i);
            if (objectLabel.equals(study.getStudyInstanceUID()) || objectLabel.equals(study.getPatientsName())) {
                return true;
            }
        }
        return isSeriesLabel(objectLabel);
    }

    /**
     * Whether the labelled object is shown: it is in the model (see isLabelEnabled) and, if it is a
     * series, holds images.
     */
    public boolean isLabelVisible(String objectLabel) {
        if (isSeriesLabel(objectLabel)) {
            return getSeries(objectLabel).getNumberOfDicomImages() > 0;
        }
        return isLabelEnabled(objectLabel);
    }

    /**
     * Whether the labelled object can be changed in the tree: series are, their frames can be
     * reordered; patients and studies are not.
     */
    public boolean isLabelEditable(String objectLabel) {
        return isSeriesLabel(objectLabel);
    }

    private boolean isSeriesLabel(String objectLabel) {
        return objectLabel != null && hasSeries(objectLabel);
    }

    /**
     * Returns the number of stored studies.
     *
     * @return counter of studies
     */
    public int getNumberOfStudies() {
        return studies.size();
    }

    /**
     * Returns one of the stored studies by a given index.
     *
     * @param index the index of the study to return
     * @return the study
     */
    public Study getStudy(int index) {
        // Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside 0 to size
        // minus 1.
        return studies.elementAt(index);
    }

    /**
     * Returns one of the stored ordered(by date) studies by a given index.
     *
     * @param index the index of the study to return
     * @return the study
     */
    public Study getOrderedStudy(int index) {
        return insertionOrderedStudies.elementAt(index);
    }

    /**
     * Returns the Series object for given DicomInformation object.
     *
     * @param dicomInformation
     * @return series
     */
    public Series getSeries(DicomInformation dicomInformation) {
        Study s = getStudy(dicomInformation.studyUID);
        if (s == null) {
            return null;
        }
        return s.getSeries(dicomInformation.seriesUID);
    }

    /**
     * Returns the main study, which is the first study inserted into the model.
     *
     * @return the main study
     *
     * @throws NoMainStudyDefined
     */
    public Study getMainStudy() throws NoMainStudyDefined {
        if (mainStudy != null) {
            return mainStudy;
        } else {
            throw new NoMainStudyDefined();
        }
    }

    /**
     * Makes the given study the main study (e.g. when the first inserted study was removed).
     *
     * @param study the new main study
     */
    public void setMainStudy(Study study) {
        mainStudy = study;
    }

    /**
     * Returns that study in the datamodel that comes after the given one.
     *
     * @param study the given study
     * @return the study that after the given one
     */
    public Study getNextStudy(Study study) {
        for (int i = 0; i < studies.size(); i++) {
            Study s = studies.elementAt(i);
            if (s.equals(study)) {
                // Returns null after the last study and also when the study is not in the model.
                // Order follows studies, not the insertion-ordered list.
                if (i + 1 < studies.size()) {
                    return studies.elementAt(i + 1);
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Returns the Series object with the specified SeriesInstanceUID from any Study.
     *
     * @param seriesInstanceUID
     * @return series (may be null)
     *
     * @see DicomDataModel#getSeriesWithOriginalSeriesUID(java.lang.String)
     */
    public Series getSeries(String seriesInstanceUID) {
        // iterate over all studies
        for (int i = 0; i < studies.size(); i++) {
            // get current study
            Study next = studies.elementAt(i);
            // get series with unique key
            Series series = next.getSeries(seriesInstanceUID);
            if (series != null) {
                return series;
            }
        }
        return null;
    }

    /**
     * Returns the unmerged Series object with the specified original series UID from any Study.
     *
     * @param originalSeriesInstanceUID
     * @return series (may be null)
     */
    public Series getUnmergedSeries(String originalSeriesInstanceUID) {

        Series series;

        for (int i = 0; i < studies.size(); i++) {
            Study study = studies.elementAt(i);
            int nseries = study.getNumberOfSeries();
            for (int j = 0; j < nseries; j++) {
                series = study.getSeries(j);
                if (series.getSeriesInstanceUID() != null) {
                    int nImages = series.getNumberOfDicomImages();
                    for (int m = 0; m < nImages; m++) {
                        // Every image in a series with a non-null UID must have a non-null
                        // original series UID, since equals is called on it. The series of the
                        // first matching image is returned.
                        if (series.getElement(m).getOriginalSeriesUID().equals(originalSeriesInstanceUID)) {
                            return series;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the DicomInformation object with the specified SOPInstanceUID from any series in any study.
     *
     * @param sopInstanceUID
     * @return DicomInformation
     */
    public DicomInformation getDicomInformation(String sopInstanceUID) {
        Enumeration<DicomInformation> allDicomImages = getAllDicomImages();
        while (allDicomImages.hasMoreElements()) {
            DicomInformation di = allDicomImages.nextElement();
            if (di.getSopInstanceUID().equals(sopInstanceUID)) {
                return di;
            }
        }
        return null;
    }

    /**
     * Returns a DicomInformation object by the given study instance UID,
     * original series uid and image instance uid.
     *
     * @param studyInstanceUID a given study uid
     * @param originalSeriesInstanceUID a given series (original) uid
     * @param sopInstanceUID a given image instance uid
     * @return DicomInformation the search result or null
     */
    public DicomInformation getUnmergedDicomInformation(String studyInstanceUID, String originalSeriesInstanceUID, String sopInstanceUID) {
        Series series;

        Study study = getStudy(studyInstanceUID);

        if (study == null) {
            return null;
        }

        int nseries = study.getNumberOfSeries();
        for (int i = 0; i < nseries; i++) {
            series = study.getSeries(i);
            // Only the first series holding an image with that original UID is searched for the
            // SOP instance UID. If that SOP is not in it, the result is null.
            if (series.getSeriesInstanceUID() != null) {
                int nImages = series.getNumberOfDicomImages();
                for (int m = 0; m < nImages; m++) {
                    if (series.getElement(m).getOriginalSeriesUID().equals(originalSeriesInstanceUID)) {
                        return series.getDicomImage(sopInstanceUID);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Checks if the dicom data model has a patient with given
     * patient identifier.
     *
     * @param patientIdentifier
     * @return true if the dicom data model has a patient with given
     * patient identifier; otherwise false
     */
    public boolean hasPatient(String patientIdentifier) {
        return getPatient(patientIdentifier) != null;
    }

    /**
     * Checks if the model has a study with the givien StudyInstanceUID and returns true, or
     * returns with false otherwise.
     *
     * @param studyInstanceUID the StudyInstanceUID of a study to search in the model.
     * @return true if the model has such an study, false otherwise
     */
    public boolean hasStudy(String studyInstanceUID) {
        return getStudy(studyInstanceUID) != null;
    }

    /**
     * Checks if the model has a series with the given SeriesInstanceUID and returns true, or
     * returns with false otherwise.
     *
     * @param seriesInstanceUID the SeriesInstanceUID of a series to search in the model.
     * @return true if the model has such an series, false otherwise
     */
    public boolean hasSeries(String seriesInstanceUID) {
        return getSeries(seriesInstanceUID) != null;
    }

    /**
     * Searches in the given study for a series with the given original series UID .
     *
     * @param studyUID the study uid
     * @param originalSeriesUID the given original series UID
     * @return true if the model has such an series in the same study, false
     * otherwise
     */
    public boolean hasOriginalSeries(String studyUID, String originalSeriesUID) {
        if (hasStudy(studyUID)) {
            Study study = getStudy(studyUID);
            if (study.containsOriginalSeriesUID(originalSeriesUID)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a series with a certain original series UID.
     *
     * @param seriesUID
     * @return series
     */
    public Series getOriginalSeries(String seriesUID) {

        // loop through all images
        Vector<DicomInformation> allDicomImagesAsList = getAllDicomImagesAsList();
        // This scans every image through the cached list. getSeriesWithOriginalSeriesUID answers
        // from the map filled on insertion instead.
        for (Iterator iterator = allDicomImagesAsList.iterator(); iterator.hasNext();) {
            DicomInformation dicomInformation = (DicomInformation) iterator.next();
            // check for original id
            if (dicomInformation.getOriginalSeriesUID().equals(seriesUID)) {
                // return series
                return dicomInformation.series;
            }
        }
        return null;
    }

    /**
     * Returns a study with a certain StudyInstanceUID.
     *
     * @param studyInstanceUID the StudyInstanceUID to search for.
     * @return the study if there is one with this UID, null otherwise.
     */
    public Study getStudy(String studyInstanceUID) {
        for (int j = 0; j < getNumberOfStudies(); j++) {
            Study st = getStudy(j);
            if (st.getStudyInstanceUID() == null) {
                // A null UID matches only a study whose UID is also null.
                if (studyInstanceUID == null) {
                    return st;
                }
            } else {
                if (st.getStudyInstanceUID().equals(studyInstanceUID)) {
                    return st;
                }
            }
        }
        return null;
    }

    /**
     * Returns the series into which images with the given original series UID
     * were inserted, as cached on insertion.
     *
     * @param originalSeriesUID
     * @return series object if such a series exists, null otherwise.
     *
     * @see DicomDataModel#getSeries(java.lang.String)
     */
    public Series getSeriesWithOriginalSeriesUID(String originalSeriesUID) {
        // The map is filled only by insertImage, and entries go with removeSeries and removeAllStudies.
        return originalSeriesUIDToSeriesMap.get(originalSeriesUID);
    }

    /**
     * Returns the index of the study with the given StudyInstanceUID.
     *
     * @param studyInstanceUID the StudyInstanceUID of the study to search for.
     * @return the index of the study, -1 if no study has been found.
     */
    public int getStudyIndex(String studyInstanceUID) {
        for (int j = 0; j < getNumberOfStudies(); j++) {
            Study st = getStudy(j);
            // Same null rule as getStudy(String). The index refers to studies, not to the
            // insertion-ordered list.
            if (studyInstanceUID == null && st.getStudyInstanceUID() == null) {
                return j;
            }
            if (st.getStudyInstanceUID() != null) {
                if (st.getStudyInstanceUID().equals(studyInstanceUID)) {
                    return j;
                }
            }
        }
        return -1;
    }

    /**
     * Returns the ordered(by date) index of the study with the given StudyInstanceUID.
     *
     * @param studyInstanceUID the StudyInstanceUID of the study to search for.
     * @return the index of the study, -1 if no study has been found.
     */
    public int getOrderedStudyIndex(String studyInstanceUID) {
        for (int j = 0; j < insertionOrderedStudies.size(); j++) {
            Study st = getOrderedStudy(j);
            if (studyInstanceUID == null && st.getStudyInstanceUID() == null) {
                return j;
            }
            if (st.getStudyInstanceUID() != null) {
                if (st.getStudyInstanceUID().equals(studyInstanceUID)) {
                    return j;
                }
            }
        }
        return -1;
    }

    /**
     * Checks if there is a study with studyInstanceUID, modality and study
     * description and returns its index among the matching studies.
     *
     * @param studyInstanceUID the StudyInstanceUID of the study to search for.
     * @param studyDescription
     * @param modality
     * @return the index of the study, -1 if no study has been found.
     *
     */
    public int getOrderedStudyIndex(String studyInstanceUID, String modality, String studyDescription) {
        Integer cachedIndex;
        String thisModality = modality;
        String thisStudyDescription = studyDescription;
        // The key is built from the raw arguments, before empty values become "*". A null argument
        // concatenates as "null", so null and "" are cached under different keys.
        String hash = studyInstanceUID + "\t" + thisModality + "\t" + thisStudyDescription;
        if ((cachedIndex = cachedOrderedStudyIndex.get(hash)) != null) {
            return cachedIndex.intValue();
        }
        thisModality = returnAsteriskIfEmpty(thisModality);
        // Modality keeps its case, while descriptions are lowercased on both sides before
        // matching.
        thisStudyDescription = returnAsteriskIfEmpty(thisStudyDescription).toLowerCase();
        // The returned index counts only the studies, in insertion order, that contain a series
        // matching the modality and a series matching the description. Example: ordered studies
        // A(CT), B(MR), C(CT) queried with modality CT give 1 for C and -1 for B.
        int index = 0;

        for (int j = 0; j < insertionOrderedStudies.size(); j++) {
            Study st = getOrderedStudy(j);
            // number of series
            int numSeries = st.getNumberOfSeries();
            // true if any series of the study matches the given study description
            boolean studyHasGivenStudyDescription = false;
            // loop through all series of study
            for (int k = 0; k < numSeries; k++) {
                // The description is read from the first image of each series, so every series
                // must hold an image.
                String thisStudyDesc = st.getSeries(k).getDicomImage(0).studyDescription;
                thisStudyDesc = returnAsteriskIfEmpty(thisStudyDesc).toLowerCase();
                // check for given study description
                studyHasGivenStudyDescription |= StringTool.matchWildCardPiped(thisStudyDesc, thisStudyDescription);
            }
            if (studyInstanceUID == null && st.getStudyInstanceUID() == null) {
                cachedIndex = Integer.valueOf(j);
                cachedOrderedStudyIndex.put(hash, cachedIndex);
                return j;
            }
            boolean studyContainsModality = studyContainsModality(st, thisModality);
            if (st.getStudyInstanceUID() != null
                && st.getStudyInstanceUID().equals(studyInstanceUID)
                && studyContainsModality
                && studyHasGivenStudyDescription) {
                cachedIndex = Integer.valueOf(index);
                cachedOrderedStudyIndex.put(hash, cachedIndex);
                return index;
            }
            if (studyContainsModality && studyHasGivenStudyDescription) {
                index++;
            }
        }
        // A miss is cached only for the wildcard modality; misses for a specific modality are
        // recomputed on each call. The cache is cleared by insertStudy, removeSeries, removeStudy
        // and removeAllStudies.
        if ("*".equals(thisModality)) {
            cachedIndex = Integer.valueOf(-1);
            cachedOrderedStudyIndex.put(hash, cachedIndex);
        }
        return -1;
    }

    /**
     * Returns true if Study contains Modality
     *
     * @param st Study
     * @param thisModality Modality
     * @return True if Study contains Modality or Modality is *.
     */
    private boolean studyContainsModality(Study st, String thisModality) {
        // loop through all series of study
        int numSeries = st.getNumberOfSeries();
        for (int k = 0; k < numSeries; k++) {
            Series se = st.getSeries(k);
            // The first matching series is enough to return true.
            if (StringTool.matchWildCardPiped(se.getModality(), thisModality)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns * for an empty string.
     *
     * If input string is null, or length of given string is 0, the returning
     * value is an *, of given string otherwise.
     *
     * @param str Input string
     * @return *, if input string is null or length is 0, else string itself.
     */
    private String returnAsteriskIfEmpty(String str) {
        return (str == null || str.length() == 0) ? "*" : str;
    }

    /**
     * Returns an enumeration over all Dicom images in all studies.
     *
     * @return enumeration over all DicomInformations
     *
     * @see DicomDataModel#getAllDicomImagesAsList()
     */
    public Enumeration<DicomInformation> getAllDicomImages() {
        return getAllDicomImagesAsList().elements();
    }

    /**
     * Returns a vector with all Dicom images in all studies.
     *
     * @return image list
     */
    public Vector<DicomInformation> getAllDicomImagesAsList() {
        // a non-empty cached list is considered up to date
        if (!cachedImageList.isEmpty()) {
            // The cache counts as valid whenever it is non-empty, so every change to studies,
            // series or images must call setCachedImageListDirty first. An empty model rebuilds on
            // each call, which costs only the empty loop. The Vector returned is the cache itself,
            // so a later setCachedImageListDirty clears the same instance a caller still holds.
            return cachedImageList;
        }

        // clear cached list and reinitialize...
        cachedImageList.clear();

        // iterate...
        for (int j = 0; j < getNumberOfStudies(); j++) {
            // obtain study
            Study study = getStudy(j);

            // iterate all series in current study..
            for (int k = 0; k < study.getNumberOfSeries(); k++) {
                // get current series...
                Series series = study.getSeries(k);

                List imagesList = series.getList();
                if (imagesList != null && !imagesList.isEmpty()) {
                    // add the image list of current series..
                    cachedImageList.addAll(imagesList);
                }
            }
        }
        return cachedImageList;
    }

    /**
     * Returns a vector with all ordered(by date) Dicom images in all studies.
     *
     * @return image list
     */
    public Vector getAllDicomImagesAsOrderedList() {
        Vector orderedImageList = new Vector();

        // The loop bound comes from studies but the index goes into the insertion-ordered list;
        // both always have the same size. A new Vector is built on every call, unlike
        // getAllDicomImagesAsList.
        for (int j = 0; j < getNumberOfStudies(); j++) {
            Study st = getOrderedStudy(j);

            for (int k = 0; k < st.getNumberOfSeries(); k++) {
                Series se = st.getOrderedSeries(k);

                List imagesList = se.getList();
                orderedImageList.addAll(imagesList);
            }
        }
        return orderedImageList;
    }

    /**
     * Returns an enumeration with all series in the dicom data model.
     *
     * @return series enumeration
     */
    public Enumeration getAllSeries() {
        Vector temp = new Vector();

        for (int j = 0; j < getNumberOfStudies(); j++) {
            Study st = getStudy(j);

            for (int k = 0; k < st.getNumberOfSeries(); k++) {
                Series se = st.getSeries(k);
                temp.addElement(se);
            }
        }

        return temp.elements();

    }

    /**
     * Returns a stream over all studies.
     *
     * @return stream over all studies.
     */
    public Stream<Study> getStudiesStream() {
        return getStudies().stream();
    }

    /**
     * Returns a stream over all series.
     *
     * @return stream over all series.
     */
    public Stream<Series> getSeriesStream() {
        return getStudiesStream().flatMap(Study::seriesStream);
    }

    /**
     * Returns a list containing all studies.
     *
     * @return list containing all studies.
     */
    public List<Study> getStudies() {
        // This is an unmodifiable view backed by studies, so later insertions and removals show
        // through.
        return Collections.unmodifiableList(studies);
    }

    /**
     * Returns an enumeration with ordered(by date) all series in the dicom data
     * model.
     *
     * @return series enumeration
     */
    public Enumeration getAllOrderedSeries() {
        Vector temp = new Vector();

        for (int j = 0; j < getNumberOfStudies(); j++) {
            // Same size rule as getAllDicomImagesAsOrderedList: both study lists always hold the
            // same number of elements.
            Study st = getOrderedStudy(j);

            for (int k = 0; k < st.getNumberOfSeries(); k++) {
                Series se = st.getOrderedSeries(k);
                temp.addElement(se);
            }
        }

        return temp.elements();
    }

    /**
     * Returns the number of all series in the dicom data model.
     *
     * @return number of series
     */
    public int getNumberOfSeries() {
        int ser = 0;

        for (int j = 0; j < getNumberOfStudies(); j++) {
            Study st = getStudy(j);
            ser += st.getNumberOfSeries();
        }

        return ser;
    }

    /**
     * Add a new model change listener.
     *
     * @param mclistener
     */
    public void addModelChangeListener(ModelChangeListener mclistener) {
        // Only the model itself is rejected. Duplicates are not checked, so a listener added twice
        // is notified twice.
        if (mclistener == this) {
            throw new IllegalArgumentException("listener can't be itself");
        }

        // add listener to vector
        listener.addElement(mclistener);
    }

    /**
     * Remove an existing model change listener.
     *
     * @param mclistener
     */
    public void removeModelChangeListener(ModelChangeListener mclistener) {
        // remove listener from vector
        listener.removeElement(mclistener);
    }

    /**
     * Fires an event to each ModelChangeListener in the vector.
     *
     * @param reason a reason number for informing the listener what happened
     * @param obj reference to the modified object
     */
    private void fireModelChangeEvent(int reason, Object obj) {
        // The count is read once, so a listener added during dispatch is not called in this round.
        // This class sends reason 0 for every insertion and 1 for every removal.
        int n = listener.size();
        for (int i = 0; i < n; i++) {
            listener.elementAt(i).modelHasChanged(reason, obj);
        }
    }

    /**
     * Returns the number of images in all studies.
     *
     * @return number of images
     */
    public int getNumberOfImages() {
        int returnValue = 0;
        for (int j = 0; j < getNumberOfStudies(); j++) {
            Study st = getStudy(j);

            for (int k = 0; k < st.getNumberOfSeries(); k++) {
                Series se = st.getSeries(k);
                returnValue += se.getNumberOfDicomImages();
            }
        }

        return returnValue;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("Dicom Data Model:");
        for (int j = 0; j < getNumberOfStudies(); j++) {
            Study st = getStudy(j);
            sb.append("\n  | Study: ").append(j).append(", ").append(st.getStudyInstanceUID());

            for (int k = 0; k < st.getNumberOfSeries(); k++) {
                Series se = st.getSeries(k);
                sb.append("\n       | Series: ").append(k).append(": ").append(se.getModality()).append(", ").append(se.
												     getSeriesInstanceUID());

                for (int l = 0; l < se.getNumberOfDicomImages(); l++) {
                    DicomInformation di = se.getDicomImage(l);
                    sb.append("\n         | Image: ").append(l).append(", ").append(di.imageNumber).append(", ").append(di.
											     getSopInstanceUID());
                }

            }
        }

        return sb.toString();
    }

    public DicomInformation getLastInsertedImage() {
        return lastInsertedImage;
    }

    /**
     * Marks the cached image list as obsolete, so it will be rebuilt on demand.
     * Also resets the reference to the last inserted image.
     *
     */
    public void setCachedImageListDirty() {
        cachedImageList.clear();
        // Any insertion or removal passes through here, so lastInsertedImage holds only the image
        // added by the most recent insertImage call.
        lastInsertedImage = null;
    }

    /**
     * Returns true or false depending on the storing modus of the data model. If
     * the modus for Sorting by date of study is active, the method returns true.
     *
     * @return true if studies are sorted by study date
     */
    public boolean isSortByStudyDate() {
        return sortByStudyDate;
    }

    /**
     * This method sets the modus of storing. If sortByDate is true, studies and
     * patients are sorted by study date.
     *
     * @param sortByDate
     *
     */
    public void setSortByStudyDate(boolean sortByDate) {
        // Only later insertions are affected; existing studies and patients are not re-sorted.
        this.sortByStudyDate = sortByDate;
    }

    /**
     * Checks if data is available for the given key.
     *
     * @param key searchkey
     * @return <code>true</code> if data is available; otherwise
     * <code>false</code>
     */
    @Override
    public boolean hasValue(String key) {
        for (Iterator<Study> iterator = studies.iterator(); iterator.hasNext();) {
            Study study = iterator.next();
            if (study.hasValue(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * search for the value of the specified key. Will return an empty Vector
     * object if nothing is found.
     *
     * @param key searchkey
     * @return Vector with value of the key
     */
    @Override
    public Vector<Object> getValues(String key) {
        Vector<Object> output = null;
        // The values of all studies that have the key are concatenated in study order. The result
        // is an empty Vector when no study has it.
        Vector<Object> returnVector = new Vector<>();

        for (Iterator<Study> iterator = studies.iterator(); iterator.hasNext();) {
            Study study = iterator.next();
            if (study.hasValue(key)) {
                output = study.getValues(key);
                returnVector.addAll(output);
            }
        }

        return returnVector;
    }

    /**
     * Checks if key is available.
     *
     * @param key searchkey
     * @return <code>true</code> if key is available; otherwise
     * <code>false</code>
     */
    @Override
    public boolean hasKey(String key) {
        for (Iterator<Study> iterator = studies.iterator(); iterator.hasNext();) {
            Study study = iterator.next();
            if (study.hasKey(key)) {
                return true;
            }
        }
        return false;
    }

    public void putOriginalSeriesToMergedSeries(String originalSeries, String mergedSeriesUID) {
        // Entries are removed only by removeAllStudies.
        originalSeriesUIDToMergedSeriesUID.put(originalSeries, mergedSeriesUID);
    }

    public boolean isMergedSeries(String originalSeriesInstanceUID) {
        return originalSeriesUIDToMergedSeriesUID.containsKey(originalSeriesInstanceUID);
    }

    public String getMergedSeriesInstanceUID(String originalSeriesInstanceUID) {
        return originalSeriesUIDToMergedSeriesUID.get(originalSeriesInstanceUID);
    }
}
