/*
 * Holds the fixed catalogue of license models and license products, each identified by an integer
 * ID, and answers lookups on it by ID. Model IDs index two parallel arrays, while products are
 * registered once, during class initialization, into a private map keyed by product ID. The static
 * block also builds LICENSE_PRODUCTS and fails class loading unless product IDs form an unbroken
 * run upward from LICENSE_PRODUCT_CS. All public lookups read only that map or the fixed arrays
 * and return fallback values (a placeholder name, false or null) for IDs that were never
 * registered.
 */
package com.fenvonor.tools.control.license.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Only static members are used from outside; the nested LicenseProduct type carries the
 * per-product data, and its constructor is package-private, so products can only be created within
 * this package.
 */
public class VisusLicenseConstants
{
	/**
	 * Each license model ID is also its position in LICENSE_MODELS and LICENSE_MODEL_NAMES, so the
	 * IDs must stay consecutive from 0 for getLicenseModelName to find the right name.
	 */
	public static final int    LICENSE_MODEL_OTHER                                   = 0;
	public static final String LICENSE_MODEL_OTHER_NAME                              = "Other";

	public static final int    LICENSE_MODEL_FLOATING_WORKSTATION                    = 1;
	public static final String LICENSE_MODEL_FLOATING_WORKSTATION_NAME               = "Floating Workstation";

	public static final int    LICENSE_MODEL_STATIC_WORKSTATION                      = 2;
	public static final String LICENSE_MODEL_STATIC_WORKSTATION_NAME                 = "Static Workstation";

	public static final int    LICENSE_MODEL_FLOATING_USER                           = 3;
	public static final String LICENSE_MODEL_FLOATING_USER_NAME                      = "Floating User";

	public static final int    LICENSE_MODEL_STATIC_USER                             = 4;
	public static final String LICENSE_MODEL_STATIC_USER_NAME                        = "Static User";

	public static final int    LICENSE_MODEL_SINGLE_WORKSTATION                      = 5;
	public static final String LICENSE_MODEL_SINGLE_WORKSTATION_NAME                 = "Single Workstation";

	/**
	 * Kept in the same order as LICENSE_MODEL_NAMES; entry i of this array and entry i of the
	 * names array describe the same model, and both arrays are public, so their contents can still
	 * be overwritten by callers even though the references are final.
	 */
	public static final int[]    LICENSE_MODELS                                      = new int[]
	{
		LICENSE_MODEL_OTHER,
		LICENSE_MODEL_FLOATING_WORKSTATION,
		LICENSE_MODEL_STATIC_WORKSTATION,
		LICENSE_MODEL_FLOATING_USER,
		LICENSE_MODEL_STATIC_USER,
		LICENSE_MODEL_SINGLE_WORKSTATION
	};

	/**
	 * Read by getLicenseModelName with the model ID as the index, so a new model needs its name
	 * appended at the position equal to its ID; for example ID 5 reads entry 5, "Single
	 * Workstation".
	 */
	public static final String[] LICENSE_MODEL_NAMES                                 = new String[]
	{
			LICENSE_MODEL_OTHER_NAME,
			LICENSE_MODEL_FLOATING_WORKSTATION_NAME,
			LICENSE_MODEL_STATIC_WORKSTATION_NAME,
			LICENSE_MODEL_FLOATING_USER_NAME,
			LICENSE_MODEL_STATIC_USER_NAME,
			LICENSE_MODEL_SINGLE_WORKSTATION_NAME
	};

	/**
	 * Must stay declared above the static block: static initializers run in textual order, and if
	 * this field came later it would still be null when addProduct runs, failing class
	 * initialization.
	 */
	private static final Map<Integer, LicenseProduct> PRODUCTS                       = new HashMap<Integer, LicenseProduct>();

	/**
	 * Product IDs start at 64 and each following constant is one higher; the static block depends
	 * on this unbroken sequence, so a new product takes the next free number after the highest ID
	 * in use.
	 */
	public static final int    LICENSE_PRODUCT_CS                                    = 64;
	public static final int    LICENSE_PRODUCT_MOD                                   = 65;
	public static final int    LICENSE_PRODUCT_A2D                                   = 66;
	public static final int    LICENSE_PRODUCT_PACS                                  = 67;
	public static final int    LICENSE_PRODUCT_ARCH                                  = 68;
	public static final int    LICENSE_PRODUCT_STOR                                  = 69;
	public static final int    LICENSE_PRODUCT_HL7                                   = 70;
	public static final int    LICENSE_PRODUCT_WLST                                  = 71;
	public static final int    LICENSE_PRODUCT_RV                                    = 72;
	/**
	 * Deprecated IDs are still registered below; dropping one of their addProduct calls would
	 * leave a gap in the ID run and make the static block throw.
	 */
	@Deprecated
	public static final int    LICENSE_PRODUCT_WEB                                   = 73;
	public static final int    LICENSE_PRODUCT_DV                                    = 74;
	@Deprecated
	public static final int    LICENSE_PRODUCT_DVP                                   = 75;
	public static final int    LICENSE_PRODUCT_DG                                    = 76;
	@Deprecated
	public static final int    LICENSE_PRODUCT_EP                                    = 77;
	@Deprecated
	public static final int    LICENSE_PRODUCT_EPL                                   = 78;
	public static final int    LICENSE_PRODUCT_DVIR                                  = 79;
	public static final int    LICENSE_PRODUCT_DEMC                                  = 80;
	public static final int    LICENSE_PRODUCT_DGW                                   = 81;
	public static final int    LICENSE_PRODUCT_CSIR                                  = 82;
	public static final int    LICENSE_PRODUCT_CSAS                                  = 83;
	public static final int    LICENSE_PRODUCT_IG                                    = 84;
	@Deprecated
	public static final int    LICENSE_PRODUCT_IGNUK                                 = 85;
	public static final int    LICENSE_PRODUCT_GOS                                   = 86;
	public static final int    LICENSE_PRODUCT_GOC                                   = 87;
	public static final int    LICENSE_PRODUCT_GOD                                   = 88;
	public static final int    LICENSE_PRODUCT_GOSMOD                                = 89;
	public static final int    LICENSE_PRODUCT_GOSDPR                                = 90;
	public static final int    LICENSE_PRODUCT_GOSQR                                 = 91;
	public static final int    LICENSE_PRODUCT_QUALITY_ASSURANCE_MANAGER             = 92;
	public static final int    LICENSE_PRODUCT_MAS                                   = 93;
	public static final int    LICENSE_PRODUCT_MAD                                   = 94;
	public static final int    LICENSE_PRODUCT_MIP                                   = 95;
	public static final int    LICENSE_PRODUCT_AMAN                                  = 96;
	@Deprecated
	public static final int    LICENSE_PRODUCT_RSCH                                  = 97;
	public static final int    LICENSE_PRODUCT_VER                                   = 98;
	public static final int    LICENSE_PRODUCT_AMG                                   = 99;
	public static final int    LICENSE_PRODUCT_AMGL                                  = 100;
	public static final int    LICENSE_PRODUCT_MAIL                                  = 101;
	public static final int    LICENSE_PRODUCT_DVMAIL                                = 102;
	public static final int    LICENSE_PRODUCT_REPLICATION                           = 103;
	public static final int    LICENSE_PRODUCT_MAMMO_REPORTING                       = 104;
	public static final int    LICENSE_PRODUCT_PRESMAN                               = 105;
	@Deprecated
	public static final int    LICENSE_PRODUCT_PRESVIEW                              = 106;
	public static final int    LICENSE_PRODUCT_DCS                                   = 107;
	public static final int    LICENSE_PRODUCT_RT                                    = 108;
	public static final int    LICENSE_PRODUCT_ECG                                   = 109;
	public static final int    LICENSE_PRODUCT_LDAP                                  = 110;
	public static final int    LICENSE_PRODUCT_ECG_WORKFLOW                          = 111;
	public static final int    LICENSE_PRODUCT_STUDY_ACCESS_MANAGER                  = 112;
	public static final int    LICENSE_PRODUCT_VOIP                                  = 113;
	public static final int    LICENSE_PRODUCT_AMGAVL                                = 114;
	public static final int    LICENSE_PRODUCT_XDS                                   = 115;
	public static final int    LICENSE_PRODUCT_CASE_COLLECTION                       = 116;
	public static final int    LICENSE_PRODUCT_SERVER_STATUS_INTERFACE               = 117;
	public static final int    LICENSE_PRODUCT_DISPLAY_CONSISTENCY_REPORT_MANAGER    = 118;
	public static final int    LICENSE_PRODUCT_PDF_PRINT_GATEWAY                     = 119;
	public static final int    LICENSE_PRODUCT_SERVER_SYNC_MANAGER                   = 120;
	public static final int    LICENSE_PRODUCT_TWIN_SERVER                           = 121;
	public static final int    LICENSE_PRODUCT_EMBEDDED_SERVER                       = 122;
	public static final int    LICENSE_PRODUCT_WADO_GATEWAY                          = 123;
	public static final int    LICENSE_PRODUCT_ATNA_LOG_MANAGER                      = 124;
	@Deprecated
	public static final int    LICENSE_PRODUCT_DEMO_FOLDER_ADDON                     = 125;
	public static final int    LICENSE_PRODUCT_SERVER_REGISTRATION_MANAGER           = 126;
	public static final int    LICENSE_PRODUCT_DIAGNOSTIC_ADVANCED                   = 127;
	@Deprecated
	public static final int    LICENSE_PRODUCT_VESSEL_ANALYSIS                       = 128;
	public static final int    LICENSE_PRODUCT_3D_VR_ADDON                           = 129;
	public static final int    LICENSE_PRODUCT_REGISTRATION_ADDON                    = 130;
	public static final int    LICENSE_PRODUCT_MULTI_SITE_QUERY                      = 131;
	@Deprecated
	public static final int    LICENSE_PRODUCT_VESSEL_ANALYSIS_SERVER                = 132;
	public static final int    LICENSE_PRODUCT_SCREENSHOT_ADDON                      = 133;
	public static final int    LICENSE_PRODUCT_DIAGNOSTIC_TOMO                       = 134;
	public static final int    LICENSE_PRODUCT_TOMO_ADDON                            = 135;
	public static final int    LICENSE_PRODUCT_FILE_IMPORT_GATEWAY                   = 136;
	public static final int    LICENSE_PRODUCT_MOBILE_CLIENT                         = 137;
	public static final int    LICENSE_PRODUCT_WEB_ZERO_CLIENT                       = 138;
	public static final int    LICENSE_PRODUCT_FILE_IMPORT_GATEWAY_BASIC             = 139;
	public static final int    LICENSE_PRODUCT_INTEGRATED_IMAGING_WORKFLOW_MODULE    = 140;
	public static final int    LICENSE_PRODUCT_SPEECH_REPORT_WORKFLOW                = 141;
	public static final int    LICENSE_PRODUCT_CLINICAL_DOCUMENT_MANAGER             = 142;
	public static final int    LICENSE_PRODUCT_CASE_MANAGER                          = 143;
	public static final int    LICENSE_PRODUCT_XDS_GATEWAY                           = 144;
	public static final int    LICENSE_PRODUCT_XDS_CONSUMER                          = 145;
	public static final int    LICENSE_PRODUCT_OFFLINE_STORAGE_STATION               = 146;
	public static final int    LICENSE_PRODUCT_PHOTO_DOCUMENTATION_GATEWAY           = 147;
	public static final int    LICENSE_PRODUCT_SCAN_IMPORT_GATEWAY                   = 148;
	public static final int    LICENSE_PRODUCT_PROTOTYPE                             = 149;
	public static final int    LICENSE_PRODUCT_DCM_DOSE_RS                           = 150;
	public static final int    LICENSE_PRODUCT_SCAN_IMPORT_GATEWAY_QA                = 151;
	public static final int    LICENSE_PRODUCT_SERVER_SYNC_USER_MANAGEMENT           = 152;
	public static final int    LICENSE_PRODUCT_SIGNATURE                             = 153;
	public static final int    LICENSE_PRODUCT_URL_SHARE_SERVICE                     = 154;
	/**
	 * Constants from here on use varying prefixes but belong to the same consecutive product ID
	 * range and are registered and checked like the ones above.
	 */
	public static final int    LICENSE_JIVEX_MPI_MANAGEMENT_MODULE                   = 155;
	public static final int    LICENSE_PRODUCT_SCAN_IMPORT_GATEWAY_ACQUIRE           = 156;
	public static final int    LICENSE_JIVEX_PORTAL_ACCESS_MODULE                    = 157;
	public static final int    LICENSE_JIVEX_DOCUMENT_CREATION                       = 158;
	public static final int    LICENSE_JIVEX_ECG_WEB_VIEWER                          = 159;

	/**
	 * Part of the same product range, registered in the static block with its own name and
	 * mnemonic.
	 */
	public static final int    CS_FDA                                                = 160;
	@Deprecated
	public static final int    LICENSE_IMAGETYPE_PIXEL                               = 161;
	public static final int    LICENSE_XDS_INTEGRATED_SOURCE_REPOSITORY              = 162;
	public static final int    LICENSE_XDS_DOCUMENT_REPOSITORY                       = 163;
	public static final int    LICENSE_REST_GATEWAY                                  = 164;

	public static final int    LICENSE_MD_PORTAL                                     = 165;
	public static final int    LICENSE_MRM_CONFERENCE_ADDON                          = 166;
	public static final int    LICENSE_ADVANCED_REPORT_WORKFLOW                      = 167;
	public static final int    LICENSE_AI_WORKFLOW                                   = 168;
	public static final int    JIVEX_FOXIT_GATEWAY                                   = 169;
	public static final int    JIVEX_DOCUMENT_TRANSFORMATION                         = 170;
	public static final int    JIVEX_CDR_BASIS                                       = 171;
	public static final int    LICENSE_PRODUCT_GATEWAY_PLUS                          = 172;
	public static final int    LICENSE_PRODUCT_IOCM_GATEWAY                          = 173;
	public static final int    LICENSE_PRODUCT_NON_MEDICAL                           = 174;
	public static final int    LICENSE_XDS_DOCUMENT_SOURCE                           = 175;
	public static final int    LICENSE_ARCHIVE_CLOUD_GATEWAY                         = 176;

	/**
	 * Filled in the static block with every registered ID in ascending order, so index i holds
	 * LICENSE_PRODUCT_CS + i; getLicenseProductNames and getLicenseProductMnemonics return arrays
	 * aligned with it by index.
	 */
	public static final int[]  LICENSE_PRODUCTS;
	/**
	 * Runs once when the class is first used; the JVM's class initialization lock makes the
	 * finished map visible to all threads, and any exception thrown here leaves the class
	 * unusable.
	 */
	static
	{
		// Constructor arguments are ID, display name, mnemonic, add-on flag, prototype flag, first
		// version and end-of-life version; null for either version means none is recorded.
		addProduct(new LicenseProduct(LICENSE_PRODUCT_CS, "Communication Server", "jcs", false, false, null, null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_MOD, "DICOM Modality Gateway", "mod", false, false, null, null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_A2D, "Analog Modality Gateway AV", "amg", false, false, null, null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_PACS, "DICOM PACS Gateway", "dpg", false, false, null, null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_ARCH, "Archive Gateway", "ag", false, false, null, null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_STOR, "Offline Storage Service", "oss", false, false, null, null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_HL7, "HL7 Gateway", "hl7", false, false, null, null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_WLST, "DICOM Worklist Broker", "dwb", false, false, null, null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_RV, "Review", "rv", false, false, null, null));
		// The last argument is the end-of-life version, which getEOLVersion returns; a deprecated
		// product may carry one here while its first version stays null.
		addProduct(new LicenseProduct(LICENSE_PRODUCT_WEB, "Web Service", "web", false, false, null, new VisusVersionString(5)));
		// Mnemonics are not unique: "jdv" is shared here with the products registered just before
		// and after, so only productID identifies a product.
		addProduct(new LicenseProduct(LICENSE_PRODUCT_DV, "DICOM Viewer", "jdv", false, false, null, null));
		addProduct(
				new LicenseProduct(LICENSE_PRODUCT_DVP, "DICOM Viewer Pro", "jdv", false, false, null, new VisusVersionString(4, 1)));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_DG, "Diagnostic Client", "jdg", false, false, null, null));
		// The fifth argument true marks this product as a prototype, which isPrototype reports.
		addProduct(
				new LicenseProduct(LICENSE_PRODUCT_EP, "EPR Viewing", "jep", false, true, null, new VisusVersionString(4, 1)));
		addProduct(
				new LicenseProduct(LICENSE_PRODUCT_EPL, "EPR Viewing light", "jep", false, true, null, new VisusVersionString(4, 1)));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_DVIR, "DICOM CD Viewer", "jdv", false, false, null, null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_DEMC, "Demonstration Client", "jde", false, false, null, null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_DGW, "Diagnostic Workstation", "jdg", false, false, null, null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_CSIR, "Image Report Service", "ir", false, false, null, null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_CSAS, "Archive Service", "as", false, false, null, null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_IG, "DICOM Import Gateway", "jig", false, false, null, null));

		addProduct(new LicenseProduct(LICENSE_PRODUCT_IGNUK, "ACR/NEMA2 Modality Gateway", "jig", false, false, null,
				new VisusVersionString(4, 6)));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_GOS, "GO Server", "jgo", false, false, null, null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_GOC, "GO Review", "jgo", false, false, null, null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_GOD, "GO Diagnostic", "jgo", false, false, null, null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_GOSMOD, "GO DICOM Modality Gateway", "jgo", false, false, null, null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_GOSDPR, "GO DICOM Print SCU", "jgo", false, false, null, null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_GOSQR, "GO DICOM Query/Retrieve", "jgo", false, false, null, null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_QUALITY_ASSURANCE_MANAGER, "Quality Assurance Manager", "jqa", false, false,
				null, null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_MAS, "Mammography Server", "jms", false, false, null, null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_MAD, "Diagnostic Mammo", "jmd", false, false, null, null));
		// The fourth argument true marks an add-on license, which isAddOnLicense reports for this
		// ID.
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
		addProduct(
				new LicenseProduct(LICENSE_PRODUCT_AMGAVL, "Analog Modality Gateway AV Light", "amg", false, false, null, null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_XDS, "XDS Repository Gateway", "xds", false, true, null, null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_CASE_COLLECTION, "Case Collection", "cc", false, false, null, null));
		addProduct(
				new LicenseProduct(LICENSE_PRODUCT_SERVER_STATUS_INTERFACE, "Server Status Interface", "ssi", false, false, null, null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_DISPLAY_CONSISTENCY_REPORT_MANAGER, "Display Consistency Report", "dcr", false,
				false, null, null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_PDF_PRINT_GATEWAY, "PDF Print Gateway", "ppg", false, false, null, null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_SERVER_SYNC_MANAGER, "Server Sync Manager", "ssm", false, false, null, null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_TWIN_SERVER, "Twin Server", "csts", false, false, null, null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_EMBEDDED_SERVER, "Communication Server Embedded", "cse", false, false, null,
				null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_WADO_GATEWAY, "WADO Gateway", "wado", false, false, null, null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_ATNA_LOG_MANAGER, "ATNA Log Manager", "atna", false, false, null, null));
		// Registered under a generic display name, but it still keeps its own ID and mnemonic in
		// the map.
		addProduct(new LicenseProduct(LICENSE_PRODUCT_DEMO_FOLDER_ADDON, "Deprecated Product License", "df", false, false, null,
				new VisusVersionString(4, 1)));
		addProduct(
				new LicenseProduct(LICENSE_PRODUCT_SERVER_REGISTRATION_MANAGER, "Server Registration Manager", "csreg", false, true, null,
						null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_DIAGNOSTIC_ADVANCED, "Diagnostic Client Advanced", "dga", false, false, null,
				null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_VESSEL_ANALYSIS, "Vessel Analysis", "va", false, false, null,
				new VisusVersionString(5, 4, 1)));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_3D_VR_ADDON, "Client 3D VRT AddOn", "3d", true, false, null, null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_REGISTRATION_ADDON, "Client Registration AddOn", "rvreg", true, false, null,
				null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_MULTI_SITE_QUERY, "Multi Site Query", "msq", false, false, null, null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_VESSEL_ANALYSIS_SERVER, "Vessel Analysis Server", "cs", false, false, null,
				new VisusVersionString(5, 4, 1)));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_SCREENSHOT_ADDON, "Screenshot Site AddOn", "ssa", true, false, null, null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_DIAGNOSTIC_TOMO, "Diagnostic Tomo", "dt", false, false, null, null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_TOMO_ADDON, "Tomosynthesis AddOn", "tomo", true, false, null, null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_FILE_IMPORT_GATEWAY, "File Import Gateway", "fig", false, false, null, null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_MOBILE_CLIENT, "Mobile Client", "mobc", false, false, null, null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_WEB_ZERO_CLIENT, "Review Web Client", "zeroc", false, false, null, null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_FILE_IMPORT_GATEWAY_BASIC, "File Import Gateway Basic", "figb", false, false,
				null, null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_INTEGRATED_IMAGING_WORKFLOW_MODULE, "Integrated Imaging Workflow Module", "iiw", true,
				false, null, null));
		addProduct(
				new LicenseProduct(LICENSE_PRODUCT_SPEECH_REPORT_WORKFLOW, "Speech Report Workflow", "srw", false, false, null, null));
		addProduct(
				new LicenseProduct(LICENSE_PRODUCT_CLINICAL_DOCUMENT_MANAGER, "Clinical Document Manager", "cdm", false, false, null, null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_CASE_MANAGER, "Case Manager", "cm", false, false, null, null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_XDS_GATEWAY, "XDS Gateway", "xgw", false, false, null, null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_XDS_CONSUMER, "XDS Consumer Manager", "xcom", false, false, null, null));
		addProduct(
				new LicenseProduct(LICENSE_PRODUCT_OFFLINE_STORAGE_STATION, "Offline Storage Station", "osst", false, false, null, null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_PHOTO_DOCUMENTATION_GATEWAY, "Photo Documentation Gateway", "pdg", false, false,
				null, null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_SCAN_IMPORT_GATEWAY, "Scan Import Gateway", "sig", false, false, null, null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_PROTOTYPE, "Prototype", "pt", false, true, null, null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_DCM_DOSE_RS, "DICOM Dose Retrieval Service", "drs", false, false, null, null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_SCAN_IMPORT_GATEWAY_QA, "Scan Import Gateway QA", "siq", false, false, null, null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_SERVER_SYNC_USER_MANAGEMENT, "Server Sync Manager for User Management", "ssu", false,
				false, null, null));
		// Here the first version is set and the end-of-life version left null, the opposite of the
		// earlier deprecated entries.
		addProduct(new LicenseProduct(LICENSE_PRODUCT_SIGNATURE, "Signature Gateway", "sgn", false, false,
				new VisusVersionString(5, 0, 4), null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_URL_SHARE_SERVICE, "URL Share Service", "urls", false, false,
				new VisusVersionString(5, 0, 4), null));
		addProduct(new LicenseProduct(LICENSE_JIVEX_MPI_MANAGEMENT_MODULE, "JiveX MPI Management Module", "mpi", false, false,
				new VisusVersionString(5, 0, 6), null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_SCAN_IMPORT_GATEWAY_ACQUIRE, "Scan Import Gateway Acquire", "siga", false, false,
				new VisusVersionString(5, 0, 7), null));
		addProduct(new LicenseProduct(LICENSE_JIVEX_PORTAL_ACCESS_MODULE, "JiveX Portal Access Module", "portal", false, false,
				new VisusVersionString(5, 0, 7), null));
		addProduct(new LicenseProduct(LICENSE_JIVEX_DOCUMENT_CREATION, "JiveX Document Creation", "dc", false, false,
				new VisusVersionString(5, 1, 2), null));
		addProduct(new LicenseProduct(LICENSE_JIVEX_ECG_WEB_VIEWER, "JiveX ECG Web Viewer", "ecg_web", false, false,
				new VisusVersionString(5, 1, 3), null));
		addProduct(new LicenseProduct(CS_FDA, "Communication Server (FDA)", "jfda", false, false, null, null));
		// Carries both a first version and an end-of-life version, so getFirstVersion and
		// getEOLVersion both return non-null values for this ID.
		addProduct(new LicenseProduct(LICENSE_IMAGETYPE_PIXEL, "Imagetype pixel", "itp", false, true, new VisusVersionString(5, 1, 3),
				new VisusVersionString(5, 2, 2)));
		addProduct(new LicenseProduct(LICENSE_XDS_INTEGRATED_SOURCE_REPOSITORY, "XDS Integrated Source Repository", "xds_isr", false,
				false, new VisusVersionString(5, 2, 0), null));
		addProduct(new LicenseProduct(LICENSE_XDS_DOCUMENT_REPOSITORY, "XDS Document Repository", "xds_dr", false, false,
				new VisusVersionString(5, 2, 1), null));
		addProduct(new LicenseProduct(LICENSE_REST_GATEWAY, "REST Gateway", "rest", false, false,
				new VisusVersionString(5, 2, 3), null));
		addProduct(new LicenseProduct(LICENSE_MD_PORTAL, "MD-Portal", "md_portal", false, false,
				new VisusVersionString(5, 2, 3), null));
		addProduct(new LicenseProduct(LICENSE_MRM_CONFERENCE_ADDON, "JiveX Mammo Report Manager Conference", "occ", true,
				false, new VisusVersionString(5, 3, 0), null));
		addProduct(new LicenseProduct(LICENSE_ADVANCED_REPORT_WORKFLOW, "Advanced Report Workflow", "arw", false,
				false, new VisusVersionString(5, 4, 0), null));
		addProduct(new LicenseProduct(LICENSE_AI_WORKFLOW, "AI Workflow", "ai_workflow", false, false,
				new VisusVersionString(5, 4, 0), null));

		// Mnemonics in this last group are upper case, unlike most earlier entries; lookups return
		// them exactly as given.
		addProduct(new LicenseProduct(JIVEX_FOXIT_GATEWAY, "JiveX Foxit Gateway", "JFG", false,
				false, new VisusVersionString(5, 4, 0), null));
		addProduct(new LicenseProduct(JIVEX_DOCUMENT_TRANSFORMATION, "JiveX Document Transformation", "JDT", false,
				false, new VisusVersionString(5, 4, 0), null));
		addProduct(new LicenseProduct(JIVEX_CDR_BASIS, "JiveX CDR Basis", "JCB", false,
				false, new VisusVersionString(5, 4, 0), null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_GATEWAY_PLUS, "JiveX GatewayPlus", "GWP", false,
				false, null, null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_IOCM_GATEWAY, "JiveX IOCM Gateway", "IOM", false,
				false, new VisusVersionString(5, 4, 1), null));
		addProduct(new LicenseProduct(LICENSE_PRODUCT_NON_MEDICAL, "JiveX Non Medical Product", "NMP", false,
				false, new VisusVersionString(5, 5, 0), null));
		addProduct(new LicenseProduct(LICENSE_XDS_DOCUMENT_SOURCE, "XDS Document Source", "xds_src", false, false,
				new VisusVersionString(5, 5, 0), null));
		addProduct(new LicenseProduct(LICENSE_ARCHIVE_CLOUD_GATEWAY, "Archive Cloud Gateway", "ACG", false, false,
				new VisusVersionString(5, 5, 0), null));


		// The array length is the number of registered products; the loop below then requires IDs
		// LICENSE_PRODUCT_CS through LICENSE_PRODUCT_CS + size - 1 to all be present.
		LICENSE_PRODUCTS = new int[PRODUCTS.size()];
		for (int i = 0; i < LICENSE_PRODUCTS.length; ++i)
		{
			// Probes IDs by offset rather than iterating the map, which both builds the array in
			// ascending ID order and detects gaps; for example, if a product with ID 200 were
			// added without 177 to 199, the size would grow by one and the lookup for 177 would
			// return null.
			LicenseProduct product = PRODUCTS.get(LICENSE_PRODUCT_CS + i);
			// A missing ID means the registered IDs do not form a continuous run from
			// LICENSE_PRODUCT_CS, and throwing here stops class initialization.
			if (product == null)
			{
				throw new RuntimeException("Error initializing license products. No product with licenseID #" + i
						+ LICENSE_PRODUCT_CS + " found!");
			}
			// Stores the registered product's own ID, which by the lookup above equals
			// LICENSE_PRODUCT_CS + i.
			LICENSE_PRODUCTS[i] = product.productID;
		}
	}

	/**
	 * Produces display names in the same order as LICENSE_PRODUCTS, so names[i] belongs to
	 * LICENSE_PRODUCTS[i]; a new array is built on every call.
	 */
	public static final String[] getLicenseProductNames()
	{
		final String[] names = new String[LICENSE_PRODUCTS.length];
		for (int i = 0; i < names.length; ++i)
		{
			// Every ID in LICENSE_PRODUCTS was found in the map during initialization, so this
			// call does not fall back to the placeholder name.
			names[i] = getProductName(LICENSE_PRODUCTS[i]);
		}
		return names;
	}

	/**
	 * Same approach as getLicenseProductNames, producing mnemonics aligned by index with
	 * LICENSE_PRODUCTS; duplicates appear where products share a mnemonic.
	 */
	public static final String[] getLicenseProductMnemonics()
	{
		final String[] names = new String[LICENSE_PRODUCTS.length];
		for (int i = 0; i < names.length; ++i)
		{
			names[i] = getProductMnemonic(LICENSE_PRODUCTS[i]);
		}
		return names;
	}

	/**
	 * Used only from the static block; each product ID may be registered once.
	 */
	private static void addProduct(LicenseProduct product)
	{
		final int productID = product.productID;
		// put returns the entry it replaced, which is how a duplicate ID is spotted in one map
		// operation; the new product has already replaced the old one when the exception below is
		// thrown.
		LicenseProduct previous = PRODUCTS.put(productID, product);
		// A duplicate ID fails class initialization, so two constants sharing a value cannot go
		// unnoticed.
		if (previous != null)
		{
			throw new IllegalStateException("Duplicate productID " + productID);
		}
	}

	/**
	 * Returns the name at the model's index; for example 2 yields "Static Workstation", while 6 or
	 * -1 fall outside the array bounds and yield "UNKNOWN LICENSE TYPE" instead of throwing.
	 */
	public static final String getLicenseModelName(int licenseModelID)
	{
		// Both bounds are checked because any int can be passed and an out-of-range index would
		// otherwise raise ArrayIndexOutOfBoundsException.
		if (licenseModelID >= LICENSE_MODEL_NAMES.length || licenseModelID < 0)
		{
			return "UNKNOWN LICENSE TYPE";
		}
		else
		{
			return LICENSE_MODEL_NAMES[licenseModelID];
		}
	}

	/**
	 * Looks up the registered product; an unregistered ID such as 63 or 177 returns the
	 * placeholder "UNKNOWN PRODUCT" rather than null.
	 */
	public static final String getProductName(int productID)
	{
		final LicenseProduct product = PRODUCTS.get(productID);
		if (product == null)
		{
			return "UNKNOWN PRODUCT";
		}

		return product.licenseName;
	}

	/**
	 * Same lookup as getProductName, returning "XXX" for an unregistered ID; since mnemonics
	 * repeat, the result cannot be mapped back to a single product ID.
	 */
	public static final String getProductMnemonic(int productID)
	{
		final LicenseProduct product = PRODUCTS.get(productID);
		if (product == null)
		{
			return "XXX";
		}

		return product.mnemonic;
	}

	/**
	 * IDs that isClientLicense accepts directly; products not listed here or in
	 * WEB_CLIENT_LICENSES, including add-ons, are not client licenses.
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
	 * Checked by isWebClientLicense and, through it, also by isClientLicense, so every web client
	 * is a client license as well.
	 */
	private static final int[] WEB_CLIENT_LICENSES = new int[] {
			LICENSE_PRODUCT_MOBILE_CLIENT,
			LICENSE_PRODUCT_WEB_ZERO_CLIENT
	};

	/**
	 * Linear scan of the fixed client list, then the web client list; for example
	 * LICENSE_PRODUCT_RV (72) matches here, LICENSE_PRODUCT_MOBILE_CLIENT (137) matches through
	 * isWebClientLicense, and LICENSE_PRODUCT_MIP (95) returns false.
	 */
	public static final boolean isClientLicense(int productID)
	{
		for (int i : RV_CLIENT_LICENSES)
		{
			if (productID == i)
			{
				return true;
			}
		}
		// Reached only when no entry above matched, so the result depends on the web client list
		// alone.
		return isWebClientLicense(productID);
	}

	/**
	 * Matches only the IDs in WEB_CLIENT_LICENSES and does not consult the product map, so an
	 * unregistered ID simply returns false.
	 */
	public static boolean isWebClientLicense(int productID)
	{
		for (int i : WEB_CLIENT_LICENSES)
		{
			if (productID == i)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the add-on flag from registration; an unregistered ID returns false, the same answer
	 * as a registered non-add-on.
	 */
	public static boolean isAddOnLicense(int productID)
	{
		final LicenseProduct product = PRODUCTS.get(productID);
		if (product == null)
		{
			return false;
		}

		return product.addonLicense;
	}

	/**
	 * Returns a new array filled from the map's values, in the iteration order of HashMap, which
	 * is not defined; use LICENSE_PRODUCTS when ascending ID order is needed.
	 */
	public static LicenseProduct[] getProducts()
	{
		final LicenseProduct[] products = new LicenseProduct[PRODUCTS.size()];
		int i = 0;
		// The array holds the registry's own LicenseProduct instances, whose fields are public and
		// mutable, so a change made through this array is seen by every later lookup.
		for (LicenseProduct product : PRODUCTS.values())
		{
			products[i++] = product;
		}
		return products;
	}

	/**
	 * Returns the prototype flag from registration, or false for an unregistered ID.
	 */
	public static boolean isPrototype(int productID)
	{
		final LicenseProduct product = PRODUCTS.get(productID);
		if (product == null)
		{
			return false;
		}

		return product.prototype;
	}

	/**
	 * Returns null both for an unregistered ID and for a product with no end-of-life version, so a
	 * caller cannot tell those cases apart from this result alone.
	 */
	public static VisusVersionString getEOLVersion(int productID)
	{
		final LicenseProduct product = PRODUCTS.get(productID);
		if (product == null)
		{
			return null;
		}

		return product.endOfLifeVersion;
	}

	/**
	 * Like getEOLVersion, null means either an unregistered ID or a product registered without a
	 * first version.
	 */
	public static VisusVersionString getFirstVersion(int productID)
	{
		final LicenseProduct product = PRODUCTS.get(productID);
		if (product == null)
		{
			return null;
		}

		return product.firstVersion;
	}

	/**
	 * One registry entry; equality and hashing use productID alone, matching the map key, so two
	 * instances with the same ID compare equal even if their other fields differ.
	 */
	public static class LicenseProduct
	{
		/**
		 * Key under which the product is stored in the map; it is expected to equal the constant
		 * passed at registration.
		 */
		public int                  productID;
		public String               licenseName;
		/**
		 * Short code returned by getProductMnemonic; may be shared by several products.
		 */
		public String               mnemonic;
		public boolean              addonLicense;
		public boolean              prototype;
		/**
		 * Either version may be null, and getFirstVersion and getEOLVersion pass that null
		 * straight to callers.
		 */
		public VisusVersionString    firstVersion;
		public VisusVersionString    endOfLifeVersion;

		/**
		 * Stores the arguments as given without checks; uniqueness and range of productID are
		 * enforced only by addProduct and the static block.
		 */
		LicenseProduct(int productID, String licenseName, String mnemonic, boolean addonLicense, boolean prototype,
				VisusVersionString firstVersion, VisusVersionString endOfLifeVersion)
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
		 * Lists every field in one line; null versions appear as the text "null" because
		 * StringBuilder.append prints null that way.
		 */
		@Override
		public String toString()
		{
			StringBuilder builder = new StringBuilder();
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

		/**
		 * Depends only on productID, consistent with equals; for example ID 64 gives 31 * 1 + 64 =
		 * 95.
		 */
		@Override
		public int hashCode()
		{
			final int prime = 31;
			int result = 1;
			result = prime * result + productID;
			return result;
		}

		/**
		 * Identity shortcut first, then null and type checks, then a comparison of productID only.
		 */
		@Override
		public boolean equals(Object obj)
		{
			if (this == obj)
			{
				return true;
			}
			if (obj == null)
			{
				return false;
			}
			// instanceof also accepts subclasses, and it is false for null, so the null test above
			// is not needed for correctness but returns early.
			if (!(obj instanceof LicenseProduct))
			{
				return false;
			}
			LicenseProduct other = (LicenseProduct) obj;
			// Names, mnemonics, flags and versions are not compared, so equality means only that
			// both objects carry the same ID.
			if (productID != other.productID)
			{
				return false;
			}
			return true;
		}

	}
}
