/*
 * Reads the older store's info XML files into DVStudyData, DVSeriesData, DVInstanceData and
 * DVNonDicomData records for the converter. Each public read method scans one directory with a
 * FilteredFileIterator and a file name filter, and parses each match as a RootElement. A record is
 * kept only if the root element name matches the expected type. Results are HashMaps keyed by a
 * File: the study or series directory for studies and series, and the payload file for instances
 * and non-DICOM files. Study and series IDs are copied from the parent record passed in, so the
 * parent's JiveX ID must be set before the read for the children to carry it. When an info file
 * lacks a count, the count is taken from the payload files on disk.
 */
package com.fenvonor.dicommail.dv.configuration.old;

import com.fenvonor.dicomTk.util.config.ConfigHelper;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.jiveX.general.data.pojo.DVInstanceData;
import com.fenvonor.jiveX.general.data.pojo.DVNonDicomData;
import com.fenvonor.jiveX.general.data.pojo.DVSeriesData;
import com.fenvonor.jiveX.general.data.pojo.DVStudyData;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.core.io.fileiterator.FileIterator;
import com.fenvonor.tools.core.io.fileiterator.FilteredFileIterator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * getDate, used for every date field, is inherited from ConfigHelper. The only instance state is
 * the logger, so one reader serves all scans of a conversion.
 */
public class StoreInfoReader extends ConfigHelper {

	/**
	 * Relative name of the non-DICOM subfolder inside a study directory.
	 */
	private static final String NON_DICOM_DIR = "non_dicom/";

	/**
	 * Marks instance and non-DICOM info files. Together with XML_EXTENSION it selects names like
	 * "_I_1.xml".
	 */
	private static final String INSTANCE_MARKER = "_I_";

	private static final String XML_EXTENSION = ".xml";

	/**
	 * Together with DICOM_EXTENSION it identifies DICOM payloads when a series' images are
	 * counted. A name matching either one counts.
	 */
	private static final String IMAGE_PREFIX = "IM";

	private static final String DICOM_EXTENSION = ".dcm";

	public static final String MAIL = "MAIL";

	public static final String MAIL_SET = "MAIL_SET";

	public static final String MAIL_PART = "MAIL_PART";

	public static final String FILES = "FILES";

	public static final String STUDY_DATA = "STUDY_DATA";

	public static final String SERIES_DATA = "SERIES_DATA";

	public static final String DICOM_FILE = "DICOM_FILE";

	public static final String NON_DICOM_FILE = "NON_DICOM_FILE";

	private static final String ADDRESS_FROM_KEY = "addressfrom";

	private static final String ADDRESS_TO_KEY = "addressto";

	private static final String SET_COMPLETE_KEY = "setComplete";

	private static final String FILE_NAME_KEY = "fileName";

	private static final String LOCAL_FILE_KEY = "localFile";

	private static final String STUDY_UID_KEY = "studyuid";

	private static final String SERIES_UID_KEY = "seriesuid";

	private static final String SOP_INSTANCE_UID_KEY = "sopinstanceuid";

	private static final String MODALITY_KEY = "modality";

	private static final String SERIES_TIME_KEY = "seriesTime";

	private static final String SERIES_DATE_KEY = "seriesDate";

	private static final String SERIES_NUMBER_KEY = "seriesNumber";

	private static final String SERIES_DESCRIPTION_KEY = "seriesDescription";

	private static final String PATIENT_ID_KEY = "patientID";

	private static final String PATIENT_NAME_KEY = "patientName";

	private static final String PATIENT_SEX_KEY = "patientSex";

	private static final String PATIENT_BIRTH_DATE_KEY = "patientBirthDate";

	private static final String PATIENT_BIRTH_TIME_KEY = "patientBirthTime";

	private static final String ACCESSION_NUMBER_KEY = "accessionNumber";

	private static final String STUDY_ID_KEY = "studyID";

	private static final String STUDY_DATE_KEY = "studyDate";

	private static final String STUDY_TIME_KEY = "studyTime";

	private static final String STUDY_DESCRIPTION_KEY = "studyDescription";

	private static final String SERIES_COUNT_KEY = "seriesCount";

	private static final String NON_DICOM_COUNT_KEY = "nonDicomFileCount";

	private static final String DICOM_COUNT_KEY = "dicomFileCount";

	private static final String DATE_SEND_FIRST_KEY = "dateSendFirst";

	private static final String DATE_SEND_LAST_KEY = "dateSendLast";

	private static final String DATE_RECEIVED_FIRST_KEY = "dateReceivedFirst";

	private static final String DATE_RECEIVED_LAST_KEY = "dateReceivedLast";

	private static final String DATE_RECEIVED_KEY = "dateReceived";

	private static final String DATE_SEND_KEY = "dateSend";

	// Logger
	private Logger log = null;

	/**
	 * Accepts a name only if it starts with the prefix and ends with the suffix. A null prefix or
	 * suffix skips that check, e.g. "_I_" and ".xml" accept "_I_7.xml" but not "_I_7.dcm".
	 */
	private class PrefixSuffixFilter implements FilenameFilter {

		/**
		 * Create a filter which accepts names with the given prefix and suffix.
		 * 
		 * @param prefix
		 *            required name prefix, or null for any
		 * @param suffix
		 *            required name suffix, or null for any
		 */
		public PrefixSuffixFilter(String prefix, String suffix) {
			this.suffix = suffix;
			this.prefix = prefix;
		}

		/**
		 * {@inheritDoc}
		 * 
		 * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
		 */
		@Override
		public boolean accept(File dir, String name) {
			if (name == null) {
				return false;
			}
			if (prefix != null) {
				if (!name.startsWith(prefix)) {
					return false;
				}
			}
			if (suffix != null) {
				if (name.endsWith(suffix)) {
					return true;
				}
				return false;
			}
			return true;
		}

		private final String suffix;

		private final String prefix;
	}

	/**
	 * A name is rejected if it starts with the prefix or ends with the suffix. For example, with
	 * "_I_" and ".xml", both "_I_7.dcm" and "scan.xml" are rejected and "scan.pdf" passes.
	 */
	private class ExcludePrefixSuffixFilter implements FilenameFilter {

		/**
		 * Create a filter which rejects names with the given prefix or suffix.
		 * 
		 * @param prefix
		 *            rejected name prefix, or null for none
		 * @param suffix
		 *            rejected name suffix, or null for none
		 */
		public ExcludePrefixSuffixFilter(String prefix, String suffix) {
			this.suffix = suffix;
			this.prefix = prefix;
		}

		/**
		 * {@inheritDoc}
		 * 
		 * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
		 */
		@Override
		public boolean accept(File dir, String name) {
			if (name == null) {
				return false;
			}
			if (prefix != null) {
				if (name.startsWith(prefix)) {
					return false;
				}
			}
			if (suffix != null) {
				if (name.endsWith(suffix)) {
					return false;
				}
			}

			return true;
		}

		private final String suffix;

		private final String prefix;
	}

	/**
	 * Create a reader which logs to the given logger.
	 * 
	 * @param log
	 */
	public StoreInfoReader(Logger log) {
		this.log = log;
	}

	/**
	 * The declared FileNotFoundException and ConfigurationException come from the RootElement
	 * constructor and reach the callers unchanged.
	 */
	private static final RootElement loadRootElement(File file) throws FileNotFoundException, ConfigurationException {
		return new RootElement(file);
	}

	/**
	 * Scan for studies within a data directory and return a Map with all found studies
	 * 
	 * @param file
	 *            data directory
	 * @return Map with studies which use the director as key
	 * @throws IOException
	 */
	public Map<File, DVStudyData> readStudies(File file) throws IOException {
		Map<File, DVStudyData> studies = new HashMap<File, DVStudyData>();
		// The text is passed as the prefix, so only names that begin with "_study.xml" are read as
		// study files.
		final FilenameFilter studyFilter = this.new PrefixSuffixFilter("_study.xml", null);
		// Used only for counting. A file in non_dicom/ counts when its name neither starts with
		// "_I_" nor ends with ".xml", so info files are left out.
		final FilenameFilter instanceFilter = this.new ExcludePrefixSuffixFilter("_I_", ".xml");
		FilteredFileIterator it = new FilteredFileIterator(file, true, false, studyFilter, false);
		while (it.hasNext()) {
			File xmlFile = it.nextFile();
			if (xmlFile == null) {
				continue;
			}
			// Only ConfigurationException is caught per file. An IOException ends the scan and
			// propagates to the caller.
			try {
				DVStudyData studyData = readStudyData(xmlFile);
				if (studyData != null) {
					File dir = xmlFile.getParentFile();
					// Keyed by the folder holding the info file, so two study files in one folder
					// leave only the study read later.
					studies.put(dir, studyData);
					// count non dicom objects
					if (studyData.getNonDicomObjectCount() == -1) {
						File nonDicomDir = new File(dir, NON_DICOM_DIR);
						FilteredFileIterator nonDicomIt = new FilteredFileIterator(nonDicomDir, true, true, instanceFilter, false);
						int count = 0;
						while (nonDicomIt.hasNext()) {
							File nonDicomFile = nonDicomIt.nextFile();
							if (nonDicomFile != null) {
								count++;
							}
						}
						studyData.setNonDicomObjectCount(count);
					}
				}
			} catch (ConfigurationException e) {
				log.error("Failed to read study information file! " + xmlFile, e);
			}
		}
		return studies;
	}

	private DVStudyData readStudyData(File xmlFile) throws IOException, ConfigurationException {
		String fileName = xmlFile.getName();
		String path = xmlFile.getPath();
		int imageDirPathLen = path.lastIndexOf(fileName);
		path.substring(0, imageDirPathLen);
		RootElement root = loadRootElement(xmlFile);
		// A file whose root element is not STUDY_DATA yields null, and readStudies skips it.
		if (!STUDY_DATA.equals(root.getName())) {
			return null;
		}
		DVStudyData data = new DVStudyData();
		data.setStudyInstanceUID(root.getStringValue(STUDY_UID_KEY, null));
		data.setAddressesFrom(root.getStringValue(ADDRESS_FROM_KEY, null));
		data.setAddressesTo(root.getStringValue(ADDRESS_TO_KEY, null));
		data.setStudyDescription(root.getStringValue(STUDY_DESCRIPTION_KEY, null));
		data.setStudyID(root.getStringValue(STUDY_ID_KEY, null));
		data.setStudyDate(root.getStringValue(STUDY_DATE_KEY, null));
		data.setStudyTime(root.getStringValue(STUDY_TIME_KEY, null));
		data.setPatientID(root.getStringValue(PATIENT_ID_KEY, null));
		data.setPatientName(root.getStringValue(PATIENT_NAME_KEY, null));
		data.setPatientSex(root.getStringValue(PATIENT_SEX_KEY, null));
		data.setPatientBirthDate(root.getStringValue(PATIENT_BIRTH_DATE_KEY, null));
		data.setPatientBirthTime(root.getStringValue(PATIENT_BIRTH_TIME_KEY, null));
		// Only the literal "false", in any letter case, marks the set incomplete. A missing or
		// other value counts as complete, e.g. "no" gives complete.
		if ("false".equalsIgnoreCase(root.getStringValue(SET_COMPLETE_KEY, null))) {
			data.setMessageSetComplete(false);
		} else {
			data.setMessageSetComplete(true);
		}
		// Missing counts become -1, which readStudies and readSeries treat as a request to count
		// the files.
		data.setSeriesCount(root.getIntValue(SERIES_COUNT_KEY, -1));
		data.setNonDicomObjectCount(root.getIntValue(NON_DICOM_COUNT_KEY, -1));
		// Without the attribute, modalities keep whatever default DVStudyData has.
		if (root.checkForAttribute(MODALITY_KEY)) {
			String modalities = root.getAttributeAsString(MODALITY_KEY, "/");
			data.setModalities(modalities);
		}
		data.setAccessionNumber(root.getStringValue(ACCESSION_NUMBER_KEY, null));

		data.setDateSendFirstAsDate(getDate(root, DATE_SEND_FIRST_KEY));
		data.setDateSendLastAsDate(getDate(root, DATE_SEND_LAST_KEY));
		data.setDateReceivedFirstAsDate(getDate(root, DATE_RECEIVED_FIRST_KEY));
		data.setDateReceivedLastAsDate(getDate(root, DATE_RECEIVED_LAST_KEY));

		return data;
	}

	/**
	 * Scan for series of a data directory.
	 * 
	 * @param file
	 *            root directory for the series children
	 * @return Map of all series found
	 * @throws ConfigurationException
	 * @throws IOException
	 */
	public Map<File, DVSeriesData> readSeries(DVStudyData parent, File file) throws IOException, ConfigurationException {
		Map<File, DVSeriesData> series = new HashMap<File, DVSeriesData>();
		long studyDataID = parent.getJiveStudyDataID();
		// Uses the prefix the same way as for studies: only names beginning with "_series.xml" are
		// read.
		final FilenameFilter seriesFilter = this.new PrefixSuffixFilter("_series.xml", null);
		final FilenameFilter imageExclusionFilter = this.new ExcludePrefixSuffixFilter(IMAGE_PREFIX, DICOM_EXTENSION);
		// Accepts exactly the names the exclusion filter rejects. So "IM0001" and "scan.dcm" count
		// as DICOM payloads, while "_I_1.xml" does not.
		final FilenameFilter instanceFilter = new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name != null && !imageExclusionFilter.accept(dir, name);
			}
		};
		FileIterator it = new FilteredFileIterator(file, true, false, seriesFilter, false);
		// Unlike readStudies, there is no per-file catch, so one unreadable series file aborts the
		// whole series scan with its exception.
		while (it.hasNext()) {
			File xmlFile = it.nextFile();
			if (xmlFile == null) {
				continue;
			}
			DVSeriesData data = readSeriesData(xmlFile);
			if (data != null) {
				File dir = xmlFile.getParentFile();
				// Every series gets the parent study's ID, which the converter's seriesDir uses
				// for the target path.
				data.setJiveStudyDataID(studyDataID);
				series.put(dir, data);
				// count dicom files
				if (data.getImageCount() == -1) {
					FilteredFileIterator dicomIt = new FilteredFileIterator(dir, true, true, instanceFilter, false);
					int count = 0;
					while (dicomIt.hasNext()) {
						File dicomFile = dicomIt.nextFile();
						if (dicomFile != null) {
							count++;
						}
					}
					data.setImageCount(count);
				}
			}
		}
		return series;
	}

	private DVSeriesData readSeriesData(File xmlFile) throws IOException, ConfigurationException {
		String fileName = xmlFile.getName();
		String path = xmlFile.getPath();
		int imageDirPathLen = path.lastIndexOf(fileName);
		path.substring(0, imageDirPathLen);
		RootElement root = loadRootElement(xmlFile);
		if (!SERIES_DATA.equals(root.getName())) {
			return null;
		}
		DVSeriesData data = new DVSeriesData();
		data.setSeriesInstanceUID(root.getStringValue(SERIES_UID_KEY, null));
		data.setSeriesNumber(root.getStringValue(SERIES_NUMBER_KEY, null));
		data.setSeriesDescription(root.getStringValue(SERIES_DESCRIPTION_KEY, null));
		data.setSeriesDate(root.getStringValue(SERIES_DATE_KEY, null));
		data.setSeriesTime(root.getStringValue(SERIES_TIME_KEY, null));
		data.setModality(root.getStringValue(MODALITY_KEY, null));
		data.setImageCount(root.getIntValue(DICOM_COUNT_KEY, -1));
		data.setDateSendFirstAsDate(getDate(root, DATE_SEND_FIRST_KEY));
		data.setDateSendLastAsDate(getDate(root, DATE_SEND_LAST_KEY));
		data.setDateReceivedFirstAsDate(getDate(root, DATE_RECEIVED_FIRST_KEY));
		data.setDateReceivedLastAsDate(getDate(root, DATE_RECEIVED_LAST_KEY));
		return data;
	}

	/**
	 * Scan for instances which belong to a series
	 * 
	 * @param seriesInfo
	 *            information for the series
	 * @param file
	 *            parent directory for the instances
	 * @return Map which use the DICOM file as key.
	 * @throws IOException
	 */
	public Map<File, DVInstanceData> readInstances(DVSeriesData seriesInfo, File file) throws IOException {
		Map<File, DVInstanceData> instances = new HashMap<File, DVInstanceData>();
		long seriesDataID = seriesInfo.getJiveSeriesDataID();
		final FilenameFilter instanceFilter = this.new PrefixSuffixFilter(INSTANCE_MARKER, XML_EXTENSION);
		FilteredFileIterator it = new FilteredFileIterator(file, true, true, instanceFilter, false);
		while (it.hasNext()) {
			File xmlFile = it.nextFile();
			// Directories that match the filter are skipped here. readNonDicom has no such check.
			if (xmlFile == null || xmlFile.isDirectory()) {
				continue;
			}
			try {
				DVInstanceData data = readInstanceData(seriesInfo, xmlFile);
				if (data != null) {
					// The payload is looked up by its fileName attribute in the directory passed
					// in, not beside the info file. File.length returns 0 for a missing file, so a
					// missing payload still yields a record of size 0.
					File dicom = new File(file, data.getFileName());
					data.setJiveSeriesDataID(seriesDataID);
					data.setFileSize(dicom.length());
					// A repeated fileName replaces the earlier entry, so only one record per
					// payload file is returned.
					instances.put(dicom, data);
				}
			} catch (Exception e) {
				log.error("Invalid DICOM info file: '" + xmlFile + "'", e);
			}

		}
		return instances;
	}

	private DVInstanceData readInstanceData(DVSeriesData seriesInfo, File xmlFile) throws IOException, ConfigurationException {
		RootElement root = loadRootElement(xmlFile);
		// Files whose root element is not DICOM_FILE yield null and are left out of the map
		// without a log entry.
		if (!DICOM_FILE.equals(root.getName())) {
			return null;
		}
		DVInstanceData data = new DVInstanceData();
		data.setFileName(root.getStringValue(FILE_NAME_KEY, null));
		data.setSopInstanceUID(root.getStringValue(SOP_INSTANCE_UID_KEY, null));
		// Addresses and the send date come from the series record, not from the instance file.
		// Only the received date is read per instance.
		data.setAddressesFrom(seriesInfo.getAddressesFrom());
		data.setAddressesTo(seriesInfo.getAddressesTo());
		data.setDateReceivedAsDate(getDate(root, DATE_RECEIVED_KEY));
		data.setDateSend(seriesInfo.getDateSendLast());
		return data;
	}

	/**
	 * Scan for non DICOM files in a data directory
	 * 
	 * @param studyInfo
	 *            information about the study which belongs the non DICOM files
	 * @param file
	 *            parent data directory
	 * @return Map of non DICOM data which use file as key.
	 * @throws IOException
	 */
	public Map<File, DVNonDicomData> readNonDicom(DVStudyData studyInfo, File file) throws IOException {
		Map<File, DVNonDicomData> nonDicomData = new HashMap<File, DVNonDicomData>();
		// Both the payloads and their info files are expected in the non_dicom/ folder of the
		// study directory.
		File dir = new File(file, NON_DICOM_DIR);
		long studyDataID = studyInfo.getJiveStudyDataID();
		final FilenameFilter instanceFilter = this.new PrefixSuffixFilter(INSTANCE_MARKER, XML_EXTENSION);
		FilteredFileIterator it = new FilteredFileIterator(dir, true, true, instanceFilter, false);
		while (it.hasNext()) {
			File xmlFile = it.nextFile();
			if (xmlFile == null) {
				continue;
			}
			try {
				DVNonDicomData data = readNonDicomData(studyInfo, xmlFile);
				if (data != null) {
					File nonDicom = new File(dir, data.getFileName());
					// The study ID copied here later selects the target folder
					// images/ST<id>/non_dicom in the converter.
					data.setJiveStudyDataID(studyDataID);
					data.setFileSize(nonDicom.length());
					nonDicomData.put(nonDicom, data);
				}
			} catch (Exception e) {
				log.error("Invalid info file: '" + xmlFile + "'", e);
			}
		}
		return nonDicomData;
	}

	private DVNonDicomData readNonDicomData(DVStudyData studyInfo, File xmlFile) throws IOException, ConfigurationException {
		RootElement root = loadRootElement(xmlFile);
		if (!NON_DICOM_FILE.equals(root.getName())) {
			return null;
		}
		DVNonDicomData data = new DVNonDicomData();
		// fileName becomes the origin name, while localFile names the stored payload. readNonDicom
		// uses localFile to find the file, and the converter uses it for the target name.
		data.setOriginFileName(root.getStringValue(FILE_NAME_KEY, null));
		data.setFileName(root.getStringValue(LOCAL_FILE_KEY, null));
		data.setAddressesFrom(studyInfo.getAddressesFrom());
		data.setAddressesTo(studyInfo.getAddressesTo());
		data.setDateReceivedAsDate(getDate(root, DATE_RECEIVED_KEY));
		data.setDateSendAsDate(getDate(root, DATE_SEND_KEY));
		return data;
	}

}
