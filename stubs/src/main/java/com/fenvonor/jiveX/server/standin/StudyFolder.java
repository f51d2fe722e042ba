// Stand-in for the communication server's study database (part of ServerStandIn, a plain program, not the server):
// the DICOM files of one folder (and its subfolders), read once with the toolkit and kept by patient, study, series
// and instance; a study's worklist ID is its place in the order the files were found. It also keeps the results
// stored for the studies (in memory, until the stand-in stops).

package com.fenvonor.jiveX.server.standin;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.jiveX.general.data.JiveXResult;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StudyFolder {

	private static final Logger logger = LoggerFactory.getInstance("jx.server.standin.folder");

	/** one DICOM file of the folder with the values the stand-in answers from */
	public static final class Instance {
		public final File file;
		public final String sopInstanceUID;
		public final String sopClassUID;
		public final String transferSyntaxUID;
		public final String seriesInstanceUID;
		public final String modality;

		Instance(File file, String sopInstanceUID, String sopClassUID, String transferSyntaxUID, String seriesInstanceUID, String modality) {
			this.file = file;
			this.sopInstanceUID = sopInstanceUID;
			this.sopClassUID = sopClassUID;
			this.transferSyntaxUID = transferSyntaxUID;
			this.seriesInstanceUID = seriesInstanceUID;
			this.modality = modality;
		}
	}

	/** one study of the folder: its patient and study values, its instances in the order of the files */
	public static final class Study {
		public final long id;
		public final String studyInstanceUID;
		public final String patientsName;
		public final String patientsID;
		public final String patientsBirthDate;
		public final String studyDate;
		public final String studyDescription;
		public final String accessionNumber;
		public final List<Instance> instances = new ArrayList<>();

		Study(long id, String studyInstanceUID, DicomObject first) {
			this.id = id;
			this.studyInstanceUID = studyInstanceUID;
			patientsName = first.getString(DicomTagNames.TAG_patientsName);
			patientsID = first.getString(DicomTagNames.TAG_patientsID);
			patientsBirthDate = first.getString(DicomTagNames.TAG_patientsBirthDate);
			studyDate = first.getString(DicomTagNames.TAG_studyDate);
			studyDescription = first.getString(DicomTagNames.TAG_studyDescription);
			accessionNumber = first.getString(DicomTagNames.TAG_accessionNumber);
		}

		/** the modalities of the study's series, each once, separated by a backslash as DICOM lists them */
		public String getModalities() {
			Set<String> modalities = new LinkedHashSet<>();
			for (Instance instance : instances) {
				if (instance.modality != null) modalities.add(instance.modality);
			}
			return String.join("\\", modalities);
		}

		public int getSeriesCount() {
			Set<String> series = new LinkedHashSet<>();
			for (Instance instance : instances) series.add(instance.seriesInstanceUID);
			return series.size();
		}

		/** the value of a worklist field (the names of JiveXTableDefinition); null for a field the folder does not hold */
		public Object getField(String field) {
			switch (field) {
				case "patientsName": return patientsName;
				case "patientsID": return patientsID;
				case "patientsBirthDate": return patientsBirthDate;
				case "studyDate": return studyDate;
				case "studyDescription": return studyDescription;
				case "accessionNumber": return accessionNumber;
				case "modalitiesInStudy": return getModalities();
				case "numberOfStudyRelatedImages": return instances.size();
				case "numberOfStudyRelatedSeries": return getSeriesCount();
				case "studyInstanceUID": return studyInstanceUID;
				case "jiveStudyDataID": return id;
				default: return null;
			}
		}
	}

	private final Map<String, Study> studies = new LinkedHashMap<>();

	private final Map<String, JiveXResult> results = Collections.synchronizedMap(new LinkedHashMap<>());

	/**
	 * Reads every DICOM file below the folder; files the toolkit cannot read are skipped (and logged).
	 */
	public StudyFolder(File folder) throws IOException {
		if (!folder.isDirectory()) throw new IOException("not a folder: " + folder);
		List<File> files = new ArrayList<>();
		collect(folder, files);
		for (File file : files) {
			try {
				DicomObject object = new DicomObject(Files.readAllBytes(file.toPath()));
				String studyUID = object.getString(DicomTagNames.TAG_studyInstanceUID);
				String sopUID = object.getString(DicomTagNames.TAG_sopInstanceUID);
				if (studyUID == null || sopUID == null) continue;
				Study study = studies.computeIfAbsent(studyUID, uid -> new Study(studies.size() + 1, uid, object));
				String transferSyntax = object.getFileMetaHeader() != null ? object.getFileMetaHeader().getTransferSyntaxUID() : null;
				study.instances.add(new Instance(file, sopUID, object.getString(DicomTagNames.TAG_sopClassUID), transferSyntax,
						object.getString(DicomTagNames.TAG_seriesInstanceUID), object.getString(DicomTagNames.TAG_modality)));
			} catch (Exception e) {
				logger.info("not a DICOM file the stand-in serves: " + file + " (" + e + ")");
			}
		}
		logger.info("folder " + folder + ": " + studies.size() + " studies from " + files.size() + " files");
	}

	private static void collect(File folder, List<File> files) {
		File[] entries = folder.listFiles();
		if (entries == null) return;
		Arrays.sort(entries);
		for (File entry : entries) {
			if (entry.isDirectory()) collect(entry, files);
			else if (entry.isFile()) files.add(entry);
		}
	}

	public List<Study> getStudies() {
		return new ArrayList<>(studies.values());
	}

	public Study getStudy(String studyInstanceUID) {
		return studyInstanceUID == null ? null : studies.get(studyInstanceUID);
	}

	public Study getStudy(long id) {
		for (Study study : studies.values()) {
			if (study.id == id) return study;
		}
		return null;
	}

	/** the studies of one patient (by patient ID), in the folder's order */
	public List<Study> getStudiesOfPatient(String patientsID) {
		List<Study> found = new ArrayList<>();
		for (Study study : studies.values()) {
			if (patientsID != null && patientsID.equals(study.patientsID)) found.add(study);
		}
		return found;
	}

	/**
	 * The instances a request names: all of each named study, series or instance (by UID), or of each named
	 * patient (by patient ID), each once, in the folder's order.
	 */
	public List<Instance> findInstances(String[] patientIDs, String[] uids) {
		Set<String> wanted = new LinkedHashSet<>();
		if (uids != null) wanted.addAll(Arrays.asList(uids));
		Set<String> patients = new LinkedHashSet<>();
		if (patientIDs != null) patients.addAll(Arrays.asList(patientIDs));
		List<Instance> found = new ArrayList<>();
		for (Study study : studies.values()) {
			boolean wholeStudy = wanted.contains(study.studyInstanceUID) || patients.contains(study.patientsID);
			for (Instance instance : study.instances) {
				if (wholeStudy || wanted.contains(instance.seriesInstanceUID) || wanted.contains(instance.sopInstanceUID)) found.add(instance);
			}
		}
		return found;
	}

	public void storeResult(String studyInstanceUID, JiveXResult result) {
		results.put(studyInstanceUID, result);
	}

	public JiveXResult getResult(String studyInstanceUID) {
		return results.get(studyInstanceUID);
	}
}
