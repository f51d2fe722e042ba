/*
 * Checks building tag paths from parts, and their last tag, string form and equality. Also checks
 * a get, run through a processor, that looks through the items of a sequence for an expected
 * value.
 */
package com.fenvonor.dicomTk.sequence.reference;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.List;

import org.junit.jupiter.api.Test;

class DicomTagPathTest {

	@Test
	void lastTagIsTheTagOfTheDeepestPart() {
		DicomTag sequence = new DicomTag(0x0040, 0xA730);
		DicomTag text = new DicomTag(0x0040, 0xA160);
		DicomTagPath path = DicomTagPath.of(DicomTagPathPart.ofAll(sequence), DicomTagPathPart.ofNone(text));
		assertEquals(text, path.getLastDicomTag());
		assertEquals(2, path.getReferences().size());
		// The path's string form joins the string forms of its parts with a slash.
		assertEquals(DicomTagPathPart.ofAll(sequence).toString() + "/" + DicomTagPathPart.ofNone(text).toString(), path.toString());
	}

	@Test
	void emptyPathHasNoLastTagAndPartsCannotBeChangedFromOutside() {
		DicomTagPath path = new DicomTagPath();
		assertNull(path.getLastDicomTag());
		// getReferences returns a list that cannot be changed, so callers cannot alter the path's
		// parts through it.
		assertThrows(UnsupportedOperationException.class,
				() -> path.getReferences().add(DicomTagPathPart.ofNone(new DicomTag(0x0010, 0x0010))));
	}

	@Test
	void conditionPartsWithDifferentConditionsDiffer() {
		DicomTag sequence = new DicomTag(0x0040, 0xA730);
		DicomTag meaning = new DicomTag(0x0008, 0x0104);
		DicomTagPathPart a = DicomTagPathPart.ofCondition(sequence,
				DicomTagPathCondition.ofMatch(List.of(DicomTagPathPart.ofNone(meaning)), "A"));
		DicomTagPathPart b = DicomTagPathPart.ofCondition(sequence,
				DicomTagPathCondition.ofMatch(List.of(DicomTagPathPart.ofNone(meaning)), "B"));
		// Both parts share the same tag and differ only in the matched value, A versus B, so their
		// conditions decide equality.
		assertNotEquals(a, b);
		assertEquals(a, DicomTagPathPart.ofCondition(sequence,
				DicomTagPathCondition.ofMatch(List.of(DicomTagPathPart.ofNone(meaning)), "A")));
		// Equal parts built separately must give the same hash, so they can be used in hash-based
		// collections.
		assertEquals(DicomTagPathPart.ofNone(meaning).hashCode(), DicomTagPathPart.ofNone(meaning).hashCode());
	}

	@Test
	void getWithAllFindsExpectedValueInLaterItem() throws Exception {
		DicomTag sequence = new DicomTag(0x0040, 0xA730);
		DicomTag meaning = new DicomTag(0x0008, 0x0104);
		DicomElementList second = new DicomElementList();
		second.insertDicomElement(new ValueRepLO(meaning, "B"));
		// The list given to the constructor holds no meaning element, so the only B lies in the
		// item inserted after it.
		ValueRepSQ sq = new ValueRepSQ(sequence, new DicomElementList());
		sq.insertNewSequenceItem(second);
		DicomElementList dicom = new DicomElementList();
		dicom.insertDicomElement(sq);

		// The handler looks for the value B; a non-null result shows that the search reached past
		// the item without it.
		DicomTagPathHandlerGet handler = new DicomTagPathHandlerGet(true, "B", LoggerFactory.getInstance("test"));
		DicomTagPathProcessor.of(handler, LoggerFactory.getInstance("test"))
				.process(DicomTagPath.of(DicomTagPathPart.ofAll(sequence), DicomTagPathPart.ofNone(meaning)), dicom);
		assertNotNull(handler.getResult());
	}
}
