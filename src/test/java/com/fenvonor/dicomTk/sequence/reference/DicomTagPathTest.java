package com.fenvonor.dicomTk.sequence.reference;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.fenvonor.dicomTk.DicomTag;

import org.junit.jupiter.api.Test;

class DicomTagPathTest {

	@Test
	void lastTagIsTheTagOfTheDeepestPart() {
		DicomTag sequence = new DicomTag(0x0040, 0xA730);
		DicomTag text = new DicomTag(0x0040, 0xA160);
		DicomTagPath path = DicomTagPath.of(DicomTagPathPart.ofAll(sequence), DicomTagPathPart.ofNone(text));
		assertEquals(text, path.getLastDicomTag());
		assertEquals(2, path.getReferences().size());
		assertEquals(DicomTagPathPart.ofAll(sequence).toString() + "/" + DicomTagPathPart.ofNone(text).toString(), path.toString());
	}

	@Test
	void emptyPathHasNoLastTagAndPartsCannotBeChangedFromOutside() {
		DicomTagPath path = new DicomTagPath();
		assertNull(path.getLastDicomTag());
		assertThrows(UnsupportedOperationException.class,
				() -> path.getReferences().add(DicomTagPathPart.ofNone(new DicomTag(0x0010, 0x0010))));
	}
}
