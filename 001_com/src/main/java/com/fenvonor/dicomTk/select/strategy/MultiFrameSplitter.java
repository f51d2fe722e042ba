/*
 * Splits a multi-frame image into single-frame objects, one per call of getDicomObject or
 * getDescriptor, until every frame has been handed out. Each call advances frameIndex, loads that
 * frame's pixels into the shared pixel state, and clones the source header with bulky and
 * per-frame elements taken out. It then gives the clone new instance and class UIDs, the matching
 * functional-group and vector values and a reference back to the source. Last come the frame's own
 * pixel samples and range. The source object is changed and restored on every call, so all calls
 * on one instance share that state.
 */
package com.fenvonor.dicomTk.select.strategy;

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
import com.fenvonor.dicomTk.modules.ReferencedInstanceModule;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepIS;
import com.fenvonor.dicomTk.data.UniqueIdentifierElement;
import com.fenvonor.dicomTk.data.UnsignedShortElement;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.imaging.geometry.ByteSingleFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.ShortSingleFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.IntSingleFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.ByteMultiFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.ShortMultiFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.IntMultiFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.PixelData;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.lut.ImageFrame;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.memory.MemoryFlags;
import com.fenvonor.dicomTk.presentation.DicomParser;
import com.fenvonor.dicomTk.util.PixelRange;
import com.fenvonor.dicomTk.util.UidGenerator;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;

class MultiFrameSplitter implements DicomSource {

  private Options options;
  private DicomImage multiFrameSource;
  private DicomObject dicomObject;
  private ImageState imageInfo;
  private PixelDataState pixelData;
  private ImageFrame imageHeader;
  /**
   * Counts samples per frame (width times height), not bytes; a 512 by 512 frame gives 262144
   * whatever the sample type.
   */
  private int frameByteCount;
  /**
   * Number of frames handed out so far; after the increment in getDicomObject it is the 1-based
   * number of the current frame, and frameIndex - 1 is its 0-based index.
   */
  private int frameIndex;
  private int frameCount;
  private String instanceUid;
  private String uidRoot;
  private final CodecInformation ci = new CodecInformation();
  private final MemoryFlags mi = new MemoryFlags();
  private final Map<String, String> topSopClassMap = new LinkedHashMap<>();

  public MultiFrameSplitter(final DicomImage multiFrame, final Options mergeImages) {
    options = mergeImages;

    multiFrameSource = multiFrame;
    dicomObject = multiFrame.dicomObject;
    imageInfo = multiFrame.getImageState();
    pixelData = imageInfo.getPixelDataState();
    imageHeader = imageInfo.getDicomImage();
    frameByteCount = pixelData.getWidth() * pixelData.getHeight();
    frameIndex = 0;
    frameCount = multiFrame.framesTotal;
    // getName reads options and multiFrameSource, so both must be assigned before this line;
    // instanceUid is still null here, so the series UID is fixed once, now.
    instanceUid = getName();

    ci.setHandlePixelData(true);
    ci.setCalculateOverlay6000InImage(true);
    ci.setReducedColorMultiframe(true);
    ci.setHandeViewerFrames(true);
    ci.setReducedMultiFrame(false);

    mi.setPreload(false);
    mi.setPersistent(false);
    mi.setShared(true);

    // multi-frame SOP classes mapped to their single-frame SOP classes
    topSopClassMap.put("1.2.840.10008.5.1.4.1.1.2.1", "1.2.840.10008.5.1.4.1.1.2");
    topSopClassMap.put("1.2.840.10008.5.1.4.1.1.2.2", "1.2.840.10008.5.1.4.1.1.2");
    topSopClassMap.put("1.2.840.10008.5.1.4.1.1.4.1", "1.2.840.10008.5.1.4.1.1.4");
    topSopClassMap.put("1.2.840.10008.5.1.4.1.1.4.4", "1.2.840.10008.5.1.4.1.1.4");
    topSopClassMap.put("1.2.840.10008.5.1.4.1.1.130", "1.2.840.10008.5.1.4.1.1.128");
    topSopClassMap.put("1.2.840.10008.5.1.4.1.1.128.1", "1.2.840.10008.5.1.4.1.1.128");
  }

  private boolean isMappedSopClass(final DicomObject multiFrame) {
    return topSopClassMap.containsKey(multiFrame.getSOPCommonModule().getSOPClassUID());
  }

  @Override
  public String getName() {
    // Resolved lazily once and then cached, so every frame from this splitter reports the same
    // series UID.
    if (instanceUid == null) {
      if (options.isLoaded()) {
        instanceUid = multiFrameSource.seriesInstanceUid;
      } else {
        instanceUid = generateUid();
      }
    }
    return instanceUid;
  }

  private String generateUid() {
    return UidGenerator.newUid();
  }

  @Override
  public boolean isReady() {
    return frameIndex < frameCount;
  }

  private void checkHasFrame() {
    if (!isReady()) {
      throw new NoSuchElementException("No more elements in multi-frame object: " + frameIndex + " >= " + frameCount);
    }
  }

  private void allocatePixelBuffer() {
    // Runs on every frame, but after the switch the state is no longer 2, so the full buffer is
    // allocated at most once per entry into that state.
    if (pixelData.getState() == 2) {
      pixelData.setStateQuick(1);
      // replace the pixel data by a buffer holding all frames
      if (pixelData.getPixelData() instanceof ByteSingleFramePixelData) {
        // The buffer holds frameCount times frameByteCount samples; 100 frames of 512 by 512
        // shorts are 26214400 shorts, about 50 MB.
        pixelData.setPixelData(new ByteMultiFramePixelData(new byte[frameCount][frameByteCount], frameByteCount, frameCount));
      } else if (pixelData.getPixelData() instanceof ShortSingleFramePixelData) {
        pixelData.setPixelData(new ShortMultiFramePixelData(new short[frameCount][frameByteCount], frameByteCount, frameCount));
      } else {
        pixelData.setPixelData(new IntMultiFramePixelData(new int[frameCount][frameByteCount], frameByteCount, frameCount));
      }
      pixelData.resetLoadedFrames();
    }
    if (pixelData.getState() == 3) {
      pixelData.resetLoadedFrames();
    }
  }

  private void readFrame() throws CommonDicomException {
    try {
      // loadFrame takes the 0-based index, hence frameIndex - 1; any exception it throws, checked
      // or not, is wrapped in CommonDicomException.
      multiFrameSource.loadFrame(frameIndex - 1, imageHeader, pixelData);
    } catch (Exception e) {
      throw new CommonDicomException("Caught exception: ", e);
    }
  }

  private DicomObject buildFrameObject() throws CommonDicomException {
    // The elements are fetched before removal so the same instances can be put back into the
    // source afterwards.
    final DicomElement pixelDataElm = dicomObject.getDicomElement(BaseDicomTagNames.TAG_pixelData);
    final DicomElement undecodedPixelData = dicomObject.getDicomElement(DicomTagNames.TAG_visusUndecodedPixelData);
    final DicomElement perFrameElm = dicomObject.getDicomElement(BaseDicomTagNames.TAG_perFrameFunctionalGroupsSequence);
    final DicomElement sharedElm = dicomObject.getDicomElement(BaseDicomTagNames.TAG_sharedFunctionalGroupsSequence);
    final DicomElement previewFrame = dicomObject.getDicomElement(DicomTagNames.TAG_visusDICOMpre_previewFrame);
    final DicomElement previewIcon = dicomObject.getDicomElement(DicomTagNames.TAG_visusDICOMheader_previewIcon);
    // remove from object
    dicomObject.removeDicomElement(BaseDicomTagNames.TAG_pixelData);
    dicomObject.removeDicomElement(DicomTagNames.TAG_visusUndecodedPixelData);
    dicomObject.removeDicomElement(BaseDicomTagNames.TAG_perFrameFunctionalGroupsSequence);
    dicomObject.removeDicomElement(BaseDicomTagNames.TAG_sharedFunctionalGroupsSequence);
    dicomObject.removeDicomElement(DicomTagNames.TAG_visusDICOMpre_previewFrame);
    dicomObject.removeDicomElement(DicomTagNames.TAG_visusDICOMheader_previewIcon);
    // The clone is taken while pixel data, undecoded data, both functional-group sequences and the
    // previews are absent, so the frame copy carries none of them.
    final DicomObject frameObject = (DicomObject) dicomObject.clone();

    final String frameUid = getFrameUid();
    final String mappedClass = getMappedSopClassUid();

    frameObject.getImageModule().removeVisusNoPixelFlag();
    frameObject.removeFileMetaHeader();
    // Marks the copy as a single frame, and also changes its SOP class and instance UID so it no
    // longer matches the source.
    frameObject.insertDicomElement(new ValueRepIS(BaseDicomTagNames.TAG_numberOfFrames, 1));
    frameObject.insertDicomElement(new UniqueIdentifierElement(BaseDicomTagNames.TAG_sopInstanceUID, frameUid));
    frameObject.insertDicomElement(new UniqueIdentifierElement(BaseDicomTagNames.TAG_sopClassUID, mappedClass));
    // Keeps frames of one source in order: instance number 5, third frame (index 2) gives 5002.
    frameObject.insertDicomElement(new ValueRepIS(BaseDicomTagNames.TAG_instanceNumber, multiFrameSource.instanceNumber * 1000 + (frameIndex - 1)));
    // A frame of reference UID already in the source is kept; only when it is absent is the series
    // UID used instead.
    if (!frameObject.existsDicomElement(BaseDicomTagNames.TAG_frameOfReferenceUID)) {
      frameObject.insertDicomElement(new UniqueIdentifierElement(BaseDicomTagNames.TAG_frameOfReferenceUID, multiFrameSource.seriesInstanceUid));
    }
    frameObject.createFileMetaHeader("1.2.840.10008.1.2.1");
    // reinsert
    dicomObject.insertDicomElement(pixelDataElm);
    dicomObject.insertDicomElement(undecodedPixelData);
    dicomObject.insertDicomElement(perFrameElm);
    dicomObject.insertDicomElement(sharedElm);
    dicomObject.insertDicomElement(previewFrame);
    dicomObject.insertDicomElement(previewIcon);
    return frameObject;
  }

  protected String getFrameUid() {
    if (options.isPrefetch()) {
      String uidTries = multiFrameSource.getSopInstanceUid() + "." + (frameIndex - 1);
      // 64 characters is the DICOM limit for a UID value; longer results are cut to the first 59
      // characters of the source UID and the index is appended.
      if (uidTries.length() > 64) {
        uidTries = multiFrameSource.getSopInstanceUid().substring(0, 59) + (frameIndex - 1);
      }
      return uidTries;
    }
    // Without prefetch one generated root is shared by all frames, each told apart only by its
    // index suffix.
    if (uidRoot == null) {
      uidRoot = UidGenerator.newUid();
    }
    return uidRoot + "." + (frameIndex - 1);
  }

  protected String getMappedSopClassUid() {
    // Classes not found in topSopClassMap are kept unchanged.
    return topSopClassMap.getOrDefault(multiFrameSource.sopClassUid, multiFrameSource.sopClassUid);
  }

  private void copySharedFunctionalGroups(final DicomObject frameObject) throws NoValidValueIndexException {
    final DicomElement element = dicomObject.getDicomElement(BaseDicomTagNames.TAG_sharedFunctionalGroupsSequence);
    if (element != null) {
      // Only the first item of the shared sequence is read, since it applies to every frame.
      final DicomModule module = new DicomModule(
              ((ValueRepSQ) element).getDicomElementList(0));
      copyModuleElements(module, frameObject);
    }
  }

  /**
   * Runs after the shared groups, so per-frame elements are inserted into the frame object last.
   */
  private void copyPerFrameFunctionalGroups(final DicomObject frameObject) throws NoValidValueIndexException {
    final DicomElement element = dicomObject.getDicomElement(BaseDicomTagNames.TAG_perFrameFunctionalGroupsSequence);
    if (element != null) {
      final DicomModule module = new DicomModule(
              ((ValueRepSQ) element).getDicomElementList(frameIndex - 1));
      copyModuleElements(module, frameObject);
    }
  }

  private void copyModuleElements(final DicomModule module, final DicomObject frameObject) {
    // Only sequence elements in the group item are used; each one's nested module is flattened
    // into the top level of frameObject, and plain elements in the item are skipped.
    for (final DicomElement element : module.getDicomElementList()) {
      // copy the contents of each functional group sequence
      if (element instanceof ValueRepSQ) {
        // get module from sequence
        final DicomModule dicomModule = module.getDicomModuleFromSequence(element.getDicomTag());
        if (dicomModule != null) {
          // treat it like a module
          insertAllElements(frameObject, dicomModule.getDicomElementList());
        }
      }
    }
  }

  private static void insertAllElements(final DicomObject frameObject, final DicomElementList elements) {
    for (int i = 0, size = elements.getSize(); i < size; i++) {
      frameObject.insertDicomElement(elements.getDicomElementAt(i));
    }
  }

  private void copyVectorsForNm(final DicomObject frameObject) {
    // The vectors are read from frameObject, the copy, and each one is reduced to this frame's
    // entry by selectFrameValue.
    if ("NM".equals(multiFrameSource.modality)) {
      for (final DicomTag tag : new DicomTag[]{
                BaseDicomTagNames.TAG_energyWindowVector,
                BaseDicomTagNames.TAG_detectorVector,
                BaseDicomTagNames.TAG_phaseVector,
                BaseDicomTagNames.TAG_rotationVector,
                BaseDicomTagNames.TAG_rrIntervalVector,
                BaseDicomTagNames.TAG_timeSlotVector,
                BaseDicomTagNames.TAG_sliceVector,
                BaseDicomTagNames.TAG_angularViewVector,
                BaseDicomTagNames.TAG_timeSliceVector
      }) {
        // Vectors absent from the copy come back null and are skipped by selectFrameValue.
        selectFrameValue(frameObject.getDicomElement(tag), frameIndex - 1);
      }
    }
  }

  private static void selectFrameValue(final DicomElement source, final int index) {
    if (source == null) {
      return;
    }
    final int multiplicity = source.getValueMultiplication();
    // An index past the element's value count leaves the element as it is, e.g. a vector with 4
    // values and frame index 4.
    if (index >= multiplicity) {
      return;
    }
    try {
      // Only unsigned short elements are narrowed; they are overwritten with the single value read
      // at the index, and other types pass untouched.
      if (source instanceof UnsignedShortElement) {
        ((UnsignedShortElement) source).setValue(((UnsignedShortElement) source).getValueAsInt(index));
      }
    } catch (InvalidDataException e) {
      // left unchanged on invalid data
    }
  }

  private void copyEnhancedInfo(DicomObject frameObject) throws InvalidDataException {
    // The test uses the source's SOP class, so enhanced attributes are cleared only for classes
    // that are keys of topSopClassMap.
    if (isMappedSopClass(dicomObject)) {
      frameObject.getSOPCommonModule().getEnhancedAttributes().clear();
    }
  }

  private void addConversionSource(final DicomObject frameObject) throws InvalidDataException {
    final ReferencedInstanceModule convSource = new ReferencedInstanceModule();
    convSource.setReferencedSOPClassUID(dicomObject.getSOPCommonModule().getSOPClassUID());
    convSource.setReferencedSOPInstanceUID(dicomObject.getSOPCommonModule().getSOPInstanceUID());
    // Here frameIndex is already the 1-based frame number, unlike the 0-based index used
    // everywhere else in this class.
    convSource.setReferencedFrameNumber(String.valueOf(frameIndex));

    frameObject.setSequence(DicomTagNames.TAG_conversionSourceAttributesSequence, convSource);
  }

  private void copyRequestAttributes(final DicomObject frameObject) {
    final ValueRepSQ element = dicomObject.getSeriesModule().getSequence(DicomTagNames.TAG_requestAttributesSequence);
    if (element != null) {
      // insert as clone
      frameObject.getSeriesModule().insertDicomElement((DicomElement) element.clone());
    }
  }

  private void setFramePixelData(final DicomObject frameObject) throws InvalidDataException {
    // Single-frame buffers hold all frames back to back; frame index 2 of 512 by 512 frames starts
    // at sample 524288.
    final int frameOffset = (frameIndex - 1) * frameByteCount;
    final PixelData pixelMap = pixelData.getPixelData();

    if (pixelMap instanceof ByteSingleFramePixelData) {
      // copy data to new array
      final byte[] allBytes = ((ByteSingleFramePixelData) pixelMap).getBytes();
      final byte[] frameBytes = new byte[frameByteCount];
      // Copies only this frame's samples so the frame object owns its own array.
      System.arraycopy(allBytes, frameOffset, frameBytes, 0, frameByteCount);
      frameObject.getImageModule().setPixelDataBytes(frameBytes);
    } else if (pixelMap instanceof ShortSingleFramePixelData) {
      final short[] allBytes = ((ShortSingleFramePixelData) pixelMap).getShortData();
      final short[] frameBytes = new short[frameByteCount];
      System.arraycopy(allBytes, frameOffset, frameBytes, 0, frameByteCount);
      frameObject.getImageModule().setPixelDataWords(frameBytes);
    } else if (pixelMap instanceof IntSingleFramePixelData) {
      final int[] allBytes = ((IntSingleFramePixelData) pixelMap).getIntData();
      final int[] frameBytes = new int[frameByteCount];
      System.arraycopy(allBytes, frameOffset, frameBytes, 0, frameByteCount);
      frameObject.getImageModule().setPixelDataInts(frameBytes);

      // special handling for color images
      frameObject.getImageModule().setPhotometricInterpretation("RGB");
      frameObject.getImageModule().setPlanarConfiguration(0);
    } else if (pixelMap instanceof ByteMultiFramePixelData) {
      // Multi-frame buffers already keep one array per frame, so the array is handed over without
      // copying.
      final byte[] frame = ((ByteMultiFramePixelData) pixelMap).getFrame(frameIndex - 1);
      frameObject.getImageModule().setPixelDataBytes(frame);
    } else if (pixelMap instanceof ShortMultiFramePixelData) {
      final short[] frame = ((ShortMultiFramePixelData) pixelMap).getFrame(frameIndex - 1);
      frameObject.getImageModule().setPixelDataWords(frame);
    } else if (pixelMap instanceof IntMultiFramePixelData) {
      final int[] frame = ((IntMultiFramePixelData) pixelMap).getFrame(frameIndex - 1);
      frameObject.getImageModule().setPixelDataInts(frame);

      // special handling for color images
      frameObject.getImageModule().setPhotometricInterpretation("RGB");
      frameObject.getImageModule().setPlanarConfiguration(0);
    } else {
      // Reached for any pixel data type not listed above; no pixel data has been set on the frame
      // object at that point.
      throw new InvalidDataException("Wrong type of PixelData");
    }
  }

  private void setPixelRange(final DicomObject frameObject) throws InvalidDataException {
    // Reads the range held by imageHeader, which readFrame passed to loadFrame for the current
    // frame.
    final PixelRange pixelRange = imageHeader.getPixelRange();
    frameObject.getImageModule().setSmallestPixelValue(pixelRange.getSmallest());
    frameObject.getImageModule().setLargestPixelValue(pixelRange.getLargest());
  }

  @Override
  public DicomObject getDicomObject() throws CommonDicomException {

    // Throws NoSuchElementException once every frame is used, before any state changes.
    checkHasFrame();
    // Incrementing first makes every later step in this call use frameIndex as the 1-based number
    // of the current frame.
    frameIndex++;

    // The buffer must be ready and the frame loaded before the header is built and the pixels
    // copied.
    allocatePixelBuffer();
    readFrame();
    final DicomObject frameObject = buildFrameObject();

    copySharedFunctionalGroups(frameObject);
    copyPerFrameFunctionalGroups(frameObject);
    copyVectorsForNm(frameObject);
    copyRequestAttributes(frameObject);

    copyEnhancedInfo(frameObject);
    addConversionSource(frameObject);

    // Pixel data goes in last because the clone made in buildFrameObject has none.
    setFramePixelData(frameObject);
    setPixelRange(frameObject);

    return frameObject;
  }

  @Override
  public DicomParser getDescriptor() throws CommonDicomException {
    // Consumes a frame through getDicomObject, so each call advances to the next frame and throws
    // once they are used up.
    final DicomParser desc = new DicomParser(getDicomObject(), ci, mi);
    // Every descriptor gets the splitter's single series UID: the source's series UID when options
    // report loaded, otherwise a generated one.
    desc.getDicomImage().seriesInstanceUid = instanceUid;
    desc.getDicomImage().splitFrame = true;
    desc.getDicomImage().sourceReference = multiFrameSource.sourceReference;
    return desc;
  }
}
