package com.fenvonor.dicomTk.util;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.SequenceItem;
import com.fenvonor.dicomTk.data.ValueRepAT;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepDT;
import com.fenvonor.dicomTk.data.ValueRepOB;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.data.ValueRepUN;
import com.fenvonor.dicomTk.data.ValueRepUS;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Class for all methods for digital signatures in DICOM files.
 * 
 */
public class DicomSignature {
	/** MAC hashing algorithmn to use */
	public static final String MAC_RIPEMD160 = "RIPEMD160";
	public static final String MAC_MD5 = "MD5";
	/** MAC hashing algorithmn to use */
	public static final String MAC_SHA1 = "SHA1";

	private static final String SIGANTURE_RIPEMD160 = "RIPEMD160WITHRSAENCRYPTION";
	private static final String SIGANTURE_MD5 = "MD5WITHRSAENCRYPTION";
	private static final String SIGANTURE_SHA1 = "SHA1WITHRSAENCRYPTION";

	/**
	 * Output stream class for calculating a signature of the send data.
	 * 
	 */
	public static class SignatureOutputStream extends OutputStream {
		/** Signature to use for the calculation */
		private final Signature signature;

		/**
		 * Initializes a new instance of this class.
		 * 
		 * @param signature
		 *            Signature to use for the calculation
		 */
		public SignatureOutputStream(final Signature signature) {
			this.signature = signature;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public final void write(final byte[] b) throws IOException {
			this.write(b, 0, b.length);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public final void write(final byte[] b, final int off, final int len)
				throws IOException {
			try {
				this.signature.update(b, off, len);
			} catch (SignatureException e) {
				throw new IOException(e.getMessage());
			}
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public final void write(final int b) throws IOException {
			try {
				this.signature.update((byte) b);
			} catch (SignatureException e) {
				throw new IOException(e.getMessage());
			}
		}
	}

	private static final Collection blicklist = new ArrayList(7);
	static {
		blicklist.add(BaseDicomTagNames.TAG_lengthToEnd);
		blicklist.add(BaseDicomTagNames.TAG_itemDelimitationItem);
		blicklist.add(BaseDicomTagNames.TAG_macParametersSequence);
		blicklist.add(BaseDicomTagNames.TAG_certificateOfSigner);
		blicklist.add(BaseDicomTagNames.TAG_signature);
		blicklist.add(BaseDicomTagNames.TAG_certifiedTimestampType);
		blicklist.add(BaseDicomTagNames.TAG_certifiedTimestamp);
	}

	/** DICOM object to handle */
	protected final DicomModule dicom;

	/** Signature sequence object */
	protected ValueRepSQ signatureSeqence;

	/** MAC sequence object */
	protected ValueRepSQ macSequence;

	/** Algorithm to use for new created signatures */
	private String macAlgorithm;

	/**
	 * Initializes a new instance of this class.
	 * 
	 * @param dicom
	 *            DICOM object to handle
	 */
	public DicomSignature(final DicomModule dicom) {
		this.dicom = dicom;
		this.signatureSeqence = dicom
				.getSequence(BaseDicomTagNames.TAG_digitalSignaturesSequence);
		this.macSequence = dicom
				.getSequence(BaseDicomTagNames.TAG_macParametersSequence);
		this.macAlgorithm = MAC_RIPEMD160;
	}

	/**
	 * Sets the algorithm to use for new created signatures. An
	 * <code>SignatureException</code> will be thrown if wrong algorithm name is
	 * set.
	 * 
	 * @param algorithm
	 *            Algorithm name
	 * @throws SignatureException
	 *             Wrong algorithm name is set.
	 */
	public final void setMACAlgorithm(final String algorithm)
			throws SignatureException {
		// Will throw an exception if wrong name is set
		this.getSignatureAlgorithm(algorithm);
		this.macAlgorithm = algorithm;
	}

	/**
	 * Gets the number of MAC signatures of the current DICOM object.
	 * 
	 * @return Number of MAC signatures
	 */
	public final int getSignatureItemCount() {
		int count = 0;
		if (this.signatureSeqence != null) {
			count = this.signatureSeqence.getNumberOfItems();
		}
		return count;
	}

	/**
	 * Gets the transfer system for the MAC calculation of the specified
	 * signature number.
	 * 
	 * @param itemIndex
	 *            Number of the signature item
	 * @return Transfer system for the MAC calculation
	 * @throws InvalidDataException
	 *             No valid DICOM data
	 */
	private TransferSyntax getMACTransferSyntax(final int itemIndex)
			throws InvalidDataException {
		SequenceItem item = this.macSequence
				.getSequenceItemAt(this.getMACSequenceIndex(itemIndex));
		DicomElement value = item
				.getValue()
				.getDicomElement(
						BaseDicomTagNames.TAG_macCalculationTransferSyntaxUID);
		return TransferSyntax.getTransferSyntax(value.getValueAsString(0));
	}

	/**
	 * Gets the index in the MAC item list of the related signature.
	 * 
	 * @param itemIndex
	 *            Number of the signature item
	 * @return Index in the MAC item list of the related signature
	 * @throws InvalidDataException
	 *             No valid DICOM data
	 */
	private int getMACSequenceIndex(final int itemIndex)
			throws InvalidDataException {
		SequenceItem item = signatureSeqence.getSequenceItemAt(itemIndex);
		DicomElement macIDElement = item.getValue().getDicomElement(
				BaseDicomTagNames.TAG_macidNumber);
		int macID = macIDElement.getValueAsInt(0);

		for (int i = 0; i < this.macSequence.getNumberOfItems(); i++) {
			SequenceItem macItem = macSequence.getSequenceItemAt(i);
			DicomElement idElement = macItem.getValue().getDicomElement(
					BaseDicomTagNames.TAG_macidNumber);
			if (macID == idElement.getValueAsInt(0)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Gets the DICOM tags, related to the specified sigature number.
	 * 
	 * @param itemIndex
	 *            Number of the signature item
	 * @return DICOM tags, related to the specified sigature number.
	 * @throws InvalidDataException
	 *             No valid DICOM data
	 */
	private List getMACTags(final int itemIndex) throws InvalidDataException {
		int macIndex = this.getMACSequenceIndex(itemIndex);
		if (macIndex != -1) {
			SequenceItem macItem = macSequence
					.getSequenceItemAt(getMACSequenceIndex(itemIndex));
			DicomElement elementsSigned = macItem.getValue().getDicomElement(
					BaseDicomTagNames.TAG_dataElementsSigned);

			String[] tagNames = elementsSigned.getValues();
			List tags = new ArrayList(tagNames.length);
			for (int j = 0; j < tagNames.length; j++) {
				tags.add(new DicomTag(tagNames[j]));
			}
			return tags;
		}
		return null;
	}

	/**
	 * Writes the signature data to the given stream.
	 * 
	 * @param out
	 *            Output stream
	 * @param itemIndex
	 *            Number of the signature item
	 * @throws IOException
	 *             Error writing data
	 * @throws InvalidDataException
	 *             No valid DICOM data
	 */
	private void writeDataToStream(final OutputStream out, final int itemIndex)
			throws IOException, InvalidDataException {
		List tagList = getMACTags(itemIndex);
		TransferSyntax transferSyntax = getMACTransferSyntax(itemIndex);
		// Write DICOM tags in the MAC tag list
		Iterator iterator = tagList.iterator();
		while (iterator.hasNext()) {
			DicomTag tag = (DicomTag) iterator.next();
			DicomElement value = this.dicom.getDicomElement(tag);
			if (value != null) {
				write(out, value, transferSyntax);
			}
		}
		// Write other signature data
		DicomElementList el = this.signatureSeqence
				.getDicomElementList(itemIndex);
		for (int i = 0; i < el.getSize(); i++) {
			DicomElement value = el.getDicomElementAt(i);
			if (!blicklist.contains(value.getDicomTag())) {
				write(out, value, transferSyntax);
			}
		}
	}

	private void writeSequence(final OutputStream out, final ValueRepSQ sq,
			final TransferSyntax transferSyntax)
			throws NoValidValueIndexException, IOException {
		int count = sq.getNumberOfItems();
		if (count > 0) {
			this.writeTag(out, sq.getDicomTag(), transferSyntax);
			out.write(transferSyntax.writeVR(sq.getValueRepresentation(), true));

			for (int i = 0; i < count; i++) {
				SequenceItem item = sq.getSequenceItemAt(i);
				DicomElementList elements = item.getDicomElementList();

				writeSeqStartItemTag(out, transferSyntax);

				for (int j = 0; j < elements.getSize(); j++) {
					write(out, elements.getDicomElementAt(j), transferSyntax);
				}
			}
			writeSeqEndTag(out, transferSyntax);
		}
	}

	/**
	 * Wrties a DICOM element as an byte (sub)stream.
	 * 
	 * @param out
	 *            Output stream
	 * @param value
	 *            DICOM element to write
	 * @param transferSyntax
	 *            Wanted transfer syntax
	 * @throws IOException
	 *             Error writing data
	 * @throws NoValidValueIndexException
	 */
	private void write(final OutputStream out, final DicomElement value,
			final TransferSyntax transferSyntax) throws IOException,
			NoValidValueIndexException {
		if (value instanceof ValueRepUN) {
			throw new IllegalArgumentException(
					"DICOM tags with value representation UN can't be part of the signature!"
							+ value.getDicomTag());
		} else if (value instanceof ValueRepSQ) {
			this.writeSequence(out, (ValueRepSQ) value, transferSyntax);
		} else if (value instanceof ValueRepOB) {
			String vr = value.getValueRepresentation();
			out.write(transferSyntax.writeDicomTag(value.getDicomTag()));
			out.write(transferSyntax.writeVR(vr, true));
			out.write(value.getDataAsByteArray(transferSyntax));
		} else {
			out.write(value.getByteStream(transferSyntax));
		}
	}

	private void writeTag(final OutputStream out, final DicomTag dicomTag,
			final TransferSyntax transferSyntax) throws IOException {

		out.write(transferSyntax.writeDicomTag(dicomTag));
	}

	private void writeSeqStartItemTag(final OutputStream out,
			final TransferSyntax transferSyntax) throws IOException {
		writeTag(out, DicomTagNames.TAG_item, transferSyntax);
	}

	private void writeSeqEndTag(final OutputStream out,
			final TransferSyntax transferSyntax) throws IOException {
		writeTag(out, BaseDicomTagNames.TAG_sequenceDelimitationItem,
				transferSyntax);
	}

	/**
	 * Gets the name of the signature algorithm of the specified signature
	 * number.
	 * 
	 * @param itemIndex
	 *            Number of the signature item
	 * @return Name of the signature algorithm
	 * @throws Exception
	 */
	private String getAlgorithm(final int itemIndex) throws Exception {
		int macIndex = getMACSequenceIndex(itemIndex);
		SequenceItem macItem = macSequence.getSequenceItemAt(macIndex);
		DicomElement algorithm = macItem.getValue().getDicomElement(
				BaseDicomTagNames.TAG_macAlgorithm);
		String value = algorithm.getValueAsString(0);

		return getSignatureAlgorithm(value);
	}

	/**
	 * Gets the name of the signature algorithm, based on the specified
	 * algorithm name.
	 * 
	 * @param algorithm
	 *            Algorithm name
	 * @return Name of the signature algorithm
	 * @throws SignatureException
	 *             Wrong algorithm name
	 */
	private final String getSignatureAlgorithm(final String algorithm)
			throws SignatureException {
		if (MAC_RIPEMD160.equalsIgnoreCase(algorithm)) {
			return SIGANTURE_RIPEMD160;
		} else if (MAC_MD5.equalsIgnoreCase(algorithm)) {
			return SIGANTURE_MD5;
		} else if (MAC_SHA1.equalsIgnoreCase(algorithm)) {
			return SIGANTURE_SHA1;
		} else {
			throw new SignatureException("Unknown MAC algorithm " + algorithm);
		}
	}

	/**
	 * Verifies all signatures of the current DICOM object.
	 * 
	 * @return <code>true</code> All signatures could be verified, otherwise
	 *         <code>false</code>.
	 * @throws Exception
	 */
	public final boolean verifySignatures() throws Exception {
		int count = this.getSignatureItemCount();
		for (int i = 0; i < count; i++) {
			if (!verifySignature(i)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Verfifies the specified signature number of the current DICOM object.
	 * 
	 * @param itemIndex
	 *            Number of the signature item
	 * @return <code>true</code> The signature could be verified, otherwise
	 *         <code>false</code>.
	 * @throws Exception
	 */
	public boolean verifySignature(final int itemIndex) throws Exception {
		if (this.getMACSequenceIndex(itemIndex) == -1) {
			return false;
		}
		// Initializing the signature
		Signature signature = Signature.getInstance(getAlgorithm(itemIndex));
		SignatureOutputStream out = new SignatureOutputStream(signature);
		signature.initVerify(this.getCertificate(itemIndex));
		writeDataToStream(out, itemIndex);

		return signature.verify(this.getSignature(itemIndex));
	}

	/**
	 * Gets the certificate from the specified signature number.
	 * 
	 * @param itemIndex
	 *            Number of the signature item
	 * @return Certificate from the specified signature number
	 * @throws CertificateException
	 * @throws NoValidValueIndexException
	 */
	public Certificate getCertificate(final int itemIndex)
			throws CertificateException, NoValidValueIndexException {
		SequenceItem item = this.signatureSeqence.getSequenceItemAt(itemIndex);
		DicomElement value = item.getValue().getDicomElement(
				BaseDicomTagNames.TAG_certificateOfSigner);
		byte[] sigKeyData = value.getValueAsByteArray();

		CertificateFactory f = CertificateFactory.getInstance("X.509");
		return f.generateCertificate(new ByteArrayInputStream(sigKeyData));
	}

	/**
	 * Gets the signature of the specified signature number.
	 * 
	 * @param itemIndex
	 *            Number of the signature item
	 * @return Signature of the specified signature number
	 * @throws NoValidValueIndexException
	 */
	private byte[] getSignature(final int itemIndex)
			throws NoValidValueIndexException {
		SequenceItem item = this.signatureSeqence.getSequenceItemAt(itemIndex);
		DicomElement value = item.getValue().getDicomElement(
				BaseDicomTagNames.TAG_signature);
		return value.getValueAsByteArray();
	}

	/**
	 * Creates a new signaure for the specified DICOM tags. An
	 * <code>IllegalArgumentException</code> will be thrown if a DICOM tag is in
	 * the blicklist. This blicklist contains the following DICOM tags:
	 * <ul>
	 * <li>(xxxx,0000) - Tags with element number 0</li>
	 * <li>Tags with a group number below 0008</li>
	 * <li>(FFFA,xxxx) - SignatureReservedCreationRange</li>
	 * <li>LengthToEnd</li>
	 * <li>ItemDelimitationItem</li>
	 * <li>MACParametersSequence</li>
	 * <li>CertificateOfSigner</li>
	 * <li>Signature</li>
	 * <li>CertifiedTimestampType</li>
	 * <li>CertifiedTimestamp</li>
	 * </ul>
	 * 
	 * @param tags
	 *            DICOM tags to sign. Not allowed tags are those in the
	 *            blicklist.
	 * @param signatureKey
	 *            Private key of the signer
	 * @param cert
	 *            Public certificate of the signaura
	 * @return Signature number of the added signature
	 * @throws IllegalArgumentException
	 *             A DICOM tag is in the blicklist.
	 * @throws Exception
	 */
	public final int createSignature(final DicomTag[] tags,
			final PrivateKey signatureKey, final Certificate cert)
			throws IllegalArgumentException, Exception {
		// Check the given tags first
		for (int i = 0; i < tags.length; i++) {
			if (checkBlacklist(tags[i])) {
				throw new IllegalArgumentException(
						"The given DICOM tag is allowed for MAC calculation! "
								+ tags[i]);
			}
		}
		// Sort tags
		Arrays.sort(tags);
		// Initialize the signature system
		Signature signature = Signature
				.getInstance(getSignatureAlgorithm(this.macAlgorithm));
		SignatureOutputStream out = new SignatureOutputStream(signature);
		// Add necessary data elements to the MAC sequence
		DicomElementList newMACItem = this.addNewMACItem(tags);
		// Add signature data to the signature itesm
		DicomElementList newSignatureItem = this.addNewSignatureItem(
				newMACItem, cert);

		// Create the signature
		int index = this.signatureSeqence.getNumberOfItems() - 1;
		signature.initSign(signatureKey);
		writeDataToStream(out, index);
		newSignatureItem.insertDicomElement(new ValueRepOB(
				BaseDicomTagNames.TAG_signature, signature.sign()));

		return index;
	}

	/**
	 * Gets this method true if the given DICOM tag is in the blicklist.
	 * 
	 * @param dicomTag
	 *            DICOM tag to check
	 * @return <code>true</code> The given DICOM tag is in the blicklist
	 */
	private final boolean checkBlacklist(final DicomTag dicomTag) {
		// Check for tags in the blacklist
		if (blicklist.contains(dicomTag)) {
			return true;
		}
		// Check for (xxxx,0000)
		if (dicomTag.getElementNumber() == 0) {
			return true;
		}
		// Check for general tags
		if (dicomTag.getGroupNumber() < 8) {
			return true;
		}
		// Check for tags of the SignatureReservedCreationRange
		if (dicomTag.getGroupNumber() == 65530) {
			return true;
		}
		return false;
	}

	/**
	 * Adds all necessary data elements to the MAC sequence.
	 * 
	 * @param tags
	 *            DICOM tags to sign
	 * @return Added MAC sequence item
	 * @throws InvalidDataException
	 */
	private DicomElementList addNewMACItem(final DicomTag[] tags)
			throws InvalidDataException {
		DicomElementList elements = new DicomElementList();

		// Create the MAC sequence if it doesn't exists
		int itemNumber = 0;
		if (this.macSequence == null) {
			this.macSequence = new ValueRepSQ(
					BaseDicomTagNames.TAG_macParametersSequence);
			this.dicom.insertDicomElement(this.macSequence);
		}

		int count = this.macSequence.getNumberOfItems();
		for (int i = 0; i < count; i++) {
			SequenceItem item = this.macSequence.getSequenceItemAt(i);
			DicomElement nr = item.getValue().getDicomElement(
					BaseDicomTagNames.TAG_macidNumber);
			if (nr != null) {
				int value = nr.getValueAsInt(0);
				if (itemNumber <= value) {
					itemNumber = value + 1;
				}
			}
		}

		elements.insertDicomElement(new ValueRepUS(
				BaseDicomTagNames.TAG_macidNumber, itemNumber));
		elements.insertDicomElement(new ValueRepUI(
				BaseDicomTagNames.TAG_macCalculationTransferSyntaxUID,
				"1.2.840.10008.1.2.1"));
		elements.insertDicomElement(new ValueRepCS(
				BaseDicomTagNames.TAG_macAlgorithm, this.macAlgorithm));
		elements.insertDicomElement(new ValueRepAT(
				BaseDicomTagNames.TAG_dataElementsSigned, tags));

		this.macSequence.insertNewSequenceItem(elements);

		return elements;
	}

	/**
	 * Adds all necessary data elements to the signature sequence.
	 * 
	 * @param macItem
	 *            MAC sequence item
	 * @param cert
	 *            Public certificate of the signaura
	 * @return Added signature sequence item
	 * @throws InvalidDataException
	 * @throws CertificateEncodingException
	 */
	private DicomElementList addNewSignatureItem(
			final DicomElementList macItem, final Certificate cert)
			throws InvalidDataException, CertificateEncodingException {
		DicomElementList elements = new DicomElementList();

		// Create the signature sequence if it doesn't exists
		if (this.signatureSeqence == null) {
			this.signatureSeqence = new ValueRepSQ(
					BaseDicomTagNames.TAG_digitalSignaturesSequence);
			this.dicom.insertDicomElement(this.signatureSeqence);
		}

		elements.insertDicomElement(macItem
				.getDicomElement(BaseDicomTagNames.TAG_macidNumber));
		elements.insertDicomElement(new ValueRepUI(
				BaseDicomTagNames.TAG_digitalSignatureUID,
				UniqueIdentifier.generateStudyInstanceUID()));
		elements.insertDicomElement(new ValueRepDT(
				BaseDicomTagNames.TAG_digitalSignatureDateTime, new Date()));
		elements.insertDicomElement(new ValueRepCS(
				BaseDicomTagNames.TAG_certificateType, "X509_1993_SIG"));
		elements.insertDicomElement(new ValueRepOB(
				BaseDicomTagNames.TAG_certificateOfSigner, cert.getEncoded()));

		this.signatureSeqence.insertNewSequenceItem(elements);

		return elements;
	}
}
