/*
 * Runs SimpleDecrypt.main with a serialized AES key file, a source folder and a target folder, and
 * checks which files it decrypts and when it leaves a target alone. The dicom helper builds data
 * shaped like a DICOM file. Source files are encrypted with the stored key and a cipher found by
 * its algorithm name. A key file holding some other object must be rejected.
 */
package com.fenvonor.tools.security;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SimpleDecryptTest
{
	@TempDir
	Path dir;

	/**
	 * 128 zero bytes, then the DICM marker at offsets 128 to 131, then the fill value up to 300
	 * bytes, so two such arrays differ only in their fill.
	 */
	private static byte[] dicom(byte fill)
	{
		byte[] data = new byte[300];
		Arrays.fill(data, fill);
		// The whole array is filled first, then the first 128 bytes are zeroed before the marker
		// is set.
		Arrays.fill(data, 0, 128, (byte) 0);
		data[128] = 'D';
		data[129] = 'I';
		data[130] = 'C';
		data[131] = 'M';
		return data;
	}

	@Test
	void decryptsDicomFilesWithTheStoredKeyAndSkipsOthers() throws Exception
	{
		SecretKey key = KeyGenerator.getInstance("AES").generateKey();
		Path keyFile = dir.resolve("key.ser");
		// The key is written with Java serialization, the form main reads from its first argument.
		try (OutputStream out = Files.newOutputStream(keyFile); ObjectOutputStream oout = new ObjectOutputStream(out))
		{
			oout.writeObject(key);
		}
		// Passing only the algorithm name gives the provider's default mode and padding for AES.
		Cipher cipher = Cipher.getInstance(key.getAlgorithm());
		cipher.init(Cipher.ENCRYPT_MODE, key);

		Path from = Files.createDirectory(dir.resolve("from"));
		Path to = Files.createDirectory(dir.resolve("to"));
		byte[] plain = dicom((byte) 7);
		Files.write(from.resolve("IMG1.DCM"), cipher.doFinal(plain));
		// A file without a DICOM extension, encrypted the same way, must not reach the target.
		Files.write(from.resolve("notes.txt"), cipher.doFinal("text".getBytes()));

		// Arguments: key file, source folder, target folder; an optional fourth argument check
		// follows later.
		SimpleDecrypt.main(new String[] { keyFile.toString(), from.toString(), to.toString() });

		// names are lower-cased, only DICOM extensions are decrypted
		assertArrayEquals(plain, Files.readAllBytes(to.resolve("img1.dcm")));
		assertFalse(Files.exists(to.resolve("notes.txt")));

		// with "check", a target that already is a DICOM file is left alone
		byte[] existing = dicom((byte) 9);
		// Overwrites the decrypted result with different DICOM content to see whether the check
		// run keeps it.
		Files.write(to.resolve("img1.dcm"), existing);
		SimpleDecrypt.main(new String[] { keyFile.toString(), from.toString(), to.toString(), "check" });
		// Unchanged bytes show that the check run skipped this file.
		assertArrayEquals(existing, Files.readAllBytes(to.resolve("img1.dcm")));
	}

	@Test
	void checkDecryptsATargetThatIsNeitherDicomNorZip() throws Exception
	{
		SecretKey key = KeyGenerator.getInstance("AES").generateKey();
		Path keyFile = dir.resolve("key.ser");
		try (OutputStream out = Files.newOutputStream(keyFile); ObjectOutputStream oout = new ObjectOutputStream(out))
		{
			oout.writeObject(key);
		}
		Cipher cipher = Cipher.getInstance(key.getAlgorithm());
		cipher.init(Cipher.ENCRYPT_MODE, key);

		Path from = Files.createDirectory(dir.resolve("from"));
		Path to = Files.createDirectory(dir.resolve("to"));
		byte[] plain = dicom((byte) 7);
		Files.write(from.resolve("img1.dcm"), cipher.doFinal(plain));
		// The target already exists but holds plain text, which is neither DICOM nor zip.
		Files.write(to.resolve("img1.dcm"), "broken copy".getBytes());

		// With check, a target like this one is replaced by the decrypted data.
		SimpleDecrypt.main(new String[] { keyFile.toString(), from.toString(), to.toString(), "check" });

		assertArrayEquals(plain, Files.readAllBytes(to.resolve("img1.dcm")));
	}

	@Test
	void keyFileWithoutKeyIsRejected() throws Exception
	{
		Path keyFile = dir.resolve("nokey.ser");
		try (OutputStream out = Files.newOutputStream(keyFile); ObjectOutputStream oout = new ObjectOutputStream(out))
		{
			// A serialized String takes the place of the key.
			oout.writeObject("not a key");
		}
		assertThrows(IllegalArgumentException.class,
				() -> SimpleDecrypt.main(new String[] { keyFile.toString(), dir.toString(), dir.toString() }));
	}
}
