package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.criteria.CriteriaConfigurationException;
import com.fenvonor.jiveX.general.criteria.CriterionResolverAdapter;
import com.fenvonor.jiveX.general.criteria.CriterionResolverTypeComparator;
import com.fenvonor.jiveX.general.criteria.SeriesCriteria;
import com.fenvonor.jiveX.general.criteria.StudyCriteria;
import com.fenvonor.jiveX.general.data.priorstudies.PriorStudiesDefinition;
import com.fenvonor.jiveX.general.data.priorstudies.StudyAttributes;
import com.fenvonor.jiveX.general.data.priorstudies.StudyDefinition;
import com.fenvonor.jiveX.viewer.components.hanging.mergedseries.MergedSeries;
import com.fenvonor.jiveX.viewer.components.hanging.waveform.WaveformLeadHPConfig;
import com.fenvonor.jiveX.viewer.model.layouts.Layout2;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.set.MatrixDim;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.Vector;

/**
 * Hanging Protocol
 */
public class HangingProtocol
implements GridColorSettings, Comparable<HangingProtocol>
{
    /** Modalities as studies. */
    private transient Boolean convertModalityToStudy = null;
    /** Show ECG in an dedicated viewing section. */
    private transient Boolean showECG = null;
    /** Show fixed fixedAnnotation patient information. */
    private transient Boolean showFixedAnnotationPatientInfo = null;
    /** Show fixed fixedAnnotation ruler. */
    private transient Boolean showFixedAnnotationRuler = null;
    /** Show fixed fixedAnnotation orientation. */
    private transient Boolean showFixedAnnotationOrientation = null;
    /** Show fixed fixedAnnotation userdefined fields. */
    private transient Boolean showFixedAnnotationUserDefined = null;
    /** Show fixed fixedAnnotation window level / zoom. */
    private transient Boolean showFixedAnnotationWindowLevelZoom = null;
    /** Show fixed fixedAnnotation image number. */
    private transient Boolean showFixedAnnotationImageNumber = null;
    /** Show fixed fixedAnnotation tomosynthesis slab. */
    private transient Boolean showFixedAnnotationTomosynthesisSlab = null;
    
	/**
	 * These are default CAD display settings. As with every setting in this class, null means the
	 * protocol leaves the value unset.
	 */
	private transient Boolean showCADMarkers = null; 
	private transient Boolean showCADSummaryOfDetections = null; 
	private transient String cadMarkerResolution = null; 
	private transient String cadSummaryPosition = null;

    /** At which image(s) should the functions be applied to? */
    private transient Integer applyFunctionsTo = null;

    /** Color of new annotations. */
    private transient Integer defaultAnnotColor = null;

    /** Rendering algorithm used to interpolate the pixeldata. */
    private transient String interpolation = null;

    /** Image filter. */
    private transient String filter = null;

    /** Image filter "Sharpen" radius. */
    private transient Double sharpenRadius = null;

    /** Image filter "Sharpen" amount. */
    private transient Double sharpenAmount = null;
    /**
     * This is the clip limit that goes with the CLAHE filter setting. Null means it is not set in
     * this protocol.
     */
    private transient Float claheClipLimit = null;
    
    /** Hanging protocol which should be loaded after this protocol. */
    private transient String nextHangingProtocolAlias = null;
    /** Skip hanging protocol if there is no prior study. */
    private transient Boolean skipHPIfNoPrior = null;
    /** Number of prior studies used when deciding whether to skip the hanging protocol. */
    private transient Integer skipHPPriorCount = null;
    /** Skip hanging protocol if there is no tomosynthesis study. */
    private transient Boolean skipHPIfNoTomo = null;
    /** Skip hanging protocol if there is no matching tomosynthesis study. */
    private transient Boolean skipHPIfNoMatchingTomo = null;

    /** Start HP with sector sampling using the defined parameter. */
    private transient Boolean startSectorSampling = null;
    /** Sector Sampling Direction. */
    private transient String sectorSamplingDirection = null;
    /** Sector Sampling Mode. */
    private transient String sectorSamplingMode = null;
    /** Sector Sampling Zoom. */
    private transient Double sectorSamplingZoom = null;

    /** Do not show scout series. */
    private transient Boolean dontShowScoutSeries = null;
    /** Remove viewing sections with earlier views. */
    private transient Boolean removeEarlierViews = null;
    /** Use this Hanging-Protocol automatically (start hanging protocol). */
    private transient Boolean useHangingProtocolAutomatically = null;
    /** Split multiframe images into single images. */
    private transient Boolean splitMultiframes = null;
    /** Start playing multiframe images (cine Loop) if they appear. */
    private transient Boolean multiframeAutoplay = null;
    /** Loop multiframe images. */
    private transient Boolean multiframeCycling = null;
    /** Play all multiframe images with the same speed. */
    private transient Boolean sameSpeed = null;
    /** Frame rate of cine series and images.*/
    private transient Double cineFrameRate = null;
    /** Start cine series automatically. */
    private transient Boolean cineAutoPlay = null;
    /** Image selection for cine series. */
    private transient Integer cineImageSelection = null;
    /** Viewing section configurations. */
    private transient Vector<ViewingSectionConfig> imageMatrices = null;
    /** Matrix built with viewing sections. */
    private transient Layout2 viewingSectionMatrix = null;
    /** Matrix type in fullscreen. */
    private transient Boolean fullscreenIs1x1SeriesMatrix = null;
    /** Start the other functions (dragging, measure...) in fullscreen view. */
    private transient Boolean functionsInFullscreen = null;
    /** Zoom images to original size in fullscreen mode. */
    private transient Boolean zoomToOriginalSizeInFullscreen = null;
    /** Fullscreen Matrix. */
    private transient MatrixDim fullscreenMatrix = null;
    /**
     * This flag decides whether each monitor uses its own fullscreen matrix. Null means unset.
     */
    private transient Boolean fsMatrixPerMonitor = null;
    /** Suppress the compare mode in fullscreenmode. */
    private transient Boolean suppressFullscreenComparemode = null;
    /** Mirror all incoming left mammos in loaded study. */
    private transient Boolean mirrorLeftMammos = null;
    /** Mirror the main study left horizontally when loading. */
    private transient Boolean flipMainStudyLeft = null;
    /** Mirror the main study right horizontally when loading. */
    private transient Boolean flipMainStudyRight = null;
    /** Mirror the prior study left horizontally when loading. */
    private transient Boolean flipPriorStudyLeft = null;
    /** Mirror the prior study right horizontally when loading. */
    private transient Boolean flipPriorStudyRight = null;
    /** Mirror the tomo study left horizontally when loading. */
    private transient Boolean flipTomoStudyLeft = null;
    /** Mirror the tomo study right horizontally when loading. */
    private transient Boolean flipTomoStudyRight = null;
    /** Displays the tomo in given slab. */
    private transient Integer tomoSlab = null;
    /** Automatically create a shutter when a mammogram is loaded. */
    private transient Boolean mammoAutoShutter = null;
    /** Automatically adds projection lines when entering the mammography mode. */
    private transient Boolean mammoProjectionLines = null;
    /** Automatically adds the mamilla distance when entering the mammography mode. */
    private transient Boolean mammoMamilaDistance = null;
    /** Automatically add the mammo mamila positions when entering the mammography mode. */
    private transient Boolean mammoMamilaPositions = null;
    /** Set the easy alignment function in mammography mode. */
    private transient Boolean mammoAlign = null;
    /** Is the shutter's outline showed in mammography mode. */
    private transient Boolean mammoShutterShowOutline = null;
    /**Merge MammoRecallStudies under series header */
    private transient Boolean mergeMammoRecallStudies= null;
	/** Automatically balance the mammography layout. */
	private transient Boolean balanceMammoMatrix = null;
	/** if the layout isn't balanced the number of placeholders will be set here.*/
	private transient Integer numberOfPlaceholders = null;
	/** Treat the ML and MLO views as equal. */
	private transient Boolean mammo_ml_equals_mlo = null;
	/** All mammograms coming into the viewer environment are not handled by the viewer processing functionality. */
	private Boolean mammoIgnoreForProcessing = Boolean.FALSE;
    /** The sorting logic for the viewer area.*/
    private transient String mammoImageSorting;
    /** Acquisition sorting for mammograms. */
    private transient String mammoAcquisitionSorting;
    /** Physical signal type of the waveform that should be loaded.*/
    private transient String waveformSignalType;
    /** Lead layout for ECG waveforms.*/
    private transient String waveformLeadLayout;
    /** Use a compact ECG series layout view.*/
    private transient Boolean waveformCompactView = null;
    /** Show Cabrera leads.*/
    private transient Boolean waveformCabreraView = null;
    /** X-axis scaling for waveform rendering.*/
    private transient String waveformXScaling;
    /** Gain/amplification setting for waveform rendering.*/
    private transient String waveformGain;
    /** Y-spacing between waveform rows or traces.*/
    private transient String waveformYSpacing;
    /** Anchor lead for the waveform layout.*/
    private transient String waveformAnchorLead;
    /** Compare/overlay mode for ECG leads.*/
    private transient String waveformOverlay;
    /** Enable or disable the 40 Hz waveform filter.*/
    private transient Boolean waveform40HzFilter = null;
    /** Show or hide the waveform header/caption area.*/
    private transient Boolean waveformHeader = null;
    /** Show or hide the waveform calibration peak marker.*/
    private transient Boolean waveformCalibrationPeak = null;
    /** Show or hide the waveform baseline.*/
    private transient Boolean waveformBaseline = null;
    /** Show or hide the fine waveform grid.*/
    private transient Boolean waveformGridMM = null;
    /** Show or hide the coarse waveform grid (5 mm segments).*/
    private transient Boolean waveformGrid5MM = null;
    /** Show or hide the centimeter-scale waveform grid.*/
    private transient Boolean waveformGridCM = null;
    /** Merged series definitions. */
    private transient List<MergedSeries> mergedSeries = null;
    /** Lead configuration for waveforms. */
    private transient WaveformLeadHPConfig waveformLeadConfig;
    /** ECG lead color.*/
    private transient Integer waveformLeadColor = null;
    /** ECG grid color.*/
    private transient Integer waveformGridMMColor = null;
    /** ECG grid color.*/
    private transient Integer waveformGrid5MMColor = null;
    /** ECG grid color.*/
    private transient Integer waveformGridCMColor = null;
    /** ECG grid background color.*/
    private transient Integer waveformGridBackgroundColor = null;
    /** Element for series configurations. */
    private transient Vector<SeriesConfiguration> seriesConfigs = null;
    /** Cache on SeriesConfigurations. */
    private transient Map<String, SeriesConfiguration> seriesConfigMap = null;
    /** Show series in a separate viewing section for each multi frame. */
    private transient Boolean separateMultiframeSeries = null;
    /** Filter the available hanging protocols in the context menu. */
    private transient Boolean filterHPsInContextmenu = null;
    /** Show this hanging protocol as a toolbar button. */
    private transient Boolean showAsToolbarButton = null;
    /**
     * This flag decides whether the protocol appears in the second symbol bar. Null means unset.
     */
    private transient Boolean useInSecondSymbolBar = null;
    /** Server side (URL) path to image on toolbar icon. */
    private transient String toolbarButtonImage_ServerPath = null;
    /** Shortcut on toolbar. */
    private transient String toolbarButtonShortcut = null;
    /** Order weight of toolbar button. */
    private transient Integer toolbarButtonOrder = null;
    /** Use automatic image alignment. */
    private transient Boolean autoImageAlignment = null;
    /** Show corresponding image in other viewingsection. */
    private transient Boolean synchrScrollWithFittingPlanes = null;
    /** Synchronize pan and zoom with other viewingsections with fitting planes. */
    private transient Boolean syncPanZoomWithFittingPlanes = null;
    /** Synchronize scrolling with other viewingsections with fitting image position. */
    private transient Boolean syncScrollWithFittingImgPosition = null;
    /** Synchronize linked windowing. */
    private transient Boolean syncLinkedWindowing = null;
    /** Play avi/mpeg video in fullscreen. */
    private transient Boolean playMpgAviInFullscreen = null;
    /** Start cine series in fullscreen mode. */
    private transient Boolean startCineInFullscreen = null;
    /** State of the function panel. */
    private transient String functionpanel = null;
    /**
     * This is the fixed state of the function panel. setActiveTab sets it to "enabled" while it is
     * still null.
     */
    private transient String functionPanelFixed = null;
    /**
     * This is the active function panel tab. setActiveTab treats "INVALID" as no real tab when
     * deciding the fixed state.
     */
    private transient String activeTab = null;
    /** Apply an image registration. */
    private transient Boolean applyImageRegistration = null;
    /** show the focusframe at the first start */
    private transient Boolean showFocusFrame = null;
    /** State of the thumbnail tree. */
    private transient Boolean thumbnailtree = null;
    /** Configuration of the thumbnail tree. */
    private transient ThumbnailTreeConfig thumbnailTreeConfig = new ThumbnailTreeConfig();
    /** Use automatic sorting of images and series. */
    private transient Boolean useAutomaticSorting = null;
    /** Use automatic image orientation. */
    private transient Boolean useAutoImageOrientation = null;
    /**
     * This flag controls whether navigation bars are displayed. Null means unset.
     */
    private transient Boolean showNavigationBars = null;
    private transient Boolean rulerAdjustment = null;
    /** Show cut lines in all views. */
    private transient Boolean showCutlines = null;
    /** Study definition holding alias, priority and selection criteria. */
    private StudyDefinition studyDefinition;
    /**
     * Constructor.
     *
     * @param studyDescriptionPattern study description pattern
     * @param modalityId modality ID
     * @param forImageViewing image viewing
     */
    public HangingProtocol(final String studyDescriptionPattern, final String modalityId, final String forImageViewing)
    {
        super();
        // Modality and image-viewing value go into StudyAttributes, and the description pattern
        // goes into the StudyDefinition. All other settings stay null until they are set.
        StudyAttributes studyAttributes = new StudyAttributes(modalityId, forImageViewing);
        this.studyDefinition = new StudyDefinition(studyDescriptionPattern, studyAttributes);
    }
    /**
     * Copy Constructor
     * @param hangingProtocol  the Model-HangingProtocol to Copy
     */
    public HangingProtocol(final HangingProtocol hangingProtocol) {
        // The StudyDefinition must be created first. Alias, priority, prior studies and the
        // criteria-related-studies flag are all stored in it, and the setters called below would
        // fail on a null definition.
        this.studyDefinition = new StudyDefinition(hangingProtocol.getStudyDefinition());
        this.setAlias(hangingProtocol.getAlias());
        this.setPriorityIndex(hangingProtocol.getPriorityIndex());
        this.convertModalityToStudy = hangingProtocol.getConvertModalityToStudy();
        this.showECG = hangingProtocol.getShowECG();
        this.showCADMarkers = hangingProtocol.getShowCADMarkers();
        this.showCADSummaryOfDetections = hangingProtocol.getShowCADSummaryOfDetections();
        this.cadMarkerResolution = hangingProtocol.getCadMarkerResolution();
        this.cadSummaryPosition = hangingProtocol.getCADSummaryPosition();
        this.showFixedAnnotationPatientInfo = hangingProtocol.getShowFixedAnnotationPatientInfo();
        this.showFixedAnnotationRuler = hangingProtocol.getShowFixedAnnotationRuler();
        this.showFixedAnnotationOrientation = hangingProtocol.getShowFixedAnnotationOrientation();
        this.showFixedAnnotationUserDefined = hangingProtocol.getShowFixedAnnotationUserDefined();
        this.showFixedAnnotationWindowLevelZoom = hangingProtocol.getShowFixedAnnotationWindowLevelZoom();
        this.showFixedAnnotationImageNumber = hangingProtocol.getShowFixedAnnotationImageNumber();
        this.showFixedAnnotationTomosynthesisSlab = hangingProtocol.getShowFixedAnnotationTomosynthesisSlab();
        this.separateMultiframeSeries = hangingProtocol.getSeparateMultiframeSeries();
        this.showAsToolbarButton = hangingProtocol.getShowAsToolbarButton();
        this.useInSecondSymbolBar = hangingProtocol.getUseInSecondSymbolBar();
        this.toolbarButtonImage_ServerPath = hangingProtocol.getToolbarButtonImage_ServerPath();
        this.toolbarButtonShortcut = hangingProtocol.getToolbarButtonShortcut();
        this.toolbarButtonOrder = hangingProtocol.getToolbarButtonOrder();
        this.applyFunctionsTo = hangingProtocol.getApplyFunctionsTo();
        this.defaultAnnotColor = hangingProtocol.getDefaultAnnotColor();
        this.applyImageRegistration= hangingProtocol.getApplyImageRegistration();
        this.cineImageSelection = hangingProtocol.getCineImageSelection();
        this.interpolation = hangingProtocol.getInterpolation();
        this.sharpenRadius = hangingProtocol.getSharpenRadius();
        this.sharpenAmount = hangingProtocol.getSharpenAmount();
        this.filter = hangingProtocol.getFilter();
        this.claheClipLimit = hangingProtocol.getCLAHEClipLimit();
        this.nextHangingProtocolAlias = hangingProtocol.getNextHangingProtocolAlias();
        this.skipHPIfNoPrior =hangingProtocol.getSkipHPIfNoPrior();
        this.skipHPPriorCount =hangingProtocol.getSkipHPPriorCount();
        this.skipHPIfNoTomo=hangingProtocol.getSkipHPIfNoTomo();
        this.skipHPIfNoMatchingTomo=hangingProtocol.getSkipHPIfNoMatchingTomo();
        this.startSectorSampling = hangingProtocol.getStartSectorSampling();
        this.sectorSamplingDirection = hangingProtocol.getSectorSamplingDirection();
        this.sectorSamplingMode = hangingProtocol.getSectorSamplingMode();
        this.sectorSamplingZoom = hangingProtocol.getSectorSamplingZoom();
        this.removeEarlierViews = hangingProtocol.getRemoveEarlierViews();
        this.dontShowScoutSeries = hangingProtocol.getDontShowScoutSeries();
        this.splitMultiframes = hangingProtocol.getSplitMultiframes();
        this.showNavigationBars = hangingProtocol.getShowNavigationBars();
        this.showFocusFrame = hangingProtocol.getShowFocusFrame();
        this.flipMainStudyLeft = hangingProtocol.getFlipMainStudyLeft();
        this.flipMainStudyRight = hangingProtocol.getFlipMainStudyRight();
        this.flipPriorStudyLeft = hangingProtocol.getFlipPriorStudyLeft();
        this.flipPriorStudyRight = hangingProtocol.getFlipPriorStudyRight();
        this.flipTomoStudyLeft = hangingProtocol.getFlipTomoStudyLeft();
        this.flipTomoStudyRight = hangingProtocol.getFlipTomoStudyRight();
        this.tomoSlab = hangingProtocol.getTomoSlab();
        this.useHangingProtocolAutomatically = hangingProtocol.getUseHangingProtocolAutomatically();
        // Selection criteria are copied one by one with copy(), but only when the source list is
        // non-empty. For a null or empty list, the copied StudyDefinition keeps whatever its own
        // copy constructor carried over.
        List<StudyCriteria> hpSelectionCriteria = hangingProtocol.getStudySelectionCriteria();
        if(hpSelectionCriteria != null && hpSelectionCriteria.size() > 0)
        {
            List<StudyCriteria> newHPSelectionCriteria = new ArrayList();
            for(StudyCriteria criteria: hpSelectionCriteria)
            {
                newHPSelectionCriteria.add(((StudyCriteria)criteria).copy());
            }
            studyDefinition.setStudySelectionCriteria(newHPSelectionCriteria);
        }
        // A new MatrixDim is built from the source's matrix, so the copy has its own instance. A
        // null matrix leaves fullscreenMatrix null.
        if(hangingProtocol.getFullscreenImageMatrix() != null)
        {
            fullscreenMatrix = new MatrixDim(hangingProtocol.getFullscreenImageMatrix());
        }
        this.fsMatrixPerMonitor = hangingProtocol.getFsMatrixPerMonitor();
        this.startCineInFullscreen = hangingProtocol.getStartCineInFullScreen();
        this.filterHPsInContextmenu = hangingProtocol.getFilterHPsInContextmenu();
        this.synchrScrollWithFittingPlanes = hangingProtocol.getSynchrScrollWithFittingPlanes();
        this.syncPanZoomWithFittingPlanes = hangingProtocol.getSyncPanZoomWithFittingPlanes();
        this.syncScrollWithFittingImgPosition = hangingProtocol.getSyncScrollWithFittingImgPosition();
        this.syncLinkedWindowing = hangingProtocol.getSyncLinkedWindowing();
        // Each ViewingSectionConfig is copied into a new Vector. The Layout2 matrix is passed on
        // as the same reference and is not copied in this constructor.
        if(hangingProtocol.getViewingSections() != null)
        {
            Vector<ViewingSectionConfig> viewingSectionListNew = new Vector();
            Enumeration secEnum = hangingProtocol.getViewingSections().elements();
            this.setMatrixOfViewingSections(hangingProtocol.getMatrixOfViewingSections());
            while(secEnum.hasMoreElements())
            {
                viewingSectionListNew.add(new ViewingSectionConfig((ViewingSectionConfig)secEnum.nextElement()));
            }
            this.setImageMatrices(viewingSectionListNew);
        }
        // setSeriesConfigs is used instead of a direct assignment, so the lookup cache of the copy
        // starts empty and is later built from the copied configurations.
        if(hangingProtocol.getSeriesConfigs() != null)
        {
            Vector<SeriesConfiguration> seriesConfigsNew = new Vector();
            Enumeration seriesConfigsEnum = hangingProtocol.getSeriesConfigs().elements();
            while(seriesConfigsEnum.hasMoreElements())
            {
                seriesConfigsNew.add(new SeriesConfiguration((SeriesConfiguration)seriesConfigsEnum.nextElement()));
            }
            this.setSeriesConfigs(seriesConfigsNew);
        }
        // Each MergedSeries is copied with copy(). A null source list leaves mergedSeries null.
        if(hangingProtocol.getMergedSeries()!= null){
            List<MergedSeries> mergedSeries = new ArrayList<>();
            for(MergedSeries mSeries: hangingProtocol.getMergedSeries()){
                mergedSeries.add(mSeries.copy());
            }
            this.setMergedSeries(mergedSeries);
        }
        
        this.multiframeAutoplay = hangingProtocol.getMultiframeAutoplay();
        this.multiframeCycling = hangingProtocol.getMultiframeCycling();
        this.sameSpeed = hangingProtocol.getSameSpeed();
        this.cineAutoPlay = hangingProtocol.getCineAutoPlay();
        this.cineFrameRate = hangingProtocol.getCineFrameRate();
        // A clone of the source's PriorStudiesDefinition replaces the one held by the
        // StudyDefinition copy, so this protocol gets an instance of its own.
        if(hangingProtocol.getPriorStudiesDefinition()!= null){
            this.setPriorStudiesDefinition(hangingProtocol.getPriorStudiesDefinition().clone());
        }
        this.suppressFullscreenComparemode = hangingProtocol.getSuppressFullscreenComparemode();
        this.rulerAdjustment = hangingProtocol.getRulerAdjustment();
        this.showCutlines = hangingProtocol.getShowCutlines();
        this.fullscreenIs1x1SeriesMatrix = hangingProtocol.getFullscreenIs1x1SeriesMatrix();
        this.functionsInFullscreen = hangingProtocol.getFunctionsInFullscreen();
        this.zoomToOriginalSizeInFullscreen = hangingProtocol.getZoomToOriginalSizeInFullscreen();
        this.useAutomaticSorting = hangingProtocol.getUseAutomaticSorting();
        this.useAutoImageOrientation = hangingProtocol.getAutoImageOrientation();
        // These fields are assigned directly, not through setActiveTab. functionPanelFixed
        // therefore keeps the source's value even when that value is null and a tab is set.
        this.functionpanel = hangingProtocol.getFunctionPanelState();
        this.functionPanelFixed = hangingProtocol.getFunctionPanelFixed();
        this.activeTab = hangingProtocol.getActiveTab();
        // getThumbnailTreeState reads the visibility from the source's ThumbnailTreeConfig. This
        // field receives that value, not the source's own thumbnailtree field.
        this.thumbnailtree = hangingProtocol.getThumbnailTreeState();
        // This reference is replaced near the end of the constructor by a new ThumbnailTreeConfig
        // built from the source's configuration.
        this.thumbnailTreeConfig = hangingProtocol.getThumbnailTreeConfig();
        this.mirrorLeftMammos = hangingProtocol.getMirrorLeftMammos();
        this.mammoAutoShutter = hangingProtocol.getMammoAutoShutter();
        this.mammoProjectionLines = hangingProtocol.getMammoProjectionLines();
        this.mammoMamilaDistance = hangingProtocol.getMammoMamilaDistance();
        this.mammoMamilaPositions = hangingProtocol.getMammoMamilaPositions();
        this.mammoAlign = hangingProtocol.getMammoAlign();
        this.mammoShutterShowOutline = hangingProtocol.getMammoShutterShowOutline();
        this.balanceMammoMatrix = hangingProtocol.getBalanceMammoMatrix();
        this.numberOfPlaceholders = hangingProtocol.getNumberOfPlaceholders();
        this.mammo_ml_equals_mlo = hangingProtocol.getMammoMLEqualsMLO();
        this.mergeMammoRecallStudies = hangingProtocol.getMergeMammoRecallStudies();
        // The value is copied as it is, so a null on the source replaces this field's FALSE
        // default.
        this.mammoIgnoreForProcessing = hangingProtocol.getMammoIgnoreForProcessing();
        this.autoImageAlignment = hangingProtocol.getAutoImageAlignment();
        this.playMpgAviInFullscreen = hangingProtocol.getPlayMpgAviInFullscreen();
        this.mammoImageSorting = hangingProtocol.getMammoImageSorting();
        this.mammoAcquisitionSorting = hangingProtocol.getMammoAcquisitionSorting();
        this.waveformSignalType = hangingProtocol.getWaveformSignalType();
        this.waveformLeadLayout = hangingProtocol.getWaveformLeadLayout();
        this.waveformCompactView = hangingProtocol.getWaveformCompactView();
        this.waveformCabreraView = hangingProtocol.getWaveformCabreraView();
        this.waveformXScaling = hangingProtocol.getWaveformXScaling();
        this.waveformGain = hangingProtocol.getWaveformGain();
        this.waveformYSpacing = hangingProtocol.getWaveformYSpacing();
        this.waveformAnchorLead = hangingProtocol.getWaveformAnchorLead();
        this.waveformOverlay = hangingProtocol.getWaveformOverlay();
        this.waveform40HzFilter = hangingProtocol.getWaveform40HzFilter();
        this.waveformHeader = hangingProtocol.getWaveformHeader();
        this.waveformCalibrationPeak = hangingProtocol.getWaveformCalibrationPeak();
        this.waveformBaseline = hangingProtocol.getWaveformBaseline();
        this.waveformGridMM = hangingProtocol.getWaveformGridMM();
        this.waveformGrid5MM = hangingProtocol.getWaveformGrid5MM();
        this.waveformGridCM = hangingProtocol.getWaveformGridCM();
        // The lead configuration is assigned from the source's getter, so both protocols hold the
        // same WaveformLeadHPConfig instance. Changes made through one protocol show in the other.
        this.waveformLeadConfig = hangingProtocol.getWaveformLeadConfig();
        this.waveformLeadColor = hangingProtocol.getWaveformLeadColor();
        this.waveformGridMMColor = hangingProtocol.getWaveformGridMMColor();
        this.waveformGrid5MMColor = hangingProtocol.getWaveformGrid5MMColor();
        this.waveformGridCMColor = hangingProtocol.getWaveformGridCMColor();
        this.waveformGridBackgroundColor = hangingProtocol.getWaveformGridBackgroundColor();
        // This is the final value of thumbnailTreeConfig: a new ThumbnailTreeConfig built from the
        // source's one. The source must have a non-null tree configuration.
        this.thumbnailTreeConfig = new ThumbnailTreeConfig(hangingProtocol.getThumbnailTreeConfig());
        // Like alias and priority, this flag is stored in the StudyDefinition created at the top
        // of the constructor.
        this.setLoadCriteriaRelatedStudies(hangingProtocol.isLoadCriteriaRelatedStudies());
    }

    
    
    /**
     * Return the alias of this hanging protocol.
     * @return hanging protocol alias
     */
    public String getAlias( )
    {
        // The alias is stored in the StudyDefinition. equals, hashCode, dump and toString all read
        // it through this getter.
        return this.studyDefinition.getAlias();
    }

    /**
     * Set the alternate name/alias of the hanging protocol.
     * @param alias Alternate name of the hanging protocol
     */
    public void setAlias(String alias)
    {
        this.studyDefinition.setAlias(alias);
    }

    /**
     * Return flag if modalities should be converted to studies.
     * @return the value of convertModalityToStudy.
     */
    public Boolean getConvertModalityToStudy()
    {
        return convertModalityToStudy;
    }

    public void setConvertModalityToStudy(Boolean convertModalityToStudy)
    {
        this.convertModalityToStudy = convertModalityToStudy;
    }

    /**
     * Return flag if the scout series should be suppressed.
     * @return Absolute true if scout series should be suppressed; Absolute false id not.
     */
    public Boolean getDontShowScoutSeries()
    {
        return dontShowScoutSeries;
    }

    /**
     * Set the show Scout Series-flag
     * @param dontShowScoutSeries value [true, false]
     */
    public void setDontShowScoutSeries(final Boolean dontShowScoutSeries)
    {
        this.dontShowScoutSeries = dontShowScoutSeries;
    }

    /**
     * Return value if image functions should be restricted to a few images.
     * @return value defining what the image functions should be applied to, or null if not set.
     */
    public Integer getApplyFunctionsTo()
    {
        return applyFunctionsTo;
    }

    /**
     * @param applyFunctionsTo value defining what the image functions should be applied to.
     */
    public void setApplyFunctionsTo(final Integer applyFunctionsTo)
    {
        this.applyFunctionsTo = applyFunctionsTo;
    }

    /**
     * Return default color for new annotations.
     * @return integer value of color if it is set in hanging protocol, else null.
     */
    public Integer getDefaultAnnotColor()
    {
        return defaultAnnotColor;
    }

    /**
     * @param defaultAnnotColor default color for new annotations.
     */
    public void setDefaultAnnotColor(final Integer defaultAnnotColor)
    {
        this.defaultAnnotColor = defaultAnnotColor;
    }

    /**
     * Get status of Application of Image Registration.
     * @return <b>true</b> if image registration is applied<br>
     * <b>false</b> if no image registration is applied<br>
     * <b>null</b> if not set in this hanging protocol
     */
    public Boolean getApplyImageRegistration()
    {
        return applyImageRegistration;
    }

    /**
     *  Set the Status of Image Registration.
     * @param value true if the image registration should be used.
     * @see getApplyImageRegistration()
     */
    public void setApplyImageRegistration(Boolean value)
    {
        applyImageRegistration = value;
    }

    /**
     * Return the image selection for cine series.
     * @return the image selection for cine series
     */
    public Integer getCineImageSelection()
    {
        return cineImageSelection;
    }

    /**
     *  Set the ImageSelecion for Cine Series
     * @param value image selection for cine series
     */
    public void setCineImageSelection(Integer value)
    {
        cineImageSelection = value;
    }

    /**
     * Return the value of the interpolation.
     * @return actual applied interpolation key.
     */
    public String getInterpolation()
    {
        return interpolation;
    }

    /**
     * @param interpolation actual applied interpolation key.
     */
    public void setInterpolation(final String interpolation)
    {
        this.interpolation = interpolation;
    }

    /**
     * Return the actual applied filter for image processing.
     * @return the filter
     */
    public String getFilter()
    {
        return filter;
    }

    /**
     * @param filter the filter
     */
    public void setFilter(final String filter)
    {
        this.filter = filter;
    }

    /**
     * Return sharpen radius if "Sharpen" filter is set.
     * @return double value.
     */
    public Double getSharpenRadius()
    {
        return sharpenRadius;
    }

    /**
     * @param sharpenRadius double value.
     */
    public void setSharpenRadius(final Double sharpenRadius)
    {
        this.sharpenRadius = sharpenRadius;
    }

    /**
     * Return sharpen amount if "Sharpen" filter is set.
     * @return double value.
     */
    public Double getSharpenAmount()
    {
        return sharpenAmount;
    }

    /**
     * @param sharpenAmount double value.
     */
    public void setSharpenAmount(final Double sharpenAmount)
    {
        this.sharpenAmount = sharpenAmount;
    }

    public Float getCLAHEClipLimit()
    {
        return claheClipLimit;
    }

    public void setCLAHEClipLimit(final Float claheClipLimit)
    {
        this.claheClipLimit = claheClipLimit;
    }

    /**
     * Return the alias of the hanging protocol that should be applied after this one is used.
     * @return alias of the hanging protocol that should be applied after this one is used.
     */
    public String getNextHangingProtocolAlias()
    {
        return nextHangingProtocolAlias;
    }

    /**
     * @param nextHangingProtocolAlias alias of the hanging protocol that should be applied after this one is used.
     */
    public void setNextHangingProtocolAlias(final String nextHangingProtocolAlias)
    {
        this.nextHangingProtocolAlias = nextHangingProtocolAlias;
    }

    /**
     * Return flag if this hanging protocol should be skipped if there is no prior study.
     * @return Absolute true if hanging protocol should be skipped; Absolute false id not.
     */
    public Boolean getSkipHPIfNoPrior()
    {
        return skipHPIfNoPrior;
    }

    public void setSkipHPIfNoPrior(Boolean skipHPIfNoPrior)
    {
        this.skipHPIfNoPrior = skipHPIfNoPrior;
    }

    /**
     * Return the prior count used when deciding whether to skip this hanging protocol.
     * @return the value of skipHPPriorCount.
     */
    public Integer getSkipHPPriorCount()
    {
        return skipHPPriorCount;
    }

    public void setSkipHPPriorCount(final Integer skipHPPriorCount)
    {
        this.skipHPPriorCount = skipHPPriorCount;
    }

    /**
     * Return flag if this hanging protocol should be skipped if there is no tomosynthesis study.
     * @return Absolute true if hanging protocol should be skipped; Absolute false id not.
     */
    public Boolean getSkipHPIfNoTomo()
    {
        return skipHPIfNoTomo;
    }

    public void setSkipHPIfNoTomo(Boolean skipHPIfNoTomo)
    {
        this.skipHPIfNoTomo = skipHPIfNoTomo;
    }

    /**
     * Return flag if this hanging protocol should be skipped if there is no matching tomosynthesis study.
     * @return Absolute true if hanging protocol should be skipped; Absolute false id not.
     */
    public Boolean getSkipHPIfNoMatchingTomo()
    {
        return skipHPIfNoMatchingTomo;
    }

    public void setSkipHPIfNoMatchingTomo(Boolean skipHPIfNoMatchingTomo)
    {
        this.skipHPIfNoMatchingTomo = skipHPIfNoMatchingTomo;
    }

    /**
     * Return flag if this hanging protocol should be used automatically.
     * @return the value of useHangingProtocolAutomatically.
     * @see isStartHP
     */
    public Boolean getUseHangingProtocolAutomatically()
    {
        return useHangingProtocolAutomatically;
    }

    public void setUseHangingProtocolAutomatically(Boolean useHangingProtocolAutomatically)
    {
        this.useHangingProtocolAutomatically = useHangingProtocolAutomatically;
    }

    /**
     * @return the value of filterHPsInContextmenu.
     */
    public Boolean getFilterHPsInContextmenu()
    {
        return filterHPsInContextmenu;
    }

    /**
     * @param filterHPsInContextmenu The value of filterHPsInContextmenu.
     */
    public void setFilterHPsInContextmenu(final Boolean filterHPsInContextmenu)
    {
        this.filterHPsInContextmenu = filterHPsInContextmenu;
    }

    /**
     * @return the value of showCutlines.
     */
    public Boolean getShowCutlines()
    {
        return showCutlines;
    }

    /**
     * @param showCutlines The value of showCutlines.
     */
    public void setShowCutlines(final Boolean showCutlines)
    {
        this.showCutlines = showCutlines;
    }

    /**
     * @return the value of rulerAdjustment.
     */
    public Boolean getRulerAdjustment()
    {
        return rulerAdjustment;
    }

    /**
     * @param rulerAdjustment The value of rulerAdjustment.
     */
    public void setRulerAdjustment(final Boolean rulerAdjustment)
    {
        this.rulerAdjustment = rulerAdjustment;
    }

    /**
     * @return the value of functionpanel enabled/disabled
     */
    public String getFunctionPanelState()
    {
        return functionpanel;
    }

    /**
     * @param enabled The value of panel.
     */
    public void setFunctionPanelState(final String enabled)
    {
        this.functionpanel = enabled;
    }

    /**
     * @return the value of functionpanel fixed
     */
    public String getFunctionPanelFixed()
    {
        return functionPanelFixed;
    }

    /**
     * @param fixed The value of fixed
     */
    public void setFunctionPanelFixed(final String fixed)
    {
        this.functionPanelFixed = fixed;
    }

    /**
     * @return the value of the active Tab
     */
    public String getActiveTab()
    {
        return activeTab;
    }

    /**
     * @param tab  active tab
     */
    public void setActiveTab(final String tab)
    {
        this.activeTab = tab;
        // The panel is marked as fixed "enabled" only when no fixed state is set yet and the tab
        // is real. A null tab or "INVALID" leaves functionPanelFixed unchanged, and an existing
        // value is never overwritten here. The null check comes first, so tab.equals is never
        // called on null.
        if((this.activeTab!=null)&&(this.getFunctionPanelFixed()==null)&&(!tab.equals("INVALID")))
        {
            this.setFunctionPanelFixed("enabled");
        }
    }

    /**
     * @return the value of thumbnailtree enabled/disabled
     */
    public Boolean getThumbnailTreeState()
    {
        // Visibility is kept in ThumbnailTreeConfig, not in the thumbnailtree field. A null config
        // passed to setThumbnailTreeConfig makes this getter and the setter below throw
        // NullPointerException.
        return getThumbnailTreeConfig().getTreeVisibility();
    }

    /**
     * @param enabled The value of thumbnailtree.
     */
    public void setThumbnailTreeState(final Boolean enabled)
    {
        this.getThumbnailTreeConfig().setTreeVisibility(enabled);
    }

    public ThumbnailTreeConfig getThumbnailTreeConfig()
    {
        return thumbnailTreeConfig;
    }

    /**
     * The config is stored by reference. Tree visibility changes made through
     * setThumbnailTreeState act on this same object.
     */
    public void setThumbnailTreeConfig(final ThumbnailTreeConfig config)
    {
        this.thumbnailTreeConfig = config;
    }

    /**
     * @return the value of useAutomaticSorting.
     */
    public Boolean getUseAutomaticSorting()
    {
        return useAutomaticSorting;
    }

    /**
     * @param useAutomaticSorting The value of useAutomaticSorting.
     */
    public void setUseAutomaticSorting(final Boolean useAutomaticSorting)
    {
        this.useAutomaticSorting = useAutomaticSorting;
    }

    /**
     * @return the value of useAutoImageOrientation.
     */
    public Boolean getAutoImageOrientation()
    {
        return useAutoImageOrientation;
    }

    /**
     * @param useAutoImageOrientation The value of useAutoImageOrientation.
     */
    public void setAutoImageOrientation(final Boolean useAutoImageOrientation)
    {
        this.useAutoImageOrientation = useAutoImageOrientation;
    }

    /**
     * Show corresponding in other viewingsection if this flag is set.
     * @return Absolute true if corresponding image should be shown; Absolute false id not.
     */
    public Boolean getSynchrScrollWithFittingPlanes()
    {
        return synchrScrollWithFittingPlanes;
    }

    public void setSynchrScrollWithFittingPlanes(Boolean synchrScrollWithFittingPlanes)
    {
        this.synchrScrollWithFittingPlanes = synchrScrollWithFittingPlanes;
    }

    /**
     * Synchronise pan and zoom in other viewingsections with fitting planes if this flag is set.
     * @return Absolute true if pan and zoom should be synchronized; Absolute false id not.
     */
    public Boolean getSyncPanZoomWithFittingPlanes()
    {
        return syncPanZoomWithFittingPlanes;
    }

    public void setSyncPanZoomWithFittingPlanes(Boolean syncPanZoomWithFittingPlanes)
    {
        this.syncPanZoomWithFittingPlanes = syncPanZoomWithFittingPlanes;
    }

    /**
     * Synchronise scrolling in other viewingsections if this flag is set.
     * @return Absolute true if scrolling should be synchronized; Absolute false id not.
     */
    public Boolean getSyncScrollWithFittingImgPosition()
    {
        return syncScrollWithFittingImgPosition;
    }

    public void setSyncScrollWithFittingImgPosition(Boolean syncScrollWithFittingImgPosition)
    {
        this.syncScrollWithFittingImgPosition = syncScrollWithFittingImgPosition;
    }

    /**
     * Synchronise linked windowing in all viewingsections if this flag is set.
     * @return Absolute true if windowing should be synchronized; Absolute false id not.
     */
    public Boolean getSyncLinkedWindowing()
    {
        return syncLinkedWindowing;
    }

    public void setSyncLinkedWindowing(Boolean syncLinkedWindowing)
    {
        this.syncLinkedWindowing = syncLinkedWindowing;
    }

    /**
     * Return Indicator to use fullscreen 1x1 matrix or the series overview matrix for fullscreen mode.
     * @return TRUE/true is fullscreen 1x1 matrix should be used.
     */
    public Boolean getFullscreenIs1x1SeriesMatrix()
    {
        return this.fullscreenIs1x1SeriesMatrix;
    }

    /**
     * Set Indicator to use fullscreen 1x1 matrix or the series overview matrix for fullscreen mode.
     * @param fullscreenIs1x1SeriesMatrix TRUE/true if fullscreen 1x1 matrix should be used.
     */
    public void setFullscreenIs1x1SeriesMatrix(Boolean fullscreenIs1x1SeriesMatrix)
    {
        this.fullscreenIs1x1SeriesMatrix = fullscreenIs1x1SeriesMatrix;
    }

    /**
     * play avi/mpeg video in fullscreen
     * @return playMpgAviInFullscreen true play avi/mpeg video in fullscreen
     */
    public Boolean getPlayMpgAviInFullscreen()
    {
        return this.playMpgAviInFullscreen;
    }

    /**
     * set flag to play avi/mpeg video in fullscreen
     * @param playMpgAviInFullscreen true play avi/mpeg video in fullscreen
     */
    public void setPlayMpgAviInFullscreen(Boolean playMpgAviInFullscreen)
    {
        this.playMpgAviInFullscreen = playMpgAviInFullscreen;
    }

    /**
     * If fullscreen mode, start the the other functions (dragging, measure...).
     * @return status_flag of other functions
     */
    public Boolean getFunctionsInFullscreen()
    {
        return functionsInFullscreen;
    }

    public void setFunctionsInFullscreen(Boolean functionsInFullscreen)
    {
        this.functionsInFullscreen = functionsInFullscreen;
    }

    /**
     * If fullscreen mode, zoom images to original size.
     * @return the value of zoomToOriginalSizeInFullscreen
     */
    public Boolean getZoomToOriginalSizeInFullscreen()
    {
        return zoomToOriginalSizeInFullscreen;
    }

    /**
     *
     * @param zoomToOriginalSizeInFullscreen value
     */
    public void setZoomToOriginalSizeInFullscreen(Boolean zoomToOriginalSizeInFullscreen)
    {
        this.zoomToOriginalSizeInFullscreen = zoomToOriginalSizeInFullscreen;
    }

    /**
     * Determine the matrix of the image in the fullscreen viewer.
     * @return current matrix layout configuration.
     */
    public MatrixDim getFullscreenImageMatrix()
    {
        return fullscreenMatrix;
    }

    /**
     * @param fullscreenImageMatrix New matrix layout configuration.
     */
    public void setFullscreenImageMatrix(MatrixDim fullscreenImageMatrix)
    {
        fullscreenMatrix = fullscreenImageMatrix;
    }

    /**
     * Should each monitor use its own fullscreenMatrix
     * @return fsMatrixPerMonitor
     */
    public Boolean getFsMatrixPerMonitor()
    {
        return fsMatrixPerMonitor;
    }
    /**
     * set the Flag which decides if each monitor should use its own fullscreenMatrix
     * @param fsMatrixPerMonitor true if each monitor should use its own fullscreenMatrix
     */
    public void setFsMatrixPerMonitor(Boolean fsMatrixPerMonitor)
    {
        this.fsMatrixPerMonitor = fsMatrixPerMonitor;
    }

    /**
     * suppress the compare mode in fullscreenmode.
     * @return the value of suppressFullscreenComparemode
     */
    public Boolean getSuppressFullscreenComparemode()
    {
        return suppressFullscreenComparemode;
    }

    public void setSuppressFullscreenComparemode(Boolean suppressFullscreenComparemode)
    {
        this.suppressFullscreenComparemode = suppressFullscreenComparemode;
    }

    /**
     * Start cine series in fullscreen mode.
     * @return the value of startCineInFullscreen
     */
    public Boolean getStartCineInFullScreen()
    {
        return startCineInFullscreen;
    }

    public void setStartCineInFullScreen(Boolean startCineInFullscreen)
    {
        this.startCineInFullscreen = startCineInFullscreen;
    }

    /**
     * Return a indicator if multiframe images should be shown in separate series.
     * @return the value of separateMultiframeSeries
     */
    public Boolean getSeparateMultiframeSeries()
    {
        return separateMultiframeSeries;
    }

    public void setSeparateMultiframeSeries(Boolean separateMultiframeSeries)
    {
        this.separateMultiframeSeries = separateMultiframeSeries;
    }

    /**
     * Return true if multiframe (cine series) images should start playing automatically.
     * @return true if multiframe images should start playing automatically.
     */
    public Boolean getMultiframeAutoplay()
    {
        return multiframeAutoplay;
    }

    public void setMultiframeAutoplay(Boolean multiframeAutoplay)
    {
        this.multiframeAutoplay = multiframeAutoplay;
    }

    /**
     * Return true if multiframe (cine series) images should loop automatically.
     * @return true if multiframe (cine series) images should loop automatically.
     */
    public Boolean getMultiframeCycling()
    {
        return multiframeCycling;
    }

    public void setMultiframeCycling(Boolean multiframeCycling)
    {
        this.multiframeCycling = multiframeCycling;
    }

    /**
     * Return true if all multiframe (cine series) images should play with the same speed.
     * @return true if all multiframe (cine series) images should play with the same speed.
     */
    public Boolean getSameSpeed()
    {
        return sameSpeed;
    }

    public void setSameSpeed(Boolean sameSpeed)
    {
        this.sameSpeed = sameSpeed;
    }

    /**
     * Return true if Cine series should start playing automatically.
     * @return true if cine series should start playing automatically.
     */
    public Boolean getCineAutoPlay()
    {
        return cineAutoPlay;
    }

    public void setCineAutoPlay(Boolean cineAutoPlay)
    {
        this.cineAutoPlay = cineAutoPlay;
    }

    /**
     * Return the frame rate of cine series.
     * @return the frame rate of cine series.
     */
    public Double getCineFrameRate()
    {
        return cineFrameRate;
    }

    public void setCineFrameRate(Double cineFrameRate)
    {
        this.cineFrameRate = cineFrameRate;
    }

    /**
     * Return flag if multiframe images should be split to single images.
     * @return the value of splitMultiframes.
     */
    public Boolean getSplitMultiframes()
    {
        return splitMultiframes;
    }

    public void setSplitMultiframes(Boolean splitMultiframes)
    {
        this.splitMultiframes = splitMultiframes;
    }

    /**
     * Return true if ECG should be shown in an dedicated viewing section.
     * @return the value of showECG.
     */
    public Boolean getShowECG()
    {
        return showECG;
    }

    public void setShowECG(Boolean showECG)
    {
        this.showECG = showECG;
    }

    /**
     * Return the value of show Focus Frame.
     * @return the boolean value of show Focus Frame (true= show)
     */
    public Boolean getShowFocusFrame()
    {
        return showFocusFrame;
    }

    /**
     * @param b  focusframe iff true
     */
    public void setShowFocusFrame(final Boolean b)
    {
        this.showFocusFrame = b;
    }

    /**
     * Return the value of showFixedAnnotation PatientInfo.
     * @return the boolean value of showFixedAnnotationPatientInfo
     */
    public Boolean getShowFixedAnnotationPatientInfo()
    {
        return showFixedAnnotationPatientInfo;
    }

    /**
     * @param showFixedAnnotationPatientInfo  show patient info iff true
     */
    public void setShowFixedAnnotationPatientInfo(Boolean showFixedAnnotationPatientInfo)
    {
        this.showFixedAnnotationPatientInfo = showFixedAnnotationPatientInfo;
    }

    /**
     * Return the value of showFixedAnnotationRuler.
     * @return the boolean value of showFixedAnnotationRuler
     */
    public Boolean getShowFixedAnnotationRuler()
    {
        return showFixedAnnotationRuler;
    }

    /**
     * @param showFixedAnnotationRuler  show ruler on image iff true
     */
    public void setShowFixedAnnotationRuler(Boolean showFixedAnnotationRuler)
    {
        this.showFixedAnnotationRuler = showFixedAnnotationRuler;
    }

    /**
     * Return the value of showFixedAnnotationOrientation.
     * @return the boolean value of showFixedAnnotationOrientation
     */
    public Boolean getShowFixedAnnotationOrientation()
    {
        return showFixedAnnotationOrientation;
    }

    /**
     * @param showFixedAnnotationOrientation  show orientation iff true
     */
    public void setShowFixedAnnotationOrientation(Boolean showFixedAnnotationOrientation)
    {
        this.showFixedAnnotationOrientation = showFixedAnnotationOrientation;
    }

    /**
     * Return the value of showFixedAnnotationUserDefined.
     * @return the boolean value of showFixedAnnotationUserDefined
     */
    public Boolean getShowFixedAnnotationUserDefined()
    {
        return showFixedAnnotationUserDefined;
    }

    /**
     * @param showFixedAnnotationUserDefined  show user defined fields iff true
     */
    public void setShowFixedAnnotationUserDefined(Boolean showFixedAnnotationUserDefined)
    {
        this.showFixedAnnotationUserDefined = showFixedAnnotationUserDefined;
    }

    /**
     * Return the value of showFixedAnnotationWindowLevelZoom.
     * @return the boolean value of showFixedAnnotationWindowLevelZoom
     */
    public Boolean getShowFixedAnnotationWindowLevelZoom()
    {
        return showFixedAnnotationWindowLevelZoom;
    }

    /**
     * @param showFixedAnnotationWindowLevelZoom  show window level / zoom factor iff true
     */
    public void setShowFixedAnnotationWindowLevelZoom(Boolean showFixedAnnotationWindowLevelZoom)
    {
        this.showFixedAnnotationWindowLevelZoom = showFixedAnnotationWindowLevelZoom;
    }

    /**
     * Return the value of showFixedAnnotationImageNumber.
     * @return the boolean value of showFixedAnnotationImageNumber
     */
    public Boolean getShowFixedAnnotationImageNumber()
    {
        return showFixedAnnotationImageNumber;
    }

    /**
     * @param showFixedAnnotationImageNumber  show image number of series iff true
     */
    public void setShowFixedAnnotationImageNumber(Boolean showFixedAnnotationImageNumber)
    {
        this.showFixedAnnotationImageNumber = showFixedAnnotationImageNumber;
    }

    /**
     * Return the value of showFixedAnnotationTomosynthesisSlab.
     * @return the boolean value of showFixedAnnotationTomosynthesisSlab
     */
    public Boolean getShowFixedAnnotationTomosynthesisSlab()
    {
        return showFixedAnnotationTomosynthesisSlab;
    }

    /**
     * @param showFixedAnnotationTomosynthesisSlab  show tomosynthesis slab iff true
     */
    public void setShowFixedAnnotationTomosynthesisSlab(Boolean showFixedAnnotationTomosynthesisSlab)
    {
        this.showFixedAnnotationTomosynthesisSlab = showFixedAnnotationTomosynthesisSlab;
    }

    /**
     * Return Vector of viewing section configurations with all definitions for series viewing.
     * @return viewing section configurations.
     */
    public Vector<ViewingSectionConfig> getViewingSections()
    {
        // This returns the stored vector itself. Changes to it act directly on this protocol's
        // viewing sections.
        return imageMatrices;
    }

    /**
     * @param viewingSections viewing section configurations.
     */
    public void setImageMatrices(Vector<ViewingSectionConfig> viewingSections)
    {
        // The vector is stored by reference. This setter pairs with getViewingSections despite the
        // different name.
        this.imageMatrices = viewingSections;
    }

    /**
     * Return Matrix of used viewing sections.
     * @return Matrix built from viewing sections.
     */
    public Layout2 getMatrixOfViewingSections()
    {
        return viewingSectionMatrix;
    }

    /**
     * Setter Matrix of viewing sections.
     * @param viewingSectionMatrix Matrix built from viewing sections.
     */
    public void setMatrixOfViewingSections(Layout2 viewingSectionMatrix)
    {
        this.viewingSectionMatrix = viewingSectionMatrix;
    }

    /**
     * Get the list of SeriesConfigurations.
     * @return vector of SeriesConfiguration
     */
    public Vector<SeriesConfiguration> getSeriesConfigs()
    {
        // This returns the stored vector itself. Adding or removing entries through it does not
        // reset the lookup cache used by getSeriesConfiguration.
        return seriesConfigs;
    }

    /**
     * Find a special series configuration on a specific series description.
     * @param seriesDescription for which the configuration should be found.
     * @return series configuration or null if it is not available in this hanging protocol.
     */
    public SeriesConfiguration getSeriesConfiguration(String seriesDescription)
    {
        // if there is not configuration for series return null
        if(seriesConfigs == null)
        {
            // Without series configurations no lookup is done, and seriesConfigMap stays null.
            return null;
        }
        // make/update cache
        if(seriesConfigMap == null)
        {
            // The cache is built on the first lookup after setSeriesConfigs has cleared it. Keys
            // are the lowercased series descriptions, so lookups ignore case. When two
            // configurations share a description apart from case, the later one in the vector
            // overwrites the earlier one. Hashtable rejects null keys, so every configuration
            // needs a non-null series description.
            seriesConfigMap = new Hashtable();
            SeriesConfiguration seriesConfig;
            int cntConfig = seriesConfigs.size();
            for(int i = 0; i < cntConfig; i++)
            {
                seriesConfig = (SeriesConfiguration)seriesConfigs.elementAt(i);
                seriesConfigMap.put(seriesConfig.getSeriesDescription().toLowerCase(), seriesConfig);
            }
        }

        // get config - maybe also from wild card
        seriesDescription = seriesDescription.toLowerCase();
        SeriesConfiguration resultConfig = (SeriesConfiguration)seriesConfigMap.get(seriesDescription);
        if(resultConfig == null)
        {
            Iterator iterCacheKeys;
            String wildDesc;
            // bestLen starts at -1 so that a matching key of any length can be taken on the first
            // hit, including the one-character key "*".
            int wildLen, bestLen = -1;
            iterCacheKeys = seriesConfigMap.keySet().iterator();
            while(iterCacheKeys.hasNext())
            {
                wildDesc = (String)iterCacheKeys.next();
                wildLen = wildDesc.length();
                // Among the matching keys, the longest one wins. Because the comparison is strict,
                // of two equally long matching keys the one met first is kept, and Hashtable
                // iteration order is not defined. Example: if both "ct*" and "ct head*" match "ct
                // head axial", the 8-character key replaces the 3-character one.
                if((wildLen > bestLen) && StringTool.matchWildCard(seriesDescription, wildDesc))
                {
                    resultConfig = (SeriesConfiguration)seriesConfigMap.get(wildDesc);
                    bestLen = wildLen;
                }
            }
            // This fallback to the entry keyed "*" runs only when no exact or wildcard key
            // matched. If there is no "*" entry either, the method returns null.
            if(resultConfig == null)
            {
                resultConfig = (SeriesConfiguration)seriesConfigMap.get("*");
            }
        }

        return resultConfig;
    }

    /**
     * Set the list of SeriesConfigurations.
     * @param seriesConfigs  list of series configurations
     */
    public void setSeriesConfigs(Vector<SeriesConfiguration> seriesConfigs)
    {
        // Clearing the map here makes the next getSeriesConfiguration call rebuild it from this
        // vector. Changing the vector from getSeriesConfigs in place does not clear the map, so
        // pass the vector through this setter again after such changes.
        this.seriesConfigs = seriesConfigs;
        // The cache must be updated in the next getSeriesConfiguration call.
        seriesConfigMap = null;
    }

    /**
     *
     * @return the value of autoImageAlignment.
     */
    public Boolean getAutoImageAlignment()
    {
        return autoImageAlignment;
    }

    /**
     *
     * @param autoImageAlignment the value of autoImageAlignment.
     */
    public void setAutoImageAlignment(final Boolean autoImageAlignment)
    {
        this.autoImageAlignment = autoImageAlignment;
    }

    /**
     * Return the value of mirrorLeftMammos; true = mirror all incoming left mammos in loaded study.
     * @return mirrorLeftMammos; true = mirror all incoming left mammos in loaded study.
     */
    public Boolean getMirrorLeftMammos()
    {
        return mirrorLeftMammos;
    }

    /**
     * Set the value of mirrorLeftMammos; true = mirror all incoming left mammos in loaded study.
     * @param mirrorLeftMammos true = mirror all incoming left mammos in loaded study.
     */
    public void setMirrorLeftMammos(final Boolean mirrorLeftMammos)
    {
        this.mirrorLeftMammos = mirrorLeftMammos;
    }

    /**
     * This method return Flipping information of the displayed left mainstudy images.
     * @return Flipping information of the displayed left mainstudy images.
     */
    public Boolean getFlipMainStudyLeft()
    {
        return flipMainStudyLeft;
    }

    /**
     * isFlipMainStudyLeft checks if the value of flipMainStudyLeft is non-null and true.
     * @return Flipping information of the displayed left mainstudy images.
     */
    public boolean isFlipMainStudyLeft()
    {
        // The is-methods treat an unset flip flag as false. The get-methods return the raw
        // Boolean, so callers can tell whether the protocol sets the flag at all.
        return flipMainStudyLeft != null && flipMainStudyLeft;
    }

    public void setFlipMainStudyLeft(Boolean flipMainStudyLeft)
    {
        this.flipMainStudyLeft = flipMainStudyLeft;
    }

    public Boolean getFlipMainStudyRight()
    {
        return flipMainStudyRight;
    }

    public boolean isFlipMainStudyRight()
    {
        return flipMainStudyRight != null && flipMainStudyRight;
    }

    public void setFlipMainStudyRight(Boolean flipMainStudyRight)
    {
        this.flipMainStudyRight = flipMainStudyRight;
    }

    public Boolean getFlipPriorStudyLeft()
    {
        return flipPriorStudyLeft;
    }

    public boolean isFlipPriorStudyLeft()
    {
        return flipPriorStudyLeft != null && flipPriorStudyLeft;
    }

    public void setFlipPriorStudyLeft(Boolean flipPriorStudyLeft)
    {
        this.flipPriorStudyLeft = flipPriorStudyLeft;
    }

    public Boolean getFlipPriorStudyRight()
    {
        return flipPriorStudyRight;
    }

    public boolean isFlipPriorStudyRight()
    {
        return flipPriorStudyRight != null && flipPriorStudyRight;
    }

    public void setFlipPriorStudyRight(Boolean flipPriorStudyRight)
    {
        this.flipPriorStudyRight = flipPriorStudyRight;
    }

    /**
     * This method return Flipping information of the displayed tomostudy images in left viewingsections.
     * @return true if the tomostudy images should be flipped.
     */
    public boolean isFlipTomoStudyLeft()
    {
        return flipTomoStudyLeft != null && flipTomoStudyLeft;
    }

    public Boolean getFlipTomoStudyLeft()
    {
        return flipTomoStudyLeft;
    }

    public void setFlipTomoStudyLeft(Boolean flipTomoStudyLeft)
    {
        this.flipTomoStudyLeft = flipTomoStudyLeft;
    }
    /**
     * This method return Flipping information of the displayed tomostudy images in right viewingsections.
     * @return true if the tomostudy images should be flipped.
     */
    public boolean isFlipTomoStudyRight()
    {
        return flipTomoStudyRight != null && flipTomoStudyRight;
    }

    public void setFlipTomoStudyRight(Boolean flipTomoStudyRight)
    {
        this.flipTomoStudyRight = flipTomoStudyRight;
    }

    public Boolean getFlipTomoStudyRight()
    {
        return flipTomoStudyRight;
    }

    public Integer getTomoSlab()
    {
        return tomoSlab;
    }

    public void setTomoSlab(final Integer tomoSlab)
    {
        this.tomoSlab = tomoSlab;
    }

    /**
     * Return the value of mammoAutoShutter.
     * @return autoShutter; true = automatically create a shutter when a mammogram is loaded.
     */

    public Boolean getMammoAutoShutter()
    {
        return mammoAutoShutter;
    }

    /**
     * Return the value of mammoProjectionLines.
     * @return mammoProjectionLines.
     */
    public Boolean getMammoProjectionLines()
    {
        return mammoProjectionLines;
    }

    /**
     * Set the value of mammoProjectionLines.
     */
    public void setMammoProjectionLines(final Boolean mammoProjectionLines)
    {
        this.mammoProjectionLines = mammoProjectionLines;
    }

    /**
     * Return the value of mammoMamilaDistance.
     * @return if set, the mamilla distance is added automatically when mammography mode is switched on.
     */
    public Boolean getMammoMamilaDistance()
    {
        return mammoMamilaDistance;
    }

    /**
     * Set the value of mammoMamilaDistance.
     * @param mammoMamilaDistance if set, the mamilla distance is added automatically when mammography mode is switched on.
     */
    public void setMammoMamilaDistance(Boolean mammoMamilaDistance)
    {
        this.mammoMamilaDistance = mammoMamilaDistance;
    }

    /**
     * When the mammo mode is switched on, add mamila positions automatically.
     * @param mammoMamilaPositions flag to show/hide automatically added mamilar positions at mammo mode switch on.
     */

    public void setMammoMamilaPositions(Boolean mammoMamilaPositions)
    {
        this.mammoMamilaPositions = mammoMamilaPositions;
    }
    /**
     * When the mammo mode is switched on, show/hide mamila positions automatically.
     * @return flag to show/hide automatically added mamilar positions at mammo mode switch on.
     */
    public Boolean getMammoMamilaPositions()
    {
        return mammoMamilaPositions;
    }

    /**
     * Set the value of mammoAutoShutter; if true it enables the automatical creation of a shutter when a mammogram is loaded.
     * @param autoShutter value.
     */
    public void setMammoAutoShutter(final Boolean autoShutter)
    {
        this.mammoAutoShutter = autoShutter;
    }

    /**
     * @return  true for mammoAlign/easyAlign set
     */
    public Boolean getMammoAlign()
    {
        return mammoAlign;
    }

    /**
     *  @param mammoAlign to set the easy alignment function in mammo mode OFF/ON.
     */
    public void setMammoAlign(final Boolean mammoAlign)
    {
        this.mammoAlign = mammoAlign;
    }

    /**
     * @return  true for mammoShutterShowOutline (shutter outline in mammo mode visible)
     */
    public Boolean getMammoShutterShowOutline()
    {
        return mammoShutterShowOutline;
    }

    /**
     *  @param mammoShutterShowOutline to set the display of the shutter's outline in mammo mode ON/OFF.
     */
    public void setMammoShutterShowOutline(final Boolean mammoShutterShowOutline)
    {
        this.mammoShutterShowOutline = mammoShutterShowOutline;
    }

    /**
	 * @return true if the viewer should automatically balance the mammo layout.
	 */
	public Boolean getBalanceMammoMatrix() {
		return balanceMammoMatrix;
	}

	/**
	 * Sets true if the viewer should automatically balance the mammo layout.
	 * @param balanceMammoMatrix true if the viewer should automatically balance the mammo layout.
	 */
	public void setBalanceMammoMatrix(final Boolean balanceMammoMatrix) {
		this.balanceMammoMatrix = balanceMammoMatrix;
	}

	/**
	 * @return the number of placeholders.
	 */
	public Integer getNumberOfPlaceholders() {
		return numberOfPlaceholders;
	}

	/**
	 * Sets the number of placeholders.
	 * @param numberOfPlaceholders the number of placeholders.
	 */
	public void setNumberOfPlaceholders(final Integer numberOfPlaceholders) {
		this.numberOfPlaceholders = numberOfPlaceholders;
	}

	/**
      *
      * @return flag of mammo_ml_equals_mlo value.
     */
    public Boolean getMammoMLEqualsMLO()
    {
        return mammo_ml_equals_mlo;
    }
    /**
     * Set the value of mammo_ml_equals_mlo; if true the ml and mlo views are treated as equal.
     * @param mammo_ml_equals_mlo value.
     */
    public void setMammoMLEqualsMLO(final Boolean mammo_ml_equals_mlo)
    {
        this.mammo_ml_equals_mlo = mammo_ml_equals_mlo;
    }

    /***
     * Merging recall studies to one recall studies.
     * @return the mergeMammoRecallStudies value.
     */
    public Boolean getMergeMammoRecallStudies()
    {
        return mergeMammoRecallStudies;
    }
    /***
     * Set if Merging recall studies to one recall studies.
     * @param mergeMammoRecallStudies value.
     */
    public void setMergeMammoRecallStudies(final Boolean mergeMammoRecallStudies)
    {
        this.mergeMammoRecallStudies = mergeMammoRecallStudies;
    }

    /**
     *
     * @return flag if all mammograms coming into the viewer environment are not handled by the viewer processing functionality.
     */
    public Boolean getMammoIgnoreForProcessing()
    {
        return mammoIgnoreForProcessing;
    }
    /**
     * Set the flag if all mammograms coming into the viewer environment are not handled by the viewer processing functionality.
     * @param mammoIgnoreForProcessing value.
     */
    public void setMammoIgnoreForProcessing(final Boolean mammoIgnoreForProcessing)
    {
        this.mammoIgnoreForProcessing = mammoIgnoreForProcessing;
    }

    /**
     * @return the mammo image sorting.
     */
    public String getMammoImageSorting()
    {
        return mammoImageSorting;
    }

    /**
     * Sets the mammo image sorting.
     * @param mammoImageSorting the mammo image sorting
     */
    public void setMammoImageSorting(final String mammoImageSorting)
    {
        this.mammoImageSorting = mammoImageSorting;
    }

    /**
     * Return the mammo acquisition sorting.
     * @return mammo Acquisition sorting
     */
    public String getMammoAcquisitionSorting()
    {
        return mammoAcquisitionSorting;
    }

    /**
     * Sets the mammo acquisition sorting.
     * @param mammoAcquisitionSorting Acquisition sorting
     */
    public void setMammoAcquisitionSorting(final String mammoAcquisitionSorting)
    {
        this.mammoAcquisitionSorting = mammoAcquisitionSorting;
    }

    /**
     * Return if the sector sampling should be started directly.
     * @return value of flag startSectorSampling.
     */
    public Boolean getStartSectorSampling()
    {
        return startSectorSampling;
    }

    /**
     * Set if the sector sampling should be started directly.
     * @param startSectorSampling value of flag startSectorSampling.
     */
    public void setStartSectorSampling(Boolean startSectorSampling)
    {
        this.startSectorSampling = startSectorSampling;
    }

    /**
     * Return the sector sampling zoom direction.
     * @return the direction.
     */
    public String getSectorSamplingDirection()
    {
        return sectorSamplingDirection;
    }

    /**
     * Set the sector sampling zoom direction.
     * @param sectorSamplingDirection direction.
     */
    public void setSectorSamplingDirection(String sectorSamplingDirection)
    {
        this.sectorSamplingDirection = sectorSamplingDirection;
    }

    /**
     * Return the sector sampling mode.
     * @return the mode.
     */
    public String getSectorSamplingMode()
    {
        return sectorSamplingMode;
    }

    /**
     * Set the sector sampling mode.
     * @param sectorSamplingMode sector sampling mode.
     */
    public void setSectorSamplingMode(String sectorSamplingMode)
    {
        this.sectorSamplingMode = sectorSamplingMode;
    }

    /**
     * Set the value of sectorSamplingZoom.
     * @param sectorSamplingZoom value.
     */
    public void setSectorSamplingZoom(final Double sectorSamplingZoom)
    {
        this.sectorSamplingZoom = sectorSamplingZoom;
    }

    /**
     * Get the value of sectorSamplingZoom.
     * @return value of sectorSamplingZoom.
     */
    public Double getSectorSamplingZoom()
    {
        return sectorSamplingZoom;
    }

    /**
     * Return flag if ealier series viewed in a viewing section should be removed.
     * @return flag if ealier series should be removed.
     */
    public Boolean getRemoveEarlierViews()
    {
        return removeEarlierViews;
    }

    /**
     * Set flag if ealier series viewed in a viewing section should be removed.
     * @param removeEarlierViews flag if ealier series should be removed.
     */
    public void setRemoveEarlierViews(Boolean removeEarlierViews)
    {
        this.removeEarlierViews = removeEarlierViews;
    }

    /**
     * Return showNavigationBars
     * @return showNavigationBars if true, the navigation bars are displayed
     */
    public Boolean getShowNavigationBars()
    {
        return showNavigationBars;
    }

    /**
     * Return Configuration of prior studies from the StudyDefinition
     * @return PriorStudiesDefinition
     */
    public PriorStudiesDefinition getPriorStudiesDefinition()
    {
        // The prior studies configuration belongs to the StudyDefinition, so it is the same object
        // reachable through getStudyDefinition.
        return this.studyDefinition.getPriorStudiesDefinition();
    }
	/**
	 * Set Configuration of prior studies in the StudyDefinition.
	 * @param priorStudiesDefinition configuration of prior studies
	 */
	public void setPriorStudiesDefinition(PriorStudiesDefinition priorStudiesDefinition)
	{
		this.studyDefinition.setPriorStudiesDefinition(priorStudiesDefinition);
	}

    /**
     * Get StudyDefinition.
     * @return StudyDefinition
     * @see StudyDefinition
     */
	public StudyDefinition getStudyDefinition() {
		return studyDefinition;
	}

    /**
     * Set showNavigationBars
     * @param showNavigationBars if true, the navigation bars are displayed
     * @see getShowNavigationBars
     */
    public void setShowNavigationBars(Boolean showNavigationBars)
    {
        this.showNavigationBars = showNavigationBars;
    }

    /**
     * Return the value of showAsToolbarButton; if true this configuration will be shown as a toolbar button
     * @return flag on show as Button
     */
    public Boolean getShowAsToolbarButton()
    {
        return showAsToolbarButton;
    }

    /**
     * Set the value of showAsToolbarButton; if true this configuration will be shown as a toolbar button.
     * @param showAsToolbarButton flag on show as Button
     */
    public void setShowAsToolbarButton(Boolean showAsToolbarButton)
    {
        this.showAsToolbarButton = showAsToolbarButton;
    }

    /**
     * Return the image path of the toolbar button.
     * @return URL of the image on the server
     */
    public String getToolbarButtonImage_ServerPath()
    {
        return toolbarButtonImage_ServerPath;
    }

    /**
     * Set URL Path to image of the toolbar button on the server.
     * @param toolbarButtonImage_ServerPath serverside path of file to load
     */
    public void setToolbarButtonImage_ServerPath(String toolbarButtonImage_ServerPath)
    {
        this.toolbarButtonImage_ServerPath = toolbarButtonImage_ServerPath;
    }

    /**
     * Return shortcut on ToolbarButton.
     * @return Shortcut for toolbar
     */
    public String getToolbarButtonShortcut()
    {
        return toolbarButtonShortcut;
    }

    /**
     * Set shortcut property of the toolbar button.
     * @param toolbarButtonShortcut Keyboard shortcut defintion, which should be used as shortcut.
     */
    public void setToolbarButtonShortcut(String toolbarButtonShortcut)
    {
        this.toolbarButtonShortcut = toolbarButtonShortcut;
    }

    /**
     * Return the order weight of the toolbar button.
     * @return Order weight of the toolbar button
     */
    public Integer getToolbarButtonOrder()
    {
        return toolbarButtonOrder;
    }

    /**
     * Set the order weight of the toolbar button.
     * @param toolbarButtonOrder Oder weight of the toolbar button
     */
    public void setToolbarButtonOrder(Integer toolbarButtonOrder)
    {
        this.toolbarButtonOrder = toolbarButtonOrder;
    }

    /**
     * Return the waveform signal type which should be loaded.
     * @return the waveform signal type.
     */
    public String getWaveformSignalType()
    {
        return this.waveformSignalType;
    }

    /**
     * @param waveformSignalType The value of waveformSignalType.
     */
    public void setWaveformSignalType(final String waveformSignalType)
    {
        this.waveformSignalType = waveformSignalType;
    }

    /**
     * Return a indicator, which lead layout should be shown.
     * @return the lead layout.
     */
    public String getWaveformLeadLayout()
    {
        return waveformLeadLayout;
    }

    /**
     * Set the lead layout.
     * @param waveformLeadLayout Lead Layout.
     */
    public void setWaveformLeadLayout(final String waveformLeadLayout)
    {
        this.waveformLeadLayout = waveformLeadLayout;
    }

    /**
     * @return the value of waveformCompactView.
     */
    public Boolean getWaveformCompactView()
    {
        return waveformCompactView;
    }

    /**
     * @param waveformCompactView The value of waveformCompactView.
     */
    public void setWaveformCompactView(final Boolean waveformCompactView)
    {
        this.waveformCompactView = waveformCompactView;
    }

    /**
     * @return the value of waveformCabreraView.
     */
    public Boolean getWaveformCabreraView()
    {
        return waveformCabreraView;
    }

    /**
     * @param waveformCabreraView The value of waveformCabreraView.
     */
    public void setWaveformCabreraView(final Boolean waveformCabreraView)
    {
        this.waveformCabreraView = waveformCabreraView;
    }

    /**
     * @return the value of waveformXScaling.
     */
    public String getWaveformXScaling()
    {
        return waveformXScaling;
    }

    /**
     * @param waveformXScaling The value of waveformXScaling.
     */
    public void setWaveformXScaling(final String waveformXScaling)
    {
        this.waveformXScaling = waveformXScaling;
    }

    /**
     * @return the value of waveformGain.
     */
    public String getWaveformGain()
    {
        return waveformGain;
    }

    /**
     * @param waveformGain The value of waveformGain.
     */
    public void setWaveformGain(final String waveformGain)
    {
        this.waveformGain = waveformGain;
    }

    /**
     * @return the value of waveformYSpacing.
     */
    public String getWaveformYSpacing()
    {
        return waveformYSpacing;
    }

    /**
     * @param waveformYSpacing The value of waveformYSpacing.
     */
    public void setWaveformYSpacing(final String waveformYSpacing)
    {
        this.waveformYSpacing = waveformYSpacing;
    }

    /**
     *
     * @return the value of waveformAnchorLead.
     */
    public String getWaveformAnchorLead()
    {
        return waveformAnchorLead;
    }

    /**
     *
     * @return the value of waveformOverlay.
     */
    public String getWaveformOverlay()
    {
        return this.waveformOverlay;
    }

    /**
     *
     * @param waveformOverlay The value of waveformOverlay.
     */
    public void setWaveformOverlay(String waveformOverlay)
    {
        this.waveformOverlay = waveformOverlay;
    }

    /**
     * @param waveformAnchorLead The value of waveformAnchorLead.
     */
    public void setWaveformAnchorLead(final String waveformAnchorLead)
    {
        this.waveformAnchorLead = waveformAnchorLead;
    }

    /**
     * @return the value of waveform40HzFilter.
     */
    public Boolean getWaveform40HzFilter()
    {
        return waveform40HzFilter;
    }

    /**
     * @param waveform40HzFilter The value of waveform40HzFilter.
     */
    public void setWaveform40HzFilter(final Boolean waveform40HzFilter)
    {
        this.waveform40HzFilter = waveform40HzFilter;
    }

    /**
     * @return the value of waveformHeader.
     */
    public Boolean getWaveformHeader()
    {
        return waveformHeader;
    }

    /**
     * @param waveformHeader The value of waveformHeader.
     */
    public void setWaveformHeader(final Boolean waveformHeader)
    {
        this.waveformHeader = waveformHeader;
    }

    /**
     *
     * @return the value of waveformCalibrationPeak.
     */
    public Boolean getWaveformCalibrationPeak()
    {
        return waveformCalibrationPeak;
    }

    /**
     * @param waveformCalibrationPeak The value of waveformCalibrationPeak.
     */
    public void setWaveformCalibrationPeak(final Boolean waveformCalibrationPeak)
    {
        this.waveformCalibrationPeak = waveformCalibrationPeak;
    }

    /**
     * @return the value of waveformBaseline.
     */
    public Boolean getWaveformBaseline()
    {
        return waveformBaseline;
    }

    /**
     * @param waveformBaseline The value of waveformBaseline.
     */
    public void setWaveformBaseline(final Boolean waveformBaseline)
    {
        this.waveformBaseline = waveformBaseline;
    }

    /**
     * @return the value of waveformGridMM.
     */
    public Boolean getWaveformGridMM()
    {
        return waveformGridMM;
    }

    /**
     * @param waveformGridMM The value of waveformGridMM.
     */
    public void setWaveformGridMM(final Boolean waveformGridMM)
    {
        this.waveformGridMM = waveformGridMM;
    }

    /**
     * @return the value of waveformGrid5MM.
     */
    public Boolean getWaveformGrid5MM()
    {
        return waveformGrid5MM;
    }

    /**
     * @param waveformGrid5MM The value of waveformGrid5MM.
     */
    public void setWaveformGrid5MM(final Boolean waveformGrid5MM)
    {
        this.waveformGrid5MM = waveformGrid5MM;
    }

    /**
     * @return the value of waveformGridCM.
     */
    public Boolean getWaveformGridCM()
    {
        return waveformGridCM;
    }

    /**
     * @param waveformGridCM The value of waveformGridCM.
     */
    public void setWaveformGridCM(final Boolean waveformGridCM)
    {
        this.waveformGridCM = waveformGridCM;
    }

    /**
     * Null leaves the CAD marker default unset in this protocol.
     */
    public void setShowCADMarkers(final Boolean showCADMarkers) {
        this.showCADMarkers = showCADMarkers;
    }

    /**
     * get the flag false/true - to show/hide CADmarkers by default
     * @return true cadmarkers shown, false cadmarkers hidden
     * @see setShowCADMarkers
     */
    public Boolean getShowCADMarkers()
    {
        return showCADMarkers;
    }

    /**
     * get the flag false/true - to show/hide summaryOfDetection by default
     * @return true cad_summary of detection shown, false hidden
     */
    public Boolean getShowCADSummaryOfDetections()
    {
        return this.showCADSummaryOfDetections;
    }
    /**
     * get the default position of the CADsummary.
     * @return the position of the CADsummary.
     */
    public String getCADSummaryPosition(){
        return this.cadSummaryPosition;
    }
    /**
     * set the default position of the CADsummary
     * @param position the position of the CADsummary.
     */
    public void setCADSummaryPosition(String position){
        this.cadSummaryPosition = position;
    }
    public void setShowCADSummaryOfDetections(Boolean showSummaryOfDetections)
    {
        this.showCADSummaryOfDetections = showSummaryOfDetections;
    }

    /**
     * Get the Marker Resolution
     * @return  MarkerResolution of cadMarker
     */
    public String getCadMarkerResolution(){
        return this.cadMarkerResolution;
    }
    /**
     * Set the Value of the CadMarkerResolution
     * @param cadMarkerResolution the Value of the CadMarkerResolution
     */
    public void setCadMarkerResolution(final String cadMarkerResolution ){
        this.cadMarkerResolution=cadMarkerResolution;
    }
    /**
     * Two hanging protocols are equal if their start flag, priority, study selection criteria, alias,
     * main study description and main study modality are the same.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        HangingProtocol other = (HangingProtocol) obj;
        // Only the start flag, priority, selection criteria, alias, main study description and
        // main study modality are compared. All the viewer
        // settings are ignored, so two protocols with different layouts or flags can be equal.
        if (this.useHangingProtocolAutomatically !=
            (other.useHangingProtocolAutomatically)) {
            return false;
        }
        if (studyDefinition.getPriority() !=
            (other.getPriorityIndex())) {
            return false;
        }
        // This protocol's selection criteria list must not be null. List.equals makes the result
        // depend on the order of the criteria.
        if (!this.getStudySelectionCriteria().equals(
            other.getStudySelectionCriteria()))
            return false;
        // This protocol's alias must not be null.
        if (!this.getAlias().equals(other.getAlias()))
            return false;
        if (!Objects.equals(studyDefinition.getMainStudyDescription(),
            other.getStudyDefinition().getMainStudyDescription()))
            return false;
        if (!Objects.equals(studyDefinition.getMainStudyModality(),
            other.getStudyDefinition().getMainStudyModality()))
            return false;
        return true;
    }

    /**
     * Compare given HangingProtocol with this object by priority index.
     * null is sorted after this object.
     * @param compHp - HangingProtocol that should be compared with this object.
     * @return  1 if given hanging protocol has a higher priority index or is null
     *          0 if both have same priority index
     *         -1 if this has higher priority index than given
     */
    @Override
    public int compareTo(HangingProtocol compHp)
    {
        // handling null pointer values
        if (compHp == null)
            return 1;
        // A higher priority index sorts first. For indexes 5 and 2, the protocol with 5 gets -1,
        // so Collections.sort puts it in front. Equal indexes compare as 0 even where equals
        // returns false.
        if(studyDefinition.getPriority()>(compHp.getPriorityIndex()))
            return -1;
        else if (studyDefinition.getPriority()<(compHp.getPriorityIndex()))
            return 1;
        else
            return 0;
    }

    @Override
    public String toString() {
        return toString(false);
    }

    /**
     * With withOptions false, only the alias and the study definition are printed. With true,
     * every setting follows, and unset values show as "undefined".
     */
    public String toString(boolean withOptions) {
        StringBuffer s = new StringBuffer("HangingProtocol ");
        s.append(this.getAlias());
        s.append(" for ");
        // The constructors always create a StudyDefinition, so the "[no criterium]" branch is
        // reached only if a subclass leaves it null.
        if(this.getStudyDefinition()!=null)
        	s.append(this.getStudyDefinition().toString());
        else
        	s.append("[no criterium]");
        if(withOptions){
        	s.append(" Options:[");
        	s.append("applyFunctionsTo:");
        	s.append(nullSafeString(applyFunctionsTo));
        	s.append(";autoImageAlignment:");
        	s.append(nullSafeString(autoImageAlignment));
        	s.append(";convertModalityToStudy:");
        	s.append(nullSafeString(convertModalityToStudy));
        	s.append(";showECG:");
        	s.append(nullSafeString(showECG));
        	s.append(";filterHPsInContextmenu:");
        	s.append(nullSafeString(filterHPsInContextmenu));
        	s.append(";fsMatrixPerMonitor:");
        	s.append(nullSafeString(fsMatrixPerMonitor));
        	s.append(";dontShowScoutSeries:");
        	s.append(nullSafeString(dontShowScoutSeries));
        	s.append(";nextHangingProtocol:");
        	s.append(nullSafeString(nextHangingProtocolAlias));
        	s.append(";skipHPIfNoPrior:");
        	s.append(nullSafeString(skipHPIfNoPrior));
        	s.append(";skipHPIfNoTomo:");
        	s.append(nullSafeString(skipHPIfNoTomo));
        	s.append(";skipHPIfNoMatchingTomo:");
        	s.append(nullSafeString(skipHPIfNoMatchingTomo));
        	s.append(";defaultAnnotColor:");
        	s.append(nullSafeString(defaultAnnotColor));
        	s.append(";startSectorSampling:");
        	s.append(nullSafeString(startSectorSampling));
        	s.append(";sectorSamplingDirection:");
        	s.append(nullSafeString(sectorSamplingDirection));
        	s.append(";sectorSamplingMode:");
        	s.append(nullSafeString(sectorSamplingMode));
        	s.append(";sectorSamplingZoom:");
        	s.append(nullSafeString(sectorSamplingZoom));
        	s.append(";removeEarlierViews:");
        	s.append(nullSafeString(removeEarlierViews));
        	s.append(";showFocusFrame:");
        	s.append(nullSafeString(showFocusFrame));
        	s.append(";synchrScrollWithFittingPlanes:");
        	s.append(nullSafeString(synchrScrollWithFittingPlanes));
        	s.append(";syncPanZoomWithFittingPlanes:");
        	s.append(nullSafeString(syncPanZoomWithFittingPlanes));
        	s.append(";syncScrollWithFittingImgPosition:");
        	s.append(nullSafeString(syncScrollWithFittingImgPosition));
        	s.append(";syncLinkedWindowing:");
            s.append(nullSafeString(syncLinkedWindowing));
        	s.append(";fullscreenIs1x1SeriesMatrix:");
        	s.append(nullSafeString(fullscreenIs1x1SeriesMatrix));
        	s.append(";fullscreenMatrix:");
        	s.append(nullSafeString(fullscreenMatrix));
        	s.append(";functionpanel:");
        	s.append(nullSafeString(functionpanel));
        	s.append(";functionPanelFixed:");
        	s.append(nullSafeString(functionPanelFixed));
        	s.append(nullSafeString(activeTab));
        	s.append(";functionsInFullscreen:");
        	s.append(nullSafeString(functionsInFullscreen));
        	s.append(";imageMatrices:");
        	s.append(nullSafeString(imageMatrices));
        	s.append(";interpolation:");
        	s.append(nullSafeString(interpolation));
        	s.append(";sharpenRadius:");
        	s.append(nullSafeString(sharpenRadius));
        	s.append(";sharpenAmount:");
        	s.append(nullSafeString(sharpenAmount));
        	s.append(";filter:");
        	s.append(nullSafeString(filter));
        	s.append(";claheClipLimit:");
        	s.append(nullSafeString(claheClipLimit));
        	s.append(";separateMultiframeSeries:");
        	s.append(nullSafeString(separateMultiframeSeries));
        	s.append(";priorStudiesDefinition:");
        	s.append(nullSafeString(this.studyDefinition.getPriorStudiesDefinition()));
        	s.append(";loadCriteriaRelatedStudies:");
        	s.append(nullSafeString(isLoadCriteriaRelatedStudies()));
        	s.append(";mammoAutoShutter:");
        	s.append(nullSafeString(mammoAutoShutter));
        	s.append(";mammoAlign:");
        	s.append(nullSafeString(mammoAlign));
        	s.append(";mammoShutterShowOutline:");
        	s.append(nullSafeString(mammoShutterShowOutline));
        	s.append(";balanceMammoMatrix:");
        	s.append(nullSafeString(balanceMammoMatrix));
        	s.append(";numberOfPlaceholders:");
        	s.append(nullSafeString(numberOfPlaceholders));
        	s.append(";mammo_ml_equals_mlo:");
        	s.append(nullSafeString(mammo_ml_equals_mlo));
        	s.append(";mergeMammoRecallStudies:");
        	s.append(nullSafeString(mergeMammoRecallStudies));
        	s.append(";mammoIgnoreForProcessing:");
        	s.append(nullSafeString(mammoIgnoreForProcessing));
        	s.append(";mammoProjectionLines:");
        	s.append(nullSafeString(mammoProjectionLines));
        	s.append(";mammoMamilaDistance:");
        	s.append(nullSafeString(mammoMamilaDistance));
        	s.append(";mammoMamilaPositions:");
        	s.append(nullSafeString(mammoMamilaPositions));
         	s.append(";mirrorLeftMammos:");
        	s.append(nullSafeString(mirrorLeftMammos));
         	s.append(";flipMainStudyLeft:");
            s.append(nullSafeString(flipMainStudyLeft));
            s.append(";flipMainStudyRight:");
            s.append(nullSafeString(flipMainStudyRight));
            s.append(";flipPriorStudyLeft:");
            s.append(nullSafeString(flipPriorStudyLeft));
            s.append(";flipPriorStudyRight:");
            s.append(nullSafeString(flipPriorStudyRight));
            s.append(";flipTomoStudyLeft:");
            s.append(nullSafeString(flipTomoStudyLeft));
            s.append(";flipTomoStudyRight:");
        	s.append(nullSafeString(flipTomoStudyRight));
        	s.append(";tomoSlab:");
            s.append(nullSafeString(tomoSlab));
            s.append(";mammoImageSorting:");
            s.append(nullSafeString(mammoImageSorting));
            s.append(";mammoAcquisitionSorting:");
        	s.append(nullSafeString(mammoAcquisitionSorting));
        	s.append(";showNavigationBars:");
        	s.append(nullSafeString(showNavigationBars));
            s.append(";rulerAdjustment:");
            s.append(nullSafeString(rulerAdjustment));
        	s.append(";seriesConfigs:");
        	s.append(nullSafeString(seriesConfigs));
        	s.append(";showAsToolbarButton:");
        	s.append(nullSafeString(showAsToolbarButton));
        	s.append(";useInSecondBar:");
        	s.append(nullSafeString(useInSecondSymbolBar));
        	s.append(";showCutlines:");
        	s.append(nullSafeString(showCutlines));
        	s.append(";splitMultiframes:");
        	s.append(nullSafeString(splitMultiframes));
        	s.append(";multiframeAutoplay:");
        	s.append(nullSafeString(multiframeAutoplay));
        	s.append(";multiframeCycling:");
        	s.append(nullSafeString(multiframeCycling));
        	s.append(";sameSpeed:");
        	s.append(nullSafeString(sameSpeed));
        	s.append(";cineAutoPlay:");
        	s.append(nullSafeString(cineAutoPlay));
        	s.append(";cineFrameRate:");
        	s.append(nullSafeString(cineFrameRate));
        	s.append(";cineImageSelection:");
        	s.append(nullSafeString(cineImageSelection));
            s.append(";startCineInFullscreen:");
            s.append(nullSafeString(startCineInFullscreen));
            s.append(";playMpgAviInFullscreen:");
            s.append(nullSafeString(playMpgAviInFullscreen));
        	s.append(";suppressFullscreenComparemode:");
        	s.append(nullSafeString(suppressFullscreenComparemode));
        	s.append(";synchrScrollWithFittingPlanes:");
        	s.append(nullSafeString(synchrScrollWithFittingPlanes));
        	s.append(";thumbnailtree:");
        	s.append(nullSafeString(thumbnailtree));
        	s.append(";toolbarButtonImage_ServerPath:");
        	s.append(nullSafeString(toolbarButtonImage_ServerPath));
        	s.append(";toolbarButtonShortcut:");
        	s.append(nullSafeString(toolbarButtonShortcut));
        	s.append(";toolbarButtonOrder:");
        	s.append(nullSafeString(toolbarButtonOrder));
        	s.append(";useAutoImageOrientation:");
        	s.append(nullSafeString(useAutoImageOrientation));
        	s.append(";useAutomaticSorting:");
        	s.append(nullSafeString(useAutomaticSorting));
        	s.append(";useHangingProtocolAutomatically:");
        	s.append(nullSafeString(useHangingProtocolAutomatically));
        	s.append(";showFixedAnnotationPatientInfo:");
        	s.append(nullSafeString(showFixedAnnotationPatientInfo));
        	s.append(";showFixedAnnotationRuler:");
        	s.append(nullSafeString(showFixedAnnotationRuler));
        	s.append(";showFixedAnnotationOrientation:");
        	s.append(nullSafeString(showFixedAnnotationOrientation));
        	s.append(";showFixedAnnotationTomosynthesisSlab:");
        	s.append(nullSafeString(showFixedAnnotationTomosynthesisSlab));
        	s.append(";showFixedAnnotationUserDefined:");
        	s.append(nullSafeString(showFixedAnnotationUserDefined));
        	s.append(";showFixedAnnotationWindowLevelZoom:");
            s.append(nullSafeString(showFixedAnnotationWindowLevelZoom));
            s.append(";showFixedAnnotationImageNumber:");
            s.append(nullSafeString(showFixedAnnotationImageNumber));
            s.append(";viewingSectionMatrix:");
        	s.append(nullSafeString(viewingSectionMatrix));
        	s.append(";zoomToOriginalSizeInFullscreen:");
        	s.append(nullSafeString(zoomToOriginalSizeInFullscreen));
        	s.append(";waveformSignalType:");
        	s.append(nullSafeString(waveformSignalType));
        	s.append(";waveformLeadLayout:");
        	s.append(nullSafeString(waveformLeadLayout));
        	s.append(";waveformCompactView:");
        	s.append(nullSafeString(waveformCompactView));
        	s.append(";waveformCabreraView:");
        	s.append(nullSafeString(waveformCabreraView));
        	s.append(";waveformXScaling:");
        	s.append(nullSafeString(waveformXScaling));
        	s.append(";waveformGain:");
        	s.append(nullSafeString(waveformGain));
        	s.append(";waveformYSpacing:");
        	s.append(nullSafeString(waveformYSpacing));
        	s.append(";waveformAnchorLead:");
        	s.append(nullSafeString(waveformAnchorLead));
        	s.append(";waveform40HzFilter:");
        	s.append(nullSafeString(waveform40HzFilter));
        	s.append(";waveformHeader:");
        	s.append(nullSafeString(waveformHeader));
        	s.append(";waveformCalibrationPeak:");
        	s.append(nullSafeString(waveformCalibrationPeak));
        	s.append(";waveformBaseline:");
        	s.append(nullSafeString(waveformBaseline));
        	s.append(";waveformGridMM:");
        	s.append(nullSafeString(waveformGridMM));
        	s.append(";waveformGrid5MM:");
        	s.append(nullSafeString(waveformGrid5MM));
        	s.append(";waveformGridCM:");
        	s.append(nullSafeString(waveformGridCM));
        	s.append(";showCADMarkers:");
        	s.append(nullSafeString(showCADMarkers));
        	s.append(";cadMarkerResolution:");
        	s.append(nullSafeString(cadMarkerResolution));
        	s.append(";showCADSummaryOfDetections:");
        	s.append(nullSafeString(showCADSummaryOfDetections));
        	s.append(";cadSummaryPosition:");
        	s.append(nullSafeString(cadSummaryPosition));
        	s.append("]");
        }
        return s.toString();
    }
    /**
     * This turns null into "undefined" so unset options stay visible in the log string instead of
     * printing "null".
     */
    private String nullSafeString(Object obj){
    	return obj == null ? "undefined" : obj.toString();
    }
    /**
     * Return List of study criteria for hanging protocol definition.
     * @return List of StudyCriteria objects
     */
    public List<StudyCriteria> getStudySelectionCriteria()
    {
        // This returns the StudyDefinition's list itself. setStudySelectionCriteria stores a list
        // without sorting or checking it, unlike setHPSelectionCriteria.
        return studyDefinition.getStudySelectionCriteria();
    }

    /**
     *
     * @param hpSelectionCriteria list of study criteria
     */
    public void setStudySelectionCriteria(List<StudyCriteria> hpSelectionCriteria)
    {
        this.studyDefinition.setStudySelectionCriteria(hpSelectionCriteria);
    }

    /**
     * Set List of study criteria for hanging protocol definition.
     * @param hpSelectionCriteria list of study criteria
     * @throws CriteriaConfigurationException if there is more than one main study criteria object
     */
    public void setHPSelectionCriteria(List<StudyCriteria> hpSelectionCriteria) throws CriteriaConfigurationException
    {
        // Sort Criteria lists.
        Iterator iterStudyCrit = hpSelectionCriteria.iterator();
        // The list must not be null. Each StudyCriteria's criteria list is sorted in place with
        // CriterionResolverTypeComparator, which changes the caller's lists. The sort runs before
        // the main-criteria check, so the lists stay sorted even when the exception is thrown.
        StudyCriteria iterSCrit;
        while(iterStudyCrit.hasNext())
        {
            iterSCrit = (StudyCriteria)iterStudyCrit.next();
            Collections.sort(iterSCrit.getCriteriaList(),
                             new CriterionResolverTypeComparator());
        }

        // Check for at most one main study criteria object.
        int mainCnt = 0;
        iterStudyCrit = hpSelectionCriteria.iterator();
        while(iterStudyCrit.hasNext())
        {
            iterSCrit = (StudyCriteria)iterStudyCrit.next();
            if (iterSCrit.isMainStudyCriteria())
            {
                mainCnt++;
            }
        }
        // A list with no main criteria passes this check. Only two or more main criteria objects
        // are rejected, and then the stored selection criteria stay unchanged.
        if(mainCnt > 1)
        {
            throw new CriteriaConfigurationException("More than one main study criteria object.");
        }
        // The list is handed to the StudyDefinition as it is, so later changes to it by the caller
        // affect this protocol.
        setStudySelectionCriteria(hpSelectionCriteria);

    }

    /**
     * Return the StudyCriteria object that holds the hanging protocol criteria for main study.
     * @return StudyCriteria for main study.
     */
    public StudyCriteria getMainStudyCriteria()
    {
        // The selection criteria list must not be null. The first criteria object flagged as main
        // is returned; if none is flagged, the result is null.
        Iterator iterStudyCrit
            = getStudySelectionCriteria().iterator();
        while(iterStudyCrit.hasNext())
        {
            StudyCriteria iterSCrit = (StudyCriteria)iterStudyCrit.next();
            if(iterSCrit.isMainStudyCriteria())
                return iterSCrit;
        }
        return null;
    }

    /**
     * @return Debug String of this hanging protocol
     */
    public String dump(int level) {
        // indent is four spaces repeated level times, and nested lines repeat indent two or three
        // times. Example: at level 1 the header is indented 4 spaces, criteria lines 8 and UID
        // lines 12. At level 0 every line starts flush left.
        final String indent = StringTool.dupeString(level, "    ", null);
        StringBuilder sb = new StringBuilder();
        // The start flag is read through isStartHP, so an unset flag is printed as false.
        sb.append(indent+
                  "hanging protocol - ["+
                  "hash='"+hashCode()+"', "+
                  "Priority Index='"+getPriorityIndex()+"', "+
                  "Is Start HP='"+(isStartHP()?"true":"false")+"', "+
                  ", "+
                  "Alias='"+getAlias()+"']\n");

        // The selection criteria list must not be null. Every criteria object not flagged as main
        // is printed as a "pre study" entry.
        for (int i=0; i<getStudySelectionCriteria().size(); i++) {
            StudyCriteria hpsc = getStudySelectionCriteria().get(i);
            if (hpsc.isMainStudyCriteria()) {
                sb.append(indent+indent+"criteria main study:\n");
            } else {
                sb.append(indent+indent+"criteria pre study:\n");
            }
            for (UUID uid : hpsc.getStudyCriteriaUUIDs()) {
                sb.append(indent+indent+indent+"UID: "+uid.toString()+"\n");
            }
            Iterator iterSeries = hpsc.getSeriesCriteriaList().iterator();
            while(iterSeries.hasNext())
            {
                SeriesCriteria series = (SeriesCriteria)iterSeries.next();
                sb.append(indent+indent+"criteria series:\n");
                for (UUID uid : series.getSeriesCriteriaUUIDs()) {
                    sb.append(indent+indent+indent+"UID: "+uid.toString()+"\n");
                }
            }
        }

        return sb.toString();
    }

    /**
     * Return index for priority of hanging protocol.
     * Used when criteria match multiple hanging protocols.
     *
     * @return Index for priority.
     */
    public int getPriorityIndex()
    {
        // The priority is stored in the StudyDefinition. compareTo reads the same value directly
        // for this protocol and through this getter for the other one.
        return this.studyDefinition.getPriority();
    }

    /**
     * Set index for priority.
     * Used when criteria match multiple hanging protocols.
     *
     * @param priority Index for priority.
     */
    public void setPriorityIndex(final int priority)
    {
        this.studyDefinition.setPriority(priority);
    }

    /**
     * Identify hanging protocols that should be used as first loading hanging protocol.
     * @return Boolean value indicating if the hanging protocol is a start hanging protocol.
     */
    public boolean isStartHP() {
        // An unset start flag counts as false. getUseHangingProtocolAutomatically still returns
        // the raw value, so callers can tell "unset" from false.
        Boolean b = getUseHangingProtocolAutomatically();
        if(b == null)
            return false;
        else
           return b.booleanValue();
    }

    /**
     * @return true if hp should be shown in second symbolbar
     */
    public Boolean getUseInSecondSymbolBar()
    {
        return useInSecondSymbolBar;
    }

    /**
     * @param useInSecondSymbolBar true if hp should be shown in second symbolbar
     */
    public void setUseInSecondSymbolBar(Boolean useInSecondSymbolBar)
    {
        this.useInSecondSymbolBar = useInSecondSymbolBar;
    }

    /**
     * Check whether the hanging protocol definition has a main study criterion with a criteria list.
     *
     * @return TRUE if hpDefinition is valid
     */
    public boolean isValid()
    {
        // The order of the checks matters. The null check on the list runs first because
        // getMainStudyCriteria iterates the list. An empty list has no main criteria and gives
        // false.
        if((getStudySelectionCriteria()==null) // at least one StudyCriterion
           || (getMainStudyCriteria()==null) // one StudyCriterion is a mainStudyCriterion
           || (getMainStudyCriteria().getCriteriaList()==null)) {
            return false;
        }

        return true;
    }

    /**
     * Method will create a new criteria object for one main study that contains modality + study description information.
     * This is needed for the old style definition of hangingProtocols.
     */
    public void createOldStudyCriteria()
    {
        // A single main criteria object is built from the StudyDefinition's main modality and
        // study description. Each criterion gets a fresh random UUID, so every call produces
        // criteria with different UUIDs.
        StudyCriteria mainCrit = new StudyCriteria(true);
        mainCrit.add(
            new CriterionResolverAdapter(UUID.randomUUID(),
                                         DicomTagNames.TAG_modality.toString(),
                                         this.studyDefinition.getMainStudyModality() ));
        mainCrit.add(
            new CriterionResolverAdapter(UUID.randomUUID(),
                                         DicomTagNames.TAG_studyDescription.toString(),
                                         this.studyDefinition.getMainStudyDescription()));
        List studyList = new ArrayList();
        studyList.add(mainCrit);
        try
        {
            // Going through setHPSelectionCriteria sorts the criteria list and replaces any
            // existing selection criteria. With exactly one main criteria object the exception
            // cannot occur, so it is ignored.
            this.setHPSelectionCriteria(studyList);
        }
        catch(CriteriaConfigurationException e)
        {
            // ignore
        }
    }

    /**
     * These methods are final and delegate to the StudyDefinition. toString and the copy
     * constructor rely on this single source for the flag.
     */
    public final boolean isLoadCriteriaRelatedStudies()
    {
        return studyDefinition.isLoadCriteriaRelatedStudies();
    }

    public final void setLoadCriteriaRelatedStudies(
        final boolean loadCriteriaRelatedStudies
    )
    {
        studyDefinition.setLoadCriteriaRelatedStudies(loadCriteriaRelatedStudies);
    }

    /**
     * @param mergedSeries The value of mergedSeries.
     */
    public void setMergedSeries(List<MergedSeries> mergedSeries)
    {
        this.mergedSeries = mergedSeries;
    }
    public List<MergedSeries> getMergedSeries()
    {
        return mergedSeries;
    }
    /**
     * @param waveformLeadConfig The value of waveformLeadConfig.
     */
    public void setWaveformLeadConfig(final WaveformLeadHPConfig waveformLeadConfig)
    {
        this.waveformLeadConfig= waveformLeadConfig;
    }
    /**
     * @return the value of waveformLeadConfig.
     */
    public WaveformLeadHPConfig getWaveformLeadConfig()
    {
        return waveformLeadConfig;
    }
    /**
     * @param waveformLeadColor The value of waveformLeadColor.
     */
    public void setWaveformLeadColor(final Integer waveformLeadColor) {
        this.waveformLeadColor = waveformLeadColor;
    }

    /**
     * @return the value of waveformLeadColor.
     */
    public Integer getWaveformLeadColor()
    {
    return waveformLeadColor;
    }
    /**
     * @return the value of waveformGridMMColor.
     */
    public Integer getWaveformGridMMColor()
    {
        return waveformGridMMColor;
    }

    /**
     * @param waveformGridMMColor The value of waveformGridMMColor.
     */
    public void setWaveformGridMMColor(final Integer waveformGridMMColor)
    {
        this.waveformGridMMColor = waveformGridMMColor;
    }

    /**
     * @return the value of waveformGrid5MMColor.
     */
    public Integer getWaveformGrid5MMColor()
    {
        return waveformGrid5MMColor;
    }

    /**
     * @param waveformGrid5MMColor The value of waveformGrid5MMColor.
     */
    public void setWaveformGrid5MMColor(final Integer waveformGrid5MMColor)
    {
        this.waveformGrid5MMColor = waveformGrid5MMColor;
    }

    /**
     * @return the value of waveformGridCMColor.
     */
    public Integer getWaveformGridCMColor()
    {
        return waveformGridCMColor;
    }

    /**
     * @param waveformGridCMColor The value of waveformGridCMColor.
     */
    public void setWaveformGridCMColor(final Integer waveformGridCMColor)
    {
        this.waveformGridCMColor = waveformGridCMColor;
    }

    /**
     * @return the value of waveformGridBackgroundColor.
     */
    public Integer getWaveformGridBackgroundColor()
    {
        return waveformGridBackgroundColor;
    }

    /**
     * @param waveformGridBackgroundColor The value of waveformGridBackgroundColor.
     */
    public void setWaveformGridBackgroundColor(final Integer waveformGridBackgroundColor)
    {
        this.waveformGridBackgroundColor = waveformGridBackgroundColor;
    }

    @Override
	public int hashCode() {
		// The alias must not be null. Each part is folded in by multiplying by 23 and adding its
		// hash, and Integer.hashCode is the int itself. Example: with an alias hash of 100 and
		// priority 2, the value is (23 + 100) * 23 + 2 = 2831 before the optional parts are added.
		int result = 23 + getAlias().hashCode();
		result = result * 23 + new Integer(getPriorityIndex()).hashCode();
		// The main study description and modality are added only when present. A missing value
		// adds nothing, not a fixed constant.
		if (this.studyDefinition != null && this.studyDefinition.getMainStudyDescription() != null) {
			result = result * 23
					+ this.studyDefinition.getMainStudyDescription().hashCode();
		}
		if (this.studyDefinition != null && this.studyDefinition.getMainStudyModality() != null) {
			result = result * 23
					+ this.studyDefinition.getMainStudyModality().hashCode();
		}
		if (this.getStudySelectionCriteria() != null
				&& !this.getStudySelectionCriteria().isEmpty()) {
			// The criteria hashes are summed onto 61, so this part does not depend on the order of
			// the list.
			int crits = 61;
			for (StudyCriteria sc : this.getStudySelectionCriteria()) {
				crits += sc.hashCode();
			}
			result = result * 23 + crits;
		}
		// A null start flag contributes 17 instead of its Boolean hash.
		return result * 23
				+ (this.useHangingProtocolAutomatically == null ? 17
						: this.useHangingProtocolAutomatically.hashCode());
	}
}
