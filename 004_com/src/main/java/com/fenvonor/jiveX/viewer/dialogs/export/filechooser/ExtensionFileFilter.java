/*
 * Swing file chooser filter that accepts directories, and accepts files whose names end with any
 * whitespace-separated token of the extension list, ignoring case; getExtension reports only the
 * first token.
 */
package com.fenvonor.jiveX.viewer.dialogs.export.filechooser;

import java.io.File;
import java.util.StringTokenizer;

import javax.swing.filechooser.FileFilter;

public class ExtensionFileFilter extends FileFilter
{

	String	extensions;
	String	extension;
	String	description;

	public ExtensionFileFilter(String extension, String descr)
	{
		this.extensions = extension;
		this.description = descr;
		// "png tif" gives extension "png"; an empty or all-whitespace list gives "".
		StringTokenizer tokenizer = new StringTokenizer(extension);

		if (tokenizer.hasMoreElements())
			this.extension = tokenizer.nextToken();
		else
			this.extension = "";
	}

	public String getDescription()
	{
		return this.description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getExtension()
	{
		return this.extension;
	}

	public boolean accept(File file)
	{
		boolean accepted = false;

		// A path that is neither a file nor a directory, such as one that does not exist, is
		// rejected.
		if (file.isFile())
		{
			String name = file.getName();

			// Only a zero-length list accepts every file; an all-whitespace list has no tokens and
			// so accepts no file.
			if (this.extensions.length() == 0)
				accepted = true;
			else
			{
				String ename = name.toLowerCase();

				StringTokenizer tokenizer = new StringTokenizer(this.extensions.toLowerCase());

				while (tokenizer.hasMoreElements())
				{
					String tok = tokenizer.nextToken();

					// A plain suffix test with no dot required, so token "png" also matches a name
					// like "filepng".
					if (ename.endsWith(tok))
					{
						accepted = true;

						break;
					}

				}

			}
		}
		else if (file.isDirectory())
		{
			// Directories always pass so the chooser can browse into them.
			accepted = true;
		}

		return accepted;
	}

	public String toString()
	{
		return getDescription();
	}

}
