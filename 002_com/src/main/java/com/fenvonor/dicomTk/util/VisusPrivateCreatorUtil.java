/*
 * Adds a missing private creator element to a DICOM element list when the list holds elements in
 * one of two fixed private blocks but lacks that block's creator. Each call builds fresh
 * appenders, records whether each creator tag already exists, feeds every element's masked tag
 * number to them, then inserts the creator for each block that was hit. Sequence items are handled
 * by recursion, each item as its own list with its own appenders.
 */
package com.fenvonor.dicomTk.util;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepSQ;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class VisusPrivateCreatorUtil {

	/**
	 * The visus private creator tags are needed to read private visus tags.
	 * Since we write and read private tags we have to ensure that these tags are set in our
	 * tag list before we write, also inside sequence items.
	 * 
	 * @param dicomElementList tag list
	 */
	public static void fixPrivateCreatorTags(DicomElementList dicomElementList) {
		List<PrivateCreatorAppender> checker = new ArrayList<>(2);
		checker.add(new PrivateCreatorAppender(0x55331100L, DicomTagNames.TAG_visusReserveStudyTags, "Visus Private Study Data"));
		checker.add(new PrivateCreatorAppender(0x55331200L, DicomTagNames.TAG_VISUS_MAMMO_AUTOSHUTTER_TAGS, "Visus Private Mammo Shutter Data"));

		// Existence must be recorded before checking, since check ignores elements once the
		// creator is present.
		for (PrivateCreatorAppender privateCreatorAppender : checker) {
			privateCreatorAppender.hasTag(dicomElementList);
		}

		Collection<DicomElement> dicomElements = dicomElementList.getDicomElements();
		for (DicomElement dicomElement : dicomElements) {
			if (dicomElement instanceof ValueRepSQ) {
				// Each sequence item is fixed recursively as its own list. The sequence element
				// itself is also checked against the blocks.
				fixPrivateCreatorTagsSQ((ValueRepSQ) dicomElement);
				checkDicomElement(dicomElement, checker);
			} else {
				checkDicomElement(dicomElement, checker);
			}
		}
		
		// Insertion happens only after the loop, so the decision covers every element of this
		// list.
		for (PrivateCreatorAppender privateCreatorAppender : checker) {
			privateCreatorAppender.append(dicomElementList);
		}		
	}

	protected static void fixPrivateCreatorTagsSQ(ValueRepSQ sq) {
		int numberOfItems = sq.getNumberOfItems();
		for (int i = 0; i < numberOfItems; ++i) {
			try {
				fixPrivateCreatorTags(sq.getDicomElementList(i));
			} catch (NoValidValueIndexException e) {
				// cannot happen
			}
		}
	}

	protected static void checkDicomElement(DicomElement dicomElement, List<PrivateCreatorAppender> checker) {
		DicomTag dicomTag = dicomElement.getDicomTag();
		long tagNumber = dicomTag.getTagNumber();
		// Clearing the low byte yields the block base: tag 0x55331105 becomes 0x55331100 and
		// matches the first appender.
		tagNumber = tagNumber & 0xFFFFFF00;
		for (PrivateCreatorAppender privateCreatorAppender : checker) {
			privateCreatorAppender.check(tagNumber);
		}
	}

	private VisusPrivateCreatorUtil() {
		// no instances
	}

	static class PrivateCreatorAppender {

		private final long checkTagNumber;
		private final DicomTag privateCreatorTag;
		private final String privateCreatorValue;

		/**
		 * exists is set by hasTag; append latches true once a matching tag is seen while exists is
		 * false, and stays true for this appender's lifetime.
		 */
		private boolean exists;
		private boolean append;

		public PrivateCreatorAppender(long checkTagNumber, DicomTag privateCreatorTag, String privateCreatorValue) {
			this.checkTagNumber = checkTagNumber;
			this.privateCreatorTag = privateCreatorTag;
			this.privateCreatorValue = privateCreatorValue;
			this.exists = false;
			this.append = false;
		}

		public void hasTag(DicomElementList dicomElements) {
			exists = dicomElements.hasDicomElement(privateCreatorTag);
		}

		public void check(long tagNumber) {
			if (!exists) {
				if (!append) {
					if (tagNumber == checkTagNumber) {
						append = true;
					}
				}
			}
		}
		
		public void append(final DicomElementList dicomElementList) {
			if (append) {
				try {
					// The creator is inserted as an LO element; an InvalidDataException from
					// creating or inserting it is ignored, leaving the list without it.
					final ValueRepLO de = new ValueRepLO(privateCreatorTag, privateCreatorValue);
					dicomElementList.insertDicomElement(de);
				} catch (InvalidDataException e) {
				}
			}
		}

	}
}
