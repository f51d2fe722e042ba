/*
 * Connects the mail feature's admin dialog to the feature's settings, PGP key ring and SSL
 * certificate store, all reached through one shared configuration holder. showDialog first runs an
 * import dialog while the holder is not initialized, then builds an AdminDialog and fills it
 * through fillDialogData. Imports, deletions, key generation and SSL saves write through the
 * holder's stores and then reload the matching list into the dialog. setUpdateSource creates a
 * folder, initializes the feature configuration there and refills the dialog. The key, address and
 * test-transfer sends do nothing, and server assignment is handed to ServerAssignmentAction.
 */
package com.fenvonor.dicommail.dv.configuration;

import com.fenvonor.dicommail.configuration.DicomMailCertificateConfiguration;
import com.fenvonor.dicommail.configuration.DicomMailCertificateConfigurationInterface;
import com.fenvonor.dicommail.configuration.DicomMailConfigurationException;
import com.fenvonor.dicommail.configuration.DicomMailConfigurationImpl;
import com.fenvonor.dicommail.configuration.DicomMailConfigurationInterface;
import com.fenvonor.dicommail.configuration.SslCertificateStore;
import com.fenvonor.dicommail.data.DicomMailCertificate;
import com.fenvonor.dicommail.data.MailSSLCertificateData;
import com.fenvonor.dicommail.dv.DVMailFeatureImpl;
import com.fenvonor.dicommail.dv.mail.ServerAssignmentAction;
import com.fenvonor.dicommail.dv.ui.dialogs.ImportDialog;
import com.fenvonor.dicommail.ui.AbstractDicomMailService;
import com.fenvonor.dicommail.ui.dialogs.AdminDialog;
import com.fenvonor.dicommail.ui.utils.ErrorHandler;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAddress;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServer;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.SwingUtil;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.io.temp.TempFileUtils;
import com.fenvonor.tools.security.crt.CertificateManager;
import com.fenvonor.tools.security.crt.pgp.PgpCertificateManager;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

@SuppressWarnings( { "rawtypes" })
public class AdminConfigurationController extends AbstractDicomMailService
{
	// Source of settings, key ring, SSL store, feature and the initialized flag; also passed on to
	// each ServerAssignmentAction.
	private final DVMailConfiguration featureHolder;

	// Null until showDialog first builds a dialog, and kept after the dialog closes, so update
	// methods that check only for null still push data into a hidden dialog.
	public AdminDialog certificateDialog;

	/** CONSTRUCTOR **/

	public AdminConfigurationController(DVMailConfiguration featureHolder,
			Logger logger, ResourceActionRegistry resourceActionRegistry)
	{
		super(resourceActionRegistry, logger);

		this.featureHolder = featureHolder;
	}

	/** PUBLIC INTERFACE **/

	@Override
	protected DicomMailConfigurationInterface getConfiguration()
			throws Exception
	{
		return featureHolder.getSettings();
	}

	// A new wrapper is built on every call around the current key store and settings, so each
	// listing reflects the key ring as it is now.
	@Override
	protected DicomMailCertificateConfigurationInterface getCertificateConfiguration()
			throws Exception
	{
		CertificateManager keyStore = featureHolder.getKeyRingConfig()
				.getKeyStore();

		DicomMailConfigurationImpl configuration = featureHolder.getSettings();

		return new DicomMailCertificateConfiguration(keyStore, configuration);
	}

	// Returns the dialog only while it is showing; a closed dialog counts as absent.
	@Override
	protected AdminDialog getDialogs()
			throws Exception
	{
		if (certificateDialog != null && certificateDialog.isVisible())
			return certificateDialog;

		return null;
	}

	@Override
	protected String getUpdateSource()
	{
		return "Admin";
	}

	// With no SSL store the dialog gets an empty list instead of null.
	private List<MailSSLCertificateData> loadCertificates()
			throws Exception
	{
		SslCertificateStore keyStore = featureHolder.getKeyStore();

		if (keyStore != null)
		{
			return keyStore.loadCertificates();
		}

		return Collections.emptyList();
	}

	public final boolean isDialogVisible()
	{
		return (certificateDialog != null && certificateDialog.isVisible());
	}

	public final void showDialog(JFrame frame)
	{
		// Until the holder is initialized, the user must complete the import dialog, seeded with
		// getDataDirectory; a result other than 1 cancels the whole call.
		if (!featureHolder.initialized)
		{
			ImportDialog importDialog = new ImportDialog(frame,
					Dialog.ModalityType.DOCUMENT_MODAL, this);

			importDialog.setDataFile(getDataDirectory());

			importDialog.setVisible(true);

			if (importDialog.getResult() != 1)
			{
				return;
			}
		}

		// Stops a second admin dialog from opening while one is showing.
		if (certificateDialog != null && certificateDialog.isVisible())
		{
			return;
		}

		try
		{
			// The dialog is assigned before filling, because fillDialogData returns at once when
			// the field is null.
			certificateDialog = new AdminDialog(this);

			fillDialogData();

			certificateDialog.setVisible(true);
		} catch (Exception ex)
		{
			// An exception from building, filling or showing the dialog is logged and reported as
			// an error message over the window that holds the mail data panel.
			logger.error("Failed to fill dialog data!", ex);

			Window window = SwingUtil.getWindowAncestor((Component) featureHolder
					.getFeature().getMailDataPanel());

			ErrorHandler.showError(window, resourceActionRegistry
					.getResourceManager(), "SERVICE.MESSAGE.LOAD_PGP_KEYS_FAILED",
					"GLOBAL.DIALOG_TITLE.ERROR", JOptionPane.ERROR_MESSAGE);
		}
	}

	// Finds a "data" folder beside the temp location: a temp file is obtained only to learn its
	// parent and is then deleted, so a temp file in /tmp gives /tmp/data. If that fails, a newly
	// created temp file is tried the same way, and last the user home directory.
	public File getDataDirectory()
	{
		File tempFile = null;
		try
		{
			tempFile = TempFileUtils.getTempFile(".temp", logger);

			// The file only probes the location, so it is removed to leave nothing behind.
			if (tempFile != null)
				tempFile.delete();
		} catch (Exception ex)
		{
			logger.info("File access failed! " + tempFile, ex);

			tempFile = null;
		}

		if (tempFile != null)
		{
			File folder = tempFile.getParentFile();

			// The child "/data/" is resolved under the folder rather than at the file-system root.
			return new File(folder, "/data/");
		} else
		{
			try
			{
				tempFile = TempFileUtils.createTempFile("jivexdv", ".temp",
						logger);

				if (tempFile != null)
					tempFile.delete();
			} catch (Exception ex)
			{
				logger.info("File access failed! " + tempFile, ex);

				tempFile = null;
			}

			if (tempFile != null)
			{
				File folder = tempFile.getParentFile();

				return new File(folder, "/data/");
			} else
			{
				// Used only when neither temp file attempt produced a file.
				String userHome = System.getProperty("user.home");

				return new File(userHome, "/data/");
			}
		}
	}

	// Does nothing without a dialog. PGP and SSL certificates are always loaded; networks, general
	// settings, accounts, servers and participants only when settings exist. Any failure
	// propagates to the caller.
	public void fillDialogData()
			throws Exception
	{
		if (certificateDialog == null)
		{
			return;
		}

		DicomMailConfigurationImpl configuration = featureHolder.getSettings();

		try
		{
			certificateDialog.setCertificates(getCertificateConfiguration()
					.getAllDicomMailCertificates());

			certificateDialog.setSslCertificates(loadCertificates());

			if (configuration != null)
				certificateDialog.setNetworks(configuration
						.getAllDicomMailNetworks());
			if (configuration != null)
				certificateDialog.setGeneralSettings(configuration
						.getDicomMailGeneralSettings());
			if (configuration != null)
				certificateDialog.setAccounts(configuration
						.getAllDicomMailAccounts());
			if (configuration != null)
				certificateDialog.setServers(configuration
						.getAllDicomMailServers());

			if (configuration != null)
			{
				certificateDialog.setParticipants(configuration
						.getAllDicomMailParticipants());
			}

		} catch (Exception ex)
		{
			throw ex;
		}
	}

	/** UPDATE INTERFACE **/

	@Override
	public boolean isRunning()
	{
		// Always reports the service as running.
		return true;
	}

	// The folder is created first so it exists when the feature initializes its configuration
	// there; the dialog is then refilled from the new configuration.
	@Override
	public void setUpdateSource(String folderPath)
			throws Exception
	{
		File userFolder = new File(folderPath);
		DVMailFeatureImpl feature = featureHolder.getFeature();

		try
		{
			if (!userFolder.exists())
				userFolder.mkdirs();
		} catch (Exception ex)
		{
			throw ex;
		}

		feature.initializeConfiguration(folderPath);

		fillDialogData();
	}

	/* Certificates */

	@Override
	public void importCertificates(File[] fileList)
			throws Exception
	{
		// Imports the files into the key ring and reloads only the certificate list.
		KeyRingConfiguration keyRing = featureHolder.getKeyRingConfig();

		try
		{
			keyRing.importFiles(fileList);

			if (certificateDialog != null)
			{
				certificateDialog.setCertificates(getCertificateConfiguration()
						.getAllDicomMailCertificates());
			}
		} catch (Exception ex)
		{
			throw ex;
		}

	}

	// Removes the certificate's secret keys when exportSecret is set, then its public keys, and
	// reloads the list; with no key store nothing happens. Any failure is rethrown wrapped in a
	// new exception.
	@Override
	public void updateCertificate(DicomMailCertificate certificate,
			boolean exportSecret)
			throws Exception
	{
		CertificateManager keyStore = featureHolder.getKeyRingConfig()
				.getKeyStore();

		if (keyStore != null)
		{
			// The delete calls take a collection, so the single certificate is put in a
			// one-element list.
			List keyCollection = new ArrayList<>(1);

			keyCollection.add(certificate.getCertificate());
			try
			{
				if (exportSecret)
				{
					keyStore.deleteSecretCertificates(keyCollection);
				}

				try
				{
					keyStore.deletePublicCertificates(keyCollection);

					if (certificateDialog != null)
					{
						certificateDialog
								.setCertificates(getCertificateConfiguration()
										.getAllDicomMailCertificates());
					}
				} catch (Exception ex)
				{
					throw ex;
				}
			} catch (Exception ex)
			{
				throw new Exception("Failed to import PGP certificates!", ex);
			}
		}
	}

	// Writes the certificate's key to exportFile through the key ring's exportKey.
	@Override
	public void installCertificate(DicomMailCertificate certificate,
			File exportFile)
			throws Exception
	{
		featureHolder.getKeyRingConfig().exportKey(certificate.getCertificate(),
				exportFile);
	}

	// Same as installCertificate but through the key ring's exportCertificate.
	@Override
	public void exportCertificate(DicomMailCertificate certificate,
			File exportFile)
			throws Exception
	{
		featureHolder.getKeyRingConfig().exportCertificate(
				certificate.getCertificate(), exportFile);
	}

	// Silently does nothing when the key store or its PGP manager is missing; otherwise generates
	// the pair and reloads the list.
	@Override
	public void generateCertificate(String userId, String email,
			String comment, int type, char[] passPhrase, int validityDays)
			throws Exception
	{
		CertificateManager keyStore = featureHolder.getKeyRingConfig()
				.getKeyStore();

		if (keyStore != null)
		{
			PgpCertificateManager keyManager = keyStore.getPgpManager();

			if (keyManager != null)
			{
				try
				{
					keyManager.generateKeyPair(userId, email, comment, type,
							passPhrase, validityDays);

					if (certificateDialog != null)
					{
						certificateDialog
								.setCertificates(getCertificateConfiguration()
										.getAllDicomMailCertificates());
					}
				} catch (Exception ex)
				{
					throw new Exception("Failed to import PGP certificates!", ex);
				}
			}
		}
	}

	// Any failure, including a missing key store or PGP manager, is logged and rethrown as a
	// configuration exception that carries only the message.
	@Override
	public void changeCertificatePassword(DicomMailCertificate certificate,
			char[] password, char[] newPassword)
			throws DicomMailConfigurationException
	{
		try
		{
			PgpCertificateManager manager = featureHolder.getKeyRingConfig()
					.getKeyStore().getPgpManager();

			manager.changePassword(certificate.getCertificate(), password,
					newPassword);
		} catch (Exception ex)
		{
			final String message = "Failed to change PGP certificate password!";

			logger.error("Failed to change PGP certificate password!", ex);

			throw new DicomMailConfigurationException(message);
		}
	}

	// Returns false for a null certificate, a certificate without key data, or a missing key
	// store; otherwise the key store checks the password.
	@Override
	public boolean verifyCertificatePassword(
			DicomMailCertificate certificate,
			char[] password)
			throws Exception
	{
		try
		{
			if (certificate == null || certificate.getCertificate() == null)
				return false;
		} catch (Exception ex)
		{
			throw ex;
		}

		// check if password is valid for selected certificate
		CertificateManager keyStore = featureHolder.getKeyRingConfig()
				.getKeyStore();

		if (keyStore == null)
			return false;

		return keyStore.checkPassword(certificate.getCertificate(), password);
	}

	// No SSL store means no-op; after saving, the SSL list is reloaded only into a visible dialog.
	@Override
	public void importCertificateData(List<MailSSLCertificateData> dataList)
			throws Exception
	{
		SslCertificateStore keyStore = featureHolder.getKeyStore();

		if (keyStore == null)
			return;

		try
		{
			keyStore.saveCertificates(dataList);

			if (certificateDialog != null && certificateDialog.isVisible())
			{
				certificateDialog.setSslCertificates(loadCertificates());
			}
		} catch (Exception ex)
		{
			throw ex;
		}
	}

	/* Keys */

	@Override
	public void sendKeyUpdateRemove(Long accountId,
			List<DicomMailCertificate> keyList)
			throws Exception
	{
	}

	// Key and address update sends are accepted and ignored here.
	@Override
	public void sendKeyUpdateSet(Long accountId, List<DicomMailCertificate> keyList)
			throws Exception
	{
	}

	@Override
	public void sendAddressUpdateRemove(Long accountId, List<DicomMailAddress> addressList)
			throws Exception
	{
	}

	@Override
	public void sendAddressUpdateSet(Long accountId,
			List<DicomMailAddress> addressList)
			throws Exception
	{
	}

	/* Tests */

	@Override
	public void sendTesttransferRequest(Long accountId, String host,
			String user, String password)
			throws Exception
	{
	}

	/* Accounts */

	@Override
	public List<String> getCertificateNames()
			throws Exception
	{
		// Returns null rather than an empty list, so callers must handle null.
		return null;
	}

	// Also returns null instead of a map.
	@Override
	public Map getUsersByName() throws Exception
	{
		return null;
	}

	// A new action per call gets the current dialog field, which may be null or a closed dialog;
	// true requests assignment.
	@Override
	public void assignServerToAccount(DicomMailAccount account,
			DicomMailServer server)
			throws Exception
	{

		new ServerAssignmentAction(featureHolder, certificateDialog, logger).execute(
				account, server, true);
	}

	// Same action as assignServerToAccount, with false requesting removal.
	@Override
	public void removeServerFromAccount(DicomMailAccount account,
			DicomMailServer server)
			throws Exception
	{

		new ServerAssignmentAction(featureHolder, certificateDialog, logger).execute(
				account, server, false);

	}

}
