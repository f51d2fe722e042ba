package com.fenvonor.dicomTk.informationmodel.util.xml;

import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.NoValidDicomObjectException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepDA;
import com.fenvonor.dicomTk.data.ValueRepIS;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepPN;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.dicomdir.BasicDirectoryIOD;
import com.fenvonor.dicomTk.dicomdir.DirectoryRecordSequenceItem;
import com.fenvonor.dicomTk.dicomdir.DirectoryRecordTypes;
import com.fenvonor.dicomTk.dicomdir.records.GenericDirectoryRecordType;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;
import com.fenvonor.dicomTk.informationmodel.PatientNode;
import com.fenvonor.dicomTk.informationmodel.RootNode;
import com.fenvonor.dicomTk.informationmodel.SeriesNode;
import com.fenvonor.dicomTk.informationmodel.StudyNode;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.io.FileAccess;
import com.fenvonor.tools.io.StoreUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class NodeFactory {
    private static final Logger logger=LoggerFactory.getInstance("NodeFactory");
    
    /**
     * <p>Will insert nodes from DICOMDIR into newly constructed rootnode.</p>
     * Will add following mappings:
     * 	<UL>
     * 		<LI> Patient
     * 			<UL>
     * 				<LI> ID: (0010,0020)</LI>
     * 				<LI> Name: (0010,0010)</LI>
     * 				<LI> Birthdate: (0010,0030)</LI>
     * 			 </UL>
     * 		</LI>
     * 		<LI> Study
     * 			<UL>
     * 				<LI> UID: would not be added by insertInformationMapping(). Information provided by UID of node: </LI>
     * 				<LI> StudyDate: (0008,0020)</LI>
     * 				<LI> StudyDescr: 	(0008,1030)</LI>
     * 			</UL>
     * 		</LI>
     * 		<LI> Series
     * 			<UL>
     * 				<LI> UID: would not be added by insertInformationMapping(). Information provided by UID of node: </LI>
     * 				<LI> SeriesDate: (0008,0021)</LI>
     * 				<LI> SeriesDescr: (0008,103E)</LI>
     * 				<LI> SeriesNumber: (0020,0011)</LI>
     * 				<LI> Number of Images: determined internally</LI>
     * 			</UL>
     * 		</LI>
     * </UL>
     * 	Warning: this method will get all metadata from every patient! This might cause an OutOfMemoryException if many studies are present
     * @param dirIOD Parsed DICOMDIR
     * @return RootNode see {@link RootNode}
     * 
     */
    public static RootNode createRootNodeFromDICOMDIR(BasicDirectoryIOD dirIOD) throws Exception {
    	DicomModuleList drs = dirIOD.getDirectoryInformationModule().getDirectoryRecordSequence();
    	int itemCount = drs.getNumberOfItems();
    	
    	// building tree: save reference to last node of each category
    	RootNode rootNode = new RootNode();
    	PatientNode lastPatient = null;
    	StudyNode lastStudy = null;
    	SeriesNode lastSeries = null;
    	
    	//if this boolean is true - a new series took place
    	boolean firstImageInSeries =true;
    	//if this boolean is true - a new study took place
    	boolean firstSeriesInStudy=true;
    	//if this boolean is true - a new patient took place
    	boolean firstStudyInPatient=true;
		int imageCounter = 0;	//number of images in subtree. Reset on each series
	
		/*
		 * Iterate over all DICOM DIR items
		 */
    	for (int i = 0; i < itemCount; i++) {
			DirectoryRecordSequenceItem drsi = new GenericDirectoryRecordType(drs.getItemAt(i));
			String detectedRecordType = drsi.getDirectoryRecordType();
			
			if ("PATIENT".equals(detectedRecordType)) {
				firstStudyInPatient=true;
				// Closing runs series, then study, then patient, so every finished child is inside
				// its parent before that parent is attached.
				if (lastSeries != null && lastStudy != null) {
					// done with series: number of images and add series to previous study
					lastSeries.putValue("NUM_OF_IMAGES_KEY", "" + imageCounter);
					lastStudy.addSeriesNode(lastSeries);
					lastSeries = null;
				}
				if (lastStudy != null && lastPatient != null) {
					// done with patient node: add pending study node
					lastPatient.addStudyNode(lastStudy);
					lastStudy = null;//fetch new study data
				}
				if (lastPatient != null) {
					rootNode.addPatientNode(lastPatient);
				}
				ValueRepLO patID = (ValueRepLO) drsi.getDicomElement(DicomTagNames.TAG_patientsID);
				ValueRepPN patName = (ValueRepPN) drsi.getDicomElement(DicomTagNames.TAG_patientsName);
				ValueRepDA patBirth = (ValueRepDA) drsi.getDicomElement(DicomTagNames.TAG_patientsBirthDate);

				//create node: if no id available use the current time as id
				lastPatient = new PatientNode(patID==null?(""+(System.currentTimeMillis())):toStr(patID), "");
				lastPatient.putValue("(0010,0010)", toStr(patName));
				lastPatient.putValue("(0010,0020)", toStr(patID));
				lastPatient.putValue("(0010,0030)", toStr(patBirth));

			} else if ("STUDY".equals(detectedRecordType)) {
				firstSeriesInStudy=true;
				if (lastSeries != null && lastStudy != null) {
					// done with series: number of images and add series to previous study
					lastSeries.putValue("NUM_OF_IMAGES_KEY", "" + imageCounter);
					lastStudy.addSeriesNode(lastSeries);
					lastSeries = null;
				}
				if (lastStudy != null && lastPatient != null) {
					// done with study node: add it to the patient
					firstStudyInPatient=false;
					lastPatient.addStudyNode(lastStudy);
				}
				ValueRepLO studyDescr = (ValueRepLO) drsi.getDicomElement(DicomTagNames.TAG_studyDescription);
				ValueRepUI studyUID = (ValueRepUI) drsi.getDicomElement(DicomTagNames.TAG_studyInstanceUID);
				ValueRepDA studyDate = (ValueRepDA) drsi.getDicomElement(DicomTagNames.TAG_studyDate);

				// A record without a study UID gives an empty UID, because toStr returns "".
				lastStudy = new StudyNode(toStr(studyUID), "");
				lastStudy.putValue("(0008,0020)", toStr(studyDate));
				lastStudy.putValue("(0008,1030)", toStr(studyDescr));
			} else if ("SERIES".equals(detectedRecordType)) {
	//			Images belong to new series
				firstImageInSeries=true;
				if (lastSeries != null && lastStudy != null) {
					// From the second series of a study on, the series no longer sets the study
					// source.
					firstSeriesInStudy=false;
	//					Add previous series 
						lastSeries.putValue("NUM_OF_IMAGES_KEY", "" + imageCounter);
						lastStudy.addSeriesNode(lastSeries);
				}
	//					new series counter for images
				imageCounter = 0;
				ValueRepLO seriesDescr = (ValueRepLO) drsi.getDicomElement(DicomTagNames.TAG_seriesDescription);
				ValueRepUI seriesUID = (ValueRepUI) drsi.getDicomElement(DicomTagNames.TAG_seriesInstanceUID);
				ValueRepDA seriesDate = (ValueRepDA) drsi.getDicomElement(DicomTagNames.TAG_seriesDate);
				ValueRepIS seriesNumber = (ValueRepIS) drsi.getDicomElement(DicomTagNames.TAG_seriesNumber);
				lastSeries = new SeriesNode(toStr(seriesUID), "");
				lastSeries.putValue("(0008,0021)", toStr(seriesDate));
				lastSeries.putValue("(0008,103E)", toStr(seriesDescr));
				lastSeries.putValue("(0020,0011)", toStr(seriesNumber));
			} else if (detectedRecordType != null && DirectoryRecordTypes.isKnownRecordType(detectedRecordType)) {
				ValueRepCS fileID = (ValueRepCS) drsi.getDicomElement(DicomTagNames.TAG_referencedFileID);
				if (fileID != null) {
					// Only leaf records with a referenced file ID count as images.
					imageCounter++;
					if (firstImageInSeries && (lastSeries != null) && (lastStudy != null)&& (lastPatient!=null)) {
						/*
						 * If first image of series: set DICOMDIR path information into series info
						 */
						Object[] values = fileID.getElementValues();
						String imageFilePath=values[0].toString();
						// Components are joined with a backslash whatever the platform.
						for (int j=1;j<values.length;j++)
							imageFilePath+="\\"+values[j];
						char pathSep='\\';
						int last=imageFilePath.lastIndexOf(pathSep);
						// Example: file ID IMAGES, P1, S1, I1 gives series source IMAGES\P1\S1,
						// study IMAGES\P1 and patient IMAGES. Each cut needs one more backslash;
						// if one is missing, lastIndexOf returns -1 and the cut leaves an empty source.
						imageFilePath=imageFilePath.substring(0, Math.max(last, 0));
						lastSeries.setSource(imageFilePath);
						if (firstSeriesInStudy)
						{
							last=imageFilePath.lastIndexOf(pathSep);
							imageFilePath=imageFilePath.substring(0, Math.max(last, 0));
							lastStudy.setSource(imageFilePath);
							if (firstStudyInPatient)
							{
								last=imageFilePath.lastIndexOf(pathSep);
								imageFilePath=imageFilePath.substring(0, Math.max(last, 0));
								lastPatient.setSource(imageFilePath);
							}
						}
						firstImageInSeries=false;
					}
				}
			}
    	}
    	
//		 Finalize: if unattached series: attach it as well
		if (lastSeries != null && lastStudy != null) {
			lastSeries.putValue("NUM_OF_IMAGES_KEY", "" + imageCounter);
			lastStudy.addSeriesNode(lastSeries);
		}
	
//		 Finalize: if unattached study: attach it as well
		if (lastStudy != null && lastPatient != null) {
			lastPatient.addStudyNode(lastStudy);
		}

    	if (lastPatient != null)
    		rootNode.addPatientNode(lastPatient);
		return rootNode;
    }


    public static String toStr(DicomElement o)
    {
        // Multiple values are joined with commas, e.g. "A","B" gives "A,B". Null or no values give
        // "".
        if (o == null) return "";
        Object[] values = o.getElementValues();
        if (values == null || values.length == 0) return "";
        String erg = values[0].toString();
        for (int j = 1; j < values.length; j++)
            erg += "," + values[j].toString();
        return erg;
    }
    
    /**
     * Creates a RootNode instance from a serialized XML file.
     * @param is InputStream to the XML which respect the DTD.<br>
     * @return RootNode instance
     * @throws Exception if any IO-Error occur
     */
    public static RootNode createRootNodeFromXML(InputStream is) throws Exception{
        XMLReader parser = XMLReaderFactory.createXMLReader();
        // do not resolve external entities
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        
        // The whole stream is buffered so that it can be parsed a second time. Both the reader and
        // getBytes use the platform default charset, and line endings become "\n".
        StringBuffer buffer = new StringBuffer();
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        String line = "";
        while ((line = br.readLine()) != null) {
            buffer.append(line + "\n");
        }
        
        ByteArrayInputStream bais = new ByteArrayInputStream(buffer.toString().getBytes());
        
        NodeXMLContentHandler contentHandler = new NodeXMLContentHandler();
        parser.setContentHandler(contentHandler);
        try {
            parser.parse(new InputSource(bais));
            return contentHandler.getRootNode();
        }
        catch (SAXParseException e) {
			// One retry: an XML declaration is added if missing, and every & is escaped.
			String s = buffer.toString();
			boolean declared = s.startsWith("<?xml version=\"1.0\" encoding=\"");
			if (!declared)
				s = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+s;
			// An existing "&amp;" becomes "&amp;amp;". The parser returns "&amp;", and the
			// handler's property decoding turns it into "&".
			s = StringTool.replaceString(s, "&","&amp;");
			// A present declaration names the file's own encoding, so those bytes go back as read;
			// an added declaration says UTF-8, so the text is encoded as UTF-8.
			bais = new ByteArrayInputStream(declared ? s.getBytes() : s.getBytes("UTF-8"));
			// The same content handler is reused. A second parse error propagates.
			parser.parse(new InputSource(bais));
			return contentHandler.getRootNode();
        }
    }
    
    
    
    /**
	 * Returns DicomObject from a given file
	 * 
	 * @param f
	 *            file to be parsed
	 * @param loadOnlyFileHeader
	 *            decides if image data is loaded or only reading file header.
	 * @param mightBeInvalid
	 *            true, if it is possible, that the passed file is no DICOM
	 *            file. In such case an error while parsing will only be logged
	 *            as such if the file name has a DICOM extension
	 * @return DicomObject, or null if parsing failed
	 */
	public static DicomObject getDicomObject(File f, boolean loadOnlyFileHeader,boolean mightBeInvalid) throws Exception
	{
		byte[] image = null;
		try {
			if (loadOnlyFileHeader) {
				//only the first 32kB are read for the file header
				image = FileAccess.getFileLocal(f, 32768);
			} else {
				image = FileAccess.getFileLocal(f);
			}

			boolean zipped = StoreUtil.checkZip(image);
			if (zipped) {
				// Decompression needs the whole archive, so a header-only read reloads the full
				// file first.
				try {
					if (loadOnlyFileHeader)
						image = FileAccess.getFileLocal(f);

					image = StoreUtil.readZipImage(image);
				} catch (Exception e) {
					// On failure the bytes stay as they were read, and parsing goes on with them.
					logger.error("readZipImage(" + f.getAbsolutePath() + ") failed.", e);
				}
			}
			
			// Checked after zip, so the zip output is tested for bz2 as well.
			if (StoreUtil.checkBz2(image)) {
				try {
					if (loadOnlyFileHeader && !zipped)
						image = FileAccess.getFileLocal(f);
					
					image = StoreUtil.readBz2Image(image);
				} catch (Exception e) {
					logger.error("readBz2Image(" + f.getAbsolutePath() + ") failed.", e);
				}
			}
			
			if (loadOnlyFileHeader)
				return new DicomObject(image, image.length);	
			else {
				
				CodecInformation codec=new CodecInformation();
				// Full mode decodes the pixel data too.
				codec.setSkipPixelData(false);
				return new DicomObject(image,null,codec);
			}
		} catch (Exception e) {	
			boolean logError = true;
			// Only NoValidDicomObjectException is downgraded, and only when mightBeInvalid is set.
			// Every other exception is logged as an error.
			if (mightBeInvalid && e instanceof NoValidDicomObjectException) {
				//error is only to be logged, if the name is the one of a DICOM file
				String name = f.getName().toLowerCase();
				logError = name.endsWith(".dcm") || name.endsWith(".dicom") ||
						name.endsWith(".dicm") || name.endsWith(".dicomzip") || name.endsWith(".dicombz2") ||
						name.endsWith(".dcmjp2k") || name.endsWith(".dcmjp2kl") || name.endsWith(".dc");					
			}
			String msg = "Exception while parsing DICOM image '" + f.getAbsolutePath() + "'";
			if (logError) {
				logger.error(msg,e);	
			} else if (logger.debugIsEnabled()){
				//just only debug message, if file was another type of file
				logger.debug(msg,e);	
			}
		}
		// Every caught exception ends in null. Errors still propagate.
		return null;
	}
}
