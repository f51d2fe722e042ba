/*
 * Shows log text in a frame with two tabs: a data tab for the current log and for server, client
 * and database log files, and an error tab for files under "log/error", added only when logState
 * returns a configuration element. One LogFilter, category, is shared by both text panes; the
 * category, client-filter and priority controls change it, then call setLogSource on the active
 * view and rebuild the client filter. tabIndex selects the active combo and view, and each tab
 * switch rebuilds the options panel with a freshly queried combo.
 */
package com.fenvonor.jiveX.tools.log.gui;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.tools.log.gui.util.LogfileLogState;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.VisusJFrame;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.combo.PopupSafeComboBox;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.tools.awt.event.KeyboardHandler;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.control.log.LogStateInterface;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.text.IgnoreCaseComparator;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import de.centigrade.cezanne.lib.border.CezanneBorderFactory;
import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;
import de.centigrade.cezanne.lib.layout.CezanneFlowLayout;
import de.centigrade.cezanne.lib.layout.CezanneGridBagLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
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
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Implements ChangeListener so that stateChanged can push configElement, as loaded by showConfig,
 * back to logState.
 */
public class LogDialog extends VisusJFrame implements ChangeListener {

	/**
	 * Version of the Class, used for (de-) serialization
	 */
	private static final long serialVersionUID = 1L;

	static final Logger LOGGER = LoggerFactory
			.getInstance("jx.client.log.logdialog");
	static final Logger TIMER_LOGGER = LoggerFactory.getInstance("jx.client.log.logdialog.timer");

	private Frame owner;

	/**
	 * Filter shared by both LogTextPanes; the listeners change its category, priority and search
	 * text before calling setLogSource on the active view.
	 */
	LogFilter category;

	private LogStateInterface logState;

	/**
	 * Category names fetched from logState; only the keys are used, and a failed fetch leaves an
	 * empty map.
	 */
	private Hashtable<String, String> categories;

	private JScrollPane dataScroll;

	private JScrollPane errorScroll;

	JTextField searchField = new JTextField(14);

	private JPanel searchPanel;

	private JPanel priorityPanel;

	private JPanel optionsPanel;

	private JPanel topPanel;

	/**
	 * Created once by getDoubleClickListener and attached to both text panes.
	 */
	private MouseListener doubleClickListener = null;

	private ChangeListener tabChangeListener = new ChangeListener() { @Override public void stateChanged(ChangeEvent e) { onTabChanged(e); } };

	private JComboBox categoryCombo;

	private JComboBox clientFilterCombo;

	private JComboBox logFileCombo;

	private JComboBox errorFileCombo;

	private JComboBox activeCombo;

	private JRadioButton infoButton;

	private JRadioButton warnButton;

	private JRadioButton debugButton;

	private JRadioButton errorButton;

	private JRadioButton fatalButton;

	private JLabel categoryLabel;

	private JLabel currentLogLabel;

	private LogConfigDialog configDialog;

	private ConfigurationElement configElement;

	private JButton clearButton;

	/**
	 * Detached while loadCategories refills the combo, so removing and adding items does not reach
	 * onCategoryChanged.
	 */
	private ItemListener categoryListener = new ItemListener() { @Override public void itemStateChanged(ItemEvent e) { onCategoryChanged(e); } };

	/**
	 * Its identity tells createLogCombo to build the data combo; any other listener builds the
	 * error combo.
	 */
	private ItemListener logFileListener;

	/**
	 * Listener for the error-file combo; it is attached only when log/error lists at least one
	 * file.
	 */
	private ItemListener errorFileListener;
	private LocaleChangeListener localeListener;

	/**
	 * Number of setWaitCursor(true) calls still open; the default cursor returns only when it is
	 * back at zero.
	 */
	int waitDepth = 0;

	/**
	 * Entry for the current log, created first in createLogCombo and therefore at index 0 with
	 * mode 1; replaced each time the data combo is rebuilt.
	 */
	private LogSource currentLogEntry = null;

	private JButton reloadButton = null;

	private String[] errorFiles;

	/**
	 * Index of "jiveXError.txt" in the error combo, or 0 when it is absent; the clear action is
	 * enabled only at this index.
	 */
	private int defaultErrorIndex = 0;

	private JScrollPane activeScroll;

	/**
	 * 0 while the data tab is selected, otherwise the error tab; it picks the combo in
	 * getSelectedLogItem and layoutOptionsPanel.
	 */
	private int tabIndex = 0;

	private JLabel clientFilterLabel;

	/**
	 * Computed lazily by isConfigMissing; null means the question has not been asked yet.
	 */
	private Boolean configMissing = null;

	private final ResourceActionRegistry resources;

	private LogDialogActions controller;

	LogView dataLogView;
	
	LogView errorLogView;

	/**
	 * Points to dataLogView or errorLogView, following tabIndex; search, zoom and filter actions
	 * work on it.
	 */
	LogView activeView;

	/**
	 * Passes +1 to the active view only, so the other tab's view is not touched; zoomOut passes
	 * -1.
	 */
	void zoomIn() {
		activeView.setLogLevel(1);
	}
	void zoomOut() {
		activeView.setLogLevel(-1);
	}

	/**
	 * Order matters: resources must be set before loadIcons and initComponents read strings from
	 * it, and category must exist before initComponents hands it to the text panes.
	 * setPreferredSize runs last so it records the size chosen in initComponents.
	 */
	public LogDialog(Frame owner, LogStateInterface logState) {
		ComponentNamer.setComponentName(this, "LogDialog");
		resources = ResourceManager.getActionRegistry(ResourceKey.LOG_DIALOG);
		initWindowListener();
		this.owner = owner;
		this.logState = logState;
		category = new LogFilter(LogFilter.ALL_CATEGORIES_LABEL, 1);
		String title = resources.getString("LOG_SHOW_ALL_LOGGERS_NAME");
		category.setAllCategoriesLabel(title);
		controller = new LogDialogActions(this);
		loadIcons();
		initComponents();
		setLocationRelativeTo( owner );
		setPreferredSize( getSize() );
		setHasUIScalingAdapter( true );
	}



	/**
	 * Sets the title, then collects the title icon scaled to 24, 48 and 96 pixels, skipping any
	 * size whose URL is null; with no images the window keeps its default icon.
	 */
	private void loadIcons() {
		IconResourceManager rs = resources.getResourceManager();
		setTitle(resources.getString("LOG_TITLE"));
		if (rs.hasKey("LOG_TITLE")) {
			String resname = "LOG_TITLE.ICON";
			List<Image> images = new ArrayList<Image>(3);
			URL url;

			url = rs.getScaledIconURL(resname, 24, 24);
			if (url != null) {
				images.add(new ImageIcon(url).getImage());
			}

			url = rs.getScaledIconURL(resname, 48, 48);
			if (url != null) {
				images.add(new ImageIcon(url).getImage());
			}

			url = rs.getScaledIconURL(resname, 96, 96);
			if (url != null) {
				images.add(new ImageIcon(url).getImage());
			}

			if (!images.isEmpty()) {
				setIconImages(images);
			}
		}
	}
	
	/**
	 * get the controller for this dialog.
	 * 
	 * @return dialog controller
	 */
	public LogDialogActions getController() {
		return controller;
	}

	public ResourceActionRegistry getResources() {
		return resources;
	}

	/**
	 * Caches the answer. TRUE is stored before the remote call, so a throwing call counts as
	 * missing and is not retried. A missing configuration hides the error tab and the config
	 * button, and makes the data combo list the local log directory instead of the jx.log.file
	 * one.
	 */
	private boolean isConfigMissing() {
		if (configMissing == null) {
			configMissing = Boolean.TRUE;
			try {
				configMissing = logState.getConfigElem() == null ? Boolean.TRUE : Boolean.FALSE;
			} catch (Exception e) {
				LOGGER.error(e, e);
			}
		}
		return configMissing.booleanValue();
	}
	
	/**
	 * Closing the window does not dispose it: WindowCloseListener only hides it through
	 * closeDialog, so the frame and its state can be shown again.
	 */
	private void initWindowListener() {
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowCloseListener(this));
	}

	/**
	 * Unregisters the locale listener from the global LocaleSelector, which otherwise keeps a
	 * reference to this dialog and keeps calling refreshLocale on it.
	 */
	@Override
	public void dispose() {
		owner = null;
		logState = null;
		if (localeListener != null) {
			LocaleSelector.getLocaleSelector().removeLocaleSelectorListener(localeListener);
		}
		super.dispose();
	}

	/**
	 * Builds the controls in dependency order: labels and the client-filter combo first, because
	 * loadCategories and layoutOptionsPanel use them; listeners before initCombos; the options
	 * panel before layoutTopPanel places it.
	 */
	private void initComponents() {
		JPanel buttonPanel;
		categoryLabel = resources.createLabel("LBL_CATEGORY");
		currentLogLabel = resources.createLabel("LBL_CURRENT_LOG");
		clientFilterCombo = new JComboBox();
		clientFilterCombo.setEditable(true);
		ClientFilterListener comboListener = new ClientFilterListener(this);
		clientFilterCombo.addItemListener(comboListener);
		reloadButton = resources.createButton("CMD_RELOAD_LOG");
		clearButton = resources.createButton("CMD_CLEAR_LOG");
		buttonPanel = createButtonPanel();
		searchPanel = createSearchPanel();
		priorityPanel = createPriorityPanel();
		// Needs categoryLabel from above, because it toggles that label's visibility.
		loadCategories();
		logFileListener = new LogSelectionListener(this);
		errorFileListener = new CategorySelectionListener(this);
		initCombos();
		optionsPanel = resources.createBorderPanel("LBL_FILE_AND_CAT_OPTIONS");
		optionsPanel.setLayout(new CezanneGridBagLayout());
		activeCombo = logFileCombo;
		// With tabIndex 0 this builds logFileCombo again through createLogCombo and places it in
		// the panel.
		layoutOptionsPanel();
		optionsPanel.setMinimumSize(optionsPanel.getPreferredSize());
		
		LogTextPane textComponent = null;

		// Both panes get the same category filter and the same double-click listener.
		textComponent = new LogTextPane(false, category);
		textComponent.addMouseListener(getDoubleClickListener());
		dataScroll = new JScrollPane( textComponent );
		dataLogView = textComponent;

		textComponent = new LogTextPane(false, category);
		textComponent.addMouseListener(getDoubleClickListener());
		errorScroll = new JScrollPane(textComponent);
		errorLogView = textComponent;

		// Sets a global Swing default, so it affects every tabbed pane created after this point,
		// not just this one.
		UIManager.put("TabbedPane.selected", Color.white);
		tabs = new JTabbedPane();
		ComponentNamer.setComponentName((Component) tabs, "LogDialogTabs");
		resources.addTab("TAB_LOG_DATA", tabs, dataScroll);
		// The error tab exists only with a configuration, so tabIndex can become 1 only then.
		if (!isConfigMissing()) {
			resources.addTab("TAB_ERROR_DATA", tabs, errorScroll);
		}
		tabs.addChangeListener(tabChangeListener);
		activeScroll = dataScroll;
		activeView = dataLogView;
		layoutTopPanel();

		// Initial load: shows the selected data source, the current log at index 0, and sets the
		// client filter and priority buttons from it.
		LogSource selectedItem = (LogSource) logFileCombo.getSelectedItem();
		dataLogView.reload();
		dataLogView.setLogSource(selectedItem);
		populateClientFilter(selectedItem);
		updatePriorityButtons(selectedItem);

		JPanel content = (JPanel) getContentPane();
		CezanneBorderLayout bl = new CezanneBorderLayout(10, 10);
		content.setLayout(bl);
        content.add(topPanel, BorderLayout.NORTH);
		content.add(tabs, BorderLayout.CENTER);
		content.add(buttonPanel, BorderLayout.SOUTH);
		content.setMinimumSize(new Dimension(300, 400));

		// Caps the window at 1024 by 744, or at the smallest monitor when that is smaller on a
		// side; a 1280 by 720 screen gives 1024 by 720.
		Rectangle ss = ScreenProperties.getSmallestMonitor().getScreenRect();

		setSize(Math.min(ss.width, 1024), Math.min(ss.height, 744));

		localeListener = new LocaleChangeListener(this);
		LocaleSelector.getLocaleSelector().addLocaleSelectorListener(localeListener);
		BaseAction action;
		action = resources.getAction("CMD_ZOOM_IN");
		// WHEN_IN_FOCUSED_WINDOW makes Ctrl with keypad plus or minus, and Escape, work from any
		// focused child control.
		content.registerKeyboardAction(action, KeyStroke.getKeyStroke(KeyEvent.VK_ADD, KeyEvent.CTRL_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);
		action = resources.getAction("CMD_ZOOM_OUT");
		content.registerKeyboardAction(action, KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, KeyEvent.CTRL_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);
		action = resources.getAction("CMD_CLOSE");
		content.registerKeyboardAction(action, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/**
	 * All five radio buttons share one action, and onPriorityChanged identifies the clicked button
	 * by its text, so the labels must stay exactly DEBUG, INFO, WARN, ERROR and FATAL. The group
	 * makes them exclusive, and DEBUG starts selected. Column 0 holds DEBUG, WARN and FATAL;
	 * column 1 holds INFO and ERROR.
	 */
	private JPanel createPriorityPanel() {
		JPanel panel = resources.createBorderPanel("LBL_PRIO_FILTER_BORDER");
		panel.setLayout( new CezanneGridBagLayout() );

		ButtonGroup btnGrp = new ButtonGroup();
		BaseAction action = createAction( "NOT_USED" );

		infoButton = new JRadioButton("INFO");
        infoButton.addActionListener( action );
		warnButton = new JRadioButton("WARN");
        warnButton.addActionListener( action );
		debugButton = new JRadioButton("DEBUG");
        debugButton.addActionListener( action );
		errorButton = new JRadioButton("ERROR");
        errorButton.addActionListener( action );
		fatalButton = new JRadioButton("FATAL");
        fatalButton.addActionListener( action );

        btnGrp.add(debugButton);
        btnGrp.add(infoButton);
        btnGrp.add(warnButton);
        btnGrp.add(errorButton);
        btnGrp.add(fatalButton);
        debugButton.setSelected(true);

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(0, 10, 2, 5);
        gbc.gridx = 0;
        gbc.gridy = 0;
        panel.add(debugButton, gbc);
        gbc.insets = new Insets(2, 10, 2, 5);
        gbc.gridy = 1;
        panel.add(warnButton, gbc);
        gbc.insets = new Insets(2, 10, 0, 5);
        gbc.gridy = 2;
        panel.add(fatalButton, gbc);

        gbc.insets = new Insets(0, 5, 2, 10);
        gbc.gridx = 1;
        gbc.gridy = 0;
        panel.add(infoButton, gbc);
        gbc.insets = new Insets(2, 5, 5, 10);
        gbc.gridy = 1;
        panel.add(errorButton, gbc);

        panel.setMinimumSize(panel.getPreferredSize());
		return panel;
	}

	/**
	 * Pressing Enter in the search field fires the same CMD_SEARCH action as the button below it.
	 */
	private JPanel createSearchPanel() {
		JPanel panel = resources.createBorderPanel("CMD_SEARCH_BORDER");
		panel.setLayout( new CezanneGridBagLayout() );

		BaseAction action = createAction( "CMD_SEARCH" );
		searchField.addActionListener( action );
		searchField.setMaximumSize(searchField.getPreferredSize());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(10, 10, 5, 10);
		gbc.gridwidth = 3;
		gbc.anchor = GridBagConstraints.WEST;
		panel.add(searchField, gbc);

		JButton searchButton = resources.createPlainButton("CMD_SEARCH");
		gbc.insets = new Insets(5, 10, 10, 5);
		gbc.gridwidth = 1;
		gbc.gridx = 2;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.EAST;
		panel.add(searchButton, gbc);
		panel.setMinimumSize(panel.getPreferredSize());
		return panel;
	}

	/**
	 * The configuration button is added only when a configuration element exists.
	 */
	private JPanel createButtonPanel() {
		JButton configButton = resources.createPlainButton("CMD_CONFIG_LOG");
		JButton closeButton = resources.createPlainButton("CMD_CLOSE");
		JPanel pnlButtons = new JPanel(new CezanneBorderLayout());
		pnlButtons.setBorder(CezanneBorderFactory.createEmptyBorder(10, 10, 10, 10));
		if (!isConfigMissing()) {
			pnlButtons.add(configButton, BorderLayout.WEST);
		}
		pnlButtons.add(closeButton, BorderLayout.EAST);
		return pnlButtons;
	}

	private BaseAction createAction(String resKey) {
		return getResources().getAction(resKey);
	}

	/**
	 * Reads from the combo of the selected tab; returns null when the error combo is empty.
	 */
	final LogSource getSelectedLogItem() {
		return (LogSource)((tabIndex == 0) ? logFileCombo : errorFileCombo).getSelectedItem();
	}

	/**
	 * Sets the data view's source and clears it. The client filter is rebuilt from the selected
	 * tab's source, which is the error file when the error tab is active.
	 */
	public void refreshDataView() {
		LogSource logSource = (LogSource)logFileCombo.getSelectedItem();
		dataLogView.setLogSource(logSource);
		dataLogView.clear();
		populateClientFilter(getSelectedLogItem());
	}
	public void refreshErrorView() {
		LogSource logSource = (LogSource)errorFileCombo.getSelectedItem();
		errorLogView.setLogSource(logSource);
		errorLogView.clear();
		populateClientFilter(getSelectedLogItem());
	}

	/**
	 * The first call assembles the top panel; later calls only rebuild the options panel, so the
	 * active tab's file combo is shown.
	 */
	private void layoutTopPanel() {
		if (topPanel == null) {
			topPanel = new JPanel( new CezanneBorderLayout( 10, 10 ) );
			topPanel.add(priorityPanel, BorderLayout.WEST);
			topPanel.add(optionsPanel, BorderLayout.CENTER);
			topPanel.add(searchPanel, BorderLayout.EAST);
		} else {
			optionsPanel.removeAll();
			layoutOptionsPanel();
		}
	}

	/**
	 * Recreates the current tab's combo through createLogCombo, so each call queries logState
	 * again and resets the selection to the default entry. Column 0 holds three labels; the
	 * category and client-filter combos span columns 1 and 2; the file combo and the clear and
	 * reload buttons share row 2.
	 */
	private void layoutOptionsPanel() {
		if (tabIndex == 0) {
			logFileCombo = createLogCombo(logFileCombo, logFileListener);
			activeCombo = logFileCombo;
		} else {
			errorFileCombo = createLogCombo(errorFileCombo, errorFileListener);
			activeCombo = errorFileCombo;
		}

		GridBagConstraints gridConstraints = new GridBagConstraints();
		gridConstraints.insets = new Insets(10, 10, 0, 0);
		gridConstraints.anchor = GridBagConstraints.WEST;
		optionsPanel.add(categoryLabel, gridConstraints);
		gridConstraints.insets = new Insets(6, 10, 0, 0);
		gridConstraints.gridy = 1;
		clientFilterLabel = new JLabel("Client Filter:");
		clientFilterLabel.setLabelFor(clientFilterCombo);
		optionsPanel.add(clientFilterLabel, gridConstraints);
		gridConstraints.gridy = 2;
		gridConstraints.insets = new Insets(12, 10, 10, 0);
		optionsPanel.add(currentLogLabel, gridConstraints);

		gridConstraints.insets = new Insets(10, 12, 0, 10);
		gridConstraints.gridx = 1;
		gridConstraints.gridy = 0;
		gridConstraints.gridwidth = 2;
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		optionsPanel.add(categoryCombo, gridConstraints);

		gridConstraints.gridy = 1;
		gridConstraints.insets = new Insets(6, 12, 0, 10);
		gridConstraints.gridy = 1;
		gridConstraints.gridwidth = 2;
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		optionsPanel.add(clientFilterCombo, gridConstraints);

		// A one-pixel-wide label as tall as the category combo, placed in column 3 of row 1, so
		// the row keeps that height when the client-filter combo is hidden.
		JLabel dummylabel = new JLabel("");
		Dimension pd = categoryCombo.getPreferredSize();
		pd.width = 1;
		dummylabel.setPreferredSize(pd);
		dummylabel.setMaximumSize(pd);
		dummylabel.setMinimumSize(pd);

		gridConstraints.gridx = 3;
		gridConstraints.insets = new Insets(6, 0, 0, 0);
		optionsPanel.add(dummylabel, gridConstraints);

		gridConstraints.insets = new Insets(12, 12, 10, 0);
		gridConstraints.gridwidth = 1;
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridConstraints.gridx = 1;
		gridConstraints.gridy = 2;
		optionsPanel.add(activeCombo, gridConstraints);

		gridConstraints.insets = new Insets(12, 12, 10, 10);
		gridConstraints.gridx = 2;
		gridConstraints.fill = GridBagConstraints.NONE;
        JPanel buttonPanel = new JPanel( new CezanneFlowLayout( 2, 2, 0 ) );
        buttonPanel.add(clearButton);
        buttonPanel.add(reloadButton);
		optionsPanel.add(buttonPanel, gridConstraints);
		optionsPanel.updateUI();
		// Makes the clear button nearly square: its width is the reload button's height plus 5, so
		// a height of 24 gives 29 by 24.
		Dimension psize = reloadButton.getPreferredSize();
		psize.width = psize.height + 5;
		clearButton.setPreferredSize(psize);
		clearButton.setMaximumSize(psize);
	}

	/**
	 * Tab 0 is the data tab; tab 1, when present, is the error tab.
	 */
	private JTabbedPane tabs;

	/**
	 * Falls back to an empty map when the fetch fails. Names are sorted ignoring case, and only
	 * those without a dot or starting with "Dicom." follow the all-categories entry; for keys "b",
	 * "A.x" and "Dicom.y" the combo shows the label, "b" and "Dicom.y". The combo and its label
	 * are hidden only when the map is empty.
	 */
	private void loadCategories() {
		try {
			categories = logState.getCategories();
		} catch (Exception e) {
			LOGGER.error("failed to retrieve log category list from server", e);
			categories = new Hashtable<String, String>();
		}
		List<String> catKeys = new ArrayList<String>(categories.keySet());
		Collections.sort(catKeys, new IgnoreCaseComparator());
		if (categoryCombo == null) {
			categoryCombo = new PopupSafeComboBox();
		} else {
			categoryCombo.removeItemListener(categoryListener);
			categoryCombo.removeAllItems();
		}
		String title = resources.getString("LOG_SHOW_ALL_LOGGERS_NAME");
		categoryCombo.addItem(title);
		category.setAllCategoriesLabel(title);

		for (int i = 0; i < catKeys.size(); i++) {
			String s = catKeys.get(i);
			if (s.indexOf((int) '.') < 0 || s.startsWith("Dicom.")) {
				categoryCombo.addItem(catKeys.get(i));
			}
		}

		categoryCombo.addItemListener(categoryListener);
		// Restores the filter's category, or the all-categories label, as the selection; the
		// listener is attached first, so a real change reaches onCategoryChanged.
		categoryCombo.setSelectedItem(category.allCategories ? title : category.getCategory());
		categoryCombo.setVisible(catKeys.size() > 0);
		categoryLabel.setVisible(catKeys.size() > 0);
	}

	/**
	 * Saves configElement, as loaded by showConfig, through logState; failures are only logged,
	 * and finally resets the wait cursor.
	 */
	@Override
	public void stateChanged(ChangeEvent e) { // save the category priority changes
		try {
			setWaitCursor(true);
			logState.changePriority(configElement);
		} catch (Exception he) {
			LOGGER.error("Can't change priority of Category or can't save to configuration file:" + he, he);
		} finally {
			setWaitCursor(false);
		}
	}

	/**
	 * Reloads the categories so the all-categories label uses the new locale, and renames the
	 * current-log entry at index 0; a repaint is needed only when that entry is the one displayed.
	 */
	void refreshLocale() {
		loadCategories();
		LogSource logSource = (LogSource) logFileCombo.getItemAt(0);
		logSource.setName(resources.getString("LOG_log_Current_log"));
		if (logFileCombo.getSelectedIndex() == 0) {
			logFileCombo.repaint();
		}
	}

	private void initCombos() {
		logFileCombo = createLogCombo(logFileCombo, logFileListener);
		errorFileCombo = createLogCombo(errorFileCombo, errorFileListener);
	}

	/**
	 * Builds a new combo on every call; the passed combo is not reused. Data combo order: current
	 * log at index 0 (mode 1); the local log directory when the configuration is missing and
	 * logState is a LogfileLogState; files from "log", "log/clientaccess" and "log/client" (mode
	 * 2); the three database directories (mode 4); then the jx.log.file directory when a
	 * configuration exists. Each group has its own try, so a failing listing drops only that
	 * group.
	 */
	private JComboBox createLogCombo(JComboBox combo, ItemListener listener) {
		String logname;

		String[] logFiles = new String[0];
		if (listener == logFileListener) {
			combo = new PopupSafeComboBox();
			logname = resources.getString("LOG_log_Current_log");
			currentLogEntry = new LogSource(logname, logname, 1, logState);
			combo.addItem(currentLogEntry);
			// Always 0, because only the current-log entry has been added at this point.
			int selectedIndex = combo.getItemCount() - 1;
			try {
				if ( isConfigMissing() && (logState instanceof LogfileLogState) ) {
					addLocalLogFiles((LogfileLogState) logState, combo);
				}
				logFiles = logState.getLogFileList("log");
				int idx = 0;
				for (idx = 0; idx < logFiles.length; ++idx) {
					logname = logFiles[idx];
					String path = "log/" + logname;
					combo.addItem(new LogSource(logname, path, 2, logState));
				}
			} catch (Exception e) {
			   	LOGGER.error("failed to retrieve server log file list from server:" + e, e);
		    }

			try {
				logFiles = logState.getLogFileList("log/clientaccess");
				int idx = 0;
				for (idx = 0; idx < logFiles.length; ++idx) {
					logname = logFiles[idx];
					String path = "log/clientaccess/" + logname;
					combo.addItem(new LogSource(logname, path, 2, logState));
				}
			} catch (Exception e) {
			   	LOGGER.error("failed to retrieve clientaccess log file list from server:" + e, e);
		    }

			try {
				logFiles = logState.getLogFileList("log/client");
				int idx = 0;
				for (idx = 0; idx < logFiles.length; ++idx) {
					logname = logFiles[idx];
					String path = "log/client/" + logname;
					combo.addItem(new LogSource(logname, path, 2, logState));
				}
			} catch (Exception e) {
			   	LOGGER.error("failed to retrieve client log file list from server:" + e, e);
		    }

			LogSource logSource;
		
			String[] dbLogDirs = new String[] {
					"db/MySQL51_engine/data",
					"db/mySql/data",
					"bin/mysql/data",
			};
			for (int idx = 0; idx < dbLogDirs.length; ++idx) {
				try {
					int jdx;
					logFiles = logState.getLogFileList(dbLogDirs[idx]);
					for (jdx = 0; jdx < logFiles.length; ++jdx) {
						logSource = new LogSource(logFiles[jdx],dbLogDirs[idx] + "/" + logFiles[jdx],4, logState);
						combo.addItem(logSource);
					}
				} catch (Exception e) {
					LOGGER.error("failed to retrieve log file list from server", e);
			    }
			}
			if (!isConfigMissing()) {
				String logfilename = System.getProperty("jx.log.file");
				if (logfilename != null) {
					addLocalLogFiles(new LogfileLogState(logfilename), combo);
				}
			}
			// The listener is attached after the initial selection, so building the combo does not
			// trigger it.
			combo.setSelectedIndex(selectedIndex);
			combo.addItemListener(listener);
		} else {
			// Error combo: files under log/error with mode 3, preselecting "jiveXError.txt" and
			// otherwise the first file. With no files the combo stays empty, gets no listener, and
			// defaultErrorIndex keeps its previous value.
			try {
				errorFiles = logState.getLogFileList("log/error");
			} catch (Exception e) {
				LOGGER.error("failed to retrieve error log file list from server", e);
				errorFiles = new String[0];
			}
		
			int idx = 0;
			int selectedIndex = 0;
			combo = new PopupSafeComboBox();

			if (errorFiles.length > 0) {
				for (idx = 0; idx < errorFiles.length; ++idx) {
					logname = errorFiles[idx];
					String path = "log/error/" + logname;
					combo.addItem(new LogSource(logname, path, 3, logState));
					if ("jiveXError.txt".equals(logname)) {
						selectedIndex = idx;
					}
				}
	
				combo.setSelectedIndex(selectedIndex);
				combo.addItemListener(listener);
				defaultErrorIndex = selectedIndex;
			}
		}
		return combo;
	}

	/**
	 * Lists the directory that contains lfls's log file and adds each file with mode 2 and lfls as
	 * its state, so these entries are read through lfls rather than through the dialog's logState.
	 */
	private void addLocalLogFiles(LogfileLogState lfls, JComboBox combo) {
		int idx;
		String logname;
		try {
			String logfile = new File(lfls.getLogfile()).getParent();
			String[] logFiles = lfls.getLogFileList(logfile);
			for (idx = 0; idx < logFiles.length; ++idx) {
				logname = logFiles[idx];
				String path = logfile + File.separator + logname;
				combo.addItem(new LogSource(logname, path, 2, lfls));
			}
		} catch (Exception e) {
		   	LOGGER.error("failed to retrieve server log file list from server:" + e, e);
		}
   }

	/**
	 * Counts nested requests: after true, true, false the depth is 1 and the wait cursor stays. A
	 * false at depth 0 prints a stack trace, leaves the depth at 0 and resets the cursor.
	 */
	private void setWaitCursor(boolean set) {
		if (set) {
			++waitDepth;
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		} else {
			if (waitDepth == 0) {
				Exception e = new RuntimeException( "setWaitInfo(false) without setWaitInfo(true)" );
				e.printStackTrace();
			} else {
				--waitDepth;
			}
		}
		if (waitDepth == 0) {
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/**
	 * Ignores deselection events and reselection of the current category; otherwise it updates the
	 * shared filter, reloads the active view and rebuilds the client filter.
	 */
	private void onCategoryChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED) {
			String val = (String) e.getItem();
			if (!category.getCategory().equals(val)) {
				category.setCategory(val);
				activeView.setLogSource(getSelectedLogItem());
				populateClientFilter(getSelectedLogItem());
			}
		}
	}

	/**
	 * Replaces the model, then lists an empty entry followed by the source's entries cut to 40
	 * characters, so a 50-character entry appears as its first 40. Selecting the empty entry sets
	 * the filter's search text to "", which drops any earlier client filter. With no entries the
	 * combo and its label are disabled and hidden.
	 */
	void populateClientFilter(LogSource logItem) {
		this.clientFilterCombo.setModel( new DefaultComboBoxModel() );
		this.clientFilterCombo.addItem("");
		Object[] contentArray = logItem.getEntries().toArray();
		for( int i = 0; i < contentArray.length; i++ ) {
			String val = "" + contentArray[i];
			if( val.length() > 40 ) {
				val = val.substring( 0, 40 );
			}
			this.clientFilterCombo.addItem(val);
		}
		this.clientFilterCombo.setSelectedIndex(0);
		String clientFilterText = this.clientFilterCombo.getSelectedItem().toString();
		category.setSearchText( clientFilterText );
		this.clientFilterCombo.setEnabled( contentArray.length != 0 );
		this.clientFilterCombo.setVisible( contentArray.length != 0 );
		this.clientFilterLabel.setEnabled( contentArray.length != 0 );
		this.clientFilterLabel.setVisible( contentArray.length != 0 );
	}

	/**
	 * Mode 4 disables the category combo. Modes 1 and 2 enable the buttons and select the one for
	 * the filter priority, 1 DEBUG up to 5 FATAL, and any other value throws. Mode 3 selects ERROR
	 * and any other mode selects INFO, with all buttons disabled. setSelected fires no
	 * ActionEvent, so onPriorityChanged is not triggered here.
	 */
	private void updatePriorityButtons(LogSource logItem) {
		AbstractButton[] buttons = new AbstractButton[] {debugButton, infoButton, warnButton, errorButton, fatalButton};
		int mode = logItem.getMode();

		this.categoryCombo.setEnabled(mode != 4);
		if (mode == 2 || mode == 1) {
			for (int i = 0; i < buttons.length; i++ ) {
				buttons[i].setEnabled(true);
			}
		} else {
			if (mode == 3) {
				errorButton.setSelected(true);
			} else {
				infoButton.setSelected(true);
			}
			for (int i = 0; i < buttons.length; i++ ) {
				buttons[i].setEnabled(false);
			}
			return;
		}

		int priority = this.category.getPriority();
		switch (priority) {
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
			throw new IllegalArgumentException("unknown Priority:" + priority);
		}
	}

	/**
	 * Only hides the frame; dispose is not called.
	 */
	void closeDialog() {
		this.setVisible( false );
	}

	/**
	 * Passes the Ctrl state at the moment of the search to loadLog; errors are logged, and the
	 * wait cursor is reset in every case.
	 */
	void search() {
		setWaitCursor(true);
		try {
			String txt = searchField.getText();
			activeView.loadLog(txt, isCtrlDown() );
		} catch (Exception e1) {
		    LOGGER.error("search action reported an exception", e1);
		} finally {
		    setWaitCursor(false);
		}
	}
	/**
	 * Reads the global modifier state from KeyboardHandler rather than from an event, so it
	 * reflects the keys held at the moment of the call.
	 */
	private boolean isCtrlDown() {
		return (KeyboardHandler.getCurrentKeyModifierDown() & KeyEvent.CTRL_DOWN_MASK) == KeyEvent.CTRL_DOWN_MASK;
	}

	/**
	 * With Ctrl held, reloads first, then applies the selected source again and rebuilds the
	 * client filter.
	 */
	public void findNext() {
		if( isCtrlDown() ) {
			activeView.reload();
		}
		LogSource logSource = getSelectedLogItem();
		activeView.setLogSource(logSource);
		populateClientFilter(logSource);
	}

	/**
	 * With Ctrl held this reloads the active view; otherwise it clears it.
	 */
	void findPrevious() {
		if( isCtrlDown() ) {
			activeView.reload();
		} else {
			activeView.clear();
		}
	}

	/**
	 * Maps the button text to a priority from 1 (DEBUG) to 5 (FATAL); an unknown text throws
	 * before the filter changes. The shared filter is then updated and the active view reloads
	 * under a wait cursor.
	 */
	void onPriorityChanged(ActionEvent e) {
		String name = ((AbstractButton) e.getSource()).getText();

		int priority;
	    if (name.equals("FATAL")) {
			priority = 5;
	    } else if (name.equals("ERROR")) {
			priority = 4;
	    } else if (name.equals("WARN")) {
			priority = 3;
	    } else if (name.equals("DEBUG")) {
			priority = 1;
	    } else if (name.equals("INFO")) {
			priority = 2;
	    } else {
	    	throw new IllegalArgumentException( "" + name );
	    }

		setWaitCursor( true );
		try {
			category.setPriority( priority );
			activeView.setLogSource( getSelectedLogItem() );
			populateClientFilter( getSelectedLogItem() );
		} finally {
			setWaitCursor( false );
		}
	}

	/**
	 * The config dialog is created once and reused. configElement is kept so stateChanged can save
	 * edits, and the tree must have Category and Root children. Any failure is logged and reported
	 * in a message box, and finally resets the wait cursor.
	 */
	public void showConfig() {
		if (configDialog == null) {
			configDialog = new LogConfigDialog(this, Dialog.ModalityType.DOCUMENT_MODAL);
		}
		try {
			setWaitCursor( true );
			configElement = logState.getConfigElem();
			Set<String> leafNames = logState.getRegisteredCategoryNames();
			ConfigurationElement categories = configElement.getChild("Category");
			ConfigurationElement rootCategory = categories.getChild("Root");

			configDialog.setConfiguration(rootCategory, leafNames);
			configDialog.setVisible(true);
		} catch (Exception e) {
			LOGGER.error("failed to retrieve data from server", e);
			VisusOptionPane.showMessageDialog( owner, resources.getString( "LOG_ERROR_Get_log" ) );
			return;
		} finally {
			setWaitCursor( false );
		}
	}

	/**
	 * Switches the combo and view according to tabIndex, then rebuilds the options panel, which
	 * creates a new combo for that tab. setLogSource and the filter refresh are skipped when no
	 * source is selected, as happens with an empty error combo. Setting the scroll bar to
	 * Integer.MAX_VALUE scrolls to the end, because the scroll bar clamps the value to its
	 * maximum.
	 */
	private void onTabChanged(ChangeEvent e) {
		JTabbedPane sourceTabbedPane = (JTabbedPane) e.getSource();
		tabIndex = sourceTabbedPane.getSelectedIndex();
		activeScroll = (JScrollPane) sourceTabbedPane.getSelectedComponent();
		createAction("CMD_CLEAR_LOG");
		if (tabIndex == 0) {
			activeCombo = logFileCombo;
			activeView = dataLogView;
		} else {
			activeCombo = errorFileCombo;
			activeView = errorLogView;
		}
		layoutTopPanel();
		LogSource logSource = getSelectedLogItem();
		if (logSource != null) {
			activeView.setLogSource(logSource);
		}
		activeView.close();
		if (logSource != null) {
			populateClientFilter(logSource);
			updatePriorityButtons(logSource);
		}
		updateClearButton();
		activeScroll.getVerticalScrollBar().setValue(Integer.MAX_VALUE);
	}

	private MouseListener getDoubleClickListener() {
		if (doubleClickListener == null) {
			doubleClickListener = new DoubleClickCopier(this);
		}
		return doubleClickListener;
	}

	/**
	 * The clear action is enabled only on each tab's default entry: index 0, the current log, on
	 * the data tab, and defaultErrorIndex on the error tab.
	 */
	final void updateClearButton() {
		BaseAction clearAction = resources.getAction("CMD_CLEAR_LOG");
		if (tabIndex == 0) {
			boolean enable = logFileCombo.getSelectedIndex() == 0;
			clearAction.setEnabled(enable);
		} else {
			boolean enable = errorFileCombo.getSelectedIndex() == defaultErrorIndex;
			clearAction.setEnabled(enable);
		}
	}
}
