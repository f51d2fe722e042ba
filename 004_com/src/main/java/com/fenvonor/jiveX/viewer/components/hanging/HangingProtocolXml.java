/*
 * Converts hanging protocol configuration between ConfigurationElement trees and HangingProtocol
 * objects, in both directions, and also handles the modality condition lists kept beside the
 * protocols. Reading starts at parseHangingProtocolsWithUi, which builds one protocol per child
 * through parseHangingProtocol; that method dispatches each child element by name to small parse
 * helpers that fill the protocol, a shared "*" default SeriesConfiguration and a list of selection
 * criteria. Several of these helpers pass flags between them, so the order of child elements in
 * the XML changes the result. Writing goes the other way: toXmlWithPriority walks the protocols,
 * and protocolToXmlWithPriority emits only the fields that are non-null, using the same element
 * and attribute names the parsers read. The static key tables at the end classify setting names as
 * boolean, tristate, coded or free value, and list the allowed choices for coded ones.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.criteria.CriteriaConfigurationException;
import com.fenvonor.dicomTk.imaging.lut.PseudoColorLUT;
import com.fenvonor.dicomTk.util.tag.DicomTagReader;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.dicomTk.util.DoubleRange;
import com.fenvonor.dicomTk.util.WindowPreset;
import com.fenvonor.dicomTk.util.WindowPresetManager;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.general.criteria.CriterionResolver;
import com.fenvonor.jiveX.general.criteria.CriterionResolverAdapter;
import com.fenvonor.jiveX.general.criteria.CriterionResolverImpl;
import com.fenvonor.jiveX.general.criteria.StudyCriteria;
import com.fenvonor.jiveX.general.data.priorstudies.StudyAttributes;
import com.fenvonor.jiveX.general.data.priorstudies.StudyDefinition;
import com.fenvonor.jiveX.tools.hangingprotocol.StudyDefinitionListFactory;
import com.fenvonor.jiveX.tools.swing.OptionPaneHelper;
import com.fenvonor.jiveX.viewer.components.hanging.mergedseries.MergedSeries;
import com.fenvonor.jiveX.viewer.components.hanging.waveform.WaveformLeadHPConfig;
import com.fenvonor.jiveX.viewer.components.util.KeyState;
import com.fenvonor.jiveX.viewer.components.volumerendering.PresetParser;
import com.fenvonor.jiveX.viewer.model.layouts.ConfigLayout;
import com.fenvonor.jiveX.viewer.model.layouts.LayoutMatrixUtil;
import com.fenvonor.jiveX.viewer.model.layouts.MatrixLayout;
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

/**
 * Holds no instance state; every member is static, and the only shared objects are the logger and
 * the final key tables, so no call order between the public methods is needed.
 */
public class HangingProtocolXml {
	/**
	 * Shared by all static methods of this class for duplicate, unknown-element and legacy-format
	 * messages.
	 */
	protected static final Logger LOG = LoggerFactory.getInstance("jx.vb.hanging");

	/**
	 * Parses without any dialog and in the non-factory format, so duplicate protocols are reported
	 * only in the log, and HangingProtocolSelection children are not read as selection criteria.
	 */
	public static HangingProtocolList parseHangingProtocols(ConfigurationElement parentElement) throws ConfigurationException {
		return parseHangingProtocolsWithUi(parentElement, null, null, false);
	}

	/**
	 * Builds a new HangingProtocolList from the children of parentElement, in document order. Each
	 * child is parsed whatever its element name, and its position i is passed on so that a
	 * protocol without an alias gets a numbered default name. A ConfigurationException from any
	 * protocol propagates out, and the list built so far is discarded.
	 */
	public static HangingProtocolList parseHangingProtocolsWithUi(ConfigurationElement parentElement, Component parentComponent, ResourceInterface resourcesHP, boolean isFactoryProtocolFormat) throws ConfigurationException {
		HangingProtocolList hpManager = new HangingProtocolList();

		// A missing section gives an empty list rather than null, so callers can iterate the
		// result without a null check.
		if (parentElement == null)  return hpManager;

		Vector<ConfigurationElement> hpList = parentElement.getAllChildren();
		// Counts only protocols whose alias had to be renamed; protocols rejected by
		// isProtocolAllowed are not counted here.
		int hpCount = 0;

		for (int i = 0; i < hpList.size(); i++) {
			// Parses the whole protocol first, because the duplicate check below needs its study
			// definition and alias.
			HangingProtocol hp = parseHangingProtocol(hpList.elementAt(i), i, isFactoryProtocolFormat);
			// In factory format every protocol is accepted; otherwise the list decides from the
			// protocols already added, so the first of two clashing protocols is kept active and
			// later ones are deactivated.
			boolean configurationAllowed = isFactoryProtocolFormat || hpManager.isProtocolAllowed(hp);
			// A rejected protocol is still added so that it can be chosen by hand; it only loses
			// automatic selection, and it skips alias renaming, so its alias may equal an existing
			// one.
			if (!configurationAllowed) {
				StudyDefinition definition = hp.getStudyDefinition();
				LOG.warn("Found duplicate HangingProtocol criterium:" + definition.getMainStudyModality() + " - " + definition.getMainStudyDescription() + " ! Deactivating this hanging protocol: " + hp.getAlias());
				// The dialog appears only when both a parent component and a resource bundle were
				// given; the plain parseHangingProtocols entry passes neither.
				if ((parentComponent != null) && (resourcesHP != null)) {
					OptionPaneHelper.showMessageDialog(parentComponent, resourcesHP.getResourceString("hp_dupe") + hp.getAlias(), resourcesHP.getResourceString("warning"), 2);
				}
				// Overrides whatever AutomaticallyUseHP the element itself set, so a rejected
				// protocol is never chosen automatically.
				hp.setUseHangingProtocolAutomatically(Boolean.FALSE);
				hpManager.addProtocol(hp);
				continue;
			}
			// Renaming happens before addProtocol so that the protocol is compared only against
			// the ones already in the list and not against itself.
			if (renameDuplicateAlias(hpManager, hp)) hpCount++;
			hpManager.addProtocol(hp);
			LOG.debug("Added HangingProtocol " + hp.getAlias());
		}
		// The flag on the list lets callers learn that stored aliases differ from the ones in the
		// XML after loading.
		if (hpCount > 0) {
			LOG.warn("Found " + hpCount + " identical HangingProtocol names and renamed these duplicates.");
			hpManager.setDuplicatesRenamed(true);
		}
		return hpManager;
	}

	/**
	 * Marker placed between an alias and its counter, e.g. "CT" becomes "CT_VERSION_1" on its
	 * first clash.
	 */
	private static final String VERSION_SUFFIX = "_VERSION_";

	/**
	 * Gives hp a unique alias within hpManager and returns whether it changed. Trace: with "CT"
	 * and "CT_VERSION_1" already present, a new "CT" matches on the first pass and becomes
	 * "CT_VERSION_1"; the second pass matches again and it becomes "CT_VERSION_2"; the third pass
	 * finds no match and the loop ends with true.
	 */
	private static boolean renameDuplicateAlias(HangingProtocolList hpManager, HangingProtocol hp) {
		String name = hp.getAlias();
		boolean wasRenamed = false;

		int suffix = 1;
		boolean allClear;

		// find an unused suffix for the alias name 
		do {
			allClear = true;

			// Rescans the whole list after every rename, because the new alias may itself already
			// exist.
			for (HangingProtocol nextHP : hpManager.getProtocols()) {
				String existingAlias = nextHP.getAlias();

				// Compares the current, possibly already renamed alias; the comparison is exact
				// and case-sensitive.
				if (hp.getAlias().equals(existingAlias)) {
					allClear = false;
					break;
				}
			}
			if (!allClear) {
				// Always built from the original name saved before the loop, so suffixes do not
				// pile up as "CT_VERSION_1_VERSION_2".
				String alias = name + VERSION_SUFFIX + (suffix++);
				LOG.debug("HangingProtocol " + name + " renamed to " + alias);
				hp.setAlias(alias);
				wasRenamed = true;
			}
		} while (!allClear);
		// True when at least one rename happened, which the caller uses to count renamed
		// protocols.
		return wasRenamed;
	}

	/**
	 * Builds one HangingProtocol from its element, in document order. Before the loop it fixes the
	 * alias, modality and study description, then handles each child by name. Three local flags
	 * carry state between children, so order matters: Mammography must come before ViewingSection
	 * to set the series index default, and ThumbnailTree must come before SeriesConfiguration to
	 * gate PreviewIconMode. The "*" defaults are merged and the selection criteria finished only
	 * after all children are read.
	 */
	public static HangingProtocol parseHangingProtocol(ConfigurationElement node, int defaultIndex, boolean isFactoryProtocolFormat) throws ConfigurationException {
		// Becomes true once any top-level element writes a value into sc_default; only then is
		// that default merged into the series configurations.
		boolean defaultWindowUsed = false;
		// Starts true, so a SeriesConfiguration read before any ThumbnailTree applies its
		// PreviewIconMode; a ThumbnailTree that carries a seriesNode attribute turns it false for
		// later SeriesConfiguration elements.
		boolean somethingOnDefaultSeriesChanged = true;
		// Set by the Mammography element and passed to ViewingSection parsing, where it makes a
		// missing seriesindex default to 1.
		boolean patientCD = false;

		String alias = parseAlias(node, defaultIndex);
		String mainStudyModality = parseModality(node);
		String mainStudyDescription = parseStudyDescription(node);

		HangingProtocol hp = new HangingProtocol(alias, mainStudyModality, mainStudyDescription);
		// Starts with no prior study definition and with automatic use on; the PreliminaryEnquiry
		// and AutomaticallyUseHP elements override these later.
		hp.setPriorStudiesDefinition(null);
		hp.setUseHangingProtocolAutomatically(Boolean.TRUE);
		// A protocol without a priority attribute gets Integer.MAX_VALUE.
		hp.setPriorityIndex(node.getIntValue("priority",Integer.MAX_VALUE));

		// Collects top-level series settings such as Zoom or DicomWindowPreset, which apply to
		// every series; "*" is the description under which it is later looked up and stored.
		final SeriesConfiguration sc_default = new SeriesConfiguration("*");

		// Filled from HangingProtocolSelection in factory format; addDefaultCriteria later adds
		// the modality and description criteria to it in either format.
		List<StudyCriteria> hpSelectionCriteria = new ArrayList<StudyCriteria>();

		Vector<ConfigurationElement> attributes = node.getAllChildren();
		if (!attributes.isEmpty()) {
			for (int i = 0; i < attributes.size(); i++) {
				ConfigurationElement attr = attributes.elementAt(i);
				String a = attr.getName();
				// Every child is first offered to parseSeriesAttribute, whatever its name. Names
				// handled only there, such as Zoom or DicomWindowPreset, are not in the chain
				// below, so they also reach the final branch and are logged as unknown.
				defaultWindowUsed = parseSeriesAttribute(sc_default, attr, a, defaultWindowUsed);
				if (a.equals("ApplyMode")) {
					hp.setApplyFunctionsTo(attr.getIntValue("mode"));
				} else if (a.equals("ApplyImageRegistration")) {
					hp.setApplyImageRegistration(attr.getBooleanValue("enabled"));
				} else if (a.equals("AutomaticallyUseHP")) {
					hp.setUseHangingProtocolAutomatically(attr.getBooleanValue("mode"));
				} else if (a.equals("ConvertModalityToStudy")) {
					hp.setConvertModalityToStudy(attr.getBooleanValue("modality"));
				} else if (a.equals("DefaultAnnotationColor")) {
					// Integer.valueOf throws NumberFormatException on a non-numeric value, which
					// is not a ConfigurationException and passes through unchanged.
					hp.setDefaultAnnotColor(Integer.valueOf(attr.getStringValue("value")));
				} else if (a.equals("SplitMultiframes")) {
					hp.setSplitMultiframes(attr.getBooleanValue("enabled"));
				} else if (a.equals("MultiframeAutoplay")) {
					hp.setMultiframeAutoplay(attr.getBooleanValue("enabled"));
				} else if (a.equals("SeparateMultiframeSeries")) {
					hp.setSeparateMultiframeSeries(attr.getBooleanValue("enabled"));
				} else if (a.equals("SameSpeed")) {
					hp.setSameSpeed(attr.getBooleanValue("enabled"));
				} else if (a.equals("CineAutoPlay")) {
					hp.setCineAutoPlay(attr.getBooleanValue("enabled"));
				} else if (a.equals("CineImageSelection")) {
					hp.setCineImageSelection(Integer.valueOf(attr.getStringValue("mode")));
				} else if (a.equals("CineFrameRate")) {
					// The frame rate is read from an attribute named "enabled" as a double; the
					// export writes the same attribute name, so both sides must change together.
					hp.setCineFrameRate(new Double(attr.getDoubleValue("enabled")));
				} else if (a.equals("MultiframeCycling")) {
					hp.setMultiframeCycling(attr.getBooleanValue("enabled"));
				} else if (a.equals("ToolbarButton")) {
					parseToolbarButton(hp, attr);
				} else if (a.equals("AutomaticSorting")) {
					hp.setUseAutomaticSorting(attr.getBooleanValue("enabled"));
				} else if (a.equals("DontShowScoutSeries")) {
					hp.setDontShowScoutSeries(attr.getBooleanValue("enabled"));
				} else if (a.equals("PlayMpgAviInFullscreen")) {
					hp.setPlayMpgAviInFullscreen(attr.getBooleanValue("enabled"));
				} else if (a.equals("NextHangingProtocol")) {
					hp.setNextHangingProtocolAlias(attr.getStringValue("alias"));
				} else if (a.equals("SkipHPIfNoPrior")) {
					hp.setSkipHPIfNoPrior(attr.getBooleanValue("enabled"));
					// count defaults to 1 when absent, so enabling the skip without a count means
					// at least one prior is required.
					hp.setSkipHPPriorCount(attr.getIntValue("count", 1));
				} else if (a.equals("SkipHPIfNoTomoIsAvailable")) {
					hp.setSkipHPIfNoTomo(attr.getBooleanValue("enabled"));
				} else if (a.equals("SkipHPIfNoMatchingTomoIsAvailable")) {
					hp.setSkipHPIfNoMatchingTomo(attr.getBooleanValue("enabled"));
				} else if (a.equals("AutoImageOrientation")) {
					hp.setAutoImageOrientation(attr.getBooleanValue("enabled"));
				} else if (a.equals("ShowFocusFrame")) {
					hp.setShowFocusFrame(attr.getBooleanValue("enabled"));
				} else if (a.equals("FullscreenIs1x1SeriesMatrix")) {
					hp.setFullscreenIs1x1SeriesMatrix(attr.getBooleanValue("enabled"));
				} else if (a.equals("StartCineInFullscreen")) {
					hp.setStartCineInFullScreen(attr.getBooleanValue("enabled"));
				} else if (a.equals("ZoomOriginalSizeInFullscreen")) {
					hp.setZoomToOriginalSizeInFullscreen(attr.getBooleanValue("enabled"));
				} else if (a.equals("FunctionsInFullscreen")) {
					hp.setFunctionsInFullscreen(attr.getBooleanValue("visible"));
				} else if (a.equals("FilterVisibleHPsInContextMenu")) {
					hp.setFilterHPsInContextmenu(attr.getBooleanValue("enabled"));
				} else if (a.equals("FullscreenMatrix")) {
					parseFullscreenMatrix(hp, attr);
				} else if (a.equals("SuppressFullscreenCompareMode")) {
					hp.setSuppressFullscreenComparemode(attr.getBooleanValue("mode"));
				} else if (a.equals("Cutlines")) {
					hp.setShowCutlines(attr.getBooleanValue("enabled"));
				} else if (a.equals("MirrorLeftMammos")) {
					parseMirrorLeftMammos(hp, attr);
				} else if (a.equals("Mammography")) {
					parseMammography(hp, attr);
					// Recorded here for any ViewingSection element that comes later in the same
					// protocol; an earlier ViewingSection has already used the old value.
					if (attr.checkForAttribute("mammoStudyHanging")) patientCD = attr.getBooleanValue("mammoStudyHanging");
					// Reuses window index 1 in the "*" defaults, the same value the series-level
					// IgnoreVOILUT element sets, and marks the defaults as used so that
					// mergeDefaultSeriesConfig runs.
					if (attr.checkForAttribute("ignoreVOILUT") && attr.getBooleanValue("ignoreVOILUT")) {
						sc_default.setWindowByIndex(Integer.valueOf(1));
						defaultWindowUsed = true;
					}
				} else if (a.equals("Electrocardiography")) {
					parseElectrocardiography(hp, attr);
				} else if (a.equals("RulerAdjustment")) {
					hp.setRulerAdjustment(attr.getBooleanValue("enabled"));
				} else if (a.equals("ShowECG")) {
					hp.setShowECG(attr.getBooleanValue("enabled"));
				} else if (a.equals("FixedAnnotations")) {
					parseFixedAnnotations(hp, attr);
				} else if (a.equals("ScrollOnlyFittingPlanes")) {
					hp.setSynchrScrollWithFittingPlanes(attr.getBooleanValue("enabled"));
				} else if (a.equals("PanZoomOnlyFittingPlanes")) {
					hp.setSyncPanZoomWithFittingPlanes(attr.getBooleanValue("enabled"));
				} else if (a.equals("ScrollByImagePosition")) {
					hp.setSyncScrollWithFittingImgPosition(attr.getBooleanValue("enabled"));
				} else if (a.equals("SynchLinkedWindowing")) {
					hp.setSyncLinkedWindowing(attr.getBooleanValue("enabled"));
				} else if (a.equals("ViewingSectionLayout")) {
					parseViewingSectionLayout(hp, attr);
				} else if (a.equals("ViewingSection")) {
					// Passes patientCD as it stands at this point of the loop, which decides
					// whether a missing seriesindex becomes 1.
					parseViewingSections(hp, patientCD, attr);
				} else if (a.equals("Functionpanel")) {
					hp.setFunctionPanelState(attr.getStringValue("mode"));
				} else if (a.equals("Functionpanelfixed")) {
					hp.setFunctionPanelFixed(attr.getStringValue("mode"));
				} else if (a.equals("ActiveTab")) {
					hp.setActiveTab(attr.getStringValue("type"));
				} else if (a.equals("ThumbnailTree")) {
					// The pair returns first the updated default-window flag and second whether
					// the tree element lacked a seriesNode attribute; both replace the local
					// values for later children.
					Pair<Boolean, Boolean> defaultWindowAndSomethingOnDefaultSeriesChanged = parseThumbnailTree(hp, sc_default, defaultWindowUsed, attr);
					defaultWindowUsed = defaultWindowAndSomethingOnDefaultSeriesChanged.getFirst();
					somethingOnDefaultSeriesChanged = defaultWindowAndSomethingOnDefaultSeriesChanged.getSecond();
				} else if (a.equals("Interpolation")) {
					parseInterpolation(hp, attr);
				} else if (a.equals("SharpenParameters")) {
					parseSharpenParameters(hp, attr);
				} else if (a.equals("Filter")) {
					hp.setFilter(attr.getStringValue("type"));
				} else if (a.equals("CLAHEParameters")) {
					parseClaheClipLimit(hp, attr);
				} else if (a.equals("SeriesConfiguration")) {
					// Uses the current value of somethingOnDefaultSeriesChanged, so a
					// ThumbnailTree appearing after this element does not affect it.
					parseSeriesConfigs(hp, attr, somethingOnDefaultSeriesChanged);
				} else if (a.equals("PreliminaryEnquiry")) {
					parsePreliminaryEnquiry(hp, attr);
				} else if (a.equals("MergedSeries")) {
					parseMergedSeries(attr, hp);
				} else if (a.equals("PreliminaryEnquiryHPSelection")) {
					// Passes the protocol node, not attr; the helper looks the child up again by
					// name there.
					parseLoadCriteriaRelatedStudies(node, hp);
				} else if (a.equals("HangingProtocolSelection") && isFactoryProtocolFormat) {
					parseSelectionCriteria(node, hp, hpSelectionCriteria);
				} else {
					LOG.warn("While parsing the hanging protocol section inside the profile the parser has found an unknown element: " + a);
				}
			}
		}

		// Runs after the loop, so top-level defaults overwrite series-level values regardless of
		// where they stood in the XML.
		if (defaultWindowUsed) mergeDefaultSeriesConfig(hp, sc_default);

		// Splitting multiframes implies separate multiframe series, whatever
		// SeparateMultiframeSeries said.
		if (hp.getSplitMultiframes() != null && hp.getSplitMultiframes()) hp.setSeparateMultiframeSeries(Boolean.TRUE);
		// Adds criteria for the main study's modality and description to every protocol, including
		// non-factory ones, although only factory format hands the list to the protocol.
		addDefaultCriteria(hpSelectionCriteria, mainStudyModality, mainStudyDescription);
		// Runs last, so the protocol receives the list with the default criteria already included.
		applySelectionCriteria(isFactoryProtocolFormat, hp, hpSelectionCriteria);
		return hp;
	}

	/**
	 * In factory format sets the final criteria list; a CriteriaConfigurationException is only
	 * logged here, so the protocol is still returned.
	 */
	private static void applySelectionCriteria(boolean isFactoryProtocolFormat, HangingProtocol hp, List<StudyCriteria> hpSelectionCriteria) {
		try {
			if (isFactoryProtocolFormat) hp.setHPSelectionCriteria(hpSelectionCriteria);
		} catch (CriteriaConfigurationException e) {
			LOG.error(e, e);
		}
	}

	/**
	 * Applies the "*" defaults gathered from top-level elements to the protocol's series
	 * configurations.
	 */
	private static void mergeDefaultSeriesConfig(HangingProtocol hp, final SeriesConfiguration sc_default) {
		// Moeglicherweise sind nicht alle SeriesConfigurationen so gesetzt, dass
		// sie "Dinge von sich aus" machen wuerden. Dann werden die Default-Werte in
		// alle Serien-Konfigurationen eingeschrieben, alternativ einfach als
		// separate "*"-Serie hinzugefuegt

		Vector<SeriesConfiguration> scList = hp.getSeriesConfigs();
		// With no series configurations, the defaults become the only entry, stored under "*".
		if (scList == null || scList.isEmpty()) {
			scList = new Vector<SeriesConfiguration>();
			scList.add(sc_default);
			hp.setSeriesConfigs(scList);
		} else {
			for (int i = 0; i < scList.size(); i++) {
				SeriesConfiguration sc_i = scList.elementAt(i);
				// Each non-null default replaces the series' own value, even one set explicitly in
				// its SeriesConfiguration; WindowByIndex from ignoreVOILUT is not copied here and
				// reaches the series only through the "*" entry.
				if (sc_default.getDicomWindow() != null) sc_i.setDicomWindow(sc_default.getDicomWindow());
				if (sc_default.getZoom() != null) sc_i.setZoom(sc_default.getZoom());
				if (sc_default.getSeriesSorting() != null) sc_i.setSeriesSorting(sc_default.getSeriesSorting());
				if (sc_default.getDicomWindowOffset() != null) sc_i.setDicomWindowOffset(sc_default.getDicomWindowOffset());
				if (sc_default.getHistogramOffset() != null) sc_i.setHistogramOffset(sc_default.getHistogramOffset());
				if (sc_default.getUsePixelRange() != null) sc_i.setUsePixelRange(sc_default.getUsePixelRange());
				if (sc_default.getWindowShape() != null) sc_i.setWindowShape(sc_default.getWindowShape());
				if (sc_default.getPreviewIconMode() != null) sc_i.setPreviewIconMode(sc_default.getPreviewIconMode());
			}
			// A "*" entry already present received the defaults in the loop above, so a second one
			// is not added.
			if (hp.getSeriesConfiguration("*") == null) scList.add(sc_default);
		}
	}

	/**
	 * Reads every StudyCriteria child of the protocol's HangingProtocolSelection element into the
	 * shared list and hands the list to the protocol at once.
	 */
	private static void parseSelectionCriteria(ConfigurationElement parent, HangingProtocol hp, List<StudyCriteria> hpSelectionCriteria) throws ConfigurationException {
		// Looks the element up from the protocol node by name, so it reads the element that
		// getChild returns for that name rather than the child the main loop is at.
		ConfigurationElement selectionCriteria = parent.getChild("HangingProtocolSelection");
		ConfigurationElement[] list = selectionCriteria.getAllChildrenWithName("StudyCriteria");
		for(ConfigurationElement element : list) {
			StudyCriteria studyCriteria = new StudyCriteria(element);
			hpSelectionCriteria.add(studyCriteria);
		}
		try {
			// Unlike applySelectionCriteria, a criteria error here stops parsing, wrapped in a
			// ConfigurationException.
			hp.setHPSelectionCriteria(hpSelectionCriteria);
		} catch (CriteriaConfigurationException e) {
			throw new ConfigurationException("Error in HP Selection Criteria",e);
		}
	}

	private static void parseLoadCriteriaRelatedStudies(ConfigurationElement parent, HangingProtocol hp) throws ConfigurationException {
		ConfigurationElement preliminaryEnquiryHPSelection = parent.getChild("PreliminaryEnquiryHPSelection");
		// Boolean.parseBoolean gives true only for "true" in any letter case; any other text, or
		// null, gives false.
		String stringValue = preliminaryEnquiryHPSelection.getStringValue("enabled");
		hp.setLoadCriteriaRelatedStudies(Boolean.parseBoolean(stringValue));
	}

	/**
	 * Builds one SeriesConfiguration from its element and appends it to the protocol's list. Child
	 * names not matched below are skipped without a warning. state is the caller's
	 * somethingOnDefaultSeriesChanged flag and only gates PreviewIconMode.
	 */
	private static void parseSeriesConfigs(HangingProtocol hp, ConfigurationElement node, boolean state) throws ConfigurationException {
		// The description is HTML-decoded on read and encoded again in seriesConfigsToXml, so
		// round trips keep special characters.
		String descr = StringTool.convertHTMLToString(node.getStringValue("seriesdescription"));
		SeriesConfiguration sc = new SeriesConfiguration(descr);

		Vector<ConfigurationElement> attributes = node.getAllChildren();
		for (int i = 0; i < attributes.size(); i++) {
			ConfigurationElement attr = attributes.elementAt(i);
			String a = attr.getName();
			if (a.equals("DicomWindowPreset")) {
				// Only the window of the parsed preset is kept; the export rebuilds a preset from
				// it with the main study modality.
				sc.setDicomWindow(WindowPresetManager.parseWindowPreset(attr).getWindow());
			} else if (a.equals("WindowByIndex")){
				sc.setWindowByIndex(Integer.valueOf(attr.getIntValue("index")));
			} else if (a.equals("WindowByName")){
				sc.setWindowByName(attr.getStringValue("name"));
			} else if (a.equals("VoilutByIndex")){
				sc.setVoilutByIndex(Integer.valueOf(attr.getIntValue("index")));
			} else if (a.equals("VoilutByName")){
				sc.setVoilutByName(attr.getStringValue("name"));
			} else if (a.equals("PseudoColorLUT")){
				sc.setPseudoColorLut(Integer.valueOf(attr.getIntValue("type")));
			} else if (a.equals("WindowMethod")){
				sc.setWindowMethod(Integer.valueOf(attr.getIntValue("type")));
			} else if (a.equals("CustomImageAlignment")){
				sc.setCustomImageAlignment(Integer.valueOf(attr.getIntValue("type")));
			} else if (a.equals("Zoom")) {sc.setZoom(new Double(attr.getDoubleValue("factor")));
			} else if (a.equals("SeriesSorting")) {sc.setSeriesSorting(Integer.valueOf(attr.getIntValue("direction")));
			} else if (a.equals("UseSliceLocation")) {sc.setUseSliceLocation(Boolean.valueOf(attr.getBooleanValue("enabled")));
			} else if (a.equals("IgnoreShutter")) {sc.setIgnoreShutter(Boolean.valueOf(attr.getBooleanValue("enabled")));
			} else if (a.equals("UseNoAcquisitionNumber")) {sc.setUseNoAcquisitionNumber(Boolean.valueOf(attr.getBooleanValue("enabled")));
			} else if (a.equals("MouseWheelScrollsDocument")) {sc.setMouseWheelScrollsDocument(Boolean.valueOf(attr.getBooleanValue("enabled")));
			} else if (a.equals("WindowOffset")) {sc.setDicomWindowOffset(DicomWindow.createFromString_(attr.getStringValue("offset")));
			} else if (a.equals("SeparateCombinedMRSeries")) {
				// The on/off value sits in an attribute named "modality"; mode is optional, and
				// the export writes "0" when no method is set.
				sc.setSeparateCombinedMrSeries(Boolean.valueOf(attr.getBooleanValue("modality")));
				if (attr.checkForAttribute("mode")){
					sc.setSeparateMethod(Integer.valueOf(attr.getIntValue("mode")));
				}
			} else if (a.equals("HistogramOffset")) {
				// The offset string is parsed by DoubleRange; seriesConfigsToXml writes it back
				// with the "OFFS" prefix format.
				sc.setHistogramOffset(DoubleRange.parse(attr.getStringValue("offset")));
			} else if (a.equals("UseWindowPixelRange")) {sc.setUsePixelRange(Boolean.valueOf(attr.getBooleanValue("usePixelRange")));
			} else if (a.equals("UseOptimizedWindow")) {sc.setUsePixelRangeAlt(Boolean.valueOf(attr.getBooleanValue("useOptimizedWindow")));
			} else if (a.equals("InvertSeries")) {sc.setInverted(Boolean.valueOf(attr.getBooleanValue("invert")));
			} else if (a.equals("IgnorePresentationLUT")) {sc.setIgnorePlut(Boolean.valueOf(attr.getBooleanValue("ignore")));
			} else if (a.equals("IgnoreVOILUT")) {
				// Only true has an effect, setting window index 1; false leaves any WindowByIndex
				// from an earlier child in place.
				if (attr.getBooleanValue("ignore")) sc.setWindowByIndex(Integer.valueOf(1));
			} else if (a.equals("SigmoidWindowing")) {
				// Enabled maps to window shape 1 and disabled to 0; a WindowShape element later in
				// the same series overwrites it, since both write the same field.
				if (attr.getBooleanValue("enabled")) sc.setWindowShape(Integer.valueOf(1));
				else sc.setWindowShape(Integer.valueOf(0));
			} else if (a.equals("WindowShape")) {sc.setWindowShape(Integer.valueOf(attr.getIntValue("type")));
			} else if (a.equals("IgnorePixelPaddingValue")) {sc.setIgnorePixelPaddingValue(Boolean.valueOf(attr.getBooleanValue("ignore")));
			} else if (a.equals("PreviewIconMode")) {
				// Changes the protocol's thumbnail tree config, not this series, and only when no
				// ThumbnailTree with a seriesNode attribute came before.
				if (state) parseThumbnailTreeMode(hp, attr);
			} else if (a.equals("Topogramm")) {
				int type = attr.getIntValue("type");
				sc.setScoutIconSource(Integer.valueOf(type));
				// The scout description, image index and patient-CD mode are read only for the
				// SORT_MODE_2 source type; for other types those attributes are ignored.
				if (type == SeriesConfiguration.SORT_MODE_2.intValue()) {
					if (attr.checkForAttribute("seriesdescription")) sc.setScoutSeriesDescription(StringTool.convertHTMLToString(attr.getStringValue("seriesdescription")));
					if (attr.checkForAttribute("imageindex")) sc.setScoutSeriesImageIndex(Integer.valueOf(attr.getIntValue("imageindex")));
					if (attr.checkForAttribute("patientCDMode")) sc.setScoutSeriesPatientCdMode(Boolean.valueOf(attr.getBooleanValue("patientCDMode", false)));
				}
			} else if (a.equals("ImageLocator")) { sc.setShowImageLocator(Boolean.valueOf(attr.getBooleanValue("visible")));
			}
		}
		// Configurations keep document order; the list is created on first use because a new
		// protocol may have none.
		Vector<SeriesConfiguration> v = hp.getSeriesConfigs();
		if (v == null) v = new Vector<SeriesConfiguration>();
		v.add(sc);
		hp.setSeriesConfigs(v);
	}

	/**
	 * Turns a numeric preview icon mode into the tree's series-node and preview-icon flags through
	 * KeyState, writing into the protocol's current thumbnail tree config.
	 */
	private static void parseThumbnailTreeMode(HangingProtocol hp, ConfigurationElement node) throws ConfigurationException {
		//Wenn Tree sichtbar sein soll: seriesNode = true ist notwendig	
		int mode = node.getIntValue("mode");
		boolean state = KeyState.isTreeVisible(Integer.valueOf(mode));
		boolean hidePreview = KeyState.isPreviewHidden(Integer.valueOf(mode));
		hp.getThumbnailTreeConfig().setSeriesNode(Boolean.valueOf(state));
		// The stored flag is the inverse of the hidden check, so true means previews are shown.
		hp.getThumbnailTreeConfig().setPreviewIcon(Boolean.valueOf(!hidePreview));
	}

	/**
	 * Without the claheClipLimit attribute the protocol's limit is left unchanged.
	 */
	private static void parseClaheClipLimit(HangingProtocol hp, ConfigurationElement node) throws ConfigurationException {
		if (node.checkForAttribute("claheClipLimit")) {
			float readFloat = node.getFloatValue("claheClipLimit");
			hp.setCLAHEClipLimit(new Float(readFloat));
		}
	}

	/**
	 * Radius and amount are set independently; the export, however, writes SharpenParameters only
	 * when both are non-null.
	 */
	private static void parseSharpenParameters(HangingProtocol hp, ConfigurationElement node) throws ConfigurationException {
		if (node.checkForAttribute("sharpenRadius")) {
			double readDouble = node.getDoubleValue("sharpenRadius");
			hp.setSharpenRadius(new Double(readDouble));
		}
		if (node.checkForAttribute("sharpenAmount")) {
			double readDouble = node.getDoubleValue("sharpenAmount");
			hp.setSharpenAmount(new Double(readDouble));
		}
	}

	private static void parseInterpolation(HangingProtocol hp, ConfigurationElement node) throws ConfigurationException {
		String v = node.getStringValue("type");
		// A legacy "SHARPENING" interpolation is split into normal interpolation plus a SHARPENING
		// filter; a Filter element later in the XML replaces that filter.
		if (v.equals("SHARPENING")) {
			hp.setInterpolation("INTERPOLATION");
			hp.setFilter("SHARPENING");
		} else hp.setInterpolation(v);
		// Sharpening attributes may sit on the Interpolation element itself, so they are read here
		// too.
		parseSharpenParameters(hp, node);
	}

	/**
	 * Replaces the protocol's thumbnail tree config with a new one built from this element, so a
	 * later ThumbnailTree element discards an earlier one entirely.
	 */
	private static Pair<Boolean, Boolean> parseThumbnailTree(HangingProtocol hp, final SeriesConfiguration sc_default, boolean defaultWindowUsed, ConfigurationElement node) throws ConfigurationException {
		// Starts from the caller's flag so that a legacy mode can only turn it on.
		boolean windowUsed = defaultWindowUsed;
		ThumbnailTreeConfig cfg = new ThumbnailTreeConfig();
		boolean visible = parseThumbnailVisible(node, cfg);
		boolean previewIcon = parseThumbnailPreviewIcons(node, cfg);
		boolean patientNode = parseThumbnailPatientNode(node, cfg);
		boolean studyNode = parseThumbnailStudyNode(node, cfg);
		boolean seriesNode = parseThumbnailSeriesNode(node, cfg);

		// Each helper returns true when its attribute is missing, so the hint is logged whenever
		// any of the five attributes is absent.
		if (visible || previewIcon || studyNode || seriesNode || patientNode) {
			LOG.debug("Legacy or incorrect HP detected. Profile saving recommended");
		}

		// The legacy mode string is applied only when the visible attribute is absent and a mode
		// attribute is present.
		if (applyThumbnailTreeModeFlag(node, visible)) {
			applyThumbnailTreeMode(sc_default, node, cfg);
			// The legacy mode wrote a preview icon mode into the "*" defaults, so they must be
			// merged later.
			windowUsed = true;
		}
		// Set before returning, so any PreviewIconMode in a following SeriesConfiguration changes
		// this new config.
		hp.setThumbnailTreeConfig(cfg);
		//defaultwindowUsed, seriesNode
		return Pair.of(Boolean.valueOf(windowUsed), Boolean.valueOf(seriesNode)); 
	}

	/**
	 * Identifies the older format in which tree visibility was given as one mode attribute instead
	 * of a visible attribute.
	 */
	private static boolean applyThumbnailTreeModeFlag(ConfigurationElement node, boolean visible) {
		return visible && node.checkForAttribute("mode");
	}

	/**
	 * Maps the legacy mode string to the "*" preview icon mode and the tree flags. "visible" gives
	 * 0 with series node, preview and tree on. "reduced" gives 1 with the preview off. "collapsed"
	 * gives 2 with series node and preview off. "invisible" gives 3 with the series node off, the
	 * preview on and the tree hidden. Any other string changes nothing.
	 */
	private static void applyThumbnailTreeMode(final SeriesConfiguration sc_default, ConfigurationElement node, ThumbnailTreeConfig cfg) throws ConfigurationException {
		// The mode attribute is known to exist here; the comparison is exact and case-sensitive,
		// so "Visible" matches no branch.
		String v = node.getStringValue("mode");
		if (v.equals("visible")) {
			sc_default.setPreviewIconMode(Integer.valueOf(0));
			cfg.setSeriesNode(Boolean.valueOf(true));
			cfg.setPreviewIcon(Boolean.valueOf(true));
			cfg.setTreeVisibility(Boolean.valueOf(true));
		} else if (v.equals("reduced")) {
			sc_default.setPreviewIconMode(Integer.valueOf(1));
			cfg.setSeriesNode(Boolean.valueOf(true));
			cfg.setPreviewIcon(Boolean.valueOf(false));
			cfg.setTreeVisibility(Boolean.valueOf(true));
		} else if (v.equals("collapsed")) {
			sc_default.setPreviewIconMode(Integer.valueOf(2));
			cfg.setSeriesNode(Boolean.valueOf(false));
			cfg.setPreviewIcon(Boolean.valueOf(false));
			cfg.setTreeVisibility(Boolean.valueOf(true));
		} else if (v.equals("invisible")) {
			sc_default.setPreviewIconMode(Integer.valueOf(3));
			cfg.setSeriesNode(Boolean.valueOf(false));
			cfg.setPreviewIcon(Boolean.valueOf(true));
			cfg.setTreeVisibility(Boolean.valueOf(false));
		}
	}

	/**
	 * Returns true when the visible attribute is absent, which marks the element as legacy; when
	 * present, its text is stored as the visibility state.
	 */
	private static boolean parseThumbnailVisible(ConfigurationElement node, ThumbnailTreeConfig cfg) throws ConfigurationException {
		boolean visible = false;
		if (node.checkForAttribute("visible")) {
			cfg.setTreeVisibilityState(node.getStringValue("visible"));
			visible = false;
		} else {
			visible = true;
			// Clears visibility to null when absent; applyThumbnailTreeMode may set it again from
			// the legacy mode.
			cfg.setTreeVisibility(null);
		}
		return visible;
	}

	/**
	 * Same pattern as parseThumbnailVisible for previewIcons: present stores the mode text and
	 * returns false, absent nulls the preview flag and returns true.
	 */
	private static boolean parseThumbnailPreviewIcons(ConfigurationElement node, ThumbnailTreeConfig cfg) throws ConfigurationException {
		boolean previewIcon = false;
		if (node.checkForAttribute("previewIcons")) {
			cfg.setPreviewIconMode(node.getStringValue("previewIcons"));
			previewIcon = false;
		} else {
			previewIcon = true;
			cfg.setPreviewIcon(null);
		}
		return previewIcon;
	}

	/**
	 * Its result becomes somethingOnDefaultSeriesChanged in parseHangingProtocol, so a present
	 * seriesNode attribute stops later SeriesConfiguration elements from applying PreviewIconMode.
	 */
	private static boolean parseThumbnailSeriesNode(ConfigurationElement node, ThumbnailTreeConfig cfg) throws ConfigurationException {
		boolean seriesNode = false;
		if (node.checkForAttribute("seriesNode")) {
			cfg.setSeriesNodeState(node.getStringValue("seriesNode"));
			seriesNode = false;
		} else {
			seriesNode = true;
			cfg.setSeriesNode(null);
		}
		return seriesNode;
	}

	/**
	 * Present stores the study node state and returns false; absent clears the flag to null and
	 * returns true.
	 */
	private static boolean parseThumbnailStudyNode(ConfigurationElement node, ThumbnailTreeConfig cfg) throws ConfigurationException {
		boolean studyNode = false;
		if (node.checkForAttribute("studyNode")) {
			cfg.setStudyNodeState(node.getStringValue("studyNode"));
			studyNode = false;
		} else {
			studyNode = true;
			cfg.setStudyNode(null);
		}
		return studyNode;
	}

	/**
	 * Present stores the patient node state and returns false; absent clears the flag to null and
	 * returns true.
	 */
	private static boolean parseThumbnailPatientNode(ConfigurationElement node, ThumbnailTreeConfig cfg) throws ConfigurationException {
		boolean patientNode = false;
		if (node.checkForAttribute("patientNode")) {
			cfg.setPatientNodeState(node.getStringValue("patientNode"));
			patientNode = false;
		} else {
			patientNode = true;
			cfg.setPatientNode(null);
		}
		return patientNode;
	}

	/**
	 * Sets the viewing-section layout if none exists yet, then replaces the protocol's viewing
	 * sections with those parsed from this element. matrixAlreadyFilled comes from the mammography
	 * patient-CD flag.
	 */
	protected static void parseViewingSections(HangingProtocol hp, boolean matrixAlreadyFilled, ConfigurationElement node) throws ConfigurationException {
		// A ViewingSectionLayout element earlier in the XML has already set the matrix, and then
		// this element's rows and cols are ignored; the export writes the layout first for that
		// reason.
		if (hp.getMatrixOfViewingSections() == null) {
			try {
				hp.setMatrixOfViewingSections(LayoutMatrixUtil.createLayout(readMatrixDim(node)));
			} catch (Exception e) {
				// Any failure while building the layout falls back to a matrix sized by the number
				// of viewing sections the protocol held before this element and 1.
				hp.setMatrixOfViewingSections(new MatrixLayout(hp.getViewingSections().size(), 1));
			}
		}
		// Replaces rather than appends, so a second ViewingSection element discards the sections
		// of the first.
		hp.setImageMatrices(parseViewingSectionList(node, matrixAlreadyFilled));
	}

	private static void parseViewingSectionLayout(HangingProtocol hp, ConfigurationElement node) {
		ConfigurationElement layoutNode = node.getChild("Layout");
		// Without a Layout child the existing matrix is kept, and parseViewingSections may then
		// build one from rows and cols.
		if(layoutNode != null) hp.setMatrixOfViewingSections(new ConfigLayout(layoutNode));
	}

	/**
	 * Writes top-level series settings into the "*" defaults and returns true when one was found;
	 * for any other name it returns the incoming flag unchanged, so a true value is never reset.
	 */
	private static boolean parseSeriesAttribute(SeriesConfiguration sc_default, ConfigurationElement attr, String a, boolean defaultWindowUsed) throws ConfigurationException {
		if (a.equals("DicomWindowPreset")) {
			sc_default.setDicomWindow(WindowPresetManager.parseWindowPreset(attr).getWindow());
			defaultWindowUsed = true;
		} else if (a.equals("Zoom")) {
			sc_default.setZoom(new Double(attr.getDoubleValue("factor")));
			defaultWindowUsed = true;
		} else if (a.equals("SeriesSorting")) {
			sc_default.setSeriesSorting(Integer.valueOf(attr.getIntValue("direction")));
			defaultWindowUsed = true;
		} else if (a.equals("WindowOffset")) {
			sc_default.setDicomWindowOffset(DicomWindow.createFromString_(attr.getStringValue("offset")));
			defaultWindowUsed = true;
		} else if (a.equals("HistogramOffset")) {
			sc_default.setHistogramOffset(DoubleRange.parse(attr.getStringValue("offset")));
			defaultWindowUsed = true;
		} else if (a.equals("UseWindowPixelRange")) {
			sc_default.setUsePixelRange(Boolean.valueOf(attr.getBooleanValue("usePixelRange")));
			defaultWindowUsed = true;
		} else if (a.equals("SigmoidWindowing")) {
			if (attr.getBooleanValue("enabled")) sc_default.setWindowShape(Integer.valueOf(1));
			else sc_default.setWindowShape(Integer.valueOf(0));
			defaultWindowUsed = true;
		}
		return defaultWindowUsed;
	}

	/**
	 * Each attribute is optional and set independently; an absent attribute leaves the protocol's
	 * current value, which may be null, untouched.
	 */
	protected static void parseFixedAnnotations(HangingProtocol hp, ConfigurationElement node) throws ConfigurationException {
		if (node.checkForAttribute("showPatientInfo")) hp.setShowFixedAnnotationPatientInfo(Boolean.valueOf(node.getBooleanValue("showPatientInfo")));
		if (node.checkForAttribute("showRuler")) hp.setShowFixedAnnotationRuler(Boolean.valueOf(node.getBooleanValue("showRuler")));
		if (node.checkForAttribute("showOrientation")) hp.setShowFixedAnnotationOrientation(Boolean.valueOf(node.getBooleanValue("showOrientation")));
		if (node.checkForAttribute("showUserDefined")) hp.setShowFixedAnnotationUserDefined(Boolean.valueOf(node.getBooleanValue("showUserDefined")));
		if (node.checkForAttribute("showWLZ")) hp.setShowFixedAnnotationWindowLevelZoom(Boolean.valueOf(node.getBooleanValue("showWLZ")));
		if (node.checkForAttribute("TomosynthesisAnnotation")) hp.setShowFixedAnnotationTomosynthesisSlab(Boolean.valueOf(node.getBooleanValue("TomosynthesisAnnotation")));
		if (node.checkForAttribute("CADMarkerResolution")) hp.setCadMarkerResolution(node.getStringValue("CADMarkerResolution"));
		if (node.checkForAttribute("showCADMarker")) hp.setShowCADMarkers(Boolean.valueOf(node.getBooleanValue("showCADMarker")));
		if (node.checkForAttribute("showCADSummary")) hp.setShowCADSummaryOfDetections(Boolean.valueOf(node.getBooleanValue("showCADSummary")));
		if (node.checkForAttribute("cadSummaryPosition")) hp.setCADSummaryPosition(node.getStringValue("cadSummaryPosition"));
		if (node.checkForAttribute("showImageNumber")) hp.setShowFixedAnnotationImageNumber(Boolean.valueOf(node.getBooleanValue("showImageNumber")));
	}

	/**
	 * Reads ECG display settings; absent attributes leave the protocol's values unchanged, so the
	 * export writes back only what was present.
	 */
	protected static void parseElectrocardiography(HangingProtocol hp, ConfigurationElement attr) throws ConfigurationException {
		// The attribute's presence is checked first, so the fallback strings passed here matter
		// only if getStringValue returns its default for a present attribute.
		if (attr.checkForAttribute("WaveformSignalType")) hp.setWaveformSignalType(attr.getStringValue("WaveformSignalType", "CHOICE_LEADVIEW"));
		if (attr.checkForAttribute("WaveformLeadLayout")) hp.setWaveformLeadLayout(attr.getStringValue("WaveformLeadLayout", "CHOICE_12X1"));
		if (attr.checkForAttribute("WaveformXScaling")) hp.setWaveformXScaling(attr.getStringValue("WaveformXScaling", "CHOICE_25"));
		if (attr.checkForAttribute("WaveformGain")) hp.setWaveformGain(attr.getStringValue("WaveformGain", "CHOICE_10"));
		if (attr.checkForAttribute("WaveformYSpacing")) hp.setWaveformYSpacing(attr.getStringValue("WaveformYSpacing", "CHOICE_AUTO_DISTANCE"));
		if (attr.checkForAttribute("WaveformAnchorLead")) hp.setWaveformAnchorLead(attr.getStringValue("WaveformAnchorLead", "CHOICE_LEAD_I"));
		if (attr.checkForAttribute("WaveformOverlay")) hp.setWaveformOverlay(attr.getStringValue("WaveformOverlay", "CHOICE_OVERLAY_VISIBLE"));
		if (attr.checkForAttribute("Waveform40HzFilter")) hp.setWaveform40HzFilter(attr.getBooleanValue("Waveform40HzFilter"));
		if (attr.checkForAttribute("WaveformCompactView")) hp.setWaveformCompactView(attr.getBooleanValue("WaveformCompactView"));
		if (attr.checkForAttribute("WaveformCabreraView")) hp.setWaveformCabreraView(attr.getBooleanValue("WaveformCabreraView"));
		if (attr.checkForAttribute("WaveformHeader")) hp.setWaveformHeader(attr.getBooleanValue("WaveformHeader"));
		if (attr.checkForAttribute("WaveformCalibrationPeak")) hp.setWaveformCalibrationPeak(attr.getBooleanValue("WaveformCalibrationPeak"));
		if (attr.checkForAttribute("WaveformBaseline")) hp.setWaveformBaseline(attr.getBooleanValue("WaveformBaseline"));
		if (attr.checkForAttribute("WaveformGridMM")) hp.setWaveformGridMM(attr.getBooleanValue("WaveformGridMM"));
		if (attr.checkForAttribute("WaveformGrid5MM")) hp.setWaveformGrid5MM(attr.getBooleanValue("WaveformGrid5MM"));
		if (attr.checkForAttribute("WaveformGridCM")) hp.setWaveformGridCM(attr.getBooleanValue("WaveformGridCM"));
		if (attr.checkForAttribute("WaveformDefaultLeadColor")) {
			// Integer.parseInt throws NumberFormatException for a non-numeric color value, which
			// is not a ConfigurationException.
			int sliderValue = Integer.parseInt(attr.getStringValue("WaveformDefaultLeadColor"));
			hp.setWaveformLeadColor(sliderValue);
		}
		if (attr.checkForAttribute("WaveformGrid5MMColor")) {
			int sliderValue = Integer.parseInt(attr.getStringValue("WaveformGrid5MMColor"));
			hp.setWaveformGrid5MMColor(sliderValue);
		}
		if (attr.checkForAttribute("WaveformGridMMColor")) {
			int sliderValue = Integer.parseInt(attr.getStringValue("WaveformGridMMColor"));
			hp.setWaveformGridMMColor(sliderValue);
		}
		// The XML name WaveformGridColor feeds the centimetre grid color; waveformToXml writes
		// that field under the same name, so the mapping holds both ways.
		if (attr.checkForAttribute("WaveformGridColor")) {
			int sliderValue = Integer.parseInt(attr.getStringValue("WaveformGridColor"));
			hp.setWaveformGridCMColor(sliderValue);
		}
		if (attr.checkForAttribute("WaveformBackgroundColor")) {
			int sliderValue = Integer.parseInt(attr.getStringValue("WaveformBackgroundColor"));
			hp.setWaveformGridBackgroundColor(sliderValue);
		}
		// The lead configuration is a child element, not an attribute; WaveformLeadHPConfig reads
		// its own structure from it.
		if (attr.getChild("LeadConfiguration") != null) {
			ConfigurationElement element = attr.getChild("LeadConfiguration");
			WaveformLeadHPConfig config = new WaveformLeadHPConfig();
			config.createFromXML(element);
			hp.setWaveformLeadConfig(config);
		}
	}

	/**
	 * Reads mammography attributes, each optional, but the three sector sampling settings are
	 * always assigned: defaults when their attributes are absent.
	 */
	private static void parseMammography(HangingProtocol hp, ConfigurationElement attr) throws ConfigurationException {
		if (attr.checkForAttribute("autoImageAlignment")) hp.setAutoImageAlignment(Boolean.valueOf(attr.getBooleanValue("autoImageAlignment")));
		if (attr.checkForAttribute("mammoAutoShutter")) hp.setMammoAutoShutter(attr.getBooleanValue("mammoAutoShutter"));
		if (attr.checkForAttribute("mammoProjectionLines")) hp.setMammoProjectionLines(attr.getBooleanValue("mammoProjectionLines"));
		if (attr.checkForAttribute("balanceMammoMatrix")) hp.setBalanceMammoMatrix(attr.getBooleanValue("balanceMammoMatrix"));
		if (attr.checkForAttribute("numberOfPlaceholders")) hp.setNumberOfPlaceholders(attr.getIntValue("numberOfPlaceholders"));
		if (attr.checkForAttribute("mammo_ml_equals_mlo")) hp.setMammoMLEqualsMLO(attr.getBooleanValue("mammo_ml_equals_mlo"));
		if (attr.checkForAttribute("mammoMergeRecallStudy")) hp.setMergeMammoRecallStudies(attr.getBooleanValue("mammoMergeRecallStudy"));
		if (attr.checkForAttribute("mammoIgnoreForProcessing")) hp.setMammoIgnoreForProcessing(attr.getBooleanValue("mammoIgnoreForProcessing"));
		if (attr.checkForAttribute("mammoMamilaDistances")) hp.setMammoMamilaDistance(attr.getBooleanValue("mammoMamilaDistances"));
		if (attr.checkForAttribute("mammoMamilaPositions")) hp.setMammoMamilaPositions(attr.getBooleanValue("mammoMamilaPositions"));
		if (attr.checkForAttribute("mammoAlign")) hp.setMammoAlign(attr.getBooleanValue("mammoAlign"));
		if (attr.checkForAttribute("mammoShutterShowOutline")) hp.setMammoShutterShowOutline(attr.getBooleanValue("mammoShutterShowOutline"));
		if (attr.checkForAttribute("order")) hp.setMammoImageSorting(attr.getStringValue("order"));
		if (attr.checkForAttribute("acqorder")) hp.setMammoAcquisitionSorting(attr.getStringValue("acqorder"));
		// The attribute is spelled "startSecctorSampling" here and in mammographyToXml; renaming
		// one side alone would lose the value on a round trip.
		if (attr.checkForAttribute("startSecctorSampling")) hp.setStartSectorSampling(attr.getBooleanValue("startSecctorSampling"));
		// When absent the direction is set to "outerToInner" and the mode below to "rowByRow", so
		// any parsed Mammography element yields non-null values and protocolToXmlWithPriority
		// writes a Mammography element back.
		if (attr.checkForAttribute("sectorSamplingDirection")) hp.setSectorSamplingDirection(attr.getStringValue("sectorSamplingDirection", "outerToInner")); else hp.setSectorSamplingDirection("outerToInner");
		if (attr.checkForAttribute("sectorSamplingMode")) hp.setSectorSamplingMode(attr.getStringValue("sectorSamplingMode", "rowByRow")); else hp.setSectorSamplingMode("rowByRow");
		// Absent zoom is explicitly nulled, which overwrites a zoom from an earlier Mammography
		// element in the same protocol.
		if (attr.checkForAttribute("sectorSamplingZoom")) hp.setSectorSamplingZoom(new Double(attr.getDoubleValue("sectorSamplingZoom", 1.0D))); else hp.setSectorSamplingZoom(null);
		// The fallback of 1 would be used only if the present attribute could not supply a value.
		if (attr.checkForAttribute("tomoSlab")) hp.setTomoSlab(new Integer(attr.getIntValue("tomoSlab", 1)));
		if (attr.checkForAttribute("removeEarlierViews")) hp.setRemoveEarlierViews(attr.getBooleanValue("removeEarlierViews"));
		if (attr.checkForAttribute("showNavigationBars")) hp.setShowNavigationBars(attr.getBooleanValue("showNavigationBars"));
	}

	/**
	 * enabled is required; the flip attributes are optional, and the specific left and right ones
	 * are read after the combined one so that they win.
	 */
	private static void parseMirrorLeftMammos(HangingProtocol hp, ConfigurationElement attr) throws ConfigurationException {
		hp.setMirrorLeftMammos(attr.getBooleanValue("enabled"));
		// Example: mammoFlipMainStudy="true" with mammoFlipMainStudyRight="false" sets left true
		// and then right false.
		if (attr.checkForAttribute("mammoFlipMainStudy")) {
			hp.setFlipMainStudyLeft(attr.getBooleanValue("mammoFlipMainStudy"));
			hp.setFlipMainStudyRight(attr.getBooleanValue("mammoFlipMainStudy"));
		}
		if (attr.checkForAttribute("mammoFlipMainStudyLeft")) hp.setFlipMainStudyLeft(attr.getBooleanValue("mammoFlipMainStudyLeft"));
		if (attr.checkForAttribute("mammoFlipMainStudyRight")) hp.setFlipMainStudyRight(attr.getBooleanValue("mammoFlipMainStudyRight"));
		if (attr.checkForAttribute("mammoFlipPriorStudyLeft")) hp.setFlipPriorStudyLeft(attr.getBooleanValue("mammoFlipPriorStudyLeft"));
		if (attr.checkForAttribute("mammoFlipPriorStudyRight")) hp.setFlipPriorStudyRight(attr.getBooleanValue("mammoFlipPriorStudyRight"));
		if (attr.checkForAttribute("tomoFlipStudyLeft")) hp.setFlipTomoStudyLeft(attr.getBooleanValue("tomoFlipStudyLeft"));
		if (attr.checkForAttribute("tomoFlipStudyRight")) hp.setFlipTomoStudyRight(attr.getBooleanValue("tomoFlipStudyRight"));

	}

	/**
	 * The matrix is 1x1 unless both rows and cols are given, and the per-monitor flag is always
	 * set, defaulting to TRUE.
	 */
	private static void parseFullscreenMatrix(HangingProtocol hp, ConfigurationElement attr) throws ConfigurationException {
		hp.setFullscreenImageMatrix(readMatrixDim(attr));
		// Because the flag is always set with the matrix, the export can call toString on it
		// without a null check.
		if (attr.checkForAttribute("matrixIsPerMonitor")) hp.setFsMatrixPerMonitor(Boolean.valueOf(attr.getBooleanValue("matrixIsPerMonitor")));
		else hp.setFsMatrixPerMonitor(Boolean.TRUE);
	}

	/**
	 * showInToolbar is read without a presence check; the other attributes are optional and leave
	 * the protocol's values unchanged when absent.
	 */
	protected static void parseToolbarButton(HangingProtocol hp, ConfigurationElement attr) throws ConfigurationException {
		hp.setShowAsToolbarButton(attr.getBooleanValue("showInToolbar"));
		if (attr.checkForAttribute("server_imagepath")) hp.setToolbarButtonImage_ServerPath(attr.getStringValue("server_imagepath"));
		if (attr.checkForAttribute("useSecondToolbar")) hp.setUseInSecondSymbolBar(attr.getBooleanValue("useSecondToolbar"));
		if (attr.checkForAttribute("shortcut")) hp.setToolbarButtonShortcut(attr.getStringValue("shortcut"));
		if (attr.checkForAttribute("order")) hp.setToolbarButtonOrder(attr.getIntValue("order"));
	}

	/**
	 * Missing or undefined descriptions become "*"; the value is HTML-decoded like the alias.
	 */
	private static String parseStudyDescription(ConfigurationElement node) throws ConfigurationException {
		String mainStudyDescription = StringTool.convertHTMLToString(node.getStringValue("studydescription", "*"));
		return StringTool.isDefined(mainStudyDescription) ? mainStudyDescription : "*";
	}

	/**
	 * Missing or undefined modality becomes "*"; unlike the descriptions it is not HTML-decoded.
	 */
	private static String parseModality(ConfigurationElement node) throws ConfigurationException {
		String mainStudyModality = node.getStringValue("modality", "*");
		return StringTool.isDefined(mainStudyModality) ? mainStudyModality : "*";
	}

	/**
	 * The fallback is numbered by position, e.g. the fourth child (index 3) without an alias
	 * becomes "HangProt 3", and so does one whose decoded alias fails StringTool.isDefined.
	 */
	private static String parseAlias(ConfigurationElement node, int defaultIndex) throws ConfigurationException {
		String defaultName = "HangProt " + defaultIndex;
		String alias = StringTool.convertHTMLToString(node.getStringValue("alias", defaultName));
		return StringTool.isDefined(alias) ? alias : defaultName;
	}

	/**
	 * Makes sure the list holds a main-study StudyCriteria and adds two resolvers to it comparing
	 * the modality and study description tags with the protocol's values, so a "*" modality is
	 * also passed on as a criterion value.
	 */
	private static void addDefaultCriteria(List<StudyCriteria> hpSelectionCriteria, String mainStudyModality, String mainStudyDescription) {
		StudyCriteria properHPSelection = null;
		// With existing criteria the first main-study entry is used; an empty list gets a new main
		// entry right away.
		if(!hpSelectionCriteria.isEmpty()) {
			for (StudyCriteria studyCriteria : hpSelectionCriteria) {
				if(studyCriteria.isMainStudyCriteria()) {
					properHPSelection = studyCriteria;
					break;
				}
			}
		} else {
			properHPSelection = new StudyCriteria(true);
			hpSelectionCriteria.add(properHPSelection);
		}
		// Covers a non-empty list that had no main-study entry: a new one is appended after the
		// others.
		if (properHPSelection == null) {
			properHPSelection = new StudyCriteria(true);
			hpSelectionCriteria.add(properHPSelection);
		}
		// Each call uses fresh random UUIDs, so the same protocol parsed twice gets different
		// criterion IDs.
		properHPSelection.add(new CriterionResolverAdapter(UUID.randomUUID(),DicomTagNames.TAG_modality.toString(),mainStudyModality));
		properHPSelection.add(new CriterionResolverAdapter(UUID.randomUUID(),DicomTagNames.TAG_studyDescription.toString(),mainStudyDescription));
	}

	private static void parseMergedSeries(ConfigurationElement node, HangingProtocol hp) {
		// Each MergedSeries element appends one entry; the list is created on first use.
		List<MergedSeries> list = hp.getMergedSeries();
		if (list == null) list = new ArrayList<MergedSeries>();
		list.add(new MergedSeries(node));
		hp.setMergedSeries(list);
	}


	/**
	 * Parses the prior study settings through StudyDefinitionListFactory into a temporary
	 * definition with empty strings; only its prior studies part is kept on the protocol.
	 */
	public static void parsePreliminaryEnquiry(HangingProtocol hp, ConfigurationElement parent) throws ConfigurationException {
		StudyDefinition sd = new StudyDefinition("",new StudyAttributes("",""));
		StudyDefinitionListFactory.parsePreliminaryEnquiry(sd, parent);
		hp.setPriorStudiesDefinition(sd.getPriorStudiesDefinition());
	}

	/**
	 * Returns Vector of ViewingSectionConfig entities.
	 * @param node  - XML Configuration element
	 * @param matrixAlreadyFilled - if true, a missing seriesindex defaults to 1
	 * @return Vector of ViewingSectionConfig. Empty vector if no ViewingSectionElement are configured.
	 * @throws ConfigurationException
	 */
	@SuppressWarnings("unchecked")
	public static Vector<ViewingSectionConfig> parseViewingSectionList(ConfigurationElement node, boolean matrixAlreadyFilled) throws ConfigurationException {
		// get the list of ViewingSectionValue children
		Vector<ConfigurationElement> allChildren = node.getAllChildren();
		// Stays empty, not null, when the element has no children.
		Vector<ViewingSectionConfig> viewingSectionConfigs = new Vector<ViewingSectionConfig>();

		// Every child becomes a ViewingSectionConfig whatever its element name, in document order.
		for (int index = 0; index < allChildren.size(); index++) {
			ConfigurationElement viewingSectionElement = allChildren.elementAt(index);
			ViewingSectionConfig vsc = new ViewingSectionConfig();

			// A child without both rows and cols gets a 1x1 matrix from readMatrixDim.
			vsc.setMatrixDim(readMatrixDim(viewingSectionElement));

			vsc.setModality(readModality(viewingSectionElement));
			vsc.setStudyDescription(readStudyDescription(viewingSectionElement));
			vsc.setSeriesDescription(readSeriesDescription(viewingSectionElement));

			// Optional values come back as null when absent, so the export can tell unset from
			// false or zero.
			vsc.setLinked(readLinked(viewingSectionElement));
			vsc.setCriteria(readSelectedCriteria(viewingSectionElement));

			vsc.setStudyIndex(readStudyIndex(viewingSectionElement));
			// With matrixAlreadyFilled a missing seriesindex becomes 1; otherwise it stays null.
			vsc.setSeriesIndex(readSeriesIndex(matrixAlreadyFilled, viewingSectionElement));
			vsc.setImageIndex(readImageIndex(viewingSectionElement));
			vsc.setStudyType(readStudyType(viewingSectionElement));

			vsc.setCreateMPR(readCreateMPR(viewingSectionElement));
			vsc.setMprSlabThickness(readMprSlabThickness(viewingSectionElement));
			vsc.setMprOrientation(readMprOrientation(viewingSectionElement));
			vsc.setMprType(readMprMode(viewingSectionElement));

			vsc.setAlignOblique(readAlignOblique(viewingSectionElement));
			vsc.setAlignObliqueIndex(readAlignObliqueIndex(viewingSectionElement));

			vsc.setCreateVR(readCreateVR(viewingSectionElement));
			vsc.setVrPreset(readVrPreset(viewingSectionElement));

			vsc.setCreateCustomAction(readCreateCustomAction(viewingSectionElement));
			vsc.setCustomAction(readCustomAction(viewingSectionElement));

			// The time-series values go into generically named fields: createTimeSeries into
			// enabled, the criterion UID into uuid, setPointInTimeIndex into marked and
			// pointInTimeIndex into notes; addTimeSeriesAttributes reads them back in the same
			// pairing.
			vsc.setEnabled(readCreateTimeSeries(viewingSectionElement));
			vsc.setUuid(readTimeSeriesCriterionUid(viewingSectionElement));
			vsc.setMarked(readSetPointInTimeIndex(viewingSectionElement));
			vsc.setNotes(readPointInTimeIndex(viewingSectionElement));

			viewingSectionConfigs.add(vsc);
		}

		return viewingSectionConfigs;
	} // End parseViewingSectionList

	/**
	 * Kept as text, null when absent.
	 */
	private static String readPointInTimeIndex(ConfigurationElement parent) throws ConfigurationException {
		String value = null;
		if (parent.checkForAttribute("pointInTimeIndex")) value = parent.getStringValue("pointInTimeIndex");
		return value;
	}

	private static Boolean readSetPointInTimeIndex(ConfigurationElement parent) throws ConfigurationException {
		Boolean value = null;
		if (parent.checkForAttribute("setPointInTimeIndex")) value = parent.getBooleanValue("setPointInTimeIndex");
		return value;
	}

	/**
	 * UUID.fromString throws IllegalArgumentException when the attribute is not in UUID form.
	 */
	private static UUID readTimeSeriesCriterionUid(ConfigurationElement parent) throws ConfigurationException {
		String value = null;
		if (parent.checkForAttribute("timeSeriesCriterionUID")) value = parent.getStringValue("timeSeriesCriterionUID");
		return value != null ? UUID.fromString(value) : null;
	}

	private static Boolean readCreateTimeSeries(ConfigurationElement parent) throws ConfigurationException {
		Boolean value = null;
		if (parent.checkForAttribute("createTimeSeries")) value = parent.getBooleanValue("createTimeSeries");
		return value;
	}

	private static String readCustomAction(ConfigurationElement parent) throws ConfigurationException {
		String value = null;
		if (parent.checkForAttribute("customAction")) value = parent.getStringValue("customAction");
		return value;
	}

	private static Boolean readCreateCustomAction(ConfigurationElement parent) throws ConfigurationException {
		Boolean value = null;
		if (parent.checkForAttribute("createCustomAction")) value = parent.getBooleanValue("createCustomAction");
		return value;
	}

	private static String readVrPreset(ConfigurationElement parent) throws ConfigurationException {
		String value = null;
		if (parent.checkForAttribute("vrPreset")) value = parent.getStringValue("vrPreset");
		return value;
	}

	private static Boolean readCreateVR(ConfigurationElement parent) throws ConfigurationException {
		Boolean value = null;
		if (parent.checkForAttribute("createVR")) value = parent.getBooleanValue("createVR");
		return value;
	}

	private static Boolean readAlignOblique(ConfigurationElement parent) throws ConfigurationException {
		Boolean value = null;
		if (parent.checkForAttribute("alignOblique")) value = parent.getBooleanValue("alignOblique");
		return value;
	}

	/**
	 * Like the other integer readers, a non-numeric value raises NumberFormatException from
	 * parseOptionalInteger.
	 */
	private static Integer readAlignObliqueIndex(ConfigurationElement parent) throws ConfigurationException {
		String value = null;
		if (parent.checkForAttribute("alignObliqueIndex")) value = parent.getStringValue("alignObliqueIndex");
		return parseOptionalInteger(value);
	}

	private static Integer readMprOrientation(ConfigurationElement parent) throws ConfigurationException {
		String value = null;
		if (parent.checkForAttribute("mprOrientation")) value = parent.getStringValue("mprOrientation");
		return parseOptionalInteger(value);
	}

	private static Integer readMprMode(ConfigurationElement parent) throws ConfigurationException {
		// reads mprMode, falling back to the older mprAsMip attribute
		Integer value = null;
		// mprMode wins when both attributes exist; the older mprAsMip is read only as a fallback.
		if (parent.checkForAttribute("mprMode")) {
			value = parseMprModeValue(parent.getStringValue("mprMode"));
		} else if (parent.checkForAttribute("mprAsMip")) {
			value = parseMprModeValue(parent.getStringValue("mprAsMip"));
		}
		return value;
	}

	/**
	 * Accepts the old boolean spelling and numbers: "true" gives 0, "false" gives 1, and "2" gives
	 * 2. Any other text throws NumberFormatException, and the comparison is case-sensitive, so
	 * "TRUE" is parsed as a number and fails.
	 */
	private static Integer parseMprModeValue(String mprModeStr) {
		Integer value;
		if ("true".equals(mprModeStr)) {
			value = 0;
		} else if ("false".equals(mprModeStr)) {
			value = 1;
		} else {
			value = Integer.valueOf(mprModeStr);
		}
		return value;
	}

	private static Double readMprSlabThickness(ConfigurationElement parent) throws ConfigurationException {
		Double value = null;
		// Double.valueOf accepts forms such as "1.5" or "2e0" and throws NumberFormatException for
		// other text.
		if (parent.checkForAttribute("mprSlabThickness")) value = Double.valueOf(parent.getStringValue("mprSlabThickness"));
		return value;
	}

	private static Boolean readCreateMPR(ConfigurationElement parent) throws ConfigurationException {
		Boolean value = null;
		if (parent.checkForAttribute("createMPR")) value = parent.getBooleanValue("createMPR");
		return value;
	}

	/**
	 * Maps null to null and anything else through Integer.valueOf, so only decimal integers in int
	 * range are accepted.
	 */
	private static Integer parseOptionalInteger(String value) {
		Integer v = null;
		if(value != null) v = Integer.valueOf(value);
		return v;
	}

	/**
	 * Reads only the first SelectedCriteria child and returns null when there is none or it has no
	 * Criteria children, so an empty selection is never stored as an empty list.
	 */
	private static List<CriterionResolver> readSelectedCriteria(ConfigurationElement viewingSectionElement) throws ConfigurationException {
		List<CriterionResolver> requestedCriteria = null;
		if (viewingSectionElement.getAllChildrenWithName("SelectedCriteria") != null && viewingSectionElement.getAllChildrenWithName("SelectedCriteria").length > 0) {
			ConfigurationElement selectedCriteriaElement = viewingSectionElement.getAllChildrenWithName("SelectedCriteria")[0];
			if (selectedCriteriaElement.getAllChildrenWithName("Criteria") != null && selectedCriteriaElement.getAllChildrenWithName("Criteria").length > 0) {
				ConfigurationElement[] vSCriteria = selectedCriteriaElement.getAllChildrenWithName("Criteria");
				requestedCriteria = new ArrayList<CriterionResolver>();
				for(ConfigurationElement sCriterion : vSCriteria) {
					// uid is required and must be a valid UUID; negate defaults to false when
					// absent.
					UUID uid = UUID.fromString(sCriterion.getStringValue("uid"));
					boolean negate = sCriterion.getBooleanValue("negate", false);
					CriterionResolver resolver = new CriterionResolverImpl(uid, Boolean.valueOf(negate));
					requestedCriteria.add(resolver);
				}
			}
		}
		return requestedCriteria;
	}

	private static Integer readStudyType(ConfigurationElement parent) throws ConfigurationException {
		String value = null;
		if (parent.checkForAttribute("studytype")) value = parent.getStringValue("studytype");
		return parseOptionalInteger(value);
	}

	private static Boolean readLinked(ConfigurationElement parent) throws ConfigurationException {
		Boolean value = null;
		if (parent.checkForAttribute("linked")) value = parent.getBooleanValue("linked");
		return value;
	}

	private static Integer readImageIndex(ConfigurationElement parent) throws ConfigurationException {
		String value = null;
		if (parent.checkForAttribute("imageindex")) value = (parent.getStringValue("imageindex"));
		return parseOptionalInteger(value);
	}

	/**
	 * reverseByDefault is the mammography patient-CD flag passed down from parseViewingSections.
	 */
	private static Integer readSeriesIndex(boolean reverseByDefault, ConfigurationElement parent) throws ConfigurationException {
		String value = null;
		if (parent.checkForAttribute("seriesindex")) {
			value = parent.getStringValue("seriesindex");
		} else if(reverseByDefault) {
			value = "1";
		}
		return parseOptionalInteger(value);
	}

	private static Integer readStudyIndex(ConfigurationElement parent) throws ConfigurationException {
		String value = null;
		if (parent.checkForAttribute("studyindex")) value = parent.getStringValue("studyindex");
		return parseOptionalInteger(value);
	}

	private static String readSeriesDescription(ConfigurationElement parent) throws ConfigurationException {
		String value = null;
		if (parent.checkForAttribute("seriesdescription")) value = StringTool.convertHTMLToString(parent.getStringValue("seriesdescription"));
		return value;
	}

	private static String readStudyDescription(ConfigurationElement parent) throws ConfigurationException {
		String value = null;
		if (parent.checkForAttribute("studydescription")) value = StringTool.convertHTMLToString(parent.getStringValue("studydescription"));
		return value;
	}

	private static String readModality(ConfigurationElement parent) throws ConfigurationException {
		String value = null;
		if (parent.checkForAttribute("modality")) value = StringTool.convertHTMLToString(parent.getStringValue("modality"));
		return value;
	}

	/**
	 * Both rows and cols must be present, otherwise the result is 1x1; each is limited to 0 up to
	 * Integer.MAX_VALUE, and a value outside that range is left to getIntValueMinMax to reject.
	 */
	public static MatrixDim readMatrixDim(ConfigurationElement node) throws ConfigurationException {
		int rows = 1;
		int cols = 1;
		if (node.checkForAttribute("rows") && node.checkForAttribute("cols")) {
			rows = node.getIntValueMinMax("rows", 0, Integer.MAX_VALUE);
			cols = node.getIntValueMinMax("cols", 0, Integer.MAX_VALUE);
		}
		return new MatrixDim(rows, cols);
	}

	/**
	 * Exports the HPs without priorities.
	 * @param  hpmanager - hanging protocol manager containing all existing HPs
	 *  
	 * @return Corresponding xml element holding all hanging protocol definitions
	 */
	public static ConfigurationElement toXml(HangingProtocolList hpmanager) {
		return toXmlWithPriority(hpmanager, false);
	}

	/**
	 * Transforms the HP's configuration into xml.
	 * @param  hpmanager - hanging protocol manager containing all existing HPs
	 * @param  exportHpPriority - enables the export of HP's priority into xml
	 *  
	 * @return Corresponding xml element holding all hanging protocol definitions
	 */
	public static ConfigurationElement toXmlWithPriority(HangingProtocolList hpmanager, boolean exportHpPriority) {
		// Built before the empty check, but an empty list returns null instead of an element
		// without children, so callers must handle null.
		ConfigurationElement profileCfg = new ConfigurationElement("HangingProtocolConfiguration");
		Enumeration<HangingProtocol> enu = hpmanager.enumerateProtocols();
		if (!enu.hasMoreElements()) {
			return null;
		}
		while (enu.hasMoreElements()) {
			HangingProtocol hp = enu.nextElement();
			// create cascading structure in xml (containing all corresponding sub-properties and sub-sub-properties ...)
			profileCfg.addChild(protocolToXmlWithPriority(hp, exportHpPriority));
		}
		return profileCfg;
	}

	public static ConfigurationElement protocolToXml(HangingProtocol hp) {
		return protocolToXmlWithPriority(hp, false);
	}

	/**
	 * Transforms a single HP into a corresponding xml configuration element
	 * with its nested configuration value.
	 * @param  hp - HP to export. One of the HPs managed by the Hanging Protocol Manager.
	 * @param  exportHpPriority - enables the export of HP's priority into xml
	 * 
	 * @return Corresponding HangingProtocolConfigurationValue element
	 */
	public static ConfigurationElement protocolToXmlWithPriority(HangingProtocol hp, boolean exportHpPriority) {
		// Writes a protocol under the element and attribute names the parse methods read. Most
		// settings are emitted only when non-null, so unset values stay absent and parse back as
		// unset.
		ConfigurationElement hpElem = new ConfigurationElement("HangingProtocolConfigurationValue");
		// Alias and study description are HTML-encoded, matching the decoding in parseAlias and
		// parseStudyDescription; modality is written raw, as parseModality reads it.
		hpElem.addAttribute("alias", StringTool.convertStringToHTML(hp.getAlias()));
		StudyDefinition sd = hp.getStudyDefinition();
		hpElem.addAttribute("modality", sd.getMainStudyModality());
		hpElem.addAttribute("studydescription", StringTool.convertStringToHTML(sd.getMainStudyDescription()));
		if (exportHpPriority) {
			hpElem.addAttribute("priority", hp.getPriorityIndex());
		}
		// Selection criteria are written only when priorities are exported and the protocol
		// reports itself valid.
		if(hp.isValid() && exportHpPriority) {
			ConfigurationElement studyCriteriaElem = new ConfigurationElement("HangingProtocolSelection");
			for(StudyCriteria studyCriteria : hp.getStudySelectionCriteria()) {
				ConfigurationElement studyCriteriaXML = studyCriteria.createXMLConfiguration();
				studyCriteriaElem.addChild(studyCriteriaXML);
			}
			hpElem.addChild(studyCriteriaElem);
		}

		// export HP's tool bar button settings
		if (hp.getShowAsToolbarButton() != null || hp.getToolbarButtonImage_ServerPath() != null || hp.getToolbarButtonShortcut() != null || hp.getUseInSecondSymbolBar() != null) {
			hpElem.addChild(toolbarButtonToXml(hp));
		}

		// export main HP's config settings
		if (hp.getApplyFunctionsTo() != null) new ConfigurationElement("ApplyMode", hpElem).addAttribute("mode", hp.getApplyFunctionsTo().toString());
		if (hp.getApplyImageRegistration() != null) new ConfigurationElement("ApplyImageRegistration", hpElem).addAttribute("enabled", hp.getApplyImageRegistration().toString());
		if (hp.getConvertModalityToStudy() != null) new ConfigurationElement("ConvertModalityToStudy", hpElem).addAttribute("modality", hp.getConvertModalityToStudy().toString());
		if (hp.getDefaultAnnotColor() != null) new ConfigurationElement("DefaultAnnotationColor", hpElem).addAttribute("value", hp.getDefaultAnnotColor().toString());
		if (hp.getSplitMultiframes() != null) new ConfigurationElement("SplitMultiframes", hpElem).addAttribute("enabled", hp.getSplitMultiframes().toString());
		if (hp.getMultiframeAutoplay() != null) new ConfigurationElement("MultiframeAutoplay", hpElem).addAttribute("enabled", hp.getMultiframeAutoplay().toString());
		if (hp.getMultiframeCycling() != null) new ConfigurationElement("MultiframeCycling", hpElem).addAttribute("enabled", hp.getMultiframeCycling().toString());
		if (hp.getSameSpeed() != null) new ConfigurationElement("SameSpeed", hpElem).addAttribute("enabled", hp.getSameSpeed().toString());
		if (hp.getCineAutoPlay() != null) new ConfigurationElement("CineAutoPlay", hpElem).addAttribute("enabled", hp.getCineAutoPlay().toString());
		if (hp.getCineImageSelection() != null) new ConfigurationElement("CineImageSelection", hpElem).addAttribute("mode", hp.getCineImageSelection().toString());
		if (hp.getSeparateMultiframeSeries() != null) new ConfigurationElement("SeparateMultiframeSeries", hpElem).addAttribute("enabled", hp.getSeparateMultiframeSeries().toString());
		// Written under the attribute name "enabled", which parseHangingProtocol reads back with
		// getDoubleValue.
		if (hp.getCineFrameRate() != null) new ConfigurationElement("CineFrameRate", hpElem).addAttribute("enabled", hp.getCineFrameRate().toString());
		if (hp.getNextHangingProtocolAlias() != null) new ConfigurationElement("NextHangingProtocol", hpElem).addAttribute("alias", hp.getNextHangingProtocolAlias());

		// The count is an optional second attribute of the same element, matching the default of 1
		// on parsing.
		if (hp.getSkipHPIfNoPrior() != null) {
			ConfigurationElement elem = new ConfigurationElement("SkipHPIfNoPrior", hpElem);
			elem.addAttribute("enabled", hp.getSkipHPIfNoPrior().toString());
			if(hp.getSkipHPPriorCount() != null) elem.addAttribute("count", hp.getSkipHPPriorCount().toString());
		}
		if (hp.getSkipHPIfNoTomo() != null) new ConfigurationElement("SkipHPIfNoTomoIsAvailable", hpElem).addAttribute("enabled", hp.getSkipHPIfNoTomo().toString());
		if (hp.getSkipHPIfNoMatchingTomo() != null) new ConfigurationElement("SkipHPIfNoMatchingTomoIsAvailable", hpElem).addAttribute("enabled", hp.getSkipHPIfNoMatchingTomo().toString());
		if (hp.getUseAutomaticSorting() != null) new ConfigurationElement("AutomaticSorting", hpElem).addAttribute("enabled", hp.getUseAutomaticSorting().toString());
		if (hp.getPlayMpgAviInFullscreen() != null) new ConfigurationElement("PlayMpgAviInFullscreen", hpElem).addAttribute("enabled", hp.getPlayMpgAviInFullscreen().toString());
		if (hp.getAutoImageOrientation() != null) new ConfigurationElement("AutoImageOrientation", hpElem).addAttribute("enabled", hp.getAutoImageOrientation().toString());
		if (hp.getShowFocusFrame() != null) new ConfigurationElement("ShowFocusFrame", hpElem).addAttribute("enabled", hp.getShowFocusFrame().toString());
		if (hp.getStartCineInFullScreen() != null) new ConfigurationElement("StartCineInFullscreen", hpElem).addAttribute("enabled", hp.getStartCineInFullScreen().toString());
		if (hp.getFilterHPsInContextmenu() != null) new ConfigurationElement("FilterVisibleHPsInContextMenu", hpElem).addAttribute("enabled", hp.getFilterHPsInContextmenu().toString());
		// parseHangingProtocol always starts with TRUE here, so every parsed protocol writes this
		// element back.
		if (hp.getUseHangingProtocolAutomatically() != null) new ConfigurationElement("AutomaticallyUseHP", hpElem).addAttribute("mode", hp.getUseHangingProtocolAutomatically().toString());

		// mammographic hanging ("Mammography")
		if (hp.getMirrorLeftMammos() != null) {
			ConfigurationElement childElement = new ConfigurationElement("MirrorLeftMammos", hpElem);
			childElement.addAttribute("enabled", hp.getMirrorLeftMammos().toString());
			if (hp.getFlipMainStudyLeft() != null) childElement.addAttribute("mammoFlipMainStudyLeft", hp.getFlipMainStudyLeft().toString());
			if (hp.getFlipMainStudyRight() != null) childElement.addAttribute("mammoFlipMainStudyRight", hp.getFlipMainStudyRight().toString());
			if (hp.getFlipPriorStudyLeft() != null) childElement.addAttribute("mammoFlipPriorStudyLeft", hp.getFlipPriorStudyLeft().toString());
			if (hp.getFlipPriorStudyRight() != null) childElement.addAttribute("mammoFlipPriorStudyRight", hp.getFlipPriorStudyRight().toString());
			if (hp.getFlipTomoStudyLeft() != null) childElement.addAttribute("tomoFlipStudyLeft", hp.getFlipTomoStudyLeft().toString());
			if (hp.getFlipTomoStudyRight() != null) childElement.addAttribute("tomoFlipStudyRight", hp.getFlipTomoStudyRight().toString());
		}
		// Only these getters decide whether a Mammography element is written; values such as
		// numberOfPlaceholders, tomoSlab or sectorSamplingZoom appear only when one of these is
		// also set.
		if (hp.getAutoImageAlignment() != null || hp.getMammoAutoShutter() != null || hp.getMammoAlign() != null || hp.getMammoShutterShowOutline() != null || hp.getMammoProjectionLines() != null
				|| hp.getRemoveEarlierViews() != null || hp.getShowNavigationBars() != null || hp.getStartSectorSampling() != null || hp.getBalanceMammoMatrix() != null
				|| hp.getMammoMLEqualsMLO() != null || hp.getSectorSamplingDirection() != null || hp.getSectorSamplingMode() != null || hp.getMammoAcquisitionSorting() != null
				|| hp.getMammoImageSorting() != null) {
			hpElem.addChild(mammographyToXml(hp));
		}

		// export HP's ECG settings
		if (hp.getWaveformSignalType() != null || hp.getWaveformLeadLayout() != null || hp.getWaveformCompactView() != null || hp.getWaveformCabreraView() != null || hp.getWaveformXScaling() != null
				|| hp.getWaveformGain() != null || hp.getWaveformYSpacing() != null || hp.getWaveformAnchorLead() != null || hp.getWaveformOverlay() != null
				|| hp.getWaveform40HzFilter() != null || hp.getWaveformHeader() != null || hp.getWaveformCalibrationPeak() != null || hp.getWaveformBaseline() != null || hp.getWaveformGridMM() != null
				|| hp.getWaveformGrid5MM() != null || hp.getWaveformGridCM() != null || hp.getWaveformGrid5MMColor() != null || hp.getWaveformGridMMColor() != null
				|| hp.getWaveformGridCMColor() != null || hp.getWaveformGridBackgroundColor() != null || hp.getWaveformLeadColor() != null || hp.getWaveformLeadConfig() != null) {
			hpElem.addChild(waveformToXml(hp));
		}

		// export HP's auto-interpolation (vis-à-vis resampling) settings
		if (hp.getInterpolation() != null) {
			new ConfigurationElement("Interpolation", hpElem).addAttribute("type", hp.getInterpolation());
		}

		// export HP's image filter
		if (hp.getFilter() != null) {
			new ConfigurationElement("Filter", hpElem).addAttribute("type", hp.getFilter());
		}

		// export HP's image sharpening settings
		if (hp.getSharpenRadius() != null && hp.getSharpenAmount() != null) {
			ConfigurationElement childElement = new ConfigurationElement("SharpenParameters", hpElem);
			childElement.addAttribute("sharpenRadius", hp.getSharpenRadius().toString());
			childElement.addAttribute("sharpenAmount", hp.getSharpenAmount().toString());
		}

		// export HP's image contrast enhancement settings
		if (hp.getCLAHEClipLimit() != null) {
			new ConfigurationElement("CLAHEParameters", hpElem).addAttribute("claheClipLimit", hp.getCLAHEClipLimit().toString());
		}

		// export HP's function panel settings
		if (hp.getFunctionPanelState() != null) new ConfigurationElement("Functionpanel", hpElem).addAttribute("mode", hp.getFunctionPanelState());
		if (hp.getFunctionPanelFixed() != null) new ConfigurationElement("Functionpanelfixed", hpElem).addAttribute("mode", hp.getFunctionPanelFixed());
		if (hp.getActiveTab() != null) new ConfigurationElement("ActiveTab", hpElem).addAttribute("type", hp.getActiveTab());

		// export HP's series-tree-configurations for thumbnail browser
		thumbnailTreeToXml(hp, hpElem);

		if (hp.getFullscreenIs1x1SeriesMatrix() != null) new ConfigurationElement("FullscreenIs1x1SeriesMatrix", hpElem).addAttribute("enabled", hp.getFullscreenIs1x1SeriesMatrix().toString());

		if (hp.getFunctionsInFullscreen() != null) new ConfigurationElement("FunctionsInFullscreen", hpElem).addAttribute("visible", hp.getFunctionsInFullscreen().toString());

		if (hp.getZoomToOriginalSizeInFullscreen() != null) new ConfigurationElement("ZoomOriginalSizeInFullscreen", hpElem).addAttribute("enabled", hp.getZoomToOriginalSizeInFullscreen().toString());
		// Writes cols before rows, but the parser reads them by name, so the order does not
		// matter.
		if (hp.getFullscreenImageMatrix() != null) {
			ConfigurationElement element = new ConfigurationElement("FullscreenMatrix", hpElem);
			element.addAttribute("cols", hp.getFullscreenImageMatrix().getCols() + "");
			element.addAttribute("rows", hp.getFullscreenImageMatrix().getRows() + "");
			element.addAttribute("matrixIsPerMonitor", hp.getFsMatrixPerMonitor().toString());
		}
		if (hp.getSuppressFullscreenComparemode() != null) new ConfigurationElement("SuppressFullscreenCompareMode", hpElem).addAttribute("mode", hp.getSuppressFullscreenComparemode().toString());
		if (hp.getShowCutlines() != null) new ConfigurationElement("Cutlines", hpElem).addAttribute("enabled", hp.getShowCutlines().toString());
		if (hp.getRulerAdjustment() != null) new ConfigurationElement("RulerAdjustment", hpElem).addAttribute("enabled", hp.getRulerAdjustment().toString());
		if (hp.getShowECG() != null) new ConfigurationElement("ShowECG", hpElem).addAttribute("enabled", hp.getShowECG().toString());
		if (hp.getShowFixedAnnotationPatientInfo() != null || hp.getShowFixedAnnotationRuler() != null || hp.getShowFixedAnnotationOrientation() != null || hp.getShowFixedAnnotationUserDefined() != null
				|| hp.getShowFixedAnnotationWindowLevelZoom() != null || hp.getShowCADMarkers() != null || hp.getCadMarkerResolution() != null || hp.getShowCADSummaryOfDetections() != null
				|| hp.getShowFixedAnnotationImageNumber() != null || hp.getShowFixedAnnotationTomosynthesisSlab() != null || hp.getCADSummaryPosition() != null) {
			hpElem.addChild(fixedAnnotationsToXml(hp));
		}
		if (hp.getDontShowScoutSeries() != null) new ConfigurationElement("DontShowScoutSeries", hpElem).addAttribute("enabled", hp.getDontShowScoutSeries().toString());
		if (hp.getSynchrScrollWithFittingPlanes() != null) new ConfigurationElement("ScrollOnlyFittingPlanes", hpElem).addAttribute("enabled", hp.getSynchrScrollWithFittingPlanes().toString());
		if (hp.getSyncPanZoomWithFittingPlanes() != null) new ConfigurationElement("PanZoomOnlyFittingPlanes", hpElem).addAttribute("enabled", hp.getSyncPanZoomWithFittingPlanes().toString());
		if (hp.getSyncScrollWithFittingImgPosition() != null) new ConfigurationElement("ScrollByImagePosition", hpElem).addAttribute("enabled", hp.getSyncScrollWithFittingImgPosition().toString());
		if (hp.getSyncLinkedWindowing() != null) new ConfigurationElement("SynchLinkedWindowing", hpElem).addAttribute("enabled", hp.getSyncLinkedWindowing().toString());
		// The layout is added before the sections so that on re-import ViewingSectionLayout sets
		// the matrix first and parseViewingSections keeps it.
		if (hp.getViewingSections() != null) {
			hpElem.addChild(viewingSectionLayoutToXml(hp));
			hpElem.addChild(viewingSectionsToXml(hp));
		}
		if (hp.getMergedSeries() != null && !hp.getMergedSeries().isEmpty()) {
			mergedSeriesToXml(hp, hpElem);
		}
		// Also writes the "*" entry added by mergeDefaultSeriesConfig, so the merged defaults come
		// back as a series configuration rather than as top-level elements.
		if (hp.getSeriesConfigs() != null) {
			seriesConfigsToXml(hp, hpElem);
		}
		// The condition tests the prior studies definition, but the element is built from the full
		// study definition by StudyDefinitionListFactory.
		if (hp.getPriorStudiesDefinition() != null) {
			hpElem.addChild(priorStudiesToXml(hp));
		}
		
		// Written only when true; on re-import the absence of the element leaves the protocol's
		// value as it was.
		if (hp.isLoadCriteriaRelatedStudies()) {
			ConfigurationElement element = new ConfigurationElement("PreliminaryEnquiryHPSelection");
			element.addAttribute("enabled", String.valueOf(hp.isLoadCriteriaRelatedStudies()));
			hpElem.addChild(element);
		}
		
		return hpElem;
	}

	private static void thumbnailTreeToXml(HangingProtocol hp, ConfigurationElement hpElem) {
		ThumbnailTreeConfig config = hp.getThumbnailTreeConfig();
		if(config != null) {
			ConfigurationElement thumbnailTreeElem = new ConfigurationElement("ThumbnailTree", hpElem);
			// All five state strings are written unconditionally, so a re-imported element has
			// every attribute present and is not treated as legacy.
			thumbnailTreeElem.addAttribute("visible", config.getTreeVisibilityState());
			thumbnailTreeElem.addAttribute("patientNode", config.getPatientNodeState());
			thumbnailTreeElem.addAttribute("studyNode", config.getStudyNodeState());
			thumbnailTreeElem.addAttribute("seriesNode", config.getSeriesNodeState());
			thumbnailTreeElem.addAttribute("previewIcons", config.getPreviewIconMode());
		} else {
			LOG.warn("ThumbnailTreeConfig is null");
		}
	}

	private static void mergedSeriesToXml(HangingProtocol hp, ConfigurationElement hpElem) {
		List<MergedSeries> list = hp.getMergedSeries();
		// Each merged series writes its own element through createXML, in list order.
		for (MergedSeries ms : list)
			hpElem.addChild(ms.createXML());

	}

	/**
	 * Writes each series configuration with only its non-null settings, plus a PreviewIconMode
	 * taken from the protocol's thumbnail tree.
	 */
	private static void seriesConfigsToXml(HangingProtocol hp, ConfigurationElement hpElem) {
		Vector<?> serCfgs = hp.getSeriesConfigs();
		for (int i=0; i<serCfgs.size(); i++) {
			SeriesConfiguration cfg = (SeriesConfiguration)serCfgs.get(i);
			ConfigurationElement serCfgElement = new ConfigurationElement("SeriesConfiguration", hpElem);
			serCfgElement.addAttribute("seriesdescription", StringTool.convertStringToHTML(cfg.getSeriesDescription()));
			if (cfg.getSeparateCombinedMrSeries() != null) {
				ConfigurationElement childitem= new ConfigurationElement("SeparateCombinedMRSeries", serCfgElement);
				childitem.addAttribute("modality",cfg.getSeparateCombinedMrSeries().toString());
				// A missing separation method is written as "0" so that the mode attribute is
				// always present.
				if (cfg.getSeparateMethod() != null) { 
					childitem.addAttribute("mode", cfg.getSeparateMethod().toString());
				}else childitem.addAttribute("mode", "0");
			}
			if (cfg.getDicomWindow() != null) {
				ConfigurationElement element = new ConfigurationElement("DicomWindowPreset", serCfgElement);
				// The preset is rebuilt from the window alone, taking the main study modality and
				// the fixed name "WINDOW".
				WindowPreset winpreset = new WindowPreset(cfg.getDicomWindow(), hp.getStudyDefinition().getMainStudyModality(), "WINDOW");
				element.addAttribute("modality", winpreset.getModality());
				element.addAttribute("name", winpreset.getPresetName());
				element.addAttribute("center", winpreset.getWindow().getCenter() + "");
				element.addAttribute("width", winpreset.getWindow().getWidth() + "");
			}
			if (cfg.getWindowByIndex() != null) {
				ConfigurationElement element = new ConfigurationElement("WindowByIndex", serCfgElement);
				int ind = (cfg.getWindowByIndex()).intValue();
				element.addAttribute("index", ind +"");
			}
			if (cfg.getWindowByName() != null) {
				ConfigurationElement element = new ConfigurationElement("WindowByName", serCfgElement);
				String nam = (cfg.getWindowByName()); 
				element.addAttribute("name", nam);
			}
			if (cfg.getVoilutByIndex() != null) {
				ConfigurationElement element = new ConfigurationElement("VoilutByIndex", serCfgElement);
				int ind = (cfg.getVoilutByIndex()).intValue();
				element.addAttribute("index", ind +"");
			}
			if (cfg.getVoilutByName() != null) {
				ConfigurationElement element = new ConfigurationElement("VoilutByName", serCfgElement);
				String nam = (cfg.getVoilutByName()); 
				element.addAttribute("name", nam);
			}
			if (cfg.getPseudoColorLut() != null) {
				ConfigurationElement element = new ConfigurationElement("PseudoColorLUT", serCfgElement);
				int ind = cfg.getPseudoColorLut();
				element.addAttribute("type", ind +"");
			}
			if (cfg.getWindowMethod() != null) {
				ConfigurationElement element = new ConfigurationElement("WindowMethod", serCfgElement);
				int ind = cfg.getWindowMethod();
				element.addAttribute("type", ind +"");
			}
			if (cfg.getCustomImageAlignment() != null) {
				ConfigurationElement element = new ConfigurationElement("CustomImageAlignment", serCfgElement);
				int ind = cfg.getCustomImageAlignment();
				element.addAttribute("type", ind +"");
			}
			if (cfg.getUsePixelRange() != null) new ConfigurationElement("UseWindowPixelRange", serCfgElement).addAttribute("usePixelRange", cfg.getUsePixelRange().toString());
			if (cfg.getUsePixelRangeAlt() != null) new ConfigurationElement("UseOptimizedWindow", serCfgElement).addAttribute("useOptimizedWindow", cfg.getUsePixelRangeAlt().toString());
			if (cfg.getInverted() != null) new ConfigurationElement("InvertSeries", serCfgElement).addAttribute("invert", cfg.getInverted().toString());
			if (cfg.getMouseWheelScrollsDocument() != null) new ConfigurationElement("MouseWheelScrollsDocument", serCfgElement).addAttribute("enabled", cfg.getMouseWheelScrollsDocument().toString());
			if (cfg.getIgnorePlut() != null) new ConfigurationElement("IgnorePresentationLUT", serCfgElement).addAttribute("ignore", cfg.getIgnorePlut().toString());
			if (cfg.getIgnorePixelPaddingValue() != null) new ConfigurationElement("IgnorePixelPaddingValue", serCfgElement).addAttribute("ignore", cfg.getIgnorePixelPaddingValue().toString());
			// The shape is written as WindowShape even when it came from SigmoidWindowing, so the
			// sigmoid element does not reappear after a round trip.
			if (cfg.getWindowShape() != null) new ConfigurationElement("WindowShape", serCfgElement).addAttribute("type", cfg.getWindowShape().toString());
			if (cfg.getDicomWindowOffset() != null) new ConfigurationElement("WindowOffset", serCfgElement).addAttribute("offset", cfg.getDicomWindowOffset().createString_("OFFS"));
			if (cfg.getHistogramOffset() != null) new ConfigurationElement("HistogramOffset", serCfgElement).addAttribute("offset", cfg.getHistogramOffset().formatWithPrefix("OFFS"));
			if (cfg.getZoom() != null) new ConfigurationElement("Zoom", serCfgElement).addAttribute("factor", cfg.getZoom().toString());
			if (cfg.getSeriesSorting() != null) new ConfigurationElement("SeriesSorting", serCfgElement).addAttribute("direction", cfg.getSeriesSorting().toString());
			if (cfg.getUseSliceLocation() != null) new ConfigurationElement("UseSliceLocation", serCfgElement).addAttribute("enabled", cfg.getUseSliceLocation().toString());
			if (cfg.getIgnoreShutter() != null) new ConfigurationElement("IgnoreShutter", serCfgElement).addAttribute("enabled", cfg.getIgnoreShutter().toString());
			if (cfg.getUseNoAcquisitionNumber() != null) new ConfigurationElement("UseNoAcquisitionNumber", serCfgElement).addAttribute("enabled", cfg.getUseNoAcquisitionNumber().toString());

			if (cfg.getScoutIconSource() != null) {
				ConfigurationElement element= new ConfigurationElement("Topogramm", serCfgElement);
				element.addAttribute("type",cfg.getScoutIconSource().toString());
				// The scout description, image index and patient-CD mode are written only for
				// SORT_MODE_2, the same condition the parser uses.
				if (cfg.getScoutIconSource().equals(SeriesConfiguration.SORT_MODE_2)) {
					if (cfg.getScoutSeriesDescription() != null) element.addAttribute("seriesdescription", StringTool.convertStringToHTML(cfg.getScoutSeriesDescription()));
					if (cfg.getScoutSeriesImageIndex() != null) element.addAttribute("imageindex", cfg.getScoutSeriesImageIndex().toString());
					if (cfg.getScoutSeriesPatientCdMode() != null) element.addAttribute("patientCDMode", cfg.getScoutSeriesPatientCdMode().toString());				
				}
			}
			if (cfg.getShowImageLocator() != null) new ConfigurationElement("ImageLocator", serCfgElement).addAttribute("visible", cfg.getShowImageLocator().toString());
			// Every series element gets the same mode, since it comes from the protocol's tree
			// config rather than from the series.
			previewIconModeToXml(hp, serCfgElement);
		}
	}

	/**
	 * Adds the preview icon mode derived from the HP's thumbnail tree config to a series configuration element.
	 * @param hp HangingProtocol
	 * @param serCfgElement Corresponding series configuration element.
	 */
	private static void previewIconModeToXml(HangingProtocol hp, ConfigurationElement serCfgElement) {
		// Writes the mode only when both flags are set, mapping them back to the numbers
		// applyThumbnailTreeMode reads: series node and preview give 0, series node without
		// preview 1, neither 2, preview without series node 3.
		ThumbnailTreeConfig ofs = hp.getThumbnailTreeConfig();
		Boolean seriesNode = ofs.getSeriesNode();
		Boolean previewVisible = ofs.getPreviewIcon();
		if (seriesNode != null && previewVisible != null) {
			ConfigurationElement element = new ConfigurationElement("PreviewIconMode", serCfgElement);
			int mode = 0;
			// Example: seriesNode true and previewVisible false gives mode 1; seriesNode false and
			// previewVisible true takes the inner else and gives 3.
			if (seriesNode && !previewVisible)mode = 1;
			else if(!seriesNode) {
				if(!previewVisible) mode = 2;
				else mode = 3;
			}
			element.addAttribute("mode", mode +"");
		}
	}

	private static ConfigurationElement priorStudiesToXml(HangingProtocol hp) {
		ConfigurationElement el = StudyDefinitionListFactory.createPreliminaryEnquiryElement(hp.getStudyDefinition());
		return el;
	}

	private static ConfigurationElement viewingSectionLayoutToXml(HangingProtocol hp) {
		ConfigurationElement el = new ConfigurationElement("ViewingSectionLayout");
		// The layout matrix writes its own XML through createXML; a null matrix would fail here.
		el.addChild(hp.getMatrixOfViewingSections().createXML());
		return el;
	}

	protected static ConfigurationElement viewingSectionsToXml(HangingProtocol hp) {
		ConfigurationElement viewingSectionsCfg = new ConfigurationElement("ViewingSection");
		// The section grid size comes from the layout, so the rows and cols read back by
		// parseViewingSections reflect the layout, not the number of sections.
		MatrixDim viewDim = LayoutMatrixUtil.getMatrixDim(hp.getMatrixOfViewingSections());
		viewingSectionsCfg.addAttribute("cols", viewDim.getCols());
		viewingSectionsCfg.addAttribute("rows", viewDim.getRows());

		Vector<ViewingSectionConfig> viewingSectionConfigs = hp.getViewingSections();

		for (int i=0; i<viewingSectionConfigs.size(); i++) {
			ViewingSectionConfig vsConfig = (ViewingSectionConfig) viewingSectionConfigs.get(i);
			ConfigurationElement viewingSectionValue = new ConfigurationElement("ViewingSectionValue", viewingSectionsCfg);

			viewingSectionValue.addAttribute("cols", vsConfig.getMatrixDim().getCols() + "");
			viewingSectionValue.addAttribute("rows", vsConfig.getMatrixDim().getRows() + "");

			// createCustomAction is written only when true, so false and unset both come back as
			// null.
			if (vsConfig.getCreateCustomAction() != null && Boolean.valueOf(vsConfig.getCreateCustomAction().booleanValue()))
				viewingSectionValue.addAttribute("createCustomAction", true);
			if (vsConfig.getCustomAction() != null)
				viewingSectionValue.addAttribute("customAction", vsConfig.getCustomAction());
			if (vsConfig.getModality() != null)
				viewingSectionValue.addAttribute("modality", StringTool.convertStringToHTML(vsConfig.getModality()));
			if (vsConfig.getStudyDescription() != null)
				viewingSectionValue.addAttribute("studydescription", StringTool.convertStringToHTML(vsConfig.getStudyDescription()));
			if (vsConfig.getSeriesDescription() != null)
				viewingSectionValue.addAttribute("seriesdescription", StringTool.convertStringToHTML(vsConfig.getSeriesDescription()));
			if (vsConfig.getStudyIndex() != null)
				viewingSectionValue.addAttribute("studyindex", vsConfig.getStudyIndex().toString());
			if (vsConfig.getSeriesIndex() != null)
				viewingSectionValue.addAttribute("seriesindex", vsConfig.getSeriesIndex().toString());
			if (vsConfig.getImageIndex() != null)
				viewingSectionValue.addAttribute("imageindex", vsConfig.getImageIndex().toString());
			if (vsConfig.getStudyType() != null)
				viewingSectionValue.addAttribute("studytype", vsConfig.getStudyType().toString());
			if (vsConfig.getLinked() != null)
				viewingSectionValue.addAttribute("linked", vsConfig.getLinked().toString());
			// Null entries in the criteria list are skipped; a non-null list is written even if
			// empty.
			if (vsConfig.getCriteria() != null){
				ConfigurationElement requestedCriteriaConfig = new ConfigurationElement("SelectedCriteria");
				for(CriterionResolver criterion:vsConfig.getCriteria()){
					if(criterion!=null){
						ConfigurationElement criterionConfig = new ConfigurationElement("Criteria");
						criterionConfig.addAttribute("uid", criterion.getUUID().toString());
						criterionConfig.addAttribute("negate", Boolean.toString(criterion.isNegated()));
						requestedCriteriaConfig.addChild(criterionConfig);
					}
				}
				viewingSectionValue.addChild(requestedCriteriaConfig);
			}
			// The MPR mode and orientation are written only when createMPR is true, defaulting to
			// "0" each, so the parser's mprAsMip fallback is not needed for re-imported files.
			if ((vsConfig.getCreateMPR() != null) && vsConfig.getCreateMPR().booleanValue()) {
				viewingSectionValue.addAttribute("createMPR", vsConfig.getCreateMPR().toString());
				if ((vsConfig.getMprType() != null)) {
					viewingSectionValue.addAttribute("mprMode", vsConfig.getMprType().toString());
				} else {
					viewingSectionValue.addAttribute("mprMode", "0");
				}
				if ((vsConfig.getMprOrientation() != null)) {
					viewingSectionValue.addAttribute("mprOrientation", vsConfig.getMprOrientation().toString());
				} else {
					viewingSectionValue.addAttribute("mprOrientation", "0");
				}
			}
			// The slab thickness is written whether or not createMPR is set.
			if (vsConfig.getMprSlabThickness() != null) {
				viewingSectionValue.addAttribute("mprSlabThickness", vsConfig.getMprSlabThickness().toString());
			}
			if ((vsConfig.getAlignOblique() != null) && vsConfig.getAlignOblique().booleanValue()) {
				viewingSectionValue.addAttribute("alignOblique", vsConfig.getAlignOblique().toString());
				// alignObliqueIndex is written only when it is set.
				if (vsConfig.getAlignObliqueIndex() != null) viewingSectionValue.addAttribute("alignObliqueIndex", vsConfig.getAlignObliqueIndex().toString());
			}
			// The VR preset is written only together with createVR=true.
			if ((vsConfig.getCreateVR() != null) && vsConfig.getCreateVR().booleanValue()) {
				viewingSectionValue.addAttribute("createVR", vsConfig.getCreateVR().toString());
				viewingSectionValue.addAttribute("vrPreset", vsConfig.getVrPreset());
			}
			addTimeSeriesAttributes(vsConfig, viewingSectionValue);
		}

		return viewingSectionsCfg;
	}

	/**
	 * Writes the time-series fields stored in the generic enabled, uuid, marked and notes slots;
	 * the two booleans appear only when true.
	 */
	protected static void addTimeSeriesAttributes(ViewingSectionConfig vsConfig, ConfigurationElement viewingSectionValue) {
		if ((vsConfig.isEnabled() != null) && vsConfig.isEnabled().booleanValue()) viewingSectionValue.addAttribute("createTimeSeries", vsConfig.isEnabled().toString());
		if (vsConfig.getUuid() != null) viewingSectionValue.addAttribute("timeSeriesCriterionUID", vsConfig.getUuid().toString());
		if ((vsConfig.isMarked() != null) && vsConfig.isMarked().booleanValue()) viewingSectionValue.addAttribute("setPointInTimeIndex", vsConfig.isMarked().toString());
		if (vsConfig.getNotes() != null) viewingSectionValue.addAttribute("pointInTimeIndex", vsConfig.getNotes());
	}

	/**
	 * Writes only the non-null annotation settings under the attribute names parseFixedAnnotations
	 * checks.
	 */
	private static ConfigurationElement fixedAnnotationsToXml(HangingProtocol hp) {
		ConfigurationElement el = new ConfigurationElement("FixedAnnotations"); 
		if (hp.getShowFixedAnnotationPatientInfo() != null) el.addAttribute("showPatientInfo", hp.getShowFixedAnnotationPatientInfo().toString());
		if (hp.getCadMarkerResolution() != null) el.addAttribute("CADMarkerResolution", hp.getCadMarkerResolution());
		if (hp.getCADSummaryPosition()!=null) el.addAttribute("cadSummaryPosition",hp.getCADSummaryPosition());
		if (hp.getShowCADMarkers() != null) el.addAttribute("showCADMarker", hp.getShowCADMarkers().toString());
		if (hp.getShowCADSummaryOfDetections() != null) el.addAttribute("showCADSummary", hp.getShowCADSummaryOfDetections().toString());
		if (hp.getShowFixedAnnotationRuler() != null) el.addAttribute("showRuler", hp.getShowFixedAnnotationRuler().toString());
		if (hp.getShowFixedAnnotationOrientation() != null) el.addAttribute("showOrientation", hp.getShowFixedAnnotationOrientation().toString());
		if (hp.getShowFixedAnnotationUserDefined() != null) el.addAttribute("showUserDefined", hp.getShowFixedAnnotationUserDefined().toString());
		if (hp.getShowFixedAnnotationWindowLevelZoom() != null) el.addAttribute("showWLZ", hp.getShowFixedAnnotationWindowLevelZoom().toString());
		if (hp.getShowFixedAnnotationImageNumber() != null) el.addAttribute("showImageNumber", hp.getShowFixedAnnotationImageNumber().toString());
		if (hp.getShowFixedAnnotationTomosynthesisSlab() != null) el.addAttribute("TomosynthesisAnnotation", hp.getShowFixedAnnotationTomosynthesisSlab().toString());
		return el;
	}

	/**
	 * Mirrors parseElectrocardiography; the centimetre grid color goes out as WaveformGridColor,
	 * the name the parser maps to that field.
	 */
	private static ConfigurationElement waveformToXml(HangingProtocol hp) {
		ConfigurationElement el = new ConfigurationElement("Electrocardiography");
		if (hp.getWaveformSignalType() != null) el.addAttribute("WaveformSignalType", hp.getWaveformSignalType());
		if (hp.getWaveformLeadLayout() != null) el.addAttribute("WaveformLeadLayout", hp.getWaveformLeadLayout());
		if (hp.getWaveformCompactView() != null) el.addAttribute("WaveformCompactView", hp.getWaveformCompactView().toString());
		if (hp.getWaveformCabreraView() != null) el.addAttribute("WaveformCabreraView", hp.getWaveformCabreraView().toString());
		if (hp.getWaveformXScaling() != null) el.addAttribute("WaveformXScaling", hp.getWaveformXScaling());
		if (hp.getWaveformGain() != null) el.addAttribute("WaveformGain", hp.getWaveformGain());
		if (hp.getWaveformYSpacing() != null) el.addAttribute("WaveformYSpacing", hp.getWaveformYSpacing());
		if (hp.getWaveformAnchorLead() != null) el.addAttribute("WaveformAnchorLead", hp.getWaveformAnchorLead());
		if (hp.getWaveformOverlay() != null) el.addAttribute("WaveformOverlay", hp.getWaveformOverlay());
		if (hp.getWaveform40HzFilter() != null)el.addAttribute("Waveform40HzFilter", hp.getWaveform40HzFilter().toString());
		if (hp.getWaveformHeader() != null) el.addAttribute("WaveformHeader", hp.getWaveformHeader().toString());
		if (hp.getWaveformCalibrationPeak() != null) el.addAttribute("WaveformCalibrationPeak", hp.getWaveformCalibrationPeak().toString());
		if (hp.getWaveformBaseline() != null) el.addAttribute("WaveformBaseline", hp.getWaveformBaseline().toString());
		if (hp.getWaveformGridMM() != null) el.addAttribute("WaveformGridMM", hp.getWaveformGridMM().toString());
		if (hp.getWaveformGrid5MM() != null) el.addAttribute("WaveformGrid5MM", hp.getWaveformGrid5MM().toString());
		if (hp.getWaveformGridCM() != null) el.addAttribute("WaveformGridCM", hp.getWaveformGridCM().toString());
		// Colors are written with String.valueOf so they parse back through Integer.parseInt.
		if (hp.getWaveformLeadColor() != null) el.addAttribute("WaveformDefaultLeadColor", String.valueOf(hp.getWaveformLeadColor()));
		if (hp.getWaveformGrid5MMColor() != null) el.addAttribute("WaveformGrid5MMColor", String.valueOf(hp.getWaveformGrid5MMColor()));
		if (hp.getWaveformGridMMColor() != null) el.addAttribute("WaveformGridMMColor", String.valueOf(hp.getWaveformGridMMColor()));
		if (hp.getWaveformGridCMColor() != null) el.addAttribute("WaveformGridColor", String.valueOf(hp.getWaveformGridCMColor()));
		if (hp.getWaveformGridBackgroundColor() != null) el.addAttribute("WaveformBackgroundColor", String.valueOf(hp.getWaveformGridBackgroundColor()));
		if (hp.getWaveformLeadConfig() != null) el.addChild(hp.getWaveformLeadConfig().createXML()); 
		return el;
	}

	/**
	 * Mirrors parseMammography attribute for attribute; each value is written only when non-null.
	 */
	private static ConfigurationElement mammographyToXml(HangingProtocol hp) {
		ConfigurationElement el = new ConfigurationElement("Mammography");
		if (hp.getAutoImageAlignment() != null)el.addAttribute("autoImageAlignment",hp.getAutoImageAlignment().toString());
		if (hp.getMammoAutoShutter() != null)el.addAttribute("mammoAutoShutter", hp.getMammoAutoShutter().toString());
		if (hp.getMammoAlign() != null) el.addAttribute("mammoAlign", hp.getMammoAlign().toString());
		if (hp.getMammoShutterShowOutline() != null) el.addAttribute("mammoShutterShowOutline", hp.getMammoShutterShowOutline().toString());
		if (hp.getMammoProjectionLines() != null)el.addAttribute("mammoProjectionLines", hp.getMammoProjectionLines().toString());
		if (hp.getBalanceMammoMatrix() != null)el.addAttribute("balanceMammoMatrix", hp.getBalanceMammoMatrix().toString());
		if (hp.getNumberOfPlaceholders() != null) el.addAttribute("numberOfPlaceholders", hp.getNumberOfPlaceholders().toString());
		if (hp.getMammoMLEqualsMLO() != null) el.addAttribute("mammo_ml_equals_mlo", hp.getMammoMLEqualsMLO().toString());
		if (hp.getMergeMammoRecallStudies() != null) el.addAttribute("mammoMergeRecallStudy", hp.getMergeMammoRecallStudies().toString());
		if (hp.getMammoIgnoreForProcessing() != null)el.addAttribute("mammoIgnoreForProcessing", hp.getMammoIgnoreForProcessing().toString());
		if (hp.getMammoMamilaDistance() != null) el.addAttribute("mammoMamilaDistances", hp.getMammoMamilaDistance().toString());
		if (hp.getMammoMamilaPositions() != null) el.addAttribute("mammoMamilaPositions",hp.getMammoMamilaPositions().toString());
		if (hp.getMammoImageSorting() != null)el.addAttribute("order", hp.getMammoImageSorting());
		if (hp.getMammoAcquisitionSorting() != null)el.addAttribute("acqorder", hp.getMammoAcquisitionSorting());
		// Keeps the "startSecctorSampling" spelling that parseMammography reads.
		if (hp.getStartSectorSampling() != null) el.addAttribute("startSecctorSampling", hp.getStartSectorSampling().toString());
		if (hp.getSectorSamplingDirection() != null) el.addAttribute("sectorSamplingDirection", hp.getSectorSamplingDirection());
		if (hp.getSectorSamplingMode() != null) el.addAttribute("sectorSamplingMode", hp.getSectorSamplingMode());
		// Zoom and slab are passed as a double and an int to the typed addAttribute overloads
		// rather than as strings.
		if (hp.getSectorSamplingZoom() != null) el.addAttribute("sectorSamplingZoom", hp.getSectorSamplingZoom().doubleValue());
		if (hp.getTomoSlab() != null) el.addAttribute("tomoSlab", hp.getTomoSlab().intValue());
		if (hp.getRemoveEarlierViews() != null) el.addAttribute("removeEarlierViews", hp.getRemoveEarlierViews().toString());
		if (hp.getShowNavigationBars() != null) el.addAttribute("showNavigationBars", hp.getShowNavigationBars().toString());
		return el;
	}

	private static ConfigurationElement toolbarButtonToXml(HangingProtocol hp) {
		ConfigurationElement el = new ConfigurationElement("ToolbarButton");
		// showInToolbar is always written, "false" when unset, because parseToolbarButton reads it
		// without a presence check.
		if (hp.getShowAsToolbarButton() != null) el.addAttribute("showInToolbar", hp.getShowAsToolbarButton().toString()); else el.addAttribute("showInToolbar", "false");
		if (hp.getUseInSecondSymbolBar() != null) el.addAttribute("useSecondToolbar", hp.getUseInSecondSymbolBar().toString());
		if (hp.getToolbarButtonImage_ServerPath() != null) el.addAttribute("server_imagepath", hp.getToolbarButtonImage_ServerPath());
		if (hp.getToolbarButtonShortcut() != null) el.addAttribute("shortcut", hp.getToolbarButtonShortcut());
		if (hp.getToolbarButtonOrder() != null) el.addAttribute("order", hp.getToolbarButtonOrder().toString());
		return el;
	}



	// << Modality Configurations


	public static ConfigurationElement modalityConfigsToXml(HangingProtocolList hpManager) {
		// Returns null for a null list or one without modality configs, so callers must handle a
		// null result.
		if(hpManager == null) return null;
		Vector<?> modconfigs = hpManager.getModalityConfigs();
		if (modconfigs.size() == 0) return null;
		ConfigurationElement _modalityConfCE = new ConfigurationElement("ModalityConfigurations");
		for(int i=0; i<modconfigs.size(); i++) {
			NamedChildren _namedChildrenObj = (NamedChildren)modconfigs.get(i);
			// Each NamedChildren becomes one ModalityConfigurationValue named by its alias, with
			// one Condition child per TagCriterion.
			ConfigurationElement _rootNode = new ConfigurationElement("ModalityConfigurationValue",_modalityConfCE);
			_rootNode.addAttribute("alias", _namedChildrenObj.getName());
			Vector<?> children = _namedChildrenObj.getChildren();
			String _hB;
			String _lB;
			String _cmpOperator;
			String _val;
			for(int j=0; j<children.size(); j++) {
				ConfigurationElement _condNode = new ConfigurationElement("Condition",_rootNode);
				TagCriterion _tagCritObj = (TagCriterion)children.get(j);
				// The tag is written as two strings: the group hex with a leading "(" and the
				// element hex with a trailing ")", e.g. group G and element E become "(G" and
				// "E)".
				_hB = _tagCritObj.getGroupHex();
				_hB = "(" + _hB;
				_lB = _tagCritObj.getElementHex();
				_lB = _lB + ")";
				Vector<String> _tagCfgV = new Vector<String>();
				_tagCfgV.add(_hB);
				_tagCfgV.add(_lB);
				_condNode.addAttribute("dicomTag", _tagCfgV);
				_cmpOperator = _tagCritObj.getOperator();
				// Symbolic operators become letter codes, "=" to "EQ" and "!=" to "NE"; an
				// operator not listed is written unchanged.
				if(_cmpOperator.equals("=")) _cmpOperator = "EQ";
				else if(_cmpOperator.equals(">")) _cmpOperator = "GT";
				else if(_cmpOperator.equals("<")) _cmpOperator = "LT";
				else if(_cmpOperator.equals(">=")) _cmpOperator = "GE";
				else if(_cmpOperator.equals("<=")) _cmpOperator = "LE";
				else if(_cmpOperator.equals("!=")) _cmpOperator = "NE";
				_condNode.addAttribute("comparator", _cmpOperator);
				_val = _tagCritObj.getValue();
				_condNode.addAttribute("value", _val);
			}
		}
		return _modalityConfCE;
	}

	/**
	 *parse the given Configuration elements and add all found 
	 * HP Modality configurations to the given hanging protocol manager
	 *
	 * @param root - the XML configuration node element to parse
	 * @throws ConfigurationException - thrown when there went something wrong with the parsing 
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void parseModalityConfigurations(ConfigurationElement root, HangingProtocolList hpManager) throws ConfigurationException{
		// Does nothing for a null list or a null root, so no exception is raised for a missing
		// section.
		if(hpManager == null) return;
		if(root == null) return;
		Vector<?> roots = root.getAllChildren();
		String _alias = null;
		for(int i = 0; i < roots.size(); i++) {
			ConfigurationElement nodes = (ConfigurationElement) roots.elementAt(i);
			_alias = null;
			// A ModalityConfigurationValue without an alias produces a NamedChildren named null.
			if(nodes.checkForAttribute("alias")) _alias = (String) nodes.getStringValue("alias");
			NamedChildren _currentNamedChildren = new NamedChildren(_alias);
			// Criteria are added to the vector returned by getChildren and never set back, so for
			// them to reach the NamedChildren, getChildren has to hand out its own vector.
			Vector existingTagCfgCollection = _currentNamedChildren.getChildren();
			Vector<?> childs = nodes.getAllChildren();
			for(int j = 0; j<childs.size(); j++) {
				ConfigurationElement condition = (ConfigurationElement) childs.elementAt(j);
				DicomTag currentTag = DicomTagReader.readTag(condition, "dicomTag");
				String cmpOp = condition.getStringValue("comparator");
				// Reverses the mapping of modalityConfigsToXml; an unknown code is passed on
				// unchanged.
				if(cmpOp.equals("EQ")) cmpOp = "="; 
				else if(cmpOp.equals("GT")) cmpOp =  ">"; 
				else if(cmpOp.equals("LT")) cmpOp =  "<"; 
				else if(cmpOp.equals("GE")) cmpOp =  ">="; 
				else if(cmpOp.equals("LE")) cmpOp =  "<="; 
				else if(cmpOp.equals("NE")) cmpOp =  "!="; 
				String _val = condition.getStringValue("value");
				TagCriterion _currentTagCriterion = new TagCriterion(currentTag,cmpOp,_val);
				if(existingTagCfgCollection.size() == 0) existingTagCfgCollection.addElement(_currentTagCriterion); //add element
				else { //tag collection is not empty
					// An equal criterion, as TagCriterion.equals decides, replaces the old one at
					// the same position, so the later condition in the XML wins and order is kept.
					if(existingTagCfgCollection.contains(_currentTagCriterion)) { //check for equals also the value a tags only differs in value
						int objLoc = existingTagCfgCollection.indexOf(_currentTagCriterion); //let us get the absolute position of this object in this collection
						existingTagCfgCollection.removeElementAt(objLoc); //remove this object and replace it by newer version
						existingTagCfgCollection.add(objLoc, _currentTagCriterion); //add this or in another word the newer version (ordering maintained)
					} else { //find the right position in the collection -> all based on tag
						boolean included = false;
						// Otherwise inserts before the first entry that compares greater. Example:
						// [A, C] plus B, with A below B and C above it, gives [A, B, C]; a new
						// entry greater than all is appended at the end.
						for(int m=0; m<existingTagCfgCollection.size(); m++) {
							TagCriterion _currTagInCollection = (TagCriterion)existingTagCfgCollection.get(m);
							int compVal = _currTagInCollection.compareTo(_currentTagCriterion);
							if(compVal > 0) { //insert the tag at this position and move all other elements right
								existingTagCfgCollection.add(m, _currentTagCriterion);
								included = true;
								break;
							}
						}
						if(!included) existingTagCfgCollection.addElement(_currentTagCriterion);  
					}
				}
			} 
			// Added after all its conditions are collected, so the list receives the sorted,
			// de-duplicated criteria.
			hpManager.addModalityConfig(_currentNamedChildren);                      
		}
	}

	/**
	 * Setting names treated as plain on/off; getValueChoices offers them TRUE or FALSE with no
	 * undefined choice.
	 */
	private static final String[] booleanKeys = new String[] { "convertModalityToStudy", "skipHPIfNoPrior", "startSectorSampling", "ignoreMammoMagnificationFactor", "dontShowScoutSeries", "removeEarlierViews", "useHangingProtocolAutomatically", "splitMultiframes", "fullscreenIs1x1SeriesMatrix", "functionsInFullscreen", "zoomToOriginalSizeInFullscreen", "fsMatrixPerMonitor", "mirrorLeftMammos", "flipMainStudyLeft", "flipMainStudyRight", "flipPriorStudyLeft", "flipPriorStudyRight", "mammoAlign", "useStandardCompareMode", "loadPrelimEnquiries", "prelimEnquOrdered", "suppressFullscreenComparemode", "thumbnailtree", "useAutomaticSorting", "useAutoImageOrientation", "startCineInFullscreen", "separateMultiframeSeries", "cineAutoPlay", "filterHPsInContextmenu", "showAsToolbarButton", "autoImageAlignment", "playMpgAviInFullscreen", "balanceMammoMatrix", "mammoIgnoreForProcessing", "mergeMammoRecallStudies", "mammo_ml_equals_mlo", "useSliceLocation", "ignoreShutter", "useNoAcquisitionNumber", "usePixelRange", "useOptimizedPixelRange", "ignorePlut", "ignorePixelPaddingValue", "separateCombinedMRSeries", "showImageLocator", "mouseWheelScrollsDocument", "linked", "createMPR", "alignOblique", "createVR", "createCustomAction" };
	/**
	 * Setting names that may also be left undefined, so they get "(undefiniert)" in front of TRUE
	 * and FALSE.
	 */
	private static final String[] tristateKeys = new String[] { "showECG", "showFixedAnnotationPatientInfo", "showFixedAnnotationRuler", "showFixedAnnotationOrientation", "showFixedAnnotationUserDefined", "showFixedAnnotationWindowLevelZoom", "showFixedAnnotationImageNumber", "showCADMarkers", "showCADSummaryOfDetections", "multiframeAutoplay", "multiframeCycling", "sameSpeed", "mammoAutoShutter", "mammoProjectionLines", "mammoMamilaDistance", "mammoMamilaPositions", "mammoShutterShowOutline", "showCutlines", "rulerAdjustment", "showFocusFrame", "showNavigationBars", "synchrScrollWithFittingPlanes", "syncScrollWithFittingImgPosition", "ecgLeadViewConsecutive", "ecgBaseline", "ecg40HzFilter", "waveformCompactView", "waveformCabreraView", "waveform40HzFilter", "waveformHeader", "waveformCalibrationPeak", "waveformBaseline", "waveformGridMM", "waveformGrid5MM", "waveformGridCM", "inverted" };
	/**
	 * Setting names whose value is picked from a fixed list; getOptionsForKey returns that list.
	 */
	private static final String[] codedKeys = new String[] { "applyFunctionsTo", "cineImageSelection", "mprType", "mprOrientation", "alignObliqueIndex", "vrPreset", "customAction", "interpolation", "filter", "sectorSamplingDirection", "sectorSamplingMode", "functionpanel", "mammoImageSorting", "mammoAcquisitionSorting", "waveformSignalType", "waveformLeadLayout", "waveformXScaling", "waveformGain", "waveformYSpacing", "waveformAnchorLead", "numberOfPlaceholders", "windowShape", "previewIconMode", "separateMethod", "customImageAlignment", "windowMethod", "pseudoColorLUT", "seriesSorting" };

	/**
	 * Result codes of getKeyKind; any name not in the three tables is KIND_VALUE.
	 */
	public static final int KIND_BOOLEAN = 0;
	public static final int KIND_TRISTATE = 1;
	public static final int KIND_CODED = 2;
	public static final int KIND_VALUE = 3;


	/**
	 * Checks the tables in the order boolean, tristate, coded; any other key is treated as a free
	 * value with "(NA)" and "VALUE".
	 */
	public static String[] getValueChoices(String key) {
		if (containsString(booleanKeys, key)) return new String[] { "TRUE", "FALSE" };
		if (containsString(tristateKeys, key)) return new String[] { "(undefiniert)", "TRUE", "FALSE" };
		if (containsString(codedKeys, key)) return new String[] { "(undefiniert)", "CODE" };
		return new String[] { "(NA)", "VALUE" };
	}

	/**
	 * Returns null for every key that is not coded. Among coded keys, waveformYSpacing and
	 * waveformAnchorLead have no branch below and also get null.
	 */
	public static String[] getOptionsForKey(String key) {
		if (getKeyKind(key) != KIND_CODED) return null;
		// numberedRange(n) lists "0" to "n", e.g. mprOrientation gives "0","1","2","3".
		if (key.equals("applyFunctionsTo")) return new String[] { "9", "10" }; 
		else if (key.equals("cineImageSelection")) return numberedRange(2);
		else if (key.equals("mprType")) return numberedRange(2);
		else if (key.equals("mprOrientation")) return numberedRange(3);
		else if (key.equals("alignObliqueIndex")) return numberedRange(4);
		else if (key.equals("vrPreset")) return PresetParser.getPresetNames();
		else if (key.equals("customAction")) return new String[] { "Vessel Analysis main", "Vessel Analysis prior" };
		else if (key.equals("interpolation")) return new String[] { "INTERPOLATION", "PIXELREPLICATION", "CHOICE_LANCZOS" };
		else if (key.equals("filter")) return new String[] { "FNONE", "SHARPENING", "CLAHE" };
		else if (key.equals("sectorSamplingDirection")) return new String[] { "0", "1" };
		else if (key.equals("sectorSamplingMode")) return new String[] { "0", "1" };
		else if (key.equals("functionpanel")) return new String[] { "visible", "invisible" };
		else if (key.equals("mammoImageSorting")) return new String[] { "RLRL", "RRLL" };
		else if (key.equals("mammoAcquisitionSorting")) return new String[] { "CCMLO", "MLOCC", "CCMLOML", "MLOCCML", "MLCCMLO", "MLMLOCC", "CCMLMLO", "MLOMLCC" };
		else if (key.equals("waveformSignalType")) return new String[] { "label.LEADVIEW", "label.MEDIANVIEW" };
		else if (key.equals("waveformLeadLayout")) return new String[] { "12 x 1", "6 x 2", "3 x 4", "15 x 1", "3 x 5", "3 x 5 + 1", "3 x 5 + 3" };
		else if (key.equals("waveformXScaling")) return new String[] { "unit.X_SCALE_10_MM_SEC", "unit.X_SCALE_25_MM_SEC", "unit.X_SCALE_50_MM_SEC" };
		else if (key.equals("waveformGain")) return new String[] { "unit.Y_SCALE_5_MM_MV", "unit.Y_SCALE_10_MM_MV", "unit.Y_SCALE_20_MM_MV", "unit.Y_SCALE_30_MM_MV", "unit.Y_SCALE_40_MM_MV", "unit.Y_SCALE_50_MM_MV" };
		else if (key.equals("windowShape")) return numberedRange(3);
		else if (key.equals("previewIconMode")) return numberedRange(3);
		else if (key.equals("separateMethod")) return new String[] { "0", "1" };
		else if (key.equals("customImageAlignment")) return numberedRange(8);
		else if (key.equals("windowMethod")) return new String[] { "0", "1" };
		else if (key.equals("pseudoColorLUT")) return numberedRange(PseudoColorLUT.getCount() - 1);
		else if (key.equals("seriesSorting")) return new String[] { "1", "2" };
		else if (key.equals("numberOfPlaceholders")) return new String[] {"2","4","6","8" };
		// Reached by coded keys without a branch above.
		return null;
	}

	/**
	 * A linear lookup over the three tables, in the same order as getValueChoices, so a name
	 * listed in two tables takes the first match.
	 */
	public static int getKeyKind(String key) {
		if (containsString(booleanKeys, key)) return KIND_BOOLEAN;
		if (containsString(tristateKeys, key)) return KIND_TRISTATE;
		if (containsString(codedKeys, key)) return KIND_CODED;
		return KIND_VALUE;
	}

	/**
	 * Exact, case-sensitive match; a null test never matches, since equals(null) is false.
	 */
	private static boolean containsString(String[] stringArray, String test) {
		for (int i=0; i<stringArray.length; i++) {
			if (stringArray[i].equals(test)) return true;
		}
		return false;
	}


	/**
	 * Returns maxValue+1 strings from "0" to maxValue, e.g. 2 gives "0","1","2"; for
	 * pseudoColorLUT, getCount()-1 yields one string per LUT index.
	 */
	private static String[] numberedRange(int maxValue) {
		String[] choices = new String[maxValue+1];
		for (int i=0; i<=maxValue; i++) choices[i] = (i + "");
		return choices;
	}

}
