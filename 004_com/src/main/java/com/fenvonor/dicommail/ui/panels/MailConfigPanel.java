/*
 * Builds the Swing form for the general mail settings and moves values between it and a
 * DicomMailGeneralSettings object. The layout is chosen once, in the constructor, from
 * controller.isRunning(). When it is true, the SCU section and the AE title and storage SCP rows
 * are left out, and the directory rows get browse buttons; otherwise every section is shown
 * without buttons. applySettings fills the fields and must run before getSettings or any focus
 * loss on the output field, because both read the settings field it sets. The browse, export and
 * import dialogs are opened through the action classes in this package and share one static last
 * directory.
 */
package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.dicomTk.util.input.CharFilterDocument;
import com.fenvonor.dicommail.ui.DicomMailService;
import com.fenvonor.dicommail.ui.resources.DicomMailTranslatableException;
import com.fenvonor.dicommail.ui.utils.BasePanel;
import com.fenvonor.dicommail.ui.utils.ConstraintsFactory;
import com.fenvonor.dicommail.ui.utils.ErrorHandler;
import com.fenvonor.dicommail.ui.utils.LabelBuilder;
import com.fenvonor.jiveX.general.data.pojo.DicomMailGeneralSettings;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.tools.swing.filechooser.VisusFileChooser;
import com.fenvonor.jiveX.tools.swing.combo.ComboItemSource;
import com.fenvonor.jiveX.tools.swing.combo.PopupWidthComboBox;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.DateUtils;
import com.fenvonor.tools.text.LengthLimitDocument;
import com.fenvonor.tools.text.RangeNumberDocument;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.Insets;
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
 * <code>MailConfigPanel</code> the panel for the general mail settings
 * 
 */
public class MailConfigPanel extends BasePanel {
	public static final Insets DEFAULT_INSETS = new Insets(5, 5, 5, 5);
	private static final long serialVersionUID = 1L;

	/**
	 * Decides the layout through isRunning and receives root-path changes, exports and imports.
	 */
	protected final DicomMailService controller;
	protected final Logger logger;
	protected final LabelBuilder labels;
	protected final ErrorHandler errorHandler;

	/**
	 * Set only by applySettings; getSettings writes the form values back into this same object and
	 * returns it, so the caller's instance is changed in place.
	 */
	protected DicomMailGeneralSettings settings;

	private JTextField messageDirField;
	private JTextField tempDirField;
	private JTextField outputDirField;
	private JTextField maxSizeField;

	private JTextField aeTitleField;
	private JTextField subjectField;
	private JTextField retryCountField;
	private JTextField deleteAfterDaysField;
	private JTextField startOnlyOnHostField;
	private PopupWidthComboBox storageScpCombo;

	private JButton exportButton;
	private JButton importButton;

	// Last selected directory for file system browsing
	private static File lastDirectory = null;

	/**
	 * 
	 * Creates a new <code>MailConfigPanel</code> instance.
	 * 
	 * @param resources
	 *            the {@link ResourceActionRegistry}
	 * @param controller
	 *            the {@link DicomMailService}
	 * @param logger
	 *            the {@link Logger}
	 */
	public MailConfigPanel(ResourceActionRegistry resources, DicomMailService controller, Logger logger) {
		super(resources);
		this.controller = controller;
		this.logger = logger;
		this.labels = new LabelBuilder();
		// Root-path, export and import failures are reported through this handler, using the
		// error-dialog title key.
		this.errorHandler = new ErrorHandler(this, resources.getResourceManager(), "GLOBAL.DIALOG_TITLE.ERROR");
		// Runs last because the section builders read controller, labels and resources, which must
		// already be assigned.
		buildLayout();
	}

	/**
	 * Puts the label in column 0 and the component in column 1, spanning the two columns that the
	 * running-mode directory rows split between a field and its browse button; setLabelFor ties
	 * the label's mnemonic and accessibility to the component.
	 */
	private void addLabeledRow(final JPanel panel, final JLabel label, final Component component, final int row) {
		label.setLabelFor(component);
		panel.add(this.labels.build(label), ConstraintsFactory.cell(0, row));
		panel.add(component, ConstraintsFactory.cell(1, row, 2, 1.0));
	}

	/**
	 * Attached only to the output-directory field in running mode; on focus loss it sends the
	 * typed path to the controller when that path differs from the applied settings' non-DICOM
	 * directory. It reads owner.settings, so applySettings must have run first, and on failure the
	 * error is logged and shown while the field keeps the typed text.
	 */
	private static class DirectoryFocusListener extends FocusAdapter {
		private MailConfigPanel owner;

		DirectoryFocusListener(MailConfigPanel owner) {
			this.owner = owner;
		}

		@Override
		public void focusLost(final FocusEvent e) {
			// Root path changed
			String oldPath = this.owner.getOutputDirField().getText();

			// Compared against the value last applied, not the last value sent, so every focus
			// loss after a real edit calls setUpdateSource again.
			if (!oldPath.equals(this.owner.settings.getDirectoryNonDicom())) {
				try {
					this.owner.controller.setUpdateSource(oldPath);
				} catch (Exception exception) {
					// Couldn't set the new path
					this.owner.logger.error("Failed to set the root path!", exception);
					this.owner.errorHandler.handleError(exception, "CONFIG.MESSAGE.ERROR_CHANGING_ROOT_PATH");
				}
			}
		}
	}

	/**
	 * Stacks the sections in one GridBagLayout column, each on the next row index; in running mode
	 * the SCU section is skipped, so the directories panel moves up to row 1 and the button panel
	 * ends on row 3 instead of row 4.
	 */
	private void buildLayout() {
		JPanel main = new JPanel(new GridBagLayout());

		int row = 0;

		main.add(createScpPanel(), ConstraintsFactory.row(0, row++));

		if (!this.controller.isRunning()) {
			// SCU settings
			main.add(createScuPanel(), ConstraintsFactory.row(0, row++));
		}

		// Directories
		main.add(createDirectoriesPanel(), ConstraintsFactory.row(0, row++));

		// Filler
		main.add(new JPanel(), ConstraintsFactory.filler(0, row++));

		// Button panel
		main.add(createButtonPanel(), ConstraintsFactory.row(0, row++));

		// Main panel
		setLayout(new BorderLayout());
		add(main, BorderLayout.CENTER);
	}

	/**
	 * Rows are counted locally, so when the AE title and storage SCP rows are left out in running
	 * mode, the retry-count and host rows start at row 0.
	 */
	private Component createScpPanel() {
		int row = 0;

		JLabel retryCount = this.resources.createLabel("CONFIG.LABEL.RETRY_COUNT");
		JLabel startOnlyOnHost = this.resources.createLabel("CONFIG.LABEL.START_ONLY_ON_HOST");

		JPanel panel = this.resources.createBorderPanel("CONFIG.BORDER.SCP_SERVICE");
		panel.setLayout(new GridBagLayout());

		if (!this.controller.isRunning()) {
			JLabel aeTitle = this.resources.createLabel("CONFIG.LABEL.AE_TITLE");
			JLabel storeScp = this.resources.createLabel("CONFIG.LABEL.STORAGE_SCP");

			addLabeledRow(panel, aeTitle, getAeTitleField(), row++);
			addLabeledRow(panel, storeScp, getStorageScpCombo(), row++);
		}

		addLabeledRow(panel, retryCount, getRetryCountField(), row++);
		addLabeledRow(panel, startOnlyOnHost, getStartOnlyOnHostField(), row++);

		return panel;
	}

	private Component createScuPanel() {
		int row = 0;

		JLabel subject = this.resources.createLabel("CONFIG.LABEL.SUBJECT");
		JLabel maxSize = this.resources.createLabel("CONFIG.LABEL.MESSAGE_SIZE");

		JPanel panel = this.resources.createBorderPanel("CONFIG.BORDER.SCU_SERVICE");
		panel.setLayout(new GridBagLayout());

		addLabeledRow(panel, subject, getSubjectField(), row++);
		addLabeledRow(panel, maxSize, getMaxSizeField(), row++);

		return panel;
	}

	/**
	 * When not running, the three directory fields use plain labeled rows; in running mode the
	 * output field is relabelled as the DV path, preceded by a full-width description, and each
	 * directory row gets a browse button in column 2. Running-mode row trace: description 0, path
	 * 1, separator 2, messages 3, temp 4.
	 */
	private Component createDirectoriesPanel() {
		int row = 0;

		JLabel messageDir = this.resources.createLabel("CONFIG.LABEL.DIR_MESSAGES");
		JLabel tempDir = this.resources.createLabel("CONFIG.LABEL.DIR_TEMP");

		JPanel panel = this.resources.createBorderPanel("CONFIG.BORDER.DIRECTORIES");
		panel.setLayout(new GridBagLayout());

		if (!this.controller.isRunning()) {
			JLabel outputDir = this.resources.createLabel("CONFIG.LABEL.DIR_OUTPUT");

			addLabeledRow(panel, outputDir, getOutputDirField(), row++);
			addLabeledRow(panel, messageDir, getMessageDirField(), row++);
			addLabeledRow(panel, tempDir, getTempDirField(), row++);
		} else {
			JLabel outputDir = this.resources.createLabel("CONFIG.LABEL.DV_PATH");

			panel.add(this.resources.createView2("CONFIG.LABEL.DV_PATH_DESCRIPTION"),
					ConstraintsFactory.cell(0, row++, 3, 1.0));

			outputDir.setLabelFor(getOutputDirField());
			panel.add(this.labels.build(outputDir), ConstraintsFactory.cell(0, row));
			panel.add(getOutputDirField(), ConstraintsFactory.cell(1, row, 1, 1.0));
			// createPathButton registers a SelectPathAction bound to this field, so this button
			// writes into exactly this field.
			panel.add(createPathButton(getOutputDirField(), "BUTTON_ROOT_PATH"), ConstraintsFactory.cell(2, row));

			// Increment the row counter for "messageDir"
			row++;

			// Add separator
			panel.add(new JSeparator(), ConstraintsFactory.rowSpan(row++, 3));

			messageDir.setLabelFor(getMessageDirField());
			panel.add(this.labels.build(messageDir), ConstraintsFactory.cell(0, row));
			panel.add(getMessageDirField(), ConstraintsFactory.cell(1, row, 1, 1.0));
			panel.add(createPathButton(getMessageDirField(), "BUTTON_MESSAGES"), ConstraintsFactory.cell(2, row));

			// Increment the row counter for "tempDir"
			row++;

			tempDir.setLabelFor(getTempDirField());
			panel.add(this.labels.build(tempDir), ConstraintsFactory.cell(0, row));
			panel.add(getTempDirField(), ConstraintsFactory.cell(1, row, 1, 1.0));
			panel.add(createPathButton(getTempDirField(), "BUTTON_TEMP"), ConstraintsFactory.cell(2, row));
		}

		return panel;
	}

	/**
	 * Create the button panel for the configuration export and import buttons
	 * 
	 * @return A button panel containing the export and import buttons
	 */
	private Component createButtonPanel() {
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 5));
		buttonPanel.add(getExportButton());
		buttonPanel.add(getImportButton());
		return buttonPanel;
	}

	/**
	 * Each field getter creates its component on the first call and returns the same instance
	 * afterwards, so the layout, applySettings, getSettings and validateInput all work on one
	 * component.
	 */
	private JTextField getMessageDirField() {
		if (this.messageDirField == null) {
			this.messageDirField = new JTextField();
			ComponentNamer.setComponentName(this.messageDirField, "MessageDir");
		}
		return this.messageDirField;
	}

	private JTextField getTempDirField() {
		if (this.tempDirField == null) {
			this.tempDirField = new JTextField();
			ComponentNamer.setComponentName(this.tempDirField, "TempDir");
		}
		return this.tempDirField;
	}

	/**
	 * isRunning is checked only when the field is first created, so the focus listener is added at
	 * most once and reflects the running state at that moment.
	 */
	private JTextField getOutputDirField() {
		if (this.outputDirField == null) {
			this.outputDirField = new JTextField();
			ComponentNamer.setComponentName(this.outputDirField, "OutputDir");

			// Add a focus listener only when used to set the non-DICOM file source
			if (this.controller.isRunning()) {
				this.outputDirField.addFocusListener(new DirectoryFocusListener(this));
			}
		}

		return this.outputDirField;
	}

	private JTextField getMaxSizeField() {
		if (this.maxSizeField == null) {
			this.maxSizeField = new JTextField();
			this.maxSizeField.setDocument(new RangeNumberDocument(128L, 0L));
			ComponentNamer.setComponentName(this.maxSizeField, "MaxSize");
		}
		return this.maxSizeField;
	}

	private JTextField getAeTitleField() {
		if (this.aeTitleField == null) {
			this.aeTitleField = new JTextField();
			this.aeTitleField.setDocument(new CharFilterDocument());
			ComponentNamer.setComponentName(this.aeTitleField, "AETitle");
		}
		return this.aeTitleField;
	}

	private JTextField getSubjectField() {
		if (this.subjectField == null) {
			this.subjectField = new JTextField();
			ComponentNamer.setComponentName(this.subjectField, "Subject");
		}
		return this.subjectField;
	}

	private JTextField getRetryCountField() {
		if (this.retryCountField == null) {
			this.retryCountField = new JTextField();
			this.retryCountField.setDocument(new RangeNumberDocument(100L, 0L));
			ComponentNamer.setComponentName(this.retryCountField, "RetryCount");
		}
		return this.retryCountField;
	}

	private JTextField getStartOnlyOnHostField() {
		if (this.startOnlyOnHostField == null) {
			this.startOnlyOnHostField = new JTextField();
			this.startOnlyOnHostField.setDocument(new LengthLimitDocument(255));
			ComponentNamer.setComponentName(this.startOnlyOnHostField,
					"CONFIG.LABEL.START_ONLY_ON_HOST");
		}
		return this.startOnlyOnHostField;
	}

	private JTextField getDeleteAfterDaysField() {
		if (this.deleteAfterDaysField == null) {
			this.deleteAfterDaysField = new JTextField();
			this.deleteAfterDaysField.setDocument(new RangeNumberDocument(357L, 0L));
			ComponentNamer.setComponentName(this.deleteAfterDaysField, "DeleteLocalMessagesAfterDays");
		}
		return this.deleteAfterDaysField;
	}

	private PopupWidthComboBox getStorageScpCombo() {
		if (this.storageScpCombo == null) {
			this.storageScpCombo = new PopupWidthComboBox(new ComboItemSource());
			ComponentNamer.setComponentName(this.storageScpCombo, "StorageSCPService");
		}
		return this.storageScpCombo;
	}

	/**
	 * The action is registered under key before createButton is called with that same key;
	 * SelectPathAction returns a fixed label key, while each button registers under its own action
	 * key.
	 */
	private JButton createPathButton(final JTextField target, final String key) {
		this.resources.register(new SelectPathAction(this, key, target));
		return this.resources.createButton(key);
	}

	/**
	 * Registers the export action once, before building the button from the same key;
	 * applySettings later looks this action up by that key to enable or disable it.
	 */
	private JButton getExportButton() {
		if (this.exportButton == null) {
			String key = "CONFIG.BUTTON.CONFIGURATION_EXPORT";
			this.resources.register(new ExportConfigAction(this, "CONFIG.BUTTON.CONFIGURATION_EXPORT"));
			this.exportButton = this.resources.createButton(key);
		}
		return this.exportButton;
	}

	/**
	 * Same pattern as the export button, under the import key.
	 */
	private JButton getImportButton() {
		if (this.importButton == null) {
			String key = "CONFIG.BUTTON.CONFIGURATION_IMPORT";
			this.resources.register(new ImportConfigAction(this, "CONFIG.BUTTON.CONFIGURATION_IMPORT"));
			this.importButton = this.resources.createButton(key);
		}
		return this.importButton;
	}

	/**
	 * Opens a chooser limited to directories, starting at the shared last directory, and writes
	 * the chosen path into target. When target is the output-directory field, the controller also
	 * gets the new source path at once; on failure the error is logged and shown, and the field
	 * keeps the chosen text. The last directory is updated whether the dialog was approved or
	 * cancelled.
	 */
	protected void browseDirectory(final JTextField target) {
		JFileChooser fileChooser = new JFileChooser();

		if (lastDirectory != null) {
			fileChooser.setCurrentDirectory(lastDirectory);
		}

		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fileChooser.setMultiSelectionEnabled(false);
		fileChooser.setDialogTitle(this.resources.getString("GLOBAL.DIALOG_TITLE.SELECT_DIRECTORY"));
		fileChooser.setVisible(true);

		if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			File selectedFile = fileChooser.getSelectedFile();
			if (selectedFile != null) {
				target.setText(selectedFile.getPath());

				// Root path changed
				if (target.equals(getOutputDirField())) {
					try {
						this.controller.setUpdateSource(selectedFile.getPath());
					} catch (Exception exception) {
						// Couldn't set the new path
						this.logger.error("Failed to set the root path!", exception);
						this.errorHandler.handleError(exception, "CONFIG.MESSAGE.ERROR_CHANGING_ROOT_PATH");
					}
				}
			}
		}

		lastDirectory = fileChooser.getCurrentDirectory();
	}

	/**
	 * Proposes a file named MailConfiguration_ followed by the current date in yyyy-MM-dd form and
	 * .sql, placed in the last directory when one is known, then passes the chosen file to the
	 * controller. Cancelling skips the export but still records the chooser's directory for later
	 * dialogs.
	 */
	protected void exportConfiguration() {
		VisusFileChooser chooser = new VisusFileChooser();

		// Create a suitable file name for the export
		StringBuilder fileName = new StringBuilder(128);

		fileName.append("MailConfiguration_");
		fileName.append(DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd"));
		fileName.append(".sql");

		chooser.setFileSelectionMode(VisusFileChooser.FILES_ONLY);
		chooser.setMultiSelectionEnabled(false);

		if (lastDirectory != null) {
			chooser.setCurrentDirectory(lastDirectory);
			chooser.setSelectedFile(new File(lastDirectory, fileName.toString()));
		} else {
			chooser.setSelectedFile(new File(fileName.toString()));
		}

		chooser.setVisible(true);
		if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
			File selectedFile = chooser.getSelectedFile();

			if (selectedFile != null) {
				try {
					this.controller.exportConfiguration(selectedFile);
				} catch (final Exception exception) {
					this.logger.error("Failed to export the configuration!", exception);
					this.errorHandler.handleError(exception, "CONFIG.MESSAGE.ERROR_EXPORT_CONFIGURATION");
				}
			}
		}

		lastDirectory = chooser.getCurrentDirectory();
	}

	/**
	 * Same chooser flow as the export, but with an open dialog and no proposed name; the chosen
	 * directory is remembered whether or not the import runs.
	 */
	protected void importConfiguration() {
		VisusFileChooser chooser = new VisusFileChooser();

		if (lastDirectory != null) {
			chooser.setCurrentDirectory(lastDirectory);
		}

		chooser.setFileSelectionMode(VisusFileChooser.FILES_ONLY);
		chooser.setMultiSelectionEnabled(false);

		chooser.setVisible(true);
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			File selectedFile = chooser.getSelectedFile();

			if (selectedFile != null) {
				try {
					this.controller.importConfiguration(selectedFile);
				} catch (final Exception exception) {
					this.logger.error("Failed to import the configuration file!", exception);
					this.errorHandler.handleError(exception, "CONFIG.MESSAGE.ERROR_IMPORT_CONFIGURATION");
				}
			}
		}

		lastDirectory = chooser.getCurrentDirectory();
	}

	// Make sure the user has filled in the required fields
	@Override
	public final void validateInput() throws DicomMailTranslatableException {
		// In running mode the AE title field is not on the form, so only the path is required;
		// otherwise the fields are checked in form order, and the first empty one gets focus and
		// its message key is thrown.
		if (this.controller.isRunning()) {
			String path = getOutputDirField().getText();
			if ((path == null) || (path.length() < 1)) {
				getOutputDirField().requestFocus();
				throw new DicomMailTranslatableException(this.resources.getString("CONFIG.MESSAGE.PATH_MISSING"),
						"CONFIG.MESSAGE.PATH_MISSING");
			}
			return;
		}

		String aeTitle = getAeTitleField().getText();
		if ((aeTitle == null) || (aeTitle.length() < 1)) {
			getAeTitleField().requestFocus();
			throw new DicomMailTranslatableException(this.resources.getString("CONFIG.MESSAGE.MISSING_AE_TITLE"),
					"CONFIG.MESSAGE.MISSING_AE_TITLE");
		}

		String outputDir = getOutputDirField().getText();
		if ((outputDir == null) || (outputDir.length() < 1)) {
			getOutputDirField().requestFocus();
			throw new DicomMailTranslatableException(this.resources.getString("CONFIG.MESSAGE.MISSING_DIR_OUTPUT"),
					"CONFIG.MESSAGE.MISSING_DIR_OUTPUT");
		}

		String messageDir = getMessageDirField().getText();
		if ((messageDir == null) || (messageDir.length() < 1)) {
			getMessageDirField().requestFocus();
			throw new DicomMailTranslatableException(this.resources.getString("CONFIG.MESSAGE.MISSING_DIR_MESSAGE"),
					"CONFIG.MESSAGE.MISSING_DIR_MESSAGE");
		}

		String tempDir = getTempDirField().getText();
		if ((tempDir == null) || (tempDir.length() < 1)) {
			getTempDirField().requestFocus();
			throw new DicomMailTranslatableException(this.resources.getString("CONFIG.MESSAGE.MISSING_DIR_TEMP"),
					"CONFIG.MESSAGE.MISSING_DIR_TEMP");
		}
	}

	/**
	 * Replaces the combo's choices; the getter creates the combo on demand, so this works even in
	 * running mode, where the combo is not laid out.
	 */
	public final void setStorageScpServiceNames(final List<String> names) {
		PopupWidthComboBox box = getStorageScpCombo();
		box.setItems(names);
	}

	/**
	 * A null argument is replaced by a default-constructed settings object, so the settings field
	 * is never null after this call. Every field is filled, including those not laid out in
	 * running mode; the export and import actions are enabled only when controller.isChanged()
	 * returns true, and each lookup is skipped if no action is registered under its key.
	 */
	public final void applySettings(final DicomMailGeneralSettings settings) {
		DicomMailGeneralSettings usedSettings = settings;

		if (usedSettings == null) {
			usedSettings = new DicomMailGeneralSettings();
		}

		this.settings = usedSettings;
		getAeTitleField().setText(usedSettings.getAeTitle());
		getStorageScpCombo().setSelected(usedSettings.getStoreSCPServiceName());
		getSubjectField().setText(usedSettings.getSubject());
		getRetryCountField().setText(Integer.toString(usedSettings.getMaxRetryCount()));
		// Stored bytes are shown as whole megabytes, truncated: 26214400 gives 25, and 1572864
		// gives 1.
		getMaxSizeField().setText(Integer.toString((int) (usedSettings.getMaxMessageSize() / 1024L / 1024L)));
		getDeleteAfterDaysField().setText(Integer.toString(usedSettings.getMaxMessageGracePeriodDays()));
		getStartOnlyOnHostField().setText(usedSettings.getStartOnlyOnHost());
		getOutputDirField().setText(usedSettings.getDirectoryNonDicom());
		getMessageDirField().setText(usedSettings.getDirectoryMessages());
		getTempDirField().setText(usedSettings.getDirectoryTemporary());

		ActionBase exportAction = this.resources.getAction("CONFIG.BUTTON.CONFIGURATION_EXPORT");
		if (exportAction != null) {
			exportAction.setEnabled(this.controller.isChanged());
		}

		ActionBase importAction = this.resources.getAction("CONFIG.BUTTON.CONFIGURATION_IMPORT");
		if (importAction != null) {
			importAction.setEnabled(this.controller.isChanged());
		}
	}

	/**
	 * Writes the form back into the object given to applySettings and returns that same object;
	 * before applySettings the settings field is still null. Empty text becomes null through
	 * emptyToNull, and the storage SCP selection is kept only when it is a non-blank String, so a
	 * blank entry clears the service name.
	 */
	public final DicomMailGeneralSettings getSettings() {
		String selectedStoreScp = null;

		Object selected = getStorageScpCombo().getSelectedValue();
		if ((selected instanceof String) && (((String) selected).trim().length() > 0)) {
			// *Must* be a String instance, no empty or null strings permitted
			selectedStoreScp = (String) selected;
		}

		this.settings.setAeTitle(StringTool.emptyToNull(getAeTitleField().getText()));
		this.settings.setSubject(StringTool.emptyToNull(getSubjectField().getText()));
		this.settings.setDirectoryNonDicom(StringTool.emptyToNull(getOutputDirField().getText()));
		this.settings.setDirectoryMessages(StringTool.emptyToNull(getMessageDirField().getText()));
		this.settings.setDirectoryTemporary(StringTool.emptyToNull(getTempDirField().getText()));
		this.settings.setStartOnlyOnHost(StringTool.emptyToNull(getStartOnlyOnHostField().getText()));
		this.settings.setStoreSCPServiceName(StringTool.emptyToNull(selectedStoreScp));

		// Retry count falls back to 3 when the field is empty or its text does not parse as an
		// int; for example, an empty field stores 3.
		int result = 3;
		String temp = StringTool.emptyToNull(getRetryCountField().getText());
		if (temp != null) {
			try {
				result = Integer.valueOf(temp).intValue();
			} catch (NumberFormatException ignore) {
				// Use the default value of 3 retries
			}
		}
		this.settings.setMaxRetryCount(result);

		// Message size is read as megabytes and defaults to 0 on empty or unparsable text.
		long maxSize = 0;
		temp = StringTool.emptyToNull(getMaxSizeField().getText());
		if (temp != null) {
			try {
				maxSize = Integer.valueOf(temp).intValue();
			} catch (NumberFormatException ignore) {
				// Use the default value of 0 MB
			}
		}

		// The value is stored as bytes
		maxSize *= 1024L * 1024L;
		// Trace: field text 25 gives 25 * 1024 * 1024 = 26214400 bytes, the inverse of the
		// megabyte display in applySettings, and 0 stays 0. The multiplication is done in long, so
		// large megabyte values do not overflow int.
		this.settings.setMaxMessageSize(maxSize);

		return this.settings;
	}
}
