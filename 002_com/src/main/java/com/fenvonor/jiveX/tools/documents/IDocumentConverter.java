package com.fenvonor.jiveX.tools.documents;

import com.fenvonor.tools.control.log.Logger;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * Document converter interface.<br>
 * Each document converter converts a specific document type into another and
 * implements this interface.
 */
public interface IDocumentConverter extends Serializable {


	/**
	 * Convert one document type into another.
	 *
	 * @param sourceDataStream the source file as input stream
	 * @param destinationDataStream where to write the converted output file
	 * @param sourceMimeType Mime type of the source document.
	 * @param destinationMimeType Mime type of the destination document
	 * @param logger the logger to use
	 * @throws DocumentException if conversion could not be done
	 */
	public void convert(InputStream sourceDataStream,
						OutputStream destinationDataStream,
						String sourceMimeType,
						String destinationMimeType,
						Logger logger) throws DocumentException;

	/**
	 * Convert one document type into another, using file systems files.
	 *
	 * @param sourceFile the file to convert
	 * @param destinationFile where to store the converted files content
	 * @param logger the logger to use
	 * @throws DocumentException if conversion could not be done
	 */
	public void convert(File sourceFile, File destinationFile, Logger logger) throws DocumentException;

	/**
	 * Convert one document type into another, using file systems files.
	 *
	 * @param sourceFilePath the path to the file to convert
	 * @param destinationFilePath where to store the converted files content
	 * @param logger the logger to use
	 * @throws DocumentException if conversion could not be done
	 */
	public void convert(String sourceFilePath, String destinationFilePath, Logger logger) throws DocumentException;

	/**
	 * Set the logger.<br>
	 * The logger can be used to log messages of different levels (DEBUG, INFO, WARN, ERROR).
	 *
	 * @param logger the logger to use.
	 */
	public void setLogger(Logger logger);
	
	/**
	 * Initialize the converter, before conversion is taking place.
	 * 
	 * @param props the properties associated with the configured DocumentHandler
	 * @param logger the logger to use
	 * @throws DocumentException if the init method had an execution error
	 */
	public void init(DocumentHandlerConfig props, Logger logger) throws DocumentException;
	
	/**
	 * Get the output/destination Data path.
	 * This might be used, to access converted data.
	 * 
	 * @return the path of the destination data 
	 */
	public String getDocumentOutputPath();
	
	/**
	 * Cleanup any intermediate/unnecessary data created by this converter
	 * instance. Make sure that you complete the conversion before calling this
	 * method. Otherwise the output might not become available.
	 */
	public void cleanUp();
}
