/*
 * Represents one frame-of-reference node for RegistrationGraph: its UID, a map from each series
 * UID to the study UID it came from, the registration edges touching it, and three UI state flags
 * that are only stored and read here. RegistrationGraph creates a node with its first series,
 * extends it through addEntry, and appends edges to the live edges list.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration.graph;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SeriesNode2 {

    String uid = "";

    /**
     * Holds one study per series; calling addEntry with a known series replaces its study.
     */
    private Map<String, String> seriesToStudy = new HashMap<>();
    private boolean locked = false;
    private boolean reference = false;
    private boolean selected = false;


    private List<RegistrationEdge> edges = new ArrayList<>();

    SeriesNode2(String uid, String seriesUid, String studyUid) {
        this.uid = uid;
        this.seriesToStudy.put(seriesUid, studyUid);
    }

    public boolean isReference(){
        return reference;
    }

    public boolean isLocked(){
        return locked;
    }
    public void addEntry(String seriesUid, String studyUid) {
        this.seriesToStudy.put(seriesUid, studyUid);
    }


    /**
     * Exact, case-sensitive key match by linear scan; a null argument throws NullPointerException
     * once the map holds an entry.
     */
    public boolean hasSeries(String seriesUid) {
        for (Map.Entry<String, String> entry : this.seriesToStudy.entrySet()) {
            if (seriesUid.equals(entry.getKey())) {
                return true;
            }
        }
        return false;
    }

    public boolean hasStudy(String studyUid) {
        for (Map.Entry<String, String> entry : this.seriesToStudy.entrySet()) {
            // Calls equals on the stored study, so an entry that was added with a null study UID
            // throws here when the loop reaches it.
            if (entry.getValue().equals(studyUid)) {
                return true;
            }
        }
        return false;
    }

    public List<String> getSeriesByStudy(String studyUid) {
        List<String> seriesUidList = new ArrayList<>();

        for (Map.Entry<String, String> entry : this.seriesToStudy.entrySet()) {
            if (entry.getValue().equals(studyUid)) {
                seriesUidList.add(entry.getKey());
            }
        }
        return seriesUidList;
    }

    /**
     * Returns a copy of the keys in HashMap order, which is unspecified.
     */
    public List<String> getSeries(){
        return new ArrayList<>(this.seriesToStudy.keySet());
    }

    /**
     * Returns the live list, which RegistrationGraph.addEdge appends to directly.
     */
    public List<RegistrationEdge> getEdges(){
        return edges;
    }

    public void setLocked(boolean lock){
        locked = lock;
    }

    public void setReference(boolean ref){
        reference = ref;
    }

    public void setSelected(boolean sel) {
        selected = sel;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public String getUid() {
        return uid;
    }
}
