package com.fenvonor.jiveX.installer.osx.jcs;

import com.valbeza.JExpress.Installer.CustomInstaller;
import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.jiveX.installer.util.Chmod;
import com.fenvonor.tools.lang.process.VProcess;
import com.fenvonor.tools.text.replacer.StringReplacer;
import com.fenvonor.tools.util.resource.ResourceBundleResourceImpl;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Off Windows, writes the start scripts from templates into the bin directory, makes them
 * executable, adds bin to PATH in /etc/profile and registers everything with the custom
 * uninstaller.
 */
public class ExtractTemplates extends VisusWizardPanel {

	public static final String TEMPLATES_DIR = "templates";
	private static final String TEMPLATE_JIVEXCSSH = TEMPLATES_DIR + "/jivexcs.sh.template";
	private static final String TEMPLATE_CSCONSOLE = TEMPLATES_DIR + "/csconsole.sh.template";
	private static final String TEMPLATE_RESTORECLIENT = TEMPLATES_DIR + "/restoreclient.sh.template";


	public ExtractTemplates(PropertyList config, Log log)throws Exception {
		super(config, log);
		if (!isWindows()) {
			initGUI();
		} else {
			setEnabled(false);  // this panel is not for windows
		}
	}

	/**
	 * Get the name of this panel.
	 */
	public String getName() {
		return "ExtractTemplates";
	}

	private void initGUI() {
		ResourceBundleResourceImpl ri = new ResourceBundleResourceImpl(this.getClass(), "../resources/installer_osx");
		JLabel notice = new JLabel(ri.getResourceString("osx.extracttemplates.title"), SwingConstants.CENTER);
		notice.setFont(new Font("BigFont", Font.BOLD, 14));
		JPanel headline = new JPanel(new CezanneBorderLayout(11,11));
		headline.add(new JPanel(), BorderLayout.NORTH); // blank
		headline.add(notice, BorderLayout.CENTER);
		add(headline, BorderLayout.NORTH);
	}

	public void setActiveThreadBody() throws Exception {
		if (movedBackwards()) {
			showPreviousPanel();
			return;
		}
		// Order matters: the PATH line is appended first. If any step throws, the finally block
		// still registers the application directory, the exception propagates and showNextPanel is
		// not reached.
		try {
			updateEnvironment(); // PATH="$PATH:<your install dir>/bin"; export PATH
			makeJivexcs_sh();
			makeCsconsole_sh();
			makeRestoreclient_sh();
		} finally {
			/* always add the dir to uninstaller just in case it has a partial installation that needs to be uninstalled. */
			getCustomUninstaller().append(getApplicationDirectory());
		}
		getPreviousButton().setEnabled(true);
		showNextPanel();
	}


	/** copy template jivexcs.sh from the resources and modify it. */
	private void makeJivexcs_sh() throws Exception {
		String script = getTemplateString(TEMPLATE_JIVEXCSSH);
		// getApplicationDirectory() is concatenated directly with "bin", so it must end with a
		// separator.
		File targetfile = new File(getApplicationDirectory() + "bin" + File.separator + "jivexcs.sh");
		writeStringToFile(script, targetfile);
		// The file is registered for deletion only after the write succeeded. If chmod then fails,
		// it stays registered.
		getCustomUninstaller().deleteFile(targetfile.getAbsolutePath());
		chmodExecutable(targetfile);
	}

	/** copy template csconsole.sh from the resources and modify it. */
	private void makeCsconsole_sh() throws Exception {
		String script = getTemplateString(TEMPLATE_CSCONSOLE);
		File targetfile = new File(getApplicationDirectory() + "bin" + File.separator + "csconsole.sh");
		writeStringToFile(script, targetfile);
		getCustomUninstaller().deleteFile(targetfile.getAbsolutePath());
		chmodExecutable(targetfile);
	}

	/** copy template restoreclient.sh from the resources and modify it. */
	private void makeRestoreclient_sh() throws Exception {
		String script = getTemplateString(TEMPLATE_RESTORECLIENT);
		File targetfile = new File(getApplicationDirectory() + "bin" + File.separator + "restoreclient.sh");
		writeStringToFile(script, targetfile);
		getCustomUninstaller().deleteFile(targetfile.getAbsolutePath());
		chmodExecutable(targetfile);
	}

	/** @param targetfile must be a executable script */
	protected void chmodExecutable(File targetfile) throws Exception {
		chmodExecutable(targetfile, this);
	}

	/** @param targetfile must be a executable script */
	public static void chmodExecutable(File targetfile, VisusWizardPanel visusWizardPanel) throws Exception  {
    	Chmod.chmod(targetfile, "+x", visusWizardPanel);
	}

	/**
	 * use process cmd to call a command line program
	 * @param cmd
	 * @param dir
	 * @param timeout in ms
	 * @param assertExit0 whether to take care Exitcode <> 0
	 * @return int Exitcode
	 * @throws Exception with output or exit code as message
	 */
	protected int exec(String cmd, File dir, long timeout, boolean assertExit0) throws Exception {
		return exec(cmd, dir, timeout, assertExit0, this);
	}
	
	/**
	 * use process cmd to call a command line program
	 * @param cmd
	 * @param dir
	 * @param timeout in ms
	 * @param assertExit0 whether to take care Exitcode <> 0
	 * @param visusWizardPanel
	 * @return int Exitcode
	 * @throws Exception with output or exit code as message
	 */
	public static int exec(String cmd, File dir, long timeout, boolean assertExit0, final VisusWizardPanel visusWizardPanel) throws Exception {
		// Output is kept in memory. It goes into the exception message on a nonzero exit when
		// assertExit0 is set, otherwise into the debug log.
		ByteArrayOutputStream bas = new ByteArrayOutputStream();
		VProcess vp = new VProcess(cmd, dir.getAbsolutePath(), bas) {
			// A Throwable from the process runnable is reported through invokeLater, so
			// displayError runs on the Swing event thread.
			public void processFinished(final Throwable t) {
				if (getState() != "FINISHED" && t != null) { 
					// Throwable from the VProcess runnable
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							String s = t.getMessage();
							visusWizardPanel.displayError(s != null ? s : String.valueOf(t) + " " + getCommand(), t, null);
						}
					});
				}
			}
		};
		vp.setTimeout(timeout);
		visusWizardPanel.debug("starting process \n\tcmd='" + cmd 
				+ "'\n\ttimeout=" + timeout 
				+ "\n\tdir=" + dir.getAbsolutePath());
		vp.start();
		visusWizardPanel.debug("process '" + cmd + "' started");
		vp.joinProcess();
		int exitCode = vp.getExitCode();
		// With assertExit0 false, the exit code is only returned and the caller must check it.
		if (assertExit0 && exitCode != 0) {
			throw new IOException("exitcode=" + exitCode + " for '" + cmd + "'\n" + bas.toString() + "\n\tdir=" + dir);
		}
		if(visusWizardPanel.isDebugEnabled()) {
			visusWizardPanel.debug(bas.toString());
			visusWizardPanel.debug("finished process '" + cmd + "'");
		}
		return exitCode;
		
	}
	/**
	 * write the script string to the script file 
	 * @param script
	 * @param scriptFile
	 * @throws IOException
	 */
	public static void writeStringToFile(String script, File scriptFile) throws IOException {
		File scriptDir = scriptFile.getParentFile();
		// scriptFile must have a parent path. The directory is created if missing.
		if(!scriptDir.isDirectory() && !scriptDir.mkdirs()) throw new IOException("failed to create dir " + scriptDir);
		// Overwrites any existing file, using the platform default charset.
		PrintWriter out = new PrintWriter(new FileOutputStream(scriptFile)); 
		try {
		    out.print(script);
		}
		finally {
			out.close();
		}
	}

	/** 
	 * @param templateResourceName
	 * @return template string with replaced properties
	 * @throws IOException if missing resource anywhere
	 */
	protected String getTemplateString(String templateResourceName) throws IOException {
		return getTemplateString(templateResourceName, getPropertyList());
	}
	
	
	/**
	 * @param templateResourceName
	 * @param propertyMap to replace the values form
	 * @return String with replaced properties
	 * @throws IOException if missing anywhere ....
	 */
	public static String getTemplateString(String templateResourceName, Map propertyMap) throws IOException {
		// The template is looked up through the installer's resources. A missing resource becomes
		// a FileNotFoundException.
		InputStream resin = CustomInstaller.getResourceAsStream(templateResourceName);
		if(resin == null) throw new FileNotFoundException(templateResourceName + " not found");
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(resin)); 
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				StringBuffer sb = new StringBuffer();
				String line = null;
				while((line = in.readLine()) != null) {
					// Lines are joined with "\n", so CR LF endings and the trailing newline are
					// dropped. For example, "a\r\nb\n" becomes "a\nb".
					if(sb.length() != 0) sb.append("\n");
					sb.append(line);
				}
				// Placeholders in the template are replaced with values from propertyMap.
				return StringReplacer.replaceMap(sb.toString(), propertyMap, false);
			}
			finally {
				out.close();
			}
		}
		finally {
			resin.close();
		}
	}

	void updateEnvironment() throws Exception {
		// add to /etc/profile
		File scriptFile = new File("/etc/profile");
		// Example: the directory "/Applications/JiveX/" gives "PATH="$PATH:/Applications/JiveX/bin";
		// export PATH". The uninstaller removes this exact line, so both uses must stay identical.
		String line = "PATH=\"$PATH:" + getApplicationDirectory() + "bin\"; export PATH";
		
		// append to /etc/profile
		appendScriptLine(scriptFile, line);
		
		// add to the uninstaller
		getCustomUninstaller().removeScriptLine(scriptFile, line); // now line is added to scriptFile
	}
	
	/**
	 * append the line to script 
	 * @param script
	 * @param line
	 * @throws IOException
	 */
	public static void appendScriptLine(File script, String line) throws IOException {
		PrintWriter out = new PrintWriter(new FileOutputStream(script.getPath(), true)); 
		try {
		    // The leading newline puts the line on its own even when the file lacks a trailing
		    // newline. Each call appends another copy.
		    out.print("\n" + line);
		}
		finally {
			out.close();
		}
	}
	
	public boolean isNextButtonEnabled() { 
		return true; 
	}
	
	public boolean isPreviousButtonEnabled() { 
		return false; 
	}
	
}
