package com.fenvonor.dicomTk.dict;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;

/**
 * Type 1 Public Tags:	These are the Tag elements required by all panels. There are constrains that must be observed.
 * Type 1 Private Tags:	These are required again by all panels and if any constrains have to be observed which
 * vendor provides the tags.
 * Type 2 Public Tags:	These Tags are optional contain various information. You may accept what data is supplied.
 * Type 2 Private Tags: If providet by a vendor this type provides additional information
 * specific for this vendor. It is optional so maybe it is not provided.
 * Type 3 Public Tags:	These Tags are optional contain various information. If supplied certain
 * constrains have to be observed. This kind of Tags are the most typical for the
 * different vendors.
 * Type 3 Private Tags: Most of the vendor specific information is contained within this type of Tag.
 */
public class DicomConditions {

	/**
	 * Determines the value representation of elements whose VR depends on the content of the data set.
	 */
	public static final String getVR(final DicomTag dicomTag, final String currVR, final DicomElementList dicomContent, final ByteArrayAccessor baa, final TransferSyntax ts) {

		// Pixel data is OB when the first Bits Allocated value is 8 or less, otherwise OW. For
		// example, 16 gives OW.
		if (dicomTag.isPixelData()) {
			// OB => only for 8-bit images
			if (dicomContent.getImageModule().getBitsAllocatedAsInt(0) <= 8) {
				return "OB";
			} else {
				return "OW";
			}
		} else if (dicomTag.equals(536940554L)) { // (2001,100A)
			return "IS";
		}
		else if (dicomTag.equals(536993803L)) { // (2001,E00B)
			// Philips private data element, the private creator is (2001,00E0)
			DicomElement privateCreator = dicomContent.getDicomElement(536936672L);
			// If the private creator element is absent, the VR cannot be known and UN is returned.
			try {
				if (privateCreator != null) {
					String privateCreatorString = privateCreator.getValueAsString(0);
					// Case-insensitive prefix match on the creator's first value.
					if (privateCreatorString != null && privateCreatorString.toLowerCase().startsWith("philips")) {
						return "OB";
					} else {
						return "UN";
					}
				}
				return "UN";
			} catch (NoValidValueIndexException e) {
				return "UN";
			}
		}
		// This starts a separate if chain, reached only by tags not answered above.
		if(dicomTag.isOverlayData()) {
			if (dicomContent.getImageModule().getBitsAllocatedAsInt(0) <= 8) {
				return "OB";
			} else {
				return "OW";
			}
		}
		else if(dicomTag.equals(BaseDicomTagNames.TAG_waveformData)) {
			if (dicomContent.getImageModule().getBitsAllocatedAsInt(0) <= 8) {
				return "OW";
			} else {
				return "OW";
			}
		} else if (dicomTag.equals(DicomTagNames.TAG_curveData)
				&& dicomContent.hasDicomElement(DicomTagNames.TAG_curveNumberOfPoints)) {

			int numberOfCurvePoints = 0;

			try {
				numberOfCurvePoints = dicomContent.getDicomElement(DicomTagNames.TAG_curveNumberOfPoints).getValueAsInt(0);
			} catch (InvalidDataException e) {
				return "OW";
			}

			if (numberOfCurvePoints == 0) {
				return "OW";
			}

			// Reads the length as if the element were OB, and a length equal to the point count
			// means OB. On a match the cursor stays past the length just read; otherwise it is
			// restored.
			if (baa != null && ts != null) {
				DicomElement de = ElementInformation.createElement("OB", dicomTag);

				int cursor = baa.getCursor();
				try {
					int readLength = de.readLength(baa, ts);
					if (numberOfCurvePoints == readLength) {
						return "OB";
					} else {
						baa.seek(cursor);
						return "OW";
					}
				} catch (UnsupportedDicomObjectException e) {
					baa.seek(cursor);
					return "OW";
				}
			} else {
				return "OW";
			}
		} else {
			// currVR must have at least two characters. A VR starting with "US", such as "US or
			// SS", follows Pixel Representation, and any other VR becomes SS.
			if (currVR.substring(0, 2).equals("US")) {
				if (dicomContent.getImageModule().isPixelRepresentationSigned()) {
					return "SS";
				} else {
					return "US";
				}
			} else {
				return "SS";
			}
		}
	}
}
