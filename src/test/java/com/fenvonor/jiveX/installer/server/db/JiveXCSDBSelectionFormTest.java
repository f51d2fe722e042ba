/*
 * Tests JiveXCSDBSelectionForm, a wizard panel that offers database presets from the numbered
 * control properties JCS_DB_NAMEn, JCS_DB_CPn and JCS_DB_JDBCn. It stores the chosen URL and
 * driver path in installer properties. Placeholders of the form ${name} in a preset are filled in
 * from other control properties, such as JCS_DB_TABLENAME and applicationDirectory. Each test
 * waits until the form is current and Next is enabled. It then reads the form's getters or edits
 * its Swing fields on the event thread, reaching them through find because the form does not
 * expose them.
 */
package com.fenvonor.jiveX.installer.server.db;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.JTextField;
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
		// Used only through the ${JCS_DB_TABLENAME} placeholders in the first preset.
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
		// Both the panel being current and Next being enabled must hold within ten seconds before
		// the form is read.
		assertTrue(InstallerHostFixture.waitFor(() -> host.wizard.getCurrentPanel() == form && host.wizard.getNextButton().isEnabled(), 10000));

		// The first preset is selected at the start with its placeholders filled in: "MariaDB
		// (${JCS_DB_TABLENAME})" becomes "MariaDB (pidtransform)".
		assertEquals("MariaDB (pidtransform)", form.getJDBC_Name());
		assertEquals("jdbc:mariadb://127.0.0.1:3306/pidtransform?user=jivex&password=jivex", form.getJDBC_URL());
		// A preset from the list counts as an internal database.
		assertTrue(form.isInternalDatabase());

		// The properties checked below are read only after the wizard has been pressed through to
		// its end.
		assertTrue(host.pressNextUntil(() -> host.wizard.isFinished(), 10000));
		assertEquals("jdbc:mariadb://127.0.0.1:3306/pidtransform?user=jivex&password=jivex",
				host.installer.getPropertyList().getProperty("com.fenvonor.install.database.string"));
		// Backslashes are turned into slashes, so the comparison holds whichever separator the
		// stored driver path uses.
		assertEquals(app + "/db/mariadb-java-client.jar",
				host.installer.getPropertyList().getProperty("com.fenvonor.install.database.driver").replace('\\', '/'));
	}

	@Test
	void includedMySqlPresetOutsideWindowsHasAWellFormedUrl() throws Exception
	{
		Properties control = new Properties();
		control.setProperty("packageName", "JiveX Test");
		control.setProperty("packageVersion", "5.1");
		control.setProperty("applicationDirectory", dir.resolve("app").toString());
		// No JCS_DB_NAMEn presets are given, so the first entry comes from the form itself; only
		// the table name and the operating system are set.
		control.setProperty("com.fenvonor.system.os", "Linux");
		control.setProperty("JCS_DB_TABLENAME", "jiveX");
		control.setProperty("customAfterDirectoryWizardPanelClass", JiveXCSDBSelectionForm.class.getName());
		host = new InstallerHostFixture(dir, control);
		host.start();
		JiveXCSDBSelectionForm form = (JiveXCSDBSelectionForm) host.wizard.getPanel(JiveXCSDBSelectionForm.PANEL_NAME);
		assertTrue(InstallerHostFixture.waitFor(() -> host.wizard.getCurrentPanel() == form && host.wizard.getNextButton().isEnabled(), 10000));

		// The table name from JCS_DB_TABLENAME ends up in the URL path, e.g. jiveX, followed by
		// the fixed query string.
		assertTrue(form.getJDBC_URL().endsWith(
				":3307/jiveX?useUnicode=true&characterEncoding=ISO-8859-1&useHostsInPrivileges=false"), form.getJDBC_URL());
	}

	/**
	 * Collects every component of the given type at any depth, depth-first, with a parent before
	 * its children. The indexes used on the result below rely on this order.
	 */
	private static <T extends Component> List<T> find(Container c, Class<T> type)
	{
		List<T> result = new ArrayList<T>();
		for (Component child : c.getComponents())
		{
			if (type.isInstance(child))
			{
				result.add(type.cast(child));
			}
			if (child instanceof Container)
			{
				result.addAll(find((Container) child, type));
			}
		}
		return result;
	}

	@Test
	void takesAUserDefinedDatabaseOnlyWithAnExistingDriverFile() throws Exception
	{
		Path app = dir.resolve("app");
		Properties control = new Properties();
		control.setProperty("packageName", "JiveX Test");
		control.setProperty("packageVersion", "5.1");
		control.setProperty("applicationDirectory", app.toString());
		control.setProperty("com.fenvonor.system.os", "Windows XP");
		// no dialogs: the refusal only goes to the error log
		control.setProperty("silentInstall", "true");
		control.setProperty("JCS_DB_NAME1", "MariaDB");
		control.setProperty("JCS_DB_CP1", "${applicationDirectory}/db/mariadb-java-client.jar");
		control.setProperty("JCS_DB_JDBC1", "jdbc:mariadb://127.0.0.1:3306/pidtransform");
		control.setProperty("customAfterDirectoryWizardPanelClass", JiveXCSDBSelectionForm.class.getName());
		host = new InstallerHostFixture(dir, control);
		host.start();
		JiveXCSDBSelectionForm form = (JiveXCSDBSelectionForm) host.wizard.getPanel(JiveXCSDBSelectionForm.PANEL_NAME);
		assertTrue(InstallerHostFixture.waitFor(() -> host.wizard.getCurrentPanel() == form && host.wizard.getNextButton().isEnabled(), 10000));

		// The last entry of the first combo box is the one taken as the user-defined database.
		JComboBox<?> databases = find(form, JComboBox.class).get(0);
		List<JTextField> fields = find(form, JTextField.class);
		// The driver field is taken as the first text field and the URL field as the second, so a
		// change in the form's layout order breaks these lookups.
		JTextField driver = fields.get(0);
		JTextField url = fields.get(1);
		// Swing components are changed on the event thread. invokeAndWait returns only after the
		// change has run, so the assertions below see it.
		SwingUtilities.invokeAndWait(() -> {
			databases.setSelectedIndex(databases.getItemCount() - 1);
			driver.setText("db/missing.jar");
			url.setText("jdbc:derby:memory:jivex;create=true");
		});
		assertFalse(form.isInternalDatabase());
		assertFalse(form.isOk());
		// A refused choice leaves the URL property unset rather than writing a partial value.
		assertNull(host.installer.getPropertyList().getProperty("com.fenvonor.install.database.string"));

		// Creating the jar file is what makes the same entry acceptable, since only the driver
		// path changes next.
		Files.createDirectories(app.resolve("db"));
		Files.writeString(app.resolve("db/derby.jar"), "jar");
		SwingUtilities.invokeAndWait(() -> driver.setText(app.resolve("db/derby.jar").toString()));
		// Once isOk accepts the entry, the URL and driver path are already in the installer
		// properties, without pressing Next.
		assertTrue(form.isOk());
		assertEquals("jdbc:derby:memory:jivex;create=true",
				host.installer.getPropertyList().getProperty("com.fenvonor.install.database.string"));
		assertEquals(app.resolve("db/derby.jar").toString(),
				host.installer.getPropertyList().getProperty("com.fenvonor.install.database.driver"));
	}
}
