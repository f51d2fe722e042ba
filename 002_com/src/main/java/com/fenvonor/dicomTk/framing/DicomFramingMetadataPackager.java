package com.fenvonor.dicomTk.framing;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.FileMetaHeader;
import com.fenvonor.dicomTk.data.DicomElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Support of preparing the frame metadata entry used during DicomFramingContainer creation and usage.
 */
public class DicomFramingMetadataPackager {
	
	/** Elements to store in metadata container */
	private static final List<DicomTag> elementsToUse = new ArrayList<>();
	
	static {
		elementsToUse.add(DicomTagNames.TAG_transferSyntaxUID);
		elementsToUse.add(DicomTagNames.TAG_sopInstanceUID);
		elementsToUse.add(DicomTagNames.TAG_numberOfFrames);
		elementsToUse.add(DicomTagNames.TAG_rows);
		elementsToUse.add(DicomTagNames.TAG_columns);
		elementsToUse.add(DicomTagNames.TAG_bitsAllocated);
		elementsToUse.add(DicomTagNames.TAG_pixelRepresentation);
		elementsToUse.add(DicomTagNames.TAG_samplesPerPixel);
		elementsToUse.add(DicomTagNames.TAG_photometricInterpretation);
		elementsToUse.add(DicomTagNames.TAG_planarConfiguration);
	}

	private DicomFramingMetadataPackager() {
		throw new UnsupportedOperationException();
	}

    /**
     * Writes the frame meta data of the given DICOM object into a byte array.
     * @param dicomObject DICOM object to take the metadata from
     * @return serialized frame metadata
     * @throws CommonDicomException if cannot create metadata
     */
    public static byte[] createFrameMetaData(DicomObject dicomObject) throws CommonDicomException {
        DicomObject object = new DicomObject();
        // keep meta header information (trans syntax!)
        FileMetaHeader fileMetaHeader = dicomObject.getFileMetaHeader();
        if (fileMetaHeader != null) {
            object.createFileMetaHeader(fileMetaHeader.getMediaStorageSOPInstanceUID(), fileMetaHeader.getMediaStorageSOPClassUID(), fileMetaHeader.getTransferSyntaxUID());
        }
        elementsToUse.forEach(dicomElement -> {
            DicomElement element = dicomObject.getDicomElement(dicomElement);
            if (element == null && dicomObject.getFileMetaHeader() != null) {
            	element = dicomObject.getFileMetaHeader().getDicomElement(dicomElement);
            } 
            if (element != null) {
                object.insertDicomElement(element);
            }
        });
        // write transfer syntax explicit VR little endian
        return object.storeAsArray("1.2.840.10008.1.2.1");    
    }
}
