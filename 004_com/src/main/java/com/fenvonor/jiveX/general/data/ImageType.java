/*
 * Defines the string tokens that name image flavors and answers static questions about them.
 * TS_IT_MAP maps a transfer syntax UID to a flavor, C_FACTOR_TABLE gives a flavor a relative size
 * factor, and the is... predicates classify a flavor by comparing it against fixed sets of the
 * constants below. Everything is static and is filled in by field initializers and static blocks,
 * in source order, when the class loads. The arrays must therefore be declared before
 * VALID_IMAGE_TYPES, which copies them during that same initialization.
 */
package com.fenvonor.jiveX.general.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageType {

    /**
     * Looks the UID up in TS_IT_MAP by exact string equality. An unlisted UID, including null,
     * yields null rather than a default flavor. Several UIDs share one flavor, so the mapping
     * cannot be inverted.
     */
    public static final String getImageTypeFromTransferSyntax(String transferSyntax) {
        return (String) TS_IT_MAP.get(transferSyntax);
    }

    /**
     * Accepted by isValidType but absent from every array and from C_FACTOR_TABLE, so its factor
     * is 1.00 and it is not in VALID_IMAGE_TYPES.
     */
    public static final String NO_TYPE = "notype";

    public static final String DICOM = "dicom";

    @Deprecated
    public static final String DICOMREDUCED = "dcmred";

    public static final String BLOB_FLAVOR_SUFFIX = "blob";

    /**
     * Built by concatenation, so the value is "dicomblob"; DICOMZIPBLOB below becomes
     * "dicomzipblob".
     */
    public static final String DICOMBLOB = DICOM + ImageType.BLOB_FLAVOR_SUFFIX;

    public static final String DICOMZIPBLOB = DICOM + "zip" + ImageType.BLOB_FLAVOR_SUFFIX;

    @Deprecated
    public static final String MPEG = "mpeg";

    @Deprecated
    public static final String AVI = "avi";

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
    public static final String DICOM_ORIGIN_ZIP = "dcmorgzip";
    
    
    /**
     * Requires a lowercase letter followed by 0 to 14 lowercase letters, digits, underscores,
     * hyphens or dots, giving 1 to 16 characters in total. matches() applies it to the whole
     * string, so "dcmjp2kl" passes while "DICOM" and any 17-character token fail.
     */
    private static final Pattern VALID_FLAVOR_STRING_PATTERN 
        = Pattern.compile(
                "[a-z]"
                +"[a-z0-9_\\-\\.]{0,14}"
        );
    
    
    
    /**
     * Holds five flavors. Unlike IMAGE_CREATION_LIST it includes DICOM_ORIGIN_ZIP and leaves out
     * the dcmjpg, djp and dcmjp2k variants.
     */
    public static final String[] DICOM_IMAGE_LIST ={
        DICOM,
        DICOMZIP,
        DICOMJPG2000_LOSSLESS,
        DICOMMPEG2,
        DICOM_ORIGIN_ZIP
    };

    public static final String[] IMAGE_CREATION_LIST ={
        DICOM,
        DICOMZIP,
        DICOMJPG2000_LOSSLESS,
        DICOMJPG2000,
        DICOMJPG,
        DICOMJPG12,
        DICOMJPG8,
        DJP,
        DICOMJPGLS,
        DICOMMPEG2
    };


    /**
     * Holds fourteen flavors. isDicom accepts each of them and also the deprecated DICOMREDUCED,
     * which is not listed here.
     */
    public static final String[] ALL_DICOM_FLAVORS ={
        DICOM,
        DICOMZIP,
        DICOMJPG2000_LOSSLESS,
        DICOMJPG2000,
        DICOMJPG,
        DICOMJPG12,
        DICOMJPG8,
        DJP,
        DICOMJPGLS,
        DICOMMPEG2,
        DICOMPRE,
        DICOMBLOB,
        DICOMZIPBLOB,
        DICOM_ORIGIN_ZIP
    };


    /**
     * Holds twenty-one current flavors. isValidType accepts every one of them, as well as NO_TYPE
     * and DICOMREDUCED.
     */
    public static final String[] ALL_IMAGE_TYPES_LIST ={
        DICOM,
        DICOMZIP,
        DICOMJPG2000_LOSSLESS,
        DICOMJPG2000,
        MP4,
        JPG,
        PREVIEW,
        JPG2,
        JPG5,
        DJP,
        DICOMJPG8,
        DICOMPRE,
        DICOMBLOB,
        DICOMZIPBLOB,
        DICOMJPG12,        
        DICOMJPG,
        DICOMJPGLS,
        DICOMMPEG2,
        PNG,
        SERIES_PREVIEW,
        DICOM_ORIGIN_ZIP
    };


    /**
     * Holds the same three tokens that isObsolete tests for. isValidType accepts only DICOMREDUCED
     * of these, so "avi" and "mpeg" appear in VALID_IMAGE_TYPES yet fail isValidType.
     */
    public static final String[] DEPRECATED_IMAGE_TYPES_LIST ={
        DICOMREDUCED,
        AVI,
        MPEG
    };


    /**
     * Runs during class initialization and reads the two arrays above. If it were moved above
     * them, they would still be null and Arrays.asList would throw.
     */
    public static final List<String> VALID_IMAGE_TYPES = getImageTypesWithObsolete();

    /**
     * Maps 18 flavors to a factor and is read through getCompressionFactor. A Hashtable rejects
     * null keys, and getCompressionFactor avoids passing one by checking isValidType first.
     */
    static Hashtable<String, Double> C_FACTOR_TABLE = new Hashtable<String, Double>();
    static{

        C_FACTOR_TABLE.put(ImageType.DICOM, new Double(1.00));
        C_FACTOR_TABLE.put(ImageType.MP4, new Double(1.00));
        C_FACTOR_TABLE.put(ImageType.DICOMZIP,new Double(0.58));
        C_FACTOR_TABLE.put(ImageType.JPG, new Double(0.04));
        C_FACTOR_TABLE.put(ImageType.PREVIEW, new Double(0.0000001));
        C_FACTOR_TABLE.put(ImageType.JPG2, new Double(0.02));
        C_FACTOR_TABLE.put(ImageType.JPG5, new Double(0.05));
        C_FACTOR_TABLE.put(ImageType.DJP, new Double(0.05));
        C_FACTOR_TABLE.put(ImageType.DICOMJPG8, new Double(0.10));
        C_FACTOR_TABLE.put(ImageType.DICOMPRE, new Double(1.00));
        C_FACTOR_TABLE.put(ImageType.DICOMJPG12, new Double(0.75));
        C_FACTOR_TABLE.put(ImageType.DICOMJPG, new Double(0.17));
        C_FACTOR_TABLE.put(ImageType.DICOMJPG2000, new Double(0.08));
        C_FACTOR_TABLE.put(ImageType.DICOMJPG2000_LOSSLESS, new Double(0.37));
        C_FACTOR_TABLE.put(ImageType.PNG, new Double(0.01));
        C_FACTOR_TABLE.put(ImageType.DICOMJPGLS, new Double(0.30));
        C_FACTOR_TABLE.put(ImageType.DICOMMPEG2, new Double(1.00));
        C_FACTOR_TABLE.put(ImageType.DICOM_ORIGIN_ZIP, new Double(0.58));



    }
        
    /**
     * Keys are transfer syntax UIDs held as plain strings. A UID carrying trailing padding or
     * whitespace will not match any key.
     */
    static HashMap<String,String> TS_IT_MAP;
    static {
        TS_IT_MAP = new HashMap<>();
        TS_IT_MAP.put("1.2.840.10008.1.2.2", ImageType.DICOM);
        TS_IT_MAP.put("1.2.840.10008.1.2.1", ImageType.DICOM);
        TS_IT_MAP.put("1.2.840.10008.1.2", ImageType.DICOM);
        TS_IT_MAP.put("1.2.840.10008.1.2.4.96", ImageType.DICOM);
        TS_IT_MAP.put("1.2.840.10008.1.2.4.91", ImageType.DICOMJPG2000);
        TS_IT_MAP.put("1.2.840.10008.1.2.4.90", ImageType.DICOMJPG2000_LOSSLESS);
        TS_IT_MAP.put("1.2.840.10008.1.2.4.50", ImageType.DICOMJPG8);
        TS_IT_MAP.put("1.2.840.10008.1.2.4.51", ImageType.DICOMJPG12);
        TS_IT_MAP.put("1.2.840.10008.1.2.4.57", ImageType.DICOM);
        TS_IT_MAP.put("1.2.840.10008.1.2.4.70", ImageType.DICOM);
        TS_IT_MAP.put("1.2.840.10008.1.2.5", ImageType.DICOM);

        TS_IT_MAP.put("1.2.276.0.50.1.2.2", ImageType.DICOMZIP);
        TS_IT_MAP.put("1.2.276.0.50.1.2.1", ImageType.DICOMZIP);
        TS_IT_MAP.put("1.2.276.0.50.1.2", ImageType.DICOMZIP);
        TS_IT_MAP.put("1.2.276.0.50.1.2.5", ImageType.DICOMZIP);
        
        TS_IT_MAP.put("1.2.840.10008.1.2.4.80", ImageType.DICOM);
        TS_IT_MAP.put("1.2.840.10008.1.2.4.81", ImageType.DICOMJPGLS);
        
        TS_IT_MAP.put("1.2.840.10008.1.2.4.100", ImageType.DICOMMPEG2);
        TS_IT_MAP.put("1.2.840.10008.1.2.4.101", ImageType.DICOMMPEG2);
        TS_IT_MAP.put("1.2.840.10008.1.2.4.102", ImageType.DICOMMPEG2);
        TS_IT_MAP.put("1.2.840.10008.1.2.4.103", ImageType.DICOMMPEG2);
    }
    

    /**
     * Returns 1.00 for any token that isValidType rejects, null included. Otherwise it returns the
     * table value or 1.00 when there is none. For example, "dicomzip" gives 0.58, "dicomblob" and
     * "notype" give 1.00 because they have no entry, and "avi" gives 1.00 because it is not valid.
     */
    public static final double getCompressionFactor(final String type){
        if (!ImageType.isValidType(type)){
            return 1.00;
        }
        else{
            // some valid types (e.g. blob flavors) have no factor in the table
            final Double factor = C_FACTOR_TABLE.get(type);
            return factor == null ? 1.00 : factor.doubleValue();
        }
    }


    /**
     * Returns the text before the first underscore, so "abc_def_1" gives "abc". A token without an
     * underscore gives null; no constant in this class contains one.
     */
    public static String getSpecialImageType(final String imageFlavor){
        if (imageFlavor == null) {
            return null;
        }

        final int idx = imageFlavor.indexOf('_');

        if (idx == -1) {
            return null;
        }

        return imageFlavor.substring(0,idx);
    }


    /**
     * Returns true exactly when getSpecialImageType would return non-null. Only the presence of an
     * underscore counts; the rest of the token is not checked against isValidFlavorToken or
     * isValidType.
     */
    public static boolean isSpecialImageType(final String imageType){
        if (imageType == null){
            return false;
        }
        if (imageType.indexOf('_') == -1) {
            return false;
        }
        else {
            return true;
        }
    }   
    
    
    /**
     * Calls equals on the constants, so a null flavor simply yields false. The set is wider than
     * isDicomZip: it also includes DICOMPRE, DICOMZIPBLOB and the deprecated DICOMREDUCED.
     */
    public static boolean isZipImageType(String flavor){
        return DICOMZIP.equals(flavor)
                || DICOMREDUCED.equals(flavor)
                || DICOMPRE.equals(flavor)
                || DICOMZIPBLOB.equals(flavor)
                || DICOM_ORIGIN_ZIP.equals(flavor);
    }
    
    
    /**
     * Covers only the plain JPEG-style tokens. DICOM-wrapped flavors such as DICOMJPG and DJP are
     * handled by isDicomJPEG instead, and PNG falls under neither method.
     */
    public static final boolean isJPEG(String flavor){
        return JPG.equals(flavor)
                || PREVIEW.equals(flavor)
                || JPG2.equals(flavor)
                || JPG5.equals(flavor)
                || SERIES_PREVIEW.equals(flavor);
    }    
    
    
    
    /**
     * Tests membership in a fixed set of 23 tokens; it does not check syntax the way
     * isValidFlavorToken does. For example, "dicom_x" passes isValidFlavorToken but fails here,
     * and "avi" fails here even though VALID_IMAGE_TYPES lists it.
     */
    public static final boolean isValidType(String image_type){
        if (image_type == null) {
            return false;
        }
        return (image_type.equals(ImageType.DICOM)
                || image_type.equals(ImageType.DICOMZIP)
                || image_type.equals(ImageType.JPG)
                || image_type.equals(ImageType.JPG2)
                || image_type.equals(ImageType.DICOMREDUCED)
                || image_type.equals(ImageType.JPG5)
                || image_type.equals(ImageType.DICOMJPG8)
                || image_type.equals(ImageType.DICOMPRE)
                || image_type.equals(ImageType.DICOMJPG12)
                || image_type.equals(ImageType.DICOMJPG)
                || image_type.equals(ImageType.PREVIEW)
                || image_type.equals(ImageType.DJP)
                || image_type.equals(ImageType.MP4)
                || image_type.equals(ImageType.DICOMJPG2000)
                || image_type.equals(ImageType.PNG)
                || image_type.equals(ImageType.DICOMJPG2000_LOSSLESS)
                || image_type.equals(ImageType.DICOMJPGLS)
                || image_type.equals(ImageType.DICOMMPEG2)
                || image_type.equals(ImageType.DICOMBLOB)
                || image_type.equals(ImageType.NO_TYPE)
                || image_type.equals(ImageType.DICOMZIPBLOB)
                || image_type.equals(ImageType.SERIES_PREVIEW)
                || image_type.equals(ImageType.DICOM_ORIGIN_ZIP)
                );
    }
    
    
    public static final boolean isValidFlavorToken(String flavor) {
        if (flavor == null){
            return false;
        }
        Matcher mat = VALID_FLAVOR_STRING_PATTERN.matcher(flavor);
        return mat.matches();
    }


    /**
     * Also accepts DICOMMPEG2, the blob flavors and the JPEG variants. A true result therefore
     * says nothing about losslessness; use isLosslessImage for that.
     */
    public static final boolean isDicom(String flavor){
        if (flavor == null) {
            return false;
        }
        return (flavor.equals(ImageType.DICOM)
                || flavor.equals(ImageType.DICOMZIP)
                || flavor.equals(ImageType.DICOMJPG8)
                || flavor.equals(ImageType.DICOMJPG12)
                || flavor.equals(ImageType.DICOMJPG)
                || flavor.equals(ImageType.DJP)
                || flavor.equals(ImageType.DICOMJPG2000)
                || flavor.equals(ImageType.DICOMJPG2000_LOSSLESS)
                || flavor.equals(ImageType.DICOMREDUCED)
                || flavor.equals(ImageType.DICOMPRE)
                || flavor.equals(ImageType.DICOMBLOB) 
                || flavor.equals(ImageType.DICOMZIPBLOB)                
                || flavor.equals(ImageType.DICOMJPGLS)
                || flavor.equals(ImageType.DICOMMPEG2)
                || flavor.equals(ImageType.DICOM_ORIGIN_ZIP)
                );
    }


    /**
     * Includes DICOMMPEG2, which isMultiFrame does not. isMultiFrame in turn includes
     * DICOMREDUCED, so the two methods are not interchangeable.
     */
    public static final boolean isMovie(String flavor) {
        if (flavor == null) {
            return false;
        }
        return (flavor.equals(ImageType.MP4)
                || flavor.equals(ImageType.AVI)
                || flavor.equals(ImageType.MPEG)
                || flavor.equals(ImageType.DICOMMPEG2)
                );
    }


    public static final boolean isMultiFrame(final String imageType) {
        return (ImageType.MP4.equals(imageType)
                || ImageType.AVI.equals(imageType)
                || ImageType.MPEG.equals(imageType)
                || ImageType.DICOMREDUCED.equals(imageType)
                );
    }


    /**
     * Only six tokens qualify. For example, "dcmjp2kl" gives true while "dcmjp2k" and every dcmjpg
     * variant give false.
     */
    public static final boolean isLosslessImage(String flavor){
        if (flavor == null) {
            return false;
        }
        return (flavor.equals(ImageType.DICOM)
                || flavor.equals(ImageType.DICOMZIP)
                || flavor.equals(ImageType.DICOMBLOB)
                || flavor.equals(ImageType.DICOMZIPBLOB)
                || flavor.equals(ImageType.DICOMJPG2000_LOSSLESS)
                || flavor.equals(ImageType.DICOM_ORIGIN_ZIP)
                );
    }
    
    
    /**
     * Tests for the same three tokens held in DEPRECATED_IMAGE_TYPES_LIST.
     */
    public static final boolean isObsolete(String flavor){
        if (flavor == null)
        {
            return false;
        }
        return (flavor.equals(ImageType.AVI)
                || flavor.equals(ImageType.MPEG)
                || flavor.equals(ImageType.DICOMREDUCED));
    }


    /**
     * Includes DICOMJPGLS and DJP but neither JPEG 2000 flavor; isDicomJPEG2000 below covers
     * those.
     */
    public static boolean isDicomJPEG(final String imageType) {
        if (imageType == null) {
            return false;
        }
        return (imageType.equals(ImageType.DICOMJPG12)
                || imageType.equals(ImageType.DICOMJPG8)
                || imageType.equals(ImageType.DJP)
                || imageType.equals(ImageType.DICOMJPG)
                || imageType.equals(ImageType.DICOMJPGLS));
    }

    
    
    
    public static boolean isDicomJPEG2000(final String imageType) {
        if (imageType == null) {
            return false;
        }
        return (imageType.equals(ImageType.DICOMJPG2000)
                || imageType.equals(ImageType.DICOMJPG2000_LOSSLESS));
    }
    
    
    /**
     * Three flavors qualify: SERIES_PREVIEW and the two blob flavors.
     */
    public static boolean isSingleFileFlavor(String imageType)
    {
        if (imageType == null) {
            return false;
        }
        return  (SERIES_PREVIEW.equals(imageType)
                || DICOMZIPBLOB.equals(imageType) 
                || DICOMBLOB.equals(imageType)
                );
    }
    
    

    /**
     * The null check must come first, because a switch on a null String throws
     * NullPointerException. DICOMJPG2000 and DJP are not in the set and return false.
     */
    public static final boolean isDeprecatedDontCreateFlavorsFromLossyFlavor(String sourceFlavor){
        if (sourceFlavor == null) {
            return false;
        }
        switch (sourceFlavor) {
            case DICOMJPG12:
            case DICOMJPG8:
            case DICOMJPG:
            case DICOMJPGLS:
            case DICOMMPEG2:
                return true;
            default:
                return false;
        }
    }  
    
    
    /**
     * Builds a new list on each call with 24 entries: the current flavors first, then the
     * deprecated ones. Changing the returned list leaves the arrays untouched.
     */
    public static List<String> getImageTypesWithObsolete(){
        final List<String> list = new ArrayList(0);
        list.addAll(Arrays.asList(ALL_IMAGE_TYPES_LIST));
        list.addAll(Arrays.asList(DEPRECATED_IMAGE_TYPES_LIST));
        return list;
    }   
    

    /**
     * Matches two tokens and is a subset of isZipImageType.
     */
    public static boolean isDicomZip(String imageType) {
        if (imageType == null) {
            return false;
        }
        return (imageType.equals(ImageType.DICOM_ORIGIN_ZIP)
                || imageType.equals(ImageType.DICOMZIP)
                );
    }

}
