/*
 * Checks that a DicomSequence wraps a sequence in a data set's element list, so the items it adds
 * show up in the owning object and survive storing the object as a file and reading it back.
 */
package com.fenvonor.dicomTk.sequence;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.DicomTestData;
import com.fenvonor.dicomTk.data.ValueRepUI;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DicomSequenceTest {

	@Test
	void aSequenceReadFromAFileGetsAnItemThatIsWrittenAndReadBack(@TempDir Path dir) throws Exception {
		DicomObject o = new DicomObject(DicomTestData.image(false));
		DicomSequence seq = new DicomSequence(DicomTagNames.TAG_referencedImageSequence, o.getDicomElementList());
		// The test image holds one referenced image sequence item, with instance UID 1.2.3.4.6.
		assertEquals(1, seq.getItemCount());
		assertEquals("1.2.3.4.6", seq.getModule(0).getString(DicomTagNames.TAG_referencedSOPInstanceUID));

		DicomElementList item = new DicomElementList();
		item.insertDicomElement(new ValueRepUI(DicomTagNames.TAG_referencedSOPInstanceUID, "1.2.3.4.7"));
		// setItems appends here rather than replacing, so the object then counts two items.
		seq.setItems(item);
		assertEquals(2, o.getNrOfItems(DicomTagNames.TAG_referencedImageSequence));

		Path out = dir.resolve("out.dcm");
		// The object is stored with DicomTestData.EXPLICIT_LE and parsed again from the raw file
		// bytes.
		o.storeAsFile(out.toString(), DicomTestData.EXPLICIT_LE);
		DicomObject back = new DicomObject(Files.readAllBytes(out));
		DicomSequence backSeq = new DicomSequence(DicomTagNames.TAG_referencedImageSequence, back.getDicomElementList());
		assertEquals(2, backSeq.getItemCount());
		// The added item keeps its place after the original one.
		assertEquals("1.2.3.4.7", backSeq.getModule(1).getString(DicomTagNames.TAG_referencedSOPInstanceUID));
	}

	@Test
	void addItemAddsTheItem() throws Exception {
		DicomObject o = new DicomObject(DicomTestData.image(false));
		DicomSequence seq = new DicomSequence(DicomTagNames.TAG_referencedImageSequence, o.getDicomElementList());
		DicomElementList item = new DicomElementList();
		item.insertDicomElement(new ValueRepUI(DicomTagNames.TAG_referencedSOPInstanceUID, "1.2.3.4.7"));
		seq.addItem(item);
		assertEquals(2, seq.getItemCount());
	}
}
