// Stand-in for the installer framework's file group list editor (com.valbeza.ui.FileGroupsListEditor),
// which no registry serves: reads the file groups of a property value (';' between groups) into a ListEditor.
package com.valbeza.ui;

import java.util.StringTokenizer;
import java.util.Vector;

import com.valbeza.io.FileGroup;

public class FileGroupsListEditor
{
	private final ListEditor editor;

	public FileGroupsListEditor(ListEditor editor)
	{
		this.editor = editor;
	}

	/**
	 * Groups separated by ';', each NAME|DIRECTORY.
	 */
	public void fromString(String text)
	{
		Vector<FileGroup> groups = new Vector<FileGroup>();
		StringTokenizer st = new StringTokenizer(text == null ? "" : text, ";");
		while (st.hasMoreTokens())
		{
			String entry = st.nextToken().trim();
			if (entry.length() > 0)
			{
				groups.add(FileGroup.fromString(entry));
			}
		}
		editor.setItems(groups);
	}

	public Vector<Object> getItems()
	{
		return editor.getItems();
	}
}
