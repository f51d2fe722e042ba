/*
 * Runs BackupTargetDir inside a hosted installer wizard in update mode and checks that folders of
 * an existing application directory are moved into a backup tree and recorded in installer
 * properties. Each test builds a fake previous installation under the temporary folder, then
 * starts an InstallerHostFixture whose control properties list BackupTargetDir followed by
 * BackupFoldersMessage. The assertions run only once the message panel has become current.
 * tearDown closes the host and resets a static field of BackupTargetDir by reflection, so a later
 * test does not start with the backup folder of an earlier one.
 */
package com.fenvonor.jiveX.installer.server;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.fenvonor.jiveX.installer.BackupFoldersMessage;
import com.fenvonor.jiveX.installer.InstallerHostFixture;
import com.fenvonor.jiveX.installer.runmode.InstallRunMode;

class BackupTargetDirTest
{
	@TempDir
	Path dir;

	/**
	 * Stays null if a test fails before building it, which is why tearDown checks it before
	 * closing.
	 */
	private InstallerHostFixture host;

	@AfterEach
	void tearDown() throws Exception
	{
		if (host != null)
		{
			host.close();
		}
		// the backup parent folder is kept statically; each test installation starts without it
		java.lang.reflect.Field parent = BackupTargetDir.class.getDeclaredField("centralBackupParentDir");
		parent.setAccessible(true);
		// The receiver is null because the field is static.
		parent.set(null, null);
	}

	@Test
	void backsUpTheFoldersOfThePreviousInstallationAndListsThem() throws Exception
	{
		Path app = dir.resolve("app");
		Files.createDirectories(app.resolve("cfg"));
		Files.writeString(app.resolve("cfg/server.xml"), "<server/>");
		Files.createDirectories(app.resolve("license"));
		Files.writeString(app.resolve("license/jivex.lic"), "licence");
		Files.createDirectories(app.resolve("bin"));
		// The bin folder is part of the fake installation, but only the cfg and license backups
		// are asserted.
		Files.writeString(app.resolve("bin/start.sh"), "#!/bin/sh");

		Properties control = new Properties();
		control.setProperty("packageName", "JiveX Test");
		control.setProperty("packageVersion", "5.1");
		control.setProperty("applicationDirectory", app.toString());
		control.setProperty("com.fenvonor.system.os", "Windows XP");
		// Panels are named as a space-separated list of class names, shown in that order after the
		// directory panel.
		control.setProperty("customAfterDirectoryWizardPanelClass",
				BackupTargetDir.class.getName() + " " + BackupFoldersMessage.class.getName());
		host = new InstallerHostFixture(dir, control);
		// The run mode is set before host.start() so it is already in place when the panels run.
		InstallRunMode.setRunMode(InstallRunMode.RunMode.UPDATE, host.wizard);
		host.start();

		BackupFoldersMessage message = (BackupFoldersMessage) host.wizard.getPanel(BackupFoldersMessage.PANEL_NAME);
		// Waits at most 15 seconds; the result is asserted, so a timeout fails the test instead of
		// leaving it hanging.
		assertTrue(InstallerHostFixture.waitFor(() -> host.wizard.getCurrentPanel() == message, 15000));

		String cfgBackup = host.installer.getPropertyList().getProperty("com.fenvonor.install.previouscfgdir");
		assertNotNull(cfgBackup);
		// The backup lies under update plus the package version, e.g. packageVersion 5.1 gives
		// update5.1/backup_old/cfg.
		assertTrue(cfgBackup.endsWith("update5.1" + File.separator + "backup_old" + File.separator + "cfg"), cfgBackup);
		assertEquals("<server/>", Files.readString(Path.of(cfgBackup, "server.xml")));
		// The original cfg folder must be gone, so the backup is a move, not a copy.
		assertFalse(Files.exists(app.resolve("cfg")));
		String licenseBackup = host.installer.getPropertyList().getProperty("com.fenvonor.install.previouslicensedir");
		assertEquals("licence", Files.readString(Path.of(licenseBackup, "jivex.lic")));
		// After a successful backup the flag asking to carry the old configuration over is set to
		// true.
		assertTrue(host.installer.getPropertyList().getBooleanProperty("com.fenvonor.install.copypreviouscfg"));
		assertTrue(message.isEnabled());
	}

	@Test
	void keepsTheAddonBackupApartFromTheResourceProviderBackup() throws Exception
	{
		Path app = dir.resolve("app");
		// The addon folder is nested two levels deep and has to end up under its own property,
		// separate from the resource_provider backup.
		Files.createDirectories(app.resolve("archiving/mediumaddons"));
		Files.writeString(app.resolve("archiving/mediumaddons/addon.ini"), "addon");
		Files.createDirectories(app.resolve("resource_provider"));
		Files.writeString(app.resolve("resource_provider/provider.ini"), "provider");

		Properties control = new Properties();
		control.setProperty("packageName", "JiveX Test");
		control.setProperty("packageVersion", "5.1");
		control.setProperty("applicationDirectory", app.toString());
		control.setProperty("com.fenvonor.system.os", "Windows XP");
		control.setProperty("customAfterDirectoryWizardPanelClass",
				BackupTargetDir.class.getName() + " " + BackupFoldersMessage.class.getName());
		host = new InstallerHostFixture(dir, control);
		InstallRunMode.setRunMode(InstallRunMode.RunMode.UPDATE, host.wizard);
		host.start();

		BackupFoldersMessage message = (BackupFoldersMessage) host.wizard.getPanel(BackupFoldersMessage.PANEL_NAME);
		assertTrue(InstallerHostFixture.waitFor(() -> host.wizard.getCurrentPanel() == message, 15000));

		String addonBackup = host.installer.getPropertyList().getProperty("com.fenvonor.install.previousaddondir");
		assertEquals("addon", Files.readString(Path.of(addonBackup, "addon.ini")));
		String providerBackup = host.installer.getPropertyList().getProperty("com.fenvonor.install.previousresourceproviderdir");
		assertEquals("provider", Files.readString(Path.of(providerBackup, "provider.ini")));
	}
}
