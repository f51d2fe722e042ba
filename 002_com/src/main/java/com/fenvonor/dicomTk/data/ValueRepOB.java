package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;
import com.fenvonor.dicomTk.util.ByteArrayWriter;
import com.fenvonor.dicomTk.util.DicomUtils;
import com.fenvonor.dicomTk.util.PixelRange;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

/**
 * Container for a byte array of the Value Representation OB.
 */

public class ValueRepOB extends OB_OW_SQ_UN_ValueRep {

    private static final Logger LOGGER =
    	LoggerFactory.getInstance("jx.dicomTk");
    
	
	/**
	 * Null when no data is set or when the pixel or MPEG data was skipped on read.
	 */
	private byte[] value;

	/**
	 * Set on read even when the bytes are skipped, so the data can still be located in the stream.
	 */
	private long streamStartPosition;

	private long streamLength;

	/**
	 * Constructs a new ValueMulti OB object.
	 * @param tag  specifies the DicomTag codes
	 */
	public ValueRepOB(DicomTag tag) {
		super(tag);
		// Starts empty: length and VM 0.
		setValue(null);
	}

	/**
	 * Constructs a new ValueMulti OB object.
	 * @param tag   specifies the DicomTag codes
	 * @param data  to set
	 */
	public ValueRepOB(DicomTag tag, byte[] data) {
		super(tag);
		setValue(data);
	}

	/*
	 * @see
	 * com.fenvonor.dicomTk.data.ValueRep#getValueRepresentation()
	 */
	@Override
	public final String getValueRepresentation() {
		return "OB";
	}

	/*
	 * @see com.fenvonor.dicomTk.data.ValueRep#readElement(ByteArrayAccessor, TransferSyntax, int, CodecInformation)
	 */
	@Override
	public final void readElement(final ByteArrayAccessor baa,
			final TransferSyntax ts, final int tagLength,
			final CodecInformation codecInformation) 
            throws UnsupportedDicomObjectException {

        int length = tagLength;
        // Only DataSetTrailingPadding may claim more bytes than remain; its length is cut to what
        // is available, and any other tag throws.
        if (length > baa.available()) {
            if (! dicomTag.equals(BaseDicomTagNames.TAG_dataSetTrailingPadding)) {
                throw new UnsupportedDicomObjectException(
                    "Illegal value of length field: " 
                    + length + ", DicomTag: " + dicomTag);
            }
            length = baa.available();
            LOGGER.info("Corrected length of DICOM tag "
                + "\"(FFFC,FFFC) DataSetTrailingPadding\" "
                + "(DICOM Standard Part 10, Chapter 7.2)");
        }
        lengthOfValues = length;
        
        // OB - Only one value!
        valueMultiplication = 1;

		final boolean isMPEGTag = dicomTag.equals(
		        DicomTagNames.TAG_visusMpegData_old) 
		    || dicomTag.equals(DicomTagNames.TAG_visusMpegData_new);

		final boolean isPixelTag = dicomTag.equals(
            DicomTagNames.TAG_pixelData);

		//A negative length is treated as empty, for the pixel tag only
		if (length < 0 && (isPixelTag)) {
			length = 0;
		} 

		//store current position of base stream
		streamStartPosition = baa.getCursor();
		streamLength = length;

		final boolean mpegIgnored = 
			codecInformation.isIgnoreMpegTransferSyntaxPixel() 
				|| codecInformation.isIgnoreVisusMpeg();

		final boolean isPixelOrMpegTag = isPixelTag || isMPEGTag;

		//skip mpeg data if mpeg should be ignored
		if ((mpegIgnored && isMPEGTag) 
				//skip pixel data
				|| (codecInformation.isSkipPixelData() && isPixelOrMpegTag)) {
			value = null;
			baa.skip(length);
			return;
		}

		value = baa.getBytes(length);

		//Special handling: conversion into 8 Bit
		if (dicomTag.equals(DicomTagNames.TAG_pixelData)
				&& codecInformation.isHandlePixelData() && (length > 0)) {

			final ImageModule imageModule =
				dicomElements.getImageModule();
			// If the image attributes are invalid, the data stays packed 1-bit; the pixel range is
			// still computed.
			try {
				if ((imageModule.getBitsAllocatedAsInt() == 1)
						&& (imageModule.getBitsStoredAsInt() == 1)) {
					convert1BitPixelData(imageModule);
				}
			} catch (InvalidDataException e) {
				// ignore
			}
			// Runs after the 1-bit expansion, so the range is taken from the 0/1 byte values.
			calculatePixelRange(codecInformation.getPixelRange());
		}
	}
    
    /**
     * Converts a 1 Bit Value Representation in a 8Bit Representation.
     * 
     * @param imageModule
     *            the Module, the VR belongs to.
     * @throws InvalidDataException if corresponding Attributes have invalid
     * 		Value Representations
     */
    private void convert1BitPixelData(final ImageModule imageModule) 
        throws InvalidDataException {

        final int imageWidth = imageModule.getImageWidth();
        final int imageHeight = imageModule.getImageHeight();
        final int numberOfFrames = imageModule.getNumberOfFrames();

        if (imageWidth < 0 || imageHeight < 0 || numberOfFrames < 0) {
            throw new InvalidDataException("Invalid image dimensions: "
                + imageWidth + " x " + imageHeight + " x " + numberOfFrames);
        }
        // Multiplied as long to avoid int overflow, e.g. 50000 x 50000 x 1 = 2,500,000,000 exceeds
        // Integer.MAX_VALUE (2,147,483,647).
        final long pixelCount = (long) imageWidth * (long) imageHeight
            * (long) numberOfFrames;
        // The packed bytes must hold a bit per pixel, e.g. 10 x 10 x 1 = 100 pixels needs at least
        // 13 bytes (104 bits).
        if (pixelCount > Integer.MAX_VALUE
                || pixelCount > (long) value.length * 8L) {
            throw new InvalidDataException("Image dimensions "
                + imageWidth + " x " + imageHeight + " x " + numberOfFrames
                + " do not match pixel data length: " + value.length);
        }

        final byte[] newPixelData = new byte[(int) pixelCount];

        // Bit masks lowest bit first: byte 0x05 gives pixels 1,0,1,0,0,0,0,0.
        final int pot2[] = { 1, 2, 4, 8, 16, 32, 64, 128 };

        int dest = 0;
        for (int srcByte = 0; srcByte < value.length; srcByte++) {
            for (int bit = 0; bit < 8; bit++) {
                // Pad bits beyond the pixel count in the last byte are dropped.
                if (dest < newPixelData.length) {
                    newPixelData[dest++] = ((value[srcByte] & pot2[bit]) != 0)
                            ? (byte) 1 : 0;
                }
            }
        }
        value = newPixelData;
        // Only BitsAllocated changes to 8; BitsStored stays 1.
        imageModule.setBitsAllocated(8);
    }

    /**
     * Handles the bounds of the pixel values. This function is required in the
     * case no range is given and bounds must be retrieved from the value
     * representation.
     */
    public void calculatePixelRange() {
        final ImageModule imageModule = dicomElements.getImageModule();
        final boolean signed = 
            imageModule.isPixelRepresentationSigned();

        // calculate min/max pixel value
        final PixelRange pixelRange = 
            DicomUtils.calculatePixelRange(value, signed);
        try {
            // A failure is printed, not thrown, so reading continues.
            imageModule.handleBounds(pixelRange);
        } catch (InvalidDataException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the bounds. The range can either be found in the DICOM Object or
     * will be calculated.
     * 
     * @param preCalculatedPixelRange
     *            int[] containing the bounds(minPixel, maxPixel, minWindow,
     *            maxWindow)
     */
    private void calculatePixelRange(int[] preCalculatedPixelRange) {
        final ImageModule imageModule = dicomElements.getImageModule();
        final boolean signed = 
            imageModule.isPixelRepresentationSigned();

        // multiframe images always calculate the range from the pixel data
        int[] calculatedPixelRange = preCalculatedPixelRange;
        // Multiframe images ignore a given range and always compute it from the pixel data.
        if (imageModule.isMultiframeImage()) {
            calculatedPixelRange = null;
        }
        final PixelRange pixelRange;
        if (calculatedPixelRange != null) {
            // The given array must have at least 4 entries in the order minPixel, maxPixel,
            // minWindow, maxWindow.
            pixelRange = new PixelRange(calculatedPixelRange[0], 
            	calculatedPixelRange[1], calculatedPixelRange[2], 
            	calculatedPixelRange[3]);
        } else {
            pixelRange = 
                DicomUtils.calculatePixelRange(value, signed);
        }
        try {
            imageModule.handleBounds(pixelRange);
        } catch (InvalidDataException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the value.
     * 
     * @return value
     */
    public byte[] getValue() {
        return value;
    }

	/**
	 * Writes the length and the value, padded to an even length.
	 * 
	 * @param ts  transfer syntax used to encode the length
	 * @param baw writer to write to
	 */
    public void storeValue(final TransferSyntax ts, final ByteArrayWriter baw) {
        // DICOM values have even length: an odd array gets one zero byte, and the written length
        // counts it, e.g. 5 bytes write length 6, the 5 bytes, then 0.
        if (value == null) {
            baw.write(ts.writeInt(0));
        } else if ((value.length & 1) > 0) {
            baw.write(ts.writeInt(value.length+1));
            baw.write(value);
            final byte[] extraByte = { 0 };
            baw.write(extraByte);
        } else {
            baw.write(ts.writeInt(value.length));
            baw.write(value);
        }
    }

    /*
     * @see com.fenvonor.dicomTk.data.ValueRep#getValues()
     */	
	@Override
	public String[] getValues() {
		// Always one entry; a null value reads as 0 bytes.
		String[] res = new String[1];
		if (value != null) {
    		res[0] = "{byte array #="+ value.length +"}"; 
			return res;
		}
    	res[0] = "{byte array #=0}"; 
		return res;
	}

    /*
     * @see com.fenvonor.dicomTk.data.ValueRep#getElementValues()
     */
	@Override
	public Object[] getElementValues() {
		if (value == null) {
			return null;
		}
        Object[] returnValue = new Object[1];
        // Returns the internal array, not a copy.
        returnValue[0] = value;
		return returnValue;
	}

    /*
     * @see com.fenvonor.dicomTk.data.ValueRep#valueDump()
     */
    @Override
    public String valueDump() {
        if (value != null) {
            return " {short array #="+ value.length +"}, pos: " 
                + getStreamStartPosition()
                + ", length: " + getStreamLength(); 
        } else {
            return " {short array #=0}";
        }
    }

	/*
	 * @see com.fenvonor.dicomTk.data.ValueRep#setElementObjects(Object[])
	 */
	@Override
    public void setElementObjects(final Object[] newValue) 
	        throws InvalidDataException {
		if (newValue == null) {
			isModified();
			value = null;
			lengthOfValues = 0;
			valueMultiplication = 0;
		} else {
			// Only the first entry is used; an empty array throws ArrayIndexOutOfBoundsException,
			// and a null first entry throws ClassCastException.
			if (newValue[0] instanceof byte[]) {
				setValue((byte[]) newValue[0]);
			} else {
				throw new ClassCastException(
					"Invalid Class for setElementObjects(). "
						+ "Awaiting byte[].");
			}
		}
	}

	/**
	 * Sets the specified values.
	 * @param values to set
	 */
    public void setValue(final byte[] values) {
        // The array is stored without a copy; length and VM follow it, 0 for null.
        if ( values == null ) {
            value = null;
            lengthOfValues = 0;
            valueMultiplication = 0;
        } else {
            lengthOfValues = values.length;
            valueMultiplication = 1;
        }
        value = values;
        check();
        isModified();
    }
	
	/*
	 * @see com.fenvonor.dicomTk.data.ValueRep#check()
	 */
	@Override
    public void check() {
		//no checks to do	
	}

	/*
	 * @see com.fenvonor.dicomTk.data.ValueRep#kill()
	 */
	@Override
    public void kill() {
		value = null;
	}

	/*
	 * @see com.fenvonor.dicomTk.data.OB_OW_SQ_UN_ValueRep#write(ByteArrayWriter, TransferSyntax, int, boolean)
	 */
	@Override
    protected void write(final ByteArrayWriter baw, final TransferSyntax ts,
			final int index, final boolean addValue) {
        if (value != null) {
            baw.write(value);
        }
        // addValue appends one zero pad byte.
        if (addValue) {
            baw.write(new byte[1]);
        }
	}

	@Override
    protected int getValueNumberOfBytesInStream(final TransferSyntax ts) {
        // The unpadded length; padding is added by the callers.
        if (value == null) {
            return 0;
        }
        
        return value.length;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.fenvonor.dicomTk.data.ValueRep#getDataAsByteArray(TransferSyntax)
     */
    @Override
    public byte[] getDataAsByteArray(final TransferSyntax ts) {
        // An odd length gets a padded copy with a trailing zero; an even length returns the
        // internal array itself.
        if ((value != null) && ((value.length % 2) != 0)) {
            final byte[] result = new byte[value.length + 1];
            System.arraycopy(value, 0, result, 0, value.length);
            return result;
        }
        return value;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fenvonor.dicomTk.data.ValueRep#getValueAsByteArray()
     */
    @Override
    public byte[] getValueAsByteArray() {
        // Always the unpadded internal array.
        return value;
    }
    
    /**
     * Returns the stream start position.
     * 
     * @return streamStartPosition
     */
    public long getStreamStartPosition() {
        return streamStartPosition;
    }

    /**
     * Sets the stream start position.
     * 
     * @param streamStartPosition
     *            to set
     */
    void setStreamStartPosition(final long streamStartPosition) {
        this.streamStartPosition = streamStartPosition;
    }

    /**
     * Returns the stream length.
     * 
     * @return streamLength
     */
    public long getStreamLength() {
        return streamLength;
    }

    /**
     * Sets the streamLength.
     * 
     * @param streamLength
     *            to set
     */
    void setStreamLength(final long streamLength) {
        this.streamLength = streamLength;
    }

}
