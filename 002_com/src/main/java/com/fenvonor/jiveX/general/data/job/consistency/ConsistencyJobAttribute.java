package com.fenvonor.jiveX.general.data.job.consistency;

import com.fenvonor.jiveX.general.data.JiveDataID;
import com.fenvonor.jiveX.general.data.job.JiveXJobAttribute;
import com.fenvonor.jiveX.general.data.job.JiveXJobAttributeKey;
import com.fenvonor.jiveX.general.data.job.JobProcessorDescription;
import com.fenvonor.tools.collection.Sets;
import com.fenvonor.tools.core.lang.ArrayUtils;
import com.fenvonor.tools.lang.StringTool;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;

/** Implementation of {@link JiveXJobAttribute} for the consistency job management service. */
public class ConsistencyJobAttribute
                                    extends JiveXJobAttribute implements Cloneable, JiveXJobAttributeKey {

	/** Generated serialVersionUID. */
	private static final long serialVersionUID = 8006981899110806001L;

	/** Constant string for checking only. */
	public static final String ACTION_CHECK = "CHECK";
	/** Constant string for check and fix through re-import. */
	public static final String ACTION_REIMPORT = "REIMPORT";
	/** Constant for job option "check DICOM data sets". */
	public static final String OPTION_CHECK_DICOM = "CHECK_DICOM";
	/**
	 *  Constant for job option "check all storages".
	 * With this option, all storages mapped to storage pools will get checked, instead of
	 * checking just the storage that was the target of the import.
	 */
	public static final String OPTION_ALL_STORAGES = "ALL_STORAGES";
	/** Separator char for job options. */
	public static final char OPTIONS_SEPARATOR = ',';
	
	/** DB value for taskID. */
	public static final String DB_taskID = "taskID";
	/** DB value for jiveSeriesDataID. */
	public static final String DB_jiveSeriesDataID = "jiveSeriesDataID";
	/** DB value for jiveStoragePoolID. */
	public static final String DB_jiveStoragePoolID = "jiveStoragePoolID";
	/** DB value for folder. */
	public static final String DB_seriesFolder = "folder";
	/** DB value for backupFolders. */
	public static final String DB_backupFolders = "backupFolders";
	/** DB value for jobOptions. */
	public static final String DB_jobOptions = "jobOptions";
	/** DB value for consistencyAction. */
	public static final String DB_consistencyAction = "consistencyAction";
	/** DB value for errorCode. */
	public static final String DB_errorCode = "errorCode";

	/** Default constructor. */
	public ConsistencyJobAttribute() {
	}

	/**
	 * Creates a new ConsistencyJobAttribute.
	 * @param loginName the login name.
	 * @param jobProcessorDescription the job processor description.
	 * @param sceduledDate the scheduled date.
	 */
	public ConsistencyJobAttribute(final String loginName,
	                               final JobProcessorDescription jobProcessorDescription,
	                               final Date sceduledDate) {
		super(loginName, jobProcessorDescription, sceduledDate);
	}

	/** Get the taskID that was used to define the params of the consistency task. */
	public final Integer getTaskID() {
		return (Integer) this.getProperty(DB_taskID);
	}

	/** Set the consistency task ID. */
	public final void setTaskID(final Integer taskID) {
		this.setValue(DB_taskID, taskID);
	}

	/** The JiveDataID of the SeriesData to check. */
	public final JiveDataID getJiveSeriesDataID() {
		// The ID is stored as a plain Long. A new JiveDataID is built on each call, and null is
		// returned when unset.
		final Long value = (Long) this.getProperty(DB_jiveSeriesDataID);
		return (value != null ? new JiveDataID(value.longValue()) : (JiveDataID) null);
	}

	/** Set the JiveDataID of the SeriesData to check. */
	public final void setJiveSeriesDataID(final Number dataID) {
		// Both setters convert to Long so the getter's Long cast holds whatever ID type was
		// passed.
		if (dataID == null) {
			this.setValue(DB_jiveSeriesDataID, dataID);
		} else {
			this.setValue(DB_jiveSeriesDataID, dataID.longValue());
		}
	}

	/** Set the JiveDataID of the SeriesData to check. */
	public final void setJiveSeriesDataID(final JiveDataID dataID) {
		if (dataID == null) {
			this.setValue(DB_jiveSeriesDataID, dataID);
		} else {
			this.setValue(DB_jiveSeriesDataID, dataID.longValue());
		}
	}

	/** The Storage ID of the SeriesData to check. */
	public final Integer getJiveStoragePoolID() {
		return (Integer) this.getProperty(DB_jiveStoragePoolID);
	}

	/** The Storage ID of the SeriesData to check as int. */
	public final int getJiveStoragePoolIDAsInt() {
		final Integer value = this.getJiveStoragePoolID();
		// Returns -1 when no pool ID is set.
		return (value != null ? value.intValue() : -1);
	}

	/** Set the Storage ID of the SeriesData to check. */
	public final void setJiveStoragePoolID(final Number storagePoolID) {
		// intValue narrows the number, so a Long outside the int range wraps instead of failing.
		// The getter's Integer cast relies on this conversion.
		if (storagePoolID == null) {
			this.setValue(DB_jiveStoragePoolID, storagePoolID);
		} else {
			this.setValue(DB_jiveStoragePoolID, storagePoolID.intValue());
		}
	}

	/** The folder name of the SeriesData to check as String. */
	public final String getSeriesFolderAsString() {
		return (String) this.getProperty(DB_seriesFolder);
	}

	/** The folder name of the SeriesData to check. */
	@Deprecated
	public final File getSeriesFolder() {
		final String path = (String) this.getProperty(DB_seriesFolder);
		return (path != null ? new File(path) : null);
	}

	/** Set the folder name of the SeriesData to check. */
	public final void setSeriesFolder(final String folderPath) {
		this.setValue(DB_seriesFolder, folderPath);
	}

	/** Set the folder name of the SeriesData to check. */
	public final void setSeriesFolder(final File folder) {
		// Stores the absolute path, so a relative File is resolved against the working directory
		// at the time it is set.
		if (folder == null) {
			this.setValue(DB_seriesFolder, folder);
		} else {
			this.setValue(DB_seriesFolder, folder.getAbsolutePath());
		}
	}

	/** The options for the consistency check job. */
	public final String[] getJobOptions() {
		// Options are kept as one comma-separated string, so an option containing ',' would come
		// back split in two.
		final String string = (String) this.getProperty(DB_jobOptions);
		return StringTool.createStringArray(string, String.valueOf(OPTIONS_SEPARATOR));
	}

	/** Set the options for the consistency check job.
	 * @param options the options to set.
	 */
	public final void setJobOptions(final String... options) {
		// Example: ("CHECK_DICOM", "ALL_STORAGES") is stored as "CHECK_DICOM,ALL_STORAGES". An
		// empty result is stored as null.
		final String string = StringTool.join(options, OPTIONS_SEPARATOR);
		this.setValue(DB_jobOptions, StringTool.emptyToNull(string));
	}

	/**
	 * @param option the job option to add to the entire JobOption String.
	 */
	public final void addJobOptions(final String option) {
		// Reads the options, adds the new one without duplicates and rewrites the whole string.
		// Existing order is kept and the new option goes last.
		final String string = StringTool.join(this.addValueToArray(this.getJobOptions(), option), OPTIONS_SEPARATOR);
		this.setValue(DB_jobOptions, StringTool.emptyToNull(string));
	}  

	/**
	 * Adds an option to the job option array if it is not contained yet.
	 * @param jobOptions jobOption array.
	 * @param option the job option to add to the job option array.
	 * @return a new array with the existing options and the added option.
	 */
	private String[] addValueToArray(final String[] jobOptions, final String option) {
		// Arrays.asList is fixed-size, so it is copied into an ArrayList before adding.
		final List<String> asList = new ArrayList<String>(Arrays.asList(jobOptions));
		if (!asList.contains(option)) {
			asList.add(option);
		}
		return asList.toArray(new String[0]);
	}

	/** If DICOM specific checks should be done. */
	public final boolean checkDicomDataSets() {
		return ArrayUtils.contains(this.getJobOptions(), OPTION_CHECK_DICOM);
	}

	/** If all storage pools should be checked. */
	public final boolean checkAllStorages() {
		return ArrayUtils.contains(this.getJobOptions(), OPTION_ALL_STORAGES);
	}

	/** Get the desired action ("CHECK" or "REIMPORT"). */
	public final String getAction() {
		return (String) this.getProperty(DB_consistencyAction);
	}

	/** Set the desired action ("CHECK" or "REIMPORT"). */
	public final void setAction(final String action) {
		// Null falls back to CHECK, so this setter never stores null. A copy made from a job
		// without an action becomes a CHECK job.
		if (action == null) {
			this.setValue(DB_consistencyAction, ACTION_CHECK);
		} else {
			this.setValue(DB_consistencyAction, action);
		}
	}

	/** Returns the error code. */
	public final String getErrorCode() {
		return (String) this.getProperty(DB_errorCode);
	}

	/** Set the error code. */
	public final void setErrorCode(final String errorCode) {
		this.setValue(DB_errorCode, errorCode);
	}

	/** Get the backup folders (if any) as single String. */
	public final String getBackupFolderString() {
		final String string = (String) this.getProperty(DB_backupFolders);
		// An empty stored string is reported as null.
		return StringTool.emptyToNull(string);
	}

	/** Set the backup folders (if any) as single String. */
	public final void setBackupFolderString(final String folderPath) {
		this.setValue(DB_backupFolders, folderPath);
	}

	/** Get the backup folders (if any). */
	public final Set<String> getBackupFolders() {
		final String string = (String) this.getProperty(DB_backupFolders);
		final String[] pathnames = StringTool.createStringArray(string, String.valueOf(OPTIONS_SEPARATOR));
		// The parsed paths go into a sorted set, so duplicates collapse and the order is by string
		// comparison, not by insertion.
		final Set<String> folders = Sets.newTreeSet();
		for (String pathname : pathnames) {
			folders.add(pathname);
		}
		return folders;
	}

	/** Add a new backup folder string to the list of backup folders. */
	public final void addBackupFolder(final String backupFolder) {
		// Null is ignored. The merged set is rewritten in sorted order, e.g. stored "b,a" plus "c"
		// becomes "a,b,c". A path containing ',' would be split on the next read.
		if (backupFolder != null) {
			final Set<String> folders = this.getBackupFolders();
			folders.add(backupFolder);
			final String[] pathnames = new String[folders.size()];
			int index = 0;
			for (String folder : folders) {
				pathnames[index++] = folder;
			}
			final String string = StringTool.join(pathnames, OPTIONS_SEPARATOR);
			this.setValue(DB_backupFolders, StringTool.emptyToNull(string));
		}
	}

	/** Add the backup folder strings to the list of backup folders. */
	public final void addBackupFolders(final Set<String> backupFolders) {
		// Same merge as addBackupFolder for many entries. A null set leaves the stored value
		// unchanged.
		if (backupFolders != null) {
			final Set<String> folders = this.getBackupFolders();
			folders.addAll(backupFolders);
			final String[] pathnames = new String[folders.size()];
			int index = 0;
			for (String folder : folders) {
				pathnames[index++] = folder;
			}
			final String string = StringTool.join(pathnames, OPTIONS_SEPARATOR);
			this.setValue(DB_backupFolders, StringTool.emptyToNull(string));
		}
	}

	@Override
	public Object clone() {
		final ConsistencyJobAttribute job = new ConsistencyJobAttribute();
		// This calls the overriding copyAttributes below, which also copies the consistency
		// fields.
		this.copyAttributes(job);

		return job;
	}

	@Override
	public final StringBuilder getJobSpecificKeyData() {
		final StringBuilder builder = new StringBuilder();
		// Key is "<action>|<seriesID>|<folder>|<poolID>", with "null" for unset parts. Task ID,
		// options, backup folders and error code are not included, so jobs differing only in those
		// share a key.
		builder.append(this.getAction())
				.append("|").append(this.getJiveSeriesDataID())
				.append("|").append(this.getSeriesFolder())
				.append("|").append(this.getJiveStoragePoolID());
		return builder;
	}

	@Override
	public void copyAttributes(final JiveXJobAttribute attribute) {
		super.copyAttributes(attribute);
		// Inherited values are always copied. The consistency fields are copied only when the
		// target is a ConsistencyJobAttribute.
		if (attribute instanceof ConsistencyJobAttribute) {
			ConsistencyJobAttribute jobAttribute = (ConsistencyJobAttribute) attribute;
			jobAttribute.setTaskID(this.getTaskID());
			jobAttribute.setJiveSeriesDataID(this.getJiveSeriesDataID());
			jobAttribute.setJiveStoragePoolID(this.getJiveStoragePoolID());
			jobAttribute.setSeriesFolder(this.getSeriesFolder());
			// Backup folders are copied as the raw stored string, keeping their stored order.
			// Options are re-joined from the parsed array.
			jobAttribute.setBackupFolderString(this.getBackupFolderString());
			jobAttribute.setJobOptions(this.getJobOptions());
			jobAttribute.setAction(this.getAction());
			jobAttribute.setErrorCode(this.getErrorCode());
		}
	}

	@Override
	public String toString() {
		// Uses the platform line separator, so the text differs between operating systems.
		final String separator = System.getProperty("line.separator");
		final StringBuilder builder = new StringBuilder();
		return builder.append(super.toString())
				.append(separator).append("taskID: " + this.getTaskID())
				.append(separator).append("jiveSeriesDataID: " + this.getJiveSeriesDataID())
				.append(separator).append("jiveStoragePoolID: " + this.getJiveStoragePoolID())
				.append(separator).append("folder: " + this.getSeriesFolder())
				.append(separator).append("jobOptions: " + Arrays.toString(this.getJobOptions()))
				.append(separator).append("consistencyAction: " + this.getAction())
				.append(separator).append("errorCode: " + this.getErrorCode())
				.append(separator).append("backupFolders: " + this.getBackupFolderString())
				.toString();
	}
}
