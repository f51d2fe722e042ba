/*
 * Runs CheckSystemRequirements after the directory step of a test installation with the memory
 * check turned on. The available and required memory are given as system properties. With 512
 * against 1024 the panel must show both numbers, color its text like the panel's foreground and
 * stay the current panel. With 4096 against 1024 the wizard must finish.
 */
package com.fenvonor.jiveX.installer;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CheckSystemRequirementsTest
{
	/**
	 * A fresh temporary folder per test holds the control file and application directory.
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
		// All three properties are cleared after each test, since they are system-wide and would
		// reach the next test.
		System.clearProperty(CheckSystemRequirements.PROP_CHECK_MEMORY);
		System.clearProperty(CheckSystemRequirements.PROP_MEMORY);
		System.clearProperty(CheckSystemRequirements.PROP_REQUIRED_MEMORY);
	}

	private InstallerHostFixture run(int memory, int required) throws Exception
	{
		// The panel reads its inputs only from these three system properties, so they are set
		// before the host starts.
		System.setProperty(CheckSystemRequirements.PROP_CHECK_MEMORY, "true");
		System.setProperty(CheckSystemRequirements.PROP_MEMORY, String.valueOf(memory));
		System.setProperty(CheckSystemRequirements.PROP_REQUIRED_MEMORY, String.valueOf(required));
		Properties control = new Properties();
		control.setProperty("packageName", "JiveX Test");
		control.setProperty("packageVersion", "5.1");
		control.setProperty("applicationDirectory", dir.resolve("app").toString());
		// the panel warns only on Windows: the installer's OS property says so
		control.setProperty("com.fenvonor.system.os", "Windows XP");
		control.setProperty("customAfterDirectoryWizardPanelClass", CheckSystemRequirements.class.getName());
		host = new InstallerHostFixture(dir, control);
		host.start();
		return host;
	}

	@Test
	void warnsAndStaysWhenMemoryIsBelowTheRequirement() throws Exception
	{
		InstallerHostFixture h = run(512, 1024);
		// The panel is fetched by its registered name to read its text area directly.
		CheckSystemRequirements panel = (CheckSystemRequirements) h.wizard.getPanel("CheckSystemRequirements");
		// Waits until the text area's color equals the panel's foreground; the text checks below
		// rely on that state.
		assertTrue(InstallerHostFixture.waitFor(() -> panel.textArea.getForeground().equals(panel.getForeground()), 10000));
		assertTrue(panel.textArea.getText().contains("512"), panel.textArea.getText());
		assertTrue(panel.textArea.getText().contains("1024"), panel.textArea.getText());
		// Staying on the same panel and not finishing means the wizard did not move past the
		// warning.
		assertSame(panel, h.wizard.getCurrentPanel());
		assertFalse(h.wizard.isFinished());
	}

	@Test
	void movesOnWhenMemoryIsEnough() throws Exception
	{
		InstallerHostFixture h = run(4096, 1024);
		// With 4096 against a requirement of 1024 nothing stops the wizard, so it runs to the end.
		assertTrue(InstallerHostFixture.waitFor(() -> h.wizard.isFinished(), 10000));
	}
}
