/*
 * Copies the bundled uninstaller jar into the JExpress folder under the application directory,
 * writes an executable uninstall.sh beside it on non-Windows systems, and registers both files and
 * the application directory with the uninstaller. When the wizard moves backwards it skips
 * straight to the previous panel.
 */
package com.fenvonor.jiveX.installer;

import com.valbeza.io.FileSystem;
import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.osx.jcs.ExtractTemplates;
import com.fenvonor.jiveX.installer.uninstall.VisusUninstaller;

import java.io.File;
import java.io.IOException;

public class ExtractUninstaller extends VisusWizardPanel
{
	// =========================================================================
	// Initialization
	// =========================================================================
	public ExtractUninstaller(PropertyList installerProps, Log errorLog)
	{
		super(installerProps, errorLog);
		setPanelTitle("Copy UnInstaller");
	}

	@Override
	public String getName()
	{
		return "ExtractUninstaller";
	}
	// =========================================================================
	// Main Thread
	// =========================================================================
	@Override
	protected void setActiveThreadBody()
	throws Exception
	{
		// Nothing to do when moving backwards, so keep going back.
		if (movedBackwards())
		{
			showPreviousPanel();
		}
		else
		{
			getStatusLine().setStatusText("extracting uninstaller...");
			String UNINSTALLER_JAR_NAME = "JExpressUninstaller.jar";
			// No separator is added before JExpress, so the application directory must end in one:
			// C:\App\ gives C:\App\JExpress\JExpressUninstaller.jar.
			File targetFile = new File(getApplicationDirectory() +
			"JExpress" + File.separator +
			UNINSTALLER_JAR_NAME);
			boolean isExtracted = extractUninstaller(UNINSTALLER_JAR_NAME, targetFile);
			// A false result stops the panel with an IOException before anything is registered.
			if (!isExtracted)
			{
				throw new IOException("Failed to extract resource " +
				UNINSTALLER_JAR_NAME + " to " + targetFile);
			}
			makeUninstall_sh();
			VisusUninstaller uninstaller = this.getCustomUninstaller();
			uninstaller.deleteFile(targetFile.getPath());
			uninstaller.append(this.getApplicationDirectory());
			showNextPanel();
		}
	}
	private void makeUninstall_sh() throws Exception
	{
		if( !this.isWindows() )
		{
			// The script is filled from the template with the installer properties, and is made
			// executable after it is registered for deletion.
			String script = ExtractTemplates.getTemplateString("/templates/uninstall.sh.template", this.getPropertyList());
			File targetfile = new File(this.getApplicationDirectory() + "JExpress" + File.separator + "uninstall.sh");
			ExtractTemplates.writeStringToFile(script, targetfile);
			this.getCustomUninstaller().deleteFile(targetfile.getAbsolutePath());

			ExtractTemplates.chmodExecutable(targetfile, this);
		}
	}
	private boolean extractUninstaller(String jarName, File targetFile) throws Exception
	{
		File targetDir = targetFile.getParentFile();
		// A failed mkdirs is only logged; the copy is still attempted and its result decides
		// success.
		if (!targetDir.isDirectory())
			if (!targetDir.mkdirs())
			{
				error("failed to create " + targetDir);
			}
		// Any older copy is removed first so the resource is written fresh.
		if (targetFile.exists())
			targetFile.delete();
		return FileSystem.getResourceAsFile(jarName, targetFile.getPath());
	}
}
