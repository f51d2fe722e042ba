package com.fenvonor.tools.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;

/**
 * Command-line tool. The arguments are the key file, source directory, target directory and an
 * optional "check".
 */
public class SimpleDecrypt {

	/**
	 * Shared by every decryptFile call, so files must be decrypted one at a time.
	 */
	private static byte[] buffer = new byte[65535];

	public static void main(String[] args) throws IOException, ClassNotFoundException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
		
		String keyFile = args[0];
		String dirFrom = args[1];
		String dirTo = args[2];
		boolean checkFile = false;
		
		// optional param
		if ((args.length > 3) && "check".equals(args[3])) {
			checkFile = true;
		}

		Key key = loadKey(keyFile);
		if (key == null) {
			throw new IllegalArgumentException("Invalid key file!");
		}

		// One Cipher serves all files. CipherInputStream ends each file with doFinal, which resets
		// the cipher for the next one.
		Cipher cipher = Cipher.getInstance(key.getAlgorithm());
		cipher.init(Cipher.DECRYPT_MODE, key);

		File file = new File(dirFrom);
		
		decryptDir(cipher, file, dirTo, checkFile);
	}


	/**
	 * Mirrors the source tree under dirTo using a backslash separator. Target directories must
	 * already exist, since FileOutputStream does not create them.
	 */
	private static void decryptDir(Cipher cipher, File file, String dirTo, boolean checkFile) throws IOException {
		File[] files = file.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				decryptDir(cipher, files[i], dirTo + "\\" + files[i].getName(), checkFile);
			} else {
				// The name is lower-cased, so output names can differ in case from the source.
				// Only .dcm, .dicom and .dicomzip files are processed.
				String name = files[i].getName().toLowerCase();
				File fileTo = new File(dirTo, name);
				if (name.endsWith(".dcm") || name.endsWith(".dicom") || name.endsWith(".dicomzip")) {
					// With "check", a target that already reads as DICOM or ZIP is skipped. A
					// missing target fails both checks and gets decrypted.
					if (checkFile) {
						if (!checkFile(fileTo)) {
							// not valid
							decryptFile(cipher, files[i], fileTo);
						}
					} else {
						decryptFile(cipher, files[i], fileTo);
					}
				}
			}
			
		}
		
	}

	/**
	 * 
	 * @param file
	 * @return true if valid, other error.
	 */
	private static boolean checkFile(File file) {
		
		// check if it's a DICOM file.
		if (isDICOMFile(file)) {
			return true;
		}

		// check if it's a valid ZIP file.
		if (isZIPFile(file)) {
			return true;
		}

		return false;
	}

	/**
	 * <p>
	 * The following table describes a DICOM File.
	 * </p>
	 * <table border="1">
	 * <TR>
	 * <TD colspan="6"><b>Meta File Information</b></TD>
	 * </TR>
	 * <TR>
	 * <TH colspan="3">PREAMBLE</TH>
	 * <TH colspan="3">PREFIX</TH>
	 * </TR>
	 * <TR>
	 * <TD colspan="3">128 Bytes</TD>
	 * <TD colspan="3">'D','I','C','M'</TD>
	 * </TR>
	 * <TR>
	 * <TD colspan="6">Group 0002 elements<br/> (Required for writing DICOM data) </TD>
	 * </TR>
	 * <TR>
	 * <TD colspan="6"><b>Data Set</b></TD>
	 * </TR>
	 * </TABLE>
	 * <br/><br/> For this class the only first 132 Bytes have to be checked.
	 */
	private static boolean isDICOMFile(File file) {
		byte buffer[] = new byte[132];
		FileInputStream fileDataStream = null;
		try {
			fileDataStream = new FileInputStream(file);
			// Bytes 128 to 131 must be 'D','I','C','M' after the 128-byte preamble. Any read error
			// counts as not DICOM.
			if ((fileDataStream.read(buffer) != -1) && (buffer[128] == 68) && (buffer[129] == 73) && (buffer[130] == 67) && (buffer[131] == 77)) {
				return true;
			} else {
				return false;
			}
		} catch (FileNotFoundException e) {
			return false;
		} catch (IOException ioe) {
			return false;
		} finally {
			if (fileDataStream != null) {
				try {
					fileDataStream.close();
				} catch (IOException e) {
					;
				}
			}
		}
	}

	/**
	 * Check if ZIP
	 * @param file
	 * @return true if valid.
	 */
	private static boolean isZIPFile(File file) {
		ZipInputStream fin = null;
		try {
			// The file counts as ZIP when a first entry header is read without an IOException.
			fin = new ZipInputStream(new PushbackInputStream(new FileInputStream(file), 65535));
			if (fin.getNextEntry() == null) {
				return false;
			}
		} catch (FileNotFoundException e) {
			return false;
		} catch (IOException ioe) {
			return false;
		} finally {
			if (fin != null) {
				try {
					fin.close();
				} catch (IOException e) {
					;
				}
			}
		}
		return true;
	}

	private static void decryptFile(Cipher cipher, File fileFrom, File fileTo) throws IOException {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		int length = 0;

		try {
			inputStream = new CipherInputStream(new FileInputStream(fileFrom), cipher);
			// Overwrites any existing target rather than appending.
			outputStream = new FileOutputStream(fileTo, false);
			while ((length = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, length);
			}
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns null for a null path or for a serialised object that is not a Key. A missing file
	 * throws.
	 */
	public static Key loadKey(String file) throws IOException, ClassNotFoundException {
		FileInputStream fin = null;
		ObjectInputStream oin = null;
		Object object = null;
		if (file == null) {
			return null;
		}
		try {
			fin = new FileInputStream(file);
			oin = new ObjectInputStream(fin);
			object = oin.readObject();
		} finally {
			if (oin != null) {
				oin.close();
			}
			if (fin != null) {
				fin.close();
			}
		}
		if (object instanceof Key) {
			return (Key)object;
		} else {
			return null;
		}

	}


}
