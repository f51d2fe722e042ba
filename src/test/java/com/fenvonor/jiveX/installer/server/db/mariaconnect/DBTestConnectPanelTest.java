/*
 * Tests the database configuration and connection panels against a database server reachable under
 * the host, port and login that the tests type in; the accepting case needs that server running.
 * enterAndGoOn builds a wizard with DBTestConfigPanel followed by DBTestConnectPanel and fills the
 * config panel's fields. It then presses Next until the config panel is left and returns the
 * connect panel. An accepted login is expected to let the wizard finish, while a refused one keeps
 * the connect panel current with the failure shown.
 */
package com.fenvonor.jiveX.installer.server.db.mariaconnect;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Path;
import java.util.Properties;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.fenvonor.jiveX.installer.InstallerHostFixture;

/**
 * The database connection panels against the local MariaDB (127.0.0.1:3306, user jivex).
 */
class DBTestConnectPanelTest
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

	private DBTestConnectPanel enterAndGoOn(String user, String password) throws Exception
	{
		Properties control = new Properties();
		control.setProperty("packageName", "JiveX Test");
		control.setProperty("packageVersion", "5.1");
		control.setProperty("applicationDirectory", dir.resolve("app").toString());
		control.setProperty("customAfterDirectoryWizardPanelClass",
				DBTestConfigPanel.class.getName() + " " + DBTestConnectPanel.class.getName());
		host = new InstallerHostFixture(dir, control);
		host.start();
		// Both panels are registered under their simple class names.
		DBTestConfigPanel config = (DBTestConfigPanel) host.wizard.getPanel(DBTestConfigPanel.class.getSimpleName());
		assertTrue(InstallerHostFixture.waitFor(() -> host.wizard.getCurrentPanel() == config, 10000));
		SwingUtilities.invokeAndWait(() -> {
			config.hostTF.setText("127.0.0.1");
			config.portTF.setText("3306");
			config.usernameTF.setText(user);
			config.passwordTF.setText(password);
		});
		// the fields reach the panel's URL on the event thread
		SwingUtilities.invokeAndWait(() -> { });
		// Returns false if the config panel is still current after ten seconds, which fails the
		// assertion.
		assertTrue(host.pressNextUntil(() -> host.wizard.getCurrentPanel() != config, 10000));
		return (DBTestConnectPanel) host.wizard.getPanel(DBTestConnectPanel.class.getSimpleName());
	}

	/**
	 * Concatenates the text of every JTextArea at any depth, depth-first, with each area's text
	 * followed by a newline.
	 */
	private static String text(Container c)
	{
		StringBuilder sb = new StringBuilder();
		for (Component child : c.getComponents())
		{
			if (child instanceof JTextArea)
			{
				sb.append(((JTextArea) child).getText()).append('\n');
			}
			if (child instanceof Container)
			{
				sb.append(text((Container) child));
			}
		}
		return sb.toString();
	}

	@Test
	void goesOnWhenTheServerAcceptsTheLogin() throws Exception
	{
		enterAndGoOn("jivex", "jivex");
		assertTrue(InstallerHostFixture.waitFor(() -> host.wizard.isFinished(), 20000));
	}

	@Test
	void staysAndShowsTheFailureWhenTheLoginIsRefused() throws Exception
	{
		DBTestConnectPanel connect = enterAndGoOn("jivex", "wrong-password");
		// The connection attempt ends some time after the panel appears, so the text is polled for
		// up to 20 seconds.
		assertTrue(InstallerHostFixture.waitFor(() -> text(connect).contains("failed"), 20000), text(connect));
		// The URL shown carries XYZ as its password instead of the one typed in.
		assertTrue(text(connect).contains("jdbc:mariadb://127.0.0.1/?user=jivex&password=XYZ"), text(connect));
		assertSame(connect, host.wizard.getCurrentPanel());
		assertFalse(host.wizard.isFinished());
	}
}
