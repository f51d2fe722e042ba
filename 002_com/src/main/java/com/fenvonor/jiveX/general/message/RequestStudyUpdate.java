/*
 * Carries one study update as a serializable redirectable message: callers fill it through setters
 * and read it through the matching getters, and no method checks or converts a value. Besides the
 * study UID it holds report results, a presentation state, key images, study tags and per-series
 * validation states keyed by string. It also holds a saved-view block made of the view text, its
 * description, a mode from the SAVEDVIEW_ constants and a server ticket. Lists and maps are stored
 * and returned by reference, so later changes by the caller show up in the message.
 */
package com.fenvonor.jiveX.general.message;

import com.fenvonor.dicomTk.model.PresentationStateInfo;
import com.fenvonor.jiveX.general.data.JiveXResult;
import com.fenvonor.jiveX.general.data.SeriesValidationState;
import com.fenvonor.jiveX.general.data.codes.StudyTag;

import java.util.List;
import java.util.Map;
import java.util.Vector;

public class RequestStudyUpdate extends com.fenvonor.jiveX.general.message.AbstractRedirectableMessage {

    private static final long serialVersionUID = -8828808533257485243L;
    private JiveXResult result = null;
    private java.util.List<StudyTag> studyTags;
    private Map<String, SeriesValidationState> seriesValidations;
    private PresentationStateInfo presentationState = null;
    private java.util.Vector<String> keyImageList = null;
    private String studyInstanceUID;
    private JiveXResult shortResult = null;
    private String savedView = null;
    public final static int SAVEDVIEW_KEEP = 0; // Standard-Modus, SavedView wird
    // nicht veraendert
    public final static int SAVEDVIEW_REMOVE = 1; // letzte Captures werden
    // entfernt, das Feld savedView wird
    // ignoriert
    public final static int SAVEDVIEW_ADD = 2; // letzte Captures werden
    // hinzugefuegt, das Feld savedView
    // wird in den
    // gespeicherten View gemerged
    private int savedViewType = SAVEDVIEW_KEEP;
    private long savedViewTicket = -1; // letzter gespeicherter Snapshot auf dem
    // Server, zum Nachladen des XMLs an den
    // Client
    private boolean referAllStudiesInCaptures = true;
    private String savedViewDescription = null;
    // Liste aller aktuellen Series als Strings
    private java.util.Vector<String> currentSeriesList = new Vector<String>();

    /**
     * Leaves every reference field null except currentSeriesList, which starts as an empty Vector;
     * savedViewType starts as SAVEDVIEW_KEEP, savedViewTicket as -1 and referAllStudiesInCaptures
     * as true.
     */
    public RequestStudyUpdate() {
        super();
    }

    public JiveXResult getResult() {
        return result;
    }

    public void setResult(JiveXResult result) {
        this.result = result;
    }

    public PresentationStateInfo getPresentationState() {
        return presentationState;
    }

    public void setPresentationState(PresentationStateInfo presentationState) {
        this.presentationState = presentationState;
    }

    public java.util.Vector<String> getKeyImageList() {
        return keyImageList;
    }

    /**
     * Keeps the caller's Vector itself, not a copy; null is allowed and is also the initial value.
     */
    public void setKeyImageList(java.util.Vector<String> keyImageList) {
        this.keyImageList = keyImageList;
    }

    public String getStudyInstanceUID() {
        return studyInstanceUID;
    }

    public void setStudyInstanceUID(String studyInstanceUID) {
        this.studyInstanceUID = studyInstanceUID;
    }

    @Override
    public String toString() {
        // Builds a short log line from the runtime class name and the study UID, then adds one
        // extra line per list only when that list is non-null and non-empty; e.g. UID 1.2 with key
        // images [a] and an empty series list gives the class name, " - studyInstanceUID: 1.2" and
        // a second line " keyImagesList: [a]".
        StringBuffer sb = new StringBuffer(this.getClass().getName() + " - studyInstanceUID: " + studyInstanceUID);
        if ((keyImageList != null) && (keyImageList.size() != 0)) sb
                .append("\n keyImagesList: " + keyImageList.toString());
        if ((currentSeriesList != null) && (currentSeriesList.size() != 0)) sb
                .append("\n currentSeriesList: " + currentSeriesList.toString());
        return sb.toString();
    }

    public JiveXResult getShortResult() {
        return shortResult;
    }

    public void setShortResult(JiveXResult shortResult) {
        this.shortResult = shortResult;
    }

    public java.util.Vector<String> getCurrentSeriesList() {
        return currentSeriesList;
    }

    /**
     * Accepts null; toString copes with that, but getCurrentSeriesList then returns null instead
     * of the initial empty Vector.
     */
    public void setCurrentSeriesList(java.util.Vector<String> currentSeriesList) {
        this.currentSeriesList = currentSeriesList;
    }

    public String getSavedView() {
        return savedView;
    }

    public void setSavedViewDescription(String savedViewDescription) {
        this.savedViewDescription = savedViewDescription;
    }

    public String getSavedViewDescription() {
        return savedViewDescription;
    }

    public void setSavedView(String savedView) {
        this.savedView = savedView;
    }

    public int getSavedViewType() {
        return savedViewType;
    }

    /**
     * Stores the value as given with no range check; SAVEDVIEW_KEEP (0), SAVEDVIEW_REMOVE (1) and
     * SAVEDVIEW_ADD (2) are the named modes, and KEEP is the default.
     */
    public void setSavedViewType(int savedViewType) {
        this.savedViewType = savedViewType;
    }

    public long getSavedViewTicket() {
        return savedViewTicket;
    }

    public void setSavedViewTicket(long savedViewTicket) {
        this.savedViewTicket = savedViewTicket;
    }

    public boolean isReferAllStudiesInCaptures() {
        return referAllStudiesInCaptures;
    }

    public void setReferAllStudiesInCaptures(boolean zuReferStudynstanceUidAllInCaptures) {
        this.referAllStudiesInCaptures = zuReferStudynstanceUidAllInCaptures;
    }

    public List<StudyTag> getStudyTags() {
        return studyTags;
    }

    public void setStudyTags(List<StudyTag> studyTags) {
        this.studyTags = studyTags;
    }

    public Map<String, SeriesValidationState> getSeriesValidations() {
        return seriesValidations;
    }

    public void setSeriesValidations(Map<String, SeriesValidationState> seriesValidations) {
        this.seriesValidations = seriesValidations;
    }

}
