/*
 * Names the commands queued to the viewer; StenosisTablePanel sends a constant's toString, which
 * is its name, so renaming a constant changes the command text sent.
 */
package com.fenvonor.integration.vessel;

/**
 * Identifies the different ViewerCommand codes sent to vessel analysis viewer
 *
 */
public enum ViewerCommand { CaptureImage, SegmentHeart,
  SaveMeasurement, RemoveMeasurement, WaitForVesselID,
  SaveNewPreset, ResetReportDescription, RemoveVessel,
  ClearVessel, SetReportSummaryImage, RemoveBone, UndoRemoveBone,
  ResetMetaData, OverrideMetaData, SaveSegmentationPreset, ExportReport, GenerateContours,
  ClearContours, SwitchMouseButtons, KeepActive, DisableSlabExtentsHotkeys,
  SetConfidentialMetadataVisibility, SaveCrossSections
}
