/*
 * Builds a DICOMDIR through DicomDirectory from a single test image, stores it to a temporary file
 * and reads it back with BasicDirectoryIOD. The test checks that the file-set ID, the order of the
 * four record types and the image record's references all survive the write and the read.
 */
package com.fenvonor.dicomTk.dicomdir;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.DicomTestData;
import com.fenvonor.dicomTk.dicomdir.records.GenericDirectoryRecordType;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DicomDirectoryTest {

	@Test
	void aDicomdirBuiltFromAnImageIsWrittenAndReadBack(@TempDir Path dir) throws Exception {
		DicomObject image = new DicomObject(DicomTestData.image(true));
		DicomDirectory dicomDir = DicomDirectory.create();
		dicomDir.setFileSetID("NEWSET");
		FileSetModule fileSet = dicomDir.getFileSetModule();
		// The patient, study, series and image records are all made from the same object, in that
		// top-down order; the read-back order below must match it.
		fileSet.addPatientRecord(image, null);
		fileSet.addStudyRecord(image, null);
		fileSet.addSeriesRecord(image, null);
		// The string array supplies the referenced file ID components; here there is a single
		// component, IMG1.
		fileSet.addImageRecord(image, new String[] { "IMG1" }, null);
		// Called once every record has been added and before storing, so that all four records are
		// in place when linking.
		dicomDir.linkDirectoryRecords();
		Path f = dir.resolve("DICOMDIR");
		dicomDir.storeAsFile(f.toString());

		BasicDirectoryIOD iod = new BasicDirectoryIOD(f.toString());
		assertEquals("NEWSET", iod.getFileSetID());
		DicomModuleList records = iod.getDirectoryInformationModule().getDirectoryRecordSequence();
		List<String> types = new ArrayList<>();
		DirectoryRecordSequenceItem imageRecord = null;
		for (int i = 0; i < records.getNumberOfItems(); i++) {
			DirectoryRecordSequenceItem r = new GenericDirectoryRecordType(records.getItemAt(i));
			types.add(r.getDirectoryRecordType());
			if ("IMAGE".equals(r.getDirectoryRecordType())) imageRecord = r;
		}
		// Reading uses the same generic record wrapping as BasicDirectoryIODTest, so both tests
		// check the file in the same way.
		assertEquals(List.of("PATIENT", "STUDY", "SERIES", "IMAGE"), types);
		assertEquals("IMG1", imageRecord.getString(DicomTagNames.TAG_referencedFileID));
		// The referenced SOP instance UID must come from the image's own data set, since the test
		// only passed the file ID.
		assertEquals("1.2.3.4.5", imageRecord.getString(DicomTagNames.TAG_referencedSOPInstanceUIDInFile));
	}
}
