package com.fenvonor.dicommail.dv.ui;

import com.fenvonor.dicommail.data.DicomMailParticipantDetails;
import com.fenvonor.jiveX.general.data.pojo.DVNonDicomData;
import com.fenvonor.jiveX.general.data.pojo.DVSeriesData;
import com.fenvonor.jiveX.general.data.pojo.DVStudyData;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAddress;

import java.io.File;
import java.util.List;

/**
 * @brief Functions to manage DV Mail data.
 * 
 * 
 */
public interface MailContentManager
{
	/**
	 * @brief Read new messages.
	 */
	void readMessages();
	/**
	 * @brief Get all studies.
	 * 
	 * @return All studies.
	 */
	List<DVStudyData> getStudies();
	/**
	 * @brief Get all the series of a study.
	 * 
	 * @param study
	 * 			Study data information.
	 * @return List of series files.
	 * @throws Exception Thrown on error.
	 */
	List<DVSeriesData> getSeries(DVStudyData study) throws Exception;
	/**
	 * @brief Get all Non DICOM data of study.
	 * 
	 * @param study
	 * 			Study data information
	 * @return List of available non DICOM data.
	 * @throws Exception Thrown on error.
	 */
	List<DVNonDicomData> getNonDicomData(DVStudyData study) throws Exception;
	/**
	 * @brief Open non dicom file.
	 * 
	 * @param study
	 * 			Study.
	 * @param nonDicom 
	 * 			File.
	 * @throws Exception
	 */
	void openNonDicom(DVStudyData study, DVNonDicomData nonDicom) throws Exception;
	/**
	 * @brief Export non dicom files to target directory.
	 * 
	 * @param study
	 * 			Study.
	 * @param nonDicomList
	 * 			Objects.
	 * @param target
	 * 			Target directory.
	 * @throws Exception Thrown on error.
	 */
	void exportNonDicom(DVStudyData study, List<DVNonDicomData> nonDicomList, File target) throws Exception;
	/**
	 * @brief Delete a non dicom from disk.
	 * 
	 * @param study
	 * 			Study the non DICOM file is assigned to.
	 * @param nonDicomList 
	 * 			Files.
	 * @throws Exception Thrown on error.
	 */
	void deleteNonDicom(DVStudyData study, 
						List<DVNonDicomData> nonDicomList) throws Exception;
	/**
	 * @brief Show series in viewer.
	 * 
	 * @param seriesList
	 * 			List of series.
	 * @throws Exception 
	 */
	void viewSeries(DVStudyData study, 
					List<DVSeriesData> seriesList) throws Exception;
	/**
	 * @brief Export series.
	 * 
	 * @param study
	 * 			Study data.
	 * @param seriesList
	 * 			Series files.
	 * @param target
	 * 			Target directory.
	 * @throws Exception 
	 */
	void exportSeries(DVStudyData study, 
					  List<DVSeriesData> seriesList, 
					  String target) throws Exception;
	/**
	 * @brief Delete series on disk.
	 * 
	 * @param study
	 * 			Study.
	 * @param seriesList
	 * 			Series files.
	 * @throws Exception Thrown on error.
	 */
	void deleteSeries(DVStudyData study, List<DVSeriesData> seriesList) throws Exception;
	/**
	 * @brief View studies.
	 * 
	 * @param studies Studies.
	 * @throws Exception Thrown on error.
	 */
	void viewStudies(List<DVStudyData> studies) throws Exception;
	/**
	 * @brief Export studies to target directory.
	 * 
	 * @param studies Studies.
	 * @param target Target path.
	 * @throws Exception Thrown on error.
	 */
	void exportStudies(List<DVStudyData> studies, String target) throws Exception;
	/**
	 * @brief Delete studies on disk from study list.
	 * 
	 * @param studies Studies.
	 * @throws Exception Thrown on error.
	 */
	void deleteStudies(List<DVStudyData> studies) throws Exception;
	/**
	 * @brief Get all available participants.
	 * 
	 * @return Participant list.
	 */
	List<DicomMailParticipantDetails> getParticipants();
	/**
	 * @brief Get all addresses available for given participant.
	 * 
	 * @param participantId
	 * 			ID of the participant.
	 * @return Contact addresses.
	 */
	List<? extends DicomMailAddress> getContactAddresses(String participantId);
}
