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
 * Holds the flavor names used to label image files, plus static tests that classify them. Every
 * test compares with equals, so matching is exact and case-sensitive. No method here throws on a
 * null type: tests return false and lookups return null or 1.0.
 */
public class ImageType
{

    public static final String                 DICOM                            = "dicom";
    /**
     * isValidType accepts NO_TYPE, but it is in none of the lists below and has no compression
     * factor, so its size estimate uses 1.0.
     */
    public static final String                 NO_TYPE                          = "notype";
    
    @Deprecated
    public static final String                 DICOMREDUCED                     = "dcmred";
    /**
     * DICOMBLOB and DICOMZIPBLOB end with this suffix. On its own it passes isValidFlavorToken but
     * is not accepted by isValidType.
     */
    public static final String                 BLOB_FLAVOR_SUFFIX               = "blob";
    public static final String                 DICOMBLOB                        = "dicomblob";
    public static final String                 DICOMZIPBLOB                     = "dicomzipblob";
    @Deprecated
    public static final String                 MPEG                             = "mpeg";
    @Deprecated
    public static final String                 AVI                              = "avi";
    public static final String                 MP4                              = "mp4";

    public static final String                 DICOMZIP                         = "dicomzip";
    public static final String                 JPG                              = "jpg";
    @Deprecated
    public static final String                 PREVIEW                          = "pre";
    public static final String                 JPG2                             = "jp2";
    @Deprecated
    public static final String                 JPG5                             = "jp5";
    public static final String                 DJP                              = "djp";
    public static final String                 DICOMJPG8                        = "dcmjpg8";
    public static final String                 DICOMPRE                         = "dcmpre";
    public static final String                 DICOMJPG12                       = "dcmjpg12";
    public static final String                 DICOMJPG                         = "dcmjpg";
    public static final String                 DICOMJPGLS                       = "dcmjpgls";
    public static final String                 DICOMJPG2000                     = "dcmjp2k";
    public static final String                 DICOMJPG2000_LOSSLESS            = "dcmjp2kl";
    public static final String                 DICOMMPEG2                       = "dcmmpeg2";
    public static final String                 PNG                              = "png";
    
    // no actual dicom file, add as it represents but does not contain dicom files!!
    public static final String                 SERIES_PREVIEW                   = "seriespre";
    
    /** Separate dicom flavor for origin zips */
    public static final String                 DICOM_ORIGIN_ZIP                 = "dcmorgzip";
    
    /** concatenate (possibly compressed) headers and first pixel data frame as new flavor */
    public static final String                 DCM_HEADERS                      = "dcmheaders";
    public static final String                 PIXEL                            = "pixel";
    
    /**
     * One lowercase letter followed by at most 14 characters drawn from lowercase letters, digits,
     * '_', '-' and '.', so a token is 1 to 15 characters long. matches() tests the whole string:
     * "dcmjp2k" passes, while "Dicom", "2d" and any 16-character name fail.
     */
    private final static Pattern VALID_FLAVOR_STRING_PATTERN = Pattern.compile( "[a-z][a-z0-9_\\-\\.]{0,14}" );

    public static final String[]               DICOM_IMAGE_LIST                 = new String[] { DICOM, DICOMZIP, DICOMJPG2000_LOSSLESS, DICOMMPEG2, DICOM_ORIGIN_ZIP };

    /**
     * In contrast to {@link #DICOM_IMAGE_LIST} this also contains {@link #DICOMJPG2000} and the
     * dicom JPEG flavors. <br/>
     * This list doesnt contain {@link ImageType#MP4}. <br/>
     * Does not contain {@linkplain #SERIES_PREVIEW}. <br/>
     * Does not contain {@link #DCM_HEADERS} and {@link #PIXEL} was they are artificial flavors.<br/>
     * Does not contain {@link #DICOMPRE}.
     * Does not contain {@link #DICOM_ORIGIN_ZIP}.
     */
    public static final String                 IMAGE_CREATION_LIST[]            =
                                                        { DICOM, DICOMZIP,
                                                          DICOMJPG2000_LOSSLESS,
                                                          DICOMJPG2000,
                                                          DICOMJPG, DICOMJPG12, DICOMJPG8,
                                                          DJP, DICOMJPGLS, DICOMMPEG2 };
    
    /** <b>NOT </b>sorted!!! */
    public static final String ALL_DICOM_FLAVORS[] = { DICOM, DICOMZIP,
                                                       DICOMJPG2000_LOSSLESS,
                                                       DICOMJPG2000, DICOMJPG, DICOMJPG12,
                                                       DICOMJPG8, DJP, DICOMJPGLS, DICOMMPEG2,
                                                       DICOMPRE,
                                                       DICOMBLOB, DICOMZIPBLOB,
                                                       DICOM_ORIGIN_ZIP };

    /** <b>NOT </b>sorted!!!!! === {@link #ALL_DICOM_FLAVORS} + non-dicom */
    public static final String                 ALL_IMAGE_TYPES_LIST[]           = new String[] { DICOM,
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
                                                                                                 DICOM_ORIGIN_ZIP,
                                                                                                 DCM_HEADERS,
                                                                                                 PIXEL };

    /** The deprecated image types */
    public final static String DEPRECATED_IMAGE_TYPES_LIST[] =
                                                            new String[] { DICOMREDUCED, AVI, MPEG };
    /**
     * This must stay below ALL_IMAGE_TYPES_LIST and DEPRECATED_IMAGE_TYPES_LIST. Static fields are
     * initialised in textual order, so placed above them it would read null arrays and fail class
     * initialisation. It holds 23 + 3 = 26 entries.
     */
    public static final List<String> VALID_IMAGE_TYPES =  getImageTypesWithObsolete();

    /**
     * The combination of the header-flavor and the pixel-flavor.
     * <p>
     * IMPORTANT NOTE: MUST always be sorted such that {@value #DCM_HEADERS} come before
     * {@value #PIXEL}!
     */
    public static final List<String>           COMBINED_IMAGE_TYPE_DCMHEADERS_PIXEL =
                                                        Collections.unmodifiableList(Arrays.asList(new String[] {
                                                            DCM_HEADERS, PIXEL }));
    /**
     * Hashtable rejects null keys, so every lookup must be guarded against null;
     * getCompressionFactor does this through isValidType. The table is filled once, in the static
     * block below.
     */
    static final Map<String, Double>           C_FACTOR_TABLE               = new Hashtable<String, Double>();

    // Prevent creating an instance
    private ImageType()
    {

    }

    /**
     * The factor times the image size gives the estimated file size. For example, a 10 MB image is
     * estimated at 10 × 0.58 = 5.8 MB as DICOMZIP and 0.8 MB as DICOMJPG2000. Valid types with no
     * entry here fall back to 1.0, including the blob flavors, SERIES_PREVIEW, DCM_HEADERS, PIXEL,
     * NO_TYPE and DICOMREDUCED.
     */
    static
    {
        C_FACTOR_TABLE.put( DICOM, 1.0 );
        C_FACTOR_TABLE.put( MP4, 1.0 );
        C_FACTOR_TABLE.put( DICOMZIP, 0.58 );

        C_FACTOR_TABLE.put( JPG, 0.04 );
        // A near-zero factor makes the estimate negligible: 10,000,000 bytes × 0.0000001 = 1 byte.
        C_FACTOR_TABLE.put( PREVIEW, 0.0000001 );
        C_FACTOR_TABLE.put( JPG2, 0.02 );
        C_FACTOR_TABLE.put( JPG5, 0.05 );
        C_FACTOR_TABLE.put( DJP, 0.05 );
        C_FACTOR_TABLE.put( DICOMJPG8, 0.1 );
        C_FACTOR_TABLE.put( DICOMPRE, 1.0 );
        C_FACTOR_TABLE.put( DICOMJPG12, 0.75 );
        C_FACTOR_TABLE.put( DICOMJPG, 0.17 );
        C_FACTOR_TABLE.put( DICOMJPG2000, 0.08 );
        C_FACTOR_TABLE.put( DICOMJPG2000_LOSSLESS, 0.37 );
        C_FACTOR_TABLE.put( PNG, 0.01 );
        C_FACTOR_TABLE.put( DICOMJPGLS, 0.3 );
        C_FACTOR_TABLE.put( DICOMMPEG2, 1.0 );
        C_FACTOR_TABLE.put( DICOM_ORIGIN_ZIP, 0.58 );
    }

    /**
     * Calculates the factor to be multiplied with the image size to receive the approximate size of
     * the compressed image file.
     * 
     * @param type
     *            a property of ImageType, e.g. ImageType#JPG
     */
    public static final double getCompressionFactor( String type )
    {
        // This check must come first. For null it returns 1.0, where the Hashtable lookup would
        // throw a NullPointerException. AVI and MPEG are not valid types, so they also get 1.0.
        if ( !ImageType.isValidType( type ) )
        {
            return 1.0;
        }
        Double factor = C_FACTOR_TABLE.get( type );
        // valid types without an entry are treated as uncompressed
        return factor != null ? factor : 1.0;
    }

    /**
     * Maps transfer syntax UIDs to flavors. Many UIDs share DICOM or DICOMZIP, so the map cannot
     * be inverted to give one UID per flavor.
     */
    final static HashMap<String, String> TS_IT_MAP = new HashMap<String, String>();

    static
    {
        TS_IT_MAP.put( "1.2.840.10008.1.2.2", ImageType.DICOM );
        TS_IT_MAP.put( "1.2.840.10008.1.2.1", ImageType.DICOM );
        TS_IT_MAP.put( "1.2.840.10008.1.2", ImageType.DICOM );
        TS_IT_MAP.put( "1.2.840.10008.1.2.4.96", ImageType.DICOM );
        TS_IT_MAP.put( "1.2.840.10008.1.2.4.91", ImageType.DICOMJPG2000 );
        TS_IT_MAP.put( "1.2.840.10008.1.2.4.90", ImageType.DICOMJPG2000_LOSSLESS );
        TS_IT_MAP.put( "1.2.840.10008.1.2.4.50", ImageType.DICOMJPG8 );
        TS_IT_MAP.put( "1.2.840.10008.1.2.4.51", ImageType.DICOMJPG12 );
        TS_IT_MAP.put( "1.2.840.10008.1.2.4.57", ImageType.DICOM );
        TS_IT_MAP.put( "1.2.840.10008.1.2.4.70", ImageType.DICOM );
        TS_IT_MAP.put( "1.2.840.10008.1.2.5", ImageType.DICOM );
        // ZIP transfer syntaxes
        TS_IT_MAP.put( "1.2.276.0.50.1.2.2", ImageType.DICOMZIP );
        TS_IT_MAP.put( "1.2.276.0.50.1.2.1", ImageType.DICOMZIP );
        TS_IT_MAP.put( "1.2.276.0.50.1.2", ImageType.DICOMZIP );
        TS_IT_MAP.put( "1.2.276.0.50.1.2.5", ImageType.DICOMZIP );

        // JPEG-LS
        TS_IT_MAP.put( "1.2.840.10008.1.2.4.80", ImageType.DICOM );
        TS_IT_MAP.put( "1.2.840.10008.1.2.4.81", DICOMJPGLS );

        // For ImageType.DICOMMPEG2
        TS_IT_MAP.put( "1.2.840.10008.1.2.4.100", DICOMMPEG2 );
        TS_IT_MAP.put( "1.2.840.10008.1.2.4.101", DICOMMPEG2 );
        TS_IT_MAP.put( "1.2.840.10008.1.2.4.102", DICOMMPEG2 );
        TS_IT_MAP.put( "1.2.840.10008.1.2.4.103", DICOMMPEG2 );
    }

    /** Converts a transer syntax UID to its corresponding image type. */
    public final static String getImageTypeFromTransferSyntax( String transferSyntax )
    {
        // Returns null for any UID not listed. Because this is a HashMap with no null key, a null
        // UID also gives null rather than throwing.
        return TS_IT_MAP.get( transferSyntax );
    }

    /**
     * Returns the part before the first underscore, or null when there is none; "a_b_c" gives "a".
     * None of the flavor constants here contains an underscore, so each of them gives null.
     */
    public static String getSpecialImageType( String type )
    {
        if ( type == null )
        {
            return null;
        }

        int idx = type.indexOf( '_' );
        if ( idx == -1 )
        {
            return null;
        }

        return type.substring( 0, idx );
    }

    /** @return true if the type contains an underscore, i.e. "<flavor>_blob" */
    public static boolean isSpecialImageType( String type )
    {
        // This is true exactly when getSpecialImageType returns non-null. Such types can pass
        // isValidFlavorToken, since its pattern allows '_', but never pass isValidType.
        if ( type == null )
        {
            return false;
        }

        int idx = type.indexOf( '_' );
        if ( idx == -1 )
        {
            return false;
        }

        return true;
    }

    /**
     * Checks if the given image type is a zipped image type.
     */
    public static final boolean isZipImageType( String type )
    {
        // The deprecated DICOMREDUCED, DICOMPRE and DICOMZIPBLOB also count here, unlike in
        // isDicomZip. Calling equals on the constants makes null return false.
        return DICOMZIP.equals( type ) ||
               DICOMREDUCED.equals( type ) ||
               DICOMPRE.equals( type ) ||
               DICOMZIPBLOB.equals( type ) ||
            DICOM_ORIGIN_ZIP.equals( type );
    }
    
    /**
     * Checks if the given image type is any kind of a JPEG.
     */
    public static final boolean isJPEG( String type )
    {
        // Only the plain JPEG-style flavors, including SERIES_PREVIEW, count here. The DICOM JPEG
        // flavors are tested by isDicomJPEG instead.
        return JPG.equals( type ) || PREVIEW.equals( type ) || JPG2.equals( type )
                || JPG5.equals( type ) || SERIES_PREVIEW.equals( type );
    }

    /**
     * Has to be maintained for every new image type.
     */
    public static final boolean isValidType( String type )
    {
        // DCM_HEADERS, PIXEL, NO_TYPE and DICOMREDUCED are accepted, while AVI and MPEG return
        // false. A flavor missing here always gets 1.0 from getCompressionFactor, even if
        // C_FACTOR_TABLE has an entry for it.
        if ( type == null )
        {
            return false;
        }

        return DICOM.equals( type ) || DICOMZIP.equals( type ) || JPG.equals( type ) ||
               JPG2.equals( type ) || DICOMREDUCED.equals( type ) || JPG5.equals( type ) ||
               DICOMJPG8.equals( type ) || DICOMPRE.equals( type ) || DICOMJPG12.equals( type ) ||
               DICOMJPG.equals( type ) || PREVIEW.equals( type ) || DJP.equals( type ) ||
               MP4.equals( type ) ||
               DICOMJPG2000.equals( type ) || PNG.equals( type ) ||
               DICOMJPG2000_LOSSLESS.equals( type ) ||
               DICOMJPGLS.equals( type ) ||
               DICOMMPEG2.equals( type ) || DICOMBLOB.equals( type ) || NO_TYPE.equals( type ) ||
               DICOMZIPBLOB.equals( type ) || SERIES_PREVIEW.equals( type ) ||
            DICOM_ORIGIN_ZIP.equals( type ) || DCM_HEADERS.equals( type ) || PIXEL.equals( type );

    }

    /**
     * This checks only the spelling against VALID_FLAVOR_STRING_PATTERN, not whether the flavor is
     * known. "blob" and "x_1" pass; "JPG" fails.
     */
    public static final boolean isValidFlavorToken( final String super3DType )
    {
        if ( super3DType == null )
        {
            return false;
        }

        return VALID_FLAVOR_STRING_PATTERN.matcher( super3DType ).matches();
    }

    /**
     * Checks if the given image type is any kind of dicom.
     * <p>
     * Does not contain {@linkplain #DCM_HEADERS}, {@link #PIXEL}, {@link #MP4}
     * </p>
     */
    public static final boolean isDicom( String type )
    {
        if ( type == null )
        {
            return false;
        }

        // Covers all 14 entries of ALL_DICOM_FLAVORS plus the deprecated DICOMREDUCED.
        return DICOM.equals( type ) || DICOMZIP.equals( type ) || DICOMJPG8.equals( type ) ||
               DICOMJPG12.equals( type ) || DICOMJPG.equals( type ) || type.equals( DJP ) ||
               DICOMJPG2000.equals( type ) || DICOMJPG2000_LOSSLESS.equals( type ) ||
               DICOMREDUCED.equals( type ) || DICOMPRE.equals( type ) ||
               DICOMBLOB.equals( type ) || DICOMZIPBLOB.equals( type ) ||
               DICOMJPGLS.equals( type ) || DICOMMPEG2.equals( type ) ||
                DICOM_ORIGIN_ZIP.equals( type );
    }

    /**
     * Checks if the given image type is any kind of movie.
     * <p>
     * Does not contain {@linkplain #DCM_HEADERS}, {@link #PIXEL}
     */
    public static final boolean isMovie( String type )
    {
        if ( type == null )
        {
            return false;
        }
        // DICOMMPEG2 counts here as a movie and in isDicom as DICOM. AVI and MPEG count here even
        // though isValidType rejects them.
        return ((type.equals( MP4 ) || type.equals( AVI ) || type.equals( MPEG ) || type.equals( DICOMMPEG2 )));
    }


    /**
     * Does not contain {@linkplain #DCM_HEADERS}, {@link #PIXEL}
     */
    public static final boolean isMultiFrame( String type )
    {
        // Null-safe because equals is called on the constants. DICOMMPEG2 returns false here even
        // though isMovie accepts it, while DICOMREDUCED returns true.
        return (MP4.equals( type ) || AVI.equals( type ) || MPEG.equals( type ) || DICOMREDUCED
            .equals( type ));
    }

    /**
     * Checks whether the input type is lossless for data which are represented in their
     * <b>original</b> dimensional space.
     * <p>
     * Does not contain {@linkplain #DCM_HEADERS}, {@link #PIXEL}, {@link #MP4}!
     */
    public static final boolean isLosslessImage( String type )
    {
        if ( type == null )
        {
            return false;
        }
        // JPEG 2000 counts only in its lossless flavor. DICOMJPGLS and DICOMPRE return false.
        return (type.equals( DICOM ) || type.equals( DICOMZIP ) || type.equals( DICOMBLOB ) || type
            .equals( DICOMZIPBLOB ) || type.equals( DICOMJPG2000_LOSSLESS )
            || type.equals( DICOM_ORIGIN_ZIP ));
    }
    
    /**
     * Covers the same three types as DEPRECATED_IMAGE_TYPES_LIST. Null returns false because
     * equals is called on the constants.
     */
    public static final boolean isObsolete( final String type )
    {
        if ( AVI.equals( type ) || MPEG.equals( type ) || DICOMREDUCED.equals( type ) )
        {
            return true;
        }
        return false;
    }

    /**
     * returns true if the type is a Dicom-JPEG image type.
     * 
     * @param type
     *            a property of ImageType, e.g. ImageType#JPG
     */
    public static boolean isDicomJPEG( String type )
    {
        if ( type == null )
        {
            return false;
        }
        // Both JPEG 2000 flavors are left out, since isDicomJPEG2000 covers them, and so are the
        // non-DICOM flavors tested by isJPEG.
        return (type.equals( DICOMJPG12 ) || type.equals( DICOMJPG8 ) || type.equals( DJP ) ||
            type.equals( DICOMJPG ) || type.equals( DICOMJPGLS ));
        
    }

    public static boolean isDicomJPEG2000( String type )
    {
        if ( type == null )
        {
            return false;
        }
        return type.equals( DICOMJPG2000 ) || type.equals( DICOMJPG2000_LOSSLESS );
    }

    /**
     * Checks whether given flavor is only represented by a single image file!
     */
    public static boolean isSingleFileFlavor( final String type )
    {
        if ( type == null )
        {
            return false;
        }

        // Every other flavor returns false, including DICOM and PIXEL.
        return ImageType.SERIES_PREVIEW.equals( type ) ||
               DICOMZIPBLOB.equals( type ) || DICOMBLOB.equals( type ) || ImageType.DCM_HEADERS.equals( type );
    }
    
    /**
     * Whether further lossy compressions should not happen if one of the concerned flavor
     * dcmjpg, dcmjpg12, dcmjpg8, dcmmpeg2, dcmjpgls exists.
     */
    public static final boolean isDeprecatedDontCreateFlavorsFromLossyFlavor( final String type )
    {
        // This guard is required, because a switch on a null String throws a NullPointerException.
        if ( type == null )
        {
            return false;
        }

        // Unlike in isDicomJPEG, DJP is not listed here, so it returns false.
        switch ( type )
        {
            case DICOMJPG:
            case DICOMJPG12:
            case DICOMJPG8:
            // This literal equals the value of DICOMMPEG2 but is not tied to that constant; if the
            // constant's value changes, this label stays as written.
            case "dcmmpeg2":
            case DICOMJPGLS:
                return true;
            default:
                return false;
        }
    }

    /**
     * @return a new list containing any image type of {@link #ALL_IMAGE_TYPES_LIST} and
     *         {@linkplain #DEPRECATED_IMAGE_TYPES_LIST}.
     */
    public static List<String> getImageTypesWithObsolete()
    {
        // Builds a fresh list on each call, so changes to it never reach the arrays. Entries keep
        // array order: the 23 current types, then DICOMREDUCED, AVI and MPEG. The initial capacity
        // of 0 simply grows on the first addAll.
        final List<String> ret = new ArrayList<>( 0 );
        ret.addAll( Arrays.asList( ALL_IMAGE_TYPES_LIST ) );
        ret.addAll( Arrays.asList( DEPRECATED_IMAGE_TYPES_LIST ) );
        return ret;
    }

    /**
     * {@value #DICOMZIP} or {@value #DICOM_ORIGIN_ZIP}
     */
    public static boolean isDicomZip( final String flavor )
    {
        if ( flavor == null )
        {
            return false;
        }
        // This is narrower than isZipImageType: DICOMPRE, DICOMZIPBLOB and DICOMREDUCED return
        // false here.
        return DICOM_ORIGIN_ZIP.equals( flavor ) || DICOMZIP.equals( flavor );
    }

    /**
     * true if the flavor is one of {@link #DCM_HEADERS}, {@link #PIXEL}
     */
    public static boolean isDicomHeaderOrPixel( String type )
    {
        if ( type == null )
        {
            return false;
        }
        // These two make up COMBINED_IMAGE_TYPE_DCMHEADERS_PIXEL. Neither of them counts for
        // isDicom, isMovie or isLosslessImage.
        return DCM_HEADERS.equals( type ) || PIXEL.equals( type );
    }

}
