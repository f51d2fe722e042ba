/*
 * Builds the set of named actions behind the hanging protocol editor's controls and stores them in
 * a resource action registry. registerCommands clears the registry and then fills it group by
 * group. Most actions are HangingCommand instances, whose handler asks the editor's GUI state
 * updater to refresh and then marks the editor modified. Other handlers add rules between
 * commands: mutual exclusion, forced companion options and three-way choices. They find their
 * partners by key through the registry or through the viewer's isCommandSelected and
 * setCommandSelected when they run, so every partner must be registered before its handler fires.
 * The opposing pairs for tree nodes and thumbnails share updateExpansion.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.resources.core.CheckAction;
import com.fenvonor.jiveX.tools.resources.core.TristateAction;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.views.SelectionState;
import com.fenvonor.jiveX.viewer.model.layouts.ViewingSectionLayoutManager;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.event.ActionEvent;
import java.util.List;

/**
 * Hanging protocol command registration with the HangingProtocolEditor
 */
public class HangingProtocolCommands {

	/**
	 * Registry for the hanging protocol resource path, fetched once per instance. registerCommands
	 * empties and refills it, and several handlers look up partner actions in it by key while they
	 * run.
	 */
	ResourceActionRegistry commands = ResourceManager.getRegistry(ResourcePath.VB_HANGING_PROTOCOL);
	HangingProtocolEditor viewer;
	/**
	 * Taken from viewer.getUpdateManager() once, in the constructor. If the editor later swaps its
	 * update manager, these handlers keep calling the one captured here.
	 */
	private HangingProtocolGUIStateUpdater refresher;

	/**
	 * Only stores references; no action exists until registerCommands is called.
	 */
	public HangingProtocolCommands(HangingProtocolEditor viewer) {
		this.viewer = viewer;
		this.refresher = viewer.getUpdateManager();
	}

	/**
	 * Default tristate option. On every toggle it first refreshes the GUI state, then flags the
	 * editor as modified, so dependent controls are updated before the protocol counts as changed.
	 */
	class HangingCommand extends TristateAction {
		public HangingCommand(String key) {
			super(key);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			refresher.updateState();
			viewer.setModified(true);
		}
	}

	/**
	 * Same handler as HangingCommand, but built on CheckAction rather than TristateAction. Used
	 * for the preliminary enquiry options.
	 */
	class PushCommand extends CheckAction {
		public PushCommand(String key) {
			super(key);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			refresher.updateState();
			viewer.setModified(true);
		}
	}

	/**
	 * Color choice that, after the default refresh and modified flag, passes its own selection
	 * state and action command key to the dialog's setLeadEnabled. This enables or disables the
	 * dialog control tied to this key.
	 */
	class ColorCommand extends HangingCommand {
		public ColorCommand(String id) {
			super(id);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			super.actionPerformed(e);
			viewer.getDialog().setLeadEnabled(isSelected3(), getActionCommandKey());
		}
	}

	/**
	 * Clearing first means a repeated call rebuilds the registry rather than layering new actions
	 * over those from an earlier call. Both registerGeneralOptions and registerMatrix add an
	 * action under CMD_HP_CREATEIMAGEREGISTRATION. Which of the two getAction returns depends on
	 * how the registry treats a repeated key, so the call order here matters.
	 */
	public void registerCommands() {
		commands.clear();
		registerSeriesActions();
		registerGeneralOptions();
		registerMatrix();
		registerWindowingCommands();
		registerCine();
		registerFullscreen();
		registerWaveform();
		registerMammo();
		registerFixedAnnotations();
		registerDisplayOptions();
		registerPrelimEnquiry();
		registerThumbnailTree();
		registerPatientNodes();
		registerStudyNodes();
		registerSeriesNodes();
	}

	private void registerDisplayOptions() {
		commands.addAction(new HangingCommand("CMD_HP_SHOWASTOOLBARBUTTON"));
		commands.addAction(new HangingCommand("CMD_HP_USEINSECONDSYMBOLBAR"));
		commands.addAction(new HangingCommand("CMD_HP_USESHORTCUT"));
		commands.addAction(new HangingCommand("CMD_HP_USEICON"));
	}

	private void registerFixedAnnotations() {
		commands.addAction(new HangingCommand("CMD_HP_FIXEDANNOT_PATINFO"));
		commands.addAction(new HangingCommand("CMD_HP_FIXEDANNOT_RULER"));
		commands.addAction(new HangingCommand("CMD_HP_FIXEDANNOT_ORIENTATION"));
		commands.addAction(new HangingCommand("CMD_HP_FIXEDANNOT_USERDEF"));
		commands.addAction(new HangingCommand("CMD_HP_FIXEDANNOT_WLZ"));
		commands.addAction(new HangingCommand("CMD_HP_FIXEDANNOT_TOMOSYNTHESIS_SLAB"));
		commands.addAction(new HangingCommand("CMD_HP_FIXEDANNOT_IMAGENO"));
		commands.addAction(new HangingCommand("CMD_HP_SHOW_CADMARKER"));
		commands.addAction(new HangingCommand("CMD_HP_CADMARKER_RESOLUTION"));
	}

	private void registerGeneralOptions() {
		commands.addAction(new HangingCommand("CMD_HP_SUMMARIZE"));
		commands.addAction(new HangingCommand("CMD_HP_SEPARATEMRSERIES"));
		commands.addAction(new HangingCommand("CMD_HP_SHOWFOCUSFRAME"));
		commands.addAction(new HangingCommand("CMD_SYNCSCROLLIMGPLANES"));
		commands.addAction(new HangingCommand("CMD_SYNCPANZOOMIMGPLANES"));
		commands.addAction(new HangingCommand("CMD_HP_SYNCSCROLLIMGPOS"));
		commands.addAction(new HangingCommand("CMD_HP_SYNCLINKEDWINDOWING"));
		commands.addAction(new HangingCommand("CMD_HP_FILTER"));
		commands.addAction(new HangingCommand("CMD_HP_INTERPOLATION_OPTIONAL"));
		commands.addAction(new HangingCommand("CMD_HP_FILTER2"));
		commands.addAction(new HangingCommand("CMD_HP_DEFAULTANNOTCOLOR"));
		commands.addAction(new HangingCommand("CMD_HP_SHARPEN_PARAMETERS"));
		commands.addAction(new HangingCommand("CMD_HP_CLAHE_PARAMETERS"));
		commands.addAction(new HangingCommand("CMD_HP_CUTLINES"));
		commands.addAction(new HangingCommand("CMD_HP_ADJUSTRULER"));
		commands.addAction(new HangingCommand("CMD_HP_SHOWNAVIGATIONBARS"));
		commands.addAction(new HangingCommand("CMD_HP_AUTOIMAGEALIGNMENT"));
		commands.addAction(new HangingCommand("CMD_HP_AUTOIMAGEORIENTATION"));
		commands.addAction(new HangingCommand("CMD_HP_FUNCPANELSTATE"));
		commands.addAction(new HangingCommand("CMD_HP_FUNCPANELFIXED"));
		commands.addAction(new HangingCommand("CMD_HP_ACTIVETAB"));
		commands.addAction(new HangingCommand("CMD_HP_APPLYIMAGEREGISTRATION"));
		commands.addAction(new HangingCommand("CMD_HP_CREATEIMAGEREGISTRATION"));
		commands.addAction(new HangingCommand("CMD_HP_CONTEXTMENUHPFILTER"));
		commands.addAction(new HangingCommand("CMD_HP_DONTSHOWSCOUTS"));
		// These two options are set selected right after registration, so a freshly built registry
		// starts with automatic sorting and hanging protocol use switched on.
		BaseAction a = new HangingCommand("CMD_HP_AUTOMATICSORTING");
		commands.addAction(a);
		a.setSelected3(true);
		a = new HangingCommand("CMD_HP_USEHP");
		commands.addAction(a);
		a.setSelected3(true);
		commands.addAction(new HangingCommand("CMD_HP_APPLYMODE"));
		commands.addAction(new HangingCommand("CMD_HP_NEXTHANGINGPROT"));
		commands.addAction(new HangingCommand("CMD_HP_SKIPHPIFNOPRIOR"));
		// Turning this option on while CMD_HP_SKIPHPIFNOPRIOR is already on switches that one off.
		// For example, prior=on and tomo toggled to on gives prior=off, tomo=on. The correction
		// happens before the refresh, so the GUI shows the corrected pair. Toggling
		// CMD_HP_SKIPHPIFNOPRIOR is a plain HangingCommand and performs no such check.
		commands.addAction(new HangingCommand("CMD_HP_SKIPHPIFNOTOMOAVAILABLE") {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (viewer.isCommandSelected("CMD_HP_SKIPHPIFNOPRIOR") &&
						viewer.isCommandSelected("CMD_HP_SKIPHPIFNOTOMOAVAILABLE"))
					viewer.setCommandSelected("CMD_HP_SKIPHPIFNOPRIOR", false);
				refresher.updateState();
				viewer.setModified(true);
			}
		});
	}

	private void registerWaveform() {
		commands.addAction(new HangingCommand("CMD_HP_WAVEFORM_SIGNAL_TYPE"));
		// After the default refresh, the ECG panel in the dialog is rebuilt from the new lead
		// layout.
		commands.addAction(new HangingCommand("CMD_HP_WAVEFORM_LEAD_LAYOUT") {
			@Override
			public void actionPerformed(ActionEvent e) {
				super.actionPerformed(e);
				viewer.getDialog().applyEcgPanel();
			}
		});
		// The panel is applied first. If this option is now selected but the dialog's radio button
		// keyed CMD_HP_WAVEFORM_COMPACT_VIEWdisabled is the selected one, the ECG panel is reset
		// afterwards.
		commands.addAction(new HangingCommand("CMD_HP_WAVEFORM_COMPACT_VIEW") {
			@Override
			public void actionPerformed(ActionEvent e) {
				super.actionPerformed(e);
				viewer.getDialog().applyEcgPanel();
				if (isSelected3() && viewer.getDialog().getRadioButton("CMD_HP_WAVEFORM_COMPACT_VIEWdisabled").isSelected())
					viewer.getDialog().resetEcgPanel();
			}
		});
		// Enables or disables the dialog's ECG controls to match this option's selection.
		commands.addAction(new HangingCommand("CMD_HP_WAVEFORM_CABRERA_VIEW") {
			@Override
			public void actionPerformed(ActionEvent e) {
				super.actionPerformed(e);
				viewer.getDialog().setEcgEnabled(isSelected3());
			}
		});
		commands.addAction(new HangingCommand("CMD_HP_WAVEFORM_X_SCALING"));
		commands.addAction(new HangingCommand("CMD_HP_WAVEFORM_GAIN"));
		commands.addAction(new HangingCommand("CMD_HP_WAVEFORM_Y_SPACING"));
		commands.addAction(new HangingCommand("CMD_HP_WAVEFORM_ANCHOR_LEAD"));
		commands.addAction(new HangingCommand("CMD_HP_WAVEFORM_OVERLAY"));
		commands.addAction(new HangingCommand("CMD_HP_WAVEFORM_40HZ_FILTER"));
		commands.addAction(new HangingCommand("CMD_HP_WAVEFORM_HEADER"));
		commands.addAction(new HangingCommand("CMD_HP_WAVEFORM_CALIBRATION_PEAK"));
		commands.addAction(new HangingCommand("CMD_HP_WAVEFORM_BASELINE"));
		commands.addAction(new HangingCommand("CMD_HP_WAVEFORM_GRID_MM"));
		commands.addAction(new HangingCommand("CMD_HP_WAVEFORM_GRID_5MM"));
		commands.addAction(new HangingCommand("CMD_HP_WAVEFORM_GRID_CM"));

		commands.addAction(new ColorCommand("CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_MM"));
		commands.addAction(new ColorCommand("CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_CM"));
		commands.addAction(new ColorCommand("CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_5MM"));
		commands.addAction(new ColorCommand("CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_BACKGROUND"));
		// The ECG panel is refreshed only when the option becomes selected. The lead control for
		// this key is enabled or disabled in both cases, as in ColorCommand.
		commands.addAction(new HangingCommand("CMD_HP_WAVEFORM_CHOOSE_DEFAULT_LEAD_COLOR") {
			@Override
			public void actionPerformed(ActionEvent e) {
				super.actionPerformed(e);
				if (isSelected3())
					viewer.getDialog().refreshEcgPanel();
				viewer.getDialog().setLeadEnabled(isSelected3(), getActionCommandKey());
			}
		});
	}

	private void registerMammo() {
		commands.addAction(new HangingCommand("CMD_HP_MAMMOSORTORDER"));
		commands.addAction(new HangingCommand("CMD_HP_MAMMOACQORDER"));
		commands.addAction(new HangingCommand("CMD_HP_STARTSECTORSAMPLING"));
		commands.addAction(new HangingCommand("CMD_HP_SECTORSAMPLING_ORDER"));
		commands.addAction(new HangingCommand("CMD_HP_SS_ZOOM"));
		commands.addAction(new HangingCommand("CMD_HP_REMOVEEARLIERVIEWS"));
		commands.addAction(new HangingCommand("CMD_HP_MIRRORLEFTMAMMOS"));
		commands.addAction(new HangingCommand("CMD_HP_BALANCEMAMMOMATRIX"));
		commands.addAction(new HangingCommand("CMD_HP_MAMMO_ML_EQUALS_MLO"));
		commands.addAction(new HangingCommand("CMD_HP_MAMMO_MERGE_RECALL"));
		commands.addAction(new HangingCommand("CMD_HP_MAMMO_IGNORE_PROCESSING"));
		commands.addAction(new HangingCommand("CMD_HP_MAMMOFLIPMAINSTUDYLEFT"));
		commands.addAction(new HangingCommand("CMD_HP_MAMMOFLIPMAINSTUDYRIGHT"));
		commands.addAction(new HangingCommand("CMD_HP_MAMMOFLIPPRIORSTUDYLEFT"));
		commands.addAction(new HangingCommand("CMD_HP_MAMMOFLIPPRIORSTUDYRIGHT"));
		commands.addAction(new HangingCommand("CMD_HP_MAMMOFLIPTOMOSTUDYLEFT"));
		commands.addAction(new HangingCommand("CMD_HP_MAMMOFLIPTOMOSTUDYRIGHT"));
		commands.addAction(new HangingCommand("CMD_HP_TOMO_SLAB"));
		commands.addAction(new HangingCommand("CMD_HP_MAMMOAUTOSHUTTER"));
		commands.addAction(new HangingCommand("CMD_HP_MAMMOALIGN"));
		commands.addAction(new HangingCommand("CMD_HP_MAMMOSHUTTERSHOWOUTLINE"));
		commands.addAction(new HangingCommand("CMD_HP_MAMMOPROJECTIONLINE"));
		commands.addAction(new HangingCommand("CMD_HP_MAMMOMAMILADISTANCE"));
		commands.addAction(new HangingCommand("CMD_HP_MAMMO_MAMILA_POSITION"));
	}

	private void registerFullscreen() {
		commands.addAction(new HangingCommand("CMD_HP_SUPPRESSFSCOMPAREMODE"));
		commands.addAction(new HangingCommand("CMD_HP_FULLSCREENIS1X1SERIESMATRIX"));
		commands.addAction(new HangingCommand("CMD_HP_FUNCSINFULLSCREEN"));
		commands.addAction(new HangingCommand("CMD_HP_ZOOMTOORIGINALSIZEINFULLSCREEN"));
		commands.addAction(new HangingCommand("CMD_HP_FULLSCREENSTARTCINE"));
		// Selecting the full-screen matrix picks the per-monitor variant and clears the per-series
		// one. Deselecting clears both. The state refresh runs before these two sub-options are
		// changed here.
		commands.addAction(new HangingCommand("CMD_HP_FULLSCREENMATRIX") {
			@Override
			public void actionPerformed(ActionEvent e) {
				refresher.updateState();
				viewer.setModified(true);
				if (viewer.isCommandSelected("CMD_HP_FULLSCREENMATRIX")) {
					viewer.setCommandSelected("CMD_HP_FSMATRIXFORMONITOR", true);
					viewer.setCommandSelected("CMD_HP_FSMATRIXFORSERIES", false);
				} else {
					viewer.setCommandSelected("CMD_HP_FSMATRIXFORMONITOR", false);
					viewer.setCommandSelected("CMD_HP_FSMATRIXFORSERIES", false);
				}
			}
		});
		// Sets the per-monitor variant to the opposite of this one, so after the handler exactly
		// one of the two is selected. For example, series on gives monitor off.
		commands.addAction(new BaseAction("CMD_HP_FSMATRIXFORSERIES") {
			@Override
			public void actionPerformed(ActionEvent e) {
				refresher.updateState();
				viewer.setModified(true);
				viewer.setCommandSelected("CMD_HP_FSMATRIXFORMONITOR", !viewer.isCommandSelected("CMD_HP_FSMATRIXFORSERIES"));
			}
		});
		// Mirror of the per-series handler. Each of the two always sets the other to its own
		// negation.
		commands.addAction(new BaseAction("CMD_HP_FSMATRIXFORMONITOR") {
			@Override
			public void actionPerformed(ActionEvent e) {
				refresher.updateState();
				viewer.setModified(true);
				viewer.setCommandSelected("CMD_HP_FSMATRIXFORSERIES", !viewer.isCommandSelected("CMD_HP_FSMATRIXFORMONITOR"));
			}
		});
		// Starts selected in a freshly built registry.
		BaseAction a = new HangingCommand("CMD_HP_PLAYMPGAVIINFULLSCREEN");
		commands.addAction(a);
		a.setSelected3(true);
	}

	private void registerCine() {
		commands.addAction(new HangingCommand("CMD_HP_CINEAUTOPLAY"));
		commands.addAction(new HangingCommand("CMD_HP_MULTIFRAMECYCLING"));
		commands.addAction(new HangingCommand("CMD_HP_SAMESPEED"));
		commands.addAction(new HangingCommand("CMD_HP_CINEFRAMERATE"));
		commands.addAction(new HangingCommand("CMD_HP_CINEIMAGESELECTION"));
		commands.addAction(new HangingCommand("CMD_HP_MULTIFRAMEAUTOPLAY"));
		commands.addAction(new HangingCommand("CMD_HP_SHOWECG"));
		commands.addAction(new HangingCommand("CMD_HP_SEPARATEMULTIFRAMESERIES"));
		// Splitting multiframes forces the separate multiframe series option on, before the
		// refresh, so the GUI shows both. Turning split off leaves that option as it was.
		commands.addAction(new HangingCommand("CMD_HP_SPLITMULTIFRAMES") {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (viewer.isCommandSelected("CMD_HP_SPLITMULTIFRAMES"))
					viewer.setCommandSelected("CMD_HP_SEPARATEMULTIFRAMESERIES", true);
				refresher.updateState();
				viewer.setModified(true);
			}
		});
	}

	private void registerWindowingCommands() {
		commands.addAction(new HangingCommand("CMD_HP_WINDOW"));
		commands.addAction(new HangingCommand("CMD_HP_VOI"));
		commands.addAction(new HangingCommand("CMD_HP_PSEUDOCOLORPALETTE"));
		commands.addAction(new HangingCommand("CMD_HP_INVERT"));
		commands.addAction(new HangingCommand("CMD_HP_IGNOREPLUT"));
		commands.addAction(new HangingCommand("CMD_HP_IGNOREPIXELPADDINGVALUE"));
		commands.addAction(new HangingCommand("CMD_HP_IGNOREPALETTECOLORLUT"));
		commands.addAction(new HangingCommand("CMD_HP_ZOOM"));
		commands.addAction(new HangingCommand("CMD_HP_SORTIMGLOC"));
		commands.addAction(new HangingCommand("CMD_HP_IGNORESHUTTER"));
		commands.addAction(new HangingCommand("CMD_HP_SORTNOACQNO"));
		commands.addAction(new HangingCommand("CMD_HP_WINDOWMETHOD"));
		commands.addAction(new HangingCommand("CMD_HP_SORTENABLED"));
		commands.addAction(new HangingCommand("CMD_HP_WINDOWSHAPE"));
		commands.addAction(new HangingCommand("CMD_HP_CUSTOM_IMAGE_ALIGNMENT"));
		commands.addAction(new HangingCommand("CMD_HP_IMAGELOCATOR"));
		// When selected, the from-series topogram choice is selected before the base handler runs,
		// so the refresh and modified flag reflect it.
		commands.addAction(new HangingCommand("CMD_HP_TOPOGRAMM") {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (isSelected3()) {
					commands.getAction("CMD_HP_TOPOFROMSERIES").setSelected3(true);
				}
				super.actionPerformed(e);
			}
		});
		// Each of the three topogram choices selects itself and clears the other two, like a radio
		// group. Because it calls setSelected3(true) rather than toggling, clicking the current
		// choice again keeps it selected.
		commands.addAction(new HangingCommand("CMD_HP_TOPODISABLED") {
			@Override
			public void actionPerformed(ActionEvent e) {
				setSelected3(true);
				commands.getAction("CMD_HP_TOPOIHE").setSelected3(false);
				commands.getAction("CMD_HP_TOPOFROMSERIES").setSelected3(false);
				super.actionPerformed(e);
			}
		});
		commands.addAction(new HangingCommand("CMD_HP_TOPOIHE") {
			@Override
			public void actionPerformed(ActionEvent e) {
				setSelected3(true);
				commands.getAction("CMD_HP_TOPODISABLED").setSelected3(false);
				commands.getAction("CMD_HP_TOPOFROMSERIES").setSelected3(false);
				super.actionPerformed(e);
			}
		});
		commands.addAction(new HangingCommand("CMD_HP_TOPOFROMSERIES") {
			@Override
			public void actionPerformed(ActionEvent e) {
				setSelected3(true);
				commands.getAction("CMD_HP_TOPOIHE").setSelected3(false);
				commands.getAction("CMD_HP_TOPODISABLED").setSelected3(false);
				super.actionPerformed(e);
			}
		});
		// The two mouse wheel options exclude each other only on selection. The base refresh runs
		// first, then the partner is cleared. Deselecting leaves the partner unchanged, so both
		// can end up off.
		commands.addAction(new HangingCommand("CMD_HP_MOUSEWHEELSCROLLSDOCUMENT") {
			@Override
			public void actionPerformed(ActionEvent e) {
				super.actionPerformed(e);
				if (isSelected3()) {
					viewer.setCommandSelected("CMD_HP_MOUSEWHEELSCROLLSIMAGES", false);
				}
			}
		});
		commands.addAction(new HangingCommand("CMD_HP_MOUSEWHEELSCROLLSIMAGES") {
			@Override
			public void actionPerformed(ActionEvent e) {
				super.actionPerformed(e);
				if (isSelected3()) {
					viewer.setCommandSelected("CMD_HP_MOUSEWHEELSCROLLSDOCUMENT", false);
				}
			}
		});
	}

	/**
	 * Most handlers in this group report the change through the editor's document change listener,
	 * calling insertUpdate with a null event instead of setModified. That listener must therefore
	 * not read the event.
	 */
	private void registerMatrix() {
		commands.addAction(new HangingCommand("CMD_HP_MATRIX_STUDY_INDEX"));
		commands.addAction(new HangingCommand("CMD_HP_MATRIX_SERIES_INDEX"));
		commands.addAction(new HangingCommand("CMD_HP_MPRSLABTHICKNESS"));
		commands.addAction(new HangingCommand("CMD_HP_MPRSLABDISTANCE"));
		// Only notifies the listener; no GUI state refresh happens here.
		commands.addAction(new HangingCommand("CMD_HP_LINKED") {
			@Override
			public void actionPerformed(ActionEvent e) {
				viewer.getDocumentChangeListener().insertUpdate(null);
			}
		});
		// MPR and volume rendering creation exclude each other. The partner is cleared on every
		// toggle, so unchecking MPR also leaves volume rendering off.
		commands.addAction(new HangingCommand("CMD_HP_CREATEMPR") {
			@Override
			public void actionPerformed(ActionEvent e) {
				viewer.setCommandSelected("CMD_HP_CREATEVR", false);
				refresher.updateState();
				viewer.getDocumentChangeListener().insertUpdate(null);
			}
		});
		commands.addAction(new HangingCommand("CMD_HP_ALIGNSERIES") {
			@Override
			public void actionPerformed(ActionEvent e) {
				refresher.updateState();
				viewer.getDocumentChangeListener().insertUpdate(null);
			}
		});
		commands.addAction(new HangingCommand("CMD_HP_CREATEIMAGEREGISTRATION") {
			@Override
			public void actionPerformed(ActionEvent e) {
				refresher.updateState();
				viewer.getDocumentChangeListener().insertUpdate(null);
			}
		});
		// Mirror of CMD_HP_CREATEMPR: the MPR option is cleared unconditionally before the
		// refresh.
		commands.addAction(new HangingCommand("CMD_HP_CREATEVR") {
			@Override
			public void actionPerformed(ActionEvent e) {
				viewer.setCommandSelected("CMD_HP_CREATEMPR", false);
				refresher.updateState();
				viewer.getDocumentChangeListener().insertUpdate(null);
			}
		});
		commands.addAction(new HangingCommand("CMD_HP_CREATECUSTOMACTION") {
			@Override
			public void actionPerformed(ActionEvent e) {
				refresher.updateState();
				viewer.getDocumentChangeListener().insertUpdate(null);
			}
		});
		commands.addAction(new HangingCommand("CMD_HP_MATRIX_IMAGE_INDEX") {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Deselecting clears the image index of the slot chosen in the index combo, with
				// -1 meaning none. Without a selection in that combo no slot is changed.
				if (!isSelected3()) {
					int index = viewer.getDialog().getListController().getSeriesList().getSelectedIndex();
					if (index != -1)
						viewer.getSlots()[index].setImageIndex(-1);
				} else {
					viewer.getDocumentChangeListener().insertUpdate(null);
				}
				// Both branches end in the base handler, so the refresh and modified flag follow
				// either case.
				super.actionPerformed(e);
			}
		});
		commands.addAction(new HangingCommand("CMD_HP_CREATETIMESERIES") {
			@Override
			public void actionPerformed(ActionEvent e) {
				refresher.updateState();
				viewer.getDocumentChangeListener().insertUpdate(null);
			}
		});
		commands.addAction(new HangingCommand("CMD_HP_SET_POINTINTIME_INDEX") {
			@Override
			public void actionPerformed(ActionEvent e) {
				refresher.updateState();
				viewer.getDocumentChangeListener().insertUpdate(null);
			}
		});
		// These two choice handlers only notify the listener, without refreshing GUI state.
		commands.addAction(new HangingCommand("CMD_HP_CHOOSE_POINTINTIME_INDEX") {
			@Override
			public void actionPerformed(ActionEvent e) {
				viewer.getDocumentChangeListener().insertUpdate(null);
			}
		});
		commands.addAction(new HangingCommand("CMD_HP_CHOOSE_TIMESERIES_CRITERION") {
			@Override
			public void actionPerformed(ActionEvent e) {
				viewer.getDocumentChangeListener().insertUpdate(null);
			}
		});
	}

	@SuppressWarnings("rawtypes")
	private void registerPrelimEnquiry() {

		// From-date and date-range exclude each other. Each clears the other on every toggle, so
		// turning one off leaves both off.
		commands.addAction(new CheckAction("CMD_HP_PRELIMENQU_FROMDATE") {
			@Override
			public void actionPerformed(ActionEvent e) {
				viewer.setCommandSelected("CMD_HP_PRELIMENQU_DATERANGE", false);
				refresher.updateState();
				viewer.setModified(true);
			}
		});
		commands.addAction(new CheckAction("CMD_HP_PRELIMENQU_DATERANGE") {
			@Override
			public void actionPerformed(ActionEvent e) {
				viewer.setCommandSelected("CMD_HP_PRELIMENQU_FROMDATE", false);
				refresher.updateState();
				viewer.setModified(true);
			}
		});
		// Builds a filter from the modality field as key and the study description field as value.
		// It is added only when the modality is defined and the history model does not already
		// contain an equal filter. For example, modality CT with description * is appended,
		// selected as the last entry, and the fields are reset to empty and *. A duplicate or
		// undefined modality leaves the list and the fields untouched. The state updater is not
		// called here.
		commands.addAction(new BaseAction("CMD_HP_PRELIMENQU_ADD") {
			@Override
			public void actionPerformed(ActionEvent e) {
				String mod = viewer.getDialog().getTextField("LABEL_HP_PRELIMENQU_MODALITY").getText();
				KeyValueFilter filter = new KeyValueFilter();
				filter.setKey(mod);
				filter.setValue(viewer.getDialog().getTextField("LABEL_HP_PRELIMENQU_STUDYDESCR").getText());

				if (StringTool.isDefined(mod)) {
					if (!viewer.getHistoryModel().contains(filter)) {
						viewer.getHistoryModel().addElement(filter);
						viewer.getDialog().getPrelimStudyList().setSelectedIndex(viewer.getHistoryModel().getSize() - 1);
						viewer.getDialog().getTextField("LABEL_HP_PRELIMENQU_MODALITY").setText("");
						viewer.getDialog().getTextField("LABEL_HP_PRELIMENQU_STUDYDESCR").setText("*");
						viewer.setModified(true);
					}
				}
			}
		});

		// Resets the two input fields to the same blank values ADD leaves after a successful add.
		commands.addAction(new BaseAction("CMD_HP_PRELIMENQU_NEW") {
			@Override
			public void actionPerformed(ActionEvent e) {
				viewer.getDialog().getTextField("LABEL_HP_PRELIMENQU_MODALITY").setText("");
				viewer.getDialog().getTextField("LABEL_HP_PRELIMENQU_STUDYDESCR").setText("*");
			}
		});

		// Does nothing without a selection. After removal the last remaining entry is selected,
		// not the neighbour. For example, removing index 0 of three entries leaves two, with index
		// 1 selected. The state refresh and modified flag follow even when the list becomes empty.
		commands.addAction(new BaseAction("CMD_HP_PRELIMENQU_REMOVE") {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (viewer.getDialog().getPrelimStudyList().getSelectedIndex() == -1)
					return;
				viewer.getHistoryModel().removeElementAt(viewer.getDialog().getPrelimStudyList().getSelectedIndex());
				if (viewer.getHistoryModel().size() > 0) {
					viewer.getDialog().getPrelimStudyList().setSelectedIndex(viewer.getHistoryModel().getSize() - 1);
				}
				refresher.updateState();
				viewer.setModified(true);
			}
		});

		// Preliminary enquiry options whose toggles only refresh the GUI and mark the editor
		// modified.
		commands.addAction(new PushCommand("CMD_HP_PRELIMENQU_LOADPRELIMSTUDIES"));
		commands.addAction(new PushCommand("CMD_HP_PRELIMENQU_LOADPRELIMSTUDIES_HPSELECTION"));
		commands.addAction(new PushCommand("CMD_HP_PRELIMENQU_MAXNUMOFSTUDIES"));
		commands.addAction(new PushCommand("CMD_HP_PRELIMENQU_LOADPRELIMCRITERIASTUDIES"));
		commands.addAction(new PushCommand("CMD_HP_PRELIMENQU_LOADSTUDIES"));
		commands.addAction(new PushCommand("CMD_HP_PRELIMENQU_ORDERED"));
		commands.addAction(new PushCommand("CMD_HP_PRELIMENQU_OLDESTSTUDY"));
	}

	private void registerSeriesActions() {
		// Applies the protocol selected in the editor, hands any pending layouts to the layout
		// manager, and empties the pending list. The protocols are saved to their source after
		// that step.
		commands.addAction(new BaseAction("CMD_HP_UPDATE") {
			@Override
			public void actionPerformed(ActionEvent e) {
				viewer.applySelectedProtocol();
				if (!viewer.getPendingLayouts().isEmpty()) {
					ViewingSectionLayoutManager.getInstance().setLayouts(viewer.getPendingLayouts());
					viewer.getPendingLayouts().clear();
				}
				viewer.saveProtocols(viewer.getProtocolSource());
			}
		});

		// These actions are inner classes of the editor, created with viewer.new so they are bound
		// to this editor instance.
		commands.addAction(viewer.new AcceptAction("CMD_HP_OK"));
		commands.addAction(viewer.new CopyProtocolAction("CMD_HP_DUPLICATE"));
		commands.addAction(viewer.new CancelAction("CMD_HP_CANCEL"));
		commands.addAction(viewer.new AcceptSeriesAction("CMD_HP_SERIES_ACCEPTSERIES"));
		commands.addAction(viewer.new NewProtocolAction("CMD_HP_NEW"));
		commands.addAction(viewer.new RemoveProtocolAction("CMD_HP_REMOVE"));
		// Removes the series at the combo's selected index and does nothing when the combo has no
		// selection. If series remain, the first one is applied to the protocol selector and the
		// combo moves to index 0. Otherwise a new, empty HangingProtocolSlot is applied, so the
		// selector never keeps the removed series.
		commands.addAction(new BaseAction("CMD_HP_SERIES_REMOVESERIES") {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (viewer.getDialog().getSeriesCombo().getSelectedIndex() == -1)
					return;
				viewer.getSeriesList().removeElementAt(viewer.getDialog().getSeriesCombo().getSelectedIndex());
				if (!viewer.getSeriesList().isEmpty()) {
					viewer.getProtocolSelector().applySeriesSelection(viewer.getSeriesList().get(0));
					viewer.getDialog().getSeriesCombo().setSelectedIndex(0);
				} else {
					viewer.getProtocolSelector().applySeriesSelection(new HangingProtocolSlot());
				}
				refresher.updateState();
				viewer.setModified(true);
			}
		});
		commands.addAction(viewer.new SelectSeriesAction("CMD_GOTO_CHAINED_HP"));

		// Moves the current protocol's toolbar button one place right by swapping its order value
		// with the next visible protocol. For example, current at index 1 with order 3 and next
		// with order 5 become 5 and 3. When the current protocol is not visible, indexOf gives -1
		// and nothing changes.
		commands.addAction(new BaseAction("CMD_MOVE_TOOLBAR_BUTTON_RIGHT") {
			@Override
			public void actionPerformed(ActionEvent e) {
				final List protocols = viewer.getDialog().getToolbarConfigPanel().getVisibleProtocols();
				final HangingProtocol current = viewer.getCurrentProtocol();
				final int index = protocols.indexOf(current);
				// The index is checked against -1 and against the last position in the table, so
				// index + 1 stays in range.
				if (index != -1 && index + 1 < protocols.size()) {
					final HangingProtocol next = (HangingProtocol) protocols.get(index + 1);
					final Integer order = next.getToolbarButtonOrder();
					next.setToolbarButtonOrder(current.getToolbarButtonOrder());
					current.setToolbarButtonOrder(order);

					viewer.getDialog().getToolbarConfigPanel().refresh();
					viewer.setModified(true);
				}
			}
		});

		commands.addAction(new BaseAction("CMD_MOVE_TOOLBAR_BUTTON_LEFT") {
			@Override
			public void actionPerformed(ActionEvent e) {
				final List protocols = viewer.getDialog().getToolbarConfigPanel().getVisibleProtocols();
				final HangingProtocol current = viewer.getCurrentProtocol();
				final int index = protocols.indexOf(current);
				// Nothing moves when the protocol is the first one in the table, as index - 1
				// would be out of range.
				if (index > 0) {
					// Same swap as the right move, with the previous visible protocol. Orders 4
					// (previous) and 7 (current) become 7 and 4.
					final HangingProtocol previous = (HangingProtocol) protocols.get(index - 1);
					final Integer order = previous.getToolbarButtonOrder();
					previous.setToolbarButtonOrder(current.getToolbarButtonOrder());
					current.setToolbarButtonOrder(order);

					viewer.getDialog().getToolbarConfigPanel().refresh();
					viewer.setModified(true);
				}
			}
		});
	}

	/**
	 * Four node state actions forming two pairs, expanded/collapsed and show one/show all. Each
	 * constructor gets its own key, then its partner, then the two keys of the other pair, and the
	 * editor.
	 */
	protected void registerSeriesNodes() {
		commands.addAction(new NodeStateAction(
				"CMD_HP_SERIES_NODE_EXPANDED", "CMD_HP_SERIES_NODE_COLLAPSED",
				"CMD_HP_SERIES_NODE_SHOW_ONE", "CMD_HP_SERIES_NODE_SHOW_ALL", viewer));
		commands.addAction(new NodeStateAction(
				"CMD_HP_SERIES_NODE_COLLAPSED", "CMD_HP_SERIES_NODE_EXPANDED",
				"CMD_HP_SERIES_NODE_SHOW_ONE", "CMD_HP_SERIES_NODE_SHOW_ALL", viewer));
		commands.addAction(new NodeStateAction(
				"CMD_HP_SERIES_NODE_SHOW_ONE", "CMD_HP_SERIES_NODE_SHOW_ALL",
				"CMD_HP_SERIES_NODE_COLLAPSED", "CMD_HP_SERIES_NODE_EXPANDED", viewer));
		commands.addAction(new NodeStateAction(
				"CMD_HP_SERIES_NODE_SHOW_ALL", "CMD_HP_SERIES_NODE_SHOW_ONE",
				"CMD_HP_SERIES_NODE_COLLAPSED", "CMD_HP_SERIES_NODE_EXPANDED", viewer));
	}

	/**
	 * Study node collapsed and expanded form an opposing pair kept in step by updateExpansion.
	 * These handlers do not call the base handler, so no GUI state refresh runs, only the modified
	 * flag.
	 */
	private void registerStudyNodes() {
		commands.addAction(new HangingCommand("CMD_HP_STUDY_NODE_COLLAPSED") {
			@Override
			public void actionPerformed(ActionEvent e) {
				HangingCommand other = (HangingCommand) commands.getAction("CMD_HP_STUDY_NODE_EXPANDED");
				updateExpansion(this, other);
			}

			@Override
			public void setSelected3(boolean b) {
				super.setSelected3(b);
				actionPerformed(null);
			}
		});
		commands.addAction(new HangingCommand("CMD_HP_STUDY_NODE_EXPANDED") {
			@Override
			public void actionPerformed(ActionEvent e) {
				HangingCommand other = (HangingCommand) commands.getAction("CMD_HP_STUDY_NODE_COLLAPSED");
				updateExpansion(this, other);
			}

			@Override
			public void setSelected3(boolean b) {
				super.setSelected3(b);
				actionPerformed(null);
			}
		});
	}


	/**
	 * Patient node collapsed and expanded, with the same pairing and self-triggering setSelected3
	 * as the study nodes.
	 */
	private void registerPatientNodes() {
		commands.addAction(new HangingCommand("CMD_HP_PATIENT_NODE_COLLAPSED") {
			@Override
			public void actionPerformed(ActionEvent e) {
				HangingCommand other = (HangingCommand) commands.getAction("CMD_HP_PATIENT_NODE_EXPANDED");
				updateExpansion(this, other);
			}

			@Override
			public void setSelected3(boolean b) {
				super.setSelected3(b);
				actionPerformed(null);
			}
		});
		commands.addAction(new HangingCommand("CMD_HP_PATIENT_NODE_EXPANDED") {
			@Override
			public void actionPerformed(ActionEvent e) {
				HangingCommand other = (HangingCommand) commands.getAction("CMD_HP_PATIENT_NODE_COLLAPSED");
				updateExpansion(this, other);
			}

			@Override
			public void setSelected3(boolean b) {
				super.setSelected3(b);
				actionPerformed(null);
			}
		});
	}

	/**
	 * Two opposing pairs: thumbnail tree visible/invisible and update/no update on traverse. Each
	 * uses the same self-triggering setSelected3 and updateExpansion as the node pairs.
	 */
	private void registerThumbnailTree() {
		commands.addAction(new HangingCommand("CMD_HP_THUMBTREE_VISIBLE") {
			@Override
			public void actionPerformed(ActionEvent e) {
				HangingCommand other = (HangingCommand) commands.getAction("CMD_HP_THUMBTREE_INVISIBLE");
				updateExpansion(this, other);
			}

			@Override
			public void setSelected3(boolean b) {
				super.setSelected3(b);
				actionPerformed(null);
			}
		});
		commands.addAction(new HangingCommand("CMD_HP_THUMBTREE_INVISIBLE") {
			@Override
			public void actionPerformed(ActionEvent e) {
				HangingCommand other = (HangingCommand) commands.getAction("CMD_HP_THUMBTREE_VISIBLE");
				updateExpansion(this, other);
			}

			@Override
			public void setSelected3(boolean b) {
				super.setSelected3(b);
				actionPerformed(null);
			}
		});
		commands.addAction(new HangingCommand("CMD_HP_UPDATE_ON_TRAVERSE") {
			@Override
			public void actionPerformed(ActionEvent e) {
				HangingCommand other = (HangingCommand) commands.getAction("CMD_HP_NOT_UPDATE_ON_TRAVERSE");
				updateExpansion(this, other);
			}

			@Override
			public void setSelected3(boolean b) {
				super.setSelected3(b);
				actionPerformed(null);
			}
		});
		commands.addAction(new HangingCommand("CMD_HP_NOT_UPDATE_ON_TRAVERSE") {
			@Override
			public void actionPerformed(ActionEvent e) {
				HangingCommand other = (HangingCommand) commands.getAction("CMD_HP_UPDATE_ON_TRAVERSE");
				updateExpansion(this, other);
			}

			@Override
			public void setSelected3(boolean b) {
				super.setSelected3(b);
				actionPerformed(null);
			}
		});
	}

	// keeps a pair of opposing commands consistent: selecting one deselects the other,
	// an undefined state is passed on to the partner
	private void updateExpansion(HangingCommand com, HangingCommand other) {
		// A selected command clears its partner. For example, VISIBLE selected makes INVISIBLE
		// deselected.
		if (com.isSelected3()) {
			other.setSelected3(false);
		} else {
			// A plain deselection leaves the partner unchanged, so both can be off. Only the
			// UNDEFINED state is copied across.
			if ((com.getSelectionState() == SelectionState.UNDEFINED))
				other.setSelectionState(SelectionState.UNDEFINED);
		}
		// The editor is marked modified on every call, even when neither command changed state.
		viewer.setModified(true);
	}

}
