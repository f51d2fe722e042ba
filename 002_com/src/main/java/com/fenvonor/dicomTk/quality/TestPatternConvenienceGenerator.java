/*
 * Builds synthetic DICOM test-pattern objects. Setters record patient, study, series, modality,
 * geometry and UID choices in fields; createDicomObject or createDicomObject16Bit then renders a
 * pattern through SmpteTestPattern and writes those choices into its modules. The UID fields are
 * shared state: when any of them is null, the next create call generates all three and keeps them,
 * so later calls reuse that study and series. The createDicomInformation variants pass a created
 * object through PtolemaeusDecoderFacade with pixel handling enabled. generateVolume presets
 * everything for a numbered CT slice series.
 */
package com.fenvonor.dicomTk.quality;

import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.converter.PtolemaeusDecoderFacade;
import com.fenvonor.dicomTk.memory.DataRequestInformation;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.util.UniqueIdentifier;

/**
 * Generates test pattern dicom objects with configurable study, series and image information.
 */
public class TestPatternConvenienceGenerator {

    /**
     * Pattern type handed to SmpteTestPattern.createPatternAsDicomObject. Only the 8-bit path
     * reads it; the 16-bit path ignores it.
     */
    private int type = 1;
    
    
    /**
     * Null in any of these three UIDs means the next create call generates a fresh set.
     */
    private String studyUID = null;
    private String seriesUID = null;
    private String instanceUID = null;
    /**
     * The pattern is 256 by 256 pixels by default. The RGB variant also sizes its byte buffer from
     * these two values.
     */
    private int width = 256;
    private int height = 256;
    private String modality = null;
    private String patientsName = null;
    private String studyDescr = null;
    private String seriesDescr = null;
    
    /**
     * When set, numbered images get transversal orientation and a z position stepped by image
     * number. It can be switched on here but never switched off.
     */
    private boolean createTransversalImagePosition = false;
    
    private String useFrameOfReferenceUID = null;
    /**
     * NaN marks the spacing as unset. Spacing is written only when both axes hold numbers.
     */
    private double usePixelSpacingX = Double.NaN;
    private double usePixelSpacingY = Double.NaN;
    
    /**
     * Method setPatternType
     *
     *
     * @param type
     *
     */
    public void setPatternType(
        int type)
    {
	        this.type = type;
    }
    
    
    /**
     * Method useStudySeriesInstanceUIDs
     *
     *
     * @param studyUID
     * @param seriesUID
     * @param instanceUID
     *
     */
    public void useStudySeriesInstanceUIDs(
        String studyUID,
        String seriesUID,
        String instanceUID)
    {
	        // All three are taken as given. Passing null for any one makes the next create call
	        // replace all three with generated UIDs.
	        this.studyUID    = studyUID;
	        this.seriesUID   = seriesUID;
	        this.instanceUID = instanceUID;
    }
    
    /**
     * Method useFrameOfReferenceUID.
     * @param uid
     */
    public void useFrameOfReferenceUID(
        String uid)
    {
    	useFrameOfReferenceUID = uid;
    }
    
    /**
     * Method usePixelSpacing.
     * @param psx
     * @param psy
     */
    public void usePixelSpacing(
        double psx,
        double psy)
    {
    	usePixelSpacingX = psx;
    	usePixelSpacingY = psy;
    }
    
    /**
     * Method useModality
     * @param modality
     */
    public void useModality(
        String modality)
    {
        this.modality = modality;
    }
    
    /**
     * Method usePatientsName
     * @param patientsName
     */
    public void usePatientsName(
        String patientsName)
    {
        this.patientsName = patientsName;
    }
    
    /**
     * Method useStudySeriesDesc
     *
     *
     * @param studyDescr
     * @param seriesDescr
     *
     */
    public void useStudySeriesDesc(
        String studyDescr,
        String seriesDescr)
    {
        this.studyDescr  = studyDescr;
        this.seriesDescr = seriesDescr;
    }

    /**
     * Method useRandomStudySeriesInstanceUIDs
     *
     *
     */
    public void useRandomStudySeriesInstanceUIDs(
        )
    {
	        // Clearing all three forces the next create call to generate a fresh study, series and
	        // instance UID set, which then persists for later calls.
	        this.studyUID = null;
	        this.seriesUID = null;
	        this.instanceUID = null;
    }

    public void setImageSize(
        int width,
        int height)
    {
            this.width = width;
            this.height = height;
    }



    public void createTransversalImagePosition(
        )
    {
	    this.createTransversalImagePosition = true;
    }

    /**
     * Method generateVolume.
     */
    public void generateVolume(){
    		// Presets a 512 by 512 CT series with a fixed frame of reference, pixel spacing of 10
    		// on both axes and fixed UIDs. Because the UIDs are non-null, each
    		// createDicomObject(n) with n >= 0 yields a distinct instance UID ending in "." + n.
    		setImageSize(512, 512);
            usePatientsName("Purzel^Pia");
            
            useStudySeriesDesc("Abdomen Exam",
                               "Some organ");
            createTransversalImagePosition();
            useModality("CT");
            
            useFrameOfReferenceUID("12345.67890");
            usePixelSpacing(10,10);
            
            String studyUID = "1.2.4.8.16.32.64"; 
            String seriesUID = "1.2.4.8.16.32.64.128";
            String instanceUID = "1.2.4.8.16.32.64.128.256";
            useStudySeriesInstanceUIDs(studyUID,seriesUID,instanceUID);
    }
    
    /**
     * Method createDicomObject
     *
     *
     * @param imageNumber
     *
     * @throws Exception
     */
    public DicomObject createDicomObject(
    	int imageNumber)
    throws Exception 
    {
        
    	// The pattern's own file meta header is dropped at once and rebuilt at the very end, after
    	// every attribute has been set.
    	DicomObject dicomObj = SmpteTestPattern.createPatternAsDicomObject(type, width, height);
	    dicomObj.removeFileMetaHeader();
	    
	              
	    // The generated UIDs are kept in the fields. This call's image number becomes -1, so it
	    // gets no instance suffix and no transversal geometry, and -1 is stored as its image
	    // number.
	    if ((studyUID == null) || (seriesUID == null) || (instanceUID == null)){    	
	    	studyUID = UniqueIdentifier.generateStudyInstanceUID();
	    	seriesUID = UniqueIdentifier.generateSeriesInstanceUID(studyUID);
	    	instanceUID = UniqueIdentifier.generateSOPInstanceUID(seriesUID);
	    	imageNumber = -1;
	    }
	    
	    String usedInstanceUID = instanceUID;
	    
	    // For example, instance UID "1.2.4.8.16.32.64.128.256" with image number 3 gives
	    // "1.2.4.8.16.32.64.128.256.3", so numbered slices of one series differ.
	    if (imageNumber >=0){
	    	usedInstanceUID += "." + imageNumber;
	    }
	    
	    // Rows run along x and columns along y, with slices 1.2 apart in negative z. Image 3 sits
	    // at slice location -3.6 and position (-100, -100, -3.6), while slice thickness is always
	    // set to 10.
	    if ((imageNumber >= 0) && createTransversalImagePosition){    	
	    	dicomObj.getImagePlaneModule().setImageOrientation(1.0,0.0,0.0,0.0,1.0,0.0);
	    	dicomObj.getImagePlaneModule().setSliceThickness(10.0f);
	    	dicomObj.getImagePlaneModule().setSliceLocation(-1.2f*imageNumber);
	    	dicomObj.getImagePlaneModule().setImagePosition(-100.0,-100.0,-1.2*imageNumber);    	
	    }
	    
	    if (!Double.isNaN(usePixelSpacingX) && !Double.isNaN(usePixelSpacingY)){    		    	
	    	dicomObj.getImagePlaneModule().setPixelSpacing(usePixelSpacingX,usePixelSpacingY);
	    }
	    
	    // The same transfer syntax UID is used here and when the file meta header is rebuilt
	    // below, so the two must be changed together.
	    dicomObj.setParsedTransferSyntax(TransferSyntax.getTransferSyntax("1.2.840.10008.1.2.1"));
	    
	    dicomObj.getImageModule().setImageNumber(imageNumber);
	    
	    dicomObj.getStudyModule().setStudyInstanceUID(studyUID);
	    dicomObj.getSeriesModule().setSeriesInstanceUID(seriesUID);
	    dicomObj.getSOPCommonModule().setSOPInstanceUID(usedInstanceUID);
	    
	    // Null descriptive settings are simply not written, leaving those attributes untouched.
	    if (modality != null){
		    dicomObj.getSeriesModule().setModality(modality);	    
	    }
	    
	    if (patientsName != null){
		    dicomObj.getPatientModule().setPatientName(patientsName);	    
	    }
	    
	    if (studyDescr != null){	    
		    dicomObj.getStudyModule().setStudyDescription(studyDescr);	    
	    }
	    
	    if (seriesDescr != null){	    
		    dicomObj.getSeriesModule().setSeriesDescription(seriesDescr);	    
	    }
	    
	    if (useFrameOfReferenceUID != null){
	    	dicomObj.getImagePlaneModule().setFrameOfReferenceUID(useFrameOfReferenceUID);
	    }
	    
	    dicomObj.createFileMetaHeader("1.2.840.10008.1.2.1");    
	    
	   
	    
	    return dicomObj;
    }
    
  
    /**
     * Method createDicomObject16Bit
     *
     *
     * @param imageNumber
     * @param unsigned
     * @param mono2
     *
     * @throws Exception
     */
    public DicomObject createDicomObject16Bit(
        int imageNumber,
        boolean unsigned,
        boolean mono2)
    throws Exception
    {
        
	    // Same steps as createDicomObject, but with a 16-bit pattern chosen by the signedness and
	    // mono2 flags instead of the pattern type. It reads, and may generate, the same shared UID
	    // fields.
	    DicomObject dicomObj = SmpteTestPattern.create16BitPatternAsDicomObject(width, height, unsigned, mono2);
        dicomObj.removeFileMetaHeader();
        
        // As in the 8-bit path, missing UIDs are generated, stored for later calls, and force this
        // call's image number to -1.
        if ((studyUID == null) || (seriesUID == null) || (instanceUID == null)){    	
        	studyUID = UniqueIdentifier.generateStudyInstanceUID();
        	seriesUID = UniqueIdentifier.generateSeriesInstanceUID(studyUID);
        	instanceUID = UniqueIdentifier.generateSOPInstanceUID(seriesUID);
        	imageNumber = -1;
        }
        
        String usedInstanceUID = instanceUID;
        
        if (imageNumber >=0){
        	usedInstanceUID += "." + imageNumber;
        }
        
        if ((imageNumber >= 0) && createTransversalImagePosition){    	
        	dicomObj.getImagePlaneModule().setImageOrientation(1.0,0.0,0.0,0.0,1.0,0.0);
        	dicomObj.getImagePlaneModule().setSliceThickness(10.0f);
        	dicomObj.getImagePlaneModule().setSliceLocation(-1.2f*imageNumber);
        	dicomObj.getImagePlaneModule().setImagePosition(-100.0,-100.0,-1.2*imageNumber);    	
        }
        
        if (!Double.isNaN(usePixelSpacingX) && !Double.isNaN(usePixelSpacingY)){    		    	
        	dicomObj.getImagePlaneModule().setPixelSpacing(usePixelSpacingX,usePixelSpacingY);
        }
        
        dicomObj.setParsedTransferSyntax(TransferSyntax.getTransferSyntax("1.2.840.10008.1.2.1"));
        
        dicomObj.getImageModule().setImageNumber(imageNumber);
        
        dicomObj.getStudyModule().setStudyInstanceUID(studyUID);
        dicomObj.getSeriesModule().setSeriesInstanceUID(seriesUID);
        dicomObj.getSOPCommonModule().setSOPInstanceUID(usedInstanceUID);
        
        if (modality != null){
    	    dicomObj.getSeriesModule().setModality(modality);	    
        }
        
        if (patientsName != null){
    	    dicomObj.getPatientModule().setPatientName(patientsName);	    
        }
        
        if (studyDescr != null){	    
    	    dicomObj.getStudyModule().setStudyDescription(studyDescr);	    
        }
        
        if (seriesDescr != null){	    
    	    dicomObj.getSeriesModule().setSeriesDescription(seriesDescr);	    
        }
        
        if (useFrameOfReferenceUID != null){
        	dicomObj.getImagePlaneModule().setFrameOfReferenceUID(useFrameOfReferenceUID);
        }
        
        dicomObj.createFileMetaHeader("1.2.840.10008.1.2.1");    
        
       
        
        return dicomObj;
    }
    
    

    
    /**
     * Creates the 8-bit object, then decodes it into a DicomInformation with pixel data handling
     * and image creation from the object turned on.
     */
    public DicomInformation createDicomInformation(
    	int imageNumber)
    	throws Exception
    {    
	    DicomObject dicomObject = createDicomObject(imageNumber);

	   
	    
	    CodecInformation codecInformation = new CodecInformation();
	    codecInformation.setHandlePixelData(true);
	    
	    DataRequestInformation dataRequestInformation = new DataRequestInformation();
	    dataRequestInformation.setCreateImageFromObject(true);
	    
	    
	    PtolemaeusDecoderFacade pdf = new PtolemaeusDecoderFacade(
	    		dicomObject,
	    		codecInformation,
	    		dataRequestInformation
	    		);
	    
	    return pdf.getDicomInformation();
    }

    public DicomInformation createDicomInformation16Bit(
        	int imageNumber)
    	throws Exception
    {    
        // Both flags are fixed to true, so only the unsigned mono2 variant comes out of this
        // method.
        DicomObject dicomObject = createDicomObject16Bit(imageNumber, true, true);

       
        
        CodecInformation codecInformation = new CodecInformation();
        codecInformation.setHandlePixelData(true);
        
        DataRequestInformation dataRequestInformation = new DataRequestInformation();
        dataRequestInformation.setCreateImageFromObject(true);
        
        
        PtolemaeusDecoderFacade pdf = new PtolemaeusDecoderFacade(
                dicomObject,
                codecInformation,
                dataRequestInformation
                );
        
        return pdf.getDicomInformation();
    }

    
    public DicomInformation createDicomInformationRGB(
        	int imageNumber)
    	throws Exception
    {    
        
        // Starts from the 8-bit pattern object for its modules and UIDs, then swaps in a
        // three-sample pixel buffer of the current width and height.
        DicomObject dicom = createDicomObject(imageNumber);
        
        // width*height*3 bytes, three planes of width*height. i & 0xFF repeats every 256 bytes, so
        // with 256 columns each row ramps 0..255. When width*height is a multiple of 256, all three
        // planes are equal.
        byte[] newPixelData = new byte[width*height*3];
        for (int i=0;i<newPixelData.length;i++){
            newPixelData[i] = (byte)(i&0xFF);
        }
        
        dicom.getImageModule().setPixelDataBytes(newPixelData);
        
        // These three settings describe the new buffer and must be in place before the decoder
        // facade is built below.
        dicom.getImageModule().setPhotometricInterpretation("RGB");
        dicom.getImageModule().setSamplesPerPixel(3);
        dicom.getImageModule().setPlanarConfiguration(1); // store color in one followed by the other
        
        CodecInformation codecInformation = new CodecInformation();
        codecInformation.setHandlePixelData(true);
        
        DataRequestInformation dataRequestInformation = new DataRequestInformation();
        dataRequestInformation.setCreateImageFromObject(true);
        
        
        PtolemaeusDecoderFacade pdf = new PtolemaeusDecoderFacade(
                dicom,
                codecInformation,
                dataRequestInformation
                );
        
        return pdf.getDicomInformation();

    }
        	
    
    /**
     * Writes four 16-bit wedge files that differ only in the signed and mono2 flags and in their
     * descriptions. No UIDs are set, so the first call generates them and the next three reuse
     * that study and series, with instance UIDs suffixed .2, .3 and .4.
     */
    public static void main(String[] args) throws Exception {
    
        TestPatternConvenienceGenerator gen = new TestPatternConvenienceGenerator();
        
        
        String descr;
        String sdescr;
        
        descr = "WEDGE_16-12-11bit";
        gen.usePatientsName(descr);
        sdescr = "Wedge 16bit unsigned mono2"; 
        gen.useStudySeriesDesc(sdescr,sdescr);
        // This first call replaces image number 1 with -1, because the UIDs are generated here.
        DicomObject dicom = gen.createDicomObject16Bit(1, true,true);
        dicom.storeAsFile("W://wegde_12bit_unsigned_mono2.dcm");
        
        sdescr = "Wedge 16bit unsigned mono1"; 
        gen.useStudySeriesDesc(sdescr,sdescr);
        dicom = gen.createDicomObject16Bit(2, true,false);
        dicom.storeAsFile("W://wegde_12bit_unsigned_mono1.dcm");
        
        sdescr = "Wedge 16bit signed mono2"; 
        gen.useStudySeriesDesc(sdescr,sdescr);
        dicom = gen.createDicomObject16Bit(3, false,true);
        dicom.storeAsFile("W://wegde_12bit_signed_mono2.dcm");
        
        sdescr = "Wedge 16bit signed mono1"; 
        gen.useStudySeriesDesc(sdescr,sdescr);
        dicom = gen.createDicomObject16Bit(4, false,false);
        dicom.storeAsFile("W://wegde_12bit_signed_mono1.dcm");
        
    }
}
