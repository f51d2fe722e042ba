/*
 * Test harness that runs one or more wizard panels inside a real Wizard in their own frame. The
 * constructor places the given panels between an InitPanel plus a "previous" dummy at the front
 * and a "following" dummy at the end, then packs and shows the frame and starts the wizard.
 * Finishing exits with code 0, and cancelling or closing the window exits with code 0 or 1. Window
 * open, close and iconify events switch the first given panel's active state. The static helpers
 * build a PropertyList pointing at a per-panel build directory, and an error Log.
 */
package com.fenvonor.jiveX.installer.demo;

import com.valbeza.io.Log;
import com.valbeza.ui.Wizard;
import com.valbeza.ui.WizardPanel;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.InitPanel;
import com.fenvonor.jiveX.installer.VisusWizardPanel;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class WizardPanelTestFrame {

	static {
		System.out.println("Setup Demo App\n* Press CTRL-SHIFT-D to show DEBUG Output or set Proerty debug=true");
	}

	WizardPanel wizard_panel;
	Wizard wizard;

	public WizardPanelTestFrame(final WizardPanel wizard_panel) throws Exception {
		this(new WizardPanel[] { wizard_panel });
	}

	public WizardPanelTestFrame(final WizardPanel[] wizard_panels) throws Exception {
		{
			// The first panel receives the window activation events and provides the property list
			// and log for the dummy panels and the InitPanel.
			wizard_panel = wizard_panels[0];
			final JPanel p = new JPanel(new CezanneBorderLayout(11, 11));

			wizard = new Wizard(p) {
				@Override
				public void finish() {
					super.finish();
					// Finishing the wizard ends the whole JVM with exit code 0.
					System.exit(0);
				}

				@Override
				public void cancel() {
					super.cancel();
					// Cancelling the wizard ends the JVM with exit code 1.
					System.exit(1);
				}
			};

			p.add(wizard, "Center");

			final JFrame frame = createJFrame(p);

			wizard.createPanel();

			wizard.addPanel(new InitPanel(wizard_panel.getPropertyList(), wizard_panel.getErrorLog()));
			wizard.addPanel(new DummyPanel("Vorheriges Panel", wizard_panel.getPropertyList(), wizard_panel.getErrorLog()));
			wizard.addPanel(wizard_panel);
			// The loop starts at 1 because index 0 was already added as wizard_panel.
			for (int n = 1; n < wizard_panels.length; n++) {
				wizard.addPanel(wizard_panels[n]);
			}
			wizard.addPanel(new DummyPanel("Folgendes Panel", wizard_panel.getPropertyList(), wizard_panel.getErrorLog()));

			// The panel is still added; this only warns that a real wizard would normally not show
			// it.
			if (!wizard_panel.isEnabled()) {
				System.err.println("WARNING: Panel isEnabled()=false - it would useually not be displayed use VisusWizardPanel.isTestPanel() to enable Panel for demo pupose only.. ");
			}
			frame.pack();
			frame.setVisible(true);
			// The wizard is started only after the frame is packed and visible.
			wizard.start();
		}
	}

	JFrame createJFrame(final JComponent child) {
		final JFrame frame = new JFrame();
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(final WindowEvent e) {
				// The panel is deactivated before the window is disposed and the JVM exits.
				wizard_panel.setActive(false);
				exit(e.getWindow());
			};

			@Override
			public void windowOpened(final WindowEvent e) {
				wizard_panel.setActive(true);
			};

			@Override
			public void windowDeiconified(final WindowEvent e) {
				wizard_panel.setActive(true);
			};

			@Override
			public void windowIconified(final WindowEvent e) {
				wizard_panel.setActive(false);
			};

			void exit(final Window window) {
				window.setVisible(false);
				window.dispose();
				System.exit(0);
			}
		});

		final Container c = frame.getContentPane();
		c.add(child, "Center");

		final JMenuBar menuBar = new JMenuBar();
		frame.setJMenuBar(menuBar);

		return frame;
	}

	public static PropertyList createPropertyList(String packageName, String panelName) {
		// Seeding from the system properties makes any -D options visible to the tested panel.
		final PropertyList pl = new PropertyList(System.getProperties());

		final File cvs_branch_dir = getCVSBranchDir();
		// For example, panelName "InitConfig" gives <branchDir>/build/setup/panels/InitConfig, and
		// mkdirs creates it if needed.
		final File appDir = new File(cvs_branch_dir, "build/setup/panels/" + panelName);
		appDir.mkdirs();
		pl.setProperty("applicationDirectory", appDir.getAbsolutePath());
		pl.setProperty("packageName", packageName);
		pl.setProperty("packageVersion", "1.2.3.4");
		pl.setProperty("isTestPanel", "true");

		// disable Thread check:
		System.setProperty("suppressAWTEDTCheck", "true");

		return pl;
	}

	public static File getCVSBranchDir() {
		File result;
		// This walks up from user.dir toward the file system root and stops at the first directory
		// named cvs_head or cvs_<something>-branch. For example, /work/cvs_x-branch/module gives
		// /work/cvs_x-branch. If no such directory is found, the result is null, and new
		// File(null, child) then resolves against the working directory.
		for (result = new File(System.getProperty("user.dir", ".")).getAbsoluteFile(); result != null; result = result.getParentFile()) {
			final String name = result.getName();
			// && binds tighter than ||, so the name must either both start with cvs_ and end with
			// -branch, or equal cvs_head.
			if (name.startsWith("cvs_") && name.endsWith("-branch") || name.equals("cvs_head")) {
				break;
			}
		}

		// expect the branch dir
		return result;
	}


	public static Log createLog() {
		return new Log("errors");
	}

	class DummyPanel extends VisusWizardPanel {
		private String panelName;

		public DummyPanel(final String name, final PropertyList properties, final Log errorLog) {
			super(properties, errorLog);
			panelName = name;
			// The title is prefixed with "(DummyPanel) ", so a placeholder step is easy to tell
			// apart from the panel under test.
			setPanelTitle("(DummyPanel) " + name);
		}

		@Override
		public String getName() {
			return panelName;
		}

		@Override
		protected void setActiveThreadBody() throws Exception
		{
			// only the first dummy panel reached skips ahead automatically
			if (first)
			{
				final Runnable doRun = new Runnable() {
					@Override
					public void run()
					{
						// The flag is cleared on the event thread just before advancing. After
						// that, every later dummy, including the trailing one, stays where it is.
						first = false;
						showNextPanel();
					}
				};

				SwingUtilities.invokeLater(doRun);
			}
		}
	};


	/**
	 * This is static, so it is shared by all DummyPanel instances. Only the first dummy ever
	 * activated skips ahead automatically.
	 */
	private static boolean first = true;

}
