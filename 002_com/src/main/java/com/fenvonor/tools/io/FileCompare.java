package com.fenvonor.tools.io;

import com.fenvonor.tools.core.io.Closeables;
import com.fenvonor.tools.core.io.StreamThrottle;
import com.fenvonor.tools.core.io.ThrottledInputStream;
import com.fenvonor.tools.lang.StringTool;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

/**
 * Compares two files byte-by-byte.
 */	
public class FileCompare {

	/**
	 * These settings and the dump are static, so every caller and thread shares them; none of them
	 * belongs to a single comparison.
	 */
	private static boolean dumpFileOnMismatch = false;
	
	/**
	 * These are the bytes shown before and after the mismatch index. The window only covers the
	 * buffer chunk that held the mismatch.
	 */
	private static int debugPreShow = 100;
	private static int debugSufShow = 100;
	
	/**
	 * String dumpt of the stream(s) of the last
	 * failed comparison.
	 */
	private static String lastCompareErrorDump;
	
	/**
	 * Returned if both files are equal
	 */
	public static final int COMPARE_OK = 0;	
	
	/**
	 * Returned if file 1 not exist
	 */
	public static final int FILE1_NOT_EXIST = 1;
	
	/**
	 * Returned if file 2 not exist
	 */
	public static final int FILE2_NOT_EXIST = 2;
	
	/**
	 * Returned if file 1 is larger as file 2
	 */
	public static final int FILE1_LONGER = 3;
	
	/**
	 * Returned if file 2 is larger as file 1
	 */
	public static final int FILE2_LONGER = 4;
	
	/**
	 * Returned if files arent equal (bytes not same)
	 */
	public static final int FILES_NOT_IDENTICAL = 5;
	
	/**
	 * Returned if an input parameter is invalid
	 */
	public static final int INPUT_PARAMETER_ERROR = 6;
	
	/**
	 * Returned if can't read from file 1
	 */
	public static final int FILE1_IO_ERROR = 7;
	
	/**
	 * Returned if can't read from file 2
	 */
	public static final int FILE2_IO_ERROR = 8;
	
	
	/** 
	 * Names of the status codes, indexed by the status code value.
	 * Filled in by the static initializer.
	 */
	public static final String[] STATUS_CODE_NAMES = new String[9];	
	
	static {
	
		// The array is indexed by the constants' values, 0 to 8. A new status code needs a larger
		// array and a matching bound in getStatusCodeDescription.
		STATUS_CODE_NAMES[COMPARE_OK] = "COMPARE_OK";
		STATUS_CODE_NAMES[FILE1_NOT_EXIST] = "FILE1_NOT_EXIST";
		STATUS_CODE_NAMES[FILE2_NOT_EXIST] = "FILE2_NOT_EXIST";
		STATUS_CODE_NAMES[FILE1_LONGER] = "FILE1_LONGER";
		STATUS_CODE_NAMES[FILE2_LONGER] = "FILE2_LONGER";
		STATUS_CODE_NAMES[FILES_NOT_IDENTICAL] = "FILES_NOT_IDENTICAL";
		STATUS_CODE_NAMES[INPUT_PARAMETER_ERROR] = "INPUT_PARAMETER_ERROR";
		STATUS_CODE_NAMES[FILE1_IO_ERROR] = "FILE1_IO_ERROR";
		STATUS_CODE_NAMES[FILE2_IO_ERROR] = "FILE2_IO_ERROR";
		
	}	
	
	/**
	 * Returned the name of the the given status code.
	 * @param	code	The status code
	 * @return	The name if its valid, otherwise a messeg "Unknown status code: i".
	 */
	public static String getStatusCodeDescription(int code) {
	
		// The bounds must match the length of STATUS_CODE_NAMES (9).
		if (code >=0 && code <= 8)
			return STATUS_CODE_NAMES[code];
		else
			return "Unknown status code: "+code;
		
	}
	
	/**
	 * Same as compareFiles(_File1, _File2, 32768);
	 * @param _File1
	 * @param _File2
	 * @return
	 */
	public static int compareFiles(File _File1, File _File2) {
		
		// Two buffers of this size are allocated per call, so this overload uses 64 KiB.
		return compareFiles(_File1, _File2,
			32768);
		
	}
	
	/**
	 * Same as compareFiles(_File1, _File2, _BufferSize, null);
	 * @param _File1
	 * @param _File2
	 * @param _BufferSize
	 * @return
	 */
	public static int compareFiles(File _File1, File _File2,
		 int _BufferSize) {
		
		return compareFiles(_File1, _File2,
			_BufferSize, null);		
		
	}
	
	/**
	 * Do the byte-by-byte comparison
	 * @param _File1		First file
	 * @param _File2		Second file
	 * @param _BufferSize	Internal buffer
	 * @param _StreamThrottle
	 * @return One of the status code constants.
	 */
	public static int compareFiles(File _File1, File _File2,
		 int _BufferSize, StreamThrottle _StreamThrottle) {
		
		// A zero or negative buffer size is rejected before any file is touched.
		if (_File1 == null || _File2 == null || _BufferSize <= 0)
			return INPUT_PARAMETER_ERROR;
			
		if (!_File1.exists())
			return FILE1_NOT_EXIST;
		if (!_File2.exists())
			return FILE2_NOT_EXIST;
		// Differing sizes are decided from the lengths alone, without opening either file. The
		// early returns leave the dump from an earlier call in place.
		if (_File1.length() != _File2.length()) {
			
			if (_File1.length() > _File2.length())
				return FILE1_LONGER;
			if (_File1.length() < _File2.length())
				return FILE2_LONGER;			
			
		}
		
		// No errors
		lastCompareErrorDump = "";
		
		InputStream in1 = null, in2 = null;
		// This records which file an IOException belongs to. It is false while file 1 is opened or
		// read and true during file 2, and it picks the status code in the catch block.
		boolean opened1 = false;
		
		byte buf1[] = new byte[_BufferSize];
		byte buf2[] = new byte[_BufferSize];
		
		int read1, read2, bytes_compared = 0;
			
		try {	

			if (_StreamThrottle != null) {
			
				opened1 = false;
				// Only file 1 is read through the throttle.
				in1 = new BufferedInputStream(
					new ThrottledInputStream(new FileInputStream(_File1), _StreamThrottle));
				opened1 = true;
				in2 = new BufferedInputStream(new FileInputStream(_File2));
				
			} else {
			
				opened1 = false;
				in1 = new BufferedInputStream(new FileInputStream(_File1));
				opened1 = true;
				in2 = new BufferedInputStream(new FileInputStream(_File2));
				
			}
				
			// The loop ends only by a return. Each pass compares one chunk, and chunks of
			// different length count as a mismatch.
			while (true) {
			
				opened1 = false;
				read1 = in1.read(buf1);
				opened1 = true;
				read2 = in2.read(buf2);
				// This counts bytes from file 1 including the current chunk, so the chunk starts
				// at bytes_compared - read1.
				bytes_compared += read1;
				
				if (read1 != read2)
					return  FILES_NOT_IDENTICAL;
				
				// Both streams can only end together after every earlier chunk matched.
				if (read1 == -1 && read2 == -1)				
					return COMPARE_OK;				
				
				// The scan runs backwards, so on a mismatch the dump marks the highest differing
				// index in the chunk, not the first.
				for (int i = (read1-1); i > -1; i--) {
			
					if (buf1[i] != buf2[i]) {
					
						// Optionally keep a hex dump around the mismatch
						// for debugging reasons
						if (dumpFileOnMismatch)
							dumpFile(buf1, buf2, read1, bytes_compared, i);
						
						return  FILES_NOT_IDENTICAL;
						
					}
				
				}
				
			}
			
		} catch (IOException io) {
		
			// The stack trace becomes the dump text, so it can be read through
			// getLastCompareErrorDump.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			io.printStackTrace(new PrintStream(baos));
			lastCompareErrorDump = baos.toString();
		
			// For example, an exception while opening file 2 gives FILE2_IO_ERROR, and one from
			// in1.read gives FILE1_IO_ERROR.
			return opened1 ? FILE2_IO_ERROR : FILE1_IO_ERROR;
		
		} finally {
		
			// This runs on every return, including the ones from inside the loop.
			com.fenvonor.tools.core.io.Closeables.close(in1);
			com.fenvonor.tools.core.io.Closeables.close(in2);
		
		}
		
	}


	/**
	 * This writes hex for both buffers from max(0, index - pre) up to index + suf, exclusive,
	 * clipped to the bytes read. For example, with bytes_compared 65536, read1 32768, index 200
	 * and pre 100, the offset is 32768 + 100 = 32868.
	 */
	private static void dumpFile(byte[] buf1, byte b2[], int read1, int bytes_compared, int index) {

		StringBuilder sb = new StringBuilder(1024);
		
		sb.append("Offset: ");
		sb.append((bytes_compared - read1 + Math.max(0, (index - debugPreShow))));
		sb.append("\nStream 1: ");
		
		for (int i = Math.max(0, (index - debugPreShow)); i < read1; i++) {
		
			if (i >= index + debugSufShow) break;
			
			if (i == index) sb.append("---> ");
			
			// The & 0xFF maps the signed byte to 0..255, so -1 prints as "ff" rather than
			// "ffffffff".
			sb.append(StringTool.fillLeftWithChar(Integer.toHexString(buf1[i]&0xFF), '0', 2));
			sb.append(' ');
			
		}
		
		sb.append("\nStream 2: ");
		
		for (int i = Math.max(0, (index - debugPreShow)); i < read1; i++) {
		
			if (i >= index + debugSufShow) break;
			
			if (i == index) sb.append("---> ");
			
			sb.append(StringTool.fillLeftWithChar(Integer.toHexString(b2[i]&0xFF), '0', 2));
			sb.append(' ');
			
		}
		
		sb.append("\n");
		
		lastCompareErrorDump = sb.toString();
		
	}
	
	/**
	 * Compares two streams
	 * @param _In1		The first stream
	 * @param _In2		The second stream
	 * @param _BufferSize	The buffersize (Recommend 4096, 16384 or 32768)
	 * @exception IOException	If the streams differ or any IO error within the compare process
	 */
	public static void compareStreams(InputStream _In1, InputStream _In2, int _BufferSize) throws IllegalArgumentException, IOException {
		
		// A difference is reported by exception, not by a return value. Neither stream is closed
		// here.
		if (_In1 == null)
			throw new IllegalArgumentException("Argument in1 can't be null!");
			
		if (_In2 == null)
			throw new IllegalArgumentException("Argument in2 can't be null!");
			
		// Unlike compareFiles, a non-positive size falls back to 32768 instead of failing.
		if (_BufferSize < 1)
			_BufferSize = 32768;	
			
		final byte buf1[] = new byte[_BufferSize];
		final byte buf2[] = new byte[_BufferSize];
		
		long readed = 0;
		int len1 = 0, len2 = 0;
		
		// The loop stops when the first stream returns -1. Since the lengths were checked equal,
		// both streams end together.
		do {
		
			len1 = readChunk(_In1, buf1);
			len2 = readChunk(_In2, buf2);
			
			if (len1 != len2)
				throw new IOException("Invalid file size! readed: "+readed+" Length 1: "+len1+" Length 2: "+len2);

			for (int i = 0; i < len1; i++)			 {
			
				if (buf1[i] != buf2[i])
					throw new IOException("Bytes not equals at byte "+readed);
				
				// This counts matched bytes, so the message gives the 0-based offset of the first
				// differing byte.
				readed++;
			
			}			
		
		} while (len1 != -1);
	
	}

	private static int readChunk(InputStream in, byte[] buf) throws IOException {
		int total = 0;
		while (total < buf.length) {
			int n = in.read(buf, total, buf.length - total);
			if (n == -1)
				break;
			total += n;
		}
		return total == 0 ? -1 : total;
	}

	/**
	 * Returns the maximum dump range in byte in front of the byte missmatch position
	 * when @code{dumpFileOnMismatch} is set to true
	 * @return the value
	 */
	public static int getMaxDumpRangeBeforeMismatch() {
		return debugPreShow;
	}

	/**
	 * Set the maximum dump range in byte in front of the byte missmatch position
	 * when @code{dumpFileOnMismatch} is set to true
	 * @param maxRange the value to set.
	 */
	public static void setMaxDumpRangeBeforeMismatch(int maxRange) {
		// The value is not validated. It takes effect on the next dump.
		FileCompare.debugPreShow = maxRange;
	}

	/**
	 * Returns the maximum dump range in byte after the byte missmatch position
	 * when @code{dumpFileOnMismatch} is set to true
	 * @return the value
	 */
	public static int getMaxDumpRangeAfterMismatch() {
		return debugSufShow;
	}

	/**
	 * Set the maximum dump range in byte after the byte missmatch position
	 * when @code{dumpFileOnMismatch} is set to true
	 * @param maxRange the value to set.
	 */
	public static void setMaxDumpRangeAfterMismatch(int maxRange) {
		FileCompare.debugSufShow = maxRange;
	}
	
	/**
	 * Returns the output of the dump if any. _Warning_
	 * you should set @code{dumpFileOnMismatch} to true.
	 * @return the info string
	 */
	public static String getLastCompareErrorDump() {
		// This is null before any comparison. It is empty after a call that passed the input
		// checks and found no failure.
		return lastCompareErrorDump;
	}

	/**
	 * Returns true if this FileCompare dump the file mismatch.
	 * @return true or false
	 */
	public static boolean isDumpFileOnMismatch() {
		return dumpFileOnMismatch;
	}

	/**
	 * Set if this FileCompare dump the file mismatch.
	 * @param dumpFileOnMismatch
	 */
	public static void setDumpFileOnMismatch(boolean dumpFileOnMismatch) {
		FileCompare.dumpFileOnMismatch = dumpFileOnMismatch;
	}
 
}
