package com.fenvonor.dicomTk.imaging;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepSQ;

/**
 * Some utility methods used in context of DicomImageState
 */
public class DicomImageUtilities
{

    private DicomImageUtilities()
    {

    }

    /**
     * Reads the system property that enables measurements on US regions.
     *      
     * @return boolean - false will disable this feature.
     */
    private static boolean isMultipleUSRegionItemsAllowedForPhysicalDelta()
    {
        // True only if the system property is set to "true" (case ignored); an absent property
        // gives false.
        return Boolean.getBoolean("jx.dcmtk.enableMeasurementOnMultipleUSRegions");
    }
    
    /**
     * Physical Units X Direction (0018,6024)
     * Physical Units Y Direction (0018,6026)
     *
     * @return English version of Physical units.
     *
     */
    public static String ultrasoundPhysicalUnitLookup(int mode)
    {
        // The array index is the unit code; code 3 ("cm") is the only one accepted by
        // isUSRegionPixelSpacingItemValid.
        String[] phu = new String[]
        {
           "",                  //0
           "Percent",           //1
           "dB",                //2
           "cm",                //3
           "seconds",           //4
           "1 / sec",           //5
           "dB / sec",          //6
           "cm / sec",          //7
           "cm^2",              //8
           "cm^2 / sec",        //9
           "cm^3",              //10
           "cm^3 / sec",        //11
           "degrees"            //12
        };

        // Codes above 12 map to the empty string.
        if (mode > (phu.length - 1))
        {
            return "";
        }
        return phu[mode];
    }

    /**
     * US images allow any number of US regions > 0 (seq items)
     * Each US region may or may not have the US-specific 'Pixel Spacing'.
     * 
     * Behavior for measurement/calibration:
     * <pre>
     *      (1) No or more than 1 SI: no pixel spacing
     *      
     *      (2) Exactly 1 SI and the property checked by isMultipleUSRegionItemsAllowedForPhysicalDelta() set:
     *          pixel spacing if all attributes are defined and the units are cm
     *          Physical Units X Direction                   (0018,6024)  US  3 <-- 3=cm
     *          Physical Units Y Direction                   (0018,6026)  US  3 <-- 3=cm
     *          Physical Delta X                             (0018,602C)  FD  1
     *          Physical Delta Y                             (0018,602E)  FD  1
     *      (3) Otherwise the measurement/calibration doesn't know the pixel spacing
     * </pre>
     * @param dicomElementList  The current data set, which may or may not have Image Module attributes defined 
     * @return true          If the (only) US region has all the US physical units and deltas all defined in
     *                       measurement units (so measurements are feasible)
     * @throws InvalidDataException 
     */
    public static boolean hasUSImageValidPixelSpacing(DicomElementList dicomElementList) throws InvalidDataException
    {
        DicomElement usRegions =  dicomElementList.getDicomElement(DicomTagNames.TAG_sequenceOfUltrasoundRegions);
        boolean hasPixelSpacing = false;
        
        // A missing modality does not exclude the image; only a modality other than "US" does.
        if (dicomElementList.getImageModule().getModality() != null)
        {
            if (!dicomElementList.getImageModule().getModality().equals("US"))
            {
                return false;   /* It is not US, never has pixel spacing, simply return false */
            }
        }

        // A missing sequence, or an element that is not a sequence, leaves the result false.
        if (usRegions instanceof ValueRepSQ)
        {
            int numberOfSeqItems = ((ValueRepSQ)usRegions).getNumberOfDicomElementLists();
            
            // Exactly one region is required and the property must be enabled; otherwise the
            // result is false even if the region itself is valid.
            if (numberOfSeqItems == 0 || numberOfSeqItems > 1 || !isMultipleUSRegionItemsAllowedForPhysicalDelta()) 
            {
                return false;
            }
            hasPixelSpacing = isUSRegionPixelSpacingItemValid( usRegions.getValueAsSequence(0) );
        }
        return hasPixelSpacing;
    }

    /*
     * Checks that all sequence items have the same physical deltas as the first one
     */
    public static boolean allUltraSoundRegionsSameUnits(ValueRepSQ usRegions, int numberOfSequenceItems) throws InvalidDataException
    {
        // Starts at 1 because item 0 is the reference; with 0 or 1 items the result is true.
        for (int seqItemIndex = 1; seqItemIndex < numberOfSequenceItems; seqItemIndex++)
        {

            if (!areUSRegionPixelSpacingItemsConsistent (usRegions.getValueAsSequence(0), usRegions.getValueAsSequence(seqItemIndex)))
            {
                return false;
            }
        }

        return true;
    }

    /**
     * 
     * @param masterSequenceItem - 0th index of multiple
     * @param thisSequenceItem - item compared with the master item
     * @return true if both items are valid and have equal physical deltas
     * @throws InvalidDataException
     */
    private static boolean areUSRegionPixelSpacingItemsConsistent (DicomElementList masterSequenceItem, DicomElementList thisSequenceItem) throws InvalidDataException
    {
        // Both items must have all four attributes and cm units before their deltas are compared.
        if (!isUSRegionPixelSpacingItemValid( masterSequenceItem ) || !isUSRegionPixelSpacingItemValid( thisSequenceItem ))
        {
            return false;
        }
        else
        {
            DicomElement masterPhdX = masterSequenceItem.getDicomElement(DicomTagNames.TAG_physicalDeltaX);
            DicomElement masterPhdY = masterSequenceItem.getDicomElement(DicomTagNames.TAG_physicalDeltaY);
            
            DicomElement thisPhdX = thisSequenceItem.getDicomElement(DicomTagNames.TAG_physicalDeltaX);
            DicomElement thisPhdY = thisSequenceItem.getDicomElement(DicomTagNames.TAG_physicalDeltaY);
            
            
            // Exact double comparison: 0.01 and 0.0100000001 count as different deltas.
            return  masterPhdX.getValueAsDouble() == thisPhdX.getValueAsDouble() && masterPhdY.getValueAsDouble() == thisPhdY.getValueAsDouble();
        }

    }

    /**
     * @return true           If the US region has all the US physical units and deltas all defined in
     *                        measurement units (so measurements are feasible).
     *                        
     *                        False otherwise.
     * @throws InvalidDataException 
     */
    private static boolean isUSRegionPixelSpacingItemValid(DicomElementList sequenceItem) throws InvalidDataException
    {
        DicomElement phUnitXDir = sequenceItem.getDicomElement(DicomTagNames.TAG_physicalUnitsXDirection);
        DicomElement phUnitYDir = sequenceItem.getDicomElement(DicomTagNames.TAG_physicalUnitsYDirection);
        DicomElement phdX = sequenceItem.getDicomElement(DicomTagNames.TAG_physicalDeltaX);
        DicomElement phdY = sequenceItem.getDicomElement(DicomTagNames.TAG_physicalDeltaY);
        
        // Any of the four attributes missing makes the region unusable for measurement.
        if (phUnitXDir == null || phUnitYDir == null || phdX == null || phdY == null)
        {
            return false;
        }
        else
        {
            // Both unit codes must be 3 (cm); the deltas only need to be present, their values are
            // not checked here.
            return  phUnitXDir.getValueAsInt(0) == 3 && phUnitYDir.getValueAsInt(0) == 3;
        }
    }

    /**
     * Converts Ybr structure into viewable RGB data array.
     * NOTE that YBR_FULL_422 will be supported with a different method
     *
     * @param imageDataYBR original YBR imagedata.
     * @param numberOfFrames number of frames.
     * @param imageSize Size of one frame.
     * @param planarConfiguration 0 for interleaved data, otherwise planar.
     * @return RGB pixel values, red at 0xff0000.
     */
    public static int[] ybr444toRGB(
        byte[] imageDataYBR,
        int numberOfFrames,
        int imageSize,
        int planarConfiguration)
    {
        // Three source bytes per pixel, e.g. 2 frames of 4 pixels = 24 bytes give 8 ints; leftover
        // bytes are dropped by the integer division.
        int[] imageDataRGB = new int[imageDataYBR.length/3];
        int j, i, ybr_y, ybr_cb, ybr_cr;
        int frameOffsetSource;
        int frameOffsetDest;
        int imageSizex2 = 2*imageSize;

        // 0 means Y, Cb, Cr interleaved per pixel; otherwise each frame holds a Y plane, then Cb
        // at +imageSize, then Cr at +2*imageSize.
        if (planarConfiguration == 0)
        {
            for (j = 0; j < numberOfFrames; j++)
            {
                frameOffsetSource = j*imageSize*3;
                frameOffsetDest = j*imageSize;
                for (i = 0; i < imageSize; i++)
                {
                    ybr_y = imageDataYBR[frameOffsetSource+(i*3)+0] & 0xff; // load byte as positive value
                    ybr_cb = imageDataYBR[frameOffsetSource+(i*3)+1] & 0xff;
                    ybr_cr = imageDataYBR[frameOffsetSource+(i*3)+2] & 0xff;
                    imageDataRGB[frameOffsetDest+i] = getRGBfromYCbCr(ybr_y, ybr_cb, ybr_cr);
                }
            }
        }

        else
        {
            for (j = 0; j < numberOfFrames; j++)
            {
                frameOffsetSource = j*imageSize*3;
                frameOffsetDest = j*imageSize;
                for (i = 0; i < imageSize; i++)
                {
                    ybr_y = imageDataYBR[frameOffsetSource+i+0] & 0xff; // load byte as positive value
                    ybr_cb = imageDataYBR[frameOffsetSource+i+imageSize] & 0xff;
                    ybr_cr = imageDataYBR[frameOffsetSource+i+imageSizex2] & 0xff;
                    imageDataRGB[frameOffsetDest+i] = getRGBfromYCbCr(ybr_y, ybr_cb, ybr_cr);
                }
            }
        }

        return imageDataRGB;
    }

    /**
     * Converts Ybr structure into viewable RGB data array.
     * Two neighbouring pixels share one Cb/Cr pair.
     *
     * @param imageDataYBR original YBR interleaved imagedata.
     * @param numberOfFrames number of frames.
     * @param imageSize Size of one frame.
     * @return RGB
     */
    public static int[] ybr422toRGB(
        byte[] imageDataYBR,
        int numberOfFrames,
        int imageSize)
    {
        // Two source bytes per pixel: each pixel pair is stored as Y1, Y2, Cb, Cr. A 4-pixel frame
        // takes 8 bytes.
        int[] imageDataRGB = new int[imageDataYBR.length/2];
        int j, i, ybr_y1, ybr_y2, ybr_cb1, ybr_cr1;
        int frameOffsetSource;
        int frameOffsetDest;
        for (j = 0; j < numberOfFrames; j++)
        {
            frameOffsetSource = j*imageSize*2;
            frameOffsetDest = j*imageSize;
            // Each step reads one four-byte group at byte offset i*2 and writes pixels i and i+1.
            for (i = 0; i < imageSize; i = i+2)
            {
                ybr_y1 = imageDataYBR[frameOffsetSource+(i*2)+0] & 0xff; // load byte as positive value
                ybr_y2 = imageDataYBR[frameOffsetSource+(i*2)+1] & 0xff;
                ybr_cb1 = imageDataYBR[frameOffsetSource+(i*2)+2] & 0xff;
                ybr_cr1 = imageDataYBR[frameOffsetSource+(i*2)+3] & 0xff;
                imageDataRGB[frameOffsetDest+i] = getRGBfromYCbCr(ybr_y1, ybr_cb1, ybr_cr1);
                imageDataRGB[frameOffsetDest+i+1] = getRGBfromYCbCr(ybr_y2, ybr_cb1, ybr_cr1);
            }
        }
        return imageDataRGB;
    }

    /**
     * Transforms ybr color structure to rgb.
     *
     * @param ybr_y   input value y byte value.
     * @param ybr_cb  input value cb byte value.
     * @param ybr_cr  input value cr byte value.
     *
     * @return RGB as int, places r at 0xff0000
     */
    private static int getRGBfromYCbCr(int ybr_y, int ybr_cb, int ybr_cr)
    {
        // Chroma is centred on 128 before the full-range YCbCr to RGB formulas are applied.
        ybr_cr = ybr_cr - 128;
        ybr_cb = ybr_cb - 128;

        int r = (int) ( ybr_y + 1.402 * ybr_cr);
        int g = (int) ( ybr_y - 0.34414 * ybr_cb - 0.71414 * ybr_cr);
        int b = (int) ( ybr_y + 1.772 * ybr_cb);
        // Clamped to 0..255 so no channel overflows into its neighbour when packed. Example:
        // Y=128, Cb=128, Cr=255 gives r = 128 + 1.402*127 = 306, stored as 255.
        if (r > 255) r = 255;
        if (g > 255) g = 255;
        if (b > 255) b = 255;
        if (r < 0) r = 0;
        if (g < 0) g = 0;
        if (b < 0) b = 0;
        // Packed as 0xRRGGBB with the top byte zero.
        int result = ((r & 0xff) << 16) |
                     ((g & 0xff) << 8) |
                     (b & 0xff); // Build RGB

        return result;
    }

    /**
     * Converts RGB structure into viewable RGB data array.
     *
     * @param imageData original RGB imagedata, R before G before B.
     * @param imageDataRGB Resulting RGB image pixeldata for each pixel with index.
     * @param offset start offset in imageData.
     * @param dstOffset start offset in imageDataRGB.
     * @param height image height.
     * @param width image width.
     * @param planarConfiguration RGB structure.
     */
    public static final void convertRGB(
        byte[] imageData,
        int[] imageDataRGB,
        int offset,
        int dstOffset,
        int height,
        int width,
        int planarConfiguration)
    {
        // offset counts bytes in imageData and dstOffset counts ints in imageDataRGB; imageSize is
        // the pixel count of one frame.
        int imageSize = width * height;

        if (planarConfiguration == 0)
        {
            copyInlineConfiguration (imageData, imageDataRGB, offset, dstOffset, imageSize);
        }
        else
            copyPlanarConfiguration (imageData, imageDataRGB, offset, dstOffset, height, width, imageSize);
    }
    
    private static void copyInlineConfiguration(byte[] imageData, int[] imageDataRGB, int offset, int dstOffset, int imageSize)
    {
        int offsetR, offsetG, offsetB;
        
        offsetR = offset;
        offsetG = offsetR + 1;
        offsetB = offsetR + 2;
        // nTimes3 tracks n*3, the byte index of pixel n's red sample.
        for (int n = 0, nTimes3 = 0; n < imageSize; n++, nTimes3 += 3)
        {
            int r = imageData[offsetR + nTimes3] & 0xff;
            int g = imageData[offsetG + nTimes3] & 0xff;
            int b = imageData[offsetB + nTimes3] & 0xff;
            // pack RGB into one int
            imageDataRGB[dstOffset + n] = (r << 16) | (g << 8) | b;
        }
    }
    
    private static void copyPlanarConfiguration(byte[] imageData, int[] imageDataRGB, int offset, int dstOffset, int height, int width, int imageSize)
    {
        int offsetR, offsetG, offsetB;
        
        offsetR = offset;
        // Each colour plane is imageSize bytes long. For a 2x2 image, G starts at offset+4 and B
        // at offset+8.
        offsetG = offsetR + imageSize;
        offsetB = offsetR + (imageSize*2);
        
        for (int y = 0; y < height; y++)
        {
            int ypos = y*width;
            
            // yposPlusx equals y*width+x, the pixel index inside the frame, used for both source
            // and destination.
            for (int x = 0, yposPlusx = ypos; x < width; x++, yposPlusx++)
            {
                int r = imageData[offsetR + yposPlusx] & 0xff;
                int g = imageData[offsetG + yposPlusx] & 0xff;
                int b = imageData[offsetB + yposPlusx] & 0xff;
                // pack RGB into one int
                imageDataRGB[dstOffset + yposPlusx] = (r << 16) | (g << 8) | b;
            }
        }
    }

    /**
     * Special implementation for multiframe RGB data: each frame is
     * written to its own int array.
     *
     * @param imageData original RGB imagedata.
     * @param imageDataRGB Resulting RGB image pixeldata per frame for each pixel with index.
     * @param height image height.
     * @param width image width.
     * @param planarConfiguration RGB structure.
     */
    public static final void convertRGBstack(
        byte[] imageData,
        int[][] imageDataRGB,
        int height,
        int width,
        int planarConfiguration)
    {
        int imageSize = width * height;
        int i;
        int nTimes3;
        int offset;
        int offsetR, offsetG, offsetB;

        // overall number of frames in imageData
        for (int frame = 0; frame < (imageData.length / (imageSize * 3)); frame++)
        {
            // Each frame takes imageSize*3 bytes in both configurations.
            offset = frame * imageSize * 3;
            int r, g, b;
            int ypos;

            if (planarConfiguration == 0)
            {
                // calculate offsets for rgb colourplanes
                offsetR = offset;
                offsetG = offsetR + 1;
                offsetB = offsetR + 2;
                for (i = 0, nTimes3 = 0; i < imageSize; i++, nTimes3 += 3)
                {
                    r = imageData[offsetR + nTimes3] & 0xff;
                    g = imageData[offsetG + nTimes3] & 0xff;
                    b = imageData[offsetB + nTimes3] & 0xff;
                    
                    // pack RGB into one int
                    imageDataRGB[frame][i] = (r << 16) | (g << 8) | b;
                }
            }
            else
            {
                int x;
                int yposPlusx;

                // calculate offsets for rgb colourplanes
                offsetR = offset;
                offsetG = offsetR + imageSize;
                offsetB = offsetR + (imageSize*2);
                for (int y = 0; y < height; y++)
                {
                    ypos = y*width;
                    for (x = 0,yposPlusx = ypos; x < width; x++,yposPlusx++)
                    {
                        r = imageData[offsetR + yposPlusx] & 0xff;
                        g = imageData[offsetG + yposPlusx] & 0xff;
                        b = imageData[offsetB + yposPlusx] & 0xff;
                        imageDataRGB[frame][yposPlusx] = (r << 16) | (g << 8) | b;
                    }
                }
            }
        }
    }
}
