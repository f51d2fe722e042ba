/*
 * Produces 8-bit greyscale test images as DICOM objects: the constructor fixes the pattern type
 * and allocates one width*height byte buffer, and the inherited createDicomObject calls
 * createByteData, which paints that buffer with one of the static drawing routines and hands it
 * back as pixel data. Rows are stored one after another, so pixel (row, col) sits at
 * row*width+col. For a black pattern the generated UIDs are then replaced by a fixed UID, and
 * isProducible always answers true.
 */
package com.fenvonor.dicomTk.quality;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

public class SimpleTestPattern extends AbstractTestPattern
{
    private static final Logger   LOGGER2 =
                        LoggerFactory.getInstance( "jx.dicomTk.TestPattern" );
    
    public static final String TEST_PATTERN_UID = "1.2.276.0.50.000001.000001";

    public enum PatternType {
        PATTERN_WEDGE,
        PATTERN_DOUBLEWEDGE,
        PATTERN_CIRCLEWEDGE,
        PATTERN_BLACK,
        PATTERN_WHITE       // b~11111111
    }

    private PatternType patternType;
    /**
     * Allocated once in the constructor and refilled on every createByteData call; the same array
     * instance is returned each time, so an earlier result is overwritten by the next call.
     */
    private byte[] pixels = null;

    public
    SimpleTestPattern( PatternType patternType,
                       int         width,
                       int         height,
                       int         displayNumber,
                       BitDepth    bitDepth )
    {
        super(width,height,displayNumber,bitDepth);
        this.patternType = patternType;
        pixels = new byte[width*height];
    }

    /**
     * A black test pattern image gets the fixed UID 1.2.276.0.50.000001.000001
     * as study, series and SOP instance UID.
     */
    @Override
    public DicomObject createDicomObject() throws TestPatternNotProducibleException
    {   
        // The superclass asks isProducible (always true here) and calls createByteData for BIT_8
        // or createShortData for BIT_12 before this override sees the result.
        DicomObject img = super.createDicomObject();
        if(patternType==PatternType.PATTERN_BLACK)
        {
            String[] uids = { TEST_PATTERN_UID };
            // The three replacements run in order; if one throws, the ones before it keep the
            // fixed UID and the rest keep their generated values, and the image is still returned
            // after a warning.
            try
            {
                img.getDicomElement( new DicomTag(0x0020000DL ) ).setElementObjects(uids);// UI: Study Instance UID
                img.getDicomElement( new DicomTag(0x0020000EL ) ).setElementObjects(uids);// UI: Series Instance UID
                img.getDicomElement( new DicomTag(0x00080018L ) ).setElementObjects(uids);// UI: SOP Instance UID
            }
    	    catch( InvalidDataException ide )
    	    {
    	        LOGGER2.warn("Test pattern image dicom tag could not be set correctly (invalid?): "+ide.getMessage());
            } catch (ClassCastException ide) {
                LOGGER2.warn("Test pattern image dicom tag could not be set correctly (invalid?): "+ide.getMessage());
            } 
        }
        return img;
    }

    /*
     * Fills the 8 bit pixel buffer according to the pattern type.
     */
    @Override
    protected byte[] createByteData() {
        // Only one branch runs, and each one writes every entry of the buffer; with a null pattern
        // type no branch matches and the buffer is returned as it is, all zeros on a first call.
        if (patternType == PatternType.PATTERN_WEDGE) {
            drawWedge (pixels, width, height);
        }
        else
        if (patternType == PatternType.PATTERN_DOUBLEWEDGE) {
            drawDoubleWedge (pixels, width, height);
        }
        else
        if (patternType == PatternType.PATTERN_CIRCLEWEDGE) {
            drawCircleWedge (pixels, width, height);
        }
        else
        if (patternType == PatternType.PATTERN_BLACK) {
            fillPixels (pixels, width, height, (byte) 0x00);
        }
        else
        if (patternType == PatternType.PATTERN_WHITE) {
            fillPixels (pixels, width, height, (byte) 0xFF);
        }

        return ( pixels );
    }

    /*
     * 12 bit pixel data is not created by this pattern.
     */
    @Override
    protected short[] createShortData()
    {
        // The superclass uses this only for BIT_12, so a 12-bit pattern of this class gets no
        // pixel array from here.
        return null;
    }

    protected
    static void drawWedge( byte[] pixels, int width, int height )
    {
        double currentGreyValue;
        int    currentPosition;
        int    rowCount;
        int    colCount;

        for( rowCount  = 0; rowCount < height; rowCount++ )
        {
            for( colCount  = 0; colCount < width; colCount++ )
            {
                // double variable to avoid integer division.
                currentGreyValue  = (double) colCount;                          // current greyvalue start @ 0 ...
                // Dividing by width-1 maps the last column to exactly 1.0; e.g. width 5: column 2
                // gives 2/4 = 0.5, times 255 = 127.5, truncated to 127.
                currentGreyValue /= ( ((double) width) - 1d);                   // now 0.0 ... 1.0
                currentPosition   = rowCount * width + colCount;                // current position in pixels.
                // Values above 127 wrap negative as Java bytes but keep their 8-bit unsigned
                // pattern, e.g. 255 is stored as -1 (0xFF).
                pixels[currentPosition] = (byte)((currentGreyValue * ((1 << 8) -1) )); // 255 is the last index value for 8 bit.
            }
        }
    }

    protected
    static void drawDoubleWedge( byte[] pixels, int width, int height )
    {
        double currentGreyValue;
        int    currentPosition;
        int    rowCount;
        int    colCount;

        for( rowCount  = 0; rowCount < height; rowCount++ )
        {
            for( colCount  = 0; colCount < width; colCount++ )
            {
                // double variable to avoid integer division.
                currentGreyValue  = (double) colCount;                          // current greyvalue start @ 0 ...
                currentGreyValue /= ( ((double) width) - 1d);                   // now 0.0 ... 1.0
                currentPosition   = rowCount * width + colCount;                // current position in pixels.
                // Truncated to a whole value before any inversion, so inverted rows hold exactly
                // 255 minus the value of the upper rows.
                currentGreyValue  = (int) ( currentGreyValue * ( ( 1 << 8 ) - 1 ) );

                // Below 50% height the grey values are inverted.
                if( rowCount > (height / 2) )
                {
                    // Inversion starts after the middle row: with height 4, height/2 is 2, so rows
                    // 0 to 2 rise from left to right and row 3 falls.
                    currentGreyValue  = ( ( 1 << 8 ) - 1 ) - currentGreyValue;
                }
                pixels[currentPosition] = (byte)currentGreyValue;                      // 255 is the last index value for 8 bit.
            }
        }
    }
    
    protected
    static void drawCircleWedge( byte[] pixels, int width, int height )
    {
        
        int    currentColor;
        int    rowCount;
        int    colCount;
        
        int    offsetColor;
        int    offsetRow;
        int    offsetCol;
        int    offsetColor2;
        
        int    radius;
        double radiusDbl;
        
        int    widthHalf  = width/2;
        int    heightHalf = height/2;
        
        // The radius is half the smaller side, so the disc fits inside the image; e.g. 300x200
        // gives radius 100 around the centre (150, 100).
        if(width < height)
        {
            radius     = widthHalf;
        }
        else
        {
            radius     = heightHalf;
        }
        radiusDbl  = (double) radius;
        
        for( rowCount  = 0; rowCount < height; ++rowCount )
        {
            // Determine y offset of row.
            offsetRow = heightHalf - rowCount;
            for( colCount  = 0; colCount < width; ++colCount )
            {
                // Determine x offset of column.
                offsetCol   = widthHalf - colCount;
                
                // Distance from circle center:
                offsetColor = (int) Math.sqrt(offsetRow*offsetRow+offsetCol*offsetCol);
                // If outside: Background. Force to background 0.
                if(offsetColor>radius)
                    offsetColor=0;
                else
                // color: 255 at the center, falling to 0 at the radius.
                {
                    // The distance is already truncated to an int; with radius 100 a distance of
                    // 50 gives 255 - 127.5 = 127.5, cast to 127, while the centre gives 255 and
                    // the rim 0.
                    offsetColor2  = (int)(255 - ((offsetColor/radiusDbl) * 255));
                    offsetColor = offsetColor2;
                }
                currentColor = rowCount*width+colCount;
                pixels[currentColor] = (byte) offsetColor;                      // 255 is the last index value for 8 bit.
            }
        }
    }
    
    protected static void fillPixels( byte[] pixels, int width, int height, byte colorValue )
    {
        // Writes exactly width*height entries, matching the buffer size the constructor allocates.
        int pixelCount = width*height;
        int pixelIndex = 0;
        for( ; pixelIndex<pixelCount; ++pixelIndex )
        {
            pixels[pixelIndex] = colorValue;
        }
    }
    
    @Override
    protected boolean isProducible()
    {
        // Because this is always true, the superclass never throws
        // TestPatternNotProducibleException for this class.
        return (true);
    }

    public PatternType getPatternType()
    {
        return patternType;
    }

    @Override
    public String getDescription() {return("TestPatternImageSimple");}

}
