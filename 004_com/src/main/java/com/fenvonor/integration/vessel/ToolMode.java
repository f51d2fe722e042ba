/*
 * Enumerates the viewer's tool modes as plain constants with no attached values or behaviour, so
 * each mode is identified only by its name and order.
 */
package com.fenvonor.integration.vessel;

/**
 * Identifies the different tool modes of the viewer
 */
public enum ToolMode { None, Select, Navigate, SingleViewCapture, Annotate, Measure, Scalpel,
  BoneSegment, FreeRotate, MeasureStenosis, AddVesselMarker,
  AddVesselAutoStenosisMeasurement, AddVesselAutoAneurysmMeasurement,
  AddVesselLengthMeasurement, AddVesselAngleMeasurement,
FreeHandContourEditing, PuckContourEditing, MeasureMaximumAneurysmDiameter
}
