/*
 * Vessel tool names. VesselModel keeps the current tool as a string and converts it with valueOf,
 * so a string passed to setCurrentTool must match a constant name exactly.
 */
package com.fenvonor.jiveX.viewer.model.vessel;

public enum VesselTool
{
	None, WindowLevel, Navigate, Pan, Rotate, SingleViewCapture, Annotate, Measure, Scalpel, Select, BoneSegment, FreeRotate, MeasureStenosis, AddVesselMarker, AddVesselAutoStenosisMeasurement, 
	AddVesselAutoAneurysmMeasurement, AddVesselLengthMeasurement, AddVesselAngleMeasurement, Identify, Extend, Clear, FreeHandContourEditing, PuckContourEditing, MeasureMaximumAneurysmDiameter, ClippingPlanes
}
