/*
 * Navigates a DicomDataModel as restricted and ordered by a ViewIndex: patients, each patient's
 * studies and each study's series, by identifier or by position. Membership and order come from
 * the index as of the last rebuild(). The constructor runs rebuild() once, and callers must repeat
 * it after the model changes. The objects themselves are then fetched from the model. Failures
 * raise NoSuchElementException, whose message tells whether the entry is missing from the view,
 * from the model, or at a position. The listener methods only forward to the model.
 */
package com.fenvonor.jiveX.viewer.model.imagelist;

import com.fenvonor.dicomTk.model.DicomDataModel;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageEventListener;
import com.fenvonor.dicomTk.model.Patient;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;

import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.stream.Collectors;

public class ImageListView {

    private final DicomDataModel model;
    /**
     * Holds the view's order as of the last rebuild; its settings are exposed through getSettings,
     * so a settings change shows only after rebuild().
     */
    private final ViewIndex index;

    public ImageListView(DicomDataModel model){
        this(model, new ViewIndex(model));
    }

    protected ImageListView(DicomDataModel model, ViewIndex index) {
        this.model = model;
        this.index = index;
        rebuild();
    }

    public ViewSettings getSettings(){
        return index.getSettings();
    }

    public void addPatient(ImageEventListener listener){
        model.addListener(listener);
    }

    public void removePatient(ImageEventListener listener){
        model.removeListener(listener);
    }

    public void rebuild(){
        index.rebuild();
    }

    public boolean containsPatient(String patientId){
        return index.getStudiesByPatient().containsKey(patientId);
    }

    public boolean containsStudy(String studyUid){
        return index.getSeriesByStudy().containsKey(studyUid);
    }

    public boolean containsSeries(String seriesUid){
        return index.getSeriesByUid().containsKey(seriesUid);
    }

    /**
     * Checks the view first and then the model, so an id still in the index but gone from the
     * model gives the "in Model" error rather than the "in View" one.
     */
    public Patient getPatient(String patientId){
        if(containsPatient(patientId)){
            return requirePatient(patientId);
        } else throw patientInViewError(patientId);
    }

    public Study getStudy(String studyUid){
        if(containsStudy(studyUid)){
            return requireStudy(studyUid);
        } else throw studyInViewError(studyUid);
    }

    public Series getSeries(String seriesUid){
        if(containsSeries(seriesUid)){
            return requireSeries(seriesUid);
        } else throw seriesInViewError(seriesUid);
    }

    /**
     * Catches NoSuchElementException first because it is itself a RuntimeException, so a model
     * miss passes through unchanged. Any other failure becomes the position error; for example,
     * index 3 of two patients makes List.get throw IndexOutOfBoundsException, which becomes "at
     * Index 3". The int parameter hides the index field here.
     */
    public Patient getPatientAt(int index){
        try {
            return requirePatient(getPatientIds().get(index));
        } catch (NoSuchElementException ex){
            throw ex;
        } catch (RuntimeException ex){
            throw patientIndexError(index);
        }
    }

    /**
     * An unknown patientId throws the "in View" error from getStudyIds, which passes through the
     * first catch unchanged.
     */
    public Study getStudyAt(String patientId, int index){
        try {
            return requireStudy(getStudyIds(patientId).get(index));
        } catch (NoSuchElementException ex) {
            throw ex;
        } catch (RuntimeException ex){
            throw studyIndexError(index);
        }
    }

    public Series getSeriesAt(String studyUid, int index){
        try {
            return requireSeries(getSeriesIds(studyUid).get(index));
        } catch (NoSuchElementException ex){
            throw ex;
        } catch (RuntimeException ex){
            throw seriesIndexError(index);
        }
    }

    @Deprecated
    public List<DicomImage> getAllPatients(){
        // Returns the model's images, in model order, whose seriesUid is among the series of the
        // view index.
        return model.getAllImages().stream().filter(ptUid -> index.getSeriesByUid().keySet().contains(ptUid.seriesUid)).collect(Collectors.toList());
    }

    public int getPatientCount(){
        return getPatientIds().size();
    }

    /**
     * Throws rather than returning zero for a patient not in the view; getSeriesCount does the
     * same for an unknown study.
     */
    public int getStudyCount(String patientId){
        return getStudyIds(patientId).size();
    }

    public int getSeriesCount(String studyUid){
        return getSeriesIds(studyUid).size();
    }

    /**
     * Returns -1 for an unknown patient, as List.indexOf does. indexOfStudy and indexOfSeries
     * instead throw when the parent is not in the view.
     */
    public int indexOfPatient(String patientId){
        return getPatientIds().indexOf((patientId));
    }

    public int indexOfStudy(String patientId, String studyUid){
        return getStudyIds(patientId).indexOf(studyUid);
    }

    public int indexOfSeries(String studyUid, String seriesUid){
        return getSeriesIds(studyUid).indexOf(seriesUid);
    }

    /**
     * Turns the model's null for a missing entry into an "in Model" exception.
     */
    private Patient requirePatient(String patientId){
        Patient patient = model.getPatient(patientId);
        if(Objects.isNull(patient)){
            throw patientInModelError(patientId);
        } else return patient;
    }

    private Study requireStudy(String studyUid){
        Study study = model.getStudy(studyUid);
        if(Objects.isNull(study)){
            throw studyInModelError(studyUid);
        } else return study;
    }

    private Series requireSeries(String seriesUid){
        Series series = model.getSeries(seriesUid);
        if(Objects.isNull(series)){
            throw seriesInModelError(seriesUid);
        } else return series;
    }

    /**
     * Returns the index's live list, whose order is the sorted study order at the last rebuild.
     */
    private List<String> getPatientIds(){
        return index.getPatientIds();
    }

    /**
     * Distinguishes an unknown patient, which throws, from a known one, which returns its list of
     * study UIDs.
     */
    private List<String> getStudyIds(String patientId){
        List<String> studyIds = index.getStudiesByPatient().get(patientId);
        if(Objects.isNull(studyIds)){
            throw patientInViewError(patientId);
        } else return studyIds;
    }

    private List<String> getSeriesIds(String studyUid){
        List<String> seriesIds = index.getSeriesByStudy().get(studyUid);
        if(Objects.isNull(seriesIds)) {
            throw studyInViewError(studyUid);
        } else return seriesIds;
    }

    private NoSuchElementException patientInModelError(String patientId){
        return new NoSuchElementException("No Patient in Model for Patient Identifier '" + patientId + "'.");
    }

    private NoSuchElementException studyInModelError(String studyUid){
        return new NoSuchElementException("No Study in Model for Study Instance UID '" + studyUid + "'.");
    }

    private NoSuchElementException seriesInModelError(String seriesUid){
        return new NoSuchElementException("No Series in Model for Series Instance UID '" + seriesUid+ "'.");
    }

    private NoSuchElementException patientInViewError(String patientId){
        return new NoSuchElementException("No Patient in View for Patient Identifier '" + patientId + "'.");
    }

    private NoSuchElementException patientIndexError(int index){
        return new NoSuchElementException("No Patient in View at Index " + index + ".");
    }

    private NoSuchElementException studyInViewError(String studyUid){
        return new NoSuchElementException("No Study in View for Study Instance UID '" + studyUid + "'.");
    }

    private NoSuchElementException studyIndexError(int index){
        return new NoSuchElementException("No Study in View at Index " + index + ".");
    }

    private NoSuchElementException seriesInViewError(String seriesUid){
        return new NoSuchElementException("No Series in View for Series Instance UID '" + seriesUid + "'.");
    }

    private NoSuchElementException seriesIndexError(int index){
        return new NoSuchElementException("No Series in View at Index " + index + ".");
    }
}
