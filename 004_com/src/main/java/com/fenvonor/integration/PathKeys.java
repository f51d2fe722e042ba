/*
 * Central table of string constants naming locations in the viewer's XML application state, plus
 * two int defaults. Paths are slash-separated from the state root and grouped by view. Nested ones
 * are often built by concatenating a parent constant, so renaming that parent moves every child
 * built from it. Interface fields are implicitly public static final, and each concatenation here
 * joins only constants, so every value is a compile-time constant inlined into the classes that
 * use it; changing one means recompiling those callers, not just this file.
 */
package com.fenvonor.integration;

public interface PathKeys {
	// XML element keys
	String objectIdKey = "ObjectId";
	String versionKey = "Version";
	String nameKey = "Name";

	// Conventional XPaths
	String axialPanePath = "/AxialPane";
	String centerlinesPath = "/Centerlines";
	String coronalPanePath = "/CoronalPane";
	String sagittalPanePath = "/SagittalPane";
	String threeDPanePath = "/ThreeDPane";
	String thickSlabPanePath = "/ThickSlabPane";

	String threeDvcPath = "/ThreeDVC";
	String interactionModePath = "/InteractionMode";
	String annotationTypePath = "/Annotation/Type";
	String selectedVesselIndexPath = "/SelectedVesselIndex";
	String vesselsPath = "/Vessels";

	// Orientation label and cursor paths
	String orientationLabelsPath = "/OrientationLabels";
	String orientationLabelsVisiblePath = "/OrientationLabels/Visible";
	String orientationLabelsLeftPath = "/OrientationLabels/LeftLabel";
	String orientationLabelsRightPath = "/OrientationLabels/RightLabel";
	String orientationLabelsTopPath = "/OrientationLabels/TopLabel";
	String orientationLabelsBottomPath = "/OrientationLabels/BottomLabel";
	String cursorPath = "/Cursor";

	// Paths for VesselFinderView
	String vesselFinderViewPath = "/VesselFinderView";
	String vesselFinderCenterlinesPath = "/VesselFinderView/Centerlines";
	String vesselFinderCenterlinesShowPath = "/VesselFinderView/Centerlines/Show";
	String vesselFinderAnnotationsPath = "/VesselFinderView/Centerlines/Annotations";
	String vesselFinderAnnotationsModePath = "/VesselFinderView/Centerlines/Annotations/Mode";
	String vesselFinderAnnotationsSlicesPath = "/VesselFinderView/Centerlines/Annotations/Slices";
	String vesselFinderAnnotationsOpacityPath = "/VesselFinderView/Centerlines/Annotations/Opacity";
	String vesselFinderAxialPanePath = "/VesselFinderView/AxialPane";
	String vesselFinderCoronalPanePath = "/VesselFinderView/CoronalPane";
	String vesselFinderSagittalPanePath = "/VesselFinderView/SagittalPane";
	String vesselFinderThreeDPanePath = "/VesselFinderView/ThreeDPane";
	String vesselFinderThickSlabPanePath = "/VesselFinderView/ThickSlabPane";
	String vesselActionPath = "/VesselFinderView/VesselAction";
	String vesselFinderThreeDvcInteractionModePath = "/VesselFinderView/ThreeDVC/InteractionMode";
	String vesselFinderThreeDPaneInteractionModePath = "/VesselFinderView/ThreeDPane/InteractionMode";
	/**
	 * Lens, clipping planes and view type all sit under the vessel finder 3D pane, next to
	 * vesselFinderThreeDPanePath rather than under the top-level threeDPanePath.
	 */
	String lensPath = "/VesselFinderView/ThreeDPane/Lens";
	String clippingPlanesPath = "/VesselFinderView/ThreeDPane/ClippingPlanes";
	String vesselFinderThreeDvcAnnotationTypePath = "/VesselFinderView/ThreeDVC/Annotation/Type";
	String viewTypePath = "/VesselFinderView/ThreeDPane/ViewType";
	String metadataDisplayPath = "/VesselFinderView/MetadataDisplay";

	// Paths for VesselEditorView
	String vesselEditorViewPath = "/VesselEditorView";
	String vesselEditorAxialPanePath = "/VesselEditorView/AxialPane";
	String vesselEditorCoronalPanePath = "/VesselEditorView/CoronalPane";
	String vesselEditorSagittalPanePath = "/VesselEditorView/SagittalPane";
	String vesselEditorCurvilinearMprPanePath = "/VesselEditorView/CurvilinearMPRPane";
	String vesselEditorThickSlabPanePath = "/VesselEditorView/ThickSlabPane";

	// Paths for AnalysisView
	String analysisViewPath = "/AnalysisView";
	String analysisViewInteractionModePath = "/AnalysisView/InteractionMode";
	String straightenedVesselPanePath = "/AnalysisView/StraightenedVesselPane";
	String analysisCurvilinearMprPanePath = "/AnalysisView/CurvilinearMPRPane";
	String stenosisModePath = "/AnalysisView/StenosisMeasurement/Mode";
	String analysisCenterlineShowPath = "/AnalysisView/Centerline/Show";
	String straightenedVesselShowPath = "/AnalysisView/StraightenedVesselPane/Show";
	String crossSectionContourAlphaPath = "/AnalysisView/CrossSectionContourAlpha";
	/**
	 * This one is top-level "/Measurements", while the measurement kinds below live under
	 * "/AnalysisView/Measurements"; the two are different locations.
	 */
	String measurementsPath = "/Measurements";
	String normalMeasurementPath = "/AnalysisView/Measurements/Normal";
	String stenosisMeasurementPath = "/AnalysisView/Measurements/Stenosis";
	String percentMeasurementPath = "/AnalysisView/Measurements/Percent";
	String maximumAneurysmDiameterPath = "/AnalysisView/Measurements/MaximumAneurysmDiameter";
	String autoAneurysmToolPath = "/AnalysisView/AutoAneurysmTool";
	/**
	 * Built from autoAneurysmToolPath, so this resolves to
	 * "/AnalysisView/AutoAneurysmTool/MeasurementComplete", and the next two are siblings of it.
	 */
	String measurementCompletePath = autoAneurysmToolPath + "/MeasurementComplete";
	String measurementExistsPath = autoAneurysmToolPath + "/MeasurementExists";
	String measurementSelectedPath = autoAneurysmToolPath + "/MeasurementSelected";
	String analysisAnnotationTypePath = "/AnalysisView/Annotation/Type";

	// Paths for ReportView
	String reportViewPath = "/ReportView";
	/**
	 * Report paths chain off reportViewPath and reportSummariesPath, so for example
	 * pushToPacsStatusPath resolves to "/ReportView/ReportSummaries/PushToPacs/Status".
	 */
	String reportSummariesPath = reportViewPath + "/ReportSummaries";
	String reportSummaryPageCountPath = reportViewPath + "/ReportSummaryPageCount";
	String reportSummaryVersionPath = reportViewPath + "/ReportSummaryVersion";
	String reportExportPath = reportSummariesPath + "/Export";
	/**
	 * Joins the export path with the element keys at the top, giving
	 * "/ReportView/ReportSummaries/Export/ObjectId" and ".../Export/Version".
	 */
	String reportExportObjectIdPath = reportExportPath + "/" + objectIdKey;
	String reportExportVersionPath = reportExportPath + "/" + versionKey;
	/**
	 * An element name, not a path, since it has no leading slash.
	 */
	String reportSummaryName = "ReportSummary";
	String reportSummariesUpdatedPath = reportSummariesPath + "/Updated";
	String pushToPacsPath = reportSummariesPath + "/PushToPacs";
	String pushToPacsStatusPath = pushToPacsPath + "/Status";
	String pushToPacsMessagePath = pushToPacsPath + "/Message";
	String autoCapturesPath = reportViewPath + "/AutoCaptures";
	String manualCapturesPath = reportViewPath + "/ManualCaptures";
	String reportDescriptionTextPath = reportViewPath + "/ReportDescriptionText";
	String reportNotesTextPath = reportViewPath + "/ReportNotesText";
	String groupByVesselPath = reportViewPath + "/GroupByVessel";

	// Preset paths
	String presets2dPath = "/Presets2D";
	String presets2dWindowWidthPath = "/Presets2D/WindowWidth";
	String presets2dWindowCenterPath = "/Presets2D/WindowCenter";
	String presets2dSelectedIndexPath = "/Presets2D/SelectedIndex/";
	String presets3dPath = "/Presets3D";
	String presets3dSelectedIndexPath = "/Presets3D/SelectedIndex/";

	// Bone Segmentation paths
	String boneSegmentationPath = vesselFinderThreeDPanePath + "/BoneSegmentation";
	String boneLowerThresholdPath = boneSegmentationPath + "/LowerThreshold";
	String boneUpperThresholdPath = boneSegmentationPath + "/UpperThreshold";
	String boneBackflowThresholdPath = boneSegmentationPath + "/BackflowThreshold";
	String boneMaskOpacityPath = boneSegmentationPath + "/MaskOpacity";
	String boneCancelledPath = boneSegmentationPath + "/Cancelled";
	String boneCompletedPath = boneSegmentationPath + "/Completed";
	String bonePresetUpdatePath = boneSegmentationPath + "/PresetUpdate";
	String bonePresetsPath = boneSegmentationPath + "/Presets";
	String boneGradientThresholdPath = boneSegmentationPath + "/GradientThreshold";
	String boneGradientRankPath = boneSegmentationPath + "/GradientRank";
	String boneUseClutPath = boneSegmentationPath + "/UseCLUT";
	String boneSelectedIndexPath = boneSegmentationPath + "/SelectedIndex";

	// Others
	String clientCommandFilteringPath = "/ClientCommandFiltering";
	String serverCommandFilteringPath = "/ServerCommandFiltering";
	
	/**
	 * These two sit under a "/PureWeb" root instead of under any view path.
	 */
	String interactiveQualityPath = "/PureWeb/InteractiveQuality";
	String fullQualityPath = "/PureWeb/FullQuality";

	/**
	 * Plain int constants rather than state paths; nothing in this interface ties them to a
	 * particular path.
	 */
	int defaultSelectedIndex = 1;
	int defaultPresetCount = 14;
}
