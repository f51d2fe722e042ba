package com.fenvonor.dicomTk;

// Constants for DICOM attribute tags.
public interface BaseDicomTagNames {

  /**
   * Fields of an interface are implicitly static as well as public and final. Each constant is
   * therefore one shared DicomTag, built when the interface is first initialized. Any class that
   * implements the interface can use the names without qualification.
   */
  public final DicomTag TAG_triangleStripSequence = new DicomTag(0x00660026L);
  public final DicomTag TAG_triangleFanSequence = new DicomTag(0x00660027L);
  public final DicomTag TAG_lineSequence = new DicomTag(0x00660028L);
  public final DicomTag TAG_primitivePointIndexList = new DicomTag(0x00660029L);
  public final DicomTag TAG_surfaceCount = new DicomTag(0x0066002AL);
  public final DicomTag TAG_referencedSurfaceSequence = new DicomTag(0x0066002BL);
  public final DicomTag TAG_referencedSurfaceNumber = new DicomTag(0x0066002CL);
  public final DicomTag TAG_segmentSurfaceGenerationAlgorithmIdentificationSequence = new DicomTag(
      0x0066002DL);
  public final DicomTag TAG_segmentSurfaceSourceInstanceSequence = new DicomTag(0x0066002EL);
  public final DicomTag TAG_algorithmFamilyCodeSequence = new DicomTag(0x0066002FL);
  public final DicomTag TAG_algorithmNameCodeSequence = new DicomTag(0x00660030L);
  public final DicomTag TAG_algorithmVersion = new DicomTag(0x00660031L);
  public final DicomTag TAG_algorithmParameters = new DicomTag(0x00660032L);
  public final DicomTag TAG_facetSequence = new DicomTag(0x00660034L);
  public final DicomTag TAG_surfaceProcessingAlgorithmIdentificationSequence = new DicomTag(
      0x00660035L);
  public final DicomTag TAG_algorithmName = new DicomTag(0x00660036L);
  public final DicomTag TAG_recommendedPointRadius = new DicomTag(0x00660037L);
  public final DicomTag TAG_recommendedLineThickness = new DicomTag(0x00660038L);
  /**
   * The long index list constants start at element 0040. Elements 0039 to 003F have no constant
   * here.
   */
  public final DicomTag TAG_longPrimitivePointIndexList = new DicomTag(0x00660040L);
  public final DicomTag TAG_longTrianglePointIndexList = new DicomTag(0x00660041L);
  public final DicomTag TAG_longEdgePointIndexList = new DicomTag(0x00660042L);
  public final DicomTag TAG_longVertexPointIndexList = new DicomTag(0x00660043L);

  /**
   * Group 0068 starts here. Its element steps are irregular, for example 6210 then 6221 then 6222,
   * so no element can be inferred from its neighbours.
   */
  public final DicomTag TAG_implantSize = new DicomTag(0x00686210L);
  public final DicomTag TAG_implantTemplateVersion = new DicomTag(0x00686221L);
  public final DicomTag TAG_replacedImplantTemplateSequence = new DicomTag(0x00686222L);
  public final DicomTag TAG_implantType = new DicomTag(0x00686223L);
  public final DicomTag TAG_derivationImplantTemplateSequence = new DicomTag(0x00686224L);
  public final DicomTag TAG_originalImplantTemplateSequence = new DicomTag(0x00686225L);
  public final DicomTag TAG_effectiveDateTime = new DicomTag(0x00686226L);
  public final DicomTag TAG_implantTargetAnatomySequence = new DicomTag(0x00686230L);
  public final DicomTag TAG_informationFromManufacturerSequence = new DicomTag(0x00686260L);
  public final DicomTag TAG_notificationFromManufacturerSequence = new DicomTag(0x00686265L);
  public final DicomTag TAG_informationIssueDateTime = new DicomTag(0x00686270L);
  public final DicomTag TAG_informationSummary = new DicomTag(0x00686280L);
  public final DicomTag TAG_implantRegulatoryDisapprovalCodeSequence = new DicomTag(0x006862A0L);
  public final DicomTag TAG_overallTemplateSpatialTolerance = new DicomTag(0x006862A5L);
  /**
   * This is one of several constants whose names carry "hpgl". Each is its own element, and they
   * are not in contiguous order.
   */
  public final DicomTag TAG_hpglDocumentSequence = new DicomTag(0x006862C0L);
  public final DicomTag TAG_hpglDocumentID = new DicomTag(0x006862D0L);
  public final DicomTag TAG_hpglDocumentLabel = new DicomTag(0x006862D5L);
  public final DicomTag TAG_viewOrientationCodeSequence = new DicomTag(0x006862E0L);
  public final DicomTag TAG_viewOrientationModifier = new DicomTag(0x006862F0L);
  public final DicomTag TAG_hpglDocumentScaling = new DicomTag(0x006862F2L);
  public final DicomTag TAG_hpglDocument = new DicomTag(0x00686300L);
  public final DicomTag TAG_hpglContourPenNumber = new DicomTag(0x00686310L);
  public final DicomTag TAG_hpglPenSequence = new DicomTag(0x00686320L);
  public final DicomTag TAG_hpglPenNumber = new DicomTag(0x00686330L);
  public final DicomTag TAG_hpglPenLabel = new DicomTag(0x00686340L);
  public final DicomTag TAG_hpglPenDescription = new DicomTag(0x00686345L);
  public final DicomTag TAG_recommendedRotationPoint = new DicomTag(0x00686346L);
  public final DicomTag TAG_boundingRectangle = new DicomTag(0x00686347L);
  public final DicomTag TAG_implantTemplate3dModelSurfaceNumber = new DicomTag(0x00686350L);
  public final DicomTag TAG_surfaceModelDescriptionSequence = new DicomTag(0x00686360L);
  public final DicomTag TAG_surfaceModelLabel = new DicomTag(0x00686380L);
  public final DicomTag TAG_surfaceModelScalingFactor = new DicomTag(0x00686390L);
  public final DicomTag TAG_materialsCodeSequence = new DicomTag(0x006863A0L);
  public final DicomTag TAG_coatingMaterialsCodeSequence = new DicomTag(0x006863A4L);
  public final DicomTag TAG_implantTypeCodeSequence = new DicomTag(0x006863A8L);
  public final DicomTag TAG_fixationMethodCodeSequence = new DicomTag(0x006863ACL);
  public final DicomTag TAG_matingFeatureSetsSequence = new DicomTag(0x006863B0L);
  public final DicomTag TAG_matingFeatureSetID = new DicomTag(0x006863C0L);
  public final DicomTag TAG_matingFeatureSetLabel = new DicomTag(0x006863D0L);
  public final DicomTag TAG_matingFeatureSequence = new DicomTag(0x006863E0L);
  public final DicomTag TAG_matingFeatureID = new DicomTag(0x006863F0L);
  public final DicomTag TAG_matingFeatureDegreeOfFreedomSequence = new DicomTag(0x00686400L);
  public final DicomTag TAG_degreeOfFreedomID = new DicomTag(0x00686410L);
  public final DicomTag TAG_degreeOfFreedomType = new DicomTag(0x00686420L);
  public final DicomTag TAG_twoDMatingFeatureCoordinatesSequence = new DicomTag(0x00686430L);
  public final DicomTag TAG_referencedHPGLDocumentID = new DicomTag(0x00686440L);
  public final DicomTag TAG_twoDMatingPoint = new DicomTag(0x00686450L);
  public final DicomTag TAG_twoDMatingAxes = new DicomTag(0x00686460L);
  public final DicomTag TAG_twoDDegreeOfFreedomSequence = new DicomTag(0x00686470L);
  public final DicomTag TAG_threeDDegreeOfFreedomAxis = new DicomTag(0x00686490L);
  public final DicomTag TAG_rangeOfFreedom = new DicomTag(0x006864A0L);
  public final DicomTag TAG_threeDMatingPoint = new DicomTag(0x006864C0L);
  public final DicomTag TAG_threeDMatingAxes = new DicomTag(0x006864D0L);
  public final DicomTag TAG_twoDDegreeOfFreedomAxis = new DicomTag(0x006864F0L);
  public final DicomTag TAG_planningLandmarkPointSequence = new DicomTag(0x00686500L);
  public final DicomTag TAG_planningLandmarkLineSequence = new DicomTag(0x00686510L);
  public final DicomTag TAG_planningLandmarkPlaneSequence = new DicomTag(0x00686520L);
  public final DicomTag TAG_planningLandmarkID = new DicomTag(0x00686530L);
  public final DicomTag TAG_planningLandmarkDescription = new DicomTag(0x00686540L);
  public final DicomTag TAG_planningLandmarkIdentificationCodeSequence = new DicomTag(0x00686545L);
  public final DicomTag TAG_twoDPointCoordinatesSequence = new DicomTag(0x00686550L);
  public final DicomTag TAG_twoDPointCoordinates = new DicomTag(0x00686560L);
  public final DicomTag TAG_threeDPointCoordinates = new DicomTag(0x00686590L);
  public final DicomTag TAG_twoDLineCoordinatesSequence = new DicomTag(0x006865A0L);
  public final DicomTag TAG_twoDLineCoordinates = new DicomTag(0x006865B0L);
  public final DicomTag TAG_threeDLineCoordinates = new DicomTag(0x006865D0L);
  public final DicomTag TAG_twoDPlaneCoordinatesSequence = new DicomTag(0x006865E0L);
  public final DicomTag TAG_twoDPlaneIntersection = new DicomTag(0x006865F0L);
  public final DicomTag TAG_threeDPlaneOrigin = new DicomTag(0x00686610L);
  public final DicomTag TAG_threeDPlaneNormal = new DicomTag(0x00686620L);

  /**
   * Group 0070 starts here. Elements 0007 and 0013 fall in gaps and have no constant.
   */
  public final DicomTag TAG_graphicAnnotationSequence = new DicomTag(0x00700001L);
  public final DicomTag TAG_graphicLayer = new DicomTag(0x00700002L);
  public final DicomTag TAG_boundingBoxAnnotationUnits = new DicomTag(0x00700003L);
  public final DicomTag TAG_anchorPointAnnotationUnits = new DicomTag(0x00700004L);
  public final DicomTag TAG_graphicAnnotationUnits = new DicomTag(0x00700005L);
  public final DicomTag TAG_unformattedTextValue = new DicomTag(0x00700006L);
  public final DicomTag TAG_textObjectSequence = new DicomTag(0x00700008L);
  public final DicomTag TAG_graphicObjectSequence = new DicomTag(0x00700009L);
  public final DicomTag TAG_boundingBoxTopLeftHandCorner = new DicomTag(0x00700010L);
  public final DicomTag TAG_boundingBoxBottomRightHandCorner = new DicomTag(0x00700011L);
  public final DicomTag TAG_boundingBoxTextHorizontalJustification = new DicomTag(0x00700012L);
  public final DicomTag TAG_anchorPoint = new DicomTag(0x00700014L);
  public final DicomTag TAG_anchorPointVisibility = new DicomTag(0x00700015L);
  public final DicomTag TAG_graphicDimensions = new DicomTag(0x00700020L);
  public final DicomTag TAG_numberOfGraphicPoints = new DicomTag(0x00700021L);
  public final DicomTag TAG_graphicData = new DicomTag(0x00700022L);
  public final DicomTag TAG_graphicType = new DicomTag(0x00700023L);
  public final DicomTag TAG_graphicFilled = new DicomTag(0x00700024L);
  /**
   * Deprecated constants remain in place so code that refers to them still compiles, though with a
   * warning. This one is element 0040, distinct from TAG_imageRotation at 0042; the two names must
   * not be swapped.
   */
  @Deprecated
  public final DicomTag TAG_imageRotationRetired = new DicomTag(0x00700040L);
  public final DicomTag TAG_imageHorizontalFlip = new DicomTag(0x00700041L);
  public final DicomTag TAG_imageRotation = new DicomTag(0x00700042L);
  /**
   * The two Trial constants at 0050 and 0051 are deprecated. The non-deprecated display area
   * corners are 0052 and 0053, so a caller picking by name must take the matching pair.
   */
  @Deprecated
  public final DicomTag TAG_displayedAreaTopLeftHandCornerTrial = new DicomTag(0x00700050L);
  @Deprecated
  public final DicomTag TAG_displayedAreaBottomRightHandCornerTrial = new DicomTag(0x00700051L);
  public final DicomTag TAG_displayedAreaTopLeftHandCorner = new DicomTag(0x00700052L);
  public final DicomTag TAG_displayedAreaBottomRightHandCorner = new DicomTag(0x00700053L);
  /**
   * This is element 005A, which is hex: it follows 0053 with 0054 to 0059 unassigned here.
   */
  public final DicomTag TAG_displayedAreaSelectionSequence = new DicomTag(0x0070005AL);
  public final DicomTag TAG_graphicLayerSequence = new DicomTag(0x00700060L);
  public final DicomTag TAG_graphicLayerOrder = new DicomTag(0x00700062L);
  public final DicomTag TAG_graphicLayerRecommendedDisplayGrayscaleValue = new DicomTag(0x00700066L);
  /**
   * This deprecated RGB value is element 0067. The CIELab counterpart is a separate constant at
   * element 0401 further down the group.
   */
  @Deprecated
  public final DicomTag TAG_graphicLayerRecommendedDisplayRGBValue = new DicomTag(0x00700067L);
  public final DicomTag TAG_graphicLayerDescription = new DicomTag(0x00700068L);
  public final DicomTag TAG_contentLabel = new DicomTag(0x00700080L);
  public final DicomTag TAG_contentDescription = new DicomTag(0x00700081L);
  public final DicomTag TAG_presentationCreationDate = new DicomTag(0x00700082L);
  public final DicomTag TAG_presentationCreationTime = new DicomTag(0x00700083L);
  public final DicomTag TAG_contentCreatorName = new DicomTag(0x00700084L);
  public final DicomTag TAG_contentCreatorIdentificationCodeSequence = new DicomTag(0x00700086L);
  public final DicomTag TAG_alternateContentDescriptionSequence = new DicomTag(0x00700087L);
  public final DicomTag TAG_presentationSizeMode = new DicomTag(0x00700100L);
  public final DicomTag TAG_presentationPixelSpacing = new DicomTag(0x00700101L);
  public final DicomTag TAG_presentationPixelAspectRatio = new DicomTag(0x00700102L);
  public final DicomTag TAG_presentationPixelMagnificationRatio = new DicomTag(0x00700103L);
  /**
   * Element 0207 follows 0103 directly in this list. Elements in between have no constant.
   */
  public final DicomTag TAG_graphicGroupLabel = new DicomTag(0x00700207L);
  public final DicomTag TAG_graphicGroupDescription = new DicomTag(0x00700208L);
  public final DicomTag TAG_compoundGraphicSequence = new DicomTag(0x00700209L);
  public final DicomTag TAG_compoundGraphicInstanceID = new DicomTag(0x00700226L);
  public final DicomTag TAG_fontName = new DicomTag(0x00700227L);
  public final DicomTag TAG_fontNameType = new DicomTag(0x00700228L);
  public final DicomTag TAG_cssFontName = new DicomTag(0x00700229L);
  public final DicomTag TAG_rotationAngle = new DicomTag(0x00700230L);
  public final DicomTag TAG_textStyleSequence = new DicomTag(0x00700231L);
  public final DicomTag TAG_lineStyleSequence = new DicomTag(0x00700232L);
  public final DicomTag TAG_fillStyleSequence = new DicomTag(0x00700233L);
  public final DicomTag TAG_graphicGroupSequence = new DicomTag(0x00700234L);
  /**
   * The CIELab colour constants, text at 0241 and shadow at 0247, are spread through the style
   * block rather than grouped together.
   */
  public final DicomTag TAG_textColorCIELabValue = new DicomTag(0x00700241L);
  public final DicomTag TAG_horizontalAlignment = new DicomTag(0x00700242L);
  public final DicomTag TAG_verticalAlignment = new DicomTag(0x00700243L);
  public final DicomTag TAG_shadowStyle = new DicomTag(0x00700244L);
  public final DicomTag TAG_shadowOffsetX = new DicomTag(0x00700245L);
  public final DicomTag TAG_shadowOffsetY = new DicomTag(0x00700246L);
  public final DicomTag TAG_shadowColorCIELabValue = new DicomTag(0x00700247L);
  public final DicomTag TAG_underlined = new DicomTag(0x00700248L);
  public final DicomTag TAG_bold = new DicomTag(0x00700249L);
  /**
   * Element values are hex. Moving from 0249 to 0250 skips 024A to 024F, so italic is not
   * numerically adjacent to bold even though the lines are.
   */
  public final DicomTag TAG_italic = new DicomTag(0x00700250L);
  public final DicomTag TAG_patternOnColorCIELabValue = new DicomTag(0x00700251L);
  public final DicomTag TAG_patternOffColorCIELabValue = new DicomTag(0x00700252L);
  public final DicomTag TAG_lineThickness = new DicomTag(0x00700253L);
  public final DicomTag TAG_lineDashingStyle = new DicomTag(0x00700254L);
  public final DicomTag TAG_linePattern = new DicomTag(0x00700255L);
  public final DicomTag TAG_fillPattern = new DicomTag(0x00700256L);
  public final DicomTag TAG_fillMode = new DicomTag(0x00700257L);
  public final DicomTag TAG_shadowOpacity = new DicomTag(0x00700258L);
  /**
   * Gap length is element 0261. Nothing here lies between 0258 and 0261.
   */
  public final DicomTag TAG_gapLength = new DicomTag(0x00700261L);
  public final DicomTag TAG_diameterOfVisibility = new DicomTag(0x00700262L);
  public final DicomTag TAG_rotationPoint = new DicomTag(0x00700273L);
  public final DicomTag TAG_tickAlignment = new DicomTag(0x00700274L);
  public final DicomTag TAG_showTickLabel = new DicomTag(0x00700278L);
  public final DicomTag TAG_tickLabelAlignment = new DicomTag(0x00700279L);
  public final DicomTag TAG_compoundGraphicUnits = new DicomTag(0x00700282L);
  public final DicomTag TAG_patternOnOpacity = new DicomTag(0x00700284L);
  public final DicomTag TAG_patternOffOpacity = new DicomTag(0x00700285L);
  public final DicomTag TAG_majorTicksSequence = new DicomTag(0x00700287L);
  public final DicomTag TAG_tickPosition = new DicomTag(0x00700288L);
  public final DicomTag TAG_tickLabel = new DicomTag(0x00700289L);
  public final DicomTag TAG_compoundGraphicType = new DicomTag(0x00700294L);
  public final DicomTag TAG_graphicGroupID = new DicomTag(0x00700295L);
  public final DicomTag TAG_shapeType = new DicomTag(0x00700306L);
  public final DicomTag TAG_registrationSequence = new DicomTag(0x00700308L);
  public final DicomTag TAG_matrixRegistrationSequence = new DicomTag(0x00700309L);
  /**
   * Elements 030A, 030C, 030D and 030F are hex steps between 0309 and 0310. The absent 030B and
   * 030E have no constant.
   */
  public final DicomTag TAG_matrixSequence = new DicomTag(0x0070030AL);
  public final DicomTag TAG_frameOfReferenceTransformationMatrixType = new DicomTag(0x0070030CL);
  public final DicomTag TAG_registrationTypeCodeSequence = new DicomTag(0x0070030DL);
  public final DicomTag TAG_fiducialDescription = new DicomTag(0x0070030FL);
  public final DicomTag TAG_fiducialIdentifier = new DicomTag(0x00700310L);
  public final DicomTag TAG_fiducialIdentifierCodeSequence = new DicomTag(0x00700311L);
  public final DicomTag TAG_contourUncertaintyRadius = new DicomTag(0x00700312L);
  public final DicomTag TAG_usedFiducialsSequence = new DicomTag(0x00700314L);
  public final DicomTag TAG_graphicCoordinatesDataSequence = new DicomTag(0x00700318L);
  public final DicomTag TAG_fiducialUID = new DicomTag(0x0070031AL);
  public final DicomTag TAG_fiducialSetSequence = new DicomTag(0x0070031CL);
  public final DicomTag TAG_fiducialSequence = new DicomTag(0x0070031EL);
  /**
   * This is in the same family as the grayscale value at 0066 and the deprecated RGB value at
   * 0067. Ascending order places it at element 0401, next to the blending constants.
   */
  public final DicomTag TAG_graphicLayerRecommendedDisplayCIELabValue = new DicomTag(
      0x00700401L);
  public final DicomTag TAG_blendingSequence = new DicomTag(0x00700402L);
  public final DicomTag TAG_relativeOpacity = new DicomTag(0x00700403L);
  public final DicomTag TAG_referencedSpatialRegistrationSequence = new DicomTag(0x00700404L);
  public final DicomTag TAG_blendingPosition = new DicomTag(0x00700405L);

  /**
   * Group 0072 starts here. Most elements here step by two, but 0038 follows 0034 with 0036
   * absent.
   */
  public final DicomTag TAG_hangingProtocolName = new DicomTag(0x00720002L);
  public final DicomTag TAG_hangingProtocolDescription = new DicomTag(0x00720004L);
  public final DicomTag TAG_hangingProtocolLevel = new DicomTag(0x00720006L);
  public final DicomTag TAG_hangingProtocolCreator = new DicomTag(0x00720008L);
  public final DicomTag TAG_hangingProtocolCreationDateTime = new DicomTag(0x0072000AL);
  public final DicomTag TAG_hangingProtocolDefinitionSequence = new DicomTag(0x0072000CL);
  public final DicomTag TAG_hangingProtocolUserIdentificationCodeSequence = new DicomTag(
      0x0072000EL);
  public final DicomTag TAG_hangingProtocolUserGroupName = new DicomTag(0x00720010L);
  public final DicomTag TAG_sourceHangingProtocolSequence = new DicomTag(0x00720012L);
  public final DicomTag TAG_numberOfPriorsReferenced = new DicomTag(0x00720014L);
  public final DicomTag TAG_imageSetsSequence = new DicomTag(0x00720020L);
  public final DicomTag TAG_imageSetSelectorSequence = new DicomTag(0x00720022L);
  public final DicomTag TAG_imageSetSelectorUsageFlag = new DicomTag(0x00720024L);
  public final DicomTag TAG_selectorAttribute = new DicomTag(0x00720026L);
  public final DicomTag TAG_selectorValueNumber = new DicomTag(0x00720028L);
  public final DicomTag TAG_timeBasedImageSetsSequence = new DicomTag(0x00720030L);
  public final DicomTag TAG_imageSetNumber = new DicomTag(0x00720032L);
  public final DicomTag TAG_imageSetSelectorCategory = new DicomTag(0x00720034L);
  public final DicomTag TAG_relativeTime = new DicomTag(0x00720038L);
  public final DicomTag TAG_relativeTimeUnits = new DicomTag(0x0072003AL);
  public final DicomTag TAG_abstractPriorValue = new DicomTag(0x0072003CL);
  public final DicomTag TAG_abstractPriorCodeSequence = new DicomTag(0x0072003EL);
  public final DicomTag TAG_imageSetLabel = new DicomTag(0x00720040L);
  /**
   * The selector attribute VR is element 0050. It is separate from the per-representation value
   * constants that begin at 0060.
   */
  public final DicomTag TAG_selectorAttributeVR = new DicomTag(0x00720050L);
  public final DicomTag TAG_selectorSequencePointer = new DicomTag(0x00720052L);
  public final DicomTag TAG_selectorSequencePointerPrivateCreator = new DicomTag(0x00720054L);
  public final DicomTag TAG_selectorAttributePrivateCreator = new DicomTag(0x00720056L);
  /**
   * There is one selector value constant for each value representation named in the constant, at
   * even elements 0060 to 007E. TAG_selectorUIValue breaks the even pattern at 007F. Element 0080
   * belongs to TAG_selectorCodeSequenceValue, so the UI value cannot be moved up to an even
   * element without a collision.
   */
  public final DicomTag TAG_selectorATValue = new DicomTag(0x00720060L);
  public final DicomTag TAG_selectorCSValue = new DicomTag(0x00720062L);
  public final DicomTag TAG_selectorISValue = new DicomTag(0x00720064L);
  public final DicomTag TAG_selectorLOValue = new DicomTag(0x00720066L);
  public final DicomTag TAG_selectorLTValue = new DicomTag(0x00720068L);
  public final DicomTag TAG_selectorPNValue = new DicomTag(0x0072006AL);
  public final DicomTag TAG_selectorSHValue = new DicomTag(0x0072006CL);
  public final DicomTag TAG_selectorSTValue = new DicomTag(0x0072006EL);
  public final DicomTag TAG_selectorUTValue = new DicomTag(0x00720070L);
  public final DicomTag TAG_selectorDSValue = new DicomTag(0x00720072L);
  public final DicomTag TAG_selectorFDValue = new DicomTag(0x00720074L);
  public final DicomTag TAG_selectorFLValue = new DicomTag(0x00720076L);
  public final DicomTag TAG_selectorULValue = new DicomTag(0x00720078L);
  public final DicomTag TAG_selectorUSValue = new DicomTag(0x0072007AL);
  public final DicomTag TAG_selectorSLValue = new DicomTag(0x0072007CL);
  public final DicomTag TAG_selectorSSValue = new DicomTag(0x0072007EL);
  public final DicomTag TAG_selectorUIValue = new DicomTag(0x0072007FL);
  public final DicomTag TAG_selectorCodeSequenceValue = new DicomTag(0x00720080L);
  /**
   * Screen definition constants start at element 0100. Nothing between 0080 and 0100 has a
   * constant.
   */
  public final DicomTag TAG_numberOfScreens = new DicomTag(0x00720100L);
  public final DicomTag TAG_nominalScreenDefinitionSequence = new DicomTag(0x00720102L);
  public final DicomTag TAG_numberOfVerticalPixels = new DicomTag(0x00720104L);
  public final DicomTag TAG_numberOfHorizontalPixels = new DicomTag(0x00720106L);
  public final DicomTag TAG_displayEnvironmentSpatialPosition = new DicomTag(0x00720108L);
  public final DicomTag TAG_screenMinimumGrayscaleBitDepth = new DicomTag(0x0072010AL);
  public final DicomTag TAG_screenMinimumColorBitDepth = new DicomTag(0x0072010CL);
  public final DicomTag TAG_applicationMaximumRepaintTime = new DicomTag(0x0072010EL);
  /**
   * Display set constants start at element 0200. Element 0203 is odd and sits between 0202 and
   * 0204.
   */
  public final DicomTag TAG_displaySetsSequence = new DicomTag(0x00720200L);
  public final DicomTag TAG_displaySetNumber = new DicomTag(0x00720202L);
  public final DicomTag TAG_displaySetLabel = new DicomTag(0x00720203L);
  public final DicomTag TAG_displaySetPresentationGroup = new DicomTag(0x00720204L);
  public final DicomTag TAG_displaySetPresentationGroupDescription = new DicomTag(0x00720206L);
  public final DicomTag TAG_partialDataDisplayHandling = new DicomTag(0x00720208L);
  public final DicomTag TAG_synchronizedScrollingSequence = new DicomTag(0x00720210L);
  public final DicomTag TAG_displaySetScrollingGroup = new DicomTag(0x00720212L);
  public final DicomTag TAG_navigationIndicatorSequence = new DicomTag(0x00720214L);
  public final DicomTag TAG_navigationDisplaySet = new DicomTag(0x00720216L);
  public final DicomTag TAG_referenceDisplaySets = new DicomTag(0x00720218L);
  /**
   * Image box constants start at element 0300. The list of constants in this interface ends at
   * 0308.
   */
  public final DicomTag TAG_imageBoxesSequence = new DicomTag(0x00720300L);
  public final DicomTag TAG_imageBoxNumber = new DicomTag(0x00720302L);
  public final DicomTag TAG_imageBoxLayoutType = new DicomTag(0x00720304L);
  public final DicomTag TAG_imageBoxTileHorizontalDimension = new DicomTag(0x00720306L);
  public final DicomTag TAG_imageBoxTileVerticalDimension = new DicomTag(0x00720308L);

}
