/*
 * Shows a patient, study and series drill-down built from a RootNode hierarchy and loads the
 * chosen series into one of two viewing sections. Selecting an entry in one list rebuilds the list
 * below it from the selected node, and selecting the first entry of a rebuilt list carries the
 * change further down. LoadSeriesAction runs each load on its own thread and records what each
 * viewer holds in static arrays shared by all instances. From those records it decides on compare
 * mode, hanging protocols, reuse of an already loaded series, load events and key image selection,
 * which it sends back to the event dispatch thread. A static loading flag allows only one load at
 * a time and, together with the list selections, decides which actions are enabled.
 */
package com.fenvonor.jiveX.viewer.components.seriesselectionpanel;

import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.informationmodel.AbstractNode;
import com.fenvonor.dicomTk.informationmodel.ImageNode;
import com.fenvonor.dicomTk.informationmodel.Level;
import com.fenvonor.dicomTk.informationmodel.RootNode;
import com.fenvonor.dicomTk.informationmodel.SeriesNode;
import com.fenvonor.dicomTk.informationmodel.StudyNode;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.PresentationStateInfo;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;
import com.fenvonor.jiveX.tools.swing.DialogWindow;
import com.fenvonor.jiveX.tools.swing.SwingComponentUtils;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.tools.swing.views.support.ImageCachingEditorKit;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.jiveX.viewer.ExtendedViewerBean;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocol;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocolManager;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.layout.LayoutModeEvent;
import com.fenvonor.jiveX.viewer.components.seriesselectionpanel.SeriesSelectionEvent.SeriesSelectionEventType;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;
import com.fenvonor.jiveX.viewer.model.layouts.MatrixLayout;
import com.fenvonor.jiveX.viewer.model.layouts.ViewingSectionLayoutManager;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.control.log.thread.LoggedRunnable;
import com.fenvonor.tools.io.FileAccess;
import com.fenvonor.tools.io.StoreUtil;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.locale.LocaleEvent;
import com.fenvonor.tools.util.resource.locale.LocaleListener2;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import de.centigrade.cezanne.lib.border.CezanneBorderFactory;
import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;
import de.centigrade.cezanne.lib.layout.CezanneFlowLayout;
import de.centigrade.cezanne.lib.layout.CezanneGridBagLayout;
import de.centigrade.cezanne.lib.layout.CezanneGridLayout;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ListModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**************************************************************************************************
 * {@link SeriesSelectionPanel} provides a panel that has a list with patients, one with studies,
 * one with series and a few controls to control the loading of series.
 **************************************************************************************************/

public class SeriesSelectionPanel extends JPanel implements ListSelectionListener, LocaleListener2,
		ClipboardOwner {
	/**
	 * Node property read for the selected study; only a value equal to TRUE_VALUE, ignoring case,
	 * lets the report action be enabled, and a missing property counts as FALSE_VALUE.
	 */
	private static final String HAS_REPORT_KEY = "hasReport";

	/**
	 * Action command without a '|', so performLoad finds no "viewer=uid" pairs and loads whatever
	 * the lists currently select.
	 */
	private static final String MAKE_IT_SO = "MakeItSo";

	private static final String FALSE_VALUE = "false";
	private static final String TRUE_VALUE = "true";
	/**
	 * Component names of the three lists; valueChanged compares the firing list's name with these
	 * to decide which level to rebuild.
	 */
	private static final String SERIES_TAG = "ser";
	private static final String STUDY_TAG = "stu";
	private static final String PATIENT_TAG = "pat";

	/**
	 * Alias of the hanging protocol switched to automatic use while compare mode is off;
	 * setHangingProtocols toggles it opposite to INITIAL_ALIAS.
	 */
	private static final String NON_COMPARE_ALIAS = "NON_COMPARE";
	/**
	 * Alias of the hanging protocol switched to automatic use when compare mode is turned on.
	 */
	private static final String INITIAL_ALIAS = "INITIAL";

	private static final long serialVersionUID = -7138770978188183537L;

	/**
	 * Shared by the panel, its inner actions and the LoggedRunnable jobs they create.
	 */
	protected static Logger log = LoggerFactory.getInstance("jx.rv.gui.seriesselection");

	private ResourceActionRegistry resources = ResourceManager.getRegistry(ResourceKey.VB_JIVEX_RV);

	// DICOM modality codes
	private static final String[] MODALITIES = new String[] { "AS", "AU", "BI", "CD", "CF", "CP",
			"CR", "CS", "CT", "DD", "DF", "DG", "DM", "DS", "DX", "EC", "ECG", "EPS", "ES", "FA",
			"FS", "GM", "HC", "HD", "IO", "IVUS", "LP", "LS", "MA", "MG", "MR", "MS", "NM", "OT",
			"PR", "PT", "PX", "RF", "RG", "RTDOSE", "RTIMAGE", "RTPLAN", "RTRECORD", "RTSTRUCT",
			"SM", "SR", "ST", "TG", "US", "VF", "XA", "XC" };

	/**
	 * What each viewer holds at study level, indexed by viewer number minus 1: the parent study
	 * UID of a loaded series, the selected study in multi-select mode, or the "-"-prefixed UID of
	 * the study related key image entry. An empty string means empty. Static, so every panel
	 * shares it.
	 */
	static String[] loadedSeriesUids = new String[] { "", "" };
	/**
	 * Series UID loaded into each viewer, same indexing as loadedSeriesUids; stays empty for a
	 * multi-select study load. Different keys in the two slots are read as compare mode by
	 * resolveViewer and ResetMatrixAction.
	 */
	static String[] loadedSeriesKeys = new String[] { "", "" };
	/**
	 * Set by AbortLoadAction; while set, performLoad does not skip a series that the target viewer
	 * already shows, so the aborted series can be reloaded. Cleared once a load passes that check.
	 */
	static boolean aborting = false;

	/**
	 * True while a load runs. performLoad tests and sets it under the class lock, so a second load
	 * returns at once. valueChanged keeps the load and report actions disabled while it is set. It
	 * is volatile because the load thread writes it and the event dispatch thread reads it.
	 */
	private static volatile boolean loading = false;

	private JPanel gridPanel;

	private JList patientList;
	private JList studyList;
	private JList seriesList;

	private ListModel patientModel;
	private ListModel studyModel;
	private ListModel seriesModel;

	private JScrollPane patientScroll;
	private JScrollPane studyScroll;
	private JScrollPane seriesScroll;
	private JPanel buttonPanel;

	private ActionBase loadSeriesAction1;
	private ActionBase loadSeriesAction2;
	private ActionBase showReportAction;
	private ActionBase abortLoadAction;
	private ResourceAction resetMatrixAction;

	private MouseListener mouseListener;

	/**
	 * Source of the workspace, image list, data model and hanging protocol manager; it must be
	 * non-null before createActions, since updateActionStates dereferences it.
	 */
	ExtendedViewerBean viewerBean = null;

	/**
	 * Root last given to setRootNode; loadPatients builds the patient list from it.
	 */
	private RootNode rootNode;

	/**
	 * Base for relative node sources in series, presentation state and file paths;
	 * ShowReportAction always prefixes it. It must be set before any such path is built, or a
	 * NullPointerException ends the operation.
	 */
	private File reportDirectory;
	/**
	 * 1-based viewer that received the last load; auto-load and double-click fall back to it. The
	 * finally block of performLoad updates it, and leaving compare mode resets it to 1.
	 */
	private static int lastFocused = 1;

	/**
	 * Built on the first report request by createReportDialog and reused afterwards.
	 */
	private DialogWindow reportDialog;
	private JTextPane reportPane;

	private TitledBorder patientBorder;
	private TitledBorder studyBorder;
	private TitledBorder seriesBorder;
	private TitledBorder loadBorder;

	/**
	 * When true, selecting a series in the list starts a load at once.
	 */
	private boolean autoLoad = false;

	/**
	 * When true, loads take the whole selected study instead of one series, and the series list is
	 * disabled.
	 */
	private boolean multiSelect = false;

	private NamedPropertyListener layoutListener;

	public SeriesSelectionPanel(ExtendedViewerBean viewerBean) {

		this.viewerBean = viewerBean;

		// The order matters: createActions registers the actions and builds the mouse listener
		// that initLayout uses for buttons and lists. Any exception is only logged, so the panel
		// may be left partly built.
		try {
			createActions();
			initLayout();
			registerLayoutListener();
		} catch (Exception e) {

			log.error("SeriesSelectionPanel failed:" + e, e);
		}
	}

	/**
	 * register a listener for matrix layout changes
	 */
	protected void registerLayoutListener() {

		// Reacts only to LayoutModeEvent instances on the General group, re-checking whether the
		// matrix reset can be offered; other events are ignored.
		layoutListener = new NamedPropertyListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {

				if (evt instanceof LayoutModeEvent) {
					updateActionStates();
				}
			}

			@Override
			public String getName() {
				return "SeriesSelectionPanel.seriesLayoutEventListener";
			}
		};

		EventRegistry.register(RVEventGroup.General, layoutListener);
	}

	/**
	 * set the report directory. This directory is the parent of the individual reports.
	 * 
	 * @param reportDirectory
	 */
	public void setReportDirectory(File reportDirectory) {

		this.reportDirectory = reportDirectory;
	}

	/**
	 * clears the remembered loaded series of both viewers.
	 */
	public void resetKeyImages() {

		// Both viewers are treated as empty afterwards, so the next load of any series is not
		// skipped as already shown.
		loadedSeriesUids = new String[] { "", "" };
		loadedSeriesKeys = new String[] { "", "" };

	}

	/**
	 * create the underlying actions and buttons
	 * 
	 * @throws Exception
	 */
	private void createActions() throws Exception {

		// Registered here so selectedLocaleChanged can re-title the borders later.
		LocaleSelector.getLocaleSelector().addLocaleSelectorListener(this);

		// The numbers 1 and 2 are the viewer numbers; performLoad subtracts 1 to index
		// loadedSeriesUids and loadedSeriesKeys.
		loadSeriesAction1 = new LoadSeriesAction(1, "CMD_LOAD_1");
		resources.register(loadSeriesAction1);

		loadSeriesAction2 = new LoadSeriesAction(2, "CMD_LOAD_2");
		resources.register(loadSeriesAction2);

		showReportAction = new ShowReportAction();
		resources.register(showReportAction);

		abortLoadAction = new AbortLoadAction();
		resources.register(abortLoadAction);

		resetMatrixAction = new ResetMatrixAction();
		resources.register(resetMatrixAction);

		// All start disabled; valueChanged enables the load actions once a list has a selection,
		// and the report action once a study with a report is chosen.
		loadSeriesAction1.setEnabled(false);
		loadSeriesAction2.setEnabled(false);
		showReportAction.setEnabled(false);
		abortLoadAction.setEnabled(false);

		// Sets whether the matrix reset is offered from the current viewing section count.
		updateActionStates();

		// Created before initLayout runs, because initLayout attaches this listener to all three
		// lists.
		mouseListener = new SeriesMouseListener();
	}

	/**
	 * update titles after locale change
	 */
	private void updateTitles() {

		// Needs the borders from initLayout; an exception before initLayout completes is caught
		// and logged by selectedLocaleChanged.
		patientBorder.setTitle(resources.getString("patients"));
		studyBorder.setTitle(resources.getString("studies"));
		seriesBorder.setTitle(resources.getString("series"));
		loadBorder.setTitle(resources.getString("load"));
	}

	/**
	 * set up the layout
	 * 
	 * @throws Exception
	 */
	protected void initLayout() throws Exception {

		setLayout(new CezanneGridBagLayout());

		// Three equal rows, one column: patients above studies above series.
		gridPanel = new JPanel(new CezanneGridLayout(3, 1));

		patientList = new JList();
		// valueChanged tells the lists apart only by this name.
		patientList.setName(PATIENT_TAG);
		patientScroll = new JScrollPane(patientList,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		studyList = new JList();
		studyList.setName(STUDY_TAG);
		studyScroll = new JScrollPane(studyList, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		seriesList = new JList();
		seriesList.setName(SERIES_TAG);
		seriesScroll = new JScrollPane(seriesList, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		// All three lists report selection changes to this panel and double-clicks to the same
		// SeriesMouseListener.
		patientList.addListSelectionListener(this);
		patientList.addMouseListener(mouseListener);

		studyList.addListSelectionListener(this);
		studyList.addMouseListener(mouseListener);

		seriesList.addListSelectionListener(this);
		seriesList.addMouseListener(mouseListener);

		buttonPanel = new JPanel(new CezanneFlowLayout(FlowLayout.CENTER, 12, 12));
		// Buttons are looked up by the resource keys under which createActions registered the
		// actions, so they pick up those actions.
		buttonPanel.add(resources.createButton("CMD_LOAD_1"));
		buttonPanel.add(resources.createButton("CMD_LOAD_2"));
		buttonPanel.add(resources.createButton("CMD_ABORT_LOAD"));
		buttonPanel.add(resources.createToggleButton("CMD_RESET_IMAGE_VIEWER_MATRIX"));
		buttonPanel.add(resources.createButton("CMD_SHOW_REPORT"));

		patientBorder = CezanneBorderFactory.createTitledBorder(resources.getString("patients"));
		studyBorder = CezanneBorderFactory.createTitledBorder(resources.getString("studies"));
		seriesBorder = CezanneBorderFactory.createTitledBorder(resources.getString("series"));
		loadBorder = CezanneBorderFactory.createTitledBorder(resources.getString("load"));

		patientScroll.setBorder(patientBorder);
		studyScroll.setBorder(studyBorder);
		seriesScroll.setBorder(seriesBorder);
		buttonPanel.setBorder(loadBorder);

		gridPanel.add(patientScroll);
		gridPanel.add(studyScroll);
		gridPanel.add(seriesScroll);

		// Weights 0.9 and 0.1 give the list grid nine tenths of extra height and the button row
		// the rest.
		add(gridPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.9, GridBagConstraints.NORTH,
				GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));

		add(buttonPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.1, GridBagConstraints.SOUTH,
				GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
	}

	/**
	 * set the root node of the data hierarchy that this {@link SeriesSelectionPanel} is to display
	 * 
	 * @param rootNode
	 */
	public void setRootNode(RootNode rootNode) {

		// The patient list is rebuilt on the event dispatch thread; invokeAndWait blocks a calling
		// worker thread until the rebuild, and the selections it cascades into, are done.
		try {
			this.rootNode = rootNode;

			Runnable loadJob = new Runnable() {

				@Override
				public void run() {

					loadPatients();
				}
			};

			// Called on the event dispatch thread itself, invokeAndWait would throw, so the job
			// runs directly.
			if (!EventQueue.isDispatchThread()) {
				EventQueue.invokeAndWait(loadJob);
			} else {
				loadJob.run();
			}
		} catch (Exception e) {
			log.error(e, e);
		}

		// re-apply selected series
		if (seriesList.isSelectionEmpty() == false) {
			// The rebuild may have selected a first series again; if so, that selection is loaded.
			loadSelectedSeries();
		}
	}

	/**
	 * Loads the selected series into viewer 1 and, when it is not the last entry, the next series
	 * into viewer 2. Example: with A selected at index 2 of 5 entries and B at index 3, the
	 * command is "loadSeries|1=A|2=B". When the selected entry is the last one, MAKE_IT_SO loads
	 * only the selection. A selection must exist.
	 */
	private void loadSelectedSeries() {

		int index = seriesList.getSelectedIndex();
		// With index i, entry i+1 exists only when the size exceeds i+1.
		if (seriesList.getModel().getSize() > index + 1) {
			SeriesItem selectedValue = (SeriesItem) seriesList.getSelectedValue();
			String uid1 = selectedValue.getNode().getUID();
			String args = "loadSeries|1=" + uid1;
			// A "-" prefix marks the study related key image entry made by SeriesListModel; it is
			// sent alone to viewer 1.
			if (!uid1.startsWith("-")) {

				SeriesItem selectedValue2 = (SeriesItem) seriesList.getModel().getElementAt(
						index + 1);
				String uid2 = selectedValue2.getNode().getUID();
				args += "|2=" + uid2;
			}
			// LoadSeriesAction drops the first '|' part and reads each "viewer=uid" pair; the id
			// 666 is not read there. The load runs on a new thread.
			loadSeriesAction1.actionPerformed(new ActionEvent(this, 666, args));
		} else {
			loadSeriesAction1.actionPerformed(new ActionEvent(this, 666,
					SeriesSelectionPanel.MAKE_IT_SO));
		}
	}

	/**
	 * (re)loads the patients list
	 */
	@SuppressWarnings("unchecked")
	final void loadPatients() {

		// Each patient is shown as name and birth date joined by ", ". Selecting the first patient
		// fires valueChanged, which rebuilds the study list and then the series list.
		patientModel = new SeriesListModel(rootNode, Level.PATIENT, new String[] {
				DicomTagNames.TAG_patientsName.toString(),
				DicomTagNames.TAG_patientsBirthDate.toString() });

		patientList.setModel(patientModel);

		if (patientModel.getSize() > 0) {
			patientList.setSelectedIndex(0);
		}
	}

	/**
	 * (re)loads the studies list
	 * 
	 * @param patientNode
	 */
	@SuppressWarnings("unchecked")
	private void loadStudies(AbstractNode patientNode) {

		// Studies are shown by date and description; SeriesListModel sorts them descending by that
		// text.
		studyModel = new SeriesListModel(patientNode, Level.STUDY, new String[] {
				DicomTagNames.TAG_studyDate.toString(),
				DicomTagNames.TAG_studyDescription.toString() });

		studyList.setModel(studyModel);

		// No studies: nothing is selected, so the series list keeps its previous model.
		if (studyModel.getSize() <= 0) {
			return;
		}
		// An existing selection is left alone.
		if (!studyList.isSelectionEmpty()) {
			return;
		}

		studyList.setSelectedIndex(0);

		if (!multiSelect) {
			return;
		}

		// In multi-select mode the study handler is also called directly with a synthetic event
		// for index 0. It refreshes the action states and the report flag, and rebuilds the series
		// list.
		valueChanged(new ListSelectionEvent(studyList, 0, 0, false));
	}

	/**
	 * the matrix reset action is told whether exactly one viewing section is shown
	 */
	public void updateActionStates() {

		// The count comes from the workspace's image viewer. The reset is offered only for exactly
		// one viewing section; with 0 or 2 it is not.
		int numberOfViewingSections = viewerBean.getModelAccessor().getWorkspaceModel()
				.getImageViewer().getViewingSectionCount();
		resetMatrixAction.setResetAvailable(numberOfViewingSections == 1);
	}

	public void setAutoLoad(boolean autoLoad) {

		this.autoLoad = autoLoad;
	}

	/**
	 * (re)loads the series
	 * 
	 * @param study
	 */
	@SuppressWarnings("unchecked")
	private void loadSeries(AbstractNode study) {

		// Quoted codes are literals that SeriesListModel inserts as they stand;
		// "NUM_OF_IMAGES_KEY" is looked up on the node like the tag names. The trailing literal
		// starts with a space, so the count reads as ", 20 images" and not ", 20images".
		seriesModel = new SeriesListModel(study, Level.SERIES, new String[] {
				DicomTagNames.TAG_seriesNumber.toString(), "\". \"",
				DicomTagNames.TAG_seriesDescription.toString(), "NUM_OF_IMAGES_KEY",
				"\" " + resources.getString("images") + "\"" });

		seriesList.setModel(seriesModel);

		if (seriesModel.getSize() > 0) {
			seriesList.setSelectedIndex(0);
		}
	}

	@Override
	public void valueChanged(ListSelectionEvent elv) {

		// Adjusting events are dropped, so each list is rebuilt once, when a selection settles,
		// and not during a drag.
		String name = ((JList) elv.getSource()).getName();

		if (elv.getValueIsAdjusting()) {
			return;
		}

		if (name.equals(PATIENT_TAG)) {
			// The load actions follow the firing list: enabled only when it has a selection and no
			// load is running.
			boolean val = !patientList.isSelectionEmpty() && !loading;
			loadSeriesAction1.setEnabled(val);
			loadSeriesAction2.setEnabled(val);

			if (patientList.isSelectionEmpty() == true) {
				// With no patient selected, the study list is rebuilt from a new RootNode in place
				// of a patient node.
				loadStudies(new RootNode());
			} else {
				SeriesItem patientItem = (SeriesItem) patientModel.getElementAt(patientList
						.getSelectedIndex());
				loadStudies(patientItem.getNode());
			}
		} else if (name.equals(STUDY_TAG)) {
			boolean val = !studyList.isSelectionEmpty() && !loading;
			loadSeriesAction1.setEnabled(val);
			loadSeriesAction2.setEnabled(val);

			SeriesItem selectedStudyItem = (SeriesItem) studyList.getSelectedValue();
			boolean studyHasReport = false;
			// A null selected value leaves studyHasReport false, which keeps the report action
			// disabled.
			if (selectedStudyItem != null) {
				String studyHasReportValue = selectedStudyItem.getNode().getProperty(
						HAS_REPORT_KEY, FALSE_VALUE);
				studyHasReport = studyHasReportValue.equalsIgnoreCase(TRUE_VALUE);
			}

			// Enabled only when a study is selected, its "hasReport" property is "true" in any
			// case and no load is running.
			showReportAction.setEnabled(studyList.isSelectionEmpty() == false
					&& (studyHasReport && !loading));

			// As for patients, a new RootNode stands in when no study is selected.
			if (studyList.isSelectionEmpty() == true) {
				loadSeries(new RootNode());
			} else {
				SeriesItem studyItem = (SeriesItem) studyModel.getElementAt(studyList
						.getSelectedIndex());
				loadSeries(studyItem.getNode());
			}
		} else if (name.equals(SERIES_TAG)) {

			boolean val = !seriesList.isSelectionEmpty() && !loading;
			loadSeriesAction1.setEnabled(val);
			loadSeriesAction2.setEnabled(val);

			// Without autoLoad, selecting a series only updates the action states.
			if (autoLoad == false) {
				return;
			}

			// Auto-load goes to viewer 1 when it was the last target or fewer than two viewing
			// sections exist, else to viewer 2.
			if ((lastFocused == 1) || viewerBean.getNumberOfViewingSections() < 2) {
				loadSeriesAction1.actionPerformed(new ActionEvent(this, 666, MAKE_IT_SO));
			} else { // load into second viewer
				loadSeriesAction2.actionPerformed(new ActionEvent(this, 666, MAKE_IT_SO));
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fenvonor.tools.util.resource.locale.LocaleListener2#selectedLocaleChanged(com.fenvonor.tools
	 * .util.resource.locale.LocaleEvent)
	 */
	@Override
	public void selectedLocaleChanged(LocaleEvent evt) {

		// Errors are logged so a failed title update does not propagate into the locale change
		// notification.
		try {
			updateTitles();
		} catch (Exception e) {
			log.error("selectedLocaleChanged failed:" + e, e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fenvonor.tools.util.resource.locale.LocaleListener2#localeChanging(com.fenvonor.tools.util.
	 * resource.locale.LocaleEvent)
	 */
	@Override
	public void localeChanging(LocaleEvent evt) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fenvonor.tools.util.resource.locale.LocaleListener2#localeChangeAborted(com.fenvonor.tools
	 * .util.resource.locale.LocaleEvent)
	 */
	@Override
	public void localeChangeAborted(LocaleEvent evt) {

	}

	/**
	 * create the report dialog
	 */
	private void createReportDialog() {

		// The report actions are registered only here, so the copy and hide buttons exist after
		// the first report request.
		if (reportDialog == null) { // lazy

			reportDialog = new DialogWindow(SwingComponentUtils.findFrame(this), resources
					.getResourceManager().getTitle("CMD_SHOW_REPORT"), true);
			ComponentNamer.setWindowName(reportDialog, "SeriesElection.Report");

			JPanel mainPanel = new JPanel(new CezanneBorderLayout());
			JPanel buttonPanel = new JPanel(new CezanneFlowLayout(FlowLayout.CENTER));

			reportPane = new JTextPane();
			// The pane shows HTML read-only, and ImageCachingEditorKit renders the img tags that
			// rewriteReportLinks points at local files.
			reportPane.setContentType("text/html");
			reportPane.setEditorKit(new ImageCachingEditorKit());
			reportPane.setEditable(false);

			mainPanel.add(new JScrollPane(reportPane), BorderLayout.CENTER);

			// Must come before createButton for CMD_COPY_REPORT and CMD_HIDE_REPORT, since those
			// buttons are looked up by key.
			registerReportActions();

			JButton copyButton = resources.createButton("CMD_COPY_REPORT");
			JButton hideButton = resources.createButton("CMD_HIDE_REPORT");

			buttonPanel.add(copyButton);
			buttonPanel.add(hideButton);
			mainPanel.add(buttonPanel, BorderLayout.SOUTH);
			reportDialog.getContentPane().add(mainPanel);
		}
	}

	/**
	 * create and register actions for the report window
	 */
	private void registerReportActions() {

		resources.register(new ActionBase("CMD_COPY_REPORT") {
			private static final long serialVersionUID = -1715146290908388816L;

			@Override
			public void actionPerformed(ActionEvent e) {

				copyReport();
			}
		});

		resources.register(new ActionBase("CMD_HIDE_REPORT") {
			private static final long serialVersionUID = 5176586137785622474L;

			@Override
			public void actionPerformed(ActionEvent e) {

				hideReport();
			}
		});
	}

	/**
	 * copy report to clipboard
	 */
	final void copyReport() {

		// Copies the whole document text, offset 0 to its length, as a plain string, with the
		// panel as clipboard owner. Before the dialog exists reportPane is null; the resulting
		// exception is logged, and nothing is copied.
		try {
			Clipboard clipboard = SwingComponentUtils.findFrame(this).getToolkit()
					.getSystemClipboard();
			StringSelection stringSelection = new StringSelection(reportPane.getDocument().getText(
					0, reportPane.getDocument().getLength()));
			clipboard.setContents(stringSelection, this);
		} catch (Exception e) {
			log.error("Can't copy report to clipboard.", e);
		}
	}

	/**
	 * hide report
	 */
	final void hideReport() {

		// Does nothing when no report has been shown yet.
		if (reportDialog != null) {
			reportDialog.setVisible(false);
		}
	}

	/**
	 * apply key image settings
	 * 
	 * @param isSeries
	 * @param seriesUid
	 * @param keyImageMap
	 */
	private void applyKeyImages(boolean isSeries, final String seriesUid, Map keyImageMap) {

		// The first parameter is the isSeries value from scheduleKeyImages. A single series gets
		// its listed images selected. Outside multi-select mode, a study-level load of the "-"
		// entry selects every image. In multi-select mode each loaded series that has a map entry
		// gets its own numbers. A single series in multi-select mode changes nothing.
		if (isSeries == true) {
			if (!multiSelect) {
				// For a series load the map always holds this UID, with "" when no key images
				// exist. "" parses to an empty array, and nothing is selected.
				int[] keyImageNumbers = parseKeyImageNumbers((String) keyImageMap.get(seriesUid));
				selectImages(seriesUid, keyImageNumbers);
			}
		} else {
			if (!multiSelect) { // study related images are handled as a fake series
				Enumeration images = viewerBean.getImageList().getImageCollectionModel()
						.getImages();
				// A study-level load without the "-" prefix selects nothing here.
				if (seriesUid.startsWith("-")) { // study related images
					// select all
					while (images.hasMoreElements()) {
						DicomImage image = (DicomImage) images.nextElement();
						image.setSelected(true);
					}
				}
			} else {
				// multi select!
				Enumeration allSeries = viewerBean.getImageList().getImageCollectionModel()
						.getSeries();
				while (allSeries.hasMoreElements()) {
					Series nextSeries = (Series) allSeries.nextElement();
					String keyImageNumbersString = (String) keyImageMap.get(nextSeries.getSeriesUid());
					// Series without an entry in the map are skipped.
					if (keyImageNumbersString != null) {
						int[] keyImageNumbers = parseKeyImageNumbers(keyImageNumbersString);
						selectImages(nextSeries.getSeriesUid(), keyImageNumbers);
					}
				}
			}
		}
	}

	/**
	 * select images
	 * 
	 * @param seriesUid
	 * @param keyImageNumbers
	 */
	private void selectImages(final String seriesUid, int[] keyImageNumbers) {

		// select key images
		Enumeration images = viewerBean.getImageList().getImageCollectionModel().getImages();
		// Key image numbers are 1-based positions among the images of one series, counted in the
		// collection's enumeration order. Example: {2, 5} selects the second and fifth image of
		// that series. Images of other series are skipped without counting.
		int counter = 0;
		while (images.hasMoreElements()) {
			DicomImage image = (DicomImage) images.nextElement();
			// Null numbers mean nothing is selected, but the loop still walks every image.
			if (image.seriesUid.equals(seriesUid) && keyImageNumbers != null) {
				counter++;
				for (int i = 0; i < keyImageNumbers.length; i++) {
					// A -1 from an unparsable entry never matches, since counter starts at 1.
					if (counter == keyImageNumbers[i]) {
						image.setSelected(true);
						break;
					}
				}
			}
		}
	}

	/**
	 * parses the comma separated list of key image numbers
	 * 
	 * @param keyImages
	 * @return
	 */
	private static int[] parseKeyImageNumbers(String keyImages) {

		// parse key image numbers
		StringTokenizer tokenizer = new StringTokenizer(keyImages, ",", false);
		// Sized by the token count; StringTokenizer skips empty fields, so "3,,7" gives {3, 7}.
		int[] keyImageNumbers = new int[tokenizer.countTokens()];
		int counter = 0;
		while (tokenizer.hasMoreTokens()) {
			String nextToken = tokenizer.nextToken();
			try {
				// Tokens are not trimmed: in "1, 4" the token " 4" fails to parse, is logged and
				// becomes -1, so only image 1 is selected.
				keyImageNumbers[counter] = Integer.parseInt(nextToken);
			} catch (NumberFormatException nfe) {
				log.error("Illegal key image number string: " + nextToken, nfe);
				keyImageNumbers[counter] = -1;
			}
			counter++;
		}
		return keyImageNumbers;
	}

	/**
	 * internal mouse listener for series loading
	 */
	private final class SeriesMouseListener extends MouseAdapter {

		@Override
		public void mouseClicked(MouseEvent mevt) {

			// A double-click in any of the three lists loads the current selection. The focused
			// viewing section's 0-based index picks the target, and lastFocused - 1 is used when
			// no section is focused or its index is -1.
			if (mevt.getClickCount() == 2) {
				// default to the last used viewing section
				int destVs = lastFocused - 1;
				// Index 0 uses load action 1; any other index, including 1, uses action 2.
				ViewingSectionModel vs = viewerBean.getMainAccessor().getWorkspaceAccessor()
						.getWorkspaceModel().getFocusedViewingSection();
				if (vs != null) {
					destVs = vs.getViewingSectionIndex();
					if (destVs == -1) {
						destVs = lastFocused - 1;
					}
				} else {
					if (log.debugIsEnabled()) {
						log.error("Could not find focus, guessing: " + destVs);
					}
				}
				if (log.debugIsEnabled()) {
					log.debug("load into viewing section: " + destVs);
				}
				// "doIt" has no '|', so the load takes the list selections and not explicit pairs.
				if (destVs == 0) {
					loadSeriesAction1.actionPerformed(new ActionEvent(this, 0, "doIt"));
				} else {
					loadSeriesAction2.actionPerformed(new ActionEvent(this, 0, "doIt"));
				}
			}
		}
	}

	/**
	 * an action that performs its work in a separate thread
	 */
	abstract class ThreadedAction extends ActionBase {

		private static final long serialVersionUID = 157513549126022577L;

		/**
		 * Own logger, so its debug level decides whether each invocation dumps the calling stack.
		 */
		private final Logger logger = LoggerFactory.getInstance("ThreadedAction");

		/**
		 * instantiates the action
		 * 
		 * @param name
		 *            key of the message bundle
		 * @param foo
		 *            icon of the action
		 */
		public ThreadedAction(String name, Icon foo) {

			super(name, foo);

		}

		public ThreadedAction(String name) {

			super(name);

		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		@Override
		public void actionPerformed(final ActionEvent event) {

			// Thread.dumpStack writes the caller's stack to standard error, showing where the load
			// was triggered.
			if (logger.debugIsEnabled()) {
				Thread.dumpStack();
			}

			String threadName = StringTool.extractClassName(getClass().getName()) + " "
					+ getName();
			// Each invocation starts a new thread named from the class and action name, so
			// performLoad must send any Swing work to the event dispatch thread.
			Thread ct = new Thread(threadName) {

				@Override
				public void run() {

					// ThreadDeath is rethrown so a stopped thread still ends; any other Throwable
					// is only logged and the thread ends.
					try {
						performLoad(event);
					} catch (ThreadDeath td) {
						throw td;
					} catch (Throwable t) {
						logger.error("actionPerformed failed:" + t, t);
					}
				}
			};
			ct.start();
		}

		/**
		 * the job to run in the separate thread
		 * 
		 * @param e
		 *            action event that caused the action
		 */
		public abstract void performLoad(ActionEvent e);
	}

	/**
	 * Loads series into a viewer. Without explicit pairs in the command, the target is
	 * viewerIndex.
	 */
	class LoadSeriesAction extends ThreadedAction {

		private final static String IHE_PDI_FOLDER = "IHE_PDI";
		private final static String DICOM_FOLDER = "DICOM";
		private static final long serialVersionUID = 8616222026997732474L;
		/**
		 * 1-based default target viewer; it is the initial destVs in performLoad.
		 */
		private int viewerIndex;

		public LoadSeriesAction(int viewerIndex, String i18n) {

			super(i18n);
			this.viewerIndex = viewerIndex;
		}

		@Override
		public void performLoad(ActionEvent evt_) {

			// Check and set happen under one lock, so two load threads cannot both pass. The early
			// return comes before the try, so the other load's flag is not cleared here.
			synchronized (SeriesSelectionPanel.class) {
				if (loading == true) {
					return;
				}
				loading = true;
			}

			WorkspaceModel workspace = viewerBean.getMainAccessor().getWorkspaceAccessor()
					.getWorkspaceModel();

			// currOff is the index of the next "viewer=uid" pair; destVs stays 1-based throughout.
			int currOff = 0;
			int destVs = viewerIndex;

			// fetch possible multiple series
			List series = new ArrayList();

			// use destVs if no params
			String loadSeriesUID = "";
			String evtString = evt_.getActionCommand();
			// Example: "loadSeries|1=A|2=B" yields the pairs "1=A" and "2=B"; the leading part is
			// dropped. Without a '|', the list stays empty.
			if (evtString != null && evtString.indexOf('|') > -1) {
				String[] listParts = evtString.split("\\|");
				if (listParts.length > 1) {
					for (int i = 1; i < listParts.length; i++) {
						series.add(listParts[i]);
					}
				}
			}

			try {

				// Runs once per pair, or exactly once with no pairs. Every return inside still
				// reaches the finally block below.
				do {
					if (!series.isEmpty()) {
						String currentPart = (String) series.get(currOff);
						String[] currentParts = currentPart.split("=");
						// A pair without '=' or with a non-numeric viewer throws, and the catch
						// ends the whole load.
						destVs = Integer.parseInt(currentParts[0]);
						loadSeriesUID = currentParts[1];
						currOff++;
					}
					if (log.debugIsEnabled()) {
						log.debug("load into viewer: " + destVs);
					}

					// Load buttons are disabled and abort enabled for the duration; the finally
					// block reverses this.
					loading = true;
					loadSeriesAction1.setEnabled(false);
					loadSeriesAction2.setEnabled(false);
					abortLoadAction.setEnabled(true);
					updateActionStates();

					// determine if we selected the fake KI study
					SeriesItem selectedSeriesItem = null;
					String selectedSeriesUid = "";
					String sourcePath = null;
					// Multi-select: the selected study is the load unit, and loadSeriesUID keeps
					// the value set above, "" without pairs.
					if (multiSelect && !studyList.isSelectionEmpty()) {
						selectedSeriesItem = (SeriesItem) studyList.getSelectedValue();
						selectedSeriesUid = selectedSeriesItem.getNode().getUID();
						sourcePath = selectedSeriesItem.getNode().getSource();
					} else if (!seriesList.isSelectionEmpty()) {

						if (!series.isEmpty()) {
							// find series object in seriesModel
							ListModel seriesModel = seriesList.getModel();
							// Explicit pairs name series by UID, so the entry is searched in the
							// current series model rather than taken from the selection.
							for (int i = 0; i < seriesModel.getSize(); i++) {
								SeriesItem item = (SeriesItem) seriesModel.getElementAt(i);
								if (item.getNode().getUID().equals(loadSeriesUID)) {
									selectedSeriesItem = item;
									break;
								}
							}
						} else {
							selectedSeriesItem = (SeriesItem) seriesList.getSelectedValue();
							loadSeriesUID = selectedSeriesItem.getNode().getUID();
						}

						// A UID from a pair that is not in the series list ends the load here.
						if (selectedSeriesItem == null) {
							return; // not found!!!
						}

						// The "-" entry keeps its own UID, and its source has the keyImages.jil
						// suffix removed, giving the study folder. A normal series is recorded
						// under its parent study's UID and source.
						if (loadSeriesUID.startsWith("-")) {
							selectedSeriesUid = loadSeriesUID;
							sourcePath = StringTool.eraseString(selectedSeriesItem.getNode()
									.getSource(), File.separator + "keyImages.jil");
						} else {
							selectedSeriesUid = selectedSeriesItem.getNode().getParent().getUID();
							sourcePath = selectedSeriesItem.getNode().getParent().getSource();
						}
					}

					// The presentation state path is built from the study source before the null
					// check.
					File psFile = resolveSeriesFile(sourcePath);
					if (selectedSeriesItem == null) {
						return;
					}

					// Skips a reload when the target viewer already shows this study and series;
					// multi-select needs only the study to match. After an abort the reload still
					// runs.
					if (!aborting && selectedSeriesUid.equals(loadedSeriesUids[destVs - 1])
							&& (multiSelect || loadSeriesUID.equals(loadedSeriesKeys[destVs - 1]))) {
						return;
					}

					// otherVs is the other viewer's 0-based index (target 1 gives 1, target 2
					// gives 0); compareVs is the target's 0-based index.
					final int otherVs = destVs == 1 ? 1 : 0;
					final int compareVs = destVs - 1;

					// set when the series could be taken from the other viewer
					boolean preloadingDone = false;

					// The other viewer already holds this study and series, so the Series is taken
					// from the data model and no files are read.
					if (selectedSeriesUid.equals(loadedSeriesUids[otherVs])
							&& (multiSelect || loadSeriesUID.equals(loadedSeriesKeys[otherVs]))) {
						// the series is already loaded in the other viewer
						LoggedRunnable enableCompare = new LoggedRunnable(log) {

							@Override
							public void execute() {

								enableCompareIfNeeded(compareVs + 1);
							}
						};

						if (!EventQueue.isDispatchThread()) {
							EventQueue.invokeAndWait(enableCompare);
						} else {
							enableCompare.run();
						}

						// viewer already has another series inside
						// remove the previous one from the list of selected series
						String oldLoadedKey = loadedSeriesKeys[compareVs];
						String oldLoadedUid = loadedSeriesUids[compareVs];

						// The target viewer's previous series is removed first, if it had one.
						if (!"".equals(oldLoadedKey)) {
							viewerBean.removeSeriesFromViewer(oldLoadedUid, oldLoadedKey);
						}

						ImageViewerModel iv = workspace.getImageViewer();
						if (iv != null) {
							// Use the already loaded series instead of file
							final ViewingSectionModel vs = iv.getSection(compareVs);
							if (vs != null) {
								// Without a Series for this UID in the data model, preloadingDone
								// stays false and the file load below runs.
								Series s = viewerBean.getDicomDataModel().getSeries(loadSeriesUID);
								if (s != null) {

									// Now reset the target viewport
									vs.reset();
									final ImageCollection ic = new ImageCollection(s);
									LoggedRunnable setIc = new LoggedRunnable(log) {

										@Override
										public void execute() {

											vs.setImageCollection(ic);
										}
									};
									if (!EventQueue.isDispatchThread()) {
										EventQueue.invokeAndWait(setIc);
									} else {
										setIc.run();
									}

									preloadingDone = true;
									if (log.debugIsEnabled()) {
										log
												.debug("put already loaded series into other viewport: "
														+ loadSeriesUID);
									}
								}
							}
						}
					} else { // set correct vs if single or new compare
						// Only on this path may the target change: resolveViewer can force viewer
						// 1 and switch compare mode off.
						destVs = resolveViewer(destVs, selectedSeriesUid);
					}

					// 0-based index of the final target, captured for the EDT jobs below.
					final int realVs = destVs - 1;

					// enableCompareIfNeeded switches compare mode on only for viewer 2 with a
					// "1x1" regular layout.
					if (!preloadingDone) {
						LoggedRunnable enableCompare = new LoggedRunnable(log) {

							@Override
							public void execute() {

								enableCompareIfNeeded(realVs + 1);
							}
						};
						if (!EventQueue.isDispatchThread()) {
							EventQueue.invokeAndWait(enableCompare);
						} else {
							enableCompare.run();
						}
					}

					// abort current image loader threads
					SeriesSelectionEvent abortLoadEvt = new SeriesSelectionEvent(
							SeriesSelectionEventType.ABORT_IMAGE_LOADER);
					// The abort event names the 1-based target, so only that viewer's image
					// loaders are stopped before the new load.
					abortLoadEvt.setImageLoader(destVs);
					EventRegistry.dispatch(abortLoadEvt);

					// reset the target viewing section
					if (!preloadingDone) {
						LoggedRunnable reset = new LoggedRunnable(log) {

							@Override
							public void execute() {

								viewerBean.resetViewingSection(realVs);
							}
						};
						if (!EventQueue.isDispatchThread()) {
							EventQueue.invokeAndWait(reset);
						} else {
							reset.run();
						}
					}

					// load new series
					if (selectedSeriesUid.startsWith("-")) {

						// study related images fake series enable all modalities for study load
						viewerBean.setConvertModalityToStudy(MODALITIES);
					} else {
						// Normal series pass an empty list, while the "-" key image entry passes
						// all MODALITIES codes.
						viewerBean.setConvertModalityToStudy(new String[0]);
					}

					// Cleared only after the skip check above has read it.
					aborting = false;

					if (!preloadingDone) {

						// Only a SeriesNode counts as a single series; a multi-select study or the
						// synthetic "-" StudyNode does not.
						boolean isSeries = selectedSeriesItem.getNode() instanceof SeriesNode;
						String[] fileNames = resolveFilePaths(selectedSeriesItem.getNode(),
								isSeries);

						// The presentation state is queued for the event dispatch thread, and only
						// when PSDATA.ZIP exists.
						loadPresentationState(selectedSeriesUid, psFile);
						log.debug("pre-loading: number of VS: "
								+ workspace.getImageViewer().getViewingSectionCount());
						SeriesSelectionEvent loadEvt = new SeriesSelectionEvent(
								SeriesSelectionEventType.LOAD_IMAGES);
						// Recursive load of the resolved files into viewer destVs. The block flag
						// makes the two log lines around the dispatch report the section count
						// before and after the load.
						loadEvt.setLoadImagesFileNames(fileNames);
						loadEvt.setLoadImagesRecurse(true);
						loadEvt.setLoadImagesSendToIV(destVs);
						loadEvt.setLoadImagesBlockUntilDone(true);
						EventRegistry.dispatch(loadEvt);

						log.debug("POST-loading: number of VS: "
								+ workspace.getImageViewer().getViewingSectionCount());

						// Maps series UID to its KEY_IMAGES_KEY string, "" by default: one entry
						// for a series, one per child for a multi-select study, none for the "-"
						// entry.
						HashMap keyImages = new HashMap();
						if (isSeries) {
							keyImages.put(selectedSeriesItem.getNode().getUID(),
									selectedSeriesItem.getNode().getProperty(
											"KEY_IMAGES_KEY", ""));
						} else if (multiSelect) {
							Iterator iterator = selectedSeriesItem.getNode().getChilds();
							while (iterator.hasNext()) {
								AbstractNode nextNode = (AbstractNode) iterator.next();
								keyImages.put(nextNode.getUID(), nextNode.getProperty(
										"KEY_IMAGES_KEY", ""));
							}
						}

						// Key images are applied on the event dispatch thread, after the blocking
						// load has filled the collection.
						scheduleKeyImages(selectedSeriesItem.getNode(), isSeries, keyImages);
					}

					// Recorded on both paths, so later loads can find this viewer's content for
					// skip and reuse.
					loadedSeriesUids[destVs - 1] = selectedSeriesUid;
					loadedSeriesKeys[destVs - 1] = loadSeriesUID;

				} while (currOff < series.size());

				// now fix the focus
				final int foo = destVs - 1;
				LoggedRunnable setFocus = new LoggedRunnable(log) {

					@Override
					public void execute() throws Throwable {

						if (log.debugIsEnabled()) {
							log.debug("setting focus to vs: " + foo);
						}
						// fix focus only for loaded
						ViewingSectionModel vs = workspace.getImageViewer().getViewingSectionModel(foo);
						if (vs != null) {
							vs.getViewportModel(0).focus();
						}
					}
				};

				if (!EventQueue.isDispatchThread()) {
					EventQueue.invokeAndWait(setFocus);
				} else {
					setFocus.run();
				}
			} catch (Exception e) {
				log.error("LoadAction failed:" + e, e);
			} finally {
				// Always runs, even after an early return: clears loading, re-enables the load
				// actions, disables abort, remembers the last target and unblocks the series load
				// state.
				loading = false;
				abortLoadAction.setEnabled(false);
				loadSeriesAction1.setEnabled(true);
				loadSeriesAction2.setEnabled(true);
				updateActionStates();
				lastFocused = destVs;
				viewerBean.getMainAccessor().getViewerAccessor().getSeriesLoadState().setBlocked(
						false);
			}
		}

		/**
		 * resolve the viewer to which the series has to be loaded
		 * 
		 * @param destVs
		 *            destination viewingsection
		 * @param seriesUid
		 *            series uid to load
		 */
		private int resolveViewer(int destVs, String seriesUid) {

			// Returns the 1-based viewer to load into. It is destDs unless a key image entry is
			// involved, in which case it is 1. Errors are logged, and the value computed so far is
			// returned.
			int finalVs = destVs;

			try {
				// Any "-" entry, already in a viewer or newly selected, resets the viewer and
				// leaves compare mode. The non-compare hanging protocol takes over, the target
				// becomes viewer 1, and viewer 2's record is cleared.
				if (loadedSeriesUids[0].startsWith("-") || loadedSeriesUids[1].startsWith("-")
						|| seriesUid.startsWith("-")) {
					// one of the series is a study related key image series
					viewerBean.reset();
					if (log.debugIsEnabled()) {
						log.debug("disabling compare mode");
					}
					SeriesSelectionEvent seriesSelectionEvent = new SeriesSelectionEvent(
							SeriesSelectionEventType.ENABLE_COMPARE_MODE);
					seriesSelectionEvent.setCompareModeEnabled(false);
					EventRegistry.dispatch(seriesSelectionEvent);
					setHangingProtocols(false);
					// load into the first viewer in single mode
					finalVs = 1;

					// the model of the image viewer has been reset, thus we reset the loaded series
					// keys
					loadedSeriesKeys[1] = "";
					loadedSeriesUids[1] = "";

				} else {
					// not in exclusive studies mode - check compare mode
					final int focusedVs = destVs - 1;
					// Only a viewer that holds something needs its old entry passed to
					// setViewerSeries on the event dispatch thread.
					if (!"".equals(loadedSeriesUids[focusedVs])) {

						// Multi-select passes a null key for the old study; single mode passes its
						// series key, and only when the two viewers hold different series.
						if (multiSelect) {
							LoggedRunnable clearMV = new LoggedRunnable(log) {

								@Override
								public void execute() {

									viewerBean.getImageList().setViewerSeries(
											loadedSeriesUids[focusedVs], null);
								}
							};
							if (!EventQueue.isDispatchThread()) {
								EventQueue.invokeAndWait(clearMV);
							} else {
								clearMV.run();
							}
						} else {

							// are we in compare mode
							if (!loadedSeriesKeys[0].equals(loadedSeriesKeys[1])) {
								LoggedRunnable clearSV = new LoggedRunnable(log) {

									@Override
									public void execute() {

										viewerBean.getImageList().setViewerSeries(
												loadedSeriesUids[focusedVs],
												loadedSeriesKeys[focusedVs]);
									}
								};
								if (!EventQueue.isDispatchThread()) {
									EventQueue.invokeAndWait(clearSV);
								} else {
									clearSV.run();
								}
							}
						}
					}
					finalVs = destVs;
				}
			} catch (Exception e) {

				log.error("LoadAction:" + e, e);
			}

			return finalVs;

		}

		/**
		 * resolves the presentation states file
		 * 
		 * @param sourcePath
		 *            source path of the associated series
		 * @return presentation states file
		 */
		private File resolveSeriesFile(String sourcePath) {

			// Relative sources are resolved against reportDirectory, and a null reportDirectory
			// throws here.
			if (!new File(sourcePath).isAbsolute()) {

				sourcePath = reportDirectory.getAbsolutePath() + File.separator + sourcePath;
			}

			// Example: "DICOM/ST1" with base "/r" becomes "/r/DICOM/ST1/PSDATA.ZIP" and then
			// "/r/JIL/ST1/PSDATA.ZIP". The replacement matches forward slashes only.
			String path = StringTool.replaceAllString(sourcePath + File.separator + "PSDATA.ZIP",
					"DICOM/", "JIL/");
			File file = new File(path);
			return file;
		}

		/**
		 * Called with the 1-based target viewer. It switches compare mode on and the INITIAL
		 * hanging protocol to automatic use only for viewer 2 while the regular layout is named
		 * "1x1"; otherwise it does nothing.
		 */
		private void enableCompareIfNeeded(int otherViewer) {

			// activate compare mode if needed
			if (otherViewer == 2 && "1x1".equals(ViewingSectionLayoutManager.getInstance().getRegularLayout().getName())) {
				if (log.debugIsEnabled()) {
					log.debug("switching to compare mode");
				}
				SeriesSelectionEvent seriesSelectionEvent = new SeriesSelectionEvent(
						SeriesSelectionEventType.ENABLE_COMPARE_MODE);
				seriesSelectionEvent.setCompareModeEnabled(true);
				EventRegistry.dispatch(seriesSelectionEvent);
				setHangingProtocols(true);
			}
		}

		/**
		 * indicates that key images should be applied
		 * 
		 * @param isSeries
		 *            is it a single series or all series in a study
		 * @param seriesNode
		 *            node whose uid is passed on
		 * @param keyImages
		 *            a map containing the keyimages descriptions
		 *            <p>
		 *            Key description: series uid, Value description: key image description
		 */
		private void scheduleKeyImages(AbstractNode seriesNode, boolean isSeries, HashMap keyImages) {

			// For a series the map always has an entry, and study loads pass the condition through
			// !isSeries, so the job is queued for both.
			if (!keyImages.isEmpty() || !isSeries) {
				// applied later on the event dispatch thread
				SwingUtilities.invokeLater(new KeyImagesRunnable(isSeries, seriesNode.getUID(),
						keyImages));
			}
		}

		/**
		 * load presentation state data
		 * 
		 * @param selectedSeriesUid
		 *            uid of the currently selected series
		 * @param psFile
		 *            presentation state data file
		 */
		private void loadPresentationState(String selectedSeriesUid, final File psFile) {

			// Nothing is queued when the file is missing. The file is read later on the event
			// dispatch thread, and null or empty data dispatches no event.
			if (psFile.exists()) {
				final PresentationStateInfo info = new PresentationStateInfo();
				// The study-level UID is set as the referenced study UID of the presentation
				// state.
				info.setReferencedStudyInstanceUID(selectedSeriesUid);
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {

						try {
							byte[] data = StoreUtil.readBytes(psFile);
							if (data != null && data.length > 0) {
								info.setData(data);
								SeriesSelectionEvent event = new SeriesSelectionEvent(
										SeriesSelectionEventType.SET_PRESENTATION_STATE);
								event.setPresentationState(info);
								EventRegistry.dispatch(event);
							}
						} catch (Exception e) {
							log.error("Error reading presentation state data.", e);
						}
					}
				});
			}
		}

		/**
		 * resolves the file names
		 * 
		 * @param node
		 *            node whose source is resolved
		 * @param isSeries
		 *            is it a series mode
		 * @return resolved file names
		 */
		private String[] resolveFilePaths(AbstractNode node, boolean isSeries) {

			// Relative sources get reportDirectory plus a separator as prefix; both slash kinds
			// become the platform separator.
			String baseDirectory = "";
			if (!new File(node.getSource()).isAbsolute()) {
				baseDirectory = reportDirectory.getAbsolutePath() + File.separator;
			}

			String filePath = baseDirectory
					+ node.getSource().replace('\\', File.separatorChar).replace('/',
							File.separatorChar);
			if (isSeries) {
				filePath += File.separator + "series.jil";
			}
			// Fallbacks in order: the whole path upper-cased, then for key image files KEYIMGS in
			// place of KEYIMAGES, then IHE_PDI for DICOM, then JIL for IHE_PDI. Upper-casing also
			// changes the base directory part.
			if (!FileAccess.fileExists(filePath)) {
				filePath = filePath.toUpperCase();
				if (!FileAccess.fileExists(filePath)) {
					if (filePath.endsWith("KEYIMAGES.JIL")) {
						filePath = StringTool.replaceString(filePath, "KEYIMAGES", "KEYIMGS");
						// A folder name at the very start of the path, index 0, is not replaced.
						if (!FileAccess.fileExists(filePath) && filePath.indexOf(DICOM_FOLDER) != 0) {
							filePath = StringTool.replaceString(filePath, DICOM_FOLDER,
									IHE_PDI_FOLDER);
						}
						if (!FileAccess.fileExists(filePath)
								&& filePath.indexOf(IHE_PDI_FOLDER) != 0) {
							filePath = StringTool.replaceString(filePath, IHE_PDI_FOLDER, "JIL");
						}
					}
				}
			}

			// If no candidate exists, a node with children yields its children's sources, each
			// child cast to ImageNode. A leaf gets its plain source path without series.jil.
			if (!FileAccess.fileExists(filePath)) {
				if (node.isLeaf() == false) {
					List result = new ArrayList(node.getChildCount());
					Iterator iterator = node.getChilds();
					while (iterator.hasNext()) {
						ImageNode imageNode = (ImageNode) iterator.next();
						result.add(imageNode.getSource());
					}
					return (String[]) result.toArray(new String[0]);
				}
				filePath = (new File(node.getSource()).isAbsolute() ? ""
						: reportDirectory.getAbsolutePath() + File.separator)
						+ node.getSource().replace('\\', File.separatorChar).replace('/',
								File.separatorChar);
			}
			return new String[] { filePath };
		}
	}

	/**
	 * implementation of {@link java.lang.Runnable runnable} that applies the key image selection
	 */
	class KeyImagesRunnable implements Runnable {

		/**
		 * Holds the isSeries flag from scheduleKeyImages; it is passed as applyKeyImages' first
		 * argument.
		 */
		private boolean autoLoadFlag;
		private Map keyImagesMap;
		private String seriesUid;

		public KeyImagesRunnable(boolean autoLoad, String seriesUid, Map keyImageMap) {

			this.autoLoadFlag = autoLoad;
			this.keyImagesMap = keyImageMap;
			this.seriesUid = seriesUid;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.lang.Runnable#run()
		 */
		@Override
		public void run() {

			applyKeyImages(autoLoadFlag, seriesUid, keyImagesMap);
		}
	}

	/**
	 * abort current load
	 */
	class AbortLoadAction extends ActionBase {

		private static final long serialVersionUID = -6750687459118248693L;

		/**
		 * instantiates the action
		 */
		public AbortLoadAction() {

			super("CMD_ABORT_LOAD");
		}

		@Override
		public void actionPerformed(ActionEvent e) {

			// Stops all image loaders and sets aborting so the same series can be reloaded. The
			// load buttons come back at once, but loading stays true until the running load's
			// finally block, so a new load started before then returns at once.
			try {

				// abort current image loader threads
				SeriesSelectionEvent abortLoadEvt = new SeriesSelectionEvent(
						SeriesSelectionEventType.ABORT_ALL_IMAGELOADERS);
				EventRegistry.dispatch(abortLoadEvt);
				aborting = true;
				loadSeriesAction1.setEnabled(true);
				loadSeriesAction2.setEnabled(true);
			} catch (Exception ex) {
				log.error("Error aborting image loaders.", ex);
			}
		}
	}

	/**
	 * reset matrix layout
	 */
	class ResetMatrixAction extends ResourceAction {

		private static final long serialVersionUID = 1L;

		public ResetMatrixAction() {

			super("CMD_RESET_IMAGE_VIEWER_MATRIX");
		}

		@Override
		public void actionPerformed(ActionEvent e) {

			try {
				// Outside compare mode this requests a 1x2 matrix layout. Otherwise it leaves
				// compare mode: viewer 2's series is removed if it differs from viewer 1's, the
				// non-compare protocol is restored, viewer 2's record is cleared, lastFocused
				// becomes 1 and a 1x1 layout is requested.
				if (!isCompareActive()) {
					EventRegistry.dispatch(new LayoutModeEvent(new MatrixLayout(1, 2)));
				} else {

					// An empty viewer 2 record needs no removal, nor does a viewer 2 showing the
					// same series as viewer 1.
					if (!"".equals(loadedSeriesKeys[1])) {
						if (!loadedSeriesKeys[0].equals(loadedSeriesKeys[1])) {

							// remove selected series second viewer from viewer
							viewerBean.removeSeriesFromViewer(loadedSeriesUids[1], loadedSeriesKeys[1]);
							if (log.debugIsEnabled()) {
								log.debug("remove now no longer visible second series from viewer: "
										+ loadedSeriesKeys[1]);
							}
						}
					}
					if (log.debugIsEnabled()) {
						log.debug("disabling compare mode");
					}
					SeriesSelectionEvent seriesSelectionEvent = new SeriesSelectionEvent(
							SeriesSelectionEventType.ENABLE_COMPARE_MODE);
					seriesSelectionEvent.setCompareModeEnabled(false);
					EventRegistry.dispatch(seriesSelectionEvent);
					setHangingProtocols(false);

					loadedSeriesKeys[1] = "";
					loadedSeriesUids[1] = "";

					lastFocused = 1;

					EventRegistry.dispatch(new LayoutModeEvent(new MatrixLayout(1, 1)));
				}
			} catch (Exception ex) {
				log.error("Error disabling compare mode.", ex);
			}
		}
	}

	/**
	 * show report
	 */
	class ShowReportAction extends ActionBase {

		private static final long serialVersionUID = -5986151208785772622L;

		/**
		 * instantiates the action
		 */
		public ShowReportAction() {

			super("CMD_SHOW_REPORT");
		}

		@Override
		public void actionPerformed(ActionEvent e) {

			createReportDialog();

			try {
				// Always prefixes reportDirectory and needs a selected study; a missing one
				// throws, and the exception is logged. If report.html is missing, the upper-cased
				// path is tried. Then the last character is dropped and DICOM becomes IHE_PDI, so
				// ".../DICOM/ST1/REPORT.HTML" becomes ".../IHE_PDI/ST1/REPORT.HTM".
				String path = reportDirectory.getAbsolutePath()
						+ File.separator
						+ ((SeriesItem) studyList.getSelectedValue()).getNode().getSource()
						+ File.separator + "report.html";
				if (!FileAccess.fileExists(path)) {
					path = path.toUpperCase();
					if (!FileAccess.fileExists(path)) {
						path = StringTool.replaceString(path.substring(0, path.length() - 1),
								"DICOM", "IHE_PDI");
					}
				}

				String htmlText = readReport(path);
				reportPane.setContentType("text/html");
				reportPane.setText(htmlText);
				reportPane.setCaretPosition(1);
				reportDialog.pack();
				// Packed and then set to a fixed 640 by 480, whatever the report size.
				reportDialog.setSize(640, 480);

				if (!reportDialog.isVisible()) {
					reportDialog.setVisible(true);
				}
				// Brings the dialog to the front by the same title it was created with.
				ScreenProperties.toFront(resources.getResourceManager().getTitle("CMD_SHOW_REPORT"));
			} catch (Exception ex) {
				log.error("ShowReportAction failed:" + ex, ex);
			}
		}

		/**
		 * reads the html text
		 * 
		 * @param reportFileName
		 *            report file name
		 * @return html text
		 * @throws IOException
		 *             I/O problem
		 */
		private String readReport(String reportFileName) throws IOException {

			File reportFile = new File(reportFileName);
			// Forward-slash form of the report's folder, with a trailing slash; rewriteReportLinks
			// prefixes img sources with it.
			String dir = reportFile.getParent().replace('\\', '/') + "/";

			StringBuffer sb = new StringBuffer();
			try (FileReader fr = new FileReader(reportFile);
					BufferedReader br = new BufferedReader(fr, 32 * 1024)) {

				// Lines are joined without line breaks, which HTML rendering ignores. A read
				// failure is only logged, and the partial or empty text still goes through the
				// rewrite.
				for (String line = br.readLine(); line != null; line = br.readLine()) {
					sb.append(line);
				}
			} catch (IOException e) {

				log.warn("Cannot load report " + reportFileName + " : " + e, e);
			}
			return rewriteReportLinks(sb.toString(), dir);
		}

		/**
		 * rewrite the img links of the report
		 * 
		 * @param html
		 *            html report
		 * @param baseDirectory
		 *            the base directory
		 * @return rewritten links
		 */
		private String rewriteReportLinks(String html, String baseDirectory) {

			if (html != null) {

				// Visits each '<'. Only tags ending in "/>" change: br, hr, link and meta lose the
				// slash, and a Content-Type meta that names a charset is dropped.
				for (int idx = html.indexOf("<", 0); idx != -1; idx = html.indexOf("<", idx + 1)) {

					String tag = html.substring(idx, html.indexOf(">", idx) + 1);
					String newTag = null;

					if (tag.endsWith("/>")) {
						if ("<br".equalsIgnoreCase(tag.substring(0, 3))) {
							newTag = tag.replaceAll("/>", ">");

						} else if (tag.regionMatches(true, 0, "<meta", 0, 5)) {

							if (tag.indexOf("=\"Content-Type") > -1 && tag.indexOf("charset=") > -1) {
								newTag = ""; // remove it
							} else {
								newTag = tag.replaceAll("/>", ">");
							}

						} else if ("<img".equalsIgnoreCase(tag.substring(0, 4))) {

							// remove spaces after '='
							String newTagTmp = tag.replaceAll("/>", ">").replaceAll("=\\s*", "=");
							// Example with folder "/r/": <img src= "a.png"/> becomes <img
							// src="a.png"> and then <img src="file:/r/a.png">. Only whitespace
							// after '=' is removed, so a space before '=' keeps the src unchanged.
							newTag = StringTool.replaceString(newTagTmp, " src=\"", " src=\"file:"
									+ baseDirectory);
						} else if ("<hr".equalsIgnoreCase(tag.substring(0, 3))) {
							newTag = tag.replaceAll("/>", ">");
						} else if (tag.regionMatches(true, 0, "<link", 0, 5)) {
							newTag = tag.replaceAll("/>", ">");
						}
					}

					// String.replace changes every identical copy of the tag in one step.
					if (newTag != null) {
						html = html.replace(tag, newTag);
					}
				}
			}
			return html;
		}
	}

	/**
	 * list model built from the child nodes of a given level
	 */
	class SeriesListModel implements ListModel {

		/**
		 * Filled once in the constructor and not changed afterwards, so the empty listener methods
		 * below lose nothing; the lists get new models instead.
		 */
		private Vector<SeriesItem> items = null;

		/**
		 * instantiates a series list model that is compound of the given sequences of attributes of
		 * children below the parent within the given role level
		 * 
		 * @param parent
		 *            parent node
		 * @param level
		 *            level of the listed nodes
		 * @param attrCodeSequence
		 *            sequence of attributes that represent child
		 */
		public SeriesListModel(AbstractNode parent, Level level, String[] attrCodeSequence) {

			// Builds one SeriesItem per node that getNodes returns for the level below the parent,
			// sorts them, and may prepend a key image entry.
			items = new Vector<SeriesItem>();
			Iterator root = parent.getNodes(level);

			boolean addedKI = false;
			while (root.hasNext()) {
				AbstractNode node = (AbstractNode) root.next();

				// determine node presentation
				String text = "";
				// Only series under a study are checked: one child with a non-empty KEY_IMAGES_KEY
				// is enough to add the entry.
				if (!addedKI && parent instanceof StudyNode) {
					// possibly add key image series if we are child of study
					if (!"".equals(node.getProperty("KEY_IMAGES_KEY", ""))) {
						addedKI = true;
					}
				}
				for (int i = 0; i < attrCodeSequence.length; i++) {
					String strg = "";
					// A code wrapped in double quotes is a literal, appended as is with no
					// separator. Any other code is looked up on the node and, if non-empty,
					// appended after ", " unless the text is still empty or the previous code is
					// a literal. Example for a series with number 3, description "Axial", 20
					// images and the resource "images": "3. Axial, 20 images".
					if (attrCodeSequence[i].startsWith("\"") && attrCodeSequence[i].endsWith("\"")) {
						text += attrCodeSequence[i].substring(1, attrCodeSequence[i].length() - 1);
					} else {
						Object value = node.getValue(attrCodeSequence[i]);
						boolean isEmpty = value == null || "".equals(value);
						if (value != null) {
							strg = value.toString();
						}
						// At i = 0 the text is still empty, so attrCodeSequence[i - 1] is never
						// read with index -1. An empty value adds nothing and no separator.
						text += (isEmpty ? "" : (("".equals(text) || attrCodeSequence[i - 1].startsWith("\"")) ? "" : ", ") + strg);
					}
				}
				// A node with no usable values is shown by its UID instead of a blank row.
				if ("".equals(text)) {
					text = node.getUID();
				}
				items.add(new SeriesItem(text, node));
			}

			// Patients and series sort ascending, studies descending, by the display text; leading
			// numbers of different length sort by that length, so "2. ..." comes before "10. ...".
			Collections.sort(items, new SeriesComparator(!level.equals(Level.STUDY)));

			// A synthetic StudyNode with UID "-" plus the study's UID and source
			// folder/keyImages.jil is inserted after sorting, so it stays first; performLoad and
			// resolveViewer recognise it by the "-".
			if (addedKI) { // handle study related key images
				StudyNode tmpStuNode = new StudyNode("-" + parent.getUID(), "none");
				tmpStuNode.setSource(parent.getSource() + File.separator + "keyImages.jil");
				items.add(0, new SeriesItem(resources.getString("STUDY_RELATED_KEY_IMAGES"),
						tmpStuNode));
			}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * javax.swing.ListModel#addListDataListener(javax.swing.event.ListDataListener)
		 */
		@Override
		public void addListDataListener(ListDataListener l) {

		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see javax.swing.ListModel#getElementAt(int)
		 */
		@Override
		public Object getElementAt(int index) {

			// Throws for an index outside 0..size-1, as Vector.get does.
			return items.get(index);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see javax.swing.ListModel#getSize()
		 */
		@Override
		public int getSize() {

			return items.size();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * javax.swing.ListModel#removeListDataListener(javax.swing.event.ListDataListener)
		 */
		@Override
		public void removeListDataListener(ListDataListener l) {

		}
	}

	/**
	 * comparator for series items
	 */
	class SeriesComparator implements Comparator<SeriesItem>, Serializable {

		private static final long serialVersionUID = 1L;
		private boolean ascending;

		/**
		 * comparator with ascending direction
		 */
		public SeriesComparator() {

			this(true);
		}

		/**
		 * comparator with ascending/descending direction
		 * 
		 * @param ascending
		 *            true for ascending order
		 */
		public SeriesComparator(boolean ascending) {

			this.ascending = ascending;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */
		@Override
		public int compare(SeriesItem si1, SeriesItem si2) {

			// compares the display texts

			boolean equals = equalsNullSafe(si1, si2);

			// A null item sorts before a non-null item; equals on SeriesItem is identity, so
			// distinct items with the same text go on to the text comparison.
			if (equals) {
				return 0;
			}
			// previous or current is null:
			else if (si1 == null)
				return -1;
			else if (si2 == null)
				return 1;
			else {
				String s1 = si1.toString();
				String s2 = si2.toString();
				int d1 = leadingDigits(s1);
				int d2 = leadingDigits(s2);
				// Only when both texts start with digits and the digit runs differ in length does
				// the length decide; otherwise String.compareTo does. Example: "12. A" and "15. B"
				// both have two digits, so they compare as text. Descending order negates the
				// result.
				int result = (d1 > 0 && d2 > 0 && d1 != d2) ? d1 - d2 : s1.compareTo(s2);
				if (ascending == false) {
					result = -result;
				}

				return result;
			}
		}

		/**
		 * Counts the leading digits but does not parse their value: "007" gives 3.
		 */
		private int leadingDigits(String s) {
			int n = 0;
			while (n < s.length() && Character.isDigit(s.charAt(n)))
				n++;
			return n;
		}

		/**
		 * same as o1.equals(o2), except that it can cope with null values
		 * 
		 * @param o1
		 *            first object
		 * @param o2
		 *            second object
		 * @return true if o1 and o2 are both null, or both non-null and o1.equals(o2), otherwise false.
		 */
		public boolean equalsNullSafe(Object o1, Object o2) {

			// Two nulls are equal and one null is not equal to anything; otherwise o1.equals(o2)
			// decides.
			return ((o1 == null && o2 == null) ? true
					: ((o1 == null || o2 == null) ? false : o1.equals(o2)));
		}
	}

	/**
	 * series item
	 */
	static class SeriesItem {

		private String text;

		private AbstractNode node;

		/**
		 * instantiates a series item
		 * 
		 * @param text
		 *            display text
		 * @param node
		 *            represented node
		 */
		public SeriesItem(String text, AbstractNode node) {

			this.text = text;
			this.node = node;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString() {

			return text;
		}

		/**
		 * get the node
		 * 
		 * @return the node
		 */
		public AbstractNode getNode() {

			return node;
		}
	}

	/**
	 * query multi select mode
	 * 
	 * @return true if multi select
	 */
	public boolean isMultiSelect() {

		return multiSelect;
	}

	/**
	 * en-/ disable multi select mode
	 * 
	 * @param multiSelect
	 */
	public void setMultiSelect(boolean multiSelect) {

		this.multiSelect = multiSelect;

		// Whole studies are loaded in multi-select mode, so series picking is disabled; the list
		// keeps its model and selection.
		seriesList.setEnabled(!multiSelect);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.datatransfer.ClipboardOwner#lostOwnership(java.awt.datatransfer.Clipboard,
	 * java.awt.datatransfer.Transferable)
	 */
	@Override
	public void lostOwnership(Clipboard clipboard, Transferable contents) {

	}
	
	/**
	 *  switch hanging protocols via aliases
	 * @param usage
	 */
	protected void setHangingProtocols(boolean usage) {

		if (log.debugIsEnabled()) {
			String protoAlias = usage ? INITIAL_ALIAS : NON_COMPARE_ALIAS;
			log.debug("switching HP to '" + protoAlias + "' hanging protocol");
		}
	
		// true turns the INITIAL protocol to automatic use and NON_COMPARE off, and false does the
		// reverse. Protocols with other aliases are untouched, and refresh(false) reloads the
		// current protocol.
		HangingProtocolManager hpMgr = viewerBean.getMainAccessor().getHangingProtocolManager();
		for (HangingProtocol hp : hpMgr.getProtocols()) {
			if (INITIAL_ALIAS.equals(hp.getAlias())) {
				hp.setUseHangingProtocolAutomatically(usage);
			} else if (NON_COMPARE_ALIAS.equals(hp.getAlias())) {
				hp.setUseHangingProtocolAutomatically(!usage);
			}
		}
		// reload current
		hpMgr.refresh(false);
	}


}
