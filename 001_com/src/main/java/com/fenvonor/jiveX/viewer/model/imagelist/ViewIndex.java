/*
 * Builds, from a DicomDataModel and ViewSettings, the ordered lists that ImageListView navigates:
 * patient ids, study UIDs per patient, series UIDs per study, and a set of series UIDs. rebuild()
 * clears everything, filters and sorts the model's studies, and then fills the series maps and the
 * patient maps from that one sorted list, so all orders agree. The getters hand out the live
 * collections, which the next rebuild() clears and refills in place.
 */
package com.fenvonor.jiveX.viewer.model.imagelist;

import com.fenvonor.dicomTk.model.DicomDataModel;
import com.fenvonor.dicomTk.model.Patient;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ViewIndex {

    private final DicomDataModel model;
    private final ViewSettings settings;

    private final List<String> patientIds = new ArrayList<>();

    private final Map<String, List<String>> studiesByPatient = new LinkedHashMap<>();

    private final Map<String, List<String>> seriesByStudy = new LinkedHashMap<>();

    /**
     * Used only for its keys: every value is an empty list, so the map acts as an ordered set of
     * the indexed series UIDs.
     */
    private final Map<String, List<String>> seriesByUid = new LinkedHashMap<>();

    protected ViewIndex(DicomDataModel model){
        this(model, new ViewSettings());
    }

    protected ViewIndex(DicomDataModel model, ViewSettings settings){
        this.model = model;
        this.settings = settings;
    }

    protected ViewSettings getSettings(){
        return this.settings;
    }

    protected List<String> getPatientIds(){
        return this.patientIds;
    }

    protected Map<String, List<String>> getStudiesByPatient(){
        return this.studiesByPatient;
    }

    protected Map<String, List<String>> getSeriesByStudy(){
        return this.seriesByStudy;
    }

    protected Map<String, List<String>> getSeriesByUid(){
        return this.seriesByUid;
    }

    /**
     * Studies are filtered and sorted once, and both index passes read that same list.
     */
    protected void rebuild(){
        clearIndex();
        List<Study> studies = filteredSortedStudies();
        indexSeries(studies);
        indexPatients(studies);
    }

    private void clearIndex() {
        getPatientIds().clear();
        getStudiesByPatient().clear();
        getSeriesByStudy().clear();
        getSeriesByUid().clear();
    }

    /**
     * Calls acceptsStudy for each study by model position. Collections.sort is stable, so studies
     * the comparator ranks equal keep their model order.
     */
    private List<Study> filteredSortedStudies() {
        List<Study> filtered = new ArrayList<>(model.getNumberOfStudies());
        for(int i = 0; i < model.getNumberOfStudies(); i++){
            Study study = model.getStudy(i);
            if(getSettings().acceptsStudy(study)){
                filtered.add(study);
            }
        }
        Collections.sort(filtered, getSettings().studyComparator(model));
        return filtered;
    }

    /**
     * Series are taken in their study's ordered series order, filtered, then sorted with
     * seriesComparator, which throws for any series sort mode other than NONE.
     */
    private void indexSeries(List<Study> studies){
        for(int i = 0; i < studies.size(); i++){
            Study study = studies.get(i);
            List<Series> filtered = new ArrayList<>(study.getNumberOfSeries());
            for(int j = 0; j < study.getNumberOfSeries(); j++){
                Series series = study.getOrderedSeries(j);
                if(getSettings().acceptsSeries(series)){
                    filtered.add(series);
                }
            }
            Collections.sort(filtered, getSettings().seriesComparator());

            // Keyed by study.getStudyInstanceUID(). Two studies sharing that key get one list, with the
            // second study's series appended after the first's.
            putNewList(seriesByStudy, study.getStudyInstanceUID(), filtered.size());
            for(Series series : filtered)
            {
                appendToList(seriesByStudy, study.getStudyInstanceUID(), series.getSeriesInstanceUID());
                putNewList(seriesByUid, series.getSeriesInstanceUID(), 0);
            }
        }
    }

    /**
     * For sorted studies A of patient P1, B of P2 and C of P1, this gives patientIds [P1, P2],
     * with P1 mapped to [A, C] and P2 to [B].
     */
    private void indexPatients(List<Study> studies)
    {
        for(Study study : studies)
        {
            Patient patient = study.getPatient();
            // putNewList returns true only for a patient's first study, so each id enters
            // patientIds once, in the order of its first sorted study.
            if(putNewList(studiesByPatient, patient.getIdentifier(), studies.size())){
                patientIds.add(patient.getIdentifier());
            }

            appendToList(studiesByPatient, patient.getIdentifier(), study.getStudyInstanceUID());
        }
    }

    /**
     * Returns whether a list was created; an existing list is kept unchanged.
     */
    private boolean putNewList(Map<String, List<String>> map, String key, int capacity){
        if(!map.containsKey(key)){
            List<String> entry = new ArrayList<>(capacity);
            map.put(key, entry);
            return true;
        } else return false;
    }

    /**
     * The key must already have a list from putNewList; otherwise get returns null and the add
     * fails.
     */
    private void appendToList(Map<String, List<String>> map, String key, String value){
        map.get(key).add(value);
    }
}
