/*
 * Reads one file through FileReader in the platform default charset and turns every U+00A0
 * no-break space into an ordinary space in ParseContent. The text is written to the input name
 * with ".out" appended, and the input is left unchanged.
 */
package com.fenvonor.jiveX.installer.util;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * Replaces non-breaking space characters of a file by ordinary spaces
 */
public class ReplaceProtectedSpaceChar 
{
	public static void main(String[] args) 
	{
		if ((args == null) || (args.length == 0))
		{
			printUsage ();
			return;
		}
		String inputFileName 	= args[0];
		String outputFileName	= inputFileName + ".out";
		if ((inputFileName == null) || (inputFileName.length() == 0))
		{
			printUsage ();
			return;
		}
		File inFile = new File(inputFileName);
		if (!inFile.exists ())
		{
			printUsage();
			return;
		}
		try 
		{
			Reader 	r 			= new FileReader( inputFileName );
			Writer 	w 			= new FileWriter(outputFileName, false);
			// The buffer is sized by the file's byte count and filled by a single read call; a
			// shortfall is only reported on stderr, and the run goes on.
			int 	fileSize 	= (int)inFile.length ();
			char[]	buffer		= new char[fileSize];
			int 	eof 		= r.read(buffer, 0, buffer.length);
			if (eof != fileSize) System.err.println ("read "+eof+" of "+fileSize+" bytes from "+inputFileName);
			// A multi-byte charset gives fewer chars than bytes; only the chars read are written.
			w.write (ParseContent (java.util.Arrays.copyOf (buffer, Math.max (eof, 0))));
			w.close ();
			r.close ();
		} 
		catch (IOException e) 
		{
			// Any I/O failure prints its stack trace to standard output and exits with status 1.
			e.printStackTrace(System.out);
			System.exit (1);
		}
	}

	private static String ParseContent (char[] buffer)
	{
		StringBuffer result = new StringBuffer (buffer.length);
		for (int i = 0; i < buffer.length; i++)
		{
			if (buffer [i] == '\u00a0')
			{
				result.append (' ');
			}
			else
			{
				result.append (buffer[i]);
			}
		}
		return result.toString ();
	}

	/**
	 * Printed when no argument is given, the name is empty or the file does not exist; main then
	 * returns without writing anything.
	 */
	private static void printUsage ()
	{
		System.out.println ("\n*** JExpress Script Parser ***");
		System.out.println ("Copyright (C) 2017 Example Software Ltd\n");
		System.out.println ("\nUsage:\n------");
		System.out.println ("ReplaceProtectedSpaceChar <JexProjectFile.jex>");
	}

}
