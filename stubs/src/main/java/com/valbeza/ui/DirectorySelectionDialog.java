// Stand-in for the installer framework's folder selection dialog (com.valbeza.ui.DirectorySelectionDialog),
// which no registry serves: a FileSelectionDialog for folders.
package com.valbeza.ui;

import java.awt.Component;

import javax.swing.JFileChooser;

public class DirectorySelectionDialog extends FileSelectionDialog
{
	public DirectorySelectionDialog(Component parent)
	{
		super(parent, JFileChooser.DIRECTORIES_ONLY);
	}
}
