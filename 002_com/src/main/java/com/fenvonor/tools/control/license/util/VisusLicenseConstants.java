/*
 * Defines the numeric codes for license models and licensable products, plus a registry that maps
 * each product code to its display name, mnemonic, add-on and prototype flags, and optional first
 * and end-of-life versions. A static initializer fills a private map from product code to
 * LicenseProduct and rejects duplicate codes. It then builds LICENSE_PRODUCTS by walking the codes
 * upward from LICENSE_PRODUCT_CS, failing if any code in that run is missing. The product lookups
 * read that map, directly or through LICENSE_PRODUCTS, and return fixed fallback values for
 * unknown codes instead of throwing. The client checks use two fixed code lists that are kept
 * apart from the map.
 */
package com.fenvonor.tools.control.license.util;

import java.util.HashMap;
import java.util.Map;

/**
 *         The Class VisusLicenseConstants.
 */
public class VisusLicenseConstants
{

//<editor-fold defaultstate="collapsed" desc="license models">
// ******************************************************************************************
    public static final int		LICENSE_MODEL_OTHER							= 0x00;
    /**
     * Each model code equals its position in LICENSE_MODEL_NAMES, and getLicenseModelName relies
     * on that to turn a code into a name by array index. A new model must take the next code and
     * be appended to both arrays at that same position.
     */
    public static final String	LICENSE_MODEL_OTHER_NAME					= "Other";

    public static final int		LICENSE_MODEL_FLOATING_WORKSTATION			= 0x01;
    public static final String	LICENSE_MODEL_FLOATING_WORKSTATION_NAME		= "Floating Workstation";

    public static final int		LICENSE_MODEL_STATIC_WORKSTATION			= 0x02;
    public static final String	LICENSE_MODEL_STATIC_WORKSTATION_NAME		= "Static Workstation";

    public static final int		LICENSE_MODEL_FLOATING_USER					= 0x03;
    public static final String	LICENSE_MODEL_FLOATING_USER_NAME			= "Floating User";

    public static final int		LICENSE_MODEL_STATIC_USER					= 0x04;
    public static final String	LICENSE_MODEL_STATIC_USER_NAME				= "Static User";

    public static final int		LICENSE_MODEL_SINGLE_WORKSTATION			= 0x05;
    public static final String	LICENSE_MODEL_SINGLE_WORKSTATION_NAME		= "Single Workstation";

    /**
     * Lists the model codes in the same order as LICENSE_MODEL_NAMES, so index k of this array and
     * index k of the names array describe one model.
     */
    public static final int[]	LICENSE_MODELS								= new int[]
    {
        LICENSE_MODEL_OTHER, 					LICENSE_MODEL_FLOATING_WORKSTATION, 		LICENSE_MODEL_STATIC_WORKSTATION,
        LICENSE_MODEL_FLOATING_USER, 			LICENSE_MODEL_STATIC_USER, 					LICENSE_MODEL_SINGLE_WORKSTATION
    };

    /**
     * Indexed directly by model code in getLicenseModelName, so reordering the entries here
     * changes which name each code reports.
     */
    public static final String[]	LICENSE_MODEL_NAMES						= new String[]
    {
        LICENSE_MODEL_OTHER_NAME,				LICENSE_MODEL_FLOATING_WORKSTATION_NAME,	LICENSE_MODEL_STATIC_WORKSTATION_NAME,
        LICENSE_MODEL_FLOATING_USER_NAME,		LICENSE_MODEL_STATIC_USER_NAME,				LICENSE_MODEL_SINGLE_WORKSTATION_NAME
    };
// ******************************************************************************************

    public static final String getLicenseModelName(final int licenseID)
    {
        // Both bounds are checked because the code arrives as a plain int. With six names, codes 0
        // through 5 pass, so 4 yields "Static User" while 6 or -1 falls through to the fallback.
        if (licenseID < LICENSE_MODEL_NAMES.length && licenseID >= 0) {
            return LICENSE_MODEL_NAMES[licenseID];
        }
        // Unknown codes get a fixed text rather than an exception, so callers can display any
        // stored value.
        return "UNKNOWN LICENSE TYPE";
    }
//</editor-fold>

//<editor-fold defaultstate="collapsed" desc="item object">

    public static class LicenseProduct
    {
        /**
         * Package-private, so LicenseProduct instances can only be made from this package; the
         * registry below creates one per product code. Null version arguments mean that no first
         * or end-of-life version is recorded.
         */
        LicenseProduct(final int productID, final String licenseName, final String mnemonic, final boolean addonLicense, final boolean prototype, final VisusVersionString firstVersion, final VisusVersionString endOfLifeVersion)
        {
            this.productID = productID;
            this.licenseName = licenseName;
            this.mnemonic = mnemonic;
            this.addonLicense = addonLicense;
            this.prototype = prototype;
            this.firstVersion = firstVersion;
            this.endOfLifeVersion = endOfLifeVersion;
        }
        /**
         * Product code used as the registry key; it alone decides equals and hashCode.
         */
        public int productID;
        public String licenseName;
        /**
         * Not unique: several products share one mnemonic, for example the viewer entries
         * registered with "jdv" and the GO entries with "jgo". The mnemonic therefore cannot serve
         * as a lookup key.
         */
        public String mnemonic;
        /**
         * Read by isAddOnLicense; it is set true for entries such as the MIP/MPR, 3D VRT and
         * Tomosynthesis add-ons.
         */
        public boolean addonLicense;
        /**
         * Read by isPrototype, where an unknown code reports false, the same answer as a
         * registered non-prototype.
         */
        public boolean prototype;


        /**
         * Null when no first version is recorded. getFirstVersion also returns null for unknown
         * codes, so a null result does not tell those two cases apart.
         */
        public VisusVersionString firstVersion;
        /**
         * Null when the product has no end-of-life version. Several deprecated codes carry one,
         * and the three AI tier entries set it from the same numbers as firstVersion.
         */
        public VisusVersionString endOfLifeVersion;

        @Override
        public String toString()
        {
            // Prints every field. The versions go through their own toString, and null versions
            // appear as "null" under StringBuilder's append rules for a null object.
            final StringBuilder builder = new StringBuilder();
            builder.append("LicenseProduct [productID=");
            builder.append(productID);
            builder.append(", licenseName=");
            builder.append(licenseName);
            builder.append(", mnemonic=");
            builder.append(mnemonic);
            builder.append(", addonLicense=");
            builder.append(addonLicense);
            builder.append(", prototype=");
            builder.append(prototype);
            builder.append(", firstVersion=");
            builder.append(firstVersion);
            builder.append(", endOfLifeVersion=");
            builder.append(endOfLifeVersion);
            builder.append("]");
            return builder.toString();
        }
        @Override
        public int hashCode()
        {
            // Hashes only productID so that it agrees with equals; for productID 0x48 (72) the
            // result is 31 * 1 + 72 = 103.
            final int prime = 31;
            int result = 1;
            result = prime * result + productID;
            return result;
        }
        @Override
        public boolean equals(final Object obj)
        {
            // Equality is by product code alone, so two LicenseProduct objects with different
            // names, flags or versions but the same code compare equal.
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (!(obj instanceof LicenseProduct)) {
                return false;
            }
            final LicenseProduct other = (LicenseProduct)obj;
            if (productID != other.productID) {
                return false;
            }
            return true;
        }
    }
//</editor-fold>

//<editor-fold defaultstate="collapsed" desc="license products">
// ******************************************************************************************
    public static final int				LICENSE_PRODUCT_CS							= 0x40;
    /**
     * Product codes rise by one from LICENSE_PRODUCT_CS (0x40, or 64), and the static initializer
     * depends on that run having no gaps.
     */
    public static final int				LICENSE_PRODUCT_MOD							= 0x41;
    public static final int				LICENSE_PRODUCT_A2D							= 0x42;
    public static final int				LICENSE_PRODUCT_PACS						= 0x43;
    /**
     * Deprecated codes stay declared and registered. The initializer requires every code from
     * LICENSE_PRODUCT_CS up to the highest one to be present, and lookups on stored old codes
     * still find a name.
     */
    @Deprecated
    public static final int				LICENSE_PRODUCT_ARCH						= 0x44;
    public static final int				LICENSE_PRODUCT_STOR						= 0x45;
    public static final int				LICENSE_PRODUCT_HL7							= 0x46;
    public static final int				LICENSE_PRODUCT_WLST						= 0x47;
    public static final int				LICENSE_PRODUCT_RV							= 0x48; // rv
    @Deprecated
    public static final int				LICENSE_PRODUCT_WEB							= 0x49;
    public static final int				LICENSE_PRODUCT_DV							= 0x4A;
    @Deprecated
    public static final int				LICENSE_PRODUCT_DVP							= 0x4B;
    public static final int				LICENSE_PRODUCT_DG							= 0x4C;
    @Deprecated
    public static final int				LICENSE_PRODUCT_EP							= 0x4D;
    @Deprecated
    public static final int				LICENSE_PRODUCT_EPL							= 0x4E;
    public static final int				LICENSE_PRODUCT_DVIR						= 0x4F;
    public static final int				LICENSE_PRODUCT_DEMC						= 0x50;
    public static final int				LICENSE_PRODUCT_DGW							= 0x51;

    public static final int				LICENSE_PRODUCT_CSIR						= 0x52;
    public static final int				LICENSE_PRODUCT_CSAS						= 0x53;
    public static final int				LICENSE_PRODUCT_IG							= 0x54;
    @Deprecated
    public static final int				LICENSE_PRODUCT_IGNUK						= 0x55;

    public static final int				LICENSE_PRODUCT_GOS							= 0x56;
    public static final int				LICENSE_PRODUCT_GOC							= 0x57;
    public static final int				LICENSE_PRODUCT_GOD							= 0x58;

    public static final int				LICENSE_PRODUCT_GOSMOD						= 0x59;
    public static final int				LICENSE_PRODUCT_GOSDPR						= 0x5A;
    public static final int				LICENSE_PRODUCT_GOSQR						= 0x5B;

    public static final int				LICENSE_PRODUCT_QUALITY_ASSURANCE_MANAGER	= 0x5C;

    public static final int				LICENSE_PRODUCT_MAS							= 0x5D;
    public static final int				LICENSE_PRODUCT_MAD							= 0x5E;

    public static final int				LICENSE_PRODUCT_MIP							= 0x5F;

    public static final int				LICENSE_PRODUCT_AMAN						= 0x60;
    @Deprecated
    public static final int				LICENSE_PRODUCT_RSCH						= 0x61;
    public static final int				LICENSE_PRODUCT_VER							= 0x62;

    public static final int				LICENSE_PRODUCT_AMG							= 0x63;
    public static final int				LICENSE_PRODUCT_AMGL						= 0x64;

    public static final int				LICENSE_PRODUCT_MAIL						= 0x65;
    public static final int				LICENSE_PRODUCT_DVMAIL						= 0x66;

    public static final int				LICENSE_PRODUCT_REPLICATION					= 0x67;
    public static final int				LICENSE_PRODUCT_MAMMO_REPORTING				= 0x68;

    public static final int				LICENSE_PRODUCT_PRESMAN						= 0x69;
    @Deprecated
    public static final int				LICENSE_PRODUCT_PRESVIEW					= 0x6A;

    public static final int				LICENSE_PRODUCT_DCS							= 0x6B;
    public static final int				LICENSE_PRODUCT_RT							= 0x6C;

    public static final int				LICENSE_PRODUCT_ECG							= 0x6D;
    public static final int				LICENSE_PRODUCT_LDAP						= 0x6E;
    public static final int				LICENSE_PRODUCT_ECG_WORKFLOW				= 0x6F;

    @Deprecated
    public static final int				LICENSE_PRODUCT_STUDY_ACCESS_MANAGER		= 0x70;
    public static final int				LICENSE_PRODUCT_VOIP						= 0x71;
    public static final int				LICENSE_PRODUCT_AMGAVL						= 0x72;

    @Deprecated
    public static final int				LICENSE_PRODUCT_XDS							= 0x73;
    public static final int				LICENSE_PRODUCT_CASE_COLLECTION				= 0x74;
    public static final int				LICENSE_PRODUCT_SERVER_STATUS_INTERFACE     = 0x75;

    public static final int              LICENSE_PRODUCT_DISPLAY_CONSISTENCY_REPORT_MANAGER = 0x76;
    public static final int              LICENSE_PRODUCT_PDF_PRINT_GATEWAY              = 0x77;
    public static final int              LICENSE_PRODUCT_SERVER_SYNC_MANAGER            = 0x78;

    public static final int              LICENSE_PRODUCT_TWIN_SERVER                    = 0x79;
    public static final int				LICENSE_PRODUCT_EMBEDDED_SERVER             = 0x7A;
    public static final int              LICENSE_PRODUCT_WADO_GATEWAY                   = 0x7B;

    public static final int              LICENSE_PRODUCT_ATNA_LOG_MANAGER               = 0x7C;

    @Deprecated
    public static final int              LICENSE_PRODUCT_DEMO_FOLDER_ADDON              = 0x7D;
    public static final int				LICENSE_PRODUCT_SERVER_REGISTRATION_MANAGER = 0x7E;
    public static final int				LICENSE_PRODUCT_DIAGNOSTIC_ADVANCED			= 0x7F;

    @Deprecated
    public static final int				LICENSE_PRODUCT_VESSEL_ANALYSIS				= 0x80;

    public static final int				LICENSE_PRODUCT_3D_VR_ADDON					= 0x81;
    public static final int				LICENSE_PRODUCT_REGISTRATION_ADDON			= 0x82;
    public static final int				LICENSE_PRODUCT_MULTI_SITE_QUERY			= 0x83;

    @Deprecated
    public static final int				LICENSE_PRODUCT_VESSEL_ANALYSIS_SERVER		= 0x84;

    public static final int				LICENSE_PRODUCT_SCREENSHOT_ADDON			= 0x85;
    public static final int				LICENSE_PRODUCT_DIAGNOSTIC_TOMO				= 0x86;
    public static final int				LICENSE_PRODUCT_TOMO_ADDON					= 0x87;

    public static final int              LICENSE_PRODUCT_FILE_IMPORT_GATEWAY         = 0x88;
    public static final int              LICENSE_PRODUCT_MOBILE_CLIENT               = 0x89;
    public static final int              LICENSE_PRODUCT_WEB_ZERO_CLIENT             = 0x8A;
    public static final int              LICENSE_PRODUCT_FILE_IMPORT_GATEWAY_BASIC   = 0x8B;

    public static final int              LICENSE_PRODUCT_INTEGRATED_IMAGING_WORKFLOW_MODULE = 0x8C;
    public static final int              LICENSE_PRODUCT_SPEECH_REPORT_WORKFLOW             = 0x8D;

    public static final int              LICENSE_PRODUCT_CLINICAL_DOCUMENT_MANAGER          = 0x8E;
    public static final int              LICENSE_PRODUCT_CASE_MANAGER                       = 0x8F;

    public static final int              LICENSE_PRODUCT_XDS_GATEWAY                        = 0x90;
    public static final int              LICENSE_PRODUCT_XDS_CONSUMER                       = 0x91;

    public static final int              LICENSE_PRODUCT_OFFLINE_STORAGE_STATION        = 0x92;
    public static final int              LICENSE_PRODUCT_PHOTO_DOCUMENTATION_GATEWAY    = 0x93;

    public static final int              LICENSE_PRODUCT_SCAN_IMPORT_GATEWAY            = 0x94;

    public static final int              LICENSE_PRODUCT_PROTOTYPE                      = 0x95;
    public static final int				LICENSE_PRODUCT_DCM_DOSE_RS					= 0x96;
    public static final int              LICENSE_PRODUCT_SCAN_IMPORT_GATEWAY_QA         = 0x97;

    public static final int              LICENSE_PRODUCT_SERVER_SYNC_USER_MANAGEMENT    = 0x98;
    public static final int              LICENSE_PRODUCT_SIGNATURE                      = 0x99;
    public static final int              LICENSE_PRODUCT_URL_SHARE_SERVICE              = 0x9A;

    public static final int              LICENSE_JIVEX_MPI_MANAGEMENT_MODULE            = 0x9B;
    public static final int              LICENSE_PRODUCT_SCAN_IMPORT_GATEWAY_ACQUIRE    = 0x9C;
    public static final int              LICENSE_JIVEX_PORTAL_ACCESS_MODULE             = 0x9D;
    public static final int              LICENSE_JIVEX_DOCUMENT_CREATION                = 0x9E;
    public static final int              LICENSE_JIVEX_ECG_WEB_VIEWER                   = 0x9F;
    /**
     * Named without the LICENSE_ prefix, but still part of the unbroken code run and registered
     * like the others; the same holds for the JIVEX_ codes further down.
     */
    public static final int              CS_FDA                                         = 0xA0;

    @Deprecated
    public static final int				LICENSE_IMAGETYPE_PIXEL						= 0xA1;
    
    public static final int				LICENSE_XDS_INTEGRATED_SOURCE_REPOSITORY	= 0xA2;
    public static final int				LICENSE_XDS_DOCUMENT_REPOSITORY				= 0xA3;
    public static final int				LICENSE_REST_GATEWAY						= 0xA4;
    public static final int				LICENSE_MD_PORTAL							= 0xA5;
    public static final int				LICENSE_MRM_CONFERENCE_ADDON				= 0xA6;
    public static final int				LICENSE_ADVANCED_REPORT_WORKFLOW			= 0xA7;
    @Deprecated
    public static final int				LICENSE_AI_WORKFLOW							= 0xA8;
    public static final int				JIVEX_FOXIT_GATEWAY							= 0xA9;
    public static final int				JIVEX_DOCUMENT_TRANSFORMATION				= 0xAA;
	public static final int				JIVEX_CDR_BASIS								= 0xAB;
    public static final int              LICENSE_PRODUCT_GATEWAY_PLUS                   = 0xAC;
    public static final int				LICENSE_PRODUCT_IOCM_GATEWAY					= 0xAD;
    public static final int              LICENSE_PRODUCT_NON_MEDICAL                    = 0xAE;
    public static final int				LICENSE_XDS_DOCUMENT_SOURCE					= 0xAF;
    public static final int              LICENSE_ARCHIVE_CLOUD_GATEWAY                  = 0xB0;
    public static final int              LICENSE_AI_BASIC                               = 0xB1;
    public static final int              LICENSE_AI_PLUS                                = 0xB2;
    public static final int              LICENSE_AI_ADVANCED                            = 0xB3;
    public static final int              LICENSE_ADVANCED_LUNG_AI_WORKFLOW		        = 0xB4;
    public static final int              LICENSE_ADVANCED_MAMMO_SCREENING_AI_WORKFLOW	= 0xB5;
    public static final int              LICENSE_ADVANCED_MAMMO_AI_WORKFLOW		    = 0xB6;
    public static final int				LICENSE_DSP_CONNECT_CONSUMER				= 0xB7;
    public static final int              LICENSE_AI_VERIFICATION_WORKFLOW               = 0xB8;
    public static final int				LICENSE_ARCHIVE_CLOUD_GATEWAY_DISABLE_ENCRYPTION = 0xB9;
    public static final int				LICENSE_EPA_CONNECT_CONSUMER				= 0xBA;
    public static final int				LICENSE_EPA_CONNECT_SOURCE					= 0xBB;
    public static final int				LICENSE_ISIK_DOCUMENT_EXCHANGE				= 0xBC;
    public static final int				LICENSE_EPA_CONNECT_IMPORTER				= 0xBD;
    public static final int				LICENSE_WEBADVANCED_M						= 0xBE;
    /**
     * Highest code so far. Codes run from 0x40 (64) to 0xBF (191), which gives 128 codes and
     * matches the 128 registrations, as the initializer's check needs. A new product takes 0xC0
     * and must also be registered.
     */
    public static final int				LICENSE_ISIK_DOCUMENT_EXCHANGE_PLUS			= 0xBF;

    /**
     * Blank final that the static initializer fills with the registered codes in ascending order,
     * index i holding code i + LICENSE_PRODUCT_CS. The name and mnemonic array methods follow this
     * order.
     */
    public static final int[]	LICENSE_PRODUCTS;
// ******************************************************************************************

    private static final Map<Integer,LicenseProduct> PRODUCTS = new HashMap<>();

    /**
     * Must run after PRODUCTS is created, which holds because the map's declaration comes earlier
     * in the class and static initializers run in textual order. Any exception thrown here aborts
     * class initialization, so a duplicate or missing code makes the first use of this class fail
     * with ExceptionInInitializerError.
     */
    static
    {
        // The arguments are code, display name, mnemonic, add-on flag, prototype flag, first
        // version and end-of-life version. Registration order does not matter to the map, but
        // every code must appear exactly once.
        addProduct(new LicenseProduct(LICENSE_PRODUCT_CS,                       "Communication Server",                         "jcs",           false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_MOD,                      "DICOM Modality Gateway",                       "mod",           false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_A2D,                      "Analog Modality Gateway AV",                   "amg",           false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_PACS,                     "DICOM PACS Gateway",                           "dpg",           false, false, null, null));
        // A null firstVersion with a set endOfLifeVersion records only when the product ended.
        addProduct(new LicenseProduct(LICENSE_PRODUCT_ARCH,                     "Archive Gateway",                              "ag",            false, false, null, new VisusVersionString(5, 7)));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_STOR,                     "Offline Storage Service",                      "oss",           false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_HL7,                      "HL7 Gateway",                                  "hl7",           false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_WLST,                     "DICOM Worklist Broker",                        "dwb",           false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_RV,                       "Review",                                       "rv",            false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_WEB,                      "Web Service",                                  "web",           false, false, null, new VisusVersionString(5)));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_DV,                       "DICOM Viewer",                                 "jdv",           false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_DVP,                      "DICOM Viewer Pro",                             "jdv",           false, false, null, new VisusVersionString(4, 1)));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_DG,                       "Diagnostic Client",                            "jdg",           false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_EP,                       "EPR Viewing",                                  "jep",           false, true,  null, new VisusVersionString(4, 1)));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_EPL,                      "EPR Viewing light",                            "jep",           false, true,  null, new VisusVersionString(4, 1)));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_DVIR,                     "DICOM CD Viewer",                              "jdv",           false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_DEMC,                     "Demonstration Client",                         "jde",           false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_DGW,                      "Diagnostic Workstation",                       "jdg",           false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_CSIR,                     "Image Report Service",                         "ir",            false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_CSAS,                     "Archive Service",                              "as",            false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_IG,                       "DICOM Import Gateway",                         "jig",           false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_IGNUK,                    "ACR/NEMA2 Modality Gateway",                   "jig",           false, false, null, new VisusVersionString(4, 6)));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_GOS,                      "GO Server",                                    "jgo",           false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_GOC,                      "GO Review",                                    "jgo",           false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_GOD,                      "GO Diagnostic",                                "jgo",           false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_GOSMOD,                   "GO DICOM Modality Gateway",                    "jgo",           false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_GOSDPR,                   "GO DICOM Print SCU",                           "jgo",           false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_GOSQR,                    "GO DICOM Query/Retrieve",                      "jgo",           false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_QUALITY_ASSURANCE_MANAGER,"Quality Assurance Manager",                    "jqa",           false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_MAS,                      "Mammography Server",                           "jms",           false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_MAD,                      "Diagnostic Mammo",                             "jmd",           false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_MIP,                      "MIP/MPR AddOn for Review Clients",             "mpr",           true,  false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_AMAN,                     "Archive Manager",                              "am",            false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_RSCH,                     "Routing Scheduler",                            "rs",            false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_VER,                      "Study Verification",                           "ver",           false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_AMG,                      "Analog Modality Gateway",                      "amg",           false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_AMGL,                     "Analog Modality Gateway Light",                "amg",           false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_MAIL,                     "DICOM Mail Services",                          "csmail",        false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_DVMAIL,                   "DICOM Mail Viewer",                            "jdv",           false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_REPLICATION,              "Data Replication Services",                    "rep",           false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_MAMMO_REPORTING,          "Mammo Report Manager",                         "mrm",           false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_PRESMAN,                  "Presentation Manager",                         "pm",            false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_PRESVIEW,                 "Presentation Viewer",                          "pv",            false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_DCS,                      "Data Center Server",                           "dcs",           false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_RT,                       "DICOM RT Review Module",                       "rt",            false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_ECG,                      "ECG Modality Gateway",                         "ecg",           false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_LDAP,                     "LDAP Gateway",                                 "ldap",          false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_ECG_WORKFLOW,             "ECG Workflow Module",                          "ecg",           false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_STUDY_ACCESS_MANAGER,     "Study Access Manager",                         "sam",           false, false, null, new VisusVersionString(5, 7)));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_VOIP,                     "Voice Over IP Management Service",             "voip",          false, true,  null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_AMGAVL,                   "Analog Modality Gateway AV Light",             "amg",           false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_XDS,                      "XDS Repository Gateway",	                "xds",       	   	false, true,  null, new VisusVersionString(5,6,0)));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_CASE_COLLECTION,          "Case Collection",	                            "cc",       	false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_SERVER_STATUS_INTERFACE,  "Server Status Interface",	                    "ssi",      	false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_DISPLAY_CONSISTENCY_REPORT_MANAGER,"Display Consistency Report",	    	"dcr",      	false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_PDF_PRINT_GATEWAY,        "PDF Print Gateway",	                            "ppg",      	false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_SERVER_SYNC_MANAGER,      "Server Sync Manager",	                        "ssm",      	false, false, null, null));
	addProduct(new LicenseProduct(LICENSE_PRODUCT_TWIN_SERVER,              "Twin Server",	                                "csts",     	false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_EMBEDDED_SERVER,          "Communication Server Embedded",                 "cse",          false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_WADO_GATEWAY,             "WADO Gateway",	                                "wado",      	false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_ATNA_LOG_MANAGER,         "ATNA Log Manager",	                            "atna",     	false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_DEMO_FOLDER_ADDON,        "Deprecated Product License",                   "df",          	false, false, null, new VisusVersionString(4,1)));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_SERVER_REGISTRATION_MANAGER,"Server Registration Manager",	            "csreg",        false, true,  null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_DIAGNOSTIC_ADVANCED,      "Diagnostic Client Advanced",	                "dga",        	false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_VESSEL_ANALYSIS,          "Vessel Analysis",	                            "va",         	false, false, null, new VisusVersionString(5,4,1)));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_3D_VR_ADDON,              "Client 3D VRT AddOn",	                        "3d",         	true,  false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_REGISTRATION_ADDON,       "Client Registration AddOn",	                "rvreg",        true,  false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_MULTI_SITE_QUERY,         "Multi Site Query",	                            "msq",         	false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_VESSEL_ANALYSIS_SERVER,   "Vessel Analysis Server",                       "cs",         	false, false, null, new VisusVersionString(5,4,1)));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_SCREENSHOT_ADDON,         "Screenshot Site AddOn",                        "ssa",          true,  false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_DIAGNOSTIC_TOMO,          "Diagnostic Tomo",	                            "dt",           false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_TOMO_ADDON,               "Tomosynthesis AddOn",	                        "tomo",         true,  false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_FILE_IMPORT_GATEWAY,      "File Import Gateway",	                        "fig",          false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_MOBILE_CLIENT,            "Mobile Client",	                            "mobc",         false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_WEB_ZERO_CLIENT,          "Review Web Client",                            "zeroc",        false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_FILE_IMPORT_GATEWAY_BASIC,"File Import Gateway Basic",	                "figb",          false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_INTEGRATED_IMAGING_WORKFLOW_MODULE,"Integrated Imaging Workflow Module",  "iiw",   	    true,  false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_SPEECH_REPORT_WORKFLOW,   "Speech Report Workflow",                       "srw",   	    false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_CLINICAL_DOCUMENT_MANAGER,"Clinical Document Manager",                   "cdm",   	    false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_CASE_MANAGER,             "Case Manager",                                 "cm",   	  	false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_XDS_GATEWAY,              "XDS Gateway",                                  "xgw",   	    false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_XDS_CONSUMER,             "XDS Consumer Manager",                         "xcom",   	  	false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_OFFLINE_STORAGE_STATION,  "Offline Storage Station",                      "osst",         false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_PHOTO_DOCUMENTATION_GATEWAY, "Photo Documentation Gateway",               "pdg",   	    false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_SCAN_IMPORT_GATEWAY,      "Scan Import Gateway",                          "sig",   	    false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_PROTOTYPE,                "Prototype",                                    "pt",         	false, true, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_DCM_DOSE_RS,              "DICOM Dose Retrieval Service",                 "drs",   	    false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_SCAN_IMPORT_GATEWAY_QA,   "Scan Import Gateway QA",                        "siq",   	    false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_SERVER_SYNC_USER_MANAGEMENT,"Server Sync Manager for User Management",    "ssu",   	    false, false, null, null));
        // From here on, most entries record the version the product first appeared in, while the
        // earlier entries leave it null.
        addProduct(new LicenseProduct(LICENSE_PRODUCT_SIGNATURE,                "Signature Gateway",                            "sgn",          false, false, new VisusVersionString(5, 0, 4), null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_URL_SHARE_SERVICE,        "URL Share Service",                            "urls",         false, false, new VisusVersionString(5, 0, 4), null));
        addProduct(new LicenseProduct(LICENSE_JIVEX_MPI_MANAGEMENT_MODULE,      "JiveX MPI Management Module",                  "mpi",          false, false, new VisusVersionString(5, 0, 6), null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_SCAN_IMPORT_GATEWAY_ACQUIRE, "Scan Import Gateway Acquire",              "siga",          false, false, new VisusVersionString(5, 0, 7), null));
        addProduct(new LicenseProduct(LICENSE_JIVEX_PORTAL_ACCESS_MODULE,       "JiveX Portal Access Module",                   "portal",       false, false, new VisusVersionString(5, 0, 7), null));
        addProduct(new LicenseProduct(LICENSE_JIVEX_DOCUMENT_CREATION,          "JiveX Document Creation",                      "dc",           false, false, new VisusVersionString(5, 1, 2), null));
        addProduct(new LicenseProduct(LICENSE_JIVEX_ECG_WEB_VIEWER,             "JiveX ECG Web Viewer",                         "ecg_web",      false, false, new VisusVersionString(5, 1, 3), null));
        addProduct(new LicenseProduct(CS_FDA,                                   "Communication Server (FDA)",                    "jfda",         false, false, null, null));
        // Carries both a first and an end-of-life version, so getFirstVersion and getEOLVersion
        // both return non-null for this code.
        addProduct(new LicenseProduct(LICENSE_IMAGETYPE_PIXEL,                  "Imagetype pixel",                              "itp",          false, true,  new VisusVersionString(5, 1, 3), new VisusVersionString(5, 2, 2)));
        addProduct(new LicenseProduct(LICENSE_XDS_INTEGRATED_SOURCE_REPOSITORY, "XDS Integrated Source Repository",             "xds_isr",      false, false, new VisusVersionString(5, 2, 0), null));
        addProduct(new LicenseProduct(LICENSE_XDS_DOCUMENT_REPOSITORY,          "XDS Document Repository",                      "xds_dr",       false, false, new VisusVersionString(5, 2, 1), null));
        addProduct(new LicenseProduct(LICENSE_REST_GATEWAY,                     "REST Gateway",                                 "rest",         false, false, new VisusVersionString(5, 2, 3), null));
        addProduct(new LicenseProduct(LICENSE_MD_PORTAL,                        "MD-Portal",                                    "md_portal",    false, false, new VisusVersionString(5, 2, 3), null));
        addProduct(new LicenseProduct(LICENSE_MRM_CONFERENCE_ADDON,             "JiveX Mammo Report Manager Conference",        "occ",          true, false, new VisusVersionString(5, 3, 0), null));
        addProduct(new LicenseProduct(LICENSE_ADVANCED_REPORT_WORKFLOW,         "Advanced Report Workflow",                     "arw",          false, false, new VisusVersionString(5, 4, 0), null));
        addProduct(new LicenseProduct(LICENSE_AI_WORKFLOW,                      "AI Workflow",                                  "ai_workflow",  false, false, new VisusVersionString(5, 4, 0), new VisusVersionString(5, 5, 0)));
        addProduct(new LicenseProduct(JIVEX_FOXIT_GATEWAY,                      "JiveX Foxit Gateway",                          "JFG",          false, false, new VisusVersionString(5, 4, 0), null));
        addProduct(new LicenseProduct(JIVEX_DOCUMENT_TRANSFORMATION,            "JiveX Document Transformation",                "JDT",          false, false, new VisusVersionString(5, 4, 0), null));
        addProduct(new LicenseProduct(JIVEX_CDR_BASIS,                          "JiveX CDR Basis",                              "JCB",          false, false, new VisusVersionString(5, 4, 0), null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_GATEWAY_PLUS,             "JiveX GatewayPlus",                            "GWP",          false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_IOCM_GATEWAY,             "JiveX IOCM Gateway",                           "IOM",          false, false, new VisusVersionString(5, 4, 1), null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_NON_MEDICAL,              "JiveX Non Medical Product",                    "NMP",          false, false, new VisusVersionString(5, 5, 0), null));
        addProduct(new LicenseProduct(LICENSE_XDS_DOCUMENT_SOURCE,              "XDS Document Source",                          "xds_src",      false, false, new VisusVersionString(5, 5, 0), null));
        addProduct(new LicenseProduct(LICENSE_ARCHIVE_CLOUD_GATEWAY,            "Archive Cloud Gateway",                        "ACG",  		  	false, false, new VisusVersionString(5, 5, 0), null));
        // First and end-of-life versions are built from the same numbers here, as they are for the
        // other two AI tier entries that follow.
        addProduct(new LicenseProduct(LICENSE_AI_BASIC,						    "AI Basic",                                     "ai_basic",     false, false, new VisusVersionString(5, 6, 0), new VisusVersionString(5, 6, 0)));
        addProduct(new LicenseProduct(LICENSE_AI_PLUS,						    "AI Plus",                                      "ai_plus",      false, false, new VisusVersionString(5, 6, 0), new VisusVersionString(5, 6, 0)));
        addProduct(new LicenseProduct(LICENSE_AI_ADVANCED,						"AI Advanced",                                  "ai_advanced",  false, false, new VisusVersionString(5, 6, 0), new VisusVersionString(5, 6, 0)));
        addProduct(new LicenseProduct(LICENSE_ADVANCED_LUNG_AI_WORKFLOW,		"Advanced Lung AI Workflow",                    "advanced_lung_ai_workflow", false, false, new VisusVersionString(5, 6, 0), null));
        addProduct(new LicenseProduct(LICENSE_ADVANCED_MAMMO_SCREENING_AI_WORKFLOW,	"Advanced Mammo Screening AI Workflow",         "advanced_mammo_screeing_ai_workflow", false, false, new VisusVersionString(5, 6, 0), null));
        addProduct(new LicenseProduct(LICENSE_ADVANCED_MAMMO_AI_WORKFLOW,	    "Advanced Mammo AI Workflow",					"advanced_mammo_ai_workflow", false, false, new VisusVersionString(5, 6, 0), null));
        addProduct(new LicenseProduct(LICENSE_DSP_CONNECT_CONSUMER,				"DSP Connect Consumer",							"dsp_connect_consumer", false, false, new VisusVersionString(5, 6, 0), null));
        addProduct(new LicenseProduct(LICENSE_AI_VERIFICATION_WORKFLOW,			"AI Verification Workflow",						"ai_verification_workflow", true, false, new VisusVersionString(5, 6, 0), null));
        addProduct(new LicenseProduct(LICENSE_ARCHIVE_CLOUD_GATEWAY_DISABLE_ENCRYPTION, "Archive Cloud Gateway Disable Encryption",     "ACG_DE",  		  	false, false, new VisusVersionString(5, 7, 0), null));
        addProduct(new LicenseProduct(LICENSE_EPA_CONNECT_CONSUMER,				"ePA Connect Consumer",							"epa_connect_consumer",   false, false, new VisusVersionString(5, 7, 0), null));
        addProduct(new LicenseProduct(LICENSE_EPA_CONNECT_SOURCE,				"ePA Connect Source",							"epa_connect_source",   false, false, new VisusVersionString(5, 7, 0), null));
        addProduct(new LicenseProduct(LICENSE_ISIK_DOCUMENT_EXCHANGE,			"ISiK Document Exchange",						"DOCUMENT_EXCHANGE", false, false, new VisusVersionString(5, 7, 0), null));
        addProduct(new LicenseProduct(LICENSE_EPA_CONNECT_IMPORTER,             "ePA Connect Importer",                         "epa_connect_importer", false, false, new VisusVersionString(5, 8, 0), null));
        addProduct(new LicenseProduct(LICENSE_WEBADVANCED_M,			        "Web Advanced M",						        "WEB_ADVANCED_M", false, false, new VisusVersionString(5, 8, 0), null));
        addProduct(new LicenseProduct(LICENSE_ISIK_DOCUMENT_EXCHANGE_PLUS,      "ISiK Document Exchange Plus",                  "DOCUMENT_EXCHANGE_PLUS", true, false, new VisusVersionString(5, 8, 0), null));

        // Sized from the map rather than from the code range, so the loop visits exactly as many
        // codes as were registered.
        LICENSE_PRODUCTS = new int[PRODUCTS.size()];
        for (int i = 0; i < LICENSE_PRODUCTS.length; ++i) {
            // Looks codes up from LICENSE_PRODUCT_CS upward: i = 0 reads 0x40 and i = 127 reads
            // 0xBF. If a product were registered as 0xC1 without one for 0xC0, the size would be
            // 129 and i = 128 would find 0xC0 missing.
            final LicenseProduct licenseProduct = PRODUCTS.get(i + LICENSE_PRODUCT_CS);
            // A gap in the code run ends initialization here with a RuntimeException.
            if (licenseProduct == null) {
                throw new RuntimeException("Error initializing license products. No product with licenseID #" + i + LICENSE_PRODUCT_CS + " found!");
            }
            // Stores the product's own code, which equals i + LICENSE_PRODUCT_CS because the map
            // is keyed by that same field.
            LICENSE_PRODUCTS[i] = licenseProduct.productID;
        }
    }

    /**
     * Returns a fresh array on each call whose index i holds the name for code i +
     * LICENSE_PRODUCT_CS, so index 0 is "Communication Server". Every code in LICENSE_PRODUCTS is
     * registered, so the unknown-product fallback cannot appear here.
     */
    public static final String[] getLicenseProductNames()
    {
        final String[] result = new String[LICENSE_PRODUCTS.length];
        for (int i = 0; i < LICENSE_PRODUCTS.length; ++i) {
            result[i] = getProductName(LICENSE_PRODUCTS[i]);
        }
        return result;
    }


    /**
     * Same order as getLicenseProductNames, so the two arrays can be read side by side; index 0 is
     * "jcs", and the same mnemonic can appear at several indexes.
     */
    public static final String[] getLicenseProductMnemonics()
    {
        final String[] result = new String[LICENSE_PRODUCTS.length];
        for (int i = 0; i < LICENSE_PRODUCTS.length; ++i) {
            result[i] = getProductMnemonic(LICENSE_PRODUCTS[i]);
        }
        return result;
    }

    /**
     * Called only from the static initializer. Map.put returns the value previously stored for the
     * key, so a non-null result means two entries used the same code.
     */
    private static void addProduct(final LicenseProduct product)
    {
        final int productID = product.productID;
        final LicenseProduct duplicate = PRODUCTS.put(productID, product);
        // By this point the new product has already replaced the earlier one in the map. The
        // exception aborts class initialization, however, so that map is never read.
        if (duplicate != null) {
            throw new IllegalStateException("Duplicate productID " + productID);
        }
    }

    /**
     * Gets the product name.
     *
     * @param productID the product id
     *
     * @return the product name
     */
    public static final String getProductName(final int productID)
    {
        // The lookup boxes the int code. Any code that is not registered, including model codes 0
        // to 5, yields the fallback name.
        final LicenseProduct product = PRODUCTS.get(productID);
        if (product == null) {
            return "UNKNOWN PRODUCT";
        }
        return product.licenseName;
    }

    /**
     * Unregistered codes yield "XXX" rather than null, so the result can be concatenated or
     * compared without a null check.
     */
    public static final String getProductMnemonic(final int productID)
    {
        final LicenseProduct product = PRODUCTS.get(productID);
        if (product == null) {
            return "XXX";
        }
        return product.mnemonic;
    }

//</editor-fold>

//<editor-fold defaultstate="collapsed" desc="client licenses">
// ******************************************************************************************
    private static final int				RV_CLIENT_LICENSES[]						= new int[]
    {
        LICENSE_PRODUCT_DEMC,
        LICENSE_PRODUCT_DG,LICENSE_PRODUCT_DGW,LICENSE_PRODUCT_DIAGNOSTIC_ADVANCED,LICENSE_PRODUCT_DIAGNOSTIC_TOMO,
        LICENSE_PRODUCT_GOC,LICENSE_PRODUCT_GOD,
        LICENSE_PRODUCT_MAD,
        LICENSE_PRODUCT_QUALITY_ASSURANCE_MANAGER,
        LICENSE_PRODUCT_RV
    };
    /**
     * Web-based client codes; isClientLicense falls back to this list, so every code here also
     * counts as a client license. Neither client list is built from the map, so a new client
     * product is recognized only after it is added to a list.
     */
    private static final int				WEB_CLIENT_LICENSES[]						= new int[]
    {
        LICENSE_PRODUCT_MOBILE_CLIENT,
        LICENSE_PRODUCT_WEB_ZERO_CLIENT,
    };
    // ******************************************************************************************

    public static final boolean isClientLicense(final int productID)
    {
        // Linear scan over the ten review-client codes. A match returns at once; otherwise the
        // web-client list decides.
        for (final int id : RV_CLIENT_LICENSES)
        {
            if (productID == id) {
                return true;
            }
        }
        // Because of this delegation, a web client such as LICENSE_PRODUCT_MOBILE_CLIENT answers
        // true both here and in isWebClientLicense. A review client such as LICENSE_PRODUCT_RV
        // answers true only here.
        return isWebClientLicense(productID);
    }
//</editor-fold>

    public static boolean isWebClientLicense(final int productID)
    {
        // Checks only the two web-client codes, so any other value, registered or not, gives
        // false.
        for (final int id : WEB_CLIENT_LICENSES)
        {
            if (productID == id) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAddOnLicense(final int productID)
    {
        // An unregistered code returns false, the same answer as a registered product whose
        // addonLicense flag is false.
        final LicenseProduct product = PRODUCTS.get(productID);
        if (product == null) {
            return false;
        }
        return product.addonLicense;
    }

    public static LicenseProduct[] getProducts()
    {
         // Copies the map's values into a new array sized to the map, so changing the array does
         // not touch the registry. The elements are the same LicenseProduct objects the lookups
         // read, though, and their fields are public and assignable.
         final LicenseProduct[] prods = new LicenseProduct[PRODUCTS.size()];
         int i = 0;
         // Order follows HashMap iteration, which the HashMap contract does not fix;
         // LICENSE_PRODUCTS gives ascending code order.
         for (final LicenseProduct licenseProduct : PRODUCTS.values()) {
            prods[i++] = licenseProduct;
        }
         return prods;
    }

    public static boolean isPrototype(final int productID)
    {
        // An unregistered code returns false, as does a registered product whose prototype flag is
        // false, such as "Communication Server".
        final LicenseProduct product = PRODUCTS.get(productID);
        if (product == null) {
            return false;
        }
        return product.prototype;
    }

    /**
     * Returns null both for an unregistered code and for a registered product with no end-of-life
     * version. A name of "UNKNOWN PRODUCT" from getProductName shows which of the two applies.
     */
    public static VisusVersionString getEOLVersion(final int productID)
    {
        final LicenseProduct product = PRODUCTS.get(productID);
        if (product == null) {
            return null;
        }
        return product.endOfLifeVersion;
    }
    /**
     * Works like getEOLVersion but for firstVersion: it returns null for unknown codes and for the
     * many products registered without a first version.
     */
    public static VisusVersionString getFirstVersion(final int productID)
    {
        final LicenseProduct product = PRODUCTS.get(productID);
        if (product == null) {
            return null;
        }
        return product.firstVersion;
    }
}
