package com.fenvonor.jiveX.archiving.io.accessor;

/**
 * The Interface representing a named medium accessor/driver
 *
 */
public interface MediumAccessorInterface {

    /** archive to CD */
    public static final String CDR_WRITER = "CDR_WRITER";

    /** re-write CD */
    public static final String CDRW_WRITER = "CDRW_WRITER";

    /** archive to DVD-R/DVD-R DL */
    public static final String DVDR_WRITER = "DVDR_WRITER";

    /** re-write DVD */
    public static final String DVDRW_WRITER = "DVDRW_WRITER";

    /** archive/re-write to Blu-Ray */
    public static final String BDR_WRITER = "BDR_WRITER";
    /**
     * Rewritable Blu-ray; DVDAccessor converts its speed with KB_BD_SPEED, as for BDR_WRITER.
     */
    public static final String BDRE_WRITER = "BDRE_WRITER";

    /** Automatic selection of a DVD writer **/
    public static final String DVDR_AUTO_WRITER = "DVDR_AUTO_WRITER";

    /** Automatic selection of a BD writer **/
    public static final String BDR_AUTO_WRITER = "BDR_AUTO_WRITER";

    /** MediumAccessor passing jobs to the Archive Gateway Messenger */
    public static final String ARCHIVING_GATEWAY = "ARCHIVING_GATEWAY";

    /** MediumAccessor for using DICOM commitment as medium */
    public static final String DICOM_COMMITMENT_WRITER = "DICOM_COMMITMENT";

    /**
     * Automatic selection variant for Rimage devices, like DVDR_AUTO_WRITER.
     */
    public static final String RIMAGE_AUTO_WRITER = "RIMAGE_AUTO_WRITER";

    /** archive medium to CD */
    public static final String RIMAGE_CDR_WRITER = "RIMAGE_CDR_WRITER";

    /** archive medium to DVD */
    public static final String RIMAGE_DVDR_WRITER = "RIMAGE_DVDR_WRITER";
    /**
     * Rimage Blu-ray writer; DVDAccessor applies no speed conversion to any robot type.
     */
    public static final String RIMAGE_BDR_WRITER = "RIMAGE_BDR_WRITER";

    /**
     * Automatic selection variant for Primera devices.
     */
    public static final String PRIMERA_AUTO_WRITER = "PRIMERA_AUTO_WRITER";

    /** archive medium to CD */
    public static final String PRIMERA_CDR_WRITER = "PRIMERA_CDR_WRITER";

    /** archive medium to DVD */
    public static final String PRIMERA_DVDR_WRITER = "PRIMERA_DVDR_WRITER";
    /**
     * Primera Blu-ray writer.
     */
    public static final String PRIMERA_BDR_WRITER = "PRIMERA_BDR_WRITER";

    /**
     * Automatic selection variant for Epson devices.
     */
    public static final String EPSON_AUTO_WRITER = "EPSON_AUTO_WRITER";

    /** archive medium to CD */
    public static final String EPSON_CDR_WRITER = "EPSON_CDR_WRITER";

    /** archive medium to DVD */
    public static final String EPSON_DVDR_WRITER = "EPSON_DVDR_WRITER";
    /**
     * Epson Blu-ray writer.
     */
    public static final String EPSON_BDR_WRITER = "EPSON_BDR_WRITER";

    /**
     * Automatic selection variant for Codonics devices; Codonics has CD and DVD writers here, no
     * Blu-ray.
     */
    public static final String CODONICS_AUTO_WRITER = "CODONICS_AUTO_WRITER";

    /** archive medium to CD */
    public static final String CODONICS_CDR_WRITER = "CODONICS_CDR_WRITER";

    /** archive medium to DVD */
    public static final String CODONICS_DVDR_WRITER = "CODONICS_DVDR_WRITER";

    /** MediumAccessor for using local path as medium */
    public static final String PATH_WRITER = "PATH_WRITER";

    /** MediumAccessor for using EMC Centera as medium */
    public static final String CENTERA_WRITER = "CENTERA_WRITER";

    /** return a technology-name of this device: CDR_WRITER, DVDR_WRITER.. */
    public String getType();

    /** optional name of a [non]writer device */
    public String getName();
}
