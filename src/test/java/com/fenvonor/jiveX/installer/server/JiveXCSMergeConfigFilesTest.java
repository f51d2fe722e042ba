/*
 * Drives JiveXCSMergeConfigFiles through the hosted wizard and checks how an old configuration
 * folder is merged into a freshly installed one. Each test writes a new cfg folder inside the
 * application directory and an old one under backup_old/cfg. It sets copypreviouscfg to true and
 * points previouscfgdir at the old folder. The merge panel is listed before ModifiedFilesMessage,
 * and the files on disk are read only once that message panel has become current.
 */
package com.fenvonor.jiveX.installer.server;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.fenvonor.jiveX.installer.InstallerHostFixture;
import com.fenvonor.jiveX.installer.ModifiedFilesMessage;

class JiveXCSMergeConfigFilesTest
{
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
	}

	@Test
	void carriesTheOldConfigurationIntoTheNewInstallation() throws Exception
	{
		Path app = dir.resolve("app");
		Path newCfg = Files.createDirectories(app.resolve("cfg"));
		// The old folder lies outside the application directory and is reached only through the
		// previouscfgdir property.
		Path oldCfg = Files.createDirectories(dir.resolve("backup_old/cfg"));
		Files.writeString(newCfg.resolve("webconfig.xml"), "<web version=\"new\"/>");
		Files.writeString(oldCfg.resolve("webconfig.xml"), "<web version=\"old\"/>");
		Files.writeString(oldCfg.resolve("site.properties"), "site=Radiology\n");
		// The new server.xml sets UseDicomPatientsName to true and has one DicomServer. The old
		// one lacks the option and has a second server named query, which exists only there.
		Files.writeString(newCfg.resolve("server.xml"),
				"<Server UseDicomPatientsName=\"true\">\n<DicomServer name=\"store\" port=\"104\"/>\n</Server>\n");
		Files.writeString(oldCfg.resolve("server.xml"),
				"<Server>\n<DicomServer name=\"store\" port=\"11112\"/>\n<DicomServer name=\"query\" port=\"11113\"/>\n</Server>\n");

		Properties control = new Properties();
		control.setProperty("packageName", "JiveX Test");
		control.setProperty("packageVersion", "5.1");
		control.setProperty("applicationDirectory", app.toString());
		// Both properties are needed: the flag asks for the merge, the folder property names its
		// source.
		control.setProperty("com.fenvonor.install.copypreviouscfg", "true");
		control.setProperty("com.fenvonor.install.previouscfgdir", oldCfg.toString());
		control.setProperty("customAfterDirectoryWizardPanelClass",
				JiveXCSMergeConfigFiles.class.getName() + " " + ModifiedFilesMessage.class.getName());
		host = new InstallerHostFixture(dir, control);
		host.start();
		// the merged files are listed on the next panel
		ModifiedFilesMessage modified = ModifiedFilesMessage.getModifiedFilesMessage((JiveXCSMergeConfigFiles) host.wizard
				.getPanel(JiveXCSMergeConfigFiles.PANEL_NAME));
		assertTrue(InstallerHostFixture.waitFor(() -> host.wizard.getCurrentPanel() == modified, 20000));

		// files of the old installation that are not merged are copied over
		assertEquals("site=Radiology\n", Files.readString(newCfg.resolve("site.properties")));
		// web configurations are kept from the old installation, the new one stays as an example
		assertEquals("<web version=\"old\"/>", Files.readString(newCfg.resolve("webconfig.xml")));
		// The example copy's name carries the package version with the dot turned into an
		// underscore: 5.1 gives webconfig.xml_5_1.exmpl.
		assertEquals("<web version=\"new\"/>", Files.readString(newCfg.resolve("webconfig.xml_5_1.exmpl")));
		// the new files are saved before the merge
		assertTrue(Files.exists(app.resolve("cfg.new/server.xml")));
		String merged = Files.readString(newCfg.resolve("server.xml"));
		// query appears only in the old file, so finding it shows that old elements survive the
		// merge.
		assertTrue(merged.contains("query"), merged);
		// an old server.xml without the option gets UseDicomPatientsName=false
		assertTrue(merged.contains("UseDicomPatientsName=\"false\""), merged);
	}

	@Test
	void addsEveryNewElementOfOneNameThatTheOldConfigurationLacks() throws Exception
	{
		Path app = dir.resolve("app");
		Path newCfg = Files.createDirectories(app.resolve("cfg"));
		Path oldCfg = Files.createDirectories(dir.resolve("backup_old/cfg"));
		// The new file has two Archive elements that the old file lacks entirely; the test fails
		// if only the first one is carried in.
		Files.writeString(newCfg.resolve("server.xml"), "<Server UseDicomPatientsName=\"true\">\n<DicomServer name=\"store\" port=\"104\"/>\n"
				+ "<Archive name=\"short\"/>\n<Archive name=\"long\"/>\n</Server>\n");
		Files.writeString(oldCfg.resolve("server.xml"), "<Server>\n<DicomServer name=\"store\" port=\"11112\"/>\n</Server>\n");

		Properties control = new Properties();
		control.setProperty("packageName", "JiveX Test");
		control.setProperty("packageVersion", "5.1");
		control.setProperty("applicationDirectory", app.toString());
		control.setProperty("com.fenvonor.install.copypreviouscfg", "true");
		control.setProperty("com.fenvonor.install.previouscfgdir", oldCfg.toString());
		control.setProperty("customAfterDirectoryWizardPanelClass",
				JiveXCSMergeConfigFiles.class.getName() + " " + ModifiedFilesMessage.class.getName());
		host = new InstallerHostFixture(dir, control);
		host.start();
		ModifiedFilesMessage modified = ModifiedFilesMessage.getModifiedFilesMessage((JiveXCSMergeConfigFiles) host.wizard
				.getPanel(JiveXCSMergeConfigFiles.PANEL_NAME));
		assertTrue(InstallerHostFixture.waitFor(() -> host.wizard.getCurrentPanel() == modified, 20000));

		// both new archives of one name come in, not just the first
		String merged = Files.readString(newCfg.resolve("server.xml"));
		assertTrue(merged.contains("\"short\""), merged);
		assertTrue(merged.contains("\"long\""), merged);
	}
}
