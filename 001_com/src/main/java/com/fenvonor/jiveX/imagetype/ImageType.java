package com.fenvonor.jiveX.imagetype;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * This class represents a jiveX image type.
 *
 */
public class ImageType {

    public static final String DICOM = "dicom";
    public static final String NO_TYPE = "notype";
    @Deprecated
    public static final String DICOMREDUCED = "dcmred";
    public static final String BLOB_FLAVOR_SUFFIX = "blob";
    public static final String DICOMBLOB = "dicomblob";
    public static final String DICOMZIPBLOB = "dicomzipblob";

    public static final String MP4 = "mp4";
    public static final String DICOMZIP = "dicomzip";
    public static final String JPG = "jpg";
    public static final String PREVIEW = "pre";
    public static final String JPG2 = "jp2";
    public static final String JPG5 = "jp5";
    public static final String DJP = "djp";
    public static final String DICOMJPG8 = "dcmjpg8";
    public static final String DICOMPRE = "dcmpre";
    public static final String DICOMJPG12 = "dcmjpg12";
    public static final String DICOMJPG = "dcmjpg";
    public static final String DICOMJPGLS = "dcmjpgls";
    public static final String DICOMJPG2000 = "dcmjp2k";
    public static final String DICOMJPG2000_LOSSLESS = "dcmjp2kl";
    public static final String DICOMMPEG2 = "dcmmpeg2";
    public static final String PNG = "png";


    public static final String SERIES_PREVIEW = "seriespre";

    @Deprecated
    public static final String MPEG = "mpeg";
    @Deprecated
    public static final String AVI = "avi";


    /**
     * All current and deprecated image types
     */
    public static final List<String> VALID_IMAGE_TYPES;
    public static final String[] DICOM_IMAGE_LIST = {DICOM, DICOMZIP, DICOMJPG2000_LOSSLESS, DICOMMPEG2};
    public static final String[] IMAGE_CREATION_LIST = {DICOM, DICOMZIP, DICOMJPG2000_LOSSLESS, DICOMJPG2000, DICOMJPG, DICOMJPG12, DICOMJPG8, DJP, DICOMJPGLS, DICOMMPEG2};
    public static final String[] ALL_DICOM_FLAVORS = {DICOM, DICOMZIP, DICOMJPG2000_LOSSLESS, DICOMJPG2000, DICOMJPG, DICOMJPG12, DICOMJPG8, DJP, DICOMJPGLS, DICOMMPEG2, DICOMPRE, DICOMBLOB, DICOMZIPBLOB};
    /**
     * The 20 current types; notype is valid for isValidType but is absent here.
     */
    public static final String[] ALL_IMAGE_TYPES_LIST = {DICOM, DICOMZIP, DICOMJPG2000_LOSSLESS, DICOMJPG2000, MP4, JPG, PREVIEW,JPG2, JPG5, DJP, DICOMJPG8, DICOMPRE, DICOMBLOB, DICOMZIPBLOB, DICOMJPG12, DICOMJPG, DICOMJPGLS, DICOMMPEG2, PNG, SERIES_PREVIEW};
    public static final String[] DEPRECATED_IMAGE_TYPES_LIST = {DICOMREDUCED, AVI, MPEG};

    /**
     * Keys are the literal values of the constants above; a type missing from this table gets
     * factor 1.0 from getCompressionFactor.
     */
    static Hashtable<String, Double> C_FACTOR_TABLE;
    static HashMap<String, String> TS_IT_MAP;

    static {
        C_FACTOR_TABLE = new Hashtable<String, Double>();
        C_FACTOR_TABLE.put("dicom", new Double(1));
        C_FACTOR_TABLE.put("mp4", new Double(1));
        C_FACTOR_TABLE.put("dicomzip", new Double(0.58));
        C_FACTOR_TABLE.put("jpg", new Double(0.04));
        C_FACTOR_TABLE.put("pre", new Double(0.0000001));
        C_FACTOR_TABLE.put("jp2", new Double(0.02));
        C_FACTOR_TABLE.put("jp5", new Double(0.05));
        C_FACTOR_TABLE.put("djp", new Double(0.05));
        C_FACTOR_TABLE.put("dcmjpg8", new Double(0.1));
        C_FACTOR_TABLE.put("dcmpre", new Double(1));
        C_FACTOR_TABLE.put("dcmjpg12", new Double(0.75));
        C_FACTOR_TABLE.put("dcmjpg", new Double(0.17));
        C_FACTOR_TABLE.put("dcmjp2k", new Double(0.08));
        C_FACTOR_TABLE.put("dcmjp2kl", new Double(0.37));
        C_FACTOR_TABLE.put("png", new Double(0.01));
        C_FACTOR_TABLE.put("dcmjpgls", new Double(0.3));
        C_FACTOR_TABLE.put("dcmmpeg2", new Double(1.0));

        // This call needs ALL_IMAGE_TYPES_LIST and DEPRECATED_IMAGE_TYPES_LIST to be set already.
        // Their initializers come earlier in the class, so they run first; moving those arrays
        // below this block would make class initialization fail.
        VALID_IMAGE_TYPES = getImageTypesWithObsolete();
        /* map the most important transfer syntax to image types*/
        TS_IT_MAP = new HashMap<String,String>();
        // Several transfer syntaxes map to plain dicom. A UID not listed here makes
        // getImageTypeFromTransferSyntax return null.
        TS_IT_MAP.put("1.2.840.10008.1.2.2",DICOM);
        TS_IT_MAP.put("1.2.840.10008.1.2.1",DICOM);
        TS_IT_MAP.put("1.2.840.10008.1.2",DICOM);
        TS_IT_MAP.put("1.2.840.10008.1.2.4.96",DICOM);
        TS_IT_MAP.put("1.2.840.10008.1.2.4.91",DICOMJPG2000);
        TS_IT_MAP.put("1.2.840.10008.1.2.4.90",DICOMJPG2000_LOSSLESS);
        TS_IT_MAP.put("1.2.840.10008.1.2.4.50",DICOMJPG8);
        TS_IT_MAP.put("1.2.840.10008.1.2.4.51",DICOMJPG12);
        TS_IT_MAP.put("1.2.840.10008.1.2.4.57",DICOM);
        TS_IT_MAP.put("1.2.840.10008.1.2.4.70",DICOM);
        TS_IT_MAP.put("1.2.840.10008.1.2.5",DICOM);
        TS_IT_MAP.put("1.2.276.0.50.1.2.2",DICOMZIP);
        TS_IT_MAP.put("1.2.276.0.50.1.2.1",DICOMZIP);
        TS_IT_MAP.put("1.2.276.0.50.1.2",DICOMZIP);
        TS_IT_MAP.put("1.2.276.0.50.1.2.5",DICOMZIP);
        TS_IT_MAP.put("1.2.840.10008.1.2.4.80",DICOM);
        TS_IT_MAP.put("1.2.840.10008.1.2.4.81",DICOMJPGLS);
        TS_IT_MAP.put("1.2.840.10008.1.2.4.100",DICOMMPEG2);
        TS_IT_MAP.put("1.2.840.10008.1.2.4.101",DICOMMPEG2);
        TS_IT_MAP.put("1.2.840.10008.1.2.4.102",DICOMMPEG2);
        TS_IT_MAP.put("1.2.840.10008.1.2.4.103",DICOMMPEG2);
    }

    /**
     * Returns the image type for a DICOM transfer syntax UID	
     * @param transferSyntax
     * @return image type or null, 
     */
    public static final String getImageTypeFromTransferSyntax(String transferSyntax) {
    	// Returns null for an unlisted UID, and also for null, since HashMap accepts a null key.
    	return TS_IT_MAP.get(transferSyntax);
    }
    
    /**
     * Return the compression factor for usage in calculations
     * factor * compressed size = un-compressed size
     * 
     * @param imageType
     * @return  If the image type is unknown the return value 1.0 (no compression) is returned.
     */
    public static final double getCompressionFactor(String imageType) {
        if (!isValidType(imageType))
            return 1.0;
        // Valid types with no entry here (dicomblob, dicomzipblob, seriespre, notype) fall through
        // to 1.0, and so do invalid ones like avi. For example, "dicomzip" gives 0.58.
        Double factor = C_FACTOR_TABLE.get(imageType);
        if (factor == null)
            return 1.0;
        return factor.doubleValue();
    }

    /**
     * returns the base image type from a special image type. A special image type
     * has the form normalimagetype_flavor. If it isn't a special
     * image type null is returned. Example: dicom is returned for
     * dicom_simi.
     *
     * @param imageType
     * @return the base image type or null
     */
    public static String getSpecialImageType(String imageType) {
        if (imageType == null)
            return null;
        // Splits at the first underscore only, so "a_b_c" gives "a". The base part is not checked
        // against the known types.
        int pos = imageType.indexOf('_');
        if (pos == -1)
            return null;
        return imageType.substring(0, pos);
    }

    /**
     * return true if the image type is a special image type and false otherwise.
     *
     * @param imageType
     * @return true/false
     */
    public static boolean isSpecialImageType(String imageType) {
        if (imageType == null)
            return false;
        // Any underscore, wherever it appears, makes the type special; neither the base part nor
        // the flavor is validated.
        if (imageType.indexOf('_') == -1)
            return false;
        return true;
    }

    /**
     * Return true if it is a image type stored internally as a zip
     * @param imageType
     * @return true/false
     */
    public static boolean isZipImageType(String imageType) {
        // The deprecated dcmred and the preview flavor dcmpre also count as stored as zip.
        return DICOMZIP.equals(imageType) || DICOMREDUCED.equals(imageType) || DICOMPRE.equals(imageType) || DICOMZIPBLOB.equals(imageType);
    }

    /**
     * returns true if the image type has a jpeg format on the storage system and false otherwise
     *
     * @param imageType
     * @return true or false
     */
    public static final boolean isJPEG(String imageType) {
        // True only for jpg, pre, jp2, jp5 and seriespre; png is not counted.
        return !(!(JPG.equals(imageType) || PREVIEW.equals(imageType) || JPG2.equals(imageType) || JPG5.equals(imageType))  && !SERIES_PREVIEW.equals(imageType));
    }

    /**
     * returns true if the ImageType is a valid JiveX ImageType
     *
     * @param imageType
     * @return true or false
     */
    public static final boolean isValidType(String imageType) {
        if (imageType == null)
            return false;
        // This set differs from VALID_IMAGE_TYPES: it accepts notype and the deprecated dcmred but
        // rejects the deprecated avi and mpeg.
        if (!(DICOM.equals(imageType) || DICOMZIP.equals(imageType) || JPG.equals(imageType) || JPG2.equals(imageType) || 
        		DICOMREDUCED.equals(imageType) || JPG5.equals(imageType) || DICOMJPG8.equals(imageType) || DICOMPRE.equals(imageType) ||
                DICOMJPG12.equals(imageType) || DICOMJPG.equals(imageType) || PREVIEW.equals(imageType) || DJP.equals(imageType) ||
                MP4.equals(imageType) || DICOMJPG2000.equals(imageType) || PNG.equals(imageType) || DICOMJPG2000_LOSSLESS.equals(imageType)||
                DICOMJPGLS.equals(imageType) || DICOMMPEG2.equals(imageType) ||
                DICOMBLOB.equals(imageType) || NO_TYPE.equals(imageType) || DICOMZIPBLOB.equals(imageType) || SERIES_PREVIEW.equals(imageType))) {
            return false;
        }
        return true;
    }

    /**
     * Checks if the flavor text is really a flavor.
     * This methods assumes that standard image types do not have any flavor.
     * So checks for isValidType should be done before.
     *
     * Up to 15 characters in the ranges a-z 0-9 . _ - of which the first character is a lowercase letter.
     *
     * @param flavor
     * @return false if flavor is empty, has more than 15 chars,
     *                 a char is not a-z0-9._- or the first char is not a-z
     *                    true otherwise
     */
    public static final boolean isValidFlavorToken(String flavor) {
        if (flavor == null)
            return false;
        int l = flavor.length();
        if ((l==0) || (l > 15))
            return false;
        // Scans from the last character to the first. Letters a-z are allowed anywhere, while
        // digits, '_', '-' and '.' are allowed only after position 0. For example, "simi" and
        // "a.b-1" pass, but "2d", "Ab" and any 16-character token fail.
        while (--l >= 0 ) {
            char s = flavor.charAt(l);
            if (((s<'a') || (s > 'z'))
                    &&
                    ((l==0) || ((s < '0') || (s>'9'))  && (s != '_') && (s != '-') && (s != '.') )
                ) return false;
        }
        return true;
    }

    /**
     * returns true if the image type is a dicom image type
     * this means it shows the same information as a dicom image.
     *
     * @param imageType
     */
    public static final boolean isDicom(String imageType) {
        if (imageType == null)
            return false;

        // Covers every entry of ALL_DICOM_FLAVORS plus the deprecated dcmred.
        return !(!imageType.equals(DICOM) && !imageType.equals(DICOMZIP) &&
                !imageType.equals(DICOMJPG8) && !imageType.equals(DICOMJPG12) &&
                !imageType.equals(DICOMJPG) && !imageType.equals(DJP) && !imageType.equals(DICOMJPG2000) &&
                !imageType.equals(DICOMJPG2000_LOSSLESS) &&
                !imageType.equals(DICOMREDUCED) && !imageType.equals(DICOMPRE) && !imageType.equals(DICOMBLOB) && !imageType.equals(DICOMZIPBLOB)
                && !imageType.equals(DICOMJPGLS) && !imageType.equals(DICOMMPEG2));
    }

    /**
     * returns true if the image type is a movie
     *
     * @param imageType
     */
    public static final boolean isMovie(String imageType) {
        if (imageType == null)
            return false;
        // Also counts dcmmpeg2; the null check is needed because equals is called on imageType.
        if (imageType.equals(MP4) || imageType.equals(AVI) || imageType.equals(MPEG) || imageType.equals(DICOMMPEG2))
            return true;
        return false;
    }

    /**
     * returns true if the image type is multi-frame
     *
     * @param imageType
     */
    public static final boolean isMultiFrame(String imageType) {
        // True for mp4, avi, mpeg and dcmred; dcmmpeg2 is not counted here, although isMovie
        // counts it.
        return MP4.equals(imageType) || AVI.equals(imageType) || MPEG.equals(imageType) || DICOMREDUCED.equals(imageType);
    }

    /**
     * returns true if the image type is lossless
     *
     * @param imageType
     */
    public static final boolean isLosslessImage(String imageType) {
        if (imageType == null)
            return false;
        // Lossless means dicom, dicomzip, both blob flavors and dcmjp2kl; dcmjpgls is not counted.
        return !(!imageType.equals(DICOM) && !imageType.equals(DICOMZIP) && !imageType.equals(DICOMBLOB) && !imageType.equals(DICOMZIPBLOB) && !imageType.equals(DICOMJPG2000_LOSSLESS));
    }

    /**
     * Returns true if the ImageType is obsolete
     *
     * @param imageType
     */
    public static final boolean isObsolete(String imageType) {
        // Exactly the members of DEPRECATED_IMAGE_TYPES_LIST.
        if (AVI.equals(imageType) || MPEG.equals(imageType) || DICOMREDUCED.equals(imageType))
            return true;

        return false;
    }

    /**
     * returns true if the image type is contained in the array
     *
     * @param imageTypeEntries
     * @param imageType
     */
    public static final boolean containsImageType(ImageTypeEntry[] imageTypeEntries, String imageType) {
        if (imageTypeEntries == null || imageType == null)
            return false;
        for (int i = 0; i < imageTypeEntries.length; i++) {
            // Every array element must be non-null, or this throws NullPointerException.
            if (imageType.equals(imageTypeEntries[i].getImageType()))
                return true;
        }
        return false;
    }

    /**
     * Answer if the given ImageType is a DICOM JPEG image (8 bit, 12 bit, lossless or JPEG-LS)
     *
     * @param imageType
     */
    public static boolean isDicomJPEG(String imageType) {
        if (imageType == null)
            return false;
        /* return if this is a JPEG file*/
        return (imageType.equals(DICOMJPG12) || imageType.equals(DICOMJPG8) || imageType.equals(DJP) || imageType.equals(DICOMJPG) || imageType.equals(DICOMJPGLS));
    }

    /**
     * Answer if the given ImageType is a DICOM JPEG2000 image
     *
     * @param imageType
     */
    public static boolean isDicomJPEG2000(String imageType) {
        if (imageType == null)
            return false;
        /* return if this is a JPEG2000 file*/
        return (imageType.equals(DICOMJPG2000) || imageType.equals(DICOMJPG2000_LOSSLESS));
    }

    /**
     * Answer true if the imageType corresponds to a blob flavor
     *
     * @param imageType
     */
    public static boolean isSingleFileFlavor(String imageType) {
        if (imageType == null)
            return false;
        // seriespre counts as single-file even though it lacks the "blob" suffix.
        return SERIES_PREVIEW.equals(imageType) || DICOMZIPBLOB.equals(imageType) || DICOMBLOB.equals(imageType);
    }

    /**
     * returns the defined image types including the deprecated ones
     */
    public static List<String> getImageTypesWithObsolete() {
        // Builds a new mutable list on each call: 20 current plus 3 deprecated types, 23 in all.
        // VALID_IMAGE_TYPES holds one such list shared by all callers.
        List<String> list = new ArrayList<String>(0);
        list.addAll(Arrays.asList(ALL_IMAGE_TYPES_LIST));
        list.addAll(Arrays.asList(DEPRECATED_IMAGE_TYPES_LIST));
        return list;
    }



}
