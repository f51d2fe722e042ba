package com.fenvonor.dicomTk.util;

import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.NoValidDicomObjectException;
import com.fenvonor.dicomTk.jpeg2000.ByteOrderHelper;
import com.fenvonor.dicomTk.jpeg2000.ExplicitVrCodec;
import com.fenvonor.dicomTk.jpeg2000.ImplicitVrCodec;
import com.fenvonor.dicomTk.jpeg2000.TransferSyntaxCodec;
import com.fenvonor.dicomTk.data.ByteArrayElement;
import com.fenvonor.dicomTk.data.DelimiterElement;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.dict.DicomDictionary;
import com.fenvonor.dicomTk.dict.ElementInformation;

/**
 * Detection of Transfer syntax.<br>
 * Logic for Transfer syntax detection.
 */
public final class TransferSyntaxResolver {

	/**
	 * Set as a side effect of detection and cleared at the start of each detectTransferSyntax
	 * call. Only the preamble probe fills it, and only when it reads that tag.
	 */
	private static String mediaStorageSopClassUid = null;

	public static String getMediaStorageSopClassUid() {
		return mediaStorageSopClassUid;
	}

	/**
	 * Order matters: both probes return the first codec that decodes, so the two explicit codecs
	 * are tried before the implicit one.
	 */
	private static final TransferSyntaxCodec[] transferSyntaxes = new TransferSyntaxCodec[] {
			new ExplicitVrCodec("1.2.840.10008.1.2.1"),
			new ExplicitVrCodec(new ByteOrderHelper(), null, "1.2.840.10008.1.2.2"),
			new ImplicitVrCodec("1.2.840.10008.1.2") };

	/**
	 * Runs the preamble probe over four elements first, then the element-count probe. On success
	 * the accessor is left at position 0.
	 */
	public static final TransferSyntaxCodec detectTransferSyntax(ByteArrayAccessor accessor)
			throws NoValidDicomObjectException {
		mediaStorageSopClassUid = null;
		TransferSyntaxCodec transferSyntax = probeWithPreamble(accessor, 4, new CodecInformation());
		if (transferSyntax != null) {
			return transferSyntax;
		}

		transferSyntax = probeByElementCount(accessor, 5, 50);
		if (transferSyntax != null) {
			return transferSyntax;
		}

		// if tried all elements and still no transferSyntax found
		throw new NoValidDicomObjectException(
				"Can't decode data. No File Meta Header available and no Transfer Syntax can be calculated");
	}

	private static TransferSyntaxCodec probeWithPreamble(ByteArrayAccessor accessor, int nbElements,
			CodecInformation options) {
		DicomDictionary dict = DicomDictionary.instance();
		// dummy for reading the elements
		DicomElementList elementList = new DicomElementList();
		outer: for (int tsindex = 0; tsindex < transferSyntaxes.length; tsindex++) {
			TransferSyntaxCodec trSyntax = transferSyntaxes[tsindex];
			// check preambel
			accessor.setPosition(128);
			byte[] dicm = accessor.readBytes(4);
			if (dicm.length != 4) {
				return null;
			} else if (dicm[0] == 0x44 && dicm[1] == 0x49 && dicm[2] == 0x43 && dicm[3] == 0x4d) {
				accessor.setPosition(4 + 128);
			} else {
				accessor.setPosition(0);
			}

			DicomTag tag;
			DicomElement elem;
			ElementInformation info;
			String vr;

			// read all possible tags
			for (int i = 0; i < nbElements; i++) {
				// read the tag
				try {
					tag = trSyntax.readDicomTag(accessor);

					// check tag
					if ((info = dict.searchElement(tag)) == null) {
						// A tag unknown to the dictionary rejects this codec, as does a missing VR
						// or element.
						continue outer;
					}
					// get VR
					if ((vr = trSyntax.describeElement(tag, accessor)) == null) {
						continue outer;
					}
					// create element
					if ((elem = ElementInformation.createElement(vr, tag)) == null) {
						continue outer;
					}	
					elem.setDicomElements(elementList);
					// read element for search
					elem.readElement(accessor, trSyntax, elem.readLength(accessor, trSyntax), options);
					
					if (tag.equals(DicomTagNames.TAG_mediaStorageSOPClassUID)) {
						mediaStorageSopClassUid = elem.getValueAsString(0);
					}
					
					// The codec wins only after all nbElements elements have been read.
					if (i == (nbElements - 1)) {
						accessor.setPosition(0);
						return trSyntax;
					}
				} catch (Exception e2) {
					// try the next transfer syntax
					continue outer;
				}
			}
		}
		// if tried all elements and still no transferSyntax found
		return null;
	}

	private static TransferSyntaxCodec probeByElementCount(ByteArrayAccessor accessor, int nbElementsDetection,
			int maxElementsToProbe) {
		DicomDictionary.instance();
		// dummy for reading the elements
		DicomElementList elementList = new DicomElementList();
		CodecInformation options = new CodecInformation();

		outer: for (int tsindex = 0; tsindex < transferSyntaxes.length; tsindex++) {
			TransferSyntaxCodec trSyntax = transferSyntaxes[tsindex];
			// reset to beginning in case we fail
			accessor.setPosition(0);
			// Any exception while reading drops this codec, and the next one starts again from
			// position 0.
			try {
				int loops = 0;
				int nbReadWithoutException = 0;
				// while we can read elements...
				while (accessor.hasAtLeastFourRemaining()) {
					DicomElement elem = trSyntax.readElement(accessor, elementList, options);
					// Only valid elements that are neither ByteArrayElement nor DelimiterElement
					// count, but every read counts toward maxElementsToProbe. With 5 and 50, a
					// codec needs 5 such elements within 50 reads. Running out of data (fewer than
					// four bytes left) also moves on.
					if (elem.isValid() && (!(elem instanceof ByteArrayElement)) && (!(elem instanceof DelimiterElement))) {
						nbReadWithoutException++;
					}
					if (nbReadWithoutException == nbElementsDetection) {
						accessor.setPosition(0);
						return trSyntax;
					} else if (++loops == maxElementsToProbe) {
						// give up on this transfer syntax
						break;
					}
				}
			} catch (Exception e) {
				// try the next transfer syntax
				continue outer;
			}
		}
		// if tried all elements and still no transferSyntax found
		return null;
	}

	/**
	 * Reads one tag, then checks that the element after it decodes with this codec. startPosition
	 * is taken after that first tag, and the accessor always ends there, whatever the result.
	 */
	public final static boolean matchesTransferSyntax(TransferSyntaxCodec transferSyntax, ByteArrayAccessor accessor) {
		DicomTag tag;
		tag = transferSyntax.readDicomTag(accessor);
		final int startPosition = accessor.getPosition();
		int start;
		int nbElementsDetection = 1;

		DicomElement elem;
		CodecInformation options = new CodecInformation();
		// dummy for reading the elements
		DicomElementList elementList = new DicomElementList();
		start = startPosition;
		accessor.setPosition(start);
		try {
			for (int i = 0; i < nbElementsDetection; i++) {
				// read the tag
				final String vr;
				tag = transferSyntax.readDicomTag(accessor);

				// get VR
				if ((vr = transferSyntax.describeElement(tag, accessor)) == null) {
					break;
				}
				// create element
				if ((elem = ElementInformation.createElement(vr, tag)) == null) {
					break;
				}
				// read element only for check if possible
				elem.setDicomElements(elementList);
				elem.readElement(accessor, transferSyntax, elem.readLength(accessor, transferSyntax), options);
				// the element could be read completely

				if (i == (nbElementsDetection - 1)) {
					accessor.setPosition(startPosition);
					return true;
				}

			}
		} catch (Exception e) {
			accessor.setPosition(startPosition);
		}

		accessor.setPosition(startPosition);
		return false;
	}
}
