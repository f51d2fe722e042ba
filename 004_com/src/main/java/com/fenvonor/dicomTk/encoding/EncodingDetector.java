/*
 * Chooses a Term for writing the string values of a DicomElementList. A preferred term is kept
 * when its charset can encode every string value. Otherwise the term named by the
 * jx.dicomfile.encoding system property is tried, or LATIN1 when that property is unset.
 * Language.UNKNOWN is returned if that check fails too.
 */
package com.fenvonor.dicomTk.encoding;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.AbstractStringValue;
import com.fenvonor.dicomTk.data.DicomElement;

import java.nio.charset.CharsetEncoder;
import java.util.Iterator;

public final class EncodingDetector {
	public static final String ENCODING_PROPERTY = "jx.dicomfile.encoding";

	/**
	 * Returns null when the property is unset, and throws IllegalArgumentException when it names
	 * no term known to Terms.
	 */
	public static Term getSystemEncoding() {
		String charSet = System.getProperty(ENCODING_PROPERTY);
		Term ret = null;
		if (charSet != null) {
			ret = Terms.getTerm(charSet);
			if (ret == null) {
				throw new IllegalArgumentException(charSet + " not a valid defind term");
			}
		}

		return ret;
	}

	public final Term resolveEncoding(DicomElementList dcmList, Term prefereredTerm) throws InvalidDataException {
		Term encodingTerm = null;

		if (this.canEncodeAll(dcmList, prefereredTerm)) {
			encodingTerm = prefereredTerm;
		} else {
			encodingTerm = this.detectEncoding(dcmList);
		}

		return encodingTerm;
	}

	public final Term detectEncoding(DicomElementList dcmList) throws NoValidValueIndexException {
		Term term = getSystemEncoding();
		if (term == null) {
			term = Language.LATIN1;
		}

		// An UNKNOWN system term is returned as is, without checking the list.
		boolean canEncode = Language.UNKNOWN.equals(term) || this.canEncodeAll(dcmList, term);
		return canEncode ? term : Language.UNKNOWN;
	}

	/**
	 * Checks only AbstractStringValue elements, value by value, and returns false at the first
	 * value the charset cannot encode. An empty list gives true, and a null term fails at
	 * getCharset.
	 */
	public final boolean canEncodeAll(DicomElementList dcmList, Term term) throws NoValidValueIndexException {
		CharsetEncoder encoder = term.getCharset().newEncoder();
		Iterator iterator = dcmList.iterator();

		while (iterator.hasNext()) {
			DicomElement dcm = (DicomElement) iterator.next();
			if (dcm instanceof AbstractStringValue) {
				DicomElement sdcm = dcm;
				int mult = dcm.getValueMultiplication();

				for (int i = 0; i < mult; ++i) {
					String value = sdcm.getValueAsString(i);
					if (!encoder.canEncode(value)) {
						return false;
					}
				}
			}
		}

		return true;
	}
}
