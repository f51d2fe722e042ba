package com.fenvonor.dicommail.dv.ui;

import com.fenvonor.dicommail.configuration.DicomMailConfigurationManager;
import com.fenvonor.dicommail.data.DicomMailParticipantDetails;
import com.fenvonor.dicommail.dv.DVMailFeatureImpl;
import com.fenvonor.dicommail.mail.MailAccountServiceManager;
import com.fenvonor.dicommail.dv.store.ContentStore;
import com.fenvonor.dicommail.dv.template.MailTemplates;
import com.fenvonor.dicommail.dv.template.SeriesDataComparator;
import com.fenvonor.dicommail.dv.template.StudyDataComparator;
import com.fenvonor.dicommail.ui.utils.MessageBox;
import com.fenvonor.dicommail.utils.FileUtil;
import com.fenvonor.jiveX.client.jiveXViewer.JiveXViewer;
import com.fenvonor.jiveX.general.data.pojo.DVNonDicomData;
import com.fenvonor.jiveX.general.data.pojo.DVSeriesData;
import com.fenvonor.jiveX.general.data.pojo.DVStudyData;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAddress;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.process.VisusProcess;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @brief Implementation of content management.
 * 
 * 
 */
public class MailContentManagerImpl implements MailContentManager
{
	/** Mail feature. */
	private final DVMailFeatureImpl mailFeature;
	/** Logger. */
	private final Logger logger;
	// ########################################################################
	// C'tor
	// ########################################################################
	/**
	 * @brief Create instance.
	 * 
	 * @param mailFeature
	 * 			Configuration of the feature.
	 * @param logger
	 * 			Logger.
	 */
	public MailContentManagerImpl(DVMailFeatureImpl mailFeature, Logger logger)
	{
		this.mailFeature = mailFeature;
		this.logger = logger;
	}
	// ########################################################################
	// Interface
	// ########################################################################
	/*
	 * (non-Javadoc)
	 * @see com.fenvonor.dicommail.dv.ui.MailContentManager#readMessages()
	 */
	@Override
	public final void readMessages()
	{
		JiveXViewer viewer = this.mailFeature.getViewerApplication();
		MailAccountServiceManager mailService = this.mailFeature.getMailSCPService();
		
		// With an expired licence the worker refresh is skipped and the reading flag is cleared.
		// Otherwise this method clears the flag only when the mail service is missing.
		if (viewer.isMailLicenceExpired())
		{
			this.logger.info("Skip reading messages because licence key is expired!");
			// nothing more to do here...
			this.mailFeature.getMailDataPanel().setFilterBusy(false);
			return;
		}
		// check if mail feature is initialized correctly
		if (null != mailService)
		{
			mailService.refreshWorkers();
		}
		// initialization failed
		else
		{
			this.logger.warn("DICOM mail not initialized!");
			this.mailFeature.getMailDataPanel().setFilterBusy(false);
		}
	}
	/*
	 * (non-Javadoc)
	 * @see com.fenvonor.dicommail.dv.ui.MailContentManager#getParticipants()
	 */
	@Override
	public final List<DicomMailParticipantDetails> getParticipants()
	{
		// Before initialization, and on any read error, callers get an immutable empty list, never
		// null.
		if (this.mailFeature.isInitialized())
		{
			DicomMailConfigurationManager settings = 
				this.mailFeature.getDVMailConfiguration().getSettings();
			
			try
			{
				return settings.getAllDicomMailParticipants();
			}
			catch (Exception e)
			{
				this.logger.error("Failed to read participant information!", e);
			}
		}
		return Collections.emptyList();
	}
	/*
	 * (non-Javadoc)
	 * @see com.fenvonor.dicommail.dv.ui.MailContentManager#getContactAddresses(java.lang.String)
	 */
	@Override
	public List<? extends DicomMailAddress> getContactAddresses(String participantId)
	{
		// Unlike getParticipants there is no initialization check here. Read errors also yield an
		// immutable empty list.
		DicomMailConfigurationManager settings = 
			this.mailFeature.getDVMailConfiguration().getSettings();
		
		try
		{
			return settings.getDicomMailContactAddressesByParticipantID(participantId);
		}
		catch (Exception e)
		{
			this.logger.error("Failed to read participant information!", e);
			return Collections.emptyList();
		}
	}
	/*
	 * (non-Javadoc)
	 * @see com.fenvonor.dicommail.dv.ui.MailContentManager#getStudies()
	 */
	@Override
	public final List<DVStudyData> getStudies()
	{
		// if initialized ...
		if (this.mailFeature.isInitialized())
		{
			ContentStore store = this.mailFeature.getContentStore();
			
			try
			{
				// return all studies
				return store.getAllStudies();
			}
			catch (Exception e)
			{
				this.logger.error("Failed to get all studies!", e);
			}
		}
		return Collections.emptyList();
	}
	/*
	 * (non-Javadoc)
	 * @see com.fenvonor.dicommail.dv.ui.MailContentManager#viewStudies(java.util.List)
	 */
	@Override
	public final void viewStudies(List<DVStudyData> studies) throws Exception
	{
		JiveXViewer viewer = this.mailFeature.getViewerApplication();

		// nothing to do?
		if (null == viewer || null == studies || studies.isEmpty())
		{
			return;
		}
		
		List<File> files = new ArrayList<File>(0);
		
		// sort all data by date and time
		Collections.sort(studies, StudyDataComparator.getInstance());
		for (DVStudyData studyData : studies)
		{
			// Files are appended study by study, each study's series already in comparator order,
			// so the viewer receives them in that sequence.
			files.addAll(this.collectStudyFiles(studyData));
		}
		this.showFiles(files);
	}
	/*
	 * (non-Javadoc)
	 * @see com.fenvonor.dicommail.dv.ui.MailContentManager#deleteStudies(java.util.List)
	 */
	@Override
	public final void deleteStudies(List<DVStudyData> studies) throws Exception
	{
		// A null list still refreshes the panel. A failing delete aborts the loop and skips the
		// refresh, leaving earlier studies deleted.
		if (null != studies)
		{
			ContentStore store = this.mailFeature.getContentStore();
			// try to remove all studies...
			for (DVStudyData studyData : studies)
			{
				store.deleteStudy(studyData);
			}
		}
		// show new study list
		this.mailFeature.getMailDataPanel().refreshStudies();
	}
	/*
	 * (non-Javadoc)
	 * @see com.fenvonor.dicommail.dv.ui.MailContentManager#exportStudies(java.util.List, java.lang.String)
	 */
	@Override
	public final void exportStudies(List<DVStudyData> studies, String targetDir) throws Exception
	{
		// nothing to do?
		if (null == targetDir || null == studies || studies.isEmpty())
		{
			return;
		}
		
		ContentStore store = this.mailFeature.getContentStore();
		String directoryName = targetDir + "/";
		
		// export every selected...
		for (DVStudyData studyData : studies)
		{
			// skip if no data assigned
			if ((1 > studyData.getSeriesCount()) &&
				(1 > studyData.getNonDicomObjectCount()))
			{
				// skip empty dvdata
				continue;
			}
			
			// Created only for studies with content. The info file, the series and the non_dicom
			// folder all go below it.
			File studyDir = FileUtil.createStDirectory(directoryName);
			
			// write meta information
			this.writeInfoFile(studyDir.getPath(), studyData);
			// export series
			List<DVSeriesData> series = store.getSeries(studyData);
			
			if (false == series.isEmpty())
			{
				this.saveSeries(studyData, series, studyDir);
			}
			
			// store non DICOM files in non_dicom sub directory
			List<DVNonDicomData> nonDicoms = store.getNonDicomData(studyData);

			if (null != nonDicoms && false == nonDicoms.isEmpty())
			{
				// exportNonDicom may ask before overwriting, so a declined prompt skips only this
				// study's non-DICOM files. Later studies are still exported.
				this.exportNonDicom(studyData, nonDicoms, studyDir);
			}
		}
	}
	/*
	 * (non-Javadoc)
	 * @see com.fenvonor.dicommail.dv.ui.MailContentManager#getSeries(com.fenvonor.jiveX.general.data.pojo.DVStudyData)
	 */
	@Override
	public final List<DVSeriesData> getSeries(DVStudyData studyData) throws Exception
	{
		// A null store means it did not load; an empty list is returned instead of an error.
		ContentStore store = this.mailFeature.getContentStore();
		
		// store was loaded correctly...
		if (null != store)
		{
			// return series
			return store.getSeries(studyData);
		}
		// no series available
		return Collections.emptyList();
	}
	/*
	 * (non-Javadoc)
	 * @see com.fenvonor.dicommail.dv.ui.MailContentManager#viewSeries(com.fenvonor.jiveX.general.data.pojo.DVStudyData, java.util.List)
	 */
	@Override
	public final void viewSeries(DVStudyData studyData, List<DVSeriesData> seriesList) throws Exception
	{
		JiveXViewer viewer = this.mailFeature.getViewerApplication();
		// nothing to do?
		if (null == viewer || null == seriesList || seriesList.isEmpty())
		{
			return;
		}
		
		List<File> seriesFiles = this.collectSeriesFiles(studyData, seriesList);
		this.showFiles(seriesFiles);
	}
	/*
	 * (non-Javadoc)
	 * @see com.fenvonor.dicommail.dv.ui.MailContentManager#deleteSeries(com.fenvonor.jiveX.general.data.pojo.DVStudyData, java.util.List)
	 */
	@Override
	public final void deleteSeries(DVStudyData studyData, List<DVSeriesData> seriesList) throws Exception
	{
		// nothing to do?
		if (null != seriesList)
		{
			// A null list skips deletion but still refreshes the panel. A failing delete stops the
			// loop before the refresh.
			ContentStore store = this.mailFeature.getContentStore();
			
			// remove all series
			for (DVSeriesData seriesData : seriesList)
			{
				store.deleteSeries(seriesData);
			}
		}
		// show new content list
		this.mailFeature.getMailDataPanel().refreshStudies();
	}
	/*
	 * (non-Javadoc)
	 * @see com.fenvonor.dicommail.dv.ui.MailContentManager#exportSeries(com.fenvonor.jiveX.general.data.pojo.DVStudyData, java.util.List, java.lang.String)
	 */
	@Override
	public final void exportSeries(DVStudyData studyData, 
								   List<DVSeriesData> seriesList, 
								   String targetDir) throws Exception
	{
		// nothing to do?
		if (null == targetDir || null == seriesList || seriesList.isEmpty())
		{
			return;
		}
		
		// The info file is written before the series are copied. The caller's list is sorted in
		// place, so it must be modifiable.
		File studyDir = FileUtil.createStDirectory(targetDir);
		// sort all data to have nice file structure...
		Collections.sort(seriesList, new SeriesDataComparator());
		// write meta information
		this.writeInfoFile(studyDir.getPath(), studyData);
		this.saveSeries(studyData, seriesList, studyDir);
	}
	/*
	 * (non-Javadoc)
	 * @see com.fenvonor.dicommail.dv.ui.MailContentManager#getNonDicomData(com.fenvonor.jiveX.general.data.pojo.DVStudyData)
	 */
	@Override
	public final List<DVNonDicomData> getNonDicomData(DVStudyData studyData) throws InterruptedException, Exception
	{
		// Returns a fresh modifiable list, empty when the store is missing, never the store's own
		// list.
		List<DVNonDicomData> nonDicomData = new ArrayList<DVNonDicomData>(0);
		
		ContentStore store = this.mailFeature.getContentStore();
		if (null != store)
		{
			// store was loaded correctly...
			nonDicomData.addAll(store.getNonDicomData(studyData));
		}
		return nonDicomData;
	}
	/*
	 * (non-Javadoc)
	 * @see com.fenvonor.dicommail.dv.ui.MailContentManager#deleteNonDicom(com.fenvonor.jiveX.general.data.pojo.DVStudyData, java.util.List)
	 */
	@Override
	public final void deleteNonDicom(DVStudyData studyData, List<DVNonDicomData> nonDicomList) throws Exception
	{
		// nothing to do here?
		if (null == studyData || null == nonDicomList || nonDicomList.isEmpty())
		{
			return;
		}
		
		// Unlike deleteSeries, an empty request returns above without a refresh. Here the refresh
		// happens only after every file was deleted.
		ContentStore store = this.mailFeature.getContentStore();
		
		for (DVNonDicomData nonDicomFile : nonDicomList)
		{
			store.deleteNonDicom(studyData, nonDicomFile);
		}
		
		// show new content list
		this.mailFeature.getMailDataPanel().refreshStudies();
	}
	/*
	 * (non-Javadoc)
	 * @see com.fenvonor.dicommail.dv.ui.MailContentManager#openNonDicom(com.fenvonor.jiveX.general.data.pojo.DVStudyData, com.fenvonor.jiveX.general.data.pojo.DVNonDicomData)
	 */
	@Override
	public final void openNonDicom(DVStudyData studyData, DVNonDicomData nonDicomFile) throws Exception
	{
		// nothing to do here?
		if (null == studyData || null == nonDicomFile)
		{
			return;
		}
		
		ContentStore store = this.mailFeature.getContentStore();
		// get file view
		File file = store.getNonDicomFile(studyData, nonDicomFile);
		
		VisusProcess process = null;
		
		try
		{
			// Hands the file to the Windows shell to open with its associated program. Start
			// failures are only logged, never thrown to the caller.
			process = new VisusProcess("rundll32", "SHELL32.DLL,ShellExec_RunDLL "+ file.getAbsolutePath());
			process.start();
		}
		catch (Exception e)
		{
			this.logger.error("Faild to open the file.", e);
		}
	}
	/*
	 * (non-Javadoc)
	 * @see com.fenvonor.dicommail.dv.ui.MailContentManager#exportNonDicom(com.fenvonor.jiveX.general.data.pojo.DVStudyData, java.util.List, java.io.File)
	 */
	@Override
	public final void exportNonDicom(DVStudyData study, List<DVNonDicomData> nonDicomList, File target) throws Exception
	{
		// nothing to do here?
		if (null == target)
		{
			return;
		}

		// A null study or list yields an empty list, which ends the export below.
		List<File> files = this.collectNonDicomFiles(study, nonDicomList);
		
		// list of files is empty?
		if (files.isEmpty())
		{
			return;
		}

		ResourceActionRegistry resources = this.mailFeature.getModelViewAccess();
		
		// Files always land in a "non_dicom" folder under target, e.g. <target>/non_dicom.
		File targetDirectory = new File(target, "non_dicom");
		String targetDirectoryPath = targetDirectory.getPath();
		
		// store non DICOM data always into a own directory to keep studies unmixed
		if (FileUtil.containsAnyFile(files, targetDirectory))
		{
			// only overwrite if the user confirms
			if (0 != MessageBox.askOption(
				null, 
				resources.getResourceManager(), 
				"SERVICE.MESSAGE.FILES_EXISITS", 
				"GLOBAL.DIALOG_TITLE.SAVE_AS", 
				2, 
				3))
			{
				// Any answer other than 0 cancels the whole copy, so no file is written.
				return;
			}
		}
		
		// Reached when no file conflicts or after the user confirmed.
		FileUtil.copyFilesTo(files, targetDirectoryPath);
	}
	// ########################################################################
	// implementation
	// ########################################################################
	/**
	 * @brief Collect all files of a study.
	 * 
	 * @param studyData
	 * @return List of study files (series sorted).
	 * @throws InterruptedException
	 * @throws Exception
	 */
	private List<File> collectStudyFiles(DVStudyData studyData) throws InterruptedException, Exception
	{
		ContentStore store = this.mailFeature.getContentStore();
		List<File> studyFiles = new ArrayList<File>(0);
		// Series are sorted before their files are appended, so viewing order follows
		// SeriesDataComparator, not store order.
		List<DVSeriesData> seriesList = store.getSeries(studyData);
		
		if (false == seriesList.isEmpty())
		{
			// sort all series to keep the viewing order
			Collections.sort(seriesList, SeriesDataComparator.getInstance());
			for (DVSeriesData seriesData : seriesList)
			{
				studyFiles.addAll(store.getSeriesFiles(studyData, seriesData));
			}
		}
		return studyFiles;
	}
	/**
	 * @brief Collect all series files.
	 * 
	 * @param studyData
	 * @param seriesList
	 * @return List of series files.
	 * @throws InterruptedException
	 * @throws Exception
	 */
	private List<File> collectSeriesFiles(DVStudyData studyData, List<DVSeriesData> seriesList) throws InterruptedException, Exception
	{
		List<File> seriesFiles = new ArrayList<File>(0);
		
		// something to collect?
		if (null == seriesList)
		{
			// Null gives an empty modifiable list. An empty list passes through the loop with the
			// same result.
			return seriesFiles;
		}
		
		ContentStore store = this.mailFeature.getContentStore();
		
		// add whole series
		for (DVSeriesData data : seriesList)
		{
			seriesFiles.addAll(store.getSeriesFiles(studyData, data));
		}
		return seriesFiles;
	}
	/**
	 * @brief Show given list of files.
	 *  
	 * @param files List of files.
	 */
	private void showFiles(List<File> files)
	{
		JiveXViewer viewer = this.mailFeature.getViewerApplication();
		
		// nothing to do?
		if (null == viewer || null == files || files.isEmpty())
		{
			return;
		}
		File[] filesToView = files.toArray(new File[files.size()]);
		
		// are any files given?
		if (filesToView.length > 0)
		{
			// reset viewer
			viewer.resetView();
			// show files
			viewer.showFiles(filesToView);
		}
	}
	/**
	 * @brief Collect list of non Dicom data.
	 * 
	 * @param study
	 * 			Study data.
	 * @param nonDicomList
	 * 			Data
	 * @return List of files.
	 */
	private List<File> collectNonDicomFiles(DVStudyData study, List<DVNonDicomData> nonDicomList)
	{
		if (null == study || null == nonDicomList)
		{
			return Collections.emptyList();
		}
		ContentStore store = this.mailFeature.getContentStore();
		// Sized to the input, with one file per entry in input order.
		List<File> files = new ArrayList<File>(nonDicomList.size());
		
		for (DVNonDicomData nonDicom : nonDicomList)
		{
			files.add(store.getNonDicomFile(study, nonDicom));
		}
		return files;
	}
	/**
	 * @brief Save series files to given directory.
	 * 
	 * @param studyData
	 * @param seriesList 
	 * @param target
	 * @throws Exception 
	 */
	private void saveSeries(DVStudyData studyData, 
							List<DVSeriesData> seriesList, 
							File target) throws Exception
	{
		// nothing to do here?
		if (null == target || null == seriesList || seriesList.isEmpty())
		{
			return;
		}
		
		ContentStore store = this.mailFeature.getContentStore();
		
		// sort all data to have nice file structure...
		Collections.sort(seriesList, new SeriesDataComparator());
		
		// Series are copied in comparator order. Series whose file list is null or empty are
		// skipped.
		for (DVSeriesData seriesData : seriesList)
		{
			List<File> files = store.getSeriesFiles(studyData, seriesData);
			
			if (null != files && false == files.isEmpty())
			{
				// createSeDirectory is called once per copied series, always below target.
				FileUtil.copyFilesTo(files, 
								FileUtil.createSeDirectory(target).getPath());
			}
		}
	}
	/**
	 * @brief Create info file which contains studie and series information.
	 * 
	 * @param exportDir 
	 * 			Directory the information are stored.
	 * @param studyData 
	 * 			Study data information.
	 * @return
	 * 			<code>true</code> if file is created successfully.
	 * @throws IOException
	 */
	private boolean writeInfoFile(String exportDir, DVStudyData studyData) throws IOException
	{
		// should never appear
		if (null == studyData || null == exportDir)
		{
			return false;
		}

		// The template is searched under the configuration's cfg directory, e.g. configDir +
		// "/cfg/".
		final String templatePath = this.mailFeature.getDVMailConfiguration().getConfigDir() + "/cfg/";
		File template = MailTemplates.findTemplate(templatePath);
		
		String content = null;
		String extension = "";
		
		if (null != template)
		{
			// build file extension (e.g. .html)
			if (template.getName().lastIndexOf(".") > 0)
			{
				// The extension keeps its dot: "report.html" gives ".html", so the output file is
				// "info.html".
				extension = template.getName().substring(template.getName().lastIndexOf("."));
			}
			
			// Decoded here and encoded again by getBytes, both with the platform default charset.
			content = new String(FileUtil.readFileBytes(template.getPath()));
		}
		
		if (null != content)
		{
			byte[] info = MailTemplates.fillTemplate(content, studyData).getBytes();
			String fileName = "info" + extension;
			
			FileUtil.saveBytes(info, exportDir, fileName);
			return true;
		}
		
		// Without a template or its content, no info file is written.
		return false;
	}
}
