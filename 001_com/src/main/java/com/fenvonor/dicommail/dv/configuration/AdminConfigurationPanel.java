/*
 * Admin-side mail configuration service that opens the configuration dialog and routes its actions
 * to the controller's settings, PGP key manager and SSL key store. showDialog first asks for a
 * data directory when the controller is not yet initialized, then creates one ConfigurationDialog
 * at a time and fills it through fillDialogData. The dialog field is the shared state: certificate
 * import, creation, activation and SSL saves refresh its lists after changing the stores. Per-user
 * update messages are no-ops here, and the account/server assign calls run connection tests
 * instead.
 */
package com.fenvonor.dicommail.dv.configuration;

import com.fenvonor.dicommail.configuration.DicomMailCertificateConfiguration;
import com.fenvonor.dicommail.configuration.DicomMailCertificateConfigurationInterface;
import com.fenvonor.dicommail.configuration.DicomMailConfigurationException;
import com.fenvonor.dicommail.configuration.DicomMailConfigurationInterface;
import com.fenvonor.dicommail.configuration.DicomMailConfigurationManager;
import com.fenvonor.dicommail.configuration.SslCertificateStore;
import com.fenvonor.dicommail.data.DicomMailCertificate;
import com.fenvonor.dicommail.data.MailSSLCertificateData;
import com.fenvonor.dicommail.dv.DVMailFeatureImpl;
import com.fenvonor.dicommail.ui.DicomMailServiceBase;
import com.fenvonor.dicommail.ui.dialogs.ConfigurationDialog;
import com.fenvonor.dicommail.ui.utils.MessageBox;
import com.fenvonor.dicommail.utils.ConnectionTestUtils;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAddress;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServer;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.SwingUtil;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.io.files.AppFiles;
import com.fenvonor.tools.security.crt.CertificateManager;
import com.fenvonor.tools.security.crt.pgp.PgpCertificateManager;

import java.awt.Component;
import java.awt.Dialog;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;

public class AdminConfigurationPanel extends DicomMailServiceBase
{
	/**
	 * Source of settings, key manager, SSL key store and feature; every operation below reads
	 * through it on each call rather than holding on to the results.
	 */
	private final DicomMailConfiguration controller;
	/**
	 * Last dialog created by showDialog; it is kept after being hidden, so a non-null value alone
	 * does not mean it is on screen, which is why several methods also test isVisible.
	 */
	public ConfigurationDialog dialog;
	/** Set while the configuration is opened with the control key held. */
	private boolean advancedMode;

	public AdminConfigurationPanel(DicomMailConfiguration controller,
									Logger logger, ResourceActionRegistry resourceManager)
	{
		super(resourceManager, logger);

		this.controller = controller;
	}


	@Override
	protected DicomMailConfigurationInterface getConfiguration() throws Exception
	{
		return this.controller.getSettings();
	}

	@Override
	protected DicomMailCertificateConfigurationInterface getCertificateConfiguration() throws Exception
	{
		CertificateManager certificateManager = this.controller.getKeyManager().getCertificateManager();
		DicomMailConfigurationManager configurationManager = this.controller.getSettings();

		// A fresh wrapper is built on each call, pairing the current certificate manager with the
		// settings, so callers see the live stores.
		return new DicomMailCertificateConfiguration(certificateManager,
														configurationManager);
	}

	@Override
	protected ConfigurationDialog getConfigurationView() throws Exception
	{
		// Only a visible dialog counts as the view; a hidden leftover yields null.
		if(this.dialog != null)
			if(this.dialog.isVisible())
				return this.dialog;

		return null;
	}

	@Override
	protected String getUpdateSource()
	{
		return "Admin";
	}

	private List<MailSSLCertificateData> loadCertificates() throws Exception
	{
		// Without a key store the dialog gets an empty list instead of null.
		SslCertificateStore sslCertificateStore = controller.getKeyStore();

		if(sslCertificateStore != null)
			return sslCertificateStore.loadCertificates();

		return Collections.emptyList();
	}

	public final void setAdvancedMode(boolean advancedMode)
	{
		this.advancedMode = advancedMode;
	}

	public final boolean isDialogVisible()
	{
		return ((this.dialog != null) && this.dialog.isVisible());
	}

	public final void showDialog(JFrame parentFrame)
	{
		// An uninitialized controller has no data location yet, so the user first picks one in a
		// modal directory dialog preset with getDataDirectory's suggestion.
		if(!this.controller.isInitialized())
		{
			com.fenvonor.dicommail.dv.ui.dialogs.ConfigurationDialog dataDirectoryDialog = new com.fenvonor.dicommail.dv.ui.dialogs.ConfigurationDialog(parentFrame,
																				Dialog.ModalityType.DOCUMENT_MODAL,
																				this);

			try
			{
				dataDirectoryDialog.setDirectory(getDataDirectory());
				dataDirectoryDialog.setVisible(true);
			}
			catch (Exception exc)
			{
				// sneakyThrow lets checked exceptions leave this method, which declares none; the
				// throw keyword only satisfies the compiler, since the call itself already throws.
				throw sneakyThrow(exc);
			}

			// Any result other than 1, such as a cancelled dialog, stops here without opening the
			// configuration.
			if(dataDirectoryDialog.getResult() != 1)
				return;
		}

		try
		{
			// At most one configuration dialog is shown: a visible one is left as is and no new
			// one is built.
			if(this.dialog != null)
				if(this.dialog.isVisible())
					return;
		}
		catch (Exception exc)
		{
			throw sneakyThrow(exc);
		}

		try
		{
			// The dialog is assigned before filling because fillDialogData returns early while the
			// field is null.
			this.dialog = new ConfigurationDialog(this);
			fillDialogData();
			this.dialog.setVisible(true);
		}
		catch (Exception exc)
		{
			// Any failure building, filling or showing ends in a log entry and an error box
			// parented to the mail data panel's frame; the exception is not rethrown.
			logger.error("Failed to fill dialog data!",exc);

			MessageBox.showMessage(SwingUtil.getComponentFrame((Component) this.controller.getFeature().getMailDataPanel()),
					this.resources.getResourceBundle(),
					"SERVICE.MESSAGE.LOAD_PGP_KEYS_FAILED",
					"GLOBAL.DIALOG_TITLE.ERROR",
					0);
		}
	}

	public File getDataDirectory()
	{
		String relativeFilepath = ".temp";

		File relativeFile = null;

		try
		{
			// The probe file only locates a usable folder: a leftover file of that name is deleted
			// and the parent of its path is used.
			relativeFile = AppFiles.getFileInUserDir(relativeFilepath,logger);

			if(relativeFile != null)
				relativeFile.delete();
		}
		catch(Exception exc)
		{
			logger.info("File access failed! " + relativeFile, exc);

			relativeFile = null;
		}

		// First choice is a data folder beside the probe, e.g. a probe path /x/.temp gives
		// /x/data.
		if(relativeFile != null)
		{
			File relativeDir = relativeFile.getParentFile();

			return new File(relativeDir,"/data/");
		}

		// Second choice uses the application-data location for this app name; an exception or null
		// result there falls through to the home directory.
		String relativeAppName = "jivexdv";

		try
		{
			relativeFile = AppFiles.getFileInAppData(relativeAppName,relativeFilepath,logger);

			if(relativeFile != null)
				relativeFile.delete();
		}
		catch(Exception exc)
		{
			logger.info("File access failed! " + relativeFile, exc);

			relativeFile = null;
		}

		if(relativeFile != null)
		{
			File relativeDir = relativeFile.getParentFile();

			return new File(relativeDir,"/data/");
		}

		// Last resort needs no file access: the data folder in the user's home directory.
		String defaultDirectory = System.getProperty("user.home");

		return new File(defaultDirectory,"/data/");
	}

	public void fillDialogData() throws Exception
	{
		if(this.dialog == null)
			return;


		DicomMailConfigurationManager configurationManager = controller.getSettings();

		try
		{
			// Both certificate lists are always pushed; the settings-based lists below only when a
			// configuration manager exists.
			this.dialog.setCertificates(getCertificateConfiguration().getAllDicomMailCertificates());
			this.dialog.setSSLCertificates(loadCertificates());

			if(configurationManager != null)
			{
				this.dialog.setNetworks(configurationManager.getAllDicomMailNetworks());
				this.dialog.setGeneralSettings(configurationManager.getDicomMailGeneralSettings());

				this.dialog.setAccounts(configurationManager.getAllDicomMailAccounts());
				this.dialog.setServers(configurationManager.getAllDicomMailServers());
				this.dialog.setParticipants(configurationManager.getAllDicomMailParticipants());
			}
		}
		catch(Exception exc)
		{
			// toException returns its argument unchanged, so the original exception propagates.
			throw toException(exc);
		}
	}

	@Override
	public boolean isBusy()
	{
		return true;
	}

	@Override
	public void sendKeyUpdateSet(Long userId, List<DicomMailCertificate> certificates) throws Exception
	{
		//This is admin data dialog -> not used
	}

	@Override
	public void sendKeyUpdateRemove(Long userId, List<DicomMailCertificate> certificates) throws Exception
	{
		//This is admin data dialog -> not used
	}

	@Override
	public void sendAddressUpdateSet(Long userId, List<DicomMailAddress> addresses) throws Exception
	{
		//This is admin data dialog -> not used
	}

	@Override
	public void sendAddressUpdateRemove(Long userId, List<DicomMailAddress> addresses) throws Exception
	{
		//This is admin data dialog -> not used
	}

	@Override
	public void sendTesttransferRequest(Long userId, String address, String signature, String recipient) throws Exception
	{
		//This is admin data dialog -> not used
	}

	@Override
	public void setLocalAddress(String baseDirectory) throws Exception
	{
		// Creates the base directory if missing, initializes the feature's configuration there,
		// then refills the dialog, which does nothing when no dialog exists.
		File directory = new File(baseDirectory);

		DVMailFeatureImpl featureImpl = this.controller.getFeature();

		try
		{
			if(!directory.exists())
				directory.mkdirs();
		}
		catch (Exception exc)
		{
			throw toException(exc);
		}

		featureImpl.initializeConfiguration(baseDirectory);

		fillDialogData();
	}

	@Override
	public void setCertificateActive(DicomMailCertificate certificate, boolean makeText) throws Exception
	{

		PgpKeyManager pgpKeyManager = this.controller.getKeyManager();
		CertificateManager certificateManager = pgpKeyManager.getCertificateManager();

		if(certificateManager != null)
		{
			// Single-element raw list because the manager's remove and add calls take a list.
			List certificates = new ArrayList<>(1);

			certificates.add(certificate.getCertificate());

			try
			{
				// With makeText set the certificate is removed first and then re-added, so it
				// replaces the stored copy; otherwise it is only added.
				if(makeText)
					certificateManager.removeCertificates(certificates);

				try
				{
					certificateManager.addCertificates(certificates);

					if(this.dialog != null)
						this.dialog.setCertificates(getCertificateConfiguration().getAllDicomMailCertificates());
				}
				catch(Exception exc)
				{
					throw toException(exc);
				}
			}
			catch(Exception exc)
			{
				// Any failure, including the rethrow from the inner block, is wrapped once more
				// with this message.
				throw new Exception("Failed to import PGP certificates!", exc);
			}
		}
	}

	@Override
	public void saveCertificateFile(DicomMailCertificate mailCertificate, File file) throws Exception
	{
		PgpKeyManager pgpKeyManager = this.controller.getKeyManager();
		// Saving writes the public key, while exportCertificateFile below writes the secret key of
		// the same certificate.
		pgpKeyManager.exportPublicKey(mailCertificate.getCertificate(), file);
	}

	@Override
	public void exportCertificateFile(DicomMailCertificate mailCertificate, File file) throws Exception
	{
		PgpKeyManager pgpKeyManager = this.controller.getKeyManager();
		pgpKeyManager.exportSecretKey(mailCertificate.getCertificate(), file);
	}

	@Override
	public void importCertificates(File[] mailCertificateFiles) throws Exception
	{
		PgpKeyManager pgpKeyManager = this.controller.getKeyManager();

		try
		{
			// After a successful import the dialog's certificate list is reloaded from the stores.
			pgpKeyManager.importFiles(mailCertificateFiles);

			if(this.dialog != null)
				this.dialog.setCertificates(getCertificateConfiguration().getAllDicomMailCertificates());
		}
		catch(Exception exc)
		{
			throw toException(exc);
		}
	}

	@Override
	public void createCertificate(String name, String eMail, String comment, int type, char[] password, int expiresDateInDays) throws Exception
	{
		PgpKeyManager pgpKeyManager = this.controller.getKeyManager();
		CertificateManager certificateManager = pgpKeyManager.getCertificateManager();

		// Without a certificate manager or PGP manager nothing is generated and no error is
		// raised.
		if(certificateManager != null)
		{
			PgpCertificateManager pgpCertificateManager = certificateManager.getPgpManager();

			if(pgpCertificateManager != null)
			{
				try
				{
					pgpCertificateManager.generateKeyPair(name, eMail, comment, type, password, expiresDateInDays);

					if(this.dialog != null)
						this.dialog.setCertificates(getCertificateConfiguration().getAllDicomMailCertificates());
				}
				catch(Exception exc)
				{
					throw new Exception("Failed to import PGP certificates!", exc);
				}
			}
		}
	}

	@Override
	public void changeCertificatePassword(DicomMailCertificate certificate, char[] oldPassword, char[] newPassword) throws DicomMailConfigurationException
	{
		try
		{
			PgpKeyManager pgpKeyManager = this.controller.getKeyManager();
			CertificateManager certificateManager = pgpKeyManager.getCertificateManager();

			// Any failure, including a null manager, is logged and turned into a
			// DicomMailConfigurationException built from the message only, without the cause.
			certificateManager.getPgpManager().changePassword(certificate.getCertificate(), oldPassword, newPassword);
		}
		catch (Exception e)
		{
			String message = "Failed to change PGP certificate password!";
			logger.error(message, e);
			throw new DicomMailConfigurationException(message);
		}
	}

	@Override
	public boolean verifyCertificatePassword(DicomMailCertificate certificate, char[] oldPassword) throws Exception
	{
		// A missing certificate counts as a failed check rather than an error.
		if(certificate == null || certificate.getCertificate() == null)
			return false;

		PgpKeyManager pgpKeyManager = this.controller.getKeyManager();
		CertificateManager certificateManager = pgpKeyManager.getCertificateManager();

		return certificateManager.checkPassword(certificate.getCertificate(), oldPassword);
	}

	@Override
	public List<String> getCertificateNames() throws Exception
	{
		return null;
	}

	@Override
	public Map getUsersByName() throws Exception
	{
		return null;
	}

	@Override
	public void saveCertificates(List<MailSSLCertificateData> certificates) throws Exception
	{
		SslCertificateStore certificateStore = this.controller.getKeyStore();

		// No key store means the save is skipped without an error.
		if(certificateStore == null)
			return;

		try
		{
			certificateStore.saveCertificates(certificates);

			// The SSL list is reloaded only into a visible dialog.
			if(this.dialog != null)
				if(this.dialog.isVisible())
					this.dialog.setSSLCertificates(loadCertificates());

		}
		catch (Exception exc)
		{
			throw toException(exc);
		}
	}

	@Override
	public void assignAccountServer(DicomMailAccount mailAccount, DicomMailServer mailServer) throws Exception
	{
		// The connection tester asks for the receive test of the pair here (its secure row shows
		// the receive endpoint); a failure reaches it as a translatable exception.
		ConnectionTestUtils.testRetrieveConnection(mailAccount, mailServer, this.logger);
	}

	@Override
	public void unassignAccountServer(DicomMailAccount mailAccount, DicomMailServer mailServer) throws Exception
	{
		// ... and the send test here (its plain row shows the send endpoint).
		ConnectionTestUtils.testSendConnection(mailAccount, mailServer, this.logger);
	}

	/**
	 * Identity helper: callers write throw toException(exc) to rethrow the caught exception as is.
	 */
	private static Exception toException(Exception exc)
	{
		return exc;
	}

	// Rethrows a checked exception from a method that does not declare it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// The unchecked cast is erased at runtime, so the original checked exception is thrown
		// unchanged and the declared RuntimeException is never returned.
		throw (T) thrown;
	}
}
