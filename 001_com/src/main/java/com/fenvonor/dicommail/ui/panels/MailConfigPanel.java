/*
 * Lets the user view and edit the general settings of the mail service, and export or import the
 * whole configuration through a file dialog. The constructor builds all panels once. When
 * controller.isBusy() is true, the AE title, storage SCP and subject/size rows are left out, each
 * directory gets a chooser button, and changes to the output directory go straight to
 * controller.setLocalAddress. loadSettings fills the fields and keeps the settings object.
 * collectSettings writes the fields back into that same object, so loadSettings must run first.
 * initialize checks the mandatory fields, and lastDirectory is one static start folder shared by
 * every dialog of every instance.
 */
package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.dicomTk.util.input.BoundedInputDocument;
import com.fenvonor.dicommail.ui.DicomMailService;
import com.fenvonor.dicommail.ui.resources.DicomMailTranslatableException;
import com.fenvonor.dicommail.ui.utils.AbstractActionPanel;
import com.fenvonor.dicommail.ui.utils.GridBagLayouts;
import com.fenvonor.dicommail.ui.utils.LabelAligner;
import com.fenvonor.dicommail.ui.utils.MessageBox;
import com.fenvonor.jiveX.general.data.pojo.DicomMailGeneralSettings;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.filechooser.VisusFileChooser;
import com.fenvonor.jiveX.tools.swing.combo.AutoSizeComboBox;
import com.fenvonor.jiveX.tools.swing.combo.DefaultComboBoxItems;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.DateUtils;
import com.fenvonor.tools.text.LengthLimitDocument;
import com.fenvonor.tools.text.RangeNumberDocument;
import com.fenvonor.tools.ui.naming.ComponentNames;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

/**
 * The configuration panel of the Mail Management
 * 
 */
public class MailConfigPanel extends AbstractActionPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * A focus listener that changes the local address of the Mail service.
	 */
	private static class RootPathFocusListener extends FocusAdapter {

		//--> Instance Variables
		private MailConfigPanel owner;

		//--> Constructor, Start & Stop
		RootPathFocusListener(MailConfigPanel owner) {
			this.owner = owner;
		}

		//--> Business
		@Override
		public void focusLost(final FocusEvent event) {

			// Compares the typed path with the directory from the loaded settings, so loadSettings
			// must have run before this field can lose focus. An unchanged path returns early, so
			// focus moving in and out does not call the controller. The settings object is not
			// updated after a successful call, so each later focus loss with a different text
			// calls setLocalAddress again.
			String text = owner.getOutputDirField().getText();

			//--> change the value only if modified
			if(text.equals(owner.settings.getDirectoryNonDicom())) {
				return;
			}

			//--> change the local address
			try {
				// On failure the error is logged and shown in a dialog. The field keeps the typed
				// text either way.
				owner.controller.setLocalAddress(text);

			} catch (Exception e) {
				owner.logger.error("Failed to set the root path!", e);
				owner.errorHandler.showErrorDialog(e, "CONFIG.MESSAGE.ERROR_CHANGING_ROOT_PATH");
			}
		}
	}

	//--> Constants
	public static final Insets defaultInsets = new Insets(5, 5, 5, 5);

	//--> static Instance Variables
	private static File lastDirectory = null;

	//--> Instance Variables
	protected final DicomMailService controller;
	protected final Logger logger;
	protected final LabelAligner labelBuilder;
	protected final MessageBox errorHandler;
	/**
	 * The object last passed to loadSettings, or a fresh default if null was passed.
	 * collectSettings writes into this instance and returns it, and the focus listener compares
	 * against it.
	 */
	protected DicomMailGeneralSettings settings;

	// Fields
	private JTextField messageDirField;
	/**
	 * Every component field below is created on first use by its getter and reached only through
	 * it. Repeated calls, as in the path-chooser layout, therefore share one instance, and its
	 * document, name and listener are set up once.
	 */
	private JTextField tempDirField;
	private JTextField outputDirField;
	private JTextField maxSizeField;

	private JTextField aeTitleField;
	private JTextField subjectField;
	private JTextField retryCountField;
	private JTextField gracePeriodField;
	private JTextField startOnlyOnHostField;

	private AutoSizeComboBox storageScpCombo;

	private JButton exportButton;
	private JButton importButton;

	//--> Constructor, Start & Stop
	public MailConfigPanel(ResourceActionRegistry resourceManager, DicomMailService controller, Logger logger) {
		super(resourceManager);
		this.controller = controller;
		this.logger = logger;

		labelBuilder = new LabelAligner();
		errorHandler = new MessageBox(this, resourceManager.getResourceManager(), "GLOBAL.DIALOG_TITLE.ERROR");

		// The layout is built here, so controller.isBusy() is read only while the panel is
		// constructed. Which panels, rows and output-field listener exist does not change if that
		// state changes later.
		initLayout();
	}

	/**
	 * Add a label and component to the specified container.
	 */
	private void addRow(JPanel panel, JLabel label, Component comp, int row) {

		// Binds the label to its component so the label's mnemonic moves focus to the field.
		label.setLabelFor(comp);

		panel.add(labelBuilder.addLabel(label), GridBagLayouts.createCell(0, row));
		// The component starts in column 1, spans two columns and takes all spare width. It
		// therefore also covers column 2, where the path-chooser layout puts its buttons.
		panel.add(comp, GridBagLayouts.createWeightedCell(1, row, 2, 1.0));
	}

	/**
	 * Initialize the layout of this panel.
	 */
	private void initLayout() {

		// Create the main panel with its elements
		int nextRow = 0;
		JPanel centerPanel = new JPanel(new GridBagLayout());

		// nextRow is post-incremented for each added panel, so leaving out the SCU panel moves the
		// following panels up one row without gaps.
		centerPanel.add(createScpPanel(), GridBagLayouts.createAnchoredCell(0, nextRow++));

		if (!controller.isBusy()) {
			centerPanel.add(createScuPanel(), GridBagLayouts.createAnchoredCell(0, nextRow++));
		}

		centerPanel.add(createDirectoriesPanel(), GridBagLayouts.createAnchoredCell(0, nextRow++));
		// An empty panel in a filled cell takes up the space between the directories panel and the
		// button row.
		centerPanel.add(new JPanel(), GridBagLayouts.createFilledCellNoInsets(0, nextRow++));
		centerPanel.add(createButtonPanel(), GridBagLayouts.createAnchoredCell(0, nextRow++));

		// Add the main panel to this panel
		setLayout(new BorderLayout());
		add(centerPanel, BorderLayout.CENTER);
	}

	/**
	 * The SCP Panel
	 */
	private Component createScpPanel() {

		JLabel labelRetryCount = resources.createLabel("CONFIG.LABEL.RETRY_COUNT");
		JLabel labelStartOnlyOnHost = resources.createLabel("CONFIG.LABEL.START_ONLY_ON_HOST");

		int row = 0;
		JPanel panel = resources.createBorderPanel("CONFIG.BORDER.SCP_SERVICE");
		panel.setLayout(new GridBagLayout());

		// The AE title and storage SCP rows exist only in this case. Because row counts up from 0,
		// the retry count row becomes row 0 when they are left out.
		if (!controller.isBusy()) {
			JLabel labelAeTitle = resources.createLabel("CONFIG.LABEL.AE_TITLE");
			JLabel labelStoreScp = resources.createLabel("CONFIG.LABEL.STORAGE_SCP");

			addRow(panel, labelAeTitle, getAeTitleField(), row++);
			addRow(panel, labelStoreScp, getStorageScpCombo(), row++);
		}

		addRow(panel, labelRetryCount, getRetryCountField(), row++);
		addRow(panel, labelStartOnlyOnHost, getStartOnlyOnHostField(), row++);

		return panel;
	}

	/**
	 * The panel for the mail sending.
	 */
	private Component createScuPanel() {

		JLabel labelSubject = resources.createLabel("CONFIG.LABEL.SUBJECT");
		JLabel labelMaxSize = resources.createLabel("CONFIG.LABEL.MESSAGE_SIZE");

		int row = 0;
		JPanel panel = resources.createBorderPanel("CONFIG.BORDER.SCU_SERVICE");
		panel.setLayout(new GridBagLayout());

		addRow(panel, labelSubject, getSubjectField(), row++);
		addRow(panel, labelMaxSize, getMaxSizeField(), row++);

		return panel;
	}

	/**
	 * The panel for the directory base paths
	 */
	private Component createDirectoriesPanel() {

		JLabel labelDirMessages = resources.createLabel("CONFIG.LABEL.DIR_MESSAGES");
		JLabel labelDirTemp = resources.createLabel("CONFIG.LABEL.DIR_TEMP");

		int row = 0;
		JPanel panel = resources.createBorderPanel("CONFIG.BORDER.DIRECTORIES");
		panel.setLayout(new GridBagLayout());

		// The simple form gives each directory one label and a field spanning two columns. The
		// else branch narrows each field to one column and adds a chooser button in column 2.
		if (!controller.isBusy()) {
			addRow(panel, resources.createLabel("CONFIG.LABEL.DIR_OUTPUT"), getOutputDirField(), row++);
			addRow(panel, labelDirMessages, getMessageDirField(), row++);
			addRow(panel, labelDirTemp, getTempDirField(), row++);

		} else {
			// more complex dialog with path chooser buttons
			final JLabel labelDvPath = resources.createLabel("CONFIG.LABEL.DV_PATH");

			// The description text spans all three columns above the path rows.
			panel.add(resources.createView2("CONFIG.LABEL.DV_PATH_DESCRIPTION"), GridBagLayouts.createWeightedCell(0,
					row++, 3, 1.0));

			// ROOT PATH
			labelDvPath.setLabelFor(getOutputDirField());
			panel.add(labelBuilder.addLabel(labelDvPath), GridBagLayouts.createCell(0, row));
			panel.add(getOutputDirField(), GridBagLayouts.createWeightedCell(1, row, 1, 1.0));
			// Each chooser button gets its own action key, so the three registered actions stay
			// distinct while sharing one caption key.
			panel.add(createPathButton(getOutputDirField(), "BUTTON_ROOT_PATH"), GridBagLayouts.createCell(2, row));
			row++;

			// The separator spans all three columns and takes a row of its own between the root
			// path and the other two paths.
			panel.add(new JSeparator(), GridBagLayouts.createRowFill(row, 3));
			row++;

			// MESSAGES PATH
			labelDirMessages.setLabelFor(getMessageDirField());
			panel.add(labelBuilder.addLabel(labelDirMessages), GridBagLayouts.createCell(0, row));
			panel.add(getMessageDirField(), GridBagLayouts.createWeightedCell(1, row, 1, 1.0));
			panel.add(createPathButton(getMessageDirField(), "BUTTON_MESSAGES"), GridBagLayouts.createCell(2, row));
			row++;

			// TEMPORARY PATH
			labelDirTemp.setLabelFor(getTempDirField());
			panel.add(labelBuilder.addLabel(labelDirTemp), GridBagLayouts.createCell(0, row));
			panel.add(getTempDirField(), GridBagLayouts.createWeightedCell(1, row, 1, 1.0));
			panel.add(createPathButton(getTempDirField(), "BUTTON_TEMP"), GridBagLayouts.createCell(2, row));
		}

		return panel;
	}

	/**
	 * Create the button panel
	 */
	private Component createButtonPanel() {

		JPanel panel = new JPanel();
		// Right-aligned flow with 5-pixel gaps keeps export and import together at the right edge.
		panel.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 5));

		panel.add(getExportButton());
		panel.add(getImportButton());

		return panel;
	}

	//--> Getter Messages Directory
	private JTextField getMessageDirField() {
		if (messageDirField == null) {
			messageDirField = new JTextField();
			ComponentNames.nameTextComponent(messageDirField, "MessageDir");
		}
		return messageDirField;
	}

	//--> Getter Temporary Directory
	private JTextField getTempDirField() {
		if (tempDirField == null) {
			tempDirField = new JTextField();
			ComponentNames.nameTextComponent(tempDirField, "TempDir");
		}
		return tempDirField;
	}

	//--> Getter Root Directory
	private JTextField getOutputDirField() {
		if (outputDirField == null) {
			outputDirField = new JTextField();
			ComponentNames.nameTextComponent(outputDirField, "OutputDir");

			// The listener is attached only in the busy layout. In the other layout the output
			// directory reaches the settings only through collectSettings.
			if (controller.isBusy()) {
				// change the local address after leaving the input field
				outputDirField.addFocusListener(new RootPathFocusListener(this));
			}
		}
		return outputDirField;
	}

	//--> Getter Max Size
	private JTextField getMaxSizeField() {
		if (maxSizeField == null) {
			maxSizeField = new JTextField();
			// The value is in megabytes. loadSettings divides the stored byte count by 1024 twice,
			// and collectSettings multiplies it back.
			maxSizeField.setDocument(new RangeNumberDocument(128, 0));	// max 128 MB
			ComponentNames.nameTextComponent(maxSizeField, "MaxSize");
		}
		return maxSizeField;
	}

	//--> Getter AE Title
	private JTextField getAeTitleField() {
		if (aeTitleField == null) {
			aeTitleField = new JTextField();
			aeTitleField.setDocument(new BoundedInputDocument());
			ComponentNames.nameTextComponent(aeTitleField, "AETitle");
		}
		return aeTitleField;
	}

	//--> Getter Mail Subject
	private JTextField getSubjectField() {
		if (subjectField == null) {
			subjectField = new JTextField();
			ComponentNames.nameTextComponent(subjectField, "Subject");
		}
		return subjectField;
	}

	//--> Getter Mail Retry Count
	private JTextField getRetryCountField() {
		if (retryCountField == null) {
			retryCountField = new JTextField();
			// The first argument bounds the retry count as it bounds the size in megabytes above,
			// so typed input stays numeric within that range.
			retryCountField.setDocument(new RangeNumberDocument(100, 0));
			ComponentNames.nameTextComponent(retryCountField, "RetryCount");
		}
		return retryCountField;
	}

	//--> Getter Start Only on Host
	private JTextField getStartOnlyOnHostField() {
		if (startOnlyOnHostField == null) {
			startOnlyOnHostField = new JTextField();
			// Host input is cut off at 255 characters by its document.
			startOnlyOnHostField.setDocument(new LengthLimitDocument(255));
			ComponentNames.nameTextComponent(startOnlyOnHostField, "CONFIG.LABEL.START_ONLY_ON_HOST");
		}
		return startOnlyOnHostField;
	}

	//--> Getter Mail Grace Period
	private JTextField getGracePeriodField() {
		if (gracePeriodField == null) {
			gracePeriodField = new JTextField();
			gracePeriodField.setDocument(new RangeNumberDocument(357, 0));
			ComponentNames.nameTextComponent(gracePeriodField, "DeleteLocalMessagesAfterDays");
		}
		return gracePeriodField;
	}

	//--> Getter Service Name of the Store SCP Service
	private AutoSizeComboBox getStorageScpCombo() {
		if (storageScpCombo == null) {
			// The combo starts empty and is filled only by setStoreScpServiceNames. loadSettings
			// can only select a name that is already in the list.
			storageScpCombo = new AutoSizeComboBox(new DefaultComboBoxItems());
			ComponentNames.nameComboBox(storageScpCombo, "StorageSCPService");
		}
		return storageScpCombo;
	}

	/**
	 * Create a button for choosing a directory for a specific text field.
	 * 
	 * @param pathTextField The text field to handle
	 * @param actionKey The key of the action of the button
	 */
	private JButton createPathButton(final JTextField pathTextField, String actionKey) {

		// chooser action
		BaseAction action = new BaseAction(actionKey) {
			private static final long serialVersionUID = 1L;

			// Every path button returns the same resource key, so they show one shared caption
			// while registered under different action keys.
			@Override
			public String getResourceKey() {
				return "CONFIG.BUTTON.SELECT_PATH";
			}

			@Override
			public void actionPerformed(final ActionEvent event) {
				// Clicking passes this button's own text field, so choosePath writes back into the
				// row the button belongs to.
				choosePath(pathTextField);
			}
		};

		// createButton gets only the key, so the action must be registered before the button is
		// built from it.
		resources.registerAction(action);

		return resources.createButton(actionKey);
	}

	/**
	 * Getter Export Button
	 */
	private JButton getExportButton() {
		if (exportButton == null) {
			String actionCommand = "CONFIG.BUTTON.CONFIGURATION_EXPORT";
			BaseAction action = new BaseAction(actionCommand) {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(final ActionEvent event) {
					// The work is delegated so that the file dialog and error handling stay in
					// exportConfiguration.
					exportConfiguration();
				}
			};

			resources.registerAction(action);

			exportButton = resources.createButton(actionCommand);
		}
		return exportButton;
	}

	/**
	 * Getter Import Button
	 */
	private JButton getImportButton() {
		if (importButton == null) {
			String actionCommand = "CONFIG.BUTTON.CONFIGURATION_IMPORT";
			BaseAction action = new BaseAction(actionCommand) {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(final ActionEvent event) {
					importConfiguration();
				}
			};

			resources.registerAction(action);

			importButton = resources.createButton(actionCommand);
		}
		return importButton;
	}

	/**
	 * Choose a directory and set it in the given text field.
	 * 
	 * @param pathTextField Text field to contain the path
	 */
	protected void choosePath(final JTextField pathTextField) {
		// A new chooser is built on every call, opened at lastDirectory when set, and limited to
		// one directory.
		JFileChooser chooser = new JFileChooser();

		// set start directory
		if (lastDirectory != null) {
			chooser.setCurrentDirectory(lastDirectory);
		}

		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.setMultiSelectionEnabled(false);
		chooser.setDialogTitle(resources.getText("GLOBAL.DIALOG_TITLE.SELECT_DIRECTORY"));
		chooser.setVisible(true);

		// update text fields
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			File file = chooser.getSelectedFile();
			if (file != null) {
				pathTextField.setText(file.getPath());

				// output directory -> change the local address
				if (pathTextField.equals(getOutputDirField())) {
					try {
						controller.setLocalAddress(file.getPath());

					} catch (Exception e) {
						logger.error("Failed to set the root path!", e);
						errorHandler.showErrorDialog(e, "CONFIG.MESSAGE.ERROR_CHANGING_ROOT_PATH");
					}
				}
			}
		}
		// Runs even after a cancel, and the static field is shared with export, import and other
		// panels. The next dialog anywhere opens in the folder last browsed.
		lastDirectory = chooser.getCurrentDirectory();
	}

	/**
	 * Export the actual configuration settings to a file.
	 */
	protected void exportConfiguration() {
		VisusFileChooser chooser = new VisusFileChooser();
		// The suggested name is "MailConfiguration_" plus today's date as yyyy-MM-dd plus ".sql".
		// It is placed in lastDirectory when one is known, otherwise given as a bare file name.
		StringBuilder buffer = new StringBuilder(128);

		// generate description name for selected file
		buffer.append("MailConfiguration_");
		buffer.append(DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd"));
		buffer.append(".sql");

		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setMultiSelectionEnabled(false);

		if (lastDirectory != null) {
			chooser.setCurrentDirectory(lastDirectory);
			chooser.setSelectedFile(new File(lastDirectory, buffer.toString()));

		} else {
			chooser.setSelectedFile(new File(buffer.toString()));
		}
		chooser.setVisible(true);

		// The export runs only for an approved save dialog with a selected file. The controller
		// writes the file, and its exceptions become a logged error and a dialog.
		if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
			File file = chooser.getSelectedFile();

			if (file != null) {
				// perform export process
				try {
					controller.exportConfiguration(file);

				} catch (Exception e) {
					logger.error("Failed to export the configuration!", e);
					errorHandler.showErrorDialog(e, "CONFIG.MESSAGE.ERROR_EXPORT_CONFIGURATION");
				}
			}
		}

		// Stores the folder shown when the dialog closed, whether or not a file was written.
		lastDirectory = chooser.getCurrentDirectory();
	}

	/**
	 * Import the actual configuration settings from a file.
	 */
	protected void importConfiguration() {
		// Import mirrors export but uses an open dialog with no suggested file name.
		VisusFileChooser chooser = new VisusFileChooser();

		if (lastDirectory != null) {
			chooser.setCurrentDirectory(lastDirectory);
		}

		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setMultiSelectionEnabled(false);
		chooser.setVisible(true);

		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			File file = chooser.getSelectedFile();

			if (file != null) {
				// perform import process
				try {
					// The controller reads the file. This panel's fields are not reloaded here.
					controller.importConfiguration(file);

				} catch (Exception e) {
					logger.error("Failed to import the configuration file!", e);
					errorHandler.showErrorDialog(e, "CONFIG.MESSAGE.ERROR_IMPORT_CONFIGURATION");
				}
			}
		}

		lastDirectory = chooser.getCurrentDirectory();
	}

	/**
	 * Check that the mandatory fields are filled in.
	 * 
	 * @throws DicomMailTranslatableException if a mandatory field is empty
	 */
	@Override
	public final void initialize() throws DicomMailTranslatableException {

		// In the busy layout only the output directory is mandatory, and the other checks are
		// skipped.
		if (controller.isBusy()) {
			// the root directory is a mandatory field
			String rootDir = getOutputDirField().getText();

			// Only an empty text fails. A path of blanks passes this length test.
			if (rootDir == null || rootDir.length() < 1) {
				getOutputDirField().requestFocus();

				throw new DicomMailTranslatableException(resources.getText("CONFIG.MESSAGE.PATH_MISSING"),
						"CONFIG.MESSAGE.PATH_MISSING");
			}

			return;
		}

		// check the AE Title
		String aeTitle = getAeTitleField().getText();

		// The checks run in the order AE title, output, messages, temporary. The first empty field
		// gets focus and raises the exception, so one call reports at most one missing field.
		if (aeTitle == null || aeTitle.length() < 1) {
			getAeTitleField().requestFocus();

			throw new DicomMailTranslatableException(resources.getText("CONFIG.MESSAGE.MISSING_AE_TITLE"),
					"CONFIG.MESSAGE.MISSING_AE_TITLE");
		}

		// check the root directory
		String rootDir = getOutputDirField().getText();

		if (rootDir == null || rootDir.length() < 1) {
			getOutputDirField().requestFocus();

			throw new DicomMailTranslatableException(resources.getText("CONFIG.MESSAGE.MISSING_DIR_OUTPUT"),
					"CONFIG.MESSAGE.MISSING_DIR_OUTPUT");
		}

		// check the messages directory
		String messageDir = getMessageDirField().getText();

		if (messageDir == null || messageDir.length() < 1) {
			getMessageDirField().requestFocus();

			throw new DicomMailTranslatableException(resources.getText("CONFIG.MESSAGE.MISSING_DIR_MESSAGE"),
					"CONFIG.MESSAGE.MISSING_DIR_MESSAGE");
		}

		// check the temporary directory
		String tempDir = getTempDirField().getText();

		if (tempDir == null || tempDir.length() < 1) {
			getTempDirField().requestFocus();

			throw new DicomMailTranslatableException(resources.getText("CONFIG.MESSAGE.MISSING_DIR_TEMP"),
					"CONFIG.MESSAGE.MISSING_DIR_TEMP");
		}
	}

	/**
	 * Set the list of available Store SCP service for the combo box of the SCP settings panel.
	 * 
	 * @param names The list of available names
	 */
	public final void setStoreScpServiceNames(List<String> names) {
		// Replaces the combo's choices. Call it before loadSettings so the stored service name can
		// be selected.
		getStorageScpCombo().setItems(names);
	}

	/**
	 * Loads the given settings.
	 * 
	 * @param settings The settings to show; defaults are used if null
	 */
	public final void loadSettings(DicomMailGeneralSettings settings) {

		// With null input, a new default settings object is kept, and collectSettings later fills
		// that object.
		if (settings == null) {
			settings = new DicomMailGeneralSettings();
		}

		// set the settings
		this.settings = settings;

		// set visual components
		getAeTitleField().setText(settings.getAeTitle());
		getStorageScpCombo().selectItem(settings.getStoreSCPServiceName());
		getSubjectField().setText(settings.getSubject());
		getRetryCountField().setText(Integer.toString(settings.getMaxRetryCount()));
		// Integer division truncates to whole megabytes. For example, 3670016 bytes shows as 3,
		// and collecting without edits stores 3145728.
		getMaxSizeField().setText(Integer.toString((int) (settings.getMaxMessageSize() / 1024 / 1024)));
		getGracePeriodField().setText(Integer.toString(settings.getMaxMessageGracePeriodDays()));
		getStartOnlyOnHostField().setText(settings.getStartOnlyOnHost());
		getOutputDirField().setText(settings.getDirectoryNonDicom());
		getMessageDirField().setText(settings.getDirectoryMessages());
		getTempDirField().setText(settings.getDirectoryTemporary());

		// toggle the visibility of the configuration buttons
		BaseAction action = resources.getAction("CONFIG.BUTTON.CONFIGURATION_EXPORT");
		if (action != null) {
			// The export and import buttons are shown according to controller.getReady() at each
			// load. The null checks cover keys with no registered action.
			action.setVisible2(controller.getReady());
		}

		action = resources.getAction("CONFIG.BUTTON.CONFIGURATION_IMPORT");
		if (action != null) {
			action.setVisible2(controller.getReady());
		}
	}

	/**
	 * Collect the configuration to a config variable.
	 * 
	 * @return The new configuration
	 */
	public final DicomMailGeneralSettings collectSettings() {

		// COLLECT ALL INFORMATION
		String aeTitle, subject, maxSize, retryCount, outputDir, messageDir, tempDir, startOnlyOnHost, str;
		Object selectedService;
		// These are the fallbacks: a size of 0 and 3 retries when a numeric field is empty or
		// cannot be parsed.
		long size = 0L;
		int retry = 3;

		selectedService = getStorageScpCombo().getSelectedValue();

		// CONVERT EMPTY INPUT STRINGS TO NULL
		aeTitle = getAeTitleField().getText();
		aeTitle = StringTool.emptyToNull(aeTitle);

		subject = getSubjectField().getText();
		subject = StringTool.emptyToNull(subject);

		outputDir = getOutputDirField().getText();
		outputDir = StringTool.emptyToNull(outputDir);

		messageDir = getMessageDirField().getText();
		messageDir = StringTool.emptyToNull(messageDir);

		tempDir = getTempDirField().getText();
		tempDir = StringTool.emptyToNull(tempDir);

		startOnlyOnHost = getStartOnlyOnHostField().getText();
		startOnlyOnHost = StringTool.emptyToNull(startOnlyOnHost);

		// ANALYZE THE SELECTED SERVICE NAME
		if (!(selectedService instanceof String) || ((String) selectedService).trim().length() <= 0) {
			selectedService = null;
		}

		// The text settings are written into the object held since loadSettings, with empty
		// strings stored as null.
		settings.setAeTitle(aeTitle);
		settings.setSubject(subject);
		settings.setDirectoryNonDicom(outputDir);
		settings.setDirectoryMessages(messageDir);
		settings.setDirectoryTemporary(tempDir);
		settings.setStartOnlyOnHost(startOnlyOnHost);
		settings.setStoreSCPServiceName(StringTool.emptyToNull((String) selectedService));

		// KEEP THE DEFAULTS FOR EMPTY OR INVALID NUMERICAL STRINGS
		str = getRetryCountField().getText();
		retryCount = StringTool.emptyToNull(str);

		if (retryCount != null) {
			try {
				// Parse failures are swallowed, so an unparsable entry silently becomes 3 retries.
				retry = Integer.valueOf(retryCount);

			} catch (NumberFormatException e) {
				// invalid input, keep the default
			}
		}

		settings.setMaxRetryCount(retry);

		str = getMaxSizeField().getText();
		maxSize = StringTool.emptyToNull(str);

		if (maxSize != null) {
			try {
				size = Integer.valueOf(maxSize);

			} catch (NumberFormatException e) {
				// invalid input, keep the default
			}
		}

		// size is a long, so the multiplication runs in long arithmetic. 128 gives 134217728
		// bytes, and an empty field gives 0.
		settings.setMaxMessageSize(size * 1024 * 1024);

		// This returns the same instance loadSettings received, so any caller holding that object
		// sees these changes.
		return settings;
	}
}
