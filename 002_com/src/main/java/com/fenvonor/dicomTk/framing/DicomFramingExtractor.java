package com.fenvonor.dicomTk.framing;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.SequenceItem;
import com.fenvonor.dicomTk.data.ValueRepOB;
import com.fenvonor.dicomTk.data.ValueRepOW;
import com.fenvonor.tools.io.StoreUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.Deflater;

/**
 * Provides functionality to extract DICOM header and frame data. It cares about framing (multi-, single-frame). <br>
 */
public class DicomFramingExtractor {

    /** parsed DICOM object, created from given DICOM byte array */
    private DicomObject dicomObject = null;

    /** parsed image module, wraps all needed access functions for DICOM data */
    private ImageModule imageModule = null;

    /** special PixelData element, without decoding to primary image formats */
    private DicomElement pixelDataElement = null;

    /** compression level for dicom header compression */
    private int headerCompresssionLevel = Deflater.NO_COMPRESSION;

    /** prepared metadata of current DICOM object */
    private byte[] frameMetaData = null;

    /** extracted list of frame entires */
    private List<DicomFramingEntry> frameEntryList = null;

    /**
     * Creates an extractor for DICOM data prepared as archived image. Zipped input is unzipped before parsing.
     * <p>
     * Prepares all data so that frame data will be extracted.
     * @param input input data of dicom instance
     * @throws DicomFramingException if cannot unzip (when expected), parse DICOM or extracting metadata
     */
    public DicomFramingExtractor(byte[] input) throws DicomFramingException {
        parseDicomByteArray(input);
        createFrameMetaData();
    }

    /**
     * Creates an extractor for DICOM data already parsed as {@link DicomObject}.
     * <p>
     * Prepares all data so that frame data will be extracted.
     * @param dcm parsed DICOM object
     * @param headerCompressionLevel compression level to use of header entries (see {@link Deflater})
     * @throws DicomFramingException if extracting metadata
     */
    public DicomFramingExtractor(DicomObject dcm, int headerCompressionLevel) throws DicomFramingException {
        headerCompresssionLevel = headerCompressionLevel;
        // get image module and pixel data element
        dicomObject = dcm;
        imageModule = dicomObject.getImageModule();
        if (imageModule.hasDicomUndecodedTag()) {
            pixelDataElement = dicomObject.getDicomElement(DicomTagNames.TAG_visusUndecodedPixelData);
        } else {
            pixelDataElement = dicomObject.getDicomElement(DicomTagNames.TAG_pixelData);
        }
        createFrameMetaData();
    }

    /**
     * Creates the DICOM header entry. Header will be serialized and compressed (if applicable). Frame data will be
     * removed from internal dicom object.
     * @return dicom header entry
     * @throws DicomFramingException if creation / compression fails
     * @see StoreUtil#zipWithLengthImage(byte[], int) if compression level is >= {@link Deflater#NO_COMPRESSION}.
     */
    public DicomFramingEntry getHeaderEntry() throws DicomFramingException {
        try {
            removeUnneededEntries();
            // compression of header requested (level >= 0)?
            if (headerCompresssionLevel >= Deflater.NO_COMPRESSION) {
                // get DICOM as byte array and zip it
                return new DicomFramingEntry(StoreUtil.zipWithLengthImage(dicomObject.storeAsArray(),
                        headerCompresssionLevel));
            } else {
                return new DicomFramingEntry(dicomObject.storeAsArray());
            }
        } catch (CommonDicomException | IOException e) {
            throw new DicomFramingException("Cannot create header object", e);
        }
    }

    /**
     * Creates an entry for frame meta data. Only needed informations will be written here.
     * @return metadata object (DicomFramingObject), null if not available
     */
    public DicomFramingEntry getFrameMetadataEntry() {
        if (imageModule == null) {
            return null;
        }
        return new DicomFramingEntry(frameMetaData);
    }

    /**
     * Creates multiple frame entires from the pixel data of this dicom object. Entries are only created from encoded
     * data, no decoding happens internally. Multi, single - framed and sequenced multi-framed.
     * @return list of frame entry objects, empty if not available
     * @throws DicomFramingException on errors during framing
     */
    public List<DicomFramingEntry> getFramePixeldataEntries() throws DicomFramingException {
        // check source data and prepare extraction
        if ((imageModule == null) || (pixelDataElement == null)) {
            return Collections.emptyList();
        }
        // prepare return value
        frameEntryList = new LinkedList<>();
        // decide whether to extract single imaged or multi framed data
        if (isMultiFrameEmbedded()) {
            // sequenced data with multiple frames
            extractMultiFrameEmbedded();
        } else if (isMultiFrame()) {
            // pixeldata element with multiple frames
            extractMultiFrame();
        } else {
            // single imaged pixeldata element
            extractSingleFrame();
        }
        // return all parsed entries
        return frameEntryList;
    }

    /**
     * Parses the input data of this extractor and creates its internal objects. Unzipping will be done if possible
     * (detects zip formatted arrays). Exceptions from {@link StoreUtil} and {@link DicomObject} will be captured and
     * wrapped in DicomFramingException.
     * @param source input data of dicom instance
     * @throws DicomFramingException if any occurs on unzipping of parsing the input array
     */
    private void parseDicomByteArray(byte[] source) throws DicomFramingException {
        try {
            // unzip if applicable
            if (StoreUtil.checkZip(source)) {
                source = StoreUtil.readZipImage(source);
            }
        } catch (IOException e) {
            throw new DicomFramingException("Cannot unzip input data", e);
        }
        // parse DICOM data
        try {
            dicomObject = new DicomObject(source);
        } catch (CommonDicomException e) {
            throw new DicomFramingException("Cannot parse input data", e);
        }
        // get image module and pixel data element
        imageModule = dicomObject.getImageModule();
        if (imageModule.hasDicomUndecodedTag()) {
            pixelDataElement = dicomObject.getDicomElement(DicomTagNames.TAG_visusUndecodedPixelData);
        } else {
            pixelDataElement = dicomObject.getDicomElement(DicomTagNames.TAG_pixelData);
        }
    }

    /**
     * Writes the framemeta data in an internal byte array.
     * @throws DicomFramingException if cannot create metadata
     */
    private void createFrameMetaData() throws DicomFramingException {
        try {
            frameMetaData = DicomFramingMetadataPackager.createFrameMetaData(dicomObject);
        } catch (CommonDicomException ex) {
            throw new DicomFramingException("Cannot create frame metadata", ex);
        }
    }

    /**
     * Removes frame data entries from internal dicom object. This is used for cleaning the DICOM image to be used as
     * header entry of the data container.
     */
    private void removeUnneededEntries() {
        dicomObject.removeDicomElement(DicomTagNames.TAG_pixelData);
        dicomObject.removeDicomElement(DicomTagNames.TAG_visusUndecodedPixelData);
        dicomObject.removeDicomElement(DicomTagNames.TAG_dataSetTrailingPadding);
    }

    /**
     * Checks, if current DICOM instance has more than 1 frames.
     * @return true, if current Dicom object is multi frame
     */
    private boolean isMultiFrame() {
        return imageModule.isMultiframeImage();
    }

    /**
     * Checks, if current DICOM instance is multi framed embedded
     */
    private boolean isMultiFrameEmbedded() {
        return dicomObject.getParsedTransferSyntax().isPixelDataEmbedded();
    }

    /**
     * Adds the entry of a not multi-framed dicom instance to the list of frames. This method is a shortcut for not
     * extracting multiple frames.
     * @throws DicomFramingException on any framing error
     */
    private void extractSingleFrame() throws DicomFramingException {
        if ((!(pixelDataElement instanceof ValueRepOB)) && (!(pixelDataElement instanceof ValueRepOW))) {
            throw new DicomFramingException(
                    "Value representation " + pixelDataElement.getValueRepresentation()
                            + " not supported for PixelData elements.");
        }
        frameEntryList.add(new DicomFramingEntry(pixelDataElement.getDataAsByteArray(dicomObject
                .getParsedTransferSyntax())));
    }

    /**
     * Extracts all frame data from any multi-framed dicom instance (except sequenced encoded). Extracts the frame data
     * by copying it from the underlying byte array.
     * @throws DicomFramingException on any framing exception
     */
    private void extractMultiFrame() throws DicomFramingException {
        // currently only OB/OW VR supported. Here, each pixel should be encoded as a single byte array with multiple
        // frame data
        if ((!(pixelDataElement instanceof ValueRepOB)) && (!(pixelDataElement instanceof ValueRepOW))) {
            throw new DicomFramingException(
                    "Value representation " + pixelDataElement.getValueRepresentation()
                            + " not supported for PixelData elements.");
        }
        final byte[] multiFrameData = pixelDataElement.getDataAsByteArray(dicomObject.getParsedTransferSyntax());
        final int frameLength = imageModule.getColumns() * imageModule.getRows()
                * imageModule.getSamplesPerPixelAsIntCorrect() * (imageModule.getBitsAllocated() / 9 + 1);
        for (int iFrame = 0; iFrame < imageModule.getNumberOfFrames(); ++iFrame) {
            final int frameStart = frameLength * iFrame;
            final int frameEnd = frameLength * (iFrame + 1);
            frameEntryList.add(new DicomFramingEntry(Arrays.copyOfRange(multiFrameData, frameStart, frameEnd)));
        }
    }

    /**
     * Extracts all frame data from any multi-framed and sequenced dicom instance. Falls back to
     * {@link #extractMultiFrame()} if the pixel data is not sequenced.
     * @throws DicomFramingException if any framing error occurs
     */
    private void extractMultiFrameEmbedded() throws DicomFramingException {
        if ((pixelDataElement instanceof ValueRepOB) || (pixelDataElement instanceof ValueRepOW)) {
            extractMultiFrame();
        } else {
            // image data present in pixel data element as sequence
            final List<SequenceItem> values = (List<SequenceItem>) pixelDataElement
                    .getElementValues()[0];
            // extract frame data from sequence elements: start at index 1,
            // because the first sequence item is skipped
            if (values.size() > (imageModule.getNumberOfFrames() + 1)) {
                throw new DicomFramingException("# sequence items >> # frames");
            }
            for (int itemIndex = 1; itemIndex < values.size(); ++itemIndex) {
                // get current sequence item, extract the single element value
                // from it and convert to byte array
                final SequenceItem item = values.get(itemIndex);
                final DicomElement elem = item.getDicomElementList().getDicomElementAt(0);
                // check if VR is right ...
                if (elem instanceof ValueRepOB) {
                    final ValueRepOB ob = (ValueRepOB) elem;
                    frameEntryList.add(new DicomFramingEntry(ob.getValue()));
                } else {
                    throw new DicomFramingException(
                            "Value representation " + pixelDataElement.getValueRepresentation()
                                    + " not supported for sequenced PixelData elements.");
                }
            }
        }
    }

}
