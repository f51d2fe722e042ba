package com.fenvonor.dicommail.dv;

import com.fenvonor.dicommail.configuration.DicomMailConfigurationException;
import com.fenvonor.dicommail.configuration.DicomMailConfigurationManager;
import com.fenvonor.dicommail.dv.configuration.DicomMailConfiguration;
import com.fenvonor.dicommail.dv.configuration.DicomMailConfigurationBase;
import com.fenvonor.dicommail.dv.store.ContentStore;
import com.fenvonor.dicommail.dv.store.StudyListener;
import com.fenvonor.dicommail.dv.ui.MailContentManager;
import com.fenvonor.dicommail.dv.ui.MailContentManagerImpl;
import com.fenvonor.dicommail.dv.ui.panels.MailDataViewPanel;
import com.fenvonor.dicommail.mail.MailAccountServiceManager;
import com.fenvonor.dicommail.messagestore.DefaultMessageStore;
import com.fenvonor.dicommail.ui.utils.MessageBox;
import com.fenvonor.jiveX.general.data.pojo.DicomMailGeneralSettings;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.jiveX.client.jiveXViewer.JiveXViewer;
import com.fenvonor.jiveX.mail.dv.DVMailFeature;
import com.fenvonor.jiveX.mail.dv.DVMailFeatureFactory;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.io.DirectoryRemover;
import com.fenvonor.tools.io.files.AppFiles;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Semaphore;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The viewer mail feature which loads and creates all service classes.
 */
public class DVMailFeatureImpl implements DVMailFeature, StudyListener {

	/** The main JiveXViewer object. */
	protected final JiveXViewer viewerApplication;

	/** The global view-model access. */
	protected final ResourceActionRegistry modelViewAccess;

	/** The mail UI helper. */
	protected final MailContentManager mailUi;

	/** Semaphore guarding initialization and destruction */
	protected final Semaphore initSemaphore;

	/** The file logger */
	protected final Logger logger;

	// ----------------------------------------------------
	// Class members
	// ----------------------------------------------------

	/** The panel of the DICOMMail panel which can be added to the viewer */
	private MailDataViewPanel mailDataPanel;

	/** The DICOMMail configuration */
	private DicomMailConfiguration configuration;
	private ContentStore contentStore;
	private DefaultMessageStore messageStore;
	private MailAccountServiceManager mailSCPService;

	// ----------------------------------------------------
	// Initialization
	// ----------------------------------------------------

	/** Bool which indicates if the mail service is started */
	private boolean initialized = false;

	/**
	 * A runnable that will initialize all DICOM mail resources.
	 */
	private class InitializeThread extends Thread {

		/**
		 * Creates a new initialize thread.
		 */
		public InitializeThread() {
			super("InitializeDICOMMail");
		}

		@Override
		public void run() {
			try {
				// If interrupted while waiting, the thread returns before the try block, so the
				// permit it never got is not released.
				initSemaphore.acquire();
			} catch (InterruptedException ex) {
				return;
			}
			try {
				// Checked again under the semaphore because initialize() checks without it.
				// Another thread may have finished initializing in between.
				if (!isInitialized()) {
					String mailPath = getDicomMailConfigurationPath();

					try {
						initializeConfiguration(mailPath);
					} catch (Exception e) {
						// The failure is logged and shown to the user but not rethrown, so the
						// thread simply ends and the permit is still released.
						logger.error("Failed to initialize the mail service!", e);
						MessageBox.showMessage(null, modelViewAccess.getResourceManager(), "SERVICE.MESSAGE.INITIALIZING_FAILED", "GLOBAL.DIALOG_TITLE.ERROR",
								JOptionPane.ERROR_MESSAGE);
					}
				}
			} finally {
				// Always release the semaphore which allows to start the service configuration
				initSemaphore.release();
			}
		}
	}

	// ----------------------------------------------------
	// Class
	// ----------------------------------------------------

	/**
	 * Inits a new mail viewer feature.
	 *
	 * @param viewerApplication the viewer application
	 */
	public DVMailFeatureImpl(JiveXViewer viewerApplication) {
		this.viewerApplication = viewerApplication;
		logger = LoggerFactory.getInstance("DicomMailService");
		modelViewAccess = ResourceManager.getRegistry(ResourcePath.DICOM_MAIL_RESOURCES, false);
		configuration = new DicomMailConfiguration(this, modelViewAccess);
		mailUi = new MailContentManagerImpl(this, logger);
		// One permit with fair ordering makes this a mutex. Initialization and destroy run one at
		// a time, in arrival order.
		initSemaphore = new Semaphore(1, true);
	}

	// ----------------------------------------------------
	// Class members
	// ----------------------------------------------------

	/**
	 * Sets whether to enable the DICOM mail panel which displays the
	 * contents of a received mails.
	 *
	 * @param enabled true if the DICOM mail viewer should be enabled and
	 * false otherwise
	 */
	@Override
	public final void setReadMessagesEnabled(boolean enabled) {
		getMailDataPanel().setFilterBusy(enabled);
	}

	/**
	 * Will clean up all resources and do nothing if already cleaned.
	 */
	private void clean() {
		// Delete the message and temporary directories
		DicomMailConfigurationManager mailConfiguration = configuration.getSettings();

		if (mailConfiguration == null) {
			return;
		}

		try {
			DicomMailGeneralSettings mailConfig = mailConfiguration.getDicomMailGeneralSettings();
			String configFolder = configuration.getConfigDir();

			// Nothing is deleted unless both the settings and the config folder are available.
			if (mailConfig == null || !StringTool.isDefined(configFolder)) {
				return;
			}

			String messageDir = mailConfig.getDirectoryMessages();
			String tempDir = mailConfig.getDirectoryTemporary();

			if (StringTool.isDefined(messageDir)) {
				// Delete the message folder only if it is not inside the config folder
				String folderPath = new File(configFolder).getAbsolutePath();
				File msgDir = new File(messageDir);

				// The message directory is kept when it is the config folder or lies inside
				// it.
				if (msgDir.exists() && !(msgDir.getAbsolutePath() + File.separator).startsWith(folderPath + File.separator)) {
					try {
						DirectoryRemover.removeDirectory(msgDir, true);
					} catch (IOException ex) {
						logger.error("Failed to delete temp directory!", ex);
					}
				}
			}
			if (StringTool.isDefined(tempDir)) {
				// Always delete the temp directory
				try {
					DirectoryRemover.removeDirectory(tempDir, true);
				} catch (IOException ex) {
					logger.error("Failed to delete temp directory!", ex);
				}
			}
		} catch (DicomMailConfigurationException e) {
			logger.error("Failed to read settings from DB!", e);
			return;
		}
	}

	// ----------------------------------------------------
	// Getter and setter
	// ----------------------------------------------------

	/**
	 * Gets the global view-model access.
	 *
	 * @return the global view-model access
	 */
	public final ResourceActionRegistry getModelViewAccess() {
		return modelViewAccess;
	}

	/**
	 * Gets the message store. Contains all messages.
	 *
	 * @return the message store
	 */
	public final DefaultMessageStore getMessageStore() {
		return messageStore;
	}

	/**
	 * Gets the DICOM mail SCP service.
	 *
	 * @return the DICOM mail SCP service
	 */
	public final MailAccountServiceManager getMailSCPService() {
		return mailSCPService;
	}

	/**
	 * Gets the content store. Contains all MIME contents.
	 *
	 * @return the content store
	 */
	public final ContentStore getContentStore() {
		return contentStore;
	}

	/**
	 * Gets the viewer application.
	 *
	 * @return the viewer application
	 */
	public final JiveXViewer getViewerApplication() {
		return viewerApplication;
	}

	/**
	 * Gets the DICOMMail configuration.
	 *
	 * @return the DICOMMail configuration
	 */
	public final DicomMailConfigurationBase getDVMailConfiguration() {
		return configuration;
	}

	/**
	 * Checks if the mail license has expired.
	 *
	 * @return true if the mail license has expired and false if it is valid
	 */
	public final boolean isMailLicenceExpired() {
		return viewerApplication.isMailLicenceExpired();
	}

	/**
	 * Sets the path to the DICOMMail configuration and inits the DICOM mailing data.
	 *
	 * @param dicomMailConfigurationPath the path to the DICOMMail configuration
	 * @throws Exception If the configuration could not be loaded
	 */
	public void initializeConfiguration(String dicomMailConfigurationPath) throws Exception {
		// Both paths go through the same normalizePath call before the comparison below.
		dicomMailConfigurationPath = DicomMailConfigurationBase
				.normalizePath(dicomMailConfigurationPath);

		String currentPath = configuration.getConfigDir();
		currentPath = DicomMailConfigurationBase.normalizePath(currentPath);

		// Reloading the current path is a no-op, so running services are kept.
		if (StringTool.isDefined(currentPath) && currentPath.equals(dicomMailConfigurationPath)) {
			return;
		}

		if (StringTool.isDefined(dicomMailConfigurationPath)) {
			saveDicomMailConfigurationPath(dicomMailConfigurationPath);
		}

		// Runs before dispose, so a failed check throws without tearing down anything. After a
		// successful start it is skipped on later reconfigurations.
		if (!initialized && !DVMailFeatureFactory.isEnabled()) {
			throw new ConfigurationException("Encryption check failed!");
		}

		// Destroy DICOMMail data
		dispose();

		// A null path only tears down; the feature then stays uninitialized.
		if (dicomMailConfigurationPath != null) {
			// Re-initialize
			try {
				configuration.initialize(dicomMailConfigurationPath);
				// If isInitialized() is false, no stores or services are created and initialized stays false,
				// with no exception.
				if (configuration.isInitialized()) {
					DicomMailConfigurationManager mailConfig = configuration.getSettings();
					DicomMailGeneralSettings genSettings = mailConfig.getDicomMailGeneralSettings();
					messageStore = new DefaultMessageStore(mailConfig,
							genSettings.getDirectoryMessages());
					contentStore = new ContentStore(configuration,
							genSettings.getDirectoryNonDicom());
					contentStore.addStudyListener(this);
					mailSCPService = new MailAccountServiceManager(configuration, this);
					mailSCPService.start();
					// Set last, so isInitialized is true only after every store exists and the SCP
					// service has been started.
					initialized = true;
				}
			} catch (Exception e) {
				// Failed to initialize -> destroy again to delete all resources
				dispose();
				// The original exception is rethrown after cleanup.
				throw e;
			}
		}

		if (mailDataPanel != null) {
			// Data panel may have already been created so configuration needs to be refreshed
			mailDataPanel.reloadStudyList();
			mailDataPanel.refreshStudies();
			// The panel follows the outcome: enabled only if initialization succeeded.
			setReadMessagesEnabled(initialized);
		}
	}

	/**
	 * Destroys all DICOMMail data objects.
	 */
	private void dispose() {
		// Cleared first so isInitialized reports false while services are torn down.
		// setReadMessagesEnabled goes through getMailDataPanel, so dispose creates the panel if it
		// does not exist yet.
		initialized = false;
		setReadMessagesEnabled(false);
		// Destroy services
		if (mailSCPService != null) {
			// Services are torn down in reverse order of creation.
			mailSCPService.stop();
			mailSCPService = null;
		}
		if (contentStore != null) {
			contentStore.clear();
			contentStore = null;
		}
		if (messageStore != null) {
			messageStore.stopCleaning();
			messageStore = null;
		}
		// Destroy configuration and its files
		configuration.reset();
	}

	/**
	 * Checks if the service is initialized. If it is initialized then the DICOMMail
	 * configuration is loaded and message stores are created.
	 */
	@Override
	public final boolean isInitialized() {
		return initialized;
	}

	/**
	 * Gets the DICOM mail panel.
	 *
	 * @return the DICOM mail panel
	 */
	@Override
	public final MailDataViewPanel getMailDataPanel() {
		if (mailDataPanel == null) {
			mailDataPanel = new MailDataViewPanel(modelViewAccess, mailUi);
			// A panel created before initialization stays unfilled. initializeConfiguration
			// refreshes it later.
			if (initialized) {
				// Update combo box and table data
				mailDataPanel.reloadStudyList();
				mailDataPanel.refreshStudies();
			}
		}
		return mailDataPanel;
	}

	/**
	 * Will open the configuration window and show a list of configurations.
	 *
	 * @param parent the parent frame
	 * @param selectConfig the action event which triggered the call
	 */
	@Override
	public void showConfig(final JFrame parent, ActionEvent selectConfig) {
		configuration.handleAction(parent, selectConfig);
	}

	/**
	 * Called if one of the DICOMMail configurations has been changed.
	 */
	public final void configurationChanged() {
		if (mailDataPanel != null) {
			mailDataPanel.reloadStudyList();
		}
	}

	/**
	 * Called if a new study is shown.
	 */
	@Override
	public final void newStudy() {
		if (mailDataPanel != null) {
			mailDataPanel.refreshStudies();
		}
	}

	// ----------------------------------------------------
	// DICOMMailFeature
	// ----------------------------------------------------

	/**
	 * Reads the stored DICOMMail configuration path.
	 *
	 * @return the stored path or null if none could be read
	 */
	public String getDicomMailConfigurationPath() {
		File configs = getDicomMailConfigurationRoot();

		// A missing file, or one that fails to read, yields null. The read error is only logged.
		if (configs.exists()) {
			try {
				RootElement configRoot = new RootElement(configs, true);
				configRoot.setName("DVMailSettings");
				return configRoot.getStringValue("mailPath", null);
			} catch (Exception e) {
				logger.error("Failed to read configuration file! " + configs, e);
			}
		}
		return null;
	}

	/**
	 * Stores the DICOMMail configuration path.
	 *
	 * @param configurationPath the path to store
	 * @throws IOException if the settings file could not be written
	 * @throws ConfigurationException if the settings could not be saved
	 */
	public void saveDicomMailConfigurationPath(String configurationPath) throws IOException, ConfigurationException {
		File configs = getDicomMailConfigurationRoot();

		// File does not yet exist -> create the file
		try {
			// The file is created first so RootElement is given an existing path.
			if (!configs.exists()) {
				configs.createNewFile();
			}
		} catch (IOException ex) {
			throw ex;
		}

		RootElement configRoot = new RootElement(configs, true);
		configRoot.setName("DVMailSettings");
		configRoot.addAttribute("mailPath", configurationPath);

		OutputStream out = null;
		try {
			// FileOutputStream truncates the file. The stream is closed in finally even if saving
			// fails.
			out = new FileOutputStream(configs);
			configRoot.saveConfigurationFile(out, "xml");
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}

	/**
	 * Returns the DICOMMail settings file.
	 *
	 * @return the settings file
	 */
	private File getDicomMailConfigurationRoot() {
		return AppFiles.getFile("/DVMailSettings.xml", logger);
	}

	@Override
	public void initialize() {
		// This check is made without the semaphore. InitializeThread checks again after acquiring
		// it.
		if (!isInitialized()) {
			Thread initThread = new InitializeThread();
			// Run in a separate thread if EDT. This thread shall not hold the EDT
			// If not a EDT then do it in the calling thread
			if (SwingUtilities.isEventDispatchThread()) {
				initThread.start();
			} else {
				// Off the EDT, run() executes synchronously, so the caller blocks until
				// initialization ends.
				initThread.run();
			}
		}
	}

	@Override
	public void destroy() {
		try {
			// Waits for any running initialization to finish. If interrupted, nothing is
			// destroyed.
			initSemaphore.acquire();
		} catch (InterruptedException ex) {
			return;
		}
		try {
			// A null path always reaches dispose, unless the feature is uninitialized and the
			// encryption check fails. Then the exception skips clean, and destroy only logs it.
			initializeConfiguration(null);
			clean();
		} catch (Exception e) {
			logger.error("Failed to destroy the DICOM mail service!", e);
		} finally {
			initSemaphore.release();
		}
	}

}
