package com.fenvonor.jiveX.installer.server;

import com.valbeza.io.Log;
import com.valbeza.ui.WizardPanel;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.InfoTextView;
import com.fenvonor.jiveX.installer.UndefinedPropertyException;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.jiveX.installer.demo.WizardPanelTestFrame;
import com.fenvonor.jiveX.installer.uninstall.VisusUninstaller;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.core.text.SimpleTextScrambler;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.Font;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Locale;

import javax.swing.JLabel;

//
//
// installs and starts the JiveX server Windows service
//
//
public class JiveXCSStartService extends VisusWizardPanel {
	public static final String PANEL_NAME = "JiveXCSStartService";

	/**
	 * Created only on Windows NT; otherwise it stays null and the panel is disabled, so
	 * installService must not run there.
	 */
	ServiceSupport service_support;

	private String panel_title_text;
	InfoTextView info_textarea;

	String not_administrator_text;

	/**
	 * Construct CS Start Service Panel object.
	 */
	public JiveXCSStartService(PropertyList properties, Log errorLog) {
		super(properties, errorLog);

		try {

			// create ServiceSupport object
			if (isWindowsNT() == true) {
				service_support = new ServiceSupport(this);

				initTexts();
				initGUI();
			} else {

				// let this panel only appear in Windows-NT mode
				setEnabled(false);
			}
		} catch (Exception e) {

			// Any failure in creating ServiceSupport or the GUI aborts construction of the panel.
			throw new RuntimeException("Failed to initialize ServiceSupport - no Services will be installed", e);
		}

	}

	public String getName() {
		return PANEL_NAME;
	}

	/**
	 * initialize gui
	 */
	void initGUI() throws UndefinedPropertyException {
		initTexts();

		JLabel notice = new JLabel(panel_title_text, JLabel.CENTER);
		notice.setFont(new Font("BigFont", Font.BOLD, 14));
		notice.setBorder(CezanneBorderFactory.createEmptyBorder(11, 11, 11, 11));

		setLayout(new CezanneBorderLayout(11, 11));
		add(notice, "North");

		info_textarea = new InfoTextView();
		add(info_textarea, "Center");
	}

	//**
	//*** update gui (called from event thread)
	//*** CardLayout management
	//**
	protected void setActive() throws Exception {

		// if call of daisy chain is result of back button then we can skip this panel

		if (movedBackwards() == true) {

			// moving back from other panel
			showPreviousPanel();
		} else {
			super.setActive();
		}
	}

	/********************************************************************************************
	********************************************************************************************
	
	Implementation
	
	********************************************************************************************
	********************************************************************************************/

	//**
	//*** to be executed in seperate Thread from super class
	//*** first method to be called
	//**
	//
	protected void setActiveThreadBody() throws Exception {

		// check if setup user has administrative privileges
		if ((hasAdministratorPrivilegs() == true) || (isTestPanel() == true)) {

			// continue with next panel ...
			showNextPanel();
		} else {

			// Without admin rights the panel stays here showing the hint; isNextButtonEnabled also
			// keeps Next disabled.
			info_textarea.setText(not_administrator_text);
		}
	}

	/**
	 * Check if there is something to be done for panel
	 * 
	 * (Installation of CSNTService)
	 */
	public boolean isOk() {

		// logDir stays null if the application directory cannot be read; displayError then
		// receives null.
		File logDir = null;
		try {
			logDir = new File(getApplicationDirectory(), "log");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {

			// Reset to "false" in finally, not to any earlier value.
			System.setProperty("suppressAWTEDTCheck", "true");

			// start service
			installService();

			// The super class check is reached only after the service was installed and, if
			// requested, started.
			return super.isOk();
		} catch (Exception e) {

			// display exception window in error cases
			displayError("Install Service failed", e, logDir);

			if (isSilentInstall() == true) {

				error("failed to start service in silent install mode - setup aborted");

				// Silent install has no user to retry, so the process ends with exit code 11.
				System.exit(11);
			}

			// allow user either to fix the problem and click next to try again
			setNextButtonEnabled(true);

			// Keeps the wizard on this panel; the next isOk call runs installService again with
			// the short 5-second wait.
			return false;
		} finally {
			System.setProperty("suppressAWTEDTCheck", "false");
		}

	}

	/**
	 * Per panel instance; set on the first failed start so retries only wait 5 instead of 120
	 * seconds.
	 */
	boolean installServiceAlreadyFailed = false;

	/**
	 * write scrambled admin credentials to conf file
	 * and start service if install var is ok
	 * @throws Exception
	 */
	void installService() throws Exception {
		String userName = getProperty("defaultAdminUserName", "");

		String pass = getProperty("defaultAdminUserPwd", "");

		String secLevel = getProperty("secureLevel", "");

		// The conf file is rewritten only if all three values are set; otherwise an existing one
		// is left as it is.
		if (StringTool.isDefined(userName) && StringTool.isDefined(pass)
			&& StringTool.isDefined(secLevel)) {

			File conf = new File(new File(getApplicationDirectory()), "conf");

			if (conf.exists()) {
				Files.delete(conf.toPath());
			}

			// Three scrambled lines in the order user, password, level, separated by CRLF, with no
			// line break at the end.
			try (FileWriter writer = new FileWriter(conf)) {
				writer.write(SimpleTextScrambler.scramble(userName));
				writer.write("\r\n");
				writer.write(SimpleTextScrambler.scramble(pass));
				writer.write("\r\n");
				writer.write(SimpleTextScrambler.scramble(secLevel));
			}
		}


		// leave it in hand of jx.setup.cs.nostart
		boolean startService = true;

		try {
			// A required table update suppresses the service start; if reading the flag fails,
			// startService stays true.
			startService = !getPropertyList()
				.getBooleanProperty("com.fenvonor.jivex.server.tableupdaterequired35");
		} catch (Exception e) {

			/*
			 * should not happen prompt out for debuging
			 */
			error(e);
		}

		// Boolean.getBoolean reads the JVM system property, so -Djx.setup.cs.nostart=true also
		// suppresses the start.
		startService = startService && !Boolean.getBoolean("jx.setup.cs.nostart");

		debug("startService: " + startService);

		// install cs service
		if (service_support.isCSServiceInstalled() == false) {

			service_support.installCSService(startService);
		} else if (startService == true) {

			service_support.startCSService();
		}

		// prepare custom uninstaller
		prepareUninstaller();

		// pollService for Started state, a retry after a failure waits only briefly
		if (startService && !waitForCSStarted(installServiceAlreadyFailed ? 5 : 120)) {

			//
			// service didn't start - remember the failure and throw install exception
			//

			installServiceAlreadyFailed = true;

				String licDir =
					getApplicationDirectory() + File.separator + "license";

				String logDir =
					getApplicationDirectory() + File.separator + "log";

				String installerErrorFile =
					getApplicationDirectory() + File.separator + "JExpress" + File.separator
						+ "errors.log";

				String msg;
			msg =
				"Failed start the JiveXServer-service. \nYou have to check the JiveX server logfile located at\n  '"
					+ logDir + "'\nto detect the reason of this malfunction.";

			msg = msg
				+ "\n\nThe JiveX server might not start because\n  -a license key is missing\n  -of missing access rights (database or files)\n  -the database service is not running\n  -a network problem (IP address resolution not correct)\n  another reason.";

			msg = msg
				+ "\n\nEnsure that database (MariaDB with service name mysql) and JiveX server (JiveXServer) services are installed. "
				+ "Try to start them via the service control manager. "
				+ "If a service is in the state \"stop pending\" you might have to restart the operating system to start this service.";

			msg = msg
				+ "\n\nIf you have UAC (User Account Control) enabled, "
				+ "please disable it before you start this installation.";

				msg = msg
					+ "\n\nIf you updated an existing JiveX server that requires a special license key please copy the licence key to the server's license directory\n"
					+ "  '"
					+ licDir + "'\nand continue the setup.";

			msg = msg
				+ "\n\nAfter this installer-application has been finished and closed "
					+ " you can check it's logfile located at\n  '" + installerErrorFile
					+ "'\nfor errors.";

			// Shown to the user by displayError in isOk, which catches this exception.
			throw new Exception(msg);
		}
	}

	/**
	 * blocking wait for CS state == Started, returns with true
	 * if successfull or with false
	 * if timeout is reached
	 */
	private boolean waitForCSStarted(int timeoutSeconds) throws Exception {

		// Widened to long before multiplying; 120 seconds gives 120000 ms.
		long maxWaitMillis = ((long)timeoutSeconds) * 1000;

		long startedTimeMillis = System.currentTimeMillis();

		boolean isCSServiceRunning = false;

		while (isCSServiceRunning == false) {

			isCSServiceRunning = service_support.isCSServiceRunning();

			if (isCSServiceRunning == true) {

				// service started ..
				break;
			}

			// abs keeps the elapsed time non-negative if the system clock is set back.
			long waitForMillis = Math.abs(System.currentTimeMillis() - startedTimeMillis);

			// The loop sleeps 5 s between polls, so the total wait can exceed the timeout by up to
			// one sleep plus one poll; with 5 s that is about two polls.
			if (waitForMillis > maxWaitMillis) {

				break;
			}

			// wait a bit before looking again
			setStatusText("wait for service started (" + waitForMillis / 1000 + "/" + timeoutSeconds
				+ " seconds)...");

			Thread.sleep(5000L);
		}

		setStatusText("");

		// Reports the last polled state, so a service that starts during the final poll still
		// counts.
		return isCSServiceRunning;
	}

	/**
	 * Runs on every installService call, retries included, so these entries are registered again
	 * each time.
	 */
	void prepareUninstaller() throws UndefinedPropertyException {

		String appDir = niceNativePath(getApplicationDirectory(), false);
		String bin_directory = appendPath(appDir, "bin");
		bin_directory = niceNativePath(bin_directory, false);

		VisusUninstaller customUninstaller = getCustomUninstaller();

		// append delete of app dir
		customUninstaller.append(appDir);

		String cmd = bin_directory + File.separator + "CSNTService.exe";
		// stop and uninstall the service on uninstall
		String[] argsStop = { cmd, "-e" };
		// Stop is registered before uninstall.
		customUninstaller.tryExec(argsStop);

		String[] argsUninstall = { cmd, "-u" };
		customUninstaller.tryExec(argsUninstall);

		customUninstaller.prepend(appDir);
	}

	/**
	 * Check if the Next Button should be enabled when this panel is visible.
	 * 
	 * @return boolean Enable next button if returns true.
	 * 
	 * @see #setActive()
	 */
	public boolean isNextButtonEnabled() {

		return hasAdministratorPrivilegs();
	}

	public boolean isPreviousButtonEnabled() {

		// Back is always disabled on this panel.
		return false;
	}

	private void initTexts() throws UndefinedPropertyException {
		String applicationName = getPackageName();

		panel_title_text = applicationName + " service installation...";

		not_administrator_text =
			"Please restart setup with administrator rights to install " + applicationName
				+ " as service.";

		Locale l = LocaleSelector.getLocaleSelector().getSelectedLocale();

		if (l.getLanguage().equals(new Locale("de", "", "").getLanguage())) {
			panel_title_text = applicationName + " Service Installation...";

			not_administrator_text =
				"Bitte starten Sie Setup erneut mit Administrator Rechten um " + applicationName
					+ " als Systemdienst einzurichten.";
		}
	}

	/*
	 * main
	 */
	public static void main(String[] args) {

		try {

			System.setProperty("debug", "true");

			// propertylist - name and subtitle for frame
			PropertyList propertylist =
				WizardPanelTestFrame.createPropertyList("JiveX [cs]", PANEL_NAME);
			propertylist
				.setProperty("com.fenvonor.system.administratorprivilegs",
					"true");

			// Log
			Log log = WizardPanelTestFrame.createLog();

			// create panel
			WizardPanel runsAsAppWarning = new JiveXCSStartService(propertylist, log);

			// create test frame
			new WizardPanelTestFrame(new WizardPanel[] { runsAsAppWarning });
		} catch (Exception e) {

			e.printStackTrace();
			System.exit(1);
		}
	}
}
