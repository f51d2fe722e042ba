package com.fenvonor.dicomTk.model.internalpstate;

/**
 * Extension of CircleAnnotation, where the center is always marked.
 *
 */
public class CircleCenterAnnotation extends CircleAnnotation {
  public CircleCenterAnnotation() {
    super();
    setNameFrom(AnnotationType.CIRCLECENTER);
    // The center marker is drawn on every draw, even after modification.
    showCenterMarker = true;
  }
}
