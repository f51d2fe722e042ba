/*
 * Saves bytes that could not be handled as a DICOM object, together with a text file that gives
 * the error and, when the bytes still parse, patient and study identifiers. The instance method
 * asks its config whether to store and where; the static method does the work and returns the path
 * of the written data file.
 */
package com.fenvonor.dicomTk.util;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.text.SyncSimpleDateFormatFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

public class FailedDicomObjectWriter {

	private FailedDicomObjectWriterConfig service;
	
	public FailedDicomObjectWriter(FailedDicomObjectWriterConfig service) {
		this.service = service;
	}

	/**
	 * Any failure, including one from the config, is logged together with the originating
	 * exception and answered with 'not stored' instead of being thrown.
	 */
	public String saveFailedDicomObject(String callingAE, Exception e ,byte[] b,Logger logger) throws Exception {
		try {
			if (!service.isLogErrorFiles())
				return "not stored";
			return saveFailedDicomObject(service.getDicomObjectLogDirectory(), callingAE, e, b, logger);
		} catch (Exception e1) {
			logger.error("Failed storing failed dicom object.",e1);
			logger.error("Originating exception:",e);
			return "not stored";
		}
	}


	public static String saveFailedDicomObject(File folder, String callingAE, Exception e ,byte[] b,Logger logger) throws Exception {
		StringBuffer s = new StringBuffer();
		s.append("No Dicom \n");
		String sopInstanceUID = null; 
		// The UID is assigned last, so if parsing fails at any step, the header keeps what was
		// appended so far and the file name falls back to the timestamp.
		try {
			DicomObject dcmObject = new DicomObject(b);
			s.append("PatientsName: ");
			s.append(dcmObject.getPatientModule().getPatientNameAsString());
			s.append("\nPatient ID: ");
			s.append(dcmObject.getPatientModule().getPatientID());
			s.append("\nStudyDate: ");
			s.append(dcmObject.getStudyModule().getStudyDate());
			s.append("\nStudyInstanceUID: ");
			s.append(dcmObject.getStudyModule().getStudyInstanceUID());
			s.append("\nSeriesInstanceUID: ");
			s.append(dcmObject.getSeriesModule().getSeriesInstanceUID());
			s.append("\nSOPInstanceUID: ");
			s.append(dcmObject.getSOPCommonModule().getSOPInstanceUID());
			s.append("\n-----------------------------------------------------");
			s.append("\nError:\n");
			sopInstanceUID = dcmObject.getSOPCommonModule().getSOPInstanceUID();
		}
		catch (Exception e1) {}
		String timeString = SyncSimpleDateFormatFactory.getSyncSimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSSSSS").format(new Date());
		String fileString = timeString;
		if (sopInstanceUID!=null)
			fileString = sopInstanceUID;
		// Example: callingAE 'AE1' and UID '1.2.3' give 'AE1_1.2.3.dcm' and
		// 'AE1_1.2.3_Reason.txt'; a null callingAE gives '_1.2.3.dcm'.
		String callingAEs = "_";
		if (callingAE!=null)
			callingAEs= callingAE+callingAEs;
		
		String fileName = new String();


		// Open file
		File f = fileInFolder(folder, callingAEs + fileString + ".dcm");
		// An existing file of the same name is left untouched, and nothing is written.
		if (f.exists()) {
			return "failed Image exist";
		}
		FileOutputStream out = null;
		
		PrintWriter outText = null;
		File textFile = fileInFolder(folder, callingAEs+fileString+"_Reason.txt");

		
		try
		{
			
			out = new FileOutputStream(f);
			outText = new PrintWriter(new FileOutputStream(textFile));
			
			out.write(b);
			outText.print(s.toString());
			outText.print(e.getMessage());
			e.printStackTrace(outText);
			logger.error("Write wrong DICOM Object to file: "+f);
			fileName = f.getPath();
		}
		catch (Exception ex) {
			logger.error ("Cannot store DICOM object in DicomObjectLogDirectory: "+ex,e);
			throw ex;
		}
		finally {
			// The nested try/finally closes the text writer even when closing the data stream
			// throws; close errors are logged, not thrown.
			try {
				try {
					if (out!=null)
						out.close();
				}
				finally {
					if (outText!=null)
						outText.close();
				}
				
			}
			catch (Exception exc) {
				logger.error("Error writing defective dicom object.",exc);
			}
		}
		return fileName;
	}

	/**
	 * Throws IOException before anything is opened for any name whose canonical parent is not the
	 * folder itself, such as a callingAE or UID containing path separators or '..'.
	 */
	private static File fileInFolder(File folder, String name) throws IOException {
		File f = new File(folder, name);
		File base = new File(folder, "").getCanonicalFile();
		if (!base.equals(f.getCanonicalFile().getParentFile()))
			throw new IOException("File name does not denote a file in the log directory: " + name);
		return f;
	}
}
