/*
 * Turns an encoded project file into readable text. main reads the whole input, ParseContent
 * decodes escapes and percent codes one character at a time, and the result is written to the
 * output file. When "-c" or "/c" and a config file come first, readConfigFile fills the static
 * name and value vectors before decoding. ParseContent then replaces the value of any NAME= line
 * whose name matches, ignoring case.
 */
package com.fenvonor.jiveX.installer.util;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Arrays;
import java.util.Vector;

/**
 * Decodes an encoded JExpress project file into plain text, optionally
 * substituting variable values read from a config file
 */
public class JexToAsciiParser 
{

	/**
	 * variable substitution read from the config file
	 */
	private static Vector 	variableNames = null;
	/**
	 * Parallel to variableNames: the value at index k belongs to the name at index k, and both
	 * stay null until a config line with '=' is read.
	 */
	private static Vector 	variableValues= null;
	
	private JexToAsciiParser () 		 
	{
		super ();
	}

	public static void main(String[] args) 
	{
		int         argsPos = 0;
		
		if ((args == null) || (args.length == 0))
		{
			printUsage();
			return;
		}
		// Only the first argument is checked for the option; "-c" with nothing after it falls
		// through to the usage check below.
		if ((args[argsPos] != null) && (args[argsPos].equalsIgnoreCase("-c") || args[argsPos].equalsIgnoreCase("/c")))
		{
			argsPos++;
			if (argsPos < args.length && args[argsPos] != null)
			{
				String configFile = args[argsPos++];
				if ((configFile == null) || (configFile.length() == 0) || !readConfigFile (configFile))
				{
					printUsage ();
					return;
				}
			}
		}
		if (argsPos >= args.length)
		{
			printUsage ();
			return;
		}
		String jexInputFileName			= args[argsPos];
		// A second file name is used only when exactly one argument follows the input, so "-c cfg
		// in.jex out.txt" writes out.txt, while "in.jex" alone writes "in.jex.temp".
		String jexOutputFileName 		= (args.length == argsPos+2 ? args[argsPos+1] : jexInputFileName + ".temp");
		if ((jexInputFileName == null) || (jexInputFileName.length() == 0))
		{
			printUsage ();
			return;
		}
		File inFile = new File(jexInputFileName);
		if (!inFile.exists ())
		{
			printUsage();
			return;
		}
		try (
			
			Reader r 	= new FileReader( jexInputFileName );
			Writer w 	= new FileWriter(jexOutputFileName, false);) 
		{
			// The buffer is sized by the file's byte length and filled by one read call; Math.max
			// turns an end-of-stream -1 into an empty copy.
			int 	fileSize 	= (int)inFile.length ();
			char[]	buffer		= new char[fileSize];
			int 	eof 		= r.read(buffer, 0, buffer.length);
			if (eof != fileSize) System.err.println ("read "+eof+" of "+fileSize+" bytes from "+jexInputFileName);
			w.write (ParseContent (Arrays.copyOf (buffer, Math.max (eof, 0))));
		} 
		catch (IOException e) 
		{
			e.printStackTrace(System.out);
			System.exit (1);
		}
	}

	/**
	 * Decoding rules: "\:" gives ':', "\\" gives '\', a space gives '~', '+' gives a space, "%2C"
	 * gives '|', "%2B" gives a space, and any other "%XY" gives the char with hex code XY, so
	 * "%41" gives 'A'.
	 */
	private static String ParseContent (char[] buffer)
	{
		StringBuffer result = new StringBuffer (buffer.length);
		for (int i = 0; i < buffer.length; i++)
		{
			if (buffer [i] == '\\' && i+1 < buffer.length && buffer [i+1] == ':')
			{
				result.append (buffer [++i]);
			}
			else if (buffer [i] == '\\' && i+1 < buffer.length && buffer [i+1] == '\\')
			{
				result.append (buffer [++i]);
			}
			else if (buffer [i] == ' ')
			{
				result.append ('~');
			}
			else if (buffer [i] == '+')
			{
				result.append (' ');
			}
			else if (buffer [i] == '%' && i+2 < buffer.length)
			{
				// Both hex digits must exist; a '%' among the last two characters is copied
				// unchanged.
				String hexVal = String.valueOf (buffer [++i]);
				hexVal += String.valueOf (buffer [++i]);
				if (hexVal.equalsIgnoreCase ("2C"))
				{
					result.append ("|");
				}
				else if (hexVal.equalsIgnoreCase ("2B"))
				{
					result.append (" ");
				}
				else
				{
					// replace %25%
					while (hexVal.equalsIgnoreCase ("25") && i+2 < buffer.length)
					{
						// Each "25" pair is skipped and the next two characters are read as the
						// pair, so "%2541" gives 'A'. A pair that is not hex makes parseInt throw
						// NumberFormatException, which propagates out of main.
						hexVal = String.valueOf (buffer [++i]);
						hexVal += String.valueOf (buffer [++i]);
					}
					result.append ((char)Integer.parseInt (hexVal,16));
				}
			}
			else
			{
				result.append (buffer[i]);
			}
			// After every appended character, a trailing '=' marks a NAME= line: j walks back to
			// just after the previous line break (0 on the first line), and the text from there to
			// the '=' is the name.
			if (result.charAt (result.length ()-1) == '=')
			{
				int j = result.length ()-1;
				while ((j>=0) && (result.charAt (j) != '\n') && (result.charAt (j) != '\r')) j--;
				j++;
				if (variableNames != null)
				{
					for (int k = 0; k < variableNames.size (); k ++)
					{
						if (result.substring (j,result.length ()-1).equalsIgnoreCase((String)variableNames.get (k)))
						{
							// On a match the config value and CRLF replace the rest of the input
							// line. i stops on the '\n', which the loop increment then skips, so
							// the original value and its line break are dropped.
							result.append ((String)variableValues.get (k));
							result.append("\r\n");
							while ((i < buffer.length) && (buffer[i]!='\n'))i++;
						}
					}
				}
			}
		}
		return result.toString ();
	}

	private static void printUsage ()
	{
		System.out.println ("\n*** JExpress Script Parser ***");
		System.out.println ("Copyright (C) 2017 Example Software Ltd\n");
		System.out.println ("\nUsage:\n------");
		System.out.println ("JexToAsciiParser <Options> <JexProjectFile.jex> [<OutputFile>]");
		System.out.println ("  Available Options");
		System.out.println ("  -i configFile  ->  substitutes varables defines in config file");
	}

	/**
	 * Splits the config file into lines in the same chunked way as the decoder input and collects
	 * NAME=VALUE pairs into the static vectors.
	 */
	private static boolean readConfigFile (String fileName)
	{
		File		readFile	= new File (fileName);
		if (!readFile.exists ()) return false;
		int 		line 		= 0;
		boolean 	success  	= false;
		String 		aLine 		= null;
		int 		eof 		= 0;
		try (// read all lines
			
			 Reader 		reader = new FileReader( readFile );) 
		{
			String 	data 	= "";
			char[] 	buffer 	= new char[1024];
			eof 			= reader.read(buffer, 0, buffer.length);
			int 	eol 	= 0;
			while (eof > 0) 
			{	
				data += (new String(buffer, 0, eof));
				eol = data.indexOf("\n");
				while (eol >= 0) 
				{
					aLine = data.substring(0,eol);
					if (eol < data.length ()) 
					{
						data = data.substring(eol+1); 
					}	// end if
					else  
					{
						data = "";
					}
					while (aLine.endsWith("\n") || aLine.endsWith("\r")) 
					{
						aLine = aLine.substring(0,aLine.length ()-1);
					}
					while (data.startsWith("\n") || data.startsWith("\r"))
					{
						data = data.substring(1);
					}
					line++;
					// Only lines with '=' after at least one character count. The name is the text
					// before the first '=', and the value is everything after it, or "" for
					// "NAME="; duplicate names are all kept in file order.
					int pos = aLine.indexOf ("=");
					if (pos > 0)
					{
						if (variableNames == null)
						{
							variableNames = new Vector ();
							variableValues= new Vector ();
						}
						variableNames.add (aLine.substring (0,pos));
						variableValues.add ((pos < aLine.length()-1) ? aLine.substring (pos+1) : "");
					}
					eol = data.indexOf("\n");
					} // end inner while
				eof = reader.read(buffer, 0, buffer.length);
				if (eof <= 0 && data.length () > 0)
				{
					// the last line may have no line break
					buffer[0] = '\n';
					eof = 1;
				}
			} // end outer while
			// Success is set only after the whole file is read; a missing file or an exception
			// returns false, and main then prints the usage text.
			success = true;
		} // end try
		catch (Exception ioe)
		{
			System.out.println ("Error Parsing Config File in Line "+line);
			ioe.printStackTrace ();
		}
		return success;
	} // end of readConfigFile
}
