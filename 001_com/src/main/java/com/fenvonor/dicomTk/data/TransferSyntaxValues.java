package com.fenvonor.dicomTk.data;

import com.fenvonor.tools.lang.StringTool;

import java.util.HashSet;

/**
 * A single key to value hashtable for the transfer syntax dicom tag.
 * 
 */
public class TransferSyntaxValues extends UidNameRegistry implements ExtendedTransferSyntaxUids {
    
    /**
     * Filled once at class load; only these standard UIDs count as compressed. JPEG-LS (.80, .81),
     * .53, .55 and all private UIDs are absent, so isCompressedTransferSyntax returns false for
     * them.
     */
    private static final HashSet<String> COMPRESSED_TRANSFER_SYNTAX = new HashSet<>();
    
    static {
        COMPRESSED_TRANSFER_SYNTAX.add("1.2.840.10008.1.2.4.50");
        COMPRESSED_TRANSFER_SYNTAX.add("1.2.840.10008.1.2.4.51");
        COMPRESSED_TRANSFER_SYNTAX.add("1.2.840.10008.1.2.4.57");
        COMPRESSED_TRANSFER_SYNTAX.add("1.2.840.10008.1.2.4.70");
        COMPRESSED_TRANSFER_SYNTAX.add("1.2.840.10008.1.2.4.90");
        COMPRESSED_TRANSFER_SYNTAX.add("1.2.840.10008.1.2.4.91");
        COMPRESSED_TRANSFER_SYNTAX.add("1.2.840.10008.1.2.4.100");
        COMPRESSED_TRANSFER_SYNTAX.add("1.2.840.10008.1.2.4.101");
        COMPRESSED_TRANSFER_SYNTAX.add("1.2.840.10008.1.2.4.102");
        COMPRESSED_TRANSFER_SYNTAX.add("1.2.840.10008.1.2.4.103");
        COMPRESSED_TRANSFER_SYNTAX.add("1.2.840.10008.1.2.5");

    }
    
    /**
     * Instance of the class for singleton usage.
     */
    static TransferSyntaxValues theInstance = null;

    /**
     * Default Constructor.
     */
    private TransferSyntaxValues() {
        super();
        valueHeader = "UID";
        descriptionHeader = "Name";
        // constructing the standard values
        descriptions.put("1.2.840.10008.1.2.4.50", "JPEG Baseline (Process 1): Lossy JPEG 8 Bit ");
        // Only compressed and special standard syntaxes are named here; this constructor adds no
        // names for the uncompressed defaults.
        descriptions.put("1.2.840.10008.1.2.4.51", "JPEG Extendend (Process 2 & 4): Lossy JPEG 12 Bit");
        descriptions.put("1.2.840.10008.1.2.4.53", "JPEG Spectral Selection, Non-Hiercharchical (Process 6 & 8)");
        descriptions.put("1.2.840.10008.1.2.4.55", "JPEG Full Progression, Non-Hiercharchical (Process 10 & 12)");
        descriptions.put("1.2.840.10008.1.2.4.57", "JPEG Lossless, Non-Hiercharchical (Process 14)");
        descriptions.put("1.2.840.10008.1.2.4.70", "JPEG Lossless, Non-Hiercharchical First Order Prediction (Process 14 [Selection Value 1])");
        descriptions.put("1.2.840.10008.1.2.4.90", "JPEG 2000 Image Compression (Lossless Only)");
        descriptions.put("1.2.840.10008.1.2.4.91", "JPEG 2000 Image Compression");
        descriptions.put("1.2.840.10008.1.2.4.80", "JPEG-LS Lossless Image Compression");
        descriptions.put("1.2.840.10008.1.2.4.81", "JPEG-LS Lossy (Near-Lossless) Image Compression");
        descriptions.put("1.2.840.10008.1.2.4.100", "MPEG2 Main Profile @ Main Level");
        descriptions.put("1.2.840.10008.1.2.4.101", "MPEG2 Main Profile @ High Level");
        descriptions.put("1.2.840.10008.1.2.4.102", "MPEG-4 AVC/H.264 High Profile / Level 4.1");
        descriptions.put("1.2.840.10008.1.2.4.103", "MPEG-4 AVC/H.264 BD-compatible High Profile / Level 4.1");
        descriptions.put("1.2.840.10008.1.2.4.96", "No Pixel Data");

        // describing the supported vendor private transfer syntaxes
        descriptions.put("1.2.276.0.50.1.2", "Acme Implicit VR Little Endian");
        // Private entries use two prefixes, 1.2.276.0.50 and 1.2.276.0.501; both start with the
        // text "1.2.276.0.50", so isVisusRoot accepts both.
        descriptions.put("1.2.276.0.50.1.2.1", "Acme Explicit VR Little Endian");
        descriptions.put("1.2.276.0.50.1.2.2", "Acme Explicit VR Big Endian");
        descriptions.put("1.2.276.0.501.2.4.51", "Acme JPEG Extended Sequential");
        descriptions.put("1.2.276.0.501.2.4.55", "Acme JPEG Full Progression");
        descriptions.put("1.2.276.0.501.2.4.57", "Acme JPEG Lossless");
        descriptions.put("1.2.276.0.501.2.4.80", "Acme JPEG LS Lossless");
        descriptions.put("1.2.276.0.501.2.4.81", "Acme JPEG LS Lossy");
        descriptions.put("1.2.276.0.501.2.4.53", "Acme JPEG Spectral Selection");
        descriptions.put("1.2.276.0.50.1.2.4.91", "Acme JPEG 2000");
        descriptions.put("1.2.276.0.50.1.2.4.90", "JPEG 2000 Image Compression (Lossless Only)");
        descriptions.put("1.2.276.0.50.1.2.4.50", "Acme JPEG Baseline (Process 1): Lossy JPEG 8 Bit");
        descriptions.put("1.2.276.0.50.1.2.4.70", "Acme JPEG Standard Lossless");
        descriptions.put("1.2.276.0.50.99.99", "Acme Enclosed");
        descriptions.put("1.2.276.0.50.1.2.5", "Acme RLE Lossless");

    }

    /**
     * Returns the Singelton for accessing the tags.
     * 
     * @return The TransferSyntaxValues Instance
     */
    public static TransferSyntaxValues instance() {
        // Created on the first call; every later call returns the same instance.
        if (theInstance == null) {
            theInstance = new TransferSyntaxValues();
        }
        return theInstance;
    }

    /**
     * Uid compare method.
     * @param uid which vendor root UID should be checked.
     * @return Returns {@code true} if the uid is a vendor root UID otherwise false.
     */
    public static final boolean isVisusRoot(String uid) {      
        // This is a plain text prefix test, so "1.2.276.0.501.2.4.57" matches, and so does the
        // bare root "1.2.276.0.50" itself. Null gives false.
        if ((uid != null)
                && (uid.length() >= "1.2.276.0.50".length())
                && uid.startsWith("1.2.276.0.50")) {
            return true;
        }
        return false;
    }
    
     /**
     * Uid compare method.
     * @param uid which DICOM root UID should be checked.
     * @return Returns {@code true} if the uid is a DICOM root UID otherwise false.
     */
    public static final boolean isDicomRoot(String uid) {
        
        // The UID must be strictly longer than the root, so the bare "1.2.840.10008" gives false,
        // unlike the bare root in isVisusRoot.
        if ((uid != null) && (uid.length() > "1.2.840.10008".length()) && uid.startsWith("1.2.840.10008")) {
            return true;
        }

        return false;
    }
    
    public static final String createDicomRoot(String uid) {
        // Only UIDs that pass isVisusRoot are rewritten; any other UID, including null, is
        // returned unchanged.
        if(isVisusRoot(uid)) {
            if (uid.startsWith("1.2.276.0.501.")) {
                return "1.2.840.10008.1" + uid.substring("1.2.276.0.501".length());
            }
            return StringTool.replaceString(uid,"1.2.276.0.50","1.2.840.10008");
        }
        return uid;
    }
    
     public static final String createVisusRoot(String uid) {
        // This is the reverse of createDicomRoot; null, the bare DICOM root and UIDs under other
        // roots come back unchanged.
        if(isDicomRoot(uid)) {
            return StringTool.replaceString(uid,"1.2.840.10008","1.2.276.0.50");
        }
        return uid;
    }
    
       /**
     * Compares a transfer syntax with the uncompressed default transfer syntaxes
     * 1.2.840.10008.1.2, .1.2.1 and .1.2.2.
     *
     * @param transferSyntaxUid - the transfer syntax to compare
     * @return true if the transferSyntaxUid matches any of the default transfer syntaxes
     */
    public static final boolean isDefaultTransferSyntax(String transferSyntaxUid) {
        // Only exact string matches count; null gives false.
        boolean rt = false;

        if (transferSyntaxUid == null) {
            rt = false;
        } else {
            if (transferSyntaxUid.equals("1.2.840.10008.1.2.1")
             || transferSyntaxUid.equals("1.2.840.10008.1.2")
             || transferSyntaxUid.equals("1.2.840.10008.1.2.2")) {

                rt = true;
            }
        }

        return rt;
    }
    
    /**
     * This covers the MPEG-2 and H.264 syntaxes .100 to .103, all of which are also in
     * COMPRESSED_TRANSFER_SYNTAX. They appear in neither the lossless nor the lossy list. Null
     * gives false.
     */
    public static final boolean isMPEGTransferSyntax(String transferSyntaxUid) {
        boolean rt = false;
        if (transferSyntaxUid == null) {
            rt = false;
        } else {
            if (transferSyntaxUid.equals("1.2.840.10008.1.2.4.100")
            || transferSyntaxUid.equals("1.2.840.10008.1.2.4.101")
            || transferSyntaxUid.equals("1.2.840.10008.1.2.4.102")
            || transferSyntaxUid.equals("1.2.840.10008.1.2.4.103")) {
                rt = true;
            }
        }

        return rt;
    }

    /**
     * Checks whether a transfer syntax is a lossless one.
     *
     * @param transferSyntaxUid - the transfer syntax to compare
     * @return true if the transferSyntaxUid matches any of the lossless transfer syntaxes
     */
    public static final boolean isLosslessTransferSyntax(String transferSyntaxUid) {
        boolean rt = false;

        if (transferSyntaxUid == null) {
            rt = false;
        } else {
            // The three uncompressed defaults are included, so lossless does not mean compressed.
            // JPEG-LS lossless (.80) is lossless here but not in COMPRESSED_TRANSFER_SYNTAX.
            if (transferSyntaxUid.equals("1.2.840.10008.1.2.1")
             || transferSyntaxUid.equals("1.2.840.10008.1.2")
             || transferSyntaxUid.equals("1.2.840.10008.1.2.2")
             || transferSyntaxUid.equals("1.2.840.10008.1.2.5")
             || transferSyntaxUid.equals("1.2.840.10008.1.2.4.70")
             || transferSyntaxUid.equals("1.2.840.10008.1.2.4.57")
             || transferSyntaxUid.equals("1.2.840.10008.1.2.4.90")
             || transferSyntaxUid.equals("1.2.840.10008.1.2.4.80")
             || transferSyntaxUid.equals("1.2.276.0.50.1.2")
             || transferSyntaxUid.equals("1.2.276.0.50.1.2.1")
             || transferSyntaxUid.equals("1.2.276.0.50.1.2.4.90")
             || transferSyntaxUid.equals("1.2.276.0.501.2.4.57")
             || transferSyntaxUid.equals("1.2.276.0.501.2.4.80")
             || transferSyntaxUid.equals("1.2.276.0.50.1.2.4.70")
             || transferSyntaxUid.equals("1.2.276.0.50.1.2.2")
             || transferSyntaxUid.equals("1.2.276.0.50.1.2.5")) {

                rt = true;
            }
        }

        return rt;
    }

    /**
     * Checks whether a transfer syntax is a lossy one.
     *
     * @param transferSyntaxUid - the transfer syntax to compare
     * @return true if the transferSyntaxUid matches any of the lossy transfer syntaxes
     */
    public static final boolean isLossyTransferSyntax(String transferSyntaxUid) {
        boolean rt = false;

        if (transferSyntaxUid == null) {
            rt = false;
        } else {
            // Only standard UIDs are listed. A private lossy entry such as 1.2.276.0.50.1.2.4.50
            // returns false here and also false from isLosslessTransferSyntax.
            if (transferSyntaxUid.equals("1.2.840.10008.1.2.4.50")
             || transferSyntaxUid.equals("1.2.840.10008.1.2.4.51")
             || transferSyntaxUid.equals("1.2.840.10008.1.2.4.53")
             || transferSyntaxUid.equals("1.2.840.10008.1.2.4.55")
             || transferSyntaxUid.equals("1.2.840.10008.1.2.4.81")
             || transferSyntaxUid.equals("1.2.840.10008.1.2.4.91")) {

                rt = true;
            }
        }

        return rt;
    }
    
    public static boolean isCompressedTransferSyntax(String uid) {
        // HashSet.contains(null) returns false, so a null UID counts as not compressed.
        return COMPRESSED_TRANSFER_SYNTAX.contains(uid);
    }
    
   
    
 
   
}
