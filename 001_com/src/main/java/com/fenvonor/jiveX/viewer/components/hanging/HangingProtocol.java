/*
 * Holds one hanging protocol's configuration. Most of it is nullable display, cine, mammography,
 * waveform and toolbar options, where null means "not configured". The rest is a StudyDefinition
 * that carries the alias, the priority, the main study modality and description, the study
 * selection criteria, the prior studies definition and the load flag. The copy constructor gives
 * the new protocol its own lists and definition objects. getSeriesConfiguration resolves a series
 * description against a lazily built, lower-cased map, with a wildcard fallback. Protocols sort by
 * descending priority. setHPSelectionCriteria and isValid enforce that at most one main study
 * criteria object exists and that one must exist. saveAsHangingProtocol only acts once
 * setProtocolList has attached a list.
 */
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
import com.fenvonor.jiveX.viewer.components.hanging.mergedseries.model.MergedSeries;
import com.fenvonor.jiveX.viewer.components.hanging.leads.WaveformLeadHPConfig;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.set.MatrixDim;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/**
 * Instances are mutable, yet equals and hashCode read mutable state: the alias, priority,
 * selection criteria, main study fields and start flag. Changing any of these while a protocol
 * sits in a hash-based collection leaves it filed under its old hash.
 */
public class HangingProtocol
        implements Comparable<HangingProtocol>
{

    /**
     * Both constructors assign this, so it is non-null after construction. Alias, priority,
     * criteria, prior studies and the load flag are read and written through it rather than kept
     * as fields here. That is why the copy constructor builds a new StudyDefinition first.
     */
    private StudyDefinition studyDefinition = null;

    /**
     * As with most option fields below, null stands for "not configured": toString(true) prints it
     * as undefined. Only the flip fields and the start flag have helpers that turn null into
     * false.
     */
    private Boolean convertModalityToStudy = null;

    private Boolean showECG = null;

    private Boolean showFixedAnnotationPatientInfo = null;

    private Boolean showFixedAnnotationRuler = null;

    private Boolean showFixedAnnotationOrientation = null;

    private Boolean showFixedAnnotationUserDefined = null;

    private Boolean showFixedAnnotationWindowLevelZoom = null;

    private Boolean showFixedAnnotationImageNumber = null;

    private Boolean showFixedAnnotationTomosynthesisSlab = null;

    private Boolean showCADMarkers = null;

    private String cadMarkerResolution = null;

    private Integer applyFunctionsTo = null;

    private Integer defaultAnnotColor = null;

    private String interpolation = null;

    private String filter = null;

    private Double sharpenRadius = null;

    private Double sharpenAmount = null;

    private Float claheClipLimit = null;

    private String nextHangingProtocolAlias = null;

    private Boolean skipHPIfNoPrior = null;

    private Integer skipHPPriorCount = null;

    private Boolean skipHPIfNoTomo = null;

    private Boolean startSectorSampling = null;

    private String sectorSamplingDirection = null;

    private String sectorSamplingMode = null;

    private Double sectorSamplingZoom;

    private Boolean dontShowScoutSeries = null;

    private Boolean removeEarlierViews = null;

    private Boolean useHangingProtocolAutomatically = null;

    private Boolean splitMultiframes = null;

    private Boolean multiframeAutoplay = null;

    private Boolean multiframeCycling = null;

    private Boolean sameSpeed = null;

    private Double cineFrameRate = null;

    private Boolean cineAutoPlay = null;

    private Integer cineImageSelection = null;

    /**
     * The setter stores the given list itself. Only the copy constructor duplicates its elements,
     * one ViewingSectionConfiguration at a time.
     */
    private List<ViewingSectionConfiguration> viewingSections = null;

    /**
     * The copy constructor sets this only when the source has viewing sections, and then shares
     * the same Layout reference rather than building a new one.
     */
    private Layout viewingSectionMatrix = null;

    private Boolean fullscreenIs1x1SeriesMatrix = null;

    private Boolean functionsInFullscreen = null;

    /**
     * Unlike most option fields this starts as false, so a fresh protocol reports false rather
     * than undefined. It keeps that value until a setter or the copy constructor assigns another,
     * which may be null.
     */
    private Boolean zoomToOriginalSizeInFullscreen = false;

    /**
     * The copy constructor wraps the source's value in a new MatrixDim when it is non-null. The
     * getter and setter hand the stored reference straight through.
     */
    private MatrixDim fullscreenMatrix = null;

    private Boolean fsMatrixPerMonitor = null;

    private Boolean mirrorLeftMammos = null;

    private Boolean flipMainStudyLeft = null;

    private Boolean flipMainStudyRight = null;

    private Boolean flipPriorStudyLeft = null;

    private Boolean flipPriorStudyRight = null;

    private Boolean flipTomoStudyLeft = null;

    private Boolean flipTomoStudyRight = null;

    private Integer tomoSlab = null;

    private Boolean mammoAutoShutter = null;

    private Boolean mammoProjectionLines = null;

    private Boolean mammoMamilaDistance = null;

    private Boolean mammoMamilaPositions = null;

    private Boolean mammoAlign = null;

    private Boolean mammoShutterShowOutline = null;

    private Boolean mergeMammoRecallStudies = null;

    private Boolean balanceMammoMatrix = null;

    private Integer numberOfPlaceholders = null;

    /**
     * Starts as false rather than null, so a new protocol prints false in toString(true). The copy
     * constructor overwrites it with whatever the source holds.
     */
    private Boolean mammoMlEqualsMlo = false;

    /**
     * Backing list for getSeriesConfiguration. Its entries are indexed into seriesConfigMap on the
     * first lookup after each setSeriesConfigs call.
     */
    private List<SeriesConfiguration> seriesConfigs = null;

    /**
     * Lazy cache for getSeriesConfiguration, keyed by lower-cased series description; null means
     * not built yet. setSeriesConfigs resets it. Edits made directly to the list from
     * getSeriesConfigs after the first lookup are not seen until the next setSeriesConfigs call.
     */
    private Map<String, SeriesConfiguration> seriesConfigMap = null;

    private Boolean suppressFullscreenComparemode = null;

    private Boolean showCutlines = null;

    private Boolean rulerAdjustment = null;

    private String functionpanel = null;

    private String functionPanelFixed = null;

    private String activeTab = null;

    private Boolean applyExistingImageRegistration = null;

    private Boolean createNewImageRegistration = null;

    private Boolean showFocusFrame = null;

    /**
     * Created up front so getThumbnailTreeState and setThumbnailTreeState work without a prior
     * setter call. Passing null to setThumbnailTreeConfig makes both of them throw
     * NullPointerException.
     */
    private ThumbnailTreeConfig thumbnailTreeConfig = new ThumbnailTreeConfig();

    private Boolean useAutomaticSorting = null;

    private Boolean useAutoImageOrientation = null;

    private Boolean showNavigationBars = null;

    private Boolean startCineInFullscreen = null;

    private Boolean separateMultiframeSeries = null;

    private Boolean filterHPsInContextmenu = null;

    private Boolean showAsToolbarButton = null;

    private Boolean useInSecondSymbolBar = null;

    private String toolbarButtonImageServerPath = null;

    private String toolbarButtonShortcut = null;

    private Integer toolbarButtonOrder = null;

    private Boolean autoImageAlignment = null;

    private Boolean synchrScrollWithFittingPlanes = null;

    private Boolean syncPanZoomWithFittingPlanes = null;

    private Boolean syncScrollWithFittingImgPosition = null;

    private Boolean syncLinkedWindowing = null;

    private Boolean playMpgAviInFullscreen = null;

    private String mammoImageSorting;

    private String mammoAcquisitionSorting;

    private String waveformSignalType;

    private String waveformLeadLayout;

    private Boolean waveformCompactView = null;

    private Boolean waveformCabreraView = null;

    private String waveformXScaling;

    private String waveformGain;

    private String waveformYSpacing;

    private String waveformAnchorLead;

    private String waveformOverlay;

    private Boolean waveform40HzFilter = null;

    private Boolean waveformHeader = null;

    private Boolean waveformCalibrationPeak = null;

    private Boolean waveformBaseline = null;

    private Boolean waveformGridMM = null;

    private Boolean waveformGrid5MM = null;

    private Boolean waveformGridCM = null;

    private List<MergedSeries> mergedSeries = null;

    /**
     * The copy constructor assigns the source's object directly, so a protocol and its copy share
     * one WaveformLeadHPConfig.
     */
    private WaveformLeadHPConfig waveformLeadConfig;

    private Integer waveformLeadColor = null;

    private Integer waveformGridMMColor = null;

    private Integer waveformGrid5MMColor = null;

    private Integer waveformGridCMColor = null;

    private Integer waveformGridBackgroundColor = null;

    /**
     * Starts as FALSE, so toString(true) shows false instead of undefined until a setter assigns
     * another value.
     */
    private Boolean mammoIgnoreForProcessing = Boolean.FALSE;

    /**
     * The protocol list saveAsHangingProtocol saves this protocol into: set for the protocol of the current view
     * (HangingProtocolManager.getCurrentProtocol), null for the protocols read from the configuration.
     */
    private HangingProtocolList protocolList = null;

    /**
     * Builds the StudyDefinition from the alias plus a StudyAttributes of modality and
     * description. No selection criteria are set here; createOldStudyCriteria turns the modality
     * and description into a main study criteria object. Every option stays null apart from the
     * few fields with initializers.
     */
    public HangingProtocol(final String alias, final String studyModality, final String studyDescription)
    {
        StudyAttributes mainStudyAttributes = new StudyAttributes(studyModality, studyDescription);
        studyDefinition = new StudyDefinition(alias, mainStudyAttributes);
    }

    /**
     * Copies every option of the source. The StudyDefinition, criteria, series, viewing section
     * and merged series lists, fullscreen matrix, prior studies definition and thumbnail tree
     * config get new objects. The viewing section Layout and the waveform lead config are shared
     * with the source. protocolList is not copied, so saveAsHangingProtocol on the copy does
     * nothing until setProtocolList is called.
     */
    public HangingProtocol(HangingProtocol source)
    {
        // The definition copy is made first so that the alias, priority, criteria, prior studies
        // and load flag steps below write into the copy and leave the source's definition
        // untouched.
        studyDefinition = new StudyDefinition(source.getStudyDefinition());
        studyDefinition.setAlias(source.getAlias());
        studyDefinition.setPriority(source.getPriorityIndex());
        convertModalityToStudy = source.getConvertModalityToStudy();
        showECG = source.getShowECG();
        showCADMarkers = source.getShowCADMarkers();
        cadMarkerResolution = source.getCadMarkerResolution();
        showFixedAnnotationPatientInfo = source.getShowFixedAnnotationPatientInfo();
        showFixedAnnotationRuler = source.getShowFixedAnnotationRuler();
        showFixedAnnotationOrientation = source.getShowFixedAnnotationOrientation();
        showFixedAnnotationUserDefined = source.getShowFixedAnnotationUserDefined();
        showFixedAnnotationWindowLevelZoom = source.getShowFixedAnnotationWindowLevelZoom();
        showFixedAnnotationImageNumber = source.getShowFixedAnnotationImageNumber();
        showFixedAnnotationTomosynthesisSlab = source.getShowFixedAnnotationTomosynthesisSlab();
        separateMultiframeSeries = source.getSeparateMultiframeSeries();
        showAsToolbarButton = source.getShowAsToolbarButton();
        useInSecondSymbolBar = source.getUseInSecondSymbolBar();
        toolbarButtonImageServerPath = source.getToolbarButtonImageServerPath();
        toolbarButtonShortcut = source.getToolbarButtonShortcut();
        toolbarButtonOrder = source.getToolbarButtonOrder();
        applyFunctionsTo = source.getApplyFunctionsTo();
        defaultAnnotColor = source.getDefaultAnnotColor();
        applyExistingImageRegistration = source.getApplyExistingImageRegistration();
        createNewImageRegistration = source.getCreateNewImageRegistration();
        cineImageSelection = source.getCineImageSelection();
        interpolation = source.getInterpolation();
        sharpenRadius = source.getSharpenRadius();
        sharpenAmount = source.getSharpenAmount();
        filter = source.getFilter();
        claheClipLimit = source.getCLAHEClipLimit();
        nextHangingProtocolAlias = source.getNextHangingProtocolAlias();
        skipHPIfNoPrior = source.getSkipHPIfNoPrior();
        skipHPPriorCount = source.getSkipHPPriorCount();
        skipHPIfNoTomo = source.getSkipHPIfNoTomo();
        startSectorSampling = source.getStartSectorSampling();
        sectorSamplingDirection = source.getSectorSamplingDirection();
        sectorSamplingMode = source.getSectorSamplingMode();
        sectorSamplingZoom = source.getSectorSamplingZoom();
        removeEarlierViews = source.getRemoveEarlierViews();
        dontShowScoutSeries = source.getDontShowScoutSeries();
        splitMultiframes = source.getSplitMultiframes();
        showNavigationBars = source.getShowNavigationBars();
        showFocusFrame = source.getShowFocusFrame();
        flipMainStudyLeft = source.getFlipMainStudyLeft();
        flipMainStudyRight = source.getFlipMainStudyRight();
        flipPriorStudyLeft = source.getFlipPriorStudyLeft();
        flipPriorStudyRight = source.getFlipPriorStudyRight();
        flipTomoStudyLeft = source.getFlipTomoStudyLeft();
        flipTomoStudyRight = source.getFlipTomoStudyRight();
        tomoSlab = source.getTomoSlab();
        useHangingProtocolAutomatically = source.getUseHangingProtocolAutomatically();

        // Criteria are replaced with per-element copies only when the source list is non-empty.
        // For a null or empty list the copy keeps whatever the StudyDefinition copy constructor
        // produced.
        List<StudyCriteria> currentStudyCriteria = source.getStudySelectionCriteria();
        if (currentStudyCriteria != null && !currentStudyCriteria.isEmpty())
        {
            List<StudyCriteria> studyCriteriaCopy = new ArrayList<>();
            for (StudyCriteria studyCriteria : currentStudyCriteria)
            {
                studyCriteriaCopy.add(studyCriteria.copy());
            }

            studyDefinition.setStudySelectionCriteria(studyCriteriaCopy);
        }

        // A null source matrix leaves fullscreenMatrix at its null initial value.
        if (source.getFullscreenImageMatrix() != null)
        {
            fullscreenMatrix = new MatrixDim(source.getFullscreenImageMatrix());
        }
        fsMatrixPerMonitor = source.getFsMatrixPerMonitor();
        startCineInFullscreen = source.getStartCineInFullScreen();
        filterHPsInContextmenu = source.getFilterHPsInContextmenu();
        synchrScrollWithFittingPlanes = source.getSynchrScrollWithFittingPlanes();
        syncPanZoomWithFittingPlanes = source.getSyncPanZoomWithFittingPlanes();
        syncScrollWithFittingImgPosition = source.getSyncScrollWithFittingImgPosition();
        syncLinkedWindowing = source.getSyncLinkedWindowing();

        // When the source has no viewing sections, neither the sections nor the section matrix are
        // taken over, even if the source has a matrix set.
        if (source.getViewingSections() != null)
        {
            List<ViewingSectionConfiguration> setSec = new ArrayList<ViewingSectionConfiguration>();
            for (ViewingSectionConfiguration sectionConfiguration : source.getViewingSections())
            {
                setSec.add(new ViewingSectionConfiguration(sectionConfiguration));
            }
            setViewingSections(setSec);
            // The Layout object itself is passed on, so both protocols refer to the same layout
            // instance.
            setMatrixOfViewingSections(source.getMatrixOfViewingSections());
        }

        // Going through setSeriesConfigs also clears this protocol's lookup cache, so the copy
        // builds its own map on its first getSeriesConfiguration call.
        if (source.getSeriesConfigs() != null)
        {
            List<SeriesConfiguration> setSer = new ArrayList<SeriesConfiguration>();
            for (SeriesConfiguration seriesConfiguration : source.getSeriesConfigs())
            {
                setSer.add(new SeriesConfiguration(seriesConfiguration));
            }
            setSeriesConfigs(setSer);
        }

        if (source.getMergedSeries() != null)
        {
            List<MergedSeries> setSer = new ArrayList<>();
            for (MergedSeries mergedSeries : source.getMergedSeries())
            {
                // Each merged series is duplicated through its copy method, so adding to or
                // removing from the copy's list leaves the source's list as it was.
                setSer.add(mergedSeries.copy());
            }

            setMergedSeries(setSer);
        }

        multiframeAutoplay = source.getMultiframeAutoplay();
        multiframeCycling = source.getMultiframeCycling();
        sameSpeed = source.getSameSpeed();
        cineAutoPlay = source.getCineAutoPlay();
        cineFrameRate = source.getCineFrameRate();

        // The cloned prior studies definition lands in the copy's StudyDefinition through the
        // setter. A null source value is skipped and the copy keeps what the definition copy
        // constructor gave it.
        if (source.getPriorStudiesDefinition() != null)
        {
            setPriorStudiesDefinition(source.getPriorStudiesDefinition().clone());
        }
        suppressFullscreenComparemode = source.getSuppressFullscreenComparemode();
        rulerAdjustment = source.getRulerAdjustment();
        showCutlines = source.getShowCutlines();
        fullscreenIs1x1SeriesMatrix = source.getFullscreenIs1x1SeriesMatrix();
        functionsInFullscreen = source.getFunctionsInFullscreen();
        zoomToOriginalSizeInFullscreen = source.getZoomToOriginalSizeInFullscreen();
        useAutomaticSorting = source.getUseAutomaticSorting();
        useAutoImageOrientation = source.getAutoImageOrientation();

        functionpanel = source.getFunctionPanelState();
        functionPanelFixed = source.getFunctionPanelFixed();
        activeTab = source.getActiveTab();

        // This assignment shares the source's tree config for now. The constructor's last steps
        // replace it with a new ThumbnailTreeConfig built from the source's.
        thumbnailTreeConfig = source.getThumbnailTreeConfig();
        mirrorLeftMammos = source.getMirrorLeftMammos();
        mammoAutoShutter = source.getMammoAutoShutter();
        mammoProjectionLines = source.getMammoProjectionLines();
        mammoMamilaDistance = source.getMammoMamilaDistance();
        mammoMamilaPositions = source.getMammoMamilaPositions();
        mammoAlign = source.getMammoAlign();
        mammoShutterShowOutline = source.getMammoShutterShowOutline();

        balanceMammoMatrix = source.getBalanceMammoMatrix();
        numberOfPlaceholders = source.getNumberOfPlaceholders();
        mammoMlEqualsMlo = source.getMammoMLEqualsMLO();
        mergeMammoRecallStudies = source.getMergeMammoRecallStudies();
        mammoIgnoreForProcessing = source.getMammoIgnoreForProcessing();
        autoImageAlignment = source.getAutoImageAlignment();
        playMpgAviInFullscreen = source.getPlayMpgAviInFullscreen();
        mammoImageSorting = source.getMammoImageSorting();
        mammoAcquisitionSorting = source.getMammoAcquisitionSorting();
        waveformSignalType = source.getWaveformSignalType();
        waveformLeadLayout = source.getWaveformLeadLayout();
        waveformCompactView = source.getWaveformCompactView();
        waveformCabreraView = source.getWaveformCabreraView();
        waveformXScaling = source.getWaveformXScaling();
        waveformGain = source.getWaveformGain();
        waveformYSpacing = source.getWaveformYSpacing();
        waveformAnchorLead = source.getWaveformAnchorLead();
        waveformOverlay = source.getWaveformOverlay();
        waveform40HzFilter = source.getWaveform40HzFilter();
        waveformHeader = source.getWaveformHeader();
        waveformCalibrationPeak = source.getWaveformCalibrationPeak();
        waveformBaseline = source.getWaveformBaseline();
        waveformGridMM = source.getWaveformGridMM();
        waveformGrid5MM = source.getWaveformGrid5MM();
        waveformGridCM = source.getWaveformGridCM();
        // Assigned by reference, unlike the list-valued options above.
        waveformLeadConfig = source.getWaveformLeadConfig();
        waveformLeadColor = source.getWaveformLeadColor();
        waveformGridMMColor = source.getWaveformGridMMColor();
        waveformGrid5MMColor = source.getWaveformGrid5MMColor();
        waveformGridCMColor = source.getWaveformGridCMColor();
        waveformGridBackgroundColor = source.getWaveformGridBackgroundColor();

        // Gives the copy its own ThumbnailTreeConfig object, so getThumbnailTreeState and
        // setThumbnailTreeState on the copy act on that object rather than on the source's.
        thumbnailTreeConfig = new ThumbnailTreeConfig(source.getThumbnailTreeConfig());
        // The load flag lives in the StudyDefinition, so it is written through the setter into the
        // copy's definition.
        setLoadCriteriaRelatedStudies(source.isLoadCriteriaRelatedStudies());
    }

    public Boolean getCreateNewImageRegistration()
    {
        return createNewImageRegistration;
    }

    /**
     * Read from the StudyDefinition. equals, hashCode, dump and toString all call methods on this
     * value, so a null alias makes equals, hashCode and dump throw NullPointerException.
     */
    public String getAlias()
    {
        return studyDefinition.getAlias();
    }

    public void setAlias(String alias)
    {
        studyDefinition.setAlias(alias);
    }

    public Boolean getConvertModalityToStudy()
    {
        return convertModalityToStudy;
    }

    public void setConvertModalityToStudy(Boolean collectSeriesOfSameModality)
    {
        convertModalityToStudy = collectSeriesOfSameModality;
    }

    public Boolean getDontShowScoutSeries()
    {
        return dontShowScoutSeries;
    }

    public void setDontShowScoutSeries(Boolean skipScoutSeries)
    {
        dontShowScoutSeries = skipScoutSeries;
    }

    public Integer getApplyFunctionsTo()
    {
        return applyFunctionsTo;
    }

    public void setApplyFunctionsTo(Integer applyFunctionsTo)
    {
        this.applyFunctionsTo = applyFunctionsTo;
    }

    public Integer getDefaultAnnotColor()
    {
        return defaultAnnotColor;
    }

    public void setDefaultAnnotColor(Integer defaultAnnotColor)
    {
        this.defaultAnnotColor = defaultAnnotColor;
    }

    public Boolean getApplyExistingImageRegistration()
    {
        return applyExistingImageRegistration;
    }

    public void setApplyExistingImageRegistration(Boolean applyExistingImageRegistration)
    {
        this.applyExistingImageRegistration = applyExistingImageRegistration;
    }

    public void setCreateNewImageRegistration(Boolean createNewImageRegistration)
    {
        this.createNewImageRegistration = createNewImageRegistration;
    }

    public String getInterpolation()
    {
        return interpolation;
    }

    public void setInterpolation(String interpolation)
    {
        this.interpolation = interpolation;
    }

    public String getFilter()
    {
        return filter;
    }

    public void setFilter(String filterName)
    {
        this.filter = filterName;
    }

    public Double getSharpenRadius()
    {
        return sharpenRadius;
    }

    public void setSharpenRadius(Double sharpenRadius)
    {
        this.sharpenRadius = sharpenRadius;
    }

    public Double getSharpenAmount()
    {
        return sharpenAmount;
    }

    public void setSharpenAmount(Double sharpenAmount)
    {
        this.sharpenAmount = sharpenAmount;
    }

    public Float getCLAHEClipLimit()
    {
        return claheClipLimit;
    }

    public void setCLAHEClipLimit(Float claheClipLimit)
    {
        this.claheClipLimit = claheClipLimit;
    }

    /**
     * Only the alias string is stored. Nothing in this class resolves it to another protocol;
     * toString(true) lists it under the key nextHangingProtocol.
     */
    public String getNextHangingProtocolAlias()
    {
        return nextHangingProtocolAlias;
    }

    public void setNextHangingProtocolAlias(String nextHangingProtocolAlias)
    {
        this.nextHangingProtocolAlias = nextHangingProtocolAlias;
    }

    public Boolean getSkipHPIfNoPrior()
    {
        return skipHPIfNoPrior;
    }

    public void setSkipHPIfNoPrior(Boolean skipHPIfNoPrior)
    {
        this.skipHPIfNoPrior = skipHPIfNoPrior;
    }

    public Integer getSkipHPPriorCount()
    {
        return skipHPPriorCount;
    }

    public void setSkipHPPriorCount(Integer skipHPPriorCount)
    {
        this.skipHPPriorCount = skipHPPriorCount;
    }

    public Boolean getSkipHPIfNoTomo()
    {
        return skipHPIfNoTomo;
    }

    public void setSkipHPIfNoTomo(Boolean skipHPIfNoTomo)
    {
        this.skipHPIfNoTomo = skipHPIfNoTomo;
    }

    public Boolean getUseHangingProtocolAutomatically()
    {
        return useHangingProtocolAutomatically;
    }

    public void setUseHangingProtocolAutomatically(Boolean useHangingProtocolAutomatically)
    {
        this.useHangingProtocolAutomatically = useHangingProtocolAutomatically;
    }

    public Boolean getFilterHPsInContextmenu()
    {
        return filterHPsInContextmenu;
    }

    public void setFilterHPsInContextmenu(Boolean filterHPsInContextmenu)
    {
        this.filterHPsInContextmenu = filterHPsInContextmenu;
    }

    public Boolean getShowCutlines()
    {
        return showCutlines;
    }

    public void setShowCutlines(Boolean showCutlines)
    {
        this.showCutlines = showCutlines;
    }

    public Boolean getRulerAdjustment()
    {
        return rulerAdjustment;
    }

    public void setRulerAdjustment(Boolean rulerAdjustment)
    {
        this.rulerAdjustment = rulerAdjustment;
    }

    public String getFunctionPanelState()
    {
        return functionpanel;
    }

    public void setFunctionPanelState(String functionPanel)
    {
        functionpanel = functionPanel;
    }

    public String getFunctionPanelFixed()
    {
        return functionPanelFixed;
    }

    public void setFunctionPanelFixed(String functionPanelFixed)
    {
        this.functionPanelFixed = functionPanelFixed;
    }

    public String getActiveTab()
    {
        return activeTab;
    }

    /**
     * Besides storing the tab, switches functionPanelFixed to "enabled" the first time a real tab
     * is set. For example, with functionPanelFixed null, setActiveTab("X") sets it to "enabled".
     * After setFunctionPanelFixed("disabled"), a later setActiveTab("Y") leaves "disabled" in
     * place.
     */
    public void setActiveTab(String activeTab)
    {

        this.activeTab = activeTab;

        // A null tab, the value "INVALID", or an already set functionPanelFixed leave that field
        // unchanged. An earlier or copied setting is therefore never overwritten here.
        if (activeTab != null)
        {
            if (getFunctionPanelFixed() == null)
            {
                if (!activeTab.equals("INVALID"))
                    setFunctionPanelFixed("enabled");
            }
        }

    }

    /**
     * Delegates to the tree config object, so it reflects whatever ThumbnailTreeConfig is
     * currently installed, including a shared one passed to setThumbnailTreeConfig.
     */
    public Boolean getThumbnailTreeState()
    {
        return getThumbnailTreeConfig().getTreeVisibility();
    }

    public void setThumbnailTreeState(Boolean treeState)
    {
        getThumbnailTreeConfig().setTreeVisibility(treeState);
    }

    public ThumbnailTreeConfig getThumbnailTreeConfig()
    {
        return thumbnailTreeConfig;
    }

    public void setThumbnailTreeConfig(ThumbnailTreeConfig thumbnailTreeConfig)
    {
        this.thumbnailTreeConfig = thumbnailTreeConfig;
    }

    public Boolean getUseAutomaticSorting()
    {
        return useAutomaticSorting;
    }

    public void setUseAutomaticSorting(Boolean useAutomaticSorting)
    {
        this.useAutomaticSorting = useAutomaticSorting;
    }

    public Boolean getAutoImageOrientation()
    {
        return useAutoImageOrientation;
    }

    public void setAutoImageOrientation(Boolean useAutoImageOrientation)
    {
        this.useAutoImageOrientation = useAutoImageOrientation;
    }

    public Boolean getSynchrScrollWithFittingPlanes()
    {
        return synchrScrollWithFittingPlanes;
    }

    public void setSynchrScrollWithFittingPlanes(Boolean synchrScrollWithFittingPlanes)
    {
        this.synchrScrollWithFittingPlanes = synchrScrollWithFittingPlanes;
    }

    public Boolean getSyncPanZoomWithFittingPlanes()
    {
        return syncPanZoomWithFittingPlanes;
    }

    public void setSyncPanZoomWithFittingPlanes(Boolean syncPanZoomWithFittingPlanes)
    {
        this.syncPanZoomWithFittingPlanes = syncPanZoomWithFittingPlanes;
    }

    public Boolean getSyncScrollWithFittingImgPosition()
    {
        return syncScrollWithFittingImgPosition;
    }

    public void setSyncScrollWithFittingImgPosition(Boolean syncScrollWithFittingImgPosition)
    {
        this.syncScrollWithFittingImgPosition = syncScrollWithFittingImgPosition;
    }

    public Boolean getSyncLinkedWindowing()
    {
        return syncLinkedWindowing;
    }

    public void setSyncLinkedWindowing(Boolean syncLinkedWindowing)
    {
        this.syncLinkedWindowing = syncLinkedWindowing;
    }

    public Boolean getFullscreenIs1x1SeriesMatrix()
    {
        return fullscreenIs1x1SeriesMatrix;
    }

    public void setFullscreenIs1x1SeriesMatrix(Boolean fullscreenIs1x1SeriesMatrix)
    {
        this.fullscreenIs1x1SeriesMatrix = fullscreenIs1x1SeriesMatrix;
    }

    public Boolean getPlayMpgAviInFullscreen()
    {
        return playMpgAviInFullscreen;
    }

    public void setPlayMpgAviInFullscreen(Boolean playMpgAviInFullscreen)
    {
        this.playMpgAviInFullscreen = playMpgAviInFullscreen;
    }

    public Boolean getFunctionsInFullscreen()
    {
        return functionsInFullscreen;
    }

    public void setFunctionsInFullscreen(Boolean functionsInFullscreen)
    {
        this.functionsInFullscreen = functionsInFullscreen;
    }

    /**
     * Can return false without any setter call, because the field starts as false rather than
     * null.
     */
    public Boolean getZoomToOriginalSizeInFullscreen()
    {
        return zoomToOriginalSizeInFullscreen;
    }

    public void setZoomToOriginalSizeInFullscreen(Boolean enableVal)
    {
        this.zoomToOriginalSizeInFullscreen = enableVal;
    }

    /**
     * Returns the stored MatrixDim itself. Changes a caller makes to it change this protocol's
     * matrix; only the copy constructor makes a separate instance.
     */
    public MatrixDim getFullscreenImageMatrix()
    {
        return fullscreenMatrix;
    }

    public void setFullscreenImageMatrix(MatrixDim FsMatrixDim)
    {
        this.fullscreenMatrix = FsMatrixDim;
    }

    public Boolean getFsMatrixPerMonitor()
    {
        return fsMatrixPerMonitor;
    }

    public void setFsMatrixPerMonitor(Boolean fsMatrixPerMonitor)
    {
        this.fsMatrixPerMonitor = fsMatrixPerMonitor;
    }

    public Boolean getSuppressFullscreenComparemode()
    {
        return suppressFullscreenComparemode;
    }

    public void setSuppressFullscreenComparemode(Boolean suppressFullscreenComparemode)
    {
        this.suppressFullscreenComparemode = suppressFullscreenComparemode;
    }

    public Boolean getStartCineInFullScreen()
    {
        return startCineInFullscreen;
    }

    public void setStartCineInFullScreen(Boolean startCineInFullScreen)
    {
        this.startCineInFullscreen = startCineInFullScreen;
    }

    public Boolean getSeparateMultiframeSeries()
    {
        return separateMultiframeSeries;
    }

    public void setSeparateMultiframeSeries(Boolean separateMultiframeSeries)
    {
        this.separateMultiframeSeries = separateMultiframeSeries;
    }

    public Boolean getMultiframeAutoplay()
    {
        return multiframeAutoplay;
    }

    public void setMultiframeAutoplay(Boolean autoplay)
    {
        multiframeAutoplay = autoplay;
    }

    public Boolean getMultiframeCycling()
    {
        return multiframeCycling;
    }

    public void setMultiframeCycling(Boolean cycling)
    {
        multiframeCycling = cycling;
    }

    public Boolean getSameSpeed()
    {
        return sameSpeed;
    }

    public void setSameSpeed(Boolean sameSpeed)
    {
        this.sameSpeed = sameSpeed;
    }

    public Boolean getCineAutoPlay()
    {
        return cineAutoPlay;
    }

    public void setCineAutoPlay(Boolean autoplay)
    {
        cineAutoPlay = autoplay;
    }

    public Double getCineFrameRate()
    {
        return cineFrameRate;
    }

    public void setCineFrameRate(Double frameRate)
    {
        cineFrameRate = frameRate;
    }

    public Integer getCineImageSelection()
    {
        return cineImageSelection;
    }

    public void setCineImageSelection(Integer selection)
    {
        cineImageSelection = selection;
    }

    public Boolean getSplitMultiframes()
    {
        return splitMultiframes;
    }

    public void setSplitMultiframes(Boolean splitMultiframes)
    {
        this.splitMultiframes = splitMultiframes;
    }

    public Boolean getShowECG()
    {
        return showECG;
    }

    public void setShowECG(Boolean showECG)
    {
        this.showECG = showECG;
    }

    public Boolean getShowFocusFrame()
    {
        return showFocusFrame;
    }

    public void setShowFocusFrame(Boolean showFocusFrame)
    {
        this.showFocusFrame = showFocusFrame;
    }

    public Boolean getShowFixedAnnotationPatientInfo()
    {
        return showFixedAnnotationPatientInfo;
    }

    public void setShowFixedAnnotationPatientInfo(Boolean showFixedAnnotationPatientInfo)
    {
        this.showFixedAnnotationPatientInfo = showFixedAnnotationPatientInfo;
    }

    public Boolean getShowFixedAnnotationRuler()
    {
        return showFixedAnnotationRuler;
    }

    public void setShowFixedAnnotationRuler(Boolean showFixedAnnotationRuler)
    {
        this.showFixedAnnotationRuler = showFixedAnnotationRuler;
    }

    public Boolean getShowFixedAnnotationOrientation()
    {
        return showFixedAnnotationOrientation;
    }

    public void setShowFixedAnnotationOrientation(Boolean showFixedAnnotationOrientation)
    {
        this.showFixedAnnotationOrientation = showFixedAnnotationOrientation;
    }

    public Boolean getShowFixedAnnotationUserDefined()
    {
        return showFixedAnnotationUserDefined;
    }

    public void setShowFixedAnnotationUserDefined(Boolean showFixedAnnotationUserDefined)
    {
        this.showFixedAnnotationUserDefined = showFixedAnnotationUserDefined;
    }

    public Boolean getShowFixedAnnotationWindowLevelZoom()
    {
        return showFixedAnnotationWindowLevelZoom;
    }

    public void setShowFixedAnnotationWindowLevelZoom(Boolean showFixedAnnotationWindowLevelZoom)
    {
        this.showFixedAnnotationWindowLevelZoom = showFixedAnnotationWindowLevelZoom;
    }

    public Boolean getShowFixedAnnotationImageNumber()
    {
        return showFixedAnnotationImageNumber;
    }

    public void setShowFixedAnnotationImageNumber(Boolean showFixedAnnotationImageNumber)
    {
        this.showFixedAnnotationImageNumber = showFixedAnnotationImageNumber;
    }

    public Boolean getShowFixedAnnotationTomosynthesisSlab()
    {
        return showFixedAnnotationTomosynthesisSlab;
    }

    public void setShowFixedAnnotationTomosynthesisSlab(Boolean showFixedAnnotationTomosynthesisSlab)
    {
        this.showFixedAnnotationTomosynthesisSlab = showFixedAnnotationTomosynthesisSlab;
    }

    public List<ViewingSectionConfiguration> getViewingSections()
    {
        return viewingSections;
    }

    public void setViewingSections(List<ViewingSectionConfiguration> viewingSections)
    {
        this.viewingSections = viewingSections;
    }

    public Layout getMatrixOfViewingSections()
    {
        return viewingSectionMatrix;
    }

    public void setMatrixOfViewingSections(Layout matrix)
    {
        viewingSectionMatrix = matrix;
    }

    /**
     * Package-private and the only way to attach a list. Protocols built by either constructor
     * start without one.
     */
    void setProtocolList(HangingProtocolList protocolList)
    {
        this.protocolList = protocolList;
    }

    /**
     * Saves this protocol as a hanging protocol of its protocol list, which the viewer chooses its protocols
     * from: added once, and the list marked modified. A protocol without a list is left alone.
     */
    public void saveAsHangingProtocol()
    {
        // contains relies on equals, so any protocol object already in the list that equals this
        // one blocks the add as well. That means matching alias, priority, selection criteria,
        // main study description and modality, and start flag.
        if (protocolList == null || protocolList.getProtocols().contains(this))
        {
            return;
        }
        // The list is marked modified only when a protocol was actually added. A call that returns
        // early leaves its modified state as it was.
        protocolList.addProtocol(this);
        protocolList.setModified(true);
    }

    public List<SeriesConfiguration> getSeriesConfigs()
    {
        return seriesConfigs;
    }

    /**
     * Finds a series configuration in three steps: an exact case-insensitive description match,
     * then the longest stored key that StringTool.matchWildCard accepts as a pattern for the
     * description, then the entry stored under "*". Returns null when there are no series configs,
     * or when none of the three steps finds anything.
     */
    public SeriesConfiguration getSeriesConfiguration(String seriesDesc)
    {
        if (seriesConfigs == null)
        {
            return null;
        }
        // The map is built once and reused until setSeriesConfigs clears it. When two configs
        // share a description that differs only in case, the later one in the list wins. A config
        // with a null description throws NullPointerException here.
        if (seriesConfigMap == null)
        {
            seriesConfigMap = new Hashtable<String, SeriesConfiguration>();
            int seriesCount = seriesConfigs.size();
            SeriesConfiguration currentSeriesConfiguration = null;
            String desc = null;
            for (int i = 0; i < seriesCount; i++)
            {
                currentSeriesConfiguration = seriesConfigs.get(i);
                desc = currentSeriesConfiguration.getSeriesDescription();
                seriesConfigMap.put(desc.toLowerCase(), currentSeriesConfiguration);
            }
        }
        // A null description throws NullPointerException. Lower-casing the argument to match the
        // lower-cased keys makes both the exact and the wildcard lookup ignore case.
        seriesDesc = seriesDesc.toLowerCase();
        SeriesConfiguration seriesConfiguration = seriesConfigMap.get(seriesDesc);
        if (seriesConfiguration == null)
        {
            // no exact match: take the longest matching wildcard pattern
            int tmpLength = -1;
            // Keeps only a strictly longer matching key, so the most specific pattern wins. With
            // keys "t1*" and "t1_ax*" both matching "t1_ax_flair", "t1_ax*" (length 6) replaces
            // "t1*" (length 3). Among equal-length matches the first one in Hashtable iteration
            // order is kept, and that order is unspecified.
            for (Map.Entry<String, SeriesConfiguration> entry : seriesConfigMap.entrySet())
            {
                String hanging = entry.getKey();
                if (hanging.length() > tmpLength && StringTool.matchWildCard(seriesDesc, hanging))
                {
                    seriesConfiguration = entry.getValue();
                    tmpLength = hanging.length();
                }
            }
            // The "*" entry is the last resort. Without one the method returns null for a
            // description nothing else matched.
            if (seriesConfiguration == null)
            {
                seriesConfiguration = seriesConfigMap.get("*");
            }
        }

        return seriesConfiguration;
    }

    /**
     * Clearing the cache here forces the next lookup to rebuild the map from the new list. Passing
     * null makes getSeriesConfiguration return null without building anything.
     */
    public void setSeriesConfigs(List<SeriesConfiguration> seriesConfigs)
    {
        this.seriesConfigs = seriesConfigs;
        seriesConfigMap = null;
    }

    public Boolean getAutoImageAlignment()
    {
        return autoImageAlignment;
    }

    public void setAutoImageAlignment(Boolean autoImageAlignment)
    {
        this.autoImageAlignment = autoImageAlignment;
    }

    public Boolean getMirrorLeftMammos()
    {
        return mirrorLeftMammos;
    }

    public void setMirrorLeftMammos(Boolean mirrorLeftMammos)
    {
        this.mirrorLeftMammos = mirrorLeftMammos;
    }

    public Boolean getFlipMainStudyLeft()
    {
        return flipMainStudyLeft;
    }

    /**
     * Unlike the Boolean getter, which keeps null as a third "undefined" state, the is-form reads
     * null as false. The other flip fields follow the same pattern.
     */
    public boolean isFlipMainStudyLeft()
    {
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
     * Same null-as-false rule as the main and prior study flips, for the tomo study sides.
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
        return this.flipTomoStudyRight;
    }

    public Integer getTomoSlab()
    {
        return this.tomoSlab;
    }

    public void setTomoSlab(Integer tomoSlab)
    {
        this.tomoSlab = tomoSlab;
    }

    public Boolean getMammoAutoShutter()
    {
        return mammoAutoShutter;
    }

    public Boolean getMammoProjectionLines()
    {
        return mammoProjectionLines;
    }

    public void setMammoProjectionLines(Boolean mammoProjectionLines)
    {
        this.mammoProjectionLines = mammoProjectionLines;
    }

    public Boolean getMammoMamilaDistance()
    {
        return mammoMamilaDistance;
    }

    public void setMammoMamilaDistance(Boolean mammoMamilaDistance)
    {
        this.mammoMamilaDistance = mammoMamilaDistance;
    }

    public void setMammoMamilaPositions(Boolean mammoMamilaPositions)
    {
        this.mammoMamilaPositions = mammoMamilaPositions;
    }

    public Boolean getMammoMamilaPositions()
    {
        return mammoMamilaPositions;
    }

    public void setMammoAutoShutter(Boolean mammoAutoShutter)
    {
        this.mammoAutoShutter = mammoAutoShutter;
    }

    public Boolean getMammoAlign()
    {
        return mammoAlign;
    }

    public void setMammoAlign(Boolean mammoAlign)
    {
        this.mammoAlign = mammoAlign;
    }

    public Boolean getMammoShutterShowOutline()
    {
        return mammoShutterShowOutline;
    }

    public void setMammoShutterShowOutline(Boolean mammoShutterShowOutline)
    {
        this.mammoShutterShowOutline = mammoShutterShowOutline;
    }

    public Boolean getBalanceMammoMatrix()
    {
        return balanceMammoMatrix;
    }

    public void setBalanceMammoMatrix(Boolean balanceMammoMatrix)
    {
        this.balanceMammoMatrix = balanceMammoMatrix;
    }

    public Integer getNumberOfPlaceholders()
    {
        return numberOfPlaceholders;
    }

    public void setNumberOfPlaceholders(Integer numberOfPlaceholders)
    {
        this.numberOfPlaceholders = numberOfPlaceholders;
    }

    public Boolean getMammoMLEqualsMLO()
    {
        return mammoMlEqualsMlo;
    }

    public void setMammoMLEqualsMLO(Boolean mammoMlEqualsMlo)
    {
        this.mammoMlEqualsMlo = mammoMlEqualsMlo;
    }

    public Boolean getMergeMammoRecallStudies()
    {
        return mergeMammoRecallStudies;
    }

    public void setMergeMammoRecallStudies(Boolean mergeMammoRecallStudies)
    {
        this.mergeMammoRecallStudies = mergeMammoRecallStudies;
    }

    public Boolean getMammoIgnoreForProcessing()
    {
        return mammoIgnoreForProcessing;
    }

    public void setMammoIgnoreForProcessing(Boolean mammoIgnoreForProcessing)
    {
        this.mammoIgnoreForProcessing = mammoIgnoreForProcessing;
    }

    public String getMammoImageSorting()
    {
        return mammoImageSorting;
    }

    public void setMammoImageSorting(String mammoImageSorting)
    {
        this.mammoImageSorting = mammoImageSorting;
    }

    public String getMammoAcquisitionSorting()
    {
        return mammoAcquisitionSorting;
    }

    public void setMammoAcquisitionSorting(String mammoAcquisitionSorting)
    {
        this.mammoAcquisitionSorting = mammoAcquisitionSorting;
    }

    public Boolean getStartSectorSampling()
    {
        return startSectorSampling;
    }

    public void setStartSectorSampling(Boolean startSectorSampling)
    {
        this.startSectorSampling = startSectorSampling;
    }

    public String getSectorSamplingDirection()
    {
        return sectorSamplingDirection;
    }

    public void setSectorSamplingDirection(String sectorSamplingDirection)
    {
        this.sectorSamplingDirection = sectorSamplingDirection;
    }

    public String getSectorSamplingMode()
    {
        return sectorSamplingMode;
    }

    public void setSectorSamplingMode(String sectorSamplingMode)
    {
        this.sectorSamplingMode = sectorSamplingMode;
    }

    public void setSectorSamplingZoom(Double zoom)
    {
        sectorSamplingZoom = zoom;
    }

    public Double getSectorSamplingZoom()
    {
        return sectorSamplingZoom;
    }

    public Boolean getRemoveEarlierViews()
    {
        return removeEarlierViews;
    }

    public void setRemoveEarlierViews(Boolean removeEarlierViews)
    {
        this.removeEarlierViews = removeEarlierViews;
    }

    public Boolean getShowNavigationBars()
    {
        return showNavigationBars;
    }

    public void setShowNavigationBars(Boolean showNavigationBars)
    {
        this.showNavigationBars = showNavigationBars;
    }

    /**
     * Kept in the StudyDefinition. The copy constructor stores a clone of it in the copy's
     * definition rather than sharing the source's instance.
     */
    public PriorStudiesDefinition getPriorStudiesDefinition()
    {
        return studyDefinition.getPriorStudiesDefinition();
    }

    public void setPriorStudiesDefinition(PriorStudiesDefinition priorStudiesDefinition)
    {
        studyDefinition.setPriorStudiesDefinition(priorStudiesDefinition);
    }

    /**
     * Returns the live definition. Changing alias, priority, criteria or main study fields through
     * it changes this protocol's equals and hashCode results, and its position in a sort by
     * compareTo.
     */
    public StudyDefinition getStudyDefinition()
    {
        return studyDefinition;
    }

    public Boolean getShowAsToolbarButton()
    {
        return showAsToolbarButton;
    }

    public void setShowAsToolbarButton(Boolean showAsToolbarButton)
    {
        this.showAsToolbarButton = showAsToolbarButton;
    }

    public String getToolbarButtonImageServerPath()
    {
        return toolbarButtonImageServerPath;
    }

    public void setToolbarButtonImageServerPath(String toolbarButtonImageServerPath)
    {
        this.toolbarButtonImageServerPath = toolbarButtonImageServerPath;
    }

    public String getToolbarButtonShortcut()
    {
        return toolbarButtonShortcut;
    }

    public void setToolbarButtonShortcut(String toolbarButtonShortcut)
    {
        this.toolbarButtonShortcut = toolbarButtonShortcut;
    }

    public Integer getToolbarButtonOrder()
    {
        return toolbarButtonOrder;
    }

    public void setToolbarButtonOrder(Integer buttonOrder)
    {
        toolbarButtonOrder = buttonOrder;
    }

    public String getWaveformSignalType()
    {
        return waveformSignalType;
    }

    public void setWaveformSignalType(String waveformSignalType)
    {
        this.waveformSignalType = waveformSignalType;
    }

    public String getWaveformLeadLayout()
    {
        return waveformLeadLayout;
    }

    public void setWaveformLeadLayout(String waveformLeadLayout)
    {
        this.waveformLeadLayout = waveformLeadLayout;
    }

    public Boolean getWaveformCompactView()
    {
        return waveformCompactView;
    }

    public void setWaveformCompactView(Boolean waveformCompactView)
    {
        this.waveformCompactView = waveformCompactView;
    }

    public Boolean getWaveformCabreraView()
    {
        return waveformCabreraView;
    }

    public void setWaveformCabreraView(Boolean waveformCabreraView)
    {
        this.waveformCabreraView = waveformCabreraView;
    }

    public String getWaveformXScaling()
    {
        return waveformXScaling;
    }

    public void setWaveformXScaling(String waveformXScaling)
    {
        this.waveformXScaling = waveformXScaling;
    }

    public String getWaveformGain()
    {
        return waveformGain;
    }

    public void setWaveformGain(String waveformGain)
    {
        this.waveformGain = waveformGain;
    }

    public String getWaveformYSpacing()
    {
        return waveformYSpacing;
    }

    public void setWaveformYSpacing(String waveformYSpacing)
    {
        this.waveformYSpacing = waveformYSpacing;
    }

    public String getWaveformAnchorLead()
    {
        return waveformAnchorLead;
    }

    public String getWaveformOverlay()
    {
        return waveformOverlay;
    }

    public void setWaveformOverlay(String waveformOverlay)
    {
        this.waveformOverlay = waveformOverlay;
    }

    public void setWaveformAnchorLead(String waveformAnchorLead)
    {
        this.waveformAnchorLead = waveformAnchorLead;
    }

    public Boolean getWaveform40HzFilter()
    {
        return waveform40HzFilter;
    }

    public void setWaveform40HzFilter(Boolean waveform40HzFilter)
    {
        this.waveform40HzFilter = waveform40HzFilter;
    }

    public Boolean getWaveformHeader()
    {
        return waveformHeader;
    }

    public void setWaveformHeader(Boolean waveformHeader)
    {
        this.waveformHeader = waveformHeader;
    }

    public Boolean getWaveformCalibrationPeak()
    {
        return waveformCalibrationPeak;
    }

    public void setWaveformCalibrationPeak(Boolean waveformCalibrationPeak)
    {
        this.waveformCalibrationPeak = waveformCalibrationPeak;
    }

    public Boolean getWaveformBaseline()
    {
        return waveformBaseline;
    }

    public void setWaveformBaseline(Boolean waveformBaseline)
    {
        this.waveformBaseline = waveformBaseline;
    }

    public Boolean getWaveformGridMM()
    {
        return waveformGridMM;
    }

    public void setWaveformGridMM(Boolean waveformGridMM)
    {
        this.waveformGridMM = waveformGridMM;
    }

    public Boolean getWaveformGrid5MM()
    {
        return waveformGrid5MM;
    }

    public void setWaveformGrid5MM(Boolean waveformGrid5MM)
    {
        this.waveformGrid5MM = waveformGrid5MM;
    }

    public Boolean getWaveformGridCM()
    {
        return waveformGridCM;
    }

    public void setWaveformGridCM(Boolean waveformGridCM)
    {
        this.waveformGridCM = waveformGridCM;
    }

    public void setShowCADMarkers(Boolean showCADMarkers)
    {
        this.showCADMarkers = showCADMarkers;
    }

    public Boolean getShowCADMarkers()
    {
        return showCADMarkers;
    }

    public String getCadMarkerResolution()
    {
        return cadMarkerResolution;
    }

    public void setCadMarkerResolution(String cadMarkerResolution)
    {
        this.cadMarkerResolution = cadMarkerResolution;
    }

    /**
     * Two protocols are equal when their alias, priority, selection criteria, main study
     * description and modality, and start flag agree. This protocol's criteria list and alias must
     * be non-null, because equals is called on them directly. The other protocol's main study
     * fields may be null, since Objects.equals handles that.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing runtime classes means an instance of a subclass never equals a plain
        // HangingProtocol, even with identical settings.
        if (getClass() != obj.getClass())
            return false;
        HangingProtocol other = (HangingProtocol)obj;
        boolean result = useHangingProtocolAutomatically == other.useHangingProtocolAutomatically
                         && studyDefinition.getPriority() == other.getPriorityIndex()
                         && getStudySelectionCriteria().equals(other.getStudySelectionCriteria())
                         && getAlias().equals(other.getAlias())
                         && Objects.equals(studyDefinition.getMainStudyDescription(),
                                           other.getStudyDefinition().getMainStudyDescription())
                         && Objects.equals(studyDefinition.getMainStudyModality(),
                                           other.getStudyDefinition().getMainStudyModality());
        return result;
    }

    /**
     * Orders by descending priority. With priorities 5 and 3, the 5 protocol's compareTo returns
     * -1, so Collections.sort puts it first. Equal priorities give 0 whatever the alias or
     * criteria, and a null argument gives 1.
     */
    @Override
    public int compareTo(HangingProtocol o)
    {
        if (o == null)
            return 1;
        if (studyDefinition.getPriority() > o.getPriorityIndex())
        {
            return -1;
        } else if (studyDefinition.getPriority() < o.getPriorityIndex())
        {
            return 1;
        } else
        {
            return 0;
        }
    }

    /**
     * The short form is "HangingProtocol <alias> for <study definition>". With verbose true, a
     * bracketed "Options:[" list of key:value pairs separated by semicolons follows, with unset
     * values shown as undefined. mergedSeries, waveformLeadConfig, waveformOverlay and the
     * waveform color fields are not part of that list.
     */
    public String toString(boolean verbose)
    {
        StringBuilder sb = new StringBuilder("HangingProtocol ");
        sb.append(getAlias());
        sb.append(" for ");
        if (getStudyDefinition() != null)
        {
            sb.append(getStudyDefinition().toString());
        } else
        {
            sb.append("[no criterium]");
        }
        if (verbose)
        {
            sb.append(" Options:[");
            sb.append("applyFunctionsTo:");
            sb.append(describeOrUndefined(applyFunctionsTo));
            sb.append(";autoImageAlignment:");
            sb.append(describeOrUndefined(autoImageAlignment));
            sb.append(";convertModalityToStudy:");
            sb.append(describeOrUndefined(convertModalityToStudy));
            sb.append(";showECG:");
            sb.append(describeOrUndefined(showECG));
            sb.append(";filterHPsInContextmenu:");
            sb.append(describeOrUndefined(filterHPsInContextmenu));
            sb.append(";fsMatrixPerMonitor:");
            sb.append(describeOrUndefined(fsMatrixPerMonitor));
            sb.append(";dontShowScoutSeries:");
            sb.append(describeOrUndefined(dontShowScoutSeries));
            sb.append(";nextHangingProtocol:");
            sb.append(describeOrUndefined(nextHangingProtocolAlias));
            sb.append(";skipHPIfNoPrior:");
            sb.append(describeOrUndefined(skipHPIfNoPrior));
            sb.append(";skipHPIfNoTomo:");
            sb.append(describeOrUndefined(skipHPIfNoTomo));
            sb.append(";defaultAnnotColor:");
            sb.append(describeOrUndefined(defaultAnnotColor));
            sb.append(";startSectorSampling:");
            sb.append(describeOrUndefined(startSectorSampling));
            sb.append(";sectorSamplingDirection:");
            sb.append(describeOrUndefined(sectorSamplingDirection));
            sb.append(";sectorSamplingMode:");
            sb.append(describeOrUndefined(sectorSamplingMode));
            sb.append(";sectorSamplingZoom:");
            sb.append(describeOrUndefined(sectorSamplingZoom));
            sb.append(";removeEarlierViews:");
            sb.append(describeOrUndefined(removeEarlierViews));
            sb.append(";showFocusFrame:");
            sb.append(describeOrUndefined(showFocusFrame));
            sb.append(";synchrScrollWithFittingPlanes:");
            sb.append(describeOrUndefined(synchrScrollWithFittingPlanes));
            sb.append(";syncPanZoomWithFittingPlanes:");
            sb.append(describeOrUndefined(syncPanZoomWithFittingPlanes));
            sb.append(";syncScrollWithFittingImgPosition:");
            sb.append(describeOrUndefined(syncScrollWithFittingImgPosition));
            sb.append(";syncLinkedWindowing:");
            sb.append(describeOrUndefined(syncLinkedWindowing));
            sb.append(";fullscreenIs1x1SeriesMatrix:");
            sb.append(describeOrUndefined(fullscreenIs1x1SeriesMatrix));
            sb.append(";fullscreenMatrix:");
            sb.append(describeOrUndefined(fullscreenMatrix));
            sb.append(";functionpanel:");
            sb.append(describeOrUndefined(functionpanel));
            sb.append(";functionPanelFixed:");
            sb.append(describeOrUndefined(functionPanelFixed));
            sb.append(describeOrUndefined(activeTab));
            sb.append(";functionsInFullscreen:");
            sb.append(describeOrUndefined(functionsInFullscreen));
            sb.append(";viewingSections:");
            sb.append(describeOrUndefined(viewingSections));
            sb.append(";interpolation:");
            sb.append(describeOrUndefined(interpolation));
            sb.append(";sharpenRadius:");
            sb.append(describeOrUndefined(sharpenRadius));
            sb.append(";sharpenAmount:");
            sb.append(describeOrUndefined(sharpenAmount));
            sb.append(";filter:");
            sb.append(describeOrUndefined(filter));
            sb.append(";claheClipLimit:");
            sb.append(describeOrUndefined(claheClipLimit));
            sb.append(";separateMultiframeSeries:");
            sb.append(describeOrUndefined(separateMultiframeSeries));
            sb.append(";priorStudiesDefinition:");
            // Read from the StudyDefinition rather than from a field, since the prior studies
            // definition is stored there.
            sb.append(describeOrUndefined(studyDefinition.getPriorStudiesDefinition()));
            sb.append(";loadCriteriaRelatedStudies:");
            // The load flag is a primitive boolean boxed for the call, so it always prints true or
            // false and never undefined.
            sb.append(describeOrUndefined(isLoadCriteriaRelatedStudies()));
            sb.append(";mammoAutoShutter:");
            sb.append(describeOrUndefined(mammoAutoShutter));
            sb.append(";mammoAlign:");
            sb.append(describeOrUndefined(mammoAlign));
            sb.append(";mammoShutterShowOutline:");
            sb.append(describeOrUndefined(mammoShutterShowOutline));
            sb.append(";balanceMammoMatrix:");
            sb.append(describeOrUndefined(balanceMammoMatrix));
            sb.append(";numberOfPlaceholders:");
            sb.append(describeOrUndefined(numberOfPlaceholders));
            sb.append(";mammoMlEqualsMlo:");
            sb.append(describeOrUndefined(mammoMlEqualsMlo));
            sb.append(";mergeMammoRecallStudies:");
            sb.append(describeOrUndefined(mergeMammoRecallStudies));
            sb.append(";mammoIgnoreForProcessing:");
            sb.append(describeOrUndefined(mammoIgnoreForProcessing));
            sb.append(";mammoProjectionLines:");
            sb.append(describeOrUndefined(mammoProjectionLines));
            sb.append(";mammoMamilaDistance:");
            sb.append(describeOrUndefined(mammoMamilaDistance));
            sb.append(";mammoMamilaPositions:");
            sb.append(describeOrUndefined(mammoMamilaPositions));
            sb.append(";mirrorLeftMammos:");
            sb.append(describeOrUndefined(mirrorLeftMammos));
            sb.append(";flipMainStudyLeft:");
            sb.append(describeOrUndefined(flipMainStudyLeft));
            sb.append(";flipMainStudyRight:");
            sb.append(describeOrUndefined(flipMainStudyRight));
            sb.append(";flipPriorStudyLeft:");
            sb.append(describeOrUndefined(flipPriorStudyLeft));
            sb.append(";flipPriorStudyRight:");
            sb.append(describeOrUndefined(flipPriorStudyRight));
            sb.append(";flipTomoStudyLeft:");
            sb.append(describeOrUndefined(flipTomoStudyLeft));
            sb.append(";flipTomoStudyRight:");
            sb.append(describeOrUndefined(flipTomoStudyRight));
            sb.append(";mammoImageSorting:");
            sb.append(describeOrUndefined(mammoImageSorting));
            sb.append(";tomoSlab:");
            sb.append(describeOrUndefined(tomoSlab));
            sb.append(";mammoAcquisitionSorting:");
            sb.append(describeOrUndefined(mammoAcquisitionSorting));
            sb.append(";showNavigationBars:");
            sb.append(describeOrUndefined(showNavigationBars));
            sb.append(";rulerAdjustment:");
            sb.append(describeOrUndefined(rulerAdjustment));
            sb.append(";applyExistingImageRegistration:");
            sb.append(describeOrUndefined(applyExistingImageRegistration));
            sb.append(";createNewImageRegistration:");
            sb.append(describeOrUndefined(createNewImageRegistration));
            sb.append(";seriesConfigs:");
            sb.append(describeOrUndefined(seriesConfigs));
            sb.append(";showAsToolbarButton:");
            sb.append(describeOrUndefined(showAsToolbarButton));
            sb.append(";useInSecondBar:");
            sb.append(describeOrUndefined(useInSecondSymbolBar));
            sb.append(";showCutlines:");
            sb.append(describeOrUndefined(showCutlines));
            sb.append(";splitMultiframes:");
            sb.append(describeOrUndefined(splitMultiframes));
            sb.append(";multiframeAutoplay:");
            sb.append(describeOrUndefined(multiframeAutoplay));
            sb.append(";multiframeCycling:");
            sb.append(describeOrUndefined(multiframeCycling));
            sb.append(";sameSpeed:");
            sb.append(describeOrUndefined(sameSpeed));
            sb.append(";cineAutoPlay:");
            sb.append(describeOrUndefined(cineAutoPlay));
            sb.append(";cineFrameRate:");
            sb.append(describeOrUndefined(cineFrameRate));
            sb.append(";cineImageSelection:");
            sb.append(describeOrUndefined(cineImageSelection));
            sb.append(";startCineInFullscreen:");
            sb.append(describeOrUndefined(startCineInFullscreen));
            sb.append(";playMpgAviInFullscreen:");
            sb.append(describeOrUndefined(playMpgAviInFullscreen));
            sb.append(";suppressFullscreenComparemode:");
            sb.append(describeOrUndefined(suppressFullscreenComparemode));
            sb.append(";synchrScrollWithFittingPlanes:");
            sb.append(describeOrUndefined(synchrScrollWithFittingPlanes));
            sb.append(";thumbnailTreeConfig:");
            sb.append(describeOrUndefined(thumbnailTreeConfig));
            sb.append(";toolbarButtonImage_ServerPath:");
            sb.append(describeOrUndefined(toolbarButtonImageServerPath));
            sb.append(";toolbarButtonShortcut:");
            sb.append(describeOrUndefined(toolbarButtonShortcut));
            sb.append(";toolbarButtonOrder:");
            sb.append(describeOrUndefined(toolbarButtonOrder));
            sb.append(";useAutoImageOrientation:");
            sb.append(describeOrUndefined(useAutoImageOrientation));
            sb.append(";useAutomaticSorting:");
            sb.append(describeOrUndefined(useAutomaticSorting));
            sb.append(";useHangingProtocolAutomatically:");
            sb.append(describeOrUndefined(useHangingProtocolAutomatically));
            sb.append(";showFixedAnnotationPatientInfo:");
            sb.append(describeOrUndefined(showFixedAnnotationPatientInfo));
            sb.append(";showFixedAnnotationRuler:");
            sb.append(describeOrUndefined(showFixedAnnotationRuler));
            sb.append(";showFixedAnnotationOrientation:");
            sb.append(describeOrUndefined(showFixedAnnotationOrientation));
            sb.append(";showFixedAnnotationTomosynthesisSlab:");
            sb.append(describeOrUndefined(showFixedAnnotationTomosynthesisSlab));
            sb.append(";showFixedAnnotationUserDefined:");
            sb.append(describeOrUndefined(showFixedAnnotationUserDefined));
            sb.append(";showFixedAnnotationWindowLevelZoom:");
            sb.append(describeOrUndefined(showFixedAnnotationWindowLevelZoom));
            sb.append(";showFixedAnnotationImageNumber:");
            sb.append(describeOrUndefined(showFixedAnnotationImageNumber));
            sb.append(";viewingSectionMatrix:");
            sb.append(describeOrUndefined(viewingSectionMatrix));
            sb.append(";zoomToOriginalSizeInFullscreen:");
            sb.append(describeOrUndefined(zoomToOriginalSizeInFullscreen));
            sb.append(";waveformSignalType:");
            sb.append(describeOrUndefined(waveformSignalType));
            sb.append(";waveformLeadLayout:");
            sb.append(describeOrUndefined(waveformLeadLayout));
            sb.append(";waveformCompactView:");
            sb.append(describeOrUndefined(waveformCompactView));
            sb.append(";waveformCabreraView:");
            sb.append(describeOrUndefined(waveformCabreraView));
            sb.append(";waveformXScaling:");
            sb.append(describeOrUndefined(waveformXScaling));
            sb.append(";waveformGain:");
            sb.append(describeOrUndefined(waveformGain));
            sb.append(";waveformYSpacing:");
            sb.append(describeOrUndefined(waveformYSpacing));
            sb.append(";waveformAnchorLead:");
            sb.append(describeOrUndefined(waveformAnchorLead));
            sb.append(";waveform40HzFilter:");
            sb.append(describeOrUndefined(waveform40HzFilter));
            sb.append(";waveformHeader:");
            sb.append(describeOrUndefined(waveformHeader));
            sb.append(";waveformCalibrationPeak:");
            sb.append(describeOrUndefined(waveformCalibrationPeak));
            sb.append(";waveformBaseline:");
            sb.append(describeOrUndefined(waveformBaseline));
            sb.append(";waveformGridMM:");
            sb.append(describeOrUndefined(waveformGridMM));
            sb.append(";waveformGrid5MM:");
            sb.append(describeOrUndefined(waveformGrid5MM));
            sb.append(";waveformGridCM:");
            sb.append(describeOrUndefined(waveformGridCM));
            sb.append(";showCADMarkers:");
            sb.append(describeOrUndefined(showCADMarkers));
            sb.append(";cadMarkerResolution:");
            sb.append(describeOrUndefined(cadMarkerResolution));
            sb.append("]");
        }
        return sb.toString();
    }

    /**
     * Shared by every verbose entry. It turns null into "undefined" and otherwise uses the value's
     * own toString, so lists and nested configs print in their own formats.
     */
    private String describeOrUndefined(Object val)
    {
        return val == null ? "undefined" : val.toString();
    }

    /**
     * The short form, without the option list, is what string concatenation and logging of a
     * protocol produce.
     */
    @Override
    public String toString()
    {
        return toString(false);
    }

    /**
     * Returns the StudyDefinition's list itself, which may be null. Methods such as equals,
     * getMainStudyCriteria and dump call methods on it without a null check.
     */
    public List<StudyCriteria> getStudySelectionCriteria()
    {
        return studyDefinition.getStudySelectionCriteria();
    }

    /**
     * Stores the list without sorting or validation. setHPSelectionCriteria is the route that
     * sorts each criteria list and rejects more than one main study criteria object.
     */
    public void setStudySelectionCriteria(List<StudyCriteria> studySelectionCriteria)
    {
        studyDefinition.setStudySelectionCriteria(studySelectionCriteria);
    }

    /**
     * Sorts every criteria list in place with CriterionResolverTypeComparator, then rejects the
     * input if more than one entry is marked as main study criteria. The sorting happens before
     * the check, so a rejected input comes back already sorted while this protocol's criteria stay
     * unchanged. For example, two main entries plus one prior entry throw
     * CriteriaConfigurationException. A null list throws NullPointerException.
     */
    public void setHPSelectionCriteria(List<StudyCriteria> studySelectionCriteria)
            throws CriteriaConfigurationException
    {
        for (StudyCriteria studyCriteria : studySelectionCriteria)
        {
            Collections.sort(studyCriteria.getCriteriaList(), new CriterionResolverTypeComparator());
        }
        int numberOfMainStudyCriteriaObjects = 0;
        for (StudyCriteria studyCriteria : studySelectionCriteria)
        {
            if (studyCriteria.isMainStudyCriteria())
            {
                numberOfMainStudyCriteriaObjects++;
            }
        }
        // Zero main entries pass this check. isValid is where a missing main study criteria object
        // is reported.
        if (numberOfMainStudyCriteriaObjects > 1)
        {
            throw new CriteriaConfigurationException("More than one main study criteria object.");
        }
        setStudySelectionCriteria(studySelectionCriteria);
    }

    /**
     * Returns the first entry marked as main, or null if none is. A null criteria list throws
     * NullPointerException here, which is why isValid tests for that first.
     */
    public StudyCriteria getMainStudyCriteria()
    {
        List<StudyCriteria> studyCrits = getStudySelectionCriteria();
        for (StudyCriteria studyCriteria : studyCrits)
        {
            if (studyCriteria.isMainStudyCriteria())
            {
                return studyCriteria;
            }
        }
        return null;
    }

    /**
     * Builds a multi-line debug text. A header carries the hash code, priority, start flag and
     * alias. Then each criteria object is labelled main or pre study, with its UUIDs and the UUIDs
     * of each of its series criteria, each level indented by repeating the treeLevel indent. The
     * criteria list and alias must be non-null.
     */
    public String dump(int treeLevel)
    {
        String tabs = StringTool.dupeString(treeLevel, "    ", null);
        StringBuilder resultingString = new StringBuilder();
        resultingString.append(tabs + "hanging protocol - " + "[hash='" + this.hashCode() + "'" + ", Priority Index='"
                               + getPriorityIndex() + "'" + ", Is Start HP='" + useHangingProtocolAutomatically + "'"
                               + ", " + ", Alias='" + getAlias() + "']" + "\n");
        // The list is fetched again on each pass through its getter. An empty list produces only
        // the header line.
        for (int i = 0; i < getStudySelectionCriteria().size(); ++i)
        {
            StudyCriteria studyCriteria = getStudySelectionCriteria().get(i);
            if (studyCriteria.isMainStudyCriteria())
                resultingString.append(tabs + tabs + "criteria main study:" + "\n");
            else
                resultingString.append(tabs + tabs + "criteria pre study:" + "\n");
            for (UUID uuid : studyCriteria.getStudyCriteriaUUIDs())
            {
                resultingString.append(tabs + tabs + tabs + "UID: " + uuid.toString() + "\n");
            }
            List<SeriesCriteria> seriesCriteriaList = studyCriteria.getSeriesCriteriaList();
            for (SeriesCriteria seriesCriteria : seriesCriteriaList)
            {
                resultingString.append(tabs + tabs + "criteria series:" + "\n");
                for (UUID uuid : seriesCriteria.getSeriesCriteriaUUIDs())
                {
                    resultingString.append(tabs + tabs + tabs + "UID: " + uuid.toString() + "\n");
                }
            }
        }
        return resultingString.toString();
    }

    public int getPriorityIndex()
    {
        return studyDefinition.getPriority();
    }

    public void setPriorityIndex(int priorityIndex)
    {
        studyDefinition.setPriority(priorityIndex);
    }

    /**
     * Reads the start flag with null treated as false, so only an explicit TRUE marks this as a
     * start protocol.
     */
    public boolean isStartHP()
    {
        Boolean isStartHPVal = getUseHangingProtocolAutomatically();

        if (isStartHPVal == null)
        {
            return false;
        }

        return isStartHPVal.booleanValue();
    }

    public Boolean getUseInSecondSymbolBar()
    {
        return useInSecondSymbolBar;
    }

    public void setUseInSecondSymbolBar(Boolean useInSecondSymbolBar)
    {
        this.useInSecondSymbolBar = useInSecondSymbolBar;
    }

    /**
     * A protocol is usable only with a criteria list containing a main study entry whose criteria
     * list is non-null. For example, a list holding only prior study criteria returns false. The
     * checks run in this order so getMainStudyCriteria never iterates a null list.
     */
    public boolean isValid()
    {
        if (getStudySelectionCriteria() == null)
        {
            return false;
        }

        if (getMainStudyCriteria() == null)
        {
            return false;
        }

        // getMainStudyCriteria is called a second time here and returns the same first main entry
        // as in the check above.
        if (getMainStudyCriteria().getCriteriaList() == null)
        {
            return false;
        }

        return true;
    }

    /**
     * Replaces any existing selection criteria with a single main study criteria object holding
     * two criteria, modality and study description, taken from the StudyDefinition. Each call
     * draws fresh random UUIDs for both criteria.
     */
    public void createOldStudyCriteria()
    {
        StudyCriteria mainStudyCriteria = new StudyCriteria(true);

        mainStudyCriteria.add(new CriterionResolverAdapter(UUID.randomUUID(),
                                                           DicomTagNames.TAG_modality.toString(),
                                                           studyDefinition.getMainStudyModality()));

        mainStudyCriteria.add(new CriterionResolverAdapter(UUID.randomUUID(),
                                                           DicomTagNames.TAG_studyDescription.toString(),
                                                           studyDefinition.getMainStudyDescription()));

        List<StudyCriteria> studySelCriteria = new ArrayList<>();
        studySelCriteria.add(mainStudyCriteria);

        // With exactly one entry marked as main, the count check in setHPSelectionCriteria cannot
        // exceed one, so the shown code never throws the declared exception on this path.
        try
        {
            setHPSelectionCriteria(studySelCriteria);
        }
        catch (CriteriaConfigurationException ex)
        {

        }
    }

    /**
     * Delegated to the StudyDefinition. The copy constructor transfers it through the setter, and
     * toString(true) always prints it as true or false.
     */
    public boolean isLoadCriteriaRelatedStudies()
    {
        return studyDefinition.isLoadCriteriaRelatedStudies();
    }

    public void setLoadCriteriaRelatedStudies(boolean loadCriteriaRelatedStudies)
    {
        studyDefinition.setLoadCriteriaRelatedStudies(loadCriteriaRelatedStudies);
    }

    /**
     * Stores the given list itself. The copy constructor is where the entries are duplicated
     * through MergedSeries.copy.
     */
    public void setMergedSeries(List<MergedSeries> mergedSeries)
    {
        this.mergedSeries = mergedSeries;
    }

    public List<MergedSeries> getMergedSeries()
    {
        return mergedSeries;
    }

    public void setWaveformLeadConfig(WaveformLeadHPConfig waveformLeadConfig)
    {
        this.waveformLeadConfig = waveformLeadConfig;
    }

    public WaveformLeadHPConfig getWaveformLeadConfig()
    {
        return waveformLeadConfig;
    }

    /**
     * The waveform color fields are nullable Integers stored as given, with no range check. None
     * of them appear in the verbose toString output.
     */
    public void setWaveformLeadColor(Integer waveformLeadColor)
    {
        this.waveformLeadColor = waveformLeadColor;
    }

    public Integer getWaveformLeadColor()
    {
        return waveformLeadColor;
    }

    public Integer getWaveformGridMMColor()
    {
        return waveformGridMMColor;
    }

    public void setWaveformGridMMColor(Integer waveformGridMMColor)
    {
        this.waveformGridMMColor = waveformGridMMColor;
    }

    public Integer getWaveformGrid5MMColor()
    {
        return waveformGrid5MMColor;
    }

    public void setWaveformGrid5MMColor(Integer waveformGrid5MMColor)
    {
        this.waveformGrid5MMColor = waveformGrid5MMColor;
    }

    public Integer getWaveformGridCMColor()
    {
        return waveformGridCMColor;
    }

    public void setWaveformGridCMColor(Integer waveformGridCMColor)
    {
        this.waveformGridCMColor = waveformGridCMColor;
    }

    public Integer getWaveformGridBackgroundColor()
    {
        return waveformGridBackgroundColor;
    }

    public void setWaveformGridBackgroundColor(Integer waveformGridBackgroundColor)
    {
        this.waveformGridBackgroundColor = waveformGridBackgroundColor;
    }

    /**
     * Mixes the alias, priority, main study description and modality, an order-independent sum of
     * the criteria hashes, and the start flag, using int arithmetic that wraps on overflow. For
     * example, alias "A" (hash 65), priority 2, no main study fields, no criteria and a null start
     * flag give 23+65=88, then 88*23+2=2026, then 2026*23+17=46615.
     */
    @Override
    public int hashCode()
    {
        final int S01 = 23;
        final int S02 = 61;
        int result = S01 + getAlias().hashCode();

        result = result * S01 + getPriorityIndex();

        if (studyDefinition != null && studyDefinition.getMainStudyDescription() != null)
        {
            result = result * S01 + studyDefinition.getMainStudyDescription().hashCode();
        }

        if (studyDefinition != null && studyDefinition.getMainStudyModality() != null)
        {
            result = result * S01 + studyDefinition.getMainStudyModality().hashCode();
        }

        // Summing the hashes makes the result independent of criteria order. The seed S02 adds 61
        // even for one entry, so an empty or null list hashes differently from a list holding one
        // criteria object.
        if (getStudySelectionCriteria() != null && !getStudySelectionCriteria().isEmpty())
        {
            int critArraySum = S02;
            for (StudyCriteria studyCrit : getStudySelectionCriteria())
            {
                critArraySum += studyCrit.hashCode();
            }

            result = S01 * result + critArraySum;
        }

        // A null start flag contributes 17, keeping null apart from TRUE and FALSE, which use
        // Boolean.hashCode.
        result = S01 * result + (useHangingProtocolAutomatically == null ? 17 : useHangingProtocolAutomatically
                .hashCode());

        return result;
    }
}
