/*
 * Writes received DICOM byte arrays to numbered files in a per-platform output directory, but only
 * while the viewer's model accessor reports itself locked. The singleton must first be initialized
 * with a viewer bean; until then the model accessor is null and every store call does nothing. A
 * counter kept across calls names the files and skips past names already on disk.
 */
package com.fenvonor.jiveX.viewer;

import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.system.OSVersion;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Helper class for ExtendedViewerBean
 * 
 */
public class StoreToDiskService{
	
	private static Logger LOG = LoggerFactory.getInstance("jx.vb.storeToDiskService");
	/** Singleton instance*/
	private static StoreToDiskService instance = null;
	private String outputDirectory = null;
	private String filePrefix = "dicomfile_";
	private String fileExtension = ".dcm";
	private ModelAccessor modelAccessor = null;

	/** Counter for the saved dicomobjects */
	private int fileCounter = 0;

	private StoreToDiskService() {
	}

	/**
	 * Factory method for the creation of the single instance of the class. <br>
	 */
	public static StoreToDiskService getInstance() {
		if (instance == null) {
			instance = new StoreToDiskService();
		}
		return instance;
	}
	
	
	/**
	 * @param extendedViewerBean the ExtendedViewerBean
	 */
	void initialize(ExtendedViewerBean extendedViewerBean){
		this.modelAccessor = extendedViewerBean.getModelAccessor();
		if(OSVersion.isWindows()){
			this.outputDirectory = "C:/storeasdicom/";				
		}else{
			this.outputDirectory = System.getProperty("user.home")+"/storeasdicom/";						
		}
	}

	/**
	 * Stores the dicom object to the output directory if the model accessor is locked.  
	 * @param dicomObjectBytes
	 */
	public void storeDicomObject(byte[] dicomObjectBytes) {
		if(this.modelAccessor != null && this.modelAccessor.isLocked()){
			// Pads the counter to at least four digits: 7 becomes 0007, while 12345 stays 12345.
			String zeroCounter = fileCounter+"";
			while(zeroCounter.length() < 4){
				zeroCounter = "0"+zeroCounter;
			}
			File dir = new File(outputDirectory);
    	  	// Only the last directory level is created; the outcome is just logged and the write
    	  	// is still attempted.
    	  	if(!dir.exists()){
    	  		/* create the output directory*/
    			boolean successful = dir.mkdir();
    			LOG.info("StoreToDiskService - create output directory: " + (successful ? "Ok" :"Failed!"));
    		}
    	  	try{
				String fileName = this.filePrefix+zeroCounter+this.fileExtension;
				// Advances the counter until the name is free, so existing files are not
				// overwritten; with 0000 and 0001 present, the write goes to 0002.
				while(new File(this.outputDirectory+fileName).exists()){
					this.fileCounter++;
					zeroCounter = fileCounter+"";
					while(zeroCounter.length() < 4){
						zeroCounter = "0"+zeroCounter;
					}
					fileName = this.filePrefix+zeroCounter+this.fileExtension;
				}
				FileOutputStream fos = new FileOutputStream(this.outputDirectory+fileName);
				try{
					fos.write(dicomObjectBytes);
				}finally{
					fos.close();
				}
				// Incremented only after a successful write, so the next call starts from the
				// following number.
				this.fileCounter++;
				LOG.info("StoreToDiskService - stored dicom object: " + fileName);
	  		}catch(Exception e1){
	  			LOG.warn("StoreToDiskService - failed to store dicom object: "+e1);
	  		}
    	}
	}
}
