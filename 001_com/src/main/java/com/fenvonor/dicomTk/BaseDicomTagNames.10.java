package com.fenvonor.dicomTk;

// DICOM tag constants; each value packs the group and element numbers as (group << 16) | element.
public interface BaseDicomTagNames
{
    /**
     * Every field below holds an object, so none is a compile-time constant. The first read of any
     * one of them initializes this interface and constructs all of these DicomTag instances at
     * once, in declaration order. As a worked example of the packing, 0x00460075 splits into group
     * 0x0046 (upper 16 bits) and element 0x0075 (lower 16 bits). Across all groups the
     * declarations run in strictly ascending tag value, and no value appears twice. Insert new
     * tags at their sorted position so that both properties hold and no new name aliases an
     * element that already has one.
     */
    public static final DicomTag TAG_radiusOfCurvature                  = new DicomTag(0x00460075L);
    /**
     * A class that implements this interface sees every name here unqualified. If that class
     * declares a field with the same name it hides the inherited one, and if two implemented
     * interfaces both declare it, an unqualified use fails to compile as ambiguous. Qualifying
     * with BaseDicomTagNames avoids both cases.
     */
    public static final DicomTag TAG_keratometricPower                 = new DicomTag(0x00460076L);
    public static final DicomTag TAG_keratometricAxis                  = new DicomTag(0x00460077L);
    public static final DicomTag TAG_flatKeratometricAxisSequence       = new DicomTag(0x00460080L);
    public static final DicomTag TAG_backgroundColor                   = new DicomTag(0x00460092L);
    public static final DicomTag TAG_optotype                          = new DicomTag(0x00460094L);
    public static final DicomTag TAG_optotypePresentation               = new DicomTag(0x00460095L);
    public static final DicomTag TAG_subjectiveRefractionRightEyeSequence
                                                                       = new DicomTag(0x00460097L);
    public static final DicomTag TAG_subjectiveRefractionLeftEyeSequence = new DicomTag(0x00460098L);
    public static final DicomTag TAG_addNearSequence                   = new DicomTag(0x00460100L);
    public static final DicomTag TAG_addIntermediateSequence            = new DicomTag(0x00460101L);
    public static final DicomTag TAG_addOtherSequence                  = new DicomTag(0x00460102L);
    public static final DicomTag TAG_addPower                          = new DicomTag(0x00460104L);
    public static final DicomTag TAG_viewingDistance                   = new DicomTag(0x00460106L);
    public static final DicomTag TAG_visualAcuityTypeCodeSequence       = new DicomTag(0x00460121L);
    public static final DicomTag TAG_visualAcuityRightEyeSequence       = new DicomTag(0x00460122L);
    public static final DicomTag TAG_visualAcuityLeftEyeSequence       = new DicomTag(0x00460123L);
    public static final DicomTag TAG_visualAcuityBothEyesOpenSequence
                                                                       = new DicomTag(0x00460124L);
    public static final DicomTag TAG_viewingDistanceType                = new DicomTag(0x00460125L);
    public static final DicomTag TAG_visualAcuityModifiers               = new DicomTag(0x00460135L);
    public static final DicomTag TAG_decimalVisualAcuity                = new DicomTag(0x00460137L);
    public static final DicomTag TAG_optotypeDetailedDefinition
                                                                       = new DicomTag(0x00460139L);
    public static final DicomTag TAG_referencedRefractiveMeasurementsSequence
                                                                       = new DicomTag(0x00460145L);
    public static final DicomTag TAG_spherePower                       = new DicomTag(0x00460146L);
    public static final DicomTag TAG_cylinderPower                     = new DicomTag(0x00460147L);
    public static final DicomTag TAG_cornealTopographySurface            = new DicomTag(0x00460201L);
    public static final DicomTag TAG_cornealVertexLocation               = new DicomTag(0x00460202L);
    public static final DicomTag TAG_pupilCentroidXCoordinate            = new DicomTag(0x00460203L);
    public static final DicomTag TAG_pupilCentroidYCoordinate            = new DicomTag(0x00460204L);
    public static final DicomTag TAG_equivalentPupilRadius            = new DicomTag(0x00460205L);
    public static final DicomTag TAG_cornealTopographyMapTypeCodeSequence
                                                                       = new DicomTag(0x00460207L);
    public static final DicomTag TAG_verticesOfTheOutlineOfPupil        = new DicomTag(0x00460208L);
    public static final DicomTag TAG_cornealTopographyMappingNormalsSequence
                                                                       = new DicomTag(0x00460210L);
    public static final DicomTag TAG_maximumCornealCurvatureSequence
                                                                       = new DicomTag(0x00460211L);
    public static final DicomTag TAG_maximumCornealCurvature            = new DicomTag(0x00460212L);
    public static final DicomTag TAG_maximumCornealCurvatureLocation     = new DicomTag(0x00460213L);
    public static final DicomTag TAG_minimumKeratometricSequence
                                                                       = new DicomTag(0x00460215L);
    public static final DicomTag TAG_simulatedKeratometricCylinderSequence
                                                                       = new DicomTag(0x00460218L);
    public static final DicomTag TAG_averageCornealPower               = new DicomTag(0x00460220L);
    public static final DicomTag TAG_cornealISValue                  = new DicomTag(0x00460224L);
    public static final DicomTag TAG_analyzedArea                      = new DicomTag(0x00460227L);
    public static final DicomTag TAG_surfaceRegularityIndex             = new DicomTag(0x00460230L);
    public static final DicomTag TAG_surfaceAsymmetryIndex            = new DicomTag(0x00460232L);
    public static final DicomTag TAG_cornealEccentricityIndex          = new DicomTag(0x00460234L);
    public static final DicomTag TAG_keratoconusPredictionIndex        = new DicomTag(0x00460236L);
    public static final DicomTag TAG_decimalPotentialVisualAcuity       = new DicomTag(0x00460238L);
    public static final DicomTag TAG_cornealTopographyMapQualityEvaluation
                                                                       = new DicomTag(0x00460242L);
    public static final DicomTag TAG_sourceImageCornealProcessedDataSequence
                                                                       = new DicomTag(0x00460244L);
    public static final DicomTag TAG_cornealPointLocation              = new DicomTag(0x00460247L);
    public static final DicomTag TAG_cornealPointEstimated             = new DicomTag(0x00460248L);
    public static final DicomTag TAG_axialPower                      = new DicomTag(0x00460249L);
    public static final DicomTag TAG_tangentialPower                   = new DicomTag(0x00460250L);
    public static final DicomTag TAG_refractivePower                   = new DicomTag(0x00460251L);
    public static final DicomTag TAG_relativeElevation                 = new DicomTag(0x00460252L);
    public static final DicomTag TAG_cornealWavefront                   = new DicomTag(0x00460253L);
    /**
     * The group changes here from 0x0046 to 0x0048. Every group used in this file is even, from
     * 0x0046 through 0x0066. DICOM reserves odd group numbers for private tags, so a standard tag
     * added here should carry an even group as well.
     */
    public static final DicomTag TAG_imagedVolumeWidth                  = new DicomTag(0x00480001L);
    public static final DicomTag TAG_imagedVolumeHeight                 = new DicomTag(0x00480002L);
    public static final DicomTag TAG_imagedVolumeDepth                  = new DicomTag(0x00480003L);
    public static final DicomTag TAG_totalPixelMatrixColumns            = new DicomTag(0x00480006L);
    public static final DicomTag TAG_totalPixelMatrixRows               = new DicomTag(0x00480007L);
    public static final DicomTag TAG_totalPixelMatrixOriginSequence       = new DicomTag(0x00480008L);
    public static final DicomTag TAG_specimenLabelInImage               = new DicomTag(0x00480010L);
    public static final DicomTag TAG_focusMethod                      = new DicomTag(0x00480011L);
    public static final DicomTag TAG_extendedDepthOfField             = new DicomTag(0x00480012L);
    public static final DicomTag TAG_numberOfFocalPlanes              = new DicomTag(0x00480013L);
    public static final DicomTag TAG_distanceBetweenFocalPlanes         = new DicomTag(0x00480014L);
    public static final DicomTag TAG_recommendedAbsentPixelCIELabValue
                                                                       = new DicomTag(0x00480015L);
    public static final DicomTag TAG_illuminatorTypeCodeSequence         = new DicomTag(0x00480100L);
    public static final DicomTag TAG_imageOrientationSlide             = new DicomTag(0x00480102L);
    public static final DicomTag TAG_opticalPathSequence              = new DicomTag(0x00480105L);
    public static final DicomTag TAG_opticalPathIdentifier             = new DicomTag(0x00480106L);
    public static final DicomTag TAG_opticalPathDescription             = new DicomTag(0x00480107L);
    public static final DicomTag TAG_illuminationColorCodeSequence       = new DicomTag(0x00480108L);
    public static final DicomTag TAG_specimenReferenceSequence           = new DicomTag(0x00480110L);
    public static final DicomTag TAG_condenserLensPower               = new DicomTag(0x00480111L);
    public static final DicomTag TAG_objectiveLensPower               = new DicomTag(0x00480112L);
    public static final DicomTag TAG_objectiveLensNumericalAperture    = new DicomTag(0x00480113L);
    public static final DicomTag TAG_paletteColorLookupTableSequence    = new DicomTag(0x00480120L);
    public static final DicomTag TAG_referencedImageNavigationSequence    = new DicomTag(0x00480200L);
    public static final DicomTag TAG_topLeftHandCornerOfLocalizerArea    = new DicomTag(0x00480201L);
    public static final DicomTag TAG_bottomRightHandCornerOfLocalizerArea = new DicomTag(0x00480202L);
    public static final DicomTag TAG_opticalPathIdentificationSequence   = new DicomTag(0x00480207L);
    /**
     * Element digits are hexadecimal, so 0x021A (538) falls between 0x0207 (519) and 0x021E (542).
     * Place new tags by numeric value, not by how the digits read.
     */
    public static final DicomTag TAG_planePositionSlideSequence         = new DicomTag(0x0048021AL);
    public static final DicomTag TAG_columnPositionInTotalImagePixelMatrix
                                                                       = new DicomTag(0x0048021EL);
    public static final DicomTag TAG_rowPositionInTotalImagePixelMatrix   = new DicomTag(0x0048021FL);
    public static final DicomTag TAG_pixelOriginInterpretation            = new DicomTag(0x00480301L);
    /**
     * Group 0x0050 starts here at element 0x0004. For example, 0x00500004 is (0x0050 << 16) |
     * 0x0004, which is 5,242,880 + 4 = 5,242,884 in decimal.
     */
    public static final DicomTag TAG_calibrationImage                  = new DicomTag(0x00500004L);
    public static final DicomTag TAG_deviceSequence                    = new DicomTag(0x00500010L);
    public static final DicomTag TAG_containerComponentTypeCodeSequence  = new DicomTag(0x00500012L);
    public static final DicomTag TAG_containerComponentThickness        = new DicomTag(0x00500013L);
    public static final DicomTag TAG_deviceLength                      = new DicomTag(0x00500014L);
    public static final DicomTag TAG_containerComponentWidth          = new DicomTag(0x00500015L);
    public static final DicomTag TAG_deviceDiameter                    = new DicomTag(0x00500016L);
    public static final DicomTag TAG_deviceDiameterUnits                = new DicomTag(0x00500017L);
    public static final DicomTag TAG_deviceVolume                      = new DicomTag(0x00500018L);
    public static final DicomTag TAG_interMarkerDistance               = new DicomTag(0x00500019L);
    /**
     * Elements 0x001A through 0x001E carry hex letters but still belong to the same group. They
     * sort after 0x0019 and before 0x0020.
     */
    public static final DicomTag TAG_containerComponentMaterial            = new DicomTag(0x0050001AL);
    public static final DicomTag TAG_containerComponentID                  = new DicomTag(0x0050001BL);
    public static final DicomTag TAG_containerComponentLength           = new DicomTag(0x0050001CL);
    public static final DicomTag TAG_containerComponentDiameter         = new DicomTag(0x0050001DL);
    public static final DicomTag TAG_containerComponentDescription        = new DicomTag(0x0050001EL);
    public static final DicomTag TAG_deviceDescription                    = new DicomTag(0x00500020L);
    /**
     * Group 0x0052 begins with element 0x0001. Every constant down to 0x0052003A shares the upper
     * half 0x0052, so each of them is greater than any tag in group 0x0050.
     */
    public static final DicomTag TAG_contrastBolusIngredientPercentByVolume
                                                                       = new DicomTag(0x00520001L);
    public static final DicomTag TAG_octFocalDistance                   = new DicomTag(0x00520002L);
    public static final DicomTag TAG_beamSpotSize                      = new DicomTag(0x00520003L);
    public static final DicomTag TAG_effectiveRefractiveIndex           = new DicomTag(0x00520004L);
    public static final DicomTag TAG_octAcquisitionDomain               = new DicomTag(0x00520006L);
    public static final DicomTag TAG_octOpticalCenterWavelength         = new DicomTag(0x00520007L);
    public static final DicomTag TAG_axialResolution                    = new DicomTag(0x00520008L);
    public static final DicomTag TAG_rangingDepth                       = new DicomTag(0x00520009L);
    public static final DicomTag TAG_aLineRate                         = new DicomTag(0x00520011L);
    public static final DicomTag TAG_aLinesPerFrame                    = new DicomTag(0x00520012L);
    public static final DicomTag TAG_catheterRotationalRate             = new DicomTag(0x00520013L);
    public static final DicomTag TAG_aLinePixelSpacing                  = new DicomTag(0x00520014L);
    public static final DicomTag TAG_modeOfPercutaneousAccessSequence
                                                                       = new DicomTag(0x00520016L);
    public static final DicomTag TAG_intravascularOCTFrameTypeSequence   = new DicomTag(0x00520025L);
    public static final DicomTag TAG_octzOffsetApplied                  = new DicomTag(0x00520026L);
    public static final DicomTag TAG_intravascularFrameContentSequence
                                                                       = new DicomTag(0x00520027L);
    public static final DicomTag TAG_intravascularLongitudinalDistance
                                                                       = new DicomTag(0x00520028L);
    public static final DicomTag TAG_intravascularOCTFrameContentSequence
                                                                       = new DicomTag(0x00520029L);
    public static final DicomTag TAG_octzOffsetCorrection               = new DicomTag(0x00520030L);
    public static final DicomTag TAG_catheterDirectionOfRotation          = new DicomTag(0x00520031L);
    public static final DicomTag TAG_seamLineLocation                        = new DicomTag(0x00520033L);
    public static final DicomTag TAG_firstALineLocation                 = new DicomTag(0x00520034L);
    public static final DicomTag TAG_seamLineIndex                      = new DicomTag(0x00520036L);
    public static final DicomTag TAG_numberOfPaddedALines             = new DicomTag(0x00520038L);
    public static final DicomTag TAG_interpolationType                    = new DicomTag(0x00520039L);
    public static final DicomTag TAG_refractiveIndexApplied            = new DicomTag(0x0052003AL);
    /**
     * The L suffix makes each literal a long. All groups here are below 0x8000, so these
     * particular values would also fit in an int. A group of 0x8000 or higher, however, packs to a
     * value with bit 31 set: 0x80000000 is negative as an int but 2,147,483,648 as a long. Keep
     * the suffix on new entries so the packed value stays non-negative.
     */
    public static final DicomTag TAG_energyWindowVector                  = new DicomTag(0x00540010L);
    public static final DicomTag TAG_numberOfEnergyWindows             = new DicomTag(0x00540011L);
    public static final DicomTag TAG_energyWindowInformationSequence   = new DicomTag(0x00540012L);
    public static final DicomTag TAG_energyWindowRangeSequence         = new DicomTag(0x00540013L);
    public static final DicomTag TAG_energyWindowLowerLimit            = new DicomTag(0x00540014L);
    public static final DicomTag TAG_energyWindowUpperLimit            = new DicomTag(0x00540015L);
    public static final DicomTag TAG_radiopharmaceuticalInformationSequence
                                                                       = new DicomTag(0x00540016L);
    public static final DicomTag TAG_residualSyringeCounts              = new DicomTag(0x00540017L);
    public static final DicomTag TAG_energyWindowName                  = new DicomTag(0x00540018L);
    public static final DicomTag TAG_detectorVector                    = new DicomTag(0x00540020L);
    public static final DicomTag TAG_numberOfDetectors               = new DicomTag(0x00540021L);
    public static final DicomTag TAG_detectorInformationSequence      = new DicomTag(0x00540022L);
    public static final DicomTag TAG_phaseVector                      = new DicomTag(0x00540030L);
    public static final DicomTag TAG_numberOfPhases                  = new DicomTag(0x00540031L);
    public static final DicomTag TAG_phaseInformationSequence          = new DicomTag(0x00540032L);
    public static final DicomTag TAG_numberOfFramesInPhase               = new DicomTag(0x00540033L);
    public static final DicomTag TAG_phaseDelay                       = new DicomTag(0x00540036L);
    public static final DicomTag TAG_pauseBetweenFrames               = new DicomTag(0x00540038L);
    public static final DicomTag TAG_phaseDescription                 = new DicomTag(0x00540039L);
    public static final DicomTag TAG_rotationVector                   = new DicomTag(0x00540050L);
    public static final DicomTag TAG_numberOfRotations               = new DicomTag(0x00540051L);
    public static final DicomTag TAG_rotationInformationSequence       = new DicomTag(0x00540052L);
    public static final DicomTag TAG_numberOfFramesInRotation             = new DicomTag(0x00540053L);
    public static final DicomTag TAG_rrIntervalVector                     = new DicomTag(0x00540060L);
    public static final DicomTag TAG_numberOfRRIntervals             = new DicomTag(0x00540061L);
    public static final DicomTag TAG_gatedInformationSequence          = new DicomTag(0x00540062L);
    public static final DicomTag TAG_dataInformationSequence           = new DicomTag(0x00540063L);
    public static final DicomTag TAG_timeSlotVector                       = new DicomTag(0x00540070L);
    public static final DicomTag TAG_numberOfTimeSlots               = new DicomTag(0x00540071L);
    public static final DicomTag TAG_timeSlotInformationSequence       = new DicomTag(0x00540072L);
    public static final DicomTag TAG_timeSlotTime                     = new DicomTag(0x00540073L);
    public static final DicomTag TAG_sliceVector                      = new DicomTag(0x00540080L);
    public static final DicomTag TAG_numberOfSlices                  = new DicomTag(0x00540081L);
    public static final DicomTag TAG_angularViewVector                  = new DicomTag(0x00540090L);
    public static final DicomTag TAG_timeSliceVector                    = new DicomTag(0x00540100L);
    public static final DicomTag TAG_numberOfTimeSlices                = new DicomTag(0x00540101L);
    public static final DicomTag TAG_startAngle                       = new DicomTag(0x00540200L);
    public static final DicomTag TAG_typeOfDetectorMotion               = new DicomTag(0x00540202L);
    public static final DicomTag TAG_triggerVector                      = new DicomTag(0x00540210L);
    public static final DicomTag TAG_numberOfTriggersInPhase           = new DicomTag(0x00540211L);
    public static final DicomTag TAG_viewCodeSequence                   = new DicomTag(0x00540220L);
    public static final DicomTag TAG_viewModifierCodeSequence           = new DicomTag(0x00540222L);
    public static final DicomTag TAG_radionuclideCodeSequence           = new DicomTag(0x00540300L);
    public static final DicomTag TAG_administrationRouteCodeSequence    = new DicomTag(0x00540302L);
    public static final DicomTag TAG_radiopharmaceuticalCodeSequence    = new DicomTag(0x00540304L);
    public static final DicomTag TAG_calibrationDataSequence           = new DicomTag(0x00540306L);
    public static final DicomTag TAG_energyWindowNumber               = new DicomTag(0x00540308L);
    public static final DicomTag TAG_imageID                         = new DicomTag(0x00540400L);
    public static final DicomTag TAG_patientOrientationCodeSequence     = new DicomTag(0x00540410L);
    public static final DicomTag TAG_patientOrientationModifierCodeSequence
                                                                       = new DicomTag(0x00540412L);
    public static final DicomTag TAG_patientGantryRelationshipCodeSequence
                                                                       = new DicomTag(0x00540414L);
    public static final DicomTag TAG_sliceProgressionDirection          = new DicomTag(0x00540500L);
    public static final DicomTag TAG_scanProgressionDirection           = new DicomTag(0x00540501L);
    /**
     * Element 0x1000 is still in group 0x0054. 0x00541000 splits into group 0x0054 and element
     * 0x1000, so it sorts after 0x00540501 because the element half is larger, not because the
     * group changed.
     */
    public static final DicomTag TAG_seriesType                        = new DicomTag(0x00541000L);
    public static final DicomTag TAG_units                            = new DicomTag(0x00541001L);
    public static final DicomTag TAG_countsSource                     = new DicomTag(0x00541002L);
    public static final DicomTag TAG_reprojectionMethod               = new DicomTag(0x00541004L);
    public static final DicomTag TAG_suvType                          = new DicomTag(0x00541006L);
    public static final DicomTag TAG_randomsCorrectionMethod              = new DicomTag(0x00541100L);
    public static final DicomTag TAG_attenuationCorrectionMethod      = new DicomTag(0x00541101L);
    public static final DicomTag TAG_decayCorrection                 = new DicomTag(0x00541102L);
    public static final DicomTag TAG_reconstructionMethod             = new DicomTag(0x00541103L);
    public static final DicomTag TAG_detectorLinesOfResponseUsed      = new DicomTag(0x00541104L);
    public static final DicomTag TAG_scatterCorrectionMethod           = new DicomTag(0x00541105L);
    public static final DicomTag TAG_axialAcceptance                    = new DicomTag(0x00541200L);
    public static final DicomTag TAG_axialMash                        = new DicomTag(0x00541201L);
    public static final DicomTag TAG_transverseMash                   = new DicomTag(0x00541202L);
    public static final DicomTag TAG_detectorElementSize                 = new DicomTag(0x00541203L);
    public static final DicomTag TAG_coincidenceWindowWidth             = new DicomTag(0x00541210L);
    public static final DicomTag TAG_secondaryCountsType                = new DicomTag(0x00541220L);
    public static final DicomTag TAG_frameReferenceTime                = new DicomTag(0x00541300L);
    public static final DicomTag TAG_primaryPromptsCountsAccumulated     = new DicomTag(0x00541310L);
    public static final DicomTag TAG_secondaryCountsAccumulated           = new DicomTag(0x00541311L);
    public static final DicomTag TAG_sliceSensitivityFactor              = new DicomTag(0x00541320L);
    public static final DicomTag TAG_decayFactor                      = new DicomTag(0x00541321L);
    public static final DicomTag TAG_doseCalibrationFactor             = new DicomTag(0x00541322L);
    public static final DicomTag TAG_scatterFractionFactor               = new DicomTag(0x00541323L);
    public static final DicomTag TAG_deadTimeFactor                   = new DicomTag(0x00541324L);
    public static final DicomTag TAG_imageIndex                        = new DicomTag(0x00541330L);
    @Deprecated
    public static final DicomTag TAG_countsIncluded                    = new DicomTag(0x00541400L);
    /**
     * This field likewise draws a deprecation warning on use, and its value 0x00541401 is
     * unchanged. It sorts directly after TAG_countsIncluded and is the last tag of group 0x0054 in
     * this file.
     */
    @Deprecated
    public static final DicomTag TAG_deadTimeCorrectionFlag            = new DicomTag(0x00541401L);
    /**
     * The jump from group 0x0054 to 0x0060 starts at element 0x3000. A group's first element here
     * need not be near zero: 0x00603000 splits into group 0x0060 and element 0x3000.
     */
    public static final DicomTag TAG_histogramSequence                   = new DicomTag(0x00603000L);
    public static final DicomTag TAG_histogramNumberOfBins                = new DicomTag(0x00603002L);
    public static final DicomTag TAG_histogramFirstBinValue           = new DicomTag(0x00603004L);
    public static final DicomTag TAG_histogramLastBinValue            = new DicomTag(0x00603006L);
    public static final DicomTag TAG_histogramBinWidth                = new DicomTag(0x00603008L);
    public static final DicomTag TAG_histogramExplanation             = new DicomTag(0x00603010L);
    public static final DicomTag TAG_histogramData                    = new DicomTag(0x00603020L);
    /**
     * Group 0x0062 starts again from element 0x0001, which is lower than the 0x3000 elements just
     * above. That is still ascending overall, because the group half 0x0062 outranks 0x0060.
     */
    public static final DicomTag TAG_segmentationType                    = new DicomTag(0x00620001L);
    public static final DicomTag TAG_segmentSequence                     = new DicomTag(0x00620002L);
    public static final DicomTag TAG_segmentedPropertyCategoryCodeSequence
                                                                       = new DicomTag(0x00620003L);
    public static final DicomTag TAG_segmentNumber                          = new DicomTag(0x00620004L);
    public static final DicomTag TAG_segmentLabel                          = new DicomTag(0x00620005L);
    public static final DicomTag TAG_segmentDescription                       = new DicomTag(0x00620006L);
    public static final DicomTag TAG_segmentAlgorithmType                     = new DicomTag(0x00620008L);
    public static final DicomTag TAG_segmentAlgorithmName                    = new DicomTag(0x00620009L);
    /**
     * 0x0062000A follows 0x00620009 in hex. Elements 0x000A through 0x000F run before 0x0010 and
     * must stay in that order.
     */
    public static final DicomTag TAG_segmentIdentificationSequence       = new DicomTag(0x0062000AL);
    public static final DicomTag TAG_referencedSegmentNumber              = new DicomTag(0x0062000BL);
    public static final DicomTag TAG_recommendedDisplayGrayscaleValue
                                                                       = new DicomTag(0x0062000CL);
    public static final DicomTag TAG_recommendedDisplayCIELabValue       = new DicomTag(0x0062000DL);
    public static final DicomTag TAG_maximumFractionalValue              = new DicomTag(0x0062000EL);
    public static final DicomTag TAG_segmentedPropertyTypeCodeSequence
                                                                       = new DicomTag(0x0062000FL);
    public static final DicomTag TAG_segmentationFractionalType         = new DicomTag(0x00620010L);
    public static final DicomTag TAG_segmentedPropertyTypeModifierCodeSequence
                                                                       = new DicomTag(0x00620011L);
    public static final DicomTag TAG_usedSegmentsSequence                = new DicomTag(0x00620012L);
    /**
     * Group 0x0064 begins at element 0x0002. Gaps in element numbers within a group, such as
     * 0x0004 and 0x0006 here, are simply values that have no constant in this file.
     */
    public static final DicomTag TAG_deformableRegistrationSequence        = new DicomTag(0x00640002L);
    public static final DicomTag TAG_sourceFrameOfReferenceUID             = new DicomTag(0x00640003L);
    public static final DicomTag TAG_deformableRegistrationGridSequence = new DicomTag(0x00640005L);
    public static final DicomTag TAG_gridDimensions                      = new DicomTag(0x00640007L);
    public static final DicomTag TAG_gridResolution                      = new DicomTag(0x00640008L);
    public static final DicomTag TAG_vectorGridData                            = new DicomTag(0x00640009L);
    public static final DicomTag TAG_preDeformationMatrixRegistrationSequence
                                                                       = new DicomTag(0x0064000FL);
    public static final DicomTag TAG_postDeformationMatrixRegistrationSequence
                                                                       = new DicomTag(0x00640010L);
    /**
     * Group 0x0066 is the highest group declared here. Its elements run from 0x0001 to 0x0025 with
     * gaps, and each hex-letter element (0x000A to 0x000E, 0x001A to 0x001F) sits in numeric order
     * between its decimal-looking neighbours.
     */
    public static final DicomTag TAG_numberOfSurfaces                    = new DicomTag(0x00660001L);
    public static final DicomTag TAG_surfaceSequence                              = new DicomTag(0x00660002L);
    public static final DicomTag TAG_surfaceNumber                                  = new DicomTag(0x00660003L);
    public static final DicomTag TAG_surfaceComments                                = new DicomTag(0x00660004L);
    public static final DicomTag TAG_surfaceProcessing                             = new DicomTag(0x00660009L);
    public static final DicomTag TAG_surfaceProcessingRatio
                                                                       = new DicomTag(0x0066000AL);
    public static final DicomTag TAG_surfaceProcessingDescription     = new DicomTag(0x0066000BL);
    public static final DicomTag TAG_recommendedPresentationOpacity    = new DicomTag(0x0066000CL);
    public static final DicomTag TAG_recommendedPresentationType         = new DicomTag(0x0066000DL);
    public static final DicomTag TAG_finiteVolume                                = new DicomTag(0x0066000EL);
    public static final DicomTag TAG_manifold                                        = new DicomTag(0x00660010L);
    public static final DicomTag TAG_surfacePointsSequence              = new DicomTag(0x00660011L);
    public static final DicomTag TAG_surfacePointsNormalsSequence       = new DicomTag(0x00660012L);
    public static final DicomTag TAG_surfaceMeshPrimitivesSequence       = new DicomTag(0x00660013L);
    public static final DicomTag TAG_numberOfSurfacePoints            = new DicomTag(0x00660015L);
    public static final DicomTag TAG_pointCoordinatesData                    = new DicomTag(0x00660016L);
    public static final DicomTag TAG_pointPositionAccuracy                 = new DicomTag(0x00660017L);
    public static final DicomTag TAG_meanPointDistance                          = new DicomTag(0x00660018L);
    public static final DicomTag TAG_maximumPointDistance                      = new DicomTag(0x00660019L);
    public static final DicomTag TAG_pointsBoundingBoxCoordinates              = new DicomTag(0x0066001AL);
    public static final DicomTag TAG_axisOfRotation                                 = new DicomTag(0x0066001BL);
    public static final DicomTag TAG_centerOfRotation                                 = new DicomTag(0x0066001CL);
    public static final DicomTag TAG_numberOfVectors                            = new DicomTag(0x0066001EL);
    public static final DicomTag TAG_vectorDimensionality                             = new DicomTag(0x0066001FL);
    public static final DicomTag TAG_vectorAccuracy                                  = new DicomTag(0x00660020L);
    public static final DicomTag TAG_vectorCoordinateData                         = new DicomTag(0x00660021L);
    public static final DicomTag TAG_trianglePointIndexList                             = new DicomTag(0x00660023L);
    public static final DicomTag TAG_edgePointIndexList                                 = new DicomTag(0x00660024L);
    /**
     * This is the highest tag in the file, group 0x0066 and element 0x0025. A new tag with a
     * larger packed value goes after this line to keep the ascending order intact.
     */
    public static final DicomTag TAG_vertexPointIndexList                          = new DicomTag(0x00660025L);

}
