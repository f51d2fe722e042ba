package com.fenvonor.dicomTk.pdf;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.tools.core.lang.ArrayUtils;

/**
 * a helper class to read pdf files from dicom files.
 */
public class PdfExtractor {

    /**
     * Five bytes; the scan below compares exactly five.
     */
    private static final byte[] eofMarker = "%%EOF".getBytes();

    public byte[] extract(final byte[] data) throws CommonDicomException {

        final DicomObject dicom = new DicomObject(data);

        return extract(dicom);
    }

    /**
     * Throws when the image module does not report an encapsulated PDF.
     */
    public byte[] extract(final DicomObject dicom) throws CommonDicomException {

        final EncapsulatedPdf pdf = new EncapsulatedPdf(dicom);

        if (pdf.getImageModule().isMimeTypePDF()) {
            return extractPdfBytes(pdf);
        } else {
            throw new CommonDicomException("Content is not a PDF document");
        }
    }

    protected static byte[] extractPdfBytes(final EncapsulatedPdf pdf) {
        final byte[] pdfBytes = pdf.getImageModule().getDocument();

        if (hasEofMarker(pdfBytes)) {
            // Drops exactly the one padding zero, so 1000 bytes become 999. Otherwise the same
            // array is returned without a copy.
            final byte[] fixedBytes = new byte[pdfBytes.length - 1];
            System.arraycopy(pdfBytes, 0, fixedBytes, 0, fixedBytes.length);
            return fixedBytes;
        } else {
            return pdfBytes;
        }
    }

    protected static boolean hasEofMarker(final byte[] bytes) {
        if (bytes == null)  {
            return false;
        }

        final int len = bytes.length;

        // too short to hold a document
        if (len < 8) {
            return false;
        }
        // last byte must be a padding zero
        if (bytes[len - 1] != 0) {
            return false;
        }
        // padded content has even length
        if (len % 2 != 0) {
            return false;
        }

        // look for the eof marker just before the padding byte, up to 5 positions back
        final int start = bytes.length - 1 - eofMarker.length;
        // For a length of 100 this checks offsets 94 down to 89, six positions. The clamp keeps
        // the scan at offset 0 or above.
        final int stop = Math.max(start - 5, 0);

        for(int i = start; i >= stop; i--) {
            if (ArrayUtils.arraysAreEqual(bytes, i, eofMarker, 0, 5)) {
                return true;
            }
        }

        // file has not valid eof marker
        return false;
    }
}
