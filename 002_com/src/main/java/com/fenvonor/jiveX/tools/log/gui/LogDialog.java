package com.fenvonor.jiveX.tools.log.gui;

import com.fenvonor.jiveX.tools.log.gui.util.LogfileLogState;
import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.VisusJFrame;
import com.fenvonor.jiveX.tools.swing.VisusJOptionPane;
import com.fenvonor.tools.swing.models.VisusAction;
import com.fenvonor.tools.swing.combo.VisusJComboBox;
import com.fenvonor.tools.awt.event.KeyboardHandler;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.control.log.LogStateInterface;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.text.CaselessStringComparator;
import com.fenvonor.tools.swing.guitest.GuiTestID;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;
import com.fenvonor.tools.util.resource.Resources;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;
import com.fenvonor.tools.util.resource.locale.LocaleSelectorAdapter;
import com.fenvonor.tools.util.resource.locale.LocaleSelectorEvent;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.cezanne.lib.layout.CezanneFlowLayout;
import de.pixopia.cezanne.lib.layout.CezanneGridBagLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class LogDialog extends VisusJFrame implements ChangeListener {

	private static final long serialVersionUID = 1L;

	final Logger logger;
	final static Logger timer = LoggerFactory.getInstance("jx.client.log.logdialog.timer");
	private final ModelViewAccess mva;

	// -----------------
	private Frame parent; // the parent frame, used as owner of error messages
	private LogStateInterface logStateInterface; // the log control interface
	/**
	 * 0 is the general log tab, 1 the error log tab, in the order the tabs are created in initGUI.
	 */
	private int tabIndex = 0;
	private Map<String, String> logLevel; // the category log threshold map
	private String[] errorFileLists; // an array of files containing the error
										// logs
	private LogViewer generalLogViewer; // the general log view
	private LogViewer errorLogViewer; // the error log view
	private LogViewer activeLogInfoPanel; // either general-, or error-log-view
	private JScrollPane generalLogScrollPane; // a scroll pane containing the
												// general log view
	private JScrollPane errorLogScrollPane; // a scroll pane containing the
											// error log view
	private JTabbedPane mainPanel;
	private JScrollPane selectedTab;
	private JTextField search = new JTextField(14);
	private JPanel searchFieldPanel;
	private JPanel filterPanel;
	private JPanel file_catPanel, optionPanel;
	private MouseListener mouselistener = null; // the mouselistener for doubleclick for the search text field
	private ChangeListener tabListener = new ChangeListener() {

		@Override
		public void stateChanged(ChangeEvent ce) {
			handleTabSwitched(ce);
		}
	};

	// ---------------------------
	// form (GUI components)
	// ---------------------------
	private JComboBox catCB;
	private JComboBox ndcCB;
	private JComboBox logFileListCB;
	private JComboBox errorFileListCB;
	private JComboBox currentFileListCB;
	private JRadioButton infoButton, warnButton, debugButton, errorButton, fatalButton;
	private JLabel catLabel;
	private JLabel openLabel;
	private LogConfigEditorDialog configDialog;
	private JButton clearLogButton;
	private ItemListener sortListener = new ItemListener() { // listener for the category combo box
		public void itemStateChanged(ItemEvent ie) {
			if (ie.getStateChange() == ItemEvent.SELECTED) {
				String category = (String) ie.getItem();
				if (!log_element_list_filter.getCategory().equals(category)) {
					log_element_list_filter.setCategory(category);
					activeLogInfoPanel.reInitWithLogFile(getLogFileListEntry());
					updateClientFilter(getLogFileListEntry());
				}
			}
		}
	};
	private ItemListener openLogListener;
	private ItemListener openErrorListener;
	private LocaleSelectorAdapter localeListener;

	// ---------------
	// variables
	// ---------------
	int wait_counter = 0;
	private LogFileListEntry currentLogFileListEntry;
	private JButton reloadLogButton = null;
	private JLabel clientFilterLabel;
	private Boolean isClientLogDialog = null;
	private LogDialogModel model;
	private LogElementListFilter log_element_list_filter;
	private int errorFileIndex = 0;

	// ---------------
	// constructors
	// ---------------
	public LogDialog(Frame parent, LogStateInterface logStateInterface) {
		GuiTestID.setWindowID(this, "LogDialog");
		currentLogFileListEntry = null;
		logger = LoggerFactory.getInstance("jx.client.log.logdialog");
		mva = ResourceManager.getModelViewAccess(ModelViewAccessGroups.LOG_DIALOG);
		registerEscapeHide();
		this.parent = parent;
		this.logStateInterface = logStateInterface;
		// Priority 1 is DEBUG in cmdUpdateLog's mapping. That is why debugButton is preselected in
		// initGUIcreateFilterPanel.
		this.log_element_list_filter = new LogElementListFilter(LogElementListFilter.SHOW_ALL_CATEGORIES, 1);
		String s = mva.getResourceString("LOG_SHOW_ALL_LOGGERS_NAME");
		// This text is set again in updateCategoryListComboBox. It must equal catCB's first item
		// so that sortListener's equality check treats that item as "all categories".
		this.log_element_list_filter.set_SHOW_ALL_CATEGORIES_String(s);
		this.model = new LogDialogModel(this);
		initTitle();
		initGUI();
		setLocationRelativeTo(parent);
		setPreferredSize(getSize());
		setHasUIScalingAdapter(true);
	}

	/**
	 * sets the title and the title icons of the dialog.
	 */
	private void initTitle() {
		Resources res = mva.getResourceInterface();
		setTitle(mva.getResourceString("LOG_TITLE"));
		if (res.containsIcon("LOG_TITLE")) {
			String iconKey = "LOG_TITLE.ICON";
			List<Image> icons = new ArrayList<>(3);
			URL iconURL = res.getIconURL(iconKey, 24, 24);
			if (iconURL != null) {
				icons.add(new ImageIcon(iconURL).getImage());
			}
			iconURL = res.getIconURL(iconKey, 48, 48);
			if (iconURL != null) {
				icons.add(new ImageIcon(iconURL).getImage());
			}
			iconURL = res.getIconURL(iconKey, 96, 96);
			if (iconURL != null) {
				icons.add(new ImageIcon(iconURL).getImage());
			}
			if (!icons.isEmpty()) {
				setIconImages(icons);
			}
		}
	}

	public LogDialogModel getLogDialogModel() {
		return model;
	}

	public ModelViewAccess getModelViewAcces() {
		return mva;
	}

	/**
	 * @return is the log dialog as used by the client.
	 */
	protected boolean isClientLogDialog() {
		// The result is computed once and cached. A null level map from the log state marks the
		// client dialog; if the query throws, the cached value stays TRUE and the dialog acts as a
		// client dialog for its whole lifetime.
		if (isClientLogDialog == null) {
			// by default the log dialog is as client log dialog
			isClientLogDialog = Boolean.TRUE;
			try {
				Map<String, String> levels = logStateInterface.getLogLevel();
				// depending on configurable log levels. Client uses a
				// fixed set of log levels, but the server can be configured
				isClientLogDialog = (levels == null) ? Boolean.TRUE : Boolean.FALSE;
			} catch (Exception e) {
				logger.error("Failed to get log level configuration", e);
			}
		}
		return isClientLogDialog;
	}

	/**
	 * Hides the window instead of disposing it when it is closed.
	 */
	private void registerEscapeHide() {

		// Closing only hides the window, through cmdClose, so the dialog and its loaded state can
		// be shown again.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosing(WindowEvent e) {
				cmdClose();
			}
		});
	}

	@Override
	public void dispose() {
		// Drops the references to the owner and the log state. Any later call that uses
		// logStateInterface would fail after dispose.
		parent = null;
		logStateInterface = null;
		if (localeListener != null) {
			LocaleSelector.getLocaleSelector().removeLocaleSelectorListener(localeListener);
		}
		super.dispose();
	}

	// ----------------------------------------------------------------------
	// GUI methods
	// ----------------------------------------------------------------------
	private void initGUI() {

		catLabel = mva.createLabel("LBL_CATEGORY");
		openLabel = mva.createLabel("LBL_CURRENT_LOG");
		ndcCB = new JComboBox();
		ndcCB.setEditable(true);
		ItemListener ndcItemListener = new ItemListener() {

			public void itemStateChanged(ItemEvent ie) {
				if (ie.getStateChange() == ItemEvent.SELECTED) {
					JComboBox source = (JComboBox) ie.getSource();
					if (source.isVisible() && source.isEnabled()) {
						String ndc = (String) source.getSelectedItem();
						if (!log_element_list_filter.getNDC().equals(ndc)) {
							log_element_list_filter.setNDC(ndc);
							activeLogInfoPanel.reInitWithLogFile(getLogFileListEntry());
						}
					}
				}
			}
		};
		ndcCB.addItemListener(ndcItemListener);
		reloadLogButton = mva.createButton("CMD_RELOAD_LOG");
		clearLogButton = mva.createButton("CMD_CLEAR_LOG");
		JPanel buttonPanel = initGUIcreateButtonPanel();
		searchFieldPanel = initGUIcreateSearchFieldPanel();
		filterPanel = initGUIcreateFilterPanel();
		// catCB is created here and must exist before updateFileCatPanel adds it to the panel and
		// before setLevel enables or disables it.
		updateCategoryListComboBox(); // build catCB from the log levels
		// These listeners must exist before updateLogFileListComboBoxes runs, because
		// updateLogFileListComboBox compares the listener it gets against openLogListener. If both
		// were still null, both lists would be built as general log lists.
		openLogListener = new ItemListener() {

			public void itemStateChanged(ItemEvent ie) {
				if (ie.getStateChange() == ItemEvent.SELECTED) {
					activateClearButtonIfNeeded();
					LogFileListEntry logFileListEntry = (LogFileListEntry) ie.getItem();
					if (!logFileListEntry.equals(generalLogViewer.getCurrentLogFile())) {
						generalLogViewer.reInitWithLogFile(logFileListEntry);
						updateClientFilter(logFileListEntry);
					}
				}
			}
		};
		openErrorListener = new ItemListener() {

			public void itemStateChanged(ItemEvent ie) {
				if (ie.getStateChange() == ItemEvent.SELECTED) {
					activateClearButtonIfNeeded();
					LogFileListEntry logFileListEntry = (LogFileListEntry) ie.getItem();
					if (!logFileListEntry.equals(errorLogViewer.getCurrentLogFile())) {
						errorLogViewer.reInitWithLogFile(logFileListEntry);
						updateClientFilter(logFileListEntry);
					}
				}
			}
		};
		updateLogFileListComboBoxes(); // build logFileListCB and
										// errorFileListCB from environment
		file_catPanel = mva.createTitledBorderPanel("LBL_FILE_AND_CAT_OPTIONS");
		file_catPanel.setLayout(new CezanneGridBagLayout());
		currentFileListCB = logFileListCB;
		// now use catCB, logFileListCB and errorFileListCB to build the
		// file_catPanel
		updateFileCatPanel();
		file_catPanel.setMinimumSize(file_catPanel.getPreferredSize());

		JComponent newLogPanel = null;
		{
			// Both viewers share the one filter object, so any category, NDC or priority change
			// applies to both tabs.
			newLogPanel = new VisusLogInfoJTextPane(false, log_element_list_filter);
			// The same listener instance serves both viewers. It always reads from
			// activeLogInfoPanel.
			newLogPanel.addMouseListener(getMouseListener());
			generalLogScrollPane = new JScrollPane(newLogPanel);
			generalLogViewer = (LogViewer) newLogPanel;
		}
		{
			newLogPanel = new VisusLogInfoJTextPane(false, log_element_list_filter);
			newLogPanel.addMouseListener(getMouseListener());
			errorLogScrollPane = new JScrollPane(newLogPanel);
			errorLogViewer = (LogViewer) newLogPanel;
		}
		// This UIManager entry is global, so it affects every tabbed pane created after this
		// point, not only this one.
		UIManager.put("TabbedPane.selected", Color.white);
		mainPanel = new JTabbedPane();
		GuiTestID.setComponentID(mainPanel, "LogDialogTabs");
		mva.createTab("TAB_LOG_DATA", mainPanel, generalLogScrollPane);
		// The error tab exists only on the server, so on the client tabIndex stays 0 and
		// errorFileListCB is never shown.
		if (!isClientLogDialog()) {
			// only for server (standalone) do we show the error log
			mva.createTab("TAB_ERROR_DATA", mainPanel, errorLogScrollPane);
		}
		mainPanel.addChangeListener(tabListener);
		selectedTab = generalLogScrollPane;
		activeLogInfoPanel = generalLogViewer;

		// create the option bar at north with catCB, logFileListCB and
		// errorFileListCB
		updateOptionBar();
		// re-init the general viewer
		LogFileListEntry logFileListEntry = (LogFileListEntry) logFileListCB.getSelectedItem();
		generalLogViewer.resetClearIndexAndLastSkippedEntry();
		generalLogViewer.reInitWithLogFile(logFileListEntry);
		updateClientFilter(logFileListEntry);
		// Needs catCB and the radio buttons, which are built above.
		setLevel(logFileListEntry);
		{
			JPanel container = (JPanel) getContentPane();
			container.setLayout(new CezanneBorderLayout(10, 10));
			container.add(optionPanel, BorderLayout.NORTH);
			container.add(mainPanel, BorderLayout.CENTER);
			container.add(buttonPanel, BorderLayout.SOUTH);
			container.setMinimumSize(new Dimension(300, 400));
		}
		// fit the size to the smallest monitor
		{
			Rectangle smallestMonitor = ScreenProperties.getSmallestMonitor().getScreenRect();
			// For example, a 1280x720 monitor gives a window of 1024x720.
			int dialogWidth = Math.min(smallestMonitor.width, 1024);
			int dialogHeight = Math.min(smallestMonitor.height, 744);
			setSize(dialogWidth, dialogHeight);
		}

		localeListener = new LocaleSelectorAdapter() {

			public void selectedLocaleChanged(LocaleSelectorEvent event) {
				updateLanguage();
			}
		};
		LocaleSelector.getLocaleSelector().addLocaleSelectorListener(localeListener);
		{
			// register some accelerators
			VisusAction action = mva.getAction("CMD_ZOOM_IN");
			// VK_ADD and VK_SUBTRACT are the keypad plus and minus keys.
			KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ADD, InputEvent.CTRL_MASK);
			JPanel container = (JPanel) getContentPane();
			container.registerKeyboardAction(action, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
			action = mva.getAction("CMD_ZOOM_OUT");
			keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, InputEvent.CTRL_MASK);
			container.registerKeyboardAction(action, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
			action = mva.getAction("CMD_CLOSE");
			// Escape hides the window through CMD_CLOSE, the same as the window close button.
			keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
			container.registerKeyboardAction(action, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		}

	}

	private JPanel initGUIcreateFilterPanel() {

		JPanel filterPanel = mva.createTitledBorderPanel("LBL_PRIO_FILTER_BORDER");
		filterPanel.setLayout(new CezanneGridBagLayout());

		ButtonGroup group = new ButtonGroup();
		Action updateAction = getAction("NOT_USED");

		// The button texts are matched literally in cmdUpdateLog to pick the priority. Changing or
		// localizing them makes that method throw.
		infoButton = new JRadioButton("INFO");
		infoButton.addActionListener(updateAction);

		warnButton = new JRadioButton("WARN");
		warnButton.addActionListener(updateAction);

		debugButton = new JRadioButton("DEBUG");
		debugButton.addActionListener(updateAction);

		errorButton = new JRadioButton("ERROR");
		errorButton.addActionListener(updateAction);

		fatalButton = new JRadioButton("FATAL");
		fatalButton.addActionListener(updateAction);

		// The group keeps exactly one priority selected. DEBUG matches the filter's initial
		// priority of 1.
		group.add(debugButton);
		group.add(infoButton);
		group.add(warnButton);
		group.add(errorButton);
		group.add(fatalButton);
		debugButton.setSelected(true);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(0, 10, 2, 5);
		gbc.gridx = 0;
		gbc.gridy = 0;
		filterPanel.add(debugButton, gbc);
		gbc.insets = new Insets(2, 10, 2, 5);
		gbc.gridy++;
		filterPanel.add(warnButton, gbc);
		gbc.insets = new Insets(2, 10, 0, 5);
		gbc.gridy++;
		filterPanel.add(fatalButton, gbc);
		gbc.insets = new Insets(0, 5, 2, 10);
		gbc.gridx = 1;
		gbc.gridy = 0;
		filterPanel.add(infoButton, gbc);
		gbc.insets = new Insets(2, 5, 5, 10);
		gbc.gridy++;
		filterPanel.add(errorButton, gbc);
		filterPanel.setMinimumSize(filterPanel.getPreferredSize());
		return filterPanel;
	}

	private JPanel initGUIcreateSearchFieldPanel() {
		JPanel searchFieldPanel = mva.createTitledBorderPanel("CMD_SEARCH_BORDER");
		searchFieldPanel.setLayout(new CezanneGridBagLayout());
		VisusAction searchAction = getAction("CMD_SEARCH");
		search.addActionListener(searchAction);
		search.setMaximumSize(search.getPreferredSize());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(10, 10, 5, 10);
		gbc.gridwidth = 3;
		gbc.anchor = GridBagConstraints.WEST;
		searchFieldPanel.add(search, gbc);

		JButton searchButton = mva.createTextButton("CMD_SEARCH");

		gbc.insets = new Insets(5, 10, 10, 5);
		gbc.gridwidth = 1;
		gbc.gridx = 2;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.EAST;
		searchFieldPanel.add(searchButton, gbc);
		searchFieldPanel.setMinimumSize(searchFieldPanel.getPreferredSize());
		return searchFieldPanel;
	}

	private JPanel initGUIcreateButtonPanel() {
		JButton configButton = mva.createTextButton("CMD_CONFIG_LOG");
		JButton closeButton = mva.createTextButton("CMD_CLOSE");
		JPanel buttonPanel = new JPanel(new CezanneBorderLayout());
		buttonPanel.setBorder(CezanneBorderFactory.createEmptyBorder(10, 10, 10, 10));
		if (!isClientLogDialog()) {
			buttonPanel.add(configButton, BorderLayout.WEST);
		}
		buttonPanel.add(closeButton, BorderLayout.EAST);
		return buttonPanel;
	}

	private VisusAction getAction(String cmdKey) {
		return getModelViewAcces().getAction(cmdKey);
	}

	private LogFileListEntry getLogFileListEntry() {
		// Tab 0 uses the general file list; any other index uses the error file list.
		JComboBox jc = ((tabIndex == 0) ? logFileListCB : errorFileListCB);
		return (LogFileListEntry) jc.getSelectedItem();
	}

	/**
	 * re-reads the selected log file and marks its current end as clear index, so that only lines added
	 * after this call are displayed.
	 */
	public void updateGeneralLog() {
		LogFileListEntry entry = (LogFileListEntry) logFileListCB.getSelectedItem();
		// re-read the logfile
		generalLogViewer.reInitWithLogFile(entry);
		// The current end is marked after the re-read, so only lines added from now on are shown.
		generalLogViewer.markCurrentLastEntryAsClearIndexAndClearView();
		updateClientFilter(getLogFileListEntry());
	}

	public void updateErrorLog() {
		LogFileListEntry entry = (LogFileListEntry) errorFileListCB.getSelectedItem();
		// re-read the logfile
		errorLogViewer.reInitWithLogFile(entry);
		errorLogViewer.markCurrentLastEntryAsClearIndexAndClearView();
		updateClientFilter(getLogFileListEntry());
	}

	/**
	 * function to create the option bar (mainly used during creation of the dialog)
	 */
	private void updateOptionBar() {
		// The first call builds the whole option bar. Later calls only refill file_catPanel,
		// because the file combo box may have been replaced.
		if (optionPanel == null) {
			optionPanel = new JPanel(new CezanneBorderLayout(10, 10));
			optionPanel.add(filterPanel, BorderLayout.WEST);
			optionPanel.add(file_catPanel, BorderLayout.CENTER);
			optionPanel.add(searchFieldPanel, BorderLayout.EAST);
		} else {
			file_catPanel.removeAll();
			updateFileCatPanel();
		}
	}

	/**
	 * fills the file and category panel with the components of the current tab.
	 */
	private void updateFileCatPanel() {
		// always use new log list combo boxes
		if (tabIndex == 0) {
			// A new combo box replaces the old one on every call, with the listener attached
			// again. Any reference to the previous box, such as currentFileListCB, must be
			// reassigned right after.
			logFileListCB = updateLogFileListComboBox(logFileListCB, openLogListener);
			currentFileListCB = logFileListCB;
		} else {
			errorFileListCB = updateLogFileListComboBox(errorFileListCB, openErrorListener);
			currentFileListCB = errorFileListCB;
		}
		GridBagConstraints gbc = new GridBagConstraints();
		// ---
		gbc.insets = new Insets(10, 10, 0, 0);
		gbc.anchor = GridBagConstraints.WEST;
		file_catPanel.add(catLabel, gbc);
		gbc.insets = new Insets(6, 10, 0, 0);
		gbc.gridy = 1;
		clientFilterLabel = new JLabel("Client Filter:");
		clientFilterLabel.setLabelFor(ndcCB);
		file_catPanel.add(clientFilterLabel, gbc);
		gbc.gridy = 2;
		gbc.insets = new Insets(12, 10, 10, 0);
		file_catPanel.add(openLabel, gbc);
		// ---
		gbc.insets = new Insets(10, 12, 0, 10);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		file_catPanel.add(catCB, gbc);
		gbc.gridy = 1;
		gbc.insets = new Insets(6, 12, 0, 10);
		gbc.gridy = 1;
		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		file_catPanel.add(ndcCB, gbc);
		// ---
		JLabel dummyLabel = new JLabel("");
		{
			// A 1-pixel-wide spacer in row 1 with catCB's height, so that row keeps its height
			// when ndcCB and its label are hidden.
			Dimension size = catCB.getPreferredSize();
			size.width = 1;
			dummyLabel.setPreferredSize(size);
			dummyLabel.setMaximumSize(size);
			dummyLabel.setMinimumSize(size);
		}
		gbc.gridx = 3;
		gbc.insets = new Insets(6, 0, 0, 0);
		file_catPanel.add(dummyLabel, gbc);
		// ---
		gbc.insets = new Insets(12, 12, 10, 0);
		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 1;
		gbc.gridy = 2;
		file_catPanel.add(currentFileListCB, gbc);
		gbc.insets = new Insets(12, 12, 10, 10);
		gbc.gridx = 2;
		gbc.fill = GridBagConstraints.NONE;

		JPanel buttonPanel = new JPanel(new CezanneFlowLayout(FlowLayout.RIGHT, 2, 0));
		buttonPanel.add(clearLogButton);
		buttonPanel.add(reloadLogButton);
		file_catPanel.add(buttonPanel, gbc);
		// Re-applies the look and feel to the refilled panel.
		file_catPanel.updateUI();
		// tune the width of the clearLogButton to be about equal to its height
		Dimension psize = reloadLogButton.getPreferredSize();
		// The clear button is made almost square, matching the reload button: a height of 24 gives
		// a width of 29.
		psize.width = psize.height + 5;
		clearLogButton.setPreferredSize(psize);
		clearLogButton.setMaximumSize(psize);
	}

	/**
	 * rebuilds the category list combo box from the categories delivered by the log state interface.
	 */
	private void updateCategoryListComboBox() {
		try {
			// If this throws, logLevel keeps its earlier map. Only on the first call does it fall
			// back to an empty map below.
			logLevel = logStateInterface.getLogLevel();
		} catch (Exception e) {
			logger.error("failed to retrieve log category list from server", e);
		}
		if (logLevel == null) {
			logLevel = new HashMap<String, String>(); // in case we failed
		}
		// sort the category names
		List<String> sorted_cats = new ArrayList<String>(logLevel.keySet());
		Collections.sort(sorted_cats, new CaselessStringComparator());

		catCB = new VisusJComboBox();

		String showAllLoggers = mva.getResourceString("LOG_SHOW_ALL_LOGGERS_NAME");
		catCB.addItem(showAllLoggers);
		// only top level categories and the "Dicom." categories are
		// offered in this selection list
		log_element_list_filter.set_SHOW_ALL_CATEGORIES_String(showAllLoggers);
		for (int n = 0; n < sorted_cats.size(); n++) {
			String cat_name = sorted_cats.get(n);
			// For example, "Net" and "Dicom.Store" are listed, while "Net.Tcp" is not.
			if ((cat_name.indexOf('.') < 0) || (cat_name.startsWith("Dicom."))) {
				catCB.addItem(sorted_cats.get(n));
			}
		}

		// The listener is attached before the selection is set. sortListener ignores a selection
		// equal to the filter's current category, so this causes no reload.
		catCB.addItemListener(sortListener);
		catCB.setSelectedItem(showAllLoggers);
		// With no categories, as on the client or after a failed query, the box and its label are
		// hidden.
		catCB.setVisible(sorted_cats.size() > 0);
		catLabel.setVisible(sorted_cats.size() > 0);
	}

	/**
	 * updates the dialogs language. Rebuilds the category combo box and renames the entry of the
	 * current log.
	 */
	void updateLanguage() {
		JComboBox oldCatCB = catCB;
		boolean showAll = oldCatCB.getSelectedIndex() == 0;
		updateCategoryListComboBox();
		// put the new category box in place of the old one
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(10, 12, 0, 10);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		file_catPanel.remove(oldCatCB);
		file_catPanel.add(catCB, gbc);
		catCB.setEnabled(oldCatCB.isEnabled());
		if (showAll) {
			log_element_list_filter.setCategory((String) catCB.getItemAt(0));
		} else {
			catCB.setSelectedItem(oldCatCB.getSelectedItem());
		}
		file_catPanel.revalidate();
		file_catPanel.repaint();
		// Item 0 is always the current-log entry. It is renamed in place, so only a visible
		// selection needs a repaint.
		LogFileListEntry entry = (LogFileListEntry) logFileListCB.getItemAt(0);
		entry.setName(mva.getResourceString("LOG_log_Current_log"));
		if (logFileListCB.getSelectedIndex() == 0) {
			logFileListCB.repaint();
		}
	}

	/**
	 * recreates the logFileListCB and errorFileListCB combo boxes
	 */
	private void updateLogFileListComboBoxes() {
		logFileListCB = updateLogFileListComboBox(logFileListCB, openLogListener);
		errorFileListCB = updateLogFileListComboBox(errorFileListCB, openErrorListener);
	}

	private JComboBox updateLogFileListComboBox(JComboBox jcb, ItemListener listener) {
		String[] logLists = new String[0];
		// The listener's identity decides which list is built, so openLogListener and
		// openErrorListener must be assigned before this is called. The passed combo box is never
		// reused: a new one is always created and returned, so callers must store the result.
		if (listener == openLogListener) {
			jcb = new VisusJComboBox();
			// newly create local jcb, add all entries
			String currentName = mva.getResourceString("LOG_log_Current_log");
			// Log type codes as used by setLevel: 1 is the current log, 2 a log file, 3 an error
			// file, 4 a database file. Type 4 disables the category box. Types 1 and 2 enable the
			// priority buttons. Type 3 forces ERROR.
			currentLogFileListEntry = new LogFileListEntry(currentName, currentName, 1, logStateInterface);
			jcb.addItem(currentLogFileListEntry);
			// This is always 0: the current-log entry is the first item. updateLanguage and
			// activateClearButtonIfNeeded rely on that position.
			int index = jcb.getItemCount() - 1;

			if (isClientLogDialog()) {
				if (logStateInterface instanceof LogfileLogState) {
					LogfileLogState li = (LogfileLogState) logStateInterface;
					addLogFileListEntries(li, jcb);
				}
			}
			try {
				// Each source has its own try block, so one directory that fails to list does not
				// drop the entries of the others.
				logLists = logStateInterface.getLogFileList("log");
				for (int n = 0; n < logLists.length; n++) {
					String name = logLists[n];
					String file = "log/" + name;
					jcb.addItem(new LogFileListEntry(name, file, 2, logStateInterface));
				}
			} catch (Exception e) {
				logger.error("failed to retrieve server log file list from server:" + e, e);
			}

			try {
				logLists = logStateInterface.getLogFileList("log/clientaccess");
				for (int n = 0; n < logLists.length; n++) {
					String name = logLists[n];
					String file = "log/clientaccess/" + name;
					jcb.addItem(new LogFileListEntry(name, file, 2, logStateInterface));
				}
			} catch (Exception e) {
				logger.error("failed to retrieve clientaccess log file list from server:" + e, e);
			}

			try {
				logLists = logStateInterface.getLogFileList("log/client");
				for (int n = 0; n < logLists.length; n++) {
					String name = logLists[n];
					String file = "log/client/" + name;
					jcb.addItem(new LogFileListEntry(name, file, 2, logStateInterface));
				}
			} catch (Exception e) {
				logger.error("failed to retrieve client log file list from server:" + e, e);
			}

			// also retrieve some database logs
			String[] addonFiles = new String[] { "db/MySQL51_engine/data", "db/mySql/data", "bin/mysql/data" };
			for (int n = 0; n < addonFiles.length; n++) {
				try {
					logLists = logStateInterface.getLogFileList(addonFiles[n]);
					for (int m = 0; m < logLists.length; m++) {
						jcb.addItem(new LogFileListEntry(logLists[m], addonFiles[n] + "/" + logLists[m],
								4, logStateInterface));
					}
				} catch (Exception e) {
					logger.error("failed to retrieve log file list from server", e);
				}
			}

			if (!isClientLogDialog()) {
				String s = System.getProperty("jx.log.file");
				if (s != null) {
					LogfileLogState li = new LogfileLogState(s);
					addLogFileListEntries(li, jcb);
				}
			}
			// ---
			jcb.setSelectedIndex(index);
			jcb.addItemListener(listener);
		} else {
			try {
				// On failure the field keeps the list from the previous call; it is null only if
				// no call has succeeded yet.
				errorFileLists = logStateInterface.getLogFileList("log/error");
			} catch (Exception e) {
				logger.error("failed to retrieve error log file list from server", e);
			}
			jcb = new VisusJComboBox();
			int jiveXErrorIndex = 0;
			// With no error files, the box stays empty and gets no listener, and errorFileIndex
			// keeps its previous value.
			if (errorFileLists != null && errorFileLists.length > 0) {
				for (int n = 0; n < errorFileLists.length; n++) {
					String name = errorFileLists[n];
					String file = "log/error/" + name;
					jcb.addItem(new LogFileListEntry(name, file, 3, logStateInterface));
					// If several names match, the last match wins. If none matches, the first
					// error file is selected.
					if ("jiveXError.txt".equals(name)) {
						jiveXErrorIndex = n;
					}
				}
				jcb.setSelectedIndex(jiveXErrorIndex);
				jcb.addItemListener(listener);
				// the clear button is only enabled for this entry
				errorFileIndex = jiveXErrorIndex;
			}
		}
		return jcb;
	}

	/**
	 * adds all log files found in the directory of the log file of the given log state to the combo box.
	 */
	private void addLogFileListEntries(LogfileLogState li, JComboBox jcb) {
		try {
			File myfile = new File(li.getLogfile());
			String dir = myfile.getParent();
			String[] logLists = li.getLogFileList(dir);
			for (int n = 0; n < logLists.length; n++) {
				String name = logLists[n];
				// Uses the platform separator, unlike the "log/..." paths above, because this path
				// comes from a local File parent.
				String file = dir + java.io.File.separator + name;
				jcb.addItem(new LogFileListEntry(name, file, 2, li));
			}
		} catch (Exception e) {
			logger.error("failed to retrieve server log file list from server:" + e, e);
		}
	}

	/**
	 * Shows a wait cursor while background operations are pending. Calls are counted, so the default cursor
	 * is restored only after the last pending operation has finished.
	 */
	private void setWaitInfo(boolean do_wait) {
		if (do_wait) {
			// Calls are counted so that overlapping operations keep the wait cursor until the last
			// one ends. An unmatched false prints a stack trace instead of going below zero.
			++wait_counter;
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		} else {
			if (wait_counter == 0) {
				new RuntimeException("setWaitInfo(false) without setWaitInfo(true)").printStackTrace();
			} else {
				--wait_counter;
			}
			if (wait_counter == 0) {
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}
	}

	/**
	 * refills the client filter combo box ndcCB with the nested diagnostic contexts (NDC) of the given log file
	 * and resets the NDC filter. The combo box is only shown if there are any contexts.
	 */
	private void updateClientFilter(LogFileListEntry logFileListEntry) {
		// A fresh model drops the previous contexts. The empty first entry is then selected and
		// written to the filter, which resets any earlier client filter.
		ndcCB.setModel(new DefaultComboBoxModel());
		ndcCB.addItem("");
		Object[] elements = logFileListEntry.getNestedDiagnosticContextList().toArray();
		for (int n = 0; n < elements.length; n++) {
			String entry = "" + elements[n];
			// Long contexts are cut to 40 characters; a 55-character context keeps its first 40.
			if (entry.length() > 40) {
				entry = entry.substring(0, 40);
			} // truncate big ndc;
			ndcCB.addItem(entry);
		}
		ndcCB.setSelectedIndex(0);
		log_element_list_filter.setNDC(ndcCB.getSelectedItem().toString());
		// Box and label are shown only when the file has at least one context.
		ndcCB.setEnabled(elements.length != 0);
		ndcCB.setVisible(elements.length != 0);
		clientFilterLabel.setEnabled(elements.length != 0);
		clientFilterLabel.setVisible(elements.length != 0);
	}

	private void setLevel(LogFileListEntry logFileListEntry) {
		// The array order matches priorities 1 to 5 as mapped in cmdUpdateLog.
		JRadioButton[] buttons = { debugButton, infoButton, warnButton, errorButton, fatalButton };
		int logType = logFileListEntry.getLogType();
		catCB.setEnabled(logType != 4);
		if ((logType == 2) || (logType == 1)) {
			for (int n = 0; n < buttons.length; n++) {
				buttons[n].setEnabled(true);
			}
			int prio = log_element_list_filter.getPriority();
			// A filter priority outside 1..5 throws here.
			switch (prio) {
			case 1:
				debugButton.setSelected(true);
				break;

			case 2:
				infoButton.setSelected(true);
				break;

			case 3:
				warnButton.setSelected(true);
				break;

			case 4:
				errorButton.setSelected(true);
				break;

			case 5:
				fatalButton.setSelected(true);
				break;

			default:
				throw new IllegalArgumentException("unknown Priority:" + prio);
			}
		} else {
			// For error and database files the buttons only show a fixed level and are disabled.
			// The filter priority itself is left unchanged.
			if (logType == 3) {
				errorButton.setSelected(true);
			} else {
				infoButton.setSelected(true);
			}
			for (int n = 0; n < buttons.length; n++) {
				buttons[n].setEnabled(false);
			}
		}
	}

	/**
	 * closes the dialog by hiding it
	 */
	void cmdClose() {
		setVisible(false);
	}

	/**
	 * zooms in the current log window view
	 */
	void cmdZoomIn() {
		activeLogInfoPanel.modifyDocumentFontSize(1);
	}

	/**
	 * zooms out the current log window view
	 */
	void cmdZoomOut() {
		activeLogInfoPanel.modifyDocumentFontSize(-1);
	}

	/**
	 * Searches the text of the search field within the active log view.
	 */
	void cmdSearch() {
		setWaitInfo(true);
		try {
			String searchText = search.getText();
			activeLogInfoPanel.searchText(searchText, isCtrlPressed());
		} catch (Exception e) {
			logger.error("search action reported an exception", e);
		} finally {
			setWaitInfo(false);
		}
	}

	private boolean isCtrlPressed() {
		// Reads the global key state from KeyboardHandler, not the modifiers of the triggering
		// event.
		int modifiers = KeyboardHandler.getCurrentKeyModifierDown();
		return (InputEvent.CTRL_DOWN_MASK & modifiers) == InputEvent.CTRL_DOWN_MASK;
	}

	/**
	 * reloads the currently selected log in the active log view.
	 */
	public void cmdReloadLog() {
		// if CTRL is down, start over completely. Dont keep any information on the "old" content
		if (isCtrlPressed()) {
			// With CTRL held down, the clear marker is dropped and the whole file is shown again.
			activeLogInfoPanel.resetClearIndexAndLastSkippedEntry();
		}
		LogFileListEntry entry = getLogFileListEntry();
		activeLogInfoPanel.reInitWithLogFile(entry);
		updateClientFilter(entry);
	}

	/**
	 * clears the current log pane. resets the old log pane, marks the current end of that old log pane and adds subsequent update lines
	 * after this marker to the log.
	 */
	void cmdClearLog() {
		// if CTRL is down, start over completely. Dont keep any information on the "old" content
		if (isCtrlPressed()) {
			activeLogInfoPanel.resetClearIndexAndLastSkippedEntry();
		} else {
			activeLogInfoPanel.markCurrentLastEntryAsClearIndexAndClearView();
		}
	}

	/**
	 * update log with new priority. Reads the priority from the text of the pressed radio button, sets it at the
	 * log element filter and reloads the active log view.
	 */
	void cmdUpdateLog(ActionEvent event) {
		AbstractButton button = (AbstractButton) event.getSource();
		String p = button.getText();
		int prio;
		// Unknown text throws before setWaitInfo(true), so the wait counter stays balanced.
		if (p.equals("FATAL")) {
			prio = 5;
		} else if (p.equals("ERROR")) {
			prio = 4;
		} else if (p.equals("WARN")) {
			prio = 3;
		} else if (p.equals("DEBUG")) {
			prio = 1;
		} else if (p.equals("INFO")) {
			prio = 2;
		} else {
			throw new IllegalArgumentException("" + p);
		}
		// The finally block always decrements the wait counter, even when reloading throws.
		setWaitInfo(true);
		try {
			log_element_list_filter.setPriority(prio);
			// update available NestedDiagnosticContext panes after log level change
			activeLogInfoPanel.reInitWithLogFile(getLogFileListEntry());
			updateClientFilter(getLogFileListEntry());
		} finally {
			setWaitInfo(false);
		}
	}

	/**
	 * opens a dialog to configure log levels in the log server.
	 */
	public void cmdConfigLog() {
		// Created once and reused. DOCUMENT_MODAL blocks only this window's document while it is
		// open.
		if (configDialog == null) {
			configDialog = new LogConfigEditorDialog(this, Dialog.ModalityType.DOCUMENT_MODAL);
		}
		try {
			setWaitInfo(true);
			// Refreshes the logLevel field. stateChanged later sends this same map back through
			// setLogLevel.
			logLevel = logStateInterface.getLogLevel();
			Set<String> registeredCategoryNames = logStateInterface.getRegisteredCategoryNames();
			// config dialog expects complete list of known log categories
			configDialog.setConfiguration(logLevel, registeredCategoryNames);
			configDialog.setVisible(true);
		} catch (Exception e) {
			logger.error("failed to retrieve data from server", e);
			VisusJOptionPane.showMessageDialog(parent, mva.getResourceString("LOG_ERROR_Get_log"));
		} finally {
			setWaitInfo(false);
		}
	}

	/**
	 * handles the tab switch in between general and error log handling. Sets the tab index, the selected tab (generalLogScrollPane or
	 * errorLogScrollPane) and the active log info panel (generalLogViewer or errorLogViewer), reloads the active log view, updates
	 * the option bar and scrolls the selected tab to the end.
	 * 
	 * @param ce
	 *            the change event object on the tab panel
	 */
	private void handleTabSwitched(ChangeEvent ce) {
		JTabbedPane tabObj = (JTabbedPane) ce.getSource();
		tabIndex = tabObj.getSelectedIndex();
		selectedTab = (JScrollPane) tabObj.getSelectedComponent();
		getAction("CMD_CLEAR_LOG");
		if (tabIndex == 0) {
			currentFileListCB = logFileListCB;
			activeLogInfoPanel = generalLogViewer;
		} else {
			currentFileListCB = errorFileListCB;
			activeLogInfoPanel = errorLogViewer;
		}
		// reload the content of the viewer
		activeLogInfoPanel.reInitWithLogFile(getLogFileListEntry());
		activeLogInfoPanel.resetSearchPosition();
		LogFileListEntry logFileListEntry = getLogFileListEntry();
		// Rebuilds the file panel so it shows the combo box of the newly selected tab.
		updateOptionBar();
		if (logFileListEntry != null) {
			updateClientFilter(logFileListEntry);
			setLevel(logFileListEntry);
		}
		activateClearButtonIfNeeded();
		// The scroll bar clamps Integer.MAX_VALUE to its maximum, which scrolls the view to the
		// end.
		selectedTab.getVerticalScrollBar().setValue(Integer.MAX_VALUE);
	}

	/**
	 * returns a single instance of a mouselistener that is used to detect a doubleclick to set a text as search text.
	 * @return single object instance of the mouselistener
	 */
	private MouseListener getMouseListener() {
		if (mouselistener == null) {
			mouselistener = new MouseAdapter() {

				public void mouseClicked(MouseEvent me) {
					if (me.getClickCount() == 2) {
						// Deferred so that the selection made by the double click is in place
						// before it is read.
						SwingUtilities.invokeLater(new Runnable() {

							public void run() {
								search.setText(activeLogInfoPanel.getSelectedText());
							}
						});
					}
				}
			};
		}
		return mouselistener;
	}

	/**
	 * enables or disables the clear button according to the current selection in the combo boxes of the log or error file lists.
	 */
	private void activateClearButtonIfNeeded() {
		VisusAction action = getAction("CMD_CLEAR_LOG");
		if (tabIndex == 0) {
			// Clearing is allowed only on the current log (index 0) or on the error entry chosen
			// as errorFileIndex.
			action.setEnabled(logFileListCB.getSelectedIndex() == 0);
		} else {
			action.setEnabled(errorFileListCB.getSelectedIndex() == errorFileIndex);
		}
	}

	/**
	 * when a category/priority pair is changed try to set the new level at the log.
	 */
	@Override
	public void stateChanged(ChangeEvent event) {
		try {
			setWaitInfo(true);
			// The whole category map is sent, not just the changed pair.
			logStateInterface.setLogLevel(logLevel);
		} catch (Exception e) {
			logger.error("Can't change priority of Category or can't save to configuration file:" + e, e);
		} finally {
			setWaitInfo(false);
		}
	}
}
