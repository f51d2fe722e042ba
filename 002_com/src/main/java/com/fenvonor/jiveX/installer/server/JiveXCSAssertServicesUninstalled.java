/*
 * On Windows NT, the wizard panel reports whether the CS service is still installed and blocks
 * progress until it is gone; on other platforms it is disabled with no GUI. setActive goes back
 * when the user moved backwards, and setActiveThreadBody moves forward, so the check runs in isOk.
 * isOk lazily creates one ServiceSupport, shows a message that includes any running blocking
 * processes, and returns true only when the service is absent or the install is silent.
 */
package com.fenvonor.jiveX.installer.server;

import com.valbeza.io.Log;
import com.valbeza.ui.WizardPanel;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.jiveX.installer.demo.WizardPanelTestFrame;
import com.fenvonor.tools.swing.models.all.ModelViewAccessInterface;
import com.fenvonor.tools.swing.models.label.LabelModel;
import com.fenvonor.tools.swing.models.label.labelbag.LabelBagGUIFactory;
import com.fenvonor.tools.swing.views.label.MultiLineLabel;
import com.fenvonor.tools.system.SystemProperties;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.File;

import javax.swing.JLabel;

public class JiveXCSAssertServicesUninstalled extends VisusWizardPanel
{
	/**
	 * Process names whose running instances are listed in the hint shown to the user.
	 */
	private String[] blockingProcessNames = {"procexp", "procexp64", "mmc", "taskmgr"};
	private MultiLineLabel msgLabel;
	ServiceSupport service_support;

	public JiveXCSAssertServicesUninstalled(PropertyList properties, Log errorLog)
	{
		super(properties, errorLog);
		if (isWindowsNT())
		{
			initGUI();
		}
		else
		{
			// initGUI is skipped here, so msgLabel is never created on other platforms.
			setEnabled(false); // not affected on other platforms
		}
	}

	public String getName()
	{
		return "JiveXCSAssertServicesUninstalled";
	}

	private void initGUI()
	{
		ModelViewAccessInterface mva = getModelViewAccess();

		LabelBagGUIFactory labelBagGF = mva.getLabelBagGUIFactory();

		JLabel titleLabel;
		titleLabel = labelBagGF.createLabel("CSServicesUninstalled.Title");
		titleLabel.setHorizontalAlignment(JLabel.CENTER);
		titleLabel.setFont(new Font("BigFont", Font.BOLD, 14));
		titleLabel.setBorder(CezanneBorderFactory.createEmptyBorder(11,11,0,11));
		add(titleLabel, BorderLayout.NORTH);

		msgLabel = new MultiLineLabel();
		msgLabel.setBorder(CezanneBorderFactory.createEmptyBorder(11, 11, 11, 11));
		add(msgLabel, BorderLayout.CENTER);
	}

	/**
	 * returns to the previous panel if the user goes back
	 */
	protected void setActive() throws Exception
	{
		if (movedBackwards())
		{
			showPreviousPanel();
		}
		else
		{
			super.setActive();
		}
	}

	/**
	 * Moves on to the next panel.
	 */
	protected void setActiveThreadBody() throws Exception
	{
		showNextPanel();
	}

	public boolean isOk()
	{
		try
		{
			if (service_support == null)
			{
				service_support = new ServiceSupport(this);
			}
			System.setProperty("suppressAWTEDTCheck", "true");
			ModelViewAccessInterface mva = getModelViewAccess();
			// isTestPanel forces the message path, so the harness in main can show it without an
			// installed service.
			if (service_support.isCSServiceInstalled() || isTestPanel())
			{
				LabelModel labelModel = mva.getLabelBag().getOrCreateLabelModel("CSServicesUninstalled.Msg");
				String blockingProcessNames = getBlockingProcessnames();
				String hintText = "";
				if (isDefined(blockingProcessNames))
				{
					hintText = mva.getResourceString("CSServicesUninstalled.blockedhint") + blockingProcessNames;
				}
				labelModel.setMessageObjects(new Object[] {hintText});
				// A silent install logs the message as a warning and continues instead of
				// blocking.
				if (isSilentInstall())
				{
					error("INSTALLER WARNING:"+labelModel.getText());
					return true;
				}
				else
				{
					debug(labelModel.getText());
					msgLabel.setLabelModel(labelModel);
				}
			}
			else
			{
				msgLabel.setLabelModel(null);
				return true;
			}
			// Reached only after the message is shown, which keeps the user on this panel.
			return false;
		}
		catch (Exception e)
		{
			File logDir = null;

			try
			{
				logDir = new File(getApplicationDirectory(), "log");
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}

			// The log directory may stay null if the application directory cannot be resolved.
			displayError("service removed-check failed", e, logDir);
			if (isSilentInstall())
			{
				error("service removed-check failed in silent install mode - setup aborted");
				// A silent install cannot show the error, so setup stops with exit code 11.
				System.exit(11);
			}
			// The Next button is enabled again so the user can retry the check.
			setNextButtonEnabled(true);
			return false;
		}
		finally
		{
			// Set back to "false" on every exit path, including the early returns and the
			// exception.
			System.setProperty("suppressAWTEDTCheck", "false");
		}
	}


	/**
	 * Joins the running process names with ", "; for example, if procexp and taskmgr are running
	 * it returns "procexp, taskmgr", and if none are running it returns "".
	 */
	private String getBlockingProcessnames()
	{
		String result = "";
		for (String processName : blockingProcessNames)
		{
			if (SystemProperties.isProcessRunning(processName))
			{
				if (!result.equals(""))
				{
					result += ", ";
				}
				result += processName;
			}
		}
		return result;
	}

	public static void main(String[] args)
	{
		try
		{
			System.setProperty("debug","true");
			PropertyList propertylist = WizardPanelTestFrame.createPropertyList("JiveX [cs]", "JiveXCSAssertServicesUninstalled");
			propertylist.setProperty("PREVIOUS_INSTALLATION_VERSION", "1.0");

			Log log = WizardPanelTestFrame.createLog();

			WizardPanel jiveXCSAssertServicesUninstalled = new JiveXCSAssertServicesUninstalled(propertylist, log);

			new WizardPanelTestFrame(new WizardPanel[] {jiveXCSAssertServicesUninstalled});
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.exit(1);
		}
	}

}
