package com.fenvonor.dicomTk.model.internalpstate;

/**
 * Distance measurement shown in Charrière (CH) units.
 *
 */
public class ChDistanceAnnotation extends LineAnnotation {

  public ChDistanceAnnotation() {
    super();
    setNameFrom(AnnotationType.DISTANCECHARRIERE);
    // One Charrière is a third of a millimetre, hence the factor 3.
    scaleFactor = 3.0;
    unitLabel = "CH";
    showUnit = false;
  }
}
