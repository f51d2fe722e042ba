/*
 * Looks up and classifies transfer syntax UID strings. A private constructor sets the column
 * headers and fills the inherited values table with one description per UID, and instance() builds
 * that single object on its first call. The static predicates need no instance and compare the
 * given string against fixed UIDs or the static COMPRESSED_TRANSFER_SYNTAX set, each returning
 * false for null. createDicomRoot and createVisusRoot translate a UID between the 1.2.840.10008
 * and 1.2.276.0.50 roots and return any other input, null included, unchanged.
 */
package com.fenvonor.dicomTk.data;

import com.fenvonor.tools.lang.StringTool;

import java.util.HashSet;

public class TransferSyntaxValues extends BaseTransferSyntaxValues implements TransferSyntaxConst 
{
	/** 
     * Set with transfer syntax UIDs used by codecs for compressing and decompressing
     * the PixelData.
     */
    private static final HashSet<String> COMPRESSED_TRANSFER_SYNTAX = new HashSet<String>();
    /**
     * Runs once at class load. The set holds the baseline, extended, lossless and JPEG 2000 UIDs,
     * the MPEG UIDs and RLE, but not spectral selection, full progression, JPEG-LS or any
     * 1.2.276.0.50-rooted UID, so isCompressedTransferSyntax returns false for those.
     */
    static 
    {
        COMPRESSED_TRANSFER_SYNTAX.add(JPEG_BASELINE);              //"1.2.840.10008.1.2.4.50"
        COMPRESSED_TRANSFER_SYNTAX.add(JPEG_EXTENDED_SEQUENTIAL);   //"1.2.840.10008.1.2.4.51"
        COMPRESSED_TRANSFER_SYNTAX.add(JPEG_LOSSLESS);              //"1.2.840.10008.1.2.4.57"
        COMPRESSED_TRANSFER_SYNTAX.add(JPEG_STANDARD_LOSSLESS);     //"1.2.840.10008.1.2.4.70"
        COMPRESSED_TRANSFER_SYNTAX.add(JPEG_2000_LOSSLESS);         //"1.2.840.10008.1.2.4.90"
        COMPRESSED_TRANSFER_SYNTAX.add(JPEG_2000);                  //"1.2.840.10008.1.2.4.91"
        COMPRESSED_TRANSFER_SYNTAX.add(MPEG2_MP_ML);                //"1.2.840.10008.1.2.4.100"
        COMPRESSED_TRANSFER_SYNTAX.add(MPEG2_MP_HL);                //"1.2.840.10008.1.2.4.101"
        COMPRESSED_TRANSFER_SYNTAX.add(MPEG4_AVC_H264_HP);          //"1.2.840.10008.1.2.4.102"
        COMPRESSED_TRANSFER_SYNTAX.add(MPEG4_AVC_H264_BD_HP);       //"1.2.840.10008.1.2.4.103"
        COMPRESSED_TRANSFER_SYNTAX.add("1.2.840.10008.1.2.5");      // RLE lossless
    }
    
	/**
	 * Created lazily by instance(). It has package access, so other code in this package can read
	 * or reassign it.
	 */
	static TransferSyntaxValues theInstance = null;

	private TransferSyntaxValues() 
	{
		super();

		// These are inherited fields naming the two columns of the values table, the UID and its
		// description.
		valueHeader = "UID";
		descriptionHeader = "Name";

		// Entries go into the inherited values table, keyed by UID string.
		values.put(JPEG_BASELINE, "JPEG Baseline (Process 1): Lossy JPEG 8 Bit ");
		values.put(JPEG_EXTENDED_SEQUENTIAL, "JPEG Extendend (Process 2 & 4): Lossy JPEG 12 Bit");
		values.put(JPEG_SPECTRAL_SELECTION, "JPEG Spectral Selection, Non-Hiercharchical (Process 6 & 8)");
		values.put(JPEG_FULL_PROGRESSION, "JPEG Full Progression, Non-Hiercharchical (Process 10 & 12)");
		values.put(JPEG_LOSSLESS, "JPEG Lossless, Non-Hiercharchical (Process 14)");
		values.put(JPEG_STANDARD_LOSSLESS, "JPEG Lossless, Non-Hiercharchical First Order Prediction (Process 14 [Selection Value 1])");
		values.put(JPEG_2000_LOSSLESS, "JPEG 2000 Image Compression (Lossless Only)");
		values.put(JPEG_2000, "JPEG 2000 Image Compression");
		values.put(JPEG_LS_LOSSLESS, "JPEG-LS Lossless Image Compression");  
		values.put(JPEG_LS_LOSSY, "JPEG-LS Lossy (Near-Lossless) Image Compression");
		values.put(MPEG2_MP_ML, "MPEG2 Main Profile @ Main Level");
		values.put(MPEG2_MP_HL, "MPEG2 Main Profile @ High Level");
		values.put(MPEG4_AVC_H264_HP, "MPEG-4 AVC/H.264 High Profile / Level 4.1");
		values.put(MPEG4_AVC_H264_BD_HP, "MPEG-4 AVC/H.264 BD-compatible High Profile / Level 4.1");
		values.put(NO_PIXEL_DATA, "No Pixel Data");

		values.put(VISUS_IMPLICIT_VR_LITTLE_ENDIAN, "VISUS Implicit VR Little Endian");
		values.put(VISUS_EXPLICIT_VR_LITTLE_ENDIAN, "VISUS Explicit VR Little Endian");
		values.put(VISUS_EXPLICIT_VR_BIG_ENDIAN, "VISUS Explicit VR Big Endian");

		values.put(VISUS_JPEG_EXTENDED_SEQUENTIAL, "VISUS JPEG Extended Sequential");
		values.put(VISUS_JPEG_FULL_PROGRESSION, "VISUS JPEG Full Progression");
		values.put(VISUS_JPEG_LOSSLESS, "VISUS JPEG Lossless");
		values.put(VISUS_JPEG_LS_LOSSLESS, "VISUS JPEG LS Lossless");
		values.put(VISUS_JPEG_LS_LOSSY, "VISUS JPEG LS Lossy");
		values.put(VISUS_JPEG_SPECTRAL_SELECTION, "VISUS JPEG Spectral Selection");

		values.put(VISUS_JPEG_2000, "VISUS JPEG 2000");
		// Reuses the description text of JPEG_2000_LOSSLESS, without the leading word that the
		// neighbouring entries carry.
		values.put(VISUS_JPEG_2000_LOSSLESS, "JPEG 2000 Image Compression (Lossless Only)");

		values.put(VISUS_JPEG_BASELINE, "VISUS JPEG Baseline (Process 1): Lossy JPEG 8 Bit");
		values.put(VISUS_JPEG_STANDARD_LOSSLESS, "VISUS JPEG Standard Lossless");

		// put VISUS Enclosed Transfer Syntax UID on the list of VISUS-specific UIDs
		values.put(VISUS_ENCLOSED, "VISUS Enclosed");  

		values.put(VISUS_RLE_LOSSLESS, "VISUS RLE Lossless");
	}
	
	public static TransferSyntaxValues instance() 
	{
		if (theInstance == null) 
			theInstance = new TransferSyntaxValues();
		return (theInstance);
	}

	public static final boolean isVisusRoot(String transferSyntax)
	{
		if (transferSyntax == null)
			return false;
					
		// The length test is already implied by startsWith. An input of exactly "1.2.276.0.50"
		// counts as this root, and so does any string that merely begins with those characters,
		// such as the 1.2.276.0.501 constants.
		if((transferSyntax.length() >= "1.2.276.0.50".length())
		   && transferSyntax.startsWith("1.2.276.0.50"))
			return true;

		return false;
	}
	
	public static final boolean isDicomRoot(String transferSyntax)
	{
		if (transferSyntax == null)
			return false;
					
		// The strict greater-than means the bare "1.2.840.10008" returns false, unlike the >= test
		// in isVisusRoot.
		if((transferSyntax.length() > "1.2.840.10008".length())
			&& transferSyntax.startsWith("1.2.840.10008"))
			return true;

		return false;
	}

	public static final String createDicomRoot(String transferSyntax)
	{
		if(isVisusRoot(transferSyntax)) {
			// For example, 1.2.276.0.501.2.4.51 keeps its tail .2.4.51 after the 13-character
			// prefix and becomes 1.2.840.10008.1.2.4.51. Checking this prefix first keeps these
			// UIDs out of the general root swap below.
			if (transferSyntax.startsWith("1.2.276.0.501."))
				return "1.2.840.10008.1" + transferSyntax.substring("1.2.276.0.501".length());
			// Other strings under 1.2.276.0.50 have that root text swapped for 1.2.840.10008 by
			// StringTool.replaceString.
			return StringTool.replaceString(transferSyntax, "1.2.276.0.50", "1.2.840.10008");
		}
					
		// no change
		return transferSyntax;
	}

	public static final String createVisusRoot(String transferSyntax)
	{
		// Only strings longer than the bare 1.2.840.10008 root are rewritten.
		if (isDicomRoot(transferSyntax))
			return StringTool.replaceString(transferSyntax, "1.2.840.10008", "1.2.276.0.50");
			
		// no change
		return transferSyntax;
	}

    public static final boolean isDefaultTransferSyntax(String ts)
    {
        if(ts==null)
            return(false);
        
        // Matches only implicit VR little endian (1.2.840.10008.1.2), explicit VR little endian
        // (.1.2.1) and explicit VR big endian (.1.2.2).
        if(ts.equals("1.2.840.10008.1.2.1")
                || ts.equals("1.2.840.10008.1.2")
                || ts.equals("1.2.840.10008.1.2.2"))
            return(true);
        else
            return(false);    
    }

	public static final boolean isMPEGTransferSyntax(String ts)
	{
		if(ts==null)
			return(false);

		if (ts.equals(MPEG2_MP_ML) 
			|| ts.equals(MPEG2_MP_HL) 
			|| ts.equals(MPEG4_AVC_H264_HP) 
			|| ts.equals(MPEG4_AVC_H264_BD_HP))
			return(true);
		else
			return(false);
	}
	
	public static final boolean isLosslessTransferSyntax(String ts)
	{
		if(ts==null)
			return(false);

		// Besides the lossless JPEG kinds, this list takes the three uncompressed syntaxes, RLE,
		// and the 1.2.276.0.50-rooted implicit, explicit little- and big-endian and RLE UIDs. The
		// MPEG UIDs, NO_PIXEL_DATA and the 1.2.276.0.50-rooted lossy UIDs match neither this check
		// nor isLossyTransferSyntax.
		if (ts.equals("1.2.840.10008.1.2.1") 
			|| ts.equals("1.2.840.10008.1.2")
			|| ts.equals("1.2.840.10008.1.2.2")
			|| ts.equals("1.2.840.10008.1.2.5")
			|| ts.equals(JPEG_STANDARD_LOSSLESS)
			|| ts.equals(JPEG_LOSSLESS)
			|| ts.equals(JPEG_2000_LOSSLESS)
			|| ts.equals(JPEG_LS_LOSSLESS)
			|| ts.equals(VISUS_IMPLICIT_VR_LITTLE_ENDIAN)
			|| ts.equals(VISUS_EXPLICIT_VR_LITTLE_ENDIAN)
			|| ts.equals(VISUS_JPEG_2000_LOSSLESS)
			|| ts.equals(VISUS_JPEG_LOSSLESS)
			|| ts.equals(VISUS_JPEG_LS_LOSSLESS)
			|| ts.equals(VISUS_JPEG_STANDARD_LOSSLESS)
			|| ts.equals(VISUS_EXPLICIT_VR_BIG_ENDIAN)
			|| ts.equals(VISUS_RLE_LOSSLESS))
			return(true);
		else
			return(false);
	}

	public static final boolean isLossyTransferSyntax(String ts)
	{
		if(ts==null)
			return(false);

		// Only the 1.2.840.10008-rooted baseline, extended, spectral selection, full progression,
		// JPEG-LS near-lossless and JPEG 2000 UIDs match here.
		if (ts.equals(JPEG_BASELINE) 
			|| ts.equals(JPEG_EXTENDED_SEQUENTIAL)
			|| ts.equals(JPEG_SPECTRAL_SELECTION)
			|| ts.equals(JPEG_FULL_PROGRESSION)
			|| ts.equals(JPEG_LS_LOSSY)
			|| ts.equals(JPEG_2000))
			return(true);
		else
			return(false);
	}
	
	/**
	 * Detect whether the PixelData values need to be de/compressed or not. 
	 * 
	 * @param transferSyntax the transfer syntax for which the detection will be made
	 * @return <code>true</code> if the PixelData values of the corresponding dataset
	 *         need to be de/compressed otherwise <code>false</code>
	 */
    public static boolean isCompressedTransferSyntax(String transferSyntax) 
    {
        // A plain set lookup, so the answer depends only on what the static block added; a null
        // argument yields false.
        return COMPRESSED_TRANSFER_SYNTAX.contains(transferSyntax);
    }
}
