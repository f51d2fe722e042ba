package com.fenvonor.dicomTk.dicomiod;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.NoValidDicomObjectException;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.UnsupportedTransferSyntaxException;
import com.fenvonor.dicomTk.data.DicomElement;

/**
 * Generic Encapsulated Document Information Object Definition (IOD). Attention! This IOD has been retired. <br>
 * <p>
 * Use the new ENCAPSULATED PDF STORAGE IOD or ENCAPSULATED CDA IOD instead.
 */
@Deprecated
public class EncapsulatedDocument extends DicomObject {

    public static final String APPLICATION_PDF = "application/pdf";

    public EncapsulatedDocument(byte[] stream) throws NoValidDicomObjectException, UnsupportedTransferSyntaxException,
            UnsupportedDicomObjectException, CommonDicomException {
        super(stream);
    }

    public EncapsulatedDocument(DicomElementList dicomElementList) {
        super(dicomElementList);
    }

    /**
     * Checks if the mime type of the contained document is PDF.
     *
     * @return true if a document exists and its mime type is PDF, false otherwise.
     */
    public boolean isMimeTypePDF() {
        String mimeType = getMimeType();
        boolean existsStream = existExcapsuletedDocumentElement();

        if (existsStream && mimeType != null && mimeType.equals(APPLICATION_PDF)) {
            return true;
        }

        return false;
    }

    /**
     * Checks if a document file exists.
     *
     * @return true if a document file exists, else false
     */
    public boolean existExcapsuletedDocumentElement() {
        // Retrieve encapsulated document
        DicomElement dicomElement = getDicomElement(DicomTagNames.TAG_encapsulatedDocument);

        if (dicomElement == null) {
            return false;
        }

        return true;
    }

    /**
     * Return the attached document.
     *
     * @return the byte array that refers to the document
     */
    public byte[] getDocument() {
        DicomElement dicomElement = getDicomElement(DicomTagNames.TAG_encapsulatedDocument);
        return dicomElement.getValueAsByteArray();
    }

    /**
     * Obtain the MIME TYPE of the enclosed file.
     *
     * @return mimetype of the enclosed file
     */
    public String getMimeType() {
        return getString(DicomTagNames.TAG_mimeTypeOfEncapsulatedDocument);
    }
}
