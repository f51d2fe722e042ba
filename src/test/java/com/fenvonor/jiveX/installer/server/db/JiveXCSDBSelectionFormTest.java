package com.fenvonor.jiveX.installer.server.db;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Properties;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.fenvonor.jiveX.installer.InstallerHostFixture;

class JiveXCSDBSelectionFormTest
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
	void offersThePresetDatabasesAndKeepsTheChosenOne() throws Exception
	{
		Path app = dir.resolve("app");
		Properties control = new Properties();
		control.setProperty("packageName", "JiveX Test");
		control.setProperty("packageVersion", "5.1");
		control.setProperty("applicationDirectory", app.toString());
		control.setProperty("com.fenvonor.system.os", "Windows XP");
		control.setProperty("JCS_DB_TABLENAME", "pidtransform");
		control.setProperty("JCS_DB_NAME1", "MariaDB (${JCS_DB_TABLENAME})");
		control.setProperty("JCS_DB_CP1", "${applicationDirectory}/db/mariadb-java-client.jar");
		control.setProperty("JCS_DB_JDBC1", "jdbc:mariadb://127.0.0.1:3306/${JCS_DB_TABLENAME}?user=jivex&password=jivex");
		control.setProperty("JCS_DB_NAME2", "Derby (embedded)");
		control.setProperty("JCS_DB_CP2", "${applicationDirectory}/db/derby.jar");
		control.setProperty("JCS_DB_JDBC2", "jdbc:derby:${applicationDirectory}/db/jivex;create=true");
		control.setProperty("customAfterDirectoryWizardPanelClass", JiveXCSDBSelectionForm.class.getName());
		host = new InstallerHostFixture(dir, control);
		host.start();
		JiveXCSDBSelectionForm form = (JiveXCSDBSelectionForm) host.wizard.getPanel(JiveXCSDBSelectionForm.PANEL_NAME);
		assertTrue(InstallerHostFixture.waitFor(() -> host.wizard.getCurrentPanel() == form && host.wizard.getNextButton().isEnabled(), 10000));

		assertEquals("MariaDB (pidtransform)", form.getJDBC_Name());
		assertEquals("jdbc:mariadb://127.0.0.1:3306/pidtransform?user=jivex&password=jivex", form.getJDBC_URL());
		assertTrue(form.isInternalDatabase());

		SwingUtilities.invokeAndWait(() -> host.wizard.getNextButton().doClick());
		assertTrue(InstallerHostFixture.waitFor(() -> host.wizard.isFinished(), 10000));
		assertEquals("jdbc:mariadb://127.0.0.1:3306/pidtransform?user=jivex&password=jivex",
				host.installer.getPropertyList().getProperty("com.fenvonor.install.database.string"));
		assertEquals(app + "/db/mariadb-java-client.jar",
				host.installer.getPropertyList().getProperty("com.fenvonor.install.database.driver").replace('\\', '/'));
	}
}
