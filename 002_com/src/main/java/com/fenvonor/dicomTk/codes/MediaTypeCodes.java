/*
 * Holds shared DCM-scheme codes for media types such as USB, email, CD, DVD, memory cards, URI,
 * film and paper. Each is built with the three-argument constructor, so its version is "" and its
 * equivalent fields are null. Equality against these constants compares only value and scheme.
 */
package com.fenvonor.dicomTk.codes;

public class MediaTypeCodes {
	public static final DicomCode USB = new DicomCode("110030", "USB Disk Emulation", "DCM");
	
	public static final DicomCode EMAIL = new DicomCode("110031", "Email", "DCM");
	
	public static final DicomCode CD = new DicomCode("110032", "CD", "DCM");
	
	public static final DicomCode DVD = new DicomCode("110033", "DVD", "DCM");
	
	public static final DicomCode COMPACT_FLASH = new DicomCode("110034", "Compact Flash", "DCM");
	
	public static final DicomCode MULTI_MEDIA_CARD = new DicomCode("110035", "Multi-media Card", "DCM");

	public static final DicomCode SD_CARD = new DicomCode("110036", "Secure Digital Card", "DCM");

	public static final DicomCode URI = new DicomCode("110037", "URI", "DCM");

	public static final DicomCode FILM = new DicomCode("110010", "Film", "DCM");
	
	public static final DicomCode PAPER = new DicomCode("110038", "Paper Document", "DCM");
	
}
