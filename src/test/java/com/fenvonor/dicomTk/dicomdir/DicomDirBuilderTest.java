package com.fenvonor.dicomTk.dicomdir;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.DicomTestData;
import com.fenvonor.dicomTk.dicomdir.records.GenericDirectoryRecordType;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DicomDirBuilderTest {

	@Test
	void aDicomdirIsBuiltFromAPatientStudySeriesFolderTree(@TempDir Path root) throws Exception {
		Path series = Files.createDirectories(root.resolve("P1").resolve("ST1").resolve("SE1"));
		Files.write(series.resolve("IM1"), DicomTestData.image(true));
		Files.write(series.resolve("IMAGE2.DCM"), DicomTestData.image(false));
		Files.write(series.resolve("notes.txt"), new byte[] { 1, 2, 3 }); // no image name: left out

		DicomDirectory dicomDir = DicomDirectory.create();
		DicomDirBuilder.buildFromDirectory(dicomDir, root.toString());
		dicomDir.linkDirectoryRecords();
		Path f = root.resolve("DICOMDIR");
		dicomDir.storeAsFile(f.toString());

		DicomModuleList records = new BasicDirectoryIOD(f.toString()).getDirectoryInformationModule().getDirectoryRecordSequence();
		List<String> types = new ArrayList<>();
		List<String> files = new ArrayList<>();
		for (int i = 0; i < records.getNumberOfItems(); i++) {
			DirectoryRecordSequenceItem r = new GenericDirectoryRecordType(records.getItemAt(i));
			types.add(r.getDirectoryRecordType());
			if ("IMAGE".equals(r.getDirectoryRecordType()))
				files.add(String.join("\\", r.getDicomElement(DicomTagNames.TAG_referencedFileID).getValues()));
		}
		assertEquals(List.of("PATIENT", "STUDY", "SERIES", "IMAGE", "IMAGE"), types);
		// file IDs relative to the DICOMDIR folder, each component cut at its first dot
		files.sort(null);
		assertEquals(List.of("P1\\ST1\\SE1\\IM1", "P1\\ST1\\SE1\\IMAGE2"), files);
	}
}
