package com.fenvonor.dicomTk;

import com.fenvonor.dicomTk.codec.ExplicitVR;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepAE;
import com.fenvonor.dicomTk.data.ValueRepOB;
import com.fenvonor.dicomTk.data.ValueRepSH;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.data.ValueRepUL;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;
import com.fenvonor.dicomTk.util.ByteArrayWriter;

/**
 * The DICOM File Meta Header (group 0x0002), including the leading 128 bytes
 * and the DICM prefix.
 */
public final class FileMetaHeader extends DicomModule {

	/**
	 * DICM
	 */
	public final static String DICM = "DICM"; //$NON-NLS-1$

	/**
	 * fileMetaTransferSyntax
	 */
	public TransferSyntax fileMetaTransferSyntax = new ExplicitVR(
			"1.2.840.10008.1.2.1"); //$NON-NLS-1$

	/**
	 * leading128Bytes
	 */
	private byte[] leading128Bytes = new byte[128];

	/**
	 * constructor with the given dicom element list
	 * 
	 */
	public FileMetaHeader(final DicomElementList _contents) {
		super(_contents);

	}

	/**
	 * Constructor
	 */
	public FileMetaHeader() {
		super(new DicomElementList());
	}

	/**
	 * Builds a complete header. It throws if the transfer syntax fails
	 * TransferSyntax.isValidTransferSyntax.
	 */
	public FileMetaHeader(final String sopInstanceUID, final String sopClassUID,
			final String transferSyntax)
			throws CommonDicomException {
		super(new DicomElementList());
		createNew(sopInstanceUID, sopClassUID, transferSyntax);
	}

	/**
	 * decodes a FileMetaHeader from a given stream.
	 * 
	 * @param stream
	 * @return
	 * @throws CommonDicomException
	 */
	public static FileMetaHeader readFileMetaheader(final byte[] stream)
			throws CommonDicomException {
		final ByteArrayAccessor baa = new ByteArrayAccessor(stream);
		// Without the DICM prefix this never tries to parse and throws CommonDicomException
		// instead.
		if (baa.existFileMetaHeaderDICM()) {
			try {
				final FileMetaHeader fileMetaHeader = new FileMetaHeader();
				fileMetaHeader.readFileMetaHeader(baa);
				return fileMetaHeader;
			} catch (final NullPointerException e) {
				throw new NoValidDicomObjectException(
						"Can't decode data.", e); //$NON-NLS-1$
			}
		}
		throw new CommonDicomException("No File Meta Header Available"); //$NON-NLS-1$
	}

	/**
	 * initializes this header with new values
	 */
	public void createNew(final String sopInstanceUID, final String sopClassUID,
			final String transferSyntax)
			throws CommonDicomException {
		// set up a empty Buffer
		for (int i = 0; i < 128; i++) {
			// The existing array is zeroed in place, so a header that was read earlier does not
			// keep its old preamble, and any caller holding the array from getLeading128Bytes sees
			// the zeros.
			leading128Bytes[i] = 0;
		}
		// set up FileMetaHeader
		setDefaultFileMetaInformationVersion();
		setMediaStorageSOPClassUID(sopClassUID);
		//set the SOP Instance UID
		setMediaStorageSOPInstanceUID(sopInstanceUID);

		//set the important values for this File
		setTransferSyntaxUID(transferSyntax);
		setImplementationVersionName("JIVEX_TK_5.0"); //$NON-NLS-1$
		// The group length is calculated after every element is set so that it covers all of them.
		// Any later setter call needs calculateGroupLength again before writing.
		setImplementationClassUID("1.2.276.0.50.20100301.5.0"); //$NON-NLS-1$

		// group lenght
		calculateGroupLength();
	}

	/**
	 * returns the group length
	 * 
	 * @return
	 */
	public Long getGroupLength() {
		return getLong(BaseDicomTagNames.TAG_fileMetaInformationGroupLength);
	}

	/**
	 * set the group length
	 * 
	 */
	private void setGroupLength(final long length) throws InvalidDataException {
		insertDicomElement(new ValueRepUL(
				BaseDicomTagNames.TAG_fileMetaInformationGroupLength, length));
	}

	/**
	 * calculates and operates the GroupLength attribute
	 * 
	 * @throws CommonDicomException
	 */
	public void calculateGroupLength() throws CommonDicomException {
		// remove for realculate size
		removeDicomElement(BaseDicomTagNames.TAG_fileMetaInformationGroupLength);

		// set group length
		setGroupLength(getByteArraySizeForAllElements(fileMetaTransferSyntax));

	}

	/**
	 * calucate file meta header size
	 * 
	 * @return
	 */
	public int calucateFileMetaHeaderSize() {
		// 132 is the 128-byte preamble plus the 4-byte DICM prefix, so elements encoding to 200
		// bytes give 332. The size always uses fileMetaTransferSyntax, not the data set syntax.
		return 132 + getByteArraySizeForAllElements(fileMetaTransferSyntax);
	}

	/**
	 * write to stream
	 * 
	 * @param baw
	 */
	public void write(final ByteArrayWriter baw) {
		// Writes the stored preamble, then DICM, then the elements. The group length is not
		// recalculated here, so it must already be current.
		baw.write(getLeading128Bytes());
		baw.write(DICM.getBytes());
		fileMetaTransferSyntax
				.writeDicomElementList(getDicomElementList(), baw);
	}

	/**
	 * This method reads the transfer syntax of FileMetaHeader
	 * 
	 * @param b
	 * @return
	 * @throws CommonDicomException
	 */
	public static String readTransferSyntax(final byte[] b) throws CommonDicomException {
		final FileMetaHeader header = readFileMetaheader(b);
		return header.getTransferSyntaxUID();
	}

	/**
	 * This will read the FileMetaHeader. FileMetaHeader is explicit VR little
	 * Endian.
	 * 
	 * @param baa
	 * @throws UnsupportedDicomObjectException
	 * @throws CommonDicomException
	 */
	public final void readFileMetaHeader(final ByteArrayAccessor baa)
		throws UnsupportedDicomObjectException,
		CommonDicomException
	{
		// Reading always starts at offset 0, whatever the accessor's cursor was.
		baa.seek(0);
		leading128Bytes = baa.getBytes(128);
		baa.skip(4); // skip DICM

		DicomElement de;
		final CodecInformation cInfo = new CodecInformation();

		try {
			// read first Element. If it's not the group length element, read
			// the following group 2 elements one by one
			de = fileMetaTransferSyntax.getElement(baa, contents, cInfo);
			insertDicomElement(de);
			// If the header has no group length element first, group 2 elements are read one by
			// one until the first element of another group.
			if (de != null && !de
					.getDicomTag()
					.equals(
							BaseDicomTagNames.TAG_fileMetaInformationGroupLength))
			{
				int pointer = baa.getCursor();
				try {
					// Once the non-group-2 element is seen, the cursor is moved back to its start,
					// so the caller continues exactly at the data set.
					while (de.getDicomTag().getGroupNumber() == 2) {
						pointer = baa.getCursor();
						de = fileMetaTransferSyntax.getElement(baa, contents, cInfo);
						if (de.getDicomTag().getGroupNumber() == 2) {
							insertDicomElement(de);
							continue;
						}
						// first element outside group 2: step back to its start
						baa.seek(pointer);
					}
				} catch (final Exception e) {
					// A failure in the fallback, such as running out of data, ends the header and
					// leaves the cursor at the start of the element that failed.
					e.printStackTrace();
					baa.seek(pointer);
				}
				// The group-length path below is skipped whenever the header has no group length
				// element.
				return;
			}
		} catch (final Exception e) {
			// Any failure while reading the first element is reported as unsupported, not as a
			// decode error.
			throw new UnsupportedDicomObjectException(
					"Error while reading Group Lenght Element.", e); //$NON-NLS-1$
		}

		// now read required number of bytes for FileMetaHEader. If this is not
		// possible, abort the reading process.
		final int position = getGroupLength().intValue();
		// The group length counts only the elements after the group length element. The end offset
		// passed below adds 132 for preamble and DICM, plus 12 for the group length element itself
		// (tag 4, VR 2, length 2, UL value 4). A group length of 190 gives an end offset of 334.
		if (baa.available() < position) {
			throw new UnsupportedDicomObjectException(
					"Invalid lenght of FileMetaHeader. Available: " + baa.available() + ", But lenght of Group Field was: " + position);
		}
		// read group Two tags.

		fileMetaTransferSyntax
				.readDicomElementList(
						baa,
						contents,
						cInfo,
						BaseDicomTagNames.TAG_privateInformation, true,
						position + 132 + 12);

	}

	/**
	 * the version 0001
	 */
	public void setDefaultFileMetaInformationVersion() {
		// The two bytes 0x00 0x01 form the OB value of the File Meta Information Version.
		final byte[] value = new byte[2];
		value[0] = 0;
		value[1] = 1;

		insertDicomElement(new ValueRepOB(
				BaseDicomTagNames.TAG_fileMetaInformationVersion, value));
	}

	/**
	 * returns a given byte array with all version information.
	 * 
	 * @return
	 */
	public byte[] getFileMetaInformationVersion() {
		// Returns null both when the element is absent and when reading its value throws.
		final ValueRepOB val = (ValueRepOB) contents
				.getDicomElement(BaseDicomTagNames.TAG_fileMetaInformationVersion);
		try {
			if (val == null) {
				return null;
			}
			return val.getValue();
		} catch (final Exception e) {
			return null;
		}
	}

	/**
	 * set the SOPClassUID
	 * 
	 * @param v
	 * @throws InvalidDataException
	 */
	public void setMediaStorageSOPClassUID(final String v)
		throws InvalidDataException
	{
		insertDicomElement(new ValueRepUI(
				BaseDicomTagNames.TAG_mediaStorageSOPClassUID, v));
	}

	/**
	 * returns the SOPClassUID
	 * 
	 * @return
	 */
	public String getMediaStorageSOPClassUID() {
		return getString(BaseDicomTagNames.TAG_mediaStorageSOPClassUID);
	}

	/**
	 * returns the SOPInstanceUID
	 * 
	 * @return
	 */
	public String getMediaStorageSOPInstanceUID() {
		return getString(BaseDicomTagNames.TAG_mediaStorageSOPInstanceUID);
	}

	/**
	 * set the SOPUID
	 * 
	 * @param v
	 * @throws InvalidDataException
	 */
	public void setMediaStorageSOPInstanceUID(final String v)
		throws InvalidDataException
	{
		insertDicomElement(new ValueRepUI(
				BaseDicomTagNames.TAG_mediaStorageSOPInstanceUID, v));
	}

	/**
	 * get transfer syntax UID
	 * 
	 * @return
	 */
	public String getTransferSyntaxUID() {
		return getString(BaseDicomTagNames.TAG_transferSyntaxUID);
	}

	/**
	 * set the transfer syntax
	 * 
	 * @param transferSyntax
	 * @throws UnsupportedTransferSyntaxException
	 */
	public void setTransferSyntaxUID(final String transferSyntax)
		throws InvalidDataException
	{
		// An invalid UID throws before anything is inserted, so the previous transfer syntax
		// element stays in place.
		if (!TransferSyntax.isValidTransferSyntax(transferSyntax)) {
			throw new UnsupportedTransferSyntaxException(
					"Invalid Transfer Syntax: " + transferSyntax); //$NON-NLS-1$
		}
		insertDicomElement(new ValueRepUI(
				BaseDicomTagNames.TAG_transferSyntaxUID, transferSyntax));
	}

	/**
	 * get the Class UID
	 * 
	 * @return
	 */
	public String getImplementationClassUID() {
		return getString(BaseDicomTagNames.TAG_implementationClassUID);
	}

	/**
	 * set the Class UID
	 * 
	 * @param uid
	 * @throws InvalidDataException
	 */
	public void setImplementationClassUID(final String uid)
		throws InvalidDataException
	{
		contents.insertDicomElement(
				new ValueRepUI(
						BaseDicomTagNames.TAG_implementationClassUID, uid));
	}

	/**
	 * Returns the Implementation Version Name
	 * 
	 * @return
	 */
	public String getImplementationVersionName() {
		return getString(BaseDicomTagNames.TAG_implementationVersionName);
	}

	/**
	 * set the Implementation Version Name
	 */
	public void setImplementationVersionName(final String name)
		throws InvalidDataException
	{
		contents.insertDicomElement(new ValueRepSH(
				BaseDicomTagNames.TAG_implementationVersionName, name));
	}

	/**
	 * set the application entity Title
	 * 
	 * @param v
	 * @throws InvalidDataException
	 */
	public void setSourceApplicationEntityTilte(final String v)
		throws InvalidDataException
	{
		contents
				.insertDicomElement(new ValueRepAE(
						BaseDicomTagNames.TAG_sourceApplicationEntityTitle,
						v));
	}

	/**
	 * get the application entity Title for source
	 * 
	 * @return
	 */
	public String getSourceApplicationEntityTitle() {
		return getString((BaseDicomTagNames.TAG_sourceApplicationEntityTitle));
	}

	/**
	 * get the private information creator UID
	 * 
	 * @return
	 */
	public String getPrivateInformationCreatorUID() {
		return getString(BaseDicomTagNames.TAG_privateInformationCreatorUID);
	}

	/**
	 * get the private information as byte array
	 * 
	 * @return
	 */
	public byte[] getPrivateInformation() {
		ValueRepOB val = (ValueRepOB) contents
				.getDicomElement(BaseDicomTagNames.TAG_privateInformation);
		try {
			if (val == null) {
				return null;
			}
			return val.getValue();
		} catch (Exception e) {
			return null;
		}

	}

	/**
	 * returns this fileMetaHeaderBlock as byte array, starting with 128 zero
	 * bytes and DICM.
	 * 
	 * @return
	 * @throws CommonDicomException
	 */
	@Deprecated
	public byte[] storeAsArray() throws CommonDicomException {
		// Always encodes explicit VR little endian and writes a zero preamble, ignoring
		// fileMetaTransferSyntax and leading128Bytes. A group length element must be present,
		// because the buffer is sized from it.
		final TransferSyntax eleTS = TransferSyntax
				.getTransferSyntax("1.2.840.10008.1.2.1"); //$NON-NLS-1$

		final int byteLen = getGroupLength().intValue() + 128 + 4 + 12;
		final byte[] result = new byte[byteLen];

		final ByteArrayWriter baw = new ByteArrayWriter(result);

		baw.write(new byte[128]);
		baw.write(DICM.getBytes());

		final int length = contents.getSize();
		for (int i = 0; i < length; i++) {
			final DicomElement de = contents.getDicomElementAt(i);
			baw.write(de.getByteStream(eleTS));
		}
		baw.destroy();

		return result;
	}

	/**
	 * Getter for "leading128Bytes" property
	 * 
	 * @return Returns the leading128Bytes.
	 */
	public byte[] getLeading128Bytes() {
		// Returns the internal array itself, so changes to it go straight into the written output.
		return leading128Bytes;
	}

	/**
	 * Setter for "leading128Bytes"
	 * 
	 * @param _leading128Bytes
	 *            The leading128Bytes to set.
	 */
	public void setLeading128Bytes(final byte[] _leading128Bytes) {
		// No length check is done here. write emits the array as is, so anything other than 128
		// bytes shifts the DICM prefix and every element after it.
		this.leading128Bytes = _leading128Bytes;
	}

	/**
	 * @return Returns the fileMetaTransferSyntax.
	 */
	public TransferSyntax getFileMetaTransferSyntax() {
		return fileMetaTransferSyntax;
	}

	public void setFileMetaTransferSyntax(
			final TransferSyntax _fileMetaTransferSyntax) {
		this.fileMetaTransferSyntax = _fileMetaTransferSyntax;
	}

	/**
	 * Only checks for the DICM prefix and parses nothing.
	 */
	public static final boolean hasFileMetaHeader(final byte[] stream) {
		final ByteArrayAccessor baa = new ByteArrayAccessor(stream);
		return baa.existFileMetaHeaderDICM();
	}

	/**
	 * returns total meta header lenght, or 0 if there is no meta header
	 * attribute
	 * 
	 * @param stream
	 * @return
	 */
	public static int getFileMetaHeaderLenght(final byte[] stream) throws CommonDicomException {

		final ByteArrayAccessor byteArrayAccessor = new ByteArrayAccessor(stream);
		if (byteArrayAccessor.existFileMetaHeaderDICM()) {
			final FileMetaHeader header = new FileMetaHeader();
			header.readFileMetaHeader(byteArrayAccessor);

			// The cursor ends just past the meta header, at the first data set byte. That is 132 +
			// 12 + group length when a group length element is present.
			return byteArrayAccessor.getCursor();
		}

		return 0;
	}

}
