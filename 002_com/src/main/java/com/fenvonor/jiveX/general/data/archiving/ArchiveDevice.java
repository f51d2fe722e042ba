package com.fenvonor.jiveX.general.data.archiving;

import com.fenvonor.jiveX.general.archiving.utils.ArchiveDeviceUtils;
import com.fenvonor.jiveX.processor.offlineexport.handler.HandlerException;
import com.fenvonor.tools.lang.LowerCaseKeyHashtable;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.core.number.DurationNumberConverter;
import com.fenvonor.tools.system.OSVersion;

import java.io.File;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Objects;
import java.util.Vector;

/** Holds #jiveX-Device Attributes and Accessors.
 */

public class ArchiveDevice implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable. Changing it makes previously written
	 * streams fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 3111976L;
	
	/**
	 * Static and shared by all instances, keyed by the list of publisher IDs. Because it is
	 * static, it is never part of the serialized form, so a deserialized device restarts its
	 * rotation. Capacity 2 is only the initial size.
	 */
	private static final Hashtable<Vector<String>, String> LAST_PUBLISHER_ID = new Hashtable<Vector<String>, String>(2);

	private String name;
	private ArchiveDeviceType type;
	private String description;
	private boolean skipVerification;
	private int seriesBasedZIPCompression;
	private boolean seriesBasedArchiving;
	private String busID;
	private long capacity;
	private int maxSpeed;
	private boolean ejectAfterWrite;
	private String rawDevicePath;
	private boolean onTheFly;
	private String customWriteCommand;
	private String customWriteParamString;
	private String customWriteConfig;
	private String writeMode;
	
	private boolean starBurnDisabled;
	private boolean useStarBurnVerify = false;
	/**
	 * Values below 1 are reported as disabled.
	 */
	private long waitBeforeVerify = 0L;
	
	private boolean trayLoadSupported = true;

	/**
	 * Default spare area of 256 MB, in bytes. toString shows it for BD devices that are not
	 * robots.
	 */
	private long spareAreaSize = 256 * 1024 * 1024L;
	/**
	 * Default DVD threshold of 680 MB, in bytes. Zero or less is reported as deactivated.
	 */
	private long dvdThreshold = 680 * 1024 * 1024L;
	
	/**
	 * The L on the last factor makes the final multiplication long. 4400 * 1024 = 4505600 still
	 * fits in an int, but the full result of 4613734400 bytes does not. Moving the L off the last
	 * factor or dropping it would overflow the int.
	 */
	private long bdThreshold = 4400 * 1024 * 1024L;

	private File labelFile;
	private File orderFileFolder;
	
	/**
	 * -1 means not specified. toString treats every negative value that way.
	 */
	private long jobTTL = -1;
	private int jobPriority = 4;
	private String imageType;
	/**
	 * -1 is the initial value, and toString does not print it.
	 */
	private int maxActiveRobotJobs = -1;
	
	private LowerCaseKeyHashtable<String, String> customJobParameters;

	// special archiving device properties

	// Rimage Archive
	private float rimageRotate;
	
	// Primera Archive
	
	private int primeraDriveID = -1;
	
	private boolean preCompileImage = false;

	/**
	 * Null keeps the device's own default. Only an explicit true or false overrides it.
	 */
	private Boolean kioskMode;

	// Epson Archive
	
	private int printQuality = -1;

	private String mergeFieldSeparator;	

	/**
	 * Parsed from a comma-separated string by setPublisherID. Its contents are the key for the
	 * shared rotation state.
	 */
	private Vector<String> publisherIDs;
	private String outputBin;
	/**
	 * -1 means not set. The label area is reported only when both outer and inner are set.
	 */
	private int labelAreaOuter = -1;
	private int labelAreaInner = -1;
	private int labelType = -1;
	/**
	 * Null means not specified, as distinct from an explicit false.
	 */
	private Boolean archiveDiscLimitation;

	// Codonics Archive

	private String codonicsPatientLabel;
	private String codonicsPhysicianLabel;
	private String codonicsLegalLabel;
	/**
	 * -1 means the profile default. The patient count may also be -2, which toString reports as
	 * job-defined.
	 */
	private int codonicsPatientCopies = -1;
	private int codonicsPhysicianCopies = -1;
	private int codonicsLegalCopies = -1;
	private boolean useProfileMediaType = false;

	// Path Archive

	private File destinationPath;
	private boolean createJobFolder;
	private String createJobFolderName;
	private boolean eraseBeforeWriting;
	private boolean createBlob;
	private String externalArchivingProcessAvailableProcess;
	private String externalArchivingProcessAvailableParams;
	private long externalArchivingProcessAvailableTimeout;
	private String externalArchivingProcess;
	private String externalArchivingParams;
	private long externalArchivingTimeout;
	private boolean deleteAfterExternalArchive;
	private boolean setMediumLabel;
	
	// Centera Archive
	
	private String poolAddress;
	private String policy;
	private String centeraType;

	// internals
	private String recorderUniqueId;

	/** Return current Name.
	 */
	public String getName() {
		return name;
	}

	/** Set current Name.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/** Return current Type to enable differentiation between different supported Devices.
	 */
	public ArchiveDeviceType getType() {
		return type;
	}

	/** Returns whether the current Type is an optical device.
	 */
	public boolean isOpticalDevice() {
		// Like the other isXxx checks, this takes the answer from ArchiveDeviceUtils for the
		// current type, so it changes whenever setType succeeds.
		return ArchiveDeviceUtils.isOpticalDevice(type);
	}

	/** Returns whether the current Type is a medium based device.
	 */
	public boolean isMediumBasedDevice() {
		return ArchiveDeviceUtils.isMediumBasedDevice(type);
	}

	/** Returns whether the current Type supports CDs.
	 */
	public boolean isCD() {
		return ArchiveDeviceUtils.isCD(type);
	}

	/** Returns whether the current Type is an autowriter.
	 */
	public boolean isAutoWriter() {
		return ArchiveDeviceUtils.isAutoWriter(type);
	}

	/** Returns whether the current Type supports DVDs.
	 */
	public boolean isDVD() {
		return ArchiveDeviceUtils.isDVD(type);
	}

	/** Returns whether the current Type supports BDs.
	 */
	public boolean isBD() {
		return ArchiveDeviceUtils.isBD(type);
	}

	/** Returns whether the current Type is a Rimage device.
	 */
	public boolean isRimage() {
		return ArchiveDeviceUtils.isRimage(type);
	}

	/** Returns whether the current Type is a Primera device.
	 */
	public boolean isPrimera() {
		return ArchiveDeviceUtils.isPrimera(type);
	}

	/** Returns whether the current Type is an Epson device.
	 */
	public boolean isEpson() {
		return ArchiveDeviceUtils.isEpson(type);
	}

	/** Returns whether the current Type is a Codonics device.
	 */
	public boolean isCodonics() {
		return ArchiveDeviceUtils.isCodonics(type);
	}

	/** Returns whether the current Type is a Robot device.
	 */
	public boolean isRobot() {
		return ArchiveDeviceUtils.isRobot(type);
	}

	/** Returns whether the current Type is "Path".
	 */
	public boolean isPath() {
		return ArchiveDeviceUtils.isPath(type);
	}

	/** Returns whether the current Type is a DownloadWriter device.
	 */
	public boolean isDownloadWriter() {
		return ArchiveDeviceUtils.isDownloadWriter(type);
	}

	/** Returns whether the current Type is "Centera".
	 */
	public boolean isCentera() {
		return ArchiveDeviceUtils.isCentera(type);
	}

	/** Set current Type to enable differentiation between different supported Devices.
	 * @exception HandlerException if type isn't a valid archive device type.
	 */
	public void setType(ArchiveDeviceType type) throws HandlerException {
		// Only types accepted by ArchiveDeviceUtils.isValidType are stored. On rejection the
		// previous type is kept and a HandlerException is thrown.
		if (ArchiveDeviceUtils.isValidType(type)) {
			this.type = type;
		} else {
			throw new HandlerException("Illegal ArchiveDevice Type: " + type);
		}
	}

	/**
	 * Parses the name case-insensitively into an ArchiveDeviceType constant. Unlike the enum
	 * overload, this one does not consult ArchiveDeviceUtils.isValidType, so any constant of the
	 * enum is accepted.
	 */
	public void setType(String type) throws HandlerException {

		try {

			// A null type makes toUpperCase throw, and an unknown name makes valueOf throw
			// IllegalArgumentException. Both are caught below and turned into HandlerException, so
			// callers see one exception type.
			this.type = Enum.valueOf(ArchiveDeviceType.class, type.toUpperCase());
			
		} catch (Exception e) {

			throw new HandlerException("Illegal ArchiveDevice Type: " + type);

		}
	}

	/** Return current Description.
	 */
	public String getDescription() {
		return description;
	}

	/** Set current Description.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/** Return current BusID.
	 */
	public String getBusID() {
		return busID;
	}

	/** Set current BusID.
	 */
	public void setBusID(String busID) {
		this.busID = busID;
	}

	/**
	 * Uses the plain format: 8-space indent, "Label: value", with the Name line included.
	 */
	public String toString() {
		return toString(false);
	}

	// helper method to format ArchiveLog output
	private void appendDescription(StringBuffer sb, boolean archiveLog, String descr) {

		if (archiveLog) {

			// add spaces before capitals, then pad so that the '=' signs line up
			int offset = 0;
			// Starts as uppercase so that no space is inserted before the first character. A space
			// goes in only where a lowercase letter is followed by an uppercase one, so acronyms
			// such as "BDThreshold" stay unsplit.
			char lastChar = 'A';
			for (int i = 0; i < descr.length() ; i++) {
				char thisChar = descr.charAt(i);
				if (Character.isLowerCase(lastChar) && Character.isUpperCase(thisChar)) {
					sb.append(' ');
					offset++;
				}
				sb.append(thisChar);
				lastChar = thisChar;
			}
			// Pads the spaced label to 24 characters. "SkipVerification" has 16 characters plus 1
			// inserted space, so i runs from 17 to 23 and adds 7 spaces, giving 24. "Type" gets 20
			// spaces. Labels that are already 24 characters or longer get no padding.
			for (int i = descr.length() + 1; offset + i <= 24; i++) {
				sb.append(' ');
			}
			sb.append("= ");
		} else {
			// The non-log format indents each label by 8 spaces and puts ": " after it, with no
			// alignment of values.
			sb.append("        ");
			sb.append(descr);
			sb.append(": ");
		}
	}
	
	/**
	 * Builds a multi-line summary holding only the fields that apply to the current type. Type
	 * checks come from ArchiveDeviceUtils, so a null type must be accepted by those methods. With
	 * archiveLog set, labels are split at case changes and aligned on "=", and the Name line is
	 * left out.
	 */
	public String toString(boolean archiveLog) {
		StringBuffer sb = new StringBuffer();
		if (!archiveLog) {
			sb.append("        Name: ");
			sb.append(name);
			sb.append("\n");
		}
		
		appendDescription(sb, archiveLog, "Type");
		sb.append(type);
		sb.append("\n");
		appendDescription(sb, archiveLog, "Description");
		sb.append(description);
		sb.append("\n");
		appendDescription(sb, archiveLog, "SkipVerification");
		sb.append(skipVerification);
		sb.append("\n");
		if (isAutoWriter()) {
			if (isBD()) {
				appendDescription(sb, archiveLog, "BDThreshold");
				// A threshold of zero or less is shown as deactivated, not as a byte count.
				if (bdThreshold <= 0) {
					sb.append("<BD creation deactivated>");
				} else {
					sb.append(bdThreshold);
				}
				sb.append("\n");
			} else {
				appendDescription(sb, archiveLog, "DVDThreshold");
				if (dvdThreshold <= 0) {
					// For BDR_AUTO_WRITER, a non-positive dvdThreshold is shown as CD creation
					// being turned off. For every other autowriter that is not BD, it is shown as
					// DVD creation being turned off.
					if (type.equals(ArchiveDeviceType.BDR_AUTO_WRITER)) {
						sb.append("<CD creation deactivated>");
					} else {
						sb.append("<DVD creation deactivated>");
					}
				} else {
					sb.append(dvdThreshold);
				}
				sb.append("\n");
			}
		}
		if (isMediumBasedDevice()) {
			appendDescription(sb, archiveLog, "MaxSpeed");
			// -1 marks an unspecified speed. Other values are printed with a kb/s suffix.
			sb.append((maxSpeed == -1) ? "<Not specified>" : maxSpeed + "kb/s");
			sb.append("\n");
			appendDescription(sb, archiveLog, "Capacity");
			// Shifting by 20 converts bytes to whole megabytes and drops any remainder. For
			// example, 734003200 >> 20 = 700.
			sb.append(capacity >> 20);
			sb.append("MB\n");
			appendDescription(sb, archiveLog, "WriteMode");
			if (writeMode != null) {
				sb.append(writeMode);
			} else {
				sb.append("<Auto>");
			}
			sb.append("\n");
			if (!isRobot()) {
				appendDescription(sb, archiveLog, "RecorderUniqueId");
				sb.append(recorderUniqueId);
				sb.append("\n");
				appendDescription(sb, archiveLog, "BusID");
				sb.append(busID);
				sb.append("\n");
				if (isCD()) {
					appendDescription(sb, archiveLog, "OnTheFly");
					sb.append((onTheFly) ? "<Enabled> (!!! EXPERIMENTAL !!!)\n" : "<Disabled>\n");
				}
				appendDescription(sb, archiveLog, "EjectAfterWrite");
				sb.append((ejectAfterWrite) ? "Enabled\n" : "Disabled\n");
				if (rawDevicePath != null) {
					appendDescription(sb, archiveLog, "RawDevicePath");
					sb.append(rawDevicePath);
					sb.append("\n");
				}
				if (isBD()) {
					appendDescription(sb, archiveLog, "SpareAreaSize");
					// Same conversion as for capacity, so the default of 256 * 1024 * 1024 prints
					// as 256MB.
					sb.append(spareAreaSize >> 20);
					sb.append("MB\n");
				}
				// StarBurn settings are listed only when running on Windows. useStarBurnVerify is
				// listed only while StarBurn is not disabled.
				if (OSVersion.isWindows()) {
					appendDescription(sb, archiveLog, "StarBurnDisabled");
					sb.append(starBurnDisabled);
					sb.append("\n");
					if (!starBurnDisabled) {
						appendDescription(sb, archiveLog, "UseStarBurnVerify");
						sb.append(useStarBurnVerify);
						sb.append("\n");
					}
				}
				appendDescription(sb, archiveLog, "WaitBeforeVerify");
				// Any value below 1 counts as disabled. Only positive values are passed to
				// DurationNumberConverter.
				if (waitBeforeVerify < 1) {
					sb.append("<Disabled>");
				} else {
					sb.append(DurationNumberConverter.toConfigString(waitBeforeVerify));
				}
				sb.append("\n");
				// When a write config is set, it is shown instead of the command and parameter
				// string, even if those are also set.
				if (customWriteConfig != null) {
					appendDescription(sb, archiveLog, "CustomWriteConfig");
					sb.append(customWriteConfig);
					sb.append("\n");
				} else if (customWriteCommand != null) {
					appendDescription(sb, archiveLog, "CustomWriteCommand");
					sb.append(customWriteCommand);
					sb.append("\n");
					appendDescription(sb, archiveLog, "CustomWriteParamString");
					sb.append(customWriteParamString);
					sb.append("\n");
				}
			}
		}
		if (isRobot()) {
			if (!isCodonics()) { // Codonics devices use their own patient, physician and legal labels
				appendDescription(sb, archiveLog, "Label");
				// A null label file is shown as none.
				sb.append((labelFile == null) ? "<None>" : labelFile.getAbsolutePath());
				sb.append("\n");
			}
			appendDescription(sb, archiveLog, "OrderFileFolder");
			sb.append(orderFileFolder.getAbsolutePath());
			sb.append("\n");
			appendDescription(sb, archiveLog, "CustomJobParameters");
			// Null and empty parameter tables are both shown as none.
			if (customJobParameters != null && !customJobParameters.isEmpty()) {
				sb.append(customJobParameters);
			} else {
				sb.append("<None>");
			}
			sb.append("\n");
			appendDescription(sb, archiveLog, "JobTTL");
			// A negative jobTTL, including the default -1, is printed as not specified.
			sb.append(jobTTL < 0 ? "<Not specified>" : DurationNumberConverter.toString(jobTTL));
			sb.append("\n");
			appendDescription(sb, archiveLog, "JobPriority");
			sb.append(jobPriority);
			sb.append("\n");
			appendDescription(sb, archiveLog, "ImageType");
			// A null image type is reported as automatic.
			if (imageType == null) {
				sb.append("<Auto>");
			} else {
				sb.append(imageType);
			}
			sb.append("\n");
			if (isRimage()) {
				appendDescription(sb, archiveLog, "Rotate");
				// 0 is the unset value for rotation, so an explicit rotation of 0 also prints as
				// not specified.
				if (rimageRotate == 0) {
					sb.append("<Not specified>");
				} else {
					sb.append(rimageRotate);
				}
				sb.append("\n");
			} else if (isPrimera()) {
				appendDescription(sb, archiveLog, "DriveID");
				// -1 marks the drive ID as not specified.
				if (primeraDriveID != -1) {
					sb.append(primeraDriveID);
				} else {
					sb.append("<Not specified>");
				}
				sb.append("\n");
				appendDescription(sb, archiveLog, "PreCompileImage");
				sb.append(preCompileImage);
				sb.append("\n");
				appendDescription(sb, archiveLog, "PublisherID");
				// Shows the whole ID list rather than the next ID in the rotation, so building
				// this text does not move the cursor.
				if (publisherIDs != null) {
					sb.append(publisherIDs);
				} else {
					sb.append("<Not specified>");
				}
				sb.append("\n");
				appendDescription(sb, archiveLog, "OutputBin");
				if (outputBin != null) {
					sb.append(outputBin);
				} else {
					sb.append("<Not specified>");
				}
				sb.append("\n");
				appendDescription(sb, archiveLog, "PrintQuality");
				if (printQuality != -1) {
					sb.append(printQuality);
				} else {
					sb.append("<Not specified>");
				}
				sb.append("\n");
				appendDescription(sb, archiveLog, "MergeFieldSeparator");
				if (mergeFieldSeparator != null) {
					sb.append(mergeFieldSeparator);
				} else {
					sb.append("<Not specified>");
				}
				sb.append("\n");
			} else if (isEpson()) {
				appendDescription(sb, archiveLog, "PublisherID");
				if (publisherIDs != null) {
					sb.append(publisherIDs);
				} else {
					sb.append("<Not specified>");
				}
				sb.append("\n");
				appendDescription(sb, archiveLog, "OutputBin");
				if (outputBin != null) {
					sb.append(outputBin);
				} else {
					sb.append("<Not specified>");
				}
				sb.append("\n");
				appendDescription(sb, archiveLog, "PrintQuality");
				if (printQuality != -1) {
					sb.append(printQuality);
				} else {
					sb.append("<Not specified>");
				}
				sb.append("\n");
				appendDescription(sb, archiveLog, "LabelType");
				if (labelType != -1) {
					sb.append(labelType);
				} else {
					sb.append("<Not specified>");
				}
				sb.append("\n");
				appendDescription(sb, archiveLog, "ArchiveDiscOnly");
				if (archiveDiscLimitation != null) {
					sb.append(archiveDiscLimitation);
				} else {
					sb.append("<Not specified>");
				}
				sb.append("\n");
				appendDescription(sb, archiveLog, "LabelArea");
				// The label area is printed as outer/inner only when both values differ from -1.
				// If just one of them is set, it is shown as not specified.
				if (labelAreaInner != -1 && labelAreaOuter != -1) {
					sb.append(labelAreaOuter);
					sb.append("/");
					sb.append(labelAreaInner);
				} else {
					sb.append("<Not specified>");
				}
				sb.append("\n");
				appendDescription(sb, archiveLog, "PreCompileImage");
				sb.append(preCompileImage);
				sb.append("\n");
			} else if (isCodonics()) {
				appendDescription(sb, archiveLog, "PatientLabel");
				if (codonicsPatientLabel != null) {
					sb.append(codonicsPatientLabel);
				} else {
					sb.append("<Profile-default>");
				}
				sb.append("\n");
				appendDescription(sb, archiveLog, "PatientCopies");
				// Patient copies have two sentinels: -1 means the profile default and -2 means the
				// number is defined by the job. Physician and legal copies use only -1.
				if (codonicsPatientCopies == -1) {
					sb.append("<Profile-default>");
				} else if (codonicsPatientCopies == -2) {
					sb.append("<Job-defined>");
				} else {
					sb.append(codonicsPatientCopies);
				}
				sb.append("\n");
				appendDescription(sb, archiveLog, "PhysicianLabel");
				if (codonicsPhysicianLabel != null) {
					sb.append(codonicsPhysicianLabel);
				} else {
					sb.append("<Profile-default>");
				}
				sb.append("\n");
				appendDescription(sb, archiveLog, "PhysicianCopies");
				if (codonicsPhysicianCopies != -1) {
					sb.append(codonicsPhysicianCopies);
				} else {
					sb.append("<Profile-default>");
				}
				sb.append("\n");
				appendDescription(sb, archiveLog, "LegalLabel");
				if (codonicsLegalLabel != null) {
					sb.append(codonicsLegalLabel);
				} else {
					sb.append("<Profile-default>");
				}
				sb.append("\n");
				appendDescription(sb, archiveLog, "LegalCopies");
				if (codonicsLegalCopies != -1) {
					sb.append(codonicsLegalCopies);
				} else {
					sb.append("<Profile-default>");
				}
				sb.append("\n");
			}
		} else if (isPath()) {
			appendDescription(sb, archiveLog, "DestinationPath");
			// A null destination path is reported as user-interactive mode.
			sb.append((destinationPath == null) ? "<User Interactive Mode>" : destinationPath.getAbsolutePath());
			sb.append("\n");
			appendDescription(sb, archiveLog, "CreateJobFolder");
			sb.append((createJobFolder) ? "<Enabled>\n" : "<Disabled>\n");
			// The job folder name is printed only while job-folder creation is enabled.
			if (createJobFolder) {
				appendDescription(sb, archiveLog, "CreateJobFolderName");
				sb.append(createJobFolderName);
				sb.append("\n");
			}
			appendDescription(sb, archiveLog, "EraseBeforeWriting");
			sb.append((eraseBeforeWriting) ? "<Enabled>\n" : "<Disabled>\n");
			appendDescription(sb, archiveLog, "CreateBlob");
			sb.append((createBlob) ? "<Enabled>\n" : "<Disabled>\n");
			if (createBlob) {
				appendDescription(sb, archiveLog, "CreateBlobName");
				sb.append(createJobFolderName);
				sb.append("\n");
			}
			appendDescription(sb, archiveLog, "ExternalArchivingProcess");
			// The parameters, timeouts, availability process and delete flag are printed only when
			// an external archiving process is set.
			if (externalArchivingProcess == null) {
				sb.append("<Not specified>\n");
			} else {
				sb.append(externalArchivingProcess);
				sb.append("\n");
				appendDescription(sb, archiveLog, "ExternalArchivingParams");
				sb.append(externalArchivingParams);
				sb.append("\n");
				appendDescription(sb, archiveLog, "ExternalArchivingTimeout");
				sb.append(externalArchivingTimeout);
				sb.append("\n");
				appendDescription(sb, archiveLog, "ExternalArchivingAvailableProcess");
				sb.append(externalArchivingProcessAvailableProcess);
				sb.append("\n");
				appendDescription(sb, archiveLog, "ExternalArchivingAvailableParams");
				sb.append(externalArchivingProcessAvailableParams);
				sb.append("\n");
				appendDescription(sb, archiveLog, "ExternalArchivingAvailableTimeout");
				sb.append(externalArchivingProcessAvailableTimeout);
				sb.append("\n");
				
				appendDescription(sb, archiveLog, "DeleteAfterExternalAvailableArchiving");
				sb.append((deleteAfterExternalArchive) ? "<Enabled>\n" : "<Disabled>\n");
			}
		} else if (isCentera()) {
			appendDescription(sb, archiveLog, "PoolAddress");
			sb.append(poolAddress);
			sb.append("\n");
			appendDescription(sb, archiveLog, "Policy");
			sb.append(policy);
			sb.append("\n");
		}
		return sb.toString();
	}

	/** Return current Capacity in bytes.
	 */
	public long getCapacity() {
		return capacity;
	}

	/** Set current Capacity in bytes.
	 */
	public void setCapacity(long capacity) {
		this.capacity = capacity;
	}

	/** Return current Spare Area Size in bytes.
	 */
	public long getSpareAreaSize() {
		return spareAreaSize;
	}

	/** Set current Spare Area Size bytes.
	 */
	public void setSpareAreaSize(long spareAreaSize) {
		this.spareAreaSize = spareAreaSize;
	}

	/** Return current MaxSpeed in kb/s.
	 */
	public int getMaxSpeed() {
		return maxSpeed;
	}

	/** Set current MaxSpeed in kb/s.
	 */
	public void setMaxSpeed(int maxSpeed) {
		this.maxSpeed = maxSpeed;
	}

	/** Return current Label.
	 */
	public File getLabelFile() {
		return labelFile;
	}

	/** Set current Label.
	 */
	public void setLabelFile(File labelFile) {
		this.labelFile = labelFile;
	}

	/** Return current Rimage Rotate.
	 */
	public float getRimageRotate() {
		return rimageRotate;
	}

	/** Set current Rimage Rotate.
	 */
	public void setRimageRotate(float rotate) {
		this.rimageRotate = rotate;
	}

	/** Return current OrderFile Folder.
	 */
	public File getOrderFileFolder() {
		return orderFileFolder;
	}

	/** Set current OrderFile Folder.
	 */
	public void setOrderFileFolder(File orderFileFolder) {
		this.orderFileFolder = orderFileFolder;
	}

	/** Return whether current EjectAfterWrite Attribute is enabled.
	 */
	public boolean isEjectAfterWrite() {
		return ejectAfterWrite;
	}

	/** Set current EjectAfterWrite Attribute.
	 */
	public void setEjectAfterWrite(boolean ejectAfterWrite) {
		this.ejectAfterWrite = ejectAfterWrite;
	}

	/** Returns current JobTTL Attribute.
	 * @return ttl
	 */
	public long getJobTTL() {
		return jobTTL;
	}

	/** Set current JobTTL Attribute.
	 * @param jobTTL ttl
	 */
	public void setJobTTL(long jobTTL) {
		this.jobTTL = jobTTL;
	}

	/** Returns current ImageType Attribute.
	 * @return imageType
	 */
	public String getImageType() {
		return imageType;
	}

	/** Set current ImageType Attribute.
	 * @param imageType String representing an ImageType resp. file type.
	 */
	public void setImageType(String imageType) {
		this.imageType = imageType;
	}

	/** Returns current RawDevicePath Attribute.
	 * @return String representing RawDevicePath.
	 */
	public String getRawDevicePath() {
		return rawDevicePath;
	}

	/** Set current RawDevicePath Attribute.
	 * @param rawDevicePath String identifying device in raw mode.
	 */
	public void setRawDevicePath(String rawDevicePath) {
		this.rawDevicePath = rawDevicePath;
	}

	/** Returns current CustomWriteCommand Attribute.
	 * @return String containing custom write command.
	 */
	public String getCustomWriteCommand() {
		return customWriteCommand;
	}

	/** Set current CustomWriteCommand Attribute.
	 * @param customWriteCommand String containing custom write command.
	 */
	public void setCustomWriteCommand(String customWriteCommand) {
		this.customWriteCommand = customWriteCommand;
	}

	/** Returns current CustomWriteConfig Attribute.
	 * @return String containing Custom Write Config.
	 */
	public String getCustomWriteConfig() {
		return customWriteConfig;
	}

	/** Set current CustomWriteConfig Attribute.
	 * @param customWriteConfig String containing custom write config.
	 */
	public void setCustomWriteConfig(String customWriteConfig) {
		this.customWriteConfig = customWriteConfig;
	}

	/** Returns current CustomWriteParamString Attribute.
	 * @return String containing custom write parameter string.
	 */
	public String getCustomWriteParamString() {
		return customWriteParamString;
	}

	/** Set current CustomWriteParamString Attribute.
	 * @param customWriteParamString String containing custom write parameter string.
	 */
	public void setCustomWriteParamString(String customWriteParamString) {
		this.customWriteParamString = customWriteParamString;
	}

	/** Returns current DestinationPath Attribute.
	 */
	public File getDestinationPath() {
		return destinationPath;
	}

	/** Set current DestinationPath Attribute.
	 */
	public void setDestinationPath(File destinationPath) {
		this.destinationPath = destinationPath;
	}

	/** Returns whether current CreateJobFolder Attribute is enabled.
	 */
	public boolean isCreateJobFolder() {
		return createJobFolder;
	}

	/** Set current CreateJobFolder Attribute.
	 */
	public void setCreateJobFolder(boolean createJobFolder) {
		this.createJobFolder = createJobFolder;
	}

	/** Returns whether current EraseBeforeWriting Attribute is enabled.
	 */
	public boolean isEraseBeforeWriting() {
		return eraseBeforeWriting;
	}

	/** Set current EraseBeforeWriting Attribute.
	 */
	public void setEraseBeforeWriting(boolean eraseBeforeWriting) {
		this.eraseBeforeWriting = eraseBeforeWriting;
	}

	/** Returns current CreateJobFolderName Attribute.
	 */
	public String getCreateJobFolderName() {
		return createJobFolderName;
	}

	/** Set current CreateJobFolderName Attribute.
	 */
	public void setCreateJobFolderName(String createJobFolderName) {
		this.createJobFolderName = createJobFolderName;
	}

	/** Returns whether current OnTheFly Attribute is enabled for Medium Based Devices.
	 */
	public boolean isOnTheFly() {
		return onTheFly;
	}

	/** Set current OnTheFly Attribute for Medium Based Devices.
	 */
	public void setOnTheFly(boolean onTheFly) {
		this.onTheFly = onTheFly;
	}

	/** Returns whether current SkipVerification Attribute is enabled.
	 */
	public boolean isSkipVerification() {
		return skipVerification;
	}

	/** Set current SkipVerification Attribute for Medium Based Devices.
	 */
	public void setSkipVerification(boolean skipVerification) {
		this.skipVerification = skipVerification;
	}

	/** Returns whether current PreCompileImage Attribute is enabled.
	 */
	public boolean isPreCompileImage() {
		return preCompileImage;
	}

	/** Set current PreCompileImage Attribute.
	 */
	public void setPreCompileImage(boolean preCompileImage) {
		this.preCompileImage = preCompileImage;
	}

	/** Returns the next Publisher ID. For devices, which have more than one Publisher ID,
	 * subsequent invocations return the next Publisher ID cyclically.
	 * @return String containing Publisher ID or null if not specified for type of device.
	 */
	public String getPublisher() {
		// A null list means no publisher is configured. A single ID is returned directly, without
		// touching the shared rotation map.
		if (publisherIDs == null) {
			return null;
		} else if (publisherIDs.size() == 1) {
			return publisherIDs.get(0);
		} else {
			return resolveNextPublisher();
		}
	}

	/** Sets the current Publisher IDs.
	 */
	public void setPublisherID(String publisherIDs) {
		if (publisherIDs == null) {
			this.publisherIDs = null;
		} else {
			this.publisherIDs = StringTool.createStringVector(publisherIDs, ",");
		}
	}

	/**
	 * Rotates through publisherIDs one step per call, for example A, B, C, A, and so on. The
	 * position is kept in the static LAST_PUBLISHER_ID map, not in the instance, so every device
	 * whose ID list is equal shares the same cursor.
	 */
	private String resolveNextPublisher() {
		synchronized (LAST_PUBLISHER_ID) {
		String lastPub = LAST_PUBLISHER_ID.get(publisherIDs);
		String usePub = null;
		if (lastPub == null) {
			usePub = publisherIDs.get(0);
		} else {
			// If the last ID is no longer in the list, indexOf returns -1, so ix becomes 0 and the
			// rotation restarts at the first ID. Past the last element, ix also wraps back to 0.
			int ix = publisherIDs.indexOf(lastPub) + 1;
			if (ix >= publisherIDs.size()) {
				ix = 0;
			}
			usePub = publisherIDs.get(ix);
		}
		// The current list is the map key, so the entry is stored under the list's contents as
		// they are now. Replacing publisherIDs through setPublisherID leads to a different entry,
		// and rotation starts again from the first ID.
		LAST_PUBLISHER_ID.put(publisherIDs, usePub);
		return usePub;
		}
	}

	/** Returns the current OutputBin.
	 * @return String containing Output Bin or null if not specified for type of device.
	 */
	public String getOutputBin() {
		return outputBin;
	}

	/** Sets the current OutputBin.
	 */
	public void setOutputBin(String outputBin) {
		this.outputBin = outputBin;
	}

	/** Returns the current Epson LabelAreaOuter.
	 * @return int containing Label Area Outer or -1 if not specified for type of device.
	 */
	public int getEpsonLabelAreaOuter() {
		return labelAreaOuter;
	}

	/** Sets the current Label Area Outer.
	 */
	public void setLabelAreaOuter(int labelAreaOuter) {
		this.labelAreaOuter = labelAreaOuter;
	}

	/** Returns the current Epson LabelAreaInner.
	 * @return int containing Label Area Inner or -1 if not specified for type of device.
	 */
	public int getEpsonLabelAreaInner() {
		return labelAreaInner;
	}

	/** Sets the current Label Area Inner.
	 */
	public void setLabelAreaInner(int labelAreaInner) {
		this.labelAreaInner = labelAreaInner;
	}

	/** Returns the current LabelType.
	 * @return int containing Label Type or -1 if not specified for type of device.
	 */
	public int getLabelType() {
		return labelType;
	}

	/** Sets the current Label Type.
	 */
	public void setLabelType(int labelType) {
		this.labelType = labelType;
	}

	/** Returns the current ArchiveDiscLimitation.
	 * @return Boolean indicating archiveDiscOnly flag or null if not specified for type of device.
	 */
	public Boolean getArchiveDiscLimitation() {
		return archiveDiscLimitation;
	}

	/** Sets the current ArchiveDiscLimitation.
	 */
	public void setArchiveDiscLimitation(Boolean archiveDiscLimitation) {
		this.archiveDiscLimitation = archiveDiscLimitation;
	}

	/** Returns the current JobPriority Attribute.
	 * @return int representing job priority.
	 */
	public int getJobPriority() {
		return jobPriority;
	}

	/** Set current JobPriority.
	 */
	public void setJobPriority(int jobPriority) {
		this.jobPriority = jobPriority;
	}

	/** Returns current PrimeraDriveID.
	 * @return int representing Primera Drive ID.
	 */
	public int getPrimeraDriveID() {
		return primeraDriveID;
	}

	/** Set current PrimeraDriveID.
	 */
	public void setPrimeraDriveID(int primeraDriveID) {
		this.primeraDriveID = primeraDriveID;
	}

	/** Returns current PrintQuality.
	 * @return int representing Print Quality.
	 */
	public int getPrintQuality() {
		return printQuality;
	}

	/** Set current PrintQuality.
	 */
	public void setPrintQuality(int printQuality) {
		this.printQuality = printQuality;
	}

	/** Returns current MergeFieldSeparator.
	 * @return String containing Merge Field Separator.
	 */
	public String getMergeFieldSeparator() {
		return mergeFieldSeparator;
	}

	/** Set current MergeFieldSeparator.
	 */
	public void setMergeFieldSeparator(String separator) {
		this.mergeFieldSeparator = separator;
	}

	/** Returns whether current CreateBlob Attribute is enabled.
	 */
	public boolean isCreateBlob() {
		return createBlob;
	}

	/** Set current CreateBlob Attribute.
	 */
	public void setCreateBlob(boolean createBlob) {
		this.createBlob = createBlob;
	}

	/** Gets the current ExternalArchivingProcess.  
	 * @return String containing ExternalArchivingProcess or null if not defined.
	 */
	public String getExternalArchivingProcess() {
		return externalArchivingProcess;
	}

	/** Sets the ExternalArchivingProcess.
	 */
	public void setExternalArchivingProcess(String externalArchivingProcess) {
		this.externalArchivingProcess = externalArchivingProcess;
	}

	/** Gets the current ExternalArchivingParams.  
	 * @return String containing ExternalArchivingParams or null if not defined.
	 */
	public String getExternalArchivingParams() {
		return externalArchivingParams;
	}

	/** Sets the ExternalArchivingParams.
	 */
	public void setExternalArchivingParams(String externalArchivingParams) {
		this.externalArchivingParams = externalArchivingParams;
	}

	/** Return whether current DeleteAfterExternalArchive Attribute is enabled.
	 */
	public boolean isDeleteAfterExternalArchive() {
		return deleteAfterExternalArchive;
	}

	/** Set current DeleteAfterExternalArchive Attribute.
	 */
	public void setDeleteAfterExternalArchive(boolean deleteAfterExternalArchive) {
		this.deleteAfterExternalArchive = deleteAfterExternalArchive;
	}

	/** Returns whether a Custom Write Command should be executed.
	 * @return true if either a Custom Write Parameter String and a Custom Write Command or a Write Config is specified.
	 */
	public boolean hasCustomWriteCommand() {
		// A command counts only together with its parameter string. A write config on its own is
		// enough.
		return (StringTool.isDefined(customWriteCommand) && StringTool.isDefined(customWriteParamString))
			|| StringTool.isDefined(customWriteConfig);
	}

	/** Returns current ExternalArchivingTimeout.
	 * @return long representing ExternalArchivingTimeout
	 */
	public long getExternalArchivingTimeout() {
		return externalArchivingTimeout;
	}

	/** Set current ExternalArchivingTimeout.
	 * @param externalArchivingTimeout long representing ExternalArchivingTimeout
	 */
	public void setExternalArchivingTimeout(long externalArchivingTimeout) {
		this.externalArchivingTimeout = externalArchivingTimeout;
	}
	
	/** Gets the current ExternalArchivingProcessAvailableProcess.  
	 * @return String containing ExternalArchivingProcessAvailableProcess or null if not defined.
	 */
	public String getExternalArchivingProcessAvailableProcess() {
		return externalArchivingProcessAvailableProcess;
	}

	/** Sets the ExternalArchivingProcessAvailableProcess.
	 */
	public void setExternalArchivingProcessAvailableProcess(String externalArchivingProcessAvailableProcess) {
		this.externalArchivingProcessAvailableProcess = externalArchivingProcessAvailableProcess;
	}
	
	/** Gets the current ExternalArchivingProcessAvailableParams.  
	 * @return String containing ExternalArchivingProcessAvailableParams or null if not defined.
	 */
	public String getExternalArchivingProcessAvailableParams() {
		return externalArchivingProcessAvailableParams;
	}

	/** Sets the ExternalArchivingProcessAvailableParams.
	 */
	public void setExternalArchivingProcessAvailableParams(String externalArchivingProcessAvailableParams) {
		this.externalArchivingProcessAvailableParams = externalArchivingProcessAvailableParams;
	}
	
	/** Returns current ExternalArchivingAvailableTimeout.
	 * @return long representing ExternalArchivingProcessAvailableTimeout
	 */
	public long getExternalArchivingProcessAvailableTimeout() {
		return externalArchivingProcessAvailableTimeout;
	}

	/** Set current ExternalArchivingAvailableTimeout.
	 * @param externalArchivingProcessAvailableTimeout long representing ExternalArchivingProcessAvailableTimeout
	 */
	public void setExternalArchivingProcessAvailableTimeout(long externalArchivingProcessAvailableTimeout) {
		this.externalArchivingProcessAvailableTimeout = externalArchivingProcessAvailableTimeout;
	}

	public String getWriteMode() {
		return writeMode;
	}

	/**
	 * Null clears the mode, and toString then reports it as automatic. Other values are stored in
	 * upper case and must be TAO, SAO, DAO_PQ or DAO_RAW. For example, "sao" is stored as "SAO".
	 */
	public void setWriteMode(String writeMode) {
		if (writeMode == null) {
			this.writeMode = writeMode;
		} else {
			String wm = writeMode.toUpperCase();
			if (wm.equals("TAO") || wm.equals("SAO") || wm.equals("DAO_PQ") || wm.equals("DAO_RAW")) {
				this.writeMode = wm;
			} else {
				// On rejection the previous write mode stays in place.
				throw new IllegalArgumentException("Illegal write mode: " + wm);
			}
		}
	}

	public boolean isStarBurnDisabled() {
		return starBurnDisabled;
	}
	 
	public void setStarBurnDisabled(boolean starBurnDisabled) {
		this.starBurnDisabled = starBurnDisabled;
	}
	
	public boolean isUseStarBurnVerify() {
		return useStarBurnVerify;
	}

	public void setUseStarBurnVerify(boolean useStarBurnVerify) {
		this.useStarBurnVerify = useStarBurnVerify;
	}

	/** Returns current WaitBeforeVerify.
	 * @return WaitBeforeVerify
	 */
	public long getWaitBeforeVerify() {
		return waitBeforeVerify;
	}

	/** Set current WaitBeforeVerify.
	 * @param waitBeforeVerify WaitBeforeVerify
	 */
	public void setWaitBeforeVerify(long waitBeforeVerify) {
		this.waitBeforeVerify = waitBeforeVerify;
	}

	/** Returns current Centera Pool Address.
	 * @return String representing address of current Centera Pool.
	 */
	public String getPoolAddress() {
		return poolAddress;
	}

	/** Set current Centera Pool Address.
	 * @param poolAddress String representing address of current Centera Pool.
	 */
	public void setPoolAddress(String poolAddress) {
		this.poolAddress = poolAddress;
	}

	/** Returns current Centera Policy Name.
	 * @return String representing Policy Name of current Centera Pool.
	 */
	public String getPolicy() {
		return policy;
	}

	/**
	 * Sets the type of Centera archive
	 * @param type type of Centera archive
	 */
	public void setCenteraType(String type) {
		this.centeraType = type;
	}

	/**
	 * Returns the type of Centera archive
	 */
	public String getCenteraType() {
		return this.centeraType;
	}

	/** Set current Centera Policy Name.
	 * @param policy String representing Policy Name of current Centera Pool.
	 */
	public void setPolicy(String policy) {
		this.policy = policy;
	}

	/** Returns current ZIP BLOB Compression.
	 * @return int representing current ZIP BLOB Compression.
	 */
	public int getZIPBlobCompression() {
		return seriesBasedZIPCompression;
	}

	/** Set current ZIP BLOB Compression.
	 * @param zipBlobCompression int representing current ZIP BLOB Compression.
	 */
	public void setZIPBlobCompression(int zipBlobCompression) {
		this.seriesBasedZIPCompression = zipBlobCompression;
	}

	/** Return whether current instance archives on series basis.
	 */
	public boolean isSeriesBasedArchiving() {
		return seriesBasedArchiving;
	}

	/** Set whether instance archives on series basis.
	 * @param seriesBasedArchiving true for series based archiving
	 */
	public void setSeriesBasedArchiving(boolean seriesBasedArchiving) {
		this.seriesBasedArchiving = seriesBasedArchiving;
	}
	
	public String getCodonicsPatientLabel() {
		return codonicsPatientLabel;
	}

	public void setCodonicsPatientLabel(String codonicsPatientLabel) {
		this.codonicsPatientLabel = codonicsPatientLabel;
	}

	public String getCodonicsPhysicianLabel() {
		return codonicsPhysicianLabel;
	}

	public void setCodonicsPhysicianLabel(String codonicsPhysicianLabel) {
		this.codonicsPhysicianLabel = codonicsPhysicianLabel;
	}

	public String getCodonicsLegalLabel() {
		return codonicsLegalLabel;
	}

	public void setCodonicsLegalLabel(String codonicsLegalLabel) {
		this.codonicsLegalLabel = codonicsLegalLabel;
	}

	public int getCodonicsPhysicianCopies() {
		return codonicsPhysicianCopies;
	}

	public void setCodonicsPhysicianCopies(int codonicsPhysicianCopies) {
		this.codonicsPhysicianCopies = codonicsPhysicianCopies;
	}

	public int getCodonicsLegalCopies() {
		return codonicsLegalCopies;
	}

	public void setCodonicsLegalCopies(int codonicsLegalCopies) {
		this.codonicsLegalCopies = codonicsLegalCopies;
	}
	
	public int getCodonicsPatientCopies() {
		return codonicsPatientCopies;
	}

	public void setCodonicsPatientCopies(int codonicsPatientCopies) {
		this.codonicsPatientCopies = codonicsPatientCopies;
	}

	public int getMaxActiveRobotJobs() {
		return maxActiveRobotJobs;
	}

	public void setMaxActiveRobotJobs(int maxActiveRobotJobs) {
		this.maxActiveRobotJobs = maxActiveRobotJobs;
	}

	public boolean isUseProfileMediaType() {
		return useProfileMediaType;
	}

	public void setUseProfileMediaType(boolean useProfileMediaType) {
		this.useProfileMediaType = useProfileMediaType;
	}

	public boolean isSetMediumLabel() {
		return setMediumLabel;
	}

	public void setMediumLabel(boolean setMediumLabel) {
		this.setMediumLabel = setMediumLabel;
	}

	/**
	 * Specifies an explicitly set Kiosk Mode. <B>Null</B> is valid and keeps the device's
	 *  default value
	 *
	 * @return <B> null </B> for keeping device default
	 */
	public Boolean isKioskMode() {
		return kioskMode;
	}

	public void setKioskMode(Boolean kioskMode) {
		this.kioskMode = kioskMode;
	}

	/**
	 * The actual usable disc size for <B>DVD</B>
	 *
	 * @return DVD size in bytes
	 */
	public long getDvdThreshold() {
		return dvdThreshold ;
	}

	/**
	 * Sets the actual space for <B>DVD</B>
	 *
	 * @param dvdThreshold DVD size in bytes
	 */
	public void setDvdThreshold(long dvdThreshold) {
		this.dvdThreshold = dvdThreshold;
	}

	/**
	 * The actual usable disc size for <B>BD</B>
	 *
	 * @return for BD in bytes
	 */
	public long getBdThreshold() {
		return bdThreshold;
	}

	/**
	 * Sets the actual space for <B>BD</B>
	 *
	 * @param bdThreshold BD size in bytes
	 */
	public void setBdThreshold(long bdThreshold) {
		this.bdThreshold = bdThreshold;
	}

	/** Returns current CustomJobParameters Attribute.
	 * @return LowerCaseKeyHashtable<String, String>
	 */
	public LowerCaseKeyHashtable<String, String> getCustomJobParameters() {
		return customJobParameters;
	}

	/** Set current CustomJobParameters Attribute.
	 * @param customJobParameters LowerCaseKeyHashtable<String, String>
	 */
	public void setCustomJobParameters(LowerCaseKeyHashtable<String, String> customJobParameters) {
		this.customJobParameters = customJobParameters;
	}
	
	/** Set supported Tray Load Flag.
	 * @param trayLoadSupported true if device supports tray load
	 */
	public void setTrayLoadSupported(boolean trayLoadSupported) {
		this.trayLoadSupported = trayLoadSupported;
	}

	/** Returns supported Tray Load Flag.
	 * @return trayLoadSupported true if device supports tray load
	 */
	public boolean isTrayLoadSupported() {
		return trayLoadSupported;
	}

	/**
	 * Returns the unique identifier for the device
	 * @return Unique Id
	 */
	public String getRecorderUniqueId() {
		return recorderUniqueId;
	}

	/** Set Unique Recorder Id
	 * @param recorderUniqueId unique identifier for the device
	 */
	public void setRecorderUniqueId(String recorderUniqueId) {
		this.recorderUniqueId = recorderUniqueId;
	}

	/**
	 * Must cover the same fields as equals, so a field added to one also has to go into the other.
	 * Longs are folded as (int) (v ^ (v >>> 32)), and booleans use 1231 and 1237, the same values
	 * as Boolean.hashCode.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((archiveDiscLimitation == null) ? 0 : archiveDiscLimitation.hashCode());
		result = prime * result + (int) (bdThreshold ^ (bdThreshold >>> 32));
		result = prime * result + ((busID == null) ? 0 : busID.hashCode());
		result = prime * result + (int) (capacity ^ (capacity >>> 32));
		result = prime * result + ((centeraType == null) ? 0 : centeraType.hashCode());
		result = prime * result + codonicsLegalCopies;
		result = prime * result + ((codonicsLegalLabel == null) ? 0 : codonicsLegalLabel.hashCode());
		result = prime * result + codonicsPatientCopies;
		result = prime * result + ((codonicsPatientLabel == null) ? 0 : codonicsPatientLabel.hashCode());
		result = prime * result + codonicsPhysicianCopies;
		result = prime * result + ((codonicsPhysicianLabel == null) ? 0 : codonicsPhysicianLabel.hashCode());
		result = prime * result + (createBlob ? 1231 : 1237);
		result = prime * result + (createJobFolder ? 1231 : 1237);
		result = prime * result + ((createJobFolderName == null) ? 0 : createJobFolderName.hashCode());
		result = prime * result + ((customJobParameters == null) ? 0 : customJobParameters.hashCode());
		result = prime * result + ((customWriteCommand == null) ? 0 : customWriteCommand.hashCode());
		result = prime * result + ((customWriteConfig == null) ? 0 : customWriteConfig.hashCode());
		result = prime * result + ((customWriteParamString == null) ? 0 : customWriteParamString.hashCode());
		result = prime * result + (deleteAfterExternalArchive ? 1231 : 1237);
		result = prime * result + ((description == null) ? 0 : description.hashCode());
		result = prime * result + ((destinationPath == null) ? 0 : destinationPath.hashCode());
		result = prime * result + (int) (dvdThreshold ^ (dvdThreshold >>> 32));
		result = prime * result + (ejectAfterWrite ? 1231 : 1237);
		result = prime * result + (eraseBeforeWriting ? 1231 : 1237);
		result = prime * result + ((externalArchivingParams == null) ? 0 : externalArchivingParams.hashCode());
		result = prime * result + ((externalArchivingProcess == null) ? 0 : externalArchivingProcess.hashCode());
		result = prime * result + ((externalArchivingProcessAvailableParams == null) ? 0 : externalArchivingProcessAvailableParams.hashCode());
		result = prime * result + ((externalArchivingProcessAvailableProcess == null) ? 0 : externalArchivingProcessAvailableProcess.hashCode());
		result = prime * result + (int) (externalArchivingProcessAvailableTimeout ^ (externalArchivingProcessAvailableTimeout >>> 32));
		result = prime * result + (int) (externalArchivingTimeout ^ (externalArchivingTimeout >>> 32));
		result = prime * result + ((imageType == null) ? 0 : imageType.hashCode());
		result = prime * result + jobPriority;
		result = prime * result + (int) (jobTTL ^ (jobTTL >>> 32));
		result = prime * result + ((kioskMode == null) ? 0 : kioskMode.hashCode());
		result = prime * result + labelAreaInner;
		result = prime * result + labelAreaOuter;
		result = prime * result + ((labelFile == null) ? 0 : labelFile.hashCode());
		result = prime * result + labelType;
		result = prime * result + maxActiveRobotJobs;
		result = prime * result + maxSpeed;
		result = prime * result + ((mergeFieldSeparator == null) ? 0 : mergeFieldSeparator.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + (onTheFly ? 1231 : 1237);
		result = prime * result + ((orderFileFolder == null) ? 0 : orderFileFolder.hashCode());
		result = prime * result + ((outputBin == null) ? 0 : outputBin.hashCode());
		result = prime * result + ((policy == null) ? 0 : policy.hashCode());
		result = prime * result + ((poolAddress == null) ? 0 : poolAddress.hashCode());
		result = prime * result + (preCompileImage ? 1231 : 1237);
		result = prime * result + primeraDriveID;
		result = prime * result + printQuality;
		result = prime * result + ((publisherIDs == null) ? 0 : publisherIDs.hashCode());
		result = prime * result + ((rawDevicePath == null) ? 0 : rawDevicePath.hashCode());
		// floatToIntBits matches the comparison in equals: 0.0f and -0.0f hash differently, and
		// every NaN hashes the same.
		result = prime * result + Float.floatToIntBits(rimageRotate);
		result = prime * result + (seriesBasedArchiving ? 1231 : 1237);
		result = prime * result + seriesBasedZIPCompression;
		result = prime * result + (setMediumLabel ? 1231 : 1237);
		result = prime * result + (skipVerification ? 1231 : 1237);
		result = prime * result + (int) (spareAreaSize ^ (spareAreaSize >>> 32));
		result = prime * result + (starBurnDisabled ? 1231 : 1237);
		result = prime * result + (trayLoadSupported ? 1231 : 1237);
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		result = prime * result + (useProfileMediaType ? 1231 : 1237);
		result = prime * result + (useStarBurnVerify ? 1231 : 1237);
		result = prime * result + (int) (waitBeforeVerify ^ (waitBeforeVerify >>> 32));
		result = prime * result + ((writeMode == null) ? 0 : writeMode.hashCode());
		result = prime * result + ((recorderUniqueId == null) ? 0 : recorderUniqueId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Compares exact classes, so an instance of a subclass never equals an ArchiveDevice, even
		// when all fields match.
		if (getClass() != obj.getClass()) {
			return false;
		}
		ArchiveDevice other = (ArchiveDevice) obj;
		if (archiveDiscLimitation == null) {
			if (other.archiveDiscLimitation != null) {
				return false;
			}
		} else if (!archiveDiscLimitation.equals(other.archiveDiscLimitation)) {
			return false;
		}
		if (bdThreshold != other.bdThreshold) {
			return false;
		}
		// recorderUniqueId is compared here and also hashed at the end of hashCode, so two
		// otherwise identical devices with different recorder IDs are not equal.
		if (!Objects.equals(recorderUniqueId, other.recorderUniqueId)) return false;
		if (busID == null) {
			if (other.busID != null) {
				return false;
			}
		} else if (!busID.equals(other.busID)) {
			return false;
		}
		if (capacity != other.capacity) {
			return false;
		}
		if (centeraType == null) {
			if (other.centeraType != null) {
				return false;
			}
		} else if (!centeraType.equals(other.centeraType)) {
			return false;
		}
		if (codonicsLegalCopies != other.codonicsLegalCopies) {
			return false;
		}
		if (codonicsLegalLabel == null) {
			if (other.codonicsLegalLabel != null) {
				return false;
			}
		} else if (!codonicsLegalLabel.equals(other.codonicsLegalLabel)) {
			return false;
		}
		if (codonicsPatientCopies != other.codonicsPatientCopies) {
			return false;
		}
		if (codonicsPatientLabel == null) {
			if (other.codonicsPatientLabel != null) {
				return false;
			}
		} else if (!codonicsPatientLabel.equals(other.codonicsPatientLabel)) {
			return false;
		}
		if (codonicsPhysicianCopies != other.codonicsPhysicianCopies) {
			return false;
		}
		if (codonicsPhysicianLabel == null) {
			if (other.codonicsPhysicianLabel != null) {
				return false;
			}
		} else if (!codonicsPhysicianLabel.equals(other.codonicsPhysicianLabel)) {
			return false;
		}
		if (createBlob != other.createBlob) {
			return false;
		}
		if (createJobFolder != other.createJobFolder) {
			return false;
		}
		if (createJobFolderName == null) {
			if (other.createJobFolderName != null) {
				return false;
			}
		} else if (!createJobFolderName.equals(other.createJobFolderName)) {
			return false;
		}
		if (customJobParameters == null) {
			if (other.customJobParameters != null) {
				return false;
			}
		} else if (!customJobParameters.equals(other.customJobParameters)) {
			return false;
		}
		if (customWriteCommand == null) {
			if (other.customWriteCommand != null) {
				return false;
			}
		} else if (!customWriteCommand.equals(other.customWriteCommand)) {
			return false;
		}
		if (customWriteConfig == null) {
			if (other.customWriteConfig != null) {
				return false;
			}
		} else if (!customWriteConfig.equals(other.customWriteConfig)) {
			return false;
		}
		if (customWriteParamString == null) {
			if (other.customWriteParamString != null) {
				return false;
			}
		} else if (!customWriteParamString.equals(other.customWriteParamString)) {
			return false;
		}
		if (deleteAfterExternalArchive != other.deleteAfterExternalArchive) {
			return false;
		}
		if (description == null) {
			if (other.description != null) {
				return false;
			}
		} else if (!description.equals(other.description)) {
			return false;
		}
		if (destinationPath == null) {
			if (other.destinationPath != null) {
				return false;
			}
		} else if (!destinationPath.equals(other.destinationPath)) {
			return false;
		}
		if (dvdThreshold != other.dvdThreshold) {
			return false;
		}
		if (ejectAfterWrite != other.ejectAfterWrite) {
			return false;
		}
		if (eraseBeforeWriting != other.eraseBeforeWriting) {
			return false;
		}
		if (externalArchivingParams == null) {
			if (other.externalArchivingParams != null) {
				return false;
			}
		} else if (!externalArchivingParams.equals(other.externalArchivingParams)) {
			return false;
		}
		if (externalArchivingProcess == null) {
			if (other.externalArchivingProcess != null) {
				return false;
			}
		} else if (!externalArchivingProcess.equals(other.externalArchivingProcess)) {
			return false;
		}
		if (externalArchivingProcessAvailableParams == null) {
			if (other.externalArchivingProcessAvailableParams != null) {
				return false;
			}
		} else if (!externalArchivingProcessAvailableParams.equals(other.externalArchivingProcessAvailableParams)) {
			return false;
		}
		if (externalArchivingProcessAvailableProcess == null) {
			if (other.externalArchivingProcessAvailableProcess != null) {
				return false;
			}
		} else if (!externalArchivingProcessAvailableProcess.equals(other.externalArchivingProcessAvailableProcess)) {
			return false;
		}
		if (externalArchivingProcessAvailableTimeout != other.externalArchivingProcessAvailableTimeout) {
			return false;
		}
		if (externalArchivingTimeout != other.externalArchivingTimeout) {
			return false;
		}
		if (imageType == null) {
			if (other.imageType != null) {
				return false;
			}
		} else if (!imageType.equals(other.imageType)) {
			return false;
		}
		if (jobPriority != other.jobPriority) {
			return false;
		}
		if (jobTTL != other.jobTTL) {
			return false;
		}
		if (kioskMode == null) {
			if (other.kioskMode != null) {
				return false;
			}
		} else if (!kioskMode.equals(other.kioskMode)) {
			return false;
		}
		if (labelAreaInner != other.labelAreaInner) {
			return false;
		}
		if (labelAreaOuter != other.labelAreaOuter) {
			return false;
		}
		if (labelFile == null) {
			if (other.labelFile != null) {
				return false;
			}
		} else if (!labelFile.equals(other.labelFile)) {
			return false;
		}
		if (labelType != other.labelType) {
			return false;
		}
		if (maxActiveRobotJobs != other.maxActiveRobotJobs) {
			return false;
		}
		if (maxSpeed != other.maxSpeed) {
			return false;
		}
		if (mergeFieldSeparator == null) {
			if (other.mergeFieldSeparator != null) {
				return false;
			}
		} else if (!mergeFieldSeparator.equals(other.mergeFieldSeparator)) {
			return false;
		}
		if (name == null) {
			if (other.name != null) {
				return false;
			}
		} else if (!name.equals(other.name)) {
			return false;
		}
		if (onTheFly != other.onTheFly) {
			return false;
		}
		if (orderFileFolder == null) {
			if (other.orderFileFolder != null) {
				return false;
			}
		} else if (!orderFileFolder.equals(other.orderFileFolder)) {
			return false;
		}
		if (outputBin == null) {
			if (other.outputBin != null) {
				return false;
			}
		} else if (!outputBin.equals(other.outputBin)) {
			return false;
		}
		if (policy == null) {
			if (other.policy != null) {
				return false;
			}
		} else if (!policy.equals(other.policy)) {
			return false;
		}
		if (poolAddress == null) {
			if (other.poolAddress != null) {
				return false;
			}
		} else if (!poolAddress.equals(other.poolAddress)) {
			return false;
		}
		if (preCompileImage != other.preCompileImage) {
			return false;
		}
		if (primeraDriveID != other.primeraDriveID) {
			return false;
		}
		if (printQuality != other.printQuality) {
			return false;
		}
		if (publisherIDs == null) {
			if (other.publisherIDs != null) {
				return false;
			}
		} else if (!publisherIDs.equals(other.publisherIDs)) {
			return false;
		}
		if (rawDevicePath == null) {
			if (other.rawDevicePath != null) {
				return false;
			}
		} else if (!rawDevicePath.equals(other.rawDevicePath)) {
			return false;
		}
		// Compared by bit pattern rather than with ==, so two NaN rotations are equal and 0.0f
		// differs from -0.0f, keeping equals consistent with hashCode.
		if (Float.floatToIntBits(rimageRotate) != Float.floatToIntBits(other.rimageRotate)) {
			return false;
		}
		if (seriesBasedArchiving != other.seriesBasedArchiving) {
			return false;
		}
		if (seriesBasedZIPCompression != other.seriesBasedZIPCompression) {
			return false;
		}
		if (setMediumLabel != other.setMediumLabel) {
			return false;
		}
		if (skipVerification != other.skipVerification) {
			return false;
		}
		if (spareAreaSize != other.spareAreaSize) {
			return false;
		}
		if (starBurnDisabled != other.starBurnDisabled) {
			return false;
		}
		if (trayLoadSupported != other.trayLoadSupported) {
			return false;
		}
		if (type == null) {
			if (other.type != null) {
				return false;
			}
		} else if (!type.equals(other.type)) {
			return false;
		}
		if (useProfileMediaType != other.useProfileMediaType) {
			return false;
		}
		if (useStarBurnVerify != other.useStarBurnVerify) {
			return false;
		}
		if (waitBeforeVerify != other.waitBeforeVerify) {
			return false;
		}
		if (writeMode == null) {
			if (other.writeMode != null) {
				return false;
			}
		} else if (!writeMode.equals(other.writeMode)) {
			return false;
		}
		return true;
	}
}
