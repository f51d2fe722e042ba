/*
 * Turns a DICOM object plus pixel data from a volume renderer into a DicomImage held in the
 * inherited image field, rewriting the object's identity, size, pixel range and geometry along the
 * way. The main constructor validates its input, trims the series description, gives the object
 * the render state's series UID and a new SOP instance UID, writes attributes and geometry, and
 * then builds the image with PixelTransformer. With a source DicomImage, the image copies its
 * patient, study and display data; without one, initFromDicom parses the rewritten object, checks
 * its series and writes the pixel data back into it. A second constructor takes explicit bounds,
 * spacing, size and frame count for a multi-frame object.
 */
package com.fenvonor.jiveX.viewer.components.viewer3d;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.GeneralImageModule;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.PersonName;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.converter.PtolemaeusDecoderFacade;
import com.fenvonor.dicomTk.data.DicomElementFormaterFactory;
import com.fenvonor.dicomTk.data.LongString;
import com.fenvonor.dicomTk.data.DecimalStringElement;
import com.fenvonor.dicomTk.data.UniqueIdentifierElement;
import com.fenvonor.dicomTk.data.SignedShortElement;
import com.fenvonor.dicomTk.data.UnsignedShortElement;
import com.fenvonor.dicomTk.imaging.PixelTransformer;
import com.fenvonor.dicomTk.imageplane.ImagePlaneFactory;
import com.fenvonor.dicomTk.imaging.geometry.PixelData;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.presentation.DicomParser;
import com.fenvonor.dicomTk.util.UidGenerator;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

public class VolumeDecoderFacade extends DicomParser {
    private static Logger logger = LoggerFactory.getInstance("jx.vb");
    /**
     * Frame of Reference UID element. It is built only in the source-image branch when the source
     * image has a frame of reference, and is then inserted into the data set.
     */
    private UniqueIdentifierElement frameOfReferenceElement;
    
    
    
    public VolumeDecoderFacade(DicomObject i_DicomObject, DynamicImageState i_vcs, PixelData i_pixelData)throws IllegalStateException, 
    	IllegalArgumentException, InvalidDataException,NoValidValueIndexException, 
    	UnsupportedDicomObjectException, IllegalArgumentException {
    		
    	// Passes a null series UID, so resolveSeriesUid takes the UID from the data set.
    	this(i_DicomObject, i_vcs, null, i_pixelData);
    }    
    
    public VolumeDecoderFacade(DicomObject i_DicomObject, DynamicImageState i_vcs, 
    		String i_sSeriesInstanceUID, PixelData i_pixelData)throws IllegalStateException, 
    		IllegalArgumentException, InvalidDataException,NoValidValueIndexException, 
    		UnsupportedDicomObjectException, IllegalArgumentException {
    	// Passes no source image, so the image's metadata is parsed from the data set by
    	// initFromDicom.
    	this(i_DicomObject, null, i_vcs, i_sSeriesInstanceUID, i_pixelData);
    }
    
    /**
     * Order matters here. The source series UID is read before assignSeriesUid replaces it with
     * the renderer's series UID. The image is created before its fields are filled or
     * initFromDicom runs. With i_di, metadata is copied from it; without it, metadata is parsed
     * from i_DicomObject.
     */
    public VolumeDecoderFacade(DicomObject i_DicomObject, DicomImage i_di, DynamicImageState i_vcs, 
    		String i_sSeriesInstanceUID, PixelData i_pixelData)throws IllegalStateException, 
    		IllegalArgumentException, InvalidDataException,NoValidValueIndexException, 
    		UnsupportedDicomObjectException, IllegalArgumentException {
    	super();
    	
		// Besides returning the source series UID, this throws IllegalArgumentException for a null
		// image state, null pixel data, or a data set missing the SOP, series, image or plane
		// data, so the steps below can use all of them.
		i_sSeriesInstanceUID = resolveSeriesUid(i_DicomObject, i_vcs, i_sSeriesInstanceUID, i_pixelData);
		
		// i_vcs is non-null here because resolveSeriesUid has already rejected null.
		Volume3dRendererState vrs = i_vcs.getRenderState();
		if (vrs == null) {
		   logger.error("PtolemaeusDecoderFacade : no volume renderer state");
           throw new IllegalArgumentException();
        }
		
		// The description is trimmed before anything reads it, so the source-image branch copies
		// the trimmed value from the data set into image.seriesDescription.
		normalizeSeriesDescription(i_DicomObject);
		
		// The returned SOP instance UID is kept for the image fields set in the source-image
		// branch.
		String sInstanceUID = assignSeriesUid(i_DicomObject, i_vcs);
        
		// Pixel range, size, frame count and geometry are written into the data set before
		// createImage, so the image is built from the rewritten values.
		applyImageAttributes(i_DicomObject, i_vcs, vrs);
		
		insertGeometryElements(i_DicomObject, i_vcs, vrs);
		
		PixelDataState pds;
		// The key is read after assignSeriesUid has inserted the generated SOP instance UID
		// element.
		pds = new PixelDataState(i_DicomObject.getSOPCommonModule().getSOPInstanceUID());
		pds.setPixelData(i_pixelData);
   		// image is the field inherited from DicomParser; every later step of this constructor and
   		// of initFromDicom writes into it.
   		image = PixelTransformer.createImage(i_DicomObject, new CodecInformation(), 
                i_pixelData, pds);		

		if (i_di != null) {
			image.dicomObject = i_DicomObject;
			// the series and study identity of the information, from the data set (the new series UID)
			PtolemaeusDecoderFacade.decode_SeriesInformation(image.getImageStateModel().getDicomInformation(), i_DicomObject);
	   		image.studyInstanceUid = i_di.studyInstanceUid;
	   		image.getImageStateModel().getDicomInformation().studyDescription = i_di.getImageStateModel().getDicomInformation().studyDescription;
			// This is the same UID that assignSeriesUid wrote into the data set, so the image and
			// the data set carry one series identity.
			image.seriesInstanceUid = i_vcs.getRenderState().getSeriesUid();
			image.getImageStateModel().getDicomInformation().patientName = i_di.getImageStateModel().getDicomInformation().patientName;
	   		image.patientId = i_di.patientId;
			image.seriesDescription = i_DicomObject.getSeriesModule().getSeriesDescription();
			image.getImageStateModel().getDicomInformation().seriesNumber = i_di.getImageStateModel().getDicomInformation().seriesNumber;
	   		image.modality = i_di.modality;
	   		image.getImageStateModel().getDicomInformation().studyDate =  i_di.getImageStateModel().getDicomInformation().studyDate;
	   		// Both the image field and its DICOM information get the generated UID, not the source
	   		// image's UID.
	   		image.sopInstanceUid = sInstanceUID;
	   		image.getImageStateModel().getDicomInformation().setSopInstanceUID(sInstanceUID);
	   		image.windowLevel = i_di.windowLevel;
			// the frame of reference element is only created once and then reused
			if (frameOfReferenceElement == null && i_di.getFrameOfReference() != null) {
				frameOfReferenceElement = new UniqueIdentifierElement(BaseDicomTagNames.TAG_frameOfReferenceUID);
				frameOfReferenceElement.setCheckValuesEnabled(false);
				frameOfReferenceElement.setValue(i_di.getFrameOfReference());
			}
			if (frameOfReferenceElement != null) {
				// Inserted before the image plane is built below from the data set's plane module.
				i_DicomObject.insertDicomElement(frameOfReferenceElement);
			}
			
	   		image.getImageStateModel().getDicomInformation().setImagePlane(ImagePlaneFactory.createFromModules(i_DicomObject.getImagePlaneModule(), pds));
			image.anatomicalInformation = i_di.anatomicalInformation;
			
			// Display options come from the source image's window state, in addition to the
			// windowLevel copied above.
			image.setDisplayOptions(i_di.getWindowState());
		} else {
	       	// Without a source image, all metadata comes from the rewritten data set, and its
	       	// pixel data is stored back into it.
	       	initFromDicom(i_DicomObject);
		}
		
		// Records the UID resolved at the start, either the caller's or the data set's series UID
		// from before assignSeriesUid replaced it.
		image.setSourceSeriesInstanceUid(i_sSeriesInstanceUID);
    }

	/**
	 * Parses i_DicomObject into this parser and into the image, so the image must already
	 * be set. A failed series check ends in IllegalStateException.
	 */
	private void initFromDicom(DicomObject i_DicomObject)	throws NoValidValueIndexException,	InvalidDataException {
		// Fills the image's DICOM information from the data set first; the image then reads the
		// same object itself.
		readDicomObject(i_DicomObject);

       	image.readDicomObject(i_DicomObject);
        
        // Runs only after both reads, so the check sees series data already parsed into this
        // parser and the image.
        if (!checkSeriesInformation(i_DicomObject)) {
        	logger.error("PtolemaeusDecoderFacade::PtolemaeusDecoderFacade(DicomObject, Volume3dRenderer, PixelData, int, String) : " +
         		"checkSeriesInformation() failed");
        	throw new IllegalStateException();
        }
        
        // The header is rebuilt first, then the image's raw pixel data is written back into the
        // data set.
        prepareTransferSyntax(i_DicomObject);
        preparePixelData(i_DicomObject);
	}
	
	/**
	 * Reads the series, study and patient information of the data set into the image's DICOM
	 * information, as the decoder of the DICOM model does for a loaded object, and the image plane
	 * from the data set's plane module and the image's pixel data state.
	 */
	private void readDicomObject(DicomObject i_DicomObject) throws InvalidDataException {
		DicomInformation info = image.getImageStateModel().getDicomInformation();
		info.dicomObj = i_DicomObject;
		// Series information is decoded into the same DicomInformation object that the image
		// exposes.
		PtolemaeusDecoderFacade.decode_SeriesInformation(info, i_DicomObject);
		PersonName patientName = i_DicomObject.getPatientModule().getPatientName();
		// A missing patient name leaves info.patientName as it was; a present one is formatted
		// with the configured person-name pattern.
		if (patientName != null) {
			info.patientName = patientName.format(DicomElementFormaterFactory.getDicomElementFormater().getPersonNamePattern());
		}
		info.studyDate = i_DicomObject.getStudyModule().getStudyDateAsDate();
		// Needs the image's pixel data state, so this works only after createImage has set image.
		info.setImagePlane(ImagePlaneFactory.createFromModules(i_DicomObject.getImagePlaneModule(),
				image.getImageState().getPixelDataState()));
	}

	/**
	 * The image holds decoded pixel values: the data set drops the undecoded pixel data of the
	 * object it was copied from and is written in Explicit VR Little Endian.
	 */
	private void prepareTransferSyntax(DicomObject i_DicomObject) throws InvalidDataException {
		i_DicomObject.removeDicomElement(DicomTagNames.TAG_visusUndecodedPixelData);
		i_DicomObject.removeFileMetaHeader();
		try {
			i_DicomObject.createFileMetaHeader("1.2.840.10008.1.2.1");
		} catch (CommonDicomException e) {
			// The CommonDicomException is wrapped, so callers deal only with InvalidDataException.
			throw new InvalidDataException("no file meta header for the volume image", e);
		}
	}

	/**
	 * Puts the pixel data of the image (all frames) into the data set, so that it can be stored.
	 */
	private void preparePixelData(DicomObject i_DicomObject) throws InvalidDataException {
		PixelData pixelData = image.getImageState().getPixelDataState().getRawPixelData();
		// With no raw pixel data, the data set's pixel data is left as it was; otherwise getData3
		// supplies the array that is stored.
		if (pixelData != null) {
			i_DicomObject.getImageModule().setPixelData(pixelData.getData3());
		}
	}

	private void applyImageAttributes(DicomObject i_DicomObject, DynamicImageState vcs, Volume3dRendererState vds) throws InvalidDataException {
		// The volume supplies the largest and smallest pixel values written below.
		Volume3d volume = vds.getVolume();
		ImageModule im = i_DicomObject.getImageModule();

		// pixel value range
		if (im.isPixelRepresentationSigned()) {
			SignedShortElement utse = new SignedShortElement(
				BaseDicomTagNames.TAG_largestImagePixelValue
				);

			SignedShortElement utse1 = new SignedShortElement(
				BaseDicomTagNames.TAG_smallestImagePixelValue
				);			
				
				utse.setCheckValuesEnabled(false);
			utse1.setCheckValuesEnabled(false);
			
			utse.setValue(volume.getMaxPixelValue());
			utse1.setValue(volume.getMinPixelValue());
					
			i_DicomObject.insertDicomElement(utse);
			i_DicomObject.insertDicomElement(utse1);		
		} else {
			UnsignedShortElement utse = new UnsignedShortElement(
				BaseDicomTagNames.TAG_largestImagePixelValue
				);

			UnsignedShortElement utse1 = new UnsignedShortElement(
				BaseDicomTagNames.TAG_smallestImagePixelValue
				);			

			utse.setCheckValuesEnabled(false);
			utse1.setCheckValuesEnabled(false);

			utse.setValue(volume.getMaxPixelValue());
			utse1.setValue(volume.getMinPixelValue());
				
			i_DicomObject.insertDicomElement(utse);
			i_DicomObject.insertDicomElement(utse1);	
		}
		
		// image size
		im.setImageWidth(vds.getBufferSizeU());
		// Columns come from the renderer's U buffer size and rows from its V buffer size.
		im.setImageHeight(vds.getBufferSizeV());

		// Each rendered image is a single frame, numbered by the image state.
		im.setNumberOfFrames(1);

		im.setImageNumber(vcs.getImageNumber());
	}	
	
	private void insertGeometryElements(DicomObject i_DicomObject, DynamicImageState vcs, 
			Volume3dRendererState vds) throws IllegalArgumentException, InvalidDataException {
		// The variable names are crossed, so faSpacingV holds U spacing and faSpacingU holds V
		// spacing, and pixel spacing is written as {V, U}. For example, U spacing 0.5 and V
		// spacing 0.8 give 0.8\0.5, which puts row spacing first, as DICOM orders it.
		float faSpacingV = vds.getBufferSpacingU();
		float faSpacingU = vds.getBufferSpacingV();

		DecimalStringElement dse = new DecimalStringElement(BaseDicomTagNames.TAG_imagePositionPatient);
		dse.setCheckValuesEnabled(false);
		// The position comes from the image state, while the orientation below comes from the
		// renderer's direction cosines.
		dse.setDoubles(vcs.getImagePosition().toDoubleArray());
		i_DicomObject.insertDicomElement(dse);

		dse = new DecimalStringElement(DicomTagNames.TAG_imageOrientationPatient);
		dse.setCheckValuesEnabled(false);
		dse.setDoubles(vds.getDirectionCosines());
		i_DicomObject.insertDicomElement(dse);

		dse = new DecimalStringElement(BaseDicomTagNames.TAG_pixelSpacing);
		dse.setCheckValuesEnabled(false);
		double	dda[] = {faSpacingU, faSpacingV};
		dse.setDoubles(dda);
		i_DicomObject.insertDicomElement(dse);

		dse = new DecimalStringElement(BaseDicomTagNames.TAG_sliceThickness);
		dse.setCheckValuesEnabled(false);
		// Slice thickness is the W buffer spacing, the step between slices.
		dse.setDoubles(new double[] {vds.getBufferSpacingW()});
		i_DicomObject.insertDicomElement(dse);	
	}

	private String assignSeriesUid(DicomObject i_DicomObject, DynamicImageState vcs) throws InvalidDataException {
		// UID's
		String sInstanceUID;
		
		// Overwrites the data set's series UID, so the SOP instance UID generated next uses the
		// render state's series UID as its prefix.
		i_DicomObject.getSeriesModule().setSeriesInstanceUID(vcs.getRenderState().getSeriesUid());
		sInstanceUID = UidGenerator.generateUidWithPrefix(i_DicomObject.getSeriesModule().getSeriesInstanceUID());

		UniqueIdentifierElement	uie = new UniqueIdentifierElement(BaseDicomTagNames.TAG_sopInstanceUID);
		uie.setCheckValuesEnabled(false);
		uie.setValue(sInstanceUID);
		// The generated SOP instance UID goes into the data set as a new element and is also
		// returned to the constructor.
		i_DicomObject.insertDicomElement(uie);
		return sInstanceUID;
	}
	
	private String resolveSeriesUid(DicomObject i_DicomObject,DynamicImageState i_vcs, 
			String sSeriesInstanceUID, PixelData i_pixelData) {

		// A UID given by the caller takes precedence; otherwise the data set's current series UID
		// is used.
		if (sSeriesInstanceUID == null)
        	sSeriesInstanceUID = i_DicomObject.getSeriesModule().getSeriesInstanceUID();
        
        if (i_vcs == null) {
        	logger.error("PtolemaeusDecoderFacade::PtolemaeusDecoderFacade(DicomObject, Volume3dRendererState, PixelData, int, String) : " +
        		"no image state");
        	throw new IllegalArgumentException();
        }
        
        if (i_pixelData == null) {
        	logger.error("PtolemaeusDecoderFacade::PtolemaeusDecoderFacade(DicomObject, Volume3dRendererState, PixelData, int, String) : " +
        		"no pixel data");
        	throw new IllegalArgumentException();
        }
        
		boolean bValidDicomObject = false;
        
		// The data set must have a SOP common module with class and instance UIDs, a series module
		// with a series UID, an image module and an image plane module; the constructor relies on
		// each of them later.
		if (i_DicomObject != null && i_DicomObject.getSOPCommonModule() != null && i_DicomObject.getSOPCommonModule().getSOPClassUID() != null &&
			i_DicomObject.getSOPCommonModule().getSOPInstanceUID() != null && i_DicomObject.getSeriesModule() != null && 
			i_DicomObject.getSeriesModule().getSeriesInstanceUID() != null && i_DicomObject.getImageModule() != null &&
			i_DicomObject.getImagePlaneModule() != null)
			bValidDicomObject = true;
		
		if (!bValidDicomObject) {
		   logger.error("PtolemaeusDecoderFacade::PtolemaeusDecoderFacade(DicomObject, Volume3dRenderer, PixelData, int, String) : " +
		   		"invalid dicom object");
           throw new IllegalArgumentException();
        }
        return sSeriesInstanceUID;
	}
	
	/**
	 * Builds a multi-frame data set from explicit values instead of a render state. The series UID
	 * is left unchanged and there is no source image, so the image is filled by initFromDicom.
	 */
	public VolumeDecoderFacade(DicomObject i_DicomObject, int lowerPixelBound, int upperPixelBound, float faSpacingU, float faSpacingV,
		float faSpacingW, int regionWidth, int regionHeight, int depth, double direction[], double dirCosines[], int imageNumber, PixelData i_pixelData)throws IllegalStateException, 
    	IllegalArgumentException, InvalidDataException,NoValidValueIndexException, 
    	UnsupportedDicomObjectException, IllegalArgumentException {
    		super();

    		if (i_pixelData == null) {
    			logger.error("PtolemaeusDecoderFacade::PtolemaeusDecoderFacade(DicomObject, Volume3dRendererState, PixelData, int, String) : " +
    					"no pixel data");
    			throw new IllegalArgumentException();
    		}

    		boolean bValidDicomObject = false;

    		if (i_DicomObject != null && i_DicomObject.getSOPCommonModule() != null && i_DicomObject.getSOPCommonModule().getSOPClassUID() != null &&
    				i_DicomObject.getSOPCommonModule().getSOPInstanceUID() != null && i_DicomObject.getSeriesModule() != null && 
    				i_DicomObject.getSeriesModule().getSeriesInstanceUID() != null && i_DicomObject.getImageModule() != null &&
    				i_DicomObject.getImagePlaneModule() != null)
    			bValidDicomObject = true;

    		if (!bValidDicomObject) {
    			logger.error("PtolemaeusDecoderFacade::PtolemaeusDecoderFacade(DicomObject, Volume3dRenderer, PixelData, int, String) : " +
    					"invalid dicom object");
    			throw new IllegalArgumentException();
    		}

    		new GeneralImageModule(i_DicomObject.getDicomElementList()).setType(false, false);

    		// UID's
    		String sInstanceUID = UidGenerator.generateUid();
    		// A fresh UID without any prefix replaces the SOP instance UID through the module
    		// setter; the series UID stays as it was.
    		i_DicomObject.getSOPCommonModule().setSOPInstanceUID(sInstanceUID);


    		// The largest and smallest pixel values are taken directly from the given bounds.
    		i_DicomObject.getImageModule().setLargestPixelValue(upperPixelBound);
    		i_DicomObject.getImageModule().setSmallestPixelValue(lowerPixelBound);

    		// U and V spacing are passed to the module in the order given, with W as the slice
    		// thickness.
    		i_DicomObject.getImagePlaneModule().setPixelSpacing(faSpacingU, faSpacingV);
    		i_DicomObject.getImagePlaneModule().setSliceThickness(faSpacingW);

    		// image size
    		i_DicomObject.getImageModule().setImageWidth(regionWidth);
    		// Width and height come from the region size, and the frame count from depth.
    		i_DicomObject.getImageModule().setImageHeight(regionHeight);

    		// num frames
    		i_DicomObject.getImageModule().setNumberOfFrames(depth);

    		// position
    		i_DicomObject.removeDicomElement(DicomTagNames.TAG_patientPosition);
    		i_DicomObject.removeDicomElement(DicomTagNames.TAG_patientOrientation);
    		// After patient position and orientation are removed, the image position is set from
    		// direction and the orientation from dirCosines.
    		i_DicomObject.getImagePlaneModule().setImagePosition(direction);
    		i_DicomObject.getImagePlaneModule().setImageOrientation(dirCosines);
    		
    		i_DicomObject.getImageModule().setImageNumber(imageNumber);
    		
    		// The pixel data state is keyed by the SOP instance UID just assigned.
    		PixelDataState shpds = new PixelDataState(i_DicomObject.getSOPCommonModule().getSOPInstanceUID());
    		shpds.setPixelData(i_pixelData);
    		image = PixelTransformer.createImage(i_DicomObject, new CodecInformation(), 
    				i_pixelData, shpds);
    		

    		// Must follow createImage, since initFromDicom fills the image.
    		initFromDicom(i_DicomObject);
    	}

    /**
     * Normalize the series description so it is no longer than the default
     * maximum length of a long string.
     *
     * @param i_DicomObject The dicom object of which the series description is changed.
     */
    void normalizeSeriesDescription(DicomObject i_DicomObject) {
        // A null description becomes empty, a description longer than LongString.defaultMaxLength
        // keeps only that many leading characters, and a shorter one is left unchanged.
        String seriesDescription = i_DicomObject.getSeriesModule().getSeriesDescription();
        if (seriesDescription == null) {
           seriesDescription = "";
        } else if(seriesDescription.length() > LongString.defaultMaxLength()) {
           seriesDescription = seriesDescription.substring(0, LongString.defaultMaxLength());
        }
        try {
            i_DicomObject.getSeriesModule().setSeriesDescription(seriesDescription);
        } catch(Exception e) {
            logger.error("PtolemaeusDecoderFacade::PtolemaeusDecoderFacade() : unable to set series description to \"" + seriesDescription + "\": ", e);
            throw new IllegalStateException();
        }
    }
}
