/*
 * Wizard step that shows nothing. Moving forward, it prints a start line once, disables the panel
 * named UninstallPanel and advances; moving back, it goes straight to the previous panel.
 */
package com.fenvonor.jiveX.installer;

import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.tools.control.log.redirector.SystemOutRedirector;

public class InitPanel extends VisusWizardPanel
{
	public static final String PANEL_NAME = "InitPanel";

	/**
	 * Kept per instance, so the start line is printed only the first time this panel is passed
	 * going forward.
	 */
	boolean systemOutRedirecxtorInitialized = false;

	public InitPanel(final PropertyList installProperties, final Log errorLog) throws Exception
	{
		super(installProperties, errorLog);

		setPanelTitle("Init");
	}

	@Override
	public String getName()
	{
		return PANEL_NAME;
	}

	@Override
	protected void setActiveThreadBody() throws Exception
	{
		if (movedBackwards())
		{
			showPreviousPanel();
		}
		else
		{
			// The finally block advances even when setup fails, so an error here is only logged
			// and the wizard goes on.
			try
			{
				initSystemOutRedirector();
				disableUninstallPanel();
			}
			catch (Exception e)
			{
				error("failed:" + e, e);
			}
			finally
			{
				showNextPanel();
			}
		}
	}

	private void initSystemOutRedirector()
	{
		if (!systemOutRedirecxtorInitialized)
		{
			// Writes to the stream that the redirector reports as the original one, stating
			// whether the install is silent or GUI.
			SystemOutRedirector.getSystemOutRedirector().getOriginalPrintStream().println(
					"* starting " + (this.isSilentInstall() ? "silent" : "GUI") + " installation");
			systemOutRedirecxtorInitialized = true;
		}
	}

	private void disableUninstallPanel()
	{
		setEnabledNamedPanel("UninstallPanel", false);
	}
}
