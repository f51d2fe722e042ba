package com.fenvonor.jiveX.archiving.io.starburn;

import com.rocketdivision.jstarburn.DeviceInfo;
import com.rocketdivision.jstarburn.DiscInfo;
import com.rocketdivision.jstarburn.JStarBurnBurnerGrabber;
import com.rocketdivision.jstarburn.JStarBurnCallBack;
import com.rocketdivision.jstarburn.JStarBurnException;
import com.fenvonor.jiveX.archiving.ArchiveDevice;
import com.fenvonor.jiveX.archiving.io.dvd.accessor.DVDAccessor;
import com.fenvonor.jiveX.archiving.io.dvd.accessor.SCSIID;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.io.File;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Collection of several utility methods related to the StarBurn API.
 * 
 */
public class StarBurnUtils {

    private static final Logger logger = LoggerFactory.getInstance("StarBurn");

    /**
     * Keys are the callback type constants passed to getCallbackTypeName; any key not listed here
     * maps to UNKNOWN_CALLBACK_TYPE.
     */
    private static Hashtable<Integer,String> CALLBACK_NAMES = new Hashtable<Integer,String>();
    static {
        CALLBACK_NAMES.put(0, "CALLBACK_WRITE_PROGRESS");
        CALLBACK_NAMES.put(1, "CALLBACK_VERIFY_PROGRESS");
        CALLBACK_NAMES.put(2, "CALLBACK_READ_PROGRESS");
        CALLBACK_NAMES.put(3, "CALLBACK_ERASE_PROGRESS");
        CALLBACK_NAMES.put(4, "CALLBACK_FILE_PROGRESS");
        CALLBACK_NAMES.put(5, "CALLBACK_TRACK_BEGIN");
        CALLBACK_NAMES.put(6, "CALLBACK_SPLIT_BEGIN");
        CALLBACK_NAMES.put(7, "CALLBACK_BAD_BLOCK_HIT");
        CALLBACK_NAMES.put(8, "CALLBACK_ECCEDC_BAD_BLOCK_HIT");
        CALLBACK_NAMES.put(9, "CALLBACK_READ_RETRY");
        CALLBACK_NAMES.put(10, "CALLBACK_FILE_TREE_PROGRESS_NAME_COLLISION");
    }

	/**
	 * Obtains the <code>JStarBurnCallBack</code> type constant translated into a readable <code>String</code>.
	 *
	 * @param callbackTypeConstant the <code>int</code> type constants of the <code>com.rocketdivision.jstarburn.JStarBurnCallBack</code>
	 * @return a readable <code>String</code> of the constant
	 */
	public static String getCallbackTypeName(int callbackTypeConstant){
	    String result = CALLBACK_NAMES.get(callbackTypeConstant);
	    if(result == null){
	        result="UNKNOWN_CALLBACK_TYPE";
	    }
	    return result;
	}

    /**
     * Keys not listed make getDiscTypeString return "Unknown", which is a different text from the
     * "Unknown Media" stored for key 0.
     */
    private static final Hashtable<Integer, String>   DISC_TYPES;

    static
    {
        DISC_TYPES = new Hashtable<Integer, String>();

        DISC_TYPES.put(18, "Blu-Ray Disc Recorable (BD-R)");
        DISC_TYPES.put(19, "Blu-Ray Disc Recorable Erasable (BD-RE)");
        DISC_TYPES.put(17, "Blu-Ray Disc (BD-ROM)");
        DISC_TYPES.put(2, "CD-R");
        DISC_TYPES.put(1, "CD-ROM");
        DISC_TYPES.put(3, "CD-RW");
        DISC_TYPES.put(11, "Double Density CD-R (DDCDR)");
        DISC_TYPES.put(10, "Double Density CD-ROM (DDCDROM)");
        DISC_TYPES.put(12, "Double Density CD-RW (DDCDRW)");
        DISC_TYPES.put(13, "DVD+R");
        DISC_TYPES.put(15, "DVD+R Double Layer ");
        DISC_TYPES.put(9, "DVD+RW");
        DISC_TYPES.put(5, "DVD-R");
        DISC_TYPES.put(16, "DVD-R Dual Layer");
        DISC_TYPES.put(6, "DVD RAM");
        DISC_TYPES.put(4, "DVD ROM");
        DISC_TYPES.put(7, "DVD-RW Restricted Overwrite");
        DISC_TYPES.put(8, "DVD-RW Sequential Recording");
        DISC_TYPES.put(21, "HD-DVD Recordable");
        DISC_TYPES.put(20, "HD-DVD ROM");
        DISC_TYPES.put(22, "HD-DVD Rewritable");
        DISC_TYPES.put(14, "No Media");
        DISC_TYPES.put(0, "Unknown Media");
    }

    public static boolean isCD(int discType)
    {
        return ((discType == 2) ||
                (discType == 3)||
                (discType == 1)||
                (discType == 11)||
                (discType == 12)||
                (discType == 10));
    }

    public static boolean isDVD(int discType)
    {
        return ((discType == 13) ||
                (discType == 15) ||
                (discType == 9) ||
                (discType == 5) ||
                (discType == 16) ||
                (discType == 6) ||
                (discType == 4) ||
                (discType == 7) ||
                (discType == 8));
    }

    public static boolean isHDDVD(int discType)
    {
        return (discType == 21) || (discType == 20) || (discType == 22);
    }

    public static boolean isBD(int discType)
    {
        return (discType == 18) || (discType == 19) || (discType == 17);
    }

    /**
     * By the DISC_TYPES names these are BD-RE, HD-DVD Rewritable, DVD+RW, DVD RAM, both DVD-RW
     * modes, CD-RW and Double Density CD-RW.
     */
    public static boolean isRewritable(int discType)
    {
        return ((discType == 19) ||
                (discType == 22) ||
                (discType == 9) ||
                (discType == 6) ||
                (discType == 7) ||
                (discType == 8) ||
                (discType == 3) ||
                (discType == 12));
    }

    /**
     * Anything that is neither CD nor DVD gets the last factor, including BD, HD-DVD and unknown
     * codes.
     */
    public static int getSpeedFactor(int discType)
    {
        if (isCD(discType))
        {
            return 150;
        }
        if (isDVD(discType))
        {
            return 1385;
        }
        return 4495;
    }

    /**
     * Rounds the requested speed up to the next step of the table for the disc family, then fits
     * it to the drive's listed speeds. Values above the top step skip the rounding, as do all
     * HD-DVD and unknown types. For example, a CD request of 500 becomes 528 and a DVD request of
     * 3000 becomes 3324.
     */
    public static int getWriteSpeed(int writeSpeed, int discType, Vector writeSpeeds)
    {
        if (isCD(discType))
        {
            if (writeSpeed <= 176)
            {
                writeSpeed = 176;
            }
            else if (writeSpeed <= 353)
            {
                writeSpeed = 353;
            }
            else if (writeSpeed <= 387)
            {
                writeSpeed = 387;
            }
            else if (writeSpeed <= 528)
            {
                writeSpeed = 528;
            }
            else if (writeSpeed <= 706)
            {
                writeSpeed = 706;
            }
            else if (writeSpeed <= 1056)
            {
                writeSpeed = 1056;
            }
            else if (writeSpeed <= 1400)
            {
                writeSpeed = 1400;
            }
            else if (writeSpeed <= 1760)
            {
                writeSpeed = 1760;
            }
            else if (writeSpeed <= 2112)
            {
                writeSpeed = 2112;
            }
            else if (writeSpeed <= 2800)
            {
                writeSpeed = 2800;
            }
            else if (writeSpeed <= 3250)
            {
                writeSpeed = 3250;
            }
            else if (writeSpeed <= 4224)
            {
                writeSpeed = 4224;
            }
            else if (writeSpeed <= 7040)
            {
                writeSpeed = 7040;
            }
            else if (writeSpeed <= 7744)
            {
                writeSpeed = 7744;
            }
            else if (writeSpeed <= 8448)
            {
                writeSpeed = 8448;
            }
            else if (writeSpeed <= 9152)
            {
                writeSpeed = 9152;
            }
        }
        else if (isDVD(discType))
        {
            if (writeSpeed <= 1385)
            {
                writeSpeed = 1385;
            }
            else if (writeSpeed <= 2770)
            {
                writeSpeed = 2770;
            }
            else if (writeSpeed <= 3324)
            {
                writeSpeed = 3324;
            }
            else if (writeSpeed <= 4155)
            {
                writeSpeed = 4155;
            }
            else if (writeSpeed <= 5540)
            {
                writeSpeed = 5540;
            }
            else if (writeSpeed <= 6925)
            {
                writeSpeed = 6925;
            }
            else if (writeSpeed <= 8310)
            {
                writeSpeed = 8310;
            }
            else if (writeSpeed <= 11080)
            {
                writeSpeed = 11080;
            }
            else if (writeSpeed <= 16620)
            {
                writeSpeed = 16620;
            }
            else if (writeSpeed <= 22160)
            {
                writeSpeed = 22160;
            }
        }
        else if (isBD(discType))
        {
            if (writeSpeed <= 4495)
            {
                writeSpeed = 4495;
            }
            else if (writeSpeed <= 8991)
            {
                writeSpeed = 8991;
            }
            else if (writeSpeed <= 17980)
            {
                writeSpeed = 17980;
            }
            else if (writeSpeed <= 26970)
            {
                writeSpeed = 26970;
            }
        }
        // An exact match wins. Otherwise the fastest listed speed below the request is preferred,
        // and the slowest one above it is used only when none is below. Both loops stop at the
        // first entry past the request, so this holds for a list in ascending order: [4155, 8310]
        // with 5540 yields 4155. A null or empty list returns the rounded value.
        if (writeSpeeds != null)
        {
            int speed1 = 0;
            int speed2 = 0;
            int size = writeSpeeds.size();
            for (int i = 0; i < size; i++)
            {
                DiscInfo.RWSpeed s = (DiscInfo.RWSpeed)writeSpeeds.get(i);
                if (s.speedInKBps == writeSpeed) {
                    return writeSpeed;
                }
                if (s.speedInKBps < writeSpeed) {
                    speed1 = s.speedInKBps;
                } else if (s.speedInKBps > writeSpeed) {
                    break;
                }
            }
            for (int i = size - 1; i >= 0; i--)
            {
                DiscInfo.RWSpeed s = (DiscInfo.RWSpeed)writeSpeeds.get(i);
                if (s.speedInKBps > writeSpeed) {
                    speed2 = s.speedInKBps;
                } else if (s.speedInKBps < writeSpeed) {
                    break;
                }
            }
            // A listed speed of 0 cannot be told apart from "none found" here.
            if (speed1 != 0) {
                return speed1;
            }
            if (speed2 != 0) {
                return speed2;
            }
        }
        return writeSpeed;
    }


    public static final String getWriteModeString(int writeMode)
    {
        if (writeMode == 0) {
            return "TAO";
        }
        if (writeMode == 1) {
            return "SAO";
        }
        if (writeMode == 2) {
            return "DAO_PQ";
        }
        if (writeMode == 3) {
            return "DAO_RAW";
        }
        return "UNKNOWN";
    }




    public static final String getDiscTypeString(int discType)
    {
        String s = DISC_TYPES.get(discType);
        if (s == null) {
            s = "Unknown";
        }
        return s;
    }




    /**
     * Builds a multi-line report with each line prefixed by ident. A failure reading a single
     * value is written into the text in its place, so one bad value still yields a report.
     * Exceptions from getType, isBlank or isWritable are not caught and propagate.
     */
    public static final String getDiscInfoString(DiscInfo discInfo, String ident)
    {
        StringBuilder sb = new StringBuilder(1024);
        sb.append(ident + "Disc type   : ");
        sb.append(getDiscTypeString(discInfo.getType()) + "\n");
        // 14 = no media
        if (discInfo.getType() != 14)
        {
            sb.append(ident + "Blank       : " + discInfo.isBlank() + "\n");
            sb.append(ident + "Writable    : " + discInfo.isWritable() + "\n");
            sb.append(ident + "Free Space  : ");
            if (discInfo.isWritable()) {
                try
                {
                    sb.append(discInfo.getFreeSpace());
                }
                catch (Exception e)
                {
                    sb.append("Error getting free space - " + e.toString());
                }
            } else {
                // Non-writable discs report 0 free space without querying the disc.
                sb.append(0);
            }
            sb.append("\n");
            if (!discInfo.isBlank())
            {
                sb.append(ident + "Used Space  : ");
                try
                {
                    sb.append(discInfo.getUsedSpace());
                }
                catch (Exception e)
                {
                    sb.append("Error getting used space - " + e.toString());
                }
                sb.append("\n");
            }
            if (discInfo.isWritable())
            {
                sb.append(ident + "Write speeds: ");
                try
                {
                    Vector writeSpeeds = discInfo.getWriteSpeeds();
                    for (int i = 0; i < writeSpeeds.size(); i++)
                    {
                        DiscInfo.RWSpeed speed = (DiscInfo.RWSpeed)writeSpeeds.get(i);
                        if (i > 0) {
                            sb.append(", ");
                        }
                        sb.append(speed.speedX);
                    }
                }
                catch (JStarBurnException e)
                {
                    sb.append("Error getting write speeds - " + e.toString());
                }
                sb.append("\n");
                try
                {
                    sb.append(ident + "Next address: ");
                    int nextAddress = discInfo.getNextWritableAddress();
                    // The address is printed in hexadecimal without a prefix, so 4096 becomes
                    // "1000".
                    sb.append(Integer.toHexString(nextAddress));
                }
                catch (JStarBurnException e)
                {
                    sb.append("Error getting next writable address - " + e.toString());
                }
            }
        }
        return sb.toString();
    }

    /**
     * The letter gets a backslash appended, so "D:" gives "D:\". Returns null when the device
     * reports no letter.
     */
    public static final File getDeviceRoot(DeviceInfo device){
        String letter = device.getDeviceLeter();
        File retval = null;
        if(letter!=null){
            retval = new File(letter+"\\");
        }
        return retval;
    }

    public static final String getJiveXArchiveDeviceType(DeviceInfo device){
        String devType = null;

        // Checks run from BD down to CD, so a drive that writes several formats is classed by the
        // first match. Returns null when it writes none of them.
        if (device.isBDRWrite())
        {
            devType = "BDR_WRITER";
        }
        else if (device.isDVDRWrite() || device.isDVDPLUSRWrite())
        {
            devType = "DVDR_WRITER";
        }
        else if (device.isCDRWrite())
        {
            devType = "CDR_WRITER";
        }
        return devType;
    }

    /**
     * The device must report a drive letter, because getDeviceRoot returns null otherwise and the
     * raw path is read from its result.
     */
    public static final DVDAccessor createDVDAccessor(DeviceInfo device){
        int port = device.getPortId();
        int target = device.getTargetId();
        int lun = device.getLUN();
        DVDAccessor dvd = new DVDAccessor(
                getJiveXArchiveDeviceType(device),
                device.getVendorId(),
                device.getProductId(),
                device.getProductRevisionLevel(),
                0,new SCSIID(port,target,lun), 8990);
        dvd.setRawDevicePath(getDeviceRoot(device).getAbsolutePath());


        return dvd;
    }

    /**
     * Helper method for cases, when you need a JStarBurnBurnerGrabber instance and you just have a DVDAccessor.
     *
     *
     * @param dvd The DVDAccessor object which to use.
     * @return An instance of the JStarBurnBurnerGrabber class.
     * @throws JStarBurnException
     */
    public static JStarBurnBurnerGrabber createWriter(DVDAccessor dvd) throws JStarBurnException{
        // The byte casts keep only the low eight bits of each SCSI id, so ids above 127 arrive as
        // negative values.
        return createWriter((byte) dvd.getBusID().getScsibus(), (byte) dvd.getBusID().getTarget(), (byte) dvd.getBusID().getLun(), dvd.getRawDevicePath(), null);
    }

    /**
     * Helper method for cases, when you need a JStarBurnBurnerGrabber instance and you just have a DVDAccessor.
     *
     *
     * @param dvd The DVDAccessor object which to use.
     * @param callback the callback to pass to the created instance.
     * @return An instance of the JStarBurnBurnerGrabber class.
     * @throws JStarBurnException
     */
    public static JStarBurnBurnerGrabber createWriter(DVDAccessor dvd, JStarBurnCallBack callback) throws JStarBurnException{
        return createWriter((byte) dvd.getBusID().getScsibus(), (byte) dvd.getBusID().getTarget(), (byte) dvd.getBusID().getLun(), dvd.getRawDevicePath(), callback);
    }

	/**
     * Instantiates a JStarBurn instance for accessing a certain ArchiveDevice object.
     *
     * @param dev
     * @param callback The callback to pass to the created instance.
	 *
     * @return The created JStarBurnBurnerGrabber instance
     * @throws JStarBurnException
     */
    public static JStarBurnBurnerGrabber createWriter(ArchiveDevice dev,JStarBurnCallBack callback) throws JStarBurnException{

        SCSIID scsiID = new SCSIID(dev.getBusID());
        return createWriter((byte) scsiID.getScsibus(),(byte) scsiID.getTarget(),(byte) scsiID.getLun(),dev.getRawDevicePath(), callback);
    }

    /**
     * Instantiates a JStarBurn instance for accessing a certain ArchiveDevice object.
     *
     * @param dev
     * @return The created JStarBurnBurnerGrabber instance
     * @throws JStarBurnException
     */
    public static JStarBurnBurnerGrabber createWriter(ArchiveDevice dev) throws JStarBurnException{
        SCSIID scsiID = new SCSIID(dev.getBusID());
        return createWriter((byte) scsiID.getScsibus(),(byte) scsiID.getTarget(),(byte) scsiID.getLun(),dev.getRawDevicePath(), null);
    }

    /**
     * Instantiates a JStarBurn instance for accessing a certain SCSI order, determining the mapping between them and the defined
     * rawDevicePath on the fly.
     *
     * @param scsiBus the SCSI id's bus
     * @param scsiTarget the SCSI id's target
     * @param scsiLun the SCSI id's logical unit number
     * @param rawDevicePath the device's raw device path, it's mandatory unless ASPI is the current SCSI transport
     * @param callback the callback to pass to the created instance, may be null
     * @return the created JStarBurnBurnerGrabber instance
     * @throws JStarBurnException
     */
    public static JStarBurnBurnerGrabber createWriter(byte scsiBus, byte scsiTarget, byte scsiLun, String rawDevicePath, JStarBurnCallBack callback) throws JStarBurnException{
        // 1 = ASPI
        if(JStarBurnBurnerGrabber.getSCSITransport() ==1 ){
            // Under ASPI the device is addressed by SCSI ids alone, with 0 in the second position,
            // and rawDevicePath is ignored.
            return new JStarBurnBurnerGrabber(scsiBus, (byte) 0, scsiTarget, scsiLun, callback);
        }else{


            String driveLetter = null;

            // *
            // * JSTARBURN acts extremely different in case of ASPI vs. SPTI
            // * SPTD-support means you just need the drive letter variable to access a device, while ASPI
            // * requires that you know the relative device order which points to a drive!
            // *
            if(StringTool.isDefined(rawDevicePath) && rawDevicePath.indexOf(':')!= -1){
                // Slashes become spaces, which are trimmed before lookup, so "D:\" ends up as
                // "D:".
                driveLetter = rawDevicePath.replace('\\', ' ').replace('/', ' ');
            }else{
                // *
                // * without a configured raw device path the drive letter is unknown,
                // * so we have to switch to ASPI mode and then scan for possible devices to find the
                // * drive letter associated to that scsi id, then switch the mode back
                // *
                logger.error("The ArchiveDevice parameter \"rawDevicePath\" is mandatory when using scsi.mode="+getSCSITransportName(JStarBurnBurnerGrabber.getSCSITransport())+" but has not been specified. Trying to resolve drive letter by switching to ASPI-mode...");


                // The transport is changed through a static setter. The previous mode is saved and
                // restored in the finally block, even when scanning throws or no device matches.
                int previousSCSIMode = JStarBurnBurnerGrabber.getSCSITransport();     // store current mode

                try{
                    JStarBurnBurnerGrabber.setSCSITransport(1);     // set ASPI-mode
                    List<DeviceInfo> devices = JStarBurnBurnerGrabber.scanDevices();
                    if(devices != null){
                        for (DeviceInfo dev : devices) {
                            int portID = dev.getPortId();
                            int targetID = dev.getTargetId();
                            int lunID = dev.getLUN();

                            // check if this is the matching device we're looking for
                            if( scsiBus == portID && scsiTarget == targetID && scsiLun == lunID){
                                driveLetter = dev.getDeviceLeter();
                                logger.warn("Resolved rawDevicePath=\""+driveLetter+"\" for ArchiveDevice with busID: "+scsiBus+","+scsiTarget+","+scsiLun+" Please update your processor.xml accordingly!!!");
                                break;
                            }
                        }
                    }
                    // Reached when the scan returns null or no entry has the same bus, target and
                    // LUN.
                    if(driveLetter==null){
                        throw new JStarBurnException("Unable to resolve configured ArchiveDevice.");                        
                    }
                }finally{

                    JStarBurnBurnerGrabber.setSCSITransport(previousSCSIMode);     // set SCSI-mode again
                }


            }


            // Both branches look up the device name with a scan under the transport that was
            // active on entry. The letter must match a scanned device, ignoring case.
            return new JStarBurnBurnerGrabber(getDeviceNameForDriveLetter(driveLetter.trim()), callback);

        }
    }


    /**
     * Helper method for scanning for the device name associated with a specified drive letter (i.e. "D:")
     *
     *
     * @param driveLetter the drive letter to look for
     * @return the device name associated with the specified drive letter
     * @throws JStarBurnException when the specified drive letter could not be resolved to a device name
     */
    public static String getDeviceNameForDriveLetter(String driveLetter) throws JStarBurnException{
        // Returns the first device whose letter equals driveLetter, ignoring case. Trailing
        // separators are not stripped here, so the letter must be given in the form the scan
        // reports.
        List<DeviceInfo> devices = JStarBurnBurnerGrabber.scanDevices();
        for (DeviceInfo dev : devices) {
            if(driveLetter.equalsIgnoreCase(dev.getDeviceLeter())){
                return dev.getDeviceName();
            }
        }
        throw new JStarBurnException("Did not find any archive device with drive letter \""+driveLetter+"\"");
    }


    /**
     * Keys are SCSI transport codes as returned by getSCSITransport; createWriter treats 1 as
     * ASPI.
     */
    private static final Hashtable<Integer, String>   SCSI_TYPES;

    static
    {
        SCSI_TYPES = new Hashtable<Integer, String>();

        SCSI_TYPES.put(1, "ASPI (Advanced SCSI Programming Interface)");
        SCSI_TYPES.put(3, "SPTD (SCSI Pass-Through Direct)");
        SCSI_TYPES.put(2, "SPDI (SCSI Pass-Through Interface)");
        SCSI_TYPES.put(0, "Unknown");
    }

    /**
     * Helper method to translate a SCSI transport type into a readable String.
     *
     * @param scsiTransportType the SCSI transport type
     * @return a readable String of the given SCSI transport type
     */
    public static String getSCSITransportName(int scsiTransportType){
        String result = SCSI_TYPES.get(scsiTransportType);
        // Codes not listed get this text, which differs from the "Unknown" stored for key 0.
        if(result ==null){
            result = "UNKNOWN SCSI TRANSPORT TYPE";
        }

        return result;
    }

}
