/*
 * Holds the fixed catalogue of license models and licensable products, and answers lookups on it
 * by numeric id. At class load the static block registers one LicenseProduct per product id in the
 * PRODUCTS map and rejects duplicate ids. It then builds LICENSE_PRODUCTS by walking ids upward
 * from LICENSE_PRODUCT_CS, and fails if any id in that run is missing. The lookup methods read
 * that map, the model name array or the two fixed client id arrays, and never change them. Unknown
 * ids never throw; depending on the method they yield a placeholder string, false or null.
 */
package com.fenvonor.tools.control.license.util;

import java.util.HashMap;
import java.util.Map;

public class VisusLicenseConstants {

	/**
	 * License model codes double as indexes into LICENSE_MODEL_NAMES, so each code here must equal
	 * the position of its name in that array; getLicenseModelName relies on this.
	 */
	public final static int LICENSE_MODEL_OTHER = 0;
	public final static String LICENSE_MODEL_OTHER_NAME = "Other";
	
	public final static int LICENSE_MODEL_FLOATING_WORKSTATION = 1;
	public final static String LICENSE_MODEL_FLOATING_WORKSTATION_NAME = "Floating Workstation";
	
	public final static int LICENSE_MODEL_STATIC_WORKSTATION = 2;
	public final static String LICENSE_MODEL_STATIC_WORKSTATION_NAME = "Static Workstation";
	
	public final static int LICENSE_MODEL_FLOATING_USER = 3;
	public final static String LICENSE_MODEL_FLOATING_USER_NAME = "Floating User";
	
	public final static int LICENSE_MODEL_STATIC_USER = 4;
	public final static String LICENSE_MODEL_STATIC_USER_NAME = "Static User";
	
	public final static int LICENSE_MODEL_SINGLE_WORKSTATION = 5;
	public final static String LICENSE_MODEL_SINGLE_WORKSTATION_NAME = "Single Workstation";
	
	/**
	 * Lists the model codes in ascending order, matching LICENSE_MODEL_NAMES position for
	 * position.
	 */
	public final static int[] LICENSE_MODELS = {
		LICENSE_MODEL_OTHER, LICENSE_MODEL_FLOATING_WORKSTATION,
		LICENSE_MODEL_STATIC_WORKSTATION, LICENSE_MODEL_FLOATING_USER,
		LICENSE_MODEL_STATIC_USER, LICENSE_MODEL_SINGLE_WORKSTATION
	};
	
	/**
	 * Indexed directly by model code in getLicenseModelName, so a new model's name has to go at
	 * the index equal to its code; for example, a code 6 would need its name as the seventh entry.
	 */
	public final static String[] LICENSE_MODEL_NAMES = {
		LICENSE_MODEL_OTHER_NAME, LICENSE_MODEL_FLOATING_WORKSTATION_NAME,
		LICENSE_MODEL_STATIC_WORKSTATION_NAME, LICENSE_MODEL_FLOATING_USER_NAME,
		LICENSE_MODEL_STATIC_USER_NAME, LICENSE_MODEL_SINGLE_WORKSTATION_NAME
	};
	
	/**
	 * Registry of all products, keyed by productId. It must stay declared above the static block:
	 * static initializers run in textual order, so if this field were moved below the block,
	 * addProduct would run while it is still null and class loading would fail with a
	 * NullPointerException.
	 */
	private static final Map<Integer, LicenseProduct> PRODUCTS = new HashMap<Integer, LicenseProduct>();
	
    // the constants must be ongoing numbers starting from 64
    
    public static final int LICENSE_PRODUCT_CS = 64;
    /**
     * Each id is its predecessor plus one. The static block enforces an unbroken run from
     * LICENSE_PRODUCT_CS, so a new product registered with addProduct must take the next free
     * offset, currently CS + 94, or class loading fails.
     */
    public static final int LICENSE_PRODUCT_MOD = LICENSE_PRODUCT_CS + 1;
    public static final int LICENSE_PRODUCT_A2D = LICENSE_PRODUCT_CS + 2;
    public static final int LICENSE_PRODUCT_PACS = LICENSE_PRODUCT_CS + 3;
    public static final int LICENSE_PRODUCT_ARCH = LICENSE_PRODUCT_CS + 4;
    public static final int LICENSE_PRODUCT_STOR = LICENSE_PRODUCT_CS + 5;
    public static final int LICENSE_PRODUCT_HL7 = LICENSE_PRODUCT_CS + 6;
    public static final int LICENSE_PRODUCT_WLST = LICENSE_PRODUCT_CS + 7;
    public static final int LICENSE_PRODUCT_RV = LICENSE_PRODUCT_CS + 8;
    /**
     * Deprecated ids keep their numbers and stay registered, because removing one from the static
     * block would leave a gap that the id check there rejects.
     */
    @Deprecated
    public final static int LICENSE_PRODUCT_WEB = LICENSE_PRODUCT_CS + 9;
    public final static int LICENSE_PRODUCT_DV = LICENSE_PRODUCT_CS + 10;
    @Deprecated
    public final static int LICENSE_PRODUCT_DVP = LICENSE_PRODUCT_CS + 11;
    public final static int LICENSE_PRODUCT_DG = LICENSE_PRODUCT_CS + 12;
    @Deprecated
    public final static int LICENSE_PRODUCT_EP = LICENSE_PRODUCT_CS + 13;
    @Deprecated
    public final static int LICENSE_PRODUCT_EPL = LICENSE_PRODUCT_CS + 14;
    public final static int LICENSE_PRODUCT_DVIR = LICENSE_PRODUCT_CS + 15;
    public final static int LICENSE_PRODUCT_DEMC = LICENSE_PRODUCT_CS + 16;
    public final static int LICENSE_PRODUCT_DGW = LICENSE_PRODUCT_CS + 17;
    public final static int LICENSE_PRODUCT_CSIR = LICENSE_PRODUCT_CS + 18;
    public final static int LICENSE_PRODUCT_CSAS = LICENSE_PRODUCT_CS + 19;
    public final static int LICENSE_PRODUCT_IG = LICENSE_PRODUCT_CS + 20; // IG = ImportGateway
    @Deprecated
    public final static int LICENSE_PRODUCT_IGNUK = LICENSE_PRODUCT_CS + 21; // deprecated IGNUK = ACR/NEMA2 Modality Gateway
    public final static int LICENSE_PRODUCT_GOS = LICENSE_PRODUCT_CS + 22; // GOS = Go Server
    public final static int LICENSE_PRODUCT_GOC = LICENSE_PRODUCT_CS + 23; // GOC = Go Client
    public final static int LICENSE_PRODUCT_GOD = LICENSE_PRODUCT_CS + 24; // GOD = Go Diagnosis
    public final static int LICENSE_PRODUCT_GOSMOD = LICENSE_PRODUCT_CS + 25; // GOSMOD = Go Server Modality Gateway
    public final static int LICENSE_PRODUCT_GOSDPR = LICENSE_PRODUCT_CS + 26; // GOSDPR = Go Server Dicom Print Scu
    public final static int LICENSE_PRODUCT_GOSQR = LICENSE_PRODUCT_CS + 27; // GOSQR = Go Server Dicom Query Retriever
    public final static int LICENSE_PRODUCT_QUALITY_ASSURANCE_MANAGER = LICENSE_PRODUCT_CS + 28;
    public final static int LICENSE_PRODUCT_MAS = LICENSE_PRODUCT_CS + 29; // MAS = Mammo Server
    public final static int LICENSE_PRODUCT_MAD = LICENSE_PRODUCT_CS + 30; // MAD = Mammo Diagnostic Workstation
    public final static int LICENSE_PRODUCT_MIP = LICENSE_PRODUCT_CS + 31; // MIP = MIP/MPR Addon for Review Clients
    public final static int LICENSE_PRODUCT_AMAN = LICENSE_PRODUCT_CS + 32; // AMAN = ArchiveManager
    public final static int LICENSE_PRODUCT_RSCH = LICENSE_PRODUCT_CS + 33; // RSCH = RoutingScheduler
    public final static int LICENSE_PRODUCT_VER = LICENSE_PRODUCT_CS + 34; // VER = VerificationService 
    public final static int LICENSE_PRODUCT_AMG = LICENSE_PRODUCT_CS + 35; // AMG = AnalogModalityGateway 
    public final static int LICENSE_PRODUCT_AMGL = LICENSE_PRODUCT_CS + 36; // AMGL = AnalogModalityGateway Light 
    public final static int LICENSE_PRODUCT_MAIL = LICENSE_PRODUCT_CS + 37; // MAIL = DICOM Mail Services
    public final static int LICENSE_PRODUCT_DVMAIL = LICENSE_PRODUCT_CS + 38; // DVMAIL= DICOM Viewer Mail
    public final static int LICENSE_PRODUCT_REPLICATION = LICENSE_PRODUCT_CS + 39;
    public final static int LICENSE_PRODUCT_MAMMO_REPORTING = LICENSE_PRODUCT_CS + 40;  // Mammo Report Manager 
    public final static int LICENSE_PRODUCT_PRESMAN = LICENSE_PRODUCT_CS + 41;
    @Deprecated
    public final static int LICENSE_PRODUCT_PRESVIEW = LICENSE_PRODUCT_CS + 42;
    public final static int LICENSE_PRODUCT_DCS = LICENSE_PRODUCT_CS + 43;
    public final static int LICENSE_PRODUCT_RT = LICENSE_PRODUCT_CS + 44; // RadioTherapy
    public final static int LICENSE_PRODUCT_ECG = LICENSE_PRODUCT_CS + 45; // ECG
    public final static int LICENSE_PRODUCT_LDAP = LICENSE_PRODUCT_CS + 46; // LDAP
    public final static int LICENSE_PRODUCT_ECG_WORKFLOW = LICENSE_PRODUCT_CS + 47; // ECG_WORKFLOW
    public final static int LICENSE_PRODUCT_STUDY_ACCESS_MANAGER = LICENSE_PRODUCT_CS + 48; // Study Access Manager
    public final static int LICENSE_PRODUCT_VOIP = LICENSE_PRODUCT_CS + 49; // Voice Over IP Management Service
    public final static int LICENSE_PRODUCT_AMGAVL = LICENSE_PRODUCT_CS + 50; // Analog Modality Gateway AV Light
    public final static int LICENSE_PRODUCT_XDS = LICENSE_PRODUCT_CS + 51; // XDS Repository Gateway
    public final static int LICENSE_PRODUCT_CASE_COLLECTION = LICENSE_PRODUCT_CS + 52; // Case Collection
    public final static int LICENSE_PRODUCT_SERVER_STATUS_INTERFACE = LICENSE_PRODUCT_CS + 53; // Server Status Interface
    public final static int LICENSE_PRODUCT_DISPLAY_CONSISTENCY_REPORT_MANAGER = LICENSE_PRODUCT_CS + 54;
    public final static int LICENSE_PRODUCT_PDF_PRINT_GATEWAY = LICENSE_PRODUCT_CS + 55;
    public final static int LICENSE_PRODUCT_SERVER_SYNC_MANAGER = LICENSE_PRODUCT_CS + 56;
    public final static int LICENSE_PRODUCT_TWIN_SERVER = LICENSE_PRODUCT_CS + 57;
    public final static int LICENSE_PRODUCT_EMBEDDED_SERVER = LICENSE_PRODUCT_CS + 58;
    public final static int LICENSE_PRODUCT_WADO_GATEWAY = LICENSE_PRODUCT_CS + 59;
    public final static int LICENSE_PRODUCT_ATNA_LOG_MANAGER = LICENSE_PRODUCT_CS + 60;
    @Deprecated
    public final static int LICENSE_PRODUCT_DEMO_FOLDER_ADDON = LICENSE_PRODUCT_CS + 61;
    public final static int LICENSE_PRODUCT_SERVER_REGISTRATION_MANAGER = LICENSE_PRODUCT_CS + 62;
    public static final int LICENSE_PRODUCT_DIAGNOSTIC_ADVANCED = LICENSE_PRODUCT_CS + 63;
    public static final int LICENSE_PRODUCT_VESSEL_ANALYSIS = LICENSE_PRODUCT_CS + 64;
    public static final int LICENSE_PRODUCT_3D_VR_ADDON = LICENSE_PRODUCT_CS + 65;
    public static final int LICENSE_PRODUCT_REGISTRATION_ADDON = LICENSE_PRODUCT_CS + 66;
    public static final int LICENSE_PRODUCT_MULTI_SITE_QUERY = LICENSE_PRODUCT_CS + 67;
    public static final int LICENSE_PRODUCT_VESSEL_ANALYSIS_SERVER = LICENSE_PRODUCT_CS + 68;
    public static final int LICENSE_PRODUCT_SCREENSHOT_ADDON = LICENSE_PRODUCT_CS + 69;
    public static final int LICENSE_PRODUCT_DIAGNOSTIC_TOMO = LICENSE_PRODUCT_CS + 70;
    public static final int LICENSE_PRODUCT_TOMO_ADDON = LICENSE_PRODUCT_CS + 71;
    public static final int LICENSE_PRODUCT_FILE_IMPORT_GATEWAY = LICENSE_PRODUCT_CS + 72;
    public static final int LICENSE_PRODUCT_MOBILE_CLIENT = LICENSE_PRODUCT_CS + 73;
    public static final int LICENSE_PRODUCT_WEB_ZERO_CLIENT = LICENSE_PRODUCT_CS + 74;
    public static final int LICENSE_PRODUCT_FILE_IMPORT_GATEWAY_BASIC = LICENSE_PRODUCT_CS + 75;
    public static final int LICENSE_PRODUCT_INTEGRATED_IMAGING_WORKFLOW_MODULE = LICENSE_PRODUCT_CS + 76;
    public static final int LICENSE_PRODUCT_SPEECH_REPORT_WORKFLOW = LICENSE_PRODUCT_CS + 77;
    public static final int LICENSE_PRODUCT_CLINICAL_DOCUMENT_MANAGER = LICENSE_PRODUCT_CS + 78;
    public static final int LICENSE_PRODUCT_CASE_MANAGER = LICENSE_PRODUCT_CS + 79;
    public static final int LICENSE_PRODUCT_XDS_GATEWAY = LICENSE_PRODUCT_CS + 80;
    public static final int LICENSE_PRODUCT_XDS_CONSUMER = LICENSE_PRODUCT_CS + 81;
    public static final int LICENSE_PRODUCT_OFFLINE_STORAGE_STATION = LICENSE_PRODUCT_CS + 82;
    public static final int LICENSE_PRODUCT_PHOTO_DOCUMENTATION_GATEWAY = LICENSE_PRODUCT_CS + 83;
    public static final int LICENSE_PRODUCT_SCAN_IMPORT_GATEWAY = LICENSE_PRODUCT_CS + 84;
    public static final int LICENSE_PRODUCT_PROTOTYPE = LICENSE_PRODUCT_CS + 85;
    public static final int LICENSE_PRODUCT_DCM_DOSE_RS = LICENSE_PRODUCT_CS + 86;
    public static final int LICENSE_PRODUCT_SCAN_IMPORT_GATEWAY_QA = LICENSE_PRODUCT_CS + 87;
    public static final int LICENSE_PRODUCT_SERVER_SYNC_USER_MANAGEMENT = LICENSE_PRODUCT_CS + 88;
    public static final int LICENSE_PRODUCT_SIGNATURE = LICENSE_PRODUCT_CS + 89;
    public static final int LICENSE_PRODUCT_URL_SHARE_SERVICE = LICENSE_PRODUCT_CS + 90;
    /**
     * The last two constants use a different prefix but sit in the same consecutive id run as the
     * product constants.
     */
    public static final int LICENSE_JIVEX_MPI_MANAGEMENT_MODULE = LICENSE_PRODUCT_CS + 91;
    public static final int LICENSE_PRODUCT_SCAN_IMPORT_GATEWAY_ACQUIRE = LICENSE_PRODUCT_CS + 92;
    public static final int LICENSE_JIVEX_PORTAL_ACCESS_MODULE = LICENSE_PRODUCT_CS + 93;
    
	/**
	 * Every registered product id in ascending order, so index i holds LICENSE_PRODUCT_CS + i
	 * (index 0 is 64, index 93 is 157); assigned once by the static block.
	 */
	public static final int[] LICENSE_PRODUCTS;
	
    /**
     * Builds a fresh array parallel to LICENSE_PRODUCTS, so names[i] is the name of id
     * LICENSE_PRODUCT_CS + i; for example, names[1] is DICOM Modality Gateway.
     */
    public static final String[] getLicenseProductNames() {
        String[] names = new String[LICENSE_PRODUCTS.length];
        for (int i = 0; i < LICENSE_PRODUCTS.length; i++) {
            names[i] = getProductName(LICENSE_PRODUCTS[i]);
        }
        return names;
    }
    
    /**
     * Same walk as getLicenseProductNames, but it collects mnemonics. Mnemonics repeat across
     * products (jdv, jgo and amg each appear several times), so the result cannot map a mnemonic
     * back to a single id.
     */
    public static final String[] getLicenseProductMnemonics() {
        String[] mnemonics = new String[LICENSE_PRODUCTS.length];
        for (int i = 0; i < LICENSE_PRODUCTS.length; i++) {
            mnemonics[i] = getProductMnemonic(LICENSE_PRODUCTS[i]);
        }
        return mnemonics;
    }
    
	static {
		// Arguments in order: id, display name, mnemonic, add-on flag, prototype flag, first
		// version and end-of-life version; null for either version means none is recorded. Each
		// call goes through addProduct, so registering an id twice aborts class loading.
		addProduct(new LicenseProduct(LICENSE_PRODUCT_CS, "Communication Server", "jcs", false, false, null, null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_MOD, "DICOM Modality Gateway", "mod", false, false, null, null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_A2D, "Analog Modality Gateway AV", "amg", false, false, null, null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_PACS, "DICOM PACS Gateway", "dpg", false, false, null, null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_ARCH, "Archive Gateway", "ag", false, false, null, null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_STOR, "Offline Storage Service", "oss", false, false, null, null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_HL7, "HL7 Gateway", "hl7", false, false, null, null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_WLST, "DICOM Worklist Broker", "dwb", false, false, null, null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_RV, "Review", "rv", false, false, null, null));
		// A non-null last argument records an end-of-life version, which getEOLVersion returns.
		addProduct(new LicenseProduct(LICENSE_PRODUCT_WEB, "Web Service", "web", false, false, null, new VisusVersionString(5)));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_DV, "DICOM Viewer", "jdv", false, false, null, null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_DVP, "DICOM Viewer Pro", "jdv", false, false, null, new VisusVersionString(4, 1)));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_DG, "Diagnostic Client", "jdg", false, false, null, null));
		// A fifth argument of true marks a prototype, read back by isPrototype.
		addProduct(new LicenseProduct(LICENSE_PRODUCT_EP, "EPR Viewing", "jep", false, true, null, new VisusVersionString(4, 1)));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_EPL, "EPR Viewing light", "jep", false, true, null, new VisusVersionString(4, 1)));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_DVIR, "DICOM CD Viewer", "jdv", false, false, null, null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_DEMC, "Demonstration Client", "jde", false, false, null, null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_DGW, "Diagnostic Workstation", "jdg", false, false, null, null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_CSIR, "Image Report Service", "ir", false, false, null, null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_CSAS, "Archive Service", "as", false, false, null, null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_IG, "DICOM Import Gateway", "jig", false, false, null, null));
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
		// A fourth argument of true marks an add-on license, read back by isAddOnLicense. It does
		// not make the product a client license; that is decided only by the fixed arrays below.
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
        addProduct(new LicenseProduct(LICENSE_PRODUCT_RT, "DICOM RT Review Module", "rt", false, false, null, null));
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
        addProduct(new LicenseProduct(LICENSE_PRODUCT_PHOTO_DOCUMENTATION_GATEWAY, "Photo Documentation Gateway", "pdg", false, false, null, null));
        // The sixth argument sets the first version, read back by getFirstVersion; products
        // registered with null have none.
        addProduct(new LicenseProduct(LICENSE_PRODUCT_SCAN_IMPORT_GATEWAY, "Scan Import Gateway", "sig", false, false, new VisusVersionString(5), null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_PROTOTYPE, "Prototype", "pt", false, true, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_DCM_DOSE_RS, "DICOM Dose Retrieval Service", "drs", false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_SCAN_IMPORT_GATEWAY_QA, "Scan Import Gateway QA", "siq", false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_SERVER_SYNC_USER_MANAGEMENT, "Server Sync Manager for User Management", "ssu", false, false, null, null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_SIGNATURE, "Signature Gateway", "sgn", false, false, new VisusVersionString(5, 0, 4), null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_URL_SHARE_SERVICE, "URL Share Service", "urls", false, false, new VisusVersionString(5, 0, 4), null));
        addProduct(new LicenseProduct(LICENSE_JIVEX_MPI_MANAGEMENT_MODULE, "JiveX MPI Management Module", "mpi", false, false, new VisusVersionString(5, 0, 6), null));
        addProduct(new LicenseProduct(LICENSE_PRODUCT_SCAN_IMPORT_GATEWAY_ACQUIRE, "Scan Import Gateway Acquire", "siga", false, false, new VisusVersionString(5, 0, 7), null));
        addProduct(new LicenseProduct(LICENSE_JIVEX_PORTAL_ACCESS_MODULE, "JiveX Portal Access Module", "portal", false, false, new VisusVersionString(5, 0, 7), null));
        
		
		// Sizes the id array from the map so it covers every registered product. Because ids must
		// run unbroken from LICENSE_PRODUCT_CS, 94 registrations give ids 64 to 157.
		LICENSE_PRODUCTS = new int[PRODUCTS.size()];
        for(int i = 0; i < LICENSE_PRODUCTS.length; i++) {
        	// Looks up ids in ascending order from LICENSE_PRODUCT_CS. A gap, or an id registered
        	// outside the run, makes some lookup in this range return null. For example,
        	// registering only 64, 65 and 67 sizes the array at 3, and the lookup for 66 finds
        	// nothing.
        	LicenseProduct product = PRODUCTS.get(i + LICENSE_PRODUCT_CS);
        	if(product == null) {
        		// An exception thrown here aborts class initialization, so every use of this class
        		// fails with an error instead of seeing a partial table.
        		throw new RuntimeException("Error initializing license products. No product with licenseID #" + i + LICENSE_PRODUCT_CS + " found!");
        	}
        	// Stores the id read from the product itself, which addProduct used as its key, so it
        	// equals i + LICENSE_PRODUCT_CS.
        	LICENSE_PRODUCTS[i] = product.productId;
        }
	}
	
	/**
	 * Review and diagnostic client products recognised by isClientLicense. The array is scanned
	 * linearly, so its order does not matter. It is initialized after the static block, which
	 * works only as long as the block does not read it.
	 */
	private static final int[] RV_CLIENT_LICENSES = new int[] {
		LICENSE_PRODUCT_DEMC,
		LICENSE_PRODUCT_DG,
		LICENSE_PRODUCT_DGW,
		LICENSE_PRODUCT_DIAGNOSTIC_ADVANCED,
		LICENSE_PRODUCT_DIAGNOSTIC_TOMO,
		LICENSE_PRODUCT_GOC,
		LICENSE_PRODUCT_GOD,
		LICENSE_PRODUCT_MAD,
		LICENSE_PRODUCT_QUALITY_ASSURANCE_MANAGER,
		LICENSE_PRODUCT_RV
	};
	
	/**
	 * Mobile and web client products; isClientLicense also accepts these through
	 * isWebClientLicense.
	 */
	private final static int[] WEB_CLIENT_LICENSES = new int[] {
		LICENSE_PRODUCT_MOBILE_CLIENT,
		LICENSE_PRODUCT_WEB_ZERO_CLIENT
	};
	
	/**
	 * Copies the registered products into a new array sized to the map. Order follows HashMap
	 * iteration rather than registration order, so code that needs id order should use
	 * LICENSE_PRODUCTS. The elements are the registry's own LicenseProduct objects, whose fields
	 * are public and assignable.
	 */
	public static LicenseProduct[] getProducts()
	{
		LicenseProduct[] result = new LicenseProduct[PRODUCTS.size()];
		int index = 0;
		for(LicenseProduct product : PRODUCTS.values()) {
			result[index++] = product;
		}
		return result;
	}
	
	/**
	 * Registers one product under its productId. HashMap.put returns the previous value for the
	 * key, so a non-null result means the id was already taken. By then the new product has
	 * replaced the old one, but the exception aborts class loading anyway.
	 */
	private static void addProduct(LicenseProduct product) {
		final int id = product.productId;
		if(PRODUCTS.put(id, product) != null) {
			throw new IllegalStateException("Duplicate productID " + id);
		}
	}
	
    /**
     * Maps a model code to its display name by array index; for example, 4 gives Static User. Any
     * code outside 0 to 5, such as -1 or 6, gives UNKNOWN LICENSE TYPE instead of an index
     * exception.
     */
    public static final String getLicenseModelName(int licenseModel) {
        if(licenseModel >= LICENSE_MODEL_NAMES.length || licenseModel < 0) {
			return "UNKNOWN LICENSE TYPE";
		}
        return LICENSE_MODEL_NAMES[licenseModel];
    }

	/**
	 * Return the name of the product, i.e. "DICOM Modality Gateway", for the given
	 * product id.
	 */
	public final static String getProductName(final int productId) {
		// An id that was never registered, including any below 64 or above 157, yields the
		// placeholder instead of null.
		LicenseProduct product = PRODUCTS.get(productId);
		if(product == null) {
			return "UNKNOWN PRODUCT";
		}
		return product.licenseName;
	}
	
	/**
	 * Return the mnemonic of the product, i.e. "mod", for the given
	 * product id.
	 */
	public final static String getProductMnemonic(final int productId) {
		// Unknown ids give the placeholder XXX rather than null.
		LicenseProduct product = PRODUCTS.get(productId);
		if(product == null) {
			return "XXX";
		}
		return product.mnemonic;
	}
	
	/**
	 * True for any id in RV_CLIENT_LICENSES; otherwise it defers to the web client check, so
	 * mobile and web zero client ids also count as client licenses. For example,
	 * LICENSE_PRODUCT_DG (76) is true, and an unregistered id is false.
	 */
	public static final boolean isClientLicense(final int licenseId) {
		for(int licId : RV_CLIENT_LICENSES) {
			if(licenseId == licId) {
				return true;
			}
		}
		return isWebClientLicense(licenseId);
	}
	
	/**
	 * Only the two ids in WEB_CLIENT_LICENSES return true; for example,
	 * LICENSE_PRODUCT_MOBILE_CLIENT (137) does, while LICENSE_PRODUCT_RV (72) does not.
	 */
	public static boolean isWebClientLicense(final int licenseId) {
		for(int licId : WEB_CLIENT_LICENSES) {
			if(licenseId == licId) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Reads the add-on flag from the registry; an unregistered id is treated as not an add-on
	 * rather than raising an error.
	 */
	public static boolean isAddOnLicense(final int licenseId) {
		LicenseProduct product = PRODUCTS.get(licenseId);
		if(product == null) {
			return false;
		}
		return product.addonLicense;
	}
	
	/**
	 * Same pattern as isAddOnLicense, but for the prototype flag; for example,
	 * LICENSE_PRODUCT_VOIP (113) returns true.
	 */
	public static boolean isPrototype(final int licenseId) {
		LicenseProduct product = PRODUCTS.get(licenseId);
		if(product == null) {
			return false;
		}
		return product.prototype;
	}
	
	/**
	 * Null has two meanings here: the id is unregistered, or the product has no end-of-life
	 * version. The return value alone does not tell them apart.
	 */
	public static VisusVersionString getEOLVersion(final int licenseId) {
		LicenseProduct product = PRODUCTS.get(licenseId);
		if(product == null) {
			return null;
		}
		return product.endOfLifeVersion;
	}
	
	/**
	 * As with getEOLVersion, null covers both an unknown id and a product registered without a
	 * first version, which is most of them.
	 */
	public static VisusVersionString getFirstVersion(final int licenseId) {
		LicenseProduct product = PRODUCTS.get(licenseId);
		if(product == null) {
			return null;
		}
		return product.firstVersion;
	}
	
	/**
	 * One registry entry. Code outside this package cannot construct instances, because the
	 * constructor is package-private. The fields are public and non-final, so a change to an entry
	 * after registration shows up in every lookup that reads it.
	 */
	public static class LicenseProduct {

		/**
		 * Registry key; equals and hashCode use only this field.
		 */
		public int productId;
		public String licenseName;
		/**
		 * Short code, not unique across products.
		 */
		public String mnemonic;
		public boolean addonLicense;
		public boolean prototype;
		/**
		 * Either version may be null, meaning no such version is recorded.
		 */
		public VisusVersionString firstVersion;
		public VisusVersionString endOfLifeVersion;
		
		/**
		 * Stores the arguments unchanged without validation, so a null name or mnemonic would be
		 * returned as is by the lookups.
		 */
		LicenseProduct(int productId, String licenseName, String mnemonic, boolean addonLicense, boolean prototype, VisusVersionString firstVersion, VisusVersionString endOfLifeVersion) {
			this.productId = productId;
			this.licenseName = licenseName;
			this.mnemonic = mnemonic;
			this.addonLicense = addonLicense;
			this.prototype = prototype;
			this.firstVersion = firstVersion;
			this.endOfLifeVersion = endOfLifeVersion;
		}
		
		@Override
		public String toString() {
			// Produces a one-line dump of all fields; null versions print as null through
			// StringBuilder.append.
			StringBuilder builder = new StringBuilder();
			builder.append("LicenseProduct [productID=");
			builder.append(productId);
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
		public int hashCode() {
			// The hash depends only on productId: 31 * 1 + id, so id 64 hashes to 95. This matches
			// equals, which also compares only the id.
			final int prime = 31;
			int result = 1;
			result = prime * result + productId;
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			// Uses instanceof, so a subclass instance with the same id counts as equal; a null obj
			// has already been rejected above.
			if (!(obj instanceof LicenseProduct))
				return false;
			LicenseProduct other = (LicenseProduct) obj;
			// Name, mnemonic, flags and versions are ignored, so two entries with the same id but
			// different names are equal.
			if (productId != other.productId)
				return false;
			return true;
		}
		
	}

}
