package com.fenvonor.dicommail.dv.configuration;

import com.fenvonor.dicommail.configuration.ConfigurationListener;
import com.fenvonor.dicommail.configuration.DicomMailConfigurationException;
import com.fenvonor.dicommail.dv.DVMailFeatureImpl;
import com.fenvonor.jiveX.general.data.pojo.DicomMailGeneralSettings;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.tools.core.io.DirectoryRemover;
import com.fenvonor.tools.lang.StringTool;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.EventObject;

import javax.swing.JFrame;

public class DicomMailConfiguration extends DicomMailConfigurationBase implements ConfigurationListener
{
	private final AdminConfigurationPanel dialogs;

	public DicomMailConfiguration(DVMailFeatureImpl feature, ResourceActionRegistry resources)
	{
		super(feature, resources);
		this.dialogs = new AdminConfigurationPanel(this, this.log, resources);
	}

	@Override
	public synchronized void initialize(String configDir) throws Exception
	{
		super.initialize(configDir);
		
		// do a cleanup
		cleanupDirectories();
		
		if(this.settings != null)
		{
			this.settings.addListener(this);
		}
	}

	/**
	 * Deletes the message directory and the temporary directory if they are
	 * not located below the non-DICOM directory.
	 * 
	 * @throws DicomMailConfigurationException
	 */
	public void cleanupDirectories() throws DicomMailConfigurationException
	{
		if(this.settings != null)
		{
			DicomMailGeneralSettings generalSettings = this.settings.getDicomMailGeneralSettings();
			if(generalSettings != null)
			{
				File messageDir = new File(generalSettings.getDirectoryNonDicom());
				String directoryMessages = generalSettings.getDirectoryMessages();
				// directory where temporary files are stored
				String directoryTemporary = generalSettings.getDirectoryTemporary();
				this.deleteIfOutside(messageDir, directoryMessages);
				this.deleteIfOutside(messageDir, directoryTemporary);
			}
		}
	}

	/**
	 * Deletes the given directory unless it is the given message directory
	 * or lies inside it.
	 * 
	 * @param messageDir
	 *            the base directory; this directory and the directories
	 *            inside it are not deleted.
	 * @param delDirName
	 *            the directory name that should be deleted
	 */
	private void deleteIfOutside(File messageDir, String delDirName)
	{
		if (StringTool.isDefined(delDirName))
		{
			File delDir = new File(delDirName);
			if (delDir.exists())
			{
				String messageDirPath = messageDir.getAbsolutePath();
				String delDirPath = delDir.getAbsolutePath();
				if (!(delDirPath + File.separator).startsWith(messageDirPath + File.separator))
				{
					try
					{
						DirectoryRemover.removeDirectory(new File(delDirName), true);
					}
					catch (Exception ex)
					{
						this.log.error("Failed to delete directory! " + delDirName, ex);
					}
				}
			}
		}
	}

	@Override
	public final void onEvent(EventObject event)
	{
		try
		{
			this.feature.configurationChanged();
		}
		catch (Exception ex)
		{
			this.log.error("Failed to update the configuration!", ex);
		}
	}

	@Override
	public synchronized void reset()
	{
		super.reset();
	}

	public void handleAction(JFrame owner, ActionEvent event)
	{
		boolean advancedMode = (event.getModifiers() & ActionEvent.CTRL_MASK) == ActionEvent.CTRL_MASK;
		this.dialogs.setAdvancedMode(advancedMode);
		this.dialogs.showDialog(owner);
	}
}
