package com.fenvonor.jiveX.installer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import com.valbeza.JExpress.Installer.JExpressInstaller;
import com.valbeza.ui.Wizard;

/**
 * Runs the panels of one installation through the stand-in installer host in a window.
 */
public class InstallerHostFixture
{
	public final JExpressInstaller installer;
	public final Wizard wizard;
	private JFrame frame;

	/**
	 * @param control the control file's properties (panel classes, package name, ...)
	 */
	public InstallerHostFixture(Path dir, Properties control) throws Exception
	{
		// The framework runs one installation per JVM, and the panels keep the first panel's property
		// list in a static field; each test installation starts without it.
		for (String name : new String[] { "propertyList", "isWindowsNT" })
		{
			java.lang.reflect.Field shared = VisusWizardPanel.class.getDeclaredField(name);
			shared.setAccessible(true);
			shared.set(null, null);
		}
		Path file = dir.resolve("jex.control");
		try (OutputStream out = new FileOutputStream(file.toFile()))
		{
			control.store(out, "test installation");
		}
		installer = new JExpressInstaller(file.toString(), false, false, dir.toString(), "");
		wizard = installer.getWizard();
		// the standard panels are left out, as SetupPanelTester does
		wizard.setEnabledNamedPanel("WelcomePanel", false);
		wizard.setEnabledNamedPanel("DirectoryPanel", false);
		wizard.setEnabledNamedPanel("UninstallPanel", false);
		// the run mode is kept statically; each test installation starts as a new installation
		com.fenvonor.jiveX.installer.runmode.InstallRunMode.setRunMode(
				com.fenvonor.jiveX.installer.runmode.InstallRunMode.RunMode.INSTALL, wizard);
	}

	public void start() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			frame = new JFrame("installer test");
			frame.getContentPane().add(installer.getInstallerPanel(), BorderLayout.CENTER);
			frame.setSize(640, 480);
			frame.setVisible(true);
		});
		installer.start();
	}

	public void close() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			if (frame != null)
			{
				frame.dispose();
			}
		});
	}

	/**
	 * Presses Next until the condition holds (a panel keeps Next disabled while its work runs).
	 */
	public boolean pressNextUntil(BooleanSupplier condition, long millis) throws Exception
	{
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end)
		{
			if (condition.getAsBoolean())
			{
				return true;
			}
			SwingUtilities.invokeAndWait(() -> {
				if (wizard.getNextButton().isEnabled())
				{
					wizard.getNextButton().doClick();
				}
			});
			waitFor(condition, 500);
		}
		return condition.getAsBoolean();
	}

	public static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException
	{
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end)
		{
			if (condition.getAsBoolean())
			{
				return true;
			}
			Thread.sleep(50);
		}
		return condition.getAsBoolean();
	}

	/**
	 * The first shown dialog, or null.
	 */
	public static JDialog findDialog()
	{
		for (Window w : Window.getWindows())
		{
			if (w instanceof JDialog && w.isShowing())
			{
				return (JDialog) w;
			}
		}
		return null;
	}

	/**
	 * The buttons below the container, in order.
	 */
	public static java.util.List<AbstractButton> findButtons(Container c)
	{
		java.util.List<AbstractButton> result = new java.util.ArrayList<AbstractButton>();
		for (Component child : c.getComponents())
		{
			if (child instanceof AbstractButton)
			{
				result.add((AbstractButton) child);
			}
			else if (child instanceof Container)
			{
				result.addAll(findButtons((Container) child));
			}
		}
		return result;
	}
}
