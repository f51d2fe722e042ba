/*
 * Non-Windows wizard step that, when reached moving forward, appends the application's bin
 * directory to PATH in /etc/profile. It then generates three shell scripts from bundled templates
 * into that directory. Each template is read as a resource, its placeholders are replaced from the
 * installer property list, and the result is written out and marked executable. Every created file
 * and the profile line are registered with the custom uninstaller. The public static helpers take
 * the panel as a parameter, so other panels can reuse template loading, file writing, chmod and
 * process execution.
 */
package com.fenvonor.jiveX.installer.osx.jcs;

import com.valbeza.JExpress.Installer.CustomInstaller;
import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.jiveX.installer.util.Chmod;
import com.fenvonor.tools.lang.process.VProcess;
import com.fenvonor.tools.text.replacer.StringReplacer;
import com.fenvonor.tools.util.resource.ResourceBundleResourceImpl;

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
import javax.swing.SwingUtilities;

public class ExtractTemplates extends VisusWizardPanel
{
	/**
	 * Resource folder prefix for the three script templates.
	 */
	public static final String TEMPLATES_DIR = "templates";
	
	private static final String TEMPLATE_JIVEXCSSH = TEMPLATES_DIR + "/jivexcs.sh.template";

	private static final String TEMPLATE_CSCONSOLE = TEMPLATES_DIR + "/csconsole.sh.template";
	
	private static final String TEMPLATE_RESTORECLIENT = TEMPLATES_DIR	+ "/restoreclient.sh.template";

	
	public ExtractTemplates(PropertyList properties, Log errorLog) throws Exception
	{
		super(properties, errorLog);

		// On Windows the panel is only disabled, and no GUI is built.
		if (!isWindows())
		{
			initGUI();
		}
		else
		{
			setEnabled(false); // doesn't matter if Windows
		}
	}

	private void initGUI()
	{
		ResourceBundleResourceImpl ri = new ResourceBundleResourceImpl(
				getClass(), "../resources/installer_osx");
		JLabel notice = new JLabel(ri
				.getResourceString("osx.extracttemplates.title"), JLabel.CENTER);
		notice.setFont(new Font("BigFont", Font.BOLD, 14));

		JPanel headline = new JPanel(new BorderLayout(11, 11));
		headline.add(new JPanel(), BorderLayout.NORTH);
		headline.add(notice, BorderLayout.CENTER);
		add(headline, BorderLayout.NORTH);
	}

	public String getName()
	{
		return "ExtractTemplates";
	}

	public void setActiveThreadBody() throws Exception
	{
		// Moving back through this step skips it instead of regenerating the scripts.
		if (movedBackwards())
		{
			showPreviousPanel();
			return;
		}

		try
		{
			// The PATH line is added before any script is written. If a later step throws, the
			// finally block still registers the application directory with the uninstaller, but
			// the panel does not advance.
			updateEnvironment();

			makeJivexcs_sh();
			makeCsconsole_sh();
			makeRestoreclient_sh();
		}
		finally
		{
			getCustomUninstaller().append(getApplicationDirectory());
		}

		// Previous is re-enabled only after all three scripts succeeded.
		getPreviousButton().setEnabled(true);
		showNextPanel();
	}

	private void makeJivexcs_sh() throws Exception
	{
		String script = getTemplateString(TEMPLATE_JIVEXCSSH);
		// getApplicationDirectory() is joined directly with "bin", so it must end in a separator.
		// For example, "/Applications/App/" gives "/Applications/App/bin/jivexcs.sh".
		File targetfile = new File(getApplicationDirectory() + "bin"
				+ File.separator + "jivexcs.sh");
		writeStringToFile(script, targetfile);
		// The file is registered for deletion only after the write succeeded; chmod runs last, so
		// a chmod failure still leaves the file recorded.
		getCustomUninstaller().deleteFile(targetfile.getAbsolutePath());
		chmodExecutable(targetfile);
	}
	
	private void makeCsconsole_sh() throws Exception
	{
		String script = getTemplateString(TEMPLATE_CSCONSOLE);
		File targetfile = new File(getApplicationDirectory() + "bin"
				+ File.separator + "csconsole.sh");
		writeStringToFile(script, targetfile);
		getCustomUninstaller().deleteFile(targetfile.getAbsolutePath());
		chmodExecutable(targetfile);
	}
	
	private void makeRestoreclient_sh() throws Exception
	{
		String script = getTemplateString(TEMPLATE_RESTORECLIENT);
		File targetfile = new File(getApplicationDirectory() + "bin"
				+ File.separator + "restoreclient.sh");
		writeStringToFile(script, targetfile);
		getCustomUninstaller().deleteFile(targetfile.getAbsolutePath());
		chmodExecutable(targetfile);
	}

	protected void chmodExecutable(File targetfile) throws Exception
	{
		chmodExecutable(targetfile, this);
	}

	public static void chmodExecutable(File targetfile,
			VisusWizardPanel visusWizardPanel) throws Exception
	{
		Chmod.chmod(targetfile, "+x", visusWizardPanel);
	}

	protected int exec(String cmd, File dir, long timeout, boolean assertExit0)
			throws Exception
	{
		return exec(cmd, dir, timeout, assertExit0, this);
	}

	/**
	 * Runs cmd in dir with its output captured in memory and blocks until the process ends or
	 * timeout expires. It returns the exit code. When assertExit0 is set and the code is not 0, it
	 * instead throws IOException containing the captured output.
	 */
	public static int exec(final String cmd, final File dir, long timeout,
			boolean assertExit0,
			final VisusWizardPanel visusWizardPanel) throws Exception
	{
		final ByteArrayOutputStream bas = new ByteArrayOutputStream();

		VProcess vp = new VProcess(cmd, dir.getAbsolutePath(), bas)
		{
			// A throwable reported outside the FINISHED state is passed to displayError on the
			// Swing event thread. The command text is used when the throwable has no message.
			public void processFinished(final Throwable t)
			{
				if (getState() != "FINISHED" && t != null)
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							String s = t.getMessage();
							visusWizardPanel.displayError(s != null ? s : t
									+ " " + getCommand(), t, null);
						}
					});
			}
		};
		vp.setTimeout(timeout);

		visusWizardPanel.debug("starting process \n\tcmd='" + cmd
				+ "'\n\ttimeout=" + timeout + "\n\tdir=" + dir.getAbsolutePath());
		vp.start();
		visusWizardPanel.debug("process '" + cmd + "' started");
		vp.joinProcess();
		int exitCode = vp.getExitCode();
		if (assertExit0 && exitCode != 0)
			throw new IOException("exitcode=" + exitCode + " for '" + cmd
					+ "'" + "\n" + bas.toString() + "\n\tdir=" + dir);
		// Captured output is logged only when debug is enabled.
		if (visusWizardPanel.isDebugEnabled())
		{
			visusWizardPanel.debug(bas.toString());
			visusWizardPanel.debug("finished process '" + cmd + "'");
		}
		return exitCode;
	}

	public static void writeStringToFile(String s, File targetFile)
			throws IOException
	{
		// Missing parent directories are created first. The file is then overwritten, not
		// appended, in the platform default charset.
		File targetDir = targetFile.getParentFile();
		if (!targetDir.isDirectory() && !targetDir.mkdirs()) throw new IOException(
				"failed to create dir " + targetDir);
		PrintWriter out = new PrintWriter(new FileOutputStream(targetFile));
		try
		{
			out.print(s);
		}
		finally
		{
			out.close();
		}
	}

	protected String getTemplateString(String templateResourceName)
			throws IOException
	{
		return getTemplateString(templateResourceName, getPropertyList());
	}

	/**
	 * Reads the resource line by line and joins the lines with "\n", so line endings become
	 * uniform and no trailing newline remains; lines "a" and "b" become "a\nb". Placeholders are
	 * then replaced from propertyMap. A missing resource raises FileNotFoundException.
	 */
	public static String getTemplateString(String templateResourceName,
			Map propertyMap) throws IOException
	{
		InputStream resin = CustomInstaller
				.getResourceAsStream(templateResourceName);
		if (resin == null) throw new FileNotFoundException(templateResourceName
				+ " not found");
		try
		{
			BufferedReader in = new BufferedReader(new InputStreamReader(resin));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try
			{
				StringBuffer sb = new StringBuffer();
				String line = null;
				while ((line = in.readLine()) != null)
				{
					if (sb.length() != 0) sb.append("\n");
					sb.append(line);
				}
				return StringReplacer.replaceMap(sb.toString(), propertyMap,
						false);
			}
			finally
			{
				out.close();
			}

		}
		finally
		{
			resin.close();
		}
	}

	
    void updateEnvironment() throws Exception
    {
    	File scriptFile = new File("/etc/profile");
    	
    	// The exact same string is handed to the uninstaller, which lets it remove this line
    	// later.
    	String line = "PATH=\"$PATH:" + getApplicationDirectory() +"bin\"; export PATH";
    	
    	appendScriptLine(scriptFile, line);
    	
    	getCustomUninstaller().removeScriptLine(scriptFile, line);
    }
    
	public static void appendScriptLine(File script, String line)
			throws IOException
	{
		PrintWriter out = new PrintWriter(new FileOutputStream(script.getPath(),
				true));
		try
		{
			// The leading newline keeps the line separate when the file lacks a trailing newline,
			// and no newline follows it. Append mode preserves the existing content.
			out.print("\n" + line);
		}
		finally
		{
			out.close();
		}
	}


	/**
	 * Next is always reported enabled and Previous always disabled; setActiveThreadBody re-enables
	 * the Previous button directly after success.
	 */
	public boolean isNextButtonEnabled()
	{
		return true;
	}

	public boolean isPreviousButtonEnabled()
	{
		return false; 
	}

}
