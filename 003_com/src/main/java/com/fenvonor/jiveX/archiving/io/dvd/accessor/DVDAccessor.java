package com.fenvonor.jiveX.archiving.io.dvd.accessor;

import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.jiveX.archiving.ArchiveDeviceListConst;
import com.fenvonor.jiveX.archiving.io.accessor.MediumAccessorInterface;
import com.fenvonor.jiveX.processor.offlineexport.handler.HandlerException;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A drive is a writer only when its accessor type is non-null; its speed is kept both as a
 * multiple and in kB/s, linked by a per-medium factor.
 */
public class DVDAccessor implements MediumAccessorInterface, Serializable {

    private static final long serialVersionUID = 2557713554699L;

    public static final int MAXIMUM_SPEED = 100;
    
    /**
     * 32 * 1024 = 32768, stored as is in fifoBufferSizeKByte.
     */
    public static final int DEFAULT_FIFO_SIZE = 32 * 1024;
    
    /**
     * Expected keys for customWriteCommands; setCustomWriteConfig may also add any other attribute
     * name.
     */
    public static final String CUSTOM_WRITE_KEY_WRITE_COMMAND ="writeCommand";
    public static final String CUSTOM_WRITE_KEY_WRITE_PARAMS ="writeParams";
    public static final String CUSTOM_WRITE_KEY_WRITE_PROGRESS_PERCENT ="writeProgressPercent";
    public static final String CUSTOM_WRITE_KEY_WRITE_PROGRESS_INFO ="writeProgressInfo";
    public static final String CUSTOM_WRITE_KEY_WRITE_PROGRESS_LEADIN ="writeProgressLeadInStart";
    public static final String CUSTOM_WRITE_KEY_WRITE_PROGRESS_TRACK ="writeProgressTrackStart";
    public static final String CUSTOM_WRITE_KEY_WRITE_PROGRESS_LEADOUT ="writeProgressLeadOutStart";
    public static final String CUSTOM_WRITE_KEY_WRITE_PROGRESS_SPEED="writeProgressSpeed";
    
    public static final String CUSTOM_WRITE_KEY_WRITE_PROGRESS_SIZE ="writeProgressSize";
    
    public static final String CUSTOM_WRITE_KEY_IMAGE_COMMAND ="imageCommand";
    public static final String CUSTOM_WRITE_KEY_IMAGE_PARAMS ="imageParams";
    public static final String CUSTOM_WRITE_KEY_IMAGE_PROGRESS_PERCENT ="imageProgressPercent";
    
    private String accessorName;
    private String accessorType;
    private String vendor;
    private String type;
    private String revision;
    private String rawDevicePath;

    private SCSIID busID;
    private int maxWriteSpeed;
    private int maxWriteSpeedInKBps;
    private int fifoBufferSizeKByte;

    /**
     * Hashtable rejects null keys and values, so putting null throws NullPointerException.
     */
    private Hashtable<String, String> customWriteCommands;

    private boolean isWriter = true;
    

    /**
     * Instantiates a medium accessor.
     * 
     * @param mediumAccessorType
     *            the accessor type, null for a non-writer device
     * @param vendor
     *            the vendor
     * @param type
     *            the type
     * @param revision
     *            the revision
     * @param bufferSize
     *            the buffer size (the default fifo size is used)
     * @param busID 
     *            the BusID/SCSIID
     * @param maxWriteSpeedInKBps
     *            the max write speed in kB/s
     */
    public DVDAccessor(String mediumAccessorType, String vendor, String type, String revision, int bufferSize, SCSIID busID, int maxWriteSpeedInKBps) {                     
        this.accessorType = mediumAccessorType;
        this.vendor = vendor;
        this.type = type;
        this.revision = revision;
        this.busID = busID;
        // Uses the same comma-joined format as toString.
        this.accessorName = vendor + "," + type + "," + revision;
        // The speed setters call accessorType.equals, so a non-writer with a null type must not
        // have its speed set.
        if (accessorType != null) {
            // init forces the value in; the field starts at 0, and the lower-only rule would
            // otherwise reject every positive speed.
            setMaxWriteSpeedInKBps_(maxWriteSpeedInKBps, true);
        } else {
            isWriter = false;
        }
        this.fifoBufferSizeKByte = DEFAULT_FIFO_SIZE;
        this.customWriteCommands = new Hashtable<String, String>();        
    }

    /*
     * @see com.fenvonor.jiveX.archiving.io.accessor.MediumAccessorInterface#getName()
     */
    public String getName() {
        return accessorName;
    }
    /*
     * @see com.fenvonor.jiveX.archiving.io.accessor.MediumAccessorInterface#getType()
     */
    public String getType() {
        return accessorType;
    }

    /**
     * Sets the type of the accessor
     * @param type the type
     */
    public void setType(String type) {
        this.accessorType = type;
        // update accessor speed if type changes, so that driver speed
        // settings are appended correctly
        if (accessorType != null) {
            setMaxWriteSpeedInKBps_(getMaxWriteSpeedInKBps(), true);
        }
    }

    /**
     * Checks if this accessor is a writer device.
     * 
     * @return the isWriter
     */
    public boolean isWriter() {
        return isWriter;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return vendor + "," + type + "," + revision;
    }

    /**
     * Gets the revision.
     * 
     * @return the revision
     */
    public String getRevision() {
        return revision;
    }
    
    /**
     * Gets the busID
     * @return SCSIID
     */
    public SCSIID getBusID() {
        return busID;
    }

    /**
     * Gets the max write speed.
     * 
     * @return the max write speed
     */
    public int getMaxWriteSpeed() {
        return maxWriteSpeed;
    }

    /**
     * Sets the maximum write speed of this interface in its own unit (eg CD : 1x=150 kbyte/s,
     * DVD-R : 1x=1385 kbyte/s ...). Only lower speeds are applied.
     */
    public void setMaxWriteSpeed(int maxSpeed) {
   
        // Only lower values are applied. Example: DVDR_WRITER at 4 gives 4 * 1385 = 5540 kB/s.
        // Types other than plain CD, DVD and BD change maxWriteSpeed but leave the kB/s value
        // untouched.
        if (maxSpeed < maxWriteSpeed) {
            maxWriteSpeed = maxSpeed;
            if (accessorType.equals(CDR_WRITER) || accessorType.equals(CDRW_WRITER)) {
                maxWriteSpeedInKBps = maxSpeed * ArchiveDeviceListConst.KB_CD_SPEED;
            } else if (accessorType.equals(DVDR_WRITER) || accessorType.equals(DVDRW_WRITER)) {
                maxWriteSpeedInKBps = maxSpeed * ArchiveDeviceListConst.KB_DVD_SPEED;
            } else if (accessorType.equals(BDR_WRITER) || accessorType.equals(BDRE_WRITER)) {
                maxWriteSpeedInKBps = maxSpeed * ArchiveDeviceListConst.KB_BD_SPEED;
            }
        }
    }

    /**
     * Gets the customer specific fifo buffer size
     * @return FifoBufferSize (in kB)
     */
    public int getFifoBufferSizeKByte() {
        return fifoBufferSizeKByte;
    }
    
    /**
     * Gets the vendor.
     * 
     * @return the vendor
     */
    public String getVendor() {
        return vendor;
    }

    /**
     * Gets the model, eg CD-R, CD-RW, DVD-R, DVD-RW, DVD-R DL, or DVD+RW
     * @return the model
     */
    public String getModel() {
        return type;
    }
    
    
    /**
     * Sets the updated driver path
     * @param driverPath
     */
    public void setRawDevicePath(String driverPath) {
        this.rawDevicePath = driverPath;
    }

    /**
     * Gets the rawDevicePath driver path
     * @return the rawDevicePath
     */
    public String getRawDevicePath() {
        return rawDevicePath;
    }

    /**
     * Returns if a custom write command exists for the given key.
     * 
     * @return true, if successful
     */
    public boolean hasCustomWriteCommand(String key) {
        return customWriteCommands.containsKey(key);
    }

    /**
     * Gets the custom write command for the given key.
     * 
     * @return the custom write command
     */
    public String getCustomWriteCommand(String key) {
        return customWriteCommands.get(key);
    }

    /**
     * Sets a custom write command.
     * 
     * @param customWriteCommand the new custom write command
     */
    public void setCustomWriteCommand(String key, String customWriteCommand) {
        this.customWriteCommands.put(key, customWriteCommand);
    }
    
    public void setCustomWriteConfig(String configPath) throws HandlerException {
        try {
            // Every root attribute is copied in, overwriting an entry with the same key; entries
            // the file lacks remain.
            RootElement root = new RootElement(new java.io.File(configPath), true);
            for (Enumeration attNames = root.getAttributes(); attNames.hasMoreElements();) {
                String attName = String.valueOf(attNames.nextElement());
                this.customWriteCommands.put(attName, root.getAttributeAsString(attName, ","));
            }
        } catch (Exception e) {
            // Any failure is wrapped, and entries stored before the failure stay in the map.
            throw new HandlerException("Error reading custom write configuration from file: " + configPath, e);
        }
    }

    /**
     * Returns the driver speed in kB/s
     * @return maxWriteSpeedInKBps
     */
    public int getMaxWriteSpeedInKBps() {
        return maxWriteSpeedInKBps;
    }

    /**
     * Sets the driver speed ( in kB/s ).
     * @param maxSize the maximum number of kilobytes to write per second
     */
    public void setMaxWriteSpeedInKBps(int maxSize) {
        // Only values lower than the current one take effect.
        setMaxWriteSpeedInKBps_(maxSize, false);
    }
    
    // applies the speed if it is lower than the current one, or always when init is set
    private void setMaxWriteSpeedInKBps_(int maxSize, boolean init) {

        // Integer division truncates: 6000 kB/s on DVD gives 6000 / 1385 = 4, and anything below
        // one factor gives 0.
        if (maxSize < maxWriteSpeedInKBps || init) {
            maxWriteSpeedInKBps = maxSize;
            if (accessorType.equals(MediumAccessorInterface.CDR_WRITER) || accessorType.equals(MediumAccessorInterface.CDRW_WRITER)) {
                maxWriteSpeed = maxSize / ArchiveDeviceListConst.KB_CD_SPEED;
            } else if (accessorType.equals(MediumAccessorInterface.DVDR_WRITER) || accessorType.equals(MediumAccessorInterface.DVDRW_WRITER)) {
                maxWriteSpeed = maxSize / ArchiveDeviceListConst.KB_DVD_SPEED;
            } else if (accessorType.equals(MediumAccessorInterface.BDR_WRITER) || accessorType.equals(MediumAccessorInterface.BDRE_WRITER)) {
                maxWriteSpeed = maxSize / ArchiveDeviceListConst.KB_BD_SPEED;
            }
        }
    }

}
