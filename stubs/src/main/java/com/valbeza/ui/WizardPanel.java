// Stand-in for the installer framework's wizard panel base class (com.valbeza.ui.WizardPanel), which no
// registry serves: a JPanel that knows its property list, error log and the Wizard that shows it.
package com.valbeza.ui;

import javax.swing.JButton;
import javax.swing.JPanel;

import com.valbeza.io.Log;
import com.valbeza.runtime.OS;
import com.valbeza.util.PropertyList;

public class WizardPanel extends JPanel
{
	private final PropertyList propertyList;
	private final Log errorLog;
	private Wizard wizard;

	public WizardPanel(PropertyList propertyList, Log errorLog)
	{
		this.propertyList = propertyList;
		this.errorLog = errorLog;
	}

	public PropertyList getPropertyList()
	{
		return propertyList;
	}

	public Log getErrorLog()
	{
		return errorLog;
	}

	public void setWizard(Wizard wizard)
	{
		this.wizard = wizard;
	}

	public Wizard getWizard()
	{
		return wizard;
	}

	/**
	 * The name the wizard finds the panel by: the one set with setName, else the simple class name.
	 */
	@Override
	public String getName()
	{
		String name = super.getName();
		return name != null ? name : getClass().getSimpleName();
	}

	/**
	 * Called with true when the wizard shows the panel, with false when it leaves it.
	 */
	public void setActive(boolean active)
	{
	}

	/**
	 * Whether Next may be pressed when the panel is shown.
	 */
	public boolean isNextButtonEnabled()
	{
		return true;
	}

	public boolean isPreviousButtonEnabled()
	{
		return true;
	}

	public boolean isCancelButtonEnabled()
	{
		return true;
	}

	/**
	 * Asked when the user presses Next: false keeps the panel shown.
	 */
	public boolean isOk()
	{
		return true;
	}

	/**
	 * Cancels the installation (the wizard's window closes).
	 */
	public void cancel()
	{
		if (wizard != null)
		{
			wizard.cancel();
		}
	}

	/**
	 * Stops the installation without asking (the wizard's window closes).
	 */
	public void abort()
	{
		if (errorLog != null)
		{
			errorLog.write("installation aborted in panel " + getName());
			errorLog.flush();
		}
		cancel();
	}

	public void setEnabledNamedPanel(String name, boolean enabled)
	{
		if (wizard != null)
		{
			wizard.setEnabledNamedPanel(name, enabled);
		}
	}

	/**
	 * Called when the user cancels the installation while this panel is shown.
	 */
	public void userCanceled()
	{
	}

	public JButton getNextButton()
	{
		return wizard == null ? null : wizard.getNextButton();
	}

	public JButton getPreviousButton()
	{
		return wizard == null ? null : wizard.getPreviousButton();
	}

	public JButton getCancelButton()
	{
		return wizard == null ? null : wizard.getCancelButton();
	}

	public boolean getNextButtonExists()
	{
		return getNextButton() != null;
	}

	public boolean getPreviousButtonExists()
	{
		return getPreviousButton() != null;
	}

	public void showNextPanel()
	{
		if (wizard != null)
		{
			wizard.showNextPanel();
		}
	}

	public void showPreviousPanel()
	{
		if (wizard != null)
		{
			wizard.showPreviousPanel();
		}
	}

	/**
	 * Index of the panel the wizard shows now (-1 before it started).
	 */
	public int getPanelIndex()
	{
		return wizard == null ? -1 : wizard.getPanelIndex();
	}

	/**
	 * Index of the panel shown before the current one.
	 */
	public int getMostRecentPanelIndex()
	{
		return wizard == null ? -1 : wizard.getMostRecentPanelIndex();
	}

	public boolean isWindows()
	{
		return OS.isWindows();
	}

	public boolean isWindowsNT()
	{
		return OS.isWindowsNT();
	}

	public boolean isWindows95()
	{
		return OS.isWindows95();
	}

	public boolean isUnix()
	{
		return OS.isUnix();
	}

	public boolean isMacOsX()
	{
		return OS.isMacOsX();
	}

	public boolean isMac()
	{
		return OS.isMacOsX();
	}

	public boolean isLinux()
	{
		return OS.isLinux();
	}
}
