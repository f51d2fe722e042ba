package com.fenvonor.dicomTk;

/**
 * Simple Main open a DICOM File and prints the content to the console
 */
public class DicomDump
{

	/**
	 * This main program provides a dump of a dicom file, specified as
	 * the command line parameter. If no path is set via parameter, the
	 * usage call appears on the console. All operations are directly
	 * printet to the console.
	 * @param args Command line argument, only one parameter is used:
	 * The path to the dicom object, which content is shown in the bash.
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception
	{
		System.out.println("DICOM Dump v1.0");
		// Exactly one argument is required; with none or several, usage is printed and main
		// returns normally.
		if (args.length != 1)
		{
			System.out.println("use: DicomDump < file>");
			return;
		}
		try
		{
			DicomObject dicomObj = new DicomObject(args[0], null);
			dicomObj.dumpToConsole();
		}
		catch (Exception e)
		{
			// Errors are printed, not rethrown, so the program ends normally even on failure.
			e.printStackTrace();
			System.out.println("ERROR : " + e);
		}
	}
}
