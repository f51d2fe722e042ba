/*
 * Turns a multiframe DICOM object into single-frame objects, one per call to nextObject. Each call
 * checks the remaining count, advances the frame counter, prepares and decodes that frame's
 * pixels, and clones the header. It then fills in functional-group tags, equipment and source
 * references, pixel data and pixel range. The counter nextFrame is shared state: it is incremented
 * before any per-frame work, so helpers use nextFrame-1 as the zero-based index and nextFrame as
 * the one-based frame number. The series UID, and the generated instance UID root, are each chosen
 * once per splitter and reused for every frame.
 */
package com.fenvonor.dicomTk.converter.multiframe;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.converter.PtolemaeusDecoderFacade;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepIS;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.data.ValueRepUS;
import com.fenvonor.dicomTk.imaging.lut.DicomImagePixelStatus;
import com.fenvonor.dicomTk.imaging.pixel.PixelData;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataByte;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataInt;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataMultiFrameByte;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataMultiFrameInt;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataMultiFrameShort;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataShort;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.macro.ImageReferenceMacroTable;
import com.fenvonor.dicomTk.memory.DataRequestInformation;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;
import com.fenvonor.dicomTk.util.PixelRange;
import com.fenvonor.dicomTk.util.UniqueIdentifier;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Standardized multiframe extraction.
 */
class StandardizedMultiframeSplitter implements MultiframeSplitter {
	// Dependencies
	private MultiframeSplitterConfiguration configuration;
	private DicomInformation multiFrameDicomInformation;
	private DicomObject multiFrameDicomObject;
	private ImageStateModel imageStateModel;
	private PixelDataState pixelDataState;
	private DicomImagePixelStatus pixelStatus;

	// State
	private int imageSize;
	/**
	 * Count of frames already handed out; once nextObject has incremented it, it is also the
	 * one-based number of the frame being built.
	 */
	private int nextFrame;
	private int totalFrames;
	/**
	 * Decided once, in the constructor, and stamped onto every frame returned by
	 * nextObjectDecoded.
	 */
	private String newSeriesUID;
	/**
	 * Root for generated SOP Instance UIDs, created on first use so that all frames of this
	 * splitter share it.
	 */
	private String newMasterInstanceUID;
	
	/**
	 * Passed to each PtolemaeusDecoderFacade built in nextObjectDecoded; its flags are set once in
	 * the constructor.
	 */
	private final CodecInformation codecInformation = new CodecInformation(); 
	private final DataRequestInformation dataRequestInformation = new DataRequestInformation();
	/**
	 * Source SOP Class UID mapped to the class written into each frame; classes that are not
	 * listed are kept unchanged.
	 */
	private final Map<String, String> sopClassMapping = new LinkedHashMap<>();

	public StandardizedMultiframeSplitter(DicomInformation multiFrameDicomInformation, MultiframeSplitterConfiguration configuration) {
		this.configuration = configuration;
		this.multiFrameDicomInformation = multiFrameDicomInformation;
		this.multiFrameDicomObject = multiFrameDicomInformation.dicomObj; 
		this.imageStateModel = multiFrameDicomInformation.getOriginalImageStateModel();
		this.pixelDataState = imageStateModel.getPixelDataState();
		this.pixelStatus = imageStateModel.getDicomImagePixelStatus();
		// Pixels per frame, counted as array samples rather than bytes, e.g. 512 x 512 gives
		// 262144; used as the frame stride in copyPixelData and as the size of per-frame buffers.
		this.imageSize = (pixelDataState.getImageHeight() * pixelDataState.getImageWidth() ); 
		this.nextFrame = 0;
		this.totalFrames = multiFrameDicomInformation.numberOfFrames;
		// newSeriesUID is still null at this point, so this call makes the one-time choice between
		// keeping and generating the series UID.
		this.newSeriesUID = getUsedSeriesUID();
		
		// initialize default helping attributes
		codecInformation.setHandlePixelData(true);
		codecInformation.setCalculateOverlay6000InImage(true);
		codecInformation.setReducedColorMultiframe(true);
		codecInformation.setHandeViewerFrames(true);
		codecInformation.setReducedMultiFrame(false);
		
		dataRequestInformation.setCreateImageFromObject(false);
		dataRequestInformation.setEcgRenderImage(false);
		dataRequestInformation.setAllowPurgingOfPixelData(true);
		
		// Map enhanced SOP classes to their single-frame counterparts
		sopClassMapping.put("1.2.840.10008.5.1.4.1.1.2.1", "1.2.840.10008.5.1.4.1.1.2");
		sopClassMapping.put("1.2.840.10008.5.1.4.1.1.2.2", "1.2.840.10008.5.1.4.1.1.2");
		sopClassMapping.put("1.2.840.10008.5.1.4.1.1.4.1", "1.2.840.10008.5.1.4.1.1.4");
		sopClassMapping.put("1.2.840.10008.5.1.4.1.1.4.4", "1.2.840.10008.5.1.4.1.1.4");
		sopClassMapping.put("1.2.840.10008.5.1.4.1.1.130", "1.2.840.10008.5.1.4.1.1.128");
		sopClassMapping.put("1.2.840.10008.5.1.4.1.1.128.1", "1.2.840.10008.5.1.4.1.1.128");
	}
	
	/**
	 * Reads the SOP Class UID from the object itself and checks it against the keys of
	 * sopClassMapping.
	 */
	private boolean isEnhancedSOPClass(DicomObject dicomObject) {
		return sopClassMapping.containsKey(dicomObject.getSOPCommonModule().getSOPClassUID());
	}

	@Override
	public String getUsedSeriesUID() {
		// Lazy choice: keep the source series UID or generate a new one, by configuration; later
		// calls return the stored value.
		if (this.newSeriesUID==null) {
			if(this.configuration.isKeepOriginalSeriesUID()) {
				newSeriesUID = multiFrameDicomInformation.seriesUID;
			} else {
				newSeriesUID = createNewSeriesUID();
			}			
		}
		return newSeriesUID;
	}

	private String createNewSeriesUID() {
		return UniqueIdentifier.generateUID();
	}
	
	@Override
	public boolean hasNext() {
		return nextFrame< totalFrames;
	}
	
	private void throwIfNoMoreFrames() {
		if(! hasNext()) {
			throw new NoSuchElementException("No more elements in multi-frame object: " + nextFrame + " >= "  + totalFrames);
		}
	}
	
	private void transformEmbeddedOrReducedMultiframe() {
		// Memory state 2 switches to state 1 and replaces the data with empty per-frame arrays of
		// totalFrames x imageSize. The element type follows the current data: byte, short, and
		// otherwise int. The decoded-frame record is then reset.
		if (pixelDataState.getMemoryState()==2) {
			pixelDataState.setMemoryState(1);
			if(pixelDataState.getData() instanceof PixelDataByte) {
				pixelDataState.setData(new PixelDataMultiFrameByte(new byte[totalFrames][imageSize], imageSize, totalFrames  ));
			} else if (pixelDataState.getData() instanceof PixelDataShort){
				pixelDataState.setData(new PixelDataMultiFrameShort(new short[totalFrames][imageSize], imageSize, totalFrames));
			} else {
				pixelDataState.setData(new PixelDataMultiFrameInt(new int[totalFrames][imageSize], imageSize, totalFrames  ));
			}
			pixelDataState.resetFrameDecoded();
		}
		// State 3 keeps its buffers and only resets the decoded-frame record.
		if (pixelDataState.getMemoryState()==3) {
			pixelDataState.resetFrameDecoded();
		}
	}
	
	private void decodeCurrentFrame() throws CommonDicomException {
		// nextObject has already incremented nextFrame, so this is the zero-based index of the
		// frame being built.
		int currentFrame = nextFrame-1;
		try {
			multiFrameDicomInformation.decodeFrame( currentFrame, pixelStatus, pixelDataState );
		} catch (Exception e) {
			// Any decoder failure, checked or unchecked, surfaces as a CommonDicomException with
			// the cause attached.
			throw new CommonDicomException("Caught exception: ", e);
		}
	}
	
	/**
	 * Create a single copy DicomObject that represents the current frame.
	 * We need to remove pixelDataState related data before and reinsert afterwards,
	 * since those cannot be cloned, or handled otherwise with byte aligned
	 * implementations.
	 * @return the single-frame DicomObject
	 */
	private DicomObject cloneMultiframeToSingleframe() throws CommonDicomException {
		// Copy and remove pixelDataState related data from multiFrameDicomObject (since they cannot be cloned)
		DicomElement pixelData = multiFrameDicomObject.getDicomElement(BaseDicomTagNames.TAG_pixelData);
		DicomElement privateUndecodedPixelData =  multiFrameDicomObject.getDicomElement(DicomTagNames.TAG_visusUndecodedPixelData);
		DicomElement perFrameFuncs = multiFrameDicomObject.getDicomElement(BaseDicomTagNames.TAG_perFrameFunctionalGroupsSequence);
		DicomElement sharedFuncs = multiFrameDicomObject.getDicomElement(BaseDicomTagNames.TAG_sharedFunctionalGroupsSequence);
		DicomElement previewFrame = multiFrameDicomObject.getDicomElement(DicomTagNames.TAG_visusDICOMpre_previewFrame);
		DicomElement previewIcon = multiFrameDicomObject.getDicomElement(DicomTagNames.TAG_visusDICOMheader_previewIcon);
		
		multiFrameDicomObject.removeDicomElement(BaseDicomTagNames.TAG_pixelData);
		multiFrameDicomObject.removeDicomElement(DicomTagNames.TAG_visusUndecodedPixelData);
		multiFrameDicomObject.removeDicomElement(BaseDicomTagNames.TAG_perFrameFunctionalGroupsSequence);
		multiFrameDicomObject.removeDicomElement(BaseDicomTagNames.TAG_sharedFunctionalGroupsSequence);
		multiFrameDicomObject.removeDicomElement(DicomTagNames.TAG_visusDICOMpre_previewFrame);
		multiFrameDicomObject.removeDicomElement(DicomTagNames.TAG_visusDICOMheader_previewIcon);
		
		// The clone is taken after the six removals, so none of those elements is copied into the
		// frame; they are put back on the source below.
		DicomObject singleFrameDicomObject = (DicomObject) multiFrameDicomObject.clone();
		// Both UID helpers read nextFrame, so they must run after nextObject has incremented it.
		String newSopInstanceUID = createSOPInstanceUID();
		String newSopClassUID = createSOPClassUID();
		
		// The single frame carries its own pixel data, so drop the "no pixel" flag
		singleFrameDicomObject.getImageModule().removeVisusNoPixelFlag();
		singleFrameDicomObject.removeFileMetaHeader();
		singleFrameDicomObject.insertDicomElement(new ValueRepIS(BaseDicomTagNames.TAG_numberOfFrames,1));
		singleFrameDicomObject.insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_sopInstanceUID, newSopInstanceUID));
		singleFrameDicomObject.insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_sopClassUID, newSopClassUID));
		// Example: image number 7 and the third frame (index 2) give 7 * 1000 + 2 = 7002.
		singleFrameDicomObject.insertDicomElement(new ValueRepIS(BaseDicomTagNames.TAG_instanceNumber,multiFrameDicomInformation.imageNumber*1000+nextFrame-1));
		
		// Add a FrameOfReferenceUID if none exists
		if (!singleFrameDicomObject.existsDicomElement(BaseDicomTagNames.TAG_frameOfReferenceUID))
		      singleFrameDicomObject.insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_frameOfReferenceUID, multiFrameDicomInformation.seriesUID));
	
		// Explicit VR Little Endian
		singleFrameDicomObject.createFileMetaHeader("1.2.840.10008.1.2.1");
		
		// Reinsert pixelDataState related data to multiFrameDicomObject and done
		multiFrameDicomObject.insertDicomElement(pixelData);
		multiFrameDicomObject.insertDicomElement(privateUndecodedPixelData);
		multiFrameDicomObject.insertDicomElement(perFrameFuncs);
		multiFrameDicomObject.insertDicomElement(sharedFuncs);
		multiFrameDicomObject.insertDicomElement(previewFrame);
		multiFrameDicomObject.insertDicomElement(previewIcon);
		
		return singleFrameDicomObject;
	}
	
	protected String createSOPInstanceUID() {
		if(this.configuration.isCreateSOPInstanceUIDByAppend()) {
			// Append mode takes the source UID, a dot and the zero-based index, e.g. 1.2.3 with
			// index 4 gives 1.2.3.4.
			String instUID = multiFrameDicomInformation.getSopInstanceUID() + "." + (nextFrame - 1);
			// check for max length
			if(instUID.length() > 64) {
				instUID = multiFrameDicomInformation.getSopInstanceUID().substring(0, 59) + (nextFrame -1);
			}
			return instUID;
		} else {
			// Otherwise each frame gets the single generated root plus a dot and its zero-based
			// index.
			if(newMasterInstanceUID==null) {
				newMasterInstanceUID = UniqueIdentifier.generateUID();
			}
			return newMasterInstanceUID + "." + (nextFrame - 1);
		}
	}
	
	protected String createSOPClassUID() {
		// Classes listed in sopClassMapping become their mapped single-frame class; any other
		// class is returned as is.
		return sopClassMapping.getOrDefault(multiFrameDicomInformation.sopClassUID, multiFrameDicomInformation.sopClassUID);
	}
	
	/**
	 * Copy tags from the top level Sequences Shared Functional Groups Sequence
	 * @param singleFrameDicomObject
	 */
	private void copyTagsFromSharedFunctionalGroupsSequence(DicomObject singleFrameDicomObject) throws NoValidValueIndexException {
		final DicomElement sharedFuncs = multiFrameDicomObject.getDicomElement(BaseDicomTagNames.TAG_sharedFunctionalGroupsSequence);
		if(sharedFuncs!=null) {
			// Only item 0 of the shared sequence is read; the nested sequences inside it supply
			// the tags.
			DicomModule sharedFuncsDM = new DicomModule(((ValueRepSQ) sharedFuncs).getSequenceItemAt(0).getDicomElementList());
			copyTagsFromFunctionalGroupsModule(sharedFuncsDM, singleFrameDicomObject);
		}
	}

	/**
	 * Copy tags of the current frame from the top level Sequences Per-frame Functional Groups Sequence
	 * @param singleFrameDicomObject
	 */
	private void copyTagsFromPerFrameFunctionalGroupsSequence(DicomObject singleFrameDicomObject) throws NoValidValueIndexException {
		final DicomElement perFrameFuncs = multiFrameDicomObject.getDicomElement(BaseDicomTagNames.TAG_perFrameFunctionalGroupsSequence);
		if(perFrameFuncs!=null) {
			// Item nextFrame-1 holds the current frame's groups; nextObject runs this after the
			// shared copy.
			DicomModule perFrameFuncsDM = new DicomModule(((ValueRepSQ) perFrameFuncs).getSequenceItemAt(nextFrame-1).getDicomElementList());
			copyTagsFromFunctionalGroupsModule(perFrameFuncsDM, singleFrameDicomObject);
		}
	}

	/**
	 * Copy tagAttributes from a DicomModule of a functionalGroupsSequence top level Item
	 * (either from shared or from per frame)
	 */
	private void copyTagsFromFunctionalGroupsModule(DicomModule functionalGroupsDicomModule, DicomObject singleFrameDicomObject)  {
		final DicomElementList functionalGroupsContent= functionalGroupsDicomModule.getDicomElementList();
		// Only sequence-valued elements, the functional group macros, are used. The item contents
		// of each are inserted flat at the top level of the frame. Non-sequence elements at this
		// level are skipped.
		for(DicomElement functionalGroupsElement: functionalGroupsContent ) {
			if(functionalGroupsElement instanceof ValueRepSQ) {
				DicomModule elements = functionalGroupsDicomModule.getDicomModuleFromSequence(functionalGroupsElement.getDicomTag());
				if(elements !=null) {
					insertDICOMElements( singleFrameDicomObject, elements.getDicomElementList());
				}
			}
		}
	}

	private static void insertDICOMElements(DicomObject destination, DicomElementList source) {
		int nElements = source.getSize();
		for(int i=0; i< nElements;i++) {
			final DicomElement de = source.getDicomElementAt(i);
			destination.insertDicomElement(de);
		}
	}  
	
	private void replaceModalityNMSpecialTags(DicomObject singleFrameDicomObject) {
		// Only for NM: each listed vector tag present in the frame is reduced to its entry at the
		// current frame index.
		if("NM".equals(multiFrameDicomInformation.modality)) {
			DicomTag[] tagsToReplace = new DicomTag[] {
			BaseDicomTagNames.TAG_energyWindowVector,
			BaseDicomTagNames.TAG_detectorVector,
			BaseDicomTagNames.TAG_phaseVector,
			BaseDicomTagNames.TAG_rotationVector,
			BaseDicomTagNames.TAG_rrIntervalVector,
			BaseDicomTagNames.TAG_timeSlotVector,
			BaseDicomTagNames.TAG_sliceVector,
			BaseDicomTagNames.TAG_angularViewVector,
			BaseDicomTagNames.TAG_timeSliceVector };
			
			for (DicomTag dicomTag:tagsToReplace) {
				final DicomElement dicomElement = singleFrameDicomObject.getDicomElement(dicomTag);
				replaceDicomElementValueFromIndex(dicomElement, nextFrame-1);
			}
		}	
	}
	
	private static void replaceDicomElementValueFromIndex(DicomElement element, int index) {
		if(element == null) {
			return;
		}
		int valueMultiplication = element.getValueMultiplication();
		if( index >= valueMultiplication) {
			 // if VM not even reached, leave the object as it is
			return;
		}
		try {
			// Only US elements are rewritten, with the value at the index set as the element's
			// value, e.g. values 1\2\3 and index 1 give 2. An InvalidDataException leaves the
			// element as it was.
			if(element instanceof ValueRepUS) {
				ValueRepUS concreteElement = (ValueRepUS) element;
				int value = concreteElement.getValueAsInt(index);
				concreteElement.setValue(value);
			}
			
		} catch (InvalidDataException e) {
		}
	}

	private void createOrModifyContributionEquipmentSequence(DicomObject singleFrameDicomObject) throws InvalidDataException {
		// An enhanced source records enhanced-to-legacy conversion equipment. Any other source
		// first drops the contributing equipment sequence copied from the source, then adds a
		// modifying-equipment entry.
		if(isEnhancedSOPClass(this.multiFrameDicomObject) ) {
			singleFrameDicomObject.getSOPCommonModule().getContributingEquipmentMacro().addEnhancedToLegacyConversionEquipment();
		} else {
			singleFrameDicomObject.removeDicomElement(DicomTagNames.TAG_contributingEquipmentSequence);
			singleFrameDicomObject.getSOPCommonModule().getContributingEquipmentMacro().addModifyingEquipment();
		}		
		
	}

	private void createOrModifyConversionSourceAttributesSequence(DicomObject singleFrameDicomObject) throws InvalidDataException {
		final ImageReferenceMacroTable referenceAttributes = new ImageReferenceMacroTable();
		referenceAttributes.setReferencedSOPClassUID(multiFrameDicomObject.getSOPCommonModule().getSOPClassUID());
		referenceAttributes.setReferencedSOPInstanceUID(multiFrameDicomObject.getSOPCommonModule().getSOPInstanceUID());
		// This is the one-based frame number, unlike the zero-based index used elsewhere: the
		// third frame gives "3".
		referenceAttributes.setReferencedFrameNumber(String.valueOf(nextFrame));
		singleFrameDicomObject.setSequence(DicomTagNames.TAG_conversionSourceAttributesSequence, referenceAttributes);
	}
	
	private void copyRequestAttributesSequenceIfPresent(DicomObject singleFrameDicomObject) {	
		// Copy requestAttributesSequence into each frame (since it is series related)
		final ValueRepSQ requestAttributesSequence = multiFrameDicomObject.getSeriesModule().getSequence(DicomTagNames.TAG_requestAttributesSequence);
		if(requestAttributesSequence!=null) {
			// A clone of the sequence is inserted, not the source object's own element.
			singleFrameDicomObject.getSeriesModule().insertDicomElement((DicomElement) requestAttributesSequence.clone());
		}
	}
	
	private void copyPixelData(DicomObject singleFrameDicomObject) throws InvalidDataException {
		// Flat buffers hold frames back to back, e.g. imageSize 262144 and the third frame give
		// offset 524288. From there, imageSize samples are copied.
		int frameOffset = (nextFrame -1 ) * imageSize;
		PixelData pixelDataObject = pixelDataState.getData();
		if(pixelDataObject instanceof PixelDataByte) {
			PixelDataByte data =  (PixelDataByte) pixelDataObject;
			byte[] pixeldata = data.getData();
			byte[] clonePdata = new byte[imageSize];
			System.arraycopy(pixeldata, frameOffset, clonePdata, 0, imageSize);
			singleFrameDicomObject.getImageModule().setPixelDataBytes(clonePdata);	
		} else if(pixelDataObject instanceof PixelDataShort) {
			PixelDataShort data =  (PixelDataShort) pixelDataObject;
			short[] pixeldata = data.getData();
			short[] clonePdata = new short[imageSize];
			System.arraycopy(pixeldata, frameOffset, clonePdata, 0, imageSize);
			singleFrameDicomObject.getImageModule().setPixelDataWords(clonePdata);
		}  else if(pixelDataObject instanceof PixelDataInt) {
			PixelDataInt data =  (PixelDataInt) pixelDataObject;
			int[] pixeldata = data.getData();
			int[] clonePdata = new int[imageSize];
			System.arraycopy(pixeldata, frameOffset, clonePdata, 0, imageSize);
			singleFrameDicomObject.getImageModule().setPixelDataInts(clonePdata);
			// Int pixel data is always written out as RGB.
			singleFrameDicomObject.getImageModule().setPhotometricInterpretation("RGB");
			// RGB Planarconfiguration is "color-by-pixel" 
			singleFrameDicomObject.getImageModule().setPlanarConfiguration(0);
		} else if(pixelDataObject instanceof PixelDataMultiFrameByte) {
			// Per-frame buffers, such as those set up by transformEmbeddedOrReducedMultiframe, are
			// indexed by frame directly.
			byte[] clonePdata = ((PixelDataMultiFrameByte) pixelDataObject).getFrame(nextFrame-1);
			singleFrameDicomObject.getImageModule().setPixelDataBytes(clonePdata);
		} else if(pixelDataObject instanceof PixelDataMultiFrameShort) {
			short[] clonePdata = ((PixelDataMultiFrameShort) pixelDataObject).getFrame(nextFrame-1);
			singleFrameDicomObject.getImageModule().setPixelDataWords(clonePdata);
		} else if(pixelDataObject instanceof PixelDataMultiFrameInt) {
			int[] clonePdata = ((PixelDataMultiFrameInt) pixelDataObject).getFrame(nextFrame-1);
			singleFrameDicomObject.getImageModule().setPixelDataInts(clonePdata);
			singleFrameDicomObject.getImageModule().setPhotometricInterpretation("RGB");
			// RGB Planarconfiguration is "color-by-pixel" 
			singleFrameDicomObject.getImageModule().setPlanarConfiguration(0);
		}  else {
			// Any other PixelData type aborts building this frame.
			throw new InvalidDataException("Wrong type of PixelData");
		}
	}
	
	private void copyPixelRange(DicomObject singleFrameDicomObject) throws InvalidDataException {
		// The range comes from the shared pixel status, read after this frame was decoded.
		PixelRange pixelRange = pixelStatus.getPixelRange();
		singleFrameDicomObject.getImageModule().setSmallestPixelValue(pixelRange.getSmallest());
		singleFrameDicomObject.getImageModule().setLargestPixelValue(pixelRange.getLargest());
	}

	@Override
	public DicomObject nextObject() throws CommonDicomException {
		// The check runs before the increment, so a call with no frames left leaves the counter
		// unchanged.
		throwIfNoMoreFrames();
		// The increment comes first because every helper below reads nextFrame; a failure later in
		// this call still consumes the frame.
		nextFrame++;
		// Buffers must be prepared before decoding, and decoding must finish before copyPixelData
		// and copyPixelRange read the results.
		transformEmbeddedOrReducedMultiframe();
		decodeCurrentFrame();
		DicomObject singleFrameDicomObject = cloneMultiframeToSingleframe();
		// Shared groups are copied first, then the current frame's groups.
		copyTagsFromSharedFunctionalGroupsSequence(singleFrameDicomObject);
		copyTagsFromPerFrameFunctionalGroupsSequence(singleFrameDicomObject);
		replaceModalityNMSpecialTags(singleFrameDicomObject);
		copyRequestAttributesSequenceIfPresent(singleFrameDicomObject);
		createOrModifyContributionEquipmentSequence(singleFrameDicomObject);
		createOrModifyConversionSourceAttributesSequence(singleFrameDicomObject);
		copyPixelData(singleFrameDicomObject);
		copyPixelRange(singleFrameDicomObject);
		
		return singleFrameDicomObject;
	}

	@Override
	public PtolemaeusDecoderFacade nextObjectDecoded() throws CommonDicomException {
		// Builds the frame through nextObject, so the same counting rules and exceptions apply.
		PtolemaeusDecoderFacade pdf = new PtolemaeusDecoderFacade( nextObject(), codecInformation, dataRequestInformation);
		// Replaces the series UID on the decoded information with the one chosen once for this
		// splitter, so all frames share it.
		pdf.getDicomInformation().seriesUID = newSeriesUID;
		pdf.getDicomInformation().captureSpecialSeriesHandling = true;
		pdf.getDicomInformation().isWindowable = multiFrameDicomInformation.isWindowable;
		pdf.getDicomInformation().originJiveXServer = multiFrameDicomInformation.originJiveXServer;
		pdf.getDicomInformation().setIncomingConnectionName(multiFrameDicomInformation.getIncomingConnectionName());
		return pdf;
	}
}
