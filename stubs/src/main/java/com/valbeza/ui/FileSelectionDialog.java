// Stand-in for the installer framework's file selection dialog (com.valbeza.ui.FileSelectionDialog), which
// no registry serves: a JFileChooser that starts in the shared default folder.
package com.valbeza.ui;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

public class FileSelectionDialog
{
	private static File defaultDirectory;

	private final Component parent;
	private final int mode;
	private String prompt;
	private File selection;

	public FileSelectionDialog(Component parent)
	{
		this(parent, JFileChooser.FILES_ONLY);
	}

	protected FileSelectionDialog(Component parent, int mode)
	{
		this.parent = parent;
		this.mode = mode;
	}

	/**
	 * The folder every later dialog starts in.
	 */
	public static synchronized void setDefaultDirectory(File directory)
	{
		defaultDirectory = directory;
	}

	public static synchronized File getDefaultDirectory()
	{
		return defaultDirectory;
	}

	public void setPrompt(String prompt)
	{
		this.prompt = prompt;
	}

	/**
	 * Shows the dialog and waits for the user; getSelection() then gives the choice (null if cancelled).
	 */
	public void show()
	{
		JFileChooser chooser = new JFileChooser(getDefaultDirectory());
		chooser.setFileSelectionMode(mode);
		if (prompt != null)
		{
			chooser.setDialogTitle(prompt);
		}
		selection = chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
	}

	public File getSelection()
	{
		return selection;
	}
}
