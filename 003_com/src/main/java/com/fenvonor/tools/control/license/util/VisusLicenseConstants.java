/*
 * Keeps a fixed registry of licensing data: six license model ids with display names, and product
 * ids 64 to 147, each tied to a LicenseProduct record holding a display name, a short mnemonic,
 * add-on and prototype flags and optional first and end-of-life versions. The static block fills a
 * private map keyed by product id when the class is first initialized, then builds
 * LICENSE_PRODUCTS from it and stops the class from loading if the ids leave a gap. Every lookup
 * method reads either that map or the model name array, and answers an unknown id with a fixed
 * fallback (a placeholder string, false or null) instead of throwing. The map is written only by
 * addProduct, which only the static block calls.
 */
package com.fenvonor.tools.control.license.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Container of license constants
 */
public class VisusLicenseConstants {
    
    /**
     * Each model id equals its index in LICENSE_MODEL_NAMES, and getLicenseModelName depends on
     * this, so a new model must take the next id (6) and its name must be appended at that same
     * position.
     */
    public static final int LICENSE_MODEL_OTHER = 0;
    public static final String LICENSE_MODEL_OTHER_NAME = "Other";
    public static final int LICENSE_MODEL_FLOATING_WORKSTATION = 1;
    public static final String LICENSE_MODEL_FLOATING_WORKSTATION_NAME = "Floating Workstation";
    public static final int LICENSE_MODEL_STATIC_WORKSTATION = 2;
    public static final String LICENSE_MODEL_STATIC_WORKSTATION_NAME = "Static Workstation";
    public static final int LICENSE_MODEL_FLOATING_USER = 3;
    public static final String LICENSE_MODEL_FLOATING_USER_NAME = "Floating User";
    public static final int LICENSE_MODEL_STATIC_USER = 4;
    public static final String LICENSE_MODEL_STATIC_USER_NAME = "Static User";
    public static final int LICENSE_MODEL_SINGLE_WORKSTATION = 5;
    public static final String LICENSE_MODEL_SINGLE_WORKSTATION_NAME = "Single Workstation";
    
    /**
     * Holds the model ids in the same order as LICENSE_MODEL_NAMES, so position i holds id i, from
     * 0 to 5.
     */
    public static final int[] LICENSE_MODELS = {
        LICENSE_MODEL_OTHER,
        LICENSE_MODEL_FLOATING_WORKSTATION,
        LICENSE_MODEL_STATIC_WORKSTATION,
        LICENSE_MODEL_FLOATING_USER,
        LICENSE_MODEL_STATIC_USER,
        LICENSE_MODEL_SINGLE_WORKSTATION };
    
    /**
     * Indexed directly by model id in getLicenseModelName, so reordering these entries changes
     * which name each id returns.
     */
    public static final String[] LICENSE_MODEL_NAMES = {
        LICENSE_MODEL_OTHER_NAME,
        LICENSE_MODEL_FLOATING_WORKSTATION_NAME,
        LICENSE_MODEL_STATIC_WORKSTATION_NAME,
        LICENSE_MODEL_FLOATING_USER_NAME,
        LICENSE_MODEL_STATIC_USER_NAME,
        LICENSE_MODEL_SINGLE_WORKSTATION_NAME };
    
    /**
     * Registry of every product, keyed by productID. It is declared above the static block so that
     * it already exists when addProduct runs there: static initializers run in source order, and
     * placing this below the block would leave it null at that point.
     */
    private static final Map<Integer, LicenseProduct> PRODUCTS = new HashMap<Integer, LicenseProduct>();
    
    /** 64 - Communication Server */
    public static final int LICENSE_PRODUCT_CS = 64;
    /** 65 - DICOM Modality Gateway */
    public static final int LICENSE_PRODUCT_MOD = 65;
    /** 66 - Analog Modality Gateway AV */
    public static final int LICENSE_PRODUCT_A2D = 66;
    /** 67 - DICOM PACS Gateway */
    public static final int LICENSE_PRODUCT_PACS = 67;
    /** 68 - Archive Gateway */
    public static final int LICENSE_PRODUCT_ARCH = 68;
    /** 69 - Offline Storage Service */
    public static final int LICENSE_PRODUCT_STOR = 69;
    /** 70 - HL7 Gateway */
    public static final int LICENSE_PRODUCT_HL7 = 70;
    /** 71 - DICOM Worklist Broker */
    public static final int LICENSE_PRODUCT_WLST = 71;
    /** 72 - Review */
    public static final int LICENSE_PRODUCT_RV = 72;
    /** 73 - Web Service */
    public static final int LICENSE_PRODUCT_WEB = 73;
    /** 74 - DICOM Viewer */
    public static final int LICENSE_PRODUCT_DV = 74;
    /** 75 - DICOM Viewer Pro */
    @Deprecated
    public static final int LICENSE_PRODUCT_DVP = 75;
    /** 76 - Diagnostic Client */
    public static final int LICENSE_PRODUCT_DG = 76;
    /** 77 - EPR Viewing */
    @Deprecated
    public static final int LICENSE_PRODUCT_EP = 77;
    /** 78 - EPR Viewing light */
    @Deprecated
    public static final int LICENSE_PRODUCT_EPL = 78;
    /** 79 - DICOM Viewer light */
    public static final int LICENSE_PRODUCT_DVIR = 79;
    /** 80 - Demonstration Client */
    public static final int LICENSE_PRODUCT_DEMC = 80;
    /** 81 - Diagnostic Workstation */
    public static final int LICENSE_PRODUCT_DGW = 81;
    /** 82 - Image Report Service */
    public static final int LICENSE_PRODUCT_CSIR = 82;
    /** 83 - Archive Service */
    public static final int LICENSE_PRODUCT_CSAS = 83;
    /** 84 - DICOM Import Gateway */
    public static final int LICENSE_PRODUCT_IG = 84;
    /** 85 - ACR/NEMA2 Modality Gateway */
    @Deprecated
    public static final int LICENSE_PRODUCT_IGNUK = 85;
    /** 86 - GO Server */
    public static final int LICENSE_PRODUCT_GOS = 86;
    /** 87 - GO Review */
    public static final int LICENSE_PRODUCT_GOC = 87;
    /** 88 - GO Diagnostic */
    public static final int LICENSE_PRODUCT_GOD = 88;
    /** 89 - GO DICOM Modality Gateway */
    public static final int LICENSE_PRODUCT_GOSMOD = 89;
    /** 90 - GO DICOM Print SCU */
    public static final int LICENSE_PRODUCT_GOSDPR = 90;
    /** 91 - GO DICOM Query/Retrieve */
    public static final int LICENSE_PRODUCT_GOSQR = 91;
    /** 92 - Quality Assurance Manager */
    public static final int LICENSE_PRODUCT_QUALITY_ASSURANCE_MANAGER = 92;
    /** 93 - Mammography Server */
    public static final int LICENSE_PRODUCT_MAS = 93;
    /** 94 - Diagnostic Mammo */
    public static final int LICENSE_PRODUCT_MAD = 94;
    /** 95 - MIP/MPR AddOn for Review Clients */
    public static final int LICENSE_PRODUCT_MIP = 95;
    /** 96 - Archive Manager */
    public static final int LICENSE_PRODUCT_AMAN = 96;
    /** 97 - Routing Scheduler */
    public static final int LICENSE_PRODUCT_RSCH = 97;
    /** 98 - Study Verification */
    public static final int LICENSE_PRODUCT_VER = 98;
    /** 99 - Analog Modality Gateway */
    public static final int LICENSE_PRODUCT_AMG = 99;
    /** 100 - Analog Modality Gateway Light */
    public static final int LICENSE_PRODUCT_AMGL = 100;
    /** 101 - DICOM Mail Services */
    public static final int LICENSE_PRODUCT_MAIL = 101;
    /** 102 - DICOM Mail Viewer */
    public static final int LICENSE_PRODUCT_DVMAIL = 102;
    /** 103 - Data Replication Services */
    public static final int LICENSE_PRODUCT_REPLICATION = 103;
    /** 104 - Mammo Report Manager */
    public static final int LICENSE_PRODUCT_MAMMO_REPORTING = 104;
    /** 105 - Presentation Manager */
    public static final int LICENSE_PRODUCT_PRESMAN = 105;
    /** 106 - Presentation Viewer */
    @Deprecated
    public static final int LICENSE_PRODUCT_PRESVIEW = 106;
    /** 107 - Data Center Server */
    public static final int LICENSE_PRODUCT_DCS = 107;
    /** 108 - DICOM RT Module */
    public static final int LICENSE_PRODUCT_RT = 108;
    /** 109 - ECG Modality Gateway */
    public static final int LICENSE_PRODUCT_ECG = 109;
    /** 110 - LDAP Gateway */
    public static final int LICENSE_PRODUCT_LDAP = 110;
    /** 111 - ECG Workflow Module */
    public static final int LICENSE_PRODUCT_ECG_WORKFLOW = 111;
    /** 112 - Study Access Manager */
    public static final int LICENSE_PRODUCT_STUDY_ACCESS_MANAGER = 112;
    /** 113 - Voice Over IP Management Service */
    public static final int LICENSE_PRODUCT_VOIP = 113;
    /** 114 - Analog Modality Gateway AV Light */
    public static final int LICENSE_PRODUCT_AMGAVL = 114;
    /** 115 - XDS Repository Gateway */
    public static final int LICENSE_PRODUCT_XDS = 115;
    /** 116 - Case Collection */
    public static final int LICENSE_PRODUCT_CASE_COLLECTION = 116;
    /** 117 - Server Status Interface */
    public static final int LICENSE_PRODUCT_SERVER_STATUS_INTERFACE = 117;
    /** 118 - Display Consistency Report Manager */
    public static final int LICENSE_PRODUCT_DISPLAY_CONSISTENCY_REPORT_MANAGER = 118;
    /** 119 - PDF Print Gateway */
    public static final int LICENSE_PRODUCT_PDF_PRINT_GATEWAY = 119;
    /** 120 - Server Sync Manager */
    public static final int LICENSE_PRODUCT_SERVER_SYNC_MANAGER = 120;
    /** 121 - Twin CS */
    public static final int LICENSE_PRODUCT_TWIN_SERVER = 121;
    /** 122 - Embedded CS */
    public static final int LICENSE_PRODUCT_EMBEDDED_SERVER = 122;
    /** 123 - WADO Gateway */
    public static final int LICENSE_PRODUCT_WADO_GATEWAY = 123;
    /** 124 - ATNA Log Manager */
    public static final int LICENSE_PRODUCT_ATNA_LOG_MANAGER = 124;
    /** 125 - Deprecated Demo-Folder Addon */
    @Deprecated
    public static final int LICENSE_PRODUCT_DEMO_FOLDER_ADDON = 125;
    /** 126 - Server Registration Manager */
    public static final int LICENSE_PRODUCT_SERVER_REGISTRATION_MANAGER = 126;
    /** 127 - Advanced Diagnostic WS */
    public static final int LICENSE_PRODUCT_DIAGNOSTIC_ADVANCED = 127;
    /** 128 - Vessel Analysis */
    public static final int LICENSE_PRODUCT_VESSEL_ANALYSIS = 128;
    /** 129 - Client 3D VR AddOn */
    public static final int LICENSE_PRODUCT_3D_VR_ADDON = 129;
    /** 130 - RV Registration AddOn */
    public static final int LICENSE_PRODUCT_REGISTRATION_ADDON = 130;
    /** 131 - Multi Site Query */
    public static final int LICENSE_PRODUCT_MULTI_SITE_QUERY = 131;
    /** 132 - Vessel Analysis Server */
    public static final int LICENSE_PRODUCT_VESSEL_ANALYSIS_SERVER = 132;
    /** 133 - Screenshot Site AddOn */
    public static final int LICENSE_PRODUCT_SCREENSHOT_ADDON = 133;
    /** 134 - Diagnostic Tomo */
    public static final int LICENSE_PRODUCT_DIAGNOSTIC_TOMO = 134;
    /** 135 - Tomo AddOn */
    public static final int LICENSE_PRODUCT_TOMO_ADDON = 135;
    /** 136 - File Import Gateway */
    public static final int LICENSE_PRODUCT_FILE_IMPORT_GATEWAY = 136;
    /** 137 - Mobile Client */
    public static final int LICENSE_PRODUCT_MOBILE_CLIENT = 137;
    /** 138 - Web Zero Client */
    public static final int LICENSE_PRODUCT_WEB_ZERO_CLIENT = 138;
    /** 139 - Basic File Import Gateway */
    public static final int LICENSE_PRODUCT_FILE_IMPORT_GATEWAY_BASIC = 139;
    /** 140 - Integrated Imaging Workflow Module */
    public static final int LICENSE_PRODUCT_INTEGRATED_IMAGING_WORKFLOW_MODULE = 140;
    /** 141 - Speech Report Workflow */
    public static final int LICENSE_PRODUCT_SPEECH_REPORT_WORKFLOW = 141;
    /** 142 - Clinical Document Manager */
    public static final int LICENSE_PRODUCT_CLINICAL_DOCUMENT_MANAGER = 142;
    /** 143 - Case Manager */
    public static final int LICENSE_PRODUCT_CASE_MANAGER = 143;
    /** 144 - XDS Gateway */
    public static final int LICENSE_PRODUCT_XDS_GATEWAY = 144;
    /** 145 - XDS Consumer Manager */
    public static final int LICENSE_PRODUCT_XDS_CONSUMER = 145;
    /** 146 - OfflineStorage Station */
    public static final int LICENSE_PRODUCT_OFFLINE_STORAGE_STATION = 146;
    /** 147 - Photo Documentation Gateway */
    public static final int LICENSE_PRODUCT_PHOTO_DOCUMENTATION_GATEWAY = 147;
    
    /**
     * Product ids in ascending order, one per registered product: index 0 holds 64, the last index
     * holds 147, 84 entries in all. It is final with no initializer, so the static block must
     * assign it exactly once.
     */
    public static final int[] LICENSE_PRODUCTS;
    
    static {        
        // Arguments are id, display name, mnemonic, add-on flag, prototype flag, first version and
        // end-of-life version, in the order the constructor takes them. getProductName returns
        // this registered name, not the text in the constant's doc comment, and in some cases the
        // two differ; for example, 121 is registered as "Twin Server".
        addProduct(new LicenseProduct(LICENSE_PRODUCT_CS, "Communication Server", "jcs", false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_MOD, "DICOM Modality Gateway", "mod", false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_A2D, "Analog Modality Gateway AV", "amg", false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_PACS, "DICOM PACS Gateway", "dpg", false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_ARCH, "Archive Gateway", "ag", false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_STOR, "Offline Storage Service", "oss", false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_HL7, "HL7 Gateway", "hl7", false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_WLST, "DICOM Worklist Broker", "dwb", false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_RV, "Review", "rv", false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_WEB, "Web Service", "web", false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_DV, "DICOM Viewer", "jdv", false, false, null, null));
        // Mnemonics are not unique: "jdv" is shared by 74, 75, 79 and 102, so a mnemonic cannot be
        // mapped back to a single product. Deprecated ids such as this one stay registered, so
        // lookups for them still work.
        addProduct(new LicenseProduct(LICENSE_PRODUCT_DVP, "DICOM Viewer Pro", "jdv", false, false, null, new VisusVersionString(4, 1)));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_DG, "Diagnostic Client", "jdg", false, false, null, null));
        // The prototype flag (fifth argument) is true only for 77, 78, 113, 115, 123, 124 and 126;
        // every other registration passes false.
        addProduct(new LicenseProduct(LICENSE_PRODUCT_EP, "EPR Viewing", "jep", false, true, null, new VisusVersionString(4, 1)));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_EPL, "EPR Viewing light", "jep", false, true, null, new VisusVersionString(4, 1)));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_DVIR, "DICOM Viewer light", "jdv", false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_DEMC, "Demonstration Client", "jde", false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_DGW, "Diagnostic Workstation", "jdg", false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_CSIR, "Image Report Service", "ir", false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_CSAS, "Archive Service", "as", false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_IG, "DICOM Import Gateway", "jig", false, false, null, null));
        // This is the only end-of-life value built from 4 and 6; the other registrations with an
        // end-of-life value (75, 77, 78 and 125) use 4 and 1.
        addProduct(new LicenseProduct(LICENSE_PRODUCT_IGNUK, "ACR/NEMA2 Modality Gateway", "jig", false, false, null, new VisusVersionString(4, 6)));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_GOS, "GO Server", "jgo", false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_GOC, "GO Review", "jgo", false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_GOD, "GO Diagnostic", "jgo", false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_GOSMOD, "GO DICOM Modality Gateway", "jgo", false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_GOSDPR, "GO DICOM Print SCU", "jgo", false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_GOSQR, "GO DICOM Query/Retrieve", "jgo", false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_QUALITY_ASSURANCE_MANAGER, "Quality Assurance Manager", "jqa", false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_MAS, "Mammography Server", "jms", false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_MAD, "Diagnostic Mammo", "jmd", false, false, null, null));
        // The add-on flag (fourth argument) is true only for 95, 129, 130, 133, 135 and 140, so
        // those are the only ids for which isAddOnLicense returns true.
        addProduct(new LicenseProduct(LICENSE_PRODUCT_MIP, "MIP/MPR AddOn for Review Clients", "mpr", true, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_AMAN, "Archive Manager", "am", false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_RSCH, "Routing Scheduler", "rs", false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_VER, "Study Verification", "ver", false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_AMG, "Analog Modality Gateway", "amg", false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_AMGL, "Analog Modality Gateway Light", "amg", false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_MAIL, "DICOM Mail Services", "csmail", false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_DVMAIL, "DICOM Mail Viewer", "jdv", false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_REPLICATION, "Data Replication Services", "rep", false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_MAMMO_REPORTING, "Mammo Report Manager", "mrm", false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_PRESMAN, "Presentation Manager", "pm", false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_PRESVIEW, "Presentation Viewer", "pv", false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_DCS, "Data Center Server", "dcs", false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_RT, "DICOM RT Module", "rt", false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_ECG, "ECG Modality Gateway", "ecg", false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_LDAP, "LDAP Gateway", "ldap", false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_ECG_WORKFLOW, "ECG Workflow Module", "ecg", false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_STUDY_ACCESS_MANAGER, "Study Access Manager", "sam", false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_VOIP, "Voice Over IP Management Service", "voip", false, true, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_AMGAVL, "Analog Modality Gateway AV Light", "amg", false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_XDS, "XDS Repository Gateway", "xds", false, true, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_CASE_COLLECTION, "Case Collection", "cc", false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_SERVER_STATUS_INTERFACE, "Server Status Interface", "ssi", false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_DISPLAY_CONSISTENCY_REPORT_MANAGER, "Display Consistency Report", "dcr", false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_PDF_PRINT_GATEWAY, "PDF Print Gateway", "ppg", false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_SERVER_SYNC_MANAGER, "Server Sync Manager", "ssm", false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_TWIN_SERVER, "Twin Server", "csts", false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_EMBEDDED_SERVER, "Communication Server Embedded", "cse", false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_WADO_GATEWAY, "WADO Gateway", "wado", false, true, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_ATNA_LOG_MANAGER, "ATNA Log Manager", "atna", false, true, null, null));
        // Deprecated ids must stay registered because the loop below requires every id from 64 up
        // to the highest one. Removing this line would leave a gap at 125 and stop the class from
        // loading.
        addProduct(new LicenseProduct(LICENSE_PRODUCT_DEMO_FOLDER_ADDON, "Deprecated Product License", "df", false, false, null, new VisusVersionString(4, 1)));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_SERVER_REGISTRATION_MANAGER, "Server Registration Manager", "csreg", false, true, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_DIAGNOSTIC_ADVANCED, "Diagnostic Client Advanced", "dga", false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_VESSEL_ANALYSIS, "Vessel Analysis", "va", false, false, null, null));
        
        addProduct(new LicenseProduct(LICENSE_PRODUCT_3D_VR_ADDON, "Client 3D VRT AddOn", "3d", true, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_REGISTRATION_ADDON, "Client Registration AddOn", "rvreg", true, false, null, null));
        
        addProduct(new LicenseProduct(LICENSE_PRODUCT_MULTI_SITE_QUERY, "Multi Site Query", "msq", false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_VESSEL_ANALYSIS_SERVER, "Vessel Analysis Server", "cs", false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_SCREENSHOT_ADDON, "Screenshot Site AddOn", "ssa", true, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_DIAGNOSTIC_TOMO, "Diagnostic Tomo", "dt", false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_TOMO_ADDON, "Tomosynthesis AddOn", "tomo", true, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_FILE_IMPORT_GATEWAY, "File Import Gateway", "fig", false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_MOBILE_CLIENT, "Mobile Client", "mobc", false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_WEB_ZERO_CLIENT, "Review Web Client", "zeroc", false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_FILE_IMPORT_GATEWAY_BASIC, "File Import Gateway Basic", "figb", false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_INTEGRATED_IMAGING_WORKFLOW_MODULE, "Integrated Imaging Workflow Module", "iiw", true, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_SPEECH_REPORT_WORKFLOW, "Speech Report Workflow", "srw", false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_CLINICAL_DOCUMENT_MANAGER, "Clinical Document Manager", "cdm", false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_CASE_MANAGER, "Case Manager", "cm", false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_XDS_GATEWAY, "XDS Gateway", "xgw", false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_XDS_CONSUMER, "XDS Consumer Manager", "xcom", false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_OFFLINE_STORAGE_STATION, "Offline Storage Station", "osst", false, false, null, null));
        // A new product must use the next free id (148) and be registered here. The check below
        // rejects any gap, so skipping an id makes class initialization fail.
        addProduct(new LicenseProduct(LICENSE_PRODUCT_PHOTO_DOCUMENTATION_GATEWAY, "Photo Documentation Gateway", "pdg", false, false, null, null));
        
        // Sized by the map, which counts distinct ids. A second registration with an existing id
        // replaces the first entry and does not grow the size.
        LICENSE_PRODUCTS = new int[PRODUCTS.size()];
        // Walks ids upward from 64 instead of iterating the map, so the array comes out in
        // ascending id order whatever the HashMap iteration order is.
        for (int i = 0; i < LICENSE_PRODUCTS.length; i++) {
            // With 84 products registered, i = 0 looks up 64 and i = 83 looks up 147. If 100 were
            // left out and 148 added, the size would still be 84, the lookup for 100 would return
            // null, and the exception below would fire.
            LicenseProduct licenseProduct = PRODUCTS.get(LICENSE_PRODUCT_CS + i);
            // An exception thrown from a static initializer fails class initialization. The first
            // use of the class then gets an ExceptionInInitializerError and later uses get
            // NoClassDefFoundError, so no method here is usable after this fires.
            if (licenseProduct == null)
                throw new RuntimeException ("Error initializing license products. No product with licenseID #" + (LICENSE_PRODUCT_CS + i) + " found!");
            // Stores the record's productID, which equals the lookup key because addProduct keys
            // the map by that same field.
            LICENSE_PRODUCTS[i] = licenseProduct.productID;
        }
    }
    
    /**
     * Returns display names aligned with LICENSE_PRODUCTS, so names[i] belongs to id 64 + i. A new
     * array is built on every call, so a caller may change it without affecting later calls.
     */
    public static final String[] getLicenseProductNames() {
        String [] names = new String[LICENSE_PRODUCTS.length];
        for (int i = 0; i < LICENSE_PRODUCTS.length; i++)
            names[i] = getProductName(LICENSE_PRODUCTS[i]);
        return names;
    }
    
    /**
     * Uses the same alignment for mnemonics. Because mnemonics repeat, the result holds
     * duplicates; for example, the entries for 86 to 91 are all "jgo".
     */
    public static final String[] getLicenseProductMnemonics() {
        String [] names = new String[LICENSE_PRODUCTS.length];
        for (int i = 0; i < LICENSE_PRODUCTS.length; i++)
            names[i] = getProductMnemonic(LICENSE_PRODUCTS[i]);
        return names;
    }
    
    /**
     * HashMap.put replaces any earlier product with the same id without error, so a duplicate id
     * silently drops the earlier registration instead of failing.
     */
    private static void addProduct(LicenseProduct product) {
        PRODUCTS.put(product.productID, product);
    }
    
    /**
     * Maps a model id to its display name by direct array index. For example, 3 returns "Floating
     * User", while 6 or any negative id returns "UNKNOWN LICENSE TYPE" instead of throwing
     * ArrayIndexOutOfBoundsException.
     */
    public static final String getLicenseModelName(int licenseID) {
        // The upper bound comes from the array length, so appending a name to LICENSE_MODEL_NAMES
        // widens the accepted range without changing this check.
        if (licenseID >= LICENSE_MODEL_NAMES.length || licenseID < 0)
            return "UNKNOWN LICENSE TYPE";
        return LICENSE_MODEL_NAMES[licenseID];
    }
    
    /**
     * Works on all licenses (including addons)
     */
    public static final String getProductName(int productID) {
        // Works for any registered id, add-ons included; for example, 95 returns "MIP/MPR AddOn
        // for Review Clients". Ids outside 64 to 147 give "UNKNOWN PRODUCT" rather than null.
        LicenseProduct product = PRODUCTS.get(productID);
        if (product == null)
            return "UNKNOWN PRODUCT";
        return product.licenseName;
    }
    
    /**
     * Works on all licenses (including addons)
     */
    public static final String getProductMnemonic(int productID) {
        LicenseProduct product = PRODUCTS.get(productID);
        // Unknown ids give "XXX". Every registered mnemonic is lowercase, so this fallback never
        // matches a real product's mnemonic.
        if (product == null)
            return "XXX";
        return product.mnemonic;
    }
    
    /** Array of client license ids */
    private static final int[] RV_CLIENT_LICENSES = { LICENSE_PRODUCT_DEMC,
        LICENSE_PRODUCT_DG,
        LICENSE_PRODUCT_DGW,
        LICENSE_PRODUCT_DIAGNOSTIC_ADVANCED,
        LICENSE_PRODUCT_DIAGNOSTIC_TOMO,
        LICENSE_PRODUCT_GOC,
        LICENSE_PRODUCT_GOD,
        LICENSE_PRODUCT_MAD,
        LICENSE_PRODUCT_QUALITY_ASSURANCE_MANAGER,
        LICENSE_PRODUCT_RV };
    
    /**
     * Is client license.
     * 
     * @param licenseID the licenseID
     * @return true, if is client license
     */
    public static final boolean isClientLicense(int licenseID) {
        // Scans the ten ids in RV_CLIENT_LICENSES (80, 76, 81, 127, 134, 87, 88, 94, 92, 72) one
        // by one. That array is initialized after the static block in source order, so calling
        // this method from the block would find it still null.
        for (int id : RV_CLIENT_LICENSES)
            if (licenseID == id) {
                return true;
            }
        // Mobile Client (137) and Web Zero Client (138) are checked here, outside the array. For
        // example, 72 returns true inside the loop, 137 returns true here, and 64 returns false.
        // The registry is never consulted, so the result does not depend on whether an id is
        // registered.
        return ((licenseID == LICENSE_PRODUCT_MOBILE_CLIENT)) || (licenseID == LICENSE_PRODUCT_WEB_ZERO_CLIENT);
    }
    
    /**
     * Is license an addon License.
     * 
     * @param licenseid licenseid, either server or client license
     * @return true, if is add on license
     */
    public static boolean isAddOnLicense(int licenseid) {
        // Reads the add-on flag stored at registration. Unknown ids, such as anything below 64,
        // are reported as non-add-on instead of failing.
        LicenseProduct product = PRODUCTS.get(licenseid);
        if (product == null)
            return false;
        return product.addonLicense;
    }
    
    /**
     * Copies the registry records into a new array in HashMap iteration order, which the code does
     * not tie to id order; LICENSE_PRODUCTS gives ascending ids instead. The elements are the same
     * LicenseProduct objects held in the map, and their fields are public and non-final, so
     * changing an element changes what every later lookup returns.
     */
    public static LicenseProduct[] getProducts() {
        LicenseProduct [] prods = new LicenseProduct[PRODUCTS.size()];
        int i = 0;
        for (LicenseProduct licenseProduct : PRODUCTS.values()) {
            // The array was sized from the same map, so after the loop i equals its length and
            // every slot is filled.
            prods[i++] = licenseProduct;
        }
        return prods;
    }
    
    public static boolean isPrototype(int licenseid) {
        LicenseProduct product = PRODUCTS.get(licenseid);
        // Unknown ids are reported as not prototype, the same fallback isAddOnLicense uses.
        if (product == null)
            return false;
        return product.prototype;
    }
    
    public static VisusVersionString getEOLVersion (int licenseID) {
        // Returns null both for an unknown id and for a registered product with no end-of-life
        // version, so the result alone cannot tell the two cases apart. Only 75, 77, 78, 85 and
        // 125 have a non-null value.
        LicenseProduct product = PRODUCTS.get(licenseID);
        if (product == null)
            return null;
        return product.endOfLifeVersion;
    }
    
    public static VisusVersionString getFirstVersion (int licenseID) {
        // Every current registration passes null as the first version, so this returns null for
        // every id until a registration supplies one.
        LicenseProduct product = PRODUCTS.get(licenseID);
        if (product == null)
            return null;
        return product.firstVersion;
    }
    
    
    /**
     * A mutable record for one product. Equality and hashing use productID alone, so two records
     * with the same id but different names or flags compare equal and land in the same hash
     * bucket.
     */
    public static class LicenseProduct {
        public int productID;
        public String licenseName;
        public String mnemonic;
        public boolean addonLicense;
        public boolean prototype;
        public VisusVersionString firstVersion;
        public VisusVersionString endOfLifeVersion;
        
        /**
         * Package-private, so records can be created only by code in this package. Arguments are
         * stored as given, with null accepted for both versions.
         */
        LicenseProduct(int productID, String licenseName, String mnemonic, boolean addonLicense, boolean prototype, VisusVersionString firstVersion, VisusVersionString endOfLifeVersion) {
            this.productID = productID;
            this.licenseName = licenseName;
            this.mnemonic = mnemonic;
            this.addonLicense = addonLicense;
            this.prototype = prototype;
            this.firstVersion = firstVersion;
            this.endOfLifeVersion = endOfLifeVersion;
        }
        
        @Override
        public String toString() {
            // Lists all seven fields in declaration order, for example "LicenseProduct
            // [productID=64, licenseName=Communication Server, mnemonic=jcs, addonLicense=false,
            // prototype=false, firstVersion=null, endOfLifeVersion=null]". StringBuilder prints
            // null fields as the text "null".
            final StringBuilder builder = new StringBuilder();
            builder.append("LicenseProduct [productID=");
            builder.append(this.productID);
            builder.append(", licenseName=");
            builder.append(this.licenseName);
            builder.append(", mnemonic=");
            builder.append(this.mnemonic);
            builder.append(", addonLicense=");
            builder.append(this.addonLicense);
            builder.append(", prototype=");
            builder.append(this.prototype);
            builder.append(", firstVersion=");
            builder.append(this.firstVersion);
            builder.append(", endOfLifeVersion=");
            builder.append(this.endOfLifeVersion);
            builder.append("]");
            return builder.toString();
        }
        
        @Override
        public int hashCode() {
            // The hash works out to 31 + productID; for example, id 64 gives 95. It stays
            // consistent with equals because both use only productID.
            final int prime = 31;
            int result = 1;
            result = prime * result + this.productID;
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
            // instanceof also accepts subclasses, so a subclass instance with the same productID
            // compares equal to a plain LicenseProduct.
            if (!(obj instanceof LicenseProduct)) {
                return false;
            }
            LicenseProduct other = (LicenseProduct) obj;
            // Only productID decides equality from here on. Name, mnemonic, flags and versions are
            // ignored, matching hashCode.
            if (this.productID != other.productID) {
                return false;
            }
            return true;
        }
        
    }
    
}
