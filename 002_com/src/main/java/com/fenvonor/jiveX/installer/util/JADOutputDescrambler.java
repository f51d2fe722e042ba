package com.fenvonor.jiveX.installer.util;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Vector;

/**
 * JAD Output Descrambler Class
 */
public class JADOutputDescrambler 
{

	public static void main(String[] args) 
	{
		if ((args == null) || (args.length == 0))
		{
			printUsage();
			System.exit(-1);
		}
		// Files are handled in argument order; the first failure exits with status 1 and leaves
		// the later files alone.
		for (int n=0;(args != null) && (n != args.length);n++)
		{
			String fileName = args[n];
			if ((fileName == null) || (fileName.length() == 0))
			{
				printUsage ();
				System.exit(-1);
			}
			File inFile = new File(fileName);
			if (!inFile.exists ())
			{
				System.out.println ("missing file:"+inFile);
				printUsage();
				System.exit(-1);
			}
			if (!processFile (fileName))
			{
				System.out.println ("failed to process file "+inFile);
				System.exit(1);
			}
		}
		System.exit (0);
	}

	private static void printUsage ()
	{
		// The usage text is printed only when the system property ant.errorchecking is unset or
		// equals "no_val" ignoring case; the exit codes apply either way.
		if (System.getProperty("ant.errorchecking", "no_val").equalsIgnoreCase("no_val")) {
			System.out.println ("\n*** JAD Output Descrambler ***");
			System.out.println ("Copyright (C) 2017 Example Software Ltd");
			System.out.println ("\nUsage:\n------");
			System.out.println ("JADOutputDescrambler [Java Source File]");
			System.out.println ("Return Values:");
			System.out.println (" 0 -> Java Source Files was descrambled successfully");
			System.out.println (" 1 -> Error during file descramble process");
			System.out.println ("-1 -> Wrong input pramaters (e.g. file not found)");
		}
	}

	public static boolean processFile (String fileName)
	{
		System.out.println ("Descrambling File "+fileName);
		File		readFile	= new File (fileName);
		int 		line 		= 0;
		boolean 	success 	= true;
		// lineNumbers and lineContents are parallel: entry i of each describes the same line, and
		// -1 marks a line without a parsable flag.
		Vector 		lineNumbers = new Vector();
		String 		aLine 		= null;
		int 		eof 		= 0;
		Vector 		lineContents= new Vector();
		if (readFile.exists ())
		{
			// Output goes to a sibling file with ".tmp" appended, and the original is only
			// replaced after both streams are closed.
			File		saveFile 	= new File (fileName+ ".tmp");
			try
			{
				try ( // read all lines
					 Reader 		r = new FileReader( readFile );
					 Writer 		w = new FileWriter(saveFile.getPath(), false);) 
				{
					String data = "";
					char[] buffer = new char[1024];
					eof = r.read(buffer, 0, buffer.length);
					int eol = 0;
					// Chunks of up to 1024 chars are appended to data, and each complete
					// "\n"-terminated line is cut off the front; a partial line waits for the next
					// chunk.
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
							// Skipping leading CR and LF here also swallows empty lines, so blank
							// lines never reach the vectors; for example "a\n\nb" stores only "a"
							// and "b".
							while (data.startsWith("\n") || data.startsWith("\r"))
							{
								data = data.substring(1);
							}
							lineContents.add (aLine);
							if ((aLine.startsWith ("/*")) && (aLine.startsWith ("*/", 6)))
							{
								try
								{
									// Line flag found - add line number
									String n = aLine.substring (2,6).trim ();
									int lineNumber = Integer.parseInt (n);
									lineNumbers.add (lineNumber);
								}
								catch (Exception e)
								{
									e.printStackTrace ();
									lineNumbers.add (-1);
								}
							}
							else
							{
								lineNumbers.add (-1);
							}
							line++;
							eol = data.indexOf("\n");
							} // end inner while
						eof = r.read(buffer, 0, buffer.length);
						if ((eof < 0) && (data.length () > 0))
						{
							// terminate the last line so it is stored as well
							buffer[0] = '\n';
							eof = 1;
						}
					} // end outer while
		
					// The fills must run while the lines are still in file order, because they
					// look at neighbours; the sort needs the numbers they produce, and descramble
					// relies on the sorted order.
					fillBackwards (lineNumbers, lineContents);
					fillForewards (lineNumbers, lineContents);
					bubbleSort (lineNumbers, lineContents);
					descramble (lineNumbers, lineContents);
					for (int i = 0; i < lineContents.size (); i++)
					{
						// Every line is written with CRLF, whatever line breaks the input used.
						w.write ((String)lineContents.get (i)+"\r\n");
					}
				}
				// replace the original file only after the streams are closed
				if (!readFile.delete () || !saveFile.renameTo (readFile))
				{
					System.err.println ("Error replacing File "+fileName);
					success = false;
				}
			} // end try
			catch (Exception ioe)
			{
				// line counts the lines split so far, not a flag number.
				System.err.println ("Error Descrambling File "+line);
				ioe.printStackTrace ();
				success = false;
			}
		} // end if
		return success;
	} // end of processFile

	/**
	 * Sorts both vectors together by number with an insertion sort. Lines before the first flagged
	 * one stay in place, and equal numbers keep their order because only a strictly greater
	 * predecessor is shifted; for example, numbers 3, 1, 2 become 1, 2, 3 and their texts move
	 * with them.
	 */
	private static void bubbleSort (Vector numbers, Vector contents)
	{
		int 	startIndex = 0;
		// Find first non empty line
		while ((startIndex < (numbers.size ()-1)) && ((Integer)numbers.get (startIndex)).intValue () < 0) startIndex++;
		for (int i = startIndex + 1; i < numbers.size (); i++)
		{
			int currentLine = ((Integer)numbers.get (i)).intValue (); 
			for (int j = i; ((j>startIndex) && ((Integer)numbers.get (j-1)).intValue () > currentLine); j--)
			{
			   Integer tmpI = (Integer)numbers.get (j);
			   String  tmpStr = (String)contents.get (j);
			   numbers.setElementAt ((Integer)numbers.get (j-1), j);
			   contents.setElementAt ((String)contents.get (j-1), j);
			   numbers.setElementAt (tmpI,j-1);
			   contents.setElementAt (tmpStr, j-1);
			}
		}
	}

	private static void fillBackwards (Vector numbers, Vector contents)
	{
		int prevLine;
		String l;
		for (int index = numbers.size()-1; index>0; index--)
		{
			int currentLine = ((Integer)numbers.get (index)).intValue ();
			prevLine = ((Integer)numbers.get (index-1)).intValue ();
			if ((currentLine >= 0) && (prevLine < 0))
			{
				prevLine = currentLine;
				while ((index > 0) && !((String)contents.get (index-1)).trim ().startsWith("}") && 
					     (!((String)contents.get (index-1)).trim ().startsWith("/*")))
				{
					// The number drops only when the next lower one is not used anywhere in the
					// vector; otherwise the line reuses the current number. For example, above
					// flag 10 with 9 taken, the lines get 10, and descramble later joins them onto
					// one row.
					if (!vectorContains (numbers, prevLine-1)) prevLine--;
					l = (String)contents.get (index-1);
					// Two leading tabs or eight leading spaces are replaced by the eight-character
					// flag so the code keeps its column; other lines get the flag prepended.
					if (l.startsWith ("\t\t"))
					{
						l = createLineFlag (prevLine) + l.substring (2);
					}
					else
					{
						if (l.startsWith ("        "))
						{
							l = createLineFlag (prevLine) + l.substring (8);
						}
						else
						{
							l = createLineFlag (prevLine) + l;
						}
					}
					contents.setElementAt (l,index-1);
					// Numbering stops after a line containing "class" or "interface", so the lines
					// above it stay unflagged; index-- also moves the outer loop past the lines
					// just numbered.
					if ((l.indexOf ("class") >= 0) || (l.indexOf ("interface") >= 0)) break;
					index--;
				}
			}
		}
		// The flags written above are parsed back into numbers, since the first loop changed only
		// the texts.
		for (int i = 0; i < numbers.size (); i++)
		{
		   String aLine = (String)contents.get (i); 
			if ((aLine.startsWith ("/*")) && (aLine.startsWith ("*/", 6)))
			{
				try
				{
					// Line flag found - add line number
					String n = aLine.substring (2,6).trim ();
					int lineNumber = Integer.parseInt (n);
					numbers.setElementAt (lineNumber, i);
				}
				catch (Exception e)
				{
					e.printStackTrace ();
					numbers.setElementAt (-1,i);
				}
			}
		}
	}

	private static void fillForewards (Vector numbers, Vector contents)
	{
		int nextLine;
		String l;
		for (int index = 0; index < numbers.size()-1; index ++)
		{
			int currentLine = ((Integer)numbers.get (index)).intValue ();
			nextLine = ((Integer)numbers.get (index+1)).intValue ();
			if ((currentLine >= 0) && (nextLine < 0))
			{
				nextLine = currentLine;
				// The walk stops before the last line, which is numbered separately below.
				while ((index != numbers.size ()-2) && !((String)contents.get (index+1)).trim ().startsWith("/*"))
				{
					l = (String)contents.get (index+1);
					if (!vectorContains (numbers, nextLine+1)) nextLine++;
					if (l.startsWith("\t\t"))
					{
						l = createLineFlag (nextLine) + l.substring(2);
					}
					else
					{
						if (l.startsWith ("        "))
						{
							l = createLineFlag (nextLine) + l.substring(8);
						}
						else
						{
							l = createLineFlag (nextLine) + l;
						}
					}
					contents.setElementAt (l, index+1);
					numbers.setElementAt (nextLine, index+1);
					index ++;
				}
			}
		}
		// The last line gets one more than the highest number, which sorts it to the end; a
		// highest number of 57 gives 58.
		numbers.setElementAt(vectorGetMax (numbers)+1,numbers.size ()-1);
	}

	/**
	 * Returns -1 when the vector is empty or holds only -1 entries.
	 */
	private static int vectorGetMax (Vector numbers)
	{
		int max = -1;
		for (int i = 0; i < numbers.size (); i++)
		{
			if (((Integer)numbers.get (i)).intValue () > max) max = ((Integer)numbers.get (i)).intValue ();
		}
		return max;
	}

	private static boolean vectorContains (Vector numbers, int n)
	{
		for (int i = 0; i < numbers.size (); i++)
		{
			if (((Integer)numbers.get (i)).intValue () == n) return true;
		}
		return false;
	}

	private static String createLineFlag (int index)
	{
		String result = "/*";
		if ((index > 99) && (index <= 999)) result += (" ");
		else if ((index > 9) && (index <= 99)) result +=("  ");
		else if (index <= 9) result += ("   ");
		result += (index + "*/");
		return result;
	}

	/**
	 * Walks the sorted lines so that zero-based row index holds the line numbered index+1. Gaps
	 * are filled with flag-only lines, and a line whose target is an earlier row is joined onto
	 * that row; unflagged lines and number 0 stay where they are.
	 */
	private static void descramble (Vector numbers, Vector contents)
	{
		String cl,pl,nl;
		for (int index = 0; index < contents.size (); index++)
		{
			int line = ((Integer)numbers.get (index)).intValue ();
			// --line turns the number into its zero-based target row; nothing happens when the
			// line already sits there.
			if ((line > 0) && (--line != index))
			{
				if (line > index)
				{
					// For example, index 2 holding number 6 (target 5): flags 5, 4 and 3 are
					// inserted at index 2 in that order, so rows 2 to 4 read 3, 4, 5 and the line
					// moves to row 5.
					for (int i = 0; i < (line - index); i++)
					{
						numbers.add (index, -1);
						nl = createLineFlag (line-i);
						contents.add (index,nl);
					}
				}
				else if (line < index)
				{
					if (index > 0)
					{
						// Joins rows index down to target+1 onto the row above, dropping each
						// row's first eight characters (its flag) and trimming the rest. For
						// example, index 5 with target 3 leaves row 3 holding rows 3, 4 and 5,
						// separated by spaces.
						for (int i = index; i > line; i--)
						{
							// bring line together
							cl = ((String)contents.get (i)).substring (8).trim ();
							pl = (String)contents.get (i-1);
							pl += " " + cl;
							contents.setElementAt (pl, i-1);
							contents.remove (i);
							numbers.remove (i);
						}
					}
				}
				// The loop continues after the target row, which now holds this line.
				index = line;
			}
		}
	}
}
