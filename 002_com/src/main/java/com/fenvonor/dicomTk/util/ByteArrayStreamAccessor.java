package com.fenvonor.dicomTk.util;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Fills the parent's buffer from the stream only as far as each access needs. Every accessor first
 * reads up to cursor plus the requested count, then hands off to the parent.
 */
public class ByteArrayStreamAccessor extends ByteArrayAccessor {
	private static Logger logger = LoggerFactory.getInstance("ByteArrayStreamAccessor");

	private static final int INITIAL_ARRAY_SIZE = 64 * 1024;
	private InputStream inputStream;
	private int readSoFar;

	public ByteArrayStreamAccessor(InputStream inputStream, int streamLength) {
		this(inputStream, streamLength, null);
	}

	public ByteArrayStreamAccessor(InputStream inputStream, int streamLength, String charsetName) {
		// The parent gets an empty array, and its fields are then set directly, so the buffer
		// starts at 64 KiB whatever streamLength is.
		super(new byte[0]);
		this.array = new byte[INITIAL_ARRAY_SIZE];
		this.length = streamLength;
		this.cursor = 0;
		this.charsetName = charsetName;

		this.array0 = new byte[0];
		this.array2 = new byte[2];
		this.array4 = new byte[4];
		this.array8 = new byte[8];

		this.inputStream = inputStream;
		this.readSoFar = 0;
	}

	private void readAsMuchDataAsNeededToJumpToPosition(final int targetCursor) {

		int finalCursorPosition = targetCursor;
		// Clamping to the declared length means a read never asks the stream for bytes past
		// streamLength.
		if (finalCursorPosition >= this.length) {
			finalCursorPosition = this.length;
		}

		// this is to ensure array index outOfBound will NOT occur
		if (finalCursorPosition >= this.array.length) {
			// The buffer must hold index finalCursorPosition, so it needs at least one byte more
			// than that.
			growArray(finalCursorPosition + 1);
		}

		// Now see if we need to actually read
		if (this.readSoFar < finalCursorPosition) {
			int stillPending = finalCursorPosition - this.readSoFar;
			try {
				// A single read may return fewer bytes than asked, so this loops. If the stream
				// ends early or throws, the later bytes stay zero and no error reaches the caller.
				while (stillPending > 0) {
					int read = this.inputStream.read(this.array, this.readSoFar, stillPending);
					// stream ended before the declared length was reached
					if (read < 0)
						break;
					stillPending -= read;
					this.readSoFar += read;
				}
			} catch (IOException e) {
				logger.error(e, e);
			}
		}
	}

	/**
	 * Grows by half, capped at the declared length, but never below minimumLength. For example,
	 * 65536 becomes 98304, or length if that is smaller. If the growth overflows int, exactly
	 * minimumLength is used.
	 */
	private void growArray(int minimumLength) {
		if (minimumLength < 0)
			throw new NegativeArraySizeException("Cannot enlarge the buffer store, requested minimum length "
					+ minimumLength);
		int currentLength = this.array.length;
		// grow by half of the current length
		int howLong = currentLength + (currentLength >> 1);
		if (howLong < 0)
			this.array = Arrays.copyOf(this.array, minimumLength);
		else {
			// can't extend it more than so
			if (howLong > this.length)
				howLong = this.length;
			// but still bigger than min length
			if (howLong < minimumLength)
				this.array = Arrays.copyOf(this.array, minimumLength);
			else
				// this is the most common path
				this.array = Arrays.copyOf(this.array, howLong);
		}
	}

	public void skip(int numberBytes) {
		// A backward skip needs no read, since bytes behind the cursor are already buffered.
		if (numberBytes > 0)
			readAsMuchDataAsNeededToJumpToPosition(this.cursor + numberBytes);
		super.skip(numberBytes);
	}

	public byte[] getArray(int numberBytes) {
		readAsMuchDataAsNeededToJumpToPosition(this.cursor + numberBytes);
		return super.getArray(numberBytes);
	}

	public byte[] getBytes(int numberBytes, boolean incrCursor) {
		if (numberBytes <= 0)
			return this.array0;
		readAsMuchDataAsNeededToJumpToPosition(this.cursor + numberBytes);
		return super.getBytes(numberBytes, incrCursor);
	}

	public String getVRasString(int numberBytes, boolean incrCursor) {
		if (numberBytes <= 0)
			return "";
		readAsMuchDataAsNeededToJumpToPosition(this.cursor + numberBytes);
		return super.getVRasString(numberBytes, incrCursor);
	}

	public byte[] getBytesRef(int numberBytes, boolean incrCursor) {
		readAsMuchDataAsNeededToJumpToPosition(this.cursor + numberBytes);
		return super.getBytesRef(numberBytes, incrCursor);
	}

	@Deprecated
	public char[] getChars(int numberBytes, boolean incrCursor) {
		readAsMuchDataAsNeededToJumpToPosition(this.cursor + numberBytes);
		return super.getChars(numberBytes, incrCursor);
	}

	public ByteArrayAccessor getByteArrayAccessor(int numberBytes) {
		if (numberBytes > this.length - this.cursor) numberBytes = this.length - this.cursor;
		readAsMuchDataAsNeededToJumpToPosition(this.cursor + numberBytes);
		// The returned accessor shares this buffer. Its length is cut to the buffer size, and this
		// cursor advances by numberBytes, cut at the declared length.
		ByteArrayAccessor baa = new ByteArrayAccessor(this.array, this.charsetName);
		baa.seek(this.cursor); // Note that seek() does not allow the arrayCursor
								// to go past the end of the array
		baa.length = this.cursor + numberBytes;
		if (baa.length > this.array.length)
			baa.length = this.array.length;
		this.cursor += numberBytes;
		return baa;
	}

	public void seek(int toPos) {
		// Seeking to exactly length is allowed. Out-of-range positions are ignored silently.
		if (toPos < 0 || toPos > length)
			return;  // do not allow access out of bounds, but do not throw an exception
		readAsMuchDataAsNeededToJumpToPosition(toPos);
		
		this.cursor = toPos;

	}

	public void destroy() {
		super.destroy();
		try {
			this.inputStream.close();
		} catch (IOException e) {
			logger.warn(e);
		}
	}

	/**
	 * Check if DICOM contains file meta header information
	 * 
	 * @return true if the DICOM identifier DICM was found
	 */
	public boolean existFileMetaHeaderDICM() {
		// Skip 128 bytes followed by the DICOM identifier "DICM".
		readAsMuchDataAsNeededToJumpToPosition(132);
		// 132 is the 128-byte preamble plus the 4-byte "DICM" identifier.
		return super.existFileMetaHeaderDICM();
	}

	@Override
	public StringBuffer getHexString(int offset, int length, int linebreak) {
		// Always throws for this stream-backed accessor.
		throw new UnsupportedOperationException("Cannot return hex string");
	}

}
