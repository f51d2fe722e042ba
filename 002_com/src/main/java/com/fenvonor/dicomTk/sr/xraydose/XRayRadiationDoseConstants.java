package com.fenvonor.dicomTk.sr.xraydose;

import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.sr.SRDicomCodes;

/**
 * Coded concepts for X-Ray radiation dose SR content. Each code is a pair of code value and coding
 * scheme designator ("DCM" or "SRT"). A code value alone is not unique across schemes, so the
 * scheme must stay with it. The fields are interface constants, resolved once through
 * codes.getCode when the interface is initialized, and every implementing class can use them
 * unqualified.
 */
public interface XRayRadiationDoseConstants extends SRDicomCodes {

	/**
	 * Concept name of the report's root container, set by
	 * SRXRayRadiationDoseReport.createRootContainer.
	 */
	public static final DicomCode XRayRadiationDoseReport = codes.getCode("113701", "DCM"); // X-Ray Radiation Dose Report

	/**
	 * Report-level items that describe the procedure, the scope of accumulation and the reference
	 * point.
	 */
	public static final DicomCode ProcedureReported = codes.getCode("121058", "DCM"); // Procedure reported
    public static final DicomCode ScopeOfAccumulation = codes.getCode("113705", "DCM"); // Scope of Accumulation
    public static final DicomCode ReferencePointDefinition = codes.getCode("113780", "DCM"); // Reference Point Definition
    public static final DicomCode Comment = codes.getCode("121106", "DCM"); // Comment

	/**
	 * Concept name of the container that holds accumulated dose values.
	 */
	public static final DicomCode AccumulatedXRayDoseData = codes.getCode("113702", "DCM"); // Accumulated X-Ray Dose Data

	/**
	 * Acquisition plane and calibration items. Per the inline note, the calibration uncertainty is
	 * a percentage.
	 */
	public static final DicomCode AcquisitionPlane = codes.getCode("113764", "DCM"); // Acquisition Plane
    public static final DicomCode Calibration = codes.getCode("122505", "DCM"); // Calibration
    public static final DicomCode DoseMeasurementDevice = codes.getCode("113794", "DCM"); // Dose Measurement Device
    public static final DicomCode CalibrationDate = codes.getCode("113723", "DCM"); // CalibrationDate
    public static final DicomCode CalibrationFactor = codes.getCode("122322", "DCM"); // CalibrationFactor
    public static final DicomCode CalibrationUncertainty = codes.getCode("113763", "DCM"); // CalibrationUncertainty (in %)
    public static final DicomCode CalibrationResponsibleParty = codes.getCode("113724", "DCM"); // CalibrationResponsibleParty

	/**
	 * Per-event container and the items that identify one irradiation event.
	 */
	public static final DicomCode IrradiationEventXRayData = codes.getCode("113706", "DCM"); // Irradiation Event X-Ray Data
    public static final DicomCode IrradiationEventType = codes.getCode("113721", "DCM"); // Irradiation Event Type
    public static final DicomCode AcquisitionProtocol = codes.getCode("125203", "DCM"); // Acquisition Protocol
    public static final DicomCode AnatomicalStructure = codes.getCode("T-D0005", "SRT"); // Anatomical Structure
    public static final DicomCode Laterality = codes.getCode("G-C171", "SRT"); // Laterality
    public static final DicomCode AcquiredImage = codes.getCode("113795", "DCM"); // Acquired Image
    public static final DicomCode IrradiationEventUID = codes.getCode("113769", "DCM"); // Irradiation Event UID

    /**
     * Dose quantities reported for a single irradiation event.
     */
    public static final DicomCode DoseAreaProduct = codes.getCode("122130", "DCM"); // Dose Area Product
	public static final DicomCode AverageGlandularDose = codes.getCode("111631", "DCM"); // Average Glandular Dose
    public static final DicomCode DoseRP = codes.getCode("113738", "DCM"); // Dose (RP)
    public static final DicomCode EntranceExposureAtRP = codes.getCode("111636", "DCM"); // Entrance Exposure at RP

    /**
     * Positioner angles, field area and filter description, with the filter thickness given as a
     * minimum and a maximum.
     */
    public static final DicomCode PositionerPrimaryAngle = codes.getCode("112011", "DCM"); // Positioner Primary Angle
    public static final DicomCode PositionerSecondaryAngle = codes.getCode("112012", "DCM"); // Positioner Secondary Angle
    public static final DicomCode PositionerPrimaryEndAngle = codes.getCode("113739", "DCM"); // Positioner Primary End Angle
    public static final DicomCode PositionerSecondaryEndAngle = codes.getCode("113740", "DCM"); // Positioner Secondary End Angle
    public static final DicomCode ColumnAngulation = codes.getCode("113770", "DCM"); // Column Angulation
    public static final DicomCode CollimatedFieldArea = codes.getCode("113790", "DCM"); // Collimated Field Area
    public static final DicomCode XRayFilters = codes.getCode("113771", "DCM"); // X-Ray Filters
    public static final DicomCode XRayFilterType = codes.getCode("113772", "DCM"); // X-Ray Filter Type
    public static final DicomCode XRayFilterMaterial = codes.getCode("113757", "DCM"); // X-Ray Filter Material
    public static final DicomCode XRayFilterThicknessMinimum = codes.getCode("113758", "DCM"); // X-Ray Filter Thickness Minimum
    public static final DicomCode XRayFilterThicknessMaximum = codes.getCode("113773", "DCM"); // X-Ray Filter Thickness Maximum

    /**
     * Fluoroscopy pulse settings and how a value was derived.
     */
    public static final DicomCode FluoroMode = codes.getCode("113732", "DCM"); // Fluoro Mode
    public static final DicomCode PulseRate = codes.getCode("113791", "DCM"); // Pulse Rate
    public static final DicomCode NumberOfPulses = codes.getCode("113768", "DCM"); // Number of Pulses
    public static final DicomCode Derivation = codes.getCode("121401", "DCM"); // Derivation

    /**
     * X-ray source parameters for an event. Each field must keep its own code value when items are
     * built or compared.
     */
    public static final DicomCode KVP = codes.getCode("113733", "DCM"); // KV
    public static final DicomCode XRayTubeCurrent = codes.getCode("113734", "DCM"); // X-Ray Tube Current
    public static final DicomCode ExposureTime = codes.getCode("113735", "DCM"); // Exposure Time
    public static final DicomCode PulseWidth = codes.getCode("113793", "DCM"); // Pulse Width
    public static final DicomCode Exposure = codes.getCode("113736", "DCM"); // Exposure
    public static final DicomCode FocalSpotSize = codes.getCode("113766", "DCM"); // Focal Spot Size
    public static final DicomCode IrradiationDuration = codes.getCode("113742", "DCM"); // Irradiation Duration
    public static final DicomCode AverageXRayTubeCurrent = codes.getCode("113767", "DCM"); // Average X-Ray Tube Current

    /**
     * Patient orientation and table position items.
     */
    public static final DicomCode PatientTableRelationship = codes.getCode("113745", "DCM"); // Patient Table Relationship
    public static final DicomCode PatientOrientation = codes.getCode("113743", "DCM"); // Patient Orientation
    public static final DicomCode PatientOrientationModifier = codes.getCode("113744", "DCM"); // Patient Orientation Modifier
    public static final DicomCode TableHeadTiltAngle = codes.getCode("113754", "DCM"); // Table Head Tilt Angle
    public static final DicomCode TableHorizontalRotationAngle = codes.getCode("113755", "DCM"); // Table Horizontal Rotation Angle
    public static final DicomCode TableCradleTiltAngle = codes.getCode("113756", "DCM"); // Table Cradle Tilt Angle

    /**
     * Mammography-related items. BreastComposition comes from the SRT scheme, while the others are
     * DCM.
     */
    public static final DicomCode TargetRegion = codes.getCode("123014", "DCM"); // Target Region
	public static final DicomCode AnodeTargetMaterial = codes.getCode("111632", "DCM"); // Anode Target Material
	public static final DicomCode CompressionThickness = codes.getCode("111633", "DCM"); // Compression Thickness
	public static final DicomCode HalfValueLayer = codes.getCode("111634", "DCM"); // Half Value Layer
    public static final DicomCode XRayGrid = codes.getCode("111635", "DCM"); // X-Ray Grid
 	public static final DicomCode BreastComposition = codes.getCode("F-01710", "SRT"); // Breast Composition
    
	/**
	 * Accumulated totals, kept apart from the per-event dose codes above.
	 */
	public static final DicomCode DoseAreaProductTotal = codes.getCode("113722", "DCM"); // Dose Area Product Total
    public static final DicomCode DoseRPTotal = codes.getCode("113725", "DCM"); // Dose (RP) Total
    public static final DicomCode FluoroDoseAreaProductTotal = codes.getCode("113726", "DCM"); // Fluoro Dose Area Product Total
    public static final DicomCode FluoroDoseRPTotal = codes.getCode("113728", "DCM"); // Fluoro Dose (RP) Total
    public static final DicomCode TotalFluoroTime = codes.getCode("113730", "DCM"); // Total Fluoro Time
    public static final DicomCode AcquisitionDoseAreaProductTotal = codes.getCode("113727", "DCM"); // Acquisition Dose Area Product Total
    public static final DicomCode AcquisitionDoseRPTotal = codes.getCode("113729", "DCM"); // Acquisition Dose RP Total
    public static final DicomCode TotalNumberOfRadiographicFrames = codes.getCode("113731", "DCM"); // Total Number of Radiographic Frames
    public static final DicomCode TotalAcquisitionTime = codes.getCode("113855", "DCM"); // Total Acquisition Time
    public static final DicomCode AccumulatedAverageGlandularDose = codes.getCode("111637", "DCM"); // Accumulated Average Glandular Dose
	
	/**
	 * Procedure and source codes. Mammography comes from the SRT scheme.
	 */
	public static final DicomCode ProjectionXRay = codes.getCode("113704", "DCM"); // Projection X-Ray
    public static final DicomCode Mammography = codes.getCode("P5-40010", "SRT"); // Mammography [Procedure]
    public static final DicomCode DoseImage = codes.getCode("121342", "DCM"); // Dose Image
    public static final DicomCode MPPSContent = codes.getCode("113858", "DCM"); // MPPS content
    public static final DicomCode SourceOfDoseInformation = codes.getCode("113854", "DCM"); // Source of Dose Information
    
	/**
	 * CT accumulated and per-acquisition dose items, covering source parameters, CTDIvol, DLP and
	 * phantom type.
	 */
	public static final DicomCode CTAccumulatedDoseData = codes.getCode("113811", "DCM"); // CT Accumulated Dose Data
	public static final DicomCode TotalNumberOfIrradiationEvents = codes.getCode("113812", "DCM"); // Total Number of Irradiation Events
	public static final DicomCode CTDosisLengthProductTotal  = codes.getCode("113813", "DCM"); // CT Dose Length Product Total
	public static final DicomCode CTAcquisition = codes.getCode("113819", "DCM"); // CT Acquisition
	public static final DicomCode CTAcquisitionType  = codes.getCode("113820", "DCM"); // CT Acquisition Type
	public static final DicomCode CTXRaySourceParameters = codes.getCode("113831", "DCM"); // X-Ray Source Parameters
	public static final DicomCode CTAcquisitionParameters  = codes.getCode("113822", "DCM"); // CT Acquisition Parameters
	public static final DicomCode CTDose = codes.getCode("113829", "DCM"); // CT Dose
	public static final DicomCode CTDIVol = codes.getCode("113830", "DCM"); // CTDIvol
	public static final DicomCode MaximumXRayTubeCurrent = codes.getCode("113833", "DCM"); // Maximum X-Ray Tube Current
	public static final DicomCode ExposureTimePerRotation = codes.getCode("113834", "DCM"); // Exposure Time per Rotation
	public static final DicomCode DLP = codes.getCode("113838", "DCM"); // DLP
	public static final DicomCode CTDIwPhantomType = codes.getCode("113835", "DCM"); // CTDIw Phantom Type
	
    /**
     * Procedure context and intent. The three intent values are SRT qualifier codes.
     */
    public static final DicomCode ProcedureContext = codes.getCode("G-C32C", "SRT"); // Procedure Context
    public static final DicomCode HasIntent = codes.getCode("G-C0E8", "SRT"); // Has Intent
    public static final DicomCode Intent_Diagnostic = codes.getCode("R-408C3", "SRT"); // Diagnostic (qualifier value)
    public static final DicomCode Intent_Therapeutic = codes.getCode("R-41531", "SRT"); // Therapeutic (qualifier value)
    public static final DicomCode Intent_Diag_Thera = codes.getCode("R-002E9", "SRT"); // Diagnostic/Therapeutic (qualifier value)

	}
