package com.fenvonor.integration.vessel;

/**
 * Identifies the different modes of supported measurement types
 *
 */
public enum MeasurementType {
  /**
   * Declaration order fixes each constant's ordinal.
   */
  LinearMeasurement, LinearMeasurement3D, PointMeasurement, ROIMeasurement, AngleMeasurement,
  Freehand, Text, CrossSectionLinearMeasurement,
LinkedCrossSectionLinearMeasurement, StenosisMeasurement, Remove, Preserve, None, Text3D }
