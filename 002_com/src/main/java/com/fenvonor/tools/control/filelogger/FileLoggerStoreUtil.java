package com.fenvonor.tools.control.filelogger;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.lang.ObjectUtils;
import com.fenvonor.tools.text.DateUtils;
import com.fenvonor.tools.text.SyncSimpleDateFormatFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;

public class FileLoggerStoreUtil implements FileLoggingInterface {

    /**
     * Directory relative to the logger base directory for local artifacts (top level log dir).
     */
    private static final String LOG_DIR = "log";

    /**
     * Subdirectory for IHE XDS.
     */
    private static final String LOG_DIR_XDS = LOG_DIR+"/xds";
   
   /**
    * Subdirectory for IHE XDS OUTGOING.
    */
    public static final String LOG_DIR_XDS_OUTGOING = LOG_DIR_XDS + "/outgoing";

    /**
     * Subdirectory for IHE XDS INCOMING.
     */
    public static final String LOG_DIR_XDS_INCOMING = LOG_DIR_XDS + "/incoming";

    /**
     * Subdirectory for IHE DSP.
     */
    public static final String LOG_DIR_XDS_DSP = LOG_DIR_XDS + "/dsp";

    private File baseDirectory;
    private Logger logger;
    private String loggingSubDirectory;
    private int counter;


    /**
     * Constructor.
     * @param baseDirectory
     *            Directory used for the file logging.
     * @param logger
     *            A logger used for the logging of logging.
     */
    public FileLoggerStoreUtil( File baseDirectory, Logger logger ) {
        // The logger is used on every save, so it must be non-null as well.
        this.baseDirectory = ObjectUtils.requireNonNull(baseDirectory);
        this.logger = logger;

     }


    /**
     * Returns the optional sub directory.
     */
    public String getLoggingSubDirectory() {
        return loggingSubDirectory;
    }

    /**
     * Sets the directory for optional sub directory.
     * @param loggingSubDirectory
     */
    public void setLoggingSubDirectory(String loggingSubDirectory) {
        this.loggingSubDirectory = loggingSubDirectory;
    }
    
    /**
     * The extension follows the MIME type, case-insensitively; null or unknown types get ".bin",
     * and both XML types get ".xml".
     */
    @Override
    public synchronized Path saveFile(final String filename,final String mimeType, final byte[] binaryDocument ) {
        // Checked before the counter advances, so a rejected name uses no number.
        if( !StringTool.isDefined(filename)) {
        	throw new IllegalArgumentException("Filename must not be null or empty!");
        }
        Path path;
        if( "application/pdf".equalsIgnoreCase(mimeType)) {
        	path= savePDFFile(filename, binaryDocument); 
        } else if( "text/plain".equalsIgnoreCase(mimeType)) {
        	path= saveTXTFile(filename,binaryDocument);
        } else if( "application/dicom".equalsIgnoreCase(mimeType)) {
        	path= saveDICOMFile(filename,binaryDocument);
        } else if( "text/xml".equalsIgnoreCase(mimeType) || "application/xml".equalsIgnoreCase(mimeType)) {
     	   path= saveXMLFile(filename,binaryDocument);
        } else {
     	   path= saveBinaryFile(filename,binaryDocument);
        }
        return path;
     }
    
    public Path saveBinaryFile(final String filename, final byte[] document ) {
        return saveFile(filename+".bin",document );
    }

    public Path saveDICOMFile(final String filename,final  byte[] document ) {
    	return saveFile(filename+".dcm",document );
    }
   
    public Path savePDFFile(final String filename, final byte[] document ) {
    	return saveFile(filename+".pdf",document );
    }
    
    public Path saveTXTFile(final String filename, final byte[] document ) {
    	return saveFile(filename+".txt",document );
    }
    
    public Path saveXMLFile(final String filename, final byte[] document ) {
       	return saveFile(filename+".xml",document );
    }

    public Path saveHL7File(final String filename, final byte[] document ) {
       	return saveFile(filename+".hl7",document );
    }

    /**
     * Save the file using specified name in a dated directory below the base directory using a unique counter as prefix
     * 
     * @param filename
     * @param binaryDocument
     * @return the path of the log file
     */
    public synchronized Path saveFile( final String filename, final byte[] binaryDocument ) {
        // Wraps to 0 when incrementing past Integer.MAX_VALUE, so the number in file names is
        // never negative.
        counter ++;
        if( counter < 0 ) {
            counter = 0;
        }
        Date logDate = new Date();
        String yearAndMonthDir=SyncSimpleDateFormatFactory.getSyncSimpleDateFormat("yyyy_MM").format(logDate);
        String day = SyncSimpleDateFormatFactory.getSyncSimpleDateFormat(DateUtils.fileDateDayFormaterPattern).format(logDate);
        String time = SyncSimpleDateFormatFactory.getSyncSimpleDateFormat("HHmmss").format(logDate);
        StringBuilder fileName = new StringBuilder();
        // Example: counter 7 and name "msg.xml" give "<HHmmss>_7_msg.xml"; the counter keeps names
        // apart within one second.
        fileName.append(time).append("_").append(counter).append("_");
        fileName.append(filename);
        // directory: BaseDir + [/loggingSubDirectory] + /yyyy_MM/day/HHmmss_counter_filename

        Path fullPath = baseDirectory.toPath();
        if(StringTool.isDefined(loggingSubDirectory) ) {
        	fullPath = fullPath.resolve(loggingSubDirectory);
        }
        fullPath = fullPath.resolve(yearAndMonthDir).resolve(day);
        Path logFile = fullPath.resolve(fileName.toString());
        // A null document throws NullPointerException here, before any directory or file is
        // created.
        logger.debug(  "Saving log file: " + logFile+ ", size: "+binaryDocument.length );
 		try {
			// Folders must exist before writing; Files.write replaces an existing file of the same
			// name.
			Files.createDirectories(fullPath);
			Files.write(logFile, binaryDocument);
		} catch (IOException e) {
			// Only logged; the path is still returned although the file may not exist.
			logger.error( "Error saving log file: " + e, e );
		}
        return logFile;
    }
    
    

     /**
     * Reset counter.
     */
    public void reset() {
        // After a reset, names from earlier in the same second can repeat and overwrite those
        // files.
        counter = 0;
    }
}
