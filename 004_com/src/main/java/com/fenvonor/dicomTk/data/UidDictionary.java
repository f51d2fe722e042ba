package com.fenvonor.dicomTk.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Dictionary of the names of the standard DICOM UIDs (SOP classes, transfer syntaxes and
 * well-known instances, DICOM PS3.6 Annex A). Subclasses add their own entries to the map.
 */
public class UidDictionary {

	private static UidDictionary instance = null;

	/**
	 * UID string to name. Filled with the standard names on construction.
	 */
	protected final Map<Object, String> uids = new HashMap<Object, String>();

	protected UidDictionary() {
		// verification, notification, commitment
		uids.put("1.2.840.10008.1.1", "Verification SOP Class");
		uids.put("1.2.840.10008.1.9", "Basic Study Content Notification SOP Class");
		uids.put("1.2.840.10008.1.20.1", "Storage Commitment Push Model SOP Class");
		uids.put("1.2.840.10008.1.20.1.1", "Storage Commitment Push Model SOP Instance");

		// transfer syntaxes
		uids.put("1.2.840.10008.1.2", "Implicit VR Little Endian");
		uids.put("1.2.840.10008.1.2.1", "Explicit VR Little Endian");
		uids.put("1.2.840.10008.1.2.1.99", "Deflated Explicit VR Little Endian");
		uids.put("1.2.840.10008.1.2.2", "Explicit VR Big Endian");
		uids.put("1.2.840.10008.1.2.4.50", "JPEG Baseline (Process 1)");
		uids.put("1.2.840.10008.1.2.4.51", "JPEG Extended (Process 2 & 4)");
		uids.put("1.2.840.10008.1.2.4.57", "JPEG Lossless, Non-Hierarchical (Process 14)");
		uids.put("1.2.840.10008.1.2.4.70", "JPEG Lossless, Non-Hierarchical, First-Order Prediction (Process 14 [Selection Value 1])");
		uids.put("1.2.840.10008.1.2.4.80", "JPEG-LS Lossless Image Compression");
		uids.put("1.2.840.10008.1.2.4.81", "JPEG-LS Lossy (Near-Lossless) Image Compression");
		uids.put("1.2.840.10008.1.2.4.90", "JPEG 2000 Image Compression (Lossless Only)");
		uids.put("1.2.840.10008.1.2.4.91", "JPEG 2000 Image Compression");
		uids.put("1.2.840.10008.1.2.4.100", "MPEG2 Main Profile @ Main Level");
		uids.put("1.2.840.10008.1.2.4.101", "MPEG2 Main Profile @ High Level");
		uids.put("1.2.840.10008.1.2.4.102", "MPEG-4 AVC/H.264 High Profile / Level 4.1");
		uids.put("1.2.840.10008.1.2.5", "RLE Lossless");

		// query/retrieve information models
		uids.put("1.2.840.10008.5.1.4.1.2.1.1", "Patient Root Query/Retrieve Information Model - FIND");
		uids.put("1.2.840.10008.5.1.4.1.2.1.2", "Patient Root Query/Retrieve Information Model - MOVE");
		uids.put("1.2.840.10008.5.1.4.1.2.1.3", "Patient Root Query/Retrieve Information Model - GET");
		uids.put("1.2.840.10008.5.1.4.1.2.2.1", "Study Root Query/Retrieve Information Model - FIND");
		uids.put("1.2.840.10008.5.1.4.1.2.2.2", "Study Root Query/Retrieve Information Model - MOVE");
		uids.put("1.2.840.10008.5.1.4.1.2.2.3", "Study Root Query/Retrieve Information Model - GET");
		uids.put("1.2.840.10008.5.1.4.1.2.3.1", "Patient/Study Only Query/Retrieve Information Model - FIND");
		uids.put("1.2.840.10008.5.1.4.1.2.3.2", "Patient/Study Only Query/Retrieve Information Model - MOVE");
		uids.put("1.2.840.10008.5.1.4.1.2.3.3", "Patient/Study Only Query/Retrieve Information Model - GET");
		uids.put("1.2.840.10008.5.1.4.31", "Modality Worklist Information Model - FIND");

		// storage
		uids.put("1.2.840.10008.5.1.4.1.1.1", "Computed Radiography Image Storage");
		uids.put("1.2.840.10008.5.1.4.1.1.1.1", "Digital X-Ray Image Storage - For Presentation");
		uids.put("1.2.840.10008.5.1.4.1.1.1.1.1", "Digital X-Ray Image Storage - For Processing");
		uids.put("1.2.840.10008.5.1.4.1.1.1.2", "Digital Mammography X-Ray Image Storage - For Presentation");
		uids.put("1.2.840.10008.5.1.4.1.1.1.2.1", "Digital Mammography X-Ray Image Storage - For Processing");
		uids.put("1.2.840.10008.5.1.4.1.1.1.3", "Digital Intra-Oral X-Ray Image Storage - For Presentation");
		uids.put("1.2.840.10008.5.1.4.1.1.2", "CT Image Storage");
		uids.put("1.2.840.10008.5.1.4.1.1.2.1", "Enhanced CT Image Storage");
		uids.put("1.2.840.10008.5.1.4.1.1.3.1", "Ultrasound Multi-frame Image Storage");
		uids.put("1.2.840.10008.5.1.4.1.1.4", "MR Image Storage");
		uids.put("1.2.840.10008.5.1.4.1.1.4.1", "Enhanced MR Image Storage");
		uids.put("1.2.840.10008.5.1.4.1.1.6.1", "Ultrasound Image Storage");
		uids.put("1.2.840.10008.5.1.4.1.1.7", "Secondary Capture Image Storage");
		uids.put("1.2.840.10008.5.1.4.1.1.7.1", "Multi-frame Single Bit Secondary Capture Image Storage");
		uids.put("1.2.840.10008.5.1.4.1.1.7.2", "Multi-frame Grayscale Byte Secondary Capture Image Storage");
		uids.put("1.2.840.10008.5.1.4.1.1.7.3", "Multi-frame Grayscale Word Secondary Capture Image Storage");
		uids.put("1.2.840.10008.5.1.4.1.1.7.4", "Multi-frame True Color Secondary Capture Image Storage");
		uids.put("1.2.840.10008.5.1.4.1.1.9.1.1", "12-lead ECG Waveform Storage");
		uids.put("1.2.840.10008.5.1.4.1.1.9.1.2", "General ECG Waveform Storage");
		uids.put("1.2.840.10008.5.1.4.1.1.9.1.3", "Ambulatory ECG Waveform Storage");
		uids.put("1.2.840.10008.5.1.4.1.1.11.1", "Grayscale Softcopy Presentation State Storage");
		uids.put("1.2.840.10008.5.1.4.1.1.11.2", "Color Softcopy Presentation State Storage");
		uids.put("1.2.840.10008.5.1.4.1.1.12.1", "X-Ray Angiographic Image Storage");
		uids.put("1.2.840.10008.5.1.4.1.1.12.2", "X-Ray Radiofluoroscopic Image Storage");
		uids.put("1.2.840.10008.5.1.4.1.1.13.1.3", "Breast Tomosynthesis Image Storage");
		uids.put("1.2.840.10008.5.1.4.1.1.20", "Nuclear Medicine Image Storage");
		uids.put("1.2.840.10008.5.1.4.1.1.66", "Raw Data Storage");
		uids.put("1.2.840.10008.5.1.4.1.1.66.1", "Spatial Registration Storage");
		uids.put("1.2.840.10008.5.1.4.1.1.66.2", "Spatial Fiducials Storage");
		uids.put("1.2.840.10008.5.1.4.1.1.66.4", "Segmentation Storage");
		uids.put("1.2.840.10008.5.1.4.1.1.77.1.1", "VL Endoscopic Image Storage");
		uids.put("1.2.840.10008.5.1.4.1.1.77.1.2", "VL Microscopic Image Storage");
		uids.put("1.2.840.10008.5.1.4.1.1.77.1.4", "VL Photographic Image Storage");
		uids.put("1.2.840.10008.5.1.4.1.1.88.11", "Basic Text SR Storage");
		uids.put("1.2.840.10008.5.1.4.1.1.88.22", "Enhanced SR Storage");
		uids.put("1.2.840.10008.5.1.4.1.1.88.33", "Comprehensive SR Storage");
		uids.put("1.2.840.10008.5.1.4.1.1.88.50", "Mammography CAD SR Storage");
		uids.put("1.2.840.10008.5.1.4.1.1.88.59", "Key Object Selection Document Storage");
		uids.put("1.2.840.10008.5.1.4.1.1.88.67", "X-Ray Radiation Dose SR Storage");
		uids.put("1.2.840.10008.5.1.4.1.1.104.1", "Encapsulated PDF Storage");
		uids.put("1.2.840.10008.5.1.4.1.1.128", "Positron Emission Tomography Image Storage");
		uids.put("1.2.840.10008.5.1.4.1.1.481.1", "RT Image Storage");
		uids.put("1.2.840.10008.5.1.4.1.1.481.2", "RT Dose Storage");
		uids.put("1.2.840.10008.5.1.4.1.1.481.3", "RT Structure Set Storage");
		uids.put("1.2.840.10008.5.1.4.1.1.481.5", "RT Plan Storage");
	}

	public static UidDictionary getInstance() {
		if (instance == null) {
			instance = new UidDictionary();
		}
		return instance;
	}

	/**
	 * Returns the name of the given UID, or the UID itself when it has no name here.
	 * 
	 * @param uid the UID string
	 * @return the name, the UID if unknown, or null for a null UID
	 */
	public String getName(Object uid) {
		if (uid == null) {
			return null;
		}
		String name = uids.get(uid);
		return (name != null) ? name : uid.toString();
	}
}
