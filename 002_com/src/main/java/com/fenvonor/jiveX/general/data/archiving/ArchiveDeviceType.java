package com.fenvonor.jiveX.general.data.archiving;

/**
 * Stores the type of an archive device.
 */
public enum ArchiveDeviceType {
	/**
	 * Enum names and order are visible through name(), valueOf() and ordinal(). Reorder or rename
	 * only with every user of these in view.
	 */
	NONE,

	CDR_WRITER, // Started by Load-Eject !

	CDRW_WRITER, // Started by Load-Eject !

	DVDR_WRITER, // Started by Load-Eject !

	DVDRW_WRITER, // Started by Load-Eject !

	BDR_WRITER, // Started by Load-Eject !
	
	BDRE_WRITER, // Started by Load-Eject !

	DVDR_AUTO_WRITER, // Started automatically!

	BDR_AUTO_WRITER,

	DICOM_COMMITMENT_WRITER,
	
	RIMAGE_AUTO_WRITER, // Detects existing Rimage libraries
	RIMAGE_CDR_WRITER,
	RIMAGE_DVDR_WRITER,
	RIMAGE_BDR_WRITER,
	PRIMERA_AUTO_WRITER, // Detects existing Primera libraries
	PRIMERA_CDR_WRITER,
	PRIMERA_DVDR_WRITER,
	PRIMERA_BDR_WRITER,
	
	EPSON_AUTO_WRITER, // Detects existing Epson libraries
	EPSON_CDR_WRITER,
	EPSON_DVDR_WRITER,
	EPSON_BDR_WRITER,

	/**
	 * Unlike Rimage, Primera and Epson, Codonics has no BDR variant.
	 */
	CODONICS_AUTO_WRITER,
	CODONICS_CDR_WRITER,
	CODONICS_DVDR_WRITER,

	PATH_WRITER,
	CENTERA_WRITER,

	DOWNLOAD_WRITER,
};
