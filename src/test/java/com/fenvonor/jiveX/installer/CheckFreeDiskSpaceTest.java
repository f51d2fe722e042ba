/*
 * Runs CheckFreeDiskSpace as the custom panel after the directory step of a test installation
 * hosted by InstallerHostFixture. The required space comes from a system property in megabytes. A
 * huge requirement must open a two-button dialog whose second button cancels the wizard. A
 * requirement of one megabyte must let the wizard finish without any dialog.
 */
package com.fenvonor.jiveX.installer;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CheckFreeDiskSpaceTest
{
	/**
	 * JUnit gives each test a fresh temporary folder, which holds the control file and the
	 * application directory.
	 */
	@TempDir
	Path dir;

	private InstallerHostFixture host;

	@AfterEach
	void tearDown() throws Exception
	{
		if (host != null)
		{
			host.close();
		}
		// The property is system-wide, so it is cleared after each test to keep it from reaching
		// the next one.
		System.clearProperty("com.fenvonor.install.requireddiskspace");
	}

	private InstallerHostFixture run(String requiredMegaBytes) throws Exception
	{
		// The property is set before the host is built and started, since start begins running the
		// panels.
		System.setProperty("com.fenvonor.install.requireddiskspace", requiredMegaBytes);
		Properties control = new Properties();
		control.setProperty("packageName", "JiveX Test");
		control.setProperty("packageVersion", "5.1");
		control.setProperty("applicationDirectory", dir.resolve("app").toString());
		control.setProperty("com.fenvonor.system.os", "Windows XP");
		// Names the panel under test as the one shown after the directory step.
		control.setProperty("customAfterDirectoryWizardPanelClass", CheckFreeDiskSpace.class.getName());
		host = new InstallerHostFixture(dir, control);
		host.start();
		return host;
	}

	@Test
	void asksForAnotherFolderWhenTheDriveIsTooSmall() throws Exception
	{
		// 2,000,000,000 MB: more than any drive of this machine
		InstallerHostFixture h = run("2000000000");
		assertTrue(InstallerHostFixture.waitFor(() -> InstallerHostFixture.findDialog() != null, 10000));
		JDialog dialog = InstallerHostFixture.findDialog();
		// the options: change folder, cancel installation
		java.util.List<AbstractButton> options = InstallerHostFixture.findButtons(dialog.getContentPane());
		// The dialog must hold exactly two buttons, and index 1 is taken as cancel, so the order
		// findButtons returns matters.
		assertEquals(2, options.size());
		AbstractButton cancel = options.get(1);
		// The click runs on the event dispatch thread, and the test waits until it has run.
		SwingUtilities.invokeAndWait(cancel::doClick);
		assertTrue(InstallerHostFixture.waitFor(() -> h.wizard.isCancelled(), 10000));
		// A cancelled wizard must not also count as finished.
		assertFalse(h.wizard.isFinished());
	}

	@Test
	void movesOnWhenThereIsSpace() throws Exception
	{
		InstallerHostFixture h = run("1");
		assertTrue(InstallerHostFixture.waitFor(() -> h.wizard.isFinished(), 10000));
		// With enough space the wizard finishes and no dialog is left showing.
		assertNull(InstallerHostFixture.findDialog());
	}
}
