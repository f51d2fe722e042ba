/*
 * Sorts archive device types into kinds by checking membership in fixed EnumSets of
 * ArchiveDeviceType, or by comparing with a single type. The kinds overlap, so one type can pass
 * several checks. For example, DVDR_AUTO_WRITER counts as optical, CD, DVD and auto writer, but
 * not as a robot. Every check returns false for null.
 */
package com.fenvonor.jiveX.general.archiving.utils;

import com.fenvonor.jiveX.general.data.archiving.ArchiveDeviceType;

import java.util.EnumSet;
import java.util.Set;

/**
 * The kinds of archive devices (optical drive, robot of a vendor, path, ...) by their
 * {@link ArchiveDeviceType}. A null type belongs to no kind.
 */
public class ArchiveDeviceUtils {

    /**
     * Only plain and generic drive types are listed here. The vendor-specific CD, DVD, BD and
     * auto-writer types are left out, so for those types isOpticalDevice is false even when isCD,
     * isDVD or isBD is true.
     */
    private static final Set<ArchiveDeviceType> OPTICAL = EnumSet.of(ArchiveDeviceType.CDRW_WRITER,
            ArchiveDeviceType.CDR_WRITER, ArchiveDeviceType.DVDR_WRITER, ArchiveDeviceType.DVDRW_WRITER,
            ArchiveDeviceType.DVDR_AUTO_WRITER, ArchiveDeviceType.BDR_WRITER, ArchiveDeviceType.BDRE_WRITER,
            ArchiveDeviceType.BDR_AUTO_WRITER);

    /**
     * DVDR_AUTO_WRITER is in this set but BDR_AUTO_WRITER is not. For BDR_AUTO_WRITER, isCD is
     * false while isDVD and isBD are true.
     */
    private static final Set<ArchiveDeviceType> CD = EnumSet.of(ArchiveDeviceType.CDR_WRITER,
            ArchiveDeviceType.CDRW_WRITER, ArchiveDeviceType.DVDR_AUTO_WRITER, ArchiveDeviceType.EPSON_CDR_WRITER,
            ArchiveDeviceType.PRIMERA_CDR_WRITER, ArchiveDeviceType.RIMAGE_CDR_WRITER,
            ArchiveDeviceType.CODONICS_CDR_WRITER);

    /**
     * BDR_AUTO_WRITER is listed here as well as in BD, so a BD auto writer also passes isDVD.
     */
    private static final Set<ArchiveDeviceType> DVD = EnumSet.of(ArchiveDeviceType.DVDR_WRITER,
            ArchiveDeviceType.DVDRW_WRITER, ArchiveDeviceType.DVDR_AUTO_WRITER, ArchiveDeviceType.BDR_AUTO_WRITER,
            ArchiveDeviceType.PRIMERA_DVDR_WRITER, ArchiveDeviceType.EPSON_DVDR_WRITER,
            ArchiveDeviceType.RIMAGE_DVDR_WRITER, ArchiveDeviceType.CODONICS_DVDR_WRITER);

    /**
     * One vendor set has no BD type, so only three vendor BD writers appear here, next to the two
     * plain BD types and the BD auto writer.
     */
    private static final Set<ArchiveDeviceType> BD = EnumSet.of(ArchiveDeviceType.BDR_WRITER,
            ArchiveDeviceType.BDRE_WRITER, ArchiveDeviceType.BDR_AUTO_WRITER, ArchiveDeviceType.PRIMERA_BDR_WRITER,
            ArchiveDeviceType.EPSON_BDR_WRITER, ArchiveDeviceType.RIMAGE_BDR_WRITER);

    /**
     * Holds the four vendor auto writers and the two generic auto writers. The vendor CD, DVD and
     * BD writer types are not in it.
     */
    private static final Set<ArchiveDeviceType> AUTO_WRITER = EnumSet.of(ArchiveDeviceType.PRIMERA_AUTO_WRITER,
            ArchiveDeviceType.CODONICS_AUTO_WRITER, ArchiveDeviceType.EPSON_AUTO_WRITER,
            ArchiveDeviceType.RIMAGE_AUTO_WRITER, ArchiveDeviceType.DVDR_AUTO_WRITER,
            ArchiveDeviceType.BDR_AUTO_WRITER);

    private static final Set<ArchiveDeviceType> RIMAGE = EnumSet.of(ArchiveDeviceType.RIMAGE_CDR_WRITER,
            ArchiveDeviceType.RIMAGE_DVDR_WRITER, ArchiveDeviceType.RIMAGE_BDR_WRITER,
            ArchiveDeviceType.RIMAGE_AUTO_WRITER);

    private static final Set<ArchiveDeviceType> PRIMERA = EnumSet.of(ArchiveDeviceType.PRIMERA_CDR_WRITER,
            ArchiveDeviceType.PRIMERA_DVDR_WRITER, ArchiveDeviceType.PRIMERA_BDR_WRITER,
            ArchiveDeviceType.PRIMERA_AUTO_WRITER);

    private static final Set<ArchiveDeviceType> EPSON = EnumSet.of(ArchiveDeviceType.EPSON_CDR_WRITER,
            ArchiveDeviceType.EPSON_DVDR_WRITER, ArchiveDeviceType.EPSON_BDR_WRITER,
            ArchiveDeviceType.EPSON_AUTO_WRITER);

    /**
     * This vendor set has three members because it has no BD writer type.
     */
    private static final Set<ArchiveDeviceType> CODONICS = EnumSet.of(ArchiveDeviceType.CODONICS_CDR_WRITER,
            ArchiveDeviceType.CODONICS_DVDR_WRITER, ArchiveDeviceType.CODONICS_AUTO_WRITER);

    /**
     * The null check comes first, so every set-based check below gives false for null before
     * contains is called.
     */
    private static boolean in(Set<ArchiveDeviceType> kind, ArchiveDeviceType type) {
        return type != null && kind.contains(type);
    }

    /**
     * Optical media drives; the robots of the vendors are not counted here.
     */
    public static boolean isOpticalDevice(ArchiveDeviceType type) {
        return in(OPTICAL, type);
    }

    /**
     * CD, DVD or BD devices. The kinds overlap: a DVD auto writer counts as CD and DVD, a BD auto
     * writer as DVD and BD.
     */
    public static boolean isMediumBasedDevice(ArchiveDeviceType type) {
        // Because of the overlaps, a type can match more than one set; the first one that matches
        // ends the check. Vendor auto writers are in none of the three sets, so for them this
        // returns false.
        return isCD(type) || isDVD(type) || isBD(type);
    }

    public static boolean isCD(ArchiveDeviceType type) {
        return in(CD, type);
    }

    public static boolean isAutoWriter(ArchiveDeviceType type) {
        return in(AUTO_WRITER, type);
    }

    public static boolean isDVD(ArchiveDeviceType type) {
        return in(DVD, type);
    }

    public static boolean isBD(ArchiveDeviceType type) {
        return in(BD, type);
    }

    public static boolean isRimage(ArchiveDeviceType type) {
        return in(RIMAGE, type);
    }

    public static boolean isPrimera(ArchiveDeviceType type) {
        return in(PRIMERA, type);
    }

    public static boolean isEpson(ArchiveDeviceType type) {
        return in(EPSON, type);
    }

    public static boolean isCodonics(ArchiveDeviceType type) {
        return in(CODONICS, type);
    }

    /**
     * The robots of the four vendors; the plain drives and the generic auto writers are none.
     */
    public static boolean isRobot(ArchiveDeviceType type) {
        // Vendor auto writers are in their vendor's set, so they count as robots. The generic
        // DVDR_AUTO_WRITER and BDR_AUTO_WRITER belong to no vendor set and so are not robots.
        return isRimage(type) || isPrimera(type) || isEpson(type) || isCodonics(type);
    }

    /**
     * The three single-type checks below compare by identity, so null simply gives false.
     */
    public static boolean isPath(ArchiveDeviceType type) {
        return type == ArchiveDeviceType.PATH_WRITER;
    }

    public static boolean isDownloadWriter(ArchiveDeviceType type) {
        return type == ArchiveDeviceType.DOWNLOAD_WRITER;
    }

    public static boolean isCentera(ArchiveDeviceType type) {
        return type == ArchiveDeviceType.CENTERA_WRITER;
    }

    /**
     * Every device type is valid except NONE (and null).
     */
    public static boolean isValidType(ArchiveDeviceType type) {
        return type != null && type != ArchiveDeviceType.NONE;
    }
}
