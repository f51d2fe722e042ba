/*
 * Lists the three send levels, each with the label the dialog keeps as its level name; IMAGE
 * carries the label Instance.
 */
package com.fenvonor.jiveX.viewer.features.dicomsend.model;

public enum SendLevel {
  STUDY("Study"), SERIES("Series"), IMAGE("Instance");

  private final String label;
  
  private SendLevel(String label) {
    this.label = label;
  }
  
  public String getLabel() {
    return label;
  }
}
