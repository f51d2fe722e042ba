/*
 * Holds string constants for the dialog title and its section and field labels (finding type,
 * visibility, text, colour, pattern, annotation type). The private constructor prevents instances.
 */
package com.fenvonor.jiveX.viewer.features.cad.marker.config;

class CadConfigLabels {

  private CadConfigLabels() {}

  static final String DIALOG_TITLE = "CAD_DIALOG_TITLE";
  static final String FINDING_TYPE = "CAD_FINDINGTYPE";
  static final String VISIBILITY_SETTINGS = "CAD_VISIBILITYSETTINGS";
  static final String TEXT_SETTINGS = "CAD_TEXTSETTINGS";
  static final String COLOR_SETTINGS = "CAD_COLORSETTINGS";
  static final String SYMBOLIC_VIEW = "CAD_SYMBOLICVIEW";
  static final String PATTERN = "CAD_PATTERN";
  static final String VIEW_BY_CERTAINTY = "CAD_VIEWBYCERTAINTY";
  static final String COLOR_BY_CERTAINTY = "CAD_COLORBYCERTAINTY";
  static final String ANNOTATION_TYPE = "CAD_ANNOTATIONTYPE";
  static final String COLOR_SELECTION = "CAD_COLORSELECTION";

}
