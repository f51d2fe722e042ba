/*
 * Builds a graph whose nodes are frames of reference, each holding the series and studies that
 * share it, and whose edges are spatial registrations between two such frames. Series come in
 * first through addSeries, which creates or extends the node keyed by the frame UID. addEdge only
 * links nodes that already exist, so edges must be added after the series they join. The pipeline
 * steps fill one instance held by PipelineResult and record the chosen latest and prior study UIDs
 * here. Only addSeries and addEdge are synchronized, and the getters hand out the live node and
 * edge lists.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration.graph;

import com.fenvonor.dicomTk.registration.SpatialRegistrationIOD;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class RegistrationGraph {

    /**
     * One node per distinct frame-of-reference UID, kept in insertion order; findNode scans this
     * list linearly on every lookup.
     */
    ArrayList<SeriesNode2> nodes = new ArrayList<>();
    ArrayList<RegistrationEdge> edges = new ArrayList<>();

    /**
     * These stay empty strings until setLatestStudy and setPriorStudy are called, for example by
     * MainStudyChoiceStep.
     */
    private String latestStudy = "";
    private String priorStudy = "";

    /**
     * These hold every series and study UID passed to addSeries, with duplicates collapsed; the
     * size of studyUids is what IndividualPlausibilityStep uses to stop adding studies.
     */
    HashSet<String> seriesUids = new HashSet<>();
    HashSet<String> studyUids = new HashSet<>();

    public synchronized void addSeries(String frameOfReferenceUid, String seriesUid, String studyUid) {

        seriesUids.add(seriesUid);
        studyUids.add(studyUid);

        // Frame UIDs match ignoring case, so "a" and "A" land in the same node; adding a series
        // that the node already holds replaces its study in that node's map.
        if (hasNode(frameOfReferenceUid)) {
            SeriesNode2 nodeToAddSeries = findNode(frameOfReferenceUid);
            nodeToAddSeries.addEntry(seriesUid, studyUid);
        } else {
            getNodes().add(new SeriesNode2(frameOfReferenceUid, seriesUid, studyUid));
        }
    }

    public synchronized void addEdge(SpatialRegistrationIOD src) {

        if (src != null) {

            // The source frame is the observed side and the registration's own frame of reference
            // is the reference side, so the edge runs from reference to observation.
            String obsId = src.getSourceFrameUID();
            String refId = src.getFrameOfReferenceUID();

            boolean hasReferenceNode = hasNode(refId);
            boolean hasObservationNode = hasNode(obsId);
            boolean alreadyContainsEdge = hasEdge(refId, obsId);

            // A registration whose frames have no node yet, or whose pair is already linked in
            // either direction, is dropped silently; for example, after an edge X to Y exists, a
            // second registration Y to X adds nothing.
            if (hasReferenceNode && hasObservationNode && !alreadyContainsEdge) {
                SeriesNode2 from = findNode(refId);
                SeriesNode2 to = findNode(obsId);

                RegistrationEdge edge = new RegistrationEdge(from, to, src);
                // The edge is recorded in three places, the graph list and both endpoint nodes, so
                // a walk over a node's edges sees it from either end.
                getEdgesList().add(edge);
                from.getEdges().add(edge);
                to.getEdges().add(edge);
            }
        }
    }

    /**
     * Compares only against each node's frame UID, ignoring case, and returns the first hit or
     * null; a null argument throws NullPointerException as soon as one node exists.
     */
    public SeriesNode2 findNode(String seriesOrFORUid) {
        for (SeriesNode2 node : getNodes()) {
            if (seriesOrFORUid.equalsIgnoreCase(node.getUid())) {
                return node;
            }
        }
        return null;
    }

    boolean hasNode(String seriesOrFORUid) {
        return findNode(seriesOrFORUid) != null;
    }

    /**
     * Both directions are checked, so the pair counts as unordered even though edges store a
     * direction.
     */
    boolean hasEdge(String refId, String obsId) {
        for (RegistrationEdge edge : getEdgesList()) {
            if(edge.getFrom().getUid().equalsIgnoreCase(refId) && edge.getTo().getUid().equalsIgnoreCase(obsId)){
                return true;
            }
            if(edge.getFrom().getUid().equalsIgnoreCase(obsId) && edge.getTo().getUid().equalsIgnoreCase(refId)){
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike findNode, this matches series UIDs exactly, case included, and returns the first node
     * holding the series or null.
     */
    public SeriesNode2 findNodeBySeries(String seriesUid) {
        for (SeriesNode2 node : getNodes()) {
            if(node.hasSeries(seriesUid)){
                return node;
            }
        }
        return null;
    }

    /**
     * Concatenates each node's matches in node order; a study with no series in the graph yields
     * an empty list.
     */
    public List<String> getSeriesOfStudy(String studyUid) {
        List<String> ret = new ArrayList<>();
        for (SeriesNode2 n : nodes) {
            ret.addAll(n.getSeriesByStudy(studyUid));
        }
        return ret;
    }

    public boolean isEmpty2() {
        return getEdgesList().isEmpty() && getNodes().isEmpty();
    }

    public int getNodeCount(){
        return getNodes().size();
    }

    public int getEdgeCount(){
        return getEdgesList().size();
    }

    public void setLatestStudy(String studyUid) {
        latestStudy = studyUid;
    }

    public void setPriorStudy(String studyUid) {
        priorStudy = studyUid;
    }

    public String getLatestStudy(){
        return latestStudy;
    }
    public String getPriorStudy(){
        return priorStudy;
    }

    public List<SeriesNode2> getNodes(){
        return nodes;
    }

    public ArrayList<RegistrationEdge> getEdgesList(){
        return edges;
    }

    /**
     * Returns a fresh copy in HashSet iteration order, which is unspecified, so
     * MainStudyChoiceStep compares study dates instead of relying on position.
     */
    public List<String> getStudyUids() {
        return new ArrayList<>(studyUids);
    }

    @Override
    public String toString(){
        StringBuilder res = new StringBuilder();
        String newLine = System.lineSeparator();
        res.append("Registration DiGraph:" + newLine);
        res.append("    Nodes:" + newLine);
        for(SeriesNode2 node : nodes){
            res.append("    "+ node.getUid() + newLine);
        }
        res.append("    Edges:" + newLine);
        if(!edges.isEmpty()){
            for(RegistrationEdge edge : edges){
                res.append("    " + edge.getFrom().getUid() + " -->" + edge.getTo().getUid() + newLine);
            }
        }
        return res.toString();
    }
}
