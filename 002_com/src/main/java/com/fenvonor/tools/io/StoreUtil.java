/*
 * Recognises zip, bzip2 and LZ4 data by their leading bytes, and packs or unpacks whole byte
 * images in memory. A zip image is written as one deflated entry named "_" plus the uncompressed
 * length. The readers parse that suffix back to size their result, and fall back to a growing
 * buffer when it is absent or not a number. The byte-array, File and stream variants of
 * readZipImage all end in one private method that reads only the first entry. LZ4 work is handed
 * to the LZ4 encoder and decoder classes, after the static block has tried to load their native
 * libraries. Buffer limits come from system properties with defaults.
 */
package com.fenvonor.tools.io;

import com.fenvonor.nativeWin32.lz4.LZ4Decoder;
import com.fenvonor.nativeWin32.lz4.LZ4Encoder;
import com.fenvonor.tools.bzip2.CBZip2InputStream;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.io.HelpZipInputStream;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class StoreUtil {

	/**
	 * Zip local file header magic, compared by checkZip against the first four bytes of a header.
	 */
	public final static byte[] ZIP_SIGNATURE = new byte[] { 0x50, 0x4b, 0x03,
			0x04 };
	/**
	 * LZ4 frame magic number in little-endian byte order, used by checkLZ4.
	 */
	private static final byte[] LZ4_SIGNATURE = new byte[] { 0x04, 0x22, 0x4d,
			0x18 };

	private static final Logger logger = LoggerFactory
			.getInstance("StoreUtil");

	/**
	 * Buffer length if content size cannot be determined.
	 */
	private static final int BYTE_ARRAY_INIT_SIZE = 600 * 1024;

	/**
	 * Read once at class initialisation from the system property of the same name;
	 * Integer.getInteger uses the default when the property is missing or not a valid integer, and
	 * the same holds for the three limits below.
	 */
	public final static int ZIPDECODE_MAX_BUFFER_SIZE = Integer
			.getInteger("ZIPDECODE_MAX_BUFFER_SIZE",8192);

	public final static int FILEINPUT_MAX_BUFFER_SIZE = Integer
			.getInteger("FILEINPUT_MAX_BUFFER_SIZE",2* 1024*1024);

	public static final int FILEOUTPUT_MAX_BUFFER_SIZE = Integer
			.getInteger("FILEOUTPUT_MAX_BUFFER_SIZE",4 * 1024* 1024);

	public static final int ZIPENCODE_MAX_BUFFER_SIZE = Integer
			.getInteger("ZIPENCODE_MAX_BUFFER_SIZE",1024*1024);
	
	private static final Logger timerLogger = LoggerFactory
			.getInstance("timer.jx.util.zip");

	static {
		// Runs on the first use of the class, so library loading is tried before any LZ4 call; a
		// failed load is only logged and does not stop class initialisation.
		new StoreUtilInitializer().initialize(logger);
	}

	public final static boolean checkZip(byte header[]) {
		return equals(header,ZIP_SIGNATURE);
	}

	public final static boolean checkBz2(byte header[]) {
		byte signature[] = new byte[] { 0x42, 0x5a, 0x68 };
		return equals(header,signature);
	}

	/**
	 * Compares only the first signature.length bytes, so the rest of an 8-byte header is ignored;
	 * a null or too-short header gives false instead of an exception.
	 */
	private final static boolean equals(byte[] header,byte signature[]){
		if (header != null && header.length >= signature.length) {
			byte buffer[] = new byte[signature.length];
			System.arraycopy(header, 0, buffer, 0, buffer.length);
			return Arrays.equals(signature, buffer);
		} else {
			return false;
		}
	}
	/**
	 * Inflates the whole bzip2 array into memory in chunks of ZIPDECODE_MAX_BUFFER_SIZE; the
	 * finally block closes both streams even when decoding fails.
	 */
	public final static byte[] readBz2Image(byte[] array) throws IOException {

		byte[] image = null;

		CloseByteArrayInputStream bin = new CloseByteArrayInputStream(array);

		CBZip2InputStream bzin = new CBZip2InputStream(bin);
		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream(
					BYTE_ARRAY_INIT_SIZE);

			byte[] buf = new byte[ZIPDECODE_MAX_BUFFER_SIZE];

			int i;

			while ((i = bzin.read(buf)) > -1) {
				bout.write(buf, 0, i);
			}

			bout.flush();

			image = bout.toByteArray();

			bout = null;

		} finally {
			bzin.close();
			bzin = null;
			bin.close();
			bin = null;
		}

		return image;
	}

	/**
	 * Null or empty input is returned as is, and on an IOException the uncompressed input is
	 * returned, so callers can only tell the two apart by checking the result with checkZip; level
	 * -1 selects the deflater's default level.
	 */
	public final static byte[] zipOrUseOriginal(byte[] byteArray, Logger logger) {
		if (byteArray != null && byteArray.length > 0) {
 			try {
				return zipWithLengthImage(byteArray, -1);
			} catch (IOException e) {
				logger.warn("Could not compress the blob data!", e);
				return byteArray;
			}
		}
		return byteArray;
	}

	/**
	 * Zips the given bytes into a single entry whose name carries the
	 * uncompressed length ("_" + length).
	 */
	public final static byte[] zipWithLengthImage(byte[] byteArray, int level) throws IOException {
		CloseByteArrayOutputStream out = null;
		// If the body throws, out is still null and nothing is cleared; otherwise the bytes are
		// copied out before clear runs.
		try {
			out = zipWithLengthImage_body(byteArray, level);
			return  out.toByteArray();
		} finally {
			if (out != null) {
 				out.clear();
				out =null;
			}
		}

	}

	private final static CloseByteArrayOutputStream zipWithLengthImage_body(byte[] byteArray, int level)
			throws IOException {
		// assumed compression ratio for the initial output size
		final int exspectedZipLength = (int) (byteArray.length / 1.7f);
		CloseByteArrayOutputStream out = new CloseByteArrayOutputStream(exspectedZipLength);
		// Clamped to between 1024 and ZIPENCODE_MAX_BUFFER_SIZE: an expected 1,000 becomes 1024,
		// and 10 MB is capped at the 1 MB default.
		final int encodeBuffSize =Math.max(1024,Math.min(exspectedZipLength, ZIPENCODE_MAX_BUFFER_SIZE));
		ZipOutputStream zipOut = new HelpZipOutputStream(out,
				encodeBuffSize);

		ZipEntry zipEntry = null;
		try {

			// set length into the zip header information...
			zipEntry = new ZipEntry("_" + byteArray.length);
			zipEntry.setMethod(ZipEntry.DEFLATED);
			// A fixed time keeps the entry header independent of the clock.
			zipEntry.setTime(0);

			zipOut.setLevel(level);

			zipOut.putNextEntry(zipEntry);

			try {
				// Between 512 and ZIPENCODE_MAX_BUFFER_SIZE, so an empty input still gets a
				// 512-byte buffer.
				final int readBufferSize =  Math.max(512,Math.min(byteArray.length, ZIPENCODE_MAX_BUFFER_SIZE));
				InputStream in = new ByteArrayInputStream(byteArray);

				byte[] buff = new byte[readBufferSize];
				int n = 0;
				while ((n = in.read(buff)) != -1) {
					zipOut.write(buff, 0, n);
				}

				in = null;
			} finally {
				// Closing the entry in finally writes its trailer even if a write failed.
				zipOut.closeEntry();
				zipOut.flush();

				zipEntry.setExtra(new byte[0]);
				zipEntry = null;
			}

		} finally {

			// Closing writes the central directory into out and also closes out, whose bytes the
			// caller still takes afterwards.
			zipOut.close();

			zipOut = null;
		}

		return out;
	}

	public final static byte[] getFileLocalAndUnzipIfPossible(File f)
			throws IOException {
		return getFileLocalAndUnzipIfPossible(f, -1);
	}

	/**
	 * Only the first 8 bytes decide the format; with max > 0 a zip is inflated up to max and other
	 * files are read raw up to max, otherwise the whole file is read with its length cast to int.
	 */
	public final static byte[] getFileLocalAndUnzipIfPossible(File f, int max)
			throws IOException {

		byte b[] = FileAccess.getFileLocal(f, 8);

		if (max > 0) {
			if (checkZip(b)) {
				return  readZipImage(f, max);
			}
			return  FileAccess.getFileLocal(f, max);
		}

		if (checkZip(b)) {
			return readZipImage(f);
		}
		return FileAccess.getFileLocal(f, (int) f.length());
	}

	/**
	 * Arrays shorter than 8 bytes are returned unchanged even if they begin with a signature; zip
	 * is tested before bzip2, and unknown data comes back as the same array.
	 */
	public final static byte[] getBytesAndDecompressIfPossible(byte buffer[])
			throws IOException {

		if (buffer == null) {
			return null;
		}

		if (buffer.length < 8) {
			return buffer;
		}

		byte b[] = new byte[8];

		for (int i = 0; i < b.length; i++) {
			b[i] = buffer[i];
		}

		if (checkZip(b)) {
			return  readZipImage(buffer);
		}
		if (checkBz2(b)) {
			return  readBz2Image(buffer);
		}

		return buffer;
	}

	public final static int readZipLength(File f) throws IOException {
		return readZipLength(new FileInputStream(f));
	}

	public final static int readZipLength(byte[] b) throws IOException {
		return readZipLength(new ByteArrayInputStream(b));
	}

	/**
	 * Returns the number after the last underscore of the first entry name, or -1 if there is none
	 * or it does not parse, e.g. "_5000" gives 5000 and "data" gives -1; a stream with no entry
	 * throws ZipException.
	 */
	public final static int readZipLength(InputStream in) throws IOException {
		HelpZipInputStream zin = null;
		try {
			zin = new HelpZipInputStream(in,1500);
			ZipEntry ze = zin.getNextEntry();
			if (ze != null) {
				String name = ze.getName();
				int lengthName = -1;
				if (name != null) {
					int index = name.lastIndexOf("_");
					if (index != -1) {
						try {
							lengthName = Integer.valueOf(name
									.substring(index + 1));
						} catch (Exception e) {

						}
					}
				}
				return lengthName;
				
			} else {
				throw new ZipException(
						"zip stream contained no entry! the file is broken");
			}
		} finally {
			if (zin != null) {
				zin.close();
			}
			zin = null;
		}
	}
	
	/**
	 * Inflates the first zip entry. If the entry name carries the content
	 * length ("_" + length), at most that many bytes are read,
	 * otherwise the content is collected in a growing buffer.
	 */
	public final static byte[] readZipImage(byte[] array) throws IOException {

		InputStream in = new CloseByteArrayInputStream(array);

		try {
			// The doubled length is clamped to at least 512 in the private method, e.g. a 100-byte
			// array gives 200 and then 512; a product that overflows to a negative number also
			// ends at 512.
			return readZipImage(in, array.length*2,-1);
		} finally {

			in.close();

			in = null;
		}
	}
	
	public final static byte[] readZipImage(byte[] array, int maxlength) throws IOException {
		try(InputStream in = new CloseByteArrayInputStream(array)){
			return readZipImage(in, array.length*2,maxlength);
		}
	}

	/**
	 * see byte[] Method variant
	 */
	public final static byte[] readZipImage(File f) throws IOException {
		return readZipImage(f, -1);
	}
	/**
	 * see byte[] Method variant
	 */
	public final static byte[] readZipImage(File f, int max) throws IOException {
	
		// The file buffer lies between 4096 and FILEINPUT_MAX_BUFFER_SIZE, e.g. a 1,000-byte file
		// gets 4096.
		final int decodeBuffLen =Math.max(512, ZIPDECODE_MAX_BUFFER_SIZE);
		int fileBufferSize = Math.min((int) f.length(),FILEINPUT_MAX_BUFFER_SIZE);
		fileBufferSize =Math.max(fileBufferSize, 4096);

		BufferedInputStream in = new BufferedInputStream(
				new FileInputStream(f),
				fileBufferSize);
		try {
			return readZipImage(in,decodeBuffLen, max);
		} finally {
			in.close();
		}

	}

	/**
	 * see byte[] Method variant
	 */
	public final static byte[] readZipImage(InputStream bin, int bufferSize, int max) throws IOException {
		// The empty array is replaced on every path that returns normally.
		byte[] target = new byte[0];
		return readZipImage(bin, bufferSize, max, target);
	}

	private final static byte[] readZipImage(InputStream bin, int bufferSize, int max, byte[] image) throws IOException {

		boolean logTime =timerLogger.debugIsEnabled();
		long unzipStart = logTime ? System.currentTimeMillis() : 0L;
		// Keeps the decode buffer between 512 and ZIPDECODE_MAX_BUFFER_SIZE whatever the caller
		// passes.
		bufferSize = Math.max(512, Math.min(ZIPDECODE_MAX_BUFFER_SIZE,bufferSize));


		ZipInputStream zin = new HelpZipInputStream(bin,bufferSize);

		try {

			ZipEntry ze = zin.getNextEntry();
            if (ze != null) {
                String name = ze.getName();
                int lengthName = -1;
                if (name != null) {
                    int index = name.lastIndexOf("_");
                    if (index != -1) {
                        try {
                            lengthName = Integer.valueOf(name.substring(index + 1));
                        } catch (Exception e) {

                        }
                    }
                }
                // Without a length suffix, the limit is checked only before writing each chunk, so
                // the result can pass max by up to one chunk: with max 1000 and 512-byte chunks,
                // 1024 bytes are returned. The initial capacity is max plus the decode limit, e.g.
                // 8191 for max -1.
                if (lengthName < 0) {
                    ByteArrayOutputStream bout = new ByteArrayOutputStream(max + ZIPDECODE_MAX_BUFFER_SIZE);

                    byte[] buf = new byte[bufferSize];
                    int i;
                    while ((i = zin.read(buf)) > -1 && (max < 1 || bout.size() < max)) {
                        bout.write(buf, 0, i);
                    }
                    image = bout.toByteArray();
                } else {
                    // With a suffix the smaller of it and max wins, e.g. "_5000" with max 1000
                    // reads 1000 bytes.
                    int imageSize = max > 0 ? Math
                            .min(lengthName, max) : lengthName;
                    image = readZipEntryContent(bufferSize, imageSize, zin);
                }
            } else {
                throw new ZipException(
                        "zip stream contained no entry! the file is broken");
            }
		} finally {
			// Only the references are dropped here; the input stream is not closed, so the public
			// byte-array and File variants close it themselves.
			zin = null;
			bin = null;
		}
		
		if (logTime) {
			timerLogger.debug("Unzip took "+(System.currentTimeMillis()-unzipStart)+" ms.");		
		}
		
		return  image;
	}

	/**
	 * Starts at the smaller of length and 600 KB and doubles up to length, e.g. for 1,000,000
	 * bytes it grows from 614,400 straight to 1,000,000; the 2L keeps the doubling from
	 * overflowing int. An early end of entry trims the array, and length 0 gives an empty array.
	 */
	private static byte[] readZipEntryContent(int bufferSize, int length, ZipInputStream zin) throws IOException {
		byte[] target = new byte[Math.min(length, BYTE_ARRAY_INIT_SIZE)];
		int count = 0;
		while (count < length) {
			if (count == target.length) {
				target = Arrays.copyOf(target, (int) Math.min(length, 2L * target.length));
			}
			int i = zin.read(target, count, Math.min(bufferSize, target.length - count));
			if (i < 0) {
				break;
			}
			count += i;
		}
		return count == target.length ? target : Arrays.copyOf(target, count);
	}

	/**
	 * Fills target up to its length in reads of at most bufferSize and returns the count, which is
	 * smaller when the entry ends first.
	 */
	private static int readZIPStream(int bufferSize, byte[] target, ZipInputStream zin) throws IOException {
		int count = 0;
        int i;
        while ( count < target.length
                && (i = zin.read(target, count, (Math.min(bufferSize, target.length-count))))>-1){
            count+=i;
        }
		return  count;
	}
	
	public static class BackupFileException extends IOException {

		
		private static final long serialVersionUID = 3L;

		private BackupFileException(File file, Exception e) {
			super("Failed creating backup file: "+file.getAbsolutePath(), e);
		}
	}
	
    public static final boolean checkLZ4(byte compressedData[]){
        return equals(compressedData,LZ4_SIGNATURE);
    }
    
    /**
     * Any exception, runtime ones included, becomes an IOException that carries only its message
     * and not the original as cause.
     */
    public static final byte[] decompressLZ4(byte[] compressedData) throws IOException {
    	try {
			return decompressLZ4toByte(compressedData);
		} catch (Exception e) {
			throw new IOException(e.getMessage());
		}
    }
    
    public static final byte[] decompressLZ4toByte(byte[] compressedData) {
        return LZ4Decoder.decodeToByte(compressedData);
    }

    public static final short[] decompressLZ4toShort(byte[] compressedData) {
        return LZ4Decoder.decodeToShort(compressedData);
    }

    public static final int[] decompressLZ4toInt(byte[] compressedData) {
        return LZ4Decoder.decodeToInt(compressedData);
    }

    public static final byte[] compressLZ4(byte[] data, int compressionLevel) {
        return LZ4Encoder.encodeFromByte(data, compressionLevel);
    }

    public static final byte[] compressLZ4(short[] data, int compressionLevel) {
        return LZ4Encoder.encodeFromShort(data, compressionLevel);
    }
    
    public static final byte[] compressLZ4(int[] data, int compressionLevel) {
        return LZ4Encoder.encodeFromInt(data, compressionLevel);
    }

	public static byte[] getLz4Signature() {
		// Returns the internal array itself, so changing it changes what checkLZ4 accepts.
		return LZ4_SIGNATURE;
	}

	/**
	 * Reads from the stream until at least bytesToRead bytes were read or the
	 * stream ends.
	 */
	public static byte[] readImage(InputStream inputStream, int bufferSize, int bytesToRead) throws IOException {
		int length = 0, total = 0;
		byte[] buffer = new byte[bufferSize];
		
		try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			
			// Stops after the read that reaches bytesToRead, so the result can exceed it by up to
			// bufferSize - 1 bytes; with bytesToRead of 0 or less, only one read is made.
			while((length = inputStream.read(buffer)) != -1) {
				total = total + length;
				out.write(buffer, 0, length);
				if(total >= bytesToRead) {
					break;
				}
			}
			return out.toByteArray();
		}
	}
}
