package com.fenvonor.jiveX.archiving.utils;

import com.fenvonor.jiveX.archiving.ArchiveDevice;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

/**
 * Static helpers that map archive device type names to media and vendor categories. Every check
 * compares exact, case-sensitive type strings.
 */
public class ArchiveDeviceUtils {

    private static final Logger logger = LoggerFactory.getInstance("ImageReportService.ArchiveDeviceUtils");

    /**
     * Returns the correct type of an archive device. If the device passed is an auto writer, select the correct (real) device by its
     * size.
     *
     * @param device
     *            The ArchiveDevice to check
     * @param size
     *            The size of the media job that should be written on the device.
     * @return The Archive Device Type as String
     */
    public static String getArchiveDeviceType(ArchiveDevice device, long size) {
        // The device must not be null. Its type may be null; then no branch matches and null is
        // returned.
        String type = device.getType();
        if (device.isAutoWriter()) {
            // The guard means the message string is only built when debug logging is on.
            if (logger.debugIsEnabled()) {
                logger.debug("Resolving correct ArchiveDevice type for AutoWriter: " + type);
            }
            if ("BDR_AUTO_WRITER".equals(type) || "DVDR_AUTO_WRITER".equals(type)) {
                // The comparisons are strict, so a size equal to a threshold moves up to the
                // larger medium. With a DVD threshold of 0, no non-negative size selects the CD
                // writer.
                if (size < device.getDvdThreshold()) {
                    if (logger.debugIsEnabled()) {
                        logger.debug("Job's size < DVDThreshold (" + size + " < " + device.getDvdThreshold() + ") Using "
                                + "CDR_WRITER");
                    }
                    return "CDR_WRITER"; // Use regular type
                } else if (device.getBdThreshold() == 0) {
                    if (logger.debugIsEnabled()) {
                        logger.debug("Job's size > DVDThreshold (" + size + " > " + device.getDvdThreshold() + ") "
                                + "and BDThreshold was disabled. Using " + "DVDR_WRITER");
                    }
                    return "DVDR_WRITER";
                } else if (size < device.getBdThreshold()) {
                    if (logger.debugIsEnabled()) {
                        logger.debug("Job's size < BDThreshold (" + size + " < " + device.getBdThreshold() + ") Using "
                                + "DVDR_WRITER");
                    }
                    return "DVDR_WRITER";
                } else {
                    if (logger.debugIsEnabled()) {
                        logger.debug("Job's size > BDThreshold (" + size + " > " + device.getBdThreshold() + ") Using "
                                + "BDR_WRITER");
                    }
                    return "BDR_WRITER";
                }
            } else if ("RIMAGE_AUTO_WRITER".equals(type)) {
                if (size < device.getDvdThreshold()) {
                    if (logger.debugIsEnabled()) {
                        logger.debug("Job's size < DVDThreshold (" + size + " < " + device.getDvdThreshold() + ") Using "
                                + "RIMAGE_CDR_WRITER");
                    }
                    return "RIMAGE_CDR_WRITER"; // Use regular type
                } else if (device.getBdThreshold() == 0) {
                    if (logger.debugIsEnabled()) {
                        logger.debug("Job's size > DVDThreshold (" + size + " > " + device.getDvdThreshold() + ") "
                                + "and BDThreshold was disabled. Using " + "RIMAGE_DVDR_WRITER");
                    }
                    return "RIMAGE_DVDR_WRITER";
                } else if (size < device.getBdThreshold()) {
                    if (logger.debugIsEnabled()) {
                        logger.debug("Job's size < BDThreshold (" + size + " < " + device.getBdThreshold() + ") Using "
                                + "RIMAGE_DVDR_WRITER");
                    }
                    return "RIMAGE_DVDR_WRITER";
                } else {
                    if (logger.debugIsEnabled()) {
                        logger.debug("Job's size > BDThreshold (" + size + " > " + device.getBdThreshold() + ") Using "
                                + "RIMAGE_BDR_WRITER");
                    }
                    return "RIMAGE_BDR_WRITER";
                }
            } else if ("PRIMERA_AUTO_WRITER".equals(type)) {
                if (size < device.getDvdThreshold()) {
                    if (logger.debugIsEnabled()) {
                        logger.debug("Job's size < DVDThreshold (" + size + " < " + device.getDvdThreshold() + ") Using "
                                + "PRIMERA_CDR_WRITER");
                    }
                    return "PRIMERA_CDR_WRITER"; // Use regular type
                } else if (device.getBdThreshold() == 0) {
                    if (logger.debugIsEnabled()) {
                        logger.debug("Job's size > DVDThreshold (" + size + " > " + device.getDvdThreshold() + ") "
                                + "and BDThreshold was disabled. Using " + "PRIMERA_DVDR_WRITER");
                    }
                    return "PRIMERA_DVDR_WRITER";
                } else if (size < device.getBdThreshold()) {
                    if (logger.debugIsEnabled()) {
                        logger.debug("Job's size < BDThreshold (" + size + " < " + device.getBdThreshold() + ") Using "
                                + "PRIMERA_DVDR_WRITER");
                    }
                    return "PRIMERA_DVDR_WRITER";
                } else {
                    if (logger.debugIsEnabled()) {
                        logger.debug("Job's size > BDThreshold (" + size + " > " + device.getBdThreshold() + ") Using "
                                + "PRIMERA_BDR_WRITER");
                    }
                    return "PRIMERA_BDR_WRITER";
                }
            } else if ("EPSON_AUTO_WRITER".equals(type)) {
                // This vendor has no BD branch, so every job at or above the DVD threshold goes to
                // the DVD writer whatever the BD threshold is.
                if (size < device.getDvdThreshold()) {
                    if (logger.debugIsEnabled()) {
                        logger.debug("Job's size < DVDThreshold (" + size + " < " + device.getDvdThreshold() + ") Using "
                                + "EPSON_CDR_WRITER");
                    }
                    return "EPSON_CDR_WRITER"; // Use regular type
                } else {
                    if (logger.debugIsEnabled()) {
                        logger.debug("Job's size > DVDThreshold (" + size + " > " + device.getDvdThreshold() + ") Using "
                                + "EPSON_DVDR_WRITER");
                    }
                    return "EPSON_DVDR_WRITER";
                }
            }
        }
        // Devices that are not auto writers, and auto-writer types not listed above, come back
        // with their configured type unchanged.
        return type;
    }

    /**
     * Returns the archive devices disc type description.
     *
     * @param device
     *            the archive device to be checked.
     * @param size
     *            In case the device is a auto writer device, the size of the media to be written is needed to detect the real device
     *            type.
     * @return String The description representing the device type.
     */
    public static String getDiscTypeDescription(ArchiveDevice device, long size) {
        // This is the default when none of the branches below match.
        String ret = "Disc";
        // Order matters here because the CD test runs first. An auto writer with both thresholds
        // at zero is described as CD before the zero-BD test below could make it DVD.
        if (device.isCD() || (device.isAutoWriter() && (size < device.getDvdThreshold()
                || (device.getDvdThreshold() == 0 && device.getBdThreshold() == 0)))) {
            ret = "CD";
        } else if (device.isDVD() || (device.isAutoWriter() && (size < device.getBdThreshold() || device.getBdThreshold() == 0))) {
            ret = "DVD";
        } else if (device.isBD() || (device.isAutoWriter() && size > device.getBdThreshold())) {
            ret = "BluRay Disc";
        }
        return ret;
    }

    /**
     * Checks if the device type is a archive link.
     *
     * @param type
     *            the device type to be checked.
     */
    public static boolean isArchiveLink(String type) {
        return "ARCHIVING_GATEWAY".equals(type);
    }


    /**
     * Checks if the device type is a optical media based archive device (robot is ignored).
     *
     * @param type
     *            the device type to be checked.
     */
    public static boolean isOpticalDevice(String type) {
        // Vendor robot types are not listed, so they return false here even though they write
        // optical media.
        return "CDRW_WRITER".equals(type) || "CDR_WRITER".equals(type)
                || "DVDR_WRITER".equals(type) || "DVDRW_WRITER".equals(type)
                || "DVDR_AUTO_WRITER".equals(type) || "BDR_WRITER".equals(type)
                || "BDRE_WRITER".equals(type) || "BDR_AUTO_WRITER".equals(type);
    }

    /**
     * Checks if the device type is one of the media based CD, DVD or BD devices.
     *
     * @param type
     *            the device type to be checked.
     */
    public static boolean isMediumBasedDevice(String type) {
        // The medium lists overlap: DVDR_AUTO_WRITER counts as both CD and DVD, and
        // BDR_AUTO_WRITER as both DVD and BD. A type can therefore pass more than one of these
        // checks.
        return (isCD(type) || isDVD(type) || isBD(type));
    }

    /**
     * Checks if the device type is a CD device.
     *
     * @param type
     *            the device type to be checked.
     */
    public static boolean isCD(String type) {
        // Calling equals on the constant means a null type never throws in these checks; it just
        // returns false.
        return "CDR_WRITER".equals(type) || "CDRW_WRITER".equals(type)
                || "DVDR_AUTO_WRITER".equals(type) || "EPSON_CDR_WRITER".equals(type)
                || "PRIMERA_CDR_WRITER".equals(type) || "RIMAGE_CDR_WRITER".equals(type)
                || "CODONICS_CDR_WRITER".equals(type);
    }

    /**
     * Checks if the device type is an auto writer device type.
     *
     * @param type
     *            the device type to be checked.
     */
    public static boolean isAutoWriter(String type) {
        return "PRIMERA_AUTO_WRITER".equals(type) || "CODONICS_AUTO_WRITER".equals(type)
                || "EPSON_AUTO_WRITER".equals(type) || "RIMAGE_AUTO_WRITER".equals(type)
                || "DVDR_AUTO_WRITER".equals(type) || "BDR_AUTO_WRITER".equals(type);
    }

    /**
     * Checks if the device type is DVD based.
     *
     * @param type
     *            the device type to be checked.
     */
    public static boolean isDVD(String type) {
        return "DVDR_WRITER".equals(type) || "DVDRW_WRITER".equals(type)
                || "DVDR_AUTO_WRITER".equals(type) || "BDR_AUTO_WRITER".equals(type)
                || "PRIMERA_DVDR_WRITER".equals(type) || "EPSON_DVDR_WRITER".equals(type)
                || "RIMAGE_DVDR_WRITER".equals(type) || "CODONICS_DVDR_WRITER".equals(type);
    }

    /**
     * Checks if the device type is BD based.
     *
     * @param type
     *            the device type to be checked.
     */
    public static boolean isBD(String type) {
        return "BDR_WRITER".equals(type) || "BDRE_WRITER".equals(type)
                || "BDR_AUTO_WRITER".equals(type) || "PRIMERA_BDR_WRITER".equals(type)
                || "EPSON_BDR_WRITER".equals(type) || "RIMAGE_BDR_WRITER".equals(type);
    }

    /**
     * Checks if the device type is bases on Rimage robot technology.
     *
     * @param type
     *            the device type to be checked.
     */
    public static boolean isRimage(String type) {
        return "RIMAGE_CDR_WRITER".equals(type) || "RIMAGE_DVDR_WRITER".equals(type)
                || "RIMAGE_BDR_WRITER".equals(type) || "RIMAGE_AUTO_WRITER".equals(type);
    }

    /**
     * Checks if the device type is bases on Primera robot technology.
     *
     * @param type
     *            the device type to be checked.
     */
    public static boolean isPrimera(String type) {
        return "PRIMERA_CDR_WRITER".equals(type) || "PRIMERA_DVDR_WRITER".equals(type)
                || "PRIMERA_BDR_WRITER".equals(type) || "PRIMERA_AUTO_WRITER".equals(type);
    }

    /**
     * Checks if the device type is bases on Epson robot technology.
     *
     * @param type
     *            the device type to be checked.
     */
    public static boolean isEpson(String type) {
        return "EPSON_CDR_WRITER".equals(type) || "EPSON_DVDR_WRITER".equals(type)
                || "EPSON_BDR_WRITER".equals(type) || "EPSON_AUTO_WRITER".equals(type);
    }

    /**
     * Checks if the device type is bases on Codonics robot technology.
     *
     * @param type
     *            the device type to be checked.
     */
    public static boolean isCodonics(String type) {
        // No BD type is listed for this vendor, so isBD never holds for its types.
        return "CODONICS_CDR_WRITER".equals(type) || "CODONICS_DVDR_WRITER".equals(type)
                || "CODONICS_AUTO_WRITER".equals(type);
    }

    /**
     * Checks if the device type is one of the available robot technologies.
     *
     * @param type
     *            the device type to be checked.
     */
    public static boolean isRobot(String type) {
        // A type counts as a robot only through the four vendor lists. The plain CDR, DVDR and BDR
        // writers and the generic auto writers are not robots.
        return isRimage(type) || isPrimera(type) || isEpson(type) || isCodonics(type);
    }

    /**
     * Checks if the device type is PATH based.
     *
     * @param type
     *            the device type to be checked.
     */
    public static boolean isPath(String type) {
        return "PATH_WRITER".equals(type);
    }

    /**
     * Checks if the device type is EMC Centera based.
     *
     * @param type
     *            the device type to be checked.
     */
    public static boolean isCentera(String type) {
        return "CENTERA_WRITER".equals(type);
    }

    /**
     * Checks if the device type is one of the known archive device types.
     *
     * @param type
     *            the device type to be checked.
     */
    public static boolean isValidType(String type) {
        // Only the exact, case-sensitive names listed here are accepted. A new device type has to
        // be added here as well as to the matching category checks, or it is reported as unknown.
        return "CDRW_WRITER".equals(type) || "CDR_WRITER".equals(type)
                || "DVDRW_WRITER".equals(type) || "DVDR_WRITER".equals(type)
                || "DVDR_AUTO_WRITER".equals(type) || "BDRE_WRITER".equals(type)
                || "BDR_WRITER".equals(type) || "BDR_AUTO_WRITER".equals(type)
                || "ARCHIVING_GATEWAY".equals(type) || "DICOM_COMMITMENT".equals(type)
                || "RIMAGE_CDR_WRITER".equals(type) || "RIMAGE_DVDR_WRITER".equals(type)
                || "RIMAGE_BDR_WRITER".equals(type) || "RIMAGE_AUTO_WRITER".equals(type)
                || "PRIMERA_CDR_WRITER".equals(type) || "PRIMERA_DVDR_WRITER".equals(type)
                || "PRIMERA_BDR_WRITER".equals(type) || "PRIMERA_AUTO_WRITER".equals(type)
                || "EPSON_CDR_WRITER".equals(type) || "EPSON_DVDR_WRITER".equals(type)
                || "EPSON_BDR_WRITER".equals(type) || "EPSON_AUTO_WRITER".equals(type)
                || "CODONICS_CDR_WRITER".equals(type) || "CODONICS_DVDR_WRITER".equals(type)
                || "CODONICS_AUTO_WRITER".equals(type) || "PATH_WRITER".equals(type)
                || "CENTERA_WRITER".equals(type);
    }
}
