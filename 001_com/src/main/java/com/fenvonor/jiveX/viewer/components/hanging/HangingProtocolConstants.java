/*
 * Supplies the fixed values that the hanging-protocol components share: small int codes, one
 * double, a long list of String constants and one protected array. It has no methods and no
 * per-instance state, so no call order applies, and every field is a static final set once when
 * the class is initialised. The strings fall into families by the shape of their values: "CMD_"
 * command words, "LABEL_" and "TOOLTIP_" and "ICON_" text ids, "CHOICE_" option ids, "TF_" field
 * ids, upper-case dialog ids, and mixed-case keys such as "Zoom" or "cols". The only field whose
 * contents can change after initialisation is the array at the end, because a final array
 * reference still has writable elements.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

/**
 * No constructor is declared and the class is not final, so Java supplies a public no-argument
 * constructor and the class can be both instantiated and extended; a subclass or same-package
 * class also sees mammoPositionValues directly. Every String and primitive here is a compile-time
 * constant, so classes that read them copy the value in when they are compiled, and changing a
 * value here only reaches a referencing class once that class is rebuilt too.
 */
public class HangingProtocolConstants {
	
	/**
	 * The only double in the class. A decimal literal such as 0.4 has no exact binary form, so a
	 * value computed at run time that should equal it may differ in the last bits; compare against
	 * it with a tolerance rather than ==.
	 */
	public static final double defaultFraction = 0.4;

	/**
	 * Four contiguous codes, hangingNone = 0 up to hangingThird = 3, so the check hangingNone <= v
	 * && v <= hangingThird accepts exactly this family. The same numbers are reused by other int
	 * families below, so a bare int does not say which family it came from.
	 */
	public static final int hangingNone = 0;

	public static final int hangingFirst = 1;

	public static final int hangingSecond = 2;

	public static final int hangingThird = 3;

	/**
	 * Three alignment codes run 0 to 2, and alignUnset sits apart at -1. Because alignUnset is
	 * below alignLeft, a test such as v < alignLeft picks out the unset case, and 0 already means
	 * alignLeft, so 0 cannot be used to mean "nothing chosen".
	 */
	public static final int alignLeft = 0;

	public static final int alignCenter = 1;

	public static final int alignRight = 2;

	public static final int alignUnset = -1;

	/**
	 * Only two sort codes exist; sortNone is 0, the same number as hangingNone and alignLeft, so a
	 * field holding a sort code should never be compared against constants from another family.
	 */
	public static final int sortNone = 0;

	public static final int sortReverse = 1;


	/**
	 * Layout codes 0 to 3 match the hanging codes number for number: layoutTwo == hangingSecond ==
	 * 2 evaluates to true. Java's int type gives no check against mixing them, so the variable
	 * that holds a value is the only record of which family it belongs to.
	 */
	public static final int layoutZero = 0;

	public static final int layoutOne = 1;

	public static final int layoutTwo = 2;

	public static final int layoutThree = 3;

	/**
	 * The type family holds twelve values: 0, 1, 2, then 9 to 14, then 16 to 18. Numbers 3 to 8
	 * and 15 have no name, so a loop from typeZero to typeEighteen would pass through seven
	 * unnamed values; a switch over the named constants visits only the twelve.
	 */
	public static final int typeZero = 0;

	public static final int typeOne = 1;

	public static final int typeTwo = 2;

	/**
	 * The jump from typeTwo = 2 straight to typeNine = 9 is where the first gap in the type family
	 * lies.
	 */
	public static final int typeNine = 9;

	public static final int typeTen = 10;

	public static final int typeEleven = 11;

	public static final int typeTwelve = 12;

	public static final int typeThirteen = 13;

	public static final int typeFourteen = 14;

	/**
	 * typeFourteen = 14 is followed by typeSixteen = 16, leaving 15 without a name.
	 */
	public static final int typeSixteen = 16;

	public static final int typeSeventeen = 17;

	public static final int typeEighteen = 18;

	/**
	 * The strings are compile-time constants, so Java interns them: a reference to hpUpdateCommand
	 * is == to the literal "CMD_HP_UPDATE" in any class. A String built at run time, for example
	 * read from a file or concatenated, is generally a different object, so such input must be
	 * matched with equals, which is also case-sensitive.
	 */
	public static final String hpUpdateCommand = "CMD_HP_UPDATE";

	public static final String hpOkCommand = "CMD_HP_OK";

	public static final String hpCancelCommand = "CMD_HP_CANCEL";

	public static final String hpNewCommand = "CMD_HP_NEW";

	public static final String hpRemoveCommand = "CMD_HP_REMOVE";

	public static final String hpDuplicateCommand = "CMD_HP_DUPLICATE";

	public static final String hpWindowCommand = "CMD_HP_WINDOW";

	/**
	 * The window and VOI commands are separate strings, and below there are also
	 * hpWindowOffsetCommand and four by-window and by-VOI commands; each needs its own comparison,
	 * since no value here is a prefix of another.
	 */
	public static final String hpVoiCommand = "CMD_HP_VOI";

	/**
	 * Its value "CMD_HP_WINDOWOFFSET" has no separator between WINDOW and OFFSET, while the
	 * related key windowOffsetKey is "WindowOffset"; the two strings differ in more than prefix
	 * and case, so one cannot be derived from the other.
	 */
	public static final String hpWindowOffsetCommand = "CMD_HP_WINDOWOFFSET";

	public static final String hpInvertCommand = "CMD_HP_INVERT";

	/**
	 * The four ignore-style commands in this run do not spell their subjects the way the
	 * matching-looking keys do: hpIgnorePaletteLutCommand ends "IGNOREPALETTECOLORLUT" while
	 * ignorePaletteColorLutsKey is "IgnorePaletteColorLUTs" with a trailing s. Look each constant
	 * up by name rather than building strings from one another.
	 */
	public static final String hpIgnorePlutCommand = "CMD_HP_IGNOREPLUT";

	public static final String hpWinUsePixRangeCommand = "CMD_HP_WINUSEPIXRANGE";

	/**
	 * Two window-range commands sit side by side; the keys useWindowPixelRangeKey and
	 * useOptimizedWindowKey and their lower-case-start variants appear much further down.
	 */
	public static final String hpWinUseOptimizedWindowCommand = "CMD_HP_WINUSEOPTIMIZEDWINDOW";

	public static final String hpZoomCommand = "CMD_HP_ZOOM";

	public static final String hpLinkedCommand = "CMD_HP_LINKED";

	public static final String hpIgnoreShutterCommand = "CMD_HP_IGNORESHUTTER";

	public static final String hpIgnorePixelPaddingCommand = "CMD_HP_IGNOREPIXELPADDINGVALUE";

	public static final String hpIgnorePaletteLutCommand = "CMD_HP_IGNOREPALETTECOLORLUT";

	public static final String hpSummarizeCommand = "CMD_HP_SUMMARIZE";

	/**
	 * Two separate commands exist for MR and multiframe series separation, and
	 * hpSplitMultiframesCommand next to them is a third distinct value.
	 */
	public static final String hpSeparateMrSeriesCommand = "CMD_HP_SEPARATEMRSERIES";

	public static final String hpSeparateMultiframeSeriesCommand = "CMD_HP_SEPARATEMULTIFRAMESERIES";

	public static final String hpSplitMultiframesCommand = "CMD_HP_SPLITMULTIFRAMES";

	public static final String hpApplyModeCommand = "CMD_HP_APPLYMODE";

	public static final String hpMultiframeAutoplayCommand = "CMD_HP_MULTIFRAMEAUTOPLAY";

	/**
	 * Toolbar options follow as individual commands; each is a complete string, and there is no
	 * shared prefix beyond "CMD_HP_" that would let a caller select only toolbar commands.
	 */
	public static final String hpShowAsToolbarButtonCommand = "CMD_HP_SHOWASTOOLBARBUTTON";

	public static final String hpUseShortcutCommand = "CMD_HP_USESHORTCUT";

	public static final String hpUseIconCommand = "CMD_HP_USEICON";

	/**
	 * The constant's name and its value use different wording for the same segment, so searching
	 * the codebase by value and by name can give different hits.
	 */
	public static final String hpUseInSecondToolbarCommand = "CMD_HP_USEINSECONDSYMBOLBAR";

	public static final String hpAutoImageOrientationCommand = "CMD_HP_AUTOIMAGEORIENTATION";

	public static final String hpAutoImageAlignmentCommand = "CMD_HP_AUTOIMAGEALIGNMENT";

	/**
	 * This pair starts with "CMD_" but not "CMD_HP_", so a test such as startsWith("CMD_HP_") does
	 * not match them; gotoChainedHpCommand and the two move-toolbar commands further down share
	 * that shape.
	 */
	public static final String syncScrollImgPlanesCommand = "CMD_SYNCSCROLLIMGPLANES";

	public static final String syncPanZoomImgPlanesCommand = "CMD_SYNCPANZOOMIMGPLANES";

	public static final String hpSyncLinkedWindowingCommand = "CMD_HP_SYNCLINKEDWINDOWING";

	public static final String hpSyncScrollImgPosCommand = "CMD_HP_SYNCSCROLLIMGPOS";

	/**
	 * Named as the plain use-HP command; its value "CMD_HP_USEHP" repeats HP after the common
	 * prefix.
	 */
	public static final String hpUseCommand = "CMD_HP_USEHP";

	public static final String hpShowEcgCommand = "CMD_HP_SHOWECG";

	public static final String hpAutomaticSortingCommand = "CMD_HP_AUTOMATICSORTING";

	public static final String hpShowFocusFrameCommand = "CMD_HP_SHOWFOCUSFRAME";

	/**
	 * Accept and remove commands for series share the stem "CMD_HP_SERIES_", which is also the
	 * start of the three series-node commands declared later, so a prefix test on that stem would
	 * catch both groups.
	 */
	public static final String hpSeriesAcceptSeriesCommand = "CMD_HP_SERIES_ACCEPTSERIES";

	public static final String hpSeriesRemoveSeriesCommand = "CMD_HP_SERIES_REMOVESERIES";

	/**
	 * The fullscreen options are split across several unrelated-looking values (FULLSCREENMATRIX,
	 * FUNCSINFULLSCREEN, ZOOMTOORIGINALSIZEINFULLSCREEN, FSMATRIXFORSERIES and others), so no
	 * single substring identifies all of them.
	 */
	public static final String hpFullscreenMatrixCommand = "CMD_HP_FULLSCREENMATRIX";

	public static final String hpFuncsInFullscreenCommand = "CMD_HP_FUNCSINFULLSCREEN";

	public static final String hpZoomOriginalSizeFullscreenCommand = "CMD_HP_ZOOMTOORIGINALSIZEINFULLSCREEN";

	public static final String hpFullscreen1x1SeriesMatrixCommand = "CMD_HP_FULLSCREENIS1X1SERIESMATRIX";

	public static final String hpFsMatrixForSeriesCommand = "CMD_HP_FSMATRIXFORSERIES";

	public static final String hpDefaultAnnotColorCommand = "CMD_HP_DEFAULTANNOTCOLOR";

	public static final String hpFsMatrixForMonitorCommand = "CMD_HP_FSMATRIXFORMONITOR";

	public static final String hpSuppressFsCompareModeCommand = "CMD_HP_SUPPRESSFSCOMPAREMODE";

	public static final String hpBalanceMammoMatrixCommand = "CMD_HP_BALANCEMAMMOMATRIX";

	/**
	 * Seven commands share the stem "CMD_HP_FIXEDANNOT_", and no other constant in the class
	 * contains FIXEDANNOT, so startsWith on that stem selects exactly these seven: patient info,
	 * ruler, orientation, user-defined, WLZ, image number and tomosynthesis slab.
	 */
	public static final String hpFixedAnnotPatInfoCommand = "CMD_HP_FIXEDANNOT_PATINFO";

	public static final String hpFixedAnnotRulerCommand = "CMD_HP_FIXEDANNOT_RULER";

	public static final String hpFixedAnnotOrientationCommand = "CMD_HP_FIXEDANNOT_ORIENTATION";

	public static final String hpFixedAnnotUserDefCommand = "CMD_HP_FIXEDANNOT_USERDEF";

	public static final String hpFixedAnnotWlzCommand = "CMD_HP_FIXEDANNOT_WLZ";

	public static final String hpFixedAnnotImageNoCommand = "CMD_HP_FIXEDANNOT_IMAGENO";

	public static final String hpFixedAnnotTomoSlabCommand = "CMD_HP_FIXEDANNOT_TOMOSYNTHESIS_SLAB";

	/**
	 * Cut lines, multiframe cycling, same speed and the cine commands each stand alone; their
	 * matching mixed-case keys (cutlinesKey, multiframeCyclingKey, sameSpeedKey, cineAutoPlayKey
	 * and others) appear in the key section.
	 */
	public static final String hpCutlinesCommand = "CMD_HP_CUTLINES";

	public static final String hpMultiframeCyclingCommand = "CMD_HP_MULTIFRAMECYCLING";

	public static final String hpSameSpeedCommand = "CMD_HP_SAMESPEED";

	public static final String hpCineImageSelectionCommand = "CMD_HP_CINEIMAGESELECTION";

	public static final String hpCineFrameRateCommand = "CMD_HP_CINEFRAMERATE";

	public static final String hpAdjustRulerCommand = "CMD_HP_ADJUSTRULER";

	public static final String hpCineAutoplayCommand = "CMD_HP_CINEAUTOPLAY";

	/**
	 * hpHistoCommand's value "CMD_HP_HISTO" is a prefix of hpGlobalHistoCommand's
	 * "CMD_HP_GLOBAL_HISTO" only up to "CMD_HP_", so an exact equals comparison is needed to tell
	 * them apart, as startsWith("CMD_HP_HISTO") would not match the global one.
	 */
	public static final String hpHistoCommand = "CMD_HP_HISTO";

	public static final String hpGlobalHistoCommand = "CMD_HP_GLOBAL_HISTO";

	/**
	 * Four lookup commands cover window and VOI LUT presets, each by index and by name; the
	 * matching keys windowByIndexKey, windowByNameKey, voilutByIndexKey and voilutByNameKey are
	 * declared later with mixed-case values.
	 */
	public static final String hpByWindowIndexCommand = "CMD_HP_BYWINDOWINDEX";

	public static final String hpByWindowNameCommand = "CMD_HP_BYWINDOWNAME";

	public static final String hpByVoilutIndexCommand = "CMD_HP_BYVOILUTINDEX";

	public static final String hpByVoilutNameCommand = "CMD_HP_BYVOILUTNAME";

	public static final String hpImageLocatorCommand = "CMD_HP_IMAGELOCATOR";

	/**
	 * The mammography commands are not uniform in their separators: hpMammoMamilaDistanceCommand
	 * runs its words together as "MAMMOMAMILADISTANCE", while hpMammoMamilaPositionCommand uses
	 * "MAMMO_MAMILA_POSITION". Building such values by concatenation would produce strings that
	 * match neither.
	 */
	public static final String hpMirrorLeftMammosCommand = "CMD_HP_MIRRORLEFTMAMMOS";

	public static final String hpMammoAutoShutterCommand = "CMD_HP_MAMMOAUTOSHUTTER";

	public static final String hpMammoProjectionLineCommand = "CMD_HP_MAMMOPROJECTIONLINE";

	public static final String hpMammoMamilaDistanceCommand = "CMD_HP_MAMMOMAMILADISTANCE";

	public static final String hpMammoMamilaPositionCommand = "CMD_HP_MAMMO_MAMILA_POSITION";

	public static final String hpMammoAlignCommand = "CMD_HP_MAMMOALIGN";

	public static final String hpMammoShutterOutlineCommand = "CMD_HP_MAMMOSHUTTERSHOWOUTLINE";

	public static final String hpPlayMpgAviFullscreenCommand = "CMD_HP_PLAYMPGAVIINFULLSCREEN";

	public static final String hpMammoSortOrderCommand = "CMD_HP_MAMMOSORTORDER";

	/**
	 * Merge-recall, ignore-processing and ML-equals-MLO use underscores after "CMD_HP_MAMMO",
	 * while the acquisition-order command before ML-equals-MLO does not.
	 */
	public static final String hpMammoMergeRecallCommand = "CMD_HP_MAMMO_MERGE_RECALL";

	public static final String hpMammoIgnoreProcessingCommand = "CMD_HP_MAMMO_IGNORE_PROCESSING";

	public static final String hpMammoAcqOrderCommand = "CMD_HP_MAMMOACQORDER";

	public static final String hpMammoMlEqualsMloCommand = "CMD_HP_MAMMO_ML_EQUALS_MLO";

	/**
	 * Sector sampling has a start command, an order command, a zoom command and four direction
	 * commands. The directions here run inner-to-outer, outer-to-inner, row-by-row,
	 * column-by-column, while the keys outerToInnerKey, innerToOuterKey, rowByRowKey and
	 * colByColKey near the end list the first two the other way round.
	 */
	public static final String hpStartSectorSamplingCommand = "CMD_HP_STARTSECTORSAMPLING";

	public static final String hpSectorSamplingOrderCommand = "CMD_HP_SECTORSAMPLING_ORDER";

	public static final String hpSsZoomCommand = "CMD_HP_SS_ZOOM";

	public static final String hpSsInnerToOuterCommand = "CMD_HP_SS_INNER_TO_OUTER";

	public static final String hpSsOuterToInnerCommand = "CMD_HP_SS_OUTER_TO_INNER";

	public static final String hpSsRowByRowCommand = "CMD_HP_SS_ROW_BY_ROW";

	public static final String hpSsColByColCommand = "CMD_HP_SS_COL_BY_COL";

	/**
	 * The chaining and skip options: hpSkipHpIfNoPriorCommand is reused later as the start of
	 * hpSkipHpIfNoPriorSuffixCommand, whose value is this one with "_SUFFIX" appended.
	 */
	public static final String hpRemoveEarlierViewsCommand = "CMD_HP_REMOVEEARLIERVIEWS";

	public static final String hpNextHangingProtCommand = "CMD_HP_NEXTHANGINGPROT";

	public static final String hpSkipHpIfNoPriorCommand = "CMD_HP_SKIPHPIFNOPRIOR";

	public static final String hpSkipHpIfNoTomoCommand = "CMD_HP_SKIPHPIFNOTOMOAVAILABLE";

	/**
	 * Window shape and navigation bars each have one command; windowShapeKey and its three shape
	 * keys (sigmoid, logarithmic, inverse logarithmic) are in the key section.
	 */
	public static final String hpWindowShapeCommand = "CMD_HP_WINDOWSHAPE";

	public static final String hpShowNavigationBarsCommand = "CMD_HP_SHOWNAVIGATIONBARS";

	/**
	 * Six flip commands form a grid of three studies (main, prior, tomo) by two sides; the
	 * corresponding keys also number six, plus one extra mammoFlipMainStudyKey with no side.
	 */
	public static final String hpMammoFlipMainStudyLeftCommand = "CMD_HP_MAMMOFLIPMAINSTUDYLEFT";

	public static final String hpMammoFlipMainStudyRightCommand = "CMD_HP_MAMMOFLIPMAINSTUDYRIGHT";

	public static final String hpMammoFlipPriorStudyLeftCommand = "CMD_HP_MAMMOFLIPPRIORSTUDYLEFT";

	public static final String hpMammoFlipPriorStudyRightCommand = "CMD_HP_MAMMOFLIPPRIORSTUDYRIGHT";

	public static final String hpMammoFlipTomoStudyLeftCommand = "CMD_HP_MAMMOFLIPTOMOSTUDYLEFT";

	public static final String hpMammoFlipTomoStudyRightCommand = "CMD_HP_MAMMOFLIPTOMOSTUDYRIGHT";

	/**
	 * Tomo slab, pseudo-colour palette and the two mouse-wheel options each have a command; the
	 * mouse-wheel pair is mirrored by mouseWheelScrollsDocumentKey and mouseWheelScrollsImagesKey.
	 */
	public static final String hpTomoSlabCommand = "CMD_HP_TOMO_SLAB";

	public static final String hpPseudoColorPaletteCommand = "CMD_HP_PSEUDOCOLORPALETTE";

	public static final String hpMouseWheelScrollsDocumentCommand = "CMD_HP_MOUSEWHEELSCROLLSDOCUMENT";

	public static final String hpMouseWheelScrollsImagesCommand = "CMD_HP_MOUSEWHEELSCROLLSIMAGES";

	/**
	 * Three matrix-index commands cover study, series and image, each with an underscore-separated
	 * value ending in "_INDEX".
	 */
	public static final String hpMatrixStudyIndexCommand = "CMD_HP_MATRIX_STUDY_INDEX";

	public static final String hpMatrixSeriesIndexCommand = "CMD_HP_MATRIX_SERIES_INDEX";

	public static final String hpMatrixImageIndexCommand = "CMD_HP_MATRIX_IMAGE_INDEX";

	public static final String hpFullscreenStartCineCommand = "CMD_HP_FULLSCREENSTARTCINE";

	public static final String hpContextMenuHpFilterCommand = "CMD_HP_CONTEXTMENUHPFILTER";

	public static final String hpDontShowScoutsCommand = "CMD_HP_DONTSHOWSCOUTS";

	/**
	 * Twenty-one waveform commands follow, and exactly twenty-one waveform keys are declared
	 * further down, in the same order as far as their names go. The key values are mixed case such
	 * as "WaveformGain" while these values are upper case with underscores, so the two sets cannot
	 * be converted into each other by changing case alone.
	 */
	public static final String hpWaveformSignalTypeCommand = "CMD_HP_WAVEFORM_SIGNAL_TYPE";

	public static final String hpWaveformLeadLayoutCommand = "CMD_HP_WAVEFORM_LEAD_LAYOUT";

	public static final String hpWaveformCompactViewCommand = "CMD_HP_WAVEFORM_COMPACT_VIEW";

	public static final String hpWaveformCabreraViewCommand = "CMD_HP_WAVEFORM_CABRERA_VIEW";

	public static final String hpWaveformXScalingCommand = "CMD_HP_WAVEFORM_X_SCALING";

	public static final String hpWaveformGainCommand = "CMD_HP_WAVEFORM_GAIN";

	public static final String hpWaveformYSpacingCommand = "CMD_HP_WAVEFORM_Y_SPACING";

	public static final String hpWaveformAnchorLeadCommand = "CMD_HP_WAVEFORM_ANCHOR_LEAD";

	public static final String hpWaveformOverlayCommand = "CMD_HP_WAVEFORM_OVERLAY";

	/**
	 * The digits "40" sit inside the value and inside ecg40HzFilterKey and waveform40HzFilterKey;
	 * match on the whole string rather than extracting the number.
	 */
	public static final String hpWaveform40HzFilterCommand = "CMD_HP_WAVEFORM_40HZ_FILTER";

	public static final String hpWaveformHeaderCommand = "CMD_HP_WAVEFORM_HEADER";

	public static final String hpWaveformCalibrationPeakCommand = "CMD_HP_WAVEFORM_CALIBRATION_PEAK";

	public static final String hpWaveformBaselineCommand = "CMD_HP_WAVEFORM_BASELINE";

	/**
	 * Three grid commands differ only in their last segment, MM, 5MM and CM, so each must be
	 * compared in full; a test such as endsWith("MM") matches both the millimetre and
	 * five-millimetre grids.
	 */
	public static final String hpWaveformGridMmCommand = "CMD_HP_WAVEFORM_GRID_MM";

	public static final String hpWaveformGrid5MmCommand = "CMD_HP_WAVEFORM_GRID_5MM";

	public static final String hpWaveformGridCmCommand = "CMD_HP_WAVEFORM_GRID_CM";

	/**
	 * Five colour-chooser commands share the stem "CMD_HP_WAVEFORM_CHOOSE_DEFAULT_", which no
	 * other constant uses, so that stem picks out exactly this group.
	 */
	public static final String hpWaveformChooseDefaultLeadColorCommand = "CMD_HP_WAVEFORM_CHOOSE_DEFAULT_LEAD_COLOR";

	public static final String hpWaveformChooseDefaultGridColorMmCommand = "CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_MM";

	public static final String hpWaveformChooseDefaultGridColorCmCommand = "CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_CM";

	public static final String hpWaveformChooseDefaultGridColor5MmCommand = "CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_5MM";

	public static final String hpWaveformChooseDefaultBackgroundColorCommand = "CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_BACKGROUND";

	/**
	 * The RT command pairs by name with rtKey ("rt") in the tab section near the end.
	 */
	public static final String hpRtCommand = "CMD_HP_RT";

	/**
	 * Label ids start with "LABEL_"; the two sector-sampling labels drop the HP segment
	 * ("LABEL_SS_...") and layoutLabel is just "LABEL_LAYOUT", so "LABEL_HP_" does not cover every
	 * label.
	 */
	public static final String sectorSamplingDirectionLabel = "LABEL_SS_DIRECTION";

	public static final String sectorSamplingModeLabel = "LABEL_SS_MODE";

	public static final String hpHistoUpperLabel = "LABEL_HP_HISTOUPPER";

	public static final String hpHistoPercentLabel = "LABEL_HP_HISTOPERCENT";

	public static final String hpHistoLowerLabel = "LABEL_HP_HISTOLOWER";

	public static final String hpByNameLabel = "LABEL_HP_BYNAME";

	public static final String hpByIndexLabel = "LABEL_HP_BYINDEX";

	public static final String hpOrderLabel = "LABEL_HP_ORDER";

	public static final String hpToolbarButtonHintLabel = "LABEL_HP_TOOLBARBUTTONHINT";

	public static final String hpHangingLabel = "LABEL_HP_HANGING";

	public static final String layoutLabel = "LABEL_LAYOUT";

	/**
	 * Ten preliminary-enquiry commands share "CMD_HP_PRELIMENQU_". Two more with the same stem
	 * appear later (the criteria-studies and HP-selection load commands), so a prefix test on that
	 * stem finds twelve.
	 */
	public static final String hpPrelimEnquLoadPrelimStudiesCommand = "CMD_HP_PRELIMENQU_LOADPRELIMSTUDIES";

	public static final String hpPrelimEnquMaxNumOfStudiesCommand = "CMD_HP_PRELIMENQU_MAXNUMOFSTUDIES";

	public static final String hpPrelimEnquOldestStudyCommand = "CMD_HP_PRELIMENQU_OLDESTSTUDY";

	public static final String hpPrelimEnquFromDateCommand = "CMD_HP_PRELIMENQU_FROMDATE";

	public static final String hpPrelimEnquLoadStudiesCommand = "CMD_HP_PRELIMENQU_LOADSTUDIES";

	public static final String hpPrelimEnquAddCommand = "CMD_HP_PRELIMENQU_ADD";

	public static final String hpPrelimEnquNewCommand = "CMD_HP_PRELIMENQU_NEW";

	public static final String hpPrelimEnquRemoveCommand = "CMD_HP_PRELIMENQU_REMOVE";

	public static final String hpPrelimEnquDateRangeCommand = "CMD_HP_PRELIMENQU_DATERANGE";

	public static final String hpPrelimEnquOrderedCommand = "CMD_HP_PRELIMENQU_ORDERED";

	/**
	 * Day, week and month choices are plain "CHOICE_" values; they give no amount, only the unit
	 * name.
	 */
	public static final String daysChoice = "CHOICE_DAYS";

	public static final String weeksChoice = "CHOICE_WEEKS";

	public static final String monthsChoice = "CHOICE_MONTHS";

	/**
	 * Panel state and the fixed flag each have a command, with functionPanelKey and
	 * functionPanelFixedKey as the matching keys; the visible and invisible choices right after
	 * are separate from visibleKey and invisibleKey further down.
	 */
	public static final String hpFuncPanelStateCommand = "CMD_HP_FUNCPANELSTATE";

	public static final String hpFuncPanelFixedCommand = "CMD_HP_FUNCPANELFIXED";

	public static final String visibleChoice = "CHOICE_VISIBLE";

	public static final String invisibleChoice = "CHOICE_INVISIBLE";

	/**
	 * trueValue and falseValue match what Boolean.toString returns, so
	 * Boolean.toString(flag).equals(trueValue) holds for true. Boolean.parseBoolean ignores case,
	 * but equals does not, so "True" is accepted by the first and rejected by a comparison with
	 * these constants; "default" is a third value that parseBoolean reads as false.
	 */
	public static final String defaultValue = "default";

	public static final String trueValue = "true";

	public static final String falseValue = "false";

	/**
	 * These four keys, and treeStateKey below, are lower camel case, unlike most keys further down
	 * that start with a capital; keys are compared exactly, so the case must be kept as written.
	 */
	public static final String generalPanelTitleKey = "generalPanelTitle";

	public static final String patientStudyNodePanelTitleKey = "patientStudyNodePanelTitle";

	public static final String seriesNodePanelTitleKey = "seriesNodePanelTitle";

	public static final String previewIconsKey = "previewIcons";

	/**
	 * The thumbnail-tree block groups an icon command, two series-node display commands, a tree
	 * state command with visible and invisible commands, and a general label.
	 */
	public static final String hpThumbTreeIconCommand = "CMD_HP_THUMBTREEICON";

	public static final String hpSeriesNodeShowOneCommand = "CMD_HP_SERIES_NODE_SHOW_ONE";

	public static final String hpSeriesNodeShowAllCommand = "CMD_HP_SERIES_NODE_SHOW_ALL";

	public static final String treeStateKey = "treeState";

	public static final String hpThumbTreeStateCommand = "CMD_HP_THUMBTREESTATE";

	public static final String hpThumbTreeVisibleCommand = "CMD_HP_THUMBTREE_VISIBLE";

	public static final String hpThumbTreeInvisibleCommand = "CMD_HP_THUMBTREE_INVISIBLE";

	public static final String hpThumbTreeGeneralLabel = "LABEL_HP_THUMBTREE_GENERAL";

	/**
	 * Update-on-traverse has one label and two opposing commands; updateOnTraverseKey appears
	 * later among the thumbnail-tree keys.
	 */
	public static final String updateOnTraverseLabel = "LABEL_UPDATE_ON_TRAVERSE";

	public static final String hpUpdateOnTraverseCommand = "CMD_HP_UPDATE_ON_TRAVERSE";

	public static final String hpNotUpdateOnTraverseCommand = "CMD_HP_NOT_UPDATE_ON_TRAVERSE";

	/**
	 * Patient, study and series nodes each get the same four constants: a key, a state command, a
	 * collapsed command and an expanded command. Only the middle word changes, so adding another
	 * node level means adding all four.
	 */
	public static final String patientNodeKey = "patientNode";

	public static final String hpPatientNodeStateCommand = "CMD_HP_PATIENT_NODE_STATE";

	public static final String hpPatientNodeCollapsedCommand = "CMD_HP_PATIENT_NODE_COLLAPSED";

	public static final String hpPatientNodeExpandedCommand = "CMD_HP_PATIENT_NODE_EXPANDED";

	public static final String studyNodeKey = "studyNode";

	public static final String hpStudyNodeStateCommand = "CMD_HP_STUDY_NODE_STATE";

	public static final String hpStudyNodeCollapsedCommand = "CMD_HP_STUDY_NODE_COLLAPSED";

	public static final String hpStudyNodeExpandedCommand = "CMD_HP_STUDY_NODE_EXPANDED";

	public static final String seriesNodeKey = "seriesNode";

	public static final String hpSeriesNodeStateCommand = "CMD_HP_SERIES_NODE_STATE";

	public static final String hpSeriesNodeCollapsedCommand = "CMD_HP_SERIES_NODE_COLLAPSED";

	public static final String hpSeriesNodeExpandedCommand = "CMD_HP_SERIES_NODE_EXPANDED";

	/**
	 * Series alignment and the two image-registration commands are followed by
	 * acquisition-technique and time-sequence choices; applyImageRegistrationKey and
	 * createNewImageRegistrationKey are in the key section.
	 */
	public static final String hpAlignSeriesCommand = "CMD_HP_ALIGNSERIES";

	public static final String hpCreateImageRegistrationCommand = "CMD_HP_CREATEIMAGEREGISTRATION";

	public static final String hpApplyImageRegistrationCommand = "CMD_HP_APPLYIMAGEREGISTRATION";

	public static final String acqTechnChoice = "CHOICE_ACQTECHN";

	public static final String timeSeqChoice = "CHOICE_TIMESEQ";

	/**
	 * MPR creation is followed by three projection choices (MIP, AVG, MIN) and four orientation
	 * choices; their keys createMprKey, mprModeKey, mprAsMipKey and mprOrientationKey come later.
	 */
	public static final String hpCreateMprCommand = "CMD_HP_CREATEMPR";

	public static final String mipChoice = "CHOICE_MIP";

	public static final String avgChoice = "CHOICE_AVG";

	public static final String minChoice = "CHOICE_MIN";

	public static final String sagittalChoice = "CHOICE_SAGITTAL";

	public static final String coronalChoice = "CHOICE_CORONAL";

	public static final String transversalChoice = "CHOICE_TRANSVERSAL";

	public static final String obliqueChoice = "CHOICE_OBLIQUE";

	/**
	 * Slab thickness and distance have commands here and keys mprSlabThicknessKey and
	 * mprSlabDistanceKey further down.
	 */
	public static final String hpMprSlabThicknessCommand = "CMD_HP_MPRSLABTHICKNESS";

	public static final String hpMprSlabDistanceCommand = "CMD_HP_MPRSLABDISTANCE";

	public static final String hpCreateVrCommand = "CMD_HP_CREATEVR";

	public static final String hpCreateCustomActionCommand = "CMD_HP_CREATECUSTOMACTION";

	/**
	 * Time-series creation and point-in-time selection have commands and two choices; the choices
	 * "middle" and "last" are distinct from hpMatrixPanelMiddleImageKey and
	 * hpMatrixPanelLastImageKey near the end.
	 */
	public static final String hpCreateTimeSeriesCommand = "CMD_HP_CREATETIMESERIES";

	public static final String hpSetPointInTimeIndexCommand = "CMD_HP_SET_POINTINTIME_INDEX";

	public static final String middlePointInTimeChoice = "CHOICE_MIDDLE_POINTINTIME";

	public static final String lastPointInTimeChoice = "CHOICE_LAST_POINTINTIME";

	public static final String hpChoosePointInTimeIndexCommand = "CMD_HP_CHOOSE_POINTINTIME_INDEX";

	public static final String hpChooseTimeSeriesCriterionCommand = "CMD_HP_CHOOSE_TIMESERIES_CRITERION";

	/**
	 * A long run of "LABEL_HP_" ids starts here; the text they resolve to is kept elsewhere, so
	 * changing a value requires the matching entry to change too.
	 */
	public static final String hpPrelimEnquModalityLabel = "LABEL_HP_PRELIMENQU_MODALITY";

	public static final String hpPrelimEnquStudyDescLabel = "LABEL_HP_PRELIMENQU_STUDYDESCR";

	public static final String hp1stMatrixLabel = "LABEL_HP_1STMATRIX";

	public static final String hp2ndMatrixLabel = "LABEL_HP_2NDMATRIX";

	public static final String hpWinCenterLabel = "LABEL_HP_WINCENTER";

	public static final String hpWinWidthLabel = "LABEL_HP_WINWIDTH";

	public static final String hpVoiLabel = "LABEL_HP_VOI";

	public static final String hpModalityLabel = "LABEL_HP_MODALITY";

	public static final String hpStudyDescLabel = "LABEL_HP_STUDYDESC";

	public static final String hpAliasNameLabel = "LABEL_HP_ALIASNAME";

	public static final String hpUseLabel = "LABEL_HP_USE";

	public static final String hpStartHpLabel = "LABEL_HP_START_HP";

	public static final String hpModDepLabel = "LABEL_HP_MODDEP";

	public static final String hpZoomValueLabel = "LABEL_HP_ZOOMVALUE";

	public static final String hpActionLabel = "LABEL_HP_ACTION";

	public static final String hpSearchForLabel = "LABEL_HP_SEARCHFOR";

	public static final String hpAliasTitleLabel = "LABEL_HP_ALIASTITLE";

	public static final String hpWindowLabel = "LABEL_HP_WINDOW";

	public static final String hpWindowOffsLabel = "LABEL_HP_WINDOWOFFS";

	public static final String hpZoomLabel = "LABEL_HP_ZOOM";

	public static final String hpAsLabel = "LABEL_HP_AS";

	public static final String hpSummarizeLabel = "LABEL_HP_SUMMARIZE";

	public static final String hpViewingSectionLabel = "LABEL_HP_VIEWINGSECTION";

	public static final String hpApplyModeValueLabel = "LABEL_HP_APPLYMODEVALUE";

	public static final String hpApplyModeLabel = "LABEL_HP_APPLYMODE";

	public static final String hpSortLabel = "LABEL_HP_SORT";

	public static final String hpFilterLabel = "LABEL_HP_FILTER";

	/**
	 * Image and series choices are the two options for applying a setting; applyModeKey elsewhere
	 * stores the choice.
	 */
	public static final String imageChoice = "CHOICE_IMAGE";

	public static final String seriesChoice = "CHOICE_SERIES";

	/**
	 * Sort commands: enabled, image location and "no acquisition number"; useSliceLocationKey and
	 * useNoAcqNumberKey are the stored keys.
	 */
	public static final String hpSortEnabledCommand = "CMD_HP_SORTENABLED";

	public static final String hpSortImgLocCommand = "CMD_HP_SORTIMGLOC";

	public static final String hpSortNoAcqNoCommand = "CMD_HP_SORTNOACQNO";

	public static final String hpWindowMethodCommand = "CMD_HP_WINDOWMETHOD";

	/**
	 * Ascending and descending choices use "CHOICE_" values, and separate ascendingKey and
	 * descendingKey with lower-case values appear near the end.
	 */
	public static final String ascendingChoice = "CHOICE_ASCENDING";

	public static final String descendingChoice = "CHOICE_DESCENDING";

	/**
	 * Each of these ten values is "CHOICE_" followed by the value of one of the ten order keys
	 * declared later; for example, removing "CHOICE_" from "CHOICE_CCMLO" leaves "CCMLO", which
	 * equals ccmloKey. The declaration order of the two lists differs in the middle, so pair them
	 * by value, not by position.
	 */
	public static final String rrllChoice = "CHOICE_RRLL";

	public static final String rlrlChoice = "CHOICE_RLRL";

	public static final String ccmloChoice = "CHOICE_CCMLO";

	public static final String mloccChoice = "CHOICE_MLOCC";

	public static final String ccmlomlChoice = "CHOICE_CCMLOML";

	public static final String ccmlmloChoice = "CHOICE_CCMLMLO";

	public static final String mlomlccChoice = "CHOICE_MLOMLCC";

	public static final String mloccmlChoice = "CHOICE_MLOCCML";

	public static final String mlccmloChoice = "CHOICE_MLCCMLO";

	public static final String mlmloccChoice = "CHOICE_MLMLOCC";

	/**
	 * Study-index warning constants use "ICON_" and "TOOLTIP_" prefixes instead of "LABEL_"; the
	 * new-tooltip value is the old one plus "_NEW".
	 */
	public static final String studyIndexWarnIconKey = "ICON_STUDYINDEXWARNICON";

	public static final String studyIndexWarnTooltipKey = "TOOLTIP_STUDYINDEXWARNICON";

	public static final String studyIndexWarnNewTooltipKey = "TOOLTIP_STUDYINDEXWARNICON_NEW";

	public static final String studyIndexNoWarnIconKey = "ICON_STUDYINDEXNOWARNICON";

	/**
	 * Two filter commands exist, hpFilterCommand and hpFilter2Command, with values "CMD_HP_FILTER"
	 * and "CMD_HP_FILTER2"; startsWith("CMD_HP_FILTER") matches both, so compare with equals.
	 */
	public static final String hpFilterCommand = "CMD_HP_FILTER";

	public static final String hpInterpolationOptionalCommand = "CMD_HP_INTERPOLATION_OPTIONAL";

	public static final String hpFilter2Command = "CMD_HP_FILTER2";

	/**
	 * Sharpen radius, sharpen parameters, CLAHE parameters, sharpen amount and CLAHE clip limit
	 * each have their own command, and the keys sharpenParametersKey, sharpenRadiusKey,
	 * sharpenAmountKey, claheParametersKey and claheClipLimitKey follow the same split.
	 */
	public static final String hpSharpenRadiusCommand = "CMD_HP_SHARPEN_RADIUS";

	public static final String hpSharpenParametersCommand = "CMD_HP_SHARPEN_PARAMETERS";

	public static final String hpClaheParametersCommand = "CMD_HP_CLAHE_PARAMETERS";

	public static final String hpCustomImageAlignmentCommand = "CMD_HP_CUSTOM_IMAGE_ALIGNMENT";

	public static final String interpolationChoice = "CHOICE_INTERPOLATION";

	public static final String noneChoice = "CHOICE_NONE";

	/**
	 * functionPanelInvalidTabKey and invalidKey are plain upper-case ids, not "CHOICE_" or "CMD_"
	 * values.
	 */
	public static final String hpActiveTabCommand = "CMD_HP_ACTIVETAB";

	public static final String functionPanelInvalidTabKey = "FUNCTION_PANEL_INVALID_TAB";

	public static final String invalidKey = "INVALID";

	public static final String sharpenChoice = "CHOICE_SHARPEN";

	public static final String claheChoice = "CHOICE_CLAHE";

	public static final String hpSharpenAmountCommand = "CMD_HP_SHARPEN_AMOUNT";

	public static final String hpClaheClipLimitCommand = "CMD_HP_CLAHE_CLIPLIMIT";

	/**
	 * Three view choices for signals (unfiltered, lead view, median view) come before the
	 * lead-layout choices.
	 */
	public static final String unfilteredChoice = "CHOICE_UNFILTERED";

	public static final String leadViewChoice = "CHOICE_LEADVIEW";

	public static final String medianViewChoice = "CHOICE_MEDIANVIEW";

	/**
	 * Layout choices write the grid in the value, such as "CHOICE_3X4". Variants add a suffix,
	 * "CHOICE_3X4_1" and "CHOICE_3X4_3", so "CHOICE_3X4" is a prefix of both and must be compared
	 * with equals.
	 */
	public static final String choice12x1 = "CHOICE_12X1";

	public static final String choice6x2 = "CHOICE_6X2";

	public static final String choice3x4 = "CHOICE_3X4";

	public static final String choice15x1 = "CHOICE_15X1";

	public static final String choice3x5 = "CHOICE_3X5";

	public static final String choice3x5One = "CHOICE_3X5_1";

	public static final String choice3x5Three = "CHOICE_3X5_3";

	public static final String choice3x4One = "CHOICE_3X4_1";

	public static final String choice3x4Three = "CHOICE_3X4_3";

	/**
	 * Twelve numeric choices: CHOICE_0 to CHOICE_50 in steps of five, then CHOICE_100, with
	 * nothing between 50 and 100. The digits in the value match the number spelled in the name, so
	 * choiceThirtyFive is "CHOICE_35".
	 */
	public static final String choiceZero = "CHOICE_0";

	public static final String choiceFive = "CHOICE_5";

	public static final String choiceTen = "CHOICE_10";

	public static final String choiceFifteen = "CHOICE_15";

	public static final String choiceTwenty = "CHOICE_20";

	public static final String choiceTwentyFive = "CHOICE_25";

	public static final String choiceThirty = "CHOICE_30";

	public static final String choiceThirtyFive = "CHOICE_35";

	public static final String choiceForty = "CHOICE_40";

	public static final String choiceFortyFive = "CHOICE_45";

	public static final String choiceFifty = "CHOICE_50";

	public static final String choiceHundred = "CHOICE_100";

	/**
	 * Distance and unit choices; their values name units, not amounts, so no number can be read
	 * from them.
	 */
	public static final String autoDistanceChoice = "CHOICE_AUTO_DISTANCE";

	public static final String mmMvChoice = "CHOICE_MM_MV";

	public static final String mmSecChoice = "CHOICE_MM_SEC";

	public static final String mmChoice = "CHOICE_MM";

	/**
	 * Two overlay choices, linked and visible; linkedKey and visibleKey elsewhere hold different,
	 * lower-case values.
	 */
	public static final String overlayLinkedChoice = "CHOICE_OVERLAY_LINKED";

	public static final String overlayVisibleChoice = "CHOICE_OVERLAY_VISIBLE";

	/**
	 * Twelve lead choices: the three limb leads, the three augmented leads and V1 to V6. Roman
	 * numerals are spelled with letters, so "CHOICE_LEAD_I" is a prefix of "CHOICE_LEAD_II" and
	 * "CHOICE_LEAD_III", and only equals separates them.
	 */
	public static final String leadIChoice = "CHOICE_LEAD_I";

	public static final String leadIIChoice = "CHOICE_LEAD_II";

	public static final String leadIIIChoice = "CHOICE_LEAD_III";

	public static final String leadAvrChoice = "CHOICE_LEAD_AVR";

	public static final String leadAvlChoice = "CHOICE_LEAD_AVL";

	public static final String leadAvfChoice = "CHOICE_LEAD_AVF";

	public static final String leadV1Choice = "CHOICE_LEAD_V1";

	public static final String leadV2Choice = "CHOICE_LEAD_V2";

	public static final String leadV3Choice = "CHOICE_LEAD_V3";

	public static final String leadV4Choice = "CHOICE_LEAD_V4";

	public static final String leadV5Choice = "CHOICE_LEAD_V5";

	public static final String leadV6Choice = "CHOICE_LEAD_V6";

	/**
	 * Labels for a DICOM tag condition's three parts; the stored keys are dicomTagKey,
	 * comparatorKey and valueKey.
	 */
	public static final String hpDicomTagLabel = "LABEL_HP_DICOMTAG";

	public static final String hpComparatorLabel = "LABEL_HP_COMPARATOR";

	public static final String hpValueLabel = "LABEL_HP_VALUE";

	/**
	 * Twelve field ids all begin "TF_". The two window-offset ids differ only in their last
	 * letter, W and C.
	 */
	public static final String modalityTextField = "TF_MODALITY";

	public static final String studyDescTextField = "TF_STUDYDESC";

	public static final String winCenterTextField = "TF_WINCENTER";

	public static final String voiTextField = "TF_VOI";

	public static final String histoLowTextField = "TF_HISTOLOW";

	public static final String histoUpperTextField = "TF_HISTOUPPER";

	public static final String winWidthTextField = "TF_WINWIDTH";

	public static final String winOffsetWTextField = "TF_WINOFFSETW";

	public static final String winOffsetCTextField = "TF_WINOFFSETC";

	public static final String zoomTextField = "TF_ZOOM";

	public static final String ssZoomTextField = "TF_SS_ZOOM";

	public static final String tomoSlabTextField = "TF_TOMO_SLAB";

	/**
	 * Four topogram commands; topogrammKey later stores the chosen one.
	 */
	public static final String hpTopogrammCommand = "CMD_HP_TOPOGRAMM";

	public static final String hpTopoIheCommand = "CMD_HP_TOPOIHE";

	public static final String hpTopoDisabledCommand = "CMD_HP_TOPODISABLED";

	public static final String hpTopoFromSeriesCommand = "CMD_HP_TOPOFROMSERIES";

	/**
	 * Like the sync commands, these three start with "CMD_" without the HP segment.
	 */
	public static final String gotoChainedHpCommand = "CMD_GOTO_CHAINED_HP";

	public static final String moveToolbarButtonRightCommand = "CMD_MOVE_TOOLBAR_BUTTON_RIGHT";

	public static final String moveToolbarButtonLeftCommand = "CMD_MOVE_TOOLBAR_BUTTON_LEFT";

	/**
	 * From here on most constants are keys whose values are mixed case, such as "HistogramOffset".
	 * Keys are compared with equals, which treats "histogramOffset" as a different key, so
	 * changing the case of a value breaks every place that reads or writes under the old spelling.
	 */
	public static final String histogramOffsetKey = "HistogramOffset";

	public static final String globalHistogramOffsetKey = "GlobalHistogramOffset";

	public static final String studySeriesFilterKey = "studyseriesfilter";

	public static final String furtherOptionsKey = "furtheroptions";

	public static final String studyFilterLabelKey = "studyfilterLabel";

	public static final String seriesFilterLabelKey = "seriesfilterLabel";

	public static final String seriesDescriptionKey = "seriesdescription";

	public static final String playMpgAviInFullscreenKey = "PlayMpgAviInFullscreen";

	/**
	 * studyIndexKey and seriesIndexKey are entirely lower case, and imageIndexKey further down
	 * follows the same pattern.
	 */
	public static final String studyIndexKey = "studyindex";

	public static final String seriesIndexKey = "seriesindex";

	/**
	 * Window and VOI LUT preset keys: one preset key and four by-name and by-index keys.
	 */
	public static final String dicomWindowPresetKey = "DicomWindowPreset";

	public static final String windowByNameKey = "WindowByName";

	public static final String windowByIndexKey = "WindowByIndex";

	public static final String voilutByNameKey = "VoilutByName";

	public static final String voilutByIndexKey = "VoilutByIndex";

	/**
	 * The LUT and window-method keys start with capitals; windowMethodKey pairs by name with
	 * hpWindowMethodCommand.
	 */
	public static final String pseudoColorLutKey = "PseudoColorLUT";

	public static final String windowMethodKey = "WindowMethod";

	public static final String customImageAlignmentKey = "CustomImageAlignment";

	public static final String previewIconModeKey = "PreviewIconMode";

	public static final String seriesSortingKey = "SeriesSorting";

	/**
	 * These two keys match hpMouseWheelScrollsDocumentCommand and hpMouseWheelScrollsImagesCommand
	 * by name only; their values share nothing beyond the wording.
	 */
	public static final String mouseWheelScrollsDocumentKey = "MouseWheelScrollsDocument";

	public static final String mouseWheelScrollsImagesKey = "MouseWheelScrollsImages";

	/**
	 * These keys store sorting and display flags; useNoAcqNumberKey's value spells out
	 * "UseNoAcquisitionNumber" in full.
	 */
	public static final String useSliceLocationKey = "UseSliceLocation";

	public static final String ignoreShutterKey = "IgnoreShutter";

	public static final String useNoAcqNumberKey = "UseNoAcquisitionNumber";

	public static final String dontShowScoutSeriesKey = "DontShowScoutSeries";

	public static final String zoomKey = "Zoom";

	public static final String mirrorLeftMammosKey = "MirrorLeftMammos";

	public static final String mammographyKey = "Mammography";

	/**
	 * fixedAnnotationsKey and the show-* keys below store the fixed annotation options.
	 * fixedAnnotsKey near the end is a different value, "fixedAnnots".
	 */
	public static final String fixedAnnotationsKey = "FixedAnnotations";

	public static final String tomosynthesisAnnotationKey = "TomosynthesisAnnotation";

	/**
	 * Window shape key and three shape keys, each a separate full word value.
	 */
	public static final String windowShapeKey = "WindowShape";

	public static final String sigmoidWindowingKey = "SigmoidWindowing";

	public static final String logarithmicWindowingKey = "LogarithmicWindowing";

	public static final String inverseLogarithmicWindowingKey = "InverseLogarithmicWindowing";

	/**
	 * These keys start in lower case, while autoImageOrientationKey further down starts with a
	 * capital, so the two auto-image keys differ in style.
	 */
	public static final String autoImageAlignmentKey = "autoImageAlignment";

	public static final String showNavigationBarsKey = "showNavigationBars";

	public static final String showPatientInfoKey = "showPatientInfo";

	public static final String showRulerKey = "showRuler";

	public static final String showOrientationKey = "showOrientation";

	public static final String showUserDefinedKey = "showUserDefined";

	public static final String showWlzKey = "showWLZ";

	public static final String showImageNumberKey = "showImageNumber";

	/**
	 * Seven flip keys: one without side, then main and prior left and right, and tomo left and
	 * right. splitMultiframesKey is declared between the two tomo keys but does not belong with
	 * them.
	 */
	public static final String mammoFlipMainStudyKey = "mammoFlipMainStudy";

	public static final String mammoFlipMainStudyLeftKey = "mammoFlipMainStudyLeft";

	public static final String mammoFlipMainStudyRightKey = "mammoFlipMainStudyRight";

	public static final String mammoFlipPriorStudyLeftKey = "mammoFlipPriorStudyLeft";

	public static final String mammoFlipPriorStudyRightKey = "mammoFlipPriorStudyRight";

	public static final String tomoFlipStudyLeftKey = "tomoFlipStudyLeft";

	public static final String splitMultiframesKey = "SplitMultiframes";

	public static final String tomoFlipStudyRightKey = "tomoFlipStudyRight";

	public static final String tomoSlabKey = "tomoSlab";

	public static final String balanceMammoMatrixKey = "balanceMammoMatrix";

	public static final String numberOfPlaceholdersKey = "numberOfPlaceholders";

	/**
	 * This key uses underscores ("mammo_ml_equals_mlo"), unlike the camel-case keys around it.
	 */
	public static final String mammoMlEqualsMloKey = "mammo_ml_equals_mlo";

	public static final String autoImageOrientationKey = "AutoImageOrientation";

	public static final String automaticSortingKey = "AutomaticSorting";

	public static final String showFocusFrameKey = "ShowFocusFrame";

	/**
	 * Conversion, default colour and separation keys follow; their values begin with a capital.
	 */
	public static final String convertModalityToStudyKey = "ConvertModalityToStudy";

	public static final String defaultAnnotationColorKey = "DefaultAnnotationColor";

	public static final String separateMultiframeSeriesKey = "SeparateMultiframeSeries";

	public static final String separateCombinedMrSeriesKey = "SeparateCombinedMRSeries";

	/**
	 * useWindowPixelRangeKey ("UseWindowPixelRange") and usePixelRangeKey ("usePixelRange") are
	 * different strings, as are useOptimizedWindowKey and lowerUseOptimizedWindowKey, which differ
	 * only in the case of their first letter. A lookup must use the one the writer used.
	 */
	public static final String useWindowPixelRangeKey = "UseWindowPixelRange";

	public static final String useOptimizedWindowKey = "UseOptimizedWindow";

	/**
	 * invertSeriesKey and invertKey hold different values, "InvertSeries" and "invert".
	 */
	public static final String invertSeriesKey = "InvertSeries";

	public static final String invertKey = "invert";

	/**
	 * Scroll and pan-zoom keys tied to the fitting-planes options, plus the image-position and
	 * linked-windowing keys.
	 */
	public static final String scrollOnlyFittingPlanesKey = "ScrollOnlyFittingPlanes";

	public static final String panZoomOnlyFittingPlanesKey = "PanZoomOnlyFittingPlanes";

	public static final String scrollByImagePositionKey = "ScrollByImagePosition";

	public static final String synchLinkedWindowingKey = "SynchLinkedWindowing";

	/**
	 * Three ignore keys; the last is plural, "IgnorePaletteColorLUTs".
	 */
	public static final String ignorePresentationLutKey = "IgnorePresentationLUT";

	public static final String ignorePixelPaddingValueKey = "IgnorePixelPaddingValue";

	public static final String ignorePaletteColorLutsKey = "IgnorePaletteColorLUTs";

	/**
	 * Chaining and the three skip keys; the two tomo variants differ by the word "Matching" in the
	 * middle.
	 */
	public static final String nextHangingProtocolKey = "NextHangingProtocol";

	public static final String skipHpIfNoPriorKey = "SkipHPIfNoPrior";

	public static final String skipHpIfNoTomoAvailableKey = "SkipHPIfNoTomoIsAvailable";

	public static final String skipHpIfNoMatchingTomoAvailableKey = "SkipHPIfNoMatchingTomoIsAvailable";

	/**
	 * ignoreKey, windowOffsetKey, factorKey and offsetKey are short keys whose values are single
	 * lower-case words except "WindowOffset".
	 */
	public static final String ignoreKey = "ignore";

	public static final String windowOffsetKey = "WindowOffset";

	public static final String factorKey = "factor";

	public static final String offsetKey = "offset";

	public static final String usePixelRangeKey = "usePixelRange";

	/**
	 * Differs from useOptimizedWindowKey only by its lower-case first letter.
	 */
	public static final String lowerUseOptimizedWindowKey = "useOptimizedWindow";

	public static final String centerKey = "center";

	/**
	 * orderKey and toolbarOrderKey (declared later) both hold "order", so equals treats them as
	 * the same key, and reading under one finds what was written under the other.
	 */
	public static final String orderKey = "order";

	public static final String acqOrderKey = "acqorder";

	/**
	 * Ten order keys in upper case; the eight that are not RRLL or RLRL are also listed in
	 * mammoPositionValues at the end.
	 */
	public static final String rrllKey = "RRLL";

	public static final String rlrlKey = "RLRL";

	public static final String ccmloKey = "CCMLO";

	public static final String mloccKey = "MLOCC";

	public static final String ccmlomlKey = "CCMLOML";

	public static final String mloccmlKey = "MLOCCML";

	public static final String ccmlmloKey = "CCMLMLO";

	public static final String mlomlccKey = "MLOMLCC";

	public static final String mlccmloKey = "MLCCMLO";

	public static final String mlmloccKey = "MLMLOCC";

	/**
	 * Grid keys cols and rows, plus width, are plain lower-case words.
	 */
	public static final String colsKey = "cols";

	public static final String rowsKey = "rows";

	public static final String widthKey = "width";

	public static final String dicomTagKey = "dicomTag";

	public static final String comparatorKey = "comparator";

	public static final String valueKey = "value";

	/**
	 * asteriskDescKey holds "asteriskdesc", while wildcardKey below holds just "*".
	 */
	public static final String asteriskDescKey = "asteriskdesc";

	/**
	 * Two VOI LUT keys differ only in the case of the first letter, "IgnoreVOILUT" and
	 * "ignoreVOILUT", so equals treats them as different keys.
	 */
	public static final String ignoreVoiLutKey = "IgnoreVOILUT";

	public static final String lowerIgnoreVoiLutKey = "ignoreVOILUT";

	/**
	 * Mammography keys start with "mammo" in lower camel case; mammoStudyHangingKey is the one
	 * with no matching command in this class.
	 */
	public static final String mammoAutoShutterKey = "mammoAutoShutter";

	public static final String mammoProjectionLinesKey = "mammoProjectionLines";

	public static final String mammoMamilaDistancesKey = "mammoMamilaDistances";

	public static final String mammoMamilaPositionsKey = "mammoMamilaPositions";

	public static final String mammoAlignKey = "mammoAlign";

	public static final String mammoStudyHangingKey = "mammoStudyHanging";

	public static final String mammoShutterShowOutlineKey = "mammoShutterShowOutline";

	public static final String mammoMergeRecallStudyKey = "mammoMergeRecallStudy";

	public static final String mammoIgnoreForProcessingKey = "mammoIgnoreForProcessing";

	public static final String startSectorSamplingKey = "startSecctorSampling";

	/**
	 * Direction, mode and zoom keys for sector sampling; the values they hold come from the four
	 * direction keys near the end.
	 */
	public static final String sectorSamplingDirectionKey = "sectorSamplingDirection";

	public static final String sectorSamplingModeKey = "sectorSamplingMode";

	public static final String sectorSamplingZoomKey = "sectorSamplingZoom";

	public static final String removeEarlierViewsKey = "removeEarlierViews";

	/**
	 * nameKey is "name"; wildcardKey is a single asterisk.
	 */
	public static final String nameKey = "name";

	public static final String wildcardKey = "*";

	/**
	 * Cut lines, locator and ruler adjustment keys start with a capital.
	 */
	public static final String cutlinesKey = "Cutlines";

	public static final String imageLocatorKey = "ImageLocator";

	public static final String rulerAdjustmentKey = "RulerAdjustment";

	/**
	 * Compare-mode and fullscreen keys; matrixIsPerMonitorKey is lower camel case and the others
	 * start with a capital.
	 */
	public static final String useStandardCompareModeKey = "UseStandardCompareMode";

	public static final String fullscreenMatrixKey = "FullscreenMatrix";

	public static final String fullscreenIs1x1SeriesMatrixKey = "FullscreenIs1x1SeriesMatrix";

	public static final String functionsInFullscreenKey = "FunctionsInFullscreen";

	public static final String zoomOriginalSizeInFullscreenKey = "ZoomOriginalSizeInFullscreen";

	public static final String matrixIsPerMonitorKey = "matrixIsPerMonitor";

	public static final String suppressFullscreenCompareModeKey = "SuppressFullscreenCompareMode";

	/**
	 * Keys for the viewing section structure: section, layout, condition, series configuration and
	 * matrix of sections.
	 */
	public static final String viewingSectionKey = "ViewingSection";

	public static final String viewingSectionLayoutKey = "ViewingSectionLayout";

	public static final String conditionKey = "Condition";

	public static final String seriesConfigurationKey = "SeriesConfiguration";

	public static final String matrixOfViewingSectionsKey = "MatrixOfViewingSections";

	/**
	 * applyModeKey stores the mode; the two registration keys follow.
	 */
	public static final String applyModeKey = "ApplyMode";

	public static final String applyImageRegistrationKey = "ApplyImageRegistration";

	public static final String createNewImageRegistrationKey = "CreateNewImageRegistration";

	/**
	 * Fullscreen cine start, context-menu filter and ECG keys.
	 */
	public static final String startCineInFullscreenKey = "StartCineInFullscreen";

	public static final String filterVisibleHpsInContextMenuKey = "FilterVisibleHPsInContextMenu";

	public static final String showEcgKey = "ShowECG";

	/**
	 * modeKey, enabledKey and disabledKey are short lower-case values.
	 */
	public static final String modeKey = "mode";

	public static final String enabledKey = "enabled";

	public static final String disabledKey = "disabled";

	/**
	 * currentAcqKey and firstAcqKey are lower case.
	 */
	public static final String currentAcqKey = "currentacq";

	public static final String firstAcqKey = "firstacq";

	public static final String linkedKey = "linked";

	/**
	 * Topogram and multiframe and cine keys start with a capital.
	 */
	public static final String topogrammKey = "Topogramm";

	public static final String multiframeAutoplayKey = "MultiframeAutoplay";

	public static final String multiframeCyclingKey = "MultiframeCycling";

	public static final String sameSpeedKey = "SameSpeed";

	public static final String cineAutoPlayKey = "CineAutoPlay";

	public static final String cineImageSelectionKey = "CineImageSelection";

	public static final String cineFrameRateKey = "CineFrameRate";

	/**
	 * typeKey, imageIndexKey, studyTypeKey and indexKey are short lower-case values; "index" is a
	 * substring of "imageindex", so matching must be exact.
	 */
	public static final String typeKey = "type";

	public static final String imageIndexKey = "imageindex";

	public static final String studyTypeKey = "studytype";

	public static final String indexKey = "index";

	public static final String patientCdModeKey = "patientCDMode";

	/**
	 * Interpolation and filter keys: "Interpolation" is a prefix of "InterpolationExtended", so
	 * startsWith would confuse them.
	 */
	public static final String interpolationKey = "Interpolation";

	public static final String interpolationExtendedKey = "InterpolationExtended";

	public static final String filterKey = "Filter";

	public static final String sharpenParametersKey = "SharpenParameters";

	public static final String sharpenRadiusKey = "sharpenRadius";

	public static final String sharpenAmountKey = "sharpenAmount";

	public static final String claheParametersKey = "CLAHEParameters";

	public static final String claheClipLimitKey = "claheClipLimit";

	/**
	 * The automatic-use key.
	 */
	public static final String automaticallyUseHpKey = "AutomaticallyUseHP";

	public static final String directionKey = "direction";

	/**
	 * Function panel keys: "Functionpanel" is a prefix of "Functionpanelfixed".
	 */
	public static final String functionPanelKey = "Functionpanel";

	public static final String functionPanelFixedKey = "Functionpanelfixed";

	public static final String activeTabKey = "ActiveTab";

	/**
	 * Toolbar keys mix cases: "ToolbarButton" with a capital and the rest in lower camel case.
	 * serverImagePathKey uses an underscore.
	 */
	public static final String toolbarButtonKey = "ToolbarButton";

	public static final String showInToolbarKey = "showInToolbar";

	public static final String collapsedKey = "collapsed";

	public static final String useSecondToolbarKey = "useSecondToolbar";

	public static final String serverImagePathKey = "server_imagepath";

	public static final String shortcutKey = "shortcut";

	public static final String toolbarOrderKey = "order";

	/**
	 * Thumbnail-tree key and its state values: visible, invisible, reduced, full, expanded and,
	 * further up, collapsed.
	 */
	public static final String thumbnailTreeKey = "ThumbnailTree";

	public static final String visibleKey = "visible";

	public static final String updateOnTraverseKey = "updateOnTraverse";

	public static final String invisibleKey = "invisible";

	public static final String reducedKey = "reduced";

	public static final String fullKey = "full";

	public static final String expandedKey = "expanded";

	public static final String viewingSectionValueKey = "ViewingSectionValue";

	/**
	 * MPR keys use lower camel case starting with "mpr" or "create".
	 */
	public static final String createMprKey = "createMPR";

	public static final String mprModeKey = "mprMode";

	public static final String mprAsMipKey = "mprAsMip";

	public static final String mprOrientationKey = "mprOrientation";

	public static final String mprSlabThicknessKey = "mprSlabThickness";

	public static final String mprSlabDistanceKey = "mprSlabDistance";

	/**
	 * alignObliqueKey ("alignOblique") is a prefix of alignObliqueIndexKey ("alignObliqueIndex").
	 */
	public static final String alignObliqueKey = "alignOblique";

	public static final String alignObliqueIndexKey = "alignObliqueIndex";

	/**
	 * Volume rendering and custom action keys; "customAction" appears in both
	 * createCustomActionKey and customActionKey, in different case.
	 */
	public static final String createVrKey = "createVR";

	public static final String vrPresetKey = "vrPreset";

	public static final String createTimeSeriesKey = "createTimeSeries";

	public static final String createCustomActionKey = "createCustomAction";

	public static final String customActionKey = "customAction";

	/**
	 * Group and element number keys are upper case with "TT_".
	 */
	public static final String ttGroupNumberKey = "TT_GROUPNUMBER";

	public static final String ttElementNumberKey = "TT_ELEMENTNUMBER";

	/**
	 * ECG keys start with "Ecg" after the "Electrocardiography" key.
	 */
	public static final String electrocardiographyKey = "Electrocardiography";

	public static final String ecgLeadFormatKey = "EcgLeadFormat";

	public static final String ecgLeadTimeScaleKey = "EcgLeadTimeScale";

	public static final String ecgLeadGainKey = "EcgLeadGain";

	public static final String ecgLeadViewConsecutiveKey = "EcgLeadViewConsecutive";

	public static final String ecgBaselineKey = "EcgBaseline";

	public static final String ecg40HzFilterKey = "Ecg40HzFilter";

	/**
	 * Time-series and point-in-time keys; "pointInTimeIndex" is a substring of
	 * "setPointInTimeIndex".
	 */
	public static final String timeSeriesCriterionUidKey = "timeSeriesCriterionUID";

	public static final String setPointInTimeIndexKey = "setPointInTimeIndex";

	public static final String pointInTimeIndexKey = "pointInTimeIndex";

	/**
	 * Twenty-one waveform keys, one for each waveform command above.
	 */
	public static final String waveformSignalTypeKey = "WaveformSignalType";

	public static final String waveformLeadLayoutKey = "WaveformLeadLayout";

	public static final String waveformCompactViewKey = "WaveformCompactView";

	public static final String waveformCabreraViewKey = "WaveformCabreraView";

	public static final String waveformXScalingKey = "WaveformXScaling";

	public static final String waveformGainKey = "WaveformGain";

	public static final String waveformYSpacingKey = "WaveformYSpacing";

	public static final String waveformAnchorLeadKey = "WaveformAnchorLead";

	public static final String waveformOverlayKey = "WaveformOverlay";

	public static final String waveform40HzFilterKey = "Waveform40HzFilter";

	public static final String waveformHeaderKey = "WaveformHeader";

	public static final String waveformCalibrationPeakKey = "WaveformCalibrationPeak";

	public static final String waveformBaselineKey = "WaveformBaseline";

	/**
	 * Grid keys end MM, 5MM and CM; "WaveformGridMM" is not a prefix of "WaveformGrid5MM", but
	 * both end with "MM".
	 */
	public static final String waveformGridMmKey = "WaveformGridMM";

	public static final String waveformGrid5MmKey = "WaveformGrid5MM";

	public static final String waveformGridCmKey = "WaveformGridCM";

	/**
	 * Colour keys: the lead colour, two MM-based grid colours, the grid colour and the background
	 * colour.
	 */
	public static final String waveformDefaultLeadColorKey = "WaveformDefaultLeadColor";

	public static final String waveformGrid5MmColorKey = "WaveformGrid5MMColor";

	public static final String waveformGridMmColorKey = "WaveformGridMMColor";

	public static final String waveformGridColorKey = "WaveformGridColor";

	public static final String waveformBackgroundColorKey = "WaveformBackgroundColor";

	/**
	 * Matrix, series and topogram labels follow the "LABEL_HP_" pattern; the deprecated study
	 * filter label is one of them.
	 */
	public static final String hpMatrixSeriesDescLabel = "LABEL_HP_MATRIX_SERIES_DESCRIPTION";

	public static final String hpMatrixStudyDescLabel = "LABEL_HP_MATRIX_STUDY_DESCRIPTION";

	public static final String hpMatrixModalityLabel = "LABEL_HP_MATRIX_MODALITY";

	public static final String hpDeprecatedStudyFilterTextLabel = "LABEL_HP_DEPRECATED_STUDYFILTERTEXT";

	/**
	 * matrixKey is "matrix", lower case.
	 */
	public static final String matrixKey = "matrix";

	public static final String hpMatrixImageIndexLabel = "LABEL_HP_MATRIX_IMAGE_INDEX";

	public static final String hpSeriesSeriesDescLabel = "LABEL_HP_SERIES_SERIES_DESCRIPTION";

	public static final String hpTopogrammSeriesDescLabel = "LABEL_HP_TOPOGRAMM_SERIES_DESCRIPTION";

	public static final String hpTopogrammImageIndexLabel = "LABEL_HP_TOPOGRAMM_IMAGE_INDEX";

	public static final String hpSeriesBasedActionLabel = "LABEL_HP_SERIES_BASED_ACTION";

	public static final String hpSeriesListLabel = "LABEL_HP_SERIES_LIST";

	/**
	 * Tab section keys are lower case with no separators, such as "seriesmergeseries"; "series" is
	 * a prefix of all six series-* values after it.
	 */
	public static final String generalKey = "general";

	public static final String fullscreenKey = "fullscreen";

	public static final String tntreeKey = "tntree";

	public static final String fixedAnnotsKey = "fixedAnnots";

	public static final String seriesKey = "series";

	public static final String seriesPresentationKey = "seriespresentation";

	public static final String seriesSeriesKey = "seriesseries";

	public static final String seriesFilterKey = "seriesfilter";

	public static final String seriesOverlayKey = "seriesoverlay";

	public static final String seriesMergeSeriesKey = "seriesmergeseries";

	public static final String seriesMiscKey = "seriesmisc";

	/**
	 * Cine, mammo, toolbar, prelim enquiry, ECG and RT tab keys; rtKey is "rt".
	 */
	public static final String cineKey = "cine";

	public static final String mammoKey = "mammo";

	public static final String toolbarButtonTabKey = "toolbarbuttontab";

	public static final String prelimEnquiryKey = "prelimenquiry";

	public static final String ecgKey = "ecg";

	public static final String rtKey = "rt";

	/**
	 * Two keys for the all-sections option and its explanation.
	 */
	public static final String allViewingSectionsKey = "allviewingsections";

	public static final String multiSelectionExplanationKey = "multiselectionexplanation";

	/**
	 * Modality-dependency keys are upper case; three use an underscore after "MODDEP".
	 */
	public static final String modDepTitleKey = "MODDEPTITLE";

	public static final String modDepEntryKey = "MODDEPENTRY";

	public static final String modDepListKey = "MODDEPLIST";

	public static final String modDepNewKey = "MODDEP_NEW";

	public static final String modDepRemoveKey = "MODDEP_REMOVE";

	public static final String modDepAddKey = "MODDEP_ADD";

	/**
	 * newModKey, modConnectionLostKey and noModalityDependencyKey are upper case without
	 * separators.
	 */
	public static final String newModKey = "NEWMOD";

	public static final String modConnectionLostKey = "MODCONNECTIONLOST";

	public static final String noModalityDependencyKey = "NOMODALITYDEPENDENCY";

	/**
	 * Four direction keys in lower camel case.
	 */
	public static final String outerToInnerKey = "outerToInner";

	public static final String innerToOuterKey = "innerToOuter";

	public static final String rowByRowKey = "rowByRow";

	public static final String colByColKey = "colByCol";

	/**
	 * CAD marker command and key, resolution command and key, and two resolution choices.
	 */
	public static final String hpShowCadMarkerCommand = "CMD_HP_SHOW_CADMARKER";

	public static final String showCadMarkerKey = "showCADMarker";

	public static final String hpCadMarkerResolutionCommand = "CMD_HP_CADMARKER_RESOLUTION";

	public static final String cadMarkerResolutionKey = "CADMarkerResolution";

	public static final String cadHighChoice = "CHOICE_CAD_HIGH";

	public static final String cadLowChoice = "CHOICE_CAD_LOW";

	/**
	 * Position choices top, middle and bottom.
	 */
	public static final String topChoice = "CHOICE_TOP";

	public static final String middleChoice = "CHOICE_MIDDLE";

	public static final String bottomChoice = "CHOICE_BOTTOM";

	/**
	 * Dialog ids share the stem "HANGING_PROTOCOL_DIALOG_"; two more constants, the matrix panel
	 * image keys, start with "HANGING_PROTOCOL_MATRIX_PANEL_", so the two stems do not overlap.
	 */
	public static final String hpDialogStudyKey = "HANGING_PROTOCOL_DIALOG_STUDY";

	public static final String hpDialogCurrentKey = "HANGING_PROTOCOL_DIALOG_CURRENT";

	public static final String hpDialogPriorKey = "HANGING_PROTOCOL_DIALOG_PRIOR";

	public static final String hpDialogAllExamsKey = "HANGING_PROTOCOL_DIALOG_ALL_EXAMS";

	public static final String hpDialogMatchingStudyKey = "HANGING_PROTOCOL_DIALOG_MATCHING_STUDY";

	public static final String hpDialogMatchingSeriesKey = "HANGING_PROTOCOL_DIALOG_MATCHING_SERIES";

	public static final String hpDialogCriteriaSearchKey = "HANGING_PROTOCOL_DIALOG_CRITERIA_SEARCH";

	public static final String hpDialogCriteriaSelectedKey = "HANGING_PROTOCOL_DIALOG_CRITERIA_SELECTED";

	public static final String hpDialogSearchKey = "HANGING_PROTOCOL_DIALOG_SEARCH";

	public static final String hpDialogCriteriaSelectionKey = "HANGING_PROTOCOL_DIALOG_CRITERIA_SELECTION";

	public static final String hpDialogHangingProtocolCriteriaKey = "HANGING_PROTOCOL_DIALOG_HANGING_PROTOCOL_CRITERIA";

	/**
	 * Checkbox, combo and priority ids start with "HP_" and no "CMD_" prefix.
	 */
	public static final String hpCheckboxPrioritySortingKey = "HP_CHECKBOX_PRIORITY_SORTING";

	public static final String hpComboStartKey = "HP_COMBO_START";

	public static final String hpComboAllKey = "HP_COMBO_ALL";

	public static final String hpComboFollowKey = "HP_COMBO_FOLLOW";

	public static final String hpPriorityUpKey = "HP_PRIORITY_UP";

	public static final String hpPriorityDownKey = "HP_PRIORITY_DOWN";

	public static final String hpPresentationKey = "HP_PRESENTATION";

	public static final String hpSelectionKey = "HP_SELECTION";

	/**
	 * Property keys share "HP_PROPERTY_", covering accept enabling, tree and HP changes and the
	 * automatic-use change.
	 */
	public static final String hpPropertyEnableAcceptKey = "HP_PROPERTY_ENABLE_ACCEPT";

	public static final String hpPropertyDisableAcceptKey = "HP_PROPERTY_DISABLE_ACCEPT";

	public static final String hpPropertyTreeChangedKey = "HP_PROPERTY_TREE_CHANGED";

	public static final String hpPropertyHpChangedKey = "HP_PROPERTY_HP_CHANGED";

	public static final String hpPropertyUseAutomaticallyChangedKey = "HP_PROPERTY_USE_AUTOMATICALLY_CHANGED";

	/**
	 * The priority label and new hanging protocol label; hpEditorKey is "HP_EDITOR".
	 */
	public static final String hpPriorityLabel = "LABEL_HP_PRIORITY";

	public static final String newHangingProtocolLabel = "LABEL_NEW_HANGING_PROTOCOL";

	public static final String hpEditorKey = "HP_EDITOR";

	/**
	 * Its value is hpSkipHpIfNoPriorCommand's value plus "_SUFFIX", so startsWith on the shorter
	 * command also matches this one.
	 */
	public static final String hpSkipHpIfNoPriorSuffixCommand = "CMD_HP_SKIPHPIFNOPRIOR_SUFFIX";

	/**
	 * countKey is "count".
	 */
	public static final String countKey = "count";

	/**
	 * Criteria-study and HP-selection load commands share "CMD_HP_PRELIMENQU_" with the earlier
	 * ten.
	 */
	public static final String hpPrelimEnquLoadCriteriaStudiesCommand = "CMD_HP_PRELIMENQU_LOADPRELIMCRITERIASTUDIES";

	/**
	 * Four study text ids: "pre" and plain forms, each in single and multiple variants.
	 */
	public static final String studiesPreSingleKey = "STRING_STUDIES_PRE_SINGLE";

	public static final String studiesPreMultiKey = "STRING_STUDIES_PRE_MULTI";

	public static final String studiesSingleKey = "STRING_STUDIES_SINGLE";

	public static final String studiesMultiKey = "STRING_STUDIES_MULTI";

	public static final String hpPrelimEnquLoadStudiesHpSelectionCommand = "CMD_HP_PRELIMENQU_LOADPRELIMSTUDIES_HPSELECTION";

	/**
	 * "CMD_HP_MERGE_SERIES" is a prefix of three other merge commands' values, so only equals
	 * identifies it.
	 */
	public static final String hpMergeSeriesCommand = "CMD_HP_MERGE_SERIES";

	public static final String hpMergeSeriesKeepOriginalCommand = "CMD_HP_MERGE_SERIES_KEEP_ORIGINAL";

	/**
	 * Middle and last image ids for the matrix panel.
	 */
	public static final String hpMatrixPanelMiddleImageKey = "HANGING_PROTOCOL_MATRIX_PANEL_MIDDLE_IMAGE";

	public static final String hpMatrixPanelLastImageKey = "HANGING_PROTOCOL_MATRIX_PANEL_LAST_IMAGE";

	/**
	 * Move, remove, add and remove-merged commands for merged series.
	 */
	public static final String hpMergeMoveSeriesCommand = "CMD_HP_MERGE_MOVE_SERIES";

	public static final String hpMergeRemoveSeriesCommand = "CMD_HP_MERGE_REMOVE_SERIES";

	public static final String hpMergeSeriesAddSeriesCommand = "CMD_HP_MERGE_SERIES_ADD_SERIES";

	public static final String hpMergeSeriesRemoveMergedSeriesCommand = "CMD_HP_MERGE_SERIES_REMOVE_MERGED_SERIES";

	/**
	 * Six sorting commands: sagittal, coronal and transversal, each ascending and descending.
	 */
	public static final String hpSeriesSortingSagittalAscendingCommand = "CMD_HP_SERIESSORTING_SAGITTAL_ASCENDING";

	public static final String hpSeriesSortingCoronalAscendingCommand = "CMD_HP_SERIESSORTING_CORONAL_ASCENDING";

	public static final String hpSeriesSortingTransversalAscendingCommand = "CMD_HP_SERIESSORTING_TRANSVERSAL_ASCENDING";

	public static final String hpSeriesSortingSagittalDescendingCommand = "CMD_HP_SERIESSORTING_SAGITTAL_DESCENDING";

	public static final String hpSeriesSortingCoronalDescendingCommand = "CMD_HP_SERIESSORTING_CORONAL_DESCENDING";

	public static final String hpSeriesSortingTransversalDescendingCommand = "CMD_HP_SERIESSORTING_TRANSVERSAL_DESCENDING";

	/**
	 * Merge sorting id, then three descending sort-order keys, one per plane, and the ascending
	 * and descending keys.
	 */
	public static final String hpMergeSeriesSortingKey = "HP_MERGE_SERIES_SORTING";

	public static final String sortOrderTransversalDescendingKey = "sortOrderTransversalDescending";

	public static final String sortOrderCoronalDescendingKey = "sortOrderCoronalDescending";

	public static final String sortOrderSagittalDescendingKey = "sortOrderSagittalDescending";

	public static final String descendingKey = "descending";

	public static final String ascendingKey = "ascending";

	/**
	 * mergedSeriesKey and capitalSeriesKey start with a capital; capitalSeriesKey's value "Series"
	 * differs from seriesKey's "series" only in case, so equals keeps them apart.
	 */
	public static final String mergedSeriesKey = "MergedSeries";

	public static final String capitalSeriesKey = "Series";

	/**
	 * Merge dialog ids share "HP_MERGE_SERIES"; the edit ids add "_EDIT", then "_OK" or "_CANCEL".
	 */
	public static final String hpMergeSeriesKey = "HP_MERGE_SERIES";

	public static final String hpMergeSeriesEditKey = "HP_MERGE_SERIES_EDIT";

	public static final String hpMergeSeriesEditOkKey = "HP_MERGE_SERIES_EDIT_OK";

	public static final String hpMergeSeriesEditCancelKey = "HP_MERGE_SERIES_EDIT_CANCEL";

	public static final String hpMergedSeriesNameKey = "HP_MERGED_SERIES_NAME";

	/**
	 * Two waveform ids in upper case, distinct from the mixed-case waveform keys.
	 */
	public static final String waveformLeadKey = "WAVEFORM_LEAD";

	public static final String waveformPresentationKey = "WAVEFORM_PRESENTATION";

	/**
	 * Lead configuration keys: one to group, one per lead, then lower camel keys for order, index,
	 * gain, display flag, additional-lead flag and colour.
	 */
	public static final String leadConfigurationKey = "LeadConfiguration";

	public static final String leadKey = "Lead";

	public static final String leadOrderIndicesKey = "leadOrderIndices";

	public static final String leadIndexKey = "leadIndex";

	public static final String leadGainFactorKey = "leadGainFactor";

	public static final String isLeadDisplayedKey = "isLeadDisplayed";

	public static final String isAdditionalLeadKey = "isAdditionalLead";

	public static final String leadColorKey = "leadColor";

	/**
	 * The colour chooser id is "HP_COLOR_CHOOSER".
	 */
	public static final String hpColorChooserKey = "HP_COLOR_CHOOSER";

	/**
	 * Lists eight of the ten order keys, leaving out RRLL and RLRL, in an order that differs from
	 * their declaration order. The field is final but the array is not: any class in the package
	 * or any subclass can replace an element, and that change is seen by every other reader, so
	 * treat the contents as read-only.
	 */
	protected static final String[] mammoPositionValues = {
            ccmloKey,
            mloccKey,
            ccmlomlKey,
            mloccmlKey,
            ccmlmloKey,
            mlccmloKey,
            mlomlccKey,
            mlmloccKey};
}
