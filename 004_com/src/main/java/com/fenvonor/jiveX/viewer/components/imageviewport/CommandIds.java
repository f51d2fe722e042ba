/*
 * Holds the string constants that name commands, menu entries, tooltips, messages and dialog texts
 * for the image viewport. They sit in an interface, so any implementing class can use them
 * unqualified. Each field is implicitly public, static and final and holds a compile-time
 * constant, so classes that read a field get the string inlined when they compile and must be
 * recompiled after a value changes. KeyNavigationAdapter passes showPreviousTimeSeries and
 * showNextTimeSeries to getAction on the viewing-section registry, so these values serve as
 * registry lookup keys.
 */
package com.fenvonor.jiveX.viewer.components.imageviewport;

public interface CommandIds {
	/**
	 * Unlike the entries below, these four values carry no prefix and equal their own field names:
	 * cineLoop holds cineLoop.
	 */
	public static final String cineLoop = "cineLoop";
	public static final String sectorSampling = "sectorSampling";
	public static final String quadrantZoom = "quadrantZoom";
	public static final String highlighting = "highlighting";	
	
	/**
	 * From here on the values carry a prefix, mostly CMD_ for commands. TT_, MSG_, TEXT_, TITLE_
	 * and INVESTATTR_ appear further down. In many entries the rest of the value is the field name
	 * in upper case without separators, as menuClearAllLocked holds CMD_MENUCLEARALLLOCKED.
	 */
	public static final String menuClearAllLocked = "CMD_MENUCLEARALLLOCKED";
	public static final String menuSetAllLocked = "CMD_MENUSETALLLOCKED";
	public static final String menuClearAllKeyed = "CMD_MENUCLEARALLKEYED";
	public static final String menuAction = "CMD_MENUACTION";
	public static final String menuGeneralAction = "CMD_MENUGENERALACTION";
	public static final String menuScout = "CMD_MENUSCOUT";
	public static final String menuToggleScouts = "CMD_MENUTOGGLESCOUTS";
	public static final String menuViewScout = "CMD_MENUVIEWSCOUT";
	public static final String menuViewMammoLocator = "CMD_MENUVIEWMAMMOLOCATOR";
	public static final String menuViewTomosynthesisPositionIndicator = "CMD_MENUVIEWTOMOSYNTHESISPOSITIONINDICATOR";
    /**
     * The cutline entries split into a menu id and an action id, and their values keep underscores
     * between parts, as in CMD_SHOWCUTLINES_MENU.
     */
    public static final String showCutlinesMenu = "CMD_SHOWCUTLINES_MENU";
    public static final String showCutlinesAction = "CMD_SHOWCUTLINES_ACTION";
    public static final String showTangibleCutlinesOnFocusedViewportAction = "CMD_SHOWTANGIBLECUTLINES_ON_FOCUSED_VIEWPORT_ACTION";
    public static final String waveformDiagnosisEditor = "CMD_WAVEFORM_DIAGNOSIS_EDITOR";
    /**
     * copyToClipboardMenu shares its stem with copyToClipboardImage and copyToClipboardView two
     * lines below, each with its own value.
     */
    public static final String copyToClipboardMenu = "CMD_COPYTOCLIPBOARD_MENU";   
    public static final String filterAnnotationsByCreatorMenu = "CMD_FILTERANNOTATIONSBYCREATOR_MENU";   
    public static final String copyToClipboardImage = "CMD_COPYTOCLIPBOARD_IMAGE";   
    public static final String copyToClipboardView = "CMD_COPYTOCLIPBOARD_VIEW";   
    public static final String sendCapture = "CMD_SENDCAPTURE";   
	public static final String menuAnnotation = "CMD_MENUANNOTATION";
	public static final String menuAllAnnotations = "CMD_MENUALLANNOTATIONS";
	public static final String menuPsAnnotations = "CMD_MENUPSANNOTATIONS";
    public static final String menuMarkOutdatedStudies = "CMD_MENUMARKOUTDATEDSTUDIES";
    public static final String menuMarkRequestedStudies = "CMD_MENUMARKREQUESTEDSTUDIES";
	public static final String showStudyIndex = "CMD_SHOW_STUDYINDEX";
	public static final String menuPatient = "CMD_MENUPATIENT";
	public static final String menuImageNumbers = "CMD_MENUIMAGENUMBERS";
	public static final String menuEcg = "CMD_MENUECG";
	public static final String menuWlz = "CMD_MENUWLZ";
	public static final String menuTomosynthesisSlab = "CMD_MENUTOMOSYNTHESISSLAB";
	public static final String menuTimeSeriesIndex = "CMD_MENUTIMESERIESINDEX";
	public static final String focusFrame = "CMD_FOCUSFRAME";
	public static final String menuRuler = "CMD_MENURULER";
	public static final String menuOrientation = "CMD_MENUORIENTATION";
	public static final String menuUserDef = "CMD_MENUUSERDEF";
	public static final String menuCloseCompareMode = "CMD_MENUCLOSECOMPAREMODE";
	public static final String menuOpenCompareMode = "CMD_MENUOPENCOMPAREMODE";
	/**
	 * The nine split ids form three groups of three: ViewLink, Cardios and Sequences; the Anatomic
	 * variants of those same three; and Only, OnlyCardios and OnlySequences.
	 */
	public static final String splitViewLink = "CMD_SPLITVIEWLINK";
	public static final String splitCardios = "CMD_SPLITCARDIOS";
	public static final String splitSequences = "CMD_SPLITSEQUENCES";
	public static final String splitViewLinkAnatomic = "CMD_SPLITVIEWLINKANATOMIC";
	public static final String splitCardiosAnatomic = "CMD_SPLITCARDIOSANATOMIC";
	public static final String splitSequencesAnatomic = "CMD_SPLITSEQUENCESANATOMIC";
	public static final String splitOnly = "CMD_SPLITONLY";
	public static final String splitOnlyCardios = "CMD_SPLITONLYCARDIOS";
	public static final String splitOnlySequences = "CMD_SPLITONLYSEQUENCES";
	public static final String calibratePixelSpacing = "CMD_CALIBRATEPIXELSPACING";
	public static final String executeEntryTarget = "CMD_EXECUTEENTRYTARGET";

	/**
	 * Paired ids such as pasteAnnot and pasteAnnot2All, or removeAnnot and removeAnnotFromAll,
	 * have distinct values, so a lookup by one never yields the other.
	 */
	public static final String editAnnot = "CMD_EDITANNOT";
	public static final String copyAnnot = "CMD_COPYANNOT";
	public static final String cutAnnot = "CMD_CUTANNOT";
	public static final String pasteAnnot = "CMD_PASTEANNOT";
	public static final String pasteAnnot2All = "CMD_PASTEANNOT2ALL";
	public static final String showPreviousStudyInside = "CMD_SHOWPREVIOUSSTUDYINSIDE";
	public static final String showPreviousStudyAside = "CMD_SHOWPREVIOUSSTUDYASIDE";
	public static final String removeAnnotFromAll = "CMD_REMOVEANNOTFROMALL";
	public static final String removeAnnot = "CMD_REMOVEANNOT";
	public static final String removeAllAnnot = "CMD_REMOVEALLANNOT";
	public static final String annotToFront = "CMD_ANNOTTOFRONT";
	public static final String annotToBack = "CMD_ANNOTTOBACK";

	public static final String menuShowKeyImagesOnly = "CMD_MENUSHOWKEYIMAGESONLY";
	public static final String menuSummarizeKeyImages = "CMD_MENUSUMMARIZEKEYIMAGES";
	public static final String menuShowAllImages = "CMD_MENUSHOWALLIMAGES";
	public static final String menuToggleAllAnnotations = "CMD_MENUTOGGLEALLANNOTATIONS";
	public static final String menuEqualizeImgPlane = "CMD_MENUEQUALIZEIMGPLANE";
	public static final String saveViewAsHp = "CMD_SAVEVIEWASHP";
	/**
	 * The four sync ids are separate keys for scrolling by plane, pan and zoom by plane, scrolling
	 * by position, and linked windowing.
	 */
	public static final String syncScrollImgPlanes = "CMD_SYNCSCROLLIMGPLANES";
	public static final String syncPanZoomImgPlanes = "CMD_SYNCPANZOOMIMGPLANES";
	public static final String syncScrollImgPosition = "CMD_SYNCSCROLLIMGPOSITION";
    public static final String syncLinkedWindowing = "CMD_SYNCLINKEDWINDOWING";
	public static final String showInvestAttr = "CMD_SHOWINVESTATTR";
	/**
	 * The same load command comes in three scopes, image, series and study, each with its own key.
	 */
	public static final String loadUncompressedImage = "CMD_LOADUNCOMPRESSEDIMAGE";
	public static final String loadUncompressedSeries = "CMD_LOADUNCOMPRESSEDSERIES";
	public static final String loadUncompressedStudy = "CMD_LOADUNCOMPRESSEDSTUDY";
	
	/**
	 * Tooltip and message keys use TT_ and MSG_ instead of CMD_, and notForInterventions has both
	 * a tooltip key and a message key.
	 */
	public static final String noRadiographicMagnificationFactorTooltip = "TT_NORADIOGRAPHICMAGNIFICATIONFACTOR";
	public static final String wrongDistTooltip = "TT_WRONGDIST";
	public static final String notForInterventionsTooltip = "TT_NOTFORINTERVENTIONS";
	public static final String notForInterventionsMessage = "MSG_NOTFORINTERVENTIONS";
	
	public static final String menuOpenAvi = "CMD_MENUOPENAVI";

	/**
	 * Each font-size family has a parent id plus seven steps from Plus6 down to Minus6 in steps of
	 * two, with Normal in the middle. Each value spells its offset in words, so
	 * menuAnnotFontSizeMinus4 holds CMD_MENUANNOTFONTSIZEMINUS4.
	 */
	public static final String menuAnnotFontSize = "CMD_MENUANNOTFONTSIZE";
	public static final String menuAnnotFontSizePlus6 = "CMD_MENUANNOTFONTSIZEPLUS6";
	public static final String menuAnnotFontSizePlus4 = "CMD_MENUANNOTFONTSIZEPLUS4";
	public static final String menuAnnotFontSizePlus2 = "CMD_MENUANNOTFONTSIZEPLUS2";
	public static final String menuAnnotFontSizeNormal = "CMD_MENUANNOTFONTSIZENORMAL";
	public static final String menuAnnotFontSizeMinus2 = "CMD_MENUANNOTFONTSIZEMINUS2";
	public static final String menuAnnotFontSizeMinus4 = "CMD_MENUANNOTFONTSIZEMINUS4";
	public static final String menuAnnotFontSizeMinus6 = "CMD_MENUANNOTFONTSIZEMINUS6";
	/**
	 * The same seven-step layout as the annotation font sizes above, under the Pstate parent id.
	 */
	public static final String menuPstateFontSize = "CMD_MENUPSTATEFONTSIZE";
	public static final String menuPstateFontSizePlus6 = "CMD_MENUPSTATEFONTSIZEPLUS6";
	public static final String menuPstateFontSizePlus4 = "CMD_MENUPSTATEFONTSIZEPLUS4";
	public static final String menuPstateFontSizePlus2 = "CMD_MENUPSTATEFONTSIZEPLUS2";
	public static final String menuPstateFontSizeNormal = "CMD_MENUPSTATEFONTSIZENORMAL";
	public static final String menuPstateFontSizeMinus2 = "CMD_MENUPSTATEFONTSIZEMINUS2";
	public static final String menuPstateFontSizeMinus4 = "CMD_MENUPSTATEFONTSIZEMINUS4";
	public static final String menuPstateFontSizeMinus6 = "CMD_MENUPSTATEFONTSIZEMINUS6";

	/**
	 * Text and title keys for one option pane share the ANNOT_REMOVE_ALL stem and are separate
	 * from the removeAllAnnot command id above.
	 */
	public static final String removeAllAnnotOptionText = "TEXT_OPTIONPANE_ANNOT_REMOVE_ALL";
	public static final String removeAllAnnotOptionTitle = "TITLE_OPTIONPANE_ANNOT_REMOVE_ALL";	
	
	/**
	 * Uses its own INVESTATTR_ prefix, apart from the CMD_SHOWINVESTATTR value of showInvestAttr.
	 */
	public static final String investAttrDialogTitle = "INVESTATTR_DLG_TITLE";
	
	/**
	 * KeyNavigationAdapter fires showPreviousTimeSeries and showNextTimeSeries from the left and
	 * right arrow keys while the viewport image is tracked as a time series.
	 */
	public static final String createTimeSeries = "CMD_CREATE_TIME_SERIES";
	public static final String showNextTimeSeries = "CMD_SHOW_NEXT_TIME_SERIES";
	public static final String showPreviousTimeSeries = "CMD_SHOW_PREVIOUS_TIME_SERIES";
	public static final String createTimeSeriesWithCriterion = "CMD_CREATE_TIME_SERIES_WITH_CRITERION";

	
}
