package com.fenvonor.dicomTk.util;

import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.NoValidDicomObjectException;
import com.fenvonor.dicomTk.codec.BigEndian;
import com.fenvonor.dicomTk.codec.ExplicitVR;
import com.fenvonor.dicomTk.codec.ImplicitVR;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.data.ValueRepElse;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepUN;
import com.fenvonor.dicomTk.dict.DicomDictionary;
import com.fenvonor.dicomTk.dict.ElementInformation;

/**
 * The Class TransferSyntaxDetector.
 */
public final class TransferSyntaxDetector {

	/** The media storage sop class uid. */
	private static String mediaStorageSopClassUid = null;

	/**
	 * Gets the media storage sop class uid.
	 *
	 * @return the media storage sop class uid
	 */
	public static String getMediaStorageSopClassUid() {
		return mediaStorageSopClassUid;
	}

	/** The Constant transferSyntaxes. */
	private final static TransferSyntax transferSyntaxes[] = { new ExplicitVR("1.2.840.10008.1.2.1"), new ExplicitVR(new BigEndian(), null, "1.2.840.10008.1.2.2"), new ImplicitVR("1.2.840.10008.1.2") };

	/**
	 * Detect transfer syntax.
	 *
	 * @param in
	 *            the in
	 * @return the transfer syntax
	 * @throws NoValidDicomObjectException
	 *             the no valid dicom object exception
	 */
	public final static TransferSyntax detectTransferSyntax(ByteArrayAccessor in) throws NoValidDicomObjectException {
		// Reset on every call so a UID from an earlier input never survives; it is set again only
		// while reading header elements.
		mediaStorageSopClassUid = null;
		final CodecInformation info = new CodecInformation();
		// First try to read 4 header elements with each syntax. If that fails, probe the data from
		// offset 0, needing 5 recognised elements within 50 reads.
		TransferSyntax ts = readMetaHeaderSyntax(in, 4, info);
		if (ts != null)
			return ts;

		ts = probeTransferSyntax(in, 5, 50);
		if (ts != null)
			return ts;

		throw new NoValidDicomObjectException("Can't decode data. No File Meta Header available and no Transfer Syntax can be calculated");
	}

	/**
	 * Read meta header syntax.
	 *
	 * @param in
	 *            the in
	 * @param elementCount
	 *            the element count
	 * @param info
	 *            the info
	 * @return the transfer syntax
	 */
	private static TransferSyntax readMetaHeaderSyntax(ByteArrayAccessor in, int elementCount, CodecInformation info) {
		final DicomDictionary dictionary = DicomDictionary.instance();
		final DicomElementList list = new DicomElementList();

		for (int i = 0; i < transferSyntaxes.length; i++) {
			final TransferSyntax ts = transferSyntaxes[i];
			boolean success = false;

			// Get the magic bytes ...
			in.seek(128);
			// A 128-byte preamble followed by the "DICM" marker means reading starts at offset
			// 132; otherwise it starts at offset 0.
			final byte data[] = in.getBytes(4);

			// Too few bytes for the marker ends all attempts, because this check is the same for
			// every syntax.
			if (data.length != 4)
				break;

			if ((data[0] == (byte) 'D') && (data[1] == (byte) 'I') && (data[2] == (byte) 'C') && (data[3] == (byte) 'M')) {
				// header is ok, read the MetaHeaderGroupLength Element ...

				in.seek(132);
			} else
				in.seek(0);

			// Any exception while decoding counts as a failure for this syntax, and the next one
			// is tried.
			try {
				for (int t = 0; t < elementCount; t++) {
					final DicomTag id = ts.getDicomTag(in);
					final ElementInformation e = dictionary.searchElement(id);

					// A tag unknown to the dictionary ends the attempt for this syntax.
					if (e == null)
						break;

					final String vr = ts.getVR(id, in);

					if (vr == null)
						break;

					final DicomElement element = ElementInformation.createElement(vr, id);

					if (element == null)
						break;

					element.setDicomElements(list);
					element.readElement(in, ts, element.readLength(in, ts), info);

					// Recorded as soon as it is read, before this syntax has passed all
					// elementCount reads.
					if (id.equals(DicomTagNames.TAG_mediaStorageSOPClassUID))
						mediaStorageSopClassUid = element.getValueAsString(0);

					// Success needs exactly elementCount elements read in a row with no break.
					if (t == elementCount - 1) {
						success = true;
						break;
					}
				}
			} catch (Exception exx) {
			}

			if (success) {
				// We have transfer syntax we can reset position ...
				in.seek(0);
				return ts;
			}
		}

		return null;
	}

	/**
	 * Probe transfer syntax.
	 *
	 * @param in
	 *            the in
	 * @param requiredValidElements
	 *            the required valid elements
	 * @param break_count
	 *            the break count
	 * @return the transfer syntax
	 */
	private final static TransferSyntax probeTransferSyntax(ByteArrayAccessor in, int requiredValidElements, int break_count) {
		DicomDictionary.instance();
		final DicomElementList list = new DicomElementList();
		final CodecInformation info = new CodecInformation();

		for (int i = 0; i < transferSyntaxes.length; i++) {
			final TransferSyntax ts = transferSyntaxes[i];
			int element_count = 0;
			in.seek(0);
			try {
				int errorCount = 0;
				while (in.hasMoreElements()) {
					final DicomElement element = ts.getElement(in, list, info);

					if (element.isValid()) {
						if (element instanceof ValueRepUN || element instanceof ValueRepElse) {
							// such elements do not count as recognised
						} else
							element_count++;
					}

					if (element_count == requiredValidElements) {
						// Rewind so the caller decodes from the start.
						in.seek(0);
						return ts;
					}

					// Incremented for every element, valid or not, so at most break_count elements
					// are read per syntax.
					if (++errorCount == break_count)
						break;
				}

			} catch (Exception ex) {
			}
		}
		return null;
	}

	/**
	 * Matches element.
	 *
	 * @param ts
	 *            the ts
	 * @param in
	 *            the in
	 * @return true, if successful
	 */
	public final static boolean matchesElement(TransferSyntax ts, ByteArrayAccessor in) {
		ts.getDicomTag(in);
		// The position after this first tag is where the stream is left on every return path.
		final int pos = in.getCursor();
		final int elementCount = 1;
		final CodecInformation info = new CodecInformation();

		final DicomElementList list = new DicomElementList();

		in.seek(pos);

		try {
			// With elementCount 1, true means one element had a VR and an element type and decoded
			// without an exception.
			for (int t = 0; t < elementCount; t++) {
				final DicomTag id = ts.getDicomTag(in);
				final String vr = ts.getVR(id, in);

				if (vr == null)
					break;

				final DicomElement element = ElementInformation.createElement(vr, id);

				if (element == null)
					break;

				element.setDicomElements(list);

				element.readElement(in, ts, element.readLength(in, ts), info);

				if (t == elementCount - 1) {
					in.seek(pos);
					return true;
				}
			}
		} catch (Exception exx) {
			in.seek(pos);
		}
		in.seek(pos);
		return false;
	}
}
