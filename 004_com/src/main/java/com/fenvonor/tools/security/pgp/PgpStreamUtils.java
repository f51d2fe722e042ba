package com.fenvonor.tools.security.pgp;

import com.fenvonor.tools.control.log.LoggerFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.Security;
import java.security.SignatureException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.bcpg.BCPGOutputStream;
import org.bouncycastle.bcpg.CompressionAlgorithmTags;
import org.bouncycastle.bcpg.HashAlgorithmTags;
import org.bouncycastle.bcpg.SymmetricKeyAlgorithmTags;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openpgp.PGPCompressedData;
import org.bouncycastle.openpgp.PGPCompressedDataGenerator;
import org.bouncycastle.openpgp.PGPEncryptedDataGenerator;
import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPLiteralData;
import org.bouncycastle.openpgp.PGPLiteralDataGenerator;
import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureGenerator;
import org.bouncycastle.openpgp.PGPSignatureSubpacketGenerator;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPContentSignerBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyDecryptorBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePGPDataEncryptorBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePublicKeyKeyEncryptionMethodGenerator;

/**
 * Cryptography tools based on BouncyCastle
 */
public class PgpStreamUtils {


	/** Name of LoggerFactory-Instance in LogService */
	private static final String LOGGER_NAME = "jx.security.pgp.PGPUtilsDecrypt";
	
	/** Internal io buffer size */
	
	private static final int BUFFER_SIZE = (1024 * 1024 * 2);
	
	/** Buffer size */
	private static final int CHUNK_SIZE = (1024 * 10);
	
	/** BouncyCastle provider name */
	private static final String PROVIDER_NAME =  BouncyCastleProvider.PROVIDER_NAME;
	
	/** Default Hash Algorithm is SHA256 */
	private static final int HASH_ALGORITHM_ID = HashAlgorithmTags.SHA256;
	
	/** Default cipher algorithm is AES-256 */
	private static final int CIPHER_ALGORITHM_ID = SymmetricKeyAlgorithmTags.AES_256;
	

	/**
	 * Creates a signature of a data stream and writes it as raw signature to an output stream
	 * @param inRawStream - input stream with rawdata to sign
	 * @param outStream - the output stream to write the resulting signature
	 * @param secretKey - The key to sign the data with
	 * @param password - The secret keys password
	 * @param asciiArmored - If true, the signature is written in ascii armored format.
	 *            Recomended.
	 * @throws IOException, NoSuchAlgorithmException,NoSuchProviderException,PGPException,SignatureException
	 */
	public static void signRawStream(InputStream inRawStream, OutputStream outStream,
        PGPSecretKey secretKey, char[] password,boolean asciiArmored)
        throws IOException,NoSuchAlgorithmException,NoSuchProviderException,PGPException,SignatureException {

		// Open streams
		ArmoredOutputStream armoredOutputStream = null;
		BCPGOutputStream outputStream = null;
		PGPSignatureGenerator generator = null;

		// Buffer
		final byte[] inBuffer = new byte[CHUNK_SIZE];
		int length = 0;
			
		// Set output stream
		OutputStream lclOutStream = outStream;
		if (asciiArmored) {
			armoredOutputStream = new ArmoredOutputStream(outStream);
			lclOutStream = armoredOutputStream;
		}

		// Get the private key from the secret key
		PGPPrivateKey pgpPrivKey = secretKey.extractPrivateKey(new JcePBESecretKeyDecryptorBuilder().setProvider(PROVIDER_NAME).build(password));
		
		// Create signing stream
		generator = new PGPSignatureGenerator(new JcaPGPContentSignerBuilder(
			secretKey.getPublicKey().getAlgorithm(), HASH_ALGORITHM_ID).setProvider(PROVIDER_NAME));
		// A BINARY_DOCUMENT signature hashes the bytes exactly as read, so line endings are never
		// normalised before signing.
		generator.init(PGPSignature.BINARY_DOCUMENT, pgpPrivKey);
		outputStream = new BCPGOutputStream(lclOutStream);
		
		// Sign the data
		while ((length = inRawStream.read(inBuffer)) > 0) {
			generator.update(inBuffer, 0, length);
		}

		// write signature to output
		generator.generate().encode(outputStream);
		// The signature packet goes through the packet stream. Closing the outer stream afterwards
		// writes the armor trailer when armoring is on, and without that the armored text is
		// incomplete. Without armoring, lclOutStream is the caller's stream, so that stream gets
		// closed too.
		outputStream.close();
		lclOutStream.close();
	}
	
	
	/**
	 * Sign a data stream and writes the signed data as a signed literal packet to an output stream
	 * @param inDataStream - input stream with data to sign
	 * @param outStream - the output stream to write the resulting signed archive.
	 * @param fileName the name of the file to end up in literal packet header.
	 *            If this is <CODE>null</CODE>, PGPLiteralData.CONSOLE is used.
	 * @param secretKey - The key to sign the data with; its first user id, if any,
	 *            is added as signer user id.
	 * @param password - The secret keys password
	 * @param asciiArmored - If true, the signature is written in ascii armored format.
	 *            Recomended.
	 * @throws IOException, NoSuchAlgorithmException,NoSuchProviderException,PGPException,SignatureException
	 */
	public static void signStream(InputStream inDataStream, OutputStream outStream,
        String fileName,PGPSecretKey secretKey,char[] password,boolean asciiArmored)
        throws IOException,NoSuchAlgorithmException,NoSuchProviderException,PGPException,SignatureException {
		
		// Open streams
		ArmoredOutputStream armoredOutputStream = null;
		OutputStream packetOutputStream = null;
		PGPLiteralDataGenerator literlGenerator = null;

		// Buffers
		final byte[] outBuffer = new byte[CHUNK_SIZE];
		final byte[] inBuffer = new byte[CHUNK_SIZE];

		// Replace null with the standard file name value
		String lclFilename = fileName;
		// A null name is replaced by PGPLiteralData.CONSOLE, so the literal header always carries
		// a name.
		if (lclFilename == null) {
			lclFilename = PGPLiteralData.CONSOLE;
		}

		// Set output stream
		OutputStream lclOutStream = outStream;
		if (asciiArmored == true) {
			armoredOutputStream = new ArmoredOutputStream(outStream);
			lclOutStream = armoredOutputStream;
		}
	
		// Get the private key from the secret key
		PGPPrivateKey pgpPrivKey = secretKey.extractPrivateKey(new JcePBESecretKeyDecryptorBuilder().setProvider(PROVIDER_NAME).build(password));
		
		// Create signing stream
		PGPSignatureGenerator generator = new PGPSignatureGenerator(new JcaPGPContentSignerBuilder(
			secretKey.getPublicKey().getAlgorithm(), HASH_ALGORITHM_ID).setProvider(PROVIDER_NAME));
		generator.init(PGPSignature.BINARY_DOCUMENT, pgpPrivKey);
	
		// Get User ID
		Iterator iterator = secretKey.getPublicKey().getUserIDs();
		// Only the first user ID is used. Without any user ID no hashed subpackets are set and the
		// signature carries no signer ID.
		if (iterator.hasNext()) {
			PGPSignatureSubpacketGenerator spGen = new PGPSignatureSubpacketGenerator();
			// The subpacket is non-critical. Because it sits in the hashed area, it is covered by
			// the signature.
			spGen.setSignerUserID(false, (String) iterator.next());
			generator.setHashedSubpackets(spGen.generate());
		}
		
		// Include data and generate signature
		generator.generateOnePassVersion(false).encode(lclOutStream);
		
		// Generate literal data
		literlGenerator = new PGPLiteralDataGenerator();
		// The one-pass header written above has to come before the literal packet, so a reader can
		// hash while reading. The buffer lets the literal packet be written in partial-length
		// pieces, so the input length need not be known in advance.
		packetOutputStream = literlGenerator.open(lclOutStream, PGPLiteralData.BINARY, 
			lclFilename, new Date(), outBuffer);
	
		// Write and sign data
		int length = 0;
		// This loop ends only on -1; a zero-byte read just goes round again.
		while ((length = inDataStream.read(inBuffer)) >= 0) {
			packetOutputStream.write(inBuffer, 0, length);
			generator.update(inBuffer, 0, length);
		}
		
		// Write signature to output
		literlGenerator.close();
		// The literal packet was closed first, so this signature packet follows it instead of
		// landing inside the literal data.
		generator.generate().encode(lclOutStream);
		lclOutStream.close();
	}


	/**
	 * Sign and compress a data stream and writes the signed data as a signed literal packet to an output stream
	 * @param inStream - input stream with rawdata to sign
	 * @param outStream - the output stream to write the resulting signed archive.
	 * @param fileName The name of the file to end up in literal packet header.
	 *            If this is <B>null</B>, PGPLiteralData.CONSOLE is used.
	 * @param secretKey - The key to sign the data with; its first user id, if any,
	 *            is added as signer user id.
	 * @param password - The secret keys password
	 * @param useAsciiArmored - If true, the signature is written in ascii armored format.
	 *            Recomended.
	 * @throws IOException, NoSuchAlgorithmException,NoSuchProviderException,PGPException,SignatureException
	 */
	public static void signAndCompressStream(InputStream inStream, OutputStream outStream,
		String fileName,PGPSecretKey secretKey, char[] password, boolean useAsciiArmored)
		throws IOException,NoSuchAlgorithmException,NoSuchProviderException,PGPException,SignatureException {
		
		// Open streams
		ArmoredOutputStream armoredOutputStream = null;
		BCPGOutputStream outputStream = null;
		PGPLiteralDataGenerator literlGenerator = null;
		OutputStream packetOutputStream = null;
		PGPCompressedDataGenerator compressedDataGenerator = null;
		
		// Buffers
		final byte[] outBuffer = new byte[CHUNK_SIZE];
		final byte[] inBuffer = new byte[CHUNK_SIZE];
		
		// Fix arguments
		final int bcompressionAlgorithmID = CompressionAlgorithmTags.ZIP;
		final int bhashAlgorithmID = HASH_ALGORITHM_ID;
		String lclFilename = fileName;
		if (lclFilename == null) {
			lclFilename = PGPLiteralData.CONSOLE;
		}
		
		// Initialize output
		OutputStream lclOutStream = outStream;
		if (useAsciiArmored) {
			armoredOutputStream = new ArmoredOutputStream(lclOutStream);
			lclOutStream = armoredOutputStream;
		}

		// Get secret key
		PGPPrivateKey pgpPrivKey;
		try {
			pgpPrivKey = secretKey.extractPrivateKey(new JcePBESecretKeyDecryptorBuilder().setProvider(PROVIDER_NAME).build(password));
		} catch (PGPException e) {
			LoggerFactory.getInstance(LOGGER_NAME).error(
				"Faild to get signing key!", e);
			throw new SignatureException("Invalid password for signing key '" + CryptoUtils
				.describeKey(secretKey) + "'");
		}

		// Create a signature generator
		PGPSignatureGenerator signatureGenerator = new PGPSignatureGenerator(new JcaPGPContentSignerBuilder(secretKey
			.getPublicKey().getAlgorithm(),bhashAlgorithmID).setProvider(PROVIDER_NAME));
		signatureGenerator.init(PGPSignature.BINARY_DOCUMENT, pgpPrivKey);

		// Get the user ID
		Iterator iterator = secretKey.getPublicKey().getUserIDs();
		if (iterator.hasNext()) {
			PGPSignatureSubpacketGenerator spGen = new PGPSignatureSubpacketGenerator();
			spGen.setSignerUserID(false, (String) iterator.next());
			signatureGenerator.setHashedSubpackets(spGen.generate());
		}

		// Create compressed data generator
		compressedDataGenerator = new PGPCompressedDataGenerator(bcompressionAlgorithmID);
		// The one-pass header, the literal packet and the signature are all written inside one
		// ZIP-compressed packet.
		outputStream = new BCPGOutputStream(compressedDataGenerator.open(lclOutStream));
		signatureGenerator.generateOnePassVersion(false).encode(outputStream);
		
		// Create the Literal Data generator output stream
		literlGenerator = new PGPLiteralDataGenerator();
		packetOutputStream = literlGenerator.open(outputStream, PGPLiteralData.BINARY,
			lclFilename,new Date(), outBuffer);
		int length = 0;
		// As in signRawStream, reading stops on a return of 0 or -1.
		while ((length = inStream.read(inBuffer)) > 0) {
			packetOutputStream.write(inBuffer, 0, length);
			signatureGenerator.update(inBuffer, 0, length);
		}

		// Close the literal data generator stream
		literlGenerator.close();
		
		// Generate the signature, compress, close and write output to file
		signatureGenerator.generate().encode(outputStream);
		// The compressed packet is finished only after the signature has been written into it.
		// Closing lclOutStream then writes any armor trailer; when this is called from
		// encryptAndSignStream, it also ends the encrypted packet.
		compressedDataGenerator.close();
		lclOutStream.close();
	}
	
	
	/**
	 * Encrypt, compress and sign an input stream and write data to an output stream
	 * @param inStream - the data stream to encrypt
	 * @param outStream - the output stream to write the resulting encrypted data in ascii armored text or raw format.
	 * @param fileName - the name of the file to end up in literal packet header.
	 * @param recipients - List of the recipients PGPPublicKeys.
	 * @param secretKey - The key to sign the data with; its first user id, if any,
	 *            is added as signer user id.
	 * @param password - the secret keys password
	 * @param useAsciiArmored If true, the output is written in ascii armored text, otherwise raw binary data is outputed.
	 * @throws IOException, NoSuchAlgorithmException, NoSuchProviderException, PGPException, SignatureException
	 */
	@SuppressWarnings("unchecked")
	public static void encryptAndSignStream(InputStream inStream, OutputStream outStream,
			String fileName, List recipients, PGPSecretKey secretKey,
			char[] password, boolean useAsciiArmored) throws IOException,
			NoSuchAlgorithmException, NoSuchProviderException,
			PGPException, SignatureException {
		PGPEncryptedDataGenerator pbeDataGenerator = null;
		OutputStream encOut = null;
		byte[] outputBuffer = new byte[CHUNK_SIZE];

		// Wrap buffer around input stream
		InputStream lclInStream = inStream;
		// Streams that are not already buffered get a 2 MiB buffer each, in each direction.
		if (!(lclInStream instanceof BufferedInputStream)) {
			lclInStream = new BufferedInputStream(lclInStream,
					BUFFER_SIZE);
		}

		// Wrap buffer around output stream
		OutputStream lclOutStream = outStream;
		if (!(lclOutStream instanceof BufferedOutputStream)) {
			lclOutStream = new BufferedOutputStream(lclOutStream,
					BUFFER_SIZE);
		}

		// Set armored stream
		if (useAsciiArmored) {
			// Armor is applied here, outside the encryption. This is why the nested signing call
			// passes false for armoring, so the data is never armored twice.
			lclOutStream = new ArmoredOutputStream(lclOutStream);
		}

		// Create the generator with the symmetric algorithm and add the recipients
		pbeDataGenerator = new PGPEncryptedDataGenerator(new JcePGPDataEncryptorBuilder(CIPHER_ALGORITHM_ID)
				.setWithIntegrityPacket(true).setSecureRandom(new SecureRandom()).setProvider(BouncyCastleProvider.PROVIDER_NAME));
		// Each recipient key adds one session-key packet that any of them can decrypt. The
		// generator was created with its integrity flag set. Elements that are not PGPPublicKey
		// fail with ClassCastException.
		for (int loop = 0; loop < recipients.size(); loop++) {
			pbeDataGenerator
					.addMethod(new JcePublicKeyKeyEncryptionMethodGenerator((PGPPublicKey) recipients.get(loop)).setProvider(BouncyCastleProvider.PROVIDER_NAME));
		}
		// Create the encryptet data stream, to store the following
		// compressed data
		encOut = pbeDataGenerator.open(lclOutStream, outputBuffer);

		// Compress, sign and encrypt stream
		signAndCompressStream(lclInStream, encOut, fileName, secretKey, password,
				false);

		// Close output stream
		lclOutStream.close();
	}


	/**
	 * Encrypt with (array of) public key(s) - note that this method allocates three byte arrays
	 * in memory, so make sure max memory is tuned properly depending on this number of bytes
	 * @param buffer - The bytes you wish to encrypt
	 * @param recipients - List of PGPPublicKeys
	 * @param symmetricKeyAlgorithm - What cipher suite should we use
	 * @param asciiArmor - Do you want this to be ASCII armored?
	 * @throws IOException, NoSuchProviderException, Exception.
	 */
	public static byte[] encryptBytes(byte[] buffer, List recipients,
			int symmetricKeyAlgorithm, boolean asciiArmor) throws IOException,
			NoSuchProviderException, Exception {

		PGPLiteralDataGenerator pgpLiteralDataGenerator = null;
		PGPCompressedDataGenerator pgpCompressedDataGenerator = null;

		// Security.addProvider does nothing and returns -1 if the provider is already installed,
		// so calling this on every encryption is harmless.
		Security.addProvider(new BouncyCastleProvider());

		// The whole message lives in memory three times: the input, the compressed copy in mdOut,
		// and the final output in ldOut.
		ByteArrayOutputStream ldOut = new ByteArrayOutputStream();
		ByteArrayOutputStream mdOut = new ByteArrayOutputStream();

		OutputStream finalOut = ldOut;

		if (asciiArmor) {
			finalOut = new ArmoredOutputStream(finalOut);
		}

		pgpCompressedDataGenerator = new PGPCompressedDataGenerator(
				PGPCompressedData.ZIP);
		OutputStream compressedOut = pgpCompressedDataGenerator.open(mdOut);
		pgpLiteralDataGenerator = new PGPLiteralDataGenerator();

		// The literal length is known in advance (buffer.length), so the packet is written with a
		// fixed length and no partial pieces.
		OutputStream pOut = pgpLiteralDataGenerator.open(compressedOut,
				PGPLiteralData.BINARY, PGPLiteralData.CONSOLE, buffer.length,
				new Date());
		pOut.write(buffer);
		pgpLiteralDataGenerator.close();
		// The compressed stream has to be closed before mdOut is read, otherwise the compressed
		// packet is truncated.
		pgpCompressedDataGenerator.close();

		PGPEncryptedDataGenerator pgpEncryptedDataGenerator = new PGPEncryptedDataGenerator(
				new JcePGPDataEncryptorBuilder(symmetricKeyAlgorithm).setWithIntegrityPacket(true).setSecureRandom(new SecureRandom())
				.setProvider(BouncyCastleProvider.PROVIDER_NAME));

		for (Iterator it = recipients.iterator(); it.hasNext();) {
			PGPPublicKey recipient = (PGPPublicKey) it.next();
			pgpEncryptedDataGenerator.addMethod(new JcePublicKeyKeyEncryptionMethodGenerator(recipient).setProvider(BouncyCastleProvider.PROVIDER_NAME));
		}

		mdOut.close();
		byte[] compressedBytes = mdOut.toByteArray();
		// The encrypted packet is opened with the exact compressed length, and exactly those bytes
		// are written to it.
		OutputStream pOut2 = pgpEncryptedDataGenerator.open(finalOut,
				compressedBytes.length);
		pOut2.write(compressedBytes);
		pOut2.close();
		// finalOut is closed before the bytes are read, so an armored result includes its trailer.
		finalOut.close();
		ldOut.close();
		return ldOut.toByteArray();
	}


}
