/*
 * Moves studies from an older on-disk layout into a StudyDataStore and an images folder under the
 * configuration directory. convert builds the store and walks each entry of the data folder, and
 * StoreInfoReader turns the info XML files there into study, series, instance and non-DICOM
 * records keyed by directory or payload file. Each record is added to the store before its payload
 * file is moved to images/ST<study>/SE<series> or images/ST<study>/non_dicom. Old directories are
 * deleted only after their contents import without error, so failed parts stay on disk.
 */
package com.fenvonor.dicommail.dv.configuration.old;

import com.fenvonor.dicommail.dv.configuration.DicomMailConfigurationBase;
import com.fenvonor.dicommail.dv.store.StudyDataStore;
import com.fenvonor.jiveX.general.data.pojo.DVInstanceData;
import com.fenvonor.jiveX.general.data.pojo.DVNonDicomData;
import com.fenvonor.jiveX.general.data.pojo.DVSeriesData;
import com.fenvonor.jiveX.general.data.pojo.DVStudyData;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.FileCopy;
import com.fenvonor.tools.core.io.DirectoryRemover;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Set;

public class LegacyStoreConverter {

	/**
	 * Set by convert. The import methods use it, so they only run after convert has built it.
	 */
	private StudyDataStore targetStore;

	private final StoreInfoReader reader;

	private final Logger logger;

	private final DicomMailConfigurationBase config;

	private final File dataDir;

	private final File imagesDir;

	public LegacyStoreConverter(DicomMailConfigurationBase ownerConfig) {
		this.config = ownerConfig;
		logger = LoggerFactory.getInstance("DicomMailService.MailContentDataStoreDVConverter");
		reader = new StoreInfoReader(logger);
		dataDir = new File(ownerConfig.getConfigDir(), "data");
		imagesDir = new File(ownerConfig.getConfigDir(), "images");
	}

	/**
	 * Builds and creates the series target from its JiveX IDs, e.g. study ID 12 and series ID 34
	 * give images/ST12/SE34. An existing directory is reused.
	 */
	private File seriesDir(DVSeriesData series) {
		long studyUID = series.getJiveStudyDataID();
		long seriesUID = series.getJiveSeriesDataID();
		StringBuilder sb = new StringBuilder(70);
		sb.append("ST").append(Long.toString(studyUID)).append("/SE").append(Long.toString(seriesUID));
		File seriesDir = new File(imagesDir.getPath(), sb.toString());
		seriesDir.mkdirs();
		return seriesDir;
	}

	/**
	 * Uses the same scheme per study, e.g. study ID 12 gives images/ST12/non_dicom.
	 */
	private File nonDicomDir(DVStudyData study) {
		long studyDataID = study.getJiveStudyDataID();
		StringBuilder sb = new StringBuilder(40);
		sb.append("ST").append(Long.toString(studyDataID)).append("/non_dicom");
		File nonDicomDir = new File(imagesDir, sb.toString());
		nonDicomDir.mkdirs();
		return nonDicomDir;
	}

	/**
	 * Convert the local data storage into a JiveX DICOM target store.
	 */
	public void convert() {
		long time = System.currentTimeMillis();
		logger.info("Convert old local content store.");
		// Any exception, including one from building the store, is logged and ends the run without
		// rethrowing. The duration is still logged.
		try {
			targetStore = new StudyDataStore(config, logger);
			if (dataDir.exists()) {
				importDataDirs();
			}
		} catch (Exception e) {
			logger.error("Failed to import the old DICOM storeage!", e);
		}
		if (logger.infoIsEnabled()) {
			long time1 = System.currentTimeMillis();
			logger.info("Initialize data duration: " + (time1 - time));
		}
	}

	private void importDataDirs() {
		File[] files = dataDir.listFiles();
		// An exception from one entry is logged and the loop goes on with the next.
		for (File file : files) {
			try {
				importDataDir(file);
			} catch (Exception e) {
				logger.error("Failed to import old data directory! " + file, e);
			}
		}
	}

	private void importDataDir(File file) throws IOException {
		Map<File, DVStudyData> studyImport = reader.readStudies(file);
		for (Map.Entry<File, DVStudyData> entry : studyImport.entrySet()) {
			File studyDir = entry.getKey();
			DVStudyData study = entry.getValue();
			boolean removeOldStudy = true;
			if (logger.debugIsEnabled()) {
				logger.debug("Import study " + studyDir + " " + study);
			}
			try {
				// The study is added before its series are read. readSeries and readNonDicom copy
				// this object's study ID onto the child records.
				targetStore.addStudy(study);
				boolean importOk1 = importSeries(study, studyDir);
				if (!importOk1) {
					removeOldStudy = false;
				}
				// Runs even if the series import failed. Either failure, or an exception, keeps
				// the old study directory.
				importOk1 = importNonDicom(study, studyDir);
				if (!importOk1) {
					removeOldStudy = false;
				}
			} catch (Exception e) {
				removeOldStudy = false;
				logger.error("Failed to import old study! Director = " + studyDir + " " + study, e);
			}
			// For example, one failed series keeps the study directory, even though its good
			// series directories were already removed.
			if (removeOldStudy) {
				DirectoryRemover.removeDirectory(studyDir, true, true);
			}
		}

	}

	private boolean importSeries(DVStudyData study, File studyDir) throws ConfigurationException, IOException {
		Map<File, DVSeriesData> seriesImport = reader.readSeries(study, studyDir);
		boolean removeOldStudy = true;
		Set<Map.Entry<File, DVSeriesData>> es = seriesImport.entrySet();
		for (Map.Entry<File, DVSeriesData> entry : es) {
			File seriesDir = entry.getKey();
			DVSeriesData series = entry.getValue();
			try {
				targetStore.addSeries(series);
				importInstances(series, seriesDir);
				// Removed only after its instances moved, so a failed series keeps its source
				// directory.
				DirectoryRemover.removeDirectory(seriesDir, true, true);
			} catch (Exception e) {
				removeOldStudy = false;
				logger.error("Failed to import old series! Director = " + seriesDir + " " + series, e);
			}
		}
		return removeOldStudy;
	}

	/**
	 * There is no per-instance catch. The first failure stops the series, instances already moved
	 * stay in the target, and the exception reaches importSeries.
	 */
	private void importInstances(DVSeriesData series, File seriesDir) throws InterruptedException, Exception {
		Map<File, DVInstanceData> instanceImport = reader.readInstances(series, seriesDir);
		Set<Map.Entry<File, DVInstanceData>> es = instanceImport.entrySet();
		File targetDir = seriesDir(series);
		for (Map.Entry<File, DVInstanceData> entry : es) {
			File dicom = entry.getKey();
			DVInstanceData data = entry.getValue();
			targetStore.addInstance(data);
			File targetFile = new File(targetDir, data.getFileName());
			FileCopy.move(dicom, targetFile);
		}
	}

	private boolean importNonDicom(DVStudyData study, File studyDir) throws Exception {
		Map<File, DVNonDicomData> seriesImport = reader.readNonDicom(study, studyDir);
		Set<Map.Entry<File, DVNonDicomData>> es = seriesImport.entrySet();
		File targetDir = nonDicomDir(study);
		boolean removeOldStudy = true;
		for (Map.Entry<File, DVNonDicomData> entry : es) {
			File nonDicom = entry.getKey();
			DVNonDicomData data = entry.getValue();
			// Each file is caught on its own, so one failure only keeps the study directory.
			try {
				targetStore.addNonDicomData(data);
				File targetFile = new File(targetDir, data.getFileName());
				FileCopy.move(nonDicom, targetFile);
			} catch (Exception e) {
				removeOldStudy = false;
				logger.error("Failed to import old non DICOM file! File = " + nonDicom + " " + study, e);
			}
		}
		return removeOldStudy;
	}

}
