/*
 * Holds five thumbnail-tree display settings, each stored as one of three fixed strings, with
 * "default" meaning no explicit choice. Every setting has two views: a Boolean getter and setter
 * that map null to "default" and true or false to the two explicit strings, and a string getter
 * and setter that pass the raw value through. The string setters replace unknown values with
 * "default" and log a warning. Since only these setters write the fields, each field only ever
 * holds one of its three strings.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

/**
 * 
 *         ThumbnailTree Configuration: TreeVisibility TreeExpandState
 *         Icon
 */
public class ThumbnailTreeConfig {

  
  /**
   * Instance logger, used only by the string setters to report rejected values.
   */
  Logger logger = LoggerFactory.getInstance("jx.vb.ThumbnailTreeConfig");

  /**
   * Allowed values are "default", "true" and "false"; the node states below use
   * "expanded"/"collapsed", and the icon mode uses "full"/"reduced".
   */
  private String treeVisibility = "default";
  private String patientNodeState = "default";
  private String studyNodeState = "default";
  private String seriesNodeState = "default";
  private String previewIconMode = "default";

  public ThumbnailTreeConfig() {
  }

  /**
   * Copies all five settings; a null argument leaves every setting at "default". Strings are
   * immutable, so the copy shares no mutable state with the source.
   */
  public ThumbnailTreeConfig(ThumbnailTreeConfig other) {
    if (other != null) {
      treeVisibility = other.treeVisibility;
      patientNodeState = other.patientNodeState;
      studyNodeState = other.studyNodeState;
      seriesNodeState = other.seriesNodeState;
      previewIconMode = other.previewIconMode;
    }
  }

  /**
   * Returns null for "default", true for "true" and false for "false", so
   * setTreeVisibility(getTreeVisibility()) leaves the stored string unchanged.
   */
  public Boolean getTreeVisibility() {
    return "default".equals(treeVisibility)
        ? null
        : "true".equals(treeVisibility);
  }

  public void setTreeVisibility(Boolean treeVisibility) {
    if (treeVisibility == null) {
      this.treeVisibility = "default";
    } else {
      if (treeVisibility) {
        this.treeVisibility = "true";
      }
      else {
        this.treeVisibility = "false";
      }
    }
  }

  /**
   * Accepts only the exact lower-case strings listed, so "True" is rejected: the field becomes
   * "default" and a warning is logged. A null state throws NullPointerException, as any switch on
   * a null String does.
   */
  public void setTreeVisibilityState(String state){
    switch (state){
      case "default":
      case "true":
      case "false":
        this.treeVisibility = state;
        break;
      default:
        this.treeVisibility = "default";
        logger.warn("The value "+ state + " is not a valid treeVisibility state." +
                " Setting tree visibility to default.");
    }
  }

  public String getTreeVisibilityState(){
    return this.treeVisibility;
  }

  /**
   * Same three-way mapping as getTreeVisibility: null for "default", and true only for "expanded".
   */
  public Boolean getPatientNode() {
    return "default".equals(patientNodeState)
        ? null
        : "expanded".equals(patientNodeState);
  }

  public void setPatientNode(Boolean patientNode) {
    if (patientNode == null) {
      this.patientNodeState = "default";
    } else {
      if (patientNode) {
        this.patientNodeState = "expanded";
      } else {
        this.patientNodeState = "collapsed";
      }
    }
  }

  /**
   * Same validation as setTreeVisibilityState; for example, "open" sets patientNodeState to
   * "default" and logs a warning.
   */
  public void setPatientNodeState(String state){
    switch (state){
      case "default":
      case "expanded":
      case "collapsed":
        this.patientNodeState = state;
        break;
      default:
        this.patientNodeState = "default";
        logger.warn("The value "+ state + " is not a valid patientNode state." +
                " Setting patientNodeState to default.");
    }
  }

  public String getPatientNodeState(){
    return this.patientNodeState;
  }

  public Boolean getStudyNode() {
    return "default".equals(studyNodeState)
        ? null
        : "expanded".equals(studyNodeState);
  }

  public void setStudyNode(Boolean studyNode) {
    if (studyNode == null) {
      this.studyNodeState = "default";
    } else {
      if (studyNode) {
        this.studyNodeState = "expanded";
      } else {
        this.studyNodeState = "collapsed";
      }
    }
  }

  public void setStudyNodeState(String state){
    switch (state){
      case "default":
      case "expanded":
      case "collapsed":
        this.studyNodeState = state;
        break;
      default:
        this.studyNodeState = "default";
        logger.warn("The value "+ state + " is not a valid studyNode state." +
                " Setting studyNodeState to default.");
    }
  }

  public String getStudyNodeState(){
    return this.studyNodeState;
  }

  public Boolean getSeriesNode() {
    return "default".equals(seriesNodeState)
        ? null
        : "expanded".equals(seriesNodeState);
  }

  public void setSeriesNode(Boolean seriesNode) {
    if (seriesNode == null) {
      this.seriesNodeState = "default";
    } else {
      if (seriesNode) {
        this.seriesNodeState = "expanded";
      } else {
        this.seriesNodeState = "collapsed";
      }
    }
  }

  public void setSeriesNodeState(String state){
    switch (state){
      case "default":
      case "expanded":
      case "collapsed":
        this.seriesNodeState = state;
        break;
      default:
        this.seriesNodeState = "default";
        logger.warn("The value "+ state + " is not a valid seriesNode state." +
                " Setting seriesNodeState to default.");
    }
  }

  public String getSeriesNodeState(){
    return this.seriesNodeState;
  }

  /**
   * true means "full", false means "reduced", and null means "default".
   */
  public Boolean getPreviewIcon() {
    return "default".equals(previewIconMode)
        ? null
        : "full".equals(previewIconMode);
  }

  public void setPreviewIcon(Boolean image) {
    if (image == null) {
      this.previewIconMode = "default";
    } else {
      if (image) {
        this.previewIconMode = "full";
      } else {
        this.previewIconMode = "reduced";
      }
    }
  }

  public void setPreviewIconMode(String mode){
    switch (mode){
      case "default":
      case "full":
      case "reduced":
        this.previewIconMode = mode;
        break;
      default:
        this.previewIconMode = "default";
        logger.warn("The value "+ mode + " is not a valid previewIcon mode." +
                " Setting previewIconMode to default.");
    }
  }

  public String getPreviewIconMode(){
    return this.previewIconMode;
  }

}
