/*
 * Reads hanging protocol definitions from a tree of ConfigurationElement nodes into
 * HangingProtocol objects and writes them back into such a tree. It also tells a settings editor
 * which choices and value options a named setting offers. Reading starts at
 * parseHangingProtocolList, which hands each child to parseHangingProtocol and then settles
 * duplicate aliases and duplicate criteria against the list built so far. parseHangingProtocol
 * dispatches each child element by name to a helper that sets fields on the protocol, and some
 * helpers depend on sibling elements that came earlier. Writing runs the other way through
 * buildProtocolListElementOpts and buildProtocolElementOpts, which emit an element or attribute
 * only for fields that are non-null. Every member is static, and the only shared objects are
 * constants and the logger.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.criteria.CriteriaConfigurationException;
import com.fenvonor.dicomTk.imaging.lut.PseudoColorLUT;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.dicomTk.util.Range;
import com.fenvonor.dicomTk.util.WindowPreset;
import com.fenvonor.dicomTk.util.WindowPresetManager;
import com.fenvonor.imageio.processing.InterpolationMode;
import com.fenvonor.imageio.processing.InterpolationModes;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.general.criteria.CriterionResolver;
import com.fenvonor.jiveX.general.criteria.CriterionResolverAdapter;
import com.fenvonor.jiveX.general.criteria.CriterionResolverImpl;
import com.fenvonor.jiveX.general.criteria.StudyCriteria;
import com.fenvonor.jiveX.general.data.priorstudies.StudyAttributes;
import com.fenvonor.jiveX.general.data.priorstudies.StudyDefinition;
import com.fenvonor.jiveX.general.data.studydefinition.StudyDefinitionListFactory;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.viewer.components.hanging.leads.WaveformLeadHPConfig;
import com.fenvonor.jiveX.viewer.components.hanging.mergedseries.model.MergedSeries;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumePresets;
import com.fenvonor.jiveX.viewer.model.layouts.ColumnLayout;
import com.fenvonor.jiveX.viewer.model.layouts.ConfigurationLayout;
import com.fenvonor.jiveX.viewer.model.layouts.LayoutMatrixUtils;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.Pair;
import com.fenvonor.tools.util.resource.ResourceInterface;
import com.fenvonor.tools.util.set.MatrixDim;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

public class HangingProtocolConfigParser {

  /**
   * Shared by every method here; duplicate criteria, renamed aliases, unknown element names and a
   * missing thumbnail tree configuration are reported through it.
   */
  protected static final Logger LOG = LoggerFactory.getInstance("jx.vb.hanging");

  /** Setting categories as returned by {@link #getSettingCategory(String)}. */
  public static final int CATEGORY_FLAG = 0;
  /**
   * Returned for keys in VIEW_FLAG_NAMES; getSettingChoices offers these keys with an extra
   * undefined entry ahead of TRUE and FALSE.
   */
  public static final int CATEGORY_ANNOTATION = 1;
  /**
   * Returned for keys in CHOICE_OPTION_NAMES, the only category for which getSettingValueOptions
   * can return a value list.
   */
  public static final int CATEGORY_CHOICE = 2;
  /**
   * Fallback for any key found in none of the three name lists, a null key included.
   */
  public static final int CATEGORY_OTHER = 3;

  /**
   * Keys that getSettingCategory maps to CATEGORY_ANNOTATION and getSettingChoices offers as
   * "(undefiniert)", "TRUE" and "FALSE", so such a setting can be left unset. Both methods test
   * GENERAL_FLAG_NAMES first, so a name present in both lists would be treated as a general flag.
   */
  private static final String[] VIEW_FLAG_NAMES = {
    "showECG",
    "showFixedAnnotationPatientInfo",
    "showFixedAnnotationRuler",
    "showFixedAnnotationOrientation",
    "showFixedAnnotationUserDefined",
    "showFixedAnnotationWindowLevelZoom",
    "showFixedAnnotationImageNumber",
    "showCADMarkers",
    "showCADSummaryOfDetections",
    "multiframeAutoplay",
    "multiframeCycling",
    "sameSpeed",
    "mammoAutoShutter",
    "mammoProjectionLines",
    "mammoMamilaDistance",
    "mammoMamilaPositions",
    "mammoShutterShowOutline",
    "showCutlines",
    "rulerAdjustment",
    "showFocusFrame",
    "showNavigationBars",
    "synchrScrollWithFittingPlanes",
    "syncScrollWithFittingImgPosition",
    "ecgLeadViewConsecutive",
    "ecgBaseline",
    "ecg40HzFilter",
    "waveformCompactView",
    "waveformCabreraView",
    "waveform40HzFilter",
    "waveformHeader",
    "waveformCalibrationPeak",
    "waveformBaseline",
    "waveformGridMM",
    "waveformGrid5MM",
    "waveformGridCM",
    "inverted"
  };

  /**
   * Checked first by both getSettingChoices and getSettingCategory; keys here get only "TRUE" and
   * "FALSE", with no undefined entry.
   */
  private static final String[] GENERAL_FLAG_NAMES = {
    "convertModalityToStudy",
    "skipHPIfNoPrior",
    "startSectorSampling",
    "ignoreMammoMagnificationFactor",
    "dontShowScoutSeries",
    "removeEarlierViews",
    "useHangingProtocolAutomatically",
    "splitMultiframes",
    "fullscreenIs1x1SeriesMatrix",
    "functionsInFullscreen",
    "zoomToOriginalSizeInFullscreen",
    "fsMatrixPerMonitor",
    "mirrorLeftMammos",
    "flipMainStudyLeft",
    "flipMainStudyRight",
    "flipPriorStudyLeft",
    "flipPriorStudyRight",
    "mammoAlign",
    "useStandardCompareMode",
    "loadPrelimEnquiries",
    "prelimEnquOrdered",
    "suppressFullscreenComparemode",
    "thumbnailtree",
    "useAutomaticSorting",
    "useAutoImageOrientation",
    "startCineInFullscreen",
    "separateMultiframeSeries",
    "cineAutoPlay",
    "filterHPsInContextmenu",
    "showAsToolbarButton",
    "autoImageAlignment",
    "playMpgAviInFullscreen",
    "balanceMammoMatrix",
    "mammoIgnoreForProcessing",
    "mergeMammoRecallStudies",
    "mammo_ml_equals_mlo",
    "useSliceLocation",
    "ignoreShutter",
    "useNoAcquisitionNumber",
    "usePixelRange",
    "useOptimizedPixelRange",
    "ignorePlut",
    "ignorePixelPaddingValue",
    "ignorePaletteColorLUTs",
    "separateCombinedMRSeries",
    "showImageLocator",
    "mouseWheelScrollsDocument",
    "mouseWheelScrollsImages",
    "linked",
    "createMPR",
    "alignOblique",
    "createVR",
    "createCustomAction"
  };
  /**
   * Keys whose concrete values come from getSettingValueOptions. waveformYSpacing and
   * waveformAnchorLead have no branch there, so they belong to the choice category but get a null
   * option list.
   */
  private static final String[] CHOICE_OPTION_NAMES = {
    "applyFunctionsTo",
    "cineImageSelection",
    "mprType",
    "mprOrientation",
    "alignObliqueIndex",
    "vrPreset",
    "customAction",
    "interpolation",
    "filter",
    "sectorSamplingDirection",
    "sectorSamplingMode",
    "functionpanel",
    "mammoImageSorting",
    "mammoAcquisitionSorting",
    "waveformSignalType",
    "waveformLeadLayout",
    "waveformXScaling",
    "waveformGain",
    "waveformYSpacing",
    "waveformAnchorLead",
    "numberOfPlaceholders",
    "windowShape",
    "previewIconMode",
    "separateMethod",
    "customImageAlignment",
    "windowMethod",
    "pseudoColorLUT",
    "seriesSorting"
  };

  /**
   * Put between the original alias and a counter by renameDuplicateAlias, so a second protocol
   * named "CT Head" becomes "CT Head_VERSION_1".
   */
  private static final String VERSION_SEPARATOR = "_VERSION_";

  /**
   * Constructor.
   * Should never be used since this class only implements static methods.
   */
  private HangingProtocolConfigParser() {
    // never used
  }

  /**
   * Parses with no dialog parent, no resources and criteria checking off, so duplicate criteria
   * are only logged, HangingProtocolSelection elements are not read, and no selection criteria are
   * attached to the protocols.
   */
  public static HangingProtocolList parseHangingProtocols (
      ConfigurationElement _hangingProtocolConfiguration)
      throws ConfigurationException {
    return parseHangingProtocolList (_hangingProtocolConfiguration, null, null, false);
  }
  
  /**
   * The checkCriteria flag picks between two duplicate rules. When it is false, a protocol whose
   * criteria the list reports as not unique keeps its alias unchanged, is still added, but is
   * barred from automatic use. Otherwise the alias is made distinct from every alias already in
   * the list before adding. Protocols are added in document order, so earlier protocols keep their
   * names and later ones get the suffixes.
   */
  public static HangingProtocolList parseHangingProtocolList (
        ConfigurationElement _hangingProtocolConfiguration,
        final Component parent,
        final ResourceInterface resourceInterface, boolean checkCriteria)
        throws ConfigurationException {
    
    HangingProtocolList protocolList = new HangingProtocolList ();
    // A null configuration gives an empty list rather than an exception.
    if (_hangingProtocolConfiguration == null)
      return protocolList;

    // The position of each child in this vector becomes the index behind the default alias, so
    // reordering the elements changes the names of protocols without an alias.
    Vector hangingProtocolValueElements = _hangingProtocolConfiguration.getAllChildren ();

    // Counts protocols whose alias was renamed, despite the name; it never counts the deactivated
    // duplicates of the other branch.
    int numberOfDuplicateCriteria = 0;
    for (int i = 0 ; i < hangingProtocolValueElements.size (); i++) {

      HangingProtocol hangingProtocol =
        parseHangingProtocol ((
               ConfigurationElement) hangingProtocolValueElements.elementAt(i), i, checkCriteria);

      // Short-circuit: with checkCriteria true the uniqueness test is skipped and every protocol
      // takes the rename branch.
      if (!checkCriteria && !protocolList.isUnique (hangingProtocol)) {
        StudyDefinition criteria = hangingProtocol.getStudyDefinition();
        LOG.warn ("Found duplicate HangingProtocol criterium:" + criteria.getMainStudyModality() + " - " +
            criteria.getMainStudyDescription() + " ! Deactivating this hanging protocol: " +
            hangingProtocol.getAlias ());
        // The notice is shown only when both a parent component and a resource source are given;
        // parseHangingProtocols passes neither, so on that path the duplicate is only logged.
        if ((parent != null)  &&  (resourceInterface != null)) {
            // inform the user about the deactivated hanging protocol
            VisusOptionPane.showNotice (parent, resourceInterface.getResourceString ("hp_dupe") +
                hangingProtocol.getAlias (), resourceInterface.getResourceString ("warning"), 2);
        }
        // Overrides any AutomaticallyUseHP value the element set, so the duplicate stays in the
        // list and is written back, but is not used automatically.
        hangingProtocol.setUseHangingProtocolAutomatically (Boolean.FALSE);
        protocolList.addProtocol (hangingProtocol);
      } else {
        // Changes the protocol's alias before it is added, so every later protocol is compared
        // against the renamed value.
        if (renameDuplicateAlias (protocolList, hangingProtocol)) {
          ++numberOfDuplicateCriteria;
        }
        protocolList.addProtocol (hangingProtocol);
        LOG.debug ("Added HangingProtocol " + hangingProtocol.getAlias ());
      }

    }

    // Any rename marks the whole list as modified, while a deactivated duplicate alone does not.
    if (numberOfDuplicateCriteria > 0) {
      LOG.warn ("Found " + numberOfDuplicateCriteria + " identical HangingProtocol names and renamed these duplicates.");
      protocolList.setModified (true);
    }

    return protocolList;
  }

  // return true, if alias hanging protocol name was changed. If alias protocol   name is unique false
  private static boolean renameDuplicateAlias(HangingProtocolList pl, HangingProtocol p) {
    // Keeps the untouched alias so each retry builds base plus separator plus counter instead of
    // stacking suffixes. Trace: the list holds "A" and "A_VERSION_1" and p is "A"; the first pass
    // matches "A" and renames p to "A_VERSION_1", the second pass matches that and renames p to
    // "A_VERSION_2", and the third finds no match, so the loop ends and true is returned.
    String duplHPAlias = p.getAlias();
    int Counter = 1;
    boolean foundAlias = false;
    boolean isRenamed = false;
    do {
      // Reset to true at the start of each pass and set to false as soon as any listed protocol
      // already carries p's current alias, so the loop repeats until the alias matches none. The
      // comparison uses equals and is case-sensitive, so "ct" and "CT" count as different aliases.
      foundAlias = true;
      for (HangingProtocol protocol : pl.getProtocols()) {
        String pAlias = protocol.getAlias();
        if(p.getAlias().equals(pAlias)) {
          foundAlias = false;
          break;
        }
      }
      // p is not yet in the list when this runs, so it can never match itself.
      if (!foundAlias) {
        String newAlias = duplHPAlias + VERSION_SEPARATOR + Counter++;
        LOG.debug("HangingProtocol " + duplHPAlias + " renamed to " + newAlias);
        p.setAlias(newAlias);
        isRenamed = true;
      }
    }
    while (! foundAlias);
    return isRenamed;
  }

  /**
   * Builds one protocol from a single protocol element: alias, modality and study description come
   * from its attributes, and each child element is dispatched by name. Several helpers read state
   * that earlier siblings left behind, so document order matters: Mammography must come before
   * ViewingSection for its series index default, ThumbnailTree before SeriesConfiguration for
   * thumbnail defaults, ViewingSectionLayout before ViewingSection for the layout, and
   * Interpolation before InterpolationExtended for the mode. Any exception thrown by a helper
   * leaves this method and the list parse with it.
   */
  public static HangingProtocol parseHangingProtocol (
    ConfigurationElement hpElement, int index, boolean checkCriteria)
    throws ConfigurationException {

    String alias = parseAlias (hpElement, index);
    String modality = parseModality (hpElement);
    String studyDescription = parseStudyDescription (hpElement);

    HangingProtocol hangingProtocol = new HangingProtocol (alias, modality, studyDescription);
    // Cleared explicitly; a PreliminaryEnquiry child replaces it, and the writer emits prior-study
    // configuration only when it is non-null.
    hangingProtocol.setPriorStudiesDefinition(null);

    // Automatic use defaults to on; an AutomaticallyUseHP child overrides it, and
    // parseHangingProtocolList may force it off for duplicate criteria.
    hangingProtocol.setUseHangingProtocolAutomatically(Boolean.TRUE);

    // Set initial HP priority index
    hangingProtocol.setPriorityIndex(hpElement.getIntValue("priority", Integer.MAX_VALUE));

    // Collects series-level options that appear directly under the protocol, keyed by the wildcard
    // description "*". It reaches the protocol only if one of them is seen, which
    // mainSeriesCfgActive records.
    SeriesConfiguration mainSeriesConfig = new SeriesConfiguration("*");
    boolean mainSeriesCfgActive = false;
    // Starts true, meaning the thumbnail tree gave no explicit series node and preview icon
    // setting; a ThumbnailTree child carrying both attributes sets it false, which lets later
    // wildcard SeriesConfiguration children take those states from the tree.
    boolean thumbnailDefaultsUsed = true;
    // Set only by a Mammography child and read only when a later ViewingSection child is parsed,
    // where it gives sections without a seriesindex the series index 1.
    boolean mammoStudyHanging = false;
    // Filled by HangingProtocolSelection when criteria are checked, and always extended with the
    // modality and study description criteria after the loop.
    List<StudyCriteria> critList = new ArrayList<StudyCriteria>();
    // With no children the loop is skipped, and the protocol still receives the defaults set above
    // and the steps after the loop.
    Vector hpChildren = hpElement.getAllChildren();
    if (!hpChildren.isEmpty()) {
      // parse all child elements of the hanging protocol
      for (int i=0 ; i < hpChildren.size () ; i++) {
        ConfigurationElement child = (ConfigurationElement)
          hpChildren.elementAt(i);
        String elementName = child.getName();
        // Runs for every child before the name dispatch; it acts only on the series option names
        // it knows and otherwise returns the flag unchanged.
        mainSeriesCfgActive = parseSeriesOption(mainSeriesConfig, child, elementName, mainSeriesCfgActive);
        if (elementName.equals("ApplyMode")) {
          hangingProtocol.setApplyFunctionsTo (child.getIntValue ("mode"));
        } else if (elementName.equals("ApplyImageRegistration")) {
          hangingProtocol.setApplyExistingImageRegistration (Boolean.valueOf(child.getBooleanValue("enabled")));
        } else if (elementName.equals("CreateNewImageRegistration")) {
          hangingProtocol.setCreateNewImageRegistration (Boolean.valueOf(child.getBooleanValue("enabled")));
        } else if (elementName.equals("AutomaticallyUseHP")) {
          hangingProtocol.setUseHangingProtocolAutomatically(Boolean.valueOf(child.getBooleanValue("mode")));
        } else if (elementName.equals("ConvertModalityToStudy")) {
          hangingProtocol.setConvertModalityToStudy(Boolean.valueOf(child.getBooleanValue("modality")));
        } else if (elementName.equals("DefaultAnnotationColor")) {
          // The color is parsed from text with Integer.valueOf, so a non-numeric value throws
          // NumberFormatException out of the whole list parse.
          hangingProtocol.setDefaultAnnotColor(Integer.valueOf(child.getStringValue("value")));
        } else if (elementName.equals("SplitMultiframes")) {
          hangingProtocol.setSplitMultiframes(Boolean.valueOf(child.getBooleanValue("enabled")));
        } else if (elementName.equals("MultiframeAutoplay")) {
          hangingProtocol.setMultiframeAutoplay(Boolean.valueOf(child.getBooleanValue("enabled")));
        } else if (elementName.equals("SeparateMultiframeSeries")) {
          hangingProtocol.setSeparateMultiframeSeries(Boolean.valueOf(child.getBooleanValue("enabled")));
        } else if (elementName.equals("SameSpeed")) {
          hangingProtocol.setSameSpeed(Boolean.valueOf(child.getBooleanValue("enabled")));
        } else if (elementName.equals("CineAutoPlay")) {
          hangingProtocol.setCineAutoPlay(Boolean.valueOf(child.getBooleanValue("enabled")));
        } else if (elementName.equals("CineImageSelection")) {
          // Parsed with Integer.valueOf, so the mode must be a decimal integer.
          hangingProtocol.setCineImageSelection(Integer.valueOf(child.getStringValue("mode")));
        } else if (elementName.equals("CineFrameRate")) {
          // The frame rate is read from an attribute named "enabled", which is also the name the
          // writer uses for CineFrameRate.
          hangingProtocol.setCineFrameRate(child.getDoubleValue("enabled"));
        } else if (elementName.equals("MultiframeCycling")) {
          hangingProtocol.setMultiframeCycling (Boolean.valueOf(child.getBooleanValue("enabled")));
        } else if (elementName.equals("ToolbarButton")) {
          parseToolbarButton(hangingProtocol, child);
        } else if (elementName.equals("AutomaticSorting")) {
          hangingProtocol.setUseAutomaticSorting (Boolean.valueOf(child.getBooleanValue("enabled")));
        } else if (elementName.equals("DontShowScoutSeries")) {
          hangingProtocol.setDontShowScoutSeries(Boolean.valueOf(child.getBooleanValue("enabled")));
        } else if (elementName.equals("PlayMpgAviInFullscreen")) {
          hangingProtocol.setPlayMpgAviInFullscreen(Boolean.valueOf(child.getBooleanValue("enabled")));
        } else if (elementName.equals("NextHangingProtocol")) {
          // Only the alias of the follow-up protocol is stored; nothing here checks that a
          // protocol with that alias exists.
          hangingProtocol.setNextHangingProtocolAlias(child.getStringValue("alias"));
        } else if (elementName.equals("SkipHPIfNoPrior")) {
          hangingProtocol.setSkipHPIfNoPrior(Boolean.valueOf(child.getBooleanValue("enabled")));
          // The prior count defaults to 1 when the attribute is absent; the writer emits it only
          // when it is non-null.
          hangingProtocol.setSkipHPPriorCount(child.getIntValue("count", 1));
        } else if (elementName.equals("SkipHPIfNoTomoIsAvailable")) {
          hangingProtocol.setSkipHPIfNoTomo(Boolean.valueOf(child.getBooleanValue("enabled")));
        } else if (elementName.equals("AutoImageOrientation")) {
          hangingProtocol.setAutoImageOrientation(Boolean.valueOf(child.getBooleanValue("enabled")));
        } else if (elementName.equals("ShowFocusFrame")) {
          hangingProtocol.setShowFocusFrame(Boolean.valueOf(child.getBooleanValue("enabled")));
        } else if (elementName.equals("FullscreenIs1x1SeriesMatrix")) {
          hangingProtocol.setFullscreenIs1x1SeriesMatrix(Boolean.valueOf(child.getBooleanValue("enabled")));
        } else if (elementName.equals("StartCineInFullscreen")) {
          hangingProtocol.setStartCineInFullScreen(Boolean.valueOf(child.getBooleanValue("enabled")));
        } else if (elementName.equals("ZoomOriginalSizeInFullscreen")) {
          hangingProtocol.setZoomToOriginalSizeInFullscreen(Boolean.valueOf(child.getBooleanValue("enabled")));
        } else if (elementName.equals("FunctionsInFullscreen")) {
          hangingProtocol.setFunctionsInFullscreen(Boolean.valueOf(child.getBooleanValue("visible")));
        } else if (elementName.equals("FilterVisibleHPsInContextMenu")) {
          hangingProtocol.setFilterHPsInContextmenu(Boolean.valueOf(child.getBooleanValue("enabled")));
        } else if (elementName.equals("FullscreenMatrix")) {
          // Reads the matrix dimensions and always sets the per-monitor flag alongside them.
          parseFullscreenMatrix(hangingProtocol, child);
        } else if (elementName.equals("SuppressFullscreenCompareMode")) {
          hangingProtocol.setSuppressFullscreenComparemode(Boolean.valueOf(child.getBooleanValue("mode")));
        } else if (elementName.equals("Cutlines")) {
          hangingProtocol.setShowCutlines(Boolean.valueOf(child.getBooleanValue("enabled")));
        } else if (elementName.equals("MirrorLeftMammos")) {
          // Side-specific flip attributes on the same element override the combined one.
          parseMirrorLeftMammos(hangingProtocol, child);
        } else if (elementName.equals("Mammography")) {
          parseMammography(hangingProtocol, child);
          // Kept only in the local flag, not on the protocol, so it affects only ViewingSection
          // children that follow and is not written back.
          if (child.checkForAttribute("mammoStudyHanging")) {
            mammoStudyHanging = child.getBooleanValue("mammoStudyHanging");
          }
          // ignoreVOILUT is not stored on the protocol under its own name; it becomes a window
          // index of 1 on the wildcard series settings and activates them.
          if ((child.checkForAttribute("ignoreVOILUT")) &&
            (child.getBooleanValue("ignoreVOILUT")))  {
            mainSeriesConfig.setWindowByIndex(Integer.valueOf(1));
            mainSeriesCfgActive = true;
          }
        } else if (elementName.equals("Electrocardiography")) {
          parseElectrocardiography(hangingProtocol, child);
        } else if (elementName.equals("RulerAdjustment")) {
          hangingProtocol.setRulerAdjustment(Boolean.valueOf(child.getBooleanValue("enabled")));
        } else if (elementName.equals("ShowECG")) {
          hangingProtocol.setShowECG(Boolean.valueOf(child.getBooleanValue("enabled")));
        } else if (elementName.equals("FixedAnnotations")) {
          parseFixedAnnotations(hangingProtocol, child);
        } else if (elementName.equals("ScrollOnlyFittingPlanes")) {
          hangingProtocol.setSynchrScrollWithFittingPlanes(Boolean.valueOf(child.getBooleanValue("enabled")));
        } else if (elementName.equals("PanZoomOnlyFittingPlanes")) {
          hangingProtocol.setSyncPanZoomWithFittingPlanes(Boolean.valueOf(child.getBooleanValue("enabled")));
        } else if (elementName.equals("ScrollByImagePosition")) {
          hangingProtocol.setSyncScrollWithFittingImgPosition(Boolean.valueOf(child.getBooleanValue("enabled")));
        } else if (elementName.equals("SynchLinkedWindowing")) {
          hangingProtocol.setSyncLinkedWindowing(Boolean.valueOf(child.getBooleanValue("enabled")));
        } else if(elementName.equals("ViewingSectionLayout")){
          parseViewingSectionLayout(hangingProtocol, child);
        } else if (elementName.equals("ViewingSection")) {
          // Passes the mammography flag as it stands now, so a Mammography element placed after
          // this one has no effect on these sections. A second ViewingSection element replaces the
          // list from the first.
          parseViewingSections(hangingProtocol, mammoStudyHanging, child);
        } else if(elementName.equals("Functionpanel")){
          hangingProtocol.setFunctionPanelState(child.getStringValue("mode"));
        } else if(elementName.equals("Functionpanelfixed")){
          hangingProtocol.setFunctionPanelFixed(child.getStringValue("mode"));
        } else if (elementName.equals("ActiveTab")) {
          hangingProtocol.setActiveTab(child.getStringValue("type"));
        } else if (elementName.equals("ThumbnailTree")) {
          // Returns whether the main series settings are active and whether thumbnail defaults are
          // in use. The first value can only move from false to true because the helper starts
          // from the current flag, while the second is overwritten, so a later ThumbnailTree child
          // can restore the defaults.
          final Pair<Boolean, Boolean> flags = parseThumbnailTree(hangingProtocol, mainSeriesConfig, mainSeriesCfgActive, child);
          mainSeriesCfgActive = flags.getFirst();
          thumbnailDefaultsUsed = flags.getSecond();
        } else if (elementName.equals("Interpolation")) {
          parseInterpolation(hangingProtocol, child);
        } else if (elementName.equals("SharpenParameters")) {
          parseSharpenParameters(hangingProtocol, child);
        } else if (elementName.equals("Filter")) {
          // Replaces any filter set earlier, including the SHARPENING filter that an Interpolation
          // element of that type sets.
          hangingProtocol.setFilter(child.getStringValue("type"));
        } else if (elementName.equals("CLAHEParameters")) {
          parseClaheParameters(hangingProtocol, child);
        } else if (elementName.equals("SeriesConfiguration")) {
          // Reads the thumbnail flag as of this point, so tree defaults apply only when the
          // ThumbnailTree element came earlier.
          parseSeriesConfiguration(hangingProtocol, child, thumbnailDefaultsUsed);
        } else if (elementName.equals("PreliminaryEnquiry")) {
          parsePreliminaryEnquiry(hangingProtocol, child);
        } else if (elementName.equals("MergedSeries")) {
          // Each MergedSeries child is appended, so several such children accumulate in document
          // order.
          parseMergedSeries(child, hangingProtocol);
        } else if (elementName.equals("PreliminaryEnquiryHPSelection")) {
          // Passes the protocol element, not the child; the helper looks the selection element up
          // by name itself.
          parsePreliminaryEnquiryFlag(hpElement, hangingProtocol);
        } else if (elementName.equals("HangingProtocolSelection") && checkCriteria) {
          // Only handled when criteria are checked; the helper attaches the criteria at once and
          // turns a rejected list into a ConfigurationException.
          parseSelectionCriteria(hpElement, hangingProtocol, critList);
        } else if (elementName.equals("InterpolationExtended")) {
          // special elements used when no standard interoplation exists
          applyInterpolationSetting(hangingProtocol, child);
        } else {
          // An unrecognised name is only logged, so parsing continues and the protocol is still
          // returned.
          LOG.warn("While parsing the hanging protocol section inside the " +
            "profile the parser has found an unknown element: " +
            elementName);
        }

      }
    }

    // Applied after all children, so it reaches every SeriesConfiguration wherever the top-level
    // series options appeared among them.
    if (mainSeriesCfgActive) {
      applyMainSeriesSettings(hangingProtocol, mainSeriesConfig);
    }

    // Splitting multiframes implies separating multiframe series and overrides an explicit
    // SeparateMultiframeSeries of false; a null or false split flag leaves it untouched.
    if (hangingProtocol.getSplitMultiframes() != null &&
      hangingProtocol.getSplitMultiframes()) {
      hangingProtocol.setSeparateMultiframeSeries(Boolean.TRUE);
    }

    // Runs in both modes, but the list is only attached to the protocol in the next step when
    // criteria are checked.
    addModalityAndDescriptionCriteria(critList, modality, studyDescription);
    // Attached once more here because the main study criteria now also hold the modality and study
    // description criteria.
    setSelectionCriteriaIfEnabled(checkCriteria, hangingProtocol, critList);

    return hangingProtocol;
  }

  /**
   * Only names found in InterpolationModes.InterpolationModeSet.All are accepted. An unknown name silently
   * keeps the interpolation set by the preceding Interpolation element.
   */
  private static void applyInterpolationSetting(HangingProtocol hangingProtocol, final ConfigurationElement child) throws ConfigurationException {
    // The match is exact and case-sensitive against each mode name, and the first match ends the
    // scan.
    String type = child.getStringValue("type");
    for (final InterpolationMode mode : InterpolationModes.InterpolationModeSet.All.getModes()) {
      if (mode.getName().equals(type)) {
        hangingProtocol.setInterpolation(type);
        return;
      }
    }
  }

  /**
   * Unlike parseSelectionCriteria, a rejected criteria list is only logged here, so the protocol
   * is still returned to the list parse.
   */
  private static void setSelectionCriteriaIfEnabled(final boolean checkCriteria, final HangingProtocol hangingProtocol, final List<StudyCriteria> critList) {
    try {
      if (checkCriteria) {
          hangingProtocol.setHPSelectionCriteria(critList);
      }
    } catch (CriteriaConfigurationException e) {
      LOG.error(e, e);
    }
  }

  /**
   * Spreads the top-level series options onto the per-series configurations. Each non-null field
   * of the main settings overwrites the same field on every existing entry, so a top-level Zoom
   * replaces a Zoom given inside a SeriesConfiguration. Only the ten fields tested below are
   * copied.
   */
  private static void applyMainSeriesSettings(final HangingProtocol hangingProtocol, final SeriesConfiguration mainSeriesConfig) {
    List<SeriesConfiguration> seriesList = hangingProtocol.getSeriesConfigs();
    if (seriesList != null && !seriesList.isEmpty()) {

      for (int i=0; i<seriesList.size(); i++) {
        SeriesConfiguration sc = seriesList.get(i);

        // Each field is guarded by its own null check so that options not given at protocol level
        // keep the per-series values.
        if (mainSeriesConfig.getDicomWindow() != null) {
          sc.setDicomWindow(mainSeriesConfig.getDicomWindow());
        }
        if (mainSeriesConfig.getZoom() != null) {
          sc.setZoom(mainSeriesConfig.getZoom());
        }
        if (mainSeriesConfig.getSeriesSorting() != null) {
          sc.setSeriesSorting(mainSeriesConfig.getSeriesSorting());
        }
        if (mainSeriesConfig.getDicomWindowOffset() != null) {
          sc.setDicomWindowOffset(mainSeriesConfig.getDicomWindowOffset());
        }
        if (mainSeriesConfig.getHistogramOffset() != null) {
          sc.setHistogramOffset(mainSeriesConfig.getHistogramOffset());
        }
        if (mainSeriesConfig.getGlobalHistogramOffset() != null) {
          sc.setGlobalHistogramOffset(mainSeriesConfig.getGlobalHistogramOffset());
        }
        if (mainSeriesConfig.getUsePixelRange() != null) {
          sc.setUsePixelRange(mainSeriesConfig.getUsePixelRange());
        }
        if (mainSeriesConfig.getWindowShape() != null) {
          sc.setWindowShape(mainSeriesConfig.getWindowShape());
        }
        if (mainSeriesConfig.isSeriesNodeExpanded() != null) {
          sc.setSeriesNodeExpanded(mainSeriesConfig.isSeriesNodeExpanded());
        }
        if (mainSeriesConfig.isPreviewIconsExpanded()!= null) {
          sc.setPreviewIconsExpanded(mainSeriesConfig.isPreviewIconsExpanded());
        }
      }

      // An existing wildcard entry has just received the copied values, so the main settings are
      // not added a second time.
      SeriesConfiguration wcfg = hangingProtocol.getSeriesConfiguration("*");
      if (wcfg == null) {
        // insert windowing configuration for all series
        seriesList.add(mainSeriesConfig);
      }

    } else {
      // With no series configurations yet, the main settings become the only entry.
      seriesList = new ArrayList<SeriesConfiguration>();
      // insert windowing configuration for all series
      seriesList.add(mainSeriesConfig);
      hangingProtocol.setSeriesConfigs(seriesList);
    }
  }

  /**
   * Reads every StudyCriteria element under the protocol's HangingProtocolSelection child into the
   * shared list and attaches that list at once. A CriteriaConfigurationException is wrapped in a
   * ConfigurationException, so invalid criteria abort this protocol and the list parse.
   */
  private static void parseSelectionCriteria(ConfigurationElement hpElement, HangingProtocol hangingProtocol,
                                             List<StudyCriteria> critList) throws ConfigurationException {

    ConfigurationElement protocolSelection = hpElement.getChild("HangingProtocolSelection");

    // Only children named StudyCriteria are read; each one becomes a StudyCriteria built from its
    // element.
    ConfigurationElement[] criteria = protocolSelection.getAllChildrenWithName("StudyCriteria");
    for (ConfigurationElement element : criteria) {
      critList.add(new StudyCriteria(element));
    }
    try {
      hangingProtocol.setHPSelectionCriteria(critList);
    } catch (CriteriaConfigurationException e) {
      throw new ConfigurationException("Error in HP Selection Criteria", e);
    }
  }

  /**
   * The value is read as a string and parsed with Boolean.parseBoolean, so only "true", ignoring
   * case, turns the flag on and any other text yields false.
   */
  private static void parsePreliminaryEnquiryFlag(ConfigurationElement hpElement, HangingProtocol hangingProtocol) throws ConfigurationException {
    ConfigurationElement protocolSelection = hpElement.getChild("PreliminaryEnquiryHPSelection");
    hangingProtocol.setLoadCriteriaRelatedStudies (Boolean.parseBoolean(protocolSelection.getStringValue("enabled")));
  }

  /**
   * Builds one per-series configuration keyed by its HTML-decoded series description, applies each
   * child element through SeriesConfigurationReader in document order, fills thumbnail defaults
   * and appends the result to the protocol's list. Entries with the same description are all kept,
   * so two wildcard entries can exist side by side.
   */
  private static void parseSeriesConfiguration(HangingProtocol hangingProtocol, ConfigurationElement child, boolean thumbnailDefaultsUsed) throws ConfigurationException {
    String descr = StringTool.convertHTMLToString(child.getStringValue("seriesdescription"));
    SeriesConfiguration sc = new SeriesConfiguration(descr);
    Vector seriesChildren = child.getAllChildren();
    for (int i = 0; i < seriesChildren.size(); i++) {
      ConfigurationElement seriesChild = (ConfigurationElement) seriesChildren.elementAt(i);
      new SeriesConfigurationReader().apply(sc, seriesChild);
    }
    // Runs after all series children, so the thumbnail tree states overwrite any expansion state
    // given inside a wildcard entry.
    applyThumbnailTreeDefaults(hangingProtocol, thumbnailDefaultsUsed, sc);

    // The list is created on first use and set back on the protocol every time.
    List<SeriesConfiguration> sl = hangingProtocol.getSeriesConfigs();
    if (sl == null) {
      sl = new ArrayList<SeriesConfiguration>();
    }
    sl.add(sc);
    hangingProtocol.setSeriesConfigs(sl);
  }

  /**
   * Only the wildcard entry, matched case-insensitively, takes the tree's series node and preview
   * icon states, and only when the tree gave both explicitly. The tree configuration is non-null
   * in that case because the ThumbnailTree child that cleared the flag also stored it.
   */
  private static void applyThumbnailTreeDefaults(final HangingProtocol hangingProtocol, final boolean thumbnailDefaultsUsed, final SeriesConfiguration sc) {
    final String descr = sc.getSeriesDescription();
    if ("*".equalsIgnoreCase(descr) && !thumbnailDefaultsUsed) {
      final ThumbnailTreeConfig ttc = hangingProtocol.getThumbnailTreeConfig();
      sc.setSeriesNodeExpanded(ttc.getSeriesNode());
      sc.setPreviewIconsExpanded(ttc.getPreviewIcon());
    }
  }

  /**
   * The attribute is optional; when it is missing, any earlier clip limit stays in place. The
   * writer emits CLAHEParameters only when a clip limit is set.
   */
  private static void parseClaheParameters(HangingProtocol hangingProtocol,
      ConfigurationElement e) throws ConfigurationException {
    if (e.checkForAttribute("claheClipLimit")) {
      hangingProtocol.setCLAHEClipLimit(
          e.getFloatValue("claheClipLimit"));
    }
  }

  /**
   * Used for SharpenParameters and Interpolation elements alike. Absent attributes keep earlier
   * values, and the writer emits the element only when both radius and amount are set, so a radius
   * on its own is not written back.
   */
  private static void parseSharpenParameters(HangingProtocol hangingProtocol,
      ConfigurationElement e) throws ConfigurationException {
    if (e.checkForAttribute("sharpenRadius")) {
      hangingProtocol.setSharpenRadius(
          e.getDoubleValue("sharpenRadius"));
    }
    if (e.checkForAttribute("sharpenAmount")) {
      hangingProtocol.setSharpenAmount(
          e.getDoubleValue("sharpenAmount"));
    }
  }

  /**
   * Translates type names: "SHARPENING" turns into bilinear interpolation plus the SHARPENING
   * filter, "INTERPOLATION" turns into the bilinear mode name, and any other text is stored as
   * given. The sharpen attributes on the same element are read afterwards.
   */
  private static void parseInterpolation(HangingProtocol hangingProtocol,
      ConfigurationElement e) throws ConfigurationException {
        String type = e.getStringValue("type");
        // Example: type="SHARPENING" stores the bilinear mode name as interpolation and
        // "SHARPENING" as filter.
        if (type.equals("SHARPENING")) {
          hangingProtocol.setInterpolation(
            InterpolationMode.BILINEAR.getName());
          hangingProtocol.setFilter("SHARPENING");
        } else {
          if (type.equals("INTERPOLATION")) {
            type = InterpolationMode.BILINEAR.getName();
          }
          hangingProtocol.setInterpolation(type);
        }
        parseSharpenParameters(hangingProtocol, e);
  }

  /**
   * Builds a fresh tree configuration from the element's attributes, replacing any earlier one;
   * each attribute helper returns true when its attribute was absent and a default was stored.
   * When visible, patientNode and studyNode are all absent but mode is present, mode alone drives
   * the main series settings and marks them active. The second result is true when either
   * seriesNode or previewIcons was absent.
   */
  private static Pair<Boolean, Boolean> parseThumbnailTree(final HangingProtocol hangingProtocol, final SeriesConfiguration mainSeriesConfig, final boolean mainSeriesCfgActive, final ConfigurationElement child) throws ConfigurationException {
    boolean active = mainSeriesCfgActive;
    final ThumbnailTreeConfig ttc = new ThumbnailTreeConfig();
    // The helper calls run in a fixed order, and each one stores its value or default on the new
    // configuration before the mode check below reads the defaults.
    final boolean visibleDefault = parseThumbnailVisible(child, ttc);
    final boolean patientNodeDefault = parseThumbnailPatientNode(child, ttc);
    final boolean studyNodeDefault = parseThumbnailStudyNode(child, ttc);
    final boolean seriesNodeDefault = parseSeriesNode(child, ttc);
    final boolean previewIconsDefault = parsePreviewIcons(child, ttc);
    parseThumbnailUpdateOnTraverse(child, ttc);
    // A missing node attribute is only reported at debug level; parsing continues with the
    // defaults.
    if (patientNodeDefault || studyNodeDefault) {
      LOG.debug("Legacy or incorrect HP detected. Profile saving recommended");
    }

    // only the "mode" attribute describes the tree: derive the main series settings from it
    if (parseThumbnailVisibilityMode(child, visibleDefault) && patientNodeDefault && studyNodeDefault) {
      // An unrecognised mode value changes nothing in the helper, yet the main series settings are
      // still marked active.
      parseThumbnailVisibilityMode(mainSeriesConfig, child, ttc);
      active = true;
    }
    hangingProtocol.setThumbnailTreeConfig(ttc);
    // Example: an element with previewIcons but no seriesNode returns true as the second value, so
    // wildcard series entries read later get no tree defaults.
    return Pair.of(active, seriesNodeDefault || previewIconsDefault);
  }

  /**
   * Stores the attribute text as the preview icon mode, or the string "default" when it is absent,
   * and reports which case applied.
   */
  private static boolean parsePreviewIcons(final ConfigurationElement child, final ThumbnailTreeConfig config) throws ConfigurationException {
    boolean defaultMode = false;
    if (child.checkForAttribute("previewIcons")) {
      config.setPreviewIconMode(child.getStringValue("previewIcons"));
    } else {
      defaultMode = true;
      config.setPreviewIconMode("default");
    }
    return defaultMode;
  }

  /**
   * Stores the attribute text as the series node state, or the string "default" when it is absent,
   * and reports which case applied.
   */
  private static boolean parseSeriesNode(final ConfigurationElement child, final ThumbnailTreeConfig config) throws ConfigurationException {
    boolean defaultMode = false;
    if (child.checkForAttribute("seriesNode")) {
      config.setSeriesNodeState(child.getStringValue("seriesNode"));
    } else {
      defaultMode = true;
      config.setSeriesNodeState("default");
    }
    return defaultMode;
  }

  /**
   * Reads no value; true only when visible was absent and a mode attribute exists.
   */
  private static boolean parseThumbnailVisibilityMode(final ConfigurationElement child, final boolean visibleDefault) {
    return visibleDefault && child.checkForAttribute("mode");
  }

  /**
   * Maps mode onto the two expansion flags and tree visibility: visible expands both, reduced
   * expands the series node only, collapsed expands neither, and invisible uses the reduced flags
   * but hides the tree. The match is case-sensitive and any other value leaves all three
   * unchanged.
   */
  private static void parseThumbnailVisibilityMode(final SeriesConfiguration mainSeriesConfig, final ConfigurationElement child, final ThumbnailTreeConfig ttc) throws ConfigurationException {
    final String mode = child.getStringValue("mode");
    if (mode.equals("visible")) {
      mainSeriesConfig.setSeriesNodeExpanded(true);
      mainSeriesConfig.setPreviewIconsExpanded(true);
      ttc.setTreeVisibility(true);
    } else if (mode.equals("reduced")) {
      mainSeriesConfig.setSeriesNodeExpanded(true);
      mainSeriesConfig.setPreviewIconsExpanded(false);
      ttc.setTreeVisibility(true);
    } else if (mode.equals("collapsed")) {
      mainSeriesConfig.setSeriesNodeExpanded(false);
      mainSeriesConfig.setPreviewIconsExpanded(false);
      ttc.setTreeVisibility(true);
    } else if (mode.equals("invisible")) {
      mainSeriesConfig.setSeriesNodeExpanded(true);
      mainSeriesConfig.setPreviewIconsExpanded(false);
      ttc.setTreeVisibility(false);
    }
  }

  /**
   * An absent attribute stores a null visibility, which the writer takes as a reason to omit the
   * visible attribute.
   */
  private static boolean parseThumbnailVisible(final ConfigurationElement child, final ThumbnailTreeConfig ttc) throws ConfigurationException {
    boolean defaultMode = false;
    if (child.checkForAttribute("visible")) {
      ttc.setTreeVisibilityState(child.getStringValue("visible"));
    } else {
      defaultMode = true;
      ttc.setTreeVisibility((Boolean) null);
    }
    return defaultMode;
  }

  /**
   * An absent attribute stores null, and the writer then omits updateOnTraverse.
   */
  private static void parseThumbnailUpdateOnTraverse(final ConfigurationElement child, final ThumbnailTreeConfig ttc) throws ConfigurationException {
    if (child.checkForAttribute("updateOnTraverse")) {
      ttc.setUpdateOnTraverse(child.getBooleanValue("updateOnTraverse"));
    } else {
      ttc.setUpdateOnTraverse(null);
    }
  }

  /**
   * An absent attribute stores null; the writer emits the study node state unconditionally, using
   * whatever state name the configuration reports for that value.
   */
  private static boolean parseThumbnailStudyNode(final ConfigurationElement child, final ThumbnailTreeConfig ttc) throws ConfigurationException {
    boolean defaultMode = false;
    if (child.checkForAttribute("studyNode")) {
      ttc.setStudyNodeState(child.getStringValue("studyNode"));
    } else {
      defaultMode = true;
      ttc.setStudyNode((Boolean) null);
    }
    return defaultMode;
  }

  /**
   * An absent attribute stores null; the writer emits the patient node state unconditionally,
   * using whatever state name the configuration reports for that value.
   */
  private static boolean parseThumbnailPatientNode(final ConfigurationElement child, final ThumbnailTreeConfig ttc) throws ConfigurationException {
    boolean defaultMode = false;
    if (child.checkForAttribute("patientNode")) {
      ttc.setPatientNodeState(child.getStringValue("patientNode"));
    } else {
      defaultMode = true;
      ttc.setPatientNode((Boolean) null);
    }
    return defaultMode;
  }

  /**
   * Builds the section grid only if no layout is set yet, so a ViewingSectionLayout element read
   * earlier takes precedence over the rows and cols given here. The new section list is assigned
   * after the layout, replacing any earlier list.
   */
  protected static void parseViewingSections(HangingProtocol hangingProtocol, boolean mammoStudyHanging, ConfigurationElement child) throws ConfigurationException {
    // Once a layout exists, the rows and cols of every later ViewingSection element are ignored.
    if(hangingProtocol.getMatrixOfViewingSections() == null){
      boolean parsed = true;
      try {
        hangingProtocol.setMatrixOfViewingSections(LayoutMatrixUtils.layoutFromDim(parseMatrixDim(child)));
      } catch (Exception e) {
        parsed = false;
        // fall back to a column layout below
      }
      // Any exception while building the layout from the dimensions leads here; the column layout
      // is sized by the sections already on the protocol, because the new list is assigned only
      // afterwards.
      if (!parsed) {
        hangingProtocol.setMatrixOfViewingSections(new ColumnLayout(hangingProtocol.getViewingSections().size(), 1));
      }
    }
    hangingProtocol.setViewingSections(parseViewingSectionList(child, mammoStudyHanging));


  }

  /**
   * Does nothing when the element has no Layout child, leaving the layout to be derived from
   * ViewingSection; otherwise the layout read here replaces any set before.
   */
  private static void parseViewingSectionLayout(final HangingProtocol hangingProtocol, final ConfigurationElement viewingSectionLayout) {
    final ConfigurationElement xmlLayout = viewingSectionLayout.getChild("Layout");
    if (xmlLayout != null) {
      hangingProtocol.setMatrixOfViewingSections(new ConfigurationLayout(xmlLayout));
    }
  }

  /**
   * Recognises the series options that may appear at protocol level and stores them on the shared
   * wildcard configuration. It returns true if this or an earlier element set one, so the flag
   * never goes back to false.
   */
  private static boolean parseSeriesOption(final SeriesConfiguration mainSeriesConfig, final ConfigurationElement child, final String elementName, final boolean mainSeriesCfgActive) throws ConfigurationException {
    boolean active = mainSeriesCfgActive;
    if (elementName.equals("DicomWindowPreset")) {
      // Only the window of the parsed preset is kept; the writer later rebuilds a preset from the
      // main study modality with the name "WINDOW".
      mainSeriesConfig.setDicomWindow(WindowPresetManager.parsePreset(child).getWindow());
      active = true;
    } else if (elementName.equals("Zoom")) {
      // The zoom factor is read as a double, so "1.5" gives a zoom of 1.5.
      mainSeriesConfig.setZoom(Double.valueOf(child.getDoubleValue("factor")));
      active = true;
    } else if (elementName.equals("SeriesSorting")) {
      mainSeriesConfig.setSeriesSorting(Integer.valueOf(child.getIntValue("direction")));
      active = true;
    } else if (elementName.equals("WindowOffset")) {
      // Decoded by DicomWindow.createFromString_; the writer produces the text with
      // createString_("OFFS") on the same window type.
      mainSeriesConfig.setDicomWindowOffset(DicomWindow.createFromString_(child.getStringValue("offset")));
      active = true;
    } else if (elementName.equals("HistogramOffset")) {
      // Histogram offsets are parsed with Range.parse and written back with toKey("OFFS"), so both
      // directions use the Range format.
      mainSeriesConfig.setHistogramOffset(Range.parse(child.getStringValue("offset")));
      active = true;
    } else if (elementName.equals("GlobalHistogramOffset")) {
      mainSeriesConfig.setGlobalHistogramOffset(Range.parse(child.getStringValue("offset")));
      active = true;
    } else if (elementName.equals("UseWindowPixelRange")) {
      mainSeriesConfig.setUsePixelRange(Boolean.valueOf(child.getBooleanValue("usePixelRange")));
      active = true;
    } else if (elementName.equals("SigmoidWindowing")) {
      SeriesConfigurationReader.applySigmoidWindowing(mainSeriesConfig, child);
      active = true;
    }
    return active;
  }

  /**
   * Copies each optional display attribute onto the protocol only when it is present, so absent
   * ones keep whatever an earlier FixedAnnotations element set. CADMarkerResolution is kept as
   * text and the rest as booleans; the writer emits the element when any of these nine settings is
   * non-null.
   */
  protected static void parseFixedAnnotations (HangingProtocol hangingProtocol,
                                               ConfigurationElement fixedAnnotationsElement)
                                               throws ConfigurationException {
	  if (fixedAnnotationsElement.checkForAttribute("showPatientInfo")) {
		  hangingProtocol.setShowFixedAnnotationPatientInfo (fixedAnnotationsElement.getBooleanValue("showPatientInfo"));
	  }
	  if (fixedAnnotationsElement.checkForAttribute("showRuler")) {
		  hangingProtocol.setShowFixedAnnotationRuler(fixedAnnotationsElement.getBooleanValue("showRuler"));
	  }
	  if (fixedAnnotationsElement.checkForAttribute("showOrientation")) {
		  hangingProtocol.setShowFixedAnnotationOrientation (fixedAnnotationsElement.getBooleanValue("showOrientation"));
	  }
	  if (fixedAnnotationsElement.checkForAttribute("showUserDefined")) {
		  hangingProtocol.setShowFixedAnnotationUserDefined (fixedAnnotationsElement.getBooleanValue("showUserDefined"));
	  }
	  if (fixedAnnotationsElement.checkForAttribute("showWLZ")) {
		  hangingProtocol.setShowFixedAnnotationWindowLevelZoom (fixedAnnotationsElement.getBooleanValue("showWLZ"));
	  }
    if (fixedAnnotationsElement.checkForAttribute("TomosynthesisAnnotation")) {
      hangingProtocol.setShowFixedAnnotationTomosynthesisSlab (fixedAnnotationsElement.getBooleanValue("TomosynthesisAnnotation"));
    }
	  if(fixedAnnotationsElement.checkForAttribute("CADMarkerResolution")){
        hangingProtocol.setCadMarkerResolution(fixedAnnotationsElement.getStringValue("CADMarkerResolution"));
    }
	  if (fixedAnnotationsElement.checkForAttribute("showCADMarker")) {
		  hangingProtocol.setShowCADMarkers (fixedAnnotationsElement.getBooleanValue("showCADMarker"));
	  }
	  if (fixedAnnotationsElement.checkForAttribute("showImageNumber")) {
		  hangingProtocol.setShowFixedAnnotationImageNumber (fixedAnnotationsElement.getBooleanValue("showImageNumber"));
	  }
  }


  /**
   * Copies only the attributes that are present. Text settings are kept as given, flags as
   * booleans, and the five color attributes are parsed as decimal integers, so a value such as
   * "#FF0000" throws NumberFormatException. WaveformGridColor feeds the CM grid color setter and
   * is written back under the same attribute name.
   */
  protected static void parseElectrocardiography(HangingProtocol hp,
      ConfigurationElement ecgChild) throws ConfigurationException {
    if (ecgChild.checkForAttribute("WaveformSignalType")) {
      // The text values are stored as they are; which choices are valid is not checked here.
      hp.setWaveformSignalType(ecgChild.getStringValue("WaveformSignalType", "CHOICE_LEADVIEW"));
    }
    if (ecgChild.checkForAttribute("WaveformLeadLayout")) {
      hp.setWaveformLeadLayout(ecgChild.getStringValue("WaveformLeadLayout", "CHOICE_12X1"));
    }
    if (ecgChild.checkForAttribute("WaveformXScaling")) {
      hp.setWaveformXScaling(ecgChild.getStringValue("WaveformXScaling", "CHOICE_25"));
    }
    if (ecgChild.checkForAttribute("WaveformGain")) {
      hp.setWaveformGain(ecgChild.getStringValue("WaveformGain", "CHOICE_10"));
    }
    if (ecgChild.checkForAttribute("WaveformYSpacing")) {
      hp.setWaveformYSpacing(ecgChild.getStringValue("WaveformYSpacing", "CHOICE_AUTO_DISTANCE"));
    }
    if (ecgChild.checkForAttribute("WaveformAnchorLead")) {
      hp.setWaveformAnchorLead(ecgChild.getStringValue("WaveformAnchorLead", "CHOICE_LEAD_I"));
    }
    if (ecgChild.checkForAttribute("WaveformOverlay")) {
      hp.setWaveformOverlay(ecgChild.getStringValue("WaveformOverlay", "CHOICE_OVERLAY_VISIBLE"));
    }
    if (ecgChild.checkForAttribute("Waveform40HzFilter")) {
      hp.setWaveform40HzFilter(ecgChild.getBooleanValue("Waveform40HzFilter"));
    }
    if (ecgChild.checkForAttribute("WaveformCompactView")) {
      hp.setWaveformCompactView(ecgChild.getBooleanValue("WaveformCompactView"));
    }
    if (ecgChild.checkForAttribute("WaveformCabreraView")) {
      hp.setWaveformCabreraView(ecgChild.getBooleanValue("WaveformCabreraView"));
    }
    if (ecgChild.checkForAttribute("WaveformHeader")) {
      hp.setWaveformHeader(ecgChild.getBooleanValue("WaveformHeader"));
    }
    if (ecgChild.checkForAttribute("WaveformCalibrationPeak")) {
      hp.setWaveformCalibrationPeak(ecgChild.getBooleanValue("WaveformCalibrationPeak"));
    }
    if (ecgChild.checkForAttribute("WaveformBaseline")) {
      hp.setWaveformBaseline(ecgChild.getBooleanValue("WaveformBaseline"));
    }
    if (ecgChild.checkForAttribute("WaveformGridMM")) {
      hp.setWaveformGridMM(ecgChild.getBooleanValue("WaveformGridMM"));
    }
    if (ecgChild.checkForAttribute("WaveformGrid5MM")) {
      hp.setWaveformGrid5MM(ecgChild.getBooleanValue("WaveformGrid5MM"));
    }
    if (ecgChild.checkForAttribute("WaveformGridCM")) {
      hp.setWaveformGridCM(ecgChild.getBooleanValue("WaveformGridCM"));
    }

    // Colors round-trip as decimal text because the writer formats them with String.valueOf.
    if (ecgChild.checkForAttribute("WaveformDefaultLeadColor")) {
      hp.setWaveformLeadColor(Integer.parseInt(ecgChild.getStringValue("WaveformDefaultLeadColor")));
    }
    if (ecgChild.checkForAttribute("WaveformGrid5MMColor")) {
      hp.setWaveformGrid5MMColor(Integer.parseInt(ecgChild.getStringValue("WaveformGrid5MMColor")));
    }
    if (ecgChild.checkForAttribute("WaveformGridMMColor")) {
      hp.setWaveformGridMMColor(Integer.parseInt(ecgChild.getStringValue("WaveformGridMMColor")));
    }
    if (ecgChild.checkForAttribute("WaveformGridColor")) {
      hp.setWaveformGridCMColor(Integer.parseInt(ecgChild.getStringValue("WaveformGridColor")));
    }
    if (ecgChild.checkForAttribute("WaveformBackgroundColor")) {
      hp.setWaveformGridBackgroundColor(Integer.parseInt(ecgChild.getStringValue("WaveformBackgroundColor")));
    }
    // Builds a new lead configuration from the child's XML and replaces any set earlier.
    if (ecgChild.getChild("LeadConfiguration") != null) {
      ConfigurationElement leadConfigElement =
              ecgChild.getChild("LeadConfiguration");
      WaveformLeadHPConfig leadConfig = new WaveformLeadHPConfig();
      leadConfig.createFromXML(leadConfigElement);
      hp.setWaveformLeadConfig(leadConfig);
    }
  }

  /**
   * Copies the optional mammography attributes. Sector sampling direction and mode are set on
   * every call, to "outerToInner" and "rowByRow" when absent, and sector sampling zoom is reset to
   * null when absent, so each Mammography element overwrites these three even if it omits them.
   */
  private static void parseMammography(HangingProtocol hangingProtocol,
      ConfigurationElement child) throws ConfigurationException {
    if (child.checkForAttribute("autoImageAlignment")) {
      hangingProtocol.setAutoImageAlignment(Boolean.valueOf(
          child.getBooleanValue("autoImageAlignment")));
    }
    if (child.checkForAttribute("mammoAutoShutter")) {
      hangingProtocol.setMammoAutoShutter(Boolean.valueOf(
          child.getBooleanValue("mammoAutoShutter")));
    }
    if (child.checkForAttribute("mammoProjectionLines")) {
      hangingProtocol.setMammoProjectionLines(Boolean.valueOf(
          child.getBooleanValue("mammoProjectionLines")));
    }
    if (child.checkForAttribute("balanceMammoMatrix")) {
      // true needs a placeholder count and takes 4 if none is given; false clears both the flag
      // and the count to null, so neither is written back.
      Boolean balanceMaMoM = child.getBooleanValue("balanceMammoMatrix");
      if (balanceMaMoM) {
        // An explicit count is used as given; the option list offers 2, 4, 6 and 8.
        if (child.checkForAttribute("numberOfPlaceholders")) {
          hangingProtocol.setNumberOfPlaceholders(child.getIntValue("numberOfPlaceholders"));
        } else {
          // Fallback: 'numberOfPlaceholders' is missing, so use
          // the default number 4 to be sure that balancing will be done.
          hangingProtocol.setNumberOfPlaceholders(4);
        }
        hangingProtocol.setBalanceMammoMatrix(Boolean.TRUE);
      } else {
        hangingProtocol.setBalanceMammoMatrix(null);
        hangingProtocol.setNumberOfPlaceholders(null);
      }
    }
    if (child.checkForAttribute("mammo_ml_equals_mlo")) {
      hangingProtocol.setMammoMLEqualsMLO(Boolean.valueOf(
          child.getBooleanValue("mammo_ml_equals_mlo")));
    }
    if (child.checkForAttribute("mammoMergeRecallStudy")) {
      hangingProtocol.setMergeMammoRecallStudies(Boolean.valueOf(
          child.getBooleanValue("mammoMergeRecallStudy")));
    }
    if (child.checkForAttribute("mammoIgnoreForProcessing")) {
      hangingProtocol.setMammoIgnoreForProcessing(Boolean.valueOf(
          child.getBooleanValue("mammoIgnoreForProcessing")));
    }
    if (child.checkForAttribute("mammoMamilaDistances")) {
      hangingProtocol.setMammoMamilaDistance(Boolean.valueOf(
          child.getBooleanValue("mammoMamilaDistances")));
    }
    if (child.checkForAttribute("mammoMamilaPositions")) {
      hangingProtocol.setMammoMamilaPositions(Boolean.valueOf(
          child.getBooleanValue("mammoMamilaPositions")));
    }
    if (child.checkForAttribute("mammoAlign")) {
      hangingProtocol.setMammoAlign(Boolean.valueOf(
          child.getBooleanValue("mammoAlign")));
    }
    if (child.checkForAttribute("mammoShutterShowOutline")) {
      hangingProtocol.setMammoShutterShowOutline(Boolean.valueOf(
          child.getBooleanValue("mammoShutterShowOutline")));
    }
    if (child.checkForAttribute("order")) {
      hangingProtocol.setMammoImageSorting(child.getStringValue("order"));
    }
    if (child.checkForAttribute("acqorder")) {
      hangingProtocol.setMammoAcquisitionSorting(child.getStringValue("acqorder"));
    }
    // The attribute is spelled "startSecctorSampling" here and in buildMammographyElement; both
    // spellings have to stay identical for a round trip.
    if (child.checkForAttribute("startSecctorSampling")) {
      hangingProtocol.setStartSectorSampling(Boolean.valueOf(
          child.getBooleanValue("startSecctorSampling")));
    }
    if (child.checkForAttribute("sectorSamplingDirection")) {
      hangingProtocol.setSectorSamplingDirection(child.getStringValue(
          "sectorSamplingDirection", "outerToInner"));
    } else {
      hangingProtocol.setSectorSamplingDirection("outerToInner");
    }
    if (child.checkForAttribute("sectorSamplingMode")) {
      hangingProtocol.setSectorSamplingMode(child.getStringValue(
          "sectorSamplingMode", "rowByRow"));
    } else {
      hangingProtocol.setSectorSamplingMode("rowByRow");
    }
    // A missing zoom is stored as null, which the writer then omits.
    if (child.checkForAttribute("sectorSamplingZoom")) {
      hangingProtocol.setSectorSamplingZoom(
        child.getDoubleValue("sectorSamplingZoom", 1.0));
    } else {
      hangingProtocol.setSectorSamplingZoom(null);
    }
    if (child.checkForAttribute("tomoSlab")) {
      hangingProtocol.setTomoSlab(
        child.getIntValue("tomoSlab", 1));
    }
    if (child.checkForAttribute("removeEarlierViews")) {
      hangingProtocol.setRemoveEarlierViews(Boolean.valueOf(
        child.getBooleanValue("removeEarlierViews")));
    }
    if (child.checkForAttribute("showNavigationBars")) {
      hangingProtocol.setShowNavigationBars(Boolean.valueOf(
          child.getBooleanValue("showNavigationBars")));
    }
  }

  /**
   * The combined mammoFlipMainStudy attribute sets both sides first, and the side-specific
   * attributes are read afterwards so they win: with mammoFlipMainStudy="true" and
   * mammoFlipMainStudyRight="false", left ends true and right false. The writer emits only the
   * side-specific attributes.
   */
  private static void parseMirrorLeftMammos (HangingProtocol hangingProtocol,
                                             ConfigurationElement child)
                                             throws ConfigurationException {
    hangingProtocol.setMirrorLeftMammos (Boolean.valueOf(child.getBooleanValue("enabled")));
    if (child.checkForAttribute("mammoFlipMainStudy")) {
      hangingProtocol.setFlipMainStudyLeft(Boolean.valueOf(child.getBooleanValue("mammoFlipMainStudy")));
      hangingProtocol.setFlipMainStudyRight(Boolean.valueOf(child.getBooleanValue("mammoFlipMainStudy")));
    }
    if (child.checkForAttribute("mammoFlipMainStudyLeft")) {
      hangingProtocol.setFlipMainStudyLeft(Boolean.valueOf(child.getBooleanValue("mammoFlipMainStudyLeft")));
    }
    if (child.checkForAttribute("mammoFlipMainStudyRight")) {
      hangingProtocol.setFlipMainStudyRight(Boolean.valueOf(child.getBooleanValue("mammoFlipMainStudyRight")));
    }
    if (child.checkForAttribute("mammoFlipPriorStudyLeft")) {
      hangingProtocol.setFlipPriorStudyLeft(Boolean.valueOf(child.getBooleanValue("mammoFlipPriorStudyLeft")));
    }
    if (child.checkForAttribute("mammoFlipPriorStudyRight")) {
      hangingProtocol.setFlipPriorStudyRight(Boolean.valueOf(child.getBooleanValue("mammoFlipPriorStudyRight")));
    }
    if (child.checkForAttribute("tomoFlipStudyLeft")) {
      hangingProtocol.setFlipTomoStudyLeft(Boolean.valueOf(child.getBooleanValue("tomoFlipStudyLeft")));
    }
    if (child.checkForAttribute("tomoFlipStudyRight")) {
      hangingProtocol.setFlipTomoStudyRight(Boolean.valueOf(child.getBooleanValue("tomoFlipStudyRight")));
    }
  }

  /**
   * The per-monitor flag is set on every call, defaulting to TRUE; the writer calls toString on it
   * whenever a fullscreen matrix exists, so the two are set together.
   */
  private static void parseFullscreenMatrix(HangingProtocol hangingProtocol,
      ConfigurationElement child) throws ConfigurationException {
    // parseMatrixDim falls back to 1x1 when rows or cols is missing.
    hangingProtocol.setFullscreenImageMatrix(parseMatrixDim(child));
    if (child.checkForAttribute("matrixIsPerMonitor")) {
      hangingProtocol.setFsMatrixPerMonitor(Boolean.valueOf(
      child.getBooleanValue("matrixIsPerMonitor")));
    } else {
      hangingProtocol.setFsMatrixPerMonitor(Boolean.TRUE);
    }
  }

  /**
   * showInToolbar is always read, while image path, second toolbar, shortcut and order are
   * optional. The order value is parsed as an integer.
   */
  protected static void parseToolbarButton(HangingProtocol hp,
      ConfigurationElement toolbarChild) throws ConfigurationException {
    hp.setShowAsToolbarButton(Boolean.valueOf(
        toolbarChild.getBooleanValue("showInToolbar")));
    if (toolbarChild.checkForAttribute("server_imagepath")) {
      hp.setToolbarButtonImageServerPath(
          toolbarChild.getStringValue("server_imagepath"));
    }
    if (toolbarChild.checkForAttribute("useSecondToolbar")) {
      hp.setUseInSecondSymbolBar(Boolean.valueOf(
          toolbarChild.getBooleanValue("useSecondToolbar")));
    }
    if (toolbarChild.checkForAttribute("shortcut")) {
      String shortcut = toolbarChild.getStringValue("shortcut");
      // A shortcut that StringTool.isDefined rejects is stored as null, so the writer omits it.
      if (!StringTool.isDefined(shortcut)) {
        shortcut = null;
      }
      hp.setToolbarButtonShortcut(shortcut);
    }
    if (toolbarChild.checkForAttribute("order")) {
      hp.setToolbarButtonOrder(
          Integer.valueOf(toolbarChild.getIntValue("order")));
    }
  }


  // private helper methods.

  private static String parseStudyDescription(final ConfigurationElement hpElement) throws ConfigurationException {
    // A missing attribute gives "*". The value is HTML-decoded first, and a decoded value that
    // StringTool.isDefined rejects also falls back to "*"; the writer re-encodes with
    // convertStringToHTML.
    final String defaultDescription = "*";
    final String studydescription = hpElement.getStringValue("studydescription", defaultDescription);
    final String converted = StringTool.convertHTMLToString(studydescription);
    return StringTool.isDefined(converted) ? converted : defaultDescription;
  }

  private static String parseModality(final ConfigurationElement hpElement) throws ConfigurationException {
    // Unlike alias and description, modality is not HTML-decoded, and the writer does not encode
    // it either.
    final String defaultModality = "*";
    final String modality = hpElement.getStringValue("modality", defaultModality);
    return StringTool.isDefined(modality) ? modality : defaultModality;
  }

  private static String parseAlias(final ConfigurationElement hpElement, final int index) throws ConfigurationException {
    // The default embeds the element's position in the list: the fourth protocol, index 3, without
    // a usable alias becomes "HangProt 3".
    final String defaultAlias = "HangProt " + index;
    final String alias = hpElement.getStringValue("alias", defaultAlias);
    final String converted = StringTool.convertHTMLToString(alias);
    return StringTool.isDefined(converted) ? converted : defaultAlias;
  }

  /**
   * Finds the first criteria group marked as main study, creating and appending one when the list
   * is empty or has none. It then appends two criteria to that group with fresh random UUIDs, one
   * for the modality tag and one for the study description tag, using the protocol's own values.
   * Each call adds new criteria, so calling it twice on one list adds the pair twice.
   */
  private static void addModalityAndDescriptionCriteria(final List<StudyCriteria> critList, final String modality, final String studyDescription) {
    StudyCriteria mainStudy = null;
    if (!critList.isEmpty()) {
      for (StudyCriteria t : critList) {
        if (t.isMainStudyCriteria()) {
          mainStudy = t;
          break;
        }
      }
    } else {
      mainStudy = new StudyCriteria(true);
      critList.add(mainStudy);
    }

    // Reached when the list had groups but none was marked as main study; a new group is appended
    // after them.
    if (mainStudy == null) {
      mainStudy = new StudyCriteria(true);
      critList.add(mainStudy);
    }

    // Random UUIDs mean the generated criteria get different identifiers each time a protocol is
    // parsed.
    mainStudy.add(new CriterionResolverAdapter(UUID.randomUUID(), DicomTagNames.TAG_modality.toString(), modality));
    mainStudy.add(new CriterionResolverAdapter(UUID.randomUUID(), DicomTagNames.TAG_studyDescription.toString(), studyDescription));
  }


  /**
   * Appends to the existing list, so several MergedSeries elements accumulate in document order;
   * the writer emits them only when the list is non-empty.
   */
  private static void parseMergedSeries(ConfigurationElement child, HangingProtocol hangingProtocol) {
    List<MergedSeries> mergedSeriesList = hangingProtocol.getMergedSeries();
    if (mergedSeriesList == null) {
      mergedSeriesList = new ArrayList<MergedSeries>();

    }
    mergedSeriesList.add(new MergedSeries(child));
    hangingProtocol.setMergedSeries(mergedSeriesList);
  }

  /**
   * Uses a temporary StudyDefinition with empty modality and description as the target of
   * StudyDefinitionListFactory and keeps only the prior studies definition it collected. A later
   * PreliminaryEnquiry element replaces an earlier one.
   */
  public static void parsePreliminaryEnquiry(HangingProtocol hp, ConfigurationElement child) throws ConfigurationException {

    StudyDefinition protoStudy = new StudyDefinition("", new StudyAttributes("", ""));
    StudyDefinitionListFactory.parsePreviousStudyCfg(protoStudy, child);
    hp.setPriorStudiesDefinition(protoStudy.getPriorStudiesDefinition());
  }

  /**
   * Turns every child of the element into one ViewingSectionConfiguration in document order,
   * whatever the child's name. Most attributes are optional and map to null when absent, so the
   * writer can omit them. The time-series attributes are stored under other field names:
   * createTimeSeries in useDefaultLayout, timeSeriesCriterionUID in sessionUuid,
   * setPointInTimeIndex in reusePrevious and pointInTimeIndex in title.
   */
  public static List<ViewingSectionConfiguration> parseViewingSectionList(ConfigurationElement viewingSectionElement, boolean mammoStudyHanging)
    throws ConfigurationException {
    java.util.List viewingSectionValues = viewingSectionElement.getAllChildren();

    List<ViewingSectionConfiguration> configurations = new ArrayList<ViewingSectionConfiguration>();

    for (int i = 0; i < viewingSectionValues.size(); i++) {
      ConfigurationElement viewingSectionValueElement = (ConfigurationElement)
        viewingSectionValues.get(i);

      ViewingSectionConfiguration viewingSectionConfig = new
        ViewingSectionConfiguration();

      // Each section carries its own grid, defaulting to 1x1 when rows or cols is missing.
      viewingSectionConfig.setMatrixDim(parseMatrixDim(viewingSectionValueElement));

      viewingSectionConfig.setModality(parseModalityAttr(viewingSectionValueElement));
      viewingSectionConfig.setStudyDescription(parseStudyDescriptionAttr(viewingSectionValueElement));
      viewingSectionConfig.setSeriesDescription(parseSeriesDescription(viewingSectionValueElement));

      // Optional Boolean attributes stay null when absent instead of becoming FALSE, so the writer
      // can tell unset from false.
      viewingSectionConfig.setLinked(parseLinked(viewingSectionValueElement));
      viewingSectionConfig.setCriteria(parseSelectedCriteria(viewingSectionValueElement));
      viewingSectionConfig.setStudyIndex(parseStudyIndex(viewingSectionValueElement));
      // With mammography hanging on, sections without a seriesindex get series index 1.
      viewingSectionConfig.setSeriesIndex(parseSeriesIndex(mammoStudyHanging, viewingSectionValueElement));
      viewingSectionConfig.setImageIndex(parseImageIndex(viewingSectionValueElement));
      viewingSectionConfig.setStudyType(parseStudyType(viewingSectionValueElement));
      viewingSectionConfig.setCreateMPR(parseCreateMPR(viewingSectionValueElement));
      viewingSectionConfig.setMprSlabThickness(parseMprSlabThickness(viewingSectionValueElement));
      viewingSectionConfig.setMprSlabDistance(parseMprSlabDistance(viewingSectionValueElement));
      viewingSectionConfig.setMprOrientation(parseMprOrientation(viewingSectionValueElement));
      viewingSectionConfig.setMprType(parseMprMode(viewingSectionValueElement));
      viewingSectionConfig.setAlignOblique(parseAlignOblique(viewingSectionValueElement));
      viewingSectionConfig.setAlignObliqueIndex(parseAlignObliqueIndex(viewingSectionValueElement));
      viewingSectionConfig.setCreateVR(parseCreateVR(viewingSectionValueElement));
      viewingSectionConfig.setVrPreset(parseVrPreset(viewingSectionValueElement));
      viewingSectionConfig.setCreateCustomAction(parseCreateCustomAction(viewingSectionValueElement));
      viewingSectionConfig.setCustomAction(parseCustomAction(viewingSectionValueElement));
      // This and the next three setters take the time-series attributes;
      // writeViewingSectionTimeAttributes maps the same fields back.
      viewingSectionConfig.setUseDefaultLayout(parseCreateTimeSeries(viewingSectionValueElement));
      viewingSectionConfig.setSessionUuid(parseTimeSeriesCriterionUid(viewingSectionValueElement));
      viewingSectionConfig.setReusePrevious(parseSetPointInTimeIndex(viewingSectionValueElement));
      viewingSectionConfig.setTitle(parsePointInTimeIndex(viewingSectionValueElement));
      configurations.add(viewingSectionConfig);
    }
    return configurations;
  }

  private static String parsePointInTimeIndex(final ConfigurationElement e) throws ConfigurationException {
    String pointInTimeIndex = null;
    if (e.checkForAttribute("pointInTimeIndex")) {
      pointInTimeIndex = e.getStringValue("pointInTimeIndex");
    }
    return pointInTimeIndex;
  }

  private static Boolean parseSetPointInTimeIndex(final ConfigurationElement e) throws ConfigurationException {
    Boolean setPointInTimeIndex = null;
    if (e.checkForAttribute("setPointInTimeIndex")) {
      setPointInTimeIndex = e.getBooleanValue("setPointInTimeIndex");
    }
    return setPointInTimeIndex;
  }

  /**
   * A malformed UID string makes UUID.fromString throw IllegalArgumentException, which ends the
   * parse.
   */
  private static UUID parseTimeSeriesCriterionUid(final ConfigurationElement e) throws ConfigurationException {
    String criterionUid = null;
    if (e.checkForAttribute("timeSeriesCriterionUID")) {
      criterionUid = e.getStringValue("timeSeriesCriterionUID");
    }
    if (criterionUid != null) {
      return UUID.fromString(criterionUid);
    }
    return null;
  }

  private static Boolean parseCreateTimeSeries(final ConfigurationElement e) throws ConfigurationException {
    Boolean createTimeSeries = null;
    if (e.checkForAttribute("createTimeSeries")) {
      createTimeSeries = e.getBooleanValue("createTimeSeries");
    }
    return createTimeSeries;
  }

  private static String parseCustomAction(final ConfigurationElement e) throws ConfigurationException {
    String customAction = null;
    if (e.checkForAttribute("customAction")) {
      customAction = e.getStringValue("customAction");
    }
    return customAction;
  }

  private static Boolean parseCreateCustomAction(final ConfigurationElement e) throws ConfigurationException {
    Boolean createAction = null;
    if (e.checkForAttribute("createCustomAction")) {
      createAction = e.getBooleanValue("createCustomAction");
    }
    return createAction;
  }

  private static String parseVrPreset(final ConfigurationElement e) throws ConfigurationException {
    String preset = null;
    if (e.checkForAttribute("vrPreset")) {
      preset = e.getStringValue("vrPreset");
    }
    return preset;
  }

  private static Boolean parseCreateVR(final ConfigurationElement e) throws ConfigurationException {
    Boolean vr = null;
    if (e.checkForAttribute("createVR")) {
      vr = e.getBooleanValue("createVR");
    }
    return vr;
  }

  private static Boolean parseAlignOblique(final ConfigurationElement e) throws ConfigurationException {
    Boolean align = null;
    if (e.checkForAttribute("alignOblique")) {
      align = e.getBooleanValue("alignOblique");
    }
    return align;
  }

  private static Integer parseAlignObliqueIndex(final ConfigurationElement e) throws ConfigurationException {
    String index = null;
    if (e.checkForAttribute("alignObliqueIndex")) {
      index = e.getStringValue("alignObliqueIndex");
    }
    return parseOptionalInt(index);
  }

  private static Integer parseMprOrientation(final ConfigurationElement e) throws ConfigurationException {
    String mprOrientation = null;
    if (e.checkForAttribute("mprOrientation")) {
      mprOrientation = e.getStringValue("mprOrientation");
    }
    return parseOptionalInt(mprOrientation);
  }

  /**
   * mprMode is preferred; mprAsMip is consulted only when mprMode is absent. Both go through
   * parseBooleanOrInt, so "true" stands for 0 and "false" for 1.
   */
  private static Integer parseMprMode(final ConfigurationElement e) throws ConfigurationException {
    Integer mprMode = null;
    if (e.checkForAttribute("mprMode")) {
      final String mode = e.getStringValue("mprMode");
      mprMode = parseBooleanOrInt(mode);
    } else if (e.checkForAttribute("mprAsMip")) {
      // fallback attribute name
      final String mode = e.getStringValue("mprAsMip");
      mprMode = parseBooleanOrInt(mode);
    }
    return mprMode;
  }

  /**
   * Maps the exact lowercase strings "true" to 0 and "false" to 1 and parses anything else as an
   * integer: "2" gives 2, while "TRUE" throws NumberFormatException because the comparison is
   * case-sensitive. The writer always emits the numeric form.
   */
  private static Integer parseBooleanOrInt(final String mode) {
    Integer value;
    if ("true".equals(mode)) {
      value = 0;
    } else if ("false".equals(mode)) {
      value = 1;
    } else {
      value = Integer.valueOf(mode);
    }
    return value;
  }

  /**
   * Parsed with Double.valueOf, so "2.5" gives 2.5 and non-numeric text throws
   * NumberFormatException.
   */
  private static Double parseMprSlabThickness(final ConfigurationElement e) throws ConfigurationException {
    Double thickness = null;
    if (e.checkForAttribute("mprSlabThickness")) {
      thickness = Double.valueOf(e.getStringValue("mprSlabThickness"));
    }
    return thickness;
  }

  private static Double parseMprSlabDistance(final ConfigurationElement e) throws ConfigurationException {
    Double distance = null;
    if (e.checkForAttribute("mprSlabDistance")) {
      distance = Double.valueOf(e.getStringValue("mprSlabDistance"));
    }
    return distance;
  }

  private static Boolean parseCreateMPR(final ConfigurationElement e) throws ConfigurationException {
    Boolean createMPR = null;
    if (e.checkForAttribute("createMPR")) {
      createMPR = e.getBooleanValue("createMPR");
    }
    return createMPR;
  }

  /**
   * A null string passes through as null; anything else must be a decimal integer, so "1.5" or an
   * empty string throws NumberFormatException. Every optional integer attribute here goes through
   * it, whatever the parameter name.
   */
  private static Integer parseOptionalInt(final String mprOrientation) {
    Integer value = null;
    if (mprOrientation != null) {
      value = Integer.valueOf(mprOrientation);
    }
    return value;
  }

  /**
   * Reads only the first SelectedCriteria child and builds one resolver per Criteria child from
   * its uid and negate flag. Returns null rather than an empty list when either level is missing.
   */
  private static List<CriterionResolver> parseSelectedCriteria(
      final ConfigurationElement vsc) throws ConfigurationException {
    List<CriterionResolver> critList = null;

    if ((vsc.getAllChildrenWithName("SelectedCriteria") != null)
        && (vsc.getAllChildrenWithName("SelectedCriteria").length > 0)) {
      ConfigurationElement selCritElement = vsc
          .getAllChildrenWithName("SelectedCriteria")[0];

      if ((selCritElement.getAllChildrenWithName("Criteria") != null)
          && (selCritElement.getAllChildrenWithName("Criteria").length > 0)) {
        ConfigurationElement[] criterias = selCritElement
            .getAllChildrenWithName("Criteria");

        critList = new ArrayList<CriterionResolver>();

        for (ConfigurationElement e : criterias) {
          // A malformed uid throws IllegalArgumentException from UUID.fromString and ends the
          // parse.
          UUID uuid = UUID.fromString(e
										                  .getStringValue("uid"));
          // negate defaults to false when the attribute is missing.
          boolean negate = e.getBooleanValue("negate", false);
          critList.add(new CriterionResolverImpl(uuid, Boolean.valueOf(negate)));
        }
      }
    }

    return critList;
  }

  private static Integer parseStudyType(final ConfigurationElement e) throws ConfigurationException {
    String studyType = null;
    if (e.checkForAttribute("studytype")) {
      studyType = e.getStringValue("studytype");
    }
    return parseOptionalInt(studyType);
  }

  private static Boolean parseLinked(final ConfigurationElement e) throws ConfigurationException {
    Boolean linked = null;
    if (e.checkForAttribute("linked")) {
      linked = e.getBooleanValue("linked");
    }
    return linked;
  }

  private static Integer parseImageIndex(final ConfigurationElement e) throws ConfigurationException {
    String index = null;
    if (e.checkForAttribute("imageindex")) {
      index = e.getStringValue("imageindex");
    }
    return parseOptionalInt(index);
  }

  /**
   * An explicit seriesindex wins; otherwise mammography hanging supplies "1", and without either
   * the index stays null.
   */
  private static Integer parseSeriesIndex(final boolean mammoStudyHanging, final ConfigurationElement e) throws ConfigurationException {
    String index = null;
    if (e.checkForAttribute("seriesindex")) {
      index = e.getStringValue("seriesindex");
    }  else if (mammoStudyHanging) {
      index = "1";
    }
    return parseOptionalInt(index);
  }

  private static Integer parseStudyIndex(final ConfigurationElement e) throws ConfigurationException {
    String index = null;
    if (e.checkForAttribute("studyindex")) {
      index = e.getStringValue("studyindex");
    }
    return parseOptionalInt(index);
  }

  private static String parseSeriesDescription(final ConfigurationElement e) throws ConfigurationException {
    String seriesDescription = null;
    if (e.checkForAttribute("seriesdescription")) {
      seriesDescription = StringTool.convertHTMLToString(e.getStringValue("seriesdescription"));
    }
    return seriesDescription;
  }

  private static String parseStudyDescriptionAttr(final ConfigurationElement e) throws ConfigurationException {
    String studyDescription = null;
    if (e.checkForAttribute("studydescription")) {
      studyDescription = StringTool.convertHTMLToString(e.getStringValue("studydescription"));
    }
    return studyDescription;
  }

  /**
   * Unlike the protocol-level modality, the section modality is HTML-decoded here and encoded
   * again by the writer, like the section's study and series descriptions.
   */
  private static String parseModalityAttr(final ConfigurationElement e) throws ConfigurationException {
    String modality = null;
    if (e.checkForAttribute("modality")) {
      modality = StringTool.convertHTMLToString(e.getStringValue("modality"));
    }
    return modality;
  }

  /**
   * Defaults to 1x1 and reads rows and cols only when both attributes exist, so rows="2" alone
   * still gives 1x1. Each value is read through getIntValueMinMax with the bounds 0 and
   * Integer.MAX_VALUE.
   */
  public static MatrixDim parseMatrixDim(final ConfigurationElement element)
    throws ConfigurationException {
        int rows = 1;
        int cols = 1;
        if (element.checkForAttribute("rows") && element.checkForAttribute("cols")) {
          rows = element.getIntValueMinMax("rows", 0, Integer.MAX_VALUE);
          cols = element.getIntValueMinMax("cols", 0, Integer.MAX_VALUE);
        }
        return new MatrixDim(rows, cols);
  }

  /**
   * Builds hanging protocol (list) configuration element from the specified
   * hanging protocol list.
   *
   * @param hplist
   *            the hanging protocol list.
   * @return a hanging protocol configuration element holding all hanging
   *         protocols of the specified list. null
   *         is returned if the list doesn't contain any hanging
   *         protocol.
   */
  public static ConfigurationElement buildProtocolListElement(
      HangingProtocolList hplist) {
    return buildProtocolListElementOpts(hplist, false);
  }

  /**
     * Builds hanging protocol (list) configuration element from the specified
     * hanging protocol list.
     *
     * @param hplist
     *            the hanging protocol list.
     * @param withCriteria
     *            if <code>true</code> the priority and the selection criteria are written as well
     * @return a hanging protocol configuration element holding all hanging
     *         protocols of the specified list. null
     *         is returned if the list doesn't contain any hanging
     *         protocol.
     */
  public static ConfigurationElement buildProtocolListElementOpts(
        HangingProtocolList hplist, final boolean withCriteria) {
      ConfigurationElement hpRoot = new ConfigurationElement(
          "HangingProtocolConfiguration");

      // An empty enumeration returns null instead of an empty root element, so callers have to
      // handle null.
      Enumeration<HangingProtocol> enu = hplist.elements();
      // no hanging protocols found. We do not write them
      // into the configuration.
      if (!enu.hasMoreElements()) {
        return null;
      }

      // Protocols are written in the list's enumeration order, which becomes the parse order, and
      // with it the index behind default aliases, on the next read.
      while (enu.hasMoreElements()) {
        HangingProtocol p = enu.nextElement();
        ConfigurationElement hpElement = buildProtocolElementOpts(p, withCriteria);
        hpRoot.addChild(hpElement);
      }

      return hpRoot;
    }

/**
   * Builds hanging protocol configuration element from specified hanging
   * protocol.
   *
   * @param hp
   *            the hanging protocol from which to build the hanging protocol
   *            configuration element from.
   * @return a configuration element holding all informations regarding the
   *         specified hanging protocol.
   */
  public static ConfigurationElement buildProtocolElement(HangingProtocol hp) {
      return buildProtocolElementOpts(hp, false);
  }

/**
     * Builds hanging protocol configuration element from specified hanging
     * protocol.
     *
     * @param hp
     *            the hanging protocol from which to build the hanging protocol
     *            configuration element from.
     * @param withCriteria
     *            if <code>true</code> the priority and the selection criteria are written as well
     * @return a configuration element holding all informations regarding the
     *         specified hanging protocol.
     */
  public static ConfigurationElement buildProtocolElementOpts(HangingProtocol hp,
                                                        boolean withCriteria) {
    ConfigurationElement e = new
      ConfigurationElement("HangingProtocolConfigurationValue");

    // Alias and study description are HTML-encoded to mirror the decoding in parseAlias and
    // parseStudyDescription; modality is written as it is, just as it is read without decoding.
    e.addAttribute("alias",
              StringTool.convertStringToHTML(hp.getAlias()));
    StudyDefinition sc = hp.getStudyDefinition();
    e.addAttribute("modality",
              sc.getMainStudyModality());
    e.addAttribute("studydescription",
              StringTool.convertStringToHTML(sc.getMainStudyDescription()));

    if (withCriteria) {
      // Priority is written only with criteria, while parseHangingProtocol reads it in every mode;
      // a file saved without it reads back with Integer.MAX_VALUE.
      e.addAttribute("priority", hp.getPriorityIndex());
    }

    // Selection criteria are written only for a protocol that reports itself valid, and only when
    // criteria are requested; each StudyCriteria produces its own child element.
    if (hp.isValid() && withCriteria) {
      // Add hanging protocol selection elements
      ConfigurationElement criteriaElement =
             new ConfigurationElement("HangingProtocolSelection");
      for (final StudyCriteria criteria : hp.getStudySelectionCriteria()) {
        criteriaElement.addChild(criteria.createXMLConfiguration());
      }
      e.addChild(criteriaElement);
    }

    // The toolbar element is written when any of these four fields is set; an order value alone
    // does not produce it.
    if (hp.getShowAsToolbarButton() != null ||
        hp.getToolbarButtonImageServerPath() != null ||
        hp.getToolbarButtonShortcut() != null ||
        hp.getUseInSecondSymbolBar() != null) {
      e.addChild(buildToolbarButtonElement(hp));
    }

    if (hp.getApplyFunctionsTo() != null) {
        // Elements built with e as the second constructor argument are not passed to addChild
        // afterwards; the writer relies on that constructor to attach them to e.
        ConfigurationElement applyModeElem = new ConfigurationElement("ApplyMode", e);
        applyModeElem.addAttribute("mode", hp.getApplyFunctionsTo().toString());
    }
    if (hp.getApplyExistingImageRegistration() != null) {
      ConfigurationElement hpElem = new ConfigurationElement("ApplyImageRegistration", e);
      hpElem.addAttribute("enabled", hp.getApplyExistingImageRegistration().toString());
    }
    if (hp.getCreateNewImageRegistration() != null) {
       ConfigurationElement hpElem = new
           ConfigurationElement("CreateNewImageRegistration", e);
       hpElem.addAttribute("enabled", hp.getCreateNewImageRegistration().toString());
     }
    if (hp.getConvertModalityToStudy() != null) {
      ConfigurationElement hpElem = new ConfigurationElement("ConvertModalityToStudy", e);
      hpElem.addAttribute("modality", hp.getConvertModalityToStudy().toString());
    }
    if (hp.getDefaultAnnotColor() != null) {
      ConfigurationElement hpElem = new ConfigurationElement("DefaultAnnotationColor", e);
      hpElem.addAttribute("value", hp.getDefaultAnnotColor().toString());
    }
    if (hp.getSplitMultiframes() != null) {
       ConfigurationElement hpElem = new ConfigurationElement("SplitMultiframes", e);
       hpElem.addAttribute("enabled", hp.getSplitMultiframes().toString());
     }
    if (hp.getMultiframeAutoplay() != null) {
       ConfigurationElement hpElem = new ConfigurationElement("MultiframeAutoplay", e);
       hpElem.addAttribute("enabled", hp.getMultiframeAutoplay().toString());
     }
    if (hp.getMultiframeCycling()!= null) {
      ConfigurationElement hpElem = new ConfigurationElement("MultiframeCycling", e);
      hpElem.addAttribute("enabled", hp.getMultiframeCycling().toString());
    }
    if (hp.getSameSpeed() != null) {
      ConfigurationElement hpElem = new ConfigurationElement("SameSpeed", e);
      hpElem.addAttribute("enabled", hp.getSameSpeed().toString());
    }
    if (hp.getCineAutoPlay() != null) {
      ConfigurationElement hpElem = new ConfigurationElement("CineAutoPlay", e);
      hpElem.addAttribute("enabled", hp.getCineAutoPlay().toString());
    }
    if (hp.getCineImageSelection() != null) {
      ConfigurationElement hpElem = new ConfigurationElement("CineImageSelection", e);
      hpElem.addAttribute("mode", hp.getCineImageSelection().toString());
    }
    if (hp.getSeparateMultiframeSeries() != null) {
       ConfigurationElement hpElem = new
           ConfigurationElement("SeparateMultiframeSeries", e);
       hpElem.addAttribute("enabled", hp.getSeparateMultiframeSeries().toString());
     }
    if (hp.getCineFrameRate() != null) {
         ConfigurationElement hpElem = new
             ConfigurationElement("CineFrameRate", e);
         // Written under "enabled" because the parser reads the frame rate from that attribute
         // name.
         hpElem.addAttribute("enabled", hp.getCineFrameRate().toString());
     }
    if (hp.getNextHangingProtocolAlias() != null) {
      ConfigurationElement hpElem = new ConfigurationElement("NextHangingProtocol", e);
      hpElem.addAttribute("alias", hp.getNextHangingProtocolAlias());
    }
    if (hp.getSkipHPIfNoPrior() != null) {
      ConfigurationElement hpElem = new ConfigurationElement("SkipHPIfNoPrior", e);
      hpElem.addAttribute("enabled", hp.getSkipHPIfNoPrior().toString());
      // The count is nested in SkipHPIfNoPrior, so it is saved only when the skip flag itself is
      // set.
      if (hp.getSkipHPPriorCount() != null) {
        hpElem.addAttribute("count", hp.getSkipHPPriorCount().toString());
      }
    }
    if (hp.getSkipHPIfNoTomo() != null) {
      ConfigurationElement hpElem = new ConfigurationElement("SkipHPIfNoTomoIsAvailable", e);
      hpElem.addAttribute("enabled", hp.getSkipHPIfNoTomo().toString());
    }
    if (hp.getUseAutomaticSorting() != null) {
       ConfigurationElement hpElem = new ConfigurationElement("AutomaticSorting", e);
       hpElem.addAttribute("enabled", hp.getUseAutomaticSorting().toString());
    }
    if (hp.getPlayMpgAviInFullscreen() != null) {
       ConfigurationElement hpElem = new ConfigurationElement("PlayMpgAviInFullscreen", e);
       hpElem.addAttribute("enabled", hp.getPlayMpgAviInFullscreen().toString());
    }
    if (hp.getAutoImageOrientation() != null) {
      ConfigurationElement node = new ConfigurationElement("AutoImageOrientation", e);
      node.addAttribute("enabled", hp.getAutoImageOrientation().toString());
    }
    if (hp.getShowFocusFrame() != null) {
       ConfigurationElement node = new ConfigurationElement("ShowFocusFrame", e);
       node.addAttribute("enabled", hp.getShowFocusFrame().toString());
    }
    if (hp.getStartCineInFullScreen() != null) {
       ConfigurationElement node = new ConfigurationElement("StartCineInFullscreen", e);
       node.addAttribute("enabled", hp.getStartCineInFullScreen().toString());
    }
    if (hp.getFilterHPsInContextmenu() != null) {
      ConfigurationElement node =
             new ConfigurationElement("FilterVisibleHPsInContextMenu", e);
      node.addAttribute("enabled", hp.getFilterHPsInContextmenu().toString());
    }
    if (hp.getUseHangingProtocolAutomatically() != null) {
      ConfigurationElement node =
             new ConfigurationElement("AutomaticallyUseHP", e);
      node.addAttribute("mode", hp.getUseHangingProtocolAutomatically().toString());
    }
    // Flip settings are written only inside MirrorLeftMammos, so they are not saved when the
    // mirror flag is null.
    if (hp.getMirrorLeftMammos() != null) {
      final ConfigurationElement node = new ConfigurationElement("MirrorLeftMammos", e);
      node.addAttribute("enabled", hp.getMirrorLeftMammos().toString());

      if (hp.getFlipMainStudyLeft() != null) {
        node.addAttribute("mammoFlipMainStudyLeft", hp.getFlipMainStudyLeft().toString());
      }
      if (hp.getFlipMainStudyRight() != null) {
        node.addAttribute("mammoFlipMainStudyRight", hp.getFlipMainStudyRight().toString());
      }
      if (hp.getFlipPriorStudyLeft() != null) {
        node.addAttribute("mammoFlipPriorStudyLeft", hp.getFlipPriorStudyLeft().toString());
      }
      if (hp.getFlipPriorStudyRight() != null) {
        node.addAttribute("mammoFlipPriorStudyRight", hp.getFlipPriorStudyRight().toString());
      }
      if (hp.getFlipTomoStudyLeft() != null) {
        node.addAttribute("tomoFlipStudyLeft", hp.getFlipTomoStudyLeft().toString());
      }
      if (hp.getFlipTomoStudyRight() != null) {
        node.addAttribute("tomoFlipStudyRight", hp.getFlipTomoStudyRight().toString());
      }
    }
    // parseMammography always sets sector sampling direction and mode, so any protocol read with a
    // Mammography element passes this test, and attributes missing from the test, such as
    // tomoSlab, are still written inside the element.
    if (hp.getAutoImageAlignment() != null ||
        hp.getMammoAutoShutter() != null ||
        hp.getMammoAlign() != null ||
        hp.getMammoShutterShowOutline() != null ||
        hp.getMammoProjectionLines() != null ||
        hp.getRemoveEarlierViews() != null ||
        hp.getShowNavigationBars() != null ||
        hp.getStartSectorSampling() != null ||
        hp.getBalanceMammoMatrix() != null ||
        hp.getMammoMLEqualsMLO() != null ||
        hp.getSectorSamplingDirection() != null ||
        hp.getSectorSamplingMode() != null ||
        hp.getMammoAcquisitionSorting() != null ||
        hp.getMammoImageSorting() != null) {
      e.addChild(buildMammographyElement(hp));
    }
    // Any one of these waveform settings is enough to write the whole Electrocardiography element,
    // and inside it only the non-null ones appear.
    if (hp.getWaveformSignalType() != null ||
        hp.getWaveformLeadLayout() != null ||
        hp.getWaveformCompactView() != null ||
        hp.getWaveformCabreraView() != null ||
        hp.getWaveformXScaling() != null ||
        hp.getWaveformGain() != null ||
        hp.getWaveformYSpacing() != null ||
        hp.getWaveformAnchorLead() != null ||
        hp.getWaveformOverlay() != null ||
        hp.getWaveform40HzFilter() != null ||
        hp.getWaveformHeader() != null ||
        hp.getWaveformCalibrationPeak() != null ||
        hp.getWaveformBaseline() != null ||
        hp.getWaveformGridMM() != null ||
        hp.getWaveformGrid5MM() != null ||
        hp.getWaveformGridCM() != null ||
        hp.getWaveformGrid5MMColor() != null ||
        hp.getWaveformGridMMColor() != null ||
        hp.getWaveformGridCMColor() != null ||
        hp.getWaveformGridBackgroundColor() != null ||
        hp.getWaveformLeadColor() != null ||
        hp.getWaveformLeadConfig() != null) {
      e.addChild(buildElectrocardiographyElement(hp));
    }

    // The null check matters because writeInterpolation switches on the string, and a switch on a
    // null String throws NullPointerException.
    if (hp.getInterpolation() != null) {
      writeInterpolation(hp, e);
    }

    if (hp.getFilter() != null) {
      ConfigurationElement node = new ConfigurationElement("Filter", e);
      node.addAttribute("type", hp.getFilter());
    }
    
    // Radius and amount are written only as a pair, matching the two attributes
    // parseSharpenParameters reads.
    if (hp.getSharpenRadius() != null && hp.getSharpenAmount() != null) {
        ConfigurationElement node = new ConfigurationElement("SharpenParameters", e);
        node.addAttribute("sharpenRadius", hp.getSharpenRadius().toString());
        node.addAttribute("sharpenAmount", hp.getSharpenAmount().toString());
    }

    if (hp.getCLAHEClipLimit() != null) {
      ConfigurationElement node = new ConfigurationElement("CLAHEParameters", e);
      node.addAttribute("claheClipLimit", hp.getCLAHEClipLimit().toString());
    }

    if (hp.getFunctionPanelState() != null) {
      ConfigurationElement n = new ConfigurationElement("Functionpanel", e);
      n.addAttribute("mode", hp.getFunctionPanelState());
    }

    if (hp.getFunctionPanelFixed() != null) {
      ConfigurationElement n = new ConfigurationElement("Functionpanelfixed", e);
      n.addAttribute("mode", hp.getFunctionPanelFixed());
    }
    
    if (hp.getActiveTab() != null) {
      ConfigurationElement n = new ConfigurationElement("ActiveTab", e);
      n.addAttribute("type", hp.getActiveTab());
    }

    // Written ahead of the series configurations, so on the next read the thumbnail flag is
    // settled before any wildcard SeriesConfiguration is parsed.
    writeThumbnailTree(hp, e);

    if (hp.getFullscreenIs1x1SeriesMatrix() != null) {
      ConfigurationElement node = new
          ConfigurationElement("FullscreenIs1x1SeriesMatrix", e);
      node.addAttribute("enabled", hp.getFullscreenIs1x1SeriesMatrix().toString());
    }
    if (hp.getFunctionsInFullscreen() != null) {
      ConfigurationElement node = new
          ConfigurationElement("FunctionsInFullscreen", e);
      node.addAttribute("visible", hp.getFunctionsInFullscreen().toString());
    }
    if (hp.getZoomToOriginalSizeInFullscreen() != null) {
      ConfigurationElement node = new
          ConfigurationElement("ZoomOriginalSizeInFullscreen", e);
      node.addAttribute("enabled", hp.getZoomToOriginalSizeInFullscreen().toString());
    }
    // getFsMatrixPerMonitor is used without a null check because parseFullscreenMatrix always sets
    // it together with the matrix.
    if (hp.getFullscreenImageMatrix() != null) {
     ConfigurationElement node = new
        ConfigurationElement("FullscreenMatrix", e);
      node.addAttribute("cols", "" + hp.getFullscreenImageMatrix().getCols());
      node.addAttribute("rows", "" + hp.getFullscreenImageMatrix().getRows());
      node.addAttribute("matrixIsPerMonitor", hp.getFsMatrixPerMonitor().toString());
    }
    if (hp.getSuppressFullscreenComparemode() != null) {
      ConfigurationElement node = new
          ConfigurationElement("SuppressFullscreenCompareMode", e);
      node.addAttribute("mode", hp.getSuppressFullscreenComparemode().toString());
    }
    if (hp.getShowCutlines() != null) {
      ConfigurationElement node = new
          ConfigurationElement("Cutlines", e);
      node.addAttribute("enabled", hp.getShowCutlines().toString());
    }
    if (hp.getRulerAdjustment() != null) {
      ConfigurationElement node = new
          ConfigurationElement("RulerAdjustment", e);
      node.addAttribute("enabled", hp.getRulerAdjustment().toString());
    }
    if (hp.getShowECG() != null) {
        ConfigurationElement node = new
            ConfigurationElement("ShowECG", e);
        node.addAttribute("enabled", hp.getShowECG().toString());
    }
    if (hp.getShowFixedAnnotationPatientInfo() != null ||
        hp.getShowFixedAnnotationRuler() != null ||
        hp.getShowFixedAnnotationOrientation() != null ||
        hp.getShowFixedAnnotationUserDefined() != null ||
        hp.getShowFixedAnnotationWindowLevelZoom() != null ||
        hp.getShowCADMarkers() != null||
          hp.getCadMarkerResolution() != null||
        hp.getShowFixedAnnotationImageNumber() != null ||
        hp.getShowFixedAnnotationTomosynthesisSlab() != null) {
      e.addChild(buildFixedAnnotationsElement(hp));
    }
    if (hp.getDontShowScoutSeries() != null) {
      ConfigurationElement node = new ConfigurationElement("DontShowScoutSeries", e);
      node.addAttribute("enabled", hp.getDontShowScoutSeries().toString());
    }
    if (hp.getSynchrScrollWithFittingPlanes() != null) {
      ConfigurationElement node = new ConfigurationElement("ScrollOnlyFittingPlanes", e);
      node.addAttribute("enabled", hp.getSynchrScrollWithFittingPlanes().toString());
    }
    if (hp.getSyncPanZoomWithFittingPlanes() != null) {
      ConfigurationElement node = new ConfigurationElement("PanZoomOnlyFittingPlanes", e);
      node.addAttribute("enabled", hp.getSyncPanZoomWithFittingPlanes().toString());
    }
    if (hp.getSyncScrollWithFittingImgPosition() != null) {
      ConfigurationElement node = new ConfigurationElement("ScrollByImagePosition", e);
      node.addAttribute("enabled", hp.getSyncScrollWithFittingImgPosition().toString());
    }
    if (hp.getSyncLinkedWindowing() != null) {
      ConfigurationElement node = new ConfigurationElement("SynchLinkedWindowing", e);
      node.addAttribute("enabled", hp.getSyncLinkedWindowing().toString());
    }
    // The layout element goes in before the section element, so a re-read sets the layout first
    // and parseViewingSections keeps it; both require getMatrixOfViewingSections to be non-null.
    if (hp.getViewingSections() != null) {
      e.addChild(buildViewingSectionLayoutElement(hp));
      e.addChild(buildViewingSectionElement(hp));
    }

    // Write out the configuration for merged series.
    if (hp.getMergedSeries() != null && !hp.getMergedSeries().isEmpty()) {
      writeMergedSeries(hp, e);
    }

    // Series configurations, including the wildcard entry built from protocol-level options, are
    // written as SeriesConfiguration children and read back through parseSeriesConfiguration.
    if (hp.getSeriesConfigs() != null) {
      writeSeriesConfigs(hp, e);
    }

    // add prior criteria
    if (hp.getPriorStudiesDefinition() != null) {
      // Built from the whole study definition, while the test above only checks the prior studies
      // definition.
      e.addChild(buildPriorStudiesElement(hp));
    }

    // add load criteria related prior flag
    if (hp.isLoadCriteriaRelatedStudies()) {
      // Written only when the flag is true, so false and absent read back the same way.
      ConfigurationElement prelimHPSelection = new ConfigurationElement(
          "PreliminaryEnquiryHPSelection");
      prelimHPSelection.addAttribute("enabled", String.valueOf(hp.isLoadCriteriaRelatedStudies()));
      e.addChild(prelimHPSelection);
    }

    return e;

  }

  /**
   * Emits visible only when a visibility is set, patientNode and studyNode always, then the series
   * node and preview icon states taken from a series configuration. A missing tree configuration
   * is only logged and no element is written.
   */
  private static void writeThumbnailTree(HangingProtocol hp, ConfigurationElement e) {
    ThumbnailTreeConfig cfg = hp.getThumbnailTreeConfig();
    if (cfg != null) {
      final ConfigurationElement n = new ConfigurationElement("ThumbnailTree", e);
      if (cfg.getTreeVisibility() != null) {
        n.addAttribute("visible", cfg.getTreeVisibilityState());
      }
      n.addAttribute("patientNode", cfg.getPatientNodeState());
      n.addAttribute("studyNode", cfg.getStudyNodeState());

      writeThumbnailSeriesAttributes(hp, n);
      if (cfg.getUpdateOnTraverse() != null) {
        n.addAttribute("updateOnTraverse", cfg.getUpdateOnTraverse().booleanValue());
      }
    } else {
      LOG.warn("ThumbnailTreeConfig is null");
    }
  }

  private static void writeThumbnailSeriesAttributes(final HangingProtocol hp, final ConfigurationElement n) {
    // The series states live on series configurations, not on the tree: the wildcard entry is
    // preferred, then the first entry, and with no entries both attributes are omitted.
    SeriesConfiguration sc = hp.getSeriesConfiguration("*");
    if (sc == null) {
      if (hp.getSeriesConfigs() != null && !hp.getSeriesConfigs().isEmpty()) {
        sc = hp.getSeriesConfigs().get(0);
      }
    }
    if (sc != null) {
      final ThumbnailTreeConfig cfg = hp.getThumbnailTreeConfig();
      // The Boolean states are turned into names through the tree configuration's naming methods,
      // which are the values parseSeriesNode and parsePreviewIcons store on the next read.
      n.addAttribute("seriesNode", cfg.expandedStateName(sc.isSeriesNodeExpanded()));
      n.addAttribute("previewIcons", cfg.previewIconModeName(sc.isPreviewIconsExpanded()));
    }
  }

  /**
   * Only PIXELREPLICATION, INTERPOLATION and LANCZOS are written directly. Any other mode name is
   * written as PIXELREPLICATION plus an InterpolationExtended element carrying the real name; on
   * reading, the Interpolation element sets pixel replication and the following
   * InterpolationExtended element replaces it when the name is a known mode.
   */
  private static void writeInterpolation(HangingProtocol hp, ConfigurationElement e) {
    String filter = hp.getInterpolation();
    final ConfigurationElement n = new ConfigurationElement("Interpolation", e);
    switch (filter) {
      case "PIXELREPLICATION":
      case "INTERPOLATION":
      case "LANCZOS":
        n.addAttribute("type", filter);
        break;
      default:
        n.addAttribute("type", "PIXELREPLICATION");
        // Created after the Interpolation element, so it follows it on the next read and can
        // override the mode.
        final ConfigurationElement t = new ConfigurationElement("InterpolationExtended", e);
        t.addAttribute("type", filter);
    }
  }

  /**
   * Each merged series serialises itself, and list order is kept.
   */
  private static void writeMergedSeries(HangingProtocol hp, ConfigurationElement e) {
    final List<MergedSeries> mergedSeries = hp.getMergedSeries();
    for (final MergedSeries series : mergedSeries) {
      e.addChild(series.createXML());
    }
  }

  /**
   * Writes one SeriesConfiguration element per entry in list order, with its description
   * HTML-encoded and one child element per non-null setting. The names for the options shared with
   * parseSeriesOption, such as Zoom with factor and WindowOffset with offset, match what that
   * method reads.
   */
  private static void writeSeriesConfigs(HangingProtocol hp, ConfigurationElement e) {
    List<SeriesConfiguration> seriesList = hp.getSeriesConfigs();
    for (int i = 0; i < seriesList.size(); i++) {
      SeriesConfiguration sc = seriesList.get(i);

      ConfigurationElement seriesConfig = new ConfigurationElement("SeriesConfiguration", e);
      seriesConfig.addAttribute("seriesdescription", StringTool.convertStringToHTML(sc.getSeriesDescription()));

      // configuration for a combined MR series
      if (sc.getSeparateCombinedMRSeries() != null) {
        final ConfigurationElement mrElement = new ConfigurationElement("SeparateCombinedMRSeries", seriesConfig);
        mrElement.addAttribute("modality", sc.getSeparateCombinedMRSeries().toString());
        if (sc.getSeparateMethod() != null) {
          mrElement.addAttribute("mode", sc.getSeparateMethod().toString());
        } else {
          // When combined MR separation is set but no method, mode "0" is written.
          mrElement.addAttribute("mode", "0");
        }
      }

      // windowing configuration for a particular series
      if (sc.getDicomWindow() != null) {
        final ConfigurationElement n = new ConfigurationElement("DicomWindowPreset", seriesConfig);
        // Only the window is taken from the series; the preset is rebuilt with the protocol's main
        // study modality and the name "WINDOW", and center and width are written as text.
        final WindowPreset p = new WindowPreset(sc.getDicomWindow(),
                hp.getStudyDefinition().getMainStudyModality(), "WINDOW");
        n.addAttribute("modality", p.getModality());
        n.addAttribute("name", p.getName());
        n.addAttribute("center", "" + p.getWindow().getCenter());
        n.addAttribute("width", "" + p.getWindow().getWidth());
      }

      if (sc.getWindowByIndex() != null) {
        final ConfigurationElement n = new ConfigurationElement("WindowByIndex", seriesConfig);
        n.addAttribute("index", "" + sc.getWindowByIndex().intValue());
      }

      if (sc.getWindowByName() != null) {
        final ConfigurationElement n = new ConfigurationElement("WindowByName", seriesConfig);
        n.addAttribute("name", sc.getWindowByName());
      }

      if (sc.getVoilutByIndex() != null) {
        final ConfigurationElement n = new ConfigurationElement("VoilutByIndex", seriesConfig);
        n.addAttribute("index", "" + sc.getVoilutByIndex().intValue());
      }

      if (sc.getVoilutByName() != null) {
        final ConfigurationElement n = new ConfigurationElement("VoilutByName", seriesConfig);
        n.addAttribute("name", sc.getVoilutByName());
      }

      if (sc.getPseudoColorLUT() != null) {
        final ConfigurationElement n = new ConfigurationElement("PseudoColorLUT", seriesConfig);
        n.addAttribute("type", "" + sc.getPseudoColorLUT().intValue());
      }

      if (sc.getWindowMethod() != null) {
        final ConfigurationElement n = new ConfigurationElement("WindowMethod", seriesConfig);
        n.addAttribute("type", "" + sc.getWindowMethod().intValue());
      }

      if (sc.getCustomImageAlignment() != null) {
        final ConfigurationElement n = new ConfigurationElement("CustomImageAlignment", seriesConfig);
        n.addAttribute("type", "" + sc.getCustomImageAlignment().intValue());
      }

      if (sc.getUsePixelRange() != null) {
        final ConfigurationElement n = new ConfigurationElement("UseWindowPixelRange", seriesConfig);
        n.addAttribute("usePixelRange", sc.getUsePixelRange().toString());
      }

      if (sc.getUseOptimizedPixelRange() != null) {
        final ConfigurationElement n = new ConfigurationElement("UseOptimizedWindow", seriesConfig);
        n.addAttribute("useOptimizedWindow", sc.getUseOptimizedPixelRange().toString());
      }

      if (sc.getInverted() != null) {
        final ConfigurationElement n = new ConfigurationElement("InvertSeries", seriesConfig);
        n.addAttribute("invert", sc.getInverted().toString());
      }

      if (sc.getMouseWheelScrollsDocument() != null) {
        final ConfigurationElement n = new ConfigurationElement("MouseWheelScrollsDocument", seriesConfig);
        n.addAttribute("enabled", sc.getMouseWheelScrollsDocument().toString());
      }

      if (sc.getMouseWheelScrollsImages() != null) {
        final ConfigurationElement n = new ConfigurationElement("MouseWheelScrollsImages", seriesConfig);
        n.addAttribute("enabled", sc.getMouseWheelScrollsImages().toString());
      }

      if (sc.getIgnorePlut() != null) {
        final ConfigurationElement n = new ConfigurationElement("IgnorePresentationLUT", seriesConfig);
        n.addAttribute("ignore", sc.getIgnorePlut().toString());
      }

      if (sc.getIgnorePixelPaddingValue() != null) {
        final ConfigurationElement n = new ConfigurationElement("IgnorePixelPaddingValue", seriesConfig);
        n.addAttribute("ignore", sc.getIgnorePixelPaddingValue().toString());
      }

      if (sc.getIgnorePaletteColorLUTs() != null) {
        final ConfigurationElement n = new ConfigurationElement("IgnorePaletteColorLUTs", seriesConfig);
        n.addAttribute("ignore", sc.getIgnorePaletteColorLUTs().toString());
      }

      if (sc.getWindowShape() != null) {
        final ConfigurationElement n = new ConfigurationElement("WindowShape", seriesConfig);
        n.addAttribute("type", sc.getWindowShape().toString());
      }

      if (sc.getDicomWindowOffset() != null) {
        final ConfigurationElement n = new ConfigurationElement("WindowOffset", seriesConfig);
        n.addAttribute("offset", sc.getDicomWindowOffset().createString_("OFFS"));
      }

      if (sc.getHistogramOffset() != null) {
        final ConfigurationElement n = new ConfigurationElement("HistogramOffset", seriesConfig);
        n.addAttribute("offset", sc.getHistogramOffset().toKey("OFFS"));
      }

      if (sc.getGlobalHistogramOffset() != null) {
        final ConfigurationElement n = new ConfigurationElement("GlobalHistogramOffset", seriesConfig);
        n.addAttribute("offset", sc.getGlobalHistogramOffset().toKey("OFFS"));
      }

      if (sc.getZoom() != null) {
        final ConfigurationElement n = new ConfigurationElement("Zoom", seriesConfig);
        n.addAttribute("factor", sc.getZoom().toString());
      }

      if (sc.getSeriesSorting() != null) {
        final ConfigurationElement n = new ConfigurationElement("SeriesSorting", seriesConfig);
        n.addAttribute("direction", sc.getSeriesSorting().toString());
      }

      if (sc.getUseSliceLocation() != null) {
        final ConfigurationElement n = new ConfigurationElement("UseSliceLocation", seriesConfig);
        n.addAttribute("enabled", sc.getUseSliceLocation().toString());
      }

      if (sc.getIgnoreShutter() != null) {
        final ConfigurationElement n = new ConfigurationElement("IgnoreShutter", seriesConfig);
        n.addAttribute("enabled", sc.getIgnoreShutter().toString());
      }

      if (sc.getUseNoAcquisitionNumber() != null) {
        final ConfigurationElement n = new ConfigurationElement("UseNoAcquisitionNumber", seriesConfig);
        n.addAttribute("enabled", sc.getUseNoAcquisitionNumber().toString());
      }
      
      if (sc.getScoutIconSource() != null) {
      	ConfigurationElement n = new ConfigurationElement("Topogramm", seriesConfig);
      	n.addAttribute("type", sc.getScoutIconSource().toString());
      	// Scout series description, image index and patient CD mode are written only for the
      	// by-description source; other sources store just the type.
      	if (sc.getScoutIconSource().equals(SeriesConfiguration.SCOUT_ICON_BY_DESCRIPTION)) {
	        if (sc.getScoutSeriesDescription() != null) {
	        	n.addAttribute("seriesdescription", StringTool.convertStringToHTML(sc.getScoutSeriesDescription()));
	        }
	        if (sc.getScoutSeriesImageIndex() != null) {
	        	n.addAttribute("imageindex", sc.getScoutSeriesImageIndex().toString());
	        }
          if (sc.getScoutSeriesPatientCDMode() != null) {
            n.addAttribute("patientCDMode", sc.getScoutSeriesPatientCDMode().toString());
          }
      	}
      }

      if (sc.getShowImageLocator() != null) {
        final ConfigurationElement n = new ConfigurationElement("ImageLocator", seriesConfig);
        n.addAttribute("visible", sc.getShowImageLocator().toString());
      }

      writePreviewIconMode(seriesConfig, sc);
    }
  }

  /**
   * Writes a numeric PreviewIconMode only when at least one of the two expansion flags is set.
   */
  private static void writePreviewIconMode(final ConfigurationElement seriesConfig, final SeriesConfiguration sc) {
    if (sc.isSeriesNodeExpanded() != null || sc.isPreviewIconsExpanded() != null) {
      ConfigurationElement n;
      n = new ConfigurationElement("PreviewIconMode", seriesConfig);
      n.addAttribute("mode", "" + previewIconModeValue(sc));
    }
  }

  /**
   * Combines the two flags into a code, treating a null series flag as expanded and a null preview
   * flag as collapsed: both expanded give 0, series expanded with previews collapsed gives 1, both
   * collapsed give 2, and series collapsed with previews expanded gives 3. Example: series null
   * and previews TRUE count as expanded and expanded, so the code is 0.
   */
  private static int previewIconModeValue(final SeriesConfiguration sc) {
    int mode;
    boolean seriesExpanded = true;
    if (sc.isSeriesNodeExpanded() != null) {
      seriesExpanded = sc.isSeriesNodeExpanded();
    }

    boolean previewsExpanded = false;
    if (sc.isPreviewIconsExpanded() != null) {
      previewsExpanded = sc.isPreviewIconsExpanded();
    }

    mode = 0;
    if (seriesExpanded && !previewsExpanded) {
      mode = 1;
    } else if (!seriesExpanded) {
      if (!previewsExpanded) {
        mode = 2;
      } else {
        mode = 3;
      }
    }
    return mode;
  }

  private static ConfigurationElement buildPriorStudiesElement(final HangingProtocol hp) {
  	return StudyDefinitionListFactory.createPrelimConfig(hp.getStudyDefinition());
  }

  /**
   * Wraps the layout's own XML in a ViewingSectionLayout element; parseViewingSectionLayout reads
   * a child named Layout from it.
   */
  private static ConfigurationElement buildViewingSectionLayoutElement(final HangingProtocol hp) {
    final ConfigurationElement vsle = new ConfigurationElement("ViewingSectionLayout");
    vsle.addChild(hp.getMatrixOfViewingSections().createXML());
    return vsle;
  }

  /**
   * Writes the grid size derived from the layout and then one ViewingSectionValue per section in
   * list order. Boolean switches such as createMPR, alignOblique, createVR and the time-series
   * flags are written only when TRUE, so a FALSE value reads back as null.
   */
  protected static ConfigurationElement buildViewingSectionElement(final HangingProtocol hp) {
    final ConfigurationElement viewingSectionElement =
        new ConfigurationElement("ViewingSection");

    // rows and cols come from converting the current layout, so a layout read from
    // ViewingSectionLayout is also reflected in these attributes.
    final MatrixDim matrixDim = LayoutMatrixUtils.toMatrixDim(hp.getMatrixOfViewingSections());
    viewingSectionElement.addAttribute("cols", matrixDim.getCols());
    viewingSectionElement.addAttribute("rows", matrixDim.getRows());

    List<ViewingSectionConfiguration> viewingSections = hp.getViewingSections();
    for (int i = 0; i < viewingSections.size(); i++) {
      ViewingSectionConfiguration viewingSectionCfg = viewingSections.get(i);

      ConfigurationElement viewingSectionValueElement =
          new ConfigurationElement("ViewingSectionValue", viewingSectionElement);
      viewingSectionValueElement
          .addAttribute("cols",
            ""+viewingSectionCfg.getMatrixDim().getCols());
      viewingSectionValueElement
          .addAttribute("rows",
            ""+viewingSectionCfg.getMatrixDim().getRows());
      if (viewingSectionCfg.getCreateCustomAction() != null &&
          viewingSectionCfg.getCreateCustomAction()) {
        viewingSectionValueElement.addAttribute("createCustomAction", true);

      }
      if (viewingSectionCfg.getCustomAction() != null) {
          viewingSectionValueElement.addAttribute("customAction", viewingSectionCfg.getCustomAction());
      }
      if (viewingSectionCfg.getModality() != null) {
        viewingSectionValueElement.addAttribute("modality",
             StringTool.convertStringToHTML(viewingSectionCfg.getModality()));
      }
      if (viewingSectionCfg.getStudyDescription() != null) {
        viewingSectionValueElement.addAttribute("studydescription",
            StringTool.convertStringToHTML(viewingSectionCfg.getStudyDescription()));
      }
      if (viewingSectionCfg.getSeriesDescription() != null) {
        viewingSectionValueElement.addAttribute("seriesdescription",
            StringTool.convertStringToHTML(viewingSectionCfg.getSeriesDescription()));
      }
      if (viewingSectionCfg.getStudyIndex() != null) {
        viewingSectionValueElement.addAttribute("studyindex",
            ""+viewingSectionCfg.getStudyIndex());
      }
      if (viewingSectionCfg.getSeriesIndex() != null) {
        viewingSectionValueElement.addAttribute("seriesindex",
            ""+viewingSectionCfg.getSeriesIndex());
      }
      if (viewingSectionCfg.getImageIndex() != null) {
        viewingSectionValueElement.addAttribute("imageindex",
            ""+viewingSectionCfg.getImageIndex());
      }
      if (viewingSectionCfg.getStudyType() != null) {
        viewingSectionValueElement.addAttribute("studytype",
            viewingSectionCfg.getStudyType().toString());
      }
      if (viewingSectionCfg.getLinked() != null) {
        viewingSectionValueElement.addAttribute("linked",
            viewingSectionCfg.getLinked().toString());
      }
      // An empty or all-null criteria list still produces an empty SelectedCriteria element, which
      // parseSelectedCriteria reads back as null.
      if (viewingSectionCfg.getCriteria() != null) {

        ConfigurationElement critListElement = new ConfigurationElement("SelectedCriteria");

        for (CriterionResolver cr : viewingSectionCfg.getCriteria()) {
          if (cr != null) {
            ConfigurationElement elem = new ConfigurationElement("Criteria");
            elem.addAttribute("uid",
                    cr.getUUID().toString());
            elem.addAttribute("negate",
                    Boolean.toString(cr.isNegated()));
            critListElement.addChild(elem);
          }
        }
        viewingSectionValueElement.addChild(critListElement);
      }

      // With MPR on, mprMode and mprOrientation are always written, with "0" for an unset value;
      // slab thickness and distance below are written whether or not MPR is on.
      if (viewingSectionCfg.getCreateMPR() != null && viewingSectionCfg.getCreateMPR()) {
        viewingSectionValueElement.addAttribute("createMPR",
          viewingSectionCfg.getCreateMPR().toString());
        if (viewingSectionCfg.getMprType() != null) {
          viewingSectionValueElement.addAttribute("mprMode", viewingSectionCfg.getMprType().toString());
        } else {
          viewingSectionValueElement.addAttribute("mprMode", "0");
        }
        if (viewingSectionCfg.getMprOrientation() != null) {
          viewingSectionValueElement.addAttribute("mprOrientation", viewingSectionCfg.getMprOrientation().toString());
        } else {
          viewingSectionValueElement.addAttribute("mprOrientation", "0");
        }
      }

      if (viewingSectionCfg.getMprSlabThickness() != null) {
        viewingSectionValueElement.addAttribute("mprSlabThickness", viewingSectionCfg.getMprSlabThickness().toString());
      }

      if (viewingSectionCfg.getMprSlabDistance() != null) {
        viewingSectionValueElement.addAttribute("mprSlabDistance", viewingSectionCfg.getMprSlabDistance().toString());
      }

      // alignObliqueIndex is written only when it is set.
      if (viewingSectionCfg.getAlignOblique() != null && viewingSectionCfg.getAlignOblique()) {
          viewingSectionValueElement.addAttribute("alignOblique",
            viewingSectionCfg.getAlignOblique().toString());
          if (viewingSectionCfg.getAlignObliqueIndex() != null) {
            viewingSectionValueElement.addAttribute("alignObliqueIndex",
                  viewingSectionCfg.getAlignObliqueIndex().toString());
          }
      }

      // The preset is written together with createVR and never on its own.
      if (viewingSectionCfg.getCreateVR() != null && viewingSectionCfg.getCreateVR()) {
          viewingSectionValueElement.addAttribute("createVR",
            viewingSectionCfg.getCreateVR().toString());
          viewingSectionValueElement.addAttribute("vrPreset",
            viewingSectionCfg.getVrPreset());
      }

      writeViewingSectionTimeAttributes(viewingSectionCfg, viewingSectionValueElement);
    }
    return viewingSectionElement;
  }

  /**
   * Reverses the field mapping done in parseViewingSectionList: useDefaultLayout goes to
   * createTimeSeries, sessionUuid to timeSeriesCriterionUID, reusePrevious to setPointInTimeIndex
   * and title to pointInTimeIndex. The two Boolean fields are written only when TRUE.
   */
  protected static void writeViewingSectionTimeAttributes(final ViewingSectionConfiguration viewingSectionCfg, final ConfigurationElement viewingSectionValueElement) {
    if (viewingSectionCfg.getUseDefaultLayout() != null && viewingSectionCfg.getUseDefaultLayout()) {
      viewingSectionValueElement.addAttribute("createTimeSeries", viewingSectionCfg.getUseDefaultLayout().toString());
    }

    if (viewingSectionCfg.getSessionUuid() != null) {
      viewingSectionValueElement.addAttribute("timeSeriesCriterionUID", viewingSectionCfg.getSessionUuid().toString());
    }
    if (viewingSectionCfg.getReusePrevious() != null && viewingSectionCfg.getReusePrevious()) {
      viewingSectionValueElement.addAttribute("setPointInTimeIndex", viewingSectionCfg.getReusePrevious().toString());
    }
    if (viewingSectionCfg.getTitle() != null) {
      viewingSectionValueElement.addAttribute("pointInTimeIndex", viewingSectionCfg.getTitle());
    }
  }

  // static helper methods


  private static ConfigurationElement buildFixedAnnotationsElement(final HangingProtocol hp) {
    // Attribute names match those read by parseFixedAnnotations, and each attribute is written
    // only when its value is set.
    final ConfigurationElement e = new ConfigurationElement("FixedAnnotations");
    if (hp.getShowFixedAnnotationPatientInfo() != null) {
      e.addAttribute("showPatientInfo", hp.getShowFixedAnnotationPatientInfo().toString());
    }
    if (hp.getCadMarkerResolution() != null) {
        e.addAttribute("CADMarkerResolution", hp.getCadMarkerResolution());
    }
    if (hp.getShowCADMarkers() != null) {
      e.addAttribute("showCADMarker", hp.getShowCADMarkers().toString());
    }
    if (hp.getShowFixedAnnotationRuler() != null) {
      e.addAttribute("showRuler", hp.getShowFixedAnnotationRuler().toString());
    }
    if (hp.getShowFixedAnnotationOrientation() != null) {
      e.addAttribute("showOrientation", hp.getShowFixedAnnotationOrientation().toString());
    }
    if (hp.getShowFixedAnnotationUserDefined() != null) {
      e.addAttribute("showUserDefined", hp.getShowFixedAnnotationUserDefined().toString());
    }
    if (hp.getShowFixedAnnotationWindowLevelZoom() != null) {
      e.addAttribute("showWLZ", hp.getShowFixedAnnotationWindowLevelZoom().toString());
    }
    if (hp.getShowFixedAnnotationImageNumber() != null) {
      e.addAttribute("showImageNumber", hp.getShowFixedAnnotationImageNumber().toString());
    }
    if (hp.getShowFixedAnnotationTomosynthesisSlab() != null) {
      e.addAttribute("TomosynthesisAnnotation", hp.getShowFixedAnnotationTomosynthesisSlab().toString());
    }
    return e;
  }

  /**
   * Builds the Electrocardiography element with the attribute names parseElectrocardiography
   * reads; the lead configuration becomes a child element.
   */
  private static ConfigurationElement buildElectrocardiographyElement(final HangingProtocol hp) {
    final ConfigurationElement e = new ConfigurationElement("Electrocardiography");
    if (hp.getWaveformSignalType() != null) {
      e.addAttribute("WaveformSignalType", hp.getWaveformSignalType());
    }
    if (hp.getWaveformLeadLayout() != null) {
      e.addAttribute("WaveformLeadLayout", hp.getWaveformLeadLayout());
    }
    if (hp.getWaveformCompactView() != null) {
      e.addAttribute("WaveformCompactView", hp.getWaveformCompactView().toString());
    }
    if (hp.getWaveformCabreraView() != null) {
      e.addAttribute("WaveformCabreraView", hp.getWaveformCabreraView().toString());
    }
    if (hp.getWaveformXScaling() != null) {
      e.addAttribute("WaveformXScaling", hp.getWaveformXScaling());
    }
    if (hp.getWaveformGain() != null) {
      e.addAttribute("WaveformGain", hp.getWaveformGain());
    }
    if (hp.getWaveformYSpacing() != null) {
      e.addAttribute("WaveformYSpacing", hp.getWaveformYSpacing());
    }
    if (hp.getWaveformAnchorLead() != null) {
      e.addAttribute("WaveformAnchorLead", hp.getWaveformAnchorLead());
    }
    if (hp.getWaveformOverlay() != null) {
      e.addAttribute("WaveformOverlay", hp.getWaveformOverlay());
    }
    if (hp.getWaveform40HzFilter() != null) {
      e.addAttribute("Waveform40HzFilter", hp.getWaveform40HzFilter().toString());
    }
    if (hp.getWaveformHeader() != null) {
      e.addAttribute("WaveformHeader", hp.getWaveformHeader().toString());
    }
    if (hp.getWaveformCalibrationPeak() != null) {
      e.addAttribute("WaveformCalibrationPeak", hp.getWaveformCalibrationPeak().toString());
    }
    if (hp.getWaveformBaseline() != null) {
      e.addAttribute("WaveformBaseline", hp.getWaveformBaseline().toString());
    }
    if (hp.getWaveformGridMM() != null) {
      e.addAttribute("WaveformGridMM", hp.getWaveformGridMM().toString());
    }
    if (hp.getWaveformGrid5MM() != null) {
      e.addAttribute("WaveformGrid5MM", hp.getWaveformGrid5MM().toString());
    }
    if (hp.getWaveformGridCM() != null) {
      e.addAttribute("WaveformGridCM", hp.getWaveformGridCM().toString());
    }
    if (hp.getWaveformLeadColor() != null) {
      // Colors are written as decimal integers, the form Integer.parseInt accepts when the element
      // is read back.
      e.addAttribute("WaveformDefaultLeadColor", String.valueOf(hp.getWaveformLeadColor()));
    }
    if (hp.getWaveformGrid5MMColor() != null) {
      e.addAttribute("WaveformGrid5MMColor", String.valueOf(hp.getWaveformGrid5MMColor()));
    }
    if (hp.getWaveformGridMMColor() != null) {
      e.addAttribute("WaveformGridMMColor", String.valueOf(hp.getWaveformGridMMColor()));
    }
    if (hp.getWaveformGridCMColor() != null) {
      e.addAttribute("WaveformGridColor", String.valueOf(hp.getWaveformGridCMColor()));
    }
    if (hp.getWaveformGridBackgroundColor() != null) {
      e.addAttribute("WaveformBackgroundColor", String.valueOf(hp.getWaveformGridBackgroundColor()));
    }
    if (hp.getWaveformLeadConfig() != null) {
      e.addChild(hp.getWaveformLeadConfig().createXML());
    }
    return e;
  }

  /**
   * Writes each set mammography attribute under the name parseMammography reads; sector sampling
   * zoom and tomo slab use the numeric addAttribute overloads instead of strings.
   */
  private static ConfigurationElement buildMammographyElement(final HangingProtocol hp) {
    final ConfigurationElement e = new ConfigurationElement("Mammography");
    if (hp.getAutoImageAlignment() != null) {
      e.addAttribute("autoImageAlignment", hp.getAutoImageAlignment().toString());
    }
    if (hp.getMammoAutoShutter() != null) {
      e.addAttribute("mammoAutoShutter", hp.getMammoAutoShutter().toString());
    }
    if (hp.getMammoAlign() != null) {
      e.addAttribute("mammoAlign", hp.getMammoAlign().toString());
    }
    if (hp.getMammoShutterShowOutline() != null) {
      e.addAttribute("mammoShutterShowOutline", hp.getMammoShutterShowOutline().toString());
    }
    if (hp.getMammoProjectionLines() != null) {
      e.addAttribute("mammoProjectionLines", hp.getMammoProjectionLines().toString());
    }
    if (hp.getBalanceMammoMatrix() != null) {
      e.addAttribute("balanceMammoMatrix", hp.getBalanceMammoMatrix().toString());
    }
    if (hp.getNumberOfPlaceholders() != null){
      e.addAttribute("numberOfPlaceholders", hp.getNumberOfPlaceholders().toString());
    }
    if (hp.getMammoMLEqualsMLO()!= null) {
      e.addAttribute("mammo_ml_equals_mlo", hp.getMammoMLEqualsMLO().toString());
    }
    if (hp.getMergeMammoRecallStudies()!= null) {
      e.addAttribute("mammoMergeRecallStudy", hp.getMergeMammoRecallStudies().toString());
    }
    if (hp.getMammoIgnoreForProcessing() != null){
      e.addAttribute("mammoIgnoreForProcessing", hp.getMammoIgnoreForProcessing().toString());
    }
    if (hp.getMammoMamilaDistance() != null) {
      e.addAttribute("mammoMamilaDistances", hp.getMammoMamilaDistance().toString());
    }
    if (hp.getMammoMamilaPositions() != null)  {
      e.addAttribute("mammoMamilaPositions", hp.getMammoMamilaPositions().toString());
    }
    if (hp.getMammoImageSorting() != null) {
      e.addAttribute("order", hp.getMammoImageSorting());
    }
    if (hp.getMammoAcquisitionSorting() != null) {
      e.addAttribute("acqorder", hp.getMammoAcquisitionSorting());
    }
    if (hp.getStartSectorSampling() != null) {
      e.addAttribute("startSecctorSampling", hp.getStartSectorSampling().toString());
    }
    if (hp.getSectorSamplingDirection() != null) {
      e.addAttribute("sectorSamplingDirection", hp.getSectorSamplingDirection());
    }
    if (hp.getSectorSamplingMode() != null) {
      e.addAttribute("sectorSamplingMode", hp.getSectorSamplingMode());
    }
    if (hp.getSectorSamplingZoom() != null) {
      e.addAttribute("sectorSamplingZoom",hp.getSectorSamplingZoom().doubleValue());
    }
    if (hp.getTomoSlab() != null) {
      e.addAttribute("tomoSlab", hp.getTomoSlab().intValue());
    }
    if (hp.getRemoveEarlierViews() != null) {
      e.addAttribute("removeEarlierViews", hp.getRemoveEarlierViews().toString());
    }
    if (hp.getShowNavigationBars() != null) {
      e.addAttribute("showNavigationBars", hp.getShowNavigationBars().toString());
    }
    return e;
  }

  private static ConfigurationElement buildToolbarButtonElement(final HangingProtocol hp) {
    final ConfigurationElement e = new ConfigurationElement("ToolbarButton");

    // showInToolbar is always written, as "false" when unset, because parseToolbarButton reads it
    // unconditionally.
    if (hp.getShowAsToolbarButton() != null) {
        e.addAttribute("showInToolbar", hp.getShowAsToolbarButton().toString());
    } else {
        e.addAttribute("showInToolbar", "false");
    }
    if (hp.getUseInSecondSymbolBar() != null) {
      e.addAttribute("useSecondToolbar", hp.getUseInSecondSymbolBar().toString());
    }
    if (hp.getToolbarButtonImageServerPath() != null) {
      e.addAttribute("server_imagepath", hp.getToolbarButtonImageServerPath());
    }
    if (hp.getToolbarButtonShortcut() != null) {
      e.addAttribute("shortcut", hp.getToolbarButtonShortcut());
    }
    if (hp.getToolbarButtonOrder() != null) {
      e.addAttribute("order", hp.getToolbarButtonOrder().toString());
    }

    return e;
  }

  /**
   * Picks the choice labels by the first key list that contains the key, testing general flags,
   * then view flags, then choice options; any other key, null included, gets "(NA)" and "VALUE".
   */
  public static String [] getSettingChoices(final String key) {
    String[] newContents;
    if (containsString(GENERAL_FLAG_NAMES, key)) {
      newContents = new String[] {"TRUE", "FALSE"};
    } else if (containsString(VIEW_FLAG_NAMES, key)) {
      newContents = new String[] {  "(undefiniert)", "TRUE", "FALSE"};
    } else if (containsString(CHOICE_OPTION_NAMES, key)) {
      newContents = new String[] { "(undefiniert)", "CODE" };
    } else {
      newContents = new String[] { "(NA)", "VALUE" };
    }
    return newContents;
  }

  /**
   * Returns null for keys outside the choice category and for the two choice keys without a
   * branch, waveformYSpacing and waveformAnchorLead.
   */
  public static  String[] getSettingValueOptions(final String key) {
    String [] result = null;
    // The category test runs first, so a null key returns null without reaching key.equals.
    if (getSettingCategory(key) == CATEGORY_CHOICE) {
      if (key.equals("applyFunctionsTo")) {
        result = new String[] {"9", "10"};
      } else if (key.equals("cineImageSelection")) {
           result = numberedOptions(2);
      } else if (key.equals("mprType")) {
          result = numberedOptions(2);
      } else if (key.equals("mprOrientation")) {
            result = numberedOptions(3);
      } else if (key.equals("alignObliqueIndex")) {
          result = numberedOptions(4);
      } else if (key.equals("vrPreset")) {
          result = VolumePresets.getAllPresetNames();
      } else if (key.equals("customAction")) {
          result = new String[] {
          "Vessel Analysis main", "Vessel Analysis prior",
          };
      } else if (key.equals("interpolation")) {
        result = new String[] {
          "INTERPOLATION",
          "PIXELREPLICATION",
          "CHOICE_LANCZOS"
        };
      } else if (key.equals("filter")) {
        result = new String[] {
          "FNONE",
          "SHARPENING",
          "CLAHE",
        };
      } else if (key.equals("sectorSamplingDirection")) {
      	result = new String[] {"0", "1"};
      } else if (key.equals("sectorSamplingMode")) {
      	result = new String[] {"0", "1"};
      } else if (key.equals("functionpanel")) {
        result = new String[] {
          "visible",
          "invisible"};
      } else if (key.equals("mammoImageSorting")) {
          result = new String[] {
              "RLRL",
              "RRLL"
          };
      } else if (key.equals("mammoAcquisitionSorting")) {
          result = new String[] {
              "CCMLO",
              "MLOCC",
              "CCMLOML",
              "MLOCCML",
              "MLCCMLO",
              "MLMLOCC",
              "CCMLMLO",
              "MLOMLCC"
          };
      } else if (key.equals("waveformSignalType")) {
    	  result = new String[] {
    			  "label.LEADVIEW", "label.MEDIANVIEW"
    	  };
      } else if (key.equals("waveformLeadLayout")) {
    	  result = new String[] {
    			  "12 x 1", "6 x 2", "3 x 4", "15 x 1", "3 x 5", "3 x 5 + 1", "3 x 5 + 3"
    	  };
      } else if (key.equals("waveformXScaling")) {
    	  result = new String[] {
    			  "unit.X_SCALE_10_MM_SEC", "unit.X_SCALE_25_MM_SEC", "unit.X_SCALE_50_MM_SEC"
    	  };
      } else if (key.equals("waveformGain")) {
    	  result = new String[] {
    			  "unit.Y_SCALE_5_MM_MV", "unit.Y_SCALE_10_MM_MV", "unit.Y_SCALE_20_MM_MV", "unit.Y_SCALE_30_MM_MV", "unit.Y_SCALE_40_MM_MV", "unit.Y_SCALE_50_MM_MV"
    	  };
      } else if (key.equals("windowShape")) {
          result = numberedOptions(3);
      } else if (key.equals("previewIconMode")) {
          result = numberedOptions(3);
      } else if (key.equals("separateMethod")) {
          result = new String [] { "0", "1" };
      } else if (key.equals("customImageAlignment")) {
          result = numberedOptions(8);
      } else if (key.equals("windowMethod")) {
          result = new String [] { "0", "1" };
      } else if (key.equals("pseudoColorLUT")) {
          // One entry per palette: with getPaletteCount() of 5 the maximum is 4 and the options
          // run from "0" to "4"; a count of 0 gives an empty array.
          result = numberedOptions(PseudoColorLUT.getPaletteCount()-1);
      } else if (key.equals("seriesSorting")) {
        result = new String[] {"1", "2"};
      } else if (key.equals("numberOfPlaceholders")) {
          result = new String[] {"2","4","6","8"};
      }
    }
    return result;
  }

  /**
   * Uses the same list order as getSettingChoices, so the two agree on which list a key belongs
   * to.
   */
  public static int getSettingCategory(String key) {
    if (containsString(GENERAL_FLAG_NAMES, key)) {
      return CATEGORY_FLAG;
    }
    if (containsString(VIEW_FLAG_NAMES, key)) {
      return CATEGORY_ANNOTATION;
    }
    if (containsString(CHOICE_OPTION_NAMES, key)) {
      return CATEGORY_CHOICE;
    }
    return CATEGORY_OTHER;
  }

  /**
   * Linear scan calling equals on each list entry; a null elem never matches because equals(null)
   * returns false.
   */
  private static boolean containsString(String[] list, String elem) {
  	for (int i=0; i<list.length; i++) {
  		if (list[i].equals(elem)) {
  			return true;
  		}
  	}
  	return false;
  }

  /**
   * Returns the strings "0" up to max inclusive, so max+1 entries: numberedOptions(3) gives "0",
   * "1", "2", "3". A max of -1 gives an empty array, and anything lower throws
   * NegativeArraySizeException.
   */
  private static String[] numberedOptions(final int max) {
    String [] result = new String[max+1];
    for (int i=0; i<=max; i++) {
      result[i] = ""+i;
    }
    return result;
  }
}
