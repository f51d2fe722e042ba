package com.fenvonor.dicomTk.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import com.fenvonor.dicomTk.imaging.DicomImage;

/**
 * The basic entity in the DICOM information model is a Patient object.
 * <p>
 * A Patient consists identification information, i.e. entity records such as
 * Studies and Series that each contain a set of attributes. A Patient is
 * usually associated with a selected patient identification number, combined
 * with key demographic information such as name, and date-of-birth.
 * </p>
 */
public class Patient {

    /**
     * Exception message displayed when an input argument to {@code addStudy} or
     * {@code insertStudy} or {@code removeStudy} is {@code null}.
     */
    private static final String NULL_STUDY_MESSAGE = "The provided Study object reference is NULL";

    /**
     * Exception message displayed when an input argument used to access and
     * {@code Study} inside the {@code study} list is invalid.
     */
    private static final String INVALID_INDEX_MESSAGE = "The given study index <\"+%d+\"> is invalid.";

    /**
     * Exception message displayed when an input argument which should only hold
     * a valid UID is set to {@code null}.
     */
    private static final String NULL_UID_MESSAGE = "The provided Study UID is NULL";

    /**
     * All five text fields start as empty strings and the setters skip null, so the getters never
     * return null.
     */
    private String ident;
    private String name;
    private String alias;
    private String firstName;
    private String dateOfBirth;

    /**
     * Only addStudy and insertStudy put entries here, and both reject null, so the list never
     * holds a null Study.
     */
    private List<Study> studies;

    {
        ident = "";
        name = "";
        alias = "";
        firstName = "";
        dateOfBirth = "";
        // The list is created once and never replaced; getStudies hands out a read-only view of
        // this same list.
        studies = new ArrayList<>(11);
    }

    /**
     * Create an empty Patient object.
     */
    public Patient() {
    }

    /**
     * Each argument goes through its setter, so a null argument leaves that field as an empty
     * string.
     */
    public Patient(String theIdent, String theName, String theAlias, String theFirstName, String theDOB) {
        setIdent(theIdent);
        setName(theName);
        setAlias(theAlias);
        setFirstName(theFirstName);
        setDateOfBirth(theDOB);
    }

    /**
     * Get the patient identification number, which is a unique key.
     *
     * @return the patient ID or a empty string
     */
    public String getIdent() {
        return ident;
    }

    /**
     * Set the patient identification number, which is a unique key
     *
     * @param theIdent of the patient; {@code null} is ignored.
     */
    public void setIdent(String theIdent) {
        // Any IllegalArgumentException is rethrown as the same instance through passThrough, with
        // its message and stack trace unchanged.
        try {
            if (theIdent != null) {
                ident = theIdent;
            }
        } catch (IllegalArgumentException e) {
            throw Patient.passThrough(e);
        }
    }

    /**
     * Get the significant name of the patient.
     *
     * @return the name of the patient or a empty string
     */
    public String getName() {
        return name;
    }

    /**
     * Set the significant name of the patient.
     *
     * @param theName of the patient; {@code null} is ignored.
     */
    public void setName(String theName) {
        try {
            if (theName != null) {
                name = theName;
            }
        } catch (IllegalArgumentException e) {
            throw Patient.passThrough(e);
        }
    }

    /**
     * Get the name alias of the patient.
     *
     * @return the name alias or a empty string
     */
    public String getAlias() {
        return alias;
    }

    /**
     * Set the name alias of the patient.
     *
     * @param theAlias of the patient; {@code null} is ignored.
     */
    public void setAlias(String theAlias) {
        try {
            if (theAlias != null) {
                alias = theAlias;
            }
        } catch (IllegalArgumentException e) {
            throw Patient.passThrough(e);
        }
    }

    /**
     * Get the first name of the patient.
     *
     * @return the first name or a empty string
     */
    public String getFirstName() {
        return firstName;
    }

    /**
     * Set the first name of the patient.
     *
     * @param theFirstName of the patient; {@code null} is ignored.
     */
    public void setFirstName(String theFirstName) {
        try {
            if (theFirstName != null) {
                firstName = theFirstName;
            }
        } catch (IllegalArgumentException e) {
            throw Patient.passThrough(e);
        }
    }

    /**
     * Get the date-of-birth of the patient as string. It is up to the using
     * application to interpret the value.
     *
     * @return the date-of-birth as string or a empty string
     */
    public String getDateOfBirth() {
        return dateOfBirth;
    }

    /**
     * Set the date-of-birth of the patient as string. It is up to the using
     * application to interpret the value.
     *
     * @param theDateOfBirth the DOB of the patient as string; {@code null} is
     *                       ignored.
     */
    public void setDateOfBirth(String theDateOfBirth) {
        try {
            if (theDateOfBirth != null) {
                dateOfBirth = theDateOfBirth;
            }
        } catch (IllegalArgumentException e) {
            throw Patient.passThrough(e);
        }
    }

    /**
     * Get the Number of stored {@code Study} objects inside the patient
     * object.
     *
     * @return number of Studies inside the patient
     */
    public int getStudyCount() {
        return studies.size();
    }

    /**
     * Determine if the patient object has already any study stored.
     *
     * @return {@code true} if this object contains a {@code Study}.
     */
    public boolean hasStudies() {
        try {
            return !studies.isEmpty();
        } catch (IllegalArgumentException e) {
            throw Patient.passThrough(e);
        }
    }

    /**
     * Get the index of a given {@link Study} object. The index is zero based.
     *
     * @param study a {@code Study} object or {@code null} to search for.
     * @return the zero-based index of the study or -1 if the study is
     *         {@code null} or has not been inserted.
     */
    public int indexOfStudy(Study study) {
        // Matching uses Study.equals; a null argument always gives -1 because the list never holds
        // null.
        return studies.indexOf(study);
    }

    /**
     * Add a {@link Study} object to the patient instance. The order of the
     * studies is kept.
     *
     * @param theStudy a study object; must not be {@code null}
     * @throws NullPointerException when argument is {@code null}.
     */
    public void addStudy(Study theStudy) {
        // requireNonNull runs before the add, so a null study throws NullPointerException and
        // leaves the list unchanged.
        studies.add(Objects.requireNonNull(theStudy, NULL_STUDY_MESSAGE));
    }

    /**
     * Inserts a {@link Study} object to the patient instance, either at the
     * given index or at the end of the list.
     *
     * @param theStudy a study object; must not be {@code null}
     * @param index    the insert position, used only if {@code useIndex} is set
     * @param useIndex {@code true} to insert at {@code index}, otherwise the
     *                 study is appended
     * @throws NullPointerException when theStudy is {@code null}.
     */
    public void insertStudy(Study theStudy, int index, boolean useIndex) {
        try {
            if (useIndex) {
                // The index must lie in 0..getStudyCount() inclusive. An out-of-range index raises
                // the list's IndexOutOfBoundsException, which the catch does not intercept.
                studies.add(index, Objects.requireNonNull(theStudy, NULL_STUDY_MESSAGE));
                return;
            }
        } catch (IllegalArgumentException e) {
            throw Patient.passThrough(e);
        }
        // When useIndex is false the index argument is ignored and the study is appended.
        studies.add(Objects.requireNonNull(theStudy, NULL_STUDY_MESSAGE));
    }

    /**
     * Remove a {@link Study} object from the patient instance.
     *
     * @param theStudy the study object to remove; must not be {@code null}
     * @throws NullPointerException when theStudy is {@code null}.
     */
    public void removeStudy(Study theStudy) {
        // Only the first equal entry is removed; a study not in the list is a no-op.
        studies.remove(Objects.requireNonNull(theStudy, NULL_STUDY_MESSAGE));
    }

    /**
     * Remove a {@link Study} object from the patient instance searched by the
     * Instance UID.
     *
     * @param theUid the searched UID to remove.
     */
    public void removeStudiesByUid(String theUid) {
        // Every study whose getStudyUid() equals theUid is removed, not only the first; a null
        // theUid removes nothing.
        this.studies.removeIf(s -> s.getStudyUid().equals(theUid));
    }

    /**
     * Clear all Study objects inside the patient instance.
     */
    public void clearStudies() {
        studies.clear();
    }

    /**
     * Get the {@link Study} object specified by the zero based index.
     *
     * @param theIndex the search index, must be in the range from 0 to
     *                 the value returned from {@link #getStudyCount()}
     *                 (exclusive)
     * @return the study object
     * @throws IllegalArgumentException if the index is not within a valid
     *                                  range.
     */
    public Study getStudy(int theIndex) {
        try {
            // With 3 studies the valid indices are 0..2, so index 3 or -1 throws
            // IllegalArgumentException instead of IndexOutOfBoundsException.
            if (theIndex < 0 || theIndex >= studies.size()) {
                throw new IllegalArgumentException(String.format(INVALID_INDEX_MESSAGE, theIndex));
            }
        } catch (IllegalArgumentException e) {
            throw Patient.passThrough(e);
        }
        return studies.get(theIndex);
    }

    /**
     * Try to found an {@link Study} object using the given study uid.
     *
     * @param theUid the study uid to search for
     * @return the study on success otherwise {@code null}.
     * @throws IllegalArgumentException if the UID is {@code null}.
     */
    public Study findStudyByUid(String theUid) {
        // The null check comes before the loop, so null is rejected even when there are no
        // studies.
        if (theUid == null) {
            throw new IllegalArgumentException(NULL_UID_MESSAGE);
        }
        for (Study aStudy : studies) {
            try {
                if (aStudy != null) {
                    // theUid is non-null here, so a study whose getStudyUid() is null simply
                    // fails to match. The first match in list order wins.
                    if (theUid.equals(aStudy.getStudyUid())) {
                        return aStudy;
                    }
                }
            } catch (IllegalArgumentException e) {
                throw Patient.passThrough(e);
            }
        }
        return null;
    }

    /**
     * Get the underlying study list.
     *
     * @return The list of the studies, but cannot be modified. Only on
     * read-only basis.
     */
    public List<Study> getStudies() {
        // This is a view, not a copy. Later adds and removes show through, and writes through it
        // throw UnsupportedOperationException.
        return Collections.unmodifiableList(studies);
    }

    /**
     * Returns all the images from all the studies.
     *
     * @return the images collected in a collection
     */
    public Collection<DicomImage> getImages() {
        // A new list is built on each call, in study order and then instance order. An image
        // reachable from two studies appears twice, and a patient with no studies gives an empty
        // collection.
        Collection<DicomImage> images = new ArrayList<>();
        for (Study study : studies) {
            Collections.addAll(images, study.getAllInstances().toArray(new DicomImage[0]));
        }
        return images;
    }

    @Override
    public String toString() {
        // For example, name "N", first name "F" and ident "42" give "N, *F (ident: 42)".
        return getName() + ", *" + getFirstName() + " (ident: " + getIdent() + ")";
    }

    /**
     * Returns its argument unchanged, so callers throw the original exception.
     */
    private static IllegalArgumentException passThrough(IllegalArgumentException e) {
        return e;
    }

}
