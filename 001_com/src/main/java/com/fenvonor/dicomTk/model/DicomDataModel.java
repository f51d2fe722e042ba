/*
 * Holds loaded DICOM images as a tree of patients, studies, series and images, and keeps it
 * ordered as images arrive. addImage finds or creates the study for each image, and addStudy or
 * insertStudy then records it in two parallel study vectors and, through placeStudy, attaches it
 * to a patient grouped by patient name. When sorting is on, studies and patients are kept newest
 * first by study date. Registered listeners are told of every added or removed patient, study or
 * series. A flat image cache and a pattern-index cache speed up lookups and are cleared on each
 * structural change.
 */
package com.fenvonor.dicomTk.model;

import com.fenvonor.tools.collect.Lookup;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.stream.Stream;

/**
 * A model of the dicom data.
 * The structure of the data is Patients. Each patient is a list of studies.
 * Each study has at least one series. Each series, in turn, is a list of dicom
 * images. This class simplifies the access to a dicom instance
 * because of the mainly used tree structure.
 */
public class DicomDataModel implements Lookup {

    //dicom tree
    private List<Patient> patients;
    /**
     * Studies in model order; index lookups such as getStudy, indexOfStudy and
     * getSelectedStudyOrNull all scan this vector, and each study in it is expected to hold at
     * least one series with one image, because addImage and findStudyIndexByPattern read the first
     * image of the first series.
     */
    private Vector<Study> studies;
    /**
     * Always holds the same studies as the studies vector, since every add, insert and remove
     * touches both; getAllImages and enumerateInsertedSeries loop up to getStudyCount over this
     * vector and depend on the sizes being equal.
     */
    private Vector<Study> insertionOrder;

    // Listeners notified about added and removed items
    private Vector<ImageEventListener> listeners;

    // Flags
    private boolean sorted = true;

    /**
     * Last image given to addImage; clearImageCache resets it to null, so any add or remove that
     * runs afterwards clears it again.
     */
    private DicomImage currentImage = null;

    //Additional tree properties
    private HashMap<String, String> properties;

    //Other cached data
    private Vector imageCache = new Vector();
    /**
     * Maps a tab-joined key of study UID, series description and modality to an Integer result of
     * findStudyIndexByPattern; it is cleared whenever a study is added, inserted or removed, or a
     * series is removed, because stored positions shift.
     */
    private Hashtable indexCache = new Hashtable();


    // The currently selectedStudy study
    private Study selectedStudy;


    /** The logger instance */
    protected static final Logger logger = LoggerFactory.getInstance("jx.dicomTk.DicomDataModel");


    /**
     * Starts with an empty tree and no selected study; the numbers passed to the collections are
     * only initial capacities, not limits.
     */
    public DicomDataModel ( ) {
        super();
        this.properties = new HashMap<>();

        patients = new ArrayList<Patient>( 5 );
        studies = new Vector<Study>( 11 );
        this.listeners = new Vector<ImageEventListener>( 11 );
        // studies in the order they were added or inserted
        this.insertionOrder = new Vector<Study>( 11 );

    }

    /**
     * Attaches the study to the first patient whose name equals the study's patient name, or
     * creates a new patient when none matches, and then re-sorts the patient list because the new
     * study may change which study a patient has at index 0.
     */
    private void placeStudy ( final Study study ) {
        for ( final Patient otherPatient : this.patients ) {
            if ( otherPatient.getName().equals( study.getPatientName() ) ) {
                study.setPatient( otherPatient );
                // Studies without a date cannot be ordered, so they are appended to the patient
                // even when sorting is on.
                if ( sorted && study.getStudyDate() != null ) {
                    insertIntoPatient( otherPatient, study );
                } else {
                    otherPatient.addStudy( study );
                }
                sortPatients();
                return;
            }
        }

        // if here, Patient doesn't exist
        addPatient( study );
        sortPatients();
    }

    /**
     * Keeps a patient's studies newest first: the study goes in front of the first existing study
     * that is dated strictly earlier and not on the same day. For example, with existing dates Mar
     * 10 and Jan 5 a Feb 1 study skips index 0 and is inserted at index 1, giving Mar 10, Feb 1,
     * Jan 5.
     */
    private void insertIntoPatient ( final Patient patient, final Study study ) {
        for ( int i = 0; i < patient.getStudyCount(); i++ ) {
            Study otherStudy = patient.getStudy( i );

            // isBefore is false when either date is null, so undated studies are always skipped,
            // and a study on the same calendar day is also skipped, which places the new study
            // after it.
            if ( ! isBefore( otherStudy, study ) ||
                 ( isSameDate( otherStudy, study ) ) ) {
                continue;
            }

            patient.insertStudy( study, i, true );

            return;
        }

        // the study could not be added to the patient's study list so append it
        // as last resort
        patient.addStudy( study );
    }

    //Patient is not yet in the list, add it together with the study.
    private void addPatient ( final Study study ) {
        // A null study creates no patient and fires no event.
        if ( study == null ) {
            return;
        }

        // The patient takes its name, full name, id, sex and birth date from the study, and it
        // holds the study before it enters the list, so every listed patient has a study at index
        // 0 for the sort comparator.
        Patient patient = new Patient( study.getPatientName(),
                                               study.getPatientFullName(),
                                               study.getPatientId(),
                                               study.getPatientSex(),
                                               study.getPatientBirthDate() );
        study.setPatient( patient );
        patient.addStudy( study );

        // Inserts the patient in front of the first patient whose first study is older, so the
        // list stays newest first; otherwise it appends. Either way exactly one add event is fired
        // with the patient, and it reaches listeners before the study's own add event.
        if ( sorted && study.getStudyDate() != null ) {
            boolean added = false;
            for ( int i = 0; i < patients.size(); i++ ) {
                Study otherStudy = patients.get( i ).getStudy( 0 );
                if ( isBefore( otherStudy, study ) ) {
                    patients.add( i, patient );
                    added = true;
                    fireEvent( 0, patient );
                    break;
                }
            }

            if ( ! added ) {
                patients.add( patient ); //append
                fireEvent( 0, patient );
            }
        } else {
            patients.add( patient );
            fireEvent( 0, patient );
        }
    }

    /**
     * Removes the study from the patient with the same name; if that patient has no studies left
     * it is dropped from the list, the list is re-sorted and a removal event is fired for the
     * patient.
     */
    private void detachStudy ( final Study study ) {
        if ( study == null ) {
            return;
        }

        for ( final Patient otherPatient : this.patients ) {
            if ( otherPatient.getName().equals( study.getPatientName() ) ) {
                // detach the study from its patient
                otherPatient.removeStudy( study );

                if ( ! otherPatient.hasStudies() ) {
                    this.patients.remove( otherPatient );
                    sortPatients();
                    fireEvent( 1, otherPatient );
                    // Returning straight after removing the patient keeps the for-each loop from
                    // going on over the changed list.
                    return;
                }
            }
        }
    }

    /**
     * Orders patients newest first by the date of their first study; it does nothing when sorting
     * is off.
     */
    private void sortPatients ( ) {
        if ( sorted ) {
            patients.sort( ( patient1, patient2 ) -> {
                if ( patient1.getStudy( 0 ).getStudyDate() == null ||
                     patient2.getStudy( 0 ).getStudyDate() == null ) {
                    // A patient whose first study has no date compares as equal to any other, so
                    // it keeps its place relative to neighbours under the stable List.sort.
                    return 0;
                }
                else
                {
                    // Signum reduces the millisecond difference to -1, 0 or 1, so large gaps never
                    // overflow the int result. For example, patient1 at 1000 ms and patient2 at
                    // 2000 ms give +1, putting patient1 after the newer patient2.
                    return (int) Math.signum(
                            (double) patient2.getStudy( 0 ).getStudyDate().getTime() -
                                     patient1.getStudy( 0 ).getStudyDate().getTime() );
                }
            } );
        }
    }

    /**
     * Rejects any index outside 0 to getPatientCount minus one with an IllegalArgumentException
     * instead of letting the list throw.
     */
    public Patient getPatient ( int index ) {
        if ( index < 0 || index >= patients.size() ) {
            throw new IllegalArgumentException(
                    "Specified patient index <" + index + "> is invalid." );
        }

        return patients.get( index );
    }

    /**
     * Returns the first patient whose name equals the argument, or null when there is none.
     */
    public Patient findPatient ( final String patientName ) {
        for ( final Patient patient : this.patients ) {
            if ( patient.getName().equals( patientName ) ) {
                return patient;
            }
        }
        return null;
    }


    public int getPatientCount() {
        return patients.size();
    }


    public int indexOfPatient ( Patient patient ) {
        return patients.indexOf( patient );
    }

    /**
     * Adds the image to the data model
     * @param  dicomImage  The dicom image object
     */
    public boolean addImage ( DicomImage dicomImage ) {

        // Clearing the cache first also resets currentImage, so it must happen before currentImage
        // is set further down.
        clearImageCache();

        // An image whose study UID matches an existing study goes straight into that study, and no
        // events fire.
        for ( int i = 0; i < studies.size(); i++ ) {
            Study study = studies.elementAt( i );
            if ( dicomImage.studyUid.compareTo( study.getStudyUid() ) == 0 ) {
                this.currentImage = dicomImage;
                return study.addImage( dicomImage );
            }
        }

        // For a new study, this loop looks for the slot among existing studies of the same
        // patientKey; it only acts when sorting is on and both dates are present, and it reads the
        // first image of the first series of each study.
        Study study = new Study( dicomImage.studyUid );
        boolean sameSeries = false;

        for ( int i = 0; i < studies.size(); i++ ) {
            Study otherStudy = studies.elementAt( i );
            DicomImage otherImage = otherStudy.getSeries( 0 ).getImageAt( 0 );

            if ( ! sorted || dicomImage.studyDate == null ||
                 otherStudy.getStudyDate() == null ) {
                continue;
            }

            // Same patient: the new study is placed in front of the first of that patient's
            // studies dated earlier. For example, with studies A (patient 1, Mar), B (patient 1,
            // Jan), C (patient 2), a Feb image skips A and is inserted at index 1, before B.
            if ( dicomImage.patientKey ==
                 otherImage.patientKey ) {
                sameSeries = true;

                //insert it before the older study of this patient
                if ( dicomImage.studyDate.getTime() > otherStudy
                           .getStudyDate().getTime() ) {
                    // A newer study on the same day as the study at index 0 is only flagged as
                    // same-day here, and the loop goes on looking for a later slot.
                    if ( i == 0 &&
                         isSameDay( dicomImage.studyDate,
                                                       otherStudy.getStudyDate() ) ) {
                        study.setSameDay( true );
                    } else {
                        study.setPatientId( dicomImage.patientId );
                        study.setPatientBirthDate( "" );
                        study.setPatientFullName( dicomImage.getPatientFullName() );
                        study.setStudyDescription( dicomImage.studyDescription );
                        study.setPatientSex( "?" );

                        study.setStudyDate( dicomImage.studyDate );

                        this.insertStudy( study, i );
                        this.currentImage = dicomImage;

                        return study.addImage( dicomImage );
                    }
                }
                continue;
            }

            // Reached at the first study of another patient after studies of this image's patient
            // were seen, so the new study goes at the end of that patient's run. For example, a
            // Dec image with studies A, B, C above is inserted at index 2, before C.
            if ( sameSeries ) {

                // The study's patient and description fields are filled from the image, with an
                // empty birth date and "?" as sex, before insertStudy runs, because placeStudy
                // reads these fields to find or build the patient.
                study.setPatientId( dicomImage.patientId );
                study.setPatientBirthDate( "" );
                study.setPatientFullName( dicomImage.getPatientFullName() );
                study.setStudyDescription( dicomImage.studyDescription );
                study.setPatientSex( "?" );

                study.setStudyDate( dicomImage.studyDate );

                this.insertStudy( study, i ); //else insert
                this.currentImage = dicomImage;

                return study.addImage( dicomImage );
            }
        }

        // No slot was found, so the study is appended; this is also the path for the first image,
        // when sorting is off, or when dates are missing.
        study.setPatientId( dicomImage.patientId );
        study.setPatientBirthDate( "" );
        study.setPatientFullName( dicomImage.getPatientFullName() );
        study.setStudyDescription( dicomImage.studyDescription );
        study.setPatientSex( "?" );

        study.setStudyDate( dicomImage.studyDate );

        this.addStudy( study );
        this.currentImage = dicomImage;

        // currentImage is set after addStudy because addStudy clears the image cache; the result
        // is whatever the study's addImage returns.
        return study.addImage( dicomImage );
    }


    // True if the first study's date lies before the second study's date
    private static final boolean isBefore ( Study study1, Study study2 ) {

        // Any null date makes the comparison false, which callers treat as "not earlier".
        if ( study1.getStudyDate() == null ||
             study2.getStudyDate() == null ) {
            return false;
        }
        return study1.getStudyDate().before( study2.getStudyDate() );
    }


    // Are on same date, ignore time
    private static final boolean isSameDate ( Study study1, Study study2 ) {

        if ( study1.getStudyDate() == null ||
             study2.getStudyDate() == null ) {
            return false;
        }
        return isSameDay( study1.getStudyDate(), study2.getStudyDate() );
    }


    // Compares year and day of year only
    private static final boolean isSameDay ( Date date1, Date date2 ) {
        // Calendar.getInstance uses the default time zone, so the day boundary is local time. For
        // example, 23:59 and 00:01 of the next day differ in DAY_OF_YEAR and give false.
        Calendar first = Calendar.getInstance();
        first.setTime( date1 );

        Calendar second = Calendar.getInstance();
        second.setTime( date2 );

        if ( first.get( Calendar.YEAR ) != second.get( Calendar.YEAR ) ) {
            return false;
        }
        if ( first.get( Calendar.DAY_OF_YEAR ) != second.get( Calendar.DAY_OF_YEAR ) ) {
            return false;
        }

        return true;
    }



    /**
     * Adds a study object
     * @param study
     */
    public void addStudy ( final Study study ) {
        // The first study added becomes the selected study; later additions do not change the
        // selection.
        if ( this.selectedStudy == null ) {
            this.selectedStudy = study;
        }

        // a new study is addded to a list of studies, so the image cache needs
        // to be cleared
        clearImageCache();
        // since the indexcache stores integer positions of studies in the internal
        // study lists, it needs to be cleared since positions change
        indexCache.clear();

        // The study is appended to both vectors before placeStudy, so a patient add event fired
        // during placement sees the study already listed; the study's own add event follows.
        studies.addElement( study );
        insertionOrder.addElement( study );

        placeStudy( study );

        fireEvent( 0, study );
    }


    /**
     * Inserts a study object in the datamodel.
     * @param  study
     * @param  index  The position in the list to add the study
     */
    public void insertStudy ( final Study study, int index ) {
        // Same selection rule as addStudy: only a model with no selected study takes this one.
        if ( this.selectedStudy == null ) {
            this.selectedStudy = study;
        }

        // same applies when a study is inserted at position index
        clearImageCache();
        indexCache.clear();

        // The index must lie between 0 and getStudyCount, or Vector.add throws
        // ArrayIndexOutOfBoundsException.
        studies.add( index, study );

        // When sorting is on, both vectors receive the study at the same index, so their order
        // stays identical; when off, the insertion-order vector just appends.
        if ( sorted ) {
            insertionOrder.add( index, study );
        } else {
            // unsorted: append at the end
            insertionOrder.add( study );
        }

        placeStudy( study );

        //notify listener
        fireEvent( 0, study );
    }


    /**
     * Closes the study, removes it from both vectors, fires a study removal event and then
     * detaches it from its patient, which may fire a second removal event for the patient.
     */
    public void removeStudy ( Study study ) {
        clearImageCache();
        indexCache.clear();

        study.close(); //close everything...

        studies.removeElement( study );
        insertionOrder.removeElement( study );

        fireEvent( 1, study );

        detachStudy( study );
    }


    /**
     * Removing the last series of a study removes the whole study, so listeners see a study event;
     * otherwise they get a removal event whose item is the series UID string.
     */
    public void removeSeries ( Study study, Series series ) {
        clearImageCache();

        study.removeSeries( series );

        if ( study.getSeriesCount() == 0 ) {
            indexCache.clear();
            this.removeStudy( study );
        } else {
            indexCache.clear();
            fireEvent( 1, series.getUid() );
        }
    }




    /**
     * Null images and images without a series are ignored. The sole image of a series takes the
     * whole series with it, and the study is looked up by the image's study UID.
     */
    public void removeImage ( final DicomImage image ) {
        if ( image == null ) {
            return;
        }

        Series series = image.series;
        if ( series == null ) { return; }

        if ( series.size() == 1 ) {
            Study study = getSelectedStudyOrNull( image.studyUid );
            removeSeries( study, series );
        } else {
            series.removeImage( image );
        }

        clearImageCache();
    }


    /**
     * Empties the tree study by study, so listeners get a removal event for each study and for
     * each patient left empty; listeners and the sorted flag are kept, while the selection,
     * current image, caches and properties are reset.
     */
    public void clear() {
        selectedStudy = null;
        clearImageCache();
        indexCache.clear();

        while ( ! studies.isEmpty() ) {
            Study study = studies.elementAt( 0 );
            study.close();

            studies.removeElement( study );
            insertionOrder.removeElement( study );

            fireEvent( 1, study );

            detachStudy( study );
        }

        patients.clear();

        currentImage = null;

        // Misc
        properties.clear();
    }


    /**
     * Removes the series of a completed image collection from the model.
     *@param  imageCollection  Event to handle
     *@return                   false if nothing was removed
     */
    public boolean applyEvent ( final ImageCollection imageCollection ) {
        // Returns false for a null or incomplete collection, and also when either the study or the
        // series of its image cannot be found.
        if ( imageCollection == null ) {
            return false;
        }

        if ( imageCollection.isComplete() ) {
            DicomImage dcmImage = imageCollection.getImage();
            String seriesUid = dcmImage.seriesUid;
            String studyUid = dcmImage.studyUid;

            Study study =
                    getSelectedStudyOrNull( studyUid );
            // findSeries searches every study, so the series found is the first with that UID in
            // model order, not necessarily one inside the study found above.
            Series series =
                    findSeries( seriesUid );

            if ( study == null || series == null ) {
                return false;
            }

            removeSeries( study, series );

            clearImageCache();

            // The result is the negation of hasSeries called with the study UID string, so it is
            // true only when findSeries finds no series under that UID.
            return ! hasSeries( studyUid );
        }

        return false;
    }


    public int getStudyCount() {
        return studies.size();
    }


    /**
     * Uses Vector.elementAt, which throws ArrayIndexOutOfBoundsException for an index outside the
     * vector.
     */
    public Study getStudy ( int index ) {
        return studies.elementAt( index );
    }

    public Study getInsertedStudy ( int index ) {
        return insertionOrder.elementAt( index );
    }

    /**
     * Returns null when no study has the image's study UID; otherwise the result is the study's
     * own series lookup by the image's series UID.
     */
    public Series getSeriesOf ( DicomImage image ) {

        Study study = getSelectedStudyOrNull( image.studyUid );

        if ( study == null ) {
            return null;
        }

        return study.findSeries( image.seriesUid );
    }


    /**
     * Returns the selectedStudy study
     * @return  The active study
     * @exception  ModelException This exception will thrown if no study has been selected
     */
    public Study getSelectedStudy() throws ModelException {
        // selectedStudy is set by the first addStudy or insertStudy and reset only by clear.
        if ( selectedStudy == null ) {
            throw new ModelException();
        }

        return selectedStudy;
    }


    /**
     * Returns the study after the one equal to the argument in model order, or null when the
     * argument is last or not in the model.
     */
    public Study getNextStudy( final Study study )
    {
        for ( int i = 0; i < studies.size(); i++ ) {
            final Study otherStudy = studies.elementAt( i );
            if ( otherStudy.equals( study ) ) {
                if ( i + 1 >= studies.size() ) {
                    return null;
                }

                return studies.elementAt( i + 1 );
            }
        }

        return null;
    }


    /**
     * Returns the first series in model order that a study reports for the UID, or null when no
     * study has it.
     */
    public Series findSeries ( final String seriesUID )
    {
        for ( int i = 0; i < studies.size(); i++ ) {
            final Study study = studies.elementAt( i );
            Series series = study.findSeries( seriesUID );
            if ( series != null ) {
                return series;
            }
        }

        return null;
    }



    /**
     * Matches on the series instance UID carried by each image rather than on the series' own UID,
     * and skips series whose own UID is null.
     */
    public Series findSeriesContainingImage (
            final String seriesUID )
    {
        for ( int i = 0; i < studies.size(); i++ ) {
            Study study = studies.elementAt( i );
            for ( int seriesIndex = 0;
                  seriesIndex < study.getSeriesCount();
                  seriesIndex++ ) {
                Series series = study.getSeries( seriesIndex );
                if ( series.getUid() == null ) {
                    continue;
                }

                for ( int imageIndex = 0;
                      imageIndex < series.getImageCount();
                      imageIndex++ ) {
                    DicomImage image =
                            series.getImage( imageIndex );
                    if ( image.getSeriesInstanceUid().equals( seriesUID ) ) {
                        return series;
                    }
                }
            }
        }

        return null;
    }


    /**
     * Scans the cached flat image list, so the first call after a change rebuilds the cache.
     */
    public DicomImage findImage ( final String imageUID ) {
        DicomImage dicomImage;

        Enumeration<DicomImage> enumerate = enumerateImages();

        while ( enumerate.hasMoreElements() ) {
            dicomImage = enumerate.nextElement();

            if ( dicomImage.getUid().equals( imageUID ) ) {
                return dicomImage;
            }
        }

        return null;
    }


    public DicomImage findImageByUids (
            final String studyUID,
            final String seriesUID,
            final String SOPInstanceUID ) {
        // Only the first series holding an image with the given series instance UID is searched
        // for the SOP instance; its result, even null, is returned without trying other series.
        Study study = getSelectedStudyOrNull( studyUID );
        if ( study == null ) {
            return null;
        }

        for ( int i = 0; i < study.getSeriesCount(); i++ ) {
            Series series = study.getSeries( i );
            if ( series.getUid() == null ) {
                continue;
            }
            for ( int j = 0; j < series.getImageCount(); j++ ) {
                DicomImage image = series.getImage( j );
                if ( image.getSeriesInstanceUid().equals( seriesUID ) ) {
                    return series.findImage( SOPInstanceUID );
                }
            }
        }

        return null;
    }


    public boolean hasPatient ( final String patientName ) {
        return null != findPatient( patientName );
    }


    public boolean hasStudy ( final String studyUID ) {
        return null != getSelectedStudyOrNull( studyUID );
    }


    public boolean hasSeries ( final String seriesUID ) {
        return null != findSeries( seriesUID );
    }


    /**
     * The study is looked up twice, once by hasStudy and again here, and the series check is left
     * to Study.containsUID.
     */
    public boolean hasSeriesInStudy ( final String studyUID, final String seriesUID ) {
        if ( hasStudy( studyUID ) ) {
            Study study = getSelectedStudyOrNull( studyUID );
            return study.containsUID( seriesUID );
        }

        return false;
    }

    /**
     * Walks the cached image list and returns the series reference stored on the first image whose
     * UID matches.
     */
    public Series findSeriesOfImage ( final String imageUID ) {
        for ( DicomImage dicomImage: getCachedImages() ) {
            if ( dicomImage.getUid().equals( imageUID ) ) {
                return dicomImage.series;
            }
        }

        return null;
    }


    /**
     * Despite the name, this is a plain lookup by study UID over all studies in model order, with
     * a null UID matching a study whose UID is also null.
     */
    public Study getSelectedStudyOrNull ( String studyUID ) {
        for ( int i = 0; i < this.getStudyCount(); i++ ) {
            Study study = this.getStudy( i );

            if ( study.getStudyUid() != null &&
                 study.getStudyUid().equals(
                         studyUID ) ) {
                return study;
            } else if ( study.getStudyUid() == null &&
                        studyUID == null ) {
                return study;
            }
        }

        return null;
    }

    /**
     * Within each study, a direct match on a series UID is tried before a match on any image's
     * series instance UID; because studies are handled one by one, an image match in an earlier
     * study wins over a direct match in a later one.
     */
    public Series findSeriesByUid ( String seriesUID ) {
        for ( int i = 0; i < this.getStudyCount(); i++ ) {
            Study study = this.getStudy( i );
            for ( int j = 0; j < study.getSeriesCount(); j++ ) {
                Series series = study.getSeries( j );
                if ( series.getUid() == null ) {
                    continue;
                }

                if ( series.getUid().equals( seriesUID ) ) {
                    return series;
                }
            }

            for ( int j = 0; j < study.getSeriesCount(); j++ ) {
                Series series = study.getSeries( j );
                for ( int k = 0; k < series.getImageCount(); k++ ) {
                    DicomImage image = series.getImageAt( k );
                    if ( image.getSeriesInstanceUid() == null ) {
                        continue;
                    }

                    if ( image.getSeriesInstanceUid().equals( seriesUID ) ) {
                        return series;
                    }
                }
            }
        }

        return null;
    }


    /**
     * Gives the position in model order, with null matching a null study UID, or -1 when there is
     * no match.
     */
    public int indexOfStudy ( String studyUID )
    {
        for ( int i = 0; i < this.getStudyCount(); i++ ) {
            Study study = this.getStudy( i );
            if ( studyUID == null &&
                 study.getStudyUid() == null ) {
                return i;
            }
            if ( study.getStudyUid() == null ) {
                continue;
            }
            if ( study.getStudyUid()
                        .equals( studyUID ) ) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Same matching as indexOfStudy, but the position is counted in insertion order.
     */
    public int indexOfInsertedStudy ( String studyUID )
    {
        for ( int i = 0; i < insertionOrder.size(); i++ ) {
            Study study = getInsertedStudy( i );
            if ( studyUID == null &&
                 study.getStudyUid() == null ) {
                return i;
            }
            if ( study.getStudyUid() == null ) {
                continue;
            }
            if ( study.getStudyUid()
                    .equals( studyUID ) ) {
                return i;
            }
        }

        return -1;
    }

    // Index among the inserted studies whose series description and modality
    // match the given wildcard patterns; results are cached
    public int findStudyIndexByPattern (
            String studyUID,
            String seriesDescription,
            String modality )
    {
        // String concatenation turns a null argument into the text "null", so null and the literal
        // "null" share a cache entry.
        String indexKey = studyUID + "\t" + seriesDescription + "\t" + modality;
        Integer index = (Integer) indexCache.get( indexKey );

        if ( index != null ) {
            return index;
        }

        int ret = 0;

        // A null or empty series description or modality becomes the pattern "*".
        String series = ( seriesDescription == null ||
                          seriesDescription.length() == 0 ) ? "*" : seriesDescription;

        String descr = ( modality == null ||
                         modality.length() == 0 ) ? "*" : modality;

        // Only the modality pattern and each study's modality are lowercased; series descriptions
        // are matched with their case unchanged.
        String obj = descr.toLowerCase();

        for ( int i = 0; i < insertionOrder.size(); i++ ) {
            Study study = getInsertedStudy( i );
            boolean ok = false;

            // A study's modality is taken from the first image of its first series, and "*" is
            // used when that modality is null.
            String mod = ( study.getSeries( 0 ).getImageAt( 0 ).modality == null ) ?
                          "*" :
                          study.getSeries( 0 ).getImageAt( 0 ).modality;

            mod = mod.toLowerCase();

            // When both UIDs are null the plain insertion position i is returned, not the count of
            // matching studies.
            if ( studyUID == null && study.getStudyUid() == null ) {
                index = i;
                indexCache.put( indexKey, index );
                return i;
            }

            ok = StringTool.matchWildCardPiped( mod, obj );

            boolean match = false;

            for ( int seriesCount = 0;
                  seriesCount < study.getSeriesCount();
                  seriesCount++ ) {
                if ( StringTool
                        .matchWildCardPiped( study
                                .getSeries( seriesCount )
                                .getDescription(),
                                series ) ) {
                    match = true;
                    break;
                }
            }

            // ret counts earlier studies that match both patterns, so the result is the target's
            // rank among matching studies. For example, with modality "ct" and studies S1 (CT,
            // matching), S2 (MR), S3 (target, CT, matching), S1 raises ret to 1 and S3 returns 1.
            if ( study.getStudyUid() != null &&
                 study.getStudyUid().equals(
                         studyUID ) &&
                 match &&
                 ok ) {
                index = ret;
                indexCache.put( indexKey, index );

                return ret;
            } else if ( match && ok ) {
                ret++;
            }
        }

        // A miss is cached as -1 only when the series pattern is "*"; other misses are computed
        // again on every call.
        if ( "*".equals( series ) ) {
            index = -1;
            indexCache.put( indexKey, index );
        }

        return -1;
    }


    /**
     * Enumerates the shared cache vector; a cache clear during enumeration changes what is seen.
     */
    public Enumeration<DicomImage> enumerateImages() {
        return getCachedImages().elements();
    }


    /**
     * A non-empty cache is returned as is, so an empty model rebuilds on each call. The rebuild
     * walks studies and series in model order, skipping null or empty image lists, and callers
     * receive the cache vector itself.
     */
    public Vector<DicomImage> getCachedImages() {
        if ( ! imageCache.isEmpty() ) {
            return imageCache;
        }

        imageCache.clear();
        for ( int i = 0; i < this.getStudyCount(); i++ ) {
            Study study = this.getStudy( i );

            for ( int j = 0; j < study.getSeriesCount(); j++ ) {
                Series series = study.getSeries( j );
                @SuppressWarnings("unchecked")
                List<DicomImage> list =
                        series.getImages();

                if ( list == null || list.isEmpty() ) {
                    continue;
                }

                imageCache.addAll( list );
            }
        }

        return imageCache;
    }


    /**
     * Builds a new vector on every call, with studies and series in insertion order rather than
     * model order.
     */
    public Vector getAllImages() {
        Vector images = new Vector();

        for ( int i = 0; i < this.getStudyCount(); i++ ) {
            Study study = this.getInsertedStudy( i );

            for ( int j = 0; j < study.getSeriesCount(); j++ ) {
                images.addAll( study.getInsertedSeries( j ).getImages() );
            }
        }

        return images;
    }


    /**
     * Copies the series of all studies in model order into a new vector, so later changes to the
     * model do not alter an enumeration already returned.
     */
    public Enumeration enumerateSeries() {
        Vector series = new Vector();

        for ( int i = 0; i < this.getStudyCount(); i++ ) {
            Study study = this.getStudy( i );

            for ( int j = 0; j < study.getSeriesCount(); j++ ) {
                series.addElement(
                        study.getSeries( j ) );
            }
        }

        return series.elements();
    }

    /**
     * Streams the unmodifiable view from getStudies, so the model must not change while the stream
     * is consumed.
     */
    public Stream<Study> studyStream() {
        return this.getStudies().stream();
    }

    public Stream<Series> seriesStream() {
        return this.studyStream().flatMap( Study::seriesStream );
    }

    /**
     * Collections.unmodifiableList returns a read-only view, which reflects later additions and
     * removals but rejects changes made through it.
     */
    public List<Study> getStudies() {
        return Collections.unmodifiableList( this.studies );
    }

    /**
     * Like enumerateSeries but in insertion order, using each study's inserted series order.
     */
    public Enumeration enumerateInsertedSeries() {
        Vector series = new Vector();

        for ( int i = 0; i < this.getStudyCount(); i++ ) {
            Study study = this.getInsertedStudy( i );

            for ( int j = 0; j < study.getSeriesCount(); j++ ) {
                series.addElement( study.getInsertedSeries( j ) );
            }
        }

        return series.elements();
    }


    /**
     * Sums getSeriesCount over all studies; an empty model gives 0.
     */
    public int countSeries() {
        int count = 0;

        for ( int i = 0; i < this.getStudyCount(); i++ ) {
            Study study = this.getStudy( i );

            count += study.getSeriesCount();
        }

        return count;
    }


    /**
     * Registering the model itself is rejected; the same listener may be added twice and then
     * receives each event twice.
     */
    public void addListener ( ImageEventListener listener ) {
        if ( listener == this ) {
            throw new IllegalArgumentException( "listener can't be itself" );
        }

        listeners.addElement( listener );
    }


    /**
     * Removes only the first occurrence of a listener that was added more than once.
     */
    public void removeListener ( ImageEventListener listener ) {
        listeners.removeElement( listener );
    }


    /**
     * Notifies all registered listeners.
     * @param  eventType 0 when the item was added, 1 when it was removed
     * @param  item      the affected patient, study or series uid
     */
    private void fireEvent (
            final int eventType,
            final Object item ) {
        // The size is read once before the loop, so a listener added during a notification is not
        // called in that round.
        int size = listeners.size();

        for ( int i = 0; i < size; i++ ) {
            listeners.elementAt( i )
                    .onEvent( eventType, item );
        }
    }


    /**
     * Sums the image counts of every series in every study; an empty model gives 0.
     */
    public int countImages() {
        int count = 0;

        for ( int i = 0; i < this.getStudyCount(); i++ ) {
            Study study = this.getStudy( i );

            for ( int j = 0; j < study.getSeriesCount(); j++ ) {
                Series series = study.getSeries( j );

                count += series.getImageCount();
            }
        }

        return count;
    }


    @Override
    public String toString() {
        // Builds an indented tree of studies, series and images, with each image shown by
        // position, instance number and UID.
        StringBuilder sb = new StringBuilder();
        sb.append( "Dicom Data Model:" );

        for ( int i = 0; i < this.getStudyCount(); i++ ) {
            Study study = this.getStudy( i );

            sb.append( "\n  | Study: " +
                       i +
                       ", " +
                       study.getStudyUid() );

            for ( int j = 0; j < study.getSeriesCount(); j++ ) {
                Series series = study.getSeries( j );

                sb.append(
                        "\n       | Series: " +
                        j +
                        ": " +
                        series.getDescription() +
                        ", " +
                        series.getUid() );

                for ( int k = 0; k < series.getImageCount(); k++ ) {
                    DicomImage image = series.getImageAt( k );
                    sb.append(
                            "\n         | Image: " +
                            k + ", " +
                            image.instanceNumber + ", " +
                            image.getUid() );
                }
            }
        }

        return sb.toString();
    }


    /**
     * Null after any change that clears the image cache until the next addImage.
     */
    public DicomImage getCurrentImage() {
        return currentImage;
    }


    /**
     * Besides emptying the image list, this resets currentImage, which is why addImage sets
     * currentImage only after adding its study.
     */
    public void clearImageCache() {
        imageCache.clear();
        currentImage = null;
    }


    public boolean isSorted() {
        return sorted;
    }

    /**
     * Only placements made after the call follow the new flag; studies and patients already in the
     * model are not reordered.
     */
    public void setSorted( boolean sorted ) {
        this.sorted = sorted;
    }


    @Override
    public boolean isValid( String tag ) {
        // True as soon as any study reports the tag as valid; an empty model gives false.
        for ( var study : this.studies ) {
            if ( study.isValid( tag ) ) {
                return true;
            }
        }

        return false;
    }

    @Override
    public Vector<Object> getValues( String tag ) {
        // Concatenates the values of each study that reports the tag as valid, in model order; the
        // result is empty when none do.
        Vector<Object> values = new Vector<>();

        for ( var study : this.studies ) {
            if ( study.isValid( tag ) ) {
                values.addAll( study.getValues( tag ) );
            }
        }

        return values;
    }


    @Override
    public boolean contains( String tag ) {
        // True if any study contains the tag; an empty model gives false.
        for ( var study : this.studies ) {
            if ( study.contains( tag ) ) {
                return true;
            }
        }

        return false;
    }


    /**
     * Free-form string properties of the tree, kept in a HashMap that clear empties.
     */
    public void setProperty( final String key, final String value ) {
        this.properties.put( key, value );
    }

    public boolean hasProperty( final String key ) {
        return this.properties.containsKey( key );
    }

    public String getProperty( final String key ) {
        return this.properties.get( key );
    }

}
