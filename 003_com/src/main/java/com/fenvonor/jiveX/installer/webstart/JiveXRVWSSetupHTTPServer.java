/*
 * Sets up the web server that will serve the application's Web Start and applet files, as one
 * wizard panel. When the panel becomes active it probes the local machine for a running HTTP
 * server. If one answers, the panel reveals a folder field so the user can name that server's
 * document root. Otherwise a background thread installs and configures a bundled Apache and then
 * advances the wizard. Either route stores the document root under the httpserver home property,
 * and leaving the panel runs a one-time fill of the JNLP and applet templates from the property
 * list that updateGlobalVariables seeded with codebase, host and port. Paths, registry keys and
 * executables are Windows-specific throughout.
 */
package com.fenvonor.jiveX.installer.webstart;

import com.valbeza.io.FileSystem;
import com.valbeza.io.Log;
import com.valbeza.runtime.WindowsOS;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.InfoTextView;
import com.fenvonor.jiveX.installer.UndefinedPropertyException;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.jiveX.installer.uninstall.VisusUninstaller;
import com.fenvonor.jiveX.installer.util.prefs.PrefsChangeException;
import com.fenvonor.jiveX.installer.util.service.ApacheHTTPServiceControl;
import com.fenvonor.tools.io.FileCopy;
import com.fenvonor.tools.multilanguage.MultiLanguage;
import com.fenvonor.tools.multilanguage.MultiLanguageFileChooser;
import com.fenvonor.tools.control.log.util.Java15ProxySelectorFix;
import com.fenvonor.tools.net.Localhost;
import com.fenvonor.tools.swing.localeselect.LocaleSelector;
import com.fenvonor.tools.text.replacer.StringReplacer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Locale;
import java.util.Properties;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class JiveXRVWSSetupHTTPServer 
extends VisusWizardPanel {

	/**
	 * Resource path of the file-chooser language configuration, handed to MultiLanguage when the
	 * chooser is first built.
	 */
	private static String configFile = "com/fenvonor/resources/jTools/multilanguage/jfilechooser/filechooser.cfg";

	private 	String jExpressLabelText;
	private 	String warningMsg; 
	private 	String fileOpenDlgText;
	/**
	 * Guards updateConfig so the template rewrite runs at most once, even though isOk is called on
	 * every deactivation.
	 */
	private 	boolean configUpdatePerformed = false;
	private 	InfoTextView warningTextView;
	private 	JButton buttonShowFileChooser;
	private 	JTextField textFieldHTTPRoot;
	private MultiLanguageFileChooser fileChooser = null;
	/**
	 * Returned by isNextButtonEnabled; the constructor sets it false and only
	 * validateHTTPRootFolder sets it true, after an existing folder was entered.
	 */
	private boolean webserverOK;
	

	// --------------------------------------------------------------------------------

	public JiveXRVWSSetupHTTPServer(PropertyList properties, Log errorLog) throws Exception {
		super(properties, errorLog);
		
		// Both init calls must precede setPanelTitle and the InfoTextView below, which read the
		// strings initializeTexts assigns.
		initGlobalVariables();

		initializeTexts();
		
		setPanelTitle(jExpressLabelText);
		
		buttonShowFileChooser = new JButton("...");
		buttonShowFileChooser.setMargin(new Insets(0,4,0,4));
		
		textFieldHTTPRoot = new JTextField("");
		
		warningTextView = new InfoTextView(warningMsg);
	
		JPanel panelHTTPRoot = new JPanel();
		panelHTTPRoot.setLayout(new BorderLayout(0,0));
		panelHTTPRoot.add(textFieldHTTPRoot,"Center");
		panelHTTPRoot.add(buttonShowFileChooser,"East");
		panelHTTPRoot.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		// A throwaway check box supplies a one-line control height, so the folder row spans the
		// warning's width but stays one row tall under BoxLayout.
		JCheckBox dummy = new JCheckBox("");
		panelHTTPRoot.setMaximumSize(new Dimension(warningTextView.getMaximumSize().width, dummy.getMaximumSize().height));
		
		JPanel checkBoxPanel = new JPanel();
		BoxLayout layout = new  BoxLayout(checkBoxPanel, BoxLayout.Y_AXIS);
		checkBoxPanel.setLayout(layout);

		warningTextView.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		checkBoxPanel.add(warningTextView);
		// Empty labels serve as spacers, vertically here and as side margins below.
		checkBoxPanel.add(new JLabel("     "));
		checkBoxPanel.add(panelHTTPRoot);
		
		add(checkBoxPanel,"Center");
		add(new JLabel("     "),"West");
		add(new JLabel("     "),"East");		
		
		// One listener serves both the button and Enter in the text field, telling them apart by
		// event source.
		ActionListener actionListener = new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				if (event.getSource().equals(buttonShowFileChooser)) {
					showFileChooser();
				}
				if (event.getSource().equals(textFieldHTTPRoot)) {
					validateHTTPRootFolder();
				}
			};
		};
		
		// Entering the field disables Next and leaving it re-runs validation, so Next comes back
		// only once the edited text names an existing folder.
		FocusAdapter focusListener = new FocusAdapter() {
			public void focusLost(FocusEvent event) {
				validateHTTPRootFolder();				
			}
			
			public void	focusGained(FocusEvent event) {
				if (getNextButtonExists()) getNextButton().setEnabled(false);
			}
		};

		textFieldHTTPRoot.addActionListener(actionListener);
		buttonShowFileChooser.addActionListener(actionListener);
		textFieldHTTPRoot.addFocusListener(focusListener);
		
		// Painting the text in the background colour hides the warning while keeping its layout
		// space; showInstallationOptions restores the foreground once a running server is found.
		warningTextView.setBackground(getBackground());
		warningTextView.setForeground(getBackground());
		
		// The folder controls stay hidden on the install route and appear only through
		// showInstallationOptions.
		buttonShowFileChooser.setVisible(false);
		textFieldHTTPRoot.setVisible(false);
	
	    this.setPreferredSize(new Dimension(200,250));
	
		this.revalidate();

	}

	// --------------------------------------------------------------------------------

	public String getName() {
		return "JiveXRVWSSetupHTTPServer";
	}

	// --------------------------------------------------------------------------------

	private void showFileChooser() {
		// Chooser and language instance are built lazily on the first click and reused, starting
		// in the user.home value from the property list.
		if (fileChooser == null) {
			MultiLanguage.createInstance("FileChooser", configFile, true);
			MultiLanguage fc = MultiLanguage.getInstance("FileChooser");
			fileChooser = new MultiLanguageFileChooser(getPropertyList().getProperty("user.home"));
			fc.setLanguage(getLocale());
			fileChooser.setMultiSelectionEnabled(false);
			fileChooser.setFileSelectionMode(MultiLanguageFileChooser.DIRECTORIES_ONLY);
			fileChooser.setDialogTitle(fileOpenDlgText);		
		}
		// The locale is reapplied on each opening, not just at creation.
		fileChooser.setLocale(getLocale());
        int returnVal = fileChooser.showOpenDialog(getParent());
        // Any other result is approval; cancel or error leaves the field unchanged.
        if (returnVal == MultiLanguageFileChooser.CANCEL_OPTION
        		|| returnVal == MultiLanguageFileChooser.ERROR_OPTION) {
        	return;
        }
        
        File selectedFolder = fileChooser.getSelectedFile();
        // A selection that is missing or not a directory is dropped without feedback.
        if (!selectedFolder.exists() || !selectedFolder.isDirectory()) return;
        textFieldHTTPRoot.setText(selectedFolder.getAbsolutePath());
        validateHTTPRootFolder();
	}

	// --------------------------------------------------------------------------------

	private void validateHTTPRootFolder() {
		// If folderExists rejects the trimmed text, nothing changes: Next and webserverOK keep
		// their previous state, though focus still moves on.
		String folder = textFieldHTTPRoot.getText().trim();
		if (folderExists(folder)) {
			if (getNextButtonExists()) {
				getNextButton().setEnabled(true);
				getNextButton().requestFocus();
			}
			// Same key installApache sets to its htdocs path, so later steps read the document
			// root from one place whichever route was taken.
			getPropertyList().setProperty("com.fenvonor.install.httpserver.home", folder);
			webserverOK = true;
		}
		textFieldHTTPRoot.transferFocus();
	}

	// --------------------------------------------------------------------------------

	private void initializeTexts() {
		Properties props = getPropertyList();
		// With neither property set, application becomes the built-in defaults joined by a space,
		// which both warning texts embed twice.
		String package_name = props.getProperty("packageName", "JiveX");
		String package_version = props.getProperty("packageVersion", "3.0");
		String application = package_name + " " + package_version;
		fileOpenDlgText = "please select a folder";
		jExpressLabelText = "HTTP-Server Configuration";
		warningMsg = 
			"Setup has detected a HTTP-Server running on this computer. " +
			"Since the distrubutable version of " + application + " installs a web server itself, " +
			"it is recommended to use another host. If you continue," +
			application + " will use the existing HTTP server.\n" +
			"Please enter the actual http root folder below:";

		// Only the language part of the wizard's selected locale is compared, so any German
		// variant such as de_AT gets the German texts and every other language keeps English.
		Locale locale = LocaleSelector.getLocaleSelector().getSelectedLocale();
		if (locale.getLanguage().equals(new Locale("de","","").getLanguage())) {
			fileOpenDlgText = "Bitte einen Ordner auswählen";
			jExpressLabelText = "HTTP-Server Konfiguration";
			warningMsg = 
				"Setup hat einen HTTP-Server auf diesem System festgestellt. " +
				application + " installiert einen eigenen Webserver, daher wird" +
				" empfohlen, die Einrichtung auf einem anderen Computer" +
				" durchzuführen.\n" + application + " kann auch für den" +
				" existierenden Web-Server eingerichtet werden." +
				" Bitte geben Sie den \"http-root\" Ordner Ihres" +
				" Web-Servers an:";
		}
	}

	// --------------------------------------------------------------------------------

	private void initGlobalVariables() {
		this.webserverOK = false;
	}

	// --------------------------------------------------------------------------------

	private void updateGlobalVariables() {
		try {
			Properties props = getPropertyList();
			// The explicit port wins, then defaultport, then "1111"; trim applies only to the
			// fallback, e.g. port unset and defaultport " 2000 " gives "2000".
			String port = props.getProperty(
				"com.fenvonor.jivex.server.port", 
				props.getProperty("com.fenvonor.jivex.server.defaultport","1111").trim());
			// getLocalHostIP is evaluated as the fallback argument even when a host property is
			// set, so a failed local address lookup lands in the catch in either case.
			String host = props.getProperty(
				"com.fenvonor.jivex.server.host", 
				props.getProperty("com.fenvonor.jivex.server.defaulthost",getLocalHostIP()).trim());
			String codebase;
			if (Localhost.isLocalHost(host))
				codebase ="http://" + host + "/jivex";
			else
				codebase ="http://" + getLocalHostIP() + "/jivex";
			// Lower- and upper-case key spellings are both stored so templates written with either
			// placeholder form are filled by replacePlaceHolder.
			props.setProperty("jrvws_codebase", codebase);
			props.setProperty("jrvws_host", host);
			props.setProperty("jrvws_port", port);
			props.setProperty("JRVWS_CODEBASE", codebase);
			props.setProperty("JRVWS_HOST", host);
			props.setProperty("JRVWS_PORT", port);
			// Reset on each activation; only installApache_silentInstall sets it true again.
			getPropertyList().setBooleanProperty("com.fenvonor.install.httpserver.success",false);
		} catch (Exception e) { error(e); } 
	}
	
	// --------------------------------------------------------------------------------

	/***
	 *     main method, creates the panel without properties
	 */
	public static void main(String[] args) {
		try {
			new JiveXRVWSSetupHTTPServer(null, null);
		} catch (Exception e) { e.printStackTrace(); }
	}	
	
	// --------------------------------------------------------------------------------

	/***
	 *    checks if a HTTP server is running.
	 *
	 *    @return         true if server is running, false otherwise.
	 */

	private boolean isRunningHTTPServer() {
		boolean result = false;
		try {
			// The URL carries no port, so HttpURLConnection uses the HTTP default, and it targets
			// the machine's IP address rather than a loopback name.
			String url = "http://" + getLocalHostIP();
			URL u = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) Java15ProxySelectorFix.openConnection(u);
			try {
				connection.setDoInput(true);
				connection.setDoOutput(true);
				connection.setRequestMethod("GET");
				// Any HTTP status counts as a running server here, and port 80 is not probed.
				int responseCode = connection.getResponseCode();
				// getResponseCode yields -1 only when the reply is not valid HTTP.
				if (responseCode != -1) result = true;
			} finally {
				connection.disconnect();
			}
	    } catch (Exception e) {
			// IOExceptions such as a refused connection are the expected no-server case and are
			// only traced at debug level; anything else also goes to the error log.
			if (!(e instanceof java.io.IOException)) error(e);
			if (isDebugEnabled()) debug(
	    		"Testing a connection to http port 80 on the local computer return " +
	    		"an error code -> this is ok, so we need to install the integrated " +
	    		"apache web server.\n" + e);	
			// A successful bind shows the port is free, and the socket is closed at once so the
			// Apache installed next can take it; a bind failure for any reason counts as a running
			// server.
			ServerSocket sock = null;
			try {
				// port 80 already taken means some server is listening there
				sock = new ServerSocket(80);
			} catch (Exception ee) {
				result = true;
			} finally {
				if (sock != null) {
					try { sock.close(); } catch (IOException ioe) { error(ioe); }
				}
			}
	    }
		return result;	
	}

	
	// --------------------------------------------------------------------------------

	private void installApache() throws Exception {

		// If this registry value is absent, get returns null, the File constructor throws
		// NullPointerException, and ApacheInstallerThread logs it before moving on.
		File windowsProgramFolder = new File(getSystemPrefs().get(
			"Software/Microsoft/Windows/CurrentVersion/ProgramFilesDir", null));
		
		debug("defaultProgramsDir="+windowsProgramFolder);
		
		ApacheHTTPServiceControl httpdServiceControl = 
			new ApacheHTTPServiceControl(this);
			
		// httpd is stopped before the silent install and again after it, so the conf edits and
		// service re-registration happen with nothing running; it is started only at the end.
		httpdServiceControl.stopApacheHTTPD();
	
		File apacheInstallDir = new File(windowsProgramFolder, "Apache Software Foundation\\Apache2.2ForJiveX");
		File apacheHTDocsFolder	= new File(apacheInstallDir, "htdocs");
			
		// Set before the install runs, so the property holds the htdocs path even if a later step
		// throws.
		getPropertyList().setProperty("com.fenvonor.install.httpserver.home",apacheHTDocsFolder.getPath());	
		
		installApache_silentInstall();

		httpdServiceControl.stopApacheHTTPD();

		File apacheConfFolder = new File(apacheInstallDir, "conf");
		// Config files are edited before the service is re-registered and started, so the first
		// start reads the updated files.
		updateApacheMIMETypes(new File(apacheConfFolder, "mime.types"));
		updateApacheHTTPDConf(new File(apacheConfFolder, "httpd.conf"));
		installApache_redirectHTDocs(apacheHTDocsFolder);
	
		File apacheExecutable = new File(apacheInstallDir, "bin\\httpd.exe");	
		installApache_renameServiceName(apacheExecutable);
		// Undo steps are recorded only after the service exists under its final name.
		installApache_prepareUninstall(apacheExecutable);
		
		httpdServiceControl.startVISUSApacheHTTPD();
	}
	
	// --------------------------------------------------------------------------------
	
	private void installApache_renameServiceName(File apacheExecutable) throws Exception, PrefsChangeException {

		// test if we have a old apache service installed under title/service JiveXWebServer 
		// and delete this old service if existent
		executeCommandAndWait(apacheExecutable.getPath(),"-k uninstall -n JiveXWebServer");
		// With no -n, httpd uninstalls its default service name; exit codes of both calls are
		// ignored, since either service may be absent.
		executeCommandAndWait(apacheExecutable.getPath(),"-k uninstall");
		String ServerRegistryRoot = "SYSTEM/CurrentControlSet/Services/JiveXWebServer/";
		// Deleted in order from values to subkeys, ending with the empty key, which is the service
		// root itself.
		String[] keys = {"DisplayName", "Enum/0", "Enum/Count", "Enum/NextInstance", "Enum/", ""};
		for (int n=0; n!=keys.length; n++) {
			getSystemPrefs().delete(ServerRegistryRoot+keys[n]);
		}
		
		executeCommandAndWait(apacheExecutable.getPath(),"-n JiveXWebServer -k install");
		
		// finally rename the name displayed to the user
		final String DISPLAYNAME_KEY = 
			ServerRegistryRoot+"DisplayName";
		getSystemPrefs().put(DISPLAYNAME_KEY, "VISUS JiveX Web Server");
		// now the service name should be: "VISUS JiveX Web Server (JiveXWebServer)" 
	}
	
	// --------------------------------------------------------------------------------

	private void installApache_prepareUninstall(File apacheExecutable) throws UndefinedPropertyException {
		String ServerRegistryRoot = "SYSTEM/CurrentControlSet/Services/JiveXWebServer/";
		final String DISPLAYNAME_KEY = 
			ServerRegistryRoot+"DisplayName";
		// Stop, uninstall and both registry deletions are recorded between the append and prepend
		// of the application directory, with the DisplayName value removed before its service key.
		VisusUninstaller uninstaller = getCustomUninstaller();
		uninstaller.append(getApplicationDirectory());
		String[] argv;
		argv = new String[] {apacheExecutable.getPath(), "-n", "JiveXWebServer", "-k", "stop"};
		uninstaller.tryExec(argv);
		argv = new String[] {apacheExecutable.getPath(), "-n", "JiveXWebServer", "-k", "uninstall"};
		uninstaller.tryExec(argv);
		uninstaller.deleteSystemPrefs(DISPLAYNAME_KEY);
		uninstaller.deleteSystemPrefs(ServerRegistryRoot);
		uninstaller.prepend(getApplicationDirectory());
	}

	// --------------------------------------------------------------------------------

	private void installApache_redirectHTDocs(File apacheHTDocsFolder) throws UndefinedPropertyException,Exception {
		// The shipped redirect page becomes htdocs/index.html and the source is deleted after
		// copying.
		String redirectHTML = getApplicationDirectory() + "webstart\\jivex\\redirect.html";		
		File destDir = apacheHTDocsFolder;
		if (!destDir.exists())
			if (!destDir.mkdirs())
				throw new IOException("failed to create " + destDir);
		FileSystem.copyFile(redirectHTML,  apacheHTDocsFolder + File.separator + "index.html");
		FileSystem.removeFile(redirectHTML);		
	}

	// --------------------------------------------------------------------------------

	private void installApache_silentInstall() throws Exception {		
		File installBatFile = new File(getApplicationDirectory(),"bin\\install\\install_apache.bat");
		long startTime = System.currentTimeMillis();
		// "DEBUG" is passed only when debug logging is on; otherwise the argument is empty.
		String debugArg = logger.debugIsEnabled() ? "DEBUG" : "";
		int exitCode = executeCommandAndWait(installBatFile.getPath(),debugArg);
		if (exitCode!=0) {
			String msg =
				"FAILED: httpd / apache not installed.\n" + "\t" +
					installBatFile + " returned exitCode " + exitCode;
			logger.error(msg);
			throw new IOException(msg);
		}
		debug("installTime:" + (System.currentTimeMillis() - startTime) + " ms");
		// This is set only when the script returned exit code zero. A non-zero code is logged
		// and thrown.
		getPropertyList().setBooleanProperty("com.fenvonor.install.httpserver.success",true);
	}

	// --------------------------------------------------------------------------------

	private void showInstallationOptions() throws Exception {
		WindowsOS.clearError();
		warningTextView.setBackground(getBackground());
		// Restoring the real foreground makes the warning readable; the constructor had hidden it
		// by matching the background.
		warningTextView.setForeground(getForeground());
		// Capping the maximum height at the minimum keeps BoxLayout from stretching the text view
		// vertically while keeping its current width.
		warningTextView.setMaximumSize(
				new Dimension(
					warningTextView.getSize().width,
					warningTextView.getMinimumSize().height
				)
		);
		warningTextView.revalidate();
		buttonShowFileChooser.setVisible(true);
		textFieldHTTPRoot.setVisible(true);
		revalidate();
		// The whole window is laid out again because the newly visible controls change the panel's
		// size needs.
		getWindow().doLayout();
		getWindow().repaint();
	}

	// --------------------------------------------------------------------------------

	private String getLocalHostIP() throws UnknownHostException {
		return InetAddress.getLocalHost().getHostAddress();
	}	

	// --------------------------------------------------------------------------------

	private void updateApacheHTTPDConf(File httpdConfFile) throws IOException {
		// Fetched once up front and used as the ServerName value.
		String host = getLocalHostIP();
		if (!httpdConfFile.exists()) throw new IOException("missing " + httpdConfFile);
		// Output goes to a .tmp file beside the original, which is backed up and replaced only
		// after the temp file is fully written.
		File httpdConfTempNewFile = new File(httpdConfFile.getPath() + ".tmp");
		Reader r = new FileReader(httpdConfFile);
		try {
			Writer w = new FileWriter(httpdConfTempNewFile.getPath(),false);
			try {
				String aLine;
				String data = "";
				char[] buffer = new char[1024];
				// Text is read in 1024-char chunks and each complete line is cut off; a partial
				// tail waits for the next chunk, e.g. chunk "A\r\nB" writes "A" and keeps "B".
				int eof = r.read(buffer,0,1024);
				while (eof>0) {
					data = data + new String(buffer,0,eof);
					int eol = data.indexOf("\n");
					while (eol>=0) {
						aLine = data.substring(0,eol);
						if (eol<data.length()) data = data.substring(eol+1);
						else data = "";
						while ((aLine.endsWith("\n"))||(aLine.endsWith("\r"))) {
							aLine = aLine.substring(0,aLine.length()-1);
						}
						// Leading CR and LF chars are dropped here, so blank lines are mostly
						// not written back to the file.
						while ((data.startsWith("\n"))||(data.startsWith("\r"))) {
							data = data.substring(1);
						}
						// Only a line that is the bare directive, ignoring case and surrounding
						// space, is rewritten; "ServerName localhost:80" or a commented line
						// passes through, while "  servername " becomes "ServerName" plus the
						// local IP.
						if (aLine.trim().equalsIgnoreCase("ServerAdmin")) {
							aLine = "ServerAdmin admin@webserver.example";
						} else if (aLine.trim().equalsIgnoreCase("ServerName")) {
							aLine = "ServerName " + host;
						}
						// Every line is written with CRLF whatever ending the source used.
						w.write(aLine+"\r\n");
						eol = data.indexOf("\n");
					}
					eof = r.read(buffer,0,1024);
				}
				// A last line with no trailing newline remains in data and is written here when
				// isDefined accepts it.
				if (isDefined(data)) {
					w.write(data+"\r\n");
				}
			} finally {
				w.close();
			}
		} finally {
			r.close();
		}
		
		FileCopy.copy(httpdConfFile, new File(httpdConfFile.getPath()+".bak"));

		// renameTo onto an existing file fails on Windows, hence the delete first; if the rename
		// then fails, the old content survives only in the .bak copy.
		boolean ok = httpdConfFile.delete();
		if (!ok) throw new IOException(
				"Config update failed: could not delete " + httpdConfFile);
		ok = httpdConfTempNewFile.renameTo(httpdConfFile);
		if (!ok) throw new IOException(
		"Config update failed: could not rename " + httpdConfTempNewFile);
	}

	// --------------------------------------------------------------------------------

	private void updateApacheMIMETypes(File readFile) throws IOException {

		// Same chunked line scan as updateApacheHTTPDConf but read-only; the mapping is appended
		// only when no line matches, so repeated runs add it once.
		boolean entryFound = false;
		if (!readFile.exists()) throw new IOException("missing file '"+readFile+"'");
		Reader r = new FileReader(readFile);
		try {
			String aLine;
			String data = "";
			char[] buffer = new char[1024];
			int eof = r.read(buffer,0,1024);
			while (eof>0) {
				data = data + new String(buffer,0,eof);
				int eol = data.indexOf("\n");
				while (eol>=0) {
					aLine = data.substring(0,eol);
					if (eol<data.length()) data = data.substring(eol+1);
					else data = "";
					while (aLine.endsWith("\n")||(aLine.endsWith("\r"))) aLine = aLine.substring(0,aLine.length()-1);
					while (data.startsWith("\n")||data.startsWith("\r")) data = data.substring(1);
					// Matching needs exactly these single-space separators after trimming,
					// ignoring case; a tab-separated entry is not counted as found.
					if (aLine.trim().equalsIgnoreCase("application/x-java-jnlp-file jnlp JNLP")) {
						entryFound = true;
					}
					eol = data.indexOf("\n");
				}
				eof = r.read(buffer,0,1024);
			}
		} finally {
			r.close();
		}
		if (!entryFound) {
			FileWriter fw = new FileWriter(readFile,true);
			try {
				fw.write("application/x-java-jnlp-file jnlp JNLP\r\n");
			} finally {
				fw.close();
			}
		}
	}

	// --------------------------------------------------------------------------------

	private void configureJNLPTemplates() throws Exception {
		// getApplicationDirectory is concatenated without a separator, so it must end with one for
		// these paths to resolve.
		String jnlpTemplateRC = getApplicationDirectory() + "webstart\\jivex\\admin\\jivexrc.jnlp.template";
		String jnlpFileRC = getApplicationDirectory() + "webstart\\jivex\\admin\\jivexrc.jnlp";
		String jnlpTemplateRV = getApplicationDirectory() + "webstart\\jivex\\jivexrv.jnlp.template";
		String jnlpFileRV = getApplicationDirectory() + "webstart\\jivex\\jivexrv.jnlp";
		String jnlpTemplateCS = getApplicationDirectory() + "webstart\\jivex\\admin\\jivexcs.jnlp.template";
		String jnlpFileCS = getApplicationDirectory() + "webstart\\jivex\\admin\\jivexcs.jnlp";

		// Order is RV, CS, RC; each template must exist, is expanded and then deleted, so a
		// failure midway leaves earlier outputs written and their templates gone.
		if (!fileExists(jnlpTemplateRV)) {
			throw new IOException("JNLP Templeate File for RV " + jnlpTemplateRV + " not found.");
		}
		replacePlaceHolder(jnlpTemplateRV,jnlpFileRV);
		FileSystem.removeFile(jnlpTemplateRV);
		
		if (!fileExists(jnlpTemplateCS)) {
			throw new IOException("JNLP Templeate File for CS " + jnlpTemplateCS + " not found.");
		}
		replacePlaceHolder(jnlpTemplateCS,jnlpFileCS);
		FileSystem.removeFile(jnlpTemplateCS);

		if (!fileExists(jnlpTemplateRC)) {
			throw new IOException("JNLP Templeate File for RC "+ jnlpTemplateRC + " not found.");
		}
		replacePlaceHolder(jnlpTemplateRC,jnlpFileRC);
		FileSystem.removeFile(jnlpTemplateRC);
	}
	
	// --------------------------------------------------------------------------------

	private void configureAppletTemplates() throws Exception {
		// Same check, expand and delete pattern as configureJNLPTemplates, for the RV and CS
		// applet pages.
		String appletTemplateRV = getApplicationDirectory() + "webstart\\jivex\\applet\\jivexrv.html.template";
		String appletFileRV = getApplicationDirectory() + "webstart\\jivex\\applet\\jivexrv.html";
		String appletTemplateCS = getApplicationDirectory() + "webstart\\jivex\\applet\\jivexcs.html.template";
		String appletFileCS = getApplicationDirectory() + "webstart\\jivex\\applet\\jivexcs.html";

		if (!fileExists(appletTemplateRV)) {
			throw new IOException("Applet Templeate File RV" + appletTemplateRV + " not found.");
		}
		replacePlaceHolder(appletTemplateRV,appletFileRV);
		FileSystem.removeFile(appletTemplateRV);
	
	
		if (!fileExists(appletTemplateCS)) {
			throw new IOException("Applet Templeate File CS" + appletTemplateCS + " not found.");
		}
		replacePlaceHolder(appletTemplateCS,appletFileCS);
		FileSystem.removeFile(appletTemplateCS);
		
	}

	// --------------------------------------------------------------------------------

	private void replacePlaceHolder(String templateFileName, String outputFileName) {
		try {
			String line;
			// readLine strips each line ending and "\n" is appended, so output always uses LF
			// endings and ends with a newline.
			BufferedReader r = new BufferedReader(new FileReader(templateFileName));
			try {
				StringBuffer sb = new StringBuffer();
				while ((line=r.readLine())!=null) { 
					sb.append(line);
					sb.append('\n');
				}
				// Every property is offered for substitution, including the jrvws_ and JRVWS_ keys
				// set by updateGlobalVariables.
				String transformed = StringReplacer.replaceMap(sb.toString(), getPropertyList().getProperties());
				Writer w = new BufferedWriter(new FileWriter(outputFileName,false));
				try {
					w.write(transformed);
				} finally {
					w.close();
				}
			} finally {
				r.close();
			}
		} catch (IOException e) {
			error("Error while replacing place holders in template file: " + templateFileName);
			error(e);
			// Rethrown unchecked so the calling configure method stops at the first failing
			// template; isOk catches and logs it.
			throw new RuntimeException(e);
		}
	}

	// --------------------------------------------------------------------------------

	private void updateConfig() throws Exception {
		// The flag is set before the work, so a run that throws is not retried on later isOk
		// calls.
		if (!configUpdatePerformed) {
			configUpdatePerformed = true;
			configureJNLPTemplates();
			configureAppletTemplates();
		}
	}

	// --------------------------------------------------------------------------------

	public void setActive(boolean active) {
		if (active) {
			try {
				// Codebase, host and port are refreshed on every activation, before either route
				// and before isOk expands templates on leaving.
				updateGlobalVariables();
				if (isRunningHTTPServer()) {
					showInstallationOptions();
				} else {
					// The install runs off the UI thread, so setActive returns at once and the
					// thread advances the wizard itself.
					ApacheInstallerThread ais = new ApacheInstallerThread();
					ais.start();					
				}
			} catch (Exception e) {
				debug("exception while setting up http server installation options");
				error(e);
			} finally {
				endErrorLog(); endDebugLog();
			}
		} else {
			// Leaving the panel triggers the one-time template update.
			isOk();
		}		
	}

	// --------------------------------------------------------------------------------

	public boolean isOk() {
		// Always true: template errors are only logged and never keep the wizard on this panel.
		try { 
			updateConfig();
		} catch (Exception e) {
			debug("exception while setting up templates for http server");
			error(e);
		}
		return true;
	}		
	
	// --------------------------------------------------------------------------------

	public boolean isNextButtonEnabled() {
		return this.webserverOK;
	}

	// --------------------------------------------------------------------------------

	public boolean isPreviousButtonEnabled() {
		return false;
	}


	// --------------------------------------------------------------------------------

	private class ApacheInstallerThread extends Thread {

		public ApacheInstallerThread() {
			super("JiveXRVWSSetupHTTPServer ApacheInstallerThread");
		}
		
		public void run() {
			try {
				installApache();
			} catch (Throwable e) {
				// ThreadDeath is rethrown so Thread.stop still ends the thread; every other
				// Throwable, Errors included, is logged.
				if (e instanceof ThreadDeath) throw (ThreadDeath)e;
				error(e);
			} finally {
				// In finally, so the wizard advances after a failed install too; success is
				// recorded only in the httpserver.success property.
				showNextPanel(); 
			}
		}

	}

}
