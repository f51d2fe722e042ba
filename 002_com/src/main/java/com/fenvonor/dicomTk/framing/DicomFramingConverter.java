package com.fenvonor.dicomTk.framing;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.data.DicomElement;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiFunction;

/**
 * transcoder for pixel data in data containers. Transcodes frame entries using a rule
 * registered for the source transfer syntax found in the frame metadata.
 */
public class DicomFramingConverter {

    /** available transcode rules */
    private Map<String, BiFunction<DicomFramingEntry, Object, String>> transcodeRules = new LinkedHashMap<>();
    
    /** metadata entry to transcode */
    private DicomFramingEntry metadata = null;
    /** metadata object for easier processing */
    private DicomObject metadataObject = null;
    /** source transfer syntax element, in which the target transfer syntax has to be set */
    private DicomElement sourceTransferSyntaxUIDElement = null;
    
    /** source transfer syntax UID of input pixel data */
    private String sourceTransferSyntaxUID = null;
    /** Rule to use for transcoding, null if no transcoding needed. */
    private BiFunction<DicomFramingEntry, Object, String> transcodeRuleToUse = null;
    /** target transfer syntax of pixel data */
    private String targetTransferSyntaxUID = null;

    /**
     * Adds a functional interface as legal transcriptor for the provided transfer syntax.
     * @param sourceTransferSyntax source transfer syntax to use the provided rule for
     * @param rule transcode rule used to transcode frame entry data
     */
    public void addTranscodeRule(String sourceTransferSyntax, BiFunction<DicomFramingEntry, Object, String> rule) {
        transcodeRules.put(sourceTransferSyntax, rule);
    }

    /**
     * Checks the frame metadata for transfer syntax, whether conversion has to be done and 
     * prepares the transcoding mechanisms internally.
     * @param metadata metadata of the current frame
     * @throws DicomFramingException if metadata is missing or the transfer syntax could not be found
     */
    public void setMetaData(DicomFramingEntry metadata) throws DicomFramingException {
        this.metadata = metadata;
        try {
            metadataObject = new DicomObject(metadata.getData());
            sourceTransferSyntaxUIDElement = metadataObject.getDicomElement(DicomTagNames.TAG_transferSyntaxUID);
            if ((sourceTransferSyntaxUIDElement == null) || 
                    (sourceTransferSyntaxUIDElement.getElementValues() == null) || 
                    (sourceTransferSyntaxUIDElement.getElementValues().length == 0)) {
                throw new DicomFramingException("Bad (missing) transfer syntax metadata");
            }
            sourceTransferSyntaxUID = sourceTransferSyntaxUIDElement.getValueAsString(0);
            transcodeRuleToUse = transcodeRules.get(sourceTransferSyntaxUID);
        } catch (NullPointerException | CommonDicomException ex) {
            throw new DicomFramingException("Cannot use provided frame metadata", ex);
        }
    }
    
    /**
     * Transcodes the pixel data in a provided frame entry. The transcode rule has to be set beforehand via
     * {@link #addTranscodeRule(String, BiFunction)} and to be valid for this frame entry.
     * @param pixel pixeldata as DicomFramingEntry
     * @param parameters optional transcode parameters
     * @return transcoded frame entry
     * @throws DicomFramingException on any exception during conversion
     */
    public DicomFramingEntry convertPixelEntry(DicomFramingEntry pixel, Object parameters) throws DicomFramingException {
        try {
            if (transcodeRuleToUse != null) {
                targetTransferSyntaxUID = transcodeRuleToUse.apply(pixel, parameters);
            }
            return pixel;
        } catch (Exception ex) {
            throw new DicomFramingException("Cannot transcode pixeldata", ex);
        }
    }
    
    /**
     * Converts the metadata of a frame in this converter. Only usefull to call after
     * {@link #convertPixelEntry(DicomFramingEntry, Object)}, because otherwise no transcoded pixel data is available.
     * After successful conversion, new transfer syntax information is set in metadata entry object.
     * @throws DicomFramingException on any error regarding transcoding or storing the metadata
     */
    public void convertMetaEntry() throws DicomFramingException {
        try {
            if (transcodeRuleToUse != null) {
                // change transfer syntax information and persist metadata in entry
                sourceTransferSyntaxUIDElement.setElementObjects(new Object[] { targetTransferSyntaxUID });
                metadata.setData(metadataObject.storeAsArray());
            }
        } catch (Exception ex) {
            throw new DicomFramingException(ex);
        }
    }

    /**
     * Resets any state from this converter.
     */
    public void clear() {
        metadata = null;
        metadataObject = null;
        sourceTransferSyntaxUIDElement = null;
        sourceTransferSyntaxUID = null;
        targetTransferSyntaxUID = null;
        transcodeRuleToUse = null;
    }
}
