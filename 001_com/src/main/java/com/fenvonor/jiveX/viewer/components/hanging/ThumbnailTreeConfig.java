/*
 * Holds the thumbnail tree settings. Tree visibility, the expansion of the patient, study and
 * series nodes, and the preview icon mode are each stored as one of three names, alongside a plain
 * update-on-traverse flag. Each named setting has a Boolean view, where null stands for "default",
 * and a string view that is stored as given. The string setters accept only the known names and
 * fall back to "default" with a warning for anything else.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

public class ThumbnailTreeConfig {
    /**
     * One logger per instance. Only the string setters use it, to report rejected values.
     */
    Logger logger = LoggerFactory.getInstance("jx.vb.ThumbnailTreeConfig");

    /**
     * Holds "default", "true" or "false"; getTreeVisibility maps these to null, TRUE and FALSE.
     */
    private String treeVisibility  = "default";
    /**
     * Unlike the other settings, this has no "default" name. setUpdateOnTraverse accepts null, and
     * toString then prints "null".
     */
    private Boolean updateOnTraverse = false;
    /**
     * Each node state is "default", "expanded" or "collapsed".
     */
    private String patientNodeState = "default";
    private String studyNodeState = "default";
    private String seriesNodeState = "default";
    /**
     * Holds "default", "full" or "reduced"; getPreviewIcon maps these to null, TRUE and FALSE.
     */
    private String previewIconMode = "default";


    public ThumbnailTreeConfig() {
        // nothing to do
    }
    /**
     * Copies field by field. All copied values are Strings or a Boolean, which are immutable, so
     * nothing mutable is shared with the source. A null source leaves the field initialisers in
     * place.
     */
    public ThumbnailTreeConfig(ThumbnailTreeConfig source){
        if (source != null){
            treeVisibility = source.treeVisibility;
            patientNodeState = source.patientNodeState;
            studyNodeState = source.studyNodeState;
            seriesNodeState = source.seriesNodeState;
            previewIconMode = source.previewIconMode;
            updateOnTraverse = source.updateOnTraverse;
        }
    }

    public Boolean getTreeVisibility() {
        // Example: "true" reads as TRUE and "default" as null. Any other stored text reads as
        // FALSE.
        return "default".equals(treeVisibility) ? null : "true".equals(treeVisibility);
    }

    /**
     * Inverse of getTreeVisibility: null stores "default", TRUE stores "true" and FALSE stores
     * "false".
     */
    public void setTreeVisibility(Boolean visibility) {
        if (visibility == null) {
            this.treeVisibility = "default";
        }else{
            if (visibility){
                this.treeVisibility = "true";
            }else{
                this.treeVisibility = "false";
            }
        }
    }

    public void setTreeVisibilityState(String visibility) {
        // A null argument throws NullPointerException from the string switch. Unknown text such as
        // "yes" stores "default" and logs a warning.
        switch (visibility){
            case "default":
            case "true":
            case "false": this.treeVisibility = visibility; break;

            default: this.treeVisibility = "default";
                logger.warn("The value " + visibility + " is not a valid treeVisibility state. Setting tree " +
                        "visibility to default.");
        }
    }

    public String getTreeVisibilityState(){
        return this.treeVisibility;
    }

    public Boolean getPatientNode() {
        // Example: "expanded" reads as TRUE, "collapsed" as FALSE and "default" as null.
        return "default".equals(patientNodeState) ? null : "expanded".equals(patientNodeState);
    }
    public void setPatientNode(Boolean expanded) {
        if (expanded == null) {
            this.patientNodeState = "default";
        }else{
            if (expanded){
                this.patientNodeState = "expanded";
            }else{
                this.patientNodeState = "collapsed";
            }
        }
    }

    /**
     * Same validation as setTreeVisibilityState, using the node state names.
     */
    public void setPatientNodeState(String state){
        switch (state){
            case "default":
            case "expanded":
            case "collapsed": this.patientNodeState = state; break;
            default: this.patientNodeState = "default";
                logger.warn("The value " + state + " is not a valid patientNode state. Setting patientNodeState to " +
                        "default.");
        }
    }
    public String getPatientNodeState(){
        return this.patientNodeState;
    }

    public Boolean getStudyNode() {
        return "default".equals(studyNodeState) ? null : "expanded".equals(studyNodeState);
    }

    public void setStudyNode(Boolean expanded) {
        if (expanded == null) {
            this.studyNodeState = "default";
        }else{
            if (expanded){
                this.studyNodeState = "expanded";
            }else{
                this.studyNodeState = "collapsed";
            }
        }
    }

    public void setStudyNodeState(String state){
        switch (state){
            case "default":
            case "expanded":
            case "collapsed": this.studyNodeState = state; break;
            default: this.studyNodeState = "default";
                logger.warn("The value " + state + " is not a valid studyNode state. Setting studyNodeState to " +
                        "default.");
        }
    }

    public void setSeriesNode(Boolean expanded) {
        if (expanded == null) {
            this.seriesNodeState = "default";
        }else{
            if (expanded){
                this.seriesNodeState = "expanded";
            }else{
                this.seriesNodeState = "collapsed";
            }
        }
    }

    public void setSeriesNodeState(String state){
        switch (state){
            case "default":
            case "expanded":
            case "collapsed": this.seriesNodeState = state; break;
            default: this.seriesNodeState = "default";
                logger.warn("The value " + state + " is not a valid seriesNode state. Setting seriesNodeState to " +
                        "default.");
        }
    }

    public Boolean getSeriesNode() {
        return "default".equals(seriesNodeState) ? null : "expanded".equals(seriesNodeState);
    }

    /**
     * TRUE stores "full", FALSE stores "reduced" and null stores "default".
     */
    public void setPreviewIcon(Boolean fullSized) {
        if (fullSized == null) {
            this.previewIconMode = "default";
        }else{
            if (fullSized){
                this.previewIconMode = "full";
            }else{
                this.previewIconMode = "reduced";
            }
        }
    }

    public void setPreviewIconMode(String mode){
        switch (mode){
            case "default":
            case "full":
            case "reduced": this.previewIconMode = mode; break;
            default: this.previewIconMode = "default";
                logger.warn("The value " + mode + " is not a valid previewIcon mode. Setting previewIconMode to " +
                        "default.");
        }
    }
    
    public Boolean getPreviewIcon() {
        return "default".equals(previewIconMode) ? null : "full".equals(previewIconMode);
    }

    /**
     * Converts a Boolean into the name the node state setters accept, the same mapping
     * setPatientNode applies. It neither reads nor changes this instance. Example: FALSE gives
     * "collapsed".
     */
    public String expandedStateName(Boolean state){
        if (state == null){
            return "default";
        }
        return state ? "expanded" : "collapsed";
    }

    /**
     * Same conversion for preview icon names. Example: TRUE gives "full" and null gives "default".
     */
    public String previewIconModeName(Boolean state){
        if (state == null){
            return "default";
        }
        return state ? "full" : "reduced";
    }

    public String getStudyNodeState(){
        return this.studyNodeState;
    }

    @Override
    public String toString() {
        // The raw stored names are printed, so an unset node appears as "default" rather than
        // null.
        StringBuilder sb = new StringBuilder();
        sb.append("ThumbnailTreeConfig:");
        sb.append("PatientNodeState:").append(patientNodeState).append(";");
        sb.append("StudyNodeState:").append(studyNodeState).append(";");
        sb.append("SeriesNodeState:").append(seriesNodeState).append(";");
        sb.append("PreviewIconMode:").append(previewIconMode).append(";");
        sb.append("TreeVisibilityState:").append(treeVisibility).append(";");
        sb.append("UpdateTntOnTraverse:").append(updateOnTraverse);
        return sb.toString();
    }

    public Boolean getUpdateOnTraverse() {
        return updateOnTraverse;
    }

    public void setUpdateOnTraverse(Boolean updateOnTraverse) {
        this.updateOnTraverse = updateOnTraverse;
    }
}
