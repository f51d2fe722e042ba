// Stand-in runner for the installer framework (com.valbeza.JExpress.Installer), which no registry serves:
// runs the panels of one installation in a window, in the order the framework shows them.
package com.valbeza.JExpress.Installer;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.concurrent.CountDownLatch;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import com.valbeza.ui.UiUtilities;

/**
 * Usage: HostRunner [CONTROLFILE [INSTALLDIR [NAME=VALUE ...]]]. The control file is a properties file
 * (packageName, packageVersion, custom...WizardPanelClass lists of panel classes, ...); without one the
 * example installation example.control beside this class runs. Exits with 0 when the last panel was
 * passed, 1 when the installation was cancelled.
 */
public class HostRunner
{
	public static void main(String[] args) throws Exception
	{
		String control = args.length > 0 ? args[0] : HostRunner.class.getResource("example.control").toString();
		String installDir = args.length > 1 ? args[1] : new File(System.getProperty("java.io.tmpdir"), "jexpress-install").getPath();
		StringBuilder extra = new StringBuilder();
		for (int i = 2; i < args.length; i++)
		{
			extra.append(args[i]).append(' ');
		}
		final JExpressInstaller installer = new JExpressInstaller(control, false, false, installDir, extra.toString());
		final CountDownLatch closed = new CountDownLatch(1);
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				JFrame frame = new JFrame(installer.getProperty("packageName", "") + " " + installer.getProperty("packageVersion", "")
						+ " Installer");
				frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				frame.getContentPane().add(installer.getInstallerPanel(), BorderLayout.CENTER);
				frame.addWindowListener(new WindowAdapter()
				{
					public void windowClosed(WindowEvent e)
					{
						closed.countDown();
					}
				});
				frame.setSize(640, 480);
				UiUtilities.centerOnScreen(frame);
				frame.setVisible(true);
			}
		});
		installer.start();
		closed.await();
		boolean done = installer.getWizard().isFinished();
		System.out.println(done ? "installation finished" : "installation cancelled");
		System.exit(done ? 0 : 1);
	}
}
