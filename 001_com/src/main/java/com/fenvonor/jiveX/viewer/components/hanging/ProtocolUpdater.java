/*
 * Reads the hanging protocol editor's dialog controls through the editor and writes them into
 * HangingProtocol objects. checkProtocol runs every check (alias present, alias not held by
 * another visible protocol, number fields in range) before its first write, so an error number
 * comes back with the protocol untouched. After the checks, the protocol-wide groups (commands,
 * cine, annotations, fullscreen, mammo, waveform) go through the shared value saver in a fixed
 * order. Section settings live in HangingViewingSection slots and series settings in
 * HangingProtocolSlot objects until they are converted into configurations, with -1, NaN and empty
 * texts standing for "not set" and becoming null.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.criteria.Criterion;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.dicomTk.util.Range;
import com.fenvonor.jiveX.general.criteria.CriterionResolver;
import com.fenvonor.jiveX.general.criteria.CriterionResolverAdapter;
import com.fenvonor.jiveX.general.criteria.StudyCriteria;
import com.fenvonor.jiveX.general.data.priorstudies.PriorStudiesDefinition;
import com.fenvonor.jiveX.general.data.priorstudies.StudyAttributes;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeSeriesManager.Position2;
import com.fenvonor.jiveX.viewer.components.hanging.combo.ComboEntry;
import com.fenvonor.jiveX.viewer.components.hanging.mergedseries.model.MergedSeries;
import com.fenvonor.jiveX.viewer.components.hanging.mergedseries.ui.HangingProtocolPanel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.set.MatrixDim;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Writes the hanging protocol editor's form back into the protocols: the counterpart of
 * {@link HangingProtocolApplier}, which fills the form from a protocol. The protocol-level settings are
 * written through {@link HangingProtocolValueSaver}, so settings left undefined in a multiple selection
 * stay as they are; the settings of the series and viewing sections are kept in the editor's series and
 * section slots and written into the protocol's series and viewing section configurations.
 * <p>
 * {@link #checkProtocol(HangingProtocol)} answers 0 when the form could be stored, else the number of the
 * reason ("errorreason" + number in the editor's resources): 1 no alias, 2 an alias another protocol of
 * the list has, 3 a number outside its range.
 */
public class ProtocolUpdater {

	/**
	 * Written to only when a typed prior-study start date cannot be parsed.
	 */
	private static final Logger LOG = LoggerFactory.getInstance("jx.vb.hanging");

	/** No alias entered. */
	public static final int ERROR_NO_ALIAS = 1;

	/** The alias is the alias of another protocol of the list. */
	public static final int ERROR_DUPLICATE_ALIAS = 2;

	/** A number of the form is out of its range. */
	public static final int ERROR_INVALID_NUMBER = 3;

	/**
	 * The single source of everything read here: the dialog, the command selection state, the
	 * section and series slots, the selected and visible protocols, and the protocol table model.
	 */
	private final HangingProtocolEditor editor;

	/**
	 * Created once from the same editor, so it sees the same selection state. Every protocol-wide
	 * setting that goes through it is handed over as a command name plus a HangingProtocol setter.
	 */
	private final HangingProtocolValueSaver saver;

	/**
	 * Takes no other state, so one updater can serve any number of checkProtocol and update calls
	 * on the same editor.
	 */
	public ProtocolUpdater(HangingProtocolEditor editor) {
		this.editor = editor;
		this.saver = new HangingProtocolValueSaver(editor);
	}

	/**
	 * Stores the form into the given protocol (the current protocol of the editor if null) and answers 0,
	 * or the number of the reason the form could not be stored, leaving the protocol unchanged.
	 */
	public int checkProtocol(HangingProtocol protocol) {
		// Passing null stores the form into the protocol the editor currently shows.
		HangingProtocol target = protocol != null ? protocol : editor.getCurrentProtocol();
		// With no protocol at all nothing is written, no table event is fired, and 0 is still
		// returned, as for a successful store.
		if (target == null) {
			return 0;
		}
		// Fetched once and shared by every control read in this method.
		HangingProtocolDialog dialog = editor.getDialog();
		// while several protocols are edited at once, alias, study and sections stay each protocol's own
		if (!editor.isSuspended()) {
			// A missing alias field yields null, which counts as no alias. A blank or
			// whitespace-only alias also gives 1. An alias with surrounding spaces passes and is
			// stored exactly as typed.
			String alias = text(dialog.getTextField("LABEL_HP_ALIASNAME"));
			if (alias == null || alias.trim().isEmpty()) {
				return ERROR_NO_ALIAS;
			}
			// Compared by identity, so the protocol being stored never clashes with its own alias.
			// The comparison is exact, so "Chest" and "Chest " count as different aliases. Only
			// the editor's visible protocols are searched.
			for (HangingProtocol other : editor.getVisibleProtocols()) {
				if (other != target && alias.equals(other.getAlias())) {
					return ERROR_DUPLICATE_ALIAS;
				}
			}
			// Done before the first setter, so an out-of-range number leaves alias, sections and
			// every other value of the protocol as they were.
			if (!numbersValid()) {
				return ERROR_INVALID_NUMBER;
			}
			target.setAlias(alias);
			// Without a criteria panel builder the protocol keeps the study selection criteria it
			// already had.
			if (dialog.getCriteriaPanelBuilder() != null) {
				target.setStudySelectionCriteria(dialog.getCriteriaPanelBuilder().getCriteria());
			}
			// The panel's criteria hold no "*" criterion (StudyCriteriaPanel.loadStudyCriteria): the main study's
			// modality and description are set after them, on criteria made where missing as the reader makes them.
			addMainCriterion(target, DicomTagNames.TAG_modality.toString());
			addMainCriterion(target, DicomTagNames.TAG_studyDescription.toString());
			String modality = text(dialog.getTextField("TF_MODALITY"));
			String description = text(dialog.getTextField("TF_STUDYDESC"));
			// An empty or undefined field becomes the wildcard "*". For example, a blank
			// TF_MODALITY with "Thorax" in TF_STUDYDESC gives modality "*" and description
			// "Thorax".
			target.getStudyDefinition().setMainStudyModality(StringTool.isDefined(modality) ? modality : "*");
			target.getStudyDefinition().setMainStudyDescription(StringTool.isDefined(description) ? description : "*");
			// Layout, sections and series are replaced as a whole from the editor's current state;
			// nothing of the old lists is merged in.
			target.setMatrixOfViewingSections(editor.getCurrentLayout());
			target.setViewingSections(getViewingSectionConfigs());
			target.setSeriesConfigs(getSeriesConfigs());
			// Wrapped in a new ArrayList, so the protocol holds its own list rather than the
			// panel's list object.
			target.setMergedSeries(new ArrayList<MergedSeries>(dialog.getProtocolPanel().getMergedSeries()));
			// Toolbar and prior-study settings belong to a single protocol, so they are written
			// only outside the multiple-selection mode.
			saveToolbar(target);
			savePriorStudies(target);
		} else if (!numbersValid()) {
			return ERROR_INVALID_NUMBER;
		}
		// These groups run in both modes; the saver decides per command whether a value is
		// written.
		saveProtocolCommands(target);
		saveCine(target);
		saveAnnotations(target);
		saveFullscreen(target);
		saveMammo(target);
		// The waveform group is written only under this license check. Without it the protocol
		// keeps its waveform values unchanged.
		if (LicenseManager.getInstance().isProduct95OrFullAllowed()) {
			saveWaveform(target);
		}
		// Reached only after a successful store, so the table shows the new alias and settings at
		// once.
		editor.getProtocolTableModel().fireTableDataChanged();
		return 0;
	}

	/**
	 * As {@link #checkProtocol(HangingProtocol)}: stores the form into the given protocol.
	 */
	public int save(HangingProtocol protocol) {
		// Has the same result codes and side effects as checkProtocol, including the table
		// refresh.
		return checkProtocol(protocol);
	}

	/**
	 * Adds a protocol to the protocols the editor lists, with the next free priority.
	 */
	public void addProtocol(HangingProtocol protocol) {
		// The protocol is tied to the editor's protocol source before it is listed, so it belongs
		// to the same list as its neighbours.
		protocol.setProtocolList(editor.getProtocolSource());
		editor.getProtocolTableModel().addElement(protocol);
		// Priorities are reassigned across all visible protocols, not only the new one, so the new
		// entry fits into the existing order.
		HangingProtocolPriorities.assignPriorities(editor.getVisibleProtocols());
		// Marks the editor modified so the addition counts as a change still to be stored.
		editor.setModified(true);
	}

	/**
	 * The viewing section configurations of the sections the editor shows, in section order.
	 */
	public List<ViewingSectionConfiguration> getViewingSectionConfigs() {
		// Returns an empty list when the editor has no slots array. The list has one configuration
		// per slot, in slot order.
		List<ViewingSectionConfiguration> configs = new ArrayList<ViewingSectionConfiguration>();
		HangingViewingSection[] slots = editor.getSlots();
		if (slots != null) {
			for (HangingViewingSection slot : slots) {
				configs.add(toConfiguration(slot));
			}
		}
		return configs;
	}

	/**
	 * Stores the series controls of the form into the given series slot.
	 */
	public void applySeriesSlot(HangingProtocolSlot slot) {
		// Used by every control read in this method, which fills one series slot from the form.
		HangingProtocolDialog dialog = editor.getDialog();
		// Window
		slot.setWindow(null);
		// All window variants are cleared first, so at most one window type stays set on the slot
		// after the switch below.
		slot.setDicomWindowOffset(null);
		slot.setUsePixelRange(false);
		slot.setUseOptimizedPixelRange(false);
		slot.setHistogramOffset(null);
		slot.setGlobalHistogramOffset(null);
		slot.setWindowByIndex(-1);
		slot.setWindowByName(null);
		// With CMD_HP_WINDOW unselected, the slot keeps all window variants cleared.
		if (editor.isCommandSelected("CMD_HP_WINDOW")) {
			Double center = number(dialog.getTextField("TF_WINCENTER"));
			Double width = number(dialog.getTextField("TF_WINWIDTH"));
			// The combo index picks the window kind. 0 is an absolute window, 1 an offset, 2 the
			// pixel range, 3 the optimized pixel range, 4 a histogram offset, 5 a window by index,
			// 6 a window by name and 7 a global histogram offset. Index -1 (nothing selected)
			// falls to default and sets nothing.
			switch (dialog.getWindowTypeCombo().getSelectedIndex()) {
			case 0:
				// If either field is empty or not a number, no window is set, although the command
				// is selected.
				if (center != null && width != null) {
					slot.setWindow(new DicomWindow(center, width));
				}
				break;
			case 1:
				if (center != null && width != null) {
					slot.setDicomWindowOffset(new DicomWindow(center, width));
				}
				break;
			case 2:
				slot.setUsePixelRange(true);
				break;
			case 3:
				slot.setUseOptimizedPixelRange(true);
				break;
			case 4:
				if (center != null && width != null) {
					slot.setHistogramOffset(new Range(center, width));
				}
				break;
			case 5:
				if (center != null) {
					// Only the integer part of the center field is used: "2.7" gives index 2.
					slot.setWindowByIndex(center.intValue());
				}
				break;
			case 6:
				// The center field holds the window name here, as raw text and not as a number.
				slot.setWindowByName(text(dialog.getTextField("TF_WINCENTER")));
				break;
			case 7:
				if (center != null && width != null) {
					slot.setGlobalHistogramOffset(new Range(center, width));
				}
				break;
			default:
				break;
			}
		}
		// VOI
		slot.setVoilutByIndex(-1);
		slot.setVoilutByName(null);
		if (editor.isCommandSelected("CMD_HP_VOI")) {
			// Index 0 reads TF_VOI as a number and uses its integer part; any other entry uses the
			// same field as a LUT name.
			if (dialog.getVoiTypeCombo().getSelectedIndex() == 0) {
				Double index = number(dialog.getTextField("TF_VOI"));
				if (index != null) {
					slot.setVoilutByIndex(index.intValue());
				}
			} else {
				slot.setVoilutByName(text(dialog.getTextField("TF_VOI")));
			}
		}
		// Both the command and its "enabled" radio button must be on. A missing radio button
		// counts as off.
		slot.setInverted(editor.isCommandSelected("CMD_HP_INVERT") && selected(dialog.getRadioButton("CMD_HP_INVERTenabled")));
		slot.setIgnorePlut(editor.isCommandSelected("CMD_HP_IGNOREPLUT"));
		slot.setMouseWheelScrollsDocument(editor.isCommandSelected("CMD_HP_MOUSEWHEELSCROLLSDOCUMENT"));
		slot.setMouseWheelScrollsImages(editor.isCommandSelected("CMD_HP_MOUSEWHEELSCROLLSIMAGES"));
		slot.setIgnorePixelPaddingValue(editor.isCommandSelected("CMD_HP_IGNOREPIXELPADDINGVALUE"));
		slot.setIgnorePaletteColorLUTs(editor.isCommandSelected("CMD_HP_IGNOREPALETTECOLORLUT"));
		// Each combo-backed setting stores -1 when its command is off; the series conversion turns
		// -1 into null.
		slot.setPseudoColorIndex(editor.isCommandSelected("CMD_HP_PSEUDOCOLORPALETTE")
				? dialog.getPseudoColorCombo().getSelectedIndex() : -1);
		slot.setWindowMethod(editor.isCommandSelected("CMD_HP_WINDOWMETHOD")
				? dialog.getWindowMethodCombo().getSelectedIndex() : -1);
		slot.setWindowShapeIndex(editor.isCommandSelected("CMD_HP_WINDOWSHAPE")
				? dialog.getWindowShapeCombo().getSelectedIndex() : -1);
		// A missing or unreadable zoom becomes -1. The series conversion stores a zoom only when
		// it is above 0.
		Double zoom = editor.isCommandSelected("CMD_HP_ZOOM") ? number(dialog.getTextField("TF_ZOOM")) : null;
		slot.setScale(zoom != null ? zoom.doubleValue() : -1);
		// The alignment needs both the zoom command and the custom alignment command, since it
		// only refines the zoom setting.
		slot.setImageAlignment(editor.isCommandSelected("CMD_HP_ZOOM")
				&& editor.isCommandSelected("CMD_HP_CUSTOM_IMAGE_ALIGNMENT")
						? dialog.getImageAlignmentCombo().getSelectedIndex() : -1);
		if (editor.isCommandSelected("CMD_HP_SORTENABLED")) {
			// A selected "descending" radio button gives 2; otherwise 1 is used, so an unset
			// choice counts as ascending. Sorting turned off gives -1.
			slot.setSortOrder(selected(dialog.getRadioButton("CMD_HP_SORTENABLEDCHOICE_DESCENDING")) ? 2 : 1);
		} else {
			slot.setSortOrder(-1);
		}
		slot.setSortImageLocation(editor.isCommandSelected("CMD_HP_SORTIMGLOC"));
		slot.setIgnoreShutter(editor.isCommandSelected("CMD_HP_IGNORESHUTTER"));
		slot.setSortNoAcqNo(editor.isCommandSelected("CMD_HP_SORTNOACQNO"));
		slot.setSeparateMrSeries(editor.isCommandSelected("CMD_HP_SEPARATEMRSERIES"));
		// The separation method is read only while MR series separation is on, and is -1
		// otherwise.
		slot.setSeparateMethod(slot.isSeparateMrSeries() ? dialog.getSeriesSeparationCombo().getSelectedIndex() : -1);
		// Three states: TRUE for the first command, FALSE for the second, null when neither is
		// selected.
		slot.setSeriesNodeExpanded(choice("CMD_HP_SERIES_NODE_EXPANDED", "CMD_HP_SERIES_NODE_COLLAPSED"));
		slot.setPreviewIconsExpanded(choice("CMD_HP_SERIES_NODE_SHOW_ALL", "CMD_HP_SERIES_NODE_SHOW_ONE"));
		// Topogram: disabled 0, IHE 1, from a series 2
		slot.setTopogram(editor.isCommandSelected("CMD_HP_TOPOGRAMM"));
		// When the topogram is off, the mode keeps its previous value. The series conversion
		// ignores it unless the topogram is on.
		if (slot.isTopogram()) {
			if (editor.isCommandSelected("CMD_HP_TOPOIHE")) {
				slot.setTopogramMode(1);
			} else if (editor.isCommandSelected("CMD_HP_TOPOFROMSERIES")) {
				slot.setTopogramMode(2);
				// The series description and image index are read only in mode 2, the mode that
				// takes the topogram from a series.
				slot.setTopogramSeriesDescription(text(dialog.getTextField("LABEL_HP_TOPOGRAMM_SERIES_DESCRIPTION")));
				Double index = number(dialog.getTextField("LABEL_HP_TOPOGRAMM_IMAGE_INDEX"));
				// An empty or unreadable index field becomes -1, which the series conversion turns
				// into null.
				slot.setTopogramImageIndex(index != null ? index.intValue() : -1);
			} else {
				slot.setTopogramMode(0);
			}
		}
		// Null keeps the image locator unset. Otherwise the "visible" radio button decides between
		// true and false.
		if (editor.isCommandSelected("CMD_HP_IMAGELOCATOR")) {
			slot.setShowImageLocator(selected(dialog.getRadioButton("CMD_HP_IMAGELOCATORCHOICE_VISIBLE")));
		} else {
			slot.setShowImageLocator(null);
		}
	}

	/**
	 * While several protocols are edited at once: stores the matrix controls that are defined into the
	 * selected sections of every selected protocol.
	 */
	public void updateSeriesMode() {
		// The selected rows of the section list are applied to every selected protocol at once.
		int[] rows = editor.getDialog().getListController().getSeriesList().getSelectedIndices();
		for (HangingProtocol protocol : editor.getSelectedProtocols()) {
			List<ViewingSectionConfiguration> sections = protocol.getViewingSections();
			// A protocol without a sections list is skipped entirely.
			if (sections == null) {
				continue;
			}
			for (int row : rows) {
				// Rows beyond a protocol's section count are skipped. A protocol with 2 sections
				// is left alone for a selected row 3 even though others get it.
				if (row < sections.size()) {
					// Each configuration goes through a slot and back again, so
					// storeMatrixControls works on the same slot type as in single-protocol
					// editing. The slot index is the row plus 1.
					HangingViewingSection slot = toSlot(sections.get(row), row + 1);
					storeMatrixControls(slot);
					// Only the defined controls of the form change the section. The rebuilt
					// configuration replaces the old one at the same position in the list the
					// protocol returned.
					sections.set(row, toConfiguration(slot));
				}
			}
		}
	}

	/**
	 * Stores the matrix controls of the form into the sections selected in the section list.
	 */
	public void updateFromSelection() {
		JList list = editor.getDialog().getListController().getSeriesList();
		for (int row : list.getSelectedIndices()) {
			// A missing slot and a slot with section index -1 are skipped, so only real sections
			// receive the controls.
			HangingViewingSection slot = editor.getSlot(row);
			if (slot != null && slot.getSectionIndex() != -1) {
				storeMatrixControls(slot);
			}
		}
	}

	/**
	 * Stores the matrix controls of the form into every section (the entry for all viewing sections).
	 */
	public void updateDefault() {
		HangingViewingSection[] slots = editor.getSlots();
		if (slots != null) {
			// Does nothing when the editor has no slots array.
			for (HangingViewingSection slot : slots) {
				storeMatrixControls(slot);
			}
		}
	}

	// ------------------------------------------------------------------------------------------------------
	// the sections

	private void storeMatrixControls(HangingViewingSection slot) {
		HangingProtocolDialog dialog = editor.getDialog();
		HangingMatrixPanel matrix = dialog.getListController();
		// A missing text field gives "" rather than null. The conversion to a configuration then
		// turns "" into null.
		slot.setModality(textOr(dialog.getTextField("LABEL_HP_MATRIX_MODALITY"), ""));
		slot.setStudyDescription(textOr(dialog.getTextField("LABEL_HP_MATRIX_STUDY_DESCRIPTION"), ""));
		slot.setSeriesDescription(textOr(dialog.getTextField("LABEL_HP_MATRIX_SERIES_DESCRIPTION"), ""));
		// Study and series index are -1 when their checkbox is off. The layout index below is
		// always read, and becomes -1 when no numbered entry is chosen.
		slot.setStudyIndex(editor.isCommandSelected("CMD_HP_MATRIX_STUDY_INDEX") ? key(matrix.getStudyIndexCombo()) : -1);
		slot.setSeriesIndex(editor.isCommandSelected("CMD_HP_MATRIX_SERIES_INDEX") ? key(matrix.getSeriesIndexCombo()) : -1);
		slot.setLayoutIndex(key(matrix.getStudyCombo()));
		slot.setImageIndex(editor.isCommandSelected("CMD_HP_MATRIX_IMAGE_INDEX") ? imageIndex(matrix.getImageIndexCombo()) : -1);
		slot.setLinked(editor.isCommandSelected("CMD_HP_LINKED"));
		MatrixDim dim = matrix.getImageSeriesPanel().getModel().getDim();
		// The matrix dimension is taken only when a single section is selected and the panel has
		// one. Otherwise the slot keeps its own dimension.
		if (dim != null && !matrix.isMultipleSelected()) {
			slot.setMatrixSelection(dim);
		}
		slot.setAlignOblique(editor.isCommandSelected("CMD_HP_ALIGNSERIES"));
		// Math.max turns an empty combo selection (-1) into 0, so these indices are never
		// negative.
		slot.setAlignObliqueIndex(Math.max(0, matrix.getAlignSeriesCombo().getSelectedIndex()));
		slot.setCreateMpr(editor.isCommandSelected("CMD_HP_CREATEMPR"));
		slot.setMprType(Math.max(0, matrix.getMprTypeCombo().getSelectedIndex()));
		slot.setMprOrientation(Math.max(0, matrix.getMprOrientationCombo().getSelectedIndex()));
		Double thickness = editor.isCommandSelected("CMD_HP_MPRSLABTHICKNESS")
				? number(dialog.getTextField("CMD_HP_MPRSLABTHICKNESS")) : null;
		// An unset or unreadable slab thickness is stored as NaN, which the conversion to a
		// configuration turns into null. The slab distance below is handled the same way.
		slot.setMprSlabThickness(thickness != null ? thickness.doubleValue() : Double.NaN);
		Double distance = editor.isCommandSelected("CMD_HP_MPRSLABDISTANCE")
				? number(dialog.getTextField("CMD_HP_MPRSLABDISTANCE")) : null;
		slot.setMprSlabDistance(distance != null ? distance.doubleValue() : Double.NaN);
		slot.setCreateVr(editor.isCommandSelected("CMD_HP_CREATEVR"));
		JComboBox vr = matrix.getVrPresetCombo();
		// The preset name is kept only while volume rendering is on; otherwise it is null.
		slot.setVrPreset(slot.isCreateVr() && vr != null && vr.getSelectedItem() != null ? vr.getSelectedItem().toString() : null);
		slot.setCreateCustomAction(editor.isCommandSelected("CMD_HP_CREATECUSTOMACTION"));
		JComboBox custom = matrix.getCustomActionCombo();
		slot.setCustomAction(slot.isCreateCustomAction() && custom != null && custom.getSelectedItem() != null
				? custom.getSelectedItem().toString() : null);
		slot.setCreateTimeSeries(editor.isCommandSelected("CMD_HP_CREATETIMESERIES"));
		Object criterion = matrix.getTimeSeriesCriteriaCombo().getSelectedItem();
		// A UUID is stored only when time series creation is on and the chosen entry is a
		// Criterion; any other entry gives null.
		slot.setTimeSeriesUuid(slot.isCreateTimeSeries() && criterion instanceof Criterion
				? ((Criterion) criterion).getUuid() : null);
		slot.setPointInTimeEnabled(editor.isCommandSelected("CMD_HP_SET_POINTINTIME_INDEX"));
		slot.setPointInTime(slot.isPointInTimeEnabled() ? pointInTime(matrix.getPointInTimeCombo()) : null);
		// The section's criteria are replaced by a copy of the panel's selection only when the
		// panel exists.
		if (matrix.getCriteriaPanel() != null) {
			slot.setCriteria(matrix.getCriteriaPanel().copySelected());
		}
	}

	/**
	 * The configuration of a section as the protocol keeps it: the section's unset values (-1, NaN, an
	 * empty text) stay unset.
	 */
	private ViewingSectionConfiguration toConfiguration(HangingViewingSection slot) {
		// The reverse of toSlot. For example, study index -1 becomes null, study index 2 stays 2,
		// and the layout index is stored as the study type.
		ViewingSectionConfiguration config = new ViewingSectionConfiguration();
		config.setMatrixDim(slot.getMatrixDim());
		config.setModality(defined(slot.getModality()));
		config.setStudyDescription(defined(slot.getStudyDescription()));
		config.setSeriesDescription(defined(slot.getSeriesDescription()));
		config.setStudyIndex(slot.getStudyIndex() != -1 ? Integer.valueOf(slot.getStudyIndex()) : null);
		config.setStudyType(slot.getLayoutIndex() != -1 ? Integer.valueOf(slot.getLayoutIndex()) : null);
		config.setSeriesIndex(slot.getSeriesIndex() != -1 ? Integer.valueOf(slot.getSeriesIndex()) : null);
		config.setImageIndex(slot.getImageIndex() != -1 ? Integer.valueOf(slot.getImageIndex()) : null);
		// False flags become null rather than Boolean.FALSE, so unset values are not written into
		// the configuration.
		config.setLinked(slot.isLinked() ? Boolean.TRUE : null);
		config.setCreateMPR(slot.isCreateMpr() ? Boolean.TRUE : null);
		// The MPR type, orientation and slab values are written only when MPR creation is on;
		// otherwise they stay unset in the new configuration.
		if (slot.isCreateMpr()) {
			config.setMprType(slot.getMprType());
			config.setMprOrientation(slot.getMprOrientation());
			config.setMprSlabThickness(Double.isNaN(slot.getMprSlabThickness()) ? null : slot.getMprSlabThickness());
			config.setMprSlabDistance(Double.isNaN(slot.getMprSlabDistance()) ? null : slot.getMprSlabDistance());
		}
		config.setAlignOblique(slot.isAlignOblique() ? Boolean.TRUE : null);
		// The alignment index is kept only when oblique alignment is on, although the slot always
		// holds an index of at least 0.
		config.setAlignObliqueIndex(slot.isAlignOblique() ? Integer.valueOf(slot.getAlignObliqueIndex()) : null);
		config.setCreateVR(slot.isCreateVr() ? Boolean.TRUE : null);
		// Written as the slot holds it. storeMatrixControls already sets it to null whenever
		// volume rendering is off, and the same holds for the custom action below.
		config.setVrPreset(slot.getVrPreset());
		config.setCreateCustomAction(slot.isCreateCustomAction() ? Boolean.TRUE : null);
		config.setCustomAction(slot.getCustomAction());
		config.setCreateTimeSeries(slot.isCreateTimeSeries() ? Boolean.TRUE : null);
		config.setTimeSeriesUuid(slot.getTimeSeriesUuid());
		config.setPointInTimeEnabled(slot.isPointInTimeEnabled() ? Boolean.TRUE : null);
		config.setPointInTime(slot.getPointInTime());
		config.setCriteria(slot.getCriteria());
		return config;
	}

	/**
	 * A section built from a configuration, as the applier builds the editor's sections.
	 */
	private HangingViewingSection toSlot(ViewingSectionConfiguration config, int index) {
		// Mirrors toConfiguration: a null number becomes -1, a null text becomes "", a null or
		// false flag becomes false, MPR type, orientation and alignment index become 0, and slab
		// values become NaN.
		HangingViewingSection slot = new HangingViewingSection(index);
		// A configuration without a matrix dimension leaves the slot with the dimension its
		// constructor gave it.
		if (config.getMatrixDim() != null) {
			slot.setMatrixSelection(config.getMatrixDim());
		}
		slot.setModality(config.getModality() != null ? config.getModality() : "");
		slot.setStudyDescription(config.getStudyDescription() != null ? config.getStudyDescription() : "");
		slot.setSeriesDescription(config.getSeriesDescription() != null ? config.getSeriesDescription() : "");
		slot.setStudyIndex(config.getStudyIndex() != null ? config.getStudyIndex() : -1);
		slot.setLayoutIndex(config.getStudyType() != null ? config.getStudyType() : -1);
		slot.setSeriesIndex(config.getSeriesIndex() != null ? config.getSeriesIndex() : -1);
		slot.setImageIndex(config.getImageIndex() != null ? config.getImageIndex() : -1);
		slot.setLinked(Boolean.TRUE.equals(config.getLinked()));
		slot.setCreateMpr(Boolean.TRUE.equals(config.getCreateMPR()));
		slot.setMprType(config.getMprType() != null ? config.getMprType() : 0);
		slot.setMprOrientation(config.getMprOrientation() != null ? config.getMprOrientation() : 0);
		slot.setMprSlabThickness(config.getMprSlabThickness() != null ? config.getMprSlabThickness() : Double.NaN);
		slot.setMprSlabDistance(config.getMprSlabDistance() != null ? config.getMprSlabDistance() : Double.NaN);
		slot.setAlignOblique(Boolean.TRUE.equals(config.getAlignOblique()));
		slot.setAlignObliqueIndex(config.getAlignObliqueIndex() != null ? config.getAlignObliqueIndex() : 0);
		slot.setCreateVr(Boolean.TRUE.equals(config.getCreateVR()));
		slot.setVrPreset(config.getVrPreset());
		slot.setCreateCustomAction(Boolean.TRUE.equals(config.getCreateCustomAction()));
		slot.setCustomAction(config.getCustomAction());
		slot.setCreateTimeSeries(Boolean.TRUE.equals(config.getCreateTimeSeries()));
		slot.setTimeSeriesUuid(config.getTimeSeriesUuid());
		slot.setPointInTimeEnabled(Boolean.TRUE.equals(config.getPointInTimeEnabled()));
		slot.setPointInTime(config.getPointInTime());
		slot.setCriteria(config.getCriteria());
		return slot;
	}

	// ------------------------------------------------------------------------------------------------------
	// the series

	private List<SeriesConfiguration> getSeriesConfigs() {
		// One configuration per entry of the editor's series list, in list order.
		List<SeriesConfiguration> configs = new ArrayList<SeriesConfiguration>();
		DefaultListModel<HangingProtocolSlot> slots = editor.getSeriesList();
		for (int i = 0; i < slots.getSize(); i++) {
			configs.add(toConfiguration(slots.getElementAt(i)));
		}
		return configs;
	}

	/**
	 * The series configuration a series slot stands for, as the applier reads the configuration into a
	 * slot: the slot's unset values (-1, null, false) stay unset.
	 */
	private SeriesConfiguration toConfiguration(HangingProtocolSlot slot) {
		// The slot's name becomes the configuration's name.
		SeriesConfiguration config = new SeriesConfiguration(slot.getName());
		config.setDicomWindow(slot.getWindow());
		config.setDicomWindowOffset(slot.getDicomWindowOffset());
		config.setHistogramOffset(slot.getHistogramOffset());
		config.setGlobalHistogramOffset(slot.getGlobalHistogramOffset());
		config.setWindowByName(slot.getWindowByName());
		config.setVoilutByName(slot.getVoilutByName());
		// orNull maps -1 to null, so an index that was never chosen is left out of the
		// configuration.
		config.setWindowByIndex(orNull(slot.getWindowByIndex()));
		config.setVoilutByIndex(orNull(slot.getVoilutByIndex()));
		config.setUsePixelRange(slot.isUsePixelRange() ? Boolean.TRUE : null);
		config.setUseOptimizedPixelRange(slot.isUseOptimizedPixelRange() ? Boolean.TRUE : null);
		config.setInverted(slot.isInverted() ? Boolean.TRUE : null);
		config.setIgnorePlut(slot.isIgnorePlut() ? Boolean.TRUE : null);
		config.setMouseWheelScrollsDocument(slot.isMouseWheelScrollsDocument() ? Boolean.TRUE : null);
		config.setMouseWheelScrollsImages(slot.isMouseWheelScrollsImages() ? Boolean.TRUE : null);
		config.setIgnorePixelPaddingValue(slot.isIgnorePixelPaddingValue() ? Boolean.TRUE : null);
		config.setIgnorePaletteColorLUTs(slot.isIgnorePaletteColorLUTs() ? Boolean.TRUE : null);
		config.setShowImageLocator(slot.getShowImageLocator());
		config.setWindowShape(orNull(slot.getWindowShapeIndex()));
		// Only a scale above 0 is written. Scale -1 from an empty zoom field gives null.
		config.setZoom(slot.getScale() > 0.0 ? Double.valueOf(slot.getScale()) : null);
		config.setSeriesSorting(orNull(slot.getSortOrder()));
		config.setUseSliceLocation(slot.getSortImageLocation() ? Boolean.TRUE : null);
		config.setIgnoreShutter(slot.getIgnoreShutter() ? Boolean.TRUE : null);
		config.setUseNoAcquisitionNumber(slot.getSortNoAcqNo() ? Boolean.TRUE : null);
		config.setSeriesNodeExpanded(slot.isSeriesNodeExpanded());
		config.setPreviewIconsExpanded(slot.isPreviewIconsExpanded());
		config.setPseudoColorLUT(orNull(slot.getPseudoColorIndex()));
		config.setWindowMethod(orNull(slot.getWindowMethod()));
		config.setCustomImageAlignment(orNull(slot.getImageAlignment()));
		// The separation method is written only together with the separation flag.
		if (slot.isSeparateMrSeries()) {
			config.setSeparateCombinedMRSeries(Boolean.TRUE);
			config.setSeparateMethod(orNull(slot.getSeparateMethod()));
		}
		// With the topogram on, the mode becomes the scout icon source. The series description,
		// image index and CD mode follow only in mode 2.
		if (slot.isTopogram()) {
			config.setScoutIconSource(Integer.valueOf(slot.getTopogramMode()));
			if (slot.getTopogramMode() == 2) {
				config.setScoutSeriesDescription(slot.getTopogramSeriesDescription());
				config.setScoutSeriesImageIndex(orNull(slot.getTopogramImageIndex()));
				config.setScoutSeriesPatientCDMode(slot.isTopogramPatientCDMode());
			}
		}
		return config;
	}

	// ------------------------------------------------------------------------------------------------------
	// the protocol's own settings, as the applier fills them in

	private void saveProtocolCommands(HangingProtocol hp) {
		// Fetched once and used for all combos and fields of the protocol-wide commands below.
		HangingProtocolDialog dialog = editor.getDialog();
		saver.saveBooleanFlag("CMD_HP_USEHP", HangingProtocol::setUseHangingProtocolAutomatically, hp);
		saver.saveBooleanFlag("CMD_HP_SUMMARIZE", HangingProtocol::setConvertModalityToStudy, hp);
		saver.saveBooleanFlag("CMD_HP_DONTSHOWSCOUTS", HangingProtocol::setDontShowScoutSeries, hp);
		saver.saveBooleanFlag("CMD_HP_AUTOIMAGEORIENTATION", HangingProtocol::setAutoImageOrientation, hp);
		saver.saveBooleanFlag("CMD_HP_CONTEXTMENUHPFILTER", HangingProtocol::setFilterHPsInContextmenu, hp);
		saver.saveBooleanFlag("CMD_HP_AUTOMATICSORTING", HangingProtocol::setUseAutomaticSorting, hp);
		saver.saveBooleanFlag("CMD_HP_SKIPHPIFNOPRIOR", HangingProtocol::setSkipHPIfNoPrior, hp);
		saver.saveBooleanFlag("CMD_HP_SKIPHPIFNOTOMOAVAILABLE", HangingProtocol::setSkipHPIfNoTomo, hp);
		// The second argument names the choice control that must be on for the value to count as
		// true, such as "enabled" or "CHOICE_VISIBLE".
		saver.saveCheckBoxValue("CMD_SYNCSCROLLIMGPLANES", "enabled", HangingProtocol::setSynchrScrollWithFittingPlanes, hp);
		saver.saveCheckBoxValue("CMD_SYNCPANZOOMIMGPLANES", "enabled", HangingProtocol::setSyncPanZoomWithFittingPlanes, hp);
		saver.saveCheckBoxValue("CMD_HP_SYNCSCROLLIMGPOS", "enabled", HangingProtocol::setSyncScrollWithFittingImgPosition, hp);
		saver.saveCheckBoxValue("CMD_HP_SYNCLINKEDWINDOWING", "enabled", HangingProtocol::setSyncLinkedWindowing, hp);
		saver.saveCheckBoxValue("CMD_HP_CUTLINES", "CHOICE_VISIBLE", HangingProtocol::setShowCutlines, hp);
		saver.saveCheckBoxValue("CMD_HP_SHOWNAVIGATIONBARS", "CHOICE_VISIBLE", HangingProtocol::setShowNavigationBars, hp);
		saver.saveCheckBoxValue("CMD_HP_ADJUSTRULER", "enabled", HangingProtocol::setRulerAdjustment, hp);
		// Image registration settings are written only when the license allows it; otherwise the
		// protocol keeps its old values.
		if (LicenseManager.getInstance().isImageRegistrationAllowed()) {
			saver.saveCheckBoxValue("CMD_HP_APPLYIMAGEREGISTRATION", "enabled",
					HangingProtocol::setApplyExistingImageRegistration, hp);
			saver.saveCheckBoxValue("CMD_HP_CREATEIMAGEREGISTRATION", "enabled",
					HangingProtocol::setCreateNewImageRegistration, hp);
		}
		// The combo index picks the stored text: index 0 stores "FNONE", 1 "SHARPENING", 2
		// "CLAHE".
		saver.saveComboIndexedString("CMD_HP_FILTER2", HangingProtocol::setFilter, dialog.getSharpenFilterBox(), hp,
				new String[] { "FNONE", "SHARPENING", "CLAHE" });
		// The combo shows localized texts, which are mapped position by position to the
		// collection's apply-to constants: the series text to APPLYTO_SERIES and the image text to
		// APPLYTO_SELECTED.
		saver.saveComboMappedInteger("CMD_HP_APPLYMODE", HangingProtocol::setApplyFunctionsTo, dialog.getApplyModeBox(), hp,
				new String[] { editor.getResources().getText("CHOICE_SERIES"), editor.getResources().getText("CHOICE_IMAGE") },
				new Integer[] { Integer.valueOf(ImageCollection.APPLYTO_SERIES), Integer.valueOf(ImageCollection.APPLYTO_SELECTED) });
		saver.saveComboIndex("CMD_HP_DEFAULTANNOTCOLOR", HangingProtocol::setDefaultAnnotColor, dialog.getDefaultColorBox(), hp);
		// The radio choice is stored as one of two fixed words. Here a selected "CHOICE_VISIBLE"
		// stores "visible", otherwise "invisible".
		saver.saveRadioChoice("CMD_HP_FUNCPANELSTATE", "CHOICE_VISIBLE", HangingProtocol::setFunctionPanelState, hp,
				"visible", "invisible");
		saver.saveRadioChoice("CMD_HP_FUNCPANELFIXED", "enabled", HangingProtocol::setFunctionPanelFixed, hp,
				"enabled", "disabled");
		// Written only when the command is defined for the current selection. A selected command
		// with a chosen entry stores that entry's text as the next alias; otherwise null.
		if (!saver.isUndefined("CMD_HP_NEXTHANGINGPROT")) {
			Object next = dialog.getNextProtocolBox().getSelectedItem();
			hp.setNextHangingProtocolAlias(editor.isCommandSelected("CMD_HP_NEXTHANGINGPROT") && next != null
					? next.toString() : null);
		}
		// The same command also drives the boolean flag above. The count must be 0 or more to be
		// stored, matching the check in numbersValid.
		saver.saveIntField("CMD_HP_SKIPHPIFNOPRIOR", dialog.getSkipIfNoPriorField(), HangingProtocol::setSkipHPPriorCount, hp,
				value -> value >= 0);
		// The CLAHE clip limit is written only with a mammography or tomosynthesis license.
		if (LicenseManager.getInstance().isMammoOrTomo()) {
			saver.saveFloatField("CMD_HP_CLAHE_PARAMETERS", dialog.getClaheClipLimitField(), HangingProtocol::setCLAHEClipLimit,
					hp, value -> value >= 0);
		}
		// Radius and amount share one command; each is stored only when it is 0 or more.
		saver.saveDoubleField("CMD_HP_SHARPEN_PARAMETERS", dialog.getSharpenRadiusField(), HangingProtocol::setSharpenRadius, hp,
				value -> value >= 0);
		saver.saveDoubleField("CMD_HP_SHARPEN_PARAMETERS", dialog.getSharpenAmountField(), HangingProtocol::setSharpenAmount, hp,
				value -> value >= 0);
		// Works like the next-protocol setting: the chosen tab's text is stored when the command
		// is selected, and null is stored otherwise.
		if (!saver.isUndefined("CMD_HP_ACTIVETAB")) {
			Object tab = dialog.getActiveTabBox().getSelectedItem();
			hp.setActiveTab(editor.isCommandSelected("CMD_HP_ACTIVETAB") && tab != null ? tab.toString() : null);
		}
	}

	/**
	 * Holds the multiframe and cine settings of the protocol.
	 */
	private void saveCine(HangingProtocol hp) {
		saver.saveBooleanFlag("CMD_HP_SPLITMULTIFRAMES", HangingProtocol::setSplitMultiframes, hp);
		saver.saveBooleanFlag("CMD_HP_SEPARATEMULTIFRAMESERIES", HangingProtocol::setSeparateMultiframeSeries, hp);
		saver.saveBooleanFlag("CMD_HP_CINEAUTOPLAY", HangingProtocol::setCineAutoPlay, hp);
		saver.saveCheckBoxValue("CMD_HP_MULTIFRAMEAUTOPLAY", "enabled", HangingProtocol::setMultiframeAutoplay, hp);
		saver.saveCheckBoxValue("CMD_HP_MULTIFRAMECYCLING", "enabled", HangingProtocol::setMultiframeCycling, hp);
		saver.saveCheckBoxValue("CMD_HP_SAMESPEED", "enabled", HangingProtocol::setSameSpeed, hp);
		saver.saveComboIndex("CMD_HP_CINEIMAGESELECTION", HangingProtocol::setCineImageSelection,
				editor.getDialog().getCineSelectionBox(), hp);
		// Only a frame rate above 0 is stored; numbersValid rejects 0 for the same field.
		saver.saveDoubleField("CMD_HP_CINEFRAMERATE", editor.getDialog().getCineFrameRateField(),
				HangingProtocol::setCineFrameRate, hp, value -> value > 0);
	}

	private void saveAnnotations(HangingProtocol hp) {
		saver.saveCheckBoxValue("CMD_HP_FIXEDANNOT_PATINFO", "enabled", HangingProtocol::setShowFixedAnnotationPatientInfo, hp);
		saver.saveCheckBoxValue("CMD_HP_FIXEDANNOT_RULER", "enabled", HangingProtocol::setShowFixedAnnotationRuler, hp);
		saver.saveCheckBoxValue("CMD_HP_FIXEDANNOT_ORIENTATION", "enabled", HangingProtocol::setShowFixedAnnotationOrientation, hp);
		saver.saveCheckBoxValue("CMD_HP_FIXEDANNOT_USERDEF", "enabled", HangingProtocol::setShowFixedAnnotationUserDefined, hp);
		saver.saveCheckBoxValue("CMD_HP_FIXEDANNOT_WLZ", "enabled", HangingProtocol::setShowFixedAnnotationWindowLevelZoom, hp);
		saver.saveCheckBoxValue("CMD_HP_FIXEDANNOT_IMAGENO", "enabled", HangingProtocol::setShowFixedAnnotationImageNumber, hp);
		saver.saveCheckBoxValue("CMD_HP_SHOW_CADMARKER", "enabled", HangingProtocol::setShowCADMarkers, hp);
		saver.saveCheckBoxValue("CMD_HP_SHOWFOCUSFRAME", "enabled", HangingProtocol::setShowFocusFrame, hp);
		saver.saveCheckBoxValue("CMD_HP_SHOWECG", "enabled", HangingProtocol::setShowECG, hp);
		// The tomosynthesis slab annotation is written only with a tomosynthesis license.
		if (LicenseManager.getInstance().isTomo()) {
			saver.saveCheckBoxValue("CMD_HP_FIXEDANNOT_TOMOSYNTHESIS_SLAB", "enabled",
					HangingProtocol::setShowFixedAnnotationTomosynthesisSlab, hp);
		}
		// Combo index 0 stores "highResolution" and index 1 stores "lowResolution".
		saver.saveComboIndexedString("CMD_HP_CADMARKER_RESOLUTION", HangingProtocol::setCadMarkerResolution,
				editor.getDialog().getCadResolutionBox(), hp, new String[] { "highResolution", "lowResolution" });
	}

	private void saveFullscreen(HangingProtocol hp) {
		saver.saveBooleanFlag("CMD_HP_PLAYMPGAVIINFULLSCREEN", HangingProtocol::setPlayMpgAviInFullscreen, hp);
		saver.saveBooleanFlag("CMD_HP_FULLSCREENIS1X1SERIESMATRIX", HangingProtocol::setFullscreenIs1x1SeriesMatrix, hp);
		saver.saveBooleanFlag("CMD_HP_FUNCSINFULLSCREEN", HangingProtocol::setFunctionsInFullscreen, hp);
		saver.saveBooleanFlag("CMD_HP_ZOOMTOORIGINALSIZEINFULLSCREEN", HangingProtocol::setZoomToOriginalSizeInFullscreen, hp);
		saver.saveBooleanFlag("CMD_HP_SUPPRESSFSCOMPAREMODE", HangingProtocol::setSuppressFullscreenComparemode, hp);
		saver.saveBooleanFlag("CMD_HP_FULLSCREENSTARTCINE", HangingProtocol::setStartCineInFullScreen, hp);
		// Matrix and per-monitor flag are set together or cleared together, and only when the
		// command is defined for the selection.
		if (!saver.isUndefined("CMD_HP_FULLSCREENMATRIX")) {
			if (editor.isCommandSelected("CMD_HP_FULLSCREENMATRIX")) {
				// The matrix stored is the dimension currently selected in the fullscreen matrix
				// panel.
				hp.setFullscreenImageMatrix(editor.getDialog().getFullscreenMatrixSelection().getModel().getDim());
				hp.setFsMatrixPerMonitor(Boolean.valueOf(editor.isCommandSelected("CMD_HP_FSMATRIXFORMONITOR")));
			} else {
				hp.setFullscreenImageMatrix(null);
				hp.setFsMatrixPerMonitor(null);
			}
		}
	}

	private void saveMammo(HangingProtocol hp) {
		saver.saveBooleanFlag("CMD_HP_AUTOIMAGEALIGNMENT", HangingProtocol::setAutoImageAlignment, hp);
		saver.saveBooleanFlag("CMD_HP_MIRRORLEFTMAMMOS", HangingProtocol::setMirrorLeftMammos, hp);
		saver.saveBooleanFlag("CMD_HP_MAMMOFLIPMAINSTUDYLEFT", HangingProtocol::setFlipMainStudyLeft, hp);
		saver.saveBooleanFlag("CMD_HP_MAMMOFLIPMAINSTUDYRIGHT", HangingProtocol::setFlipMainStudyRight, hp);
		saver.saveBooleanFlag("CMD_HP_MAMMOFLIPTOMOSTUDYLEFT", HangingProtocol::setFlipTomoStudyLeft, hp);
		saver.saveBooleanFlag("CMD_HP_MAMMOFLIPTOMOSTUDYRIGHT", HangingProtocol::setFlipTomoStudyRight, hp);
		saver.saveBooleanFlag("CMD_HP_MAMMOFLIPPRIORSTUDYLEFT", HangingProtocol::setFlipPriorStudyLeft, hp);
		saver.saveBooleanFlag("CMD_HP_MAMMOFLIPPRIORSTUDYRIGHT", HangingProtocol::setFlipPriorStudyRight, hp);
		saver.saveBooleanFlag("CMD_HP_BALANCEMAMMOMATRIX", HangingProtocol::setBalanceMammoMatrix, hp);
		saver.saveBooleanFlag("CMD_HP_MAMMO_ML_EQUALS_MLO", HangingProtocol::setMammoMLEqualsMLO, hp);
		saver.saveBooleanFlag("CMD_HP_MAMMO_MERGE_RECALL", HangingProtocol::setMergeMammoRecallStudies, hp);
		saver.saveBooleanFlag("CMD_HP_MAMMO_IGNORE_PROCESSING", HangingProtocol::setMammoIgnoreForProcessing, hp);
		saver.saveBooleanFlag("CMD_HP_STARTSECTORSAMPLING", HangingProtocol::setStartSectorSampling, hp);
		saver.saveCheckBoxValue("CMD_HP_REMOVEEARLIERVIEWS", "currentacq", HangingProtocol::setRemoveEarlierViews, hp);
		saver.saveCheckBoxValue("CMD_HP_MAMMOAUTOSHUTTER", "enabled", HangingProtocol::setMammoAutoShutter, hp);
		saver.saveCheckBoxValue("CMD_HP_MAMMOALIGN", "enabled", HangingProtocol::setMammoAlign, hp);
		saver.saveCheckBoxValue("CMD_HP_MAMMOSHUTTERSHOWOUTLINE", "enabled", HangingProtocol::setMammoShutterShowOutline, hp);
		saver.saveCheckBoxValue("CMD_HP_MAMMOPROJECTIONLINE", "enabled", HangingProtocol::setMammoProjectionLines, hp);
		saver.saveCheckBoxValue("CMD_HP_MAMMOMAMILADISTANCE", "enabled", HangingProtocol::setMammoMamilaDistance, hp);
		saver.saveCheckBoxValue("CMD_HP_MAMMO_MAMILA_POSITION", "enabled", HangingProtocol::setMammoMamilaPositions, hp);
		// A selected "CHOICE_RLRL" stores "RLRL"; otherwise "RRLL" is stored.
		saver.saveRadioChoice("CMD_HP_MAMMOSORTORDER", "CHOICE_RLRL", HangingProtocol::setMammoImageSorting, hp, "RLRL", "RRLL");
		// The sector sampling zoom must be above 0 and the tomosynthesis slab below must be above
		// 0 to be stored.
		saver.saveDoubleField("CMD_HP_SS_ZOOM", editor.getDialog().getTextField("TF_SS_ZOOM"),
				HangingProtocol::setSectorSamplingZoom, hp, value -> value > 0);
		saver.saveIntField("CMD_HP_TOMO_SLAB", editor.getDialog().getTextField("TF_TOMO_SLAB"), HangingProtocol::setTomoSlab,
				hp, value -> value > 0);
		JComboBox acquisition = editor.getDialog().getMammoAcqOrderBox();
		// The index must fall within the 8 stored values. An empty selection (-1) skips the call,
		// so the protocol keeps its acquisition order.
		if (acquisition.getSelectedIndex() >= 0 && acquisition.getSelectedIndex() < ColumnLayoutValues.MAMMO_POSITION_VALUES.length) {
			saver.saveComboIndexedString("CMD_HP_MAMMOACQORDER", HangingProtocol::setMammoAcquisitionSorting, acquisition, hp,
					ColumnLayoutValues.MAMMO_POSITION_VALUES);
		}
	}

	private void saveWaveform(HangingProtocol hp) {
		// Used for every ECG combo, checkbox and color read below.
		HangingProtocolDialog dialog = editor.getDialog();
		// Each combo's displayed text is stored as it stands, not its index.
		saver.saveComboText("CMD_HP_WAVEFORM_SIGNAL_TYPE", HangingProtocol::setWaveformSignalType, dialog.getEcgLeadBox(), hp);
		saver.saveComboText("CMD_HP_WAVEFORM_LEAD_LAYOUT", HangingProtocol::setWaveformLeadLayout, dialog.getEcgLeadLayoutBox(), hp);
		saver.saveComboText("CMD_HP_WAVEFORM_X_SCALING", HangingProtocol::setWaveformXScaling, dialog.getEcgXScalingBox(), hp);
		saver.saveComboText("CMD_HP_WAVEFORM_GAIN", HangingProtocol::setWaveformGain, dialog.getEcgGainBox(), hp);
		saver.saveComboText("CMD_HP_WAVEFORM_Y_SPACING", HangingProtocol::setWaveformYSpacing, dialog.getEcgYSpacingBox(), hp);
		saver.saveComboText("CMD_HP_WAVEFORM_ANCHOR_LEAD", HangingProtocol::setWaveformAnchorLead, dialog.getEcgAnchorLeadBox(), hp);
		saver.saveComboText("CMD_HP_WAVEFORM_OVERLAY", HangingProtocol::setWaveformOverlay, dialog.getEcgOverlayBox(), hp);
		saver.saveCheckBoxValue("CMD_HP_WAVEFORM_COMPACT_VIEW", "enabled", HangingProtocol::setWaveformCompactView, hp);
		saver.saveCheckBoxValue("CMD_HP_WAVEFORM_CABRERA_VIEW", "enabled", HangingProtocol::setWaveformCabreraView, hp);
		saver.saveCheckBoxValue("CMD_HP_WAVEFORM_40HZ_FILTER", "enabled", HangingProtocol::setWaveform40HzFilter, hp);
		saver.saveCheckBoxValue("CMD_HP_WAVEFORM_HEADER", "enabled", HangingProtocol::setWaveformHeader, hp);
		saver.saveCheckBoxValue("CMD_HP_WAVEFORM_CALIBRATION_PEAK", "enabled", HangingProtocol::setWaveformCalibrationPeak, hp);
		saver.saveCheckBoxValue("CMD_HP_WAVEFORM_BASELINE", "enabled", HangingProtocol::setWaveformBaseline, hp);
		saver.saveCheckBoxValue("CMD_HP_WAVEFORM_GRID_MM", "enabled", HangingProtocol::setWaveformGridMM, hp);
		saver.saveCheckBoxValue("CMD_HP_WAVEFORM_GRID_5MM", "enabled", HangingProtocol::setWaveformGrid5MM, hp);
		saver.saveCheckBoxValue("CMD_HP_WAVEFORM_GRID_CM", "enabled", HangingProtocol::setWaveformGridCM, hp);
		// The default lead color comes from its own getter; the grid and background colors are
		// looked up by their command names.
		saver.saveColor("CMD_HP_WAVEFORM_CHOOSE_DEFAULT_LEAD_COLOR", dialog.getDefaultLeadColor(),
				HangingProtocol::setWaveformLeadColor, hp);
		saver.saveColor("CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_MM", dialog.getLeadColor("CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_MM"),
				HangingProtocol::setWaveformGridMMColor, hp);
		saver.saveColor("CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_5MM", dialog.getLeadColor("CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_5MM"),
				HangingProtocol::setWaveformGrid5MMColor, hp);
		saver.saveColor("CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_CM", dialog.getLeadColor("CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_CM"),
				HangingProtocol::setWaveformGridCMColor, hp);
		saver.saveColor("CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_BACKGROUND",
				dialog.getLeadColor("CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_BACKGROUND"),
				HangingProtocol::setWaveformGridBackgroundColor, hp);
		// Set directly rather than through the saver, so the lead configuration is replaced in
		// every protocol this store reaches, in both modes.
		hp.setWaveformLeadConfig(dialog.getEcgPanelSettings());
	}

	/**
	 * Every toolbar value is derived from the show-as-toolbar-button command, so all three are
	 * cleared when it is off.
	 */
	private void saveToolbar(HangingProtocol hp) {
		HangingProtocolDialog dialog = editor.getDialog();
		boolean button = editor.isCommandSelected("CMD_HP_SHOWASTOOLBARBUTTON");
		// Null rather than FALSE marks the setting as not set.
		hp.setShowAsToolbarButton(button ? Boolean.TRUE : null);
		Object icon = dialog.getToolbarIconBox().getSelectedItem();
		// The icon path is stored only when the button and the use-icon command are on and the
		// chosen entry is an IconEntry.
		hp.setToolbarButtonImageServerPath(button && editor.isCommandSelected("CMD_HP_USEICON")
				&& icon instanceof com.fenvonor.jiveX.tools.resources2.IconEntry
						? ((com.fenvonor.jiveX.tools.resources2.IconEntry) icon).path : null);
		String shortcut = text(dialog.getTextField("CMD_HP_USESHORTCUT"));
		// The shortcut is stored only when its command is on and the field holds a defined text.
		hp.setToolbarButtonShortcut(button && editor.isCommandSelected("CMD_HP_USESHORTCUT")
				&& StringTool.isDefined(shortcut) ? shortcut : null);
	}

	private void savePriorStudies(HangingProtocol hp) {
		// The temporary mode reads its own load command and also stores whether criteria-related
		// studies are loaded.
		String load = editor.isTemporaryMode() ? "CMD_HP_PRELIMENQU_LOADPRELIMSTUDIES_HPSELECTION"
				: "CMD_HP_PRELIMENQU_LOADPRELIMSTUDIES";
		if (editor.isTemporaryMode()) {
			hp.setLoadCriteriaRelatedStudies(editor.isCommandSelected("CMD_HP_PRELIMENQU_LOADPRELIMCRITERIASTUDIES"));
		}
		// With loading off, the whole prior-study definition is removed, not merely disabled.
		if (!editor.isCommandSelected(load)) {
			hp.setPriorStudiesDefinition(null);
			return;
		}
		HangingProtocolDialog dialog = editor.getDialog();
		PriorStudiesDefinition prior = new PriorStudiesDefinition();
		prior.setLoadPriorStudies(Boolean.TRUE);
		// When selected, only the integer part of the count is stored; an empty or unreadable
		// field stores null.
		if (editor.isCommandSelected("CMD_HP_PRELIMENQU_MAXNUMOFSTUDIES")) {
			Double max = number(dialog.getTextField("CMD_HP_PRELIMENQU_MAXNUMOFSTUDIES"));
			prior.setMaxNumberOfStudies(max != null ? Integer.valueOf(max.intValue()) : null);
		}
		prior.setLoadIncludeLastStudy(editor.isCommandSelected("CMD_HP_PRELIMENQU_OLDESTSTUDY"));
		if (editor.isCommandSelected("CMD_HP_PRELIMENQU_FROMDATE")) {
			String date = text(dialog.getTextField("CMD_HP_PRELIMENQU_FROMDATE"));
			if (StringTool.isDefined(date)) {
				try {
					// Converts from the viewer's display format to yyyyMMdd. A date that does not
					// parse is logged and leaves the start date unset, and the rest of the
					// definition is still stored.
					prior.setStartDate(PriorStudyDateUtil.parseDate(date, editor.getViewerContext().getDateFormat()));
				} catch (Exception e) {
					LOG.warn("Start date of the prior studies not read: " + date);
				}
			}
		}
		if (editor.isCommandSelected("CMD_HP_PRELIMENQU_DATERANGE")) {
			Double count = number(dialog.getTextField("CMD_HP_PRELIMENQU_DATERANGE"));
			if (count != null) {
				String[] units = { "D", "W", "M" };
				// The unit index is clamped to 0..2. For example, "3" with index 1 gives "3W", and
				// an empty selection (-1) gives "3D".
				int unit = Math.max(0, Math.min(2, dialog.getDateRangeCombo().getSelectedIndex()));
				prior.setDateRange(PriorStudyDateUtil.toDateRange(count.intValue(), units[unit]));
			}
		}
		Vector<StudyAttributes> studies = new Vector<StudyAttributes>();
		if (editor.isCommandSelected("CMD_HP_PRELIMENQU_LOADSTUDIES")) {
			// Each history entry must be a KeyValueFilter, whose key is the modality and whose
			// value is the study description.
			DefaultListModel history = editor.getHistoryModel();
			for (int i = 0; i < history.getSize(); i++) {
				KeyValueFilter filter = (KeyValueFilter) history.getElementAt(i);
				StudyAttributes study = new StudyAttributes();
				study.setModality(filter.getKey());
				study.setStudyDescription(filter.getValue());
				studies.add(study);
			}
		}
		// The list is set even when empty, for example when the load-studies command is off.
		prior.setPriorStudyAttributes(studies);
		hp.setPriorStudiesDefinition(prior);
	}

	// ------------------------------------------------------------------------------------------------------
	// helpers

	/**
	 * Gives the protocol's main study the criterion of the tag ("*") when it has none.
	 */
	private static void addMainCriterion(HangingProtocol hp, String tag) {
		// Does nothing when the main study has no criteria. An existing criterion for the tag is
		// kept as it is.
		StudyCriteria main = hp.getStudyDefinition().getMainStudyCriteria();
		if (main != null && main.getOldCriterion(tag) == null) {
			main.add(new CriterionResolverAdapter(UUID.randomUUID(), tag, "*"));
		}
	}

	/**
	 * Whether each number field of the form whose setting is selected holds a number in its range.
	 */
	private boolean numbersValid() {
		HangingProtocolDialog dialog = editor.getDialog();
		// Zoom and cine frame rate must be above 0. Sharpen radius, sharpen amount and the skip
		// count may be 0. The checks stop at the first failure.
		return valid("CMD_HP_ZOOM", dialog.getTextField("TF_ZOOM"), 0.0, false)
				&& valid("CMD_HP_CINEFRAMERATE", dialog.getCineFrameRateField(), 0.0, false)
				&& valid("CMD_HP_SHARPEN_PARAMETERS", dialog.getSharpenRadiusField(), 0.0, true)
				&& valid("CMD_HP_SHARPEN_PARAMETERS", dialog.getSharpenAmountField(), 0.0, true)
				&& valid("CMD_HP_SKIPHPIFNOPRIOR", dialog.getSkipIfNoPriorField(), 0.0, true);
	}

	private boolean valid(String command, JTextField field, double lower, boolean lowerIncluded) {
		// A missing field, an unselected command or a blank field always passes, since nothing
		// would be stored from it.
		if (field == null || !editor.isCommandSelected(command) || !StringTool.isDefined(field.getText())) {
			return true;
		}
		Double value = number(field);
		// Text that is not a number fails. With lower 0 and the bound excluded, "0" fails and
		// "0.5" passes.
		return value != null && (lowerIncluded ? value >= lower : value > lower);
	}

	private Boolean choice(String yesCommand, String noCommand) {
		// The first command wins if both happen to be selected.
		if (editor.isCommandSelected(yesCommand)) {
			return Boolean.TRUE;
		}
		if (editor.isCommandSelected(noCommand)) {
			return Boolean.FALSE;
		}
		return null;
	}

	private static boolean selected(JRadioButton button) {
		return button != null && button.isSelected();
	}

	/**
	 * A missing field gives null, which callers treat as "not entered".
	 */
	private static String text(JTextField field) {
		return field != null ? field.getText() : null;
	}

	private static String textOr(JTextField field, String fallback) {
		String text = text(field);
		return text != null ? text : fallback;
	}

	private static String defined(String text) {
		// Turns the empty text used by slots into null, so that unset texts are left out of
		// configurations.
		return text != null && !text.isEmpty() ? text : null;
	}

	private static Integer orNull(int value) {
		// -1 is the "not set" value of the slots' int settings.
		return value != -1 ? Integer.valueOf(value) : null;
	}

	private static Double number(JTextField field) {
		String text = text(field);
		// Blank text gives null instead of an exception.
		if (text == null || text.trim().isEmpty()) {
			return null;
		}
		try {
			// A comma is accepted as the decimal mark: "1,5" gives 1.5. Text that still does not
			// parse gives null.
			return Double.valueOf(text.trim().replace(',', '.'));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * The number the selected entry of a combo of numbered entries stands for, -1 without one.
	 */
	private static int key(JComboBox combo) {
		// Only ComboEntry items carry a number. Any other item, no selection or a missing combo
		// gives -1.
		Object item = combo != null ? combo.getSelectedItem() : null;
		if (item instanceof ComboEntry) {
			try {
				// A key that is not an integer also gives -1.
				return Integer.parseInt(((ComboEntry) item).getKey());
			} catch (NumberFormatException e) {
				return -1;
			}
		}
		return -1;
	}

	/**
	 * The image index the image index combo stands for: its entry's number (wildcard -1, middle and last
	 * image their own numbers) or the number typed into its editor.
	 */
	private static int imageIndex(JComboBox combo) {
		// A typed integer takes precedence over the chosen entry: "12" gives 12 whatever entry is
		// selected.
		String typed = ((JTextField) combo.getEditor().getEditorComponent()).getText();
		if (StringTool.isInteger(typed)) {
			return Integer.parseInt(typed);
		}
		return key(combo);
	}

	/**
	 * The point in time the point in time combo stands for: a typed number, else the name of the chosen
	 * position.
	 */
	private static String pointInTime(JComboBox combo) {
		// A typed integer is returned as text; otherwise the chosen label is matched against the
		// Position2 labels and that position's name is returned.
		String typed = ((JTextField) combo.getEditor().getEditorComponent()).getText();
		if (StringTool.isInteger(typed)) {
			return typed;
		}
		Object item = combo.getSelectedItem();
		for (Position2 position : Position2.values()) {
			if (position.getLabel().equals(item)) {
				return position.name();
			}
		}
		// A label that matches no position falls back to FIRST.
		return Position2.FIRST.name();
	}
}
