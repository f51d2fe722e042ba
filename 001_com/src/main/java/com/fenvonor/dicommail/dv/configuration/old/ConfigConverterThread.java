/*
 * Imports a legacy configuration on a worker thread while a modal wait dialog blocks the calling
 * thread. importConfiguration creates the importer, the store converter and the dialog, starts
 * this thread, then shows the dialog, which does not return until run() hides it. run() waits for
 * the dialog to appear, runs the import and then the conversion, stores any exception in the
 * failure field, and always closes the dialog. The caller reads that field only after the dialog
 * closes, logs it and reports it in a message box. A Thread can be started only once, so each
 * instance supports a single import.
 */
package com.fenvonor.dicommail.dv.configuration.old;

import com.fenvonor.dicommail.configuration.DicomMailConfigurationManager;
import com.fenvonor.dicommail.configuration.old.ConfigurationImporter;
import com.fenvonor.dicommail.dv.configuration.DicomMailConfigurationBase;
import com.fenvonor.dicommail.ui.utils.MessageBox;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.ScalingDialog;
import com.fenvonor.jiveX.tools.swing.ThrobberPanel;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.security.crt.CertificateManager;
import com.fenvonor.tools.ui.naming.ComponentNames;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * @brief UI for conversion of old configuration files
 * 
 */
public class ConfigConverterThread extends Thread
{
	/** DICOM mail base configuration. */
	private final DicomMailConfigurationBase converterConfiguration;
	/** Action manager. */
	private final ResourceActionRegistry resources;
	/** Logger. */
	private final Logger logger;
	/** Configuration importer. */
	private ConfigurationImporter configurationConverter;
	/** Root store converter. */
	private LegacyStoreConverter importTask;
	/** Failure while importing information. */
	private Exception failure;
	/** Wait dialog during import of content. */
	private ImportWaitDialog waitDialog;
	
	/**
	 * @brief Wait dialog during conversion process.
	 * 
	 */
	private static class ImportWaitDialog extends ScalingDialog
	{
		/** Serial id. */
		private static final long serialVersionUID = 1L;
		/** Action manager. */
		private ResourceActionRegistry resources;
		
		/**
		 * @brief Create wait dialog.
		 * 
		 * @param resources Action manager.
		 */
		public ImportWaitDialog(ResourceActionRegistry resources)
		{
			super((Frame)null, true);
			// Application modality blocks input to every window of the application, not only to an
			// owner, since the owner passed to the superclass is null.
			this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);

			this.resources = resources;
			this.buildDialog();
			// Packing after the content is built sizes the dialog to fit its panels.
			this.pack();
		}
		
		public void buildDialog()
		{
			this.setTitle(this.resources.getText("CONFIG.DIALOG.TITLE"));
			ComponentNames.nameWindow(this, "ConfigConverterThreadWaitDialog");
			this.setUndecorated(true);
			this.setTaskbarEnabled(true);
			
			this.getContentPane().setLayout(new BorderLayout());
			this.getContentPane().add(this.buildContent(), BorderLayout.CENTER);
		}
		private Component buildContent()
		{
			DirtyAwarePanel contentPanel = new DirtyAwarePanel(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
			c.insets = new Insets(10, 10, 10, 10);
			// The dialog is undecorated, so this one-pixel border on every side is its only
			// visible edge.
			contentPanel.setBorder(BorderFactory.createMatteBorder(
				1, 1, 1, 1, Palette.SEPARATOR_BACKGROUND));
			
			contentPanel.add(this.buildWaitPanel(), c);
			
			return contentPanel;
		}
		private Component buildWaitPanel()
		{
			ThrobberPanel throbber = new ThrobberPanel();
			JLabel waitingLabel = this.resources.createLabel("CONFIG.LABEL.IMPORT_WAIT");
			JPanel container = new JPanel(new GridBagLayout());
			
			GridBagConstraints c = new GridBagConstraints();
			c.insets = new Insets(5, 5, 5, 5);
			c.gridx = 0;
			c.gridy = 0;
			container.add(throbber, c);
			// The throbber starts spinning as soon as it is built, so it is already animating when
			// the dialog appears.
			throbber.setSpinning(true);
			
			c = new GridBagConstraints();
			c.insets = new Insets(5, 5, 5, 5);
			c.gridx = 1;
			c.gridy = 0;
			container.add(waitingLabel, c);
			
			return container;
		}
	}
	
	/**
	 * @brief Create converter thread.
	 * 
	 * @param converterConfiguration
	 * @param resources
	 * @param logger
	 */
	public ConfigConverterThread(DicomMailConfigurationBase converterConfiguration, 
								 ResourceActionRegistry resources, 
								 Logger logger)
	{
		super("ConfigConverterThread");
		this.converterConfiguration = converterConfiguration;
		this.resources = resources;
		this.logger = logger;
	}
	
	/**
	 * @brief Convert old configuration.
	 * 
	 * @param legacyConfig
	 * @param legacyParticipants
	 * @throws Exception
	 */
	public void importConfiguration(
		File legacyConfig, 
		File legacyParticipants) throws Exception
	{
		CertificateManager crtManager = 
			this.converterConfiguration.getKeyManager().getCertificateManager();
		DicomMailConfigurationManager settings = 
			this.converterConfiguration.getSettings();
		
		try
		{
			this.configurationConverter = new ConfigurationImporter(
				crtManager, 
				settings, 
				legacyConfig, 
				legacyParticipants);
			this.importTask = new LegacyStoreConverter(this.converterConfiguration);
			this.waitDialog = new ImportWaitDialog(this.resources);
			// The thread must start before setVisible(true), because on a modal dialog that call
			// blocks this thread until run() hides the dialog.
			this.start();
			this.waitDialog.setVisible(true);
			
			// The failure field stays null unless run() caught an exception. Import errors are
			// only logged and shown here, and the method then returns normally instead of
			// throwing.
			if (null != this.failure)
			{
				this.logger.error("Failed to import old configuration!", this.failure);
				MessageBox.showMessage(
					null, 
					this.resources.getResourceManager(), 
					"CONFIG.MESSAGE.ERROR_IMPORT_CONFIGURATION", 
					"CONFIG.DIALOG.TITLE", 
					0);
			}
		}
		catch (Exception e)
		{
			// This rethrows setup errors, such as a failing importer constructor or a second call
			// to start(), unchanged to the caller.
			throw passThrough(e);
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Thread#run()
	 */
	@Override
	public void run()
	{
		// wait until import dialog is visible
		while (!this.waitDialog.isVisible())
		{
			try
			{
				// The thread polls every 100 ms and ignores interrupts. If the dialog were hidden
				// before it opened, the later modal setVisible(true) would block with nothing left
				// to close it.
				Thread.sleep(100);
			}
			catch (InterruptedException e)
			{
			}
		}
		
		try
		{
			this.logger.warn("\r\n" +
				"#######################################################\r\n" +
				"# Converting old DICOM mail Configuration!\r\n" + 
				"# DICOM mail configuration will now be stored at the database.\r\n" +
				"# Changes on the XML files will not be addopted later on.\r\n" +
				"#######################################################\r\n");
			// The configuration is imported before the store is converted. If the import throws,
			// the conversion is skipped and only that first exception is recorded.
			this.configurationConverter.importConfiguration();
			this.importTask.convert();
		}
		catch (Exception e)
		{
			this.failure = e;
		}
		finally
		{
			// always remove wait dialog
			this.waitDialog.setVisible(false);
			// Disposing the dialog ends the modal setVisible(true) in importConfiguration, which
			// then checks the failure field.
			this.waitDialog.dispose();
		}
	}
	// #################################################################
	// Passes exception through unchanged
	// #################################################################
	private static Exception passThrough(Exception e)
	{
		// The exception comes back as the same instance, so the rethrow keeps its type and stack
		// trace.
		return e;
	}
}
