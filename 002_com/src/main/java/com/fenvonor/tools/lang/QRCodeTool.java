package com.fenvonor.tools.lang;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.fenvonor.tools.lang.StringTool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class QRCodeTool {

    private QRCodeTool() {
    }

    /**
     * Get QR code.
     *
     * @param qrtext text you want to encode.
     * @return image as bytearray.
     * @throws IOException if the text is empty or the image cannot be created
     */
    public static byte[] getQrCode(String qrtext) throws IOException {
        // Null or empty text and encoding failures are all reported as IOException.
        try {
            if (!StringTool.isDefined(qrtext)) {
                throw new IOException("Empty arguments. Please insert qrtext.");
            }
            // Width and height in pixels: the image is square.
            int dimensions = 175;
            QRCodeWriter qrCodeWriter = new QRCodeWriter();
            BitMatrix bitMatrix = qrCodeWriter.encode(qrtext, BarcodeFormat.QR_CODE, dimensions, dimensions);
            ByteArrayOutputStream pngOutputStream = new ByteArrayOutputStream();
            // The returned bytes are a JPEG image.
            MatrixToImageWriter.writeToStream(bitMatrix, "JPEG", pngOutputStream);
            return pngOutputStream.toByteArray();
        } catch (WriterException | IOException e) {
            throw new IOException(e.getMessage(), e);
        }
    }
}
