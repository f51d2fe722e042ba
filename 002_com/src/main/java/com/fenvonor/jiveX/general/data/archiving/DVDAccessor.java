package com.fenvonor.jiveX.general.data.archiving;

import com.fenvonor.jTools.configManager.main.RootElement;

import java.io.Serializable;
import java.util.Enumeration;

/**
 * <code>Medium Accessor Interface</code>
 * implementation for CD, DVD and BluRay drives.
 */
public class DVDAccessor implements MediumAccessorInterface, Serializable {

	private static final long serialVersionUID = 2557713554699L;

	public static final int MAXIMUM_SPEED = 100;

	public static final int DEFAULT_FIFO_SIZE = 32768;
	
	/**** Custom commands ******/
	//write commands..
	public static final String CUSTOM_WRITE_KEY_WRITE_COMMAND = "writeCommand";
	public static final String CUSTOM_WRITE_KEY_WRITE_PARAMS = "writeParams"; 
	public static final String CUSTOM_WRITE_KEY_WRITE_PROGRESS_PERCENT = "writeProgressPercent";
	
	public static final String CUSTOM_WRITE_KEY_WRITE_PROGRESS_INFO = "writeProgressInfo";
	public static final String CUSTOM_WRITE_KEY_WRITE_PROGRESS_LEADIN = "writeProgressLeadInStart";
	public static final String CUSTOM_WRITE_KEY_WRITE_PROGRESS_TRACK = "writeProgressTrackStart";
	public static final String CUSTOM_WRITE_KEY_WRITE_PROGRESS_LEADOUT = "writeProgressLeadOutStart";
	public static final String CUSTOM_WRITE_KEY_WRITE_PROGRESS_SPEED = "writeProgressSpeed";
	public static final String CUSTOM_WRITE_KEY_WRITE_PROGRESS_SIZE = "writeProgressSize";
	
	
	//image report commands..
	public static final String CUSTOM_WRITE_KEY_IMAGE_COMMAND = "imageCommand";
	public static final String CUSTOM_WRITE_KEY_IMAGE_PARAMS = "imageParams"; 
	public static final String CUSTOM_WRITE_KEY_IMAGE_PROGRESS_PERCENT = "imageProgressPercent";

	// Properties
	private final String accessorName;
	private ArchiveDeviceType accessorType;

	@Override
	public ArchiveDeviceType getType() {
		return accessorType;
	}

	public void setType(ArchiveDeviceType type) {
		accessorType = type;
		setMaxWriteSpeedInKBps_(getMaxWriteSpeedInKBps(), true);
	}

	/**
	 * 
	 * @return the name constructed from vendor, type and revision
	 */
	@Override
	public String getName() {
		return accessorName;
	}

	// Properties
	private final String vendor, type, revision;
	private String rawDevicePath; //like dev/hdc, dev/hda, dev/rdisk0s4
	private final SCSIID busID;
	private int maxWriteSpeed;
	private int maxWriteSpeedInKBps;
	private boolean isWriter = true;
	private final int fifoBufferSizeKByte;
	private final java.util.Hashtable<String, String> customWriteCommands;
	private String recorderUniqueID;

	/**
	 * 
	 * 
	 * Constructor.
	 * 
	 * 
	 * 
	 * @param mediumAccessorType ArchiveDeviceType
	 * @param vendor
	 *        : String
	 * @param type
	 *        : String
	 * @param revision
	 *        : String
	 * @param bufferSize
	 *        : maximum buffer size
	 */
	public DVDAccessor(	ArchiveDeviceType mediumAccessorType, final String vendor, final String type, final String revision, final int bufferSize, final SCSIID busID, int maxWriteSpeedInKBps) {
		
		accessorType = mediumAccessorType;
		this.vendor = vendor;
		this.type = type;
		this.revision = revision;
		this.busID = busID;
		// The name has the same vendor,type,revision form as toString.
		this.accessorName = vendor + "," + type + "," + revision;

		// The given KB/s value is the hardware limit, so it is applied as is, even though the
		// current value is 0. Without a device type the accessor is not a writer and both speeds
		// stay 0.
		if (accessorType != null) {
			setMaxWriteSpeedInKBps_(maxWriteSpeedInKBps, true);
		} else {
			isWriter = false;
		}

		this.fifoBufferSizeKByte = DEFAULT_FIFO_SIZE;
		customWriteCommands = new java.util.Hashtable<String, String>();

		recorderUniqueID = null;
	}

	public boolean isWriter() {
		return isWriter;
	}

	/**
	 * 
	 * 
	 * Immutable Property.
	 * 
	 * 
	 * 
	 * @return java.lang.String : String
	 */
	@Override
	public String toString() {
		return vendor + "," + type + "," + revision;
	}

	/**
	 * 
	 * 
	 * Immutable property.
	 * 
	 * 
	 * 
	 * @return java.lang.String : The Accessors Revision String
	 */
	public String getRevision() {
		return revision;
	}

	/**
	 * 
	 * 
	 * Immutable property.
	 * 
	 * 
	 * 
	 * @return mediumAccessor : The Medium Accessors Bus ID SCSI ID
	 */
	public SCSIID getBusID() {
		return busID;
	}

	/**
	 * 
	 * 
	 * Property.
	 * 
	 * 
	 * 
	 * @return int : The MediumAccessors Maximum Write Speed
	 */
	public int getMaxWriteSpeed() {
		return maxWriteSpeed;
	}

	/**
	 * 
	 * 
	 * Property.
	 * 
	 * 
	 * 
	 * @param maxWriteSpeed (int) The new maximum write speed, only applied if lower than getMaxWriteSpeed()
	 */
	public void setMaxWriteSpeed(final int maxWriteSpeed) {
		// must only allow slower speed to be set, because higher speed is no feature of the hardware
		if (maxWriteSpeed < this.maxWriteSpeed) {
			this.maxWriteSpeed = maxWriteSpeed;

			// derive the speed in KB per second according to the medium
			if ((accessorType == ArchiveDeviceType.CDR_WRITER) || (accessorType == ArchiveDeviceType.CDRW_WRITER)) {
				// 1x CD means 150 KB per second
				maxWriteSpeedInKBps = maxWriteSpeed * DVDAccessorConstants.KB_CD_SPEED;
			} else if ((accessorType == ArchiveDeviceType.DVDR_WRITER) || (accessorType == ArchiveDeviceType.DVDRW_WRITER)) {
				// 1x DVD means 1385 KB per second...
				maxWriteSpeedInKBps = maxWriteSpeed * DVDAccessorConstants.KB_DVD_SPEED;
			} else if ((accessorType == ArchiveDeviceType.BDR_WRITER) || (accessorType == ArchiveDeviceType.BDRE_WRITER)) {
				// 1x BluRay means 4495 KB per second...
				maxWriteSpeedInKBps = maxWriteSpeed * DVDAccessorConstants.KB_BD_SPEED;
			}
		}
	}

	/**
	 * 
	 * 
	 * Immutable.
	 * 
	 * 
	 * 
	 * @return the fifoBufferSizeKByte
	 */
	public int getFifoBufferSizeKByte() {
		return fifoBufferSizeKByte;
	}

	/**
	 * 
	 * 
	 * 
	 * @return the vendor
	 */
	public String getVendor() {
		return vendor;
	}

	public String getModel() {
		return type;
	}

	public String getRawDevicePath() {
		return rawDevicePath;
	}

	/**
	 * Set raw device path to the medium like dev/hda
	 * @param rawDevicePath
	 */
	public void setRawDevicePath(String rawDevicePath) {
		this.rawDevicePath = rawDevicePath;
	}

	/**
	 * Checks whether a custom command is set for the key.
	 * 
	 */
	
	public boolean hasCustomWriteCommand(String key) {
		return customWriteCommands.containsKey(key);
	}

	/**
	 * Returns the custom command for the key.
	 * 
	 */
	public String getCustomWriteCommand(final String key) {
		return customWriteCommands.get(key);
	}

	public void setCustomWriteCommand(final String key, String customWriteCommand) {
		// Hashtable rejects null keys and values with a NullPointerException.
		customWriteCommands.put(key, customWriteCommand);
	}

	/**
	 * 
	 * Set the custom commands given by path to the config file
	 *
	 * @param configPath
	 * @throws Exception
	 */
	public void setCustomWriteConfig(final String configPath) throws Exception {
		// Each attribute of the file is stored under its own name and replaces any command with
		// that key. Keys the file does not contain keep their value.
		RootElement root = new RootElement(configPath);

		Enumeration attNames = root.getAttributes();
		while (attNames.hasMoreElements()) {
			String attName = String.valueOf(attNames.nextElement());
			customWriteCommands.put(attName, root.getAttributeAsString(attName, ","));

		}
	}

	/**
	 * Get the maximum write speed of the drive in KB per second.
	 * 
	 * @return the recorder write speed in KB per second
	 */
	public int getMaxWriteSpeedInKBps() {
		return maxWriteSpeedInKBps;
	}

	/**
	 * Set the maximum write speed of the drive in KB per second;
	 * only lower values than the current one are applied.
	 * 
	 * @param mwspeedKBps speed in KB per second
	 */
	public void setMaxWriteSpeedInKBps(final int mwspeedKBps) {
		setMaxWriteSpeedInKBps_(mwspeedKBps, false);
	}

	/**
	 * Set the maximum write speed of the drive in KB per second.
	 * 
	 * @param mwspeedKBps speed in KB per second
	 * @param setgreater  must be set to true at the constructor only
	 *                          otherwise the real max Speed may increased
	 */
	private void setMaxWriteSpeedInKBps_(final int mwspeedKBps, final boolean setgreater) {
		// must only allow slower speed to be set, because higher speed is no feature of the hardware
		if ((mwspeedKBps < maxWriteSpeedInKBps) || setgreater) {
			maxWriteSpeedInKBps = mwspeedKBps;

			// derive the speed factor according to the medium
			if ((accessorType == ArchiveDeviceType.CDR_WRITER) || (accessorType == ArchiveDeviceType.CDRW_WRITER)) {
				// 1x CD means 150 KB per second
				maxWriteSpeed = maxWriteSpeedInKBps / DVDAccessorConstants.KB_CD_SPEED;
			} else if ((accessorType == ArchiveDeviceType.DVDR_WRITER) || (accessorType == ArchiveDeviceType.DVDRW_WRITER)) {
				// 1x DVD means 1385 KB per second...
				maxWriteSpeed = maxWriteSpeedInKBps / DVDAccessorConstants.KB_DVD_SPEED;
			} else if ((accessorType == ArchiveDeviceType.BDR_WRITER) || (accessorType == ArchiveDeviceType.BDRE_WRITER)) {
				// 1x BluRay means 4495 KB per second...
				maxWriteSpeed = maxWriteSpeedInKBps / DVDAccessorConstants.KB_BD_SPEED;
			}
		}
	}

	public void setRecorderUniqueID(final String recID) {
		recorderUniqueID = recID;
	}

	public String getRecorderUniqueID() {
		return recorderUniqueID;
	}

}
