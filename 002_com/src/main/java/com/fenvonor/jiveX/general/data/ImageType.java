package com.fenvonor.jiveX.general.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The Class ImageType.
 * 
 * @PublicAPI
 */
public class ImageType {

    /** Basic DICOM Image Type (without any blob flavor indicator). */
    public static final String DICOM = "dicom";

    /**
     * isValidType accepts this token, but no list constant contains it.
     */
    public static final String NO_TYPE = "notype";

    @Deprecated
    public static final String DICOMREDUCED = "dcmred";

    /** Flag to indicate that a image flavor object is 'blob' */
    public static final String BLOB_FLAVOR_SUFFIX = "blob";

    public static final String DICOMBLOB = "dicomblob";

    public static final String DICOMZIPBLOB = "dicomzipblob";

    public static final String DICOMPRE = "dcmpre";

    public static final String DICOMJPG12 = "dcmjpg12";

    public static final String DICOMJPG = "dcmjpg";

    @Deprecated
    public static final String PREVIEW = "pre";

    @Deprecated
    public static final String SERIES_PREVIEW = "seriespre";

    public static final String DJP = "djp";

    public static final String DICOMJPG8 = "dcmjpg8";

    public static final String DICOMZIP = "dicomzip";

    public static final String DICOMJPGLS = "dcmjpgls";

    public static final String DICOMJPG2000_LOSSLESS = "dcmjp2kl";

    public static final String DICOMJPG2000 = "dcmjp2k";

    public static final String PNG = "png";

    public static final String DICOMMPEG2 = "dcmmpeg2";

    /**
     * @deprecated (used for legacy reasons)
     */
    @Deprecated
    public static final String MPEG = "mpeg";

    /**
     * @deprecated (used for legacy reasons)
     */
    @Deprecated
    public static final String AVI = "avi";

    /**
     * Internal Type used for big data.
     */
    public static final String PIXEL = "pixel";

    /**
     * The Constant MP4.
     * 
     * @PublicAPI
     */
    public static final String MP4 = "mp4";

    /**
     * The Constant JPG.
     * 
     * @PublicAPI
     */
    public static final String JPG = "jpg";

    /**
     * The Constant JPG2.
     * 
     * @PublicAPI
     */
    public static final String JPG2 = "jp2";

    /** DICOM .dcm file with JIVE-X zip headers */
    public static final String DICOM_ORIGIN_ZIP = "dcmorgzip";

    /** DICOM (streaming) without pixel data */
    public static final String DCM_HEADERS = "dcmheaders";

    /**
     * Although deprecated, jp5 is still in ALL_IMAGE_TYPES_LIST and is accepted by isValidType and
     * isJPEG, unlike the types in DEPRECATED_IMAGE_TYPES_LIST.
     */
    @Deprecated
    public static final String JPG5 = "jp5";

    /**
     * This holds neither notype nor the three obsolete types. Its order is the leading order of
     * VALID_IMAGE_TYPES.
     */
    public final static String[] ALL_IMAGE_TYPES_LIST = {
        DICOM, DICOMZIP, DICOMJPG2000_LOSSLESS, DICOMJPG2000, MP4, JPG, PREVIEW, JPG2, JPG5, DJP,
        DICOMJPG8, DICOMPRE, DICOMBLOB, DICOMZIPBLOB, DICOMJPG12, DICOMJPG, DICOMJPGLS, DICOMMPEG2,
        PNG, SERIES_PREVIEW, DICOM_ORIGIN_ZIP, DCM_HEADERS,
        PIXEL
    };

    /**
     * List of image types which should no longer be used, but supports internal reading operations.
     */
    public final static List<String> DEPRECATED_IMAGE_TYPES_LIST = Collections
            .unmodifiableList(Arrays.asList(new String[] { DICOMREDUCED, AVI, MPEG }));

    /**
     * JIVE-X can create additional flavors of images out of existing flavors to speed up usage of
     * images. These flavors will always require additional storage space. This list contains all
     * image types that will be used by the program to create internally.
     */
    public final static String[] IMAGE_CREATION_LIST = { DICOM, DICOMZIP, DICOMJPG2000_LOSSLESS,
        DICOMJPG2000, DICOMJPG, DICOMJPG12, DICOMJPG8, DJP, DICOMJPGLS, DICOMMPEG2 };

    /**
     * If a DICOM image is stored on the server, this image can be stored in the following formats.
     * This list represents the supported variation of DICOM processed by JIVE-X.
     */
    public final static String[] DICOM_IMAGE_LIST = { DICOM, DICOMZIP, DICOMJPG2000_LOSSLESS,
        DICOMMPEG2, DICOM_ORIGIN_ZIP };

    /**
     * This matches isDicom except for dcmred, which isDicom accepts. When adding a DICOM flavor,
     * update both.
     */
    public static final String[] ALL_DICOM_FLAVORS = { DICOM, DICOMZIP, DICOMJPG2000_LOSSLESS,
        DICOMJPG2000, DICOMJPG, DICOMJPG12, DICOMJPG8, DJP, DICOMJPGLS, DICOMMPEG2, DICOMPRE,
        DICOMBLOB, DICOMZIPBLOB, DICOM_ORIGIN_ZIP };

    /**
     * Static fields initialize in textual order, so ALL_IMAGE_TYPES_LIST and
     * DEPRECATED_IMAGE_TYPES_LIST must stay declared above this line. Otherwise they would still
     * be null here and getImageTypesWithObsolete would throw. The result holds 23 + 3 = 26
     * entries.
     */
    public static final List<String> VALID_IMAGE_TYPES = getImageTypesWithObsolete();

    /**
     * Callers use this with containsAll, so the order of the two entries does not matter.
     */
    public static final List<String> COMBINED_IMAGE_TYPE_DCMHEADERS_PIXEL = Collections
            .unmodifiableList(Arrays.asList(new String[] { DCM_HEADERS, PIXEL }));

    /** Pattern which matches valid flavor name strings */
    private static final Pattern VALID_FLAVOR_STRING_PATTERN = Pattern.compile("[a-z][a-z0-9_\\-\\.]{0,14}");

    /**
     * Compression factors of the image types, relative to an uncompressed DICOM image.
     */
    static final Map<String, Double> C_FACTOR_TABLE = new Hashtable<String, Double>();
    static {
        // Hashtable rejects null keys and values, so every constant put here must be non-null.
        // Factors are fractions of the uncompressed DICOM size, and 1.0 means no reduction.
        C_FACTOR_TABLE.put(DICOM, 1.0);
        C_FACTOR_TABLE.put(MP4, 1.0);
        C_FACTOR_TABLE.put(DICOMZIP, 0.58);
        C_FACTOR_TABLE.put(JPG, 0.04);
        // A factor of 1e-7 makes a 100 MB image estimate to 10 bytes.
        C_FACTOR_TABLE.put(PREVIEW, 0.0000001);
        C_FACTOR_TABLE.put(JPG2, 0.02);
        C_FACTOR_TABLE.put(JPG5, 0.05);
        C_FACTOR_TABLE.put(DJP, 0.05);
        C_FACTOR_TABLE.put(DICOMJPG8, 0.1);
        C_FACTOR_TABLE.put(DICOMPRE, 1.0);
        C_FACTOR_TABLE.put(DICOMJPG12, 0.75);
        C_FACTOR_TABLE.put(DICOMJPG, 0.17);
        C_FACTOR_TABLE.put(DICOMJPG2000, 0.08);
        C_FACTOR_TABLE.put(DICOMJPG2000_LOSSLESS, 0.37);
        C_FACTOR_TABLE.put(PNG, 0.01);
        C_FACTOR_TABLE.put(DICOMJPGLS, 0.3);
        C_FACTOR_TABLE.put(DICOMMPEG2, 1.0);
        C_FACTOR_TABLE.put(DICOM_ORIGIN_ZIP, 0.58);
    }

    /**
     * Uses TS_IT_MAP to determine the related image type.
     * 
     * @param transferSyntax tranfer syntax
     * @return image type.
     */
    public static final String getImageTypeFromTransferSyntax(String transferSyntax) {
        // TS_IT_MAP is declared further down, but its static block runs during class
        // initialization, before any caller can reach this method. An unknown or null transfer
        // syntax yields null, and keys must match exactly, character for character.
        return TS_IT_MAP.get(transferSyntax);
    }

    /**
     * Retrieves the compression factor based on the image type.
     * 
     * @param imageType the image type
     * @return the compression factor of the image type, 1.0 if the image type is invalid or has
     *         no known factor
     */
    public static final double getCompressionFactor(String imageType) {
        // A type that is valid but has no table entry (dicomblob, dcmheaders, pixel, notype,
        // dcmred, seriespre) also ends up at 1.0 through the null check below. Example: dicomzip
        // gives 0.58, so 100 MB uncompressed is estimated at 58 MB.
        if (!ImageType.isValidType(imageType)) {
            return 1.0;
        }

        Double factor = C_FACTOR_TABLE.get(imageType);
        return factor != null ? factor.doubleValue() : 1.0;
    }

    /**
     * Gets the special image type. This functions returns everything in the image type token
     * before the '_' token.
     * 
     * @param type the image type
     * @return the part of the image type before the first '_' character. Returns null if the image
     *         type does not contain a '_' character
     */
    public static String getSpecialImageType(String type) {
        if (type == null) {
            return null;
        }

        // Only the first '_' counts: "a_b_c" gives "a", and "_x" gives an empty string rather than
        // null.
        int index = type.indexOf('_');

        if (index == -1) {
            return null;
        }

        return type.substring(0, index);
    }

    /**
     * Returns true if the image type specified contains a '_' character. This character can be used
     * to define a special type as described for {@link ImageType#getSpecialImageType}. Most images
     * do not have this format.
     * 
     * @param type the image type
     * @return true, if is special image type
     */
    public static boolean isSpecialImageType(String type) {
        if (type == null) {
            return false;
        }

        int index = type.indexOf('_');

        // This is true exactly when getSpecialImageType returns non-null.
        return index != -1;
    }

    /**
     * Checks if is zip image type. Returns true, if the given image type is itself in a zip
     * format.
     * 
     * @param type the type
     * @return true if type is in zip format
     */
    public static boolean isZipImageType(String type) {
        // This covers the deprecated dcmred and also dcmpre. isDicomZip is narrower and covers
        // only dicomzip and dcmorgzip.
        return DICOMZIP.equals(type) || DICOMREDUCED.equals(type) || DICOMPRE.equals(type)
                || DICOMZIPBLOB.equals(type) || DICOM_ORIGIN_ZIP.equals(type);
    }

    /**
     * Checks if is jPEG.
     * 
     * @param type the type
     * @return true, if it is a jpeg
     */
    public static final boolean isJPEG(String type) {
        return JPG.equals(type) || PREVIEW.equals(type) || JPG2.equals(type)
                || JPG5.equals(type) || SERIES_PREVIEW.equals(type);
    }

    /**
     * Checks if an image type is listed and therefore valid.
     * 
     * @param imageType the image type
     * @return true, if is a valid type
     */
    public static final boolean isValidType(String imageType) {
        // This also accepts notype, which appears in none of the lists. It rejects avi and mpeg,
        // although both are in VALID_IMAGE_TYPES and isObsolete reports them.
        if (imageType == null)
            return false;

        return DICOM.equals(imageType) || DICOMZIP.equals(imageType) || JPG.equals(imageType) ||
                JPG2.equals(imageType) ||
                DICOMREDUCED.equals(imageType) || JPG5.equals(imageType) ||
                DICOMJPG8.equals(imageType) || DICOMPRE.equals(imageType) ||
                DICOMJPG12.equals(imageType) || DICOMJPG.equals(imageType) ||
                PREVIEW.equals(imageType) || DJP.equals(imageType) ||
                MP4.equals(imageType) || DICOMJPG2000.equals(imageType) ||
                PNG.equals(imageType) || DICOMJPG2000_LOSSLESS.equals(imageType) ||
                DICOMJPGLS.equals(imageType) || DICOMMPEG2.equals(imageType) ||
                DICOMBLOB.equals(imageType) || NO_TYPE.equals(imageType) ||
                DICOMZIPBLOB.equals(imageType) || SERIES_PREVIEW.equals(imageType) ||
                DICOM_ORIGIN_ZIP.equals(imageType) || DCM_HEADERS.equals(imageType) ||
                PIXEL.equals(imageType);
    }

    /**
     * Checks if flavor is valid token.
     * 
     * @param imageFlavor the image flavor
     * @return true, if is valid token
     */
    public static final boolean isValidFlavorToken(String imageFlavor) {
        if (imageFlavor == null)
            return false;

        // The pattern allows one lowercase letter followed by up to 14 of a-z, 0-9, '_', '-' and
        // '.', so 1 to 15 characters in all. "dcmjp2kl" matches; "Dicom" and "2jpg" do not.
        return VALID_FLAVOR_STRING_PATTERN.matcher(imageFlavor).matches();
    }

    /**
     * Returns true if the image flavor specified is a DICOM flavor.
     * 
     * @param imageType image flavor token
     * @return true, if is a DICOM flavor token
     */
    public static final boolean isDicom(String imageType) {
        if (imageType == null)
            return false;

        // The null check above allows imageType.equals(DJP) here.
        return DICOM.equals(imageType) || DICOMZIP.equals(imageType)
                || DICOMJPG8.equals(imageType) // dcmjpg8
                || DICOMJPG12.equals(imageType) // dcmjpg12
                || DICOMJPG.equals(imageType) // dcmjpg
                || imageType.equals(DJP) // djp
                || DICOMJPG2000.equals(imageType) || DICOMJPG2000_LOSSLESS.equals(imageType)
                || DICOMREDUCED.equals(imageType) || DICOMPRE.equals(imageType)
                || DICOMBLOB.equals(imageType) || DICOMZIPBLOB.equals(imageType)
                || DICOMJPGLS.equals(imageType) || DICOMMPEG2.equals(imageType)
                || DICOM_ORIGIN_ZIP.equals(imageType);
    }

    /**
     * Checks if is movie.
     * 
     * @param imageType the image type
     * @return true, if is movie
     */
    public static final boolean isMovie(String imageType) {
        if (imageType == null) {
            return false;
        }

        // Unlike isMultiFrame, this includes dcmmpeg2. isMultiFrame instead includes dcmred.
        return imageType.equals(MP4) || imageType.equals(AVI) || imageType.equals(MPEG)
                || imageType.equals(DICOMMPEG2);
    }

    /**
     * Checks if is multi frame.
     * 
     * @param imageType the image type
     * @return true, if is multi frame
     */
    public static final boolean isMultiFrame(String imageType) {
        // Calling equals on the constants makes a null argument return false without a separate
        // check.
        return MP4.equals(imageType) || AVI.equals(imageType) || MPEG.equals(imageType)
                || DICOMREDUCED.equals(imageType);
    }

    /**
     * Checks if is lossless image.
     * 
     * @param imageType the image type
     * @return true, if is lossless image
     */
    public static final boolean isLosslessImage(String imageType) {
        if (imageType == null) {
            return false;
        }

        return imageType.equals(DICOM) || imageType.equals(DICOMZIP) || imageType.equals(DICOMBLOB)
                || imageType.equals(DICOMZIPBLOB) || imageType.equals(DICOMJPG2000_LOSSLESS)
                || imageType.equals(DICOM_ORIGIN_ZIP);
    }

    /**
     * Returns true if the image flavor specified is an obsolete flavor. Obsolete flavors are
     * defined by the flavor tokens DICOMREDUCED, AVI and MPEG.
     * 
     * @param imageType image flavor token
     * @return true, if is obsolete
     */
    public static final boolean isObsolete(String imageType) {
        // A null argument returns false because the list holds no null.
        return DEPRECATED_IMAGE_TYPES_LIST.contains(imageType);
    }

    /**
     * Checks if is dicom jpeg.
     * 
     * @param type the type
     * @return true, if is dicom jpeg
     */
    public static boolean isDicomJPEG(String type) {
        if (type == null) {
            return false;
        }

        return (type.equals(DICOMJPG12) || type.equals(DICOMJPG8) || type.equals(DJP) || type.equals(DICOMJPG) || type
                .equals(DICOMJPGLS));
    }

    /**
     * Checks if is dicom jpeg2000.
     * 
     * @param type the type
     * @return true, if is dicom jpeg2000
     */
    public static boolean isDicomJPEG2000(String type) {
        if (type == null) {
            return false;
        }

        return (type.equals(DICOMJPG2000) || type.equals(DICOMJPG2000_LOSSLESS));
    }

    /**
     * Checks whether a given flavor has to be downloaded as only single file. True in case there is
     * only a single file involved (e.g. seriespre). False in case there is more than one file per
     * flavor.
     * 
     * @param type can be any flavor string, e.g.: dcmjpg, dcmmpeg2, dicomzip, seriespre, dicom,
     *            dcmjp2kl, pre, dcmred , ...
     * @return true, if the flavor consists of a single file
     */
    public static boolean isSingleFileFlavor(String type) {
        if (type == null) {
            return false;
        }

        // dcmheaders counts as a single file, but pixel does not.
        return SERIES_PREVIEW.equals(type) || DICOMZIPBLOB.equals(type) || DICOMBLOB.equals(type) ||
                DCM_HEADERS.equals(type);
    }

    /**
     * Checks if a lossless original should NOT be updated with the specified lossy flavor.
     * 
     * @param type the type
     * @return true if no flavors should be created from the given lossy flavor
     */
    public static final boolean isDeprecatedDontCreateFlavorsFromLossyFlavor(String type) {
        if (type == null) {
            return false;
        }

        // A switch on a null String throws NullPointerException, which is why null is handled
        // before it.
        switch (type) {
            case DICOMJPG12:
            case DICOMJPG8:
            case DICOMJPG:
            case DICOMMPEG2:
            case DICOMJPGLS:
                return true;
            default:
                return false;
        }
    }

    /**
     * Gets the image types.
     * 
     * @return the image types
     */
    public static List<String> getImageTypesWithObsolete() {
        // Each call builds a new list: current types first, then the obsolete ones.
        List<String> returnValue = new ArrayList<String>(0);

        returnValue.addAll(Arrays.asList(ALL_IMAGE_TYPES_LIST));
        returnValue.addAll(DEPRECATED_IMAGE_TYPES_LIST);

        return returnValue;
    }

    /**
     * Checks if image type is DICOM Zip.
     * 
     * @param imageType the image type
     * @return true if it is a DICOM zip.
     */
    public static boolean isDicomZip(String imageType) {
        if (imageType == null) {
            return false;
        }

        return DICOM_ORIGIN_ZIP.equals(imageType) || DICOMZIP.equals(imageType);
    }

    /**
     * Checks if image type is DICOM Headers or pixel data.
     * 
     * @param imageType the image type
     * @return true if it is a DICOM headers.
     */
    public static boolean isDicomHeaderOrPixel(String imageType) {
        if (imageType == null) {
            return false;
        }

        return DCM_HEADERS.equals(imageType) || PIXEL.equals(imageType);
    }

    /**
     * Checks if given image type is internal and hence should not be created since not a real World
     * image type.
     * 
     * @param imageType
     * @return true if 'dontCreate' image type - false in other case.
     */
    public static boolean isDontCreate(String imageType) {
        // Only seriespre is treated this way.
        return SERIES_PREVIEW.equals(imageType);
    }

    /** Map which links transferSyntaxes to imageTypes */
    final static HashMap<String, String> TS_IT_MAP = new HashMap<String, String>();
    static {
        // The map is filled only in this static block and only read afterwards. HashMap is not
        // synchronized, so it must not be modified once the class is initialized. Several lossless
        // syntaxes collapse onto plain dicom.
        TS_IT_MAP.put("1.2.840.10008.1.2.2", DICOM); // Explicit VR Big Endian, retired
        TS_IT_MAP.put("1.2.840.10008.1.2.1", DICOM); // Explicit VR Little Endian
        TS_IT_MAP.put("1.2.840.10008.1.2", DICOM); // Implicit VR Little Endian
        TS_IT_MAP.put("1.2.840.10008.1.2.4.96", DICOM);
        // JPEG 2000 Image Compression ---> dcmjp2k
        TS_IT_MAP.put("1.2.840.10008.1.2.4.91", DICOMJPG2000);
        // JPEG 2000 Image Compression (Lossless Only) ---> dcmjp2kl
        TS_IT_MAP.put("1.2.840.10008.1.2.4.90", DICOMJPG2000_LOSSLESS);
        // JPEG Baseline (Process 1): Default Transfer Syntax for Lossy JPEG 8 Bit Image
        // Compression ---> dcmjpg8
        TS_IT_MAP.put("1.2.840.10008.1.2.4.50", DICOMJPG8);
        // JPEG Extended (Process 2 & 4): Default Transfer Syntax for Lossy JPEG 12 Bit Image
        // Compression ---> dcmjpg12
        TS_IT_MAP.put("1.2.840.10008.1.2.4.51", DICOMJPG12);

        // JPEG Lossless, Non-Hierarchical (Process 14) ---> dicom
        TS_IT_MAP.put("1.2.840.10008.1.2.4.57", DICOM);
        // JPEG Lossless, Non-Hierarchical, First-Order Prediction (Process 14 [Selection Value 1]) ---> dicom
        TS_IT_MAP.put("1.2.840.10008.1.2.4.70", DICOM);
        // Run Length Encoding (RLE) Lossless
        TS_IT_MAP.put("1.2.840.10008.1.2.5", DICOM);

        // === JIVE-X specific Transfer Syntaxes === //
        // Explicit VR Big Endian, retired
        TS_IT_MAP.put("1.2.276.0.50.1.2.2", DICOMZIP);
        // Explicit VR Little Endian
        TS_IT_MAP.put("1.2.276.0.50.1.2.1", DICOMZIP);
        // Implicit VR Little Endian
        TS_IT_MAP.put("1.2.276.0.50.1.2", DICOMZIP);
        // Run Length Encoding (RLE) Lossless
        TS_IT_MAP.put("1.2.276.0.50.1.2.5", DICOMZIP);

        // JPEG-LS Lossless Image Compression ---> dicom
        TS_IT_MAP.put("1.2.840.10008.1.2.4.80", DICOM);
        // JPEG-LS Lossy (Near-Lossless) Image Compression ---> dcmjpgls
        TS_IT_MAP.put("1.2.840.10008.1.2.4.81", DICOMJPGLS);

        // MPEG2 Main Profile @ Main Level ---> dcmmpeg2
        TS_IT_MAP.put("1.2.840.10008.1.2.4.100", DICOMMPEG2);

        // MPEG2 Main Profile @ High Level ---> dcmmpeg2
        TS_IT_MAP.put("1.2.840.10008.1.2.4.101", DICOMMPEG2);
        // MPEG-4 AVC/H.264 High Profile / Level 4.1 ---> dcmmpeg2
        TS_IT_MAP.put("1.2.840.10008.1.2.4.102", DICOMMPEG2);
        // MPEG-4 AVC/H.264 BD-compatible High Profile / Level 4.1 ---> dcmmpeg2
        TS_IT_MAP.put("1.2.840.10008.1.2.4.103", DICOMMPEG2);
    }

    /**
     * Instantiates a new image type.
     */
    private ImageType() {
    }
}
